/*
 * Wraps the app's blocking HTTP calls to its own backend and to several social feeds, and turns
 * each JSON reply into flat string maps, JSON objects or raw text for the UI layer. Most backend
 * calls follow one path: build a GET URL from the base URL stored under the paptapUrl preference,
 * append the device parameters from DeviceInfo.buildParamsForBiz, read the whole body with
 * AppUtils.readStreamToString, then map each element of a result array to a HashMap. A body of
 * exactly "0" becomes a one-entry list whose id key holds "error". Form submissions share the
 * private postForm helper. The feed readers for Yelp, Facebook, Twitter, Instagram and Google+
 * fill maps with a largely shared key set (type, status_type, created_time, mediaUrlString,
 * videoSource and others), so one list can show posts from any network. All methods are static and
 * share no fields.
 */
package devTools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.biz.dataManagement.AppRegistration;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;
import com.global.T4JTwitterLoginActivity;
import com.paptap.pt407674.R;

import io.objectbox.query.QueryBuilder;

import app.config.DeviceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.MediaEntity;
import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.URLEntity;
import twitter4j.conf.ConfigurationBuilder;

public class PaptapApi {

    /**
     * Looks up the country code and region for the device. The request URL comes from manifest
     * metadata under "ipInfoUrl", not from the paptapUrl preference. A failed connection or read
     * throws IOException, because those steps are outside the try. Once the body is read, a parse
     * error or a missing field is only logged, so the returned map can be empty or partly filled.
     * For example, {"status":"fail"} yields {status=fail}, and a success reply without "region"
     * yields only status and countryCode.
     */
    public static HashMap<String, String> fetchIpInfo() throws IOException, JSONException {

        String u = AppUtils.getMetaDataString("ipInfoUrl", PaptapApplication.getAppContext());
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);

