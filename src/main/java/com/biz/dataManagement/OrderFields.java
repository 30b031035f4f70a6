/*
 * Describes the PTOrderObject entity to ObjectBox under a class name that differs from the
 * entity's. It registers fifty-five properties covering order identity, status, money amounts,
 * payment, customer, shipping, invoice and cart-benefit data. It also declares a to-many relation
 * to PTProductObject, returns the entity names and id, and supplies an id getter reading boxId and
 * the PTOrderObjectCursor factory. Static fields initialize in declaration order, so entityInfo
 * exists before each Property, the properties before allProperties, and entityInfo before
 * productsRelation. Every property except boxId and isPaymentRequest is a String, amounts
 * included.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import java.util.List;
import io.objectbox.relation.RelationInfo;

/** ObjectBox entity info for {@link PTOrderObject}: its properties and relations. */
public final class OrderFields implements EntityInfo<PTOrderObject> {

    public static final Class<PTOrderObject> entityClass = PTOrderObject.class;

    public static final CursorFactory<PTOrderObject> cursorFactory = new PTOrderObjectCursor.Factory();

    /**
     * Returned by getIdGetter; it reads the boxId field with no lookup.
     */
    static final PTOrderObjectIdGetter idGetter = new PTOrderObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final OrderFields entityInfo = new OrderFields();

