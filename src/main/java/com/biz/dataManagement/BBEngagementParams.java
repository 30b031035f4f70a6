package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One parameter (name and value) of an engagement button, tagged with its entity id.
 */
@Entity
public class BBEngagementParams {

    @Id
    long boxId;
    String paramEngId;
    String paramName;
    String paramValue;

    public BBEngagementParams() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBEngagementParams(long boxId, String paramEngId, String paramName, String paramValue) {
        this.boxId = boxId;
        this.paramEngId = paramEngId;
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public void setEntityId(String paramEngId) {
        this.paramEngId = paramEngId;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getKey() {
        return paramName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getValue() {
        return paramValue;
    }
}
