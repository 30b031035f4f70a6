/*
 * Serializes a OneButtonConfigurationData for ObjectBox. The Factory makes one cursor per
 * transaction, the static ids come from OneButtonConfigurationDataInfo, and put sends the fifteen
 * strings and two flags to native code in four calls. Only the last call carries the key and the
 * complete flag and returns the id. put writes that id back, then attaches the store, then saves
 * the params relation, in that order.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a OneButtonConfigurationData through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class OneButtonConfigurationDataCursor extends Cursor<OneButtonConfigurationData> {

    static final class Factory implements CursorFactory<OneButtonConfigurationData> {
        @Override
        public Cursor<OneButtonConfigurationData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new OneButtonConfigurationDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final OneButtonConfigurationDataInfo.OneButtonConfigurationDataIdGetter idGetter = OneButtonConfigurationDataInfo.idGetter;

    /**
     * Property ids, each one more than its ordinal in OneButtonConfigurationDataInfo; engId is 2
     * and externalId is 18.
     */
    private static final int __ID_engId = OneButtonConfigurationDataInfo.engIdProperty.id;
    private static final int __ID_bizId = OneButtonConfigurationDataInfo.bizIdProperty.id;
    private static final int __ID_symbol = OneButtonConfigurationDataInfo.symbolProperty.id;
    private static final int __ID_title = OneButtonConfigurationDataInfo.titleProperty.id;
    private static final int __ID_text = OneButtonConfigurationDataInfo.textProperty.id;
    private static final int __ID_type = OneButtonConfigurationDataInfo.typeProperty.id;
    private static final int __ID_regularSelector = OneButtonConfigurationDataInfo.regularSelectorProperty.id;
    private static final int __ID_regularTitle = OneButtonConfigurationDataInfo.regularTitleProperty.id;
    private static final int __ID_regularText = OneButtonConfigurationDataInfo.regularTextProperty.id;
    private static final int __ID_actionSeclector = OneButtonConfigurationDataInfo.actionSeclectorProperty.id;
    private static final int __ID_isPressed = OneButtonConfigurationDataInfo.isPressedProperty.id;
    private static final int __ID_size = OneButtonConfigurationDataInfo.sizeProperty.id;
    private static final int __ID_entityType = OneButtonConfigurationDataInfo.entityTypeProperty.id;
    private static final int __ID_entityId = OneButtonConfigurationDataInfo.entityIdProperty.id;
    private static final int __ID_hasCoupon = OneButtonConfigurationDataInfo.hasCouponProperty.id;
    private static final int __ID_hasCalendar = OneButtonConfigurationDataInfo.hasCalendarProperty.id;
    private static final int __ID_externalId = OneButtonConfigurationDataInfo.externalIdProperty.id;

    public OneButtonConfigurationDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OneButtonConfigurationDataInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(OneButtonConfigurationData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(OneButtonConfigurationData entity) {
        String v_engId = entity.engId;
        String v_bizId = entity.bizId;
        String v_symbol = entity.symbol;
        String v_title = entity.title;
        String v_text = entity.text;
        String v_type = entity.type;
        String v_regularSelector = entity.regularSelector;
        String v_regularTitle = entity.regularTitle;
        String v_regularText = entity.regularText;
        String v_actionSeclector = entity.actionSeclector;
        String v_isPressed = entity.isPressed;
        String v_size = entity.size;
        String v_entityType = entity.entityType;
        String v_entityId = entity.entityId;
        String v_externalId = entity.externalId;
        // The first of three four-string batches, flagged PUT_FLAG_FIRST. A null string is sent
        // with id 0 and skipped, so a button with only engId and title set writes properties 2 and
        // 5 here.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_engId != null ? __ID_engId : 0, v_engId, v_bizId != null ? __ID_bizId : 0, v_bizId, v_symbol != null ? __ID_symbol : 0, v_symbol, v_title != null ? __ID_title : 0, v_title);
        // The middle batches carry flags 0 and key 0. The strings keep declaration order: text
        // through regularTitle in this batch, and regularText through size in the next.
        collect400000(cursor, 0, 0, v_text != null ? __ID_text : 0, v_text, v_type != null ? __ID_type : 0, v_type, v_regularSelector != null ? __ID_regularSelector : 0, v_regularSelector, v_regularTitle != null ? __ID_regularTitle : 0, v_regularTitle);
        collect400000(cursor, 0, 0, v_regularText != null ? __ID_regularText : 0, v_regularText, v_actionSeclector != null ? __ID_actionSeclector : 0, v_actionSeclector, v_isPressed != null ? __ID_isPressed : 0, v_isPressed, v_size != null ? __ID_size : 0, v_size);
        // The last three strings fill the string slots of the closing call. No long slot is used,
        // and the two booleans go into the first two int slots as 1 or 0.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                v_entityType != null ? __ID_entityType : 0, v_entityType, v_entityId != null ? __ID_entityId : 0, v_entityId, v_externalId != null ? __ID_externalId : 0, v_externalId,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_hasCoupon, entity.hasCoupon ? 1 : 0, __ID_hasCalendar, entity.hasCalendar ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // With boxId 0 the store picks a new id, for example 7. Writing it back makes the next put
        // of this object update row 7 instead of adding another.
        entity.boxId = __assignedId;
        // Gives the entity the store, so its ToMany can load and save params later.
        attachEntity(entity);
        // Runs after the id is written back, so the saved links can refer to the id just assigned.
        // It writes whatever changes the params list holds.
        checkApplyToManyToDb(entity.paramsObjects, BBEngagementParams.class);
        return __assignedId;
    }

    private void attachEntity(OneButtonConfigurationData entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
