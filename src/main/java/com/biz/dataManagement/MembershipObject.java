/*
 * Stores one customer membership record as an ObjectBox entity: point totals, the current level,
 * the level's name and colours, what the next level needs, notes, a discount and a list of
 * benefits. The fields are package-private, and the cursor in this package reads them directly
 * when writing. Several getters and setters are aliases over one field; for example, setPoints,
 * setCurrentPoints, getPoints and getPointsBalance all work on current_points. The benefits list
 * is stored as its JSON text and rebuilt on each read.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The customer's membership level and points. The benefits are kept as the JSON text of
 * their array.
 */
@Entity
public class MembershipObject {

    /**
     * Store id. The cursor's put writes the assigned id back here, so an object with 0 is saved as
     * a new record, while one with a stored id overwrites that record.
     */
    @Id
    long boxid;
    int total_points;
    int current_points;
    int current_level;
    String membership_name;
    String membership_color;
    String membership_text_color;
    String membership_benefits;
    String next_membership_name;
    int next_membership_point_left;
    String membership_notes;
    int membership_discount;
    /**
     * The points needed for the next level are kept as text, while the points still missing
     * (next_membership_point_left) are an int.
     */
    String points_for_next_membership;
    String next_membership_back_color;

    /**
     * The empty constructor leaves every number at 0 and every string null, including the
     * benefits, which getBenefits then reads as an empty array.
     */
    public MembershipObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public MembershipObject(long boxid, int total_points, int current_points, int current_level, String membership_name, String membership_color, String membership_text_color, String membership_benefits, String next_membership_name, int next_membership_point_left, String membership_notes, int membership_discount, String points_for_next_membership, String next_membership_back_color) {
        this.boxid = boxid;
        this.total_points = total_points;
        this.current_points = current_points;
        this.current_level = current_level;
        this.membership_name = membership_name;
        this.membership_color = membership_color;
        this.membership_text_color = membership_text_color;
        this.membership_benefits = membership_benefits;
        this.next_membership_name = next_membership_name;
        this.next_membership_point_left = next_membership_point_left;
        this.membership_notes = membership_notes;
        this.membership_discount = membership_discount;
        this.points_for_next_membership = points_for_next_membership;
        this.next_membership_back_color = next_membership_back_color;
    }

    public void setTotalPoints(int total_points) {
        this.total_points = total_points;
    }

    public int getTotalPoints() {
        return total_points;
    }

    public void setCurrentPoints(int current_points) {
        this.current_points = current_points;
    }

    public int getPoints() {
        return current_points;
    }

    public void setPoints(int current_points) {
        this.current_points = current_points;
    }

    /**
     * The Integer overload unboxes its argument, so null throws NullPointerException. An int
     * argument such as setPoints(5) picks the int overload instead.
     */
    public void setPoints(Integer current_points) {
        this.current_points = current_points;
    }

    public int getPointsBalance() {
        return current_points;
    }

    public void setLevel(int current_level) {
        this.current_level = current_level;
    }

    /**
     * Returns the level number; there is no separate status field.
     */
    public int getStatus() {
        return current_level;
    }

    public void setName(String membership_name) {
        this.membership_name = membership_name;
    }

    public String getName() {
        return membership_name;
    }

    public String getLevelName() {
        return membership_name;
    }

    public String getMembershipName() {
        return membership_name;
    }

    public void setBackColor(String membership_color) {
        this.membership_color = membership_color;
    }

    public String getColor() {
        return membership_color;
    }

    public String getLevelColor() {
        return membership_color;
    }

    public void setTextColor(String membership_text_color) {
        this.membership_text_color = membership_text_color;
    }

    public void setNextMembershipName(String next_membership_name) {
        this.next_membership_name = next_membership_name;
    }

    public String getNextLevelName() {
        return next_membership_name;
    }

    public String getNextMembershipName() {
        return next_membership_name;
    }

    public void setPointsToNextLevel(int next_membership_point_left) {
        this.next_membership_point_left = next_membership_point_left;
    }

    public int getPointsToNextLevel() {
        return next_membership_point_left;
    }

    public int getPointsToNextMembership() {
        return next_membership_point_left;
    }

    public void setNotes(String membership_notes) {
        this.membership_notes = membership_notes;
    }

    public void setMembershipDiscount(int membership_discount) {
        this.membership_discount = membership_discount;
    }

    public int getDiscount() {
        return membership_discount;
    }

    public void setNextMembershipReqPoints(String points_for_next_membership) {
        this.points_for_next_membership = points_for_next_membership;
    }

    /**
     * Returns the stored text unchanged, with no conversion to a number.
     */
    public String getNextLevelPoints() {
        return points_for_next_membership;
    }

    public void setNextMembershipBackColor(String next_membership_back_color) {
        this.next_membership_back_color = next_membership_back_color;
    }

    /**
     * Stores the array's JSON text; for example, an array of "a" and "b" becomes ["a","b"]. A null
     * array throws NullPointerException, and later changes to the passed array are not seen.
     */
    public void setBenefits(JSONArray benefits) {
        this.membership_benefits = benefits.toString();
    }

    /**
     * Parses a new array on every call, so edits to the result are lost unless they are passed
     * back through setBenefits. With nothing stored, it returns an empty array.
     */
    public JSONArray getBenefits() {
        if (membership_benefits == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(membership_benefits);
        } catch (JSONException e) {
            // the text was written from a JSONArray by setBenefits, so it always parses
            throw new IllegalStateException(e);
        }
    }
}
