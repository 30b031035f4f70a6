/*
 * Describes the BBMultiUseObject entity to ObjectBox: its names, model entity id, id property,
 * property list, id getter and cursor factory. Each Property pairs an ordinal, its position from 0
 * to 19, with a model property id from 1 to 20. BBMultiUseObjectCursor reads those ids to label
 * every value it writes. Static fields initialize in declaration order, so each Property can
 * receive entityInfo in its constructor.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBMultiUseObject}: its properties. */
public final class BBMultiUseObjectInfo implements EntityInfo<BBMultiUseObject> {

    public static final Class<BBMultiUseObject> entityClass = BBMultiUseObject.class;

    /**
     * Shared factory instance returned by getCursorFactory; the store uses it to open a cursor for
     * a transaction.
     */
    public static final CursorFactory<BBMultiUseObject> cursorFactory = new BBMultiUseObjectCursor.Factory();

    /**
     * Used both by getIdGetter and by the cursor's getId.
     */
    static final BBMultiUseObjectIdGetter idGetter = new BBMultiUseObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBMultiUseObjectInfo entityInfo = new BBMultiUseObjectInfo();

    /**
     * Ordinal 0, property id 1; the true flag and the repeated name mark it as the id property and
     * give its database name.
     */
    public static final Property<BBMultiUseObject> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    public static final Property<BBMultiUseObject> titleProperty = new Property<>(entityInfo, 1, 2, String.class, "title");
    public static final Property<BBMultiUseObject> disclaimerProperty = new Property<>(entityInfo, 2, 3, String.class, "disclaimer");
    /**
     * The float type here matches the float slot the cursor uses to send price.
     */
    public static final Property<BBMultiUseObject> priceProperty = new Property<>(entityInfo, 3, 4, float.class, "price");
    public static final Property<BBMultiUseObject> createdDateProperty = new Property<>(entityInfo, 4, 5, String.class, "createdDate");
    /**
     * Declared int to match the int slot the cursor uses for the texture number.
     */
    public static final Property<BBMultiUseObject> backgroundImageNumberProperty = new Property<>(entityInfo, 5, 6, int.class, "backgroundImageNumber");
    public static final Property<BBMultiUseObject> descriptionProperty = new Property<>(entityInfo, 6, 7, String.class, "description");
    public static final Property<BBMultiUseObject> colorProperty = new Property<>(entityInfo, 7, 8, String.class, "color");
    public static final Property<BBMultiUseObject> connectedItemTypeProperty = new Property<>(entityInfo, 8, 9, String.class, "connectedItemType");
    public static final Property<BBMultiUseObject> startUsagePeriodTimestampProperty = new Property<>(entityInfo, 9, 10, String.class, "startUsagePeriodTimestamp");
    public static final Property<BBMultiUseObject> endUSagePeriodTimestampProperty = new Property<>(entityInfo, 10, 11, String.class, "endUSagePeriodTimestamp");
    public static final Property<BBMultiUseObject> nextViewTypeProperty = new Property<>(entityInfo, 11, 12, String.class, "nextViewType");
    public static final Property<BBMultiUseObject> usagePeriodNumberProperty = new Property<>(entityInfo, 12, 13, String.class, "usagePeriodNumber");
    public static final Property<BBMultiUseObject> usagePeriodUnitProperty = new Property<>(entityInfo, 13, 14, String.class, "usagePeriodUnit");
    public static final Property<BBMultiUseObject> usagePeriodProperty = new Property<>(entityInfo, 14, 15, String.class, "usagePeriod");
    public static final Property<BBMultiUseObject> usageRuleCapacityProperty = new Property<>(entityInfo, 15, 16, String.class, "usageRuleCapacity");
    public static final Property<BBMultiUseObject> usageRulePeriodUnitProperty = new Property<>(entityInfo, 16, 17, String.class, "usageRulePeriodUnit");
    public static final Property<BBMultiUseObject> usageRuleTypeProperty = new Property<>(entityInfo, 17, 18, String.class, "usageRuleType");
    public static final Property<BBMultiUseObject> imageUrlProperty = new Property<>(entityInfo, 18, 19, String.class, "imageUrl");
    /**
     * Stored as String in the database. The trailing arguments name ConnectedItemsConverter and
     * ArrayList as the Java-side type, so reads turn the text back into the list.
     */
    public static final Property<BBMultiUseObject> connectedItemsProperty = new Property<>(entityInfo, 19, 20, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.ConnectedItemsConverter.class, java.util.ArrayList.class);

    /**
     * Entries follow the ordinals, so allProperties[i] has ordinal i; for example,
     * allProperties[3] is priceProperty with ordinal 3. Reordering or dropping an entry breaks
     * that match.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBMultiUseObject>[] allProperties = new Property[]{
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
            connectedItemsProperty
    };


    @Override
    public String getEntityName() {
        // The entity name and the database name are the same text, the class's simple name.
        return "BBMultiUseObject";
    }

    @Override
    public String getDbName() {
        return "BBMultiUseObject";
    }

    @Override
    public Class<BBMultiUseObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Model entity id for this class; it has to stay in step with the store's model for the
        // class to map.
        return 23;
    }

    @Override
    public Property<BBMultiUseObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBMultiUseObject> getIdProperty() {
        // boxIdProperty is the id property, the one whose value the cursor passes with
        // PUT_FLAG_COMPLETE.
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBMultiUseObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBMultiUseObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxId without any check, so an object that has never been put reports 0.
     */
    static final class BBMultiUseObjectIdGetter implements IdGetter<BBMultiUseObject> {
        @Override
        public long getId(BBMultiUseObject object) {
            return object.boxId;
        }
    }
}
