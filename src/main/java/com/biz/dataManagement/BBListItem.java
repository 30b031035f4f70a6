package com.biz.dataManagement;

import java.io.Serializable;

/**
 * An item connected to a subscription or punch pass (a product, class or service it can be used
 * for). SubscriptionApi and LoyaltyStore fill it from the connected items of the server.
 */
public class BBListItem implements Serializable {

    private String extId;
    private String title;
    private String itemType;
    private String status;
    private String bizId;

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
