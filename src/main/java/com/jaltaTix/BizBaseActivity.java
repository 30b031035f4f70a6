/*
 * Shared base for the app's business screens. It themes views from BizDataUtils.bizObject, keeps
 * the customer's badges and cart counts on screen, and runs fragment navigation inside one
 * activity through showFragment and the historyStack of menu selections. loadIntentExtras copies
 * the launching intent's extras into fields such as menuType, layoutName and currentModule, which
 * showFragment, handleBackPress and applyScreenTheme read later, so it has to run first. Results
 * come back through onActivityResult codes, onResponse and handle (server and socket replies),
 * onPushReceived and handlePushPayload (pushes), and onResult2 (ShopAdminApi). The credentials
 * panel is a small state machine on stage, moving from phone entry (1) to code entry (2) to the
 * done view (3), while the customer object, socket handlers keyed by class name, and preferences
 * such as showCredentials are shared across screens.
 */
package com.jaltaTix;
import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Gravity;
import android.util.TypedValue;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import app.forms.CustomerApi;
import app.forms.LocaleUpdater;
import app.forms.NotificationStore;
import app.forms.ShopAdminApi;
import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.LocationService;
import com.global.MyFirebaseMessagingService;
import com.global.SmsReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;
import java.util.HashMap;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import app.forms.PushHelper;
import app.forms.LoyaltyStore;
import app.forms.BizLoader;
import com.biz.dataManagement.PTBizModData;
import com.global.SplashScreen;
import com.global.BizActionHandler;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import app.config.DeviceInfo;
import devTools.FixAppBarLayoutBehavior;
import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.global.FragmentEventListener;
import java.util.List;
import android.app.ActivityOptions;
import android.graphics.Bitmap;
import app.forms.ScratchCardHelper;
import com.biz.dataManagement.ScratchCard;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import devTools.LayoutHelper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bumptech.glide.Glide;
import jp.wasabeef.blurry.Blurry;
import pl.droidsonroids.gif.GifImageView;
import android.content.res.Resources;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import app.forms.LoyaltyStore;
import app.forms.FormBuilder;
import app.forms.CustomerListFragment;
import devTools.PaptapApi;
import org.json.JSONArray;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.animation.AnimationUtils;
import com.biz.dataManagement.PTOrderObject;
import android.telephony.TelephonyManager;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import com.lamudi.phonefield.Country;
import com.lamudi.phonefield.PhoneEditText;

// Base activity for the business screens: the admin bar, the menu and badge counts, the personal
// info panel, the button click handlers, and loading of the values passed in through the launching intent.
// Base activity for the biz layouts and the related screens.
/**
 * Base screen whose views are themed from BizDataUtils.bizObject's theme. Every theming step casts
 * that theme to PTBizThemeObject.
 */
