/*
 * Runs a screen built on a three-page ViewPager: page 0 is the modules list, page 1 is the shop
 * host and page 2 is the personal zone. Each page change collapses or expands the app bar, shows
 * or hides the header icons, the bottom bar and the action drawer, and pauses or resumes the
 * fragment on top of the back stack. Header buttons and a drawer of themed action buttons are
 * wired here, and each action goes through BizActionHandler and then returns to page 1. A
 * background thread posts message 1 so that updateLayoutName runs on the main thread.
 * collapseAppBar and expandAppBar share appBarHeight, and they rely on currentPage and
 * previousPage being set in a fixed order.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.MainPagerAdapter;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.PTBizModData;
import com.global.BizActionHandler;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import ui.objects.TextViewCustomFontHeader;
import ui.objects.TextViewCustomFontText;

/**
 * Implements ModulesFragment.ModuleListener so that the modules page can call onModuleOpening when
 * it opens a module.
 */
public class Layout12 extends BaseActivity implements ModulesFragment.ModuleListener {
    /**
     * The page index follows the order of the fragments list in onCreate: 0 is modules, 1 is the
     * shop host and 2 is the personal zone.
     */
    ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    /**
     * The page-1 fragment; it is paused or reloaded directly only when the back stack is empty and
     * startTab is "MobileShop".
     */
    private PersonalZoneHostFragment shopFragment;
    private ScrollView actionsScroll;
    private ImageView menuArrow, maskView;
    /**
     * Both fields start at 1 to match the first setCurrentItem(1), which runs before the page
     * listener is attached, so no onPageSelected call sets them.
     */
    private int previousPage = 1;
    private int currentPage = 1;
    /**
     * The app bar's height on page 1, kept so expandAppBar can restore it after collapseAppBar has
     * set the height to 0.
     */
    private int appBarHeight;
    private LinearLayout actionsLayout;
    private ConstraintLayout tabViewContainer;
    /**
     * Receives messages from the worker thread started in onCreate and handles them on the main
     * thread.
     */
    private final MessageHandler handler = new MessageHandler(this);
    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * reachable after it is gone.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Layout12> activityRef;

