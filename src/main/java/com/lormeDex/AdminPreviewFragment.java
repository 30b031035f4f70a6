/*
 * Builds an admin home screen whose two pages sit in a ViewFlipper and are switched by swiping, or
 * by tapping one of two dot icons. onCreateView wires the views and opens on page 0 through
 * updateDots, unless the "home" permission key is restricted. updateDots is the hub: it tints the
 * dots, shows or hides the floating button, and on the first visit to page 0 after each resume it
 * calls loadAllData. loadAllData fills in store status, totals and WebView charts built from asset
 * templates and dataManager data. When a chat is pending, onCreate starts a customer fetch through
 * CustomerApi and onResult later opens the chat screen. The host activity must be a MyApp, since
 * every access to dataManager casts getActivity() to it.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import app.forms.CustomerApi;
import app.forms.FormBuilder;
import app.forms.PermissionChecker;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.CustomerData;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import devTools.AppUtils;
import ui.objects.CornerRadiusTransform;
import ui.objects.ScrollViewExt;

/**
 * Besides being a form fragment, it receives clicks on its dots and buttons, scroll callbacks from
 * the ScrollViewExt that holds the content, and asynchronous results from CustomerApi.
 */
public class AdminPreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener,
        CustomerApi.ResultListener {

    /**
     * Dot for flipper child 0; updateDots looks it up again from rootView before tinting it.
     */
    private ImageView dot0Icon;

    private ImageView dot1Icon;

    /**
     * X coordinate of the most recent ACTION_DOWN. The scroll view listener and the flipper
     * listener both write it, and both read it on ACTION_UP to measure the swipe distance.
     */
    private float touchStartX;

    /**
     * Shade image whose alpha serves as its visibility state: 1 when shown, 0 when hidden. The
     * show and hide methods test this alpha so they do not restart the fade on every scroll event.
     */
    private ImageView headerShade3;

    /**
     * Two-page flipper; the swipe and dot code only handles displayed child indices 0 and 1.
     */
    private ViewFlipper flipper;

    /**
     * True once loadAllData has run for the current resume cycle; onPause clears it so page 0
     * reloads its data on the next visit.
     */
    private boolean dataLoaded;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both the activity and its dataManager are checked for null before the pending-chat flag
        // is read.
        if (getActivity() != null && ((MyApp) getActivity()).dataManager != null) {
            if (((MyApp) getActivity()).dataManager.isChatPending()) {
                // The activity result is set to PREVIEW_RESULT with no data Intent before the
                // fetch starts.
                getActivity().setResult(AdminBaseActivity.PREVIEW_RESULT, null);
                // CustomerApi reports back through onResult on this fragment, either with action
                // code 0 and an error message or with codeCustomer and the customer data.
                CustomerApi handler = new CustomerApi(AdminPreviewFragment.this);
                handler.fetchCustomer(((MyApp) getActivity()).dataManager.getAccountId(),
                        ((MyApp) getActivity()).dataManager.getCustomerId());
            }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_preview_manage_fragment, container, false);

        // The pending-error flag is cleared before the toast, so the same message is not shown
        // again the next time the view is created.
        if (getActivity() != null && ((MyApp) getActivity()).dataManager.hasPendingError()) {
            ((MyApp) getActivity()).dataManager.setPendingError(false);
            AppUtils.showToast(getActivity(),
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    ((MyApp) getActivity()).dataManager.getPendingErrorMessage(),
                    "error", false);
        }

        // The floating button starts fully transparent; selecting page 1 fades it in and page 0
        // fades it back out.
        getActivity().findViewById(R.id.fab).setAlpha(0);

        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).loadAppHeader();

        flipper = (ViewFlipper) rootView.findViewById(R.id.manageFlipper);
        headerShade3 = (ImageView) rootView.findViewById(R.id.header_shade);

        dot0Icon = (ImageView) rootView.findViewById(R.id.dot0);
        dot0Icon.setOnClickListener(this);
        // Dot 0 starts highlighted to match the initial page 0.
        AppUtils.setImageTint(dot0Icon, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        dot1Icon = (ImageView) rootView.findViewById(R.id.dot1);
        dot1Icon.setOnClickListener(this);

        // The dots row falls under the "home" permission key, which also decides below whether
        // swiping is enabled.
        PermissionChecker.restrictView(rootView.findViewById(R.id.dotsWrapper), "home");

        // All three buttons open EditFragment; onClick tells them apart and passes "edit",
        // "engage" or "promote" as mType.
        rootView.findViewById(R.id.editApp).setOnClickListener(this);
        rootView.findViewById(R.id.engageApp).setOnClickListener(this);
        rootView.findViewById(R.id.promoteApp).setOnClickListener(this);

        ((ScrollViewExt) rootView.findViewById(R.id.statsScroll)).setScrollViewListener(this);

        // onCreate has already read this flag and started the fetch, so clearing it here keeps a
        // recreated view from showing the spinner again. onResult dismisses the progress shown on
        // the next line.
        if (((MyApp) getActivity()).dataManager.isChatPending()) {

            getActivity().runOnUiThread(() -> ((MyApp) getActivity()).showProgress("loading"));

            ((MyApp) getActivity()).dataManager.setChatPending(false);

        }

        loadAppIcon();

        // Unrestricted: swiping is enabled and setupFlipperTouch calls updateDots(0), which
        // triggers the first data load. Restricted: only the page 1 dot is highlighted and the
        // button is shown, and no data is loaded from here.
        if (!PermissionChecker.isRestricted("home")) {
            setupFlipperTouch();
        } else {
            updateDots(1);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Cleared before the base class pauses, so the next visit to page 0 reloads charts and
        // totals from dataManager.
        dataLoaded = false;
        super.onPause();
    }

    @Override
    public void onResume() {

        // The floating button is made visible only when neither "userActionsButton" nor "users" is
        // restricted; otherwise its visibility is left as it is.
        if (!PermissionChecker.isRestricted("userActionsButton") && !PermissionChecker.isRestricted("users")) {
            getActivity().findViewById(R.id.fab).setVisibility(View.VISIBLE);
        }

        super.onResume();

    }

    /**
     * Dims both dots to white at 35% alpha and then highlights only the selected one, so a
     * position other than 0 or 1 leaves both dimmed. This method is called on almost every touch
     * event, which is why the data load is guarded by dataLoaded.
     */
    private void updateDots(final int position) {

        dot0Icon = (ImageView) rootView.findViewById(R.id.dot0);
        dot1Icon = (ImageView) rootView.findViewById(R.id.dot1);

        AppUtils.setImageTintAlpha(dot0Icon, ContextCompat.getColor(getActivity(), R.color.white), .35f);
        AppUtils.setImageTintAlpha(dot1Icon, ContextCompat.getColor(getActivity(), R.color.white), .35f);

        switch (position) {
            case 0:
                AppUtils.setImageTint(dot0Icon, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                ((MyApp) getActivity()).hideFab();
                // The button is first made visible if it was GONE, then faded to alpha 0 over 450
                // ms; the fade runs only if its alpha is not already 0.
                if (getActivity().findViewById(R.id.fab).getVisibility() == View.GONE) {
                    getActivity().findViewById(R.id.fab).setVisibility(View.VISIBLE);
                }
                if (getActivity().findViewById(R.id.fab).getAlpha() != 0) {
                    getActivity().findViewById(R.id.fab).animate().alpha(0f).setDuration(450);
                }
                // Page 0 loads its data at most once per resume cycle, whether it is reached by
                // swipe, dot tap or the initial setup.
                if (!dataLoaded) {
                    loadAllData();
                    dataLoaded = true;
                }

                break;
            case 1:
                AppUtils.setImageTint(dot1Icon, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                // On page 1 the header shade is hidden and the floating button fades to full
                // opacity over 450 ms.
                hideHeaderShadeDefault();
                ((MyApp) getActivity()).showFab();
                getActivity().findViewById(R.id.fab).animate().alpha(1).setDuration(450);
                break;
        }
    }

    /**
     * Sets an icon tint and a label for each of the Android, iOS and Amazon status strings. "2"
     * gives approved and green, "3" or "4" gives rejected and red, "1" gives submitted and orange,
     * and any other value, the empty string included, gives not published and gray. For example,
     * an iOS status of "4" shows the rejected label with a red iOS icon.
     */
    private void loadStoreStatus() {

        rootView.findViewById(R.id.publishLayout).setOnClickListener(this);
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.publishIcon),
                ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        ImageView androidIcon = (ImageView) rootView.findViewById(R.id.androidIcon);
        if (((MyApp) getActivity()).dataManager.getAndroidStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(
                    getResources().getString(R.string.stats_approved));
            AppUtils.setImageTint(androidIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).dataManager.getAndroidStatus().equals("3") ||
                ((MyApp) getActivity()).dataManager.getAndroidStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(
                    getResources().getString(R.string.stats_rejected));
            AppUtils.setImageTint(androidIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            if (((MyApp) getActivity()).dataManager.getAndroidStatus().equals("1")) {
                ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(
                        getResources().getString(R.string.stats_submited));
                AppUtils.setImageTint(androidIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
            } else {
                ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(
                        getResources().getString(R.string.stats_not_published));
                AppUtils.setImageTint(androidIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
            }
        }

        ImageView iosIcon = (ImageView) rootView.findViewById(R.id.iosIcon);
        if (((MyApp) getActivity()).dataManager.getIosStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(
                    getResources().getString(R.string.stats_approved));
            AppUtils.setImageTint(iosIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).dataManager.getIosStatus().equals("3") ||
                ((MyApp) getActivity()).dataManager.getIosStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(
                    getResources().getString(R.string.stats_rejected));
            AppUtils.setImageTint(iosIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            if (((MyApp) getActivity()).dataManager.getIosStatus().equals("1")) {
                ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(
                        getResources().getString(R.string.stats_submited));
                AppUtils.setImageTint(iosIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
            } else {
                ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(
                        getResources().getString(R.string.stats_not_published));
                AppUtils.setImageTint(iosIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
            }
        }

        ImageView amazonIcon = (ImageView) rootView.findViewById(R.id.amazonIcon);
        if (((MyApp) getActivity()).dataManager.getAmazonStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(
                    getResources().getString(R.string.stats_approved));
            AppUtils.setImageTint(amazonIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).dataManager.getAmazonStatus().equals("3") ||
                ((MyApp) getActivity()).dataManager.getAmazonStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(
                    getResources().getString(R.string.stats_rejected));
            AppUtils.setImageTint(amazonIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            if (((MyApp) getActivity()).dataManager.getAmazonStatus().equals("1")) {
                ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(
                        getResources().getString(R.string.stats_submited));
                AppUtils.setImageTint(amazonIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
            } else {
                ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(
                        getResources().getString(R.string.stats_not_published));
                AppUtils.setImageTint(amazonIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
            }
        }

        ((TextView) rootView.findViewById(R.id.publishLabel)).setText(getResources()
                .getString(R.string.stats_publish));

        // The publish row and its separator are governed by the "submissionForm" permission key.
        PermissionChecker.restrictView(rootView.findViewById(R.id.publishLayout), "submissionForm");
        PermissionChecker.restrictView(rootView.findViewById(R.id.publishHolderSeparator), "submissionForm");

    }

    private void loadEntriesChart() {

        WebView badgeChartView;
        badgeChartView = (WebView) rootView.findViewById(R.id.webView_entries);
        badgeChartView.setPadding(0, 0, 0, 0);
        // Returning true consumes every touch on the chart, so it never reacts to taps and never
        // scrolls on its own.
        badgeChartView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // With no entries the WebView is hidden and the no-data text is shown instead of an empty
        // chart.
        if (((MyApp) getActivity()).dataManager.getEntriesData().size() > 0) {

            badgeChartView.setPadding(0, 0, 0, 0);

            // The asset template holds a ##data## placeholder, which is replaced with the
            // JavaScript literal built from the entries list.
            String html = AppUtils.readAssetFile("charts/entries.txt", getContext());

            String json = FormBuilder.toJsTriples(((MyApp) getActivity()).dataManager.getEntriesData());
            html = html.replace("##data##", json);

            WebSettings settings = badgeChartView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The asset base URL lets the template load files from the app's assets by relative
            // path. JavaScript is enabled for the chart script, and caching is turned off so each
            // load uses the freshly injected data.
            badgeChartView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } else {
            badgeChartView.setVisibility(View.GONE);
            rootView.findViewById(R.id.no_data_entries).setVisibility(View.VISIBLE);
        }

        // Below API 21 the chart is always hidden and the shared no-data text shows the
        // old-version message instead. This check runs after the data check and overrides its
        // result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            badgeChartView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_entries)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_entries).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same template injection as the entries chart, but with no empty-data fallback. The installs
     * list is converted by toJsTriplesSkipFirst, which receives the whole list.
     */
    private void loadInstallsChart() {

        WebView locationView = (WebView) rootView.findViewById(R.id.webView_installs);
        locationView.setPadding(0, 0, 0, 0);
        locationView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String html = AppUtils.readAssetFile("charts/installs.txt", getContext());

        String json = FormBuilder.toJsTriplesSkipFirst(((MyApp) getActivity()).dataManager.getInstallsData());
        html = html.replace("##data##", json);

        WebSettings settings = locationView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        locationView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            locationView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_installs)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_installs).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same pattern as the installs chart, using the location template and toJsPairs on the
     * location list.
     */
    private void loadLocationChart() {

        WebView deviceView = (WebView) rootView.findViewById(R.id.webView_installLocation);
        deviceView.setPadding(0, 0, 0, 0);
        deviceView.setPadding(0, 0, 0, 0);
        deviceView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String html = AppUtils.readAssetFile("charts/location.txt", getContext());

        String json = FormBuilder.toJsPairs(((MyApp) getActivity()).dataManager.getLocationData());
        html = html.replace("##data##", json);

        WebSettings settings = deviceView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        deviceView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_Locations)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_Locations).setVisibility(View.VISIBLE);
        }

    }

    /**
     * A push-coupon state other than 0 hides both the push and coupon cards. At 0 both totals are
     * shown, and the cards are enabled only when the account has full access.
     */
    private void bindPushAndCoupon() {

        if (((MyApp) getActivity()).dataManager.getPushCouponState() != 0) {
            rootView.findViewById(R.id.pushCard).setVisibility(View.GONE);
            rootView.findViewById(R.id.couponCard).setVisibility(View.GONE);
        } else {

            ((TextView) rootView.findViewById(R.id.pushTotal)).setText(((MyApp) getActivity()).dataManager
                    .getPushTotal());

            ((TextView) rootView.findViewById(R.id.couponTotal)).setText(((MyApp) getActivity()).dataManager
                    .getCouponTotal());

            PermissionChecker.setViewEnabled(rootView.findViewById(R.id.pushCard),
                    ((MyApp) getActivity()).dataManager.isFullAccess());
            PermissionChecker.setViewEnabled(rootView.findViewById(R.id.couponCard),
                    ((MyApp) getActivity()).dataManager.isFullAccess());

        }

    }

    /**
     * The revenue and install totals are always written. Each card is then hidden when its
     * permission key is restricted, or when the account has neither full nor stats access. For
     * example, stats access alone with both keys unrestricted keeps both cards visible.
     */
    private void bindRevenueAndInstalls() {

        ((TextView) rootView.findViewById(R.id.revenueTotal)).setText(((MyApp) getActivity()).dataManager
                .getRevenueTotal());

        ((TextView) rootView.findViewById(R.id.revenueCurrency)).setText(((MyApp) getActivity()).dataManager
                .getRevenueCurrency());

        ((TextView) rootView.findViewById(R.id.installTotal)).setText(((MyApp) getActivity()).dataManager
                .getInstallTotal());

        // The app store card falls under the "showBigMarkets" permission key.
        PermissionChecker.restrictView(rootView.findViewById(R.id.appStoreCard), "showBigMarkets");

        if (PermissionChecker.isRestricted("revenueGraph") ||
                (!((MyApp) getActivity()).dataManager.isFullAccess() &&
                        !((MyApp) getActivity()).dataManager.isStatsAccess())) {
            rootView.findViewById(R.id.revenueCard).setVisibility(View.GONE);
        }

        if (PermissionChecker.isRestricted("installsCount") ||
                (!((MyApp) getActivity()).dataManager.isFullAccess() &&
                        !((MyApp) getActivity()).dataManager.isStatsAccess())) {
            rootView.findViewById(R.id.installsCard).setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern as the entries chart, using the top-screen template and toJsColoredPairs, with
     * its own no-data view.
     */
    private void loadTopScreenChart() {

        WebView topScreenView = (WebView) rootView.findViewById(R.id.webView_topScreen);
        topScreenView.setPadding(0, 0, 0, 0);
        topScreenView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (((MyApp) getActivity()).dataManager.getTopScreenData().size() > 0) {

            topScreenView.setPadding(0, 0, 0, 0);

            String html = AppUtils.readAssetFile("charts/topscreen.txt", getContext());

            String json = FormBuilder.toJsColoredPairs(((MyApp) getActivity()).dataManager
                    .getTopScreenData());
            html = html.replace("##data##", json);

            WebSettings settings = topScreenView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            topScreenView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8",
                    null);
        } else {
            topScreenView.setVisibility(View.GONE);
            rootView.findViewById(R.id.no_data_top_screen).setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topScreenView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_top_screen)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_top_screen).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both listeners apply the same rule: on ACTION_UP a horizontal move of at least 400 pixels
     * flips the page, but only toward the page that is not shown. For example, a DOWN at x=100 and
     * an UP at x=600 on child 1 gives diff 500 and calls showPrevious to reach child 0. The same
     * move on child 0 does nothing.
     */
    private void setupFlipperTouch() {

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.statsScroll);

        scrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The scroll view's parent is asked not to intercept the rest of the gesture,
                    // so the horizontal swipe reaches this listener.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    // save the x
                    touchStartX = event.getX();
                    // Returning true on ACTION_DOWN makes the view keep delivering the gesture's
                    // later events to this listener.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    float currentX = event.getX();
                    // Handling left to right screen swap.
                    if (touchStartX < currentX) {
                        float diff = (currentX - touchStartX);
                        String.valueOf(diff);
                        // consider only as swipe if diff is big enough
                        if (!(flipper.getDisplayedChild() == 0) && !(diff < 400)) {
                            // set the required Animation type to ViewFlipper
                            flipper.setInAnimation(getContext(), R.anim.slide_in_left);
                            flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
                            flipper.showPrevious();
                        }
                    }
                    // Handling right to left screen swap.
                    if (touchStartX > currentX) {
                        float diff = (touchStartX - currentX);
                        String.valueOf(diff);
                        // consider only as swipe if diff is big enough
                        if (!(flipper.getDisplayedChild() == 1) && !(diff < 400)) {
                            // set the required Animation type to ViewFlipper
                            flipper.setInAnimation(getContext(), R.anim.slide_in_right);
                            flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
                            flipper.showNext();
                        }
                    }
                }
            }
            // Every action other than ACTION_DOWN reaches here, moves included, so the dots and
            // floating button are resynced to the current page on each event.
            updateDots(flipper.getDisplayedChild());
            return false;
        });

        // The flipper gets the same swipe handling, so a swipe starting on the flipper itself also
        // turns the page.
        flipper.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // when user first touches the screen we get x and y coordinate
                case MotionEvent.ACTION_DOWN: {
                    touchStartX = event.getX();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    float currentX = event.getX();
                    // Handling left to right screen swap.
                    if (touchStartX < currentX) {
                        float diff = (currentX - touchStartX);
                        String.valueOf(diff);
                        // consider only as swipe if diff is big enough
                        if (!(flipper.getDisplayedChild() == 0) && !(diff < 400)) {
                            // set the required Animation type to ViewFlipper
                            flipper.setInAnimation(getContext(), R.anim.slide_in_left);
                            flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
                            flipper.showPrevious();
                        }
                    }
                    // Handling right to left screen swap.
                    if (touchStartX > currentX) {
                        float diff = (touchStartX - currentX);
                        String.valueOf(diff);
                        // consider only as swipe if diff is big enough
                        if (!(flipper.getDisplayedChild() == 1) && !(diff < 400)) {
                            // set the required Animation type to ViewFlipper
                            flipper.setInAnimation(getContext(), R.anim.slide_in_right);
                            flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
                            flipper.showNext();
                        }
                    }
                }
            }
            updateDots(flipper.getDisplayedChild());
            return false;
        });

        // The flipper stays invisible until loadAllData fades it in over 500 ms; updateDots(0)
        // triggers that first load.
        flipper.setAlpha(0);
        updateDots(0);

    }

    /**
     * Sets the app name, stores the icon view on MyApp where other code can reach it, and loads
     * the icon with Picasso at a 0.25 corner-radius transform.
     */
    private void loadAppIcon() {

        ((TextView) rootView.findViewById(R.id.appName)).setText(((MyApp) getActivity()).dataManager.getName());
        ((MyApp) getActivity()).appIconView = (ImageView) rootView.findViewById(R.id.appIcon);
        ((MyApp) getActivity()).appIconView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    // The listener removes itself once the icon has a nonzero width. It always
                    // returns true, so drawing is never cancelled while it waits.
                    @Override
                    public boolean onPreDraw() {
                        // Stop listening once the icon has a width
                        if (((MyApp) getActivity()).appIconView.getWidth() > 0) {
                            ((MyApp) getActivity()).appIconView.getViewTreeObserver().removeOnPreDrawListener(
                                    this);
                        }
                        return true;
                    }
                });
        // The icon URL is built as "<paptapUrl preference>/icon/<bizId>" and then passed through
        // resolveUrl together with the business id.
        final String iconUrl = AppUtils.resolveUrl(String.format(
                "%s/icon/%s",
                AppUtils.getStringPreference("paptapUrl", getContext()),
                ((MyApp) getActivity()).dataManager.getBizId()),
                ((MyApp) getActivity()).dataManager.getBizId());
        RequestCreator requestCreator = Picasso.with(getContext()).load(iconUrl);
        requestCreator.transform(new CornerRadiusTransform(0.25f));
        requestCreator.into(((MyApp) getActivity()).appIconView);

    }

    /**
     * Fills every data section from dataManager and then fades the flipper from alpha 0 to 1 over
     * 500 ms, so the page appears only once it is populated.
     */
    private void loadAllData() {

        loadStoreStatus();
        loadInstallsChart();
        loadLocationChart();
        bindRevenueAndInstalls();
        loadEntriesChart();
        bindPushAndCoupon();
        loadTopScreenChart();
        flipper.animate().alpha(1).setDuration(500);
    }

    @Override
    public void onScrollChanged(final ScrollViewExt scrollView, final int x, final int y, final int oldX,
                                final int oldY) {

        String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At the top of the scroll (y == 0) the header shade fades out; any other offset fades it
        // in through showHeaderShadeDefault.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    /**
     * Fades the shade in and then sets its alpha to 1 at once; the alpha check skips calls made
     * while the shade is already fully shown.
     */
    @Override
    public void showHeaderShadeDefault() {
        if (headerShade3.getAlpha() != 1) {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            headerShade3.startAnimation(fadeIn);
            headerShade3.setAlpha(1);
        }
    }

    /**
     * Alpha is set to 0 only when the fade-out ends. Until then it stays nonzero, so another call
     * during the fade starts a new fade-out.
     */
    @Override
    public void hideHeaderShadeDefault() {
        if (headerShade3.getAlpha() != 0) {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            headerShade3.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    headerShade3.setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    //manage click
    @Override
    public void onClick(final View view) {

        // The base form fragment handles the click first; the checks below are independent, so
        // each one tests the view id.
        super.onClick(view);

        // A dot flips the page only when its page is not already shown. updateDots is called
        // directly because no touch event passes through the swipe listeners here.
        if (view.getId() == R.id.dot0 && flipper.getDisplayedChild() != 0) {
            AppUtils.logFirebaseEvent("flip_to_manage", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            flipper.setInAnimation(getContext(), R.anim.slide_in_left);
            flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
            flipper.showPrevious();
            updateDots(0);
        }
        if (view.getId() == R.id.dot1 && flipper.getDisplayedChild() != 1) {
            AppUtils.logFirebaseEvent("flip_to_stats", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            flipper.setInAnimation(getContext(), R.anim.slide_in_right);
            flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
            flipper.showNext();
            updateDots(1);
        }

        // Each edit-type button logs its own analytics event with the account id, then opens
        // EditFragment with a different mType.
        if (view.getId() == R.id.editApp) {
            AppUtils.logFirebaseEvent("click_edit_app", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            Bundle args = new Bundle();
            args.putString("mType", "edit");
            ((MyApp) getActivity()).showFragment("EditFragment", true, args);
        }
        if (view.getId() == R.id.promoteApp) {
            AppUtils.logFirebaseEvent("click_promote_app", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            Bundle args = new Bundle();
            args.putString("mType", "promote");
            ((MyApp) getActivity()).showFragment("EditFragment", true, args);
        }
        if (view.getId() == R.id.engageApp) {
            AppUtils.logFirebaseEvent("click_engage_app", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            Bundle args = new Bundle();
            args.putString("mType", "engage");
            ((MyApp) getActivity()).showFragment("EditFragment", true, args);
        }

        // The publish row logs an event and opens SubmissionFragment; loadStoreStatus registers
        // this listener when the data loads.
        if (view.getId() == R.id.publishLayout) {
            AppUtils.logFirebaseEvent("click_publish_app", ((MyApp) getActivity()).dataManager.getAccountId(), "User",
                    "Click");
            ((MyApp) getActivity()).openFragment("SubmissionFragment", true);
        }

    }

    /**
     * Results can arrive after the fragment has detached, so nothing runs when there is no
     * activity.
     */
    @Override
    public void onResult(final int actionCode, Object data) {

        if (getActivity() != null) {
            // Code 0 signals failure and carries the message as a String in data; the progress
            // shown in onCreateView is dismissed before the error toast.
            if (actionCode == 0) {
                ((MyApp) getActivity()).dismissProgress();
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        (String) data,
                        "error", false);
            }
            // For a customer result, data is a CustomerData. Its details are parsed into a
            // ChatCustomer, chat is turned on, and the customer is passed as a Serializable under
            // "customer_data" to ChatFragment before the progress is dismissed.
            if (actionCode == BaseAdminFormFragment.codeCustomer) {
                ChatCustomer customer = CustomerApi.parseCustomer(((CustomerData) data).getDetails());
                customer.setChatEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_data", customer);
                ((MyApp) getActivity()).showFragment("ChatFragment", true, bundle);
                ((MyApp) getActivity()).dismissProgress();
            }
        }
    }

}
