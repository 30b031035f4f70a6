package com.biz.dataManagement;

import java.io.Serializable;
import org.json.JSONArray;

/**
 * A customer group of the admin screens. GroupsController.parseGroups fills it; connected marks a
 * group the shown customer belongs to: the customer form's switch shows and sets it (isActive/setActive)
 * and sends it as "checked" (isChecked).
 */
public class GroupData implements Serializable {

    private String id;
    private String name;
    private String description;
    private boolean connected;
    private JSONArray customers;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isActive() {
        return connected;
    }

    public void setActive(boolean active) {
        this.connected = active;
    }

    public JSONArray getCustomers() {
        return customers;
    }

    public void setCustomers(JSONArray customers) {
        this.customers = customers;
    }
}
