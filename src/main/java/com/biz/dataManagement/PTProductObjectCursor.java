/*
 * Turns a PTProductObject into a series of native collect calls that ObjectBox assembles into one
 * stored object. put first stores a connectedReward target if that relation needs one. It then
 * sends the 41 string fields four per call, then productType with the long, boolean and int
 * values, and finishes with the call that carries cart_id and the complete flag. The id returned
 * by that last call is written into cart_id, and only then is the entity attached and its parents
 * list applied. Property ids, the id getter and the factory that builds this cursor all come from
 * ProductColumns.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes a PTProductObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTProductObjectCursor extends Cursor<PTProductObject> {

    /**
     * ProductColumns hands this factory out from getCursorFactory, and createCursor wraps the
     * given transaction and native cursor handle in a new cursor.
     */
    static final class Factory implements CursorFactory<PTProductObject> {
        @Override
        public Cursor<PTProductObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTProductObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The same getter ProductColumns returns from getIdGetter, so getId here and ObjectBox read
     * the id from the same field, cart_id.
     */
    private static final ProductColumns.PTProductObjectIdGetter idGetter = ProductColumns.idGetter;

    /**
     * These are property ids, not ordinals, copied from ProductColumns; productName is ordinal 0
     * but id 2. Each collect call below pairs one of these ids with a value, so a wrong id would
     * store the value under another property.
     */
    private static final int __ID_productName = ProductColumns.productNameProperty.id;
    private static final int __ID_quantity = ProductColumns.quantityProperty.id;
    private static final int __ID_totalPrice = ProductColumns.totalPriceProperty.id;
    private static final int __ID_price = ProductColumns.priceProperty.id;
    private static final int __ID_originalPrice = ProductColumns.originalPriceProperty.id;
    private static final int __ID_item_id = ProductColumns.itemIdProperty.id;
    private static final int __ID_redeemCode = ProductColumns.redeemCodeProperty.id;
    private static final int __ID_item_type = ProductColumns.itemTypeProperty.id;
    /**
     * recordId's id comes from the field named productId, parentId's from cartId and rewardId's
     * from loyaltyId. The Property names in ProductColumns still match the entity fields read in
     * put.
     */
    private static final int __ID_recordId = ProductColumns.productId.id;
    private static final int __ID_productSKU = ProductColumns.productSKUProperty.id;
    private static final int __ID_variationValues = ProductColumns.variationValuesProperty.id;
    private static final int __ID_bizId = ProductColumns.bizId.id;
    private static final int __ID_productImageUrl = ProductColumns.productImageUrlProperty.id;
    private static final int __ID_needsShipment = ProductColumns.needsShipmentProperty.id;
    private static final int __ID_shortDescription = ProductColumns.shortDescriptionProperty.id;
    private static final int __ID_fulldescription = ProductColumns.fulldescriptionProperty.id;
    private static final int __ID_date = ProductColumns.dateProperty.id;
    private static final int __ID_timeLeft = ProductColumns.timeLeftProperty.id;
    private static final int __ID_hours = ProductColumns.hoursProperty.id;
    private static final int __ID_disclaimer = ProductColumns.disclaimerProperty.id;
    private static final int __ID_termsLink = ProductColumns.termsLinkProperty.id;
    private static final int __ID_redeemDate = ProductColumns.redeemDateProperty.id;
    private static final int __ID_isFeatured = ProductColumns.isFeaturedProperty.id;
    private static final int __ID_isVisible = ProductColumns.isVisibleProperty.id;
    private static final int __ID_hasDiscount = ProductColumns.hasDiscountProperty.id;
    private static final int __ID_discountType = ProductColumns.discountTypeProperty.id;
    private static final int __ID_discountAmount = ProductColumns.discountAmountProperty.id;
    private static final int __ID_weight = ProductColumns.weightProperty.id;
    private static final int __ID_variants = ProductColumns.variantsProperty.id;
    private static final int __ID_categoriesCount = ProductColumns.categoriesCountProperty.id;
    private static final int __ID_curency = ProductColumns.curencyProperty.id;
    private static final int __ID_weight_units = ProductColumns.weightUnitsProperty.id;
    private static final int __ID_currency_symbol = ProductColumns.currencySymbolProperty.id;
    private static final int __ID_tax_rate = ProductColumns.taxRateProperty.id;
    private static final int __ID_connected_to_cat = ProductColumns.connectedToCatProperty.id;
    private static final int __ID_vat = ProductColumns.vatProperty.id;
    private static final int __ID_couponClaimed = ProductColumns.couponClaimedProperty.id;
    private static final int __ID_couponType = ProductColumns.couponTypeProperty.id;
    private static final int __ID_enddate = ProductColumns.enddateProperty.id;
    private static final int __ID_parentId = ProductColumns.cartId.id;
    private static final int __ID_originalCartPrice = ProductColumns.originalCartPriceProperty.id;
    private static final int __ID_rewardId = ProductColumns.loyaltyId.id;
    private static final int __ID_usedRewardQty = ProductColumns.usedRewardQtyProperty.id;
    private static final int __ID_multiUseItemType = ProductColumns.multiUseItemTypeProperty.id;
    private static final int __ID_multiUseItemId = ProductColumns.multiUseItemIdProperty.id;
    private static final int __ID_cartType = ProductColumns.cartTypeProperty.id;
    private static final int __ID_productType = ProductColumns.productTypeProperty.id;
    /**
     * Id 48, the connectedRewardId property, whose value put takes from
     * connectedReward.getTargetId() rather than from a plain field.
     */
    private static final int __ID_connectedRewardId = ProductColumns.loyaltyRelationId.id;

    /**
     * Passes ProductColumns.entityInfo to the base cursor so it has this entity's property list.
     */
    public PTProductObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProductColumns.entityInfo, boxStore);
    }

    /**
     * Delegates to idGetter, which reads cart_id.
     */
    @Override
    public final long getId(PTProductObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Returns the id the store assigned or kept, which is also left in cart_id. Call order
     * matters: only the first collect carries PUT_FLAG_FIRST, the middle calls pass 0 as both key
     * and flags, and only the last passes the key and PUT_FLAG_COMPLETE and yields the id.
     */
    @Override
    public final long put(PTProductObject entity) {
        // Each string is read once into a local and then used for both its null test and its
        // value.
        String v_productName = entity.productName;
        String v_quantity = entity.quantity;
        String v_totalPrice = entity.totalPrice;
        String v_price = entity.price;
        String v_originalPrice = entity.originalPrice;
        String v_item_id = entity.item_id;
        String v_redeemCode = entity.redeemCode;
        String v_item_type = entity.item_type;
        String v_recordId = entity.recordId;
        String v_productSKU = entity.productSKU;
        String v_variationValues = entity.variationValues;
        String v_bizId = entity.bizId;
        String v_productImageUrl = entity.productImageUrl;
        String v_needsShipment = entity.needsShipment;
        String v_shortDescription = entity.shortDescription;
        String v_fulldescription = entity.fulldescription;
        String v_date = entity.date;
        String v_timeLeft = entity.timeLeft;
        String v_hours = entity.hours;
        String v_disclaimer = entity.disclaimer;
        String v_termsLink = entity.termsLink;
        String v_redeemDate = entity.redeemDate;
        String v_discountType = entity.discountType;
        String v_discountAmount = entity.discountAmount;
        String v_weight = entity.weight;
        String v_variants = entity.variants;
        String v_categoriesCount = entity.categoriesCount;
        String v_curency = entity.curency;
        String v_weight_units = entity.weight_units;
        String v_currency_symbol = entity.currency_symbol;
        String v_tax_rate = entity.tax_rate;
        String v_vat = entity.vat;
        String v_couponClaimed = entity.couponClaimed;
        String v_couponType = entity.couponType;
        String v_enddate = entity.enddate;
        String v_parentId = entity.parentId;
        String v_originalCartPrice = entity.originalCartPrice;
        String v_multiUseItemType = entity.multiUseItemType;
        String v_multiUseItemId = entity.multiUseItemId;
        String v_cartType = entity.cartType;
        String v_productType = entity.productType;
        // When internalRequiresPutTarget reports that the target must be stored first,
        // internalPutTarget stores it through a PTLoyaltyObject cursor, so the target id read in
        // the collect313311 call below is set. The finally block closes that cursor even if the
        // put throws.
        ToOne<PTLoyaltyObject> connectedRewardToOne = entity.connectedReward;
        if (connectedRewardToOne != null && connectedRewardToOne.internalRequiresPutTarget()) {
            Cursor<PTLoyaltyObject> targetCursor = getRelationTargetCursor(PTLoyaltyObject.class);
            try {
                connectedRewardToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Each collect400000 takes four string slots, and a slot whose id is 0 is skipped, so a
        // null string is left out. For example, a null quantity sends 0 and null in the second
        // slot. Only this call carries PUT_FLAG_FIRST.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_productName != null ? __ID_productName : 0, v_productName, v_quantity != null ? __ID_quantity : 0, v_quantity, v_totalPrice != null ? __ID_totalPrice : 0, v_totalPrice, v_price != null ? __ID_price : 0, v_price);
        // Each of the nine calls from here on adds the next four strings, giving 40 across the ten
        // calls; the 41st, productType, goes into the collect313311 call.
        collect400000(cursor, 0, 0, v_originalPrice != null ? __ID_originalPrice : 0, v_originalPrice, v_item_id != null ? __ID_item_id : 0, v_item_id, v_redeemCode != null ? __ID_redeemCode : 0, v_redeemCode, v_item_type != null ? __ID_item_type : 0, v_item_type);
        collect400000(cursor, 0, 0, v_recordId != null ? __ID_recordId : 0, v_recordId, v_productSKU != null ? __ID_productSKU : 0, v_productSKU, v_variationValues != null ? __ID_variationValues : 0, v_variationValues, v_bizId != null ? __ID_bizId : 0, v_bizId);
        collect400000(cursor, 0, 0, v_productImageUrl != null ? __ID_productImageUrl : 0, v_productImageUrl, v_needsShipment != null ? __ID_needsShipment : 0, v_needsShipment, v_shortDescription != null ? __ID_shortDescription : 0, v_shortDescription, v_fulldescription != null ? __ID_fulldescription : 0, v_fulldescription);
        collect400000(cursor, 0, 0, v_date != null ? __ID_date : 0, v_date, v_timeLeft != null ? __ID_timeLeft : 0, v_timeLeft, v_hours != null ? __ID_hours : 0, v_hours, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer);
        collect400000(cursor, 0, 0, v_termsLink != null ? __ID_termsLink : 0, v_termsLink, v_redeemDate != null ? __ID_redeemDate : 0, v_redeemDate, v_discountType != null ? __ID_discountType : 0, v_discountType, v_discountAmount != null ? __ID_discountAmount : 0, v_discountAmount);
        collect400000(cursor, 0, 0, v_weight != null ? __ID_weight : 0, v_weight, v_variants != null ? __ID_variants : 0, v_variants, v_categoriesCount != null ? __ID_categoriesCount : 0, v_categoriesCount, v_curency != null ? __ID_curency : 0, v_curency);
        collect400000(cursor, 0, 0, v_weight_units != null ? __ID_weight_units : 0, v_weight_units, v_currency_symbol != null ? __ID_currency_symbol : 0, v_currency_symbol, v_tax_rate != null ? __ID_tax_rate : 0, v_tax_rate, v_vat != null ? __ID_vat : 0, v_vat);
        collect400000(cursor, 0, 0, v_couponClaimed != null ? __ID_couponClaimed : 0, v_couponClaimed, v_couponType != null ? __ID_couponType : 0, v_couponType, v_enddate != null ? __ID_enddate : 0, v_enddate, v_parentId != null ? __ID_parentId : 0, v_parentId);
        collect400000(cursor, 0, 0, v_originalCartPrice != null ? __ID_originalCartPrice : 0, v_originalCartPrice, v_multiUseItemType != null ? __ID_multiUseItemType : 0, v_multiUseItemType, v_multiUseItemId != null ? __ID_multiUseItemId : 0, v_multiUseItemId, v_cartType != null ? __ID_cartType : 0, v_cartType);
        // The slots here are three strings, one byte array, three longs, three ints and two
        // further numeric slots, and this call uses only the first string, two longs and all three
        // ints. rewardId and the connectedReward target id are always sent because their ids are
        // constants. The booleans go as ints, so isFeatured true is sent as 1 and false as 0.
        collect313311(cursor, 0, 0,
                v_productType != null ? __ID_productType : 0, v_productType, 0, null, 0, null,
                0, null,
                __ID_rewardId, entity.rewardId, __ID_connectedRewardId, entity.connectedReward.getTargetId(), 0, 0,
                __ID_isFeatured, entity.isFeatured ? 1 : 0, __ID_isVisible, entity.isVisible ? 1 : 0, __ID_hasDiscount, entity.hasDiscount ? 1 : 0,
                0, 0,
                0, 0);
        // The closing call uses entity.cart_id as the key with PUT_FLAG_COMPLETE. When cart_id is
        // 0 the store assigns a new id; otherwise the object with that id is replaced.
        // connected_to_cat (as 1 or 0) and usedRewardQty fill the int slots.
        long __assignedId = collect313311(cursor, entity.cart_id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_connected_to_cat, entity.connected_to_cat ? 1 : 0, __ID_usedRewardQty, entity.usedRewardQty, 0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a later put of the same object updates it rather than adding
        // another. It also gives the to-many step below the id it links with.
        entity.cart_id = __assignedId;
        // The entity receives this cursor's store before its parents list is applied.
        attachEntity(entity);
        // Applies pending changes in the parents list for BBProductToReward. This step runs after
        // the id is written back because those links refer to this entity's id.
        checkApplyToManyToDb(entity.parents, BBProductToReward.class);
        return __assignedId;
    }

    /**
     * Sets the entity's __boxStore field to the store this cursor was created with.
     */
    private void attachEntity(PTProductObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
