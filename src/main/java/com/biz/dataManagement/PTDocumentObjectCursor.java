/*
 * Serializes PTDocumentObject for ObjectBox. The nested factory builds one cursor per transaction,
 * and put maps every string field to its model property id from PTDocumentObjectInfo before
 * handing the values to native code. The static id fields read PTDocumentObjectInfo's descriptors,
 * so that class is initialized the first time this one is.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTDocumentObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTDocumentObjectCursor extends Cursor<PTDocumentObject> {

    /**
     * Returned by PTDocumentObjectInfo.getCursorFactory. Each call wraps the given native cursor
     * handle in a new cursor.
     */
    static final class Factory implements CursorFactory<PTDocumentObject> {
        @Override
        public Cursor<PTDocumentObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTDocumentObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The same instance PTDocumentObjectInfo uses, so getId here reads the id field exactly as the
     * entity info does.
     */
    private static final PTDocumentObjectInfo.PTDocumentObjectIdGetter idGetter = PTDocumentObjectInfo.idGetter;

    /**
     * Model property ids (the descriptor's third constructor argument), not positions: serverId
     * gets 2 and type gets 14. The collect calls key each value by these ids.
     */
    private static final int __ID_serverId = PTDocumentObjectInfo.serverIdProperty.id;
    private static final int __ID_documentBizID = PTDocumentObjectInfo.documentBizIDProperty.id;
    private static final int __ID_title = PTDocumentObjectInfo.titleProperty.id;
    private static final int __ID_url = PTDocumentObjectInfo.urlProperty.id;
    private static final int __ID_local_path = PTDocumentObjectInfo.localPathProperty.id;
    private static final int __ID_create_date = PTDocumentObjectInfo.createDateProperty.id;
    private static final int __ID_send_date = PTDocumentObjectInfo.sendDateProperty.id;
    private static final int __ID_receive_date = PTDocumentObjectInfo.receiveDateProperty.id;
    private static final int __ID_uploaded_by = PTDocumentObjectInfo.uploadedByProperty.id;
    private static final int __ID_external_id = PTDocumentObjectInfo.externalIdProperty.id;
    private static final int __ID_form_id = PTDocumentObjectInfo.formIdProperty.id;
    private static final int __ID_view = PTDocumentObjectInfo.viewProperty.id;
    private static final int __ID_type = PTDocumentObjectInfo.typeProperty.id;

    public PTDocumentObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTDocumentObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTDocumentObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTDocumentObject entity) {
        String v_serverId = entity.serverId;
        String v_documentBizID = entity.documentBizID;
        String v_title = entity.title;
        String v_url = entity.url;
        String v_local_path = entity.local_path;
        String v_create_date = entity.create_date;
        String v_send_date = entity.send_date;
        String v_receive_date = entity.receive_date;
        String v_uploaded_by = entity.uploaded_by;
        String v_external_id = entity.external_id;
        String v_form_id = entity.form_id;
        String v_view = entity.view;
        String v_type = entity.type;
        // Each pair is an id and a value. A null string is sent with id 0 so the native side skips
        // that slot; for example, a null title passes 0 and null in the third pair. PUT_FLAG_FIRST
        // marks the opening call of this put.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_serverId != null ? __ID_serverId : 0, v_serverId, v_documentBizID != null ? __ID_documentBizID : 0, v_documentBizID, v_title != null ? __ID_title : 0, v_title, v_url != null ? __ID_url : 0, v_url);
        collect400000(cursor, 0, 0, v_local_path != null ? __ID_local_path : 0, v_local_path, v_create_date != null ? __ID_create_date : 0, v_create_date, v_send_date != null ? __ID_send_date : 0, v_send_date, v_receive_date != null ? __ID_receive_date : 0, v_receive_date);
        collect400000(cursor, 0, 0, v_uploaded_by != null ? __ID_uploaded_by : 0, v_uploaded_by, v_external_id != null ? __ID_external_id : 0, v_external_id, v_form_id != null ? __ID_form_id : 0, v_form_id, v_view != null ? __ID_view : 0, v_view);
        // Closing call. Only the type slot is used; the other two string slots and the byte-array,
        // long, int, float and double slots are all zeroed. It passes entity.id as the key with
        // PUT_FLAG_COMPLETE and returns the id the store used, a fresh one when entity.id is 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                v_type != null ? __ID_type : 0, v_type, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the id back makes a later put of the same object update that record instead of
        // adding another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
