/*
 * Holds one employee parsed from the server: plain fields set one by one, and two lists that
 * setWorkHours and setServices rebuild from raw JSON arrays using DayHours.parseList and
 * BookingRequests.parseMeetTypes.
 */
package com.biz.dataManagement;

import app.forms.BookingRequests;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * An employee (staff member) of the business with the days and hours they work and the services
 * they give. BookingRequests.parseEmployees fills it from the be_* keys.
 */
public class Employee implements Serializable {

    private String id;
    /**
     * Defaults to "0", so getBizId returns a string even when setBizId is never called.
     */
    private String bizId = "0";
    private String name;
    private String pic;
    private String mail;
    private String job;
    private String phone;
    private boolean active;
    private boolean checked;
    /**
     * Before any setter runs, getHours and getServices return these empty lists, not null; the
     * getters return the live lists.
     */
    private ArrayList<DayHours> hours = new ArrayList<>();
    private ArrayList<ServiceData> services = new ArrayList<>();

    public String getEmployeeId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEmail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPosition() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isChecked() {
        return checked;
    }

    public ArrayList<DayHours> getHours() {
        return hours;
    }

    public ArrayList<ServiceData> getServices() {
        return services;
    }

    /**
     * Replaces the hours wholesale. Entries that are not JSON objects are skipped, and the rest
     * keep the server's order.
     */
    public void setWorkHours(JSONArray workHours) {
        this.hours = DayHours.parseList(workHours);
    }

    /**
     * Also replaces the service list rather than merging into it.
     */
    public void setServices(JSONArray services) {
        this.services = BookingRequests.parseMeetTypes(services);
    }
}
