/*
 * Shows one class with its bookable dates and books a seat on the date the user picks. Class data
 * comes from the "card_data" argument, with dates fetched separately, or, when "class_id" is
 * given, from one fetch whose reply carries both; showDates then builds one row per date. Tapping
 * a row stores that date and its seat views in fields and checks the date with the server; the
 * reply leads to a subscription dialog, a purchase popup answered in onActivityResult, or
 * handleMeetingResponse. Replies come through onResponse, called directly or via handle, which
 * dispatches on request code; onBookingResult then updates the stored row in place.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.forms.BookingRequests;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.PTMeetingObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the request-task listener, the booking callback and the meeting popup listener, so
 * network replies and popup actions for this screen come back to this instance and share its
 * fields.
 */
public class ClassBookingFragment extends BizFragment implements ApiRequestTask.ResponseListener, BookingRequests.Callback, PopupViews.MeetingPopupListener
{
    /**
     * The class being shown, taken from the fragment arguments or replaced by the parsed class in
     * the 657 reply; its price decides the paid or free check path and its total positions feed
     * every seat count.
     */
    AppointmentItem cardData;
    /**
     * Starts true so the first layout pass in bindCardDetails runs its collapse check once; after
     * that it tracks whether the description is currently showing in full.
     */
    boolean descriptionExpanded = true;
    /**
     * selectedDate, seatsText, lowSeatsText and bookButton are set together by dateClickListener
     * from the tapped row, so later async callbacks update that same row; they stay null until a
     * row is tapped.
     */
    private ClassDate selectedDate;
    private TextView seatsText;
    private TextView lowSeatsText;
    private TextView bookButton;
    /**
     * Booking comment kept after a request is sent so onBookingResult can pass it to the calendar
     * entry.
     */
    private String comment;
    /**
     * Local copy of the selected date's booked count, incremented on a successful booking so the
     * row's seat text updates without a refetch.
     */
    private int bookedCount;
    /**
     * When non-null the class is fetched by id and its dates arrive in the same reply, instead of
     * using the serialized card data.
     */
    private String classId;
    /**
     * Shared by every date row's choose button; the row's data arrives through the view's tag, not
     * through captured variables.
     */
    private View.OnClickListener dateClickListener;
    /**
     * Meeting built from the selected date, used for the cart item, the meeting details popup and
     * the calendar entry.
     */
    private PTMeetingObject meeting = null;


