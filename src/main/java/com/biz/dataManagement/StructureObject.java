package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A menu structure (layout) the admin can choose for the app; a structure the plan does not
 * include is not enabled.
 */
public class StructureObject implements Serializable {

    private int id;
    private String name;
    private boolean selected;
    private boolean enabled;

    public int getId() {
        return id;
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
}
