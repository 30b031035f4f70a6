/*
 * Turns a BBMultiUseObject into the store's native put sequence and returns the id the store used.
 * put reads every persisted field and converts the connected-item list to JSON text. It sends the
 * sixteen plain strings in four collect400000 calls, then closes with one collect313311 that
 * carries the JSON text, the int texture number, the float price and the id. The property ids it
 * attaches come from BBMultiUseObjectInfo, so the two files have to agree on the model.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBMultiUseObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBMultiUseObjectCursor extends Cursor<BBMultiUseObject> {

    /**
     * Called by the store with a native cursor handle; each call makes a new cursor bound to the
     * given transaction.
     */
    static final class Factory implements CursorFactory<BBMultiUseObject> {
        @Override
        public Cursor<BBMultiUseObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBMultiUseObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBMultiUseObjectInfo.BBMultiUseObjectIdGetter idGetter = BBMultiUseObjectInfo.idGetter;

    /**
     * Held per cursor; the converter keeps no state of its own beyond its shared static LIST_TYPE.
     */
    private final BBMultiUseObject.ConnectedItemsConverter connectedItemsConverter = new BBMultiUseObject.ConnectedItemsConverter();

    /**
     * Property ids are cached once from the entity info. Where a string is null, put sends id 0
     * instead, and the native side skips that property.
     */
    private static final int __ID_title = BBMultiUseObjectInfo.titleProperty.id;
    private static final int __ID_disclaimer = BBMultiUseObjectInfo.disclaimerProperty.id;
    private static final int __ID_price = BBMultiUseObjectInfo.priceProperty.id;
    private static final int __ID_createdDate = BBMultiUseObjectInfo.createdDateProperty.id;
    private static final int __ID_backgroundImageNumber = BBMultiUseObjectInfo.backgroundImageNumberProperty.id;
    private static final int __ID_description = BBMultiUseObjectInfo.descriptionProperty.id;
    private static final int __ID_color = BBMultiUseObjectInfo.colorProperty.id;
    private static final int __ID_connectedItemType = BBMultiUseObjectInfo.connectedItemTypeProperty.id;
    private static final int __ID_startUsagePeriodTimestamp = BBMultiUseObjectInfo.startUsagePeriodTimestampProperty.id;
    private static final int __ID_endUSagePeriodTimestamp = BBMultiUseObjectInfo.endUSagePeriodTimestampProperty.id;
    private static final int __ID_nextViewType = BBMultiUseObjectInfo.nextViewTypeProperty.id;
    private static final int __ID_usagePeriodNumber = BBMultiUseObjectInfo.usagePeriodNumberProperty.id;
    private static final int __ID_usagePeriodUnit = BBMultiUseObjectInfo.usagePeriodUnitProperty.id;
    private static final int __ID_usagePeriod = BBMultiUseObjectInfo.usagePeriodProperty.id;
    private static final int __ID_usageRuleCapacity = BBMultiUseObjectInfo.usageRuleCapacityProperty.id;
    private static final int __ID_usageRulePeriodUnit = BBMultiUseObjectInfo.usageRulePeriodUnitProperty.id;
    private static final int __ID_usageRuleType = BBMultiUseObjectInfo.usageRuleTypeProperty.id;
    private static final int __ID_imageUrl = BBMultiUseObjectInfo.imageUrlProperty.id;
    private static final int __ID_connectedItems = BBMultiUseObjectInfo.connectedItemsProperty.id;

    public BBMultiUseObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBMultiUseObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBMultiUseObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBMultiUseObject entity) {
        // Each string field is copied to a local before the native calls. A string property
        // missing from this list is never written, even if the entity info declares it.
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
        // Converted only when the list is non-null. A null list sends no id below, so the record
        // stores nothing for connectedItems and reads back as null.
        String v_connectedItems = entity.connectedItems != null ? connectedItemsConverter.convertToDatabaseValue(entity.connectedItems) : null;
        // PUT_FLAG_FIRST opens the put; the following calls pass 0 as their flag, so they add to
        // the same pending object.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_title != null ? __ID_title : 0, v_title, v_disclaimer != null ? __ID_disclaimer : 0, v_disclaimer, v_createdDate != null ? __ID_createdDate : 0, v_createdDate, v_description != null ? __ID_description : 0, v_description);
        collect400000(cursor, 0, 0, v_color != null ? __ID_color : 0, v_color, v_connectedItemType != null ? __ID_connectedItemType : 0, v_connectedItemType, v_startUsagePeriodTimestamp != null ? __ID_startUsagePeriodTimestamp : 0, v_startUsagePeriodTimestamp, v_endUSagePeriodTimestamp != null ? __ID_endUSagePeriodTimestamp : 0, v_endUSagePeriodTimestamp);
        collect400000(cursor, 0, 0, v_nextViewType != null ? __ID_nextViewType : 0, v_nextViewType, v_usagePeriodNumber != null ? __ID_usagePeriodNumber : 0, v_usagePeriodNumber, v_usagePeriodUnit != null ? __ID_usagePeriodUnit : 0, v_usagePeriodUnit, v_usagePeriod != null ? __ID_usagePeriod : 0, v_usagePeriod);
        collect400000(cursor, 0, 0, v_usageRuleCapacity != null ? __ID_usageRuleCapacity : 0, v_usageRuleCapacity, v_usageRulePeriodUnit != null ? __ID_usageRulePeriodUnit : 0, v_usageRulePeriodUnit, v_usageRuleType != null ? __ID_usageRuleType : 0, v_usageRuleType, v_imageUrl != null ? __ID_imageUrl : 0, v_imageUrl);
        // The closing call takes three strings, one byte array, three longs, three ints, one float
        // and one double, each as an id-value pair. The JSON text fills the first string slot,
        // backgroundImageNumber the first int slot and price the float slot. Both numbers are sent
        // with their ids unconditionally, so 0 is stored when unset. PUT_FLAG_COMPLETE finishes
        // the object with entity.boxId, and the call returns the id used.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                v_connectedItems != null ? __ID_connectedItems : 0, v_connectedItems, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_backgroundImageNumber, entity.backgroundImageNumber, 0, 0, 0, 0,
                __ID_price, entity.price,
                0, 0);
        // Written back so the in-memory object knows its record; a second put of the same object
        // then updates it instead of inserting a new one.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
