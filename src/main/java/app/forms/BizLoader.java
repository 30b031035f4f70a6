/*
 * Turns the server's business data into app objects and preferences, and builds the requests that
 * fetch that data. The static parsers map JSON rows into level items, loyalty cards, coupons,
 * reviews, themes and a whole business object. On bad input they mostly log and skip an entry, or
 * stop at the first missing key, and do not throw to the caller. The request helpers build a URL
 * from the stored paptapUrl and apiVer preferences. They send it through SocketManager or an
 * ApiRequestTask, tagged with a request code that comes back to the given listener's onResponse.
 * An instance chains the initial call, the business fetch and the customer fetch through its own
 * onResponse, and fills the shared BizDataUtils.bizObject and customerObject that other methods
 * here then read.
 */
package app.forms;

import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBEngagementParams;
import com.biz.dataManagement.BBFieldsObject;
import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizDataStore;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizFieldsProperties;
import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.BizRegistrationFieldsData;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.Review;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.DeviceHashHelper;
import devTools.SocketManager;

import app.config.DeviceInfo;

import io.objectbox.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are used only as the listener for the chain started by loadBizInitial; every other
 * method is static and needs no instance.
 */
public class BizLoader implements ApiRequestTask.ResponseListener{

    /**
     * Fetches the business's start-up data and copies selected keys into app preferences. callApi
     * hands back the reply body as its return value, which is used at once. Nothing happens when
     * the device is offline or when bizId is 2 or less. The invite code stored under bbinvitbb is
     * sent with the request as it is stored.
     */
    public static void initBizSession(int bizId){
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext()) && bizId > 2) {
            JSONObject jObject;
            ApiRequestTask task = new ApiRequestTask(PaptapApplication.getAppContext());
            String result = task.callApi("user_api", "initialBizCall",
                    String.format("bizid=%s&invite_clipboard_code=%s", bizId, AppUtils.getAppPreference("bbinvitbb")));

            // A null body leaves every preference as it was.
            if (result != null) {
                try {

                    // Required keys are read with getString, which throws when a key is missing.
                    // The outer catch then ends the method, so preferences saved before the
                    // missing key stay and the later ones, biz_id included, are not written.
                    jObject = new JSONObject(result);
                    AppUtils.savePreference("biz_x", jObject.getString("biz_x"));
                    String customerServerId = jObject.getString("server_customer_id");
                    AppUtils.savePreference("customer_server_id", jObject.getString("server_customer_id"));
                    // The temporary customer id is blanked only after the server's customer id has
                    // been saved on the line above.
                    AppUtils.savePreference("temp_customer_server_id", "");
                    AppUtils.savePreference("biz_theme", jObject.getString("biz_theme"));
                    AppUtils.savePreference("biz_theme_live_background", jObject.getString("biz_theme_live_background"));
                    AppUtils.savePreference("biz_theme_live_magic", jObject.getString("biz_theme_live_magic"));
                    AppUtils.savePreference("points_balance", jObject.getString("points_balance"));
                    // The whole reply text is kept, so later readers can reach keys that are not
                    // copied out one by one here.
                    AppUtils.savePreference("biz_partial_data", result);
                    AppUtils.savePreference("apkUpdateType", jObject.getString("bizApkUpdateType"));
                    AppUtils.savePreference("apkUpdateLocation", jObject.getString("bizApkUpdateLocation"));
                    AppUtils.savePreference("apkUpdateUrl", jObject.getString("bizApkUpdateUrl"));
                    AppUtils.savePreference("bizPrivacyUrl", jObject.getString("bizPrivacyUrl"));

                    // Saved only after every required key above was read; here it is the int
                    // parameter, while applyBizJson later writes biz_id again as the server's
                    // text.
                    AppUtils.savePreference("biz_id", bizId);

                    // Optional keys. A missing one lands in the inner catch, which blanks
                    // stripeKey, biz_logo_no_shadow and biz_lang, even those already saved before
                    // the gap; biz_theme_color3 is not reset, and the required keys above are
                    // unaffected.
                    try {
                        AppUtils.savePreference("biz_theme_color3", jObject.getString("biz_theme_color3"));
                        AppUtils.savePreference("stripeKey", (Object) jObject.getString("stripe_pk"));
                        AppUtils.savePreference("biz_logo_no_shadow", jObject.getString("biz_logo_no_shadow"));
                        AppUtils.savePreference("biz_lang", jObject.getString("biz_lang"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.savePreference("stripeKey", (Object) "");
                        AppUtils.savePreference("biz_logo_no_shadow", "");
                        AppUtils.savePreference("biz_lang", "");
                    }
                    // When the server reports bizHasHash as "0", the first device hash is sent on
                    // a new thread, so this method returns without waiting for that request.
                    // bizHasHash is itself required: if it is missing, getString throws into the
                    // outer catch after all the other preferences were saved.
                    if(jObject.getString("bizHasHash").equals("0")){
                        new Thread(() -> {
                            try {
                                ApiRequestTask task1 = new ApiRequestTask(PaptapApplication.getAppContext());
                                DeviceHashHelper helper = new DeviceHashHelper(PaptapApplication.getAppContext());
                                // The hash is URL-encoded as UTF-8 so that characters such as plus
                                // and equals survive in the query string; for example "a+b="
                                // becomes "a%2Bb%3D". The id is turned into text for both the
                                // query and execute's second argument.
                                task1.execute(String.format("%s/api/set_hash.php?bizid=%s&hash=%s", AppUtils.getAppPreference("paptapUrl"),
                                        bizId + "", URLEncoder.encode(helper.getHashes().get(0), "UTF-8")), bizId + "");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }).start();

                    }

                } catch (Exception e) {
                    // Catching Exception covers JSON errors and any runtime failure while saving,
                    // so a bad reply never propagates to the caller.
                    e.printStackTrace();

                }
            }
        }
    }


    /**
     * Scans the business's module structure list in order and returns the first entry whose mod id
     * equals modId as a string, so "07" does not match "7". Returns null when nothing matches,
     * which callers must check. The list is filled by applyBizJson, so before that runs the result
     * is always null.
     */
    public static BizModStructData findModStruct(BBBizObject bizObject, String modId){
        for (int i = 0; i < bizObject.getBizModulesStruct().size(); i++){
            BizModStructData modStructData = bizObject.getBizModulesStruct().get(i);
            if (modStructData.getModId().equals(modId)){
                return modStructData;
            }
        }
        // Reached when the list is empty or has no entry with this id.
        return null;
    }

    /**
     * Set by loadBizInitial and read by onResponse, which passes it on to the business and
     * customer requests.
     */
    private String bizId;

    /**
     * Starts the chain handled in onResponse: request code 72 here, then requestBiz, then the
     * customer request. The id is stored before checking the network because onResponse has no
     * other source for it. When offline, no request is sent, but the field still holds the new id.
     */
    void loadBizInitial(String bizId){
        this.bizId = bizId;
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            // Code 72 is the value onResponse tests for this reply; the paptapUrl here is read
            // with getStringPreference and the app context, unlike the other requests, which use
            // getAppPreference.
            ApiRequestTask task = new ApiRequestTask(72, this, PaptapApplication.getAppContext());
            task.execute(String.format("%s/api/user_api.php?action=initialBizCall&bizid=%s", AppUtils.getStringPreference("paptapUrl",
                    PaptapApplication.getAppContext()), bizId), bizId);
        }
    }

    /**
     * Same as the full form with no leading placeholder and no element filter.
     */
    public static ArrayList<PTBizLevelData> parseLevelData(JSONArray jsonArray){
        return parseLevelData(jsonArray, false);
    }

    /**
     * Same as the full form with no element filter (filterElement 0 keeps every row).
     */
    public static ArrayList<PTBizLevelData> parseLevelData(JSONArray jsonArray, boolean createEmptyObject){
        return parseLevelData(jsonArray, createEmptyObject, 0);
    }

    /**
     * Maps each row to a PTBizLevelData in array order. One try wraps the whole loop, so the first
     * row that lacks a required key (md_row_id through md_link, plus biz_level_img, cnt, md_bool1
     * and md_bool2) ends the parse, and the rows parsed so far are returned. Optional keys are
     * tested with has first. Numeric fields arrive as text and go through Integer.parseInt, for
     * example "12" becomes 12.
     */
    public static ArrayList<PTBizLevelData> parseLevelData(JSONArray jsonArray, boolean createEmptyObject, int filterElement){
        ArrayList<PTBizLevelData> levels = new ArrayList<>();
        JSONObject jsonObject;
        // The placeholder is added before the loop, so it sits at index 0 ahead of every parsed
        // row. It is kept even when the filter drops all rows or parsing fails on the first row.
        if (createEmptyObject){
            levels.add(new PTBizLevelData());
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                PTBizLevelData obj = new PTBizLevelData();
                obj.setRowId(Integer.parseInt(jsonObject.getString("md_row_id")));
                obj.setBizId(Integer.parseInt(jsonObject.getString("md_biz_id")));
                obj.setModId(Integer.parseInt(jsonObject.getString("md_mod_id")));
                obj.setLevelNo(Integer.parseInt(jsonObject.getString("md_level_no")));
                obj.setParent(Integer.parseInt(jsonObject.getString("md_parent")));
                obj.setIndex(Integer.parseInt(jsonObject.getString("md_index")));
                obj.setIcon(jsonObject.getString("md_icon"));
                obj.setHead(jsonObject.getString("md_head"));
                obj.setDesc(jsonObject.getString("md_desc"));
                obj.setLoc(jsonObject.getString("md_loc"));
                obj.setDate(jsonObject.getString("md_date"));
                // The two replaceAll calls remove a backslash that escapes a quote. The regex
                // matches a backslash followed by an apostrophe, or by a double quote, so the text
                // Joe\'s \"best\" becomes Joe's "best". The same cleanup is applied to every info
                // field and to the country.
                obj.setInfo(jsonObject.getString("md_info").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));

                if(jsonObject.has("md_info1")){
                    obj.setInfo1(jsonObject.getString("md_info1").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                if(jsonObject.has("md_info2")){
                    obj.setInfo2(jsonObject.getString("md_info2").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                if(jsonObject.has("md_info3")){
                    obj.setInfo3(jsonObject.getString("md_info3").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                if(jsonObject.has("md_info4")){
                    obj.setInfo4(jsonObject.getString("md_info4").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                if(jsonObject.has("md_info5")){
                    obj.setInfo5(jsonObject.getString("md_info5").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                if(jsonObject.has("md_country")) {
                    obj.setCountry(jsonObject.getString("md_country").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                }

                obj.setScore(jsonObject.getString("md_score"));
                obj.setPrice(jsonObject.getString("md_price"));
                // The count comes from the row's cnt key, not an md_ key, and must be numeric
                // text.
                obj.setCount(Integer.parseInt(jsonObject.getString("cnt")));
                obj.setNextView(jsonObject.getString("md_next_view"));
                obj.setType(jsonObject.getString("md_type"));
                // biz_level_img must be a JSON object; this parser does not guard the cast the way
                // parseLevelRows does.
                obj.setLevelImg((JSONObject) jsonObject.get("biz_level_img"));
                obj.setBool1(Integer.parseInt(jsonObject.getString("md_bool1")));
                obj.setBool2(Integer.parseInt(jsonObject.getString("md_bool2")));
                // The image URL is the same md_icon value already stored as the icon.
                obj.setImageUrl(jsonObject.getString("md_icon"));
                obj.setLink(jsonObject.getString("md_link"));

                if (jsonObject.has("md_element")){
                    // getInt accepts either a JSON number or numeric text such as "4".
                    obj.setElement(jsonObject.getInt("md_element"));

                }

                if (jsonObject.has("md_visible_element")){
                    // Only the exact text "1" gives true; any other value, including "true", gives
                    // false.
                    obj.setVisibleElement(jsonObject.getString("md_visible_element").equals("1"));
                }

                if (jsonObject.has("md_content")){
                    obj.setContent(jsonObject.getInt("md_content"));
                }

                if (jsonObject.has("md_photos")){
                    obj.setPhotos(jsonObject.getInt("md_photos"));
                }

                if (jsonObject.has("md_albums")){
                     obj.setAlbums(jsonObject.getInt("md_albums"));
                }

                if (jsonObject.has("md_folders")){
                    obj.setFolders(jsonObject.getInt("md_folders"));
                }

                if (jsonObject.has("md_videos")){
                    obj.setVideos(jsonObject.getInt("md_videos"));
                }

                if (jsonObject.has("currency")){
                    obj.setCurrency(jsonObject.getString("currency"));
                }

                if (jsonObject.has("md_external_type")){
                    obj.setExternalType(jsonObject.getString("md_external_type"));
                }

                if (jsonObject.has("md_external_id")){
                    obj.setExternalId(jsonObject.getInt("md_external_id"));
                }

                if (jsonObject.has("md_external_sub_id")){
                    obj.setExternalSubId(jsonObject.getInt("md_external_sub_id"));
                }

                if (jsonObject.has("md_int1")){
                    obj.setInt1(jsonObject.getInt("md_int1"));
                }

                if (jsonObject.has("md_int2")){
                    obj.setInt2(jsonObject.getInt("md_int2"));
                }

                if (jsonObject.has("md_int3")){
                    obj.setInt3(jsonObject.getInt("md_int3"));
                }

                if (jsonObject.has("md_original_price")){
                    obj.setOriginalPrice(jsonObject.getString("md_original_price"));
                }

                if (jsonObject.has("md_review_score")){
                    obj.setReviewScore(jsonObject.getString("md_review_score"));
                }

                if (jsonObject.has("in_sub")){
                    obj.setInSub(jsonObject.getString("in_sub").equals("1"));
                }

                if (jsonObject.has("item_type")){
                    // Must hold digits; Integer.valueOf("3") gives 3.
                    obj.setItemType(Integer.valueOf(jsonObject.getString("item_type")));
                }

                // a coupon card shows its claims as the end value (as PTCouponObject.getClaimsLeft), a class card its
                // next date's start and end
                if (jsonObject.has("cuponClaimed")){
                    obj.setEndValue(jsonObject.getString("cuponClaimed"));
                }

                if (jsonObject.has("start_date")){
                    obj.setStartDate(jsonObject.getString("start_date"));
                }

                // end_date is read after cuponClaimed and writes the same end value, so a row
                // carrying both ends up with the end date.
                if (jsonObject.has("end_date")){
                    obj.setEndValue(jsonObject.getString("end_date"));
                }

                // and the date's id, places left and booked count and the class's employee, which the class pagers book with
                if (jsonObject.has("date_id")){
                    // When date_id is present, places_left, booked_count, be_name and be_pic
                    // become required; if any of them is missing, the JSONException ends the whole
                    // parse.
                    obj.setDateId(jsonObject.getString("date_id"));
                    obj.setPlacesLeft(jsonObject.getInt("places_left"));
                    obj.setBookedCount(jsonObject.getString("booked_count"));
                    obj.setBeName(jsonObject.getString("be_name"));
                    obj.setBePic(jsonObject.getString("be_pic"));
                }

                if (jsonObject.has("duration")){
                    obj.setDuration(jsonObject.getString("duration"));
                }

                // A filterElement of 0 or below keeps every row. A positive value keeps only rows
                // whose md_element equals it, and drops rows without md_element. For example, a
                // filter of 3 over rows with md_element 3, 5 and none keeps only the first row,
                // plus the placeholder if one was asked for.
                if (filterElement > 0){
                    if (jsonObject.has("md_element") && jsonObject.getInt("md_element") == filterElement){
                        levels.add(obj);
                    }
                }else {
                    levels.add(obj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return levels;

    }

    /**
     * Each entry is handled on its own: one that is not a JSON object is logged and skipped, so
     * the result can be shorter than the input. An empty array gives an empty list.
     */
    public static ArrayList<Review> parseReviews(JSONArray jsonArray) {
        ArrayList<Review> reviews = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++){
            try {
                reviews.add(parseReview(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reviews;
    }

    /**
     * Every key is optional, and a missing one leaves the Review default. getString turns numbers
     * into text, so a rating of 4 is stored as "4".
     */
    public static Review parseReview(JSONObject jsonObject){
        Review obj = new Review();
        try {
            if (jsonObject.has("cr_customer_name")) {
                obj.setCustomerName(jsonObject.getString("cr_customer_name"));
            }
            if (jsonObject.has("cr_date")) {
                obj.setDate(jsonObject.getString("cr_date"));
            }
            if (jsonObject.has("cr_rating")) {
                obj.setRating(jsonObject.getString("cr_rating"));
            }
            if (jsonObject.has("cr_text")) {
                obj.setText(jsonObject.getString("cr_text"));
            }
            if (jsonObject.has("cr_customer_image")) {
                obj.setCustomerImage(jsonObject.getString("cr_customer_image"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns the value of the first personal-zone item whose label equals the key exactly, or ""
     * when none matches. Callers therefore cannot tell an empty value from an absent label.
     */
    public static String findPersonalZoneValue(BBBizObject bizObject, String personalZoneKey){
        String value = "";
        for (int i = 0, l = bizObject.getPersonalZoneItems().size(); i < l; i++){
            BizPersonalZoneObject personalZone = bizObject.getPersonalZoneItems().get(i);
            if (personalZone.getLabel().equals(personalZoneKey)){
                value = personalZone.getValue();
                break;
            }
        }
        return value;
    }


    /**
     * Routes replies by request code. Each step sends the next request only after its own reply
     * parsed, so a failure at any step stops the chain there. All three steps use the bizId field,
     * so loadBizInitial must have run on this instance first.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        // Only the codes of loadBizInitial and of the business (658) and customer (660) it then
        // loads are handled. Any failure, including a null or malformed body, is swallowed, and
        // keys saved before it stay saved. Unlike initBizSession, this saves no bizPrivacyUrl,
        // biz_id or optional keys, and it starts no hash upload.
        if (requestCode == 72){
            try {
                JSONObject jObject = new JSONObject(response);
                AppUtils.savePreference("biz_x", jObject.getString("biz_x"));
                AppUtils.savePreference("customer_server_id", jObject.getString("server_customer_id"));
                AppUtils.savePreference("temp_customer_server_id", "");
                AppUtils.savePreference("biz_theme", jObject.getString("biz_theme"));
                AppUtils.savePreference("biz_theme_live_background", jObject.getString("biz_theme_live_background"));
                AppUtils.savePreference("biz_theme_live_magic", jObject.getString("biz_theme_live_magic"));
                AppUtils.savePreference("points_balance", jObject.getString("points_balance"));
                // The raw reply is kept under the same key initBizSession uses, so either path
                // leaves the same stored text.
                AppUtils.savePreference("biz_partial_data", response);
                AppUtils.savePreference("apkUpdateType", jObject.getString("bizApkUpdateType"));
                AppUtils.savePreference("apkUpdateLocation", jObject.getString("bizApkUpdateLocation"));
                AppUtils.savePreference("apkUpdateUrl", jObject.getString("bizApkUpdateUrl"));

                // The layout opened next (the market's launch) reads this business and customer.
                requestBiz(this, bizId, false, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 658){
            try {
                // applyBizJson logs its own JSON errors and still returns, so a partly filled
                // object can be published. Only a body that does not parse, or one that lacks
                // responseData, skips the assignment. A fresh BBBizObject is used, so the previous
                // global object is replaced rather than merged.
                BizDataUtils.bizObject = applyBizJson(new JSONObject(response).getJSONObject("responseData"), new BBBizObject());
                // The customer request is sent only after the business object has been published,
                // so code reading BizDataUtils.bizObject during the customer step sees the new
                // business.
                CustomerApi.getClient(this, bizId, "", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 660){
            try {
                // Replaces the shared customer object with one parsed from the reply's
                // responseData.
                BizDataUtils.customerObject = CustomerApi.parseCustomerObject(new JSONObject(response).getJSONObject("responseData"), new BBCustomerObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the rows of a level-data reply, choosing the object type by md_mod_id. Unless
     * isStoreSearch is set, it then rebuilds the shared variant stores from the same reply. Each
     * row has its own try, so a row that lacks a required key is logged and skipped while the
     * others are kept.
     */
    public static ArrayList<PTBizLevelData> parseLevelRows(JSONObject response, boolean isStoreSearch, String bizShortName,
                                                                String levelNo, String parentName){
        ArrayList<PTBizLevelData> levels = new ArrayList<>();
        JSONArray rowsArray = null;
        JSONObject jsonObject;
        try {
            // A missing rows key leaves rowsArray null: no rows are parsed and no error marker is
            // added, but variants are still applied below.
            rowsArray = response.getJSONArray("rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty rows array yields one item of type "error" and returns at once. Variants in the
        // same reply are then not applied, and the stores keep their previous contents.
        if (rowsArray != null && rowsArray.length() == 0){
            PTBizLevelData emptyLevel = new PTBizLevelData();
            emptyLevel.setType("error");
            levels.add(emptyLevel);
            return levels;
        }else if (rowsArray != null) {
            for (int i = 0; i < rowsArray.length(); i++) {
                try {
                    jsonObject = rowsArray.getJSONObject(i);
                    PTBizLevelData obj;
                    // Rows with md_mod_id 6 become PTLoyaltyObject and rows with 26 become
                    // PTCouponObject, each with its own extra fields. Any other id gives a plain
                    // item. The shared fields below are set on all three kinds.
                    if (jsonObject.getInt("md_mod_id") == 6){
                        // The current stamps, card note, colour and item kind are fixed starting
                        // values, not read from the row. Stamp and reward items are kept as the
                        // raw text the server sent.
                        obj = new PTLoyaltyObject();
                        ((PTLoyaltyObject)obj).setLoyaltyId(Integer.valueOf(jsonObject
                                .getString("md_row_id")));
                        ((PTLoyaltyObject)obj).setLoyaltyPic(jsonObject.getString("md_pic"));
                        ((PTLoyaltyObject)obj).setLoyaltyHead(jsonObject.getString("md_head"));
                        ((PTLoyaltyObject)obj).setLoyaltyDesc(jsonObject.getString("md_desc"));
                        ((PTLoyaltyObject)obj).setProgramType(jsonObject.getString("md_program_type"));
                        ((PTLoyaltyObject)obj).setStampType(jsonObject.getString("md_stamp_type"));
                        ((PTLoyaltyObject)obj).setStampNumber(jsonObject.getString("md_stamp_number"));
                        ((PTLoyaltyObject)obj).setRewardType(jsonObject.getString("md_reward_type"));
                        ((PTLoyaltyObject)obj).setRewardNumber(jsonObject.getString("md_reward_number"));
                        ((PTLoyaltyObject)obj).setValidFrom(jsonObject.getString("md_valid_from"));
                        ((PTLoyaltyObject)obj).setValidTo(jsonObject.getString("md_valid_to"));
                        ((PTLoyaltyObject)obj).setDisclaimer(jsonObject.getString("md_disclaimer"));
                        ((PTLoyaltyObject)obj).setCustomerCardId(jsonObject.getString("customer_card_id"));
                        ((PTLoyaltyObject)obj).setCustomerCardStampNo(jsonObject.getString("customer_card_stamp_no"));
                        ((PTLoyaltyObject)obj).setCurrentStamps("0");
                        ((PTLoyaltyObject)obj).setCardNote("");
                        ((PTLoyaltyObject)obj).setCardColor("");
                        ((PTLoyaltyObject)obj).setItemKind("loyalty");

                        ((PTLoyaltyObject)obj).setStampItems(jsonObject.getString("stamp_items"));
                        ((PTLoyaltyObject)obj).setRewardItems(jsonObject.getString("reward_items"));
                    }else if (jsonObject.getInt("md_mod_id") == 26){
                        // The coupon's business id comes from BizDataUtils.bizObject, so the
                        // business must be loaded before coupon rows are parsed. A coupon counts
                        // as expired only when timeLeft is exactly "Expired".
                        obj = new PTCouponObject();
                        ((PTCouponObject)obj).setCouponRowId(jsonObject.getString("md_row_id"));
                        ((PTCouponObject)obj).setCouponBizId(BizDataUtils.bizObject.getBizId());
                        ((PTCouponObject)obj).setCouponType(jsonObject.getString("cuponType"));
                        ((PTCouponObject)obj).setClaimed(jsonObject.getString("cuponClaimed"));
                        ((PTCouponObject)obj).setCouponHead(jsonObject.getString("md_head"));
                        ((PTCouponObject)obj).setCouponIcon(jsonObject.getString("md_icon"));
                        ((PTCouponObject)obj).setCouponDesc(jsonObject.getString("md_desc"));
                        ((PTCouponObject)obj).setTimeLeft(jsonObject.getString("timeLeft"));
                        ((PTCouponObject)obj).setHours(jsonObject.getString("hours"));
                        ((PTCouponObject)obj).setCouponPrice(jsonObject.getString("price"));
                        ((PTCouponObject)obj).setVat(jsonObject.getString("vat"));
                        ((PTCouponObject)obj).setItemId(jsonObject.getString("item_id"));
                        ((PTCouponObject)obj).setCouponItemType(Integer.parseInt(jsonObject.getString("item_type")));
                        ((PTCouponObject)obj).setExpired(jsonObject.getString("timeLeft").equals("Expired"));
                        // redeem_code, min_cart_total, limit and exhausted are optional; a missing
                        // one leaves the coupon's default.
                        if (jsonObject.has("redeem_code")) {
                            ((PTCouponObject)obj).setRedeemCode(jsonObject.getString("redeem_code"));
                        }
                        if (jsonObject.has("min_cart_total")){
                            ((PTCouponObject)obj).setMinCartTotal(jsonObject.getString("min_cart_total"));
                        }
                        if (jsonObject.has("limit")) {
                            ((PTCouponObject)obj).setLimit(jsonObject.getInt("limit"));
                        }
                        if (jsonObject.has("exhausted")){
                            ((PTCouponObject)obj).setExhausted(jsonObject.getInt("exhausted"));
                        }
                    }else {
                        obj = new PTBizLevelData();
                    }
                    obj.setRowId(Integer.parseInt(jsonObject.getString("md_row_id")));
                    obj.setBizId(Integer.parseInt(jsonObject.getString("md_biz_id")));
                    obj.setModId(Integer.parseInt(jsonObject.getString("md_mod_id")));
                    // The level number comes from the levelNo argument, not from the row, so every
                    // row gets the same level; it must be numeric text.
                    obj.setLevelNo(Integer.parseInt(levelNo));
                    obj.setParent(Integer.parseInt(jsonObject.getString("md_parent")));
                    obj.setIndex(Integer.parseInt(jsonObject.getString("md_index")));
                    obj.setIcon(jsonObject.getString("md_icon"));
                    obj.setHead(jsonObject.getString("md_head"));
                    obj.setDesc(jsonObject.getString("md_desc"));
                    obj.setLoc(jsonObject.getString("md_loc"));
                    obj.setDate(jsonObject.getString("md_date"));
                    obj.setInfo(jsonObject.getString("md_info").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));

                    obj.setScore(jsonObject.getString("md_score"));


                    if (jsonObject.has("md_external_type")){
                        obj.setExternalType(jsonObject.getString("md_external_type"));
                    }

                    if (jsonObject.has("md_external_id")){
                        obj.setExternalId(jsonObject.getInt("md_external_id"));
                    }

                    if (jsonObject.has("md_external_sub_id")){
                        obj.setExternalSubId(jsonObject.getInt("md_external_sub_id"));
                    }

                    if (jsonObject.has("md_int1")){
                        obj.setInt1(jsonObject.getInt("md_int1"));
                    }

                    if (jsonObject.has("md_int2")){
                        obj.setInt2(jsonObject.getInt("md_int2"));
                    }

                    if (jsonObject.has("md_int3")){
                        obj.setInt3(jsonObject.getInt("md_int3"));
                    }

                    obj.setPrice(jsonObject.getString("md_price"));
                    obj.setCount(Integer.parseInt(jsonObject.getString("cnt")));
                    obj.setNextView(jsonObject.getString("md_next_view"));
                    obj.setType(jsonObject.getString("md_type"));
                    // A social row (md_type facebook, twitter, instagram, googleplus, yelp) names its account in md_value.
                    if (jsonObject.has("md_value")) {
                        obj.setValue(jsonObject.getString("md_value"));
                    }
                    try {
                        // Guarded on its own: a missing key or a value that is not an object is
                        // logged, and the row is kept without a level image.
                        obj.setLevelImg((JSONObject) jsonObject.get("biz_level_img"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    obj.setBool1(Integer.parseInt(jsonObject.getString("md_bool1")));
                    obj.setBool2(Integer.parseInt(jsonObject.getString("md_bool2")));
                    obj.setImageUrl(jsonObject.getString("md_icon"));
                    obj.setLink(jsonObject.getString("md_link"));
                    // Here albums, photos, original price, currency and variations_count are
                    // required, unlike in parseLevelData, where most of them are optional.
                    obj.setAlbums(Integer.parseInt(jsonObject.getString("md_albums")));
                    obj.setPhotos(Integer.parseInt(jsonObject.getString("md_photos")));
                    obj.setOriginalPrice(jsonObject.getString("md_original_price"));
                    if (jsonObject.has("md_element")){
                        obj.setElement(jsonObject.getInt("md_element"));
                    }

                    obj.setCurrency(jsonObject.getString("currency"));
                    obj.setVariationsCount(Integer.parseInt(jsonObject.getString("variations_count")));
                    if(jsonObject.has("md_info1")){
                        obj.setInfo1(jsonObject.getString("md_info1").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                    }

                    if(jsonObject.has("md_info2")){
                        obj.setInfo2(jsonObject.getString("md_info2").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                    }

                    if(jsonObject.has("md_info3")){
                        obj.setInfo3(jsonObject.getString("md_info3").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                    }

                    if(jsonObject.has("md_info4")){
                        obj.setInfo4(jsonObject.getString("md_info4").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                    }

                    if(jsonObject.has("md_info5")){
                        obj.setInfo5(jsonObject.getString("md_info5").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
                    }

                    if (jsonObject.has("md_content")){
                        obj.setContent(jsonObject.getInt("md_content"));
                    }

                    if (jsonObject.has("md_review_score")){
                        obj.setReviewScore(jsonObject.getString("md_review_score"));
                    }

                    if (jsonObject.has("in_sub")){
                        obj.setInSub(jsonObject.getString("in_sub").equals("1"));
                    }

                    if(jsonObject.has("md_pic")){
                        obj.setPic(jsonObject.getString("md_pic"));
                    }

                    // A JSON null reads back through getString as the text "null", so that case
                    // leaves the item type at its default. A missing item_type key still skips the
                    // whole row.
                    if (!jsonObject.getString("item_type").equals("null")){
                        obj.setItemType(Integer.parseInt(jsonObject.getString("item_type")));
                    }

                    obj.setItemSku(jsonObject.getString("item_sku"));



                    // Same null handling as item_type: a JSON null leaves the Android label key
                    // unset.
                    if(!jsonObject.getString("label_key_android").equals("null")){
                        obj.setLabelKeyAndroid(jsonObject.getString("label_key_android"));
                    }

                    // Each attribute value becomes a ValueObject marked as selected, inserted at
                    // its array index, so the values keep the server's order.
                    if (jsonObject.has("attributeValues")){
                        for (int k = 0; k < jsonObject.getJSONArray("attributeValues").length(); k++){
                            JSONObject attrJSONObj = (JSONObject)jsonObject
                                    .getJSONArray("attributeValues").get(k);
                            ValueObject valueObj = new ValueObject();
                            valueObj.setId(Integer.parseInt(attrJSONObj.getString("id")));
                            valueObj.setName(attrJSONObj.getString("name"));
                            valueObj.setData(attrJSONObj.getString("data"));
                            valueObj.setPos(Integer.parseInt(attrJSONObj.getString("pos")));
                            valueObj.setSelected(true);
                            obj.getValues().add(k, valueObj);
                        }
                    }
                    // rows that failed to parse are skipped, so append rather than insert at the row index
                    levels.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


        // Skipped for store searches, so a search leaves the variant stores as the last non-search
        // load set them. Both the primary and the secondary store are cleared and then refilled
        // with the same BizDataStore instances in the same order, so a change to an item through
        // either store shows in the other.
        if (response.has("variants") && !isStoreSearch){
            try {
                JSONArray variantsJsonArray = response.getJSONArray("variants");
                BizDataUtils.getPrimaryStore().getItems().clear();
                BizDataUtils.getSecondaryStore().getItems().clear();
                for(int k = 0; k < variantsJsonArray.length(); k++){
                    JSONObject variantJsonObj = (JSONObject)variantsJsonArray.get(k);
                    BizDataStore variantItem = new BizDataStore();
                    variantItem.setId(variantJsonObj.getString("id"));
                    variantItem.setSku(variantJsonObj.getString("sku"));
                    variantItem.setSurcharge(variantJsonObj.getString("surcharge"));
                    String attributes = variantJsonObj.getString("attributes");
                    String valuesIds = variantJsonObj.getString("values_ids");
                    // Attributes and value ids are paired by position: "color,size" with "12,40"
                    // gives two maps, {color=12} and {size=40}. The loop runs over the value ids,
                    // so the attributes list needs at least as many entries. A JSON error part-way
                    // leaves the stores holding the variants added so far.
                    String[] attributesArray = attributes.split(",");
                    String[] valuesIdsArray = valuesIds.split(",");
                    for (int j = 0 ; j < valuesIdsArray.length; j++){
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(attributesArray[j], valuesIdsArray[j]);
                        variantItem.getItems().add(j, map);
                    }
                    BizDataUtils.getPrimaryStore().getItems().add(k, variantItem);
                    BizDataUtils.getSecondaryStore().getItems().add(k, variantItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return levels;

    }

    /**
     * Full form: builds the getLevelData URL and sends it with request code 301, so the listener
     * must handle 301. It declares UnsupportedEncodingException only because of the URLEncoder
     * call.
     */
    public static void requestLevelData(ApiRequestTask.ResponseListener responseListener, String bizId, String modId, String levelNo, String parent, String catId, String subCatId, String qs, String prodId, int itemsPerPage, int existingItems, boolean isSocket, String socketTag) throws UnsupportedEncodingException {



        // in_favorites is always 0. Only qs is URL-encoded, as form data, so "red shoes" becomes
        // "red+shoes"; every other value is inserted as given and must already be valid in a query
        // string.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s&subcategory=%s&category=%s&in_favorites=0&qs=%s&prodId=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                bizId,
                modId,
                levelNo,
                parent,
                catId,
                subCatId,
                URLEncoder.encode(qs,"utf-8"),
                prodId);

        // Paging is added only when itemsPerPage is not zero and the mod id is "9" or "3". For
        // example, 20 and 40 append "&itemsPerPage=20&existingItems=40". Other modules, or a zero
        // page size, get no paging parameters.
        if (itemsPerPage != 0) {
            if (modId.equals("9") || modId.equals("3")) {
                url += String.format("&itemsPerPage=%s&existingItems=%s", itemsPerPage, existingItems);
            }
        }

        // Either transport takes the URL, the code and the listener, so the reply reaches the same
        // listener's onResponse with 301. Only the socket path uses socketTag.
        if (isSocket){
            SocketManager.requestData(url, socketTag, 301, responseListener, bizId);
        }else {
            new ApiRequestTask(301, responseListener, PaptapApplication.getAppContext()).execute(url, bizId);
        }



    }


    /**
     * Shorthand: takes the category and subcategory from the stored CAT_ID and SUB_CAT_ID, with an
     * empty search, no product and no paging. The checked exception is caught here, since encoding
     * an empty string cannot raise it.
     */
    public static void requestLevelData(ApiRequestTask.ResponseListener responseListener, String bizId, String modId, String levelNo, String parent,
                                        boolean isSocket, String socketTag){
        try {
            requestLevelData(responseListener, bizId, modId, levelNo, parent,
                    AppUtils.getAppPreference("CAT_ID"), AppUtils.getAppPreference("SUB_CAT_ID"), "", "", 0, 0,
                    isSocket, socketTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the shorthand above, but passes a product id into the prodId parameter.
     */
    public static void requestLevelData(ApiRequestTask.ResponseListener responseListener, String bizId, String modId, String levelNo, String parent,
                                        String prodId, boolean isSocket, String socketTag){
        try {
            requestLevelData(responseListener, bizId, modId, levelNo, parent,
                    AppUtils.getAppPreference("CAT_ID"), AppUtils.getAppPreference("SUB_CAT_ID"), "", prodId, 0, 0,
                    isSocket, socketTag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same URL as the shorthand, but the caller picks the request code, so one listener
     * can tell several level loads apart. No text is URL-encoded here, so no checked exception is
     * declared.
     */
    public static void requestLevelData(ApiRequestTask.ResponseListener responseListener, String bizId, String modId,
                                        String levelNo, String parent, boolean isSocket, String socketTag, int responseCode){


        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s&subcategory=%s&category=%s&in_favorites=0&qs=%s&prodId=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                bizId,
                modId,
                levelNo,
                parent,
                AppUtils.getAppPreference("CAT_ID"),
                AppUtils.getAppPreference("SUB_CAT_ID"),
                "",
                "");

        if (isSocket){
            SocketManager.requestData(url, socketTag, responseCode, responseListener, bizId);
        }else {
            new ApiRequestTask(responseCode, responseListener, PaptapApplication.getAppContext()).execute(url, bizId);
        }

    }

    /**
     * Asks for the whole business with request code 658; on an instance of this class the reply is
     * parsed through applyBizJson in onResponse.
     */
    public static void requestBiz(ApiRequestTask.ResponseListener responseListener, String bizId, boolean isSocket, String socketTag){
        String url = String.format("%s/api%s/biz/getBiz?bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                bizId);
        if (isSocket){
            SocketManager.requestData(url, socketTag, 658, responseListener, bizId);
        }else {
            new ApiRequestTask(658, responseListener, PaptapApplication.getAppContext()).execute(url, bizId);
        }
    }


    /**
     * Calls the customer setDeviceIP endpoint with request code 668. It always goes over
     * ApiRequestTask, never the socket, and the int id is turned into text for execute's second
     * argument.
     */
    public static void reportDeviceIp(ApiRequestTask.ResponseListener responseListener, int bizId){
        String url = String.format("%s/api%s/customer/setDeviceIP?bizid=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                bizId);
        new ApiRequestTask(668, responseListener, PaptapApplication.getAppContext()).execute(url, bizId +"");
    }

    /**
     * Fills initObject in place from a business reply and returns that same instance. Top-level
     * keys are read in order; the first missing one throws, the outer catch logs it, and the
     * object is returned with only the fields set so far, while the later lists are left
     * untouched. Side effects: it saves the biz_id and biz_lang preferences (parseTheme also saves
     * biz_theme_color3) and updates the app locale.
     */
    public static BBBizObject applyBizJson(JSONObject jObject, BBBizObject initObject){
        BBBizObject bizObject = initObject;
        try {
            String bizLang;
            // A server language of "pb" is stored and applied as "pt"; any other value is used
            // exactly as sent.
            if (jObject.getString("biz_lang").equals("pb")){
                bizLang = "pt";
            }else {
                bizLang = jObject.getString("biz_lang");
            }
            String bizId = jObject.getString("biz_id");
            // biz_id is saved as soon as it is read, before any later key can fail.
            AppUtils.savePreference("biz_id", jObject.getString("biz_id"));
            bizObject.setBizid(bizId);
            bizObject.setBizIcon(jObject.getString("biz_icon"));
            bizObject.setBizX(jObject.getString("biz_x").equals("1"));
            bizObject.setBizLogo(jObject.getString("biz_logo"));
            bizObject.setBizLogoNoShadow(jObject.getString("biz_logo_no_shadow").equals("1"));
            bizObject.setBizShortName(jObject.getString("biz_short_name"));
            bizObject.setBizThemeId(jObject.getString("biz_theme_id"));
            bizObject.setActive(jObject.getString("isActive").equals("1"));
            bizObject.setBizLang(bizLang);
            bizObject.setBizPrivacyUrl(jObject.getString("bizPrivacyUrl"));
            bizObject.setStripePk(jObject.getString("stripe_pk"));
            bizObject.setBizApkUpdateType(jObject.getString("bizApkUpdateType"));
            bizObject.setHasGooglePlay(jObject.getString("hasGooglePlay").equals("1"));
            bizObject.setBizApkUpdateLocation(jObject.getString("bizApkUpdateLocation"));
            bizObject.setBizApkUpdateUrl(jObject.getString("bizApkUpdateUrl"));
            bizObject.setBizHasHash(jObject.getString("bizHasHash").equals("1"));
            bizObject.setBizOfficeTele(jObject.getString("biz_office_tele"));
            bizObject.setBizMobileTele(jObject.getString("biz_mobile_tele"));
            bizObject.setBizEmail(jObject.getString("biz_email"));
            bizObject.setBizAddrStreet(jObject.getString("biz_addr_street"));
            bizObject.setBizAddrNo(jObject.getString("biz_addr_no"));
            bizObject.setBizAddrTown(jObject.getString("biz_addr_town_id"));
            bizObject.setBizState(jObject.getString("biz_addr_state_id"));
            bizObject.setBizAddrCountry(jObject.getString("biz_addr_country_id"));
            bizObject.setBizLayout(jObject.getString("biz_layout"));
            bizObject.setBizZoozAppKey(jObject.getString("biz_zooz_app_key"));
            bizObject.setBizZoozUniqueId(jObject.getString("biz_zooz_unique_id"));
            bizObject.setBizHasGeoPush(jObject.getString("biz_has_geo_push").equals("1"));
            bizObject.setOwnerZoozMerchentId(jObject.getString("owner_zooz_merchant_id"));
            bizObject.setEssCurrency(jObject.getString("ess_currency"));
            bizObject.setEssCurrencySymbol(jObject.getString("ess_currency_symbol"));
            bizObject.setEssCheckOutCommentTitle(jObject.getString("ess_checkout_comment_title"));
            bizObject.setEssTax(jObject.getString("ess_tax"));
            bizObject.setEssIncludeTax(jObject.getString("ess_include_tax").equals("1"));
            bizObject.setRequireShipping(jObject.getString("ess_require_shipping").equals("1"));
            bizObject.setAcceptCash(jObject.getString("accept_cash").equals("1"));
            bizObject.setAcceptPayments(jObject.getString("accept_payments").equals("1"));
            bizObject.setBizMainMenuViewType(jObject.getString("biz_mainmenu_view_type"));
            bizObject.setBizWelcomGrant(jObject.getString("biz_welcome_grant"));
            // The theme is read from the same top-level object, not a nested one. parseTheme logs
            // its own JSON errors, so this line never aborts the rest of the parse.
            bizObject.getThemeObject().setTarget(parseTheme(jObject));
            bizObject.setBizTermsUrl(jObject.getString("biz_terms_url"));
            bizObject.setBizStripeAccount(jObject.getString("biz_stripe_account"));
            bizObject.setBizMenuHeader(jObject.getString("main_menu_label"));
            bizObject.setBizCalDefEmployee(jObject.getString("biz_cal_def_employee"));
            bizObject.setBizCalDefMeeting(jObject.getString("biz_cal_def_meeting"));
            bizObject.setBizMembershipMode(jObject.getString("biz_membership_mode"));
            bizObject.setCategoryId(jObject.getString("biz_sub_category_id"));
            // optString gives "" for a missing biz_key instead of aborting like getString would.
            bizObject.setBizKey(jObject.optString("biz_key"));


            AppUtils.savePreference("biz_lang", bizLang);
            // Runs after the language preference is saved, with the same mapped value.
            LocaleUpdater.update(PaptapApplication.getAppContext(), bizLang);

            // When DeviceInfo.countryId is "1", the address is number, street, "St.", town, state,
            // country; otherwise the street comes before the number. For example, with number 12
            // and street Main the results are "12 Main St. ..." and "Main 12 ...". The town, state
            // and country parts are the id values the server sent.
            if (DeviceInfo.countryId.equals("1")){
                bizObject.setBizFullAddress(String.format("%s %s St. %s %s %s", bizObject.getBizAddrNo(),
                        bizObject.getBizAddrStreet(), bizObject.getBizAddrTown(), bizObject.getBizState(),
                        bizObject.getBizAddrCountry()));
            }else {
                bizObject.setBizFullAddress(String.format("%s %s %s %s %s", bizObject.getBizAddrStreet(),
                        bizObject.getBizAddrNo(), bizObject.getBizAddrTown(), bizObject.getBizState(),
                        bizObject.getBizAddrCountry()));
            }

            // Payment options are kept as JSON text. A missing paymentOptions key aborts
            // everything after it, the module lists included.
            bizObject.setPaymentOptionsJsonArray(jObject.getJSONArray("paymentOptions").toString());

            JSONArray modulesJson = jObject.getJSONArray("biz_modules");
            // Each list is cleared just before its own loop. If the parse aborts earlier, a reused
            // initObject keeps its old list contents.
            bizObject.getBizModules().clear();
            for (int i = 0; i < modulesJson.length(); i++) {
                try {
                    JSONObject jsnObj = modulesJson.getJSONObject(i);
                    PTBizModData obj = new PTBizModData();

                    obj.setModId(jsnObj.getString("biz_mod_mod_id"));
                    // Backslash-quote pairs are removed entirely from module names, so Joe\'s
                    // becomes Joes.
                    String modName = jsnObj.getString("biz_mod_mod_name").replaceAll("\\\\'", "");
                    obj.setRowId(jsnObj.getInt("row_id"));
                    obj.setModName(modName);
                    obj.setPic(jsnObj.getString("biz_mod_mod_pic"));
                    // Reviews are enabled only when the value is the integer 1.
                    obj.setHasReviews(jsnObj.getInt("biz_mod_has_reviews") == 1);
                    obj.setInstanceId(jsnObj.getInt("biz_mod_instance_id"));
                    obj.setLargePic(jsnObj.getString("biz_mod_mod_large_pic"));

                    bizObject.getBizModules().add(obj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray modulesStructJson = jObject.getJSONArray("biz_modules_struct");
            bizObject.getBizModulesStruct().clear();
            for (int i = 0; i < modulesStructJson.length(); i++) {
                try {
                    JSONObject jsnObj = modulesStructJson.getJSONObject(i);
                    BizModStructData obj = new BizModStructData();
                    // Each structure entry is stamped with this business's id as read from the
                    // reply.
                    obj.setBizId(bizId);
                    obj.setModId(jsnObj.getString("ms_mod_id"));
                    obj.setLevelNo(jsnObj.getString("ms_level_no"));
                    obj.setViewType(jsnObj.getString("ms_view_type"));
                    obj.setNibName(jsnObj.getString("ms_nib_name"));
                    bizObject.getBizModulesStruct().add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray bizFieldsJson = jObject.getJSONArray("biz_fields");
            bizObject.getBizFields().clear();
            for (int i = 0; i < bizFieldsJson.length(); i++) {
                try {
                    JSONObject jsnObj = bizFieldsJson.getJSONObject(i);
                    BizRegistrationFieldsData obj = new BizRegistrationFieldsData();
                    obj.setFieldId(jsnObj.getString("cfi_field_id"));
                    obj.setRequired(jsnObj.getString("cfi_req"));
                    obj.setOrder(jsnObj.getString("cfi_order"));
                    obj.setType(jsnObj.getString("cfi_type"));
                    // Looks up the locally stored field definition in ObjectBox by numeric id,
                    // trimmed first, so " 5" matches 5. Fields with no local definition are left
                    // out of the list.
                    QueryBuilder<BBFieldsObject> qBuilder = PaptapApplication.getBoxStore()
                            .boxFor(BBFieldsObject.class).query();
                    qBuilder.equal(BizFieldsProperties.fieldId,
                            Long.parseLong(jsnObj.getString("cfi_field_id").trim()));
                    List<BBFieldsObject> tempList = qBuilder.build().find();
                    if (tempList.size() > 0) {
                        // The label is the string resource named menu_label_ plus the local field
                        // name, with colons removed: a resource reading "Phone:" gives "Phone". If
                        // no such resource exists, getIdentifier returns 0, getString throws, and
                        // the catch drops the field.
                        obj.setLabel(PaptapApplication.getAppContext().getString(PaptapApplication.getAppContext().getResources()
                                .getIdentifier(String.format("menu_label_%s", tempList.get(0).getName()),
                                        "string", PaptapApplication.getAppContext().getPackageName())).replace(":", ""));
                        obj.setFieldType(tempList.get(0).getFieldType());
                        bizObject.getBizFields().add(obj);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray bizTabbarJson = jObject.getJSONArray("tabbar");
            bizObject.getTabbar().clear();
            for (int i = 0; i < bizTabbarJson.length(); i++) {
                try {
                    JSONObject jsnObj = bizTabbarJson.getJSONObject(i);
                    BBUtilsObject obj = new BBUtilsObject();
                    obj.setFuId(jsnObj.getString("fu_id"));
                    obj.setLabel(jsnObj.getString("fu_label"));
                    obj.setIcon(jsnObj.getString("fu_icon"));
                    obj.setIndex(jsnObj.getString("fu_index"));
                    obj.setSelector(jsnObj.getString("fuselector"));
                    obj.setInfo(jsnObj.getString("fu_info"));
                    obj.setBool1(jsnObj.getString("fu_bool1").equals("1"));
                    obj.setBool2(jsnObj.getString("fu_bool2").equals("1"));
                    obj.setBool3(jsnObj.getString("fu_bool3").equals("1"));
                    obj.setBool4(jsnObj.getString("fu_bool4").equals("1"));
                    bizObject.getTabbar().add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray bizNavArray = (JSONArray) jObject.get("biz_navigation");
            bizObject.getBizNavigationObjects().clear();

            // A home entry is always first in the navigation list, ahead of the server's entries.
            // Its label is the menu header set above from main_menu_label, so this block must stay
            // after setBizMenuHeader.
            BizNavigationObject homeNavObject = new BizNavigationObject();
            homeNavObject.setBizId(bizId);
            homeNavObject.setLabel(bizObject.getBizMenuHeader());
            homeNavObject.setIcon("home.svg");
            homeNavObject.setIndex("-1");
            homeNavObject.setEntityId("0");
            homeNavObject.setSelector("");
            homeNavObject.setEntityType("");
            bizObject.getBizNavigationObjects().add(homeNavObject);

            for (int i = 0; i < bizNavArray.length(); i++) {
                try {
                    JSONObject jsnObj = bizNavArray.getJSONObject(i);
                    BizNavigationObject obj = new BizNavigationObject();
                    obj.setBizId(bizId);
                    obj.setLabel(jsnObj.getString("nav_label"));
                    obj.setIcon(jsnObj.getString("nav_icon"));
                    obj.setIndex(jsnObj.getString("nav_index"));
                    obj.setEntityId(jsnObj.getString("nav_entity_id"));
                    obj.setSelector(jsnObj.getString("nav_selector_android"));
                    obj.setEntityType(jsnObj.getString("nav_entity_type"));
                    // nav_external_id is optional; entries without it keep the object's default.
                    if (jsnObj.has("nav_external_id")){
                        obj.setExternalId(jsnObj.getString("nav_external_id"));
                    }

                    bizObject.getBizNavigationObjects().add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // a missing engagement section does not stop the personal zone from being parsed
            try {
                JSONArray engagementDataArray = jObject.getJSONArray("engagement_data");
                bizObject.getEngagementData().clear();
                for (int i = 0; i < engagementDataArray.length(); i++) {
                    try {
                        JSONObject jsnObj = engagementDataArray.getJSONObject(i);
                        OneButtonConfigurationData obj = new OneButtonConfigurationData();
                        obj.setBizId(bizId);
                        obj.setSymbol(jsnObj.getString("symbol"));
                        obj.setTitle(jsnObj.getString("title"));
                        obj.setEngType(jsnObj.getString("eng_type"));
                        obj.setText(jsnObj.getString("text"));
                        obj.setActionSelector(jsnObj.getString("action_selector_android"));
                        obj.setRegularSelector(jsnObj.getString("regular_selector_android"));
                        obj.setRegularTitle(jsnObj.getString("regular_title"));
                        obj.setRegularText(jsnObj.getString("regular_text"));
                        obj.setEngId(jsnObj.getString("eng_id"));
                        obj.setBubbleSize(jsnObj.getString("eng_bubble_size"));
                        obj.setEngEntity(jsnObj.getString("eng_entity"));
                        obj.setEngEntityId(jsnObj.getString("eng_entity_id"));
                        obj.setEngExternalId(jsnObj.getString("eng_external_id"));

                        // Each engagement parameter is given the engagement's entity id, so a
                        // parameter can be matched to its entity without its parent object.
                        if(jsnObj.has("eng_params") && jsnObj.getJSONArray("eng_params") != null){
                            JSONArray paramsData = jsnObj.getJSONArray("eng_params");
                            for (int k = 0; k < paramsData.length(); k++){
                                JSONObject paramJsonObj = paramsData.getJSONObject(k);
                                BBEngagementParams paramObj = new BBEngagementParams();
                                if (paramJsonObj.has("paramName")){
                                    paramObj.setParamName(paramJsonObj.getString("paramName"));
                                }
                                if (paramJsonObj.has("paramValue")){
                                    paramObj.setParamValue(paramJsonObj.getString("paramValue"));
                                }
                                paramObj.setEntityId(obj.getEngEntityId());
                                obj.getParams().add(paramObj);
                            }
                        }
                        bizObject.getEngagementData().add(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A missing pzArray is caught by the outer handler, which leaves the old personal-zone
            // items in place. Only type and label are read for each item.
            JSONArray pZoneArray = jObject.getJSONArray("pzArray");
            bizObject.getPersonalZoneItems().clear();
            for (int i = 0; i < pZoneArray.length(); i++) {
                try {
                    JSONObject pZoneJSONObj = pZoneArray.getJSONObject(i);
                    BizPersonalZoneObject pZoneObject = new BizPersonalZoneObject();
                    pZoneObject.setType(pZoneJSONObj.getString("type"));
                    pZoneObject.setLabel(pZoneJSONObj.getString("label"));
                    bizObject.getPersonalZoneItems().add(pZoneObject);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
            String message = "Payment options parsing: " + e.toString();

        }
        // Always the same instance that was passed in, whether the parse finished or stopped
        // early.
        return bizObject;
    }

    /**
     * Builds a new theme from the biz_theme_* keys of a business object. The first missing key
     * stops the parse, and the theme is returned with the fields set so far; a JSONException is
     * never thrown to the caller.
     */
    public static PTBizThemeObject parseTheme(JSONObject jsonObject){
        PTBizThemeObject theme = new PTBizThemeObject();
        try {
            // Same backslash-quote cleanup as the level parsers: Joe\'s becomes Joe's.
            theme.setThemeId(jsonObject.getString("biz_theme_id").replaceAll("\\\\'", "\'")
                    .replaceAll("\\\\\"", "\""));
            theme.setThemeName(jsonObject.getString("biz_theme_name").replaceAll("\\\\'", "\'")
                    .replaceAll("\\\\\"", "\""));
            theme.setFont(jsonObject.getString("biz_theme_font").replaceAll("\\\\'", "\'")
                    .replaceAll("\\\\\"", "\""));
            theme.setFontBold(jsonObject.getString("biz_theme_font_bold").replaceAll("\\\\'", "\'")
                    .replaceAll("\\\\\"", "\""));
            // Only the text "1" turns a live effect on.
            theme.setLiveBackground(jsonObject.getString("biz_theme_live_background").equals("1"));
            theme.setLiveMagic(jsonObject.getString("biz_theme_live_magic").equals("1"));


            theme.setColor1(jsonObject.getString("biz_theme_color1").replaceAll("\\'", "\'")
                    .replaceAll("\\\"", "\""));
            theme.setColor2(jsonObject.getString("biz_theme_color2").replaceAll("\\'", "\'")
                    .replaceAll("\\\"", "\""));
            theme.setColor3(jsonObject.getString("biz_theme_color3").replaceAll("\\'", "\'")
                    .replaceAll("\\\"", "\""));

            // The raw color3 value is saved under the same key initBizSession writes, for readers
            // that use preferences rather than the theme object.
            AppUtils.savePreference("biz_theme_color3", jsonObject.getString("biz_theme_color3"));

            theme.setColor4(jsonObject.getString("biz_theme_color4").replaceAll("\\'", "\'")
                    .replaceAll("\\\"", "\""));
            theme.setColor5(jsonObject.getString("biz_theme_color5").replaceAll("\\'", "\'")
                    .replaceAll("\\\"", "\""));
            // Color 6 is stored exactly as received.
            theme.setColor6(jsonObject.getString("biz_theme_color6"));

            theme.setWelcomeFont(jsonObject.getString("biz_welcome_font").replaceAll("\\\\'", "\'")
                    .replaceAll("\\\\\"", "\""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * Same lookup as findModStruct, but over the module list: the first exact string match on mod
     * id, or null.
     */
    public static PTBizModData findModData(BBBizObject bizObject, String modId){
        PTBizModData modData = null;
        for (int i = 0; i < bizObject.getBizModules().size(); i++){
            PTBizModData mData = bizObject.getBizModules().get(i);
            if (mData.getModId().equals(modId)){
                modData = mData;
                break;
            }
        }
        return modData;
    }

    /**
     * Returns a new list of the items whose business, module and level ids all match, in input
     * order. The three string arguments are parsed with Integer.parseInt for every item, so they
     * must be numeric text, for example "7", "3" and "1". An empty input returns an empty list
     * without parsing them.
     */
    public static ArrayList<PTBizLevelData> filterLevelData(ArrayList<PTBizLevelData> allLevels, String bizId, String modId, String levelNo){
        ArrayList<PTBizLevelData> filteredLevels = new ArrayList<>();
        for(PTBizLevelData lData : allLevels){
            if (lData.getBizId() == Integer.parseInt(bizId) && lData.getModId() == Integer.parseInt(modId) &&
                    lData.getLevelNo() == Integer.parseInt(levelNo)){
                filteredLevels.add(lData);
            }
        }
        return filteredLevels;
    }



    /**
     * Requests reviews with request code 613. The business id comes from BizDataUtils.bizObject,
     * which must already be loaded before this call. itemId and rowId are written as plain
     * decimals, and crModId and itemType are inserted as given.
     */
    public static void requestReviews(ApiRequestTask.ResponseListener responseListener, String crModId, int itemId, String itemType , int rowId,
                                      boolean isSocket, String socketTag){
        String url = String.format("%s/api%s/biz/getReviews?bizid=%s&cr_mod_id=%s&cr_item_id=%s&cr_item_type=%s&cr_row_id=%s",
                AppUtils.getAppPreference("paptapUrl"),
                AppUtils.getAppPreference("apiVer"),
                BizDataUtils.bizObject.getBizId(),
                crModId,
                itemId,
                itemType,
                rowId);
        if (isSocket){
            SocketManager.requestData(url, socketTag, 613, responseListener, BizDataUtils.bizObject.getBizId());
        }else {
            new ApiRequestTask(613, responseListener, PaptapApplication.getAppContext()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }


}
