/*
 * Builds the server requests for subscriptions and punch passes, and turns their JSON replies into
 * model objects. Each fetch or update method forms a URL from the stored server address and API
 * version preferences. It then sends the URL either through SocketManager, when the caller's flag
 * is set, or as a new ApiRequestTask, and any listener it was given receives the reply. The parse
 * methods take the returned arrays and build BBSubscriptionObject or BBPunchPassObject values
 * field by field, dropping any entry that fails. The business id comes either from the static
 * BizDataUtils.bizObject or from an argument; the methods that read the static one need it set
 * before they run.
 */
package app.forms;

import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionApi {

    /**
     * Parses each entry through parseSubscription and keeps only non-null results, so an entry
     * with a missing field is dropped and the rest still load. With header false and an array of
     * three objects, indexes 1 and 2 are parsed; an array of zero or one entry then gives an empty
     * list. An entry that is not an object makes getJSONObject throw JSONException, which is
     * caught and skips just that index.
     */
    public static ArrayList<BBSubscriptionObject> parseSubscriptions(JSONArray jsonArray, boolean header) {
        ArrayList<BBSubscriptionObject> s = new ArrayList<>();
        // The first entry is skipped unless header is set
        int i = 1;
        int count = jsonArray.length();
        if (header) {
            i = 0;
        }
        for (; i < count; i++) {
            try {
                BBSubscriptionObject sub = parseSubscription(jsonArray.getJSONObject(i));
                if (sub != null) {
                    s.add(sub);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Copies the top-level md_ fields and the nested extra_data fields into a new subscription. A
     * missing key or wrong-typed value makes getString or getJSONObject throw JSONException, and
     * the method then returns null rather than a half-filled object. A price that is not a number
     * makes Float.valueOf throw NumberFormatException, which this catch does not handle, so it
     * passes out of this method and out of the list parsers too.
     */
    public static BBSubscriptionObject parseSubscription(JSONObject jsonObject) {
        BBSubscriptionObject sub = new BBSubscriptionObject();
        try {
            sub.setHeader(jsonObject.getString("md_head"));
            sub.setRowId(jsonObject.getString("md_row_id"));
            sub.setDescription(jsonObject.getString("md_desc"));
            sub.setInfo(jsonObject.getString("md_info"));
            sub.setPrice(Float.valueOf(jsonObject.getString("md_price")).floatValue());
            JSONObject data2 = jsonObject.getJSONObject("extra_data");
            String usage_period_start = data2.getString("usage_period_start");
            // The literal text "null" in either period bound is stored as an empty string; any
            // other text is kept as given.
            sub.setUsagePeriodStart(usage_period_start.equals("null") ? (""):(usage_period_start));
            String usage_period_end = data2.getString("usage_period_end");
            sub.setUsagePeriodEnd(usage_period_end.equals("null") ? (""):(usage_period_end));
            sub.setUsagePeriodNumber(data2.getString("usage_period_number"));
            sub.setUsagePeriodUnit(data2.getString("usage_period_unit"));
            sub.setUsageRuleCapacity(data2.getString("usage_rule_capacity"));
            sub.setUsageRulePeriodUnit(data2.getString("usage_rule_period_unit"));
            sub.setUsageRuleType(data2.getString("usage_rule_type"));
            sub.setBillingType(data2.getString("billing_type"));
            sub.setBillingPeriodUnit(data2.getString("billing_period_unit"));
            try {
                // md_icon is read as an int first; org.json coerces numeric text, so 12 or "12"
                // sets icon id 12, while text such as "star" fails getInt and is stored as an icon
                // name instead.
                sub.setIconId(jsonObject.getInt("md_icon"));
            } catch (JSONException e) {
                sub.setIconName(jsonObject.getString("md_icon"));
            }
            sub.setDate(jsonObject.getString("md_date"));
            sub.setUsagePeriod(data2.getString("usage_period"));
            sub.setColor(data2.getString("color"));
            // Both flags are true only for the exact string "1"; "0", "true" or any other value
            // gives false.
            sub.setCanCancel(data2.getString("can_cancel").equals("1"));
            sub.setFeatured(data2.getString("is_featured").equals("1"));

            JSONArray items = data2.getJSONArray("connected_items");
            int itemCount = items.length();
            for (int c = 0; c < itemCount; c++) {
                JSONObject itemJson = items.getJSONObject(c);
                BBListItem item = new BBListItem();
                // Each connected item gets the current business id and status "10" whatever the
                // server sent; only ext_id, title and item_type come from the JSON. A bad entry
                // here throws and voids the whole subscription, not just that item.
                item.setBizId(BizDataUtils.bizObject.getBizId());
                item.setExtId(itemJson.getString("ext_id"));
                item.setTitle(itemJson.getString("title"));
                item.setItemType(itemJson.getString("item_type"));
                item.setStatus("10");
                sub.addConnectedItem(item);
            }

            // An empty connected_items list makes get(0) throw; the main item type then falls back
            // to "other" and parsing continues.
            try {
                // The main item id is whatever getType returns for the first connected item, so
                // the order of connected_items decides it.
                BBListItem mainItem = sub.getConnectedItems().get(0);
                sub.setMainItemId(mainItem.getType());
            } catch (Exception e) {
                sub.setMainItemId("other");
                e.printStackTrace();
            }
            // md_next_view is read last, so a subscription missing only this key still returns
            // null after every other field was set.
            sub.setNextView(jsonObject.getString("md_next_view"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return sub;
    }

    public static void fetchSubscriptionLevels(ApiRequestTask.ResponseListener listener, boolean listeningController, String controller) {
        // Requests the first level (level_no=1, parent=0) with mod_id=10;
        // fetchSubscriptionChildLevels asks for level 2 under a chosen parent with the same
        // mod_id. The value 629 goes with the request on either path and differs from the codes
        // the other request methods here use.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=10&level_no=1&parent=0",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId());
        // listeningController picks the transport: true hands the URL and controller name to
        // SocketManager, false starts a fresh ApiRequestTask bound to the application instance;
        // both receive the business id as an extra argument.
        if (listeningController) {
            SocketManager.requestData(url, controller, 629, listener, BizDataUtils.bizObject.getBizId());
        } else {
            new ApiRequestTask(629, listener, PaptapApplication.getInstance()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Reads the same fields as parseSubscription except billing_type, billing_period_unit and
     * can_cancel, and adds total_uses. IndexOutOfBoundsException is caught along with
     * JSONException, so both lead to null.
     */
    public static BBPunchPassObject parsePunchPass(JSONObject jsonObject) {
        BBPunchPassObject obj = new BBPunchPassObject();
        try {
            obj.setHeader(jsonObject.getString("md_head"));
            obj.setRowId(jsonObject.getString("md_row_id"));
            obj.setDescription(jsonObject.getString("md_desc"));
            obj.setInfo(jsonObject.getString("md_info"));
            obj.setPrice(Float.valueOf(jsonObject.getString("md_price")).floatValue());
            JSONObject data2 = jsonObject.getJSONObject("extra_data");
            String usage_period_start = data2.getString("usage_period_start");
            obj.setUsagePeriodStart(usage_period_start.equals("null") ? (""):(usage_period_start));
            String usage_period_end = data2.getString("usage_period_end");
            obj.setUsagePeriodEnd(usage_period_end.equals("null") ? (""):(usage_period_end));
            obj.setUsagePeriodNumber(data2.getString("usage_period_number"));
            obj.setUsagePeriodUnit(data2.getString("usage_period_unit"));
            obj.setUsageRuleCapacity(data2.getString("usage_rule_capacity"));
            obj.setUsageRulePeriodUnit(data2.getString("usage_rule_period_unit"));
            obj.setUsageRuleType(data2.getString("usage_rule_type"));
            try {
                obj.setIconId(jsonObject.getInt("md_icon"));
            } catch (JSONException e) {
                obj.setIconName(jsonObject.getString("md_icon"));
            }
            obj.setDate(jsonObject.getString("md_date"));
            obj.setUsagePeriod(data2.getString("usage_period"));
            obj.setColor(data2.getString("color"));
            obj.setTotalUses(data2.getString("total_uses"));
            obj.setFeatured(data2.getString("is_featured").equals("1"));

            JSONArray items = data2.getJSONArray("connected_items");
            int itemCount = items.length();
            for (int c = 0; c < itemCount; c++) {
                JSONObject itemJson = items.getJSONObject(c);
                BBListItem item = new BBListItem();
                item.setBizId(BizDataUtils.bizObject.getBizId());
                item.setExtId(itemJson.getString("ext_id"));
                item.setTitle(itemJson.getString("title"));
                item.setItemType(itemJson.getString("item_type"));
                item.setStatus("10");
                obj.addConnectedItem(item);
            }

            // Here connected_items must hold at least one entry; a pass without one gives null, as
            // a bad field does, so the list parsers skip it.
            BBListItem mainItem = obj.getConnectedItems().get(0);
            obj.setMainItemId(mainItem.getType());
            obj.setNextView(jsonObject.getString("md_next_view"));
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * Same as fetchSubscriptionLevels but with mod_id=11 and code 631.
     */
    public static void fetchPunchPassLevels(ApiRequestTask.ResponseListener listener, boolean listeningController, String controller) {
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=11&level_no=1&parent=0",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId());
        if (listeningController) {
            SocketManager.requestData(url, controller, 631, listener, BizDataUtils.bizObject.getBizId());
        } else {
            new ApiRequestTask(631, listener, PaptapApplication.getInstance()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    public static void fetchSubscriptionChildLevels(ApiRequestTask.ResponseListener listener, String sub_type, boolean listeningController, String controller) {
        // String.format inserts sub_type into the parent parameter as is, with no URL encoding;
        // code 630 tags this level-2 request.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=10&level_no=2&parent=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId(),
                sub_type);
        if (listeningController) {
            SocketManager.requestData(url, controller, 630, listener, BizDataUtils.bizObject.getBizId());
        } else {
            new ApiRequestTask(630, listener, PaptapApplication.getInstance()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    public static void fetchPunchPassChildLevels(ApiRequestTask.ResponseListener listener, String pp_type, boolean listeningController, String controller) {
        // Punch-pass counterpart of fetchSubscriptionChildLevels: mod_id=11, level 2 under
        // pp_type, code 632.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=11&level_no=2&parent=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId(),
                pp_type);
        if (listeningController) {
            SocketManager.requestData(url, controller, 632, listener, BizDataUtils.bizObject.getBizId());
        } else {
            new ApiRequestTask(632, listener, PaptapApplication.getInstance()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Sends a cancellation for one customer subscription; unlike the fetch methods, the values
     * travel in a body rather than in the URL.
     */
    public static void cancelSubscription(
            ApiRequestTask.ResponseListener listener,
            String cust_sub_id,
            String reason,
            boolean socketController,
            String controller
    ) {
        String url = String.format("%s/api%s/customer/cancelSubscription",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"));
        JSONObject postData = new JSONObject();
        // If a put throws, the keys after it are left out, but the request is still sent with
        // whatever was added.
        try {
            postData.put("bizid", BizDataUtils.bizObject.getBizId());
            postData.put("cust_sub_id", cust_sub_id);
            postData.put("cancellation_notes", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The socket path sends the JSONObject itself as the body, while ApiRequestTask gets it
        // flattened by DeviceInfo.toQueryString as a third execute argument.
        if (socketController) {
            SocketManager.requestDataWithBody(url, controller, 633, listener, BizDataUtils.bizObject.getBizId(), postData);
        } else {
            new ApiRequestTask(633, listener, PaptapApplication.getInstance()).execute(url, BizDataUtils.bizObject.getBizId(), DeviceInfo.toQueryString(postData));
        }
    }

    /**
     * Mirrors parseSubscriptions but uses parsePunchPass; passes without a connected item come
     * back null and are dropped as well.
     */
    public static ArrayList<BBPunchPassObject> parsePunchPasses(JSONArray jsonArray, boolean header) {
        ArrayList<BBPunchPassObject> s = new ArrayList<>();
        // The first entry is skipped unless header is set
        int i = 1;
        int count = jsonArray.length();
        if (header) {
            i = 0;
        }
        for (; i < count; i++) {
            try {
                BBPunchPassObject pass = parsePunchPass(jsonArray.getJSONObject(i));
                if (pass != null) {
                    s.add(pass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * With val false the id sent is 0 instead of cust_sub_id, so ("42", "7", false) asks for
     * cust_sub_id=0&bizid=7. No listener is passed on either path: the socket call gets code -1
     * and null, and ApiRequestTask uses the constructor without one.
     */
    public static void setPrimarySubscription(String cust_sub_id, String bizid, boolean val, boolean socketController, String controller) {
        String url = String.format("%s/api%s/customer/setPrimaryCustomerSubscription?cust_sub_id=%s&bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                (val) ? (cust_sub_id):(0),
                bizid);
        if (socketController) {
            SocketManager.requestData(url, controller, -1, null, bizid);
        } else {
            new ApiRequestTask(PaptapApplication.getInstance()).execute(url, bizid);
        }
    }

    /**
     * item_id and bizid are placed in the query as given. Unlike the level fetches, the business
     * id here comes from the argument, not from BizDataUtils.bizObject, and that same argument is
     * sent with the request.
     */
    public static void fetchSubscriptionForService(ApiRequestTask.ResponseListener listener, String bizid, String item_id, boolean socketController, String controller) {
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForService?item_id=%s&bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                item_id, bizid);
        if (socketController) {
            SocketManager.requestData(url, controller, 648, listener, bizid);
        } else {
            new ApiRequestTask(648, listener, PaptapApplication.getInstance()).execute(url, bizid);
        }
    }

    /**
     * Parses a mixed array with no header skip, so index 0 is parsed too. md_type
     * "subscription_data" selects parseSubscription and any other value selects parsePunchPass, so
     * an unknown type is read as a punch pass. A missing md_type throws JSONException and skips
     * that entry; both result types are stored as BBMultiUseObject.
     */
    public static ArrayList<BBMultiUseObject> parseMultiUseObjects(JSONArray jsonArray) {
        ArrayList<BBMultiUseObject> s = new ArrayList<>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject subPP = jsonArray.getJSONObject(i);
                BBMultiUseObject parsed;
                if (subPP.getString("md_type").equals("subscription_data")) {
                    parsed = parseSubscription(subPP);
                } else {
                    parsed = parsePunchPass(subPP);
                }
                if (parsed != null) {
                    s.add(parsed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Same as setPrimarySubscription but for punch passes: val false sends cust_pass_id=0, and no
     * listener is passed.
     */
    public static void setPrimaryPunchPass(String cust_pass_id, String bizid, boolean val, boolean socketController, String controller) {
        String url = String.format("%s/api%s/customer/setPrimaryCustomerPunchpass?cust_pass_id=%s&bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                (val) ? (cust_pass_id):(0),
                bizid);
        if (socketController) {
            SocketManager.requestData(url, controller, -1, null, bizid);
        } else {
            new ApiRequestTask(PaptapApplication.getInstance()).execute(url, bizid);
        }
    }

    /**
     * item_id is an int here and %s prints it in decimal, so 15 gives item_id=15; the service and
     * class variants take it as a String. Code 647 tags the request.
     */
    public static void fetchSubscriptionForProduct(ApiRequestTask.ResponseListener listener, String bizid, int item_id, boolean socketController, String controller) {
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForProduct?item_id=%s&bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                item_id, bizid);
        if (socketController) {
            SocketManager.requestData(url, controller, 647, listener, bizid);
        } else {
            new ApiRequestTask(647, listener, PaptapApplication.getInstance()).execute(url, bizid);
        }
    }

    /**
     * Class variant of the lookup, tagged with code 649; otherwise it builds and sends the request
     * like fetchSubscriptionForService.
     */
    public static void fetchSubscriptionForClass(ApiRequestTask.ResponseListener listener, String bizid, String item_id, boolean socketController, String controller) {
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForClass?item_id=%s&bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                item_id, bizid);
        if (socketController) {
            SocketManager.requestData(url, controller, 649, listener, bizid);
        } else {
            new ApiRequestTask(649, listener, PaptapApplication.getInstance()).execute(url, bizid);
        }
    }
}
