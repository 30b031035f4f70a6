package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** A new user's way in: A2 (the create-app wizard), A3 (the account that owns the new app). */
@RunWith(HostRunner.class)
public class AdminSignUpTest {

    private static JsonObject find(String collection, String key, String value) {
        // Parses the collection's whole JSON array on each call and scans it in order; entries
        // without the key are skipped, and the first entry whose value matches is returned, or
        // null when none does.
        for (JsonElement e : JsonParser.parseString(BackendServer.state(collection)).getAsJsonArray()) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void A2_wizardCreatesTheAppWithItsNameAndCategory() throws Exception {
        AdminFlow.createApp("Sunny Bakery");
        JsonObject biz = find("bizes", "biz_short_name", "Sunny Bakery");
        assertTrue("no app created under the wizard's name", biz != null);
        // The wizard taps the first cell of the category list, so the stored app should carry the
        // first seeded sub-category's sub_cat_id.
        String firstCategory = JsonParser.parseString(BackendServer.state("marketSubCategories")).getAsJsonArray()
                .get(0).getAsJsonObject().get("sub_cat_id").getAsString();
        assertEquals(firstCategory, biz.get("biz_sub_category_id").getAsString());
    }

    @Test
    public void A3_registrationOwnsTheNewApp() throws Exception {
        AdminPreview preview = AdminFlow.createApp("Corner Shop");
        String bizId = find("bizes", "biz_short_name", "Corner Shop").get("biz_id").getAsString();
        // the finish screen opens the new app; leaving it (BizBaseActivity's result 26 for "fromCreator") leads on to
        // the registration
        AdminFlow.shown(preview, "FinishFragment").getView().findViewById(R.id.createAppButton).performClick();
        AppHost.settle(3000);
        // Consumes the recorded start intent, so a later follow on the same activity won't see
        // this one again.
        android.content.Intent app = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        assertTrue("the new app doesn't open", app != null && app.getComponent().getClassName().startsWith("com.jaltaTix.Layout"));
        assertEquals("1", app.getStringExtra("fromCreator"));
        // Hands code 26 back to the activity as if the started app had finished with it, which is
        // what moves the wizard on to registration.
        org.robolectric.Shadows.shadowOf(preview).receiveResult(app, 26, null);
        android.view.View reg = AdminFlow.shown(preview, "RegisterFragment").getView();
        ((EditText) reg.findViewById(R.id.fullNameText)).setText("Nina New");
        ((EditText) reg.findViewById(R.id.emailText)).setText("nina+shop@example.com");
        ((EditText) reg.findViewById(R.id.passwordText)).setText("nina+123");
        ((EditText) reg.findViewById(R.id.retypePasswordText)).setText("nina+123");
        reg.findViewById(R.id.btn_save_form).performClick();
        // Lets the registration request and its reply run before the owners collection is read.
        AppHost.settle(3000);
        // the address as typed, "+" and all, so the login that follows finds the account
        JsonObject owner = find("owners", "username", "nina+shop@example.com");
        assertTrue("no account created", owner != null);
        assertEquals("nina+123", owner.get("password").getAsString());
        // The account must list the new app's biz_id among its apps, linking the two records the
        // wizard and registration created.
        JsonArray apps = owner.getAsJsonArray("apps");
        assertTrue("the new account doesn't own the new app", apps.contains(new com.google.gson.JsonPrimitive(bizId)));
    }

    /** The addresses the app's connections ask for from now on (the route's proxy selector sees each). */
    private static java.util.List<String> requestUrls() {
        // A thread-safe list, since the selector may be asked from the app's background threads
        // while the test reads it.
        java.util.List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Keeps the selector setRoute installed and delegates to it, so requests stay routed as
        // before and are only recorded.
        java.net.ProxySelector route = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                urls.add(uri.toString());
                return route.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        return urls;
    }

    @Test
    public void A3_passwordsStayOutOfRequestAddresses() throws Exception {
        AdminPreview preview = AdminFlow.start();
        // Called after start on purpose: setRoute replaces the default selector, so a wrapper set
        // before it would record nothing.
        java.util.List<String> urls = requestUrls();
        AdminFlow.typeLogin(preview, AdminFlow.EMAIL, AdminFlow.PASSWORD);
        assertTrue("the typed login fails", AppHost.follow(preview, 20000) instanceof MyAppsList);
        // Second login through the saved credentials, so both ways of logging in are covered by
        // the recorded addresses.
        preview.login(); // the saved credentials' login
        assertTrue("the saved login fails", AppHost.follow(preview, 20000) instanceof MyAppsList);
        // the registration (as the finish screen opens it) with the owner's address: the account exists
        preview.openFragment("RegisterFragment", true);
        android.view.View reg = AdminFlow.shown(preview, "RegisterFragment").getView();
        ((EditText) reg.findViewById(R.id.fullNameText)).setText("Owner");
        ((EditText) reg.findViewById(R.id.emailText)).setText(AdminFlow.EMAIL);
        ((EditText) reg.findViewById(R.id.passwordText)).setText(AdminFlow.PASSWORD);
        ((EditText) reg.findViewById(R.id.retypePasswordText)).setText(AdminFlow.PASSWORD);
        reg.findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(2000);
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the existing account is not found", told != null && told.isShowing());
        // A direct checkUser call with a different address and password, so the recorded addresses
        // also cover that request path.
        assertTrue(devTools.PaptapApi.checkUser("maya@example.com", "secret", "1", preview, "device-maya").contains("3501"));
        // The failure message prints every recorded address; neither password may appear in any of
        // them, query strings included.
        assertTrue(urls.toString(), urls.stream().noneMatch(u -> u.contains(AdminFlow.PASSWORD) || u.contains("secret")));
    }

    @Test
    public void A3_emptyCodeBeforeTheSmsDoesNotVerifyThePhone() throws Exception {
        AdminPreview preview = AdminFlow.start();
        preview.openFragment("RegisterFragment", true);
        RegisterFragment register = (RegisterFragment) AdminFlow.shown(preview, "RegisterFragment");
        ((EditText) ((com.lamudi.phonefield.PhoneEditText) register.getView().findViewById(R.id.phone_edit_text)).getChildAt(1)).setText("5551112233");
        // Asks for the SMS code; the reply is posted to the main looper, which does not run until
        // settle.
        register.getView().findViewById(R.id.verifyButton).performClick();
        // the code's reply waits for the main looper; the popup's verify tapped with its field empty
        register.verificationPopup.findViewById(R.id.verifyButton).performClick();
        // Checked before any settle, so the empty-field tap has been handled with no code received
        // yet.
        assertTrue("an empty code verifies the phone", !register.phoneVerified);
        AppHost.settle(1000);
        ((EditText) register.verificationPopup.findViewById(R.id.editPhone)).setText(BackendServer.lastValidationCode("5551112233"));
        register.verificationPopup.findViewById(R.id.verifyButton).performClick();
        assertTrue("the SMS code does not verify the phone", register.phoneVerified);
    }

    @Test
    public void A18_facebookPagesImportNeedsAFacebookSession() throws Exception {
        // the wizard up to its import step, as a new user runs it
        AdminPreview preview = AdminFlow.start();
        // Same steps as AdminFlow.createApp up to the import step, stopping before the selector's
        // skip button is tapped.
        AdminFlow.loginFragment(preview).getView().findViewById(R.id.createAppButton).performClick();
        android.view.View name = AdminFlow.shown(preview, "RegisterNameFragment").getView();
        ((EditText) name.findViewById(R.id.appName)).setText("Page Shop");
        name.findViewById(R.id.btn_save_form).performClick();
        android.view.View category = AdminFlow.shown(preview, "CategoryFragment").getView();
        ((android.view.ViewGroup) category.findViewById(R.id.containerView)).getChildAt(0).performClick();
        category.findViewById(R.id.btn_save_form).performClick();
        android.view.View selector = AdminFlow.shown(preview, "SelectorFragment").getView();
        // importing from Facebook signs in first: this host has no Facebook session (README: the sign-in stand-in), so
        // the pages list is never reached and the user is told, staying on the step to skip it
        selector.findViewById(R.id.adminGrabFBButton).performClick();
        AppHost.settle(500);
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("nothing is said", told != null && told.isShowing());
        // Compares against the app's own string resource, so the check doesn't depend on the
        // locale's wording.
        assertEquals(preview.getString(R.string.facebook_wrong_user), ((android.widget.TextView) told.findViewById(android.R.id.message)).getText().toString());
        AdminFlow.shown(preview, "SelectorFragment");
        // The import's pages fragment must never have been added, not merely be hidden.
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag("FacebookFragment") == null);
    }
}