    /**
     * Sets up the themed screen with a back-button bar and collapsed app bar, reads the arguments,
     * builds the date click listener, then either binds the card directly or starts the fetch by
     * class id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.frame_class_full, container, false);

        this.inflater = inflater;

        this.activity = (Activity) rootView.getContext();

        new ActivityHelper(getContext());

        applyBackgroundTheme(false);

        showBackButtonBar();

        collapseAppBarDefault();

        showMenuLayout();

        // The arguments must be present and carry "card_data" or "class_id"; with neither,
        // bindCardDetails reads a null cardData.
        final Bundle extras = this.getArguments();
        cardData = (AppointmentItem) extras.getSerializable("card_data");
        classId = extras.getString("class_id");
        // Runs when a date row's choose button is tapped; it first records the row in fields
        // because the server reply that follows is handled elsewhere.
        dateClickListener = (View v) -> {
            // Reads the tag list in the order showDates filled it: date, places text, low-seats
            // text.
            final ArrayList list = (ArrayList) v.getTag();
            selectedDate = (ClassDate) list.get(0);
            seatsText = (TextView) list.get(1);
            lowSeatsText = (TextView) list.get(2);
            bookButton = (TextView) v;
            // Copied here so onBookingResult can increment it without changing the ClassDate.
            bookedCount = selectedDate.getBookedCount();

            if (AppUtils.isOnline(activity)) {
                // Paid classes are checked with request code 612 but only when the business has a
                // merchant; otherwise an alert is shown and no request is sent.
                if ((cardData.getPrice() > 0)) {
                    if (BizDataUtils.bizObject.hasMerchant())
                        BookingRequests.checkClassDate(selectedDate, 612, ClassBookingFragment.this, PaptapApplication.socketConnected, ClassBookingFragment.class.getSimpleName());
                    else
                        AppUtils.showAlertDialog(
                                getContext(),
                                false,
                                getActivity().getResources().getString(R.string.menu_label_330),
                                getActivity().getResources().getString(R.string.menu_label_9),
                                "",
                                "askForMerchant"
                        );
                } else {
                    // Free classes use request code 608, whose reply goes to handleMeetingResponse
                    // instead of the purchase flow.
                    BookingRequests.checkClassDate(
                            selectedDate,
                            608,
                            ClassBookingFragment.this,
                            PaptapApplication.socketConnected,
                            ClassBookingFragment.class.getSimpleName()
                    );
                }
            } else
                AppUtils.showToast(
                        activity,
                        (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.no_internet),
                        "error");
        };
        // Without a class id the card data from the arguments is already complete; with one,
        // binding waits for the fetch reply handled in the 657 branch of onResponse.
        if (this.classId == null) {
            bindCardDetails();
        } else {
            BookingRequests.fetchClass(this, BizDataUtils.bizObject.getBizId(), this.classId, ClassBookingFragment.class.getSimpleName(), true);
        }

        return rootView;
    }

    /**
     * Fills the header, duration, description and dates heading from cardData using theme colors,
     * sets up the description collapse toggle, and only when there is no class id fetches the
     * dates, since the by-id reply already contains them.
     */
    public void bindCardDetails() {
        // Each replaceAll pattern matches a backslash before a quote and keeps only the quote, so
        // a name like Yoga\'s displays as Yoga's.
        setAboutUsHeader(String.format("%s", cardData.getClassName().replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"")));
        TextView cardHeader = (TextView) rootView.findViewById(R.id.cardHeader);
        TextView durationLabel = (TextView) rootView.findViewById(R.id.durationLabel);
        TextView durationText = (TextView) rootView.findViewById(R.id.durationText);
        TextView descriptionLabel = (TextView) rootView.findViewById(R.id.descriptionLabel);
        final TextView descriptionText = (TextView) rootView.findViewById(R.id.descriptionText);
        final TextView seeMoreButton = (TextView) rootView.findViewById(R.id.btnSeeMore);
        TextView datesHeader = (TextView) rootView.findViewById(R.id.datesHeader);
        final LinearLayout card = (LinearLayout) rootView.findViewById(R.id.main_transparent);
        final ScrollView cardScroll = (ScrollView) rootView.findViewById(R.id.main_scroll);

