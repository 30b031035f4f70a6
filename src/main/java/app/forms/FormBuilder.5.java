package app.forms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.biz.dataManagement.DayHours;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.MeetingContent;
import com.biz.dataManagement.ProductData;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import common.json.util.JsonMap;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.Base64;
import devTools.ImageUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form handling: collects and validates the values of a drawn form.
 */
public class FormBuilder implements b_2.c_2, ApiRequestTask.ResponseListener {
    // List that holds the form fields.
    public static ArrayList<FormField> formFields = new ArrayList<>();
    // A shared holder object.
    public static Object sharedHolder;
    // Form listener.
    private FormListener listener;

    /**
     * Collects user-entered data from a dynamically drawn form, validates each field according to
     * field type and requirements, and builds a query string ready for an API call. New images of
     * list fields are uploaded to the storage bucket.
     *
     * @param view        root container of the drawn form
     * @param action      not used by this method
     * @param table       folder in the storage bucket for uploaded images
     * @param contentType content type of the list elements (6 and 7 add md_info)
     * @return the query string if all fields are valid; otherwise an error code:
     *         -1 empty required field or exception,
     *         -2 invalid email,
     *         -3 invalid phone,
     *         -4 invalid website
     */
    public static String collectFormData(View view, String action, String table, int contentType) {
        // Maps field names to values that are already URI encoded. A key written by a later field
        // replaces an earlier one.
        JSONObject postParams = new JSONObject();
        String resp = "-1", text;
        // This stays true only while every field passes. The loop keeps going after a failure so
        // that all failing fields are flagged in one pass.
        boolean mustFill = true;
        Spinner spinner, spinner1, spinner2;
        SwitchCompat switchCompat;
        try {
            for (FormField item : formFields) {
                View v = view.findViewWithTag(item.getTag());
                // Fields with no view and a type other than "value" are skipped.
                if (v == null && !item.getType().equals("value")) {
                    continue;
                }

                // Map the field type string to a numeric code used by the switch below.
                int type = -1;
                switch (item.getType()) {
                    case "readonly":
                        type = 2;
                        break;
                    case "bigtext":
                        type = 1;
                        break;
                    case "text":
                        type = 0;
                        break;
                    case "date":
                        type = 3;
                        break;
                    case "contentTypeCombo":
                        type = 4;
                        break;
                    case "combo":
                        type = 5;
                        break;
                    case "image":
                        type = 6;
                        break;
                    case "pdf":
                        type = 7;
                        break;
                    case "checkbox":
                        type = 8;
                        break;
                    case "radio":
                        type = 9;
                        break;
                    case "hour":
                        type = 10;
                        break;
                    case "duration":
                        type = 11;
                        break;
                    case "value":
                        type = 12;
                        break;
                    case "color":
                        type = 13;
                        break;
                    case "product_discount":
                        type = 14;
                        break;
                    case "limit_field":
                        type = 15;
                        break;
                    case "valid_field":
                        type = 16;
                        break;
                    case "coupon_price":
                        type = 17;
                        break;
                    case "coupon_type":
                        type = 18;
                        break;
                    case "dragListAdd":
                        type = 19;
                        break;
                    case "connectActionButton":
                        type = 20;
                        break;
                    case "formContentViewPager":
                        type = 21;
                        break;
                }

                // Read and validate each field according to its type.
                switch (type) {
                    case 0: // simple text
                    case 1: //textArea (big text)
                        // Hidden required fields are never flagged, and whitespace-only text
                        // counts as empty. Both checks run on trimmed text, but the value sent is
                        // the untrimmed text.
                        if (item.isRequired() && (((EditText) (v)).getVisibility() == View.VISIBLE && AppUtils.isNullOrEmpty(((EditText) (v)).getText().toString().trim()))) {
                            mustFill = false;
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                        } else {
                            text = ((EditText) (v)).getText().toString().trim();
                            // input types: 32 email, 3 phone, 16 web address
                            if (item.getInputType() == 32 && (!text.isEmpty() && !AppUtils.isValidEmail(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-2";
                            } else if (item.getInputType() == 3 && (!text.isEmpty() && !AppUtils.isValidPhone(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-3";
                            } else if (item.getInputType() == 16 && (!text.isEmpty() && !AppUtils.isValidUrl(text))) {
                                mustFill = false;
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                                resp = "-4";
                            } else
                                ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // Invalid values are still put into postParams, but postParams is
                        // discarded unless every field passed.
                        item.setValue(((EditText) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 2: //readonly value
                        item.setValue(((TextView) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 3: //date
                        String itemValue2 = ((TextView) (v)).getText().toString();
                        if (item.isRequired() && ((TextView) (v)).getVisibility() == View.VISIBLE && AppUtils.isNullOrEmpty(((TextView) (v)).getText().toString().trim())) {
                            mustFill = false;
                            ((LinearLayout) ((TextView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((EditText) (v)).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((TextView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        if (!itemValue2.isEmpty()) {
                            // The display text is split on the first space, dropping any time
                            // part, then on "/". For countryId "1", "A/B/C hh:mm" becomes "C-A-B";
                            // otherwise it becomes "C-B-A". Text with fewer than two slashes
                            // throws here, which ends the whole loop through the outer catch.
                            String[] itRows1 = itemValue2.split(" ");
                            String[] itRows = itRows1[0].split("/");
                            if (AppSettings2.DeviceInfo.countryId.equals("1")) {
                                itemValue2 = String.format("%s-%s-%s", itRows[2], itRows[0], itRows[1]);
                            } else {
                                itemValue2 = String.format("%s-%s-%s", itRows[2], itRows[1], itRows[0]);
                            }
                        }
                        item.setValue(itemValue2);
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 4: //content type combo
                    case 5: //combo
                        // The child count is tested before the selected item is read, so an empty
                        // spinner is flagged without reading an option.
                        if (item.isRequired() && (((Spinner) v).getVisibility() == View.VISIBLE && ((((Spinner) v).getChildCount() == 0) || AppUtils.isNullOrEmpty((((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getLabel().trim()))))) {
                            mustFill = false;
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((Spinner) v).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // A "contentTypeCombo" sends the selected option's content type; a plain
                        // "combo" sends its id.
                        item.setValue(!item.getType().equals("contentTypeCombo") ? ((ComboOption) (((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition()))).getId() : ((ComboOption) (((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition()))).getContentType());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 6: //images
                        String cv = "";
                        // A required image fails only when the ImageView has no drawable at all.
                        if (item.isRequired() && ((ImageView) (v)).getDrawable() == null) {
                            mustFill = false;
                            ((LinearLayout) ((ImageView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) ((ImageView) (v)).getParent()).setTag("1");
                        } else
                            ((LinearLayout) ((ImageView) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // Only modified images are sent. An unchanged image adds no key, so the
                        // request carries no value for it.
                        if (item.isModified()) {
                            // The drawable must be a BitmapDrawable, or the cast throws and ends
                            // the loop.
                            Bitmap bit = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            if (bit != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bit.compress(Bitmap.CompressFormat.PNG, 90, bos);
                                cv = Base64.encode(bos.toByteArray());
                            }
                            // If the drawable holds no bitmap, the value is the empty string.
                            item.setValue(cv);
                            item.setImageView((ImageView) v);
                            postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        }
                        break;
                    case 7: //pdf
                        // v is the PDF field container. The visible name comes from pdfFileName,
                        // and the value sent comes from that view's tag.
                        TextView fileNameTxt = (TextView) v.findViewById(R.id.pdfFileName);
                        if (item.isRequired() && fileNameTxt.getText().toString().isEmpty()) {
                            mustFill = false;
                            v.setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            v.setBackgroundColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.transparent));

                        if (item.isModified()) {
                            ArrayList<ComboOption> mutableBitmapList = new ArrayList<>();
                            ComboOption mutableBitmap = new ComboOption();
                            // The single option gets label "1" and the shown file name as
                            // description.
                            mutableBitmap.setLabel("1");
                            mutableBitmap.setDescription(fileNameTxt.getText().toString());
                            mutableBitmapList.add(mutableBitmap);

                            item.setOptions(mutableBitmapList);
                            item.setValue(fileNameTxt.getTag().toString());
                            postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        }
                        break;
                    case 8: //checkbox
                        switchCompat = (SwitchCompat) v;
                        item.setValue(switchCompat.isChecked() ? "1" : "0");
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 9: //radio button
                        RadioGroup radioGroup = (RadioGroup) v;
                        // The value is the checked button's index among all children of the group.
                        // With nothing checked, no view is found and the index is -1.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        View internetTypeRadioButton = radioGroup.findViewById(selectedId);
                        item.setValue(String.valueOf(radioGroup.indexOfChild(internetTypeRadioButton)));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;

                    case 10: //day hours
                        // The end hour spinner has tag "<tag>_1" and the active switch has tag
                        // "<tag>_isActive_1", both looked up from the form root.
                        Spinner endHourSpinner = (Spinner) view.findViewWithTag(String.format("%s_1", item.getTag()));
                        CompoundButton activeSwitch = (SwitchCompat) view.findViewWithTag(String.format("%s_isActive_1", item.getTag()));

                        if (item.isRequired() && AppUtils.isNullOrEmpty(((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getLabel().trim())) {
                            mustFill = false;
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) ((Spinner) v).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        if (item.isRequired() && AppUtils.isNullOrEmpty(((ComboOption) endHourSpinner.getItemAtPosition(endHourSpinner.getSelectedItemPosition())).getLabel().trim())) {
                            mustFill = false;
                            ((LinearLayout) endHourSpinner.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) endHourSpinner.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        // The FormField's DayHours is updated in place, so the caller sees the
                        // chosen hours after this call.
                        item.getDayHours().setStartHour(((ComboOption) ((Spinner) v).getItemAtPosition(((Spinner) v).getSelectedItemPosition())).getLabel());
                        item.getDayHours().setEndHour(((ComboOption) endHourSpinner.getItemAtPosition(endHourSpinner.getSelectedItemPosition())).getLabel());
                        DayHours dayHours = item.getDayHours();
                        dayHours.setActive(activeSwitch.isChecked() ? "1" : "0");

                        JsonMap dayJson = new JsonMap();
                        String startHour = item.getDayHours().getStartHour();
                        String endHour = item.getDayHours().getEndHour();
                        // 12 hour display values are sent in 24 hour form
                        if (AppSettings2.DeviceInfo.countryId.equals("1")) {
                            SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
                            startHour = outFormat.format(inFormat.parse(startHour));
                            endHour = outFormat.format(inFormat.parse(endHour));
                        }
                        dayJson.put("day_start_hour", startHour);
                        dayJson.put("day_end_hour", endHour);
                        dayJson.put("day_is_active", item.getDayHours().getIsActive());
                        dayJson.put("day_no", item.getDayHours().getDayNo());
                        // The day is sent as one encoded JSON object, not as separate keys.
                        postParams.put(item.getFieldName(), Uri.encode(dayJson.toString()));
                        break;
                    case 11: //duration
                        spinner = (Spinner) view.findViewWithTag(item.getTag());
                        spinner1 = (Spinner) view.findViewWithTag(item.getTag() + "_1");
                        spinner2 = (Spinner) view.findViewWithTag(item.getTag() + "_2");

                        // A required duration fails only when all three spinners have id "0" and
                        // the first one is visible. Any nonzero part passes.
                        if (item.isRequired() && (((ComboOption) (spinner.getSelectedItem())).getId().equals("0") && ((ComboOption) (spinner1.getSelectedItem())).getId().equals("0") && ((ComboOption) (spinner2.getSelectedItem())).getId().equals("0")) && spinner.getVisibility() == View.VISIBLE) {
                            mustFill = false;
                            ((LinearLayout) spinner.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) spinner1.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            ((LinearLayout) spinner2.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) spinner.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            ((LinearLayout) spinner1.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            ((LinearLayout) spinner2.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // The value is the three option ids joined by colons, e.g. ids "1", "30"
                        // and "0" give "1:30:0".
                        item.setValue(String.format("%s:%s:%s", ((ComboOption) spinner.getSelectedItem()).getId(), ((ComboOption) spinner1.getSelectedItem()).getId(), ((ComboOption) spinner2.getSelectedItem()).getId()));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 12: //value
                    case 13: //color
                        // Value and color fields send what is already stored on the FormField; no
                        // view is read.
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;
                    case 14: //prdoduct discount
                        RadioGroup radioGroup14 = (RadioGroup) v;
                        int selectedId14 = radioGroup14.getCheckedRadioButtonId();
                        // The choice index is worked out the same way as for radio fields, with -1
                        // when nothing is checked.
                        View internetTypeRadioButton14 = radioGroup14.findViewById(selectedId14);
                        item.setValue(String.valueOf(radioGroup14.indexOfChild(internetTypeRadioButton14)));
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        View view_product_discount14 = view.findViewWithTag(String.format("v_%s", item.getTag()));
                        String tDiscount = ((EditText) view_product_discount14.findViewById(R.id.textDiscount)).getText().toString().trim();
                        String tAdjust = ((EditText) view_product_discount14.findViewById(R.id.textAdjust)).getText().toString().trim();
                        // Blank amounts become "0", then both boxes are rewritten with two
                        // decimals and an English decimal point, e.g. "5" becomes "5.00". Text
                        // that is not a number throws and ends the loop.
                        if (tDiscount.isEmpty())
                            tDiscount = "0";
                        if (tAdjust.isEmpty())
                            tAdjust = "0";
                        ((EditText) view_product_discount14.findViewById(R.id.textDiscount)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(tDiscount)));
                        ((EditText) view_product_discount14.findViewById(R.id.textAdjust)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(tAdjust)));
                        postParams.put("md_discount_amount", Uri.encode(((EditText) view_product_discount14.findViewById(R.id.textDiscount)).getText().toString()));
                        postParams.put("md_price", Uri.encode(((EditText) view_product_discount14.findViewById(R.id.textAdjust)).getText().toString()));
                        break;
                    case 15: //limit & name field
                        View view_limit_field15 = view.findViewWithTag(String.format("%s", item.getTag()));
                        EditText etStart = view_limit_field15.findViewWithTag(String.format("1_%s", item.getTag()));
                        EditText etEnd = view_limit_field15.findViewWithTag(String.format("2_%s", item.getTag()));

                        // Both limit texts are sent without any check, even when the field is
                        // required.
                        postParams.put("md_info3", Uri.encode(etStart.getText().toString()));
                        postParams.put("md_info4", Uri.encode(etEnd.getText().toString()));
                        break;

                    case 16: //valid from / to dates
                        View view_valid_field16 = view.findViewWithTag(String.format("%s", item.getTag()));
                        TextView startDateTV = view_valid_field16.findViewWithTag(String.format("1_%s", item.getTag()));
                        TextView endDateTV = view_valid_field16.findViewWithTag(String.format("2_%s", item.getTag()));

                        // An empty required start date is flagged and md_date1 is left out. An
                        // empty optional date is sent as an empty string.
                        if (AppUtils.isNullOrEmpty(startDateTV.getText().toString().trim()) && item.isRequired()) {
                            mustFill = false;
                            ((LinearLayout) startDateTV.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) startDateTV.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            String startDate = startDateTV.getText().toString();
                            // The same display order conversion as the date field, with the same
                            // countryId rule.
                            if (!startDate.isEmpty()) {
                                String[] startRows = startDate.split(" ")[0].split("/");
                                if (AppSettings2.DeviceInfo.countryId.equals("1")) {
                                    startDate = String.format("%s-%s-%s", startRows[2], startRows[0], startRows[1]);
                                } else {
                                    startDate = String.format("%s-%s-%s", startRows[2], startRows[1], startRows[0]);
                                }
                            }
                            postParams.put("md_date1", startDate);
                        }

                        // The end date follows the same rules as the start date, under md_date2.
                        if (AppUtils.isNullOrEmpty(endDateTV.getText().toString().trim()) && item.isRequired()) {
                            mustFill = false;
                            ((LinearLayout) endDateTV.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else {
                            ((LinearLayout) endDateTV.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            String endDate = endDateTV.getText().toString();
                            if (!endDate.isEmpty()) {
                                String[] endRows = endDate.split(" ")[0].split("/");
                                if (AppSettings2.DeviceInfo.countryId.equals("1")) {
                                    endDate = String.format("%s-%s-%s", endRows[2], endRows[0], endRows[1]);
                                } else {
                                    endDate = String.format("%s-%s-%s", endRows[2], endRows[1], endRows[0]);
                                }
                            }
                            postParams.put("md_date2", endDate);
                        }
                        break;

                    case 17: //coupon price
                        String priceText = ((EditText) (v)).getText().toString().trim();
                        // For a required price, "0" counts as empty; other zero spellings such as
                        // "0.0" pass.
                        if (item.isRequired() && (((EditText) (v)).getVisibility() == View.VISIBLE && (AppUtils.isNullOrEmpty(priceText) || priceText.equals("0")))) {
                            mustFill = false;
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        } else
                            ((LinearLayout) ((EditText) (v)).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                        item.setValue(((EditText) (v)).getText().toString());
                        postParams.put(item.getFieldName(), Uri.encode(item.getValue()));
                        break;

                    case 18: //coupon_type
                        View couponView = view.findViewWithTag(String.format("%s", item.getTag()));
                        RadioButton radioButton18 = couponView.findViewById(R.id.radio0);
                        RadioButton radioButton18_1 = couponView.findViewById(R.id.radio1);
                        RadioButton radioButton18_2 = couponView.findViewById(R.id.radio2);

                        EditText buyET = couponView.findViewById(R.id.textBuy);
                        EditText getET = couponView.findViewById(R.id.textGet);
                        Spinner couponRadioSpinner = couponView.findViewById(R.id.discountType);

                        // radio0 gives "2", radio1 gives "1" and radio2 gives "3". With none
                        // checked the value stays "1". The later checks override the earlier ones,
                        // so radio2 wins if several are checked.
                        String val18 = radioButton18.isChecked() ? "2" : "1";
                        String buyVal;
                        String getVal;
                        String priceVal = "0";

                        if (radioButton18_1.isChecked())
                            val18 = "1";
                        if (radioButton18_2.isChecked())
                            val18 = "3";

                        // A blank buy field becomes "0". A non-blank one is sent untrimmed.
                        if (buyET.getText().toString().trim().equals(""))
                            buyVal = "0";
                        else buyVal = buyET.getText().toString();
                        if (getET.getText().toString().trim().equals(""))
                            getVal = "0";
                        else getVal = getET.getText().toString();

                        // With radio0 checked, both the buy and get fields must be nonzero, and
                        // each zero field is flagged on its own. A typed "0" counts the same as a
                        // blank field.
                        if (radioButton18.isChecked() && (getVal.equals("0") || buyVal.equals("0"))) {
                            mustFill = false;
                            if (buyVal.equals("0"))
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            else
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            if (getVal.equals("0"))
                                ((LinearLayout) getET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            else
                                ((LinearLayout) getET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                        }

                        // With radio1 checked, the buy field holds the price: it moves to md_price
                        // and md_int2 is reset to "0". A zero buy value is flagged.
                        if (radioButton18_1.isChecked()) {
                            if (!buyVal.equals("0"))
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            else {
                                mustFill = false;
                                ((LinearLayout) buyET.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            }
                            priceVal = buyVal;
                            buyVal = "0";
                        }

                        postParams.put("md_info5", val18);
                        postParams.put("md_int2", buyVal);
                        postParams.put("md_int3", getVal);
                        // md_price is also written by the product discount field. Whichever of the
                        // two fields comes later in formFields decides the value sent.
                        postParams.put("md_price", priceVal);
                        postParams.put("md_int1", ((ComboOption) couponRadioSpinner.getSelectedItem()).getId());
                        break;

                    case 19: //drag list elements
                        ArrayList<ContentHeader> arrayList = item.getElements();
                        JSONArray jsonArray = new JSONArray();
                        ImageUploader imageUploader = new ImageUploader();
                        int size = arrayList.size();
                        ArrayList<Uri> imageURIs = new ArrayList<>();
                        ArrayList<String> filenames = new ArrayList<>();

                        for (int i = 0; i < size; i++) {
                            ContentHeader contentItem = arrayList.get(i);
                            JSONObject jsonPost = new JSONObject();
                            // An element with id 0 is new, and its image is always queued for
                            // upload, just as one whose image changed.
                            jsonPost.put("md_row_id", contentItem.getId());

                            if (contentItem instanceof MeetingContent) {
                                MeetingContent meetingContent = (MeetingContent) contentItem;
                                jsonPost.put("md_external_id", meetingContent.getExternalItemId());
                                jsonPost.put("md_external_sub_id", meetingContent.getExternalItemSubId());

                                if (meetingContent.isImageChanged() || contentItem.getId() == 0) {
                                    // The name is the current millisecond count with the element
                                    // index appended, e.g. millis 123456 and i = 3 give
                                    // "1234563.png". The index keeps names distinct for elements
                                    // handled in the same millisecond.
                                    String file = System.currentTimeMillis() + "" + i + ".png";
                                    // md_pic gets the final bucket URL before the upload after the
                                    // loop is started. That upload uses the same table and file
                                    // name, so both must stay in step.
                                    String url = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getConfigValue("storageBucket"), table, file);
                                    String r = contentItem.getImagePath();

                                    // A path containing "http" is already remote and is sent as
                                    // md_pic unchanged, with no upload. A path containing "file"
                                    // is parsed as a URI; anything else is treated as a file
                                    // system path.
                                    if (!r.contains("http")) {
                                        imageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                        filenames.add(file);
                                        jsonPost.put("md_pic", url);
                                    } else {
                                        jsonPost.put("md_pic", r);
                                    }

                                    // This check is inside the MeetingContent branch, so md_info
                                    // is sent only for content type 7 list elements.
                                    if (contentType == 7) {
                                        jsonPost.put("md_info", meetingContent.getInfo());
                                    }
                                }

                            } else if (contentType == 6) {
                                // For content type 6, every element that is not a MeetingContent
                                // must be a ProductData, or the cast throws.
                                ProductData productData = (ProductData) contentItem;
                                jsonPost.put("md_external_id", contentItem.getExternalId());
                                jsonPost.put("md_external_sub_id", contentItem.getExternalSubId());

                                if (productData.isImageChanged() || productData.getId() == 0) {
                                    String file = System.currentTimeMillis() + "" + i + ".png";
                                    String url = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getConfigValue("storageBucket"), table, file);
                                    String r = contentItem.getImagePath();

                                    if (!r.contains("http")) {
                                        imageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                        filenames.add(file);
                                        jsonPost.put("md_pic", url);
                                    } else {
                                        jsonPost.put("md_pic", r);
                                    }

                                    // This condition always holds inside this branch, so every
                                    // product element with a new or changed image sends md_info.
                                    if (contentType == 6) {
                                        jsonPost.put("md_info", productData.getInfo());
                                    }
                                }
                            } else {
                                // Other elements send only their row id and external ids, with no
                                // picture.
                                jsonPost.put("md_external_id", contentItem.getExternalId());
                                jsonPost.put("md_external_sub_id", contentItem.getExternalSubId());
                            }

                            jsonArray.put(jsonPost);
                        }
                        // imageURIs and filenames are filled in step, so index n of one belongs to
                        // index n of the other. The upload is skipped when no local image was
                        // queued.
                        if (imageURIs.size() != 0)
                            // upload the new images to the storage bucket
                            imageUploader.uploadImages(imageURIs, filenames, table, "1");

                        // Types 19 and 21 both write the "elements" key, and JSONObject.put
                        // replaces an existing key. If a form has both field types, only the later
                        // field's array is sent.
                        postParams.put("elements", jsonArray.toString());
                        break;
                    case 20: //connect action button
                        JSONObject jsonPost = new JSONObject();
                        jsonPost.put("contentType", item.getValue());
                        // getConnectedContent() must not be null here, or the call throws and ends
                        // the loop.
                        jsonPost.put("md_external_id", item.getConnectedContent().getExternalId());
                        jsonPost.put("md_external_sub_id", item.getConnectedContent().getExternalSubId());
                        postParams.put("button", jsonPost.toString());
                        break;
                    case 21: //form content pager
                        ArrayList<ContentHeader> pagerItems = item.getElements();
                        ImageUploader pagerUploader = new ImageUploader();
                        JSONArray pagerArray = new JSONArray();
                        ArrayList<Uri> pagerImageURIs = new ArrayList<>();
                        ArrayList<String> pagerFilenames = new ArrayList<>();
                        int pagerSize = pagerItems.size();

                        for (int i = 0; i < pagerSize; i++) {
                            ContentHeader pagerItem = pagerItems.get(i);
                            JSONObject pagerPost = new JSONObject();
                            pagerPost.put("md_row_id", pagerItem.getId());
                            // Pager elements are always sent with external ids 0 and an empty
                            // contentType.
                            pagerPost.put("md_external_id", 0);
                            pagerPost.put("md_external_sub_id", 0);
                            pagerPost.put("contentType", "");
                            pagerPost.put("md_head", pagerItem.getHeader());

                            if (pagerItem.isImageChanged() || pagerItem.getId() == 0) {
                                String file = System.currentTimeMillis() + "" + i + ".png";
                                String url = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getConfigValue("storageBucket"), table, file);
                                String r = pagerItem.getImagePath();
                                // Unlike the list case, there is no check for "http": every
                                // changed or new pager image path is queued for upload under a new
                                // file name.
                                pagerImageURIs.add(r.contains("file") ? Uri.parse(r) : Uri.fromFile(new File(r)));
                                pagerFilenames.add(file);
                                pagerPost.put("md_pic", url);
                            }

                            pagerArray.put(pagerPost);
                        }
                        if (pagerImageURIs.size() != 0)
                            // upload the new images to the storage bucket
                            pagerUploader.uploadImages(pagerImageURIs, pagerFilenames, table, "1");

                        postParams.put("elements", pagerArray.toString());
                        break;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so fields after the failing one are never read or
            // flagged. The result still depends on mustFill as it stood when the exception was
            // thrown.
            e.printStackTrace();
        }

        // Only a fully valid form is turned into a query string. Otherwise resp is returned: "-1"
        // for an empty required field, or the code of the last email, phone or web check that
        // failed. A later failing field overwrites an earlier code, and an empty required field
        // after a format error leaves that error's code in place.
        if (mustFill) {
            resp = AppSettings2.DeviceInfo.toQueryString(postParams, true);
        }
        return resp;
    }

}
