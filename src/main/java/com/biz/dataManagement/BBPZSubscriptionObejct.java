/*
 * Holds one customer's subscription record (its id, business id, status, renewal, uses left, start
 * and end times, primary flag and QR link) on top of the inherited subscription fields. The fields
 * are package-private, so the cursor in this package reads them directly when storing. Several
 * getters are aliases that return the same field.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * A subscription the customer holds: its customer-subscription record (csu*) with status, uses
 * left and the usage start and end.
 */
@Entity
public class BBPZSubscriptionObejct extends BBSubscriptionObject {

    /**
     * Stays 0 until setItemId is called.
     */
    int csuID;
    int csuBizID;
    String csuStatus;
    String csuUsageNextRenew;
    int csuUsageUsesLeft;
    String csuUsageStartTime;
    String csuUsageEndTime;
    boolean isPrimary;
    String qrCodeUrl;

    public BBPZSubscriptionObejct() {
    }

    public void setItemId(int csuID) {
        this.csuID = csuID;
    }

    /** The customer's own record id, which the personal zone's server calls name. */
    @Override
    public String getSubscriptionId() {
        // String.valueOf on the int means an entity whose setItemId was never called yields "0",
        // never null.
        return String.valueOf(csuID);
    }

    public void setCategoryId(int csuBizID) {
        this.csuBizID = csuBizID;
    }

    public void setStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public String getStatus() {
        return csuStatus;
    }

    public void setNextRenew(String csuUsageNextRenew) {
        this.csuUsageNextRenew = csuUsageNextRenew;
    }

    public void setUsesLeft(int csuUsageUsesLeft) {
        this.csuUsageUsesLeft = csuUsageUsesLeft;
    }

    public int getUsageLeft() {
        return csuUsageUsesLeft;
    }

    /**
     * Returns the same stored total as getUsageLeft; this class keeps no separate daily count.
     */
    public int getUsesLeftToday() {
        return csuUsageUsesLeft;
    }

    public void setStartTime(String csuUsageStartTime) {
        this.csuUsageStartTime = csuUsageStartTime;
    }

    public String getStartDate() {
        return csuUsageStartTime;
    }

    public void setEndTime(String csuUsageEndTime) {
        this.csuUsageEndTime = csuUsageEndTime;
    }

    public String getEndDate() {
        return csuUsageEndTime;
    }

    /**
     * Reads the same field as getEndDate.
     */
    public String getExpirationDate() {
        return csuUsageEndTime;
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * The cursor stores this flag as 1 or 0 in an int slot.
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    public void setQrUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCode() {
        return qrCodeUrl;
    }
}
