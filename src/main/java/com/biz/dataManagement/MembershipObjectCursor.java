/*
 * Turns a MembershipObject into ObjectBox's native put calls. put reads the eight string fields
 * and the five int fields straight from the object and sends them in four collect calls that must
 * run in order. The first call is marked PUT_FLAG_FIRST, the two middle calls carry no flag, and
 * the last is marked PUT_FLAG_COMPLETE and carries the object's id. The id returned by that last
 * call is written back into the object. Property ids come from MembershipObjectInfo, so the two
 * classes must agree.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a MembershipObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class MembershipObjectCursor extends Cursor<MembershipObject> {

    static final class Factory implements CursorFactory<MembershipObject> {
        @Override
        public Cursor<MembershipObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MembershipObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final MembershipObjectInfo.MembershipObjectIdGetter idGetter = MembershipObjectInfo.idGetter;

    /**
     * Cached model ids of each non-id property. boxid has none here because it travels as the key
     * argument of the final call.
     */
    private static final int __ID_total_points = MembershipObjectInfo.totalPointsProperty.id;
    private static final int __ID_current_points = MembershipObjectInfo.currentPointsProperty.id;
    private static final int __ID_current_level = MembershipObjectInfo.currentLevelProperty.id;
    private static final int __ID_membership_name = MembershipObjectInfo.membershipNameProperty.id;
    private static final int __ID_membership_color = MembershipObjectInfo.membershipColorProperty.id;
    private static final int __ID_membership_text_color = MembershipObjectInfo.membershipTextColorProperty.id;
    private static final int __ID_membership_benefits = MembershipObjectInfo.membershipBenefitsProperty.id;
    private static final int __ID_next_membership_name = MembershipObjectInfo.nextMembershipNameProperty.id;
    private static final int __ID_next_membership_point_left = MembershipObjectInfo.nextMembershipPointLeftProperty.id;
    private static final int __ID_membership_notes = MembershipObjectInfo.membershipNotesProperty.id;
    private static final int __ID_membership_discount = MembershipObjectInfo.membershipDiscountProperty.id;
    private static final int __ID_points_for_next_membership = MembershipObjectInfo.pointsForNextMembershipProperty.id;
    private static final int __ID_next_membership_back_color = MembershipObjectInfo.nextMembershipBackColorProperty.id;

    public MembershipObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MembershipObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(MembershipObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(MembershipObject entity) {
        // Each string is passed with its property id when set and with id 0 when null. An id of 0
        // makes the native side skip that slot, so null fields are left out of the record.
        String v_membership_name = entity.membership_name;
        String v_membership_color = entity.membership_color;
        String v_membership_text_color = entity.membership_text_color;
        String v_membership_benefits = entity.membership_benefits;
        String v_next_membership_name = entity.next_membership_name;
        String v_membership_notes = entity.membership_notes;
        String v_points_for_next_membership = entity.points_for_next_membership;
        String v_next_membership_back_color = entity.next_membership_back_color;
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_membership_name != null ? __ID_membership_name : 0, v_membership_name, v_membership_color != null ? __ID_membership_color : 0, v_membership_color, v_membership_text_color != null ? __ID_membership_text_color : 0, v_membership_text_color, v_membership_benefits != null ? __ID_membership_benefits : 0, v_membership_benefits);
        collect400000(cursor, 0, 0, v_next_membership_name != null ? __ID_next_membership_name : 0, v_next_membership_name, v_membership_notes != null ? __ID_membership_notes : 0, v_membership_notes, v_points_for_next_membership != null ? __ID_points_for_next_membership : 0, v_points_for_next_membership, v_next_membership_back_color != null ? __ID_next_membership_back_color : 0, v_next_membership_back_color);
        // collect313311 takes three strings, one byte array, three longs, three ints, a float and
        // a double. Here only the three int slots are used, for total_points, current_points and
        // current_level.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_total_points, entity.total_points, __ID_current_points, entity.current_points, __ID_current_level, entity.current_level,
                0, 0,
                0, 0);
        // The remaining two ints, next_membership_point_left and membership_discount, go in the
        // closing call. When boxid is 0, the store picks a new id, which is returned here.
        long __assignedId = collect313311(cursor, entity.boxid, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_next_membership_point_left, entity.next_membership_point_left, __ID_membership_discount, entity.membership_discount, 0, 0,
                0, 0,
                0, 0);
        // The id is written back so that the same object, if put again, updates its record instead
        // of adding another.
        entity.boxid = __assignedId;
        return __assignedId;
    }
}
