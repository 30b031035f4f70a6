/*
 * Activity for the market screens. It slides a popup in and out, shows a spinner overlay, an
 * app-launch splash and a no-internet panel, opens fragments into mainLayout, and starts other
 * activities. Several of these paint with marketData's main color, so marketData must be set
 * before onCreate builds the popup and before those methods run. Launching an app goes through
 * openApp, then showAppLoading. After 3.5 seconds that method calls openAppActivity and, if an
 * activity was started, records the app id in the OpenedApps preference that isAppOpened reads.
 * statusBarWindow, popupAnimating and appStarted are shared between these methods and their
 * listeners.
 */
package com.elroZo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.MarketData;
import com.biz.dataManagement.PTNotificationObject;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.LayoutHelper;

import ui.objects.CornerRadiusTransform;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivity extends AppCompatActivity implements View.OnClickListener {

    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    public Category dataContainer;
    /**
     * Set whenever a method darkens the status bar. hidePopup restores the main color only when it
     * is set.
     */
    Window statusBarWindow = null;
    /**
     * True from the start of the show animation until the hide animation ends.
     */
    boolean popupAnimating = false;
    public MarketData marketData;
    public MenuItem menuItem;
    public AppData appData;
    public RelativeLayout popupLayout;
    public View overlayView;
    public ProgressBar loadingProgressBar;
    public LinearLayout loadingOverlay;
    /**
     * Set true by openAppActivity only after startActivityForResult returns, which lets the
     * delayed step in showAppLoading decide whether to record the app as opened.
     */
    private boolean appStarted = false;

    /**
     * color is a color resource id resolved with ContextCompat.getColor, not an ARGB value, and
     * MULTIPLY scales the icon's own colors by it. A null item or icon is left unchanged.
     */
    public void tintMenuIcon(MenuItem menuItem, int color)
    {
        if (menuItem!=null)
        {
            Drawable drawable = menuItem.getIcon();
            if (drawable != null)
            {
                // If we don't mutate the drawable, then all drawable's with this id will have a color
                // filter applied to it.
                drawable = drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(this,color), PorterDuff.Mode.MULTIPLY);
                menuItem.setIcon(drawable);
            }
        }
    }

    /**
     * Slides the popup in from the bottom with text as its label. With clear true, the window also
     * stops resizing for the keyboard and a LayoutHelper is attached; hidePopup undoes both.
     * showPopupText passes false and leaves the window mode as it is.
     */
    public void showPopup(String text, boolean clear) {

        if(clear)
        {
            // Keep the window from resizing while the popup is shown
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            LayoutHelper layoutHelper = new LayoutHelper(MarketActivity.this, MarketActivity.this.findViewById(android.R.id.content));
            layoutHelper.attach();
        }

        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popupAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The status bar is darkened only after the slide finishes, and only on Lollipop
                // or newer, where setStatusBarColor exists. The translucent flag must be cleared
                // for the color to show.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    statusBarWindow = getWindow();
                    statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    statusBarWindow.setStatusBarColor(ContextCompat.getColor(MarketActivity.this,R.color.transparent70black));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        popupLayout.setVisibility(View.VISIBLE);

        // The header gets new LinearLayout params at full width. They keep the old side and bottom
        // margins but force a top margin of 40 pixels. The cast requires the header's current
        // params to carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((RelativeLayout)popupLayout.findViewById(R.id.popupHeader)).getLayoutParams();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(params.leftMargin, 40, params.rightMargin, params.bottomMargin);
        popupLayout.findViewById(R.id.popupHeader).setLayoutParams(lp);
        TextView popupLabel = (TextView) popupLayout.findViewById(R.id.popupLabel);
        popupLabel.setText(text);

        popupLayout.startAnimation(loadAnimation);
    }

    public void setToolbarTitle(String text){
        ((TextView)this.findViewById(R.id.toolbar_title)).setText(text);
    }

    /**
     * Scans the stored OpenedApps list for bizId. A missing list gives false, and duplicates make
     * no difference.
     */
    public boolean isAppOpened(String bizId)
    {
        boolean opened = false;

        ArrayList<String> openedApps = (ArrayList<String>) AppUtils.loadPreferenceObject("OpenedApps");

        if(openedApps != null)
        {
            for(String id:openedApps)
            {
                if(id.equals(bizId))
                    opened = true;
            }
        }
        return opened;
    }

    public void showPopupText(String text)
    {
        this.showPopup(text, false);
    }

    /**
     * Restores the status bar to the main color and shows both popup buttons again. It also sets
     * the keyboard back to resizing the window, detaches a LayoutHelper and hides the keyboard,
     * then slides the popup out.
     */
    public void hidePopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(this.statusBarWindow!=null)
            {
                this.statusBarWindow.setStatusBarColor(Color.parseColor(marketData.getMainColor()));
            }
        }
        this.popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.VISIBLE);
        this.popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.VISIBLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutHelper layoutHelper = new LayoutHelper(this, findViewById(android.R.id.content));
        layoutHelper.detach();
        AppUtils.hideKeyboard(this.getSystemService(INPUT_METHOD_SERVICE), this.popupLayout.getWindowToken());

        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupAnimating = false;
                // The popup is set to GONE only when the slide ends, so it stays visible while the
                // animation runs.
                MarketActivity.this.popupLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.popupLayout.startAnimation(loadAnimation);
    }

    /**
     * Builds the launch bundle and starts the activity named by the app's layout name, with
     * request code 101. When push data is given, it replaces the app's own action fields. Any
     * exception is logged and leaves appStarted false.
     */
    public void openAppActivity(AppData appData, PTNotificationObject pushNotificationObject)
    {
        try {
            // Reset first, so a failed launch is not counted because of an earlier success.
            appStarted = false;
            AppUtils.savePreference("fromShortcut", "0", this);

            Bundle bundle = new Bundle();

            bundle.putString("biz_id", appData.getId());
            bundle.putString("biz_num_mod", "0");
            bundle.putString("modID", "0");
            bundle.putString("biz_mod_mod_name", appData.getName());
            bundle.putString("ms_level_no", "1");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", appData.getViewType());
            bundle.putString("fromMenu", "0");

            if(pushNotificationObject!=null)
            {
                bundle.putString("message", pushNotificationObject.getMessage());
                bundle.putString("push_id", String.valueOf(pushNotificationObject.getPushId()));
                bundle.putString("push_type", pushNotificationObject.getPushType());
                bundle.putString("external_id", pushNotificationObject.getExternalId());
                bundle.putString("mod_id", pushNotificationObject.getModId());
                bundle.putString("level", pushNotificationObject.getLevel());
                bundle.putString("fragment_to_open", pushNotificationObject.getFragmentToOpen());
                bundle.putString("frompush","1");
            }
            else
            {
                bundle.putString("action", appData.getAction());
                bundle.putString("action_id", appData.getActionId());
                bundle.putString("action_title", appData.getActionTitle());
                bundle.putString("action_mod_id", appData.getActionModId());
                bundle.putString("action_deal_view", appData.getActionDealView());
            }

            // The target activity class is built from the layout suffix. For example, suffix "3"
            // gives com.jaltaTix.Layout3. An unknown suffix throws ClassNotFoundException, which the
            // catch below takes, and no activity starts.
            Intent intent = new Intent(this, Class.forName(String.format("com.jaltaTix.Layout%s", appData.getLayoutName())));
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 101);
            appStarted = true;

        }catch (Exception ex)
        {
            Log.w("error", ex.getMessage());
        }
    }

    /**
     * Copies the user's fields from userData into preferences. The first missing key throws
     * JSONException, which is printed. Fields saved before that key stay saved, and the ones after
     * it are skipped.
     */
    public void saveUserData(JSONObject userData)
    {
        try {
            AppUtils.savePreference("user_id", userData.getString("usr_id"), this);
            // The marker "_customer_" is removed from the name, so "ann_customer_" is stored as
            // "ann".
            AppUtils.savePreference("usr_name", userData.getString("usr_name").replace("_customer_", ""), this);
            AppUtils.savePreference("usr_email", userData.getString("usr_email"), this);
            AppUtils.savePreference("usr_mobile_num", userData.getString("usr_mobile_num"), this);
            AppUtils.savePreference("usr_gender", userData.getString("usr_gender"), this);
            AppUtils.savePreference("usr_birth_day", userData.getString("usr_birth_day"), this);
            AppUtils.savePreference("usr_image", userData.getString("usr_image"), this);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // Only the popup's close button is handled here; onCreate registers this activity as its
        // click listener.
        if(v.getId()==R.id.btnClosePopUp)
        {
            this.hidePopup();
        }
    }

    /**
     * Shows the splash with the app's name and icon, plus a description where "#appname#" is
     * replaced by the app name. After a fixed delay it hands over to openAppActivity.
     */
    public void showAppLoading(AppData appData, PTNotificationObject pushNotificationObject){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            statusBarWindow = getWindow();
            statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            statusBarWindow.setStatusBarColor(ContextCompat.getColor(this,R.color.transparent70black));
        }

        ((TextView)this.findViewById(R.id.loadingAppName)).setText(appData.getName());
        ((TextView)this.findViewById(R.id.descriptio)).setText(this.getString(R.string.apploading).replace("#appname#", appData.getName()));

        RequestCreator picasso = Picasso.with(this).load(appData.getIconUrl());
        picasso.transform(new CornerRadiusTransform(.25f));
        picasso.into((ImageView)this.findViewById(R.id.loadingAppIcon));

        this.findViewById(R.id.loadingWrapper).setVisibility(View.VISIBLE);

        // The Handler posts to the looper of the calling thread. After 3500 ms the step is skipped
        // if the activity is finishing; otherwise the splash is hidden and the app is launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MarketActivity.this.isFinishing())
                    return;
                MarketActivity.this.findViewById(R.id.loadingWrapper).setVisibility(View.GONE);
                MarketActivity.this.openAppActivity(appData, pushNotificationObject);
                // The id is recorded only when openAppActivity got as far as starting the
                // activity.
                if (MarketActivity.this.appStarted)
                    MarketActivity.this.addOpenedApp(appData.getId());


                // Uses the window stored at the start of this method, which was set under the same
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    MarketActivity.this.statusBarWindow.setStatusBarColor(Color.parseColor(marketData.getMainColor()));
                }
            }
        }, 3500L);
    }

    /**
     * Looks up the overlay views on each call and spins the progress bar; hideLoading relies on
     * the fields set here.
     */
    public void showLoading() {

        this.loadingOverlay = (LinearLayout) findViewById(R.id.loadingOverLayout);
        this.loadingProgressBar = (ProgressBar) findViewById(R.id.mainProgressBarLoading);

        // Rotating 0 to 1440 degrees over 4000 ms gives four turns in four seconds, one per
        // second, pivoting on the view's center and restarting without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 1440.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        this.loadingProgressBar.startAnimation(rotateAnimation);

        this.loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Skips any field that is still null, so calling it before showLoading has no effect.
     */
    public void hideLoading() {
        if (this.loadingProgressBar != null) {
            this.loadingProgressBar.clearAnimation();
        }
        if (this.loadingOverlay != null) {
            this.loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the toolbar and main_wrapper with the main color. A null title leaves the simpleTitle
     * text as it is. Color.parseColor throws IllegalArgumentException on a color string it cannot
     * read.
     */
    public void setupToolbar(String title) {
        ((Toolbar) this.findViewById(R.id.toolbar)).setBackgroundColor(Color.parseColor(this.marketData.getMainColor()));
        if(title!=null)
            ((TextView) this.findViewById(R.id.simpleTitle)).setText(title);
        findViewById(R.id.main_wrapper).setBackgroundColor(Color.parseColor(marketData.getMainColor()));
    }

    public void openApp(AppData appData)
    {
        this.showAppLoading(appData, null);
    }

    /**
     * Adds bizId to the stored OpenedApps list, creating a new list if none was stored. It saves
     * only when the id was not already present, so each id appears once.
     */
    public void addOpenedApp(String bizId)
    {

        boolean opened = false;

        ArrayList<String> openedApps = (ArrayList<String>) AppUtils.loadPreferenceObject("OpenedApps");
        if(openedApps == null)
            openedApps = new ArrayList<>();

        if(openedApps != null)
        {
            for(String id:openedApps)
            {
                if(id.equals(bizId))
                    opened = true;
            }

            if(!opened)
            {
                openedApps.add(bizId);
                AppUtils.saveObjectPreference("OpenedApps", openedApps);
            }
        }
    }

    /**
     * Opens MarketSimple with both data objects and the fragment name "Search_Fragment"; the
     * result comes back under request code 0.
     */
    public void openSearch()
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("app_data", appData);
        bundle.putSerializable("market_data", marketData);
        bundle.putString("fragment", "Search_Fragment");
        Intent intent = new Intent(this, MarketSimple.class);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 0);
    }

    /**
     * Opens the fragment with no arguments, replacing what mainLayout shows.
     */
    public void openFragment(String tag, boolean addToBackStack) {
        openFragment(tag,addToBackStack,null);
    }

    public void openFragment(String tag, boolean addToBackStack, Bundle bundle){
        openFragment(tag,addToBackStack,bundle,false);
    }

    /**
     * If the manager already holds a fragment with this tag, the back stack is popped to the entry
     * named tag and that entry stays, since flag 0 is not inclusive. Otherwise a new fragment is
     * made from the tag and either added to mainLayout or put in place of its content. Only with
     * addToBackStack does the entry get the name that a later pop looks for.
     */
    public void openFragment(String tag, boolean addToBackStack, Bundle bundle, boolean addFragment) {

        this.fragmentManager = getSupportFragmentManager();
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            try {
                this.fragmentTransaction = this.fragmentManager.beginTransaction();

                fragment = BizActionHandler.createFragment(tag);
                fragment.setArguments(bundle);

                if(addFragment)
                    this.fragmentTransaction.add(R.id.mainLayout, fragment, tag);
                else
                    this.fragmentTransaction.replace(R.id.mainLayout, fragment, tag);

                if (addToBackStack) {
                    this.fragmentTransaction.addToBackStack(tag);
                }
                this.fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getSupportFragmentManager().popBackStack(tag, 0);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the tapped view.
     */
    public void screen_Click(View view) {
        AppUtils.hideKeyboard(this.getSystemService(INPUT_METHOD_SERVICE), view.getWindowToken());
    }

    /**
     * Darkens the status bar and shows the no-internet panel with its asset image and a button in
     * the main color. Tapping the button hides the panel and, when finishActivity is true, closes
     * this activity. Any exception is printed and the panel may stay hidden.
     */
    public void showNoInternet(final boolean finishActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                statusBarWindow = getWindow();
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.setStatusBarColor(ContextCompat.getColor(this,R.color.transparent80black));
            }

            RequestCreator picasso = Picasso.with(this).load("file:///android_asset/graphics/no_internet.png");
            picasso.into((ImageView) findViewById(R.id.noInternetIcon));

            this.findViewById(R.id.noInternetWrapper).setVisibility(View.VISIBLE);

            TextView closeButton = (TextView) this.findViewById(R.id.noInternetButton);
            closeButton.setBackgroundColor(Color.parseColor(marketData.getMainColor()));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.noInternetWrapper).setVisibility(View.GONE);
                    if(finishActivity)
                        finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // main_wrapper is looked up right after super.onCreate. The popup is built only if that
        // view already exists and no popup was made before.
        ViewGroup parent = (ViewGroup) findViewById(R.id.main_wrapper);

        if(this.popupLayout==null && parent!=null) {
            RelativeLayout popupLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.admin_popup, parent, false);
            // Starts INVISIBLE; showPopup makes it VISIBLE and hidePopup sets it to GONE.
            popupLayout.setVisibility(View.INVISIBLE);

            this.popupLayout = popupLayout;

            ImageView rightButton = (ImageView) popupLayout.findViewById(R.id.btnClosePopUp);
            rightButton.setOnClickListener(this);
            // marketData must be set by now, because its main color tints the close button.
            AppUtils.setImageTint(rightButton, Color.parseColor(marketData.getMainColor()));

            parent.addView(popupLayout);
        }
    }

}
