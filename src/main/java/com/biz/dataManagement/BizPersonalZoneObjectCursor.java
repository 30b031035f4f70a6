/*
 * Stores BizPersonalZoneObject rows for ObjectBox: the factory makes one cursor per transaction
 * and native handle, and put sends the type and label in a single native call that returns the
 * object's key.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BizPersonalZoneObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BizPersonalZoneObjectCursor extends Cursor<BizPersonalZoneObject> {

    static final class Factory implements CursorFactory<BizPersonalZoneObject> {
        @Override
        public Cursor<BizPersonalZoneObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BizPersonalZoneObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BizPersonalZoneObjectInfo.BizPersonalZoneObjectIdGetter idGetter = BizPersonalZoneObjectInfo.idGetter;

    /**
     * Model property ids that tag each value in the native call, taken from
     * BizPersonalZoneObjectInfo.
     */
    private static final int __ID_type = BizPersonalZoneObjectInfo.typeProperty.id;
    private static final int __ID_label = BizPersonalZoneObjectInfo.labelProperty.id;

    public BizPersonalZoneObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizPersonalZoneObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BizPersonalZoneObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BizPersonalZoneObject entity) {
        String v_type = entity.type;
        String v_label = entity.label;
        // One call both opens and completes the write because both strings fit its three string
        // slots; a null string goes with id 0 so it is left out, and every unused slot is 0 too.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_type != null ? __ID_type : 0, v_type, v_label != null ? __ID_label : 0, v_label, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // The returned key is written back so a later put of the same object updates its row.
        entity.id = __assignedId;
        return __assignedId;
    }
}
