/*
 * Plain Serializable holder: each field is set through its own setter and read back unchanged,
 * with no checks or derived values.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * An item of the business's points shop, which a customer claims with points.
 * PointsShopClaimer.parseItem fills it; a key the item lacks leaves its empty default.
 */
public class BookingDetails implements Serializable {

    /**
     * The item's own id, read by getId; externalId is a second id kept beside it.
     */
    private int id;
    private int externalId;
    private String type = "";
    private String text = "";
    private String description = "";
    private String image = "";
    /**
     * Cost in points; as an int it reads 0 when never set, while the strings read as empty.
     */
    private int points;
    private String date = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
