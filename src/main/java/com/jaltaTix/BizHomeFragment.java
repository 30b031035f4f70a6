/*
 * Shows a business home screen: a swipeable pager of level items and one themed action button
 * whose tap opens the screen that matches the featured item's type. onCreateView checks
 * connectivity, reads arguments and calls loadLevels. loadLevels either requests level data with
 * this fragment as the listener or, when levels are already held, goes straight to setupViews. The
 * reply arrives through onResponse, either directly or through handle, which posts it to the UI
 * thread. onResponse fills levels and selectedLevel and then calls setupViews. onClick reads
 * selectedLevel, so it depends on a reply having been parsed first.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapters.DealPagerAdapter;
import app.forms.BizLoader;
import app.forms.CustomerApi;
import app.forms.PointsShopClaimer;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.RoundedOutlineProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for API replies, the deal pager's item callbacks and the action button's
 * clicks.
 */
public class BizHomeFragment extends BizFragment implements ApiRequestTask.ResponseListener, DealPagerAdapter.DealClickListener, View.OnClickListener {

    /**
     * Every parsed row shown in the pager. It stays null until the first successful reply, and
     * loadLevels uses that null to choose between fetching and reusing.
     */
    private ArrayList<PTBizLevelData> levels;
    /**
     * First row of the reply, parsed with a different third argument and given the extra_data
     * fields. It supplies the button's text, its icon and the target of its tap.
     */
    private PTBizLevelData selectedLevel;

    private void loadLevels() {
        // The header is set before either branch, so it shows while a request is still pending.
        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());

