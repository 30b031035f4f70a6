/*
 * Holds one customer's parsed details. Each setter takes a raw JSONArray from the reply and
 * replaces the matching list with what a parser in app.forms builds from it, and the getters hand
 * back those lists. The details object stays a JSONObject, which is not Serializable, so it is
 * kept transient and written as its JSON text by the custom serialization hooks at the end.
 */
package com.biz.dataManagement;

import app.forms.BookingRequests;
import app.forms.CouponService;
import app.forms.GroupsController;
import app.forms.LoyaltyController;
import app.forms.ShopAdminApi;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the admin customer screen shows about one customer, parsed from the customer details
 * reply (CustomerApi): the details object and the history, group, reward, coupon, meeting, order
 * and loyalty lists.
 */
public class CustomerData implements Serializable {

    /**
     * Transient because JSONObject cannot be serialized; writeObject and readObject carry it as a
     * string instead.
     */
    private transient JSONObject details;
    /**
     * The lists start empty, so until a setter runs the getters return an empty list, not null.
     */
    private ArrayList<HistoryEntry> history = new ArrayList<>();
    private ArrayList<GroupData> groups = new ArrayList<>();
    private ArrayList<PTLoyaltyObject> rewards = new ArrayList<>();
    private ArrayList<PTCouponObject> coupons = new ArrayList<>();
    private ArrayList<PTMeetingObject> meetings = new ArrayList<>();
    private ArrayList<PTOrderObject> orders = new ArrayList<>();
    private ArrayList<PTLoyaltyObject> loyaltyCards = new ArrayList<>();

    public JSONObject getDetails() {
        return details;
    }

    public void setDetails(JSONObject details) {
        this.details = details;
    }

    /**
     * The getters return the live list, so adding to or clearing it changes this object.
     */
    public ArrayList<HistoryEntry> getHistory() {
        return history;
    }

    public ArrayList<GroupData> getGroups() {
        return groups;
    }

    public ArrayList<PTLoyaltyObject> getRewards() {
        return rewards;
    }

    public ArrayList<PTCouponObject> getCoupons() {
        return coupons;
    }

    public ArrayList<PTMeetingObject> getMeetings() {
        return meetings;
    }

    public ArrayList<PTOrderObject> getOrders() {
        return orders;
    }

    public ArrayList<PTLoyaltyObject> getLoyaltyCards() {
        return loyaltyCards;
    }

    /**
     * Builds a new list on each call, so data from an earlier reply is dropped rather than merged.
     * If an entry is not an object, getJSONObject throws, and history is left holding only the
     * entries read before it.
     */
    public void setHistory(JSONArray history) throws JSONException {
        this.history = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            this.history.add(new HistoryEntry(history.getJSONObject(i)));
        }
    }

    public void setGroups(JSONArray groups) {
        this.groups = GroupsController.parseGroups(groups);
    }

    /**
     * Rewards and loyalty cards (setLoyalty) go through the same parser but fill separate lists.
     */
    public void setRewards(JSONArray rewards) {
        this.rewards = LoyaltyController.parseLoyaltyCards(rewards);
    }

    public void setCoupons(JSONArray coupons) {
        this.coupons = CouponService.parseCouponArray(coupons);
    }

    public void setMeetings(JSONArray meetings) {
        this.meetings = BookingRequests.parseMeetings(meetings);
    }

    public void setOrders(JSONArray orders) {
        this.orders = ShopAdminApi.parseOrders(orders);
    }

    public void setLoyalty(JSONArray loyalty) {
        this.loyaltyCards = LoyaltyController.parseLoyaltyCards(loyalty);
    }

    /**
     * Writes the transient details after the default fields, as a String or null; readObject must
     * read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(details == null ? null : details.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // A null written for missing details comes back as null. Bad JSON is rethrown as
            // InvalidObjectException, so it surfaces as an IOException from deserialization.
            details = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
