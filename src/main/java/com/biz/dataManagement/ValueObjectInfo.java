/*
 * Describes the ValueObject entity to the ObjectBox store: five properties in ordinal order, the
 * id property, the id reader, and the cursor factory that yields ValueObjectCursor.
 * ValueObjectCursor reads the property ids and idGetter from here, so the ids declared below
 * decide which slot each field fills on a put.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link ValueObject}: its properties. */
public final class ValueObjectInfo implements EntityInfo<ValueObject> {

    public static final Class<ValueObject> entityClass = ValueObject.class;

    public static final CursorFactory<ValueObject> cursorFactory = new ValueObjectCursor.Factory();

    static final ValueObjectIdGetter idGetter = new ValueObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final ValueObjectInfo entityInfo = new ValueObjectInfo();

    /**
     * Ordinal 0 and model id 1, and the true flag makes it the id property. Each later property's
     * model id is its ordinal plus one, from valName at 2 to valActive at 5.
     */
    public static final Property<ValueObject> valIdProperty = new Property<>(entityInfo, 0, 1, long.class, "valId", true, "valId");
    public static final Property<ValueObject> valNameProperty = new Property<>(entityInfo, 1, 2, String.class, "valName");
    public static final Property<ValueObject> valDataProperty = new Property<>(entityInfo, 2, 3, String.class, "valData");
    public static final Property<ValueObject> valPosProperty = new Property<>(entityInfo, 3, 4, int.class, "valPos");
    /**
     * A boolean column, which the cursor writes as the int 1 or 0.
     */
    public static final Property<ValueObject> valActiveProperty = new Property<>(entityInfo, 4, 5, boolean.class, "valActive");

    @SuppressWarnings("unchecked")
    public static final Property<ValueObject>[] allProperties = new Property[]{
            valIdProperty,
            valNameProperty,
            valDataProperty,
            valPosProperty,
            valActiveProperty
    };


    @Override
    public String getEntityName() {
        return "ValueObject";
    }

    @Override
    public String getDbName() {
        return "ValueObject";
    }

    @Override
    public Class<ValueObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Must match this entity's id in the store's model. It is fixed and not derived here.
        return 8;
    }

    @Override
    public Property<ValueObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<ValueObject> getIdProperty() {
        return valIdProperty;
    }

    @Override
    public IdGetter<ValueObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ValueObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class ValueObjectIdGetter implements IdGetter<ValueObject> {
        @Override
        public long getId(ValueObject object) {
            return object.valId;
        }
    }
}
