/*
 * Holds a punch pass on top of the inherited multi-use fields. The package-private fields let the
 * cursor in this package store them directly. Most accessors are aliases over two fields:
 * punchPassID has four getters, and totalUses has two setters and three getters.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * A punch pass the business offers: a pass of totalUses entries.
 */
@Entity
public class BBPunchPassObject extends BBMultiUseObject {

    String punchPassID;
    String usageFullText;
    String totalUses;
    boolean isFeatured;
    String fullTextValidThrough;
    /**
     * Marked transient, so the cursor never writes it and it holds only what setUsageText put on
     * this instance.
     */
    transient String usageText;

    public BBPunchPassObject() {
    }

    public void setRowId(String punchPassID) {
        this.punchPassID = punchPassID;
    }

    public String getPassId() {
        return punchPassID;
    }

    /**
     * Returns the pass's string id, not the boxId the store uses as its key; getPassId,
     * getProductId and getParentId return the same field.
     */
    public String getId() {
        return punchPassID;
    }

    public String getProductId() {
        return punchPassID;
    }

    public String getParentId() {
        return punchPassID;
    }

    public void setValidThroughText(String usageFullText) {
        this.usageFullText = usageFullText;
    }

    public String getValidity() {
        return usageFullText;
    }

    public void setTotalUses(String totalUses) {
        this.totalUses = totalUses;
    }

    public void setCapacity(String totalUses) {
        this.totalUses = totalUses;
    }

    public String getEntries() {
        return totalUses;
    }

    public String getNumberOfEntries() {
        return totalUses;
    }

    public String getTotalEntries() {
        return totalUses;
    }

    public void setFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }

    public String getUsageText() {
        return usageText;
    }
}
