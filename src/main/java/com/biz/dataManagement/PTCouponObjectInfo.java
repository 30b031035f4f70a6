/*
 * Static ObjectBox metadata for PTCouponObject. It holds one Property descriptor per stored field,
 * the array that lists them, and the EntityInfo getters the store queries for the entity's names,
 * entity id, properties, id reader and cursor factory. Each descriptor pairs its position in
 * allProperties with a model property id and a name. The id property is couponId, which the nested
 * id getter also reads. All of this state is static and built once at class load in declaration
 * order, so entityInfo must exist before the descriptors that take it, and the descriptors before
 * the array that collects them.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTCouponObject}: its properties. */
public final class PTCouponObjectInfo implements EntityInfo<PTCouponObject> {

    /**
     * Handed back by getEntityClass so callers can match this metadata to the PTCouponObject type.
     */
    public static final Class<PTCouponObject> entityClass = PTCouponObject.class;

    /**
     * Handed back by getCursorFactory. The store goes through this factory to obtain the cursor
     * that reads and writes PTCouponObject records; the Factory class itself is nested in
     * PTCouponObjectCursor.
     */
    public static final CursorFactory<PTCouponObject> cursorFactory = new PTCouponObjectCursor.Factory();

    /**
     * Package-private, so code in the same package can share this one instance. getIdGetter
     * returns it, and it reads couponId.
     */
    static final PTCouponObjectIdGetter idGetter = new PTCouponObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final PTCouponObjectInfo entityInfo = new PTCouponObjectInfo();

