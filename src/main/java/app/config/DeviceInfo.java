package app.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.global.PaptapApplication;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import devTools.AppUtils;

/**
 * What the app knows about the device (screen, id, country, last location) and the request
 * parameters built from it. initialize() fills the fields; the parameter builders read them.
 */
public class DeviceInfo {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** The device's Android id, the key of this device's customer records. */
    public static String deviceId = "";
    /** The country chosen in the settings (pref "country"); "1" is the USA. */
    public static String countryId = "";
    public static double latitude;
    public static double longitude;

    /**
     * Reads the screen metrics, the device id, the chosen country and, when a location permission
     * is granted, the most accurate last known location.
     */
    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        deviceId = getAndroidId();
        countryId = AppUtils.getAppPreference("country");

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(PaptapApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The customer id the server gave this device: the temporary one while registration is under
     * way, else the registered one.
     */
    public static String getCustomerId() {
        String customerId = AppUtils.getAppPreference("temp_customer_server_id");
        if (customerId.isEmpty()) {
            customerId = AppUtils.getAppPreference("customer_server_id");
        }
        return customerId;
    }

    /**
     * The device parameters every request carries ("deviceID=...&deviceType=android&..."), to
     * append to a query string. With a business id the device's customer id is added too.
     */
    public static String buildParamsForBiz(String bizId, Context context) {
        if (context == null) {
            context = PaptapApplication.getAppContext();
        }
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder params = new StringBuilder();
        params.append("deviceID=").append(encode(getAndroidId()));
        params.append("&deviceType=android");
        params.append("&appVersion=").append(encode(appVersion));
        params.append("&lang=").append(encode(AppUtils.getAppPreference("lang")));
        params.append("&country=").append(encode(countryId));
        if (bizId != null) {
            params.append("&custid=").append(encode(getCustomerId()));
        }
        return params.toString();
    }

    /**
     * "key1=value1&key2=value2" in the object's order. Values go in as they are: callers encode
     * the ones that need it.
     */
    public static String toQueryString(JSONObject params) {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(key).append('=').append(params.opt(key));
        }
        return query.toString();
    }

    /**
     * The query string of the object, followed by the device parameters when withDeviceParams is
     * set (for requests sent without a business id, which would otherwise add them).
     */
    public static String toQueryString(JSONObject params, boolean withDeviceParams) {
        String query = toQueryString(params);
        if (withDeviceParams) {
            query = query + "&" + buildParamsForBiz(null, null);
        }
        return query;
    }

    /**
     * The query string of the object followed by the customer's country, state and city, each
     * only when given.
     */
    public static String toQueryString(JSONObject params, String country, String state, String city) {
        StringBuilder query = new StringBuilder(toQueryString(params));
        if (!country.isEmpty()) {
            query.append("&country=").append(encode(country));
        }
        if (!state.isEmpty()) {
            query.append("&state=").append(encode(state));
        }
        if (!city.isEmpty()) {
            query.append("&city=").append(encode(city));
        }
        return query.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
