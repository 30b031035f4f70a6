/*
 * Runs a customer-club phone registration screen. It picks an open or an exclusive layout from the
 * intent extras and the business's membership mode, collects a name and phone number, and sends
 * them to the server through CustomerApi. It then collects a validation code, sent by SMS or by
 * call. The inherited stage field decides what the single verify button does: 1 submits the phone,
 * 2 submits the code, and 101 returns to phone entry after a rejected lookup. Server replies
 * arrive either through onResponse or as socket packets in handle, and both go to handleResponse,
 * which moves the screen forward or shows a not-found message. onCreate must bind the views before
 * any state method runs, because those methods all touch the view fields.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.global.SmsReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt407674.R;

import app.forms.CustomerApi;

import devTools.AppUtils;
import devTools.SocketManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.TextViewCustomFontText;

public class ClientRegistrationActivity extends BaseActivity {
    public static final String TAG = ClientRegistrationActivity.class.getSimpleName();
    /**
     * Holds the code typed in stage 2. It is bound in onCreate and bound again from the same id in
     * resetCustomerForm.
     */
    EditText validationCodeInput;
    // 1 = open registration, 2 = exclusive registration
    private int clientType = 1;
    /**
     * Comes from the "is_member" extra. When it is true, clientType stays 1 and the phone is
     * checked against existing members instead of starting a new registration.
     */
    private boolean isMember;
    /**
     * Hidden as soon as a valid phone and name are submitted, and shown again by
     * showPhoneInputState and resetCustomerForm.
     */
    ConstraintLayout validatePhoneContainer;
    /**
     * Assigned only in the clientType 2 branch of onCreate, so it is null for the open layout.
     */
    ConstraintLayout exclusiveContactContainer;
    /**
     * Only yourNumberNotice is bound for both layouts. The other four are found only when
     * clientType is 2.
     */
    private TextViewCustomFontText yourNumberNotice, notAMemberText, contactText, emailLink, greetExclusiveEmail;
    private ConstraintLayout validateCodeContainer;
    /**
     * One button serves every stage. Its label changes with the stage, and its click listener is
     * attached only while the agreement box is checked.
     */
    TextView verifyButton;
    private TextViewCustomFontText youreInvitedLabel;
    private TextViewCustomFontText changePhoneButton;
    private TextViewCustomFontText codeNotReceivedButton;
    /**
     * Holds the resend-by-SMS and resend-by-call options. It is revealed by the code-not-received
     * link and hidden again once either option is used.
     */
    private ConstraintLayout resendLayout;
    private TextViewCustomFontText appNameText;
    private EditText phoneNumberInput;
    /**
     * Trimmed full name, URL-encoded as UTF-8 when the phone is submitted. It stays "" until the
     * first valid submit.
     */
    String customerName = "";
    /**
     * Comes from the "from_app" extra. When it is true, both back and skip simply finish this
     * activity.
     */
    private boolean fromApp;
    /**
     * Set to true when a non-member taps skip, just before the client record is requested.
     */
    private boolean skipped;
    /**
     * Built in onCreate and attached to verifyButton by the agreement checkbox listener. It is
     * detached again when the box is unchecked.
     */
    View.OnClickListener verifyClickListener;

    /**
     * Shown after a call-based code request is sent. It hides the resend options, restores the
     * code-not-received link and clears any typed code. The stage is left as it is, so the next
     * verify tap still submits the code.
     */
    private void showCallRequestedState() {
        resendLayout.setVisibility(View.GONE);
        codeNotReceivedButton.setVisibility(View.VISIBLE);
        validationCodeInput.setText("");
        youreInvitedLabel.setText(getString(R.string.call_validation_text));
    }

    /**
     * Used after a successful exclusive lookup. It starts listening for the SMS, hides the
     * exclusive contact views and moves to stage 2. showCodeSentState only sends
     * validatePhoneNumber for open non-members, so an exclusive client gets no second request
     * here.
     */
    private void showVerifiedState() {
        startSmsVerification();
        exclusiveContactContainer.setVisibility(View.GONE);
        greetExclusiveEmail.setVisibility(View.GONE);
        notAMemberText.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        emailLink.setVisibility(View.GONE);
        showCodeSentState();
    }

    /**
     * Returns the screen to phone entry, with clientType choosing the header text and containers.
     * It is reached from the change-phone link and from stage 101. It clears the code field and
     * relabels the button as submit.
     */
    private void showPhoneInputState() {
        // stage 1: phone number input
        stage = 1;
        if (clientType == 1) {
            validatePhoneContainer.setVisibility(View.VISIBLE);

            if (isMember) {
                youreInvitedLabel.setText(R.string.registration_top_text);
            } else {
                youreInvitedLabel.setText(R.string.youre_invited);
            }
        }
        if (clientType == 2) {
            exclusiveContactContainer.setVisibility(View.VISIBLE);
            greetExclusiveEmail.setVisibility(View.VISIBLE);
            // Replaces the #bizname# placeholder with the business name, so BizDataUtils.bizObject
            // must be set.
            youreInvitedLabel.setText(getString(R.string.greet_exclusive).replace("#bizname#", BizDataUtils.bizObject.getBizName()));

            validatePhoneContainer.setVisibility(View.VISIBLE);
            notAMemberText.setVisibility(View.VISIBLE);
            contactText.setText(getString(R.string.contact_exclusive));
            contactText.setVisibility(View.VISIBLE);
            notAMemberText.setVisibility(View.VISIBLE);
            emailLink.setVisibility(View.VISIBLE);
        }
        changePhoneButton.setVisibility(View.GONE);
        codeNotReceivedButton.setVisibility(View.GONE);
        validateCodeContainer.setVisibility(View.GONE);
        yourNumberNotice.setVisibility(View.VISIBLE);
        validationCodeInput.setText("");
        verifyButton.setText(R.string.submit);
    }

    /**
     * Moves to stage 2 and shows the code container, the change-phone link and the
     * code-not-received link.
     */
    private void showCodeSentState() {
        // stage 2: waiting for the validation code
        stage = 2;
        yourNumberNotice.setVisibility(View.GONE);
        changePhoneButton.setVisibility(View.VISIBLE);
        codeNotReceivedButton.setVisibility(View.VISIBLE);
        validateCodeContainer.setVisibility(View.VISIBLE);
        youreInvitedLabel.setText(R.string.code_sent_text);
        verifyButton.setText(R.string.menu_label_410);
        // Stores the number under "tempPhoneNumber" so the entered phone is kept in preferences
        // while the code is pending.
        AppUtils.savePreference("tempPhoneNumber", phoneNumber, this);
        AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
        // Only open non-members send their request from here. Members and exclusive clients had
        // their lookup sent at submit time and arrive here from handleResponse after it succeeded.
        // The progress dialog stays up until a reply is handled.
        if (clientType == 1 && !isMember) {
            startSmsVerification();
            CustomerApi.validatePhoneNumber(this, getString(com.paptap.pt407674.R.string.biz_id), customerName, phoneNumber, countryCode, PaptapApplication.socketConnected,
                    ClientRegistrationActivity.TAG);
            showProgressDialog("");
        }
    }

    /**
     * Requests a reCAPTCHA token through SafetyNet before asking for a call code. A non-empty
     * token is sent with CustomerApi.sendValidationCode and the call-requested view is shown. An
     * empty token does nothing, and a failure is only logged, so the screen stays as it was.
     */
    private void verifyWithSafetyNet() {
        Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(this)
                .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
        task.addOnSuccessListener(new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
            @Override
            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                String userResponseToken = response.getTokenResult();
                if (!userResponseToken.isEmpty()) {
                    CustomerApi.sendValidationCode(userResponseToken, ClientRegistrationActivity.this);
                    showCallRequestedState();
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An ApiException carries a status code, which CommonStatusCodes turns into a
                // readable name. Any other exception logs only its message.
                if (e instanceof ApiException) {
                    // An error occurred when communicating with the reCAPTCHA service.
                    int statusCode = ((ApiException) e).getStatusCode();
                    Log.d(TAG, "Error: " + CommonStatusCodes.getStatusCodeString(statusCode));
                } else {
                    Log.d(TAG, "Error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Puts the form back to stage 1 with the phone container and privacy text visible. The code
     * field is rebound, made visible, cleared and hinted with six # marks.
     */
    @Override
    public void resetCustomerForm() {
        stage = 1;

        validatePhoneContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.privacyWrapper).setVisibility(View.VISIBLE);

        validationCodeInput = (EditText) findViewById(R.id.validationCodeValue);
        validationCodeInput.setVisibility(View.VISIBLE);
        validationCodeInput.setText("");
        validationCodeInput.setHint("######");

        changePhoneButton.setVisibility(View.GONE);
        codeNotReceivedButton.setVisibility(View.GONE);
    }

    /**
     * Starts the Play services SMS Retriever. Only after it has started is a new SmsCodeListener
     * given to SmsReceiver, so a code SMS that arrives later can reach this activity. A failed
     * start is just logged.
     */
    @Override
    public void startSmsVerification() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(aVoid -> SmsReceiver.setListener(new SmsCodeListener(ClientRegistrationActivity.this)));

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("fail", "onFailure: ", e);
            }
        });
    }

    /**
     * When opened from within the app, back closes the screen. For a member, back returns to
     * OnBoardingActivityN with the same extras. In every other case nothing happens, because
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (fromApp) {
            finish();
            return;
        }

        if (isMember) {
            startActivity(new Intent(this, OnBoardingActivityN.class).putExtras(getIntent().getExtras()));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens. The UI flags
        // let content draw under the status bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // A missing extras bundle leaves isMember and fromApp false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMember = bundle.getBoolean("is_member", false);
            fromApp = bundle.getBoolean("from_app", false);
        }
        // Only non-members take clientType from the membership mode: "open" gives 1 and any other
        // value gives 2. Members always keep 1.
        if (!isMember)
            clientType = BizDataUtils.bizObject.getBizMembershipMode().equals("open") ? 1 : 2;
        // The layout chosen here decides which later findViewById calls find a view. Views looked
        // up only for one clientType stay null in the other.
        if (clientType == 1) {
            setContentView(R.layout.layout_client_registration);
        } else {
            setContentView(R.layout.layout_exclusive_client_registration);
        }



        final ImageView splashImage = (ImageView) findViewById(R.id.background_splash);
        // Posting defers the blur until the image has been laid out and has a size. Blurry then
        // captures the view and draws the blurred copy back into it.
        splashImage.post(new Runnable() {
            @Override
            public void run() {
                Blurry.with(ClientRegistrationActivity.this).capture(splashImage).into(splashImage);
            }
        });

        resendLayout = (ConstraintLayout) findViewById(R.id.resend_layout);
        final TextViewCustomFontText resendButton = (TextViewCustomFontText) findViewById(R.id.new_code_sms);
        // Resend by SMS clears the code, restarts SMS listening and repeats the lookup that began
        // this flow, using the phoneNumber and countryCode saved at submit. Exclusive clients use
        // validateClubMemberByPhone, members use validateExistingMemberPhone and open newcomers
        // use validatePhoneNumber.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendLayout.setVisibility(View.GONE);
                codeNotReceivedButton.setVisibility(View.VISIBLE);
                validationCodeInput.setText("");
                youreInvitedLabel.setText(getString(R.string.code_sent_text_again));
                startSmsVerification();
                if (clientType == 2)
                    CustomerApi.validateClubMemberByPhone(ClientRegistrationActivity.this, (BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getBizId() : getString(R.string.biz_id)), phoneNumber, countryCode, customerName, PaptapApplication.socketConnected,
                            getClass().getSimpleName());
                else if (isMember)
                    CustomerApi.validateExistingMemberPhone(ClientRegistrationActivity.this, (BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getBizId() : getString(R.string.biz_id)), phoneNumber, countryCode, customerName, PaptapApplication.socketConnected,
                            getClass().getSimpleName());
                else if (clientType == 1)
                    CustomerApi.validatePhoneNumber(ClientRegistrationActivity.this, getString(R.string.biz_id), customerName, phoneNumber, countryCode, PaptapApplication.socketConnected,
                            getClass().getSimpleName());
            }
        });
        final TextViewCustomFontText resendCall = (TextViewCustomFontText) findViewById(R.id.new_code_call);
        // Resend by call always goes through the reCAPTCHA check first.
        resendCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                verifyWithSafetyNet();
            }
        });
        appNameText = (TextViewCustomFontText) findViewById(R.id.appName);

        verifyButton = (TextView) findViewById(R.id.verifyButton);

        // The text color comes from AppUtils.getTextColorForBackground applied to the theme's
        // button color.
        verifyButton.setTextColor(Color
                .parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));

        validateCodeContainer = (ConstraintLayout) findViewById(R.id.validateCodeContainer);
        CheckBox agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);

        youreInvitedLabel = (TextViewCustomFontText) findViewById(R.id.youreInvitedLabel);
        yourNumberNotice = (TextViewCustomFontText) findViewById(R.id.yourNumberWillBeUsed);
        TextView privacyPilicyButton = (TextView) findViewById(R.id.privacyPolicyBtn);
        privacyPilicyButton.setPaintFlags(privacyPilicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        changePhoneButton = (TextViewCustomFontText) findViewById(R.id.change_phone);
        changePhoneButton.setPaintFlags(privacyPilicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Hides the keyboard and resend options and then returns to stage 1, so the number can be
        // typed again.
        changePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
                resendLayout.setVisibility(View.GONE);
                codeNotReceivedButton.setVisibility(View.VISIBLE);
                showPhoneInputState();
            }
        });

        codeNotReceivedButton = (TextViewCustomFontText) findViewById(R.id.code_not_received);
        codeNotReceivedButton.setPaintFlags(privacyPilicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Swaps the code-not-received link for the resend options.
        codeNotReceivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendLayout.setVisibility(View.VISIBLE);
                codeNotReceivedButton.setVisibility(View.GONE);
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
            }
        });

        // The points, skip and coin views exist only in the open layout.
        if (clientType == 1) {
            // getPoints must be a decimal integer string, or parseInt throws. A value of 0 or less
            // hides the points label, and so does fromApp or isMember further down.
            int welcomePoints = Integer.parseInt(BizDataUtils.bizObject.getPoints());
            TextView custPoints = (TextView) findViewById(R.id.custPoints);
            // Replaces the #number# placeholder with the raw points string.
            custPoints.setText(getString(R.string.points_number)
                    .replace("#number#", BizDataUtils.bizObject.getPoints()));
            appNameText.setText(BizDataUtils.bizObject.getBizName());
            ImageView coinView = (ImageView) findViewById(R.id.coinViewTop);
            TextView skipButton = (TextView) findViewById(R.id.skipButton);
            skipButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
            skipButton.setPaintFlags(privacyPilicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            if (welcomePoints <= 0)
                custPoints.setVisibility(View.GONE);
            if (fromApp) {
                custPoints.setVisibility(View.GONE);
                skipButton.setText(getString(R.string.menu_label_409));
                coinView.setVisibility(View.GONE);
            }

            // Members see a different header with no number notice, points or coin, and the skip
            // link gets the not-a-member text.
            if (isMember) {
                youreInvitedLabel.setText(R.string.registration_top_text);
                yourNumberNotice.setVisibility(View.GONE);
                custPoints.setVisibility(View.GONE);




                skipButton.setText(getString(R.string.not_member_exclusive));
                skipButton.setAllCaps(false);
                coinView.setVisibility(View.GONE);
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromApp) {
                        finish();
                        return;
                    }

                    // For a member, skip clears both stored customer ids to "" and returns to
                    // onboarding with the current extras.
                    if (isMember) {
                        AppUtils.savePreferenceValue("customer_server_id", (Object) "");
                        AppUtils.savePreferenceValue(
                                "temp_customer_server_id", (Object) ""); // Reset
                        Bundle bundle = ClientRegistrationActivity.this.getIntent()
                                .getExtras();
                        Intent i = new Intent(
                                ClientRegistrationActivity.this,
                                OnBoardingActivityN.class);
                        i.putExtras(bundle);
                        ClientRegistrationActivity.this.startActivity(i);
                        finish();
                    } else {
                        // For a non-member, skip fetches the client record through getClient, with
                        // onResponse as the callback, and shows the progress dialog while it
                        // waits.
                        skipped = true;
                        showProgressDialog("");
                        CustomerApi.getClient(ClientRegistrationActivity.this::onResponse,
                                BizDataUtils.bizObject.getBizId(), ClientRegistrationActivity.this.getClass().getSimpleName(), PaptapApplication.socketConnected);
                    }
                }
            });
        }
        if (clientType == 2) {
            notAMemberText = (TextViewCustomFontText) findViewById(R.id.not_a_member_text);
            contactText = (TextViewCustomFontText) findViewById(R.id.contact_text);
            youreInvitedLabel.setText(getString(R.string.greet_exclusive).replace("#bizname#", BizDataUtils.bizObject.getBizName()));
            exclusiveContactContainer = (ConstraintLayout) findViewById(R.id.exclusive_contact);
            greetExclusiveEmail = (TextViewCustomFontText) findViewById(R.id.greet_exclusive_email);
            greetExclusiveEmail.setText(BizDataUtils.bizObject.getBizEmail());

            // Opens a mailto intent for the business email, but only when some app can handle it.
            // Otherwise the tap does nothing.
            greetExclusiveEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(String.format("mailto:%s", BizDataUtils.bizObject.getBizEmail())));
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {  // Check if there is any app available to handle this intent
                        startActivity(emailIntent);
                    }
                }
            });

            TextView memberClubApp = (TextView) findViewById(R.id.memberClubApp);
            memberClubApp.setText(getString(R.string.exclusive_welcome_txt).replace("#appname#", BizDataUtils.bizObject.getBizName()));

            emailLink = (TextViewCustomFontText) findViewById(R.id.email_link);
            emailLink.setText(BizDataUtils.bizObject.getBizEmail());
            // Does the same as the greeting email link: it opens a mailto only if an app resolves
            // it.
            emailLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(String.format("mailto:%s", BizDataUtils.bizObject.getBizEmail())));
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {  // Check if there is any app available to handle this intent
                        startActivity(emailIntent);
                    }
                }
            });
        }

        validatePhoneContainer = (ConstraintLayout) findViewById(R.id.validatePhoneNumberContainer);

        // Passed on to validateCode as part of fromWelcome || fromOnboarding.
        fromWelcome = true;
        final TextView fullName = (TextView) findViewById(R.id.editFullName);
        // Tints the field underline with the theme's main color, or #00a8c4 when no business
        // object is loaded.
        fullName.getBackground().setColorFilter(Color
                .parseColor(BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()
                        : "#00a8c4"), PorterDuff.Mode.SRC_IN);
        fullName.setPadding(0, 0, 0, 30);

        validationCodeInput = (EditText) findViewById(R.id.validationCodeValue);
        validationCodeInput.getBackground().setColorFilter(Color
                .parseColor(BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()
                        : "#00a8c4"), PorterDuff.Mode.SRC_IN);

        validationCodeInput.setHintTextColor(AppUtils.parseColorWithAlpha("#FFFFFF", "33"));
        validationCodeInput.setTextColor(
                ContextCompat.getColor(this, com.paptap.pt407674.R.color.white));

        // This setup relies on PhoneEditText's child 0 being the country Spinner and child 1 being
        // the number EditText. s and phoneCode are the same Spinner.
        PhoneEditText phoneNumberView = (PhoneEditText) findViewById(R.id.editMobileNumber);
        Spinner s = (Spinner) phoneNumberView.getChildAt(0);
        s.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        Spinner phoneCode = (Spinner) phoneNumberView
                .getChildAt(0);
        phoneNumberInput = (EditText) phoneNumberView
                .getChildAt(1);
        phoneNumberInput.setTextColor(
                ContextCompat.getColor(this, com.paptap.pt407674.R.color.white));

        phoneNumberView.setPadding(0, 0, 0, 0);
        // The default country comes from the network's ISO country code when a TelephonyManager is
        // available.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String countryCode = tm.getNetworkCountryIso();
            phoneNumberView.setDefaultCountry(countryCode);
        }

        // Makes the number field full width with no margins.
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        numberParams.setMargins(0, 0, 0, 0);
        phoneNumberInput.setLayoutParams(numberParams);
        phoneNumberInput.getBackground().setColorFilter(Color
                .parseColor(BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()
                        : "#00a8c4"), PorterDuff.Mode.SRC_IN);
        phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        phoneNumberInput.setHintTextColor(AppUtils.parseColorWithAlpha("#FFFFFF", "33"));

        // Gives the country spinner a fixed width of 82dp.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(82),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.setMargins(0, 0, 0, 0);
        phoneCode.setLayoutParams(spinnerParams);

        privacyPilicyButton.setOnClickListener(this::openPrivacyPolicy);

        // Stage decides what the verify tap does. Nothing is sent without a network, and a
        // no-internet toast is shown instead.
        verifyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(ClientRegistrationActivity.this)) {
                    if (stage == 1) {
                        // Phone and name are trimmed and default to "" when the field is empty.
                        // countryCode is built from the selected Country's b() value.
                        phoneNumber = TextUtils.isEmpty(phoneNumberInput.getText()) ? "" : phoneNumberInput.getText().toString().trim();
                        customerName = TextUtils.isEmpty(fullName.getText()) ? "" : fullName.getText().toString().trim();
                        countryCode = "" + ((com.lamudi.phonefield.Country) phoneCode.getItemAtPosition(phoneCode.getSelectedItemPosition())).b();
                        // The phone must be non-empty and match Patterns.PHONE before the name is
                        // checked. Each failure shows its own toast and the stage stays 1.
                        if (phoneNumber.isEmpty() || !Patterns.PHONE.matcher(phoneNumber).matches()) {
                            Toast.makeText(ClientRegistrationActivity.this, getResources()
                                    .getString(R.string.menu_label_254), Toast.LENGTH_LONG).show();
                        } else if (customerName.isEmpty()) {
                            Toast.makeText(ClientRegistrationActivity.this,
                                    getResources().getString(R.string.menu_label_22),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // URL-encodes the name, so "Ana Li" becomes "Ana+Li". UTF-8 is a
                            // standard charset on Java, so the catch does not run in practice.
                            try {
                                customerName = URLEncoder.encode(customerName, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The phone container is hidden before the request goes out. The reply
                            // handler, or showCodeSentState, decides what shows next.
                            validatePhoneContainer.setVisibility(View.GONE);
                            // Exclusive clients and members wait for handleResponse to advance the
                            // screen. Open newcomers move to stage 2 at once, and that step sends
                            // their request.
                            if (clientType == 2)
                                CustomerApi.validateClubMemberByPhone(ClientRegistrationActivity.this, (BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getBizId() : getString(R.string.biz_id)), phoneNumber, countryCode, customerName, PaptapApplication.socketConnected,
                                        ClientRegistrationActivity.TAG);
                            else if (isMember) {
                                CustomerApi.validateExistingMemberPhone(ClientRegistrationActivity.this, (BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getBizId() : getString(R.string.biz_id)), phoneNumber, countryCode, customerName, PaptapApplication.socketConnected,
                                        ClientRegistrationActivity.TAG);
                            } else {
                                showCodeSentState();
                            }
                        }
                    } else if (stage == 2) {

                        // Submits whatever was typed, with no length check. fromWelcome was set to
                        // true in onCreate, so the fromWelcome || fromOnboarding argument is true
                        // here.
                        showProgressDialog("");
                        String code = validationCodeInput.getText().toString();
                        CustomerApi.validatePhoneCode(ClientRegistrationActivity.this, (BizDataUtils.bizObject != null ? BizDataUtils.bizObject.getBizId() : getString(R.string.biz_id)), code,
                                fromWelcome || fromOnboarding, false, PaptapApplication.socketConnected,
                                ClientRegistrationActivity.TAG);
                        AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
                    } else if (stage == 101) {
                        // stage 101: the user asked to change the entered details
                        showPhoneInputState();
                    }
                } else {
                    // Shows an error toast through the custom toast layout when no network is
                    // available.
                    AppUtils.showToast(
                            ClientRegistrationActivity.this,
                            (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                            ClientRegistrationActivity.this.getResources().getString(R.string.no_internet),
                            "error");
                }
            }
        };

        // The button starts translucent and ignores taps until the agreement box is checked.
        GradientDrawable drawable = (GradientDrawable) verifyButton.getBackground();
        drawable.setColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject != null ?
                BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor() : "#00a8c4"));
        verifyButton.setOnClickListener(null);

        // Checking the box paints the button in the solid theme color and attaches
        // verifyClickListener. Unchecking restores the translucent color and removes the listener.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drawable.setColor(Color.parseColor(BizDataUtils.bizObject != null ?
                            BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor() : "#00a8c4"));
                    verifyButton.setOnClickListener(verifyClickListener);
                } else {
                    drawable.setColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject != null ?
                            BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor() : "#00a8c4"));
                    verifyButton.setOnClickListener(null);
                }
            }

        });

        // A customer flagged inactive ("0") or disabled ("1") on a non-open business sees the
        // not-registered message (not-found in open layout). The verify button is hidden with no retry.
        if (bundle != null) {
            // Reads the same "is_member" value that was read at the top of onCreate.
            isMember = bundle.getBoolean("is_member", false);
            String custActive = bundle.getString("cust_active", "");
            String disabled = bundle.getString("member_disabled", "");
            // For example, cust_active "0" on a non-open business with clientType 2 calls
            // showPhoneNotRegistered(false). In "open" mode these flags change nothing.
            if (custActive.equals("0") || disabled.equals("1")) {
                if (!BizDataUtils.bizObject.getBizMembershipMode().equals("open")) {
                    if (clientType == 2)
                        showPhoneNotRegistered(false);
                    else
                        showPhoneNotFound(false);
                }
            }
        }

    }

    /**
     * Handles replies with request code 634 or 635, and ignores all others. responseCode is reset
     * to "0" before parsing, so a body that cannot be parsed at all ends in showResult showing the
     * failure toast. For example, {"responseCode":"1","responseData":{"cust_id":"42"}} stores "42"
     * as temp_customer_server_id and advances the screen.
     */
    private void handleResponse(int callingRequestCode, String responseString) {
        // 634: exclusive client verification
        if (callingRequestCode == 634) {
            responseCode = "0";
            // Only this branch hides the progress dialog before parsing.
            hideProgressDialog();
            try {
                JSONObject response = new JSONObject(responseString);
                responseCode = response.getString("responseCode");

                // Success goes to showVerifiedState. Any other code shows the not-registered
                // message with a retry.
                if (responseCode.equals("1")) {
                    AppUtils.savePreferenceValue("temp_customer_server_id",
                            (Object) response.getJSONObject("responseData").getString("cust_id"));
                    showVerifiedState();
                } else {
                    showPhoneNotRegistered(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showResult();
            }
        }
        // 635: member client verification
        if (callingRequestCode == 635) {
            responseCode = "0";
            try {
                JSONObject response = new JSONObject(responseString);
                responseCode = response.getString("responseCode");

                // Success goes straight to stage 2. Any other code shows phone-not-found with a
                // retry.
                if (responseCode.equals("1")) {
                    AppUtils.savePreferenceValue("temp_customer_server_id",
                            (Object) response.getJSONObject("responseData").getString("cust_id"));
                    showCodeSentState();
                } else {
                    showPhoneNotFound(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showResult();
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so callers off the main thread can use it. With allowRetry, the
     * button becomes "change details" and stage 101 sends the next tap to showPhoneInputState.
     * Without it, the button is hidden and the screen has no way forward.
     */
    private void showPhoneNotFound(boolean allowRetry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                youreInvitedLabel.setText(getString(R.string.phone_not_found));
                yourNumberNotice.setVisibility(View.GONE);
                validateCodeContainer.setVisibility(View.GONE);
                if (allowRetry) {
                    verifyButton.setText(getString(R.string.change_details));
                    stage = 101;
                } else {
                    verifyButton.setVisibility(View.GONE);
                }
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
            }
        });
    }

    /**
     * This exclusive variant touches notAMemberText, contactText, emailLink and
     * greetExclusiveEmail, so it needs the clientType 2 bindings. It also hides the progress
     * dialog itself.
     */
    public void showPhoneNotRegistered(boolean allowRetry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                youreInvitedLabel.setText(getString(R.string.phone_not_registered));
                yourNumberNotice.setVisibility(View.GONE);
                validateCodeContainer.setVisibility(View.GONE);
                notAMemberText.setVisibility(View.GONE);
                changePhoneButton.setVisibility(View.GONE);
                codeNotReceivedButton.setVisibility(View.GONE);
                greetExclusiveEmail.setVisibility(View.VISIBLE);
                contactText.setVisibility(View.GONE);
                emailLink.setVisibility(View.GONE);
                if (allowRetry) {
                    verifyButton.setText(getString(R.string.change_details));
                    stage = 101;
                } else {
                    verifyButton.setVisibility(View.GONE);
                }
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), phoneNumberInput.getWindowToken());
                hideProgressDialog();
            }
        });
    }

    @Override
    public void showResult() {

        // On success, it stores showCredentials "1" and the validated phone, then lays a
        // two-button dialog over the content view.
        if (responseCode.equals("1")) {
            hideProgressDialog();
            AppUtils.savePreference("showCredentials", "1", this);
            AppUtils.savePreference("validPhoneNumber", phoneNumber, this);
            final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);

            View view = getLayoutInflater().inflate(R.layout.two_button_dialog, content, false);
            final View alert = view.findViewById(R.id.mainAlert);
            final TransitionDrawable bgDrawable = (TransitionDrawable) view.getBackground();

            TextView message = (TextView) view.findViewById(R.id.mainMessage);
            // In menu_label_318, each "!" becomes ", ". When customerExists is set, a different
            // message and an extra details line are used instead.
            String msg = getResources().getString(R.string.menu_label_318).replace("!", ", ");

            if (customerExists) {
                msg = getResources().getString(R.string.menu_label_416);
                ((TextView) view.findViewById(R.id.textDoneDetails))
                        .setText(getResources().getString(R.string.menu_label_417));
                view.findViewById(R.id.textDoneDetails)
                        .setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.textDoneDetails)
                        .setVisibility(View.GONE);
            }

            // The name appended here is the field's raw text, not the URL-encoded customerName.
            message.setText(String.format("%s %s!", msg, ((TextView) findViewById(R.id.editFullName)).getText()));

            final TextView doneGiftButton = (TextView) view.findViewById(R.id.actionButton);
            doneGiftButton.setVisibility(View.GONE);


            final TextView forgetMeButton = (TextView) view.findViewById(R.id.secenderyButton);
            forgetMeButton.setVisibility(View.VISIBLE);
            forgetMeButton.setText(getString(R.string.done_label));
            forgetMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Done reverses the background fade and slides the alert up 1000px over 500ms.
                    // Only when the slide ends are the forget-me socket message and a fresh client
                    // request sent.
                    bgDrawable.reverseTransition(500);
                    alert.animate()
                            .translationY(-1000)
                            .setDuration(500)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showProgressDialog("");
                                    SocketManager.sendForgetMe();
                                    CustomerApi.getClient(ClientRegistrationActivity.this::onResponse, BizDataUtils.bizObject.getBizId(),
                                            ClientRegistrationActivity.this.getClass().getSimpleName(), PaptapApplication.socketConnected);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                }
            });

            // The dialog is added and then animated in: the background transition runs for 500ms
            // while the alert moves to translationY 0.
            content.addView(view);
            bgDrawable.startTransition(500);
            alert.animate()
                    .translationY(0)
                    .setDuration(500);
        } else {
            // Any responseCode other than "1" hides the progress dialog and shows a failure toast.
            ClientRegistrationActivity.this.hideProgressDialog();
            Toast.makeText(getBaseContext(), getResources().getString(R.string.menu_label_420),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Readies the code field and forces the soft keyboard open, if an InputMethodManager is
     * available.
     */
    @Override
    public void showValidationStage() {
        validationCodeInput.setVisibility(View.VISIBLE);
        validationCodeInput.setText("");
        validationCodeInput.setHint("######");
        validationCodeInput.setFocusableInTouchMode(true);
        validationCodeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The base class handles the reply first, and then this screen's request-code handling runs.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        super.onResponse(requestCode, response);
        handleResponse(requestCode, response);
    }

    /**
     * Socket packets carry the reply body under "server_data" and the request code under
     * "caller.requestCode". The body is turned back into a string so that handleResponse parses it
     * the same way as an HTTP reply. A packet missing either key is logged and dropped.
     */
    @Override
    public void handle(JSONObject packet) {
        super.handle(packet);
        try {
            JSONObject jsonObject = packet.getJSONObject("server_data");
            JSONObject caller = packet.getJSONObject("caller");
            int callingRequestCode = caller.getInt("requestCode");
            handleResponse(callingRequestCode, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
