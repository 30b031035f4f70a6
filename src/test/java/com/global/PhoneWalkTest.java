package com.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.Layout12;
import com.jaltaTix.OnBoardingActivityN;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;
import host.ScreenWalk;

/**
 * The start walked by a finger on a phone of 360 by 740 dp: a new device's onboarding, its sign-in (phone,
 * name, SMS code, one wrong code first), the business's home, its module list and the shop. The onboarding, the sign-in
 * and the module list show no control or text that is 0 px, off the screen or under another view, and each touch
 * reaches the view it aims at.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    @Test
    public void S1_startWalkedByTouchOnAPhone() throws Exception {
        BizDataUtils.customerObject = null;
        Start.route(Start.BIZ, 0, null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-phone");
        Activity onboarding = AppHost.follow(Start.splash(), 20000);
        assertTrue(String.valueOf(onboarding), onboarding instanceof OnBoardingActivityN);
        AppHost.settle(3000);
        touch(onboarding, onboarding.findViewById(R.id.skip_button));
        touch(onboarding, onboarding.findViewById(R.id.claim_button));
        Activity registration = AppHost.follow(onboarding, 10000);
        assertTrue(String.valueOf(registration), registration instanceof ClientRegistrationActivity);
        check(registration);

        ((EditText) ((PhoneEditText) registration.findViewById(R.id.editMobileNumber)).getChildAt(1)).setText("5551112233");
        ((TextView) registration.findViewById(R.id.editFullName)).setText("Dana Cohen");
        touch(registration, registration.findViewById(R.id.agreeCheckBox));
        touch(registration, registration.findViewById(R.id.verifyButton));
        String code = BackendServer.lastValidationCode("5551112233");
        EditText codeField = registration.findViewById(R.id.validationCodeValue);
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        touch(registration, registration.findViewById(R.id.verifyButton));
        assertTrue("a wrong code verifies nothing", !BackendServer.state("customers").contains("5551112233"));
        codeField.setText(code);
        touch(registration, registration.findViewById(R.id.verifyButton));
        // the greeting covers the screen till its Done is touched
        reach(registration, registration.findViewById(R.id.secenderyButton));

        Activity home = AppHost.follow(registration, 5000);
        assertTrue(String.valueOf(home), home instanceof Layout12);
        AppHost.settle(1500);
        reach(home, home.findViewById(R.id.hamburger_icon));
        touch(home, shown(home.getWindow().getDecorView(), "Shop"));
        assertTrue("the shop opens", shown(home.getWindow().getDecorView(), "Deals:") != null);
    }

    /** The shown text's view. */
    private static View shown(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen laid out as a phone shows it has no control or text that is 0 px, off the screen or covered. */
    private static void check(Activity screen) throws Exception {
        AppHost.screenshot(screen, new java.io.File("target/walk/" + screen.getClass().getSimpleName() + ".png"));
        assertEquals(screen.getClass().getSimpleName(), "[]", ScreenWalk.faults(screen).toString());
    }

    private static void touch(Activity screen, View view) throws Exception {
        check(screen);
        press(screen, view);
    }

    /** A touch on a screen that is not checked whole (an open dialog covers it, or its header is left). */
    private static void reach(Activity screen, View view) throws Exception {
        AppHost.screenshot(screen, new java.io.File("target/walk/" + screen.getClass().getSimpleName() + ".png"));
        press(screen, view);
    }

    private static void press(Activity screen, View view) {
        assertTrue(ScreenWalk.name(view) + " is reached by a touch", ScreenWalk.touch(screen, view));
        AppHost.settle(2000);
    }
}
