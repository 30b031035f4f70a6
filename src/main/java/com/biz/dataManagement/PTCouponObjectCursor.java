/*
 * Stores PTCouponObject values in ObjectBox by feeding each field to native collect calls on this
 * cursor's handle. put first copies every String field into a local and sends them four at a time
 * through collect400000, with PUT_FLAG_FIRST on the first call. It then sends the numeric and
 * boolean fields three at a time through the int slots of collect313311. The last call carries the
 * entity's couponId with PUT_FLAG_COMPLETE and returns the id the store used, which put writes
 * back to the entity. Property ids are copied once from PTCouponObjectInfo into static ints, and
 * the Factory builds a cursor from a transaction and native handle on request.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTCouponObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTCouponObjectCursor extends Cursor<PTCouponObject> {

    /**
     * Holds no state; each createCursor call returns a new cursor bound to the given transaction
     * and handle.
     */
    static final class Factory implements CursorFactory<PTCouponObject> {
        @Override
        public Cursor<PTCouponObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTCouponObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The getter held by PTCouponObjectInfo; getId delegates to it instead of reading a field
     * here.
     */
    private static final PTCouponObjectInfo.PTCouponObjectIdGetter idGetter = PTCouponObjectInfo.idGetter;

    /**
     * Each id is copied once, at class load, from its Property, so put works with plain ints. A
     * value sent under an id lands in the column of that id, so each constant must be paired with
     * its own field in put.
     */
    private static final int __ID_ld_biz_id = PTCouponObjectInfo.ldBizIdProperty.id;
    private static final int __ID_ld_mod_id = PTCouponObjectInfo.ldModIdProperty.id;
    private static final int __ID_ld_level_no = PTCouponObjectInfo.ldLevelNoProperty.id;
    private static final int __ID_ld_row_id = PTCouponObjectInfo.ldRowIdProperty.id;
    private static final int __ID_ld_parent = PTCouponObjectInfo.ldParentProperty.id;
    private static final int __ID_ld_index = PTCouponObjectInfo.ldIndexProperty.id;
    private static final int __ID_ld_item_type = PTCouponObjectInfo.ldItemTypeProperty.id;
    private static final int __ID_ld_element_id = PTCouponObjectInfo.ldElementIdProperty.id;
    private static final int __ID_ld_sku = PTCouponObjectInfo.ldSkuProperty.id;
    private static final int __ID_ld_icon = PTCouponObjectInfo.ldIconProperty.id;
    private static final int __ID_ld_header = PTCouponObjectInfo.ldHeaderProperty.id;
    private static final int __ID_ld_desc = PTCouponObjectInfo.ldDescProperty.id;
    private static final int __ID_ld_big_info = PTCouponObjectInfo.ldBigInfoProperty.id;
    private static final int __ID_ld_big_info1 = PTCouponObjectInfo.ldBigInfo1Property.id;
    private static final int __ID_ld_big_info2 = PTCouponObjectInfo.ldBigInfo2Property.id;
    private static final int __ID_ld_big_info3 = PTCouponObjectInfo.ldBigInfo3Property.id;
    private static final int __ID_ld_big_info4 = PTCouponObjectInfo.ldBigInfo4Property.id;
    private static final int __ID_ld_big_info5 = PTCouponObjectInfo.ldBigInfo5Property.id;
    private static final int __ID_ld_country = PTCouponObjectInfo.ldCountryProperty.id;
    private static final int __ID_ld_score = PTCouponObjectInfo.ldScoreProperty.id;
    private static final int __ID_ld_location = PTCouponObjectInfo.ldLocationProperty.id;
    private static final int __ID_ld_date = PTCouponObjectInfo.ldDateProperty.id;
    private static final int __ID_ld_price = PTCouponObjectInfo.ldPriceProperty.id;
    private static final int __ID_ld_old_price = PTCouponObjectInfo.ldOldPriceProperty.id;
    private static final int __ID_ld_currency = PTCouponObjectInfo.ldCurrencyProperty.id;
    private static final int __ID_bool1 = PTCouponObjectInfo.bool1Property.id;
    private static final int __ID_bool2 = PTCouponObjectInfo.bool2Property.id;
    private static final int __ID_atributesCount = PTCouponObjectInfo.atributesCountProperty.id;
    private static final int __ID_md_first_img = PTCouponObjectInfo.mdFirstImgProperty.id;
    private static final int __ID_md_link = PTCouponObjectInfo.mdLinkProperty.id;
    private static final int __ID_md_photos = PTCouponObjectInfo.mdPhotosProperty.id;
    private static final int __ID_md_videos = PTCouponObjectInfo.mdVideosProperty.id;
    private static final int __ID_md_albums = PTCouponObjectInfo.mdAlbumsProperty.id;
    private static final int __ID_md_folders = PTCouponObjectInfo.mdFoldersProperty.id;
    private static final int __ID_ld_type = PTCouponObjectInfo.ldTypeProperty.id;
    private static final int __ID_ld_nextViewType = PTCouponObjectInfo.ldNextViewTypeProperty.id;
    private static final int __ID_ld_childCount = PTCouponObjectInfo.ldChildCountProperty.id;
    private static final int __ID_visible = PTCouponObjectInfo.visibleProperty.id;
    private static final int __ID_toDelete = PTCouponObjectInfo.toDeleteProperty.id;
    private static final int __ID_md_content = PTCouponObjectInfo.mdContentProperty.id;
    private static final int __ID_external_type = PTCouponObjectInfo.externalTypeProperty.id;
    private static final int __ID_external_id = PTCouponObjectInfo.externalIdProperty.id;
    private static final int __ID_external_sub_id = PTCouponObjectInfo.externalSubIdProperty.id;
    private static final int __ID_ld_int1 = PTCouponObjectInfo.ldInt1Property.id;
    private static final int __ID_ld_int2 = PTCouponObjectInfo.ldInt2Property.id;
    private static final int __ID_ld_int3 = PTCouponObjectInfo.ldInt3Property.id;
    private static final int __ID_selected = PTCouponObjectInfo.selectedProperty.id;
    private static final int __ID_md_review_score = PTCouponObjectInfo.mdReviewScoreProperty.id;
    private static final int __ID_inSub = PTCouponObjectInfo.inSubProperty.id;
    private static final int __ID_md_pic = PTCouponObjectInfo.mdPicProperty.id;
    private static final int __ID_labelKey = PTCouponObjectInfo.labelKeyProperty.id;
    /**
     * From ld_sub_images up, these ids belong to fields inherited from the superclass. From
     * couponImageName down, they belong to fields declared in PTCouponObject itself.
     */
    private static final int __ID_ld_sub_images = PTCouponObjectInfo.ldSubImagesProperty.id;
    private static final int __ID_couponImageName = PTCouponObjectInfo.couponImageNameProperty.id;
    private static final int __ID_iconImageName = PTCouponObjectInfo.iconImageNameProperty.id;
    private static final int __ID_bizId = PTCouponObjectInfo.bizIdProperty.id;
    private static final int __ID_header = PTCouponObjectInfo.headerProperty.id;
    private static final int __ID_numberOfClaims = PTCouponObjectInfo.numberOfClaimsProperty.id;
    private static final int __ID_type = PTCouponObjectInfo.typeProperty.id;
    private static final int __ID_couponTypeId = PTCouponObjectInfo.couponTypeIdProperty.id;
    private static final int __ID_shortDescription = PTCouponObjectInfo.shortDescriptionProperty.id;
    private static final int __ID_timeLeft = PTCouponObjectInfo.timeLeftProperty.id;
    private static final int __ID_hours = PTCouponObjectInfo.hoursProperty.id;
    private static final int __ID_disclaimer = PTCouponObjectInfo.disclaimerProperty.id;
    private static final int __ID_fulldescription = PTCouponObjectInfo.fulldescriptionProperty.id;
    private static final int __ID_termsLink = PTCouponObjectInfo.termsLinkProperty.id;
    private static final int __ID_recordId = PTCouponObjectInfo.recordIdProperty.id;
    private static final int __ID_date = PTCouponObjectInfo.dateProperty.id;
    private static final int __ID_startDate = PTCouponObjectInfo.startDateProperty.id;
    private static final int __ID_categoryName = PTCouponObjectInfo.categoryNameProperty.id;
    private static final int __ID_appName = PTCouponObjectInfo.appNameProperty.id;
    private static final int __ID_barcode = PTCouponObjectInfo.barcodeProperty.id;
    private static final int __ID_redeemDate = PTCouponObjectInfo.redeemDateProperty.id;
    private static final int __ID_price = PTCouponObjectInfo.priceProperty.id;
    private static final int __ID_vat = PTCouponObjectInfo.vatProperty.id;
    private static final int __ID_currency = PTCouponObjectInfo.currencyProperty.id;
    private static final int __ID_item_id = PTCouponObjectInfo.itemIdProperty.id;
    private static final int __ID_item_type = PTCouponObjectInfo.itemTypeProperty.id;
    private static final int __ID_redeem_code = PTCouponObjectInfo.redeemCodeProperty.id;
    private static final int __ID_minCartTotal = PTCouponObjectInfo.minCartTotalProperty.id;
    private static final int __ID_limit = PTCouponObjectInfo.limitProperty.id;
    private static final int __ID_exhausted = PTCouponObjectInfo.exhaustedProperty.id;
    private static final int __ID_longi = PTCouponObjectInfo.longiProperty.id;
    private static final int __ID_lati = PTCouponObjectInfo.latiProperty.id;
    private static final int __ID_sms = PTCouponObjectInfo.smsProperty.id;
    private static final int __ID_phone = PTCouponObjectInfo.phoneProperty.id;
    private static final int __ID_email = PTCouponObjectInfo.emailProperty.id;
    private static final int __ID_active = PTCouponObjectInfo.activeProperty.id;
    private static final int __ID_expired = PTCouponObjectInfo.expiredProperty.id;
    private static final int __ID_heveOrders = PTCouponObjectInfo.heveOrdersProperty.id;
    private static final int __ID_discountId = PTCouponObjectInfo.discountIdProperty.id;
    private static final int __ID_buy = PTCouponObjectInfo.buyProperty.id;
    private static final int __ID_get = PTCouponObjectInfo.getProperty.id;
    private static final int __ID_value = PTCouponObjectInfo.valueProperty.id;
    private static final int __ID_symbol = PTCouponObjectInfo.symbolProperty.id;
    private static final int __ID_symbolId = PTCouponObjectInfo.symbolIdProperty.id;
    private static final int __ID_fromTime = PTCouponObjectInfo.fromTimeProperty.id;
    private static final int __ID_toTime = PTCouponObjectInfo.toTimeProperty.id;

    /**
     * Passes PTCouponObjectInfo.entityInfo to the base Cursor, binding this cursor to the coupon
     * entity's metadata.
     */
    public PTCouponObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTCouponObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTCouponObject entity) {
        // Delegates to idGetter, the same instance exposed through PTCouponObjectInfo.
        return idGetter.getId(entity);
    }

    /**
     * Writes the whole entity as one native sequence and returns its id. The calls run in order on
     * the same cursor, from the one flagged PUT_FLAG_FIRST to the one flagged PUT_FLAG_COMPLETE.
     * Every call in between passes flags 0 and adds values to the object being written.
     */
    @Override
    public final long put(PTCouponObject entity) {
        // Each String field is read once into a local, so the null test and the value sent in the
        // same call see the same reference.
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
        String v_couponImageName = entity.couponImageName;
        String v_iconImageName = entity.iconImageName;
        String v_bizId = entity.bizId;
        String v_header = entity.header;
        String v_numberOfClaims = entity.numberOfClaims;
        String v_type = entity.type;
        String v_couponTypeId = entity.couponTypeId;
        String v_shortDescription = entity.shortDescription;
        String v_timeLeft = entity.timeLeft;
        String v_hours = entity.hours;
        String v_disclaimer = entity.disclaimer;
        String v_fulldescription = entity.fulldescription;
        String v_termsLink = entity.termsLink;
        String v_recordId = entity.recordId;
        String v_date = entity.date;
        String v_startDate = entity.startDate;
        String v_categoryName = entity.categoryName;
        String v_appName = entity.appName;
        String v_barcode = entity.barcode;
        String v_redeemDate = entity.redeemDate;
        String v_price = entity.price;
        String v_vat = entity.vat;
        String v_currency = entity.currency;
        String v_item_id = entity.item_id;
        String v_redeem_code = entity.redeem_code;
        String v_minCartTotal = entity.minCartTotal;
        String v_longi = entity.longi;
        String v_lati = entity.lati;
        String v_sms = entity.sms;
        String v_phone = entity.phone;
        String v_email = entity.email;
        String v_discountId = entity.discountId;
        String v_buy = entity.buy;
        String v_get = entity.get;
        String v_value = entity.value;
        String v_symbol = entity.symbol;
        String v_symbolId = entity.symbolId;
        String v_fromTime = entity.fromTime;
        // pointsStatus is transient and has no property id, so it is never read here.
        String v_toTime = entity.toTime;
        // A null String is sent with property id 0, so its slot is skipped and nothing is written
        // for it. A non-null string, including "", goes out with its property id. Key 0 is passed
        // here because the key counts only on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_ld_sku != null ? __ID_ld_sku : 0, v_ld_sku, v_ld_icon != null ? __ID_ld_icon : 0, v_ld_icon, v_ld_header != null ? __ID_ld_header : 0, v_ld_header, v_ld_desc != null ? __ID_ld_desc : 0, v_ld_desc);
        // Strings go out in a fixed order: the inherited ld_ and md_ fields first, ending with
        // ld_sub_images, then the coupon's own String fields in declaration order.
        collect400000(cursor, 0, 0, v_ld_big_info != null ? __ID_ld_big_info : 0, v_ld_big_info, v_ld_big_info1 != null ? __ID_ld_big_info1 : 0, v_ld_big_info1, v_ld_big_info2 != null ? __ID_ld_big_info2 : 0, v_ld_big_info2, v_ld_big_info3 != null ? __ID_ld_big_info3 : 0, v_ld_big_info3);
        collect400000(cursor, 0, 0, v_ld_big_info4 != null ? __ID_ld_big_info4 : 0, v_ld_big_info4, v_ld_big_info5 != null ? __ID_ld_big_info5 : 0, v_ld_big_info5, v_ld_country != null ? __ID_ld_country : 0, v_ld_country, v_ld_score != null ? __ID_ld_score : 0, v_ld_score);
        collect400000(cursor, 0, 0, v_ld_location != null ? __ID_ld_location : 0, v_ld_location, v_ld_date != null ? __ID_ld_date : 0, v_ld_date, v_ld_price != null ? __ID_ld_price : 0, v_ld_price, v_ld_old_price != null ? __ID_ld_old_price : 0, v_ld_old_price);
        collect400000(cursor, 0, 0, v_ld_currency != null ? __ID_ld_currency : 0, v_ld_currency, v_md_first_img != null ? __ID_md_first_img : 0, v_md_first_img, v_md_link != null ? __ID_md_link : 0, v_md_link, v_ld_type != null ? __ID_ld_type : 0, v_ld_type);
        collect400000(cursor, 0, 0, v_ld_nextViewType != null ? __ID_ld_nextViewType : 0, v_ld_nextViewType, v_external_type != null ? __ID_external_type : 0, v_external_type, v_md_review_score != null ? __ID_md_review_score : 0, v_md_review_score, v_md_pic != null ? __ID_md_pic : 0, v_md_pic);
        // labelKey and ld_sub_images close the inherited strings; couponImageName and
        // iconImageName start the coupon's own.
        collect400000(cursor, 0, 0, v_labelKey != null ? __ID_labelKey : 0, v_labelKey, v_ld_sub_images != null ? __ID_ld_sub_images : 0, v_ld_sub_images, v_couponImageName != null ? __ID_couponImageName : 0, v_couponImageName, v_iconImageName != null ? __ID_iconImageName : 0, v_iconImageName);
        collect400000(cursor, 0, 0, v_bizId != null ? __ID_bizId : 0, v_bizId, v_header != null ? __ID_header : 0, v_header, v_numberOfClaims != null ? __ID_numberOfClaims : 0, v_numberOfClaims, v_type != null ? __ID_type : 0, v_type);
        collect400000(cursor, 0, 0, v_couponTypeId != null ? __ID_couponTypeId : 0, v_couponTypeId, v_shortDescription != null ? __ID_shortDescription : 0, v_shortDescription, v_timeLeft != null ? __ID_timeLeft : 0, v_timeLeft, v_hours != null ? __ID_hours : 0, v_hours);
        collect400000(cursor, 0, 0, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_fulldescription != null ? __ID_fulldescription : 0, v_fulldescription, v_termsLink != null ? __ID_termsLink : 0, v_termsLink, v_recordId != null ? __ID_recordId : 0, v_recordId);
        collect400000(cursor, 0, 0, v_date != null ? __ID_date : 0, v_date, v_startDate != null ? __ID_startDate : 0, v_startDate, v_categoryName != null ? __ID_categoryName : 0, v_categoryName, v_appName != null ? __ID_appName : 0, v_appName);
        collect400000(cursor, 0, 0, v_barcode != null ? __ID_barcode : 0, v_barcode, v_redeemDate != null ? __ID_redeemDate : 0, v_redeemDate, v_price != null ? __ID_price : 0, v_price, v_vat != null ? __ID_vat : 0, v_vat);
        collect400000(cursor, 0, 0, v_currency != null ? __ID_currency : 0, v_currency, v_item_id != null ? __ID_item_id : 0, v_item_id, v_redeem_code != null ? __ID_redeem_code : 0, v_redeem_code, v_minCartTotal != null ? __ID_minCartTotal : 0, v_minCartTotal);
        collect400000(cursor, 0, 0, v_longi != null ? __ID_longi : 0, v_longi, v_lati != null ? __ID_lati : 0, v_lati, v_sms != null ? __ID_sms : 0, v_sms, v_phone != null ? __ID_phone : 0, v_phone);
        collect400000(cursor, 0, 0, v_email != null ? __ID_email : 0, v_email, v_discountId != null ? __ID_discountId : 0, v_discountId, v_buy != null ? __ID_buy : 0, v_buy, v_get != null ? __ID_get : 0, v_get);
        collect400000(cursor, 0, 0, v_value != null ? __ID_value : 0, v_value, v_symbol != null ? __ID_symbol : 0, v_symbol, v_symbolId != null ? __ID_symbolId : 0, v_symbolId, v_fromTime != null ? __ID_fromTime : 0, v_fromTime);
        // There are 65 String fields. The 16 calls of four cover 64, and toTime, the 65th, rides
        // in the first string slot of this call. collect313311 takes three string slots, one
        // byte-array slot, three long, three int, one float and one double slot. Apart from
        // toTime, only the three int slots are used; the rest pass id 0.
        collect313311(cursor, 0, 0,
                v_toTime != null ? __ID_toTime : 0, v_toTime, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ld_biz_id, entity.ld_biz_id, __ID_ld_mod_id, entity.ld_mod_id, __ID_ld_level_no, entity.ld_level_no,
                0, 0,
                0, 0);
        // Numbers always go out with their ids set, so a zero is stored as zero rather than
        // skipped the way a null string is.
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
        // Booleans are sent as 1 or 0 because the slots take ints. This covers visible and
        // toDelete here, and selected, inSub, active, expired and heveOrders further down.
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
        // item_type is the coupon's own int, sent under __ID_item_type. The inherited ld_item_type
        // went out in an earlier call under its own id.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_selected, entity.selected ? 1 : 0, __ID_inSub, entity.inSub ? 1 : 0, __ID_item_type, entity.item_type,
                0, 0,
                0, 0);
        // limit and exhausted go out as raw ints, so a coupon with limit 0 stores 0 rather than
        // leaving the column unset.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_limit, entity.limit, __ID_exhausted, entity.exhausted, __ID_active, entity.active ? 1 : 0,
                0, 0,
                0, 0);
        // Only this completing call passes the entity's key, couponId, together with
        // PUT_FLAG_COMPLETE. A key of 0 makes the store assign a new id, while an existing id
        // overwrites that object. Its third int slot is unused, which gives 32 numeric and boolean
        // values across the 11 collect313311 calls.
        long __assignedId = collect313311(cursor, entity.couponId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_expired, entity.expired ? 1 : 0, __ID_heveOrders, entity.heveOrders ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the returned id back lets a later put of the same object update its row instead
        // of adding another. For example, a new coupon sent with couponId 0 that is assigned 12
        // sends 12 on its next put.
        entity.couponId = __assignedId;
        return __assignedId;
    }
}
