package com.biz.dataManagement;

import java.util.ArrayList;

/**
 * A class as a selector list shows it: its price, duration (and the text made from it), its
 * number of places, the employee who gives it, its dates and its status.
 */
public class CartItem extends ContentHeader {

    private float price;
    private String duration;
    private String durationText;
    private int totalPositions;
    private String employeeName;
    private String status;
    private ArrayList<ClassDate> dates = new ArrayList<>();

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setTotalPositions(int totalPositions) {
        this.totalPositions = totalPositions;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ClassDate> getDates() {
        return dates;
    }

    public void setDates(ArrayList<ClassDate> dates) {
        this.dates = dates;
    }
}
