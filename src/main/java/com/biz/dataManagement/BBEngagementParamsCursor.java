/*
 * Stores a BBEngagementParams in ObjectBox. The Factory wraps a native cursor handle, and put
 * writes the three strings and the id in one collect call, then writes the returned id back into
 * the object. Property ids come from BBEngagementParamsInfo.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBEngagementParams through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBEngagementParamsCursor extends Cursor<BBEngagementParams> {

    static final class Factory implements CursorFactory<BBEngagementParams> {
        @Override
        public Cursor<BBEngagementParams> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBEngagementParamsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBEngagementParamsInfo.BBEngagementParamsIdGetter idGetter = BBEngagementParamsInfo.idGetter;

    private static final int __ID_paramEngId = BBEngagementParamsInfo.paramEngIdProperty.id;
    private static final int __ID_paramName = BBEngagementParamsInfo.paramNameProperty.id;
    private static final int __ID_paramValue = BBEngagementParamsInfo.paramValueProperty.id;

    public BBEngagementParamsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBEngagementParamsInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBEngagementParams entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBEngagementParams entity) {
        String v_paramEngId = entity.paramEngId;
        String v_paramName = entity.paramName;
        String v_paramValue = entity.paramValue;
        // One call is enough because the three strings fit the call's three string slots, so it
        // carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. A null string is sent with property
        // id 0 and is not written, and the byte-array, long, int, float and double slots are all
        // unused. A boxId of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_paramEngId != null ? __ID_paramEngId : 0, v_paramEngId, v_paramName != null ? __ID_paramName : 0, v_paramName, v_paramValue != null ? __ID_paramValue : 0, v_paramValue,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
