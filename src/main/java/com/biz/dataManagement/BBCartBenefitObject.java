package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A benefit applied to a cart: its type and reward type ("amount" or percent), the loyalty it comes
 * from, the cart (branch token) it is applied to, its name, value, minimum order sum and redeem
 * code, and the table it was taken from.
 */
@Entity
public class BBCartBenefitObject {

    @Id
    long benefitId;
    String rewardType;
    String benefitType;
    long rewardId;
    String cartType;
    String name;
    String value;
    String rewardTable;
    float minimumOrderSum;
    String redeemCode;

    public BBCartBenefitObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBCartBenefitObject(long benefitId, String rewardType, String benefitType, long rewardId, String cartType, String name, String value, String rewardTable, float minimumOrderSum, String redeemCode) {
        this.benefitId = benefitId;
        this.rewardType = rewardType;
        this.benefitType = benefitType;
        this.rewardId = rewardId;
        this.cartType = cartType;
        this.name = name;
        this.value = value;
        this.rewardTable = rewardTable;
        this.minimumOrderSum = minimumOrderSum;
        this.redeemCode = redeemCode;
    }

    public long getId() {
        return benefitId;
    }

    public String getType() {
        return rewardType;
    }

    public void setDetails(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public void setLoyaltyId(long rewardId) {
        this.rewardId = rewardId;
    }

    public long getLoyaltyId() {
        return rewardId;
    }

    public void setBranchToken(String cartType) {
        this.cartType = cartType;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(float value) {
        this.value = String.valueOf(value);
    }

    public String getValue() {
        return value;
    }

    public void setSourceTable(String rewardTable) {
        this.rewardTable = rewardTable;
    }

    public void setMaxReward(String minimumOrderSum) {
        this.minimumOrderSum = Float.parseFloat(minimumOrderSum);
    }

    public float getDiscountAmount() {
        return minimumOrderSum;
    }

    public float getMinimumAmount() {
        return minimumOrderSum;
    }

    public void setBenefitId(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getCouponCode() {
        return redeemCode;
    }
}
