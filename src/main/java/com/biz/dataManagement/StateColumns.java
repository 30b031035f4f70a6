/*
 * Describes the BBStateObject entity to the ObjectBox store: its class, its names, its model id,
 * its three properties in ordinal order, which property is the id, how to read the id from an
 * object and how to make cursors. The store reads these static members. Callers use the Property
 * constants to build queries and sort orders.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBStateObject}: its properties. */
public final class StateColumns implements EntityInfo<BBStateObject> {

    public static final Class<BBStateObject> entityClass = BBStateObject.class;

    public static final CursorFactory<BBStateObject> cursorFactory = new BBStateObjectCursor.Factory();

    static final BBStateObjectIdGetter idGetter = new BBStateObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final StateColumns entityInfo = new StateColumns();

    /**
     * Ordinal 0 and model id 1. The trailing true marks it as the id property, and getIdProperty
     * returns this same constant.
     */
    public static final Property<BBStateObject> stateIdProperty = new Property<>(entityInfo, 0, 1, long.class, "stateId", true, "stateId");
    /**
     * The mapped field is stateName even though the constant is called name. sortField and
     * sortProperty point at this same object, so sorting by either sorts by stateName.
     */
    public static final Property<BBStateObject> name = new Property<>(entityInfo, 1, 2, String.class, "stateName");
    public static final Property<BBStateObject> statePrefixProperty = new Property<>(entityInfo, 2, 3, String.class, "statePrefix");

    /**
     * Other names callers use for the properties above.
     */
    public static final Property<BBStateObject> sortField = name;
    public static final Property<BBStateObject> sortProperty = name;

    @SuppressWarnings("unchecked")
    public static final Property<BBStateObject>[] allProperties = new Property[]{
            stateIdProperty,
            name,
            statePrefixProperty
    };


    @Override
    public String getEntityName() {
        return "BBStateObject";
    }

    @Override
    public String getDbName() {
        return "BBStateObject";
    }

    @Override
    public Class<BBStateObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Must match this entity's id in the store's model. It is a fixed value and is not derived
        // from anything here.
        return 35;
    }

    @Override
    public Property<BBStateObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBStateObject> getIdProperty() {
        return stateIdProperty;
    }

    @Override
    public IdGetter<BBStateObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBStateObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBStateObjectIdGetter implements IdGetter<BBStateObject> {
        @Override
        public long getId(BBStateObject object) {
            return object.stateId;
        }
    }
}
