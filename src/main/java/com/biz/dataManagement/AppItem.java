/*
 * Keeps one app's data as a serializable bean that screens fill through setters and read back
 * through getters, mostly as plain strings even where the value is a number or a flag. Several
 * setters are named differently from the field they write: setShortName and setName both write
 * name, setTheme writes templateName, and setApplStatus and setGoogleStatus write the iOS and
 * Android statuses. Five setters take org.json arrays and rebuild a whole list from them: one for
 * the modules and four for the charts. getModule searches the module list by id, and getTitleColor
 * falls back to the text colour.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app (business) as the admin screens hold it: its details, contact and address fields, plan
 * and payment details, the theme values an element template carries, its store statuses and its
 * dashboard statistics. PopupState.applyBizJson fills it from the server's business data.
 */
public class AppItem implements Serializable {

    private String bizId;
    private String accountId;
    private String customerId;
    private String appId;
    /**
     * Kept as an int, unlike the string statuses further down, so a fresh item reports 0 here.
     */
    private int appStatus;
    private String name;
    private String modId;
    private String viewType;
    private String layoutId;
    /**
     * Count of modules held as a string; setNumModules writes it, and nothing in this class keeps
     * it in step with the size of modules.
     */
    private String bizNumMod;
    private String themeId;
    private String themeName;
    private String templateName;
    private String iconName;
    private String iconUrl;
    private String ownerName;
    /**
     * The three *Data fields hold the image data that setIcon, setLogo and setSplash store; the
     * matching URL fields are written by their own setters and are never derived from these, so
     * each must be set on its own.
     */
    private String appIconData;
    private String logoData;
    private String splashData;
    private String logoUrl;
    private String splashUrl;
    private String copyright;
    private String phone1;
    private String phone2;
    private String email;
    private String website;
    private String facebookPageId;
    private String twitter;
    private String googlePlusId;
    private String instagram;
    private String yelp;
    private String countryId;
    private String stateId;
    private String city;
    private String street;
    private String streetNumber;
    private String postalCode;
    private String currentPlanName;
    private String currentPlanPrice;
    private String currentPlanGroup;
    private String planId;
    private String planType;
    private String managedFlag;
    /**
     * Read by both getPlanStatus and getPaidFlag, so either returns whatever setPaidFlag stored,
     * and a fresh item returns null from both.
     */
    private String paidFlag;
    /**
     * Read through canUpgrade; stays false until setUpgradable(true) is called.
     */
    private boolean upgradable;
    private String currencySymbol;
    private String currencyCode;
    private String paymentMethodToken;
    private String paymentMethodType;
    private String cvv;
    private String lastFourDigits;
    private String paymentName;
    private String paymentEmail;
    private String paymentStatus;
    private String iosStatus;
    private String androidStatus;
    private String amazonStatus;
    private String activeStatus;
    private String trialDaysLeft;
    private int canActivate;
    private int onSale;
    /**
     * Written by setThemeColor1; accentColor is written by setThemeColor2, while colours 3 to 5
     * keep setters named after their own fields.
     */
    private String mainColor;
    private String accentColor;
    private String themeColor3;
    private String themeColor4;
    private String themeColor5;
    private String backgroundColor;
    private String textColor;
    /**
     * Starts null, which makes getTitleColor fall back to textColor.
     */
    private String titleColor;
    private String buttonColor;
    private String secondaryColor;
    private String highlightColor;
    private String font;
    /**
     * Starts as an empty list rather than null, so getModule on a fresh item loops zero times and
     * returns null instead of throwing; the JSON setter swaps in a new list, while the list setter
     * keeps the caller's reference.
     */
    private ArrayList<PTBizModData> modules = new ArrayList<>();
    private String purchased;
    private boolean chatPending;
    private boolean pendingError;
    private String pendingErrorMessage;
    /**
     * The three access flags start false, so a fresh item reports no ownership, no full access and
     * no stats access until their setters run.
     */
    private boolean owner;
    private boolean fullAccess;
    private boolean statsAccess;
    private String permission;
    private String permissions;
    /**
     * Held apart from installTotal; each has its own getter, and neither is computed from the rows
     * in installsData.
     */
    private String installs;
    private String pushLeft;
    private int pushMode;
    private int pushCouponState;
    private String pushTotal;
    private String couponTotal;
    private String revenueTotal;
    private String revenueCurrency;
    private String installTotal;
    /**
     * Replaced whole by setWorkHours with whatever DayHours.parseList builds from the array.
     */
    private ArrayList<DayHours> hours = new ArrayList<>();
    /**
     * The four chart lists start empty, and each is replaced whole, never appended to, by its
     * setStats* method, so a second call drops the rows of the first.
     */
    private ArrayList<OrderedTriple> installsData = new ArrayList<>();
    private ArrayList<LabeledTriple> entriesData = new ArrayList<>();
    private ArrayList<ColoredPair> topScreenData = new ArrayList<>();
    private ArrayList<NamedValue> locationData = new ArrayList<>();

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field as setName, so whichever of the two is called last decides what
     * getName returns.
     */
    public void setShortName(String name) {
        this.name = name;
    }

