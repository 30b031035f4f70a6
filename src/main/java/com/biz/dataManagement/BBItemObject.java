/*
 * Holds an item's category id and type, description, duration and price as plain strings, in
 * addition to what BBListItem carries.
 */
package com.biz.dataManagement;

/**
 * A connected item with its category, description, duration and price (LoyaltyStore).
 */
public class BBItemObject extends BBListItem {

    private String categoryId;
    private String categoryType;
    private String description;
    private String duration;
    /**
     * Price and duration stay strings: nothing here parses or checks their format, so each getter
     * returns exactly what was last set, or null.
     */
    private String price;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
