/*
 * Writes BBBizObject instances into an ObjectBox store. Property ids are read once from
 * BBBizObjectInfo into static fields. put first saves the theme target if needed, then sends the
 * entity's strings to native code in batches of four with collect400000. It then sends the
 * membership mode, the theme target id and the flags with two collect313311 calls, and takes the
 * record id from the last call. Only after that id is written back to the entity are the to-many
 * lists applied, because their links need the owner's id. Factory creates a cursor for a given
 * transaction.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class BBBizObjectCursor extends Cursor<BBBizObject> {
    /**
     * Creates a cursor for this entity in a given transaction. fist is the native cursor handle
     * and is passed on unchanged.
     */
    static final class Factory implements CursorFactory<BBBizObject> {
        @Override
        public Cursor<BBBizObject> createCursor(Transaction transaction, long fist, BoxStore boxStoreForEntities) {
            return new BBBizObjectCursor(transaction, fist, boxStoreForEntities);
        }
    }

    /**
     * Reads the id of an entity; getId delegates to it.
     */
    private static final BBBizObjectInfo.BBBizObjectIdGetter idProperty = BBBizObjectInfo.idGetter;
    /**
     * Each static int below is the numeric property id of one field, copied once at class load.
     * put passes it next to the value, or passes 0 in its place when a string is null. An id of 0
     * makes the native call skip that slot.
     */
    private static final int bizidProperty = BBBizObjectInfo.bizIdProperty.id;
    private static final int bizIconProperty = BBBizObjectInfo.bizIconProperty.id;
    private static final int bizXProperty = BBBizObjectInfo.bizXProperty.id;
    private static final int bizLogoProperty = BBBizObjectInfo.bizLogoProperty.id;
    private static final int bizLogoNoShadowProperty = BBBizObjectInfo.bizLogoNoShadowProperty.id;
    private static final int bizShortNameProperty = BBBizObjectInfo.bizShortNameProperty.id;
    private static final int bizThemeIdProperty = BBBizObjectInfo.bizThemeIdProperty.id;
    private static final int activeProperty = BBBizObjectInfo.isActiveProperty.id;
    private static final int bizLangProperty = BBBizObjectInfo.bizLangProperty.id;
    private static final int bizPrivacyUrlProperty = BBBizObjectInfo.bizPrivacyUrlProperty.id;
    private static final int stripePkProperty = BBBizObjectInfo.stripePkProperty.id;
    private static final int apkUpdateTypeProperty = BBBizObjectInfo.bizApkUpdateTypeProperty.id;
    private static final int hasGooglePlayProperty = BBBizObjectInfo.hasGooglePlayProperty.id;
    private static final int apkUpdateLocationProperty = BBBizObjectInfo.bizApkUpdateLocationProperty.id;
    private static final int apkUpdateUrlProperty = BBBizObjectInfo.bizApkUpdateUrlProperty.id;
    private static final int bizHasHashProperty = BBBizObjectInfo.bizHasHashProperty.id;
    private static final int officeTeleProperty = BBBizObjectInfo.bizOfficeTeleProperty.id;
    private static final int mobileTeleProperty = BBBizObjectInfo.bizMobileTeleProperty.id;
    private static final int emailProperty = BBBizObjectInfo.bizEmailProperty.id;
    private static final int addrStreetProperty = BBBizObjectInfo.bizAddrStreetProperty.id;
    private static final int addrNoProperty = BBBizObjectInfo.bizAddrNoProperty.id;
    private static final int addrTownProperty = BBBizObjectInfo.bizAddrTownProperty.id;
    private static final int stateProperty = BBBizObjectInfo.bizStateProperty.id;
    private static final int addrCountryProperty = BBBizObjectInfo.bizAddrCountryProperty.id;
    private static final int layoutProperty = BBBizObjectInfo.bizLayoutProperty.id;
    private static final int zoozAppKeyProperty = BBBizObjectInfo.bizZoozAppKeyProperty.id;
    private static final int zoozUniqueIdProperty = BBBizObjectInfo.bizZoozUniqueIdProperty.id;
    private static final int bizHasGeoPushProperty = BBBizObjectInfo.bizHasGeoPushProperty.id;
    private static final int ownerZoozMerchentIdProperty = BBBizObjectInfo.ownerZoozMerchentIdProperty.id;
    private static final int essCurrencyProperty = BBBizObjectInfo.essCurrencyProperty.id;
    private static final int essCurrencySymbolProperty = BBBizObjectInfo.essCurrencySymbolProperty.id;
    private static final int essTaxProperty = BBBizObjectInfo.essTaxProperty.id;
    private static final int checkOutCommentTitleProperty = BBBizObjectInfo.essCheckOutCommentTitleProperty.id;
    private static final int essIncludeTaxProperty = BBBizObjectInfo.essIncludeTaxProperty.id;
    private static final int requireShippingProperty = BBBizObjectInfo.requireShippingProperty.id;
    private static final int acceptCashProperty = BBBizObjectInfo.acceptCashProperty.id;
    private static final int acceptPaymentsProperty = BBBizObjectInfo.acceptPaymentsProperty.id;
    private static final int mainMenuViewTypeProperty = BBBizObjectInfo.bizMainMenuViewTypeProperty.id;
    private static final int welcomGrantProperty = BBBizObjectInfo.bizWelcomGrantProperty.id;
    private static final int termsUrlProperty = BBBizObjectInfo.bizTermsUrlProperty.id;
    private static final int stripeAccountProperty = BBBizObjectInfo.bizStripeAccountProperty.id;
    private static final int paymentOptionsProperty = BBBizObjectInfo.paymentOptionsJsonArrayProperty.id;
    private static final int isAdminProperty = BBBizObjectInfo.isAdminProperty.id;
    private static final int menuHeaderProperty = BBBizObjectInfo.bizMenuHeaderProperty.id;
    private static final int calDefEmployeeProperty = BBBizObjectInfo.bizCalDefEmployeeProperty.id;
    private static final int calDefMeetingProperty = BBBizObjectInfo.bizCalDefMeetingProperty.id;
    private static final int fullAddressProperty = BBBizObjectInfo.bizFullAddressProperty.id;
    private static final int membershipModeProperty = BBBizObjectInfo.bizMembershipModeProperty.id;
    private static final int themeObjectIdProperty = BBBizObjectInfo.themeObjectIdProperty.id;

    /**
     * Passes BBBizObjectInfo.entityInfo so the base Cursor knows this entity's type. boxStore
     * becomes boxStoreForEntities, the value attachBoxStore hands to each saved entity.
     */
    public BBBizObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBBizObjectInfo.entityInfo, boxStore);
    }

    /**
     * Gives the saved entity the store reference its relations need, through the package-private
     * __boxStore field.
     */
    private void attachBoxStore(BBBizObject bizObject) {
        bizObject.__boxStore = this.boxStoreForEntities;
    }
    @Override
    public final long getId(BBBizObject object) {
        return idProperty.getId(object);
    }

    @Override
    public final long put(BBBizObject entity) {
        // The theme target must be saved first. If the ToOne holds a new or changed target, that
        // target is put with a PTBizThemeObject cursor in the same transaction, so getTargetId()
        // returns a real id when the link is written below. The finally closes that helper cursor
        // even if the put throws.
        ToOne<PTBizThemeObject> themeObjectToOne = entity.getThemeObject();
        if (themeObjectToOne != null && themeObjectToOne.internalRequiresPutTarget()) {
            Cursor<PTBizThemeObject> cursorRelEntity = this.getRelationTargetCursor(PTBizThemeObject.class);
            try {
                themeObjectToOne.internalPutTarget(cursorRelEntity);
            } finally {
                cursorRelEntity.close();
            }
        }

        // Locals for the string values. Each is paired with an int that holds its property id, or
        // 0 when the value is null.
        String _vXX;
        String _vXX1;
        String _vXX2;
        String _vXX3;
        String _vZy;
        String _vZY;
        String _vY;
        String _vY1;
        String _vY2;
        String _vY3;
        String _vY4;
        String _vZZ;
        String _vZZ1;
        String _vZZ2;
        String _vYy;
        String _vYy1;
        String _vYy2;
        String _vyY;
        String _vyY1;
        String _vyY2;
        String _vyY3;
        String _vYZ;
        String _vYZ1;
        String _vYZ2;

        // Example: if getBizIcon() returns null, __id2 is 0. The icon slot of this batch is then
        // skipped, while the id, logo and name are still written.
        _vXX = entity.getBizId();
        int __id1 = _vXX != null ? bizidProperty : 0;
        _vXX1 = entity.getBizIcon();
        int __id2 = _vXX1 != null ? bizIconProperty : 0;
        _vXX2 = entity.getLogoUrl();
        int __id3 = _vXX2 != null ? bizLogoProperty : 0;
        _vXX3 = entity.getBizName();
        int __id4 = _vXX3 != null ? bizShortNameProperty : 0;
        // Flag 1 opens a new put for one object, and key 0 stands in until the completing call.
        // Every later batch passes flag 0 to continue the same put.
        collect400000(this.cursor, 0, 1, __id1, _vXX, __id2, _vXX1, __id3, _vXX2, __id4, _vXX3);

        _vZy = entity.getBizThemeId();
        int __id5 = _vZy != null ? bizThemeIdProperty : 0;
        _vZY = entity.getBizLang();
        int __id6 = _vZY != null ? bizLangProperty : 0;
        _vY = entity.getBizPrivacyUrl();
        int __id7 = _vY != null ? bizPrivacyUrlProperty : 0;
        _vY1 = entity.getStripePk();
        int __id8 = _vY1 != null ? stripePkProperty : 0;
        collect400000(this.cursor, 0, 0, __id5, _vZy, __id6, _vZY, __id7, _vY, __id8, _vY1);

        _vY2 = entity.getBizApkUpdateType();
        int __id9 = _vY2 != null ? apkUpdateTypeProperty : 0;
        _vY3 = entity.getBizApkUpdateLocation();
        int __id10 = _vY3 != null ? apkUpdateLocationProperty : 0;
        _vY4 = entity.getBizApkUpdateUrl();
        int __id11 = _vY4 != null ? apkUpdateUrlProperty : 0;
        _vZZ = entity.getBizOfficeTele();
        int __id12 = _vZZ != null ? officeTeleProperty : 0;
        collect400000(this.cursor, 0, 0, __id9, _vY2, __id10, _vY3, __id11, _vY4, __id12, _vZZ);

        _vZZ1 = entity.getBizMobileTele();
        int __id13 = _vZZ1 != null ? mobileTeleProperty : 0;
        _vZZ2 = entity.getBizEmail();
        int __id14 = _vZZ2 != null ? emailProperty : 0;
        _vYy = entity.getBizAddrStreet();
        int __id15 = _vYy != null ? addrStreetProperty : 0;
        _vYy1 = entity.getBizAddrNo();
        int __id16 = _vYy1 != null ? addrNoProperty : 0;
        collect400000(this.cursor, 0, 0, __id13, _vZZ1, __id14, _vZZ2, __id15, _vYy, __id16, _vYy1);

        _vYy2 = entity.getBizAddrTown();
        int __id17 = _vYy2 != null ? addrTownProperty : 0;
        _vyY = entity.getBizState();
        int __id18 = _vyY != null ? stateProperty : 0;
        _vyY1 = entity.getBizAddrCountry();
        int __id19 = _vyY1 != null ? addrCountryProperty : 0;
        _vyY2 = entity.getBizLayout();
        int __id20 = _vyY2 != null ? layoutProperty : 0;
        collect400000(this.cursor, 0, 0, __id17, _vYy2, __id18, _vyY, __id19, _vyY1, __id20, _vyY2);

        _vyY3 = entity.getBizZoozAppKey();
        int __id21 = _vyY3 != null ? zoozAppKeyProperty : 0;
        _vYZ = entity.getBizZoozUniqueId();
        int __id22 = _vYZ != null ? zoozUniqueIdProperty : 0;
        _vYZ1 = entity.getOwnerZoozMerchentId();
        int __id23 = _vYZ1 != null ? ownerZoozMerchentIdProperty : 0;
        _vYZ2 = entity.getCurrency();
        int __id24 = _vYZ2 != null ? essCurrencyProperty : 0;
        collect400000(this.cursor, 0, 0, __id21, _vyY3, __id22, _vYZ, __id23, _vYZ1, __id24, _vYZ2);
        String _vyyy, _vyyy1, _vyyy2, _vyyy3;
        _vyyy= entity.getCurrencySymbol();
        int __id5263544 = _vyyy!= null ? essCurrencySymbolProperty : 0;
        _vyyy1= entity.getEssTax();
        int __id665477 = _vyyy1!= null ? essTaxProperty : 0;
        _vyyy2= entity.getEssCheckOutCommentTitle();
        int __id5666446 = _vyyy2!= null ? checkOutCommentTitleProperty : 0;
        _vyyy3= entity.getBizMainMenuViewType();
        int __id67355377 = _vyyy3!= null ? mainMenuViewTypeProperty : 0;
        collect400000(this.cursor, 0, 0, __id5263544, _vyyy, __id665477,_vyyy1, __id5666446, _vyyy2, __id67355377, _vyyy3);
        String _vyyyy, _vyyyy1, _vyyyy2, _vyyyy3, _vyyyy4, _vyyyy5, _vyyyy6, _vyyyy7;
        // getPoints returns bizWelcomGrant, which defaults to "0", so this slot is normally
        // filled.
        _vyyyy= entity.getPoints();
        int _vyyyy55 = _vyyyy!= null ? welcomGrantProperty : 0;
        _vyyyy1= entity.getBizTermsUrl();
        int __id30 = _vyyyy1!= null ? termsUrlProperty : 0;
        _vyyyy2= entity.getBizStripeAccount();
        int __id31 = _vyyyy2!= null ? stripeAccountProperty : 0;
        _vyyyy3= entity.getPaymentOptionsJsonArray();
        int __id32 =  _vyyyy3!= null ? paymentOptionsProperty : 0;
        collect400000(this.cursor, 0, 0, _vyyyy55, _vyyyy, __id30, _vyyyy1, __id31, _vyyyy2,__id32, _vyyyy3);

        // The calendar defaults start as "-1" and the full address as "", so those slots are
        // filled unless set to null. The menu header starts null and is skipped until it is set.
        _vyyyy4= entity.getBizMenuHeader();
        int __id6919 = _vyyyy4!= null ? menuHeaderProperty : 0;
        _vyyyy5= entity.getBizCalDefEmployee();
        int _vyyyy36 = _vyyyy5!= null ? calDefEmployeeProperty : 0;
        _vyyyy6= entity.getBizCalDefMeeting();
        int _vyyyy76 = _vyyyy6!= null ? calDefMeetingProperty : 0;
        _vyyyy7= entity.getAddress();
        int __id333 = _vyyyy7!= null ? fullAddressProperty : 0;
        collect400000(this.cursor, 0, 0, __id6919, _vyyyy4, _vyyyy36, _vyyyy5, _vyyyy76, _vyyyy6,__id333, _vyyyy7);

        String _vyyyyg;
        _vyyyyg= entity.getBizMembershipMode();
        int __id6919gg = _vyyyyg!= null ? membershipModeProperty : 0;

        // First numeric call, still with flag 0. One string slot carries the membership mode, and
        // the number slots carry the theme target id and five flags as 1 or 0. Every pair passed
        // as 0, null or 0, 0 is an unused slot.
        collect313311(this.cursor, 0, 0, __id6919gg, _vyyyyg, 0, null, 0, null, 0, null, themeObjectIdProperty, entity.getThemeObject().getTargetId(),
                bizXProperty, entity.isBizX() ? 1 : 0, bizLogoNoShadowProperty, entity.isBizLogoNoShadow() ? 1 : 0, activeProperty,
                entity.isActive() ? 1 : 0, hasGooglePlayProperty, entity.isHasGooglePlay() ? 1 : 0, bizHasHashProperty, entity.isBizHasHash() ? 1 : 0, 0, 0, 0, 0);
        // Completing call. Flag 2 ends the put, and the entity's current id is the key, where 0
        // lets the store assign a new one. The returned value is the record's id; the remaining
        // six flags travel in this call's number slots.
        long _kzZ = collect313311(this.cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, bizHasGeoPushProperty,
                entity.isBizHasGeoPush() ? 1 : 0, essIncludeTaxProperty, entity.isEssIncludeTax() ? 1 : 0, requireShippingProperty, entity.isRequireShipping() ? 1 : 0, acceptCashProperty,
                entity.isAcceptCash() ? 1 : 0, acceptPaymentsProperty, entity.hasMerchant() ? 1 : 0, isAdminProperty, entity.isAdminMode() ? 1 : 0, 0, 0, 0, 0);
        // The id must be written back before the to-many step, which links child rows to this id.
        // It also makes the next put of this object update the same record.
        entity.setId(_kzZ);
        this.attachBoxStore(entity);
        // Each call writes any pending additions and removals in one list. The order of these
        // calls is the order in which the lists are applied within the transaction.
        checkApplyToManyToDb(entity.getPersonalZoneItems(), BizPersonalZoneObject.class);
        checkApplyToManyToDb(entity.getBizModules(), PTBizModData.class);
        checkApplyToManyToDb(entity.getBizModulesStruct(), BizModStructData.class);
        checkApplyToManyToDb(entity.getBizFields(), BizRegistrationFieldsData.class);
        checkApplyToManyToDb(entity.getTabbar(), BBUtilsObject.class);
        checkApplyToManyToDb(entity.getBizNavigationObjects(), BizNavigationObject.class);
        checkApplyToManyToDb(entity.getEngagementData(), OneButtonConfigurationData.class);
        // Returns the same id that was just stored in the entity.
        return _kzZ;
    }
}
