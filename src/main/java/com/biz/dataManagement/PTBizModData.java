/*
 * Holds one module of the business as an ObjectBox entity that can also be Java-serialized. Most
 * stored values are reached through several alias accessors that read or write one shared field,
 * so a value set through one name is seen through all the others. A maintainer changing a field
 * must check every alias that touches it.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;

/**
 * A module of the business (biz_mod_id) with its names, picture, view type and level, the row
 * (item) it opens and its instance. The remaining values are only set while a module is opened
 * from a utility or button and are not stored.
 */
@Entity
public class PTBizModData implements Serializable {

    /**
     * Store key, separate from biz_mod_id and row_id; it is 0 until the first put, and the
     * cursor's put writes the assigned key back here.
     */
    @Id
    long id;
    int row_id;
    String biz_mod_id;
    String biz_mod_name;
    String biz_mod_mobile_name;
    String biz_mod_pic;
    String biz_mod_tmpl_back;
    boolean includesStructure;
    boolean active;
    String viewType;
    String level;
    int defaultImage;
    boolean hasReviews;
    int biz_mod_instance_id;
    String biz_mod_mod_large_pic;
    /**
     * From here down the fields are transient: the cursor's put does not write them and Java
     * serialization drops them, so they read as null or false after either round trip.
     */
    transient String modDescription;
    transient boolean fromUtils;
    transient boolean standalone;
    transient String functionName;
    transient String value;
    transient String link;

    /**
     * No-argument form for callers building an object by hand; every field starts at its Java
     * default, so id stays 0 until the first put.
     */
    public PTBizModData() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public PTBizModData(long id, int row_id, String biz_mod_id, String biz_mod_name, String biz_mod_mobile_name, String biz_mod_pic, String biz_mod_tmpl_back, boolean includesStructure, boolean active, String viewType, String level, int defaultImage, boolean hasReviews, int biz_mod_instance_id, String biz_mod_mod_large_pic) {
        // Transient fields are not parameters here, so an object built this way has them at null
        // or false.
        this.id = id;
        this.row_id = row_id;
        this.biz_mod_id = biz_mod_id;
        this.biz_mod_name = biz_mod_name;
        this.biz_mod_mobile_name = biz_mod_mobile_name;
        this.biz_mod_pic = biz_mod_pic;
        this.biz_mod_tmpl_back = biz_mod_tmpl_back;
        this.includesStructure = includesStructure;
        this.active = active;
        this.viewType = viewType;
        this.level = level;
        this.defaultImage = defaultImage;
        this.hasReviews = hasReviews;
        this.biz_mod_instance_id = biz_mod_instance_id;
        this.biz_mod_mod_large_pic = biz_mod_mod_large_pic;
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    /**
     * This writes row_id, not the store key id; setId(7) leaves id unchanged and makes getRowId()
     * return 7.
     */
    public void setId(int row_id) {
        this.row_id = row_id;
    }

    public void setItemId(int row_id) {
        this.row_id = row_id;
    }

    public void setSourceId(int row_id) {
        this.row_id = row_id;
    }

    public int getRowId() {
        return row_id;
    }

    /**
     * Sort order and external id both read row_id, so they always equal getRowId().
     */
    public int getSort() {
        return row_id;
    }

    public int getExternalId() {
        return row_id;
    }

    public void setModId(String biz_mod_id) {
        this.biz_mod_id = biz_mod_id;
    }

    /**
     * Stores the number as decimal text, so setModId(12) makes getModId() return "12".
     */
    public void setModId(int biz_mod_id) {
        this.biz_mod_id = String.valueOf(biz_mod_id);
    }

    /**
     * Writes biz_mod_id, the same field as setModId; the int getType() further down reads
     * biz_mod_instance_id, a different field.
     */
    public void setType(String biz_mod_id) {
        this.biz_mod_id = biz_mod_id;
    }

    public void setModType(String biz_mod_id) {
        this.biz_mod_id = biz_mod_id;
    }

    public String getModId() {
        return biz_mod_id;
    }

    public String getModuleId() {
        return biz_mod_id;
    }

    public String getKey() {
        return biz_mod_id;
    }

    /**
     * Returns biz_mod_id, the module's string id, not the long store key held in id.
     */
    public String getId() {
        return biz_mod_id;
    }

    public void setModName(String biz_mod_name) {
        this.biz_mod_name = biz_mod_name;
    }

    public void setName(String biz_mod_name) {
        this.biz_mod_name = biz_mod_name;
    }

    public String getModName() {
        return biz_mod_name;
    }

    public String getName() {
        return biz_mod_name;
    }

    /**
     * Label, title and module label all return biz_mod_name; the mobile name is kept apart in
     * biz_mod_mobile_name.
     */
    public String getLabel() {
        return biz_mod_name;
    }

    public String getTitle() {
        return biz_mod_name;
    }

    public String getModuleLabel() {
        return biz_mod_name;
    }

    public void setMobileName(String mobileName) {
        this.biz_mod_mobile_name = mobileName;
    }

    public String getMobileName() {
        return biz_mod_mobile_name;
    }

    public void setPic(String biz_mod_pic) {
        this.biz_mod_pic = biz_mod_pic;
    }

    public void setIcon(String biz_mod_pic) {
        this.biz_mod_pic = biz_mod_pic;
    }

    public String getIcon() {
        return biz_mod_pic;
    }

    public String getModIcon() {
        return biz_mod_pic;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public boolean hasStructure() {
        return includesStructure;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Visible and active are one flag: setVisible(false) also makes isActive() false.
     */
    public void setVisible(boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return active;
    }

    public String getViewType() {
        return viewType;
    }

    public String getLevelNo() {
        return level;
    }

    public void setHasReviews(boolean hasReviews) {
        this.hasReviews = hasReviews;
    }

    public boolean isReviewsEnabled() {
        return hasReviews;
    }

    public boolean getShowRatings() {
        return hasReviews;
    }

    public void setInstanceId(int biz_mod_instance_id) {
        this.biz_mod_instance_id = biz_mod_instance_id;
    }

    public int getInstanceId() {
        return biz_mod_instance_id;
    }

    public int getType() {
        return biz_mod_instance_id;
    }

    public void setLargePic(String biz_mod_mod_large_pic) {
        this.biz_mod_mod_large_pic = biz_mod_mod_large_pic;
    }

    public void setModDescription(String modDescription) {
        this.modDescription = modDescription;
    }

    /**
     * Returns the transient description, null unless setModDescription was called on this instance
     * after it was built or read.
     */
    public String getDescription() {
        return modDescription;
    }

    public void setFromUtils(boolean fromUtils) {
        this.fromUtils = fromUtils;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
