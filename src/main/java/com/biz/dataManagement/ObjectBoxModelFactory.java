/*
 * Builds the ObjectBox schema for the local database and returns a store builder that already
 * holds it. createModel first calls buildModelBytes. That method uses io.objectbox.ModelBuilder to
 * declare every entity with its properties, hash and value indexes, to-one links and to-many
 * relations, and serializes the result to bytes. createModel then registers one EntityInfo per
 * Java type on the BoxStoreBuilder made from those bytes. Each entity, property, index and
 * relation is keyed by a small id paired with a long uid, and the last*Id calls record the highest
 * of each so new ones get fresh numbers. Relations name their targets by those same id/uid pairs,
 * and to-one properties name theirs by entity name, so the declarations must stay consistent with
 * one another.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds no state, and both methods are static. Each createModel call rebuilds the schema bytes
 * from scratch, so repeated calls give independent builders over the same model.
 */
public class ObjectBoxModelFactory {

    /**
     * Pairs the serialized schema with the 39 EntityInfo holders registered below. The store uses
     * the bytes as its schema and each EntityInfo to map one Java type onto it. No store is opened
     * here, so the caller still has to supply a location or context and call build() on the
     * returned builder.
     */
    public static BoxStoreBuilder createModel() {
        // The model bytes go into the BoxStoreBuilder constructor, so the schema is fixed before
        // any entity is registered. buildModelBytes runs again on every call and allocates a new
        // array.
        BoxStoreBuilder model = new BoxStoreBuilder(buildModelBytes());
        // Each entity() call adds one static EntityInfo holder, which carries the Java type's
        // entity name and ids so the store can tie it to the matching entry in the model bytes.
        model.entity(BBBadgeObjectInfo.entityInfo);
        model.entity(BBBizObjectInfo.entityInfo);
        model.entity(BenefitFields.entityInfo);
        model.entity(BBCountryField.entityInfo);
        model.entity(CustomerColumns.entityInfo);
        model.entity(BBDeafaultPaymentSourceInfo.entityInfo);
        model.entity(BBEngagementParamsInfo.entityInfo);
        model.entity(BizFieldsProperties.entityInfo);
        model.entity(BBFilesObjectInfo.entityInfo);
        model.entity(LangColumns.entityInfo);
        model.entity(BBMultiUseObjectInfo.entityInfo);
        model.entity(BBProductToRewardInfo.entityInfo);
        model.entity(BBPunchPassObjectInfo.entityInfo);
        model.entity(PunchPassProperties.entityInfo);
        model.entity(SubscriptionProperties.entityInfo);
        model.entity(StateColumns.entityInfo);
        model.entity(BBSubscriptionObjectInfo.entityInfo);
        model.entity(BBUtilsObjectInfo.entityInfo);
        model.entity(BizModStructDataInfo.entityInfo);
        model.entity(BizNavigationObjectInfo.entityInfo);
        model.entity(BizPersonalZoneObjectInfo.entityInfo);
        model.entity(BizRegistrationFieldsDataInfo.entityInfo);
        model.entity(FriendObjectInfo.entityInfo);
        model.entity(ImageResObjectInfo.entityInfo);
        model.entity(MembershipObjectInfo.entityInfo);
        model.entity(MessagesDataInfo.entityInfo);
        model.entity(OneButtonConfigurationDataInfo.entityInfo);
        model.entity(BenefitProperties.entityInfo);
        model.entity(PTBizModDataInfo.entityInfo);
        model.entity(PTBizThemeObjectInfo.entityInfo);
        model.entity(PTCouponObjectInfo.entityInfo);
        model.entity(PTDocumentObjectInfo.entityInfo);
        model.entity(LoyaltyFields.entityInfo);
        model.entity(MeetingColumns.entityInfo);
        model.entity(NotificationFields.entityInfo);
        model.entity(OrderFields.entityInfo);
        model.entity(ProductColumns.entityInfo);
        model.entity(ValueObjectInfo.entityInfo);
        model.entity(WishListProperties.entityInfo);
        // The builder is returned unbuilt, so options such as the database directory or size
        // limits can still be set before build() opens the store.
        return model;
    }

