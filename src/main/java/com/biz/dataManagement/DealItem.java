/*
 * Carries one deal from the market lists together with the app that offers it. The app fields (id,
 * name, icon, code, status, category, theme colour, background, launch target, layout and view
 * type) say how to show and open the offering app. The deal fields (type, id, title, description,
 * code, images, discount) describe the offer itself. It is a plain holder with no logic: every
 * field is a String that stays null until set, and all of them serialize by default.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A deal of the market's deals and featured lists, with the app (business) that offers it.
 * MarketParser.parseDeals fills it.
 */
public class DealItem implements Serializable {

    /**
     * All values are kept as the text they are given, with no parsing or checks here.
     */
    private String appId;
    private String appName;
    private String appIcon;
    private String appCode;
    private String appStatus;
    private String category;
    private String categoryName;
    private String iconUrl;
    private String themeColor;
    private String backgroundImage;
    private String launchTarget;
    private String layoutName;
    private String viewType;
    private String dealType;
    private String dealId;
    private String dealTitle;
    private String dealDescription;
    private String dealCode;
    private String dealImage;
    private String dealImageUrl;
    /**
     * The discount is a String like the rest, so this class never converts or validates any number
     * it holds. discountText is set and read independently of it, so the two are not kept in step
     * here.
     */
    private String discount;
    private String discountText;

    /**
     * Each getter returns the stored field as it is, or null when it was never set.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * iconUrl is a field of its own beside appIcon; setting one does not change the other.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getLaunchTarget() {
        return launchTarget;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    public String getDealCode() {
        return dealCode;
    }

    public String getDealImage() {
        return dealImage;
    }

    public void setDealImage(String dealImage) {
        this.dealImage = dealImage;
    }

    public String getDealImageUrl() {
        return dealImageUrl;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }
}
