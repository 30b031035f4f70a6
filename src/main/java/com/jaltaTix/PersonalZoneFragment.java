/*
 * Shows a member's personal zone screen: membership level, points balance, themed shortcut tiles
 * and a cycling pager of deals or multi-use items, with a class booking flow started from pager
 * taps. onCreateView inflates and themes the layout, and setupViews either requests level data or
 * builds the pager at once. Server replies arrive in onResponse, either directly or through
 * handle, which reposts pushed messages onto the UI thread, and are dispatched by request code. A
 * 301 reply fills multiUseItems or levelDataList and calls setupPager, which picks the adapter,
 * sizes the pager and refreshes the membership views. A class tap fills bookingObject, and the 612
 * or 608 reply, the subscription prompt or purchase popup, and the booking reply then share
 * bookingObject, meetingObject, addToCalendar and bookingComment across separate callbacks.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTMeetingObject;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for server replies, pager clicks, view clicks, booking callbacks and
 * meeting popup actions, so every asynchronous path ends in a method of this instance. rootView,
 * activity, inflater and the navigation fields written in onLevelDataClick are inherited from
 * BizFragment.
 */
public class PersonalZoneFragment extends BizFragment implements ApiRequestTask.ResponseListener, DealPagerAdapter.DealClickListener, View.OnClickListener, BookingRequests.Callback, PopupViews.MeetingPopupListener {

