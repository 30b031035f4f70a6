/*
 * Stand-in for the unserved library Amazon Maps API v2 (com.amazon.geo.mapsv2), which was never
 * published on a package registry and needs the Amazon device map service. It keeps only the
 * members this app calls and holds the map state in memory (no tiles are drawn).
 * The app calls the minified members a() (= clear), a(boolean) (= setMyLocationEnabled),
 * a(CameraUpdate) (= moveCamera) and a(a_2.a_3) (= setInfoWindowAdapter).
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.CircleOptions;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.j_2;

import java.util.ArrayList;
import java.util.List;

public final class AmazonMap {

    private final List<j_2> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private int nextMarkerId = 0;
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;
    private a_2.a_3 infoWindowAdapter;

    public AmazonMap() {
    }

    /** clear(): removes every marker and circle. */
    public void a() {
        markers.clear();
        circles.clear();
    }

    /** setMyLocationEnabled(boolean) */
    public void a(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** moveCamera(CameraUpdate) */
    public void a(CameraUpdate update) {
        this.cameraTarget = update.target;
        this.cameraZoom = update.zoom;
    }

    /** setInfoWindowAdapter(InfoWindowAdapter) */
    public void a(a_2.a_3 adapter) {
        this.infoWindowAdapter = adapter;
    }

    public j_2 addMarker(MarkerOptions options) {
        j_2 marker = new j_2("m" + (nextMarkerId++), options);
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }
}
