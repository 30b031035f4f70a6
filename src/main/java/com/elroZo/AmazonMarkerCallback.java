/*
 * Picasso calls onSuccess once the business image is in imageView. The callback passes that bitmap
 * through fragment.composeMarker and places a marker at the business's parsed coordinates,
 * labelled with its name. It then records the marker in the markers map under index.
 */
package com.elroZo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.model.BitmapDescriptorFactory;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.j_2;
import com.biz.dataManagement.AppData;
import com.squareup.picasso.Callback;

import java.util.HashMap;

/**
 * Adds one business marker to the near-me Amazon map once the business image has loaded into
 * imageView. The marker id is kept in markers with the business index.
 */
public class AmazonMarkerCallback implements Callback {

    private final NearMeFragment fragment;
    private final AppData business;
    private final ImageView imageView;
    private final HashMap<String, Integer> markers;
    private final int index;

    public AmazonMarkerCallback(NearMeFragment fragment, AppData business, ImageView imageView, HashMap markers, int index) {
        this.fragment = fragment;
        this.business = business;
        this.imageView = imageView;
        this.markers = markers;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        AmazonMap map = fragment.amazonMap;
        // The image may finish loading after the map is gone or the fragment has left its
        // activity; in either case no marker is added.
        if (map == null || fragment.getActivity() == null) {
            return;
        }
        // The cast expects Picasso to have set a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap icon = fragment.composeMarker(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        // Coordinates are stored as strings; one that is not a number makes parseDouble throw
        // NumberFormatException before the marker is added.
        j_2 marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(business.getLatitude()), Double.parseDouble(business.getLongitude())))
                .b(business.getName())
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        markers.put(marker.a(), index);
    }

    /**
     * A failed load leaves this business without a marker.
     */
    @Override
    public void onError() {
    }
}