        HashMap<String, String> dataObject = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            dataObject.put("status", jsonObject.getString("status"));
            // countryCode and region are read only on a "success" status. Any other status returns
            // a map with the status key alone.
            if(jsonObject.getString("status").equals("success")) {
                dataObject.put("countryCode", jsonObject.getString("countryCode"));
                dataObject.put("region", jsonObject.getString("region"));
            }
        }catch (Exception ex){
            // The log call runs only when the exception carries a message. A parse error with a
            // null message is dropped without a trace.
            if (ex.getMessage() != null) {
                Log.e("error", ex.getMessage());
            }
        }


        return dataObject;
    }

    /**
     * Lists the businesses in one subcategory as string maps. Each row must carry all seventeen
     * fields read below, because getString throws JSONException on a missing key and that aborts
     * the whole list. The device parameters are built with no business id and no context. The
     * subCatId is placed into the query as given.
     */
    public static ArrayList<HashMap<String, String>> getBizList(
            String subCatId, Context ctx) throws IOException, JSONException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_biz_list.php?subcategory=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), subCatId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        // The server replies "0" when there is nothing to return. The result is then a single map
        // holding only biz_id=error. Callers must check the first entry's biz_id before reading
        // any other key, since the error map has no other keys.
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        // Any body other than "0" must be a JSON object with a "rows" array, or a JSONException
        // reaches the caller.
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            // The same variable is reused for each row. The outer object is not needed once the
            // rows array has been taken from it.
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", jsonObject.getString("biz_id"));
            dataObject.put("biz_short_name", jsonObject.getString("biz_short_name"));
            dataObject.put("biz_icon", jsonObject.getString("biz_icon"));
            dataObject.put("biz_first_id",jsonObject.getString("biz_first_id"));
            dataObject.put("biz_num_mod", jsonObject.getString("biz_num_mod"));
            dataObject.put("biz_mod_mod_name", jsonObject.getString("biz_mod_mod_name"));
            dataObject.put("ms_view_type", jsonObject.getString("ms_view_type"));
            dataObject.put("cat_name", jsonObject.getString("cat_name"));
            dataObject.put("email", jsonObject.getString("email"));
            dataObject.put("sms", jsonObject.getString("sms"));
            dataObject.put("call", jsonObject.getString("call"));
            dataObject.put("lati", jsonObject.getString("lati"));
            dataObject.put("long", jsonObject.getString("long"));
            dataObject.put("description", jsonObject.getString("description"));
            dataObject.put("rating", jsonObject.getString("rating"));
            dataObject.put("biz_modules", jsonObject.getString("biz_modules"));
            dataObject.put("biz_layout", jsonObject.getString("biz_layout"));
            BizList.add(dataObject);
        }
        return BizList;
    }

    /**
     * Fetches the settings rows for one pack, keyed by the given id sent as packid. The map values
     * are typed Object, but each value stored here is a String from getString. On a "0" reply the
     * list holds one map with pack_id=error.
     */
    public static ArrayList<HashMap<String, Object>> getPackList(
            String bizId, Context ctx) throws IOException, JSONException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_pack.php?packid=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, Object>> BizList = new ArrayList<HashMap<String, Object>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, Object> dataObject = new HashMap<String, Object>();
            dataObject.put("pack_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, Object> dataObject = new HashMap<String, Object>();
            dataObject.put("pack_id", jsonObject.getString("pack_id"));
            dataObject.put("pack_label", jsonObject.getString("pack_label"));
            dataObject.put("pack_label_color", jsonObject.getString("pack_label_color"));
            dataObject.put("pack_icon_text_color", jsonObject.getString("pack_icon_text_color"));
            // Five fixed menu slots, pack_menu_1 to pack_menu_5, are read. All five must be
            // present in each row.
            dataObject.put("pack_menu_1", jsonObject.getString("pack_menu_1"));
            dataObject.put("pack_menu_2", jsonObject.getString("pack_menu_2"));
            dataObject.put("pack_menu_3", jsonObject.getString("pack_menu_3"));
            dataObject.put("pack_menu_4", jsonObject.getString("pack_menu_4"));
            dataObject.put("pack_menu_5", jsonObject.getString("pack_menu_5"));
            dataObject.put("pack_font", jsonObject.getString("pack_font"));
            dataObject.put("pack_mail_subject", jsonObject.getString("pack_mail_subject"));
            dataObject.put("pack_email", jsonObject.getString("pack_email"));
            dataObject.put("pack_share_subject", jsonObject.getString("pack_share_subject"));
            dataObject.put("pack_share_body",jsonObject.getString("pack_share_body"));
            dataObject.put("pack_about_text",jsonObject.getString("pack_about_text"));
            BizList.add(dataObject);
        }
        return BizList;
    }

    /**
     * Lists the apps inside a pack. It uses a smaller key set than getBizList: biz_mod_mod_name,
     * cat_name, contact fields, location and rating are absent. Code that handles these maps
     * together with getBizList results must not assume those keys exist. A "0" reply gives a
     * single biz_id=error entry.
     */
    public static ArrayList<HashMap<String, String>> getPackApps(
            String bizId, Context ctx) throws IOException, JSONException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_pack_apps.php?packid=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", jsonObject.getString("biz_id"));
            dataObject.put("biz_short_name", jsonObject.getString("biz_short_name"));
            dataObject.put("biz_icon", jsonObject.getString("biz_icon"));
            dataObject.put("biz_first_id",jsonObject.getString("biz_first_id"));
            dataObject.put("biz_num_mod", jsonObject.getString("biz_num_mod"));
            dataObject.put("ms_view_type", jsonObject.getString("ms_view_type"));
            dataObject.put("biz_layout", jsonObject.getString("biz_layout"));
            BizList.add(dataObject);
        }
        return BizList;
    }

    /**
     * Reads the business's rating and returns the body unparsed. Unlike the list calls, the device
     * parameters here are built with both the business id and the context.
     */
    public static String getRate(String bizId, Context ctx) throws IOException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.format("%s/api/get_rate.php?bizid=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Lists the subcategories of one category. The error sentinel for a "0" reply uses the key
     * sub_cat_id rather than biz_id, so callers check that key.
     */
    public static ArrayList<HashMap<String, String>> getSubCategories(
            String category, Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_sub_category.php?category=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), category, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("sub_cat_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("sub_cat_id", jsonObject.getString("sub_cat_id"));
            dataObject.put("sub_cat_name", jsonObject.getString("sub_cat_name"));
            dataObject.put("biz_count", jsonObject.getString("biz_count"));
            dataObject.put("sub_cat_icon",jsonObject.getString("sub_cat_icon"));
            dataObject.put("sub_cat_background", jsonObject.getString("sub_cat_background"));
            dataObject.put("sub_cat_stamp", jsonObject.getString("sub_cat_stamp"));
            BizList.add(dataObject);
        }

        return BizList;
    }

    /**
     * Free-text business search. The term is URL-encoded as UTF-8 before being placed in the
     * query. For example, "pizza & bar" becomes "pizza+%26+bar", so a literal & cannot split the
     * parameter.
     */
    public static ArrayList<HashMap<String, String>> searchBiz(String search,
                                           Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String q = URLEncoder.encode(search, "utf-8");
        String u = String.format("%s/api/search.php?search=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), q, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", jsonObject.getString("biz_id"));
            dataObject.put("biz_short_name", jsonObject.getString("biz_short_name"));
            dataObject.put("biz_icon", jsonObject.getString("biz_icon"));
            dataObject.put("biz_first_id",jsonObject.getString("biz_first_id"));
            dataObject.put("biz_num_mod", jsonObject.getString("biz_num_mod"));
            // Search rows do not supply biz_mod_mod_name. The key is filled with "" so these maps
            // have the same key set as getBizList results.
            dataObject.put("biz_mod_mod_name", "");
            dataObject.put("ms_view_type", jsonObject.getString("ms_view_type"));
            dataObject.put("cat_name", jsonObject.getString("cat_name"));
            dataObject.put("email", jsonObject.getString("email"));
            dataObject.put("sms", jsonObject.getString("sms"));
            dataObject.put("call", jsonObject.getString("call"));
            dataObject.put("lati", jsonObject.getString("lati"));
            dataObject.put("long", jsonObject.getString("long"));
            dataObject.put("description", jsonObject.getString("description"));
            dataObject.put("rating", jsonObject.getString("rating"));
            dataObject.put("biz_modules", jsonObject.getString("biz_modules"));
            dataObject.put("biz_layout", jsonObject.getString("biz_layout"));
            BizList.add(dataObject);
        }

        return BizList;
    }

    /**
     * Sends an unfavorite request for the business and returns the server's raw reply text. The
     * in_favorites=1 flag is fixed in the URL.
     */
    public static String unsetFavorite(
            String bizId, Context ctx) throws IOException, JSONException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.format("%s/api/unset_favorites.php?bizid=%s&in_favorites=1&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Uploads a customer record, with an optional avatar, as a form POST. Failures never surface
     * as exceptions here: both catch blocks return e.toString(), such as
     * "java.net.UnknownHostException: …". Callers must tell such text apart from a real server
     * reply. The customerId argument is sent as bizid, while customerServerId is sent as
     * customerID and used in the image name.
     */
    public static String saveCustomer(Bitmap bitmap,
                                      String customerId,
                                      String customerServerId,
                                      HashMap<String, String> cdFieldsHashMap,
                                      Context ctx) throws IOException {
        try {
            ByteArrayOutputStream imgByteArray = null;
            String encodedString = "";
            if(bitmap != null) {
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                imgByteArray = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 90 does not change the bytes. The
                // whole bitmap is encoded at its current size.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, imgByteArray);
                encodedString = Base64.encode(imgByteArray.toByteArray());
            }
            JSONObject jsonObject = new JSONObject();

            // With no bitmap, the image field carries the empty string. Uri.encode percent-escapes
            // the Base64 characters '+', '/' and '=' in the encoded image.
            jsonObject.put("image", Uri.encode(encodedString));
            // The file name is derived from the server id; for example, customerServerId "42"
            // gives "user_42.png".
            jsonObject.put("imageName", String.format("%s_%s.png",
                    "user",  customerServerId));
            jsonObject.put("customerID",customerServerId);
            jsonObject.put("bizid", customerId);

            // Each custom field value is URL-encoded, and a null value becomes "". JSONObject.put
            // replaces existing keys, so a custom field named image, bizid or customerID overrides
            // the value set above.
            Set<String> cdFieldsHashMapKeySet = cdFieldsHashMap.keySet();
            for(String key: cdFieldsHashMapKeySet) {
                String encodedValue = cdFieldsHashMap.get(key);
                if(encodedValue == null) {
                    encodedValue = "";
                }
                encodedValue = URLEncoder.encode(encodedValue, "utf-8");
                jsonObject.put(key, encodedValue);
            }
            try {
                String u = String.format("%s/api/set_customer.php",
                        AppUtils.getStringPreference("paptapUrl", ctx));

                // DeviceInfo.toQueryString flattens the JSON object into the form body that
                // postForm sends.
                String response = postForm(u, DeviceInfo.toQueryString(jsonObject));

                return response;
            } catch (Exception e) {
                return e.toString();
            }

        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Adds or removes a like on a feed record. recId and addLike are passed into the query
     * unchanged, and the raw reply is returned.
     */
    public static String setTapLike(
            String recId, String addLike, Context ctx) throws IOException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/set_tap_like.php?recid=%s&addlike=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), recId, addLike, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);

        return result;
    }

    /**
     * Registers a new app for an owner and returns the server's JSON reply. It returns null on any
     * failure while building the request, sending it or parsing the reply. It mutates the passed
     * AppRegistration before reading from it. Every getter other than the four fb_* fields must
     * return a non-null value, because isEmpty is called on those values directly.
     */
    public static JSONObject createApp(
            AppRegistration appReg, Context ctx) throws IOException {

        // The Facebook page is cleared first for registration type "1". Because of this order, the
        // next rule cannot set source to "register" for that type. Trace: type "1", owner "0",
        // page "x" gives page "" and source unchanged.
        if (appReg.getRegType().equals("1")) {
            appReg.setFbPage("");
        }

        // A new owner (id "0") who supplied a Facebook page is marked with source "register".
        if (appReg.getOwnerId().equals("0")) {
            if (!appReg.getFbPage().isEmpty()) {
                appReg.setSource("register");
            }
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // The four fb_* fields go through isBlankOrNull, so they may be null or blank and are
            // then left out. The fields below only skip empty strings.
            if( !AppUtils.isBlankOrNull(appReg.getFbUser())) {
                jsonObject.put("fb_user", appReg.getFbUser());
            }
            if( !AppUtils.isBlankOrNull(appReg.getFbEmail())) {
                jsonObject.put("fb_email", appReg.getFbEmail());
            }
            if( !AppUtils.isBlankOrNull(appReg.getFbToken())) {
                jsonObject.put("fb_token", appReg.getFbToken());
            }
            if( !AppUtils.isBlankOrNull(appReg.getFbPage())) {
                jsonObject.put("fb_page", appReg.getFbPage());
            }
            if (!appReg.getRegUser().isEmpty())
                jsonObject.put("reg_user", appReg.getRegUser());
            if (!appReg.getRegPass().isEmpty())
                jsonObject.put("reg_pass", appReg.getRegPass());
            if (!appReg.getPCategory().isEmpty())
                jsonObject.put("p_category", appReg.getPCategory());
            if (!appReg.getPWebsite().isEmpty())
                jsonObject.put("p_website", appReg.getPWebsite());
            if (!appReg.getRegType().isEmpty())
                jsonObject.put("reg_type", appReg.getRegType());

            // The from and action fields are sent on every request with fixed values.
            jsonObject.put("from", "AppName");

            // Only appName and oname are URL-encoded here. Other values go into the form as they
            // are, apart from whatever toQueryString does.
            if (!appReg.getAppName().isEmpty())
                jsonObject.put("appName", URLEncoder.encode(appReg.getAppName(), "utf-8"));
            if (!appReg.getOname().isEmpty())
                jsonObject.put("oname", URLEncoder.encode(appReg.getOname(), "utf-8"));
            if (!appReg.getSource().isEmpty())
                jsonObject.put("source", appReg.getSource());
            if (!appReg.getOwnerId().isEmpty())
                jsonObject.put("ownerId", appReg.getOwnerId());

            jsonObject.put("action", "createApp");

        } catch (Exception e) {
            // A failure while filling the JSON yields null, the same result as a network or parse
            // failure below, so callers cannot tell these cases apart.
            return null;
        }

        try {
            String u = String.format("%s/api/app_admin.php",
                    AppUtils.getStringPreference("paptapUrl", ctx));

            String response = postForm(u, DeviceInfo.toQueryString(jsonObject));
            // A reply that is not a JSON object makes this throw JSONException. It is caught
            // below, so the method returns null.
            return new JSONObject(response);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Removes a push-messaging registration. The app id comes from manifest metadata "user_id"
     * with a default of 0 and is parsed as an int. A non-numeric value throws
     * NumberFormatException, which is not an IOException and so is not covered by the throws
     * clause. Unlike registerGsm, this call sends appid instead of device parameters.
     */
    public static String unregisterGsm(String token, String user,
                                       Context ctx) throws IOException {
        int appId = Integer.parseInt(AppUtils
                .getMetaData("user_id", 0, ctx).toString());
        String u = String.format("%s/api/gsm_unreg.php?token=%s&user=%s&appid=%s",
                AppUtils.getStringPreference("paptapUrl", ctx), token, user, appId);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Lists businesses near the device within a distance and unit, filtered by category. Rows come
     * from the "near_app" array rather than "rows". Each row must also carry cat_id and
     * biz_address, keys not found in getBizList maps. biz_mod_mod_name is filled with "" to keep
     * the shared key set.
     */
    public static ArrayList<HashMap<String, String>> getNearMe(String catId,
                                                   String distance, String unit,
                                                   Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_near_me.php?category=%s&distance=%s&unit=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), catId, distance, unit, deviceInfo);

        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("near_app");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("biz_id", jsonObject.getString("biz_id"));
            dataObject.put("biz_short_name", jsonObject.getString("biz_short_name"));
            dataObject.put("biz_icon", jsonObject.getString("biz_icon"));
            dataObject.put("biz_first_id",jsonObject.getString("biz_first_id"));
            dataObject.put("biz_num_mod", jsonObject.getString("biz_num_mod"));
            dataObject.put("biz_mod_mod_name", "");
            dataObject.put("ms_view_type", jsonObject.getString("ms_view_type"));
            dataObject.put("cat_name", jsonObject.getString("cat_name"));
            dataObject.put("cat_id", jsonObject.getString("cat_id"));
            dataObject.put("email", jsonObject.getString("email"));
            dataObject.put("sms", jsonObject.getString("sms"));
            dataObject.put("call", jsonObject.getString("call"));
            dataObject.put("lati", jsonObject.getString("lati"));
            dataObject.put("long", jsonObject.getString("long"));
            dataObject.put("description", jsonObject.getString("description"));
            dataObject.put("rating", jsonObject.getString("rating"));
            dataObject.put("biz_modules", jsonObject.getString("biz_modules"));
            dataObject.put("biz_layout", jsonObject.getString("biz_layout"));
            dataObject.put("biz_address", jsonObject.getString("biz_address"));
            BizList.add(dataObject);
        }
        return BizList;
    }

    /**
     * Lists the top-level categories, with only the device parameters in the query. A "0" reply
     * gives a single cat_id=error entry.
     */
    public static ArrayList<HashMap<String, String>> getCategories(Context ctx)
            throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_category.php?%s",
                AppUtils.getStringPreference("paptapUrl", ctx), deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<HashMap<String, String>> BizList = new ArrayList<HashMap<String, String>>();
        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("cat_id", "error");
            BizList.add(dataObject);
            return BizList;
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("cat_id", jsonObject.getString("cat_id"));
            dataObject.put("cat_name",jsonObject.getString("cat_name"));
            dataObject.put("biz_count", jsonObject.getString("biz_count"));
            dataObject.put("cat_icon", jsonObject.getString("cat_icon"));
            dataObject.put("cat_background", jsonObject.getString("cat_background"));
            dataObject.put("cat_stamp", jsonObject.getString("cat_stamp"));
            BizList.add(dataObject);
        }

        return BizList;
    }


    /**
     * Registers a push-messaging token for a user and returns the raw reply. It appends device
     * parameters, while unregisterGsm sends an appid taken from metadata.
     */
    public static String registerGsm(String token, String user,
                                     Context ctx) throws IOException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/gsm_reg.php?token=%s&user=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), token, user, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Sends urlParameters as the body of a POST and returns the reply body as one string.
     * OutputStreamWriter uses the platform default charset, so the caller is expected to pass an
     * already escaped query string. A non-2xx status makes HttpURLConnection.getInputStream throw
     * IOException, which reaches the caller through the Exception clause.
     */
    private static String postForm(String url,
                                   String urlParameters) throws Exception {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        //add request header
        con.setRequestMethod("POST");
        con.setRequestProperty("User-Agent", "Mozilla/5.0");
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        // Output must be enabled before getOutputStream is called, or the connection refuses to
        // send a request body.
        con.setDoOutput(true);

        // Send post request
        OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
        wr.write(urlParameters);
        wr.flush();
        // The body is flushed and closed before the reply is read. Reading the input stream is
        // what completes the exchange.
        wr.close();

        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuilder response = new StringBuilder();

        // readLine strips line terminators, so a multi-line reply such as "a\nb" comes back as
        // "ab". JSON replies still parse, but line breaks inside the text are lost.
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        return response.toString();


    }

    /**
     * Reads one page of the news feed between two record ids. The ids are sent as lastid and
     * oldestid, so callers can page newer or older posts. Results go into a LinkedList in server
     * order. All eighteen fields read below are required in each row, and a "0" reply gives a
     * single recordID=error entry.
     */
    public static LinkedList<HashMap<String, String>> getFeed(String lastId,
                                                      String oldestId, Context ctx) throws IOException, JSONException {

        String deviceInfo = DeviceInfo.buildParamsForBiz(null, null);
        String u = String.format("%s/api/get_feed.php?lastid=%s&oldestid=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), lastId, oldestId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();

        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        LinkedList<HashMap<String, String>> BizFeedList = new LinkedList<HashMap<String, String>>();

        if(result.equalsIgnoreCase("0")) {
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("recordID", "error");
            BizFeedList.add(dataObject);
            return BizFeedList;
        }

        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for(int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, String> dataObject = new HashMap<String, String>();
            dataObject.put("recordID", jsonObject.getString("recordID"));
            dataObject.put("bizID", jsonObject.getString("bizID"));
            dataObject.put("bizShortName",jsonObject.getString("bizShortName"));
            dataObject.put("bizIcon", jsonObject.getString("bizIcon"));
            dataObject.put("postTime", jsonObject.getString("postTime"));
            dataObject.put("postTime_date", jsonObject.getString("postTime_date"));
            dataObject.put("headLine", jsonObject.getString("headLine"));
            dataObject.put("story", jsonObject.getString("story"));
            dataObject.put("story_short", jsonObject.getString("story_short"));
            dataObject.put("bodyImage", jsonObject.getString("bodyImage"));
            dataObject.put("html", jsonObject.getString("html"));
            dataObject.put("biz_first_id", jsonObject.getString("biz_first_id"));
            dataObject.put("biz_mod_mod_name", jsonObject.getString("biz_mod_mod_name"));
            dataObject.put("ms_view_type", jsonObject.getString("ms_view_type"));
            dataObject.put("biz_num_mod", jsonObject.getString("biz_num_mod"));
            dataObject.put("cat_id", jsonObject.getString("cat_id"));
            dataObject.put("cat_name", jsonObject.getString("cat_name"));
            dataObject.put("tap_likes", jsonObject.getString("tap_likes"));

            BizFeedList.add(dataObject);
        }

        return BizFeedList;

    }

    /**
     * Turns a Yelp business reply into feed maps. The first map describes the business itself,
     * followed by one map per review, so three reviews produce four maps. The reply must be a JSON
     * object carrying an int responseCode. Any value other than 1 returns an empty list without
     * touching responseData.
     */
    public static LinkedList<HashMap<String, String>> getYelpReviews(
            String u) throws IOException, JSONException {
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        LinkedList<HashMap<String, String>> BizDataModelList = new LinkedList<HashMap<String, String>>();
        JSONObject jsonObject = new JSONObject(result);

        if (jsonObject.getInt("responseCode") != 1) {
            return BizDataModelList;
        }

        // The business object replaces the envelope in jsonObject. From here on, jsonObject refers
        // to the business, and the review loop below reads mobile_url from it.
        jsonObject = jsonObject.getJSONObject("responseData");
        JSONArray reviewsJsonArray = new JSONArray();
        try {
            // With no reviews array, the list ends up holding only the business map, since the
            // empty array makes the review loop run zero times.
            reviewsJsonArray = jsonObject.getJSONArray("reviews");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray categoriesJsonArray = null;
        try {
            categoriesJsonArray = jsonObject.getJSONArray("categories");
        } catch (Exception e) {
        }
        String caption = "";
        HashMap<String, String> timelineMap = new HashMap<String, String>();
        timelineMap.put("status_type", "");
        timelineMap.put("type", "post");
        timelineMap.put("updated_time","");
        timelineMap.put("created_time", "");
        timelineMap.put("NextPageUrl", "");
        timelineMap.put("network", "yelp");
        try {
            timelineMap.put("link", jsonObject.getString("url"));
        } catch (Exception e) {
            timelineMap.put("link", "");
        }
        try {
            timelineMap.put("name", jsonObject.getString("name"));
        } catch (Exception e) {
            timelineMap.put("name", "");
        }
        try {
            // The business id is stored both as from and as object_id. The business image URL goes
            // into fromid, where the other networks put an avatar URL.
            timelineMap.put("from", jsonObject.getString("id"));
        } catch (Exception e) {
            timelineMap.put("from", "");
        }
        try {
            timelineMap.put("fromid",jsonObject.getString("image_url"));
        } catch (Exception e) {
            timelineMap.put("fromid", "");
        }
        try {
            // For Yelp, likesCount carries the star rating text, such as "4.5", and falls back to
            // "0".
            timelineMap.put("likesCount", jsonObject.getString("rating"));
        } catch (Exception e) {
            timelineMap.put("likesCount", "0");
        }
        try {
            timelineMap.put("object_id", jsonObject.getString("id"));
        } catch (Exception e) {
            timelineMap.put("object_id", "");
        }
        // Category titles are joined with commas. For example, [{title:"Pizza"},{title:"Bars"}]
        // gives "Pizza,Bars". A category without a title throws JSONException out of the method,
        // because this loop is not inside a try.
        if (categoriesJsonArray != null) {
            String separator = "";
            for (int j = 0; j < categoriesJsonArray.length(); j++) {
                caption = String.format("%s%s%s", caption, separator,
                        ((JSONObject) categoriesJsonArray.get(j))
                                .getString("title"));
                separator = ",";
            }
        }
        try {
            timelineMap.put("caption", caption);
        } catch (Exception e) {
            timelineMap.put("caption", "");
        }
        try {
            timelineMap.put("description", jsonObject.getString("snippet_text"));
        } catch (Exception e) {
            timelineMap.put("description", "");
        }
        try {
            timelineMap.put("story", "");
        } catch (Exception e) {
            timelineMap.put("story", "");
        }
        try {
            timelineMap.put("message", "");
        } catch (Exception e) {
            timelineMap.put("message", "");
        }
        try {
            // The type becomes "photo" only when image_url is non-empty. A missing key leaves type
            // "post" with an empty mediaUrlString. A present but empty value leaves mediaUrlString
            // out of the map altogether.
            String mediaUrlString = jsonObject.getString("image_url");
            if(!mediaUrlString.isEmpty()) {
                timelineMap.put("mediaUrlString", mediaUrlString);
                timelineMap.put("type", "photo");
            }
        } catch (Exception e) {
            timelineMap.put("mediaUrlString", "");
        }
        timelineMap.put("videoSource", "");
        try {
            timelineMap.put("rateimg", jsonObject.getString("rating_image_large_url"));
        } catch (JSONException e) {
            timelineMap.put("rateimg", "");
        }
        timelineMap.put("selfLike", "no");
        BizDataModelList.add(timelineMap);

        // Each review must carry a user object and time_created, which are read outside any try.
        // The other review fields fall back to empty values.
        for (int i = 0; i < reviewsJsonArray.length(); i++) {
            JSONObject reviewObject = reviewsJsonArray.getJSONObject(i);
            JSONObject userObject = reviewObject.getJSONObject("user");
            timelineMap = new HashMap<String, String>();
            timelineMap.put("status_type", "");
            timelineMap.put("type", "post");
            // Yelp reviews carry a single timestamp, so time_created fills both updated_time and
            // created_time.
            timelineMap.put("updated_time",
                    reviewObject.getString("time_created"));
            timelineMap.put("created_time",
                    reviewObject.getString("time_created"));
            timelineMap.put("NextPageUrl", "");
            timelineMap.put("network", "yelp");
            try {
                // Every review links to the business's mobile page, not to the review itself.
                timelineMap.put("link", jsonObject.getString("mobile_url"));
            } catch (Exception e) {
                timelineMap.put("link", "");
            }
            try {
                timelineMap.put("name", userObject.getString("name"));
            } catch (Exception e) {
                timelineMap.put("name", "");
            }
            try {
                timelineMap.put("from", userObject.getString("id"));
            } catch (Exception e) {
                timelineMap.put("from", "");
            }
            try {
                timelineMap.put("fromid",
                        userObject.getString("image_url"));
            } catch (Exception e) {
                timelineMap.put("fromid", "");
            }
            try {
                timelineMap.put("likesCount",
                        reviewObject.getString("rating"));
            } catch (Exception e) {
                timelineMap.put("likesCount", "0");
            }
            try {
                timelineMap.put("object_id", reviewObject.getString("id"));
            } catch (Exception e) {
                timelineMap.put("object_id", "");
            }
            try {
                timelineMap.put("caption", "");
            } catch (Exception e) {
                timelineMap.put("caption", "");
            }
            try {
                timelineMap.put("description", reviewObject.getString("text"));
            } catch (Exception e) {
                timelineMap.put("description", "");
            }
            try {
                timelineMap.put("story", "");
            } catch (Exception e) {
                timelineMap.put("story", "");
            }
            try {
                timelineMap.put("message", "");
            } catch (Exception e) {
                timelineMap.put("message", "");
            }
            timelineMap.put("mediaUrlString", "");
            timelineMap.put("videoSource", "");
            try {
                timelineMap.put("rateimg",
                        reviewObject.getString("rating_image_large_url"));
            } catch (JSONException e) {
                timelineMap.put("rateimg", "");
            }
            timelineMap.put("selfLike", "no");
            BizDataModelList.add(timelineMap);
        }

        return BizDataModelList;
    }

    /**
     * Checks a user's login. The role and the device's Android id are URL-encoded into the query
     * as type and token. The email and password are sent in the request body instead, so they stay
     * out of the URL. Enabling output on an HTTP URLConnection turns the request into a POST. The
     * raw reply text is returned without parsing.
     */
    public static String checkUser(String email, String encodedPassword,
                                   String userRole, Context ctx,
                                   String androidId) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(null, ctx);
        String u = String.format("%s/api/check_user.php?type=%s&token=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx),
                URLEncoder.encode(userRole, "utf-8"),
                URLEncoder.encode(androidId, "utf-8"), deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        conn.setDoOutput(true);
        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(String.format("email=%s&pass=%s", URLEncoder.encode(email, "utf-8"), URLEncoder.encode(encodedPassword, "utf-8")));
        // The writer is closed before getInputStream, so the form body is complete before the
        // reply is read.
        wr.close();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Loads one business's full data through user_api.php. The reply must be a JSON object with an
     * int "code". A code of 0 gives a list holding only {biz_id:"error"}. Any other code gives a
     * list holding the whole reply object, so the list holds exactly one element whenever the
     * method returns.
     */
    public static ArrayList<JSONObject> getBiz(String bizId,
                                               Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.format("%s/api/user_api.php?action=getBiz&bizid=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        ArrayList<JSONObject> BizList = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getInt("code") == 0) {
            jsonObject = new JSONObject();
            jsonObject.put("biz_id", "error");
            BizList.add(jsonObject);
            return BizList;
        } else {
            BizList.add(jsonObject);
        }

        return BizList;
    }

    /**
     * Claims a coupon for a business and returns the server's reply. Before posting, it looks up
     * the local ObjectBox store for PTLoyaltyObject entries whose key equals loyaltyKey, and the
     * match count sets the action flag. All failures, from the query, JSON building or postForm,
     * surface as IOException wrapping the cause. saveCustomer, by contrast, returns error text.
     */
    public static String claimCoupon(String bizId, String couponId,
                                     HashMap<String, String> cdFieldsHashMap, String amount,
                                     String currencyIso, String loyaltyKey,
                                     Context ctx) throws IOException {
        try {

            QueryBuilder<PTLoyaltyObject> loyaltyQuery = PaptapApplication.getBoxStore()
                    .boxFor(PTLoyaltyObject.class).query();
            loyaltyQuery.equal(LoyaltyFields.keyColumn, loyaltyKey);

            // count() counts the matching rows without loading the objects.
            long items = loyaltyQuery.build().count();

            // "1" when no stored loyalty entry matches the key, "0" otherwise
            String setType = "1";
            if (items != 0) {
                setType = "0";
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("couponID", couponId);
            jsonObject.put("bizid", bizId);
            jsonObject.put("amount", amount);
            jsonObject.put("currency", currencyIso);
            jsonObject.put("action", setType);

            // As in saveCustomer, each custom field value is URL-encoded, with null turned into
            // "". A custom field with the same name as a fixed key replaces that key's value.
            Set<String> cdFieldsHashMapKeySet = cdFieldsHashMap.keySet();
            for (String key : cdFieldsHashMapKeySet) {
                String encodedValue = cdFieldsHashMap.get(key);
                if (encodedValue == null) {
                    encodedValue = "";
                }
                encodedValue = URLEncoder.encode(encodedValue, "utf-8");
                jsonObject.put(key, encodedValue);
            }
            try {
                String u = String.format("%s/api/claim_coupon.php",
                        AppUtils.getStringPreference("paptapUrl", ctx));

                // This call uses a different toQueryString overload from saveCustomer, with three
                // extra empty arguments.
                return postForm(u, DeviceInfo.toQueryString(jsonObject, "", "", ""));
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Sends the user's rating for a business and returns the raw reply. The float is formatted
     * through %s with Float.toString, so 4.5f is sent as "4.5" and 4f as "4.0".
     */
    public static String setRate(String bizId,
                                 float rating, Context ctx) throws IOException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.format("%s/api/set_rate.php?bizid=%s&rating=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, rating, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return AppUtils.readStreamToString(inputStream);
    }

    /**
     * Reads one page of a Facebook Graph feed from a ready-made URL. It keeps only posts whose
     * author is the page that owns the post. userId is compared against the likes to set selfLike.
     * The paging.next URL, or "" when there is none, is copied into each map as NextPageUrl so the
     * caller can request the next page.
     */
    public static LinkedList<HashMap<String, String>> getFacebookFeed(
            String url,
            String userId, String plusId) throws IOException, JSONException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        LinkedList<HashMap<String, String>> BizDataModelList = new LinkedList<HashMap<String, String>>();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        String nextUrl = "";
        try {
            nextUrl = jsonObject.getJSONObject("paging").getString("next");
        } catch (Exception e) {
            nextUrl = "";
        }

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject postObject = jsonArray.getJSONObject(i);
            String id = postObject.getString("id");
            // Post ids take the form "<pageId>_<postId>", and the part before the first underscore
            // names the owning page. For example, id "123_456" is kept when from.id is "123" and
            // skipped when it is "789". An id without an underscore is compared whole.
            String[] separatedId = id.split("_");
            if (!postObject.has("from")) {
                continue;

            }
            JSONObject fromJSONObject = postObject.getJSONObject("from");
            String pageId = fromJSONObject.getString("id");
            // only posts made by the page itself
            if (!pageId.equals(separatedId[0])) {
                continue;

            }
            HashMap<String, String> timelineMap = new HashMap<String, String>();

            timelineMap.put("network", "facebook");

            try {
                timelineMap.put("status_type",
                        postObject.getString("status_type"));
            } catch (Exception e) {
                timelineMap.put("status_type",
                        "");
            }
            try {
                timelineMap.put("type", postObject.getString("type"));
            } catch (Exception e) {
                timelineMap.put("type", "");
            }
            try {
                timelineMap.put("updated_time", postObject.getString("updated_time"));
            } catch (Exception e) {
                timelineMap.put("updated_time", "");
            }
            try {
                timelineMap.put("created_time", postObject.getString("created_time"));
            } catch (Exception e) {
                timelineMap.put("created_time", "");
            }
            try {
                timelineMap.put("NextPageUrl", nextUrl);
            } catch (Exception e) {
                timelineMap.put("NextPageUrl", "");
            }

            try {
                timelineMap.put("link", postObject.getString("link"));
            } catch (Exception e) {
                timelineMap.put("link", "");
            }
            try {
                timelineMap.put("name",
                        postObject.getJSONObject("from").getString("name"));
            } catch (Exception e) {
                timelineMap.put("name", "");
            }
            try {
                timelineMap.put("from",
                        postObject.getJSONObject("from").getString("name"));
            } catch (Exception e) {
                timelineMap.put("from", "");
            }
            try {
                timelineMap.put("fromid",
                        postObject.getJSONObject("from").getString("id"));
            } catch (Exception e) {
                timelineMap.put("fromid", "");
            }
            // The like count comes from likes.summary.total_count. When the summary was not
            // requested, or is absent, the value is "0".
            try {
                timelineMap.put(
                        "likesCount",
                        postObject.getJSONObject("likes")
                                .getJSONObject("summary")
                                .getString("total_count"));
            } catch (Exception e) {
                timelineMap.put("likesCount", "0");
            }
            try {
                timelineMap.put("object_id",
                        postObject.getString("object_id"));
            } catch (Exception e) {
                timelineMap.put("object_id", "");
            }
            try {
                timelineMap.put("caption", postObject.getString("caption"));
            } catch (Exception e) {
                timelineMap.put("caption", "");
            }
            try {
                timelineMap.put("description",
                        postObject.getString("description"));
            } catch (Exception e) {
                timelineMap.put("description", "");
            }
            try {
                timelineMap.put("story", postObject.getString("story"));
            } catch (Exception e) {
                timelineMap.put("story", "");
            }
            try {
                timelineMap.put("message", postObject.getString("message"));
            } catch (Exception e) {
                timelineMap.put("message", "");
            }
            // Here type is read with getString outside a try, so a post without type throws
            // JSONException out of the method even though type was defaulted above. For photos,
            // mediaUrlString is built from object_id as a Graph picture URL; other post types get
            // no mediaUrlString key.
            if (postObject.getString("type").equals("photo")) {
                try {
                    timelineMap.put("mediaUrlString", String.format(
                            "https://graph.facebook.com/%s/picture",
                            postObject.getString("object_id")));
                } catch (Exception e) {
                    timelineMap.put("mediaUrlString", "");
                }
            }

            if (postObject.getString("type").equals("video")) {
                // Only uploaded videos, with status_type "added_video", get a preview picture and
                // a source URL. Shared or linked videos get neither key. optString returns "" when
                // status_type is missing, so that case falls through.
                if (postObject.optString("status_type").equals("added_video")) {
                    try {
                        timelineMap.put("mediaUrlString",
                                postObject.getString("picture"));
                    } catch (Exception e) {
                        timelineMap.put("mediaUrlString",
                                "");
                    }
                    try {
                        timelineMap.put("videoSource",
                                postObject.getString("source"));
                    } catch (Exception e) {
                        timelineMap.put("videoSource", "");
                    }
                }

            }
            String selfLike = "no";
            // selfLike is "yes" when any like in the embedded likes data has the given userId.
            // Only the likes included in this reply are checked.
            if (postObject.has("likes")) {

                JSONObject likesObject = postObject.getJSONObject("likes");
                JSONArray likesArray = likesObject.getJSONArray("data");
                for (int j = 0; j < likesObject.getJSONArray("data").length(); j++) {

                    JSONObject likeObject = likesArray.getJSONObject(j);
                    if (likeObject.getString("id").equals(userId)) {

                        selfLike = "yes";

                    }

                }
            }
            timelineMap.put("selfLike", selfLike);
            BizDataModelList.add(timelineMap);
        }

        return BizDataModelList;
    }

    /**
     * Fetches one page of a user's tweets through twitter4j. It uses the stored user tokens when
     * an oauth_token exists in the "twitter_oauth" preferences, and the app's token pair
     * otherwise. Credentials are checked with verifyCredentials. On rejection the stored login is
     * cleared and a fallback access token pair is used, so the timeline can still load without a
     * signed-in user. Any failure of the timeline call is rethrown as IOException.
     */
    public static LinkedList<HashMap<String, String>> getTwitterTimeline(String screenName,
            int page, Context context) throws IOException, JSONException {
        boolean isLoggedIn = false;
        String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
        String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
        String accessToken = "YOUR_TWITTER_ACCESS_TOKEN";
        String accessTokenSecret = "YOUR_TWITTER_ACCESS_TOKEN_SECRET";
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
        String storedToken = sharedPreferences.getString("oauth_token", null);
        // Only the presence of oauth_token is checked here. The token and secret themselves are
        // then read through T4JTwitterLoginActivity.
        if (storedToken != null) {
            isLoggedIn = true;
            accessToken = T4JTwitterLoginActivity.getAccessToken(context);
            accessTokenSecret = T4JTwitterLoginActivity.getAccessTokenSecret(context);
        }

        // twitter4j Paging takes a 1-based page number and a page size, so page 2 asks for tweets
        // 21 to 40.
        Paging paging = new Paging(page, 20);
        LinkedList<HashMap<String, String>> BizDataModelList = new LinkedList<HashMap<String, String>>();
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setDebugEnabled(true)
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthAccessToken(accessToken)
                .setOAuthAccessTokenSecret(accessTokenSecret);
        TwitterFactory tf = new TwitterFactory(configurationBuilder.build());
        Twitter twitter = tf.getInstance();

        try {
            // This is a network round trip of its own. Any failure here, including a network error
            // with good tokens, clears the stored login.
            twitter.verifyCredentials();

        } catch (Exception e) {
            // stored credentials were rejected: drop them and use the app's fallback token
            isLoggedIn = false;
            T4JTwitterLoginActivity.clearCredentials(context);
            consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
            consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
            accessToken = "YOUR_TWITTER_FALLBACK_ACCESS_TOKEN";
            accessTokenSecret = "YOUR_TWITTER_FALLBACK_ACCESS_TOKEN_SECRET";
            configurationBuilder = new ConfigurationBuilder();
            configurationBuilder.setDebugEnabled(true)
                    .setOAuthConsumerKey(consumerKey)
                    .setOAuthConsumerSecret(consumerSecret)
                    .setOAuthAccessToken(accessToken)
                    .setOAuthAccessTokenSecret(accessTokenSecret);
            tf = new TwitterFactory(configurationBuilder.build());
            twitter = tf.getInstance();
        }
        try {
            List<twitter4j.Status> statuses = twitter.getUserTimeline(
                    screenName, paging);
            for (twitter4j.Status status : statuses) {

                String statusText = status.getText();
                HashMap<String, String> timelineMap = new HashMap<String, String>();
                String mediaType = "";
                String type = "post";
                String mediaUrlString = "";
                // When a tweet has several media entities, the last one decides type and
                // mediaUrlString. Any video marks the status as added_video. Without media, type
                // stays "post".
                for (MediaEntity me : status.getMediaEntities()) {
                    type = me.getType();
                    mediaUrlString = me.getMediaURL();
                    if (type.equals("video")) {
                        mediaType = "added_video";
                    }

                }

                timelineMap.put("status_type", mediaType);
                timelineMap.put("type", type);
                timelineMap.put("updated_time",
                        "");
                timelineMap.put("created_time",
                        String.valueOf(status.getCreatedAt().getTime() / 1000));
                // For Twitter, NextPageUrl holds the next page number as text: page 3 gives "4".
                // It is not a URL as in the other feeds.
                timelineMap.put("NextPageUrl", String.valueOf(page + 1));
                timelineMap.put("network", "twitter");
                String statusUrl = "";
                // The last URL entity's expanded URL becomes the link. A tweet without links gets
                // "".
                for (URLEntity urlEntity : status.getURLEntities()) {

                    statusUrl = urlEntity.getExpandedURL();
                }
                try {
                    timelineMap.put("link", statusUrl);
                } catch (Exception e) {
                    timelineMap.put("link", "");
                }

                try {
                    timelineMap.put("name", status.getUser().getName());
                } catch (Exception e) {
                    timelineMap.put("name", "");
                }

                try {
                    timelineMap.put("from", status.getUser().getName());
                } catch (Exception e) {
                    timelineMap.put("from", "");
                }

                try {
                    timelineMap.put("fromid",
                            String.valueOf(status.getUser()
                                    .getMiniProfileImageURL()));
                } catch (Exception e) {
                    timelineMap.put("fromid", "");
                }

                try {
                    timelineMap.put("likesCount",
                            String.valueOf(status.getFavoriteCount()));
                } catch (Exception e) {
                    timelineMap.put("likesCount", "0");
                }

                try {
                    // tweetCount, and selfTweet below, appear only in Twitter maps.
                    timelineMap.put("tweetCount",
                            String.valueOf(status.getRetweetCount()));
                } catch (Exception e) {
                    timelineMap.put("tweetCount",
                            "0");
                }

                try {
                    timelineMap.put("object_id",
                            String.valueOf(status.getId()));
                } catch (Exception e) {
                    timelineMap.put("object_id",
                            "");
                }

                try {
                    timelineMap.put("caption", "");
                } catch (Exception e) {
                    timelineMap.put("caption", "");
                }

                try {
                    timelineMap.put("description", statusText);
                } catch (Exception e) {
                    timelineMap.put("description", "");
                }
                try {
                    timelineMap.put("story", "");
                } catch (Exception e) {
                    timelineMap.put("story", "");
                }
                try {
                    timelineMap.put("message", "");
                } catch (Exception e) {
                    timelineMap.put("message", "");
                }

                if (type.equals("photo")) {

                    timelineMap.put("mediaUrlString", mediaUrlString);

                }

                // A video's media URL goes into videoSource, with an empty mediaUrlString. Other
                // media types, such as animated_gif, get neither key.
                if (type.equals("video")) {
                    if (mediaType.equals("added_video")) {
                        timelineMap.put("mediaUrlString", "");
                        timelineMap.put("videoSource", mediaUrlString);

                    }
                }

                // Favorite and retweet flags reflect the signed-in user only. With the fallback
                // token they are forced to "no".
                if (isLoggedIn) {
                    timelineMap.put("selfLike",
                            status.isFavorited() ? "yes" : "no");
                    timelineMap.put("selfTweet",
                            status.isRetweeted() ? "yes" : "no");
                } else {
                    timelineMap.put("selfLike", "no");
                    timelineMap.put("selfTweet", "no");
                }

                BizDataModelList.add(timelineMap);

            }
        } catch (Exception e) {
            throw new IOException(e);
        }

        return BizDataModelList;
    }

    /**
     * Reads an Instagram feed reply whose posts sit in responseData.data. Each post must carry
     * is_video, date and thumbnail_src, and videos must also carry videoSource, because these are
     * read outside any try. Posts are typed "photo" or "video" only. These maps get no selfLike
     * key, unlike the other networks.
     */
    public static LinkedList<HashMap<String, String>> getInstagramFeed(
            String url) throws IOException, JSONException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        LinkedList<HashMap<String, String>> BizDataModelList = new LinkedList<HashMap<String, String>>();
        JSONObject jsonObject = new JSONObject(result);
        JSONObject responseDataObject = jsonObject
                .getJSONObject("responseData");

        JSONArray jsonArray = responseDataObject.getJSONArray("data");

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject postObject = jsonArray.getJSONObject(i);
            boolean isVideo = postObject.getBoolean("is_video");
            String statusType = "";
            String type = "photo";
            if (isVideo) {
                statusType = "added_video";
                type = "video";
            }
            HashMap<String, String> timelineMap = new HashMap<String, String>();
            timelineMap.put("status_type", statusType);
            timelineMap.put("type", type);
            timelineMap.put("updated_time", postObject.getString("date"));
            timelineMap.put("created_time", postObject.getString("date"));
            // The paging cursor comes from the envelope. When has_next_page is true, end_cursor is
            // repeated in each map as NextPageUrl; otherwise NextPageUrl is "".
            if (responseDataObject.getBoolean("has_next_page")) {
                timelineMap.put("NextPageUrl",
                        responseDataObject.getString("end_cursor"));
            } else {
                timelineMap.put("NextPageUrl", "");
            }
            timelineMap.put("network", "instagram");
            try {
                timelineMap.put("link", postObject.getString("link"));
            } catch (Exception e) {
                timelineMap.put("link", "");
            }
            try {
                timelineMap.put("name",
                        postObject.getString("full_name"));
            } catch (Exception e) {
                timelineMap.put("name", "");
            }
            try {
                // For Instagram, from holds the post id, and the like count is read from the field
                // named "count".
                timelineMap.put("from", postObject.getString("id"));
            } catch (Exception e) {
                timelineMap.put("from", "");
            }
            try {
                timelineMap.put("fromid",
                        postObject.getString("profile_pic_url"));
            } catch (Exception e) {
                timelineMap.put("fromid", "");
            }
            try {
                timelineMap.put(
                        "likesCount",
                        postObject.getString("count"));
            } catch (Exception e) {
                timelineMap.put("likesCount", "0");
            }
            try {
                timelineMap.put("object_id",
                        postObject.getString("object_id"));
            } catch (Exception e) {
                timelineMap.put("object_id", "");
            }
            try {
                timelineMap.put("caption", "");
            } catch (Exception e) {
                timelineMap.put("caption", "");
            }
            try {
                timelineMap.put("description",
                        postObject.getString("caption"));
            } catch (Exception e) {
                timelineMap.put("description", "");
            }
            try {
                timelineMap.put("story", "");
            } catch (Exception e) {
                timelineMap.put("story", "");
            }
            try {
                timelineMap.put("message", "");
            } catch (Exception e) {
                timelineMap.put("message", "");
            }
            if (type.equals("photo")) {

                timelineMap.put("mediaUrlString", postObject.getString("thumbnail_src"));

            }

            if (type.equals("video")) {
                if (statusType.equals("added_video")) {
                    timelineMap.put("mediaUrlString", postObject.getString("thumbnail_src"));

                    timelineMap.put("videoSource", postObject.getString("videoSource"));

                }
            }

            BizDataModelList.add(timelineMap);
        }

        return BizDataModelList;
    }

    /**
     * Reads a Google+ activity list. The request URL is the base url followed by
     * nextDataUrlString. nextUrl is built as "&pageToken=<token>" so the caller can pass it back
     * unchanged for the next page. For example, base "…activities?key=k" plus "&pageToken=abc"
     * requests page abc. Without a nextPageToken, nextUrl is "" and the first page is requested.
     */
    public static LinkedList<HashMap<String, String>> getGooglePlusFeed(
            String nextDataUrlString, String url) throws IOException, JSONException {
        url = String.format("%s%s", url, nextDataUrlString);
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        LinkedList<HashMap<String, String>> BizDataModelList = new LinkedList<HashMap<String, String>>();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("items");
        String nextUrl = jsonObject.has("nextPageToken")
                ? String.format("&pageToken=%s", jsonObject.getString("nextPageToken")) : "";

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject itemObject = jsonArray.getJSONObject(i);

            JSONObject objectObject = itemObject.getJSONObject("object");
            JSONObject actorObject = itemObject.getJSONObject("actor");
            JSONArray attachmentsJsonArray;
            String type = "post";
            String statusType = "";
            String attachmentImageUrl= "";
            String attachmentVideoUrl= "";
            // Only the first attachment is used. Its objectType becomes the post type, for example
            // "article". Photos take fullImage.url, and videos take the preview image and the
            // video url and are marked added_video.
            if (objectObject.has("attachments")) {
                attachmentsJsonArray = objectObject.getJSONArray("attachments");
                if(attachmentsJsonArray.length()>0) {
                    JSONObject attachmentJsonObject = attachmentsJsonArray.getJSONObject(0);
                    if (attachmentJsonObject.getString("objectType").equals("video")) {
                        attachmentImageUrl = attachmentJsonObject.getJSONObject("image").getString("url");
                        attachmentVideoUrl = attachmentJsonObject.getString("url");
                        statusType = "added_video";
                    }

                    if (attachmentJsonObject.getString("objectType").equals("photo")) {
                        attachmentImageUrl = attachmentJsonObject.getJSONObject("fullImage").getString("url");
                    }
                    type = attachmentJsonObject.getString("objectType");
                }

            }

            // The timestamps must match the millisecond pattern with a literal trailing Z, read as
            // UTC. They are reduced to epoch seconds. If updated parses but published does not,
            // updated_time is kept and created_time stays "". Text that does not match leaves both
            // empty.
            SimpleDateFormat postedDateWithMilliSeconds = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            postedDateWithMilliSeconds.setTimeZone(TimeZone.getTimeZone("UTC"));
            String updatedTimeObjectLong = "";
            String createdTimeObjectLong = "";
            try {

                updatedTimeObjectLong = String.valueOf(postedDateWithMilliSeconds.parse(itemObject.getString("updated")).getTime() / 1000);
                createdTimeObjectLong = String.valueOf(postedDateWithMilliSeconds.parse(itemObject.getString("published")).getTime() / 1000);

            } catch (Exception e) {

            }

            String name = actorObject.getString("displayName");
            // An annotation on the item replaces the actor's display name in the name field.
            if (itemObject.has("annotation")) {
                name = itemObject.getString("annotation");
            }

            HashMap<String, String> timelineMap = new HashMap<String, String>();
            timelineMap.put("status_type", statusType);
            timelineMap.put("type", type);
            timelineMap.put("updated_time",
                    updatedTimeObjectLong);
            timelineMap.put("created_time",
                    createdTimeObjectLong);
            timelineMap.put("NextPageUrl", nextUrl);
            timelineMap.put("network", "googleplus");
            try {
                timelineMap.put("link", itemObject.getString("url"));
            } catch (Exception e) {
                timelineMap.put("link", "");
            }
            try {
                timelineMap.put("name", name);
            } catch (Exception e) {
                timelineMap.put("name", "");
            }
            try {
                timelineMap.put("from", actorObject.getString("id"));
            } catch (Exception e) {
                timelineMap.put("from", "");
            }
            try {
                timelineMap.put("fromid",
                        actorObject.getJSONObject("image").getString("url"));
            } catch (Exception e) {
                timelineMap.put("fromid", "");
            }
            // The like count gets a "+" prefix: totalItems 7 gives "+7", and a missing count gives
            // "+0".
            try {
                timelineMap.put(
                        "likesCount",
                        String.format("+%s", objectObject
                                .getJSONObject("plusoners").getString(
                                        "totalItems")));
            } catch (Exception e) {
                timelineMap.put("likesCount",
                        "+0");
            }
            try {
                timelineMap.put("object_id",
                        itemObject.getString("id"));
            } catch (Exception e) {
                timelineMap.put("object_id", "");
            }
            try {
                timelineMap.put("caption", "");
            } catch (Exception e) {
                timelineMap.put("caption", "");
            }
            try {
                timelineMap.put("description",
                        objectObject.getString("content"));
            } catch (Exception e) {
                timelineMap.put("description", "");
            }
            try {
                timelineMap.put("story", "");
            } catch (Exception e) {
                timelineMap.put("story", "");
            }
            try {
                timelineMap.put("message", "");
            } catch (Exception e) {
                timelineMap.put("message", "");
            }
            if (type.equals("photo")) {

                timelineMap.put("mediaUrlString", attachmentImageUrl);

            }

            if (type.equals("video")) {
                if (statusType.equals("added_video")) {
                    timelineMap.put("mediaUrlString", attachmentImageUrl);
                    timelineMap.put("videoSource", attachmentVideoUrl);

                }
            }
            timelineMap.put("selfLike", "no");
            BizDataModelList.add(timelineMap);
        }
        return BizDataModelList;
    }

    /**
     * Fetches the customer's personal-zone data for a business as a JSON object. The last-seen
     * message, push and reminder ids go into the query, so the server can send only newer entries.
     * simpleVersionStr is sent as type and cdFieldStr as valid_phone, both unencoded. A reply that
     * is not a JSON object throws JSONException.
     */
    public static JSONObject getPersonalZone(String bizId, String simpleVersionStr,
                                             String lastMessageId, String lastPushId,
                                             String lastReminderId, String cdFieldStr,
                                             Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.
                format("%s/api/get_personal_zone.php?bizid=%s&type=%s&lastmessageid=%s&lastpushid=%s&lastreminderid=%s&valid_phone=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId,
                simpleVersionStr, lastMessageId, lastPushId, lastReminderId, cdFieldStr, deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        String result = AppUtils.readStreamToString(inputStream);
        return new JSONObject(result);
    }

    /**
     * Asks the business for a module on behalf of a customer. The customer name is URL-encoded,
     * and the other ids go into the query as given. getInputStream sends the request. The reply
     * body is read in full and then dropped, so the caller learns of failure only through a thrown
     * exception.
     */
    public static void askForModule(String bizId, String modId,
                                    String customerTo, Context ctx) throws IOException, JSONException {
        String deviceInfo = DeviceInfo.buildParamsForBiz(bizId, ctx);
        String u = String.format("%s/api/ask_for_module.php?bizid=%s&modid=%s&custName=%s&%s",
                AppUtils.getStringPreference("paptapUrl", ctx), bizId, modId,
                URLEncoder.encode(customerTo, "utf-8"), deviceInfo);
        URL url = new URL(u);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        AppUtils.readStreamToString(inputStream);
    }

    /**
     * Reports the device location for this app's business. The method takes no context. It uses
     * the application context, reads the business id from the biz_id string resource, and reads
     * settings through AppUtils.getAppPreference. The temporary customer server id is used when it
     * is set, and the permanent one otherwise.
     */
    public static void setCustomerLocation(double latitude,
                                           double longitude) {

        Context context = PaptapApplication.getAppContext();
        String bizId = context.getString(R.string.biz_id);

        String tempCustomerServerId = AppUtils.getAppPreference("temp_customer_server_id");
        if (tempCustomerServerId.isEmpty()) {
            tempCustomerServerId = AppUtils.getAppPreference("customer_server_id");
        }
        String paptapUrl = AppUtils.getAppPreference("paptapUrl");
        String apiVersion = AppUtils.getAppPreference("apiVer");
        String logActionUrl = String.format(
                "%s/api%s/customer/setCustomerLocation?latiCust=%s&longtCust=%s&bizid=%s&geo_customer_id=%s",
                paptapUrl, apiVersion, latitude, longitude, bizId, tempCustomerServerId);

        // The request is handed to ApiRequestTask together with the business id. This method
        // returns nothing and reports no result to its caller.
        new ApiRequestTask(context).execute(logActionUrl, bizId);
    }

}
