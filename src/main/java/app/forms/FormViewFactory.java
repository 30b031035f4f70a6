/*
 * Builds themed Android views for custom form fields and later reads their values back. Each
 * create method inflates a layout, colours it from the business theme, and tags the input
 * "field_<id>" and the label "label_<id>"; collectFormValues finds the views under a parent by
 * those tags, marks missing required fields in red and returns JSON or an error code. The static
 * helpers fetch field definitions or save a form, over the socket or through ApiRequestTask, and
 * parseFormFields turns the fetched JSON into FormField objects. Responses come back through
 * onResponse to the ValueListener. A date box stores itself in labelView when clicked, and
 * onDateSet writes the picked date into that box.
 */
package app.forms;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapters.ThemedSpinnerAdapter;

import app.config.DeviceInfo;

import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.BizDataUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Builds the views of custom form fields and reads their values back.
 */
public class FormViewFactory implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener {
    /**
     * Receives every network response forwarded by onResponse: taskId is the request code (665 for
     * a field fetch, 664 for a save) and obj is the raw result string.
     */
    public interface ValueListener {
        void onValuePicked(int taskId, Object obj);
    }

    private ValueListener listener;
    private Activity activity;
    /**
     * The date box that was clicked most recently; it is set in the date box's click handler and
     * read by updateDateLabel, so one factory serves one open picker at a time.
     */
    private TextView labelView = null;

