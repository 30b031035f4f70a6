/*
 * Holds one loyalty record as a persisted entity with many alias getters and setters over a small
 * set of fields. For example, header is read through getHeader, getHead, getHeadline and getTitle,
 * and stamp_number through six getters. Plain fields and JSON text fields are written by
 * PTLoyaltyObjectCursor.put. The four ToMany lists are filled from label JSON by fillValues, and
 * their changes are applied to the store only when the cursor puts the card. Reward item keys are
 * kept as one JSON array string that addItem appends to and getBizIds reads back.
 */
package com.biz.dataManagement;

import com.global.PaptapApplication;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loyalty object of the business or the customer: a loyalty card (program, stamps and reward),
 * a benefit the customer received, or a coupon or product kept as a reward (benefit_type "coupon").
 * card_id is the card id. benefit_id holds the record id, externalId the reward or entity id,
 * typeItem the category it was saved under, redeemedCode the code it is redeemed with and
 * customer_card_code the customer card key. The stamp and reward products and services are
 * to-many relations to ValueObject.
 */
@Entity
public class PTLoyaltyObject extends PTBizLevelData implements Serializable {

    /**
     * Assignable id: a value of 0 asks the store to assign a new id on put, and
     * PTLoyaltyObjectCursor.put writes the returned id back here. Every id getter and setter below
     * reads or writes this one field.
     */
    @Id(assignable = true)
    long card_id;
    String bizid;
    String image;
    String header;
    String description;
    /**
     * These three type fields start as "" rather than null, so put writes them even when never
     * set. The other String fields start null, and put skips null ones.
     */
    String program_type = "";
    String stamp_type = "";
    String stamp_number;
    String stamp_entry;
    String reward_entry;
    String reward_type = "";
    String reward_number;
    String valid_from;
    String valid_to;
    String disclaimer;
    String customer_card_id;
    String stamps;
    String currentStamps;
    String benefit_id;
    String customer_card_redeemed;
    String customer_card_code;
    String customerCardRedeemDate;
    String benefit_date;
    String benefit_type;
    /**
     * Primitive, so put always writes it; 0 when setActiveCustomers was never called.
     */
    int active_customers;
    String redeemedCode;
    String typeItem;
    /**
     * Written by setFlag, setChecked and setApplied and read by isCompleted; put stores it as 1 or
     * 0.
     */
    boolean isSelected;
    String externalId;
    String stampItems;
    String rewardItems;
    boolean expired;
    /**
     * JSON array text of reward item strings, maintained only through addItem and read by
     * getBizIds.
     */
    String rewardListArray;
    /**
     * JSON object text set by setLevelData and parsed back by getItemData.
     */
    String levelData;
    /**
     * The transient fields are not among the values the cursor's put writes, so they live only in
     * memory and are empty again on objects read from the store.
     */
    transient String details;
    transient String cardColor;
    transient String cardNote;
    transient String message;
    transient String price;
    transient String currency;
    transient String subType;
    transient String pointsStatus;
    /**
     * Each list is bound to this object and to its relation descriptor in LoyaltyFields. Edits
     * made through the getters or fillValues are applied to the store by the cursor's put.
     */
    ToMany<ValueObject> arrayStampsProducts = new ToMany<>(this, LoyaltyFields.arrayStampsProductsRelation);
    ToMany<ValueObject> arrayStampsService = new ToMany<>(this, LoyaltyFields.arrayStampsServiceRelation);
    ToMany<ValueObject> arrayRewardProduct = new ToMany<>(this, LoyaltyFields.arrayRewardProductRelation);
    ToMany<ValueObject> arrayRewardService = new ToMany<>(this, LoyaltyFields.arrayRewardServiceRelation);
    /**
     * Set by PTLoyaltyObjectCursor.attachEntity after a put; fillValues checks it to decide
     * whether the card must be attached first.
     */
    transient BoxStore __boxStore;

    /**
     * No-argument constructor, which the store uses to create instances when reading records.
     */
    public PTLoyaltyObject() {
    }

    public void setCardId(long card_id) {
        this.card_id = card_id;
    }

    /**
     * Auto-unboxing means a null Integer throws NullPointerException here, as in
     * setLoyaltyId(Integer).
     */
    public void setCardId(Integer card_id) {
        this.card_id = card_id;
    }

    public void setLoyaltyId(long card_id) {
        this.card_id = card_id;
    }

