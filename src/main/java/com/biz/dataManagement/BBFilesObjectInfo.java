/*
 * Describes BBFilesObject to ObjectBox: its class, names, entity id, two properties with fileId as
 * the id property, the id getter and the cursor factory. BBFilesObjectCursor reads its property id
 * and id getter from the static fields here.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBFilesObject}: its properties. */
public final class BBFilesObjectInfo implements EntityInfo<BBFilesObject> {

    public static final Class<BBFilesObject> entityClass = BBFilesObject.class;

    public static final CursorFactory<BBFilesObject> cursorFactory = new BBFilesObjectCursor.Factory();

    static final BBFilesObjectIdGetter idGetter = new BBFilesObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBFilesObjectInfo entityInfo = new BBFilesObjectInfo();

    /**
     * Ordinals 0 and 1 give each property's index in allProperties, and model ids 1 and 2 are the
     * ids the cursor sends with each value. The true and the trailing name mark fileId as the id
     * property.
     */
    public static final Property<BBFilesObject> fileIdProperty = new Property<>(entityInfo, 0, 1, long.class, "fileId", true, "fileId");
    public static final Property<BBFilesObject> fileNameProperty = new Property<>(entityInfo, 1, 2, String.class, "fileName");

    @SuppressWarnings("unchecked")
    public static final Property<BBFilesObject>[] allProperties = new Property[]{
            fileIdProperty,
            fileNameProperty
    };


    @Override
    public String getEntityName() {
        return "BBFilesObject";
    }

    @Override
    public String getDbName() {
        return "BBFilesObject";
    }

    @Override
    public Class<BBFilesObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 39;
    }

    @Override
    public Property<BBFilesObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBFilesObject> getIdProperty() {
        return fileIdProperty;
    }

    @Override
    public IdGetter<BBFilesObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBFilesObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads fileId straight from the object; because the id is assignable, this is whatever the
     * caller set or the id a put wrote back.
     */
    static final class BBFilesObjectIdGetter implements IdGetter<BBFilesObject> {
        @Override
        public long getId(BBFilesObject object) {
            return object.fileId;
        }
    }
}
