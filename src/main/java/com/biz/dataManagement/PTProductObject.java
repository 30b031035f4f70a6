/*
 * Holds one product row as an ObjectBox entity that can also be Java-serialised, keeping most
 * persisted values as Strings, except for the long id, rewardId, usedRewardQty and a few booleans.
 * Most methods are plain accessors, and several names read or write the same field, so callers
 * using different names share one value: for example, setQuantity and setOriginalQuantity both
 * write quantity. Fields marked transient live only in memory and are skipped by both ObjectBox
 * and Java serialisation. The two relations, connectedReward and parents, are built from relation
 * descriptions in ProductColumns, and several getters return the same relation objects.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;
import java.io.Serializable;
import org.json.JSONArray;

/**
 * A product line of a cart or an order, or a shop product. recordId is the product id and item_id
 * the cart item id; parentId holds the cart (table) it belongs to and cartType its kind or token.
 * rewardId is the loyalty the line is tied to (-1 for a plain line, -2 for a reward line);
 * connectedReward is that loyalty and parents the reward lines bought with it.
 */
@Entity
public class PTProductObject implements Serializable {

    String productName;
    String quantity;
    String totalPrice;
    String price;
    String originalPrice;
    String item_id;
    String redeemCode;
    String item_type;
    /**
     * Starts as the text "0" rather than null, so getProductId and its aliases return "0" for a
     * product whose id was never set.
     */
    String recordId = "0";
    String productSKU;
    String variationValues;
    String bizId;
    /**
     * The ObjectBox key; following ObjectBox's id rule, 0 marks a row not yet stored. getId and
     * setId reach it.
     */
    @Id
    long cart_id;
    String productImageUrl;
    String needsShipment;
    String shortDescription;
    String fulldescription;
    String date;
    String timeLeft;
    String hours;
    String disclaimer;
    String termsLink;
    String redeemDate;
    boolean isFeatured;
    boolean isVisible;
    boolean hasDiscount;
    String discountType;
    String discountAmount;
    String weight;
    String variants;
    String categoriesCount;
    String curency;
    String weight_units;
    String currency_symbol;
    String tax_rate;
    boolean connected_to_cat;
    String vat;
    String couponClaimed;
    String couponType;
    String enddate;
    String parentId;
    String originalCartPrice = ""; // "" while the line has no price of its own in the cart
    long rewardId = -1; // a new line is a plain line
    int usedRewardQty;
    String multiUseItemType = ""; // "" for a line not paid by a subscription or punch pass
    String multiUseItemId = "";
    String cartType;
    String productType;
    /**
     * Every field from here through checked is transient, so its value is lost once the row is
     * reloaded from the store or passed through Java serialisation.
     */
    transient String typeName;
    transient String restrictions;
    transient String instructions;
    transient String discountInfo;
    transient String label;
    transient String bookingFlag;
    transient String rewardName;
    transient String rewardToken;
    transient String originalProductId;
    transient String pointsStatus;
    transient String categories;
    transient String attributes;
    transient boolean checked;
    /**
     * Both relation holders are built with this instance as owner when the object is constructed,
     * so each new product starts with its own holders.
     */
    ToOne<PTLoyaltyObject> connectedReward = new ToOne<>(this, ProductColumns.connectedRewardRelation);
    ToMany<BBProductToReward> parents = new ToMany<>(this, ProductColumns.parentsRelation);
    /**
     * Transient and never written in this class, so it stays null on a freshly built object until
     * something outside assigns it.
     */
    transient BoxStore __boxStore;

    public PTProductObject() {
    }

