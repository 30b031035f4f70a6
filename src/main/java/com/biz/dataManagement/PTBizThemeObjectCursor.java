/*
 * Converts a PTBizThemeObject into the native collect calls of an ObjectBox Cursor and returns the
 * key the store assigns. put reads the twenty-five strings into locals and sends twenty-four of
 * them in six calls of four. The last string and both flags go into the closing call, which also
 * carries entity.id. The first call carries PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE. The
 * returned key is copied back into the entity so later puts update the same record, and the
 * transient image list is not passed.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a PTBizThemeObject through native collect calls: strings in batches of four, then the
 * remaining values, closing with the call that carries the id.
 */
public final class PTBizThemeObjectCursor extends Cursor<PTBizThemeObject> {

    /**
     * The store reaches this through PTBizThemeObjectInfo's cursor factory to open a cursor on a
     * transaction.
     */
    static final class Factory implements CursorFactory<PTBizThemeObject> {
        @Override
        public Cursor<PTBizThemeObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTBizThemeObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Shared getter from the Info class; getId below returns the entity's id field through it.
     */
    private static final PTBizThemeObjectInfo.PTBizThemeObjectIdGetter idGetter = PTBizThemeObjectInfo.idGetter;

    /**
     * Property ids are taken once from PTBizThemeObjectInfo; each is paired with its value in put,
     * and passing 0 instead marks the slot empty.
     */
    private static final int __ID_biz_theme_id = PTBizThemeObjectInfo.bizThemeIdProperty.id;
    private static final int __ID_biz_theme_name = PTBizThemeObjectInfo.bizThemeNameProperty.id;
    private static final int __ID_biz_theme_name_origin = PTBizThemeObjectInfo.bizThemeNameOriginProperty.id;
    private static final int __ID_biz_theme_transparent = PTBizThemeObjectInfo.bizThemeTransparentProperty.id;
    private static final int __ID_biz_theme_font = PTBizThemeObjectInfo.bizThemeFontProperty.id;
    private static final int __ID_biz_theme_font_header = PTBizThemeObjectInfo.bizThemeFontHeaderProperty.id;
    private static final int __ID_biz_theme_font_color = PTBizThemeObjectInfo.bizThemeFontColorProperty.id;
    private static final int __ID_biz_theme_head_color = PTBizThemeObjectInfo.bizThemeHeadColorProperty.id;
    private static final int __ID_biz_theme_feel = PTBizThemeObjectInfo.bizThemeFeelProperty.id;
    private static final int __ID_biz_theme_bckg_type = PTBizThemeObjectInfo.bizThemeBckgTypeProperty.id;
    private static final int __ID_biz_theme_tabbar_type = PTBizThemeObjectInfo.bizThemeTabbarTypeProperty.id;
    private static final int __ID_biz_theme_shade_type = PTBizThemeObjectInfo.bizThemeShadeTypeProperty.id;
    private static final int __ID_biz_theme_navbar_type = PTBizThemeObjectInfo.bizThemeNavbarTypeProperty.id;
    private static final int __ID_biz_theme_sidebar_type = PTBizThemeObjectInfo.bizThemeSidebarTypeProperty.id;
    private static final int __ID_biz_theme_magic_type = PTBizThemeObjectInfo.bizThemeMagicTypeProperty.id;
    private static final int __ID_biz_theme_shadow_alpha = PTBizThemeObjectInfo.bizThemeShadowAlphaProperty.id;
    private static final int __ID_biz_theme_icon_type = PTBizThemeObjectInfo.bizThemeIconTypeProperty.id;
    private static final int __ID_biz_theme_color1 = PTBizThemeObjectInfo.bizThemeColor1Property.id;
    private static final int __ID_biz_theme_color2 = PTBizThemeObjectInfo.bizThemeColor2Property.id;
    private static final int __ID_biz_theme_color3 = PTBizThemeObjectInfo.bizThemeColor3Property.id;
    private static final int __ID_biz_theme_color4 = PTBizThemeObjectInfo.bizThemeColor4Property.id;
    private static final int __ID_biz_theme_color5 = PTBizThemeObjectInfo.bizThemeColor5Property.id;
    private static final int __ID_biz_theme_color6 = PTBizThemeObjectInfo.bizThemeColor6Property.id;
    private static final int __ID_biz_theme_color7 = PTBizThemeObjectInfo.bizThemeColor7Property.id;
    private static final int __ID_biz_theme_live_background = PTBizThemeObjectInfo.bizThemeLiveBackgroundProperty.id;
    private static final int __ID_biz_theme_live_magic = PTBizThemeObjectInfo.bizThemeLiveMagicProperty.id;
    private static final int __ID_biz_theme_welcome_font = PTBizThemeObjectInfo.bizThemeWelcomeFontProperty.id;

