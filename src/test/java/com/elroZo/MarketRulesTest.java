/*
 * Checks three refusals of the market screens against the simulated backend: rating an app before
 * a profile exists or before the app was opened, saving a profile with a malformed email, and
 * saving settings with the country whose id is "1" chosen. Each test taps through MarketHost and
 * lets queued work run with AppHost.settle. It then proves nothing was stored by finding a
 * BackendServer collection's text unchanged, the screen still open, or the settings row unchanged.
 */
package com.elroZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.dataManagement.ComboOption;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import devTools.ActivityHelper;
import devTools.AppUtils;
import host.AppHost;
import host.HostRunner;

/** The rules the market jobs rest on: who may rate, and what the profile and settings screens refuse. */
@RunWith(HostRunner.class)
public class MarketRulesTest {

    @Test
    public void M3_ratingNeedsAProfileThenAnOpenedAppThenStars() throws Exception {
        // All three stages below use this one details screen for app 407676, so each stage depends
        // on the preference and opened-app state that the stage before it left.
        MainApp app = MarketJobsTest.openDetails(MarketHost.start(), "407676");

        // no market profile: the dialog sends the user to the profile screen
        MarketHost.click(app, R.id.buttonRate);
        // The no-profile dialog starts the profile screen from its positive button; the started
        // intent is then taken from the shadow's queue and must carry fragment "Profile_Fragment".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("Profile_Fragment", profile.getStringExtra("fragment"));

        // a profile but the app never opened: the dialog offers the preview
        AppUtils.savePreference("usr_name", "Maya", app);
        // With usr_name saved, the profile check passes, so the same button now shows a different
        // dialog.
        MarketHost.click(app, R.id.buttonRate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message view's text is matched to getorpreviewtorate, which tells this dialog apart
        // from the no-profile one.
        assertEquals(app.getString(R.string.getorpreviewtorate),
                ((TextView) dialog.findViewById(com.stripe.android.R.id.text)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settling 500 ms lets the work started by the preview run before isAppOpened is checked.
        AppHost.settle(500);
        assertTrue(app.isAppOpened("407676"));

        // opened: the rating popup, where no stars sends nothing
        String before = BackendServer.state("marketReviews");
        MarketHost.click(app, R.id.buttonRate);
        ((RatingBar) app.findViewById(R.id.rateRating)).setRating(0);
        // Zero stars, then the send button; marketReviews text unchanged after 1000 ms means no
        // review reached the backend.
        MarketHost.click(app, R.id.btnMakePurchase);
        AppHost.settle(1000);
        assertEquals(before, BackendServer.state("marketReviews"));
    }

    @Test
    public void M12_profileWithABadEmailIsNotSaved() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        MarketHost.click(market, R.id.pencilColor);
        MarketSimple profile = (MarketSimple) AppHost.follow(market, 5000);
        String before = BackendServer.state("marketUsers");
        ((EditText) profile.findViewById(R.id.nameBox)).setText("Maya Stone");
        ((EditText) profile.findViewById(R.id.emailBox)).setText("maya-at-example");
        MarketHost.click(profile, R.id.btnUpdateProfile);
        AppHost.settle(1000);
        // The whole marketUsers text is compared, so any write at all fails the test, not only one
        // with this email; isFinishing false shows the profile screen stayed open.
        assertEquals(before, BackendServer.state("marketUsers"));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void M13_unitedStatesNeedsAState() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        MarketHost.click(market, R.id.btnSettings);
        MarketSimple settings = (MarketSimple) AppHost.follow(market, 5000);
        Spinner countries = settings.findViewById(R.id.countrySpinner);
        int at = 0;
        // Steps through the spinner's ComboOption items until the first one whose trimmed id is
        // "1".
        while (!((ComboOption) countries.getItemAtPosition(at)).getId().trim().equals("1")) {
            at++;
        }
        countries.setSelection(at);
        AppHost.settle(300);
        MarketHost.click(settings, R.id.btnUpdateProfile);
        assertFalse(settings.isFinishing());
        Cursor row = new ActivityHelper(settings).query("SELECT * FROM tbl_settings");
        // USR_COUNTRY_ID still "0" in tbl_settings shows that the chosen country was not saved.
        assertEquals("0", row.getString(row.getColumnIndex("USR_COUNTRY_ID")));
    }
}
