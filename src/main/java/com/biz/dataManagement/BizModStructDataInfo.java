/*
 * Describes BizModStructData to the ObjectBox store: the class, eleven properties (the long id and
 * ten Strings), the cursor factory and the id getter. BizModStructDataCursor takes idGetter and
 * each Property's id from here when it writes. The fields initialize in order, so entityInfo
 * exists before any Property is built.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link BizModStructData}: its properties. */
public final class BizModStructDataInfo implements EntityInfo<BizModStructData> {

    public static final Class<BizModStructData> entityClass = BizModStructData.class;

    /**
     * A Factory of BizModStructDataCursor; the store uses it to make the cursor that runs put.
     */
    public static final CursorFactory<BizModStructData> cursorFactory = new BizModStructDataCursor.Factory();

    /**
     * Shared with BizModStructDataCursor, which uses it in getId.
     */
    static final BizModStructDataIdGetter idGetter = new BizModStructDataIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final BizModStructDataInfo entityInfo = new BizModStructDataInfo();

    /**
     * The key. From here on, ordinal and model id step together: ordinal n has model id n + 1.
     */
    public static final Property<BizModStructData> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<BizModStructData> msBizIdProperty = new Property<>(entityInfo, 1, 2, String.class, "ms_biz_id");
    public static final Property<BizModStructData> msModIdProperty = new Property<>(entityInfo, 2, 3, String.class, "ms_mod_id");
    public static final Property<BizModStructData> msLevelNoProperty = new Property<>(entityInfo, 3, 4, String.class, "ms_level_no");
    public static final Property<BizModStructData> msViewTypeProperty = new Property<>(entityInfo, 4, 5, String.class, "ms_view_type");
    public static final Property<BizModStructData> msNibNameProperty = new Property<>(entityInfo, 5, 6, String.class, "ms_nib_name");
    public static final Property<BizModStructData> msFontProperty = new Property<>(entityInfo, 6, 7, String.class, "ms_font");
    public static final Property<BizModStructData> msFontColorProperty = new Property<>(entityInfo, 7, 8, String.class, "ms_font_color");
    public static final Property<BizModStructData> msHeaderFontSizeProperty = new Property<>(entityInfo, 8, 9, String.class, "ms_header_font_size");
    public static final Property<BizModStructData> msDescFontSizeProperty = new Property<>(entityInfo, 9, 10, String.class, "ms_desc_font_size");
    public static final Property<BizModStructData> msBtnImageProperty = new Property<>(entityInfo, 10, 11, String.class, "ms_btn_image");

    /**
     * Listed by ordinal 0 to 10, which is also the parameter order of BizModStructData's full
     * constructor.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BizModStructData>[] allProperties = new Property[]{
            idProperty,
            msBizIdProperty,
            msModIdProperty,
            msLevelNoProperty,
            msViewTypeProperty,
            msNibNameProperty,
            msFontProperty,
            msFontColorProperty,
            msHeaderFontSizeProperty,
            msDescFontSizeProperty,
            msBtnImageProperty
    };


    @Override
    public String getEntityName() {
        return "BizModStructData";
    }

    @Override
    public String getDbName() {
        return "BizModStructData";
    }

    @Override
    public Class<BizModStructData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // The entity id of this type in the store model; it differs from the ids of the other
        // EntityInfo classes shown.
        return 12;
    }

    @Override
    public Property<BizModStructData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Property<BizModStructData> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<BizModStructData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BizModStructData> getCursorFactory() {
        return cursorFactory;
    }

    static final class BizModStructDataIdGetter implements IdGetter<BizModStructData> {
        @Override
        public long getId(BizModStructData object) {
            // The id field is 0 until the cursor's put writes the assigned id back.
            return object.id;
        }
    }
}
