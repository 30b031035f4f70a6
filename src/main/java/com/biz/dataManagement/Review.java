package com.biz.dataManagement;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * One review of a business. BizLoader.parseReview fills it from a content review (cr_* keys);
 * AppData reads the market reviews of an app (name, review, rating, date, pic).
 */
public class Review implements Serializable {

    private String customerName;
    private String customerImage;
    private String date;
    private String rating;
    private String text;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A market review; a key the server leaves out reads as an empty string.
     */
    static Review fromMarketJson(JSONObject review) {
        Review obj = new Review();
        obj.customerName = review.optString("name");
        obj.text = review.optString("review");
        obj.rating = review.optString("rating");
        obj.date = review.optString("date");
        obj.customerImage = review.optString("pic");
        return obj;
    }
}
