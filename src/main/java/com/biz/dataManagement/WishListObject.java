/*
 * ObjectBox entity for one wish-list entry, which the store keys by wl_id. The other columns hold
 * the item's place in the app (business, module, row, level) and the product details shown with
 * it. There are getters for the key and some display fields but no setters. Values come in through
 * the full constructor or through direct access to the package-visible fields.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * An item on the customer's wish list, keyed by business, module, parent row and level.
 */
@Entity
public class WishListObject {

    /**
     * The store's key. With the no-argument constructor it starts at 0.
     */
    @Id
    long wl_id;
    int biz_id;
    int mod_id;
    int row_id;
    int level;
    String title;
    String img;
    String label;
    String reviewScore;
    String productPrice;
    String productOriginalPrice;
    /**
     * Holds an int rather than a boolean, as do hasExternalButton and modAllowReview.
     */
    int productNeedsShipping;
    String externalId;
    String externalType;
    int hasExternalButton;
    String externalActionTitle;
    String productCurrency;
    int modAllowReview;

    public WishListObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public WishListObject(long wl_id, int biz_id, int mod_id, int row_id, int level, String title, String img, String label, String reviewScore, String productPrice, String productOriginalPrice, int productNeedsShipping, String externalId, String externalType, int hasExternalButton, String externalActionTitle, String productCurrency, int modAllowReview) {
        this.wl_id = wl_id;
        this.biz_id = biz_id;
        this.mod_id = mod_id;
        this.row_id = row_id;
        this.level = level;
        this.title = title;
        this.img = img;
        this.label = label;
        this.reviewScore = reviewScore;
        this.productPrice = productPrice;
        this.productOriginalPrice = productOriginalPrice;
        this.productNeedsShipping = productNeedsShipping;
        this.externalId = externalId;
        this.externalType = externalType;
        this.hasExternalButton = hasExternalButton;
        this.externalActionTitle = externalActionTitle;
        this.productCurrency = productCurrency;
        this.modAllowReview = modAllowReview;
    }

    /**
     * Returns wl_id, the store key, under the name getItemId.
     */
    public long getItemId() {
        return wl_id;
    }

    public int getBizId() {
        return biz_id;
    }

    public int getModuleId() {
        return mod_id;
    }

    /**
     * Returns the row_id field under the name getParentId.
     */
    public int getParentId() {
        return row_id;
    }

    public int getLevelNo() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return img;
    }

    public String getLabel() {
        return label;
    }
}
