/*
 * Shows one level's content as a cycling horizontal pager with a title, a description and an
 * action button, and sends a button press to the module that matches the action item's type.
 * onCreateView inflates the layout, takes the action button container from the activity's view
 * tree, and calls loadLevels. loadLevels either requests level data or binds the data it already
 * holds. The reply reaches onResponse, either directly or through handle(), which moves it onto
 * the UI thread. onResponse parses the rows into levels, firstData and actionData and then calls
 * bindContent, which reads all three, so binding has to wait for the parse.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.DealPagerAdapter;
import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.PointsShopClaimer;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.PTBizLevelData;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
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

public class LevelDetailFragment extends BizFragment implements ApiRequestTask.ResponseListener, DealPagerAdapter.DealClickListener,View.OnClickListener, BookingRequests.Callback {
    /**
     * Content column whose bottom padding bindContent sets so that the content is not hidden
     * behind the action button.
     */
    private LinearLayout containerMain;
    /**
     * Found through getActivity(), not rootView, so the view belongs to the activity; onResume
     * shows it and onPause hides it.
     */
    private LinearLayout actionButtonContainer;
    /**
     * Null until the level request returns; loadLevels uses null to choose between
     * requesting and binding.
     */
    private ArrayList<PTBizLevelData> levels;
    /**
     * Each holds the first item of the rows parsed in a different mode (47 and 48). firstData
     * supplies the title and description; actionData supplies the button text, icon and click
     * routing.
     */
    private PTBizLevelData firstData,actionData;

    /**
     * Sets the header first. With no levels yet it sends a request whose reply arrives
     * asynchronously; otherwise it binds straight away.
     */
    private void loadLevels(){
        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());
        if (levels == null) {
            // The reply is handled in onResponse, which reacts only to request code 301 and calls
            // bindContent once it has parsed the rows.
            BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), "0", "1", "0", PaptapApplication.socketConnected, LevelDetailFragment.class.getSimpleName());
        } else {
            bindContent();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindContent() {
        final HorizontalInfiniteCycleViewPager pager = rootView.findViewById(R.id.pager);
        // Asks the parent not to intercept touches, so horizontal swipes stay with the pager even
        // inside a scrolling ancestor. Returning false still lets the pager handle the event.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Layout 112 and screenMode 112 select how the adapter renders each level; the fragment
        // passes itself as the click listener.
        DealPagerAdapter dealPagerAdapter = new DealPagerAdapter(getActivity(), levels, R.layout.main_layout_112, this);
        dealPagerAdapter.screenMode = 112;
        pager.setAdapter(dealPagerAdapter);

        final TextView contentTitle = rootView.findViewById(R.id.contentTitle);
        final TextView contentDescription = rootView.findViewById(R.id.contentDescription);
        // 60dp is used both as the container's lifted bottom margin and as the unit of content
        // padding (60dp or 120dp).
        int bottomMargin=AppUtils.dpToPx(60);
        actionButtonContainer.findViewById(R.id.actionButtonContainerInner).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        applyBottomMarginLinearB(actionButtonContainer);
        // Traced: with menuType "1" this branch lifts the button and pads by 120dp, and the
        // else-if below does not reset it. With "5" this branch pads by 60dp, then the next branch
        // lifts the button and pads by 120dp. With any other type both steps pad by 60dp.
        if(getActivity() != null && ((BaseActivity)getActivity()).menuType.equals("1")){
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)actionButtonContainer.getLayoutParams();
            params.bottomMargin=bottomMargin;
            containerMain.setPadding(0,0,0,bottomMargin*2);
        }else containerMain.setPadding(0,0,0,bottomMargin);
        if(getActivity() != null && ((BaseActivity)getActivity()).menuType.equals("5")){
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)actionButtonContainer.getLayoutParams();
            params.bottomMargin=bottomMargin;
            containerMain.setPadding(0,0,0,bottomMargin*2);
        }else if(getActivity() == null || !((BaseActivity)getActivity()).menuType.equals("1")) containerMain.setPadding(0,0,0,bottomMargin);
        final TextView actionButtonText = actionButtonContainer.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = actionButtonContainer.findViewById(R.id.actionButton);
        ImageView actionButtonIcon = actionButtonContainer.findViewById(R.id.actionButtonIcon);
        ImageView actionButtonBack = actionButtonContainer.findViewById(R.id.actionButtonBack);
        actionButton.setOnClickListener(this);
        // Every color comes from the business theme as a string and goes through Color.parseColor,
        // which throws on a malformed value.
        contentTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        contentDescription.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        actionButtonText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        actionButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        // The title and description come from the first item of mode 47, not from the pager items.
        contentTitle.setText(firstData.getName());
        contentDescription.setText(firstData.getDescription());
        actionButtonText.setText(actionData.getButtonText());
        // View outlines, outline clipping and elevation need API 21, so older devices get a flat,
        // unclipped button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setOutlineProvider(new RoundedOutlineProvider(3, 0.5f, 2, 2, 2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }
        if(actionData!=null){
            // The icon number defaults to the item id and is replaced by a fixed module number for
            // known types. Example: type "coupon" gives mod26.svg, and an unlisted type with item
            // id 35 gives mod35.svg. These numbers match the modID values that onClick sends for
            // the same types.
            int action=actionData.getItemId();
            switch (actionData.getType()){
                case "product":
                    action=9;break;
                case "service":
                    action=17;break;
                case "coupon":
                    action=26;break;
                case "class":
                    action=34;break;
                case "subscription":
                    action=10;break;
                case "punch_pass":
                    action=11;break;
                case "pointshop":
                    action=18;break;

            }
            imageLoader=new ImageManager(getActivity());
            String themeName= BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
            // Builds "<themeUrl>/templates/<theme>/mod<action>.svg", caches it as mod<action>.svg
            // under theme/<theme>, and draws it at 100x100 tinted with the main color.
            imageLoader.loadCached(String.format("%s/templates/%s/mod%s.svg",AppUtils.getStringPreference("themeUrl",activity),themeName,action),String.format("mod%s.svg",action),actionButtonIcon,String.format("theme/%s",themeName),BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(),100,100,true);
            AppUtils.setImageTint(actionButtonBack,Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
        }
        // Binding ends by hiding the activity's progress dialog, and only while the fragment is
        // still attached.
        if(getActivity() != null){
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Other request codes are ignored.
        if (requestCode == 301) {
            try {
                JSONObject responseData = new JSONObject(response).getJSONObject("responseData");
                // Skips parsing when the fragment is detached; the bind below checks again for the
                // same reason.
                if (getActivity() != null) {
                    // The same rows are parsed three times in modes 46, 47 and 48. Only levels
                    // keeps a whole list; the other two keep only index 0.
                    levels = BizLoader.parseLevelData(responseData.getJSONArray("rows"), false, 46);
                    firstData = BizLoader.parseLevelData(responseData.getJSONArray("rows"), false, 47).get(0);
                    actionData = BizLoader.parseLevelData(responseData.getJSONArray("rows"), false, 48).get(0);
                    // Copies three strings from extra_data onto actionData. getString throws
                    // JSONException if a key is missing.
                    JSONObject extraData=responseData.getJSONObject("extra_data");
                    actionData.setBeName(extraData.getString("be_name"));
                    actionData.setBePic(extraData.getString("be_pic"));
                    actionData.setBmtName(extraData.getString("bmt_name"));

                }
            } catch (JSONException e) {
                // Parsing stops at the first failing key. Fields assigned before that keep their
                // values, and bindContent still runs below.
                e.printStackTrace();
            }
            if (getActivity() != null) {
                bindContent();
            }
        }
    }

    @Override
    public void onResult(int type, Object data) {
        // Both codes hide the soft keyboard from this fragment's window. Only 609 also shows the
        // activity's blank message.
        if (type == 609 && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ((BaseActivity) getActivity()).showBlankMessage();
        }
        if (type == 610 && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Pager item clicks do nothing here; only the action button navigates.
     */
    @Override
    public void onBizObjectClick(BBMultiUseObject item, int position) {

    }

    @Override
    public void onLevelDataClick(PTBizLevelData item, int position) {

    }

    /**
     * Passes results to the base fragment and adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Checked before any routing: offline, a press only shows an error toast.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
            return;
        }
        if (view.getId() == R.id.actionButton) {
            Bundle bundle;
            // The switch is on actionData's type string. Types not listed fall to default, which
            // routes by item id.
            switch (actionData.getType()) {
                case"product":
                    modName=actionData.getName();
                    parentId=String.format("%s",actionData.getItemId());
                    levelNo=String.valueOf(actionData.getLevelNo()+1);
                    viewType = actionData.getViewType();
                    BizDataUtils.setBizLevelData(actionData);
                    openModuleChecked("9");
                    break;
                case "service":
                    // Opens the meeting booking screen directly. The related id becomes emp_id and
                    // the item id becomes meet_id, with employee and meeting names and picture
                    // passed for display.
                    if (getContext() != null && AppUtils.isNetworkAvailable(getContext())) {
                        bundle = new Bundle();
                        bundle.putString("Label", "");
                        bundle.putString("Layout", "class");
                        bundle.putString("ms_view_type", "Class_Set_Meeting");
                        bundle.putString("modID", "17");
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("biz_num_mod", "0");
                        bundle.putString("biz_mod_mod_name", "");
                        bundle.putString("emp_id", String.valueOf(actionData.getRelatedId()));
                        bundle.putString("meet_id", String.valueOf(actionData.getItemId()));
                        bundle.putString("selected_dates", "");
                        bundle.putString("emp_name", actionData.getEmployeeName());
                        bundle.putString("meet_name", actionData.getMeetingName());
                        bundle.putString("emp_pic", actionData.getEmployeePic());
                        if(getActivity() != null) {
                            ((BaseActivity) getActivity()).navigateWithAnim(bundle, R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                    break;
                case "coupon":
                    if (getContext() != null && AppUtils.isNetworkAvailable(getContext())) {
                        bundle = new Bundle();
                        bundle.putString("frompush", "1");
                        bundle.putString("md_parent", String.valueOf(actionData.getItemId()));
                        // Both the label and the module name are trimmed. The module name also has
                        // escaped quotes removed.
                        bundle.putString("Label", actionData.getName().trim());
                        bundle.putString("Layout", "coupon");
                        bundle.putString("ms_view_type", "Info");
                        bundle.putString("ms_level_no", "2");
                        bundle.putInt("workingOnLocal", 0);
                        bundle.putString("modID", "26");
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("biz_num_mod", "0");
                        // The regexes match a backslash before a quote, so the text \'Deal\'
                        // becomes 'Deal' and \"Deal\" becomes "Deal".
                        bundle.putString("biz_mod_mod_name", actionData.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                        if(getActivity() != null) {((BaseActivity) getActivity()).openModule(bundle);}
                    }
                    break;
                case "punch_pass":
                    // The item id is sent both as md_parent and as passID, with the shared
                    // subscriptions string as the module name.
                    bundle = new Bundle();
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("modID", "11");
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", actionData.getItemId() + "");
                    bundle.putString("ms_view_type", "PunchPass_Info");
                    bundle.putString("passID", actionData.getItemId() + "");
                    bundle.putBoolean("fromPersonalZone", false);
                    if(getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "subscription":
                    // Built like punch_pass, but with modID 10 and the item id under subID.
                    bundle = new Bundle();
                    bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    bundle.putString("modID", "10");
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", actionData.getItemId() + "");
                    bundle.putString("ms_view_type", "Subscription_Info");
                    bundle.putString("subID", actionData.getItemId() + "");
                    bundle.putBoolean("fromPersonalZone", false);
                    if(getActivity() != null) {
                        ((BaseActivity) getActivity()).openModule(bundle);
                    }
                    break;
                case "class":
                    // Uses AppUtils.isOnline instead of the context-based check used for service
                    // and coupon.
                    if (AppUtils.isOnline()) {
                        bundle = new Bundle();
                        bundle.putString("biz_id",  BizDataUtils.bizObject.getBizId());
                        bundle.putString("modID", "34");
                        bundle.putString("biz_mod_mod_name", actionData.getName());
                        bundle.putString("ms_level_no", "2");
                        bundle.putString("md_parent", actionData.getItemId() + "");
                        bundle.putString("ms_view_type", "Class_Info");
                        bundle.putString("class_id", actionData.getItemId() + "");
                        bundle.putBoolean("fromPersonalZone", false);
                        if(getActivity() != null) {
                            ((BaseActivity) getActivity()).openModule(bundle);
                        }
                    }
                    break;
                case "pointshop":
                    if(getActivity()!=null && AppUtils.isOnline()) {
                        // Without a customer record for this business, the menu opens instead of a
                        // claim. Otherwise the item's name, description, points and id go into a
                        // BookingDetails object for the claim confirmation.
                        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                            ((BaseActivity) getActivity()).openMenu();
                        } else {
                            PointsShopClaimer claimer = new PointsShopClaimer();
                            BookingDetails object = new BookingDetails();
                            object.setText(actionData.getName());
                            object.setDescription(actionData.getDescription());
                            // getPoints returns a string, which is converted here with
                            // Integer.parseInt.
                            object.setPoints(Integer.parseInt(actionData.getPoints()));
                            object.setId(actionData.getItemId());
                            claimer.confirmClaim(getActivity(), object);
                        }
                    }
                    break;
                default:
                    // Item ids 35 and 32 open with an externalId extra set to the related id.
                    // Every other id opens the module whose number equals the item id.
                    if(actionData.getItemId()==35 || actionData.getItemId()==32) {
                        HashMap<String, String> extrasMap = new HashMap<String, String>();
                        extrasMap.put("externalId", actionData.getRelatedId()+"");
                        openModuleWithData(actionData.getItemId()+"", false, extrasMap);
                        break;
                    }
                    openModuleChecked(actionData.getItemId() + "");
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_layout112, container, false);
        // The root view's context is taken as the Activity and stored for later toasts and
        // runOnUiThread calls.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        containerMain = rootView.findViewById(R.id.container_main);
        applyBackgroundTheme(false);
        // Looked up only when still null, so a recreated view keeps the same activity-owned
        // container.
        if(getActivity() != null && actionButtonContainer == null){
            actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        }
        // With no connection the fragment is popped with a back press. Otherwise arguments are
        // read before loadLevels uses them.
        if (checkInternet() != 0) {
            readArguments();
            loadLevels();
        } else {
            if(getActivity() != null){
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden because the container lives in the activity and would otherwise stay over
        // whatever screen replaces this one.
        actionButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSideMenu();

        // Looked up again in case onCreateView ran without an attached activity.
        if(actionButtonContainer == null && getActivity() != null){
            actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        }
        actionButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handles only "serverRequest" messages. With responseCode 1 it passes server_data, as a
     * string, to onResponse under the caller's requestCode on the UI thread; any other code shows
     * a communication-error toast.
     */
    @Override
    public void handle(final JSONObject data) {
        try {
            if (data.getString("type").equals("serverRequest")) {
                if (data.getJSONObject("server_data").getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
