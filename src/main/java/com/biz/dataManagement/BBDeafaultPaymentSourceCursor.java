/*
 * Stores a BBDeafaultPaymentSource in ObjectBox. The Factory wraps a native cursor handle, and put
 * makes two collect calls: the first is flagged first and sends the four strings, and the second
 * is flagged complete and sends the boolean and the id. The second call returns the stored id,
 * which put writes back into the object. Property ids and the id getter are read once from
 * BBDeafaultPaymentSourceInfo.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBDeafaultPaymentSource through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBDeafaultPaymentSourceCursor extends Cursor<BBDeafaultPaymentSource> {

    static final class Factory implements CursorFactory<BBDeafaultPaymentSource> {
        @Override
        public Cursor<BBDeafaultPaymentSource> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBDeafaultPaymentSourceCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBDeafaultPaymentSourceInfo.BBDeafaultPaymentSourceIdGetter idGetter = BBDeafaultPaymentSourceInfo.idGetter;

    private static final int __ID_last4Digits = BBDeafaultPaymentSourceInfo.last4DigitsProperty.id;
    private static final int __ID_type = BBDeafaultPaymentSourceInfo.typeProperty.id;
    private static final int __ID_vendor = BBDeafaultPaymentSourceInfo.vendorProperty.id;
    private static final int __ID_cardInnerID = BBDeafaultPaymentSourceInfo.cardInnerIDProperty.id;
    private static final int __ID_shouldUseThisCard = BBDeafaultPaymentSourceInfo.shouldUseThisCardProperty.id;

    public BBDeafaultPaymentSourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBDeafaultPaymentSourceInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBDeafaultPaymentSource entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBDeafaultPaymentSource entity) {
        String v_last4Digits = entity.last4Digits;
        String v_type = entity.type;
        String v_vendor = entity.vendor;
        String v_cardInnerID = entity.cardInnerID;
        // A null string is sent with property id 0, so its slot is skipped rather than written.
        // The key is 0 here because this call only opens the put.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_last4Digits != null ? __ID_last4Digits : 0, v_last4Digits, v_type != null ? __ID_type : 0, v_type, v_vendor != null ? __ID_vendor : 0, v_vendor, v_cardInnerID != null ? __ID_cardInnerID : 0, v_cardInnerID);
        // The boolean goes into the first int slot as 1 or 0, and every other slot carries id 0
        // and is ignored. A boxid of 0 makes the store assign a new id, which this call returns.
        long __assignedId = collect313311(cursor, entity.boxid, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_shouldUseThisCard, entity.shouldUseThisCard ? 1 : 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the id back lets a later put of the same object update its row instead of adding
        // a new one.
        entity.boxid = __assignedId;
        return __assignedId;
    }
}
