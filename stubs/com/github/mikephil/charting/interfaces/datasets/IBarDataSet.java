/*
 * Stand-in for the unserved library MPAndroidChart (com.github.mikephil.charting; published only
 * on JitPack, which is not reachable here). It keeps only the members this app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the entry at the index; the colours repeat when there are fewer. */
    int getColor(int index);

    boolean isDrawValuesEnabled();
}
