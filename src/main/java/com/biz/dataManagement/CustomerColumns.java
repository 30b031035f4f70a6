/*
 * Describes BBCustomerObject to ObjectBox: which Java class it is, which stored properties it has
 * and in what order, which one is the id, how to read that id, how to create cursors, and which
 * three to-one relations hang off it. Everything is static and built once when the class
 * initialises, in declaration order: the shared entityInfo instance first, then the Property
 * objects that point at it, then the array and the relations that refer to those properties.
 * ObjectBox reads it all through the EntityInfo getters at the end, which only return these static
 * values.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

/** ObjectBox entity info for {@link BBCustomerObject}: its properties and relations. */
public final class CustomerColumns implements EntityInfo<BBCustomerObject> {

    /**
     * Returned by getEntityClass, so ObjectBox knows which Java type the rows of this entity map
     * to.
     */
    public static final Class<BBCustomerObject> entityClass = BBCustomerObject.class;

    /**
     * One factory shared by every box of this entity; getCursorFactory hands it out so ObjectBox
     * can make the cursors that read and write BBCustomerObject rows.
     */
    public static final CursorFactory<BBCustomerObject> cursorFactory = new BBCustomerObjectCursor.Factory();

    /**
     * Stateless, so this one instance serves every call to getIdGetter.
     */
    static final BBCustomerObjectIdGetter idGetter = new BBCustomerObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final CustomerColumns entityInfo = new CustomerColumns();

