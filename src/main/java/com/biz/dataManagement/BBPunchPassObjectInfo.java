/*
 * Describes BBPunchPassObject to ObjectBox: its class and name, entity id 27, twenty-five
 * properties with ordinals and ids, boxId as the id property, an id getter and the cursor factory.
 * BBPunchPassObjectCursor takes its slot ids from the Property constants here, and allProperties
 * lists them in ordinal order.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBPunchPassObject}: its properties. */
public final class BBPunchPassObjectInfo implements EntityInfo<BBPunchPassObject> {

    public static final Class<BBPunchPassObject> entityClass = BBPunchPassObject.class;

    /**
     * Static, so one factory instance serves every lookup; it creates cursors only when ObjectBox
     * asks.
     */
    public static final CursorFactory<BBPunchPassObject> cursorFactory = new BBPunchPassObjectCursor.Factory();

    /**
     * Package-visible so the cursor reuses this same instance.
     */
    static final BBPunchPassObjectIdGetter idGetter = new BBPunchPassObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBPunchPassObjectInfo entityInfo = new BBPunchPassObjectInfo();

    /**
     * Arguments are the entity info, ordinal, property id, type and name, then, for the id
     * property, a true flag and its database name. boxId is the key the cursor passes on each put.
     */
    public static final Property<BBPunchPassObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBPunchPassObject> titleProperty = new Property<>(entityInfo, 1, 2, String.class, "title");
    public static final Property<BBPunchPassObject> disclaimerProperty = new Property<>(entityInfo, 2, 3, String.class, "disclaimer");
    /**
     * price is declared as float, matching the float slot the cursor writes it to.
     */
    public static final Property<BBPunchPassObject> priceProperty = new Property<>(entityInfo, 3, 4, float.class, "price");
    public static final Property<BBPunchPassObject> createdDateProperty = new Property<>(entityInfo, 4, 5, String.class, "createdDate");
    public static final Property<BBPunchPassObject> backgroundImageNumberProperty = new Property<>(entityInfo, 5, 6, int.class, "backgroundImageNumber");
    public static final Property<BBPunchPassObject> descriptionProperty = new Property<>(entityInfo, 6, 7, String.class, "description");
    public static final Property<BBPunchPassObject> colorProperty = new Property<>(entityInfo, 7, 8, String.class, "color");
    public static final Property<BBPunchPassObject> connectedItemTypeProperty = new Property<>(entityInfo, 8, 9, String.class, "connectedItemType");
    public static final Property<BBPunchPassObject> startUsagePeriodTimestampProperty = new Property<>(entityInfo, 9, 10, String.class, "startUsagePeriodTimestamp");
    public static final Property<BBPunchPassObject> endUSagePeriodTimestampProperty = new Property<>(entityInfo, 10, 11, String.class, "endUSagePeriodTimestamp");
    public static final Property<BBPunchPassObject> nextViewTypeProperty = new Property<>(entityInfo, 11, 12, String.class, "nextViewType");
    public static final Property<BBPunchPassObject> usagePeriodNumberProperty = new Property<>(entityInfo, 12, 13, String.class, "usagePeriodNumber");
    public static final Property<BBPunchPassObject> usagePeriodUnitProperty = new Property<>(entityInfo, 13, 14, String.class, "usagePeriodUnit");
    public static final Property<BBPunchPassObject> usagePeriodProperty = new Property<>(entityInfo, 14, 15, String.class, "usagePeriod");
    public static final Property<BBPunchPassObject> usageRuleCapacityProperty = new Property<>(entityInfo, 15, 16, String.class, "usageRuleCapacity");
    public static final Property<BBPunchPassObject> usageRulePeriodUnitProperty = new Property<>(entityInfo, 16, 17, String.class, "usageRulePeriodUnit");
    public static final Property<BBPunchPassObject> usageRuleTypeProperty = new Property<>(entityInfo, 17, 18, String.class, "usageRuleType");
    public static final Property<BBPunchPassObject> imageUrlProperty = new Property<>(entityInfo, 18, 19, String.class, "imageUrl");
    /**
     * Stored as a String column but exposed as an ArrayList through
     * BBMultiUseObject.ConnectedItemsConverter, which is named here together with its Java type.
     * Its id is 25 although its ordinal is 19.
     */
    public static final Property<BBPunchPassObject> connectedItemsProperty = new Property<>(entityInfo, 19, 25, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.ConnectedItemsConverter.class, java.util.ArrayList.class);
    /**
     * From here on each id equals its ordinal (20 to 24), unlike the properties above, whose id is
     * the ordinal plus one.
     */
    public static final Property<BBPunchPassObject> punchPassIDProperty = new Property<>(entityInfo, 20, 20, String.class, "punchPassID");
    public static final Property<BBPunchPassObject> usageFullTextProperty = new Property<>(entityInfo, 21, 21, String.class, "usageFullText");
    public static final Property<BBPunchPassObject> totalUsesProperty = new Property<>(entityInfo, 22, 22, String.class, "totalUses");
    /**
     * Boolean property, which the cursor writes as an int: 1 for true, 0 for false.
     */
    public static final Property<BBPunchPassObject> isFeaturedProperty = new Property<>(entityInfo, 23, 23, boolean.class, "isFeatured");
    public static final Property<BBPunchPassObject> fullTextValidThroughProperty = new Property<>(entityInfo, 24, 24, String.class, "fullTextValidThrough");

    /**
     * Twenty-five entries in ordinal order, 0 to 24; getAllProperties returns this same array on
     * each call.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBPunchPassObject>[] allProperties = new Property[]{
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
            fullTextValidThroughProperty
    };


    /**
     * The entity name and the database name are the same literal.
     */
    @Override
    public String getEntityName() {
        return "BBPunchPassObject";
    }

    @Override
    public String getDbName() {
        return "BBPunchPassObject";
    }

    @Override
    public Class<BBPunchPassObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Entity id in the store model, separate from the property ids 1 to 25.
        return 27;
    }

    @Override
    public Property<BBPunchPassObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * boxId, not punchPassID, is the key; the entity's own getId returns punchPassID instead.
     */
    @Override
    public Property<BBPunchPassObject> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBPunchPassObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBPunchPassObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxId straight off the object, with no lookup.
     */
    static final class BBPunchPassObjectIdGetter implements IdGetter<BBPunchPassObject> {
        @Override
        public long getId(BBPunchPassObject object) {
            return object.boxId;
        }
    }
}
