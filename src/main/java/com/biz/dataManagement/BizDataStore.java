package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One product variant: its id, sku and surcharge (the price it adds to the product), and the
 * attribute values that make it, one {attributeId: valueId} map per attribute. BizItemFragment
 * also uses one as the set of attribute entries on screen.
 */
public class BizDataStore implements Serializable {

    private String id;
    private String sku;
    private String surcharge;
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return items;
    }
}
