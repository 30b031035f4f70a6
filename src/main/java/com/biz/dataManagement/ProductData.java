package com.biz.dataManagement;

/**
 * A shop product as a selector list or a menu button shows it, with its price and regular price.
 */
public class ProductData extends ContentHeader {

    private String price;
    private String originalPrice;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRegularPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }
}
