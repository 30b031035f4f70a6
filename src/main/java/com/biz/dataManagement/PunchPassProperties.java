/*
 * Describes BBPZPunchPassObject to ObjectBox: entity id 25, 35 properties with ordinals 0 to 34,
 * boxId as the id property, and a BBPZPunchPassObjectCursor factory. Unlike ProductColumns, it
 * declares no relations. ObjectBox reads all of this through the EntityInfo methods at the end,
 * which return the static fields declared here.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBPZPunchPassObject}: its properties. */
public final class PunchPassProperties implements EntityInfo<BBPZPunchPassObject> {

    /**
     * Returned by getEntityClass.
     */
    public static final Class<BBPZPunchPassObject> entityClass = BBPZPunchPassObject.class;

    /**
     * Returned by getCursorFactory; its factory builds BBPZPunchPassObjectCursor instances.
     */
    public static final CursorFactory<BBPZPunchPassObject> cursorFactory = new BBPZPunchPassObjectCursor.Factory();

    /**
     * Returned by getIdGetter; it reads boxId.
     */
    static final BBPZPunchPassObjectIdGetter idGetter = new BBPZPunchPassObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final PunchPassProperties entityInfo = new PunchPassProperties();

    /**
     * The id property: a long with the id flag set and database name boxId. For ordinals 0 to 18
     * the property id is the ordinal plus one, so boxId is id 1 and imageUrl is id 19.
     */
    public static final Property<BBPZPunchPassObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBPZPunchPassObject> titleProperty = new Property<>(entityInfo, 1, 2, String.class, "title");
    public static final Property<BBPZPunchPassObject> disclaimerProperty = new Property<>(entityInfo, 2, 3, String.class, "disclaimer");
    /**
     * price is held as a float, unlike the String prices of PTProductObject.
     */
    public static final Property<BBPZPunchPassObject> priceProperty = new Property<>(entityInfo, 3, 4, float.class, "price");
    public static final Property<BBPZPunchPassObject> createdDateProperty = new Property<>(entityInfo, 4, 5, String.class, "createdDate");
    public static final Property<BBPZPunchPassObject> backgroundImageNumberProperty = new Property<>(entityInfo, 5, 6, int.class, "backgroundImageNumber");
    public static final Property<BBPZPunchPassObject> descriptionProperty = new Property<>(entityInfo, 6, 7, String.class, "description");
    public static final Property<BBPZPunchPassObject> colorProperty = new Property<>(entityInfo, 7, 8, String.class, "color");
    public static final Property<BBPZPunchPassObject> connectedItemTypeProperty = new Property<>(entityInfo, 8, 9, String.class, "connectedItemType");
    public static final Property<BBPZPunchPassObject> startUsagePeriodTimestampProperty = new Property<>(entityInfo, 9, 10, String.class, "startUsagePeriodTimestamp");
    public static final Property<BBPZPunchPassObject> endUSagePeriodTimestampProperty = new Property<>(entityInfo, 10, 11, String.class, "endUSagePeriodTimestamp");
    public static final Property<BBPZPunchPassObject> nextViewTypeProperty = new Property<>(entityInfo, 11, 12, String.class, "nextViewType");
    public static final Property<BBPZPunchPassObject> usagePeriodNumberProperty = new Property<>(entityInfo, 12, 13, String.class, "usagePeriodNumber");
    public static final Property<BBPZPunchPassObject> usagePeriodUnitProperty = new Property<>(entityInfo, 13, 14, String.class, "usagePeriodUnit");
    public static final Property<BBPZPunchPassObject> usagePeriodProperty = new Property<>(entityInfo, 14, 15, String.class, "usagePeriod");
    public static final Property<BBPZPunchPassObject> usageRuleCapacityProperty = new Property<>(entityInfo, 15, 16, String.class, "usageRuleCapacity");
    public static final Property<BBPZPunchPassObject> usageRulePeriodUnitProperty = new Property<>(entityInfo, 16, 17, String.class, "usageRulePeriodUnit");
    public static final Property<BBPZPunchPassObject> usageRuleTypeProperty = new Property<>(entityInfo, 17, 18, String.class, "usageRuleType");
    public static final Property<BBPZPunchPassObject> imageUrlProperty = new Property<>(entityInfo, 18, 19, String.class, "imageUrl");
    /**
     * connectedItems is stored as a String but held on the entity as an ArrayList, converted by
     * BBMultiUseObject.ConnectedItemsConverter. It takes id 35, which breaks the ordinal pattern.
     * From punchPassID on, the id equals the ordinal (20 to 34), so the 35 ids 1 to 35 stay
     * distinct.
     */
    public static final Property<BBPZPunchPassObject> connectedItemsProperty = new Property<>(entityInfo, 19, 35, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.ConnectedItemsConverter.class, java.util.ArrayList.class);
    public static final Property<BBPZPunchPassObject> punchPassIDProperty = new Property<>(entityInfo, 20, 20, String.class, "punchPassID");
    public static final Property<BBPZPunchPassObject> usageFullTextProperty = new Property<>(entityInfo, 21, 21, String.class, "usageFullText");
    public static final Property<BBPZPunchPassObject> totalUsesProperty = new Property<>(entityInfo, 22, 22, String.class, "totalUses");
    public static final Property<BBPZPunchPassObject> isFeaturedProperty = new Property<>(entityInfo, 23, 23, boolean.class, "isFeatured");
    public static final Property<BBPZPunchPassObject> fullTextValidThroughProperty = new Property<>(entityInfo, 24, 24, String.class, "fullTextValidThrough");
    public static final Property<BBPZPunchPassObject> ccpIDProperty = new Property<>(entityInfo, 25, 25, int.class, "ccpID");
    /**
     * The field categoryId describes the int property ccpBizID.
     */
    public static final Property<BBPZPunchPassObject> categoryId = new Property<>(entityInfo, 26, 26, int.class, "ccpBizID");
    public static final Property<BBPZPunchPassObject> ccpStatusProperty = new Property<>(entityInfo, 27, 27, String.class, "ccpStatus");
    public static final Property<BBPZPunchPassObject> ccpUsageNextRenewProperty = new Property<>(entityInfo, 28, 28, String.class, "ccpUsageNextRenew");
    public static final Property<BBPZPunchPassObject> ccpUsageRuleUsesLeftProperty = new Property<>(entityInfo, 29, 29, int.class, "ccpUsageRuleUsesLeft");
    public static final Property<BBPZPunchPassObject> ccpUsageStartTimeProperty = new Property<>(entityInfo, 30, 30, String.class, "ccpUsageStartTime");
    public static final Property<BBPZPunchPassObject> ccpUsageEndTimeProperty = new Property<>(entityInfo, 31, 31, String.class, "ccpUsageEndTime");
    public static final Property<BBPZPunchPassObject> isPrimaryProperty = new Property<>(entityInfo, 32, 32, boolean.class, "isPrimary");
    public static final Property<BBPZPunchPassObject> totalUsesLeftProperty = new Property<>(entityInfo, 33, 33, String.class, "totalUsesLeft");
    public static final Property<BBPZPunchPassObject> qrCodeUrlProperty = new Property<>(entityInfo, 34, 34, String.class, "qrCodeUrl");

