/*
 * Serializes a MessagesData into the store for ObjectBox. The Factory builds one cursor per
 * transaction, the static property ids come from MessagesDataInfo, and put sends the seven string
 * fields, the long timestamp and the unread flag to native code in two calls. The first call opens
 * the record with PUT_FLAG_FIRST. The second closes it with PUT_FLAG_COMPLETE, carries the key,
 * and returns the id the store used.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a MessagesData through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class MessagesDataCursor extends Cursor<MessagesData> {

    static final class Factory implements CursorFactory<MessagesData> {
        @Override
        public Cursor<MessagesData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessagesDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final MessagesDataInfo.MessagesDataIdGetter idGetter = MessagesDataInfo.idGetter;

    /**
     * Each constant is the property id from MessagesDataInfo, which tells native code which column
     * a value belongs to; for example, bizId resolves to 9.
     */
    private static final int __ID_bizId = MessagesDataInfo.bizIdProperty.id;
    private static final int __ID_messageCustID = MessagesDataInfo.messageCustIDProperty.id;
    private static final int __ID_timeStamp = MessagesDataInfo.timeStampProperty.id;
    private static final int __ID_messageDir = MessagesDataInfo.messageDirProperty.id;
    private static final int __ID_messageText = MessagesDataInfo.messageTextProperty.id;
    private static final int __ID_messageTimeStamp = MessagesDataInfo.messageTimeStampProperty.id;
    private static final int __ID_messageImageUrl = MessagesDataInfo.messageImageUrlProperty.id;
    private static final int __ID_newMessage = MessagesDataInfo.newMessageProperty.id;
    private static final int __ID_messageCustPic = MessagesDataInfo.messageCustPicProperty.id;

    public MessagesDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessagesDataInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(MessagesData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(MessagesData entity) {
        String v_bizId = entity.bizId;
        String v_messageCustID = entity.messageCustID;
        String v_messageDir = entity.messageDir;
        String v_messageText = entity.messageText;
        String v_messageTimeStamp = entity.messageTimeStamp;
        String v_messageImageUrl = entity.messageImageUrl;
        String v_messageCustPic = entity.messageCustPic;
        // A null string is sent with property id 0, so that slot is skipped. With bizId "b" and
        // messageCustID null, this call writes only property 9.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_bizId != null ? __ID_bizId : 0, v_bizId, v_messageCustID != null ? __ID_messageCustID : 0, v_messageCustID, v_messageDir != null ? __ID_messageDir : 0, v_messageDir, v_messageText != null ? __ID_messageText : 0, v_messageText);
        // After the three string pairs, the arguments fall into typed slots: one array slot, three
        // long slots, three int slots, then two single slots. timeStamp fills the first long slot,
        // newMessage goes into an int slot as 1 or 0, and every unused slot carries id 0.
        long __assignedId = collect313311(cursor, entity.messageID, PUT_FLAG_COMPLETE,
                v_messageTimeStamp != null ? __ID_messageTimeStamp : 0, v_messageTimeStamp, v_messageImageUrl != null ? __ID_messageImageUrl : 0, v_messageImageUrl, v_messageCustPic != null ? __ID_messageCustPic : 0, v_messageCustPic,
                0, null,
                __ID_timeStamp, entity.timeStamp, 0, 0, 0, 0,
                __ID_newMessage, entity.newMessage ? 1 : 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the returned id back keeps the object in step with its stored row, so a later
        // put of the same object updates that row.
        entity.messageID = __assignedId;
        return __assignedId;
    }
}
