/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox;

/**
 * One stored property of an entity: its position, its id in the model, its Java type and the name of
 * the entity field it is read into. A virtual property (a to-one target id) has no field of its own:
 * the entity's ToOne holds it. A property with a converter stores the converter's database value.
 */
public class Property<ENTITY> {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final boolean isVirtual;
    public final String dbName;
    public final Class<?> converterClass;
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isVirtual) {
        this(entity, ordinal, id, type, name, false, isVirtual, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, false, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<?> converterClass, Class<?> customType) {
        this(entity, ordinal, id, type, name, isId, false, dbName, converterClass, customType);
    }

    private Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                     boolean isVirtual, String dbName, Class<?> converterClass, Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.isVirtual = isVirtual;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (id " + id + ")";
    }
}
