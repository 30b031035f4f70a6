/*
 * Carries one meeting option as plain values: a type id, an employee's id, name and picture, a
 * service name and a price. These are held on top of whatever ContentHeader holds.
 */
package com.biz.dataManagement;

/**
 * A meeting (service) as a selector list shows it: the service, the employee who gives it and
 * its price.
 */
public class MeetingContent extends ContentHeader {

    private String meetTypeId;
    private String employeeId;
    private String employeeName;
    private String employeePic;
    private Float price;
    private String serviceName;

    /**
     * The service id is the stored meeting-type id; there is no separate service id field.
     */
    public String getServiceId() {
        return meetTypeId;
    }

    public void setMeetTypeId(String meetTypeId) {
        this.meetTypeId = meetTypeId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getWithName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getWithImage() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the boxed price, which is null until setPrice is called. Unboxing it to a float in
     * that case throws NullPointerException.
     */
    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
