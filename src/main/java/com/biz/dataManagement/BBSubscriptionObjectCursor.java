/*
 * Persists BBSubscriptionObject rows: the Factory gives ObjectBox a new cursor per transaction,
 * and put flattens every stored field, own and inherited, into a chain of native collect calls on
 * one cursor handle. Property ids are read once from BBSubscriptionObjectInfo into static fields.
 * The connectedItems list is turned into a string by a per-cursor converter before it is sent. The
 * first call must carry PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE with the key, and the key
 * the store returns is copied into boxId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBSubscriptionObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBSubscriptionObjectCursor extends Cursor<BBSubscriptionObject> {

    static final class Factory implements CursorFactory<BBSubscriptionObject> {
        @Override
        public Cursor<BBSubscriptionObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBSubscriptionObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBSubscriptionObjectInfo.BBSubscriptionObjectIdGetter idGetter = BBSubscriptionObjectInfo.idGetter;

    /**
     * An instance field, so each cursor owns its own converter. Only put uses it, to turn the
     * connectedItems list into its stored string.
     */
    private final BBMultiUseObject.ConnectedItemsConverter connectedItemsConverter = new BBMultiUseObject.ConnectedItemsConverter();

    private static final int __ID_title = BBSubscriptionObjectInfo.titleProperty.id;
    private static final int __ID_disclaimer = BBSubscriptionObjectInfo.disclaimerProperty.id;
    private static final int __ID_price = BBSubscriptionObjectInfo.priceProperty.id;
    private static final int __ID_createdDate = BBSubscriptionObjectInfo.createdDateProperty.id;
    private static final int __ID_backgroundImageNumber = BBSubscriptionObjectInfo.backgroundImageNumberProperty.id;
    private static final int __ID_description = BBSubscriptionObjectInfo.descriptionProperty.id;
    private static final int __ID_color = BBSubscriptionObjectInfo.colorProperty.id;
    private static final int __ID_connectedItemType = BBSubscriptionObjectInfo.connectedItemTypeProperty.id;
    private static final int __ID_startUsagePeriodTimestamp = BBSubscriptionObjectInfo.startUsagePeriodTimestampProperty.id;
    private static final int __ID_endUSagePeriodTimestamp = BBSubscriptionObjectInfo.endUSagePeriodTimestampProperty.id;
    private static final int __ID_nextViewType = BBSubscriptionObjectInfo.nextViewTypeProperty.id;
    private static final int __ID_usagePeriodNumber = BBSubscriptionObjectInfo.usagePeriodNumberProperty.id;
    private static final int __ID_usagePeriodUnit = BBSubscriptionObjectInfo.usagePeriodUnitProperty.id;
    private static final int __ID_usagePeriod = BBSubscriptionObjectInfo.usagePeriodProperty.id;
    private static final int __ID_usageRuleCapacity = BBSubscriptionObjectInfo.usageRuleCapacityProperty.id;
    private static final int __ID_usageRulePeriodUnit = BBSubscriptionObjectInfo.usageRulePeriodUnitProperty.id;
    private static final int __ID_usageRuleType = BBSubscriptionObjectInfo.usageRuleTypeProperty.id;
    private static final int __ID_imageUrl = BBSubscriptionObjectInfo.imageUrlProperty.id;
    /**
     * Resolves to 27, not 20, because this property's id differs from its position 19 in
     * allProperties. Slot ids are therefore read from the Property rather than counted from field
     * order.
     */
    private static final int __ID_connectedItems = BBSubscriptionObjectInfo.connectedItemsProperty.id;
    private static final int __ID_subID = BBSubscriptionObjectInfo.subIDProperty.id;
    private static final int __ID_usageFullText = BBSubscriptionObjectInfo.usageFullTextProperty.id;
    private static final int __ID_billingPeriodUnit = BBSubscriptionObjectInfo.billingPeriodUnitProperty.id;
    private static final int __ID_billingType = BBSubscriptionObjectInfo.billingTypeProperty.id;
    private static final int __ID_canCancel = BBSubscriptionObjectInfo.canCancelProperty.id;
    private static final int __ID_isFeatured = BBSubscriptionObjectInfo.isFeaturedProperty.id;
    private static final int __ID_fullValidThrough = BBSubscriptionObjectInfo.fullValidThroughProperty.id;

    public BBSubscriptionObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBSubscriptionObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBSubscriptionObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Sends 22 strings, one int, two booleans and one float. Every field is first read into a
     * local, then five four-string calls and one closing call follow. Each string goes with its
     * property id only when it is non-null; otherwise id 0 marks the slot empty, so a null title,
     * for example, leaves no title value in the record.
     */
    @Override
    public final long put(BBSubscriptionObject entity) {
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
        // A null list stays null and is skipped like any null string. Otherwise the converter's
        // string is stored under connectedItems.
        String v_connectedItems = entity.connectedItems != null ? connectedItemsConverter.convertToDatabaseValue(entity.connectedItems) : null;
        String v_subID = entity.subID;
        String v_usageFullText = entity.usageFullText;
        String v_billingPeriodUnit = entity.billingPeriodUnit;
        String v_billingType = entity.billingType;
        String v_fullValidThrough = entity.fullValidThrough;
        // Only this first call has PUT_FLAG_FIRST, and it passes key 0; the record is finished by
        // the last call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_createdDate != null ? __ID_createdDate : 0, v_createdDate, v_description != null ? __ID_description : 0, v_description);
        collect400000(cursor, 0, 0, v_color != null ? __ID_color : 0, v_color, v_connectedItemType != null ? __ID_connectedItemType : 0, v_connectedItemType, v_startUsagePeriodTimestamp != null ? __ID_startUsagePeriodTimestamp : 0, v_startUsagePeriodTimestamp, v_endUSagePeriodTimestamp != null ? __ID_endUSagePeriodTimestamp : 0, v_endUSagePeriodTimestamp);
        collect400000(cursor, 0, 0, v_nextViewType != null ? __ID_nextViewType : 0, v_nextViewType, v_usagePeriodNumber != null ? __ID_usagePeriodNumber : 0, v_usagePeriodNumber, v_usagePeriodUnit != null ? __ID_usagePeriodUnit : 0, v_usagePeriodUnit, v_usagePeriod != null ? __ID_usagePeriod : 0, v_usagePeriod);
        collect400000(cursor, 0, 0, v_usageRuleCapacity != null ? __ID_usageRuleCapacity : 0, v_usageRuleCapacity, v_usageRulePeriodUnit != null ? __ID_usageRulePeriodUnit : 0, v_usageRulePeriodUnit, v_usageRuleType != null ? __ID_usageRuleType : 0, v_usageRuleType, v_imageUrl != null ? __ID_imageUrl : 0, v_imageUrl);
        // After these five calls 20 strings are queued. billingType and fullValidThrough remain
        // for the closing call's string slots.
        collect400000(cursor, 0, 0, v_connectedItems != null ? __ID_connectedItems : 0, v_connectedItems, v_subID != null ? __ID_subID : 0, v_subID, v_usageFullText != null ? __ID_usageFullText : 0, v_usageFullText, v_billingPeriodUnit != null ? __ID_billingPeriodUnit : 0, v_billingPeriodUnit);
        // Fills the last two strings, puts backgroundImageNumber, canCancel and isFeatured in the
        // three int slots with booleans as 1 or 0, and puts price in the float slot. The long,
        // byte-array and double slots stay empty with id 0. This call carries entity.boxId as key
        // along with PUT_FLAG_COMPLETE, and returns the key the store used.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                v_billingType != null ? __ID_billingType : 0, v_billingType, v_fullValidThrough != null ? __ID_fullValidThrough : 0, v_fullValidThrough, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_backgroundImageNumber, entity.backgroundImageNumber, __ID_canCancel, entity.canCancel ? 1 : 0, __ID_isFeatured, entity.isFeatured ? 1 : 0,
                __ID_price, entity.price,
                0, 0);
        // Writing the key back makes the next put of the same object update its record instead of
        // storing a new one.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
