/*
 * Shows a confirmation dialog for redeeming a points-shop item, sends the claim request and, on
 * success, deducts the item's cost from the stored customer balance. Static helpers also fetch the
 * shop list and parse its items into BookingDetails. showClaimDialog stores the activity,
 * listener, cost and current balance in fields that onResponse reads later, so one instance
 * handles one claim at a time and the dialog has to run before the response arrives. A claim uses
 * request code 604 and the shop fetch uses 603; this class's onResponse handles only 604, while
 * 603 replies go to the listener passed to fetchPointsShop.
 */
package app.forms;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MembershipObject;
import com.jaltaTix.BizBaseActivity;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PointsShopClaimer implements ApiRequestTask.ResponseListener {


    private Activity activity;

    /**
     * Called with code 604 and the raw response, and only after a successful claim.
     */
    public interface Listener{
        void onResult(int reqCode, Object result);
    }

    /**
     * Passes a null listener, so a successful claim still updates the balance, broadcasts it and
     * shows a toast, but notifies no caller.
     */
    public void confirmClaim(final Activity activity, BookingDetails item){
        showClaimDialog(activity, item, null);
    }
    
    public void showClaimDialog(final Activity activity, final BookingDetails item, Listener listener){
        this.activity = activity;
        this.listener = listener;

        // Cost and balance are kept in fields because onResponse subtracts the cost from this
        // snapshot of the balance rather than reading it again.
        cost = item.getPoints();
        points = BizDataUtils.customerObject.getMembershipHolder().getTarget().getPoints();

        // The balance must cover the cost. With 100 points an item costing 100 is
        // allowed, and one costing 101 is refused.
        if(points-cost < 0){
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),  activity.getString(R.string.not_enough_points), "error", false);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.points_shop_get_alert, null, false);

        TextView itemText = (TextView) dialogView.findViewById(R.id.itemText);
        itemText.setText(item.getText());
        // An empty description hides its whole wrapper instead of showing an empty field.
        if(item.getDescription().isEmpty()) {
            dialogView.findViewById(R.id.descriptionWrapper).setVisibility(View.GONE);
        }else {
            TextView descriptionText = (TextView) dialogView.findViewById(R.id.descriptionText);
            descriptionText.setText(item.getDescription());
        }

        TextView costText = (TextView) dialogView.findViewById(R.id.costText);
        costText.setText(String.format("%s %s", item.getPoints(), activity.getResources().getString(R.string.points)));

        // Both buttons start with null listeners; the positive button gets its real handler below.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setPositiveButton(activity.getResources().getString(R.string.menu_label_40), null)
                .setNegativeButton(PaptapApplication.getContext().getResources().getString(R.string.menu_label_60), null).create();

        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.show();

        // The buttons are fetched only after show(), because the dialog builds them when it is
        // shown. Both take the theme color string, which must be a format Color.parseColor
        // accepts.
        final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getColor()));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(PointsShopClaimer.this.activity)) {
                    // A new progress dialog opens only when the activity already holds one that is
                    // not showing; if that field is null, none is shown. onResponse hides it
                    // through hideProgressDialog.
                    if (((BizBaseActivity)PointsShopClaimer.this.activity).progressDialog != null&&!((BizBaseActivity)PointsShopClaimer.this.activity).progressDialog.isShowing()) {
                        ((BizBaseActivity)PointsShopClaimer.this.activity).progressDialog = ProgressDialog.show(PointsShopClaimer.this.activity, "", PointsShopClaimer.this.activity.getResources().getString(R.string.menu_label_26), true, false);
                    }
                    claimItem(item);
                } else {
                    AppUtils.showToast(PointsShopClaimer.this.activity, (ViewGroup) PointsShopClaimer.this.activity.findViewById(R.id.custom_toast_layout_id), PointsShopClaimer.this.activity.getResources().getString(R.string.no_internet), "error");
                }
                // A listener set directly on the button replaces the dialog's default
                // close-on-click, so this explicit dismiss is what closes the dialog in both
                // branches.
                alertDialog.dismiss();
            }
        });

        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getColor()));
    }

    private int cost;
    private int points;
    private Listener listener;

    private void claimItem(final BookingDetails item){
        // Request code 604 sends the result to this class's onResponse. The URL embeds the API
        // version, the business id and the item id, and the business id is also the task's second
        // argument.
        ApiRequestTask task = new ApiRequestTask(604, this, activity);
        task.execute(new String[]{String.format("%s/api%s/customer/claimFromPointsShop?bizid=%s&id=%s", AppUtils.getStringPreference("paptapUrl", activity), AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId(), item.getId()), BizDataUtils.bizObject.getBizId()});

    }

    /**
     * Builds the shop URL once, then sends it either through the socket manager under socketEvent
     * and tag, or as a plain HTTP task. Both paths report under code 603 to the given listener,
     * not to this class.
     */
    public static void fetchPointsShop(ApiRequestTask.ResponseListener listener, String tag, boolean useSocket, String socketEvent) {
        String url = String.format("%s/api%s/biz/getPointsShop?bizid=%s", AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId());
        if (useSocket) {
            SocketManager.requestData(url, socketEvent, 603, listener, tag);
        } else {
            ApiRequestTask task = new ApiRequestTask(603, listener, PaptapApplication.getContext());
            task.execute(new String[]{url, BizDataUtils.bizObject.getBizId()});
        }
    }
    
    /**
     * A non-object element throws out of the loop, so only the items parsed before it are
     * returned; an empty array gives an empty list.
     */
    public static ArrayList<BookingDetails> parseItems(JSONArray array) {
        ArrayList<BookingDetails> results = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                BookingDetails result = parseItem(array.getJSONObject(i));

                results.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Each field is set only when its key exists, so absent keys keep the BookingDetails defaults.
     * A present key of the wrong type throws, and the item is returned with only the fields set
     * before it. For {"id":5,"text":"Mug","points":"abc","date":"x"}, id and text are set, while
     * points and date are not.
     */
    public static BookingDetails parseItem(JSONObject resultObj) {
        BookingDetails result = new BookingDetails();
        try {

            if (!resultObj.has("id"))
                ;
            else
                result.setId(resultObj.getInt("id"));
            if (!resultObj.has("external_id"))
                ;
            else
                result.setExternalId(resultObj.getInt("external_id"));
            if (!resultObj.has("type"))
                ;
            else
                result.setType(resultObj.getString("type"));
            if (!resultObj.has("text"))
                ;
            else
                result.setText(resultObj.getString("text"));
            if (!resultObj.has("description"))
                ;
            else
                result.setDescription(resultObj.getString("description"));
            if (!resultObj.has("img"))
                ;
            else
                result.setImage(resultObj.getString("img"));
            if (!resultObj.has("points"))
                ;
            else
                result.setPoints(resultObj.getInt("points"));
            if (!resultObj.has("date"))
                ;
            else
                result.setDate(resultObj.getString("date"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onResponse(int reqCode, String result) {
        ((BizBaseActivity)activity).hideProgressDialog();
        if(reqCode == 604) {
            try {
                JSONObject jsonResult = new JSONObject(result);

                // Only a responseCode of "1" counts as success. Any other value leaves the balance
                // alone and shows an error toast; a missing key or invalid JSON only prints a
                // stack trace.
                if(jsonResult.getString("responseCode").equals("1")){
                    // With a stored balance of 250 and a cost of 100, the new balance is 150. It
                    // is written to the membership and persisted before the listener is told.
                    points -= cost;
                    BizDataUtils.customerObject.getMembershipHolder().getTarget().setPoints(points);
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    if(listener != null) listener.onResult(reqCode, result);

                    // Other screens learn the new balance from a local broadcast whose "points"
                    // extra holds the balance as a string, for example "150".
                    Intent intent = new Intent("com.paptap.POINTS");
                    intent.putExtra("points", points + "");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getString(R.string.benefit_yours), "error", false);
                } else {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getString(R.string.something_went_wrong), "error", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
