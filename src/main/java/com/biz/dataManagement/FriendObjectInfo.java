/*
 * Describes the FriendObject entity to ObjectBox through static constants: the class, the cursor
 * factory, an id getter and five properties. The EntityInfo methods below hand these back
 * unchanged. FriendObjectCursor reads its property ids from these constants, so a change here
 * changes what put writes.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link FriendObject}: its properties. */
public final class FriendObjectInfo implements EntityInfo<FriendObject> {

    public static final Class<FriendObject> entityClass = FriendObject.class;

    public static final CursorFactory<FriendObject> cursorFactory = new FriendObjectCursor.Factory();

    static final FriendObjectIdGetter idGetter = new FriendObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final FriendObjectInfo entityInfo = new FriendObjectInfo();

    /**
     * In each Property, the second argument is its position in allProperties and the third is the
     * property id that FriendObjectCursor sends. The extra true and the repeated name mark this
     * one as the id property.
     */
    public static final Property<FriendObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<FriendObject> frBizIDProperty = new Property<>(entityInfo, 1, 2, String.class, "frBizID");
    public static final Property<FriendObject> nameProperty = new Property<>(entityInfo, 2, 3, String.class, "name");
    /**
     * The constant registrationDateProperty stands for the stored name registration_date, which is
     * also the name of the entity field.
     */
    public static final Property<FriendObject> registrationDateProperty = new Property<>(entityInfo, 3, 4, String.class, "registration_date");
    public static final Property<FriendObject> earnedPointsProperty = new Property<>(entityInfo, 4, 5, int.class, "earned_points");

    /**
     * Lists the properties in the order of their second constructor argument, 0 to 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FriendObject>[] allProperties = new Property[]{
            idProperty,
            frBizIDProperty,
            nameProperty,
            registrationDateProperty,
            earnedPointsProperty
    };


    @Override
    public String getEntityName() {
        return "FriendObject";
    }

    @Override
    public String getDbName() {
        return "FriendObject";
    }

    @Override
    public Class<FriendObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public Property<FriendObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<FriendObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<FriendObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<FriendObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class FriendObjectIdGetter implements IdGetter<FriendObject> {
        @Override
        public long getId(FriendObject object) {
            // Reads the package-private id field directly, so this getter has to stay in
            // FriendObject's package.
            return object.id;
        }
    }
}
