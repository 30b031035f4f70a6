/*
 * A stored ObjectBox entity with a long key and ten String fields, all package-visible so
 * BizModStructDataCursor can read them directly when it writes. The store builds read objects
 * through the full constructor. App code fills one through the setters, which cover only five of
 * the ten strings.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The structure of one module level: which view type shows level ms_level_no of module
 * ms_mod_id.
 */
@Entity
public class BizModStructData {

    /**
     * Holds 0 on a new object; after a put, the cursor writes the store-assigned id back here.
     */
    @Id
    long id;
    String ms_biz_id;
    String ms_mod_id;
    String ms_level_no;
    String ms_view_type;
    String ms_nib_name;
    /**
     * ms_font through ms_btn_image have no setter or getter here; the full constructor sets them
     * and the cursor writes them.
     */
    String ms_font;
    String ms_font_color;
    String ms_header_font_size;
    String ms_desc_font_size;
    String ms_btn_image;

    public BizModStructData() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BizModStructData(long id, String ms_biz_id, String ms_mod_id, String ms_level_no, String ms_view_type, String ms_nib_name, String ms_font, String ms_font_color, String ms_header_font_size, String ms_desc_font_size, String ms_btn_image) {
        this.id = id;
        this.ms_biz_id = ms_biz_id;
        this.ms_mod_id = ms_mod_id;
        this.ms_level_no = ms_level_no;
        this.ms_view_type = ms_view_type;
        this.ms_nib_name = ms_nib_name;
        this.ms_font = ms_font;
        this.ms_font_color = ms_font_color;
        this.ms_header_font_size = ms_header_font_size;
        this.ms_desc_font_size = ms_desc_font_size;
        this.ms_btn_image = ms_btn_image;
    }

    public void setBizId(String ms_biz_id) {
        this.ms_biz_id = ms_biz_id;
    }

    public void setModId(String ms_mod_id) {
        this.ms_mod_id = ms_mod_id;
    }

    public String getModId() {
        return ms_mod_id;
    }

    /**
     * Returns the same value as getModId: both read ms_mod_id.
     */
    public String getNumMod() {
        return ms_mod_id;
    }

    public void setLevelNo(String ms_level_no) {
        this.ms_level_no = ms_level_no;
    }

    public String getLevelNo() {
        return ms_level_no;
    }

    public void setViewType(String ms_view_type) {
        this.ms_view_type = ms_view_type;
    }

    public String getViewType() {
        return ms_view_type;
    }

    public void setNibName(String ms_nib_name) {
        this.ms_nib_name = ms_nib_name;
    }
}
