/*
 * Describes the BBPZSubscriptionObejct entity to the ObjectBox store. It lists 36 properties, each
 * with an ordinal (its index in allProperties) and a model id, and it supplies the id property,
 * the id reader and the cursor factory the store uses to read and write rows. Most columns are
 * strings and a few are int, float or boolean. One list field is stored as a string through a
 * converter. Callers use the Property constants to build queries on subscriptions.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBPZSubscriptionObejct}: its properties. */
public final class SubscriptionProperties implements EntityInfo<BBPZSubscriptionObejct> {

    public static final Class<BBPZSubscriptionObejct> entityClass = BBPZSubscriptionObejct.class;

    public static final CursorFactory<BBPZSubscriptionObejct> cursorFactory = new BBPZSubscriptionObejctCursor.Factory();

    /**
     * Shared by getIdGetter and the cursor. It reads boxId straight from the object's field.
     */
    static final BBPZSubscriptionObejctIdGetter idGetter = new BBPZSubscriptionObejctIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final SubscriptionProperties entityInfo = new SubscriptionProperties();

    /**
     * Ordinal 0 and model id 1. The true flag marks the id property that getIdProperty returns and
     * that idGetter reads.
     */
    public static final Property<BBPZSubscriptionObejct> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    /**
     * From titleProperty through imageUrlProperty the model id runs one above the ordinal, for
     * example ordinal 1 with id 2 and ordinal 18 with id 19. Both numbers are fixed per property,
     * and changing either one here alone would leave this info out of step with the store's model.
     */
    public static final Property<BBPZSubscriptionObejct> titleProperty = new Property<>(entityInfo, 1, 2, String.class, "title");
    public static final Property<BBPZSubscriptionObejct> disclaimerProperty = new Property<>(entityInfo, 2, 3, String.class, "disclaimer");
    /**
     * A float column among string columns, so queries on price compare numbers rather than text.
     */
    public static final Property<BBPZSubscriptionObejct> priceProperty = new Property<>(entityInfo, 3, 4, float.class, "price");
    public static final Property<BBPZSubscriptionObejct> createdDateProperty = new Property<>(entityInfo, 4, 5, String.class, "createdDate");
    public static final Property<BBPZSubscriptionObejct> backgroundImageNumberProperty = new Property<>(entityInfo, 5, 6, int.class, "backgroundImageNumber");
    public static final Property<BBPZSubscriptionObejct> descriptionProperty = new Property<>(entityInfo, 6, 7, String.class, "description");
    public static final Property<BBPZSubscriptionObejct> colorProperty = new Property<>(entityInfo, 7, 8, String.class, "color");
    public static final Property<BBPZSubscriptionObejct> connectedItemTypeProperty = new Property<>(entityInfo, 8, 9, String.class, "connectedItemType");
    public static final Property<BBPZSubscriptionObejct> startUsagePeriodTimestampProperty = new Property<>(entityInfo, 9, 10, String.class, "startUsagePeriodTimestamp");
    public static final Property<BBPZSubscriptionObejct> endUSagePeriodTimestampProperty = new Property<>(entityInfo, 10, 11, String.class, "endUSagePeriodTimestamp");
    public static final Property<BBPZSubscriptionObejct> nextViewTypeProperty = new Property<>(entityInfo, 11, 12, String.class, "nextViewType");
    public static final Property<BBPZSubscriptionObejct> usagePeriodNumberProperty = new Property<>(entityInfo, 12, 13, String.class, "usagePeriodNumber");
    public static final Property<BBPZSubscriptionObejct> usagePeriodUnitProperty = new Property<>(entityInfo, 13, 14, String.class, "usagePeriodUnit");
    public static final Property<BBPZSubscriptionObejct> usagePeriodProperty = new Property<>(entityInfo, 14, 15, String.class, "usagePeriod");
    public static final Property<BBPZSubscriptionObejct> usageRuleCapacityProperty = new Property<>(entityInfo, 15, 16, String.class, "usageRuleCapacity");
    public static final Property<BBPZSubscriptionObejct> usageRulePeriodUnitProperty = new Property<>(entityInfo, 16, 17, String.class, "usageRulePeriodUnit");
    public static final Property<BBPZSubscriptionObejct> usageRuleTypeProperty = new Property<>(entityInfo, 17, 18, String.class, "usageRuleType");
    public static final Property<BBPZSubscriptionObejct> imageUrlProperty = new Property<>(entityInfo, 18, 19, String.class, "imageUrl");
    /**
     * Ordinal 19 but model id 36, which breaks the sequence around it. The field is an ArrayList
     * in the object, and BBMultiUseObject.ConnectedItemsConverter turns it into a stored String on
     * write and back into a list on read. The false flag says it is not the id, and the db name
     * equals the field name.
     */
    public static final Property<BBPZSubscriptionObejct> connectedItemsProperty = new Property<>(entityInfo, 19, 36, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.ConnectedItemsConverter.class, java.util.ArrayList.class);
    /**
     * From subID to the end the ordinal and the model id are equal, running from 20 with 20 up to
     * 35 with 35.
     */
    public static final Property<BBPZSubscriptionObejct> subIDProperty = new Property<>(entityInfo, 20, 20, String.class, "subID");
    public static final Property<BBPZSubscriptionObejct> usageFullTextProperty = new Property<>(entityInfo, 21, 21, String.class, "usageFullText");
    public static final Property<BBPZSubscriptionObejct> billingPeriodUnitProperty = new Property<>(entityInfo, 22, 22, String.class, "billingPeriodUnit");
    public static final Property<BBPZSubscriptionObejct> billingTypeProperty = new Property<>(entityInfo, 23, 23, String.class, "billingType");
    /**
     * canCancel, isFeatured and isPrimary are the boolean columns in this tail. The others after
     * connectedItems are strings or ints.
     */
    public static final Property<BBPZSubscriptionObejct> canCancelProperty = new Property<>(entityInfo, 24, 24, boolean.class, "canCancel");
    public static final Property<BBPZSubscriptionObejct> isFeaturedProperty = new Property<>(entityInfo, 25, 25, boolean.class, "isFeatured");
    public static final Property<BBPZSubscriptionObejct> fullValidThroughProperty = new Property<>(entityInfo, 26, 26, String.class, "fullValidThrough");
    public static final Property<BBPZSubscriptionObejct> csuIDProperty = new Property<>(entityInfo, 27, 27, int.class, "csuID");
    /**
     * The constant is named categoryId but maps the object field csuBizID, so queries built with
     * it filter on csuBizID.
     */
    public static final Property<BBPZSubscriptionObejct> categoryId = new Property<>(entityInfo, 28, 28, int.class, "csuBizID");
    public static final Property<BBPZSubscriptionObejct> csuStatusProperty = new Property<>(entityInfo, 29, 29, String.class, "csuStatus");
    public static final Property<BBPZSubscriptionObejct> csuUsageNextRenewProperty = new Property<>(entityInfo, 30, 30, String.class, "csuUsageNextRenew");
    /**
     * An int column, so the number of uses left can be compared numerically, unlike the string
     * time columns beside it.
     */
    public static final Property<BBPZSubscriptionObejct> csuUsageUsesLeftProperty = new Property<>(entityInfo, 31, 31, int.class, "csuUsageUsesLeft");
    public static final Property<BBPZSubscriptionObejct> csuUsageStartTimeProperty = new Property<>(entityInfo, 32, 32, String.class, "csuUsageStartTime");
    public static final Property<BBPZSubscriptionObejct> csuUsageEndTimeProperty = new Property<>(entityInfo, 33, 33, String.class, "csuUsageEndTime");
    public static final Property<BBPZSubscriptionObejct> isPrimaryProperty = new Property<>(entityInfo, 34, 34, boolean.class, "isPrimary");
    public static final Property<BBPZSubscriptionObejct> qrCodeUrlProperty = new Property<>(entityInfo, 35, 35, String.class, "qrCodeUrl");

