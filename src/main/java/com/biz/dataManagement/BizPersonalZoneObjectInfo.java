/*
 * Describes BizPersonalZoneObject to ObjectBox: its store name, entity id 17, its three properties
 * and which one is the key, how to read that key and which factory makes cursors. The static
 * finals are built once at class load. BizPersonalZoneObjectCursor reads idGetter and the property
 * ids from here, and the factory here is the one that makes that cursor.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BizPersonalZoneObject}: its properties. */
public final class BizPersonalZoneObjectInfo implements EntityInfo<BizPersonalZoneObject> {

    public static final Class<BizPersonalZoneObject> entityClass = BizPersonalZoneObject.class;

    public static final CursorFactory<BizPersonalZoneObject> cursorFactory = new BizPersonalZoneObjectCursor.Factory();

    static final BizPersonalZoneObjectIdGetter idGetter = new BizPersonalZoneObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BizPersonalZoneObjectInfo entityInfo = new BizPersonalZoneObjectInfo();

    /**
     * Ordinal 0 and model id 1, flagged as the id; the cursor tags the type and label with ids 2
     * and 3 from the next two lines.
     */
    public static final Property<BizPersonalZoneObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<BizPersonalZoneObject> typeProperty = new Property<>(entityInfo, 1, 2, String.class, "type");
    public static final Property<BizPersonalZoneObject> labelProperty = new Property<>(entityInfo, 2, 3, String.class, "label");

    /**
     * Listed in ordinal order, 0 to 2.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BizPersonalZoneObject>[] allProperties = new Property[]{
            idProperty,
            typeProperty,
            labelProperty
    };


    @Override
    public String getEntityName() {
        return "BizPersonalZoneObject";
    }

    @Override
    public String getDbName() {
        return "BizPersonalZoneObject";
    }

    @Override
    public Class<BizPersonalZoneObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public Property<BizPersonalZoneObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BizPersonalZoneObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<BizPersonalZoneObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BizPersonalZoneObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id field, the same field the cursor's put overwrites with the key after each
     * write.
     */
    static final class BizPersonalZoneObjectIdGetter implements IdGetter<BizPersonalZoneObject> {
        @Override
        public long getId(BizPersonalZoneObject object) {
            return object.id;
        }
    }
}
