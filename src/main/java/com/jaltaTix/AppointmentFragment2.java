/*
 * Shows a date-filtered list of bookable time slots for an employee, a service or both, and takes
 * a chosen slot through booking. Server replies reach handle, which passes successful ones to
 * onResponse on the UI thread, where the request code picks the step: listing meetings, checking
 * for a subscription, or finishing a booking. Free slots open a details popup with this fragment
 * as its listener, and onMeetingAction sends the booking. Paid slots first check for a
 * subscription, then either offer it in an inline dialog or go to a purchase screen whose result
 * returns through onActivityResult. The fields selectedMeeting, bookingResponse, addToCalendar and
 * comment carry state between these asynchronous steps, so each step relies on an earlier one
 * having set them.
 */
package com.jaltaTix;

import com.biz.dataManagement.BizDataUtils;
import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MeetingAdapter3;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.PTMeetingObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.config.DeviceInfo;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.RoundedImageView;

/**
 * Implements the callbacks the flow depends on: the date picker reports through onDateSet, server
 * replies arrive through handle and onResponse, the meeting popup reports through onMeetingAction
 * and onDismiss, and the subscription dialog's action button goes to onClick.
 */
public class AppointmentFragment2 extends BizFragment implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener, BookingRequests.Callback, PopupViews.MeetingPopupListener, View.OnClickListener {

    private TextView dateTextView = null;
    /**
     * Epoch seconds as text once a date is picked; empty for the first fetch from onCreateView, so
     * that request carries no date.
     */
    private String selectedDate = "";
    private String employeeId;
    private String meetingId;
    private boolean fromPersonalZone;

    private RecyclerView timeSlotList;

    private RelativeLayout containerMain;

