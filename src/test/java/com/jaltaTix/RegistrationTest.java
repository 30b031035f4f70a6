package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.global.SmsReceiver;
import com.global.SplashScreen;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** C17 client registration with phone and SMS code; onboarding and customer creation. */
@RunWith(HostRunner.class)
public class RegistrationTest {

    /**
     * A new phone: splash, onboarding, claim (customer created), phone + name, then the SMS code. An SMS with another
     * code is refused by the server and leaves the number unverified; the right one verifies it, the name stored as
     * typed, and the greeting's Done goes on to the home layout.
     */
    @Test
    public void C17_newPhoneRegistersWithSmsCode() throws Exception {
        Activity registration = registrationWithCodeSent("5557654321");
        String code = BackendServer.lastValidationCode("5557654321");
        sms(registration, code.equals("000000") ? "111111" : "000000");
        assertTrue(!BackendServer.state("customers").contains("5557654321"));
        sms(registration, code);
        assertEquals(code, ((EditText) registration.findViewById(R.id.validationCodeValue)).getText().toString());
        String state = BackendServer.state("customers");
        assertTrue(state, state.contains("5557654321") && state.contains("\"cust_first_name\":\"Noa Levi\""));
        // the greeting with the typed name; its Done loads the customer and goes on to the business's home layout
        assertTrue(AppHost.texts(registration).toString(), AppHost.texts(registration).contains(
                registration.getString(R.string.menu_label_318).replace("!", ", ") + " Noa Levi!"));
        CustomerApp.tap(registration.findViewById(R.id.secenderyButton));
        Activity home = AppHost.follow(registration, 5000);
        assertTrue(String.valueOf(home), home instanceof Layout12);
        assertTrue(registration.isFinishing());
        AppHost.settle(1500);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Noa Levi"));
    }

    /** A claim the server refuses (the business gone; no customer data): the wait is taken away, onboarding stays. */
    @Test
    public void C17_refusedClaimHidesTheWait() throws Exception {
        Activity onboarding = onboardingSkipped();
        BackendServer.setBizField("407674", "biz_id", "gone");
        onboarding.findViewById(R.id.claim_button).performClick();
        assertNull(AppHost.follow(onboarding, 5000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse("the wait stays", ShadowDialog.getLatestDialog().isShowing());
    }

    private static Activity onboardingSkipped() throws Exception {
        // a fresh install: no customer left in memory from an earlier test
        BizDataUtils.customerObject = null;
        AppHost.startBackend();
        AppHost.setRoute(407674, 0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-new");
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity onboarding = AppHost.follow(splash, 20000);
        assertTrue(String.valueOf(onboarding), onboarding instanceof OnBoardingActivityN);
        AppHost.settle(3000);
        onboarding.findViewById(R.id.skip_button).performClick();
        AppHost.settle(500);
        return onboarding;
    }

    private static Activity registrationWithCodeSent(String number) throws Exception {
        Activity onboarding = onboardingSkipped();
        onboarding.findViewById(R.id.claim_button).performClick();
        Activity registration = AppHost.follow(onboarding, 10000);
        assertTrue(String.valueOf(registration), registration instanceof ClientRegistrationActivity);
        assertNotNull(registration.getIntent().getStringExtra("customer_server_id"));

        PhoneEditText phone = registration.findViewById(R.id.editMobileNumber);
        ((EditText) phone.getChildAt(1)).setText(number);
        ((TextView) registration.findViewById(R.id.editFullName)).setText("Noa Levi");
        ((CheckBox) registration.findViewById(R.id.agreeCheckBox)).setChecked(true);
        registration.findViewById(R.id.verifyButton).performClick();
        AppHost.settle(2000);
        assertNotNull("no code sent", BackendServer.lastValidationCode(number));
        return registration;
    }

    /** The SMS as the retriever hands it on (SmsReceiver broadcast). */
    private static void sms(Activity registration, String code) {
        // Play services' SMS retriever has no service to start under Robolectric: what its success listener does
        SmsReceiver.setListener(new SmsCodeListener((ClientRegistrationActivity) registration));
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Bella Cafe & Studio code: " + code + " FA+9qCX9VSu");
        registration.sendBroadcast(sms);
        AppHost.settle(3000);
    }
}
