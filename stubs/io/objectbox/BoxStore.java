/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), built only where ObjectBox's native library
 * is not served (Arm; on x86-64 the pom's objectbox-native profile uses the real package). Pure Java, no native code.
 */
package io.objectbox;

import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The store: one table of rows per entity (a row maps property ids to the values the entity's
 * Cursor collected) and the links of the to-many relations. The data of a directory outlives the
 * BoxStore object, as files would: a store opened again on the same directory in this process finds
 * it, while a store on another (or deleted) directory starts empty. Writes run one at a time; a
 * transaction that throws leaves the data as it was before.
 */
public class BoxStore implements Closeable {
    private static final Map<String, Data> FILES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    final Data data;
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Set<String> modelRelations = new HashSet<>();
    private int txDepth;
    private long cursorHandles;

    BoxStore(BoxStoreBuilder builder) {
        Map<String, Integer> entityIds = new HashMap<>();
        Map<String, String> propertyNames = new HashMap<>();
        int entityId = 0;
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            String[] part = line.split(" ");
            if (part[0].equals("entity")) {
                entityId = Integer.parseInt(part[2]);
                entityIds.put(part[1], entityId);
            } else if (part[0].equals("property")) {
                propertyNames.put(entityId + ":" + part[2], part[1]);
            } else if (part[0].equals("relation")) {
                modelRelations.add(entityId + ":" + part[2] + ":" + part[3]);
            }
        }
        for (EntityInfo<?> info : builder.entityInfoList) {
            Integer id = entityIds.remove(info.getDbName());
            if (id == null || id != info.getEntityId()) {
                throw new IllegalStateException("Entity " + info.getDbName() + " (id " + info.getEntityId()
                        + ") is not in the model");
            }
            for (Property<?> property : info.getAllProperties()) {
                if (!property.dbName.equals(propertyNames.get(id + ":" + property.id))) {
                    throw new IllegalStateException(property + " of " + info.getDbName() + " is not in the model");
                }
            }
            infos.put(info.getEntityClass(), info);
        }
        if (!entityIds.isEmpty()) {
            throw new IllegalStateException("No EntityInfo for the model entities " + entityIds.keySet());
        }
        boolean existed = builder.directory.isDirectory();
        builder.directory.mkdirs();
        String path = builder.directory.getAbsolutePath();
        // The data lives only in this process's memory, and nothing but the empty directory is
        // written to disk, so a new process starts with an empty store, unlike ObjectBox's
        // database files.
        synchronized (FILES) {
            FILES.keySet().removeIf(directory -> !new File(directory).isDirectory());
            Data found = existed ? FILES.get(path) : null;
            if (found != null && found.open) {
                throw new IllegalStateException("Another BoxStore is still open for this directory: " + path);
            }
            data = found != null ? found : new Data();
            data.open = true;
            FILES.put(path, data);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (data) {
            return (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, info(entityClass)));
        }
    }

    public void runInTx(Runnable runnable) {
        callInTx(() -> {
            runnable.run();
            return null;
        });
    }

    public void close() {
        // Closing only frees the directory for a new store, and this object and its boxes keep
        // working on the data, while ObjectBox throws IllegalStateException for use of a closed
        // store.
        synchronized (data) {
            data.open = false;
        }
    }

    /** Runs the work as one transaction: an exception undoes every write it made. */
    <R> R callInTx(Callable<R> work) {
        // The whole transaction holds the data lock that Box's reads also take, so a read waits
        // while a write runs, while in ObjectBox read transactions do not wait for a write.
        synchronized (data) {
            Data before = txDepth == 0 ? data.copy() : null;
            txDepth++;
            try {
                return work.call();
            } catch (Exception | Error e) {
                if (before != null) {
                    data.restore(before);
                }
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else if (e instanceof Error) {
                    throw (Error) e;
                }
                throw new RuntimeException(e);
            } finally {
                txDepth--;
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> info(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return info;
    }

    <T> Cursor<T> cursor(Class<T> entityClass) {
        return info(entityClass).getCursorFactory().createCursor(new Transaction(this), ++cursorHandles, this);
    }

    Table table(Class<?> entityClass) {
        return data.tables.computeIfAbsent(entityClass, c -> new Table());
    }

    /** Stores the values a Cursor collected; id 0 takes the next id. Returns the row's id. */
    long putRow(EntityInfo<?> info, long id, Map<Integer, Object> values) {
        synchronized (data) {
            Table table = table(info.getEntityClass());
            if (id == 0) {
                id = table.lastId + 1;
            } else if (id > table.lastId && !assignable(info)) {
                throw new IllegalArgumentException("ID " + id + " of " + info.getDbName()
                        + " was never assigned by the store; use ID 0 to insert a new object");
            }
            table.lastId = Math.max(table.lastId, id);
            values.put(info.getIdProperty().id, id);
            table.rows.put(id, values);
            return id;
        }
    }

    private static boolean assignable(EntityInfo<?> info) {
        Id id = field(info.getEntityClass(), info.getIdProperty().name).getAnnotation(Id.class);
        return id != null && id.assignable();
    }

    /** Removes a row and every to-many link from or to it. */
    boolean removeRow(Class<?> entityClass, long id) {
        for (Links links : data.relations.values()) {
            if (links.source == entityClass) {
                links.targets.remove(id);
            }
            if (links.target == entityClass) {
                for (TreeSet<Long> targets : links.targets.values()) {
                    targets.remove(id);
                }
            }
        }
        return table(entityClass).rows.remove(id) != null;
    }

    /** Builds a fresh object from a row: no-argument constructor, then each field by its property. */
    <T> T read(EntityInfo<T> info, Map<Integer, Object> row) {
        Class<T> entityClass = info.getEntityClass();
        try {
            // Only a no-argument constructor is used, so an entity without one cannot be read
            // here, though ObjectBox also accepts a constructor that takes all properties.
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = row.get(property.id);
                if (property.isVirtual || value == null) {
                    continue;
                }
                Field field = field(entityClass, property.name);
                if (property.converterClass != null) {
                    Constructor<?> converter = property.converterClass.getDeclaredConstructor();
                    converter.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    PropertyConverter<Object, Object> c = (PropertyConverter<Object, Object>) converter.newInstance();
                    value = c.convertToEntityProperty(value);
                } else {
                    value = fieldValue(value, field.getType());
                }
                field.set(entity, value);
            }
            for (Field field : fields(entityClass).values()) {
                if (field.getType() == ToOne.class && field.get(entity) != null) {
                    ToOne<?> toOne = (ToOne<?>) field.get(entity);
                    Object targetId = row.get(toOne.internalRelationInfo().targetIdProperty.id);
                    toOne.setTargetId(targetId != null ? ((Number) targetId).longValue() : 0);
                }
            }
            attach(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read an object of " + entityClass, e);
        }
    }

    private static Object fieldValue(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == boolean.class || type == Boolean.class) {
            return n.longValue() != 0;
        } else if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == short.class || type == Short.class) {
            return n.shortValue();
        } else if (type == float.class || type == Float.class) {
            return n.floatValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        return value;
    }

    /** Sets the entity's __boxStore field, through which its relations reach this store. */
    void attach(Object entity) {
        Field field = fields(entity.getClass()).get("__boxStore");
        if (field != null) {
            try {
                field.set(entity, this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The store an entity was read, put or attached in, or null. */
    public static BoxStore internalAttachedStore(Object entity) {
        Field field = fields(entity.getClass()).get("__boxStore");
        try {
            return field != null ? (BoxStore) field.get(entity) : null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The target ids a to-many relation links to the source object, in id order. */
    public List<Long> internalRelationTargetIds(RelationInfo<?, ?> relation, long sourceId) {
        synchronized (data) {
            Links links = data.relations.get(relation.relationId);
            TreeSet<Long> targets = links != null ? links.targets.get(sourceId) : null;
            return targets != null ? new ArrayList<>(targets) : new ArrayList<>();
        }
    }

    public void internalSetRelationTargetIds(RelationInfo<?, ?> relation, long sourceId, Collection<Long> targetIds) {
        if (!modelRelations.contains(relation.sourceInfo.getEntityId() + ":" + relation.relationId + ":"
                + relation.targetInfo.getEntityId())) {
            throw new IllegalStateException("Relation " + relation.relationId + " is not in the model");
        }
        synchronized (data) {
            data.relations.computeIfAbsent(relation.relationId, r -> new Links(relation.sourceInfo.getEntityClass(),
                    relation.targetInfo.getEntityClass())).targets.put(sourceId, new TreeSet<>(targetIds));
        }
    }

    static Field field(Class<?> entityClass, String name) {
        Field field = fields(entityClass).get(name);
        if (field == null) {
            throw new IllegalStateException(entityClass + " has no field " + name);
        }
        return field;
    }

    private static Map<String, Field> fields(Class<?> entityClass) {
        synchronized (FIELDS) {
            return FIELDS.computeIfAbsent(entityClass, c -> {
                Map<String, Field> fields = new HashMap<>();
                for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        f.setAccessible(true);
                        fields.putIfAbsent(f.getName(), f);
                    }
                }
                return fields;
            });
        }
    }

    /** All rows of a directory's store. */
    static final class Data {
        final Map<Class<?>, Table> tables = new HashMap<>();
        final Map<Integer, Links> relations = new HashMap<>();
        boolean open;

        Data copy() {
            Data copy = new Data();
            tables.forEach((c, t) -> {
                Table table = copy.tables.computeIfAbsent(c, k -> new Table());
                table.rows.putAll(t.rows);
                table.lastId = t.lastId;
            });
            relations.forEach((r, l) -> {
                Links links = new Links(l.source, l.target);
                l.targets.forEach((s, t) -> links.targets.put(s, new TreeSet<>(t)));
                copy.relations.put(r, links);
            });
            return copy;
        }

        void restore(Data before) {
            tables.clear();
            tables.putAll(before.tables);
            relations.clear();
            relations.putAll(before.relations);
        }
    }

    /** The rows of one entity by id, and the highest id it has used. */
    static final class Table {
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;
    }

    /** The links of one to-many relation: source id to target ids. */
    static final class Links {
        final Class<?> source;
        final Class<?> target;
        final Map<Long, TreeSet<Long>> targets = new HashMap<>();

        Links(Class<?> source, Class<?> target) {
            this.source = source;
            this.target = target;
        }
    }
}
