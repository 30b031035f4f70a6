/*
 * Describes the BBLangObject entity to ObjectBox: static constants give its class, cursor factory,
 * id getter and five properties, and the EntityInfo methods return them unchanged. Two constants
 * are not named after their stored property: id stands for lngId, and code for isoLang.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBLangObject}: its properties. */
public final class LangColumns implements EntityInfo<BBLangObject> {

    public static final Class<BBLangObject> entityClass = BBLangObject.class;

    public static final CursorFactory<BBLangObject> cursorFactory = new BBLangObjectCursor.Factory();

    static final BBLangObjectIdGetter idGetter = new BBLangObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final LangColumns entityInfo = new LangColumns();

    /**
     * The second argument is the position in allProperties and the third is the property id. The
     * true flag makes this the id property, which getIdProperty returns.
     */
    public static final Property<BBLangObject> id = new Property<>(entityInfo, 0, 1, long.class, "lngId", true, "lngId");
    public static final Property<BBLangObject> lngPrefixProperty = new Property<>(entityInfo, 1, 2, String.class, "lngPrefix");
    public static final Property<BBLangObject> lngNameProperty = new Property<>(entityInfo, 2, 3, String.class, "lngName");
    public static final Property<BBLangObject> lngDirectProperty = new Property<>(entityInfo, 3, 4, String.class, "lngDirect");
    /**
     * The constant code is the string property stored as isoLang.
     */
    public static final Property<BBLangObject> code = new Property<>(entityInfo, 4, 5, String.class, "isoLang");

    /**
     * The order follows the second constructor argument, 0 to 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBLangObject>[] allProperties = new Property[]{
            id,
            lngPrefixProperty,
            lngNameProperty,
            lngDirectProperty,
            code
    };


    @Override
    public String getEntityName() {
        return "BBLangObject";
    }

    @Override
    public String getDbName() {
        return "BBLangObject";
    }

    @Override
    public Class<BBLangObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 36;
    }

    @Override
    public Property<BBLangObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBLangObject> getIdProperty() {
        // Returns the constant id, which is the lngId property.
        return id;
    }

    @Override
    public IdGetter<BBLangObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBLangObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBLangObjectIdGetter implements IdGetter<BBLangObject> {
        @Override
        public long getId(BBLangObject object) {
            // Reads lngId directly, the same field the id constant names, so this getter has to
            // stay in BBLangObject's package.
            return object.lngId;
        }
    }
}
