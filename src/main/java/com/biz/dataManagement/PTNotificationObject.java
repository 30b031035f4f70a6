/*
 * Holds one notification as an ObjectBox entity whose key is chosen by the caller, through
 * setPushId or the all-args constructor, instead of being handed out by the store.
 * PTNotificationObjectCursor reads the package-private fields directly on put. Many getters are
 * aliases: getId, getPushId and getNotificationId all return pushId. The pushBiz fields have
 * getters but are filled only by that constructor or by code in this package.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A push notification of the business: its message, times, type and the module, level and item
 * it opens. pushSource tells a push from a reminder; pushInServer marks one the server holds.
 */
@Entity
public class PTNotificationObject {

    /**
     * Because the id is assignable, a put keeps the pushId set here. Two notifications put with
     * the same pushId therefore end up as one record, holding the values of the later put.
     */
    @Id(assignable = true)
    long pushId;
    int pushBizId;
    String pushBizLayout;
    String pushBizView;
    String pushBizName;
    String pushBizSubCategory;
    String pushBizIcon;
    String header;
    String message;
    String contentHTML;
    String openTime;
    String sendTime;
    boolean pushInServer;
    String type;
    String mod_id;
    String level;
    String external_id;
    String open_view;
    String pushSource;

    public PTNotificationObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public PTNotificationObject(long pushId, int pushBizId, String pushBizLayout, String pushBizView, String pushBizName, String pushBizSubCategory, String pushBizIcon, String header, String message, String contentHTML, String openTime, String sendTime, boolean pushInServer, String type, String mod_id, String level, String external_id, String open_view, String pushSource) {
        this.pushId = pushId;
        this.pushBizId = pushBizId;
        this.pushBizLayout = pushBizLayout;
        this.pushBizView = pushBizView;
        this.pushBizName = pushBizName;
        this.pushBizSubCategory = pushBizSubCategory;
        this.pushBizIcon = pushBizIcon;
        this.header = header;
        this.message = message;
        this.contentHTML = contentHTML;
        this.openTime = openTime;
        this.sendTime = sendTime;
        this.pushInServer = pushInServer;
        this.type = type;
        this.mod_id = mod_id;
        this.level = level;
        this.external_id = external_id;
        this.open_view = open_view;
        this.pushSource = pushSource;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public long getPushId() {
        return pushId;
    }

    public long getId() {
        return pushId;
    }

    public long getNotificationId() {
        return pushId;
    }

    public void setBizId(int pushBizId) {
        this.pushBizId = pushBizId;
    }

    public int getBizId() {
        return pushBizId;
    }

    /**
     * Returns pushBizLayout, and getBizDescription returns pushBizView; these getter names do not
     * match the field names.
     */
    public String getBizUrl() {
        return pushBizLayout;
    }

    public String getBizDescription() {
        return pushBizView;
    }

    public String getBizName() {
        return pushBizName;
    }

    public String getBizCategory() {
        return pushBizSubCategory;
    }

    public String getBizIcon() {
        return pushBizIcon;
    }

    public String getBizIconUrl() {
        return pushBizIcon;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Returns header, the value setHeader writes; there is no getHeader.
     */
    public String getModName() {
        return header;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * contentHTML has no getter in this class, but the cursor still stores it.
     */
    public void setHtml(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setSentTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * getSendTime, getPushTime and getDate all return sendTime, which setSentTime writes; openTime
     * has only a setter.
     */
    public String getPushTime() {
        return sendTime;
    }

    public String getDate() {
        return sendTime;
    }

    /**
     * Takes a Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setInServer(Boolean pushInServer) {
        this.pushInServer = pushInServer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getPushType() {
        return type;
    }

    public void setModId(String mod_id) {
        this.mod_id = mod_id;
    }

    public String getModId() {
        return mod_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns the same string as getLevel; nothing is parsed into a number.
     */
    public String getLevelNo() {
        return level;
    }

    public void setExternalId(String external_id) {
        this.external_id = external_id;
    }

    public String getExternalId() {
        return external_id;
    }

    /**
     * Returns external_id, the same value as getExternalId.
     */
    public String getMdParent() {
        return external_id;
    }

    public void setViewAndroid(String open_view) {
        this.open_view = open_view;
    }

    /**
     * getViewType and getFragmentToOpen both return open_view, which setViewAndroid writes.
     */
    public String getViewType() {
        return open_view;
    }

    public String getFragmentToOpen() {
        return open_view;
    }

    /**
     * pushSource has no getter in this class; the cursor stores it under the id taken from
     * NotificationFields.category.
     */
    public void setSource(String pushSource) {
        this.pushSource = pushSource;
    }
}
