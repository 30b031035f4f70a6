/*
 * Describes the BizNavigationObject entity to ObjectBox: its name in the store, its entity id, its
 * nine properties in model order, which of them is the key, how to read that key from an object
 * and which factory makes its cursors. All members are static finals built once at class load, and
 * the EntityInfo getters return them, so every caller shares the same Property objects. Each
 * Property pairs an ordinal, its place in allProperties, with a model property id one higher, and
 * boxId is the only one flagged as the id.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BizNavigationObject}: its properties. */
public final class BizNavigationObjectInfo implements EntityInfo<BizNavigationObject> {

    public static final Class<BizNavigationObject> entityClass = BizNavigationObject.class;

    public static final CursorFactory<BizNavigationObject> cursorFactory = new BizNavigationObjectCursor.Factory();

    static final BizNavigationObjectIdGetter idGetter = new BizNavigationObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BizNavigationObjectInfo entityInfo = new BizNavigationObjectInfo();

    /**
     * Arguments are ordinal 0, model id 1, the Java type, the field name, the id flag and the name
     * in the store; queries on the key go through this constant.
     */
    public static final Property<BizNavigationObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BizNavigationObject> bizIdProperty = new Property<>(entityInfo, 1, 2, String.class, "bizId");
    public static final Property<BizNavigationObject> nameProperty = new Property<>(entityInfo, 2, 3, String.class, "name");
    public static final Property<BizNavigationObject> iconNameProperty = new Property<>(entityInfo, 3, 4, String.class, "iconName");
    public static final Property<BizNavigationObject> indexProperty = new Property<>(entityInfo, 4, 5, String.class, "index");
    public static final Property<BizNavigationObject> modIdProperty = new Property<>(entityInfo, 5, 6, String.class, "modId");
    public static final Property<BizNavigationObject> selectorProperty = new Property<>(entityInfo, 6, 7, String.class, "selector");
    public static final Property<BizNavigationObject> viewTypeProperty = new Property<>(entityInfo, 7, 8, String.class, "viewType");
    public static final Property<BizNavigationObject> navExternalIdProperty = new Property<>(entityInfo, 8, 9, String.class, "navExternalId");

    /**
     * The order here matches the ordinals 0 to 8 given above, so each Property sits at the index
     * of its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BizNavigationObject>[] allProperties = new Property[]{
            boxIdProperty,
            bizIdProperty,
            nameProperty,
            iconNameProperty,
            indexProperty,
            modIdProperty,
            selectorProperty,
            viewTypeProperty,
            navExternalIdProperty
    };


    @Override
    public String getEntityName() {
        return "BizNavigationObject";
    }

    @Override
    public String getDbName() {
        return "BizNavigationObject";
    }

    @Override
    public Class<BizNavigationObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Model entity id; the sibling entities use other values (17 and 20), so each entity is
        // told apart by its own number.
        return 16;
    }

    @Override
    public Property<BizNavigationObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BizNavigationObject> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BizNavigationObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BizNavigationObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key straight from the boxId field, which needs package access to
     * BizNavigationObject.
     */
    static final class BizNavigationObjectIdGetter implements IdGetter<BizNavigationObject> {
        @Override
        public long getId(BizNavigationObject object) {
            return object.boxId;
        }
    }
}
