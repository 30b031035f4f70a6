/*
 * Stand-in for the unserved library MPAndroidChart (com.github.mikephil.charting; published only
 * on JitPack, which is not reachable here). It keeps only the members this app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