// Base activity for the app's screens: personal zone navigation, content view setup
// with the update prompt and theme backgrounds, the admin popup and the subscription alert.
public abstract class BizBaseActivity extends AppCompatActivity
        implements ApiRequestTask.ResponseListener,
        CustomerApi.ResultListener,
        ShopAdminApi.Callback,
        MyFirebaseMessagingService.PushListener,
        SocketManager.MessageHandler,
        View.OnClickListener,
        View.OnLongClickListener {
    HashMap<String, String> headers;
    /**
     * The fade_layout view whose alpha follows the app bar's collapse; setupAppBar assigns it and
     * its offset listener writes the alpha on every scroll step.
     */
    private LinearLayout contentLayout;
    public boolean animFlag;
    /**
     * ms_view_type extra from the launching intent. showFragment(Fragment,int) builds the main
     * fragment from it with BizActionHandler.createFragment, and updateLayoutName may change
     * Layout120 into PersonalLayout120 before that happens.
     */
    public String layoutName;
    private ViewGroup contentGroup;
    /**
     * Holds the return value of inflating the personal info panel with attachToRoot true, which is
     * the content root rather than the panel itself; updateCartBadge searches it for accountLayout
     * to refresh the panel's cart count.
     */
    ViewGroup accountView;
    public FragmentManager fragmentManager;
    /**
     * Found and configured by applyScreenTheme, which turns off touch interception and sets the
     * slide speed to 4.
     */
    public SlideHolder slideHolder;
    /**
     * The credentials panel inflated by showCredentialsDialog. startSmsVerification,
     * showValidationStage, showResult and resetCustomerForm all work on it, so they need the panel
     * to have been built first.
     */
    View animatedView;
    /**
     * biz_id extra of the launching intent; btn_menu_click, buildRegistrationBundle and onResult2
     * put it into the bundles they build, and setContentView uses it to recompute the admin flag.
     */
    public String bizId2;
    /**
     * Filled with DeviceInfo.deviceId by showResult when it is still null at a successful
     * registration.
     */
    String cacheFolder;
    /**
     * The launching intent's extras, kept so showFragment(Fragment,int) can pass them as the main
     * fragment's arguments and onClick can add ms_view_type and modID before navigating.
     */
    Bundle extrasBundle;
    /**
     * widgetType extra, 0 when absent. showFragment(Fragment,int) calls openPersonalZoneItem
     * whenever it is not 0; that method acts on 1 (punch pass), 2 (subscription) and 4 (personal
     * zone main).
     */
    public int mode;
    /**
     * One dialog reference shared by showProgressDialog, hideProgressDialog, showFragment and
     * handleBackPress; the last two create a new dialog and assign it here directly, replacing
     * whatever was held.
     */
    public ProgressDialog progressDialog;
    /**
     * Layout number given to loadIntentExtras. Groups of values decide which menu container and
     * side-menu class are used: 1 and 5 use menuLayout, 2, 6 and 9 use menuLayout2, 3, 7 and 10
     * use menuLayout3, and 4, 8 and 11 use menuLayout4.
     */
    public String menuType;
    /**
     * Turned on when the intent carries fromCreator. It makes showAdminControls show the bar with
     * the continue-registration label and keeps showCredentialsIfNeeded from prompting.
     */
    public boolean isLoading = false;
    public String currentStatus = "0";
    /**
     * push_type extra, or empty when absent; when non-empty, showFragment(Fragment,int) parses it
     * as an int and passes it with currentModule to handlePushPayload.
     */
    public String pushType = "";
    /**
     * external_id extra; onResult2 loads the completed orders for this id and opens the first one.
     */
    public String externalId = "";
    public String message = "";
    /**
     * extra_params extra, a JSON string. handlePushPayload reads it as the push payload, while
     * onClick's yes button and showSubscriptionAlert read csub_id and sub_name from it.
     */
    public String currentModule = "";
    public String bizNumMod = "";
    /**
     * Set by btn_imgBox_Click to the tapped image box before the picker opens.
     */
    public ImageView avatarImage = null;
    /**
     * Starts at 0 and is the request code for the PersonalZoneMainActivity and calendar launches
     * in openPersonalZone, openPersonalZoneMain and openPersonalZoneItem.
     */
    public int requestCode = 0;
    /**
     * showFragment compares the new modID with this value; on a match, pendingIndex becomes the
     * selected menu index.
     */
    public String bizId = "";
    /**
     * When false, handleBackPress skips the menu history step once and then sets it back to true.
     */
    public boolean canPop = true;
    /**
     * Initial top-and-bottom offset of the main NestedScrollView's scrolling behavior, captured in
     * setContentView.
     */
    public int counterO = 0;
    // The scroll behavior's overlap at start; BizFragment puts it back when it removes an attached header.
    public int headerOverlayTop = 0;
    /**
     * True while the credentials panel is attached; handleBackPress returns without doing anything
     * while it is set.
     */
    public boolean credentialsShown = false;
    /**
     * fromWelcome extra; while true, showCredentialsIfNeeded does not prompt, and openHomeLayout
     * forwards it to the home layout.
     */
    public boolean fromWelcome = false;
    /**
     * Set for the onboarding screen, whose phone validation counts as a welcome, like fromWelcome.
     */
    public boolean fromOnboarding = false;
    private int lastId = 0;
    /**
     * Set when the personal info panel opens and cleared by closeMenu. While it is set,
     * onBackPressed only clears it and does nothing else.
     */
    boolean flagW = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app locale before the activity is attached, so
        // every resource lookup from this screen resolves in the chosen language from the first
        // call.
        Context context = LocaleUpdater.applyLocale(newBase);
        super.attachBaseContext(context);
    }

    /**
     * Runs only for customers whose status is member and outside the isAppetize preview. With geo
     * push enabled it asks for location permission or starts LocationService; with geo push off it
     * stops the service, ignoring any exception from stopService.
     */
    public void manageLocationService() {
        if (BizDataUtils.customerObject.getValue("cust_status").equals("member") &&
                !AppUtils.getStringPreference("isAppetize",this).equals("1")){
            if (BizDataUtils.bizObject.isBizHasGeoPush()){

                // Java groups this as (not a Kindle Fire and fine location missing) or coarse
                // location missing. The request uses code 1, which onRequestPermissionsResult
                // answers by starting the service when the first permission was granted.
                if (!AppUtils.isKindleFire() && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }else{
                    startService(new Intent(this, LocationService.class));
                }
            }else {
                // Stopping a service that is not running is allowed; any exception is swallowed so
                // the rest of setup continues.
                try{
                    stopService(new Intent(this, LocationService.class));
                }catch (Exception e){}
            }
        }
    }

    // Shows the unread notification count on the current menu layout and on the notification icon
    public void updateNotificationBadge() {
        // Any failure while looking up the menu fragment or writing the badge is printed, so a
        // badge problem never interrupts the push or navigation code that calls this.
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            TextView badgeView = null;
            // menuType picks the container that holds the menu fragment; each cast assumes the
            // fragment there has the matching class, and a mismatch throws ClassCastException,
            // which the outer catch prints. Unknown menu types leave badgeView null.
            switch (menuType) {
                case "1":
                case "5": {
                    MenuFragmentBase menuFragment = (ButtonsMenuOneFragment) supportFragmentManager.findFragmentById(R.id.menuLayout);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "2":
                case "6":
                case "9": {
                    MenuFragmentBase menuFragment = (ButtonsMenuTwoFragment) supportFragmentManager.findFragmentById(R.id.menuLayout2);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "3":
                case "7":
                case "10": {
                    MenuFragmentBase menuFragment = (MenuFragmentBase) supportFragmentManager.findFragmentById(R.id.menuLayout3);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "4":
                case "8":
                case "11": {
                    MenuFragmentBase menuFragment = (SideMenuFourFragment) supportFragmentManager.findFragmentById(R.id.menuLayout4);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                default:
                    break;
            }
            // The count comes from NotificationStore, not the customer's counters. A count of 0
            // hides both badges with INVISIBLE, so they keep their layout space and nothing
            // shifts.
            int count = NotificationStore.getUnreadCount();
            if (badgeView != null) {
                if (count > 0) {
                    badgeView.setText("" + count);
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
            // notification_text exists only in some layouts, so a null lookup simply skips this
            // second badge.
            TextView notificationText = (TextView) findViewById(R.id.notification_text);
            if (notificationText != null) {
                if (count > 0) {
                    notificationText.setText("" + count);
                    notificationText.setVisibility(View.VISIBLE);
                } else {
                    notificationText.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the personal info panel over the whole content area, themes it, fills avatar, name,
     * membership, points and the notification and cart counts, and finally sets flagW so back
     * presses know the panel is open. It is a click handler, so it expects bizObject, its theme
     * and customerObject to be loaded.
     */
    public void btn_click_personal_img(View view) {
        accountView = (ViewGroup) getLayoutInflater().inflate(R.layout.personal_info_menu, (ViewGroup) findViewById(android.R.id.content), true);

        ConstraintLayout accountLayout = (ConstraintLayout) accountView.findViewById(R.id.accountLayout);

        // The panel background keeps its shape and takes the theme background color through
        // SRC_ATOP; Color.parseColor needs a valid color string such as #RRGGBB.
        accountLayout.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

        final ImageView avatarView = (ImageView) accountLayout.findViewById(R.id.personRoundImageView);
        // Avatar loading and tinting sit in their own try, so a failing image call only logs its
        // message and the name and counts below are still filled.
        try {

            new ImageManager(this).displayRotated(BizDataUtils.customerObject.getAvatarUrl(), this, avatarView,
                    String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200, R.drawable.avatar);

            // Default avatars are recognised by the bbassets/avatars/avatar_ path and tinted with
            // the theme text color; uploaded photos have any earlier filter cleared so they show
            // in their own colors.
            if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")){
                AppUtils.setImageTint(avatarView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            }else {
                avatarView.setColorFilter(null);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                android.util.Log.e("error", e.getMessage());
            }
        }

        TextView menuLabel = (TextView) accountLayout.findViewById(R.id.customerName);
        menuLabel.setText(BizDataUtils.customerObject.getFullName());
        menuLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Layouts 9, 10 and 11 hide the personal zone data group and make the avatar open the
        // personal zone; all other layouts show membership, points, the account button and the
        // strip instead.
        if (BizDataUtils.bizObject.getBizLayout().equals("9") || BizDataUtils.bizObject.getBizLayout().equals("10") || BizDataUtils.bizObject.getBizLayout().equals("11")) {
            ((Group) findViewById(R.id.personal_zone_data_group)).setVisibility(View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPersonalZone(view);
                }
            });
            // Tapping the name behaves exactly like tapping the avatar by forwarding the click to
            // it.
            findViewById(R.id.customerName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarView.performClick();
                }
            });
        }else {
            // The membership cup takes the membership's own color rather than a theme color.
            AppUtils.setImageTint(((ImageView) accountLayout.findViewById(R.id.membershipCupImage)), Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));

            TextView menuLabel2 = (TextView) accountLayout.findViewById(R.id.membershipText);
            menuLabel2.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // Non-members see not_a_member, members whose membership name is empty see
            // registered_member, and everyone else sees the membership name.
            if (!BizDataUtils.customerObject.getStatus().equals("member")) {
                menuLabel2.setText(R.string.not_a_member);
            } else if (BizDataUtils.customerObject.getMembership().getTarget().getName().equals("")) {
                menuLabel2.setText(R.string.registered_member);
            } else {
                menuLabel2.setText(BizDataUtils.customerObject.getMembership().getTarget().getName());
            }


            TextView menuLabelPoints = (TextView) accountLayout.findViewById(R.id.pointsText);
            // points_number has #number# replaced by the points and then every space turned into a
            // line break, so a template "#number# points" with 40 points renders 40 above points.
            menuLabelPoints.setText(getString(R.string.points_number).replace("#number#", "" + BizDataUtils.customerObject.getMembership().getTarget().getPoints()).replace(" ", "\n"));
            menuLabelPoints.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            Button btnRedirect = (Button) accountLayout.findViewById(R.id.goToAccountBtn);
            btnRedirect.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // The account button's background must be a GradientDrawable; it gets a 1dp stroke in
            // a translucent version of the theme text color.
            GradientDrawable shape3 = (GradientDrawable) btnRedirect.getBackground();

            shape3.setStroke(AppUtils.dpToPx(1), AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            View strip = accountLayout.findViewById(R.id.view);
            strip.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }

        // Both icons are tinted with the translucent text color using SRC_ATOP, so their shapes
        // keep their alpha.
        AppUtils.setImageTintMode((ImageView) accountLayout.findViewById(R.id.notificationIcon), AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.setImageTintMode((ImageView) accountLayout.findViewById(R.id.cartIcon), AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        TextView notificationLabel = ((TextView) accountLayout.findViewById(R.id.notificationLabel));
        notificationLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        TextView cartLabel = ((TextView) accountLayout.findViewById(R.id.cartLabel));
        cartLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        TextView notificationNum = ((TextView) accountLayout.findViewById(R.id.notificationNumTxt));
        try {
            // The notification count comes from the customer's data map. A null value leaves the
            // badge as the layout defines it, "0" hides it, any other string is shown as is.
            String theNumber = BizDataUtils.customerObject.getData().get("notifications");
            if (theNumber != null) {
                if (!theNumber.equals("0")) {
                    notificationNum.setText(theNumber);
                    notificationNum.setVisibility(View.VISIBLE);
                } else {
                    notificationNum.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView cartNum = ((TextView) accountLayout.findViewById(R.id.cartnNumTxt));
        // The cart count is the number of stored products in the tbl_cart category for this
        // business, turned into a string so it can be compared with "0".
        String theNumber = "" + countProducts("tbl_cart");

        if (!theNumber.equals("0")) {
            cartNum.setText(theNumber);
            cartNum.setVisibility(View.VISIBLE);
        } else {
            cartNum.setVisibility(View.INVISIBLE);
        }
        flagW = true;
    }

    public void btn_chart_click(View view) {
        if (view.getId() == R.id.cartlinearLayout) {
            // From inside the personal panel the panel is removed first; the cart row sits two
            // levels below the panel root that closeMenu removes.
            closeMenu(((View) view.getParent().getParent()));
        }
        // Movement type 1 is passed straight to openPurchase with no entity, which opens the
        // purchase popup without any cart flag.
        runAction(1);
    }

    public void loadIntentExtras(String layout) {
        // Assumes the intent carries extras; every read below is done on this bundle directly.
        extrasBundle = getIntent().getExtras();

        bizId2 = extrasBundle.getString("biz_id");

        layoutName = extrasBundle.getString("ms_view_type");
        bizNumMod = extrasBundle.getString("biz_num_mod");

        String fromMenuFlag = extrasBundle.getString("fromMenu");

        // currentStatus gets the frompush extra as received, which may be null when the intent did
        // not come from a push.
        currentStatus = extrasBundle.getString("frompush");
        String fromChat = extrasBundle.getString("fromchat");
        String pushID = extrasBundle.getString("pushID");
        String chatID = extrasBundle.getString("chat_id");
        String cust_id = extrasBundle.getString("cust_id");
        // push_type falls back to an empty string so showFragment can test it with equals without
        // a null check.
        pushType = extrasBundle.getString("push_type") != null ? extrasBundle.getString("push_type") : "";
        externalId = extrasBundle.getString("external_id");
        String modId = extrasBundle.getString("mod_id");
        String level = extrasBundle.getString("level");
        String fragmentToOpen = extrasBundle.getString("fragment_to_open");
        message = extrasBundle.getString("message");
        extrasBundle.getString("action");
        extrasBundle.getString("action_id");
        extrasBundle.getString("action_mod_id");
        extrasBundle.getString("action_deal_view");

        // A missing widgetType gives 0, which showFragment treats as no personal zone item to
        // open.
        mode = extrasBundle.getInt("widgetType", 0);
        currentModule = extrasBundle.getString("extra_params");

        // fromWelcome is read from the extras each time, so any earlier value of the field is
        // replaced.
        fromWelcome = extrasBundle.getBoolean("fromWelcome", false);
        // Any fromCreator value, even an empty string, marks a creator preview: result code 26 is
        // set for the caller and isLoading turns on.
        if (extrasBundle.getString("fromCreator") != null) {
            this.setResult(26, null);
            isLoading = true;
        }
        // menuType comes from the argument, not from the extras, so reloadExtras passes the
        // current value to keep it.
        menuType = layout;
    }

    public void openMenu() {
        // Opening the menu without registration shows the sign-up prompt; true reaches
        // startRegistration as the returning flag.
        showSignupRequired(true);
    }

    public void btn_close_click(View view) {

        // Result 626 makes the caller refresh its cart badge, which onActivityResult does for that
        // code.
        setResult(626, null);
        BizBaseActivity.this.finish();

    }

    /**
     * Each cast succeeds only for the matching layout subclass. The others throw
     * ClassCastException, which is caught and printed, so only the current layout's side menu
     * is closed.
     */
    public void btn_menu_click(View view) {
        try {
            ((Layout2) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((Layout3) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout6) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout7) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout9) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((Layout10) this).closeSideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the Menu fragment is already on the stack, pop back to it and reset the app bar;
        // otherwise build a level-0 bundle for the business's main menu view type and open it.
        if (getSupportFragmentManager().findFragmentByTag("Menu") != null) {
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
        } else {
            // modID "0" and ms_level_no "0" mark the home menu, which showFragment tags as Menu.
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", bizId2);
            bundle.putString("biz_num_mod", bizNumMod);
            bundle.putString("modID", "0");
            bundle.putString("biz_mod_mod_name", "");
            bundle.putString("ms_level_no", "0");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", BizDataUtils.bizObject.getBizMainMenuViewType());
            bundle.putString("fromMenu", "0");
            // This pops the framework FragmentManager, which is separate from the support manager
            // used for the module fragments.
            getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openModuleAnimated(bundle, true);
        }
    }

    public void btn_settings_click(View view) {
        openPersonalZoneMain();
    }

    public void openStoreOrRequestStorage() {

        // Any update location other than google_play downloads the APK directly: with storage
        // permission granted it starts at once, otherwise it asks for permission with code 503,
        // which onRequestPermissionsResult turns into downloadUpdate.
        if (!BizDataUtils.bizObject.getBizApkUpdateLocation().equals("google_play")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                downloadUpdate();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime requests exist only from API 23, so on older systems without the
                // permission the update does nothing.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        503);
            }
        } else {
            // The market: scheme opens the store app; if no activity handles it, startActivity
            // throws and the web store page for the same package is opened instead.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(String.format("market://details?id=" + this.getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(intent);
            }
        }
    }

    public void startPushService() {
        // Points the static push listener at this screen; onPause clears it, so only the resumed
        // activity receives onPushReceived.
        MyFirebaseMessagingService.setPushListener(this);
    }

    public void startSmsVerification() {
        // Needs the credentials panel in animatedView with its validationCode field.
        final EditText validationCode = ((EditText) animatedView.findViewById(R.id.validationCode));

        SmsRetrieverClient smsRetrieverClient = SmsRetriever.getClient(this);
        Task<Void> task = smsRetrieverClient.startSmsRetriever();

        // Once the SMS Retriever has started, an SmsCodeListener2 bound to the code field is
        // installed on SmsReceiver; the cast means this activity must be a BaseActivity. A failure
        // to start is only logged.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SmsReceiver.setListener(new SmsCodeListener2((BaseActivity) BizBaseActivity.this, validationCode));

            }

        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("fail", "onFailure: ", e);
            }

        });

    }

    public void showCredentialsIfNeeded() {

        // Every condition has to hold: no stored customer for this business, the showCredentials
        // preference at "1", not admin mode, not a creator preview, not from the welcome screen,
        // and not the isAppetize preview.
        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId()) &&
                AppUtils.getAppPreference("showCredentials").equals("1") &&
                !BizDataUtils.bizObject.isAdminMode() && !isLoading &&
                !fromWelcome &&!AppUtils.getStringPreference("isAppetize",this).equals("1")) {
            openMenu();
            // The preference drops to "0" so the prompt appears once, until setContentView or a
            // successful showResult sets it back to "1".
            AppUtils.savePreference("showCredentials", (Object) "0");
        }
    }

    public void showAdminControls() {
        // Admin mode and creator previews both show the back-to-admin bar; its background uses
        // appManagerColor only when that preference has a value.
        if (BizDataUtils.bizObject.isAdminMode() || isLoading) {
            final LinearLayout backToAdmin = findViewById(R.id.backToAdminLayout);
            if (!AppUtils.getAppPreference("appManagerColor").isEmpty()) {
                backToAdmin.setBackgroundColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
            }
            backToAdmin.setVisibility(View.VISIBLE);
            // Menu types 1 and 5 give the main content a 45dp bottom margin so the bar does not
            // cover it; main_content's parameters must be RelativeLayout ones there.
            if (menuType.equals("1") || menuType.equals("5")) {
                final CoordinatorLayout contentLayout = findViewById(R.id.main_content);
                if (contentLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    layoutParams.bottomMargin = AppUtils.dpToPx(45);
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
            // The three admin spacers exist only in some layouts; each is shown when present.
            LinearLayout floatingSpace = findViewById(R.id.floatingspaceAdmin);
            if (floatingSpace != null) {
                floatingSpace.setVisibility(View.VISIBLE);
            }
            LinearLayout saveButtonSpace = findViewById(R.id.saveButtonSpaceAdmin);
            if (saveButtonSpace != null) {
                saveButtonSpace.setVisibility(View.VISIBLE);
            }
            LinearLayout chatSpace = findViewById(R.id.chatSpaceAdmin);
            if (chatSpace != null) {
                chatSpace.setVisibility(View.VISIBLE);
            }
            // In a creator preview the bar reads continue_registration instead of its default
            // label.
            if (isLoading) {
                TextView backToAppText = backToAdmin.findViewById(R.id.backToAppText);
                backToAppText.setText(getString(R.string.continue_registration));
            }

            // Tapping the bar logs a continue_registration event for bizId2 and finishes this
            // activity, returning to the screen that launched it.
            backToAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent("continue_registration" ,bizId2, "User", "Click");
                    finish();
                }
            });
        }
    }

    public void btn_imgBox_Click(View v) {

        ImageView imgBox = (ImageView) v;
        avatarImage = imgBox;

        // The picker opens only outside admin mode; in admin mode the tap only records
        // avatarImage.
        if (!BizDataUtils.bizObject.isAdminMode()) {
            // Before KitKat a chooser over ACTION_GET_CONTENT is used with request code 3; from
            // KitKat on ACTION_OPEN_DOCUMENT is used with request code 7.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(Intent.createChooser(intent, "Select File"), 3);


            } //if older than kitkat use the old file picker dialog
            else {
                //api >=19
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 7);

            }
        }
    }

    public void btn_email_Customer_Click(View view) {
        // Only in admin mode, with the address read from the clicked view's tag; a view without a
        // tag does nothing.
        if (BizDataUtils.bizObject.isAdminMode()) {
            Object customerMail = view.getTag();
            if (customerMail != null) {
                try {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{customerMail.toString()});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Contact Us");
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_30),
                            "error");
                }
            }
        }
    }

    public void btn_phone_Customer_Click(View view) {
        Object phoneNumber = view.getTag();
        // The number comes from the view's tag and is dialed only in admin mode; a missing dialer
        // shows the menu_label_39 error toast.
        if (phoneNumber != null) {
            if (BizDataUtils.bizObject.isAdminMode()) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("tel:%s", phoneNumber.toString())));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_39),
                            "error");
                }
            }
        }
    }

    public void closeMenu(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
        // The given view must still be attached, since it is removed through its parent. The
        // shared menuBackground overlay is removed as well when present.
        View menuBackground = findViewById(R.id.menuBackground);
        if (menuBackground != null) {
            ((ViewGroup) menuBackground.getParent()).removeView(menuBackground);
        }
        flagW = false;
    }

    public void closeAlert(final View v) {

        // The alert's parent is its dimmed root, whose background has to be a TransitionDrawable
        // for the reverse fade.
        final View parentView = ((View) v.getParent());
        TransitionDrawable transition = (TransitionDrawable) parentView.getBackground();
        // Over the same 500ms the background fades back and the alert slides 1500px up; only when
        // the slide ends is the whole root removed, alertShown cleared and btn_ok shown again.
        transition.reverseTransition(500);
        v.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) parentView.getParent()).removeView(((View) v.getParent()));
                alertShown = false;
                TextView btnOkDemo = ((TextView) findViewById(R.id.btn_ok));
                if (btnOkDemo != null) {
                    btnOkDemo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void btn_back_click(View v) {
        // The on-screen back button passes closeApp true, so leaving the last fragment asks for
        // confirmation.
        handleBackPress(true);
    }

    public void showMenu(boolean withEmail) {
        // showMenu(true) opens the credentials panel for an existing customer without forcing
        // verification.
        showCredentials(withEmail, false);
    }

    /**
     * Set while the web view layer menuLayout is open; onBackPressed hides it, steps the web view
     * back once if it can, and loads a blank page.
     */
    public boolean flagZ2 = false;
    /**
     * Pending WebChromeClient file chooser callback; onActivityResult answers it for request 84
     * and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Created in onCreate; applyScreenTheme and onResponse use it, so they must not run before
     * onCreate.
     */
    ImageManager imageLoader;
    public RelativeLayout menuLayout;
    public WebView webView;
    /**
     * While true, onBackPressed ignores the back key entirely.
     */
    public boolean flagY2 = false;
    /**
     * Set when the user chooses register from the welcome screen.
     */
    public boolean flagM0 = false;
    public boolean flagH = false;
    /**
     * Number of module transactions pushed into root_frame for layout 12; clearBackStack resets it
     * with the stack.
     */
    public int backStackDepth = 0;
    private ViewGroup containerMain;
    /**
     * Header top margin that hidePopup restores when the popup closes.
     */
    private int popupHeaderTopMargin = 0;

    public void clearBackStack() {
        // The counter is reset together with the stack, so both stay at zero after a full clear.
        backStackDepth = 0;
        // POP_BACK_STACK_INCLUSIVE with a null name pops every entry in one step.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // Hides the loading spinner if it's currently visible.
    public void hideProgressDialog() {
        // Any exception from dismiss is logged by its message and never rethrown, so callers can
        // use this on every path.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            if (exception.getMessage() != null) {
                Log.e("error", exception.getMessage());
            }
        }
    }

    public void showBlankMessage() {
        // An empty action is not preventSoftInput, so hidePopup also switches the soft input to
        // adjust-nothing and attaches a new LayoutHelper.
        hidePopup("");
    }


    public void showProgressDialog(String string) {
        try {
            // A new dialog is created only when none is showing, so repeated calls keep a single
            // dialog and only the first message appears.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, "", string, true, false);
            }
            // An empty message swaps the dialog content for the bare progress_bar layout on a
            // transparent window, giving a spinner without a box.
            if (string.isEmpty() && getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCartBadge(String tableName) {
        TextView numText;
        // Layout 12 shows the cart count in cart_notifications, every other layout in num_txt.
        if (BizDataUtils.bizObject.getBizLayout().equals("12")) {
            numText = findViewById(R.id.cart_notifications);
        } else {
            numText = findViewById(R.id.num_txt);
        }

        if (numText != null) {
            long cartItems = countProducts("tbl_cart");
            // For menu types other than 1, 5 and 12 the badge shows the cart count plus the
            // notifications counter: 2 cart items with a counter of "3" show 5.
            if (!menuType.equals("1")) {
                if (!menuType.equals("5")) {
                    if (!menuType.equals("12")) {
                        // The notifications counter must hold a number; Long.valueOf throws
                        // NumberFormatException otherwise.
                        cartItems += Long.valueOf(BizDataUtils.customerObject.getCounters().get("notifications"));
                    }
                }
            }

            // A zero total writes "0" and hides the badge with GONE, so the space closes up.
            if (cartItems > 0L) {
                numText.setText(String.valueOf(cartItems));
                numText.setVisibility(View.VISIBLE);
            } else {
                numText.setText("0");
                numText.setVisibility(View.GONE);
            }
        }

        // When the personal panel has been inflated, its own cart badge gets the cart count alone,
        // without notifications.
        if (accountView != null) {
            ConstraintLayout accountLayout = accountView.findViewById(R.id.accountLayout);
            if (accountLayout != null) {
                TextView numText1 = accountLayout.findViewById(R.id.cartnNumTxt);
                long numProducts = countProducts("tbl_cart");
                String number = "" + numProducts;
                if (!number.equals("0")) {
                    numText1.setText(number);
                    numText1.setVisibility(View.VISIBLE);
                } else {
                    numText1.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // Downloads the APK update file using DownloadManager and subscribes
    // to the DOWNLOAD_COMPLETE broadcast to auto-install it.
    public void downloadUpdate() {
        long downloadId;

        // The progress dialog stays up through the download; the receiver hides it on failure, and
        // on success the activity finishes.
        showProgressDialog(getString(R.string.downloading));
        String url = BizDataUtils.bizObject.getBizApkUpdateUrl();
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The saved file name is everything after the last slash, so a url ending in
        // /builds/app.apk saves app.apk in the public Downloads folder.
        int secondLastSlash = url.lastIndexOf("/");
        request.setMimeType("application/vnd.android.package-archive");

        // When the public Downloads directory cannot be used, the request keeps DownloadManager's
        // default destination.
        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(secondLastSlash + 1));
        } catch (IllegalStateException e) {
            // ignored
        }

        // start download
        downloadId = downloadManager.enqueue(request);
        // The receiver checks the action, looks up only this download id, and unregisters itself
        // once the status row has been read.
        BroadcastReceiver onComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctxt, Intent intent) {

                String action = intent.getAction();

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                            // The local URI is the downloaded file as DownloadManager stores it.
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Uri downloadUri = Uri.parse(uriString);

                            // file:// URIs may not leave the app from Android 7.0 (API 24) on
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // From API 24 the file is rebuilt from
                                // AppUtils.getDownloadsDirectory and the downloaded name and
                                // shared through the package's .provider FileProvider authority;
                                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
                                int lastSlashPosition = uriString.lastIndexOf("/");
                                File file = new File(String.format("%s/%s", AppUtils.getDownloadsDirectory(), uriString.substring(lastSlashPosition + 1)));
                                downloadUri = FileProvider.getUriForFile(BizBaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                            }

                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The MIME type is read back from DownloadManager for this download
                            // rather than reused from the request.
                            String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                            install.setDataAndType(downloadUri, type);
                            startActivity(install);
                            unregisterReceiver(this);
                            finish();
                        } else {
                            unregisterReceiver(this);
                            // A download that did not succeed hides the dialog and shows
                            // download_error, leaving the screen open.
                            hideProgressDialog();
                            AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.download_error), "error");
                        }
                    }
                    c.close();
                }
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // Routes results from sub-activities (file chooser, cart updates,
    // personal zone, module navigation) back to the correct handler.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 673 is the registration screen opened by startRegistration; whatever it returns,
        // the avatar and menu are reloaded.
        if (requestCode == 673) {
            loadAvatarAndMenu();
        }

        // Result 623 calls ShopAdminApi.removeProduct on tbl_cart_booking with -1 and then
        // refreshes the cart badge.
        if (resultCode == 623) {
            ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
            updateCartBadge("tbl_cart");
        }

        // Results 626 and 671 only refresh the cart badge; 626 is what btn_close_click returns.
        if (resultCode == 626) {
            updateCartBadge("tbl_cart");
        }

        if (resultCode == 671) {
            updateCartBadge("tbl_cart");
        }

        // Request 84 answers the web file chooser with the parsed result; below Lollipop the
        // callback is left as it was.
        if (requestCode == 84) {
            if (filePathCallback == null) return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }

        // Result 669 comes from showNotification's chat button in PersonalZonePopUpActivity; it is
        // passed up as 670 with the same data, and this screen closes unless it is a Layout12.
        if (resultCode == 669) {
            setResult(670, data);
            if (!(this instanceof Layout12)) {
                finish();
            }
        }

        // Result 670 opens the chat module for this business unless the returned extras carry
        // action "none".
        if (resultCode == 670) {
            boolean showChat = true;

            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.getString("action") != null && extras.getString("action").equals("none")) {
                        showChat = false;
                    }
                }
            }

            if (showChat) {
                JSONObject extra = new JSONObject();

                try {
                    extra.put("biz_id", BizDataUtils.bizObject.getBizId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openModule(PushHelper.chatToBundle(extra));
            }
        }

        // Request 1107 with RESULT_OK is relayed as 1117 from PersonalZoneMainActivity, which then
        // closes; in Layout12 the pager moves to page 1 and module 9 opens.
        if (requestCode == 1107) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1117);
                    finish();
                }
                if (this instanceof Layout12) {
                    ((Layout12) this).pager.setCurrentItem(1);
                    PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
                    new BizActionHandler(this).openModule(currentModule, "0");
                }
            }
        }
        // Result 1117 is the relayed form, so the screen receiving it opens module 9.
        if (resultCode == 1117) {
            PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
            new BizActionHandler(this).openModule(currentModule, "0");
        }
        // Request 1114 is the orders screen opened by push type 14; module 9 opens once if
        // openModuleAfterClosePersonalZone is "1", and the flag is reset first.
        if (requestCode == 1114) {
            if (AppUtils.getAppPreference("openModuleAfterClosePersonalZone").equals("1")) {
                AppUtils.savePreference("openModuleAfterClosePersonalZone", (Object) "0");
                PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
                new BizActionHandler(this).openModule(currentModule, "0");
            }
        }

        // Same relay pattern as 1107 and 1117, using code 1105 and module 17.
        if (requestCode == 1105) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1105);
                    finish();
                }
                if (this instanceof Layout12) {
                    ((Layout12) this).pager.setCurrentItem(1);
                    PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
                    new BizActionHandler(this).openModule(currentModule, "0");
                }
            }
        }

        if (resultCode == 1105) {
            PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
            new BizActionHandler(this).openModule(currentModule, "0");
        }

        // Request 1113 is the calendar opened by push type 11; it opens module 17 under the same
        // one-time preference flag.
        if (requestCode == 1113) {
            if (AppUtils.getAppPreference("openModuleAfterClosePersonalZone").equals("1")) {
                AppUtils.savePreference("openModuleAfterClosePersonalZone", (Object) "0");
                PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
                new BizActionHandler(this).openModule(currentModule, "0");
            }
        }

        // Results 1116 and 1106 open the module described by the returned extras, so data must not
        // be null for them.
        if (resultCode == 1116) {
            Bundle extras = data.getExtras();
            openModule(extras);
        }


        // Request 1106 with RESULT_OK is relayed with its data from PersonalZoneMainActivity;
        // Layout12 opens the module and then returns to its home page.
        if (requestCode == 1106) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1106, data);
                    finish();
                }
                if (this instanceof Layout12) {
                    Bundle extras = data.getExtras();
                    openModule(extras);
                    ((Layout12) this).goToHomePage();
                }
            }
        }


        if (resultCode == 1106) {
            Bundle extras = data.getExtras();
            openModule(extras);
        }
    }

    // Custom back button behavior: clears a pending flag, closes the shown
    // web view, or delegates to handleBackPress.
    @Override
    public void onBackPressed() {
        // flagW is set by btn_click_personal_img and cleared by closeMenu; while it is set, back
        // only clears it.
        if (flagW) {
            flagW = false;
        } else if (flagZ2) {
            // Closing the web layer hides it, steps its history back once if possible, and blanks
            // the page so its content stops.
            menuLayout.setVisibility(View.GONE);
            flagZ2 = false;
            if (webView.canGoBack()) {
                webView.goBack();
            }
            webView.loadUrl("about:blank");

        } else if (!flagY2) {
            // Without flagY2, handleBackPress runs with closeApp false, so the last fragment falls
            // through to the default back behavior instead of the close prompt, except in the
            // isAppetize preview.
            this.handleBackPress(false);
        }
    }

    // Routes welcome-screen button clicks (register, already-member,
    // resend confirmation) and generic alert Close/Yes/No buttons.
    @Override
    public void onClick(View view) {
        // Any click routed here marks the welcome screen as seen.
        AppUtils.savePreference("openWelcome", (Object) "0");

        if (view.getId() == R.id.btn_ok_register) {
            // Register from the welcome screen records flagM0 and opens the credentials panel for
            // a new customer in sign-up mode.
            flagM0 = true;
            showCredentialsDialog(false, false, true);
        }

        if (view.getId() == R.id.welcomeAlreadyMember) {
            // Already-member opens the credentials panel for an existing customer.
            showMenu(true);
        }

        if (view.getId() == R.id.welcomeNoText2 || view.getId() == R.id.texResend) {
            fromWelcome = false;
            // Skip and resend reload the extras and open the main layout module with modID -1,
            // sliding in from the right.
            loadIntentExtras(BizDataUtils.bizObject.getBizLayout());

            if (BizDataUtils.customerObject.getPersonalZone().getTarget() != null) {
                // A customer with a personal zone on Layout120 gets PersonalLayout120 instead.
                if (this.layoutName.equals("Layout120")) {
                    extrasBundle.putString("ms_view_type", "PersonalLayout120");
                }
            }

            extrasBundle.putString("modID", "-1");
            navigateWithAnim(extrasBundle, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Close, action and no buttons close the alert stored in their tag; a tag that is not a
        // View is ignored.
        if ((view.getId() == R.id.closeBtn || view.getId() == R.id.actionButton || view.getId() == R.id.noBtn) && view.getTag() instanceof View) {
            closeAlert((View) view.getTag());
        }

        // Yes on the subscription alert marks the subscription from currentModule's csub_id as
        // used for this business and closes the alert.
        if (view.getId() == R.id.yesBtn) {
            try {
                // The progress dialog is not dismissed on this path.
                showProgressDialog("");
                JSONObject currentModuleObj = new JSONObject(currentModule);
                String subscriptionId = currentModuleObj.getString("csub_id");
                LoyaltyStore.markGeoSubscriptionUsed(this, Integer.valueOf(subscriptionId), BizDataUtils.bizObject.getBizId());
                closeAlert((View) view.getTag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        view.getId();
    }

    // Re-applies the locale after a configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUpdater.update(this);
    }

    // Initializes ImageManager for all activities, and registers the
    // socket message handler if the current activity is SplashScreen.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageManager(this);
        // fromOnboarding is fixed at creation from the runtime class.
        fromOnboarding = this instanceof OnBoardingActivityN;
        // SplashScreen registers its socket handler here because onResume skips socket setup for
        // it; the simple class name is the key, so two live instances of one class share it.
        if (this instanceof SplashScreen) {
            String className = this.getClass().getSimpleName();
            if (!SocketManager.hasHandler(className)) {
                SocketManager.registerHandler(className, this);
            }
        }
    }

    // Server picker: long-pressing the top navigation bar opens a dialog
    // to switch between Dev/Sandbox/Prod API and WebSocket endpoints.
    @Override
    public boolean onLongClick(View view) {
        // Only the top navigation bar opens the picker; false leaves other long presses
        // unconsumed.
        if (view.getId() != R.id.topNavigationBar) {
            return false;
        }

        // edit server url
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each choice writes three preferences: the API base url, the WebSocket url and the
        // storage bucket. No reconnect or reload happens in this dialog.
        builder.setTitle("Set Server").setItems(new CharSequence[]{"Dev", "Sandbox", "Prod"}, (dialog, which) -> {
            switch (which) {
                case 0:
                    // dev
                    AppUtils.savePreference("paptapUrl", "https://devapi.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://devws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage_dev", this);
                    break;
                case 1:
                    // sandbox
                    AppUtils.savePreference("paptapUrl", "https://sandboxapi.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://sandboxws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage_dev", this);
                    break;
                case 2:
                    //prod
                    AppUtils.savePreference("paptapUrl", "https://api.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://ws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage", this);
                    break;
            }
        });

        builder.create().show();

        // true marks the long press as consumed.
        return true;
    }

    // Unregisters the static push listener.
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the static listener stops pushes from reaching a screen that is no longer in
        // front.
        MyFirebaseMessagingService.clearPushListener();
    }

    // Handles granted location permissions by starting or stopping
    // the LocationService; request 503 triggers the update download.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (BizDataUtils.bizObject.isBizHasGeoPush()) {
                    // grantResults[0] is the first permission requested, fine location; API 26 and
                    // above start LocationService as a foreground service.
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            startService(new Intent(this, LocationService.class));
                        } else {
                            startForegroundService(new Intent(this, LocationService.class));
                        }
                    }
                } else {
                    //stop location service
                    try {
                        // Geo push turned off in the meantime stops the service instead; any
                        // exception is ignored.
                        stopService(new Intent(this, LocationService.class));
                    } catch (Exception e) {
                        // ignore it
                    }
                }
                break;
            case 503:
                // allPermissionsGranted returns true for an empty array, so the length check is
                // what keeps an empty result from starting the download.
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    downloadUpdate();
                }
                break;
        }
    }

    // Re-establishes the WebSocket connection if closed,
    // re-registers the handler, and refreshes sidebar avatar and customer info.
    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers the push listener that onPause cleared.
        startPushService();

        if (!(this instanceof SplashScreen)) {
            // A closed socket is reconnected with this class name and handler; when it is already
            // open, only a missing handler registration is added.
            if (!SocketManager.getInstance().isOpen()) {
                SocketManager.getInstance().connect(this.getClass().getSimpleName(), this);
            } else {
                String className = this.getClass().getSimpleName();
                if (!SocketManager.hasHandler(className)) {
                    SocketManager.registerHandler(className, this);
                }
            }

            // sideMenuIcon marks layouts with a side menu header, and those layouts are expected
            // to contain the phone and name views too.
            ImageView menuIcon = findViewById(R.id.sideMenuIcon);
            if (menuIcon != null) {
                // The avatar loads after one second on the main thread; default avatars are tinted
                // with the theme main color and uploaded photos have any filter cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // avatar
                        new ImageManager(BizBaseActivity.this).display(BizDataUtils.customerObject.getAvatar(), BizBaseActivity.this, menuIcon, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200);
                        if (BizDataUtils.customerObject.getAvatar().contains("bbassets/avatars/avatar_")) {
                            // tint matching biz color
                            AppUtils.setImageTint(menuIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
                        } else {
                            menuIcon.setColorFilter(null);
                        }
                    }
                }, 1000L);

                TextView sideMenuCustPhone = findViewById(R.id.sideMenuCustPhone);
                sideMenuCustPhone.setText(BizDataUtils.customerObject.getPhone());

                TextView sideMenuCustName = findViewById(R.id.sideMenuCustName);
                sideMenuCustName.setText(BizDataUtils.customerObject.getName());
            }
        }
    }

    // Unregisters the WebSocket message handler when the activity stops.
    @Override
    protected void onStop() {
        super.onStop();
        // Each screen removes its own handler by class name, the same key used to register it.
        SocketManager.unregisterHandler(this.getClass().getSimpleName());
    }

    private ViewGroup overlayContainer;
    public String extraString;
    String pendingString;
    /**
     * Released by handleBackPress on the navigation path; the reference stays set afterwards.
     */
    public MediaPlayer mediaPlayer;
    public boolean stateFlag = false;
    public String statusValue = "0";
    public String textValue = "";
    /**
     * When set and no fragment can be popped, back shows an updating_data toast instead of
     * leaving.
     */
    public boolean isUpdatingData = false;
    /**
     * Last responseData of a registration reply, or the personal zone data from fetchPushData.
     */
    private JSONObject menuData = null;
    public String selectedValue = "";
    /**
     * Menu indexes as strings, one per opened module. Back tints the previous pair and drops the
     * last entry; returning home resets it to one entry.
     */
    public ArrayList<String> historyStack = new ArrayList<>();
    public boolean optionFlag = false;
    private int counter = 0;
    /**
     * When true, back hides the admin popup instead of navigating.
     */
    boolean returnToDefault = false;
    /**
     * When true, back removes the menuBackground overlay and stops.
     */
    boolean menuBackgroundShown = false;
    /**
     * Credentials panel step: 1 phone and name, 2 code entry, 3 done.
     */
    int stage = 1;

    public void showGoodToGoAlert() {
        // Builds a one-button alert from the geolocation alert layout showing good_to_go: the
        // subtitle and the no button are hidden, and the yes button reads ok_got_it and closes the
        // alert.
        final ViewGroup layoutBase = (ViewGroup) findViewById(android.R.id.content);
        final View alertBase = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, layoutBase, false);
        final View main = alertBase.findViewById(R.id.mainAlert);
        main.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        // The root background must be a TransitionDrawable; it fades in over 500ms while the alert
        // slides to translationY 0.
        final TransitionDrawable drawable = (TransitionDrawable) alertBase.getBackground();
        final ImageView topImage = (ImageView) main.findViewById(R.id.imageView);
        topImage.setImageResource(R.drawable.ic_ok_hand);
        AppUtils.setImageTint(topImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        final TextView mainMsg = (TextView) main.findViewById(R.id.mainMessage);
        mainMsg.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        final TextView subTitle = (TextView) main.findViewById(R.id.secenderyMessage);
        subTitle.setVisibility(View.GONE);
        mainMsg.setText(R.string.good_to_go);
        final TextView btnCancel = (TextView) main.findViewById(R.id.noBtn);
        btnCancel.setVisibility(View.GONE);
        //config btnAccept
        final TextView btnAccept = (TextView) main.findViewById(R.id.yesBtn);
        btnAccept.setTag(main);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final View m = (View) v.getTag();
                closeAlert(m);

            }
        });
        btnAccept.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) btnAccept.getLayoutParams();
        // With the no button gone, the 112dp right margin moves the yes button in from the edge.
        lp.rightMargin = AppUtils.dpToPx(112);
        btnAccept.setText(R.string.ok_got_it);
        // The root is added before both animations start, so they run on an attached view.
        layoutBase.addView(alertBase);
        drawable.startTransition(500);
        main.animate().translationY(0).setDuration(500);
    }

    /**
     * Works through the back steps in order and stops at the first that applies: search bar, prize
     * view, menu overlay, popup, then side menus, history, fragment stack and leaving. closeApp is
     * true from btn_back_click and false from onBackPressed.
     */
    public void handleBackPress(boolean closeApp) {
        //Hide Search Box
        if (findViewById(R.id.shopSearchLayout) != null
                && findViewById(R.id.shopSearchLayout).getVisibility() == View.VISIBLE) {
            hideShopSearch();
            return;
        } else if (findViewById(R.id.prizeBobileX) != null
                && findViewById(R.id.prizeBobileX).getVisibility() == View.VISIBLE) {
            // While the prize view is up, back does nothing.
            return;
        }

        else if (menuBackgroundShown) {
            // The overlay is removed only if it is still found, and the flag is cleared with it.
            final View v = findViewById(R.id.menuBackground);
            if (v != null) {
                ((ViewGroup) v.getParent()).removeView(v);
                menuBackgroundShown = false;
            }
            return;
        }

        else if (returnToDefault) {

            // Back hides the popup; none of the later steps run.
            showBlankMessage();
        } else {

            // A visible credentials panel or alert swallows back.
            if(credentialsShown  || alertShown)
                return;

            // menuType "2" only works if this activity really is a Layout2, or the cast throws
            // ClassCastException. The same applies to each layout check below. Each layout with its
            // side menu open closes that menu and stops there.
            if (menuType.equals("2")) {
                final Layout2 l2 = (Layout2) this;
                if (l2.isMenuOpen()) {
                    l2.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("3")) {
                final Layout3 l3 = (Layout3) this;
                if (l3.isMenuOpen()) {
                    l3.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("4")) {
                final Layout4 l4 = (Layout4) this;
                if (l4.isMenuOpen()) {
                    l4.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("6")) {
                final Layout6 l6 = (Layout6) this;
                if (l6.isMenuOpen()) {
                    l6.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("7")) {
                final Layout7 l7 = (Layout7) this;
                if (l7.isSlideOpen()) {
                    l7.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("8")) {
                final Layout8 l8 = (Layout8) this;
                if (l8.isMenuOpen()) {
                    l8.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("9")) {
                final Layout9 l9 = (Layout9) this;
                if (l9.isMenuVisible()) {
                    l9.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("10")) {
                final Layout10 l10 = (Layout10) this;
                if (l10.isSlideOpen()) {
                    l10.closeSideMenu();
                    return;
                }
            }

            if (menuType.equals("11")) {
                final Layout11 l11 = (Layout11) this;
                if (l11.isMenuOpen()) {
                    l11.closeSideMenu();
                    return;
                }
            }
            // The player is released before any pop or exit; a release failure is ignored.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (final Exception ignored) {
                }
            }

            // The support manager holds the module fragments that showFragment adds.
            FragmentManager fm = getSupportFragmentManager();

            // Step the menu back to the previous level and drop the last history entry
            if (!menuType.equals("4") && !menuType.equals("8") && !menuType.equals("11")) {
                // Example: historyStack ["-1","2","5"] tints items 5 and 2 as the current pair and
                // becomes ["-1","2"]. Types 4, 8 and 11 keep no history, and one entry or fewer is
                // left alone.
                if (canPop && historyStack.size() > 1) {
                    switch (menuType) {
                        case "2":
                        case "6":
                        case "9":
                            ButtonsMenuTwoFragment f2 = (ButtonsMenuTwoFragment) fm.findFragmentById(R.id.menuLayout2);
                            f2.tintActionPair(Integer.parseInt(historyStack.get(historyStack.size() - 1)), Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                            break;
                        case "3":
                        case "7":
                        case "10":
                            MenuFragmentBase f = (MenuFragmentBase) fm.findFragmentById(R.id.menuLayout3);
                            f.tintActionPairAlt(Integer.parseInt(historyStack.get(historyStack.size() - 1)), Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                            break;
                    }
                    historyStack.remove(historyStack.size() - 1);
                }
            }

            // canPop is reset here, so a false value skips only one history step.
            canPop = true;
            // More than one entry means there is a fragment above the first to pop; with one or
            // none, the screen itself is handled.
            if (fm.getBackStackEntryCount() > 1) {
                try {
                    // The progress dialog goes up before fm.popBackStack() and is hidden only if that call
                    // throws.
                    progressDialog = ProgressDialog.show(this, "",
                            getResources().getString(R.string.menu_label_26), true,
                            false);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The pop runs asynchronously; the dialog shown above is dismissed here only
                    // when the call throws.
                    fm.popBackStack();
                } catch (final Exception e){
                    hideProgressDialog();
                    e.printStackTrace();

                }
            }
            else if(isUpdatingData){
                Toast.makeText(this,getResources().getString(R.string.updating_data),Toast.LENGTH_LONG).show();
            }

            else if (closeApp || AppUtils.getStringPreference("isAppetize", this).equals("1")) {

                // Asks before finishing when coming from the back button or in the isAppetize
                // preview; the message ends with the business name and a question mark.
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setMessage(
                        String.format("%s %s?", getResources().getString(R.string.menu_label_387), BizDataUtils.bizObject.getBizName()))
                        .setTitle(getString(R.string.menu_label_151))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.menu_label_40),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        BizBaseActivity.this.finish();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.menu_label_41),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
            } else {

                // Otherwise the activity's default back behavior runs, which finishes it.
                super.onBackPressed();
            }
            // The chat customer preference is cleared whenever this last branch runs, including
            // after a fragment pop.
            AppUtils.savePreference("chat_cust_id", "", this);
        }
    }

    public void showValidationStage() {
        // Switches the panel to stage 2: name and phone inputs are hidden, and the code field is
        // shown empty with a six-character hint.
        stage = 2;
        findViewById(R.id.textDetailsEvents).setVisibility(View.GONE);
        findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
        findViewById(R.id.phone_edit_text).setVisibility(View.GONE);
        findViewById(R.id.fullNameTitle).setVisibility(View.GONE);
        findViewById(R.id.phone_edit_textTitle).setVisibility(View.GONE);
        findViewById(R.id.fullName).setVisibility(View.GONE);
        findViewById(R.id.stageTwoWrapper).setVisibility(View.VISIBLE);
        findViewById(R.id.texResend).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.texTypePhoneLabel)).setText(getResources()
                .getString(R.string.menu_label_414));
        final EditText textValidationCode = (EditText) findViewById(R.id.validationCode);
        textValidationCode.setVisibility(View.VISIBLE);
        textValidationCode.setText("");
        textValidationCode.setHint("######");
        // When the fade ends, the code field is focused, the keyboard is forced up and the
        // progress dialog hidden; without a panel none of this runs.
        if (animatedView != null) {
            animatedView.animate().alpha(1)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(final Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(final Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(final Animator animator) {
                            textValidationCode.setFocusableInTouchMode(true);
                            textValidationCode.requestFocus();
                            final InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.toggleSoftInput(
                                        InputMethodManager.SHOW_FORCED, 0);
                            hideProgressDialog();

                        }

                    });
        }
    }

    public void saveCustomer(JSONObject customer) {
        // Parses the JSON into a new customer, makes it the shared customerObject, stores it in
        // ObjectBox, caches its image on a new thread, hides the dialog and finishes.
        final BBCustomerObject customerObject = new BBCustomerObject();
        // Put customer fields into the object
        CustomerApi.parseCustomerObject(customer, customerObject);
        BizDataUtils.customerObject = customerObject;
        // Store the object in ObjectBox
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
        // The image cache runs off the UI thread so finish is not delayed; failures are only
        // printed.
        new Thread(() -> {
            try {

                final ImageManager imageManager = new ImageManager(this);
                imageManager.cacheInBackground(BizDataUtils.customerObject.getImageUrl(),"customers/"+BizDataUtils.bizObject.getBizId(),true);

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }).start();
        try {
            hideProgressDialog();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Unlike onCustomerLoaded, this always finishes the screen rather than routing to home.
        finish();
    }

    public long countProducts(String categoryID) {
// Build query
        QueryBuilder<PTProductObject> queryBuilder =
                PaptapApplication.getBoxStore().boxFor(PTProductObject.class).query();
        // Counts ObjectBox products whose categoryId equals the argument and whose bizId is the
        // current business; the argument is a table name such as tbl_cart.
        queryBuilder.equal(ProductColumns.categoryId, categoryID);
        queryBuilder.and();

        queryBuilder.equal(ProductColumns.bizId, BizDataUtils.bizObject.getBizId());

// Execute query and count
        long count = queryBuilder.build().count();

        // count runs in the database without loading the products.
        return count;
    }

    public void showNotification(final String message) {
        // The banner is built on the UI thread because this can be called from push or socket
        // threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final RelativeLayout notificationLayout = (RelativeLayout) findViewById(R.id.notificationMessage);
                if (notificationLayout != null) {
                    notificationLayout.setVisibility(View.VISIBLE);
                    // The banner background is multiplied by the theme highlight color and placed
                    // just below the status bar.
                    notificationLayout.getBackground().setColorFilter(
                            Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()),
                            PorterDuff.Mode.MULTIPLY);

                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notificationLayout
                            .getLayoutParams();
                    lp.topMargin = AppUtils.getStatusBarHeight(BizBaseActivity.this);
                    notificationLayout.setLayoutParams(lp);

                    final TextView messageText = (TextView) notificationLayout
                            .findViewById(R.id.messageText);
                    messageText.setText(message);
                    messageText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    final TextView btnOpenChat = (TextView) notificationLayout
                            .findViewById(R.id.ibuttonOpenChat);
                    btnOpenChat.setText(getString(R.string.open_chat));
                    btnOpenChat.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                    // Open chat hides the banner; PersonalZonePopUpActivity returns 669 and
                    // PersonalZoneMainActivity returns 670, each relayed by the caller's
                    // onActivityResult until a screen opens chat, while any other screen opens the
                    // chat module itself.
                    btnOpenChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            notificationLayout.setVisibility(View.GONE);
                            if (BizBaseActivity.this instanceof PersonalZonePopUpActivity) {
                                setResult(669, null);
                                finish();
                            } else if (BizBaseActivity.this instanceof PersonalZoneMainActivity) {
                                setResult(670, null);
                                finish();
                            } else {
                                final JSONObject notificationData = new JSONObject();
                                try {
                                    notificationData.put("biz_id", BizDataUtils.bizObject.getBizId());
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                                Bundle data = PushHelper.chatToBundle(notificationData);
                                openModule(data);
                            }

                        }
                    });
                }
            }
        });

    }

    public void openLayout(Bundle b) {
        // Rebuilds a level-1 bundle from selected keys of b, so other extras are dropped.
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", b.getString("biz_id"));
        bundle.putString("biz_num_mod", b.getString("biz_num_mod"));
        bundle.putString("modID", b.getString("modID"));
        bundle.putString("biz_mod_mod_name",
                b.getString("biz_mod_mod_name"));
        bundle.putString("ms_level_no", "1");
        bundle.putString("md_parent", "0");
        bundle.putString("ms_view_type", b.getString("ms_view_type"));
        bundle.putString("fromMenu", "0");
        bundle.putString("frompush", b.getString("frompush"));
        bundle.putString("pushID", b.getString("pushID"));

        try {
            // The class name comes from the layout number; for example, layout number 7 gives
            // com.jaltaTix.Layout7.
            final Class modClass = Class.forName(String.format("com.jaltaTix.Layout%s", BizDataUtils.bizObject.getBizLayout()));
            final Intent modIntent = new Intent(this, modClass);
            modIntent.putExtras(bundle);
            startActivity(modIntent);
            finish();
        } catch (final ClassNotFoundException ignored) {
            ignored.printStackTrace();
        }
    }

    public void registerGcm(String token) {

        // Sends the push token and the Android id to registerGCM under the configured base url and
        // api version, with request code 640 and null as the second argument.
        final ApiRequestTask registrationTask = new ApiRequestTask(
                640, null, PaptapApplication.getAppContext());
        // The second array element is the app's biz_id string resource.
        registrationTask.execute(new String[]{
                String.format("%s/api%s/biz/registerGCM?token=%s&deviceID=%s",
                        AppUtils.getStringPreference("paptapUrl",
                                PaptapApplication.getAppContext()),
                        AppUtils.getStringPreference("apiVer",
                                PaptapApplication.getAppContext()), token,
                        DeviceInfo.getAndroidId()),
                PaptapApplication.getAppContext().getString(
                        R.string.biz_id)});

    }
    public void setupAppBar(String bizId) {
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        if(appBarLayout != null){
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
            // Each call installs a new FixAppBarLayoutBehavior and a transparent background.
            FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
            layoutParams.setBehavior(behavior);
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
            contentLayout = (LinearLayout) findViewById(R.id.fade_layout);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // Alpha is the absolute offset over the total scroll range: an offset of -150
                    // with a range of 300 gives 0.5, fully collapsed gives 1.
                    float alpha = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
                    contentLayout.setAlpha(alpha);
                }
            });
        }
    }
    public void hideShopSearch(){
        // Does nothing unless the search bar is visible; otherwise hides the keyboard, clears the
        // query, and shows the logo in place of the bar.
        if (findViewById(R.id.shopSearchLayout) != null
                && findViewById(R.id.shopSearchLayout).getVisibility() == View.VISIBLE) {
            final EditText query = (EditText) findViewById(R.id.editTextSearch);
            // Hide keyboard
            AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE),query.getWindowToken());
            query.setText("");
            findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.shopSearchLayout).setVisibility(View.GONE);
        }
    }
    private void handleRegistrationResponse(final String json) {
        // responseCode starts at "0", so a body that fails to parse before it is read goes to
        // showResult as a failure.
        responseCode = "0";
        try {
            final JSONObject response = new JSONObject(json);
            responseCode = response.getString("responseCode");

            // Success with cust_exist opens the found-account dialog with the response's code
            // value; otherwise the server customer id replaces any temporary one, the returned
            // phone is kept, and showResult shows the done stage.
            if (responseCode.equals("1")) {
                menuData = response.getJSONObject("responseData");
                if (menuData.has("cust_exist")) {
                    customerExists = true;

                    showAccountDialog(menuData.getString("code"));
                    hideProgressDialog();
                } else {

                    AppUtils.savePreference("temp_customer_server_id",(Object) "");
                    AppUtils.savePreference("customer_server_id",(Object) menuData.getString("server_customer_id"));

                    phoneNumber = menuData.getString("phone");

                    showResult();
                }
            } else if (responseCode.equals("0")) {
                // A member_disabled failure makes a ClientRegistrationActivity show its
                // not-registered view; any other failure goes to showResult, which toasts. Other
                // response codes do nothing here.
                if (response.getString("responseMessage").equals(
                        "member_disabled")) {
                    if(this instanceof ClientRegistrationActivity)
                    ((ClientRegistrationActivity) this).showPhoneNotRegistered(true);
                } else

                    showResult();

            }
        } catch (final JSONException e) {
            e.printStackTrace();
            showResult();
        }
    }

    public FragmentTransaction fragmentTransaction;


    /**
     * The admin popup inflated once by setContentView into container_main or popup_panel;
     * showPopup and hidePopup require it.
     */
    public RelativeLayout popupLayout;
    /**
     * When set, showPopup blurs a capture of this view into the popup's blurImage.
     */
    private ViewGroup blurSource;


    public boolean screenActive;
    public boolean started = false;
    public boolean loaded = false;
    private JSONObject jsonData = null;


    public boolean codeSent;
    public boolean verificationInProgress = false;
    /**
     * Parent of the credentials panel: container_main, or popup_panel when that is absent or
     * inside PersonalZonePopUpActivity.
     */
    RelativeLayout containerLayout;
    /**
     * Phone and name read from the panel at stage 1, and responseCode of the last registration
     * reply.
     */
    String phoneNumber = "", fullName = "", responseCode = "";
    /**
     * isShowingDone is the force flag of showCredentialsDialog; customerExists comes from its
     * existingCustomer argument, the new-visitor link and the cust_exist reply.
     */
    boolean isShowingDone, customerExists;




    public void showFragment(Fragment fragment, int holderId){
        // Initial screen setup: theme, avatar and menu, then the given menu fragment goes into
        // holderId before the main fragment is built.
        applyScreenTheme();
        loadAvatarAndMenu();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(holderId, fragment);
        fragmentTransaction.commit();

        Fragment esquireFragment = null;
        String tagName;
        try {
            // The main fragment comes from layoutName and gets the intent extras as arguments; it
            // is added to mainLayout in a second transaction.
            esquireFragment = BizActionHandler.createFragment(layoutName);
            setupAppBar(layoutName);
            tagName = layoutName;
            // Menu types 1 and 5 show the cart icon with 1 written into num_txt when the business
            // has a merchant, and the notification icon with the customer's counter unless it is
            // "0".
            if(menuType.equals("1") || menuType.equals("5")) {
                FrameLayout imgLayout = (FrameLayout) findViewById(R.id.layoutImgChart);
                if (imgLayout != null && BizDataUtils.bizObject.hasMerchant()){
                    TextView canCart = (TextView)findViewById(R.id.num_txt);
                    canCart.setText("1");
                    imgLayout.setVisibility(View.VISIBLE);
                }

                {
                    FrameLayout frameLayout = (FrameLayout)findViewById(R.id.notificationFrameLayout);
                    if (frameLayout != null){
                        String countValue = BizDataUtils.customerObject.getCounters().get("notifications");
                        try{
                            if (!countValue.equals("0")){
                                TextView textView = (TextView)findViewById(R.id.num_txt_2);
                                textView.setText(countValue);
                                textView.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            esquireFragment.setArguments(extrasBundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            // modID "0" tags the fragment Menu, which btn_menu_click and showFragment(Bundle,...)
            // later pop back to; modID "-1" keeps it off the back stack. A missing modID throws
            // and is printed by the generic catch.
            String boolStart = extrasBundle.getString("modID");
            if (boolStart.equals("0"))
                tagName = "Menu";
            if (!boolStart.equals("-1"))
                fragmentTransaction.addToBackStack(tagName);
            fragmentTransaction.add(R.id.mainLayout, esquireFragment, tagName);
            fragmentTransaction.commit();
            // A push that launched this screen is handled after the fragments are committed.
            if (pushType != null && !pushType.equals("")){
                final int value = Integer.valueOf(pushType);
                final String name = this.currentModule;
                handlePushPayload(name, value);
            }
            // A widget launch opens its personal zone item after the main layout is set.
            if (mode != 0){
                openPersonalZoneItem();
            }
        } catch (ClassNotFoundException e){
            // A view type with no fragment class shows the update dialog instead of the module.
            hideProgressDialog();
            AppUtils.showUpdateDialog(this, false);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            hideProgressDialog();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Location service state is refreshed last, after the layout is set.
        manageLocationService();
    }

    public void showBlankAnimation(final View view, final String valueToPersist, final int movementType ) {
        // Flies animText from the centre of the tapped view to the cart badge over 900ms, then
        // refreshes the badge and, unless the target is tbl_cart, opens the purchase popup.
        final TextView animText = (TextView) findViewById(R.id.animText);
        TextView tv;
        if (BizDataUtils.bizObject.getBizLayout().equals("12")) {
            tv = (TextView) findViewById(R.id.cart_notifications);
        }else{
            tv = (TextView) findViewById(R.id.num_txt);
        }
        // Positions are window coordinates relative to animText: a view at (100, 400) sized 80x40,
        // animText at (10, 20) and the badge at (300, 50) give a path from (130, 400) to (290,
        // 30).
        if (tv != null  && animText != null) {
            int[] sourceLocation = new int[2];
            view.getLocationInWindow(sourceLocation);
            int[] animTextLocation = new int[2];
            animText.getLocationInWindow(animTextLocation);
            int[] cartViewLocation = new int[2];
            tv.getLocationInWindow(cartViewLocation);
            // fly from the center of the source view to the badge
            TranslateAnimation animation = new TranslateAnimation(
                    sourceLocation[0] - animTextLocation[0] + view.getWidth()/2,
                    cartViewLocation[0] - animTextLocation[0],
                    sourceLocation[1] - animTextLocation[1] + view.getHeight() / 2,

                    cartViewLocation[1] - animTextLocation[1]);
            animation.setDuration(900);
            animText.bringToFront();

            animText.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    animText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    animText.setVisibility(View.INVISIBLE);
                    updateCartBadge(valueToPersist);
                    if (!valueToPersist.equals("tbl_cart")) {
                        runAction(movementType );
                    }
                }
            });
        }else if (!valueToPersist.equals("tbl_cart")){
            runAction(movementType );
        }
    }

    protected void showAccountDialog(final String phoneNumber) {

        final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Shows the two-button found_an_account dialog over the content; yes is handled by
        // DismissClickListener with the passed value and no by CollapseClickListener.
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, rootView, false);


        final View mainAlert = dialogView.findViewById(R.id.mainAlert);
        // Load the animated background
        final TransitionDrawable background = (TransitionDrawable) dialogView.getBackground();

        TextView message = (TextView) dialogView.findViewById(R.id.mainMessage);
        message.setText(R.string.found_an_account);


        TextView primaryButton = (TextView) dialogView.findViewById(R.id.actionButton);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(android.R.string.yes);
        // Both listeners take a BaseActivity, so this activity must be one; they receive the
        // background, alert and roots of this dialog.
        primaryButton.setOnClickListener(new DismissClickListener((BaseActivity) this, phoneNumber, background, mainAlert, rootView, dialogView));

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.secenderyButton);
        cancelButton.setText(android.R.string.no);
        cancelButton.setOnClickListener(new CollapseClickListener((BaseActivity) this, background, mainAlert, rootView, dialogView));

        rootView.addView(dialogView);

        // Fade in the background and slide the alert into place
        background.startTransition(500);

        // The background fades in over 500ms while the alert slides to translationY 0.
        mainAlert.animate().translationY(0).setDuration(500);
    }

    public void selectHomeMenu(){
        // Selects the home item of the bottom navigation when menuLayout holds a
        // ButtonsMenuOneFragment; another fragment type there throws ClassCastException.
        MenuFragmentBase fragment = (ButtonsMenuOneFragment)
                getSupportFragmentManager().findFragmentById(R.id.menuLayout);
        if (fragment != null){
            fragment.bottomNav.setSelectedItemId(R.id.menu_home);

        }
    }


    public void showPopup(final String popupValue) {
        // Popup variant without buttons: blurs blurSource behind it when set, clears the rounded
        // card's background, gives the header a 30px top margin and hides OK and close.
        if (blurSource != null) {
            ImageView blurImage = (ImageView)popupLayout.findViewById(R.id.blurImage);
            Blurry.Composer blurFactory = Blurry.with(this);
            // Blur radius 25 on a half-size sample, done asynchronously.
            blurFactory.radius(25);
            blurFactory.async();
            blurFactory.sampling(2);
            blurFactory.capture(blurSource).into(blurImage);
        }
        popupLayout.findViewById(R.id.roundedLayout).setBackgroundColor(Color.TRANSPARENT);


        RelativeLayout popupHeader = (RelativeLayout) popupLayout.findViewById(R.id.popupHeader);
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) popupHeader.getLayoutParams();
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set to false here before the popup opens.
        showPopupButtons = false;
        popupHeaderTopMargin = viewParams.topMargin;
        childParams.setMargins(viewParams.leftMargin, 30, viewParams.rightMargin, viewParams.bottomMargin);

        popupLayout.findViewById(R.id.popupHeader).setLayoutParams(childParams);

        popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);
        popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.GONE);
        openPopup(popupValue);
        // openPopup records the 30 margin, so the earlier margin is kept again here.
        popupHeaderTopMargin = viewParams.topMargin;
    }

    private boolean showPopupButtons = true;


    public void runAction(int movementType ){
        // No entity is passed, so none of openPurchase's cart flags are set.
        openPurchase(movementType , "", null);
    }

    public void showResult() {
        // responseCode "0" means registration failed: the panel fades back in and a menu_label_420
        // toast shows when the fade ends.
        if (responseCode.equals("0")) {
            animatedView.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.menu_label_420), Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Success re-arms showCredentials, stores the phone as validPhoneNumber, and either
            // closes the panel at once or moves to stage 3.
            AppUtils.savePreference("showCredentials", "1", this);
            AppUtils.savePreference("validPhoneNumber", phoneNumber, this);
            if (cacheFolder == null)
                cacheFolder = DeviceInfo.deviceId;
            // Force mode closes the panel, shows btn_ok and sends fragments event 83 with the
            // phone.
            if (isShowingDone){
                containerLayout.removeView(animatedView);
                credentialsShown = false;
                TextView textView = (TextView) findViewById(R.id.btn_ok);
                if (textView != null)
                    textView.setVisibility(View.VISIBLE);
                notifyFragments(83, (Object) phoneNumber);
                animatedView.setAlpha(1);
                animatedView.animate().setListener(null);
                hideProgressDialog();
            }else {
                final String completeName = fullName;
                // Stage 3 repurposes the resend link as the forget action and shows the done view
                // with a greeting and details text.
                stage = 3;
                TextView textResend =
                        (TextView) animatedView.findViewById(R.id.texResend);

                textResend.setText(getResources().getString(R.string.menu_label_175));
                animatedView.findViewById(R.id.mainWrapper).setVisibility(View.GONE);
                animatedView.findViewById(R.id.doneWrapper).setVisibility(View.VISIBLE);
                // menu_label_318 has its "!" replaced by ", " before the name is appended with a
                // final "!"; a returning customer gets menu_label_416 instead.
                String welcomeMessage = getResources().getString(R.string.menu_label_318).replace("!", ", ");
                if (customerExists)
                    welcomeMessage = getResources().getString(R.string.menu_label_416);
                ((TextView) animatedView.findViewById(R.id.textDoneName)).setText(String.format("%s %s!", welcomeMessage, completeName));
                ((TextView) animatedView.findViewById(R.id.textDoneDetails)).setText(
                        getResources().getString(R.string.menu_label_417));
                animatedView.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the done view finishes fading in, the verification flags are
                        // cleared and the subscription widget is updated.
                        codeSent = false;
                        verificationInProgress = false;
                        AppUtils.updateSubscriptionWidget(BizBaseActivity.this);
                        hideProgressDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    public void showSignupRequired(final boolean fromClientList) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(getResources().getString(R.string.menu_label_109), null)
                .setNegativeButton(getResources().getString(R.string.menu_label_60), null);
        // The positive button's listener is set after show() because AlertDialog creates its
        // buttons only then.
        final AlertDialog dialog = builder.create();
        dialog.setMessage(getResources().getString(R.string.required_signup));
        dialog.show();
        // Override the Positive button
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // It starts registration and then dismisses; the negative button only closes.
                startRegistration(fromClientList, true);
                dialog.dismiss();
            }
        });
    }
    private void startRegistration(boolean fromClientList, boolean fromApp) {
        // The launching extras must exist; the customer's server id and two flags are added to
        // them.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("customer_server_id", BizDataUtils.customerObject.getServerId());
        bundle.putBoolean("returning", fromClientList);
        bundle.putBoolean("from_app", fromApp);

        // The server id is stored and the temporary one cleared, and a forget-me is sent over the
        // socket before the registration screen opens.
        AppUtils.savePreference("customer_server_id", (Object) BizDataUtils.customerObject.getServerId());
        AppUtils.savePreference("temp_customer_server_id", (Object) "");

        SocketManager.sendForgetMe();
        final Intent registrationIntent = new Intent(this, ClientRegistrationActivity.class);
        registrationIntent.putExtras(bundle);

        // Request 673 makes onActivityResult reload avatar and menu when registration returns.
        startActivityForResult(registrationIntent,673);

    }
    private void notifyFragments(int eventType, Object value) {
        // Passes an event code and value to every attached fragment that implements
        // FragmentEventListener; code 83 is sent when the credentials panel closes, with the phone
        // or null.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof FragmentEventListener)
                    ((FragmentEventListener)fragment).onActivityEvent(eventType, value);
            }
        }
    }

    public void onCustomerLoaded(JSONObject customerJsonObject) {
        // Replaces the shared customer with the parsed JSON and stores it through getDataStore.
        BBCustomerObject newCustomer = new BBCustomerObject();
        CustomerApi.parseCustomerObject(customerJsonObject, newCustomer);
        BizDataUtils.customerObject = newCustomer;
        PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

        // cache the customer image in the background
        new Thread(() -> {
            try {
                new ImageManager(BizBaseActivity.this).cacheInBackground(BizDataUtils.customerObject.getAvatar(),
                        "customers/" + BizDataUtils.bizObject.getBizId(), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
        // Registration and splash screens route to the home layout; other screens refresh avatar
        // and menu in place.
        if (this instanceof ClientRegistrationActivity || this instanceof SplashScreen) {
            openHomeLayout();
        } else {
            loadAvatarAndMenu();
        }
        try {
            hideProgressDialog();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses how a 660 reply is applied: saveCustomer (store and finish) when true,
     * onCustomerLoaded otherwise.
     */
    public boolean saveCustomerOnResponse;

    private ViewGroup contentRoot;
    /**
     * Label registered through setStatusView; push type 7 shows the customer's chat text on it.
     */
    private TextView chatLabel;

    // Shows the popup that matches the type of the pushed message.
    @Override
    public void handle(final JSONObject object) {

        try {
            // A message without type throws JSONException, which the outer catch prints.
            String type = object.getString("type");
            if (type.equals("scratch")) {
                JSONObject obj = object.getJSONObject("data").getJSONObject("card");
                final ScratchCard scratchCard = ScratchCardHelper.parseScratchCard(obj);
                // Color-backed cards show immediately on the UI thread; image-backed cards load
                // the back image first.
                if (scratchCard.getBackType().equals("color")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScratchCardHelper.showScratchPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard);
                        }
                    });
                } else {
                    // The card image is downloaded off the UI thread before the card is shown.
                    final ImageManager imageManager = new ImageManager(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The image is loaded at 654x490 into the bizImages/temp cache.
                            Bitmap bitmap = imageManager.loadBitmap(scratchCard.getBackData(), "bizImages/temp", 654, 490);
                            scratchCard.setImage(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ScratchCardHelper.showScratchPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard);
                                }
                            });
                        }
                    }).start();
                }
            }
            // Point rewards read amount and text from data, which is itself a JSON string parsed
            // again; a parse error shows 0 points with empty text.
            if (type.equals("point")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int score = 0;
                        String rewardText = "";
                        try {
                            JSONObject data = new JSONObject(object.getString("data"));
                            score = data.getInt("amount");
                            rewardText = data.getString("text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, rewardText);
                    }
                });

            }
            // An empty scratch card shows its amount with scratch_empty_text.
            if (type.equals("scratch_empty")) {
                runOnUiThread(() -> {
                    int score = 0;
                    try {
                        JSONObject data = new JSONObject(object.getString("data"));
                        score = data.getInt("amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, getString(R.string.scratch_empty_text));
                });

            }

            // A membership message shows its text prize; a parse error shows an empty text.
            if (type.equals("membership")) {
                runOnUiThread(() -> {
                    String membershipText = "";
                    try {
                        JSONObject data = new JSONObject(object.getString("data"));
                        membershipText = data.getString("text");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ScratchCardHelper.showTextPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), membershipText);
                });
            }

            // Points sent by a friend show the amount with points_from_friend_text.
            if (type.equals("points_from_friend")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int score = 0;
                        try {
                            JSONObject data = new JSONObject(object.getString("data"));
                            score = data.getInt("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ScratchCardHelper.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), score, getString(R.string.points_from_friend_text));
                    }
                });
            }

            // serverRequest feeds server_data to onResponse with the caller's requestCode, on the
            // UI thread, as an ApiRequestTask reply would.
            if (type.equals("serverRequest")) {
                runOnUiThread(() -> {
                    try {
                        int callerCode = object.getJSONObject("caller").getInt("requestCode");
                        String data = object.getString("server_data");
                        onResponse(callerCode, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public boolean allPermissionsGranted(int[] grantResults) {
        // True when no entry is PERMISSION_DENIED, which includes an empty array.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResponse(int callerCode, String data) {
        // 643 carries a scratch card with credit; its image loads through imageLoader on a new
        // thread before the popup shows.
        if (callerCode == 643) {
            try {
                JSONObject object = new JSONObject(data);
                JSONObject obj = object.getJSONObject("data");
                ScratchCard scratchCard = ScratchCardHelper.parseScratchCard(obj);
                // The image loads on a background thread, and the popup is built on the UI thread
                // once it arrives.
                new Thread(() -> {
                    scratchCard.setImage(imageLoader.loadBitmap(scratchCard.getBackData(), "bizImages/temp", 654, 490));
                    runOnUiThread(() -> ScratchCardHelper.showScratchPrizeWithCredit((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), scratchCard, false));
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is hidden at once, before the image arrives.
            hideProgressDialog();
        }
        // 651 shows the good-to-go alert.
        if (callerCode == 651) {
            showGoodToGoAlert();
            hideProgressDialog();
        }
        // 600 is phone submission: success 1 moves to code entry, anything else shows the
        // menu_label_49 error dialog.
        if (callerCode == 600) {
            try {
                boolean validationSucceed = new JSONObject(data).getJSONObject("responseData").getInt("success") == 1;
                if (validationSucceed) {
                    showValidationStage();
                } else {
                    AppUtils.showToastDialog(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_49), "error", 0, true);
                }
                hideProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 601 is the registration reply.
        if (callerCode == 601) {
            handleRegistrationResponse(data);
        }
        // 660 is the customer record; an EditProfileActivity with customerExists also closes
        // afterwards.
        if (callerCode == 660) {
            try {
                if (saveCustomerOnResponse)
                    saveCustomer(new JSONObject(data).getJSONObject("responseData"));
                else onCustomerLoaded(new JSONObject(data).getJSONObject("responseData"));
                if (this instanceof EditProfileActivity && customerExists)
                    finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setStatusView(TextView chatLabel) {
        // Stores the label that push type 7 updates.
        this.chatLabel = chatLabel;
    }

    private void openPersonalZonePopUp(View v) {
        // Opens PersonalZonePopUpActivity for the tapped section: membership (1101), points (1103)
        // or rewards (1102), with a scene transition from Lollipop on and a slide-up otherwise.
        // Other view ids open nothing.
        Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.membershipView:
                bundle.putString("ms_view_type", "Membership");
                bundle.putString("biz_mod_mod_name", getMembershipLabel());
                bundle.putString("imageName", "gold_cup");

                intent.putExtra("extras", bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivityForResult(intent, 1101, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1101);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }

                break;
            case R.id.pointsView:
                bundle.putString("ms_view_type", "My_Personal_Points");
                bundle.putString("biz_mod_mod_name", getString(R.string.points));
                bundle.putString("imageName", "coins");
                intent.putExtra("extras", bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivityForResult(intent, 1103, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1103);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;
            case R.id.redeem_button_layout:
                bundle.putString("ms_view_type", "My_Rewards");
                bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
                bundle.putString("imageName", "benefit.svg");
                intent.putExtra("extras", bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivityForResult(intent, 1102, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, 1102);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                // Clears the rewards badge once the rewards screen has been opened.
                if (AppUtils.isOnline()) {
                    try {
                        if (!BizDataUtils.customerObject.getBadges().get("benefits").equals("0")) {
                            LoyaltyStore.clearCustomerBadge("benefits", PaptapApplication.socketConnected, getClass().getSimpleName());
                            BizDataUtils.customerObject.getBadges().put("benefits", "0");
                            PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public boolean hasPendingAction;
    private ViewGroup rootGroup;
    public RelativeLayout bottomLayout;
    String lastResponse;
    /**
     * Rebuilt by setContentView, showPopup and hidePopup over the content root.
     */
    LayoutHelper layoutHelper;
    private TextView headerText;
    /**
     * Set by openHomeLayout to the communication error shown in its toast.
     */
    public String errorMessage;
    /**
     * Verify-button handler built by showCredentialsDialog; the consent checkbox attaches and
     * detaches it.
     */
    protected View.OnClickListener clickListener;
    /**
     * Built from the spinner's selected country at stage 1.
     */
    protected String countryCode;
    public boolean isClosing;
    public Uri cameraUri;
    public boolean isRefreshing = false;
    public TextView titleText = null;
    public boolean isEditing = false;
    public boolean isVerified = false;
    private JSONObject pendingJson = null;
    /**
     * Menu index of the module being opened; showFragment records it in historyStack and resets it
     * to -1.
     */
    public int selectedIndex = -1;
    /**
     * Used instead of selectedIndex when the opened modID equals bizId.
     */
    public int pendingIndex = -1;
    public int openCount = 0;
    public boolean needsReload = false;
    private boolean isFirstLoad = true;
    boolean isDialogOpen = false;
    boolean keyboardVisible = false;
    private boolean isRegistering = false;
    public boolean isPopupOpen = false;
    /**
     * Phone and name kept while the privacy policy is open, restored into the next credentials
     * panel and then cleared.
     */
    protected String savedPhoneNumber = "";
    protected String savedFullName = "";

//-------------------------------------------------

    private void applyAboutUsHeaderTheme() {
        // Colors the About Us header with the text color AppUtils picks for the primary color;
        // layouts without that header are skipped.
        TextView headerText = findViewById(R.id.textAboutUsHeader);
        if (null != headerText) {

            headerText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));

        }
    }//applyAboutUsHeaderTheme


    public void openPersonalZoneMain() {
        Bundle extras;
        // Reuses the current extras or a new bundle, adds biz_id and modID 31, and starts
        // PersonalZoneMainActivity with the requestCode field.
        extras = getIntent().getExtras();
        if (null == extras) {
            extras = new Bundle();
        }//if
        extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
        extras.putString("modID", "31");

        Intent intent = new Intent(this, PersonalZoneMainActivity.class);

        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, requestCode);

    }//openPersonalZoneMain


    protected void openHomeLayout() {

        Bundle extras;
        extras = getIntent().getExtras();

        if (null == extras)
            extras = new Bundle();

        // An inactive customer, when the business's membership mode is not open, goes to
        // registration with cust_active "0", and this screen finishes.
        if (BizDataUtils.customerObject.getActiveStatus().equals("0") && !BizDataUtils.bizObject.getBizMembershipMode().equals("open"))//registration
        {
            Intent intent = new Intent(this, ClientRegistrationActivity.class);
            extras.putString("cust_active", "0");
            intent.putExtras(extras);
            startActivity(intent);
            finish();
            return;
        }//if

        //registered
        Intent intent = null;

        try {
            String menuName = BizDataUtils.bizObject.getBizLayout();
            // Add_Event as the main view type opens as Calendar.
            String modName = (BizDataUtils.bizObject.getBizMainMenuViewType().equals("Add_Event")) ? "Calendar" : BizDataUtils.bizObject.getBizMainMenuViewType();
            // A notifications badgeEnum extra clears that badge on the server and in memory before
            // the home screen opens; other badge names are ignored.
            if (extras.containsKey("badgeEnum")) {
                String badgeEnumString = extras.getString("badgeEnum");

                if (!badgeEnumString.equals("")) {
                    if (badgeEnumString.equals("notifications")) {
                        LoyaltyStore.clearCustomerBadge(badgeEnumString, PaptapApplication.socketConnected, this.getClass().getSimpleName());
                        BizDataUtils.customerObject.getBadges().put(badgeEnumString, "0");

                    }//if
                }//if badgeEnumString
            }//if containsKey

            // Level-1 home bundle with modID "0", so the new layout tags its main fragment Menu.
            extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
            extras.putString("modID", "0");                //Id of Mod
            extras.putString("biz_mod_mod_name", "");    //Name of Mod
            extras.putString("ms_level_no", "1");
            extras.putString("md_parent", "0");
            extras.putString("ms_view_type", modName);
            extras.putString("fromMenu", "0");
            extras.putBoolean("fromWelcome", fromWelcome);
//-------------------------------------------------------
            intent = new Intent(this, Class.forName(String.format("com.jaltaTix.Layout%s", menuName)));
            intent.putExtras(extras);
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }//try

        if (null != intent) {

            // The new layout starts in a fresh task, clearing earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            errorMessage = getResources().getString(R.string.comunication_error);
            AppUtils.showToast(this, (ViewGroup) this.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");

        }//if

        // This screen always finishes, even when the layout class is missing and the error toast
        // shows.
        finish();


    }//openHomeLayout


    public void openPersonalZoneItem() {
        // Mode 1 expects a BBPZPunchPassObject under punchpass in the extras; its parent id and
        // title fill the level-2 PunchPass_Info bundle.
        if (mode == 1) {
            //punch pass details
            Bundle bundle = new Bundle();
            BBPZPunchPassObject punchPass = (BBPZPunchPassObject) extrasBundle.get("punchpass");
            bundle.putString("ms_view_type", "PunchPass_Info");
            bundle.putString("modID", "11");
            bundle.putString("imageName", "mod11.svg");
            bundle.putString("ms_level_no", "2");
            bundle.putString("biz_id", AppUtils.getPreference("biz_id"));
            bundle.putString("md_parent", punchPass.getParentId());
            bundle.putString("biz_mod_mod_name", punchPass.getTitle());
            bundle.putSerializable("punchPass", punchPass);
            bundle.putBoolean("fromPersonalZone", true);

            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }//if
        } else if (mode == 2) {
            //subscription details
            Bundle bundle = new Bundle();
            // Mode 2 expects a BBPZSubscriptionObejct under subscription and builds the
            // Subscription_Info bundle the same way.
            BBPZSubscriptionObejct subscription = (BBPZSubscriptionObejct) extrasBundle.get("subscription");
            bundle.putString("ms_view_type", "Subscription_Info");
            bundle.putString("biz_mod_mod_name", subscription.getTitle());
            bundle.putString("modID", "10");
            bundle.putString("imageName", "mod10.svg");
            bundle.putString("ms_level_no", "2");
            bundle.putString("biz_id", AppUtils.getPreference("biz_id"));
            bundle.putString("md_parent", subscription.getParentId());
            bundle.putSerializable("subscription", subscription);
            bundle.putBoolean("fromPersonalZone", true);

            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }//if
        } else if (mode == 4) {
            //personal zone main screen
            if (this instanceof Layout12) {
                ((Layout12) this).goToAccountPage();
                return;
            }//if

            // Mode 4 opens PersonalZoneMainActivity for modID 31; Layout12 instead goes to its
            // account page.
            Bundle bundle = new Bundle();
            bundle.putString("Layout", "push");
            bundle.putString("ms_view_type", "");
            bundle.putString("modID", "31");
            bundle.putString("ms_level_no", "1");
            bundle.putString("biz_id", AppUtils.getPreference("biz_id"));
            bundle.putString("md_parent", "0");
            bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_324));
            bundle.putString("fromMenu", "1");
            bundle.putString("frompush", "0");

            Intent intent = new Intent(this, PersonalZoneMainActivity.class);
            intent.putExtra("extras", bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }//if
        }//if
    }//openPersonalZoneItem


    public void reloadExtras() {
        // Reads the intent extras again while keeping the current menuType.
        loadIntentExtras(menuType);
    }//reloadExtras


    public void loadAvatarAndMenu() {
        // After one second, the customer avatar loads into imgPersonalIcon at 100x100; default
        // avatars take the readable text color for the primary color.
        ImageView avatar = (ImageView) findViewById(R.id.imgPersonalIcon);
        if (null != avatar) {
            //delayed by one second
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        new ImageManager(BizBaseActivity.this).loadImage(BizDataUtils.customerObject.getAvatarUrl(), BizBaseActivity.this, avatar, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 100, 100, R.drawable.avatar);

                        if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")) {
                            //color the default avatars with the current app theme color
                            AppUtils.setImageTint(avatar, Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));
                        } else {
                            avatar.setColorFilter(null);
                        }//if

                    } catch (Exception e) {

                        if (null != e.getMessage())
                            Log.e("error", e.getMessage());
                    }
                }//run
            }, 1000 * 1);//delay


        }//if
        // For a bottom-navigation menu, the third item's icon (index 2) is reloaded and home is
        // selected; another fragment type in menuLayout makes the cast throw.
        MenuFragmentBase menuFragment = (ButtonsMenuOneFragment) getSupportFragmentManager().findFragmentById(R.id.menuLayout);
        if (null != menuFragment) {

            menuFragment.loadMenuIcon(menuFragment.bottomNav.getMenu().getItem(2));

            menuFragment.bottomNav.setSelectedItemId(R.id.menu_home);

        }//if
    }//loadAvatarAndMenu

    public void updateBenefitsBadge() {
        TextView textCount = findViewById(R.id.red_dot_text);
        // A null benefits badge throws in equals; it is printed and the badge stays as it was.
        String number = BizDataUtils.customerObject.getBadges().get("benefits");


        try {
            if (!number.equals("0")) {
                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            } else {
                textCount.setText("");
                textCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//updateBenefitsBadge


    public void updateNotificationsBadge() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.layoutPersonalIcon);
        // Layouts without the personal icon frame return at once.
        if (null == layout)
            return;

        String number = BizDataUtils.customerObject.getBadges().get("notifications");

        try {
            // Shows the count in num_txt only when not "0"; unlike updateBenefitsBadge it never
            // hides it, and the frame is made visible either way.
            if (!number.equals("0")) {
                TextView textCount = (TextView) findViewById(R.id.num_txt);
                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.setVisibility(View.VISIBLE);

    }//updateNotificationsBadge

    public void resetCustomerForm() {
        // Returns the panel from stage 2 to stage 1, fading it in if fully transparent; the
        // new-customer link comes back only when customerExists is set.
        if (this.stage == 2) {

            if (this.animatedView.getAlpha() == 0)// >> to avoid unnecessary operation(s)
                animatedView.animate().alpha(1).setDuration(200);
            stage = 1;
            animatedView.findViewById(R.id.textDetailsEvents).setVisibility(View.VISIBLE);
            if (customerExists) animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(View.VISIBLE);
            animatedView.findViewById(R.id.stageTwoWrapper).setVisibility(View.GONE);
            animatedView.findViewById(R.id.texResend).setVisibility(View.GONE);
            animatedView.findViewById(R.id.validationCode).setVisibility(View.GONE);
            animatedView.findViewById(R.id.fullName).setVisibility(View.VISIBLE);
            animatedView.findViewById(R.id.fullNameTitle).setVisibility(View.VISIBLE);
            animatedView.findViewById(R.id.phone_edit_textTitle).setVisibility(View.VISIBLE);
            ((TextView) animatedView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.customer_enter_phone_label));

            animatedView.findViewById(R.id.phone_edit_text).setVisibility(View.VISIBLE);
            animatedView.findViewById(R.id.privacyWrapper).setVisibility(View.VISIBLE);
        }//if
    }//resetCustomerForm


    public void applyMembershipTheme() {


        //set main background color

        ConstraintLayout pointsAndMembership = findViewById(R.id.constraintLayout3);
        // Themes the points and membership card from the theme and the customer's membership.
        pointsAndMembership.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        //make each section clickable toward personal zone home

        ConstraintLayout redeemButton = findViewById(R.id.redeem_button_layout);
        // The redeem button, membership section and points section all open the personal zone
        // through openPersonalZonePopUp.
        redeemButton.setOnClickListener(view -> openPersonalZonePopUp(view));

        // All three sections open openPersonalZonePopUp, which picks the screen by view id.
        ConstraintLayout membership = findViewById(R.id.membershipView);
        membership.setOnClickListener(view -> openPersonalZonePopUp(view));

        ConstraintLayout points = findViewById(R.id.pointsView);
        points.setOnClickListener(view -> openPersonalZonePopUp(view));

        //paint redeem button

        ImageView shadowImage = findViewById(R.id.redeem_button_shadow);
        // The redeem button layers take the text color for shadows and box, and the background
        // color for the face.
        AppUtils.setImageTint(shadowImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        ImageView buttonImage = findViewById(R.id.redeem_button);
        AppUtils.setImageTint(buttonImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        ImageView innerShadowImage = findViewById(R.id.redeem_button_inner_shadow);
        AppUtils.setImageTint(innerShadowImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        ImageView boxImage = findViewById(R.id.redeem_button_box);
        AppUtils.setImageTint(boxImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView redeemText = findViewById(R.id.button_redeem_text);
        redeemText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        //Membership info
        ImageView membershipCup = findViewById(R.id.membershipCupImage);
        AppUtils.setImageTint(membershipCup, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));

        TextView membershipStatus = findViewById(R.id.membershipStatus);
        membershipStatus.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // Non-members see not_a_member, members with an empty level name see registered_member,
        // and others see the level name.
        if ( !BizDataUtils.customerObject.getMembershipStatus().equals("member"))
            membershipStatus.setText(R.string.not_a_member);
        else {

            if (BizDataUtils.customerObject.getMembership().getTarget().getLevelName().equals(""))
                membershipStatus.setText(R.string.registered_member);
            else
                membershipStatus.setText(BizDataUtils.customerObject.getMembership().getTarget().getLevelName());
        }

        TextView benefitValue = findViewById(R.id.benefitValue);
        benefitValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        try {

            // Only the first benefit's mben_title is shown; no benefits makes getJSONObject(0)
            // throw and the line is hidden.
            benefitValue.setText(BizDataUtils.customerObject.getMembership().getTarget().getBenefits().getJSONObject(0).getString("mben_title"));
            benefitValue.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitValue.setVisibility(View.GONE);
        }//try catch JsonException

        ImageView coinImage = findViewById(R.id.coinViewLight);
        AppUtils.setImageTint(coinImage, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));

        TextView pointsNumber = findViewById(R.id.pointsNumber);
        pointsNumber.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        pointsNumber.setText(getString(R.string.points_number).replace("#number#", "" + BizDataUtils.customerObject.getMembership().getTarget().getPoints()));

        TextView pointsToNextLevel = findViewById(R.id.pointsToNextLevel);
        pointsToNextLevel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // to_become gets #membership# replaced by the next level name in upper case and #points#
        // by the points still needed; an empty next level shows max_membership_reached.
        if ( !BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().equals(""))
            pointsToNextLevel.setText(getResources().getString(R.string.to_become).replace("#membership#", BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().toUpperCase()).replace("#points#", String.valueOf(BizDataUtils.customerObject.getMembership().getTarget().getPointsToNextLevel())));
        else
            pointsToNextLevel.setText(R.string.max_membership_reached);

        //prepare red dot
        TextView textCount = findViewById(R.id.red_dot_text);
        String number = BizDataUtils.customerObject.getBadges().get("benefits");

        // A "0" badge leaves the red dot as the layout set it.
        try {
            if (!number.equals("0")) {

                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            }//if

        } catch (Exception e) {

            e.printStackTrace();
        }//try catch Exception

    }//applyMembershipTheme

    public void applyRedeemTheme() {

        //make each section clickable toward personal zone home

        ConstraintLayout redeemButton = findViewById(R.id.redeem_button_layout);
        // Variant for the redeem card with top and bottom images; the card's background must be a
        // GradientDrawable for the 1px translucent stroke.
        redeemButton.setOnClickListener(view -> openPersonalZonePopUp(view));

        //give the option to paint the border
        GradientDrawable gd = (GradientDrawable) redeemButton.getBackground();
        gd.setStroke(1, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


        ConstraintLayout membership = findViewById(R.id.membershipView);
        membership.setOnClickListener(view -> openPersonalZonePopUp(view));

        ConstraintLayout points = findViewById(R.id.pointsView);
        points.setOnClickListener(view -> openPersonalZonePopUp(view));

        //paint color
        ImageView topImage = findViewById(R.id.redeem_button_top);
        topImage.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

        ImageView bottomImage = findViewById(R.id.redeem_button_bottom);
        // The bottom half uses the button color darkened to 0.8 in HSV.
        bottomImage.setBackgroundColor(AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), .8f));

        View separator = findViewById(R.id.separator);
        separator.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView redeemText = findViewById(R.id.button_redeem_text);
        // Text on this card uses the readable color for the primary color.
        redeemText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));
        //Membership info
        ImageView membershipCup = findViewById(R.id.membershipCupImage);
        AppUtils.setImageTint(membershipCup, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));

        TextView membershipStatus = findViewById(R.id.membershipStatus);
        membershipStatus.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));

        if ( !BizDataUtils.customerObject.getMembershipStatus().equals("member"))

            membershipStatus.setText(R.string.not_a_member);
        else {

            if (BizDataUtils.customerObject.getMembership().getTarget().getLevelName().equals(""))
                membershipStatus.setText(R.string.registered_member);
            else
                membershipStatus.setText(BizDataUtils.customerObject.getMembership().getTarget().getLevelName());
        }

        TextView benefitValue = findViewById(R.id.benefitValue);
        benefitValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        try {

            benefitValue.setText(BizDataUtils.customerObject.getMembership().getTarget().getBenefits().getJSONObject(0).getString("mben_title"));
            benefitValue.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitValue.setVisibility(View.GONE);
        }//try catch JsonException

        ImageView coinImage = findViewById(R.id.coinViewLight);
        AppUtils.setImageTint(coinImage, Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getColor()));

        TextView pointsNumber = findViewById(R.id.pointsNumber);
        pointsNumber.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));
        pointsNumber.setText(getString(R.string.points_number).replace("#number#", "" + BizDataUtils.customerObject.getMembership().getTarget().getPoints()));

        TextView pointsToNextLevel = findViewById(R.id.pointsToNextLevel);
        pointsToNextLevel.setTextColor(AppUtils.toTranslucentColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor())));

        if ( !BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().equals(""))
            pointsToNextLevel.setText(getResources().getString(R.string.to_become).replace("#membership#", BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName().toUpperCase()).replace("#points#", String.valueOf(BizDataUtils.customerObject.getMembership().getTarget().getPointsToNextLevel())));
        else
            pointsToNextLevel.setText(R.string.max_membership_reached);

        //prepare red dot
        TextView textCount = findViewById(R.id.red_dot_text);
        String number = BizDataUtils.customerObject.getBadges().get("benefits");

        try {
            // Here a "0" badge clears and hides the red dot.
            if (!number.equals("0")) {

                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            } else {

                textCount.setText("");
                textCount.setVisibility(View.GONE);
            }//if

        } catch (Exception e) {

            e.printStackTrace();
        }//try catch Exception


    }//applyRedeemTheme

    public boolean pendingRefresh = false;
    /**
     * alertShown blocks back while an alert is up and is cleared by closeAlert. skipThemeCache
     * makes applyScreenTheme load backgrounds straight from the theme url instead of through the
     * theme cache folder.
     */
    public boolean alertShown = false, skipThemeCache = false;
    private int currentIndex = 0;
    String currentTag = "";



    public void applyCouponTheme() {
        // Colors the floating button and, when the coupon layout exists, its labels, unclaim and
        // pay buttons and the dashed cut line, in the same way as applyScreenTheme's coupon block.
        LinearLayout floatingButton = findViewById(R.id.floatingButtonColor);
        if (floatingButton != null) {
            GradientDrawable drawable = (GradientDrawable) floatingButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        }
        final RelativeLayout couponLayout = findViewById(R.id.cuponCodeLayout);
        if (couponLayout != null) {
            couponLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionColor()));
            ((TextView) findViewById(R.id.cuponCodeLabel)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));
            ((TextView) findViewById(R.id.cuponCodeNumber)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));
            TextView unclaimButton = findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            GradientDrawable drawable = (GradientDrawable) unclaimButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            drawable.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));

            TextView purchaseButton = findViewById(R.id.purchaseBtn);
            purchaseButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            drawable = (GradientDrawable) purchaseButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            drawable.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            purchaseButton.setText(getResources().getString(R.string.pay_now));

            LinearLayout cuponCut = findViewById(R.id.cuponCut);
            GradientDrawable drawable2 = (GradientDrawable) cuponCut.getBackground();
            // setStroke(width, color, dashWidth, dashGap) draws a 3px line of 25px dashes and 25px
            // gaps.
            drawable2.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()), 25, 25);

            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unclaim calls redeemLoyalty on the fragment tagged Info, which must be a
                    // BizItemFragment.
                    BizItemFragment BizItemFragment = (BizItemFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    BizItemFragment.redeemLoyalty(view);
                }
            });
        }
    }

    public void applyScreenTheme() {

        // Applies the theme to whichever known views this layout contains, looking each one up and
        // skipping it when absent.
        String themeFolder = BizDataUtils.bizObject.getThemeObject().getTarget().getIconTemplate();
        String themeImageFile = BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundTemplate();

        // The theme folder and its icon-template subfolder must exist before icons and backgrounds
        // are cached into them.
        imageLoader.ensureDirectory("theme");
        imageLoader.ensureDirectory(String.format("theme/%s", themeFolder));
        slideHolder = findViewById(R.id.slideHolder);

        if (slideHolder != null) {
            slideHolder.setAllowInterceptTouch(false);
            slideHolder.setSpeed(4f);
        }

        bottomLayout = findViewById(R.id.container_main);
        // The container background is set only when the theme has a background setting.
        if (BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundSetting() != null) {
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
            }
        }

        getScreenHeight(this);

        LinearLayout floatingButton = findViewById(R.id.floatingButtonColor);
        if (floatingButton != null) {
            GradientDrawable drawable = (GradientDrawable) floatingButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        }

        // Menu types 1 and 5 must contain floatingspace, since it is not null-checked.
        if (menuType.equals("1") || menuType.equals("5"))
            ((LinearLayout) findViewById(R.id.floatingspace)).setVisibility(View.VISIBLE);

        //COUPON CODE COLOR START
        final RelativeLayout couponLayout = findViewById(R.id.cuponCodeLayout);
        if (couponLayout != null) {
            couponLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionColor()));
            ((TextView) findViewById(R.id.cuponCodeLabel)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));
            ((TextView) findViewById(R.id.cuponCodeNumber)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));
            TextView unclaimButton = findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            GradientDrawable drawable = (GradientDrawable) unclaimButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            drawable.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));

            TextView purchaseButton = findViewById(R.id.purchaseBtn);
            purchaseButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            drawable = (GradientDrawable) purchaseButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            drawable.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            purchaseButton.setText(getResources().getString(R.string.pay_now));

            LinearLayout cuponCut = findViewById(R.id.cuponCut);
            GradientDrawable drawable2 = (GradientDrawable) cuponCut.getBackground();
            drawable2.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()), 25, 25);

            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BizItemFragment BizItemFragment = (BizItemFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    BizItemFragment.redeemLoyalty(view);
                }
            });
        }
        //COUPON CODE COLOR END

        //CHAT AREA MODULE COLOR START
        final LinearLayout messageTypeLayout = findViewById(R.id.messagetype);
        // The chat input area takes the section colors; the text box background must be a
        // GradientDrawable.
        if (messageTypeLayout != null) {
            messageTypeLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionColor()));
            EditText textBox = findViewById(R.id.textBox);
            textBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));
            GradientDrawable drawable = (GradientDrawable) textBox.getBackground();
            drawable.setStroke(1, AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionTextColor()));

            ImageView sendButton = findViewById(R.id.bt_send);
            imageLoader.loadSvgCached(String.format("%s/templates/%s/send.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "send.svg", sendButton,
                    String.format("theme/%s", themeFolder), BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor(), 24, 24);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a ChatFragment attached under the tag "Chat". The keyboard is
                    // hidden only after sendMessage returns.
                    ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("Chat");
                    chatFragment.sendMessage();
                    AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), v.getWindowToken());
                }
            });
        }
        //CHAT AREA MODULE COLOR END

        ImageView backdrop = findViewById(R.id.backdrop);
        GifImageView backdropGif = findViewById(R.id.backdropGif);
        ImageView fullBackground = findViewById(R.id.fullBackground);
        GifImageView fullBackgroundGif = findViewById(R.id.fullBackgroundGif);
        View gradientView = findViewById(R.id.gradientView);
        View gradientShade = findViewById(R.id.gradientShade);
        // The backdrop starts below the status bar.
        int y = AppUtils.getStatusBarHeight(this);
        if (backdrop != null) {
            backdrop.setY(y);
        }
        if (gradientView != null) {
            // gradientView fades from transparent to the background color, top to bottom.
            GradientDrawable backgroundGradient =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())});
            backgroundGradient.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(gradientView, backgroundGradient);
        }
        if (gradientShade != null) {
            // gradientShade fades from opaque black to transparent.
            GradientDrawable backgroundGradient =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF000000, 0x00000000});
            backgroundGradient.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(gradientShade, backgroundGradient);
        }

        // The backdrop uses the small GIF and fullBackground the full one; the GIF goes to the
        // GifImageView through Glide and the same url to the ImageView at 320x568. Without network
        // or an animated background both get the JPG. IllegalArgumentException from loading is
        // ignored so theming continues.
        try {
            if (skipThemeCache) {
                if (backdrop != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);

                    if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedBackground()) {
                        Glide.with(this).load(gifUrl).into(backdropGif);
                        imageLoader.loadSized(gifUrl, this, backdrop, 320, 568);
                    } else {
                        Glide.with(this).load(jpgUrl).into(backdropGif);
                        imageLoader.loadSized(jpgUrl, this, backdrop, 320, 568);
                    }
                }

                if (fullBackground != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedBackground()) {
                        imageLoader.loadSized(gifUrl, this, fullBackground, 320, 568);
                        Glide.with(this).load(gifUrl).into(fullBackgroundGif);
                    } else {
                        imageLoader.loadSized(jpgUrl, this, fullBackground, 320, 568);
                        Glide.with(this).load(jpgUrl).into(fullBackgroundGif);
                    }
                }

            } else {
                // The cached path stores the images in the theme folder through display.
                if (backdrop != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);

                    if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedBackground()) {
                        Glide.with(this).load(gifUrl).into(backdropGif);
                        imageLoader.display(gifUrl, this, backdrop,
                                String.format("theme/%s", themeFolder), 320, 568);
                    } else {
                        Glide.with(this).load(jpgUrl).into(backdropGif);
                        imageLoader.display(jpgUrl, this, backdrop,
                                String.format("theme/%s", themeFolder), 320, 568);
                    }
                }

                if (fullBackground != null) {
                    String jpgUrl = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    String gifUrl = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile);
                    if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedBackground()) {
                        imageLoader.display(gifUrl, this, fullBackground,
                                String.format("theme/%s", themeFolder), 320, 568);
                        Glide.with(this).load(gifUrl).into(fullBackgroundGif);
                    } else {
                        imageLoader.display(jpgUrl, this, fullBackground,
                                String.format("theme/%s", themeFolder), 320, 568);
                        Glide.with(this).load(jpgUrl).into(fullBackgroundGif);
                    }
                }
            }
        } catch (IllegalArgumentException exception) {
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null) {
            // The status bar scrim is the primary color darkened to 0.9 in HSV.
            collapsingToolbar.setStatusBarScrimColor(AppUtils.darkenColorHsv(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), 0.9f));
        }

        LinearLayout fadeLayout = findViewById(R.id.fade_layout);
        if (fadeLayout != null) {
            fadeLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        }

        RelativeLayout shopSearchLayout = findViewById(R.id.shopSearchLayout);
        ImageView chartButton = findViewById(R.id.imgButtonChart);
        ImageView notificationsIcon = findViewById(R.id.imgIconNotifications);
        ImageView settingsButton = findViewById(R.id.imgButtonSettings);
        ImageView attachButton = findViewById(R.id.imgButtonAttach);
        ImageView searchButton = findViewById(R.id.imgButtonSearch);
        RelativeLayout searchWrapper = findViewById(R.id.searchWrapper);
        ImageView listButton = findViewById(R.id.imgButtonList);
        ImageView backButton = findViewById(R.id.imgButtonBack);
        ImageView closeButton = findViewById(R.id.imgButtonClose);
        ImageView searchBackButton = findViewById(R.id.imgButtonSearchBack);
        ImageView searchClearButton = findViewById(R.id.imgButtonSearchClear);
        EditText searchText = findViewById(R.id.editTextSearch);

        // The personal icon and its wrapper are shown whenever the icon exists.
        ImageView personalIcon = findViewById(R.id.imgPersonalIcon);
        if (personalIcon != null) {
            personalIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.imgPersonalIconWrapper).setVisibility(View.VISIBLE);
        }

        if (notificationsIcon != null) {
            AppUtils.setImageTint(notificationsIcon, Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
        }

        // Toolbar icons are theme SVGs tinted with the background's contrast color and cached in
        // the theme folder at 16x16.
        if (searchBackButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/left.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "left.svg", searchBackButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (searchClearButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/close.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "close.svg", searchClearButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        // The search text uses the background color over the primary-colored wrapper; the field's
        // underline is made transparent.
        if (searchText != null) {
            searchText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
            searchText.setHint(getResources().getString(R.string.menu_label_303));
            searchText.setHintTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
            searchText.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
        }

        if (searchWrapper != null) {
            searchWrapper.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        }

        if (chartButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/cart.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "cart.svg", chartButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (settingsButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/settings.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "settings.svg", settingsButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (attachButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/attach.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "attach.svg", attachButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (searchButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/search.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "search.svg", searchButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (listButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/list.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "list.svg", listButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (backButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/left.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "left.svg", backButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        if (closeButton != null) {
            imageLoader.loadSvgCached(
                    String.format("%s/templates/%s/close.svg", AppUtils.getStringPreference("themeUrl", this), themeFolder),
                    "close.svg", closeButton,
                    String.format("theme/%s", themeFolder),
                    AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),
                    16, 16);
        }

        LinearLayout separator = findViewById(R.id.seperator);
        if (separator != null) {
            separator.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSectionColor()));
        }

        TextView okButton = findViewById(R.id.btn_ok);
        // btn_ok gets the rounded background filled with the primary color and background-colored
        // text.
        if (okButton != null) {
            okButton.setBackgroundResource(R.drawable.rounded_transparent);
            GradientDrawable drawable = (GradientDrawable) okButton.getBackground();
            drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            okButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        }

        final RelativeLayout magicSlideHolder = findViewById(R.id.magicSlideHolder);
        // The magic menu background shows its GIF when animated and online, otherwise a JPG, with
        // the GIF view hidden.
        if (magicSlideHolder != null) {
            Target magicMenuBackgroundTarget = null;

            if (skipThemeCache) {
                magicMenuBackgroundTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        magicSlideHolder.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };

                if (BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedMenuBackground() && AppUtils.isNetworkAvailable(this)) {
                    Glide.with(this)
                            .load(String.format("%s/templates/%s/magicmenu_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile))
                            .into((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(this).load(String.format("%s/templates/%s/magicmenu_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile)).into(magicMenuBackgroundTarget);
                    // keeps a strong reference so the target is not collected before loading finishes
                    magicSlideHolder.setTag(magicMenuBackgroundTarget);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            } else {
                if (BizDataUtils.bizObject.getThemeObject().getTarget().hasAnimatedMenuBackground() && AppUtils.isNetworkAvailable(this)) {
                    Glide.with(this)
                            .load(String.format("%s/templates/%s/magicmenu_background.gif", AppUtils.getStringPreference("themeUrl", this), themeImageFile))
                            .into((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    imageLoader.display(String.format("%s/templates/%s/magicmenu_background.jpg", AppUtils.getStringPreference("themeUrl", this), themeImageFile), this, magicSlideHolder,
                            String.format("theme/%s", themeFolder), 320, 568);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            }
        }

        applyAboutUsHeaderTheme();
    }

    private ViewGroup container;
    public String layoutToLoad;
    public boolean progressBarVisible = false;
    String myFormID = "";

    public void fetchPushData() {
        try {
            // Fetches personal zone push data with the latest notification, push and reminder ids
            // and the validated phone, and parses the featured list when present; any exception is
            // printed.
            String notifications = CustomerListFragment.latestNotificationId(BizDataUtils.bizObject.getBizId(), DeviceInfo.deviceId);
            String push = PushHelper.latestPushId(BizDataUtils.bizObject.getBizId());
            String reminder_id = PushHelper.latestReminderId(BizDataUtils.bizObject.getBizId());
            String phoneNumber = AppUtils.getStringPreference("validPhoneNumber", this);
            menuData = PaptapApi.getPersonalZone(BizDataUtils.bizObject.getBizId(), "push", notifications, push, reminder_id, phoneNumber, this);

            if (!menuData.getString("push").equals("")) {
                //parse the Push Notifications of the biz (to be displayed if the layout has a Push Panel)
                JSONArray featuredArray = new JSONObject(menuData.getString("push")).getJSONArray("featured");
                PushHelper.parsePushNotifications(BizDataUtils.bizObject.getBizId(), featuredArray);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openPersonalZone(View v) {
        // Dispatches on the clicked view id; notification paths zero the badge locally and store
        // the customer, clearing it on the server when non-zero.
        if (v.getId() == R.id.notificationlinearLayout) {
            // From the personal panel the panel is closed first; the row sits two levels below its
            // root.
            closeMenu((View) v.getParent().getParent());

            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(p, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
            {
                LoyaltyStore.clearCustomerBadge("notifications", PaptapApplication.socketConnected, this.getClass().getSimpleName());
            }
            //reset the badge and store the customer

            BizDataUtils.customerObject.getBadges().put("notifications", "0");
            PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
            // The badge is looked up inside the clicked row.
            View myView = v.findViewById(R.id.notificationNumTxt);
            myView.setVisibility(View.INVISIBLE);
        }
        // Toolbar notification entries open the same notifications screen with request 1112.
        if (v.getId() == R.id.notificationFrameLayout || v.getId() == R.id.notifications) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(p, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            try {
                if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
                {
                    LoyaltyStore.clearCustomerBadge("notifications", PaptapApplication.socketConnected, this.getClass().getSimpleName());
                    BizDataUtils.customerObject.getBadges().put("notifications", "0");
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                }
                if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
                {
                    LoyaltyStore.clearCustomerBadge("notifications", PaptapApplication.socketConnected, this.getClass().getSimpleName());
                }
                BizDataUtils.customerObject.getBadges().put("notifications", "0");
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

                View myView = v.findViewById(R.id.num_txt_2);
                myView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Account button and avatar close the panel and open PersonalZoneMainActivity for modID
        // 31.
        if (v.getId() == R.id.goToAccountBtn || v.getId() == R.id.personRoundImageView) {
            //close menu
            closeMenu((View) v.getParent().getParent());

            //go to account
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");

            Intent p = new Intent(this, PersonalZoneMainActivity.class);
            p.putExtra("extras", extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(p, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivityForResult(p, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        if (v.getId() == R.id.imgPersonalIcon) {
            //go to account
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");

            Intent p = new Intent(this, PersonalZoneMainActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(p, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivityForResult(p, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }


        // Membership, points and rewards use startActivity, so no result comes back.
        if (v.getId() == R.id.membership) {
            //go to membership
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "Membership");
            extras.putString("imageName", "gold_cup");
            extras.putString("biz_mod_mod_name", getMembershipLabel());

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivity(p);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        if (v.getId() == R.id.points) {
            //go to points
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Personal_Points");
            extras.putString("imageName", "coins");
            extras.putString("biz_mod_mod_name", getString(R.string.points));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivity(p);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        if (v.getId() == R.id.rewards) {
            //go to rewards
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Rewards");
            extras.putString("imageName", "benefit.svg");
            extras.putString("biz_mod_mod_name", getString(R.string.menu_label_379));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivity(p);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        // The calendar icon opens My_Calendar titled with the business's appointments label.
        if (v.getId() == R.id.baseButtonInnerFill) { //calendar icon
            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();

            extras.putString("ms_view_type", "My_Calendar");
            extras.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "appointments"));
            extras.putString("imageName", "mod17.svg");

            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(p, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

        }
    }

    public void openPrivacyPolicy(View v) {
        // Opens the privacy policy in the popup activity's WebBrowser view with privacyPolicy and
        // fromPersonalZone set.
        Intent p = new Intent(this, PersonalZonePopUpActivity.class);
        Bundle extras = new Bundle();

        extras.putString("ms_view_type", "WebBrowser");
        extras.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
        extras.putString("imageName", "mod35.svg");
        extras.putBoolean("privacyPolicy", true);
        extras.putBoolean("fromPersonalZone", true);

        p.putExtra("extras", extras);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

        } else {
            startActivity(p);
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    protected void updateLayoutName() {
        //check if its personal zone layout
        if (BizDataUtils.customerObject.getPersonalZone().getTarget() != null && !layoutName.equals("WelcomeX")
                && layoutName.equals("Layout120")) {
            // Layout120 becomes PersonalLayout120 when the customer has a personal zone; the
            // appbar view must exist.
            layoutName = "PersonalLayout120";
        }
        //show the default appbar
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
    }

    public ViewGroup getContainerMain() {

        // Looked up on each call, so it returns null in layouts without container_main.
        return (ViewGroup) findViewById(R.id.container_main);
    }

    protected String getMembershipLabel() {

        // menu_label_224 for non-members, registered_member for members without a membership name,
        // otherwise that name.
        if (!BizDataUtils.customerObject.getMemberType().equals("member")) {

            return getString(R.string.menu_label_224);
        } else if (BizDataUtils.customerObject.getMembership().getTarget().getMembershipName().equals("")) {
            return getString(R.string.registered_member);
        } else {
            return BizDataUtils.customerObject.getMembership().getTarget().getMembershipName();
        }
    }

    public void screen_Click(View v) {

        // Tapping the background hides the keyboard.
        AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Runs after every layout is set: update prompt, field data, credentials and admin flags,
        // theme backgrounds, admin popup, fullscreen, scroll offsets and admin controls.
        super.setContentView(layoutResID);

        if (BizDataUtils.bizObject != null) {
            // The prompt appears unless dismissed before or no update is pending. For have_update,
            // No records the dismissal; for other types No finishes this screen, and the dialog
            // cannot be cancelled.
            if (AppUtils.getAppPreference("displayNeedUpdate").isEmpty() && !BizDataUtils.bizObject.getBizApkUpdateType().equals("no_update_needed") && !BizDataUtils.bizObject.getBizApkUpdateType().isEmpty()) {
                try {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.update_availble_version)
                            .setTitle(R.string.update_title).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.forms_update), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openStoreOrRequestStorage();
                                }
                            });
                    if (BizDataUtils.bizObject.getBizApkUpdateType().equals("have_update")) {
                        builder.setNegativeButton(getResources().getString(android.R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppUtils.savePreference("displayNeedUpdate", (Object) "1");
                                        dialog.cancel();
                                    }
                                });
                    } else {
                        builder.setNegativeButton(getResources().getString(android.R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        finish();

                                    }
                                });
                    }
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        //load the data into the fields, if this is not the billing page
        if (layoutResID != R.layout.billing_page) {
            // The billing page is excluded from LayoutHelper's data loading.
            layoutHelper = new LayoutHelper(this, findViewById(android.R.id.content));
            layoutHelper.loadData();
        }

        //lets store a pref that we loaded the activity
        AppUtils.savePreference("showCredentials", (Object) "1");

        // showCredentials is re-armed on every layout, then the admin flag is recomputed from
        // FormBuilder's records for bizId2.
        if (!AppUtils.isBlankOrNull(bizId2))
        {
            if (BizDataUtils.bizObject != null) {
                BizDataUtils.bizObject.setAdmin(FormBuilder.hasAdminRecord(bizId2));

            }
        }

        // The biz_theme preference selects the template; animated themes online show the GIF view
        // and hide the still one, others the reverse.
        if (!AppUtils.getAppPreference("biz_theme").equals("")) {
            String src = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));
            String src_border = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));
            String src_border_small = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));

            if ((findViewById(R.id.fullBackground) != null)) {
                if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().isAnimatedBackground()) {
                    Glide.with(this)
                            .load(src_border)
                            .into((GifImageView) findViewById(R.id.fullBackgroundGif));


                    Picasso.with(this).load(src_border).into((ImageView) findViewById(R.id.fullBackground));

                    findViewById(R.id.fullBackgroundGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.INVISIBLE);


                } else {
                    Glide.with(this)
                            .load(src).into((GifImageView) findViewById(R.id.fullBackgroundGif));

                    Picasso.with(this).load(src).into((ImageView) findViewById(R.id.fullBackground));

                    findViewById(R.id.fullBackgroundGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.VISIBLE);
                }
            }
            if ((findViewById(R.id.backdrop) != null)) {
                // The backdrop is placed below the status bar before its images load.
                int py = AppUtils.getStatusBarHeight((Context) this);
                findViewById(R.id.backdrop).setY(py);

                if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().isAnimatedBackground()) {

                    Glide.with(this)
                            .load(src_border_small)
                            .into((GifImageView) findViewById(R.id.backdropGif));


                    Picasso.with(this).load(src_border_small).into((ImageView) findViewById(R.id.backdrop));

                    findViewById(R.id.backdropGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.INVISIBLE);


                } else {
                    Glide.with(this)
                            .load(src).into((GifImageView) findViewById(R.id.backdropGif));

                    Picasso.with(this).load(src).into((ImageView) findViewById(R.id.backdrop));

                    findViewById(R.id.backdropGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.VISIBLE);
                }
            }
        }

        // popupLayout is created once per activity, invisible, with its close icon routed to
        // onClick.
        container = (ViewGroup) findViewById(R.id.container_main);
        if (container == null) {
            container = (ViewGroup) findViewById(R.id.popup_panel);
        }
        if (popupLayout == null) {

            if (container != null) {

                popupLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.admin_popup, container, false);

                popupLayout.setVisibility(View.INVISIBLE);
                ImageView closeIcon = (ImageView) popupLayout.findViewById(R.id.btnClosePopUp);
                closeIcon.setOnClickListener(this);
                AppUtils.setImageTint(closeIcon, ContextCompat.getColor(this, R.color.adminFormBorder));

                container.addView(popupLayout);
            }
        }
        // The fullscreen flag is cleared except in the isAppetize preview.
        if (!AppUtils.getStringPreference("isAppetize", this).equals("1"))
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //initial offset of the scrolling view behavior
        if (findViewById(R.id.mainLayout) != null && findViewById(R.id.mainLayout) instanceof NestedScrollView) {
            // The layout must give mainLayout an AppBarLayout.ScrollingViewBehavior; its starting
            // offsets are recorded.
            NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.mainLayout);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) nestedScrollView.getLayoutParams();
            AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) lp.getBehavior();
            counterO = behavior.getTopAndBottomOffset(); //initial
            headerOverlayTop = behavior.getOverlayTop();
        }

        // Creator previews show the admin bar as soon as the layout is set.
        if (isLoading) showAdminControls();
    }

    public Bundle buildRegistrationBundle() {
        // Bundle for the Registration module, modID 16, under the current business.
        Bundle extras = new Bundle();
        extras.putString("biz_id", bizId2);
        extras.putString("biz_num_mod", bizNumMod);
        extras.putString("ms_view_type", "Registration");
        extras.putString("fromMenu", "0");
        extras.putString("modID", "16");
        extras.putString("biz_mod_mod_name", getResources().getString(R.string.menu_label_389));

        return extras;
    }

    public void showSubscriptionAlert() {
        // Shows the two-button alert asking to use the subscription named by currentModule's
        // sub_name; both buttons carry the alert in their tag and route to onClick.
        ViewGroup mainLayout = (ViewGroup) findViewById(android.R.id.content);

        View view = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, mainLayout, false);
        View mainAlert = view.findViewById(R.id.mainAlert);

        mainAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));


        TransitionDrawable drawable = (TransitionDrawable) view.getBackground();

        AppUtils.setImageTint(((ImageView) mainAlert.findViewById(R.id.imageView)), Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        ((TextView) mainAlert.findViewById(R.id.mainMessage)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


        TextView descriptionTxt = (TextView) mainAlert.findViewById(R.id.secenderyMessage);
        descriptionTxt.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        try {
            // use_subscription_punch_pass gets #title# and #item_type# replaced; a JSON error
            // leaves the template text.
            descriptionTxt.setText(getString(R.string.use_subscription_punch_pass)
                    .replace("#title#", new JSONObject(currentModule).getString("sub_name"))
                    .replace("#item_type#", getString(R.string.subscription)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView cancel = (TextView) mainAlert.findViewById(R.id.noBtn);
        cancel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        cancel.setTag(mainAlert);
        cancel.setOnClickListener(this);

        TextView ok = (TextView) mainAlert.findViewById(R.id.yesBtn);
        ok.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

        ok.setTag(mainAlert);
        ok.setOnClickListener(this);

        mainLayout.addView(view);
        drawable.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }


    /**
     * True while hidePopup's slide-down runs; further hidePopup calls return early.
     */
    private boolean popupAnimating = false;
    boolean popupShown = false;

        private boolean popupDefault = true;
        private ViewGroup rootContainer;

    @Override
    public void onPushReceived(final int type, final String message) {
        // View work is posted to the UI thread: 6 and 28 toast the message, 7 shows the chat text,
        // 672 passes a new token to registerGcm.
        switch (type) {
            case 6:
            case 28:
                runOnUiThread(() -> AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), message, "error", false));
                break;
            case 7:
                runOnUiThread(() -> {
                    if (chatLabel != null) {
                        chatLabel.setVisibility(View.VISIBLE);
                        chatLabel.setText((CharSequence) BizDataUtils.customerObject.getTexts().get("chat"));
                    }
                });
                break;
            case 672:
                registerGcm(message);
                break;
        }

        // The notification badge is refreshed after every push.
        runOnUiThread(() -> updateNotificationBadge());
    }

    public void handlePushPayload(String payload, int type) {
        try {
            // Acts on a push that launched this screen: payload is the push JSON and type its
            // push_type. Invalid JSON is printed and nothing happens.
            JSONObject push = new JSONObject(payload);
            Bundle bundle = new Bundle();
            switch (type) {
                case 28:
                case 6:
                    // Types 6 and 28 toast the message field from the intent and report the push
                    // as opened when push_id is present.
                    AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), message, "error", false);
                    if (push.has("push_id")) {
                        PushHelper.sendPushOpen(push.getString("push_id"));
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    // Types 1 to 4 and 7 open modules built by PushHelper; 5 opens the PopUp
                    // activity.
                    openModule(PushHelper.pushToBundleForType(push, type));
                    break;
                case 5:
                    Intent i = new Intent(this, PopUp.class);
                    bundle = PushHelper.pushToBundle(push);
                    i.putExtras(bundle);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    break;
                case 7:
                    openModule(PushHelper.chatToBundle(push));
                    break;
                case 8:
                    ScratchCardHelper.showPointsPrizeWithCredit((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(),
                            Integer.parseInt(push.getString("received_points")), false, push.getString("points_reason_text"));
                    break;
                case 9:
                    // The dialog shows while fetchScratchCard runs; onResponse hides it for code
                    // 643.
                    showProgressDialog("");
                    ScratchCardHelper.fetchScratchCard(this, push.getString("external_id"), PaptapApplication.socketConnected, getClass().getSimpleName());
                    break;
                case 10:
                    ScratchCardHelper.showTextPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), message);
                    break;
                case 11:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Calendar");
                    bundle.putString("imageName", "mod17.svg");
                    bundle.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "appointments"));
                    bundle.putString("frompush", "1");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Calendar (11) and orders (14) use request codes 1113 and 1114, which
                        // onActivityResult checks.
                        startActivityForResult(i, 1113, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivityForResult(i, 1113);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 12:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Personal_Points");
                    bundle.putString("imageName", "coins");
                    bundle.putString("biz_mod_mod_name", getString(R.string.points));
                    bundle.putString("frompush", "1");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 13:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Rewards");
                    bundle.putString("imageName", "benefit.svg");
                    bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
                    bundle.putString("frompush", "1");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 14:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Orders");
                    bundle.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "orders"));
                    bundle.putString("frompush", "1");
                    bundle.putString("imageName", "mod9.svg");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivityForResult(i, 1114, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivityForResult(i, 1114);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 15:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Payments");
                    bundle.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "requests"));
                    bundle.putString("frompush", "1");
                    bundle.putString("imageName", "mod8.svg");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 16:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Documents");
                    bundle.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "documents"));
                    bundle.putString("frompush", "1");
                    bundle.putString("imageName", "mod12.svg");
                    i = new Intent(this, PersonalZonePopUpActivity.class);
                    i.putExtra("extras", bundle);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 31:
                    ScratchCardHelper.showPointsPrizeWithCredit((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(),
                            Integer.parseInt(push.getString("received_points")), false, getString(R.string.scratch_empty_text));
                    break;
                case 32:
                    ScratchCardHelper.showPointsPrizeWithCredit((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(),
                            Integer.parseInt(push.getString("received_points")), false, getString(R.string.points_from_friend_text));
                    break;
                case 33:
                    // Type 33 opens the subscription module named by fragment_to_open and then
                    // shows the use-subscription alert.
                    bundle.putString("Layout", "push");
                    bundle.putString("ms_view_type", push.getString("fragment_to_open"));
                    bundle.putString("modID", "10");
                    bundle.putString("ms_level_no", "2");
                    bundle.putString("biz_id", push.getString("biz_id"));
                    bundle.putString("md_parent", "0");
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscription));
                    bundle.putString("fromMenu", "1");
                    bundle.putString("frompush", "1");
                    openModule(bundle);
                    showSubscriptionAlert();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startPurchase(int type, String entity) {
        // Purchase without an order object.
        openPurchase(type, entity, null);
    }

    public void hidePopup(final String action) {
        // Slides the popup down unless it is gone or already animating; at the end it resets the
        // card, restores the saved header margin and clears label and content.
        if (popupLayout.getVisibility() == View.GONE || popupAnimating) {
            return;
        }

        AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), popupLayout.getWindowToken());
        // preventSoftInput keeps the soft input mode and LayoutHelper as they are.
        if (!action.equals("preventSoftInput")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            layoutHelper = new LayoutHelper(this, findViewById(android.R.id.content));
            layoutHelper.attach();
        }
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popupAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupShown = false;
                popupAnimating = false;
                popupLayout.setVisibility(View.GONE);
                AppUtils.setBackgroundCompat(popupLayout.findViewById(R.id.roundedLayout), ContextCompat.getDrawable(BizBaseActivity.this, R.drawable.rounded_white_card));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.MarginLayoutParams oldParams = (RelativeLayout.MarginLayoutParams) popupLayout.findViewById(R.id.popupHeader).getLayoutParams();
                params.setMargins(oldParams.leftMargin, popupHeaderTopMargin, oldParams.rightMargin, oldParams.bottomMargin);
                popupLayout.findViewById(R.id.popupHeader).setLayoutParams(params);
                popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);
                ((TextView) popupLayout.findViewById(R.id.popupLabel)).setText("");
                ((LinearLayout) popupLayout.findViewById(R.id.popupData)).removeAllViews();
                if (!popupDefault)
                    popupDefault = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        popupLayout.startAnimation(slideDown);
    }

    public void openPopup(String label) {
        showPopup(label, "");
    }

    private int getScreenHeight(Context activity) {
        // Display height in pixels, using getSize from API 13 and getHeight before.
        Point size = new Point();
        WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = w.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    @SuppressLint("CommitTransaction")
    public void navigateWithAnim(Bundle bundle, int enterAnim, int exitAnim) {
        // Adds to the back stack with the given enter and exit animations.
        showFragment(bundle, true, enterAnim, exitAnim, false, false);
    }

    public void openModule(Bundle bundle) {
        showFragment(bundle, true, 0, 0, false, false);
    }

    public void openModuleAnimated(Bundle bundle, boolean addToStack) {
        showFragment(bundle, addToStack, 0, 0, false, false);
    }

    public void openModuleFull(Bundle bundle, boolean addToStack, boolean refreshMenu) {
        showFragment(bundle, addToStack, 0, 0, refreshMenu, false);
    }

    @SuppressLint("CommitTransaction")
    public void showFragment(Bundle bundle, boolean addToStack, int enterAnim, int exitAnim, boolean refreshMenu, boolean isSplash) {
        // Any open side menu is closed first, except on the splash path.
        if (!isSplash) {

            if (menuType.equals("2")) {
                ((Layout2) this).closeSideMenu();
            }
            if (menuType.equals("3")) {
                ((Layout3) this).closeSideMenu();
            }

            if (menuType.equals("6")) {
                ((Layout6) this).closeSideMenu();
            }

            if (menuType.equals("7")) {
                ((Layout7) this).closeSideMenu();
            }

            if (menuType.equals("9")) {
                ((Layout9) this).closeSideMenu();
            }

            if (menuType.equals("10")) {
                ((Layout10) this).closeSideMenu();
            }
        }
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("Menu");
        FragmentManager fm = getSupportFragmentManager();
        String moduleId;
        // A missing modID is treated as empty.
        if (bundle.getString("modID") == null) {
            moduleId = "";
        } else {
            moduleId = bundle.getString("modID");
        }
        if (homeFragment != null && moduleId.equals("0")) {
            // Back to the home menu: drop everything stacked above it
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
            historyStack.clear();
            historyStack.add(String.valueOf(selectedIndex));

            //check current menu
            switch (menuType) {
                case "5":
                case "1":
                    ButtonsMenuOneFragment menuFragment = (ButtonsMenuOneFragment) fm.findFragmentById(R.id.menuLayout);
                    if (historyStack.size() > 1) {
                        menuFragment.checkMenuItem(Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                    }
                    break;
                case "9":
                case "6":
                case "2":
                    ButtonsMenuTwoFragment menuFragment2 = (ButtonsMenuTwoFragment) fm.findFragmentById(R.id.menuLayout2);
                    if (menuFragment2 != null)
                        menuFragment2.setupSimpleMenu(selectedIndex);
                    break;
                case "7":
                case "3":
                    MenuFragmentBase menuFragment3 = (MenuFragmentBase) fm.findFragmentById(R.id.menuLayout3);
                    if (menuFragment3 != null)
                        menuFragment3.setupSideMenu(selectedIndex);
                    break;
                case "10":
                    MenuFragmentBase menuFragment10 = (MenuFragmentBase) fm.findFragmentById(R.id.menuLayout3);
                    if (menuFragment10 != null)
                        menuFragment10.setupSideMenu(selectedIndex);
                    break;
                default:
                    break;
            }
        } else {
            // "Menu" and "MenuGrid" share the Menu tag.
            String moduleName = bundle.getString("ms_view_type");
            if (!isSplash) {
                if (moduleName.equals("Menu") || moduleName.equals("MenuGrid"))
                    moduleName = "Menu";
                fragmentTransaction = fm.beginTransaction();
                homeFragment = fm.findFragmentByTag(moduleName);
                if (homeFragment != null) {
                    // A module whose fragment is already visible does nothing unless refreshMenu
                    // asks for a rebuild.
                    if (homeFragment.isVisible() && !refreshMenu) {
                        return;
                    }
                }
                // Types 4, 8, 11 and 12 keep no history; otherwise the selected index is pushed,
                // so opening item 3 from ["0"] gives ["0","3"].
                if (!menuType.equals("4") && !menuType.equals("8") && !menuType.equals("11") && !menuType.equals("12")) {
                    if (moduleId.equals(bizId))
                        selectedIndex = pendingIndex;

                    historyStack.add(String.valueOf(selectedIndex));    //adds the new selected item to the menu history

                    //check current menu
                    switch (menuType) {
                        case "1":
                        case "5":
                            ButtonsMenuOneFragment menuFragment = (ButtonsMenuOneFragment) fm.findFragmentById(R.id.menuLayout);
                            if (historyStack.size() > 1) {
                                menuFragment.checkMenuItem(Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                            }
                            break;
                        case "2":
                        case "6":
                        case "9":
                            ButtonsMenuTwoFragment menuFragment2 = (ButtonsMenuTwoFragment) fm.findFragmentById(R.id.menuLayout2);
                            if (menuFragment2 != null)
                                menuFragment2.setupSimpleMenu(selectedIndex);
                            break;
                        case "3":
                        case "7":
                            MenuFragmentBase menuFragment3 = (MenuFragmentBase) fm.findFragmentById(R.id.menuLayout3);
                            if (menuFragment3 != null)
                            menuFragment3.setupSideMenu(selectedIndex);
                            break;
                        default:
                            break;
                    }

                    //Reset selected index
                    selectedIndex = -1;

                }
            }
            setupAppBar(moduleName);
            try {
                // The loading dialog is dismissed here only on the pop path or on errors.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_26), true, false);
                Fragment fragment = BizActionHandler.createFragment(bundle.getString("ms_view_type"));
                fragment.setArguments(bundle);

                // Set Custom Animations
                if (enterAnim > 0)
                    fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, R.anim.slide_in_left, R.anim.slide_out_right);
                else  //Default custom animations
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

                // Actions, Modules and Menu already on the stack are returned to by popping.
                if (homeFragment != null && (moduleName.equals("Actions") || moduleName.equals("Modules") || moduleName.equals("Menu"))) {
                    fm.popBackStack(moduleName, 0);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {

                    if (addToStack)
                        fragmentTransaction.addToBackStack(moduleName);
                    // Layout 12 hosts modules in root_frame and counts each push in
                    // backStackDepth; others replace mainLayout.
                    if (menuType.equals("12")) {
                        ++backStackDepth;
                        fragmentTransaction.replace(R.id.root_frame, fragment, moduleName);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack(moduleName);
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.replace(R.id.mainLayout, fragment, moduleName);
                        fragmentTransaction.commit();
                    }
                }

            } catch (ClassNotFoundException cnfe) {
                // A view type with no fragment class shows the update dialog.
                hideProgressDialog();
                AppUtils.showUpdateDialog(this, false);
            } catch (Exception e) {
                hideProgressDialog();
                e.printStackTrace();
            }

        }
    }

    public void openPurchase(int type, String entity, PTOrderObject order) {
        // Starts ActionPopUp in purchase layout with request 1; type 3 flags subscription or punch
        // pass, type 2 a coupon, tbl_express a buy-now cart, tbl_request a request cart with the
        // order's id, subtotal and VAT.
        Intent i = new Intent(this, ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        if (type == 3)
            bundle.putBoolean("isSubscriptionOrPunchPass", true);

        if (type == 2)
            bundle.putBoolean("isCoupon", true);

        if (entity.equals("tbl_express")) {
            bundle.putBoolean("buyNowCart", true);
        }
        if (entity.equals("tbl_request")) {
            bundle.putBoolean("requestCart", true);
            if (order != null) {
                bundle.putString("orderId", order.getOrderId());
                bundle.putString("orderSubTotal", order.getSubTotal());
                bundle.putString("orderVat", order.getVat());
            }
        }
        i.putExtras(bundle);
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    private ViewGroup toastContainer;
    public boolean newVisitorSelected = false;
    private int popupHeaderMargin = 0;
    public boolean verificationActive = false;

    public void showPopup(String caption, String key) {
        // Records the header's current top margin for hidePopup before showing.
        this.popupHeaderTopMargin = ((ViewGroup.MarginLayoutParams) ((RelativeLayout) this.popupLayout.findViewById(R.id.popupHeader)).getLayoutParams()).topMargin;
        // Unless key is preventSoftInput, the window switches to adjust-resize with a new
        // LayoutHelper.
        if (!key.equals("preventSoftInput")) {
            // The window shrinks above the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.layoutHelper = new LayoutHelper(this, findViewById(android.R.id.content));
            this.layoutHelper.attach();
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                BizBaseActivity.this.popupShown = true;
            }
        });
        // popupShown is set when the slide-up starts.
        this.popupLayout.setVisibility(View.VISIBLE);
        ((TextView) this.popupLayout.findViewById(R.id.popupLabel)).setText(caption);
        this.popupLayout.startAnimation(animation);
    }

    public void showCredentials(boolean existingCustomer, boolean force) {
        // Not a sign-up.
        showCredentialsDialog(existingCustomer, force, false);
    }

    public void showCredentialsDialog(boolean existingCustomer, boolean force, final boolean signUp) {
        // existingCustomer hides the name fields; force with an existing customer asks to verify
        // the phone; signUp is passed to the stage-2 step.
        TextView okButton = (TextView) findViewById(R.id.btn_ok);
        if (okButton != null) {
            // The OK button stays hidden while the panel is up, and the
            // not-now and forget paths make it visible again.
            okButton.setVisibility(View.GONE);
        }
        this.customerExists = existingCustomer;
        this.isShowingDone = force;
        this.stage = 1;
        this.containerLayout = (RelativeLayout) findViewById(R.id.container_main);
        // Inside PersonalZonePopUpActivity the panel uses popup_panel and the soft input mode is
        // left alone.
        if (this.containerLayout == null || (this instanceof PersonalZonePopUpActivity)) {
            this.containerLayout = (RelativeLayout) findViewById(R.id.popup_panel);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        final RelativeLayout welcomeView = (RelativeLayout) findViewById(R.id.welcomeBobileX);
        // When theme color 1 is empty, five theme colors are taken from biz_partial_data.
        if (!AppUtils.getAppPreference("biz_partial_data").isEmpty() && BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1().isEmpty()) {
            try {
                JSONObject partialData = new JSONObject(AppUtils.getAppPreference("biz_partial_data"));
                BizDataUtils.bizObject.getThemeObject().getTarget().setThemeColor1(partialData.getString("biz_theme_color1"));
                BizDataUtils.bizObject.getThemeObject().getTarget().setThemeColor2(partialData.getString("biz_theme_color2"));
                BizDataUtils.bizObject.getThemeObject().getTarget().setThemeColor3(partialData.getString("biz_theme_color3"));
                BizDataUtils.bizObject.getThemeObject().getTarget().setThemeColor4(partialData.getString("biz_theme_color4"));
                BizDataUtils.bizObject.getThemeObject().getTarget().setThemeColor5(partialData.getString("biz_theme_color5"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.containerLayout != null) {
            this.animatedView = getLayoutInflater().inflate(R.layout.credentials, (ViewGroup) this.containerLayout, false);
            this.credentialsShown = true;
            TextView privacyPolicyLink = (TextView) this.animatedView.findViewById(R.id.privacyPolicyBtn);
            // This underlines the privacy policy link.
            privacyPolicyLink.setPaintFlags(privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final CheckBox checkBox = (CheckBox) this.animatedView.findViewById(R.id.agreeCheckBox);
            final TextView headingText = (TextView) this.animatedView.findViewById(R.id.textDetailsEvents);
            if (existingCustomer) {
                if (force) {
                    headingText.setText(getResources().getString(R.string.verify_phone_number));
                    this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
                } else {
                    headingText.setText(getResources().getString(R.string.already_a_member));
                }
                this.animatedView.findViewById(R.id.fullNameTitle).setVisibility(View.GONE);
                this.animatedView.findViewById(R.id.fullName).setVisibility(View.GONE);
                ((TextView) this.animatedView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.type_your_phone));
            } else {
                headingText.setText(getResources().getString(R.string.menu_label_109));
                this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
            }

            TextView sentLabel = (TextView) this.animatedView.findViewById(R.id.textSentLabel);
            sentLabel.setText(getResources().getString(R.string.menu_label_413));
            final TextView fullNameField = (TextView) this.animatedView.findViewById(R.id.fullName);
            fullNameField.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()), PorterDuff.Mode.SRC_IN);
            fullNameField.setPadding(0, 0, 0, 30);
            final TextView sentToPhoneText = (TextView) this.animatedView.findViewById(R.id.textSentToPhone);
            final EditText codeField = (EditText) this.animatedView.findViewById(R.id.validationCode);
            codeField.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()), PorterDuff.Mode.SRC_IN);
            codeField.setHintTextColor(AppUtils.parseColorWithAlpha("#000000", "33"));
            PhoneEditText phoneEditText = (PhoneEditText) this.animatedView.findViewById(R.id.phone_edit_text);
            // PhoneEditText's first child is the country spinner, the second the number field.
            final Spinner spinner = (Spinner) phoneEditText.getChildAt(0);
            final EditText phoneField = (EditText) phoneEditText.getChildAt(1);
            phoneEditText.setPadding(0, 0, 0, 0);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The default country comes from the network's ISO code when telephony is available.
            if (telephonyManager != null) {
                phoneEditText.setDefaultCountry(telephonyManager.getNetworkCountryIso());
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0,0, 0);
            phoneField.setLayoutParams(p);
            phoneField.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()), PorterDuff.Mode.SRC_IN);
            phoneField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            phoneField.setHint(R.string.phone_number);
            phoneField.setHintTextColor(AppUtils.parseColorWithAlpha("#000000", "33"));

            LinearLayout.LayoutParams spinlp = new LinearLayout.LayoutParams( AppUtils.dpToPx(82), LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0,0, 0);
            spinner.setLayoutParams(spinlp);


            TextView notNowButton = (TextView) this.animatedView.findViewById(R.id.btn_not_now);
            notNowButton.setText(getResources().getString(R.string.menu_label_409));
            notNowButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));
            ((GradientDrawable) notNowButton.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor5()));
            // Not now removes the panel with a slide, resets the verification flags, restores OK
            // and sends fragments event 83 with null.
            notNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneField.getWindowToken());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        Slide slide = new Slide(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(BizBaseActivity.this.containerLayout, slide);
                    }
                    BizBaseActivity.this.containerLayout.removeView(BizBaseActivity.this.animatedView);
                    BizBaseActivity.this.codeSent = false;
                    BizBaseActivity.this.verificationActive = false;
                    BizBaseActivity.this.credentialsShown = false;
                    if (okButton != null) {
                        okButton.setVisibility(View.VISIBLE);
                    }
                    BizBaseActivity.this.notifyFragments(83, null);
                }
            });
            final TextView verifyButton = (TextView) this.animatedView.findViewById(R.id.verifyButton);
            verifyButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor1())));
            verifyButton.setText(getResources().getString(R.string.menu_label_410));
            // Restore what was typed before leaving for the privacy policy
            if (!this.savedPhoneNumber.equals("")) {
                String savedPhone = this.savedPhoneNumber;
                if (savedPhone != null) {
                    phoneField.setText(savedPhone);
                    this.savedPhoneNumber = "";
                }
            }
            if (!this.savedFullName.equals("")) {
                String savedName = this.savedFullName;
                if (savedName != null) {
                    fullNameField.setText(savedName);
                    this.savedFullName = "";
                }
            }
            // Leaving for the privacy policy saves phone and name; on newer systems
            // PrivacyPolicyTransitionListener runs after the slide, otherwise the policy opens at
            // once.
            privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BizBaseActivity.this.savedPhoneNumber = phoneField.getText().toString().trim();
                    BizBaseActivity.this.savedFullName = fullNameField.getText().toString().trim();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        Transition transition = new Slide(Gravity.BOTTOM);
                        transition.addListener(new PrivacyPolicyTransitionListener((BaseActivity) BizBaseActivity.this, view));
                        TransitionManager.beginDelayedTransition(BizBaseActivity.this.containerLayout, transition);
                        BizBaseActivity.this.containerLayout.removeView(BizBaseActivity.this.animatedView);
                    } else {
                        BizBaseActivity.this.containerLayout.removeView(BizBaseActivity.this.animatedView);
                        BizBaseActivity.this.openPrivacyPolicy(view);
                    }
                }
            });
            // The name check in stage 1 uses existingCustomer as it was when the panel was built,
            // even after the new-visitor link sets customerExists to false.
            this.clickListener = new View.OnClickListener() {
                public void onClick(View empty) {
                    if (AppUtils.isNetworkAvailable(BizBaseActivity.this)) {
                        // Stage 1: new customers need a name, and the phone must be non-empty and
                        // match Patterns.PHONE; then the panel fades out and
                        // SearchAnimationEndListener continues.
                        if (BizBaseActivity.this.stage == 1) {
                            if (!existingCustomer && fullNameField.getText().toString().trim().isEmpty()) {
                                Toast.makeText(BizBaseActivity.this, BizBaseActivity.this.getResources().getString(R.string.menu_label_22), Toast.LENGTH_LONG).show();
                                return;
                            }
                            BizBaseActivity.this.phoneNumber = phoneField.getText().toString().trim();
                            BizBaseActivity.this.fullName = fullNameField.getText().toString().trim();
                            AppUtils.savePreference("tempPhoneNumber", BizBaseActivity.this.phoneNumber, BizBaseActivity.this);
                            sentToPhoneText.setText(BizBaseActivity.this.phoneNumber);
                            BizBaseActivity baseActivity = BizBaseActivity.this;
                            // countryCode is built from the selected spinner country.
                            baseActivity.countryCode = "" + ((Country) spinner.getItemAtPosition(spinner.getSelectedItemPosition())).b();
                            if (BizBaseActivity.this.phoneNumber.isEmpty() || !Patterns.PHONE.matcher(phoneField.getText()).matches()) {
                                Toast.makeText(BizBaseActivity.this, BizBaseActivity.this.getResources().getString(R.string.menu_label_254), Toast.LENGTH_LONG).show();
                            } else {
                                BizBaseActivity.this.animatedView.animate().alpha(0.0f).setDuration(500).setListener(new SearchAnimationEndListener((BaseActivity) BizBaseActivity.this,  phoneField));
                            }
                        }
                        // Stage 2 fades out and hands the code field, signUp and phone field to
                        // PostAnimationEndListener.
                        if (BizBaseActivity.this.stage == 2) {
                            BizBaseActivity.this.animatedView.animate().alpha(0.0f).setDuration(500).setListener(new PostAnimationEndListener((BaseActivity) BizBaseActivity.this,  codeField, signUp, phoneField));
                        }
                        return;
                    }
                    // Offline, a no_internet toast shows and nothing advances.
                    AppUtils.showToast(BizBaseActivity.this, (ViewGroup) BizBaseActivity.this.findViewById(R.id.custom_toast_layout_id), BizBaseActivity.this.getResources().getString(R.string.no_internet), "error");
                }
            };
            final GradientDrawable verifyBackground = (GradientDrawable) verifyButton.getBackground();
            // New or forced customers can verify only while consent is checked; a non-forced
            // existing customer is pre-checked and the privacy row hidden.
            if (!this.customerExists || force) {
                if (!checkBox.isChecked()) {
                    verifyBackground.setColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor6()));
                } else {
                    verifyBackground.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor6()));
                    verifyButton.setOnClickListener(this.clickListener);
                }
            } else {
                checkBox.setChecked(true);
                verifyButton.setOnClickListener(this.clickListener);
                this.animatedView.findViewById(R.id.privacyWrapper).setVisibility(View.GONE);
                verifyBackground.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor6()));
            }
            // Checking consent enables and colors verify; unchecking fades it and removes its
            // handler.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        verifyBackground.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor6()));
                        verifyButton.setOnClickListener(BizBaseActivity.this.clickListener);
                        return;
                    }
                    verifyBackground.setColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor6()));
                    verifyButton.setOnClickListener(null);
                }
            });
            TextView newVisitorLabel = (TextView) this.animatedView.findViewById(R.id.texNewVisitorLabel);
            newVisitorLabel.setText(getResources().getString(R.string.menu_label_411));
            newVisitorLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor3()));
            TextView newVisitorLink = (TextView) this.animatedView.findViewById(R.id.texNewVisitor);
            newVisitorLink.setText(getResources().getString(R.string.menu_label_412));
            newVisitorLink.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));
            // New visitor turns the panel into sign-up: name and privacy return and customerExists
            // is cleared.
            newVisitorLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BizBaseActivity.this.newVisitorSelected = true;
                    BizBaseActivity.this.customerExists = false;
                    headingText.setText(BizBaseActivity.this.getResources().getString(R.string.menu_label_109));
                    BizBaseActivity.this.animatedView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
                    BizBaseActivity.this.animatedView.findViewById(R.id.fullNameTitle).setVisibility(View.VISIBLE);
                    BizBaseActivity.this.animatedView.findViewById(R.id.fullName).setVisibility(View.VISIBLE);
                    BizBaseActivity.this.animatedView.findViewById(R.id.privacyWrapper).setVisibility(View.VISIBLE);
                    ((TextView) BizBaseActivity.this.animatedView.findViewById(R.id.texTypePhoneLabel)).setText(BizBaseActivity.this.getResources().getString(R.string.number_use_info));
                }
            });
            TextView resendLink = (TextView) this.animatedView.findViewById(R.id.texResend);
            resendLink.setText(getResources().getString(R.string.menu_label_415));
            resendLink.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getThemeColor4()));
            // Resend at stage 2 goes back to phone entry; at stage 3 it closes the panel and sends
            // forget-me, first sliding a visible welcome view off to the left.
            resendLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (BizBaseActivity.this.stage == 2) {
                        BizBaseActivity.this.resetCustomerForm();
                    }
                    if (BizBaseActivity.this.stage == 3) {
                        BizBaseActivity.this.containerLayout.removeView(BizBaseActivity.this.animatedView);
                        BizBaseActivity.this.credentialsShown = false;
                        if (welcomeView != null && welcomeView.getVisibility() == View.VISIBLE) {
                            welcomeView.animate().translationX((-((float) welcomeView.getWidth()))).setDuration(500).setListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animator) {
                                }

                                public void onAnimationEnd(Animator animator) {
                                    BizBaseActivity.this.showProgressDialog("");
                                    SocketManager.sendForgetMe();
                                }

                                public void onAnimationRepeat(Animator animator) {
                                }

                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            return;
                        }
                        BizBaseActivity.this.showProgressDialog("");
                        SocketManager.sendForgetMe();
                        if (okButton != null) {
                            okButton.setVisibility(View.VISIBLE);
                        }
                        BizBaseActivity.this.notifyFragments(83, null);
                    }
                }
            });
            // The transition begins before addView, so the panel slides in from the bottom.
            // Slide transitions run only above API 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Slide slide = new Slide(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(this.containerLayout, slide);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.animatedView.getLayoutParams();
            // Because the inflate call passed containerLayout as the parent, the inflated params
            // are RelativeLayout params.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.animatedView.setLayoutParams(layoutParams);
            this.containerLayout.addView(this.animatedView);
        }
    }

    // CustomerApi results come to the same handler as ShopAdminApi ones (forgetCustomer is handed
    // onResult2 directly).
    @Override
    public void onResult(int requestCode, Object body) {
        // CustomerApi results share onResult2's handling.
        onResult2(requestCode, body);
    }

    // Their simple names tag the forgetCustomer requests sent from the credentials panel.
    static class ForgetRequest {
        static class AfterSlide {
        }
    }

    @Override
    public void onResult2(int requestCode, Object body) {
        // Request 17 carries orders JSON; blank or "0" is ignored.
        if (requestCode == 17) {
            String ordersJson = (String) body;
            if (!AppUtils.isBlankOrNull(ordersJson) && !ordersJson.equals("0")) {
                try {
                    ShopAdminApi.updateOrdersFromJson(new JSONArray(ordersJson), false);
                    // The first completed order for externalId opens as Order_info with
                    // payment_request "1"; an empty list throws in get(0), which is printed.
                    PTOrderObject order = ShopAdminApi.loadCompletedOrders(this.externalId).get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("Label", "");
                    bundle.putString("Layout", "order");
                    bundle.putString("ms_view_type", "Order_info");
                    bundle.putString("modID", "31");
                    bundle.putString("biz_id", this.bizId2);
                    bundle.putString("biz_num_mod", this.bizNumMod);
                    bundle.putString("biz_mod_mod_name", order.getModName());
                    bundle.putSerializable("order_data", order);
                    bundle.putString("payment_status", order.getPaymentStatus());
                    bundle.putString("payment_request", "1");
                    openModuleAnimated(bundle, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