    public void setLoyaltyId(Integer card_id) {
        this.card_id = card_id;
    }

    public void setId(long card_id) {
        this.card_id = card_id;
    }

    public long getCardId() {
        return card_id;
    }

    public long getLoyaltyId() {
        return card_id;
    }

    /**
     * Narrowing cast: an id above Integer.MAX_VALUE wraps, for example 2147483648 becomes
     * -2147483648.
     */
    public int getId() {
        return (int) card_id;
    }

    public long getProgramId() {
        return card_id;
    }

    public void setBizId(String bizid) {
        this.bizid = bizid;
    }

    public String getLoyaltyBizId() {
        return bizid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLoyaltyPic(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getPicture() {
        return image;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHead(String header) {
        this.header = header;
    }

    public void setLoyaltyHead(String header) {
        this.header = header;
    }

    public void setTitle(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public String getHead() {
        return header;
    }

    public String getHeadline() {
        return header;
    }

    public String getTitle() {
        return header;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLoyaltyDesc(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setProgramType(String program_type) {
        this.program_type = program_type;
    }

    public String getProgramType() {
        return program_type;
    }

    public String getCouponType() {
        return program_type;
    }

    public void setStampType(String stamp_type) {
        this.stamp_type = stamp_type;
    }

    public String getStampType() {
        return stamp_type;
    }

    public String getValueType() {
        return stamp_type;
    }

    public void setStampNumber(String stamp_number) {
        this.stamp_number = stamp_number;
    }

    public String getStampNumber() {
        return stamp_number;
    }

    public String getPunchTarget() {
        return stamp_number;
    }

    public String getPunchesNeeded() {
        return stamp_number;
    }

    public String getPunchTotal() {
        return stamp_number;
    }

    public String getMinimum() {
        return stamp_number;
    }

    public void setStampEntry(String stamp_entry) {
        this.stamp_entry = stamp_entry;
    }

    public String getStampEntry() {
        return stamp_entry;
    }

    public void setRewardEntry(String reward_entry) {
        this.reward_entry = reward_entry;
    }

    public String getRewardEntry() {
        return reward_entry;
    }

    public void setRewardType(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getRewardType() {
        return reward_type;
    }

    public String getAmountType() {
        return reward_type;
    }

    public void setRewardNumber(String reward_number) {
        this.reward_number = reward_number;
    }

    public String getRewardNumber() {
        return reward_number;
    }

    public String getRewardValue() {
        return reward_number;
    }

    public String getAmount() {
        return reward_number;
    }

    public String getQuantity() {
        return reward_number;
    }

    public String getMaxReward() {
        return reward_number;
    }

    public String getValue() {
        return reward_number;
    }

    public void setValidFrom(String valid_from) {
        this.valid_from = valid_from;
    }

    public String getValidFrom() {
        return valid_from;
    }

    public String getStartDate() {
        return valid_from;
    }

    public void setValidTo(String valid_to) {
        this.valid_to = valid_to;
    }

    public void setValidUntil(String valid_to) {
        this.valid_to = valid_to;
    }

    public String getValidTo() {
        return valid_to;
    }

    public String getEndDate() {
        return valid_to;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setCustomerCardId(String customer_card_id) {
        this.customer_card_id = customer_card_id;
    }

    public String getCustomerCardId() {
        return customer_card_id;
    }

    public String getCardUid() {
        // Returns customer_card_code, the same field getCode returns.
        return customer_card_code;
    }

    public void setStamps(String stamps) {
        this.stamps = stamps;
    }

    public void setPunches(String stamps) {
        this.stamps = stamps;
    }

    public void setPunchCount(String stamps) {
        this.stamps = stamps;
    }

    public void setCurrentStamps(String stamps) {
        this.currentStamps = stamps;
    }

    public void setCustomerCardStampNo(String stamps) {
        this.stamps = stamps;
    }

    /**
     * Like getStampNumber, this returns stamp_number; the collected stamps are read through
     * getStampsCollected, getPunches and related getters.
     */
    public String getStampCount() {
        return stamp_number;
    }

    public String getStampsCount() {
        return stamp_number;
    }

    public String getStampsCollected() {
        return stamps;
    }

    public String getPunches() {
        return stamps;
    }

    public String getPunchCount() {
        return stamps;
    }

    public String getCollected() {
        return stamps;
    }

    public String getStampsUsed() {
        return stamps;
    }

    public void setRecordId(String benefit_id) {
        this.benefit_id = benefit_id;
    }

    public String getBenefitId() {
        return benefit_id;
    }

    public void setCustomerCardRedeemed(String customer_card_redeemed) {
        this.customer_card_redeemed = customer_card_redeemed;
    }

    public void setRedeemed(String customer_card_redeemed) {
        this.customer_card_redeemed = customer_card_redeemed;
    }

    /**
     * The value set here is what isUsed compares with "1".
     */
    public void setStatus(String customer_card_redeemed) {
        this.customer_card_redeemed = customer_card_redeemed;
    }

    public String getRedeemed() {
        return customer_card_redeemed;
    }

    public String getRedeemedFlag() {
        return customer_card_redeemed;
    }

    public String getShowRedeem() {
        return customer_card_redeemed;
    }

    public String getStatus() {
        return customer_card_redeemed;
    }

    public void setCustomerCardCode(String customer_card_code) {
        this.customer_card_code = customer_card_code;
    }

    public void setCode(String customer_card_code) {
        this.customer_card_code = customer_card_code;
    }

    public String getCode() {
        return customer_card_code;
    }

    public void setCustomerCardRedeemedDate(String customerCardRedeemDate) {
        this.customerCardRedeemDate = customerCardRedeemDate;
    }

    public void setRedeemDate(String customerCardRedeemDate) {
        this.customerCardRedeemDate = customerCardRedeemDate;
    }

    public String getRedeemDate() {
        return customerCardRedeemDate;
    }

    public void setBenefitDate(String benefit_date) {
        this.benefit_date = benefit_date;
    }

    public String getDate() {
        return benefit_date;
    }

    public void setBenefitType(String benefit_type) {
        this.benefit_type = benefit_type;
    }

    public void setEntityType(String benefit_type) {
        this.benefit_type = benefit_type;
    }

    public String getBenefitType() {
        return benefit_type;
    }

    public String getType() {
        return benefit_type;
    }

    public void setActiveCustomers(int active_customers) {
        this.active_customers = active_customers;
    }

    public void setRedeemedCode(String redeemedCode) {
        this.redeemedCode = redeemedCode;
    }

    public void setRewardCode(String redeemedCode) {
        this.redeemedCode = redeemedCode;
    }

    public String getRedeemCode() {
        return redeemedCode;
    }

    public String getRewardCode() {
        return redeemedCode;
    }

    public void setItemType(String typeItem) {
        this.typeItem = typeItem;
    }

    public void setItemKind(String typeItem) {
        this.typeItem = typeItem;
    }

    /** The kind of card the admin lists show (LoyaltyCardAdapter reads it with getType). */
    public void setObjectType(String typeItem) {
        // Unlike setItemType, setItemKind and setCardType, which write typeItem, this writes
        // benefit_type, the field getBenefitType also returns.
        this.benefit_type = typeItem;
    }

    public void setCardType(String typeItem) {
        this.typeItem = typeItem;
    }

    public String getCardType() {
        return typeItem;
    }

    public String getCategory() {
        return typeItem;
    }

    public void setFlag(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setChecked(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setApplied(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the isSelected flag written by setFlag, setChecked and setApplied.
     */
    public boolean isCompleted() {
        return isSelected;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public void setCardColor(String cardColor) {
        this.cardColor = cardColor;
    }

    public void setCardNote(String cardNote) {
        this.cardNote = cardNote;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setPointsStatus(String pointsStatus) {
        this.pointsStatus = pointsStatus;
    }

    public void setRewardId(String externalId) {
        this.externalId = externalId;
    }

    public void setEntityId(String externalId) {
        this.externalId = externalId;
    }

    public String getRewardId() {
        return externalId;
    }

    public String getParentItemId() {
        return externalId;
    }

    public void setStampItems(String stampItems) {
        this.stampItems = stampItems;
    }

    public String getStampItems() {
        return stampItems;
    }

    public void setRewardItems(String rewardItems) {
        this.rewardItems = rewardItems;
    }

    public String getRewardItems() {
        return rewardItems;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setVisible(boolean visible) {
        // visible is inherited from PTBizLevelData; put writes it as 1 or 0.
        this.visible = visible;
    }

    public ToMany<ValueObject> getStampProducts() {
        return arrayStampsProducts;
    }

    public ToMany<ValueObject> getStampServices() {
        return arrayStampsService;
    }

    public ToMany<ValueObject> getRewardProducts() {
        return arrayRewardProduct;
    }

    public ToMany<ValueObject> getRewardServices() {
        return arrayRewardService;
    }

    /**
     * Sets the category the object is saved under and returns the object, so a parser can chain it.
     */
    public PTLoyaltyObject setCategory(String category) {
        // Writes the same typeItem field as setItemType and setCardType, but returns this so calls
        // can be chained.
        this.typeItem = category;
        return this;
    }

    /**
     * The customer's redeemed flag is "1" once the card or benefit is used.
     */
    public boolean isUsed() {
        // The literal goes on the left so a null flag yields false instead of throwing; "0", ""
        // and null all give false.
        return "1".equals(customer_card_redeemed);
    }

    /**
     * Adds one reward item ("<item id>-<item type>") to the reward list, kept as JSON text.
     */
    public void addItem(String item) {
        try {
            // Parses the stored text on every call, starting from an empty array when nothing is
            // stored. For example, on a null list, addItem("12-product") followed by
            // addItem("7-service") leaves ["12-product","7-service"]. Duplicates are appended, not
            // merged.
            JSONArray items = rewardListArray == null ? new JSONArray() : new JSONArray(rewardListArray);
            items.put(item);
            // Assigned only after parse and put succeed, so invalid stored text leaves
            // rewardListArray unchanged and the item is dropped.
            rewardListArray = items.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the reward items ("<item id>-<item type>") the loyalty applies to.
     */
    public ArrayList<String> getBizIds() {
        // A new list on each call; editing it does not change rewardListArray, which only addItem
        // changes.
        ArrayList<String> items = new ArrayList<>();
        if (rewardListArray == null) {
            return items;
        }
        try {
            // If the text fails to parse, or an element fails to read, the loop stops and the
            // items read so far are returned.
            JSONArray array = new JSONArray(rewardListArray);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The card's pictures, a JSON object keyed by position ("1" is the main picture).
     */
    public JSONObject getImages() {
        // ld_sub_images is inherited from PTBizLevelData and is turned into an object by the
        // inherited parse helper.
        return parse(ld_sub_images);
    }

    public void setLevelData(JSONObject levelData) {
        // Keeps only the text form; passing a null object throws NullPointerException.
        this.levelData = levelData.toString();
    }

    public JSONObject getItemData() {
        return parse(levelData);
    }

    public void setStampServices(String entry, String labels) {
        // The services and products setters share stamp_entry, so the last of the two calls
        // decides its value; the reward pair shares reward_entry the same way.
        stamp_entry = entry;
        fillValues(arrayStampsService, labels);
    }

    public void setStampProducts(String entry, String labels) {
        stamp_entry = entry;
        fillValues(arrayStampsProducts, labels);
    }

    public void setRewardServices(String entry, String labels) {
        reward_entry = entry;
        fillValues(arrayRewardService, labels);
    }

    public void setRewardProducts(String entry, String labels) {
        reward_entry = entry;
        fillValues(arrayRewardProduct, labels);
    }

    /**
     * Replaces the values with the labels, a JSON array of {"id", "name"} objects; each label
     * keeps its name and position (a value's own id is the store's). A card that already has its
     * id must be attached to its box before its relations can be changed.
     */
    private void fillValues(List<ValueObject> values, String labels) {
        // A card with id 0 has not been put yet. Its relation edits stay in memory until the
        // cursor's first put applies them.
        if (__boxStore == null && card_id != 0) {
            PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).attach(this);
        }
        // The list is emptied before parsing. Invalid label text therefore leaves it empty, and a
        // failure part way through leaves only the labels already added.
        values.clear();
        try {
            // Example: [{"id":3,"name":"Tea"},{"id":5,"name":"Cake"}] yields two values, Tea at
            // pos 0 and Cake at pos 1.
            JSONArray array = new JSONArray(labels);
            for (int i = 0; i < array.length(); i++) {
                JSONObject label = array.getJSONObject(i);
                ValueObject value = new ValueObject();
                // getString throws JSONException when "name" is missing, which ends the loop at
                // that label.
                value.setName(label.getString("name"));
                // Position follows array order, so reordering the labels reorders the values.
                value.setPos(i);
                values.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
