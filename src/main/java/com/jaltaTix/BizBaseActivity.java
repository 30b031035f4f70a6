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
import com.biz.dataManagement.MembershipObject;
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

// Base activity for the business screens: the admin bar, the menu and badge counts, the personal
// info panel, the button click handlers, and loading of the values passed in through the launching intent.
public abstract class BizBaseActivity extends AppCompatActivity
        implements ApiRequestTask.ResponseListener,
        CustomerApi.ResultListener,
        ShopAdminApi.Callback,
        MyFirebaseMessagingService.PushListener,
        SocketManager.MessageHandler,
        View.OnClickListener,
        View.OnLongClickListener {
    HashMap<String, String> headers;
    private LinearLayout contentLayout;
    public boolean animFlag;
    public String layoutName;
    private ViewGroup contentGroup;
    ViewGroup accountView;
    public FragmentManager fragmentManager;
    public SlideHolder slideHolder;
    View animatedView;
    public String bizId2;
    String cacheFolder;
    Bundle extrasBundle;
    public int mode;
    public ProgressDialog progressDialog;
    public String menuType;
    public boolean isLoading = false;
    public String currentStatus = "0";
    public String pushType = "";
    public String externalId = "";
    public String message = "";
    public String currentModule = "";
    public String bizNumMod = "";
    public boolean alertShown = false;
    public ImageView avatarImage = null;
    public int requestCode = 0;
    public String bizId = "";
    public boolean canPop = true;
    public int counterO = 0;
    public boolean credentialsShown = false;
    public boolean fromWelcome = false;
    private int lastId = 0;
    boolean flagW = false;
    String phoneNumber = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale has to wrap the context before super receives it, so that resources load in
        // the chosen language.
        Context context = LocaleUpdater.applyLocale(newBase);
        super.attachBaseContext(context);
    }

    /**
     * Acts only for members, and only when the isAppetize preference is not "1". Otherwise the
     * service is left as it is.
     */
    public void manageLocationService() {
        if (BizDataUtils.customerObject.getValue("cust_status").equals("member") &&
                !AppUtils.getStringPreference("isAppetize",this).equals("1")){
            if (BizDataUtils.bizObject.isLocationTrackingEnabled()){

                // Java groups this as (not Kindle Fire and fine location missing) or coarse
                // location missing. On a Kindle Fire only the coarse permission decides. Elsewhere
                // a missing fine or coarse permission requests both, with request code 1.
                if (!AppUtils.isKindleFire() && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }else{
                    startService(new Intent(this, LocationService.class));
                }
            }else {
                // Stopping is best effort; any exception is ignored.
                try{
                    stopService(new Intent(this, LocationService.class));
                }catch (Exception e){}
            }
        }
    }

    // Shows the unread notification count on the current menu layout and on the notification icon
    public void updateNotificationBadge() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            TextView badgeView = null;
            // menuType is set by loadIntentExtras. A null menuType makes the String switch throw
            // NullPointerException, which the catch below swallows, so no badge is updated. An
            // unlisted value leaves badgeView null, and only notification_text is updated.
            switch (menuType) {
                case "1":
                case "5": {
                    BaseMenuFragment menuFragment = (MenuLayoutFragment) supportFragmentManager.findFragmentById(R.id.menuLayout);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "2":
                case "6":
                case "9": {
                    BaseMenuFragment menuFragment = (MenuLayout2Fragment) supportFragmentManager.findFragmentById(R.id.menuLayout2);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "3":
                case "7":
                case "10": {
                    BaseMenuFragment menuFragment = (MenuLayout3Fragment) supportFragmentManager.findFragmentById(R.id.menuLayout3);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                case "4":
                case "8":
                case "11": {
                    BaseMenuFragment menuFragment = (MenuLayout4Fragment) supportFragmentManager.findFragmentById(R.id.menuLayout4);
                    if (menuFragment != null) {
                        badgeView = menuFragment.notificationBadge;
                    }
                    break;
                }
                default:
                    break;
            }
            int count = NotificationStore.getUnreadCount();
            if (badgeView != null) {
                // Zero or a negative count hides the badge. INVISIBLE keeps its layout space.
                if (count > 0) {
                    badgeView.setText("" + count);
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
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

    public void btn_click_personal_img(View view) {
        // With attachToRoot true, inflate returns the root it was given (the activity content
        // view), not the inflated layout, so accountView is the content root. Each call adds
        // another copy of the panel. closeMenu removes it.
        accountView = (ViewGroup) getLayoutInflater().inflate(R.layout.personal_info_menu, (ViewGroup) findViewById(android.R.id.content), true);

        ConstraintLayout accountLayout = (ConstraintLayout) accountView.findViewById(R.id.accountLayout);

        // Theme colors go through Color.parseColor, which throws IllegalArgumentException on a
        // malformed color string.
        accountLayout.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

        final ImageView avatarView = (ImageView) accountLayout.findViewById(R.id.personRoundImageView);
        try {

            new ImageManager(this).displayRotated(BizDataUtils.customerObject.getAvatarUrl(), this, avatarView,
                    String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200, R.drawable.avatar);

            // Default avatars (path containing bbassets/avatars/avatar_) are tinted with the theme
            // text color. Uploaded photos have any filter cleared.
            if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")){
                AppUtils.setImageTint(avatarView, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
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
        menuLabel.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));

        // For app types 9, 10 and 11 the membership data is hidden, and tapping the name forwards
        // to the avatar, which opens the personal zone. This lookup searches the whole activity,
        // not only the panel.
        if (BizDataUtils.bizObject.getAppType().equals("9") || BizDataUtils.bizObject.getAppType().equals("10") || BizDataUtils.bizObject.getAppType().equals("11")) {
            ((Group) findViewById(R.id.personal_zone_data_group)).setVisibility(View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPersonalZone(view);
                }
            });
            findViewById(R.id.customerName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarView.performClick();
                }
            });
        }else {
            AppUtils.setImageTint(((ImageView) accountLayout.findViewById(R.id.membershipCupImage)), Color.parseColor(((MembershipObject) BizDataUtils.customerObject.getMembership().get()).getColor()));

            TextView menuLabel2 = (TextView) accountLayout.findViewById(R.id.membershipText);
            menuLabel2.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
            // Non-members see not_a_member. Members with an empty membership name see
            // registered_member. Otherwise the membership name is shown.
            if (!BizDataUtils.customerObject.getStatus().equals("member")) {
                menuLabel2.setText(R.string.not_a_member);
            } else if (((MembershipObject) BizDataUtils.customerObject.getMembership().get()).getName().equals("")) {
                menuLabel2.setText(R.string.registered_member);
            } else {
                menuLabel2.setText(((MembershipObject) BizDataUtils.customerObject.getMembership().get()).getName());
            }


            TextView menuLabelPoints = (TextView) accountLayout.findViewById(R.id.pointsText);
            // The #number# placeholder is filled, then every space becomes a line break. For
            // example, a template "#number# points" with 120 points shows "120\npoints".
            menuLabelPoints.setText(getString(R.string.points_number).replace("#number#", "" + ((MembershipObject) BizDataUtils.customerObject.getMembership().get()).getPoints()).replace(" ", "\n"));
            menuLabelPoints.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));

            Button btnRedirect = (Button) accountLayout.findViewById(R.id.goToAccountBtn);
            btnRedirect.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
            GradientDrawable shape3 = (GradientDrawable) btnRedirect.getBackground();

            shape3.setStroke(AppUtils.dpToPx(1), AppUtils.toTranslucentColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
            View strip = accountLayout.findViewById(R.id.view);
            strip.setBackgroundColor(AppUtils.toTranslucentColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
        }

        AppUtils.setImageTintMode((ImageView) accountLayout.findViewById(R.id.notificationIcon), AppUtils.toTranslucentColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.setImageTintMode((ImageView) accountLayout.findViewById(R.id.cartIcon), AppUtils.toTranslucentColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()), PorterDuff.Mode.SRC_ATOP);
        TextView notificationLabel = ((TextView) accountLayout.findViewById(R.id.notificationLabel));
        notificationLabel.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
        TextView cartLabel = ((TextView) accountLayout.findViewById(R.id.cartLabel));
        cartLabel.setTextColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().get()).getTextColor()));
        TextView notificationNum = ((TextView) accountLayout.findViewById(R.id.notificationNumTxt));
        try {
            // A missing notifications entry leaves the counter as inflated. "0" hides it.
            String theNumber = (String) BizDataUtils.customerObject.getData().get("notifications");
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
        String theNumber = "" + countProducts("tbl_cart");

        // The cart counter is hidden when tbl_cart holds zero products.
        if (!theNumber.equals("0")) {
            cartNum.setText(theNumber);
            cartNum.setVisibility(View.VISIBLE);
        } else {
            cartNum.setVisibility(View.INVISIBLE);
        }
        // flagW is true while the panel is open. closeMenu resets it.
        flagW = true;
    }

    public void btn_chart_click(View view) {
        if (view.getId() == R.id.cartlinearLayout) {
            // When tapped inside the panel, the grandparent is the inflated panel, which is
            // removed before action 1 runs.
            closeMenu(((View) view.getParent().getParent()));
        }
        runAction(1);
    }

    /**
     * Requires the launching intent to carry extras; getExtras returns null otherwise and the next
     * line throws. currentStatus, externalId, message and currentModule become null when their
     * keys are absent. Only push_type falls back to "".
     */
    public void loadIntentExtras(String layout) {
        extrasBundle = getIntent().getExtras();

        bizId2 = extrasBundle.getString("biz_id");

        layoutName = extrasBundle.getString("ms_view_type");
        bizNumMod = extrasBundle.getString("biz_num_mod");

        String fromMenuFlag = extrasBundle.getString("fromMenu");

        currentStatus = extrasBundle.getString("frompush");
        String fromChat = extrasBundle.getString("fromchat");
        String pushID = extrasBundle.getString("pushID");
        String chatID = extrasBundle.getString("chat_id");
        String cust_id = extrasBundle.getString("cust_id");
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

        mode = extrasBundle.getInt("widgetType", 0);
        currentModule = extrasBundle.getString("extra_params");

        fromWelcome = extrasBundle.getBoolean("fromWelcome", false);
        // Any value under fromCreator, even an empty one, sets result code 26 and isLoading.
        // isLoading later shows the admin bar with the continue-registration text and suppresses
        // the credentials prompt.
        if (extrasBundle.getString("fromCreator") != null) {
            this.setResult(26, null);
            isLoading = true;
        }
        menuType = layout;
    }

    public void openMenu() {
        showSignupRequired(true);
    }

    public void btn_close_click(View view) {

        // Result code 626 is returned to the caller when the close button ends this screen.
        setResult(626, null);
        BizBaseActivity.this.finish();

    }

    /**
     * Each cast succeeds only for the matching layout subclass. The others throw
     * ClassCastException, which is caught and printed, so exactly the current layout's header
     * theme is applied.
     */
    public void btn_menu_click(View view) {
        try {
            ((Layout2) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((Layout3) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout6) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout7) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Layout9) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((Layout10) this).applyAboutUsHeaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 pops entries above "Menu" but keeps "Menu" itself on top.
        if (getSupportFragmentManager().findFragmentByTag("Menu") != null) {
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
        } else {
            // Opens the root menu module: modID, level and parent are all "0".
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", bizId2);
            bundle.putString("biz_num_mod", bizNumMod);
            bundle.putString("modID", "0");
            bundle.putString("biz_mod_mod_name", "");
            bundle.putString("ms_level_no", "0");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", BizDataUtils.bizObject.getViewType());
            bundle.putString("fromMenu", "0");
            // This clears the framework fragment manager's back stack, not the support one used
            // above.
            getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openModuleAnimated(bundle, true);
        }
    }

    public void btn_settings_click(View view) {
        openWithExtras();
    }

    public void openStoreOrRequestStorage() {

        // Outside Google Play the update is downloaded directly once storage write is granted. On
        // API 23 and up the permission is requested with code 503. Below that, without the grant,
        // nothing happens.
        if (!BizDataUtils.bizObject.getDistribution().equals("google_play")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                downloadUpdate();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        503);
            }
        } else {
            // On Google Play the store page is opened through the market scheme.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(String.format("market://details?id=" + this.getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
            }
        }
    }

    public void startPushService() {
        MyFirebaseMessagingService.setPushListener(this);
    }

    public void startSmsVerification() {
        // animatedView must already hold a validationCode field when this runs.
        final EditText validationCode = ((EditText) animatedView.findViewById(R.id.validationCode));

        SmsRetrieverClient smsRetrieverClient = SmsRetriever.getClient(this);
        Task<Void> task = smsRetrieverClient.startSmsRetriever();

        // The SMS listener is registered only after the retriever has started. A start failure is
        // only logged.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SmsReceiver.setListener(new SmsCodeListener2(BizBaseActivity.this, validationCode));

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

        // Prompts only a visitor with no stored customer for this business, outside admin mode,
        // not loading, and not coming from the welcome screen. Resetting showCredentials to "0"
        // makes it a one-time prompt until the preference is set to "1" again.
        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId()) &&
                AppUtils.getAppPreference("showCredentials").equals("1") &&
                !BizDataUtils.bizObject.isAdminMode() && !isLoading &&
                !fromWelcome &&!AppUtils.getStringPreference("isAppetize",this).equals("1")) {
            openMenu();
            AppUtils.savePreference("showCredentials", (Object) "0");
        }
    }

    public void showAdminControls() {
        if (BizDataUtils.bizObject.isAdminMode() || isLoading) {
            final LinearLayout backToAdmin = findViewById(R.id.backToAdminLayout);
            // An empty appManagerColor keeps the bar's layout color.
            if (!AppUtils.getAppPreference("appManagerColor").isEmpty()) {
                backToAdmin.setBackgroundColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
            }
            backToAdmin.setVisibility(View.VISIBLE);
            if (menuType.equals("1") || menuType.equals("5")) {
                final CoordinatorLayout contentLayout = findViewById(R.id.main_content);
                if (contentLayout != null) {
                    // Only menu types "1" and "5" get a 45dp bottom margin so content is not
                    // covered by the admin bar. The cast requires main_content to sit in a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    layoutParams.bottomMargin = AppUtils.dpToPx(45);
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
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
            // During a creator launch the bar reads continue-registration. Tapping it finishes
            // this activity and returns to the caller.
            if (isLoading) {
                TextView backToAppText = backToAdmin.findViewById(R.id.backToAppText);
                backToAppText.setText(getString(R.string.continue_registration));
            }

            backToAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent("continue_registration" ,bizId2, "User", "Click");
                    finish();
                }
            });
        }
    }

    /**
     * Does nothing in admin mode. The tapped image is kept in avatarImage.
     */
    public void btn_imgBox_Click(View v) {

        ImageView imgBox = (ImageView) v;
        avatarImage = imgBox;

        if (!BizDataUtils.bizObject.isAdminMode()) {
            // Below API 19 a chooser over ACTION_GET_CONTENT is used with request code 3. Newer
            // systems use ACTION_OPEN_DOCUMENT with code 7.
            if (Build.VERSION.SDK_INT < 19) {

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

    /**
     * Admin mode only. The address comes from the view's tag, and a null tag does nothing. When no
     * app handles the send, an error toast is shown.
     */
    public void btn_email_Customer_Click(View view) {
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

    /**
     * Admin mode only, with the number from the view's tag. ACTION_VIEW on a tel: URI opens the
     * dialer rather than placing the call.
     */
    public void btn_phone_Customer_Click(View view) {
        Object phoneNumber = view.getTag();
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

    /**
     * Removes the given panel and, when present, the separate menuBackground view behind it.
     */
    public void closeMenu(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
        View menuBackground = findViewById(R.id.menuBackground);
        if (menuBackground != null) {
            ((ViewGroup) menuBackground.getParent()).removeView(menuBackground);
        }
        flagW = false;
    }

    public void closeAlert(final View v) {

        final View parentView = ((View) v.getParent());
        // The parent's background must be a TransitionDrawable, or this cast throws. The fade back
        // and the 1500px upward slide both take 500 ms, so they finish together.
        TransitionDrawable transition = (TransitionDrawable) parentView.getBackground();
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
        handleBackPress(true);
    }

    public void showMenu(boolean withEmail) {
        showCredentials(withEmail, false);
    }
}
