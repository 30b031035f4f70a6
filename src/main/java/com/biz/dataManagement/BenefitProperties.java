/*
 * Describes the PTBenefitObject entity to the ObjectBox store in the same shape as the other
 * EntityInfo classes: a shared class, cursor factory, id getter and five properties. These are
 * built in declaration order, so entityInfo exists before any Property uses it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTBenefitObject}: its properties. */
public final class BenefitProperties implements EntityInfo<PTBenefitObject> {

    public static final Class<PTBenefitObject> entityClass = PTBenefitObject.class;

    public static final CursorFactory<PTBenefitObject> cursorFactory = new PTBenefitObjectCursor.Factory();

    static final PTBenefitObjectIdGetter idGetter = new PTBenefitObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BenefitProperties entityInfo = new BenefitProperties();

    public static final Property<PTBenefitObject> benefitIDProperty = new Property<>(entityInfo, 0, 1, long.class, "benefitID", true, "benefitID");
    /**
     * Ordinal and model id differ here. rewardID is ordinal 1 but model id 5, while bizID, type
     * and date keep ids 2, 3 and 4, so code that needs a model id must read the Property's id
     * rather than count its position.
     */
    public static final Property<PTBenefitObject> rewardIDProperty = new Property<>(entityInfo, 1, 5, long.class, "rewardID");
    /**
     * The field bizId holds the int property stored as bizID.
     */
    public static final Property<PTBenefitObject> bizId = new Property<>(entityInfo, 2, 2, int.class, "bizID");
    public static final Property<PTBenefitObject> typeProperty = new Property<>(entityInfo, 3, 3, String.class, "type");
    public static final Property<PTBenefitObject> dateProperty = new Property<>(entityInfo, 4, 4, String.class, "date");

    /**
     * Ordered by ordinal 0 to 4, not by model id.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBenefitObject>[] allProperties = new Property[]{
            benefitIDProperty,
            rewardIDProperty,
            bizId,
            typeProperty,
            dateProperty
    };


    @Override
    public String getEntityName() {
        return "PTBenefitObject";
    }

    @Override
    public String getDbName() {
        return "PTBenefitObject";
    }

    @Override
    public Class<PTBenefitObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public Property<PTBenefitObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTBenefitObject> getIdProperty() {
        return benefitIDProperty;
    }

    @Override
    public IdGetter<PTBenefitObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTBenefitObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class PTBenefitObjectIdGetter implements IdGetter<PTBenefitObject> {
        @Override
        public long getId(PTBenefitObject object) {
            // Returns benefitID, the same field that getIdProperty names.
            return object.benefitID;
        }
    }
}
