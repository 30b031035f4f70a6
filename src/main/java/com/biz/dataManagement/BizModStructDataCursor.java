/*
 * Writes a BizModStructData into the store inside a transaction. put reads the ten String fields
 * and sends them in two four-string batches. A last call carries the remaining two strings with
 * the id, and put then copies the returned id into the object. The property ids come from
 * BizModStructDataInfo, whose cursorFactory is a Factory of this class.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a BizModStructData through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class BizModStructDataCursor extends Cursor<BizModStructData> {

    /**
     * The store calls createCursor with the transaction and the native cursor handle, and gets
     * back this cursor.
     */
    static final class Factory implements CursorFactory<BizModStructData> {
        @Override
        public Cursor<BizModStructData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BizModStructDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BizModStructDataInfo.BizModStructDataIdGetter idGetter = BizModStructDataInfo.idGetter;

    /**
     * These are model ids, not ordinals. Each is read from its Property, so the ids passed to the
     * native calls match what BizModStructDataInfo declares.
     */
    private static final int __ID_ms_biz_id = BizModStructDataInfo.msBizIdProperty.id;
    private static final int __ID_ms_mod_id = BizModStructDataInfo.msModIdProperty.id;
    private static final int __ID_ms_level_no = BizModStructDataInfo.msLevelNoProperty.id;
    private static final int __ID_ms_view_type = BizModStructDataInfo.msViewTypeProperty.id;
    private static final int __ID_ms_nib_name = BizModStructDataInfo.msNibNameProperty.id;
    private static final int __ID_ms_font = BizModStructDataInfo.msFontProperty.id;
    private static final int __ID_ms_font_color = BizModStructDataInfo.msFontColorProperty.id;
    private static final int __ID_ms_header_font_size = BizModStructDataInfo.msHeaderFontSizeProperty.id;
    private static final int __ID_ms_desc_font_size = BizModStructDataInfo.msDescFontSizeProperty.id;
    private static final int __ID_ms_btn_image = BizModStructDataInfo.msBtnImageProperty.id;

    public BizModStructDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizModStructDataInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(BizModStructData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BizModStructData entity) {
        String v_ms_biz_id = entity.ms_biz_id;
        String v_ms_mod_id = entity.ms_mod_id;
        String v_ms_level_no = entity.ms_level_no;
        String v_ms_view_type = entity.ms_view_type;
        String v_ms_nib_name = entity.ms_nib_name;
        String v_ms_font = entity.ms_font;
        String v_ms_font_color = entity.ms_font_color;
        String v_ms_header_font_size = entity.ms_header_font_size;
        String v_ms_desc_font_size = entity.ms_desc_font_size;
        String v_ms_btn_image = entity.ms_btn_image;
        // PUT_FLAG_FIRST opens the write. A null string is sent with property id 0, which leaves
        // that property out; for example, a null ms_biz_id writes nothing for it.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_ms_biz_id != null ? __ID_ms_biz_id : 0, v_ms_biz_id, v_ms_mod_id != null ? __ID_ms_mod_id : 0, v_ms_mod_id, v_ms_level_no != null ? __ID_ms_level_no : 0, v_ms_level_no, v_ms_view_type != null ? __ID_ms_view_type : 0, v_ms_view_type);
        // The middle batch, with flags 0, sends ms_nib_name, ms_font, ms_font_color and
        // ms_header_font_size.
        collect400000(cursor, 0, 0, v_ms_nib_name != null ? __ID_ms_nib_name : 0, v_ms_nib_name, v_ms_font != null ? __ID_ms_font : 0, v_ms_font, v_ms_font_color != null ? __ID_ms_font_color : 0, v_ms_font_color, v_ms_header_font_size != null ? __ID_ms_header_font_size : 0, v_ms_header_font_size);
        // PUT_FLAG_COMPLETE ends the write. The last two strings fill two of its three string
        // slots, and every byte-array, long, int, float and double slot is 0. With entity.id 0 the
        // store assigns a new id; otherwise it writes over the record with that id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                v_ms_desc_font_size != null ? __ID_ms_desc_font_size : 0, v_ms_desc_font_size, v_ms_btn_image != null ? __ID_ms_btn_image : 0, v_ms_btn_image, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a second put of the same object updates its record instead of
        // adding another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
