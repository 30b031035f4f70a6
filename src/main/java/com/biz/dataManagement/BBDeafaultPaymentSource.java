package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The customer's default saved card: last four digits, type, vendor and inner card id, and
 * whether it is used for payments.
 */
@Entity
public class BBDeafaultPaymentSource {

    @Id
    long boxid;
    String last4Digits;
    String type;
    String vendor;
    String cardInnerID;
    boolean shouldUseThisCard;

    public BBDeafaultPaymentSource() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBDeafaultPaymentSource(long boxid, String last4Digits, String type, String vendor, String cardInnerID, boolean shouldUseThisCard) {
        this.boxid = boxid;
        this.last4Digits = last4Digits;
        this.type = type;
        this.vendor = vendor;
        this.cardInnerID = cardInnerID;
        this.shouldUseThisCard = shouldUseThisCard;
    }

    public BBDeafaultPaymentSource(String last4Digits, String type, String vendor, String cardInnerID) {
        this.last4Digits = last4Digits;
        this.type = type;
        this.vendor = vendor;
        this.cardInnerID = cardInnerID;
    }

    public String getLast4() {
        return last4Digits;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCardId() {
        return cardInnerID;
    }

    public boolean isInUse() {
        return shouldUseThisCard;
    }

    public void setInUse(boolean shouldUseThisCard) {
        this.shouldUseThisCard = shouldUseThisCard;
    }

    public boolean isDefaultEnabled() {
        return shouldUseThisCard;
    }

    public void setDefaultEnabled(boolean shouldUseThisCard) {
        this.shouldUseThisCard = shouldUseThisCard;
    }

    /**
     * A source is a saved card once it carries the card id the server gave it.
     */
    public boolean isSavedCard() {
        return cardInnerID != null && !cardInnerID.isEmpty();
    }
}
