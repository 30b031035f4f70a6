/*
 * Runs the admin dashboard for one app. onCreate reads the AppItem passed in the intent, stores
 * preferences and permissions, and lays out a header drawn behind the status bar. It then sends a
 * biz-data request, and the reply in onResponse decides between the end-of-trial screen and the
 * manage screen. Fragments are shown by tag into one container through showFragmentInternal, which
 * returns to an existing one by popping the back stack to it. A floating button opens a popup that
 * sends a typed query through CustomerApi. onResult parses the reply, and showCustomerResults
 * either opens the single match or lists every match, each row opening the customer actions
 * screen.
 */
package com.lormeDex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.ChatCustomer;
import com.global.ActivityCallback;
import com.global.AppResources;
import com.global.BizActionHandler;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.forms.BizLoader;
import app.forms.CustomerApi;
import app.forms.FormBuilder;
import app.forms.PermissionChecker;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LayoutHelper;
import ui.objects.CornerRadiusTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: ApiRequestTask replies in onResponse, view clicks in onClick,
 * and CustomerApi results in onResult.
 */
public class MyApp extends AdminBaseActivity implements ApiRequestTask.ResponseListener, View.OnClickListener, CustomerApi.ResultListener {

    /**
     * Header icon position and size, recorded once by the pre-draw listener in onCreate after the
     * icon has a nonzero width.
     */
    float iconY;
    float iconX;
    float iconWidth;
    float iconHeight;
    /**
     * Rebound each time showCustomerSearchPopup inflates the popup. Both search triggers and
     * performCustomerSearch read it.
     */
    private EditText customerSearchField;
    ImageManager imageLoader;
    /**
     * Holds what inflate returns with attachToRoot true, which is the popupData container rather
     * than the inflated row, so lookups search the whole popup content.
     */
    LinearLayout customerPopupLayout;
    /**
     * True from the moment showTrialBanner schedules the banner until hideTrialBanner slides it
     * out. It stops a second call from scheduling the banner again, and hideTrialBanner animates
     * only while it is true.
     */
    private boolean trialBannerShown = false;
    public boolean defaultEnabled = true;
    public boolean pendingAction = false;
    public boolean loading = false;
    /**
     * A one-shot flag: when set, the next back press that reaches it is swallowed, and the flag is
     * cleared.
     */
    public boolean backPressConsumed = false;
    /**
     * Built lazily by getResources and then reused, so every caller gets the same AppResources
     * wrapper.
     */
    private AppResources wrappedResources;
    /**
     * Toolbar plus status bar height, set in onCreate.
     */
    public int headerHeight;
    /**
     * The edit hub tab ("promote", "edit" or "engage") that form screens select.
     */
    public String currentTab;
    public boolean isEditing = false;
    public boolean isHomeScreen = true;
    public boolean isMainScreen = true;
    public boolean previewShown = false;
    public boolean selectionReset = false;
    /**
     * Set from a Composer result that reached the activity (81 refresh, 82 delete); EditElementFragment acts on them.
     */
    public boolean pendingRefresh = false;
    public boolean pendingDelete = false;
    /**
     * The dashboard's app icon view.
     */
    public ImageView appIconView;

    /**
     * The progress shown here is dismissed when the reply arrives in onResult(int, Object).
     */
    private void performCustomerSearch() {
        // The empty string is passed as the progress text. The two numeric arguments are passed to
        // fetchCustomerList unchanged.
        showProgress("");
        CustomerApi api = new CustomerApi(this);
        api.fetchCustomerList(dataManager.getBizId(), 0, 1, customerSearchField.getText().toString());
    }

    /**
     * Shows the fragment with no arguments. If a fragment with this tag already exists, the back
     * stack is popped to it instead of creating a new one.
     */
    public void openFragment(final String tag, final boolean addToBackStack) {
        showFragment(tag, addToBackStack, null);
    }

    @Override
    public Resources getResources() {
        // The wrapper is created on the first call and kept, so the base Resources is wrapped only
        // once per activity.
        if (wrappedResources == null) {
            wrappedResources = new AppResources(super.getResources());
        }
        return wrappedResources;
    }

