package com.biz.dataManagement;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * One line of a customer's history in the admin customer screen, read from the "history" array
 * of the customer details (keys date and description).
 */
public class HistoryEntry implements Serializable {

    private String date;
    private String description;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    HistoryEntry(JSONObject entry) {
        this.date = entry.optString("date");
        this.description = entry.optString("description");
    }
}
