/*
 * Describes OneButtonConfigurationData to ObjectBox: its eighteen properties, the to-many relation
 * to BBEngagementParams, the entity names and id, an id getter reading boxId, and the factory for
 * OneButtonConfigurationDataCursor. Static fields initialize top to bottom, so entityInfo exists
 * before the properties, the properties before allProperties, and all of them before
 * paramsObjectsRelation. The cursor reads its property ids from here, and each button object reads
 * paramsObjectsRelation when it builds its ToMany field.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import java.util.List;
import io.objectbox.relation.RelationInfo;

/** ObjectBox entity info for {@link OneButtonConfigurationData}: its properties and relations. */
public final class OneButtonConfigurationDataInfo implements EntityInfo<OneButtonConfigurationData> {

    public static final Class<OneButtonConfigurationData> entityClass = OneButtonConfigurationData.class;

    /**
     * Created through the cursor's nested Factory, which builds a new
     * OneButtonConfigurationDataCursor for each transaction and cursor handle.
     */
    public static final CursorFactory<OneButtonConfigurationData> cursorFactory = new OneButtonConfigurationDataCursor.Factory();

    static final OneButtonConfigurationDataIdGetter idGetter = new OneButtonConfigurationDataIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final OneButtonConfigurationDataInfo entityInfo = new OneButtonConfigurationDataInfo();

    /**
     * The key property, with ordinal 0 and id 1. The trailing true and name mark it as the id and
     * set its stored name.
     */
    public static final Property<OneButtonConfigurationData> boxIdProperty = new Property<>(entityInfo, 0, 1, long.class, "boxId", true, "boxId");
    /**
     * From here on each property id is its ordinal plus one; engId is ordinal 1 and id 2. The
     * cursor sends values under these ids.
     */
    public static final Property<OneButtonConfigurationData> engIdProperty = new Property<>(entityInfo, 1, 2, String.class, "engId");
    public static final Property<OneButtonConfigurationData> bizIdProperty = new Property<>(entityInfo, 2, 3, String.class, "bizId");
    public static final Property<OneButtonConfigurationData> symbolProperty = new Property<>(entityInfo, 3, 4, String.class, "symbol");
    public static final Property<OneButtonConfigurationData> titleProperty = new Property<>(entityInfo, 4, 5, String.class, "title");
    public static final Property<OneButtonConfigurationData> textProperty = new Property<>(entityInfo, 5, 6, String.class, "text");
    public static final Property<OneButtonConfigurationData> typeProperty = new Property<>(entityInfo, 6, 7, String.class, "type");
    public static final Property<OneButtonConfigurationData> regularSelectorProperty = new Property<>(entityInfo, 7, 8, String.class, "regularSelector");
    public static final Property<OneButtonConfigurationData> regularTitleProperty = new Property<>(entityInfo, 8, 9, String.class, "regularTitle");
    public static final Property<OneButtonConfigurationData> regularTextProperty = new Property<>(entityInfo, 9, 10, String.class, "regularText");
    public static final Property<OneButtonConfigurationData> actionSeclectorProperty = new Property<>(entityInfo, 10, 11, String.class, "actionSeclector");
    public static final Property<OneButtonConfigurationData> isPressedProperty = new Property<>(entityInfo, 11, 12, String.class, "isPressed");
    public static final Property<OneButtonConfigurationData> sizeProperty = new Property<>(entityInfo, 12, 13, String.class, "size");
    public static final Property<OneButtonConfigurationData> entityTypeProperty = new Property<>(entityInfo, 13, 14, String.class, "entityType");
    public static final Property<OneButtonConfigurationData> entityIdProperty = new Property<>(entityInfo, 14, 15, String.class, "entityId");
    /**
     * The only two boolean properties; the cursor writes them into int slots as 1 or 0.
     */
    public static final Property<OneButtonConfigurationData> hasCouponProperty = new Property<>(entityInfo, 15, 16, boolean.class, "hasCoupon");
    public static final Property<OneButtonConfigurationData> hasCalendarProperty = new Property<>(entityInfo, 16, 17, boolean.class, "hasCalendar");
    public static final Property<OneButtonConfigurationData> externalIdProperty = new Property<>(entityInfo, 17, 18, String.class, "externalId");

    /**
     * Holds each constant at the index equal to its ordinal, from boxId at 0 through externalId at
     * 17.
     */
    @SuppressWarnings("unchecked")
    public static final Property<OneButtonConfigurationData>[] allProperties = new Property[]{
            boxIdProperty,
            engIdProperty,
            bizIdProperty,
            symbolProperty,
            titleProperty,
            textProperty,
            typeProperty,
            regularSelectorProperty,
            regularTitleProperty,
            regularTextProperty,
            actionSeclectorProperty,
            isPressedProperty,
            sizeProperty,
            entityTypeProperty,
            entityIdProperty,
            hasCouponProperty,
            hasCalendarProperty,
            externalIdProperty
    };


    /**
     * Links this entity as source to BBEngagementParams as target, reads the list from the
     * paramsObjects field, and registers the relation under id 12. It is declared after
     * entityInfo, which it needs.
     */
    public static final RelationInfo<OneButtonConfigurationData, BBEngagementParams> paramsObjectsRelation = new RelationInfo<>(entityInfo, BBEngagementParamsInfo.entityInfo,
            new ToManyGetter<OneButtonConfigurationData>() {
        @Override
        public List<BBEngagementParams> getToMany(OneButtonConfigurationData entity) {
            return entity.paramsObjects;
        }
    }, 12);

    @Override
    public String getEntityName() {
        // The entity name and the stored name are the same string, the class name.
        return "OneButtonConfigurationData";
    }

    @Override
    public String getDbName() {
        return "OneButtonConfigurationData";
    }

    @Override
    public Class<OneButtonConfigurationData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 21;
    }

    @Override
    public Property<OneButtonConfigurationData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<OneButtonConfigurationData> getIdProperty() {
        return boxIdProperty;
    }

    @Override
    public IdGetter<OneButtonConfigurationData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<OneButtonConfigurationData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns boxId directly; the cursor's getId and the key property both refer to this field.
     */
    static final class OneButtonConfigurationDataIdGetter implements IdGetter<OneButtonConfigurationData> {
        @Override
        public long getId(OneButtonConfigurationData object) {
            return object.boxId;
        }
    }
}
