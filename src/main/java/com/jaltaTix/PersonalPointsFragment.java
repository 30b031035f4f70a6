/*
 * Shows a customer's loyalty points in three kinds of tab: a balance tab, a referrals tab that
 * exists only when the module with key "12" is found, and a paged history tab. onCreateView builds
 * the tabs, then either requests the points data (online) or fills the screen at once from cached
 * data (offline). onResponse parses friends, the first history page and an optional popular item,
 * then calls refreshScreen to fill the tabs. Scrolling the history list past a threshold asks for
 * further pages, with hasMoreHistory and loadingMore gating the requests. Socket replies go
 * through handle onto the UI thread and into the same onResponse, and a local broadcast updates
 * the balance.
 */
package com.jaltaTix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DealAdapter3;
import app.forms.BizLoader;
import app.forms.CustomerApi;
import app.forms.LoyaltyStore;
import app.forms.PointsShopClaimer;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.FriendObject;
import com.biz.dataManagement.PTBizModData;
import com.global.BizActionHandler;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every data path ends in onResponse, whether it comes from a direct request callback, the
 * history-page lambda or a socket message passed through handle.
 */
public class PersonalPointsFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler, View.OnClickListener, TabHost.OnTabChangeListener{

    TabHost tabHost;
    FrameLayout tabContent;
    TabWidget tabWidget;
    View balanceView;
    View referralsView;
    View historyView;
    /**
     * Stays null until onResponse parses it or showFriends loads it from CustomerApi.
     */
    ArrayList<FriendObject> friends;
    DealAdapter3 historyAdapter;
    /**
     * onResponse replaces this with the first page, and appendHistory then adds later pages into
     * the same list object before notifying the adapter.
     */
    ArrayList<BookingDetails> historyItems = new ArrayList<>();
    /**
     * Null when the response has no popular_item or it is JSON null (isNull covers both).
     * refreshScreen shows the popular block only when this is set.
     */
    BookingDetails popularItem = null;
    /**
     * Cleared once any page comes back with fewer than 10 rows. Nothing in this class sets it back
     * to true, so paging stops for the life of the fragment.
     */
    boolean hasMoreHistory = true;
    /**
     * True from the moment a page request is sent until appendHistory or the 617 error branch
     * clears it, so further scroll events cannot send duplicate requests.
     */
    boolean loadingMore = false;
    LinearLayoutManager layoutManager;
    ProgressBar loadMoreIndicator;
    /**
     * Half the size of the first history page, set in onResponse. It keeps its default of 0 when
     * no points response arrives.
     */
    int loadMoreThreshold;
    /**
     * Null until updateBalanceViews assigns it, which is why updatePoints checks it before
     * writing.
     */
    TextView pointsBalanceText;