    /**
     * The key property, with ordinal 0 and id 1. The trailing true and name mark it as the id and
     * set its stored name.
     */
    public static final Property<PTOrderObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    /**
     * Ordinals 1 to 52 all follow the rule id equals ordinal plus one, so orderID is ordinal 1 and
     * id 2, and cartBenefitType is ordinal 52 and id 53. The last two properties break that rule.
     */
    public static final Property<PTOrderObject> orderIDProperty = new Property<>(entityInfo, 1, 2, String.class, "orderID");
    /**
     * The constant is named bizId but registers the lowercase property name bizid, and the name
     * string is used exactly as written.
     */
    public static final Property<PTOrderObject> bizId = new Property<>(entityInfo, 2, 3, String.class, "bizid");
    public static final Property<PTOrderObject> orderServerIDProperty = new Property<>(entityInfo, 3, 4, String.class, "orderServerID");
    public static final Property<PTOrderObject> orderLongIDProperty = new Property<>(entityInfo, 4, 5, String.class, "orderLongID");
    /**
     * Dates such as orderDate, orderDueDate and lastStatusDate are Strings too. Ordering by them
     * in a query therefore sorts text, which matches date order only when every value uses the
     * same fixed-width format.
     */
    public static final Property<PTOrderObject> orderDateProperty = new Property<>(entityInfo, 5, 6, String.class, "orderDate");
    public static final Property<PTOrderObject> orderDueDateProperty = new Property<>(entityInfo, 6, 7, String.class, "orderDueDate");
    public static final Property<PTOrderObject> orderStatusProperty = new Property<>(entityInfo, 7, 8, String.class, "orderStatus");
    public static final Property<PTOrderObject> orderStatusNameProperty = new Property<>(entityInfo, 8, 9, String.class, "orderStatusName");
    public static final Property<PTOrderObject> orderTitleProperty = new Property<>(entityInfo, 9, 10, String.class, "orderTitle");
    public static final Property<PTOrderObject> orderTypeProperty = new Property<>(entityInfo, 10, 11, String.class, "orderType");
    public static final Property<PTOrderObject> lastStatusDateProperty = new Property<>(entityInfo, 11, 12, String.class, "lastStatusDate");
    /**
     * Amounts such as SubTotal, vat, Total and shippingPrice are String properties, so the store
     * keeps them as text and queries on them compare text, not numbers. Several names start with a
     * capital letter, as SubTotal and Total do here.
     */
    public static final Property<PTOrderObject> subTotalProperty = new Property<>(entityInfo, 12, 13, String.class, "SubTotal");
    public static final Property<PTOrderObject> vatProperty = new Property<>(entityInfo, 13, 14, String.class, "vat");
    public static final Property<PTOrderObject> totalProperty = new Property<>(entityInfo, 14, 15, String.class, "Total");
    public static final Property<PTOrderObject> currencyProperty = new Property<>(entityInfo, 15, 16, String.class, "Currency");
    public static final Property<PTOrderObject> paymentMethodTypeProperty = new Property<>(entityInfo, 16, 17, String.class, "paymentMethodType");
    public static final Property<PTOrderObject> paymentMethodTokenProperty = new Property<>(entityInfo, 17, 18, String.class, "paymentMethodToken");
    public static final Property<PTOrderObject> paymentTokenProperty = new Property<>(entityInfo, 18, 19, String.class, "paymentToken");
    public static final Property<PTOrderObject> cvvProperty = new Property<>(entityInfo, 19, 20, String.class, "cvv");
    public static final Property<PTOrderObject> paymentMethodLast4DigitsProperty = new Property<>(entityInfo, 20, 21, String.class, "paymentMethodLast4Digits");
    /**
     * paymentStatus and paymentStatusId, like orderStatus and orderStatusName, are separate String
     * properties, and nothing in this descriptor ties a status name to its id.
     */
    public static final Property<PTOrderObject> paymentStatusProperty = new Property<>(entityInfo, 21, 22, String.class, "paymentStatus");
    public static final Property<PTOrderObject> paymentStatusIdProperty = new Property<>(entityInfo, 22, 23, String.class, "paymentStatusId");
    /**
     * Customer fields are ordinals 23 to 26 and shipping fields are ordinals 27 to 34, each with
     * an id one higher.
     */
    public static final Property<PTOrderObject> custOrBizIdProperty = new Property<>(entityInfo, 23, 24, String.class, "CustOrBizId");
    public static final Property<PTOrderObject> custNameProperty = new Property<>(entityInfo, 24, 25, String.class, "CustName");
    public static final Property<PTOrderObject> custEmailProperty = new Property<>(entityInfo, 25, 26, String.class, "CustEmail");
    public static final Property<PTOrderObject> custPhoneProperty = new Property<>(entityInfo, 26, 27, String.class, "CustPhone");
    public static final Property<PTOrderObject> shipNameProperty = new Property<>(entityInfo, 27, 28, String.class, "ShipName");
    public static final Property<PTOrderObject> shipAddress1Property = new Property<>(entityInfo, 28, 29, String.class, "ShipAddress1");
    public static final Property<PTOrderObject> shipAddress2Property = new Property<>(entityInfo, 29, 30, String.class, "ShipAddress2");
    public static final Property<PTOrderObject> shipCityProperty = new Property<>(entityInfo, 30, 31, String.class, "ShipCity");
    public static final Property<PTOrderObject> shipZipProperty = new Property<>(entityInfo, 31, 32, String.class, "ShipZip");
    public static final Property<PTOrderObject> shipStateProperty = new Property<>(entityInfo, 32, 33, String.class, "ShipState");
    public static final Property<PTOrderObject> shipCountryProperty = new Property<>(entityInfo, 33, 34, String.class, "ShipCountry");
    public static final Property<PTOrderObject> shipPhoneProperty = new Property<>(entityInfo, 34, 35, String.class, "ShipPhone");
    public static final Property<PTOrderObject> commentsProperty = new Property<>(entityInfo, 35, 36, String.class, "comments");
    public static final Property<PTOrderObject> shippingPriceProperty = new Property<>(entityInfo, 36, 37, String.class, "shippingPrice");
    public static final Property<PTOrderObject> shippingTypeIDProperty = new Property<>(entityInfo, 37, 38, String.class, "ShippingTypeID");
    public static final Property<PTOrderObject> shippingTypeNameProperty = new Property<>(entityInfo, 38, 39, String.class, "ShippingTypeName");
    public static final Property<PTOrderObject> shippingTypeDaysProperty = new Property<>(entityInfo, 39, 40, String.class, "ShippingTypeDays");
    /**
     * productsAsString is a String property of its own, separate from productsRelation below,
     * which links stored PTProductObject rows.
     */
    public static final Property<PTOrderObject> productsAsStringProperty = new Property<>(entityInfo, 40, 41, String.class, "productsAsString");
    public static final Property<PTOrderObject> additionalDetailsProperty = new Property<>(entityInfo, 41, 42, String.class, "additionalDetails");
    public static final Property<PTOrderObject> invoiceIDProperty = new Property<>(entityInfo, 42, 43, String.class, "invoiceID");
    public static final Property<PTOrderObject> invoiceAditionalDataProperty = new Property<>(entityInfo, 43, 44, String.class, "invoiceAditionalData");
    public static final Property<PTOrderObject> processorReferenceIdProperty = new Property<>(entityInfo, 44, 45, String.class, "processorReferenceId");
    public static final Property<PTOrderObject> captureCodeProperty = new Property<>(entityInfo, 45, 46, String.class, "captureCode");
    public static final Property<PTOrderObject> reconciliationIdProperty = new Property<>(entityInfo, 46, 47, String.class, "reconciliationId");
    public static final Property<PTOrderObject> memberShipDiscountAmountProperty = new Property<>(entityInfo, 47, 48, String.class, "memberShipDiscountAmount");
    public static final Property<PTOrderObject> cartBenefitRedeemCodeProperty = new Property<>(entityInfo, 48, 49, String.class, "cartBenefitRedeemCode");
    public static final Property<PTOrderObject> cartBenefitDiscountProperty = new Property<>(entityInfo, 49, 50, String.class, "cartBenefitDiscount");
    public static final Property<PTOrderObject> cartBenefitNameProperty = new Property<>(entityInfo, 50, 51, String.class, "cartBenefitName");
    public static final Property<PTOrderObject> cartBenefitValueProperty = new Property<>(entityInfo, 51, 52, String.class, "cartBenefitValue");
    public static final Property<PTOrderObject> cartBenefitTypeProperty = new Property<>(entityInfo, 52, 53, String.class, "cartBenefitType");
    /**
     * Ordinal 53 carries id 55 and registers the name isPaymentRequest under the constant name
     * completed; it is the only boolean property.
     */
    public static final Property<PTOrderObject> completed = new Property<>(entityInfo, 53, 55, boolean.class, "isPaymentRequest");
    /**
     * Ordinal 54 carries id 54, so the last two ids run in reverse of their ordinals. Indexing
     * allProperties by id would fail for id 55, because the array has 55 entries with the highest
     * index 54; only the ordinal works as an index.
     */
    public static final Property<PTOrderObject> ipProperty = new Property<>(entityInfo, 54, 54, String.class, "ip");

