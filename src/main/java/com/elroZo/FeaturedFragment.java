/*
 * Builds the market's featured screen from one API call: an editors' pager, top-ranked and
 * top-rated app grids, and a deals grid. loadFeatured starts an ApiRequestTask with request code
 * 1, and onResponse parses four JSON arrays into the list fields. It then runs the four setup
 * methods, each binding an adapter and a click handler to a view in rootView. Because the lists
 * live in fields, a later onCreateView with editors already set rebuilds the sections from them
 * without fetching again. Clicks open an app through openMainApp, or for deals start the loading
 * screen with the deal's details.
 */
package com.elroZo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.forms.CustomerApi;
import app.forms.MarketParser;
import app.config.DeviceInfo;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.DealItem;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt407674.R;
import com.viewpagerindicator.CirclePageIndicator;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends AppLaunchFragment  implements ApiRequestTask.ResponseListener, CategoryPagerAdapter2.OnBizClickListener{




    AppCardAdapter rankedAdapter;
    AppCardAdapter ratedAdapter;

    FavoritesAdapter dealsAdapter;

    /**
     * Layout for the editors' pager, created in onCreateView with a height tied to the screen
     * width.
     */
    LinearLayout.LayoutParams pagerParams;

    ArrayList<AppData> rated;
    ArrayList<AppData> ranked;
    ArrayList<AppData> editors;

    ArrayList<DealItem> deals;

    private void setupEditorsPager() {
        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setPageMargin(0);
        // This fragment is the click listener, so taps on editors' pages arrive at onBizClick.
        pager.setAdapter(new CategoryPagerAdapter2(editors,R.layout.market_editors_ch_layout, this));
        pager.setLayoutParams(pagerParams);
        pager.setClipChildren(false);
        CirclePageIndicator mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The indicator's filled dot takes the market main color, which Color.parseColor must be
        // able to parse.
        mIndicator.setFillColor(Color.parseColor(((MarketActivity)getActivity()).marketData.getMainColor()));
        mIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.market_dark_gray_color));
        mIndicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.market_dark_gray_color));
        mIndicator.setViewPager(pager);

    }

    private void setupDeals() {
        dealsAdapter = new FavoritesAdapter(deals, "market_deals_layout");

        TwoWayGridView gv = (TwoWayGridView) rootView.findViewById(R.id.gridviewTopDeals);
        gv.setAdapter(dealsAdapter);

        gv.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
                                    long id) {

                // Deal taps need the network: the deal's app is registered as a customer, and an
                // AppData carrying both app and deal fields goes to showLoadingScreen.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    CustomerApi.registerCustomer(String.valueOf(deals.get(position).getAppId()), "", true);

                    AppData newFav = new AppData();
                    newFav.setId(deals.get(position).getAppId());
                    newFav.setName(deals.get(position).getAppName());
                    newFav.setIconUrl(deals.get(position).getIconUrl());
                    newFav.setThemeColor(deals.get(position).getThemeColor());
                    newFav.setBackgroundImage(deals.get(position).getBackgroundImage());
                    // The action joins the deal type onto "open_", so a deal type of "t" yields
                    // "open_t".
                    newFav.setAction(String.format("open_%s", deals.get(position).getDealType()));
                    newFav.setDealId(deals.get(position).getDealId());
                    newFav.setDealTitle(deals.get(position).getDealTitle());
                    newFav.setDealDescription(deals.get(position).getDealDescription());
                    newFav.setDealImage(deals.get(position).getDealImage());
                    newFav.setLayoutName(deals.get(position).getLayoutName());
                    newFav.setViewType(deals.get(position).getViewType());

                    showLoadingScreen(newFav);

                } else
                    showNoInternet(false);

            }
        });

    }

    private void setupRanked() {
        rankedAdapter = new AppCardAdapter(ranked,"market_ranked_layout", ((MarketActivity)getActivity()).marketData.getMainColor());

        TwoWayGridView gv = (TwoWayGridView) rootView.findViewById(R.id.gridviewTopRanked);
        gv.setAdapter(rankedAdapter);

        gv.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions index the ranked list as it was when this listener was set, and
                // openMainApp receives that AppData unchanged.
                openMainApp(ranked.get(position));
            }
        });
    }

    private void setupRated() {
        ratedAdapter = new AppCardAdapter(rated,"market_rated_layout", ((MarketActivity)getActivity()).marketData.getMainColor());

        TwoWayGridView gv = (TwoWayGridView) rootView.findViewById(R.id.gridviewTopRated);
        gv.setAdapter(ratedAdapter);

        gv.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
                                    long id) {
                openMainApp(rated.get(position));
            }
        });
    }



    private void loadFeatured() {

        if (AppUtils.isNetworkAvailable(getActivity())) {
            ((MarketActivity) getActivity()).showLoading();

            ApiRequestTask api = new ApiRequestTask(1, FeaturedFragment.this, getActivity());
            // The base URL comes from the stored paptapUrl preference and the action is always
            // getMarketFeatured; the second array element is passed as null.
            api.execute(new String[]{String.format("%s/api/app_market.php?action=%s",AppUtils.getStringPreference("paptapUrl", getActivity()),"getMarketFeatured"), null});

        } else
            showNoInternet(true);


    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Only request code 1, the featured request from loadFeatured, is handled; any other code
        // reaches neither the parser nor super.onResponse.
        switch (requestCode) {
            case 1:

                try {

                    JSONObject req = new JSONObject(response);
                    // Arrays are parsed in order, so a missing key partway through leaves the
                    // earlier fields replaced and the later ones as they were.
                    editors = MarketParser.parseApps(req.getJSONArray("editors_app"));
                    ranked = MarketParser.parseApps(req.getJSONArray("ranked_app"));
                    rated = MarketParser.parseApps(req.getJSONArray("rated_app"));
                    deals = MarketParser.parseDeals(req.getJSONArray("deals"));

                    // Setup runs only after all four lists parse; on a JSONException none of the
                    // sections are bound.
                    setupEditorsPager();
                    setupRanked();
                    setupRated();
                    setupDeals();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing editors makes the next onCreateView call loadFeatured again instead
                    // of reusing partial data.
                    editors = null;
                }

                // super.onResponse runs whether parsing succeeded or not.
                super.onResponse(requestCode, response);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_featured_frame, container, false);

        pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is 90% of the screen width, truncated by intValue: a screenWidth of 1080 gives
        // 972.
        pagerParams.height = new Double(DeviceInfo.screenWidth * 0.9).intValue();

        // editors doubles as the loaded flag, where null means no successful response has been
        // parsed yet.
        if (editors == null) {
            loadFeatured();
        } else {
            setupEditorsPager();
            setupRanked();
            setupRated();
            setupDeals();
        }

        // The server error view is shown after either path above when the host MarketActivity's
        // market data reports the server unavailable.
        if (!((MarketActivity)getActivity()).marketData.isServerAvailable())
            showServerError(true);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBizClick(AppData item, int layout) {
        openMainApp(item);
    }
}
