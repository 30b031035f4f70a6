package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.paptap.pt407674.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** Jobs C11-C16, C18-C20 on Maya's phone, from the business app's home layout (ZoneFixture). */
@RunWith(HostRunner.class)
public class PersonalZoneTest {

    private static String shown(BizBaseActivity home) {
        return String.join("|", AppHost.texts(home));
    }

    /** Opens a personal-zone screen in its pop-up host, with the extras ZoneFragment's buttons give it. */
    static PersonalZonePopUpActivity popUp(String viewType, String name, String imageName) {
        return popUp(viewType, name, imageName, new Bundle());
    }

    static PersonalZonePopUpActivity popUp(String viewType, String name, String imageName, Bundle extras) {
        extras.putString("ms_view_type", viewType);
        extras.putString("biz_mod_mod_name", name);
        extras.putString("imageName", imageName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalZonePopUpActivity.class).putExtra("extras", extras);
        PersonalZonePopUpActivity pop;
        // the backend waits until the screen has registered for its socket replies (BizFragment.onResume)
        synchronized (ZoneFixture.backendLock()) {
            pop = Robolectric.buildActivity(PersonalZonePopUpActivity.class, intent).setup().get();
        }
        AppHost.settle(2500);
        return pop;
    }

    @Test
    public void C12_personalZoneDocumentsOrdersBenefitsEventsWishList() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ZoneFixture.module(home, "12");
        assertTrue(shown(home), shown(home).contains("Membership terms"));
        ZoneFixture.open(home, "0", "My_Orders", null);
        assertTrue(shown(home), shown(home).contains("Delivered"));
        ZoneFixture.open(home, "0", "My_WishList", null);
        assertTrue(shown(home), shown(home).contains("Coffee beans 1kg"));
        // benefits: Maya's loyalty card (fetched from the backend into the store, then drawn per benefit)
        List<String> rewards = AppHost.texts(popUp("My_Rewards", "My rewards", "gold_cup"));
        assertTrue(rewards.toString(), rewards.contains("Coffee card") && rewards.contains("Free coffee"));
        // events: her appointments
        List<String> events = AppHost.texts(popUp("My_Calendar", "My calendar", "mod17.svg"));
        assertTrue(events.toString(), events.contains("Haircut") && events.contains("Anna Rossi"));
        // an order opens its detail in the pop-up host
        PersonalZonePopUpActivity orders = popUp("My_Orders", "My orders", "orders");
        clickRow(orders, "2501");
        AppHost.settle(2000);
        assertTrue(String.valueOf(orders.getSupportFragmentManager().findFragmentByTag("Order_info")),
                orders.getSupportFragmentManager().findFragmentByTag("Order_info") instanceof OrderDetailFragment);
        assertTrue(AppHost.texts(orders).toString(), AppHost.texts(orders).containsAll(java.util.Arrays.asList("ORD-2501", "Croissant", "Latte", "9.72 USD")));
        // a document is added: file picked, described, uploaded to the backend
        PersonalZonePopUpActivity docs = popUp("My_Documents", "My documents", "mod12.svg");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        docs.findViewById(R.id.floatingButtonIcon).performClick();
        AppHost.settle(1500);
        Fragment add = docs.getSupportFragmentManager().findFragmentByTag("Add_Document");
        assertTrue(String.valueOf(add), add instanceof AddDocumentFragment);
        docs.findViewById(R.id.imgButtonAttach).performClick();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.pdf");
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4 receipt".getBytes());
        Intent picked = new Intent().setData(android.net.Uri.fromFile(file));
        add.onActivityResult(61, android.app.Activity.RESULT_OK, picked);
        ((EditText) add.getView().findViewById(R.id.textBox)).setText("April receipt");
        docs.findViewById(R.id.btnSaveMainLayout).performClick();
        AppHost.settle(2500);
        String documents = BackendServer.state("documents");
        assertTrue(documents, documents.contains("\"title\":\"April receipt\"") && documents.contains("receipt.pdf"));
    }

    @Test
    public void C13_chatShowsHistorySendsAndFetchesTheReply() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ChatFragment chat = (ChatFragment) ZoneFixture.module(home, "7");
        assertTrue(shown(home), shown(home).contains("Do you have oat milk?"));
        ((EditText) home.findViewById(R.id.textBox)).setText("Table for two at 5?");
        home.findViewById(R.id.bt_send).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("chat"), BackendServer.state("chat").contains("Table for two at 5?"));
        // the business answers; its chat_message push makes the screen fetch what is new
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.PORT
                + "/api/customer/sendChatMessage?bizid=407674&custid=2001&direction=1&message=Yes%2C%20see%20you").openConnection();
        assertTrue(c.getResponseCode() == 200);
        chat.fetchHistory();
        AppHost.settle(2500);
        assertTrue(shown(home), shown(home).contains("Yes, see you"));
    }

    @Test
    public void C14_customFormFilledAndSent() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Bundle row = new Bundle();
        row.putString("row_id", "3201");
        Fragment form = ZoneFixture.open(home, "32", "CustomForms", row);
        assertNotNull(form);
        assertTrue(shown(home), shown(home).contains("Your name"));
        ((EditText) form.getView().findViewWithTag("field_1")).setText("Maya");
        ((EditText) form.getView().findViewWithTag("field_2")).setText("Lovely morning");
        home.findViewById(R.id.btnSaveMainLayout).performClick();
        AppHost.settle(2500);
        String sent = BackendServer.state("formData");
        assertTrue(sent, sent.contains("Maya") && sent.contains("Lovely"));
    }

    @Test
    public void C15_mapOfTheBusiness() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Fragment map = ZoneFixture.open(home, "0", "Map", null);
        assertTrue(String.valueOf(map), map instanceof LocationMapFragment && map.isVisible());
    }

    @Test
    public void C16_socialFeedPostWebsitePrivacyAndTerms() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Fragment social = ZoneFixture.module(home, "23");
        assertTrue(String.valueOf(social), social instanceof SocialFragment);
        AppHost.settle(2500);
        layoutLists(social.getView());
        // the business's Instagram and Yelp rows (level data) give a tab each, their posts fetched from the backend
        assertTrue(shown(home), shown(home).contains("Instagram") && shown(home).contains("YELP") && shown(home).contains("Fresh croissants"));
        clickRow(home, "Fresh croissants");
        AppHost.settle(2500);
        Fragment post = ZoneFixture.shown(home, "Social_Info");
        assertTrue(String.valueOf(post), post instanceof SocialPostFragment);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Fresh croissants"));

        Fragment web = ZoneFixture.module(home, "35");
        assertTrue(String.valueOf(web), web instanceof WebBrowserFragment);
        assertEquals("https://bellacafe.example", loaded(web.getView()));
        // privacy policy from the personal zone page, terms of use in the same pop-up host
        ZoneFixture.tapZone(home, R.id.btnPrivacyPolicy);
        android.app.Activity privacy = AppHost.follow(home, 5000);
        AppHost.settle(1500);
        assertTrue(loaded(privacy.getWindow().getDecorView()), loaded(privacy.getWindow().getDecorView()).endsWith("/privacy/407674.html"));
        Bundle terms = new Bundle();
        terms.putBoolean("termsOfUse", true);
        terms.putBoolean("fromPersonalZone", true);
        PersonalZonePopUpActivity page = popUp("WebBrowser", "Terms", "mod35.svg", terms);
        assertTrue(loaded(page.getWindow().getDecorView()), loaded(page.getWindow().getDecorView()).endsWith("/terms/407674.html"));
    }

    /** The address the web view under this view was last told to load. */
    private static String loaded(android.view.View root) {
        android.webkit.WebView w = root.findViewById(R.id.webview);
        return String.valueOf(org.robolectric.Shadows.shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void C18_editProfileSavesTheNewNameToTheBackend() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        android.app.Activity edit = ZoneFixture.editProfile(home);
        assertTrue(AppHost.texts(edit).toString(), AppHost.texts(edit).containsAll(java.util.Arrays.asList("Full name", "Email", "Maya Lopez")));
        android.view.ViewGroup rows = edit.findViewById(R.id.listBtnFields);
        // the gender row shows Maya's stored choice (1-based "2": the second button)
        android.widget.RadioGroup gender = rows.getChildAt(4).findViewById(R.id.radioGroupBox);
        assertTrue(((android.widget.RadioButton) gender.getChildAt(1)).isChecked());
        ((EditText) rows.getChildAt(0).findViewById(R.id.textBox)).setText("Maya Cohen");
        edit.findViewById(R.id.btn_ok).performClick();
        AppHost.settle(2500);
        String customers = BackendServer.state("customers");
        assertTrue(customers, customers.contains("\"cust_first_name\":\"Maya Cohen\"") && customers.contains("\"cust_gender\":\"2\""));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void C19_reviewsOfAnItemReadAndWritten() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Fragment news = ZoneFixture.module(home, "3");
        CustomerApp.tapText(news.getView(), "Summer opening hours");
        Fragment info = ZoneFixture.shown(home, "Info");
        assertTrue(String.valueOf(info), info instanceof BizItemFragment);
        // read: the item's reviews
        CustomerApp.tap(info.getView().findViewById(R.id.reviewList));
        assertTrue(shown(home), shown(home).contains("Great news, see you at 7"));
        home.findViewById(R.id.btnClosePopUp).performClick();
        // write: Maya rates it; the backend keeps it and the item shows the new count
        CustomerApp.tap(info.getView().findViewById(R.id.buttonRate));
        ((android.widget.RatingBar) home.findViewById(R.id.rateRating)).setRating(4);
        ((EditText) home.findViewById(R.id.popupData).findViewById(R.id.textBox)).setText("Smooth & strong");
        CustomerApp.tap(home.findViewById(R.id.btnMakePurchase));
        String reviews = BackendServer.state("reviews");
        assertTrue(reviews, reviews.contains("Smooth & strong"));
        assertTrue(shown(home), shown(home).contains("(2 " + home.getString(R.string.reviews) + ")"));
        CustomerApp.tap(info.getView().findViewById(R.id.reviewList));
        CustomerApp.layout(home.findViewById(R.id.listBtnList));
        assertTrue(shown(home), shown(home).contains("Smooth & strong"));
    }

    /** What the saves rest on: a required profile field left empty and a review without stars are not sent. */
    @Test
    public void C18_C19_rules_emptyRequiredFieldAndUnratedReviewAreNotSent() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        android.app.Activity edit = ZoneFixture.editProfile(home);
        android.view.ViewGroup rows = edit.findViewById(R.id.listBtnFields);
        ((EditText) rows.getChildAt(0).findViewById(R.id.textBox)).setText("");
        edit.findViewById(R.id.btn_ok).performClick();
        AppHost.settle(1500);
        assertTrue(BackendServer.state("customers").contains("\"cust_first_name\":\"Maya Lopez\""));
        assertTrue(!edit.isFinishing());
        assertEquals(edit.getString(R.string.menu_label_102).replace("#fname#", "Full name"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        edit.finish();

        String before = BackendServer.state("reviews");
        Fragment news = ZoneFixture.module(home, "3");
        CustomerApp.tapText(news.getView(), "Summer opening hours");
        Fragment info = ZoneFixture.shown(home, "Info");
        CustomerApp.tap(info.getView().findViewById(R.id.buttonRate));
        ((EditText) home.findViewById(R.id.popupData).findViewById(R.id.textBox)).setText("No stars");
        CustomerApp.tap(home.findViewById(R.id.btnMakePurchase));
        assertEquals(home.getString(R.string.select_rating), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, BackendServer.state("reviews"));
    }

    /** C9: the membership card of the personal zone: Maya's points toward the next level, and her level's benefit. */
    @Test
    public void C9_membershipCardShowsProgressAndBenefits() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ZoneFixture.tapZone(home, R.id.membershipWrapper);
        android.app.Activity card = AppHost.follow(home, 5000);
        AppHost.settle(1500);
        List<String> texts = AppHost.texts(card);
        // Silver with 120 points, 1000 to Gold
        assertTrue(texts.toString(), texts.contains("Gold") && texts.contains("1000") && texts.contains("5% discount"));
        assertEquals(12, ((android.widget.ProgressBar) card.findViewById(R.id.membershipProgress)).getProgress());
    }

    /**
     * C10: the scratch card the business holds for Maya comes up when her app opens; its 25 points are hers on the
     * phone and in the backend, and her points screen shows the balance, her referral and the card in the history.
     */
    @Test
    public void C10_scratchCardClaimedAndPointsScreenShowsIt() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        assertTrue(shown(home), AppHost.texts(home).contains("25 " + home.getString(R.string.points)));
        CustomerApp.tap(home.findViewById(R.id.prizeGotIt));
        assertEquals("145", row("customers", "cust_id", "2001").get("current_points").getAsString());
        com.google.gson.JsonObject card = row("scratchCards", "cscard_id", "701");
        assertEquals("1", card.get("claimed").getAsString());
        assertEquals("2001", card.get("cust_id").getAsString());

        ZoneFixture.tapZone(home, R.id.pointsWrapper);
        android.app.Activity points = AppHost.follow(home, 5000);
        AppHost.settle(2000);
        assertEquals("145", ((android.widget.TextView) points.findViewById(R.id.pointsBalanceLabelValue)).getText().toString());
        android.widget.TabHost tabs = points.findViewById(R.id.tabHost);
        CustomerApp.tap(tabs.getTabWidget().getChildTabViewAt(1));
        assertEquals("Referrals", tabs.getCurrentTabTag());
        assertTrue(AppHost.texts(points).toString(), AppHost.texts(points).contains("Sam"));
        CustomerApp.tap(tabs.getTabWidget().getChildTabViewAt(2));
        assertEquals("History", tabs.getCurrentTabTag());
        assertTrue(AppHost.texts(points).toString(), AppHost.texts(points).contains("Lucky scratch"));
    }

    @Test
    public void C20_notificationsListAndGreetingPopUp() throws Exception {
        ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        PersonalZonePopUpActivity pop = popUp("My_Notifications", "Notifications", "bell");
        List<String> texts = AppHost.texts(pop);
        assertTrue(texts.toString(), texts.contains("Happy birthday!"));
        // the birthday push is a greeting (type 6): tapping it opens the greeting pop-up
        clickRow(pop, "Happy birthday!");
        android.app.Activity greeting = AppHost.follow(pop, 5000);
        assertTrue(String.valueOf(greeting), greeting instanceof PopUp);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(greeting).toString(), AppHost.texts(greeting).contains("A treat is on us"));
    }

    /** The backend's row of that table with that key. */
    private static com.google.gson.JsonObject row(String table, String key, String value) {
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(BackendServer.state(table)).getAsJsonArray()) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Lays out the lists under this view (the feeds' lists sit in a flipper that the test window does not lay out). */
    private static void layoutLists(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            CustomerApp.layout(v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                layoutLists(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Taps the list row that shows this text (its nearest clickable ancestor). */
    private static void clickRow(android.app.Activity screen, String text) {
        android.view.View row = find(screen.getWindow().getDecorView(), text);
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null;
        }
        assertNotNull(text, row);
        row.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
