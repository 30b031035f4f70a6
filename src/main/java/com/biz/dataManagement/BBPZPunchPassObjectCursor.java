/*
 * Writes a BBPZPunchPassObject, inherited and own fields together, as one record. put gathers 27
 * strings, including the JSON form of the connected items, and sends 24 of them in six
 * collect400000 calls. Two collect313311 calls follow: the first carries the last three strings
 * plus texture, featured flag, record id and price; the second carries business id, uses left,
 * primary flag and the object's id. Property ids come from PunchPassProperties, and booleans
 * travel as int 1 or 0.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBPZPunchPassObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBPZPunchPassObjectCursor extends Cursor<BBPZPunchPassObject> {

    /**
     * Called by the store with a native cursor handle; each call makes a new cursor bound to the
     * given transaction.
     */
    static final class Factory implements CursorFactory<BBPZPunchPassObject> {
        @Override
        public Cursor<BBPZPunchPassObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBPZPunchPassObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PunchPassProperties.BBPZPunchPassObjectIdGetter idGetter = PunchPassProperties.idGetter;

    /**
     * Same converter type as the base entity's cursor, so connectedItems is stored as the same
     * JSON text.
     */
    private final BBMultiUseObject.ConnectedItemsConverter connectedItemsConverter = new BBMultiUseObject.ConnectedItemsConverter();

    /**
     * Ids for the inherited fields come from PunchPassProperties, not BBMultiUseObjectInfo, so
     * this entity has its own property ids for the same field names.
     */
    private static final int __ID_title = PunchPassProperties.titleProperty.id;
    private static final int __ID_disclaimer = PunchPassProperties.disclaimerProperty.id;
    private static final int __ID_price = PunchPassProperties.priceProperty.id;
    private static final int __ID_createdDate = PunchPassProperties.createdDateProperty.id;
    private static final int __ID_backgroundImageNumber = PunchPassProperties.backgroundImageNumberProperty.id;
    private static final int __ID_description = PunchPassProperties.descriptionProperty.id;
    private static final int __ID_color = PunchPassProperties.colorProperty.id;
    private static final int __ID_connectedItemType = PunchPassProperties.connectedItemTypeProperty.id;
    private static final int __ID_startUsagePeriodTimestamp = PunchPassProperties.startUsagePeriodTimestampProperty.id;
    private static final int __ID_endUSagePeriodTimestamp = PunchPassProperties.endUSagePeriodTimestampProperty.id;
    private static final int __ID_nextViewType = PunchPassProperties.nextViewTypeProperty.id;
    private static final int __ID_usagePeriodNumber = PunchPassProperties.usagePeriodNumberProperty.id;
    private static final int __ID_usagePeriodUnit = PunchPassProperties.usagePeriodUnitProperty.id;
    private static final int __ID_usagePeriod = PunchPassProperties.usagePeriodProperty.id;
    private static final int __ID_usageRuleCapacity = PunchPassProperties.usageRuleCapacityProperty.id;
    private static final int __ID_usageRulePeriodUnit = PunchPassProperties.usageRulePeriodUnitProperty.id;
    private static final int __ID_usageRuleType = PunchPassProperties.usageRuleTypeProperty.id;
    private static final int __ID_imageUrl = PunchPassProperties.imageUrlProperty.id;
    private static final int __ID_connectedItems = PunchPassProperties.connectedItemsProperty.id;
    private static final int __ID_punchPassID = PunchPassProperties.punchPassIDProperty.id;
    private static final int __ID_usageFullText = PunchPassProperties.usageFullTextProperty.id;
    private static final int __ID_totalUses = PunchPassProperties.totalUsesProperty.id;
    private static final int __ID_isFeatured = PunchPassProperties.isFeaturedProperty.id;
    private static final int __ID_fullTextValidThrough = PunchPassProperties.fullTextValidThroughProperty.id;
    private static final int __ID_ccpID = PunchPassProperties.ccpIDProperty.id;
    /**
     * The id for ccpBizID is read from the property named categoryId; put sends entity.ccpBizID
     * under it.
     */
    private static final int __ID_ccpBizID = PunchPassProperties.categoryId.id;
    private static final int __ID_ccpStatus = PunchPassProperties.ccpStatusProperty.id;
    private static final int __ID_ccpUsageNextRenew = PunchPassProperties.ccpUsageNextRenewProperty.id;
    private static final int __ID_ccpUsageRuleUsesLeft = PunchPassProperties.ccpUsageRuleUsesLeftProperty.id;
    private static final int __ID_ccpUsageStartTime = PunchPassProperties.ccpUsageStartTimeProperty.id;
    private static final int __ID_ccpUsageEndTime = PunchPassProperties.ccpUsageEndTimeProperty.id;
    private static final int __ID_isPrimary = PunchPassProperties.isPrimaryProperty.id;
    private static final int __ID_totalUsesLeft = PunchPassProperties.totalUsesLeftProperty.id;
    private static final int __ID_qrCodeUrl = PunchPassProperties.qrCodeUrlProperty.id;

    public BBPZPunchPassObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PunchPassProperties.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBPZPunchPassObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBPZPunchPassObject entity) {
        // Strings are read straight from the fields of this object and its superclasses. A field
        // added to either class is stored only if it is also added here and to
        // PunchPassProperties.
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
        // Converted only when the list is non-null; a null list sends no id, so the record has no
        // connectedItems and reads back as null.
        String v_connectedItems = entity.connectedItems != null ? connectedItemsConverter.convertToDatabaseValue(entity.connectedItems) : null;
        String v_punchPassID = entity.punchPassID;
        String v_usageFullText = entity.usageFullText;
        String v_totalUses = entity.totalUses;
        String v_fullTextValidThrough = entity.fullTextValidThrough;
        String v_ccpStatus = entity.ccpStatus;
        String v_ccpUsageNextRenew = entity.ccpUsageNextRenew;
        String v_ccpUsageStartTime = entity.ccpUsageStartTime;
        String v_ccpUsageEndTime = entity.ccpUsageEndTime;
        String v_totalUsesLeft = entity.totalUsesLeft;
        String v_qrCodeUrl = entity.qrCodeUrl;
        // PUT_FLAG_FIRST opens the put; every later call passes 0 or PUT_FLAG_COMPLETE, so all
        // batches land in the same pending object.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_createdDate != null ? __ID_createdDate : 0, v_createdDate, v_description != null ? __ID_description : 0, v_description);
        collect400000(cursor, 0, 0, v_color != null ? __ID_color : 0, v_color, v_connectedItemType != null ? __ID_connectedItemType : 0, v_connectedItemType, v_startUsagePeriodTimestamp != null ? __ID_startUsagePeriodTimestamp : 0, v_startUsagePeriodTimestamp, v_endUSagePeriodTimestamp != null ? __ID_endUSagePeriodTimestamp : 0, v_endUSagePeriodTimestamp);
        collect400000(cursor, 0, 0, v_nextViewType != null ? __ID_nextViewType : 0, v_nextViewType, v_usagePeriodNumber != null ? __ID_usagePeriodNumber : 0, v_usagePeriodNumber, v_usagePeriodUnit != null ? __ID_usagePeriodUnit : 0, v_usagePeriodUnit, v_usagePeriod != null ? __ID_usagePeriod : 0, v_usagePeriod);
        collect400000(cursor, 0, 0, v_usageRuleCapacity != null ? __ID_usageRuleCapacity : 0, v_usageRuleCapacity, v_usageRulePeriodUnit != null ? __ID_usageRulePeriodUnit : 0, v_usageRulePeriodUnit, v_usageRuleType != null ? __ID_usageRuleType : 0, v_usageRuleType, v_imageUrl != null ? __ID_imageUrl : 0, v_imageUrl);
        // Each value travels with its own property id, so which strings share a batch does not
        // matter, only that each call carries at most four.
        collect400000(cursor, 0, 0, v_connectedItems != null ? __ID_connectedItems : 0, v_connectedItems, v_punchPassID != null ? __ID_punchPassID : 0, v_punchPassID, v_usageFullText != null ? __ID_usageFullText : 0, v_usageFullText, v_totalUses != null ? __ID_totalUses : 0, v_totalUses);
        collect400000(cursor, 0, 0, v_fullTextValidThrough != null ? __ID_fullTextValidThrough : 0, v_fullTextValidThrough, v_ccpStatus != null ? __ID_ccpStatus : 0, v_ccpStatus, v_ccpUsageNextRenew != null ? __ID_ccpUsageNextRenew : 0, v_ccpUsageNextRenew, v_ccpUsageStartTime != null ? __ID_ccpUsageStartTime : 0, v_ccpUsageStartTime);
        // A middle call with id 0 and flag 0: it only adds values and neither sets the object id
        // nor completes the put. Its int slots take backgroundImageNumber, isFeatured and ccpID,
        // and its float slot takes price. isFeatured true sends 1 and false sends 0.
        collect313311(cursor, 0, 0,
                v_ccpUsageEndTime != null ? __ID_ccpUsageEndTime : 0, v_ccpUsageEndTime, v_totalUsesLeft != null ? __ID_totalUsesLeft : 0, v_totalUsesLeft, v_qrCodeUrl != null ? __ID_qrCodeUrl : 0, v_qrCodeUrl,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_backgroundImageNumber, entity.backgroundImageNumber, __ID_isFeatured, entity.isFeatured ? 1 : 0, __ID_ccpID, entity.ccpID,
                __ID_price, entity.price,
                0, 0);
        // The closing call, with PUT_FLAG_COMPLETE and boxId. Its int slots carry ccpBizID,
        // ccpUsageRuleUsesLeft and isPrimary as 1 or 0, all sent with their ids even when 0. It
        // returns the id the store used.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_ccpBizID, entity.ccpBizID, __ID_ccpUsageRuleUsesLeft, entity.ccpUsageRuleUsesLeft, __ID_isPrimary, entity.isPrimary ? 1 : 0,
                0, 0,
                0, 0);
        // Written back so the object keeps its record id; putting it again then updates that
        // record.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
