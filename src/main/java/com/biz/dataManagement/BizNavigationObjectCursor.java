/*
 * Writes a BizNavigationObject into the store. put reads its eight String fields and sends them as
 * two batches of four. It then makes a closing call that carries only boxId and returns the id the
 * store settles on, which is copied back into the object.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BizNavigationObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BizNavigationObjectCursor extends Cursor<BizNavigationObject> {

    /**
     * createCursor wraps the transaction and native cursor handle that the store passes in.
     */
    static final class Factory implements CursorFactory<BizNavigationObject> {
        @Override
        public Cursor<BizNavigationObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BizNavigationObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BizNavigationObjectInfo.BizNavigationObjectIdGetter idGetter = BizNavigationObjectInfo.idGetter;

    /**
     * Model ids read from the properties of BizNavigationObjectInfo, so the native calls use the
     * ids that class declares.
     */
    private static final int __ID_bizId = BizNavigationObjectInfo.bizIdProperty.id;
    private static final int __ID_name = BizNavigationObjectInfo.nameProperty.id;
    private static final int __ID_iconName = BizNavigationObjectInfo.iconNameProperty.id;
    private static final int __ID_index = BizNavigationObjectInfo.indexProperty.id;
    private static final int __ID_modId = BizNavigationObjectInfo.modIdProperty.id;
    private static final int __ID_selector = BizNavigationObjectInfo.selectorProperty.id;
    private static final int __ID_viewType = BizNavigationObjectInfo.viewTypeProperty.id;
    private static final int __ID_navExternalId = BizNavigationObjectInfo.navExternalIdProperty.id;

    public BizNavigationObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizNavigationObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BizNavigationObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BizNavigationObject entity) {
        String v_bizId = entity.bizId;
        String v_name = entity.name;
        String v_iconName = entity.iconName;
        String v_index = entity.index;
        String v_modId = entity.modId;
        String v_selector = entity.selector;
        String v_viewType = entity.viewType;
        String v_navExternalId = entity.navExternalId;
        // The first batch, sent with PUT_FLAG_FIRST. A null field goes out with id 0 and is not
        // written.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_bizId != null ? __ID_bizId : 0, v_bizId, v_name != null ? __ID_name : 0, v_name, v_iconName != null ? __ID_iconName : 0, v_iconName, v_index != null ? __ID_index : 0, v_index);
        // The second batch, with flags 0, covers the other four strings, so all eight are sent
        // before the closing call.
        collect400000(cursor, 0, 0, v_modId != null ? __ID_modId : 0, v_modId, v_selector != null ? __ID_selector : 0, v_selector, v_viewType != null ? __ID_viewType : 0, v_viewType, v_navExternalId != null ? __ID_navExternalId : 0, v_navExternalId);
        // Every value slot is empty: this call only passes boxId with PUT_FLAG_COMPLETE, and a
        // boxId of 0 gets a new id from the store.
        long __assignedId = collect313311(cursor, entity.boxId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Stored back so the object keeps its key and a later put updates its record rather than
        // inserting a new one.
        entity.boxId = __assignedId;
        return __assignedId;
    }
}