        public MessageHandler(Layout12 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // handling, and super.handleMessage is not called either.
            Layout12 activity = activityRef.get();
            if (activity != null) {
                activity.hideProgressDialog();
                // Codes: 0 shows errorMessage as a toast and closes the screen, 1 refreshes the
                // layout name, and 2 opens a layout from extrasBundle; a message matches at most
                // one of them.
                if (msg.what == 0) {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.errorMessage, "error");
                    activity.finish();
                }
                if (msg.what == 1) {
                    activity.updateLayoutName();
                }
                if (msg.what == 2) {
                    activity.openLayout(activity.extrasBundle);
                }
                super.handleMessage(msg);
            }
        }
    }
    /**
     * The field initializer runs when the activity is constructed, before onCreate, so
     * BizDataUtils.bizObject must already be loaded by then.
     */
    private String startTab = BizDataUtils.bizObject.getBizMainMenuViewType();
    /**
     * Runs when the pager leaves page 1. It asks the fragment on top of the back stack to drop its
     * sticky views or resources, and with an empty stack it pauses the shop fragment itself.
     */
    private void pauseTopFragment(){
        if(this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The top entry is at index count - 1. Its name is used as a fragment tag, so each
            // entry must have been added with a name equal to its tag and with the fragment type
            // cast below.
            String topFragmentTag = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if(topFragmentTag.equals("MobileShop")){
                ((DealsFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).releaseResources();
            }
            if(topFragmentTag.equals("Products")){
                ((ShopProductsFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).detachStickyCategory();
            }
            if(topFragmentTag.equals("PointsShop")){
                ((PointsShopFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).clearCrumbsOnPause();
            }
        }else if(startTab.equals("MobileShop")){
            this.shopFragment.pauseContent();
        }
    }
    /**
     * Also resets the drawer arrow to its "open" icon, so the arrow matches the collapsed drawer
     * the next time "more" is pressed.
     */
    private void hideMenu(){
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        if(actionsScroll.getVisibility() == View.VISIBLE){
            actionsScroll.setVisibility(View.GONE);
            menuArrow.setImageResource(R.drawable.arrow_open);
        }
    }
    /**
     * Mirror of pauseTopFragment, called when the pager returns to page 1; each fragment tag gets
     * the counterpart of the call made on pause.
     */
    private void resumeTopFragment(){
        if(this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String topFragmentTag = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if(topFragmentTag.equals("MobileShop")){
                ((DealsFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).addStickyCategory();
            }
            if(topFragmentTag.equals("Products")){
                ((ShopProductsFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).attachStickyCategory();
            }
            if(topFragmentTag.equals("PointsShop")){
                ((PointsShopFragment) getSupportFragmentManager().findFragmentByTag(topFragmentTag)).showStickyPoints();
            }
        }else if(startTab.equals("MobileShop")){
            this.shopFragment.reloadContent();
        }
    }
    /**
     * Colors the "more" plate with the header color, its label and arrow with the text color, and
     * the drawer background with the secondary color.
     */
    private void applyMoreButtonTheme(){
        ((ConstraintLayout)findViewById(R.id.open_more_plate)).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));
        TextView txtMore = findViewById(R.id.more_text);
        // The label comes from the navigation list and is empty if no item has the code
        // "showMore".
        txtMore.setText(getNavigationLabel("showMore"));
        txtMore.setTextColor(Color.parseColor(AppUtils.formatColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        ImageView arrow = findViewById(R.id.menu_arrow);
        AppUtils.setImageTint(arrow, Color.parseColor(AppUtils.formatColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        ScrollView bg = findViewById(R.id.actionsVerticalScroll);
        bg.setBackgroundColor(Color.parseColor(AppUtils.formatColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor())));
    }
    /**
     * Rebuilds the drawer with one inflated row per entry of the utils map and wires the "more"
     * plate to toggle the drawer.
     */
    private void buildActionButtons(){
        LinearLayout actionsParentLayout = findViewById(R.id.actionsContainer);
        // Clearing first keeps a repeated call from adding the buttons twice.
        actionsParentLayout.removeAllViews();
        final HashMap<String, Object> utilsMap = BizDataUtils.getUtilsMap(this);
        // Entries are fetched by the keys "0" to size-1, so the map must use contiguous index
        // strings; for example, size 3 means keys "0", "1" and "2".
        for (int i = 0; i < utilsMap.size(); i++) {
            View actionLayout = getLayoutInflater().inflate(R.layout.action_layout4, null);
            ImageView actionImage = actionLayout.findViewById(R.id.actionImage);
            TextView actionTitle = actionLayout.findViewById(R.id.actionText);

            actionTitle.setTextColor(Color.parseColor(AppUtils.formatColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));

            final BBUtilsObject utilsObject = (BBUtilsObject) utilsMap.get(String.valueOf(i));
            actionTitle.setText(utilsObject.getTitle());
            // For a utility of type "5" the file is "5.svg", and the URL becomes themeUrl +
            // "/templates/" + templateName + "/5.svg".
            String fileName = String.format("%s.svg", utilsObject.getType());
            String svgUrl = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", this), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName(), fileName);
            // The icon is tinted with the theme text color, drawn at 27 by 27, and cached under
            // "theme/" plus the template name.
            imageLoader.loadSvgImage(svgUrl, fileName, actionImage, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), AppUtils.formatColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 27, 27);

            // The index stored as the tag is turned back into a map key by String.valueOf in the
            // click handler.
            actionLayout.setTag(i);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBUtilsObject action = (BBUtilsObject) utilsMap.get(String.valueOf(v.getTag()));
                    openAction(action, v);
                    // openAction already closes the drawer; hideMenu also hides the bottom bar.
                    hideMenu();
                }
            });
            actionsParentLayout.addView(actionLayout);
        }

        ConstraintLayout moreBtn = findViewById(R.id.open_more_plate);
        // Toggles the drawer between GONE and VISIBLE and swaps the arrow between its close and
        // open drawables.
        moreBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(actionsScroll.getVisibility() == View.GONE){
                    actionsScroll.setVisibility(View.VISIBLE);
                    menuArrow.setImageResource(R.drawable.arrow_close);
                }else{
                    actionsScroll.setVisibility(View.GONE);
                    menuArrow.setImageResource(R.drawable.arrow_open);
                }
            }
        });
    }
    /**
     * Wires back, account, hamburger, cart and notifications in the header, then themes and builds
     * the action drawer.
     */
    private void setupHeaderButtons(){
        ImageView backBtn = findViewById(R.id.imgButtonBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        ImageView account = findViewById(R.id.imgPersonalIcon);
        // A default avatar (its URL contains the stock avatar path) is tinted with the text color
        // at 40% alpha.
        if(BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")){
            AppUtils.setImageTintAlpha(account, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 0.4f);
        }
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAccountPage();
            }
        });
        ImageView menuBtn = findViewById(R.id.hamburger_icon);
        AppUtils.setImageTint(menuBtn,  Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hamburger switches to the modules page instead of opening a drawer.
                pager.setCurrentItem(0);
            }
        });
        ImageView cart = findViewById(R.id.cart);
        AppUtils.setImageTint(cart,  Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        cart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                runAction(1);
            }
        });
        final TextViewCustomFontText notificationsCount = findViewById(R.id.notification_notifications);

        // The "notifications" badge must be present and numeric; any value of 0 or less keeps the
        // counter invisible without removing its space.
        int notificationSize = Integer.valueOf(BizDataUtils.customerObject.getBadges().get("notifications"));
        if(notificationSize > 0){
            notificationsCount.setText(String.valueOf(notificationSize));
            notificationsCount.setVisibility(View.VISIBLE);
        }else{
            notificationsCount.setVisibility(View.INVISIBLE);
        }
        ImageView notifications = findViewById(R.id.notifications);
        AppUtils.setImageTint(notifications,  Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        notifications.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ms_view_type", "My_Notifications");
                bundle.putString("imageName", "bell");
                bundle.putString("biz_mod_mod_name", getString(R.string.my_notifications));

                Intent intent = new Intent(Layout12.this, PersonalZonePopUpActivity.class);
                intent.putExtra("extras", bundle);
                // Lollipop and later use a shared-element scene transition; older versions slide
                // the popup up. Both start it with request code 1112.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(intent, 1112, ActivityOptions.makeSceneTransitionAnimation(Layout12.this).toBundle());
                } else {
                    startActivityForResult(intent, 1112);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }

                // Clears the badge on the server through LoyaltyStore, sets it to "0" in memory
                // and saves the customer to the data store. An exception is printed and skips the
                // rest, but the popup has already been started by then.
                try {
                    if(!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) {
                        LoyaltyStore.clearCustomerBadge("notifications", PaptapApplication.socketConnected, Layout12.this.getClass().getSimpleName());
                        BizDataUtils.customerObject.getBadges().put("notifications", "0");
                        PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    }
                    if(!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) {
                        LoyaltyStore.clearCustomerBadge("notifications", PaptapApplication.socketConnected, Layout12.this.getClass().getSimpleName());
                    }
                    BizDataUtils.customerObject.getBadges().put("notifications", "0");
                    PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

                    // The counter is hidden only if every step above completed without an
                    // exception.
                    notificationsCount.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        applyMoreButtonTheme();
        buildActionButtons();
    }
    /**
     * Calls three methods from the base activity, in order: theme, avatar and menu, then the
     * location service.
     */
    private void initViews() {
        applyScreenTheme();
        loadAvatarAndMenu();
        manageLocationService();
    }
    /**
     * Restores the tall header for page 1. Scroll flags 3 equal AppBarLayout's SCROLL (1) plus
     * EXIT_UNTIL_COLLAPSED (2), so the toolbar scrolls away with the content again.
     */
    private void expandAppBar(){
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if(appBarLayout != null) {
            appBarLayout.setExpanded(true);
            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(3); //0 for no scroll
            collapsingToolbarLayout.setLayoutParams(params);
            collapsingToolbarLayout.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams params3 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Restores the height saved in onCreate (or by collapseAppBar). Without it,
            // the bar stays at the 0 height set for pages 0 and 2.
            params3.height = appBarHeight;
            // Made transparent so that the expanded header image shows behind the top bar;
            // collapseAppBar sets it back to the header color.
            findViewById(R.id.topNavigationBar).setBackgroundColor(Color.TRANSPARENT);
        }
    }
    private void showBottomBar(){
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
    }
    private void showHeaderIcons(){
        findViewById(R.id.imgPersonalIconWrapper).setVisibility(View.VISIBLE);
        findViewById(R.id.hamburger_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.topNavIcons).setVisibility(View.VISIBLE);
    }
    // Returns the label of the navigation item with the given code, or "" if there is none.
    private String getNavigationLabel(String phraseCode) {
        // Linear scan that returns the first item whose code matches.
        List<BizNavigationObject> navigationList = BizDataUtils.bizObject.getBizNavigationObjects();
        for (BizNavigationObject item: navigationList) {
            if(item.getCode().equals(phraseCode)){
                return item.getLabel();
            }
        }
        return "";
    }
    /**
     * Flattens the header for pages 0 and 2. It turns off toolbar scrolling, hides the collapsing
     * toolbar, gives the top bar a solid header color, sets the app bar height to 0 and sets up
     * the backdrop and gradient views.
     */
    void collapseAppBar() {
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if(appBarLayout != null) {
            appBarLayout.setExpanded(false);
            final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(0); //0 for no scroll
            collapsingToolbarLayout.setLayoutParams(params);
            collapsingToolbarLayout.setVisibility(View.GONE);

            findViewById(R.id.topNavigationBar).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));

            // The height is saved only when the current and previous pages are both 1.
            // onPageSelected sets currentPage to 0 or 2 before calling here, so for example a move
            // from page 0 to page 2 cannot overwrite appBarHeight with the 0 it already holds.
            if(currentPage != 0 && previousPage != 2 && currentPage != 2 && previousPage != 0){
                CoordinatorLayout.LayoutParams params3 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                appBarHeight = params3.height;
            }
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            params2.height = 0;
        }

        ViewGroup container = findViewById(R.id.container_main);
        try {
            // The container's background is colored only when the theme has a background image and
            // the container view exists.
            if (BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundImage() == null || container == null) {
        } else {
                container.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout gradiantWrapper = findViewById(R.id.gradiantWrapper);
        if (gradiantWrapper != null) {
            gradiantWrapper.setVisibility(View.VISIBLE);
        }
        ImageView backDrop = findViewById(R.id.backdrop);
        GifImageView backdropGif = findViewById(R.id.backdropGif);
        if(backDrop != null){
            // The animated backdrop is used only when the theme asks for a GIF and the network is
            // available; otherwise the static image is shown. The backdropGif view is expected
            // whenever backDrop exists.
            if(BizDataUtils.bizObject.getThemeObject().getTarget().isGifBackdrop() && AppUtils.isNetworkAvailable(this)) {
                backdropGif.setVisibility(View.VISIBLE);
                backDrop.setVisibility(View.INVISIBLE);
            }else{
                backDrop.setVisibility(View.VISIBLE);
                backdropGif.setVisibility(View.INVISIBLE);
            }
        }
        ImageView fullBackground = findViewById(R.id.fullBackground);
        ImageView fullBackgroundGif = findViewById(R.id.fullBackgroundGif);
        if(fullBackground != null) {
            fullBackground.setVisibility(View.INVISIBLE);
            fullBackgroundGif.setVisibility(View.INVISIBLE);
        }

        View gradientView = findViewById(R.id.gradientView);
        if(gradientView != null) {
            // Fades from transparent at the top to the theme background color at the bottom, with
            // square corners.
            GradientDrawable gradient1 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.TRANSPARENT, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())});
            gradient1.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(gradientView, gradient1);
        }
    }
    void hideHeaderIcons(){
        findViewById(R.id.imgPersonalIconWrapper).setVisibility(View.GONE);
        findViewById(R.id.hamburger_icon).setVisibility(View.GONE);
        findViewById(R.id.topNavIcons).setVisibility(View.GONE);
    }
    /**
     * On page 0 or 2 it returns to page 1 and reports false. On page 1 it pops one level while
     * backStackDepth is positive, or else hands the press to handleBackPress(true), and reports
     * true.
     */
    public boolean handleBack(){
        if(pager.getCurrentItem() == 0 || pager.getCurrentItem() == 2){
            pager.setCurrentItem(1);
            return false;
        }else {
            if (backStackDepth > 0) {
                backStackDepth --;
                onBackPressed();
            } else {
                handleBackPress(true);
            }
            return true;
        }
    }
    public void goToAccountPage(){
        pager.setCurrentItem(2);
    }
    public void goToHomePage(){
        pager.setCurrentItem(1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are loaded before the modules fragment receives extrasBundle,
        // and the pager exists before setupHeaderButtons wires the hamburger and account icons to
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_template12);
        actionsScroll = findViewById(R.id.actionsVerticalScroll);
        menuArrow = findViewById(R.id.menu_arrow);
        maskView = findViewById(R.id.mask);
        // The mask is tinted black. It is shown only while page 1 is selected.
        AppUtils.setImageTint(maskView, getResources().getColor(R.color.black));
        // Kept as a local and read by the page listener below.
        RelativeLayout topNavigationBar = findViewById(R.id.topNavigationBar);
        tabViewContainer = findViewById(R.id.tab_view_container);
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Captured before any page change, so appBarHeight holds the layout's own height.
        CoordinatorLayout.LayoutParams params3 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Captured before any page change, because collapseAppBar later sets the height
        // to 0 and expandAppBar needs the original value back.
        appBarHeight = params3.height;
        actionsLayout = findViewById(R.id.actions);

        startPushService();
        loadIntentExtras("12");
        initViews();
        setupAppBar("");

        // The order in which the fragments are added sets the page indices that every other method
        // uses.
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment modulesFragment = new ModulesFragment();
        modulesFragment.setArguments(extrasBundle);
        shopFragment = new PersonalZoneHostFragment();
        ZoneFragment personalZoneFragment = new ZoneFragment();
        fragments.add(modulesFragment);
        fragments.add(shopFragment);
        fragments.add(personalZoneFragment);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Runs before the listener is added, so this first selection does not go through
        // onPageSelected.
        pager.setCurrentItem(1, true);
        TextViewCustomFontHeader aboutHeaderTitle =  findViewById(R.id.textAboutUsHeader);
        aboutHeaderTitle.setText(BizDataUtils.bizObject.getBizName());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before collapseAppBar runs, because that method decides whether to save the
                // height from the new page.
                currentPage = position;
                if(position != 0 && position != 2){
                    expandAppBar();
                    showHeaderIcons();
                    // The tab area gets the secondary color when the buy buttons or the
                    // message-type view are showing; otherwise it stays transparent.
                    if(findViewById(R.id.mobileSopBuyButtonsWrapper).getVisibility() == View.VISIBLE || findViewById(R.id.messagetype).getVisibility() == View.VISIBLE){
                        tabViewContainer.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                    }else{
                        tabViewContainer.setBackgroundColor(Color.TRANSPARENT);
                    }
                    topNavigationBar.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    resumeTopFragment();
                }else{
                    collapseAppBar();
                    hideHeaderIcons();
                    tabViewContainer.setBackgroundColor(Color.TRANSPARENT);
                    topNavigationBar.setVisibility(View.GONE);
                    actionsLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    pauseTopFragment();
                }
                // The bottom bar is shown only on the modules page; any other page also collapses
                // the action drawer.
                if(position == 0){
                    showBottomBar();
                }else{
                    hideMenu();
                }
                // Page 2 gets a bottom margin of trio_root_bottom_padding on the main scroll view,
                // and every other page resets that margin to 0.
                if(position == 2){
                    NestedScrollView mainLayout = findViewById(R.id.mainLayout);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mainLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.trio_root_bottom_padding));
                    mainLayout.setLayoutParams(params);

                }else{
                    NestedScrollView mainLayout = findViewById(R.id.mainLayout);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mainLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    mainLayout.setLayoutParams(params);
                }
                // Updated last, so collapseAppBar, during this call, still sees the page being
                // left.
                previousPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Saves the language, fetches push data when currentStatus is "1" and pushType is neither
        // "-1" nor "10", then posts message 1 so updateLayoutName runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    AppUtils.savePreference("lastBizLang", BizDataUtils.bizObject.getBizLang(), Layout12.this);
                    if (currentStatus != null && currentStatus.equals("1"))
                        if ((!pushType.equals("-1")) && (!pushType.equals("10"))){
                            fetchPushData();
                        }
                    // Sent whether or not push data was fetched, so the layout name is always
                    // refreshed.
                    handler.sendEmptyMessage(1);
            }
        }).start();

        setupHeaderButtons();

        // Runs once, after the first layout pass, and hands a non-empty pushType, parsed as an
        // int, to the push handler together with currentModule.
        findViewById(R.id.container_main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ((pushType != null) && (!pushType.equals(""))){
                    handlePushPayload(currentModule, Integer.valueOf(pushType));
                }
                // run only once, after the first layout pass
                findViewById(R.id.container_main).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // A non-zero mode from the extras opens an item in the personal zone right away.
        if(mode != 0){
            openPersonalZoneItem();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through handleBack for the page and back-stack logic; the method returns false
        // for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
              handleBack();
        }
        return false;
    }
    @SuppressLint("CommitTransaction")
    @Override
    protected void updateLayoutName() {
        super.updateLayoutName();
        if (layoutName.equals("WelcomeX")) {
            View menuShade = findViewById(R.id.menuLayoutShade);
            if (menuShade != null) {
                menuShade.setVisibility(View.GONE);
            }
            View menu = findViewById(R.id.menuLayout);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
        }
        hideProgressDialog();
        showAdminControls();
        showCredentialsIfNeeded();
    }
    /**
     * Closes the drawer and runs the chosen utility: types "11", "9" and "10" open a module built
     * from the utility's data, and any other type is handed to BizActionHandler with its flags and
     * value.
     */
    private void openAction(BBUtilsObject utilsObject, View v){
        actionsScroll.setVisibility(View.GONE);
        menuArrow.setImageResource(R.drawable.arrow_open);

        try {
            String action_type = utilsObject.getType().trim();
            String action_phone_number = utilsObject.getValue().trim();
            // The modules page asks for a permission an action needs (the map's location) and takes its result.
            BizActionHandler bizActionHandler = new BizActionHandler(this, pagerAdapter.getItem(0));
            // Type "11" opens module type "32", using the module id, the title as name and the
            // utility's value.
            if (action_type.equals("11")) {
                PTBizModData actionData = new PTBizModData();
                actionData.setId(Integer.parseInt(utilsObject.getModId()));
                actionData.setModType("32");
                actionData.setModName(utilsObject.getTitle()); // module name
                actionData.setActive(true);
                actionData.setValue(utilsObject.getValue());
                bizActionHandler.openModule(actionData, "0");
            }else if (action_type.equals("9") || action_type.equals("10")) {
                PTBizModData actionData = new PTBizModData();
                actionData.setId(Integer.parseInt(utilsObject.getModId()));
                actionData.setModType("35");
                actionData.setModName(utilsObject.getTitle()); // module name
                actionData.setActive(true);
                actionData.setValue(utilsObject.getValue());
                actionData.setItemId(Integer.parseInt(utilsObject.getModId()));
                bizActionHandler.openModule(actionData, "0");
            }else{
                // Each boolean flag is passed as "1" or "0", the module id is passed as share
                // text, and the trimmed value goes to performAction.
                bizActionHandler.onViewClick(v);
                bizActionHandler.setBizName(utilsObject.getTitle().trim());
                bizActionHandler.onTabSelected(utilsObject.isSelectedTab() ? "1" : "0");
                bizActionHandler.onPageChanged(utilsObject.isOpenPages() ? "1" : "0");
                bizActionHandler.onMessageReceived(utilsObject.isOpenMessages() ? "1" : "0");
                bizActionHandler.onDataLoaded(utilsObject.isOpenProducts() ? "1" : "0");
                bizActionHandler.onResultReceived("");
                bizActionHandler.setShareText(utilsObject.getModId().trim());
                bizActionHandler.performAction(action_phone_number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every action, including one that failed, leaves the user on page 1.
        pager.setCurrentItem(1);
    }

    @Override
    public void onModuleOpening() {
        showBottomBar();
    }
    public void btn_list_click(View v){

    }
}
