package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A Facebook page of the signed-in admin user, which the app can be connected to.
 */
public class FacebookPage implements Serializable {

    private String id;
    private String pageId;
    private String name;
    private String category;

    public String getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
