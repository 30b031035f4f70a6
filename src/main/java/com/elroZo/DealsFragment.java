/*
 * Lists coupon and loyalty deals with endless scrolling. The first load (request id 2) fills deals
 * and builds a DealsAdapter. Each later page (request id 3) asks the server to start after the
 * coupons and loyalty deals already counted. While a page loads, a null entry at the end of the
 * list acts as a progress row; appendDeals removes it and adds the new deals. Tapping a deal
 * registers the customer with its app and opens that app's loading screen with the deal's details.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.CustomerApi;
import app.forms.MarketParser;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.DealItem;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DealsFragment extends AppLaunchFragment implements ApiRequestTask.ResponseListener {

    ArrayList<DealItem> deals;
    DealsAdapter dealsAdapter;
    /**
     * Running totals of each deal type, sent to the server as the paging offsets. Deals of any
     * other type are not counted.
     */
    private int couponCount, loyaltyCount;

    private void showDeals() {

        final RecyclerView recyclerView = rootView.findViewById(R.id.dealsList);

        // An empty result hides the list and shows the no-result view instead.
        if (deals.size() > 0) {

            // The counts are reset before recounting, so showing a kept list again does not double
            // them.
            couponCount = 0;
            loyaltyCount = 0;
            for (DealItem dealItem : deals) {

                switch (dealItem.getDealType()) {

                    case "coupon":
                        couponCount++;
                        break;

                    case "loyalty":
                        loyaltyCount++;
                        break;
                }
            }


            dealsAdapter = new DealsAdapter(getActivity(), deals, R.layout.market_deals_layout_card, new DealsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DealItem deal, int position, String title) {

                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        // The customer is registered with the deal's app before its loading screen
                        // opens, and only when a network is available.
                        CustomerApi.registerCustomer(String.valueOf(deal.getAppId()), "", true);

                        AppData dealData = new AppData();
                        dealData.setId(deal.getAppId());
                        dealData.setName(deal.getAppName());
                        dealData.setIconUrl(deal.getIconUrl());
                        dealData.setAppCode(deal.getAppCode());
                        dealData.setAppStatus(deal.getAppStatus());
                        // A coupon deal gets the action open_coupon and a loyalty deal gets
                        // open_loyalty.
                        dealData.setAction(String.format("open_%s", deal.getDealType()));
                        dealData.setDealId(deal.getDealId());
                        dealData.setDealTitle(deal.getDealTitle());
                        dealData.setDealDescription(deal.getDealDescription());
                        dealData.setDealCode(deal.getDealCode());
                        dealData.setLayoutName(deal.getLayoutName());
                        dealData.setViewType(deal.getViewType());

                        showLoadingScreen(dealData);
                    } else
                        showNoInternet(false);
                }

            }, new DealsAdapter.OnItemLongClickListener() {

                @Override
                public void onItemLongClick(DealItem deal) {

                }
            }, recyclerView, new DealsAdapter.OnLoadMoreListener() {


                @Override
                public void onLoadMore() {


                    if (AppUtils.isNetworkAvailable(getActivity())) {

                        // The null entry is the progress row, and appendDeals removes it when the
                        // next page arrives.
                        deals.add(null);
                        dealsAdapter.notifyItemInserted(deals.size() - 1);

                        // After 4 coupons and 2 loyalty deals, the next request asks from
                        // startFromCoupon=4 and startFromLoyalty=2.
                        loadDeals(couponCount, loyaltyCount, 3);
                    } else {
                        // Clearing the flag lets a later scroll try to load again, since no
                        // request was sent.
                        dealsAdapter.loadingMore = false;
                        showNoInternet(false);
                    }

                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(dealsAdapter);

        } else {

            rootView.findViewById(R.id.dealsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);

        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_deals_frame, container, false);

        // A list kept from an earlier view is redisplayed without a new request.
        if (deals == null) {
            loadDeals(0, 0, 2);
        } else
            showDeals();

        return rootView;
    }


    @Override
    public void onPause() {

        super.onPause();
    }

    private void loadDeals(int startFromCoupon, int startFromLoyalty, int requestId) {

        if (AppUtils.isNetworkAvailable(getActivity())) {

            // Only the first load shows the full-screen loading indicator; later pages rely on the
            // progress row.
            if (requestId == 2)
                ((MarketActivity) getActivity()).showLoading();

            // The two offsets are placed in the query string after action=getDeals.
            String catUrl = String.format("%s/api/app_market.php?action=%s&startFromCoupon=%s&startFromLoyalty=%s",
                    AppUtils.getStringPreference("paptapUrl", getActivity()),
                    "getDeals", startFromCoupon, startFromLoyalty);

            ApiRequestTask requestTask = new ApiRequestTask(requestId, this, getActivity());
            requestTask.execute(catUrl, null);
        } else
            showNoInternet(false);
    }

    private void appendDeals(ArrayList<DealItem> items) {

        // remove temporary progress bar.
        deals.remove(deals.size() - 1);
        // Once the last entry is removed the size equals its old index: with 10 deals plus the
        // null row, the size goes from 11 to 10 and notifyItemRemoved(10) is called.
        dealsAdapter.notifyItemRemoved(deals.size());

        // With null items only the progress row is removed; loadingMore is not cleared here.
        if (items != null) {
            // loop through new loaded deals array
            for (DealItem item : items) {

                switch (item.getDealType()) {

                    case "coupon":
                        couponCount++;
                        break;

                    case "loyalty":
                        loyaltyCount++;
                        break;
                }
                deals.add(item);
            }

            // set new items to notify adapter.
            dealsAdapter.notifyDataSetChanged();
            // Clearing the flag after the update allows the next load-more.
            dealsAdapter.loadingMore = false;
        }
    }

    @Override
    public void onResponse(int reqid, String response) {

        // Id 2 is the first load, which replaces the whole deals list.
        if (reqid == 2) {

            JSONArray jsonArray;
            try {

                jsonArray = new JSONArray(response);
                deals = MarketParser.parseDeals(jsonArray);
                showDeals();
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable first-load data is shown the same way as an empty list.
                rootView.findViewById(R.id.dealsList).setVisibility(View.GONE);
                rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
            }

            super.onResponse(reqid, response);
        }

        if (reqid == 3) {

            JSONArray jsonArray;
            try {

                jsonArray = new JSONArray(response);
                appendDeals(MarketParser.parseDeals(jsonArray));

            } catch (JSONException e) {
                e.printStackTrace();
                // Passing null removes the progress row, and the flag is cleared here because
                // appendDeals does not clear it for null.
                appendDeals(null);
                dealsAdapter.loadingMore = false;
            }

            // The base handler runs after both ids 2 and 3.
            super.onResponse(reqid, response);
        }
    }


}
