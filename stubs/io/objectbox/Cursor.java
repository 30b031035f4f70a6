/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes objects of one entity. The generated subclass's put sends the object's values in collect
 * calls, each value paired with its property id (id 0: no value, e.g. a null string). The first
 * call of a put carries PUT_FLAG_FIRST, the last PUT_FLAG_COMPLETE with the object's id, which
 * stores the collected values as one row and returns the row's id (a new one for id 0).
 */
public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> values;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    protected long collect400000(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
                                 int idStr2, String valueStr2, int idStr3, String valueStr3, int idStr4, String valueStr4) {
        collect(flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
        return complete(keyIfComplete, flags);
    }

    protected long collect313311(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
                                 int idStr2, String valueStr2, int idStr3, String valueStr3, int idBytes1, byte[] valueBytes1,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
                                 int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        collect(flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idBytes1, valueBytes1,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2,
                idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
        return complete(keyIfComplete, flags);
    }

    /** Takes pairs of property id and value; a pair with id 0 is skipped. */
    private void collect(int flags, Object... idsAndValues) {
        if ((flags & PUT_FLAG_FIRST) != 0 || values == null) {
            values = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int id = (Integer) idsAndValues[i];
            if (id != 0) {
                values.put(id, idsAndValues[i + 1]);
            }
        }
    }

    private long complete(long keyIfComplete, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> row = values;
        values = null;
        return boxStoreForEntities.putRow(entityInfo, keyIfComplete, row);
    }

    /** A cursor of the target entity, for putting new targets of a relation. */
    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return boxStoreForEntities.cursor(targetClass);
    }

    /** Stores a to-many list's new targets and its links, if the list was changed since it was read. */
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> toMany, Class<TARGET> targetClass) {
        if (toMany instanceof ToMany) {
            Cursor<TARGET> targetCursor = getRelationTargetCursor(targetClass);
            try {
                ((ToMany<TARGET>) toMany).internalApplyToDb(boxStoreForEntities, targetCursor);
            } finally {
                targetCursor.close();
            }
        }
    }

    @Override
    public void close() {
        values = null;
    }
}
