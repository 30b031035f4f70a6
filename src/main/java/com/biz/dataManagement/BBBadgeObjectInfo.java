/*
 * Describes the BBBadgeObject entity to ObjectBox: its class, names, entity id, three Property
 * descriptors, the id getter and the cursor factory. BBBadgeObjectCursor reads the property ids
 * and the id getter from here. The store asks for the rest through the EntityInfo methods.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBBadgeObject}: its properties. */
public final class BBBadgeObjectInfo implements EntityInfo<BBBadgeObject> {

    public static final Class<BBBadgeObject> entityClass = BBBadgeObject.class;

    public static final CursorFactory<BBBadgeObject> cursorFactory = new BBBadgeObjectCursor.Factory();

    static final BBBadgeObjectIdGetter idGetter = new BBBadgeObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBBadgeObjectInfo entityInfo = new BBBadgeObjectInfo();

    /**
     * The arguments are the ordinal, the property id, the Java type and the name. The trailing
     * true marks boxId as the id property, which getIdProperty also returns.
     */
    public static final Property<BBBadgeObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBBadgeObject> badgeNameProperty = new Property<>(entityInfo, 1, 2, String.class, "badgeName");
    public static final Property<BBBadgeObject> badgeNumberProperty = new Property<>(entityInfo, 2, 3, int.class, "badgeNumber");

    /**
     * Kept in ordinal order 0, 1, 2, so a property's position here matches the first number passed
     * to its constructor.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBBadgeObject>[] allProperties = new Property[]{
            boxIdProperty,
            badgeNameProperty,
            badgeNumberProperty
    };


    @Override
    public String getEntityName() {
        // Returns the same text as getDbName, so the entity name and the stored name agree.
        return "BBBadgeObject";
    }

    @Override
    public String getDbName() {
        return "BBBadgeObject";
    }

    @Override
    public Class<BBBadgeObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 22;
    }

    @Override
    public Property<BBBadgeObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBBadgeObject> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBBadgeObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBBadgeObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBBadgeObjectIdGetter implements IdGetter<BBBadgeObject> {
        @Override
        public long getId(BBBadgeObject object) {
            return object.boxId;
        }
    }
}
