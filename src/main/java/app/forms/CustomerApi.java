/*
 * Keeps customer records in step between the server, a local SQL table (tbl_Customers) and an
 * ObjectBox store, and sends customer-related API requests. Static helpers either write the local
 * stores directly or send a request to the server and hand the reply to a caller-supplied
 * ResponseListener, over HTTP or over the socket when useSocket is set. Instance methods use this
 * object as the ApiRequestTask listener, and onResponse turns each reply into a ResultListener
 * callback keyed by request code. The shared BizDataUtils.customerObject is changed in place by
 * several methods, which then put it into its ObjectBox box.
 */
package app.forms;

import android.database.Cursor;
import android.provider.Settings;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.config.DeviceInfo;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.CustomerColumns;
import com.biz.dataManagement.CustomerData;
import com.biz.dataManagement.FriendObjectInfo;
import com.biz.dataManagement.FriendObject;
import com.biz.dataManagement.GroupData;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTOrderObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.PaptapApi;
import devTools.SocketManager;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps one optional ResultListener. Requests started from instance methods come
 * back through onResponse, which reshapes them by request code before passing them on.
 */
public class CustomerApi implements ApiRequestTask.ResponseListener {
    /**
     * The result type depends on the code. Code 0 carries the no-internet message string,
     * customerDetailsRequest carries a CustomerData, failRequest carries null, and any other code
     * carries the raw response string.
     */
    public interface ResultListener {
        void onResult(int method, Object result);
    }
    /**
     * Request codes for instance calls. Other instance calls use literal codes (2, 3, 4, 602), and
     * onResponse passes those through unchanged as raw strings.
     */
    private static int groupCustomersRequest = 1;
    /**
     * Only this code and failRequest get special handling in onResponse.
     */
    private static int customerDetailsRequest = 20;

    /**
     * redeemRequest serves both redeemCoupon and redeemReward, so the listener cannot tell those
     * two replies apart by code.
     */
    private static int failRequest = 21,
            redeemRequest = 22,
            punchRequest = 23;

    /**
     * May be null. Every callback site checks for that first, so a listener-less instance still
     * sends requests but drops the results.
     */
    private ResultListener listener;
    public CustomerApi(ResultListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing when offline. A customer who is already a member, or an app whose isAppetize
     * preference is "1", only reloads the business. Otherwise it picks a display name, writes a
     * local row at once, then registers on the server on a background thread and reloads the
     * business there.
     */
    public static void registerCustomer(final String bizId, String customerName, final boolean autoLogin){
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext()))
            return;

        if(BizDataUtils.customerObject.getField("cust_status").equals("member") || AppUtils.getAppPreference("isAppetize").equals("1")) {
            new BizLoader().loadBizInitial(bizId);
            return;
        }

        // The name falls back from the system device_name, to the secure bluetooth_name, to "Guest
        // - " plus the first six characters of DeviceInfo.deviceId. For a device id starting
        // "a1b2c3d4", the name is "Guest - a1b2c3". That last step needs deviceId to hold at least
        // six characters.
        if(customerName.isEmpty()){
            customerName = Settings.System.getString(PaptapApplication.getContext().getContentResolver(), "device_name");
            if(AppUtils.isBlankOrNull(customerName)) {//on some devices device_name is not set.
                customerName = Settings.Secure.getString(PaptapApplication.getContext().getContentResolver(), "bluetooth_name");
            }
            if(AppUtils.isBlankOrNull(customerName)){
                customerName = String.format("Guest - %s", DeviceInfo.deviceId.substring(0, 6));
            }
        }


        // The column list and value list are built in parallel, so their comma-joined forms line
        // up one to one. The value is escaped and then wrapped in single quotes as an SQL string
        // literal.
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        fields.add("cust_first_name");
        values.add(String.format("'%s'", AppUtils.escapeSql(customerName)));

        final String fieldsString = AppUtils.joinWithComma(fields);
        final String valuesString = AppUtils.joinWithComma(values);

        // The local row is keyed by the Android id, while the server call below sends
        // DeviceInfo.deviceId. insertCustomer puts cust_id and cust_biz_id ahead of the supplied
        // columns.
        insertCustomer(bizId, DeviceInfo.getAndroidId(), fieldsString, valuesString);

        // customerName is reassigned above, so it is not effectively final. A final copy is needed
        // for the anonymous Runnable to capture it.
        final String name = customerName;
        // The network save runs off the calling thread. loadBizInitial runs only when saveCustomer
        // returns without throwing. Any exception is logged only if it has a message, so
        // message-less failures vanish silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cust_first_name", name);
                    params.put("type", "registration");
                    // The preview flag is sent only for auto-login registrations. Otherwise the
                    // parameter is absent rather than "0".
                    if(autoLogin){
                        params.put("preview", "1");
                    }

