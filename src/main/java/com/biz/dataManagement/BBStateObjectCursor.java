/*
 * Stores BBStateObject rows in ObjectBox: the nested Factory builds a cursor per transaction, and
 * put copies both string fields into one native collect call, then writes the returned key back
 * into stateId. Property ids, the id getter and the entity info given to the base cursor all come
 * from StateColumns.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBStateObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBStateObjectCursor extends Cursor<BBStateObject> {

    static final class Factory implements CursorFactory<BBStateObject> {
        @Override
        public Cursor<BBStateObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBStateObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final StateColumns.BBStateObjectIdGetter idGetter = StateColumns.idGetter;

    private static final int __ID_stateName = StateColumns.name.id;
    private static final int __ID_statePrefix = StateColumns.statePrefixProperty.id;

    public BBStateObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StateColumns.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBStateObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBStateObject entity) {
        String v_stateName = entity.stateName;
        String v_statePrefix = entity.statePrefix;
        // Two strings fit the three string slots of collect313311, so a single call carries both
        // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. A null string goes with property id 0, which
        // leaves its slot empty. The key sent is stateId as the caller set it, since that id is
        // assignable.
        long __assignedId = collect313311(cursor, entity.stateId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_stateName != null ? __ID_stateName : 0, v_stateName, v_statePrefix != null ? __ID_statePrefix : 0, v_statePrefix, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Copying the returned key back keeps the object tied to the record the store used.
        entity.stateId = __assignedId;
        return __assignedId;
    }
}
