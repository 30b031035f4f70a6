/*
 * Describes the BBBizObject entity to ObjectBox: fifty stored properties, one to-one link to a
 * theme and seven to-many lists, plus the cursor factory and id getter the store uses to read and
 * write rows. The single static instance entityInfo is what each Property and RelationInfo points
 * back to. The overridden getters hand out the same static objects on every call, so nothing here
 * holds per-call state. Java sets static fields up in the order they are written, which is why
 * entityInfo comes before every field that refers to it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/** ObjectBox entity info for {@link BBBizObject}: its properties and relations. */
public final class BBBizObjectInfo implements EntityInfo<BBBizObject> {

    /**
     * Returned by getEntityClass() so the store can match this description to the BBBizObject
     * class.
     */
    public static final Class<BBBizObject> entityClass = BBBizObject.class;

    /**
     * Handed to ObjectBox through getCursorFactory(); the nested Factory of BBBizObjectCursor
     * creates the cursors that read and write BBBizObject rows.
     */
    public static final CursorFactory<BBBizObject> cursorFactory = new BBBizObjectCursor.Factory();
    /**
     * Package-private shared instance of the nested id getter at the bottom of the class, returned
     * by getIdGetter().
     */
    static final BBBizObjectIdGetter idGetter = new  BBBizObjectIdGetter();
    
    /**
     * Must stay above the Property and RelationInfo fields because static initializers run top to
     * bottom; if this line moved below them, each of them would be built with a null entity
     * reference.
     */
    public static final BBBizObjectInfo entityInfo = new BBBizObjectInfo();

