package com.jaltaTix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.DeviceInfo;
import app.forms.CustomerApi;
import app.forms.ShopAdminApi;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.BizActionHandler;
import com.global.FragmentEventListener;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.global.SplashScreen;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import java.util.List;
import org.json.JSONObject;

public abstract class BizBaseActivity extends AppCompatActivity implements View.OnLongClickListener, View.OnClickListener,
        ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener
{
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;


    public String layoutName;
    public String menuType;
    public String pushType = "";
    public String currentModule = "";
    public RelativeLayout popupLayout;
    private ViewGroup blurSource;
    public int mode;

    public WebView webView;

    Bundle extrasBundle;
    public String bizId = "";
    public boolean credentialsShown = false;
    public boolean screenActive;
    public boolean started = false;
    public boolean loaded = false;
    private JSONObject jsonData = null;


    View animatedView;
    public boolean codeSent;
    public boolean verificationInProgress = false;
    RelativeLayout containerLayout;
    int stage = 1;
    String phoneNumber = "", fullName = "", responseCode = "";
    boolean isShowingDone, customerExists;
    String cacheFolder;


    public SlideHolder slideHolder;


    /**
     * Shows the holder fragment, then the module fragment built from layoutName. The progress
     * dialog is hidden and manageLocationService runs on every path, including failures.
     */
    public void showFragment(Fragment fragment, int holderId){
        prepareMainLayout();
        loadAvatarAndMenu();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(holderId, fragment);
        fragmentTransaction.b();

        Fragment esquireFragment = null;
        String tagName;
        try {
            // A ClassNotFoundException here means no fragment exists for layoutName; it is
            // answered with the update dialog below instead of a blank screen.
            esquireFragment = BizActionHandler.createFragment(layoutName);
            setupAppBar(layoutName);
            tagName = layoutName;
            // Only menu types "1" and "5" show the cart and notification badges in the app bar.
            if(menuType.equals("1") || menuType.equals("5")) {
                FrameLayout imgLayout = (FrameLayout) findViewById(R.id.layoutImgChart);
                if (imgLayout != null && BizDataUtils.bizObject.isCartEnabled()){
                    TextView canCart = (TextView)findViewById(R.id.num_txt);
                    canCart.setText("1");
                    imgLayout.setVisibility(View.VISIBLE);
                }

                {
                    FrameLayout frameLayout = (FrameLayout)findViewById(R.id.notificationFrameLayout);
                    if (frameLayout != null){
                        // A count of "0" keeps the number hidden. If reading the count throws, the
                        // exception is printed and the notification frame is still shown.
                        String countValue = (String)BizDataUtils.customerObject.getCounters().get("notifications");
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
            fragmentTransaction = fragmentManager.a();
            // modID must be present in extrasBundle. "0" tags the fragment as "Menu", and "-1"
            // keeps it off the back stack so Back does not return to it.
            String boolStart = extrasBundle.getString("modID");
            if (boolStart.equals("0"))
                tagName = "Menu";
            if (!boolStart.equals("-1"))
                fragmentTransaction.addToBackStack(tagName);
            fragmentTransaction.a(R.id.mainLayout, esquireFragment, tagName);
            fragmentTransaction.b();
            if (pushType != null && !pushType.equals("")){
                // pushType must hold an integer. A non-numeric value throws into the generic catch
                // after the fragment is already committed.
                final int value = Integer.valueOf(pushType);
                final String name = this.currentModule;
                handlePushPayload(name, value);
            }
            // A non-zero mode opens the personal zone on top of the module just shown.
            if (mode != 0){
                openPersonalZoneItem();
            }
        } catch (ClassNotFoundException e){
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

        manageLocationService();
    }

    /**
     * Flies animText from the centre of the source view to the cart badge, then updates the badge.
     * Layout type "12" uses cart_notifications as the badge and other layouts use num_txt.
     */
    public void showBlankAnimation(final View view, final String valueToPersist, final int movementType ) {
        final TextView animText = (TextView) findViewById(R.id.animText);
        TextView tv;
        if (BizDataUtils.bizObject.getLayoutType().equals("12")) {
            tv = (TextView) findViewById(R.id.cart_notifications);
        }else{
            tv = (TextView) findViewById(R.id.num_txt);
        }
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
            // Draws the flying text above its siblings during the flight.
            animText.bringToFront();

            animText.startAnimation(animation);
            // startAnimation only schedules the animation, so a listener attached afterwards still
            // receives onAnimationStart on the first frame.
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
                    // "tbl_cart" only updates the badge. Other values also run the purchase
                    // action, and still run it when the badge views are missing.
                    if (!valueToPersist.equals("tbl_cart")) {
                        runAction(movementType );
                    }
                }
            });
        }else if (!valueToPersist.equals("tbl_cart")){
            runAction(movementType );
        }
    }

    /**
     * Builds the confirmation as an overlay inside the content root rather than as a Dialog. The
     * layout background must be a TransitionDrawable.
     */
    protected void showAccountDialog(final String phoneNumber) {

        final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, rootView, false);


        final View mainAlert = dialogView.findViewById(R.id.mainAlert);
        // Load the animated background
        final TransitionDrawable background = (TransitionDrawable) dialogView.getBackground();

        TextView message = (TextView) dialogView.findViewById(R.id.mainMessage);
        message.setText(R.string.found_an_account);


        TextView primaryButton = (TextView) dialogView.findViewById(R.id.actionButton);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(android.R.string.yes);
        // Both listeners receive rootView and dialogView so they can remove the overlay
        // themselves.
        primaryButton.setOnClickListener(new DismissClickListener(this, phoneNumber, background, mainAlert, rootView, dialogView));

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.secenderyButton);
        cancelButton.setText(android.R.string.no);
        cancelButton.setOnClickListener(new CollapseClickListener(this, background, mainAlert, rootView, dialogView));

        rootView.addView(dialogView);

        // Fade in the background and slide the alert into place
        background.startTransition(500);

        // Slides mainAlert back to its laid-out position over the same 500 ms as the background
        // fade.
        mainAlert.animate().translationY(0).setDuration(500);
    }

    public void selectHomeMenu(){
        // Expects menuLayout to hold a ButtonsMenuOneFragment. When no menu fragment is attached,
        // nothing is selected.
        MenuFragment fragment = (ButtonsMenuOneFragment)
                getSupportFragmentManager().findFragmentById(R.id.menuLayout);
        if (fragment != null){
            fragment.bottomNavigation.setSelectedItemId(R.id.menu_home);

        }
    }


    /**
     * Shows the popup without its OK and close buttons and with a fixed 30 px header top margin.
     * The background is blurred only when blurSource is set.
     */
    public void showPopup(final String popupValue) {
        if (blurSource != null) {
            ImageView blurImage = (ImageView)popupLayout.findViewById(R.id.blurImage);
            d.a.a.a_2.a_3 blurFactory = d.a.a.a_2.a(this);
            blurFactory.a(25);
            blurFactory.a();
            blurFactory.b(2);
            blurFactory.a(blurSource).a(blurImage);
        }
        popupLayout.findViewById(R.id.roundedLayout).setBackgroundColor(Color.TRANSPARENT);


        RelativeLayout popupHeader = (RelativeLayout) popupLayout.findViewById(R.id.popupHeader);
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) popupHeader.getLayoutParams();
        // Replaces the header params with LinearLayout params, keeping the left, right and bottom
        // margins.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        showPopupButtons = false;
        // Keeps the header's previous top margin before it is overridden with 30.
        badgeCount = viewParams.topMargin;
        childParams.setMargins(viewParams.leftMargin, 30, viewParams.rightMargin, viewParams.bottomMargin);

        popupLayout.findViewById(R.id.popupHeader).setLayoutParams(childParams);

        popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);
        popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.GONE);
        openPopup(popupValue);
    }

    private boolean showPopupButtons = true;

    private int badgeCount = 0;

    public void runAction(int movementType ){
        // Opens a purchase with an empty string and null for the remaining arguments.
        openPurchase(movementType , "", null);
    }

    /**
     * A responseCode of "0" only shows a toast and saves nothing. Any other code stores the phone
     * number and either closes the overlay or shows the done screen.
     */
    public void showResult() {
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
            AppUtils.savePreference("showCredentials", "1", this);
            AppUtils.savePreference("validPhoneNumber", phoneNumber, this);
            // With no cache folder set, the device id is used instead.
            if (cacheFolder == null)
                cacheFolder = DeviceInfo.deviceId;
            if (isShowingDone){
                containerLayout.removeView(animatedView);
                credentialsShown = false;
                TextView textView = (TextView) findViewById(R.id.btn_ok);
                if (textView != null)
                    textView.setVisibility(View.VISIBLE);
                // Event 83 passes the verified phone number to every listening fragment.
                notifyFragments(83, (Object) phoneNumber);
                animatedView.setAlpha(1);
                // Clears the listener left by an earlier alpha animation so it cannot fire again.
                animatedView.animate().setListener(null);
                hideProgressDialog();
            }else {
                final String completeName = fullName;
                stage = 3;
                TextView textResend =
                        (TextView) animatedView.findViewById(R.id.texResend);

                textResend.setText(getResources().getString(R.string.menu_label_175));
                animatedView.findViewById(R.id.mainWrapper).setVisibility(View.GONE);
                animatedView.findViewById(R.id.doneWrapper).setVisibility(View.VISIBLE);
                // Every "!" becomes ", " so the greeting leads into the name, and the format adds
                // "!" after the name.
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
                        // Verification flags are reset only after the done screen has faded in.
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

    /**
     * The positive button is rebound after show() because getButton returns null before that.
     * Registration then starts before the dialog is dismissed.
     */
    public void showSignupRequired(final boolean fromClientList) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(getResources().getString(R.string.menu_label_109), null)
                .setNegativeButton(getResources().getString(R.string.menu_label_60), null);
        final AlertDialog dialog = builder.create();
        dialog.setMessage(getResources().getString(R.string.required_signup));
        dialog.show();
        // Override the Positive button
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRegistration(fromClientList, true);
                dialog.dismiss();
            }
        });
    }
    /**
     * Stores the current server id and clears the temporary id before sendForgetMe and the
     * registration screen. The result returns with request code 673.
     */
    private void startRegistration(boolean fromClientList, boolean fromApp) {
        Bundle bundle = getIntent().getExtras();
        bundle.putString("customer_server_id", BizDataUtils.customerObject.getServerId());
        bundle.putBoolean("returning", fromClientList);
        bundle.putBoolean("from_app", fromApp);

        AppUtils.savePreference("customer_server_id", (Object) BizDataUtils.customerObject.getServerId());
        AppUtils.savePreference("temp_customer_server_id", (Object) "");

        SocketManager.sendForgetMe();
        final Intent registrationIntent = new Intent(this, ClientRegistrationActivity.class);
        registrationIntent.putExtras(bundle);

        startActivityForResult(registrationIntent,673);

    }
    /**
     * Fragments that do not implement FragmentEventListener are skipped.
     */
    private void notifyFragments(int eventType, Object value) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof FragmentEventListener)
                    ((FragmentEventListener)fragment).onActivityEvent(eventType, value);
            }
        }
    }

    /**
     * Replaces the global customer before saving it, so the store and the cached avatar use the
     * new object.
     */
    public void onCustomerLoaded(JSONObject customerJsonObject) {
        BBCustomerObject newCustomer = new BBCustomerObject();
        CustomerApi.parseCustomerObject(customerJsonObject, newCustomer);
        BizDataUtils.customerObject = newCustomer;
        PaptapApplication.getDataStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);

        // cache the customer image in the background
        new Thread(() -> {
            try {
                new ImageManager(BizBaseActivity.this).cacheInBackground(BizDataUtils.customerObject.getAvatar(),
                        "customers/" + BizDataUtils.bizObject.getBizId(), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
        // Registration and splash screens move on to the home layout, while any other screen only
        // refreshes the avatar and menu.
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
}
