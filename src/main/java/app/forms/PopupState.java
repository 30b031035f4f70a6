package app.forms;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.adapters.SpinnerItemAdapter;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.ProductItem;
import com.biz.dataManagement.ComboOption;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.google.android.gms.maps.c_2;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import app.config.DeviceInfo;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the views for individual form fields and receives the date-picker and API-response
 * callbacks. Several fields are static, so every instance shares them and the most recent bind
 * overwrites them.
 */
public class PopupState implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener {
    private FormActionListener listener;

    public interface FormActionListener {
        void onAction(int action, Object data);
    }
    /**
     * Holds the row of the state field so the country spinner's listener can show or hide it.
     * Because it is static, only the most recently bound state row is kept, and it must be set
     * before a country selection fires or the cast in that listener fails.
     */
    public static Object removedHeaderView;
    public static ArrayList<FormField> formFields = new ArrayList<>();
    private static final int REQ_EMPLOYEE_SERVICES = 309;
    public static int dataVersion;
    public Activity activity;
    public static Bundle savedState;
    /**
     * Appended to by bindTextField and never cleared here, so binding the same field again adds
     * its tag a second time.
     */
    public static ArrayList<String> hiddenFieldTags = new ArrayList<>();
    // the first selection callback comes from the initial setup and is skipped
    private boolean skipFirstSelection = true;
    private static String countryId = "0";
    private ProductItem bizInfo;
    public static c_2 googleMap;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static Object headerView;
    public static Object formContainer;
    public static View previewView;
    public TextView titleView = null;

    public PopupState() {
    }

