/*
 * Describes the BBDeafaultPaymentSource model to ObjectBox: its class, name, entity id, six
 * properties with boxid as the id property, the id getter and the cursor factory.
 * BBDeafaultPaymentSourceCursor reads its property ids and id getter from the static fields here,
 * and the store finds the rest through the overridden getters.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BBDeafaultPaymentSource}: its properties. */
public final class BBDeafaultPaymentSourceInfo implements EntityInfo<BBDeafaultPaymentSource> {

    public static final Class<BBDeafaultPaymentSource> entityClass = BBDeafaultPaymentSource.class;

    public static final CursorFactory<BBDeafaultPaymentSource> cursorFactory = new BBDeafaultPaymentSourceCursor.Factory();

    static final BBDeafaultPaymentSourceIdGetter idGetter = new BBDeafaultPaymentSourceIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BBDeafaultPaymentSourceInfo entityInfo = new BBDeafaultPaymentSourceInfo();

    /**
     * Each Property takes the entity info, its ordinal (0 to 5, its index in allProperties), its
     * model property id (1 to 6, the id the cursor sends with each value), its Java type and its
     * name. Only boxid adds true and a database name, which mark it as the id property.
     */
    public static final Property<BBDeafaultPaymentSource> boxidProperty = new Property<>(entityInfo, 0, 1, long.class, "boxid", true, "boxid");
    public static final Property<BBDeafaultPaymentSource> last4DigitsProperty = new Property<>(entityInfo, 1, 2, String.class, "last4Digits");
    public static final Property<BBDeafaultPaymentSource> typeProperty = new Property<>(entityInfo, 2, 3, String.class, "type");
    public static final Property<BBDeafaultPaymentSource> vendorProperty = new Property<>(entityInfo, 3, 4, String.class, "vendor");
    public static final Property<BBDeafaultPaymentSource> cardInnerIDProperty = new Property<>(entityInfo, 4, 5, String.class, "cardInnerID");
    public static final Property<BBDeafaultPaymentSource> shouldUseThisCardProperty = new Property<>(entityInfo, 5, 6, boolean.class, "shouldUseThisCard");

    /**
     * Kept in ordinal order, so allProperties[i] has ordinal i; getAllProperties returns this same
     * array, not a copy.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBDeafaultPaymentSource>[] allProperties = new Property[]{
            boxidProperty,
            last4DigitsProperty,
            typeProperty,
            vendorProperty,
            cardInnerIDProperty,
            shouldUseThisCardProperty
    };


    @Override
    public String getEntityName() {
        return "BBDeafaultPaymentSource";
    }

    @Override
    public String getDbName() {
        return "BBDeafaultPaymentSource";
    }

    @Override
    public Class<BBDeafaultPaymentSource> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Fixed id of this entity in the store's model.
        return 30;
    }

    @Override
    public Property<BBDeafaultPaymentSource>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBDeafaultPaymentSource> getIdProperty() {
        return boxidProperty;
    }

    @Override
    public IdGetter<BBDeafaultPaymentSource> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBDeafaultPaymentSource> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxid directly; this is 0 for an object built with the no-argument or four-string
     * constructor that has not yet been put.
     */
    static final class BBDeafaultPaymentSourceIdGetter implements IdGetter<BBDeafaultPaymentSource> {
        @Override
        public long getId(BBDeafaultPaymentSource object) {
            return object.boxid;
        }
    }
}
