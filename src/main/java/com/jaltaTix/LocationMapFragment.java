/*
 * Places the business on a map inside a nested map fragment whose layout depends on the device:
 * onCreateView inflates map_amazon when AppUtils.isKindleFire is true and the standard map layout
 * otherwise. setupMap then requests the map asynchronously with this fragment as the callback.
 * Both drawing paths geocode the address, load the cached logo, add one marker, centre the camera
 * at zoom 14 and install a bitmap info window adapter. Lifecycle hooks change the top bars, shade
 * and app bar, with the bar and shade changes skipped when the activity's menu type is "12".
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.CameraUpdateFactory;
import com.amazon.geo.mapsv2.model.BitmapDescriptor;
import com.amazon.geo.mapsv2.model.BitmapDescriptorFactory;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.biz.dataManagement.BizDataUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.paptap.pt407674.R;

import devTools.AmazonBitmapInfoWindowAdapter;
import devTools.AppUtils;
import devTools.GoogleBitmapInfoWindowAdapter;
import devTools.ImageManager;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.MapHelper;
import ui.objects.nestedMapFragment;

/**
 * Shows the business address as a marker on a map. One map type is drawn in setupMap
 * through mapHelper, the other in the onMapReady callback.
 */
public class LocationMapFragment extends BizFragment implements OnMapReadyCallback {
    /**
     * Computed once in onCreateView; when true, onCreateView, onDetach, onResume and onStop all
     * skip their bar and shade changes.
     */
    private boolean isTwelveMenu;
    MapHelper mapHelper;
    /**
     * Read only when the geocoder leaves latitude at 0. Its first results entry must hold
     * geometry.location with lat and lng.
     */
    JSONObject geocodeResult;

