/*
 * Describes the PTLoyaltyObject entity to ObjectBox through 85 Property constants, two aliases,
 * four to-many relations to ValueObject, and EntityInfo methods that return these static values. A
 * Property's second argument is its position in allProperties, 0 to 84 in declaration order; its
 * third is the stored property id, and the two differ. The first 52 in the list use ids 34 to 84
 * plus 28. The other 33 use ids 1 to 27, 29 to 33 and 85. So every id from 1 to 85 belongs to
 * exactly one property.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import java.util.List;
import io.objectbox.relation.RelationInfo;

/** ObjectBox entity info for {@link PTLoyaltyObject}: its properties and relations. */
public final class LoyaltyFields implements EntityInfo<PTLoyaltyObject> {

    public static final Class<PTLoyaltyObject> entityClass = PTLoyaltyObject.class;

    /**
     * Returned by getCursorFactory; ObjectBox uses it to make the cursor for this entity.
     */
    public static final CursorFactory<PTLoyaltyObject> cursorFactory = new PTLoyaltyObjectCursor.Factory();

    /**
     * Reads card_id, the field behind cardIdProperty.
     */
    static final PTLoyaltyObjectIdGetter idGetter = new PTLoyaltyObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final LoyaltyFields entityInfo = new LoyaltyFields();

