/*
 * Connects the shop admin and cart screens to the server and to the local ObjectBox store.
 * Instance methods check connectivity, build app_admin.php action URLs from the paptapUrl
 * preference, and start an ApiRequestTask with a numeric request code and this object as listener.
 * onResponse then passes the code and reply text to the Callback given at construction. Static
 * methods turn server JSON into orders, products, categories and biz levels, and keep stored
 * orders, cart lines and cart benefits in step, filtering by the biz id in BizDataUtils.bizObject,
 * a cart id or a branch token. applyLoyaltyReward applies loyalty rewards to cart lines and
 * records each change in BBProductToReward entries, which restoreRewards reads back to undo them.
 */
package app.forms;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BBProductToReward;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BenefitFields;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.OrderFields;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import io.objectbox.Box;
import io.objectbox.query.PropertyQuery;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance request method starts an ApiRequestTask with its own request code and this object
 * as ResponseListener. onResponse forwards the int and text it receives, unchanged, to the
 * Callback, so one instance can serve many kinds of request.
 */
public class ShopAdminApi implements ApiRequestTask.ResponseListener{
    /**
     * Receives every onResponse call, plus the offline result of saveProductCategories and
     * saveAttributes. onResponse calls it without a null check, so it has to be set whenever a
     * request is started with this object as listener.
     */
    private Callback listener;
    /**
     * Set only by the two-argument constructor. Methods that read the biz id through
     * ((MyApp)activity).dataManager, show progress or show the no-internet toast need it to be a
     * MyApp. Of the request methods, only saveProductCategories, saveAttributes, setOrderStatus
     * and setOrderPaymentStatus never touch it.
     */
    private Activity activity;

    /**
     * Leaves activity null, so any call that casts activity to MyApp or shows a toast throws when
     * made on an instance built this way.
     */
    public ShopAdminApi(Callback listener) {
        this.listener = listener;
    }

