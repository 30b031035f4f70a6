/*
 * Describes PTBizModData to ObjectBox: its class, names, entity id, its fifteen properties, and
 * the factory and id getter the store uses to write and key objects. The cursor reads property ids
 * from the static Property fields here. Those fields and allProperties follow the same order as
 * the entity's all-args constructor.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTBizModData}: its properties. */
public final class PTBizModDataInfo implements EntityInfo<PTBizModData> {

    public static final Class<PTBizModData> entityClass = PTBizModData.class;

    /**
     * Single shared factory; getCursorFactory returns this same instance every time.
     */
    public static final CursorFactory<PTBizModData> cursorFactory = new PTBizModDataCursor.Factory();

    /**
     * Package-visible so PTBizModDataCursor can reuse it for its getId.
     */
    static final PTBizModDataIdGetter idGetter = new PTBizModDataIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final PTBizModDataInfo entityInfo = new PTBizModDataInfo();

    /**
     * Arguments are ordinal, property id, Java type and name; the id property also passes true and
     * its database name. Ordinals run 0 to 14 and ids 1 to 15, so each id is one above its
     * ordinal.
     */
    public static final Property<PTBizModData> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<PTBizModData> rowIdProperty = new Property<>(entityInfo, 1, 2, int.class, "row_id");
    public static final Property<PTBizModData> bizModIdProperty = new Property<>(entityInfo, 2, 3, String.class, "biz_mod_id");
    public static final Property<PTBizModData> bizModNameProperty = new Property<>(entityInfo, 3, 4, String.class, "biz_mod_name");
    public static final Property<PTBizModData> bizModMobileNameProperty = new Property<>(entityInfo, 4, 5, String.class, "biz_mod_mobile_name");
    public static final Property<PTBizModData> bizModPicProperty = new Property<>(entityInfo, 5, 6, String.class, "biz_mod_pic");
    public static final Property<PTBizModData> bizModTmplBackProperty = new Property<>(entityInfo, 6, 7, String.class, "biz_mod_tmpl_back");
    public static final Property<PTBizModData> includesStructureProperty = new Property<>(entityInfo, 7, 8, boolean.class, "includesStructure");
    public static final Property<PTBizModData> activeProperty = new Property<>(entityInfo, 8, 9, boolean.class, "active");
    public static final Property<PTBizModData> viewTypeProperty = new Property<>(entityInfo, 9, 10, String.class, "viewType");
    public static final Property<PTBizModData> levelProperty = new Property<>(entityInfo, 10, 11, String.class, "level");
    public static final Property<PTBizModData> defaultImageProperty = new Property<>(entityInfo, 11, 12, int.class, "defaultImage");
    public static final Property<PTBizModData> hasReviewsProperty = new Property<>(entityInfo, 12, 13, boolean.class, "hasReviews");
    public static final Property<PTBizModData> bizModInstanceIdProperty = new Property<>(entityInfo, 13, 14, int.class, "biz_mod_instance_id");
    public static final Property<PTBizModData> bizModModLargePicProperty = new Property<>(entityInfo, 14, 15, String.class, "biz_mod_mod_large_pic");

    /**
     * Listed in ordinal order, so entry 2 is bizModIdProperty with ordinal 2.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBizModData>[] allProperties = new Property[]{
            idProperty,
            rowIdProperty,
            bizModIdProperty,
            bizModNameProperty,
            bizModMobileNameProperty,
            bizModPicProperty,
            bizModTmplBackProperty,
            includesStructureProperty,
            activeProperty,
            viewTypeProperty,
            levelProperty,
            defaultImageProperty,
            hasReviewsProperty,
            bizModInstanceIdProperty,
            bizModModLargePicProperty
    };


    @Override
    public String getEntityName() {
        return "PTBizModData";
    }

    /**
     * Entity name and database name are both the plain class name.
     */
    @Override
    public String getDbName() {
        return "PTBizModData";
    }

    @Override
    public Class<PTBizModData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public Property<PTBizModData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTBizModData> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<PTBizModData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTBizModData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the package-private field id directly; the entity's public getId() returns biz_mod_id,
     * so that method cannot serve as the key getter.
     */
    static final class PTBizModDataIdGetter implements IdGetter<PTBizModData> {
        @Override
        public long getId(PTBizModData object) {
            return object.id;
        }
    }
}
