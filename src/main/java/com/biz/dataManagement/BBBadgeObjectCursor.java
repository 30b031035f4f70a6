/*
 * Turns a BBBadgeObject into one native ObjectBox put. The Factory hands the store a cursor for a
 * transaction and cursor handle. put sends the name in a string slot and the number in an int
 * slot, in a single call flagged both first and complete, then writes the id the store returns
 * back into boxId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBBadgeObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBBadgeObjectCursor extends Cursor<BBBadgeObject> {

    static final class Factory implements CursorFactory<BBBadgeObject> {
        @Override
        public Cursor<BBBadgeObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBBadgeObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The id getter and the property ids below are copied from BBBadgeObjectInfo once, when this
     * class is loaded.
     */
    private static final BBBadgeObjectInfo.BBBadgeObjectIdGetter idGetter = BBBadgeObjectInfo.idGetter;

    private static final int __ID_badgeName = BBBadgeObjectInfo.badgeNameProperty.id;
    private static final int __ID_badgeNumber = BBBadgeObjectInfo.badgeNumberProperty.id;

    public BBBadgeObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBBadgeObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBBadgeObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBBadgeObject entity) {
        String v_badgeName = entity.badgeName;
        // A property id of 0 leaves a slot unused, so a null badgeName is not written at all. A
        // boxId of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_badgeName != null ? __ID_badgeName : 0, v_badgeName, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_badgeNumber, entity.badgeNumber, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