    /**
     * Describes the whole schema in one pass and serializes it. Every entity follows the same
     * steps: entity(name), its own id and uid, lastPropertyId, optional entity flags, then each
     * property with a type code, id/uid, flags and, if indexed, an index id/uid, then optional
     * relations, and finally entityDone(). The type codes used are ObjectBox PropertyType values:
     * 1 Bool, 5 Int, 6 Long, 7 Float, 9 String and 11 Relation for a to-one target id.
     */
    private static byte[] buildModelBytes() {
        // Schema of all entities: ids and uids of entities, properties, indexes and relations.
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids are counted up to this high-water mark. The pair 43/8827364657408935930 is
        // exactly ImageResObject's id pair declared further down, so a new entity takes id 44 with
        // a fresh uid, and this call has to move with it.
        modelBuilder.lastEntityId(43, 8827364657408935930L);
        // Highest index id in the model. The pair 48/1499832047508408160 belongs to the hashed
        // index on PTOrderObject.bizid. Index ids are numbered across all entities rather than per
        // entity, so a new index anywhere takes 49.
        modelBuilder.lastIndexId(48, 1499832047508408160L);
        // Highest relation id, matching the parents relation of PTProductObject (25,
        // 5029966154269591532). Relation ids, like index ids, are numbered across the whole model,
        // so a new relation takes 26.
        modelBuilder.lastRelationId(25, 5029966154269591532L);

        // Each modelBuilder.entity(...) opens a nested builder that collects properties until
        // entityDone(). The same entityBuilder variable is reused for every entity, so
        // entityDone() has to close one entity before the next one is opened.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BBBadgeObject");
        // The entity's own id 22 and its uid. Stored data is matched to these declarations by
        // id/uid pairs rather than by name, so an existing database relies on these pairs staying
        // unchanged.
        entityBuilder.id(22, 5126654423040064L);
        // lastPropertyId records the highest property id in the entity, here 3. Its uid is the
        // same as badgeNumber's below, so adding a property means taking id 4 and updating this
        // pair.
        entityBuilder.lastPropertyId(3, 9109110899954820264L);
        // Type code 6 is Long, the type ObjectBox requires for the ID property of an entity.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("boxId", 6);
        // Property ids are local to each entity, so every entity starts its own numbering, and
        // BBBizObject also has a property with id 1.
        propertyBuilder.id(1, 5180353381689617180L);
        // Flags 1 is ID. This Long is the entity's id field, and the store assigns it when a new
        // object is put with id 0. ObjectBox 2.9.1 refuses NOT_NULL (4) on an id property.
        propertyBuilder.flags(1);
        // Type code 9 is String, and the property has no NOT_NULL flag, so a null badgeName is
        // stored as absent.
        propertyBuilder = entityBuilder.property("badgeName", 9);
        propertyBuilder.id(2, 1406741942103329637L);
        // Flag 2048 is INDEX_HASH. The index stores a hash of each string instead of the string
        // itself, which keeps it small and serves equality queries on badgeName.
        propertyBuilder.flags(2048);
        // Index ids come from a pool shared by all entities and do not follow entity order. This
        // badge index is 24, while PTOrderObject holds the top value 48.
        propertyBuilder.indexId(24, 3053570668384116624L);
        propertyBuilder = entityBuilder.property("badgeNumber", 5);
        propertyBuilder.id(3, 9109110899954820264L);
        // Type 5 is Int, and flag 4 is NOT_NULL, which matches a primitive int field. An object
        // saved without setting badgeNumber stores 0, not null.
        propertyBuilder.flags(4);
        // Finishes BBBadgeObject's record in the model buffer. The next entity() call starts a new
        // one.
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBBizObject");
        entityBuilder.id(18, 1448207129610840087L);
        // The highest property id is 57, on biz_membership_mode near the end of the list. Property
        // ids here are neither contiguous nor in list order: bizPrivacyUrl is 41 and comes
        // eleventh, and bizAddrTown is 53. A new property continues from 58.
        entityBuilder.lastPropertyId(57, 5133725369006129312L);
        // Entity flag 1 is USE_NO_ARG_CONSTRUCTOR: objects of this type are created through a
        // no-argument constructor and then filled field by field. Entities declared without
        // entityBuilder.flags, such as BBBadgeObject, do not carry it.
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 2321311587487390245L);
        propertyBuilder.flags(1);
        // bizid gets a hashed string index (index 21), so finding a business object by this string
        // uses the index instead of scanning the box.
        propertyBuilder = entityBuilder.property("bizid", 9);
        propertyBuilder.id(2, 2024647710945339661L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(21, 7796752190482567378L);
        // No String property in this model carries NOT_NULL. bizIcon and the other plain Strings
        // can be null, and only Bools and some numbers add flag 4.
        propertyBuilder = entityBuilder.property("bizIcon", 9);
        propertyBuilder.id(3, 5756179316308304247L);
        // Type 1 is Bool. With NOT_NULL (4) it maps to a primitive boolean, and every Bool
        // property in this model is flagged 4.
        propertyBuilder = entityBuilder.property("bizX", 1);
        propertyBuilder.id(4, 8191799077736585078L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizLogo", 9);
        propertyBuilder.id(5, 5328537106157586387L);
        propertyBuilder = entityBuilder.property("bizLogoNoShadow", 1);
        propertyBuilder.id(6, 5227821025372741962L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizShortName", 9);
        propertyBuilder.id(7, 5545325022975892684L);
        propertyBuilder = entityBuilder.property("bizThemeId", 9);
        propertyBuilder.id(8, 3426270950991463837L);
        propertyBuilder = entityBuilder.property("isActive", 1);
        propertyBuilder.id(9, 8985404577436641998L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizLang", 9);
        propertyBuilder.id(10, 2118867942057393424L);
        // bizPrivacyUrl carries id 41 between properties with ids 10 and 12. The order of
        // declaration does not need to follow ids, because each property is identified by its
        // id/uid pair.
        propertyBuilder = entityBuilder.property("bizPrivacyUrl", 9);
        propertyBuilder.id(41, 3251580834657473259L);
        propertyBuilder = entityBuilder.property("stripePk", 9);
        propertyBuilder.id(12, 589757853508697818L);
        propertyBuilder = entityBuilder.property("bizApkUpdateType", 9);
        propertyBuilder.id(13, 7510081996533713393L);
        propertyBuilder = entityBuilder.property("hasGooglePlay", 1);
        propertyBuilder.id(14, 554939996539052717L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizApkUpdateLocation", 9);
        propertyBuilder.id(15, 95296188972743600L);
        propertyBuilder = entityBuilder.property("bizApkUpdateUrl", 9);
        propertyBuilder.id(16, 4854173491261259328L);
        propertyBuilder = entityBuilder.property("bizHasHash", 1);
        propertyBuilder.id(17, 955103236453563878L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizOfficeTele", 9);
        propertyBuilder.id(18, 1061906736375506693L);
        propertyBuilder = entityBuilder.property("bizMobileTele", 9);
        propertyBuilder.id(19, 8915617025524373295L);
        propertyBuilder = entityBuilder.property("bizEmail", 9);
        propertyBuilder.id(20, 6502780885551355411L);
        propertyBuilder = entityBuilder.property("bizAddrStreet", 9);
        propertyBuilder.id(21, 4950540902154704337L);
        propertyBuilder = entityBuilder.property("bizAddrNo", 9);
        propertyBuilder.id(22, 5723496379008393865L);
        // The town, state and country address properties use ids 53 to 55, well above the ids of
        // the street and number properties before them.
        propertyBuilder = entityBuilder.property("bizAddrTown", 9);
        propertyBuilder.id(53, 3481837739965451419L);
        propertyBuilder = entityBuilder.property("bizState", 9);
        propertyBuilder.id(54, 5139700244327002193L);
        propertyBuilder = entityBuilder.property("bizAddrCountry", 9);
        propertyBuilder.id(55, 6233198027250763949L);
        propertyBuilder = entityBuilder.property("bizLayout", 9);
        propertyBuilder.id(26, 2947901151608113653L);
        propertyBuilder = entityBuilder.property("bizZoozAppKey", 9);
        propertyBuilder.id(27, 6252652304257398905L);
        propertyBuilder = entityBuilder.property("bizZoozUniqueId", 9);
        propertyBuilder.id(28, 2970840063679585416L);
        propertyBuilder = entityBuilder.property("bizHasGeoPush", 1);
        propertyBuilder.id(29, 480853295575794927L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ownerZoozMerchentId", 9);
        propertyBuilder.id(30, 4072826133108596802L);
        propertyBuilder = entityBuilder.property("essCurrency", 9);
        propertyBuilder.id(31, 8587684905438786939L);
        propertyBuilder = entityBuilder.property("essCurrencySymbol", 9);
        propertyBuilder.id(32, 1044288028311734599L);
        // essTax, like the currency and symbol next to it, is a String, so any arithmetic on a tax
        // value needs a conversion from text first.
        propertyBuilder = entityBuilder.property("essTax", 9);
        propertyBuilder.id(33, 5836726933721999767L);
        propertyBuilder = entityBuilder.property("essCheckOutCommentTitle", 9);
        propertyBuilder.id(34, 8170084107806768653L);
        propertyBuilder = entityBuilder.property("essIncludeTax", 1);
        propertyBuilder.id(35, 7788512059830305438L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("requireShipping", 1);
        propertyBuilder.id(36, 2696015431908382254L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("acceptCash", 1);
        propertyBuilder.id(37, 6474244737771467640L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("acceptPayments", 1);
        propertyBuilder.id(38, 9026520955589592699L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bizMainMenuViewType", 9);
        propertyBuilder.id(39, 7929666455584073326L);
        propertyBuilder = entityBuilder.property("bizWelcomGrant", 9);
        propertyBuilder.id(42, 4100280738825810548L);
        propertyBuilder = entityBuilder.property("bizTermsUrl", 9);
        propertyBuilder.id(43, 1919814503511814931L);
        propertyBuilder = entityBuilder.property("bizStripeAccount", 9);
        propertyBuilder.id(44, 4328102876468481093L);
        propertyBuilder = entityBuilder.property("paymentOptionsJsonArray", 9);
        propertyBuilder.id(56, 3591479961748948740L);
        // is_admin is a NOT_NULL Bool, so an object saved without setting it stores false.
        propertyBuilder = entityBuilder.property("is_admin", 1);
        propertyBuilder.id(45, 7139985752149899152L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_menu_header", 9);
        propertyBuilder.id(46, 4602786837379978084L);
        propertyBuilder = entityBuilder.property("biz_cal_def_employee", 9);
        propertyBuilder.id(47, 2608650930563167278L);
        propertyBuilder = entityBuilder.property("biz_cal_def_meeting", 9);
        propertyBuilder.id(48, 4430584620733676448L);
        propertyBuilder = entityBuilder.property("bizFullAddress", 9);
        propertyBuilder.id(49, 4316525443823522821L);
        propertyBuilder = entityBuilder.property("biz_membership_mode", 9);
        propertyBuilder.id(57, 5133725369006129312L);
        // A to-one link. property(name, targetEntityName, targetName, type) with type 11
        // (Relation) keeps the linked PTBizThemeObject's id in themeObjectId, and themeObject is
        // the name of the to-one field. The target is named by entity name, so it must match the
        // string given to that entity's declaration exactly.
        propertyBuilder = entityBuilder.property("themeObjectId", "PTBizThemeObject", "themeObject", 11);
        propertyBuilder.id(40, 1221289611232221365L);
        // 1548 = 1024 VIRTUAL + 512 INDEX_PARTIAL_SKIP_ZERO + 8 INDEXED + 4 NOT_NULL. VIRTUAL
        // means no plain field holds the id; the to-one object carries it. The index lets the
        // store find every business pointing at one theme, and skipping zero keeps objects with no
        // theme (target id 0) out of it.
        propertyBuilder.flags(1548);
        // Each to-one in this model pairs flags 1548 with its own index id. This one is index 22,
        // drawn from the model-wide pool whose top is set by lastIndexId.
        propertyBuilder.indexId(22, 6659525811725757156L);

        // A standalone to-many relation: relation(name, relationId, relationUid, targetEntityId,
        // targetEntityUid). pzArray is relation 5 and points at entity 17 with uid
        // 6433989400447921080, the id pair declared for BizPersonalZoneObject. The links live in a
        // separate relation table, not in a property of either entity.
        entityBuilder.relation("pzArray", 5, 5419886682691030948L, 17, 6433989400447921080L);
        // bizModules (relation 6) targets entity 13 with uid 6270941519254774438, the pair of
        // PTBizModData. The target is named only by id and uid, so those must agree with that
        // entity's own declaration.
        entityBuilder.relation("bizModules", 6, 4097169665464548194L, 13, 6270941519254774438L);
        // bizModulesStruct (relation 7) targets entity 12 with uid 7986040784412150251, the pair
        // of BizModStructData.
        entityBuilder.relation("bizModulesStruct", 7, 7570989102525585551L, 12, 7986040784412150251L);
        // bizFields (relation 8) targets entity 20, BizRegistrationFieldsData, matched by uid
        // 3969497929881695607.
        entityBuilder.relation("bizFields", 8, 3752753704635373043L, 20, 3969497929881695607L);
        // tabbar (relation 9) targets entity 14 with uid 9209246821318799161, which is
        // BBUtilsObject.
        entityBuilder.relation("tabbar", 9, 1559131483535762961L, 14, 9209246821318799161L);
        // bizNavigationObjects (relation 10) targets entity 16, BizNavigationObject.
        entityBuilder.relation("bizNavigationObjects", 10, 8795290537424685751L, 16, 3154128074548863435L);
        // engagementData (relation 11) targets entity 21, OneButtonConfigurationData, which in
        // turn has its own to-many relation to BBEngagementParams.
        entityBuilder.relation("engagementData", 11, 2901623143328075669L, 21, 5868652606778612164L);
        // Relations have to be added before entityDone(), because they are part of the entity's
        // record in the model.
        entityBuilder.entityDone();

        // Entity 11. It sets no entity flags, so unlike BBBizObject it does not carry
        // USE_NO_ARG_CONSTRUCTOR.
        entityBuilder = modelBuilder.entity("BBCartBenefitObject");
        entityBuilder.id(11, 5529829955807592268L);
        entityBuilder.lastPropertyId(10, 2527123091494487337L);
        propertyBuilder = entityBuilder.property("benefitId", 6);
        propertyBuilder.id(1, 8409958845337302139L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("rewardType", 9);
        propertyBuilder.id(2, 4376433548121892797L);
        propertyBuilder = entityBuilder.property("benefitType", 9);
        propertyBuilder.id(3, 6831686399997055431L);
        // rewardId is a plain NOT_NULL Long, not a to-one link. It has no target entity and no
        // index, so the store holds the raw number without resolving it to an object.
        propertyBuilder = entityBuilder.property("rewardId", 6);
        propertyBuilder.id(4, 719599501006693543L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("cartType", 9);
        propertyBuilder.id(5, 4850072463460337305L);
        // cartType and rewardTable below each get a hashed string index, 19 and 20, so cart
        // benefits can be queried by either column without a scan.
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(19, 6954597114969930263L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(6, 5444409019156963840L);
        propertyBuilder = entityBuilder.property("value", 9);
        propertyBuilder.id(7, 4777179004871549890L);
        propertyBuilder = entityBuilder.property("rewardTable", 9);
        propertyBuilder.id(8, 4949482755234092910L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(20, 4467396145285588713L);
        // Type 7 is Float. With NOT_NULL it is a primitive float that reads 0.0 when never set.
        propertyBuilder = entityBuilder.property("minimumOrderSum", 7);
        propertyBuilder.id(9, 2120076060740317596L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("redeemCode", 9);
        // redeemCode's id 10 equals this entity's lastPropertyId, so the next property here would
        // take 11.
        propertyBuilder.id(10, 2527123091494487337L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBCountryObject");
        entityBuilder.id(37, 6011016951503311763L);
        // lastPropertyId 4 is carried by countryLang below.
        entityBuilder.lastPropertyId(4, 7098764158656514648L);
        propertyBuilder = entityBuilder.property("countryId", 6);
        propertyBuilder.id(1, 6348743345581434998L);
        // 129 = 128 ID_SELF_ASSIGNABLE + 1 ID. The caller sets the id, and a put
        // keeps it as given. Unlike the ids flagged 1, a put with a nonzero id not yet stored
        // inserts under that id.
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(2, 797652956480118565L);
        propertyBuilder = entityBuilder.property("countryPrefix", 9);
        propertyBuilder.id(3, 5195060975204523612L);
        propertyBuilder = entityBuilder.property("countryLang", 9);
        propertyBuilder.id(4, 7098764158656514648L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBCustomerObject");
        entityBuilder.id(24, 6163813363267466722L);
        // Property ids here are not in list order: the key boxid is 23 and custActive holds the
        // top id 40. A new property starts at 41.
        entityBuilder.lastPropertyId(40, 6019270713955081734L);
        entityBuilder.flags(1);
        // boxid is the ID property even though its property id is 23. The property id is only the
        // schema key; flag 1 decides which property is the object key.
        propertyBuilder = entityBuilder.property("boxid", 6);
        propertyBuilder.id(23, 7297923422454082400L);
        propertyBuilder.flags(1);
        // custId is a String kept apart from the Long key boxid. Lookups by custId go through hash
        // index 25, while get-by-id calls use boxid. custBizId and custStatus are hashed the same
        // way under indexes 26 and 27.
        propertyBuilder = entityBuilder.property("custId", 9);
        propertyBuilder.id(1, 3572804933302423760L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(25, 1466516618285336943L);
        propertyBuilder = entityBuilder.property("custBizId", 9);
        propertyBuilder.id(2, 2144679787425681078L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(26, 2070420916611178524L);
        propertyBuilder = entityBuilder.property("custStatus", 9);
        propertyBuilder.id(3, 7990612263808329367L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(27, 8623999983643081666L);
        propertyBuilder = entityBuilder.property("custRegDate", 9);
        propertyBuilder.id(4, 4362398738084944150L);
        propertyBuilder = entityBuilder.property("custFirstName", 9);
        propertyBuilder.id(5, 4985151608548021629L);
        propertyBuilder = entityBuilder.property("custPic", 9);
        propertyBuilder.id(6, 3086590068809830641L);
        propertyBuilder = entityBuilder.property("custBigPic", 9);
        propertyBuilder.id(7, 440703435221543789L);
        propertyBuilder = entityBuilder.property("custEmail", 9);
        propertyBuilder.id(8, 2047483946526232927L);
        propertyBuilder = entityBuilder.property("custBirthDate", 9);
        propertyBuilder.id(9, 5162538283914795057L);
        propertyBuilder = entityBuilder.property("custWeddingDate", 9);
        propertyBuilder.id(10, 7236642233402750965L);
        propertyBuilder = entityBuilder.property("custAddress", 9);
        propertyBuilder.id(11, 4009602765211607199L);
        propertyBuilder = entityBuilder.property("custCity", 9);
        propertyBuilder.id(12, 6311711087717126979L);
        propertyBuilder = entityBuilder.property("custCountry", 9);
        propertyBuilder.id(13, 4857806206031861059L);
        propertyBuilder = entityBuilder.property("custState", 9);
        propertyBuilder.id(14, 7530732862822946897L);
        propertyBuilder = entityBuilder.property("custZip", 9);
        propertyBuilder.id(15, 6683416306837010647L);
        propertyBuilder = entityBuilder.property("custGender", 9);
        propertyBuilder.id(16, 6745274197002539365L);
        propertyBuilder = entityBuilder.property("custPhone1", 9);
        propertyBuilder.id(17, 8165594620199802935L);
        propertyBuilder = entityBuilder.property("custPhone2", 9);
        propertyBuilder.id(18, 8487280214143633826L);
        propertyBuilder = entityBuilder.property("custLastSeen", 9);
        propertyBuilder.id(19, 3500360501807821651L);
        propertyBuilder = entityBuilder.property("custValidPhone", 9);
        propertyBuilder.id(20, 1722203880689678067L);
        // custLongt and custLati are Strings, so coordinates are kept as text, and the store
        // cannot run numeric range queries on them.
        propertyBuilder = entityBuilder.property("custLongt", 9);
        propertyBuilder.id(21, 9034751852436214593L);
        propertyBuilder = entityBuilder.property("custLati", 9);
        propertyBuilder.id(22, 2969505744163067877L);
        propertyBuilder = entityBuilder.property("custSendEmail", 9);
        propertyBuilder.id(28, 130953983650088186L);
        propertyBuilder = entityBuilder.property("custShipName", 9);
        propertyBuilder.id(29, 5812623605094738940L);
        propertyBuilder = entityBuilder.property("custShipEmail", 9);
        propertyBuilder.id(30, 3243510824581832787L);
        propertyBuilder = entityBuilder.property("custShipAddress1", 9);
        propertyBuilder.id(31, 7981202028162425663L);
        propertyBuilder = entityBuilder.property("custShipAddress2", 9);
        propertyBuilder.id(32, 2380094846523637766L);
        propertyBuilder = entityBuilder.property("custShipCountry", 9);
        propertyBuilder.id(33, 3347348265129088158L);
        propertyBuilder = entityBuilder.property("custShipState", 9);
        propertyBuilder.id(34, 2704350160994968445L);
        propertyBuilder = entityBuilder.property("custShipZip", 9);
        propertyBuilder.id(35, 2540674715375382298L);
        propertyBuilder = entityBuilder.property("custShipPhone", 9);
        propertyBuilder.id(36, 5758876931530954820L);
        propertyBuilder = entityBuilder.property("custShipCity", 9);
        propertyBuilder.id(37, 3193983939695076928L);
        propertyBuilder = entityBuilder.property("custActive", 9);
        propertyBuilder.id(40, 6019270713955081734L);
        propertyBuilder = entityBuilder.property("custMembershipExpiration", 9);
        propertyBuilder.id(39, 5392553244268533015L);
        propertyBuilder = entityBuilder.property("badges", 9);
        propertyBuilder.id(27, 8220052381698771718L);
        // To-one link to MembershipObject (entity 31): membershipId holds the target id, and
        // membership is the field name. Index 38 lets the store find which customers point at a
        // given membership.
        propertyBuilder = entityBuilder.property("membershipId", "MembershipObject", "membership", 11);
        propertyBuilder.id(24, 3906251201114240151L);
        propertyBuilder.flags(1548);
        propertyBuilder.indexId(38, 3320251693997312662L);
        // To-one link to BBDeafaultPaymentSource under index 39. The target entity string must
        // match that entity's declared name exactly, spelling included.
        propertyBuilder = entityBuilder.property("deafaultPaymentSourceId", "BBDeafaultPaymentSource", "deafaultPaymentSource", 11);
        propertyBuilder.id(25, 385539265045676343L);
        propertyBuilder.flags(1548);
        propertyBuilder.indexId(39, 4258552748493188258L);
        // To-one link to BBMultiUseObject under index 40. The three to-one links of this entity
        // use consecutive index ids 38 to 40 and the same flag set, 1548.
        propertyBuilder = entityBuilder.property("defaultSubObjectId", "BBMultiUseObject", "defaultSubObject", 11);
        propertyBuilder.id(26, 7008140526559434117L);
        propertyBuilder.flags(1548);
        propertyBuilder.indexId(40, 5517389776821253518L);
        entityBuilder.entityDone();

        // Entity 30, the target of BBCustomerObject's deafaultPaymentSource link. It declares no
        // links of its own.
        entityBuilder = modelBuilder.entity("BBDeafaultPaymentSource");
        entityBuilder.id(30, 4945850695598776616L);
        entityBuilder.lastPropertyId(6, 7269411919307846514L);
        propertyBuilder = entityBuilder.property("boxid", 6);
        propertyBuilder.id(1, 6459653707951636110L);
        propertyBuilder.flags(1);
        // last4Digits is a String, which keeps leading zeros such as "0042" that an Int would drop
        // to 42.
        propertyBuilder = entityBuilder.property("last4Digits", 9);
        propertyBuilder.id(2, 1535605652542948313L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(3, 8497694245297896645L);
        propertyBuilder = entityBuilder.property("vendor", 9);
        propertyBuilder.id(4, 4013694035099385395L);
        propertyBuilder = entityBuilder.property("cardInnerID", 9);
        propertyBuilder.id(5, 5314082859370210056L);
        propertyBuilder = entityBuilder.property("shouldUseThisCard", 1);
        propertyBuilder.id(6, 7269411919307846514L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 15 with uid 7013430846742479824. OneButtonConfigurationData's paramsObjects
        // relation names exactly this pair as its target.
        entityBuilder = modelBuilder.entity("BBEngagementParams");
        entityBuilder.id(15, 7013430846742479824L);
        entityBuilder.lastPropertyId(4, 1106977910315748683L);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 6791506592278582777L);
        propertyBuilder.flags(1);
        // paramEngId, paramName and paramValue are unindexed Strings. Parameters reach their owner
        // through the paramsObjects relation table rather than through a foreign-key column.
        propertyBuilder = entityBuilder.property("paramEngId", 9);
        propertyBuilder.id(2, 4741534356728217470L);
        propertyBuilder = entityBuilder.property("paramName", 9);
        propertyBuilder.id(3, 8363974171606209056L);
        propertyBuilder = entityBuilder.property("paramValue", 9);
        propertyBuilder.id(4, 1106977910315748683L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBFieldsObject");
        entityBuilder.id(38, 3609791014161285405L);
        entityBuilder.lastPropertyId(3, 4988081354369402709L);
        propertyBuilder = entityBuilder.property("fieldId", 6);
        propertyBuilder.id(1, 4404966603751738373L);
        // fieldId uses flags 129 like BBCountryObject's key, so a put keeps whatever id the caller
        // set.
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("labelId", 9);
        propertyBuilder.id(2, 2727515664050709537L);
        propertyBuilder = entityBuilder.property("dbField", 9);
        propertyBuilder.id(3, 4988081354369402709L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBFilesObject");
        entityBuilder.id(39, 8153539940166303319L);
        entityBuilder.lastPropertyId(2, 3827990918634156376L);
        propertyBuilder = entityBuilder.property("fileId", 6);
        propertyBuilder.id(1, 5304029198020237914L);
        // fileId is caller-assigned (129). The entity holds only that key and a file name.
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("fileName", 9);
        propertyBuilder.id(2, 3827990918634156376L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBLangObject");
        entityBuilder.id(36, 7145144259799471927L);
        entityBuilder.lastPropertyId(5, 1237697256827182777L);
        propertyBuilder = entityBuilder.property("lngId", 6);
        propertyBuilder.id(1, 5546550216431218639L);
        // lngId is caller-assigned as well, so putting an object whose id is already stored
        // replaces that language entry instead of adding a second one.
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("lngPrefix", 9);
        propertyBuilder.id(2, 8658809768956865897L);
        propertyBuilder = entityBuilder.property("lngName", 9);
        propertyBuilder.id(3, 6371328840426346579L);
        propertyBuilder = entityBuilder.property("lngDirect", 9);
        propertyBuilder.id(4, 3307005643054965363L);
        propertyBuilder = entityBuilder.property("isoLang", 9);
        propertyBuilder.id(5, 1237697256827182777L);
        entityBuilder.entityDone();

        // Entity 23, the target of BBCustomerObject's defaultSubObject link. Its 20 properties
        // have the same names and types as the first 20 of BBPunchPassObject, BBPZPunchPassObject,
        // BBPZSubscriptionObejct and BBSubscriptionObject. Every entity has its own uids, so each
        // one is a separate table in the store.
        entityBuilder = modelBuilder.entity("BBMultiUseObject");
        entityBuilder.id(23, 5985684791938392307L);
        entityBuilder.lastPropertyId(20, 1158006235455172261L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 4672325638044935157L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(2, 7141239495428528244L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(3, 5617969852815719797L);
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(4, 6412721092743105219L);
        propertyBuilder.flags(4);
        // createdDate is a String, not a Date (type 10), so the store treats it as plain text with
        // no time meaning.
        propertyBuilder = entityBuilder.property("createdDate", 9);
        propertyBuilder.id(5, 2124310108721605829L);
        propertyBuilder = entityBuilder.property("backgroundImageNumber", 5);
        propertyBuilder.id(6, 5073290903981511894L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(7, 8882941825901113697L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(8, 1558959938144548052L);
        propertyBuilder = entityBuilder.property("connectedItemType", 9);
        propertyBuilder.id(9, 2083228137180548835L);
        // The usage-period timestamps are Strings, so any ordering by them in a query compares
        // characters, not times.
        propertyBuilder = entityBuilder.property("startUsagePeriodTimestamp", 9);
        propertyBuilder.id(10, 3674410889347170013L);
        propertyBuilder = entityBuilder.property("endUSagePeriodTimestamp", 9);
        propertyBuilder.id(11, 9090347778432935970L);
        propertyBuilder = entityBuilder.property("nextViewType", 9);
        propertyBuilder.id(12, 1320951996327111514L);
        // usagePeriodNumber and usageRuleCapacity are Strings. Ordering by them compares text, so
        // "12" sorts before "3".
        propertyBuilder = entityBuilder.property("usagePeriodNumber", 9);
        propertyBuilder.id(13, 5794159316974058739L);
        propertyBuilder = entityBuilder.property("usagePeriodUnit", 9);
        propertyBuilder.id(14, 7228100814335922612L);
        propertyBuilder = entityBuilder.property("usagePeriod", 9);
        propertyBuilder.id(15, 3723917909070899296L);
        propertyBuilder = entityBuilder.property("usageRuleCapacity", 9);
        propertyBuilder.id(16, 2478238845715102278L);
        propertyBuilder = entityBuilder.property("usageRulePeriodUnit", 9);
        propertyBuilder.id(17, 5882924756433652511L);
        propertyBuilder = entityBuilder.property("usageRuleType", 9);
        propertyBuilder.id(18, 7489804872918111673L);
        propertyBuilder = entityBuilder.property("imageUrl", 9);
        propertyBuilder.id(19, 1959578170491170231L);
        propertyBuilder = entityBuilder.property("connectedItems", 9);
        // connectedItems carries the top id 20 here. In the pass and subscription entities the
        // same-named property sits at a later id: 25, 35, 36 and 27.
        propertyBuilder.id(20, 1158006235455172261L);
        entityBuilder.entityDone();

        // Entity 42 with uid 2008961192339313112. PTProductObject's parents relation targets this
        // pair.
        entityBuilder = modelBuilder.entity("BBProductToReward");
        entityBuilder.id(42, 2008961192339313112L);
        entityBuilder.lastPropertyId(6, 1923574338385727479L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4451372258978121968L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("cartId", 6);
        propertyBuilder.id(2, 5286524226547548900L);
        propertyBuilder.flags(4);
        // price is a String here, while BBMultiUseObject stores price as a Float, so values moving
        // between the two need converting.
        propertyBuilder = entityBuilder.property("price", 9);
        propertyBuilder.id(3, 7038248301952503309L);
        propertyBuilder = entityBuilder.property("rewardId", 6);
        propertyBuilder.id(4, 8254766406432288878L);
        propertyBuilder.flags(4);
        // connectedRewardId has id 6 yet is listed before quantity with id 5. Id 6 is the
        // lastPropertyId. Like cartId and rewardId, it is a plain NOT_NULL Long with no index.
        propertyBuilder = entityBuilder.property("connectedRewardId", 6);
        propertyBuilder.id(6, 1923574338385727479L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("quantity", 5);
        propertyBuilder.id(5, 3731296534641568390L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 27. lastPropertyId 25 belongs to connectedItems, which follows the shared block.
        // punchPassID and the properties after it use ids 20 to 24.
        entityBuilder = modelBuilder.entity("BBPunchPassObject");
        entityBuilder.id(27, 391297716248539544L);
        entityBuilder.lastPropertyId(25, 4363862209983907377L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 1680917555295563467L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(2, 3221928088514807494L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(3, 4008985262984361454L);
        // A NOT_NULL Float price reads 0.0 when never set, so an unset price and a zero price are
        // stored the same way.
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(4, 6207117572818899835L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("createdDate", 9);
        propertyBuilder.id(5, 6673268571757803461L);
        propertyBuilder = entityBuilder.property("backgroundImageNumber", 5);
        propertyBuilder.id(6, 8772221826631542060L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(7, 8453669455551396332L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(8, 3638744885810438675L);
        propertyBuilder = entityBuilder.property("connectedItemType", 9);
        propertyBuilder.id(9, 6104140608469640078L);
        propertyBuilder = entityBuilder.property("startUsagePeriodTimestamp", 9);
        propertyBuilder.id(10, 278092031864791795L);
        propertyBuilder = entityBuilder.property("endUSagePeriodTimestamp", 9);
        propertyBuilder.id(11, 7929759632883529411L);
        propertyBuilder = entityBuilder.property("nextViewType", 9);
        propertyBuilder.id(12, 90652438687905771L);
        propertyBuilder = entityBuilder.property("usagePeriodNumber", 9);
        propertyBuilder.id(13, 7628382534187383917L);
        propertyBuilder = entityBuilder.property("usagePeriodUnit", 9);
        propertyBuilder.id(14, 4142449987199591882L);
        propertyBuilder = entityBuilder.property("usagePeriod", 9);
        propertyBuilder.id(15, 3967318679433329739L);
        propertyBuilder = entityBuilder.property("usageRuleCapacity", 9);
        propertyBuilder.id(16, 6532036993495848787L);
        propertyBuilder = entityBuilder.property("usageRulePeriodUnit", 9);
        propertyBuilder.id(17, 9216258749112993456L);
        propertyBuilder = entityBuilder.property("usageRuleType", 9);
        propertyBuilder.id(18, 8961583984126398209L);
        propertyBuilder = entityBuilder.property("imageUrl", 9);
        propertyBuilder.id(19, 8674200361981263927L);
        propertyBuilder = entityBuilder.property("connectedItems", 9);
        propertyBuilder.id(25, 4363862209983907377L);
        // punchPassID and usageFullText get hashed string indexes 35 and 36 for equality lookups.
        propertyBuilder = entityBuilder.property("punchPassID", 9);
        propertyBuilder.id(20, 2554142561609002840L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(35, 1421640512092140168L);
        propertyBuilder = entityBuilder.property("usageFullText", 9);
        propertyBuilder.id(21, 3377838050565215874L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(36, 4612735184649060877L);
        // totalUses is a String. The personal-zone variant keeps a separate Int,
        // ccpUsageRuleUsesLeft, for its count.
        propertyBuilder = entityBuilder.property("totalUses", 9);
        propertyBuilder.id(22, 6822198155305107485L);
        propertyBuilder = entityBuilder.property("isFeatured", 1);
        propertyBuilder.id(23, 1491760943668430550L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fullTextValidThrough", 9);
        propertyBuilder.id(24, 5524658344238305471L);
        entityBuilder.entityDone();

        // Entity 25. It has the same 25 property names as BBPunchPassObject under new uids, with
        // connectedItems at id 35, plus ten further properties with ids 25 to 34.
        entityBuilder = modelBuilder.entity("BBPZPunchPassObject");
        entityBuilder.id(25, 1760284143626475252L);
        entityBuilder.lastPropertyId(35, 6545404136422688087L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 1361552063596693355L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(2, 5860179368534779186L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(3, 1439924679524551209L);
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(4, 8846241986286812348L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("createdDate", 9);
        propertyBuilder.id(5, 2265128902807079007L);
        propertyBuilder = entityBuilder.property("backgroundImageNumber", 5);
        propertyBuilder.id(6, 8509867987418257715L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(7, 34245378159702121L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(8, 1770803931321983116L);
        propertyBuilder = entityBuilder.property("connectedItemType", 9);
        propertyBuilder.id(9, 4619539130077416578L);
        propertyBuilder = entityBuilder.property("startUsagePeriodTimestamp", 9);
        propertyBuilder.id(10, 2723063183183547814L);
        propertyBuilder = entityBuilder.property("endUSagePeriodTimestamp", 9);
        propertyBuilder.id(11, 3947085316071839212L);
        propertyBuilder = entityBuilder.property("nextViewType", 9);
        propertyBuilder.id(12, 114276388883475114L);
        propertyBuilder = entityBuilder.property("usagePeriodNumber", 9);
        propertyBuilder.id(13, 4022367558066188942L);
        propertyBuilder = entityBuilder.property("usagePeriodUnit", 9);
        propertyBuilder.id(14, 1797466918997102701L);
        propertyBuilder = entityBuilder.property("usagePeriod", 9);
        propertyBuilder.id(15, 4222631708535488574L);
        propertyBuilder = entityBuilder.property("usageRuleCapacity", 9);
        propertyBuilder.id(16, 7244739162512515226L);
        propertyBuilder = entityBuilder.property("usageRulePeriodUnit", 9);
        propertyBuilder.id(17, 198520258000308838L);
        propertyBuilder = entityBuilder.property("usageRuleType", 9);
        propertyBuilder.id(18, 7636204716830453809L);
        propertyBuilder = entityBuilder.property("imageUrl", 9);
        propertyBuilder.id(19, 6133975718832860206L);
        propertyBuilder = entityBuilder.property("connectedItems", 9);
        propertyBuilder.id(35, 6545404136422688087L);
        // punchPassID is indexed here too, but under index 28. The same-named property in
        // BBPunchPassObject uses index 35, because every index gets its own model-wide pair.
        // usageFullText below is hashed under index 29.
        propertyBuilder = entityBuilder.property("punchPassID", 9);
        propertyBuilder.id(20, 5444818446178293819L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(28, 7448908636188387727L);
        propertyBuilder = entityBuilder.property("usageFullText", 9);
        propertyBuilder.id(21, 7668661450529127321L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(29, 5271010868232284355L);
        propertyBuilder = entityBuilder.property("totalUses", 9);
        propertyBuilder.id(22, 8327971517615848761L);
        propertyBuilder = entityBuilder.property("isFeatured", 1);
        propertyBuilder.id(23, 5931903761861968715L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fullTextValidThrough", 9);
        propertyBuilder.id(24, 8647102289714022149L);
        // ccpID is an Int with flags 12 = 8 INDEXED + 4 NOT_NULL. Integer properties get a value
        // index rather than the string hash index, so the index also serves range and ordered
        // queries. This one is index 30.
        propertyBuilder = entityBuilder.property("ccpID", 5);
        propertyBuilder.id(25, 41482291726477756L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(30, 8621134781524604391L);
        // ccpBizID is indexed the same way, under index 31.
        propertyBuilder = entityBuilder.property("ccpBizID", 5);
        propertyBuilder.id(26, 1130681969656865475L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(31, 4324607889393636187L);
        // ccpStatus and the ccp time properties are Strings. Only ccpID, ccpBizID and
        // ccpUsageRuleUsesLeft are Ints.
        propertyBuilder = entityBuilder.property("ccpStatus", 9);
        propertyBuilder.id(27, 2360630676149799314L);
        propertyBuilder = entityBuilder.property("ccpUsageNextRenew", 9);
        propertyBuilder.id(28, 2973468444205520268L);
        propertyBuilder = entityBuilder.property("ccpUsageRuleUsesLeft", 5);
        propertyBuilder.id(29, 1476169244939666223L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ccpUsageStartTime", 9);
        propertyBuilder.id(30, 1235927781504370155L);
        propertyBuilder = entityBuilder.property("ccpUsageEndTime", 9);
        propertyBuilder.id(31, 1788079390429835129L);
        propertyBuilder = entityBuilder.property("isPrimary", 1);
        propertyBuilder.id(32, 5828831308623100765L);
        propertyBuilder.flags(4);
        // totalUsesLeft (String) and ccpUsageRuleUsesLeft (Int) are separate properties, and
        // nothing in the schema ties one to the other.
        propertyBuilder = entityBuilder.property("totalUsesLeft", 9);
        propertyBuilder.id(33, 9115191467315419674L);
        propertyBuilder = entityBuilder.property("qrCodeUrl", 9);
        propertyBuilder.id(34, 6601165735344589889L);
        entityBuilder.entityDone();

        // Entity 26, whose name string is used exactly as given. It shares the 19 leading
        // properties and connectedItems (id 36) with the other pass entities, then adds
        // subscription fields with ids 20 to 26 and csu-prefixed fields with ids 27 to 35.
        entityBuilder = modelBuilder.entity("BBPZSubscriptionObejct");
        entityBuilder.id(26, 1265306365015340800L);
        entityBuilder.lastPropertyId(36, 4315679699851188966L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 160617190995841395L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(2, 3758315625271571586L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(3, 5363331121576888625L);
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(4, 7593159213702417927L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("createdDate", 9);
        propertyBuilder.id(5, 4021395007401003286L);
        propertyBuilder = entityBuilder.property("backgroundImageNumber", 5);
        propertyBuilder.id(6, 7838434458361639501L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(7, 7602270537657854597L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(8, 1464993789012952043L);
        propertyBuilder = entityBuilder.property("connectedItemType", 9);
        propertyBuilder.id(9, 2623000519760086595L);
        propertyBuilder = entityBuilder.property("startUsagePeriodTimestamp", 9);
        propertyBuilder.id(10, 2543447259997808592L);
        propertyBuilder = entityBuilder.property("endUSagePeriodTimestamp", 9);
        propertyBuilder.id(11, 3883055969632462746L);
        propertyBuilder = entityBuilder.property("nextViewType", 9);
        propertyBuilder.id(12, 8326040965666497237L);
        propertyBuilder = entityBuilder.property("usagePeriodNumber", 9);
        propertyBuilder.id(13, 1310150185602205772L);
        propertyBuilder = entityBuilder.property("usagePeriodUnit", 9);
        propertyBuilder.id(14, 8185598646761451937L);
        propertyBuilder = entityBuilder.property("usagePeriod", 9);
        propertyBuilder.id(15, 4877742159128241297L);
        propertyBuilder = entityBuilder.property("usageRuleCapacity", 9);
        propertyBuilder.id(16, 2191075656018377905L);
        propertyBuilder = entityBuilder.property("usageRulePeriodUnit", 9);
        propertyBuilder.id(17, 3763324725457612476L);
        propertyBuilder = entityBuilder.property("usageRuleType", 9);
        propertyBuilder.id(18, 4259982309298471560L);
        propertyBuilder = entityBuilder.property("imageUrl", 9);
        propertyBuilder.id(19, 6638950635196296891L);
        propertyBuilder = entityBuilder.property("connectedItems", 9);
        propertyBuilder.id(36, 4315679699851188966L);
        propertyBuilder = entityBuilder.property("subID", 9);
        propertyBuilder.id(20, 1062786623895903370L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(32, 5882135698436402847L);
        // usageFullText has no index in the two subscription entities, unlike in BBPunchPassObject
        // and BBPZPunchPassObject, so queries on it here scan the box.
        propertyBuilder = entityBuilder.property("usageFullText", 9);
        propertyBuilder.id(21, 7512029148881964289L);
        propertyBuilder = entityBuilder.property("billingPeriodUnit", 9);
        propertyBuilder.id(22, 91596326121401040L);
        propertyBuilder = entityBuilder.property("billingType", 9);
        propertyBuilder.id(23, 1265302900724714007L);
        propertyBuilder = entityBuilder.property("canCancel", 1);
        propertyBuilder.id(24, 1722611939362420992L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isFeatured", 1);
        propertyBuilder.id(25, 6873434462859110028L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fullValidThrough", 9);
        propertyBuilder.id(26, 8988249918605420755L);
        // csuID and csuBizID are indexed Ints (flags 12) under indexes 33 and 34, matching the
        // ccpID/ccpBizID pattern of the punch-pass variant.
        propertyBuilder = entityBuilder.property("csuID", 5);
        propertyBuilder.id(27, 6232037629795603580L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(33, 8640053921699082132L);
        propertyBuilder = entityBuilder.property("csuBizID", 5);
        propertyBuilder.id(28, 5598324454204685528L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(34, 8879254158158313474L);
        propertyBuilder = entityBuilder.property("csuStatus", 9);
        propertyBuilder.id(29, 9157978346252333755L);
        propertyBuilder = entityBuilder.property("csuUsageNextRenew", 9);
        propertyBuilder.id(30, 5550340071774346935L);
        // csuUsageUsesLeft is a NOT_NULL Int, so 0 is both the unset value and a real count of
        // zero.
        propertyBuilder = entityBuilder.property("csuUsageUsesLeft", 5);
        propertyBuilder.id(31, 7478151187161215006L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("csuUsageStartTime", 9);
        propertyBuilder.id(32, 4810381469554339646L);
        propertyBuilder = entityBuilder.property("csuUsageEndTime", 9);
        propertyBuilder.id(33, 4300543015248881400L);
        propertyBuilder = entityBuilder.property("isPrimary", 1);
        propertyBuilder.id(34, 1888146849909664275L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("qrCodeUrl", 9);
        propertyBuilder.id(35, 4062745201380019251L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("BBStateObject");
        entityBuilder.id(35, 8332930126575732291L);
        entityBuilder.lastPropertyId(3, 5606304754773405009L);
        propertyBuilder = entityBuilder.property("stateId", 6);
        propertyBuilder.id(1, 4306665963118678726L);
        // stateId is caller-assigned (129) like the country and language keys, so state records
        // keep the ids they are given.
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("stateName", 9);
        propertyBuilder.id(2, 2768742311249663724L);
        propertyBuilder = entityBuilder.property("statePrefix", 9);
        propertyBuilder.id(3, 5606304754773405009L);
        entityBuilder.entityDone();

        // Entity 28. It has the shared 19 properties, connectedItems at id 27, and subscription
        // fields with ids 20 to 26. Its only index is 37, on subID.
        entityBuilder = modelBuilder.entity("BBSubscriptionObject");
        entityBuilder.id(28, 3545004072879314864L);
        entityBuilder.lastPropertyId(27, 5428044961283602194L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 1919874764653247272L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(2, 2465843956953232246L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(3, 1290902420032068143L);
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(4, 5873373142404159627L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("createdDate", 9);
        propertyBuilder.id(5, 3741115085322915995L);
        propertyBuilder = entityBuilder.property("backgroundImageNumber", 5);
        propertyBuilder.id(6, 7683262674277985928L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(7, 1573308086664509123L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(8, 8288224753578818595L);
        propertyBuilder = entityBuilder.property("connectedItemType", 9);
        propertyBuilder.id(9, 5133221180723142925L);
        propertyBuilder = entityBuilder.property("startUsagePeriodTimestamp", 9);
        propertyBuilder.id(10, 4232000216518405424L);
        propertyBuilder = entityBuilder.property("endUSagePeriodTimestamp", 9);
        propertyBuilder.id(11, 7272189818629162701L);
        propertyBuilder = entityBuilder.property("nextViewType", 9);
        propertyBuilder.id(12, 8394104996740920256L);
        propertyBuilder = entityBuilder.property("usagePeriodNumber", 9);
        propertyBuilder.id(13, 4393296856882211023L);
        propertyBuilder = entityBuilder.property("usagePeriodUnit", 9);
        propertyBuilder.id(14, 2761133869054872729L);
        propertyBuilder = entityBuilder.property("usagePeriod", 9);
        propertyBuilder.id(15, 4108331681077024864L);
        propertyBuilder = entityBuilder.property("usageRuleCapacity", 9);
        propertyBuilder.id(16, 7335431454300661288L);
        propertyBuilder = entityBuilder.property("usageRulePeriodUnit", 9);
        propertyBuilder.id(17, 7789323931195599019L);
        propertyBuilder = entityBuilder.property("usageRuleType", 9);
        propertyBuilder.id(18, 6453577755673130020L);
        propertyBuilder = entityBuilder.property("imageUrl", 9);
        propertyBuilder.id(19, 8206429174725550267L);
        propertyBuilder = entityBuilder.property("connectedItems", 9);
        propertyBuilder.id(27, 5428044961283602194L);
        propertyBuilder = entityBuilder.property("subID", 9);
        propertyBuilder.id(20, 3551399800372138552L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(37, 5203907777663499932L);
        // usageFullText again has no index here.
        propertyBuilder = entityBuilder.property("usageFullText", 9);
        propertyBuilder.id(21, 6714605842602805333L);
        propertyBuilder = entityBuilder.property("billingPeriodUnit", 9);
        propertyBuilder.id(22, 2191935028158542018L);
        propertyBuilder = entityBuilder.property("billingType", 9);
        propertyBuilder.id(23, 2229450217993833110L);
        propertyBuilder = entityBuilder.property("canCancel", 1);
        propertyBuilder.id(24, 3707610998738039066L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isFeatured", 1);
        propertyBuilder.id(25, 1773442029038761284L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fullValidThrough", 9);
        propertyBuilder.id(26, 8503835745262261812L);
        entityBuilder.entityDone();

        // Entity 14 with uid 9209246821318799161, the target of BBBizObject's tabbar relation.
        entityBuilder = modelBuilder.entity("BBUtilsObject");
        entityBuilder.id(14, 9209246821318799161L);
        entityBuilder.lastPropertyId(11, 6575451617303618137L);
        propertyBuilder = entityBuilder.property("boxid", 6);
        propertyBuilder.id(1, 6922725110743981099L);
        propertyBuilder.flags(1);
        // fuId, fuLabel and fuSelector are unindexed Strings. BBUtilsObject is reached from
        // BBBizObject through the tabbar relation, not by querying these columns.
        propertyBuilder = entityBuilder.property("fuId", 9);
        propertyBuilder.id(2, 1451633712740156115L);
        propertyBuilder = entityBuilder.property("fuLabel", 9);
        propertyBuilder.id(3, 730046277346416234L);
        propertyBuilder = entityBuilder.property("fuIcon", 9);
        propertyBuilder.id(4, 8114892280082888570L);
        // fuIndex is a String, so ordering by it sorts as text: "10" comes before "9".
        propertyBuilder = entityBuilder.property("fuIndex", 9);
        propertyBuilder.id(5, 8532678546051505337L);
        propertyBuilder = entityBuilder.property("fuSelector", 9);
        propertyBuilder.id(6, 1867624911126572591L);
        propertyBuilder = entityBuilder.property("fuInfo", 9);
        propertyBuilder.id(7, 4209961439669662484L);
        // fuBool1 to fuBool4 are NOT_NULL Bools with ids 8 to 11, and fuBool4 holds the top id 11.
        propertyBuilder = entityBuilder.property("fuBool1", 1);
        propertyBuilder.id(8, 6864592175967907294L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fuBool2", 1);
        propertyBuilder.id(9, 482885092891013059L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fuBool3", 1);
        propertyBuilder.id(10, 1431274804383032600L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fuBool4", 1);
        propertyBuilder.id(11, 6575451617303618137L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 12, the target of bizModulesStruct. It has no entity flag and no indexes, and
        // every property after the key is a String.
        entityBuilder = modelBuilder.entity("BizModStructData");
        entityBuilder.id(12, 7986040784412150251L);
        entityBuilder.lastPropertyId(11, 1747381746115737256L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 7987783410867598577L);
        propertyBuilder.flags(1);
        // ms_biz_id and ms_mod_id are unindexed Strings. The link from BBBizObject is kept in the
        // bizModulesStruct relation table, not in these columns.
        propertyBuilder = entityBuilder.property("ms_biz_id", 9);
        propertyBuilder.id(2, 5903454668501512697L);
        propertyBuilder = entityBuilder.property("ms_mod_id", 9);
        propertyBuilder.id(3, 36583537803612737L);
        propertyBuilder = entityBuilder.property("ms_level_no", 9);
        propertyBuilder.id(4, 7933349320787034797L);
        propertyBuilder = entityBuilder.property("ms_view_type", 9);
        propertyBuilder.id(5, 2275272658691272917L);
        propertyBuilder = entityBuilder.property("ms_nib_name", 9);
        propertyBuilder.id(6, 650110367095692675L);
        propertyBuilder = entityBuilder.property("ms_font", 9);
        propertyBuilder.id(7, 7620212322097281775L);
        propertyBuilder = entityBuilder.property("ms_font_color", 9);
        propertyBuilder.id(8, 3497194800680439390L);
        // The font sizes are Strings, so a value such as "12.5" is stored exactly as written.
        propertyBuilder = entityBuilder.property("ms_header_font_size", 9);
        propertyBuilder.id(9, 11205720720082233L);
        propertyBuilder = entityBuilder.property("ms_desc_font_size", 9);
        propertyBuilder.id(10, 4041756247754248370L);
        propertyBuilder = entityBuilder.property("ms_btn_image", 9);
        propertyBuilder.id(11, 1747381746115737256L);
        entityBuilder.entityDone();

        // Entity 16, reached from BBBizObject through bizNavigationObjects.
        entityBuilder = modelBuilder.entity("BizNavigationObject");
        entityBuilder.id(16, 3154128074548863435L);
        entityBuilder.lastPropertyId(9, 3727099952294490983L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 8403874475911357550L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("bizId", 9);
        propertyBuilder.id(2, 4626684417145028397L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(3, 6135755334285205590L);
        propertyBuilder = entityBuilder.property("iconName", 9);
        propertyBuilder.id(4, 265206521623623969L);
        // index is a String, so ordering navigation items by it compares text: "10" sorts before
        // "2".
        propertyBuilder = entityBuilder.property("index", 9);
        propertyBuilder.id(5, 973881891965260068L);
        propertyBuilder = entityBuilder.property("modId", 9);
        propertyBuilder.id(6, 8255198463797673394L);
        propertyBuilder = entityBuilder.property("selector", 9);
        propertyBuilder.id(7, 3803857979698517566L);
        propertyBuilder = entityBuilder.property("viewType", 9);
        propertyBuilder.id(8, 3915917598671610896L);
        propertyBuilder = entityBuilder.property("navExternalId", 9);
        propertyBuilder.id(9, 3727099952294490983L);
        entityBuilder.entityDone();

        // Entity 17, the target of the pzArray relation, with three properties.
        entityBuilder = modelBuilder.entity("BizPersonalZoneObject");
        entityBuilder.id(17, 6433989400447921080L);
        entityBuilder.lastPropertyId(3, 6321614887934937211L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 615270141669320543L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(2, 7673048481120093215L);
        propertyBuilder = entityBuilder.property("label", 9);
        propertyBuilder.id(3, 6321614887934937211L);
        entityBuilder.entityDone();

        // Entity 20, the target of bizFields. It has no entity flag and no indexes.
        entityBuilder = modelBuilder.entity("BizRegistrationFieldsData");
        entityBuilder.id(20, 3969497929881695607L);
        entityBuilder.lastPropertyId(7, 2194109567523939518L);
        propertyBuilder = entityBuilder.property("boxid", 6);
        propertyBuilder.id(1, 6076366784832826610L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("f_id", 9);
        propertyBuilder.id(2, 4806240937822646511L);
        propertyBuilder = entityBuilder.property("f_label", 9);
        propertyBuilder.id(3, 1319578271461894681L);
        propertyBuilder = entityBuilder.property("f_req", 9);
        propertyBuilder.id(4, 8937802241134430646L);
        // f_index is a String, so f_req and f_index hold whatever text they were given, and
        // sorting by f_index is textual.
        propertyBuilder = entityBuilder.property("f_index", 9);
        propertyBuilder.id(5, 6192817479042259207L);
        propertyBuilder = entityBuilder.property("f_type", 9);
        propertyBuilder.id(6, 2432957678602396189L);
        propertyBuilder = entityBuilder.property("f_db_name", 9);
        propertyBuilder.id(7, 2194109567523939518L);
        entityBuilder.entityDone();

        // Entity 5. Its id is caller-assigned (129), and frBizID below has hashed index 10.
        entityBuilder = modelBuilder.entity("FriendObject");
        entityBuilder.id(5, 7409532624990945427L);
        entityBuilder.lastPropertyId(5, 1507340482366383421L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 1809017259243087383L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("frBizID", 9);
        propertyBuilder.id(2, 7659258583161283631L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(10, 836536830379081456L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(3, 7898492746957620474L);
        propertyBuilder = entityBuilder.property("registration_date", 9);
        propertyBuilder.id(4, 9783810944988708L);
        propertyBuilder = entityBuilder.property("earned_points", 5);
        propertyBuilder.id(5, 1507340482366383421L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 43, the highest entity id, matching lastEntityId at the top of this method.
        entityBuilder = modelBuilder.entity("ImageResObject");
        entityBuilder.id(43, 8827364657408935930L);
        entityBuilder.lastPropertyId(3, 5217790019976961167L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6507733590268502191L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("filename", 9);
        propertyBuilder.id(2, 5886936354209375374L);
        // filesize is a NOT_NULL Long, so sizes beyond the int range still fit, and an unset size
        // reads 0.
        propertyBuilder = entityBuilder.property("filesize", 6);
        propertyBuilder.id(3, 5217790019976961167L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 31, the target of BBCustomerObject's membership link.
        entityBuilder = modelBuilder.entity("MembershipObject");
        entityBuilder.id(31, 6900044998527834705L);
        entityBuilder.lastPropertyId(14, 5863213337234797248L);
        propertyBuilder = entityBuilder.property("boxid", 6);
        propertyBuilder.id(1, 4873933973486004198L);
        propertyBuilder.flags(1);
        // The point counters are NOT_NULL Ints, while points_for_next_membership further down is a
        // String.
        propertyBuilder = entityBuilder.property("total_points", 5);
        propertyBuilder.id(2, 532079816381180834L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("current_points", 5);
        propertyBuilder.id(3, 439822587847683785L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("current_level", 5);
        propertyBuilder.id(4, 4719427938118408852L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("membership_name", 9);
        propertyBuilder.id(5, 5569322362084303515L);
        propertyBuilder = entityBuilder.property("membership_color", 9);
        propertyBuilder.id(6, 4057184270714831070L);
        propertyBuilder = entityBuilder.property("membership_text_color", 9);
        propertyBuilder.id(7, 7631742930125779133L);
        // membership_benefits carries the top id 14 although it is listed seventh, between ids 7
        // and 8.
        propertyBuilder = entityBuilder.property("membership_benefits", 9);
        propertyBuilder.id(14, 5863213337234797248L);
        propertyBuilder = entityBuilder.property("next_membership_name", 9);
        propertyBuilder.id(8, 5730182124986277115L);
        propertyBuilder = entityBuilder.property("next_membership_point_left", 5);
        propertyBuilder.id(9, 8209003404141109037L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("membership_notes", 9);
        propertyBuilder.id(10, 8293356720204918303L);
        propertyBuilder = entityBuilder.property("membership_discount", 5);
        propertyBuilder.id(11, 1909964343876316033L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("points_for_next_membership", 9);
        propertyBuilder.id(12, 7045004434333042548L);
        propertyBuilder = entityBuilder.property("next_membership_back_color", 9);
        propertyBuilder.id(13, 6046612287068447815L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("MessagesData");
        entityBuilder.id(33, 3323111649400837571L);
        entityBuilder.lastPropertyId(10, 4554562413862205550L);
        propertyBuilder = entityBuilder.property("messageID", 6);
        propertyBuilder.id(1, 8315432361106077996L);
        // messageID is caller-assigned (129), so a put with an already stored id overwrites that
        // message.
        propertyBuilder.flags(129);
        // bizId and messageCustID get hashed indexes 44 and 45. Their property ids are 9 and 7,
        // yet both come before messageDir, which has id 2.
        propertyBuilder = entityBuilder.property("bizId", 9);
        propertyBuilder.id(9, 798634616604304645L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(44, 225971673402366154L);
        propertyBuilder = entityBuilder.property("messageCustID", 9);
        propertyBuilder.id(7, 7646924096889982537L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(45, 5058595000700030239L);
        // timeStamp is a Long with a value index (flags 12, index 46), so sorting or range queries
        // by time can use the index. messageTimeStamp below is a separate String.
        propertyBuilder = entityBuilder.property("timeStamp", 6);
        propertyBuilder.id(10, 4554562413862205550L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(46, 243476499784530789L);
        propertyBuilder = entityBuilder.property("messageDir", 9);
        propertyBuilder.id(2, 5380554985194145024L);
        propertyBuilder = entityBuilder.property("messageText", 9);
        propertyBuilder.id(3, 1873376140978539355L);
        propertyBuilder = entityBuilder.property("messageTimeStamp", 9);
        propertyBuilder.id(4, 5720111888305439947L);
        propertyBuilder = entityBuilder.property("messageImageUrl", 9);
        propertyBuilder.id(5, 1318292602652110572L);
        propertyBuilder = entityBuilder.property("newMessage", 1);
        propertyBuilder.id(6, 3759749382299758546L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("messageCustPic", 9);
        propertyBuilder.id(8, 2024159575235333283L);
        entityBuilder.entityDone();

        // Entity 21, the target of engagementData. lastPropertyId is 19, while the highest
        // property declared here, externalId, is 18. The last id is a high-water mark, so the next
        // new property starts at 20.
        entityBuilder = modelBuilder.entity("OneButtonConfigurationData");
        entityBuilder.id(21, 5868652606778612164L);
        entityBuilder.lastPropertyId(19, 784787727255684456L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 5176854923047452578L);
        propertyBuilder.flags(1);
        // engId and bizId are unindexed Strings. Objects of this entity are reached from
        // BBBizObject through the engagementData relation.
        propertyBuilder = entityBuilder.property("engId", 9);
        propertyBuilder.id(2, 2771492234016860054L);
        propertyBuilder = entityBuilder.property("bizId", 9);
        propertyBuilder.id(3, 8021249975399855131L);
        propertyBuilder = entityBuilder.property("symbol", 9);
        propertyBuilder.id(4, 4941726597987842167L);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(5, 4743382048649692375L);
        propertyBuilder = entityBuilder.property("text", 9);
        propertyBuilder.id(6, 8356903589361575975L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(7, 2759892261575698734L);
        propertyBuilder = entityBuilder.property("regularSelector", 9);
        propertyBuilder.id(8, 5385711200499510649L);
        propertyBuilder = entityBuilder.property("regularTitle", 9);
        propertyBuilder.id(9, 5595152618451230L);
        propertyBuilder = entityBuilder.property("regularText", 9);
        propertyBuilder.id(10, 4496815710553053304L);
        propertyBuilder = entityBuilder.property("actionSeclector", 9);
        propertyBuilder.id(11, 6613396626442734835L);
        // isPressed and size are Strings, so a pressed state is stored as text and read back
        // exactly as written.
        propertyBuilder = entityBuilder.property("isPressed", 9);
        propertyBuilder.id(12, 3351892450506592994L);
        propertyBuilder = entityBuilder.property("size", 9);
        propertyBuilder.id(13, 3499836016382801222L);
        propertyBuilder = entityBuilder.property("entityType", 9);
        propertyBuilder.id(14, 2526186443752533081L);
        propertyBuilder = entityBuilder.property("entityId", 9);
        propertyBuilder.id(15, 4549349621712219805L);
        // hasCoupon and hasCalendar are the only NOT_NULL properties in this entity.
        propertyBuilder = entityBuilder.property("hasCoupon", 1);
        propertyBuilder.id(16, 5828993189221472989L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("hasCalendar", 1);
        propertyBuilder.id(17, 1408654646577950160L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("externalId", 9);
        propertyBuilder.id(18, 1507957924973258504L);
        // paramsObjects is relation 12 to entity 15, BBEngagementParams. Relation ids are
        // model-wide, so 12 sits between BBBizObject's 5 to 11 and PTOrderObject's 19.
        entityBuilder.relation("paramsObjects", 12, 9190621056995961276L, 15, 7013430846742479824L);
        entityBuilder.entityDone();

        // Entity 7. Its key benefitID is caller-assigned (129), and rewardID carries the
        // lastPropertyId 5 although it is listed second.
        entityBuilder = modelBuilder.entity("PTBenefitObject");
        entityBuilder.id(7, 3841429081301920082L);
        entityBuilder.lastPropertyId(5, 2163828164398077746L);
        propertyBuilder = entityBuilder.property("benefitID", 6);
        propertyBuilder.id(1, 8488514924149419804L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("rewardID", 6);
        propertyBuilder.id(5, 2163828164398077746L);
        propertyBuilder.flags(4);
        // bizID is an Int here, while entities such as PTCouponObject keep bizId as a String, so
        // the two cannot be compared without a conversion.
        propertyBuilder = entityBuilder.property("bizID", 5);
        propertyBuilder.id(2, 8463927122679029664L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(3, 8127109159413242267L);
        propertyBuilder = entityBuilder.property("date", 9);
        propertyBuilder.id(4, 8398404842321600908L);
        entityBuilder.entityDone();

        // Entity 13, the target of bizModules. row_id, defaultImage and biz_mod_instance_id are
        // NOT_NULL Ints, and the rest apart from three Bools are Strings.
        entityBuilder = modelBuilder.entity("PTBizModData");
        entityBuilder.id(13, 6270941519254774438L);
        entityBuilder.lastPropertyId(15, 3962121290286486550L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4083921383147568255L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("row_id", 5);
        propertyBuilder.id(2, 4634382727437052242L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_mod_id", 9);
        propertyBuilder.id(3, 5203151229300892601L);
        propertyBuilder = entityBuilder.property("biz_mod_name", 9);
        propertyBuilder.id(4, 4296974861659684448L);
        propertyBuilder = entityBuilder.property("biz_mod_mobile_name", 9);
        propertyBuilder.id(5, 6089690153024703035L);
        propertyBuilder = entityBuilder.property("biz_mod_pic", 9);
        propertyBuilder.id(6, 7404361659671086343L);
        propertyBuilder = entityBuilder.property("biz_mod_tmpl_back", 9);
        propertyBuilder.id(7, 8184695640458624494L);
        propertyBuilder = entityBuilder.property("includesStructure", 1);
        propertyBuilder.id(8, 7325637184565919479L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("active", 1);
        propertyBuilder.id(9, 6485385201953830431L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("viewType", 9);
        propertyBuilder.id(10, 3513614395319977668L);
        propertyBuilder = entityBuilder.property("level", 9);
        propertyBuilder.id(11, 2323574359380915565L);
        propertyBuilder = entityBuilder.property("defaultImage", 5);
        propertyBuilder.id(12, 4962878966356032618L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("hasReviews", 1);
        propertyBuilder.id(13, 7197743841365630193L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_mod_instance_id", 5);
        propertyBuilder.id(14, 5782549838323684295L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_mod_mod_large_pic", 9);
        propertyBuilder.id(15, 3962121290286486550L);
        entityBuilder.entityDone();

        // Entity 19, the target of BBBizObject's themeObject link, which names it by the string
        // PTBizThemeObject rather than by id.
        entityBuilder = modelBuilder.entity("PTBizThemeObject");
        entityBuilder.id(19, 4421999033734734533L);
        entityBuilder.lastPropertyId(28, 3136586936999408486L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8774046315137039688L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("biz_theme_id", 9);
        propertyBuilder.id(2, 8633080321861861543L);
        propertyBuilder = entityBuilder.property("biz_theme_name", 9);
        propertyBuilder.id(3, 759199354835264367L);
        propertyBuilder = entityBuilder.property("biz_theme_name_origin", 9);
        propertyBuilder.id(4, 1555860950470898706L);
        // biz_theme_transparent and biz_theme_shadow_alpha are Strings. Only the two live flags in
        // this entity are Bools.
        propertyBuilder = entityBuilder.property("biz_theme_transparent", 9);
        propertyBuilder.id(5, 5723646532302970899L);
        propertyBuilder = entityBuilder.property("biz_theme_font", 9);
        propertyBuilder.id(6, 6666440224745635098L);
        propertyBuilder = entityBuilder.property("biz_theme_font_header", 9);
        // biz_theme_font_header has id 27 and sits between ids 6 and 7. biz_theme_welcome_font
        // closes the list with the top id 28.
        propertyBuilder.id(27, 3042605315138740751L);
        propertyBuilder = entityBuilder.property("biz_theme_font_color", 9);
        propertyBuilder.id(7, 2419650692495716131L);
        propertyBuilder = entityBuilder.property("biz_theme_head_color", 9);
        propertyBuilder.id(8, 3120790459027109611L);
        propertyBuilder = entityBuilder.property("biz_theme_feel", 9);
        propertyBuilder.id(9, 4211570856302362858L);
        propertyBuilder = entityBuilder.property("biz_theme_bckg_type", 9);
        propertyBuilder.id(10, 4850852303349855969L);
        propertyBuilder = entityBuilder.property("biz_theme_tabbar_type", 9);
        propertyBuilder.id(11, 8513652993922618608L);
        propertyBuilder = entityBuilder.property("biz_theme_shade_type", 9);
        propertyBuilder.id(12, 4630069481434958802L);
        propertyBuilder = entityBuilder.property("biz_theme_navbar_type", 9);
        propertyBuilder.id(13, 8978689632050682286L);
        propertyBuilder = entityBuilder.property("biz_theme_sidebar_type", 9);
        propertyBuilder.id(14, 8220448644986524512L);
        propertyBuilder = entityBuilder.property("biz_theme_magic_type", 9);
        propertyBuilder.id(15, 4755921901829586236L);
        propertyBuilder = entityBuilder.property("biz_theme_shadow_alpha", 9);
        propertyBuilder.id(16, 5712375763709435551L);
        propertyBuilder = entityBuilder.property("biz_theme_icon_type", 9);
        propertyBuilder.id(17, 418216838605567275L);
        // The seven biz_theme_color properties hold ids 18 to 24 in order.
        propertyBuilder = entityBuilder.property("biz_theme_color1", 9);
        propertyBuilder.id(18, 8751456402304966609L);
        propertyBuilder = entityBuilder.property("biz_theme_color2", 9);
        propertyBuilder.id(19, 1104167823586161972L);
        propertyBuilder = entityBuilder.property("biz_theme_color3", 9);
        propertyBuilder.id(20, 4247146203414862658L);
        propertyBuilder = entityBuilder.property("biz_theme_color4", 9);
        propertyBuilder.id(21, 6706011437860313854L);
        propertyBuilder = entityBuilder.property("biz_theme_color5", 9);
        propertyBuilder.id(22, 3612328553185926181L);
        propertyBuilder = entityBuilder.property("biz_theme_color6", 9);
        propertyBuilder.id(23, 444595059967762633L);
        propertyBuilder = entityBuilder.property("biz_theme_color7", 9);
        propertyBuilder.id(24, 7402948331940312018L);
        propertyBuilder = entityBuilder.property("biz_theme_live_background", 1);
        propertyBuilder.id(25, 8740921414403022233L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_theme_live_magic", 1);
        propertyBuilder.id(26, 4785282275077620653L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("biz_theme_welcome_font", 9);
        propertyBuilder.id(28, 3136586936999408486L);
        entityBuilder.entityDone();

        // Entity 4, whose lastPropertyId 99 belongs to exhausted near the end. The ld_/md_ block
        // comes first with ids 46 to 96 plus visible at 33, and the coupon properties follow with
        // ids 1 to 45, 97 and 99.
        entityBuilder = modelBuilder.entity("PTCouponObject");
        entityBuilder.id(4, 3145877982434458841L);
        entityBuilder.lastPropertyId(99, 5493096605480377023L);
        entityBuilder.flags(1);
        // ld_biz_id through ld_element_id are NOT_NULL Ints, so each reads 0 on an object saved
        // without them.
        propertyBuilder = entityBuilder.property("ld_biz_id", 5);
        propertyBuilder.id(46, 6057169886342876919L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_mod_id", 5);
        propertyBuilder.id(47, 1862912790309510925L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_level_no", 5);
        propertyBuilder.id(48, 8879317771628274186L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_row_id", 5);
        propertyBuilder.id(49, 6124563486997129502L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_parent", 5);
        propertyBuilder.id(50, 1211189951171493623L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_index", 5);
        propertyBuilder.id(51, 2450597065383926836L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_item_type", 5);
        propertyBuilder.id(52, 8804740333770147241L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_element_id", 5);
        propertyBuilder.id(53, 5312504670412246754L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_sku", 9);
        propertyBuilder.id(54, 3023812176736975282L);
        propertyBuilder = entityBuilder.property("ld_icon", 9);
        propertyBuilder.id(55, 4846916278792975201L);
        propertyBuilder = entityBuilder.property("ld_header", 9);
        propertyBuilder.id(56, 1641671310946394612L);
        propertyBuilder = entityBuilder.property("ld_desc", 9);
        propertyBuilder.id(57, 7702232677289607841L);
        propertyBuilder = entityBuilder.property("ld_big_info", 9);
        propertyBuilder.id(58, 3621526989866613795L);
        propertyBuilder = entityBuilder.property("ld_big_info1", 9);
        propertyBuilder.id(59, 8569209035991794960L);
        propertyBuilder = entityBuilder.property("ld_big_info2", 9);
        propertyBuilder.id(60, 6974469274127486766L);
        propertyBuilder = entityBuilder.property("ld_big_info3", 9);
        propertyBuilder.id(61, 6003756214049492052L);
        propertyBuilder = entityBuilder.property("ld_big_info4", 9);
        propertyBuilder.id(62, 5751482139572110495L);
        propertyBuilder = entityBuilder.property("ld_big_info5", 9);
        propertyBuilder.id(63, 8478996377842255206L);
        propertyBuilder = entityBuilder.property("ld_country", 9);
        propertyBuilder.id(64, 7287225933900194777L);
        propertyBuilder = entityBuilder.property("ld_score", 9);
        propertyBuilder.id(65, 1736448583940903651L);
        propertyBuilder = entityBuilder.property("ld_location", 9);
        propertyBuilder.id(66, 8412956607683180048L);
        propertyBuilder = entityBuilder.property("ld_date", 9);
        propertyBuilder.id(67, 3660972575552840159L);
        propertyBuilder = entityBuilder.property("ld_price", 9);
        propertyBuilder.id(68, 6944483480607744035L);
        propertyBuilder = entityBuilder.property("ld_old_price", 9);
        propertyBuilder.id(69, 440181364074628785L);
        propertyBuilder = entityBuilder.property("ld_currency", 9);
        propertyBuilder.id(70, 2737210532363903451L);
        // bool1 and bool2 are Ints (type 5), not Bools, so any int value can be stored in them.
        propertyBuilder = entityBuilder.property("bool1", 5);
        propertyBuilder.id(71, 8273678267224993675L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bool2", 5);
        propertyBuilder.id(72, 8093509137001513938L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("atributesCount", 5);
        propertyBuilder.id(73, 8863653167553025385L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_first_img", 9);
        propertyBuilder.id(74, 536633550358139814L);
        propertyBuilder = entityBuilder.property("md_link", 9);
        propertyBuilder.id(75, 922294025304632771L);
        propertyBuilder = entityBuilder.property("md_photos", 5);
        propertyBuilder.id(76, 2112607001802182412L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_videos", 5);
        propertyBuilder.id(77, 846998849684209351L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_albums", 5);
        propertyBuilder.id(78, 3471700361213763280L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_folders", 5);
        propertyBuilder.id(79, 6400771020736854266L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_type", 9);
        propertyBuilder.id(80, 2191401666671978192L);
        propertyBuilder = entityBuilder.property("ld_nextViewType", 9);
        propertyBuilder.id(81, 7092564451401511616L);
        propertyBuilder = entityBuilder.property("ld_childCount", 5);
        propertyBuilder.id(82, 337056407409633651L);
        propertyBuilder.flags(4);
        // visible takes id 33 inside a block otherwise numbered 46 to 96. Ids only have to be
        // unique within the entity.
        propertyBuilder = entityBuilder.property("visible", 1);
        propertyBuilder.id(33, 2744737110599919773L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("toDelete", 1);
        propertyBuilder.id(83, 8485846618962930197L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_content", 5);
        propertyBuilder.id(84, 2626329090798890665L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("external_type", 9);
        propertyBuilder.id(85, 128510061229729912L);
        // external_id is an Int here but a String in PTDocumentObject and PTNotificationObject, so
        // the same name has different types in different entities.
        propertyBuilder = entityBuilder.property("external_id", 5);
        propertyBuilder.id(86, 4720633148356157026L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("external_sub_id", 5);
        propertyBuilder.id(87, 2847848813830015116L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int1", 5);
        propertyBuilder.id(88, 6201578573703404188L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int2", 5);
        propertyBuilder.id(89, 7999363707647971584L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int3", 5);
        propertyBuilder.id(90, 9179141875819987223L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("selected", 1);
        propertyBuilder.id(91, 5192009371971599990L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_review_score", 9);
        propertyBuilder.id(92, 2190695676148869587L);
        propertyBuilder = entityBuilder.property("inSub", 1);
        propertyBuilder.id(93, 7881292628032703547L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_pic", 9);
        propertyBuilder.id(94, 5845204848957642056L);
        propertyBuilder = entityBuilder.property("labelKey", 9);
        propertyBuilder.id(95, 1732561907789448070L);
        propertyBuilder = entityBuilder.property("ld_sub_images", 9);
        propertyBuilder.id(96, 7141068116320566564L);
        // couponId is the ID property although it is declared after the whole ld_/md_ block. Flag
        // 1, not its position, makes it the key.
        propertyBuilder = entityBuilder.property("couponId", 6);
        propertyBuilder.id(1, 6507706805340843254L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("couponImageName", 9);
        propertyBuilder.id(2, 6135390076503656958L);
        propertyBuilder = entityBuilder.property("iconImageName", 9);
        propertyBuilder.id(3, 6207206529249760294L);
        // bizId (index 8) and couponTypeId (index 9) are the two hashed lookups of this entity.
        propertyBuilder = entityBuilder.property("bizId", 9);
        propertyBuilder.id(4, 1910474368233871220L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(8, 7857860711789102234L);
        propertyBuilder = entityBuilder.property("header", 9);
        propertyBuilder.id(5, 7463405683487730987L);
        propertyBuilder = entityBuilder.property("numberOfClaims", 9);
        propertyBuilder.id(6, 2702426987465409268L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(7, 2427235629634509386L);
        propertyBuilder = entityBuilder.property("couponTypeId", 9);
        propertyBuilder.id(8, 3876571708526725241L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(9, 3031311179067449945L);
        propertyBuilder = entityBuilder.property("shortDescription", 9);
        propertyBuilder.id(9, 8595546222375420683L);
        propertyBuilder = entityBuilder.property("timeLeft", 9);
        propertyBuilder.id(10, 3556061498868770643L);
        propertyBuilder = entityBuilder.property("hours", 9);
        propertyBuilder.id(11, 5591798949486449633L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(12, 5856632383842572027L);
        propertyBuilder = entityBuilder.property("fulldescription", 9);
        propertyBuilder.id(13, 5330724518905531943L);
        propertyBuilder = entityBuilder.property("termsLink", 9);
        propertyBuilder.id(14, 5367686551736034495L);
        propertyBuilder = entityBuilder.property("recordId", 9);
        propertyBuilder.id(15, 7257042973698423388L);
        propertyBuilder = entityBuilder.property("date", 9);
        propertyBuilder.id(16, 6671804456870538331L);
        propertyBuilder = entityBuilder.property("startDate", 9);
        propertyBuilder.id(17, 3317430398487396526L);
        propertyBuilder = entityBuilder.property("categoryName", 9);
        propertyBuilder.id(18, 791333425450754895L);
        propertyBuilder = entityBuilder.property("appName", 9);
        propertyBuilder.id(19, 7561653726940805011L);
        propertyBuilder = entityBuilder.property("barcode", 9);
        propertyBuilder.id(20, 9035590987244558037L);
        propertyBuilder = entityBuilder.property("redeemDate", 9);
        propertyBuilder.id(21, 4145410007137326644L);
        propertyBuilder = entityBuilder.property("price", 9);
        propertyBuilder.id(22, 330259155226100880L);
        propertyBuilder = entityBuilder.property("vat", 9);
        propertyBuilder.id(23, 3098736503387806733L);
        propertyBuilder = entityBuilder.property("currency", 9);
        propertyBuilder.id(24, 1435624533931530556L);
        propertyBuilder = entityBuilder.property("item_id", 9);
        propertyBuilder.id(25, 6669682062223209412L);
        // item_type is an Int here but a String in PTProductObject.
        propertyBuilder = entityBuilder.property("item_type", 5);
        propertyBuilder.id(26, 3403998993108697199L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("redeem_code", 9);
        propertyBuilder.id(27, 2427948776831090068L);
        propertyBuilder = entityBuilder.property("minCartTotal", 9);
        propertyBuilder.id(45, 4645066894613891164L);
        // limit and exhausted are NOT_NULL Ints with ids 97 and 99, and 99 is the entity's
        // lastPropertyId.
        propertyBuilder = entityBuilder.property("limit", 5);
        propertyBuilder.id(97, 6374827790878807509L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("exhausted", 5);
        propertyBuilder.id(99, 5493096605480377023L);
        propertyBuilder.flags(4);
        // longi and lati are Strings, as are the coordinates in BBCustomerObject.
        propertyBuilder = entityBuilder.property("longi", 9);
        propertyBuilder.id(28, 3092997243338648255L);
        propertyBuilder = entityBuilder.property("lati", 9);
        propertyBuilder.id(29, 9183099480717523782L);
        propertyBuilder = entityBuilder.property("sms", 9);
        propertyBuilder.id(30, 3817685096704882173L);
        propertyBuilder = entityBuilder.property("phone", 9);
        propertyBuilder.id(31, 1631959052801221205L);
        propertyBuilder = entityBuilder.property("email", 9);
        propertyBuilder.id(32, 6718312561090210391L);
        propertyBuilder = entityBuilder.property("active", 1);
        propertyBuilder.id(34, 8352131244316990106L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("expired", 1);
        propertyBuilder.id(35, 3403363255317280390L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("heveOrders", 1);
        propertyBuilder.id(36, 3967843690773215366L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("discountId", 9);
        propertyBuilder.id(37, 8395073011272992958L);
        propertyBuilder = entityBuilder.property("buy", 9);
        propertyBuilder.id(38, 4369851781921858221L);
        propertyBuilder = entityBuilder.property("get", 9);
        propertyBuilder.id(39, 9064343208988464871L);
        propertyBuilder = entityBuilder.property("value", 9);
        propertyBuilder.id(40, 7530499707807090054L);
        propertyBuilder = entityBuilder.property("symbol", 9);
        propertyBuilder.id(41, 3442926004407955892L);
        propertyBuilder = entityBuilder.property("symbolId", 9);
        propertyBuilder.id(42, 6162595642664980684L);
        propertyBuilder = entityBuilder.property("fromTime", 9);
        propertyBuilder.id(43, 4184409103876975177L);
        propertyBuilder = entityBuilder.property("toTime", 9);
        propertyBuilder.id(44, 3233707892988608310L);
        entityBuilder.entityDone();

        // Entity 6. serverId and documentBizID carry hashed indexes 11 and 12.
        entityBuilder = modelBuilder.entity("PTDocumentObject");
        entityBuilder.id(6, 3585387257306599986L);
        entityBuilder.lastPropertyId(14, 3329309115300241176L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 1986269074003315229L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(2, 2329329910676814272L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(11, 6080117067574047786L);
        propertyBuilder = entityBuilder.property("documentBizID", 9);
        propertyBuilder.id(3, 6974562541733756463L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(12, 780928088077168278L);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(4, 2705217167362826215L);
        propertyBuilder = entityBuilder.property("url", 9);
        propertyBuilder.id(5, 6837566190892287995L);
        propertyBuilder = entityBuilder.property("local_path", 9);
        propertyBuilder.id(6, 7744570092786726733L);
        propertyBuilder = entityBuilder.property("create_date", 9);
        propertyBuilder.id(7, 2784118191475124419L);
        propertyBuilder = entityBuilder.property("send_date", 9);
        propertyBuilder.id(8, 7865809990226645222L);
        propertyBuilder = entityBuilder.property("receive_date", 9);
        propertyBuilder.id(9, 8355874297242705429L);
        propertyBuilder = entityBuilder.property("uploaded_by", 9);
        propertyBuilder.id(10, 6731737626948525373L);
        propertyBuilder = entityBuilder.property("external_id", 9);
        propertyBuilder.id(11, 5789787603599281581L);
        propertyBuilder = entityBuilder.property("form_id", 9);
        propertyBuilder.id(12, 8960258162388062444L);
        propertyBuilder = entityBuilder.property("view", 9);
        propertyBuilder.id(13, 1546330666930827189L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(14, 3329309115300241176L);
        entityBuilder.entityDone();

        // Entity 9, the target of PTProductObject's connectedReward link. lastPropertyId 85 is on
        // levelData. It repeats PTCouponObject's ld_/md_ block with ids 34 to 84 plus visible at
        // 28, then loyalty-card properties with ids 1 to 33.
        entityBuilder = modelBuilder.entity("PTLoyaltyObject");
        entityBuilder.id(9, 9046281362450161667L);
        entityBuilder.lastPropertyId(85, 6476066031040466553L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("ld_biz_id", 5);
        propertyBuilder.id(34, 115726606539195369L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_mod_id", 5);
        propertyBuilder.id(35, 3252994087708283357L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_level_no", 5);
        propertyBuilder.id(36, 3440334294384563457L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_row_id", 5);
        propertyBuilder.id(37, 6237917047799599026L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_parent", 5);
        propertyBuilder.id(38, 1798856332914238086L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_index", 5);
        propertyBuilder.id(39, 4603098860455100589L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_item_type", 5);
        propertyBuilder.id(40, 4708320654476892380L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_element_id", 5);
        propertyBuilder.id(41, 3527124648581518370L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_sku", 9);
        propertyBuilder.id(42, 7710386686642450246L);
        propertyBuilder = entityBuilder.property("ld_icon", 9);
        propertyBuilder.id(43, 246947373051087114L);
        propertyBuilder = entityBuilder.property("ld_header", 9);
        propertyBuilder.id(44, 1521864727133511238L);
        propertyBuilder = entityBuilder.property("ld_desc", 9);
        propertyBuilder.id(45, 2108478131227266658L);
        propertyBuilder = entityBuilder.property("ld_big_info", 9);
        propertyBuilder.id(46, 2625039010800781485L);
        propertyBuilder = entityBuilder.property("ld_big_info1", 9);
        propertyBuilder.id(47, 5900688705343377927L);
        propertyBuilder = entityBuilder.property("ld_big_info2", 9);
        propertyBuilder.id(48, 7401377728340397951L);
        propertyBuilder = entityBuilder.property("ld_big_info3", 9);
        propertyBuilder.id(49, 123847211395149240L);
        propertyBuilder = entityBuilder.property("ld_big_info4", 9);
        propertyBuilder.id(50, 8286254651066897073L);
        propertyBuilder = entityBuilder.property("ld_big_info5", 9);
        propertyBuilder.id(51, 2084051949156915856L);
        propertyBuilder = entityBuilder.property("ld_country", 9);
        propertyBuilder.id(52, 4821256515736430086L);
        propertyBuilder = entityBuilder.property("ld_score", 9);
        propertyBuilder.id(53, 4181961594285391490L);
        propertyBuilder = entityBuilder.property("ld_location", 9);
        propertyBuilder.id(54, 374605021299503547L);
        propertyBuilder = entityBuilder.property("ld_date", 9);
        propertyBuilder.id(55, 7101185355112474029L);
        propertyBuilder = entityBuilder.property("ld_price", 9);
        propertyBuilder.id(56, 5009652387055706688L);
        propertyBuilder = entityBuilder.property("ld_old_price", 9);
        propertyBuilder.id(57, 7583033305874465498L);
        propertyBuilder = entityBuilder.property("ld_currency", 9);
        propertyBuilder.id(58, 784019941979902437L);
        propertyBuilder = entityBuilder.property("bool1", 5);
        propertyBuilder.id(59, 8705398131101698831L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("bool2", 5);
        propertyBuilder.id(60, 1601075358654536777L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("atributesCount", 5);
        propertyBuilder.id(61, 2420608107940192917L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_first_img", 9);
        propertyBuilder.id(62, 6176699474472997196L);
        propertyBuilder = entityBuilder.property("md_link", 9);
        propertyBuilder.id(63, 7929429569063674072L);
        propertyBuilder = entityBuilder.property("md_photos", 5);
        propertyBuilder.id(64, 3806007106247860507L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_videos", 5);
        propertyBuilder.id(65, 1598548882661502507L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_albums", 5);
        propertyBuilder.id(66, 8814415829806650545L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_folders", 5);
        propertyBuilder.id(67, 3273639381782628559L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_type", 9);
        propertyBuilder.id(68, 48230654615357170L);
        propertyBuilder = entityBuilder.property("ld_nextViewType", 9);
        propertyBuilder.id(69, 2937863693517899228L);
        propertyBuilder = entityBuilder.property("ld_childCount", 5);
        propertyBuilder.id(70, 2196131439624199229L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("visible", 1);
        propertyBuilder.id(28, 1331791007629400483L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("toDelete", 1);
        propertyBuilder.id(71, 6272902205630620988L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_content", 5);
        propertyBuilder.id(72, 8614851017924776986L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("external_type", 9);
        propertyBuilder.id(73, 4427613347553511661L);
        propertyBuilder = entityBuilder.property("external_id", 5);
        propertyBuilder.id(74, 8020876622505145576L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("external_sub_id", 5);
        propertyBuilder.id(75, 2131692951750201130L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int1", 5);
        propertyBuilder.id(76, 7062418921407620734L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int2", 5);
        propertyBuilder.id(77, 5863417708742736978L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ld_int3", 5);
        propertyBuilder.id(78, 4864618765423232322L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("selected", 1);
        propertyBuilder.id(79, 8670057502308506035L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_review_score", 9);
        propertyBuilder.id(80, 7588885420560873948L);
        propertyBuilder = entityBuilder.property("inSub", 1);
        propertyBuilder.id(81, 2930719289197722041L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("md_pic", 9);
        propertyBuilder.id(82, 7767209157427909509L);
        propertyBuilder = entityBuilder.property("labelKey", 9);
        propertyBuilder.id(83, 7453848695766014521L);
        propertyBuilder = entityBuilder.property("ld_sub_images", 9);
        propertyBuilder.id(84, 4927376729729680395L);
        // card_id is caller-assigned (129), so a put with a card_id that is already stored
        // overwrites that card.
        propertyBuilder = entityBuilder.property("card_id", 6);
        propertyBuilder.id(1, 4453178591693535059L);
        propertyBuilder.flags(129);
        // bizid, benefit_id, externalId and customer_card_code carry hashed indexes 13, 14, 15 and
        // 16, numbered in a different order from their declarations.
        propertyBuilder = entityBuilder.property("bizid", 9);
        propertyBuilder.id(2, 4737358359223309530L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(13, 4640047070422585530L);
        propertyBuilder = entityBuilder.property("image", 9);
        propertyBuilder.id(3, 2865482296147845550L);
        propertyBuilder = entityBuilder.property("header", 9);
        propertyBuilder.id(4, 7402162500118897669L);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(5, 7041871220178853185L);
        propertyBuilder = entityBuilder.property("program_type", 9);
        propertyBuilder.id(6, 6624288520915933953L);
        propertyBuilder = entityBuilder.property("stamp_type", 9);
        propertyBuilder.id(7, 8160649621883774262L);
        // stamp_number and reward_number are Strings, so ordering by them compares text and puts
        // "10" before "2".
        propertyBuilder = entityBuilder.property("stamp_number", 9);
        propertyBuilder.id(8, 1457751782137747497L);
        propertyBuilder = entityBuilder.property("stamp_entry", 9);
        propertyBuilder.id(9, 6374968491634991600L);
        propertyBuilder = entityBuilder.property("reward_entry", 9);
        propertyBuilder.id(10, 2733358031091813177L);
        propertyBuilder = entityBuilder.property("reward_type", 9);
        propertyBuilder.id(11, 7131394834733746112L);
        propertyBuilder = entityBuilder.property("reward_number", 9);
        propertyBuilder.id(12, 2824760650677636066L);
        propertyBuilder = entityBuilder.property("valid_from", 9);
        propertyBuilder.id(13, 5957460831241315217L);
        propertyBuilder = entityBuilder.property("valid_to", 9);
        propertyBuilder.id(14, 1058955022544604278L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(15, 361261471410282284L);
        propertyBuilder = entityBuilder.property("customer_card_id", 9);
        propertyBuilder.id(16, 2002417641166715431L);
        propertyBuilder = entityBuilder.property("stamps", 9);
        propertyBuilder.id(17, 2560906332766436444L);
        propertyBuilder = entityBuilder.property("benefit_id", 9);
        propertyBuilder.id(18, 8244738623409513090L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(14, 1458512306665774563L);
        propertyBuilder = entityBuilder.property("customer_card_redeemed", 9);
        propertyBuilder.id(19, 441396991540333173L);
        propertyBuilder = entityBuilder.property("customer_card_code", 9);
        propertyBuilder.id(20, 4405237669599464287L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(16, 3031697964163821810L);
        propertyBuilder = entityBuilder.property("customerCardRedeemDate", 9);
        propertyBuilder.id(30, 4934169819627164988L);
        propertyBuilder = entityBuilder.property("benefit_date", 9);
        propertyBuilder.id(21, 7714990302411422705L);
        propertyBuilder = entityBuilder.property("benefit_type", 9);
        propertyBuilder.id(22, 4448347890049060891L);
        // active_customers is the only NOT_NULL Int among the loyalty-card properties.
        propertyBuilder = entityBuilder.property("active_customers", 5);
        propertyBuilder.id(23, 4887034539969504729L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("redeemedCode", 9);
        propertyBuilder.id(24, 5231244027931071368L);
        propertyBuilder = entityBuilder.property("typeItem", 9);
        propertyBuilder.id(25, 4332129529384704309L);
        propertyBuilder = entityBuilder.property("isSelected", 1);
        propertyBuilder.id(26, 3428504920838332781L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("externalId", 9);
        propertyBuilder.id(27, 4636664302999125411L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(15, 3087560565367884716L);
        propertyBuilder = entityBuilder.property("stampItems", 9);
        propertyBuilder.id(31, 4273195349629199029L);
        propertyBuilder = entityBuilder.property("rewardItems", 9);
        propertyBuilder.id(32, 7750258654785506235L);
        propertyBuilder = entityBuilder.property("expired", 1);
        propertyBuilder.id(29, 2350107340235948838L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("rewardListArray", 9);
        propertyBuilder.id(33, 4429610003436825251L);
        propertyBuilder = entityBuilder.property("levelData", 9);
        propertyBuilder.id(85, 6476066031040466553L);

        // Four to-many relations with ids 1 to 4 all target entity 8 with uid 429358174605025320,
        // which is ValueObject. Each relation keeps its own links, so one ValueObject can appear
        // in several of these lists independently.
        entityBuilder.relation("arrayStampsProducts", 1, 7560190870033382782L, 8, 429358174605025320L);
        entityBuilder.relation("arrayStampsService", 2, 5361917499032711253L, 8, 429358174605025320L);
        entityBuilder.relation("arrayRewardProduct", 3, 3140233005642110283L, 8, 429358174605025320L);
        entityBuilder.relation("arrayRewardService", 4, 7673431229058515048L, 8, 429358174605025320L);
        entityBuilder.entityDone();

        // Entity 3. boxMeetingId is the key, and meetingId and meetingBizId get hashed indexes 6
        // and 7.
        entityBuilder = modelBuilder.entity("PTMeetingObject");
        entityBuilder.id(3, 387549158936110478L);
        entityBuilder.lastPropertyId(26, 2749904563731034991L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxMeetingId", 6);
        propertyBuilder.id(1, 7620223979763931137L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("customerId", 9);
        propertyBuilder.id(2, 450264498830791430L);
        propertyBuilder = entityBuilder.property("profilePicFile", 9);
        propertyBuilder.id(3, 7310138426508439735L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(4, 5438115099771169211L);
        propertyBuilder = entityBuilder.property("meetingId", 9);
        propertyBuilder.id(5, 977679641477655728L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(6, 1770043663827410645L);
        propertyBuilder = entityBuilder.property("meetingBizId", 9);
        propertyBuilder.id(6, 3647716518615094138L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(7, 2195471671110106841L);
        propertyBuilder = entityBuilder.property("secondaryId", 9);
        propertyBuilder.id(7, 788121269742440876L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(8, 7126135136384642880L);
        propertyBuilder = entityBuilder.property("employeId", 9);
        propertyBuilder.id(9, 17180589205330872L);
        propertyBuilder = entityBuilder.property("employeName", 9);
        propertyBuilder.id(10, 7656672412615443005L);
        propertyBuilder = entityBuilder.property("employePic", 9);
        propertyBuilder.id(11, 3523046471116659677L);
        propertyBuilder = entityBuilder.property("meetingTypeName", 9);
        propertyBuilder.id(12, 4785975965119093391L);
        propertyBuilder = entityBuilder.property("meetingTypeId", 9);
        propertyBuilder.id(13, 805675445230718352L);
        // The start and end times are kept twice as Strings: startTimeStamp/endTimeStamp and the
        // split startDate/startTime and endDate/endTime. Nothing in the schema ties one form to
        // the other.
        propertyBuilder = entityBuilder.property("startTimeStamp", 9);
        propertyBuilder.id(14, 8402581640502568103L);
        propertyBuilder = entityBuilder.property("endTimeStamp", 9);
        propertyBuilder.id(15, 5391349436793121888L);
        propertyBuilder = entityBuilder.property("price", 7);
        propertyBuilder.id(16, 3628661751808644394L);
        // price uses flag 2 (NON_PRIMITIVE_TYPE) without NOT_NULL, so it maps to a boxed Float
        // that may be null, unlike the primitive float prices in the pass entities.
        propertyBuilder.flags(2);
        propertyBuilder = entityBuilder.property("deviceMeetingId", 9);
        propertyBuilder.id(17, 5597525706052287945L);
        propertyBuilder = entityBuilder.property("paymentSource", 9);
        propertyBuilder.id(18, 7073175594041310929L);
        propertyBuilder = entityBuilder.property("paymentSourceId", 9);
        propertyBuilder.id(19, 2945167533258675866L);
        // inSub holds the top id 26 although it is listed before ids 20 to 25.
        propertyBuilder = entityBuilder.property("inSub", 1);
        propertyBuilder.id(26, 2749904563731034991L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("meetingAddress", 9);
        propertyBuilder.id(20, 8326052594012382659L);
        propertyBuilder = entityBuilder.property("startDate", 9);
        propertyBuilder.id(21, 9106541505061187743L);
        propertyBuilder = entityBuilder.property("startTime", 9);
        propertyBuilder.id(22, 6490918109125984784L);
        propertyBuilder = entityBuilder.property("endDate", 9);
        propertyBuilder.id(23, 2074757542504033793L);
        propertyBuilder = entityBuilder.property("endTime", 9);
        propertyBuilder.id(24, 5153122204780583205L);
        propertyBuilder = entityBuilder.property("duration", 9);
        propertyBuilder.id(25, 3337182345362909926L);
        entityBuilder.entityDone();

        // Entity 2. Its key pushId is caller-assigned (129).
        entityBuilder = modelBuilder.entity("PTNotificationObject");
        entityBuilder.id(2, 8704570810707352681L);
        entityBuilder.lastPropertyId(19, 2474419922271456746L);
        propertyBuilder = entityBuilder.property("pushId", 6);
        propertyBuilder.id(1, 8780548376831501138L);
        propertyBuilder.flags(129);
        // pushBizId is an indexed Int (flags 12, index 5), so a value index serves lookups by
        // business.
        propertyBuilder = entityBuilder.property("pushBizId", 5);
        propertyBuilder.id(2, 2292080688165404185L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(5, 5470462776689825827L);
        propertyBuilder = entityBuilder.property("pushBizLayout", 9);
        propertyBuilder.id(3, 9048189767380225824L);
        propertyBuilder = entityBuilder.property("pushBizView", 9);
        propertyBuilder.id(4, 5358320437548692325L);
        propertyBuilder = entityBuilder.property("pushBizName", 9);
        propertyBuilder.id(5, 7968716278733545609L);
        propertyBuilder = entityBuilder.property("pushBizSubCategory", 9);
        propertyBuilder.id(6, 1882121078639050660L);
        propertyBuilder = entityBuilder.property("pushBizIcon", 9);
        propertyBuilder.id(7, 9021451364249977104L);
        propertyBuilder = entityBuilder.property("header", 9);
        propertyBuilder.id(8, 401912589769111859L);
        propertyBuilder = entityBuilder.property("message", 9);
        propertyBuilder.id(9, 5850824373281468421L);
        propertyBuilder = entityBuilder.property("contentHTML", 9);
        propertyBuilder.id(10, 66991794125752604L);
        propertyBuilder = entityBuilder.property("openTime", 9);
        propertyBuilder.id(11, 1794942403634047987L);
        propertyBuilder = entityBuilder.property("sendTime", 9);
        propertyBuilder.id(12, 4553102352412973488L);
        propertyBuilder = entityBuilder.property("pushInServer", 1);
        propertyBuilder.id(13, 8697477128184472114L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(14, 7952379447194867335L);
        propertyBuilder = entityBuilder.property("mod_id", 9);
        propertyBuilder.id(15, 1022246556490904232L);
        propertyBuilder = entityBuilder.property("level", 9);
        propertyBuilder.id(16, 4032653251771490086L);
        propertyBuilder = entityBuilder.property("external_id", 9);
        propertyBuilder.id(17, 1783931694095132838L);
        propertyBuilder = entityBuilder.property("open_view", 9);
        propertyBuilder.id(18, 3667919716877726571L);
        propertyBuilder = entityBuilder.property("pushSource", 9);
        propertyBuilder.id(19, 2474419922271456746L);
        entityBuilder.entityDone();

        // Entity 34. orderID and bizid below get hashed indexes 47 and 48, the last index ids in
        // the model.
        entityBuilder = modelBuilder.entity("PTOrderObject");
        entityBuilder.id(34, 488881394411367402L);
        entityBuilder.lastPropertyId(55, 1470130081916039211L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("boxId", 6);
        propertyBuilder.id(1, 7209677830647331090L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("orderID", 9);
        propertyBuilder.id(2, 6106956082028178830L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(47, 970425512662979181L);
        propertyBuilder = entityBuilder.property("bizid", 9);
        propertyBuilder.id(3, 152468621073900697L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(48, 1499832047508408160L);
        propertyBuilder = entityBuilder.property("orderServerID", 9);
        propertyBuilder.id(4, 5530956977456341111L);
        propertyBuilder = entityBuilder.property("orderLongID", 9);
        propertyBuilder.id(5, 6547546016493318929L);
        propertyBuilder = entityBuilder.property("orderDate", 9);
        propertyBuilder.id(6, 5047393533120562716L);
        propertyBuilder = entityBuilder.property("orderDueDate", 9);
        propertyBuilder.id(7, 1602985611771499188L);
        propertyBuilder = entityBuilder.property("orderStatus", 9);
        propertyBuilder.id(8, 2427545067233006958L);
        propertyBuilder = entityBuilder.property("orderStatusName", 9);
        propertyBuilder.id(9, 1669881648902825691L);
        propertyBuilder = entityBuilder.property("orderTitle", 9);
        propertyBuilder.id(10, 7084304367444868055L);
        propertyBuilder = entityBuilder.property("orderType", 9);
        propertyBuilder.id(11, 4833535271716604247L);
        propertyBuilder = entityBuilder.property("lastStatusDate", 9);
        propertyBuilder.id(12, 5221604103002953182L);
        // SubTotal, vat, Total and shippingPrice are Strings, so amounts are stored exactly as
        // text and any arithmetic needs a conversion first.
        propertyBuilder = entityBuilder.property("SubTotal", 9);
        propertyBuilder.id(13, 4641374488362542767L);
        propertyBuilder = entityBuilder.property("vat", 9);
        propertyBuilder.id(14, 990705465787647889L);
        propertyBuilder = entityBuilder.property("Total", 9);
        propertyBuilder.id(15, 1095435751180647515L);
        propertyBuilder = entityBuilder.property("Currency", 9);
        propertyBuilder.id(16, 2659762234719240022L);
        propertyBuilder = entityBuilder.property("paymentMethodType", 9);
        propertyBuilder.id(17, 3924904655764477786L);
        propertyBuilder = entityBuilder.property("paymentMethodToken", 9);
        propertyBuilder.id(18, 2114575765671346210L);
        propertyBuilder = entityBuilder.property("paymentToken", 9);
        propertyBuilder.id(19, 8713252459511886167L);
        propertyBuilder = entityBuilder.property("cvv", 9);
        propertyBuilder.id(20, 859108405068168180L);
        propertyBuilder = entityBuilder.property("paymentMethodLast4Digits", 9);
        propertyBuilder.id(21, 104619104827788590L);
        propertyBuilder = entityBuilder.property("paymentStatus", 9);
        propertyBuilder.id(22, 358229348092269725L);
        propertyBuilder = entityBuilder.property("paymentStatusId", 9);
        propertyBuilder.id(23, 7206684174491721382L);
        propertyBuilder = entityBuilder.property("CustOrBizId", 9);
        propertyBuilder.id(24, 7501384128452073918L);
        propertyBuilder = entityBuilder.property("CustName", 9);
        propertyBuilder.id(25, 1639815664618748510L);
        propertyBuilder = entityBuilder.property("CustEmail", 9);
        propertyBuilder.id(26, 7146309897971586562L);
        propertyBuilder = entityBuilder.property("CustPhone", 9);
        propertyBuilder.id(27, 6839694868984961290L);
        propertyBuilder = entityBuilder.property("ShipName", 9);
        propertyBuilder.id(28, 3284577954388049795L);
        propertyBuilder = entityBuilder.property("ShipAddress1", 9);
        propertyBuilder.id(29, 2662129679905293409L);
        propertyBuilder = entityBuilder.property("ShipAddress2", 9);
        propertyBuilder.id(30, 6693563596066855572L);
        propertyBuilder = entityBuilder.property("ShipCity", 9);
        propertyBuilder.id(31, 8333726468986588994L);
        propertyBuilder = entityBuilder.property("ShipZip", 9);
        propertyBuilder.id(32, 7837057081609303346L);
        propertyBuilder = entityBuilder.property("ShipState", 9);
        propertyBuilder.id(33, 4379310944755803913L);
        propertyBuilder = entityBuilder.property("ShipCountry", 9);
        propertyBuilder.id(34, 7580842581990882051L);
        propertyBuilder = entityBuilder.property("ShipPhone", 9);
        propertyBuilder.id(35, 4076696712941277689L);
        propertyBuilder = entityBuilder.property("comments", 9);
        propertyBuilder.id(36, 221070622877150040L);
        propertyBuilder = entityBuilder.property("shippingPrice", 9);
        propertyBuilder.id(37, 3925745140012386624L);
        propertyBuilder = entityBuilder.property("ShippingTypeID", 9);
        propertyBuilder.id(38, 6704404374543588209L);
        propertyBuilder = entityBuilder.property("ShippingTypeName", 9);
        propertyBuilder.id(39, 8398037576588530695L);
        propertyBuilder = entityBuilder.property("ShippingTypeDays", 9);
        propertyBuilder.id(40, 5702526401092554788L);
        propertyBuilder = entityBuilder.property("productsAsString", 9);
        propertyBuilder.id(41, 2679907266767039810L);
        propertyBuilder = entityBuilder.property("additionalDetails", 9);
        propertyBuilder.id(42, 3855503702785563934L);
        propertyBuilder = entityBuilder.property("invoiceID", 9);
        propertyBuilder.id(43, 7920581995947224556L);
        propertyBuilder = entityBuilder.property("invoiceAditionalData", 9);
        propertyBuilder.id(44, 3552519078254990804L);
        propertyBuilder = entityBuilder.property("processorReferenceId", 9);
        propertyBuilder.id(45, 1874858904774769032L);
        propertyBuilder = entityBuilder.property("captureCode", 9);
        propertyBuilder.id(46, 8019709614054219782L);
        propertyBuilder = entityBuilder.property("reconciliationId", 9);
        propertyBuilder.id(47, 6935799500186831140L);
        // memberShipDiscountAmount and the cartBenefit properties are flat String copies inside
        // the order. No link to a BBCartBenefitObject is declared.
        propertyBuilder = entityBuilder.property("memberShipDiscountAmount", 9);
        propertyBuilder.id(48, 9219359755502062121L);
        propertyBuilder = entityBuilder.property("cartBenefitRedeemCode", 9);
        propertyBuilder.id(49, 5951915327088121683L);
        propertyBuilder = entityBuilder.property("cartBenefitDiscount", 9);
        propertyBuilder.id(50, 5669653222853783574L);
        propertyBuilder = entityBuilder.property("cartBenefitName", 9);
        propertyBuilder.id(51, 1261483076908091685L);
        propertyBuilder = entityBuilder.property("cartBenefitValue", 9);
        propertyBuilder.id(52, 2655922261383443254L);
        propertyBuilder = entityBuilder.property("cartBenefitType", 9);
        propertyBuilder.id(53, 5120126696880393641L);
        // isPaymentRequest holds id 55, the lastPropertyId, although ip with id 54 comes after it.
        propertyBuilder = entityBuilder.property("isPaymentRequest", 1);
        propertyBuilder.id(55, 1470130081916039211L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("ip", 9);
        propertyBuilder.id(54, 950781065422515544L);

        // products is relation 19 to entity 32, PTProductObject, so an order's line items are
        // linked objects. productsAsString above is a separate String.
        entityBuilder.relation("products", 19, 1278791786245667342L, 32, 268322607429398773L);
        entityBuilder.entityDone();

        // Entity 32, reached from PTOrderObject.products. Its key is cart_id, property id 14,
        // flagged 1 in the middle of the list.
        entityBuilder = modelBuilder.entity("PTProductObject");
        entityBuilder.id(32, 268322607429398773L);
        entityBuilder.lastPropertyId(50, 6982917768109287100L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("productName", 9);
        propertyBuilder.id(2, 2387715901675446953L);
        // quantity, totalPrice and price are Strings here, while BBProductToReward keeps quantity
        // as an Int.
        propertyBuilder = entityBuilder.property("quantity", 9);
        propertyBuilder.id(3, 178140665098891036L);
        propertyBuilder = entityBuilder.property("totalPrice", 9);
        propertyBuilder.id(4, 1011745873129744925L);
        propertyBuilder = entityBuilder.property("price", 9);
        propertyBuilder.id(5, 2134451825086460377L);
        propertyBuilder = entityBuilder.property("originalPrice", 9);
        propertyBuilder.id(6, 8914534206438212329L);
        propertyBuilder = entityBuilder.property("item_id", 9);
        propertyBuilder.id(7, 8998816579984958335L);
        propertyBuilder = entityBuilder.property("redeemCode", 9);
        propertyBuilder.id(8, 4744657088914955015L);
        propertyBuilder = entityBuilder.property("item_type", 9);
        propertyBuilder.id(9, 38709005980169062L);
        propertyBuilder = entityBuilder.property("recordId", 9);
        propertyBuilder.id(10, 3179665892205141370L);
        propertyBuilder = entityBuilder.property("productSKU", 9);
        propertyBuilder.id(11, 6557166354760628318L);
        propertyBuilder = entityBuilder.property("variationValues", 9);
        propertyBuilder.id(12, 788824795118117923L);
        // bizId is hashed under index 42.
        propertyBuilder = entityBuilder.property("bizId", 9);
        propertyBuilder.id(13, 8598368470463705950L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(42, 2417850080287729945L);
        propertyBuilder = entityBuilder.property("cart_id", 6);
        propertyBuilder.id(14, 6077237898713804745L);
        // Flag 1 makes cart_id the object key, so the store assigns it on a put when it is 0.
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("productImageUrl", 9);
        propertyBuilder.id(15, 95547887257922663L);
        propertyBuilder = entityBuilder.property("needsShipment", 9);
        propertyBuilder.id(16, 4385157819313755312L);
        propertyBuilder = entityBuilder.property("shortDescription", 9);
        propertyBuilder.id(17, 5129018645508323680L);
        propertyBuilder = entityBuilder.property("fulldescription", 9);
        propertyBuilder.id(18, 5672301046594550785L);
        propertyBuilder = entityBuilder.property("date", 9);
        propertyBuilder.id(19, 9169416756586328839L);
        propertyBuilder = entityBuilder.property("timeLeft", 9);
        propertyBuilder.id(20, 7019955857457973913L);
        propertyBuilder = entityBuilder.property("hours", 9);
        propertyBuilder.id(21, 4308988521807485546L);
        propertyBuilder = entityBuilder.property("disclaimer", 9);
        propertyBuilder.id(22, 7661564833255744797L);
        propertyBuilder = entityBuilder.property("termsLink", 9);
        propertyBuilder.id(23, 4272583673595140524L);
        propertyBuilder = entityBuilder.property("redeemDate", 9);
        propertyBuilder.id(24, 2176962350918596045L);
        propertyBuilder = entityBuilder.property("isFeatured", 1);
        propertyBuilder.id(25, 4566794298859535279L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isVisible", 1);
        propertyBuilder.id(26, 5913848594820691370L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("hasDiscount", 1);
        propertyBuilder.id(27, 7369703350821876736L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("discountType", 9);
        propertyBuilder.id(28, 1534617048298970416L);
        propertyBuilder = entityBuilder.property("discountAmount", 9);
        propertyBuilder.id(29, 1193423431095495804L);
        propertyBuilder = entityBuilder.property("weight", 9);
        propertyBuilder.id(30, 1943293210424444624L);
        propertyBuilder = entityBuilder.property("variants", 9);
        propertyBuilder.id(31, 6401308822641365217L);
        propertyBuilder = entityBuilder.property("categoriesCount", 9);
        propertyBuilder.id(32, 1699011148789701108L);
        propertyBuilder = entityBuilder.property("curency", 9);
        propertyBuilder.id(33, 4392316348699224005L);
        propertyBuilder = entityBuilder.property("weight_units", 9);
        propertyBuilder.id(34, 1050547202927429009L);
        propertyBuilder = entityBuilder.property("currency_symbol", 9);
        propertyBuilder.id(35, 6941859216198947992L);
        propertyBuilder = entityBuilder.property("tax_rate", 9);
        propertyBuilder.id(36, 2312103883033781114L);
        propertyBuilder = entityBuilder.property("connected_to_cat", 1);
        propertyBuilder.id(37, 8851066409641143174L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("vat", 9);
        propertyBuilder.id(38, 7155243072784210382L);
        propertyBuilder = entityBuilder.property("couponClaimed", 9);
        propertyBuilder.id(39, 6099733773389550315L);
        propertyBuilder = entityBuilder.property("couponType", 9);
        propertyBuilder.id(40, 2930015053414370995L);
        propertyBuilder = entityBuilder.property("enddate", 9);
        propertyBuilder.id(41, 1021717216856958541L);
        propertyBuilder = entityBuilder.property("parentId", 9);
        propertyBuilder.id(42, 1728329587270427262L);
        propertyBuilder = entityBuilder.property("originalCartPrice", 9);
        propertyBuilder.id(43, 1728214329169969425L);
        // rewardId is a plain NOT_NULL Long. The link to a loyalty object is connectedReward
        // below, a separate to-one.
        propertyBuilder = entityBuilder.property("rewardId", 6);
        propertyBuilder.id(44, 2507572685308086275L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("usedRewardQty", 5);
        propertyBuilder.id(45, 6863671125161958409L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("multiUseItemType", 9);
        propertyBuilder.id(46, 8122161093563084107L);
        propertyBuilder = entityBuilder.property("multiUseItemId", 9);
        propertyBuilder.id(47, 5431932793456380060L);
        // cartType is hashed under index 43, as in BBCartBenefitObject, so products can be looked
        // up by cart type.
        propertyBuilder = entityBuilder.property("cartType", 9);
        propertyBuilder.id(49, 7982805540459037324L);
        propertyBuilder.flags(2048);
        propertyBuilder.indexId(43, 3881359080587950967L);
        propertyBuilder = entityBuilder.property("productType", 9);
        propertyBuilder.id(50, 6982917768109287100L);
        // To-one link connectedReward to PTLoyaltyObject (entity 9) under index 41, with the same
        // 1548 flag set as the other to-one links.
        propertyBuilder = entityBuilder.property("connectedRewardId", "PTLoyaltyObject", "connectedReward", 11);
        propertyBuilder.id(48, 9065504552374851731L);
        propertyBuilder.flags(1548);
        propertyBuilder.indexId(41, 8840432343445786099L);
        // parents is relation 25 to entity 42, BBProductToReward, and carries the model-wide
        // lastRelationId.
        entityBuilder.relation("parents", 25, 5029966154269591532L, 42, 2008961192339313112L);
        entityBuilder.entityDone();

        // Entity 8, the target of all four PTLoyaltyObject relations. valPos and valActive are
        // NOT_NULL primitives.
        entityBuilder = modelBuilder.entity("ValueObject");
        entityBuilder.id(8, 429358174605025320L);
        entityBuilder.lastPropertyId(5, 4917731442192154694L);
        propertyBuilder = entityBuilder.property("valId", 6);
        propertyBuilder.id(1, 7119412021399515038L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("valName", 9);
        propertyBuilder.id(2, 120954246481829782L);
        propertyBuilder = entityBuilder.property("valData", 9);
        propertyBuilder.id(3, 7716767168564208292L);
        propertyBuilder = entityBuilder.property("valPos", 5);
        propertyBuilder.id(4, 1580728921633773196L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("valActive", 1);
        propertyBuilder.id(5, 4917731442192154694L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // Entity 1, the lowest entity id. It holds index ids 1 to 4 on biz_id, mod_id, row_id and
        // level, each an Int with flags 12.
        entityBuilder = modelBuilder.entity("WishListObject");
        entityBuilder.id(1, 8684508866200611907L);
        entityBuilder.lastPropertyId(18, 5676297764538600975L);
        propertyBuilder = entityBuilder.property("wl_id", 6);
        propertyBuilder.id(1, 7339021478465459629L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("biz_id", 5);
        propertyBuilder.id(2, 6790710513477479982L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(1, 4678884306289452464L);
        propertyBuilder = entityBuilder.property("mod_id", 5);
        propertyBuilder.id(3, 453264484787567186L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(2, 5434567052468779982L);
        propertyBuilder = entityBuilder.property("row_id", 5);
        propertyBuilder.id(4, 6742656799515482820L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(3, 6150338836092715754L);
        propertyBuilder = entityBuilder.property("level", 5);
        propertyBuilder.id(5, 6464533209212518366L);
        propertyBuilder.flags(12);
        propertyBuilder.indexId(4, 391314960004312004L);
        propertyBuilder = entityBuilder.property("title", 9);
        propertyBuilder.id(6, 8741891319429716962L);
        propertyBuilder = entityBuilder.property("img", 9);
        propertyBuilder.id(7, 2573743568671382031L);
        propertyBuilder = entityBuilder.property("label", 9);
        propertyBuilder.id(8, 5327201580675176850L);
        propertyBuilder = entityBuilder.property("reviewScore", 9);
        propertyBuilder.id(9, 3291604354642700852L);
        propertyBuilder = entityBuilder.property("productPrice", 9);
        propertyBuilder.id(10, 4448343794342507114L);
        propertyBuilder = entityBuilder.property("productOriginalPrice", 9);
        propertyBuilder.id(11, 1147942823985328544L);
        // productNeedsShipping, hasExternalButton and modAllowReview are NOT_NULL Ints, not Bools,
        // so they read 0 when never set.
        propertyBuilder = entityBuilder.property("productNeedsShipping", 5);
        propertyBuilder.id(12, 3561959612249194788L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("externalId", 9);
        propertyBuilder.id(13, 5750469769248884323L);
        propertyBuilder = entityBuilder.property("externalType", 9);
        propertyBuilder.id(14, 68330621468372635L);
        propertyBuilder = entityBuilder.property("hasExternalButton", 5);
        propertyBuilder.id(15, 7679980978662374852L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("externalActionTitle", 9);
        propertyBuilder.id(16, 860768293640321882L);
        propertyBuilder = entityBuilder.property("productCurrency", 9);
        propertyBuilder.id(17, 5357804657205578607L);
        propertyBuilder = entityBuilder.property("modAllowReview", 5);
        propertyBuilder.id(18, 5676297764538600975L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();

        // build() serializes the whole ModelBuilder into the byte array that createModel hands to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }
}
