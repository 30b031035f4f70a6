/*
 * Extends the punch pass with the customer's own pass record. That record holds the record and
 * business ids, status, next renewal, uses left, usage start and end, a primary flag, a text count
 * of uses left and a QR code URL. Several getters return these fields under other names.
 * getStartDate and getEndDate read ccpUsageStartTime and ccpUsageEndTime, not the
 * startUsagePeriodTimestamp and endUSagePeriodTimestamp this object also carries.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * A punch pass the customer holds: its customer-pass record (ccp*) with status, uses left and
 * the usage start and end.
 */
@Entity
public class BBPZPunchPassObject extends BBPunchPassObject {

    int ccpID;
    int ccpBizID;
    String ccpStatus;
    String ccpUsageNextRenew;
    int ccpUsageRuleUsesLeft;
    String ccpUsageStartTime;
    String ccpUsageEndTime;
    boolean isPrimary;
    String totalUsesLeft;
    String qrCodeUrl;

    public BBPZPunchPassObject() {
    }

    /**
     * Sets ccpID, the number getPassId turns into text.
     */
    public void setItemId(int ccpID) {
        this.ccpID = ccpID;
    }

    /** The customer's own record id, which the personal zone's server calls name. */
    @Override
    public String getPassId() {
        // String.valueOf gives the decimal form; for example, 152 becomes "152", and an unset
        // record id gives "0".
        return String.valueOf(ccpID);
    }

    public void setCategoryId(int ccpBizID) {
        this.ccpBizID = ccpBizID;
    }

    public void setStatus(String ccpStatus) {
        this.ccpStatus = ccpStatus;
    }

    public String getStatus() {
        return ccpStatus;
    }

    public void setNextRenew(String ccpUsageNextRenew) {
        this.ccpUsageNextRenew = ccpUsageNextRenew;
    }

    /**
     * A primitive int, so it reads 0 when unset; getUsagesLeft and getUsesLeftToday both return
     * this same number.
     */
    public void setUsesLeft(int ccpUsageRuleUsesLeft) {
        this.ccpUsageRuleUsesLeft = ccpUsageRuleUsesLeft;
    }

    public int getUsagesLeft() {
        return ccpUsageRuleUsesLeft;
    }

    public int getUsesLeftToday() {
        return ccpUsageRuleUsesLeft;
    }

    public void setStartTime(String ccpUsageStartTime) {
        this.ccpUsageStartTime = ccpUsageStartTime;
    }

    public String getStartDate() {
        return ccpUsageStartTime;
    }

    public void setEndTime(String ccpUsageEndTime) {
        this.ccpUsageEndTime = ccpUsageEndTime;
    }

    public String getEndDate() {
        return ccpUsageEndTime;
    }

    public String getUsageEndDate() {
        return ccpUsageEndTime;
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * Kept as text, separate from ccpUsageRuleUsesLeft; getEntriesLeft returns it unchanged.
     */
    public void setPassUsesLeft(String totalUsesLeft) {
        this.totalUsesLeft = totalUsesLeft;
    }

    public String getEntriesLeft() {
        return totalUsesLeft;
    }

    public void setQrUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCode() {
        return qrCodeUrl;
    }
}
