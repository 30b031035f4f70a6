/*
 * Turns a WishListObject into a run of native collect calls on the cursor handle and gets back its
 * stored id. put reads ten string fields and seven int fields and sends them in five calls,
 * flagged first, middle and complete. It then writes the returned id into wl_id, which getId reads
 * through the id getter shared with WishListProperties. Property ids come from WishListProperties,
 * so the two files must agree on them.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a WishListObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class WishListObjectCursor extends Cursor<WishListObject> {

    /**
     * Handed out by WishListProperties.getCursorFactory; the store calls it to wrap a native
     * cursor handle opened in a transaction.
     */
    static final class Factory implements CursorFactory<WishListObject> {
        @Override
        public Cursor<WishListObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new WishListObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The same getter that WishListProperties.getIdGetter returns, so this cursor and the store
     * read wl_id the same way.
     */
    private static final WishListProperties.WishListObjectIdGetter idGetter = WishListProperties.idGetter;

    /**
     * Property ids (the third Property argument, 2 to 18 here), read once when this class loads;
     * put sends them as slot keys.
     */
    private static final int __ID_biz_id = WishListProperties.bizId.id;
    private static final int __ID_mod_id = WishListProperties.modIdProperty.id;
    private static final int __ID_row_id = WishListProperties.rowIdProperty.id;
    private static final int __ID_level = WishListProperties.levelProperty.id;
    private static final int __ID_title = WishListProperties.titleProperty.id;
    private static final int __ID_img = WishListProperties.imgProperty.id;
    private static final int __ID_label = WishListProperties.labelProperty.id;
    private static final int __ID_reviewScore = WishListProperties.reviewScoreProperty.id;
    private static final int __ID_productPrice = WishListProperties.productPriceProperty.id;
    private static final int __ID_productOriginalPrice = WishListProperties.productOriginalPriceProperty.id;
    private static final int __ID_productNeedsShipping = WishListProperties.productNeedsShippingProperty.id;
    private static final int __ID_externalId = WishListProperties.externalIdProperty.id;
    private static final int __ID_externalType = WishListProperties.externalTypeProperty.id;
    private static final int __ID_hasExternalButton = WishListProperties.hasExternalButtonProperty.id;
    private static final int __ID_externalActionTitle = WishListProperties.externalActionTitleProperty.id;
    private static final int __ID_productCurrency = WishListProperties.productCurrencyProperty.id;
    private static final int __ID_modAllowReview = WishListProperties.modAllowReviewProperty.id;

    public WishListObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WishListProperties.entityInfo, boxStore);
    }

    @Override
    public final long getId(WishListObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(WishListObject entity) {
        // Each string is read once into a local, so the null test and the value sent come from the
        // same read.
        String v_title = entity.title;
        String v_img = entity.img;
        String v_label = entity.label;
        String v_reviewScore = entity.reviewScore;
        String v_productPrice = entity.productPrice;
        String v_productOriginalPrice = entity.productOriginalPrice;
        String v_externalId = entity.externalId;
        String v_externalType = entity.externalType;
        String v_externalActionTitle = entity.externalActionTitle;
        String v_productCurrency = entity.productCurrency;
        // PUT_FLAG_FIRST opens the record. A null string is sent with id 0, which leaves its slot
        // unused, so that property is not written.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_img != null ? __ID_img : 0, v_img, v_label != null ? __ID_label : 0, v_label, v_reviewScore != null ? __ID_reviewScore : 0, v_reviewScore);
        // Strings five to eight; flag 0 marks a middle call. Ten strings take three calls: 4 + 4 +
        // 2.
        collect400000(cursor, 0, 0, v_productPrice != null ? __ID_productPrice : 0, v_productPrice, v_productOriginalPrice != null ? __ID_productOriginalPrice : 0, v_productOriginalPrice, v_externalId != null ? __ID_externalId : 0, v_externalId, v_externalType != null ? __ID_externalType : 0, v_externalType);
        // The last two strings, then int slots for biz_id, mod_id and row_id. The null byte-array
        // slot, the six zeros before the ints and the trailing zeros are unused slots. Ints have
        // no null test, so they are always written.
        collect313311(cursor, 0, 0,
                v_externalActionTitle != null ? __ID_externalActionTitle : 0, v_externalActionTitle, v_productCurrency != null ? __ID_productCurrency : 0, v_productCurrency, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_biz_id, entity.biz_id, __ID_mod_id, entity.mod_id, __ID_row_id, entity.row_id,
                0, 0,
                0, 0);
        // Three more ints. Seven ints take three calls of up to three each: 3 + 3 + 1.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_level, entity.level, __ID_productNeedsShipping, entity.productNeedsShipping, __ID_hasExternalButton, entity.hasExternalButton,
                0, 0,
                0, 0);
        // Only this call carries wl_id and PUT_FLAG_COMPLETE, which ends the record. A wl_id of 0
        // makes the store assign a new id; any other value writes over the record with that id.
        long __assignedId = collect313311(cursor, entity.wl_id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_modAllowReview, entity.modAllowReview, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Written back so the object keeps its id and a later put updates the same record.
        entity.wl_id = __assignedId;
        return __assignedId;
    }
}
