/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The objects of one entity in a store: put, get, remove and queries. */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Puts the object through its Cursor (with new to-one targets and changed to-many lists); returns its id. */
    public long put(T entity) {
        return store.callInTx(() -> {
            Cursor<T> cursor = store.cursor(info.getEntityClass());
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        });
    }

    public void put(Collection<T> entities) {
        store.runInTx(() -> {
            for (T entity : entities) {
                put(entity);
            }
        });
    }

    @SafeVarargs
    public final void put(T... entities) {
        put(Arrays.asList(entities));
    }

    public T get(long id) {
        synchronized (store.data) {
            Map<Integer, Object> row = store.table(info.getEntityClass()).rows.get(id);
            return row != null ? store.read(info, row) : null;
        }
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map<Integer, Object> row : internalRows(row -> true, null)) {
            all.add(internalRead(row));
        }
        return all;
    }

    public long count() {
        synchronized (store.data) {
            return store.table(info.getEntityClass()).rows.size();
        }
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public boolean remove(long id) {
        return store.callInTx(() -> store.removeRow(info.getEntityClass(), id));
    }

    public void remove(T entity) {
        remove(info.getIdGetter().getId(entity));
    }

    public void remove(Collection<T> entities) {
        store.runInTx(() -> {
            for (T entity : entities) {
                remove(entity);
            }
        });
    }

    public void removeAll() {
        store.runInTx(() -> {
            for (long id : new ArrayList<>(store.table(info.getEntityClass()).rows.keySet())) {
                store.removeRow(info.getEntityClass(), id);
            }
        });
    }

    /** Lets an object that was not read or put here resolve its relations in this store. */
    public void attach(T entity) {
        store.attach(entity);
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The rows the filter accepts, in id order, then sorted by the order if one is given. */
    public List<Map<Integer, Object>> internalRows(Predicate<Map<Integer, Object>> filter,
                                                   Comparator<Map<Integer, Object>> order) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        synchronized (store.data) {
            for (Map<Integer, Object> row : store.table(info.getEntityClass()).rows.values()) {
                if (filter.test(row)) {
                    rows.add(row);
                }
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }

    /** A fresh object with the values of the row. */
    public T internalRead(Map<Integer, Object> row) {
        return store.read(info, row);
    }
}