    /**
     * Bound in setupViews. updateMembership and updatePoints write into them, so neither may run
     * before setupViews, which is why onResume first checks pointsBalanceView for null.
     */
    TextView membershipNameView, pointsLeftView, pointsBalanceView;
    /**
     * Holds either a DealPagerAdapter or its subtype DealPagerAdapter2, chosen in setupPager;
     * handlePlaceBookingResponse pushes the updated levelDataList back into it.
     */
    DealPagerAdapter adapter;
    HorizontalInfiniteCycleViewPager pager;
    /**
     * Starts empty and is replaced by the parsed rows of a 301 reply when those rows are not
     * multi-use items; selectedPosition indexes into it after a booking.
     */
    ArrayList<PTBizLevelData> levelDataList = new ArrayList<>();
    /**
     * Page index of the last tapped item, set in onLevelDataClick. After a successful booking it
     * picks both the list entry to update and the page view, which is found by using this index as
     * its tag.
     */
    int selectedPosition = 0;
    /**
     * Null until updateMembership or a 301 reply reads it from the customer object; setupViews
     * treats null as the sign that level data still has to be fetched.
     */
    MembershipObject membership;
    /**
     * Receives point updates as a string extra named "points" and passes it on unchanged. It is
     * registered for as long as the fragment lives, so updatePoints can run at any time after
     * onCreateView.
     */
    BroadcastReceiver pointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String newPoints = intent.getStringExtra("points");
            updatePoints(newPoints);
        }
    };
    /**
     * Stays null unless the first row of a 301 reply carries "extra_data". Once it is set,
     * setupPager uses DealPagerAdapter2 and the multi-use header instead of the level-data layout.
     */
    ArrayList<BBMultiUseObject> multiUseItems;

    /**
     * Reads the membership from the customer object on every call, so it also refreshes the field
     * that updatePoints relies on. The balance is always written, while the name and next-level
     * line depend on whether a customer record exists for this business.
     */
    private void updateMembership() {

        membership = BizDataUtils.customerObject.getMembership().getTarget();

        pointsBalanceView.setText(String.valueOf(membership.getPoints()));

        // When there is no customer record, only the not-a-member label is set and the
        // next-membership line is left as it was.
        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
            membershipNameView.setText(getResources().getString(R.string.not_a_member));
        } else {

            if (membership.getName().isEmpty()) {
                // Spaces become line breaks so each word sits on its own line; a two-word label
                // turns into two lines, and the same applies to a real membership name below.
                membershipNameView.setText(getResources().getString(R.string.registered_member).replace(" ", "\n"));
            } else {
                membershipNameView.setText(membership.getName().replace(" ", "\n"));
            }


            // The line is made visible only here and is never hidden again in this method, so once
            // shown it stays visible on later refreshes.
            if (!membership.getNextMembershipName().isEmpty()) {
                // Fills the #membership# and #points# placeholders; with next level "Gold" and 120
                // points to go, both tokens are replaced and the rest of the template stays as
                // given.
                pointsLeftView.setText(getResources().getString(R.string.left_for_next_membership).replace("#membership#", membership.getNextMembershipName()).replace("#points#", String.valueOf(membership.getPointsToNextMembership())));
                pointsLeftView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Binds the header tiles, the points block and the membership block and themes them from the
     * business theme, then starts loading the pager content when the device is online.
     */
    private void setupViews() {

        setAboutUsHeader(BizDataUtils.bizObject.getBizMenuHeader());
        membershipNameView = rootView.findViewById(R.id.membership_name);
        pointsLeftView = rootView.findViewById(R.id.membership_points_left);
        ImageView iconMembership = rootView.findViewById(R.id.membership_icon);
        ImageView iconPoints = rootView.findViewById(R.id.points_icon);
        ImageView pointShopArrow = rootView.findViewById(R.id.point_shop_arrow);
        LinearLayout membershipLayout = rootView.findViewById(R.id.membership);
        LinearLayout pointShop = rootView.findViewById(R.id.pointShopLinkWrapper);
        LinearLayout pointsLayout = rootView.findViewById(R.id.points);
        TextView pointsLabel = rootView.findViewById(R.id.points_balance_label);
        pointsBalanceView = rootView.findViewById(R.id.points_balance);
        TextView pointShopLink = rootView.findViewById(R.id.point_shop_link);
        RelativeLayout rewardsLayout = rootView.findViewById(R.id.rewards);
        RelativeLayout punchCardLayout = rootView.findViewById(R.id.punchCards);
        RelativeLayout notificationLayout = rootView.findViewById(R.id.notifications);
        // Every theme color goes through Color.parseColor, which throws IllegalArgumentException
        // on a string it cannot parse, so the theme's background, font and header colors must all
        // be valid color strings.
        rewardsLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        punchCardLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        notificationLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        ImageView rewardsIcon = rootView.findViewById(R.id.rewards_icon);
        ImageView punchCardsIcon = rootView.findViewById(R.id.punchCards_icon);
        ImageView notificationsIcon = rootView.findViewById(R.id.notifications_icon);
        AppUtils.tintImage(rewardsIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        AppUtils.tintImage(punchCardsIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        AppUtils.tintImage(notificationsIcon, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView rewardsName = rootView.findViewById(R.id.rewards_name);
        TextView punchCardsName = rootView.findViewById(R.id.punchCards_name);
        TextView notificationsName = rootView.findViewById(R.id.notifications_name);

        rewardsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        punchCardsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        notificationsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        rewardsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The punch-card tile label comes from the module data for key "6". The looked-up object
        // is used directly, so that lookup must return a value.
        punchCardsName.setText(BizLoader.findModData(BizDataUtils.bizObject, "6").getModuleLabel());
        // The rewards and notifications tiles take their labels from personal zone items typed
        // "benefits" and "notifications". When a type appears more than once the last match wins;
        // when it is absent the layout's own text remains.
        for (int i = 0, m = BizDataUtils.bizObject.getPersonalZoneItems().size(); i < m; i++) {
            BizPersonalZoneObject item = BizDataUtils.bizObject.getPersonalZoneItems().get(i);
            if (item.getType().equals("benefits")) {
                rewardsName.setText(item.getLabel());
            }
            if (item.getType().equals("notifications")) {
                notificationsName.setText(item.getLabel());
            }
        }
        notificationsName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        // Only the points block and the punch-card tile get click handling here; onClick tells
        // them apart by view id.
        pointsLayout.setOnClickListener(this);
        punchCardLayout.setOnClickListener(this);

        membershipLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        membershipNameView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        pointsLeftView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        AppUtils.tintImage(iconMembership, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        pointsLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        AppUtils.tintImage(iconPoints, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        AppUtils.tintImage(pointShopArrow, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        pointsLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        pointsBalanceView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        pointShopLink.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        pointShopLink.setText(BizLoader.findModData(BizDataUtils.bizObject, "18").getModuleLabel());
        // The cast needs the link wrapper's background to be a GradientDrawable, otherwise it
        // throws ClassCastException; the stroke is 2 pixels wide and uses the font color.
        GradientDrawable gradientDrawable = (GradientDrawable) pointShop.getBackground();
        gradientDrawable.setStroke(2, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        // Offline, nothing is requested and the pager is not built here. membership is set only by
        // updateMembership or a 301 reply, and neither has run before the first setupViews, so on
        // a first creation the request branch runs and the pager is built later from the reply.
        if (AppUtils.isOnline(getContext())) {
            if (membership == null) {
                //reload Data
                BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), "0", "1", "0", PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());
            } else {
                setupPager();
            }
        }
    }

    /**
     * Builds the pager from whichever list is filled and adapts its scale, size and header to that
     * content. It then refreshes the membership views and hides the progress dialog. It is reached
     * from setupViews and from the 301 reply.
     */
    private void setupPager() {
        pager = (HorizontalInfiniteCycleViewPager) rootView.findViewById(R.id.pager);
        // Asking the parent not to intercept keeps horizontal swipes on the pager instead of an
        // enclosing scrolling view; returning false lets the pager still handle the event itself.
        pager.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }


        });

        // multiUseItems takes priority: when it is set, the level-data list is not shown even if
        // it holds rows.
        if (multiUseItems != null) {
            adapter = new DealPagerAdapter2(getActivity(), multiUseItems, this);
        } else {
            adapter = new DealPagerAdapter(getActivity(), levelDataList, this);
        }
        if (levelDataList.size() > 0 && levelDataList != null) {
            // Only the first item's type shapes the pager, and only "coupon" changes it: tighter
            // scaling, a visible header with a fixed label, and a fixed height of 192 dp.
            switch (levelDataList.get(0).getType()) {
                case "coupon":
                    pager.setMinPageScaleOffset(1.0F);
                    pager.setMaxPageScale(0.98F);
                    TextView header = (TextView) rootView.findViewById(R.id.header);
                    header.setText(getResources().getString(R.string.menu_label_423));
                    header.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));
                    header.setVisibility(View.VISIBLE);

                    //resize pager
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.height = AppUtils.dpToPx(192);
                    pager.setLayoutParams(params);

                    break;
            }
        }
        // Runs after the coupon block, so for multi-use items its scale, its header, and its 199
        // dp height with 9 dp side margins are what take effect.
        if (multiUseItems != null) {

            pager.setMinPageScaleOffset(1.0f);
            pager.setMaxPageScale(0.9f);
            final TextView header = (TextView) rootView.findViewById(R.id.header);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The item is looked up through getRealItem rather than the raw position
                    // passed in. A BBPunchPassObject gives the punch-pass label and anything else
                    // the subscription label.
                    String type = multiUseItems.get(pager.getRealItem()) instanceof BBPunchPassObject ? getString(R.string.punch_pass) : getString(R.string.subscription);
                    header.setText(getResources().getString(R.string.popular_item).replace("#item_type#", type));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The header for the first page is set here instead of waiting for onPageSelected,
            // which needs multiUseItems to hold at least one item.
            String type = multiUseItems.get(0) instanceof BBPunchPassObject ? getString(R.string.punch_pass) : getString(R.string.subscription);
            header.setText(getResources().getString(R.string.popular_item).replace("#item_type#", type));
            header.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));
            header.setVisibility(View.VISIBLE);

            //resize pager
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.height = AppUtils.dpToPx(199);
            params.leftMargin = AppUtils.dpToPx(9);
            params.rightMargin = AppUtils.dpToPx(9);
            pager.setLayoutParams(params);
        }
        adapter.screenMode = 111;
        pager.setAdapter(adapter);

        // Runs after the adapter is set. It also stores the current membership in the field, which
        // updatePoints needs.
        updateMembership();

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }

    }

    final void startBookingPopUp() {
        ShopAdminApi.removeProduct("tbl_cart_booking", -1);
        // meetingObject must already be set, by the 612 reply, before this runs.
        ShopAdminApi.saveMeetingAsCartItem(meetingObject, "class");
        ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BaseActivity) getActivity()).hasPendingAction = false;
        Intent intent = new Intent(getContext(), ActionPopUp.class);
        final Bundle values = new Bundle();
        values.putString("Label", getResources().getString(R.string.menu_label_240));
        values.putString("Layout", "purchase");
        values.putBoolean("isMeeting", true);
        intent.putExtras(values);
        // Started with request code 620; onActivityResult checks the result code against the same
        // value.
        startActivityForResult(intent, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Handles the 649 reply. On code "1" it records the returned type and multi_id on
     * bookingObject, where onMeetingAction keeps them instead of defaulting to "none", and shows
     * the meeting details with this fragment as listener. Any other code shows an error toast. A
     * JSONException is only printed.
     */
    private void handleBookingResponse(JSONObject response) {

        try {

            if (response.getString("code").equals("1")) {

                ((BaseActivity) getActivity()).showPopup("");

                bookingObject.setMultiUseType(response.getString("type"));
                bookingObject.setMultiUseId(response.getString("multi_id"));
                PopupViews.showMeetingDetails(activity, meetingObject, this);
                ((BaseActivity) activity).hideProgressDialog();
            } else {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the use-subscription prompt as an overlay added to the activity's content view.
     * setActivityFlag(true) here is paired with setActivityFlag(false) when dismissView's
     * animation ends.
     */
    public void showUseSubscriptionDialog() {

        setActivityFlag(true);
        final ViewGroup mainContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);


        final View actionDialog = getLayoutInflater().inflate(R.layout.two_button_dialog, mainContainer, false);


        View mainAlert = actionDialog.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        // The inflated dialog root must have a TransitionDrawable background, because dismissView
        // later reverses this same drawable.
        final TransitionDrawable transition = (TransitionDrawable) actionDialog.getBackground();

        TextView message = (TextView) actionDialog.findViewById(R.id.mainMessage);

        message.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        message.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));

        TextView actionButton = (TextView) actionDialog.findViewById(R.id.actionButton);
        actionButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.menu_label_40));
        // The tag carries the alert view, so onClick can pass it to dismissView, which reaches the
        // dialog root through the alert's parent.
        actionButton.setTag(mainAlert);
        actionButton.setOnClickListener(this);

        TextView secondaryButton = (TextView) actionDialog.findViewById(R.id.secenderyButton);
        secondaryButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        secondaryButton.setText(getString(R.string.menu_label_41));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this, transition, mainAlert, mainContainer, actionDialog));

        // The overlay is added before the animations start; the background transition and the
        // slide of the alert to translationY 0 both last 500 ms.
        mainContainer.addView(actionDialog);
        transition.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }

    /**
     * Callback from BookingRequests: 609 hides the keyboard and the popup, but only while
     * attached, and 610 only hides the keyboard. Other codes are ignored.
     */
    @Override
    public void onResult(int requestCode, Object obj) {

        if (requestCode == 609) {
            if (getActivity() != null) {
                hideKeyboard();
                ((BaseActivity) getActivity()).hidePopup("");
            }
        }
        if (requestCode == 610) {

            hideKeyboard();
        }
    }

    /**
     * Patches the tapped page in place instead of reloading. On success the selected entry's
     * booked count rises by one and its places left fall by one. The page text is then rewritten
     * in order, each later check overwriting the earlier text: 7 places become 6 and show the
     * plain count, 6 become 5 and show the few-places text, and 1 becomes 0 and shows the
     * no-places text with the "more" view hidden.
     */
    public void handlePlaceBookingResponse(JSONObject response) {

        try {
            if (response.getString("responseCode").equals("1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();
                // The booked count is stored as a string and must parse as an integer; parseInt
                // throws NumberFormatException, which this method does not catch.
                int places = Integer.parseInt(levelDataList.get(selectedPosition).getBookedCount());
                int placesLeftCount = levelDataList.get(selectedPosition).getPlacesLeft();
                places++;
                placesLeftCount--;
                levelDataList.get(selectedPosition).setBookedCount(String.valueOf(places));
                levelDataList.get(selectedPosition).setPlacesLeft(placesLeftCount);
                adapter.setItems(levelDataList);
                // Finds the page whose tag equals its list position, so the adapter's page views
                // must be tagged that way for the lookup to succeed.
                View view = pager.findViewWithTag(selectedPosition);
                TextView leftPlaces = view.findViewById(R.id.placeLeft);
                TextView more = view.findViewById(R.id.more);
                leftPlaces.setText(String.format("%s %s", placesLeftCount, activity.getResources().getString(R.string.menu_label_450)));
                leftPlaces.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()));
                if (placesLeftCount <= 5) {
                    leftPlaces.setText(activity.getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(placesLeftCount)));
                }
                if (placesLeftCount <= 0) {
                    more.setVisibility(View.GONE);
                    String noMorePlaces = activity.getResources().getString(R.string.menu_label_454);
                    leftPlaces.setText(noMorePlaces);
                }
                more.setText(activity.getResources().getString(R.string.menu_label_152));

                // The inner if has no braces of its own and is the only statement the permission
                // check controls, so hideProgressDialog below runs whatever the permissions are.
                // With either calendar permission granted and the user's choice set, the meeting
                // is added with the booking comment.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)

                    if (addToCalendar) {
                        BookingRequests.addToCalendar(activity.getContentResolver(), meetingObject, bookingComment);
                    }
                ((BaseActivity) getActivity()).hideProgressDialog();

                // Passing false only hides the popup if it is showing; it does not trigger a back
                // press.
                onDismiss(false);

            } else {
                // Only "no_place" and "already_exist" produce a toast; any other message stays
                // silent here.
                if (response.getString("responseMessage").equals("no_place")) {
                    AppUtils.showCustomToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                }

                if (response.getString("responseMessage").equals("already_exist")) {
                    AppUtils.showCustomToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the received string as is, then stores it as an integer on the membership. newPoints
     * must be a decimal integer string and membership must already be set, or Integer.valueOf or
     * the setter call throws.
     */
    public void updatePoints(String newPoints) {
        pointsBalanceView.setText(newPoints);
        membership.setPoints(Integer.valueOf(newPoints));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Compares resultCode, not requestCode, against 620. A payPalStatus extra of "-1" shows an
        // error toast and places no booking. The result must carry an Intent, since data is read
        // without a null check.
        if (resultCode == 620) {
            if (getActivity() != null) {
                String status = data.getStringExtra("payPalStatus");
                if (status != null && status.equals("-1")) {
                    AppUtils.showCustomToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);

                } else {
                    ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
                    // Reads the calendar choice and comment from the popup, completes the booking
                    // with that comment and clears the booking cart.
                    addToCalendar = data.getBooleanExtra("addToCalender", false);
                    bookingComment = data.getStringExtra("comment");
                    // A null comment is sent as an empty string, while bookingComment keeps the
                    // null for the later calendar entry.
                    BookingRequests.setClassDate(bookingObject, bookingComment != null ? bookingComment : "", this, PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());
                    ShopAdminApi.removeProduct("tbl_cart_booking", -1);
                }

            }
        }
    }

    /**
     * Dispatches by view id; since the ids are distinct, at most one branch runs. The points block
     * opens module "18", and the punch-card tile opens module "6" when it exists, otherwise module
     * "31".
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.points) {
            openModuleChecked("18");
        }

        if (view.getId() == R.id.punchCards) {
            if (BizDataUtils.findModByKey("6") == null) {
                openModuleChecked("31");
            } else {
                openModuleChecked("6");

            }
        }

        // The prompt's confirm button dismisses the overlay through the alert view kept in its
        // tag, shows progress, and asks for a subscription matching bookingObject's class, so a
        // class tap must have set bookingObject first.
        if (view.getId() == R.id.actionButton) {

            dismissView((View) view.getTag());
            ((BaseActivity) activity).showProgressDialog("");
            SubscriptionApi.fetchSubscriptionForClass(this, BizDataUtils.bizObject.getBizId(), bookingObject.getClassId(), PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());

        }

    }

    /**
     * Booking state shared across callbacks. bookingObject is built on a class tap, and
     * meetingObject comes from the 608 reply, the 612 reply or the meeting popup. addToCalendar
     * and bookingComment are set from the popup result or from onMeetingAction, and are read after
     * a successful booking reply.
     */
    ClassDate bookingObject;
    private PTMeetingObject meetingObject;
    private boolean addToCalendar;
    private String bookingComment;

    /**
     * Inflates the layout and keeps its context as the activity, which assumes the view was
     * inflated with an Activity context. When checkInternet returns 0, the screen is left through
     * a back press without reading arguments or binding views, so the view fields stay null. The
     * points receiver is registered in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.frame_layout111, container, false);

        this.activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        applyBackgroundTheme(false);
        if (checkInternet() != 0) {
            readArguments();
            setupViews();
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
        }
        // Filter to receive points balance updates

        IntentFilter pointsFilter = new IntentFilter();
        pointsFilter.addAction("com.paptap.POINTS");
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters the same
        // receiver instance.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pointsReceiver, pointsFilter);


        return rootView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pointsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the membership and points each time the screen comes back into view, once
        // the views are set up.
        if (pointsBalanceView != null) {
            updateMembership();
        }
        refreshSideMenu();
    }


    /**
     * Single entry point for replies, dispatched by request code; each code matches at most one of
     * the blocks.
     */
    @Override
    public void onResponse(int requestCode, String server_response) {
        if (requestCode == 301) {
            try {
                // The 301 payload sits under "responseData" as a "rows" array. Nothing is parsed
                // while the fragment is detached.
                JSONObject response = new JSONObject(server_response).getJSONObject("responseData");
                if (getActivity() != null) {
                    membership = BizDataUtils.customerObject.getMembership().getTarget();

                    JSONArray rows = response.getJSONArray("rows");
                    // The first row alone decides the kind of all rows. With an "extra_data" key,
                    // every row is parsed as a multi-use object and the pager is built at once,
                    // returning before the level-data path. An empty array falls through to level
                    // data.
                    if (rows.length() > 0 && rows.getJSONObject(0).has("extra_data")) {
                        multiUseItems = SubscriptionApi.parseMultiUseObjects(rows);
                        setupPager();
                        return;
                    }
                    levelDataList = BizLoader.parseLevelData(rows);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Runs even when parsing throws, while the fragment is attached, so the pager is still
            // built and the progress dialog is still hidden; levelDataList then keeps its earlier
            // contents, which may be the empty initial list.
            if (getActivity() != null) {
                setupPager();
            }
        }

        if (requestCode == 608) {
            if (getActivity() != null) {
                try {
                    // The inherited handleMeetingResponse turns the 608 reply into a meeting. On a
                    // parse error the error is printed and meetingObject keeps its previous value.
                    meetingObject = handleMeetingResponse(new JSONObject(server_response), bookingObject, this);

                } catch (JSONException ignore) {
                    ignore.printStackTrace();

                }
            }
        }
        // Reply to the paid-class check from onLevelDataClick. On success the meeting is built
        // from bookingObject. A class that allows subscriptions then shows the use-subscription
        // prompt and returns, so the purchase popup does not also open; any other class starts the
        // purchase popup.
        if (requestCode == 612) {
            try {
                JSONObject response = new JSONObject(server_response);
                if (response.getString("responseCode").equals("1")) {
                    meetingObject = BookingRequests.toMeeting(bookingObject);
                    if (bookingObject.isSubscriptionAllowed()) {
                        showUseSubscriptionDialog();
                        return;

                    }
                    startBookingPopUp();
                } else {
                    // Only these two failure messages show a toast, using the same texts as
                    // handlePlaceBookingResponse.
                    if (response.getString("responseMessage").equals("no_place")) {
                        AppUtils.showCustomToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                    }

                    if (response.getString("responseMessage").equals("already_exist")) {
                        AppUtils.showCustomToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                    }
                }


            } catch (JSONException e) {
                hideKeyboard();
                e.printStackTrace();
            }
        }
        if (requestCode == 611) {
            try {
                handlePlaceBookingResponse(new JSONObject(server_response));
            } catch (JSONException e) {
                hideKeyboard();
                e.printStackTrace();
            }
        }

        if (requestCode == 649) {
            try {
                // Only the "responseData" object is handed on, and handleBookingResponse reads
                // code, type and multi_id from it.
                handleBookingResponse(new JSONObject(server_response).getJSONObject("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pager tap on a level-data item. When offline it shows a toast and stops; otherwise it stores
     * the position and lets the item's type pick the action. A type that matches no case does
     * nothing.
     */
    @Override
    public void onLevelDataClick(PTBizLevelData data, int position) {

        if (!AppUtils.isOnline(activity)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
            return;
        }
        // Stored before the switch, so a later booking reply updates this page.
        selectedPosition = position;
        switch (data.getType()) {
            case "service":
                if (getActivity() != null) {
                    // Opens module "17" for this meeting and employee with no preselected dates,
                    // passing the numeric ids as strings.
                    final Bundle values = new Bundle();

                    values.putString("Layout", "class");
                    values.putString("ms_view_type", "Class_Set_Meeting");
                    values.putString("modID", "17");
                    values.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    values.putString("biz_num_mod", "0");
                    values.putString("biz_mod_mod_name", "");
                    values.putString("emp_id", String.valueOf(data.getEmployeeId()));
                    values.putString("meet_id", String.valueOf(data.getItemId()));
                    values.putString("emp_name", data.getEmployeeName());
                    values.putString("meet_name", data.getName());
                    values.putString("emp_pic", data.getEmployeePic());
                    values.putString("selected_dates", "");

                    ((BaseActivity) getActivity()).openModule(values);
                }
                break;
            case "product":
                modName = data.getName();
                parentId = String.format("%s", data.getParentId());
                // The inherited navigation fields are set before module "9" opens. The level
                // number is one deeper than the item's, so an item at level 1 gives "2", and the
                // item itself is stored in BizDataUtils.
                levelNo = String.valueOf(data.getLevelNo() + 1);
                viewType = data.getViewType();
                BizDataUtils.setBizLevelData(data);
                openModuleChecked("9");
                break;

            case "pointshop":
                if (getActivity() != null) {

                    // A visitor with no customer record for this business gets the menu opened
                    // instead of a claim.
                    if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                        ((BaseActivity) getActivity()).openMenu();
                    } else {
                        PointsShopClaimer shopClaim = new PointsShopClaimer();
                        BookingDetails info = new BookingDetails();
                        info.setText(data.getName());
                        info.setDescription(data.getEmployeeName());
                        // The item price becomes the claim's point cost and must parse as an
                        // integer: "10" works, while "10.5" throws NumberFormatException.
                        info.setPoints(Integer.parseInt(data.getPrice()));
                        info.setId(data.getItemId());
                        shopClaim.confirmClaim(getActivity(), info);
                    }
                }
                break;
            case "coupon":
                // open coupon
                if (!AppUtils.isOnline(getContext())) {
                    break;
                }
                final Bundle values = new Bundle();
                values.putString("frompush", "1");
                values.putString("md_parent", String.valueOf(data.getItemId()));
                values.putString("Label", data.getName().trim());
                values.putString("Layout", "coupon");
                values.putString("ms_view_type", "Info");
                values.putString("ms_level_no", "2");
                values.putInt("workingOnLocal", 0);
                values.putString("modID", "26");
                values.putString("biz_id", BizDataUtils.bizObject.getBizId());
                values.putString("biz_num_mod", "0");
                // Each replaceAll pattern matches a backslash followed by a quote and keeps only
                // the quote, so a name stored as It\'s becomes It's; the same holds for a
                // backslash before a double quote.
                values.putString("biz_mod_mod_name", data.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).openModule(values);
                }
                break;
            // Copies the tapped item into a new ClassDate, replacing any earlier bookingObject;
            // the date id fills both the date id and the schedule id.
            case "class":
                bookingObject = new ClassDate();
                bookingObject.setClassId(String.valueOf(data.getItemId()));

                bookingObject.setClassName(data.getName());
                bookingObject.setDateId(String.valueOf(data.getDateId()));
                bookingObject.setStartTime(data.getStartTime());
                bookingObject.setEmployeeName(data.getEmployeeName());
                bookingObject.setEmployeePic(data.getEmployeePic());
                bookingObject.setEndTime(data.getEndTime());
                bookingObject.setScheduleId(String.valueOf(data.getDateId()));
                bookingObject.setPlacesLeft(data.getPlacesLeft());
                bookingObject.setParentId(String.valueOf(data.getParentId()));
                bookingObject.setCostType(data.getCostType());
                // The price must parse as a float here and the booked count as an integer below;
                // either failure throws NumberFormatException, which this method does not catch.
                bookingObject.setPrice(Float.parseFloat(data.getPrice()));
                bookingObject.setDuration(data.getDuration());
                bookingObject.setCategoryId(String.valueOf(data.getCategoryId()));
                bookingObject.setBookedCount(Integer.parseInt(data.getBookedCount()));
                bookingObject.setSubscriptionAllowed(data.isSubscription());

                // Paid and free classes differ in the check's request code. A price above 0, such
                // as 12.5, needs a merchant and uses 612, while a price of 0 uses 608 and goes
                // through handleMeetingResponse.
                if (bookingObject.getPrice() > 0) {

                    // Without a merchant, the alert is shown and no request is made.
                    if (!BizDataUtils.bizObject.hasMerchant() && getActivity() != null) {
                        AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().getString(R.string.menu_label_330), getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                        return;
                    }
                    BookingRequests.checkClassDate(bookingObject, 612, this, PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());
                } else {
                    BookingRequests.checkClassDate(bookingObject, 608, this, PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());
                }
                break;


        }
    }

    /**
     * Tap on a multi-use item. A punch pass opens module "11"; anything else is cast to
     * BBSubscriptionObject and opens module "10", so any other BBMultiUseObject subtype would
     * throw ClassCastException.
     */
    @Override
    public void onBizObjectClick(BBMultiUseObject object, int position) {
        if (object instanceof BBPunchPassObject) {
            BBPunchPassObject pass = (BBPunchPassObject) object;
            final Bundle values = new Bundle();
            values.putString("biz_id", BizDataUtils.bizObject.getBizId());
            values.putString("modID", "11");
            values.putString("biz_mod_mod_name", getString(R.string.subscriptions));
            values.putString("ms_level_no", "2");
            values.putString("md_parent", pass.getPassId());
            values.putString("ms_view_type", pass.getViewType());
            values.putString("passID", pass.getPassId());
            values.putBoolean("fromPersonalZone", false);
            // The object itself goes into the bundle only when skipSerializableExtras is false;
            // the id extras are always set.
            if (!AppUtils.skipSerializableExtras()) {
                values.putSerializable("punchPass", pass);
            }


            ((BaseActivity) getActivity()).openModule(values);
        } else {
            BBSubscriptionObject subscription = (BBSubscriptionObject) object;
            final Bundle values = new Bundle();
            values.putString("biz_id", BizDataUtils.bizObject.getBizId());
            values.putString("modID", "10");
            values.putString("biz_mod_mod_name", getString(R.string.subscriptions));
            values.putString("ms_level_no", "2");
            values.putString("md_parent", subscription.getSubscriptionId());
            values.putString("ms_view_type", subscription.getViewType());
            values.putString("subID", subscription.getSubscriptionId());
            values.putBoolean("fromPersonalZone", false);
            if (!AppUtils.skipSerializableExtras()) {
                values.putSerializable("subscription", subscription);
            }

            ((BaseActivity) getActivity()).openModule(values);
        }
    }

    @Override
    public void onMeetingAction(PTMeetingObject meetingOb, boolean addToCalender, String comment) {
        if (AppUtils.isOnline(activity)) {
            ((BaseActivity) getActivity()).showProgressDialog("");
            // When handleBookingResponse recorded no multi-use type, the type defaults to "none"
            // with an empty id, so the request always carries a type.
            if (bookingObject.getMultiUseType() == null || bookingObject.getMultiUseType().equals("")) {
                bookingObject.setMultiUseId("");
                bookingObject.setMultiUseType("none");
            }

            BookingRequests.setClassDate(bookingObject, comment, this, PaptapApplication.socketConnected, PersonalZoneFragment.class.getSimpleName());
            // The meeting, calendar choice and comment are stored after the request is sent.
            // handlePlaceBookingResponse reads them once the booking succeeds.
            this.meetingObject = meetingOb;
            this.addToCalendar = addToCalender;
            bookingComment = comment;
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * With false, it only hides a popup that is showing; with true, it also clears popupShown and
     * triggers a back press.
     */
    @Override
    public void onDismiss(boolean addCat) {
        if (((BaseActivity) getActivity()).popupShown) {
            ((BaseActivity) getActivity()).hidePopup("");
        }

        if (addCat) {
            ((BaseActivity) getActivity()).popupShown = false;
            ((BaseActivity) getActivity()).handleBackPress(true);
        }
    }

    /**
     * parent is the alert view; its parent is the dialog root, whose background must be the
     * TransitionDrawable set up in showUseSubscriptionDialog.
     */
    public void dismissView(final View parent) {
        View actionButton = parent;
        final View dialog = (View) actionButton.getParent();
        final TransitionDrawable transition = (TransitionDrawable) dialog.getBackground();
        // The background fades back over 500 ms while the alert slides up by 1500 px. The activity
        // flag is cleared and the dialog root removed from its parent only when the slide ends, so
        // the view stays in place during the animation.
        transition.reverseTransition(500);
        actionButton.animate().translationY(-1500f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }


            @Override
            public void onAnimationEnd(Animator animator) {
                setActivityFlag(false);
                ((ViewGroup) dialog.getParent()).removeView(dialog);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Handles messages pushed as JSON. Only the "serverRequest" type is acted on: its
     * "server_data" is passed to onResponse with the request code from the "caller" object, and
     * other types are ignored.
     */
    @Override
    public void handle(final JSONObject intent) {


        try {
            if (intent.getString("type").equals("serverRequest")) {
                // onResponse touches views, so it runs on the UI thread. JSON errors inside the
                // posted task are caught there, since they happen after handle has returned.
                activity.runOnUiThread(() -> {
                    try {

                        onResponse(intent.getJSONObject("caller").getInt("requestCode"), intent.getString("server_data"));
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                    }
                });
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }


}
