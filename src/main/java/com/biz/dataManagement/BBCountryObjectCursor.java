/*
 * Writes a BBCountryObject to ObjectBox in one native call flagged both first and complete. Its
 * three strings fill the three string slots, and the id that comes back is stored in countryId.
 * The Factory makes one such cursor for each transaction and cursor handle the store passes in.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBCountryObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBCountryObjectCursor extends Cursor<BBCountryObject> {

    static final class Factory implements CursorFactory<BBCountryObject> {
        @Override
        public Cursor<BBCountryObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBCountryObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBCountryField.BBCountryObjectIdGetter idGetter = BBCountryField.idGetter;

    private static final int __ID_name = BBCountryField.nameProperty.id;
    private static final int __ID_countryPrefix = BBCountryField.countryPrefixProperty.id;
    private static final int __ID_countryLang = BBCountryField.countryLangProperty.id;

    public BBCountryObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBCountryField.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBCountryObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBCountryObject entity) {
        String v_name = entity.name;
        String v_countryPrefix = entity.countryPrefix;
        String v_countryLang = entity.countryLang;
        // The caller's countryId is passed as the key. BBCountryObject declares its id assignable,
        // so a non-zero value names the record to write, while 0 lets the store pick one. A null
        // name, prefix or language passes property id 0 and is not written.
        long __assignedId = collect313311(cursor, entity.countryId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                v_name != null ? __ID_name : 0, v_name, v_countryPrefix != null ? __ID_countryPrefix : 0, v_countryPrefix, v_countryLang != null ? __ID_countryLang : 0, v_countryLang,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.countryId = __assignedId;
        return __assignedId;
    }
}