    /**
     * The second argument is the property's position and matches its index in allProperties:
     * ldBizIdProperty is 0 and sits first there. The third is the property id in the model, which
     * does not follow the position (here 46). The last is the property name, ld_biz_id with
     * underscores rather than the Java-style descriptor name.
     */
    public static final Property<PTCouponObject> ldBizIdProperty = new Property<>(entityInfo, 0, 46, int.class, "ld_biz_id");
    public static final Property<PTCouponObject> ldModIdProperty = new Property<>(entityInfo, 1, 47, int.class, "ld_mod_id");
    public static final Property<PTCouponObject> ldLevelNoProperty = new Property<>(entityInfo, 2, 48, int.class, "ld_level_no");
    public static final Property<PTCouponObject> ldRowIdProperty = new Property<>(entityInfo, 3, 49, int.class, "ld_row_id");
    public static final Property<PTCouponObject> ldParentProperty = new Property<>(entityInfo, 4, 50, int.class, "ld_parent");
    public static final Property<PTCouponObject> ldIndexProperty = new Property<>(entityInfo, 5, 51, int.class, "ld_index");
    public static final Property<PTCouponObject> ldItemTypeProperty = new Property<>(entityInfo, 6, 52, int.class, "ld_item_type");
    public static final Property<PTCouponObject> ldElementIdProperty = new Property<>(entityInfo, 7, 53, int.class, "ld_element_id");
    public static final Property<PTCouponObject> ldSkuProperty = new Property<>(entityInfo, 8, 54, String.class, "ld_sku");
    public static final Property<PTCouponObject> ldIconProperty = new Property<>(entityInfo, 9, 55, String.class, "ld_icon");
    public static final Property<PTCouponObject> ldHeaderProperty = new Property<>(entityInfo, 10, 56, String.class, "ld_header");
    public static final Property<PTCouponObject> ldDescProperty = new Property<>(entityInfo, 11, 57, String.class, "ld_desc");
    public static final Property<PTCouponObject> ldBigInfoProperty = new Property<>(entityInfo, 12, 58, String.class, "ld_big_info");
    public static final Property<PTCouponObject> ldBigInfo1Property = new Property<>(entityInfo, 13, 59, String.class, "ld_big_info1");
    public static final Property<PTCouponObject> ldBigInfo2Property = new Property<>(entityInfo, 14, 60, String.class, "ld_big_info2");
    public static final Property<PTCouponObject> ldBigInfo3Property = new Property<>(entityInfo, 15, 61, String.class, "ld_big_info3");
    public static final Property<PTCouponObject> ldBigInfo4Property = new Property<>(entityInfo, 16, 62, String.class, "ld_big_info4");
    public static final Property<PTCouponObject> ldBigInfo5Property = new Property<>(entityInfo, 17, 63, String.class, "ld_big_info5");
    public static final Property<PTCouponObject> ldCountryProperty = new Property<>(entityInfo, 18, 64, String.class, "ld_country");
    public static final Property<PTCouponObject> ldScoreProperty = new Property<>(entityInfo, 19, 65, String.class, "ld_score");
    public static final Property<PTCouponObject> ldLocationProperty = new Property<>(entityInfo, 20, 66, String.class, "ld_location");
    public static final Property<PTCouponObject> ldDateProperty = new Property<>(entityInfo, 21, 67, String.class, "ld_date");
    public static final Property<PTCouponObject> ldPriceProperty = new Property<>(entityInfo, 22, 68, String.class, "ld_price");
    public static final Property<PTCouponObject> ldOldPriceProperty = new Property<>(entityInfo, 23, 69, String.class, "ld_old_price");
    public static final Property<PTCouponObject> ldCurrencyProperty = new Property<>(entityInfo, 24, 70, String.class, "ld_currency");
    /**
     * bool1 and bool2 are declared int.class, not boolean.class, so queries on them compare
     * integers. visible, toDelete and the other flags further down use boolean.class.
     */
    public static final Property<PTCouponObject> bool1Property = new Property<>(entityInfo, 25, 71, int.class, "bool1");
    public static final Property<PTCouponObject> bool2Property = new Property<>(entityInfo, 26, 72, int.class, "bool2");
    public static final Property<PTCouponObject> atributesCountProperty = new Property<>(entityInfo, 27, 73, int.class, "atributesCount");
    public static final Property<PTCouponObject> mdFirstImgProperty = new Property<>(entityInfo, 28, 74, String.class, "md_first_img");
    public static final Property<PTCouponObject> mdLinkProperty = new Property<>(entityInfo, 29, 75, String.class, "md_link");
    public static final Property<PTCouponObject> mdPhotosProperty = new Property<>(entityInfo, 30, 76, int.class, "md_photos");
    public static final Property<PTCouponObject> mdVideosProperty = new Property<>(entityInfo, 31, 77, int.class, "md_videos");
    public static final Property<PTCouponObject> mdAlbumsProperty = new Property<>(entityInfo, 32, 78, int.class, "md_albums");
    public static final Property<PTCouponObject> mdFoldersProperty = new Property<>(entityInfo, 33, 79, int.class, "md_folders");
    public static final Property<PTCouponObject> ldTypeProperty = new Property<>(entityInfo, 34, 80, String.class, "ld_type");
    public static final Property<PTCouponObject> ldNextViewTypeProperty = new Property<>(entityInfo, 35, 81, String.class, "ld_nextViewType");
    public static final Property<PTCouponObject> ldChildCountProperty = new Property<>(entityInfo, 36, 82, int.class, "ld_childCount");
    /**
     * The model id breaks the run that began at 46: position 37 but id 33. Position and id are
     * independent numbers, so code that addresses a value by property id must take the
     * descriptor's id, as PTDocumentObjectCursor does with its own descriptors.
     */
    public static final Property<PTCouponObject> visibleProperty = new Property<>(entityInfo, 37, 33, boolean.class, "visible");
    public static final Property<PTCouponObject> toDeleteProperty = new Property<>(entityInfo, 38, 83, boolean.class, "toDelete");
    public static final Property<PTCouponObject> mdContentProperty = new Property<>(entityInfo, 39, 84, int.class, "md_content");
    public static final Property<PTCouponObject> externalTypeProperty = new Property<>(entityInfo, 40, 85, String.class, "external_type");
    public static final Property<PTCouponObject> externalIdProperty = new Property<>(entityInfo, 41, 86, int.class, "external_id");
    public static final Property<PTCouponObject> externalSubIdProperty = new Property<>(entityInfo, 42, 87, int.class, "external_sub_id");
    public static final Property<PTCouponObject> ldInt1Property = new Property<>(entityInfo, 43, 88, int.class, "ld_int1");
    public static final Property<PTCouponObject> ldInt2Property = new Property<>(entityInfo, 44, 89, int.class, "ld_int2");
    public static final Property<PTCouponObject> ldInt3Property = new Property<>(entityInfo, 45, 90, int.class, "ld_int3");
    public static final Property<PTCouponObject> selectedProperty = new Property<>(entityInfo, 46, 91, boolean.class, "selected");
    public static final Property<PTCouponObject> mdReviewScoreProperty = new Property<>(entityInfo, 47, 92, String.class, "md_review_score");
    public static final Property<PTCouponObject> inSubProperty = new Property<>(entityInfo, 48, 93, boolean.class, "inSub");
    public static final Property<PTCouponObject> mdPicProperty = new Property<>(entityInfo, 49, 94, String.class, "md_pic");
    public static final Property<PTCouponObject> labelKeyProperty = new Property<>(entityInfo, 50, 95, String.class, "labelKey");
    public static final Property<PTCouponObject> ldSubImagesProperty = new Property<>(entityInfo, 51, 96, String.class, "ld_sub_images");
    /**
     * couponId is the only descriptor here built with the id flag set to true and an explicit db
     * name. getIdProperty returns it and the id getter reads the same field, so both must keep
     * naming couponId. Its model id is 1 even though its position is 52, so it sits mid-array
     * rather than first.
     */
    public static final Property<PTCouponObject> couponIdProperty = new Property<>(entityInfo, 52, 1, long.class, "couponId", true, "couponId");
    public static final Property<PTCouponObject> couponImageNameProperty = new Property<>(entityInfo, 53, 2, String.class, "couponImageName");
    public static final Property<PTCouponObject> iconImageNameProperty = new Property<>(entityInfo, 54, 3, String.class, "iconImageName");
    public static final Property<PTCouponObject> bizIdProperty = new Property<>(entityInfo, 55, 4, String.class, "bizId");
    public static final Property<PTCouponObject> headerProperty = new Property<>(entityInfo, 56, 5, String.class, "header");
    public static final Property<PTCouponObject> numberOfClaimsProperty = new Property<>(entityInfo, 57, 6, String.class, "numberOfClaims");
    public static final Property<PTCouponObject> typeProperty = new Property<>(entityInfo, 58, 7, String.class, "type");
    public static final Property<PTCouponObject> couponTypeIdProperty = new Property<>(entityInfo, 59, 8, String.class, "couponTypeId");
    public static final Property<PTCouponObject> shortDescriptionProperty = new Property<>(entityInfo, 60, 9, String.class, "shortDescription");
    public static final Property<PTCouponObject> timeLeftProperty = new Property<>(entityInfo, 61, 10, String.class, "timeLeft");
    public static final Property<PTCouponObject> hoursProperty = new Property<>(entityInfo, 62, 11, String.class, "hours");
    public static final Property<PTCouponObject> disclaimerProperty = new Property<>(entityInfo, 63, 12, String.class, "disclaimer");
    public static final Property<PTCouponObject> fulldescriptionProperty = new Property<>(entityInfo, 64, 13, String.class, "fulldescription");
    public static final Property<PTCouponObject> termsLinkProperty = new Property<>(entityInfo, 65, 14, String.class, "termsLink");
    public static final Property<PTCouponObject> recordIdProperty = new Property<>(entityInfo, 66, 15, String.class, "recordId");
    public static final Property<PTCouponObject> dateProperty = new Property<>(entityInfo, 67, 16, String.class, "date");
    public static final Property<PTCouponObject> startDateProperty = new Property<>(entityInfo, 68, 17, String.class, "startDate");
    public static final Property<PTCouponObject> categoryNameProperty = new Property<>(entityInfo, 69, 18, String.class, "categoryName");
    public static final Property<PTCouponObject> appNameProperty = new Property<>(entityInfo, 70, 19, String.class, "appName");
    public static final Property<PTCouponObject> barcodeProperty = new Property<>(entityInfo, 71, 20, String.class, "barcode");
    public static final Property<PTCouponObject> redeemDateProperty = new Property<>(entityInfo, 72, 21, String.class, "redeemDate");
    public static final Property<PTCouponObject> priceProperty = new Property<>(entityInfo, 73, 22, String.class, "price");
    public static final Property<PTCouponObject> vatProperty = new Property<>(entityInfo, 74, 23, String.class, "vat");
    public static final Property<PTCouponObject> currencyProperty = new Property<>(entityInfo, 75, 24, String.class, "currency");
    public static final Property<PTCouponObject> itemIdProperty = new Property<>(entityInfo, 76, 25, String.class, "item_id");
    /**
     * item_type is an int property among a run of string properties; item_id just above is a
     * String, so the two are queried differently despite similar names.
     */
    public static final Property<PTCouponObject> itemTypeProperty = new Property<>(entityInfo, 77, 26, int.class, "item_type");
    public static final Property<PTCouponObject> redeemCodeProperty = new Property<>(entityInfo, 78, 27, String.class, "redeem_code");
    /**
     * minCartTotal keeps model id 45, while its neighbours limit and exhausted take 97 and 99.
     * Positions 79 to 81 still run in order, so only the ids jump.
     */
    public static final Property<PTCouponObject> minCartTotalProperty = new Property<>(entityInfo, 79, 45, String.class, "minCartTotal");
    public static final Property<PTCouponObject> limitProperty = new Property<>(entityInfo, 80, 97, int.class, "limit");
    public static final Property<PTCouponObject> exhaustedProperty = new Property<>(entityInfo, 81, 99, int.class, "exhausted");
    /**
     * Ids from here return to the low range: longi has position 82 but id 28, and toTime ends the
     * list at position 97 with id 44.
     */
    public static final Property<PTCouponObject> longiProperty = new Property<>(entityInfo, 82, 28, String.class, "longi");
    public static final Property<PTCouponObject> latiProperty = new Property<>(entityInfo, 83, 29, String.class, "lati");
    public static final Property<PTCouponObject> smsProperty = new Property<>(entityInfo, 84, 30, String.class, "sms");
    public static final Property<PTCouponObject> phoneProperty = new Property<>(entityInfo, 85, 31, String.class, "phone");
    public static final Property<PTCouponObject> emailProperty = new Property<>(entityInfo, 86, 32, String.class, "email");
    /**
     * active, expired and heveOrders are boolean.class with ids 34 to 36, just after visible's 33
     * and email's 32.
     */
    public static final Property<PTCouponObject> activeProperty = new Property<>(entityInfo, 87, 34, boolean.class, "active");
    public static final Property<PTCouponObject> expiredProperty = new Property<>(entityInfo, 88, 35, boolean.class, "expired");
    public static final Property<PTCouponObject> heveOrdersProperty = new Property<>(entityInfo, 89, 36, boolean.class, "heveOrders");
    public static final Property<PTCouponObject> discountIdProperty = new Property<>(entityInfo, 90, 37, String.class, "discountId");
    public static final Property<PTCouponObject> buyProperty = new Property<>(entityInfo, 91, 38, String.class, "buy");
    public static final Property<PTCouponObject> getProperty = new Property<>(entityInfo, 92, 39, String.class, "get");
    public static final Property<PTCouponObject> valueProperty = new Property<>(entityInfo, 93, 40, String.class, "value");
    public static final Property<PTCouponObject> symbolProperty = new Property<>(entityInfo, 94, 41, String.class, "symbol");
    public static final Property<PTCouponObject> symbolIdProperty = new Property<>(entityInfo, 95, 42, String.class, "symbolId");
    public static final Property<PTCouponObject> fromTimeProperty = new Property<>(entityInfo, 96, 43, String.class, "fromTime");
    public static final Property<PTCouponObject> toTimeProperty = new Property<>(entityInfo, 97, 44, String.class, "toTime");

