/*
 * Base activity for the admin screens, covering the shared popup, toolbar styling, the progress
 * dialog, the tour overlay, image and document picking, logout and opening layouts from server
 * data. onCreate inflates one popup into main_content and hides it. Show methods slide it up and
 * change the header margin, and closePopupWithAction slides it down, restores the margin saved in
 * popupTopMargin and runs a follow-up action. Image picks flow from onActivityResult through an
 * optional storage-permission request into startCrop, and the crop result comes back to
 * onActivityResult. Server replies reach onResponse, where one task type opens a layout activity
 * from JSON.
 */
package com.lormeDex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.system.ErrnoException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.global.PaptapApplication;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.global.network.RequestParams;
import app.analytics.Analytics;
import app.core.startup.AppInitializer;
import app.forms.CustomerApi;
import app.forms.DocumentService;
import app.forms.PermissionChecker;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LayoutHelper;
import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the click, long-click and API response callbacks, so their views and tasks
 * must route through these handlers or override them.
 */
public abstract class AdminBaseActivity extends AppCompatActivity implements
        View.OnClickListener, ApiRequestTask.ResponseListener, View.OnLongClickListener {

    public static int COMM_ERROR = 0;
    public static int LOGOUT_TASK = 1;
    static int RESULT_LOGOUT = 2;
    static int LAYOUT_REQUEST = 3;
    static int REQUEST_EXTRA_X = 4;
    static int REQUEST_EXTRA_Y = 5;
    static int REQUEST_EXTRA_Z = 6;
    static int RESULT_EXTRA_B = 2;
    static int PERMISSION_REQUEST = 1;
    static int RESULT_THEME_CHANGED = 14;
    static int RESULT_ICON_CHANGED = 15;
    public static int PREVIEW_RESULT = 7;
    public String currentView;
    public SearchView searchView;
    public EditText searchEditText;
    public MenuItem reportMenuItem;
    public MenuItem saveMenuItem;
    public MenuItem deleteMenuItem;
    public MenuItem shareMenuItem;
    public MenuItem logoutMenuItem;
    public MenuItem settingsMenuItem;
    public MenuItem planMenuItem;
    public MenuItem billingMenuItem;
    public MenuItem helpMenuItem;
    public MenuItem resellerMenuItem;
    public String pendingTitle;
    public View pdfLayout;
    /**
     * Starts at 0; nothing in this class reads or changes it.
     */
    public int mode = 0;
    public boolean popupVisible = false;
    public boolean backDisabled = false;
    public FragmentManager supportFragmentManager;
    public FragmentTransaction fragment;
    public AppItem dataManager;
    public Typeface openSansBold;
    public Typeface openSansLight;
    public ProgressDialog progressDialog;
    public RelativeLayout popupLayout;
    public Toolbar toolbar ;
    public ViewGroup mainContent ;
    public ImageView backArrow;
    public ImageView headerImage;
    public TextView headerText;
    public TextView titleLabel;
    public ImageView backImage;
    /**
     * Both start at 0 and are passed to the crop builder in startCrop unless either one is -1.
     */
    public int cropWidth, cropHeight;
    public Uri imageUri;
    public Uri documentUri;
    /**
     * While true, a back press closes the tour overlay instead of leaving the screen.
     */
    boolean tourShown = false;
    /**
     * Holds three entries for a picked document: path at index 0, extension at index 1, display
     * name at index 2, the order showPdfFile reads.
     */
    public String[] pickedFile;
    public ImageView photoView;
    /**
     * Set to the source URI string by startCrop, then replaced by the cropped file path or the
     * picked URI string once a result arrives.
     */
    public String imagePath = "";
    public boolean changed = false;
    public boolean imagePicked = false;
    /**
     * Header top margin recorded when a popup opens, so the close handler can put the header back
     * where it was.
     */
    private int popupTopMargin = 0;
    /**
     * Read once by the close handler. When false, the fab stays hidden after that close and the
     * flag returns to true.
     */
    public boolean fabVisibleOnClose = true;
    /**
     * A popup opened with this cleared is not closed by a back press; closing resets it.
     */
    public boolean popupCancelable = true;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every admin activity creation, before any view lookup below.
        AppInitializer.init(getApplication());
        Analytics.init("YOUR_APP_ID");

        try {
            Typeface t = Typeface.createFromAsset(getAssets(), "fonts/avantgargotitctregular.ttf");
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        try {
            // Only the light and bold faces are kept in fields. Each load has its own try, so a
            // missing font asset is logged and the rest still load.
            openSansLight = Typeface.createFromAsset(getAssets(), "fonts/opensanslight.ttf");
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        try {
            openSansBold = Typeface.createFromAsset(getAssets(), "fonts/opensansbold.ttf");
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        try {
            Typeface t = Typeface.createFromAsset(getAssets(), "fonts/opensanssemibold.ttf");
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        try {
            Typeface t = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        // popupLayout is built only if main_content is already in the view tree at this point. The
        // popup methods below use popupLayout without a null check.
        mainContent = findViewById(R.id.main_content);
        // The null check keeps a second call from adding another popup copy to mainContent.
        if (popupLayout == null && mainContent != null) {
            popupLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.admin_popup, mainContent, false);
            // Starts invisible rather than gone; closing the popup later sets it to GONE.
            popupLayout.setVisibility(View.INVISIBLE);
            ImageView btnClosePopUp = popupLayout.findViewById(R.id.btnClosePopUp);
            // The close button's click goes to onClick, which calls closePopup.
            btnClosePopUp.setOnClickListener(this);
            AppUtils.tintImage(btnClosePopUp, ContextCompat.getColor(this, R.color.adminFormBorder));

            mainContent.addView(popupLayout);


        }
    }

    public void goBack() {

        // A title queued in pendingTitle is shown once on the next back step and then cleared, so
        // later back steps do not reapply it.
        if (pendingTitle != null && !pendingTitle.equals("")) {
            showTitle(pendingTitle);
            pendingTitle = null;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Pops one fragment when any are stacked; with an empty back stack the activity itself
        // closes. Any exception from popping is ignored, and the screen stays as it was.
        if (count > 0) {
            try {
                fragmentManager.popBackStack();
            } catch (Exception ex) {

            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With backDisabled set, back presses do nothing at all, including closing an open tour.
        if (backDisabled)
            return;

        if (tourShown)
            closeTour();
        else
            super.onBackPressed();
    }

    public void fadeOutHeader() {


        // Skipped once the header is already transparent. The view animation does not change the
        // alpha property, so the listener sets alpha to 0 when it ends to keep the header hidden
        // afterwards.
        if (headerImage.getAlpha() != 0) {

            Animation animFadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
            headerImage.startAnimation(animFadeout);
            headerText.startAnimation(animFadeout);

            animFadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    headerImage.setAlpha(0f);
                    headerText.setAlpha(0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        }
    }

    public void fadeHeader(boolean animate) {

        // A false argument plays the fade-in and sets both header views fully opaque, but only
        // when the image is not already opaque. A true argument only makes the text opaque, at
        // once, and leaves the image alpha unchanged.
        if (!animate) {
            if (headerImage.getAlpha() != 1)
            {

                Animation animFadeout = AnimationUtils.loadAnimation(this, R.anim.fadein);
                headerImage.startAnimation(animFadeout);
                headerText.startAnimation(animFadeout);

                headerImage.setAlpha(1f);
                headerText.setAlpha(1f);
            }

        } else {

            headerText.setAlpha(1f);
        }
    }

    public void applyWhiteToolbar() {

        // Shows the background image with its overlay and turns the icons and header text white
        // before fading the header out.
        findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
        findViewById(R.id.semiTransparent).setVisibility(View.VISIBLE);
        AppUtils.tintImage(backArrow, ContextCompat.getColor(this, R.color.white));

        if (saveMenuItem != null) {

            Drawable saveDrawable = saveMenuItem.getIcon();
            if (saveDrawable != null) {
                // mutate gives this item its own drawable state, so the white filter does not
                // spread to other users of the same icon resource.
                saveDrawable = saveDrawable.mutate();
                saveDrawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

                saveMenuItem.setIcon(saveDrawable);
            }
        }

        headerText.setTextColor(ContextCompat.getColor(this, R.color.white));

        fadeOutHeader();
    }

    // Hides the background image and tints the toolbar icons with the form border color
    public void applyDarkToolbar(boolean showSave, boolean skipHeaderFade) {

        findViewById(R.id.imgBack).setVisibility(View.GONE);
        findViewById(R.id.semiTransparent).setVisibility(View.GONE);
        AppUtils.tintImage(backArrow, ContextCompat.getColor(this, R.color.adminFormBorder));

        // The overflow and save icons are tinted with MULTIPLY here, while applyWhiteToolbar uses
        // SRC_ATOP for white.
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon = overflowIcon.mutate();
            overflowIcon.setColorFilter(ContextCompat.getColor(this, R.color.adminFormBorder), PorterDuff.Mode.MULTIPLY);

            toolbar.setOverflowIcon(overflowIcon);
        }

        if (saveMenuItem != null) {

            Drawable saveDrawable = saveMenuItem.getIcon();
            if (saveDrawable != null) {

                // The save item is hidden or shown only when it has an icon; an item without one
                // keeps its current visibility.
                if (!showSave) {

                    saveMenuItem.setVisible(false);

                } else {

                    saveDrawable = saveDrawable.mutate();
                    saveDrawable.setColorFilter(ContextCompat.getColor(this, R.color.adminFormBorder), PorterDuff.Mode.MULTIPLY);

                    saveMenuItem.setIcon(saveDrawable);
                    saveMenuItem.setVisible(true);
                }
            }
        }

        headerText.setTextColor(ContextCompat.getColor(this, R.color.adminFormBorder));

        // Pass true when the header fade is handled elsewhere, for example when the caller sets
        // alpha itself.
        if (!skipHeaderFade)
            fadeHeader(false);
    }

    public void resetToolbar() {

        // Puts the screen back to its bare state: background visible without the overlay, all menu
        // items and the fab hidden, empty title, transparent header.
        findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
        findViewById(R.id.semiTransparent).setVisibility(View.GONE);
        AppUtils.tintImage(backArrow, ContextCompat.getColor(this, R.color.white));
        hideMenuItems();

        findViewById(R.id.fab).setVisibility(View.GONE);
        titleLabel.setText("");
        headerImage.setAlpha(0f);
        headerText.setAlpha(0f);
    }

    public void hideMenuItems() {

        // Items are hidden in order inside one try. If one item is null, the exception stops the
        // loop there, and the items after it keep their visibility.
        try {
            saveMenuItem.setVisible(false);
            shareMenuItem.setVisible(false);
            reportMenuItem.setVisible(false);
            resellerMenuItem.setVisible(false);
            billingMenuItem.setVisible(false);
            planMenuItem.setVisible(false);
            logoutMenuItem.setVisible(false);
            settingsMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            helpMenuItem.setVisible(false);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public void showMenuItems() {

        try {
            saveMenuItem.setVisible(true);
            shareMenuItem.setVisible(true);
            reportMenuItem.setVisible(true);

            // The reseller item is shown only when the reseller_id string resource is exactly "0".
            if (PaptapApplication.getInstance().getResources().getString(R.string.reseller_id).equals("0")) {
                resellerMenuItem.setVisible(true);
            }

            billingMenuItem.setVisible(true);
            planMenuItem.setVisible(true);

            // Billing and plan are hidden again if restricted or if the stored ResellerID is not
            // "0". After logout clears ResellerID to "", both stay hidden because "" is not "0".
            if (PermissionChecker.isRestricted("billingSettings") ||
                    !AppUtils.getPref("ResellerID", this).equals("0"))
                billingMenuItem.setVisible(false);

            if (PermissionChecker.isRestricted("planSettings") ||
                    !AppUtils.getPref("ResellerID", this).equals("0"))
                planMenuItem.setVisible(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logout() {

        // The server logout call is made only when a network is available. Its response goes to
        // onResponse, which only handles COMM_ERROR and task 74, so the reply itself is not acted
        // on here.
        if (AppUtils.isNetworkAvailable(this)) {

            String adminUsername = AppUtils.getPref("AdminEmail", this);
            new ApiRequestTask(LOGOUT_TASK, this, this)
                    .execute(String.format("%s/api/app_admin.php?action=logout&username=%s", AppUtils.getPref("paptapUrl", this), Uri.encode(adminUsername)), null);
        }

        // Local credentials and account prefs are cleared whether or not the server call was made,
        // so the user is logged out locally even when offline.
        AppUtils.setPref("AdminPassword", "", this);
        AppUtils.setPref("AdminID", "", this);
        AppUtils.setPref("AdminEmail", "", this);
        AppUtils.setPref("AdminLoginType", "", this);
        AppUtils.setPref("AdminName", "", this);
        AppUtils.setPref("ResellerID", "", this);
        AppUtils.setPref("ClientID", "", this);
        AppUtils.setPref("ResellerBiled", "", this);
        AppUtils.setPref("DisplayDomain", "", this);
        AppUtils.setPref("accountId", "", this);
        // The parent activity receives RESULT_LOGOUT (2) through onActivityResult when this one
        // finishes.
        RequestParams.clear();
        setResult(RESULT_LOGOUT, null);
        finish();
    }

    public void openPreview() {

        AppUtils.logFirebaseEvent("App Manager", String.valueOf(dataManager.getBizId()), "User", "Click");

        try {
            // fromShortcut is reset to "0" before opening the app, so the opened app does not
            // treat this launch as a shortcut launch.
            AppUtils.setPref("fromShortcut", "0", this);
            BizDataUtils.openApp(this, dataManager.getBizId());
        } catch (Exception ex) {
            Log.w("error", ex.getMessage());
        }
    }

    public void showPopupLayout(String message, boolean shrinkLayout) {

        // With shrinkLayout set, the window stops resizing for the keyboard and LayoutHelper is
        // enabled on the content root. closePopupWithAction undoes both.
        if (shrinkLayout) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            new LayoutHelper(AdminBaseActivity.this, findViewById(android.R.id.content)).enable();
        }

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // popupVisible turns true only when the slide-up animation actually starts, not
                // when this method is called.
                popupVisible = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        popupLayout.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams popupParams = (ViewGroup.MarginLayoutParams) popupLayout.findViewById(R.id.popupHeader).getLayoutParams();
        LinearLayout.LayoutParams plainLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Records the header's current top margin, then forces it to 40 pixels for this popup. For
        // example, an original margin of 12 is saved, and the close handler restores 12.
        popupTopMargin = popupParams.topMargin;
        plainLayoutParams.setMargins(popupParams.leftMargin, 40, popupParams.rightMargin, popupParams.bottomMargin);
        popupLayout.findViewById(R.id.popupHeader).setLayoutParams(plainLayoutParams);

        // The fab is hidden while a popup is open; the close handler decides whether to bring it
        // back.
        findViewById(R.id.fab).setVisibility(View.GONE);
        TextView popupLabel = popupLayout.findViewById(R.id.popupLabel);
        popupLabel.setText(message);

        popupLayout.startAnimation(animation);
    }

    public void showPopupMessage(String message) {

        // The popup is blurred with no OK button. Because shrinkLayout follows that flag, the
        // keyboard layout is not changed.
        showBlurredPopup(message, false);
    }

    public void showPlainPopup(String message) {

        showPopupLayout(message, false);
    }

    // A long press on the toolbar lets the backend environment be switched
    @Override
    public boolean onLongClick(View v) {

        // Only the toolbar answers a long press. Returning true consumes the event so no normal
        // click follows, and any other view returns false.
        if (v.getId() == R.id.toolbar) {

            AlertDialog.Builder popupDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);

            String[] items = new String[]{"Dev", "Sandbox", "Prod"};
            popupDialog.setTitle("Set Server")
                    .setItems(items, (dialog, which) -> {

                        // Each choice sets three prefs together: server base URL, web socket URL
                        // and storage bucket. Cancelling the dialog leaves all three unchanged.
                        switch (which) {
                            case 0:
                                AppUtils.setPref("paptapUrl", "https://devapi.appbuilder.example", this);
                                AppUtils.setPref("webSocketUrl", "wss://devws.appbuilder.example/", this);
                                AppUtils.setPref("storageBucket", "mediastore_dev", this);
                                break;
                            case 1:
                                AppUtils.setPref("paptapUrl", "https://sandboxapi.appbuilder.example", this);
                                AppUtils.setPref("webSocketUrl", "wss://sandboxws.appbuilder.example/", this);
                                AppUtils.setPref("storageBucket", "mediastore_dev", this);
                                break;
                            case 2:
                                AppUtils.setPref("paptapUrl", "https://api.appbuilder.example", this);
                                AppUtils.setPref("webSocketUrl", "wss://ws.appbuilder.example/", this);
                                AppUtils.setPref("storageBucket", "mediastore", this);
                                break;
                        }
                    });

            popupDialog.create().show();

            return true;
        }

        return false;
    }

    public void closePopup() {

        // An empty action only slides the popup away and resets it, with no follow-up step.
        closePopupWithAction("");
    }

    public void closePopupWithAction(final String action) {

        // Undoes what showPopupLayout may have set: resize mode returns and the LayoutHelper on
        // the content root is disabled, whichever kind of popup was open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new LayoutHelper(AdminBaseActivity.this, findViewById(android.R.id.content)).disable();
        Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
        AppUtils.hideKeyboard(imm, popupLayout.getWindowToken());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All reset work waits for the slide-down to finish so the popup does not visibly
                // change while still on screen.
                popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.VISIBLE);
                popupVisible = false;
                popupCancelable = true;

                // GONE here, unlike the INVISIBLE from onCreate, so the popup takes no space until
                // it is shown again.
                popupLayout.setVisibility(View.GONE);

                // Restores the white card that showBlurredPopup replaced with a transparent
                // background.
                AppUtils.setBackgroundCompat(popupLayout.findViewById(R.id.roundedLayout), ContextCompat.getDrawable(AdminBaseActivity.this, R.drawable.rounded_white_card));
                LinearLayout.LayoutParams plainLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams popupParams = (ViewGroup.MarginLayoutParams) popupLayout.findViewById(R.id.popupHeader).getLayoutParams();
                // Puts back the top margin saved when the popup opened. A blurred popup saves the
                // margin from before its own 30-pixel change.
                plainLayoutParams.setMargins(popupParams.leftMargin, popupTopMargin, popupParams.rightMargin, popupParams.bottomMargin);
                popupLayout.findViewById(R.id.popupHeader).setLayoutParams(plainLayoutParams);
                // After being made visible above, the OK button is hidden again, so each new popup
                // starts without it unless the caller shows it.
                popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);

                TextView popupLabel = popupLayout.findViewById(R.id.popupLabel);
                popupLabel.setText("");
                popupLabel.setTextColor(ContextCompat.getColor(AdminBaseActivity.this, R.color.adminFormBorder));
                //Node need to remove all views from popupData;
                LinearLayout popupData = popupLayout.findViewById(R.id.popupData);
                // Clears any views a caller added to popupData, so the next popup starts empty.
                popupData.removeAllViews();

                // The fab returns only if it was not suppressed for this close and neither
                // "userActionsButton" nor "users" is restricted.
                if (fabVisibleOnClose) {
                    if (!PermissionChecker.isRestricted("userActionsButton") &&
                            !PermissionChecker.isRestricted("users"))
                        findViewById(R.id.fab).setVisibility(View.VISIBLE);
                } else
                    fabVisibleOnClose = true;

                // action must not be null, since equals is called on it. Unknown action strings
                // fall through all branches and only the reset above runs.
                if (action.equals("afterPurchase")) {

                    AppUtils.showToast(AdminBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.thx_for_purchase), "error", false);

                    // The first purchase flips the flag from "0" to "1" and, in MyApp, shows the
                    // menu and opens ManageFragment. Any other stored value leads to a back step
                    // instead.
                    if (dataManager.getPurchased().equals("0")) {
                        dataManager.setPurchased("1");

                        if (AdminBaseActivity.this instanceof MyApp) {
                            showMenuItems();
                            ((MyApp)AdminBaseActivity.this).openFragment("ManageFragment", false);
                        }
                    } else {
                        goBack();
                    }

                } else if (action.equals("afterPurchaseNew")) {

                    AppUtils.showToast(AdminBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.thx_for_purchase_and_fill), "error", false);

                    if (dataManager.getPurchased().equals("0")) {
                        dataManager.setPurchased("1");
                        if (AdminBaseActivity.this instanceof MyApp) {
                            showMenuItems();
                            ((MyApp)AdminBaseActivity.this).openFragment("ManageFragment", false);
                        }
                    } else {

                        goBack();
                    }

                    // After the same purchase handling as above, MyApp also opens
                    // SubmissionFragment, so this runs even when goBack was just called.
                    if (AdminBaseActivity.this instanceof MyApp)
                        ((MyApp) AdminBaseActivity.this).openFragment("SubmissionFragment", true);

                } else if (action.equals("afterChangeTheme")) {

                    // Reports theme change (14) to the parent before leaving this screen.
                    setResult(RESULT_THEME_CHANGED, null);
                    goBack();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        popupLayout.startAnimation(animation);
    }

    public void dismissProgress() {

        try {

            // Only a dialog that is currently showing is dismissed. Any exception is logged only
            // when it has a message.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        } catch (Exception ex) {

            if (ex.getMessage() != null)
                Log.e("error", ex.getMessage());

        }
    }

    public void showProgress(String title) {

        try {
            // An already showing dialog is reused instead of stacking a second one. A new dialog
            // is indeterminate and cannot be cancelled by the user.
            if (progressDialog == null || !progressDialog.isShowing())
                progressDialog = ProgressDialog.show(this, "", title, true, false);

            // An empty title replaces the default dialog look with a transparent window and the
            // progress_bar layout. A null title throws here, and the exception is printed.
            if (title.equals("") && progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress_bar);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showTour(String imageUrl) {

        // Set before showing, so a back press from now on closes the tour through onBackPressed.
        tourShown = true;
        hideFab();
        findViewById(R.id.tourWrapper).setVisibility(View.VISIBLE);

        ImageView closeButton = (ImageView)findViewById(R.id.btnCloseLegend);
        AppUtils.tintImage(closeButton, ContextCompat.getColor(this, R.color.white));
        closeButton.setOnClickListener(this);

        final ImageView tourImage = (ImageView)findViewById(R.id.tourImage);

        Target target = new Target() {
            @Override
            public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){

                tourImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }

        };

        // Loading is asynchronous. If it fails, the tour image keeps whatever it showed before.
        Picasso.with(this).load(imageUrl).into(target);

        //Keep a target strong reference
        tourImage.setTag(target);
    }

    public void closeTour() {

        showFab();
        findViewById(R.id.tourWrapper).setVisibility(View.GONE);
        tourShown = false;
    }

    public void showBlurredPopup(String text, boolean showOkButton) {

        // The blur is skipped when mainContent is missing, but the popup is still shown.
        if (mainContent != null) {

            ImageView blurImage = (ImageView)popupLayout.findViewById(R.id.blurImage);

            // Captures mainContent blurred at radius 25 with sampling 2, off the main thread, into
            // blurImage behind the popup.
            Blurry.Composer blurBuilder = Blurry.with(this);
            blurBuilder.radius(25);
            blurBuilder.async();
            blurBuilder.sampling(2);
            blurBuilder.capture(mainContent).into(blurImage);
        }

        // Transparent, so the blurred capture shows through. The close handler
        // puts back the rounded_white_card background.
        popupLayout.findViewById(R.id.roundedLayout).setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.MarginLayoutParams popupParams = (ViewGroup.MarginLayoutParams) popupLayout.findViewById(R.id.popupHeader).getLayoutParams();
        LinearLayout.LayoutParams plainLayoutParams = 
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int originalTopMargin = popupParams.topMargin;
        plainLayoutParams.setMargins(popupParams.leftMargin, 30, popupParams.rightMargin, popupParams.bottomMargin);
        popupLayout.findViewById(R.id.popupHeader).setLayoutParams(plainLayoutParams);
        popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(showOkButton ? View.VISIBLE : View.GONE);
        popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.VISIBLE);

        // Keeps the fab hidden when this blurred popup closes; the close handler then sets the
        // flag back to true.
        fabVisibleOnClose = false;
        // The OK flag doubles as shrinkLayout, so popups with an OK button also stop the window
        // resizing for the keyboard.
        showPopupLayout(text, showOkButton);
        popupTopMargin = originalTopMargin;
    }

    public void showPdfFile (String[] file) {

        // Only index 1, the extension, decides the result, compared without case, so "PDF" and
        // "pdf" both pass. The path in index 0 is kept as the file name view's tag for later use.
        if (file[1].toLowerCase().equals("pdf")) {

            pdfLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            pdfLayout.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            pdfLayout.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            ((TextView)pdfLayout.findViewById(R.id.pdfFileName)).setText(file[2]);
            pdfLayout.findViewById(R.id.pdfFileName).setTag(file[0]);

        } else {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_pdf), "error", false);
        }
    }

    public void showTitle(String title) {

        // A null title leaves the toolbar as it is. Otherwise the title replaces the header image
        // and text, and the fab is hidden.
        if (title != null) {
            titleLabel.setText(title);
            AppUtils.tintImage(backArrow, ContextCompat.getColor(this, R.color.adminBlueDark));
            headerText.setVisibility(View.GONE);
            headerImage.setVisibility(View.GONE);
            titleLabel.setVisibility(View.VISIBLE);

            findViewById(R.id.fab).setVisibility(View.GONE);
        }
    }

    public void showFab() {

        View fab = findViewById(R.id.fab);
        if (fab != null) {
            // The fab is shown only when neither "userActionsButton" nor "users" is restricted;
            // with a restriction, the call leaves the fab as it is.
            if (!PermissionChecker.isRestricted("userActionsButton") &&
                    !PermissionChecker.isRestricted("users"))
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void hideFab() {

        View fab = findViewById(R.id.fab);
        if (fab != null)
            fab.setVisibility(View.GONE);
    }

    public void showHeaderAndMenu() {

        AppUtils.tintImage(backArrow, ContextCompat.getColor(this, R.color.adminFormBorder));
        headerText.setVisibility(View.VISIBLE);
        headerImage.setVisibility(View.VISIBLE);
        titleLabel.setVisibility(View.GONE);
        // saveMenuItem must already exist here, unlike in applyDarkToolbar, which checks it for
        // null.
        saveMenuItem.setVisible(true);

        if (!PermissionChecker.isRestricted("userActionsButton") &&
                !PermissionChecker.isRestricted("users"))
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
    }

    public void loadBackground(int resId) {

        ImageManager imageManager = new ImageManager(this);

        ImageView backGroundImage = (ImageView)findViewById(R.id.imgBack);

        // A resource id of 0 means no local image. The background is then fetched from the theme
        // URL, for example themeUrl "T" and template "X" give
        // "T/templates/X/magicmenu_background.jpg".
        if (resId != 0) {

            backGroundImage.setImageResource(resId);

        } else {

            String bannerUrl = String.format("%s/templates/%s/magicmenu_background.jpg",
                    AppUtils.getPref("themeUrl", this), dataManager.getTemplateName());
            imageManager.loadImage(bannerUrl, this, backGroundImage);
        }
    }

    public void  clearSearch(boolean closeAction) {

        // The first call with text only clears it. A call with empty text, or with closeAction
        // set, also collapses and hides the search view. Two calls in a row therefore clear, then
        // close.
        if (searchEditText.getText().toString().isEmpty() || closeAction) {
            searchEditText.setText("");
            searchView.setIconified(true);
            searchView.setVisibility(View.GONE);

        } else {

            searchEditText.setText("");
        }
    }

    public void tintMenuItem(MenuItem item, int color) {

        // color is a color resource id, resolved through ContextCompat, not a color value. The
        // icon is mutated so the tint stays on this item.
        if (item != null) {

            Drawable itemDrawable = item.getIcon();
            if (itemDrawable != null) {
                itemDrawable = itemDrawable.mutate();
                itemDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.MULTIPLY);

                item.setIcon(itemDrawable);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The checks are independent ifs, and each id matches at most one of them.
        if (v.getId() == R.id.arrowBack)
            goBack();

        if (v.getId() == R.id.btnClosePopUp)
            closePopup();

        if (v.getId() == R.id.btnCloseLegend)
            closeTour();

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isUriUnreadable(Uri uri) {

        // Readability is tested by opening a stream and closing it at once. A successful open
        // means the URI is readable.
        try {
            InputStream photoStream = getContentResolver().openInputStream(uri);

            photoStream.close();

            return false;

        } catch (FileNotFoundException e) {

            // Only a FileNotFoundException caused by an ErrnoException counts as unreadable, which
            // is what asks for the storage permission. Any other failure returns false, so the
            // crop is tried anyway.
            if (e.getCause() instanceof ErrnoException)
                return true;

        } catch (Exception ex) {

            return false;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This is the request made for image code 200. imageUri was set just before asking, so a
        // grant resumes cropping that same image.
        if (requestCode == PERMISSION_REQUEST) {

            // Only the first result is checked, as one permission was requested. A denial, or a
            // missing imageUri, shows the no-permission message instead.
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startCrop(imageUri);
            else {
                AppUtils.showMessage(toolbar, getResources().getString(R.string.no_permission));
            }
        }
    }

    public Uri resolveImageUri(Intent data) {

        // The capture file is used unless the result carries a data URI whose action is not
        // ACTION_IMAGE_CAPTURE. A null intent, or one without data, also uses the capture file.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        return isCamera ? getCaptureUri() : data.getData();
    }

    public Uri getCaptureUri () {

        File path = getExternalCacheDir();
        // Returns null when the external cache directory is unavailable. The fixed file name means
        // each capture overwrites the last one.
        return  path == null ? null : Uri.fromFile(new File(path.getPath(), "pickImageResult.png"));
    }

    public void openLayoutFromJson(JSONObject jsonData) {

        try {

            // The view type is stored first. If biz_layout is then missing, the JSONException
            // leaves the new view type set and opens nothing.
            dataManager.setViewType(jsonData.getString("current_view_type"));
            dataManager.setLayoutId(jsonData.getString("biz_layout"));

            Bundle mBundle = new Bundle();
            mBundle.putString("biz_id", dataManager.getBizId());
            mBundle.putString("biz_num_mod", dataManager.getBizNumMod());
            mBundle.putString("modID", dataManager.getModId());
            mBundle.putString("biz_mod_mod_name", dataManager.getName());
            // Level, parent and fromMenu are fixed values for a top-level entry, while the rest
            // comes from dataManager.
            mBundle.putString("ms_level_no", "1");
            mBundle.putString("md_parent", "0");
            mBundle.putString("ms_view_type", dataManager.getViewType());
            mBundle.putString("fromMenu", "0");

            // The activity class name is built from biz_layout. For example, a biz_layout of "5"
            // opens com.jaltaTix.Layout5. If that class is missing, the error is only printed and
            // nothing opens.
            String className = String.format("com.jaltaTix.Layout%s", dataManager.getLayoutId());
            Intent nextActivity = new Intent(this, Class.forName(className));
            nextActivity.putExtras(mBundle);

            // The result comes back under LAYOUT_REQUEST (3), which onActivityResult here does not
            // branch on.
            startActivityForResult(nextActivity, LAYOUT_REQUEST);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException ex) {

        }
    }

    public void startCrop(Uri imageUri) {

        imagePath = imageUri.toString();
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageUri);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.setOutputCompressFormat(Bitmap.CompressFormat.PNG);
        // The sizing calls are skipped only when either dimension is -1. With the default 0 values
        // they still run, with zeros.
        if (cropWidth != -1 && cropHeight != -1) {

            cropBuilder.a(cropWidth, cropHeight);
            cropBuilder.c(cropWidth, cropHeight);
            cropBuilder.b(cropWidth, cropHeight);
        }

        // The crop activity's result returns to onActivityResult, handled under request code 203.
        cropBuilder.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The request code checks below run only for RESULT_OK, and they are independent ifs. The
        // code 81 check further down runs for any result.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 60) {

                // The URI comes from the "imageFilePath" extra, not from getData. The parent
                // view's tag holds the URI string for later use.
                imageUri = (Uri) data.getParcelableExtra("imageFilePath");
                photoView.setImageURI(imageUri);
                ((ViewGroup)photoView.getParent()).setTag(imageUri.toString());
                imagePath = imageUri.toString();
                imagePicked = true;
            }

            if (requestCode == 61) {

                // Any failure in this branch, such as a null scheme or a null cursor, is printed
                // and the pick is dropped without a message.
                documentUri = data.getData();

                try {
                    String type = getContentResolver().getType(documentUri);
                    String fileName;
                    String filePath;

                    Uri fileUri = data.getData();

                    // file URIs take the path and name from DocumentService parts 0 and 2. Other
                    // schemes go through the content resolver.
                    if (fileUri.getScheme().equals("file")) {

                        String[] pathParts = DocumentService.parseUriParts(fileUri);
                        filePath = pathParts[0];
                        fileName = pathParts[2];

                    } else {

                        // A content URI with no known MIME type is rejected with a toast before
                        // querying.
                        if (type == null) {

                            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_file_format), "error", false);
                            return;
                        }

                        Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);

                        try {
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            int pathIndex = cursor.getColumnIndex("path");

                            cursor.moveToFirst();
                            fileName = cursor.getString(nameIndex);

                            // Without a "path" column, the path is resolved through AppUtils
                            // instead; the display name always comes from the cursor's first row.
                            if (pathIndex == -1)
                                filePath = AppUtils.getPathFromUri(this, documentUri);

                            else
                                filePath = cursor.getString(pathIndex);

                        } finally {
                            cursor.close();
                        }
                    }

                    try {

                        // Built in the order showPdfFile expects: path, extension, name. A non-PDF
                        // extension shows the wrong-format toast rather than an error.
                        pickedFile = new String[3];
                        pickedFile[0] = filePath;
                        pickedFile[1] = AppUtils.getFileExtension(fileName);
                        pickedFile[2] = fileName;
                        showPdfFile(pickedFile);

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            if (requestCode == 200) {

                Uri uri = resolveImageUri(data);
                boolean requirePermissions = false;

                // Permission is asked only on API 23 and up, when read access is not granted and
                // the URI cannot actually be opened. imageUri is saved so
                // onRequestPermissionsResult can crop it after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        isUriUnreadable(uri)) {
                    imageUri = uri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                    requirePermissions = true;
                }

                if (!requirePermissions) {

                    startCrop(uri);
                }
            }

            if (requestCode == 203) {

                // handle result of CropImageActivity
                imageUri = CropImage.getActivityResult(data).j();
                // Unlike code 60, the tag and imagePath store the cropped file's path, not the
                // full URI string.
                photoView.setImageURI(imageUri);
                ((ViewGroup)photoView.getParent()).setTag(imageUri.getPath());
                imagePath = imageUri.getPath();
                imagePicked = true;
            }
        }

        // Checked outside the RESULT_OK block, so any returning activity that sets result code 81
        // shows the forms-saved message.
        if (resultCode == 81) {

            AppUtils.showMessage(mainContent, getResources().getString(R.string.forms_saved));
        }
    }

    @Override
    public void onResponse(int taskType, String data) {

        // COMM_ERROR (0) shows a generic communication toast. Other task types without a branch
        // here, such as LOGOUT_TASK, are ignored.
        if (taskType == COMM_ERROR) {

            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }

        // Task 74 carries layout JSON, which openLayoutFromJson turns into a layout activity. A
        // reply that does not parse is only printed.
        if (taskType == 74) {

            try {

                JSONObject jsonLayoutData = new JSONObject(data);
                openLayoutFromJson(jsonLayoutData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
