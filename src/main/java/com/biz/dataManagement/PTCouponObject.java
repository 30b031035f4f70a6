/*
 * Holds one coupon as a database entity that is also Java-serializable, adding coupon fields to
 * the data inherited from PTBizLevelData. Many fields have several setters and getters under
 * different names that all touch the same field; for example, getHeader, getTitle, getName and
 * getCouponName all return header. The fields are package-private because PTCouponObjectCursor, in
 * the same package, reads them directly when storing a coupon and writes couponId back after the
 * put. Only getClaimState, getImages and hasValidity do more than pass a field through.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon of the business: its texts, images, type and options (buy/get/value/symbol/discount),
 * price, the item it sells, contact data, dates, claim state and limits, and the redeem code of a
 * claimed coupon. recordId is the server id of the coupon.
 */
@Entity
public class PTCouponObject extends PTBizLevelData implements Serializable {

    /**
     * The local database key. The cursor sends it as the key of its completing call and stores the
     * returned id here, so a coupon that was never put holds 0. It is separate from recordId,
     * which holds the server id as text.
     */
    @Id
    long couponId;
    String couponImageName;
    String iconImageName;
    String bizId;
    String header;
    /**
     * Kept as text; getClaimState converts it with Integer.parseInt, while getClaimsLeft returns
     * it raw.
     */
    String numberOfClaims;
    String type;
    String couponTypeId;
    String shortDescription;
    String timeLeft;
    String hours;
    String disclaimer;
    String fulldescription;
    String termsLink;
    String recordId;
    /**
     * date holds the end date: setEndDate writes it, and getValidTo, getExpirationDate,
     * getValidUntil and hasValidity read it. The start date goes through setDate into startDate.
     */
    String date;
    String startDate;
    String categoryName;
    String appName;
    String barcode;
    String redeemDate;
    String price;
    String vat;
    String currency;
    String item_id;
    /**
     * Primitive ints and booleans default to 0 and false, and the cursor stores them on every put
     * even when never set. The String fields, by contrast, are skipped when null.
     */
    int item_type;
    String redeem_code;
    String minCartTotal;
    int limit;
    int exhausted;
    String longi;
    String lati;
    String sms;
    String phone;
    String email;
    boolean active;
    boolean expired;
    boolean heveOrders;
    String discountId;
    String buy;
    String get;
    String value;
    String symbol;
    String symbolId;
    String fromTime;
    String toTime;
    /**
     * transient keeps this value out of both Java serialization and the stored row. The cursor
     * never reads it, so a loaded or deserialized coupon has null here.
     */
    transient String pointsStatus;

    /**
     * Every field starts at its default (null, 0 or false) until setters fill it.
     */
    public PTCouponObject() {
    }

    public void setImage(String couponImageName) {
        this.couponImageName = couponImageName;
    }

    public void setCouponIcon(String couponImageName) {
        this.couponImageName = couponImageName;
    }

    public String getImage() {
        return couponImageName;
    }

    /**
     * Returns the stored name as is, the same value as getImage; no URL is built here.
     */
    public String getImageUrl() {
        return couponImageName;
    }

