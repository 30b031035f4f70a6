/*
 * Stores a BBLangObject in one pass. The four strings go in a single collect400000 call opened
 * with PUT_FLAG_FIRST. A collect313311 call with every value slot empty then completes the put
 * with lngId and returns the id used, which is written back into the object. Property ids come
 * from LangColumns, where the id for isoLang is read from the property named code.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBLangObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBLangObjectCursor extends Cursor<BBLangObject> {

    /**
     * Called by the store with a native cursor handle; each call makes a new cursor bound to the
     * given transaction.
     */
    static final class Factory implements CursorFactory<BBLangObject> {
        @Override
        public Cursor<BBLangObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBLangObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final LangColumns.BBLangObjectIdGetter idGetter = LangColumns.idGetter;

    private static final int __ID_lngPrefix = LangColumns.lngPrefixProperty.id;
    private static final int __ID_lngName = LangColumns.lngNameProperty.id;
    private static final int __ID_lngDirect = LangColumns.lngDirectProperty.id;
    private static final int __ID_isoLang = LangColumns.code.id;

    public BBLangObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LangColumns.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBLangObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBLangObject entity) {
        String v_lngPrefix = entity.lngPrefix;
        String v_lngName = entity.lngName;
        String v_lngDirect = entity.lngDirect;
        String v_isoLang = entity.isoLang;
        // A null string is sent with property id 0, so the native side skips that property; for
        // example, a language without isoLang still stores its prefix, name and direction.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_lngPrefix != null ? __ID_lngPrefix : 0, v_lngPrefix, v_lngName != null ? __ID_lngName : 0, v_lngName, v_lngDirect != null ? __ID_lngDirect : 0, v_lngDirect, v_isoLang != null ? __ID_isoLang : 0, v_isoLang);
        // There are no numbers to send, so only the id and PUT_FLAG_COMPLETE matter in this call.
        // Because lngId is assignable, a non-zero lngId set by the caller becomes the record id.
        long __assignedId = collect313311(cursor, entity.lngId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the id back keeps the object in step with its stored record.
        entity.lngId = __assignedId;
        return __assignedId;
    }
}
