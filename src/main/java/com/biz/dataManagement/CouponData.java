package com.biz.dataManagement;

/**
 * A coupon as a selector list shows it, with the time it has left.
 */
public class CouponData extends ContentHeader {

    private String recordId;
    private String type;
    private String timeLeft;
    private boolean expired;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdditionalInfo() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public boolean hasExpiration() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
