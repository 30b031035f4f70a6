/*
 * Static ObjectBox metadata for PTDocumentObject: fourteen Property descriptors, the array listing
 * them, and the EntityInfo getters the store queries for names, entity id, properties, id reader
 * and cursor factory. Positions run 0 to 13 and model ids 1 to 14, so each id is its position plus
 * one; PTDocumentObjectCursor reads these ids for its writes. Static fields initialize in
 * declaration order, so entityInfo precedes the descriptors and they precede allProperties.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTDocumentObject}: its properties. */
public final class PTDocumentObjectInfo implements EntityInfo<PTDocumentObject> {

    public static final Class<PTDocumentObject> entityClass = PTDocumentObject.class;

    /**
     * Built from PTDocumentObjectCursor's nested Factory and handed out unchanged by
     * getCursorFactory.
     */
    public static final CursorFactory<PTDocumentObject> cursorFactory = new PTDocumentObjectCursor.Factory();

    /**
     * Package-private so PTDocumentObjectCursor can share this same instance.
     */
    static final PTDocumentObjectIdGetter idGetter = new PTDocumentObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final PTDocumentObjectInfo entityInfo = new PTDocumentObjectInfo();

    /**
     * The one descriptor with the id flag set. Its id 1 at position 0 starts the plus-one pattern
     * the rest follow; for example, typeProperty at position 13 has id 14.
     */
    public static final Property<PTDocumentObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<PTDocumentObject> serverIdProperty = new Property<>(entityInfo, 1, 2, String.class, "serverId");
    public static final Property<PTDocumentObject> documentBizIDProperty = new Property<>(entityInfo, 2, 3, String.class, "documentBizID");
    public static final Property<PTDocumentObject> titleProperty = new Property<>(entityInfo, 3, 4, String.class, "title");
    public static final Property<PTDocumentObject> urlProperty = new Property<>(entityInfo, 4, 5, String.class, "url");
    /**
     * The field local_path is exposed as localPathProperty. The cursor refers to the descriptor by
     * that name, while the property name stays local_path.
     */
    public static final Property<PTDocumentObject> localPathProperty = new Property<>(entityInfo, 5, 6, String.class, "local_path");
    public static final Property<PTDocumentObject> createDateProperty = new Property<>(entityInfo, 6, 7, String.class, "create_date");
    public static final Property<PTDocumentObject> sendDateProperty = new Property<>(entityInfo, 7, 8, String.class, "send_date");
    public static final Property<PTDocumentObject> receiveDateProperty = new Property<>(entityInfo, 8, 9, String.class, "receive_date");
    public static final Property<PTDocumentObject> uploadedByProperty = new Property<>(entityInfo, 9, 10, String.class, "uploaded_by");
    public static final Property<PTDocumentObject> externalIdProperty = new Property<>(entityInfo, 10, 11, String.class, "external_id");
    public static final Property<PTDocumentObject> formIdProperty = new Property<>(entityInfo, 11, 12, String.class, "form_id");
    public static final Property<PTDocumentObject> viewProperty = new Property<>(entityInfo, 12, 13, String.class, "view");
    public static final Property<PTDocumentObject> typeProperty = new Property<>(entityInfo, 13, 14, String.class, "type");

    /**
     * Order must match each descriptor's position argument, from idProperty at index 0 to
     * typeProperty at 13.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTDocumentObject>[] allProperties = new Property[]{
            idProperty,
            serverIdProperty,
            documentBizIDProperty,
            titleProperty,
            urlProperty,
            localPathProperty,
            createDateProperty,
            sendDateProperty,
            receiveDateProperty,
            uploadedByProperty,
            externalIdProperty,
            formIdProperty,
            viewProperty,
            typeProperty
    };


    @Override
    public String getEntityName() {
        return "PTDocumentObject";
    }

    @Override
    public String getDbName() {
        return "PTDocumentObject";
    }

    @Override
    public Class<PTDocumentObject> getEntityClass() {
        return entityClass;
    }

    /**
     * Entity id 6 in the model, separate from the property ids; PTCouponObjectInfo uses 4.
     */
    @Override
    public int getEntityId() {
        return 6;
    }

    @Override
    public Property<PTDocumentObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTDocumentObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<PTDocumentObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTDocumentObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class PTDocumentObjectIdGetter implements IdGetter<PTDocumentObject> {
        @Override
        public long getId(PTDocumentObject object) {
            // Reads the field directly, so a null object throws NullPointerException.
            return object.id;
        }
    }
}