    /**
     * Registered for the "com.paptap.POINTS" action in onCreateView and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The balance arrives as a string extra and is passed unchanged to updatePoints, which
            // parses it.
            String points = intent.getStringExtra("points");
            updatePoints(points);
        }
    };

    /**
     * Called on create and again on every tab change, so only the selected tab carries the colored
     * indicator bar.
     */
    private void applyTabTheme(){


        for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++){
            // A view that is focusable in touch mode takes its first tap as focus rather than as a
            // click, so the touch listener below is needed for one tap to switch tabs.
            tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
            tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On ACTION_UP over a tab that does not yet have focus, the listener clicks
                    // the tab itself. It returns false so normal touch handling still runs.
                    if(event.getAction()== MotionEvent.ACTION_UP && !v.hasFocus())
                        v.performClick();
                    return false;
                }
            });
            ((LinearLayout) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.indicator)).setBackgroundColor(Color.TRANSPARENT);
        }

        ((LinearLayout)tabHost.getCurrentTabView().findViewById(R.id.indicator)).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor3()));

    }

    /**
     * Reads the balance and the lifetime total from the cached customer membership, so it shows
     * the stored values even when offline.
     */
    private void updateBalanceViews(){
        TextView balanceLabel = (TextView) balanceView.findViewById(R.id.pointsBalanceLabel);
        TextView totalEarnedLabel = (TextView) balanceView.findViewById(R.id.totalGainedPointsLabel);
        TextView totalEarnedMain = (TextView) balanceView.findViewById(R.id.totalGainedPointsValue);

        totalEarnedLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        balanceLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        totalEarnedMain.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Concatenating with "" passes a string to setText; a bare int would be read as a resource
        // id.
        totalEarnedMain.setText(""+BizDataUtils.customerObject.getMembership().getTarget().getTotalPoints());

        // Assigning the field here is what lets later broadcasts reach the on-screen balance
        // through updatePoints.
        pointsBalanceText = (TextView) balanceView.findViewById(R.id.pointsBalanceLabelValue);
        pointsBalanceText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        pointsBalanceText.setText(""+BizDataUtils.customerObject.getMembership().getTarget().getPoints());
    }

    /**
     * Requires friends to be non-null, which onResponse or showFriends ensures. The label differs
     * only by whether the list is empty.
     */
    private void updateInviteButton(){
        if(friends.size() == 0)
            showSaveButton(getResources().getString(R.string.start_inviting));
        else
            showSaveButton(getResources().getString(R.string.invite_more_friends));
    }


    /**
     * Builds one themed row for friends[pos]: the name and value texts use the full text color,
     * while the titles and separator use the lighter variant. A null target builds the row without
     * attaching it.
     */
    private void addFriendRow(LinearLayout target, int pos){
        View friendRow = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_friend), null);

        FriendObject friendObject = friends.get(pos);

        TextView friendsName = (TextView) friendRow.findViewById(R.id.friendsName);
        TextView pointsTitle = (TextView) friendRow.findViewById(R.id.pointsTitle);
        TextView pointsData = (TextView) friendRow.findViewById(R.id.pointsData);
        TextView dateTitle = (TextView) friendRow.findViewById(R.id.dateTitle);
        TextView dateData = (TextView) friendRow.findViewById(R.id.dateData);

        LinearLayout friendSeparator = (LinearLayout) friendRow.findViewById(R.id.friendSeparator);
        friendSeparator.setBackgroundColor(AppUtils.lighterColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        friendsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        pointsData.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        dateData.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        pointsTitle.setTextColor(AppUtils.lighterColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        dateTitle.setTextColor(AppUtils.lighterColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        friendsName.setText(friendObject.getName());
        // Renders as the points value, a space, then the localized points_gained string, e.g. "120
        // " followed by that text.
        pointsData.setText(String.format("%s %s", friendObject.getPoints(), getResources().getString(R.string.points_gained)));
        dateData.setText(AppUtils.formatDate(friendObject.getDate()));
        pointsTitle.setText(String.format("%s:", getResources().getString(R.string.points)));

        if(target != null)
            target.addView(friendRow);
    }

    /**
     * Falls back to CustomerApi.loadFriends only when no response has set friends, which is the
     * offline path from onCreateView.
     */
    public void showFriends(){

        if(friends == null){
            friends = CustomerApi.loadFriends(BizDataUtils.bizObject.getBizId());
        }

        int pointsEarned = 0;

        // Hides the static label because both branches below supply their own content.
        TextView textEmptyMessage = (TextView) referralsView.findViewById(R.id.tabFriendsLabel);
        textEmptyMessage.setVisibility(View.GONE);

        LinearLayout target = (LinearLayout) referralsView.findViewById(R.id.tabFriendsContent);
        if(friends.size() == 0){
            View emptyLayout = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textEmptyMessage2 = (TextView) emptyLayout.findViewById(R.id.textEmptyMessage);
            // The "#bizname#" placeholder in the no_friends string is replaced with the business
            // name.
            textEmptyMessage2.setText(getResources().getString(R.string.no_friends).replace("#bizname#", BizDataUtils.bizObject.getBizName()));
            textEmptyMessage2.setTextColor(AppUtils.lighterColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            target.addView(emptyLayout);
        }else{
            // The total bar lives in rootView, not in referralsView, and is made visible only when
            // there is at least one friend.
            rootView.findViewById(R.id.totalWrapper).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.totalWrapper).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));
            ((TextView) rootView.findViewById(R.id.totalLabel)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            ((TextView) rootView.findViewById(R.id.totalEarned)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


            // Sums each friend's points while adding rows. For example, friends with 50 and 30
            // points give a total of 80.
            for(int i=0; i< friends.size(); i++) {
                pointsEarned += friends.get(i).getPoints();
                addFriendRow(target, i);
            }

            ((TextView) rootView.findViewById(R.id.totalEarned)).setText(String.valueOf(pointsEarned));
        }


    }


    /**
     * Wires the history list to historyItems, so it must run after onResponse has assigned the
     * list it should show.
     */
    public void setupHistory(){

        RecyclerView listBtnList = (RecyclerView) historyView.findViewById(R.id.listBtnList);

        // With no rows, the list is hidden and a message shown instead. When offline, the message
        // text becomes the not_available_in_offline string.
        if(historyItems.size() == 0){
            TextView noContent = (TextView) historyView.findViewById(R.id.noContent);
            noContent.setTextColor(AppUtils.lighterColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            noContent.setVisibility(View.VISIBLE);

            if (!AppUtils.isOnline()) {
                noContent.setText(R.string.not_available_in_offline);
            }

            listBtnList.setVisibility(View.GONE);
        }

        // Click and long-click handlers are passed as no-ops, so history rows do not react to
        // taps.
        historyAdapter = new DealAdapter3(this.activity, historyItems, R.layout.layout_points_history, new DealAdapter3.OnDealClickListener() {
            @Override
            public void onDealClicked(BookingDetails item) {

            }
        }, new DealAdapter3.OnDealLongClickListener() {
            @Override
            public void onDealLongClicked(BookingDetails item) {

            }
        });



        layoutManager = new LinearLayoutManager(getContext());


        listBtnList.setLayoutManager(layoutManager);
        listBtnList.setAdapter(historyAdapter);

        listBtnList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Request the next page of history once the list is scrolled past the threshold
                if(hasMoreHistory && !loadingMore) {
                    // For example, with a threshold of 10, the request fires once row 11 (index
                    // 11) becomes the last visible row.
                    if (layoutManager.findLastVisibleItemPosition() > loadMoreThreshold) {
                        loadMoreIndicator.setVisibility(View.VISIBLE);
                        // Passes the number of rows already held (20 after a full first page of
                        // 20), the socket state and this class's simple name. The lambda forwards
                        // the reply to onResponse.
                        LoyaltyStore.fetchPointsHistory((status, response) -> PersonalPointsFragment.this.onResponse(status, response), PaptapApplication.socketConnected, PersonalPointsFragment.this.getClass().getSimpleName(), historyItems.size());
                        // Set right after sending, so no further page is requested until the reply
                        // clears it.
                        loadingMore = true;
                    }
                }
            }
        });
    }

    /**
     * Each time it is called, this fills history, referrals, the popular item and the balance,
     * then fades in the root view from the alpha 0 set in onCreateView.
     */
    public void refreshScreen(){

        setupHistory();
        // showFriends needs referralsView, which exists only when this check passed in
        // onCreateView.
        if((BizDataUtils.findModByKey("12") != null))
            showFriends();

        // The popular block starts hidden in onCreateView. It appears only when module "18" exists
        // and the response carried an item.
        if((BizDataUtils.findModByKey("18") != null)){
            if(popularItem != null) {
                balanceView.findViewById(R.id.popularPointsShop).setVisibility(View.VISIBLE);
                showPopularItem();
            }
        }

        updateBalanceViews();

        // The fade takes 300 ms, ending at full opacity.
        rootView.animate().alpha(1).setDuration(300);
    }


    /**
     * Requires popularItem to be non-null, which refreshScreen checks. The border colors are
     * applied in both the online and offline branches.
     */
    public void showPopularItem(){

        TextView fromPoints = (TextView) balanceView.findViewById(R.id.popularFromPointsShopLabel);
        TextView popularPrice = (TextView) balanceView.findViewById(R.id.popularPointsShopItemPrice);
        TextView popularName = (TextView) balanceView.findViewById(R.id.popularPointsShopItemName);
        TextView getItBtn = (TextView) balanceView.findViewById(R.id.getItBtn);
        TextView goToPointsShipBtn = (TextView) balanceView.findViewById(R.id.goToPointsShipBtn);
        ImageView popularPointsShopItemImage = (ImageView) balanceView.findViewById(R.id.popularPointsShopItemImage);
        View color2border = (View) balanceView.findViewById(R.id.color2border);
        View color4border = (View) balanceView.findViewById(R.id.color4border);

        color2border.setBackgroundColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(),"33"));
        color4border.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));

        if (AppUtils.isOnline()) {

            fromPoints.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            popularPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1()));
            popularPrice.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor3()));
            // The points value is joined directly to the pts string with no space, e.g. "150"
            // followed by that string.
            popularPrice.setText(String.format("%s%s", popularItem.getPoints(), getString(R.string.pts)));
            popularName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            popularName.setText(popularItem.getText());
            getItBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor3()));
            goToPointsShipBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor3()));

            // This fragment handles both buttons in onClick, telling them apart by view id.
            getItBtn.setOnClickListener(this);
            goToPointsShipBtn.setOnClickListener(this);

            Picasso.with(this.activity).load(popularItem.getImage()).into(popularPointsShopItemImage);
        } else{
            fromPoints.setVisibility(View.GONE);
            popularPrice.setVisibility(View.GONE);
            popularName.setVisibility(View.GONE);
            getItBtn.setVisibility(View.GONE);
            goToPointsShipBtn.setVisibility(View.GONE);
            popularPointsShopItemImage.setVisibility(View.GONE);
        }




    }



    /**
     * Each if below tests a different view id, so at most one branch runs per click.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnSaveMainLayout){
            BizActionHandler bizActionHandler =new BizActionHandler(this.getActivity());
            bizActionHandler.inviteFriend();
        }

        if (view.getId() == R.id.getItBtn) {
            // Passes popularItem, which is set whenever these buttons have listeners, since
            // showPopularItem attaches them only after refreshScreen has checked popularItem.
            new PointsShopClaimer().confirmClaim(getActivity(), popularItem);
        }

        if (view.getId() == R.id.goToPointsShipBtn) {
            // Module "18" must be found here, because its name goes into the bundle.
            PTBizModData ptBizModData = BizLoader.findModData(BizDataUtils.bizObject, "18");

            Bundle bundles = new Bundle();
            bundles.putString("ms_level_no", "1");
            bundles.putString("biz_id", BizDataUtils.bizObject.getBizId());
            bundles.putString("row_id", "0");
            bundles.putString("modID", "18");
            bundles.putString("md_parent", "0");
            bundles.putString("ms_view_type", "PointsShop");
            bundles.putString("biz_mod_mod_name", ptBizModData.getModName());
            bundles.putBoolean("fromPersonalZone", true);

            ((PersonalZonePopUpActivity) getActivity()).openScreen(bundles, false, true, true);
        }
    }



    /**
     * Adds tabs in the order Balance, Referrals (only when module "12" exists), then History. The
     * tags given here are the ones onTabChanged compares against.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.personal_points_layout, container, false);

        activity = getActivity();
        inflater = getLayoutInflater();

        tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
        // setup() must run before tabs are added, because this TabHost is not hosted by a
        // TabActivity.
        tabHost.setup();

        tabContent = (FrameLayout) rootView.findViewById(android.R.id.tabcontent);

        tabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
        tabWidget.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));

        TabHost.TabSpec tabSpec;

        tabSpec = tabHost.newTabSpec("Balance");
        // Each content view is added to the tabcontent FrameLayout first, because setContent looks
        // up its id among that frame's children.
        balanceView = inflater.inflate(R.layout.personal_points_info_layout, container, false);
        tabContent.addView(balanceView);
        balanceView.findViewById(R.id.pointsMain).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1()));
        tabSpec.setContent(R.id.pointsMain);

        View pointsTab = inflater.inflate(R.layout.personal_points_tab, container, false);
        // Hidden until refreshScreen finds module "18" and a popular item.
        balanceView.findViewById(R.id.popularPointsShop).setVisibility(View.GONE);
        TextView tabHeader = (TextView) pointsTab.findViewById(R.id.tabHeader);
        tabHeader.setText(R.string.settings_billing);
        tabHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        tabSpec.setIndicator(pointsTab);

        tabHost.addTab(tabSpec);


        if((BizDataUtils.findModByKey("12") != null)) {
            tabSpec = tabHost.newTabSpec("Referrals");
            referralsView = inflater.inflate(R.layout.tab_friends, container, false);
            referralsView.findViewById(R.id.tabFriends).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1()));
            tabContent.addView(referralsView);
            tabSpec.setContent(R.id.tabFriends);

            View pointsTab2 = inflater.inflate(R.layout.personal_points_tab, container, false);
            TextView tabHeader2 = (TextView) pointsTab2.findViewById(R.id.tabHeader);
            tabHeader2.setText(R.string.referrals);
            tabHeader2.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            tabSpec.setIndicator(pointsTab2);

            tabHost.addTab(tabSpec);
        }

        tabSpec = tabHost.newTabSpec("History");
        historyView = inflater.inflate(R.layout.frame_reviews, container, false);
        historyView.findViewById(R.id.container_main).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1()));
        historyView.findViewById(R.id.header).setVisibility(View.GONE);
        tabContent.addView(historyView);
        tabSpec.setContent(R.id.container_main);

        loadMoreIndicator = (ProgressBar) historyView.findViewById(R.id.loadMoreIndicator);

        View pointsTab3 = inflater.inflate(R.layout.personal_points_tab, container, false);
        TextView tabHeader3 = (TextView) pointsTab3.findViewById(R.id.tabHeader);
        tabHeader3.setText(R.string.history);
        tabHeader3.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        tabSpec.setIndicator(pointsTab3);

        tabHost.addTab(tabSpec);

        // Splits the screen width minus 40 dp evenly across the tabs. For example, 1080 px minus
        // 120 px (40 dp at 3x density) over 3 tabs gives 320 px each.
        int widthOfTab = (DeviceInfo.screenWidth - AppUtils.dpToPx(40)) / tabHost.getTabWidget().getTabCount();
        for(int i=0; i<tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = widthOfTab;
        }


        tabHost.setOnTabChangedListener(this);

        applyTabTheme();

        // When online, the screen is filled only after the 1009 response reaches onResponse. When
        // offline, it is filled at once from cached data.
        if(AppUtils.isOnline())
        requestPoints();
        else
        refreshScreen();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.paptap.POINTS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);


        // Hidden at first so the half-filled tabs are not seen before refreshScreen fades them in.
        rootView.setAlpha(0);
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onTabChanged(String newTabName) {
        applyTabTheme();

        // When offline, tab changes only re-theme the tabs and leave the save button as it is.
        if (AppUtils.isOnline()) {

            if (tabHost.getCurrentTabTag().equals("Referrals")){

                updateInviteButton();
            } else
                getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);

        }
    }


    /**
     * The progress dialog shown here is hidden by the 1009 branch of onResponse, after success or
     * a JSON error, or by handle on a socket error.
     */
    public void requestPoints() {
        ((BizBaseActivity) getActivity()).showProgressDialog("");
        HashMap<String, String> data = new HashMap<>();
        // All three last-seen ids are sent as "0".
        data.put("lastmessageid", "0");
        data.put("lastpushid", "0");
        data.put("lastreminderid", "0");
        // Request code 1009 is the one onResponse matches for the full points payload.
        LoyaltyStore.fetchPersonalZone(this, "points", data, 1009, PaptapApplication.socketConnected, PersonalPointsFragment.class.getSimpleName());
    }

    public void updatePoints(String points){
        if(pointsBalanceText != null)
            pointsBalanceText.setText(points);
        // The extra must be a decimal integer string, otherwise Integer.valueOf throws.
        // Before updateBalanceViews assigns pointsBalanceText, only the stored value is updated.
        BizDataUtils.customerObject.getMembership().getTarget().setPoints(Integer.valueOf(points));
        // Persists the whole customer object, so the new balance survives after this screen is
        // closed.
        PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
    }


    @Override
    public void onResponse(int responseCode, String response) {

        // The 1009 and 617 checks are independent ifs, and any other code is ignored.
        if (responseCode == 1009) {
            try {
                // The payload sits at responseData.points. A missing key throws JSONException,
                // which lands in the catch below.
                JSONObject resJsonObj = new JSONObject(response).getJSONObject("responseData").getJSONObject("points");

                friends = CustomerApi.parseFriends(BizDataUtils.bizObject.getBizId(), resJsonObj.getJSONArray("friends"));
                historyItems = PointsShopClaimer.parseItems(resJsonObj.getJSONArray("history"));
                // The first page sets the scroll trigger at half its own size. For example, 20
                // rows give a threshold of 10, and the next page is asked for once
                // layoutManager.findLastVisibleItemPosition() passes 10.
                loadMoreThreshold = historyItems.size() / 2;
                if(historyItems.size()<10)
                    hasMoreHistory = false;

                popularItem = resJsonObj.isNull("popular_item") ? null : PointsShopClaimer.parseItem(resJsonObj.getJSONObject("popular_item"));

                refreshScreen();
                ((BizBaseActivity) getActivity()).hideProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                refreshScreen();
                ((BizBaseActivity) getActivity()).hideProgressDialog();
            }
        }

        // Here responseData is a bare array of rows rather than an object. A page under 10 rows
        // ends paging.
        if (responseCode == 617) {
            try {
                JSONObject resJsonObj = new JSONObject(response);
                JSONArray responseDataArray = resJsonObj.getJSONArray("responseData");
                ArrayList<BookingDetails> newItems = PointsShopClaimer.parseItems(responseDataArray);
                if(newItems.size()<10)
                    hasMoreHistory = false;

                appendHistory(newItems);
            } catch (JSONException e) {
                e.printStackTrace();
                // The error path resets the same state as appendHistory so that a later scroll can
                // ask again.
                loadMoreIndicator.setVisibility(View.GONE);
                loadingMore = false;
            }
        }
    }

    /**
     * Hides the load indicator and clears loadingMore, re-arming the scroll listener for the next
     * page if hasMoreHistory is still true.
     */
    public void appendHistory(ArrayList<BookingDetails> newItems){
        historyItems.addAll(newItems);
        // Notifies for the whole data set, so every row is rebound, not only the new ones.
        historyAdapter.notifyDataSetChanged();

        loadMoreIndicator.setVisibility(View.GONE);
        loadingMore = false;
    }

    /**
     * Only messages of type "serverRequest" are handled. Socket callbacks are moved onto the UI
     * thread before any view is touched.
     */
    @Override
    public void handle(JSONObject socketResponse) {
        try {
            String responseType = socketResponse.getString("type");
            if (responseType.equals("serverRequest")) {
                final JSONObject serverData = socketResponse.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");
                // A server_data responseCode of 1 means success. Any other value hides the dialog
                // and shows a communication error toast.
                if (responseCode == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            // The caller's requestCode picks the branch in onResponse, which then
                            // parses server_data again from this string.
                            onResponse(socketResponse.getJSONObject("caller").getInt("requestCode"), socketResponse.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                    });
                }

            }
        } catch (JSONException e) {
            // JSON errors are only logged, so a malformed socket message leaves the screen and any
            // progress dialog unchanged.
            e.printStackTrace();
        }
    }
}
