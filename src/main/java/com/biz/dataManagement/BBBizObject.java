/*
 * Holds one business's stored settings as an ObjectBox entity: plain strings and flags read
 * through getters, seven to-many lists and one to-one theme link. All of the relations are bound
 * to this object through relation descriptors in BBBizObjectInfo. BBBizObjectCursor.put reads
 * every stored value through methods, so getters whose names differ from their fields decide what
 * is saved: getPoints, getLogoUrl, getBizName, hasMerchant, getAddress, getCurrency and
 * getCurrencySymbol. After a put the cursor writes the new id back with setId and sets __boxStore,
 * and only then applies the to-many lists. Two transient strings are kept in memory and never
 * saved.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

@Entity
public class BBBizObject {

    /**
     * Returns bizWelcomGrant; there is no separate points field. The cursor saves the
     * welcome-grant property from this value, so changing what this returns changes what is
     * stored.
     */
    public String getPoints() {
        return bizWelcomGrant;
    }

    public String getBizZoozAppKey() {
        return bizZoozAppKey;
    }

    public String getBizZoozUniqueId() {
        return bizZoozUniqueId;
    }

    /**
     * Zero until the first put. The cursor passes this value as the key on its completing call and
     * stores the key it gets back through setId. A later put of the same object therefore updates
     * that record instead of adding another.
     */
    @Id
    private long id;
    /**
     * Defaults to "0" rather than null. The cursor skips any string that is null, so with this
     * default a fresh object still saves a welcome-grant value.
     */
    private String bizWelcomGrant = "0";

    public void setBizWelcomGrant(String bizWelcomGrant) {
        this.bizWelcomGrant = bizWelcomGrant;
    }

    public void setBizZoozAppKey(String bizZoozAppKey) {
        this.bizZoozAppKey = bizZoozAppKey;
    }

    public void setBizZoozUniqueId(String bizZoozUniqueId) {
        this.bizZoozUniqueId = bizZoozUniqueId;
    }

    private String bizZoozAppKey;

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setEssCheckOutCommentTitle(String essCheckOutCommentTitle) {
        this.essCheckOutCommentTitle = essCheckOutCommentTitle;
    }

    public void setEssCurrency(String essCurrency) {
        this.essCurrency = essCurrency;
    }

    public void setEssCurrencySymbol(String essCurrencySymbol) {
        this.essCurrencySymbol = essCurrencySymbol;
    }

    /**
     * Reads bizid. The matching setter is spelled setBizid, with a lower-case i.
     */
    public String getBizId() {
        return bizid;
    }

    public void setOwnerZoozMerchentId(String ownerZoozMerchentId) {
        this.ownerZoozMerchentId = ownerZoozMerchentId;
    }

    public String getEssCheckOutCommentTitle() {
        return essCheckOutCommentTitle;
    }

    public void setStripePk(String stripePk) {
        this.stripePk = stripePk;
    }

    /**
     * Returns essCurrencySymbol. getCurrency, further down, returns essCurrency.
     */
    public String getCurrencySymbol() {
        return essCurrencySymbol;
    }

    public String getEssTax() {
        return essTax;
    }

    public long getId() {
        return id;
    }

    /**
     * Backed by is_admin, which starts false. The cursor stores it as 1 or 0 under the admin
     * property in its last collect call.
     */
    public boolean isAdminMode() {
        return is_admin;
    }

    /**
     * String fields from here that have no initializer start as null. For each one,
     * BBBizObjectCursor.put passes a property id of 0 when the value is null, so that field is not
     * written on that put. An empty string, by contrast, is written.
     */
    private String bizZoozUniqueId;
    private String bizid;
    private String bizIcon;
    private String bizLogo;
    private String bizShortName;
    private String bizThemeId;
    private String bizLang;
    private String bizPrivacyUrl;
    /**
     * bizTermsUrl and bizStripeAccount start as "", so the cursor writes them unless a setter has
     * stored null.
     */
    private String bizTermsUrl = "";
    private String bizApkUpdateType;
    private String bizApkUpdateLocation;
    private String bizApkUpdateUrl;
    private String bizOfficeTele;
    private String bizMobileTele;
    private String bizAddrStreet;
    private String bizAddrNo;
    private String bizAddrTown;
    private String bizState;
    private String bizAddrCountry;
    private String bizStripeAccount = "";
    private String bizLayout;
    private String bizMainMenuViewType;
    /**
     * Boolean flags start false and are saved as 1 or 0 in the number slots of the cursor's two
     * collect313311 calls.
     */
    private boolean bizLogoNoShadow;
    private boolean bizX;
    private boolean isActive;
    private boolean hasGooglePlay;
    private boolean bizHasHash;
    private boolean bizHasGeoPush;
    private boolean requireShipping;
    private boolean acceptCash;
    private boolean acceptPayments;
    private boolean essIncludeTax;
    private boolean is_admin = false;

    public String getOwnerZoozMerchentId() {
        return ownerZoozMerchentId;
    }

    public String getPaymentOptionsJsonArray() {
        return paymentOptionsJsonArray;
    }

    /**
     * Kept as one string. Nothing in this class parses it, and the cursor stores it as is.
     */
    private String paymentOptionsJsonArray;

    public ToMany<BizPersonalZoneObject> getPersonalZoneItems() {
        return pzArray;
    }

    private String stripePk;

    public String getStripePk() {
        return stripePk;
    }

    /**
     * Each ToMany is created with this object as owner and a relation descriptor from
     * BBBizObjectInfo, so these getters do not return null. BBBizObjectCursor.put saves changes to
     * a list through checkApplyToManyToDb, and only after the owner's id is known.
     */
    private ToMany<OneButtonConfigurationData> engagementData = new ToMany<>(this, BBBizObjectInfo.buttonConfigRelation);

    private ToMany<BizNavigationObject> bizNavigationObjects = new ToMany<>(this, BBBizObjectInfo.navigationRelation);

    private ToMany<BBUtilsObject> tabbar = new ToMany<>(this, BBBizObjectInfo.utilsRelation);

    private ToMany<BizRegistrationFieldsData> bizFields = new ToMany<>(this, BBBizObjectInfo.registrationFieldsRelation);

    private ToMany<BizModStructData> bizModulesStruct = new ToMany<>(this, BBBizObjectInfo.modStructRelation);

    private ToMany<PTBizModData> bizModules = new ToMany<>(this, BBBizObjectInfo.modDataRelation);

    /**
     * Exposed through getPersonalZoneItems, which BBBizObjectCursor.put applies first among the to-many
     * relations.
     */
    private ToMany<BizPersonalZoneObject> pzArray = new ToMany<>(this, BBBizObjectInfo.personalZoneRelation);

    /**
     * The to-one theme link. Before writing anything else, put saves a new or changed theme
     * target. It then stores getTargetId() under themeObjectIdProperty.
     */
    private ToOne<PTBizThemeObject> themeObject = new ToOne<>(this, BBBizObjectInfo.themeRelation);

    public ToOne<PTBizThemeObject> getThemeObject() {
        return themeObject;
    }

    public boolean isAcceptCash() {
        return acceptCash;
    }

    /**
     * Returns acceptPayments. The cursor saves the accept-payments flag from this method.
     */
    public boolean hasMerchant() {
        return acceptPayments;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isBizHasGeoPush() {
        return bizHasGeoPush;
    }

    public boolean isBizHasHash() {
        return bizHasHash;
    }

    public ToMany<OneButtonConfigurationData> getEngagementData() {
        return engagementData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isBizLogoNoShadow() {
        return bizLogoNoShadow;
    }

    public String getBizAddrNo() {
        return bizAddrNo;
    }

    public boolean isBizX() {
        return bizX;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isEssIncludeTax() {
        return essIncludeTax;
    }

    public ToMany<BBUtilsObject> getTabbar() {
        return tabbar;
    }

    public String getBizAddrTown() {
        return bizAddrTown;
    }

    public boolean isHasGooglePlay() {
        return hasGooglePlay;
    }

    public String getBizApkUpdateLocation() {
        return bizApkUpdateLocation;
    }

    public boolean isRequireShipping() {
        return requireShipping;
    }

    public void setBizLogoNoShadow(boolean bizLogoNoShadow) {
        this.bizLogoNoShadow = bizLogoNoShadow;
    }

    public void setBizX(boolean bizX) {
        this.bizX = bizX;
    }

    public String getBizEmail() {
        return bizEmail;
    }

    public void setHasGooglePlay(boolean hasGooglePlay) {
        this.hasGooglePlay = hasGooglePlay;
    }

    public void setBizIcon(String bizIcon) {
        this.bizIcon = bizIcon;
    }

    public String getBizIcon() {
        return bizIcon;
    }

    public String getBizLang() {
        return bizLang;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    /**
     * Returns bizLogo, which setBizLogo sets. The cursor stores the logo property from here.
     */
    public String getLogoUrl() {
        return bizLogo;
    }

    public void setBizMobileTele(String bizMobileTele) {
        this.bizMobileTele = bizMobileTele;
    }

    public void setBizOfficeTele(String bizOfficeTele) {
        this.bizOfficeTele = bizOfficeTele;
    }

    public void setBizPrivacyUrl(String bizPrivacyUrl) {
        this.bizPrivacyUrl = bizPrivacyUrl;
    }

    public void setBizShortName(String bizShortName) {
        this.bizShortName = bizShortName;
    }

    public void setBizState(String bizState) {
        this.bizState = bizState;
    }

    public String getBizOfficeTele() {
        return bizOfficeTele;
    }

    public void setBizTermsUrl(String bizTermsUrl) {
        this.bizTermsUrl = bizTermsUrl;
    }

    /**
     * Returns bizShortName, which is stored under bizShortNameProperty through this getter.
     */
    public String getBizName() {
        return bizShortName;
    }


    public String getBizTermsUrl() {
        return bizTermsUrl;
    }

    public String getBizThemeId() {
        return bizThemeId;
    }
    /**
     * The calendar defaults start as "-1", not null, so the cursor writes them unless a setter
     * stores null.
     */
    private String biz_cal_def_meeting = "-1";
    private String biz_cal_def_employee = "-1";

    private String biz_membership_mode;

    public void setBizCalDefMeeting(String biz_cal_def_meeting) {
        this.biz_cal_def_meeting = biz_cal_def_meeting;
    }

    public void setBizMembershipMode(String biz_membership_mode) {
        this.biz_membership_mode = biz_membership_mode;
    }

    public void setBizMenuHeader(String biz_menu_header) {
        this.biz_menu_header = biz_menu_header;
    }

    public String getBizCalDefEmployee() {
        return biz_cal_def_employee;
    }

    public String getBizCalDefMeeting() {
        return biz_cal_def_meeting;
    }

    public String getBizMembershipMode() {
        return biz_membership_mode;
    }

    public String getBizMenuHeader() {
        return biz_menu_header;
    }

    private String biz_menu_header;


    private String bizEmail;
    private String essCurrency;

    public void setEssTax(String essTax) {
        this.essTax = essTax;
    }

    /**
     * Declared together. The cursor writes essCurrencySymbol and essTax in the same batch of four
     * strings, via getCurrencySymbol and getEssTax.
     */
    private String essCurrencySymbol, essTax;

    public void setPaymentOptionsJsonArray(String paymentOptionsJsonArray) {
        this.paymentOptionsJsonArray = paymentOptionsJsonArray;
    }


    /**
     * These two go to different batches in the cursor. ownerZoozMerchentId goes with the other
     * zooz strings; essCheckOutCommentTitle goes with the currency symbol and tax.
     */
    private String ownerZoozMerchentId, essCheckOutCommentTitle;

    public String getCurrency() {
        return essCurrency;
    }

    public String getBizAddrCountry() {
        return bizAddrCountry;
    }

    public void setBizAddrNo(String bizAddrNo) {
        this.bizAddrNo = bizAddrNo;
    }

    public String getBizAddrStreet() {
        return bizAddrStreet;
    }

    public void setBizAddrTown(String bizAddrTown) {
        this.bizAddrTown = bizAddrTown;
    }

    public void setBizApkUpdateLocation(String bizApkUpdateLocation) {
        this.bizApkUpdateLocation = bizApkUpdateLocation;
    }

    public String getBizApkUpdateType() {
        return bizApkUpdateType;
    }

    public String getBizApkUpdateUrl() {
        return bizApkUpdateUrl;
    }

    public void setBizEmail(String bizEmail) {
        this.bizEmail = bizEmail;
    }

    public ToMany<BizRegistrationFieldsData> getBizFields() {
        return bizFields;
    }

    public void setRequireShipping(boolean requireShipping) {
        this.requireShipping = requireShipping;
    }

    public void setBizLang(String bizLang) {
        this.bizLang = bizLang;
    }

    public void setBizLayout(String bizLayout) {
        this.bizLayout = bizLayout;
    }

    public String getBizLayout() {
        return bizLayout;
    }

    public void setBizMainMenuViewType(String bizMainMenuViewType) {
        this.bizMainMenuViewType = bizMainMenuViewType;
    }

    public String getBizMainMenuViewType() {
        return bizMainMenuViewType;
    }

    public String getBizMobileTele() {
        return bizMobileTele;
    }

    public ToMany<PTBizModData> getBizModules() {
        return bizModules;
    }

    public ToMany<BizModStructData> getBizModulesStruct() {
        return bizModulesStruct;
    }

    public ToMany<BizNavigationObject> getBizNavigationObjects() {
        return bizNavigationObjects;
    }

    public void setBizStripeAccount(String bizStripeAccount) {
        this.bizStripeAccount = bizStripeAccount;
    }

    public String getBizPrivacyUrl() {
        return bizPrivacyUrl;
    }

    public void setBizThemeId(String bizThemeId) {
        this.bizThemeId = bizThemeId;
    }

    public String getBizState() {
        return bizState;
    }

    public String getBizStripeAccount() {
        return bizStripeAccount;
    }

    public void setBizCalDefEmployee(String biz_cal_def_employee) {
        this.biz_cal_def_employee = biz_cal_def_employee;
    }

    public void setBizAddrCountry(String bizAddrCountry) {
        this.bizAddrCountry = bizAddrCountry;
    }

    public void setAcceptPayments(boolean acceptPayments) {
        this.acceptPayments = acceptPayments;
    }

    public void setBizAddrStreet(String bizAddrStreet) {
        this.bizAddrStreet = bizAddrStreet;
    }

    public void setBizHasGeoPush(boolean bizHasGeoPush) {
        this.bizHasGeoPush = bizHasGeoPush;
    }

    public void setBizHasHash(boolean bizHasHash) {
        this.bizHasHash = bizHasHash;
    }

    public void setBizApkUpdateType(String bizApkUpdateType) {
        this.bizApkUpdateType = bizApkUpdateType;
    }

    public void setBizApkUpdateUrl(String bizApkUpdateUrl) {
        this.bizApkUpdateUrl = bizApkUpdateUrl;
    }

    public void setEssIncludeTax(boolean essIncludeTax) {
        this.essIncludeTax = essIncludeTax;
    }

    public void setBizFullAddress(String bizFullAddress) {
        this.bizFullAddress = bizFullAddress;
    }

    /**
     * Returns bizFullAddress. It starts as "", so the cursor writes it even when setBizFullAddress
     * was never called.
     */
    public String getAddress() {
        return bizFullAddress;
    }

    private String bizFullAddress = "";

    /**
     * Sets is_admin, which isAdminMode reads back.
     */
    public void setAdmin(boolean admin) {
        is_admin = admin;
    }

    public void setAcceptCash(boolean acceptCash) {
        this.acceptCash = acceptCash;
    }


    /**
     * The business sub-category (biz_sub_category_id) and key (biz_key) as BizLoader.applyBizJson
     * reads them. Not stored: they are filled on every online start, and a business read from the
     * store offline has "".
     */
    private transient String categoryId = "";
    private transient String bizKey = "";

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setBizKey(String bizKey) {
        this.bizKey = bizKey;
    }

    public String getBizKey() {
        return bizKey;
    }

    /**
     * Drops the loaded to-many lists, so their next access reads them again from the store.
     */
    public void refreshData() {
        // Only the seven to-many lists are reset; themeObject is left as is.
        engagementData.reset();
        bizNavigationObjects.reset();
        tabbar.reset();
        bizFields.reset();
        bizModulesStruct.reset();
        bizModules.reset();
        pzArray.reset();
    }

    /**
     * Transient, so it is not a stored property. It is package-private so that
     * BBBizObjectCursor.attachBoxStore can set it after each put. ObjectBox relations use it to
     * reach the store when their lists are read.
     */
    transient BoxStore __boxStore;
}
