/*
 * Describes the ImageResObject entity to ObjectBox with static constants for its class, cursor
 * factory, id getter and three properties, which the EntityInfo methods return as they are.
 * ImageResObjectCursor takes its property ids from filenameProperty and filesizeProperty.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link ImageResObject}: its properties. */
public final class ImageResObjectInfo implements EntityInfo<ImageResObject> {

    public static final Class<ImageResObject> entityClass = ImageResObject.class;

    public static final CursorFactory<ImageResObject> cursorFactory = new ImageResObjectCursor.Factory();

    static final ImageResObjectIdGetter idGetter = new ImageResObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final ImageResObjectInfo entityInfo = new ImageResObjectInfo();

    /**
     * The second argument is the position in allProperties and the third is the property id the
     * cursor sends. Only this property carries the id flag, and getIdProperty returns it.
     */
    public static final Property<ImageResObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<ImageResObject> filenameProperty = new Property<>(entityInfo, 1, 2, String.class, "filename");
    /**
     * filesize is a long property, matching the long field that the cursor passes without
     * conversion.
     */
    public static final Property<ImageResObject> filesizeProperty = new Property<>(entityInfo, 2, 3, long.class, "filesize");

    @SuppressWarnings("unchecked")
    public static final Property<ImageResObject>[] allProperties = new Property[]{
            idProperty,
            filenameProperty,
            filesizeProperty
    };


    @Override
    public String getEntityName() {
        return "ImageResObject";
    }

    @Override
    public String getDbName() {
        return "ImageResObject";
    }

    @Override
    public Class<ImageResObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 43;
    }

    @Override
    public Property<ImageResObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<ImageResObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<ImageResObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ImageResObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class ImageResObjectIdGetter implements IdGetter<ImageResObject> {
        @Override
        public long getId(ImageResObject object) {
            // Reads the package-private id field, so this getter has to stay in ImageResObject's
            // package; the field holds 0 until the first put.
            return object.id;
        }
    }
}
