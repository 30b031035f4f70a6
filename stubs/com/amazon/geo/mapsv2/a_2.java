/*
 * Stand-in for the unserved library Amazon Maps API v2 (com.amazon.geo.mapsv2), which was never
 * published on a package registry and needs the Amazon device map service. It keeps only the
 * members this app calls and holds the map state in memory (no tiles are drawn).
 * a_2 is the library's minified map class; its nested a_3 is the InfoWindowAdapter, whose a() and
 * b() are the two info-window builders (the map uses the view of a(), and b() when a() gives none).
 */
package com.amazon.geo.mapsv2;

import android.view.View;

import com.amazon.geo.mapsv2.model.j_2;

public final class a_2 {

    private a_2() {
    }

    public interface a_3 {
        View a(j_2 marker);

        View b(j_2 marker);
    }
}
