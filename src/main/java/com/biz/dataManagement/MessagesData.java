/*
 * Holds one chat message as an ObjectBox entity whose key is supplied by the caller rather than
 * assigned by the store. MessagesDataCursor writes its fields and MessagesDataInfo describes them
 * to the store. Accessor names differ from field names: getSenderType and setFlipped both work on
 * messageDir, getTime and setDate on messageTimeStamp, and setRead stores the inverse of its
 * argument in newMessage. bizId, timeStamp and messageImageUrl have no accessors here, so they are
 * filled only through the full constructor, and the cursor reads them by package access.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A chat message. messageDir is "1" for a message the customer sent; newMessage marks an
 * unread one.
 */
@Entity
public class MessagesData {

    /**
     * Because the id is assignable, the cursor passes messageID straight to the store as the key.
     * Putting two messages with the same messageID therefore leaves one row, which holds the later
     * one.
     */
    @Id(assignable = true)
    long messageID;
    String bizId;
    String messageCustID;
    long timeStamp;
    String messageDir;
    String messageText;
    String messageTimeStamp;
    String messageImageUrl;
    boolean newMessage;
    String messageCustPic;

    public MessagesData() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public MessagesData(long messageID, String bizId, String messageCustID, long timeStamp, String messageDir, String messageText, String messageTimeStamp, String messageImageUrl, boolean newMessage, String messageCustPic) {
        this.messageID = messageID;
        this.bizId = bizId;
        this.messageCustID = messageCustID;
        this.timeStamp = timeStamp;
        this.messageDir = messageDir;
        this.messageText = messageText;
        this.messageTimeStamp = messageTimeStamp;
        this.messageImageUrl = messageImageUrl;
        this.newMessage = newMessage;
        this.messageCustPic = messageCustPic;
    }

    public void setId(long messageID) {
        this.messageID = messageID;
    }

    public long getId() {
        return messageID;
    }

    public void setCustomerId(String messageCustID) {
        this.messageCustID = messageCustID;
    }

    public String getCustomerId() {
        return messageCustID;
    }

    public void setFlipped(String messageDir) {
        this.messageDir = messageDir;
    }

    public String getSenderType() {
        return messageDir;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public String getMessage() {
        return messageText;
    }

    public void setDate(String messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

    public String getTime() {
        return messageTimeStamp;
    }

    public void setPicture(String messageCustPic) {
        this.messageCustPic = messageCustPic;
    }

    /**
     * Inverts its argument: setRead(true) leaves newMessage false, and setRead(false) marks the
     * message unread again.
     */
    public void setRead(boolean read) {
        this.newMessage = !read;
    }
}