    /**
     * In each Property the first number is the position, equal to the index in allProperties, and
     * the second is the id in the stored model; here true marks the primary key and "id" is its
     * database name.
     */
    public static final Property<BBBizObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    /**
     * The string is the name ObjectBox stores, not the Java field name: this one is "bizid" in
     * lower case, while the field is bizIdProperty.
     */
    public static final Property<BBBizObject> bizIdProperty = new Property<>(entityInfo, 1, 2, String.class, "bizid");
    public static final Property<BBBizObject> bizIconProperty = new Property<>(entityInfo, 2, 3, String.class, "bizIcon");
    public static final Property<BBBizObject> bizXProperty = new Property<>(entityInfo, 3, 4, boolean.class, "bizX");
    public static final Property<BBBizObject> bizLogoProperty = new Property<>(entityInfo, 4, 5, String.class, "bizLogo");
    public static final Property<BBBizObject> bizLogoNoShadowProperty = new Property<>(entityInfo, 5, 6, boolean.class, "bizLogoNoShadow");
    public static final Property<BBBizObject> bizShortNameProperty = new Property<>(entityInfo, 6, 7, String.class, "bizShortName");
    public static final Property<BBBizObject> bizThemeIdProperty = new Property<>(entityInfo, 7, 8, String.class, "bizThemeId");
    public static final Property<BBBizObject> isActiveProperty = new Property<>(entityInfo, 8, 9, boolean.class, "isActive");
    public static final Property<BBBizObject> bizLangProperty = new Property<>(entityInfo, 9, 10, String.class, "bizLang");
    /**
     * Ids do not follow positions: bizPrivacyUrl sits at position 10 but carries id 41, while
     * position 11 (stripePk) returns to id 12, so neither number can be worked out from the other.
     */
    public static final Property<BBBizObject> bizPrivacyUrlProperty = new Property<>(entityInfo, 10, 41, String.class, "bizPrivacyUrl");
    public static final Property<BBBizObject> stripePkProperty = new Property<>(entityInfo, 11, 12, String.class, "stripePk");
    public static final Property<BBBizObject> bizApkUpdateTypeProperty = new Property<>(entityInfo, 12, 13, String.class, "bizApkUpdateType");
    public static final Property<BBBizObject> hasGooglePlayProperty = new Property<>(entityInfo, 13, 14, boolean.class, "hasGooglePlay");
    public static final Property<BBBizObject> bizApkUpdateLocationProperty = new Property<>(entityInfo, 14, 15, String.class, "bizApkUpdateLocation");
    public static final Property<BBBizObject> bizApkUpdateUrlProperty = new Property<>(entityInfo, 15, 16, String.class, "bizApkUpdateUrl");
    public static final Property<BBBizObject> bizHasHashProperty = new Property<>(entityInfo, 16, 17, boolean.class, "bizHasHash");
    public static final Property<BBBizObject> bizOfficeTeleProperty = new Property<>(entityInfo, 17, 18, String.class, "bizOfficeTele");
    public static final Property<BBBizObject> bizMobileTeleProperty = new Property<>(entityInfo, 18, 19, String.class, "bizMobileTele");
    public static final Property<BBBizObject> bizEmailProperty = new Property<>(entityInfo, 19, 20, String.class, "bizEmail");
    public static final Property<BBBizObject> bizAddrStreetProperty = new Property<>(entityInfo, 20, 21, String.class, "bizAddrStreet");
    public static final Property<BBBizObject> bizAddrNoProperty = new Property<>(entityInfo, 21, 22, String.class, "bizAddrNo");
    /**
     * Positions 22 to 24 (town, state, country) carry ids 53 to 55, out of step with their
     * neighbours, which have ids 22 and 26.
     */
    public static final Property<BBBizObject> bizAddrTownProperty = new Property<>(entityInfo, 22, 53, String.class, "bizAddrTown");
    public static final Property<BBBizObject> bizStateProperty = new Property<>(entityInfo, 23, 54, String.class, "bizState");
    public static final Property<BBBizObject> bizAddrCountryProperty = new Property<>(entityInfo, 24, 55, String.class, "bizAddrCountry");
    public static final Property<BBBizObject> bizLayoutProperty = new Property<>(entityInfo, 25, 26, String.class, "bizLayout");
    public static final Property<BBBizObject> bizZoozAppKeyProperty = new Property<>(entityInfo, 26, 27, String.class, "bizZoozAppKey");
    public static final Property<BBBizObject> bizZoozUniqueIdProperty = new Property<>(entityInfo, 27, 28, String.class, "bizZoozUniqueId");
    public static final Property<BBBizObject> bizHasGeoPushProperty = new Property<>(entityInfo, 28, 29, boolean.class, "bizHasGeoPush");
    public static final Property<BBBizObject> ownerZoozMerchentIdProperty = new Property<>(entityInfo, 29, 30, String.class, "ownerZoozMerchentId");
    public static final Property<BBBizObject> essCurrencyProperty = new Property<>(entityInfo, 30, 31, String.class, "essCurrency");
    public static final Property<BBBizObject> essCurrencySymbolProperty = new Property<>(entityInfo, 31, 32, String.class, "essCurrencySymbol");
    public static final Property<BBBizObject> essTaxProperty = new Property<>(entityInfo, 32, 33, String.class, "essTax");
    public static final Property<BBBizObject> essCheckOutCommentTitleProperty = new Property<>(entityInfo, 33, 34, String.class, "essCheckOutCommentTitle");
    public static final Property<BBBizObject> essIncludeTaxProperty = new Property<>(entityInfo, 34, 35, boolean.class, "essIncludeTax");
    public static final Property<BBBizObject> requireShippingProperty = new Property<>(entityInfo, 35, 36, boolean.class, "requireShipping");
    public static final Property<BBBizObject> acceptCashProperty = new Property<>(entityInfo, 36, 37, boolean.class, "acceptCash");
    public static final Property<BBBizObject> acceptPaymentsProperty = new Property<>(entityInfo, 37, 38, boolean.class, "acceptPayments");
    public static final Property<BBBizObject> bizMainMenuViewTypeProperty = new Property<>(entityInfo, 38, 39, String.class, "bizMainMenuViewType");
    public static final Property<BBBizObject> bizWelcomGrantProperty = new Property<>(entityInfo, 39, 42, String.class, "bizWelcomGrant");
    public static final Property<BBBizObject> bizTermsUrlProperty = new Property<>(entityInfo, 40, 43, String.class, "bizTermsUrl");
    public static final Property<BBBizObject> bizStripeAccountProperty = new Property<>(entityInfo, 41, 44, String.class, "bizStripeAccount");
    /**
     * Holds a JSON array as text; BizDataUtils.getPaymentOptions() parses it on each call and
     * returns null when the text is not valid JSON.
     */
    public static final Property<BBBizObject> paymentOptionsJsonArrayProperty = new Property<>(entityInfo, 42, 56, String.class, "paymentOptionsJsonArray");
    /**
     * The stored name is is_admin, not isAdmin; from here on several stored names use underscores
     * while the Java fields stay in camel case.
     */
    public static final Property<BBBizObject> isAdminProperty = new Property<>(entityInfo, 43, 45, boolean.class, "is_admin");
    public static final Property<BBBizObject> bizMenuHeaderProperty = new Property<>(entityInfo, 44, 46, String.class, "biz_menu_header");
    public static final Property<BBBizObject> bizCalDefEmployeeProperty = new Property<>(entityInfo, 45, 47, String.class, "biz_cal_def_employee");
    public static final Property<BBBizObject> bizCalDefMeetingProperty = new Property<>(entityInfo, 46, 48, String.class, "biz_cal_def_meeting");
    public static final Property<BBBizObject> bizFullAddressProperty = new Property<>(entityInfo, 47, 49, String.class, "bizFullAddress");
    public static final Property<BBBizObject> bizMembershipModeProperty = new Property<>(entityInfo, 48, 57, String.class, "biz_membership_mode");
    /**
     * Holds the target id for themeRelation, so the to-one link to PTBizThemeObject is stored as
     * this long; it is the last entry, at position 49.
     */
    public static final Property<BBBizObject> themeObjectIdProperty = new Property<>(entityInfo, 49, 40,
            long.class, "themeObjectId", true);

