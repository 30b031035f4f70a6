/*
 * Describes BBProductToReward to ObjectBox: its class and name, its entity id, the six properties
 * with their ordinals and ids, which property is the id, how to read that id, and the factory for
 * its cursor. BBProductToRewardCursor reads its slot ids from the Property constants declared
 * here.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBProductToReward}: its properties. */
public final class BBProductToRewardInfo implements EntityInfo<BBProductToReward> {

    public static final Class<BBProductToReward> entityClass = BBProductToReward.class;

    /**
     * Creating the factory makes no cursor; ObjectBox calls it when a cursor is needed.
     */
    public static final CursorFactory<BBProductToReward> cursorFactory = new BBProductToRewardCursor.Factory();

    static final BBProductToRewardIdGetter idGetter = new BBProductToRewardIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBProductToRewardInfo entityInfo = new BBProductToRewardInfo();

    /**
     * Arguments are the entity info, ordinal, property id, type and name; the id property also
     * passes true and its database name. Ordinals follow declaration order but ids do not:
     * connectedRewardId has id 6 and quantity has id 5.
     */
    public static final Property<BBProductToReward> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<BBProductToReward> cartIdProperty = new Property<>(entityInfo, 1, 2, long.class, "cartId");
    public static final Property<BBProductToReward> priceProperty = new Property<>(entityInfo, 2, 3, String.class, "price");
    public static final Property<BBProductToReward> rewardIdProperty = new Property<>(entityInfo, 3, 4, long.class, "rewardId");
    public static final Property<BBProductToReward> connectedRewardIdProperty = new Property<>(entityInfo, 4, 6, long.class, "connectedRewardId");
    public static final Property<BBProductToReward> quantityProperty = new Property<>(entityInfo, 5, 5, int.class, "quantity");

    /**
     * Listed in ordinal order, 0 to 5; getAllProperties returns this same array instance on every
     * call.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBProductToReward>[] allProperties = new Property[]{
            idProperty,
            cartIdProperty,
            priceProperty,
            rewardIdProperty,
            connectedRewardIdProperty,
            quantityProperty
    };


    @Override
    public String getEntityName() {
        return "BBProductToReward";
    }

    @Override
    public String getDbName() {
        return "BBProductToReward";
    }

    @Override
    public Class<BBProductToReward> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Fixed entity id in the store's model, separate from the property ids above.
        return 42;
    }

    @Override
    public Property<BBProductToReward>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBProductToReward> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<BBProductToReward> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBProductToReward> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id field directly, so an object that has not yet been put returns 0.
     */
    static final class BBProductToRewardIdGetter implements IdGetter<BBProductToReward> {
        @Override
        public long getId(BBProductToReward object) {
            return object.id;
        }
    }
}
