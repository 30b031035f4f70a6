/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

/** Reads the ToOne of a to-one relation from its source object. */
public interface ToOneGetter<SOURCE> {
    ToOne<?> getToOne(SOURCE object);
}
