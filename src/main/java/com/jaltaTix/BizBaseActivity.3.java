package com.jaltaTix;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import app.forms.CustomerApi;
import app.forms.PushHelper;
import app.forms.ShopAdminApi;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.FixAppBarLayoutBehavior;
import devTools.ImageManager;
import devTools.SocketManager;

import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

// Base activity for the biz layouts and the related screens.
public abstract class BizBaseActivity extends AppCompatActivity implements View.OnClickListener,
        ShopAdminApi.Callback, CustomerApi.ResultListener,
        SocketManager.MessageHandler,
        ApiRequestTask.ResponseListener,
        MyFirebaseMessagingService.PushListener, View.OnLongClickListener {
    private LinearLayout contentLayout;
    private ViewGroup overlayContainer;
    public FragmentManager fragmentManager;
    public SlideHolder slideHolder;
    View animatedView;
    boolean customerExists;
    public String extraString;
    String pendingString;
    public ProgressDialog progressDialog;
    public MediaPlayer mediaPlayer;
    public String menuType;
    public boolean stateFlag = false;
    public String statusValue = "0";
    public String textValue = "";
    public boolean alertShown = false;
    public boolean isUpdatingData = false;
    private JSONObject menuData = null;
    public String selectedValue = "";
    /**
     * Level numbers as strings; the last entry is the current menu level.
     */
    public ArrayList<String> historyStack = new ArrayList<>();
    public boolean canPop = true;
    public boolean credentialsShown = false;
    public boolean optionFlag = false;
    private int counter = 0;
    boolean returnToDefault = false;
    boolean menuBackgroundShown = false;
    /**
     * 1 is phone entry; showValidationStage switches to 2.
     */
    int stage = 1;
    String phoneNumber = "";
    String responseCode = "";

    public void showGoodToGoAlert() {
        final ViewGroup layoutBase = (ViewGroup) findViewById(android.R.id.content);
        // Inflated without attaching so it can be themed before addView below.
        final View alertBase = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, layoutBase, false);
        final View main = alertBase.findViewById(R.id.mainAlert);
        main.setBackgroundColor(Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getBackgroundColor()));
        final TransitionDrawable drawable = (TransitionDrawable) alertBase.getBackground();
        final ImageView topImage = (ImageView) main.findViewById(R.id.imageView);
        topImage.setImageResource(R.drawable.ic_ok_hand);
        AppUtils.setImageTint(topImage, Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getFontColor()));
        final TextView mainMsg = (TextView) main.findViewById(R.id.mainMessage);
        mainMsg.setTextColor(Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getFontColor()));
        final TextView subTitle = (TextView) main.findViewById(R.id.secenderyMessage);
        subTitle.setVisibility(View.GONE);
        mainMsg.setText(R.string.good_to_go);
        final TextView btnCancel = (TextView) main.findViewById(R.id.noBtn);
        btnCancel.setVisibility(View.GONE);
        //config btnAccept
        final TextView btnAccept = (TextView) main.findViewById(R.id.yesBtn);
        // The tag carries the alert panel, so the click closes this alert and not another one.
        btnAccept.setTag(main);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final View m = (View) v.getTag();
                closeAlert(m);

            }
        });
        btnAccept.setTextColor(Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getButtonColor()));

        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) btnAccept.getLayoutParams();
        lp.rightMargin = AppUtils.dpToPx(112);
        btnAccept.setText(R.string.ok_got_it);
        // The view must be attached before the background transition and slide animation start, or
        // they run on a detached view.
        layoutBase.addView(alertBase);
        drawable.startTransition(500);
        main.animate().translationY(0).setDuration(500);
    }

    /**
     * Back handling runs in a fixed order and stops at the first match: search box, prize overlay,
     * menu background, blank message, then the history and fragment handling. Reordering the
     * checks changes which overlay a single back press closes.
     */
    public void handleBackPress(boolean closeApp) {
        //Hide Search Box
        if (findViewById(R.id.shopSearchLayout) != null
                && findViewById(R.id.shopSearchLayout).getVisibility() == View.VISIBLE) {
            hideShopSearch();
            return;
        } else if (findViewById(R.id.prizeBobileX) != null
                && findViewById(R.id.prizeBobileX).getVisibility() == View.VISIBLE) {
            return;
        }

        else if (menuBackgroundShown) {
            final View v = findViewById(R.id.menuBackground);
            if (v != null) {
                ((ViewGroup) v.getParent()).removeView(v);
                menuBackgroundShown = false;
            }
            return;
        }

        else if (returnToDefault) {

            showBlankMessage();
        } else {

            // An open credentials screen or alert blocks back entirely, so the history is not
            // popped and the pref below is not cleared.
            if(credentialsShown  || alertShown)
                return;

            // menuType "2" only works if this activity really is a Layout2, or the cast throws
            // ClassCastException. The same applies to each layout check below. Each layout first
            // closes its about-us header before any menu step.
            if (menuType.equals("2")) {
                final Layout2 l2 = (Layout2) this;
                if (l2.isAboutUsHeaderShown()) {
                    l2.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("3")) {
                final Layout3 l3 = (Layout3) this;
                if (l3.isAboutUsHeaderShown()) {
                    l3.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("4")) {
                final Layout4 l4 = (Layout4) this;
                if (l4.isAboutUsHeaderShown()) {
                    l4.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("6")) {
                final Layout6 l6 = (Layout6) this;
                if (l6.isAboutUsHeaderShown()) {
                    l6.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("7")) {
                final Layout7 l7 = (Layout7) this;
                if (l7.isAboutUsHeaderShown()) {
                    l7.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("8")) {
                final Layout8 l8 = (Layout8) this;
                if (l8.isAboutUsHeaderShown()) {
                    l8.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("9")) {
                final Layout9 l9 = (Layout9) this;
                if (l9.isAboutUsHeaderShown()) {
                    l9.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("10")) {
                final Layout10 l10 = (Layout10) this;
                if (l10.isAboutUsHeaderShown()) {
                    l10.applyAboutUsHeaderTheme();
                    return;
                }
            }

            if (menuType.equals("11")) {
                final Layout11 l11 = (Layout11) this;
                if (l11.isAboutUsHeaderShown()) {
                    l11.applyAboutUsHeaderTheme();
                    return;
                }
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (final Exception ignored) {
                }
            }

            FragmentManager fm = getSupportFragmentManager();

            // Step the menu back to the previous level and drop the last history entry
            if (!menuType.equals("4") && !menuType.equals("8") && !menuType.equals("11")) {
                if (canPop && historyStack.size() > 1) {
                    switch (menuType) {
                        case "2":
                        case "6":
                        case "9":
                            ButtonsMenuTwoFragment f2 = (ButtonsMenuTwoFragment) fm.findFragmentById(R.id.menuLayout2);
                            f2.backToLevel(Integer.parseInt(historyStack.get(historyStack.size() - 1)), Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                            break;
                        case "3":
                        case "7":
                        case "10":
                            ButtonsMenuFragment f = (ButtonsMenuFragment) fm.findFragmentById(R.id.menuLayout3);
                            f.setLevel(Integer.parseInt(historyStack.get(historyStack.size() - 1)), Integer.parseInt(historyStack.get(historyStack.size() - 2)));
                            break;
                    }
                    // The last entry is dropped even for a menuType that matched neither case.
                    historyStack.remove(historyStack.size() - 1);
                }
            }

            // Clearing canPop suppresses the pop for exactly one back press; it is switched back
            // on every time.
            canPop = true;
            if (fm.c() > 1) {
                try {
                    // The progress dialog goes up before fm.f() and is hidden only if that call
                    // throws.
                    progressDialog = ProgressDialog.show(this, "",
                            getResources().getString(R.string.menu_label_26), true,
                            false);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    fm.f();
                } catch (final Exception e){
                    hideProgressDialog();
                    e.printStackTrace();

                }
            }
            else if(isUpdatingData){
                Toast.makeText(this,getResources().getString(R.string.updating_data),Toast.LENGTH_LONG).show();
            }

            else if (closeApp || AppUtils.getStringPreference("isAppetize", this).equals("1")) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setMessage(
                        String.format("%s %s?", getResources().getString(R.string.menu_label_387), BizDataUtils.INSTANCE.getBizName()))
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

                super.onBackPressed();
            }
            // This runs after the exit dialog is shown or super.onBackPressed(), even if the user
            // then taps the negative button.
            AppUtils.savePreference("chat_cust_id", "", this);
        }
    }

    /**
     * Switches the registration form to code entry: phone and name inputs are hidden, and the code
     * field is cleared and shown.
     */
    public void showValidationStage() {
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
        // Focus, the forced keyboard and hiding the progress dialog happen only when the fade-in
        // ends. With no animatedView, none of the three happen here.
        if (animatedView != null) {
            animatedView.animate().alpha(1)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(final Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(final Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(final Animator arg0) {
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

    /**
     * The order is parse, publish to BizDataUtils, persist, start the image cache, then finish.
     * The background thread reads BizDataUtils.customerObject, so that field must be set before
     * start().
     */
    public void saveCustomer(JSONObject customer) {
        final BBCustomerObject customerObject = new BBCustomerObject();
        // Put customer fields into the object
        CustomerApi.parseCustomerObject(customer, customerObject);
        BizDataUtils.customerObject = customerObject;
        // Store the object in ObjectBox
        PaptapApplication.getBoxStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);
        // Image caching runs off the UI thread so finish() does not wait for it. A failure is only
        // logged.
        new Thread(() -> {
            try {

                final ImageManager imageManager = new ImageManager(this);
                imageManager.cacheInBackground(BizDataUtils.customerObject.getImageUrl(),"customers/"+BizDataUtils.INSTANCE.getBizId(),true);

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }).start();
        try {
            hideProgressDialog();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    /**
     * Counts stored products that have this category id and also belong to the current biz id.
     */
    public long countProducts(String categoryID) {
// Build query
        QueryBuilder<PTProductObject> queryBuilder =
                PaptapApplication.getBoxStore().a(PTProductObject.class).g();
        queryBuilder.a(ProductColumns.categoryId, categoryID);
        queryBuilder.a();

        queryBuilder.a(ProductColumns.bizId, BizDataUtils.INSTANCE.getBizId());

// Execute query and count
        long count = queryBuilder.b().b();

        return count;
    }

    /**
     * May be called from any thread; all view work is posted to the UI thread. Does nothing if the
     * layout has no notificationMessage view.
     */
    public void showNotification(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final RelativeLayout notificationLayout = (RelativeLayout) findViewById(R.id.notificationMessage);
                if (notificationLayout != null) {
                    notificationLayout.setVisibility(View.VISIBLE);
                    notificationLayout.getBackground().setColorFilter(
                            Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getHighlightColor()),
                            PorterDuff.Mode.MULTIPLY);

                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notificationLayout
                            .getLayoutParams();
                    // Pushes the banner below the status bar.
                    lp.topMargin = AppUtils.getStatusBarHeight(BizBaseActivity.this);
                    notificationLayout.setLayoutParams(lp);

                    final TextView messageText = (TextView) notificationLayout
                            .findViewById(R.id.messageText);
                    messageText.setText(message);
                    messageText.setTextColor(Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getFontColor()));
                    final TextView btnOpenChat = (TextView) notificationLayout
                            .findViewById(R.id.ibuttonOpenChat);
                    btnOpenChat.setText(getString(R.string.open_chat));
                    btnOpenChat.setTextColor(Color.parseColor(BizDataUtils.INSTANCE.getTheme().a().getButtonColor()));
                    btnOpenChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            notificationLayout.setVisibility(View.GONE);
                            // Personal zone screens close with a result code for their caller
                            // instead of opening the chat themselves.
                            if (BizBaseActivity.this instanceof PersonalZonePopUpActivity) {
                                setResult(669, null);
                                finish();
                            } else if (BizBaseActivity.this instanceof PersonalZoneMainActivity) {
                                setResult(670, null);
                                finish();
                            } else {
                                final JSONObject notificationData = new JSONObject();
                                try {
                                    notificationData.put("biz_id", BizDataUtils.INSTANCE.getBizId());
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

    /**
     * Restarts the current layout activity at the top menu level. The level is forced to "1", the
     * parent to "0" and fromMenu to "0", while the push fields are copied from b.
     */
    public void openLayout(Bundle b) {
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
            final Class modClass = Class.forName(String.format("com.jaltaTix.Layout%s", BizDataUtils.INSTANCE.getLayoutNumber()));
            final Intent modIntent = new Intent(this, modClass);
            modIntent.putExtras(bundle);
            startActivity(modIntent);
            // finish() comes after startActivity, so it is skipped if the class is not found and
            // this screen stays open.
            finish();
        } catch (final ClassNotFoundException ignored) {
            ignored.printStackTrace();
        }
    }

    public void registerGcm(String token) {

        // Request code 640 identifies this response to the listener. The application context keeps
        // the request from referencing this activity.
        final ApiRequestTask registrationTask = new ApiRequestTask(
                640, null, PaptapApplication.getAppContext());
        // Example URL:
        // "<paptapUrl>/api<apiVer>/biz/registerGCM?token=<token>&deviceID=<androidId>". The second
        // element is the biz id from resources.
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
            // Needs the app bar to sit directly in a CoordinatorLayout, or the cast fails.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
            FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
            layoutParams.setBehavior(behavior);
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
            contentLayout = (LinearLayout) findViewById(R.id.fade_layout);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // The alpha rises from 0 when expanded to 1 when fully collapsed. For example,
                    // offset -150 with a scroll range of 300 gives alpha 0.5.
                    float alpha = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
                    contentLayout.setAlpha(alpha);
                }
            });
        }
    }
    public void hideShopSearch(){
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
    /**
     * Handles the registration reply. Only code "1" and code "0" are acted on; any other code does
     * nothing.
     */
    private void handleRegistrationResponse(final String json) {
        // Reset first so a reply that fails to parse leaves responseCode at "0".
        responseCode = "0";
        try {
            final JSONObject response = new JSONObject(json);
            responseCode = response.getString("responseCode");

            if (responseCode.equals("1")) {
                menuData = response.getJSONObject("responseData");
                // An existing customer gets the account dialog with the server's code and no
                // showResult call.
                if (menuData.has("cust_exist")) {
                    customerExists = true;

                    showAccountDialog(menuData.getString("code"));
                    hideProgressDialog();
                } else {

                    // The temporary customer id is cleared before the server-assigned id is saved.
                    AppUtils.savePreference("temp_customer_server_id",(Object) "");
                    AppUtils.savePreference("customer_server_id",(Object) menuData.getString("server_customer_id"));

                    phoneNumber = menuData.getString("phone");

                    showResult();
                }
            } else if (responseCode.equals("0")) {
                if (response.getString("responseMessage").equals(
                        "member_disabled")) {
                    // "member_disabled" is shown only on ClientRegistrationActivity; other
                    // activities ignore it.
                    if(this instanceof ClientRegistrationActivity)
                    ((ClientRegistrationActivity) this).showPhoneNotRegistered(true);
                } else

                    showResult();

            }
        } catch (final JSONException e) {
            e.printStackTrace();
            // A malformed reply, or one missing any read key such as "responseMessage", still ends
            // in showResult.
            showResult();
        }
    }

}
