/*
 * Turns coupon JSON from the server into PTCouponObject instances, converts coupons and products
 * into PTLoyaltyObject records tagged "coupon", and looks those records up in the ObjectBox store.
 * The static request helpers build URLs from the "paptapUrl" and "apiVer" app preferences. When
 * async is false they send through a new ApiRequestTask; when it is true they send through
 * SocketManager under the caller's tag, with the caller as the response listener. The instance
 * methods need an Activity that is a MyApp, since they read the business id from its dataManager,
 * and they pass each response through onResponse to the ResultListener given at construction.
 * Without a network they show a toast and send nothing.
 */
package app.forms;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import app.config.DeviceInfo;

import io.objectbox.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponService implements ApiRequestTask.ResponseListener {

    /**
     * Callback that receives the request code and the raw response string of each request this
     * instance starts.
     */
    public interface ResultListener {
        void onResult(int code, Object obj);
    }

    /**
     * Used for the offline toast and cast to MyApp for the business id and the progress display,
     * so it must be a MyApp.
     */
    private Activity activity;
    /**
     * Receives every response forwarded by onResponse; it is never null-checked.
     */
    private ResultListener listener;

    public CouponService(Activity activity, ResultListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Returns the stored loyalty objects of type coupon for an entity id.
     *
     * @param entityId The entity id.
     * @return          The matching loyalty objects.
     */
    public static List<PTLoyaltyObject> queryLoyaltyCoupons(String entityId) {

        // Matches stored loyalty objects whose entity id equals the given id and whose entity type
        // is "coupon". Both toLoyaltyObject overloads write that type, so records built from
        // products match too. find returns an empty list when nothing matches.
        QueryBuilder<PTLoyaltyObject> builder = PaptapApplication.getBoxStore()
                .boxFor(PTLoyaltyObject.class).query();
        builder.equal(LoyaltyFields.entityId, entityId);
        builder.and();
        builder.equal(LoyaltyFields.entityType, "coupon");
        return builder
                .build()
                .find();
    }

    /**
     * This method parses a coupon object from a jsonObject.
     */
    public static PTCouponObject parseCoupon(JSONObject jCoupon) {

        // Created before the try so that a failing field still yields an object. A missing
        // required key makes getString throw, every setter after that key is skipped, and those
        // fields stay unset.
        PTCouponObject couponObj = new PTCouponObject();

        try {

            couponObj.setRecordId(jCoupon.getString("recordID"));
            couponObj.setBizId(jCoupon.getString("bizID"));
            couponObj.setCouponType(jCoupon.getString("cuponType"));
            couponObj.setCouponClaimed(jCoupon.getString("cuponClaimed"));
            // Text fields go through three replacements in order. A backslash-escaped apostrophe
            // becomes a plain apostrophe, a backslash-escaped double quote becomes a plain double
            // quote, and then every apostrophe is doubled. For example, it\'s becomes it's and
            // then it''s, and an input that is already it's also ends as it''s.
            couponObj.setHeader(
                    jCoupon.getString("cuponHeader").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setImage(
                    jCoupon.getString("cuponImage").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setShortDescription(jCoupon.getString("shortDescription").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setTimeLeft(jCoupon.getString("timeLeft").
                    replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setHours(jCoupon.getString("hours").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setDisclaimer(jCoupon.getString("disclaimer").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setFullDescription(jCoupon.getString("full_description").
                    replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setTerms(jCoupon.getString("terms").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));

            // Keys checked with has are optional. The keys read without that check are required,
            // and a missing one ends the parse at that point.
            if (jCoupon.has("enddate"))
                couponObj.setEndDate(jCoupon.getString("enddate"));

            if (jCoupon.has("date")) {
                couponObj.setDate(jCoupon.getString("date"));
            }

            couponObj.setBizIcon(jCoupon.getString("bizIcon").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObj.setCategoryName(jCoupon.getString("cat_name").replaceAll("\\\\'", "'").
                    replaceAll("\\\\\"", "\"").replaceAll("'", "''"));

            // Price, vat, ids, coordinates, sms and call values are stored without the quote
            // replacements; only email below gets them.
            couponObj.setPrice(jCoupon.getString("price"));
            couponObj.setVat(jCoupon.getString("vat"));
            couponObj.setItemId(jCoupon.getString("item_id"));
            // item_type must hold an integer string, so "2" gives 2. A non-numeric value throws
            // NumberFormatException, which the generic catch also absorbs, leaving every later
            // field unset.
            couponObj.setItemType(Integer.parseInt(jCoupon.getString("item_type")));
            couponObj.setLongitude(jCoupon.getString("long"));
            couponObj.setLatitude(jCoupon.getString("lati"));
            couponObj.setSms(jCoupon.getString("sms"));
            couponObj.setCall(jCoupon.getString("call"));
            couponObj.setEmail(jCoupon.getString("email").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")
                    .replaceAll("'", "''"));

            if (jCoupon.has("redeem_code"))
                couponObj.setRedeemCode(jCoupon.getString("redeem_code"));
            if (jCoupon.has("cou_redeem_date")){
                couponObj.setRedeemDate(jCoupon.getString("cou_redeem_date"));
            }
            // active, expire and visible are true only for the exact string "1". Any other value,
            // including "true", gives false.
            if (jCoupon.has("active")){
                couponObj.setActive(jCoupon.getString("active").equals("1"));
            }
            if (jCoupon.has("expire")){
                couponObj.setExpired(jCoupon.getString("expire").equals("1"));
            }
            if (jCoupon.has("visible")){
                couponObj.setVisible(jCoupon.getString("visible").equals("1"));
            }
            // Every haveOrders value except the exact string "0" counts as having orders, so "3"
            // gives true and "0" gives false.
            if (jCoupon.has("haveOrders")){
                couponObj.setHasOrders(!jCoupon.getString("haveOrders").equals("0"));
            }

            // Adding coupon type id.
            if (jCoupon.has("cuponTypeId"))
                couponObj.setCouponTypeId(jCoupon.getString("cuponTypeId"));

            if (jCoupon.has("buy"))
                couponObj.setBuy(jCoupon.getString("buy"));

            if (jCoupon.has("get"))
                couponObj.setGet(jCoupon.getString("get"));

            if (jCoupon.has("value"))
                couponObj.setValue(jCoupon.getString("value"));

            if (jCoupon.has("symbol"))
                couponObj.setSymbol(jCoupon.getString("symbol"));

            if (jCoupon.has("symbol_id"))
                couponObj.setSymbolId(jCoupon.getString("symbol_id"));

            if (jCoupon.has("discountId"))
                couponObj.setDiscountId(jCoupon.getString("discountId"));

            if (jCoupon.has("from_time"))
                couponObj.setFromTime(jCoupon.getString("from_time"));

            if (jCoupon.has("to_time"))
                couponObj.setToTime(jCoupon.getString("to_time"));

            if (jCoupon.has("min_cart_total"))
                couponObj.setMinCartTotal(jCoupon.getString("min_cart_total"));

            return couponObj;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same object is returned on success and on failure, so callers cannot tell a partial
        // parse from a full one.
        return couponObj;
    }

    public void refreshCoupons() {
        // Passes false, so the request carries active=0.
        loadCoupons(false);
    }

    public void loadCoupons(boolean onlyActive) {

        // When offline, nothing is sent and the listener is never called; only the no-internet
        // toast appears.
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            String forActive = onlyActive ? "1" : "0";
            // The base URL comes from the "paptapUrl" string preference and the business id from
            // the MyApp data manager. onlyActive set to true gives active=1.
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&active=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "getCouponsList",
                    ((MyApp) activity).dataManager.getBizId(),
                    forActive);
            // onResponse forwards the request code unchanged, so 71 is the code the ResultListener
            // sees for this list request.
            new ApiRequestTask(71, this, PaptapApplication.getAppContext())
                    .execute(url, null);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Checks whether a specific coupon is already redeemed.
     *
     * @param context       The response listener.
     * @param redeemCode    The coupon's redeem code.
     * @param bizId         The business id linked to the coupon.
     * @param async         Do the announced task asynchronous?
     * @param tag           The announced request tag.
     */
    public static void isCouponRedeemed(ApiRequestTask.ResponseListener context, String redeemCode,
                                                 String bizId, boolean async, String tag) {

        // Builds <base>/api<ver>/customer/getIsRedeemed?redeemcode=<code>, with the redeem code
        // inserted as given.
        String url = String.format("%s/api%s/customer/getIsRedeemed?redeemcode=%s",
                AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"),
                redeemCode);

        // The non-async path uses a one-off ApiRequestTask with bizId as its second argument. The
        // async path sends the same URL through SocketManager under the caller's tag. Both use
        // request code 655 and report to context, not to a CouponService instance.
        if (!async) {

            new ApiRequestTask(655, context, PaptapApplication.getAppContext())
                    .execute(url, bizId);
        } else {

            SocketManager.requestData(url, tag, 655, context, bizId);
        }
    }

    /**
     * Posts the unclaim data to the biz/unclaimFreeCoupon endpoint under request code 667. On the
     * ApiRequestTask path the JSON is flattened with DeviceInfo.toQueryString; on the async path
     * it goes to SocketManager as a JSONObject.
     */
    public static void unclaimFreeCoupon(ApiRequestTask.ResponseListener context, String bizId, JSONObject unclaimed,
                                         boolean async, String tag) {

        String httpUrl = String.format("%s/api%s/biz/unclaimFreeCoupon",
                AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"));

        if (!async) {

            new ApiRequestTask(667, context, PaptapApplication.getAppContext())
                    .execute(httpUrl, bizId, DeviceInfo.toQueryString(unclaimed));
        } else {

            SocketManager.requestDataWithBody(httpUrl, tag, 667, context, bizId, unclaimed);
        }
    }

    /**
     * Extracts coupons from a json array.
     *
     * @param jObj  The jsonArray.
     * @return      The extracted coupons.
     */
    public static ArrayList<PTCouponObject> parseCouponArray(JSONArray jObj) {

        ArrayList<PTCouponObject> coupons = new ArrayList<>();

        try {

            // A JSONException from an element that is not an object stops the loop, and the
            // coupons parsed before it are kept and returned. Field errors inside one coupon never
            // reach here, because parseCoupon catches them itself.
            for (int i = 0; i < jObj.length(); i++) {

                JSONObject jCoupon = jObj.getJSONObject(i);
                coupons.add(CouponService.parseCoupon(jCoupon));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return coupons;
    }

    /**
     * Extracts a coupon's data from a json object.
     * The json object could be a list row (without full data fields).
     *
     * @param jObj  The json object
     * @return The extracted coupon object
     */
    public static PTCouponObject parseCouponRow(JSONObject jObj) {

        // Reads a list row, whose keys differ from the full coupon JSON (md_row_id, md_head,
        // md_icon, md_desc). None of the quote replacements used by parseCoupon are applied here.
        PTCouponObject coupon = new PTCouponObject();

        try {

            coupon.setRecordId(jObj.getString("md_row_id"));
            // The business id comes from the currently loaded business object, not from the row.
            coupon.setBizId(BizDataUtils.bizObject.getBizId());
            coupon.setCouponType(jObj.getString("cuponType"));
            coupon.setCouponClaimed(jObj.getString("cuponClaimed"));
            coupon.setHeader(jObj.getString("md_head"));
            coupon.setImage(jObj.getString("md_icon"));
            coupon.setShortDescription(jObj.getString("md_desc"));
            coupon.setTimeLeft(jObj.getString("timeLeft"));
            coupon.setHours(jObj.getString("hours"));
            coupon.setPrice(jObj.getString("price"));
            coupon.setVat(jObj.getString("vat"));
            coupon.setItemId(jObj.getString("item_id"));
            coupon.setItemType(Integer.parseInt(jObj.getString("item_type")));

            if (jObj.has("enddate"))
                coupon.setEndDate(jObj.getString("enddate"));

            // A row counts as expired only when timeLeft is exactly "Expired"; "expired" or any
            // countdown text gives false.
            coupon.setExpired(jObj.getString("timeLeft").equals("Expired"));

            if (jObj.has("redeem_code")) {
                coupon.setRedeemCode(jObj.getString("redeem_code"));
            }
            if (jObj.has("min_cart_total")) {
                coupon.setMinCartTotal(jObj.getString("min_cart_total"));
            }
            // limit and exhausted are read with getInt, which throws JSONException for non-numeric
            // values and so ends the parse here.
            if (jObj.has("limit")) {
                coupon.setLimit(jObj.getInt("limit"));
            }
            if (jObj.has("exhausted")) {
                coupon.setExhausted(jObj.getInt("exhausted"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only JSON and number-format errors are caught, and the partly filled coupon is returned
        // either way.
        return coupon;
    }

    /**
     * Checks if the user can claim a specific coupon.
     *
     * @param context   The response listener.
     * @param couponId  The coupon id (recordId).
     * @param bizId     The coupon's business id.
     * @param async     Do the announced task asynchronous?
     * @param tag       The optional request tag.
     * @throws UnsupportedEncodingException Type of encoding errors.
     */
    public static void canClaimCoupon(ApiRequestTask.ResponseListener context, String couponId,
                                      String bizId, boolean async, String tag)
            throws UnsupportedEncodingException {

        // Builds <base>/api<ver>/customer/canClaimCoupon?coupon_id=<id> and sends it under request
        // code 315, either through ApiRequestTask or, when async is set, through SocketManager
        // with the caller's tag.
        String url = String.format("%s/api%s/customer/canClaimCoupon?coupon_id=%s",
                AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"),
                couponId);

        if (!async) {

            new ApiRequestTask(315, context, PaptapApplication.getAppContext())
                    .execute(url, bizId);
        } else {
            SocketManager.requestData(url, tag, 315, context, bizId);
        }
    }


    /**
     * Sends the hideCoupon admin action with the requested state passed through as given in
     * tostate, and shows the MyApp progress indicator before the request starts.
     */
    public void hideCoupon(String couponId, String state) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponid=%s&tostate=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "hideCoupon",
                    ((MyApp) activity).dataManager.getBizId(),
                    couponId,
                    state);
            // Request code 2 is the code the ResultListener sees for this response.
            new ApiRequestTask(2, this, PaptapApplication.getAppContext())
                    .execute(url, null);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Same flow as hideCoupon, with the deleteCoupon action and request code 3; when offline it
     * only shows the toast.
     */
    public void deleteCoupon(String couponId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponid=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "deleteCoupon",
                    ((MyApp) activity).dataManager.getBizId(),
                    couponId);
            new ApiRequestTask(3, this, PaptapApplication.getAppContext())
                    .execute(url, null);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    @Override
    public void onResponse(int requestCode, String data) {
        // The raw response string is handed on unparsed; no coupon parsing happens in this path.
        listener.onResult(requestCode, data);
    }

    /**
     * Converts a coupon to a loyalty object.
     *
     * @param coupon    The coupon object.
     * @return  The equivalent loyalty object.
     */
    public static PTLoyaltyObject toLoyaltyObject(PTCouponObject coupon) {

        // Both overloads tag the result with entity type "coupon" and the current business id,
        // which are the values queryLoyaltyCoupons filters on.
        PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
        loyaltyObject.setEntityType("coupon");
        loyaltyObject.setBizId(BizDataUtils.bizObject.getBizId());

        // Copy details fields.
        loyaltyObject.setEntityId(coupon.getRecordId());  // Entity id.
        loyaltyObject.setTitle(coupon.getHeader());  // Entity title.
        loyaltyObject.setPrice(coupon.getPrice());  // Entity price.
        loyaltyObject.setCurrency(coupon.getCurrency());  // Entity currency.
        loyaltyObject.setDescription(coupon.getDescription());  // Entity description.
        loyaltyObject.setImage(coupon.getImage()); // Entity image.
        loyaltyObject.setValidUntil(coupon.getValidUntil()); // Entity valid until.
        loyaltyObject.setSubType(coupon.getType()); // Entity sub type.
        loyaltyObject.setPointsStatus(coupon.getPointsStatus());   // Points status.

        return loyaltyObject;
    }

    /**
     * Converts a product item to a loyalty object.
     *
     * @param pItem     The product item.
     * @return          A new loyalty object equivalent with the product item.
     */
    public static PTLoyaltyObject toLoyaltyObject(PTProductObject pItem) {

        // Unlike the coupon overload, this one copies no image or sub type. The entity id is the
        // numeric product id as a string, so id 42 gives "42".
        PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
        loyaltyObject.setEntityType("coupon");
        loyaltyObject.setBizId(BizDataUtils.bizObject.getBizId());

        // Copy details fields.
        loyaltyObject.setEntityId(String.valueOf(pItem.getId()));  // Entity id.
        loyaltyObject.setTitle(pItem.getTitle());  // Entity title.
        loyaltyObject.setPrice(pItem.getPrice());  // Entity price.
        loyaltyObject.setCurrency(pItem.getCurrency());  // Entity currency.
        loyaltyObject.setPointsStatus(pItem.getPointsStatus());   // Points status.
        loyaltyObject.setDescription(pItem.getDescription());  // Entity description.
        loyaltyObject.setValidUntil(pItem.getValidUntil()); // Entity valid until.

        return loyaltyObject;
    }


    /**
     * Claims a free coupon.
     *
     * @param context   The response listener.
     * @param shopId    The shop id related with the coupon.
     * @param claimed   The object represents the claim data.
     * @param async     Do the announced task asynchronous?
     * @param tag       The optional request tag.
     */
    public static void claimFreeCoupon(ApiRequestTask.ResponseListener context, final String shopId, final JSONObject claimed,
                                       boolean async, String tag) {

        // Mirrors unclaimFreeCoupon with the biz/claimFreeCoupon endpoint and request code 656;
        // shopId takes the place of the business id argument.
        String httpUrl = String.format("%s/api%s/biz/claimFreeCoupon",
                AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"));

        if (!async) {

            new ApiRequestTask(656, context, PaptapApplication.getAppContext())
                    .execute(httpUrl, shopId, DeviceInfo.toQueryString(claimed));
        } else {

            SocketManager.requestDataWithBody(httpUrl, tag, 656, context,
                    shopId, claimed);
        }
    }

    /**
     * Extracts all coupon's data from a json object.
     *
     * @param jResponse The response json object.
     * @return The extracted coupons.
     */
    public static ArrayList<PTCouponObject> parseCouponRows(JSONObject jResponse) {

        ArrayList<PTCouponObject> coupons = new ArrayList<>();

        try {

            // getJSONArray throws when "rows" is missing or is not an array, and the empty list is
            // then returned. An element that is not an object stops the loop, and the rows parsed
            // so far are kept.
            JSONArray jCoupons = jResponse.getJSONArray("rows");

            for (int i = 0; i < jCoupons.length(); i++) {
                JSONObject jRow = jCoupons.getJSONObject(i);
                coupons.add(parseCouponRow(jRow));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return coupons;
    }
}
