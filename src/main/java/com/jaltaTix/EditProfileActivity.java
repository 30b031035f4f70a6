/*
 * Builds and submits a customer profile form whose rows come from the business's registration
 * field list. refreshForm runs on every resume and does three things: it picks insert or update
 * mode from whether a customer exists, inflates one row per field through addField, and tags each
 * row with a FieldViewHolder. saveProfile later walks those tagged rows in order, checks them, and
 * sends the values through CustomerApi. It then posts the same values, plus any picked avatar,
 * from a background thread. Picked images reach profileBitmap through openImagePicker,
 * onActivityResult and handlePickedImage, and the country spinner rebuilds the state spinner when
 * it changes.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.ThemedSpinnerAdapter;

import app.config.DeviceInfo;

import app.forms.CustomerApi;

import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizRegistrationFieldsData;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.DrawerTransition;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.Base64;
import devTools.ImageManager;

import io.objectbox.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Stays "insert" until refreshForm finds an existing customer and switches it to "update". The
     * mode decides whether addField pre-fills rows and which CustomerApi calls saveProfile makes.
     */
    String formMode = "insert";
    LinearLayout fieldsContainer;
    /**
     * Rebuilt on each saveProfile call and read afterwards by its upload thread. Keys are field
     * keys and values are the raw entered values.
     */
    HashMap<String, String> fieldValues;
    DrawerTransition enterTransition;
    /**
     * Created in onCreate, so it exists before onResume calls refreshForm and addField, which use
     * it to draw images.
     */
    public ImageManager imageLoader2;
    /**
     * Stays null until the user picks an image. When it is non-null, saveProfile stores it as the
     * avatar file and includes it in the upload.
     */
    public Bitmap profileBitmap = null;
    /**
     * Points at whichever date row was last tapped, so the shared date-picker callback writes the
     * chosen date into that row.
     */
    public TextView birthDateView = null;
    /**
     * These three views are assigned only when a cust_phone1 row is built, and
     * showPhoneVerifyState expects them to be set.
     */
    private TextView verifyPhoneButton;
    private TextView validText;
    private ImageView validIcon;

    /**
     * Switches the phone row between its verified and unverified looks: label text and colour,
     * button text, and a theme icon. Both branches build the icon URL from the themeUrl preference
     * and the current theme name, then load it cached at 36 by 36. The verified state uses
     * done.svg tinted green, the other error.svg tinted yellow.
     */
    private void showPhoneVerifyState(boolean phoneValidated) {
        if (phoneValidated) {
            validText.setText(getResources().getString(R.string.menu_label_419));
            validText.setTextColor(Color.parseColor("#4cc600"));
            verifyPhoneButton.setText(getResources().getString(R.string.menu_label_265));
            imageLoader2.loadSvgCached(String.format("%s/templates/%s/done.svg", AppUtils.getStringPreference("themeUrl", this), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "done.svg", validIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "#4cc600", 36, 36);
        } else {
            validText.setText(getResources().getString(R.string.menu_label_418));
            validText.setTextColor(Color.parseColor("#ffe100"));
            verifyPhoneButton.setText(getResources().getString(R.string.menu_label_410));
            imageLoader2.loadSvgCached(String.format("%s/templates/%s/error.svg", AppUtils.getStringPreference("themeUrl", this), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "error.svg", validIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "#ffe100", 36, 36);
        }
    }

    /**
     * Walks the form rows in container order and builds three parallel forms of each value:
     * "key=value" assignments for an update, separate key and value lists for an insert, and
     * fieldValues for the JSON upload. It returns early, sending nothing and showing no progress
     * dialog, in three cases: no network, a badly formed email, or the first required field left
     * empty.
     */
    public void saveProfile() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            return;
        }

        // Assignments for updateCustomerFields, for example "cust_first_name='Ann'".
        ArrayList<String> fieldUpdateList = new ArrayList();
        // Kept index-aligned with valuesListInsert, because both lists are later joined with
        // commas into matching column and value strings.
        ArrayList<String> keysListInsert = new ArrayList();
        ArrayList<String> valuesListInsert = new ArrayList();
        fieldValues = new HashMap<>();
        ActivityHelper ac = new ActivityHelper(this);

        String fieldKey;
        // Holds the country row's selection for any state row that comes after it. Rows are read
        // in order, so a state row placed before the country row still sees "0".
        String countryValue = "0";
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View row = fieldsContainer.getChildAt(i);
            // addField sets this tag before adding each row, so every child of the container
            // carries a holder.
            FieldViewHolder holder = (FieldViewHolder) row.getTag();
            String fname = holder.labelView.getText().toString().trim();
            fieldKey = holder.fieldKey;
            String selectedValue = "";
            String errorMsg = "";
            // Text rows are trimmed. Their error message is the phone message for phone fields, or
            // the shared message with #fname# replaced by the row's label for the others.
            if (holder.fieldType.equals("textfieldname") || holder.fieldType.equals("textfieldemail") || holder.fieldType.equals("textfieldphone")) {
                selectedValue = holder.inputField.getText().toString().trim();
                errorMsg = holder.fieldType.equals("textfieldphone") ? getResources().getString(R.string.validate_phone_number) : getResources().getString(R.string.menu_label_102).replace("#fname#", fname);
                // Single quotes are doubled inside quoted values, so O'Neil is written as
                // 'O''Neil'.
                fieldUpdateList.add(String.format("%s='%s'", fieldKey, selectedValue.replace("'", "''")));
                keysListInsert.add(fieldKey);
                valuesListInsert.add(String.format("'%s'", selectedValue.replace("'", "''")));
                fieldValues.put(holder.fieldKey, selectedValue);
            }

            if (holder.fieldType.equals("radiobox")) {
                // Converts the checked button into its position in the group. With nothing
                // checked, the id is -1 and the position also comes out as -1, which is then
                // treated as empty.
                selectedValue = Integer.toString(holder.radioGroupBox.indexOfChild(holder.radioGroupBox.findViewById(holder.radioGroupBox.getCheckedRadioButtonId())));
                if (selectedValue.equals("-1")) {
                    selectedValue = "";
                }
                errorMsg = getResources().getString(R.string.menu_label_103).replace("#fname#", fname);
                if (selectedValue.isEmpty()) {
                    // An unchosen radio field still adds an assignment, with nothing after the
                    // equals sign.
                    fieldUpdateList.add(String.format("%s=%s", fieldKey, selectedValue));
                } else {
                    // Stored values are one-based. The second button, at index 1, is sent as 2,
                    // which matches the minus one that addField applies when it pre-checks a
                    // button.
                    fieldUpdateList.add(String.format("%s=%s", fieldKey, Integer.parseInt(selectedValue) + 1));
                }

                keysListInsert.add(fieldKey);
                valuesListInsert.add(String.format("'%s'", selectedValue.isEmpty() ? "" : Integer.parseInt(selectedValue) + 1));
                fieldValues.put(holder.fieldKey, selectedValue.isEmpty() ? "" : String.valueOf(Integer.parseInt(selectedValue) + 1));
            }

            if (holder.fieldType.equals("date")) {
                selectedValue = holder.dateBox.getText().toString().trim();
                errorMsg = getResources().getString(R.string.menu_label_102).replace("#fname#", fname);
                // Date text is sent as shown in the form, in slash order. It is unquoted in the
                // update list and quoted in the insert list.
                fieldUpdateList.add(String.format("%s=%s", fieldKey, selectedValue));
                keysListInsert.add(fieldKey);
                valuesListInsert.add(String.format("'%s'", selectedValue));
                fieldValues.put(holder.fieldKey, selectedValue);
            }

            if (holder.fieldType.equals("combobox")) {
                // The tag of the selected item view is taken as the row's value, the same way the
                // country listener reads ids further down.
                selectedValue = holder.spinnerBox.getSelectedView().getTag().toString();
                fieldUpdateList.add(String.format("%s=%s", fieldKey, selectedValue));
                keysListInsert.add(fieldKey);
                valuesListInsert.add(String.format("%s", selectedValue));
                // fieldValues receives the raw id before the "0" check below, so an unchosen combo
                // is uploaded as "0".
                fieldValues.put(holder.fieldKey, selectedValue);
                if (selectedValue.equals("0")) {
                    selectedValue = "";
                }
                // Type code 7 marks the country row. Its value is remembered so the state rule
                // below can use it.
                if (holder.typeCode.equals("7")) {
                    countryValue = selectedValue;
                }
                // A state row (type code 5) counts as filled unless the country is "1". For
                // example, country "3" with no state becomes "0" and passes the required check,
                // while country "1" with no state becomes "" and fails it.
                if (holder.typeCode.equals("5") && !countryValue.equals("1")) {
                    selectedValue = "0";
                }
                errorMsg = getResources().getString(R.string.menu_label_103).replace("#fname#", fname);
            }
            // Type code 13 gets an email format check. A blank value passes, so only a non-empty
            // malformed address stops the save.
            if (holder.typeCode.equals("13")) {
                if (!AppUtils.isValidEmail(selectedValue) && !selectedValue.equals("")) {
                    String msg = getResources().getString(R.string.menu_label_25);
                    // The toast is shown, focus moves to the row's second child, and the whole
                    // save stops.
                    AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), msg, "error", false);
                    ((LinearLayout) row).getChildAt(1).requestFocus();
                    return;
                }
            }
            // requiredFlag "1" means the field cannot be empty. errorMsg was set by whichever type
            // branch matched above.
            if (holder.requiredFlag.equals("1") && selectedValue.equals("")) {
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), errorMsg, "error", false);
                ((LinearLayout) row).getChildAt(1).requestFocus();
                return;
            }
        }

        // The progress dialog is dismissed either by onResponse for transaction 666 or by the
        // upload thread's error handlers.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_27), true, false);
        // Update mode only sends the collected assignments.
        if (formMode.equals("update")) {
            CustomerApi.updateCustomerFields(BizDataUtils.bizObject.getBizId(), cacheFolder, fieldUpdateList);
            if (titleText != null) {
                // Refreshes the header label, which addField stored in titleText, from the
                // customer's stored first name.
                String firstName = BizDataUtils.customerObject.getCustomerValue("cust_first_name");
                String title = String.format("%s %s", getResources().getString(R.string.menu_label_232), firstName);
                titleText.setText(title);
            }
        } else {
            // Insert mode adds cust_send_email with value 1 to both lists. It then inserts the
            // customer and also applies the same assignments as an update.
            keysListInsert.add("cust_send_email");
            valuesListInsert.add("1");
            String fields = AppUtils.joinWithComma(keysListInsert);
            String values = AppUtils.joinWithComma(valuesListInsert);
            CustomerApi.insertCustomer(BizDataUtils.bizObject.getBizId(), cacheFolder, fields, values);
            CustomerApi.updateCustomerFields(BizDataUtils.bizObject.getBizId(), cacheFolder, fieldUpdateList);
        }

        // SAVE AVATAR IMAGE
        if (profileBitmap != null) {
            // The avatar is written under customers/<bizId> as user_<cacheFolder>.png, and
            // cust_pic is pointed at that name. Any failure here is only logged and the save
            // carries on.
            try {
                imageLoader2.saveBitmap(profileBitmap, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), String.format("user_%s.png", cacheFolder));
                ArrayList<String> fList = new ArrayList();
                fList.add(String.format("cust_pic='user_%s.png'", cacheFolder));
                CustomerApi.updateCustomerFields(BizDataUtils.bizObject.getBizId(), cacheFolder, fList);
            } catch (Exception e) {
                if (e.getMessage() != null)
                    Log.e("error", e.getMessage());
            }
        }

        // The upload thread runs only when this app preference is not "1".
        if (!AppUtils.getAppPreference("isAppetize").equals("1")) {
            new Thread(new Runnable() {
                public void run() {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // Stays empty when no image was picked, so the request still carries an empty
                    // image entry.
                    String base64Image = "";
                    if (profileBitmap != null) {
                        profileBitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
                        byte[] imageBytes = bao.toByteArray();
                        base64Image = Base64.encode(imageBytes);
                    }

                    JSONObject jsonData = new JSONObject();
                    String encodedImage = "";
                    try {
                        // The Base64 text is URI-encoded before being placed in the JSON object.
                        encodedImage = android.net.Uri.encode(base64Image);
                        jsonData.put("image", encodedImage);
                        // The uploaded image name combines the business id and cacheFolder, which
                        // refreshForm sets to the device id when it is missing.
                        jsonData.put("imageName", String.format("%s_%s.png", BizDataUtils.bizObject.getBizId(), cacheFolder));
                        jsonData.put("customerID", cacheFolder);
                        jsonData.put("bizid", BizDataUtils.bizObject.getBizId());
                        for (String key : fieldValues.keySet()) {
                            String value = fieldValues.get(key);
                            // Birth and wedding dates are converted from the slash form to ISO
                            // form. An empty date is left empty.
                            if ((key.equals("cust_birth_date")) || (key.equals("cust_wedding_date"))) {
                                if (!fieldValues.get(key).isEmpty()) {
                                    value = AppUtils.convertSlashDateToIso(fieldValues.get(key));
                                }
                            }
                            // A null value becomes "" so that URLEncoder.encode does not receive
                            // null.
                            if (value == null) {
                                value = "";
                            }
                            // Every value is URL-encoded as UTF-8 before the JSON object is turned
                            // into a query string.
                            jsonData.put(key, URLEncoder.encode(value, "utf-8"));
                        }
                        CustomerApi.updateCustomer(EditProfileActivity.this, DeviceInfo.toQueryString(jsonData), BizDataUtils.bizObject.getBizId());
                    } catch (JSONException ex) {
                        // On either failure the user sees a communication error toast and the
                        // progress dialog is dismissed.
                        AppUtils.showToast(EditProfileActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                        hideProgressDialog();
                        ex.printStackTrace();
                    } catch (UnsupportedEncodingException ex) {
                        AppUtils.showToast(EditProfileActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                        hideProgressDialog();
                        ex.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Runs from onResume. It themes the save button, settles formMode, and builds the rows on the
     * first pass only, so formMode must be decided before addField reads it.
     */
    public void refreshForm() {
        // cacheFolder falls back to the device id. It also names the avatar files and is sent as
        // customerID.
        if (cacheFolder == null) {
            cacheFolder = DeviceInfo.deviceId;
        }
        TextView okButton = (TextView) findViewById(R.id.btn_ok);
        // When online, the button gets theme colours and starts saveProfile. When offline, the
        // button is hidden, so the form cannot be submitted.
        if (AppUtils.isOnline()) {
            ((GradientDrawable) okButton.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            okButton.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
            LinearLayout saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
            saveLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSaveLayoutColor()));
            ActivityHelper ah = new ActivityHelper(this);
            // On proceed button click
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveProfile();
                }
            });

        } else {
            okButton.setVisibility(View.GONE);
        }
        // formMode is only ever switched to "update" here and never back, and the button label
        // follows the mode.
        if (CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
            formMode = "update";
            okButton.setText(getResources().getString(R.string.menu_label_177));
        } else {
            okButton.setText(getResources().getString(R.string.menu_label_10));
        }

        // show user fields
        fieldsContainer = (LinearLayout) findViewById(R.id.listBtnFields);
        // Rows are built only while the container is empty, so later resumes keep the existing
        // rows and whatever has been typed in them.
        if (fieldsContainer.getChildCount() == 0) {
            List<BizRegistrationFieldsData> fields = BizDataUtils.bizObject.getBizFields();
            int total = fields.size();
            for (int i = 0; i < total; i++) {
                BizRegistrationFieldsData field = fields.get(i);
                addField(field);
            }
        }
        hideProgressDialog();
    }

    /**
     * monthOfYear is zero-based. For 1990, month 2, day 7, country "1" gives "03/07/1990" and any
     * other country gives "07/03/1990".
     */
    public void updateBirthDateText(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        if (DeviceInfo.countryId.equals("1")) // month/day/year order
        {
            birthDateView.setText(String.format(Locale.ENGLISH, "%02d", monthOfYear + 1) + "/" + String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/" + year);

        } else {
            birthDateView.setText(String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/" + String.format(Locale.ENGLISH, "%02d", monthOfYear + 1) + "/" + year);

        }
    }

    /**
     * Turns a picker or camera result into a URI, shows it in avatarImage and keeps it as
     * profileBitmap. Request 3 comes from the older content chooser, 7 from the document picker,
     * and 4 uses the inherited cameraUri. A cancelled or failed result leaves the URI null and
     * changes nothing.
     */
    @SuppressLint("NewApi")
    public void handlePickedImage(int requestCode, int resultCode, Intent result) {
        Uri uri = null;
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    uri = result.getData();
                }
                break;

            case 7:
                if (resultCode == RESULT_OK) {
                    uri = result.getData();
                    // Only document-picker results get a persistable read grant, matching request
                    // 7 from openImagePicker.
                    getContentResolver().takePersistableUriPermission(Objects.requireNonNull(result.getData()), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                break;


            case 4:
                if (resultCode == RESULT_OK) {
                    uri = cameraUri;
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        if (uri != null) {
            try {

                // Document URIs are loaded directly. Other URIs are first resolved to a file path
                // through the MediaStore DATA column.
                if (requestCode == 7) { // KITKAT DOCUMENTS PICKER

                    imageLoader2.loadUri(uri, this, avatarImage, true, 200, 200);
                    // The bitmap is read back from avatarImage right after loading. If the
                    // drawable is not a BitmapDrawable, the cast throws and the catch below logs
                    // it.
                    profileBitmap = ((BitmapDrawable) avatarImage.getDrawable()).getBitmap();
                    avatarImage.setColorFilter(null);
                    avatarImage.setImageBitmap(profileBitmap);
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String imgDecodableString = "";
                    // When the query returns no cursor, the path stays "" and that empty path is
                    // passed to loadFile.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imgDecodableString = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    imageLoader2.loadFile(imgDecodableString, avatarImage, true, true, 200, 200, 0);
                    profileBitmap = ((BitmapDrawable) avatarImage.getDrawable()).getBitmap();
                }
            } catch (Exception e) {
                // Any load or cast failure is only logged, leaving profileBitmap as it was before.
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Sends every picked date to updateBirthDateText, which writes into the last tapped date row.
     */
    @Override
    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        updateBirthDateText(dialog, year, monthOfYear, dayOfMonth);
    }

    /**
     * No time value is used by this form.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

    }

    /**
     * Only transaction 666 is handled here. It dismisses the progress dialog, stores the returned
     * avatar URLs, and closes the screen.
     */
    @Override
    public void onResponse(int transaction_data, String server_response) {
        super.onResponse(transaction_data, server_response);
        if (transaction_data == 666) {
            hideProgressDialog();
            String thumbUrl = "";
            try {
                JSONObject parseObject = new JSONObject(server_response);
                // If parsing fails, thumbUrl stays empty, so the stored avatar URLs are left
                // unchanged while the success toast and close still happen.
                thumbUrl = parseObject.getString("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!thumbUrl.isEmpty()) {
                BizDataUtils.customerObject.setAvatarUrl(thumbUrl);
                // The avatar URL keeps the raw response, while the thumb URL has
                // "paptap-thumbs" replaced by "paptap".
                thumbUrl = thumbUrl.replace("paptap-thumbs", "paptap");
                BizDataUtils.customerObject.setThumbUrl(thumbUrl);
            }

            Toast.makeText(this, getResources().getString(R.string.menu_label_434), Toast.LENGTH_LONG).show();
            // Result code 1100 is set before closing. The closing animation is the same one used
            // by back and the close button.
            runOnUiThread(() -> {
                setResult(1100);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterTransition.setReversed(true);
                    finishAfterTransition();
                } else {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }
            });
        }
    }

    /**
     * Nothing is done with this callback here.
     */
    @Override
    public void onResult2(int transaction_data, Object data) {

    }

    /**
     * Per-row references filled by addField. Views missing from a row's layout stay null. The
     * codes and flags are trimmed copies from the field data, and saveProfile and the country
     * listener use them to decide how each row is read.
     */
    public static class FieldViewHolder {
        public EditText inputField;
        TextView labelView;
        TextView requiredMarker;
        TextView dateBox;
        TextView privacyLink;
        TextView editIcon;
        ImageView imageBox;
        Spinner spinnerBox;
        RadioGroup radioGroupBox;
        String typeCode;
        String fieldType;
        String requiredFlag;
        String fieldKey;
    }

    /**
     * Before KitKat, a chooser with request code 3 is used. From KitKat on, the document picker
     * with request code 7 is used, which is why handlePickedImage takes a persistable permission
     * only for code 7.
     */
    private void openImagePicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select File"), 3);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Codes 3, 4 and 7 are image results. Code 673 closes this screen with result 669 and an
     * "action" extra of "none".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 3:
            case 4:
            case 7:
                handlePickedImage(requestCode, resultCode, result);
                break;
            case 673: {
                Intent intent = new Intent();
                intent.putExtra("action", "none");
                setResult(669, intent);
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * enterTransition is only created on Lollipop and newer in onCreate, so the same version check
     * guards its use here.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterTransition.setReversed(true);
            finishAfterTransition();
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        }
    }

    /**
     * Handles the close button and the privacy link. The phone row registers this activity as the
     * privacy link's listener.
     */
    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        switch (v.getId()) {
            case R.id.closeBtn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterTransition.setReversed(true);
                    finishAfterTransition();
                } else {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }
                break;
            case R.id.privacyPolicyBtn:
                // The popup activity receives its options inside a Bundle stored under the
                // "extras" key.
                Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
                params.putString("ms_view_type", "WebBrowser");
                params.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
                params.putString("imageName", "mod35.svg");
                params.putBoolean("privacyPolicy", true);
                params.putBoolean("fromPersonalZone", true);
                intent.putExtra("extras", params);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(intent, bundle);
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;
        }
    }

    /**
     * Window content transitions must be requested before setContentView, which is why that order
     * is kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            enterTransition = new DrawerTransition(2000, AppUtils.dpToPx(5), false);
            getWindow().setEnterTransition(enterTransition);
        }
        setContentView(R.layout.activity_edit_profile);
        getWindow().setSoftInputMode(240);

        // The rounded background is tinted with the theme accent colour, combined with the "99"
        // alpha string.
        View roundedLayout = findViewById(R.id.roundedLayout);
        roundedLayout.getBackground().setColorFilter(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), "99"), PorterDuff.Mode.SRC_ATOP);

        ImageView closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
        AppUtils.setImageTint(closeBtn, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        // The image manager must exist before onResume runs refreshForm.
        imageLoader2 = new ImageManager(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each resume calls refreshForm. The first call builds the rows, and later calls re-theme the
     * save button and re-check the customer.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshForm();
    }


    /**
     * Inflates and themes one form row for a field, fills it from the customer record in update
     * mode, wires its listeners, and appends it to fieldsContainer with its holder as the tag.
     */
    private void addField(BizRegistrationFieldsData field) {
        String fieldType = "";
        try {
            // If reading the type throws, fieldType stays "" and the layout lookup below runs with
            // that empty name.
            fieldType = field.getFieldType().trim();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        // The layout is chosen by name. A field type of "date" selects customer_date.
        // getIdentifier returns 0 when no such layout exists.
        int fieldResId = getResources().getIdentifier(String.format("customer_%s", fieldType), "layout", getPackageName());
        final FieldViewHolder holder = new FieldViewHolder();
        View pr = getLayoutInflater().inflate(fieldResId, fieldsContainer, false);
        holder.inputField = pr.findViewById(R.id.textBox);
        holder.labelView = pr.findViewById(R.id.textLabel);
        holder.requiredMarker = pr.findViewById(R.id.textReq);
        holder.dateBox = pr.findViewById(R.id.dateBox);
        holder.spinnerBox = pr.findViewById(R.id.spinnerBox);
        holder.radioGroupBox = pr.findViewById(R.id.radioGroupBox);
        holder.imageBox = pr.findViewById(R.id.imgBox);
        holder.editIcon = pr.findViewById(R.id.pencil);
        try {
            holder.privacyLink = pr.findViewById(R.id.privacyPolicyBtn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any of these getters throws, the fields after it in the holder stay null.
        try {
            holder.typeCode = field.getTypeCode().trim();
            holder.fieldType = field.getFieldType().trim();
            holder.requiredFlag = field.getRequiredFlag().trim();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        ActivityHelper ac = new ActivityHelper(this);
        // Required fields show an asterisk in the secondary colour.
        if (holder.requiredMarker != null) {
            if (field.getRequiredFlag().equals("1")) {
                holder.requiredMarker.setText("*");
                holder.requiredMarker.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
            }
        }
        if (holder.labelView != null) {
            holder.labelView.setText((field.getLabel()));
            // fieldKey is set only when the row has a label view.
            holder.fieldKey = field.getFieldKey();
            holder.labelView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        }

        //ImageView BOX
        if (holder.fieldType.equals("image")) {
            // A stored image is displayed only when the customer's value for this field is
            // non-blank. Avatars whose URL contains the default avatar path are tinted with the
            // primary colour, and others have their tint cleared.
            if (!AppUtils.isBlankOrNull(BizDataUtils.customerObject.getCustomerValue(holder.fieldKey))) {
                try {
                    imageLoader2.display(BizDataUtils.customerObject.getAvatarUrl(), this, holder.imageBox, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200);
                    if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")) {
                        AppUtils.setImageTint(holder.imageBox, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
                    } else {
                        holder.imageBox.setColorFilter(null);
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Log.e("error", e.getMessage());
                }
            }

            // These inherited fields let handlePickedImage show the picked image and saveProfile
            // refresh the header label.
            avatarImage = holder.imageBox;
            titleText = holder.labelView;
            if (titleText != null) {
                String title = String.format("%s %s", getResources().getString(R.string.menu_label_232), BizDataUtils.customerObject.getCustomerName());
                holder.labelView.setText(title);
                holder.labelView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            }
            //IMAGE PICK
            if (AppUtils.isOnline()) {
                // When online, the pencil opens the image picker. When offline, it is only drawn
                // translucent and does nothing.
                holder.editIcon.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                holder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker();
                    }
                });
            } else {
                holder.editIcon.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            }

        }

        //TEXT BOX NAME && EMAIL
        if (holder.fieldType.equals("textfieldname") || holder.fieldType.equals("textfieldemail") || holder.fieldType.equals("textfieldphone")) {
            // Text rows are pre-filled only in update mode.
            if (formMode.equals("update")) {
                holder.inputField.setText(BizDataUtils.customerObject.getCustomerValue(holder.fieldKey));
            }
            holder.inputField.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            holder.inputField.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.SRC_IN);

            boolean isValidPhone = false;
            if (holder.fieldKey.equals("cust_phone1")) {
                // The phone counts as verified when the customer status is "member". In that case
                // the stored phone is shown, otherwise the validPhoneNumber preference is shown.
                isValidPhone = BizDataUtils.customerObject.getCustomerValue("cust_status").equals("member");
                // The phone field cannot be typed into. When online, tapping it opens the menu
                // through the touch listener below.
                holder.inputField.setFocusable(false);
                holder.inputField.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

                if (isValidPhone) {
                    holder.inputField.setText(BizDataUtils.customerObject.getCustomerValue(holder.fieldKey));
                } else {
                    holder.inputField.setText(AppUtils.getStringPreference("validPhoneNumber", this));
                }

                holder.privacyLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                if (AppUtils.isOnline()) {
                    holder.privacyLink.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                    holder.privacyLink.setOnClickListener(this);
                } else {
                    holder.privacyLink.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                }

                //init VALIDPHONE UI
                validText = pr.findViewById(R.id.validText);
                // The verification area is shown only in the cust_phone1 row, which is also where
                // the fields used by showPhoneVerifyState are assigned.
                pr.findViewById(R.id.validatePhoneWrapper).setVisibility(View.VISIBLE);
                verifyPhoneButton = pr.findViewById(R.id.verifyPhoneButton);
                verifyPhoneButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                validIcon = pr.findViewById(R.id.validIcon);
                GradientDrawable drawable = (GradientDrawable) verifyPhoneButton.getBackground();
                if (AppUtils.isOnline()) {
                    drawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                    // init click listener
                    verifyPhoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMenu();
                        }
                    });
                    holder.inputField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                openMenu();
                            }
                            // Returning true consumes every touch, so the field never receives
                            // focus or a keyboard.
                            return true;
                        }
                    });
                } else {
                    drawable.setColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                }
                // The unverified look is used when there is no stored verified number and the
                // status is not member, or when the customer has no stored phone at all.
                if ((AppUtils.getStringPreference("validPhoneNumber", this).equals("") && !isValidPhone) || (BizDataUtils.customerObject.getCustomerValue(holder.fieldKey) == null)) {
                    showPhoneVerifyState(false);
                } else {
                    showPhoneVerifyState(true);
                }
            } else {
                // Phone rows other than cust_phone1 hide their privacy link.
                if (holder.fieldType.equals("textfieldphone")) {
                    holder.privacyLink.setVisibility(View.GONE);
                }
            }


            // When offline, text rows are disabled and drawn translucent.
            if (!AppUtils.isOnline()) {
                holder.inputField.setEnabled(false);
                holder.inputField.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            }
        }

        //DATE BOX
        if (holder.fieldType.equals("date")) {
            // Dates are pre-filled only in update mode, converted from the stored form for
            // display.
            if (formMode.equals("update")) {
                holder.dateBox.setText((AppUtils.formatDateForDisplay(BizDataUtils.customerObject.getCustomerValue(holder.fieldKey))));
            }
            holder.dateBox.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            holder.dateBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.SRC_IN);
            holder.dateBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!v.hasFocus()) {
                            v.performClick();
                        }
                    }
                    // Returning false lets normal touch handling continue after the click is
                    // triggered for an unfocused box.
                    return false;
                }
            });
            if (AppUtils.isOnline()) {
                holder.dateBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Records the tapped box so the date callback writes back into this row.
                        birthDateView = (TextView) v;
                        String date;
                        // Existing text containing "/" seeds the picker. Otherwise today's date,
                        // formatted in the same slash style, is used.
                        if (birthDateView.getText().toString().contains("/")) {
                            date = birthDateView.getText().toString();
                        } else {
                            date = AppUtils.formatLocalDate(System.currentTimeMillis() / 1000);
                        }
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        if (!AppUtils.isBlankOrNull(date)) {
                            String[] fechaNac = date.split("/");
                            // The split order follows updateBirthDateText. "03/07/1990" with
                            // country "1" gives year 1990, month index 2 and day 7. With any other
                            // country the first two parts swap roles.
                            if (DeviceInfo.countryId.equals("1")) // month/day/year order
                            {
                                year = Integer.parseInt(fechaNac[2]);
                                month = Integer.parseInt(fechaNac[0]) - 1;
                                day = Integer.parseInt(fechaNac[1]);
                            } else {
                                year = Integer.parseInt(fechaNac[2]);
                                month = Integer.parseInt(fechaNac[1]) - 1;
                                day = Integer.parseInt(fechaNac[0]);
                            }
                        }
                        DatePickerDialog datePickerDialog = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(
                                EditProfileActivity.this, year, month, day, true);
                        datePickerDialog.b(true);
                        // Only years from 1930 to 2028 can be picked.
                        datePickerDialog.setYearRange(1930, 2028);
                        datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                    }
                });
            } else {
                holder.dateBox.setEnabled(false);
            }
        }

        //RADIO BOX
        if (holder.fieldType.equals("radiobox")) {
            // For type code 1, the first two buttons get fixed labels and theme colours.
            if (field.getTypeCode().equals("1")) {
                RadioButton rb = (RadioButton) holder.radioGroupBox.getChildAt(0);
                rb.setText(getResources().getString(R.string.menu_label_104));
                rb.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rb.setButtonTintList(ColorStateList.valueOf(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor())));
                }

                RadioButton rb1 = (RadioButton) holder.radioGroupBox.getChildAt(1);
                rb1.setText(getResources().getString(R.string.menu_label_105));
                rb1.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rb1.setButtonTintList(ColorStateList.valueOf(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor())));
                }
            }
            if (formMode.equals("update")) {
                String valueSelected = BizDataUtils.customerObject.getCustomerValue(holder.fieldKey);
                if (!AppUtils.isBlankOrNull(valueSelected)) {
                    // Stored values are one-based, so "2" checks the button at index 1, while "0"
                    // gives -1 and leaves all buttons unchecked.
                    int valueParsed = Integer.parseInt(valueSelected) - 1;
                    if (valueParsed > -1) {
                        RadioButton valueButton = (RadioButton) holder.radioGroupBox.getChildAt(valueParsed);
                        valueButton.setChecked(true);
                    }
                }
            }
            // When offline, only the group itself is disabled.
            if (!AppUtils.isOnline()) {
                holder.radioGroupBox.setEnabled(false);
            }
        }

        //COMBO BOX COUNTRY STATE
        if (holder.fieldType.equals("combobox")) {
            int countryId = 0, stateId = 0;
            if (formMode.equals("update")) {
                // In update mode, both stored country and state are parsed for every combo row.
                // Integer.valueOf throws if either value is null or not a number.
                countryId = Integer.valueOf(BizDataUtils.customerObject.getCustomerValue("cust_country"));
                stateId = Integer.valueOf(BizDataUtils.customerObject.getCustomerValue("cust_state"));
            }
            // Type code 7 is the country row and type code 5 is the state row.
            if (field.getTypeCode().equals("7")) {
                setupCountrySpinner(stateId, countryId, holder.spinnerBox);
            }

            if (field.getTypeCode().equals("5")) {
                if (holder.requiredMarker != null) {
                    // State is only required for country 1, so the asterisk is cleared for any
                    // other country.
                    if (countryId != 1) {
                        holder.requiredMarker.setText("");
                    }
                }
                setupStateSpinner(stateId, String.valueOf(countryId), holder.spinnerBox);
            }

            if (!AppUtils.isOnline()) {
                holder.spinnerBox.setEnabled(false);
            }
        }
        // The tag must be set before the row is added, because saveProfile and the country
        // listener read each row's holder from it.
        pr.setTag(holder);
        fieldsContainer.addView(pr);
    }

    /**
     * Fills the country spinner from the object store, selects countryId, and rebuilds the state
     * row whenever a country is picked. stateId is kept for the listener, so returning to country
     * 1 selects the saved state again.
     */
    private void setupCountrySpinner(int stateId, int countryId, Spinner spinnerBox) {
        //////////// Country ///////////////////////
        //GET DATA FROM DATABASE
        QueryBuilder<BBCountryObject> query = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query();
        query.order(BBCountryField.sortProperty);
        List<BBCountryObject> objects = query.build().find();
        ArrayList<HashMap<String, String>> arrayData = new ArrayList<>();
        int dataRows = objects.size();
        HashMap<String, String> map;
        // A blank entry with id "0" comes first, so position 0 means nothing is chosen.
        map = new HashMap<>();
        map.put("_id", "0");
        map.put("_value", "");
        arrayData.add(map);
        for (int i = 0; i < dataRows; i++) {
            map = new HashMap<>();
            BBCountryObject object = objects.get(i);
            map.put("_id", "" + object.getId());
            map.put("_value", "" + object.getName());
            arrayData.add(map);
        }
        String[] from = {"_value"};
        int[] to = {R.id.text1};
        ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(this, arrayData, R.layout.custom_spinner_item_text, from, to, false);
        spinnerBox.setAdapter(adapter);
        spinnerBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.SRC_ATOP);
        // indexOfId looks up the entry whose _id matches countryId, and that position is then
        // selected.
        int selection = AppUtils.indexOfId(arrayData, String.valueOf(countryId));
        spinnerBox.setSelection(selection);
        // Touching the spinner hides the keyboard. Returning false lets the spinner still open.
        spinnerBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
                return false;
            }
        });

        spinnerBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked view's tag is taken as the country id.
                if (view != null) {
                    String countryId = view.getTag().toString();
                    boolean foundState = false;
                    Spinner stateSpinner = null;
                    for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
                        View row = fieldsContainer.getChildAt(i);
                        FieldViewHolder holder = (FieldViewHolder) row.getTag();
                        if (holder.typeCode.equals("5")) {
                            // The state spinner is taken as the second child of its row layout.
                            stateSpinner = (Spinner) ((LinearLayout) row).getChildAt(1);
                            foundState = true;

                            // The state row's asterisk follows the same country 1 rule as
                            // addField, restored only when the field is required.
                            if (!countryId.equals("1")) {
                                holder.requiredMarker.setText("");
                            } else {
                                if (holder.requiredFlag.equals("1")) {
                                    holder.requiredMarker.setText("*");
                                }
                            }
                        }
                    }
                    if (foundState) {
                        // Any country other than 1 resets the state to 0. Country 1 goes back to
                        // the stateId this spinner was set up with.
                        if (!countryId.equals("1")) {
                            setupStateSpinner(0, countryId, stateSpinner);
                        } else {
                            setupStateSpinner(stateId, countryId, stateSpinner);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills a state spinner. For any country other than "1", it holds only the blank entry and is
     * disabled. For country "1", it is enabled and lists every stored state after the blank entry.
     */
    private void setupStateSpinner(int stateId, String country_id, Spinner spinnerBox) {
        ArrayList<HashMap<String, String>> arrayData = new ArrayList<>();
        List<BBStateObject> objects;
        HashMap<String, String> map;
        if (!country_id.equals("1")) {
            map = new HashMap<>();
            map.put("_id", "0");
            map.put("_value", "");
            arrayData.add(map);
            spinnerBox.setEnabled(false);
        } else {
            spinnerBox.setEnabled(true);
            // States are loaded in the store's own order through getAll, with no sort applied.
            objects = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).getAll();
            map = new HashMap<>();
            map.put("_id", "0");
            map.put("_value", "");
            arrayData.add(map);
            int dataRows = objects.size();
            for (int i = 0; i < dataRows; i++) {
                map = new HashMap<>();
                BBStateObject object = objects.get(i);
                map.put("_id", "" + object.getId());
                map.put("_value", "" + object.getName());
                arrayData.add(map);
            }
        }
        String[] from = {"_value"};
        int[] to = {R.id.text1};
        ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(this, arrayData, R.layout.custom_spinner_item_text, from, to, false);
        spinnerBox.setAdapter(adapter);
        spinnerBox.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.SRC_ATOP);
        // indexOfId maps stateId to a position. A stateId of 0 selects the leading blank entry.
        int selection = AppUtils.indexOfId(arrayData, String.valueOf(stateId));
        spinnerBox.setSelection(selection);
        spinnerBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
                return false;
            }
        });
    }

}
