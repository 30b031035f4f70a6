/*
 * Turns a BBPunchPassObject into one ObjectBox put of six native collect calls, run in order on
 * the same cursor. Five calls carry four strings each, then a closing call carries the last
 * string, the ints, the float and the key. Only the first call opens the object with
 * PUT_FLAG_FIRST, and only the last finishes it with PUT_FLAG_COMPLETE and returns the id. Slot
 * ids come from BBPunchPassObjectInfo, so both must change together when a property is added.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBPunchPassObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBPunchPassObjectCursor extends Cursor<BBPunchPassObject> {

    /**
     * Lets ObjectBox build this cursor for a native cursor handle inside a transaction.
     */
    static final class Factory implements CursorFactory<BBPunchPassObject> {
        @Override
        public Cursor<BBPunchPassObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBPunchPassObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads boxId, as BBPunchPassObjectInfo.BBPunchPassObjectIdGetter does.
     */
    private static final BBPunchPassObjectInfo.BBPunchPassObjectIdGetter idGetter = BBPunchPassObjectInfo.idGetter;

    /**
     * Flattens the connectedItems list into its string column; it is called only for a non-null
     * list.
     */
    private final BBMultiUseObject.ConnectedItemsConverter connectedItemsConverter = new BBMultiUseObject.ConnectedItemsConverter();

    /**
     * Property ids are read once at class load from BBPunchPassObjectInfo. __ID_connectedItems is
     * 25 while __ID_punchPassID is 20, so ids do not follow slot order. An id of 0 in a slot means
     * skip it.
     */
    private static final int __ID_title = BBPunchPassObjectInfo.titleProperty.id;
    private static final int __ID_disclaimer = BBPunchPassObjectInfo.disclaimerProperty.id;
    private static final int __ID_price = BBPunchPassObjectInfo.priceProperty.id;
    private static final int __ID_createdDate = BBPunchPassObjectInfo.createdDateProperty.id;
    private static final int __ID_backgroundImageNumber = BBPunchPassObjectInfo.backgroundImageNumberProperty.id;
    private static final int __ID_description = BBPunchPassObjectInfo.descriptionProperty.id;
    private static final int __ID_color = BBPunchPassObjectInfo.colorProperty.id;
    private static final int __ID_connectedItemType = BBPunchPassObjectInfo.connectedItemTypeProperty.id;
    private static final int __ID_startUsagePeriodTimestamp = BBPunchPassObjectInfo.startUsagePeriodTimestampProperty.id;
    private static final int __ID_endUSagePeriodTimestamp = BBPunchPassObjectInfo.endUSagePeriodTimestampProperty.id;
    private static final int __ID_nextViewType = BBPunchPassObjectInfo.nextViewTypeProperty.id;
    private static final int __ID_usagePeriodNumber = BBPunchPassObjectInfo.usagePeriodNumberProperty.id;
    private static final int __ID_usagePeriodUnit = BBPunchPassObjectInfo.usagePeriodUnitProperty.id;
    private static final int __ID_usagePeriod = BBPunchPassObjectInfo.usagePeriodProperty.id;
    private static final int __ID_usageRuleCapacity = BBPunchPassObjectInfo.usageRuleCapacityProperty.id;
    private static final int __ID_usageRulePeriodUnit = BBPunchPassObjectInfo.usageRulePeriodUnitProperty.id;
    private static final int __ID_usageRuleType = BBPunchPassObjectInfo.usageRuleTypeProperty.id;
    private static final int __ID_imageUrl = BBPunchPassObjectInfo.imageUrlProperty.id;
    private static final int __ID_connectedItems = BBPunchPassObjectInfo.connectedItemsProperty.id;
    private static final int __ID_punchPassID = BBPunchPassObjectInfo.punchPassIDProperty.id;
    private static final int __ID_usageFullText = BBPunchPassObjectInfo.usageFullTextProperty.id;
    private static final int __ID_totalUses = BBPunchPassObjectInfo.totalUsesProperty.id;
    private static final int __ID_isFeatured = BBPunchPassObjectInfo.isFeaturedProperty.id;
    private static final int __ID_fullTextValidThrough = BBPunchPassObjectInfo.fullTextValidThroughProperty.id;

    public BBPunchPassObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBPunchPassObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBPunchPassObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Copies each string field to a local and maps a null one to slot id 0, so the stored object
     * simply lacks that property. Primitives always go with their real ids.
     */
    @Override
    public final long put(BBPunchPassObject entity) {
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
        // A null list becomes null and is skipped; otherwise the converter's string is stored
        // under __ID_connectedItems.
        String v_connectedItems = entity.connectedItems != null ? connectedItemsConverter.convertToDatabaseValue(entity.connectedItems) : null;
        String v_punchPassID = entity.punchPassID;
        String v_usageFullText = entity.usageFullText;
        String v_totalUses = entity.totalUses;
        String v_fullTextValidThrough = entity.fullTextValidThrough;
        // Opens the object: key 0 and PUT_FLAG_FIRST appear only here. This call carries strings 1
        // to 4 of 21.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_createdDate != null ? __ID_createdDate : 0, v_createdDate, v_description != null ? __ID_description : 0, v_description);
        collect400000(cursor, 0, 0, v_color != null ? __ID_color : 0, v_color, v_connectedItemType != null ? __ID_connectedItemType : 0, v_connectedItemType, v_startUsagePeriodTimestamp != null ? __ID_startUsagePeriodTimestamp : 0, v_startUsagePeriodTimestamp, v_endUSagePeriodTimestamp != null ? __ID_endUSagePeriodTimestamp : 0, v_endUSagePeriodTimestamp);
        collect400000(cursor, 0, 0, v_nextViewType != null ? __ID_nextViewType : 0, v_nextViewType, v_usagePeriodNumber != null ? __ID_usagePeriodNumber : 0, v_usagePeriodNumber, v_usagePeriodUnit != null ? __ID_usagePeriodUnit : 0, v_usagePeriodUnit, v_usagePeriod != null ? __ID_usagePeriod : 0, v_usagePeriod);
        collect400000(cursor, 0, 0, v_usageRuleCapacity != null ? __ID_usageRuleCapacity : 0, v_usageRuleCapacity, v_usageRulePeriodUnit != null ? __ID_usageRulePeriodUnit : 0, v_usageRulePeriodUnit, v_usageRuleType != null ? __ID_usageRuleType : 0, v_usageRuleType, v_imageUrl != null ? __ID_imageUrl : 0, v_imageUrl);
        // Carries strings 17 to 20; totalUses is stored as text, not as a number.
        collect400000(cursor, 0, 0, v_connectedItems != null ? __ID_connectedItems : 0, v_connectedItems, v_punchPassID != null ? __ID_punchPassID : 0, v_punchPassID, v_usageFullText != null ? __ID_usageFullText : 0, v_usageFullText, v_totalUses != null ? __ID_totalUses : 0, v_totalUses);
        // Closing collect313311 call, whose slots are three strings, a byte array, three longs,
        // three ints, a float and a double. fullTextValidThrough is string 21,
        // backgroundImageNumber and isFeatured go as ints with the boolean as 1 or 0, and price
        // goes as the float. Passing entity.boxId with PUT_FLAG_COMPLETE writes the object, and a
        // boxId of 0 gets a new id from ObjectBox.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                v_fullTextValidThrough != null ? __ID_fullTextValidThrough : 0, v_fullTextValidThrough, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_backgroundImageNumber, entity.backgroundImageNumber, __ID_isFeatured, entity.isFeatured ? 1 : 0, 0, 0,
                __ID_price, entity.price,
                0, 0);
        // Stored back so the next put of this instance updates the same object instead of adding
        // another.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
