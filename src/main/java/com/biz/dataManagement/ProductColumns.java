/*
 * Describes PTProductObject to ObjectBox: entity id 32, 49 properties each with an ordinal and a
 * property id, and cart_id as the id property. It also declares two relations: a to-one
 * connectedReward to PTLoyaltyObject and a to-many parents list of BBProductToReward. ObjectBox
 * reads this through the EntityInfo methods at the bottom. PTProductObjectCursor copies its
 * property ids and id getter from the static fields here, and is itself built by the factory
 * declared here.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;
import io.objectbox.internal.ToManyGetter;
import java.util.List;
import io.objectbox.relation.RelationInfo;

/** ObjectBox entity info for {@link PTProductObject}: its properties and relations. */
public final class ProductColumns implements EntityInfo<PTProductObject> {

    /**
     * Returned by getEntityClass.
     */
    public static final Class<PTProductObject> entityClass = PTProductObject.class;

    /**
     * Returned by getCursorFactory; its createCursor builds a PTProductObjectCursor.
     */
    public static final CursorFactory<PTProductObject> cursorFactory = new PTProductObjectCursor.Factory();

    /**
     * Shared with PTProductObjectCursor, whose getId delegates to it.
     */
    static final PTProductObjectIdGetter idGetter = new PTProductObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final ProductColumns entityInfo = new ProductColumns();

