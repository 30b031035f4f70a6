package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A module of an app as the market's app screen lists it.
 */
public class ModuleInfo implements Serializable {

    private String id;
    private String name;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ModuleInfo(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
