/*
 * Describes BBUtilsObject to ObjectBox through one shared instance: entity name, model entity id
 * 14, eleven properties, the id property boxid, an id getter and the cursor factory. The cursor
 * takes its property ids from the Property fields here, and every Property needs entityInfo to be
 * initialized before it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBUtilsObject}: its properties. */
public final class BBUtilsObjectInfo implements EntityInfo<BBUtilsObject> {

    public static final Class<BBUtilsObject> entityClass = BBUtilsObject.class;

    /**
     * The single factory returned by getCursorFactory, which creates a new BBUtilsObjectCursor on
     * each call.
     */
    public static final CursorFactory<BBUtilsObject> cursorFactory = new BBUtilsObjectCursor.Factory();

    static final BBUtilsObjectIdGetter idGetter = new BBUtilsObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBUtilsObjectInfo entityInfo = new BBUtilsObjectInfo();

    /**
     * Position and property id run in step here, each id one above its position, so fuBool4 at
     * position 10 has id 11.
     */
    public static final Property<BBUtilsObject> boxidProperty = new Property<>(entityInfo, 0, 1, long.class, "boxid", true, "boxid");
    public static final Property<BBUtilsObject> fuIdProperty = new Property<>(entityInfo, 1, 2, String.class, "fuId");
    public static final Property<BBUtilsObject> fuLabelProperty = new Property<>(entityInfo, 2, 3, String.class, "fuLabel");
    public static final Property<BBUtilsObject> fuIconProperty = new Property<>(entityInfo, 3, 4, String.class, "fuIcon");
    public static final Property<BBUtilsObject> fuIndexProperty = new Property<>(entityInfo, 4, 5, String.class, "fuIndex");
    public static final Property<BBUtilsObject> fuSelectorProperty = new Property<>(entityInfo, 5, 6, String.class, "fuSelector");
    public static final Property<BBUtilsObject> fuInfoProperty = new Property<>(entityInfo, 6, 7, String.class, "fuInfo");
    /**
     * The four flags are boolean properties, which the cursor sends through int slots as 1 or 0.
     */
    public static final Property<BBUtilsObject> fuBool1Property = new Property<>(entityInfo, 7, 8, boolean.class, "fuBool1");
    public static final Property<BBUtilsObject> fuBool2Property = new Property<>(entityInfo, 8, 9, boolean.class, "fuBool2");
    public static final Property<BBUtilsObject> fuBool3Property = new Property<>(entityInfo, 9, 10, boolean.class, "fuBool3");
    public static final Property<BBUtilsObject> fuBool4Property = new Property<>(entityInfo, 10, 11, boolean.class, "fuBool4");

    /**
     * Listed in position order; getAllProperties returns this array itself.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBUtilsObject>[] allProperties = new Property[]{
            boxidProperty,
            fuIdProperty,
            fuLabelProperty,
            fuIconProperty,
            fuIndexProperty,
            fuSelectorProperty,
            fuInfoProperty,
            fuBool1Property,
            fuBool2Property,
            fuBool3Property,
            fuBool4Property
    };


    @Override
    public String getEntityName() {
        return "BBUtilsObject";
    }

    @Override
    public String getDbName() {
        return "BBUtilsObject";
    }

    @Override
    public Class<BBUtilsObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 14;
    }

    @Override
    public Property<BBUtilsObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBUtilsObject> getIdProperty() {
        // boxid is the key that put passes in its closing call.
        return boxidProperty;
    }

    @Override
    public IdGetter<BBUtilsObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBUtilsObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxid directly, the field BBUtilsObjectCursor.put overwrites with each returned key.
     * BBUtilsObject.getId returns fuInfo instead, so this getter is the route to the key.
     */
    static final class BBUtilsObjectIdGetter implements IdGetter<BBUtilsObject> {
        @Override
        public long getId(BBUtilsObject object) {
            return object.boxid;
        }
    }
}
