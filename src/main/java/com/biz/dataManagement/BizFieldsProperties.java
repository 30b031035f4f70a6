/*
 * Describes the BBFieldsObject entity to the ObjectBox store: three properties (the long fieldId
 * key and the Strings labelId and dbField), plus the cursor factory and id getter the store uses
 * to write objects and identify them. The statics initialize top to bottom, with entityInfo before
 * the properties.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBFieldsObject}: its properties. */
public final class BizFieldsProperties implements EntityInfo<BBFieldsObject> {

    public static final Class<BBFieldsObject> entityClass = BBFieldsObject.class;

    public static final CursorFactory<BBFieldsObject> cursorFactory = new BBFieldsObjectCursor.Factory();

    static final BBFieldsObjectIdGetter idGetter = new BBFieldsObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BizFieldsProperties entityInfo = new BizFieldsProperties();

    /**
     * The id property (isId true), held in a field named fieldId; getIdProperty returns it.
     */
    public static final Property<BBFieldsObject> fieldId = new Property<>(entityInfo, 0, 1, long.class, "fieldId", true, "fieldId");
    public static final Property<BBFieldsObject> labelIdProperty = new Property<>(entityInfo, 1, 2, String.class, "labelId");
    public static final Property<BBFieldsObject> dbFieldProperty = new Property<>(entityInfo, 2, 3, String.class, "dbField");

    /**
     * Ordinal order: fieldId at 0, labelId at 1, dbField at 2.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBFieldsObject>[] allProperties = new Property[]{
            fieldId,
            labelIdProperty,
            dbFieldProperty
    };


    @Override
    public String getEntityName() {
        return "BBFieldsObject";
    }

    @Override
    public String getDbName() {
        return "BBFieldsObject";
    }

    @Override
    public Class<BBFieldsObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // This type's entity id in the store model, distinct from the ids the other EntityInfo
        // classes shown return (7, 11, 12).
        return 38;
    }

    @Override
    public Property<BBFieldsObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBFieldsObject> getIdProperty() {
        return fieldId;
    }

    @Override
    public IdGetter<BBFieldsObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBFieldsObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBFieldsObjectIdGetter implements IdGetter<BBFieldsObject> {
        @Override
        public long getId(BBFieldsObject object) {
            // Reads the fieldId field directly; it is the same key that getIdProperty names.
            return object.fieldId;
        }
    }
}
