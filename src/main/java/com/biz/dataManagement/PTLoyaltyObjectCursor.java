/*
 * Writes a PTLoyaltyObject to the native store through ObjectBox's multi-call collect protocol.
 * The store creates it through the nested Factory, once per transaction cursor handle. Property
 * ids are read once from LoyaltyFields into static ints, and each value sent is tagged with its
 * id. put must open with a PUT_FLAG_FIRST call, continue with flag 0, and end with the single
 * PUT_FLAG_COMPLETE call that carries the id and returns the stored id. Only after that can the
 * entity be attached and its four ToMany relations be written.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTLoyaltyObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTLoyaltyObjectCursor extends Cursor<PTLoyaltyObject> {

    /**
     * ObjectBox calls createCursor whenever a transaction needs a cursor for this entity; the
     * factory keeps no state of its own.
     */
    static final class Factory implements CursorFactory<PTLoyaltyObject> {
        @Override
        public Cursor<PTLoyaltyObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTLoyaltyObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * getId delegates to this shared getter from LoyaltyFields, so the store reads an entity's id
     * without going through the entity's own methods.
     */
    private static final LoyaltyFields.PTLoyaltyObjectIdGetter idGetter = LoyaltyFields.idGetter;

    /**
     * Cached at class load. Every id below must match its property in the entity model, because
     * the native side stores each value under the id it arrives with.
     */
    private static final int __ID_ld_biz_id = LoyaltyFields.ldBizIdProperty.id;
    private static final int __ID_ld_mod_id = LoyaltyFields.ldModIdProperty.id;
    private static final int __ID_ld_level_no = LoyaltyFields.ldLevelNoProperty.id;
    private static final int __ID_ld_row_id = LoyaltyFields.ldRowIdProperty.id;
    private static final int __ID_ld_parent = LoyaltyFields.ldParentProperty.id;
    private static final int __ID_ld_index = LoyaltyFields.ldIndexProperty.id;
    private static final int __ID_ld_item_type = LoyaltyFields.ldItemTypeProperty.id;
    private static final int __ID_ld_element_id = LoyaltyFields.ldElementIdProperty.id;
    private static final int __ID_ld_sku = LoyaltyFields.ldSkuProperty.id;
    private static final int __ID_ld_icon = LoyaltyFields.ldIconProperty.id;
    private static final int __ID_ld_header = LoyaltyFields.ldHeaderProperty.id;
    private static final int __ID_ld_desc = LoyaltyFields.ldDescProperty.id;
    private static final int __ID_ld_big_info = LoyaltyFields.ldBigInfoProperty.id;
    private static final int __ID_ld_big_info1 = LoyaltyFields.ldBigInfo1Property.id;
    private static final int __ID_ld_big_info2 = LoyaltyFields.ldBigInfo2Property.id;
    private static final int __ID_ld_big_info3 = LoyaltyFields.ldBigInfo3Property.id;
    private static final int __ID_ld_big_info4 = LoyaltyFields.ldBigInfo4Property.id;
    private static final int __ID_ld_big_info5 = LoyaltyFields.ldBigInfo5Property.id;
    private static final int __ID_ld_country = LoyaltyFields.ldCountryProperty.id;
    private static final int __ID_ld_score = LoyaltyFields.ldScoreProperty.id;
    private static final int __ID_ld_location = LoyaltyFields.ldLocationProperty.id;
    private static final int __ID_ld_date = LoyaltyFields.ldDateProperty.id;
    private static final int __ID_ld_price = LoyaltyFields.ldPriceProperty.id;
    private static final int __ID_ld_old_price = LoyaltyFields.ldOldPriceProperty.id;
    private static final int __ID_ld_currency = LoyaltyFields.ldCurrencyProperty.id;
    private static final int __ID_bool1 = LoyaltyFields.bool1Property.id;
    private static final int __ID_bool2 = LoyaltyFields.bool2Property.id;
    private static final int __ID_atributesCount = LoyaltyFields.atributesCountProperty.id;
    private static final int __ID_md_first_img = LoyaltyFields.mdFirstImgProperty.id;
    private static final int __ID_md_link = LoyaltyFields.mdLinkProperty.id;
    private static final int __ID_md_photos = LoyaltyFields.mdPhotosProperty.id;
    private static final int __ID_md_videos = LoyaltyFields.mdVideosProperty.id;
    private static final int __ID_md_albums = LoyaltyFields.mdAlbumsProperty.id;
    private static final int __ID_md_folders = LoyaltyFields.mdFoldersProperty.id;
    private static final int __ID_ld_type = LoyaltyFields.ldTypeProperty.id;
    private static final int __ID_ld_nextViewType = LoyaltyFields.ldNextViewTypeProperty.id;
    private static final int __ID_ld_childCount = LoyaltyFields.ldChildCountProperty.id;
    private static final int __ID_visible = LoyaltyFields.visibleProperty.id;
    private static final int __ID_toDelete = LoyaltyFields.toDeleteProperty.id;
    private static final int __ID_md_content = LoyaltyFields.mdContentProperty.id;
    private static final int __ID_external_type = LoyaltyFields.externalTypeProperty.id;
    private static final int __ID_external_id = LoyaltyFields.externalIdProperty.id;
    private static final int __ID_external_sub_id = LoyaltyFields.externalSubIdProperty.id;
    private static final int __ID_ld_int1 = LoyaltyFields.ldInt1Property.id;
    private static final int __ID_ld_int2 = LoyaltyFields.ldInt2Property.id;
    private static final int __ID_ld_int3 = LoyaltyFields.ldInt3Property.id;
    private static final int __ID_selected = LoyaltyFields.selectedProperty.id;
    private static final int __ID_md_review_score = LoyaltyFields.mdReviewScoreProperty.id;
    private static final int __ID_inSub = LoyaltyFields.inSubProperty.id;
    private static final int __ID_md_pic = LoyaltyFields.mdPicProperty.id;
    private static final int __ID_labelKey = LoyaltyFields.labelKeyProperty.id;
    private static final int __ID_ld_sub_images = LoyaltyFields.ldSubImagesProperty.id;
    /**
     * Some fields map to differently named descriptors: bizid to bizId, benefit_id to recordId,
     * customer_card_code to keyColumn, benefit_type to type, redeemedCode to redeemCode, typeItem
     * to category, externalId to entityId.
     */
    private static final int __ID_bizid = LoyaltyFields.bizId.id;
    private static final int __ID_image = LoyaltyFields.imageProperty.id;
    private static final int __ID_header = LoyaltyFields.headerProperty.id;
    private static final int __ID_description = LoyaltyFields.descriptionProperty.id;
    private static final int __ID_program_type = LoyaltyFields.programTypeProperty.id;
    private static final int __ID_stamp_type = LoyaltyFields.stampTypeProperty.id;
    private static final int __ID_stamp_number = LoyaltyFields.stampNumberProperty.id;
    private static final int __ID_stamp_entry = LoyaltyFields.stampEntryProperty.id;
    private static final int __ID_reward_entry = LoyaltyFields.rewardEntryProperty.id;
    private static final int __ID_reward_type = LoyaltyFields.rewardTypeProperty.id;
    private static final int __ID_reward_number = LoyaltyFields.rewardNumberProperty.id;
    private static final int __ID_valid_from = LoyaltyFields.validFromProperty.id;
    private static final int __ID_valid_to = LoyaltyFields.validToProperty.id;
    private static final int __ID_disclaimer = LoyaltyFields.disclaimerProperty.id;
    private static final int __ID_customer_card_id = LoyaltyFields.customerCardIdProperty.id;
    private static final int __ID_stamps = LoyaltyFields.stampsProperty.id;
    private static final int __ID_benefit_id = LoyaltyFields.recordId.id;
    private static final int __ID_customer_card_redeemed = LoyaltyFields.customerCardRedeemedProperty.id;
    private static final int __ID_customer_card_code = LoyaltyFields.keyColumn.id;
    private static final int __ID_customerCardRedeemDate = LoyaltyFields.customerCardRedeemDateProperty.id;
    private static final int __ID_benefit_date = LoyaltyFields.benefitDateProperty.id;
    private static final int __ID_benefit_type = LoyaltyFields.type.id;
    private static final int __ID_active_customers = LoyaltyFields.activeCustomersProperty.id;
    private static final int __ID_redeemedCode = LoyaltyFields.redeemCode.id;
    private static final int __ID_typeItem = LoyaltyFields.category.id;
    private static final int __ID_isSelected = LoyaltyFields.isSelectedProperty.id;
    private static final int __ID_externalId = LoyaltyFields.entityId.id;
    private static final int __ID_stampItems = LoyaltyFields.stampItemsProperty.id;
    private static final int __ID_rewardItems = LoyaltyFields.rewardItemsProperty.id;
    private static final int __ID_expired = LoyaltyFields.expiredProperty.id;
    private static final int __ID_rewardListArray = LoyaltyFields.rewardListArrayProperty.id;
    private static final int __ID_levelData = LoyaltyFields.levelDataProperty.id;

    public PTLoyaltyObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // LoyaltyFields.entityInfo ties the cursor to this entity's model metadata.
        super(tx, cursor, LoyaltyFields.entityInfo, boxStore);
    }

    /**
     * Lets the store read the id of an entity without knowing its class.
     */
    @Override
    public final long getId(PTLoyaltyObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTLoyaltyObject entity) {
        // Each String field is read once into a local, so a field's null check and the value sent
        // come from the same read. There are 55 strings in all: 13 calls of four plus three in the
        // first mixed call.
        String v_ld_sku = entity.ld_sku;
        String v_ld_icon = entity.ld_icon;
        String v_ld_header = entity.ld_header;
        String v_ld_desc = entity.ld_desc;
        String v_ld_big_info = entity.ld_big_info;
        String v_ld_big_info1 = entity.ld_big_info1;
        String v_ld_big_info2 = entity.ld_big_info2;
        String v_ld_big_info3 = entity.ld_big_info3;
        String v_ld_big_info4 = entity.ld_big_info4;
        String v_ld_big_info5 = entity.ld_big_info5;
        String v_ld_country = entity.ld_country;
        String v_ld_score = entity.ld_score;
        String v_ld_location = entity.ld_location;
        String v_ld_date = entity.ld_date;
        String v_ld_price = entity.ld_price;
        String v_ld_old_price = entity.ld_old_price;
        String v_ld_currency = entity.ld_currency;
        String v_md_first_img = entity.md_first_img;
        String v_md_link = entity.md_link;
        String v_ld_type = entity.ld_type;
        String v_ld_nextViewType = entity.ld_nextViewType;
        String v_external_type = entity.external_type;
        String v_md_review_score = entity.md_review_score;
        String v_md_pic = entity.md_pic;
        String v_labelKey = entity.labelKey;
        String v_ld_sub_images = entity.ld_sub_images;
        String v_bizid = entity.bizid;
        String v_image = entity.image;
        String v_header = entity.header;
        String v_description = entity.description;
        String v_program_type = entity.program_type;
        String v_stamp_type = entity.stamp_type;
        String v_stamp_number = entity.stamp_number;
        String v_stamp_entry = entity.stamp_entry;
        String v_reward_entry = entity.reward_entry;
        String v_reward_type = entity.reward_type;
        String v_reward_number = entity.reward_number;
        String v_valid_from = entity.valid_from;
        String v_valid_to = entity.valid_to;
        String v_disclaimer = entity.disclaimer;
        String v_customer_card_id = entity.customer_card_id;
        String v_stamps = entity.stamps;
        String v_benefit_id = entity.benefit_id;
        String v_customer_card_redeemed = entity.customer_card_redeemed;
        String v_customer_card_code = entity.customer_card_code;
        String v_customerCardRedeemDate = entity.customerCardRedeemDate;
        String v_benefit_date = entity.benefit_date;
        String v_benefit_type = entity.benefit_type;
        String v_redeemedCode = entity.redeemedCode;
        String v_typeItem = entity.typeItem;
        String v_externalId = entity.externalId;
        String v_stampItems = entity.stampItems;
        String v_rewardItems = entity.rewardItems;
        String v_rewardListArray = entity.rewardListArray;
        String v_levelData = entity.levelData;
        // collect400000 carries up to four string slots. A slot whose property id is 0 is skipped,
        // so a null string is left unset rather than stored as empty. PUT_FLAG_FIRST opens the
        // record, and the id argument stays 0 until the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_ld_sku != null ? __ID_ld_sku : 0, v_ld_sku, v_ld_icon != null ? __ID_ld_icon : 0, v_ld_icon, v_ld_header != null ? __ID_ld_header : 0, v_ld_header, v_ld_desc != null ? __ID_ld_desc : 0, v_ld_desc);
        // Flag 0 continues the same record. Removing or reordering the calls before the final one
        // would break the FIRST then COMPLETE sequence the native put expects.
        collect400000(cursor, 0, 0, v_ld_big_info != null ? __ID_ld_big_info : 0, v_ld_big_info, v_ld_big_info1 != null ? __ID_ld_big_info1 : 0, v_ld_big_info1, v_ld_big_info2 != null ? __ID_ld_big_info2 : 0, v_ld_big_info2, v_ld_big_info3 != null ? __ID_ld_big_info3 : 0, v_ld_big_info3);
        collect400000(cursor, 0, 0, v_ld_big_info4 != null ? __ID_ld_big_info4 : 0, v_ld_big_info4, v_ld_big_info5 != null ? __ID_ld_big_info5 : 0, v_ld_big_info5, v_ld_country != null ? __ID_ld_country : 0, v_ld_country, v_ld_score != null ? __ID_ld_score : 0, v_ld_score);
        collect400000(cursor, 0, 0, v_ld_location != null ? __ID_ld_location : 0, v_ld_location, v_ld_date != null ? __ID_ld_date : 0, v_ld_date, v_ld_price != null ? __ID_ld_price : 0, v_ld_price, v_ld_old_price != null ? __ID_ld_old_price : 0, v_ld_old_price);
        collect400000(cursor, 0, 0, v_ld_currency != null ? __ID_ld_currency : 0, v_ld_currency, v_md_first_img != null ? __ID_md_first_img : 0, v_md_first_img, v_md_link != null ? __ID_md_link : 0, v_md_link, v_ld_type != null ? __ID_ld_type : 0, v_ld_type);
        collect400000(cursor, 0, 0, v_ld_nextViewType != null ? __ID_ld_nextViewType : 0, v_ld_nextViewType, v_external_type != null ? __ID_external_type : 0, v_external_type, v_md_review_score != null ? __ID_md_review_score : 0, v_md_review_score, v_md_pic != null ? __ID_md_pic : 0, v_md_pic);
        collect400000(cursor, 0, 0, v_labelKey != null ? __ID_labelKey : 0, v_labelKey, v_ld_sub_images != null ? __ID_ld_sub_images : 0, v_ld_sub_images, v_bizid != null ? __ID_bizid : 0, v_bizid, v_image != null ? __ID_image : 0, v_image);
        collect400000(cursor, 0, 0, v_header != null ? __ID_header : 0, v_header, v_description != null ? __ID_description : 0, v_description, v_program_type != null ? __ID_program_type : 0, v_program_type, v_stamp_type != null ? __ID_stamp_type : 0, v_stamp_type);
        collect400000(cursor, 0, 0, v_stamp_number != null ? __ID_stamp_number : 0, v_stamp_number, v_stamp_entry != null ? __ID_stamp_entry : 0, v_stamp_entry, v_reward_entry != null ? __ID_reward_entry : 0, v_reward_entry, v_reward_type != null ? __ID_reward_type : 0, v_reward_type);
        collect400000(cursor, 0, 0, v_reward_number != null ? __ID_reward_number : 0, v_reward_number, v_valid_from != null ? __ID_valid_from : 0, v_valid_from, v_valid_to != null ? __ID_valid_to : 0, v_valid_to, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer);
        collect400000(cursor, 0, 0, v_customer_card_id != null ? __ID_customer_card_id : 0, v_customer_card_id, v_stamps != null ? __ID_stamps : 0, v_stamps, v_benefit_id != null ? __ID_benefit_id : 0, v_benefit_id, v_customer_card_redeemed != null ? __ID_customer_card_redeemed : 0, v_customer_card_redeemed);
        collect400000(cursor, 0, 0, v_customer_card_code != null ? __ID_customer_card_code : 0, v_customer_card_code, v_customerCardRedeemDate != null ? __ID_customerCardRedeemDate : 0, v_customerCardRedeemDate, v_benefit_date != null ? __ID_benefit_date : 0, v_benefit_date, v_benefit_type != null ? __ID_benefit_type : 0, v_benefit_type);
        collect400000(cursor, 0, 0, v_redeemedCode != null ? __ID_redeemedCode : 0, v_redeemedCode, v_typeItem != null ? __ID_typeItem : 0, v_typeItem, v_externalId != null ? __ID_externalId : 0, v_externalId, v_stampItems != null ? __ID_stampItems : 0, v_stampItems);
        // collect313311 offers three string slots, one byte-array slot, three long slots, three
        // int slots, one float slot and one double slot. Here the last three strings fill the
        // string slots, and ld_biz_id, ld_mod_id and ld_level_no go in the int slots. The unused
        // slots pass id 0.
        collect313311(cursor, 0, 0,
                v_rewardItems != null ? __ID_rewardItems : 0, v_rewardItems, v_rewardListArray != null ? __ID_rewardListArray : 0, v_rewardListArray, v_levelData != null ? __ID_levelData : 0, v_levelData,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_biz_id, entity.ld_biz_id, __ID_ld_mod_id, entity.ld_mod_id, __ID_ld_level_no, entity.ld_level_no,
                0, 0,
                0, 0);
        // From here on each call sends only three primitive values in the int slots. Primitives
        // have no null, so they are always written; 29 such values go out in total.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_row_id, entity.ld_row_id, __ID_ld_parent, entity.ld_parent, __ID_ld_index, entity.ld_index,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_item_type, entity.ld_item_type, __ID_ld_element_id, entity.ld_element_id, __ID_bool1, entity.bool1,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_bool2, entity.bool2, __ID_atributesCount, entity.atributesCount, __ID_md_photos, entity.md_photos,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_md_videos, entity.md_videos, __ID_md_albums, entity.md_albums, __ID_md_folders, entity.md_folders,
                0, 0,
                0, 0);
        // Booleans are sent as ints, 1 for true and 0 for false, because the calls have no boolean
        // slot.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_childCount, entity.ld_childCount, __ID_visible, entity.visible ? 1 : 0, __ID_toDelete, entity.toDelete ? 1 : 0,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_md_content, entity.md_content, __ID_external_id, entity.external_id, __ID_external_sub_id, entity.external_sub_id,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_int1, entity.ld_int1, __ID_ld_int2, entity.ld_int2, __ID_ld_int3, entity.ld_int3,
                0, 0,
                0, 0);
        // active_customers rides in the last int slot of this call; it is 0 when never set, and 0
        // is stored then.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_selected, entity.selected ? 1 : 0, __ID_inSub, entity.inSub ? 1 : 0, __ID_active_customers, entity.active_customers,
                0, 0,
                0, 0);
        // The closing call passes the entity's own id and PUT_FLAG_COMPLETE and returns the stored
        // id. With card_id 0 the store assigns a new id; because the id is assignable, a nonzero
        // card_id is kept. Only two int slots are used here, so the third passes id 0.
        long __assignedId = collect313311(cursor, entity.card_id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_isSelected, entity.isSelected ? 1 : 0, __ID_expired, entity.expired ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // Written back so later puts update this record rather than insert a new one, and so
        // fillValues sees a nonzero id.
        entity.card_id = __assignedId;
        // Must come before the relation calls: once __boxStore is set, fillValues no longer needs
        // to attach the card itself.
        attachEntity(entity);
        // Each call applies the pending adds and removals of one ToMany list. It has to run after
        // the id is known, because each relation link references this card's id.
        checkApplyToManyToDb(entity.arrayStampsProducts, ValueObject.class);
        checkApplyToManyToDb(entity.arrayStampsService, ValueObject.class);
        checkApplyToManyToDb(entity.arrayRewardProduct, ValueObject.class);
        checkApplyToManyToDb(entity.arrayRewardService, ValueObject.class);
        return __assignedId;
    }

    private void attachEntity(PTLoyaltyObject entity) {
        // boxStoreForEntities is the store handed to the constructor; keeping it on the entity
        // lets its ToMany lists resolve and change their targets later.
        entity.__boxStore = boxStoreForEntities;
    }
}
