/*
 * Stand-in for the unserved library Amazon Maps API v2 (com.amazon.geo.mapsv2), which was never
 * published on a package registry and needs the Amazon device map service. It keeps only the
 * members this app calls and holds the map state in memory (no tiles are drawn).
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
