/*
 * Runs admin sign-up: it collects name, email, password twice and phone, can verify the phone with
 * a code sent by the server, then checks whether the account exists and creates it. Every request
 * goes through ApiRequestTask and comes back to onResponse keyed by a request code from
 * BaseAdminFormFragment. An adminExistsRequest reply leads to createAccount, which on "0" sends
 * createAccountRequest; that reply stores credentials and logs in through AdminPreview. Form
 * values pass between these steps in static fields of BaseAdminFormFragment. The "abTestingPhone"
 * preference makes verification required ("1") or hides the phone section ("3"), and any phone
 * edit or country change clears an earlier verification.
 */
package com.lormeDex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.global.ActivityCallback;
import com.lamudi.phonefield.PhoneEditText;
import com.lamudi.phonefield.Country;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterFragment extends BaseAdminFormFragment implements View.OnClickListener, ApiRequestTask.ResponseListener, ActivityCallback {
    /**
     * Reply of the exists check: "-1" is a communication error, "0" lets the account be created,
     * and any other value is treated as an existing user.
     */
    String existsStatus;
    EditText fullNameInput, emailInput, passwordInput, retypePasswordInput, phoneInput;
    TextView verifyButton;
    TextView statusText;
    ImageView statusIcon;
    PhoneEditText phoneField;
    /**
     * Copied from the phone input just before requestValidationCode; it is sent to the server and
     * saved as the "tempPhoneNumber" preference.
     */
    String phoneNumber = "";
    /**
     * Filled by the validationCodeRequest reply and cleared before each new request, so an older
     * code cannot match. An empty value never counts as a match.
     */
    String verificationCode = "";
    Spinner countrySpinner;
    ViewGroup parentContainer;
    View verificationPopup;
    RelativeLayout registerWrapper;
    /**
     * True while the popup is attached to registerWrapper; the back press and "not now" handlers
     * use it to detach the popup.
     */
    boolean popupShown = false;
    boolean phoneVerified = false;

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setupIntercomButton(rootView);
    }

    // Requests a validation code for the entered phone number and shows the code entry popup
    private void requestValidationCode() {
        // If the phone is blank or fails Patterns.PHONE, only an error toast is shown and no
        // request is sent.
        if (AppUtils.isBlankOrNull(phoneInput.getText().toString().trim()) || !Patterns.PHONE.matcher(phoneInput.getText()).matches()) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_254), "error", false);
            return;
        }
        // If the layout has no registerWrapper, nothing happens after validation: no popup and no
        // request.
        registerWrapper = (RelativeLayout) rootView.findViewById(R.id.registerWrapper);
        if (registerWrapper != null) {
            verificationPopup = layoutInflater.inflate(R.layout.admin_credentials, parentContainer, false);
            popupShown = true;
            AppUtils.savePreference("tempPhoneNumber", phoneNumber, getActivity());
            AppUtils.logFirebaseEvent("verification_popup", bizId, "User", "Click");
            // Cleared before the request; until the reply arrives, verifying with any entry fails.
            verificationCode = "";
            // Both query values are URL-encoded; the country value comes from b() of the Country
            // entry selected in the spinner.
            new ApiRequestTask(BaseAdminFormFragment.validationCodeRequest, this, getContext()).execute(new String[]{
                    String.format("%s/api/app_admin.php?action=getValidationCode&phone=%s&countryCode=%s", AppUtils.getStringPreference("paptapUrl", getContext()), encodeParam(phoneNumber), encodeParam(String.valueOf(((Country) countrySpinner.getItemAtPosition(countrySpinner.getSelectedItemPosition())).b()))), null});
            final EditText popupPhone = (EditText) verificationPopup.findViewById(R.id.editPhone);
            ((TextView) verificationPopup.findViewById(R.id.textSentLabel)).setText(getResources().getString(R.string.menu_label_413));
            ((TextView) verificationPopup.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.menu_label_414));
            ((TextView) verificationPopup.findViewById(R.id.textSentToPhone)).setText(phoneNumber);
            popupPhone.setText("");
            popupPhone.setHint("######");
            ((TextView) verificationPopup.findViewById(R.id.btn_not_now)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup without verifying, so phoneVerified keeps its value.
                    registerWrapper.removeView(verificationPopup);
                    popupShown = false;
                }
            });
            ((TextView) verificationPopup.findViewById(R.id.verifyButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(getActivity().getSystemService("input_method"), popupPhone.getWindowToken());
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // The trimmed entry must equal the server's code exactly. On a match the
                        // popup closes, phoneVerified is set and the status row switches to its
                        // verified text and icon.
                        if (!verificationCode.isEmpty() && verificationCode.equals(popupPhone.getText().toString().trim())) {
                            registerWrapper.removeView(verificationPopup);
                            popupShown = false;
                            AppUtils.logFirebaseEvent("verify_phone", bizId, "User", "Verified");
                            phoneVerified = true;
                            verifyButton.setVisibility(View.GONE);
                            statusText.setText(getString(R.string.menu_label_419));
                            statusIcon.setBackgroundResource(R.drawable.v_icon_square);
                            return;
                        }
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_420), "error", false);
                        return;
                    }
                    // With no network the entered code is not checked at all.
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                }
            });
            registerWrapper.addView(verificationPopup);
            // Focuses the code field and opens the keyboard so the code can be typed at once.
            popupPhone.requestFocus();
            ((InputMethodManager) getActivity().getSystemService("input_method")).showSoftInput(popupPhone, 1);
        }
    }

    /**
     * UTF-8 is a charset every Java platform supports, so the fallback that returns the raw value
     * is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Runs on every phone text change and country selection, so even retyping the same number
     * needs a new verification.
     */
    private void resetVerification() {
        phoneVerified = false;
        verifyButton.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.menu_label_418));
        statusIcon.setBackgroundResource(R.drawable.warning);
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open verification popup; it does nothing else here.
        if (popupShown) {
            registerWrapper.removeView(verificationPopup);
            popupShown = false;
        }
    }

    /**
     * Stores the given values in the shared statics, then posts email and password in the request
     * body, with the owner name in the URL. The reply comes back through onResponse as
     * adminExistsRequest and goes on to createAccount. Without a network only a toast is shown.
     */
    public void checkAccountExists(String eMail, String ePassword, String ownerName) {
        BaseAdminFormFragment.adminEmail = eMail;
        BaseAdminFormFragment.adminPassword = ePassword;
        BaseAdminFormFragment.ownerName = ownerName;
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((AdminPreview) getActivity()).showProgress("");
            new ApiRequestTask(BaseAdminFormFragment.adminExistsRequest, this, getContext()).execute(new String[]{
                    String.format("%s/api/get_admin_exist.php?ownername=%s", AppUtils.getStringPreference("paptapUrl", getContext()), encodeParam(BaseAdminFormFragment.ownerName)), null, String.format("username=%s&password=%s", encodeParam(BaseAdminFormFragment.adminEmail), encodeParam(BaseAdminFormFragment.adminPassword))});
            return;
        }
        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 2);
        if (v.getId() == R.id.btn_save_form) {
            this.isSaving = true;
            AppUtils.logFirebaseEvent("click_create_account_button", bizId, "User", "Wrong Phone Number");
            // Email, password and name are always required; the phone is required only when
            // "abTestingPhone" is "1".
            if (AppUtils.isBlankOrNull(emailInput.getText().toString().trim()) || AppUtils.isBlankOrNull(passwordInput.getText().toString().trim()) || (AppUtils.isBlankOrNull(phoneInput.getText().toString().trim()) && AppUtils.getAppPreference("abTestingPhone").equals("1")) || AppUtils.isBlankOrNull(fullNameInput.getText().toString().trim())) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.all_fields_reqwired), "error");
            } else if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_mail_format), "error");
            } else if (!phoneInput.getText().toString().trim().isEmpty() && !Patterns.PHONE.matcher(phoneInput.getText()).matches()) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_254), "error");
            } else if (phoneVerified || !AppUtils.getAppPreference("abTestingPhone").equals("1")) {
                if (!passwordInput.getText().toString().equals(retypePasswordInput.getText().toString())) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.pass_not_match), "error");
                } else {
                    ((AdminPreview) getActivity()).showProgress("");
                    // These untrimmed values are set first; checkAccountExists then overwrites
                    // name, email and password with trimmed copies, while ownerPhone keeps the
                    // untrimmed text.
                    BaseAdminFormFragment.ownerName = fullNameInput.getText().toString();
                    BaseAdminFormFragment.ownerPhone = phoneInput.getText().toString();
                    BaseAdminFormFragment.adminEmail = emailInput.getText().toString();
                    BaseAdminFormFragment.adminPassword = passwordInput.getText().toString();
                    checkAccountExists(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim(), fullNameInput.getText().toString().trim());
                }
            } else {
                // Verification is required but not done. A valid phone triggers a code request,
                // and the toast asking to validate the number is shown in either case.
                if (!(AppUtils.isBlankOrNull(phoneInput.getText().toString().trim()) || !Patterns.PHONE.matcher(phoneInput.getText()).matches())) {
                    phoneNumber = phoneInput.getText().toString();
                    requestValidationCode();
                }
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.validate_phone_number), "error", false);
            }
        }
        // The inline verify button goes through the same request path, including its phone
        // validation.
        if (v.getId() == R.id.verifyButton) {
            phoneNumber = phoneInput.getText().toString();
            requestValidationCode();
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        AppUtils.logFirebaseEvent("open_registration_page", bizId, "User", "Click");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_register_one_fragment, container, false);
        parentContainer = container;
        super.onCreateView(inflater, container, savedInstanceState);
        phoneField = (PhoneEditText) rootView.findViewById(R.id.phone_edit_text);
        fullNameInput = (EditText) rootView.findViewById(R.id.fullNameText);
        emailInput = (EditText) rootView.findViewById(R.id.emailText);
        passwordInput = (EditText) rootView.findViewById(R.id.passwordText);
        retypePasswordInput = (EditText) rootView.findViewById(R.id.retypePasswordText);
        // Relies on PhoneEditText's own children: index 0 is the country spinner and index 1 the
        // number field.
        countrySpinner = (Spinner) phoneField.getChildAt(0);
        phoneInput = (EditText) phoneField.getChildAt(1);
        verifyButton = (TextView) rootView.findViewById(R.id.verifyButton);
        statusText = (TextView) rootView.findViewById(R.id.txtStatus);
        statusIcon = (ImageView) rootView.findViewById(R.id.iconStatus);
        fullNameInput.setTypeface(lightFont);
        emailInput.setTypeface(lightFont);
        passwordInput.setTypeface(lightFont);
        retypePasswordInput.setTypeface(lightFont);
        phoneInput.setTypeface(lightFont);
        phoneInput.setTextColor(ContextCompat.getColor(getContext(), R.color.adminBlack));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        phoneInput.setHint(R.string.phone_number);
        phoneInput.setHintTextColor(ContextCompat.getColor(getContext(), R.color.adminFormBorder));
        phoneInput.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 0);
        phoneInput.setLayoutParams(params);
        // Gives the country spinner a fixed 82dp width.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(82), -2);
        params.setMargins(0, 0, 0, 0);
        countrySpinner.setLayoutParams(spinnerParams);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the selected Country's a() to the phone field as its default country and
                // clears any earlier verification.
                phoneField.setDefaultCountry(((Country) countrySpinner.getItemAtPosition(position)).a());
                resetVerification();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        phoneField.setPadding(0, 0, 0, 0);
        // Uses the network's country ISO as the default country when a TelephonyManager is
        // available.
        TelephonyManager tempTelephony = (TelephonyManager) getActivity().getSystemService("phone");
        if (tempTelephony != null) {
            phoneField.setDefaultCountry(tempTelephony.getNetworkCountryIso());
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetVerification();
            }
        });
        rootView.findViewById(R.id.btn_save_form).setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        com.squareup.picasso.Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView) rootView.findViewById(R.id.adminIcon));
        ((TextView) rootView.findViewById(R.id.bobileText)).setTypeface(headerFont);
        final ImageView gradientBack = (ImageView) rootView.findViewById(R.id.gradiantBack);
        // Picasso keeps only a weak reference to a Target, so this one is stored in the view's tag
        // to keep it alive until the bitmap arrives.
        com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                // The check skips the update if the fragment has left its activity before the load
                // finishes, since getActivity would then be null.
                if (isAdded()) {
                    gradientBack.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        com.squareup.picasso.Picasso.with(getActivity()).load("file:///android_asset/graphics/gradiant_back.png").into(target);
        gradientBack.setTag(target);
        // A value of "3" hides the whole phone section, so the phone stays empty; it is then
        // neither required nor verified.
        if (AppUtils.getAppPreference("abTestingPhone").equals("3")) {
            rootView.findViewById(R.id.phoneDataWrapper).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.clearIntercomButton(rootView);
    }

    @Override
    public void onResponse(int code, String response) {
        // The checks are separate ifs keyed by the request code of the ApiRequestTask that
        // replied.
        if (code == BaseAdminFormFragment.adminExistsRequest) {
            this.existsStatus = response;
            createAccount();
        }
        if (code == BaseAdminFormFragment.validationCodeRequest) {
            // Stores the server's code for comparison in the popup; the popup may already be open
            // when this arrives.
            this.verificationCode = response;
        }
        if (code == BaseAdminFormFragment.createAccountRequest) {
            ((AdminPreview) getActivity()).hideProgress();
            // A "-1" reply is a communication error: it shows a toast and skips login.
            if (response.equals("-1")) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error", false);
                return;
            }
            // Outside createMode the login type, email and password are saved as preferences
            // before login() runs.
            if (!((AdminPreview) getActivity()).createMode) {
                AppUtils.logFirebaseEvent("create_account", bizId, "User", "Click");
                AppUtils.savePreference("AdminLoginType", "1", getContext());
                AppUtils.savePreference("AdminEmail", BaseAdminFormFragment.adminEmail, getContext());
                AppUtils.savePreference("AdminPassword", BaseAdminFormFragment.adminPassword, getContext());
            }
            ((AdminPreview) getActivity()).login();
        }
    }

    /**
     * Acts on existsStatus from the exists check. "-1" shows a communication error. "0" posts the
     * account data with a createAccountRequest. Any other value closes progress and offers to open
     * the login screen.
     */
    public void createAccount() {
        if (this.existsStatus.equals("-1")) {
            ((AdminPreview) getActivity()).hideProgress();
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error", false);
            return;
        }
        if (this.existsStatus.equals("0")) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                JSONObject params = new JSONObject();
                try {
                    // Each string value is URL-encoded here, before DeviceInfo.toQueryString
                    // builds the request body.
                    params.put("bizid", BaseAdminFormFragment.createdBizId);
                    params.put("ownerid", BaseAdminFormFragment.ownerId);
                    params.put("reg_user", URLEncoder.encode(BaseAdminFormFragment.adminEmail, "utf-8"));
                    params.put("reg_pass", URLEncoder.encode(BaseAdminFormFragment.adminPassword, "utf-8"));
                    params.put("reg_name", URLEncoder.encode(BaseAdminFormFragment.ownerName, "utf-8"));
                    params.put("reg_phone", URLEncoder.encode(BaseAdminFormFragment.ownerPhone, "utf-8"));
                    params.put("countryCode", URLEncoder.encode(String.valueOf(((Country) countrySpinner.getItemAtPosition(countrySpinner.getSelectedItemPosition())).b()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new ApiRequestTask(BaseAdminFormFragment.createAccountRequest, this, getContext()).execute(new String[]{String.format("%s/api/app_admin.php?action=createAccount", new Object[]{AppUtils.getStringPreference("paptapUrl", getContext())}), null, DeviceInfo.toQueryString(params, true)});
                return;
            }
            ((AdminPreview) getActivity()).hideProgress();
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            return;
        }
        ((AdminPreview) getActivity()).hideProgress();
        // Any status other than "-1" or "0" is treated as an existing account; the positive button
        // opens "LoginFragment" through AdminPreview.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.menu_label_320)).setMessage(getResources().getString(R.string.user_exist)).setNegativeButton(android.R.string.no, null).setPositiveButton(getResources().getString(R.string.menu_label_320), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((AdminPreview) getActivity()).openFragment("LoginFragment", true);
            }
        }).create().show();
    }
}
