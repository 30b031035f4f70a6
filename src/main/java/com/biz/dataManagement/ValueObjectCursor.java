/*
 * Turns a ValueObject into one native put call. The name, data, position and active flag go into
 * fixed slots, and the id the store returns is written back into the object. Property ids are read
 * once from ValueObjectInfo.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a ValueObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class ValueObjectCursor extends Cursor<ValueObject> {

    static final class Factory implements CursorFactory<ValueObject> {
        @Override
        public Cursor<ValueObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ValueObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ValueObjectInfo.ValueObjectIdGetter idGetter = ValueObjectInfo.idGetter;

    private static final int __ID_valName = ValueObjectInfo.valNameProperty.id;
    private static final int __ID_valData = ValueObjectInfo.valDataProperty.id;
    private static final int __ID_valPos = ValueObjectInfo.valPosProperty.id;
    private static final int __ID_valActive = ValueObjectInfo.valActiveProperty.id;

    public ValueObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ValueObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(ValueObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ValueObject entity) {
        String v_valName = entity.valName;
        String v_valData = entity.valData;
        // Slots come in groups of three strings, one byte array, three longs, three ints, one
        // float and one double. A slot with property id 0 is skipped, so a null name or data is
        // not written. Both flags make this single call the whole put.
        long __assignedId = collect313311(cursor, entity.valId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_valName != null ? __ID_valName : 0, v_valName, v_valData != null ? __ID_valData : 0, v_valData, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_valPos, entity.valPos, __ID_valActive, entity.valActive ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // Writes the assigned id back, so an object put with valId 0 carries its new id afterward.
        entity.valId = __assignedId;
        return __assignedId;
    }
}
