/*
 * Runs the admin screen for one class, with a details tab built as a form from the AppointmentItem
 * passed in the arguments and a dates tab listing its ClassDate entries. Saving details goes
 * through the inherited form flow and returns in onResponse; adding or editing a date goes through
 * submitDate, BookingRequests, onResult and handleSaveResponse. dateBox and timeBox are shared by
 * the pickers and submitDate, and they point at either the inline add form or the edit popup, so
 * whichever box set was wired last is the one read and written. A new class has id "0": its dates
 * tab stays disabled until the first successful details save returns a real id.
 */
package com.lormeDex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClassDateAdapter;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.FormBuilder;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.FormField;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import app.config.DeviceInfo;

import devTools.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class ClassPreviewFragment extends BaseAdminFormFragment implements View.OnClickListener,
        ScrollListener,
        CustomerApi.ResultListener,
        ShopAdminApi.Callback, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, BookingRequests.Callback {


    /**
     * Built in onCreateView with exactly two tabs, details at index 0 and dates at index 1; other
     * methods use those indexes directly.
     */
    TabHost tabHost;
    Bundle arguments;
    /**
     * Index of the visible tab. refreshTabs hides the bottom save bar only when this is 1.
     */
    int currentTab = 0;
    /**
     * True while the inline add form is expanded. onClick and resetAddForm check it so they never
     * animate twice in the same direction.
     */
    boolean addFormOpen = false;
    /**
     * Either the inline add form's boxes or the edit popup's boxes, depending on which setup ran
     * last. Text is what the user sees; the tag holds the value sent to the server.
     */
    private TextView dateBox, timeBox;
    /**
     * The list the adapter displays. Adds, edits and booking changes mutate it in place and then
     * notify datesAdapter.
     */
    ArrayList<ClassDate> dates;
    AppointmentItem classData;
    /**
     * Id sent with addClassDate: "0" for a new date, or the edited item's id when the popup's
     * apply button is pressed.
     */
    String dateId;
    /**
     * Set by submitDate so that handleSaveResponse knows whether to update the entry at
     * selectedIndex or append a new one.
     */
    boolean isEditing;
    private ClassDate selectedDate;
    ClassDateAdapter datesAdapter = null;
    RecyclerView datesList;
    /**
     * Position of the date last acted on through the adapter. handleSaveResponse and
     * setSelectedFields write to this index in dates.
     */
    private int selectedIndex;


    /**
     * Expects arguments holding a serializable AppointmentItem under "class_data"; every later
     * setup step reads classData.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        classData = (AppointmentItem) arguments.getSerializable("class_data");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // rootView and container are assigned before anything else, because every later lookup and
        // createTabIndicator use them.
        rootView = inflater.inflate(R.layout.admin_preview_class_fragment, container, false);
        this.container = container;

        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);

        showClassTitle();

        selectCurrentTab();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
        ((MyApp) getActivity()).hideMenuItems();

        //set up tab indicators
        tabHost = rootView.findViewById(R.id.tabHost);
        // The tabs must be added before setupSaveButton runs, because setupDetailsTab disables tab
        // 1 for a new class.
        tabHost.setup();
        TabHost.TabSpec personalTS = tabHost.newTabSpec("details");
        personalTS.setContent(R.id.tabDetails);
        personalTS.setIndicator(createTabIndicator(getResources().getString(R.string.menu_label_397)));
        tabHost.addTab(personalTS);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("dates");
        tabSpec.setContent(R.id.tabDates);
        tabSpec.setIndicator(createTabIndicator(getResources().getString(R.string.manage_dates)));
        tabHost.addTab(tabSpec);
        // Each tab switch clears the inherited isSaving flag and restyles the tabs and bottom bar
        // for the new tab.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                currentTab = tabHost.getCurrentTab();
                isSaving = false;
                refreshTabs();
            }
        });
        // refreshTabs is called explicitly right after this, so the styling is applied even if
        // this call causes no change event.
        tabHost.setCurrentTab(currentTab);

        refreshTabs();
        final ScrollViewExt scrollview = rootView.findViewById(R.id.statsScroll);
        scrollview.setScrollViewListener(this);

        ((MyApp) getActivity()).isMainScreen = false;
        setupSaveButton();

        ((MyApp) getActivity()).hideMenuItems();

        rootView.findViewById(R.id.addNewInnerLayout).setOnClickListener(this);

        return rootView;
    }

    /**
     * Dims every tab title to 40% opacity in adminBlack and clears its indicator bar, then gives
     * the current tab full opacity and adminBlueDark for both its title and its bar.
     */
    private void resetTabs() {

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            //change tab selector
            View tab = tabHost.getTabWidget().getChildAt(i);
            TextView title = tab.findViewById(R.id.textView);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
            title.setAlpha(0.4f);
            LinearLayout indicatorBar = tab.findViewById(R.id.indicator);
            indicatorBar.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView selectedTitle = tabHost.getCurrentTabView().findViewById(R.id.textView);
        selectedTitle.setAlpha(1);
        selectedTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        LinearLayout indicatorBar = tabHost.getCurrentTabView().findViewById(R.id.indicator);
        indicatorBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
    }

    /**
     * Restores the menu items that onCreateView hid, including the delete item.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
    }

    /**
     * Collapses the inline add form, clears both boxes and returns their backgrounds to gray in
     * case submitDate marked them red. It does nothing when the form is already closed.
     */
    private void resetAddForm() {

        if (addFormOpen) {
            LinearLayout addNewLayout = rootView.findViewById(R.id.addNewLayout);
            // Runs the opening animation in reverse: the values given in onClick are swapped, and
            // the duration is the same 400.
            AppUtils.animateValue(950, 160, 400, addNewLayout);
            rootView.findViewById(R.id.addNewInnerLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fieldsWrapper).setVisibility(View.GONE);
            addFormOpen = false;
            dateBox.setText("");
            timeBox.setText("");
            ((LinearLayout) dateBox.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
            ((LinearLayout) timeBox.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
        }
    }

    @Override
    public void onClick(View v) {

        // Tapping the collapsed add row expands the form and swaps the row for the date and time
        // fields.
        if (v.getId() == R.id.addNewInnerLayout) {
            if (!addFormOpen) {
                final LinearLayout addNewLayout = rootView.findViewById(R.id.addNewLayout);
                AppUtils.animateValue(160, 950, 400, addNewLayout);
                rootView.findViewById(R.id.addNewInnerLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.fieldsWrapper).setVisibility(View.VISIBLE);
                addFormOpen = true;
            }
        }

        if (v.getId() == R.id.btnCloseAdd) {
            resetAddForm();
        }

        // v becomes the active time box, so onTimeSet writes into whichever box was tapped, inline
        // or popup.
        if (v.getId() == R.id.textBoxTime) {
            timeBox = (TextView) v;
            String time = "";
            // A filled box is read from its tag rather than its text, because the text may carry
            // an AM/PM suffix while the tag is always "HH:mm".
            if (timeBox.getText().toString().contains(":")) {
                time = timeBox.getTag().toString();
            } else {
                time = AppUtils.formatClockTime(System.currentTimeMillis() / 1000, false, true);
            }
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Parses "HH:mm" into the picker's starting hour and minute; an empty time keeps the
            // current clock values from the Calendar.
            if (!AppUtils.isBlankOrNull(time)) {
                String[] tmp = time.split(":");
                hour = Integer.parseInt(tmp[0]);
                minute = Integer.parseInt(tmp[1]);
            }
            boolean is24 = true;
            // countryId "1" opens the picker in 12-hour mode; every other value uses 24-hour mode.
            if (DeviceInfo.countryId.equals("1")) {
                is24 = false;
            }
            TimePickerDialog tpd = TimePickerDialog.newInstance(this, hour, minute, is24, true);

            tpd.b(true);
            tpd.show(getActivity().getSupportFragmentManager(), "timepicker");
        }
        // v becomes the active date box. In this branch hour holds the year, minute the zero-based
        // month and day the day of the month.
        if (v.getId() == R.id.textBoxDate) {
            dateBox = (TextView) v;
            String time = "";
            // The text is parsed only if it contains a slash; otherwise today's date from
            // formatMonthDayYear seeds the picker.
            if (dateBox.getText().toString().contains("/")) {
                time = dateBox.getText().toString();
            } else {
                time = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000);
            }
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.YEAR);
            int minute = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            if (!AppUtils.isBlankOrNull(time)) {
                String[] tmp = time.split("/");
                // The split order matches what setDateFromPicker writes: month/day/year for
                // countryId "1", day/month/year otherwise. For example, "03/05/Y" gives month
                // index 2 and day 5 in the first case, and month index 4 and day 3 in the second.
                if (DeviceInfo.countryId.equals("1")) {
                    hour = Integer.parseInt(tmp[2]);
                    minute = Integer.parseInt(tmp[0]) - 1;
                    day = Integer.parseInt(tmp[1]);
                } else {
                    hour = Integer.parseInt(tmp[2]);
                    minute = Integer.parseInt(tmp[1]) - 1;
                    day = Integer.parseInt(tmp[0]);
                }
            }
            DatePickerDialog tpd = DatePickerDialog.newInstance(this, hour, minute, day, true);

            tpd.b(true);
            tpd.setYearRange(1930, 2028);
            tpd.show(getActivity().getSupportFragmentManager(), "datepicker");
        }

        // Reads the boxes from the inline form again, because an edit popup may have left dateBox
        // and timeBox pointing at popup views. dateId "0" marks the request as a new date.
        if (v.getId() == R.id.btnOkAdd) {
            dateId = "0";
            dateBox = rootView.findViewById(R.id.textBoxDate);
            timeBox = rootView.findViewById(R.id.textBoxTime);
            submitDate(false, true);
        }
        // The class capacity must be present and not "0" before the inherited save runs. On
        // failure the field is marked red and a toast is shown.
        if (v.getId() == R.id.btn_save_form) {

            boolean valid = true;
            TextView classCapacity = rootView.findViewWithTag("class_cap");
            String value = classCapacity.getText().toString();
            if (value.equals("0") || value.isEmpty()) {
                v.setClickable(true);
                ((LinearLayout) classCapacity.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error", false);
                valid = false;
            } else {
                ((LinearLayout) classCapacity.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
            }
            if (valid) {
                super.onClick(v);
            }
        } else {
            // Every click other than the save button also reaches the base class, including the
            // ones handled above.
            super.onClick(v);
        }
    }

    /**
     * Besides styling the save button, this builds both tab contents by calling setupDetailsTab
     * and setupDatesList.
     */
    private void setupSaveButton() {

        LinearLayout saveButton = rootView.findViewById(R.id.btn_save_form);

        saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        saveButton.setOnClickListener(this);
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On finger-up, a view without focus is clicked programmatically. Returning false
                // lets the event continue to the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus())
                        v.performClick();
                }
                return false;
            }
        });
        setupDetailsTab();
        setupDatesList();
    }

    private void setupDatesList() {

        // The adapter is built over this list, so later in-place changes to dates show up after
        // notifyDataSetChanged.
        dates = classData.getDates();

        datesAdapter = new ClassDateAdapter(getActivity(), dates, R.layout.classes_dates_admin_selector, new ClassDateAdapter.ClassDateActionListener() {
            @Override
            public void onDateAction(ClassDate item, int itemPos, String resourceId) {

                // Position -1 signals an error. resourceId is looked up as a string resource name,
                // and the raw text is shown if no such resource exists.
                if (itemPos == -1) {
                    int resId = getActivity().getResources().getIdentifier(resourceId, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : resourceId, "error", false);
                } else {
                    // Any real action records the item and its position first, and closes the
                    // inline add form.
                    selectedDate = item;
                    selectedIndex = itemPos;
                    resetAddForm();
                    if (resourceId.equals("deleted")) {
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.date_deleted));
                    }
                    if (resourceId.equals("cantDeleteDate")) {

                        AppUtils.showToast(
                                getActivity(),
                                getActivity().findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.cant_delete_date),
                                "error",
                                false);
                    }
                    // Editing opens a blurred popup that cannot be dismissed by tapping outside.
                    // The popup's date and time boxes become dateBox and timeBox, so the pickers
                    // and submitDate now act on the popup.
                    if (resourceId.equals("editDate")) {
                        ((MyApp) getActivity()).showBlurredPopup("", true);
                        ((MyApp) getActivity()).popupCancelable = false;

                        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.popupData);
                        LinearLayout f = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_date, layout, true);

                        dateBox = f.findViewById(R.id.textBoxDate);
                        timeBox = f.findViewById(R.id.textBoxTime);
                        setPickerListeners();

                        // The tag takes the slash-separated parts in the order [2]-[0]-[1],
                        // building year-month-day from a month/day/year string. The text is
                        // formatted separately for display.
                        String date = AppUtils.formatDateUtcOrLocal((Long.valueOf(item.getStartDate())), true);
                        String[] dateTmp = date.split("/");
                        dateBox.setTag(String.format("%s-%s-%s", dateTmp[2], dateTmp[0], dateTmp[1]));
                        dateBox.setText(AppUtils.formatMonthDayYear(Long.valueOf(item.getStartDate())));

                        String time = item.getStartTime();
                        String[] tmp = time.split(":");
                        // For countryId "1" the stored 24-hour time is shown in 12-hour form. The
                        // tag always keeps the raw start time for submitDate.
                        if (DeviceInfo.countryId.equals("1")) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tmp[0]));
                            c.set(Calendar.MINUTE, Integer.parseInt(tmp[1]));
                            timeBox.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));
                        } else {
                            timeBox.setText(item.getStartTime());
                        }
                        timeBox.setTag(item.getStartTime());

                        final ImageView applyButton = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                        applyButton.setVisibility(View.VISIBLE);
                        AppUtils.setImageTint(applyButton, ContextCompat.getColor(getContext(), R.color.adminBlueDark));
                        AppUtils.setImageTint((ImageView) getActivity().findViewById(R.id.btnClosePopUp), ContextCompat.getColor(getContext(), R.color.adminBlueDark));
                        // Apply sends an edit for this item's id and passes the item's own
                        // shouldRecreateDates flag to the request.
                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dateId = item.getDateId();
                                submitDate(true, item.shouldRecreateDates());
                            }
                        });
                    }
                }
            }
        });
        datesList = rootView.findViewById(R.id.listDates);

        datesList.setLayoutManager(new LinearLayoutManager(getContext()));
        datesList.setAdapter(datesAdapter);

        datesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offset 0 means the list is at the top: the header shade is hidden. Otherwise the
                // shade is shown and the offset is reported.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                    onScrolledToTop();
                } else {
                    showHeaderShadeDefault();
                    onScrollOffset(recyclerView.computeVerticalScrollOffset());
                }
            }
        });

        // With no dates the list is hidden and the empty placeholder is shown. handleSaveResponse
        // and onResponse reverse this.
        if (dates.size() == 0) {
            rootView.findViewById(R.id.listDates).setVisibility(View.GONE);
            rootView.findViewById(R.id.noDates).setVisibility(View.VISIBLE);
        }

        AppUtils.setImageTint(rootView.findViewById(R.id.addImage), ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        final ImageView cancelButton = rootView.findViewById(R.id.btnCloseAdd);
        final ImageView applyButton = rootView.findViewById(R.id.btnOkAdd);
        AppUtils.setImageTint(cancelButton, ContextCompat.getColor(getContext(), R.color.adminBlueDark));
        AppUtils.setImageTint(applyButton, ContextCompat.getColor(getContext(), R.color.adminBlueDark));

        // dateBox and timeBox start out wired to the inline add form; the edit popup repoints them
        // later.
        dateBox = rootView.findViewById(R.id.textBoxDate);
        timeBox = rootView.findViewById(R.id.textBoxTime);
        setPickerListeners();

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * formAction and apiAction choose the inherited save request and the branch onResponse takes
     * when the reply arrives.
     */
    private void setupDetailsTab() {

        formAction = "classDetails";
        apiAction = "setClassDetails";

        final LinearLayout form = rootView.findViewById(R.id.tabHomeContent);
        populateForm(classData, form);

        final String classId = classData.getClassId();
        // A new class shows "next" on the save button and keeps the dates tab disabled until the
        // server assigns an id.
        if (classId.equals("0")) {
            TextView saveText = rootView.findViewById(R.id.saveText);
            saveText.setText(getResources().getString(R.string.next));
            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
        }
    }

    /**
     * Used for the dates tab, which has no save bar.
     */
    private void hideBottomBar() {
        setSpaceHeight(1);
        rootView.findViewById(R.id.bottom_shade).setVisibility(View.GONE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.GONE);
    }

    /**
     * Call this after any change to currentTab so that bottom bar visibility and tab styling
     * follow it.
     */
    private void refreshTabs() {

        if (currentTab == 1) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
        resetTabs();
    }

    /**
     * Each indicator is half the screen width, one half for each of the two tabs. The cast
     * requires container to produce FrameLayout layout params.
     */
    private View createTabIndicator(String text) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_no_img, container, false);
        ((FrameLayout.LayoutParams) v.getLayoutParams()).width = DeviceInfo.screenWidth / 2;
        TextView title = (TextView) v.findViewById(R.id.textView);
        title.setTypeface(semiboldFont);
        title.setText(text);
        return v;
    }

    private void showBottomBar() {
        selectCurrentTab();
        rootView.findViewById(R.id.bottom_shade).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.saveButtonLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Wires click and touch handling onto whichever views dateBox and timeBox currently hold. It
     * must run again each time they are reassigned.
     */
    private void setPickerListeners() {

        dateBox.setOnClickListener(this);
        timeBox.setOnClickListener(this);

        // Same pattern as the save button: finger-up on a view without focus triggers a click, and
        // false lets normal handling go on.
        dateBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus())
                        v.performClick();
                }
                return false;
            }
        });

        timeBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus())
                        v.performClick();
                }
                return false;
            }
        });
    }

    /**
     * A new class (id "0") takes its title from the "title" argument; an existing class uses its
     * stored name.
     */
    public void showClassTitle() {

        String title = "";
        if (classData.getClassId().equals("0")) {
            title = arguments.getString("title");
        } else {
            title = classData.getClassName();
        }
        ((MyApp) getActivity()).showTitle(title);
    }

    /**
     * Example: month index 2 and day 5 give the text "03/05/Y" for countryId "1" and "05/03/Y"
     * otherwise. The tag is "Y-3-5", because the tag values are not zero-padded.
     */
    private void setDateFromPicker(DatePickerDialog dialog, int year, int month, int day) {

        month += 1;
        if (DeviceInfo.countryId.equals("1")) {
            dateBox.setText(String.format(Locale.ENGLISH, "%02d", month) + "/" + String.format(Locale.ENGLISH, "%02d", day) + "/" + year);
        } else {
            dateBox.setText(String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month) + "/" + year);
        }
        dateBox.setTag(String.format("%s-%s-%s", year, month, day));
    }

    /**
     * Records whether this is an edit, re-wires the picker listeners on the current boxes, then
     * validates them before sending.
     */
    private void submitDate(final boolean isEdit, boolean recreateDates) {

        isEditing = isEdit;
        setPickerListeners();

        boolean valid = true;
        ((LinearLayout) dateBox.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
        ((LinearLayout) timeBox.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

        // Only the visible text is checked. The request sends the tags, which the pickers and the
        // edit popup set together with the text.
        if (dateBox.getText().toString().isEmpty()) {
            ((LinearLayout) dateBox.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            valid = false;
        }
        if (timeBox.getText().toString().isEmpty()) {
            ((LinearLayout) timeBox.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            valid = false;
        }

        if (valid) {
            ((MyApp) getActivity()).showProgress("");
            // Progress stays on screen until onResult dismisses it. The new class's duration and
            // the chosen dateId are sent along with the date and time tags.
            new BookingRequests(getActivity(), this).addClassDate(dateBox.getTag().toString(), timeBox.getTag().toString(), classData.getClassId(), classData.getDuration(), dateId, recreateDates);
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error", false);
        }
    }

    /**
     * Code "1" means success. The edit path updates the recorded entry in place and closes the
     * popup; the add path appends a new entry built from the reply.
     */
    private void handleSaveResponse(JSONObject result) {
        try {

            if (result.getString("code").equals("1")) {
                if (isEditing) {
                    dates.get(selectedIndex).setStartTimestamp(result.getString("start_timestamp"));
                    dates.get(selectedIndex).setEndTimestamp(result.getString("end_timestamp"));
                    dates.get(selectedIndex).setStartDate(result.getString("start_date"));
                    // The start time comes from the local time tag, not from the reply, so it is
                    // stored in the same "HH:mm" form the picker produced.
                    dates.get(selectedIndex).setStartTime(timeBox.getTag().toString());

                    datesAdapter.notifyDataSetChanged();
                    dateBox.setText("");
                    timeBox.setText("");
                    ((MyApp) getActivity()).closePopup();
                } else {

                    // This local dateId shadows the field and holds the id the server gave the new
                    // date.
                    String dateId = result.getString("data");
                    ClassDate date = new ClassDate();
                    date.setClassId(classData.getClassId());
                    date.setCustomers(new ArrayList<ChatCustomer>());
                    date.setDateId(dateId);
                    date.setBookedCount(0);
                    // A new date starts with no customers, zero bookings and the class's total
                    // positions as its capacity.
                    date.setCapacity(String.valueOf(classData.getTotalPositions()));
                    date.setStartTimestamp(result.getString("start_timestamp"));
                    date.setEndTimestamp(result.getString("end_timestamp"));
                    date.setStartDate(result.getString("start_date"));
                    date.setStartTime(timeBox.getTag().toString());

                    dates.add(date);
                    datesAdapter.notifyDataSetChanged();

                    resetAddForm();
                    // Scrolls to the appended last entry, and undoes the empty-state view in case
                    // this was the first date.
                    datesList.smoothScrollToPosition(dates.size() - 1);
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.date_added));

                    rootView.findViewById(R.id.listDates).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noDates).setVisibility(View.GONE);
                }
            } else {
                // On failure the message is treated as a string resource name, with the raw
                // message as fallback. JSON errors are only printed.
                int resId = getActivity().getResources().getIdentifier(result.getString("message"), "string", getActivity().getPackageName());
                AppUtils.showToast(getActivity(), rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : result.getString("message"), "error", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the customers of the date at selectedIndex with the selected entries only, and sets
     * its booked count to match. A date must already have been chosen through the adapter.
     */
    public void setSelectedFields(ArrayList<ChatCustomer> fields) {

        ArrayList<ChatCustomer> selected = new ArrayList<>();

        int selectedCount = 0;
        for (ChatCustomer field : fields) {
            if (field.isSelected()) {
                selected.add(field);
                selectedCount++;
            }
        }

        dates.get(selectedIndex).setCustomers(selected);
        dates.get(selectedIndex).setBookedCount(selectedCount);

        datesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChanged(ScrollViewExt view, int l, int t, int oldl, int oldt) {

        String.format("%s, %s, %s, %s", l, t, oldl, oldt);

        // t is the vertical scroll position. At 0 the header shade is hidden; otherwise the shade
        // is shown and the offset is reported.
        if (t == 0) {
            hideHeaderShadeDefault();
            onScrolledToTop();
        } else {
            showHeaderShadeDefault();
            onScrollOffset(t);
        }

        int surveyHeight = view.getChildAt(view.getChildCount() - 1).getBottom();
        float viewHeight = view.getHeight();
        float scrollY = view.getScrollY();
    }


    @Override
    public void onResult2(int code, Object result) {

        // A reply that arrives after the fragment has left its activity is dropped before any UI
        // is touched.
        if (getActivity() == null)
            return;
        ((MyApp) getActivity()).dismissProgress();
        String message = "";
        // Code 0 carries an error message string. The save button is made clickable again so the
        // user can retry; any other code only dismisses progress.
        if (code == 0) {
            message = (String) result;
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error", false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The dialog instance is passed on but not used by setDateFromPicker.
        setDateFromPicker(dialog, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        // The minute snaps to a multiple of five, and only a remainder of 1 rounds up; 2 to 4
        // round down. For example 31 becomes 35, 33 becomes 30 and 58 becomes 55. A round-up that
        // reaches 60 becomes 0 of the next hour: 10:56 becomes 11:00 and 23:56 becomes 00:00.
        int remainder = minute % 5;

        // snap the minute to a multiple of five
        if (remainder != 0) {
            minute -= remainder;
            minute += (remainder == 1 ? 5 : 0);
            hourOfDay = (hourOfDay + minute / 60) % 24;
            minute %= 60;
        }
        if (DeviceInfo.countryId.equals("1")) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);

            timeBox.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));
        } else {
            timeBox.setText(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
        }
        // The tag is always 24-hour "HH:mm" whatever the display format. onClick parses it back,
        // and submitDate sends it.
        timeBox.setTag(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
    }

    @Override
    public void onResult(int action, Object result) {
        if (getActivity() == null)
            return;

        ((MyApp) getActivity()).dismissProgress();
        // Only action 17 is handled; its payload is parsed as JSON and handed to
        // handleSaveResponse. Progress is dismissed for every action.
        if (action == 17) {
            try {
                JSONObject response = new JSONObject(result.toString());
                handleSaveResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(int apiNum, String result) {
        // The base class sees the reply first; the rest runs only while the fragment is still
        // attached.
        super.onResponse(apiNum, result);
        if (getActivity() == null)
            return;

        try {
            JSONObject serverResponse = new JSONObject(result);

            // Switches on the formAction set in setupDetailsTab; "classDetails" is the only case
            // handled.
            switch (formAction) {

                case "classDetails":

                    if (serverResponse.getString("code").equals("1")) {

                        TextView saveText = rootView.findViewById(R.id.saveText);
                        saveText.setText(getResources().getString(R.string.forms_update));
                        final String classId = classData.getClassId();
                        // On the first save of a new class, the server's id, capacity and duration
                        // units are copied into classData, so later date requests use the real id.
                        if (classId.equals("0")) {
                            classData.setClassId(serverResponse.getString("data"));
                            classData.setTotalPositions(serverResponse.getInt("class_cap"));
                            classData.setDurationUnits(serverResponse.getString("duration_units"));

                            // The new id is written into every shared form field of type "value",
                            // and the title is refreshed from the class_name field's value.
                            for (FormField field : FormBuilder.formFields) {

                                if (field.getType().equals("value")) {
                                    field.setValue(serverResponse.getString("data"));
                                }

                                String id = field.getFieldId();

                                if (id.equals("class_name")) {
                                    ((MyApp) getActivity()).showTitle(field.getValue());
                                }
                            }
                            rootView.findViewById(R.id.listDates).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.noDates).setVisibility(View.GONE);

                            // Enables the dates tab and switches to it. The tab change listener
                            // then hides the save bar through refreshTabs.
                            tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                            currentTab = 1;
                            tabHost.setCurrentTab(currentTab);
                        }

                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.forms_saved));
                    } else {
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);
                    }
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

}
