/*
 * Describes the PTMeetingObject entity to the ObjectBox store: its name, its model id, its 26
 * properties, which property is the id, how to read an object's id and which factory creates its
 * cursors. All fields are static and are built once when the class loads. The store reaches them
 * through the EntityInfo getters, and queries can use the Property fields directly as constants.
 * Each Property pairs a position in allProperties with a model property id, a Java type and a
 * name.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTMeetingObject}: its properties. */
public final class MeetingColumns implements EntityInfo<PTMeetingObject> {

    public static final Class<PTMeetingObject> entityClass = PTMeetingObject.class;

    /**
     * A single shared factory that the store asks for cursors of this entity; getCursorFactory
     * returns this same instance.
     */
    public static final CursorFactory<PTMeetingObject> cursorFactory = new PTMeetingObjectCursor.Factory();

    /**
     * Package-private, so code in this package can reach it directly as well as through
     * getIdGetter.
     */
    static final PTMeetingObjectIdGetter idGetter = new PTMeetingObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final MeetingColumns entityInfo = new MeetingColumns();

    /**
     * In each Property, the second argument is the position in allProperties and the third is the
     * property id in the store's model. This first one is also flagged as the id property, and its
     * database name is given explicitly.
     */
    public static final Property<PTMeetingObject> boxMeetingIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxMeetingId", true, "boxMeetingId");
    public static final Property<PTMeetingObject> customerIdProperty = new Property<>(entityInfo, 1, 2, String.class, "customerId");
    public static final Property<PTMeetingObject> profilePicFileProperty = new Property<>(entityInfo, 2, 3, String.class, "profilePicFile");
    public static final Property<PTMeetingObject> nameProperty = new Property<>(entityInfo, 3, 4, String.class, "name");
    public static final Property<PTMeetingObject> meetingIdProperty = new Property<>(entityInfo, 4, 5, String.class, "meetingId");
    /**
     * The constant is named bizId, but the property it describes is named meetingBizId, and code
     * that matches properties by name must use meetingBizId.
     */
    public static final Property<PTMeetingObject> bizId = new Property<>(entityInfo, 5, 6, String.class, "meetingBizId");
    public static final Property<PTMeetingObject> secondaryIdProperty = new Property<>(entityInfo, 6, 7, String.class, "secondaryId");
    public static final Property<PTMeetingObject> typeProperty = new Property<>(entityInfo, 7, 8, String.class, "type");
    public static final Property<PTMeetingObject> employeIdProperty = new Property<>(entityInfo, 8, 9, String.class, "employeId");
    public static final Property<PTMeetingObject> employeNameProperty = new Property<>(entityInfo, 9, 10, String.class, "employeName");
    public static final Property<PTMeetingObject> employePicProperty = new Property<>(entityInfo, 10, 11, String.class, "employePic");
    public static final Property<PTMeetingObject> meetingTypeNameProperty = new Property<>(entityInfo, 11, 12, String.class, "meetingTypeName");
    public static final Property<PTMeetingObject> meetingTypeIdProperty = new Property<>(entityInfo, 12, 13, String.class, "meetingTypeId");
    /**
     * Likewise, sortKey describes the property named startTimeStamp. That property is a String, so
     * ordering by it compares text rather than numbers.
     */
    public static final Property<PTMeetingObject> sortKey = new Property<>(entityInfo, 13, 14, String.class, "startTimeStamp");
    public static final Property<PTMeetingObject> endTimeStampProperty = new Property<>(entityInfo, 14, 15, String.class, "endTimeStamp");
    /**
     * The type is the wrapper Float.class, while the id and inSub use the primitive classes
     * long.class and boolean.class.
     */
    public static final Property<PTMeetingObject> priceProperty = new Property<>(entityInfo, 15, 16, Float.class, "price");
    public static final Property<PTMeetingObject> deviceMeetingIdProperty = new Property<>(entityInfo, 16, 17, String.class, "deviceMeetingId");
    public static final Property<PTMeetingObject> paymentSourceProperty = new Property<>(entityInfo, 17, 18, String.class, "paymentSource");
    public static final Property<PTMeetingObject> paymentSourceIdProperty = new Property<>(entityInfo, 18, 19, String.class, "paymentSourceId");
    /**
     * Here position and id part ways: inSub sits at position 19 but carries model id 26, while the
     * properties after it have ids equal to their positions (20 to 25). Ids come from the model,
     * not from declaration order.
     */
    public static final Property<PTMeetingObject> inSubProperty = new Property<>(entityInfo, 19, 26, boolean.class, "inSub");
    public static final Property<PTMeetingObject> meetingAddressProperty = new Property<>(entityInfo, 20, 20, String.class, "meetingAddress");
    public static final Property<PTMeetingObject> startDateProperty = new Property<>(entityInfo, 21, 21, String.class, "startDate");
    public static final Property<PTMeetingObject> startTimeProperty = new Property<>(entityInfo, 22, 22, String.class, "startTime");
    public static final Property<PTMeetingObject> endDateProperty = new Property<>(entityInfo, 23, 23, String.class, "endDate");
    public static final Property<PTMeetingObject> endTimeProperty = new Property<>(entityInfo, 24, 24, String.class, "endTime");
    public static final Property<PTMeetingObject> durationProperty = new Property<>(entityInfo, 25, 25, String.class, "duration");

    /**
     * The order of this array must follow each Property's position argument, because
     * getAllProperties hands this array to the store as the full property list.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTMeetingObject>[] allProperties = new Property[]{
            boxMeetingIdProperty,
            customerIdProperty,
            profilePicFileProperty,
            nameProperty,
            meetingIdProperty,
            bizId,
            secondaryIdProperty,
            typeProperty,
            employeIdProperty,
            employeNameProperty,
            employePicProperty,
            meetingTypeNameProperty,
            meetingTypeIdProperty,
            sortKey,
            endTimeStampProperty,
            priceProperty,
            deviceMeetingIdProperty,
            paymentSourceProperty,
            paymentSourceIdProperty,
            inSubProperty,
            meetingAddressProperty,
            startDateProperty,
            startTimeProperty,
            endDateProperty,
            endTimeProperty,
            durationProperty
    };


    @Override
    public String getEntityName() {
        return "PTMeetingObject";
    }

    @Override
    public String getDbName() {
        // Returns the same text as the entity name, so the stored entity is named exactly like the
        // class.
        return "PTMeetingObject";
    }

    @Override
    public Class<PTMeetingObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // A constant entity id from the model, returned unchanged on every call.
        return 3;
    }

    @Override
    public Property<PTMeetingObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<PTMeetingObject> getIdProperty() {
        // The id property is boxMeetingIdProperty, the only one whose constructor passes true for
        // the id flag.
        return boxMeetingIdProperty;
    }

    @Override
    public IdGetter<PTMeetingObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTMeetingObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxMeetingId straight from the object's field, so that field must stay visible to this
     * package. A null object throws NullPointerException.
     */
    static final class PTMeetingObjectIdGetter implements IdGetter<PTMeetingObject> {
        @Override
        public long getId(PTMeetingObject object) {
            return object.boxMeetingId;
        }
    }
}
