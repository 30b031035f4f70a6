/*
 * Shows a vertical, endlessly cycling pager of either a business's level items (products,
 * services, coupons, classes, points-shop items) or its punch passes and subscriptions, with one
 * themed action button below it. onCreateView reads arguments and calls loadData, which requests
 * the list unless levelDataList is already set; the 301 branch of onResponse fills one of the two
 * lists and calls setupPager, which builds the adapter, highlight listeners and button. onClick
 * acts on the item currently shown, either opening another module or starting a class booking. A
 * class booking is a chain of replies through onResponse, onActivityResult, handleBookingDetails
 * and onMeetingAction, ending in handleBookingResult, with cartItem, meetingObject, currentIndex,
 * addToCalendar and comment carrying state between the steps. handle forwards "serverRequest"
 * messages to onResponse on the UI thread.
 */
package com.jaltaTix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.DealPagerAdapter;
import app.adapters.DealPagerAdapter2;
import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.PointsShopClaimer;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTMeetingObject;
import com.gigamole.infinitecycleviewpager.VerticalInfiniteCycleViewPager;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.RoundedOutlineProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode is decided by which list is non-null: multiUseList set means pass and subscription
 * mode, otherwise level mode; setupPager, onPageSelected and onClick each test one of the lists to
 * pick their branch. Both lists are expected not to be set at once.
 */
public class LevelPagerFragment extends BizFragment implements ApiRequestTask.ResponseListener, DealPagerAdapter.DealClickListener, View.OnClickListener, PopupViews.MeetingPopupListener {
    VerticalInfiniteCycleViewPager pager;
    /**
     * Null until the level reply is parsed, or an empty list after a JSON error when neither list
     * exists; when it is already non-null at loadData, no request is sent and the pager is built
     * directly.
     */
    ArrayList<PTBizLevelData> levelDataList;
    ArrayList<BBMultiUseObject> multiUseList;
    DealPagerAdapter adapter;
    /**
     * The class being booked; built in onClick for a "class" item and read again by the 612 and
     * 649 replies, the subscription dialog, onActivityResult and onMeetingAction, so those steps
     * depend on onClick having run first.
     */
    ClassDate cartItem;
    /**
     * Set from the 608 reply through handleMeetingResponse, from BookingRequests.toMeeting on a
     * 612 success, or by onMeetingAction; used by the purchase popup, the meeting popup and the
     * calendar write.
     */
    private PTMeetingObject meetingObject;
    /**
     * Set by onActivityResult or onMeetingAction; handleBookingResult writes to the calendar only
     * when this is true and a calendar permission is granted.
     */
    private boolean addToCalendar;
    TextView actionButtonText;
    ImageView actionButtonIcon;
    private String comment;
    /**
     * Index of the class item being booked, set in onClick and used by handleBookingResult to
     * update that item and its page. Starting at 0 makes loadData's first updateActionButton call
     * target the first item.
     */
    int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, inflater and activity are assigned before theming and loading because
        // readArguments, loadData and setupPager read them.
        View view = inflater.inflate(R.layout.frame_layout115, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = view;
        this.inflater = inflater;
        activity = (Activity) rootView.getContext();
        ActivityHelper activityHelper = new ActivityHelper(activity);
        applyBackgroundTheme(false);
        // A zero from checkInternet skips reading arguments and loading, and asks the host
        // activity to go back instead; adjustSpaceLayout still runs in both cases.
        if(checkInternet() != 0) {
            readArguments();
            loadData();
        }else if(getActivity() != null){
            ((BizBaseActivity)getActivity()).handleBackPress(true);
        }

        adjustSpaceLayout();
        return view;
    }

