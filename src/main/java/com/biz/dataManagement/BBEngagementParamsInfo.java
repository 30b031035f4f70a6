/*
 * Describes BBEngagementParams to ObjectBox: its class, names, entity id, four properties with
 * boxId as the id property, the id getter and the cursor factory. BBEngagementParamsCursor reads
 * its property ids and id getter from the static fields here.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBEngagementParams}: its properties. */
public final class BBEngagementParamsInfo implements EntityInfo<BBEngagementParams> {

    public static final Class<BBEngagementParams> entityClass = BBEngagementParams.class;

    public static final CursorFactory<BBEngagementParams> cursorFactory = new BBEngagementParamsCursor.Factory();

    static final BBEngagementParamsIdGetter idGetter = new BBEngagementParamsIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBEngagementParamsInfo entityInfo = new BBEngagementParamsInfo();

    /**
     * Each Property takes the entity info, its ordinal (0 to 3, its index in allProperties), its
     * model property id (1 to 4), its Java type and its name. Only boxIdProperty adds true and a
     * name, which mark it as the id property.
     */
    public static final Property<BBEngagementParams> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBEngagementParams> paramEngIdProperty = new Property<>(entityInfo, 1, 2, String.class, "paramEngId");
    public static final Property<BBEngagementParams> paramNameProperty = new Property<>(entityInfo, 2, 3, String.class, "paramName");
    public static final Property<BBEngagementParams> paramValueProperty = new Property<>(entityInfo, 3, 4, String.class, "paramValue");

    /**
     * The array follows the ordinals, so its first entry is boxIdProperty, the same object
     * getIdProperty returns.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBEngagementParams>[] allProperties = new Property[]{
            boxIdProperty,
            paramEngIdProperty,
            paramNameProperty,
            paramValueProperty
    };


    @Override
    public String getEntityName() {
        return "BBEngagementParams";
    }

    @Override
    public String getDbName() {
        return "BBEngagementParams";
    }

    @Override
    public Class<BBEngagementParams> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public Property<BBEngagementParams>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBEngagementParams> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBEngagementParams> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBEngagementParams> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns boxId as stored in the object, which stays 0 until a put or the full constructor
     * sets it.
     */
    static final class BBEngagementParamsIdGetter implements IdGetter<BBEngagementParams> {
        @Override
        public long getId(BBEngagementParams object) {
            return object.boxId;
        }
    }
}
