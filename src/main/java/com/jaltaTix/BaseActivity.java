package com.jaltaTix;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.LoyaltyStore;
import app.forms.ShopAdminApi;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LayoutHelper;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the app's screens: opening the home layout and personal zone, badges, the
 * avatar, the customer form reset and painting the membership and redeem panels. Most methods read
 * BizDataUtils.bizObject and BizDataUtils.customerObject directly, so both must be loaded before
 * they run.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {


    public RelativeLayout menuLayout;
    public WebView webView;
    ImageManager imageLoader;
    HashMap<String, String> headers;
    private LinearLayout contentLayout;
    public boolean hasPendingAction;
    public String menuType;
    private ViewGroup rootGroup;
    public RelativeLayout popupLayout;
    ViewGroup accountView;
    RelativeLayout containerLayout;
    public h_2 fragmentManager;
    public androidx.fragment.app.l fragmentTransaction;
    public SlideHolder slideHolder;
    View animatedView;
    public RelativeLayout bottomLayout;
    boolean customerExists;
    boolean isShowingDone;
    public String layoutName;
    public boolean loaded;
    String lastResponse;
    LayoutHelper dataObject;
    Bundle extrasBundle;
    private TextView headerText;
    public int mode;
    public boolean codeSent;
    public ProgressDialog progressDialog;
    public String errorMessage;
    public ValueCallback<Uri[]> filePathCallback;
    protected View.OnClickListener clickListener;
    protected String countryCode;
    public boolean isClosing;
    public Uri cameraUri;
    public MediaPlayer mediaPlayer;
    public String cacheFolder;
    public boolean isLoading = false;
    public String currentStatus = "0";
    public boolean isRefreshing = false;
    public String currentModule = "";
    public String externalId = "";
    public String message = "";
    public String pushType = "";
    public String bizNumMod = "";
    public boolean alertShown = false;
    public ImageView avatarImage = null;
    public TextView titleText = null;
    public boolean isEditing = false;
    public boolean isVerified = false;
    private JSONObject pendingJson = null;
    public int requestCode = 0;
    public int selectedIndex = -1;
    public String bizId2 = "";
    public int pendingIndex = -1;
    public ArrayList<String> historyStack = new ArrayList<String>();
    public boolean canPop = true;
    public int openCount = 0;
    public boolean needsReload = false;
    public boolean fromWelcome = false;
    private boolean isFirstLoad = true;
    private int backStackDepth = 0;
    boolean isDialogOpen = false;
    boolean keyboardVisible = false;
    int stage = 1;
    String phoneNumber = "";
    String fullName = "";
    String responseCode = "";
    private boolean isRegistering = false;
    public boolean isPopupOpen = false;
    protected String savedPhoneNumber = "";
    protected String savedFullName = "";
    public int badgeCount = 0;

//-------------------------------------------------

    private void applyAboutUsHeaderTheme() {
        TextView headerText = findViewById(R.id.textAboutUsHeader);
        if (null != headerText) {

            headerText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));

        }
    }//applyAboutUsHeaderTheme


    public void openPersonalZone3() {
        Bundle extras;
        // The incoming extras are reused, or replaced by a new bundle when the intent has none.
        // biz_id and modID are then set over them.
        extras = getIntent().getExtras();
        if (null == extras) {
            extras = new Bundle();
        }//if
        extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
        // This is the same modID that openPersonalZoneItem sends to PersonalZoneMainActivity in
        // mode 4.
        extras.putString("modID", "31");

        Intent intent = new Intent(this, PersonalZoneMainActivity.class);

        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The result comes back to onActivityResult carrying the current value of the requestCode
        // field.
        startActivityForResult(intent, requestCode);

    }//openPersonalZone3


    protected void openHomeLayout() {

        Bundle extras;
        extras = getIntent().getExtras();

        if (null == extras)
            extras = new Bundle();

        // Registration gate: an inactive customer ("0") in any access mode other than "open" goes
        // to registration with cust_active "0", and this screen closes without opening the home
        // layout.
        if (BizDataUtils.customerObject.getActiveStatus().equals("0") && !BizDataUtils.bizObject.getAccessMode().equals("open"))//registration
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
            String menuName = BizDataUtils.bizObject.getLayoutNumber();
            // The "Add_Event" view type opens the Calendar view. Every other view type is passed
            // through unchanged.
            String modName = (BizDataUtils.bizObject.getViewType().equals("Add_Event")) ? "Calendar" : BizDataUtils.bizObject.getViewType();
            if (extras.containsKey("badgeEnum")) {
                String badgeEnumString = extras.getString("badgeEnum");

                // Only the "notifications" badge is handled here. It is marked seen for this
                // screen's class name and then cleared. Any other non-empty badge value is
                // ignored.
                if (!badgeEnumString.equals("")) {
                    if (badgeEnumString.equals("notifications")) {
                        LoyaltyStore.markBadgeSeen(badgeEnumString, PaptapApplication.appContext, this.getClass().getSimpleName());
                        LoyaltyStore.clearBadge(badgeEnumString);

                    }//if
                }//if badgeEnumString
            }//if containsKey

            // These keys overwrite any values of the same name that came with the incoming extras.
            // Every other incoming extra is forwarded as it is.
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

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            errorMessage = getResources().getString(R.string.comunication_error);
            AppUtils.showToast(this, (ViewGroup) this.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");

        }//if

        // Runs on both branches, so this screen closes even when the home layout could not be
        // resolved.
        finish();


    }//openHomeLayout


    public void openPersonalZoneItem() {
        // Mode 1 needs a "punchpass" entry in extrasBundle and mode 2 needs a "subscription"
        // entry. Mode 4 needs neither. Any other mode does nothing.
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
            // The object is read from "punchpass" but forwarded under "punchPass", so the popup
            // must read it under the capital-P key.
            bundle.putSerializable("punchPass", punchPass);
            bundle.putBoolean("fromPersonalZone", true);

            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", bundle);
            // On Lollipop and later a scene transition is used. Older versions instead get the
            // slide-in animation, applied by overridePendingTransition right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }//if
        } else if (mode == 2) {
            //subscription details
            Bundle bundle = new Bundle();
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
                ((Layout12) this).showPersonalZone();
                return;
            }//if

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
        // Runs handleExtras again on the current extras bundle, for example after the data behind
        // them has changed.
        handleExtras(getExtrasBundle());
    }//reloadExtras


    public void loadAvatarAndMenu() {
        ImageView avatar = (ImageView) findViewById(R.id.imgPersonalIcon);
        if (null != avatar) {
            //delayed by one second
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The image is loaded at 100x100 into the "customers/<bizId>" folder, with
                        // R.drawable.avatar as the fallback.
                        new ImageManager(BaseActivity.this).loadImage(BizDataUtils.customerObject.getAvatarUrl(), BaseActivity.this, avatar, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 100, 100, R.drawable.avatar);

                        if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")) {
                            //color the default avatars with the current app theme color
                            AppUtils.setImageTint(avatar, Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));
                        } else {
                            // Clears any tint an earlier call put on a default avatar, so an
                            // uploaded photo shows in its own colours.
                            avatar.setColorFilter(null);
                        }//if

                    } catch (Exception e) {

                        // Log.e throws on a null message, so exceptions without a message are not
                        // logged at all.
                        if (null != e.getMessage())
                            Log.e("error", e.getMessage());
                    }
                }//run
            }, 1000 * 1);//delay


        }//if
        // Looks up the menu fragment hosted in R.id.menuLayout. On screens without one, the menu
        // step is skipped.
        BaseMenuFragment menuFragment = (ButtonsMenuOneFragment) getSupportFragmentManager().findFragmentById(R.id.menuLayout);
        if (null != menuFragment) {

            // Item index 2 is the third bottom-navigation entry. Its icon is reloaded before the
            // home entry is selected.
            menuFragment.loadMenuIcon(menuFragment.bottomNav.getMenu().getItem(2));

            menuFragment.bottomNav.setSelectedItemId(R.id.menu_home);

        }//if
    }//loadAvatarAndMenu

    public void updateBenefitsBadge() {
        TextView textCount = findViewById(R.id.red_dot_text);
        // If the badges have no "benefits" entry, number is null. The exception that follows is
        // caught and the dot keeps its current state.
        String number = (String) BizDataUtils.customerObject.getBadges().get("benefits");


        try {
            // Any value other than "0" is shown as it is. "0" clears and hides the dot.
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
        if (null == layout)
            return;

        // As in updateBenefitsBadge, a missing entry or a missing num_txt view is caught, and the
        // count is left untouched.
        String number = (String) BizDataUtils.customerObject.getBadges().get("notifications");

        try {
            // A count of "0" does not hide num_txt. It only skips the update.
            if (!number.equals("0")) {
                TextView textCount = (TextView) findViewById(R.id.num_txt);
                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon container is always made visible, whatever the count is and even if reading the
        // count failed.
        layout.setVisibility(View.VISIBLE);

    }//updateNotificationsBadge

    public void resetCustomerForm() {
        // Only acts while the form is on stage 2, the code-entry step. It takes the form back to
        // stage 1, with the name and phone fields showing and the code fields hidden.
        if (this.stage == 2) {

            if (this.animatedView.getAlpha() == 0)// >> to avoid unnecessary operation(s)
                animatedView.animate().alpha(1).setDuration(200);
            stage = 1;
            animatedView.findViewById(R.id.textDetailsEvents).setVisibility(View.VISIBLE);
            // The new-customer wrapper comes back only when customerExists is set. Otherwise it
            // keeps its current visibility.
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


    /**
     * Paints the points and membership panel from the theme's text and background colours. The cup
     * and coin use the membership's own colour. Every view id looked up here must exist in the
     * current layout.
     */
    public void applyMembershipTheme() {


        //set main background color

        ConstraintLayout pointsAndMembership = findViewById(R.id.constraintLayout3);
        pointsAndMembership.setBackgroundColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getBackgroundColor()));

        //make each section clickable toward personal zone home

        ConstraintLayout redeemButton = findViewById(R.id.redeem_button_layout);
        // The redeem button, membership section and points section all open the personal zone
        // through openPersonalZone2.
        redeemButton.setOnClickListener(view -> openPersonalZone2(view));

        ConstraintLayout membership = findViewById(R.id.membershipView);
        membership.setOnClickListener(view -> openPersonalZone2(view));

        ConstraintLayout points = findViewById(R.id.pointsView);
        points.setOnClickListener(view -> openPersonalZone2(view));

        //paint redeem button

        ImageView shadowImage = findViewById(R.id.redeem_button_shadow);
        AppUtils.setImageTint(shadowImage, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));

        ImageView buttonImage = findViewById(R.id.redeem_button);
        AppUtils.setImageTint(buttonImage, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getBackgroundColor()));

        ImageView innerShadowImage = findViewById(R.id.redeem_button_inner_shadow);
        AppUtils.setImageTint(innerShadowImage, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));

        ImageView boxImage = findViewById(R.id.redeem_button_box);
        AppUtils.setImageTint(boxImage, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));

        TextView redeemText = findViewById(R.id.button_redeem_text);
        redeemText.setTextColor(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));

        //Membership info
        ImageView membershipCup = findViewById(R.id.membershipCupImage);
        AppUtils.setImageTint(membershipCup, Color.parseColor(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getColor()));

        TextView membershipStatus = findViewById(R.id.membershipStatus);
        membershipStatus.setTextColor(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));
        // Anyone whose status is not "member" is shown as not a member. A member with an empty
        // level name is shown as a registered member.
        if ( !BizDataUtils.customerObject.getMembershipStatus().equals("member"))
            membershipStatus.setText(R.string.not_a_member);
        else {

            if (( (MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getLevelName().equals(""))
                membershipStatus.setText(R.string.registered_member);
            else
                membershipStatus.setText(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getLevelName());
        }

        TextView benefitValue = findViewById(R.id.benefitValue);
        benefitValue.setTextColor(AppUtils.toTranslucentColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));
        try {

            // Only the first benefit's "mben_title" is shown. An empty benefits array, or a first
            // benefit without that key, throws JSONException and hides the line.
            benefitValue.setText(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getBenefits().getJSONObject(0).getString("mben_title"));
            benefitValue.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitValue.setVisibility(View.GONE);
        }//try catch JsonException

        ImageView coinImage = findViewById(R.id.coinViewLight);
        AppUtils.setImageTint(coinImage, Color.parseColor(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getColor()));

        TextView pointsNumber = findViewById(R.id.pointsNumber);
        pointsNumber.setTextColor(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));
        // "#number#" in the points_number string is replaced by the points value.
        pointsNumber.setText(getString(R.string.points_number).replace("#number#", "" + ((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getPoints()));

        TextView pointsToNextLevel = findViewById(R.id.pointsToNextLevel);
        pointsToNextLevel.setTextColor(AppUtils.toTranslucentColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));
        // An empty next-level name means the customer is at the top level, so the "max reached"
        // text is shown. Otherwise "#membership#" gets the upper-cased next level and "#points#"
        // gets the points still needed.
        if ( !((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getNextLevelName().equals(""))
            pointsToNextLevel.setText(getResources().getString(R.string.to_become).replace("#membership#", ((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getNextLevelName().toUpperCase()).replace("#points#", String.valueOf(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getPointsToNextLevel())));
        else
            pointsToNextLevel.setText(R.string.max_membership_reached);

        //prepare red dot
        TextView textCount = findViewById(R.id.red_dot_text);
        String number = (String) BizDataUtils.customerObject.getBadges().get("benefits");

        try {
            // This only turns the dot on. A "0" count leaves whatever visibility the dot already
            // had.
            if (!number.equals("0")) {

                textCount.setText(number);
                textCount.setVisibility(View.VISIBLE);
            }//if

        } catch (Exception e) {

            e.printStackTrace();
        }//try catch Exception

    }//applyMembershipTheme

    /**
     * The same panel as applyMembershipTheme, but most text colours come from
     * getTextColorForBackground of the primary colour so they stand out against it. Here the red
     * dot is also hidden when the count is "0".
     */
    public void applyRedeemTheme() {

        //make each section clickable toward personal zone home

        ConstraintLayout redeemButton = findViewById(R.id.redeem_button_layout);
        redeemButton.setOnClickListener(view -> openPersonalZone2(view));

        //give the option to paint the border
        GradientDrawable gd = (GradientDrawable) redeemButton.getBackground();
        // A 1-pixel border in a translucent version of the theme text colour.
        gd.setStroke(1, AppUtils.toTranslucentColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));


        ConstraintLayout membership = findViewById(R.id.membershipView);
        membership.setOnClickListener(view -> openPersonalZone2(view));

        ConstraintLayout points = findViewById(R.id.pointsView);
        points.setOnClickListener(view -> openPersonalZone2(view));

        //paint color
        ImageView topImage = findViewById(R.id.redeem_button_top);
        topImage.setBackgroundColor(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getButtonColor()));

        ImageView bottomImage = findViewById(R.id.redeem_button_bottom);
        // The bottom strip uses the button colour passed through darkenColorHsv with a factor of
        // 0.8, so it is a darker shade of the top strip.
        bottomImage.setBackgroundColor(AppUtils.darkenColorHsv(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getButtonColor()), .8f));

        View separator = findViewById(R.id.separator);
        separator.setBackgroundColor(Color.parseColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getTextColor()));

        TextView redeemText = findViewById(R.id.button_redeem_text);
        redeemText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));
        //Membership info
        ImageView membershipCup = findViewById(R.id.membershipCupImage);
        AppUtils.setImageTint(membershipCup, Color.parseColor(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getColor()));

        TextView membershipStatus = findViewById(R.id.membershipStatus);
        membershipStatus.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));

        if ( !BizDataUtils.customerObject.getMembershipStatus().equals("member"))

            membershipStatus.setText(R.string.not_a_member);
        else {

            if (((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getLevelName().equals(""))
                membershipStatus.setText(R.string.registered_member);
            else
                membershipStatus.setText(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getLevelName());
        }

        TextView benefitValue = findViewById(R.id.benefitValue);
        // Benefit text uses a translucent version of the primary colour itself, not a contrast
        // colour.
        benefitValue.setTextColor(AppUtils.toTranslucentColor(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor()));
        try {

            benefitValue.setText(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getBenefits().getJSONObject(0).getString("mben_title"));
            benefitValue.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitValue.setVisibility(View.GONE);
        }//try catch JsonException

        ImageView coinImage = findViewById(R.id.coinViewLight);
        AppUtils.setImageTint(coinImage, Color.parseColor(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getColor()));

        TextView pointsNumber = findViewById(R.id.pointsNumber);
        pointsNumber.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));
        pointsNumber.setText(getString(R.string.points_number).replace("#number#", "" + ((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getPoints()));

        TextView pointsToNextLevel = findViewById(R.id.pointsToNextLevel);
        pointsToNextLevel.setTextColor(AppUtils.toTranslucentColor(AppUtils.getTextColorForBackground(((PTBizThemeObject)BizDataUtils.bizObject.getTheme().getValue()).getPrimaryColor())));

        if ( !((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getNextLevelName().equals(""))
            pointsToNextLevel.setText(getResources().getString(R.string.to_become).replace("#membership#", ((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getNextLevelName().toUpperCase()).replace("#points#", String.valueOf(((MembershipObject) BizDataUtils.customerObject.getMembership().getValue()).getPointsToNextLevel())));
        else
            pointsToNextLevel.setText(R.string.max_membership_reached);

        //prepare red dot
        TextView textCount = findViewById(R.id.red_dot_text);
        String number = (String) BizDataUtils.customerObject.getBadges().get("benefits");

        try {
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

}//BaseActivity
