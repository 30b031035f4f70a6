package com.biz.dataManagement;

/**
 * A points-shop item of the business as a selector list shows it, with the points it costs.
 */
public class BizMenuItem extends ContentHeader {

    private int points;

    public int getCount() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