    private void loadData() {
        // updateActionButton wraps its whole body in a catch-all, so this early call, made before
        // the lists or button views may exist, prints any exception instead of failing.
        updateActionButton(currentIndex);
        // Without a network neither the request nor setupPager runs, so the pager stays empty.
        if(AppUtils.isNetworkAvailable(getContext())){
            if(levelDataList==null){
                // The reply is expected back in onResponse, whose 301 branch decides from the rows
                // which list to fill and then calls setupPager.
                BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), "0", "1", "0", PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName());
            }else{
                setupPager();
            }
        }
    }

    /**
     * Needs one of the two lists set, since the adapter and button are built from it; also hides
     * the host's progress dialog once the pager is ready.
     */
    private void setupPager() {
        pager = (VerticalInfiniteCycleViewPager)rootView.findViewById(R.id.pager);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent scroll containers from taking over vertical drags; returning false
                // still lets the pager process the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are found by a tag equal to their list index, so every index is cleared
                // and then getRealItem, which maps the endless position back to a list index, is
                // highlighted. Pages not currently attached are not found and are skipped.
                if(levelDataList!=null){
                    for(int i=0; i<levelDataList.size(); i++){
                        unhighlightItem(i);
                    }
                }else{
                    for(int i=0; i<multiUseList.size(); i++){
                        unhighlightItem(i);
                    }
                    // Only in pass and subscription mode does the button label and icon follow the
                    // shown page; in level mode setupPager sets them once.
                    updateActionButton(pager.getRealItem());
                }
                highlightItem(pager.getRealItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setMinPageScale(0.85f);
        pager.setMaxPageScale(0.99f);
        if(multiUseList!=null){
            // Both adapters are stored in the DealPagerAdapter field, so DealPagerAdapter2 is used
            // through that type; each mode gets its own negative scale offset.
            adapter = new DealPagerAdapter2(getActivity(), multiUseList, this);
            pager.setMinPageScaleOffset(-220);
        }else {
            adapter = new DealPagerAdapter(getActivity(), levelDataList, R.layout.main_layout_115_product, this);
            pager.setMinPageScaleOffset(-240);
        }
        adapter.screenMode = 115;
        pager.setAdapter(adapter);
        // Pages can only be found by tag after layout, so the current item is highlighted again on
        // every layout pass; the listener is never removed and keeps running on later passes.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                highlightItem(pager.getRealItem());
            }
        });
        actionButtonText = (TextView)rootView.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = (RelativeLayout) rootView.findViewById(R.id.actionButton);
        actionButtonIcon = (ImageView)rootView.findViewById(R.id.actionButtonIcon);
        ImageView actionButtonBack = (ImageView)rootView.findViewById(R.id.actionButtonBack);
        actionButton.setOnClickListener(this);
        // Theme colors go through Color.parseColor, which throws IllegalArgumentException on a
        // string it cannot parse.
        actionButtonText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        actionButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        if(levelDataList!=null) {
            if(levelDataList.size()>0) {
                int modeId = 0;
                if(levelDataList!=null){
                    // Label and icon come from the first item's type alone; later items of another
                    // type do not change them. An unmatched type leaves modeId 0 and the label
                    // unchanged.
                    switch (levelDataList.get(0).getType()){
                        case "product":
                            actionButtonText.setText(getResources().getString(R.string.buy_now));
                            modeId = 9;
                            break;
                        case "service":
                            modeId = 17;
                            actionButtonText.setText(getResources().getString(R.string.menu_label_152));
                            break;
                        case "coupon":
                            modeId = 26;
                            actionButtonText.setText(getResources().getString(R.string.claim_now));
                            break;
                        case "class":
                            modeId = 34;
                            actionButtonText.setText(getResources().getString(R.string.menu_label_152));
                            break;
                        case "pointshop":
                            modeId = 18;
                            actionButtonText.setText(getResources().getString(R.string.buy_now));
                            break;
                    }
                    imageLoader = new ImageManager(getActivity());
                    String themeId = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId();

                    // The icon URL joins the themeUrl preference, the theme id and modeId, so a
                    // "service" list loads ".../templates/<themeId>/mod17.svg" with file name
                    // mod17.svg under theme/<themeId>, tinted with the primary color at 100 by
                    // 100.
                    imageLoader.loadSvgImage(String.format("%s/templates/%s/mod%s.svg", AppUtils.getStringPreference("themeUrl", activity), themeId, modeId), String.format("mod%s.svg", modeId), actionButtonIcon, String.format("theme/%s", themeId), BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor(), 100, 100, true);
                    AppUtils.setImageTint(actionButtonBack, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
                }
            }
        }else{
            // In pass and subscription mode the button starts from the first item and changes only
            // when a page is selected.
            updateActionButton(0);
        }
        if(getActivity() != null){
            ((BizBaseActivity)getActivity()).hideProgressDialog();
        }
    }
    /**
     * Reached after a 612 success when the class allows no subscription. It replaces the booking
     * cart entry with the current meeting, refreshes the cart badge and clears the host's
     * pending-action flag. It then opens ActionPopUp in its "purchase" layout with request code
     * 620 and slides it in from below.
     */
    final void openPurchasePopup(){
        int cart_id = -1;
        ShopAdminApi.removeProduct("tbl_cart_booking",cart_id);
        ShopAdminApi.saveMeetingAsCartItem(meetingObject, "class");
        ((BizBaseActivity)getActivity()).updateCartBadge("tbl_cart_booking");
        ((BizBaseActivity)getActivity()).hasPendingAction = false;
        Intent myIntent = new Intent(getContext(), ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        bundle.putBoolean("isMeeting", true);
        myIntent.putExtras(bundle);
        // onActivityResult continues the booking when the popup returns result code 620.
        startActivityForResult(myIntent, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Used only in pass and subscription mode: a punch pass gets icon 11 and the punch-pass label,
     * and any other object gets icon 10 and the subscription label. An index outside the list, a
     * null list or missing views throw and are caught, leaving the button as it was.
     */
    private void updateActionButton(int index) {
        try {
            int iconId = 0;
            BBMultiUseObject multiUseObject = multiUseList.get(index);
            if (multiUseObject instanceof BBPunchPassObject) {
                iconId = 11;
                actionButtonText.setText(R.string.goto_punchpass);
            } else {
                iconId = 10;
                actionButtonText.setText(R.string.goto_subscription);
            }
            imageLoader = new ImageManager(getActivity());
            String themeId = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId();
            imageLoader.loadSvgImage(String.format("%s/templates/%s/mod%s.svg", AppUtils.getStringPreference("themeUrl", activity), themeId, iconId), String.format("mod%s.svg", iconId), actionButtonIcon, String.format("theme/%s", themeId), BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor(), 100, 100, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void highlightItem(int position){
        // The view is found by its list-index tag; a page that is not attached gives null and
        // nothing happens.
        View view = pager.findViewWithTag(position);
        if(view!=null){
            CardView cardView = (CardView)view.findViewById(R.id.card_view);
            View markerLeft = view.findViewById(R.id.markerLeft);
            // The markers are used without a null check, so every tagged page layout must contain
            // markerLeft and markerRight.
            markerLeft.setVisibility(View.VISIBLE);
            View markerRight = view.findViewById(R.id.markerRight);
            markerRight.setVisibility(View.VISIBLE);
            if(cardView != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                // Outline and elevation are applied only from Lollipop on; the outline provider
                // differs from unhighlightItem's only in its fourth argument, 20 here against 0
                // there.
                cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, 0, 20, 0));
                cardView.setClipToOutline(true);
                cardView.setElevation(AppUtils.dpToPx(20));
            }
        }
    }

    private void unhighlightItem(int position){
        // Negative positions are ignored; otherwise this undoes highlightItem, hiding both markers
        // and dropping the elevation to 2 dp.
        if(position<0)return;
        View view = pager.findViewWithTag(position);
        if(view!=null){
            CardView cardView = (CardView)view.findViewById(R.id.card_view);
            View markerLeft = view.findViewById(R.id.markerLeft);
            markerLeft.setVisibility(View.GONE);
            View markerRight = view.findViewById(R.id.markerRight);
            markerRight.setVisibility(View.GONE);
            if(cardView != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, 0, 0, 0));
                cardView.setClipToOutline(true);
                cardView.setElevation(AppUtils.dpToPx(2));
            }
        }
    }


    /**
     * Item clicks reported by the adapters are ignored here; only the action button acts.
     */
    @Override
    public void onBizObjectClick(BBMultiUseObject object, int position) {

    }

    @Override
    public void onLevelDataClick(PTBizLevelData levelData, int position) {

    }

    public void showUseSubscriptionDialog() {
        // The activity flag stays true while the dialog is shown; either button sets it back to
        // false when it closes the dialog.
        setActivityFlag(true);
        final ViewGroup mainView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View customAlert2 = getLayoutInflater().inflate(R.layout.two_button_dialog, mainView, false);
        final View mAlert = ((View) customAlert2.findViewById(R.id.mainAlert));
        mAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        // The dialog layout's root background must be a TransitionDrawable, or this cast throws.
        final TransitionDrawable transition2 = (TransitionDrawable) customAlert2.getBackground();
        TextView messageView = (TextView) customAlert2.findViewById(R.id.mainMessage);
        // The "#item_type#" placeholder in the message is replaced with the classes string.
        messageView.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        messageView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        TextView actionButton = (TextView) customAlert2.findViewById(R.id.actionButton);
        actionButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.menu_label_40));
        // This button closes the dialog and asks which subscription or punch pass can pay for the
        // class (649); its reply opens the booking details.
        actionButton.setTag(mAlert);
        // Closing reverses the background transition and slides mAlert down by the content view's
        // height over 500 ms before removing the dialog; this button also shows the progress
        // dialog before the fetch, which handleBookingDetails later hides. cartItem must already
        // be set.
        actionButton.setOnClickListener(v -> { transition2.reverseTransition(500); mAlert.animate().translationY(mainView.getHeight()).setDuration(500).withEndAction(() -> mainView.removeView(customAlert2)); setActivityFlag(false);
            ((BizBaseActivity) activity).showProgressDialog(""); SubscriptionApi.fetchSubscriptionForClass(this, BizDataUtils.bizObject.getBizId(), cartItem.getClassId(), PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName()); });
        TextView secondaryButton = (TextView) customAlert2.findViewById(R.id.secenderyButton);
        secondaryButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        secondaryButton.setText(getString(R.string.menu_label_41));
        // Dismisses the dialog again
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transition2.reverseTransition(500);
                mAlert.animate().translationY(mainView.getHeight()).setDuration(500).withEndAction(() -> mainView.removeView(customAlert2));
                setActivityFlag(false);
            }
        });
        // The dialog is attached before its animations start, and the background transition and
        // the slide of mAlert to translationY 0 each take 500 ms.
        mainView.addView(customAlert2);
        //transition.startTransition will execute the transition immediately not postponing

        transition2.startTransition(500);
         //Possition into the Screen arrieved from the bottom
        mAlert.animate().translationY(0).setDuration(500);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 620 with an attached activity; a status extra of "-1" shows an
        // error toast and books nothing.
        if(resultCode==620 && getActivity()!= null){
            String newData = data.getStringExtra("payPalStatus");
            if(newData!=null && newData.equals("-1")){
                AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);
            }else{

                ((BizBaseActivity)getActivity()).updateCartBadge("tbl_cart_booking");
                // The calendar flag and comment are stored for handleBookingResult, which uses them.
                addToCalendar = data.getBooleanExtra("addToCalender", false);
                comment = data.getStringExtra("comment");
                // The class in cartItem is booked with the returned comment, or an empty string
                // when none was returned, and the cart entry with id -1 is then removed again.
                BookingRequests.setClassDate(cartItem, comment != null ? comment : "", this, PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName());
                int cart_id = -1;
                ShopAdminApi.removeProduct("tbl_cart_booking",cart_id);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Offline, the button only shows an error toast.
        if ((AppUtils.isNetworkAvailable(activity))) {
            if (v.getId() == R.id.actionButton) {
                if(levelDataList!=null) {
                    // An empty list returns here, before get with the pager's real item could
                    // throw.
                    if(levelDataList.isEmpty()) return;
                    final PTBizLevelData mLevelData = levelDataList.get(pager.getRealItem());
                    Bundle bundle = new Bundle();
                    int modId = -1;
                    // An unmatched type leaves modId at -1, which no case below handles, so the
                    // click does nothing.
                    switch (mLevelData.getType()) {
                        case "coupon":
                            modId = 2;
                            break;
                        case "product":
                            modId = 0;
                            break;
                        case "service":
                            modId = 1;
                            break;
                        case "class":
                            modId = 3;
                            break;
                        case "pointshop":
                            modId = 4;
                            break;
                    }
                    switch (modId) {
                        case 0:// Normal Products
                            // Sets the inherited navigation fields before opening module "9"; the
                            // level number is one deeper than the item's, so an item at level 1
                            // gives "2".
                            modName = mLevelData.getName();
                            parentId = String.format("%s", mLevelData.getId());
                            levelNo = String.valueOf(mLevelData.getLevelNo() + 1);
                            viewType = mLevelData.getViewType();
                            BizDataUtils.setBizLevelData(mLevelData);
                            openModuleChecked("9");
                            break;
                        case 1:
                            // A service opens module 17 with the item's employee and meeting ids
                            // and an empty date selection.
                            bundle.putString("Label", mLevelData.getName());
                            bundle.putString("Layout", "class");
                            bundle.putString("ms_view_type", "Class_Set_Meeting");
                            bundle.putString("modID", "17");
                            bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            bundle.putString("biz_num_mod", "0");
                            bundle.putString("biz_mod_mod_name", "");
                            bundle.putString("emp_id", String.valueOf(mLevelData.getEmployeeId()));
                            bundle.putString("meet_id", String.valueOf(mLevelData.getId()));
                            bundle.putString("emp_name", mLevelData.getEmployeeName());
                            bundle.putString("meet_name", mLevelData.getName());
                            bundle.putString("emp_pic", mLevelData.getEmployeePic());
                            bundle.putString("selected_dates", "");
                            if(getActivity() != null){
                                ((BizBaseActivity)getActivity()).openModule(bundle);
                            }
                            break;
                        case 2:
                            // Network is checked again before opening the coupon module.
                            if (AppUtils.isNetworkAvailable(getContext())) {
                                bundle.putString("frompush", "1");
                                bundle.putString("md_parent", String.valueOf(mLevelData.getId()));
                                bundle.putString("Label", mLevelData.getName().trim());
                                bundle.putString("Layout", "coupon");
                                bundle.putString("ms_view_type", "Info");
                                bundle.putString("ms_level_no", "2");
                                bundle.putInt("workingOnLocal", 0);
                                bundle.putString("modID", "26");
                                bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                                bundle.putString("biz_num_mod", "0");
                                // The regex replacements turn backslash-escaped quotes back into
                                // plain ones, so a name stored as O\'Brien opens as O'Brien, and
                                // \" becomes ".
                                bundle.putString("biz_mod_mod_name", mLevelData.getName().trim().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
                                if(getActivity() != null){
                                    ((BizBaseActivity)getActivity()).openModule(bundle);
                                }
                            }
                            break;
                        case 3:
                            // The current index is remembered so handleBookingResult later updates
                            // this same item.
                            currentIndex = pager.getRealItem();
                            cartItem = new ClassDate();
                            cartItem.setClassId(String.valueOf(mLevelData.getId()));
                            cartItem.setClassName(mLevelData.getName());
                            cartItem.setDateId(String.valueOf(mLevelData.getDateId()));
                            cartItem.setStartTimestamp(mLevelData.getStartDate());
                            cartItem.setEmployeeName(mLevelData.getEmployeeName());
                            cartItem.setEmployeePic(mLevelData.getEmployeePic());
                            cartItem.setEndTimestamp(mLevelData.getEndDate());
                            // The item's date id is used both as the date id and as the schedule
                            // id.
                            cartItem.setScheduleId(String.valueOf(mLevelData.getDateId()));
                            cartItem.setPlacesLeft(mLevelData.getAvailableSpace());
                            cartItem.setDuration(String.valueOf(mLevelData.getDuration()));
                            cartItem.setDescription(mLevelData.getDescription());
                            String price = mLevelData.getPrice();
                            // The price is parsed as a float and the attending count as an int; a
                            // non-numeric string throws NumberFormatException out of onClick.
                            cartItem.setPrice(Float.parseFloat(price));
                            cartItem.setCurrency(mLevelData.getCurrency());
                            cartItem.setServiceId(String.valueOf(mLevelData.getServiceId()));
                            cartItem.setBookedCount(Integer.parseInt((mLevelData.getAttendingCount())));
                            cartItem.setSubscriptionAllowed(mLevelData.isSubscription());
                            // A priced class is checked with request code 612 and a free one, such
                            // as price "0" parsing to 0.0, with 608. The class has to be checked
                            // before any popup opens.
                            if(cartItem.getPrice()>0){
                                if(!BizDataUtils.bizObject.hasMerchant() && getActivity()!=null){
                                    AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().getString(R.string.menu_label_330), getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                                    // This break leaves the switch, so a priced class with no
                                    // merchant set up gets only the alert and no check.
                                    break;
                                }
                                BookingRequests.checkClassDate(cartItem, 612, this, PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName());
                            }else{
                                BookingRequests.checkClassDate(cartItem, 608, this, PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName());
                            }
                            break;
                        case 4:
                            if(getActivity()==null)break;
                            // Only a customer already known to the business can claim; anyone else
                            // has the menu opened instead.
                            if(CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                                PointsShopClaimer pointsShopClaimer = new PointsShopClaimer();
                                BookingDetails bookingDetails = new BookingDetails();
                                bookingDetails.setText(mLevelData.getName());
                                bookingDetails.setDescription(mLevelData.getEmployeeName());
                                // The price string is the points cost here, so "150" claims for
                                // 150 points; a non-numeric price throws.
                                bookingDetails.setPoints(Integer.parseInt(mLevelData.getPrice()));
                                bookingDetails.setId(mLevelData.getId());
                                pointsShopClaimer.confirmClaim(getActivity(), bookingDetails);
                            }else{
                                ((BizBaseActivity) getActivity()).openMenu();
                            }
                            break;
                    }
                }else{
                    // Pass and subscription mode: a punch pass opens module 11 keyed by its pass
                    // id, and any other object is cast to BBSubscriptionObject for module 10, so a
                    // different subtype would throw ClassCastException.
                    final BBMultiUseObject multiUseObject = multiUseList.get(pager.getRealItem());
                    if(multiUseObject instanceof BBPunchPassObject){
                        BBPunchPassObject singlePunchPass = (BBPunchPassObject)multiUseObject;
                        Bundle bundle = new Bundle();
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("modID", "11");
                        bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                        bundle.putString("ms_level_no", "2");
                        bundle.putString("md_parent", singlePunchPass.getPassId());
                        bundle.putString("ms_view_type", singlePunchPass.getViewType());
                        bundle.putString("passID", singlePunchPass.getPassId());
                        bundle.putBoolean("fromPersonalZone",false);
                        // When AppUtils.isOnline reports offline, the object itself is attached to
                        // the bundle as a serializable.
                        if(!AppUtils.isOnline())bundle.putSerializable("punchPass", singlePunchPass);
                        ((BizBaseActivity)getActivity()).openModule(bundle);
                    }else{//SUBSCRIPTION
                        BBSubscriptionObject mSinglePackage = (BBSubscriptionObject)multiUseObject;
                        Bundle bundle = new Bundle();
                        bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                        bundle.putString("modID", "10");
                        bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                        bundle.putString("ms_level_no", "2");
                        bundle.putString("md_parent", mSinglePackage.getSubscriptionId());
                        bundle.putString("ms_view_type", mSinglePackage.getViewType());
                        bundle.putString("subID", mSinglePackage.getSubscriptionId());
                        bundle.putBoolean("fromPersonalZone",false);
                        if(!AppUtils.isOnline())bundle.putSerializable("subscription", mSinglePackage);
                        ((BizBaseActivity)getActivity()).openModule(bundle);
                    }
                }
            }
        }else{
            AppUtils.showSimpleToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id)
            , getResources().getString(R.string.menu_label_230), "error");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The side menu is refreshed on every resume, including a return from the purchase popup.
        refreshSideMenu();
    }
    @Override
    public void onResponse(int requestCode, String data) {
        // The request-code checks are separate ifs, not else-if, but each code matches only one of
        // them.
        if(requestCode == 301){
            try {
                JSONObject dataObject = new JSONObject(data).getJSONObject("responseData");
                if(getActivity()!=null) {
                    JSONArray objectsArray = dataObject.getJSONArray("rows");
                    // The first row alone decides the mode: if it has "extra_data", all rows are
                    // parsed as passes and subscriptions. The early return avoids a second
                    // setupPager call.
                    if(objectsArray.length()>0 && objectsArray.getJSONObject(0).has("extra_data")){
                        multiUseList = SubscriptionApi.parseMultiUseObjects(objectsArray);
                        setupPager();
                        return;
                    }else {
                        levelDataList = BizLoader.parseLevelData(objectsArray);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty level list is created only when neither list exists, so setupPager has
                // a list to build from after a parse error.
                if(levelDataList==null && multiUseList==null) levelDataList = new ArrayList<>();
            }
            // Also reached after a JSON error or a detached activity. In that case setupPager runs
            // with whatever lists already exist, or an empty level list after a JSON error.
            setupPager();
        }
        if (requestCode == 608 && getActivity()!=null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The free-class check reply is handed to the inherited handleMeetingResponse,
                // whose returned meeting is kept for later steps.
                meetingObject = handleMeetingResponse(jsonObject, cartItem, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(requestCode==612){
            try {
                JSONObject resultObject = new JSONObject(data);
                // responseCode "1" means the priced class can be booked: a class that allows
                // subscriptions shows the subscription dialog, otherwise the purchase popup opens.
                if(resultObject.getString("responseCode").equals("1")){
                    meetingObject = BookingRequests.toMeeting(cartItem);
                    if(cartItem.isSubscriptionAllowed()){
                        showUseSubscriptionDialog();
                        return;
                    }
                    openPurchasePopup();
                    return;
                }
                // Only the "no_place" and "already_exist" messages show a toast; any other failure
                // message shows nothing.
                if (resultObject.getString("responseMessage").equals("no_place")) {
                    AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id)
                            , getResources().getString(R.string.menu_label_221), "error", false);

                }
                if (resultObject.getString("responseMessage").equals("already_exist")) {
                    AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id)
                            , getResources().getString(R.string.menu_label_453), "error", false);

                }
            } catch (JSONException e) {
                // A missing responseCode or responseMessage key throws JSONException, which hides
                // the keyboard and prints the error.
                hideKeyboard();
                e.printStackTrace();
            }
        }
        if(requestCode == 611){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The reply is passed to handleBookingResult, which updates the booked item's
                // counts.
                handleBookingResult(jsonObject);
            } catch (JSONException e) {
                hideKeyboard();
                e.printStackTrace();
            }
        }
        if(requestCode == 649){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The "responseData" object tells whether a subscription or punch pass can pay for
                // the class.
                JSONObject responseData = jsonObject.getJSONObject("responseData");
                handleBookingDetails(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleBookingDetails(JSONObject responseData) {
        try {
            // Code "1" stores the paying item's type and multi_id on cartItem and opens the
            // meeting popup with this fragment as listener, so its action returns through
            // onMeetingAction. Any other code shows a "can't use" toast. The progress dialog is
            // hidden on both paths.
            if(responseData.getString("code").equals("1")) {
                ((BizBaseActivity) getActivity()).showPopup("");
                cartItem.setMultiUseType(responseData.getString("type"));
                cartItem.setMultiUseId(responseData.getString("multi_id"));
                PopupViews.showMeetingDetails(activity, meetingObject, this);
                ((BizBaseActivity)activity).hideProgressDialog();
            }else {
                AppUtils.showSimpleToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
                ((BizBaseActivity)getActivity()).hideProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeetingAction(PTMeetingObject mObject, boolean addToCalendar, String comment) {
        // Offline, only a toast is shown and nothing is booked.
        if ((AppUtils.isNetworkAvailable(activity))) {
            ((BizBaseActivity) getActivity()).showProgressDialog("");
            // A class with no paying pass or subscription is sent with multi-use id "" and type
            // "none", so an empty or null type never reaches setClassDate.
            if(cartItem.getMultiUseType()==null || cartItem.getMultiUseType().equals("")){
                cartItem.setMultiUseId("");
                cartItem.setMultiUseType("none");
            }
            BookingRequests.setClassDate(cartItem, comment, this, PaptapApplication.socketConnected, LevelPagerFragment.class.getSimpleName());
            // These three fields are stored after the request call; handleBookingResult reads them
            // when the booking reply arrives.
            this.meetingObject = mObject;
            this.addToCalendar = addToCalendar;
            this.comment = comment;
        } else {
            AppUtils.showSimpleToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }
    public void handleBookingResult(JSONObject resultObject) {
        try {
            // On success the item at currentIndex gets one more attendee and one fewer place, so
            // "4" attending with 6 left becomes "5" with 5 left. The list is then pushed back to
            // the adapter.
            if (resultObject.getString("responseCode").equals("1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();
                int peopleAttending = Integer.parseInt(levelDataList.get(currentIndex).getAttendingCount()) + 1;
                int availableSpace = levelDataList.get(currentIndex).getAvailableSpace() - 1;
                levelDataList.get(currentIndex).setAttendingCount(String.valueOf(peopleAttending));
                levelDataList.get(currentIndex).setAvailableSpace(availableSpace);
                adapter.setItems(levelDataList);
                // The count view and moreView are both looked up from the page tagged
                // currentIndex.
                View currentView = pager.findViewWithTag(currentIndex);
                TextView peopleCountView = (TextView) currentView.findViewById(R.id.placeLeft);
                TextView moreView = (TextView)currentView.findViewById(R.id.more);

                // The default text is the count followed by a label. With 5 or fewer places it is
                // replaced by a template whose "#number#" becomes the count, and at 0 or below by
                // a fixed message, with the "more" view hidden.
                peopleCountView.setText( String.format("%s %s", availableSpace, activity.getResources().getString(R.string.menu_label_450)));
                peopleCountView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                if(availableSpace<=5){
                    peopleCountView.setText(activity.getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(availableSpace)));
                }
                if(availableSpace<=0){
                    if(moreView!=null) moreView.setVisibility(View.GONE);
                    peopleCountView.setText(activity.getResources().getString(R.string.menu_label_454));
                }
                // The "more" label is set even when that view was just hidden.
                if(moreView!=null){
                    moreView.setText(activity.getResources().getString(R.string.menu_label_152));
                }
                // Either calendar permission is enough, but only together with the stored
                // addToCalendar flag.
                if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                        && addToCalendar) {
                    BookingRequests.addToCalendar(activity.getContentResolver(), meetingObject, comment);
                }
                ((BizBaseActivity) getActivity()).hideProgressDialog();
                // Passing false only runs the returnToDefault check in onDismiss and does not
                // navigate back.
                onDismiss(false);
            } else {
                if (resultObject.getString("responseMessage").equals("no_place")) {
                    AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id)
                            , getResources().getString(R.string.menu_label_221), "error", false);
                }
                if (resultObject.getString("responseMessage").equals("already_exist")) {
                    AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id)
                            , getResources().getString(R.string.menu_label_453), "error", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDismiss(boolean syncCart){
        // When the host's returnToDefault flag is set, its blank message is shown. With syncCart
        // true the flag is also cleared and the host goes back.
        if(((BizBaseActivity)getActivity()).returnToDefault)((BizBaseActivity)getActivity()).showBlankMessage();
        if(syncCart) {
            ((BizBaseActivity)getActivity()).returnToDefault = false;
            ((BizBaseActivity)getActivity()).handleBackPress(true);
        }
    }

    @Override
    public void handle(JSONObject input) {
        try {
            // Only "serverRequest" messages are handled; their caller's requestCode and
            // server_data are replayed through onResponse on the UI thread, because onResponse
            // updates views. Other types are ignored.
            if(input.getString("type").equals("serverRequest")){
                activity.runOnUiThread(() -> {
                    try {
                        onResponse(input.getJSONObject("caller").getInt("requestCode"), input.getString("server_data"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                });
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
