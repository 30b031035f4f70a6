package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A badge counter stored by name (badgeName) with its number.
 */
@Entity
public class BBBadgeObject {

    @Id
    long boxId;
    String badgeName;
    int badgeNumber;

    public BBBadgeObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBBadgeObject(long boxId, String badgeName, int badgeNumber) {
        this.boxId = boxId;
        this.badgeName = badgeName;
        this.badgeNumber = badgeNumber;
    }


}