    /**
     * Replaced with a new list by each listing reply in onResponse and cleared by loadMeetings;
     * the adapter built in showMeetings holds the list it was given.
     */
    private ArrayList<PTMeetingObject> meetings = new ArrayList<>();
    MeetingAdapter3 meetingAdapter = null;
    /**
     * Set by onMeetingAction or onActivityResult together with comment, and read later by
     * handleBookingResult when the booking reply arrives.
     */
    boolean addToCalendar;
    private String comment;
    /**
     * The slot being booked, set on a paid-slot tap and in onMeetingAction; handleCheckResponse,
     * startPurchase, onClick, onActivityResult and handleBookingResult all read it.
     */
    PTMeetingObject selectedMeeting = null;
    /**
     * Subscription check reply kept when its code is "1"; onClick copies its type and multi_id
     * into the meeting as payment data.
     */
    private JSONObject bookingResponse;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_meeting_full, container, false);
        this.inflater = inflater;
        activity = (Activity) rootView.getContext();

        new ActivityHelper(getContext());

        applyBackgroundTheme(false);


        // Expected arguments are emp_id, meet_id, emp_name, emp_pic, meet_name and
        // fromPersonalZone; which of the two ids is non-empty picks the header layout further
        // down.
        Bundle b = getArguments();
        this.employeeId = b.getString("emp_id");
        this.meetingId = b.getString("meet_id");
        fromPersonalZone = Objects.requireNonNull(b).getBoolean("fromPersonalZone",false);

        b.getString("selected_dates");


        // get views
        RoundedImageView servicePersonImage = (RoundedImageView) rootView.findViewById(R.id.appointmentPersonImage);
        ConstraintLayout infoContainer = (ConstraintLayout)rootView.findViewById(R.id.infoContainer);
        TextView employeeName = (TextView) rootView.findViewById(R.id.service_employee_name);
        TextView serviceName = (TextView) rootView.findViewById(R.id.serviceOnlyName);
        TextView availableLabel = (TextView) rootView.findViewById(R.id.availableTextView);
        TextView goToDate = (TextView) rootView.findViewById(R.id.gotToDateTextView);

        // Opened from the personal zone, the header is tightened with 10dp top margins on photo
        // and name and a fixed 120dp info container.
        if (fromPersonalZone) {
            ConstraintLayout.LayoutParams avatarLayoutParam = (ConstraintLayout.LayoutParams) servicePersonImage.getLayoutParams();
            avatarLayoutParam.setMargins(0,AppUtils.dpToPx(10),0,0);


            ConstraintLayout.LayoutParams nameLayoutParam = (ConstraintLayout.LayoutParams) employeeName.getLayoutParams();
            nameLayoutParam.setMargins(0,AppUtils.dpToPx(10),0,0);

            ConstraintLayout.LayoutParams infoContainerLayoutParam = (ConstraintLayout.LayoutParams) infoContainer.getLayoutParams();
            infoContainerLayoutParam.height= AppUtils.dpToPx(120);
        }



        //apply theme colors
        availableLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        goToDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        employeeName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        goToDate.setText(getResources().getString(R.string.menu_label_216));
        goToDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        // Tapping the date label opens the picker seeded with the date already shown, or with
        // today while the label still holds its initial text, which has no slash.
        goToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTextView = (TextView) view;

                String dateString = "";
                //today
                long timeNow = (System.currentTimeMillis() / 1000);

                //the date to set on init
                if (dateTextView.getText().toString().contains("/"))
                    dateString = dateTextView.getText().toString();
                else
                    dateString = AppUtils.formatLocalDate(timeNow);


                //set init selected date and date format
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);


                // The split expects the field order updateDateText writes: month/day/year when
                // DeviceInfo.countryId is "1", day/month/year otherwise. The text holds a 1-based
                // month and Calendar months are 0-based, so a month field of "03" becomes index 2.
                if (!AppUtils.isBlankOrNull(dateString)) {
                    String[] tempDateArr = dateString.split("/");

                    if (DeviceInfo.countryId.equals("1")) {
                        year = Integer.parseInt(tempDateArr[2]);
                        month = Integer.parseInt(tempDateArr[0]) - 1;
                        day = Integer.parseInt(tempDateArr[1]);
                    } else {
                        year = Integer.parseInt(tempDateArr[2]);
                        month = Integer.parseInt(tempDateArr[1]) - 1;
                        day = Integer.parseInt(tempDateArr[0]);
                    }
                }


                // This fragment is the listener, so the chosen date arrives in onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AppointmentFragment2.this, year, month, day, true);
                datePickerDialog.b(true);
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "datepicker");
            }
        });
        // The watcher is attached after the initial setText above, so that label text triggers no
        // fetch; each later change written by updateDateText turns the shown text into epoch
        // seconds and refetches slots. With no network nothing happens and selectedDate keeps its
        // old value.
        goToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!AppUtils.isNetworkAvailable(activity)) return;
                selectedDate = AppUtils.parseDateToEpochSeconds(editable.toString()).toString();
                loadMeetings();
            }
        });

        //load information

        if (!employeeId.equals("") && !meetingId.equals("")) {
            //meeting
            serviceName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            //person image
            if (!b.getString("emp_pic").equals("")) {
                // Photo is scaled to a 60dp square, with the avatar drawable shown while it loads.
                int dim = AppUtils.dpToPx(60);
                RequestCreator requestCreator = Picasso.with(activity).load(b.getString("emp_pic"));
                requestCreator.placeholder(R.drawable.avatar);
                requestCreator.resize(dim, dim);
                requestCreator.into(servicePersonImage);
            }
            else
                servicePersonImage.setImageResource(R.drawable.avatar);

            //Employee name and meeting name
            employeeName.setText(b.getString("emp_name"));
            serviceName.setText(b.getString("meet_name"));

        }
        else if (!meetingId.equals("")) {
            //service only
            serviceName.setVisibility(View.GONE);

            employeeName.setText(b.getString("meet_name"));
            servicePersonImage.setVisibility(View.GONE);

        }
        else if (!employeeId.equals("")) {
            //employee only
            serviceName.setVisibility(View.GONE);

            employeeName.setText(b.getString("emp_name"));

            //load photo
            if (!b.getString("emp_pic").equals("")) {
                int dim = AppUtils.dpToPx(60);
                RequestCreator requestCreator = Picasso.with(activity).load(b.getString("emp_pic"));
                requestCreator.resize(dim, dim);
                requestCreator.into(servicePersonImage);
            }
            else
                servicePersonImage.setImageResource(R.drawable.avatar);

            //align employee name bottom with the photo bottom
            if (fromPersonalZone) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) employeeName.getLayoutParams();
                lp.setMargins(0,AppUtils.dpToPx(10),0,0);
            }
            else {
                // Outside the personal zone, the name's bottom is tied to the photo's bottom by
                // cloning the container's current constraints, adding that link and applying them
                // back.
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout constraintLayout = rootView.findViewById(R.id.infoContainer);
                set.clone(constraintLayout);

                int topId = employeeName.getId();
                int bottomId = servicePersonImage.getId();
                set.connect(topId, ConstraintSet.BOTTOM, bottomId, ConstraintSet.BOTTOM);

                set.applyTo(rootView.findViewById(R.id.infoContainer));
            }

        }

        // Menu types "1" and "5" both get 60dp of bottom padding, twice the 30dp base, when not
        // opened from the personal zone.
        int bottomPadding = AppUtils.dpToPx(30);
        containerMain = (RelativeLayout) rootView.findViewById(R.id.container_main);

        if (!fromPersonalZone && ((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("1"))
            containerMain.setPadding(0, 0, 0, bottomPadding * 2);

        if (!fromPersonalZone && ((BaseActivity) Objects.requireNonNull(getActivity())).menuType.equals("5")) {
            containerMain.setPadding(0, 0, 0, bottomPadding * 2);
        }


        {
            // Initial slot fetch with the empty selectedDate, passing this fragment as the
            // callback for the reply.
            BookingRequests.fetchMeetings(employeeId, meetingId, selectedDate, this, PaptapApplication.socketConnected, AppointmentFragment2.class.getSimpleName());
        }



        timeSlotList = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        new ColorDrawable(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


        timeSlotList.setNestedScrollingEnabled(false);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        showTopBarList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // updateDateText either rejects the date or writes it into the label, and that write
        // triggers the refetch through the text watcher.
        updateDateText(dialog, year, month, day);
    }

    /**
     * A non-"0" code builds a string resource name from localized_no, for example "12" gives
     * menu_label_12; if no such resource exists, getIdentifier returns 0, getString throws and the
     * generic catch shows the communication error. A "0" code saves the meeting locally and may
     * add it to the device calendar. Both codes then hide progress and dismiss the screen.
     */
    public void handleBookingResult(JSONObject result) {
        // handle success or error
        HashMap<String, Object> resultValues = new HashMap<>();
        try {
            // All three keys must be present under "result". A missing key goes to the
            // JSONException catch, which hides progress and shows an error toast but skips the
            // dismissal.
            resultValues.put("code", result.getJSONObject("result").getString("code"));
            resultValues.put("meeting_id", result.getJSONObject("result").getString("meeting_id"));
            resultValues.put("localized_no", result.getJSONObject("result").getString("localized_no"));

            if (!resultValues.get("code").toString().equals("0")) {
                String messageString = "menu_label_" + resultValues.get("localized_no").toString();

                int messageId = activity.getResources().getIdentifier(messageString, "string", activity.getPackageName());

                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(messageId), "error", false);
            }
            else {
                Toast.makeText(activity, activity.getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();


                // The stored meeting carries the current customer's server id before it is put
                // into the local ObjectBox store.
                selectedMeeting.setCustomerId(BizDataUtils.customerObject.getServerId());
                PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class).put(selectedMeeting);
                //remove meeting
                if (addToCalendar) {
                    // A permission result of 0 is PackageManager.PERMISSION_GRANTED, and either
                    // read or write access is enough to try the calendar insert. The slot is
                    // removed from the list and the adapter refreshed only inside this
                    // addToCalendar branch.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == 0
                            || androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == 0)
                        BookingRequests.addToCalendar(activity.getContentResolver(), selectedMeeting, comment);
                    meetings.remove(selectedMeeting);
                    meetingAdapter.notifyDataSetChanged();
                }

            }

            ((BaseActivity) getActivity()).hideProgressDialog();
            onDismiss(true);

        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) activity).hideProgressDialog();
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.comunication_error), "error");
        } catch (Exception ex) {
            ex.getMessage();
            ((BaseActivity) activity).hideProgressDialog();
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.comunication_error), "error");
        }
    }

    @Override
    public void onResponse(int what, String data) {

        // data is the server_data text that handle passes on, and every branch reads its
        // responseData object. A reply without rows becomes an empty list, which showMeetings
        // reports with a toast.
        if (what == 622) {
            JSONObject responseObject;
            try {
                responseObject = new JSONObject(data)
                        .getJSONObject("responseData");
                if (responseObject.has("rows")) {
                    JSONArray meetingsArray = responseObject.getJSONArray("rows");
                    meetings = BookingRequests.parseMeetings(meetingsArray);
                } else {
                    meetings = new ArrayList<>();
                }
                showMeetings();
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseActivity) activity).hideProgressDialog();
            }
        }


        // If responseData cannot be read, result stays null and handleBookingResult still runs;
        // the null fails inside its try and ends in the generic Exception catch with the error
        // toast.
        if (what == 621) {
            // handle success or error
            JSONObject result = null;
            try {
                result = new JSONObject(data).getJSONObject("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
            handleBookingResult(result);
        }


        // subscription check result
        if (what == 648) {
            try {
                JSONObject jObject = new JSONObject(data);
                JSONObject item = jObject.getJSONObject("responseData");

                handleCheckResponse(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rejects dates before today with an error toast and otherwise writes zero-padded text into
     * the picker's label; month is 0-based. For example, with today at month index 5, day 20,
     * picking day 12 of month 5 in the current year fails the first test, any month below 5 in
     * that year fails the second, and any later year passes all three.
     */
    public void updateDateText(DatePickerDialog dialog, int year, int month, int day) {
        int displayMonth = month + 1;
        Calendar cal = Calendar.getInstance();
        final int currentYear = cal.get(Calendar.YEAR);
        final int currentMonth = cal.get(Calendar.MONTH);

        if (((cal.get(Calendar.DAY_OF_MONTH) > day) && month == currentMonth && year == currentYear)
                || (month < currentMonth && year <= currentYear)
                || (year < currentYear)) {

            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    this.activity.getResources().getString(R.string.start_date_error), "error");
        } else {

            // Locale.ENGLISH fixes the digit form whatever the device locale is; month index 2 is
            // shown as "03".
            if (DeviceInfo.countryId.equals("1")) {
                //by default
                dateTextView.setText(
                        new StringBuilder()

                                .append(String.format(Locale.ENGLISH, "%02d", displayMonth)).append("/")
                                .append(String.format(Locale.ENGLISH, "%02d", day)).append("/")
                                .append(year)
                );
            } else {
                dateTextView.setText(
                        new StringBuilder()

                                .append(String.format(Locale.ENGLISH, "%02d", day)).append("/")
                                .append(String.format(Locale.ENGLISH, "%02d", displayMonth)).append("/")
                                .append(year)
                );
            }
        }

    }

    /**
     * With no slots it shows a toast, hides progress and returns without replacing the adapter.
     * Otherwise the new adapter's tap handler gates booking: no network shows a toast, no stored
     * customer opens the menu, a price above zero needs a merchant and then a subscription check,
     * and a free slot opens the details popup.
     */
    private void showMeetings() {
        if (meetings.size() == 0) {
            Toast.makeText(getActivity() != null
                            ? getActivity() : PaptapApplication.getAppContext(),
                    getResources().getString(R.string.menu_label_49),
                    Toast.LENGTH_LONG).show();

            ((BaseActivity) getActivity()).hideProgressDialog();
            return;
        }
        meetingAdapter = new MeetingAdapter3(activity, meetings, R.layout.appointment_selector, (object) -> {
            if (!AppUtils.isNetworkAvailable(activity)) {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.no_internet), "error");
                return;
            }

            if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                ((BaseActivity) getActivity()).openMenu();
                return;
            }

            // paid service: check for a subscription first
            if (object.getPrice() > 0.0f) {
                if (!BizDataUtils.bizObject.hasMerchant()) {
                    AppUtils.showAlertDialog(getContext(), false,
                            getActivity().getResources().getString(R.string.menu_label_330),
                            getActivity().getResources().getString(R.string.menu_label_9),
                            "", "askForMerchant");
                } else {
                    // The slot is kept because the subscription reply arrives later and
                    // handleCheckResponse books or buys this same slot.
                    this.selectedMeeting = object;

                    ((BaseActivity) activity).showProgressDialog("");

                    SubscriptionApi.fetchSubscriptionForService(this, BizDataUtils.bizObject.getBizId(), object.getServiceId(), PaptapApplication.socketConnected, AppointmentFragment2.class.getSimpleName());
                }
            }
            else {
                ((BaseActivity) Objects.requireNonNull(getActivity())).showPopup("");
                PopupViews.showMeetingDetails(activity, object, this);
            }
        }, object -> {
        });

        // A failure while hiding progress is only logged, so the adapter is still attached below.
        try {
            ((BaseActivity) getActivity()).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each flag is true when the matching id was given in the arguments.
        meetingAdapter.setHideWrappers(!this.employeeId.equals(""), !this.meetingId.equals(""));
        timeSlotList.setAdapter(meetingAdapter);
        timeSlotList.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Shows progress, clears the list and refetches for selectedDate, or shows a no-internet toast
     * when offline.
     */
    public void loadMeetings() {
        ((BaseActivity) getActivity()).showProgressDialog("");


        meetings.clear();
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext()))
            BookingRequests.fetchMeetings(employeeId, meetingId, selectedDate, this, PaptapApplication.socketConnected, AppointmentFragment2.class.getSimpleName());
        else
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    this.activity.getResources().getString(R.string.no_internet), "error");

    }

    /**
     * Calls removeProduct on the booking cart table with -1L, saves this slot as a service cart
     * item and refreshes the badge. It then opens ActionPopUp in its purchase layout for result
     * with request code 620, and the outcome is handled in onActivityResult.
     */
    private void startPurchase(PTMeetingObject selectedMeeting) {
        ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
        ShopAdminApi.saveMeetingAsCartItem(selectedMeeting, "service");
        ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BaseActivity) getActivity()).hasPendingAction = false;

        Intent intent = new Intent(getContext(), ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        bundle.putBoolean("isMeeting", true);

        intent.putExtras(bundle);
        startActivityForResult(intent, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Hides the bottom panel first. A code of "1" keeps the reply for onClick and offers the
     * subscription dialog, and any other code goes to purchase. A reply with no code is only
     * logged.
     */
    private void handleCheckResponse(JSONObject item) {

        try {
            JSONObject object = item;

            hideBottomPanel();

            if (object.getString("code").equals("1")) {
                bookingResponse = object;
                showUseSubscriptionDialog();
            } else
                startPurchase(selectedMeeting);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the prompt by inflating a layout into the activity's content view instead of using a
     * system dialog. setActivityFlag(true) here is paired with setActivityFlag(false) in
     * removeBookingCard. The action button's tag holds the alert card so onClick can animate it
     * away, and the secondary button gets its own listener with the transition, card, parent and
     * root view.
     */
    public void showUseSubscriptionDialog() {
        setActivityFlag(true);
        ViewGroup parent = getActivity().findViewById(android.R.id.content);

        final View promptsView = getLayoutInflater().inflate(R.layout.two_button_dialog,
                parent, false);

        View mainAlertBox = promptsView.findViewById(R.id.mainAlert);
        mainAlertBox.setBackgroundColor(Color.parseColor(
                BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        TransitionDrawable transition = (TransitionDrawable) promptsView.getBackground();

        TextView mainMessage = (TextView) promptsView.findViewById(R.id.mainMessage);
        String msg = getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.service));
        mainMessage.setText(msg);
        mainMessage.setTextColor(Color.parseColor(
                BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView button1 = (TextView) promptsView.findViewById(R.id.actionButton);
        button1.setTextColor(Color.parseColor(
                BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        button1.setVisibility(View.VISIBLE);
        button1.setText(getString(R.string.menu_label_40));
        button1.setTag(mainAlertBox);
        button1.setOnClickListener(this);


        TextView button2 = (TextView) promptsView.findViewById(R.id.secenderyButton);
        button2.setTextColor(Color.parseColor(
                BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        button2.setText(getString(R.string.menu_label_41));
        button2.setOnClickListener(new SecondaryButtonClickListener(this, transition, mainAlertBox, parent, promptsView));

        parent.addView(promptsView);

        // The root's TransitionDrawable fades over 500 ms while the card moves to translationY 0;
        // removeBookingCard reverses both.
        transition.startTransition(500);
        mainAlertBox.animate().translationY(0).setDuration(500);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on only when the result code is 620, and a payPalStatus of "-1" ends with an error
        // toast. Otherwise order_id becomes the payment id, with payment type "none" when it is
        // empty and "order" otherwise. The calendar choice and comment (null turned into "") are
        // stored for handleBookingResult before the booking is sent and the cart booking removed.
        if (resultCode == 620) {
            ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
            String purchaseError = data.getStringExtra("payPalStatus");

            if (purchaseError != null && purchaseError.equals("-1")) {
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_273),
                        "error", false);
                ((BaseActivity) getActivity()).hideProgressDialog();
                return;
            }


            ((BaseActivity) getActivity()).showProgressDialog("");
            String order_id = data.getStringExtra("order_id");

            selectedMeeting.setPaymentId(order_id);
            selectedMeeting.setPaymentType(order_id.equals("") ? "none" : "order");
            addToCalendar = data.getBooleanExtra("addToCalender", false);
            comment = data.getStringExtra("comment");

            if (comment == null)
                comment = "";

            BookingRequests.setMeeting(selectedMeeting, comment, AppointmentFragment2.this, false, AppointmentFragment2.class.getSimpleName());

            ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
        }
    }

    /**
     * The action button is the "use subscription" choice. Its tag is the alert card set in
     * showUseSubscriptionDialog.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.actionButton) {
            View card = (View) view.getTag();

            removeBookingCard(card);

            // The subscription reply's type and multi_id become the payment type and id, and
            // onMeetingAction keeps them because the id is no longer empty.
            try {
                selectedMeeting.setPaymentType(bookingResponse.getString("type"));
                selectedMeeting.setPaymentId(bookingResponse.getString("multi_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((BaseActivity) Objects.requireNonNull(getActivity())).showPopup("");
            PopupViews.showMeetingDetails(activity, selectedMeeting, this);

            ((BaseActivity) activity).hideProgressDialog();
        }

    }

    /**
     * Loads the transition animation itself so the slot list is shown when it ends. If loading
     * throws, for instance for a nextAnim of 0 that names no resource, the list is shown at once
     * and the default animation is returned.
     */
    @Override
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter,
                                                              int nextAnim) {

        try {

            android.view.animation.Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final android.view.animation.Animation animation) {

                }

                @Override
                public void onAnimationEnd(final android.view.animation.Animation animation) {

                    timeSlotList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(final android.view.animation.Animation animation) {
                }
            });
            return anim;
        } catch (Exception e) {
            timeSlotList.setVisibility(View.VISIBLE);
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onMeetingAction(PTMeetingObject meeting, boolean shouldAddToCalendar, String comment) {
        if (AppUtils.isNetworkAvailable(activity)) {

            if (((BaseActivity) getActivity()).popupShown)
                ((BaseActivity) getActivity()).hidePopup("");

            ((BaseActivity) getActivity()).showProgressDialog("");
            selectedMeeting = meeting;


            if (selectedMeeting.getPaymentId() == null || selectedMeeting.getPaymentId().equals("")) {
                selectedMeeting.setPaymentId("");
                selectedMeeting.setPaymentType("none");
            }

            BookingRequests.setMeeting(meeting, comment, AppointmentFragment2.this, PaptapApplication.socketConnected, AppointmentFragment2.class.getSimpleName());
            addToCalendar = shouldAddToCalendar;
            this.comment = comment;

        } else
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    this.activity.getResources().getString(R.string.no_internet), "error");
    }


    @Override
    public void onResult(int what, Object data) {

        // Only what == 610 is handled, by hiding the soft keyboard.
        if (what == 610) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDismiss(boolean shouldDismiss) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (shouldDismiss) {
            if (fromPersonalZone)
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            else
                ((BaseActivity) Objects.requireNonNull(getActivity())).handleBackPress(true);
        }

    }

    /**
     * Requires the card's direct parent to have a TransitionDrawable background. The card slides
     * up 1500 px while that background reverses over 500 ms, and only when the slide ends is the
     * activity flag cleared and the parent view removed from its own container.
     */
    public void removeBookingCard(View card) {
        View parentCard = (View) card.getParent();
        TransitionDrawable td = (TransitionDrawable) parentCard.getBackground();
        td.reverseTransition(500);

        card.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setActivityFlag(false);
                ((ViewGroup) parentCard.getParent()).removeView(parentCard);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void handle(final JSONObject response) {
        try {

            if (response.getString("type").equals("serverRequest")) {
                final int responseCode = response.getJSONObject("server_data").getInt("responseCode");

                if (responseCode == 1) {

                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(response.getJSONObject("caller").getInt("requestCode"), response.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    });


                } else {
                    activity.runOnUiThread(() -> {
                        AppUtils.showToast(activity,
                                (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error),
                                "error");

                        hideBottomPanel();
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
