/*
 * Describes BBCountryObject to ObjectBox: its class, names, entity id, four Property descriptors,
 * the id getter and the cursor factory. BBCountryObjectCursor reads property ids and the id getter
 * from here when it loads. Queries can use the Property fields, including the extra names that
 * point at the same descriptors.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBCountryObject}: its properties. */
public final class BBCountryField implements EntityInfo<BBCountryObject> {

    public static final Class<BBCountryObject> entityClass = BBCountryObject.class;

    public static final CursorFactory<BBCountryObject> cursorFactory = new BBCountryObjectCursor.Factory();

    static final BBCountryObjectIdGetter idGetter = new BBCountryObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBCountryField entityInfo = new BBCountryField();

    /**
     * Ordinal 0 and id 1. The trailing true marks countryId as the id property that getIdProperty
     * returns.
     */
    public static final Property<BBCountryObject> countryIdProperty = new Property<>(entityInfo, 0, 1, long.class, "countryId", true, "countryId");
    public static final Property<BBCountryObject> nameProperty = new Property<>(entityInfo, 1, 2, String.class, "name");
    public static final Property<BBCountryObject> countryPrefixProperty = new Property<>(entityInfo, 2, 3, String.class, "countryPrefix");
    public static final Property<BBCountryObject> countryLangProperty = new Property<>(entityInfo, 3, 4, String.class, "countryLang");

    /**
     * Other names callers use for the properties above.
     */
    public static final Property<BBCountryObject> code = countryPrefixProperty;
    /**
     * These are the same object as nameProperty, so sorting or filtering by sortField or
     * sortProperty acts on the country name, just as code acts on countryPrefix.
     */
    public static final Property<BBCountryObject> sortField = nameProperty;
    public static final Property<BBCountryObject> sortProperty = nameProperty;

    /**
     * Listed in ordinal order 0 to 3. The alias fields code, sortField and sortProperty are left
     * out, so each property appears once.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBCountryObject>[] allProperties = new Property[]{
            countryIdProperty,
            nameProperty,
            countryPrefixProperty,
            countryLangProperty
    };


    @Override
    public String getEntityName() {
        // Returns the same text as getDbName.
        return "BBCountryObject";
    }

    @Override
    public String getDbName() {
        return "BBCountryObject";
    }

    @Override
    public Class<BBCountryObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 37;
    }

    @Override
    public Property<BBCountryObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBCountryObject> getIdProperty() {
        return countryIdProperty;
    }

    @Override
    public IdGetter<BBCountryObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCountryObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBCountryObjectIdGetter implements IdGetter<BBCountryObject> {
        @Override
        public long getId(BBCountryObject object) {
            // Reads the field directly, so an object not yet put reports 0 unless an id was set by
            // hand, which the assignable id of BBCountryObject allows.
            return object.countryId;
        }
    }
}
