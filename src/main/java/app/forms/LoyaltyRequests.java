/*
 * Requests the loyalty level rows through BizLoader and maps each returned row to a
 * PTLoyaltyObject marked as a loyalty card.
 */
package app.forms;

import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import devTools.ApiRequestTask;

/**
 * The business's loyalty cards: the level rows of the loyalty module (6), requested under code 653,
 * and their conversion into PTLoyaltyObject cards.
 */
public class LoyaltyRequests {

    public static void requestCards(ApiRequestTask.ResponseListener listener, String bizId) {
        // The listener's simple class name is passed along with the request, and the connection
        // flag is read from PaptapApplication at the moment of the call.
        BizLoader.requestLevelData(listener, bizId, "6", "1", "0", PaptapApplication.socketConnected,
                listener.getClass().getSimpleName(), 653);
    }

    public static ArrayList<PTLoyaltyObject> parseCards(JSONArray rows) {
        ArrayList<PTLoyaltyObject> cards = new ArrayList<>();
        // One try spans the whole loop, so the first row missing a required field ends parsing;
        // the cards built so far are returned and the rest are dropped.
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                PTLoyaltyObject card = new PTLoyaltyObject();
                // A non-numeric md_row_id throws NumberFormatException, which the JSONException
                // catch does not handle.
                card.setCardId(Long.parseLong(row.getString("md_row_id")));
                // md_pic is used when non-empty, and a missing or empty one falls back to md_icon;
                // for example md_pic "" and md_icon "a.png" gives "a.png".
                card.setImage(row.optString("md_pic").isEmpty() ? row.getString("md_icon") : row.getString("md_pic"));
                card.setHeader(row.getString("md_head"));
                card.setDescription(row.getString("md_desc"));
                card.setProgramType(row.getString("md_program_type"));
                card.setStampType(row.getString("md_stamp_type"));
                card.setStampNumber(row.getString("md_stamp_number"));
                card.setRewardType(row.getString("md_reward_type"));
                card.setRewardNumber(row.getString("md_reward_number"));
                card.setValidFrom(row.getString("md_valid_from"));
                card.setValidTo(row.getString("md_valid_to"));
                card.setDisclaimer(row.getString("md_disclaimer"));
                card.setCustomerCardId(row.getString("customer_card_id"));
                card.setStamps(row.getString("customer_card_stamp_no"));
                card.setCardType("loyalty");
                cards.add(card);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cards;
    }
}
