/*
 * Shows the business's push notifications in a RecyclerView, loaded page by page. Online with an
 * empty list, loadNotifications requests the first page under code 1010; replies come through
 * handle, which on success calls onResponse on the UI thread. The first page replaces
 * notifications, sets midIndex and hasMore, and showNotifications attaches a scroll listener that
 * asks for the next page under code 1011, which addNotifications appends. Offline, stored
 * notifications are read from ObjectBox instead. A tap reports the open and routes by module id
 * and type to a pop-up, a toast, a result for the caller or a new screen.
 */
package com.jaltaTix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NotificationAdapter;
import app.forms.LoyaltyStore;
import app.forms.PushHelper;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.NotificationFields;
import com.biz.dataManagement.PTNotificationObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsFragment extends BizFragment
        implements  ApiRequestTask.ResponseListener, SocketManager.MessageHandler, NotificationAdapter.OnNotificationClickListener {
    /**
     * Shared by the adapter and paging: replaced by the first page or the offline query, grown in
     * place by later pages; the field outlives the view.
     */
    ArrayList<PTNotificationObject> notifications = new ArrayList<>();
    NotificationAdapter adapter;
    /**
     * Cleared once any page brings fewer than 20 items; nothing here sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Set only from the first page, as half its size: 20 items give 10, so the next page is asked
     * for once a position past 10 is visible.
     */
    int midIndex;
    /**
     * Set after a page request is sent and cleared when the page is appended or fails to parse, so
     * scrolling sends one request at a time.
     */
    boolean isLoading = false;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    /**
     * An empty list shows the noContent text and hides the RecyclerView; each call builds a new
     * adapter and layout manager either way.
     */
    public void showNotifications() {
        RecyclerView recyclerView = rootView.findViewById(R.id.listBtnList);
        addRecyclerScrollListener(recyclerView);
        if(notifications.size() == 0){
            TextView noResults = (TextView) rootView.findViewById(R.id.noContent);
            noResults.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new NotificationAdapter(notifications,this.getLayoutInflater(),  this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Requests the next page once the list has been scrolled past the middle of the first page
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offline, no page is requested; this also covers the offline load, where midIndex
                // is still 0 and hasMore still true.
                if (!AppUtils.isOnline()) {
                    return;
                }
                if (hasMore && !isLoading) {
                    if(layoutManager.findLastVisibleItemPosition() > midIndex) {
                        progressBar.setVisibility(View.VISIBLE);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("lastmessageid", "0");
                        params.put("lastpushid", "0");
                        params.put("lastreminderid", "0");
                        // skip is the count already held, for example 20 after a full first page,
                        // so the request asks past the items shown.
                        params.put("skip", notifications.size()+"");
                        // onResponse itself is passed as the callback, under request code 1011.
                        LoyaltyStore.fetchPersonalZone(PushNotificationsFragment.this::onResponse
                        ,"push", params, 1011
                        , PaptapApplication.socketConnected, PushNotificationsFragment.this.getClass().getSimpleName());
                        // Set only after the request is issued; until a reply clears it, further
                        // scrolling asks for nothing.
                        isLoading = true;
                    }
                }
            }
        });
    }
    /**
     * First-page request: code 1010, the three last-ids at 0 and no skip value, with this fragment
     * as listener.
     */
    public void loadNotifications(){
        setPageTitle("");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastmessageid", "0");
        params.put("lastpushid", "0");
        params.put("lastreminderid", "0");

        LoyaltyStore.fetchPersonalZone(PushNotificationsFragment.this
                ,"push", params, 1010
                , PaptapApplication.socketConnected, PushNotificationsFragment.class.getSimpleName());
    }
    @Override
    public void onResponse(int requestCode, String serverResponse) {
        // The first page replaces the held list rather than appending, then showNotifications
        // rebuilds the adapter.
        if (requestCode == 1010){
            try {
                JSONArray rawNotifications = new JSONObject(serverResponse).getJSONObject("responseData")
                        .getJSONObject("push")
                        .getJSONArray("featured");
                notifications = PushHelper.parsePushNotifications(BizDataUtils.bizObject.getBizId(), rawNotifications);
                midIndex = notifications.size()/2;
                // A first page shorter than 20 means no further page is ever requested.
                if (notifications.size() < 20){
                    hasMore = false;
                }
                showNotifications();

                hideBottomPanel();
            } catch (JSONException e) {
                // On a parse failure the list stays as it was and only the bottom panel is hidden.
                e.printStackTrace();
                hideBottomPanel();
            }
        }
        // Next page: the same response shape, appended by addNotifications.
        if (requestCode == 1011){
            try {
                JSONArray rawNotifications = new JSONObject(serverResponse).getJSONObject("responseData")
                        .getJSONObject("push")
                        .getJSONArray("featured");
                addNotifications(PushHelper.parsePushNotifications(BizDataUtils.bizObject.getBizId(), rawNotifications));

                hideBottomPanel();
            } catch (JSONException e) {
                e.printStackTrace();
                // Resetting the spinner and isLoading lets the next scroll try again.
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                hideBottomPanel();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // progressBar is found before showNotifications can run, since the scroll listener shows
        // it.
        rootView = inflater.inflate(R.layout.frame_reviews, container, false);
        activity = getActivity();
        progressBar = rootView.findViewById(R.id.loadMoreIndicator);
        if (AppUtils.isOnline()){
            // A list held from an earlier view is shown again without a new request.
            if (notifications.size() == 0){
                loadNotifications();
            } else {
                showNotifications();
            }
        } else{
            // Offline: stored notifications for this business with status 1. The business id text
            // goes through Integer.valueOf, which throws NumberFormatException if it is not a
            // whole number.
            QueryBuilder notificationQueryBuilder = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query();
            notificationQueryBuilder.equal(NotificationFields.bizId, (long) Integer.valueOf(BizDataUtils.bizObject.getBizId()).intValue());
            notificationQueryBuilder.equal(NotificationFields.status, 1);
            Query<PTNotificationObject> notificationQuery = notificationQueryBuilder.build();
            notifications = (ArrayList<PTNotificationObject>) notificationQuery.find();
            showNotifications();
        }

        // The layout's own header is hidden on this screen.
        rootView.findViewById(R.id.header).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * A short page clears hasMore; the items are appended to the list the adapter holds, and
     * notifyDataSetChanged shows them. Any exception is caught and dropped, leaving the spinner
     * and isLoading as they were.
     */
    public void addNotifications(ArrayList<PTNotificationObject> moreNotifications){
        try {
            if (moreNotifications.size() < 20) {
                hasMore = false;
            }
            notifications.addAll(moreNotifications);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }catch (Exception ex){}
    }
    /**
     * Only serverRequest messages are handled: responseCode 1 passes caller.requestCode and the
     * server_data text to onResponse on the UI thread; other codes hide the progress dialog and
     * show an error toast. Malformed JSON shows the toast at once, then tries to hide the dialog
     * and go back, ignoring any failure there.
     */
    @Override
    public void handle(JSONObject serverResponse) {
        try {
            String msgType = serverResponse.getString("type");
            if (msgType.equals("serverRequest")){
                JSONObject serverData = serverResponse.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");
                if ( responseCode == 1){
                    activity.runOnUiThread(() -> {
                        try {
                            int requestCode = serverResponse.getJSONObject("caller").getInt("requestCode");
                            onResponse(requestCode, serverResponse.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity,
                                (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            // This toast runs on the calling thread and looks up its layout under rootView rather
            // than the activity.
            AppUtils.showToast(activity,
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
            try{
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
            } catch (Exception ex){
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClick(PTNotificationObject notification, int position) {
        // A blank or "0" parent means the notification is its own parent: with parent "0" and id
        // 57, mdParent becomes "57".
        String mdParent;
        if (AppUtils.isBlankOrNull(notification.getMdParent()) || notification.getMdParent().equals("0")){
            mdParent = String.valueOf(notification.getId());
        } else{
            mdParent = notification.getMdParent();
        }
        Bundle bundleToPass = new Bundle();
        bundleToPass.putString("Layout", "push");
        // A blank view type defaults to Info and a blank module id to 29.
        bundleToPass.putString("ms_view_type", AppUtils.isBlankOrNull(notification.getViewType())? "Info": notification.getViewType());
        bundleToPass.putString("modID", AppUtils.isBlankOrNull(notification.getModId())? "29": notification.getModId());
        bundleToPass.putString("biz_id", BizDataUtils.bizObject.getBizId());
        bundleToPass.putString("biz_num_mod", bizNum);
        bundleToPass.putString("md_parent", mdParent);
        bundleToPass.putString("biz_mod_mod_name", notification.getModName());
        bundleToPass.putString("frompush", "1");

        // Modules 26, 6 and 9 get fromPersonalZone false; 26 and 6 also force level 2, while 9 and
        // all other modules use the notification's level or 1.
        if( notification.getModId().equals("26") || notification.getModId().equals("6")
                || notification.getModId().equals("9")){
            bundleToPass.putBoolean("fromPersonalZone", false);
            if( notification.getModId().equals("26") || notification.getModId().equals("6")){
                bundleToPass.putString("ms_level_no", "2");
            } else{
                bundleToPass.putString("ms_level_no", !AppUtils.isBlankOrNull(notification.getLevelNo())? notification.getLevelNo(): "1");
            }
        } else{
            bundleToPass.putString("ms_level_no", !AppUtils.isBlankOrNull(notification.getLevelNo())? notification.getLevelNo(): "1");
            bundleToPass.putBoolean("fromPersonalZone", true);
        }

        // The open is reported before routing, and only when a network is available.
        if (AppUtils.isNetworkAvailable(activity)){
            PushHelper.sendPushOpen(mdParent);
        }
        if (AppUtils.isNetworkAvailable(activity)){
            // Types 6 and 7 open the PopUp activity with the bundle, sliding up.
            if(notification.getType().equals("6") || notification.getType().equals("7")){
                Intent popUpIntent = new Intent(activity, PopUp.class);
                popUpIntent.putExtras(bundleToPass);
                startActivity(popUpIntent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }else if(notification.getType().equals("-1") || notification.getType().equals("10")){
                // Types -1 and 10 only show the module name as a toast.
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        notification.getModName(), "error", false);
            } else{
                // Modules 26, 6 and 9 hand the bundle back to the calling activity with result
                // code 1116 and close this one; other modules open in the host, which the cast
                // requires to be a PersonalZonePopUpActivity.
                if( notification.getModId().equals("26") || notification.getModId().equals("6")
                        || notification.getModId().equals("9")){
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundleToPass);
                    activity.setResult(1116, resultIntent);
                    activity.finish();
                } else{
                    ((PersonalZonePopUpActivity) getActivity()).openScreen(bundleToPass, false, true, true);
                }
            }
        } else{
            // Offline, a tap only shows the module name as a toast, and the open is not reported.
            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    notification.getModName(), "error", false);
        }
    }
}
