package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A state of the seeded lookup table (states of country 1): id, name and postal abbreviation.
 */
@Entity
public class BBStateObject {

    @Id(assignable = true)
    long stateId;
    String stateName;
    String statePrefix;

    public BBStateObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBStateObject(long stateId, String stateName, String statePrefix) {
        this.stateId = stateId;
        this.stateName = stateName;
        this.statePrefix = statePrefix;
    }

    public long getId() {
        return stateId;
    }

    public long getStateId() {
        return stateId;
    }

    public String getName() {
        return stateName;
    }

    public String getStateName() {
        return stateName;
    }
}
