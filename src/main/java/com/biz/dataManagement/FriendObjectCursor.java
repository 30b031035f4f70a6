/*
 * Saves FriendObject entities to ObjectBox. The Factory creates one cursor per transaction and
 * cursor handle. put passes every property in a single native call, flagged as both the first and
 * the complete step of the write, and then stores the id that call returns on the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a FriendObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class FriendObjectCursor extends Cursor<FriendObject> {

    static final class Factory implements CursorFactory<FriendObject> {
        @Override
        public Cursor<FriendObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final FriendObjectInfo.FriendObjectIdGetter idGetter = FriendObjectInfo.idGetter;

    /**
     * The property ids are copied once from FriendObjectInfo when this class loads; they tell the
     * native call which stored property each value belongs to.
     */
    private static final int __ID_frBizID = FriendObjectInfo.frBizIDProperty.id;
    private static final int __ID_name = FriendObjectInfo.nameProperty.id;
    private static final int __ID_registration_date = FriendObjectInfo.registrationDateProperty.id;
    private static final int __ID_earned_points = FriendObjectInfo.earnedPointsProperty.id;

    public FriendObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(FriendObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FriendObject entity) {
        String v_frBizID = entity.frBizID;
        String v_name = entity.name;
        String v_registration_date = entity.registration_date;
        // A null string is sent with id 0, which leaves that property unwritten. earned_points
        // always goes with its id, so a 0 there is stored as 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_frBizID != null ? __ID_frBizID : 0, v_frBizID, v_name != null ? __ID_name : 0, v_name, v_registration_date != null ? __ID_registration_date : 0, v_registration_date,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_earned_points, entity.earned_points, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Copying the returned id back makes a later put of the same object write to the same
        // record.
        entity.id = __assignedId;
        return __assignedId;
    }
}
