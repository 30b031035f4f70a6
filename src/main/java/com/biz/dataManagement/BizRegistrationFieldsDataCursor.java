/*
 * Stores BizRegistrationFieldsData rows for ObjectBox. put reads the six strings once and sends
 * the first four in a call that opens the write. It then sends the last two in a call that
 * completes the write with the key, and it stores the returned key in boxid.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BizRegistrationFieldsData through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BizRegistrationFieldsDataCursor extends Cursor<BizRegistrationFieldsData> {

    static final class Factory implements CursorFactory<BizRegistrationFieldsData> {
        @Override
        public Cursor<BizRegistrationFieldsData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BizRegistrationFieldsDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BizRegistrationFieldsDataInfo.BizRegistrationFieldsDataIdGetter idGetter = BizRegistrationFieldsDataInfo.idGetter;

    /**
     * Model property ids from BizRegistrationFieldsDataInfo; each value sent to the native calls
     * is tagged with one of them.
     */
    private static final int __ID_f_id = BizRegistrationFieldsDataInfo.fIdProperty.id;
    private static final int __ID_f_label = BizRegistrationFieldsDataInfo.fLabelProperty.id;
    private static final int __ID_f_req = BizRegistrationFieldsDataInfo.fReqProperty.id;
    private static final int __ID_f_index = BizRegistrationFieldsDataInfo.fIndexProperty.id;
    private static final int __ID_f_type = BizRegistrationFieldsDataInfo.fTypeProperty.id;
    private static final int __ID_f_db_name = BizRegistrationFieldsDataInfo.fDbNameProperty.id;

    public BizRegistrationFieldsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizRegistrationFieldsDataInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BizRegistrationFieldsData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BizRegistrationFieldsData entity) {
        String v_f_id = entity.f_id;
        String v_f_label = entity.f_label;
        String v_f_req = entity.f_req;
        String v_f_index = entity.f_index;
        String v_f_type = entity.f_type;
        String v_f_db_name = entity.f_db_name;
        // Opening call: it carries key 0 and PUT_FLAG_FIRST, since only the closing call carries
        // the key. Its four slots take f_id to f_index, and a null value goes with id 0 so it is
        // not stored.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_f_id != null ? __ID_f_id : 0, v_f_id, v_f_label != null ? __ID_f_label : 0, v_f_label, v_f_req != null ? __ID_f_req : 0, v_f_req, v_f_index != null ? __ID_f_index : 0, v_f_index);
        // Closing call with PUT_FLAG_COMPLETE and the current boxid: f_type and f_db_name take two
        // of its three string slots, every other slot is 0, and it returns the key the row was
        // stored under.
        long __assignedId = collect313311(cursor, entity.boxid, PUT_FLAG_COMPLETE,
                v_f_type != null ? __ID_f_type : 0, v_f_type, v_f_db_name != null ? __ID_f_db_name : 0, v_f_db_name, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Kept in the object so a later put of it updates this row.
        entity.boxid = __assignedId;
        return __assignedId;
    }
}
