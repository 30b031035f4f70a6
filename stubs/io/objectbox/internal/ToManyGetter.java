/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.internal;

import java.util.List;

/** Reads the ToMany list of a to-many relation from its source object. */
public interface ToManyGetter<SOURCE> {
    List<?> getToMany(SOURCE object);
}
