package com.jaltaTix;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.forms.CustomerApi;
import app.forms.ScratchCardHelper;
import app.forms.PushHelper;
import app.forms.ShopAdminApi;
import app.forms.BizLoader;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.SocketManager;
import devTools.LayoutHelper;
import devTools.AppUtils;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for every menu layout. It routes push payloads, opens modules as fragments, runs the
 * bottom popup and starts the purchase flow. Subclasses are cast by menuType in showFragment, so
 * each menuType must be paired with its matching LayoutN subclass.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public SlideHolder slideHolder;
    public ProgressDialog progressDialog;
    public RelativeLayout popupLayout;
    public String message = "";
    public String currentModule = "";
    /**
     * -1 means no menu item is selected. showFragment resets it to -1 after recording each
     * navigation.
     */
    public int selectedIndex = -1;
    public String bizId = "";
    /**
     * Becomes selectedIndex when a module whose modID equals bizId is opened.
     */
    public int pendingIndex = -1;
    /**
     * Menu indices stored as strings, oldest first. The second-to-last entry is the item that was
     * checked before the current one.
     */
    public ArrayList<String> historyStack = new ArrayList<>();
    public boolean credentialsShown = false;
    LayoutHelper dataObject;
    String phoneNumber = "";
    /**
     * Only grows, and only for menuType "12", once per fragment placed in root_frame.
     */
    public int backStackDepth = 0;
    public String menuType;

    private boolean popupAnimating = false;
    boolean popupShown = false;
    private TextView chatLabel;

        private int badgeCount = 0;
        private boolean popupDefault = true;
        private ViewGroup rootContainer;

    /**
     * This can be called off the UI thread, so every view change is posted with runOnUiThread. The
     * badge refresh runs for every type, including ones not listed.
     */
    @Override
    public void onPushReceived(final int type, final String message) {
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
                // Unlike the other cases, this runs on the calling thread.
                registerGcm(message);
                break;
        }

        runOnUiThread(() -> updateNotificationBadges());
    }

    /**
     * Acts on a tapped push. A key missing from the payload throws JSONException, which is caught
     * and logged, so the rest of that case is skipped. Unlisted types do nothing.
     */
    public void handlePushPayload(String payload, int type) {
        try {
            JSONObject push = new JSONObject(payload);
            Bundle bundle = new Bundle();
            switch (type) {
                case 28:
                case 6:
                    // The toast shows the message field, not text from the payload. An open is
                    // reported only when push_id is present.
                    AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), message, "error", false);
                    if (push.has("push_id")) {
                        PushHelper.sendPushOpen(push.getString("push_id"));
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    openModule(PushHelper.pushToBundleForType(push, type));
                    break;
                case 5:
                    Intent i = new Intent(this, PopUp.class);
                    // Replaces the empty bundle from above with the payload's own fields.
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
                    showProgressDialog("");
                    // The progress dialog is shown first, so it is visible while the scratch card
                    // is fetched.
                    ScratchCardHelper.fetchScratchCard(this, push.getString("external_id"), PaptapApplication.appState, getClass().getSimpleName());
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
                    // From API 21 the screen opens with a scene transition. Older versions fall
                    // back to the slide-up override.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        // Request code 1113, like 1114 for orders, lets this screen report a
                        // result back. The other personal-zone pushes use plain startActivity.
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
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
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
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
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
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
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
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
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
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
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
                    // Uses the still-empty bundle created at the top. Level 2 and modID "10" open
                    // the subscription screen, and the alert is shown after the fragment
                    // transaction is committed.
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

    /**
     * Same as openPurchase with no order, so the request-cart order fields are never set.
     */
    public void startPurchase(int type, String entity) {
        openPurchase(type, entity, null);
    }

    /**
     * Does nothing if the popup is already hidden or is still animating. Any action other than
     * "preventSoftInput" also switches the window to SOFT_INPUT_ADJUST_NOTHING and attaches a new
     * LayoutHelper.
     */
    public void hidePopup(final String action) {
        if (popupLayout.getVisibility() == View.GONE || popupAnimating) {
            return;
        }

        AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), popupLayout.getWindowToken());
        if (!action.equals("preventSoftInput")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dataObject = new LayoutHelper(this, findViewById(android.R.id.content));
            dataObject.attach();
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
                AppUtils.setBackgroundCompat(popupLayout.findViewById(R.id.roundedLayout), ContextCompat.getDrawable(BaseActivity.this, R.drawable.rounded_white_card));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.MarginLayoutParams oldParams = (RelativeLayout.MarginLayoutParams) popupLayout.findViewById(R.id.popupHeader).getLayoutParams();
                params.setMargins(oldParams.leftMargin, badgeCount, oldParams.rightMargin, oldParams.bottomMargin);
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

    /**
     * API 13 and later read the size through getSize; older versions use the deprecated getHeight.
     */
    private int getScreenHeight(Context activity) {
        Point size = new Point();
        WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight;
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = w.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    @SuppressLint("CommitTransaction")
    public void navigateWithAnim(Bundle bundle, int enterAnim, int exitAnim) {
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
        if (!isSplash) {

            if (menuType.equals("2")) {
                ((Layout2) this).applyAboutUsHeaderTheme();
            }
            if (menuType.equals("3")) {
                ((Layout3) this).applyAboutUsHeaderTheme();
            }

            if (menuType.equals("6")) {
                ((Layout6) this).applyAboutUsHeaderTheme();
            }

            if (menuType.equals("7")) {
                ((Layout7) this).applyAboutUsHeaderTheme();
            }

            if (menuType.equals("9")) {
                ((Layout9) this).applyAboutUsHeaderTheme();
            }

            if (menuType.equals("10")) {
                ((Layout10) this).applyAboutUsHeaderTheme();
            }
        }
        // The home menu fragment is looked up by its "Menu" tag.
        Fragment homeFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("Menu");
        FragmentManager fm = getSupportFragmentManager();
        String moduleId;
        if (bundle.getString("modID") == null) {
            moduleId = "";
        } else {
            moduleId = bundle.getString("modID");
        }
        // modID "0" with a home menu present means going home.
        if (homeFragment != null && moduleId.equals("0")) {
            // Back to the home menu: drop everything stacked above it
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
            // History restarts with the current selection, so it holds one entry. That makes the
            // size > 1 check below false on this path.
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
                    ButtonsMenuFragment menuFragment3 = (ButtonsMenuFragment) fm.findFragmentById(R.id.menuLayout3);
                    if (menuFragment3 != null)
                        menuFragment3.setupSideMenu(selectedIndex);
                    break;
                case "10":
                    ButtonsMenuTwoFragment menuFragment10 = (ButtonsMenuTwoFragment) fm.findFragmentById(R.id.menuLayout3);
                    if (menuFragment10 != null)
                        menuFragment10.setupSideMenu(selectedIndex);
                    break;
                default:
                    break;
            }
        } else {
            // Menu and MenuGrid share the "Menu" tag, so both resolve to the same back-stack
            // entry.
            String moduleName = bundle.getString("ms_view_type");
            if (!isSplash) {
                if (moduleName.equals("Menu") || moduleName.equals("MenuGrid"))
                    moduleName = "Menu";
                fragmentTransaction = fm.beginTransaction();
                homeFragment = (Fragment) fm.findFragmentByTag(moduleName);
                if (homeFragment != null) {
                    // Re-opening the visible screen is a no-op unless refreshMenu is set. The
                    // transaction begun above is left uncommitted.
                    if (homeFragment.isVisible() && !refreshMenu) {
                        return;
                    }
                }
                // Menu types 4, 8, 11 and 12 keep no menu selection or history.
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
                                // Checks the previous entry. For example, with history [3, 5] item
                                // 3 is checked.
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
                            ButtonsMenuFragment menuFragment3 = (ButtonsMenuFragment) fm.findFragmentById(R.id.menuLayout3);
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
                // Not cancelable. On the pop path below it is dismissed right away because no new
                // fragment is attached.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_26), true, false);
                // A screen type with no matching class throws ClassNotFoundException, which leads
                // to the update dialog instead.
                Fragment fragment = BizActionHandler.createFragment(bundle.getString("ms_view_type"));
                fragment.setArguments(bundle);

                // Set Custom Animations
                if (enterAnim > 0)
                    fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, R.anim.slide_in_left, R.anim.slide_out_right);
                else  //Default custom animations
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

                // Actions, Modules and Menu are never stacked twice. If their fragment exists, the
                // back stack is popped to it and the new instance is dropped.
                if (homeFragment != null && (moduleName.equals("Actions") || moduleName.equals("Modules") || moduleName.equals("Menu"))) {
                    fm.popBackStack(moduleName, 0);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {

                    if (addToStack)
                        fragmentTransaction.addToBackStack(moduleName);
                    // For menuType "12" the transaction always goes on the back stack, whatever
                    // addToStack says. Calling addToBackStack twice still makes a single entry.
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
                hideProgressDialog();
                AppUtils.showUpdateDialog(this, false);
            } catch (Exception e) {
                hideProgressDialog();
                e.printStackTrace();
            }

        }
    }

    /**
     * The result returns under request code 1. type 3 marks a subscription or punch pass and type
     * 2 a coupon. entity must be non-null.
     */
    public void openPurchase(int type, String entity, PTOrderObject order) {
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
            // Order totals are passed only for request carts that come with an order.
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
}