                    PaptapApi.saveCustomer(null, bizId, DeviceInfo.deviceId, params, PaptapApplication.getContext());
                    BizLoader bizLoader = new BizLoader();
                    bizLoader.loadBizInitial(bizId);
                }catch(Exception ex){
                    if(ex.getMessage() != null){
                        Log.e("error",ex.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Turns each customer JSON object into one "insert or replace" row in tbl_Customers. An
     * element that throws anywhere while being read hits continue, which skips its insert, so a
     * bad element never produces a partial row. Only whitelisted keys become columns, and every
     * other key is ignored.
     */
    public static void saveCustomers(JSONArray response){
        ActivityHelper ah = new ActivityHelper(PaptapApplication.getContext());
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        for(int i=0; i<response.length(); i++){
            try {
                JSONObject cust_data = response.getJSONObject(i);
                // The lists are recreated for every element so columns from the previous customer
                // never leak into this row.
                fields = new ArrayList<>();
                values = new ArrayList<>();
                Iterator<String> keys = cust_data.keys();
                // get() throws when cust_need_photo_update is missing, and that skips the whole
                // element. When the flag is "1" and a picture exists, both cached images under
                // customers/<cust_biz_id> are deleted so they are fetched fresh.
                if(cust_data.get("cust_need_photo_update").toString().equals("1")){
                    ImageManager imageManager = new ImageManager(PaptapApplication.getContext());
                    if(!AppUtils.isBlankOrNull(cust_data.get("cust_pic").toString())){//only if it has pic
                        String fileName = String.format("user_%s.png", cust_data.get("cust_id"));
                        String bigfileName = String.format("user_big_%s.png", cust_data.get("cust_id"));
                        imageManager.deleteFile(fileName, String.format("customers/%s", cust_data.get("cust_biz_id")));
                        imageManager.deleteFile(bigfileName, String.format("customers/%s", cust_data.get("cust_biz_id")));//also delete big image to load it again
                    }
                }
                while( keys.hasNext() ) {
                    String key = (String)keys.next();
                    String value = cust_data.get(key).toString();


                    // Text columns are quoted, with single quotes doubled for SQL. For example,
                    // O'Neil is stored as 'O''Neil'.
                    if(key.equals("cust_id")|| key.equals("cust_first_name") || key.equals("cust_pic") || key.equals("cust_email") || key.equals("cust_address")
                            || key.equals("cust_city") || key.equals("cust_zip") || key.equals("cust_phone1") || key.equals("cust_phone2")
                            || key.equals("valid_phone") || key.equals("cust_gender")){
                        fields.add(key);
                        values.add(String.format("'%s'", value.replace("'", "''")));
                    }
                    // These columns may be numeric. toSqlValue leaves numbers bare, maps the text
                    // null to SQL NULL and quotes anything else.
                    if(key.equals("cust_biz_id") || key.equals("cust_country") || key.equals("cust_state") || key.equals("new_messages")){
                        fields.add(key);
                        values.add(toSqlValue(value));
                    }

                    // The server gives "yyyy-mm-dd[ hh:mm:ss]". "1990-07-15 08:30:00" becomes
                    // "07/15/1990 08:30" when countryId is "1", and "15/07/1990 08:30" otherwise,
                    // with seconds dropped. A blank value still adds the column, stored as ''.
                    if(key.equals("cust_birth_date") || key.equals("cust_wedding_date")){
                        fields.add(key);
                        if(!AppUtils.isBlankOrNull(value)) {
                            String[] dateAndTime = value.split(" ");
                            String[] date = dateAndTime[0].split("-");
                            String[] time = null;
                            if(dateAndTime.length > 1) {
                                time = dateAndTime[1].split(":");
                            }
                            if(DeviceInfo.countryId.equals("1"))
                                value = String.format("%s/%s/%s", date[1], date[2], date[0]);//date is stored in usa format
                            else
                                value = String.format("%s/%s/%s", date[2], date[1], date[0]);
                            if(time != null) {
                                value = String.format("%s %s:%s", value, time[0], time[1]);
                            }
                        }
                        values.add(String.format("'%s'", value.replace("'", "''")));
                    }

                    // A non-blank last-seen value is replaced by the display date followed by the
                    // time of day, joined by a space.
                    if(key.equals("cust_last_seen")){
                        fields.add(key);
                        if(!AppUtils.isBlankOrNull(value))
                            value = String.format("%s %s", AppUtils.formatDateTimeForDisplay(value), AppUtils.formatTimeOfDay(value));

                        values.add(String.format("'%s'", value.replace("'", "''")));
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                continue;
            }
            // With SQLite's insert or replace, a row that conflicts on a unique key is deleted
            // before the new one is inserted, so a repeated sync overwrites an existing customer.
            ah.execSql(String.format("insert or replace into tbl_Customers (%s) values (%s)",
                    AppUtils.joinWithComma(fields),
                    AppUtils.joinWithComma(values)));
        }
    }



    /**
     * Matches only optional-minus integers or decimals with digits on both sides of the point.
     * "-12" and "3.5" are returned bare, while ".5" or "1e5" fall through and get quoted. "null"
     * in any letter case becomes the SQL keyword NULL.
     */
    private static String toSqlValue(String value) {
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        if (value.equalsIgnoreCase("null")) {
            return "NULL";
        }
        return String.format("'%s'", value.replace("'", "''"));
    }

    /**
     * fields and values must already be comma-joined, with values quoted. customerId is quoted
     * here, but bizId is inserted bare, so it must be a numeric literal. The two supplied lists
     * are placed after cust_id and cust_biz_id.
     */
    public static void insertCustomer(String bizId, String customerId, String fields, String values) {
        ActivityHelper ah = new ActivityHelper(PaptapApplication.getContext());
        ah.execSql(String.format("insert into tbl_Customers (cust_id,cust_biz_id,%s) values ('%s',%s,%s)", fields, customerId, bizId, values));
    }

    /**
     * Returns the stored first name for this business and customer id. An empty string means no
     * row was found or the name is empty.
     */
    public static String getCustomerFirstName(String bizId, String customerId){
        ActivityHelper ah = new ActivityHelper(PaptapApplication.getContext());
        String name = ah.queryValue(String.format("SELECT cust_first_name FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
        if(!name.isEmpty()) {
            return name;
        }
        return "";
    }

    /**
     * Same lookup as getCustomerFirstName but for the cust_pic column. bizId goes into the SQL
     * unquoted, customerId quoted.
     */
    public static String getCustomerPic(String bizId, String customerId){
        ActivityHelper ah = new ActivityHelper(PaptapApplication.getContext());
        String pic = ah.queryValue(String.format("SELECT cust_pic FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
        if(!pic.isEmpty()) {
            return pic;
        }
        return "";
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public static Cursor queryCustomer(String bizId, String customerId){
        ActivityHelper ah = new ActivityHelper(PaptapApplication.getContext());
        return ah.query(String.format("SELECT * FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
    }

    /**
     * Each entry is "column=value", split at the first '=' only, so values may contain '='. A
     * quoted value such as 'O''Neil' is unwrapped and unescaped to O'Neil, while an unquoted value
     * is kept as is. All changes are saved to ObjectBox in a single put at the end.
     */
    public static void updateCustomerFields(String bizId, String customerId, ArrayList<String> fields){
        //update local datastore
        final int s = fields.size();
        for(int i=0;i<s;i++){
            final String[] keyValue = fields.get(i).split("=", 2);
            try{
                // An entry with no '=' throws on keyValue[1]. That entry is skipped, and the loop
                // goes on with the rest.
                BizDataUtils.customerObject.setField(keyValue[0], keyValue[1].matches("'.*'") ? keyValue[1].substring(1, keyValue[1].length() - 1).replace("''", "'") : keyValue[1]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
    }

    /**
     * Offline, the listener gets code 0 with the localized no-internet text, and nothing is sent.
     * Otherwise the reply comes back under groupCustomersRequest as a raw string. Exceptions from
     * starting the task are swallowed.
     */
    public void fetchGroupCustomers(String bizId, String group_id){
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        try {
            new ApiRequestTask(groupCustomersRequest, this, PaptapApplication.getContext()).execute(String.format("%s/api/app_admin.php?action=%s&groupid=%s&bizid=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                    "getGroupCustomers", group_id, bizId), null);
        }catch (Exception e){

        }
    }


    /**
     * Required keys are read in order. The first missing one throws, and every field after it
     * keeps its default, yet the partly filled object is still returned, so this method never
     * throws JSONException. Optional keys are read only when present.
     */
    public static ChatCustomer parseCustomer(JSONObject c){
        ChatCustomer customer = new ChatCustomer();
        try {
            customer.setCustId(c.getString("cust_id"));
            customer.setCustBizId(c.getString("cust_biz_id"));
            customer.setCustFirstName(c.getString("cust_first_name"));
            customer.setCustEmail(c.getString("cust_email"));
            customer.setCustPhone1(c.getString("cust_phone1"));
            customer.setCustPhone2(c.getString("cust_phone2"));
            customer.setCustAddress(c.getString("cust_address"));
            customer.setCustCity(c.getString("cust_city"));
            customer.setCustZip(c.getString("cust_zip"));
            customer.setCustState(c.getString("cust_state"));
            customer.setCustCountry(c.getString("cust_country"));
            customer.setCustGender(c.getString("cust_gender"));
            customer.setCustBirthDate(c.getString("cust_birth_date"));
            customer.setCustWeddingDate(c.getString("cust_wedding_date"));
            customer.setCustPic(c.getString("cust_pic"));

            if(c.has("cust_last_seen")) {
                customer.setCustLastSeen(c.getString("cust_last_seen"));
            }

            if(c.has("cust_reg_date")) {
                customer.setCustRegDate(c.getString("cust_reg_date"));
            }

            if(c.has("new_messages")) {
                customer.setNewMessages(c.getString("new_messages"));
            }

            if(c.has("msg_text")) {
                customer.setMsgText(c.getString("msg_text"));
            }

            if(c.has("msg_time")) {
                customer.setMsgTime(c.getString("msg_time"));
            }

            if(c.has("connected_to_group")) {
                // Only the exact string "1" counts as connected. Any other value gives false.
                customer.setConnectedToGroup(c.getString("connected_to_group").equals("1"));
            }
            if(c.has("cust_number")) {
                customer.setCustNumber(c.getString("cust_number"));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return customer;

    }

    /**
     * Copies only non-empty order fields onto the shared customer object, so a blank order field
     * never clears a stored value. The order's customer name maps to the first-name field. The
     * object is then persisted. Each order getter is assumed to return non-null.
     */
    public static void updateCustomerFromOrder(String bizId, PTOrderObject order) {
        if(!order.getShipName().isEmpty()) {
            BizDataUtils.customerObject.setShipName(order.getShipName());
        }
        if(!order.getShipAddress().isEmpty()) {
            BizDataUtils.customerObject.setShipAddress(order.getShipAddress());
        }
        if(!order.getShipApartment().isEmpty()) {
            BizDataUtils.customerObject.setShipApartment(order.getShipApartment());
        }
        if(!order.getShipCountry().isEmpty()) {
            BizDataUtils.customerObject.setShipCountry(order.getShipCountry());
        }
        if(!order.getShipState().isEmpty()) {
            BizDataUtils.customerObject.setShipState(order.getShipState());
        }
        if(!order.getShipZip().isEmpty()) {
            BizDataUtils.customerObject.setShipZip(order.getShipZip());
        }
        if(!order.getShipPhone().isEmpty()) {
            BizDataUtils.customerObject.setShipPhone(order.getShipPhone());
        }
        if(!order.getShipCity().isEmpty()) {
            BizDataUtils.customerObject.setShipCity(order.getShipCity());
        }
        if(!order.getCustomerName().isEmpty()) {
            BizDataUtils.customerObject.setCustFirstName(order.getCustomerName());
        }
        if(!order.getCustomerEmail().isEmpty()) {
            BizDataUtils.customerObject.setCustEmail(order.getCustomerEmail());
        }
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
    }

    /**
     * Uses customerDetailsRequest, so onResponse parses the reply into a CustomerData before the
     * listener sees it.
     */
    public void fetchCustomer(String bizId, String custId) {
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        try {
            new ApiRequestTask(customerDetailsRequest, this, PaptapApplication.getContext()).execute((
                    String.format("%s/api/app_admin.php?action=%s&customer_id_for_admin=%s&bizid=%s",
                            AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                            "getCustomer", custId, bizId)), null);
        }catch (Exception e){

        }
    }

    /**
     * Same as fetchCustomerList with an empty search string.
     */
    public void fetchCustomers(String bizId, int next, int pass) {
        fetchCustomerList(bizId, next, pass, "");
    }

    /**
     * Reply code is 602 and is passed through raw. next and pass go into the oneDevice and isadmin
     * query parameters, and qs is inserted without encoding.
     */
    public void fetchCustomerList(String bizId, int next, int pass, String qs) {
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        try {
            new ApiRequestTask(602, this, PaptapApplication.getContext()).execute((String.format("%s/api/get_customers.php?bizid=%s&oneDevice=%s&isadmin=%s&qs=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                    bizId, next, pass, qs)), bizId);
        }catch (Exception e){

        }
    }

    /**
     * The phone number is URI-encoded, so "+1 555" becomes "%2B1%20555". The reply goes to the
     * caller's listener under code 600. With useSocket the request goes through SocketManager with
     * the session id; otherwise it goes over HTTP.
     */
    public static void validatePhoneNumber(ApiRequestTask.ResponseListener responseListener, String bizId, String customerName, String phoneNumber, String countryCode, boolean useSocket, String sid){
        // customerName comes URL-encoded by the caller, as for the other phone checks
        String url = String.format("%s/api%s/customer/validatePhoneNumber?bizid=%s&cust_name=%s&cust_phone=%s&countryCode=%s&",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                    AppUtils.getAppPreference("apiVer"),
                    bizId,
                    customerName,
                    android.net.Uri.encode(phoneNumber), countryCode);
        // Both transports deliver under the same code, so the caller's handler needs no knowledge
        // of which one was used.
        if(useSocket){
            SocketManager.requestData(url, sid, 600, responseListener, bizId);
        }else {
            new ApiRequestTask(600, responseListener, PaptapApplication.getContext()).execute(url, bizId);
        }
    }

    /**
     * Posts "data=" followed by a JSON array of {group_id, checked} objects as the body. An empty
     * list posts "data=[]". The reply uses failRequest, so onResponse reports null instead of the
     * response text. A group that fails to serialize is left out and the rest are still sent.
     */
    public void setCustomerGroups(String bizId, String custId, ArrayList<GroupData> groups) {
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        JSONArray allGroups = new JSONArray();

        if(groups.size() > 0){
            for(int i=0; i<groups.size(); i++){
                GroupData group = groups.get(i);
                JSONObject thisGroup = new JSONObject();
                try {
                    thisGroup.put("group_id", group.getId());
                    thisGroup.put("checked", group.isChecked());
                    allGroups.put(thisGroup);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        String data = String.format("data=%s", allGroups.toString());

        new ApiRequestTask(failRequest, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&custid=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "setCustomerGroups", bizId, custId), bizId, data);
    }

    /**
     * Counts customers whose id matches, whose server id equals the customer_server_id preference,
     * and whose status is non-empty and equal to the current customer's status. If the current
     * status is empty, the notEqual condition rules out every row, so the result is false.
     */
    public static boolean existsCustomer(String customerId) {
        QueryBuilder query = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).query();
        query.equal(CustomerColumns.custId, customerId);
        query.and();
        query.equal(CustomerColumns.custServerId, AppUtils.getAppPreference("customer_server_id"));
        query.and();
        query.notEqual(CustomerColumns.custStatus, "");
        query.and();
        query.equal(CustomerColumns.custStatus, BizDataUtils.customerObject.getCustStatus());
        return query.build().count() > 0;
    }

    /**
     * No connectivity check. The reply returns under redeemRequest as a raw string.
     */
    public void redeemCoupon(String bizId, String couponId, String code, String custDeviceId) {
        new ApiRequestTask(redeemRequest, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponId=%s&code=%s&custDeviceId=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "redeemCoupon", bizId, couponId, code, custDeviceId), null);

    }

    /**
     * Posts "data=" followed by a JSON array of {cust_number, checked} objects, with checked taken
     * from isConnected. Reply code 2 is passed through raw.
     */
    public void saveGroupCustomers(String bizId, String groupId, ArrayList<ChatCustomer> customers){
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        JSONArray allCustomers = new JSONArray();

        if(customers.size() > 0){
            for(int i=0; i<customers.size(); i++){
                ChatCustomer customer = customers.get(i);
                JSONObject thisCustomer = new JSONObject();
                try {
                    thisCustomer.put("cust_number", customer.getCustNumber());
                    thisCustomer.put("checked", customer.isConnected());
                    allCustomers.put(thisCustomer);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        String data = String.format("data=%s", allCustomers.toString());

        new ApiRequestTask(2, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&groupid=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "saveGroupCustomers", bizId, groupId), bizId, data);
    }

    /**
     * No connectivity check. The reply returns under punchRequest as a raw string.
     */
    public void punchLoyalty(String bizId, String custId, long deviceId, String custDeviceId) {
        new ApiRequestTask(punchRequest, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&cardId=%s&programId=%s&custid=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "punchLoyalty", bizId, custId, deviceId, custDeviceId), null);
    }

    /**
     * Each element must be a JSONObject. Any other element throws ClassCastException and is
     * skipped, so the list can be shorter than the input.
     */
    public static ArrayList<ChatCustomer> parseCustomers(JSONArray response){
        ArrayList<ChatCustomer> customers = new ArrayList<>();
        for(int i=0; i<response.length(); i++){
            try {
                JSONObject c = (JSONObject) response.get(i);
                customers.add(CustomerApi.parseCustomer(c));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return customers;
    }



    /**
     * Booleans go into the URL as 1 or 0. The reply goes to the caller's listener under code 601
     * through either transport.
     */
    public static void validatePhoneCode(ApiRequestTask.ResponseListener responseListener, String bizId, String code, boolean isWelcomeMessage, boolean reuseProfile, boolean useSocket, String sid){
        String welcome = isWelcomeMessage ? "1" : "0";
        String url = String.format("%s/api%s/customer/validatePhoneCode?bizid=%s&code=%s&welcome=%s&reuse_profile=%s",
                AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        AppUtils.getAppPreference("apiVer"),
                        bizId, code, welcome, (reuseProfile ? 1 : 0));
        if(useSocket){
            SocketManager.requestData(url, sid, 601, responseListener, bizId);
        }else {
            new ApiRequestTask(601, responseListener, PaptapApplication.getContext()).execute(url, bizId);
        }
    }

    /**
     * Shares redeemRequest with redeemCoupon. Only the action and the rewardId parameter differ.
     */
    public void redeemReward(String bizId, String rewardId, String code, String custDeviceId) {
        new ApiRequestTask(redeemRequest, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardId=%s&code=%s&custDeviceId=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "redeemReward", bizId, rewardId, code, custDeviceId), null);
    }

    /**
     * The phone number is URI-encoded, while the name is inserted as the caller supplies it. The
     * reply goes to the caller under code 634.
     */
    public static void validateClubMemberByPhone(ApiRequestTask.ResponseListener responseListener,
                                                 String bizId, String phoneNumber, String countryCode, String customerName, boolean useSocket, String sid){
        String url = String.format("%s/api%s/customer/validateClubMemberByPhone?bizid=%s&phone=%s&countryCode=%s&name=%s",
                AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        AppUtils.getAppPreference("apiVer"), bizId,
                        android.net.Uri.encode(phoneNumber), countryCode, customerName);
        if(useSocket){
            SocketManager.requestData(url, sid, 634, responseListener, bizId);
        }else {
            new ApiRequestTask(634, responseListener, PaptapApplication.getContext()).execute(
                    url,
                    bizId);
        }
    }

    /**
     * Same shape as validateClubMemberByPhone, but hits a different endpoint and replies under
     * code 635.
     */
    public static void validateExistingMemberPhone(ApiRequestTask.ResponseListener responseListener,
                                                 String bizId, String phoneNumber, String countryCode, String customerName, boolean useSocket, String sid){
        String url = String.format("%s/api%s/customer/validateExisitngMemberPhone?bizid=%s&phone=%s&countryCode=%s&name=%s",
                AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                AppUtils.getAppPreference("apiVer"), bizId,
                android.net.Uri.encode(phoneNumber), countryCode, customerName);
        if(useSocket){
            SocketManager.requestData(url, sid, 635, responseListener, bizId);
        }else {
            new ApiRequestTask(635, responseListener, PaptapApplication.getContext()).execute(url, bizId);
        }
    }

    /**
     * Same payload shape as saveGroupCustomers, posted for one date and class. Reply code 4 is
     * passed through raw.
     */
    public void saveDateCustomers(String bizId, String dateId, ArrayList<ChatCustomer> customers, String classId){
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        JSONArray allCustomers = new JSONArray();

        if(customers.size() > 0){
            for(int i=0; i<customers.size(); i++){
                ChatCustomer customer = customers.get(i);
                JSONObject thisCustomer = new JSONObject();
                try {
                    thisCustomer.put("cust_number", customer.getCustNumber());
                    thisCustomer.put("checked", customer.isConnected());
                    allCustomers.put(thisCustomer);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        String data = String.format("data=%s", allCustomers.toString());

        new ApiRequestTask(4, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&dateid=%s&classid=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                        "saveDateCustomers", bizId, dateId, classId), bizId, data);
    }

    /**
     * Reply code 3 is passed through raw. Exceptions from starting the task are swallowed.
     */
    public void fetchDateCustomers(String bizId, String dateId) {
        if(!AppUtils.isNetworkAvailable(PaptapApplication.getContext())){
            if(listener != null){
                listener.onResult(0, PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
            return;
        }

        try {
            new ApiRequestTask(3, this, PaptapApplication.getContext()).execute((
                    String.format("%s/api/app_admin.php?action=%s&dateid=%s&bizid=%s",
                            AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()),
                            "getDateCustomers", dateId, bizId)), null);
        }catch (Exception e){

        }
    }

    /**
     * Fills fields in order and stops at the first missing or mistyped key, leaving the rest at
     * their defaults. The object is still returned. getInt also accepts numeric strings such as
     * "5".
     */
    public static MembershipObject parseMembership(JSONObject membereship){
        MembershipObject out = new MembershipObject();
        try {
            out.setLevel(membereship.getInt("bm_mship_level"));
            out.setTotalPoints(membereship.getInt("total_points"));
            out.setCurrentPoints(membereship.getInt("current_points"));
            out.setName(membereship.getString("bm_name"));
            out.setBackColor(membereship.getString("bm_back_color"));
            out.setTextColor(membereship.getString("bm_text_color"));
            out.setNextMembershipName(membereship.getString("next_membership_name"));
            out.setPointsToNextLevel(membereship.getInt("points_to_next_level"));
            out.setNotes(membereship.getString("bm_notes"));
            out.setMembershipDiscount(membereship.getInt("membership_discount"));
            out.setNextMembershipBackColor(membereship.getString("next_membership_back_color"));
            out.setNextMembershipReqPoints(membereship.getString("next_membership_req_points"));
            out.setBenefits(membereship.getJSONArray("benefits"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Parses and saves on the calling thread.
     */
    public static ArrayList<FriendObject> parseFriends(String bizId, JSONArray response) {
        return parseFriends(bizId, response, null);
    }

    /**
     * Builds FriendObjects from the response and then replaces the stored friends. With an
     * executor, the save runs in the background after the list is returned, so the caller should
     * not modify that list. An element missing a key is skipped.
     */
    public static ArrayList<FriendObject> parseFriends(String bizId, JSONArray response, ExecutorService executor) {
        ArrayList<FriendObject> friends = new ArrayList<>();
        int s = response.length();
        for (int i = 0; i < s; i++) {

            try {
                JSONObject all = response.getJSONObject(i);
                FriendObject fr = new FriendObject();
                // fr_id is parsed as an int and then widened to long. A non-numeric id throws
                // NumberFormatException, which the JSONException handler does not catch, so it
                // leaves this method.
                fr.setId((long)Integer.valueOf(all.getString("fr_id")));
                fr.setBizId(bizId);
                fr.setName(all.getString("fr_name"));
                fr.setRegistrationDate(AppUtils.escapeSql(all.getString("fr_registration_date")));
                fr.setEarnedPoints(Integer.valueOf(all.getString("fr_earned_points")));
                friends.add(fr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(executor != null){
            executor.submit(() -> {
                saveFriends(friends);
            });
        }else{
            saveFriends(friends);
        }

        return friends;
    }

    /**
     * removeAll clears every stored friend, for all businesses, before the new list is put. An
     * empty list therefore leaves the box empty.
     */
    public static void saveFriends(ArrayList<FriendObject> friends){
        Box box = PaptapApplication.getBoxStore().boxFor(FriendObject.class);
        box.removeAll();
        box.put(friends);
    }

    /**
     * Returns only the friends whose stored business id equals bizId.
     */
    public static ArrayList<FriendObject> loadFriends(String bizId){
        QueryBuilder query = PaptapApplication.getBoxStore().boxFor(FriendObject.class).query();
        query.equal(FriendObjectInfo.frBizIDProperty, bizId);
        return (ArrayList<FriendObject>) query.build().find();
    }

    /**
     * Builds a JSON body with initial points, the business id and the stored invite code from the
     * bbinvitbb preference. Over the socket the JSON is sent as is; over HTTP it is turned into a
     * query string and posted. The reply uses code 659. A JSONException is printed and nothing is
     * sent.
     */
    public static void setClient(ApiRequestTask.ResponseListener responseListener, final String bizId, final String initialPoints,
                                 String sid,
                                 boolean useSocket){
        try {

            JSONObject body = new JSONObject();
            body.put("cust_initial_points", initialPoints);
            body.put("bizid", bizId);
            body.put("invite_clipboard_code", AppUtils.getAppPreference("bbinvitbb"));

            String url = String.format("%s/api%s/customer/setClient",
                    AppUtils.getAppPreference("paptapUrl"),
                    AppUtils.getAppPreference("apiVer"));
            if(useSocket){
                SocketManager.requestDataWithBody(url, sid, 659, responseListener, bizId, body);
            }else {
                new ApiRequestTask(659, responseListener, PaptapApplication.getContext())
                        .execute(url,
                                bizId,
                                DeviceInfo.toQueryString(body));
            }
        }catch(JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     * GET request with the business id in the query. The reply goes to the caller under code 660.
     */
    public static void getClient(ApiRequestTask.ResponseListener responseListener,
                                 final String bizId, String sid, boolean useSocket){
        String url = String.format("%s/api%s/customer/getClient?bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"), bizId);
        if(useSocket){
            SocketManager.requestData(url, sid, 660, responseListener, bizId);
        }else {
            new ApiRequestTask(660, responseListener, PaptapApplication.getContext())
                    .execute(url,
                            bizId);
        }
    }

    /**
     * Fills the given object in place and returns that same object. The first missing key stops
     * parsing, so later fields, the membership, default subscription, payment source and badges
     * all keep their previous values.
     */
    public static BBCustomerObject parseCustomerObject(JSONObject all, BBCustomerObject customer) {
        try {
            customer.setCustId(all.getString("cust_id"));
            customer.setCustBizId(all.getString("cust_biz_id"));
            customer.setCustStatus(all.getString("cust_status"));
            customer.setCustRegDate(all.getString("cust_reg_date"));
            customer.setCustFirstName(all.getString("cust_first_name"));
            customer.setCustBirthDate(all.getString("cust_birth_date"));
            customer.setCustWeddingDate(all.getString("cust_weding_date"));
            customer.setCustGender(all.getString("cust_gender"));
            // A literal "null" picture string is stored as empty so callers can test for a picture
            // with an emptiness check.
            customer.setCustPic(all.getString("cust_pic").equals("null") ? "" : all.getString("cust_pic"));
            customer.setCustBigPic(all.getString("cust_big_pic"));
            customer.setCustEmail(all.getString("cust_email"));
            customer.setCustAddress(all.getString("cust_address"));
            customer.setCustCity(all.getString("cust_city"));
            customer.setCustCountry(all.getString("cust_country"));
            customer.setCustState(all.getString("cust_state"));
            customer.setCustPhone1(all.getString("cust_phone1"));
            customer.setCustPhone2(all.getString("cust_phone2"));
            customer.setCustValidPhone(all.getString("cust_valid_phone"));
            customer.setCustLongt(all.getString("cust_longt"));
            customer.setCustLati(all.getString("cust_lati"));
            customer.setCustZip(all.getString("cust_zip"));
            customer.setCustLastSeen(all.getString("cust_last_seen"));
            customer.setCustActive(all.getString("cust_active"));
            customer.setCustMembershipExpiration(all.getString("cust_membership_expiration"));

            customer.getMembership().setTarget(parseMembership(all.getJSONObject("membership")));
            // A default subscription is attached only when the key holds a real object rather than
            // "null" or "". Module id "10" gives a subscription, and any other id gives a punch
            // pass. Both are built with cust_biz_id parsed as an integer.
            if(all.has("cust_default_sub") && !all.getString("cust_default_sub").equals("null") && !all.getString("cust_default_sub").equals("")){

                JSONObject sub = all.getJSONObject("cust_default_sub");
                if(sub.getString("md_mod_id").equals("10")){
                    customer.getDefaultSub().setTarget(LoyaltyStore.transformToSubscription(sub, Integer.valueOf(all.getString("cust_biz_id"))));
                }else{
                    customer.getDefaultSub().setTarget(LoyaltyStore.transformToPunchPass(sub, Integer.valueOf(all.getString("cust_biz_id"))));
                }


            }

            // The payment source is attached only when the key is present and not "" or "null".
            if(all.has("default_payment_source") && !all.getString("default_payment_source").equals("") && !all.getString("default_payment_source").equals("null")){
                JSONObject src = all.getJSONObject("default_payment_source");
                customer.getDefaultPaymentSource().setTarget(ShopAdminApi.parsePaymentSource(src));
            }


            customer.setBadges(parseBadges(all));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customer;
    }
    /*
        * extract badges from api response
        *
        * */
    public static ArrayMap<String, String> parseBadges(JSONObject response){
        ArrayMap<String, String> badges = new ArrayMap<>();

        try {
            JSONObject badgesList = response.getJSONObject("badges");
            JSONArray keys = badgesList.names ();

            for (int i = 0; i < keys.length (); ++i) {
                try {
                    String key = keys.getString(i); // Here's your key
                    String value = badgesList.getString(key); // Here's your value
                    badges.put(key, value);
                }catch (JSONException e){

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return badges;
    }

    /**
     * The business id comes from the shared BizDataUtils.bizObject rather than a parameter. The
     * request always goes over HTTP and replies under code 614.
     */
    public static void fetchSingleReview(ApiRequestTask.ResponseListener responseListener,
                                         String crModId,
                                         int crItemId, String crItemType, int crRowId,
                                         boolean useSocket,
                                         String sid){
        new ApiRequestTask(614, responseListener , PaptapApplication.getContext()).execute(String.format(
                "%s/api%s/customer/getSingleReview?bizid=%s&cr_mod_id=%s&cr_item_id=%s&cr_item_type=%s&cr_row_id=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId(), crModId, crItemId, crItemType,
                crRowId),
                BizDataUtils.bizObject.getBizId());
    }

    /**
     * Over the socket the review JSON is sent as the body; over HTTP it is turned into a query
     * string with toQueryString(review, true) and posted with a null business id. Both transports
     * reply under code 615.
     */
    public static void saveReview(ApiRequestTask.ResponseListener responseListener, JSONObject review, boolean useSocket, String sid){
        String url = String.format("%s/api%s/customer/setReview",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"));
        if(useSocket){
            SocketManager.requestDataWithBody(url, sid, 615, responseListener, BizDataUtils.bizObject.getBizId(), review);
        }else{
            String params = DeviceInfo.toQueryString(review, true);
            new ApiRequestTask(615, responseListener , PaptapApplication.getContext()).execute(
                    url,
                    null,
                    params);
        }
    }

    /**
     * qs is posted as the request body unchanged. The reply goes to the caller under code 666.
     */
    public static void updateCustomer(ApiRequestTask.ResponseListener responseListener, String qs, String bizId){
        String url = String.format("%s/api%s/customer/updateCustomer",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"));
        new ApiRequestTask(666, responseListener , PaptapApplication.getContext()).execute(
                url,
                bizId, qs);
    }


    /**
     * customerDetailsRequest replies are parsed into a CustomerData, failRequest replies become
     * null, and every other code passes the raw text through. An empty response, or one missing a
     * section, still yields a CustomerData, with the sections after the first missing key left
     * unset.
     */
    @Override
    public void onResponse(int method, String response) {
        if(method == customerDetailsRequest){
            CustomerData customerData = new CustomerData();
            try {
                if(!response.equals("")) {
                    JSONObject data = new JSONObject(response);
                    customerData.setDetails(data.getJSONObject("details"));
                    customerData.setHistory(data.getJSONArray("history"));
                    customerData.setGroups(data.getJSONArray("groups"));
                    customerData.setRewards(data.getJSONArray("rewards"));
                    customerData.setCoupons(data.getJSONArray("coupons"));
                    customerData.setMeetings(data.getJSONArray("meetings"));
                    customerData.setOrders(data.getJSONArray("orders"));
                    customerData.setLoyalty(data.getJSONArray("loyalty"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(listener != null){
                listener.onResult(customerDetailsRequest, customerData);
            }

        }else if(method == failRequest){
            if(listener != null){
                listener.onResult(failRequest, null);
            }

        }else{
            if(listener != null){
                listener.onResult(method, response);
            }
        }

    }

    /**
     * Does nothing at all when offline, and the listener is not called. Otherwise the token is
     * posted as "token=<value>" for the current business, and the reply returns under code 636.
     */
    public static void sendValidationCode(final String token, ApiRequestTask.ResponseListener responseListener) {
        if(AppUtils.isNetworkAvailable(PaptapApplication.getContext())) {
            String qs = String.format("token=%s", token);
            String url = String.format("%s/api%s/customer/sendValidationCodeCallAfterCaptcha?",
                    AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"));
            new ApiRequestTask(636, responseListener, PaptapApplication.getContext())
                    .execute(url, BizDataUtils.bizObject.getBizId(), qs);
        }
    }
}
