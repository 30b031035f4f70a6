/*
 * Stand-in for the unserved library Amazon Maps API v2 (com.amazon.geo.mapsv2), which was never
 * published on a package registry and needs the Amazon device map service. It keeps only the
 * members this app calls and holds the map state in memory (no tiles are drawn).
 * j_2 is the library's minified Marker: a() (= getId), b() (= getSnippet), c() (= getTitle).
 */
package com.amazon.geo.mapsv2.model;

public final class j_2 {

    private final String id;
    private final MarkerOptions options;

    public j_2(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    /** getId() */
    public String a() {
        return id;
    }

    /** getSnippet() */
    public String b() {
        return options.snippet;
    }

    /** getTitle() */
    public String c() {
        return options.title;
    }
}