    /**
     * In each Property the first number is the ordinal, the property's index in allProperties (0
     * to 38 here, matching the array order), and the second is its id in the stored model. The ids
     * are not in ordinal order: boxid is 23, the ship fields are 29 to 37, and custActive is 40
     * while custMembershipExpiration is 39. A new property needs a fresh ordinal at the end, and
     * existing ids must not be renumbered or reused. boxid is the long key that getIdProperty and
     * the id getter use.
     */
    public static final Property<BBCustomerObject> boxidProperty = new Property<>(entityInfo, 0, 23, long.class, "boxid", true, "boxid");
    /**
     * Every property from here to custMembershipExpiration is a String column whose stored name is
     * the last argument, so dates, coordinates and flags are all kept as text.
     */
    public static final Property<BBCustomerObject> serverId = new Property<>(entityInfo, 1, 1, String.class, "custId");
    public static final Property<BBCustomerObject> bizId = new Property<>(entityInfo, 2, 2, String.class, "custBizId");
    public static final Property<BBCustomerObject> custStatus = new Property<>(entityInfo, 3, 3, String.class, "custStatus");
    public static final Property<BBCustomerObject> custRegDateProperty = new Property<>(entityInfo, 4, 4, String.class, "custRegDate");
    public static final Property<BBCustomerObject> custFirstNameProperty = new Property<>(entityInfo, 5, 5, String.class, "custFirstName");
    public static final Property<BBCustomerObject> custPicProperty = new Property<>(entityInfo, 6, 6, String.class, "custPic");
    public static final Property<BBCustomerObject> custBigPicProperty = new Property<>(entityInfo, 7, 7, String.class, "custBigPic");
    public static final Property<BBCustomerObject> custEmailProperty = new Property<>(entityInfo, 8, 8, String.class, "custEmail");
    public static final Property<BBCustomerObject> custBirthDateProperty = new Property<>(entityInfo, 9, 9, String.class, "custBirthDate");
    public static final Property<BBCustomerObject> custWeddingDateProperty = new Property<>(entityInfo, 10, 10, String.class, "custWeddingDate");
    public static final Property<BBCustomerObject> custAddressProperty = new Property<>(entityInfo, 11, 11, String.class, "custAddress");
    public static final Property<BBCustomerObject> custCityProperty = new Property<>(entityInfo, 12, 12, String.class, "custCity");
    public static final Property<BBCustomerObject> custCountryProperty = new Property<>(entityInfo, 13, 13, String.class, "custCountry");
    public static final Property<BBCustomerObject> custStateProperty = new Property<>(entityInfo, 14, 14, String.class, "custState");
    public static final Property<BBCustomerObject> custZipProperty = new Property<>(entityInfo, 15, 15, String.class, "custZip");
    public static final Property<BBCustomerObject> custGenderProperty = new Property<>(entityInfo, 16, 16, String.class, "custGender");
    public static final Property<BBCustomerObject> custPhone1Property = new Property<>(entityInfo, 17, 17, String.class, "custPhone1");
    public static final Property<BBCustomerObject> custPhone2Property = new Property<>(entityInfo, 18, 18, String.class, "custPhone2");
    public static final Property<BBCustomerObject> custLastSeenProperty = new Property<>(entityInfo, 19, 19, String.class, "custLastSeen");
    public static final Property<BBCustomerObject> custValidPhoneProperty = new Property<>(entityInfo, 20, 20, String.class, "custValidPhone");
    public static final Property<BBCustomerObject> custLongtProperty = new Property<>(entityInfo, 21, 21, String.class, "custLongt");
    public static final Property<BBCustomerObject> custLatiProperty = new Property<>(entityInfo, 22, 22, String.class, "custLati");
    public static final Property<BBCustomerObject> custSendEmailProperty = new Property<>(entityInfo, 23, 28, String.class, "custSendEmail");
    public static final Property<BBCustomerObject> custShipNameProperty = new Property<>(entityInfo, 24, 29, String.class, "custShipName");
    public static final Property<BBCustomerObject> custShipEmailProperty = new Property<>(entityInfo, 25, 30, String.class, "custShipEmail");
    public static final Property<BBCustomerObject> custShipAddress1Property = new Property<>(entityInfo, 26, 31, String.class, "custShipAddress1");
    public static final Property<BBCustomerObject> custShipAddress2Property = new Property<>(entityInfo, 27, 32, String.class, "custShipAddress2");
    public static final Property<BBCustomerObject> custShipCountryProperty = new Property<>(entityInfo, 28, 33, String.class, "custShipCountry");
    public static final Property<BBCustomerObject> custShipStateProperty = new Property<>(entityInfo, 29, 34, String.class, "custShipState");
    public static final Property<BBCustomerObject> custShipZipProperty = new Property<>(entityInfo, 30, 35, String.class, "custShipZip");
    public static final Property<BBCustomerObject> custShipPhoneProperty = new Property<>(entityInfo, 31, 36, String.class, "custShipPhone");
    public static final Property<BBCustomerObject> custShipCityProperty = new Property<>(entityInfo, 32, 37, String.class, "custShipCity");
    public static final Property<BBCustomerObject> custActiveProperty = new Property<>(entityInfo, 33, 40, String.class, "custActive");
    public static final Property<BBCustomerObject> custMembershipExpirationProperty = new Property<>(entityInfo, 34, 39, String.class, "custMembershipExpiration");
    /**
     * Stored as a String column, which BBCustomerObject.BadgesConverter converts to and from the
     * entity's androidx ArrayMap field.
     */
    public static final Property<BBCustomerObject> badgesProperty = new Property<>(entityInfo, 35, 27, String.class, "badges", false, "badges", BBCustomerObject.BadgesConverter.class, androidx.collection.ArrayMap.class);
    /**
     * The last three properties are long ids of the targets of the to-one relations declared
     * below; each RelationInfo names one of them as the column that holds its target's id.
     */
    public static final Property<BBCustomerObject> membershipIdProperty = new Property<>(entityInfo, 36, 24, long.class, "membershipId", true);
    public static final Property<BBCustomerObject> deafaultPaymentSourceIdProperty = new Property<>(entityInfo, 37, 25, long.class, "deafaultPaymentSourceId", true);
    public static final Property<BBCustomerObject> defaultSubObjectIdProperty = new Property<>(entityInfo, 38, 26, long.class, "defaultSubObjectId", true);

    /**
     * Other names callers use for the properties above. Note that custId names the business id
     * (CustomerApi.existsCustomer passes a business id), custServerId the customer's server id.
     */
    public static final Property<BBCustomerObject> customerBizIdProperty = bizId;
    /**
     * Each alias refers to the same Property object, not a copy. So custId and
     * customerBizIdProperty filter on the stored custBizId column, while custServerId and
     * customerServerIdProperty filter on the stored custId column.
     */
    public static final Property<BBCustomerObject> custId = bizId;
    public static final Property<BBCustomerObject> customerServerIdProperty = serverId;
    public static final Property<BBCustomerObject> custServerId = serverId;

