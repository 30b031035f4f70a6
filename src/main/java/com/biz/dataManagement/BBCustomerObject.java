/*
 * Holds one customer of the business for ObjectBox and for code that reads it by server column
 * name. Most columns are plain strings with setters and several getters that return the same
 * field. getCustomerValue and setField reach the 34 string columns through their server keys, and
 * getValue and getField forward to getCustomerValue. BadgesConverter turns the badge map into JSON
 * text and back. The three ToOne fields keep the ids of related objects; BBCustomerObjectCursor
 * puts those objects and attaches its store through __boxStore.
 */
package com.biz.dataManagement;

import androidx.collection.ArrayMap;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer of the business as the server describes it (cust_* fields). custId is the
 * customer's server id and custBizId its business. The badge counters are stored as the JSON text
 * of their map. The membership, the default payment source and the primary subscription or punch
 * pass are to-one relations.
 */
@Entity
public class BBCustomerObject {

    /**
     * Local store id, separate from custId. It stays 0 until the first put, after which the cursor
     * writes the assigned id here.
     */
    @Id
    long boxid;
    /**
     * The customer's id on the server. setCustId and setServerId both write it, and getServerId
     * and getCustomerId both read it.
     */
    String custId;
    String custBizId;
    /**
     * Read back by getCustStatus, getStatus, getMembershipStatus and getMemberType, which all
     * return this same value.
     */
    String custStatus;
    String custRegDate;
    /**
     * The only name field held, so getName, getFullName and getCustomerName all return just this
     * first name.
     */
    String custFirstName;
    /**
     * setCustPic and setAvatarUrl both write this field, and getAvatarUrl, getAvatar, getPhotoUrl,
     * getPicUrl and getImageUrl all read it.
     */
    String custPic;
    String custBigPic;
    String custEmail;
    String custBirthDate;
    String custWeddingDate;
    String custAddress;
    String custCity;
    String custCountry;
    String custState;
    String custZip;
    String custGender;
    String custPhone1;
    String custPhone2;
    String custLastSeen;
    String custValidPhone;
    String custLongt;
    String custLati;
    String custSendEmail;
    String custShipName;
    String custShipEmail;
    String custShipAddress1;
    String custShipAddress2;
    String custShipCountry;
    String custShipState;
    String custShipZip;
    String custShipPhone;
    String custShipCity;
    String custActive;
    String custMembershipExpiration;
    /**
     * Badge counters keyed by name, stored as one JSON string through BadgesConverter. A null map
     * means nothing is written for them.
     */
    ArrayMap<String, String> badges;
    /**
     * Each ToOne is built with this object and its relation descriptor from CustomerColumns. The
     * cursor stores only the target's id, and it first puts the target when the relation reports
     * that the target still needs a put.
     */
    ToOne<MembershipObject> membership = new ToOne<>(this, CustomerColumns.membershipRelation);
    ToOne<BBDeafaultPaymentSource> deafaultPaymentSource = new ToOne<>(this, CustomerColumns.deafaultPaymentSourceRelation);
    ToOne<BBMultiUseObject> defaultSubObject = new ToOne<>(this, CustomerColumns.defaultSubObjectRelation);
    /**
     * Set by the cursor after each put so the ToOne relations can load their targets from the
     * store. Being transient keeps it out of the stored properties.
     */
    transient BoxStore __boxStore;

