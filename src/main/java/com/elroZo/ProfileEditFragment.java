/*
 * Lets the user edit a stored profile: name, email, phone, birth date, gender and avatar.
 * onCreateView fills every field from saved preferences and wires the buttons. The photo button
 * goes through requestImagePermission, openImagePicker and onActivityResult to handleImageResult,
 * which shows the picked image and keeps its bitmap in selectedBitmap. The save button runs
 * saveProfile, which validates, encodes and sends the profile as task 14. When onResponse gets
 * that task's reply, it writes the same values back to preferences and finishes the activity.
 * Theme colours and loading calls cast the host activity to MarketActivity, so the fragment
 * assumes that host.
 */
package com.elroZo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.Base64;
import devTools.ImageManager;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditFragment extends AppLaunchFragment implements ApiRequestTask.ResponseListener, View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    ImageView avatarImage;
    TextView editPhotoButton;

    EditText nameBox;
    LinearLayout nameBorder;

    EditText emailBox;
    LinearLayout emailBorder;

    EditText phoneBox;
    LinearLayout phoneBorder;

    TextView birthDateBox;
    RadioButton maleButton;
    RadioButton femaleButton;

    /**
     * Image loader created in onCreateView and used only by the chooser path of handleImageResult,
     * which loads a file path into the avatar.
     */
    public ImageManager imageLoader;

    /**
     * Bitmap of the newly picked avatar. It stays null until an image is picked, and while null
     * saveProfile sends an empty image value.
     */
    Bitmap selectedBitmap = null;

    /**
     * Highlights a field's border while it has focus. Because EditText extends TextView, calls
     * made with an EditText pick this overload rather than the TextView one further down.
     */
    private void bindFocusBorder(final EditText textView, final LinearLayout border) {

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the border is swapped to the blue layered drawable, then the layer with
                // id itemBorder gets a 1dp stroke in the theme colour. The cast to LayerDrawable
                // and GradientDrawable relies on that drawable's layer structure.
                if(hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);

                    LayerDrawable layerDrawable =  (LayerDrawable) border.getBackground();

                    GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(AppUtils.dpToPx(1), Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));

                } else {
                    // A border tagged "1" keeps whatever background it has when focus leaves. Any
                    // other border is tagged "0" and reset to gray.
                    boolean empty = (border.getTag() != null && border.getTag().equals("1"));
                    if(!empty) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
    }

    /**
     * Writes a picker date into the birth date box; the month arrives zero-based and is shifted by
     * one. For example, 1990, month 0, day 5 gives "01/05/1990" when DeviceInfo.countryId is "1",
     * and "05/01/1990" otherwise.
     */
    private void updateDateText(int year, int month, int day) {
        month++;
        if(DeviceInfo.countryId.equals("1")) {
            birthDateBox.setText(String.format(Locale.ENGLISH, "%02d", month) + "/" +
                    String.format(Locale.ENGLISH, "%02d", day) + "/" + year);
        } else {
            birthDateBox.setText(String.format(Locale.ENGLISH, "%02d", day) + "/" +
                    String.format(Locale.ENGLISH, "%02d", month) + "/" + year);
        }
    }

    /**
     * Below KitKat it opens an ACTION_GET_CONTENT chooser with request code 12; otherwise it opens
     * ACTION_OPEN_DOCUMENT with code 13. handleImageResult picks its loading path by these codes.
     */
    private void openImagePicker() {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(Intent.createChooser(intent, "Select File"), 12);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates the form, marks every failing field with a red border, and sends the profile only
     * when no field failed. Name and email are required; an email that is present must also pass
     * AppUtils.isValidEmail.
     */
    private void saveProfile() {
        boolean hasError = false;
        String errorMsg = "";

        boolean fieldEmpty = false;

        if(nameBox.getText().toString().trim().isEmpty()) {
            nameBorder.setBackgroundResource(R.drawable.rounded_red_background);
            hasError = true;
            fieldEmpty = true;
        }

        if(emailBox.getText().toString().trim().isEmpty()) {
            emailBorder.setBackgroundResource(R.drawable.rounded_red_background);
            hasError = true;
            fieldEmpty = true;
        } else {
            //email validation
            if(!AppUtils.isValidEmail(emailBox.getText().toString().trim())) {
                emailBorder.setBackgroundResource(R.drawable.rounded_red_background);
                hasError = true;
                errorMsg = getString(R.string.menu_label_25);
            }
        }

        // Phone is optional: it is checked only when non-blank, so an empty phone is accepted.
        if(!AppUtils.isValidPhone(phoneBox.getText().toString()) && !phoneBox.getText().toString().trim().isEmpty()) {
            phoneBorder.setBackgroundResource(R.drawable.rounded_red_background);
            hasError = true;
            errorMsg = getString(R.string.menu_label_254);
        }

        // Any empty required field shows the generic fill-required toast and hides the specific
        // message. When both email and phone are invalid, the phone message is shown because it
        // was assigned last.
        if(hasError) {
            if(fieldEmpty) {
                AppUtils.showToast(getActivity(), rootView.findViewById(R.id.custom_toast_layout_id), getString(R.string.fill_required_fields), "error", false);
            } else {
                AppUtils.showToast(getActivity(), rootView.findViewById(R.id.custom_toast_layout_id), errorMsg, "error", false);
            }

        } else {

            AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), nameBox.getWindowToken());

            if(AppUtils.isNetworkAvailable(getActivity())) {
                ((MarketActivity) getActivity()).showLoading();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;

                String encodedImage = "";

                // A newly picked avatar is compressed as PNG, which ignores the quality value of
                // 90, and then Base64-encoded. Without a pick the image stays an empty string.
                if(selectedBitmap != null) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    byte[] byte_arr = stream.toByteArray();
                    encodedImage = Base64.encode(byte_arr);
                }

                // Name, email and phone are URL-encoded as UTF-8 before being placed in the JSON.
                // If any put or encode throws, the catch skips every key after that point.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", URLEncoder.encode(nameBox.getText().toString().trim(),"utf-8"));
                    jsonObject.put("email", URLEncoder.encode(emailBox.getText().toString().trim(), "utf-8"));
                    jsonObject.put("phone", URLEncoder.encode(phoneBox.getText().toString().trim(), "utf-8"));
                    // The birth date is sent in the form produced by
                    // AppUtils.convertSlashDateToIso, or as an empty string when the box is blank.
                    jsonObject.put("birth_date", birthDateBox.getText().toString().trim().isEmpty() ? "" :
                            AppUtils.convertSlashDateToIso(birthDateBox.getText().toString().trim()));
                    // Gender code: 2 when female is checked, 1 when male is checked, 0 when
                    // neither is.
                    jsonObject.put("gender", (femaleButton.isChecked()) ? 2 : (maleButton.isChecked()) ? 1 : 0);
                    jsonObject.put("image", Uri.encode(encodedImage));
                } catch (Exception e) {}

                // The JSON is turned into a query string and sent as task 14. onResponse handles
                // the reply under that id.
                String urlParams = DeviceInfo.toQueryString(jsonObject, true);
                String api_url = String.format("%s/api/app_market.php?action=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                        "setMarketUser");
                new ApiRequestTask(14, this, getContext()).execute(api_url, null, urlParams);
            } else {
                showNoInternet(false);
            }
        }
    }

    /**
     * Opens the picker right away if read-storage access is granted. Otherwise it asks with
     * request code 15 and shows a toast; onRequestPermissionsResult opens the picker once access
     * is granted.
     */
    private void requestImagePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 15);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Only the two picker request codes from openImagePicker are handled here.
        if (requestCode == 12 || requestCode == 13) {
            handleImageResult(requestCode, resultCode, resultIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids are checked on their own, so one view with both ids would trigger both actions.
        if(v.getId() == R.id.btnEditPic) {
            requestImagePermission();
        }
        if(v.getId() == R.id.btnUpdateProfile) {
            saveProfile();
        }
    }

    /**
     * Inflates the profile layout, tints the controls with the market theme colour and prefills
     * each field from preferences. It also attaches the focus borders and the date picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_profile_frame, container, false);
        imageLoader = new ImageManager(getActivity());

        LinearLayout saveButton = rootView.findViewById(R.id.btnUpdateProfile);
        saveButton.setOnClickListener(this);
        saveButton.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));

        avatarImage = rootView.findViewById(R.id.imgBox);
        editPhotoButton = rootView.findViewById(R.id.btnEditPic);
        editPhotoButton.setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));

        // With no stored image URL the button gets one label and the avatar is left as is.
        // Otherwise Picasso loads the stored URL resized to 200 by 200.
        if(AppUtils.getStringPreference("usr_image", getContext()).isEmpty()) {
            editPhotoButton.setText(getResources().getString(R.string.menu_label_323));
        } else {
            editPhotoButton.setText(getResources().getString(R.string.menu_label_313));

            RequestCreator imageRequest = Picasso.with(getContext()).load(AppUtils.getStringPreference("usr_image", getContext()));
            imageRequest.resize(200, 200);
            imageRequest.into(avatarImage);
        }

        editPhotoButton.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.nameReq)).setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));
        nameBox = rootView.findViewById(R.id.nameBox);
        nameBox.setText(AppUtils.getStringPreference("usr_name", getContext()));

        nameBorder = rootView.findViewById(R.id.nameBorder);
        bindFocusBorder(nameBox, nameBorder);

        ((TextView) rootView.findViewById(R.id.emailReq)).setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));
        emailBox = rootView.findViewById(R.id.emailBox);
        emailBox.setText(AppUtils.getStringPreference("usr_email", getContext()));

        emailBorder = rootView.findViewById(R.id.emailBorder);
        bindFocusBorder(emailBox, emailBorder);

        phoneBox = rootView.findViewById(R.id.phoneBox);
        phoneBox.setHint("+XXXXXXXXXXXX");
        phoneBox.setText(AppUtils.getStringPreference("usr_mobile_num", getContext()));
        phoneBorder = rootView.findViewById(R.id.phoneBorder);
        bindFocusBorder(phoneBox, phoneBorder);

        birthDateBox = rootView.findViewById(R.id.dateBox);
        // The stored birth date gets a " 00:00:00" time appended so
        // AppUtils.formatDateTimeForDisplay can render it.
        if(!AppUtils.getStringPreference("usr_birth_day", getContext()).isEmpty()) {
            birthDateBox.setText(AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", AppUtils.getStringPreference("usr_birth_day", getContext()))));
        }

        LinearLayout birthDateBorder = rootView.findViewById(R.id.dateBorder);
        // birthDateBox is a TextView, so this binds through the TextView overload.
        bindFocusBorder(birthDateBox, birthDateBorder);

        birthDateBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap that lifts while the box is not focused forces a click, so the picker
                // opens on the first tap instead of only moving focus.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }

                return false; // Allow regular processing
            }
        });

        // Opens the date picker seeded with the date shown, or with today's date when the box
        // holds no slash.
        birthDateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String todaysDate;
                int year;
                int month;
                int day;

                if(birthDateBox.getText().toString().contains("/")) {
                    todaysDate = birthDateBox.getText().toString();
                } else {
                    todaysDate = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000L);
                }

                // The calendar's today values are defaults that apply only when todaysDate comes
                // back null or empty.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                if(!AppUtils.isNullOrEmpty(todaysDate)) {

                    // Parts follow the display order, and the month drops by one for the
                    // zero-based picker. For example, "03/15/1990" with countryId "1" gives year
                    // 1990, month 2, day 15.
                    String[] parts = todaysDate.split("/");

                    if (DeviceInfo.countryId.equals("1")) {
                        year = Integer.parseInt(parts[2]);
                        month = Integer.parseInt(parts[0]) - 1;
                        day = Integer.parseInt(parts[1]);
                    } else {
                        year = Integer.parseInt(parts[2]);
                        month = Integer.parseInt(parts[1]) - 1;
                        day = Integer.parseInt(parts[0]);
                    }
                }

                DatePickerDialog dpd = DatePickerDialog.newInstance(ProfileEditFragment.this, year, month, day, true);
                dpd.b(true);
                // Restricts the years offered to 1930 through 2028.
                dpd.setYearRange(1930,2028);
                dpd.show(getActivity().getSupportFragmentManager(), "datepicker");
            }
        });

        // The first child of the radio group is treated as male and the second as female. Each is
        // checked when the stored gender is "1" or "2" respectively.
        RadioGroup radioGrp = rootView.findViewById(R.id.radioGroupBox);
        maleButton = (RadioButton) radioGrp.getChildAt(0);
        maleButton.setText(getResources().getString(R.string.menu_label_104));
        maleButton.setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));
        maleButton.setChecked(AppUtils.getStringPreference("usr_gender", getContext()).equals("1"));

        // setButtonTintList exists only from Lollipop, so older devices keep the default button
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maleButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor())));
        }

        femaleButton = (RadioButton) radioGrp.getChildAt(1);
        femaleButton.setText(getResources().getString(R.string.menu_label_105));
        femaleButton.setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));
        femaleButton.setChecked(AppUtils.getStringPreference("usr_gender", getContext()).equals("2"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            femaleButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor())));
        }

        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 15 from requestImagePermission is handled, and the picker opens only
        // when the first result is granted.
        if (requestCode == 15) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    /**
     * Same focus highlighting as the EditText overload, used for plain TextViews such as the birth
     * date box.
     */
    private void bindFocusBorder(final TextView textView, final LinearLayout border) {

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);

                    LayerDrawable layerDrawable =  (LayerDrawable) border.getBackground();

                    GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(AppUtils.dpToPx(1), Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));

                } else {
                    boolean empty = (border.getTag() != null && border.getTag().equals("1"));
                    if(!empty) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
    }

    /**
     * Loads the picked image into the avatar and records its bitmap. Results that were cancelled,
     * or that lack a URI, leave the avatar and selectedBitmap unchanged.
     */
    public void handleImageResult(int requestCode, int resultCode, Intent resultIntent) {

        Uri resultImage = null;
        if (requestCode == 12) {
            if(resultCode == Activity.RESULT_OK){
                resultImage = resultIntent.getData();
            }
        } else if(requestCode == 13 && resultCode == Activity.RESULT_OK) {
            resultImage = resultIntent.getData();
            // Keeps read access to the document URI after this result is handled.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                getActivity().getContentResolver().takePersistableUriPermission(resultImage, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (resultImage != null) {
            // Rotation read from the image, applied only on the document path below.
            int rotationn = AppUtils.getImageRotation(getContext(), resultImage);

            try {
                // Document path: Picasso loads asynchronously at 500 by 500 with the rotation.
                // selectedBitmap keeps its previous value until onSuccess runs, so a save before
                // then sends the older bitmap or none.
                if(requestCode == 13) {
                    RequestCreator imageRequest = Picasso.with(getContext()).load(resultImage);
                    imageRequest.resize(500, 500);
                    imageRequest.rotate(rotationn);
                    imageRequest.into(avatarImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            selectedBitmap = ((BitmapDrawable)avatarImage.getDrawable()).getBitmap();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // Chooser path: the MediaStore DATA column gives a file path for ImageManager.
                    // If the cursor is null, an empty path is passed.
                    String[] projection = {MediaStore.Images.Media.DATA};

                    Cursor localCursor = getActivity().getContentResolver().query(resultImage, projection, null, null, null);
                    String picturePath = "";
                    if(localCursor != null) {
                        try {
                            localCursor.moveToFirst();
                            int columnIndex = localCursor.getColumnIndex(projection[0]);
                            picturePath = localCursor.getString(columnIndex);
                        } finally {
                            localCursor.close();
                        }
                    }

                    imageLoader.loadImage(picturePath, avatarImage, true, true, 200, 200, 0);
                    // The bitmap is read straight from the ImageView after loadImage returns, so
                    // it is whatever drawable the view holds at that moment.
                    selectedBitmap = ((BitmapDrawable)avatarImage.getDrawable()).getBitmap();
                }

                editPhotoButton.setText(getResources().getString(R.string.menu_label_313));

            } catch (Exception e) {

                // Any failure, such as the drawable not being a BitmapDrawable, is logged. The
                // button label then stays unchanged.
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void onResponse(int taskId, String newResult) {
        if (taskId == 14) {
            try {
                JSONObject jsonObject = new JSONObject(newResult);

                // getString throws when img_url is missing, which skips every save below and keeps
                // the activity open.
                if(!jsonObject.getString("img_url").isEmpty()) {
                    AppUtils.savePreference("usr_image", jsonObject.getString("img_url"), getContext());
                }

                AppUtils.savePreference("usr_name", nameBox.getText().toString().trim(), getContext());
                AppUtils.savePreference("usr_email", emailBox.getText().toString().trim(), getContext());
                AppUtils.savePreference("usr_mobile_num", phoneBox.getText().toString().trim(), getContext());

                // Stores the same gender code and ISO birth date that saveProfile sent.
                AppUtils.savePreference("usr_gender", (femaleButton.isChecked()) ? 2 : (maleButton.isChecked()) ? 1 : 0, getContext());
                AppUtils.savePreference("usr_birth_day", birthDateBox.getText().toString().trim().isEmpty() ? "" :
                        AppUtils.convertSlashDateToIso(birthDateBox.getText().toString().trim()), getContext());

                // Result code 11 is returned to the launching activity, and then the activity
                // closes.
                getActivity().setResult(11, null);

                Toast.makeText(getActivity(), getResources().getString(R.string.forms_saved), Toast.LENGTH_LONG).show();

                getActivity().finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The base class is called whether or not parsing succeeded.
            super.onResponse(taskId, newResult);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        updateDateText(year, monthOfYear, dayOfMonth);
    }
}