    /**
     * The array order follows the ordinals 0 to 35, because an ordinal is the property's index in
     * this array. connectedItemsProperty sits at index 19 by its ordinal, not by its id 36.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBPZSubscriptionObejct>[] allProperties = new Property[]{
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
            fullValidThroughProperty,
            csuIDProperty,
            categoryId,
            csuStatusProperty,
            csuUsageNextRenewProperty,
            csuUsageUsesLeftProperty,
            csuUsageStartTimeProperty,
            csuUsageEndTimeProperty,
            isPrimaryProperty,
            qrCodeUrlProperty
    };


    @Override
    public String getEntityName() {
        // The entity name and the db name are the same string, which is the class name as it is
        // spelled.
        return "BBPZSubscriptionObejct";
    }

    @Override
    public String getDbName() {
        return "BBPZSubscriptionObejct";
    }

    @Override
    public Class<BBPZSubscriptionObejct> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Must match this entity's id in the store's model. It is a fixed value and is not derived
        // here.
        return 26;
    }

    @Override
    public Property<BBPZSubscriptionObejct>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBPZSubscriptionObejct> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<BBPZSubscriptionObejct> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBPZSubscriptionObejct> getCursorFactory() {
        return cursorFactory;
    }

    static final class BBPZSubscriptionObejctIdGetter implements IdGetter<BBPZSubscriptionObejct> {
        @Override
        public long getId(BBPZSubscriptionObejct object) {
            // Reads the package-visible boxId field directly, without a getter. boxIdProperty
            // above names this same field.
            return object.boxId;
        }
    }
}
