/*
 * Persists BBUtilsObject rows: the Factory gives ObjectBox a cursor per transaction, and put sends
 * the six strings and four flags in three native collect calls on one handle, then copies the
 * returned key into boxid. Property ids are looked up once from BBUtilsObjectInfo, and getId
 * delegates to the shared id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BBUtilsObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BBUtilsObjectCursor extends Cursor<BBUtilsObject> {

    static final class Factory implements CursorFactory<BBUtilsObject> {
        @Override
        public Cursor<BBUtilsObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBUtilsObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BBUtilsObjectInfo.BBUtilsObjectIdGetter idGetter = BBUtilsObjectInfo.idGetter;

    private static final int __ID_fuId = BBUtilsObjectInfo.fuIdProperty.id;
    private static final int __ID_fuLabel = BBUtilsObjectInfo.fuLabelProperty.id;
    private static final int __ID_fuIcon = BBUtilsObjectInfo.fuIconProperty.id;
    private static final int __ID_fuIndex = BBUtilsObjectInfo.fuIndexProperty.id;
    private static final int __ID_fuSelector = BBUtilsObjectInfo.fuSelectorProperty.id;
    private static final int __ID_fuInfo = BBUtilsObjectInfo.fuInfoProperty.id;
    private static final int __ID_fuBool1 = BBUtilsObjectInfo.fuBool1Property.id;
    private static final int __ID_fuBool2 = BBUtilsObjectInfo.fuBool2Property.id;
    private static final int __ID_fuBool3 = BBUtilsObjectInfo.fuBool3Property.id;
    private static final int __ID_fuBool4 = BBUtilsObjectInfo.fuBool4Property.id;

    public BBUtilsObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBUtilsObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BBUtilsObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BBUtilsObject entity) {
        String v_fuId = entity.fuId;
        String v_fuLabel = entity.fuLabel;
        String v_fuIcon = entity.fuIcon;
        String v_fuIndex = entity.fuIndex;
        String v_fuSelector = entity.fuSelector;
        String v_fuInfo = entity.fuInfo;
        // The opening call, with PUT_FLAG_FIRST and key 0, carries the first four strings. A null
        // string is sent with id 0, so its slot is skipped.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_fuId != null ? __ID_fuId : 0, v_fuId, v_fuLabel != null ? __ID_fuLabel : 0, v_fuLabel, v_fuIcon != null ? __ID_fuIcon : 0, v_fuIcon, v_fuIndex != null ? __ID_fuIndex : 0, v_fuIndex);
        // A middle call with neither flag. It carries the remaining two strings, plus fuBool1 to
        // fuBool3 as 1 or 0 in the three int slots.
        collect313311(cursor, 0, 0,
                v_fuSelector != null ? __ID_fuSelector : 0, v_fuSelector, v_fuInfo != null ? __ID_fuInfo : 0, v_fuInfo, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_fuBool1, entity.fuBool1 ? 1 : 0, __ID_fuBool2, entity.fuBool2 ? 1 : 0, __ID_fuBool3, entity.fuBool3 ? 1 : 0,
                0, 0,
                0, 0);
        // collect313311 has only three int slots, so fuBool4 needs this extra closing call. It
        // alone carries boxid and PUT_FLAG_COMPLETE, and every other slot is empty.
        long __assignedId = collect313311(cursor, entity.boxid, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_fuBool4, entity.fuBool4 ? 1 : 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the key back makes the next put of this object update the same record.
        entity.boxid = __assignedId;
        return __assignedId;
    }
}
