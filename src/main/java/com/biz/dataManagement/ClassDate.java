/*
 * Holds everything about one session of a class as plain fields: the ids that tie it to its class
 * and staff, its dates and times, places and bookings, price, the multi-use item used to pay and
 * the booked customers. Dates, times, ids and capacity are strings, and only places left, booked
 * count and price are numbers. Setters store what they get and getters return it, with no checks
 * or derived values. The five-argument constructor fills only the fields a class summary needs.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One date (session) of a class. BookingRequests.parseClassDates fills it from a class's dates;
 * the booking screens fill one from the class item being booked, and keep in it the multi-use
 * item (subscription or punch pass) the booking is paid with.
 */
public class ClassDate implements Serializable {

    private String dateId;
    private String classId;
    private String className;
    /**
     * Ids linking the date to its schedule, parent, service and category, kept as strings as
     * given.
     */
    private String scheduleId;
    private String parentId;
    private String serviceId;
    private String categoryId;
    private String employeeId;
    private String employeeName;
    private String employeePic;
    /**
     * Start and end are each kept three ways, as a date, a time of day and a timestamp, all
     * strings set separately; nothing here keeps them in step.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String startTimestamp;
    private String endTimestamp;
    private String duration;
    private String description;
    private String location;
    private String recurrence;
    /**
     * Capacity is a string while placesLeft and bookedCount are ints, each set on its own; none is
     * computed from the others here.
     */
    private String capacity;
    private int placesLeft;
    private int bookedCount;
    /**
     * Price as a float; the int and float fields start at 0 when never set.
     */
    private float price;
    private String currency;
    private String costType;
    private String multiUseOptions;
    private boolean subscriptionAllowed;
    /**
     * Type and id of the subscription or punch pass; both stay null until set.
     */
    private String multiUseType;
    private String multiUseId;
    private String deviceMeetingId;
    /**
     * Visible and listed are separate flags, both false on a new object.
     */
    private boolean visible;
    private boolean listed;
    private boolean recreateDates;
    /**
     * Starts empty so getCustomers has a list to add to; setCustomers and the five-argument
     * constructor replace it with the list they are given, not a copy, so passing null makes
     * getCustomers return null.
     */
    private ArrayList<ChatCustomer> customers = new ArrayList<>();

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Places still free, as an int; no bound is checked here.
     */
    public int getPlacesLeft() {
        return placesLeft;
    }

    public void setPlacesLeft(int placesLeft) {
        this.placesLeft = placesLeft;
    }

    public int getBookedCount() {
        return bookedCount;
    }

    public void setBookedCount(int bookedCount) {
        this.bookedCount = bookedCount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public void setMultiUseOptions(String multiUseOptions) {
        this.multiUseOptions = multiUseOptions;
    }

    public boolean isSubscriptionAllowed() {
        return subscriptionAllowed;
    }

    public void setSubscriptionAllowed(boolean subscriptionAllowed) {
        this.subscriptionAllowed = subscriptionAllowed;
    }

    public String getMultiUseType() {
        return multiUseType;
    }

    public void setMultiUseType(String multiUseType) {
        this.multiUseType = multiUseType;
    }

    public String getMultiUseId() {
        return multiUseId;
    }

    public void setMultiUseId(String multiUseId) {
        this.multiUseId = multiUseId;
    }

    public String getDeviceMeetingId() {
        return deviceMeetingId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isListed() {
        return listed;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }

    public boolean shouldRecreateDates() {
        return recreateDates;
    }

    public ArrayList<ChatCustomer> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<ChatCustomer> customers) {
        this.customers = customers;
    }

    /**
     * Leaves every string null, the numbers 0, the flags false and customers an empty list.
     */
    public ClassDate() {
    }

    /**
     * A date as a class's summary lists it: when it starts, its hours, how many places are taken
     * and the pictures of the customers who booked.
     */
    public ClassDate(String startTimestamp, String startTime, String endTime, int bookedCount, ArrayList<ChatCustomer> customers) {
        // Every field not set here keeps its default: null strings, 0 for price and places left,
        // and false flags.
        this.startTimestamp = startTimestamp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bookedCount = bookedCount;
        // Stores the caller's list itself, so later changes the caller makes to it show through
        // getCustomers.
        this.customers = customers;
    }
}
