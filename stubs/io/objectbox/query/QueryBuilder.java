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

/**
 * Collects the conditions of a query, all of which a row must meet, and its order. String
 * conditions and the order of strings ignore case, as the store does by default.
 */
public class QueryBuilder<T> {
    public static final int DESCENDING = 1;

    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        checkType(property, true);
        conditions.add(row -> row.get(property.id) instanceof String && ((String) row.get(property.id)).equalsIgnoreCase(value));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        checkType(property, false);
        conditions.add(row -> row.get(property.id) != null && ((Number) row.get(property.id)).longValue() == value);
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1L : 0L);
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value) {
        checkType(property, true);
        conditions.add(row -> row.get(property.id) instanceof String && !((String) row.get(property.id)).equalsIgnoreCase(value));
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        checkType(property, false);
        conditions.add(row -> row.get(property.id) != null && ((Number) row.get(property.id)).longValue() != value);
        return this;
    }

    /** Conditions are joined with AND whether or not this is called between them. */
    public QueryBuilder<T> and() {
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    /** Orders by the property; a later call orders what earlier ones leave equal. Nulls come first. */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<Map<Integer, Object>> by = Comparator.comparing(row -> row.get(property.id),
                Comparator.nullsFirst(QueryBuilder::compareValues));
        if ((flags & DESCENDING) != 0) {
            by = by.reversed();
        }
        order = order == null ? by : order.thenComparing(by);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, row -> conditions.stream().allMatch(c -> c.test(row)), order);
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    private static void checkType(Property<?> property, boolean string) {
        if ((property.type == String.class) != string) {
            throw new IllegalArgumentException("A " + (string ? "string" : "number")
                    + " condition does not fit " + property + " of type " + property.type.getSimpleName());
        }
    }
}
