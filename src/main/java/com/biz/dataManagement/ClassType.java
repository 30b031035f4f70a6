package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A meeting (class) type offered for booking; BookingRequests.parseClassTypes fills it.
 */
public class ClassType implements Serializable {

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
