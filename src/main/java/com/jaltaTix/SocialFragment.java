/*
 * Shows a business's social media feeds as tabs, with a combined tab that interleaves posts from
 * every source. The flow starts in onCreateView, which calls loadFeeds to request level rows
 * through BizLoader; the reply comes back through handle and onResponse (request code 301).
 * fetchAllFeeds then downloads each row's feed on a worker thread and posts message 1 to
 * SocialHandler, which runs buildTabs on the handler's thread to add one tab and one RecyclerView
 * per non-empty feed. Load-more listeners append a null progress row, fetch the next page on a
 * thread, and post messages 3 to 7, whose finish methods remove that row and append the new posts.
 * The feed lists, next-page strings and errorText are written on worker threads and read by the
 * handler.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SocialFeedAdapter;
import app.config.DeviceInfo;
import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.google.android.material.tabs.TabLayout;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.FlipGestureHandler;
import devTools.ImageManager;
import devTools.PaptapApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFragment extends BizFragment implements ApiRequestTask.ResponseListener {

    /**
     * Starts with one tab added in onCreateView, then gets one more tab per non-empty feed;
     * selecting the tab at position p shows flipper child p.
     */
    private TabLayout tabLayout;
    /**
     * Gets one child per feed view through attachAdapter, in the same order as the tabs, so tab
     * and child indices match.
     */
    private ViewFlipper viewFlipper;
    /**
     * Fetched again in onCreateView and onResume; onActivityResult forwards results to it so a
     * login started through it can finish.
     */
    private SimpleFacebook facebookSdk;
    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper; worker
     * threads send it code 0 for errors, 1 to build tabs, and 3 to 7 to finish a load-more.
     */
    private final SocialHandler handler = new SocialHandler(this);
    /**
     * Replaced in onResponse with the parsed rows; buildTabs and fetchAllFeeds read item 0, and an
     * item 0 of type "error" means there is no feed to show.
     */
    ArrayList<PTBizLevelData> levelDataList = new ArrayList<>();
    /**
     * First Facebook page; fetchAllFeeds replaces this reference before any adapter exists, and
     * the Facebook adapter then shares it, so later appends are visible to the list view without
     * copying.
     */
    LinkedList<HashMap<String, String>> facebookItems = new LinkedList<>();
    /**
     * Next Facebook page, written by the load-more thread and appended to facebookItems by
     * finishFacebookLoadMore on the handler thread.
     */
    LinkedList<HashMap<String, String>> facebookMore = new LinkedList<>();
    /**
     * Same pattern as facebookItems; the combined load-more uses local lists with these same
     * names, so these fields only serve the single-source tabs.
     */
    LinkedList<HashMap<String, String>> twitterItems = new LinkedList<>();
    LinkedList<HashMap<String, String>> twitterMore = new LinkedList<>();
    /**
     * Filled from the app's own server endpoint rather than directly from the service, both for
     * the first page and for later pages.
     */
    LinkedList<HashMap<String, String>> instagramItems = new LinkedList<>();
    LinkedList<HashMap<String, String>> instagramMore = new LinkedList<>();
    /**
     * Fetched with an empty page token first; later pages pass googlePlusNextUrl as the token.
     */
    LinkedList<HashMap<String, String>> googlePlusItems = new LinkedList<>();
    LinkedList<HashMap<String, String>> googlePlusMore = new LinkedList<>();
    /**
     * Fetched once; the Yelp tab's load-more listener does nothing, so this list never grows after
     * the first load.
     */
    LinkedList<HashMap<String, String>> yelpItems = new LinkedList<>();
    /**
     * Interleaved list shown in the combined tab; rebuilt in fetchAllFeeds and extended in
     * finishComboLoadMore, with a null entry standing for the progress row while a page loads.
     */
    LinkedList<HashMap<String, String>> comboItems = new LinkedList<>();
    /**
     * Cleared and refilled by each combined load-more thread, then appended to comboItems by
     * finishComboLoadMore.
     */
    LinkedList<HashMap<String, String>> comboMorePosts = new LinkedList<>();
    /**
     * Starts at 1 and grows by one for each level row processed in buildTabs.
     */
    int elementIndex = 1;
    /**
     * Each holds the "NextPageUrl" value of the last item loaded for its source; an empty string
     * means no further page, and the load-more listeners skip fetching in that case. The Twitter
     * value is read as an integer page number.
     */
    private String facebookNextUrl = "",
            twitterNextUrl = "",
            instagramNextUrl = "",
            googlePlusNextUrl = "";

    /**
     * One adapter per tab; pendingAdapter is the one that asked for a login, so onActivityResult
     * and the login callback can replay the action on it.
     */
    SocialFeedAdapter
            facebookAdapter,
            twitterAdapter,
            instagramAdapter,
            googlePlusAdapter,
            yelpAdapter,
            comboAdapter,
            pendingAdapter;

    /**
     * pendingPosition is the list position whose like or retweet waits for a login;
     * savedTabPosition is the tab selected when a post was opened, reselected by buildTabs, and 0
     * before any post is opened.
     */
    int pendingPosition, savedTabPosition;


    /**
     * Built in buildTabs with full width and a height of 0.55 times the screen width; for example,
     * 1080 pixels wide gives int(594.0) = 594.
     */
    LinearLayout.LayoutParams listParams;
    int listHeight;

    /**
     * Set from the logged-in profile before the first feed request and passed to every Facebook
     * fetch; stays empty when no one is logged in or the profile request fails.
     */
    String facebookUserId = "";
    /**
     * Set from the Facebook row's value in fetchAllFeeds and reused by each later Facebook page
     * request.
     */
    String facebookPageId = "";
    /**
     * These four ids are copied from the level rows in fetchAllFeeds so that load-more threads can
     * request further pages without the rows.
     */
    private String twitterUser;
    private String instagramUser;
    private String googlePlusId;
    private String yelpId;
    /**
     * Created in addTabView after each adapter; each click handler reads its gesture at click
     * time, and when it reports enabled, the click flips tabs instead of opening the post.
     */
    FlipGestureHandler
            facebookGesture,
            twitterGesture,
            instagramGesture,
            googlePlusGesture,
            yelpGesture,
            comboGesture;

    /**
     * The SDK sees every result first so its login flow can complete; request code 1 then replays
     * a Twitter like and code 2 a retweet on pendingAdapter at pendingPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookSdk.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            pendingAdapter.toggleTwitterLike(pendingPosition);
        }
        if (requestCode == 2) {
            pendingAdapter.retweetTweet(pendingPosition);
        }
    }

    /**
     * Keeps the activity and an image loader before any view exists, and calls readArguments here
     * so its results are in place before onCreateView starts the request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        ActivityHelper activityHelper = new ActivityHelper(activity);
        imageLoader = new ImageManager(activity);
        readArguments();

    }

    /**
     * Inflates the layout, styles the tab bar from the business theme, and starts loading; with no
     * network it leaves the screen through handleBackPress instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_social, container, false);
        this.inflater = inflater;
        facebookSdk = SimpleFacebook.getInstance(activity);
        applyBackgroundTheme(false);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.socialFlipper);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // This first tab is added selected and pairs with flipper child 0, which is the combined
        // list when there is more than one row.
        TabLayout.Tab tab0 = tabLayout.newTab();
        tab0.setText(getResources().getString(R.string.menu_label_140));
        tabLayout.addTab(tab0, true);
        // Indicator takes the theme highlight colour; the bar background is the theme background
        // with alpha "CC" passed to parseColorWithAlpha.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        tabLayout.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor(), "CC"));
        // ColorStateList returns the colour of the first state set that matches, so the selected
        // state must come before the not-selected one; selected tabs get the full text colour,
        // others the same colour with alpha "99".
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        };

        int[] colors = new int[]{
                Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()),
                AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "99"),
        };

        ColorStateList textColor = new ColorStateList(states, colors);
        tabLayout.setTabTextColors(textColor);

        // Tab selection is the only path from tabs to the flipper; when a swipe flips the flipper
        // first and then selects the tab, this sets the same child again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewFlipper.setDisplayedChild(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // When someone is logged in, the profile is fetched first so facebookUserId is set before
        // any feed request; success, exception and failure all call loadFeeds, so loading goes on
        // even without an id.
        if (AppUtils.isNetworkAvailable(activity)) {
            if (SimpleFacebook.getInstance(activity).isLogin()) {
                SimpleFacebook.getInstance(activity).getProfile(new OnProfileListener() {

                    @Override
                    public void onComplete(Profile response) {
                        SocialFragment.this.facebookUserId = response.getId();
                        loadFeeds();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        loadFeeds();
                    }

                    @Override
                    public void onFail(String reason) {
                        loadFeeds();
                    }

                });
            } else {
                // No Facebook login: the header is set and feeds load with facebookUserId left
                // empty.
                setAboutUsHeader(modName);
                loadFeeds();
            }
        } else {
            ((BaseActivity) getActivity()).handleBackPress(true);
        }

        return rootView;
    }

    /**
     * Online, asks BizLoader for this module's level rows, passing this fragment so the reply
     * reaches handle and onResponse; offline, builds tabs straight from whatever levelDataList
     * holds.
     */
    private void loadFeeds() {
        if (AppUtils.isOnline()) {
            BizLoader.requestLevelData(this, bizId, modId, levelNo, parentId, PaptapApplication.socketConnected, SocialFragment.class.getSimpleName());
        } else {
            buildTabs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pauses the inherited web views, when present, before the base class pauses.
     */
    @Override
    public void onPause() {
        if (mainWebView != null) {
            mainWebView.onPause();
        }
        if (promoWebView != null) {
            promoWebView.onPause();
        }
        super.onPause();
    }

    /**
     * Fetches the SDK instance again for the current activity on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        facebookSdk = SimpleFacebook.getInstance(activity);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Must run on the handler thread since it changes views; it is reached through message 1, from
     * fetchAllFeeds when item 0 is an error row, and from loadFeeds when offline.
     */
    private void buildTabs() {
        // An "error" first row shows the nothing-here text and builds no feed tabs.
        if (levelDataList.get(0).getType().equals("error")) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            TextView nothingHere = (TextView) rootView.findViewById(R.id.nothing_here);
            nothingHere.setText(getResources().getString(R.string.menu_label_267));
            nothingHere.setVisibility(View.VISIBLE);
        } else {
            // A fresh image loader is made each time tabs are built.
            imageLoader = new ImageManager(activity);
            listParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Height is 0.55 times the screen width; Double.intValue truncates, so 720 pixels
            // gives 396.
            listParams.height = Double.valueOf(0.55 * DeviceInfo.screenWidth).intValue();
            RecyclerView comboList = new RecyclerView(activity);
            // The combined view is added before any per-source view so it becomes flipper child 0
            // and lines up with the first tab; with one row there is no combined view, and the tab
            // bar is not made visible here.
            if (levelDataList.size() > 1) {
                addTabView(comboList, "combo");
                tabLayout.setVisibility(View.VISIBLE);
            }
            // Tabs follow row order; a row whose feed came back empty or whose type has no case
            // adds nothing, and an exception is printed so the remaining rows still get their
            // tabs.
            for (PTBizLevelData level : levelDataList) {
                try {
                    addTab(level.getType());
                    elementIndex++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int midWidth = DeviceInfo.screenWidth / 2;
            int midHeight = listHeight / 2;
        }
        // Reselects the tab that was active when a post was opened, or the first tab on a fresh
        // build.
        tabLayout.getTabAt(savedTabPosition).select();
        // Styling runs after all tabs exist, since it walks the tab views that are present at this
        // moment.
        styleTabs(tabLayout);
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Called from onResponse once rows are parsed; an "error" first row goes straight to
     * buildTabs, and any other case fetches all feeds on a new thread and reports back through the
     * handler.
     */
    private void fetchAllFeeds() {
        if (levelDataList.get(0).getType().equals("error")) {
            buildTabs();
        } else {
            Thread fetchThread = new Thread(new Runnable() {
                @SuppressLint("FloatMath")
                @Override
                public void run() {
                    try {
                        for (PTBizLevelData level : levelDataList) {
                            switch (level.getType()) {
                                case "facebook":
                                    // The page id is stored before the request so it is set even
                                    // if the fetch throws.
                                    facebookPageId = level.getValue();
                                    try {
                                        // Each source has its own try, so a failed fetch leaves
                                        // that list as it was, empty on first load, and buildTabs
                                        // then gives that source no tab.
                                        facebookItems = PaptapApi.getFacebookFeed(
                                                String.format("https://graph.facebook.com/%s/feed/?date_format=U&fields=id,object_id,message,picture,source,link,shares,created_time,type,status_type,updated_time,comments.summary(true),likes.summary(true),from,story,name,caption,description&access_token=YOUR_FACEBOOK_APP_ID|YOUR_FACEBOOK_APP_SECRET",
                                                        level.getValue()),
                                                facebookUserId, facebookPageId);
                                    } catch (Exception e) {
                                    }

                                    break;
                                case "twitter":
                                    twitterUser = level.getValue();
                                    try {
                                        // Page 1 is the first Twitter page; load-more passes the
                                        // integer parsed from twitterNextUrl in this position.
                                        twitterItems = PaptapApi.getTwitterTimeline(level.getValue(), 1, activity);
                                    } catch (Exception e) {
                                    }

                                    break;
                                case "instagram":
                                    instagramUser = level.getValue();
                                    try {
                                        // The URL is built from the stored "paptapUrl" preference,
                                        // the "apiVer" app preference, the Instagram user and the
                                        // device parameters from buildParamsForBiz.
                                        String params = DeviceInfo.buildParamsForBiz(null, null);
                                        instagramItems = PaptapApi.getInstagramFeed(
                                                String.format("%s/api%s/biz/getInstagram?instagramUser=%s&%s",
                                                        AppUtils.getStringPreference("paptapUrl", getContext()),
                                                        AppUtils.getAppPreference("apiVer"),
                                                        level.getValue(),
                                                        params));
                                    } catch (Exception e) {
                                    }
                                    break;
                                case "googleplus":
                                    googlePlusId = level.getValue();
                                    try {
                                        // An empty first argument asks for the first page;
                                        // load-more passes googlePlusNextUrl in this place.
                                        googlePlusItems = PaptapApi.getGooglePlusFeed("", String.format(
                                                "https://www.googleapis.com/plus/v1/people/%s/activities/public?key=YOUR_GOOGLE_API_KEY",
                                                level.getValue()
                                        ));
                                    } catch (Exception e) {
                                    }
                                    break;
                                case "yelp":
                                    yelpId = level.getValue();
                                    try {
                                        String params = DeviceInfo.buildParamsForBiz(null, null);

                                        // Yelp reviews come through the same server base and API
                                        // version, with the Yelp id as a path segment.
                                        yelpItems = PaptapApi.getYelpReviews(
                                                String.format("%s/api%s/biz/getYelp/%s/?%s",
                                                        AppUtils.getStringPreference("paptapUrl", getContext()),
                                                        AppUtils.getAppPreference("apiVer"),
                                                        yelpId, params));
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                        // Rebuilt from scratch so a second fetch does not duplicate posts.
                        comboItems.clear();
                        // Each round adds item i from Facebook, Twitter, Instagram, Google+ and
                        // Yelp in that order; a missing item in the first four is skipped by its
                        // own catch, and a missing Yelp item ends the round after the others were
                        // added. Example: Facebook 3, Twitter 12, others empty gives Facebook and
                        // Twitter posts in rounds 0 to 2, then only Twitter in rounds 3 to 9, 13
                        // posts in all, with Twitter items past index 9 left out.
                        for (int i = 0; i < 10; i++) {
                            try {
                                try {
                                    comboItems.add(facebookItems.get(i));
                                } catch (Exception e) {
                                }
                                try {
                                    comboItems.add(twitterItems.get(i));
                                } catch (Exception e) {
                                }
                                try {
                                    comboItems.add(instagramItems.get(i));
                                } catch (Exception e) {
                                }
                                try {
                                    comboItems.add(googlePlusItems.get(i));
                                } catch (Exception e) {
                                }
                                comboItems.add(yelpItems.get(i));
                            } catch (Exception e) {
                            }
                        }
                        // Message 1 makes the handler call buildTabs on its own thread once every
                        // list is filled.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        // errorText is set before message 0 is sent because the handler shows it
                        // in a toast.
                        errorText = getResources().getString(R.string.comunication_error);
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            fetchThread.start();
        }
    }

    /**
     * The last element is the null progress row added in onLoadMore; removing it and notifying at
     * the new size tells the adapter the old last position went away. Example: 13 posts plus the
     * null row gives size 14, removal leaves 13, notifyItemRemoved(13). The new posts are then
     * appended, the whole list is refreshed, and isLoading is cleared so the adapter may ask for
     * another page.
     */
    private void finishComboLoadMore() {
        comboItems.remove(comboItems.size() - 1);
        comboAdapter.notifyItemRemoved(comboItems.size());
        if (comboMorePosts != null) {
            for (int i = 0; i < comboMorePosts.size(); i++) {
                comboItems.add(comboMorePosts.get(i));
            }
        }
        comboAdapter.notifyDataSetChanged();
        comboAdapter.isLoading = false;
    }

    /**
     * Same steps as the combined case, plus the next-page value is taken from the new last item;
     * if the page came back empty, that is the previous last item, so the value stays as it was.
     */
    private void finishFacebookLoadMore() {
        facebookItems.remove(facebookItems.size() - 1);
        facebookAdapter.notifyItemRemoved(facebookItems.size());
        if (facebookMore != null) {
            for (int i = 0; i < facebookMore.size(); i++) {
                facebookItems.add(facebookMore.get(i));
            }
        }
        if (facebookItems != null && facebookItems.size() > 0) {
            facebookNextUrl = facebookItems.get(facebookItems.size() - 1).get("NextPageUrl");
        }
        facebookAdapter.notifyDataSetChanged();
        facebookAdapter.isLoading = false;
    }

    /**
     * Google+ version of the same steps: drop the progress row, append googlePlusMore, take the
     * next token from the last item, refresh, and clear isLoading.
     */
    private void finishGooglePlusLoadMore() {
        googlePlusItems.remove(googlePlusItems.size() - 1);
        googlePlusAdapter.notifyItemRemoved(googlePlusItems.size());
        if (googlePlusMore != null) {
            for (int i = 0; i < googlePlusMore.size(); i++) {
                googlePlusItems.add(googlePlusMore.get(i));
            }
        }
        if (googlePlusItems != null && googlePlusItems.size() > 0) {
            googlePlusNextUrl = googlePlusItems.get(googlePlusItems.size() - 1).get("NextPageUrl");
        }
        googlePlusAdapter.notifyDataSetChanged();
        googlePlusAdapter.isLoading = false;
    }

    /**
     * Instagram version: the next value taken here is later sent as max_id by both the Instagram
     * and the combined load-more.
     */
    private void finishInstagramLoadMore() {
        instagramItems.remove(instagramItems.size() - 1);
        instagramAdapter.notifyItemRemoved(instagramItems.size());
        if (instagramMore != null) {
            for (int i = 0; i < instagramMore.size(); i++) {
                instagramItems.add(instagramMore.get(i));
            }
        }
        if (instagramItems != null && instagramItems.size() > 0) {
            instagramNextUrl = instagramItems.get(instagramItems.size() - 1).get("NextPageUrl");
        }
        instagramAdapter.notifyDataSetChanged();
        instagramAdapter.isLoading = false;
    }

    /**
     * Twitter version: the next value taken here must parse as an integer, since the load-more
     * threads pass it to Integer.parseInt.
     */
    private void finishTwitterLoadMore() {
        twitterItems.remove(twitterItems.size() - 1);
        twitterAdapter.notifyItemRemoved(twitterItems.size());
        if (twitterMore != null) {
            for (int i = 0; i < twitterMore.size(); i++) {
                twitterItems.add(twitterMore.get(i));
            }
        }
        if (twitterItems != null && twitterItems.size() > 0) {
            twitterNextUrl = twitterItems.get(twitterItems.size() - 1).get("NextPageUrl");
        }
        twitterAdapter.notifyDataSetChanged();
        twitterAdapter.isLoading = false;
    }

    /**
     * An empty feed gets neither a tab nor a view; otherwise the tab is added unselected and its
     * view appended to the flipper, keeping both at the same index.
     */
    public void addFacebookTab() {
        if (facebookItems.size() == 0) {
            return;
        }
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getResources().getString(R.string.menu_label_48));
        tabLayout.addTab(tab1, false);
        RecyclerView feedList = new RecyclerView(activity);
        addTabView(feedList, "facebook");
    }

    /**
     * Same as addFacebookTab for Google+: skipped when empty, otherwise a tab and a matching
     * flipper child.
     */
    public void addGooglePlusTab() {
        if (googlePlusItems.size() == 0) {
            return;
        }
        TabLayout.Tab googlePlus = tabLayout.newTab();
        googlePlus.setText(getResources().getString(R.string.menu_label_64));
        tabLayout.addTab(googlePlus, false);
        RecyclerView feedList = new RecyclerView(activity);
        addTabView(feedList, "googleplus");
    }

    /**
     * Same pattern with a fixed "Instagram" label instead of a string resource.
     */
    public void addInstagramTab() {
        if (instagramItems.size() == 0) {
            return;
        }
        TabLayout.Tab instagram = tabLayout.newTab();
        instagram.setText("Instagram");
        tabLayout.addTab(instagram, false);
        RecyclerView feedList = new RecyclerView(activity);
        addTabView(feedList, "instagram");
    }

    /**
     * Same pattern for Twitter, labelled from a string resource.
     */
    public void addTwitterTab() {
        if (twitterItems.size() == 0) {
            return;
        }
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.menu_label_65));
        tabLayout.addTab(tab2, false);
        RecyclerView feedList = new RecyclerView(activity);
        addTabView(feedList, "twitter");
    }

    /**
     * Same pattern with a fixed "YELP" label; this tab never pages.
     */
    public void addYelpTab() {
        if (yelpItems.size() == 0) {
            return;
        }
        TabLayout.Tab yelp = tabLayout.newTab();
        yelp.setText("YELP");
        tabLayout.addTab(yelp, false);
        RecyclerView feedList = new RecyclerView(activity);
        addTabView(feedList, "yelp");
    }

    /**
     * Builds a SocialFeedAdapter for the type, with a click listener that either flips tabs or
     * opens the post and a load-more listener that fetches the next page, then attaches it through
     * attachAdapter so the view becomes the next flipper child.
     */
    private void addTabView(RecyclerView view, String type) {
        switch (type) {
            case "combo":
                // The adapter is given comboItems itself, so appends in finishComboLoadMore show
                // up after a notify call.
                comboAdapter = new SocialFeedAdapter(activity, comboItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        // With the gesture enabled, the click counts as a swipe: LR moves to the
                        // previous child unless the first is shown, RL moves to the next unless
                        // the last is shown, and the tab at the new index is then selected so tabs
                        // and flipper stay matched.
                        if (comboGesture.isEnabled()) {
                            if (comboGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (comboGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            // Offline clicks only show a toast; otherwise the post is opened as a
                            // "Social_Info" module with the post map passed as serializable data.
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                // The label is the post's "name" value, or a fallback string
                                // resource when the item is null, such as a progress row.
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                // Stored so that buildTabs reselects this tab when the view is
                                // rebuilt after returning from the post.
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //add progress item
                        comboItems.add(null);
                        comboAdapter.notifyItemInserted(comboItems.size() - 1);

                        Thread fetchThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Offline: message 0 shows the toast, hides the dialog and
                                    // goes back, and the null row is not removed here.
                                    if (!AppUtils.isNetworkAvailable(activity)) {
                                        errorText = getResources().getString(R.string.menu_label_230);
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // Cleared first because finishComboLoadMore appends every
                                        // entry it finds; these local lists hide the fields of the
                                        // same names, so the single-source tabs keep their own
                                        // pending pages.
                                        comboMorePosts.clear();
                                        LinkedList<HashMap<String, String>> twitterMore = new LinkedList<HashMap<String, String>>();
                                        LinkedList<HashMap<String, String>> facebookMore = new LinkedList<HashMap<String, String>>();
                                        LinkedList<HashMap<String, String>> instagramMore = new LinkedList<HashMap<String, String>>();
                                        // Only sources with a non-empty next value are asked
                                        // again; the Twitter value is parsed as a page number, and
                                        // a non-numeric value throws and leads to message 0.
                                        if (!twitterNextUrl.isEmpty()) {
                                            twitterMore = PaptapApi.getTwitterTimeline(twitterUser, Integer.parseInt(twitterNextUrl), activity);
                                        }
                                        if (!facebookNextUrl.isEmpty()) {
                                            facebookMore = PaptapApi.getFacebookFeed(facebookNextUrl, facebookUserId, facebookPageId);
                                        }
                                        if (!instagramNextUrl.isEmpty()) {
                                            String params = DeviceInfo.buildParamsForBiz(null, null);
                                            instagramMore = PaptapApi.getInstagramFeed(String.format("%s/api%s/biz/getInstagram?instagramUser=%s&%s&max_id=%s",
                                                    AppUtils.getStringPreference("paptapUrl", getContext()),
                                                    AppUtils.getAppPreference("apiVer"),
                                                    instagramUser,
                                                    params,
                                                    instagramNextUrl));
                                        }
                                        // Runs rounds of Facebook, Twitter and Instagram posts
                                        // until every fetched post is added. A source's next-page
                                        // value advances when its last fetched item is added. A
                                        // source that returned nothing keeps its old value, and a
                                        // source whose value is empty is not asked again.
                                        int rounds = Math.max(facebookMore != null ? facebookMore.size() : 0,
                                                Math.max(twitterMore != null ? twitterMore.size() : 0,
                                                        instagramMore != null ? instagramMore.size() : 0));
                                        // Example: Facebook returns 2, Twitter 0, Instagram 3, so
                                        // rounds is 3. Round 0 adds fb0, skips Twitter, adds ig0;
                                        // round 1 adds fb1, which is Facebook's last so its next
                                        // value moves, then ig1; round 2 skips Facebook and adds
                                        // ig2, moving Instagram's value. Five posts are added.
                                        for (int i = 0; i < rounds; i++) {
                                            try {
                                                try {
                                                    comboMorePosts.add(facebookMore.get(i));
                                                    if (i == facebookMore.size() - 1) {
                                                        facebookNextUrl = facebookMore.get(i).get("NextPageUrl");
                                                    }
                                                } catch (Exception E) {
                                                }
                                                try {
                                                    comboMorePosts.add(twitterMore.get(i));
                                                    if (i == twitterMore.size() - 1) {
                                                        twitterNextUrl = twitterMore.get(i).get("NextPageUrl");
                                                    }
                                                } catch (Exception E) {
                                                }
                                                // The Instagram add sits outside an inner try, so a
                                                // missing item ends the round through the outer
                                                // catch after the Facebook and Twitter items were
                                                // already added.
                                                comboMorePosts.add(instagramMore.get(i));
                                                if (i == instagramMore.size() - 1) {
                                                    instagramNextUrl = instagramMore.get(i).get("NextPageUrl");
                                                }
                                            } catch (Exception E) {
                                            }

                                        }
                                        // Message 7 makes the handler call finishComboLoadMore.
                                        handler.sendEmptyMessage(7);
                                    }
                                } catch (Exception e) {
                                    // Any failure of a fetch or of the paging steps above sends
                                    // message 0 with the communication error text.
                                    errorText = getResources().getString(R.string.comunication_error);
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                        fetchThread.start();
                    }
                });
                // The gesture is created after the adapter; the click listener reads comboGesture
                // only when a click happens, by which time it is set.
                comboGesture = new FlipGestureHandler();
                attachAdapter(view, comboAdapter, comboGesture);
                break;
            case "facebook":
                // Reset first so a missing or empty first page leaves no next value, which keeps
                // onLoadMore from fetching.
                facebookNextUrl = "";
                if (facebookItems != null && facebookItems.size() > 0) {
                    facebookNextUrl = facebookItems.get(facebookItems.size() - 1).get("NextPageUrl");
                }
                facebookAdapter = new SocialFeedAdapter(activity, facebookItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        if (facebookGesture.isEnabled()) {
                            if (facebookGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (facebookGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //add progress item
                        if (!facebookNextUrl.isEmpty()) {
                            facebookItems.add(null);
                            facebookAdapter.notifyItemInserted(facebookItems.size() - 1);

                            Thread fetchThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!AppUtils.isNetworkAvailable(activity)) {
                                            errorText = getResources().getString(R.string.menu_label_230);
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            // The page goes into the facebookMore field, and
                                            // message 3 hands it to finishFacebookLoadMore on the
                                            // handler thread.
                                            facebookMore = PaptapApi.getFacebookFeed(facebookNextUrl, facebookUserId, facebookPageId);
                                            handler.sendEmptyMessage(3);
                                        }
                                    } catch (Exception e) {
                                        errorText = getResources().getString(R.string.comunication_error);
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            });
                            fetchThread.start();
                        }
                    }
                });
                facebookGesture = new FlipGestureHandler();
                attachAdapter(view, facebookAdapter, facebookGesture);
                break;
            case "twitter":
                // Reset, then taken from the last first-page item, as in the Facebook case.
                twitterNextUrl = "";
                if (twitterItems != null && twitterItems.size() > 0) {
                    twitterNextUrl = twitterItems.get(twitterItems.size() - 1).get("NextPageUrl");
                }
                twitterAdapter = new SocialFeedAdapter(activity, twitterItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        if (twitterGesture.isEnabled()) {
                            if (twitterGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (twitterGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //add progress item
                        if (!twitterNextUrl.isEmpty()) {
                            twitterItems.add(null);
                            twitterAdapter.notifyItemInserted(twitterItems.size() - 1);

                            Thread fetchThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!AppUtils.isNetworkAvailable(activity)) {
                                            errorText = getResources().getString(R.string.menu_label_230);
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            // The next value is passed as an integer page; a value
                                            // that does not parse throws and is reported as a
                                            // communication error.
                                            twitterMore = PaptapApi.getTwitterTimeline(twitterUser, Integer.parseInt(twitterNextUrl), activity);
                                            handler.sendEmptyMessage(4);
                                        }
                                    } catch (Exception e) {
                                        errorText = getResources().getString(R.string.comunication_error);
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            });
                            fetchThread.start();
                        }
                    }
                });
                twitterGesture = new FlipGestureHandler();
                attachAdapter(view, twitterAdapter, twitterGesture);
                break;
            case "instagram":
                // Reset, then taken from the last first-page item, which load-more later sends as
                // max_id.
                instagramNextUrl = "";
                if (instagramItems != null && instagramItems.size() > 0) {
                    instagramNextUrl = instagramItems.get(instagramItems.size() - 1).get("NextPageUrl");
                }
                instagramAdapter = new SocialFeedAdapter(activity, instagramItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        if (instagramGesture.isEnabled()) {
                            if (instagramGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (instagramGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //add progress item
                        if (!instagramNextUrl.isEmpty()) {
                            instagramItems.add(null);
                            instagramAdapter.notifyItemInserted(instagramItems.size() - 1);

                            Thread fetchThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!AppUtils.isNetworkAvailable(activity)) {
                                            errorText = getResources().getString(R.string.menu_label_230);
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            String params = DeviceInfo.buildParamsForBiz(null, null);
                                            // Same URL as the first load with max_id appended from
                                            // instagramNextUrl.
                                            instagramMore = PaptapApi.getInstagramFeed(String.format("%s/api%s/biz/getInstagram?instagramUser=%s&%s&max_id=%s",
                                                    AppUtils.getStringPreference("paptapUrl", getContext()),
                                                    AppUtils.getAppPreference("apiVer"),
                                                    instagramUser,
                                                    params,
                                                    instagramNextUrl));
                                            // Message 5 makes the handler call
                                            // finishInstagramLoadMore.
                                            handler.sendEmptyMessage(5);
                                        }
                                    } catch (Exception e) {
                                        errorText = getResources().getString(R.string.comunication_error);
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            });
                            fetchThread.start();
                        }
                    }
                });
                instagramGesture = new FlipGestureHandler();
                attachAdapter(view, instagramAdapter, instagramGesture);
                break;
            case "googleplus":
                // Reset, then taken from the last first-page item and passed as the page token on
                // the next request.
                googlePlusNextUrl = "";
                if (googlePlusItems != null && googlePlusItems.size() > 0) {
                    googlePlusNextUrl = googlePlusItems.get(googlePlusItems.size() - 1).get("NextPageUrl");
                }
                googlePlusAdapter = new SocialFeedAdapter(activity, googlePlusItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        if (googlePlusGesture.isEnabled()) {
                            if (googlePlusGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (googlePlusGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //add progress item
                        if (!googlePlusNextUrl.isEmpty()) {
                            googlePlusItems.add(null);
                            googlePlusAdapter.notifyItemInserted(googlePlusItems.size() - 1);

                            Thread fetchThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!AppUtils.isNetworkAvailable(activity)) {
                                            errorText = getResources().getString(R.string.menu_label_230);
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            // The stored token is the first argument, and the same
                                            // people URL as the first load is the second.
                                            googlePlusMore = PaptapApi.getGooglePlusFeed(googlePlusNextUrl, String.format(
                                                    "https://www.googleapis.com/plus/v1/people/%s/activities/public?key=YOUR_GOOGLE_API_KEY",
                                                    googlePlusId));
                                            // Message 6 makes the handler call
                                            // finishGooglePlusLoadMore.
                                            handler.sendEmptyMessage(6);
                                        }
                                    } catch (Exception e) {
                                        errorText = getResources().getString(R.string.comunication_error);
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            });
                            fetchThread.start();
                        }
                    }
                });
                googlePlusGesture = new FlipGestureHandler();
                attachAdapter(view, googlePlusAdapter, googlePlusGesture);
                break;
            case "yelp":
                // Yelp uses the same click handling as the other sources, but its load-more
                // listener is empty, so reaching the end of the list fetches nothing.
                yelpAdapter = new SocialFeedAdapter(activity, yelpItems, type, SocialFragment.this, view, new SocialFeedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> item) {
                        if (yelpGesture.isEnabled()) {
                            if (yelpGesture.getDirection() == FlipGestureHandler.FlipDirection.LR && viewFlipper.getDisplayedChild() != 0) {
                                viewFlipper.showPrevious();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                            if (yelpGesture.getDirection() == FlipGestureHandler.FlipDirection.RL && viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                                viewFlipper.showNext();
                                TabLayout.Tab tab = tabLayout.getTabAt(viewFlipper.getDisplayedChild());
                                if (tab != null) {
                                    tab.select();
                                }
                            }
                        } else {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            } else {
                                ((BaseActivity) getActivity()).requestCode = 0;
                                Bundle args = new Bundle();
                                args.putString("Label", item != null ? item.get("name") : getResources().getString(R.string.menu_label_215));
                                args.putString("ms_view_type", "Social_Info");
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putSerializable("post_data", item);
                                savedTabPosition = tabLayout.getSelectedTabPosition();
                                ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                            }
                        }
                    }
                }, new SocialFeedAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(HashMap<String, String> item) {
                    }
                }, new SocialFeedAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                    }
                });
                // Created after the adapter, as with the other types; the click listener reads it
                // only when a click happens.
                yelpGesture = new FlipGestureHandler();
                attachAdapter(view, yelpAdapter, yelpGesture);
                break;
            default:
                // A type with no case still takes a flipper child, but with no adapter or layout
                // manager.
                viewFlipper.addView(view);
                break;
        }
    }

    /**
     * Dispatches on the row type; a type with no case adds nothing. The caller in buildTabs
     * catches anything thrown here.
     */
    public void addTab(String type) throws Exception {
        switch (type) {
            case "facebook":
                addFacebookTab();
                break;
            case "googleplus":
                addGooglePlusTab();
                break;
            case "instagram":
                addInstagramTab();
                break;
            case "twitter":
                addTwitterTab();
                break;
            case "yelp":
                addYelpTab();
                break;
        }
    }

    /**
     * A vertical LinearLayoutManager is set before the adapter; addView appends, so the child
     * index equals the number of views added before it, matching the tab added just before.
     */
    private void attachAdapter(RecyclerView view, SocialFeedAdapter adapter, FlipGestureHandler gesture) {
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.setAdapter(adapter);

        viewFlipper.addView(view);
    }

    /**
     * Stores the adapter and position so onActivityResult can replay actions on them, then starts
     * the SDK login; only a successful login toggles the Facebook like at the stored position,
     * while cancel, exception and failure do nothing.
     */
    public void requireFacebookLogin(final SocialFeedAdapter adapter, int pendingPosition) {
        this.pendingAdapter = adapter;
        this.pendingPosition = pendingPosition;
        SimpleFacebook.getInstance(activity).login(new OnLoginListener() {
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                adapter.toggleFacebookLike(SocialFragment.this.pendingPosition);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFail(String reason) {

            }
        });
    }

    /**
     * Walks the TabLayout's first child, expected to be a ViewGroup holding one ViewGroup per tab,
     * and sets every TextView inside to bold 13sp; if either child is not a ViewGroup the cast
     * throws ClassCastException.
     */
    private void styleTabs(TabLayout tabs) {
        ViewGroup slidingTabStrip = (ViewGroup) tabs.getChildAt(0);
        int tabCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);
            int tabChildCount = tab.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
                    ((TextView) tabViewChild).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                }
            }
        }
    }

    /**
     * Only request code 301 is handled; the response is the server_data JSON string passed in by
     * handle, and its "responseData" object is parsed into level rows.
     */
    @Override
    public void onResponse(int requestCode, String response) {//this method is run when the response for the social feed request arrives
        if (requestCode == 301) {
            try {
                JSONObject jo = new JSONObject(response);
                levelDataList = BizLoader.parseLevelRows(jo.getJSONObject("responseData"), true, modId, levelNo, parentId);
                fetchAllFeeds();//download feeds from social media
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure shows errorText, whatever it holds at that moment, then hides
                // the progress dialog and leaves the screen.
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), errorText, "error");
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
        }
    }

    /**
     * Receives the raw request result; only a "serverRequest" whose server_data.responseCode is 1
     * reaches onResponse, on the UI thread, with the caller's requestCode and server_data passed
     * as a string. Any other response code shows a communication error, and other types are
     * ignored.
     */
    @Override
    public void handle(final JSONObject data) {
        try {
            if (data.getString("type").equals("serverRequest")) {
                if (data.getJSONObject("server_data").getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    //request error
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so messages still queued do not keep the fragment alive; once
     * the fragment has been collected, incoming messages are dropped.
     */
    private static class SocialHandler extends Handler {
        private final WeakReference<SocialFragment> fragmentRef;

        public SocialHandler(SocialFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each code maps to one action: 0 shows errorText, hides the dialog and goes back; 1
            // builds tabs; 3 to 7 finish the Facebook, Twitter, Instagram, Google+ and combined
            // load-more respectively.
            SocialFragment socialFragment = fragmentRef.get();
            if (socialFragment != null) {
                if (msg.what == 0) {
                    AppUtils.showToast(socialFragment.activity, (ViewGroup) socialFragment.activity.findViewById(R.id.custom_toast_layout_id), socialFragment.errorText, "error");
                    ((BaseActivity) socialFragment.getActivity()).hideProgressDialog();
                    ((BaseActivity) socialFragment.getActivity()).handleBackPress(true);
                }
                if (msg.what == 1) {
                    socialFragment.buildTabs();
                }
                if (msg.what == 3) {
                    socialFragment.finishFacebookLoadMore();
                }
                if (msg.what == 4) {
                    socialFragment.finishTwitterLoadMore();
                }
                if (msg.what == 5) {
                    socialFragment.finishInstagramLoadMore();
                }
                if (msg.what == 6) {
                    socialFragment.finishGooglePlusLoadMore();
                }
                if (msg.what == 7) {
                    socialFragment.finishComboLoadMore();
                }
                super.handleMessage(msg);
            }
        }
    }
}
