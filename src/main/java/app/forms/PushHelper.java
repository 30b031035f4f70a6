/*
 * Handles incoming push notifications. It turns push and chat payloads into navigation Bundles,
 * reports delivery and opening back to the server, parses notification lists and stores them in
 * ObjectBox, and builds a business icon bitmap sized for the screen. The Bundle builders send the
 * "opened" report before they read any other payload field, so the report goes out even when
 * building the Bundle fails later. The latest-id lookups read back the same PTNotificationObject
 * box that savePushNotifications writes. Several methods rely on the global BizDataUtils.bizObject
 * already being set.
 */
package app.forms;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.NotificationFields;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTNotificationObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Builds the setPushDelivered URL from the paptapUrl and apiVer preferences and passes bizId
     * as the second argument. No request code or listener is given here.
     */
    private static void sendDeliveryReceipt(String bizId, String pushId) {
        String url = String.format("%s/api%s/biz/setPushDelivered?bizid=%s&push_id=%s&",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                bizId, pushId);
        new ApiRequestTask(PaptapApplication.getAppContext()).execute(new String[] { url, bizId });
    }

    /**
     * Returns true only when a chat_cust_id preference is stored and equals the bundle's
     * CustDeviceId. A missing CustDeviceId compares as unequal and gives false.
     */
    public static boolean isChatCustomer(Bundle bundle) {
        if (AppUtils.getStringPreference("chat_cust_id", PaptapApplication.getAppContext()) != null) {
            return AppUtils.getStringPreference("chat_cust_id", PaptapApplication.getAppContext()).equals(bundle.getString("CustDeviceId"));
        }
        return false;
    }

    /**
     * Does nothing when offline. Otherwise, extra_params must be a JSON string. A receipt is sent
     * only when it holds a non-empty push_id, and malformed JSON is caught and ignored.
     */
    public static void reportPushDelivered(Bundle bundle) {
        if (!AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) return;
        try {
            JSONObject obj = new JSONObject(bundle.getString("extra_params"));
            if (obj.has("push_id")) {
                String pushId = obj.getString("push_id");
                if ((pushId != null) && (!pushId.equals(""))) {
                    String bizId = bundle.getString("biz_id");
                    sendDeliveryReceipt(bizId, pushId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key throws JSONException, which is caught, so the caller gets back a Bundle filled
     * only up to that key. If push_id itself is missing, nothing is sent and the Bundle is empty.
     */
    public static Bundle pushToBundle(JSONObject obj) {
        Bundle bd = new Bundle();
        try {
            // The open is reported first, so the server records it even if a later field is
            // missing.
            sendPushOpen(obj.getString("push_id"));

            bd.putString("Layout", "push");
            bd.putString("ms_view_type", obj.getString("fragment_to_open"));
            bd.putString("modID", obj.getString("mod_id"));
            bd.putString("ms_level_no", obj.getString("level"));
            bd.putString("biz_id", obj.getString("biz_id"));
            bd.putString("md_parent", obj.getString("external_id"));
            bd.putString("biz_mod_mod_name", "");
            bd.putString("fromMenu", "1");
            bd.putString("frompush", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bd;
    }

    /**
     * Unlike pushToBundle, this also stores the push type. For example, pushType 3 takes level and
     * fragment_to_open from the payload, and "3" is stored under push_type.
     */
    public static Bundle pushToBundleForType(JSONObject obj, int pushType) {
        Bundle bd = new Bundle();
        try {
            sendPushOpen(obj.getString("push_id"));

            bd.putString("Layout", "push");
            bd.putString("modID", obj.getString("mod_id"));
            // push types 2 and 4 always open the Info view at level 2
            if (pushType == 2 || pushType == 4) {
                bd.putString("ms_level_no", "2");
                bd.putString("ms_view_type", "Info");
            } else {
                bd.putString("ms_level_no", obj.getString("level"));
                bd.putString("ms_view_type", obj.getString("fragment_to_open"));
            }
            bd.putString("biz_id", obj.getString("biz_id"));
            bd.putString("md_parent", obj.getString("external_id"));
            bd.putString("biz_mod_mod_name", "");
            bd.putString("push_type", String.valueOf(pushType));
            bd.putString("fromMenu", "1");
            bd.putString("frompush", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bd;
    }

    /**
     * Only biz_id is read from the payload; every other value is fixed for the chat view. Unlike
     * the push builders, this one sets no frompush key and sends no open report.
     */
    public static Bundle chatToBundle(JSONObject obj) {
        Bundle bd = new Bundle();
        try {
            String bizId = obj.getString("biz_id");
            // Looks up module "7" in the global business object, and its name fills
            // biz_mod_mod_name.
            PTBizModData mdModData = BizLoader.findModData(BizDataUtils.bizObject, "7");

            bd.putString("biz_id", bizId);
            bd.putString("biz_num_mod", "2");
            bd.putString("modID", "7");
            bd.putString("biz_mod_mod_name", mdModData.getModName());
            bd.putString("ms_level_no", "1");
            bd.putString("md_parent", "0");
            bd.putString("ms_view_type", "Chat");
            bd.putString("fromMenu", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bd;
    }

    /**
     * The biz id comes from the global BizDataUtils.bizObject, not from the payload, so that
     * object must be set before any push is opened. Code 645 is used with no listener.
     */
    public static void sendPushOpen(String pushId) {
        String url = String.format(
                "%s/api%s/biz/setPushOpen?push_id=%s&bizid=%s",
                AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getStringPreference("apiVer", PaptapApplication.getAppContext()),
                pushId, BizDataUtils.bizObject.getBizId());
        ApiRequestTask ai = new ApiRequestTask(645, null, PaptapApplication.getAppContext());
        ai.execute(new String[] { url, BizDataUtils.bizObject.getBizId() });
    }

    /**
     * Keeps the rows whose bizId and category "push" match, sorted ascending by pushId, and
     * returns the last one as a string, which is the highest id. Stored ids 3, 7 and 12 give "12",
     * and no matching rows gives "0".
     */
    public static String latestPushId(String bizId) {
        String latestId = "0";
        QueryBuilder<PTNotificationObject> query =
                PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query();

        // bizId must be a decimal int. Anything else throws NumberFormatException to the caller.
        query.equal(NotificationFields.bizId, (long) Integer.valueOf(bizId).intValue());
        query.and();
        query.equal(NotificationFields.category, "push");
        query.order(NotificationFields.pushId);

        long[] ids = query.build().property(NotificationFields.pushId).findLongs();

        if ((ids != null) && (ids.length > 0)) {
            latestId = "" + ids[(ids.length - 1)];
        }
        return latestId;
    }

    /**
     * Same lookup as latestPushId, but for rows in the "reminder" category.
     */
    public static String latestReminderId(String bizId) {
        String latestId = "0";
        QueryBuilder<PTNotificationObject> query =
                PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query();

        query.equal(NotificationFields.bizId, (long) Integer.valueOf(bizId).intValue());
        query.and();
        query.equal(NotificationFields.category, "reminder");
        query.order(NotificationFields.pushId);

        long[] ids = query.build().property(NotificationFields.pushId).findLongs();

        if ((ids != null) && (ids.length > 0)) {
            latestId = "" + ids[(ids.length - 1)];
        }
        return latestId;
    }

    /**
     * Passes no executor, so the parsed objects are saved before this call returns.
     */
    public static ArrayList<PTNotificationObject> parsePushNotifications(String bizId, JSONArray jArray) {
        return parsePushNotifications(bizId, jArray, null);
    }

    /**
     * A JSONException skips only that element and the loop goes on. A non-numeric push_id or
     * bizId, however, throws NumberFormatException, which is not caught and aborts the whole call.
     */
    public static ArrayList<PTNotificationObject> parsePushNotifications(final String bizId, JSONArray jArray,
            ExecutorService saveService) {
        ArrayList<PTNotificationObject> objects = new ArrayList();
        int len = jArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject p = jArray.getJSONObject(i);
                String pushModId = p.getString("push_mod_id");
                // A push_mod_id of "1" is stored as "29"; all other values are kept as they are.
                if (pushModId.equals("1")) {
                    pushModId = "29";
                }
                PTNotificationObject pt = new PTNotificationObject();
                pt.setPushId((long) Integer.valueOf(p.getString("push_id")).intValue());
                pt.setBizId(Integer.valueOf(bizId).intValue());
                // Each single quote is doubled, so it's becomes it''s. Header and message get the
                // same treatment.
                pt.setHtml(p.getString("push_html").replace("'", "''"));
                pt.setMessage(p.getString("push_message").replace("'", "''"));
                pt.setOpenTime(p.getString("push_open_time"));
                pt.setSentTime(p.getString("push_sent_time"));
                // Boolean.valueOf gives true only for "true" in any case, so "1" is stored as
                // false.
                pt.setInServer(Boolean.valueOf(p.getString("push_in_server")));
                pt.setHeader(p.getString("push_header").replace("'", "''"));
                pt.setType(p.getString("push_type"));
                pt.setExternalId(p.getString("push_external_id"));
                pt.setLevel(p.getString("push_level"));
                pt.setModId(pushModId);

                pt.setViewAndroid(p.getString("push_view_android"));
                pt.setSource(p.getString("push_source"));

                objects.add(pt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With an executor, the save runs later on it and this method returns right away. The
        // returned list is the same object the save task reads.
        if (saveService != null) {
            saveService.submit(() -> savePushNotifications(objects));
        } else {
            savePushNotifications(objects);
        }

        return objects;
    }

    /**
     * Writes all objects to the PTNotificationObject box in one put call.
     */
    public static void savePushNotifications(final ArrayList<PTNotificationObject> objects) {
        Box<PTNotificationObject> box = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class);
        box.put(objects);
    }

    /**
     * Picks an icon path, loads it at 50x50, then rescales it to a density-based size. It falls
     * back to the app's own icon when loading throws or gives null.
     */
    public static Bitmap loadBizIcon(Bundle bundle) {
        Bitmap bitmap;
        Resources rs = PaptapApplication.getAppContext().getResources();

        ActivityHelper ah = new ActivityHelper(PaptapApplication.getAppContext());
        String bizIconUrl = "";
        try {
            // A missing or non-numeric biz_id makes parseLong throw, and bizIconUrl stays empty.
            // Because the id is parsed as a long, only a number reaches the query.
            long favoriteBizId = Long.parseLong(bundle.getString("biz_id"));
            String selectQry = String.format("SELECT biz_icon FROM tbl_favorites WHERE biz_id = %d", favoriteBizId);
            bizIconUrl = ah.querySingleValue(selectQry);
        } catch (NumberFormatException e) {
            bizIconUrl = "";
        }
        // An empty result, or a result that holds the "Index 0 requested" text, falls back to the
        // biz_icon sent in the bundle.
        if ((bizIconUrl.contains("Index 0 requested")) || (bizIconUrl.equals(""))) {
            bizIconUrl = bundle.getString("biz_icon");
        }
        ImageManager im = new ImageManager(PaptapApplication.getAppContext());
        try {
            // An icon name that contains user_ is loaded from the customer picture folder and
            // cached under customers/<biz_id>. Any other name is loaded relative to paptapUrl and
            // cached under icon/<biz_id>.
            if ((bundle.getString("biz_icon") != null) && (bundle.getString("biz_icon").contains("user_"))) {
                String url = String.format("%s/cust_pic/%s/%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                        bundle.getString("biz_id"),
                        bundle.getString("biz_icon"));
                String imgurl = AppUtils.resolveUrl(url, bundle.getString("biz_icon"));
                bitmap = im.loadBitmap(imgurl, String.format("customers/%s", bundle.getString("biz_id")), 50, 50);
            } else {
                String url = String.format("%s/%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()), bizIconUrl);
                String imgurl = AppUtils.resolveUrl(url, bizIconUrl);
                bitmap = im.loadBitmap(imgurl, String.format("icon/%s", bundle.getString("biz_id")), 50, 50);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(rs, R.drawable.icon);
        }
        Bitmap resizedBitmap;
        if (bitmap != null) {
            DisplayMetrics metrics = PaptapApplication.getAppContext().getResources().getDisplayMetrics();
            int iconSize;
            // Medium density gives 48, or 72 when the screen is at least 800 pixels wide. TV and
            // high give 72, xhigh gives 96, and xxhigh or any other density gives 144. An xhdpi
            // device therefore gets a 96x96 icon.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    if (metrics.widthPixels < 800) {
                        iconSize = 48;
                    } else {
                        iconSize = 72;
                    }
                    break;
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_HIGH:
                    iconSize = 72;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    iconSize = 96;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    iconSize = 144;
                    break;
                default:
                    iconSize = 144;
            }
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        } else {
            // The fallback icon is returned at its resource size, without scaling.
            resizedBitmap = BitmapFactory.decodeResource(rs, R.drawable.icon);
        }
        return resizedBitmap;
    }

    /**
     * Reads the user_id meta-data with 0 as the default and is true only when its string form is
     * "2".
     */
    public static boolean isUserTypeTwo() {
        return AppUtils.getMetaData("user_id", 0, PaptapApplication.getAppContext()).toString().equals("2");
    }
}
