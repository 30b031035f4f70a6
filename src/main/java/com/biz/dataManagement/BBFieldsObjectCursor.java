/*
 * Stores a BBFieldsObject in ObjectBox, taking its property ids, entity info and id getter from
 * BizFieldsProperties. The Factory wraps a native cursor handle, and put writes both strings and
 * the id in one collect call, then copies the returned id into fieldId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBFieldsObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBFieldsObjectCursor extends Cursor<BBFieldsObject> {

    static final class Factory implements CursorFactory<BBFieldsObject> {
        @Override
        public Cursor<BBFieldsObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBFieldsObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BizFieldsProperties.BBFieldsObjectIdGetter idGetter = BizFieldsProperties.idGetter;

    private static final int __ID_labelId = BizFieldsProperties.labelIdProperty.id;
    private static final int __ID_dbField = BizFieldsProperties.dbFieldProperty.id;

    public BBFieldsObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizFieldsProperties.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBFieldsObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBFieldsObject entity) {
        String v_labelId = entity.labelId;
        String v_dbField = entity.dbField;
        // fieldId is assignable, so a non-zero value set in the object is kept as the key. Both
        // strings fit the first two string slots, and a null string is sent with id 0 and skipped.
        // The third string slot and every other slot stay unused, which is why one call carries
        // both the first and complete flags.
        long __assignedId = collect313311(cursor, entity.fieldId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_labelId != null ? __ID_labelId : 0, v_labelId, v_dbField != null ? __ID_dbField : 0, v_dbField, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.fieldId = __assignedId;
        return __assignedId;
    }
}
