/*
 * Picasso calls onSuccess when the business image has loaded. The callback builds the icon through
 * fragment.composeMarker and adds a marker at the business's coordinates, titled with its name. It
 * records the marker id against index and installs a click listener that turns a tapped marker
 * back into a business index for fragment.showBizInfo.
 */
package com.elroZo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.biz.dataManagement.AppData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;

import java.util.HashMap;

/**
 * Adds one business marker to the near-me Google map once the business image has loaded into
 * imageView. The marker id is kept in markers with the business index, so a marker tap opens that
 * business's panel.
 */
public class GoogleMarkerCallback implements Callback {

    private final NearMeFragment fragment;
    private final AppData business;
    private final ImageView imageView;
    private final HashMap<String, Integer> markers;
    private final int index;

    public GoogleMarkerCallback(NearMeFragment fragment, AppData business, ImageView imageView, HashMap markers, int index) {
        this.fragment = fragment;
        this.business = business;
        this.imageView = imageView;
        this.markers = markers;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        GoogleMap map = fragment.googleMap;
        // Loading can end after the map is released or the fragment is detached; in either case
        // the callback returns without adding a marker.
        if (map == null || fragment.getActivity() == null) {
            return;
        }
        Bitmap icon = fragment.composeMarker(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(business.getLatitude()), Double.parseDouble(business.getLongitude())))
                .title(business.getName())
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        // The click listener below looks this id up to find the business.
        markers.put(marker.getId(), index);
        // A map keeps one marker click listener, so each successful load replaces the previous
        // one. The latest listener answers for every marker, using its own markers map.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clicked) {
                Integer bizIndex = markers.get(clicked.getId());
                if (bizIndex != null) {
                    fragment.showBizInfo(bizIndex);
                }
                // Returning true consumes the tap, so the map's default marker handling does not
                // run. This also holds for a marker that is missing from markers.
                return true;
            }
        });
    }

    @Override
    public void onError() {
    }
}
