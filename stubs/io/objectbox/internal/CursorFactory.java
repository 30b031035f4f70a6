/*
 * In-memory stand-in for the ObjectBox Java API (io.objectbox 2.9.1), because the native ObjectBox
 * library is not available for every machine the app is built and tested on. Pure Java, no native code.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/** Makes the entity's generated Cursor, which writes its objects to the store. */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
