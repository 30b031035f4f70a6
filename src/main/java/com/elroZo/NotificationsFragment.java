/*
 * Lists notifications from the server page by page and opens the related business when one is
 * tapped. onCreateView sends task 16 for rows starting at 0; its response replaces notifications
 * and builds the adapter in showNotifications. The adapter's load-more callback appends a null
 * placeholder row and sends task 9 starting at rowCount, and appendNotifications removes that
 * placeholder and adds the new rows.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.CustomerApi;
import app.forms.FavoritesStore;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.PTNotificationObject;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationsFragment extends AppLaunchFragment implements ApiRequestTask.ResponseListener {
    /**
     * A null entry appears only at the end, while a page request is pending.
     */
    ArrayList<PTNotificationObject> notifications = new ArrayList<PTNotificationObject>();
    NotificationAdapter notificationAdapter;
    /**
     * Count of loaded rows, used as the next startRow. Example: a first page of 10 makes it 10,
     * the next request starts at row 10, and 7 more rows make it 17.
     */
    private int rowCount;

    private void showNotifications() {
        RecyclerView notificationsList = rootView.findViewById(R.id.notificationsList);

        if (notifications.size() > 0) {
            rowCount = rowCount + notifications.size();

            notificationAdapter = new NotificationAdapter(getActivity(), notifications, R.layout.market_notification_layout, new NotificationAdapter.NotificationClickListener() {
                @Override
                public void onNotificationClick(PTNotificationObject object, int sno, String bizId) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // Builds a minimal AppData from the notification fields for
                        // showLoadingScreen.
                        CustomerApi.registerCustomer(String.valueOf(object.getBizId()), "", true);
                        AppData app = new AppData();
                        app.setId(String.valueOf(object.getBizId()));
                        app.setName(object.getBizName());
                        app.setIconUrl(object.getBizIcon());
                        app.setLayoutName(object.getBizUrl());
                        app.setViewType(object.getBizDescription());
                        showLoadingScreen(app, object);
                    } else showNoInternet(false);
                }
            }, new NotificationAdapter.NotificationLongClickListener(){
                @Override
                public void onNotificationLongClick(PTNotificationObject object) {

                }
            }, notificationsList, new NotificationAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // The placeholder is added only to a non-empty list, which
                        // appendNotifications relies on.
                        if (notifications.size() > 0) {
                            notifications.add(null);
                            notificationAdapter.notifyItemInserted(notifications.size() - 1);
                            requestNotifications(rowCount, 9);
                        }
                    } else {
                        // Reset here because no response will arrive to reset it in
                        // appendNotifications.
                        notificationAdapter.isLoading = false;
                        showNoInternet(false);
                    }
                }
            });
            notificationAdapter.marketData = ((MarketActivity) getActivity()).marketData;
            notificationsList.setLayoutManager(new LinearLayoutManager(getContext()));
            notificationsList.setAdapter(notificationAdapter);
            notificationsList.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.notificationsList).setVisibility(View.GONE);
            TextView noSearchRes = rootView.findViewById(R.id.noSearchResult);
            noSearchRes.setText(
                    getResources().getString(R.string.menu_label_267)
            );
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (View) inflater.inflate(R.layout.market_notification_frame, container, false);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MarketSimple) getActivity()).setSupportActionBar(toolbar);
        if (((MarketSimple) getActivity()).getSupportActionBar() != null) ((MarketSimple) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Task 16 is the first page; later pages use task 9.
        requestNotifications(0, 16);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void appendNotifications(ArrayList<PTNotificationObject> newBiz) {
        // Drop the loading placeholder added by onLoadMore
        if (notifications.size() > 0) {
            // Assumes the last entry is that placeholder. With 11 entries, index 10 is removed
            // and, since size is now 10, notifyItemRemoved(10) reports the same position.
            notifications.remove(notifications.size() - 1);
            notificationAdapter.notifyItemRemoved(notifications.size());
        }

        // With null, nothing is appended and isLoading keeps its value.
        if (newBiz != null) {
            for (PTNotificationObject object : newBiz) {
                rowCount = rowCount + 1;
                notifications.add(object);
            }
            notificationAdapter.notifyDataSetChanged();
            notificationAdapter.isLoading = false;
        }
    }

    private void requestNotifications(int startRecord, int taskNumber) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The loading screen is shown only for the first page; later pages show the
            // placeholder row.
            if (taskNumber == 16) ((MarketActivity) getActivity()).showLoading();
            new ApiRequestTask(taskNumber, NotificationsFragment.this, getActivity())
                    .execute(new String[]{String.format("%s/api/app_market.php?action=%s&startRow=%s", AppUtils.getStringPreference("paptapUrl", getActivity()), "getNotifications", startRecord), null});
        } else showNoInternet(false);
    }

    @Override
    public void onResponse(int task, String data) {
        if (task == 16) {
            try {
                JSONArray j_array = new JSONArray(data);
                notifications = FavoritesStore.parseNotifications(j_array);
                showNotifications();
            } catch (JSONException e) {
                e.printStackTrace();
                // Runs on a parse error too, so the previous list, initially empty, is shown and
                // an empty list gets the no-results message.
                showNotifications();
            }
            super.onResponse(task, data);
        }

        if (task == 9) {
            try {
                JSONArray j_array = new JSONArray(data);
                appendNotifications(FavoritesStore.parseNotifications(j_array));
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty list still removes the placeholder and resets isLoading.
                appendNotifications(new ArrayList<PTNotificationObject>());
            }
            super.onResponse(task, data);
        }
    }
}