    public BBCustomerObject() {
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setServerId(String custId) {
        this.custId = custId;
    }

    public String getServerId() {
        return custId;
    }

    public String getCustomerId() {
        return custId;
    }

    public void setCustBizId(String custBizId) {
        this.custBizId = custBizId;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public String getStatus() {
        return custStatus;
    }

    public String getMembershipStatus() {
        return custStatus;
    }

    public String getMemberType() {
        return custStatus;
    }

    public void setCustRegDate(String custRegDate) {
        this.custRegDate = custRegDate;
    }

    public void setCustFirstName(String custFirstName) {
        this.custFirstName = custFirstName;
    }

    public String getName() {
        return custFirstName;
    }

    public String getFullName() {
        return custFirstName;
    }

    public String getCustomerName() {
        return custFirstName;
    }

    public void setCustPic(String custPic) {
        this.custPic = custPic;
    }

    public void setAvatarUrl(String custPic) {
        this.custPic = custPic;
    }

    public String getAvatarUrl() {
        return custPic;
    }

    public String getAvatar() {
        return custPic;
    }

    public String getPhotoUrl() {
        return custPic;
    }

    public String getPicUrl() {
        return custPic;
    }

    public String getImageUrl() {
        return custPic;
    }

    public void setCustBigPic(String custBigPic) {
        this.custBigPic = custBigPic;
    }

    /**
     * Writes custBigPic, the same field as setCustBigPic, not custPic.
     */
    public void setThumbUrl(String custBigPic) {
        this.custBigPic = custBigPic;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getEmail() {
        return custEmail;
    }

    public void setShipName(String custShipName) {
        this.custShipName = custShipName;
    }

    public String getShippingName() {
        return custShipName;
    }

    public void setShipAddress(String custShipAddress1) {
        this.custShipAddress1 = custShipAddress1;
    }

    public String getShippingAddress1() {
        return custShipAddress1;
    }

    public void setShipApartment(String custShipAddress2) {
        this.custShipAddress2 = custShipAddress2;
    }

    public String getShippingAddress2() {
        return custShipAddress2;
    }

    public void setShipCity(String custShipCity) {
        this.custShipCity = custShipCity;
    }

    public String getShippingCity() {
        return custShipCity;
    }

    public void setShipZip(String custShipZip) {
        this.custShipZip = custShipZip;
    }

    public String getShippingZip() {
        return custShipZip;
    }

    public void setShipCountry(String custShipCountry) {
        this.custShipCountry = custShipCountry;
    }

    public String getShippingCountryId() {
        return custShipCountry;
    }

    public void setShipState(String custShipState) {
        this.custShipState = custShipState;
    }

    public String getShippingStateId() {
        return custShipState;
    }

    public void setShipPhone(String custShipPhone) {
        this.custShipPhone = custShipPhone;
    }

    public String getShippingPhone() {
        return custShipPhone;
    }

    public void setCustBirthDate(String custBirthDate) {
        this.custBirthDate = custBirthDate;
    }

    public void setCustWeddingDate(String custWeddingDate) {
        this.custWeddingDate = custWeddingDate;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public void setCustCountry(String custCountry) {
        this.custCountry = custCountry;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public void setCustZip(String custZip) {
        this.custZip = custZip;
    }

    public void setCustGender(String custGender) {
        this.custGender = custGender;
    }

    public void setCustPhone1(String custPhone1) {
        this.custPhone1 = custPhone1;
    }

    public String getPhone() {
        return custPhone1;
    }

    public void setCustPhone2(String custPhone2) {
        this.custPhone2 = custPhone2;
    }

    public void setCustLastSeen(String custLastSeen) {
        this.custLastSeen = custLastSeen;
    }

    public void setCustValidPhone(String custValidPhone) {
        this.custValidPhone = custValidPhone;
    }

    public void setCustLongt(String custLongt) {
        this.custLongt = custLongt;
    }

    public void setCustLati(String custLati) {
        this.custLati = custLati;
    }

    public void setCustActive(String custActive) {
        this.custActive = custActive;
    }

    public String getActiveStatus() {
        return custActive;
    }

    public void setCustMembershipExpiration(String custMembershipExpiration) {
        this.custMembershipExpiration = custMembershipExpiration;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through every badge getter.
     */
    public void setBadges(ArrayMap<String, String> badges) {
        this.badges = badges;
    }

    public ArrayMap<String, String> getBadges() {
        return badges;
    }

    /**
     * Returns the same map as getBadges, getData and getTexts, since each customer holds one badge
     * map.
     */
    public ArrayMap<String, String> getCounters() {
        return badges;
    }

    public ArrayMap<String, String> getData() {
        return badges;
    }

    public ArrayMap<String, String> getTexts() {
        return badges;
    }

    public ToOne<MembershipObject> getMembership() {
        return membership;
    }

    public ToOne<MembershipObject> getMembershipHolder() {
        return membership;
    }

    public ToOne<MembershipObject> getMembershipInfo() {
        return membership;
    }

    /**
     * getDefaultPaymentSource, getPaymentInfo, getDefaultPaymentHolder and getPaymentProfile
     * return the same ToOne, so setting a target through one changes what all four see.
     */
    public ToOne<BBDeafaultPaymentSource> getDefaultPaymentSource() {
        return deafaultPaymentSource;
    }

    public ToOne<BBDeafaultPaymentSource> getPaymentInfo() {
        return deafaultPaymentSource;
    }

    public ToOne<BBDeafaultPaymentSource> getDefaultPaymentHolder() {
        return deafaultPaymentSource;
    }

    public ToOne<BBDeafaultPaymentSource> getPaymentProfile() {
        return deafaultPaymentSource;
    }

    /**
     * getDefaultSub, getPrimaryItem, getPrimaryMultiUse and getPersonalZone all return the one
     * defaultSubObject relation.
     */
    public ToOne<BBMultiUseObject> getDefaultSub() {
        return defaultSubObject;
    }

    public ToOne<BBMultiUseObject> getPrimaryItem() {
        return defaultSubObject;
    }

    public ToOne<BBMultiUseObject> getPrimaryMultiUse() {
        return defaultSubObject;
    }

    public ToOne<BBMultiUseObject> getPersonalZone() {
        return defaultSubObject;
    }

    /**
     * Returns the value of a customer column by its server name (for example "cust_status"), or
     * null for a name the customer does not hold.
     */
    public String getCustomerValue(String key) {
        // A null key makes the string switch throw NullPointerException. An unset column also
        // returns null, so null alone does not tell an unknown key from an empty column. For
        // example, "cust_email" returns custEmail and "email" returns null. Keys are matched
        // exactly, including "cust_weding_date" for custWeddingDate.
        switch (key) {
            case "cust_id": return custId;
            case "cust_biz_id": return custBizId;
            case "cust_status": return custStatus;
            case "cust_reg_date": return custRegDate;
            case "cust_first_name": return custFirstName;
            case "cust_pic": return custPic;
            case "cust_big_pic": return custBigPic;
            case "cust_email": return custEmail;
            case "cust_birth_date": return custBirthDate;
            case "cust_weding_date": return custWeddingDate;
            case "cust_address": return custAddress;
            case "cust_city": return custCity;
            case "cust_country": return custCountry;
            case "cust_state": return custState;
            case "cust_zip": return custZip;
            case "cust_gender": return custGender;
            case "cust_phone1": return custPhone1;
            case "cust_phone2": return custPhone2;
            case "cust_last_seen": return custLastSeen;
            case "cust_valid_phone": return custValidPhone;
            case "cust_longt": return custLongt;
            case "cust_lati": return custLati;
            case "cust_send_email": return custSendEmail;
            case "cust_ship_name": return custShipName;
            case "cust_ship_email": return custShipEmail;
            case "cust_ship_address1": return custShipAddress1;
            case "cust_ship_address2": return custShipAddress2;
            case "cust_ship_country": return custShipCountry;
            case "cust_ship_state": return custShipState;
            case "cust_ship_zip": return custShipZip;
            case "cust_ship_phone": return custShipPhone;
            case "cust_ship_city": return custShipCity;
            case "cust_active": return custActive;
            case "cust_membership_expiration": return custMembershipExpiration;
            // boxid, badges and the three relations have no key here.
            default: return null;
        }
    }

    /**
     * getValue and getField are other names for getCustomerValue, with the same null rules.
     */
    public String getValue(String key) {
        return getCustomerValue(key);
    }

    public String getField(String key) {
        return getCustomerValue(key);
    }

    /**
     * Sets a customer column by its server name; a name the customer does not hold is ignored.
     */
    public void setField(String key, String value) {
        // Uses the same keys as getCustomerValue, so setField(k, v) followed by
        // getCustomerValue(k) returns v for each listed key. A null key throws
        // NullPointerException. A null value sets the column to null, which the cursor then leaves
        // unwritten.
        switch (key) {
            case "cust_id": custId = value; break;
            case "cust_biz_id": custBizId = value; break;
            case "cust_status": custStatus = value; break;
            case "cust_reg_date": custRegDate = value; break;
            case "cust_first_name": custFirstName = value; break;
            case "cust_pic": custPic = value; break;
            case "cust_big_pic": custBigPic = value; break;
            case "cust_email": custEmail = value; break;
            case "cust_birth_date": custBirthDate = value; break;
            case "cust_weding_date": custWeddingDate = value; break;
            case "cust_address": custAddress = value; break;
            case "cust_city": custCity = value; break;
            case "cust_country": custCountry = value; break;
            case "cust_state": custState = value; break;
            case "cust_zip": custZip = value; break;
            case "cust_gender": custGender = value; break;
            case "cust_phone1": custPhone1 = value; break;
            case "cust_phone2": custPhone2 = value; break;
            case "cust_last_seen": custLastSeen = value; break;
            case "cust_valid_phone": custValidPhone = value; break;
            case "cust_longt": custLongt = value; break;
            case "cust_lati": custLati = value; break;
            case "cust_send_email": custSendEmail = value; break;
            case "cust_ship_name": custShipName = value; break;
            case "cust_ship_email": custShipEmail = value; break;
            case "cust_ship_address1": custShipAddress1 = value; break;
            case "cust_ship_address2": custShipAddress2 = value; break;
            case "cust_ship_country": custShipCountry = value; break;
            case "cust_ship_state": custShipState = value; break;
            case "cust_ship_zip": custShipZip = value; break;
            case "cust_ship_phone": custShipPhone = value; break;
            case "cust_ship_city": custShipCity = value; break;
            case "cust_active": custActive = value; break;
            case "cust_membership_expiration": custMembershipExpiration = value; break;
            // An unknown key changes nothing and reports nothing, so a misspelled key is dropped
            // without notice.
            default: break;
        }
    }

    /**
     * Stores the badge counters as the JSON text of their map and reads them back.
     */
    public static class BadgesConverter implements PropertyConverter<ArrayMap<String, String>, String> {
        @Override
        public ArrayMap<String, String> convertToEntityProperty(String databaseValue) {
            // A null stored value gives a null map, matching the cursor, which writes nothing for
            // a null map.
            if (databaseValue == null) {
                return null;
            }
            // Text that is not a JSON object yields an empty map, not null. Keys read before a
            // parse error stay in the map.
            ArrayMap<String, String> badges = new ArrayMap<>();
            try {
                JSONObject json = new JSONObject(databaseValue);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // String values come back unchanged, so {"cart":"3"} becomes the entry cart →
                    // "3".
                    badges.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // The error is only printed, and the caller gets the partial map with no sign of
                // the failure.
                e.printStackTrace();
            }
            return badges;
        }

        @Override
        public String convertToDatabaseValue(ArrayMap<String, String> entityProperty) {
            // The cursor calls this only for a non-null map. Each entry becomes a JSON member, so
            // cart → "3" is written as {"cart":"3"}, and an empty map gives "{}".
            return new JSONObject(entityProperty).toString();
        }
    }
}