    /**
     * Ordinal 0 but property id 34: the position in allProperties and the stored id are separate
     * numbers, and neither can be derived from the other.
     */
    public static final Property<PTLoyaltyObject> ldBizIdProperty = new Property<>(entityInfo, 0, 34, int.class, "ld_biz_id");
    public static final Property<PTLoyaltyObject> ldModIdProperty = new Property<>(entityInfo, 1, 35, int.class, "ld_mod_id");
    public static final Property<PTLoyaltyObject> ldLevelNoProperty = new Property<>(entityInfo, 2, 36, int.class, "ld_level_no");
    public static final Property<PTLoyaltyObject> ldRowIdProperty = new Property<>(entityInfo, 3, 37, int.class, "ld_row_id");
    public static final Property<PTLoyaltyObject> ldParentProperty = new Property<>(entityInfo, 4, 38, int.class, "ld_parent");
    public static final Property<PTLoyaltyObject> ldIndexProperty = new Property<>(entityInfo, 5, 39, int.class, "ld_index");
    public static final Property<PTLoyaltyObject> ldItemTypeProperty = new Property<>(entityInfo, 6, 40, int.class, "ld_item_type");
    public static final Property<PTLoyaltyObject> ldElementIdProperty = new Property<>(entityInfo, 7, 41, int.class, "ld_element_id");
    /**
     * ld_sku to ld_currency, ordinals 8 to 24, are strings; the ld_ properties above them,
     * ordinals 0 to 7, are ints.
     */
    public static final Property<PTLoyaltyObject> ldSkuProperty = new Property<>(entityInfo, 8, 42, String.class, "ld_sku");
    public static final Property<PTLoyaltyObject> ldIconProperty = new Property<>(entityInfo, 9, 43, String.class, "ld_icon");
    public static final Property<PTLoyaltyObject> ldHeaderProperty = new Property<>(entityInfo, 10, 44, String.class, "ld_header");
    public static final Property<PTLoyaltyObject> ldDescProperty = new Property<>(entityInfo, 11, 45, String.class, "ld_desc");
    public static final Property<PTLoyaltyObject> ldBigInfoProperty = new Property<>(entityInfo, 12, 46, String.class, "ld_big_info");
    public static final Property<PTLoyaltyObject> ldBigInfo1Property = new Property<>(entityInfo, 13, 47, String.class, "ld_big_info1");
    public static final Property<PTLoyaltyObject> ldBigInfo2Property = new Property<>(entityInfo, 14, 48, String.class, "ld_big_info2");
    public static final Property<PTLoyaltyObject> ldBigInfo3Property = new Property<>(entityInfo, 15, 49, String.class, "ld_big_info3");
    public static final Property<PTLoyaltyObject> ldBigInfo4Property = new Property<>(entityInfo, 16, 50, String.class, "ld_big_info4");
    public static final Property<PTLoyaltyObject> ldBigInfo5Property = new Property<>(entityInfo, 17, 51, String.class, "ld_big_info5");
    public static final Property<PTLoyaltyObject> ldCountryProperty = new Property<>(entityInfo, 18, 52, String.class, "ld_country");
    public static final Property<PTLoyaltyObject> ldScoreProperty = new Property<>(entityInfo, 19, 53, String.class, "ld_score");
    public static final Property<PTLoyaltyObject> ldLocationProperty = new Property<>(entityInfo, 20, 54, String.class, "ld_location");
    public static final Property<PTLoyaltyObject> ldDateProperty = new Property<>(entityInfo, 21, 55, String.class, "ld_date");
    public static final Property<PTLoyaltyObject> ldPriceProperty = new Property<>(entityInfo, 22, 56, String.class, "ld_price");
    public static final Property<PTLoyaltyObject> ldOldPriceProperty = new Property<>(entityInfo, 23, 57, String.class, "ld_old_price");
    public static final Property<PTLoyaltyObject> ldCurrencyProperty = new Property<>(entityInfo, 24, 58, String.class, "ld_currency");
    /**
     * bool1 and bool2 are int properties. The boolean properties of this entity are visible,
     * toDelete, selected, inSub, isSelected and expired.
     */
    public static final Property<PTLoyaltyObject> bool1Property = new Property<>(entityInfo, 25, 59, int.class, "bool1");
    public static final Property<PTLoyaltyObject> bool2Property = new Property<>(entityInfo, 26, 60, int.class, "bool2");
    public static final Property<PTLoyaltyObject> atributesCountProperty = new Property<>(entityInfo, 27, 61, int.class, "atributesCount");
    /**
     * md_first_img and md_link are strings; md_photos to md_folders below are ints with ids 64 to
     * 67, in order.
     */
    public static final Property<PTLoyaltyObject> mdFirstImgProperty = new Property<>(entityInfo, 28, 62, String.class, "md_first_img");
    public static final Property<PTLoyaltyObject> mdLinkProperty = new Property<>(entityInfo, 29, 63, String.class, "md_link");
    public static final Property<PTLoyaltyObject> mdPhotosProperty = new Property<>(entityInfo, 30, 64, int.class, "md_photos");
    public static final Property<PTLoyaltyObject> mdVideosProperty = new Property<>(entityInfo, 31, 65, int.class, "md_videos");
    public static final Property<PTLoyaltyObject> mdAlbumsProperty = new Property<>(entityInfo, 32, 66, int.class, "md_albums");
    public static final Property<PTLoyaltyObject> mdFoldersProperty = new Property<>(entityInfo, 33, 67, int.class, "md_folders");
    /**
     * ld_type and ld_nextViewType are strings, and ld_childCount is an int.
     */
    public static final Property<PTLoyaltyObject> ldTypeProperty = new Property<>(entityInfo, 34, 68, String.class, "ld_type");
    public static final Property<PTLoyaltyObject> ldNextViewTypeProperty = new Property<>(entityInfo, 35, 69, String.class, "ld_nextViewType");
    public static final Property<PTLoyaltyObject> ldChildCountProperty = new Property<>(entityInfo, 36, 70, int.class, "ld_childCount");
    /**
     * visible breaks the run of ids: ordinal 37 takes id 28, while its neighbours take 70 and 71.
     */
    public static final Property<PTLoyaltyObject> visibleProperty = new Property<>(entityInfo, 37, 28, boolean.class, "visible");
    public static final Property<PTLoyaltyObject> toDeleteProperty = new Property<>(entityInfo, 38, 71, boolean.class, "toDelete");
    public static final Property<PTLoyaltyObject> mdContentProperty = new Property<>(entityInfo, 39, 72, int.class, "md_content");
    public static final Property<PTLoyaltyObject> externalTypeProperty = new Property<>(entityInfo, 40, 73, String.class, "external_type");
    /**
     * external_id is an int property with id 74. It is separate from the string property
     * externalId (constant entityId, id 27) further down.
     */
    public static final Property<PTLoyaltyObject> externalIdProperty = new Property<>(entityInfo, 41, 74, int.class, "external_id");
    public static final Property<PTLoyaltyObject> externalSubIdProperty = new Property<>(entityInfo, 42, 75, int.class, "external_sub_id");
    /**
     * ld_int1 to ld_int3 are int properties with ids 76 to 78.
     */
    public static final Property<PTLoyaltyObject> ldInt1Property = new Property<>(entityInfo, 43, 76, int.class, "ld_int1");
    public static final Property<PTLoyaltyObject> ldInt2Property = new Property<>(entityInfo, 44, 77, int.class, "ld_int2");
    public static final Property<PTLoyaltyObject> ldInt3Property = new Property<>(entityInfo, 45, 78, int.class, "ld_int3");
    /**
     * selected (id 79) and isSelected (ordinal 78, id 26) are two separate boolean properties.
     */
    public static final Property<PTLoyaltyObject> selectedProperty = new Property<>(entityInfo, 46, 79, boolean.class, "selected");
    public static final Property<PTLoyaltyObject> mdReviewScoreProperty = new Property<>(entityInfo, 47, 80, String.class, "md_review_score");
    public static final Property<PTLoyaltyObject> inSubProperty = new Property<>(entityInfo, 48, 81, boolean.class, "inSub");
    public static final Property<PTLoyaltyObject> mdPicProperty = new Property<>(entityInfo, 49, 82, String.class, "md_pic");
    public static final Property<PTLoyaltyObject> labelKeyProperty = new Property<>(entityInfo, 50, 83, String.class, "labelKey");
    public static final Property<PTLoyaltyObject> ldSubImagesProperty = new Property<>(entityInfo, 51, 84, String.class, "ld_sub_images");
    /**
     * The only Property built with the id flag, with its name repeated after it: card_id, a long,
     * ordinal 52 and id 1. getIdProperty returns it, and the id getter reads its field.
     */
    public static final Property<PTLoyaltyObject> cardIdProperty = new Property<>(entityInfo, 52, 1, long.class, "card_id", true, "card_id");
    /**
     * The constant bizId is stored as bizid.
     */
    public static final Property<PTLoyaltyObject> bizId = new Property<>(entityInfo, 53, 2, String.class, "bizid");
    public static final Property<PTLoyaltyObject> imageProperty = new Property<>(entityInfo, 54, 3, String.class, "image");
    public static final Property<PTLoyaltyObject> headerProperty = new Property<>(entityInfo, 55, 4, String.class, "header");
    public static final Property<PTLoyaltyObject> descriptionProperty = new Property<>(entityInfo, 56, 5, String.class, "description");
    public static final Property<PTLoyaltyObject> programTypeProperty = new Property<>(entityInfo, 57, 6, String.class, "program_type");
    public static final Property<PTLoyaltyObject> stampTypeProperty = new Property<>(entityInfo, 58, 7, String.class, "stamp_type");
    /**
     * stamp_number and reward_number are string properties. All card properties are strings except
     * card_id, active_customers, isSelected and expired.
     */
    public static final Property<PTLoyaltyObject> stampNumberProperty = new Property<>(entityInfo, 59, 8, String.class, "stamp_number");
    public static final Property<PTLoyaltyObject> stampEntryProperty = new Property<>(entityInfo, 60, 9, String.class, "stamp_entry");
    public static final Property<PTLoyaltyObject> rewardEntryProperty = new Property<>(entityInfo, 61, 10, String.class, "reward_entry");
    public static final Property<PTLoyaltyObject> rewardTypeProperty = new Property<>(entityInfo, 62, 11, String.class, "reward_type");
    public static final Property<PTLoyaltyObject> rewardNumberProperty = new Property<>(entityInfo, 63, 12, String.class, "reward_number");
    public static final Property<PTLoyaltyObject> validFromProperty = new Property<>(entityInfo, 64, 13, String.class, "valid_from");
    public static final Property<PTLoyaltyObject> validToProperty = new Property<>(entityInfo, 65, 14, String.class, "valid_to");
    public static final Property<PTLoyaltyObject> disclaimerProperty = new Property<>(entityInfo, 66, 15, String.class, "disclaimer");
    public static final Property<PTLoyaltyObject> customerCardIdProperty = new Property<>(entityInfo, 67, 16, String.class, "customer_card_id");
    public static final Property<PTLoyaltyObject> stampsProperty = new Property<>(entityInfo, 68, 17, String.class, "stamps");
    /**
     * Several constants are not named after their stored property: recordId is benefit_id,
     * keyColumn is customer_card_code, type is benefit_type, redeemCode is redeemedCode, category
     * is typeItem and entityId is externalId.
     */
    public static final Property<PTLoyaltyObject> recordId = new Property<>(entityInfo, 69, 18, String.class, "benefit_id");
    public static final Property<PTLoyaltyObject> customerCardRedeemedProperty = new Property<>(entityInfo, 70, 19, String.class, "customer_card_redeemed");
    public static final Property<PTLoyaltyObject> keyColumn = new Property<>(entityInfo, 71, 20, String.class, "customer_card_code");
    /**
     * Ordinal 72 but id 30, while the properties on either side take ids 20 and 21.
     */
    public static final Property<PTLoyaltyObject> customerCardRedeemDateProperty = new Property<>(entityInfo, 72, 30, String.class, "customerCardRedeemDate");
    public static final Property<PTLoyaltyObject> benefitDateProperty = new Property<>(entityInfo, 73, 21, String.class, "benefit_date");
    public static final Property<PTLoyaltyObject> type = new Property<>(entityInfo, 74, 22, String.class, "benefit_type");
    /**
     * active_customers is the one int property among the card properties.
     */
    public static final Property<PTLoyaltyObject> activeCustomersProperty = new Property<>(entityInfo, 75, 23, int.class, "active_customers");
    public static final Property<PTLoyaltyObject> redeemCode = new Property<>(entityInfo, 76, 24, String.class, "redeemedCode");
    public static final Property<PTLoyaltyObject> category = new Property<>(entityInfo, 77, 25, String.class, "typeItem");
    public static final Property<PTLoyaltyObject> isSelectedProperty = new Property<>(entityInfo, 78, 26, boolean.class, "isSelected");
    /**
     * entityId, aliased below as parentItemId, is the string property externalId; queries through
     * either constant address the same stored value.
     */
    public static final Property<PTLoyaltyObject> entityId = new Property<>(entityInfo, 79, 27, String.class, "externalId");
    public static final Property<PTLoyaltyObject> stampItemsProperty = new Property<>(entityInfo, 80, 31, String.class, "stampItems");
    public static final Property<PTLoyaltyObject> rewardItemsProperty = new Property<>(entityInfo, 81, 32, String.class, "rewardItems");
    /**
     * Ordinal 82 with id 29, lower than the ids 31 and 32 of stampItems and rewardItems listed
     * before it.
     */
    public static final Property<PTLoyaltyObject> expiredProperty = new Property<>(entityInfo, 82, 29, boolean.class, "expired");
    public static final Property<PTLoyaltyObject> rewardListArrayProperty = new Property<>(entityInfo, 83, 33, String.class, "rewardListArray");
    /**
     * levelData holds both the highest id, 85, and the last ordinal, 84.
     */
    public static final Property<PTLoyaltyObject> levelDataProperty = new Property<>(entityInfo, 84, 85, String.class, "levelData");