    public ShopAdminApi(Activity activity, Callback listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Replaces the stored orders whose completed flag equals the argument with the orders in
     * jArray. The delete runs first and matches on the completed flag only, so stored orders of
     * every biz id with that flag are removed. If jArray is empty, getJSONObject(0) throws, the
     * catch logs it, and the store is left without those orders. The same happens, with nothing
     * added, when the first element's recordID is "0". Each element goes through parseOrder, which
     * stamps the current biz id on it.
     */
    public static void saveOrdersFromJson(JSONArray jArray, boolean completed) {
        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        QueryBuilder<PTOrderObject> orderQuery = orderBox.query();

        orderQuery.equal(OrderFields.completed,completed);
        Query<PTOrderObject> orders = orderQuery.build();
        orders.remove();

        try {
            JSONObject res = jArray.getJSONObject(0);
            if (!res.getString("recordID").equals("0")){
                for (int i=0;i<jArray.length();i++) {
                    res = jArray.getJSONObject(i);
                    PTOrderObject order = parseOrder(res, completed);
                    orderBox.put(order);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads completed orders for the current biz. The recordID check comes before any delete, so
     * an empty array (JSONException, caught) or a first element with recordID "0" keeps the stored
     * orders untouched. Otherwise the biz's completed orders are removed. Each element is then
     * parsed with true passed to parseOrder and stored by its own put through saveOrder.
     */
    public static void updateOrdersFromJson(JSONArray jArray, boolean completed) {
        JSONObject res = null;

        try {
            res = jArray.getJSONObject(0);
            if (!res.getString("recordID").equals("0")){
                ArrayList orderList =  new ArrayList();
                Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);

                QueryBuilder<PTOrderObject> orderQuery = orderBox.query();
                orderQuery.equal(OrderFields.completed,true);
                orderQuery.and();
                orderQuery.equal(OrderFields.bizId, BizDataUtils.bizObject.getBizId());

                Query<PTOrderObject> orders = orderQuery.build();
                orders.remove();
                for (int i=0;i<jArray.length();i++) {
                    res = jArray.getJSONObject(i);
                    saveOrder(parseOrder(res, true));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unpaid-order form of saveOrdersFromJson: passes completed false, so every stored order with
     * completed false is replaced.
     */
    public static void saveOrders(JSONArray jArray) {
        saveOrdersFromJson(jArray, false);
    }

    /**
     * Parses without touching the store, passing completed false, so item base prices come from
     * tri_orig_price. parseOrder catches its own JSON errors and returns a partly filled order.
     * This per-element catch therefore only drops an element that is not a JSONObject
     * (ClassCastException) or cannot be read, and the remaining elements are still parsed.
     */
    public static ArrayList<PTOrderObject> parseOrders(JSONArray jArray) {
        ArrayList<PTOrderObject> ret = new ArrayList<>();

        for (int i=0;i<jArray.length();i++) {
            try {
                JSONObject res = (JSONObject)jArray.get(i);
                PTOrderObject order = parseOrder(res, false);
                ret.add(order);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds in-memory products for the admin list. Every key is optional, and the flag keys count
     * as true only for the text "1". The try wraps the whole loop, so a JSONException stops the
     * parse at that element, for example when "categories" holds something other than an array.
     * The products parsed before it are still returned.
     */
    public static ArrayList<PTProductObject> parseProducts(JSONArray jArray) {
        ArrayList<PTProductObject> ret = new ArrayList<>();

        try {
            for (int i=0;i<jArray.length();i++) {
                JSONObject res = jArray.getJSONObject(i);
                PTProductObject p = new PTProductObject();
                if (res.has("id"))
                    p.setProductId(res.getString("id"));
                if (res.has("name"))
                    p.setName(res.getString("name"));
                if (res.has("price"))
                    p.setPrice(res.getString("price"));
                if (res.has("original_price"))
                    p.setOriginalPrice(res.getString("original_price"));
                if (res.has("description"))
                    p.setDescription(res.getString("description"));
                if (res.has("pic"))
                    p.setImage(res.getString("pic"));
                if (res.has("is_featured"))
                    p.setFeatured(res.getString("is_featured").equals("1"));
                if (res.has("is_visible"))
                    p.setVisible(res.getString("is_visible").equals("1"));
                if (res.has("discount_type"))
                    p.setDiscountType(res.getString("discount_type"));
                if (res.has("discount_amount"))
                    p.setDiscountAmount(res.getString("discount_amount"));
                if (res.has("has_discount"))
                    p.setHasDiscount(res.getString("has_discount").equals("1"));
                if (res.has("sku"))
                    p.setSku(res.getString("sku"));
                if (res.has("weight"))
                    p.setWeight(res.getString("weight"));
                if (res.has("variants"))
                    p.setVariants(res.getString("variants"));
                if (res.has("categories_count"))
                    p.setCategoriesCount(res.getString("categories_count"));
                if (res.has("connected_to_cat"))
                    p.setConnectedToCategory(res.getString("connected_to_cat").equals("1"));
                if (res.has("currency"))
                    p.setCurrency(res.getString("currency"));
                if (res.has("weight_units"))
                    p.setWeightUnits(res.getString("weight_units"));
                if (res.has("currency_symbol"))
                    p.setCurrencySymbol(res.getString("currency_symbol"));
                if (res.has("tax_rate"))
                    p.setTaxRate(res.getString("tax_rate"));
                if (res.has("categories"))
                    p.setCategories(res.getJSONArray("categories"));
                if (res.has("attributes"))
                    p.setAttributes(res.getJSONArray("attributes"));
                ret.add(p);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Requests the products of one category with request code 11. Offline, it shows the
     * no-internet toast on activity instead. Both paths read activity, so the two-argument
     * constructor is needed.
     */
    public void fetchProductsByCategory(int category_id) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ApiRequestTask task = new ApiRequestTask(11, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getProductsList", ((MyApp)activity).dataManager.getBizId(), category_id);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Fixes the request code for fetchOrdersList at 13; existingItems passes through unchanged.
     */
    public void fetchOrders(int existingItems) {
        fetchOrdersList(existingItems, 13);
    }

    /**
     * Replaces the current biz's stored unpaid orders (completed false) with orderList. The list
     * is put as given, so its orders must already carry the current biz id and completed false, as
     * parseOrder with completed false sets them; otherwise loadPendingOrders will not find them.
     */
    public static void replaceUnpaidOrders(ArrayList<PTOrderObject> orderList) {
        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        QueryBuilder<PTOrderObject> orderQuery = orderBox.query();

        orderQuery.equal(OrderFields.bizId,BizDataUtils.bizObject.getBizId());
        orderQuery.and();

        orderQuery.equal(OrderFields.completed,false);
        Query<PTOrderObject> result = orderQuery.build();
        result.remove();

        orderBox.put(orderList);
    }

    /**
     * Uses a try per element. An element missing id, name or active, or with a non-integer id, is
     * logged and skipped while the rest are kept. Name and active pass through
     * AppUtils.decodeString first, and a category is active only when the decoded text is "1".
     * connected_products is optional.
     */
    public static ArrayList<Category> parseCategories(JSONArray jArray) {
        ArrayList<Category> ret = new ArrayList<>();
        for (int i=0;i<jArray.length();i++) {
            try {
                JSONObject res = (JSONObject)jArray.get(i);
                Category category = new Category();
                category.setId(res.getInt("id"));
                category.setName(AppUtils.decodeString(res.getString("name")));
                category.setActive(AppUtils.decodeString(res.getString("active")).equals("1"));

                if (res.has("connected_products")) {
                    category.setConnectedProducts(res.getInt("connected_products"));
                }

                ret.add(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Uses request code 1; existingProducts is sent as the existingItems parameter.
     */
    public void fetchProducts(int existingProducts, String search_keyword, String category) {
        fetchProductsList(existingProducts, search_keyword, 1, category);
    }

    /**
     * The filter and category parameters take search_keyword and category_id as given through %s,
     * so a null argument becomes the text "null" in the URL. The code in to is what the reply is
     * reported with.
     */
    public void fetchProductsList(int existingProducts, String search_keyword, int to, String category_id) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ApiRequestTask task = new ApiRequestTask(to, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&existingItems=%s&filter=%s&category=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getProductsList", ((MyApp)activity).dataManager.getBizId(), existingProducts, search_keyword, category_id);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Follows the same pattern as fetchProductsList for orders: the code in to tags the request,
     * and existingOrders is sent as existingItems.
     */
    public void fetchOrdersList(int existingOrders, int to) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ApiRequestTask task = new ApiRequestTask(to, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&existingItems=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getOrdersList", ((MyApp)activity).dataManager.getBizId(), existingOrders);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Reads the current biz's completed orders. The filter uses BizDataUtils.bizObject's id, so
     * that object must be set before the call.
     */
    public static ArrayList<PTOrderObject> loadCompletedOrders(String bizRowId) {

        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        QueryBuilder<PTOrderObject> orderQuery = orderBox.query();

        orderQuery.equal(OrderFields.bizId,BizDataUtils.bizObject.getBizId());
        orderQuery.and();
        orderQuery.equal(OrderFields.completed,true);
        Query<PTOrderObject> result = orderQuery.build();

        List<PTOrderObject> temp = result.find();
        // The list from find() is returned itself when it is an ArrayList; any other List type
        // yields a new empty list, not a copy.
        if (temp instanceof ArrayList) {
            return (ArrayList<PTOrderObject>)temp;
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the current biz's completed orders with allOrders in two steps, delete and then
     * put. The orders are stored as given, so their own completed flag and biz id decide whether
     * loadCompletedOrders sees them later.
     */
    public static void saveOrderList(ArrayList<PTOrderObject> allOrders) {
        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        QueryBuilder<PTOrderObject> orderQuery = orderBox.query();

        orderQuery.equal(OrderFields.bizId,BizDataUtils.bizObject.getBizId());
        orderQuery.and();
        orderQuery.equal(OrderFields.completed,true);

        Query<PTOrderObject> result = orderQuery.build();
        result.remove();

        orderBox.put(allOrders);
    }

    /**
     * Shows progress on activity, then starts request code 2, with tostate sent as given. Nothing
     * in this class hides the progress again.
     */
    public void setProductVisibility(String productid, String tostate) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(2, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s&tostate=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "hideProduct", ((MyApp)activity).dataManager.getBizId(), productid, tostate);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Request code 3, with progress shown first; only productid varies between calls.
     */
    public void setProductFeatured(String productid) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(3, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setProductFeatured", ((MyApp)activity).dataManager.getBizId(), productid);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Request code 4, with progress shown first, sending the deleteProduct action for productid.
     */
    public void deleteProduct(String productid) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(4, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteProduct", ((MyApp)activity).dataManager.getBizId(), productid);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Sends every category with its checked state, not only the checked ones, as data=<JSON
     * array>. For example, categories 4 (checked) and 7 (unchecked) give
     * data=[{"category_id":4,"checked":true},{"category_id":7,"checked":false}]. biz_id goes both
     * into the URL and as the task's second argument. Offline, it reports through
     * listener.onResult2 with 0 and the no-internet text instead of a toast, so it works without
     * an activity.
     */
    public void saveProductCategories(String biz_id, String product_id, ArrayList<Category> categories) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {

            JSONArray tmp = new JSONArray();
            if (categories.size() > 0) {

                for (int i = 0; i < categories.size(); i++) {
                    Category c = categories.get(i);
                    JSONObject jo = new JSONObject();
                    // A failing put drops only that one category from the array; the others are
                    // still sent.
                    try {
                        jo.put("category_id", c.getId());
                        jo.put("checked", c.isChecked());
                        tmp.put(jo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // An empty list still sends data=[], because the request is started whatever the size.
            String data = String.format("data=%s", tmp.toString());

            ApiRequestTask task = new ApiRequestTask(5, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveProductCategory", biz_id, product_id);
            task.execute(url, biz_id, data);
            return;
        }

        if (listener != null) {
            listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * data is sent exactly as given, without the "data=" prefix the category and product calls
     * add, so the caller supplies the whole body. Uses request code 7. Offline, it reports through
     * the listener like saveProductCategories does.
     */
    public void saveAttributes(String biz_id, String data) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {

            ApiRequestTask task = new ApiRequestTask(7, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveAttributes", biz_id);
            task.execute(url, biz_id, data);
            return;
        }

        if (listener != null) {
            listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Request code 6, with progress shown first; the int attribute_id is sent as decimal text.
     */
    public void deleteAttribute(int attribute_id) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(6, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&attributeid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteAttribute", ((MyApp)activity).dataManager.getBizId(), attribute_id);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Request code 9, with no progress indicator, unlike the delete calls; status is sent as the
     * active parameter.
     */
    public void setCategoryStatus(int categoryid, String status) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ApiRequestTask task = new ApiRequestTask(9, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s&active=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "categoryStatus", ((MyApp)activity).dataManager.getBizId(), categoryid, status);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Request code 10, with progress shown first, for the deleteCategory action.
     */
    public void deleteCategory(int categoryid) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(10, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteCategory", ((MyApp)activity).dataManager.getBizId(), categoryid);
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Request code 8. The inner format builds the query string, so the final URL has the same
     * shape as the other app_admin.php calls.
     */
    public void fetchCategories() {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ApiRequestTask task = new ApiRequestTask(8, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), String.format("?action=%s&bizid=%s", "getCategoriesList", ((MyApp)activity).dataManager.getBizId()));
            task.execute(url, null);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Works like saveProductCategories for one category's products: each product's id and checked
     * state go into data=[{"id":...,"checked":...}] under request code 12. Unlike that method,
     * going offline shows a toast on activity rather than calling the listener.
     */
    public void saveCategoryProducts(String biz_id, int categoryid, ArrayList<PTProductObject> products) {

        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {

            JSONArray tmp = new JSONArray();
            if (products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    PTProductObject p = products.get(i);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("id", p.getProductId());
                        jo.put("checked", p.isChecked());
                        tmp.put(jo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            String data = String.format("data=%s", tmp.toString());
            ApiRequestTask task = new ApiRequestTask(12, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveCategoryProduct", biz_id, categoryid);
            task.execute(url, biz_id, data);
            return;
        }
        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Counterpart of loadCompletedOrders for completed false, with the same biz filter and the
     * same rule for the returned list.
     */
    public static ArrayList<PTOrderObject> loadPendingOrders(String bizRowId) {
        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        QueryBuilder<PTOrderObject> orderQuery = orderBox.query();

        orderQuery.equal(OrderFields.bizId,BizDataUtils.bizObject.getBizId());
        orderQuery.and();
        orderQuery.equal(OrderFields.completed,false);
        Query<PTOrderObject> result = orderQuery.build();

        List<PTOrderObject> temp = result.find();
        if (temp instanceof ArrayList) {
            return (ArrayList<PTOrderObject>)temp;
        }
        return new ArrayList<>();
    }

    /**
     * Writes card and paymentType to the app settings under the USR_CC and USR_PAYMENT_TYPE keys.
     */
    public static void saveUserPayment(String card, String paymentType) {

        AppUtils.putSetting("USR_CC", (Object)card);
        AppUtils.putSetting("USR_PAYMENT_TYPE", (Object)paymentType);
    }

    /**
     * Request code 24. There is no connectivity check, and activity is never touched, so this
     * works with either constructor.
     */
    public void setOrderStatus(String bizid, String orderId, String status) {

        ApiRequestTask task = new ApiRequestTask(24, this, PaptapApplication.getAppContext());
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&orderId=%s&status=%s",
            AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setOrderStatus", bizid, orderId, status);
        task.execute(url, null);
    }

    /**
     * Same as setOrderStatus, but with the setOrderPaymentStatus action and request code 25.
     */
    public void setOrderPaymentStatus(String bizid,String orderId, String status) {

        ApiRequestTask task = new ApiRequestTask(25, this, PaptapApplication.getAppContext());
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&orderId=%s&status=%s",
            AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setOrderPaymentStatus", bizid, orderId, status);
        task.execute(url, null);
    }

    /**
     * Builds an order from one server record. Keys read with getString and no has() check are
     * required. A missing one throws, the outer catch logs it, and the partly filled order is
     * returned without its biz id and completed flag, since those are set after the required keys.
     * Items come from the "items" text, which is parsed a second time as a JSON array.
     */
    public static PTOrderObject parseOrder(JSONObject res, boolean completed) {
        PTOrderObject o = new PTOrderObject();
        try {


            o.setRecordId(res.getString("recordID"));

            o.setOrderTime(res.getString("cto_order_tyme"));
            if (res.has("cto_due_date"))
                o.setDueDate(res.getString("cto_due_date"));
            if (res.has("cto_title"))
                o.setTitle(res.getString("cto_title"));
            if (res.has("status_id"))
                o.setStatusId(res.getString("status_id"));
            if (res.has("status_name"))
                o.setStatusName(res.getString("status_name"));

            if (res.has("status_date"))
                o.setStatusDate(res.getString("status_date"));

            o.setAmount(res.getString("cto_amount"));
            o.setAmountWithoutVat(res.getString("cto_without_vat"));
            o.setVat(res.getString("cto_vat"));

            if (res.has("cto_addr_country"))
                o.setCountry(res.getString("cto_addr_country"));
            if (res.has("cto_addr_state"))
                o.setState(res.getString("cto_addr_state"));
            if (res.has("cto_addr_city"))
                o.setCity(res.getString("cto_addr_city"));
            if (res.has("cto_addr_line1"))
                o.setAddressLine1(res.getString("cto_addr_line1"));
            if (res.has("cto_addr_line2"))
                o.setAddressLine2(res.getString("cto_addr_line2"));
            if (res.has("cto_addr_postcode"))
                o.setPostcode(res.getString("cto_addr_postcode"));
            if (res.has("cto_addr_name"))
                o.setAddressName(res.getString("cto_addr_name"));
            if (res.has("cto_addr_phone"))
                o.setShippingPhone(res.getString("cto_addr_phone"));
            if (res.has("cto_note"))
                o.setNote(res.getString("cto_note"));
            if (res.has("cto_buyer_email"))
                o.setBuyerEmail(res.getString("cto_buyer_email"));

            if (res.has("cto_sipping"))
                o.setShipping(res.getString("cto_sipping"));
            if (res.has("cto_shipping_type_id"))
                o.setShippingTypeId(res.getString("cto_shipping_type_id"));
            if (res.has("ship_method_name"))
                o.setShippingMethodName(res.getString("ship_method_name"));
            if (res.has("ship_method_time"))
                o.setShippingMethodTime(res.getString("ship_method_time"));
            o.setLongOrderId(res.getString("cto_long_order_id"));
            o.setCurrency(res.getString("cto_currency"));
            o.setPaymentMethodType(res.getString("tr_paymentMethodType"));
            // A tr_paymentMethodStatus of "1" gives the menu_label_404 string as the label and
            // status "1"; any other value gives the not_paid label and "0". If the key is absent,
            // both stay unset.
            if (res.has("tr_paymentMethodStatus")) {
                o.setPaymentStatusLabel((res.getString("tr_paymentMethodStatus").equals("1") ? PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_404) : PaptapApplication.getAppContext().getResources().getString(R.string.not_paid)));
            }
            if (res.has("tr_paymentMethodStatus")) {
                o.setPaymentStatus((res.getString("tr_paymentMethodStatus").equals("1") ? "1" : "0"));
            }
            o.setItems(res.getString("items"));
            o.setMembershipDiscount(res.getString("cto_membership_discount"));
            // A payment request of the business (is_request "1") is shown as one by OrderDetailFragment.
            if (res.has("is_request"))
                o.setOrderType(res.getString("is_request").equals("1") ? "request" : "order");

            if(res.has("cto_benefit_value")) {
                o.setBenefitValue(res.getString("cto_benefit_value"));
            }
            if(res.has("cto_benefit_name")) {
                o.setBenefitName(res.getString("cto_benefit_name"));
            }
            if(res.has("cto_benefit_orig_value_type")) {
                o.setBenefitOrigValueType(res.getString("cto_benefit_orig_value_type"));
            }
            if(res.has("cto_benefit_orig_value")) {
                o.setBenefitOrigValue(res.getString("cto_benefit_orig_value"));
            }

            // The biz id comes from BizDataUtils.bizObject, not from the record, so the caller's
            // current biz decides which biz the order is filed under.
            o.setBizId(BizDataUtils.bizObject.getBizId());
            o.setCompleted(completed);

            try {
                // This inner try means a bad item stops the item loop but keeps the items already
                // added and the order fields already set. The required item keys are tri_name,
                // tri_quantity, tri_price, tri_id, and tri_orig_price for orders that are not
                // completed.
                JSONArray items = new JSONArray(res.getString("items"));
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    PTProductObject pc = new PTProductObject();
                    pc.setName(item.getString("tri_name"));
                    pc.setQuantity(item.getString("tri_quantity"));
                    pc.setPrice(item.getString("tri_price"));
                    pc.setItemId(item.getString("tri_id"));
                    // Unpaid orders take the base price from tri_orig_price; completed ones copy
                    // tri_price, so their base price and price match. For example, tri_price "8"
                    // with tri_orig_price "10" gives base "10" when pending and "8" when
                    // completed.
                    if (!completed) {
                        pc.setBasePrice(item.getString("tri_orig_price"));
                    }
                    else {
                        pc.setBasePrice(pc.getPrice());
                    }
                    if (item.has("tri_type"))
                        pc.setItemType(item.getString("tri_type"));
                    if (item.has("tri_variation_values"))
                        pc.setVariationValues(item.getString("tri_variation_values"));
                    if (item.has("md_icon"))
                        pc.setImage(item.getString("md_icon"));

                    o.getProducts().add(pc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Reads cart lines by bizId == bizRowId and cartId == catid. saveProduct stores the current
     * BizDataUtils biz id in bizId, so bizRowId must be that id for lines saved there to match.
     * The returned list follows the same ArrayList rule as loadCompletedOrders.
     */
    public static ArrayList<PTProductObject> loadProducts(String bizRowId, String catid) {

        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        QueryBuilder<PTProductObject> productQuery = productBox.query();

        productQuery.equal(ProductColumns.bizId, bizRowId);
        productQuery.and();
        productQuery.equal(ProductColumns.cartId, catid);
        Query<PTProductObject> result = productQuery.build();

        List<PTProductObject> temp = result.find();
        if (temp instanceof ArrayList) {
            return (ArrayList<PTProductObject>)temp;
        }
        return new ArrayList<>();
    }

    /**
     * Looks the cart line up by its box id and returns -1 when no row has that id. A stored
     * quantity that is not integer text throws NumberFormatException from Integer.valueOf.
     */
    public static int getProductQuantity(String biz_row_id, long id) {
        int ret = -1;
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        Object result = productBox.get(id);
        if (result instanceof PTProductObject) {
            PTProductObject pp = (PTProductObject)result;
            ret = Integer.valueOf(pp.getQuantity());
        }
        return ret;
    }

    /**
     * For each product whose loyaltyId is 0 or more, points its loyalty relation at the stored
     * loyalty and marks that loyalty checked in the cache under productId-summary. Lines carrying
     * -1, or the -2 set by createRewardProduct, are skipped. Nothing here puts the products back,
     * so the relation change stays in memory until the caller stores them.
     */
    public static void linkProductsToLoyalty(ArrayList<PTProductObject> products) {
        for (int i = 0,n = products.size();i<n; i++) {

            PTProductObject p = products.get(i);
            long loyaltyId = p.getLoyaltyId();

            if (loyaltyId > -1) {
                PTLoyaltyObject loyalty = getLoyalty(loyaltyId);
                p.getLoyaltyRelation().setTarget(loyalty);
                setLoyaltyCartChecked(loyaltyId, p.getProductId() + "-" + p.getSummary(), true);
            }
        }
    }

    /**
     * Request code 646, reported to the given listener. The path joins "/api", the apiVer setting
     * and the route with no separator, so apiVer "2" gives /api2/customer/setCustomerOrderStripe.
     * The current biz id and data go as the task's second and third arguments.
     */
    public static void setCustomerOrderStripe(ApiRequestTask.ResponseListener listener, String data) {
        ApiRequestTask task = new ApiRequestTask(646, listener, PaptapApplication.getAppContext());
        String url = String.format("%s/api%s/customer/setCustomerOrderStripe", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),AppUtils.getSetting("apiVer"));
        task.execute(url, BizDataUtils.bizObject.getBizId(), data);
    }

    /**
     * cloud chooses the transport. When true, the request goes through
     * SocketManager.requestDataWithBody with multiuseCartId and the JSON body. When false, it runs
     * an ApiRequestTask with the JSON turned into a query string by DeviceInfo.toQueryString. Both
     * report with code 650 to the same listener. paptapUrl is read through AppUtils.getSetting
     * here.
     */
    public static void validateMultiuseCart(ApiRequestTask.ResponseListener listener, JSONObject jsonSerializer, boolean cloud, String multiuseCartId) {
        String url = String.format("%s/api%s/customer/validateMultiuseCartCheckout", AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"));

        if(cloud){
            SocketManager.requestDataWithBody(url,multiuseCartId,650,listener,BizDataUtils.bizObject.getBizId(),jsonSerializer);

        }

        else{
            ApiRequestTask task = new ApiRequestTask(650, listener, PaptapApplication.getAppContext());
            task.execute(url, BizDataUtils.bizObject.getBizId(), DeviceInfo.toQueryString(jsonSerializer));

        }

    }

    /**
     * Parses server biz-level rows. Numeric fields arrive as text and go through Integer.parseInt.
     * Its NumberFormatException is not a JSONException, so it is not caught here and reaches the
     * caller. A JSONException instead ends the loop, and the rows parsed so far are returned.
     */
    public static ArrayList<PTBizLevelData> parseBizLevels(JSONArray jLevels) {
        ArrayList<PTBizLevelData> data = new ArrayList<>();
        try {
            for (int i = 0; i < jLevels.length(); i++) {
                JSONObject jLevel = jLevels.getJSONObject(i);
                PTBizLevelData biz_level = new PTBizLevelData();
                biz_level.setRowId(Integer.parseInt(jLevel.getString("md_row_id")));
                biz_level.setBizId(Integer.parseInt(jLevel.getString("md_biz_id")));
                biz_level.setModId(Integer.parseInt(jLevel.getString("md_mod_id")));
                biz_level.setLevelNo(Integer.parseInt(jLevel.getString("md_level_no")));
                biz_level.setParent(Integer.parseInt(jLevel.getString("md_parent")));
                biz_level.setIndex(Integer.parseInt(jLevel.getString("md_index")));

                biz_level.setIcon(jLevel.getString("md_icon"));
                biz_level.setHead(jLevel.getString("md_head"));
                biz_level.setDesc(jLevel.getString("md_desc"));

                biz_level.setLoc(jLevel.getString("md_loc"));
                biz_level.setDate(jLevel.getString("md_date"));
                // Each info field has its backslash escapes undone. The regex \\' matches a
                // backslash followed by a quote, so it\'s becomes it's, and \"hi\" becomes "hi".
                biz_level.setInfo(jLevel.getString("md_info").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                biz_level.setScore(jLevel.getString("md_score"));
                if (jLevel.has("md_external_type"))
                    biz_level.setExternalType(jLevel.getString("md_external_type"));
                if (jLevel.has("md_external_id"))
                    biz_level.setExternalId(jLevel.getInt("md_external_id"));
                if (jLevel.has("md_external_sub_id"))
                    biz_level.setExternalSubId(jLevel.getInt("md_external_sub_id"));
                if (jLevel.has("md_int1"))
                    biz_level.setInt1(jLevel.getInt("md_int1"));
                if (jLevel.has("md_int2"))
                    biz_level.setInt2(jLevel.getInt("md_int2"));
                if (jLevel.has("md_int3"))
                    biz_level.setInt3(jLevel.getInt("md_int3"));
                biz_level.setPrice(jLevel.getString("md_price"));

                biz_level.setCount(Integer.parseInt(jLevel.getString("cnt")));
                biz_level.setNextView(jLevel.getString("md_next_view"));
                biz_level.setType(jLevel.getString("md_type"));
                // biz_level_img must be a JSON object. Any other type throws a ClassCastException,
                // which the JSONException catch does not handle.
                biz_level.setImages((JSONObject) jLevel.get("biz_level_img"));

                biz_level.setBool1(Integer.parseInt(jLevel.getString("md_bool1")));
                biz_level.setBool2(Integer.parseInt(jLevel.getString("md_bool2")));


                // md_icon is read again as the thumbnail, and md_bool2 again as the second flag,
                // so each pair ends up holding the same value.
                biz_level.setThumbnail(jLevel.getString("md_icon"));
                biz_level.setLink(jLevel.getString("md_link"));
                biz_level.setAlbums(Integer.parseInt(jLevel.getString("md_albums")));
                biz_level.setSecondFlag(Integer.parseInt(jLevel.getString("md_bool2")));
                biz_level.setOriginalPrice(jLevel.getString("md_original_price"));

                if (jLevel.has("md_element"))
                    biz_level.setElement(jLevel.getInt("md_element"));
                biz_level.setCurrency(jLevel.getString("currency"));
                biz_level.setVariationsCount(Integer.parseInt(jLevel.getString("variations_count")));

                if (jLevel.has("md_info1"))
                    biz_level.setInfo1(jLevel.getString("md_info1").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info2"))
                    biz_level.setInfo2(jLevel.getString("md_info2").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info3"))
                    biz_level.setInfo3(jLevel.getString("md_info3").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info4"))
                    biz_level.setInfo4(jLevel.getString("md_info4").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if(jLevel.has("md_info5"))
                    biz_level.setInfo5(jLevel.getString("md_info5").replaceAll("\\\\'", "'").replaceAll("\\\\\"","\""));
                if(jLevel.has("in_sub"))
                    biz_level.setInSub(jLevel.getString("in_sub").equals("1"));
                if (jLevel.has("md_review_score"))
                    biz_level.setReviewScore(jLevel.getString("md_review_score"));

                // item_type is required, but the text "null" leaves the item type unset instead of
                // reaching parseInt.
                if (!jLevel.getString("item_type").equals("null"))
                    biz_level.setItemType(Integer.parseInt(jLevel.getString("item_type")));

                biz_level.setItemSku(jLevel.getString("item_sku"));
                // Each attribute value is inserted at index j of the level's values and marked
                // selected.
                if (jLevel.has("attributeValues")) {
                    for (int j = 0; j < jLevel.getJSONArray("attributeValues").length(); j++) {
                        JSONObject json_attribute = (JSONObject) jLevel.getJSONArray("attributeValues").get(j);
                        ValueObject tmp = new ValueObject();
                        tmp.setId((long) Integer.parseInt(json_attribute.getString("id")));
                        tmp.setName(json_attribute.getString("name"));
                        tmp.setData(json_attribute.getString("data"));
                        tmp.setPos(Integer.parseInt(json_attribute.getString("pos")));
                        tmp.setSelected(true);
                        biz_level.getValues().add(j, tmp);
                    }
                }

                // add(i, ...) appends here, since i equals the list size on every pass.
                data.add(i, biz_level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores a single order with one put; updateOrdersFromJson calls it once per element.
     */
    private static void saveOrder(PTOrderObject order) {
        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        orderBox.put(order);
    }

    /**
     * Same transport choice as validateMultiuseCart, with code 628. The socket path takes bizId as
     * its second argument, while both transports also carry the current BizDataUtils biz id.
     * paptapUrl is read through getPreference here.
     */
    public static void calculateShipping(ApiRequestTask.ResponseListener listener, JSONObject jRequest, boolean cloud, String bizId) {
        String url = String.format("%s/api%s/biz/calculateShipping",AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),AppUtils.getSetting("apiVer"));

        if(cloud) {
            SocketManager.requestDataWithBody(url, bizId, 628, listener, BizDataUtils.bizObject.getBizId(), jRequest);
        }else{
            ApiRequestTask task = new ApiRequestTask(628, listener, PaptapApplication.getAppContext());
            task.execute(url, BizDataUtils.bizObject.getBizId(), DeviceInfo.toQueryString(jRequest));
        }
    }

    /**
     * Request code 634. Both paptapUrl and apiVer are read through getPreference with the app
     * context.
     */
    public static void setCustomerOrder(ApiRequestTask.ResponseListener listener, String data) {
        String url = String.format("%s/api%s/customer/setCustomerOrder",AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),AppUtils.getPreference("apiVer", PaptapApplication.getAppContext()));
        ApiRequestTask task = new ApiRequestTask(634, listener, PaptapApplication.getAppContext());
        task.execute(url, BizDataUtils.bizObject.getBizId(), data);
    }

    /**
     * Builds a cart line from a biz level without storing it. The price comes from the price
     * argument, not from the level. The level's item id becomes productId while itemId is "0",
     * quantity starts at "1", and branchToken is kept in variationValues. An empty image URL is
     * replaced by noimage.png under paptapUrl.
     */
    public static PTProductObject bizLevelToProduct(PTBizLevelData item, String branchToken, float price) {
        PTProductObject p = new PTProductObject();
        if (AppUtils.isEmpty(item.getImageUrl()))
            p.setImage(String.format("%s/images/fresh-layout/noimage.png", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext())));
        else
            p.setImage(item.getImageUrl());

        p.setTypeName(item.getTypeName());
        p.setName(item.getName());
        p.setSummary("");
        // ""+price uses Float.toString, so 12.5f gives "12.5" and 10f gives "10.0".
        p.setPrice(""+price);
        p.setOriginalPrice(item.getOriginalPrice());
        p.setRestrictions("");
        p.setProductId(""+item.getItemId());
        p.setItemId("0");
        p.setItemType(""+item.getItemType());
        p.setLabel("");
        p.setDiscountInfo("");
        p.setTerms("");
        p.setInstructions("");
        p.setShortDescription("");
        p.setDescription("");
        p.setValidity("");
        p.setQuantity("1");
        p.setCurrency(BizDataUtils.bizObject.getCurrency());
        p.setSku(item.getItemSku());
        p.setDiscountAmount("");
        p.setVariationValues(branchToken);

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so a booking flag of 1
        // formats as "1" on every device.
        p.setBookingFlag(String.format(Locale.ENGLISH, "%d", item.getBookingFlag()));
        return p;
    }

    /**
     * Stores a line in cart cartId for the current biz and returns the row id from put. The id is
     * cleared before put and restored after, so each call adds a row even for an object already
     * stored, and the caller's object still refers to its old row. applyLoyaltyReward relies on
     * this to copy a line.
     */
    public static long saveProduct(PTProductObject productInCart,String cartId) {
        long ret;

        productInCart.setCartId(cartId);
        productInCart.setBizId(BizDataUtils.bizObject.getBizId());

        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

        // an existing id is cleared so the product is stored as a new row, then restored on the object
        long loyaltyId =  -1L;
        // -0 is just 0, so objects with id 0 or -1 keep their id for the put. The loyaltyId local
        // only holds the former id.
        if (productInCart.getId() != -0 && productInCart.getId() != -1L) {
            loyaltyId = productInCart.getId();
            productInCart.setId(0L);
        }

        ret = productBox.put(productInCart);

        if (loyaltyId != -1L) {
            productInCart.setId(loyaltyId);
        }
        return ret;
    }

    /**
     * Sets cartType to productName, then stores the line exactly as saveProduct does.
     */
    public static long saveProductWithName(PTProductObject productInCart, String productName, String cartToken) {
        productInCart.setCartType(productName);
        return saveProduct(productInCart,cartToken);
    }

    /**
     * Stores pp itself as a reward line. Price becomes "0" with the former price kept in
     * basePrice. loyaltyId -2 keeps the line out of the -1 queries in applyLoyaltyReward and
     * restoreRewards and out of linkProductsToLoyalty. The reward name and token record
     * productName and cartToken. Unlike saveProduct, the id is not cleared, so an already stored
     * pp is overwritten.
     */
    public static void createRewardProduct(PTProductObject pp, String productName, String cartToken, String quantity) {
        pp.setBizId(BizDataUtils.bizObject.getBizId());
        pp.setBasePrice(pp.getPrice());
        pp.setCartId(cartToken);
        pp.setQuantity(quantity);

        pp.setPrice("0");
        pp.setLoyaltyId(-2L);
        pp.setRewardName(productName);
        pp.setRewardToken(cartToken);

        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        productBox.put(pp);
    }

    /**
     * Box.get returns null when no loyalty has that id.
     */
    public static PTLoyaltyObject getLoyalty(long loyaltyId) {

        Box<PTLoyaltyObject> productBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        return (PTLoyaltyObject) productBox.get(loyaltyId);
    }

    /**
     * Negative ids, such as the -1 and -2 markers, are ignored. Otherwise the stored loyalty gets
     * redeemed "1" and is put back.
     */
    public static void redeemLoyalty(long loyaltyId) {
        if (loyaltyId > -1L) {
            PTLoyaltyObject loyalty = getLoyalty(loyaltyId);
            loyalty.setRedeemed("1");
            PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(loyalty);
        }
    }

    /**
     * Stores the coupon as a line of the "tbl_cart_booking" cart with cartType "coupon", item type
     * "1" and quantity "1". The image falls back to entry "1" of the coupon's image object, and to
     * "" when that entry cannot be read. The row is tagged with the current biz id directly, and
     * no id is returned.
     */
    public static void couponToProduct(PTCouponObject coupon, String cartToken) {
        PTProductObject p = new PTProductObject();
        p.setBizId(BizDataUtils.bizObject.getBizId());
        p.setProductId(coupon.getProductId());

        p.setSku("");
        p.setSummary(AppUtils.sanitize(coupon.getSummary()));

        p.setPrice(coupon.getPrice());

        p.setCurrency(BizDataUtils.bizObject.getCurrency());
        p.setQuantity("1");

        p.setVariationValues("");
        p.setVariants("");
        if (!coupon.getImage().equals(""))
            p.setImage(coupon.getImage());
        else {
            try {
                p.setImage(coupon.getImages().getString("1"));
            } catch (JSONException e) {
                e.printStackTrace();
                p.setImage("");
            }
        }

        p.setItemType("1");
        p.setName(coupon.getName());
        p.setDiscountAmount("0");
        p.setItemId("0");

        p.setBookingFlag("0");
        p.setDiscountInfo(AppUtils.sanitize(coupon.getDiscountInfo()));
        p.setTypeName(AppUtils.sanitize(coupon.getType()));

        p.setTerms(coupon.getTerms());
        p.setInstructions(coupon.getInstructions());
        p.setDescription(coupon.getDescription());
        p.setShortDescription(coupon.getShortDescription());
        p.setRestrictions(coupon.getRestrictions());
        p.setValidity(coupon.getValidity());
        p.setOriginalPrice("");
        p.setBasePrice("");
        p.setLoyaltyId(-1L);
        p.setRewardToken("");
        p.setRewardName("");

        p.setCartType("coupon");
        p.setCartId("tbl_cart_booking");
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        productBox.put(p);
    }

    /**
     * Applies a loyalty reward to the matching lines of cart bizId (used as cartId): lines with
     * pp's product id and loyaltyId -1, cheapest first. Up to maxReward units become free. A line
     * that fits whole is set to price "0" and linked to the loyalty; a larger line is split by
     * saveProduct into a free copy plus the paid remainder. Once maxReward is used up, later lines
     * only gain a rewardCount until rewardValue units are counted. Each change is written at once.
     */
    public static void applyLoyaltyReward(PTLoyaltyObject loyalty, PTProductObject pp, String bizId) {
        loyalty.setChecked(true);

        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        QueryBuilder<PTProductObject> productQuery = productBox.query();
        productQuery.equal(ProductColumns.productId, pp.getProductId());
        productQuery.and();
        productQuery.equal(ProductColumns.cartId, bizId);
        // No and() comes before this condition, so ObjectBox's default AND joins it; all three
        // conditions must hold.
        productQuery.equal(ProductColumns.loyaltyId, -1L);

        Query<PTProductObject> productQueryObject = productQuery.build();
        List<PTProductObject> tempList = productQueryObject.find();

        // sortProducts orders by price, then quantity, both ascending, so the cheapest lines take
        // the reward first. It also reorders tempList itself.
        PTProductObject[] temp = sortProducts(tempList);
        if (temp.length > 0) {
            setLoyaltyCartChecked(loyalty.getLoyaltyId(), pp.getProductId() + "-" + pp.getSummary(), true);

            // rewardValue and maxReward must be integer text, or NumberFormatException is thrown.
            // maxLoyalty caps the total reward count; max_reward is the number of free units still
            // to give.
            int maxLoyalty = Integer.valueOf(loyalty.getRewardValue());
            int max_reward = Integer.valueOf(loyalty.getMaxReward());
            int max = temp.length;

            PTProductObject copy_pp = new PTProductObject();
            BBProductToReward rtp;
            List<BBProductToReward> temp_rtps = new ArrayList<>();

            int current_reward_count = 0;

            // Worked example with rewardValue 3 and maxReward 5, and lines of 2 and then 4 units.
            // The 2-unit line goes free and leaves max_reward 3. The 4-unit line is split into a
            // free copy of 3 units and a paid line of 1 unit, whose rewardCount is min(1, 3) = 1.
            for (int i = 0; i < max; i++) {
                copy_pp = temp[i];
                if (copy_pp.getLoyaltyId() == -1L) {

                    // only products that still have quantity not covered by a reward
                    if (Integer.valueOf(copy_pp.getQuantity()) - copy_pp.getRewardCount() > 0) {
                        long orig_id = copy_pp.getId();
                        int totalQty = Integer.valueOf(copy_pp.getQuantity());
                        String nm = copy_pp.getPrice();

                        if (max_reward > 0) {
                            if (totalQty > max_reward) {
                                // split: a free copy for the rewarded quantity, the rest stays on the original
                                PTProductObject pc = (PTProductObject) productBox.get(saveProduct(copy_pp, bizId));
                                // pc's reward entry points to the original row and records
                                // max_reward, the units moved off it; restoreRewards adds those
                                // units back from this entry.
                                pc.setQuantity("" + max_reward);
                                pc.setPrice("0");
                                pc.setBasePrice(copy_pp.getPrice());
                                pc.getLoyaltyRelation().setTarget(loyalty);

                                pc.setLoyaltyId(loyalty.getLoyaltyId());
                                pc.setOriginalProductId("" + copy_pp.getId());

                                rtp = new BBProductToReward();
                                rtp.setProductId(orig_id);

                                rtp.setQuantity(max_reward);
                                rtp.setPrice(copy_pp.getPrice());

                                pc.getRewards().add(rtp);
                                productBox.put(pc);

                                // The original keeps the remaining units, and its rewardCount is
                                // that remainder capped at rewardValue. Its own reward entry
                                // stores the running current_reward_count together with this
                                // loyalty id, which restoreRewards later subtracts through
                                // getRewardQuantity.
                                copy_pp.setQuantity("" + (totalQty - max_reward));
                                int t = Integer.parseInt(copy_pp.getQuantity());
                                if (t >= maxLoyalty) {
                                    copy_pp.setRewardCount(maxLoyalty);
                                } else {
                                    copy_pp.setRewardCount(t);
                                }
                                current_reward_count += copy_pp.getRewardCount();

                                rtp = new BBProductToReward();
                                rtp.setPrice(nm);
                                rtp.setProductId(orig_id);
                                rtp.setQuantity(current_reward_count);
                                rtp.setLoyaltyId(loyalty.getLoyaltyId());
                                copy_pp.getRewards().add(rtp);
                                productBox.put(copy_pp);

                                // Setting max_reward to 0 sends every later line to the
                                // reward-count branch.
                                max_reward = 0;
                            } else {
                                // The whole line fits: its price moves to basePrice, it becomes
                                // free and linked, and the remaining allowance shrinks by its
                                // quantity.
                                max_reward -= totalQty;
                                copy_pp.setBasePrice(copy_pp.getPrice());
                                copy_pp.setPrice("0");
                                copy_pp.getLoyaltyRelation().setTarget(loyalty);

                                copy_pp.setLoyaltyId(loyalty.getLoyaltyId());
                                productBox.put(copy_pp);
                            }
                            // Runs after either free-unit path and marks the loyalty's flag
                            // through LoyaltyStore.
                            LoyaltyStore.updateLoyaltyFlag(loyalty.getLoyaltyId(), true);
                        } else if (current_reward_count < maxLoyalty) {
                            int t = Integer.parseInt(copy_pp.getQuantity());

                            int tmpCheckCurrent = maxLoyalty - current_reward_count;

                            if (t >= tmpCheckCurrent) {
                                copy_pp.setRewardCount(tmpCheckCurrent);
                            } else {
                                copy_pp.setRewardCount(Integer.parseInt(copy_pp.getQuantity()));
                                tmpCheckCurrent = Integer.parseInt(copy_pp.getQuantity());
                            }

                            current_reward_count += copy_pp.getRewardCount();

                            rtp = new BBProductToReward();
                            rtp.setPrice(nm);
                            rtp.setProductId(orig_id);
                            rtp.setQuantity(tmpCheckCurrent);
                            rtp.setLoyaltyId(loyalty.getLoyaltyId());
                            copy_pp.getRewards().add(rtp);
                            productBox.put(copy_pp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the quantity of the first reward entry on p tagged with loyaltyId, or 0 when there
     * is none.
     */
    private static int getRewardQuantity(PTProductObject p, long loyaltyId) {
        for (BBProductToReward rtp : p.getRewards()) {
            if (rtp.getLoyaltyId() == loyaltyId) {
                return rtp.getQuantity();
            }
        }
        return 0;
    }

    /**
     * Undoes applyLoyaltyReward for one loyalty in cart bizId. The first pass takes the lines
     * linked to the loyalty: free copies give their units back to the original row and are
     * removed, and wholly free lines get their price back. The second pass clears reward counts on
     * unlinked lines. loyaltyBizId + "-" + loyaltyName must equal the product id + "-" + summary
     * used when the reward was applied, or the cached loyalty stays checked.
     */
    public static void restoreRewards(long loyaltyId, String loyaltyBizId, String loyaltyName, String bizId, int loyaltyBenefit) {
        List<PTProductObject> products;
        Query<PTProductObject> productQuery;
        QueryBuilder<PTProductObject> productsQueryBuilder;
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

        productsQueryBuilder = productBox.query();
        // loyaltyRelationId matches lines whose relation targets this loyalty. applyLoyaltyReward
        // sets that relation only on lines it made free.
        productsQueryBuilder.equal(ProductColumns.loyaltyRelationId, loyaltyId);
        productsQueryBuilder.and();
        productsQueryBuilder.equal(ProductColumns.cartId, bizId);
        productQuery = productsQueryBuilder.build();
        products = productQuery.find();
        int size = products.size();
        if (size > 0) {
            setLoyaltyCartChecked(loyaltyId, loyaltyBizId + "-" + loyaltyName, false);

            PTProductObject p;
            int max = products.size();
            for (int i = 0; i < max; i++) {
                p = products.get(i);

                // Worked example from a 5-unit line at price 10 with maxReward 2 and rewardValue
                // 3. The free copy holds 2 units and an entry pointing to the original; the
                // original holds 3 units with rewardCount 3. Here the original gets its 2 units
                // back (3 + 2 = 5). Its rewardCount drops from 3 to 0, which clears its entries,
                // and its price becomes "10.00".
                for (BBProductToReward rtps : p.getRewards()) {
                    PTProductObject realProduct = (PTProductObject) productBox.get(rtps.getProductId());
                    if (realProduct != null) {
                        int m = Integer.valueOf(realProduct.getQuantity());
                        int realOrigRewardQty = getRewardQuantity(realProduct, loyaltyId);
                        realProduct.setRewardCount(realProduct.getRewardCount() - realOrigRewardQty);
                        m += rtps.getQuantity();
                        realProduct.setQuantity("" + m);
                        // Setting the separator to '.' keeps a dot as the decimal separator
                        // whatever the default locale. "#.00" always gives two decimals, so 10
                        // becomes "10.00" and 0.5 becomes ".50".
                        DecimalFormatSymbols dfsymb = new DecimalFormatSymbols(Locale.getDefault());
                        dfsymb.setDecimalSeparator('.');
                        DecimalFormat df = new DecimalFormat("#.00", dfsymb);

                        realProduct.setPrice(df.format(Float.valueOf(rtps.getPrice())));
                        if (realProduct.getRewardCount() == 0) {
                            ToMany<BBProductToReward> t = realProduct.getRewards();
                            t.clear();
                            realProduct.setRewards(t);
                        }

                        productBox.put(realProduct);
                    }
                }

                // A line with a loyalty id and reward entries is treated as a free copy and
                // deleted. Any other line is reset to unlinked and paid: price from basePrice,
                // basePrice and originalPrice "0", loyaltyId -1.
                if (p.getLoyaltyId() > 0 && p.getRewards().size() > 0) {
                    removeProduct(bizId, p.getId());
                } else {
                    p.getLoyaltyRelation().setTarget(null);
                    p.setRewardCount(0);

                    p.setPrice(p.getBasePrice());
                    p.setBasePrice("0");
                    p.setOriginalPrice("0");
                    p.setLoyaltyId(-1L);
                    ToMany<BBProductToReward> tRewards = p.getRewards();
                    tRewards.clear();
                    p.setRewards(tRewards);
                    productBox.put(p);
                }
            }
        }

        //for rewards of original products
        productsQueryBuilder = productBox.query();
        productsQueryBuilder.equal(ProductColumns.productId, loyaltyBizId);
        productsQueryBuilder.and();
        productsQueryBuilder.equal(ProductColumns.cartId, bizId);
        // Only unlinked lines (loyaltyId -1) with product id loyaltyBizId are read, which covers
        // the paid remainders and the reward-count lines.
        productsQueryBuilder.equal(ProductColumns.loyaltyId, -1L);
        productQuery = productsQueryBuilder.build();
        List<PTProductObject> products1 = productQuery.find();
        int max = products1.size();
        PTProductObject p;
        for (int i = 0; i < max; i++) {
            p = products1.get(i);

            // Walks a copy of the rewards, so clearing p's ToMany inside the loop does not change
            // the list being iterated. An entry is subtracted only when the line's rewardCount can
            // cover it, so this subtraction never takes the count below zero.
            for (BBProductToReward rtp : new ArrayList<>(p.getRewards())) {
                if (rtp.getLoyaltyId() == loyaltyId && p.getRewardCount() >= rtp.getQuantity()) {
                    p.setRewardCount(p.getRewardCount() - rtp.getQuantity());
                    if (p.getRewardCount() == 0) {
                        ToMany<BBProductToReward> tProducts = p.getRewards();
                        tProducts.clear();
                        p.setRewards(tProducts);
                    }
                    productBox.put(p);
                }
            }
        }
    }


    /**
     * Builds a cart benefit from a loyalty without storing it, with source table "tbl_loyalty".
     * rewardValue must parse as a float. saveCartBenefit stores the result.
     */
    public static BBCartBenefitObject loyaltyToBenefit(PTLoyaltyObject loyalty, String branchToken) {
        BBCartBenefitObject b = new BBCartBenefitObject();
        b.setBenefitId(loyalty.getBenefitId());

        b.setBenefitType(loyalty.getBenefitType());
        b.setLoyaltyId(loyalty.getLoyaltyId());
        b.setBranchToken(branchToken);
        b.setTitle(loyalty.getTitle());
        b.setMaxReward(loyalty.getMaxReward());
        b.setSourceTable("tbl_loyalty");
        b.setValue(Float.valueOf(loyalty.getRewardValue()).floatValue());
        b.setDetails(loyalty.getDetails());
        return b;
    }

    /**
     * Deletes every benefit stored under branchToken, then puts b. b's own branch token is not set
     * here.
     */
    public static void saveCartBenefit(BBCartBenefitObject b, String branchToken) {

        Box<BBCartBenefitObject> productBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);
        QueryBuilder<BBCartBenefitObject> productQuery = productBox.query();
        productQuery.equal(BenefitFields.branchToken, branchToken);
        Query<BBCartBenefitObject> db = productQuery.build();
        if (db.count() > 0)
            db.remove();

        productBox.put(b);
    }

    /**
     * Stores the subscription as a "tbl_cart_booking" line with cartType "subscription" and item
     * type "4". A null label or validity is stored as the text "null". Price and image go through
     * string concatenation, so a null image also becomes "null".
     */
    public static void subscriptionToProduct(BBSubscriptionObject coupon, String branchToken) {
        PTProductObject p = new PTProductObject();
        p.setBizId(BizDataUtils.bizObject.getBizId());
        p.setProductId(coupon.getProductId());

        p.setSku("");
        p.setSummary(AppUtils.sanitize(coupon.getDescription()));

        p.setPrice(coupon.getPrice() + "");
        p.setCurrency(BizDataUtils.bizObject.getCurrency());
        p.setQuantity("1");

        p.setVariationValues(coupon.getLabel() != null ? coupon.getLabel() : "null");
        p.setVariants("");
        p.setImage(coupon.getImage() + "");

        p.setItemType("4");
        p.setName(AppUtils.sanitize(coupon.getName()));
        p.setDiscountAmount("0");
        p.setItemId("0");

        p.setBookingFlag("0");
        p.setDiscountInfo("");
        p.setTypeName("");

        p.setTerms("");
        p.setInstructions("");
        p.setDescription(AppUtils.sanitize(coupon.getDescription()));
        p.setShortDescription(AppUtils.sanitize(coupon.getShortDescription()));
        p.setValidity(coupon.getValidity() != null ? coupon.getValidity() : "null");

        p.setOriginalPrice("");
        p.setBasePrice("");
        p.setLoyaltyId(-1L);
        p.setRewardToken("");
        p.setRewardName("");

        p.setCartType("subscription");
        p.setCartId("tbl_cart_booking");
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        productBox.put(p);
    }

    /**
     * Same layout as subscriptionToProduct, with cartType "punchpass" and item type "5". Label and
     * validity are stored as given, without the null check.
     */
    public static void punchPassToProduct(BBPunchPassObject coupon, String branchToken) {
        PTProductObject p = new PTProductObject();
        p.setBizId(BizDataUtils.bizObject.getBizId());
        p.setProductId(coupon.getProductId());

        p.setSku("");
        p.setSummary(AppUtils.sanitize(coupon.getDescription()));

        p.setPrice(coupon.getPrice() + "");
        p.setCurrency(BizDataUtils.bizObject.getCurrency());
        p.setQuantity("1");

        p.setVariationValues(coupon.getLabel());
        p.setVariants("");
        p.setImage(coupon.getImage() + "");

        p.setItemType("5");
        p.setName(AppUtils.sanitize(coupon.getName()));
        p.setDiscountAmount("0");
        p.setItemId("0");

        p.setBookingFlag("0");
        p.setDiscountInfo("");
        p.setTypeName("");

        p.setTerms("");
        p.setInstructions("");
        p.setDescription(AppUtils.sanitize(coupon.getDescription()));
        p.setShortDescription(AppUtils.sanitize(coupon.getShortDescription()));
        p.setValidity(coupon.getValidity());

        p.setOriginalPrice("");
        p.setBasePrice("");
        p.setLoyaltyId(-1L);
        p.setRewardToken("");
        p.setRewardName("");

        p.setCartType("punchpass");
        p.setCartId("tbl_cart_booking");
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        productBox.put(p);
    }



    /**
     * Sets the quantity text, as given, on the row with box id product_id and puts it back.
     */
    public static void updateProductQuantity(String biz_row_id, long product_id, String quantity) {
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        Object result = productBox.get(product_id);
        PTProductObject pp = (PTProductObject)result;
        pp.setQuantity(quantity);
        productBox.put(pp);
    }


    /**
     * An id of -1 means the whole cart: every line with cartId biz_id is removed. Any other id
     * removes only that row.
     */
    public static void removeProduct(String biz_id, long id) {
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        if (id != -1L) {
            productBox.remove(id);
        } else {
            QueryBuilder<PTProductObject> productsQueryBuilder = productBox.query();
            productsQueryBuilder.equal(ProductColumns.cartId, biz_id);
            productsQueryBuilder.build().remove();
        }
    }

    /**
     * Removes from the cart table the lines a reward gave, that is the lines carrying the loyalty
     * of the given product-to-reward entry.
     */
    public static void removeRewardItems(String cartTable, long productToRewardId) {
        BBProductToReward rtp = PaptapApplication.getBoxStore().boxFor(BBProductToReward.class).get(productToRewardId);
        QueryBuilder<PTProductObject> productsQueryBuilder = PaptapApplication.getBoxStore().boxFor(PTProductObject.class).query();
        productsQueryBuilder.equal(ProductColumns.cartId, cartTable);
        // The two conditions are joined by ObjectBox's default AND. rtp is read directly, so an
        // entry with productToRewardId must exist.
        productsQueryBuilder.equal(ProductColumns.loyaltyId, rtp.getLoyaltyId());
        productsQueryBuilder.build().remove();
    }

    /**
     * Like saveProductWithName(p, "product", cartTable), for a line paid with a subscription or
     * punch pass: the line also keeps the multi-use id and type the redeem reply gave.
     */
    public static void addToTable(PTProductObject productInCart, String multiuseId, String multiuseType, String cartTable) {
        productInCart.setMultiuseId(multiuseId);
        productInCart.setMultiuseSourceType(multiuseType);
        saveProductWithName(productInCart, "product", cartTable);
    }

    /**
     * Looks up the loyalties cached under the key, sets checked on the first one with loyaltyId,
     * and persists it through LoyaltyStore. A key that is not in loyaltyCache does nothing.
     * applyLoyaltyReward and linkProductsToLoyalty build the key as product id + "-" + summary.
     */
    public static void setLoyaltyCartChecked(long loyaltyId, String bizRow_Bizid1, boolean checked) {
        ArrayList<PTLoyaltyObject> loyalties = BizDataUtils.loyaltyCache.get(bizRow_Bizid1);
        if (loyalties != null) {
            for (int i = 0,n = loyalties.size(); i<n; i++) {
                PTLoyaltyObject l = loyalties.get(i);
                if (l.getLoyaltyId() == loyaltyId) {
                    l.setChecked(checked);
                    LoyaltyStore.saveLoyaltyObject(l);
                    break;
                }
            }
        }
    }

    /**
     * Appends products to the order's existing product list rather than replacing it, then stores
     * the order as unpaid for the current biz. The raw ArrayList must hold PTProductObject items.
     */
    public static void updateOrder(PTOrderObject order, String orderRowId, ArrayList products) {
        order.setOrderRowId(orderRowId);

        order.getProducts().addAll(products);
        order.setBizId(BizDataUtils.bizObject.getBizId());
        order.setCompleted(false);

        Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        orderBox.put(order);
    }

    /**
     * Stores the meeting as a "tbl_cart_booking" line with item type "3" and booking flag "1".
     * cartType holds branchToken, and the price is also kept in basePrice, so resolveBasePrice
     * returns it.
     */
    public static void saveMeetingAsCartItem(PTMeetingObject meeting, String branchToken) {
        PTProductObject p = new PTProductObject();
        p.setBizId(BizDataUtils.bizObject.getBizId());
        p.setProductId(meeting.getServiceId());

        p.setSku("");
        p.setSummary("");

        p.setPrice(meeting.getPrice() + "");
        p.setCurrency(BizDataUtils.bizObject.getCurrency());
        p.setQuantity("1");

        p.setVariationValues(buildMeetingLabel(meeting));
        p.setVariants("");
        p.setImage(meeting.getImage());

        p.setItemType("3");
        p.setName(meeting.getName());
        p.setDiscountAmount("0");
        p.setItemId("0");

        p.setBookingFlag("1");

        p.setDiscountInfo("");
        p.setTypeName(AppUtils.sanitize(meeting.getTypeName()));

        p.setTerms("");
        p.setInstructions("");
        p.setDescription("");
        p.setShortDescription("");
        p.setValidity("");

        p.setOriginalPrice("");
        p.setBasePrice(meeting.getPrice() + "");
        p.setLoyaltyId(-1L);
        p.setRewardToken("");
        p.setRewardName("");

        p.setCartId("tbl_cart_booking");
        p.setCartType(branchToken);

        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        productBox.put(p);
    }

    /**
     * startTime is number text parsed by Long.valueOf. The label reads "<menu_label_209 text>:
     * <trimmed title>, <menu_label_398 text>: <date> (<time zone>)", so a title " Yoga " appears
     * as "Yoga".
     */
    public static String buildMeetingLabel(PTMeetingObject meeting) {
        String timeZoneName = AppUtils.getTimeZoneName(Long.valueOf(meeting.getStartTime()));
        String dateString = AppUtils.formatDate(Long.valueOf(meeting.getStartTime()));

        return String.format("%s: %s, %s: %s (%s)",
            PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_209),
            meeting.getTitle().trim(),
            PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_398),
            dateString,
            timeZoneName
        );
    }

    /**
     * Returns the distinct loyaltyId values, not product ids, of lines in cart bizId and category
     * catId whose loyaltyId is not -1. Reward lines marked -2 are included.
     */
    public static long[] loadProductIds(String bizId, long catId) {
        Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
        QueryBuilder<PTProductObject> productsQueryBuilder = productBox.query();
        productsQueryBuilder.equal(ProductColumns.cartId, bizId);
        productsQueryBuilder.equal(ProductColumns.categoryId, catId);
        productsQueryBuilder.and();
        productsQueryBuilder.notEqual(ProductColumns.loyaltyId,-1L);

        Query<PTProductObject> result = productsQueryBuilder.build();
        PropertyQuery pq = result.property(ProductColumns.loyaltyId);
        pq.distinct();
        return pq.findLongs();
    }

    /**
     * Returns every benefit stored under branch token listName, as find() gives them.
     */
    public static List loadCartBenefits(String listName) {
        Box<BBCartBenefitObject> productBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);
        QueryBuilder<BBCartBenefitObject> productQuery = productBox.query();
        productQuery.equal(BenefitFields.branchToken, listName);
        Query<BBCartBenefitObject> db = productQuery.build();
        return db.find();
    }

    /**
     * Removes every benefit stored under that branch token.
     */
    public static void deleteCartBenefits(String branchListId) {
        Box<BBCartBenefitObject> bbBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);
        QueryBuilder<BBCartBenefitObject> bbQuery = bbBox.query();
        bbQuery.equal(BenefitFields.branchToken, branchListId);
        bbQuery.build().remove();
    }

    // the base price when it is set and not "0", otherwise the current price
    public static String resolveBasePrice(PTProductObject product) {
        String price;
        if (product.getBasePrice() != null) {
            if (product.getBasePrice().equals("")) {
                price = product.getPrice();
            } else {
                price = product.getBasePrice();
            }
        } else {
            price = product.getPrice();
        }
        // Worked cases: base "12.50" with price "15" gives "12.50"; a base of "" or null gives the
        // price; a base of "0" also falls back to the price.
        return price.equals("0") || price.isEmpty() ? product.getPrice() : price;
    }

    /**
     * Returns null when any of last4, type, vendor or card_inner_id is missing.
     */
    public static BBDeafaultPaymentSource parsePaymentSource(JSONObject json) {
        try {
            return new BBDeafaultPaymentSource(
                json.getString("last4"), json.getString("type"), json.getString("vendor"), json.getString("card_inner_id")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cloud picks SocketManager.requestData, otherwise an ApiRequestTask; both report with code
     * 654. theBiz goes both into the bizid query and as the biz argument.
     */
    public static void fetchShopDisplay(ApiRequestTask.ResponseListener listener, String theBiz, boolean cloud, String multiuseCartId) {
        String url = String.format("%s/api%s/biz/getShopDisplay?bizid=%s", AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), theBiz);

        if(cloud){
            SocketManager.requestData(url,multiuseCartId, 654,listener, theBiz);

        }else{
            ApiRequestTask task = new ApiRequestTask(654, listener, PaptapApplication.getAppContext());
            task.execute(url,theBiz);
        }


    }

    /**
     * Parses the same fields as parseBizLevels, with the same required keys and the same failure
     * rules.
     */
    public static ArrayList<PTBizLevelData> parseBizLevelList(JSONArray jData) {
        ArrayList<PTBizLevelData> data = new ArrayList<>();
        try {
            for (int i = 0; i < jData.length(); i++) {
                JSONObject jLevel = jData.getJSONObject(i);
                PTBizLevelData mBiz_level = new PTBizLevelData();
                mBiz_level.setRowId(Integer.parseInt(jLevel.getString("md_row_id")));
                mBiz_level.setBizId(Integer.parseInt(jLevel.getString("md_biz_id")));
                mBiz_level.setModId(Integer.parseInt(jLevel.getString("md_mod_id")));
                mBiz_level.setLevelNo(Integer.parseInt(jLevel.getString("md_level_no")));
                mBiz_level.setParent(Integer.parseInt(jLevel.getString("md_parent")));
                mBiz_level.setIndex(Integer.parseInt(jLevel.getString("md_index")));

                mBiz_level.setIcon(jLevel.getString("md_icon"));
                mBiz_level.setHead(jLevel.getString("md_head"));
                mBiz_level.setDesc(jLevel.getString("md_desc"));

                mBiz_level.setLoc(jLevel.getString("md_loc"));
                mBiz_level.setDate(jLevel.getString("md_date"));
                mBiz_level.setInfo(jLevel.getString("md_info").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                mBiz_level.setScore(jLevel.getString("md_score"));
                if (jLevel.has("md_external_type"))
                    mBiz_level.setExternalType(jLevel.getString("md_external_type"));
                if (jLevel.has("md_external_id"))
                    mBiz_level.setExternalId(jLevel.getInt("md_external_id"));
                if (jLevel.has("md_external_sub_id"))
                    mBiz_level.setExternalSubId(jLevel.getInt("md_external_sub_id"));
                if (jLevel.has("md_int1"))
                    mBiz_level.setInt1(jLevel.getInt("md_int1"));
                if (jLevel.has("md_int2"))
                    mBiz_level.setInt2(jLevel.getInt("md_int2"));
                if (jLevel.has("md_int3"))
                    mBiz_level.setInt3(jLevel.getInt("md_int3"));
                mBiz_level.setPrice(jLevel.getString("md_price"));

                mBiz_level.setCount(Integer.parseInt(jLevel.getString("cnt")));
                mBiz_level.setNextView(jLevel.getString("md_next_view"));
                mBiz_level.setType(jLevel.getString("md_type"));
                mBiz_level.setImages((JSONObject) jLevel.get("biz_level_img"));

                mBiz_level.setBool1(Integer.parseInt(jLevel.getString("md_bool1")));
                mBiz_level.setBool2(Integer.parseInt(jLevel.getString("md_bool2")));


                mBiz_level.setThumbnail(jLevel.getString("md_icon"));
                mBiz_level.setLink(jLevel.getString("md_link"));
                mBiz_level.setAlbums(Integer.parseInt(jLevel.getString("md_albums")));
                mBiz_level.setSecondFlag(Integer.parseInt(jLevel.getString("md_bool2")));
                mBiz_level.setOriginalPrice(jLevel.getString("md_original_price"));

                if (jLevel.has("md_element"))
                    mBiz_level.setElement(jLevel.getInt("md_element"));
                mBiz_level.setCurrency(jLevel.getString("currency"));
                mBiz_level.setVariationsCount(Integer.parseInt(jLevel.getString("variations_count")));

                if (jLevel.has("md_info1"))
                    mBiz_level.setInfo1(jLevel.getString("md_info1").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info2"))
                    mBiz_level.setInfo2(jLevel.getString("md_info2").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info3"))
                    mBiz_level.setInfo3(jLevel.getString("md_info3").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (jLevel.has("md_info4"))
                    mBiz_level.setInfo4(jLevel.getString("md_info4").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if(jLevel.has("md_info5"))
                    mBiz_level.setInfo5(jLevel.getString("md_info5").replaceAll("\\\\'", "'").replaceAll("\\\\\"","\""));
                if(jLevel.has("in_sub"))
                    mBiz_level.setInSub(jLevel.getString("in_sub").equals("1"));
                if (jLevel.has("md_review_score"))
                    mBiz_level.setReviewScore(jLevel.getString("md_review_score"));

                if (!jLevel.getString("item_type").equals("null"))
                    mBiz_level.setItemType(Integer.parseInt(jLevel.getString("item_type")));

                mBiz_level.setItemSku(jLevel.getString("item_sku"));
                if (jLevel.has("attributeValues")) {
                    for (int j = 0; j < jLevel.getJSONArray("attributeValues").length(); j++) {
                        JSONObject json_attribute = (JSONObject) jLevel.getJSONArray("attributeValues").get(j);
                        ValueObject tmp = new ValueObject();
                        tmp.setId((long) Integer.parseInt(json_attribute.getString("id")));
                        tmp.setName(json_attribute.getString("name"));
                        tmp.setData(json_attribute.getString("data"));
                        tmp.setPos(Integer.parseInt(json_attribute.getString("pos")));
                        tmp.setSelected(true);
                        mBiz_level.getValues().add(j, tmp);
                    }
                }

                data.add(i, mBiz_level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sorts the given list in place and returns it as an array. Collections.sort is stable, so the
     * second pass by price keeps the quantity order among equal prices. Lines A (5.0, 3), B (2.0,
     * 1) and C (5.0, 1) end as B, C, A. Quantity and price must parse as int and float, or the
     * sort throws NumberFormatException.
     */
    public static PTProductObject[] sortProducts(List<PTProductObject> products) {
        Collections.sort(products, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Integer.valueOf(Integer.parseInt(((PTProductObject)o1).getQuantity())).compareTo(Integer.valueOf(Integer.parseInt(((PTProductObject)o2).getQuantity())));
            }
        });

        Collections.sort(products, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Float.valueOf(Float.parseFloat(((PTProductObject)o1).getPrice())).compareTo(Float.valueOf(Float.parseFloat(((PTProductObject)o2).getPrice())));

            }
        });
        return products.toArray(new PTProductObject[0]);
    }

    /**
     * Forwards the request code and response text to listener, which must be non-null here.
     */
    @Override
    public void onResponse(int i, String s) {
        listener.onResult2(i,s);
    }

    /**
     * success receives the request code forwarded by onResponse, or 0 when saveProductCategories
     * or saveAttributes finds no connection. params is then the reply text or the no-internet
     * message.
     */
    public interface Callback {
        void onResult2(int success, Object params);
    }


}