        cardHeader.setText(cardData.getClassName().replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
        String cardHeaderTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so theme
        // colors must be valid color strings.
        cardHeader.setTextColor(Color.parseColor(cardHeaderTextColor));

        durationLabel.setText(getResources().getString(R.string.menu_label_444));
        String durationLabelTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        // Labels use the faded form of the theme text color while their values use the full color,
        // giving a label-value contrast.
        durationLabel.setTextColor(AppUtils.getFadedColor(durationLabelTextColor));

        // duration is stored as "days:hours:minutes"
        String[] durArray = cardData.getDuration().split(":");
        String days;
        String hours;
        String minutes;
        // Each part must exist, so the duration needs three colon-separated parts; a "0" part is
        // dropped entirely rather than shown as zero.
        if (durArray[0].equals("0"))
            days = "";
        else
            days = String.format("%s %s ", durArray[0], getResources().getString(R.string.menu_label_381));
        if (durArray[1].equals("0"))
            hours = "";
        else
            hours = String.format("%s %s ", durArray[1], getResources().getString(R.string.menu_label_446));
        if (durArray[2].equals("0"))
            minutes = "";
        else
            minutes = String.format("%s %s", durArray[2], getResources().getString(R.string.menu_label_447));

        // For "1:2:30" this gives the three parts with their unit labels, each followed by a space
        // except minutes; for "0:0:45" only the minutes part remains.
        durationText.setText(String.format("%s%s%s", days, hours, minutes));
        String durationTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        durationText.setTextColor(Color.parseColor(durationTextColor));

        descriptionLabel.setText(getResources().getString(R.string.menu_label_120));
        String descriptionLabelTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        descriptionLabel.setTextColor(AppUtils.getFadedColor(descriptionLabelTextColor));

        descriptionText.setText(cardData.getDescription().replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
        String descriptionTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        descriptionText.setTextColor(Color.parseColor(descriptionTextColor));

        seeMoreButton.setText(getResources().getString(R.string.menu_label_325));
        String seeMoreButtonTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor();
        seeMoreButton.setTextColor(Color.parseColor(seeMoreButtonTextColor));

        // collapse long descriptions to four lines once they are laid out
        ViewTreeObserver vto = descriptionText.getViewTreeObserver();
        // Line count is only known after layout, so the check waits for the first global layout
        // pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Acts as a one-shot guard: the first pass sets the flag false whether or not the
                // text is long, so the See More toggle starts in the collapsed state.
                if (descriptionExpanded) {
                    descriptionExpanded = false;
                    if (descriptionText.getLineCount() > 4) {
                        seeMoreButton.setVisibility(View.VISIBLE);
                        // A zero duration applies the four-line limit immediately, with no visible
                        // shrink on first display.
                        ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 4);
                        animation.setDuration(0);
                        animation.start();
                    }
                }
                // Removed on the first call, so later layout passes, such as those caused by the
                // animations, do not re-run the check.
                descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the full text and four lines with a 100 ms animation and swaps
                // the button label to match.
                if (!descriptionExpanded) {
                    descriptionExpanded = true;
                    // 999 lines serves as an effectively unlimited limit for the expanded state.
                    ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 999);
                    animation.setDuration(100).start();
                    seeMoreButton.setText(getResources().getString(R.string.menu_label_380));
                } else {
                    descriptionExpanded = false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 4);
                    animation.setDuration(100).start();
                    seeMoreButton.setText(getResources().getString(R.string.menu_label_325));
                }
            }
        });

        datesHeader.setText(String.format("%s:", getResources().getString(R.string.menu_label_448)));
        String datesHeaderTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        datesHeader.setTextColor(Color.parseColor(datesHeaderTextColor));

        // Only the card-data path fetches dates here; the progress dialog shown now is hidden at
        // the end of showDates or on the offline branch.
        if (this.classId == null)
            if (AppUtils.isOnline(getContext())) {
                ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.menu_label_234));

                BookingRequests.fetchClassDates(
                        this.cardData.getClassId(),
                        this,
                        PaptapApplication.socketConnected,
                        ClassBookingFragment.class.getSimpleName()
                );
            } else {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            }

    }

    /**
     * Parses the dates against cardData and adds one themed row per date to the dates wrapper,
     * with seat counts, employee details and a choose button wired to dateClickListener.
     */
    private void showDates(final JSONArray array)
    {
        final ArrayList<ClassDate> dates = BookingRequests.parseClassDates(array, this.cardData);

        LinearLayout datesWrapper = (LinearLayout) rootView.findViewById(R.id.datesWrapper);

        int count = dates.size();
        // With no dates no rows are added, but the progress dialog below is still hidden because
        // it sits outside the loop.
        if (count > 0)
            for (int i = 0; i < count; i++)
            {
                final ClassDate date = dates.get(i);
                final View view = inflater.inflate(R.layout.class_date_selector, datesWrapper, false);

                final TextView txtDateFrom = (TextView) view.findViewById(R.id.txtDateFrom);
                final TextView txtPlacesName = (TextView) view.findViewById(R.id.txtPlacesName);
                final TextView txtWithDetail = (TextView) view.findViewById(R.id.txtWith);
                final TextView txtWithContent = (TextView) view.findViewById(R.id.txtWithContent);
                final TextView txtNameDetail = (TextView) view.findViewById(R.id.txtName);
                final TextView txtAddressDetail = (TextView) view.findViewById(R.id.txtAddress);
                final TextView txtAddressContent = (TextView) view.findViewById(R.id.txtAddressContent);
                final ImageView employeePic = (ImageView) view.findViewById(R.id.employeePic);
                final TextView btn_choose = (TextView) view.findViewById(R.id.btn_choose);
                final TextView lastLeft = (TextView) view.findViewById(R.id.LastLeft);
                final TextView txtDateLabel = (TextView) view.findViewById(R.id.txtDateLabel);
                final LinearLayout employeBorder = (LinearLayout) view.findViewById(R.id.employeBorder);
                final CardView card_view = (CardView) view.findViewById(R.id.card_view);

                txtDateLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_210)));
                String txtDateLabelTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtDateLabel.setTextColor(AppUtils.getFadedColor(txtDateLabelTextColor));

                txtWithDetail.setText(String.format("%s:", getResources().getString(R.string.menu_label_209)));
                String txtWithDetailTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtWithDetail.setTextColor(AppUtils.getFadedColor(txtWithDetailTextColor));

                txtWithContent.setText(date.getEmployeeName());
                String txtWithContentTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtWithContent.setTextColor(Color.parseColor(txtWithContentTextColor));

                txtNameDetail.setText(String.format("%s:", getResources().getString(R.string.menu_label_449)));
                String txtNameDetailTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtNameDetail.setTextColor(AppUtils.getFadedColor(txtNameDetailTextColor));

                // Start date, start time and end time come as numeric strings; Long.valueOf throws
                // NumberFormatException if any is not a number.
                txtDateFrom.setText(String.format("%s, %s-%s", AppUtils.formatDate(Long.valueOf(date.getStartTimestamp())), AppUtils.formatTime(Long.valueOf(date.getStartTime())), AppUtils.formatTime(Long.valueOf(date.getEndTime()))));
                String txtDateFromTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtDateFrom.setTextColor(Color.parseColor(txtDateFromTextColor));

                String card_view_background = BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor();
                card_view.setBackgroundColor(Color.parseColor(card_view_background));


                // The places text first shows the parsed places-left value and is overwritten
                // below only when the computed seats reach zero.
                txtPlacesName.setText(String.format("%s %s", date.getPlacesLeft(), getResources().getString(R.string.menu_label_450)));
                String txtPlacesNameTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
                txtPlacesName.setTextColor(Color.parseColor(txtPlacesNameTextColor));

                // Seats are recomputed from the class total, e.g. 10 positions with 7 booked gives
                // 3, which shows the low-seats warning with #number# replaced by 3.
                int seats = cardData.getTotalPositions() - date.getBookedCount();
                if (seats <= 5) {
                    lastLeft.setVisibility(View.VISIBLE);
                    lastLeft.setText(getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(seats)));
                }
                // Checked after the low-seats case so a full date, e.g. 10 positions with 10
                // booked, hides the warning again, removes the choose button and shows the full
                // label.
                if (seats <= 0) {
                    lastLeft.setVisibility(View.GONE);
                    btn_choose.setVisibility(View.GONE);
                    txtPlacesName.setText(getResources().getString(R.string.menu_label_454));
                }

                try {
                    // An empty picture URL falls back to the bundled avatar; otherwise Picasso
                    // loads it resized to an 18 dp square.
                    if (!date.getEmployeePic().isEmpty()) {
                        final int iconSize = AppUtils.dpToPx(18);

                        RequestCreator requestCreator = Picasso.with(activity).load(date.getEmployeePic());
                        requestCreator.resize(iconSize, iconSize);
                        requestCreator.into(employeePic);
                    } else
                        employeePic.setImageResource(R.drawable.avatar);
                } catch (Exception e) {
                    // Image errors only log the message, so a failed load leaves the row in place.
                    if (e.getMessage() != null)
                        Log.e("error", e.getMessage());
                }

                employeBorder.getBackground().setColorFilter(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_IN);

                // Dates the user is already listed on get a faded button and, below, no click
                // listener.
                if (date.isListed()) {
                    btn_choose.setText(getResources().getString(R.string.listed));
                    String btn_chooseTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor();
                    btn_choose.setTextColor(AppUtils.getFadedColor(btn_chooseTextColor));
                } else {
                    btn_choose.setText(getResources().getString(R.string.menu_label_152));
                    String btn_chooseTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor();
                    btn_choose.setTextColor(Color.parseColor(btn_chooseTextColor));
                }

                // the click listener reads the date and the views to update from the tag
                ArrayList list = new ArrayList();
                // Order must match the index reads in dateClickListener.
                list.add(date);
                list.add(txtPlacesName);
                list.add(lastLeft);


                btn_choose.setTag(list);
                // Unlisted dates only; listed dates keep a button with no action.
                if (!date.isListed())
                    btn_choose.setOnClickListener(dateClickListener);
                datesWrapper.addView(view);
            }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Calls showTopBarList and expandAppBarDefault when the fragment pauses, in place of the
     * back-button bar and collapsed app bar set up in onCreateView.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        showTopBarList();

        expandAppBarDefault();
    }

    /**
     * Handles the return from the purchase popup started by startBooking: it records the order on
     * the selected date, sends the booking with setClassDate and clears the booking cart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 620 is acted on; other results only reach super.
        if(resultCode == 620) {
            String paypalStatus = data.getStringExtra("payPalStatus");
            // A status of "-1" shows an error toast and returns before any booking or cart change.
            if(paypalStatus!=null)
            if(paypalStatus.equals("-1")){
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);
                return;
            }
            ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
            // The order id becomes the date's multi-use id; an empty id sets type "none", any
            // other sets "order".
            String purchasedVoucher = data.getStringExtra("order_id");

            selectedDate.setMultiUseId(purchasedVoucher);
            selectedDate.setMultiUseType((purchasedVoucher.equals("")) ? "none" : "order");

            boolean addToCalender = data.getBooleanExtra("addToCalender", false);

            // A missing comment becomes empty so later uses, such as the calendar entry, always
            // get a string.
            comment = data.getStringExtra("comment");
            if (comment == null)
                comment = "";
            ((BaseActivity) getActivity()).showProgressDialog("");

            BookingRequests.setClassDate(
                    this.selectedDate,
                    comment,
                    this,
                    PaptapApplication.socketConnected,
                    ClassBookingFragment.class.getSimpleName()
            );

            // The booking cart is cleared after the booking request is sent.
            ShopAdminApi.removeProduct("tbl_cart_booking", -1);
        }
    }

    /**
     * Unwraps messages of type "serverRequest" and replays them through onResponse with the
     * caller's request code and the server data, on the UI thread because onResponse updates
     * views; other types are ignored.
     */
    @Override
    public void handle(JSONObject data)
    {
        try {
            if (data.getString("type").equals("serverRequest"))
                activity.runOnUiThread(() -> {
                    try {
                        onResponse(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Dispatches a server reply by request code; the separate if blocks each test a distinct code,
     * so at most one branch runs per call.
     */
    @Override
    public void onResponse(int requestCode, String data)
    {
        JSONObject json;
        JSONArray jsonArray;
        // The reply's "responseData" array becomes the date rows; on a parse error showDates gets
        // null.
        if (requestCode == 625) {
            try {
                jsonArray = (new JSONObject(data)).getJSONArray("responseData");
            } catch (JSONException e) {
                jsonArray = null;
                e.printStackTrace();
            }

            showDates(jsonArray);
        }

        // Reply to the paid-date check: code "1" builds the meeting and opens either the
        // subscription dialog or the purchase flow.
        if (requestCode == 612) {
            try {
                json = new JSONObject(data);

                if (json.getString("responseCode").equals("1")) {
                    this.meeting = BookingRequests.toMeeting(selectedDate);
                    // When the date allows subscriptions the user is asked first; the action
                    // button in that dialog leads to the subscription fetch in onClick.
                    if (selectedDate.isSubscriptionAllowed()) {
                        showUseSubscriptionDialog();
                    } else {
                        startBooking();
                    }
                } else {
                    // Failure messages "no_place" and "already_exist" each get their own toast;
                    // other messages show nothing.
                    if (json.getString("responseMessage").equals("no_place"))
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);

                    if (json.getString("responseMessage").equals("already_exist"))
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                }
            } catch (JSONException je) {
                // JSON errors in these branches hide the keyboard and print the trace without
                // showing an error to the user.
                hideKeyboard();
                je.printStackTrace();
            }

        }
        if (requestCode == 608) {

            try {
                json = new JSONObject(data);

                // Free-date check reply; the meeting returned by the inherited
                // handleMeetingResponse replaces the stored one.
                this.meeting = handleMeetingResponse(json, selectedDate, this);

            } catch (JSONException je) {
                hideKeyboard();
                je.printStackTrace();
            }
        }

        // Result of a booking request, handled in onBookingResult.
        if (requestCode == 611) {
            try {
                json = new JSONObject(data);

                onBookingResult(json);
            } catch (JSONException je) {
                hideKeyboard();
                je.printStackTrace();
            }
        }

        // Payment or subscription result; only its "responseData" object is passed on.
        if (requestCode == 649) {
            try {
                JSONObject jo = new JSONObject(data);
                onPaymentResult(jo.getJSONObject("responseData"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reply to the fetch by class id: class data is parsed and bound first, then the dates are
        // drawn from the same reply.
        if (requestCode == 657) {
            try {
                JSONObject jo = new JSONObject(data).getJSONObject("responseData");
                // Binding after parsing means bindCardDetails sees a non-null classId and does not
                // fetch dates a second time.
                this.cardData = BookingRequests.parseClass(jo.getJSONObject("class_data"), null, null);
                bindCardDetails();
                jsonArray = jo.getJSONArray("class_dates");
                showDates(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Request code 610 hides the soft keyboard from this fragment's window; other codes are
     * ignored.
     */
    @Override
    public void onResult(final int requestCode, final Object data)
    {
        if (requestCode == 610) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called from the meeting details popup when the user confirms; it closes the popup, sends the
     * booking for the selected date and keeps the comment for the calendar entry.
     */
    @Override
    public void onMeetingAction(PTMeetingObject meeting, boolean remindOnly, String comment)
    {
        if (AppUtils.isOnline(this.activity)) {
            if (((BaseActivity) getActivity()).popupShown) {
                ((BaseActivity) getActivity()).hidePopup("");
            }
            ((BaseActivity) getActivity()).showProgressDialog("");

            // A null or empty multi-use id is normalized to "" with type "none", so a booking
            // without a payment or subscription still sends both fields.
            if (this.selectedDate.getMultiUseId() == null || this.selectedDate.getMultiUseId().equals("")) {
                this.selectedDate.setMultiUseId("");
                this.selectedDate.setMultiUseType("none");
            }
            BookingRequests.setClassDate(
                    this.selectedDate,
                    comment,
                    this,
                    PaptapApplication.socketConnected,
                    ClassBookingFragment.class.getSimpleName()
            );
            // Stored after sending; onBookingResult later reads it for the calendar entry.
            this.comment = comment;
        } else
            AppUtils.showToast(
                    activity,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet),
                    "error");
    }

    /**
     * Closes the popup if shown; only a cancelled dismissal also triggers a back press and clears
     * the popupShown flag.
     */
    @Override
    public void onDismiss(boolean cancelled)
    {
        if (((BaseActivity) getActivity()).popupShown) {
            ((BaseActivity) getActivity()).hidePopup("");
        }

        if (cancelled) {
            ((BaseActivity) getActivity()).handleBackPress(true);

            ((BaseActivity) getActivity()).popupShown = false;
        }
    }

    @Override
    public void onClick(final View view)
    {
        // The base handler runs first, so clicks it handles still reach it before the subscription
        // action check below.
        super.onClick(view);

        // The action button belongs to the subscription dialog, and its tag is the dialog card set
        // in showUseSubscriptionDialog. The card is dismissed before the subscription for the
        // selected date's class is fetched.
        if (view.getId() == R.id.actionButton) {
            final View card = (View) view.getTag();

            dismissCard(card);
            ((BaseActivity) activity).showProgressDialog("");

            SubscriptionApi.fetchSubscriptionForClass(
                    this,
                    BizDataUtils.bizObject.getBizId(),
                    selectedDate.getClassId(),
                    PaptapApplication.socketConnected,
                    ClassBookingFragment.class.getSimpleName()
            );
        }
    }

    /**
     * Replaces the booking cart with the current meeting, opens the purchase popup as a meeting
     * purchase, and waits for its result in onActivityResult with request code 620.
     */
    final void startBooking() {
        // Clearing before saving leaves only this meeting as the booking cart item.
        ShopAdminApi.removeProduct("tbl_cart_booking", -1);
        ShopAdminApi.saveMeetingAsCartItem(meeting, "class");
        ((BaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BaseActivity) getActivity()).hasPendingAction = false;

        // The "purchase" layout and isMeeting flag tell ActionPopUp what to show; the slide-up
        // transition is applied right after the launch.
        Intent i = new Intent(getContext(), ActionPopUp.class);
        Bundle data = new Bundle();
        data.putString("Label", getResources().getString(R.string.menu_label_240));
        data.putString("Layout", "purchase");
        data.putBoolean("isMeeting", true);
        i.putExtras(data);
        startActivityForResult(i, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Handles a payment or subscription result: on code "1" the returned type and id are stored on
     * the selected date and the meeting details popup opens, whose confirmation comes back in
     * onMeetingAction.
     */
    private void onPaymentResult(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("code").equals("1")) {
                ((BaseActivity) getActivity()).showPopup("");

                // These values are later sent with setClassDate; onMeetingAction keeps them
                // because they are non-empty.
                this.selectedDate.setMultiUseType(jsonObject.getString("type"));
                this.selectedDate.setMultiUseId(jsonObject.getString("multi_id"));

                // Passing this as listener routes the popup's confirm and dismiss actions to
                // onMeetingAction and onDismiss.
                PopupViews.showMeetingDetails(activity, meeting, this);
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
     * Overlays a two-button dialog on the activity content asking whether to use a subscription;
     * the action button leads to onClick, the close button only dismisses.
     */
    public void showUseSubscriptionDialog()
    {
        // Paired with setActivityFlag(false) in dismissCard, which runs once the card has slid
        // away.
        setActivityFlag(true);

        final ViewGroup group = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View view = getLayoutInflater().inflate(R.layout.two_button_dialog, group, false);

        final View card = view.findViewById(R.id.mainAlert);
        String backgroundColor = BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor();
        card.setBackgroundColor(Color.parseColor(backgroundColor));

        // The dialog root's background must be a TransitionDrawable; it fades in over 500 ms while
        // the card slides to its resting position.
        final TransitionDrawable trans = (TransitionDrawable) view.getBackground();
        TextView mainMessage = (TextView) view.findViewById(R.id.mainMessage);
        mainMessage.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        String mainMessageTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor();
        mainMessage.setTextColor(Color.parseColor(mainMessageTextColor));

        final TextView actionButton = (TextView) view.findViewById(R.id.actionButton);
        String actionButtonTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor();
        actionButton.setTextColor(Color.parseColor(actionButtonTextColor));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.menu_label_40));
        // The card is stored as the tag so onClick can dismiss it without holding a field
        // reference.
        actionButton.setTag(card);
        actionButton.setOnClickListener(this);

        final TextView close = (TextView) view.findViewById(R.id.secenderyButton);
        String closeTextColor = BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor();
        close.setTextColor(Color.parseColor(closeTextColor));
        close.setText(getString(R.string.menu_label_41));

        // Closing only dismisses the card; no subscription fetch or booking follows.
        close.setOnClickListener(v -> dismissCard(card));
        group.addView(view);

        trans.startTransition(500);
        card.animate().translationY(0).setDuration(500);
    }

    /**
     * Slides the dialog card up and fades the background back, then removes the whole dialog; the
     * card must still sit directly under the dialog root inflated by showUseSubscriptionDialog.
     */
    public void dismissCard(final View card) {
        final View dialog = (View) card.getParent();
        TransitionDrawable trans = (TransitionDrawable) dialog.getBackground();

        trans.reverseTransition(500);
        // Moving the card 1500 px up carries it off screen over the same 500 ms as the background
        // fade.
        card.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the animation end so the slide is visible; the activity flag
                // set when the dialog opened is cleared at the same time.
                setActivityFlag(false);
                ((ViewGroup) dialog.getParent()).removeView(dialog);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Applies a booking reply to the row stored by dateClickListener: on success it updates the
     * seat count and button in place and may add a calendar entry; on failure it shows the
     * matching toast. The progress dialog is hidden in every case, including JSON errors.
     */
    public void onBookingResult(final JSONObject json)
    {
        try {
            String code = json.getString("responseCode");

            if (code.equals("1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();

                // Incrementing the local count keeps the row current without a refetch, e.g. 10
                // positions with 6 booked becomes 7 booked and 3 seats.
                this.bookedCount++;
                int seats = this.cardData.getTotalPositions() - this.bookedCount;
                seatsText.setText(String.format("%s %s", seats, getResources().getString(R.string.menu_label_450)));
                bookButton.setText(getResources().getString(R.string.listed));
                bookButton.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                bookButton.setOnClickListener(null);
                // Matches the low-seats rule in showDates, with #number# replaced by the new seat
                // count.
                if (seats <= 5) {
                    lowSeatsText.setVisibility(View.VISIBLE);
                    lowSeatsText.setText(getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(seats)));
                }
                // A booking that takes the last seat hides the warning and the button and shows
                // the full label.
                if (seats == 0) {
                    lowSeatsText.setVisibility(View.GONE);
                    bookButton.setVisibility(View.GONE);
                    seatsText.setText(getResources().getString(R.string.menu_label_454));
                }

                // add the booked class to the device calendar when calendar access is granted
                if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                    BookingRequests.addToCalendar(this.activity.getContentResolver(), this.meeting, this.comment);

                ((BaseActivity) getActivity()).hideProgressDialog();
            } else {
                // Same failure messages as the date check reply, each with its own toast.
                String err = json.getString("responseMessage");

                if (err.equals("no_place")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                }
                if (err.equals("already_exist")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        } catch (JSONException je) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            je.printStackTrace();
        }
    }

}