    /**
     * Lists every property in position order; the unchecked cast is needed because Java cannot
     * create a generic array of Property<BBBizObject> directly.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBBizObject>[] allProperties = new Property[]{
            idProperty,
            bizIdProperty,
            bizIconProperty,
            bizXProperty,
            bizLogoProperty,
            bizLogoNoShadowProperty,
            bizShortNameProperty,
            bizThemeIdProperty,
            isActiveProperty,
            bizLangProperty,
            bizPrivacyUrlProperty,
            stripePkProperty,
            bizApkUpdateTypeProperty,
            hasGooglePlayProperty,
            bizApkUpdateLocationProperty,
            bizApkUpdateUrlProperty,
            bizHasHashProperty,
            bizOfficeTeleProperty,
            bizMobileTeleProperty,
            bizEmailProperty,
            bizAddrStreetProperty,
            bizAddrNoProperty,
            bizAddrTownProperty,
            bizStateProperty,
            bizAddrCountryProperty,
            bizLayoutProperty,
            bizZoozAppKeyProperty,
            bizZoozUniqueIdProperty,
            bizHasGeoPushProperty,
            ownerZoozMerchentIdProperty,
            essCurrencyProperty,
            essCurrencySymbolProperty,
            essTaxProperty,
            essCheckOutCommentTitleProperty,
            essIncludeTaxProperty,
            requireShippingProperty,
            acceptCashProperty,
            acceptPaymentsProperty,
            bizMainMenuViewTypeProperty,
            bizWelcomGrantProperty,
            bizTermsUrlProperty,
            bizStripeAccountProperty,
            paymentOptionsJsonArrayProperty,
            isAdminProperty,
            bizMenuHeaderProperty,
            bizCalDefEmployeeProperty,
            bizCalDefMeetingProperty,
            bizFullAddressProperty,
            bizMembershipModeProperty,
            themeObjectIdProperty
    };

    /**
     * Returns the shared static array itself rather than a copy, so a caller that writes into it
     * changes what every later caller sees.
     */
    @Override
    public Property<BBBizObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * To-one relation: themeObjectIdProperty carries the target id and the getter returns the
     * entity's ToOne<PTBizThemeObject>, through which ObjectBox resolves and saves the linked
     * theme.
     */
    public static final RelationInfo<BBBizObject, PTBizThemeObject> themeRelation = new RelationInfo<>(entityInfo, PTBizThemeObjectInfo.entityInfo,
            themeObjectIdProperty, new ToOneGetter<BBBizObject>() {
        @Override
        public ToOne<PTBizThemeObject> getToOne(BBBizObject entity) {
            return entity.getThemeObject();
        }
    });