    public PTBizThemeObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTBizThemeObjectInfo.entityInfo, boxStore);
    }

    @Override
    public final long getId(PTBizThemeObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTBizThemeObject entity) {
        // Strings are read into locals once, so each is null-checked and passed as the same value.
        String v_biz_theme_id = entity.biz_theme_id;
        String v_biz_theme_name = entity.biz_theme_name;
        String v_biz_theme_name_origin = entity.biz_theme_name_origin;
        String v_biz_theme_transparent = entity.biz_theme_transparent;
        String v_biz_theme_font = entity.biz_theme_font;
        String v_biz_theme_font_header = entity.biz_theme_font_header;
        String v_biz_theme_font_color = entity.biz_theme_font_color;
        String v_biz_theme_head_color = entity.biz_theme_head_color;
        String v_biz_theme_feel = entity.biz_theme_feel;
        String v_biz_theme_bckg_type = entity.biz_theme_bckg_type;
        String v_biz_theme_tabbar_type = entity.biz_theme_tabbar_type;
        String v_biz_theme_shade_type = entity.biz_theme_shade_type;
        String v_biz_theme_navbar_type = entity.biz_theme_navbar_type;
        String v_biz_theme_sidebar_type = entity.biz_theme_sidebar_type;
        String v_biz_theme_magic_type = entity.biz_theme_magic_type;
        String v_biz_theme_shadow_alpha = entity.biz_theme_shadow_alpha;
        String v_biz_theme_icon_type = entity.biz_theme_icon_type;
        String v_biz_theme_color1 = entity.biz_theme_color1;
        String v_biz_theme_color2 = entity.biz_theme_color2;
        String v_biz_theme_color3 = entity.biz_theme_color3;
        String v_biz_theme_color4 = entity.biz_theme_color4;
        String v_biz_theme_color5 = entity.biz_theme_color5;
        String v_biz_theme_color6 = entity.biz_theme_color6;
        String v_biz_theme_color7 = entity.biz_theme_color7;
        String v_biz_theme_welcome_font = entity.biz_theme_welcome_font;
        // Opens the write with PUT_FLAG_FIRST and key 0; a null string is sent with id 0 so
        // nothing is written for it, so a theme whose biz_theme_transparent is null leaves that
        // slot empty.
        collect400000(cursor, 0, PUT_FLAG_FIRST, v_biz_theme_id != null ? __ID_biz_theme_id : 0, v_biz_theme_id, v_biz_theme_name != null ? __ID_biz_theme_name : 0, v_biz_theme_name, v_biz_theme_name_origin != null ? __ID_biz_theme_name_origin : 0, v_biz_theme_name_origin, v_biz_theme_transparent != null ? __ID_biz_theme_transparent : 0, v_biz_theme_transparent);
        // Middle calls pass flag 0 and key 0, each carrying the next four strings in field order.
        collect400000(cursor, 0, 0, v_biz_theme_font != null ? __ID_biz_theme_font : 0, v_biz_theme_font, v_biz_theme_font_header != null ? __ID_biz_theme_font_header : 0, v_biz_theme_font_header, v_biz_theme_font_color != null ? __ID_biz_theme_font_color : 0, v_biz_theme_font_color, v_biz_theme_head_color != null ? __ID_biz_theme_head_color : 0, v_biz_theme_head_color);
        collect400000(cursor, 0, 0, v_biz_theme_feel != null ? __ID_biz_theme_feel : 0, v_biz_theme_feel, v_biz_theme_bckg_type != null ? __ID_biz_theme_bckg_type : 0, v_biz_theme_bckg_type, v_biz_theme_tabbar_type != null ? __ID_biz_theme_tabbar_type : 0, v_biz_theme_tabbar_type, v_biz_theme_shade_type != null ? __ID_biz_theme_shade_type : 0, v_biz_theme_shade_type);
        collect400000(cursor, 0, 0, v_biz_theme_navbar_type != null ? __ID_biz_theme_navbar_type : 0, v_biz_theme_navbar_type, v_biz_theme_sidebar_type != null ? __ID_biz_theme_sidebar_type : 0, v_biz_theme_sidebar_type, v_biz_theme_magic_type != null ? __ID_biz_theme_magic_type : 0, v_biz_theme_magic_type, v_biz_theme_shadow_alpha != null ? __ID_biz_theme_shadow_alpha : 0, v_biz_theme_shadow_alpha);
        collect400000(cursor, 0, 0, v_biz_theme_icon_type != null ? __ID_biz_theme_icon_type : 0, v_biz_theme_icon_type, v_biz_theme_color1 != null ? __ID_biz_theme_color1 : 0, v_biz_theme_color1, v_biz_theme_color2 != null ? __ID_biz_theme_color2 : 0, v_biz_theme_color2, v_biz_theme_color3 != null ? __ID_biz_theme_color3 : 0, v_biz_theme_color3);
        // With colors 4 to 7 this makes 24 strings in six batches; the 25th, the welcome font,
        // rides in the closing call.
        collect400000(cursor, 0, 0, v_biz_theme_color4 != null ? __ID_biz_theme_color4 : 0, v_biz_theme_color4, v_biz_theme_color5 != null ? __ID_biz_theme_color5 : 0, v_biz_theme_color5, v_biz_theme_color6 != null ? __ID_biz_theme_color6 : 0, v_biz_theme_color6, v_biz_theme_color7 != null ? __ID_biz_theme_color7 : 0, v_biz_theme_color7);
        // The closing call has room for three strings, one byte array, three longs, three ints,
        // one float and one double. Only the welcome font and the two flags use it, with booleans
        // sent as 1 or 0. It sends entity.id, where 0 asks the store for a new key, and returns
        // the key used.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                v_biz_theme_welcome_font != null ? __ID_biz_theme_welcome_font : 0, v_biz_theme_welcome_font, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_biz_theme_live_background, entity.biz_theme_live_background ? 1 : 0, __ID_biz_theme_live_magic, entity.biz_theme_live_magic ? 1 : 0, 0, 0,
                0, 0,
                0, 0);
        // Writing back the assigned key matters: without it the object keeps id 0, and another put
        // would add a second theme.
        entity.id = __assignedId;
        return __assignedId;
    }
}
