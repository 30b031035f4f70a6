package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A friend the customer invited: name, registration date and the points earned by it.
 */
@Entity
public class FriendObject {

    @Id(assignable = true)
    long id;
    String frBizID;
    String name;
    String registration_date;
    int earned_points;

    public FriendObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public FriendObject(long id, String frBizID, String name, String registration_date, int earned_points) {
        this.id = id;
        this.frBizID = frBizID;
        this.name = name;
        this.registration_date = registration_date;
        this.earned_points = earned_points;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBizId(String frBizID) {
        this.frBizID = frBizID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDate(String registration_date) {
        this.registration_date = registration_date;
    }

    public void setRegistrationDate(String registration_date) {
        this.registration_date = registration_date;
    }

    public String getDate() {
        return registration_date;
    }

    public void setEarnedPoints(Integer earned_points) {
        this.earned_points = earned_points;
    }

    public int getPoints() {
        return earned_points;
    }
}