    /**
     * Only RESULT_OK results reach FormBuilder. Cancelled or other results go only to the base
     * class.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // what the popups of the shown form return (FormBuilder starts them with this console)
        if (resultCode == RESULT_OK)
            FormBuilder.onPopupResult(this, requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // Every fragment that implements ActivityCallback is told about the press first, whatever
        // happens next.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                if (fragment instanceof ActivityCallback) {
                    ((ActivityCallback) fragment).onBackPressed();
                }
            }
        }
        // A visible popup always absorbs the press. It closes only when popupCancelable is set, so
        // a non-cancelable popup simply ignores back.
        if (popupVisible) {
            if (popupCancelable)
                closePopup();
        } else if (backPressConsumed) {
            // Swallows exactly one press and re-arms normal behaviour, so the following press
            // finishes or pops as usual.
            backPressConsumed = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        // The branches are independent ifs, but each tests a different resource id, so at most one
        // of them runs per click.
        if (v.getId() == R.id.fab) {
            AppUtils.logFirebaseEvent("open_customer_actions", dataManager.getBizId(), "User", "Click");

            // A 100 ms buzz confirms the press before the search popup opens.
            final Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(100);

            showCustomerSearchPopup();
        }

        if (v.getId() == R.id.btnClosePopUpInner) {
            closePopup();
        }

        if (v.getId() == R.id.closeIconWrapper) {
            // Forcing the flag true makes hideTrialBanner run its slide-out animation whatever
            // state the banner was in.
            trialBannerShown = true;
            hideTrialBanner();
        }

        if (v.getId() == R.id.activateButton) {
            // Here the flag is not forced, so the banner animates away only if it is currently
            // marked shown, before the plans screen opens on the back stack.
            hideTrialBanner();
            AppUtils.logFirebaseEvent("activate_account", dataManager.getBizId(), "User", "Banner");
            openFragment("PlansFragment", true);
        }

        if (v.getId() == R.id.btn_search_customer) {
            // A blank or whitespace-only query does nothing: the keyboard stays up and no request
            // is sent.
            if (!customerSearchField.getText().toString().trim().isEmpty()) {
                final Object tmpParam = getSystemService(Context.INPUT_METHOD_SERVICE);
                AppUtils.hideKeyboard(tmpParam, customerSearchField.getWindowToken());
                performCustomerSearch();
            }
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.admin_myapps_list_viewpager);
        final Context mContext = MyApp.this;

        // The content view is already set here, so the findViewById calls that follow resolve
        // against this layout.
        super.onCreate(savedInstanceState);

        //Draw the layout behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        final LayoutHelper helper = new LayoutHelper(this, findViewById(android.R.id.content));
        helper.apply();


        //Lazy image loader
        imageLoader = new ImageManager(this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The AppItem arrives serialized under "app_data". Everything below reads the biz id,
            // status and permissions from it.
            dataManager = (AppItem) extras.get("app_data");
        }

        if (dataManager != null) {
            AppUtils.savePreference("accountId", dataManager.getAccountId(), this);

            // An inactive app (status "0") gets no toolbar or action button. onResponse repeats
            // this check after fresh data arrives.
            if (dataManager.getActiveStatus().equals("0")) {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                findViewById(R.id.fab).setVisibility(View.GONE);
            }

            JSONArray perms = new JSONArray();

            try {
                // If the permissions string fails to parse, the empty array created above is kept,
                // so PermissionChecker receives no entries rather than stale ones.
                perms = new JSONArray(dataManager.getPermissions());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Check the actions allowed for this user in this app
            PermissionChecker.setPermissions(perms);

            AppUtils.savePreference("isOwner", dataManager.isOwner() ? "1" : "0", this);
        }

        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        //set tool bar Y
        final int statusBarHeight = AppUtils.getStatusBarHeight(mContext);
        // Read from the layout params, so this is the height declared for the toolbar rather than
        // a measured one.
        final int toolbarHeight = toolbar.getLayoutParams().height;

        // The window is laid out behind the status bar, so the toolbar and search view are pushed
        // down by its height to stay visible.
        toolbar.setY(statusBarHeight);
        searchView.setY(statusBarHeight);

        // For example, a 24 px status bar plus a 56 px toolbar gives 80. The main content is then
        // moved to Y=80, and the title frame is sized to 80 so it covers both bars.
        final int headerSum = headerHeight = statusBarHeight + toolbarHeight;

        Drawable drawable = toolbar.getOverflowIcon();
        if (drawable != null) {
            // mutate gives this toolbar its own drawable state, so the white filter does not tint
            // other users of the same icon resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setOverflowIcon(drawable);
        }

        findViewById(R.id.mainContent).setY(headerSum);
        findViewById(R.id.mainFramelayoutTitle).getLayoutParams().height = headerSum;
        findViewById(R.id.mainFramelayoutTitle).requestLayout();

        findViewById(R.id.fab).setOnClickListener(this);

        // setBackgroundTintList exists only from API 21, so older devices keep the button's
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.fab).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.adminBlueDark)));
        }

        loadBackground(0);

        backArrow = toolbar.findViewById(R.id.arrowBack);
        backArrow.setOnClickListener(this);

        titleLabel = toolbar.findViewById(R.id.toolbarLabelInner);
        headerImage = toolbar.findViewById(R.id.smallIcon);

        // The icon's geometry is known only after layout. This listener keeps firing until the
        // icon reports a nonzero width, records the values once, then removes itself.
        headerImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        if (headerImage.getWidth() > 0) {
                            iconY = headerImage.getY();
                            iconX = headerImage.getX();
                            iconWidth = headerImage.getWidth();
                            iconHeight = headerImage.getHeight();
                            headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        // Returning true lets every frame draw, including those before the
                        // geometry is captured.
                        return true;
                    }
                });

        loadAppHeader();

        searchEditText = findViewById(com.stripe.android.R.id.search_src_text);

        //Get Biz record updated
        if (AppUtils.isNetworkAvailable(this)) {
            // Two requests run in parallel. Their replies come back in onResponse, told apart by
            // the LOGOUT_TASK and REQUEST_EXTRA_Y type codes. The first one's reply decides which
            // main fragment is shown.
            new ApiRequestTask(LOGOUT_TASK, this, this).execute(AppUtils.getStringPreference("paptapUrl", this) + "/api/app_admin.php?action=getBizData&bizid=" + dataManager.getBizId(), dataManager.getBizId());

            //Get public IP
            new ApiRequestTask(REQUEST_EXTRA_Y, this, this).execute(AppUtils.getMetaDataString("checkIpUrl", this) + "?SESS=1", dataManager.getBizId());
        } else {
            // With no network neither request is sent, so onResponse never opens ManageFragment or
            // EndTrialFragment in this run.
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }

        AppUtils.setImageTint((ImageView) findViewById(R.id.closeIcon), ContextCompat.getColor(mContext, R.color.white));
        findViewById(R.id.closeIconWrapper).setOnClickListener(this);

        findViewById(R.id.activateButton).setOnClickListener(this);

        ((TextView) findViewById(R.id.backToAppDays)).setText(dataManager.getTrialDaysLeft());

        // A value of 0 for getCanActivate removes the activate button from the trial banner. The
        // close control still works.
        if (dataManager.getCanActivate() == 0) {
            findViewById(R.id.activateButton).setVisibility(View.GONE);
        }

        // The tour is shown once per install. The preference is set to "1" right away, so later
        // launches skip it.
        if (!AppUtils.getStringPreference("tour_manage", this).equals("1")) {
            showTour("file:///android_asset/graphics/main_screen_tour.jpg");
            AppUtils.savePreference("tour_manage", "1", this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_actions, menu);

        // Each field keeps the item found for the id on its line. The ids, not the field names,
        // decide what onOptionsItemSelected does with a tap.
        saveMenuItem = menu.findItem(R.id.previewApp);
        shareMenuItem = menu.findItem(R.id.generalSettings);
        reportMenuItem = menu.findItem(R.id.generalLogout);
        resellerMenuItem = menu.findItem(R.id.generalHelp);
        billingMenuItem = menu.findItem(R.id.billingSettings);
        planMenuItem = menu.findItem(R.id.planSettings);
        logoutMenuItem = menu.findItem(R.id.adminFilter);
        // These four items start hidden. Only adminSearch has a handler in onOptionsItemSelected.
        logoutMenuItem.setVisible(false);
        settingsMenuItem = menu.findItem(R.id.adminSearch);
        settingsMenuItem.setVisible(false);
        deleteMenuItem = menu.findItem(R.id.adminAdd);
        deleteMenuItem.setVisible(false);
        helpMenuItem = menu.findItem(R.id.adminDelete);
        helpMenuItem.setVisible(false);

        // Billing is shown only when it is not restricted, the user owns the app, and the stored
        // ResellerID is "0". Failing any one of these hides it.
        if (PermissionChecker.isRestricted("billingSettings") || !dataManager.isOwner() || !AppUtils.getStringPreference("ResellerID", this).equals("0")) {
            billingMenuItem.setVisible(false);
        }

        if (PermissionChecker.isRestricted("planSettings") || !dataManager.isOwner() || !AppUtils.getStringPreference("ResellerID", this).equals("0")) {
            planMenuItem.setVisible(false);
        }

        if (PermissionChecker.isRestricted("generalSettings")) {
            shareMenuItem.setVisible(false);
        }

        // Help is hidden whenever the app's built-in reseller_id resource is anything but "0".
        if (!PaptapApplication.getInstance().getResources().getString(R.string.reseller_id).equals("0")) {
            resellerMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.previewApp:
                AppUtils.logFirebaseEvent("icon_preview_app", dataManager.getBizId(), "User", "Click");

                // initBizSession runs on a worker thread. The preview is then opened back on the
                // UI thread, because views may only be touched there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // parseInt requires the biz id string to be a plain integer.
                        BizLoader.initBizSession(Integer.parseInt(dataManager.getBizId()));

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                openPreview();
                            }
                        });
                    }
                }).start();
                break;

            case R.id.billingSettings:
                openFragment("BillingFragment", true);
                break;

            case R.id.generalSettings:
                openFragment("SettingsFragment", true);
                break;

            case R.id.planSettings:
                openFragment("PlansFragment", true);
                break;

            case R.id.adminSearch:
                searchView.setVisibility(View.VISIBLE);
                searchView.setIconified(false);
                searchView.requestFocus();
                break;

            case R.id.generalLogout:
                // The caller receives result code 80 with no data as this activity finishes.
                setResult(80, null);
                finish();
                break;

            case R.id.generalHelp:
                // This is the last case, so the missing break changes nothing.
                AppUtils.startIntercomSupport();
        }
        // Every branch falls through to here, so the return value is whatever the base class
        // reports, not a fixed true.
        return super.onOptionsItemSelected(item);
    }

    public void openQrScanner(final View v) {
        final Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);

        Intent intent = new Intent(this, ScannerActivity.class);
        // The scanner's reply comes back through onActivityResult with request code 1. It reaches
        // FormBuilder.onPopupResult only if the result is RESULT_OK.
        startActivityForResult(intent, 1);
    }

    public void showBackButton() {
        backArrow.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backArrow.setVisibility(View.GONE);
    }

    public void showLogo(final boolean show) {
        headerImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideTrialBanner() {
        if (trialBannerShown) {
            final LinearLayout trialBanner = findViewById(R.id.trialLeftWrapper);

            // The close listener is set again on each hide, besides the one set in onCreate.
            trialBanner.findViewById(R.id.closeIconWrapper).setOnClickListener(this);

            // This reverses the show animation. For example, with a 24 px status bar and 5 dp
            // equal to 10 px, the banner slides from Y 34 to -200 in 400 ms.
            final ObjectAnimator moveDown = ObjectAnimator.ofFloat(trialBanner, "translationY", AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(5), -200);
            moveDown.setDuration(400);
            moveDown.start();

            trialBannerShown = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return true;
    }

    public void showCustomerSearchPopup() {
        // The popup is opened with an empty title and false for the second argument.
        // fabVisibleOnClose is then set to true, the opposite of openCustomerActions.
        showBlurredPopup("", false);

        fabVisibleOnClose = true;

        final LinearLayout vg = findViewById(R.id.popupData);

        final LayoutInflater inflater = LayoutInflater.from(this);
        customerPopupLayout = (LinearLayout) inflater.inflate(R.layout.admin_popup_search_customer, vg, true);
        ((View) popupLayout.findViewById(R.id.btnClosePopUp)).setVisibility(View.GONE);
        ((View) popupLayout.findViewById(R.id.btnOkPopUp)).setVisibility(View.GONE);
        final ImageView buttonClose = customerPopupLayout.findViewById(R.id.btnClosePopUpInner);
        AppUtils.setImageTint(buttonClose, ContextCompat.getColor(this, R.color.white));
        buttonClose.setOnClickListener(this);

        customerSearchField = customerPopupLayout.findViewById(R.id.customerQS);
        final LinearLayout searchButton = customerPopupLayout.findViewById(R.id.btn_search_customer);
        searchButton.setOnClickListener(this);

        searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // On finger-up the button clicks itself if it lacks focus. Returning false leaves
                // the event to the view's own handling as well.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.performClick();
                }

                return false;
            }
        });

        customerSearchField.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(final TextView v, final int actionId,
                                                  final KeyEvent event) {
                        // Action id 3 is the keyboard's search action. It is consumed even for a
                        // blank query, so pressing it with an empty field does nothing further.
                        if (actionId == 3) {
                            if (!customerSearchField.getText().toString().trim().isEmpty()) {
                                final Object tmpParam = getSystemService(Context.INPUT_METHOD_SERVICE);
                                AppUtils.hideKeyboard(tmpParam, customerSearchField.getWindowToken());
                                performCustomerSearch();
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    public void loadAppHeader() {
        headerText = toolbar.findViewById(R.id.toolbarLabel);
        headerText.setText(dataManager.getName());

        // The icon URL is the stored base URL plus "/icon/" and the icon name. resolveUrl then
        // turns it into the path Picasso actually loads.
        final String remote_path = AppUtils.getStringPreference("paptapUrl", this) + "/icon/" + dataManager.getIconName();
        final String picasso_path = AppUtils.resolveUrl(remote_path, dataManager.getIconName());

        final RequestCreator rq = Picasso.with(this).load(picasso_path);
        // The icon is rounded by CornerRadiusTransform before it is placed in the header image.
        rq.transform(new CornerRadiusTransform(0.25f));
        rq.into(headerImage);
    }

    public void showTrialBanner() {

        // Non-zero reseller builds recolour the days-left strip. This happens on every call, even
        // when the banner is not scheduled.
        if (!getResources().getString(R.string.reseller_id).equals("0")) {
            findViewById(R.id.daysLeftBackground).setBackgroundColor(ContextCompat.getColor(this, R.color.adminBlueDark));
        }

        // The banner is skipped when it is already scheduled or shown, or when the trial days left
        // are "0".
        if (!trialBannerShown && !dataManager.getTrialDaysLeft().equals("0")) {
            trialBannerShown = true;

            final Handler handler;
            handler = new Handler();
            // Timeline: the banner slides in 3 s after this call and hides itself 5 s later. If
            // the user has already closed it, the flag is false by then, so the delayed hide does
            // nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final LinearLayout trialBanner = findViewById(R.id.trialLeftWrapper);

                        trialBanner.setVisibility(View.VISIBLE);

                        final ObjectAnimator moveDown = ObjectAnimator.ofFloat(trialBanner, "translationY", -200, AppUtils.getStatusBarHeight(MyApp.this) + AppUtils.dpToPx(5));
                        moveDown.setDuration(400);
                        moveDown.start();
                    } catch (final Exception ignored) {
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideTrialBanner();
                            } catch (final Exception ignored) {
                            }
                        }
                    }, 5000);
                }
            }, 3000);

        }
    }

    //Display Customers
    private void showCustomerResults(final JSONObject response) {
        if (response != null) {
            try {
                // The expected reply shape is rows[0].customer_data. Any missing key throws and is
                // caught below, so no list is drawn but the progress is still dismissed.
                final JSONObject json_result = response.getJSONArray("rows").getJSONObject(0);

                final ArrayList<ChatCustomer> customers_list = CustomerApi.parseCustomers(json_result.getJSONArray("customer_data"));

                // Exactly one match skips the list and opens that customer directly. Zero or
                // several matches go to the list, which is empty for zero.
                if (customers_list.size() == 1) {
                    openCustomerActions(customers_list.get(0));
                } else {
                    customerPopupLayout.findViewById(R.id.searchHelp).setVisibility(View.GONE);
                    customerPopupLayout.findViewById(R.id.searchScroll).setVisibility(View.VISIBLE);

                    final LinearLayout customers_container = customerPopupLayout.findViewById(R.id.searchContent);

                    // Results from an earlier search are cleared before the new rows are added.
                    customers_container.removeAllViews();

                    final LayoutInflater inflater = LayoutInflater.from(this);

                    ImageView imgTmp = null;

                    for (final ChatCustomer customer : customers_list) {
                        final View vg = inflater.inflate(R.layout.admin_cust_search, customers_container, false);
                        // The customer rides on the row's tag, so the shared click handler knows
                        // which one was tapped.
                        vg.setTag(customer);
                        vg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                openCustomerActions((ChatCustomer) v.getTag());
                            }
                        });

                        // Backslash-escaped quotes are undone. For example, O\'Brien becomes
                        // O'Brien, and \" becomes ".
                        final String cust_name = customer.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

                        ((TextView) vg.findViewById(R.id.txtName)).setText(cust_name);

                        final TextView txtEmail = vg.findViewById(R.id.txtEmail);
                        // A blank email leaves the row's email text as the layout defines it.
                        if (!AppUtils.isBlankOrNull(customer.getEmail())) {
                            final String cust_email = customer.getEmail().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

                            txtEmail.setText(cust_email);
                        }

                        imgTmp = vg.findViewById(R.id.imgButton);

                        // A failure loading one picture is logged and the row is still added, so
                        // the other results are unaffected.
                        try {
                            final String remote_path = AppUtils.getStringPreference("paptapUrl", this) + "/cust_pic/" + customer.getCustomerId() + "/" + customer.getPicture().trim();
                            final String picasso_path = AppUtils.resolveUrl(remote_path, customer.getPicture().trim());

                            // The picture is requested at 30 by 30 with the avatar drawable as
                            // fallback. local_path, "customers/" plus the customer id, is passed
                            // to displayRotated.
                            final String local_path = "customers/" + customer.getCustomerId();

                            imageLoader.displayRotated(picasso_path, this, imgTmp, local_path, 30, 30, R.drawable.avatar);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        customers_container.addView(vg);
                    }
                }

            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        }

        // Runs on every path, including a null response and a parse failure, so the progress shown
        // by performCustomerSearch always ends.
        dismissProgress();
    }

    public void showFragment(final String fragmentName, final boolean addToBackstack, final Bundle bundle) {
        showFragmentInternal(fragmentName, addToBackstack, bundle, false, false);
    }

    public void showFragmentReplacing(final String fragmentName, final boolean addToBackstack, final Bundle bundle, final boolean forceReplacement) {
        showFragmentInternal(fragmentName, addToBackstack, bundle, false, forceReplacement);
    }

    /**
     * Both public wrappers pass false for clearAndRecreate, so from this code a fragment always
     * replaces the container's content instead of stacking on top.
     */
    public void showFragmentInternal(final String fragmentName, final boolean addToBackstack, final Bundle bundle, final boolean clearAndRecreate, final boolean forceReplacement) {
        supportFragmentManager = getSupportFragmentManager();

        //Check if fragment exists
        if (supportFragmentManager.findFragmentByTag(fragmentName) == null || forceReplacement) {
            try {
                //Add or replace fragment
                fragment = supportFragmentManager.beginTransaction();

                // If creation or setup throws, the error is logged, the transaction is never
                // committed and the screen stays as it was.
                final Fragment display_fragment = BizActionHandler.createFragment(fragmentName);
                display_fragment.setArguments(bundle);

                if (clearAndRecreate) {
                    fragment.add(R.id.mainLayout, display_fragment, fragmentName);
                } else {
                    fragment.replace(R.id.mainLayout, display_fragment, fragmentName);
                }

                if (addToBackstack) {
                    // The back stack entry is named after the tag, which is what lets the
                    // popBackStack call below find it later.
                    fragment.addToBackStack(fragmentName);
                }

                // Complete the changes added above
                fragment.commit();
            } catch (final Exception mEx) {
                mEx.printStackTrace();
            }
        } else {
            // Flag 0 pops every entry above the one named after this tag and leaves that entry on
            // top.
            getSupportFragmentManager().popBackStack(fragmentName, 0);
        }
    }


