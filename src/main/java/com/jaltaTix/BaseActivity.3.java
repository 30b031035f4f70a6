package com.jaltaTix;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.PushHelper;
import app.forms.ShopAdminApi;
import app.forms.LoyaltyRepository;
import app.forms.FormBuilder;
import app.forms.BizLoader;
import app.forms.CustomerListFragment;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.SocketManager;
import devTools.LayoutHelper;
import devTools.AppUtils;
import devTools.PaptapApi;

import io.intercom.com.bumptech.glide.c_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

// Base activity for the app's screens: personal zone navigation, content view setup
// with the update prompt and theme backgrounds, the admin popup and the subscription alert.
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener,
        CustomerApi.ResultListener,
        ShopAdminApi.Callback,
        ApiRequestTask.ResponseListener,
        SocketManager.PushListener,
        MyFirebaseMessagingService.MessageHandler,
        View.OnLongClickListener {

    public WebView webView;
    private LinearLayout contentLayout;
    public String layoutName;
    private ViewGroup container;
    public RelativeLayout popupLayout;
    public h_2 fragmentManager;
    public SlideHolder slideHolder;
    public String bizId2;
    LayoutHelper dataObject;
    public String layoutToLoad;
    public boolean isLoading = false;
    public String currentModule = "";
    public String bizNumMod = "";
    public boolean progressBarVisible = false;
    private JSONObject menuData = null;
    public int requestCode = 0;
    public int counterO = 0;
    private int badgeCount = 0;
    String myFormID = "";

    /**
     * Any failure here (no network, malformed JSON, or bizObject or the badge data not yet loaded)
     * is only logged. If the request throws, menuData keeps its earlier value.
     */
    public void fetchPushData() {
        try {
            String notifications = CustomerListFragment.latestNotificationId(BizDataUtils.bizObject.getBizid(), AppConfig.DeviceInfo.deviceId);
            String push = PushHelper.latestPushId(BizDataUtils.bizObject.getBizid());
            String reminder_id = PushHelper.latestReminderId(BizDataUtils.bizObject.getBizid());
            String phoneNumber = AppUtils.getStringPreference("validPhoneNumber", this);
            menuData = PaptapApi.getPersonalZone(BizDataUtils.bizObject.getBizid(), "push", notifications, reminder_id, push, phoneNumber, this);

            // The "push" field holds JSON as a string, not a nested object, so it is parsed a
            // second time below. An empty string means there is nothing to parse. A missing key
            // throws and is caught above.
            if (!menuData.getString("push").equals("")) {
                //parse the Push Notifications of the biz (to be displayed if the layout has a Push Panel)
                JSONArray featuredArray = new JSONObject(menuData.getString("push")).getJSONArray("featured");
                PushHelper.parsePushNotifications(BizDataUtils.bizObject.getBizid(), featuredArray);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The branches are separate ifs rather than else-ifs. Each compares against a different view
     * id, so at most one runs per click.
     */
    public void openPersonalZone(View v) {
        if (v.getId() == R.id.notificationlinearLayout) {
            // Assumes the clicked row sits two levels below the menu root that closeMenu expects.
            closeMenu((View) v.getParent().getParent());

            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);
            // Scene transitions need API 21. Older devices get a slide-in animation instead, set
            // right after the start call.
            if (Build.VERSION.SDK_INT >= 21) {
                // Notification screens use the fixed request code 1112. The account and calendar
                // branches use the requestCode field, which starts at 0.
                startActivityForResult(p, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            // The badge is compared as a string against "0". A missing "notifications" key throws
            // here, and this branch has no try.
            if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
            {
                LoyaltyRepository.clearCustomerBadge("notifications", PaptapApplication.appContext, this.getClass().getSimpleName());
            }
            //reset the badge and store the customer

            BizDataUtils.customerObject.getBadges().put("notifications", "0");
            PaptapApplication.getBoxStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);
            // INVISIBLE rather than GONE, so the badge keeps its space and the icon does not
            // shift.
            View myView = v.findViewById(R.id.notificationNumTxt);
            myView.setVisibility(View.INVISIBLE);
        }
        if (v.getId() == R.id.notificationFrameLayout || v.getId() == R.id.notifications) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);
            if (Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(p, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            // The whole branch sits in a try, so a missing badge key or a missing num_txt_2 view
            // inside v is only logged.
            try {
                if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
                {
                    LoyaltyRepository.clearCustomerBadge("notifications", PaptapApplication.appContext, this.getClass().getSimpleName());
                    BizDataUtils.customerObject.getBadges().put("notifications", "0");
                    PaptapApplication.getBoxStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);
                }
                // After the block above the badge is always "0" here, so this test is false. The
                // reset and store below run in every case.
                if (!BizDataUtils.customerObject.getBadges().get("notifications").equals("0")) //badge>0, remove all
                {
                    LoyaltyRepository.clearCustomerBadge("notifications", PaptapApplication.appContext, this.getClass().getSimpleName());
                }
                BizDataUtils.customerObject.getBadges().put("notifications", "0");
                PaptapApplication.getBoxStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);

                View myView = v.findViewById(R.id.num_txt_2);
                myView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.goToAccountBtn || v.getId() == R.id.personRoundImageView) {
            //close menu
            closeMenu((View) v.getParent().getParent());

            //go to account
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", BizDataUtils.bizObject.getBizid());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");

            Intent p = new Intent(this, PersonalZoneMainActivity.class);
            p.putExtra("extras", extras);
            if (Build.VERSION.SDK_INT >= 21) {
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
            extras.putString("biz_id", BizDataUtils.bizObject.getBizid());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");

            Intent p = new Intent(this, PersonalZoneMainActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(p, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivityForResult(p, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }


        if (v.getId() == R.id.membership) {
            //go to membership
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "Membership");
            extras.putString("imageName", "gold_cup");
            extras.putString("biz_mod_mod_name", getMembershipLabel());

            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= 21) {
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

            if (Build.VERSION.SDK_INT >= 21) {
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

            if (Build.VERSION.SDK_INT >= 21) {
                startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

            } else {
                startActivity(p);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
        if (v.getId() == R.id.baseButtonInnerFill) { //calendar icon
            Intent p = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();

            extras.putString("ms_view_type", "My_Calendar");
            extras.putString("biz_mod_mod_name", BizLoader.findPersonalZoneValue(BizDataUtils.bizObject, "appointments"));
            extras.putString("imageName", "mod17.svg");

            p.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(p, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(p, requestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

        }
    }

    public void openPrivacyPolicy(View v) {
        Intent p = new Intent(this, PersonalZonePopUpActivity.class);
        Bundle extras = new Bundle();

        extras.putString("ms_view_type", "WebBrowser");
        extras.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
        extras.putString("imageName", "mod35.svg");
        extras.putBoolean("privacyPolicy", true);
        extras.putBoolean("fromPersonalZone", true);

        p.putExtra("extras", extras);

        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(p, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

        } else {
            startActivity(p);
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    protected void updateLayoutName() {
        //check if its personal zone layout
        if (BizDataUtils.customerObject.getPersonalZone().a() != null && !layoutName.equals("WelcomeX")
                && layoutName.equals("Layout120")) {
            layoutName = "PersonalLayout120";
        }
        //show the default appbar
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
    }

    public ViewGroup getContainerMain() {

        return (ViewGroup) findViewById(R.id.container_main);
    }

    /**
     * Non-members get the generic label and members without a named membership get "registered
     * member". For members, the membership must be loaded or the cast and call below fail.
     */
    protected String getMembershipLabel() {

        if (!BizDataUtils.customerObject.getMemberType().equals("member")) {

            return getString(R.string.menu_label_224);
        } else if (((MembershipObject) BizDataUtils.customerObject.getMembership().a()).getMembershipName().equals("")) {
            return getString(R.string.registered_member);
        } else {
            return ((MembershipObject) BizDataUtils.customerObject.getMembership().a()).getMembershipName();
        }
    }

    public void screen_Click(View v) {

        AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
    }

    /**
     * super must run first so every findViewById below sees the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (BizDataUtils.bizObject != null) {
            // The update prompt shows only when the user has not dismissed it before and the
            // status is neither empty nor "no_update_needed".
            if (AppUtils.getAppPreference("displayNeedUpdate").isEmpty() && !BizDataUtils.bizObject.getUpdateStatus().equals("no_update_needed") && !BizDataUtils.bizObject.getUpdateStatus().isEmpty()) {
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
                    // Only "have_update" lets the user decline. The choice is stored so the prompt
                    // never reappears. Any other status makes "No" close the activity, and the
                    // dialog cannot be cancelled.
                    if (BizDataUtils.bizObject.getUpdateStatus().equals("have_update")) {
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
            dataObject = new LayoutHelper(this, findViewById(android.R.id.content));
            dataObject.loadData();
        }

        //lets store a pref that we loaded the activity
        AppUtils.savePreference("showCredentials", (Object) "1");

        // The admin flag is refreshed only when bizId2 is non-blank and the business object is
        // loaded.
        if (!AppUtils.isBlankOrNull(bizId2))
        {
            if (BizDataUtils.bizObject != null) {
                BizDataUtils.bizObject.setHasAdminRecord(FormBuilder.hasAdminRecord(bizId2));

            }
        }

        // Theme URLs follow themeUrl/templates/theme/file. For example, themeUrl "T" and theme
        // "blue" give "T/templates/blue/new_background.jpg". From here on bizObject is used
        // without a null check.
        if (!AppUtils.getAppPreference("biz_theme").equals("")) {
            String src = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));
            String src_border = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));
            String src_border_small = String.format("%s/templates/%s/new_background_small.gif", AppUtils.getStringPreference("themeUrl", this),
                    AppUtils.getAppPreference("biz_theme"));

            if ((findViewById(R.id.fullBackground) != null)) {
                // The animated GIF is used only when the network is up and the theme asks for
                // animation. Otherwise the static JPEG loads into both views. In each case exactly
                // one of the two views is left visible.
                if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).isAnimatedBackground()) {
                    c_2.a(this)
                            .a(src_border)
                            .a((GifImageView) findViewById(R.id.fullBackgroundGif));


                    com.squareup.picasso.s.a(this).a(src_border).a((ImageView) findViewById(R.id.fullBackground));

                    findViewById(R.id.fullBackgroundGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.INVISIBLE);


                } else {
                    c_2.a(this)
                            .a(src).a((GifImageView) findViewById(R.id.fullBackgroundGif));

                    com.squareup.picasso.s.a(this).a(src).a((ImageView) findViewById(R.id.fullBackground));

                    findViewById(R.id.fullBackgroundGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.VISIBLE);
                }
            }
            if ((findViewById(R.id.backdrop) != null)) {
                // Moves the backdrop below the status bar. For example, a 72 px status bar gives y
                // = 72.
                int py = AppUtils.getStatusBarHeight((Context) this);
                findViewById(R.id.backdrop).setY(py);

                if (AppUtils.isNetworkAvailable(this) && ((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).isAnimatedBackground()) {

                    c_2.a(this)
                            .a(src_border_small)
                            .a((GifImageView) findViewById(R.id.backdropGif));


                    com.squareup.picasso.s.a(this).a(src_border_small).a((ImageView) findViewById(R.id.backdrop));

                    findViewById(R.id.backdropGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.INVISIBLE);


                } else {
                    c_2.a(this)
                            .a(src).a((GifImageView) findViewById(R.id.backdropGif));

                    com.squareup.picasso.s.a(this).a(src).a((ImageView) findViewById(R.id.backdrop));

                    findViewById(R.id.backdropGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.VISIBLE);
                }
            }
        }

        // Screens without container_main fall back to popup_panel. If neither exists, no admin
        // popup is created.
        container = (ViewGroup) findViewById(R.id.container_main);
        if (container == null) {
            container = (ViewGroup) findViewById(R.id.popup_panel);
        }
        // The popup is inflated once per activity instance. A later setContentView on the same
        // instance keeps the existing popupLayout.
        if (popupLayout == null) {

            if (container != null) {

                // attachToRoot is false so the container's layout params apply, and the view is
                // added explicitly below. It starts hidden until admin controls show it.
                popupLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.admin_popup, container, false);

                popupLayout.setVisibility(View.INVISIBLE);
                ImageView closeIcon = (ImageView) popupLayout.findViewById(R.id.btnClosePopUp);
                // Close clicks go to this activity's onClick.
                closeIcon.setOnClickListener(this);
                AppUtils.setImageTint(closeIcon, ContextCompat.getColor(this, R.color.adminFormBorder));

                container.addView(popupLayout);
            }
        }
        // Fullscreen is cleared unless the "isAppetize" preference is "1".
        if (!AppUtils.getStringPreference("isAppetize", this).equals("1"))
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //initial offset of the scrolling view behavior
        if (findViewById(R.id.mainLayout) != null && findViewById(R.id.mainLayout) instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.mainLayout);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) nestedScrollView.getLayoutParams();
            AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) lp.getBehavior();
            counterO = behavior.c(); //initial
        }

        // Runs last so the admin popup above already exists.
        if (isLoading) showAdminControls();
    }

    /**
     * bizId2 and bizNumMod are passed as they are, even if empty. fromMenu "0" marks a start from
     * outside the menu.
     */
    public Bundle buildRegistrationBundle() {
        Bundle extras = new Bundle();
        extras.putString("biz_id", bizId2);
        extras.putString("biz_num_mod", bizNumMod);
        extras.putString("ms_view_type", "Registration");
        extras.putString("fromMenu", "0");
        extras.putString("modID", "16");
        extras.putString("biz_mod_mod_name", getResources().getString(R.string.menu_label_389));

        return extras;
    }

    /**
     * currentModule must be JSON with a "sub_name" key. With the default "", parsing fails, only
     * the error is logged, and the layout's own text stays.
     */
    public void showSubscriptionAlert() {
        ViewGroup mainLayout = (ViewGroup) findViewById(android.R.id.content);

        View view = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, mainLayout, false);
        View mainAlert = view.findViewById(R.id.mainAlert);

        // Theme colors must be strings Color.parseColor accepts. Otherwise it throws, and nothing
        // here catches that.
        mainAlert.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getBackgroundColor()));


        // The inflated root's background must be a TransitionDrawable or this cast throws.
        TransitionDrawable drawable = (TransitionDrawable) view.getBackground();

        AppUtils.setImageTint(((ImageView) mainAlert.findViewById(R.id.imageView)), Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getTextColor()));

        ((TextView) mainAlert.findViewById(R.id.mainMessage)).setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getTextColor()));


        TextView descriptionTxt = (TextView) mainAlert.findViewById(R.id.secenderyMessage);
        descriptionTxt.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getTextColor()));

        try {
            // Fills the #title# and #item_type# placeholders of the translated string.
            descriptionTxt.setText(getString(R.string.use_subscription_punch_pass)
                    .replace("#title#", new JSONObject(currentModule).getString("sub_name"))
                    .replace("#item_type#", getString(R.string.subscription)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView cancel = (TextView) mainAlert.findViewById(R.id.noBtn);
        cancel.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getButtonColor()));
        // Both buttons carry the alert view as their tag, so the shared click handler can tell
        // which alert to act on.
        cancel.setTag(mainAlert);
        cancel.setOnClickListener(this);

        TextView ok = (TextView) mainAlert.findViewById(R.id.yesBtn);
        ok.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeObject().a()).getButtonColor()));

        ok.setTag(mainAlert);
        ok.setOnClickListener(this);

        mainLayout.addView(view);
        // The background fade and the slide-in start only after the view is attached, and both run
        // for 500 ms.
        drawable.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }

}
