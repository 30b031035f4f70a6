package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One option of a form's combo box, spinner or radio group: its id, the text shown, the extra value
 * it carries (a price, or a picture shown beside the text), the fields it shows or hides when
 * picked, and whether it is selected.
 */
public class ComboOption implements Serializable {

    private String id;
    private String name;
    private String value;
    private String description;
    private String showField;
    private String hideField;
    private String action;
    private String contentType;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShowTag() {
        return showField;
    }

    public void setShowField(String showField) {
        this.showField = showField;
    }

    public String getHideTag() {
        return hideField;
    }

    public void setHideField(String hideField) {
        this.hideField = hideField;
    }

    public String getAction() {
        return action;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
