/*
 * Holds one meeting record as an ObjectBox entity whose package-private fields
 * PTMeetingObjectCursor reads directly when the record is put, and boxMeetingId is the store key
 * that this put fills in. Several getters return one field under different names: getName,
 * getTitle, getEventName and getMeetingName all give meetingTypeName, while the customer name set
 * by setCustName comes back from getParticipant. Fields with no accessor here, such as
 * profilePicFile, startDate or duration, are read and written directly by code in this package.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;

/**
 * A booked meeting: the meeting and its type, the employee, the start and end timestamps,
 * the customer, the price and how it is paid.
 */
@Entity
public class PTMeetingObject implements Serializable {

    /**
     * Zero on a new object. PTMeetingObjectCursor.put copies the id the store assigns back into
     * this field, so putting the same object again updates that record instead of adding another.
     */
    @Id
    long boxMeetingId;
    String customerId;
    String profilePicFile;
    String name;
    /**
     * String id set by setMeetId and read by getMeetingId; it is separate from the numeric store
     * key boxMeetingId.
     */
    String meetingId;
    String meetingBizId;
    String secondaryId;
    String type;
    String employeId;
    String employeName;
    String employePic;
    String meetingTypeName;
    String meetingTypeId;
    String startTimeStamp;
    String endTimeStamp;
    /**
     * Boxed so it can be null. The cursor writes nothing for a null price, but it does store 0f as
     * a value.
     */
    Float price;
    String deviceMeetingId;
    String paymentSource;
    String paymentSourceId;
    /**
     * Primitive, so the cursor writes it on every put, as 1 for true and 0 for false.
     */
    boolean inSub;
    String meetingAddress;
    String startDate;
    String startTime;
    String endDate;
    String endTime;
    String duration;

    public PTMeetingObject() {
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustName(String name) {
        this.name = name;
    }

    public String getParticipant() {
        return name;
    }

    public void setMeetId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setBizId(String meetingBizId) {
        this.meetingBizId = meetingBizId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setEmpId(String employeId) {
        this.employeId = employeId;
    }

    public String getEmpId() {
        return employeId;
    }

    public String getEmployeeId() {
        return employeId;
    }

    public void setEmpName(String employeName) {
        this.employeName = employeName;
    }

    public String getEmployeeName() {
        return employeName;
    }

    public String getWithName() {
        return employeName;
    }

    public void setEmpPic(String employePic) {
        this.employePic = employePic;
    }

    public String getEmployeePic() {
        return employePic;
    }

    public String getEmployeeImage() {
        return employePic;
    }

    public String getImage() {
        return employePic;
    }

    public void setTypeName(String meetingTypeName) {
        this.meetingTypeName = meetingTypeName;
    }

    public String getTypeName() {
        return meetingTypeName;
    }

    public String getMeetingName() {
        return meetingTypeName;
    }

    /**
     * Returns the meeting type name, not the customer name held in the field called name;
     * getParticipant returns that.
     */
    public String getName() {
        return meetingTypeName;
    }

    public String getTitle() {
        return meetingTypeName;
    }

    public String getEventName() {
        return meetingTypeName;
    }

    public void setTypeId(String meetingTypeId) {
        this.meetingTypeId = meetingTypeId;
    }

    public String getTypeId() {
        return meetingTypeId;
    }

    public String getServiceId() {
        return meetingTypeId;
    }

    public void setStartTimestamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getStartTimestamp() {
        return startTimeStamp;
    }

    /**
     * Returns the full startTimeStamp string, not the startTime field, which has no accessor in
     * this class; getEndTime likewise returns endTimeStamp.
     */
    public String getStartTime() {
        return startTimeStamp;
    }

    public void setEndTimestamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getEndTimestamp() {
        return endTimeStamp;
    }

    public String getEndTime() {
        return endTimeStamp;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getPrice() {
        return price;
    }

    public void setDeviceMeetingId(String deviceMeetingId) {
        this.deviceMeetingId = deviceMeetingId;
    }

    public void setPaymentSource(String paymentSource) {
        this.paymentSource = paymentSource;
    }

    /**
     * Writes the same field as setPaymentSource, so whichever of the two runs last decides the
     * value; setPaymentId and setPaymentSourceId share a field in the same way.
     */
    public void setPaymentType(String paymentSource) {
        this.paymentSource = paymentSource;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public void setPaymentSourceId(String paymentSourceId) {
        this.paymentSourceId = paymentSourceId;
    }

    public void setPaymentId(String paymentSourceId) {
        this.paymentSourceId = paymentSourceId;
    }

    public String getPaymentSourceId() {
        return paymentSourceId;
    }

    public String getPaymentId() {
        return paymentSourceId;
    }

    /**
     * Returns meetingAddress, which no setter in this class writes.
     */
    public String getDetails() {
        return meetingAddress;
    }
}