    @Override
    public void onResponse(final int type, final String response) {
        super.onResponse(type, response);

        // Progress is dismissed for every reply type before any branching.
        dismissProgress();

        if (type == LOGOUT_TASK) {
            JSONObject jsonObj = null;

            try {
                // If the body is not valid JSON, null is passed on to applyBizJson.
                jsonObj = new JSONObject(response);
            } catch (final JSONException e1) {
                e1.printStackTrace();
            }

            FormBuilder.applyBizJson(dataManager, jsonObj);

            // The status is read again after the refresh. An app that became inactive gets
            // EndTrialFragment, and an active one gets ManageFragment. Neither goes on the back
            // stack, so back from them reaches super.onBackPressed.
            if (dataManager.getActiveStatus().equals("0")) {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                findViewById(R.id.fab).setVisibility(View.GONE);

                openFragment("EndTrialFragment", false);
            } else {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

                // The action button comes back only when neither "userActionsButton" nor "users"
                // is restricted. Otherwise it keeps whatever visibility it had.
                if (!PermissionChecker.isRestricted("userActionsButton") && !PermissionChecker.isRestricted("users")) {
                    findViewById(R.id.fab).setVisibility(View.VISIBLE);
                }
                showTrialBanner();
                openFragment("ManageFragment", false);
            }
        }

        if (type == REQUEST_EXTRA_Y) {
            // The raw reply text is stored as is, with no parsing.
            currentView = response;
        }
    }

