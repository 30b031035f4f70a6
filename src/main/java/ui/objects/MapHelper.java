package ui.objects;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.MapFragment;

/**
 * Gives access to the Amazon map shown by a map fragment (the Kindle Fire map layout).
 */
public class MapHelper {

    private final MapFragment mapFragment;

    public MapHelper(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public AmazonMap getMap() {
        return mapFragment.getMap();
    }
}