    /**
     * Holds each constant at the index equal to its ordinal, so completed sits at 53 and
     * ipProperty at 54, the last of 55 entries.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTOrderObject>[] allProperties = new Property[]{
            boxIdProperty,
            orderIDProperty,
            bizId,
            orderServerIDProperty,
            orderLongIDProperty,
            orderDateProperty,
            orderDueDateProperty,
            orderStatusProperty,
            orderStatusNameProperty,
            orderTitleProperty,
            orderTypeProperty,
            lastStatusDateProperty,
            subTotalProperty,
            vatProperty,
            totalProperty,
            currencyProperty,
            paymentMethodTypeProperty,
            paymentMethodTokenProperty,
            paymentTokenProperty,
            cvvProperty,
            paymentMethodLast4DigitsProperty,
            paymentStatusProperty,
            paymentStatusIdProperty,
            custOrBizIdProperty,
            custNameProperty,
            custEmailProperty,
            custPhoneProperty,
            shipNameProperty,
            shipAddress1Property,
            shipAddress2Property,
            shipCityProperty,
            shipZipProperty,
            shipStateProperty,
            shipCountryProperty,
            shipPhoneProperty,
            commentsProperty,
            shippingPriceProperty,
            shippingTypeIDProperty,
            shippingTypeNameProperty,
            shippingTypeDaysProperty,
            productsAsStringProperty,
            additionalDetailsProperty,
            invoiceIDProperty,
            invoiceAditionalDataProperty,
            processorReferenceIdProperty,
            captureCodeProperty,
            reconciliationIdProperty,
            memberShipDiscountAmountProperty,
            cartBenefitRedeemCodeProperty,
            cartBenefitDiscountProperty,
            cartBenefitNameProperty,
            cartBenefitValueProperty,
            cartBenefitTypeProperty,
            completed,
            ipProperty
    };


    /**
     * Links PTOrderObject as source to PTProductObject through ProductColumns.entityInfo, reads
     * the list from the products field, and registers the relation under id 19.
     */
    public static final RelationInfo<PTOrderObject, PTProductObject> productsRelation = new RelationInfo<>(entityInfo, ProductColumns.entityInfo,
            new ToManyGetter<PTOrderObject>() {
        @Override
        public List<PTProductObject> getToMany(PTOrderObject entity) {
            return entity.products;
        }
    }, 19);

    @Override
    public String getEntityName() {
        // The entity name and the stored name are both PTOrderObject, not the name of this class.
        return "PTOrderObject";
    }

    @Override
    public String getDbName() {
        return "PTOrderObject";
    }

    @Override
    public Class<PTOrderObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 34;
    }

    @Override
    public Property<PTOrderObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTOrderObject> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<PTOrderObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTOrderObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns the boxId field, the value that boxIdProperty stores as the key.
     */
    static final class PTOrderObjectIdGetter implements IdGetter<PTOrderObject> {
        @Override
        public long getId(PTOrderObject object) {
            return object.boxId;
        }
    }
}