    private void openCustomerActions(final ChatCustomer customer) {
        // The flag is cleared before closePopup runs, the reverse of the true value set when the
        // popup opened.
        fabVisibleOnClose = false;
        closePopup();

        final Bundle b = new Bundle();
        b.putSerializable("customer_data", customer);
        // The customer is passed serialized under "customer_data". The screen goes on the back
        // stack, so back returns here.
        showFragment("CustomerActionsFragment", true, b);
    }

    @Override
    public void onResult(final int type, final Object response) {
        dismissProgress();

        // Type 0 carries a message string that is shown as an error toast. Types other than 0 and
        // 602 only dismiss the progress.
        if (type == 0) {
            String errorMessage = (String) response;

            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), errorMessage, "error", false);
        } else if (type == 602) {
            final String resp_string = (String) response;

            // A blank or "0" reply is treated as no matches, and the menu_label_49 string is shown
            // in a snackbar instead of a list.
            if (AppUtils.isBlankOrNull(resp_string) || resp_string.equals("0")) {
                AppUtils.showColoredSnackbar(this.findViewById(R.id.main_content), getResources().getString(R.string.menu_label_49), R.color.white, Color.BLUE);
            } else {
                JSONObject jsonObj = null;

                try {
                    jsonObj = new JSONObject(resp_string);
                } catch (final JSONException e1) {
                    e1.printStackTrace();
                }

                // A body that fails to parse reaches showCustomerResults as null, which then only
                // dismisses the progress.
                showCustomerResults(jsonObj);
            }
        }
    }
}
