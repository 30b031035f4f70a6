/*
 * Holds a subscription offer stored by ObjectBox on top of the fields inherited from
 * BBMultiUseObject. Several getters expose one field under different names: subID is returned as
 * subscription, product and parent id, and billingPeriodUnit as billing period, frequency and
 * charge period.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * A subscription the business offers, billed once or per billingPeriodUnit.
 */
@Entity
public class BBSubscriptionObject extends BBMultiUseObject {

    String subID;
    String usageFullText;
    String billingPeriodUnit;
    String billingType;
    boolean canCancel;
    boolean isFeatured;
    String fullValidThrough;
    /**
     * Declared transient and absent from BBSubscriptionObjectInfo's properties, so put never
     * stores it and a read object holds no value here.
     */
    transient String usageText;

    public BBSubscriptionObject() {
    }

    public void setRowId(String subID) {
        this.subID = subID;
    }

    public String getSubscriptionId() {
        return subID;
    }

    public String getProductId() {
        return subID;
    }

    public String getParentId() {
        return subID;
    }

    public void setBillingPeriodUnit(String billingPeriodUnit) {
        this.billingPeriodUnit = billingPeriodUnit;
    }

    public String getBillingPeriod() {
        return billingPeriodUnit;
    }

    public String getBillingFrequency() {
        return billingPeriodUnit;
    }

    public String getChargePeriod() {
        return billingPeriodUnit;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public String getBillingType() {
        return billingType;
    }

    public String getChargeType() {
        return billingType;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isSelfCancelEnabled() {
        return canCancel;
    }

    public void setFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    /**
     * Writes the inherited usagePeriod field, which the cursor stores under the usagePeriod
     * property.
     */
    public void setValidity(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public String getValidity() {
        return usagePeriod;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }

    public String getUsageText() {
        return usageText;
    }
}