    /**
     * Entries missing a required key are logged and skipped while the rest are still parsed. A
     * null array throws before the loop starts.
     */
    public static ArrayList<PTBizThemeObject> parseThemes(JSONArray themeArray) {
        ArrayList<PTBizThemeObject> themes = new ArrayList<>();
        for (int i = 0; i < themeArray.length(); i++) {
            try {
                JSONObject theme = themeArray.getJSONObject(i);
                ArrayList<String> preview = new ArrayList<>();
                JSONArray previewArray = theme.getJSONArray("preview_images");
                for (int j = 0; j < previewArray.length(); j++) {
                    preview.add(previewArray.getString(j));
                }

                PTBizThemeObject obj = new PTBizThemeObject();
                obj.h(theme.getString("theme_id"));
                obj.i(theme.getString("theme_name"));
                obj.a(preview);

                // Themes with fewer than three preview images are dropped.
                if (preview.size() >= 3) {
                    themes.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    /**
     * The row is tagged "v_" plus the value of u(), and the spinner inside it is tagged with the
     * bare value. For "employees" that gives "v_employees" and "employees", so a lookup by tag can
     * tell the row from the input.
     */
    public View bindSpinnerField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.u()));
        final Spinner spinner = fieldView.findViewById(R.id.spinnerBox);
        // State rows start visible only when countryId is "1". After that, the country spinner's
        // listener controls them through removedHeaderView.
        if (currentField.u().equals("biz_addr_state_id") || currentField.u().equals("cust_state")) {
            removedHeaderView = fieldView;
            if (countryId.equals("1")) {
                fieldView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
            } else {
                fieldView.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        }

        if (currentField.u().equals("default_service")) {
            headerView = fieldView;
        }

        if (currentField.A()) {
            View reqView = fieldView.findViewById(R.id.textReq);
            reqView.setVisibility(View.VISIBLE);
        }

        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.p());

        spinner.setTag(currentField.u());
        int selectedIndex = 0;

        final LinearLayout border = fieldView.findViewById(R.id.border);
        spinner.setFocusableInTouchMode(true);
        // A view that is focusable in touch mode takes focus on the first tap instead of clicking.
        // This forces the click on that tap, and returning false lets the default touch handling
        // still run.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(v.hasFocus() == false) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        // On focus the border is redrawn with a 4px stroke in appManagerColor. On blur it returns
        // to gray unless its tag is "1".
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hold) {
                if (hold) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    // The cast requires rounded_blue_background to be a LayerDrawable with a
                    // GradientDrawable layer whose id is itemBorder. Otherwise a
                    // ClassCastException is thrown.
                    GradientDrawable back = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    back.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    if (!(border.getTag() != null && border.getTag().equals("1") ? true : false)) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        // If the reflection fails, the popup keeps its default height.
        try {
            // Get reference of widget's class ListPopupWindow instance variable called 'mPopup' and set it accessible, so we can process on it later
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            // Set popupWindow height to a constant value of 800px.
            popupWindow.setHeight(800);
        }
        // Handle cast class exception and no field found exception
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // Silently ignored: field 'mPopup' may be missing or not a ListPopupWindow
        }

        // Color.parseColor throws IllegalArgumentException if the preference is not a valid colour
        // string.
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popDraw = ContextCompat.getDrawable(PaptapApplication.a(),R.drawable.spinner_background);
        popDraw.setColorFilter(ContextCompat.getColor(PaptapApplication.a(),R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(popDraw);

        // Looks for the option whose id equals the value of y(). If that value is null or no
        // option matches, index 0 is used.
        String selectedId = currentField.y();
        if (selectedId != null) {
            for (int s = 0; s < currentField.a().size(); s++) {
                if (currentField.a().get(s).getId().equals(selectedId)) {
                    selectedIndex = s;
                    break;
                }
            }
        }

        final SpinnerItemAdapter adapter;
        if (currentField.u().equals("employees")) {
            adapter = new SpinnerItemAdapter(activity, currentField.a(), selectedIndex, true);
        } else {
            adapter = new SpinnerItemAdapter(activity, currentField.a(), selectedIndex);
        }

        spinner.setAdapter(adapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                // Keeps the adapter's selectedIndex in step with the spinner.
                adapter.selectedIndex = position;

                // Option id "1" shows the state row and any other id hides it. This runs even on
                // the first, skipped callback, so the initial country also sets the visibility.
                if (parent.getTag().equals("biz_addr_country_id") || parent.getTag().equals("cust_country")) {
                    if (((ComboOption) parent.getItemAtPosition(position)).getId().equals("1")) {
                        ((View) removedHeaderView).setVisibility(View.VISIBLE);
                        ((View) removedHeaderView).findViewById(R.id.spinnerBox).setVisibility(View.VISIBLE);
                    } else {
                        ((View) removedHeaderView).setVisibility(View.GONE);
                        ((View) removedHeaderView).findViewById(R.id.spinnerBox).setVisibility(View.GONE);
                    }
                }

                // After the first callback, a change of employee sends a request tagged
                // REQ_EMPLOYEE_SERVICES (309), and the reply comes back through ResponseListener
                // with that code. When the network is unavailable, only a toast is shown.
                if (!skipFirstSelection) {
                    if (parent.getTag().equals("employees")) {
                        if(AppUtils.isNetworkAvailable(PaptapApplication.a())) {
                            ((MyApp) activity).g("");
                            new ApiRequestTask(REQ_EMPLOYEE_SERVICES, PopupState.this, activity).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.a()),"getEmployeeServices", ((MyApp) activity).h.c(), ((ComboOption) parent.getItemAtPosition(position)).getId()), null);
                        } else {
                            AppUtils.showToast(activity, ((ViewGroup) activity.findViewById(R.id.custom_toast_layout_id)), activity.getResources().getString(R.string.no_internet), "error");
                        }
                    }
                } else {
                    skipFirstSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        return fieldView;
    }

    /**
     * There are three mutually exclusive reward modes, keyed 10 (product), 11 (service) and 12
     * (module). Each key is passed to c() and compared against o().
     */
    public View bindRewardField(View fieldView, FormField currentField) {
        TextView label = fieldView.findViewById(R.id.label);
        label.setText(currentField.p());
        fieldView.setTag(currentField.u());
        final ConstraintLayout selectedProductLayout = fieldView.findViewById(R.id.selectedProductLayout);
        final ConstraintLayout selectedEmployeePlusServiceWrapper = fieldView.findViewById(R.id.selectEmployeePlusServiceWrapper);
        final ConstraintLayout otherPagesWrapper = fieldView.findViewById(R.id.otherAppPagesWrapper);
        final RadioButton radioProductRewards = fieldView.findViewById(R.id.radioProductRewards);
        final RadioButton radioServiceRewards = fieldView.findViewById(R.id.radioServiceRewards);
        final RadioButton radioOtherRewards = fieldView.findViewById(R.id.radioOtherRewards);
        final Spinner otherSpinnerBox = fieldView.findViewById(R.id.otherSpinnerBox);
        final Spinner spinnerEmployee = fieldView.findViewById(R.id.spinnerEmployee);
        final Spinner spinnerService = fieldView.findViewById(R.id.spinnerService);

        final TextView selectedProductName = selectedProductLayout.findViewById(R.id.listTitle);
        final ImageView selectedProductLevelIcon = selectedProductLayout.findViewById(R.id.levelIcon);
        final TextView selectedProductAdditional = selectedProductLayout.findViewById(R.id.itemAdditionalInfo);
        final TextView selectedProductAdditional2 = selectedProductLayout.findViewById(R.id.itemAdditionalInfo2);
        final TextView changeProductRewards = fieldView.findViewById(R.id.textChangeProductRewards);
        final TextView resetService = fieldView.findViewById(R.id.textResetService);

        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton cb, boolean isChecked){
                switch (cb.getId()) {
                    case R.id.radioProductRewards:
                        // The o() check makes re-selecting the current mode a no-op. The
                        // setChecked(false) calls below re-enter this listener with isChecked
                        // false, and those calls are ignored.
                        if (isChecked && currentField.o() != 10) {
                            selectedProductLayout.setVisibility(View.VISIBLE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                            otherPagesWrapper.setVisibility(View.GONE);

                            radioProductRewards.setChecked(true);
                            radioServiceRewards.setChecked(false);
                            radioOtherRewards.setChecked(false);

                            changeProductRewards.setVisibility(View.VISIBLE);
                            resetService.setVisibility(View.GONE);

                            currentField.c(10);
                            currentField.h("product");
                            currentField.b().p();
                            selectedProductName.setText("");
                            selectedProductAdditional.setText("");
                            selectedProductAdditional2.setText("");
                            Picasso.with(activity).load(R.drawable.list_no_image_square).into(selectedProductLevelIcon);
                        }
                        break;
                    case R.id.radioServiceRewards:
                        if (isChecked && currentField.o() != 11) {
                            selectedProductLayout.setVisibility(View.GONE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.VISIBLE);
                            otherPagesWrapper.setVisibility(View.GONE);

                            radioProductRewards.setChecked(false);
                            radioServiceRewards.setChecked(true);
                            radioOtherRewards.setChecked(false);

                            changeProductRewards.setVisibility(View.GONE);
                            resetService.setVisibility(View.VISIBLE);

                            currentField.c(11);
                            currentField.h("service");
                            // Both spinners must have a selected item. A null selection throws on
                            // getId().
                            ComboOption selectedService = (ComboOption) spinnerService.getSelectedItem();
                            ComboOption selectedEmployee = (ComboOption) spinnerEmployee.getSelectedItem();
                            currentField.b().p();
                            currentField.b().b(selectedService.getId());
                            currentField.b().c(selectedEmployee.a());
                        }
                        break;
                    case R.id.radioOtherRewards:
                        if (isChecked && currentField.o() != 12) {
                            selectedProductLayout.setVisibility(View.GONE);
                            selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                            otherPagesWrapper.setVisibility(View.VISIBLE);

                            radioProductRewards.setChecked(false);
                            radioServiceRewards.setChecked(false);
                            radioOtherRewards.setChecked(true);

                            changeProductRewards.setVisibility(View.GONE);
                            resetService.setVisibility(View.GONE);

                            currentField.c(12);
                            currentField.h("module");
                            // otherSpinnerBox must have a selected item, or getId() throws.
                            ComboOption selectedModule = (ComboOption) otherSpinnerBox.getSelectedItem();
                            currentField.b().p();
                            currentField.b().b(selectedModule.getId());
                            currentField.b().c(selectedModule.a());
                        }
                        break;
                }
            }
        };
        radioProductRewards.setOnCheckedChangeListener(listener);
        radioServiceRewards.setOnCheckedChangeListener(listener);
        radioOtherRewards.setOnCheckedChangeListener(listener);
        // A null value throws in the switch. An unrecognised value leaves the radios and wrappers
        // as the layout defines them and does not call c().
        String rewardType = currentField.y();
        switch (rewardType) {
            case "product":
                // c() must be called before setChecked. The listener is already attached, and with
                // o() still different it would treat this as a user switch and run its reset
                // branch.
                currentField.c(10);
                radioProductRewards.setChecked(true);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(false);

                selectedProductLayout.setVisibility(View.VISIBLE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                otherPagesWrapper.setVisibility(View.GONE);

                changeProductRewards.setVisibility(View.VISIBLE);
                resetService.setVisibility(View.GONE);
                break;
            case "service":
                currentField.c(11);
                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(true);
                radioOtherRewards.setChecked(false);

                selectedProductLayout.setVisibility(View.GONE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.VISIBLE);
                otherPagesWrapper.setVisibility(View.GONE);

                changeProductRewards.setVisibility(View.GONE);
                resetService.setVisibility(View.VISIBLE);
                break;
            case "module":
                currentField.c(12);
                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(true);

                selectedProductLayout.setVisibility(View.GONE);
                selectedEmployeePlusServiceWrapper.setVisibility(View.GONE);
                otherPagesWrapper.setVisibility(View.VISIBLE);

                changeProductRewards.setVisibility(View.GONE);
                resetService.setVisibility(View.GONE);
                break;
        }
        return fieldView;
    }

    public View bindTextField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.u()));
        // The first entry of a() is required. An empty list throws IndexOutOfBoundsException.
        if(currentField.a().get(0).d().equals("0") || currentField.a().get(0).d().equals("")) {
            hiddenFieldTags.add(currentField.u());
        }
        final TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.p());
        textLabel.setTag(currentField);
        final EditText editText = fieldView.findViewById(R.id.textBox);
        editText.setTag(currentField.u());
        editText.setText(currentField.y());
        return fieldView;
    }

    /**
     * Expects a() to hold at least nine entries. Entries 0–2 select the initial radio, 6 selects
     * the type, and 7 and 8 supply the second type's values.
     */
    public View bindDiscountField(View fieldView, final FormField currentField) {
        fieldView.setTag(currentField.u());
        final RadioButton radio0 = fieldView.findViewById(R.id.radio0);
        final RadioButton radio1 = fieldView.findViewById(R.id.radio1);
        radio1.setTag(String.format("1_%s", currentField.u()));
        final RadioButton radio2 = fieldView.findViewById(R.id.radio2);

        // setButtonTintList exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            radio0.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
            radio1.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
            radio2.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getAppPreference("appManagerColor"))));
        }

        // Each of entries 0–2 with id "1" is applied, in the order 1, 2, 3.
        if (currentField.a().get(0).getId().equals("1")) {
            applyDiscountMode(radio0, 1, fieldView, currentField.a());
        }
        if (currentField.a().get(1).getId().equals("1")) {
            applyDiscountMode(radio1, 2, fieldView, currentField.a());
        }
        if (currentField.a().get(2).getId().equals("1")) {
            applyDiscountMode(radio2, 3, fieldView, currentField.a());
        }

        ArrayList<ComboOption> discountTypes = new ArrayList<>();
        final ComboOption defaultDiscountType = new ComboOption();
        // The fixed first option has id "116" and label "%". The spinner starts at index 0 when
        // entry 6's d() equals "116", and at 1 otherwise.
        defaultDiscountType.d("116");
        defaultDiscountType.f("%");
        discountTypes.add(defaultDiscountType);

        ComboOption discountDollarType = new ComboOption();
        discountDollarType.d(currentField.a().get(7).d());
        discountDollarType.f(currentField.a().get(8).d());
        discountTypes.add(discountDollarType);

        int selectedIndex = currentField.a().get(6).d().equals("116") ? 0 : 1;
        final SpinnerItemAdapter spinnerAdapter = new SpinnerItemAdapter(activity, discountTypes, selectedIndex);
        final Spinner discountType = fieldView.findViewById(R.id.discountType);
        discountType.setAdapter(spinnerAdapter);
        discountType.setSelection(selectedIndex);

        // All three buttons are unchecked before applyDiscountMode receives the clicked button and
        // its mode number (1–3).
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio0, 1, fieldView, currentField.a());
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio1, 2, fieldView, currentField.a());
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(false);

                applyDiscountMode(radio2, 3, fieldView, currentField.a());
            }
        });
        return fieldView;
    }

    /**
     * Expects the value of y() as "yyyy-MM-dd", optionally followed by a space and more text. It
     * is shown as "MM/dd/yyyy" when DeviceInfo.countryId is "1" and as "dd/MM/yyyy" otherwise.
     */
    public View bindDateField(View fieldView, FormField currentField) {
        fieldView.setTag(String.format("v_%s", currentField.u()));
        if (currentField.A()) {
            View reqView = fieldView.findViewById(R.id.textReq);
            reqView.setVisibility(View.VISIBLE);
        }
        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.p());

        final TextView textBox = fieldView.findViewById(R.id.textBox);
        textBox.setTag(currentField.u());

        String dateText = "";

        if(!currentField.y().isEmpty()) {
            // Only the part before the first space is used. A date with fewer than three "-" parts
            // throws ArrayIndexOutOfBoundsException.
            String[] dateArray = currentField.y().split(" ")[0].split("-");

            if (DeviceInfo.countryId.equals("1")) {
                dateText = String.format("%s/%s/%s", dateArray[1], dateArray[2], dateArray[0]);
            } else {
                dateText = String.format("%s/%s/%s", dateArray[2], dateArray[1], dateArray[0]);
            }
        }

        textBox.setText(dateText);

        final LinearLayout border = fieldView.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hold) {
                if (hold) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable back = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    back.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
                } else {
                    if (!(border.getTag() != null && border.getTag().equals("1") ? true : false)) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        // Forces the click on the first tap for the same focus reason as the spinner, and
        // returning false keeps the default handling.
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(v.hasFocus() == false) {
                        v.performClick();
                    }
                }
                return false;
            }
        });
        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped box in the public titleView, so each tap replaces the previous
                // one.
                titleView = (TextView) v;
                String dateToParse;

                // Any text containing "/" is parsed as the displayed date. Otherwise the current
                // time in seconds goes through formatMonthDayYear.
                if (titleView.getText().toString().contains("/")) {
                    dateToParse = titleView.getText().toString();
                } else {
                    dateToParse = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000L);
                }

                // These defaults are kept only when dateToParse is blank.
                Calendar calendar = Calendar.getInstance();

                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                if (!AppUtils.isBlankOrNull(dateToParse)) {
                    String[] dateArr = dateToParse.split("/");

                    // The parse order must mirror the display order chosen by countryId, or day
                    // and month are swapped.
                    if (DeviceInfo.countryId.equals("1")) {
                        mYear = Integer.parseInt(dateArr[2]);
                        // Calendar months are zero-based, so a displayed month of 3 becomes 2.
                        mMonth = Integer.parseInt(dateArr[0]) - 1;
                        mDay = Integer.parseInt(dateArr[1]);
                    } else {
                        mYear = Integer.parseInt(dateArr[2]);
                        mMonth = Integer.parseInt(dateArr[1]) - 1;
                        mDay = Integer.parseInt(dateArr[0]);
                    }
                }

                DatePickerDialog datePicker = DatePickerDialog.newInstance(PopupState.this, mYear, mMonth, mDay, true);
                datePicker.b(true);
                // Limits the picker's selectable years to 1930–2028.
                datePicker.setYearRange(1930, 2028);
                datePicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        return fieldView;
    }

    public View bindDragListField(View fieldView, FormField currentField) {
        currentField.c();
        fieldView.findViewById(R.id.dragListView).setTag(currentField.u());
        TextView textLabel = fieldView.findViewById(R.id.textLabel);
        textLabel.setText(currentField.p());
        // Adds 80px of top padding only. The other edges are set to 0.
        fieldView.setPadding(0, 80, 0, 0);
        return fieldView;
    }
}
