/*
 * Mutable record of one bookable service, filled field by field through setters. Its employee list
 * is built by handing a JSON array to BookingRequests.parseEmployees. Duration and colour carry
 * starting values, so a service whose setters never run still reports a duration string and a
 * colour. The flags start false and the numbers at 0.
 */
package com.biz.dataManagement;

import app.forms.BookingRequests;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * A service (meeting type) the business offers for appointments, with the employees who give it.
 * BookingRequests.parseMeetTypes fills it from the bmt_* keys.
 */
public class ServiceData implements Serializable {

    private int serviceId;
    private String serviceName;
    private String description;
    private int size;
    /**
     * Default duration text kept until setDuration runs; it is held and returned as a string and
     * is not parsed here.
     */
    private String duration = "0:0:30";
    private boolean mobileActive;
    private int capacity;
    private String color = "#3f51b5";
    private boolean active;
    private boolean selected;
    private ArrayList<Employee> employees = new ArrayList<>();

    public int getServiceId() {
        return serviceId;
    }

    public void setId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isOnMobile() {
        return mobileActive;
    }

    public void setMobileActive(boolean mobileActive) {
        this.mobileActive = mobileActive;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the live list held by this object, not a copy, so a caller that edits it changes
     * this service's employees.
     */
    public ArrayList<Employee> getGroups() {
        return employees;
    }

    /**
     * Replaces the whole list with the one parseEmployees builds from the array, so a list
     * obtained earlier through getGroups is no longer the one this object holds.
     */
    public void setEmployees(JSONArray employees) {
        this.employees = BookingRequests.parseEmployees(employees);
    }
}
