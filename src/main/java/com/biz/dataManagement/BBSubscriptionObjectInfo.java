/*
 * Describes the BBSubscriptionObject entity to ObjectBox through one shared instance: its name,
 * model entity id, 27 properties, id property, id getter and cursor factory. Each Property records
 * its position, model property id, Java type and name, and the cursor reads its slot ids from
 * these fields when storing. The static fields depend on Java's textual initialization order,
 * since every Property is built with entityInfo.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBSubscriptionObject}: its properties. */
public final class BBSubscriptionObjectInfo implements EntityInfo<BBSubscriptionObject> {

    public static final Class<BBSubscriptionObject> entityClass = BBSubscriptionObject.class;

    /**
     * The single factory returned by getCursorFactory; each createCursor call yields a new
     * BBSubscriptionObjectCursor.
     */
    public static final CursorFactory<BBSubscriptionObject> cursorFactory = new BBSubscriptionObjectCursor.Factory();

    /**
     * Shared with BBSubscriptionObjectCursor, which copies it into its own static field and
     * delegates getId to it.
     */
    static final BBSubscriptionObjectIdGetter idGetter = new BBSubscriptionObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBSubscriptionObjectInfo entityInfo = new BBSubscriptionObjectInfo();

    /**
     * The arguments are position, property id, Java type and name. The two trailing ones mark
     * boxId as the id property and give its stored name.
     */
    public static final Property<BBSubscriptionObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBSubscriptionObject> titleProperty = new Property<>(entityInfo, 1, 2, String.class, "title");
    public static final Property<BBSubscriptionObject> disclaimerProperty = new Property<>(entityInfo, 2, 3, String.class, "disclaimer");
    /**
     * A float, which the cursor sends through the float slot of its closing collect call.
     */
    public static final Property<BBSubscriptionObject> priceProperty = new Property<>(entityInfo, 3, 4, float.class, "price");
    public static final Property<BBSubscriptionObject> createdDateProperty = new Property<>(entityInfo, 4, 5, String.class, "createdDate");
    /**
     * An int, sent through one of the closing call's int slots.
     */
    public static final Property<BBSubscriptionObject> backgroundImageNumberProperty = new Property<>(entityInfo, 5, 6, int.class, "backgroundImageNumber");
    public static final Property<BBSubscriptionObject> descriptionProperty = new Property<>(entityInfo, 6, 7, String.class, "description");
    public static final Property<BBSubscriptionObject> colorProperty = new Property<>(entityInfo, 7, 8, String.class, "color");
    public static final Property<BBSubscriptionObject> connectedItemTypeProperty = new Property<>(entityInfo, 8, 9, String.class, "connectedItemType");
    public static final Property<BBSubscriptionObject> startUsagePeriodTimestampProperty = new Property<>(entityInfo, 9, 10, String.class, "startUsagePeriodTimestamp");
    public static final Property<BBSubscriptionObject> endUSagePeriodTimestampProperty = new Property<>(entityInfo, 10, 11, String.class, "endUSagePeriodTimestamp");
    public static final Property<BBSubscriptionObject> nextViewTypeProperty = new Property<>(entityInfo, 11, 12, String.class, "nextViewType");
    public static final Property<BBSubscriptionObject> usagePeriodNumberProperty = new Property<>(entityInfo, 12, 13, String.class, "usagePeriodNumber");
    public static final Property<BBSubscriptionObject> usagePeriodUnitProperty = new Property<>(entityInfo, 13, 14, String.class, "usagePeriodUnit");
    public static final Property<BBSubscriptionObject> usagePeriodProperty = new Property<>(entityInfo, 14, 15, String.class, "usagePeriod");
    public static final Property<BBSubscriptionObject> usageRuleCapacityProperty = new Property<>(entityInfo, 15, 16, String.class, "usageRuleCapacity");
    public static final Property<BBSubscriptionObject> usageRulePeriodUnitProperty = new Property<>(entityInfo, 16, 17, String.class, "usageRulePeriodUnit");
    public static final Property<BBSubscriptionObject> usageRuleTypeProperty = new Property<>(entityInfo, 17, 18, String.class, "usageRuleType");
    public static final Property<BBSubscriptionObject> imageUrlProperty = new Property<>(entityInfo, 18, 19, String.class, "imageUrl");
    /**
     * Stores a String that BBMultiUseObject.ConnectedItemsConverter produces from a
     * java.util.ArrayList field. Its property id 27 is out of step with its position 19, while the
     * following properties 20 to 26 keep ids equal to their positions.
     */
    public static final Property<BBSubscriptionObject> connectedItemsProperty = new Property<>(entityInfo, 19, 27, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.ConnectedItemsConverter.class, java.util.ArrayList.class);
    public static final Property<BBSubscriptionObject> subIDProperty = new Property<>(entityInfo, 20, 20, String.class, "subID");
    public static final Property<BBSubscriptionObject> usageFullTextProperty = new Property<>(entityInfo, 21, 21, String.class, "usageFullText");
    public static final Property<BBSubscriptionObject> billingPeriodUnitProperty = new Property<>(entityInfo, 22, 22, String.class, "billingPeriodUnit");
    public static final Property<BBSubscriptionObject> billingTypeProperty = new Property<>(entityInfo, 23, 23, String.class, "billingType");
    /**
     * Both booleans are sent through int slots as 1 or 0.
     */
    public static final Property<BBSubscriptionObject> canCancelProperty = new Property<>(entityInfo, 24, 24, boolean.class, "canCancel");
    public static final Property<BBSubscriptionObject> isFeaturedProperty = new Property<>(entityInfo, 25, 25, boolean.class, "isFeatured");
    public static final Property<BBSubscriptionObject> fullValidThroughProperty = new Property<>(entityInfo, 26, 26, String.class, "fullValidThrough");

    /**
     * Listed in position order, so allProperties[19] is connectedItems. getAllProperties hands out
     * this array itself.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBSubscriptionObject>[] allProperties = new Property[]{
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
            subIDProperty,
            usageFullTextProperty,
            billingPeriodUnitProperty,
            billingTypeProperty,
            canCancelProperty,
            isFeaturedProperty,
            fullValidThroughProperty
    };


    @Override
    public String getEntityName() {
        return "BBSubscriptionObject";
    }

    /**
     * The stored name is the same string as the entity name.
     */
    @Override
    public String getDbName() {
        return "BBSubscriptionObject";
    }

    @Override
    public Class<BBSubscriptionObject> getEntityClass() {
        return entityClass;
    }

    /**
     * The model's entity id for this type, separate from the property ids above.
     */
    @Override
    public int getEntityId() {
        return 28;
    }

    @Override
    public Property<BBSubscriptionObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * boxId is the property whose value put sends as the key.
     */
    @Override
    public Property<BBSubscriptionObject> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBSubscriptionObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBSubscriptionObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the boxId field directly, which BBSubscriptionObjectCursor.put overwrites with each
     * returned key.
     */
    static final class BBSubscriptionObjectIdGetter implements IdGetter<BBSubscriptionObject> {
        @Override
        public long getId(BBSubscriptionObject object) {
            return object.boxId;
        }
    }
}
