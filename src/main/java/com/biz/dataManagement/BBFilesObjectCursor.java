/*
 * Stores a BBFilesObject in ObjectBox. The Factory wraps a native cursor handle, and put writes
 * the file name and the id in a single collect call, then copies the returned id back into fileId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBFilesObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBFilesObjectCursor extends Cursor<BBFilesObject> {

    static final class Factory implements CursorFactory<BBFilesObject> {
        @Override
        public Cursor<BBFilesObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBFilesObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBFilesObjectInfo.BBFilesObjectIdGetter idGetter = BBFilesObjectInfo.idGetter;

    private static final int __ID_fileName = BBFilesObjectInfo.fileNameProperty.id;

    public BBFilesObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBFilesObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBFilesObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBFilesObject entity) {
        String v_fileName = entity.fileName;
        // Only the first string slot is used, and a null fileName is sent with property id 0 so it
        // is not written. fileId is assignable, so a non-zero value set by the caller is kept as
        // the key.
        long __assignedId = collect313311(cursor, entity.fileId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_fileName != null ? __ID_fileName : 0, v_fileName, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.fileId = __assignedId;
        return __assignedId;
    }
}