    private void setupMap() {
        View mainView = getActivity().findViewById(R.id.mainLayout);
        nestedMapFragment mapFragment = (nestedMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapview);

        // A touch on the map asks the main container not to intercept the gesture, so dragging
        // pans the map instead of scrolling the page. mainView must be a NestedScrollView or a
        // FrameLayout for the cast to succeed.
        mapFragment.setOnMapTouchListener(new nestedMapFragment.OnMapTouchListener() {
            @Override
            public void onMapTouch() {
                if (mainView instanceof NestedScrollView) {
                    ((NestedScrollView) mainView).requestDisallowInterceptTouchEvent(true);
                } else {
                    ((FrameLayout) mainView).requestDisallowInterceptTouchEvent(true);
                }
            }
        });


        // onMapReady is called later with the loaded GoogleMap. The block below runs right away,
        // and only when both an address and mapHelper are present.
        mapFragment.loadMapAsync(this);
        if (LocationMapFragment.this.address != null) {
            if (mapHelper != null) {

                LocationManager manager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
                AmazonMap map = mapHelper.getMap();
                Location myLocation = null;
                // Keeps the most accurate last-known fix among the enabled providers, skipping
                // providers that have none. If neither location permission is granted, the loop
                // stops before querying any provider.
                List<String> providers = manager.getProviders(true);
                for (String provider : providers) {
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    Location l = manager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    // A lower accuracy value means a tighter radius, so a 10 m fix replaces a 50 m
                    // one.
                    if (myLocation == null || l.getAccuracy() < myLocation.getAccuracy()) {
                        myLocation = l;
                    }
                }
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    map.a(true);
                }
                if (myLocation == null) {
                    Log.w("ActionPopUp Worning", "Could not obtain location");
                }
                Geocoder coder = new Geocoder(activity, Locale.getDefault());
                List<Address> address;
                double longitude = 0;
                double latitude = 0;
                try {
                    // Asks for at most one match. On an empty result or an exception, both
                    // coordinates stay 0.
                    address = coder.getFromLocationName(LocationMapFragment.this.address, 1);
                    if (address.size() > 0) {
                        latitude = address.get(0).getLatitude();
                        longitude = address.get(0).getLongitude();
                    }

                } catch (Exception e1) {

                    if (e1.getMessage() != null) {
                        Log.e("error", e1.getMessage());
                    }

                }
                // Fall back to the stored geocoding response when the geocoder gave no position
                if (latitude == 0) {
                    // A latitude of exactly 0 is the trigger for this fallback. If the JSON lookup
                    // also fails, both coordinates stay 0 and the marker is placed at 0,0.
                    try {
                        longitude = ((JSONArray) geocodeResult.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lng");

                        latitude = ((JSONArray) geocodeResult.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lat");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                LatLng location = new LatLng(latitude, longitude);
                ImageManager im = new ImageManager(activity);
                Bitmap cachedImage = null;
                try {
                    // The logo is read from the per-business cache folder bizImages/<bizId> at
                    // 50×50. On failure cachedImage stays null, the marker keeps its default icon,
                    // and the info window adapter receives null.
                    cachedImage = im.loadCachedBitmap(BizDataUtils.bizObject.getLogoUrl(), String.format("bizImages/%s" , BizDataUtils.bizObject.getBizId()), 50, 50);
                } catch (Exception e1) {
                    if (e1.getMessage() != null) {
                        Log.e("error", e1.getMessage());
                    }
                }
                MarkerOptions options;
                if (cachedImage != null) {
                    BitmapDescriptor iconBitmap = BitmapDescriptorFactory.fromBitmap(cachedImage);
                    options = new MarkerOptions();
                    options.position(location);
                    options.b(BizDataUtils.bizObject.getBizName());
                    options.a(LocationMapFragment.this.address);
                    options.icon(iconBitmap);
                } else {
                    options = new MarkerOptions();
                    options.position(location);
                    options.b(BizDataUtils.bizObject.getBizName());
                    options.a(LocationMapFragment.this.address);
                }
                map.addMarker(options);
                // The camera centres on the marker's position at zoom level 14.
                map.a(CameraUpdateFactory.newLatLngZoom(location, 14));
                map.a(new AmazonBitmapInfoWindowAdapter(getActivity().getLayoutInflater(),cachedImage));
            }
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Same permission rule as setupMap: either fine or coarse location is enough to turn on
        // the my-location layer.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // Unlike setupMap, this path has no geocodeResult fallback, so a failed lookup places the
        // marker at 0,0.
        Geocoder coder = new Geocoder(activity, Locale.getDefault());
        List<Address> address;
        double longitude = 0;
        double latitude = 0;
        try {
            address = coder.getFromLocationName(LocationMapFragment.this.address, 1);
            if (address.size() > 0) {
                latitude = address.get(0).getLatitude();
                longitude = address.get(0).getLongitude();

            }

        } catch (Exception e1) {

            if (e1.getMessage() != null) {
                Log.e("error", e1.getMessage());
            }

        }


        com.google.android.gms.maps.model.LatLng location = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        ImageManager im = new ImageManager(activity);
        Bitmap cachedImage = null;
        try {
            cachedImage = im.loadCachedBitmap(BizDataUtils.bizObject.getLogoUrl(), String.format("bizImages/%s" , BizDataUtils.bizObject.getBizId()), 50, 50);
        } catch (Exception e1) {

            if (e1.getMessage() != null) {
                Log.e("error", e1.getMessage());
            }

        }
        com.google.android.gms.maps.model.MarkerOptions options;
        if (cachedImage != null) {
            options = new com.google.android.gms.maps.model.MarkerOptions();
            options.position(location);
            options.title(BizDataUtils.bizObject.getBizName());
            options.snippet(LocationMapFragment.this.address);
            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(cachedImage));
        } else {
            options = new com.google.android.gms.maps.model.MarkerOptions();
            options.position(location);
            options.title(BizDataUtils.bizObject.getBizName());
            options.snippet(LocationMapFragment.this.address);

        }
        googleMap.addMarker(options);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, 14));
        googleMap.setInfoWindowAdapter(new GoogleBitmapInfoWindowAdapter(getActivity().getLayoutInflater(),cachedImage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View thisV;
        // The Amazon layout is inflated only when AppUtils.isKindleFire returns true; every other
        // device gets the standard map layout.
        if(AppUtils.isKindleFire()) {
            thisV = inflater.inflate(R.layout.map_amazon, container, false);
        } else {
            thisV = inflater.inflate(R.layout.map, container, false);
        }
        // The activity must be a BaseActivity; its menuType is read once here and cached in
        // isTwelveMenu.
        isTwelveMenu = ((BaseActivity)getActivity()).menuType.equals("12");
        rootView = thisV;
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        readArguments();
        // The shade cleared here is reapplied in onStop, and both steps run only outside menu type
        // 12.
        if(!isTwelveMenu) {
            clearShadeForModes9To11();
            clearShadeForModes5To8();
        }
        applyBackgroundTheme(false);
        collapseAppBarDefault();
        setAboutUsHeader(modName);
        // setupMap runs last, after the theme and header are applied, and hides the progress
        // dialog when it finishes.
        setupMap();

        return thisV;
    }

    @Override
    public void onDetach() {
        // Shows the top bar list again as the fragment leaves, except under menu type 12.
        if(!isTwelveMenu) {
            showTopBarList();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Undoes collapseAppBarDefault from onCreateView on every pause, before the superclass
        // call.
        expandAppBarDefault();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isTwelveMenu) {
            // The back-button bar is shown on every resume, except under menu type 12.
            showBackButtonBar();
        }
    }

    @Override
    public void onStop() {
        if(!isTwelveMenu) {
            // Reapplies the shade that onCreateView cleared, so the screens behind this one get it
            // back when this fragment stops.
            applyShadeForModes9To11();
            applyShadeForModes5To8();
        }
        super.onStop();
    }
}