    public FormViewFactory(final Activity activity, final ValueListener listener ) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Maps each option to a row map with "_id" and "_value" so the adapter shows names while
     * collectFormValues can read the chosen id back from the selected item.
     */
    public View createComboView( final FormField field ) {
        final FieldViews views = new FieldViews();
        final View fieldView = LayoutInflater.from(activity).inflate(R.layout.customer_combobox, null);

        views.spinner = (Spinner) fieldView.findViewById(R.id.spinnerBox);
        views.labelView = (TextView) fieldView.findViewById(R.id.textLabel);
        views.requiredMark = (TextView) fieldView.findViewById(R.id.textReq);
        // Stays 0 unless a read-only field's stored value matches an option id, so editable
        // spinners and unmatched values start on the first option.
        int spinnerSelection = 0;

        if(field.isRequired() && !field.isReadOnly()) {
            views.requiredMark.setText("*");
            views.requiredMark.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        }

        views.labelView.setText(field.getLabel());
        views.labelView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.labelView.setTag(String.format("label_%s", field.getFieldId()));

        final ArrayList<HashMap<String, String>> spinnerOptions = new ArrayList<>();

        ArrayList<ComboOption> options;
        ComboOption option;
        int loopIndex = 0;
        // With no options the adapter gets an empty list, and the spinner has no selectable item.
        if (field.getOptions().size() > 0) {
            options = field.getOptions();
            HashMap<String, String> map;
            for (final Iterator<ComboOption> iterator = options.iterator(); iterator.hasNext(); ++loopIndex) {
                option = iterator.next();
                map = new HashMap<>();
                map.put("_id", option.getId());
                map.put("_value", option.getName());
                spinnerOptions.add(map);
                // Only read-only fields look for a match; for option ids "0", "5", "7" and value
                // "7" the selection becomes index 2, and if several options share an id the last
                // one wins.
                if (field.isReadOnly() && !field.getValue().isEmpty() && field.getValue().equals(option.getId())) {
                    spinnerSelection = loopIndex;
                }
            }
        }

        // Only "_value" is bound to text1; "_id" stays in the row map for collectFormValues.
        ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(activity, spinnerOptions, R.layout.custom_spinner_item_text,new String[]{"_value"}, new int[]{R.id.text1}, false);
        views.spinner.setAdapter( adapter );
        views.spinner.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_ATOP);
        views.spinner.setTag(String.format("field_%s", field.getFieldId()));
        // Hides the soft keyboard left open by a text field; returning false lets the spinner
        // still handle the touch and open its list.
        views.spinner.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(activity.getSystemService(Context.INPUT_METHOD_SERVICE), view.getWindowToken());
                return false;
            }
        });

        // A read-only spinner with an empty value is disabled but keeps its default first
        // position.
        if (field.isReadOnly()) {
            if(!field.getValue().isEmpty()) {
                views.spinner.setSelection(spinnerSelection);
            }
            views.spinner.setEnabled(false);
        }

        return fieldView;
    }

    /**
     * Editable text fields start empty; only read-only fields show the stored value, and those are
     * disabled.
     */
    public View createTextFieldView( final FormField field ) {
        final FieldViews views = new FieldViews();
        final View fieldView = LayoutInflater.from(activity).inflate(R.layout.customer_textfieldname, null);
        views.textBox = fieldView.findViewById(R.id.textBox);
        views.labelView = fieldView.findViewById(R.id.textLabel);
        views.requiredMark = fieldView.findViewById(R.id.textReq);

        if (field.isReadOnly()) {
            views.textBox.setText( field.getValue() );
            views.textBox.setEnabled( false );
        }

        // The asterisk appears only on editable required fields, since a read-only field cannot be
        // filled in by the user.
        if (field.isRequired() && !field.isReadOnly()) {
            views.requiredMark.setText("*");
            views.requiredMark.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        }

        views.labelView.setText(field.getLabel());
        views.labelView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.labelView.setTag( String.format("label_%s", field.getFieldId()) );

        views.textBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // SRC_IN recolours the background drawable, which tints the field's underline with the
        // accent colour.
        views.textBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
        views.textBox.setTag( String.format("field_%s", field.getFieldId()) );
        return fieldView;
    }

    /**
     * Unlike the other views, the checkbox carries its own text and gets no "label_" tag;
     * collectFormValues never touches a label for checkboxes.
     */
    public View createCheckBoxView( final FormField field ) {
        final FieldViews views = new FieldViews();
        final View fieldView = LayoutInflater.from(activity).inflate(R.layout.customer_checkbox, null);
        views.checkBox = fieldView.findViewById(R.id.checkBox);

        if (field.isReadOnly()) {
            // A stored "1" checks the box, any other non-empty value unchecks it, and an empty
            // value keeps the layout's default state.
            if(!field.getValue().isEmpty()) {
                views.checkBox.setChecked(field.getValue().equals("1"));
            }

            views.checkBox.setEnabled(false);
        }
        views.checkBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.checkBox.setText(field.getLabel());

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            views.checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
        }

        views.checkBox.setTag(String.format("field_%s", field.getFieldId()));
        return fieldView;
    }

    /**
     * Builds a GET URL from the preference base URL, API version, business id and the two ids as
     * given, then sends it by socket or by ApiRequestTask; both paths use request code 665, which
     * the listener receives as the request id.
     */
    public static void fetchFormFields(final ApiRequestTask.ResponseListener listener, final String formId, final String formDataId, boolean useSocket, final String requestId) {
        final String requestUrl = String.format("%s/api%s/customer/getFieldsList?bizid=%s&formid=%s&formDataId=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId(), formId, formDataId);
        if (useSocket) {
            SocketManager.requestData(requestUrl, requestId, 665, listener, BizDataUtils.bizObject.getBizId());
        } else {
            new ApiRequestTask(665, listener , PaptapApplication.getAppContext()).execute(new String[]{requestUrl, BizDataUtils.bizObject.getBizId()});
        }
    }

    /**
     * Each array element becomes one FormField; a missing fld_id, fld_type, fld_label or
     * fld_required, or any bad combo entry, throws inside the try, so that element is skipped
     * because the add comes last, and parsing goes on with the next.
     */
    public static ArrayList<FormField> parseFormFields(final JSONArray fields) {
        ArrayList<FormField> formFields = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            final FormField field = new FormField();
            JSONObject fieldData;
            try {
                fieldData = (JSONObject) fields.get(i);
                field.setFieldId(fieldData.getString("fld_id"));
                field.setType(fieldData.getString("fld_type"));
                field.setTitle(fieldData.getString("fld_label"));

                // fld_value is optional; without it the field keeps whatever value FormField
                // starts with.
                if (fieldData.has("fld_value")) {
                    field.setValue(fieldData.getString("fld_value"));
                }

                // Only the string "1" makes the field required; any other value means optional.
                field.setRequired(fieldData.getString("fld_required").equals("1"));
                final ArrayList<ComboOption> fldOptions = new ArrayList<>();
                // Fields without combo_data still get an empty options list, so createComboView
                // can call size() on it.
                if (fieldData.has("combo_data")) {
                    JSONArray optionData = fieldData.getJSONArray("combo_data");
                    for (int j = 0; j < optionData.length(); j++) {
                        JSONObject option = (JSONObject) optionData.get(j);
                        final ComboOption comboOption = new ComboOption();
                        comboOption.setId(option.getString("value_id"));
                        comboOption.setName(option.getString("value_label"));
                        fldOptions.add(comboOption);
                    }
                }
                field.setOptions(fldOptions);
                formFields.add(field);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return formFields;
    }

    /**
     * Works like createTextFieldView but inflates the multi-line layout; the empty branch below
     * means the asterisk is shown only for required, editable fields.
     */
    public View createBigTextView(final FormField field) {
        final FieldViews views = new FieldViews();
        final View fieldView = LayoutInflater.from(activity).inflate(R.layout.customer_bigtext, null);
        views.textBox = fieldView.findViewById(R.id.textBox);
        views.labelView = fieldView.findViewById(R.id.textLabel);
        views.requiredMark = fieldView.findViewById(R.id.textReq);

        if (field.isReadOnly()) {
            views.textBox.setText(field.getValue());
            views.textBox.setEnabled(false);
        }

        if (!field.isRequired() || field.isReadOnly()) {

        } else {
            views.requiredMark.setText("*");
            views.requiredMark.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        }

        views.labelView.setText(field.getLabel());
        views.labelView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.labelView.setTag( String.format("label_%s", field.getFieldId()) );

        views.textBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.textBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
        views.textBox.setTag( String.format("field_%s", field.getFieldId()) );
        return fieldView;
    }

    /**
     * The fragment is kept by the click handler and is used only to reach a fragment manager when
     * the picker opens.
     */
    public View createDateView( final FormField field, final Fragment fragment ) {
        final FieldViews views = new FieldViews();
        final View fieldView = LayoutInflater.from( activity ).inflate(R.layout.customer_date, null);

        views.dateBox = fieldView.findViewById(R.id.dateBox);
        views.labelView = fieldView.findViewById(R.id.textLabel);
        views.requiredMark = fieldView.findViewById(R.id.textReq);

        if (field.isReadOnly()) {
            // An empty value or "0000-00-00" leaves the box blank; a real date gets " 00:00:00"
            // appended because it is passed to a date-time formatter.
            if (!field.getValue().isEmpty() && !field.getValue().equals("0000-00-00")) {
                String date = String.format("%s 00:00:00", field.getValue());
                views.dateBox.setText(AppUtils.formatDateTimeForDisplay(date));
            }

            views.dateBox.setEnabled( false );
        }

        if (field.isRequired() && !field.isReadOnly()) {
            views.requiredMark.setText("*");
            views.requiredMark.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
        }

        views.labelView.setText(field.getLabel());
        views.labelView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.labelView.setTag( String.format("label_%s", field.getFieldId()) );

        // Without a key listener the box cannot be typed into, so its text changes only through
        // the picker callback.
        views.dateBox.setKeyListener(null);
        views.dateBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        views.dateBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
        views.dateBox.setTag( String.format("field_%s", field.getFieldId()) );
        // On finger up while the box lacks focus, performClick opens the picker on the first tap;
        // returning false still lets the EditText take focus normally.
        views.dateBox.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.performClick();

                }
                return false;
            }
        });

        views.dateBox.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                // Remembered here so onDateSet knows which box to write the chosen date into.
                FormViewFactory.this.labelView = (TextView) v;
                // Text with "/" is taken as a date written by updateDateLabel; anything else,
                // including an empty box, falls back to today's local date.
                String dateString = FormViewFactory.this.labelView.getText().toString().contains("/") ? FormViewFactory.this.labelView.getText().toString() : AppUtils.formatLocalDate(System.currentTimeMillis() / 1000);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (!AppUtils.isBlankOrNull(dateString)) {
                    // Parts are [month, day, year] when countryId is "1" and [day, month, year]
                    // otherwise; month part 3 becomes Calendar month 2 because the picker counts
                    // months from zero.
                    String[] parsedDate = dateString.split("/");
                    if (DeviceInfo.countryId.equals("1")) {
                        year = Integer.parseInt(parsedDate[2]);
                        month = Integer.parseInt(parsedDate[0]) - 1;
                        day = Integer.parseInt(parsedDate[1]);
                    } else {
                        year = Integer.parseInt(parsedDate[2]);
                        month = Integer.parseInt(parsedDate[1]) - 1;
                        day = Integer.parseInt(parsedDate[0]);
                    }
                }
                // Passes this factory as the listener, so the picked date arrives in onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormViewFactory.this, year, month, day, true);
                datePickerDialog.b(true);
                // Limits the selectable years to 1930 through 2028.
                datePickerDialog.setYearRange(1930, 2028);
                // The fragment must be attached to an activity here, or getActivity() returns null
                // and showing the dialog fails.
                datePickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "datepicker");
            }
        });
        return fieldView;
    }

    // Returns the values as JSON, "-1" if a required field is missing, "-2" if nothing was filled in.
    public String collectFormValues(final View parent, final ArrayList<FormField> formFields) {
        // Walks the fields in list order, finds each view by tag under parent, checks required
        // fields and updates label and underline colours, stores each value back into its
        // FormField and into formValues under the field id.
        final JSONObject formValues = new JSONObject();
        boolean valid = true;
        boolean isEmpty = true;

        try {
            FormField field;
            String type = "";
            for( final Iterator<FormField> iterator = formFields.iterator(); iterator.hasNext(); type = "") {
                field = iterator.next();
                // A field whose view is not found under parent is skipped and left out of the JSON
                // entirely.
                View fieldView = parent.findViewWithTag(String.format("field_%s", field.getFieldId()));
                TextView fieldLabel = parent.findViewWithTag(String.format("label_%s", field.getFieldId()));

                if (fieldView != null) {
                    type = field.getType();
                    // An unknown type keeps kind -1, which matches no case below, so the field is
                    // left out silently.
                    int fieldKind = -1;
                    switch (type) {
                        case "CHECKBOX":
                            fieldKind = 4;
                            break;
                        case "DATE":
                            fieldKind = 2;
                            break;
                        case "TEXT":
                            fieldKind = 0;
                            break;
                        case "COMBO":
                            fieldKind = 3;
                            break;
                        case "PARAGRAPH":
                            fieldKind = 1;
                            break;
                        default:
                            break;
                    }

                    String flddate;
                    String versionId;
                    switch (fieldKind) {
                        case 0:
                        case 1:
                            // The required check trims whitespace, but the emptiness check below
                            // does not, so a field holding only spaces fails validation yet still
                            // counts as filled in.
                            if (field.isRequired() && AppUtils.isBlankOrNull(((EditText) fieldView).getText().toString().trim())) {
                                valid = false;
                                fieldLabel.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((EditText) fieldView).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            } else {
                                // Resetting to theme colours on success clears red marks left by
                                // an earlier failed submit.
                                fieldLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                                ((EditText) fieldView).getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
                            }

                            if (!((EditText) fieldView).getText().toString().isEmpty()) {
                                isEmpty = false;
                            }

                            field.setValue(((EditText) fieldView).getText().toString());
                            // Values are stored percent-encoded, for example "a b" becomes
                            // "a%20b", so the JSON holds encoded strings.
                            formValues.put(field.getFieldId(), Uri.encode(field.getValue()));
                            // continue leaves the switch and moves on to the next field.
                            continue;
                        case 2:
                            if (field.isRequired() && AppUtils.isBlankOrNull(((TextView) fieldView).getText().toString().trim())) {
                                valid = false;
                                fieldLabel.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((TextView) fieldView).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            } else {
                                fieldLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                                ((TextView) fieldView).getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
                            }

                            flddate = ((TextView) fieldView).getText().toString();
                            if (!flddate.isEmpty()) {
                                // a filled-in date counts even when it cannot be parsed
                                isEmpty = false;
                                // The time part after a space is dropped, then the parts are
                                // reordered into yyyy-mm-dd; for example MM/DD/YYYY becomes
                                // YYYY-MM-DD when countryId is "1". Text with fewer than three "/"
                                // parts throws here and ends in the catch below.
                                String[] parsedDate = flddate.split(" ")[0].split("/");
                                if (DeviceInfo.countryId.equals("1")) {
                                    flddate = String.format("%s-%s-%s", parsedDate[2], parsedDate[0], parsedDate[1]);
                                } else {
                                    flddate = String.format("%s-%s-%s", parsedDate[2], parsedDate[1], parsedDate[0]);
                                }
                            }

                            field.setValue(flddate);
                            formValues.put(field.getFieldId(), Uri.encode(field.getValue()));
                            continue;
                        case 3:
                            // An option id of "0" is treated as no choice, so only a required
                            // combo left on "0" fails; an optional combo always passes.
                            if (!field.isRequired() || !((HashMap) ((Spinner) fieldView).getItemAtPosition(((Spinner) fieldView).getSelectedItemPosition())).get("_id").equals("0")) {
                                fieldLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                                ((Spinner) fieldView).getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_IN);
                            } else {
                                valid = false;
                                fieldLabel.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((Spinner) fieldView).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            }

                            // A combo counts as filled in only when its selected id is not "0".
                            if (!((HashMap) ((Spinner) fieldView).getItemAtPosition(((Spinner) fieldView).getSelectedItemPosition())).get("_id").toString().equals("0")) {
                                isEmpty = false;
                            }

                            // The stored value is the option id, not the displayed name.
                            field.setValue(((HashMap) ((Spinner) fieldView).getItemAtPosition(((Spinner) fieldView).getSelectedItemPosition())).get("_id").toString());
                            formValues.put(field.getFieldId(), Uri.encode(field.getValue()));
                            continue;
                        case 4:
                            // a checkbox always counts as filled in
                            isEmpty = false;
                            // A checked box is saved as "1" and an unchecked one as "0", matching
                            // how createCheckBoxView reads a read-only value.
                            versionId = "0";
                            if (((CheckBox) fieldView).isChecked()) {
                                versionId = "1";
                            }

                            field.setValue(versionId);
                            formValues.put(field.getFieldId(), Uri.encode(field.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            // stop at the first failing field and treat the form as not valid
            valid = false;
        }

        // Invalid wins over empty: a missing required field gives "-1" even when nothing else was
        // filled; a valid form with no filled field gives "-2"; otherwise the JSON text is
        // returned.
        return valid && !isEmpty ? formValues.toString() : !valid ? "-1" : "-2";
    }

    /**
     * Adds formid and bizid into the caller's params object itself, then posts to saveCustomForm
     * with request code 664; the socket path sends params as a body, and the other path turns them
     * into a query string.
     */
    public static void saveForm(final ApiRequestTask.ResponseListener listener, final String bizId, final String formId, final JSONObject params, boolean useSocket, final String requestId) {
        try {
            params.put("formid", formId);
            params.put("bizid", bizId);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        final String requestUrl = String.format("%s/api%s/customer/saveCustomForm", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),AppUtils.getAppPreference("apiVer"));
        if (useSocket) {
            SocketManager.requestDataWithBody(requestUrl, requestId, 664, listener, bizId, params);
        } else {
            new ApiRequestTask(664, listener , PaptapApplication.getAppContext()).execute(new String[]{requestUrl, bizId, DeviceInfo.toQueryString(params)});
        }
    }
    /**
     * The picker gives a zero-based month, hence month + 1; Locale.ENGLISH keeps the zero-padded
     * digits in ASCII so the "/" parsing in the click handler and in collectFormValues can read
     * the text back.
     */
    private void updateDateLabel(final int year, final int month, final int day) {
        if (DeviceInfo.countryId.equals("1")) {
            this.labelView.setText(String.format(Locale.ENGLISH,"%02d", month + 1) + "/" + String.format(Locale.ENGLISH,"%02d", day) + "/" + year);
        } else {
            this.labelView.setText(String.format(Locale.ENGLISH,"%02d", day) + "/" + String.format(Locale.ENGLISH,"%02d", month + 1) + "/" + year);
        }
    }

    @Override
    public void onDateSet(final DatePickerDialog datePickerDialog, final int year, final int month, final int day) {
        this.updateDateLabel(year, month, day);
    }

    /**
     * Fetch and save both report here; the listener tells them apart by requestId.
     */
    @Override
    public void onResponse(final int requestId, final String result) {
        this.listener.onValuePicked(requestId, result);
    }

    /**
     * Starts the recursive search with nothing found yet.
     */
    public static boolean hasFilledField(final ViewGroup form) {
        return hasFilledField(form, false);
    }

    /**
     * Searches depth-first through the children and stops at the first filled input; isFilled is
     * overwritten by each child checked, so it stays false until a child is found filled.
     */
    public static boolean hasFilledField(final ViewGroup form, boolean isFilled) {
        for (int i = 0; i < form.getChildCount(); i++) {
            final View fieldView = form.getChildAt(i);
            if (fieldView instanceof EditText) {
                isFilled = !((EditText) fieldView).getText().toString().isEmpty();

            } else if (fieldView instanceof CheckBox) {
                isFilled = ((CheckBox) fieldView).isChecked();
            } else if (fieldView instanceof Spinner) {
                // Spinner must be tested before the ViewGroup branch because a Spinner is itself a
                // ViewGroup; it counts as filled when its first shown row has non-empty text,
                // which requires that row to be a LinearLayout with a TextView as its first child,
                // and unlike collectFormValues an option with id "0" also counts.
                isFilled = ((Spinner) fieldView).getChildCount() > 0 && !((TextView) ((LinearLayout) ((Spinner) fieldView).getChildAt(0)).getChildAt(0)).getText().toString().isEmpty();

            } else if (fieldView instanceof ViewGroup) {
                // The nested result becomes this level's value, so a filled field deep inside ends
                // the outer loop too.
                isFilled = hasFilledField((ViewGroup) fieldView, isFilled);

            }
            if (isFilled) {
                break;
            }
        }
        return isFilled;
    }

    /**
     * Holds the views found in one inflated layout; each create method makes a fresh instance and
     * drops it on return, so later lookups go through the tags instead.
     */
    public static class FieldViews {
        CheckBox checkBox;
        public EditText dateBox;
        public EditText textBox;
        Spinner spinner;
        TextView labelView;
        TextView requiredMark;
    }
}