    /**
     * Java cannot create a generic array directly, so a raw Property array is built and the
     * unchecked assignment is silenced. The order must follow the ordinals, since an ordinal is a
     * property's index here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBCustomerObject>[] allProperties = new Property[]{
            boxidProperty,
            serverId,
            bizId,
            custStatus,
            custRegDateProperty,
            custFirstNameProperty,
            custPicProperty,
            custBigPicProperty,
            custEmailProperty,
            custBirthDateProperty,
            custWeddingDateProperty,
            custAddressProperty,
            custCityProperty,
            custCountryProperty,
            custStateProperty,
            custZipProperty,
            custGenderProperty,
            custPhone1Property,
            custPhone2Property,
            custLastSeenProperty,
            custValidPhoneProperty,
            custLongtProperty,
            custLatiProperty,
            custSendEmailProperty,
            custShipNameProperty,
            custShipEmailProperty,
            custShipAddress1Property,
            custShipAddress2Property,
            custShipCountryProperty,
            custShipStateProperty,
            custShipZipProperty,
            custShipPhoneProperty,
            custShipCityProperty,
            custActiveProperty,
            custMembershipExpirationProperty,
            badgesProperty,
            membershipIdProperty,
            deafaultPaymentSourceIdProperty,
            defaultSubObjectIdProperty
    };


    /**
     * Links each customer to at most one MembershipObject through membershipIdProperty. The
     * anonymous ToOneGetter hands ObjectBox the entity's membership field so it can load or set
     * the target. Reading MembershipObjectInfo.entityInfo here also initialises that class.
     */
    public static final RelationInfo<BBCustomerObject, MembershipObject> membershipRelation = new RelationInfo<>(entityInfo, MembershipObjectInfo.entityInfo,
            membershipIdProperty, new ToOneGetter<BBCustomerObject>() {
        @Override
        public ToOne<MembershipObject> getToOne(BBCustomerObject entity) {
            return entity.membership;
        }
    });

    /**
     * Same pattern for the default payment source, keyed by deafaultPaymentSourceIdProperty and
     * read from the entity's deafaultPaymentSource field.
     */
    public static final RelationInfo<BBCustomerObject, BBDeafaultPaymentSource> deafaultPaymentSourceRelation = new RelationInfo<>(entityInfo, BBDeafaultPaymentSourceInfo.entityInfo,
            deafaultPaymentSourceIdProperty, new ToOneGetter<BBCustomerObject>() {
        @Override
        public ToOne<BBDeafaultPaymentSource> getToOne(BBCustomerObject entity) {
            return entity.deafaultPaymentSource;
        }
    });

    /**
     * Same pattern for the default BBMultiUseObject, keyed by defaultSubObjectIdProperty.
     */
    public static final RelationInfo<BBCustomerObject, BBMultiUseObject> defaultSubObjectRelation = new RelationInfo<>(entityInfo, BBMultiUseObjectInfo.entityInfo,
            defaultSubObjectIdProperty, new ToOneGetter<BBCustomerObject>() {
        @Override
        public ToOne<BBMultiUseObject> getToOne(BBCustomerObject entity) {
            return entity.defaultSubObject;
        }
    });

    /**
     * The entity name and the database name (next method) are the same string, the entity's class
     * name.
     */
    @Override
    public String getEntityName() {
        return "BBCustomerObject";
    }

    @Override
    public String getDbName() {
        return "BBCustomerObject";
    }

    @Override
    public Class<BBCustomerObject> getEntityClass() {
        return entityClass;
    }

    /**
     * The entity's id in the stored model; like the property ids above, it has to stay fixed so
     * that data already stored can still be found.
     */
    @Override
    public int getEntityId() {
        return 24;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every later
     * call sees.
     */
    @Override
    public Property<BBCustomerObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BBCustomerObject> getIdProperty() {
        return boxidProperty;
    }

    @Override
    public IdGetter<BBCustomerObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCustomerObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxid straight from the entity field; in ObjectBox an id of 0 marks an object that has
     * not been put yet, and put fills the field in.
     */
    static final class BBCustomerObjectIdGetter implements IdGetter<BBCustomerObject> {
        @Override
        public long getId(BBCustomerObject object) {
            return object.boxid;
        }
    }
}
