/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A built query; each call runs it again on the box's current rows. */
public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> filter;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, Predicate<Map<Integer, Object>> filter, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    List<Map<Integer, Object>> rows() {
        return box.internalRows(filter, order);
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (Map<Integer, Object> row : rows()) {
            found.add(box.internalRead(row));
        }
        return found;
    }

    public T findFirst() {
        List<Map<Integer, Object>> rows = rows();
        return rows.isEmpty() ? null : box.internalRead(rows.get(0));
    }

    public long count() {
        return rows().size();
    }

    /** Removes the matching objects; returns how many. */
    public long remove() {
        List<T> found = find();
        box.remove(found);
        return found.size();
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }
}
