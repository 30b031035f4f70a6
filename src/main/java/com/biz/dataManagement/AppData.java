/*
 * Holds one market app as a Serializable bean of string fields plus parsed review data. Most
 * fields are plain get and set pairs, and identity rests on id alone through equals and hashCode.
 * The review part is filled from the ratings JSON by setReviews, setMyReviews, setAverage and
 * setRates, which parse the arrays and replace the previous lists and map. getRatingCount then
 * reads the per-star counts.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app (business) of the market: what the market lists, cards and the app screen show, the deal
 * or notification it was opened from, and its reviews and rating counts. FavoritesStore.fromJson
 * fills it from a business row.
 */
public class AppData implements Serializable {

    /**
     * Sole basis of equality; fromJson fills it from biz_id, while the separate bizId field is not
     * compared.
     */
    private String id;
    private String appId;
    private String bizId;
    private String name;
    private String appName;
    private String bizName;
    private String subtitle;
    private String description;
    private String slug;
    private String category;
    private String bizCategory;
    private String categoryName;
    private String subCategoryName;
    private String categoryImageUrl;
    private String icon;
    private String bizIcon;
    private String appIcon;
    private String iconUrl;
    private String imageUrl;
    private String backdropUrl;
    private String backgroundImage;
    private String themeColor;
    private String appCode;
    private String appStatus;
    private String appUrl;
    private String layoutName;
    private String layoutSuffix;
    private String viewType;
    private String action;
    private String actionId;
    private String actionTitle;
    private String actionModId;
    private String actionDealView;
    private String dealId;
    private String dealTitle;
    private String dealDescription;
    private String dealCode;
    private String dealImage;
    private String address;
    private String phone;
    private String smsNumber;
    private String latitude;
    private String longitude;
    /**
     * Rating and rank score are strings as received, and fromJson defaults both to "0" when
     * missing.
     */
    private String rating;
    private String rankScore;
    /**
     * Filled by setAverage from the ratings' average.
     */
    private String averageRating;
    /**
     * The count the server reports as reviews_count, independent of how many entries reviews
     * holds.
     */
    private int reviewCount;
    private ArrayList<ModuleInfo> modules = new ArrayList<>();
    /**
     * Starts empty and is replaced only by setReviews, so an app from a list row without ratings
     * has no reviews rather than null.
     */
    private ArrayList<Review> reviews = new ArrayList<>();
    /**
     * Stays null until setMyReviews runs, which happens only for rows with a ratings object.
     */
    private Review myReview;
    /**
     * Keyed by star rating as the string the server sends, e.g. "5", with the count as a float.
     */
    private HashMap<String, Float> ratingCounts = new HashMap<>();

    public String getId() {
        return id;
    }

    /**
     * Two entries are the same app when their ids are equal (the search history keeps each app once).
     */
    @Override
    public boolean equals(Object other) {
        // An entry without an id equals no entry, itself included, so contains or remove on a list
        // never matches it; two entries with the same id are equal whatever their other fields.
        return other instanceof AppData && id != null && id.equals(((AppData) other).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBizName() {
        return bizName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCategory() {
        return category;
    }

    public String getBizCategory() {
        return bizCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getBizIcon() {
        return bizIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBackdropUrl() {
        return backdropUrl;
    }

    public void setBackdropUrl(String backdropUrl) {
        this.backdropUrl = backdropUrl;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutSuffix() {
        return layoutSuffix;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionModId() {
        return actionModId;
    }

    public String getActionDealView() {
        return actionDealView;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }

    public void setDealImage(String dealImage) {
        this.dealImage = dealImage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRankScore() {
        return rankScore;
    }

    public void setRankScore(String rankScore) {
        this.rankScore = rankScore;
    }

    public String getAverageRating() {
        return averageRating;
    }

    /**
     * Stores into averageRating, read back by getAverageRating; fromJson passes "0" when the
     * average is missing.
     */
    public void setAverage(String averageRating) {
        this.averageRating = averageRating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public ArrayList<ModuleInfo> getModules() {
        return modules;
    }

    /**
     * Replaces the list reference; fromJson always passes a list, empty when biz_modules is
     * absent.
     */
    public void setModules(ArrayList<ModuleInfo> modules) {
        this.modules = modules;
    }

    /**
     * Returns the held list itself, so changes made by the caller change this app's reviews.
     */
    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public Review getMyReview() {
        return myReview;
    }

    /**
     * Number of reviews with the given star rating ("1" to "5"); a rating nobody gave counts 0.
     */
    public float getRatingCount(String rate) {
        // Example: after setRates([{rate:"5",count:12}]), getRatingCount("5") is 12.0 and
        // getRatingCount("3") is 0.0 through the null check.
        Float count = ratingCounts.get(rate);
        return count == null ? 0f : count;
    }

    /**
     * The rates array holds one {rate, count} object per star rating.
     */
    public void setRates(JSONArray rates) throws JSONException {
        // A new map is assigned before parsing, so old counts are dropped; if an entry lacks rate
        // or count, getString or getDouble throws and the map keeps only the entries read so far.
        ratingCounts = new HashMap<>();
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            // org.json coerces both values: getString turns a numeric rate such as 5 into "5", and
            // getDouble accepts a count sent as a numeric string.
            ratingCounts.put(rate.getString("rate"), (float) rate.getDouble("count"));
        }
    }

    public void setReviews(JSONArray reviews) throws JSONException {
        // Same replace-then-fill order as setRates: a malformed review throws and leaves the
        // earlier ones in the new list.
        this.reviews = new ArrayList<>();
        for (int i = 0; i < reviews.length(); i++) {
            this.reviews.add(Review.fromMarketJson(reviews.getJSONObject(i)));
        }
    }

    /**
     * my_reviews holds the user's own review of the app, if any. Without one, the user's review is
     * an empty one, so the app screen shows no text and no stars.
     */
    public void setMyReviews(JSONArray myReviews) throws JSONException {
        // Only the first my_reviews entry is used; any further ones are ignored.
        this.myReview = Review.fromMarketJson(myReviews.length() > 0 ? myReviews.getJSONObject(0) : new JSONObject().put("rating", "0"));
    }
}
