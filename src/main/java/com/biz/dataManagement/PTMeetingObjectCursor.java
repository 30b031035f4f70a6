/*
 * Turns a PTMeetingObject into a single native ObjectBox put. The nested Factory builds a cursor
 * for a given transaction and native handle. put reads the entity's package-private fields
 * straight from the object and passes each one with its property id, then copies the key returned
 * by the store into boxMeetingId. Null values are sent with property id 0, so the store leaves
 * that property unset, while the primitive inSub is sent on every put.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTMeetingObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTMeetingObjectCursor extends Cursor<PTMeetingObject> {

    /**
     * Holds no state; each createCursor call wraps the given transaction and handle in a new
     * cursor.
     */
    static final class Factory implements CursorFactory<PTMeetingObject> {
        @Override
        public Cursor<PTMeetingObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTMeetingObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * getId delegates to this getter from MeetingColumns instead of reading the id field itself.
     */
    private static final MeetingColumns.PTMeetingObjectIdGetter idGetter = MeetingColumns.idGetter;

    /**
     * Property ids are looked up once when the class loads. In put each id travels next to its
     * value, so changing which constant feeds an id changes which stored property that value lands
     * in.
     */
    private static final int __ID_customerId = MeetingColumns.customerIdProperty.id;
    private static final int __ID_profilePicFile = MeetingColumns.profilePicFileProperty.id;
    private static final int __ID_name = MeetingColumns.nameProperty.id;
    private static final int __ID_meetingId = MeetingColumns.meetingIdProperty.id;
    private static final int __ID_meetingBizId = MeetingColumns.bizId.id;
    private static final int __ID_secondaryId = MeetingColumns.secondaryIdProperty.id;
    private static final int __ID_type = MeetingColumns.typeProperty.id;
    private static final int __ID_employeId = MeetingColumns.employeIdProperty.id;
    private static final int __ID_employeName = MeetingColumns.employeNameProperty.id;
    private static final int __ID_employePic = MeetingColumns.employePicProperty.id;
    private static final int __ID_meetingTypeName = MeetingColumns.meetingTypeNameProperty.id;
    private static final int __ID_meetingTypeId = MeetingColumns.meetingTypeIdProperty.id;
    private static final int __ID_startTimeStamp = MeetingColumns.sortKey.id;
    private static final int __ID_endTimeStamp = MeetingColumns.endTimeStampProperty.id;
    private static final int __ID_price = MeetingColumns.priceProperty.id;
    private static final int __ID_deviceMeetingId = MeetingColumns.deviceMeetingIdProperty.id;
    private static final int __ID_paymentSource = MeetingColumns.paymentSourceProperty.id;
    private static final int __ID_paymentSourceId = MeetingColumns.paymentSourceIdProperty.id;
    private static final int __ID_inSub = MeetingColumns.inSubProperty.id;
    private static final int __ID_meetingAddress = MeetingColumns.meetingAddressProperty.id;
    private static final int __ID_startDate = MeetingColumns.startDateProperty.id;
    private static final int __ID_startTime = MeetingColumns.startTimeProperty.id;
    private static final int __ID_endDate = MeetingColumns.endDateProperty.id;
    private static final int __ID_endTime = MeetingColumns.endTimeProperty.id;
    private static final int __ID_duration = MeetingColumns.durationProperty.id;

    /**
     * MeetingColumns.entityInfo gives the base Cursor the entity's model.
     */
    public PTMeetingObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MeetingColumns.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTMeetingObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Returns the key the store used, which is also written into entity.boxMeetingId. The 23
     * string fields do not divide evenly into the four-string calls: five calls carry 20 of them
     * and the last three ride in the closing call.
     */
    @Override
    public final long put(PTMeetingObject entity) {
        String v_customerId = entity.customerId;
        String v_profilePicFile = entity.profilePicFile;
        String v_name = entity.name;
        String v_meetingId = entity.meetingId;
        String v_meetingBizId = entity.meetingBizId;
        String v_secondaryId = entity.secondaryId;
        String v_type = entity.type;
        String v_employeId = entity.employeId;
        String v_employeName = entity.employeName;
        String v_employePic = entity.employePic;
        String v_meetingTypeName = entity.meetingTypeName;
        String v_meetingTypeId = entity.meetingTypeId;
        String v_startTimeStamp = entity.startTimeStamp;
        String v_endTimeStamp = entity.endTimeStamp;
        Float v_price = entity.price;
        String v_deviceMeetingId = entity.deviceMeetingId;
        String v_paymentSource = entity.paymentSource;
        String v_paymentSourceId = entity.paymentSourceId;
        String v_meetingAddress = entity.meetingAddress;
        String v_startDate = entity.startDate;
        String v_startTime = entity.startTime;
        String v_endDate = entity.endDate;
        String v_endTime = entity.endTime;
        String v_duration = entity.duration;
        // Must come first. PUT_FLAG_FIRST starts the record, the following calls with flag 0 add
        // to it, and PUT_FLAG_COMPLETE ends it, so these calls cannot be reordered. For example, a
        // null profilePicFile sends 0, null in its slot and that property stays empty.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_customerId != null ? __ID_customerId : 0, v_customerId, v_profilePicFile != null ? __ID_profilePicFile : 0, v_profilePicFile, v_name != null ? __ID_name : 0, v_name, v_meetingId != null ? __ID_meetingId : 0, v_meetingId);
        collect400000(cursor, 0, 0, v_meetingBizId != null ? __ID_meetingBizId : 0, v_meetingBizId, v_secondaryId != null ? __ID_secondaryId : 0, v_secondaryId, v_type != null ? __ID_type : 0, v_type, v_employeId != null ? __ID_employeId : 0, v_employeId);
        collect400000(cursor, 0, 0, v_employeName != null ? __ID_employeName : 0, v_employeName, v_employePic != null ? __ID_employePic : 0, v_employePic, v_meetingTypeName != null ? __ID_meetingTypeName : 0, v_meetingTypeName, v_meetingTypeId != null ? __ID_meetingTypeId : 0, v_meetingTypeId);
        collect400000(cursor, 0, 0, v_startTimeStamp != null ? __ID_startTimeStamp : 0, v_startTimeStamp, v_endTimeStamp != null ? __ID_endTimeStamp : 0, v_endTimeStamp, v_deviceMeetingId != null ? __ID_deviceMeetingId : 0, v_deviceMeetingId, v_paymentSource != null ? __ID_paymentSource : 0, v_paymentSource);
        collect400000(cursor, 0, 0, v_paymentSourceId != null ? __ID_paymentSourceId : 0, v_paymentSourceId, v_meetingAddress != null ? __ID_meetingAddress : 0, v_meetingAddress, v_startDate != null ? __ID_startDate : 0, v_startDate, v_startTime != null ? __ID_startTime : 0, v_startTime);
        // Closing call. entity.boxMeetingId is 0 for a new object, so the store picks a new key;
        // otherwise it holds the earlier key and the record is replaced. Slots with id 0 are
        // unused. An inSub of false sends __ID_inSub with 0; a price of 12.5f sends __ID_price
        // with 12.5, while a null price sends id 0 with value 0.
        long __assignedId = collect313311(cursor, entity.boxMeetingId, PUT_FLAG_COMPLETE,
                v_endDate != null ? __ID_endDate : 0, v_endDate, v_endTime != null ? __ID_endTime : 0, v_endTime, v_duration != null ? __ID_duration : 0, v_duration,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_inSub, entity.inSub ? 1 : 0, 0, 0, 0, 0,
                v_price != null ? __ID_price : 0, v_price != null ? v_price : 0,
                0, 0);
        // Without this write-back, a second put of the same object would insert another record
        // instead of updating this one.
        entity.boxMeetingId = __assignedId;
        return __assignedId;
    }
}
