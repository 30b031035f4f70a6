package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A reward line bought with a loyalty: the product it stands for (cartId), its price, the
 * loyalty (rewardId) and the quantity taken.
 */
@Entity
public class BBProductToReward {

    @Id
    long id;
    long cartId;
    String price;
    long rewardId;
    long connectedRewardId;
    int quantity;

    public BBProductToReward() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBProductToReward(long id, long cartId, String price, long rewardId, long connectedRewardId, int quantity) {
        this.id = id;
        this.cartId = cartId;
        this.price = price;
        this.rewardId = rewardId;
        this.connectedRewardId = connectedRewardId;
        this.quantity = quantity;
    }

    public long getId() {
        return id;
    }

    public void setProductId(long cartId) {
        this.cartId = cartId;
    }

    public long getProductId() {
        return cartId;
    }

    public long getLinkedProductId() {
        return cartId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setLoyaltyId(long rewardId) {
        this.rewardId = rewardId;
    }

    public long getLoyaltyId() {
        return rewardId;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRequiredQuantity() {
        return quantity;
    }
}
