/*
 * Converts the server's loyalty, benefit, subscription and punch-pass JSON into ObjectBox
 * entities, stores and queries them, keeps the customer's badge counters, and builds the API
 * requests that fetch or update this data. The parsing methods feed the bulk save methods. Each
 * bulk save empties its whole box with removeAll before putting the new batch, so right after a
 * bulk save the find methods see only that batch. Most methods read the current business id from
 * BizDataUtils.bizObject, and the badge methods read BizDataUtils.customerObject, so both must be
 * set before those calls. Requests go either through SocketManager or through a new
 * ApiRequestTask, chosen by a boolean, and carry a numeric request code together with the
 * listener, when one is given.
 */
package app.forms;

import androidx.collection.ArrayMap;

import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BBItemObject;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BenefitProperties;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTBenefitObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PunchPassProperties;
import com.biz.dataManagement.SubscriptionProperties;
import com.global.PaptapApplication;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;
import devTools.ApiRequestTask.ResponseListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyStore {
    /**
     * Delegates parsing to the one-argument overload, then stores level as the object's category.
     * The chained call relies on setCategory returning the same object.
     */
    public static PTLoyaltyObject transformToLoyaltyObject(JSONObject ob, String level){
        return transformToLoyaltyObject(ob).setCategory(level);
    }

    /**
     * Builds a benefit row from the top-level reward fields only. rewardID fills both of the first
     * two constructor arguments, and each single quote in the type or date is doubled, so
     * "member's" is stored as "member''s". A missing field returns null, which saveBenefit checks
     * for. A non-numeric rewardID or benefit_bizID escapes as NumberFormatException, because only
     * JSONException is caught.
     */
    public static PTBenefitObject transformToBenefitObject(JSONObject ob){
        try {
            return new PTBenefitObject(
                    Long.valueOf(ob.getString("rewardID")), Long.valueOf(ob.getString("rewardID")),
                    Integer.valueOf(ob.getString("benefit_bizID")), ob.getString("benefit_type").replace("'", "''"),
                    ob.getString("benefit_date").replace("'", "''"));

        }catch (JSONException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills a loyalty object field by field. The three top-level fields are required, and
     * everything else comes from the nested data payload. A JSONException at any getString stops
     * filling at that point but still returns the partly filled object, so callers can receive
     * objects whose later fields were never set.
     */
    public static PTLoyaltyObject transformToLoyaltyObject(JSONObject ob){
        PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
        ImageManager imageManager = new ImageManager(PaptapApplication.getAppContext());
        PaptapApplication.getBoxStore().boxFor(PTCouponObject.class);
        PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        try {
            loyaltyObject.setRewardId(ob.getString("rewardID"));
            loyaltyObject.setBenefitDate(ob.getString("benefit_date"));
            loyaltyObject.setBenefitType(ob.getString("benefit_type"));

            if(ob.has("data")) {

                // data arrives as a JSON string rather than a nested object, so it is parsed a
                // second time here. A malformed value lands in the outer catch.
                JSONObject data = new JSONObject(ob.getString("data"));

                loyaltyObject.setCardId(Integer.valueOf(data.getString("card_id")));
                loyaltyObject.setImage(data.getString("image"));

                // Caching errors are swallowed, so a failed image download or an unset business
                // object does not stop the remaining fields from being parsed.
                try{
                    // pre-cache the card image for this business
                    imageManager.cacheInBackground(
                            loyaltyObject.getImage(),
                            "bizImages/" + BizDataUtils.bizObject.getBizId(),
                            false);
                }catch (Exception e){
                    e.printStackTrace();
                }

                loyaltyObject.setHeader(data.getString("header"));
                loyaltyObject.setDescription(data.getString("description"));
                loyaltyObject.setProgramType(data.getString("program_type")); // program type
                loyaltyObject.setStampType(data.getString("stamp_type"));
                loyaltyObject.setStampNumber(data.getString("stamp_number"));
                loyaltyObject.setRewardType(data.getString("reward_type")); // reward type
                // Both reward values set here can be overwritten below by the first entry of
                // rewards_list.
                loyaltyObject.setRewardNumber(data.getString("reward_number")); // reward number

                loyaltyObject.setValidFrom(data.getString("valid_from")); // valid from
                loyaltyObject.setValidTo(data.getString("valid_to")); // valid to
                loyaltyObject.setDisclaimer(data.getString("disclaimer")); // disclaimer
                loyaltyObject.setCustomerCardId(data.getString("customer_card_id")); // card id
                loyaltyObject.setStamps(data.getString("stamps"));
                loyaltyObject.setCustomerCardRedeemed(data.getString("customer_card_redeemed"));
                loyaltyObject.setCustomerCardCode(data.getString("customer_card_code"));

                loyaltyObject.setRecordId(data.getString("recordID"));
                loyaltyObject.setCustomerCardRedeemedDate(data.getString("customer_card_redeemed_date"));

                // stamp_items and reward_items are optional. If stamp_items is absent,
                // reward_items is skipped too, and parsing continues with rewards_list.
                try {
                    loyaltyObject.setStampItems(data.getString("stamp_items"));
                    loyaltyObject.setRewardItems(data.getString("reward_items"));
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(data.has("rewards_list")){
                    JSONArray rewards_list = data.getJSONArray("rewards_list");

                    JSONObject reward_zero = null;

                    // For non-coupon benefits, the first reward's item_type, reward_type and
                    // reward_value replace the card-level values set above. For coupons, only the
                    // redeemed code is taken. An empty list leaves all of them unchanged.
                    if(rewards_list.length() > 0){
                        reward_zero = rewards_list.getJSONObject(0);
                        if(!loyaltyObject.getBenefitType().equals("coupon")){
                            loyaltyObject.setItemType(reward_zero.getString("item_type")); // itemtype
                            loyaltyObject.setRewardType(reward_zero.getString("reward_type")); // reward type
                            loyaltyObject.setRewardNumber(reward_zero.getString("reward_value")); // reward value
                        }
                        loyaltyObject.setRedeemedCode(reward_zero.getString("redeemed_code")); // redeemed code
                    }

                    int count = rewards_list.length();

                    // Every reward, including the first, adds an "id-typeEnum" key; item_id "12"
                    // with item_type_enum "3" adds "12-3".
                    for(int i = 0; i < count; i++) {
                        JSONObject item = rewards_list.getJSONObject(i);
                        loyaltyObject.addItem(item.getString("item_id") + "-" + item.getString("item_type_enum")); // all items
                    }
                }

                // level_data is kept as a JSONObject, unlike the string fields above it.
                if(data.has("level_data")) {
                    loyaltyObject.setLevelData(data.getJSONObject("level_data"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loyaltyObject;
    }

    /**
     * Always filters by the current business id. An empty value returns every loyalty object of
     * that business; any other value must also match category exactly. value must not be null.
     */
    public static ArrayList<PTLoyaltyObject> findLoyaltyObjects(String value){
        Box<PTLoyaltyObject> box = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        QueryBuilder<PTLoyaltyObject> loyaltyObjectQueryBuilder = box.query();
        loyaltyObjectQueryBuilder.equal(LoyaltyFields.bizId, BizDataUtils.bizObject.getBizId());
        if(!value.equals("")){
            loyaltyObjectQueryBuilder.equal(LoyaltyFields.category, value);
        }
        return (ArrayList<PTLoyaltyObject>) loyaltyObjectQueryBuilder.build().find();
    }

    /**
     * Lowers one string-valued badge counter in customerObject, clamping at zero: "3" becomes "2",
     * and "0" stays "0". A missing key, a non-numeric value or an unset customer object throws
     * inside the try and is ignored, so the badges stay unchanged.
     */
    public static void decrementBadge(String element){
        try {
            int value = Integer.valueOf(BizDataUtils.customerObject.getBadges().get(element)) - 1;
            if(value < 0){
                value = 0;
            }
            BizDataUtils.customerObject.getBadges().remove(element);
            BizDataUtils.customerObject.getBadges().put(element, "" + value);
        }catch (Exception e){
        }
    }
    
    /**
     * Writes one benefit row. Entries that fail to convert are skipped without any signal to the
     * caller.
     */
    public static void saveBenefit(JSONObject object){
        Box<PTBenefitObject> box = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);
        PTBenefitObject transObject = transformToBenefitObject(object);
        if(transObject != null) {
            box.put(transObject);
        }
    }

    /**
     * Works like decrementBadge but has no bound: "4" becomes "5". Failures likewise leave the map
     * unchanged.
     */
    public static void incrementBadge(String element) {
        try {
            int value = Integer.valueOf(BizDataUtils.customerObject.getBadges().get(element)) + 1;
            BizDataUtils.customerObject.getBadges().remove(element);
            BizDataUtils.customerObject.getBadges().put(element, "" + value);
        }catch (Exception e){
        }
    }

    /**
     * Sums every badge counter except "chat", so {chat: 3, coupons: 2, points: 1} gives 3. A null
     * map gives 0. A non-numeric counter throws NumberFormatException out of this method, since
     * nothing here catches it.
     */
    public static int totalBadgeCount(){
        int count = 0;
        ArrayMap<String, String> mapz = BizDataUtils.customerObject.getBadges();
        if(mapz == null){
            return count;
        }
        for(String obz : BizDataUtils.customerObject.getBadges().keySet()){
            if(!obz.equals("chat")) {
                count += Integer.valueOf(BizDataUtils.customerObject.getBadges().get(obz));
            }
        }
        return count;
    }

    /**
     * Builds the personal-zone URL from the base URL, the API version, the zone path segment and
     * the current business id, and appends parMap through AppUtils.toQueryString directly after
     * bizid. Unlike the other request builders here, it reads the base URL with readSetting and
     * the application context. requestCode travels with the listener on either route.
     */
    public static void fetchPersonalZone(ResponseListener listener, String zone,
                                         HashMap<String, String> parMap,
                                         int requestCode, boolean useSocket, String caller){
        String url = String.format(
                "%s/api%s/customer/getPersonalZone/%s?bizid=%s%s",
                AppUtils.readSetting("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getSetting("apiVer"),
                zone, BizDataUtils.bizObject.getBizId(),
                AppUtils.toQueryString(parMap));
                // Only the socket route receives caller; the ApiRequestTask route does not take
                // it.
                if(useSocket) {
                    SocketManager.requestData(url, caller,
                            requestCode, listener, BizDataUtils.bizObject.getBizId());
                }else{
                    new ApiRequestTask(requestCode, listener, PaptapApplication.getAppContext()).execute(url, BizDataUtils.bizObject.getBizId());
                }
    }

    /**
     * Asks the server to reset one badge counter, with b choosing the socket route over an
     * ApiRequestTask. The listener is null on both routes, and the local counter in customerObject
     * is not touched here.
     */
    public static void clearCustomerBadge(String element, boolean b, String caller){

        String url = String.format("%s/api%s/customer/zeroCustomerBadge?badge=%s&bizid=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), element, BizDataUtils.bizObject.getBizId());
        if(b){
            SocketManager.requestData(url,caller, 641, null, BizDataUtils.bizObject.getBizId());
        }else {
            new ApiRequestTask(641, null, PaptapApplication.getAppContext()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Replaces both the benefit box and the loyalty box with the contents of this one array.
     * removeAll clears every stored row, not only those of one business or category, so afterwards
     * findLoyaltyObjects and loadBenefits see only this batch. Elements that fail to parse are
     * skipped, and the returned list holds exactly what was stored.
     */
    public static ArrayList<PTLoyaltyObject> saveLoyaltyObjects(String category, JSONArray loyaltyObjects){
        ArrayList<PTLoyaltyObject> points = new ArrayList<>();

        Box<PTBenefitObject> benefitObjectBox = PaptapApplication.getBoxStore()
                .boxFor(PTBenefitObject.class);
        benefitObjectBox.removeAll();

        for(int i = 0, m = loyaltyObjects.length(); i < m; i++){
            try {
                JSONObject ob = loyaltyObjects.getJSONObject(i);
                saveBenefit(ob);
                // Filed under its benefit's id (rewardID) and the business id the callers pass: the
                // category and business findLoyaltyObjects filters by.
                PTLoyaltyObject point = transformToLoyaltyObject(ob, ob.getString("rewardID"));
                point.setBizId(category);
                points.add(point);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Box<PTLoyaltyObject> loyaltyObjectBox = PaptapApplication.getBoxStore()
                .boxFor(PTLoyaltyObject.class);
        // The loyalty box is cleared only after every element has been converted, then filled in a
        // single put.
        loyaltyObjectBox.removeAll();
        loyaltyObjectBox.put(points);
        return points;
    }

    /**
     * Maps one subscription entry: header fields come from the top level, customer-specific values
     * from cust_sub_data, and display values from extra_data. Like the loyalty parser, it returns
     * a partly filled object after a JSONException. A non-numeric csu_price escapes as
     * NumberFormatException, which saveSubscriptions does not catch either.
     */
    public static BBPZSubscriptionObejct transformToSubscription(JSONObject objectz, int catId){
        BBPZSubscriptionObejct object = new BBPZSubscriptionObejct();
        try {
            object.setHead(objectz.getString("md_head"));
            object.setRowId(objectz.getString("md_row_id"));
            object.setDesc(objectz.getString("md_desc"));
            object.setInfo(objectz.getString("md_info"));
            object.setIcon(objectz.getInt("md_icon"));

            JSONObject custData = objectz.getJSONObject("cust_sub_data");
            JSONObject extraData = objectz.getJSONObject("extra_data");

            object.setItemId(custData.getInt("csu_id"));
            object.setCategoryId(catId);

            object.setStatus(custData.getString("csu_status"));
            object.setNextRenew(custData.getString("csu_usage_next_renew"));
            object.setUsesLeft(custData.getInt("csu_usage_uses_left"));

            object.setPurchaseTime(custData.getString("csu_purchase_time"));
            object.setStartTime(custData.getString("csu_usage_start_time"));

            String endTime = custData.getString("csu_usage_end_time");

            // An end time equal to the text "null" marks an open-ended subscription, which gets an
            // empty end time and usage type "unlimited". Any other value is kept and sets
            // "period".
            boolean haveEndTime  = !endTime.equals("null");

            object.setEndTime(!haveEndTime ? "" : endTime);
            object.setStartTime(custData.getString("csu_usage_start_time"));

            object.setUsageType(haveEndTime ? "period" : "unlimited");

            object.setPrice(Float.valueOf(custData.getString("csu_price")));

            object.setUsagePeriodNumber(extraData.getString("usage_period_number"));
            object.setUsagePeriodUnit(custData.getString("csu_usage_period_unit"));

            object.setUsageCapacity(custData.getString("csu_usage_capacity"));
            object.setUsageRule(custData.getString("csu_usage_rule"));

            object.setNextView(objectz.getString("md_next_view"));
            object.setColor(extraData.getString("color"));

            object.setBillingType(custData.getString("csu_billing_type"));
            object.setBillingPeriodUnit(custData.getString("csu_billing_period_unit"));
            object.setPeriodUnit(custData.getString("csu_usage_period_unit"));

            object.setPrimary(custData.getString("csu_is_primary").equals("1"));
            object.setCanCancel(extraData.getString("can_cancel").equals("1"));
            object.setFeatured(extraData.getString("is_featured").equals("1"));
            object.setQrUrl(custData.getString("csu_qr_url"));
            // Connected items are tagged with category type "10" here; punch passes use "11".
            object.setConnectedItems(parseConnectedItems(extraData.getJSONArray("connected_items"),
                    "10", catId));

                // The first connected item supplies the class id and the main item id. An empty
                // list throws IndexOutOfBoundsException, which is caught here, so the subscription
                // is still returned without them.
                try{
                    object.setClassId(object.getConnectedItems().get(0).getExtId());
                    object.setMainItemId(object.getConnectedItems().get(0).getType());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return  object;
    }

    /**
     * Puts a single loyalty object, which inserts it or overwrites the row with the same id.
     * Unlike saveLoyaltyObjects, it does not clear the box.
     */
    public static void saveLoyaltyObject(PTLoyaltyObject loyaltyObject){
        Box<PTLoyaltyObject> loyaltyObjectBox = PaptapApplication.getBoxStore()
                .boxFor(PTLoyaltyObject.class);
        loyaltyObjectBox.put(loyaltyObject);
    }

    /**
     * Uses the same request shape and request code, 641, as clearCustomerBadge, but calls
     * subtractBadgeCounter. The local counter is not changed here; decrementBadge does that.
     */
    public static void subtractBadgeCounter(String badge, boolean b, String caller){
        String url = String.format("%s/api%s/customer/subtractBadgeCounter?badge=%s&bizid=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), badge, BizDataUtils.bizObject.getBizId());
        if(b) {
            SocketManager.requestData(url, caller, 641, null, BizDataUtils.bizObject.getBizId());
        }else {
            new ApiRequestTask(641, null, PaptapApplication.getAppContext()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Returns the current business's benefits, newest first by dateProperty. The business id
     * string is parsed as an int and widened to long to match the property. A non-numeric id or
     * any query error is caught and yields an empty list, as does a result that is not an
     * ArrayList.
     */
    public static ArrayList<PTBenefitObject> loadBenefits(){
        Box<PTBenefitObject> benefitObjectBox = PaptapApplication.getBoxStore()
                .boxFor(PTBenefitObject.class);
        try {
            QueryBuilder<PTBenefitObject> benefitObjectQueryBuilder = benefitObjectBox.query();
            benefitObjectQueryBuilder.equal(
                    BenefitProperties.bizId, (long) Integer.valueOf(BizDataUtils.bizObject.getBizId()).intValue());
            benefitObjectQueryBuilder.order(BenefitProperties.dateProperty, QueryBuilder.DESCENDING);
            List<PTBenefitObject> objects = benefitObjectQueryBuilder.build().find();
            if (objects instanceof ArrayList) {
                return (ArrayList<PTBenefitObject>) objects;
            }
            return new ArrayList<>();
        }catch(Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Converts each array entry into a BBItemObject carrying the given category id, as a string,
     * and the given category type. An entry missing any of the seven read fields is skipped, so
     * the result can be shorter than the array.
     */
    public static ArrayList<BBListItem> parseConnectedItems(JSONArray itemsData,
                                                            String itemType, int categoryID){
        final ArrayList<BBListItem> listItemArrayList = new ArrayList<>();
        int count = itemsData.length();
        for(int i = 0; i < count; i++){
            try {
                JSONObject object = itemsData.getJSONObject(i);
                BBItemObject bbItemObject = new BBItemObject();
                bbItemObject.setCategoryId("" + categoryID);
                bbItemObject.setExtId(object.getString("ext_id"));
                bbItemObject.setTitle(object.getString("title"));
                bbItemObject.setItemType(object.getString("item_type"));
                bbItemObject.setCategoryType(itemType);
                bbItemObject.setDescription(object.getString("desc"));
                bbItemObject.setDuration(object.getString("duration"));
                bbItemObject.setPrice(object.getString("price"));
                listItemArrayList.add(bbItemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listItemArrayList;
    }

    /**
     * Returns the subscriptions stored under one category id, parsed from the string id. A
     * non-numeric id throws NumberFormatException to the caller.
     */
    public static ArrayList<BBPZSubscriptionObejct> findSubscriptions(String id){
        Box<BBPZSubscriptionObejct> subscriptionObejctBox = PaptapApplication.getBoxStore()
                .boxFor(BBPZSubscriptionObejct.class);
        QueryBuilder<BBPZSubscriptionObejct> subscriptionObejctQueryBuilder =
                subscriptionObejctBox.query();
        subscriptionObejctQueryBuilder.equal(SubscriptionProperties.categoryId,
                (long) Integer.valueOf(id).intValue());

        List<BBPZSubscriptionObejct> objects =
                subscriptionObejctQueryBuilder.build().find();
        if (objects instanceof ArrayList) {
            return (ArrayList<BBPZSubscriptionObejct>) objects;
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Converts every entry and replaces the whole subscription box with the results, so rows of
     * other categories are removed as well. Entries whose getJSONObject fails are skipped, while
     * partly parsed ones are still stored.
     */
    public static ArrayList<BBPZSubscriptionObejct>
    saveSubscriptions(JSONArray responseData, int categoryID) {
        ArrayList<BBPZSubscriptionObejct> subscriptions = new ArrayList<>();
        for(int i = 0, m = responseData.length(); i < m; i++){
            try {
                JSONObject subscriptionObject = responseData.getJSONObject(i);
                subscriptions.add(
                        transformToSubscription(
                                subscriptionObject, categoryID));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Box<BBPZSubscriptionObejct> subscriptionObejctBox = PaptapApplication.getBoxStore()
                .boxFor(BBPZSubscriptionObejct.class);
        subscriptionObejctBox.removeAll();
        subscriptionObejctBox.put(subscriptions);
        return subscriptions;
    }

    /**
     * Sets the flag of one stored loyalty object and writes it back; an unknown id does nothing.
     */
    public static void updateLoyaltyFlag(long id, boolean flag){
        Box<PTLoyaltyObject> loyaltyObjectBox = PaptapApplication.getBoxStore()
                .boxFor(PTLoyaltyObject.class);
        PTLoyaltyObject loyaltyObject = loyaltyObjectBox.get(id);
        if(loyaltyObject != null) {
            loyaltyObject.setFlag(flag);
            loyaltyObjectBox.put(loyaltyObject);
        }
    }

    /**
     * Mirrors transformToSubscription for punch passes, reading cust_pass_data with cpp_ keys.
     * Here both the usage period unit and the period unit come from cpp_usage_rule_period, and no
     * billing or cancel fields are read. The pass adds passUsesLeft and capacity.
     */
    public static BBPZPunchPassObject transformToPunchPass(JSONObject objectz, int catId){
        BBPZPunchPassObject object = new BBPZPunchPassObject();
        try {
            object.setHead(objectz.getString("md_head"));
            object.setRowId(objectz.getString("md_row_id"));
            object.setDesc(objectz.getString("md_desc"));
            object.setInfo(objectz.getString("md_info"));
            object.setIcon(objectz.getInt("md_icon"));

            JSONObject custData = objectz.getJSONObject("cust_pass_data");
            JSONObject extraData = objectz.getJSONObject("extra_data");

            object.setItemId(custData.getInt("cpp_id"));
            object.setCategoryId(catId);

            object.setStatus(custData.getString("cpp_status"));
            object.setNextRenew(custData.getString("cpp_usage_rule_next_renew"));
            object.setUsesLeft(custData.getInt("cpp_usage_rule_uses_left"));

            object.setPurchaseTime(custData.getString("cpp_purchase_time"));
            object.setStartTime(custData.getString("cpp_usage_start_time"));

            String endTime = custData.getString("cpp_usage_end_time");

            // Follows the same "null" end-time rule as subscriptions: an empty end time with
            // "unlimited", otherwise the end time with "period".
            boolean haveEndTime  = !endTime.equals("null");

            object.setEndTime(!haveEndTime ? "" : endTime);

            object.setUsageType(haveEndTime ? "period" : "unlimited");

            object.setPrice(Float.valueOf(custData.getString("cpp_price")));

            object.setUsagePeriodNumber(extraData.getString("usage_period_number"));
            object.setUsagePeriodUnit(custData.getString("cpp_usage_rule_period"));
            object.setPeriodUnit(custData.getString("cpp_usage_rule_period"));

            object.setUsageCapacity(custData.getString("cpp_usage_rule_capacity"));
            object.setUsageRule(custData.getString("cpp_usage_rule"));

            object.setNextView(objectz.getString("md_next_view"));
            object.setColor(extraData.getString("color"));

            object.setPrimary(custData.getString("cpp_is_primary").equals("1"));
            object.setPassUsesLeft(custData.getString("cpp_uses_left"));

            object.setCapacity(custData.getString("cpp_usage_capacity"));
            object.setQrUrl(custData.getString("cpp_qr_url"));
            object.setFeatured(extraData.getString("is_featured").equals("1"));

            object.setConnectedItems(parseConnectedItems(extraData.getJSONArray("connected_items"),
                    "11", catId));

            // set class id
            if(object.getConnectedItems().size() > 0) {
                object.setClassId(object.getConnectedItems().get(0).getExtId());
                object.setMainItemId(object.getConnectedItems().get(0).getType());
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return  object;
    }

    /**
     * Runs the same category lookup as findSubscriptions, against the punch-pass box.
     */
    public static ArrayList<BBPZPunchPassObject> findPunchPasses(String id){
        Box<BBPZPunchPassObject> subscriptionObejctBox = PaptapApplication.getBoxStore()
                .boxFor(BBPZPunchPassObject.class);
        QueryBuilder<BBPZPunchPassObject> subscriptionObejctQueryBuilder =
                subscriptionObejctBox.query();
        subscriptionObejctQueryBuilder.equal(PunchPassProperties.categoryId,
                (long) Integer.valueOf(id).intValue());
        List<BBPZPunchPassObject> objects =
                subscriptionObejctQueryBuilder.build().find();
        if (objects instanceof ArrayList) {
            return (ArrayList<BBPZPunchPassObject>) objects;
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Performs the same replace-all save as saveSubscriptions, for punch passes. The whole box is
     * cleared whatever categoryID is.
     */
    public static ArrayList<BBPZPunchPassObject>
    savePunchPasses(JSONArray responseData, int categoryID) {
        ArrayList<BBPZPunchPassObject> passObjects = new ArrayList<>();

        for(int i = 0, m = responseData.length(); i < m; i++){
            try {
                JSONObject subscriptionObject = responseData.getJSONObject(i);
                passObjects.add(
                        transformToPunchPass(
                                subscriptionObject, categoryID));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        Box<BBPZPunchPassObject> subscriptionObejctBox = PaptapApplication.getBoxStore()
                .boxFor(BBPZPunchPassObject.class);

        subscriptionObejctBox.removeAll();
        subscriptionObejctBox.put(passObjects);

        return passObjects;
    }

    /**
     * Sends catID as the csu_id parameter under request code 651, addressed to the given bizID
     * rather than to the current business.
     */
    public static void markGeoSubscriptionUsed(ResponseListener listener, int catID, String bizID){
        String url = String.format("%s/api%s/customer/usedGeoSubscription?bizid=%s&csu_id=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), bizID, catID);
        new ApiRequestTask(651,
                    listener, PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * Builds exactly the same URL as markGeoSubscriptionUsed; only the request code, 652, differs.
     */
    public static void fetchGeoSubscriptionUsage(ResponseListener listener, int catID, String bizID){
        String url = String.format("%s/api%s/customer/usedGeoSubscription?bizid=%s&csu_id=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), bizID, catID);
        new ApiRequestTask(652,
                listener, PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * skip is passed through unchanged as a query parameter, and request code 617 is used on
     * either route.
     */
    public static void fetchPointsHistory(ResponseListener listener, boolean useSocket, String caller, int skip){
        String url = String.format("%s/api%s/customer/getPointsHistory?bizid=%s&skip=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"),
                BizDataUtils.bizObject.getBizId(), skip);

        if(useSocket) {
            SocketManager.requestData(url, caller, 617, listener, BizDataUtils.bizObject.getBizId());
        }else {
            new ApiRequestTask(617, listener, PaptapApplication.getAppContext()).execute(url, BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Parses the stamp count string of a stored loyalty object. An unknown id makes get return
     * null, so the call throws, and a non-numeric count throws as well.
     */
    public static int getLoyaltyStampCount(long id){
        PTLoyaltyObject  loyaltyObject = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).get(id);
        return Integer.valueOf(loyaltyObject.getStampCount());
    }

}
