/*
 * Holds one customer's profile and chat state as strings and flags, each set on its own. Some
 * getters use shorter names, such as getName for the first name and getPhone and getMobile for the
 * two phone numbers. Two comparators order a chat list. sortKeyPrimary orders by the time of the
 * last message. sortKeySecondary compares first names ignoring case, and through String.valueOf it
 * treats a null name as the text "null".
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A customer as the admin customer and chat lists show it. CustomerApi.parseCustomer fills it from
 * the cust_* keys; a class date's customer list holds only pictures (BookingRequests).
 */
public class ChatCustomer implements Serializable {

    private String custId;
    private String custBizId;
    private String custFirstName;
    private String custEmail;
    private String custPhone1;
    private String custPhone2;
    private String custAddress;
    private String custCity;
    private String custZip;
    private String custState;
    private String custCountry;
    private String custGender;
    private String custBirthDate;
    private String custWeddingDate;
    /**
     * Picture, the only field the single-argument constructor sets.
     */
    private String custPic;
    private String custLastSeen;
    private String custRegDate;
    /**
     * The new-message count, the last message text and its time are all strings; msgTime is the
     * value sortKeyPrimary orders by.
     */
    private String newMessages;
    private String msgText;
    private String msgTime;
    /**
     * Whether the customer belongs to the group, read through isConnected.
     */
    private boolean connectedToGroup;
    private String custNumber;
    private boolean checked;
    private boolean selected;
    private boolean standalone;
    private boolean chatEnabled;

    public String getCustomerId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getBizId() {
        return custBizId;
    }

    public void setCustBizId(String custBizId) {
        this.custBizId = custBizId;
    }

    public String getName() {
        return custFirstName;
    }

    public void setCustFirstName(String custFirstName) {
        this.custFirstName = custFirstName;
    }

    public String getEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getPhone() {
        return custPhone1;
    }

    public void setCustPhone1(String custPhone1) {
        this.custPhone1 = custPhone1;
    }

    public String getMobile() {
        return custPhone2;
    }

    public void setCustPhone2(String custPhone2) {
        this.custPhone2 = custPhone2;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public void setCustZip(String custZip) {
        this.custZip = custZip;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public void setCustCountry(String custCountry) {
        this.custCountry = custCountry;
    }

    public void setCustGender(String custGender) {
        this.custGender = custGender;
    }

    public void setCustBirthDate(String custBirthDate) {
        this.custBirthDate = custBirthDate;
    }

    public void setCustWeddingDate(String custWeddingDate) {
        this.custWeddingDate = custWeddingDate;
    }

    public String getPicture() {
        return custPic;
    }

    public void setCustPic(String custPic) {
        this.custPic = custPic;
    }

    public void setCustLastSeen(String custLastSeen) {
        this.custLastSeen = custLastSeen;
    }

    public String getCreatedDate() {
        return custRegDate;
    }

    public void setCustRegDate(String custRegDate) {
        this.custRegDate = custRegDate;
    }

    public void setNewMessages(String newMessages) {
        this.newMessages = newMessages;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isConnected() {
        return connectedToGroup;
    }

    public void setConnectedToGroup(boolean connectedToGroup) {
        this.connectedToGroup = connectedToGroup;
    }

    public String getCustNumber() {
        return custNumber;
    }

    public void setCustNumber(String custNumber) {
        this.custNumber = custNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    /**
     * The chat list shows the customer with the latest message first; a customer without
     * messages goes after those with messages.
     */
    public static final Comparator<ChatCustomer> sortKeyPrimary = (first, second) -> {
        // A null time sorts last: both null gives 0, only first null gives 1 so first goes after,
        // and only second null gives -1.
        if (first.msgTime == null || second.msgTime == null) {
            return first.msgTime == null ? (second.msgTime == null ? 0 : 1) : -1;
        }
        // A reversed string compare puts the newest first only when times share one fixed-width
        // format: "10:05" comes before "09:30", but "9:30" would come before "10:05" because "9"
        // is greater than "1".
        return second.msgTime.compareTo(first.msgTime);
    };

    /**
     * Customers the primary key finds equal are listed by first name.
     */
    public static final Comparator<ChatCustomer> sortKeySecondary = (first, second) ->
            String.valueOf(first.custFirstName).compareToIgnoreCase(String.valueOf(second.custFirstName));

    /**
     * Leaves every string null and every flag false.
     */
    public ChatCustomer() {
    }

    /**
     * Sets only the picture; every getter but getPicture returns null or false.
     */
    public ChatCustomer(String pic) {
        this.custPic = pic;
    }
}