    /**
     * Lists every descriptor in position order, so each entry's position argument equals its
     * index, from 0 up to 97. It has to come after the descriptor fields because static
     * initializers run top to bottom, and an earlier reference would read null. The unchecked
     * warning comes from creating a raw Property array for a generic element type.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTCouponObject>[] allProperties = new Property[]{
            ldBizIdProperty,
            ldModIdProperty,
            ldLevelNoProperty,
            ldRowIdProperty,
            ldParentProperty,
            ldIndexProperty,
            ldItemTypeProperty,
            ldElementIdProperty,
            ldSkuProperty,
            ldIconProperty,
            ldHeaderProperty,
            ldDescProperty,
            ldBigInfoProperty,
            ldBigInfo1Property,
            ldBigInfo2Property,
            ldBigInfo3Property,
            ldBigInfo4Property,
            ldBigInfo5Property,
            ldCountryProperty,
            ldScoreProperty,
            ldLocationProperty,
            ldDateProperty,
            ldPriceProperty,
            ldOldPriceProperty,
            ldCurrencyProperty,
            bool1Property,
            bool2Property,
            atributesCountProperty,
            mdFirstImgProperty,
            mdLinkProperty,
            mdPhotosProperty,
            mdVideosProperty,
            mdAlbumsProperty,
            mdFoldersProperty,
            ldTypeProperty,
            ldNextViewTypeProperty,
            ldChildCountProperty,
            visibleProperty,
            toDeleteProperty,
            mdContentProperty,
            externalTypeProperty,
            externalIdProperty,
            externalSubIdProperty,
            ldInt1Property,
            ldInt2Property,
            ldInt3Property,
            selectedProperty,
            mdReviewScoreProperty,
            inSubProperty,
            mdPicProperty,
            labelKeyProperty,
            ldSubImagesProperty,
            couponIdProperty,
            couponImageNameProperty,
            iconImageNameProperty,
            bizIdProperty,
            headerProperty,
            numberOfClaimsProperty,
            typeProperty,
            couponTypeIdProperty,
            shortDescriptionProperty,
            timeLeftProperty,
            hoursProperty,
            disclaimerProperty,
            fulldescriptionProperty,
            termsLinkProperty,
            recordIdProperty,
            dateProperty,
            startDateProperty,
            categoryNameProperty,
            appNameProperty,
            barcodeProperty,
            redeemDateProperty,
            priceProperty,
            vatProperty,
            currencyProperty,
            itemIdProperty,
            itemTypeProperty,
            redeemCodeProperty,
            minCartTotalProperty,
            limitProperty,
            exhaustedProperty,
            longiProperty,
            latiProperty,
            smsProperty,
            phoneProperty,
            emailProperty,
            activeProperty,
            expiredProperty,
            heveOrdersProperty,
            discountIdProperty,
            buyProperty,
            getProperty,
            valueProperty,
            symbolProperty,
            symbolIdProperty,
            fromTimeProperty,
            toTimeProperty
    };


    /**
     * Returns the same literal as getDbName, so the entity's name and its stored name agree.
     */
    @Override
    public String getEntityName() {
        return "PTCouponObject";
    }

