package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A benefit the customer received: the reward it points at, its type and date.
 */
@Entity
public class PTBenefitObject {

    @Id(assignable = true)
    long benefitID;
    long rewardID;
    int bizID;
    String type;
    String date;

    public PTBenefitObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public PTBenefitObject(long benefitID, long rewardID, int bizID, String type, String date) {
        this.benefitID = benefitID;
        this.rewardID = rewardID;
        this.bizID = bizID;
        this.type = type;
        this.date = date;
    }

    public long getId() {
        return benefitID;
    }

    public long getRewardId() {
        return rewardID;
    }

    public int getBizId() {
        return bizID;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
