/*
 * Holds one class as a serializable bean: its identity and text, a place count, a float price, a
 * duration string, the details of the employee giving it, and lists of employees, services and
 * dates. Fields are read and written through plain accessors, and isDurationByService reads the
 * flag that setBasedOnService writes. The id and duration start as fixed strings and the lists
 * start empty, so their getters on a fresh item return those values instead of null.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class (group booking) of the business: who gives it, the service it belongs to, how many
 * places it has, its price and its dates. BookingRequests.parseClass fills it.
 */
public class AppointmentItem implements Serializable {

    /**
     * A fresh item reports "0" as its id rather than null.
     */
    private String classId = "0";
    private String className;
    private String description;
    /**
     * Number of places; 0 on a fresh item until setTotalPositions runs.
     */
    private int totalPositions;
    private boolean basedOnService;
    private String serviceId;
    /**
     * Three colon-separated parts, all zero until setDuration replaces them; the string is stored
     * as given and is not checked.
     */
    private String duration = "0:0:0";
    private String durationUnits;
    private String employeeId;
    private String employeeName;
    private String employeeEmail;
    private String employeePic;
    /**
     * Held as a float, so a price such as 0.1 is stored as the nearest binary float value, not
     * exactly.
     */
    private float price;
    private boolean visible;
    /**
     * The list setters store the caller's list itself, so later changes to that list show through
     * the getters, and passing null makes the matching getter return null.
     */
    private ArrayList<Employee> employees = new ArrayList<>();
    private ArrayList<ServiceData> services = new ArrayList<>();
    private ArrayList<ClassDate> dates = new ArrayList<>();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalPositions() {
        return totalPositions;
    }

    public void setTotalPositions(int totalPositions) {
        this.totalPositions = totalPositions;
    }

    public boolean isDurationByService() {
        return basedOnService;
    }

    public void setBasedOnService(boolean basedOnService) {
        this.basedOnService = basedOnService;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationUnits(String durationUnits) {
        this.durationUnits = durationUnits;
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

    public void setEmployeeEmail(String employeeEmail) {
        this.employeeEmail = employeeEmail;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ArrayList<Employee> getEmployees() {
        return employees;
    }

    public void setEmployees(ArrayList<Employee> employees) {
        this.employees = employees;
    }

    public ArrayList<ServiceData> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceData> services) {
        this.services = services;
    }

    public ArrayList<ClassDate> getDates() {
        return dates;
    }

    public void setDates(ArrayList<ClassDate> dates) {
        this.dates = dates;
    }
}