    public String getModId() {
        return modId;
    }

    /**
     * Stores into modId, which getModId reads back; the value is not checked against the ids in
     * modules.
     */
    public void setFirstModuleId(String modId) {
        this.modId = modId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getBizNumMod() {
        return bizNumMod;
    }

    public void setNumModules(String bizNumMod) {
        this.bizNumMod = bizNumMod;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Stores only the template name; themeId and themeName keep their own setters.
     */
    public void setTheme(String templateName) {
        this.templateName = templateName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getAppIconData() {
        return appIconData;
    }

    public void setIcon(String appIconData) {
        this.appIconData = appIconData;
    }

    public String getLogoData() {
        return logoData;
    }

    public void setLogo(String logoData) {
        this.logoData = logoData;
    }

    public String getSplashData() {
        return splashData;
    }

    public void setSplash(String splashData) {
        this.splashData = splashData;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public void setFacebookPage(String facebookPageId) {
        this.facebookPageId = facebookPageId;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public void setGooglePlus(String googlePlusId) {
        this.googlePlusId = googlePlusId;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getYelp() {
        return yelp;
    }

    public void setYelp(String yelp) {
        this.yelp = yelp;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCurrentPlanName(String currentPlanName) {
        this.currentPlanName = currentPlanName;
    }

    public void setCurrentPlanPrice(String currentPlanPrice) {
        this.currentPlanPrice = currentPlanPrice;
    }

    public void setCurrentPlanGroup(String currentPlanGroup) {
        this.currentPlanGroup = currentPlanGroup;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    /** "0" while no plan is bought (the paid flag): publishing leads to the plans first. */
    public String getPlanStatus() {
        // Reads the same field as getPaidFlag, so the two always return the same value.
        return paidFlag;
    }

    public String getManagedFlag() {
        return managedFlag;
    }

    public String getPaidFlag() {
        return paidFlag;
    }

    public void setManagedFlag(String managedFlag) {
        this.managedFlag = managedFlag;
    }

    public void setPaidFlag(String paidFlag) {
        this.paidFlag = paidFlag;
    }

    public boolean canUpgrade() {
        return upgradable;
    }

    public void setUpgradable(boolean upgradable) {
        this.upgradable = upgradable;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public void setPaymentMethodToken(String paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPaymentEmail(String paymentEmail) {
        this.paymentEmail = paymentEmail;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getIosStatus() {
        return iosStatus;
    }

    /**
     * Writes iosStatus, which getIosStatus reads back; setGoogleStatus likewise writes
     * androidStatus.
     */
    public void setApplStatus(String iosStatus) {
        this.iosStatus = iosStatus;
    }

    public String getAndroidStatus() {
        return androidStatus;
    }

    public void setGoogleStatus(String androidStatus) {
        this.androidStatus = androidStatus;
    }

    public String getAmazonStatus() {
        return amazonStatus;
    }

    public void setAmazonStatus(String amazonStatus) {
        this.amazonStatus = amazonStatus;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    /**
     * Writes activeStatus, which getActiveStatus reads.
     */
    public void setStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getTrialDaysLeft() {
        return trialDaysLeft;
    }

    /**
     * The days left are stored as the string given, with no parsing or range check.
     */
    public void setTrialDays(String trialDaysLeft) {
        this.trialDaysLeft = trialDaysLeft;
    }

    public int getCanActivate() {
        return canActivate;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setThemeColor1(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setThemeColor2(String accentColor) {
        this.accentColor = accentColor;
    }

    public void setThemeColor3(String themeColor3) {
        this.themeColor3 = themeColor3;
    }

    public void setThemeColor4(String themeColor4) {
        this.themeColor4 = themeColor4;
    }

    public void setThemeColor5(String themeColor5) {
        this.themeColor5 = themeColor5;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /** Titles take the text colour where no title colour is carried (the item page's theme template has none). */
    public String getTitleColor() {
        // Only null triggers the fallback. With titleColor null and textColor "#222222" the result
        // is "#222222", but an empty titleColor is returned as it is, and if both are null the
        // result is null.
        return titleColor != null ? titleColor : textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public ArrayList<PTBizModData> getModules() {
        return modules;
    }

    public String getPurchased() {
        return purchased;
    }

    public void setPurchased(String purchased) {
        this.purchased = purchased;
    }

    public boolean isChatPending() {
        return chatPending;
    }

    public void setChatPending(boolean chatPending) {
        this.chatPending = chatPending;
    }

    public boolean hasPendingError() {
        return pendingError;
    }

    public void setPendingError(boolean pendingError) {
        this.pendingError = pendingError;
    }

    public String getPendingErrorMessage() {
        return pendingErrorMessage;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isFullAccess() {
        return fullAccess;
    }

    public boolean isStatsAccess() {
        return statsAccess;
    }

    public void setFullAccess(boolean fullAccess) {
        this.fullAccess = fullAccess;
    }

    public void setStatsAccess(boolean statsAccess) {
        this.statsAccess = statsAccess;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getInstalls() {
        return installs;
    }

    public String getPushLeft() {
        return pushLeft;
    }

    public int getPushMode() {
        return pushMode;
    }

    public int getPushCouponState() {
        return pushCouponState;
    }

    public String getPushTotal() {
        return pushTotal;
    }

    public void setPushTotal(String pushTotal) {
        this.pushTotal = pushTotal;
    }

    public String getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        this.couponTotal = couponTotal;
    }

    public String getRevenueTotal() {
        return revenueTotal;
    }

    public void setRevenueTotal(String revenueTotal) {
        this.revenueTotal = revenueTotal;
    }

    public String getRevenueCurrency() {
        return revenueCurrency;
    }

    public void setRevenueCurrency(String revenueCurrency) {
        this.revenueCurrency = revenueCurrency;
    }

    public String getInstallTotal() {
        return installTotal;
    }

    public void setInstallTotal(String installTotal) {
        this.installTotal = installTotal;
    }

    public ArrayList<DayHours> getHours() {
        return hours;
    }

    public ArrayList<OrderedTriple> getInstallsData() {
        return installsData;
    }

    public ArrayList<LabeledTriple> getEntriesData() {
        return entriesData;
    }

    public ArrayList<ColoredPair> getTopScreenData() {
        return topScreenData;
    }

    public ArrayList<NamedValue> getLocationData() {
        return locationData;
    }

    /**
     * Returns the module whose id matches, or null.
     */
    public PTBizModData getModule(String modId) {
        // Linear scan in list order, so with duplicate ids the first module wins. equals is called
        // on each stored id, so a module whose id is null throws NullPointerException before any
        // later module is checked.
        for (PTBizModData module : modules) {
            if (module.getModId().equals(modId)) {
                return module;
            }
        }
        return null;
    }

    /**
     * The modules array holds one business module per object, with the biz_mod_* keys BizLoader
     * reads for the business's modules.
     */
    public void setModules(JSONArray modules) throws JSONException {
        // A new list is assigned before the loop, so a list obtained earlier from getModules, or
        // passed to the other setModules, is left untouched. If a later element fails to parse,
        // the JSONException leaves this item holding only the modules read before it.
        this.modules = new ArrayList<>();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            PTBizModData modData = new PTBizModData();
            // getString throws JSONException when the id or name key is missing, which ends the
            // whole call, whereas the optString reads below give an empty string for a missing
            // key.
            modData.setModId(module.getString("biz_mod_mod_id"));
            modData.setModName(module.getString("biz_mod_mod_name"));
            // the console's pages show and edit these (AppPagesFragment, ModulePreviewFragment, EditElementFragment's hint)
            modData.setMobileName(module.optString("biz_mod_mobile_name"));
            modData.setIcon(module.optString("biz_mod_mod_pic"));
            // Visible only when the value reads exactly "1": a missing key gives "", and "true"
            // also counts as not visible.
            modData.setVisible(module.optString("visible").equals("1"));
            this.modules.add(modData);
        }
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getModules and
     * getModule; passing null makes getModule throw NullPointerException.
     */
    public void setModules(ArrayList<PTBizModData> modules) {
        this.modules = modules;
    }

    public void setWorkHours(JSONArray workHours) {
        // Unlike the other array setters it declares no JSONException; the rows are read entirely
        // by DayHours.parseList.
        this.hours = DayHours.parseList(workHours);
    }

    /**
     * Each row of the stats arrays is a chart row: [label, value] or [label, value, value].
     */
    public void setStatsInstalls(JSONArray stats) throws JSONException {
        // Each row must hold at least three cells. A row ["Mon", "3", "5"] adds
        // OrderedTriple("Mon", "3", "5"), while a two-cell row makes getString(2) throw
        // JSONException after the earlier rows have already been added to the new list.
        installsData = new ArrayList<>();
        for (int i = 0; i < stats.length(); i++) {
            JSONArray row = stats.getJSONArray(i);
            installsData.add(new OrderedTriple(row.getString(0), row.getString(1), row.getString(2)));
        }
    }

    public void setStatsEntries(JSONArray stats) throws JSONException {
        // Same three-cell reading as setStatsInstalls, building LabeledTriple rows instead; a
        // short row fails the same way.
        entriesData = new ArrayList<>();
        for (int i = 0; i < stats.length(); i++) {
            JSONArray row = stats.getJSONArray(i);
            entriesData.add(new LabeledTriple(row.getString(0), row.getString(1), row.getString(2)));
        }
    }

    public void setStatsTopPages(JSONArray stats) throws JSONException {
        // Reads only the first two cells of each row, so a third cell is ignored and a one-cell
        // row throws JSONException.
        topScreenData = new ArrayList<>();
        for (int i = 0; i < stats.length(); i++) {
            JSONArray row = stats.getJSONArray(i);
            topScreenData.add(new ColoredPair(row.getString(0), row.getString(1)));
        }
    }

    public void setStatsInstallLocation(JSONArray stats) throws JSONException {
        // Reads rows like setStatsTopPages does: two cells per row, here stored as a NamedValue.
        locationData = new ArrayList<>();
        for (int i = 0; i < stats.length(); i++) {
            JSONArray row = stats.getJSONArray(i);
            locationData.add(new NamedValue(row.getString(0), row.getString(1)));
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