    public void setName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return productName;
    }

    public String getProductName() {
        return productName;
    }

    public String getTitle() {
        return productName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Returns the same quantity as getQuantity; no separate original value is kept, so setQuantity
     * also changes this result.
     */
    public String getOriginalQuantity() {
        return quantity;
    }

    /**
     * Overwrites the shared quantity field, so calling it after setQuantity replaces the current
     * quantity too.
     */
    public void setOriginalQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Writes originalCartPrice, which getBasePrice reads back; getOriginalPrice and
     * setOriginalPrice use the separate originalPrice field.
     */
    public void setBasePrice(String originalCartPrice) {
        this.originalCartPrice = originalCartPrice;
    }

    public String getBasePrice() {
        return originalCartPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public String getItemId() {
        return item_id;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setItemType(String item_type) {
        this.item_type = item_type;
    }

    public String getItemType() {
        return item_type;
    }

    /**
     * Returns item_type, the same value as getItemType and getType; the productType field is
     * written only by setTypeName and has no getter here.
     */
    public String getProductType() {
        return item_type;
    }

    public String getType() {
        return item_type;
    }

    /**
     * recordId is also what getRecordId, getCode and getProductKey return.
     */
    public void setProductId(String recordId) {
        this.recordId = recordId;
    }

    public String getProductId() {
        return recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getCode() {
        return recordId;
    }

    public String getProductKey() {
        return recordId;
    }

    public void setSku(String productSKU) {
        this.productSKU = productSKU;
    }

    public String getSku() {
        return productSKU;
    }

    public void setVariationValues(String variationValues) {
        this.variationValues = variationValues;
    }

    public String getVariationValues() {
        return variationValues;
    }

    /**
     * Returns variationValues, the same value as getVariationValues.
     */
    public String getDetails() {
        return variationValues;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Changing the key means the next put targets a different row, or a new one when set to 0,
     * following ObjectBox's id rule.
     */
    public void setId(long cart_id) {
        this.cart_id = cart_id;
    }

    public long getId() {
        return cart_id;
    }

    public void setImage(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getImage() {
        return productImageUrl;
    }

    public String getImageUrl() {
        return productImageUrl;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * setSummary and setDescription both write fulldescription; shortDescription is reached only
     * through setShortDescription.
     */
    public void setSummary(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public void setDescription(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public String getSummary() {
        return fulldescription;
    }

    public String getDescription() {
        return fulldescription;
    }

    public String getProductDescription() {
        return fulldescription;
    }

    /**
     * Writes the persisted disclaimer field; the transient restrictions field is left as it is.
     */
    public void setRestrictions(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setTerms(String termsLink) {
        this.termsLink = termsLink;
    }

    public void setFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Same effect as setVisible: isVisible and isActive both read this one flag.
     */
    public void setActive(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isActive() {
        return isVisible;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscount() {
        return discountAmount;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setVariants(String variants) {
        this.variants = variants;
    }

    public void setCategoriesCount(String categoriesCount) {
        this.categoriesCount = categoriesCount;
    }

    public String getCategoryCount() {
        return categoriesCount;
    }

    public void setCurrency(String curency) {
        this.curency = curency;
    }

    public String getCurrency() {
        return curency;
    }

    public void setWeightUnits(String weight_units) {
        this.weight_units = weight_units;
    }

    public void setCurrencySymbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public void setTaxRate(String tax_rate) {
        this.tax_rate = tax_rate;
    }

    public void setConnectedToCategory(boolean connected_to_cat) {
        this.connected_to_cat = connected_to_cat;
    }

    /**
     * enddate is returned by both getValidThrough and getValidUntil.
     */
    public void setValidity(String enddate) {
        this.enddate = enddate;
    }

    public String getValidThrough() {
        return enddate;
    }

    public String getValidUntil() {
        return enddate;
    }

    /**
     * Writes parentId, the field the class comment describes as the owning cart.
     */
    public void setCartId(String parentId) {
        this.parentId = parentId;
    }

    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    public void setTypeName(String productType) {
        this.productType = productType;
    }

    public void setLoyaltyId(long rewardId) {
        this.rewardId = rewardId;
    }

    public long getLoyaltyId() {
        return rewardId;
    }

    public long getSelectedRewardId() {
        return rewardId;
    }

    public long getRewardId() {
        return rewardId;
    }

    /**
     * Writes the same rewardId as setLoyaltyId; the int argument is widened, so setRewardId(-2)
     * stores -2L.
     */
    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public long getLinkedRewardId() {
        return rewardId;
    }

    /**
     * usedRewardQty starts at 0 and is read back by both getRewardCount and getRewardedQuantity.
     */
    public void setRewardCount(int usedRewardQty) {
        this.usedRewardQty = usedRewardQty;
    }

    public int getRewardCount() {
        return usedRewardQty;
    }

    public int getRewardedQuantity() {
        return usedRewardQty;
    }

    /**
     * getMultiuseSourceType and getSubscriptionType both return this value, which starts as "".
     */
    public void setMultiuseSourceType(String multiUseItemType) {
        this.multiUseItemType = multiUseItemType;
    }

    public String getMultiuseSourceType() {
        return multiUseItemType;
    }

    public void setMultiuseId(String multiUseItemId) {
        this.multiUseItemId = multiUseItemId;
    }

    public String getSubscriptionType() {
        return multiUseItemType;
    }

    public String getMultiuseId() {
        return multiUseItemId;
    }

    public String getSubscriptionId() {
        return multiUseItemId;
    }

    /**
     * getLoyaltyRelation, getReward and getRewardHolder all return the same ToOne, so a target set
     * through one is seen through the others.
     */
    public ToOne<PTLoyaltyObject> getLoyaltyRelation() {
        return connectedReward;
    }

    public ToOne<PTLoyaltyObject> getReward() {
        return connectedReward;
    }

    public ToOne<PTLoyaltyObject> getRewardHolder() {
        return connectedReward;
    }

    public void setOriginalProductId(String originalProductId) {
        this.originalProductId = originalProductId;
    }

    public String getOriginalProductId() {
        return originalProductId;
    }

    public String getPointsStatus() {
        return pointsStatus;
    }

    /**
     * Returns the parents relation holder itself, not a copy, so changes made to it act on this
     * product's relation.
     */
    public ToMany<BBProductToReward> getRewards() {
        return parents;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBookingFlag(String bookingFlag) {
        this.bookingFlag = bookingFlag;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardToken(String rewardToken) {
        this.rewardToken = rewardToken;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelected(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    /**
     * Keeps the array's JSON text; for example, an array holding 1 and 2 becomes "[1,2]". A null
     * array throws NullPointerException from toString, and the value is transient, so it is not
     * stored.
     */
    public void setCategories(JSONArray categories) {
        this.categories = categories.toString();
    }

    public String getCategories() {
        return categories;
    }

    /**
     * Both overloads write the same attributes field, so whichever runs last wins; a null array
     * throws NullPointerException.
     */
    public void setAttributes(JSONArray attributes) {
        this.attributes = attributes.toString();
    }

    /**
     * Replaces the relation holder itself, so getRewards returns the passed ToMany instead of the
     * one built at construction.
     */
    public void setRewards(ToMany<BBProductToReward> rewards) {
        this.parents = rewards;
    }
}