    /**
     * Holds the 35 properties in ordinal order; getAllProperties returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBPZPunchPassObject>[] allProperties = new Property[]{
            boxIdProperty,
            titleProperty,
            disclaimerProperty,
            priceProperty,
            createdDateProperty,
            backgroundImageNumberProperty,
            descriptionProperty,
            colorProperty,
            connectedItemTypeProperty,
            startUsagePeriodTimestampProperty,
            endUSagePeriodTimestampProperty,
            nextViewTypeProperty,
            usagePeriodNumberProperty,
            usagePeriodUnitProperty,
            usagePeriodProperty,
            usageRuleCapacityProperty,
            usageRulePeriodUnitProperty,
            usageRuleTypeProperty,
            imageUrlProperty,
            connectedItemsProperty,
            punchPassIDProperty,
            usageFullTextProperty,
            totalUsesProperty,
            isFeaturedProperty,
            fullTextValidThroughProperty,
            ccpIDProperty,
            categoryId,
            ccpStatusProperty,
            ccpUsageNextRenewProperty,
            ccpUsageRuleUsesLeftProperty,
            ccpUsageStartTimeProperty,
            ccpUsageEndTimeProperty,
            isPrimaryProperty,
            totalUsesLeftProperty,
            qrCodeUrlProperty
    };


    @Override
    public String getEntityName() {
        return "BBPZPunchPassObject";
    }

    @Override
    public String getDbName() {
        return "BBPZPunchPassObject";
    }

    @Override
    public Class<BBPZPunchPassObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // The entity's id in the store's model, fixed at 25.
        return 25;
    }

    @Override
    public Property<BBPZPunchPassObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBPZPunchPassObject> getIdProperty() {
        // boxId is the key, read through idGetter.
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBPZPunchPassObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBPZPunchPassObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxId directly from the entity.
     */
    static final class BBPZPunchPassObjectIdGetter implements IdGetter<BBPZPunchPassObject> {
        @Override
        public long getId(BBPZPunchPassObject object) {
            return object.boxId;
        }
    }
}
