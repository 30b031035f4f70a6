/*
 * Turns a PTBizModData into the native write calls of an ObjectBox Cursor and hands back the key
 * the store assigns. The store gets a cursor through the nested Factory. put then sends the eight
 * strings in two calls of four, and the six ints and booleans in two calls with three int slots
 * each. The calls start with the one flagged first and end with the one flagged complete, which
 * carries entity.id; the key it returns is copied into the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTBizModData through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTBizModDataCursor extends Cursor<PTBizModData> {

    /**
     * Reached through PTBizModDataInfo.cursorFactory; the store calls it to create cursors for
     * this entity.
     */
    static final class Factory implements CursorFactory<PTBizModData> {
        @Override
        public Cursor<PTBizModData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTBizModDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PTBizModDataInfo.PTBizModDataIdGetter idGetter = PTBizModDataInfo.idGetter;

    /**
     * Property ids are read once from the Info class; a slot given id 0 in a collect call carries
     * no value.
     */
    private static final int __ID_row_id = PTBizModDataInfo.rowIdProperty.id;
    private static final int __ID_biz_mod_id = PTBizModDataInfo.bizModIdProperty.id;
    private static final int __ID_biz_mod_name = PTBizModDataInfo.bizModNameProperty.id;
    private static final int __ID_biz_mod_mobile_name = PTBizModDataInfo.bizModMobileNameProperty.id;
    private static final int __ID_biz_mod_pic = PTBizModDataInfo.bizModPicProperty.id;
    private static final int __ID_biz_mod_tmpl_back = PTBizModDataInfo.bizModTmplBackProperty.id;
    private static final int __ID_includesStructure = PTBizModDataInfo.includesStructureProperty.id;
    private static final int __ID_active = PTBizModDataInfo.activeProperty.id;
    private static final int __ID_viewType = PTBizModDataInfo.viewTypeProperty.id;
    private static final int __ID_level = PTBizModDataInfo.levelProperty.id;
    private static final int __ID_defaultImage = PTBizModDataInfo.defaultImageProperty.id;
    private static final int __ID_hasReviews = PTBizModDataInfo.hasReviewsProperty.id;
    private static final int __ID_biz_mod_instance_id = PTBizModDataInfo.bizModInstanceIdProperty.id;
    private static final int __ID_biz_mod_mod_large_pic = PTBizModDataInfo.bizModModLargePicProperty.id;

    public PTBizModDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTBizModDataInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTBizModData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTBizModData entity) {
        String v_biz_mod_id = entity.biz_mod_id;
        String v_biz_mod_name = entity.biz_mod_name;
        String v_biz_mod_mobile_name = entity.biz_mod_mobile_name;
        String v_biz_mod_pic = entity.biz_mod_pic;
        String v_biz_mod_tmpl_back = entity.biz_mod_tmpl_back;
        String v_viewType = entity.viewType;
        String v_level = entity.level;
        String v_biz_mod_mod_large_pic = entity.biz_mod_mod_large_pic;
        // A null string is sent with id 0 instead of its property id, so the store writes nothing
        // for it.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_biz_mod_id != null ? __ID_biz_mod_id : 0, v_biz_mod_id, v_biz_mod_name != null ? __ID_biz_mod_name : 0, v_biz_mod_name, v_biz_mod_mobile_name != null ? __ID_biz_mod_mobile_name : 0, v_biz_mod_mobile_name, v_biz_mod_pic != null ? __ID_biz_mod_pic : 0, v_biz_mod_pic);
        collect400000(cursor, 0, 0, v_biz_mod_tmpl_back != null ? __ID_biz_mod_tmpl_back : 0, v_biz_mod_tmpl_back, v_viewType != null ? __ID_viewType : 0, v_viewType, v_level != null ? __ID_level : 0, v_level, v_biz_mod_mod_large_pic != null ? __ID_biz_mod_mod_large_pic : 0, v_biz_mod_mod_large_pic);
        // Ints and booleans use the three int slots, with booleans sent as 1 or 0, so active set
        // to true sends 1. The string, byte array, long, float and double slots stay empty with id
        // 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_row_id, entity.row_id, __ID_includesStructure, entity.includesStructure ? 1 : 0, __ID_active, entity.active ? 1 : 0,
                0, 0,
                0, 0);
        // Last call: PUT_FLAG_COMPLETE together with entity.id finishes the object, and an id of 0
        // lets the store pick a new key.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_defaultImage, entity.defaultImage, __ID_hasReviews, entity.hasReviews ? 1 : 0, __ID_biz_mod_instance_id, entity.biz_mod_instance_id,
                0, 0,
                0, 0);
        // The key is written back so a later put of the same object updates it rather than adding
        // another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
