/*
 * Describes the MembershipObject entity to the ObjectBox store: its names, model id 31, the id
 * property, an id reader and a cursor factory. Each of the 14 Property constants pairs a position
 * in allProperties with a model property id, a type and a name. MembershipObjectCursor reads their
 * ids to tag the values it writes, and queries use them to name fields. All of it is static and is
 * built once when the class loads.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link MembershipObject}: its properties. */
public final class MembershipObjectInfo implements EntityInfo<MembershipObject> {

    public static final Class<MembershipObject> entityClass = MembershipObject.class;

    /**
     * The factory the store uses to create a MembershipObjectCursor over a given transaction.
     */
    public static final CursorFactory<MembershipObject> cursorFactory = new MembershipObjectCursor.Factory();

    static final MembershipObjectIdGetter idGetter = new MembershipObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final MembershipObjectInfo entityInfo = new MembershipObjectInfo();

    /**
     * boxid sits at position 0 with model id 1 and is marked as the id property. It is the only
     * long; the other numbers are ints.
     */
    public static final Property<MembershipObject> boxidProperty = new Property<>(entityInfo, 0, 1, long.class, "boxid", true, "boxid");
    public static final Property<MembershipObject> totalPointsProperty = new Property<>(entityInfo, 1, 2, int.class, "total_points");
    public static final Property<MembershipObject> currentPointsProperty = new Property<>(entityInfo, 2, 3, int.class, "current_points");
    public static final Property<MembershipObject> currentLevelProperty = new Property<>(entityInfo, 3, 4, int.class, "current_level");
    public static final Property<MembershipObject> membershipNameProperty = new Property<>(entityInfo, 4, 5, String.class, "membership_name");
    public static final Property<MembershipObject> membershipColorProperty = new Property<>(entityInfo, 5, 6, String.class, "membership_color");
    public static final Property<MembershipObject> membershipTextColorProperty = new Property<>(entityInfo, 6, 7, String.class, "membership_text_color");
    /**
     * Position and id differ here: membership_benefits is at position 7 but has model id 14, while
     * the properties after it keep ids equal to their positions (8 to 13).
     */
    public static final Property<MembershipObject> membershipBenefitsProperty = new Property<>(entityInfo, 7, 14, String.class, "membership_benefits");
    public static final Property<MembershipObject> nextMembershipNameProperty = new Property<>(entityInfo, 8, 8, String.class, "next_membership_name");
    public static final Property<MembershipObject> nextMembershipPointLeftProperty = new Property<>(entityInfo, 9, 9, int.class, "next_membership_point_left");
    public static final Property<MembershipObject> membershipNotesProperty = new Property<>(entityInfo, 10, 10, String.class, "membership_notes");
    public static final Property<MembershipObject> membershipDiscountProperty = new Property<>(entityInfo, 11, 11, int.class, "membership_discount");
    /**
     * Typed String, matching the String field in MembershipObject.
     */
    public static final Property<MembershipObject> pointsForNextMembershipProperty = new Property<>(entityInfo, 12, 12, String.class, "points_for_next_membership");
    public static final Property<MembershipObject> nextMembershipBackColorProperty = new Property<>(entityInfo, 13, 13, String.class, "next_membership_back_color");

    /**
     * The order of this array must follow each Property's position argument, because
     * getAllProperties returns this array as the entity's full property list.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MembershipObject>[] allProperties = new Property[]{
            boxidProperty,
            totalPointsProperty,
            currentPointsProperty,
            currentLevelProperty,
            membershipNameProperty,
            membershipColorProperty,
            membershipTextColorProperty,
            membershipBenefitsProperty,
            nextMembershipNameProperty,
            nextMembershipPointLeftProperty,
            membershipNotesProperty,
            membershipDiscountProperty,
            pointsForNextMembershipProperty,
            nextMembershipBackColorProperty
    };


    @Override
    public String getEntityName() {
        return "MembershipObject";
    }

    @Override
    public String getDbName() {
        return "MembershipObject";
    }

    @Override
    public Class<MembershipObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // A constant entity id from the model, returned unchanged on every call.
        return 31;
    }

    @Override
    public Property<MembershipObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<MembershipObject> getIdProperty() {
        return boxidProperty;
    }

    @Override
    public IdGetter<MembershipObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<MembershipObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the boxid field directly; the cursor's getId goes through this same instance.
     */
    static final class MembershipObjectIdGetter implements IdGetter<MembershipObject> {
        @Override
        public long getId(MembershipObject object) {
            return object.boxid;
        }
    }
}