    /**
     * To-many relation read through getPersonalZoneItems(); the trailing number identifies the
     * relation, and the seven to-many relations in this class use the distinct numbers 5 to 11.
     */
    public static final RelationInfo<BBBizObject, BizPersonalZoneObject> personalZoneRelation = new
            RelationInfo<>(entityInfo, BizPersonalZoneObjectInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<BizPersonalZoneObject> getToMany(BBBizObject entity) {
            return entity.getPersonalZoneItems();
        }
    }, 5);

    /**
     * The target is given by the entityInfo on PTBizModDataInfo, and the list comes from
     * getBizModules().
     */
    public static final RelationInfo<BBBizObject, PTBizModData> modDataRelation = new
            RelationInfo<>(entityInfo, PTBizModDataInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<PTBizModData> getToMany(BBBizObject entity) {
            return entity.getBizModules();
        }
    }, 6);

    /**
     * Same pattern as modDataRelation, for the list returned by getBizModulesStruct(), with
     * relation number 7.
     */
    public static final RelationInfo<BBBizObject, BizModStructData> modStructRelation = new
            RelationInfo<>(entityInfo, BizModStructDataInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<BizModStructData> getToMany(BBBizObject entity) {
            return entity.getBizModulesStruct();
        }
    }, 7);

    /**
     * The target is given by the entityInfo on BizRegistrationFieldsDataInfo, and the list comes from
     * getBizFields().
     */
    public static final RelationInfo<BBBizObject, BizRegistrationFieldsData> registrationFieldsRelation = new
            RelationInfo<>(entityInfo, BizRegistrationFieldsDataInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<BizRegistrationFieldsData> getToMany(BBBizObject entity) {
            return entity.getBizFields();
        }
    }, 8);

    /**
     * The utilities list comes from getTabbar(), the same list that BizDataUtils scans by util id.
     */
    public static final RelationInfo<BBBizObject, BBUtilsObject> utilsRelation = new
            RelationInfo<>(entityInfo, BBUtilsObjectInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<BBUtilsObject> getToMany(BBBizObject entity) {
            return entity.getTabbar();
        }
    }, 9);

    public static final RelationInfo<BBBizObject, BizNavigationObject> navigationRelation = new
            RelationInfo<>(entityInfo, BizNavigationObjectInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<BizNavigationObject> getToMany(BBBizObject entity) {
            return entity.getBizNavigationObjects();
        }
    }, 10);

    /**
     * Last relation, number 11; its list comes from getEngagementData() and holds
     * OneButtonConfigurationData items.
     */
    public static final RelationInfo<BBBizObject, OneButtonConfigurationData> buttonConfigRelation = new
            RelationInfo<>(entityInfo, OneButtonConfigurationDataInfo.entityInfo,
            new ToManyGetter<BBBizObject>() {
        @Override
        public List<OneButtonConfigurationData> getToMany(BBBizObject entity) {
            return entity.getEngagementData();
        }
    }, 11);



    @Override
    public Class<BBBizObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<BBBizObject> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getEntityName() {
        // getEntityName() and getDbName() both return the literal BBBizObject, so renaming the
        // Java class leaves the stored name unchanged unless these strings change too.
        return "BBBizObject";
    }

    @Override
    public String getDbName() {
        return "BBBizObject";
    }

    @Override
    public Property<BBBizObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<BBBizObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Constant entity id in the stored model, separate from the property ids and relation
        // numbers declared above.
        return 18;
    }

    /**
     * Reads the primary key straight from the entity through getId(); ObjectBox calls it whenever
     * it needs an entity's id.
     */
    static final class  BBBizObjectIdGetter implements IdGetter<BBBizObject> {
        @Override
        public long getId(BBBizObject object) {
            return object.getId();
        }
    }

}
