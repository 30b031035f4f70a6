/*
 * Writes a BBCustomerObject to ObjectBox as one put spread over nine native calls. It first puts
 * any related membership, payment source or primary multi-use object that still needs storing, so
 * that their ids exist. Eight four-string calls then carry 32 of the string columns. A closing
 * call carries the last two string columns, the badge JSON, the three relation ids and the entity
 * id. The returned id goes back into boxid, and the cursor attaches its store to the object.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes a BBCustomerObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBCustomerObjectCursor extends Cursor<BBCustomerObject> {

    /**
     * The store calls createCursor with a transaction and a native cursor handle, and each call
     * makes a new cursor bound to them.
     */
    static final class Factory implements CursorFactory<BBCustomerObject> {
        @Override
        public Cursor<BBCustomerObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBCustomerObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Read from CustomerColumns when this class loads, like every property id below.
     */
    private static final CustomerColumns.BBCustomerObjectIdGetter idGetter = CustomerColumns.idGetter;

    /**
     * One instance per cursor, used only to turn the badge map into JSON text while writing.
     */
    private final BBCustomerObject.BadgesConverter badgesConverter = new BBCustomerObject.BadgesConverter();

    /**
     * Some CustomerColumns descriptors carry other names, such as serverId for custId and bizId
     * for custBizId. Only their ids are used here.
     */
    private static final int __ID_custId = CustomerColumns.serverId.id;
    private static final int __ID_custBizId = CustomerColumns.bizId.id;
    private static final int __ID_custStatus = CustomerColumns.custStatus.id;
    private static final int __ID_custRegDate = CustomerColumns.custRegDateProperty.id;
    private static final int __ID_custFirstName = CustomerColumns.custFirstNameProperty.id;
    private static final int __ID_custPic = CustomerColumns.custPicProperty.id;
    private static final int __ID_custBigPic = CustomerColumns.custBigPicProperty.id;
    private static final int __ID_custEmail = CustomerColumns.custEmailProperty.id;
    private static final int __ID_custBirthDate = CustomerColumns.custBirthDateProperty.id;
    private static final int __ID_custWeddingDate = CustomerColumns.custWeddingDateProperty.id;
    private static final int __ID_custAddress = CustomerColumns.custAddressProperty.id;
    private static final int __ID_custCity = CustomerColumns.custCityProperty.id;
    private static final int __ID_custCountry = CustomerColumns.custCountryProperty.id;
    private static final int __ID_custState = CustomerColumns.custStateProperty.id;
    private static final int __ID_custZip = CustomerColumns.custZipProperty.id;
    private static final int __ID_custGender = CustomerColumns.custGenderProperty.id;
    private static final int __ID_custPhone1 = CustomerColumns.custPhone1Property.id;
    private static final int __ID_custPhone2 = CustomerColumns.custPhone2Property.id;
    private static final int __ID_custLastSeen = CustomerColumns.custLastSeenProperty.id;
    private static final int __ID_custValidPhone = CustomerColumns.custValidPhoneProperty.id;
    private static final int __ID_custLongt = CustomerColumns.custLongtProperty.id;
    private static final int __ID_custLati = CustomerColumns.custLatiProperty.id;
    private static final int __ID_custSendEmail = CustomerColumns.custSendEmailProperty.id;
    private static final int __ID_custShipName = CustomerColumns.custShipNameProperty.id;
    private static final int __ID_custShipEmail = CustomerColumns.custShipEmailProperty.id;
    private static final int __ID_custShipAddress1 = CustomerColumns.custShipAddress1Property.id;
    private static final int __ID_custShipAddress2 = CustomerColumns.custShipAddress2Property.id;
    private static final int __ID_custShipCountry = CustomerColumns.custShipCountryProperty.id;
    private static final int __ID_custShipState = CustomerColumns.custShipStateProperty.id;
    private static final int __ID_custShipZip = CustomerColumns.custShipZipProperty.id;
    private static final int __ID_custShipPhone = CustomerColumns.custShipPhoneProperty.id;
    private static final int __ID_custShipCity = CustomerColumns.custShipCityProperty.id;
    private static final int __ID_custActive = CustomerColumns.custActiveProperty.id;
    private static final int __ID_custMembershipExpiration = CustomerColumns.custMembershipExpirationProperty.id;
    /**
     * The three relation ids are stored as long properties on the customer record, next to the
     * string columns.
     */
    private static final int __ID_badges = CustomerColumns.badgesProperty.id;
    private static final int __ID_membershipId = CustomerColumns.membershipIdProperty.id;
    private static final int __ID_deafaultPaymentSourceId = CustomerColumns.deafaultPaymentSourceIdProperty.id;
    private static final int __ID_defaultSubObjectId = CustomerColumns.defaultSubObjectIdProperty.id;

    /**
     * Binds the base Cursor to CustomerColumns.entityInfo, which gives it this entity's properties
     * and relations.
     */
    public BBCustomerObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CustomerColumns.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBCustomerObject entity) {
        // Returns boxid through the shared id getter, so 0 means the object has not been stored
        // yet.
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBCustomerObject entity) {
        String v_custId = entity.custId;
        String v_custBizId = entity.custBizId;
        String v_custStatus = entity.custStatus;
        String v_custRegDate = entity.custRegDate;
        String v_custFirstName = entity.custFirstName;
        String v_custPic = entity.custPic;
        String v_custBigPic = entity.custBigPic;
        String v_custEmail = entity.custEmail;
        String v_custBirthDate = entity.custBirthDate;
        String v_custWeddingDate = entity.custWeddingDate;
        String v_custAddress = entity.custAddress;
        String v_custCity = entity.custCity;
        String v_custCountry = entity.custCountry;
        String v_custState = entity.custState;
        String v_custZip = entity.custZip;
        String v_custGender = entity.custGender;
        String v_custPhone1 = entity.custPhone1;
        String v_custPhone2 = entity.custPhone2;
        String v_custLastSeen = entity.custLastSeen;
        String v_custValidPhone = entity.custValidPhone;
        String v_custLongt = entity.custLongt;
        String v_custLati = entity.custLati;
        String v_custSendEmail = entity.custSendEmail;
        String v_custShipName = entity.custShipName;
        String v_custShipEmail = entity.custShipEmail;
        String v_custShipAddress1 = entity.custShipAddress1;
        String v_custShipAddress2 = entity.custShipAddress2;
        String v_custShipCountry = entity.custShipCountry;
        String v_custShipState = entity.custShipState;
        String v_custShipZip = entity.custShipZip;
        String v_custShipPhone = entity.custShipPhone;
        String v_custShipCity = entity.custShipCity;
        String v_custActive = entity.custActive;
        String v_custMembershipExpiration = entity.custMembershipExpiration;
        // Converting here means an empty map is stored as "{}", while a null map is not stored at
        // all.
        String v_badges = entity.badges != null ? badgesConverter.convertToDatabaseValue(entity.badges) : null;
        ToOne<MembershipObject> membershipToOne = entity.membership;
        // The target is put before the collect calls because the final call reads getTargetId. A
        // target that has not been put would still report id 0, and the link would be lost.
        if (membershipToOne != null && membershipToOne.internalRequiresPutTarget()) {
            Cursor<MembershipObject> targetCursor = getRelationTargetCursor(MembershipObject.class);
            try {
                membershipToOne.internalPutTarget(targetCursor);
            } finally {
                // Closing in finally releases the target cursor even when the nested put throws,
                // and that exception then propagates out of this put.
                targetCursor.close();
            }
        }
        // The same steps follow for the payment source and the primary multi-use object, each with
        // a cursor of its own type.
        ToOne<BBDeafaultPaymentSource> deafaultPaymentSourceToOne = entity.deafaultPaymentSource;
        if (deafaultPaymentSourceToOne != null && deafaultPaymentSourceToOne.internalRequiresPutTarget()) {
            Cursor<BBDeafaultPaymentSource> targetCursor = getRelationTargetCursor(BBDeafaultPaymentSource.class);
            try {
                deafaultPaymentSourceToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<BBMultiUseObject> defaultSubObjectToOne = entity.defaultSubObject;
        if (defaultSubObjectToOne != null && defaultSubObjectToOne.internalRequiresPutTarget()) {
            Cursor<BBMultiUseObject> targetCursor = getRelationTargetCursor(BBMultiUseObject.class);
            try {
                defaultSubObjectToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // This call carries PUT_FLAG_FIRST and key 0. The seven calls that follow pass flag 0, and
        // only the closing call names the id and completes the put. Each call fits four strings,
        // so 32 of the 35 strings go through these eight calls.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_custId != null ? __ID_custId : 0, v_custId, v_custBizId != null ? __ID_custBizId : 0, v_custBizId, v_custStatus != null ? __ID_custStatus : 0, v_custStatus, v_custRegDate != null ? __ID_custRegDate : 0, v_custRegDate);
        collect400000(cursor, 0, 0, v_custFirstName != null ? __ID_custFirstName : 0, v_custFirstName, v_custPic != null ? __ID_custPic : 0, v_custPic, v_custBigPic != null ? __ID_custBigPic : 0, v_custBigPic, v_custEmail != null ? __ID_custEmail : 0, v_custEmail);
        collect400000(cursor, 0, 0, v_custBirthDate != null ? __ID_custBirthDate : 0, v_custBirthDate, v_custWeddingDate != null ? __ID_custWeddingDate : 0, v_custWeddingDate, v_custAddress != null ? __ID_custAddress : 0, v_custAddress, v_custCity != null ? __ID_custCity : 0, v_custCity);
        collect400000(cursor, 0, 0, v_custCountry != null ? __ID_custCountry : 0, v_custCountry, v_custState != null ? __ID_custState : 0, v_custState, v_custZip != null ? __ID_custZip : 0, v_custZip, v_custGender != null ? __ID_custGender : 0, v_custGender);
        collect400000(cursor, 0, 0, v_custPhone1 != null ? __ID_custPhone1 : 0, v_custPhone1, v_custPhone2 != null ? __ID_custPhone2 : 0, v_custPhone2, v_custLastSeen != null ? __ID_custLastSeen : 0, v_custLastSeen, v_custValidPhone != null ? __ID_custValidPhone : 0, v_custValidPhone);
        collect400000(cursor, 0, 0, v_custLongt != null ? __ID_custLongt : 0, v_custLongt, v_custLati != null ? __ID_custLati : 0, v_custLati, v_custSendEmail != null ? __ID_custSendEmail : 0, v_custSendEmail, v_custShipName != null ? __ID_custShipName : 0, v_custShipName);
        collect400000(cursor, 0, 0, v_custShipEmail != null ? __ID_custShipEmail : 0, v_custShipEmail, v_custShipAddress1 != null ? __ID_custShipAddress1 : 0, v_custShipAddress1, v_custShipAddress2 != null ? __ID_custShipAddress2 : 0, v_custShipAddress2, v_custShipCountry != null ? __ID_custShipCountry : 0, v_custShipCountry);
        collect400000(cursor, 0, 0, v_custShipState != null ? __ID_custShipState : 0, v_custShipState, v_custShipZip != null ? __ID_custShipZip : 0, v_custShipZip, v_custShipPhone != null ? __ID_custShipPhone : 0, v_custShipPhone, v_custShipCity != null ? __ID_custShipCity : 0, v_custShipCity);
        // The last three strings, custActive, custMembershipExpiration and the badge JSON, fill
        // the string slots. The three long slots take the relation target ids, which are 0 when no
        // target is set. A null string passes property id 0 and is left out. A boxid of 0 gets a
        // new id from the store.
        long __assignedId = collect313311(cursor, entity.boxid, PUT_FLAG_COMPLETE,
                v_custActive != null ? __ID_custActive : 0, v_custActive, v_custMembershipExpiration != null ? __ID_custMembershipExpiration : 0, v_custMembershipExpiration, v_badges != null ? __ID_badges : 0, v_badges,
                0, null,
                __ID_membershipId, entity.membership.getTargetId(), __ID_deafaultPaymentSourceId, entity.deafaultPaymentSource.getTargetId(), __ID_defaultSubObjectId, entity.defaultSubObject.getTargetId(),
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // With the id written back, a second put of the same object updates this record instead of
        // adding one.
        entity.boxid = __assignedId;
        // The entity is attached only after the write succeeds, and its relations later use the
        // store set here to load their targets.
        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Gives the entity the cursor's boxStoreForEntities, the store passed to the constructor
     * through the Factory.
     */
    private void attachEntity(BBCustomerObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