    /**
     * Other names callers use for the properties above.
     */
    public static final Property<PTLoyaltyObject> entityType = type;
    /**
     * The aliases hold the same Property objects as type and entityId, not copies. They are
     * declared after those constants; placed above them, static initialisation would leave the
     * aliases null.
     */
    public static final Property<PTLoyaltyObject> parentItemId = entityId;

    /**
     * Listed in ordinal order 0 to 84, so each property's second constructor argument is its index
     * here; the aliases and the relations are not in it.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTLoyaltyObject>[] allProperties = new Property[]{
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
            cardIdProperty,
            bizId,
            imageProperty,
            headerProperty,
            descriptionProperty,
            programTypeProperty,
            stampTypeProperty,
            stampNumberProperty,
            stampEntryProperty,
            rewardEntryProperty,
            rewardTypeProperty,
            rewardNumberProperty,
            validFromProperty,
            validToProperty,
            disclaimerProperty,
            customerCardIdProperty,
            stampsProperty,
            recordId,
            customerCardRedeemedProperty,
            keyColumn,
            customerCardRedeemDateProperty,
            benefitDateProperty,
            type,
            activeCustomersProperty,
            redeemCode,
            category,
            isSelectedProperty,
            entityId,
            stampItemsProperty,
            rewardItemsProperty,
            expiredProperty,
            rewardListArrayProperty,
            levelDataProperty
    };


    /**
     * Each RelationInfo links PTLoyaltyObject to ValueObject through a getter that returns one of
     * the entity's own lists. Its last argument is the relation id, and the four relations here
     * use 1 to 4.
     */
    public static final RelationInfo<PTLoyaltyObject, ValueObject> arrayStampsProductsRelation = new RelationInfo<>(entityInfo, ValueObjectInfo.entityInfo,
            new ToManyGetter<PTLoyaltyObject>() {
        @Override
        public List<ValueObject> getToMany(PTLoyaltyObject entity) {
            // Returns the entity's list itself rather than a copy, so ObjectBox works on the same
            // list the entity holds.
            return entity.arrayStampsProducts;
        }
    }, 1);

