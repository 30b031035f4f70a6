/*
 * Saves ImageResObject entities to ObjectBox: the Factory builds one cursor per transaction
 * handle, and put writes filename and filesize in one native call, then returns the id it got.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a ImageResObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class ImageResObjectCursor extends Cursor<ImageResObject> {

    static final class Factory implements CursorFactory<ImageResObject> {
        @Override
        public Cursor<ImageResObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ImageResObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ImageResObjectInfo.ImageResObjectIdGetter idGetter = ImageResObjectInfo.idGetter;

    private static final int __ID_filename = ImageResObjectInfo.filenameProperty.id;
    private static final int __ID_filesize = ImageResObjectInfo.filesizeProperty.id;

    public ImageResObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ImageResObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(ImageResObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ImageResObject entity) {
        String v_filename = entity.filename;
        // A null filename goes with id 0 and is left unwritten; filesize always goes with its id.
        // An object made with the two-argument constructor still has id 0, so this call inserts it
        // as a new record.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_filename != null ? __ID_filename : 0, v_filename, 0, null, 0, null,
                0, null,
                __ID_filesize, entity.filesize, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Storing the new id on the entity makes a second put of it update that record.
        entity.id = __assignedId;
        return __assignedId;
    }
}