    @Override
    public String getDbName() {
        return "PTCouponObject";
    }

    @Override
    public Class<PTCouponObject> getEntityClass() {
        return entityClass;
    }

    /**
     * Entity id in the store model, a numbering separate from the property ids above.
     * PTDocumentObjectInfo returns 6 for its own entity, so each entity type carries its own
     * value.
     */
    @Override
    public int getEntityId() {
        return 4;
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the metadata
     * every other caller sees.
     */
    @Override
    public Property<PTCouponObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * The descriptor built with the id flag; its model id is 1, not its position.
     */
    @Override
    public Property<PTCouponObject> getIdProperty() {
        return couponIdProperty;
    }

    /**
     * Returns the same instance on each call. It reads couponId, so putting and looking up by id
     * both rely on the value held in that field.
     */
    @Override
    public IdGetter<PTCouponObject> getIdGetter() {
        return idGetter;
    }

    /**
     * Returns the single static factory, from which the store obtains each cursor it opens over a
     * transaction.
     */
    @Override
    public CursorFactory<PTCouponObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key straight from the field rather than through a getter, which compiles because
     * this class shares PTCouponObject's package and couponId is visible here.
     */
    static final class PTCouponObjectIdGetter implements IdGetter<PTCouponObject> {
        @Override
        public long getId(PTCouponObject object) {
            // A null object throws NullPointerException here, since the field is dereferenced
            // directly.
            return object.couponId;
        }
    }
}
