/*
 * Describes the MessagesData entity to ObjectBox. It names the entity, lists its ten properties
 * with their ordinals and ids, and hands out the id getter and the cursor factory that
 * MessagesDataCursor uses. Static fields are built in declaration order: entityInfo exists before
 * any Property refers to it, and the properties exist before allProperties collects them.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link MessagesData}: its properties. */
public final class MessagesDataInfo implements EntityInfo<MessagesData> {

    public static final Class<MessagesData> entityClass = MessagesData.class;

    public static final CursorFactory<MessagesData> cursorFactory = new MessagesDataCursor.Factory();

    static final MessagesDataIdGetter idGetter = new MessagesDataIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final MessagesDataInfo entityInfo = new MessagesDataInfo();

    /**
     * The Property arguments are the entity info, ordinal, property id, Java type and name. The
     * two extra arguments here mark messageID as the id property and give its stored name.
     */
    public static final Property<MessagesData> messageIDProperty = new Property<>(entityInfo, 0, 1, long.class, "messageID", true, "messageID");
    /**
     * Ordinals run from 0 to 9 in declaration order, but the property ids do not follow them;
     * bizId is ordinal 1 but id 9. The cursor writes by id, so __ID_bizId resolves to 9.
     */
    public static final Property<MessagesData> bizIdProperty = new Property<>(entityInfo, 1, 9, String.class, "bizId");
    public static final Property<MessagesData> messageCustIDProperty = new Property<>(entityInfo, 2, 7, String.class, "messageCustID");
    public static final Property<MessagesData> timeStampProperty = new Property<>(entityInfo, 3, 10, long.class, "timeStamp");
    public static final Property<MessagesData> messageDirProperty = new Property<>(entityInfo, 4, 2, String.class, "messageDir");
    public static final Property<MessagesData> messageTextProperty = new Property<>(entityInfo, 5, 3, String.class, "messageText");
    public static final Property<MessagesData> messageTimeStampProperty = new Property<>(entityInfo, 6, 4, String.class, "messageTimeStamp");
    public static final Property<MessagesData> messageImageUrlProperty = new Property<>(entityInfo, 7, 5, String.class, "messageImageUrl");
    public static final Property<MessagesData> newMessageProperty = new Property<>(entityInfo, 8, 6, boolean.class, "newMessage");
    public static final Property<MessagesData> messageCustPicProperty = new Property<>(entityInfo, 9, 8, String.class, "messageCustPic");

    /**
     * Lists the properties so that each one's ordinal equals its position in the array, from
     * messageID at 0 through messageCustPic at 9.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MessagesData>[] allProperties = new Property[]{
            messageIDProperty,
            bizIdProperty,
            messageCustIDProperty,
            timeStampProperty,
            messageDirProperty,
            messageTextProperty,
            messageTimeStampProperty,
            messageImageUrlProperty,
            newMessageProperty,
            messageCustPicProperty
    };


    @Override
    public String getEntityName() {
        return "MessagesData";
    }

    @Override
    public String getDbName() {
        return "MessagesData";
    }

    @Override
    public Class<MessagesData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 33;
    }

    @Override
    public Property<MessagesData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<MessagesData> getIdProperty() {
        return messageIDProperty;
    }

    @Override
    public IdGetter<MessagesData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<MessagesData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the messageID field directly; the cursor's getId delegates to this getter.
     */
    static final class MessagesDataIdGetter implements IdGetter<MessagesData> {
        @Override
        public long getId(MessagesData object) {
            return object.messageID;
        }
    }
}
