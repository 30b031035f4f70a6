/*
 * Stand-in for the unserved library Amazon Maps API v2 (com.amazon.geo.mapsv2), which was never
 * published on a package registry and needs the Amazon device map service. It keeps only the
 * members this app calls and holds the map state in memory (no tiles are drawn).
 * The app calls the minified setters a(String) (= snippet) and b(String) (= title).
 */
package com.amazon.geo.mapsv2.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** snippet(String) */
    public MarkerOptions a(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** title(String) */
    public MarkerOptions b(String title) {
        this.title = title;
        return this;
    }
}
