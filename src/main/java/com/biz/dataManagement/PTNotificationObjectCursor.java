/*
 * Turns a PTNotificationObject into a single native ObjectBox put. The nested Factory builds a
 * cursor per transaction and handle. put copies the sixteen string fields into locals and sends
 * each with its property id, then makes a closing call with pushId and the two primitive fields,
 * and copies the returned key back into pushId. A null string goes out with property id 0, which
 * leaves that property unset.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTNotificationObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTNotificationObjectCursor extends Cursor<PTNotificationObject> {

    /**
     * Holds no state; each call wraps the given transaction and handle in a new cursor.
     */
    static final class Factory implements CursorFactory<PTNotificationObject> {
        @Override
        public Cursor<PTNotificationObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTNotificationObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * getId delegates to this getter from NotificationFields instead of reading pushId itself.
     */
    private static final NotificationFields.PTNotificationObjectIdGetter idGetter = NotificationFields.idGetter;

    /**
     * Property ids are cached once at class load. pushInServer takes its id from the status
     * constant and pushSource from category, and put pairs each value with these ids, not with the
     * constant names.
     */
    private static final int __ID_pushBizId = NotificationFields.bizId.id;
    private static final int __ID_pushBizLayout = NotificationFields.pushBizLayoutProperty.id;
    private static final int __ID_pushBizView = NotificationFields.pushBizViewProperty.id;
    private static final int __ID_pushBizName = NotificationFields.pushBizNameProperty.id;
    private static final int __ID_pushBizSubCategory = NotificationFields.pushBizSubCategoryProperty.id;
    private static final int __ID_pushBizIcon = NotificationFields.pushBizIconProperty.id;
    private static final int __ID_header = NotificationFields.headerProperty.id;
    private static final int __ID_message = NotificationFields.messageProperty.id;
    private static final int __ID_contentHTML = NotificationFields.contentHTMLProperty.id;
    private static final int __ID_openTime = NotificationFields.openTimeProperty.id;
    private static final int __ID_sendTime = NotificationFields.sendTimeProperty.id;
    private static final int __ID_pushInServer = NotificationFields.status.id;
    private static final int __ID_type = NotificationFields.typeProperty.id;
    private static final int __ID_mod_id = NotificationFields.modIdProperty.id;
    private static final int __ID_level = NotificationFields.levelProperty.id;
    private static final int __ID_external_id = NotificationFields.externalIdProperty.id;
    private static final int __ID_open_view = NotificationFields.openViewProperty.id;
    private static final int __ID_pushSource = NotificationFields.category.id;

    public PTNotificationObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NotificationFields.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTNotificationObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Returns the key that is written back to entity.pushId. Sixteen strings fill exactly four
     * four-string calls, so every string slot in the closing call is 0, null.
     */
    @Override
    public final long put(PTNotificationObject entity) {
        String v_pushBizLayout = entity.pushBizLayout;
        String v_pushBizView = entity.pushBizView;
        String v_pushBizName = entity.pushBizName;
        String v_pushBizSubCategory = entity.pushBizSubCategory;
        String v_pushBizIcon = entity.pushBizIcon;
        String v_header = entity.header;
        String v_message = entity.message;
        String v_contentHTML = entity.contentHTML;
        String v_openTime = entity.openTime;
        String v_sendTime = entity.sendTime;
        String v_type = entity.type;
        String v_mod_id = entity.mod_id;
        String v_level = entity.level;
        String v_external_id = entity.external_id;
        String v_open_view = entity.open_view;
        String v_pushSource = entity.pushSource;
        // Must stay first. PUT_FLAG_FIRST opens the record, the calls with flag 0 add to it, and
        // PUT_FLAG_COMPLETE in the closing call ends it.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_pushBizLayout != null ? __ID_pushBizLayout : 0, v_pushBizLayout, v_pushBizView != null ? __ID_pushBizView : 0, v_pushBizView, v_pushBizName != null ? __ID_pushBizName : 0, v_pushBizName, v_pushBizSubCategory != null ? __ID_pushBizSubCategory : 0, v_pushBizSubCategory);
        collect400000(cursor, 0, 0, v_pushBizIcon != null ? __ID_pushBizIcon : 0, v_pushBizIcon, v_header != null ? __ID_header : 0, v_header, v_message != null ? __ID_message : 0, v_message, v_contentHTML != null ? __ID_contentHTML : 0, v_contentHTML);
        collect400000(cursor, 0, 0, v_openTime != null ? __ID_openTime : 0, v_openTime, v_sendTime != null ? __ID_sendTime : 0, v_sendTime, v_type != null ? __ID_type : 0, v_type, v_mod_id != null ? __ID_mod_id : 0, v_mod_id);
        collect400000(cursor, 0, 0, v_level != null ? __ID_level : 0, v_level, v_external_id != null ? __ID_external_id : 0, v_external_id, v_open_view != null ? __ID_open_view : 0, v_open_view, v_pushSource != null ? __ID_pushSource : 0, v_pushSource);
        // pushId is passed exactly as the caller set it, since the id is assignable. pushBizId and
        // pushInServer are primitives, so they are sent with their ids on every put: pushBizId 7
        // with pushInServer true sends __ID_pushBizId, 7 and __ID_pushInServer, 1, and fields
        // never set send 0.
        long __assignedId = collect313311(cursor, entity.pushId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_pushBizId, entity.pushBizId, __ID_pushInServer, entity.pushInServer ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // Keeps the object's key matched to the stored record, so a later put of this object
        // updates it.
        entity.pushId = __assignedId;
        return __assignedId;
    }
}
