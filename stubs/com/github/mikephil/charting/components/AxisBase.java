/*
 * Stand-in for the unserved library MPAndroidChart (com.github.mikephil.charting; published only
 * on JitPack, which is not reachable here). It keeps only the members this app calls.
 * The app calls four minified boolean setters of the axis: b (= setDrawLabels),
 * c (= setDrawAxisLine), d (= setDrawGridLines), e (= setDrawGridLinesBehindData).
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawLabels = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawGridLinesBehindData = true;

    /** setDrawLabels(boolean) */
    public void b(boolean enabled) {
        mDrawLabels = enabled;
    }

    /** setDrawAxisLine(boolean) */
    public void c(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    /** setDrawGridLines(boolean) */
    public void d(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** setDrawGridLinesBehindData(boolean) */
    public void e(boolean enabled) {
        mDrawGridLinesBehindData = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }
}
