/*
 * A category node that can nest: subCategories holds child Category objects of the same type, so a
 * tree of any depth is built by filling or replacing that list.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product category of the shop (ShopAdminApi.parseCategories), or a market category with the
 * categories under it.
 */
public class Category implements Serializable {

    private int id;
    private String name;
    /**
     * Number of products in the category, read through getProductCount.
     */
    private int connectedProducts;
    private boolean active;
    /**
     * A flag kept apart from active; both start false.
     */
    private boolean checked;
    /**
     * Starts empty, so getSubCategories returns null only after setSubCategories(null); the setter
     * keeps the list it is given, not a copy.
     */
    private ArrayList<Category> subCategories = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductCount() {
        return connectedProducts;
    }

    public void setConnectedProducts(int connectedProducts) {
        this.connectedProducts = connectedProducts;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<Category> subCategories) {
        this.subCategories = subCategories;
    }
}
