/*
 * Shows businesses near the device on a map, drawing one theme-tinted marker per business plus a
 * radius circle, and lets the user filter them by category through a popup list. onCreateView
 * reads the search radius and unit from the local settings table, wires the filter button and
 * category label, then calls setupMap, which picks one of two map implementations; both paths
 * reach loadBusinesses through refreshCategory. loadBusinesses either redraws markers from the
 * cached businesses list or sends task 6; onResponse turns task 6 into businesses and markers and
 * task 7 into the category list. showBizInfo fills and slides up the detail panel for one business
 * index.
 */
package com.elroZo;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DeviceInfo;
import app.forms.FavoritesStore;
import app.forms.MarketParser;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.MapFragment;
import com.biz.dataManagement.AppData;
import com.biz.dataManagement.Category;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMeFragment extends AppLaunchFragment implements OnMapReadyCallback, ApiRequestTask.ResponseListener, View.OnClickListener {
    /**
     * Assigned only on the AppUtils.isKindleFire() path; addMarkers draws on amazonMap only when
     * this is non-null.
     */
    MapFragment mapFragment;
    AmazonMap amazonMap;
    /**
     * Stays null until onMapReady, so addMarkers skips the Google branch before the map is ready.
     */
    GoogleMap googleMap;
    RecyclerView categoryList;
    /**
     * Filled by the first task 7 response and then reused, so later filter taps show the list
     * without another request.
     */
    ArrayList<Category> categories;
    AppsAdapter categoryAdapter;
    /**
     * Latest task 6 result; the index handed to each marker callback is a position in this list,
     * the same index showBizInfo expects.
     */
    ArrayList<AppData> businesses;
    FloatingActionButton filterButton;
    View popupView;
    private RelativeLayout labelWrapper;
    private TextView categoryNameView;
    /**
     * distance comes from settings as text and goes to Integer.parseInt when the circle is drawn;
     * a non-integer value throws inside that try, so no circle appears.
     */
    private String  distance = "0", distanceUnit = "km";
    /**
     * 1.0 for km and 1.6 for miles; it scales the radius to metres for the circle and divides
     * measured km into miles in showBizInfo.
     */
    private double  distanceFactor = 1.0;

    /**
     * 0 means no category filter; loadBusinesses resets both fields when it is called with 0.
     */
    int selectedCategoryId = 0;
    String selectedCategoryName = "";

    /**
     * Passes forceReload false, so an existing businesses list is redrawn instead of fetched
     * again.
     */
    private void refreshCategory(int categoryId) {
        loadBusinesses(categoryId, false);
    }

    private void hideBizInfo() {
        filterButton.setVisibility(View.VISIBLE);

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
        RelativeLayout bizInfo = rootView.findViewById(R.id.bizInfo);
        bizInfo.startAnimation(bottomUp);
        // The panel is set to GONE right after the animation starts; the animation still plays on
        // the view.
        bizInfo.setVisibility(View.GONE);
    }

    /**
     * Puts the given picture inside a theme-tinted marker. The picture is expected to be 73% of
     * the marker width, which addMarkers arranges by resizing icons to that size.
     */
    Bitmap composeMarker(Bitmap bitmap) {
        Bitmap markerBitmap = AppUtils.tintBitmap( ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_marker)).getBitmap(), Color.parseColor(( (MarketActivity)getActivity()).marketData.getThemeColor()));
        // A Canvas needs a mutable bitmap, and createBitmap with a config returns one of the
        // marker's size.
        Bitmap mutableBitmap = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        double markerWidth = markerBitmap.getWidth() * 1.0;

        canvas.drawBitmap(markerBitmap, (float) 0, (float) 0, null);
        // Offset that centers an image of 73% of the marker width inside the marker
        int imageSize = (int) ((markerWidth - 0.73*markerWidth) / 2);
        // Same offset on both axes; for a 100 px marker it is (int)((100 - 73) / 2) = 13, so a 73
        // px icon fills 13..86.
        canvas.drawBitmap(bitmap, (float) imageSize, (float) imageSize, null);

        return mutableBitmap;
    }

    private void addMarkers() {
        HashMap googleMarkers = new HashMap<>();
        // Icon side in pixels; for a 100 px marker drawable this is (int)(100 * 0.73) = 73.
        int markerWidth = (int) (((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_marker)).getBitmap().getWidth() * 0.73);

        // Add markers to Google Map
        if (googleMap != null) {
            int i = -1;
            // Removes the previous markers and circle before the new list is drawn.
            googleMap.clear();
            Handler handler = new Handler();
            final LatLng center = new LatLng(DeviceInfo.latitude, DeviceInfo.longitude);
            // Runs once, 2000 ms later, on the handler of the thread that created it. Radius in
            // metres is distance * 1000 * distanceFactor; with distance "5" in miles that is 5 *
            // 1000 * 1.6 = 8000.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.drawCircle(getActivity(), googleMap, center, Integer.parseInt(distance) * 1000 * distanceFactor, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
                    } catch (Exception e) {

                    }
                }
            }, 2000);

            for(AppData b: businesses) {
                // i starts at -1 so the first business gets index 0 and each callback receives its
                // position in businesses.
                i++;
                final ImageView imageView = new ImageView(getContext());

                // The ImageView is never added to a layout; it only serves as Picasso's target.
                // Loads finish asynchronously, so markers can appear in any order.
                Picasso.with(getContext()).load(b.getIconUrl()).resize(markerWidth, markerWidth).into(imageView, new GoogleMarkerCallback(this, b, imageView, googleMarkers, i));
            }
        }

        // Add markers to Amazon Map
        if (mapFragment != null) {
            amazonMap.a();
            int i = -1;
            for(AppData b: businesses) {
                i++;

                final ImageView imageView = new ImageView(getContext());

                Picasso.with(getContext()).load(b.getIconUrl()).resize(markerWidth, markerWidth).into(imageView, new AmazonMarkerCallback(this, b, imageView, googleMarkers, i));
            }
        }
    }

    /**
     * On the AppUtils.isKindleFire() path the map is configured at once and businesses are loaded
     * here; otherwise getMapAsync defers that to onMapReady.
     */
    private void setupMap() {
        if (AppUtils.isKindleFire()) {
            mapFragment = (MapFragment)getActivity().getFragmentManager().findFragmentById(R.id.mapview);
            if (null != mapFragment) {
                amazonMap = mapFragment.getMap();
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = locationManager.getProviders(true);

                // Pick the most accurate last known location
                Location location = null;
                for (String provider : providers) {
                    // Without either location permission setupMap returns immediately, so the
                    // camera, the businesses request and the circle are all skipped. If no
                    // provider is enabled the loop never runs and this check is never made.
                    if (ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    // A smaller accuracy value is a tighter fix; with 30 m and 12 m readings the
                    // 12 m one is kept.
                    if (location == null || l.getAccuracy() < location.getAccuracy()) {
                        location = l;
                    }
                }
                amazonMap.a(true);
                if (location == null) {
                    Log.w("ActionPopUp Worning", "Could not obtain location");
                }

                amazonMap.a(true);

                // The camera is centered on the DeviceInfo coordinates at zoom 12, the same view
                // onMapReady uses.
                final com.amazon.geo.mapsv2.model.LatLng center = new com.amazon.geo.mapsv2.model.LatLng(DeviceInfo.latitude, DeviceInfo.longitude);
                com.amazon.geo.mapsv2.CameraUpdate update = com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(center, 12);
                amazonMap.a(update);

                // Loads with category 0, so any previously selected filter is dropped on this
                // path, unlike onMapReady.
                refreshCategory(0);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtils.drawCircle(getActivity(), amazonMap, center, Integer.parseInt(distance) * 1000 * distanceFactor, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
                        } catch (Exception e) {

                        }
                    }
                }, 2000);
            }
        }
        else {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(this);

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled throws a SecurityException without a location permission, hence
            // the check.
            googleMap.setMyLocationEnabled(true);
        }
        // Stored before refreshCategory because addMarkers reads this field, not the parameter.
        this.googleMap = googleMap;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DeviceInfo.latitude, DeviceInfo.longitude), 12));
        // Uses selectedCategoryId so a recreated view keeps the current filter.
        refreshCategory(selectedCategoryId);
    }

    @Override
    public void onClick(View view) {
        // Only the panel's close button is registered with this listener, in showBizInfo.
        if (view.getId() == R.id.btnClosePopUp) hideBizInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Detach the shared overlay view from its previous parent
        if(((MarketActivity) getActivity()).overlayView != null) {
            // A view that still has a parent cannot be attached to the new container; the
            // framework would throw IllegalStateException.
            ViewGroup vg = (ViewGroup) ((MarketActivity) getActivity()).overlayView.getParent();
            if(vg != null)
                vg.removeView(((MarketActivity) getActivity()).overlayView);
        }

        try {
            if (AppUtils.isKindleFire()) {
                ((MarketActivity) getActivity()).overlayView = inflater.inflate(R.layout.market_nearme_amazon, container, false);
            } else {
                ((MarketActivity) getActivity()).overlayView = inflater.inflate(R.layout.market_nearme, container, false);
            }
        } catch (Exception e) {}
        // The activity keeps overlayView, so rootView and the returned view are that shared
        // instance.
        rootView = ((MarketActivity) getActivity()).overlayView;

        ActivityHelper ah = new ActivityHelper(getContext());
        Cursor c = ah.query("select * from tbl_settings");
        distance = c.getString((c.getColumnIndex("USR_DISTANCE")));
        String dt = c.getString((c.getColumnIndex("USR_DISTANCE_TYPE")));
        c.close();
        // A distance type of "1" means miles; any other value keeps km and factor 1.0.
        if (dt.equals("1")) {
            distanceUnit = "mile";
            distanceFactor= 1.6;
        }

        Bitmap filterBitmap = AppUtils.tintBitmap(((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_filter_fb)).getBitmap(), Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));

        // The button lives in the activity layout, not in rootView, which is why onPause and
        // onResume toggle it.
        filterButton = getActivity().findViewById(R.id.fab);
        filterButton.setImageBitmap(filterBitmap);
        filterButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the popup is not opened at all.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    showNoInternet(false);
                    return;
                }
                ((MarketActivity)getActivity()).showPopupText("");

                LinearLayout popupData = getActivity().findViewById(R.id.popupData);
                // With attachToRoot true, inflate returns popupData itself, so the lookups below
                // search the whole popup container.
                popupView = inflater.inflate(R.layout.market_popup_categories, popupData, true);
                TextView buttonClear = popupView.findViewById(R.id.buttonClear);
                buttonClear.setTextColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
                // Clear is shown only while a category filter is active.
                if (selectedCategoryId == 0) buttonClear.setVisibility(View.GONE);
                else buttonClear.setVisibility(View.VISIBLE);
                // add the click listener for popup
                buttonClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedCategoryId = 0;
                        selectedCategoryName = "";
                        // Forces a reload because the cached businesses belong to the filtered
                        // category.
                        loadBusinesses(0, true);
                        ((MarketActivity)getActivity()).hidePopup();
                    }
                });

                categoryList = (RecyclerView) popupView.findViewById(R.id.listBtnList);

                // The first tap requests task 7, whose response reaches loadCategories through
                // onResponse; later taps pass null so the cached categories are reused.
                if (categories == null) {
                    new ApiRequestTask(7, NearMeFragment.this, getActivity())
                            .execute(new String[]{String.format("%s/api/app_market.php?action=%s", AppUtils.getStringPreference("paptapUrl", getActivity()), "getSubCategoryList"), null});
                } else {
                    loadCategories(null);
                }
            }
        });

        // Tint the close icon of the category label
        ImageView closeCatIcon = (ImageView) rootView.findViewById(R.id.closeCatLabel);
        AppUtils.setImageTint(closeCatIcon, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));

        closeCatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadBusinesses with 0 clears the selected id and name and hides the label
                // itself.
                loadBusinesses(0, true);
            }
        });

        // Initialize the category label and wrapper
        labelWrapper = rootView.findViewById(R.id.labelWrapper);
        categoryNameView = rootView.findViewById(R.id.categoryNameText);
        // Restores the label on a recreated view; its text is set by loadBusinesses.
        if (selectedCategoryId != 0) labelWrapper.setVisibility(View.VISIBLE);

        // Called last because loadBusinesses uses labelWrapper, categoryNameView, distance and
        // filterButton set up above.
        setupMap();

        return ((MarketActivity)getActivity()).overlayView;
    }

    @Override
    public void onPause() {
        // The filter button belongs to the activity, so it is hidden here to keep it off other
        // screens until onResume.
        hideBizInfo();
        filterButton.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        filterButton.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * bizIndex must be a valid index into businesses. getRating must hold a number, since
     * Float.parseFloat throws on anything else.
     */
    void showBizInfo(int bizIndex) {
        final AppData business = businesses.get(bizIndex);
        TextView bizName = (TextView) rootView.findViewById(R.id.bizName);
        TextView bizAddress = (TextView) rootView.findViewById(R.id.bizAddress);
        TextView bizDistance = (TextView) rootView.findViewById(R.id.bizDistance);
        TextView buttonInfo = (TextView) rootView.findViewById(R.id.buttonInfo);
        TextView goLabel = (TextView) rootView.findViewById(R.id.goLabel);
        TextView callLabel = (TextView) rootView.findViewById(R.id.callLabel);
        TextView textLabel = (TextView) rootView.findViewById(R.id.textLabel);
        ImageView btnClosePopUp = (ImageView) rootView.findViewById(R.id.btnClosePopUp);
        ImageView locationIcon = (ImageView) rootView.findViewById(R.id.locationIcon);
        ImageView callIcon = (ImageView) rootView.findViewById(R.id.callIcon);
        ImageView textIcon = (ImageView) rootView.findViewById(R.id.textIcon);
        LinearLayout golocationLayout = rootView.findViewById(R.id.bizGolocation);
        LinearLayout callLayout = rootView.findViewById(R.id.bizCall);
        LinearLayout smsLayout = rootView.findViewById(R.id.bizSms);
        RatingBar bizinfoRating = (RatingBar) rootView.findViewById(R.id.bizinfoRating);
        bizinfoRating.setRating(Float.parseFloat(business.getRating()));
        LayerDrawable stars = (LayerDrawable) bizinfoRating.getProgressDrawable();
        // Layer 2 of the RatingBar's LayerDrawable is the filled progress layer, so only filled
        // stars get the theme color.
        stars.getDrawable(2).setColorFilter(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        buttonInfo.setTextColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getActivity())) openMainApp(business);
                else showNoInternet(false);
            }
        });
        AppUtils.setImageTint(btnClosePopUp, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));


        bizName.setText(business.getName());
        bizAddress.setText(business.getAddress());

        btnClosePopUp.setOnClickListener(this);
        // Cleared first so a distance from a previously shown business never remains if the
        // calculation fails.
        bizDistance.setText("");
        // Views are reused across calls, so each action row is either wired for this business or
        // greyed with its listener removed.
        if (!AppUtils.isBlankOrNull(business.getLatitude()) && !AppUtils.isBlankOrNull(business.getLongitude())) {
            try {
                float[] results = new float[1];
                // distanceBetween writes metres into results[0]. Example: 8046 m becomes 8.046 km,
                // then 8.046 / 1.6 = 5.03, shown as "5.03" plus the miles-away text.
                Location.distanceBetween(Double.parseDouble(business.getLatitude()), Double.parseDouble(business.getLongitude()), DeviceInfo.latitude, DeviceInfo.longitude, results);
                double distanceInKM = (results[0] / 1000);
                distanceInKM = distanceInKM / distanceFactor;

                try {
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // language.
                    bizDistance.setText(String.format(Locale.ENGLISH, "%.2f %s", distanceInKM, distanceUnit.equals("km") ? getActivity().getResources().getString(R.string.kmaway) : getActivity().getResources().getString(R.string.milesaway)));
                } catch (Exception e5) {
                }
            } catch (Exception e) {}

            goLabel.setTextColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
            AppUtils.setImageTint(locationIcon, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));

            golocationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A geo URI with a q parameter opens a maps app at the coordinates with the
                    // address as the search text.
                    Intent locationIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( String.format( "geo:%s,%s?q=%s", business.getLatitude().trim(), business.getLongitude().trim(), business.getAddress())));
                    startActivity(locationIntent);
                }
            });
        }
        else {
            golocationLayout.setOnClickListener(null);
            goLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.market_gray_color));
            AppUtils.setImageTint(locationIcon, ContextCompat.getColor(getContext(), R.color.market_gray_color));
        }

        if (!AppUtils.isBlankOrNull(business.getPhone())) {
            callLabel.setTextColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
            AppUtils.setImageTint(callIcon, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_VIEW with a tel: URI opens a dialer rather than placing the call;
                        // when no app handles it, a toast is shown instead.
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent.setData(Uri.parse( String.format( "tel:%s", business.getPhone())));
                        startActivity(callIntent);
                    } catch(ActivityNotFoundException activityException) {
                        ViewGroup container = (ViewGroup) ((Activity)view.getContext()).findViewById(R.id.custom_toast_layout_id);
                        AppUtils.showToast(getActivity(), container, view.getResources().getString(R.string.menu_label_39), "error");
                    }
                }
            });
        }
        else {
            callLayout.setOnClickListener(null);
            callLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.market_gray_color));
            AppUtils.setImageTint(callIcon, ContextCompat.getColor(getContext(), R.color.market_gray_color));
        }

        if (!AppUtils.isBlankOrNull(business.getSmsNumber())) {
            textLabel.setTextColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));
            AppUtils.setImageTint(textIcon, Color.parseColor(((MarketActivity)getActivity()).marketData.getThemeColor()));

            smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        // Same pattern with an sms: URI; a missing handler shows its own error
                        // text.
                        smsIntent.setData(Uri.parse( String.format( "sms:%s", business.getSmsNumber())));
                        startActivity(smsIntent);
                    } catch(ActivityNotFoundException activityException) {
                        ViewGroup container = (ViewGroup) ((Activity)view.getContext()).findViewById(R.id.custom_toast_layout_id);
                        AppUtils.showToast(getActivity(), container, view.getResources().getString(R.string.menu_label_29), "error");
                    }
                }
            });
        }
        else {
            smsLayout.setOnClickListener(null);
            textLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.market_gray_color));
            AppUtils.setImageTint(textIcon, ContextCompat.getColor(getContext(), R.color.market_gray_color));
        }

        // Hidden while the panel is visible; hideBizInfo shows it again.
        filterButton.setVisibility(View.GONE);

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        RelativeLayout bizInfo = rootView.findViewById(R.id.bizInfo);
        bizInfo.startAnimation(bottomUp);
        bizInfo.setVisibility(View.VISIBLE);
    }

    /**
     * A null json reuses the cached categories. categoryList must already point to the freshly
     * inflated popup, which the filter click does before both paths.
     */
    private void loadCategories(JSONArray json) {
        if (json != null) categories = FavoritesStore.parseCategories(json);

        categoryAdapter = new AppsAdapter(getActivity(), categories, R.layout.market_list_layout, new AppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Category category) {
                // The name is stored before loadBusinesses because that method writes it into the
                // label.
                selectedCategoryId = category.getId();
                selectedCategoryName = category.getName();
                loadBusinesses(category.getId(), true);
                ((MarketActivity)getActivity()).hidePopup();
            }
        });
        // Tells the adapter which category is currently chosen.
        categoryAdapter.selectedId = selectedCategoryId;
        categoryAdapter.themeConfig = ((MarketActivity)getActivity()).marketData;
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Offline, the filter button is hidden and the current markers are left as they are. The
     * radius and unit go to the server, which returns only businesses inside them.
     */
    private void loadBusinesses(int subCatId, boolean forceReload) {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            filterButton.setVisibility(View.GONE);
            showNoInternet(false);
            return;
        }
        if (subCatId == 0) {
            labelWrapper.setVisibility(View.GONE);

            selectedCategoryName = "";
            selectedCategoryId = 0;
        }
        else {
            labelWrapper.setVisibility(View.VISIBLE);
            categoryNameView.setText(selectedCategoryName);
        }

        // The cache is used only when forceReload is false, so every category change passes true.
        if (businesses != null && !forceReload){
            addMarkers();
        } else {
            ((MarketActivity)getActivity()).showLoading();
            new ApiRequestTask(6, NearMeFragment.this, getActivity())
                    .execute(new String[]{String.format("%s/api/app_market.php?action=%s&subCatId=%s&distance=%s&unit=%s", AppUtils.getStringPreference("paptapUrl", getActivity()), "nearMe", subCatId, distance, distanceUnit), null});
        }
    }

    @Override
    public void onResponse(int task, String data) {
        // On a JSON error businesses and the markers keep their previous values; super.onResponse
        // still runs.
        if (task == 6) {
            try {
                JSONArray j_array = new JSONArray(data);
                businesses = MarketParser.parseApps(j_array);
                addMarkers();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onResponse(task, data);
        }

        // Task 7 replies with an object wrapping the list under "data", while task 6 replies with
        // a bare array.
        if (task == 7) {
            try {
                JSONObject resp = new JSONObject(data);
                JSONArray dataArray = resp.getJSONArray("data");
                loadCategories(dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onResponse(task, data);
        }
    }

}