        if (levels == null) {
            // Passes this fragment as the listener, so the reply comes back through onResponse or
            // handle. The rest of the screen is built only when that reply arrives.
            BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), "0", "1", "0", PaptapApplication.socketConnected, BizHomeFragment.class.getSimpleName());
        } else {
            // Levels already held are reused, with no new request.
            setupViews();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        ViewPager pager = rootView.findViewById(R.id.pager);
        if (getActivity() != null && !((BaseActivity) getActivity()).menuType.equals("1")) {
            // requestDisallowInterceptTouchEvent(true) stops the parent from taking over the
            // gesture, so an enclosing scroll view can't steal horizontal swipes. Returning false
            // still lets the pager handle the event itself.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        if (getActivity() != null && !((BaseActivity) getActivity()).menuType.equals("5")) {
            // A View holds a single touch listener, so when both conditions hold, this one
            // replaces the first. The two handlers behave the same.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
        pager.setPageMargin(0);
        // The adapter is handed the same levels list parsed in onResponse.
        DealPagerAdapter adapter = new DealPagerAdapter(getActivity(), levels, R.layout.main_layout_114, this);
        adapter.screenMode = 114;
        pager.setAdapter(adapter);
        // With clipping off, pages may draw outside the pager's bounds.
        pager.setClipChildren(false);

        TextView text = rootView.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = rootView.findViewById(R.id.actionButton);
        ImageView actionButtonIcon = rootView.findViewById(R.id.actionButtonIcon);
        ImageView actionButtonBack = rootView.findViewById(R.id.actionButtonBack);
        actionButton.setOnClickListener(this);

        // The theme colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB",
        // or it throws IllegalArgumentException.
        text.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        actionButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

        if (selectedLevel != null) {
            text.setText(selectedLevel.getButtonText());
        }

        // The outline, clip-to-outline and elevation calls need API 21, so older devices get a
        // plain rectangular button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setOutlineProvider(new RoundedOutlineProvider(3, .5f, 2, 2, 2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }

        if (selectedLevel != null) {
            // Module id whose icon is shown on the action button
            int mod = 0;
            // The fixed numbers match the modID values onClick uses for the same types: product 9,
            // service 17, coupon 26, class 34, subscription 10 and punch_pass 11. Any other type
            // falls back to its item id, just as onClick's default opens the module named by the
            // item id.
            switch (selectedLevel.getType()) {
                case "product":
                    mod = 9;
                    break;
                case "service":
                    mod = 17;
                    break;
                case "coupon":
                    mod = 26;
                    break;
                case "class":
                    mod = 34;
                    break;
                case "subscription":
                    mod = 10;
                    break;
                case "punch_pass":
                    mod = 11;
                    break;
                case "pointshop":
                    mod = 18;
                    break;
                default:
                    mod = selectedLevel.getItemId();
            }
            imageLoader = new ImageManager(getActivity());
            String themeURL = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
            // Example: themeUrl preference "T", theme name "N" and type "coupon" give the URL
            // "T/templates/N/mod26.svg", the cache name "mod26.svg" and the folder "theme/N".
            imageLoader.loadCached(String.format("%s/templates/%s/mod%s.svg",
                    AppUtils.getStringPreference("themeUrl", activity), themeURL, mod
            ), String.format("mod%s.svg", mod), actionButtonIcon, String.format("theme/%s", themeURL),
                    BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(), 100, 100, true
            );
            // The back image is tinted with the theme's main colour, the same colour used for the
            // text and the icon.
            AppUtils.setImageTint(actionButtonBack, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        }

        // The view setup ends by hiding the progress dialog, which also covers the path where the
        // levels were already held.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onResponse(int requestType, String response) {
        switch (requestType) {
            case 301:
                try {
                    // Every field below is read from the reply's responseData object.
                    JSONObject responseData = new JSONObject(response).getJSONObject("responseData");
                    if (getActivity() != null) {
                        // The same rows are parsed twice, with a different third argument each
                        // time. The second parse must yield at least one row, since get(0) is
                        // taken.
                        levels = BizLoader.parseLevelData(responseData.getJSONArray("rows"), false, 46);
                        selectedLevel = BizLoader.parseLevelData(responseData.getJSONArray("rows"), false, 48).get(0);
                        // A missing extra_data object or key throws JSONException, which the catch
                        // below handles.
                        JSONObject detail = responseData.getJSONObject("extra_data");
                        selectedLevel.setBeName(detail.getString("be_name"));
                        selectedLevel.setBePic(detail.getString("be_pic"));
                        selectedLevel.setBmtName(detail.getString("bmt_name"));
                    }
                } catch (JSONException e) {
                    // A parse failure hides the dialog and breaks out early, skipping setupViews,
                    // so the fields keep their earlier values.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                    break;
                }
                // This runs after the try block, so setupViews is called only when parsing
                // completed. It also runs when the fragment has no activity, in which case the
                // fields keep their earlier values.
                setupViews();
                break;
            default:
        }
    }

    @Override
    public void onBizObjectClick(BBMultiUseObject object, int position) {

    }

    @Override
    public void onLevelDataClick(PTBizLevelData data, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        // With no network, a toast is shown and no type is dispatched.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
            return;
        }
        if (view.getId() == R.id.actionButton) {
            Bundle bundle = new Bundle();
            // Each type builds its own Bundle keys, and all but product, pointshop and the default
            // case open the screen through the activity's openModule.
            switch (selectedLevel.getType()) {
                case "product":
                    // The inherited navigation fields are set before openModuleChecked. levelNo
                    // points one level deeper, so level 1 becomes "2".
                    modName = selectedLevel.getName();
                    parentId = String.format("%s", selectedLevel.getItemId());
                    levelNo = String.valueOf(selectedLevel.getLevelNo() + 1);
                    viewType = selectedLevel.getViewType();
                    BizDataUtils.setBizLevelData(selectedLevel);
                    openModuleChecked("9");
                    break;
                case "service":
                    // getContext is null once the fragment is detached, so this also stops the
                    // bundle from being built after detach.
                    if (getContext() == null || !AppUtils.isNetworkAvailable(getContext())) {
                        break;
                    }
                    bundle.putString("Label", selectedLevel.getName());
                    bundle.putString("Layout", "class");
                    bundle.putString("ms_view_type", "Class_Set_Meeting");
                    bundle.putString("modID", "17");
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("biz_num_mod", "0");
                    bundle.putString("biz_mod_mod_name", "");
                    // The employee id comes from the related id, and the meeting id comes from the
                    // item id.
                    bundle.putString("emp_id", String.valueOf(selectedLevel.getRelatedId()));
                    bundle.putString("meet_id", String.valueOf(selectedLevel.getItemId()));
                    bundle.putString("selected_dates", "");
                    bundle.putString("emp_name", selectedLevel.getEmployeeName());
                    bundle.putString("meet_name", selectedLevel.getMeetingName());
                    bundle.putString("emp_pic", selectedLevel.getEmployeePic());
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "coupon":
                    if (getContext() == null || !AppUtils.isNetworkAvailable(getContext())) {
                        break;
                    }
                    bundle.putString("frompush", "1");
                    bundle.putString("md_parent", String.valueOf(selectedLevel.getItemId()));
                    bundle.putString("Label", selectedLevel.getName().trim());
                    bundle.putString("Layout", "coupon");
                    bundle.putString("ms_view_type", "Info");
                    bundle.putString("ms_level_no", "2");
                    bundle.putInt("workingOnLocal", 0);
                    bundle.putString("modID", "26");
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("biz_num_mod", "0");
                    // Each regex matches a backslash followed by a quote and drops the backslash,
                    // so Bob\'s becomes Bob's.
                    bundle.putString("biz_mod_mod_name", selectedLevel.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "punch_pass":
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("modID", "11");
                    // The label comes from the subscriptions string, as it does in the
                    // subscription case below.
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));

                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", "" + selectedLevel.getItemId());
                    bundle.putString("ms_view_type", "PunchPass_Info");

                    // The pass id repeats md_parent under its own key.
                    bundle.putString("passID", "" + selectedLevel.getItemId());

                    bundle.putBoolean("fromPersonalZone", false);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "subscription":
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("modID", "10");
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));

                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", "" + selectedLevel.getItemId());
                    bundle.putString("ms_view_type", "Subscription_Info");

                    bundle.putString("subID", "" + selectedLevel.getItemId());

                    bundle.putBoolean("fromPersonalZone", false);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "pointshop":
                    // This case checks AppUtils.isOnline rather than the context-based check used
                    // above.
                    if (getActivity() == null || !AppUtils.isOnline()) {
                        break;
                    }
                    // When no customer exists for this business, the menu is opened instead of a
                    // claim.
                    if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                        ((BaseActivity) getActivity()).openMenu();
                        break;
                    }
                    PointsShopClaimer claimer = new PointsShopClaimer();
                    BookingDetails details = new BookingDetails();
                    details.setText(selectedLevel.getName());
                    details.setDescription(selectedLevel.getDescription());
                    // getPoints must hold a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    details.setPoints(Integer.parseInt(selectedLevel.getPoints()));
                    details.setId(selectedLevel.getItemId());
                    // The claim is confirmed through PointsShopClaimer, not by opening a module
                    // screen.
                    claimer.confirmClaim(getActivity(), details);
                    break;
                case "class":
                    if (!AppUtils.isOnline()) {
                        break;
                    }
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("modID", "34");
                    bundle.putString("biz_mod_mod_name", selectedLevel.getName());

                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", "" + selectedLevel.getItemId());
                    bundle.putString("ms_view_type", "Class_Info");

                    bundle.putString("class_id", "" + selectedLevel.getItemId());

                    bundle.putBoolean("fromPersonalZone", false);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                default:
                    // Item ids 35 and 32 take the data path, which passes the related id as
                    // externalId. Every other id is opened directly as a module id.
                    if (selectedLevel.getItemId() != 35 && selectedLevel.getItemId() != 32) {
                        openModuleChecked(String.valueOf(selectedLevel.getItemId()));
                    } else {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("externalId", "" + selectedLevel.getRelatedId());
                        openModuleWithData(selectedLevel.getItemId() + "", false, data);
                    }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The side menu is refreshed on each resume, including when the user returns from a module
        // opened here.
        refreshSideMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frame_layout114, container, false);
        // The activity is taken from the inflated view's context, which must be an Activity for
        // this cast to work.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);

        applyBackgroundTheme(false);

        // A checkInternet result of zero skips loading and triggers a back press instead.
        if (checkInternet() != 0) {
            // The arguments are read before loadLevels.
            readArguments();
            loadLevels();
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
        }

        return rootView;
    }

    @Override
    public void handle(JSONObject event) {
        try {
            String type = event.getString("type");
            // Only serverRequest events are handled, and other types are ignored.
            if (type.equals("serverRequest")) {
                JSONObject server_data = event.getJSONObject("server_data");
                // A responseCode other than 1 shows an error toast, and onResponse is not called.
                if (server_data.getInt("responseCode") != 1) {
                    activity.runOnUiThread(() -> AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error"));
                } else {
                    // onResponse ends in setupViews, which changes views, so it is posted to the
                    // UI thread.
                    activity.runOnUiThread(() -> {
                        try {
                            // server_data is passed as a string, which onResponse parses again to
                            // read its responseData. The inner catch is needed because the lambda
                            // runs later, outside the outer try.
                            onResponse(event.getJSONObject("caller").getInt("requestCode"), event.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
