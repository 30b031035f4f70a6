package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A business sub category (sub_cat_id, sub_cat_name) the admin picks for the app.
 */
public class SubCategory implements Serializable {

    private String id;
    private String name;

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
}
