package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One content item of a selector or drag list (a home item, a connected coupon, product, class,
 * meeting or module): its row id, title and description, image, the external item it points
 * to, and whether it is connected (selected). A new image picked for it is kept in imagePath
 * until it is uploaded.
 */
public class ContentHeader implements Serializable {

    private int id;
    private String title;
    private String description;
    private String image;
    private String imagePath;
    private boolean imageChanged;
    private String externalId;
    private String externalSubId;
    private String info;
    private String notes;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isImageChanged() {
        return imageChanged;
    }

    public void setEdited(boolean imageChanged) {
        this.imageChanged = imageChanged;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalSubId() {
        return externalSubId;
    }

    public void setExternalSubId(String externalSubId) {
        this.externalSubId = externalSubId;
    }

    public String getInfo() {
        return info;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Drops the connected item: FormBuilder's reward field calls it when the reward mode
     * (product, service, module) changes, before the new mode's ids are set.
     */
    public void reset() {
        id = 0;
        title = null;
        description = null;
        image = null;
        externalId = null;
        externalSubId = null;
    }
}