    public void setBizIcon(String iconImageName) {
        this.iconImageName = iconImageName;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setCouponBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setCouponHead(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return header;
    }

    public String getName() {
        return header;
    }

    public String getCouponName() {
        return header;
    }

    public void setCouponClaimed(String numberOfClaims) {
        this.numberOfClaims = numberOfClaims;
    }

    public void setClaimed(String numberOfClaims) {
        this.numberOfClaims = numberOfClaims;
    }

    /**
     * Parses numberOfClaims as a base-10 int, so "3" gives 3. A null, "" or "3.0" value throws
     * NumberFormatException, so a numeric value must be set before calling this.
     */
    public int getClaimState() {
        return Integer.parseInt(numberOfClaims);
    }

    /**
     * Returns the raw text, so unlike getClaimState it never throws.
     */
    public String getClaimsLeft() {
        return numberOfClaims;
    }

    public void setCouponType(String type) {
        this.type = type;
    }

    public String getCouponType() {
        return type;
    }

    public String getType() {
        return type;
    }

    public void setCouponTypeId(String couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSummary() {
        return shortDescription;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public String getValidity() {
        return timeLeft;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getRestrictions() {
        return disclaimer;
    }

    public void setFullDescription(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public void setCouponDesc(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public String getDescription() {
        return fulldescription;
    }

    public void setTerms(String termsLink) {
        this.termsLink = termsLink;
    }

    public String getTerms() {
        return termsLink;
    }

    public String getInstructions() {
        return termsLink;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * setRecordId, setCouponId and setCouponRowId all write recordId, the server id; none of them
     * touches the long couponId key.
     */
    public void setCouponId(String recordId) {
        this.recordId = recordId;
    }

    public void setCouponRowId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Returns the server id string, not the long couponId field of the same name.
     */
    public String getCouponId() {
        return recordId;
    }

    public void setEndDate(String date) {
        this.date = date;
    }

    public String getValidTo() {
        return date;
    }

    public String getExpirationDate() {
        return date;
    }

    public String getValidUntil() {
        return date;
    }

    /**
     * Writes startDate, which getValidFrom reads back; it does not touch date.
     */
    public void setDate(String startDate) {
        this.startDate = startDate;
    }

    public String getValidFrom() {
        return startDate;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }

    public String getRewardedDate() {
        return redeemDate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCouponPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getCouponPrice() {
        return price;
    }

    public String getDisplayPrice() {
        return price;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getCurrency() {
        return currency;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public String getCouponItemId() {
        return item_id;
    }

    public String getProductId() {
        return item_id;
    }

    public void setItemType(int item_type) {
        this.item_type = item_type;
    }

    public void setCouponItemType(int item_type) {
        this.item_type = item_type;
    }

    public void setRedeemCode(String redeem_code) {
        this.redeem_code = redeem_code;
    }

    public String getRedeemCode() {
        return redeem_code;
    }

    public void setMinCartTotal(String minCartTotal) {
        this.minCartTotal = minCartTotal;
    }

    public String getMinimumCart() {
        return minCartTotal;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setExhausted(int exhausted) {
        this.exhausted = exhausted;
    }

    public void setLongitude(String longi) {
        this.longi = longi;
    }

    public void setLatitude(String lati) {
        this.lati = lati;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setCall(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * visible is not declared in this class, so this writes the inherited field. The cursor stores
     * it as 1 or 0.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHasOrders(boolean heveOrders) {
        this.heveOrders = heveOrders;
    }

    /**
     * Returns heveOrders, which setHasOrders writes.
     */
    public boolean isPaid() {
        return heveOrders;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    /**
     * The getTypeOptionNValue getters map option numbers to fields: 3 is buy, 4 is get, 5 is
     * value, 6 is symbol, 7 is symbolId and 8 is discountId.
     */
    public String getTypeOption8Value() {
        return discountId;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getTypeOption3Value() {
        return buy;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public String getTypeOption4Value() {
        return get;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTypeOption5Value() {
        return value;
    }

    /**
     * Returns the same field as getTypeOption5Value.
     */
    public String getDiscountInfo() {
        return value;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTypeOption6Value() {
        return symbol;
    }

    public String getCurrencySymbol() {
        return symbol;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getTypeOption7Value() {
        return symbolId;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getLimitFrom() {
        return fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getLimitTo() {
        return toTime;
    }

    public String getPointsStatus() {
        return pointsStatus;
    }

    /**
     * The coupon's pictures, a JSON object keyed by position ("1" is the main picture).
     */
    public JSONObject getImages() {
        // Neither ld_sub_images nor parse is declared in this class. The stored text is handed to
        // parse on every call, with nothing cached here.
        return parse(ld_sub_images);
    }

    /**
     * A coupon has a validity period when it carries an end date.
     */
    public boolean hasValidity() {
        // null and "" give false. Any other text, even " ", gives true, because isEmpty does not
        // trim.
        return date != null && !date.isEmpty();
    }
}
