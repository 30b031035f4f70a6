/*
 * Holds one menu entry's state as a Serializable bean with plain getters and setters: an id, a
 * name, selected and enabled flags, a view value and a list of selection options.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of the app's menu as the admin menu editor lists it (menu_* keys).
 */
public class MenuItem implements Serializable {

    private int id;
    private String name;
    private boolean selected;
    private boolean enabled;
    private String androidView;
    /**
     * The getter returns this list itself, not a copy, so changes made through it alter the item.
     * Serializing the item also requires each ComboOption in the list to be Serializable.
     */
    private ArrayList<ComboOption> selectionOptions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAndroidView(String androidView) {
        this.androidView = androidView;
    }

    public ArrayList<ComboOption> getSelectionOptions() {
        return selectionOptions;
    }

    public void setSelectionOptions(ArrayList<ComboOption> selectionOptions) {
        this.selectionOptions = selectionOptions;
    }
}
