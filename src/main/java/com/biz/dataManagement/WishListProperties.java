/*
 * Describes the WishListObject entity to ObjectBox: its name, entity id 1, eighteen properties,
 * which one is the id, how to read the id and which cursor factory writes records. Each Property
 * pairs a position in allProperties with a property id. WishListObjectCursor reads those ids to
 * key its put calls, so changing an id here changes how records are written. The static fields are
 * initialised in declaration order.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link WishListObject}: its properties. */
public final class WishListProperties implements EntityInfo<WishListObject> {

    public static final Class<WishListObject> entityClass = WishListObject.class;

    /**
     * Returned by getCursorFactory; the store calls it for each cursor it opens on this entity.
     */
    public static final CursorFactory<WishListObject> cursorFactory = new WishListObjectCursor.Factory();

    /**
     * Declared before entityInfo and the properties; returned by getIdGetter and used by
     * WishListObjectCursor.getId.
     */
    static final WishListObjectIdGetter idGetter = new WishListObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final WishListProperties entityInfo = new WishListProperties();

    /**
     * The id property: position 0, property id 1, type long, flagged true as the id and stored
     * under the name wl_id. Every other property sits one position below its id; for example,
     * title is at position 5 with id 6.
     */
    public static final Property<WishListObject> wlIdProperty = new Property<>(entityInfo, 0, 1, long.class, "wl_id", true, "wl_id");
    /**
     * An int property; the cursor sends it in an int slot keyed by its id, 2.
     */
    public static final Property<WishListObject> bizId = new Property<>(entityInfo, 1, 2, int.class, "biz_id");
    public static final Property<WishListObject> modIdProperty = new Property<>(entityInfo, 2, 3, int.class, "mod_id");
    public static final Property<WishListObject> rowIdProperty = new Property<>(entityInfo, 3, 4, int.class, "row_id");
    public static final Property<WishListObject> levelProperty = new Property<>(entityInfo, 4, 5, int.class, "level");
    public static final Property<WishListObject> titleProperty = new Property<>(entityInfo, 5, 6, String.class, "title");
    public static final Property<WishListObject> imgProperty = new Property<>(entityInfo, 6, 7, String.class, "img");
    public static final Property<WishListObject> labelProperty = new Property<>(entityInfo, 7, 8, String.class, "label");
    public static final Property<WishListObject> reviewScoreProperty = new Property<>(entityInfo, 8, 9, String.class, "reviewScore");
    public static final Property<WishListObject> productPriceProperty = new Property<>(entityInfo, 9, 10, String.class, "productPrice");
    public static final Property<WishListObject> productOriginalPriceProperty = new Property<>(entityInfo, 10, 11, String.class, "productOriginalPrice");
    public static final Property<WishListObject> productNeedsShippingProperty = new Property<>(entityInfo, 11, 12, int.class, "productNeedsShipping");
    public static final Property<WishListObject> externalIdProperty = new Property<>(entityInfo, 12, 13, String.class, "externalId");
    public static final Property<WishListObject> externalTypeProperty = new Property<>(entityInfo, 13, 14, String.class, "externalType");
    public static final Property<WishListObject> hasExternalButtonProperty = new Property<>(entityInfo, 14, 15, int.class, "hasExternalButton");
    public static final Property<WishListObject> externalActionTitleProperty = new Property<>(entityInfo, 15, 16, String.class, "externalActionTitle");
    public static final Property<WishListObject> productCurrencyProperty = new Property<>(entityInfo, 16, 17, String.class, "productCurrency");
    public static final Property<WishListObject> modAllowReviewProperty = new Property<>(entityInfo, 17, 18, int.class, "modAllowReview");

    /**
     * Listed in position order, so allProperties[i] is the property at position i.
     * getAllProperties hands out this array itself, not a copy.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WishListObject>[] allProperties = new Property[]{
            wlIdProperty,
            bizId,
            modIdProperty,
            rowIdProperty,
            levelProperty,
            titleProperty,
            imgProperty,
            labelProperty,
            reviewScoreProperty,
            productPriceProperty,
            productOriginalPriceProperty,
            productNeedsShippingProperty,
            externalIdProperty,
            externalTypeProperty,
            hasExternalButtonProperty,
            externalActionTitleProperty,
            productCurrencyProperty,
            modAllowReviewProperty
    };


    @Override
    public String getEntityName() {
        // getEntityName and getDbName return the same literal, so the entity is stored under its
        // Java name.
        return "WishListObject";
    }

    @Override
    public String getDbName() {
        return "WishListObject";
    }

    @Override
    public Class<WishListObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Property<WishListObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<WishListObject> getIdProperty() {
        // The only property built with the id flag set.
        return wlIdProperty;
    }

    @Override
    public IdGetter<WishListObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<WishListObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the public wl_id field directly; WishListObjectCursor.put writes that field back after
     * every put.
     */
    static final class WishListObjectIdGetter implements IdGetter<WishListObject> {
        @Override
        public long getId(WishListObject object) {
            return object.wl_id;
        }
    }
}
