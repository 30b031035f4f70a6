/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the long id field of an entity. Put assigns the next id to an object whose id is 0. With
 * assignable = true the app may also put an object under an id it chose itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    boolean assignable() default false;
}