    /**
     * The arguments are the owning entity info, the ordinal, the property id, the Java type and
     * the name. Ordinals run from 0 to 48 in the order of allProperties, while ids start at 2, so
     * productName is ordinal 0 and id 2.
     */
    public static final Property<PTProductObject> productNameProperty = new Property<>(entityInfo, 0, 2, String.class, "productName");
    public static final Property<PTProductObject> quantityProperty = new Property<>(entityInfo, 1, 3, String.class, "quantity");
    public static final Property<PTProductObject> totalPriceProperty = new Property<>(entityInfo, 2, 4, String.class, "totalPrice");
    public static final Property<PTProductObject> priceProperty = new Property<>(entityInfo, 3, 5, String.class, "price");
    public static final Property<PTProductObject> originalPriceProperty = new Property<>(entityInfo, 4, 6, String.class, "originalPrice");
    public static final Property<PTProductObject> itemIdProperty = new Property<>(entityInfo, 5, 7, String.class, "item_id");
    public static final Property<PTProductObject> redeemCodeProperty = new Property<>(entityInfo, 6, 8, String.class, "redeemCode");
    public static final Property<PTProductObject> itemTypeProperty = new Property<>(entityInfo, 7, 9, String.class, "item_type");
    /**
     * The field named productId describes the recordId property; the cursor uses its id for
     * entity.recordId.
     */
    public static final Property<PTProductObject> productId = new Property<>(entityInfo, 8, 10, String.class, "recordId");
    public static final Property<PTProductObject> productSKUProperty = new Property<>(entityInfo, 9, 11, String.class, "productSKU");
    public static final Property<PTProductObject> variationValuesProperty = new Property<>(entityInfo, 10, 12, String.class, "variationValues");
    public static final Property<PTProductObject> bizId = new Property<>(entityInfo, 11, 13, String.class, "bizId");
    /**
     * The id property: a long with the id flag set and database name cart_id. getIdProperty
     * returns it, and the cursor writes the assigned id into it.
     */
    public static final Property<PTProductObject> cartIdProperty = new Property<>(entityInfo, 12, 14, long.class, "cart_id", true, "cart_id");
    public static final Property<PTProductObject> productImageUrlProperty = new Property<>(entityInfo, 13, 15, String.class, "productImageUrl");
    public static final Property<PTProductObject> needsShipmentProperty = new Property<>(entityInfo, 14, 16, String.class, "needsShipment");
    public static final Property<PTProductObject> shortDescriptionProperty = new Property<>(entityInfo, 15, 17, String.class, "shortDescription");
    public static final Property<PTProductObject> fulldescriptionProperty = new Property<>(entityInfo, 16, 18, String.class, "fulldescription");
    public static final Property<PTProductObject> dateProperty = new Property<>(entityInfo, 17, 19, String.class, "date");
    public static final Property<PTProductObject> timeLeftProperty = new Property<>(entityInfo, 18, 20, String.class, "timeLeft");
    public static final Property<PTProductObject> hoursProperty = new Property<>(entityInfo, 19, 21, String.class, "hours");
    public static final Property<PTProductObject> disclaimerProperty = new Property<>(entityInfo, 20, 22, String.class, "disclaimer");
    public static final Property<PTProductObject> termsLinkProperty = new Property<>(entityInfo, 21, 23, String.class, "termsLink");
    public static final Property<PTProductObject> redeemDateProperty = new Property<>(entityInfo, 22, 24, String.class, "redeemDate");
    /**
     * These three are typed boolean here, but the cursor sends them as int 1 or 0.
     */
    public static final Property<PTProductObject> isFeaturedProperty = new Property<>(entityInfo, 23, 25, boolean.class, "isFeatured");
    public static final Property<PTProductObject> isVisibleProperty = new Property<>(entityInfo, 24, 26, boolean.class, "isVisible");
    public static final Property<PTProductObject> hasDiscountProperty = new Property<>(entityInfo, 25, 27, boolean.class, "hasDiscount");
    public static final Property<PTProductObject> discountTypeProperty = new Property<>(entityInfo, 26, 28, String.class, "discountType");
    public static final Property<PTProductObject> discountAmountProperty = new Property<>(entityInfo, 27, 29, String.class, "discountAmount");
    public static final Property<PTProductObject> weightProperty = new Property<>(entityInfo, 28, 30, String.class, "weight");
    public static final Property<PTProductObject> variantsProperty = new Property<>(entityInfo, 29, 31, String.class, "variants");
    public static final Property<PTProductObject> categoriesCountProperty = new Property<>(entityInfo, 30, 32, String.class, "categoriesCount");
    public static final Property<PTProductObject> curencyProperty = new Property<>(entityInfo, 31, 33, String.class, "curency");
    public static final Property<PTProductObject> weightUnitsProperty = new Property<>(entityInfo, 32, 34, String.class, "weight_units");
    public static final Property<PTProductObject> currencySymbolProperty = new Property<>(entityInfo, 33, 35, String.class, "currency_symbol");
    public static final Property<PTProductObject> taxRateProperty = new Property<>(entityInfo, 34, 36, String.class, "tax_rate");
    public static final Property<PTProductObject> connectedToCatProperty = new Property<>(entityInfo, 35, 37, boolean.class, "connected_to_cat");
    public static final Property<PTProductObject> vatProperty = new Property<>(entityInfo, 36, 38, String.class, "vat");
    public static final Property<PTProductObject> couponClaimedProperty = new Property<>(entityInfo, 37, 39, String.class, "couponClaimed");
    public static final Property<PTProductObject> couponTypeProperty = new Property<>(entityInfo, 38, 40, String.class, "couponType");
    public static final Property<PTProductObject> enddateProperty = new Property<>(entityInfo, 39, 41, String.class, "enddate");
    /**
     * The field cartId describes the String property parentId; the id property is cartIdProperty
     * above.
     */
    public static final Property<PTProductObject> cartId = new Property<>(entityInfo, 40, 42, String.class, "parentId");
    public static final Property<PTProductObject> originalCartPriceProperty = new Property<>(entityInfo, 41, 43, String.class, "originalCartPrice");
    /**
     * The field loyaltyId describes rewardId, a long that the cursor sends on every put, 0
     * included.
     */
    public static final Property<PTProductObject> loyaltyId = new Property<>(entityInfo, 42, 44, long.class, "rewardId");
    public static final Property<PTProductObject> usedRewardQtyProperty = new Property<>(entityInfo, 43, 45, int.class, "usedRewardQty");
    public static final Property<PTProductObject> multiUseItemTypeProperty = new Property<>(entityInfo, 44, 46, String.class, "multiUseItemType");
    public static final Property<PTProductObject> multiUseItemIdProperty = new Property<>(entityInfo, 45, 47, String.class, "multiUseItemId");
    /**
     * From here the ids leave the ordinal-plus-two pattern: ordinal 46 has id 49, 47 has 50, and
     * 48 has 48.
     */
    public static final Property<PTProductObject> cartTypeProperty = new Property<>(entityInfo, 46, 49, String.class, "cartType");
    public static final Property<PTProductObject> productTypeProperty = new Property<>(entityInfo, 47, 50, String.class, "productType");
    /**
     * Holds the target id of the connectedReward relation. connectedRewardRelation below names it
     * as that relation's id property, and the cursor fills it from connectedReward.getTargetId().
     */
    public static final Property<PTProductObject> loyaltyRelationId = new Property<>(entityInfo, 48, 48, long.class, "connectedRewardId", true);

