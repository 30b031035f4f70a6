/*
 * Wraps the loyalty-program admin endpoints: it sends requests that list, hide, delete and save
 * rewards and stamp settings, and it turns JSON from the server into PTLoyaltyObject cards. Each
 * request method first checks the network. When there is a connection it starts an ApiRequestTask
 * with its own numeric code and this object as the listener. When there is none it shows a "no
 * internet" toast and sends nothing, so the callback never fires. Responses come back through
 * onResponse, which hands the code and the raw string to the ResultCallback given in the
 * constructor. The two static parse methods stand alone and need no instance.
 */
package app.forms;

import app.config.DeviceInfo;
import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyController implements ApiRequestTask.ResponseListener {

    /**
     * Receives the request code and the response. Here result is always the raw String from
     * onResponse, even though the parameter type is Object.
     */
    public interface ResultCallback {
        void onResult(int apiCode, Object result);
    }

    private ResultCallback listener;
    /**
     * Must be a MyApp instance, because every request method casts it to reach dataManager or
     * showProgress; passing any other Activity throws ClassCastException on the first request.
     */
    private Activity activity;

    public LoyaltyController(Activity act, ResultCallback l) {
        this.listener = l;
        this.activity = act;
    }

    /**
     * Uses code 1 and, unlike the other actions, shows no progress indicator before sending.
     */
    public void loadRewards() {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ApiRequestTask ai = new ApiRequestTask(1, this, PaptapApplication.getAppContext());
            // The base address comes from the stored paptapUrl preference. With a base of B and
            // biz id 12, the request goes to B/api/app_admin.php?action=getRewardsList&bizid=12,
            // and the second array element is null.
            ai.execute(new String[] { String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "getRewardsList",
                    ((MyApp) activity).dataManager.getBizId()), null });
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Uses code 3 and shows a progress indicator before the request starts; nothing in this class
     * hides it again.
     */
    public void deleteReward(long rewardId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            ApiRequestTask ai = new ApiRequestTask(3, this, PaptapApplication.getAppContext());
            ai.execute(new String[] { String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardid=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "deleteReward",
                    ((MyApp) activity).dataManager.getBizId(),
                    rewardId), null });
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Uses code 5. The URL carries only the action name, and the contents of jObj travel as the
     * query string in the third array element, after a null second element.
     */
    public void saveRewards(JSONObject jObj) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            String params = DeviceInfo.toQueryString(jObj, true);
            ApiRequestTask ai = new ApiRequestTask(5, this, PaptapApplication.getAppContext());
            ai.execute(new String[] { String.format("%s/api/app_admin.php?action=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "saveLoyaltyRewards"), null, params });
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Same request shape as saveRewards, but with code 4 and the saveLoyaltyStamps action.
     */
    public void saveStamps(JSONObject jObj) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            String params = DeviceInfo.toQueryString(jObj, true);
            ApiRequestTask ai = new ApiRequestTask(4, this, PaptapApplication.getAppContext());
            ai.execute(new String[] { String.format("%s/api/app_admin.php?action=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "saveLoyaltyStamps"), null, params });
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Uses code 2 and passes state through unchanged as the tostate parameter, next to the biz id
     * and reward id.
     */
    public void hideReward(long rewardId, String state) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showProgress("");
            ApiRequestTask ai = new ApiRequestTask(2, this, PaptapApplication.getAppContext());
            ai.execute(new String[] { String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardid=%s&tostate=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    "hideReward",
                    ((MyApp) activity).dataManager.getBizId(),
                    rewardId, state), null });
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Never returns null for a non-null array. If fetching one element throws JSONException, the
     * loop stops and the list holds only the cards parsed before it.
     */
    public static ArrayList<PTLoyaltyObject> parseLoyaltyCards(JSONArray featuredArray) {
        ArrayList<PTLoyaltyObject> rewards = new ArrayList<>();
        try {
            for (int i = 0; i < featuredArray.length(); i++) {
                rewards.add(parseLoyaltyCard(featuredArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rewards;
    }

    /**
     * The twelve keys read without a has check are required, and getString throws for any that is
     * missing. Because every exception is caught, a half-filled card is still returned, with
     * fields set only up to the point of failure.
     */
    public static PTLoyaltyObject parseLoyaltyCard(JSONObject featuredObj) {
        PTLoyaltyObject loyaltyCard = new PTLoyaltyObject();
        try {
            // card_id arrives as a string, is parsed as an int, then widened: "42" becomes 42L. A
            // non-numeric value, or one past the int range, throws NumberFormatException, and the
            // card comes back with nothing set.
            loyaltyCard.setCardId((long) Integer.valueOf(featuredObj.getString("card_id")));
            loyaltyCard.setImage(featuredObj.getString("image"));
            loyaltyCard.setHeader(featuredObj.getString("header"));
            loyaltyCard.setDescription(featuredObj.getString("description"));
            loyaltyCard.setProgramType(featuredObj.getString("program_type"));
            loyaltyCard.setStampType(featuredObj.getString("stamp_type"));
            loyaltyCard.setStampNumber(featuredObj.getString("stamp_number"));
            loyaltyCard.setRewardType(featuredObj.getString("reward_type"));
            loyaltyCard.setRewardNumber(featuredObj.getString("reward_number"));
            loyaltyCard.setValidFrom(featuredObj.getString("valid_from"));
            loyaltyCard.setValidTo(featuredObj.getString("valid_to"));
            loyaltyCard.setDisclaimer(featuredObj.getString("disclaimer"));

            // Optional keys are copied only when present; when a key is absent its setter is not
            // called, so the object keeps its own default.
            if (featuredObj.has("customer_card_id")) {
                loyaltyCard.setCustomerCardId(featuredObj.getString("customer_card_id"));
            }
            if (featuredObj.has("stamps")) {
                loyaltyCard.setStamps(featuredObj.getString("stamps"));
            }
            if (featuredObj.has("customer_card_redeemed")) {
                loyaltyCard.setCustomerCardRedeemed(featuredObj.getString("customer_card_redeemed"));
            }
            if (featuredObj.has("customer_card_code")) {
                loyaltyCard.setCustomerCardCode(featuredObj.getString("customer_card_code"));
            }
            if (featuredObj.has("visible")) {
                // Only the exact string "1" counts as true, so "true" or "0" both give false. The
                // same rule applies to expire below.
                loyaltyCard.setVisible(featuredObj.getString("visible").equals("1"));
            }
            if (featuredObj.has("expire")) {
                loyaltyCard.setExpired(featuredObj.getString("expire").equals("1"));
            }
            if (featuredObj.has("active_customers")) {
                loyaltyCard.setActiveCustomers(featuredObj.getInt("active_customers"));
            }

            // This line runs only if every required field parsed, so a failed card also has no
            // object type.
            loyaltyCard.setObjectType("loyaltyCard");


            if (featuredObj.has("stamp_entry")) {
                loyaltyCard.setStampEntry(featuredObj.getString("stamp_entry"));
            }
            if (featuredObj.has("reward_entry")) {
                loyaltyCard.setRewardEntry(featuredObj.getString("reward_entry"));
            }
            // getStampEntry holds the payload value set just above. "service" fills the stamp
            // services, "product" fills the stamp products, and any other value fills neither. In
            // those two cases stamp_labels must also be present, or the JSONException ends parsing
            // here. The reward checks below follow the same rules with reward_labels.
            if (featuredObj.has("stamp_entry") && loyaltyCard.getStampEntry().equals("service")) {
                loyaltyCard.setStampServices(featuredObj.getString("stamp_entry"), featuredObj.getString("stamp_labels"));
            }
            if (featuredObj.has("stamp_entry") && loyaltyCard.getStampEntry().equals("product")) {
                loyaltyCard.setStampProducts(featuredObj.getString("stamp_entry"), featuredObj.getString("stamp_labels"));
            }
            if (featuredObj.has("reward_entry") && loyaltyCard.getRewardEntry().equals("service")) {
                loyaltyCard.setRewardServices(featuredObj.getString("reward_entry"), featuredObj.getString("reward_labels"));
            }
            if (featuredObj.has("reward_entry") && loyaltyCard.getRewardEntry().equals("product")) {
                loyaltyCard.setRewardProducts(featuredObj.getString("reward_entry"), featuredObj.getString("reward_labels"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loyaltyCard;
    }

    /**
     * Forwards the code and the raw response string unchanged to the callback given in the
     * constructor.
     */
    @Override
    public void onResponse(int apiCode, String result) {
        this.listener.onResult(apiCode, result);
    }

}
