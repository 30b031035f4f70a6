/*
 * Describes the BBCartBenefitObject entity to the ObjectBox store: its class, the cursor factory
 * that writes it, the getter that reads its id, and ten properties with their ordinals, model ids
 * and stored names. Static fields are built top to bottom, so entityClass, cursorFactory, idGetter
 * and then entityInfo exist before the Property fields that take entityInfo, and allProperties
 * comes last. Each EntityInfo method hands out one of these shared static objects or a fixed
 * value.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBCartBenefitObject}: its properties. */
public final class BenefitFields implements EntityInfo<BBCartBenefitObject> {

    public static final Class<BBCartBenefitObject> entityClass = BBCartBenefitObject.class;

    public static final CursorFactory<BBCartBenefitObject> cursorFactory = new BBCartBenefitObjectCursor.Factory();

    static final BBCartBenefitObjectIdGetter idGetter = new BBCartBenefitObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BenefitFields entityInfo = new BenefitFields();

    /**
     * The id property (isId true). getIdProperty returns it, and BBCartBenefitObjectIdGetter reads
     * the same benefitId field.
     */
    public static final Property<BBCartBenefitObject> benefitIdProperty = new Property<>(entityInfo, 0, 1, long.class, "benefitId", true, "benefitId");
    public static final Property<BBCartBenefitObject> rewardTypeProperty = new Property<>(entityInfo, 1, 2, String.class, "rewardType");
    public static final Property<BBCartBenefitObject> benefitTypeProperty = new Property<>(entityInfo, 2, 3, String.class, "benefitType");
    public static final Property<BBCartBenefitObject> rewardIdProperty = new Property<>(entityInfo, 3, 4, long.class, "rewardId");
    /**
     * The field named branchToken holds the property stored as cartType, so code that queries or
     * sorts on cartType must use this field.
     */
    public static final Property<BBCartBenefitObject> branchToken = new Property<>(entityInfo, 4, 5, String.class, "cartType");
    public static final Property<BBCartBenefitObject> nameProperty = new Property<>(entityInfo, 5, 6, String.class, "name");
    public static final Property<BBCartBenefitObject> valueProperty = new Property<>(entityInfo, 6, 7, String.class, "value");
    public static final Property<BBCartBenefitObject> rewardTableProperty = new Property<>(entityInfo, 7, 8, String.class, "rewardTable");
    /**
     * minimumOrderSum is the only float property; every other one is a long or a String.
     */
    public static final Property<BBCartBenefitObject> minimumOrderSumProperty = new Property<>(entityInfo, 8, 9, float.class, "minimumOrderSum");
    public static final Property<BBCartBenefitObject> redeemCodeProperty = new Property<>(entityInfo, 9, 10, String.class, "redeemCode");

    /**
     * Each property sits at the index equal to its ordinal (0 to 9), so a new property takes the
     * next ordinal and the next place at the end of this array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBCartBenefitObject>[] allProperties = new Property[]{
            benefitIdProperty,
            rewardTypeProperty,
            benefitTypeProperty,
            rewardIdProperty,
            branchToken,
            nameProperty,
            valueProperty,
            rewardTableProperty,
            minimumOrderSumProperty,
            redeemCodeProperty
    };


    @Override
    public String getEntityName() {
        return "BBCartBenefitObject";
    }

    @Override
    public String getDbName() {
        return "BBCartBenefitObject";
    }

    @Override
    public Class<BBCartBenefitObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // The entity id of this type in the store model; each EntityInfo class here returns a
        // different one (11, 7, 38, 12).
        return 11;
    }

    @Override
    public Property<BBCartBenefitObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBCartBenefitObject> getIdProperty() {
        return benefitIdProperty;
    }

    @Override
    public IdGetter<BBCartBenefitObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCartBenefitObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the benefitId field directly, without a getter; the store uses this value to tell
     * which record an object belongs to.
     */
    static final class BBCartBenefitObjectIdGetter implements IdGetter<BBCartBenefitObject> {
        @Override
        public long getId(BBCartBenefitObject object) {
            return object.benefitId;
        }
    }
}
