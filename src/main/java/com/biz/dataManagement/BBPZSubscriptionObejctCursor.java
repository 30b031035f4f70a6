/*
 * Turns a BBPZSubscriptionObejct into one ObjectBox put made of nine native collect calls, which
 * must run in order on the same cursor. The first call carries PUT_FLAG_FIRST and the middle ones
 * add values. Only the last passes the entity's boxId with PUT_FLAG_COMPLETE and returns the
 * stored id. Property ids come from SubscriptionProperties, so the model there and these slots
 * must stay in step. Inherited fields such as title and price are read straight off the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBPZSubscriptionObejct through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBPZSubscriptionObejctCursor extends Cursor<BBPZSubscriptionObejct> {

    /**
     * Lets ObjectBox create a cursor of this type for each native cursor handle within a
     * transaction.
     */
    static final class Factory implements CursorFactory<BBPZSubscriptionObejct> {
        @Override
        public Cursor<BBPZSubscriptionObejct> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBPZSubscriptionObejctCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Static because it holds no state; getId delegates to it.
     */
    private static final SubscriptionProperties.BBPZSubscriptionObejctIdGetter idGetter = SubscriptionProperties.idGetter;

    /**
     * Per-cursor converter that flattens the connectedItems list into its single string column; it
     * is used only when the list is non-null.
     */
    private final BBMultiUseObject.ConnectedItemsConverter connectedItemsConverter = new BBMultiUseObject.ConnectedItemsConverter();

    /**
     * Each constant is the model's property id, read once at class load. Passing 0 in a collect
     * slot instead tells the native side to skip that slot.
     */
    private static final int __ID_title = SubscriptionProperties.titleProperty.id;
    private static final int __ID_disclaimer = SubscriptionProperties.disclaimerProperty.id;
    private static final int __ID_price = SubscriptionProperties.priceProperty.id;
    private static final int __ID_createdDate = SubscriptionProperties.createdDateProperty.id;
    private static final int __ID_backgroundImageNumber = SubscriptionProperties.backgroundImageNumberProperty.id;
    private static final int __ID_description = SubscriptionProperties.descriptionProperty.id;
    private static final int __ID_color = SubscriptionProperties.colorProperty.id;
    private static final int __ID_connectedItemType = SubscriptionProperties.connectedItemTypeProperty.id;
    private static final int __ID_startUsagePeriodTimestamp = SubscriptionProperties.startUsagePeriodTimestampProperty.id;
    private static final int __ID_endUSagePeriodTimestamp = SubscriptionProperties.endUSagePeriodTimestampProperty.id;
    private static final int __ID_nextViewType = SubscriptionProperties.nextViewTypeProperty.id;
    private static final int __ID_usagePeriodNumber = SubscriptionProperties.usagePeriodNumberProperty.id;
    private static final int __ID_usagePeriodUnit = SubscriptionProperties.usagePeriodUnitProperty.id;
    private static final int __ID_usagePeriod = SubscriptionProperties.usagePeriodProperty.id;
    private static final int __ID_usageRuleCapacity = SubscriptionProperties.usageRuleCapacityProperty.id;
    private static final int __ID_usageRulePeriodUnit = SubscriptionProperties.usageRulePeriodUnitProperty.id;
    private static final int __ID_usageRuleType = SubscriptionProperties.usageRuleTypeProperty.id;
    private static final int __ID_imageUrl = SubscriptionProperties.imageUrlProperty.id;
    private static final int __ID_connectedItems = SubscriptionProperties.connectedItemsProperty.id;
    private static final int __ID_subID = SubscriptionProperties.subIDProperty.id;
    private static final int __ID_usageFullText = SubscriptionProperties.usageFullTextProperty.id;
    private static final int __ID_billingPeriodUnit = SubscriptionProperties.billingPeriodUnitProperty.id;
    private static final int __ID_billingType = SubscriptionProperties.billingTypeProperty.id;
    private static final int __ID_canCancel = SubscriptionProperties.canCancelProperty.id;
    private static final int __ID_isFeatured = SubscriptionProperties.isFeaturedProperty.id;
    private static final int __ID_fullValidThrough = SubscriptionProperties.fullValidThroughProperty.id;
    private static final int __ID_csuID = SubscriptionProperties.csuIDProperty.id;
    /**
     * The csuBizID value is written under the id of the categoryId property.
     */
    private static final int __ID_csuBizID = SubscriptionProperties.categoryId.id;
    private static final int __ID_csuStatus = SubscriptionProperties.csuStatusProperty.id;
    private static final int __ID_csuUsageNextRenew = SubscriptionProperties.csuUsageNextRenewProperty.id;
    private static final int __ID_csuUsageUsesLeft = SubscriptionProperties.csuUsageUsesLeftProperty.id;
    private static final int __ID_csuUsageStartTime = SubscriptionProperties.csuUsageStartTimeProperty.id;
    private static final int __ID_csuUsageEndTime = SubscriptionProperties.csuUsageEndTimeProperty.id;
    private static final int __ID_isPrimary = SubscriptionProperties.isPrimaryProperty.id;
    private static final int __ID_qrCodeUrl = SubscriptionProperties.qrCodeUrlProperty.id;

    public BBPZSubscriptionObejctCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SubscriptionProperties.entityInfo, boxStore);
    }

    /**
     * Delegates to the shared id getter, so ObjectBox reads the same id the put writes back.
     */
    @Override
    public final long getId(BBPZSubscriptionObejct entity) {
        return idGetter.getId(entity);
    }

    /**
     * Reads every field into a local, then streams them in slot groups. Any null string gets
     * property id 0, so it is left out of the stored object rather than written as null.
     */
    @Override
    public final long put(BBPZSubscriptionObejct entity) {
        String v_title = entity.title;
        String v_disclaimer = entity.disclaimer;
        String v_createdDate = entity.createdDate;
        String v_description = entity.description;
        String v_color = entity.color;
        String v_connectedItemType = entity.connectedItemType;
        String v_startUsagePeriodTimestamp = entity.startUsagePeriodTimestamp;
        String v_endUSagePeriodTimestamp = entity.endUSagePeriodTimestamp;
        String v_nextViewType = entity.nextViewType;
        String v_usagePeriodNumber = entity.usagePeriodNumber;
        String v_usagePeriodUnit = entity.usagePeriodUnit;
        String v_usagePeriod = entity.usagePeriod;
        String v_usageRuleCapacity = entity.usageRuleCapacity;
        String v_usageRulePeriodUnit = entity.usageRulePeriodUnit;
        String v_usageRuleType = entity.usageRuleType;
        String v_imageUrl = entity.imageUrl;
        // A null list stays null and is skipped; any non-null list, even an empty one, goes
        // through the converter.
        String v_connectedItems = entity.connectedItems != null ? connectedItemsConverter.convertToDatabaseValue(entity.connectedItems) : null;
        String v_subID = entity.subID;
        String v_usageFullText = entity.usageFullText;
        String v_billingPeriodUnit = entity.billingPeriodUnit;
        String v_billingType = entity.billingType;
        String v_fullValidThrough = entity.fullValidThrough;
        String v_csuStatus = entity.csuStatus;
        String v_csuUsageNextRenew = entity.csuUsageNextRenew;
        String v_csuUsageStartTime = entity.csuUsageStartTime;
        String v_csuUsageEndTime = entity.csuUsageEndTime;
        String v_qrCodeUrl = entity.qrCodeUrl;
        // Only this first call sets PUT_FLAG_FIRST with key 0, opening a new object buffer. Six
        // calls of four strings each carry strings 1 to 24; this one takes title, disclaimer,
        // createdDate and description.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_createdDate != null ? __ID_createdDate : 0, v_createdDate, v_description != null ? __ID_description : 0, v_description);
        collect400000(cursor, 0, 0, v_color != null ? __ID_color : 0, v_color, v_connectedItemType != null ? __ID_connectedItemType : 0, v_connectedItemType, v_startUsagePeriodTimestamp != null ? __ID_startUsagePeriodTimestamp : 0, v_startUsagePeriodTimestamp, v_endUSagePeriodTimestamp != null ? __ID_endUSagePeriodTimestamp : 0, v_endUSagePeriodTimestamp);
        collect400000(cursor, 0, 0, v_nextViewType != null ? __ID_nextViewType : 0, v_nextViewType, v_usagePeriodNumber != null ? __ID_usagePeriodNumber : 0, v_usagePeriodNumber, v_usagePeriodUnit != null ? __ID_usagePeriodUnit : 0, v_usagePeriodUnit, v_usagePeriod != null ? __ID_usagePeriod : 0, v_usagePeriod);
        collect400000(cursor, 0, 0, v_usageRuleCapacity != null ? __ID_usageRuleCapacity : 0, v_usageRuleCapacity, v_usageRulePeriodUnit != null ? __ID_usageRulePeriodUnit : 0, v_usageRulePeriodUnit, v_usageRuleType != null ? __ID_usageRuleType : 0, v_usageRuleType, v_imageUrl != null ? __ID_imageUrl : 0, v_imageUrl);
        collect400000(cursor, 0, 0, v_connectedItems != null ? __ID_connectedItems : 0, v_connectedItems, v_subID != null ? __ID_subID : 0, v_subID, v_usageFullText != null ? __ID_usageFullText : 0, v_usageFullText, v_billingPeriodUnit != null ? __ID_billingPeriodUnit : 0, v_billingPeriodUnit);
        collect400000(cursor, 0, 0, v_billingType != null ? __ID_billingType : 0, v_billingType, v_fullValidThrough != null ? __ID_fullValidThrough : 0, v_fullValidThrough, v_csuStatus != null ? __ID_csuStatus : 0, v_csuStatus, v_csuUsageNextRenew != null ? __ID_csuUsageNextRenew : 0, v_csuUsageNextRenew);
        // collect313311 takes three strings, one byte array, three longs, three ints, one float
        // and one double. Here it carries the last three strings (25 to 27), then
        // backgroundImageNumber, canCancel and isFeatured as ints, with each boolean mapped to 1
        // or 0, and price as the float.
        collect313311(cursor, 0, 0,
                v_csuUsageStartTime != null ? __ID_csuUsageStartTime : 0, v_csuUsageStartTime, v_csuUsageEndTime != null ? __ID_csuUsageEndTime : 0, v_csuUsageEndTime, v_qrCodeUrl != null ? __ID_qrCodeUrl : 0, v_qrCodeUrl,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_backgroundImageNumber, entity.backgroundImageNumber, __ID_canCancel, entity.canCancel ? 1 : 0, __ID_isFeatured, entity.isFeatured ? 1 : 0,
                __ID_price, entity.price,
                0, 0);
        // No strings are left, so only the int slots are used, for csuID, csuBizID and
        // csuUsageUsesLeft. Primitives always get their real id, so a count of 0 is still stored
        // as 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_csuID, entity.csuID, __ID_csuBizID, entity.csuBizID, __ID_csuUsageUsesLeft, entity.csuUsageUsesLeft,
                0, 0,
                0, 0);
        // The closing call passes entity.boxId as the key together with PUT_FLAG_COMPLETE.
        // ObjectBox treats a key of 0 as a new object and returns a freshly assigned id; any other
        // key is kept. isPrimary rides here as the only value.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_isPrimary, entity.isPrimary ? 1 : 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Written back so a later put of the same instance updates that object instead of
        // inserting a second one.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