    /**
     * Other names callers use for the properties above.
     */
    public static final Property<PTProductObject> categoryId = cartId;

    /**
     * Listed in ordinal order, so position i holds the property with ordinal i; getAllProperties
     * returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTProductObject>[] allProperties = new Property[]{
            productNameProperty,
            quantityProperty,
            totalPriceProperty,
            priceProperty,
            originalPriceProperty,
            itemIdProperty,
            redeemCodeProperty,
            itemTypeProperty,
            productId,
            productSKUProperty,
            variationValuesProperty,
            bizId,
            cartIdProperty,
            productImageUrlProperty,
            needsShipmentProperty,
            shortDescriptionProperty,
            fulldescriptionProperty,
            dateProperty,
            timeLeftProperty,
            hoursProperty,
            disclaimerProperty,
            termsLinkProperty,
            redeemDateProperty,
            isFeaturedProperty,
            isVisibleProperty,
            hasDiscountProperty,
            discountTypeProperty,
            discountAmountProperty,
            weightProperty,
            variantsProperty,
            categoriesCountProperty,
            curencyProperty,
            weightUnitsProperty,
            currencySymbolProperty,
            taxRateProperty,
            connectedToCatProperty,
            vatProperty,
            couponClaimedProperty,
            couponTypeProperty,
            enddateProperty,
            cartId,
            originalCartPriceProperty,
            loyaltyId,
            usedRewardQtyProperty,
            multiUseItemTypeProperty,
            multiUseItemIdProperty,
            cartTypeProperty,
            productTypeProperty,
            loyaltyRelationId
    };


    /**
     * A to-one from PTProductObject to the entity described by LoyaltyFields.entityInfo, stored in
     * loyaltyRelationId. Its getter gives ObjectBox the entity's connectedReward field.
     */
    public static final RelationInfo<PTProductObject, PTLoyaltyObject> connectedRewardRelation = new RelationInfo<>(entityInfo, LoyaltyFields.entityInfo,
            loyaltyRelationId, new ToOneGetter<PTProductObject>() {
        @Override
        public ToOne<PTLoyaltyObject> getToOne(PTProductObject entity) {
            return entity.connectedReward;
        }
    });

    /**
     * A to-many from PTProductObject to BBProductToReward, read from the entity's parents list.
     * The cursor's put applies pending changes to that list after each store.
     */
    public static final RelationInfo<PTProductObject, BBProductToReward> parentsRelation = new RelationInfo<>(entityInfo, BBProductToRewardInfo.entityInfo,
            new ToManyGetter<PTProductObject>() {
        @Override
        public List<BBProductToReward> getToMany(PTProductObject entity) {
            return entity.parents;
        }
    }, 25);

    /**
     * The entity name and the database name are the same string.
     */
    @Override
    public String getEntityName() {
        return "PTProductObject";
    }

    @Override
    public String getDbName() {
        return "PTProductObject";
    }

    @Override
    public Class<PTProductObject> getEntityClass() {
        return entityClass;
    }

    /**
     * The entity's id in the store's model, fixed at 32.
     */
    @Override
    public int getEntityId() {
        return 32;
    }

    @Override
    public Property<PTProductObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * cart_id is the key: idGetter reads it, and the cursor's put writes the assigned id into it.
     */
    @Override
    public Property<PTProductObject> getIdProperty() {
        return cartIdProperty;
    }

    @Override
    public IdGetter<PTProductObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTProductObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads cart_id directly from the entity.
     */
    static final class PTProductObjectIdGetter implements IdGetter<PTProductObject> {
        @Override
        public long getId(PTProductObject object) {
            return object.cart_id;
        }
    }
}
