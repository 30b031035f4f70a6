/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.query;

import io.objectbox.Property;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The values of one property in the rows a query matches; rows without a value are left out. */
public class PropertyQuery {
    private final Query<?> query;
    private final Property<?> property;
    private boolean distinct;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    public long[] findLongs() {
        List<Long> values = new ArrayList<>();
        for (Map<Integer, Object> row : query.rows()) {
            if (row.get(property.id) != null) {
                values.add(((Number) row.get(property.id)).longValue());
            }
        }
        return (distinct ? new ArrayList<>(new LinkedHashSet<>(values)) : values).stream().mapToLong(Long::longValue).toArray();
    }
}
