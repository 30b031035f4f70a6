/*
 * Stand-in for the unserved library MPAndroidChart (com.github.mikephil.charting; published only
 * on JitPack, which is not reachable here). It keeps only the members this app calls.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
