/*
 * Holds one subscription plan's id, group, name, price, colour and its annual and selected flags,
 * each set and read through plain accessors.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A plan the app can be subscribed to (plan_* keys of the plans list).
 */
public class Plan implements Serializable {

    private String id;
    private String group;
    private String name;
    private String price;
    private String color;
    private boolean annual;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the value set through setGroup.
     */
    public String getType() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Reports the flag set through setAnnual.
     */
    public boolean isYearly() {
        return annual;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
