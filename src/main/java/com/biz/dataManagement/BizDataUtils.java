/*
 * Keeps the currently loaded business in static fields and answers lookups over it: finding
 * modules by id, type or sort, listing visible modules and tab-bar utilities, and reading the
 * primary util value and the payment options. Every lookup reads the static bizObject, so it has
 * to be assigned before any of them runs. Loyalty cards are parsed from server JSON and partly
 * saved to the ObjectBox store. Two helpers start a request for a business's data or open the app
 * for a business.
 */
package com.biz.dataManagement;

import android.content.Context;

import com.global.PaptapApplication;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizDataUtils {

    /**
     * Starts as an empty instance, so getCurrentItem() never returns null before
     * setBizLevelData() is called.
     */
    private static PTBizLevelData bizLevelData = new PTBizLevelData();


    public static BBCustomerObject customerObject;
    public static HashMap<String, ArrayList<PTLoyaltyObject>> loyaltyCache;

    /**
     * Two separate AttributeList instances created once when the class loads; the getters return
     * these same objects, so anything one caller adds is seen by all.
     */
    private static AttributeList primaryStore = new AttributeList();
    private static AttributeList secondaryStore = new AttributeList();

    /**
     * The business every lookup reads; it is null until assigned from outside, and a lookup called
     * before that throws a NullPointerException.
     */
    public static BBBizObject bizObject;

    /**
     * Turns each JSON card into a PTLoyaltyObject with status "0", empty details and code, and
     * card type "loyalty"; every parsed card is returned, whatever its stamp count.
     */
    public static ArrayList<PTLoyaltyObject> parseLoyaltyCards(JSONArray loyaltyJSON) {
        Box viewedBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        ArrayList<PTLoyaltyObject> loyaltyObjects = new ArrayList<>();
        PTLoyaltyObject loyaltyEntity;

        try {
            for (int k = 0; k < loyaltyJSON.length(); k++) {
                JSONObject loyaltyJO = loyaltyJSON.getJSONObject(k);
                loyaltyEntity = new PTLoyaltyObject();
                // card_id arrives as a string, is parsed as an int and widened to long, so "12"
                // becomes 12L; a value that is not a decimal int throws NumberFormatException,
                // which the catch below does not handle.
                loyaltyEntity.setCardId((long) Integer.valueOf(loyaltyJO.getString("card_id")).intValue());
                loyaltyEntity.setImage(loyaltyJO.getString("image"));
                loyaltyEntity.setHeader(loyaltyJO.getString("header"));
                loyaltyEntity.setDescription(loyaltyJO.getString("description"));
                loyaltyEntity.setProgramType(loyaltyJO.getString("program_type"));
                loyaltyEntity.setStampType(loyaltyJO.getString("stamp_type"));
                loyaltyEntity.setStampNumber(loyaltyJO.getString("stamp_number"));
                loyaltyEntity.setRewardType(loyaltyJO.getString("reward_type"));
                loyaltyEntity.setRewardNumber(loyaltyJO.getString("reward_number"));
                loyaltyEntity.setValidFrom(loyaltyJO.getString("valid_from"));
                loyaltyEntity.setValidTo(loyaltyJO.getString("valid_to"));
                loyaltyEntity.setDisclaimer(loyaltyJO.getString("disclaimer"));
                loyaltyEntity.setCustomerCardId(loyaltyJO.getString("customer_card_id"));
                loyaltyEntity.setStamps(loyaltyJO.getString("stamps"));
                loyaltyEntity.setStatus("0");
                loyaltyEntity.setDetails("");
                loyaltyEntity.setCode("");
                loyaltyEntity.setCardType("loyalty");
                // only cards that already hold stamps are stored locally
                if(!loyaltyJO.getString("stamps").equals("0")){
                    viewedBox.put(loyaltyEntity);
                }
                loyaltyObjects.add(loyaltyEntity);


            }
        } catch (JSONException e) {
            // A missing key or bad element ends the loop here: the cards parsed so far are
            // returned, and any already put stay in the box.
            e.printStackTrace();
        }

        return loyaltyObjects;
    }

    /**
     * Linear scan of the module list that returns the first module whose id matches, or null when
     * none does.
     */
    public static PTBizModData findModByKey(String modId) {
        PTBizModData bbModObject = null;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            bbModObject = bizObject.getBizModules().get(i);
            if (bbModObject.getModId().equals(modId)) {
                return bbModObject;
            }
        }

        return null;
    }

    /**
     * Same scan, but a module must match both id and type, so two modules that share an id can be
     * told apart.
     */
    public static PTBizModData findModByKeyAndType(String modId, int type) {
        PTBizModData bbModObject = null;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            bbModObject = bizObject.getBizModules().get(i);
            if (bbModObject.getModId().equals(modId) && bbModObject.getType() == type) {
                return bbModObject;
            }
        }

        return null;
    }

    /**
     * Same scan with sort as the second key; the first module matching both wins.
     */
    public static PTBizModData findModByKeyAndSort(String modId, int sort) {
        PTBizModData bbModObject = null;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            bbModObject = bizObject.getBizModules().get(i);
            if (bbModObject.getModId().equals(modId) && bbModObject.getSort() == sort) {
                return bbModObject;
            }
        }

        return null;
    }

    /**
     * Returns the value of the first tab-bar util whose id is "12", or an empty string when there
     * is none, so the search itself never yields null.
     */
    public static String getPrimaryUtilValue() {

        BBUtilsObject utilsObj;
        List<BBUtilsObject> utils = bizObject.getTabbar();
        int utilsLength = utils.size();

        for (int j = 0; j < utilsLength; j++) {
            utilsObj = utils.get(j);
            if (utilsObj.getUtilId().equals("12")) {
                return utilsObj.getUtilValue();
            }
        }
        return "";
    }

    /**
     * Position of the first module with this id in getBizModules(), or -1 when absent; it finds
     * the same module as findModByKey.
     */
    public static int indexOfModByKey(String modId) {
        PTBizModData bbModObject;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            bbModObject = bizObject.getBizModules().get(i);
            if (bbModObject.getModId().equals(modId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Parses the stored text again on each call; callers get null, not an empty array, when the
     * text is not valid JSON.
     */
    public static JSONArray getPaymentOptions() {
        try {
            String payOptionString = bizObject.getPaymentOptionsJsonArray();
            return new JSONArray(payOptionString);
        } catch (JSONException e) {
            e.printStackTrace();
            String errorMessage = "GetPaymentOptions: " + e.toString();
            return null;
        }
    }


    // Keys are consecutive positions; module "31" is left out.
    public static HashMap<String, Object> getVisibleModsMap() {

        HashMap<String, Object> pinnedMods = new HashMap<>();
        PTBizModData modObject;
        // currentIndex advances only for kept modules: ids 5, 31, 7 map key "0" to module 5 and
        // key "1" to module 7, leaving no gap.
        int currentIndex = 0;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            modObject = bizObject.getBizModules().get(i);
            if (!modObject.getModId().equals("31")) {
                pinnedMods.put(String.valueOf(currentIndex), modObject);
                currentIndex++;
            }
        }


        return pinnedMods;
    }

    /**
     * List form of getVisibleModsMap: the same filter on id "31", with the original order kept.
     */
    public static ArrayList<PTBizModData> getVisibleMods() {

        ArrayList<PTBizModData> pinnedMods = new ArrayList<>();
        PTBizModData modObject;
        int modsLength = bizObject.getBizModules().size();

        for (int i = 0; i < modsLength; i++) {
            modObject = bizObject.getBizModules().get(i);
            if (!modObject.getModId().equals("31")) {
                pinnedMods.add(modObject);
            }
        }


        return pinnedMods;
    }

    public static HashMap<String, Object> getUtilsMap(Context ctx) {

        HashMap<String, Object> pinnedUtils = new HashMap<>();
        BBUtilsObject utilsObject;
        List<BBUtilsObject> utils = bizObject.getTabbar();
        int utilLength = utils.size();
        // Starts at -1 because it is raised before each put, so the first key is "0" and keys stay
        // consecutive even when util "3" is skipped.
        int currentIndex = -1;
        for (int j = 0; j < utilLength; j++) {
            utilsObject = utils.get(j);
            // util "3" is only listed while no user id is stored
            if (utilsObject.getUtilId().equals("3")) {
                // The stored user_id is read with 0 as default and compared as text: tab-bar ids
                // 1, 3, 4 give keys "0" to "2" while it is "0", but only "0" for util 1 and "1"
                // for util 4 once a user id is saved.
                String userId = AppUtils.getMetaData("user_id", Integer.valueOf(0), ctx).toString();
                if (userId.equals("0")) {
                    currentIndex++;
                    pinnedUtils.put(String.valueOf(currentIndex), utilsObject);
                }
            } else {
                currentIndex++;
                pinnedUtils.put(String.valueOf(currentIndex), utilsObject);
            }
        }

        return pinnedUtils;
    }

    public static PTBizLevelData getCurrentItem() {
        return bizLevelData;
    }

    /**
     * Replaces the shared item without a check; passing null makes getCurrentItem() return null
     * from then on.
     */
    public static void setBizLevelData(PTBizLevelData data) {
        bizLevelData = data;
    }

    public static AttributeList getPrimaryStore() {
        return primaryStore;
    }

    public static AttributeList getSecondaryStore() {
        return secondaryStore;
    }

    public static void fetchBizDirectData(ApiRequestTask.ResponseListener ppc, String bizid) {
        // The base address comes from the paptapUrl preference and bizid is appended to the query
        // string as is, with no encoding.
        String url = AppUtils.getAppPreference("paptapUrl") + "/api/app_admin.php?action=getBizDirectData&appId=" + bizid;
        ApiRequestTask downloadTask = new ApiRequestTask(74, ppc, PaptapApplication.getAppContext());
        // The business id goes to the task twice, inside the URL and as a separate second
        // argument.
        downloadTask.execute(url, bizid);
    }

    /**
     * Opens the app as its customers see it: ShortCut loads the business and this device's customer
     * (customer_server_id, saved by BizLoader.initBizSession) and then opens the app's home layout.
     */
    public static void openApp(Context context, String bizId) {
        // Only biz_id is added as an extra before the context starts ShortCut.
        android.content.Intent intent = new android.content.Intent(context, com.global.ShortCut.class);
        intent.putExtra("biz_id", bizId);
        context.startActivity(intent);
    }

}
