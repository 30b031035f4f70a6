/*
 * Turns one PTOrderObject into a stored ObjectBox record by reading its 53 string fields and one
 * boolean and passing them to the native store through a fixed sequence of collect calls on one
 * cursor handle. put opens the record with PUT_FLAG_FIRST and sends 52 strings in thirteen
 * four-string calls. It then closes with a collect313311 call under PUT_FLAG_COMPLETE, which
 * carries the entity's boxId, the ip string and the isPaymentRequest flag. The id the store
 * returns is written back into the entity, the entity is bound to the cursor's store, and only
 * then is its products ToMany applied. Property ids are read once from OrderFields into static
 * fields and reused by every put.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTOrderObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTOrderObjectCursor extends Cursor<PTOrderObject> {

    /**
     * Lets the ObjectBox runtime build a cursor of this type for a given transaction and native
     * cursor handle; it keeps no state of its own.
     */
    static final class Factory implements CursorFactory<PTOrderObject> {
        @Override
        public Cursor<PTOrderObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTOrderObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Static, so every cursor instance shares it; getId goes through it rather than reading the
     * entity's id field directly.
     */
    private static final OrderFields.PTOrderObjectIdGetter idGetter = OrderFields.idGetter;

    /**
     * Each __ID_ constant caches the numeric property id that the native collect calls use to tell
     * which column a value belongs to; they are read when this class loads, which also loads
     * OrderFields.
     */
    private static final int __ID_orderID = OrderFields.orderIDProperty.id;
    private static final int __ID_bizid = OrderFields.bizId.id;
    private static final int __ID_orderServerID = OrderFields.orderServerIDProperty.id;
    private static final int __ID_orderLongID = OrderFields.orderLongIDProperty.id;
    private static final int __ID_orderDate = OrderFields.orderDateProperty.id;
    private static final int __ID_orderDueDate = OrderFields.orderDueDateProperty.id;
    private static final int __ID_orderStatus = OrderFields.orderStatusProperty.id;
    private static final int __ID_orderStatusName = OrderFields.orderStatusNameProperty.id;
    private static final int __ID_orderTitle = OrderFields.orderTitleProperty.id;
    private static final int __ID_orderType = OrderFields.orderTypeProperty.id;
    private static final int __ID_lastStatusDate = OrderFields.lastStatusDateProperty.id;
    private static final int __ID_SubTotal = OrderFields.subTotalProperty.id;
    private static final int __ID_vat = OrderFields.vatProperty.id;
    private static final int __ID_Total = OrderFields.totalProperty.id;
    private static final int __ID_Currency = OrderFields.currencyProperty.id;
    private static final int __ID_paymentMethodType = OrderFields.paymentMethodTypeProperty.id;
    private static final int __ID_paymentMethodToken = OrderFields.paymentMethodTokenProperty.id;
    private static final int __ID_paymentToken = OrderFields.paymentTokenProperty.id;
    private static final int __ID_cvv = OrderFields.cvvProperty.id;
    private static final int __ID_paymentMethodLast4Digits = OrderFields.paymentMethodLast4DigitsProperty.id;
    private static final int __ID_paymentStatus = OrderFields.paymentStatusProperty.id;
    private static final int __ID_paymentStatusId = OrderFields.paymentStatusIdProperty.id;
    private static final int __ID_CustOrBizId = OrderFields.custOrBizIdProperty.id;
    private static final int __ID_CustName = OrderFields.custNameProperty.id;
    private static final int __ID_CustEmail = OrderFields.custEmailProperty.id;
    private static final int __ID_CustPhone = OrderFields.custPhoneProperty.id;
    private static final int __ID_ShipName = OrderFields.shipNameProperty.id;
    private static final int __ID_ShipAddress1 = OrderFields.shipAddress1Property.id;
    private static final int __ID_ShipAddress2 = OrderFields.shipAddress2Property.id;
    private static final int __ID_ShipCity = OrderFields.shipCityProperty.id;
    private static final int __ID_ShipZip = OrderFields.shipZipProperty.id;
    private static final int __ID_ShipState = OrderFields.shipStateProperty.id;
    private static final int __ID_ShipCountry = OrderFields.shipCountryProperty.id;
    private static final int __ID_ShipPhone = OrderFields.shipPhoneProperty.id;
    private static final int __ID_comments = OrderFields.commentsProperty.id;
    private static final int __ID_shippingPrice = OrderFields.shippingPriceProperty.id;
    private static final int __ID_ShippingTypeID = OrderFields.shippingTypeIDProperty.id;
    private static final int __ID_ShippingTypeName = OrderFields.shippingTypeNameProperty.id;
    private static final int __ID_ShippingTypeDays = OrderFields.shippingTypeDaysProperty.id;
    private static final int __ID_productsAsString = OrderFields.productsAsStringProperty.id;
    private static final int __ID_additionalDetails = OrderFields.additionalDetailsProperty.id;
    private static final int __ID_invoiceID = OrderFields.invoiceIDProperty.id;
    private static final int __ID_invoiceAditionalData = OrderFields.invoiceAditionalDataProperty.id;
    private static final int __ID_processorReferenceId = OrderFields.processorReferenceIdProperty.id;
    private static final int __ID_captureCode = OrderFields.captureCodeProperty.id;
    private static final int __ID_reconciliationId = OrderFields.reconciliationIdProperty.id;
    private static final int __ID_memberShipDiscountAmount = OrderFields.memberShipDiscountAmountProperty.id;
    private static final int __ID_cartBenefitRedeemCode = OrderFields.cartBenefitRedeemCodeProperty.id;
    private static final int __ID_cartBenefitDiscount = OrderFields.cartBenefitDiscountProperty.id;
    private static final int __ID_cartBenefitName = OrderFields.cartBenefitNameProperty.id;
    private static final int __ID_cartBenefitValue = OrderFields.cartBenefitValueProperty.id;
    private static final int __ID_cartBenefitType = OrderFields.cartBenefitTypeProperty.id;
    /**
     * This id comes from OrderFields.completed, so the entity's isPaymentRequest boolean is
     * written under that property.
     */
    private static final int __ID_isPaymentRequest = OrderFields.completed.id;
    private static final int __ID_ip = OrderFields.ipProperty.id;

    /**
     * Hands the native handle, the entity description from OrderFields and the store to the
     * ObjectBox base cursor; the store passed here is the boxStoreForEntities that attachEntity
     * later copies into each written order.
     */
    public PTOrderObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrderFields.entityInfo, boxStore);
    }

    /**
     * Returns the entity's id through the shared idGetter.
     */
    @Override
    public final long getId(PTOrderObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Returns the id the record ends up with: for an entity whose boxId is 0 the store assigns a
     * new id, following ObjectBox's rule for new objects, otherwise the existing id is kept.
     */
    @Override
    public final long put(PTOrderObject entity) {
        // Every field is copied into a local first, so each value is read once for both its null
        // check and the slot it fills.
        String v_orderID = entity.orderID;
        String v_bizid = entity.bizid;
        String v_orderServerID = entity.orderServerID;
        String v_orderLongID = entity.orderLongID;
        String v_orderDate = entity.orderDate;
        String v_orderDueDate = entity.orderDueDate;
        String v_orderStatus = entity.orderStatus;
        String v_orderStatusName = entity.orderStatusName;
        String v_orderTitle = entity.orderTitle;
        String v_orderType = entity.orderType;
        String v_lastStatusDate = entity.lastStatusDate;
        String v_SubTotal = entity.SubTotal;
        String v_vat = entity.vat;
        String v_Total = entity.Total;
        String v_Currency = entity.Currency;
        String v_paymentMethodType = entity.paymentMethodType;
        String v_paymentMethodToken = entity.paymentMethodToken;
        String v_paymentToken = entity.paymentToken;
        String v_cvv = entity.cvv;
        String v_paymentMethodLast4Digits = entity.paymentMethodLast4Digits;
        String v_paymentStatus = entity.paymentStatus;
        String v_paymentStatusId = entity.paymentStatusId;
        String v_CustOrBizId = entity.CustOrBizId;
        String v_CustName = entity.CustName;
        String v_CustEmail = entity.CustEmail;
        String v_CustPhone = entity.CustPhone;
        String v_ShipName = entity.ShipName;
        String v_ShipAddress1 = entity.ShipAddress1;
        String v_ShipAddress2 = entity.ShipAddress2;
        String v_ShipCity = entity.ShipCity;
        String v_ShipZip = entity.ShipZip;
        String v_ShipState = entity.ShipState;
        String v_ShipCountry = entity.ShipCountry;
        String v_ShipPhone = entity.ShipPhone;
        String v_comments = entity.comments;
        String v_shippingPrice = entity.shippingPrice;
        String v_ShippingTypeID = entity.ShippingTypeID;
        String v_ShippingTypeName = entity.ShippingTypeName;
        String v_ShippingTypeDays = entity.ShippingTypeDays;
        String v_productsAsString = entity.productsAsString;
        String v_additionalDetails = entity.additionalDetails;
        String v_invoiceID = entity.invoiceID;
        String v_invoiceAditionalData = entity.invoiceAditionalData;
        String v_processorReferenceId = entity.processorReferenceId;
        String v_captureCode = entity.captureCode;
        String v_reconciliationId = entity.reconciliationId;
        String v_memberShipDiscountAmount = entity.memberShipDiscountAmount;
        String v_cartBenefitRedeemCode = entity.cartBenefitRedeemCode;
        String v_cartBenefitDiscount = entity.cartBenefitDiscount;
        String v_cartBenefitName = entity.cartBenefitName;
        String v_cartBenefitValue = entity.cartBenefitValue;
        String v_cartBenefitType = entity.cartBenefitType;
        String v_ip = entity.ip;
        // Starts the record: PUT_FLAG_FIRST tells the native side that a new put begins, and key 0
        // is passed because the id only matters on the completing call. Each string slot gets its
        // property id only when the value is non-null; a null value sends id 0, so that slot
        // writes nothing.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_orderID != null ? __ID_orderID : 0, v_orderID, v_bizid != null ? __ID_bizid : 0, v_bizid, v_orderServerID != null ? __ID_orderServerID : 0, v_orderServerID, v_orderLongID != null ? __ID_orderLongID : 0, v_orderLongID);
        // Middle batches use flag 0 and must stay between the FIRST and COMPLETE calls. Worked
        // count: 13 calls of 4 strings cover the 52 fields from orderID to cartBenefitType, and ip
        // is the 53rd.
        collect400000(cursor, 0, 0, v_orderDate != null ? __ID_orderDate : 0, v_orderDate, v_orderDueDate != null ? __ID_orderDueDate : 0, v_orderDueDate, v_orderStatus != null ? __ID_orderStatus : 0, v_orderStatus, v_orderStatusName != null ? __ID_orderStatusName : 0, v_orderStatusName);
        collect400000(cursor, 0, 0, v_orderTitle != null ? __ID_orderTitle : 0, v_orderTitle, v_orderType != null ? __ID_orderType : 0, v_orderType, v_lastStatusDate != null ? __ID_lastStatusDate : 0, v_lastStatusDate, v_SubTotal != null ? __ID_SubTotal : 0, v_SubTotal);
        collect400000(cursor, 0, 0, v_vat != null ? __ID_vat : 0, v_vat, v_Total != null ? __ID_Total : 0, v_Total, v_Currency != null ? __ID_Currency : 0, v_Currency, v_paymentMethodType != null ? __ID_paymentMethodType : 0, v_paymentMethodType);
        collect400000(cursor, 0, 0, v_paymentMethodToken != null ? __ID_paymentMethodToken : 0, v_paymentMethodToken, v_paymentToken != null ? __ID_paymentToken : 0, v_paymentToken, v_cvv != null ? __ID_cvv : 0, v_cvv, v_paymentMethodLast4Digits != null ? __ID_paymentMethodLast4Digits : 0, v_paymentMethodLast4Digits);
        collect400000(cursor, 0, 0, v_paymentStatus != null ? __ID_paymentStatus : 0, v_paymentStatus, v_paymentStatusId != null ? __ID_paymentStatusId : 0, v_paymentStatusId, v_CustOrBizId != null ? __ID_CustOrBizId : 0, v_CustOrBizId, v_CustName != null ? __ID_CustName : 0, v_CustName);
        collect400000(cursor, 0, 0, v_CustEmail != null ? __ID_CustEmail : 0, v_CustEmail, v_CustPhone != null ? __ID_CustPhone : 0, v_CustPhone, v_ShipName != null ? __ID_ShipName : 0, v_ShipName, v_ShipAddress1 != null ? __ID_ShipAddress1 : 0, v_ShipAddress1);
        collect400000(cursor, 0, 0, v_ShipAddress2 != null ? __ID_ShipAddress2 : 0, v_ShipAddress2, v_ShipCity != null ? __ID_ShipCity : 0, v_ShipCity, v_ShipZip != null ? __ID_ShipZip : 0, v_ShipZip, v_ShipState != null ? __ID_ShipState : 0, v_ShipState);
        collect400000(cursor, 0, 0, v_ShipCountry != null ? __ID_ShipCountry : 0, v_ShipCountry, v_ShipPhone != null ? __ID_ShipPhone : 0, v_ShipPhone, v_comments != null ? __ID_comments : 0, v_comments, v_shippingPrice != null ? __ID_shippingPrice : 0, v_shippingPrice);
        collect400000(cursor, 0, 0, v_ShippingTypeID != null ? __ID_ShippingTypeID : 0, v_ShippingTypeID, v_ShippingTypeName != null ? __ID_ShippingTypeName : 0, v_ShippingTypeName, v_ShippingTypeDays != null ? __ID_ShippingTypeDays : 0, v_ShippingTypeDays, v_productsAsString != null ? __ID_productsAsString : 0, v_productsAsString);
        collect400000(cursor, 0, 0, v_additionalDetails != null ? __ID_additionalDetails : 0, v_additionalDetails, v_invoiceID != null ? __ID_invoiceID : 0, v_invoiceID, v_invoiceAditionalData != null ? __ID_invoiceAditionalData : 0, v_invoiceAditionalData, v_processorReferenceId != null ? __ID_processorReferenceId : 0, v_processorReferenceId);
        collect400000(cursor, 0, 0, v_captureCode != null ? __ID_captureCode : 0, v_captureCode, v_reconciliationId != null ? __ID_reconciliationId : 0, v_reconciliationId, v_memberShipDiscountAmount != null ? __ID_memberShipDiscountAmount : 0, v_memberShipDiscountAmount, v_cartBenefitRedeemCode != null ? __ID_cartBenefitRedeemCode : 0, v_cartBenefitRedeemCode);
        collect400000(cursor, 0, 0, v_cartBenefitDiscount != null ? __ID_cartBenefitDiscount : 0, v_cartBenefitDiscount, v_cartBenefitName != null ? __ID_cartBenefitName : 0, v_cartBenefitName, v_cartBenefitValue != null ? __ID_cartBenefitValue : 0, v_cartBenefitValue, v_cartBenefitType != null ? __ID_cartBenefitType : 0, v_cartBenefitType);
        // Completes the put with the entity's current boxId as key. This call has three string
        // slots, one byte-array slot, three long, three int, one float and one double slot. Only
        // the first string (ip) and the first int are used; all other slots send id 0, so a new
        // string field can take one of the two free string slots here. isPaymentRequest goes in as
        // 1 for true and 0 for false, and it is always written because its id is never zeroed.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                v_ip != null ? __ID_ip : 0, v_ip, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_isPaymentRequest, entity.isPaymentRequest ? 1 : 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writes the assigned id back so a later put of the same object updates this record
        // instead of adding a new one.
        entity.boxId = __assignedId;
        // Must come before the relation step below, so the entity carries its store when its
        // products are handled.
        attachEntity(entity);
        // Runs after the id has been set, because the products relation links rows by the owning
        // order's id; pending changes held in that ToMany are applied here.
        checkApplyToManyToDb(entity.products, PTProductObject.class);
        return __assignedId;
    }

    /**
     * Copies the cursor's store into the entity's __boxStore field and changes nothing else on the
     * entity.
     */
    private void attachEntity(PTOrderObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
