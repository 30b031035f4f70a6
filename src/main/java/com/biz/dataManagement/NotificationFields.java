/*
 * Describes the PTNotificationObject entity to ObjectBox under a class name that differs from the
 * entity's. It lists nineteen properties, returns the entity names and id, and supplies the
 * factory from PTNotificationObjectCursor and an id getter that reads pushId. Static fields
 * initialize in declaration order: entityInfo first, then each Property, then allProperties.
 * Several constants carry a Java name that differs from the property name they register, so
 * queries built on bizId, status or category act on pushBizId, pushInServer and pushSource.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTNotificationObject}: its properties. */
public final class NotificationFields implements EntityInfo<PTNotificationObject> {

    public static final Class<PTNotificationObject> entityClass = PTNotificationObject.class;

    public static final CursorFactory<PTNotificationObject> cursorFactory = new PTNotificationObjectCursor.Factory();

    static final PTNotificationObjectIdGetter idGetter = new PTNotificationObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final NotificationFields entityInfo = new NotificationFields();

    /**
     * pushId is the id property, with ordinal 0 and property id 1. The trailing true and name mark
     * it as the key and set its stored name.
     */
    public static final Property<PTNotificationObject> pushId = new Property<>(entityInfo, 0, 1, long.class, "pushId", true, "pushId");
    /**
     * In this class every property id is its ordinal plus one, so bizId is ordinal 1 and id 2. It
     * is the only property stored as an int.
     */
    public static final Property<PTNotificationObject> bizId = new Property<>(entityInfo, 1, 2, int.class, "pushBizId");
    public static final Property<PTNotificationObject> pushBizLayoutProperty = new Property<>(entityInfo, 2, 3, String.class, "pushBizLayout");
    public static final Property<PTNotificationObject> pushBizViewProperty = new Property<>(entityInfo, 3, 4, String.class, "pushBizView");
    public static final Property<PTNotificationObject> pushBizNameProperty = new Property<>(entityInfo, 4, 5, String.class, "pushBizName");
    public static final Property<PTNotificationObject> pushBizSubCategoryProperty = new Property<>(entityInfo, 5, 6, String.class, "pushBizSubCategory");
    public static final Property<PTNotificationObject> pushBizIconProperty = new Property<>(entityInfo, 6, 7, String.class, "pushBizIcon");
    public static final Property<PTNotificationObject> headerProperty = new Property<>(entityInfo, 7, 8, String.class, "header");
    public static final Property<PTNotificationObject> messageProperty = new Property<>(entityInfo, 8, 9, String.class, "message");
    public static final Property<PTNotificationObject> contentHTMLProperty = new Property<>(entityInfo, 9, 10, String.class, "contentHTML");
    public static final Property<PTNotificationObject> openTimeProperty = new Property<>(entityInfo, 10, 11, String.class, "openTime");
    public static final Property<PTNotificationObject> sendTimeProperty = new Property<>(entityInfo, 11, 12, String.class, "sendTime");
    /**
     * The only boolean property; the constant named status registers as pushInServer.
     */
    public static final Property<PTNotificationObject> status = new Property<>(entityInfo, 12, 13, boolean.class, "pushInServer");
    public static final Property<PTNotificationObject> typeProperty = new Property<>(entityInfo, 13, 14, String.class, "type");
    public static final Property<PTNotificationObject> modIdProperty = new Property<>(entityInfo, 14, 15, String.class, "mod_id");
    public static final Property<PTNotificationObject> levelProperty = new Property<>(entityInfo, 15, 16, String.class, "level");
    public static final Property<PTNotificationObject> externalIdProperty = new Property<>(entityInfo, 16, 17, String.class, "external_id");
    public static final Property<PTNotificationObject> openViewProperty = new Property<>(entityInfo, 17, 18, String.class, "open_view");
    /**
     * The last ordinal, 18, with id 19; the Java name category maps to the property pushSource.
     */
    public static final Property<PTNotificationObject> category = new Property<>(entityInfo, 18, 19, String.class, "pushSource");

    /**
     * Keeps each constant at the index equal to its ordinal, from pushId at 0 to category at 18.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTNotificationObject>[] allProperties = new Property[]{
            pushId,
            bizId,
            pushBizLayoutProperty,
            pushBizViewProperty,
            pushBizNameProperty,
            pushBizSubCategoryProperty,
            pushBizIconProperty,
            headerProperty,
            messageProperty,
            contentHTMLProperty,
            openTimeProperty,
            sendTimeProperty,
            status,
            typeProperty,
            modIdProperty,
            levelProperty,
            externalIdProperty,
            openViewProperty,
            category
    };


    @Override
    public String getEntityName() {
        // Both the entity name and the stored name are PTNotificationObject, the entity class
        // name, not the name of this descriptor class.
        return "PTNotificationObject";
    }

    @Override
    public String getDbName() {
        return "PTNotificationObject";
    }

    @Override
    public Class<PTNotificationObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public Property<PTNotificationObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTNotificationObject> getIdProperty() {
        return pushId;
    }

    @Override
    public IdGetter<PTNotificationObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTNotificationObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns the pushId field, the same value that the pushId property stores as the key.
     */
    static final class PTNotificationObjectIdGetter implements IdGetter<PTNotificationObject> {
        @Override
        public long getId(PTNotificationObject object) {
            return object.pushId;
        }
    }
}