    /**
     * Relation id 2, for the arrayStampsService list.
     */
    public static final RelationInfo<PTLoyaltyObject, ValueObject> arrayStampsServiceRelation = new RelationInfo<>(entityInfo, ValueObjectInfo.entityInfo,
            new ToManyGetter<PTLoyaltyObject>() {
        @Override
        public List<ValueObject> getToMany(PTLoyaltyObject entity) {
            return entity.arrayStampsService;
        }
    }, 2);

    /**
     * Relation id 3, for the arrayRewardProduct list.
     */
    public static final RelationInfo<PTLoyaltyObject, ValueObject> arrayRewardProductRelation = new RelationInfo<>(entityInfo, ValueObjectInfo.entityInfo,
            new ToManyGetter<PTLoyaltyObject>() {
        @Override
        public List<ValueObject> getToMany(PTLoyaltyObject entity) {
            return entity.arrayRewardProduct;
        }
    }, 3);

    /**
     * Relation id 4, for the arrayRewardService list.
     */
    public static final RelationInfo<PTLoyaltyObject, ValueObject> arrayRewardServiceRelation = new RelationInfo<>(entityInfo, ValueObjectInfo.entityInfo,
            new ToManyGetter<PTLoyaltyObject>() {
        @Override
        public List<ValueObject> getToMany(PTLoyaltyObject entity) {
            return entity.arrayRewardService;
        }
    }, 4);

    @Override
    public String getEntityName() {
        // The entity name and the database name are both PTLoyaltyObject, the entity class, not
        // the name of this info class.
        return "PTLoyaltyObject";
    }

    @Override
    public String getDbName() {
        return "PTLoyaltyObject";
    }

    @Override
    public Class<PTLoyaltyObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 9;
    }

    @Override
    public Property<PTLoyaltyObject>[] getAllProperties() {
        // Returns the shared static array itself, so writing into it changes it for every caller.
        return allProperties;
    }

    @Override
    public Property<PTLoyaltyObject> getIdProperty() {
        // Returns cardIdProperty, the card_id property.
        return cardIdProperty;
    }

    @Override
    public IdGetter<PTLoyaltyObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTLoyaltyObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class PTLoyaltyObjectIdGetter implements IdGetter<PTLoyaltyObject> {
        @Override
        public long getId(PTLoyaltyObject object) {
            // Reads the card_id field, the value behind cardIdProperty, which needs that field to
            // be reachable from this package.
            return object.card_id;
        }
    }
}
