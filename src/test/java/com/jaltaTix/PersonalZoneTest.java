package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        return popUp(new Intent(RuntimeEnvironment.getApplication(), PersonalZonePopUpActivity.class).putExtra("extras", extras));
    }

    static PersonalZonePopUpActivity popUp(Intent intent) {
        PersonalZonePopUpActivity pop;
        // the backend waits until the screen has registered for its socket replies (BizFragment.onResume)
        synchronized (ZoneFixture.backendLock()) {
            pop = Robolectric.buildActivity(PersonalZonePopUpActivity.class, intent).setup().get();
        }
        AppHost.settle(2500);
        return pop;
    }

    /**
     * C12 from the program's start: the business's documents from the module list; the header's settings and the
     * checkout's account panel (My account) open her zone page; from the personal zone page her benefits, events (the
     * calendar's badge cleared at the backend), orders with an order's detail, payment requests, wish list, and her own
     * documents, one added and uploaded.
     */
    @Test
    public void C12_personalZoneDocumentsOrdersBenefitsEventsWishList() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        CustomerApp.openFromModuleList(home, "Documents");
        assertTrue(shown(home), shown(home).contains("Membership terms"));
        // the header's settings, and My account in the checkout's account panel, open her zone page
        CustomerApp.tap(home.findViewById(R.id.imgButtonSettings));
        assertZonePage(AppHost.follow(home, 5000));
        ActionPopUp cart = CustomerApp.openCartWith(home, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.imgPersonalIcon));
        CustomerApp.tap(cart.findViewById(R.id.goToAccountBtn));
        assertZonePage(AppHost.follow(cart, 5000));
        cart.finish();
        // benefits: Maya's loyalty card (fetched from the backend into the store, then drawn per benefit)
        ZoneFixture.tapZone(home, R.id.rewardsWrapper);
        android.app.Activity rewardsPage = AppHost.follow(home, 5000);
        AppHost.settle(2500);
        List<String> rewards = AppHost.texts(rewardsPage);
        assertTrue(rewards.toString(), rewards.contains("Coffee card") && rewards.contains("Free coffee"));
        rewardsPage.finish();
        assertTrue("the rewards badge is cleared at the backend", BackendServer.state("customers").contains(
                "\"badges\":{\"notifications\":\"1\",\"benefits\":\"0\""));
        // events: her appointments
        PersonalZonePopUpActivity calendar = ZoneFixture.zoneCell(home, "My calendar");
        List<String> events = AppHost.texts(calendar);
        assertTrue(events.toString(), events.contains("Haircut") && events.contains("Anna Rossi"));
        calendar.finish();
        // an order opens its detail in the pop-up host
        PersonalZonePopUpActivity orders = ZoneFixture.zoneCell(home, "My orders");
        clickRow(orders, "2501");
        AppHost.settle(2000);
        assertTrue(String.valueOf(orders.getSupportFragmentManager().findFragmentByTag("Order_info")),
                orders.getSupportFragmentManager().findFragmentByTag("Order_info") instanceof OrderDetailFragment);
        assertTrue(AppHost.texts(orders).toString(), AppHost.texts(orders).containsAll(java.util.Arrays.asList("ORD-2501", "Croissant", "Latte", "9.72 USD")));
        // the Croissant line's total at its price (2 x 2.00) beside the one at its original price (2 x 2.50)
        assertTrue(AppHost.texts(orders).toString(), AppHost.texts(orders).containsAll(java.util.Arrays.asList("5.00 USD", "4.00 USD")));
        orders.finish();
        // payment requests: Maya has none
        PersonalZonePopUpActivity requests = ZoneFixture.zoneCell(home, "My requests");
        assertTrue(AppHost.texts(requests).toString(), AppHost.texts(requests).contains(requests.getString(R.string.no_payment_requests)));
        requests.finish();
        PersonalZonePopUpActivity wishes = ZoneFixture.zoneCell(home, "My wishlist");
        assertTrue(AppHost.texts(wishes).toString(), AppHost.texts(wishes).contains("Coffee beans 1kg"));
        wishes.finish();
        for (int i = 0; i < 100 && !app.forms.FavoriteManager.isFavorite("407674", 9, 1103); i++) {
            AppHost.settle(50);
        }
        assertTrue("the server's wish list is stored", app.forms.FavoriteManager.isFavorite("407674", 9, 1103));
        // her favourites removed elsewhere: the server's empty list replaces the stored one
        BackendServer.pushToCustomer(ZoneFixture.MAYA, "{\"type\":\"clientWishlistData\",\"data\":[]}");
        for (int i = 0; i < 100 && app.forms.FavoriteManager.isFavorite("407674", 9, 1103); i++) {
            AppHost.settle(50);
        }
        assertFalse("the stored favourite is gone", app.forms.FavoriteManager.isFavorite("407674", 9, 1103));
        // a document is added: file picked, described, uploaded to the backend
        PersonalZonePopUpActivity docs = ZoneFixture.zoneCell(home, "My documents");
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

    /** C12: scrolled down and back up row by row, the personal zone's grid shows a count only on Notifications (hers: 1). */
    @Test
    public void C12_zoneGridShowsCountsOnlyOnTheirModules() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppHost.settle(1000);
        androidx.recyclerview.widget.RecyclerView grid = CustomerApp.find(home, ZoneFragment.class).getView().findViewById(R.id.recyclerView);
        java.util.Set<String> shownCounts = new java.util.TreeSet<>();
        for (int i : new int[]{0, 3, 6, 3, 0}) {
            grid.scrollToPosition(i);
            grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(grid.getHeight() > 0 ? grid.getHeight() : 600, android.view.View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, grid.getMeasuredHeight());
            for (int c = 0; c < grid.getChildCount(); c++) {
                android.view.View cell = grid.getChildAt(c);
                String label = ((android.widget.TextView) cell.findViewById(R.id.moduleLabel)).getText().toString();
                for (int id : new int[]{R.id.num_txt, R.id.activeNumber}) {
                    android.widget.TextView count = cell.findViewById(id);
                    if (count.getVisibility() == android.view.View.VISIBLE) {
                        shownCounts.add(label + ":" + count.getText());
                    }
                }
            }
        }
        assertEquals("[Notifications:1]", shownCounts.toString());
    }

    /** C11 rule: in the business's punch passes, a pass with no connected items is left out and the others are listed. */
    @Test
    public void C11_rule_punchPassWithoutItemsLeavesTheOthersListed() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        // the seed's pass (the first) loses its connected items; a copy of it with them follows
        com.google.gson.JsonArray levels = com.google.gson.JsonParser.parseString(BackendServer.state("levels")).getAsJsonArray();
        for (com.google.gson.JsonElement e : levels) {
            if (e.getAsJsonObject().get("md_row_id").getAsString().equals("1151")) {
                com.google.gson.JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("md_row_id", "1153");
                row.addProperty("md_index", "1");
                row.addProperty("md_head", "5 pilates classes");
                levels.add(row);
                e.getAsJsonObject().getAsJsonObject("extra_data").add("connected_items", new com.google.gson.JsonArray());
                break;
            }
        }
        BackendServer.setState("levels", levels.toString());
        CustomerApp.openFromModuleList(home, "Punch passes");
        assertTrue(shown(home), shown(home).contains("5 pilates classes") && !shown(home).contains("10 yoga classes"));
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

    /** C14 from the program's start: the module list's Forms card opens the business's form; filled and sent. */
    @Test
    public void C14_customFormFilledAndSent() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        CustomerApp.openFromModuleList(home, "Forms");
        Fragment form = ZoneFixture.shown(home, "CustomForms");
        assertTrue(String.valueOf(form), form instanceof FormFragment);
        assertTrue(shown(home), shown(home).contains("Your name"));
        ((EditText) form.getView().findViewWithTag("field_1")).setText("Maya");
        ((EditText) form.getView().findViewWithTag("field_2")).setText("Lovely morning");
        home.findViewById(R.id.btnSaveMainLayout).performClick();
        AppHost.settle(2500);
        String sent = BackendServer.state("formData");
        assertTrue(sent, sent.contains("Maya") && sent.contains("Lovely"));
    }

    /**
     * C15 from the program's start: "Directions" among the home actions asks for the location permission; allowed, it
     * opens the business's map. (The map inside needs Google Play services, which the host has as an installed
     * package only.)
     */
    @Test
    public void C15_mapOfTheBusiness() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        // a device with Google Play services
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        org.robolectric.Shadows.shadowOf(home.getPackageManager()).installPackage(gms);
        CustomerApp.tap(home.findViewById(R.id.open_more_plate));
        CustomerApp.tapText(home.findViewById(R.id.actionsContainer), "Directions");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission();
        assertNotNull("the location permission is asked", asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        // the customer allows it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        synchronized (ZoneFixture.backendLock()) {
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        AppHost.settle(2500);
        Fragment map = ZoneFixture.shown(home, "Map");
        assertTrue(String.valueOf(map), map instanceof LocationMapFragment && map.isVisible());
    }

    /**
     * C16 from the program's start: the Social card's feeds and a post; the Website card's site; the privacy policy from
     * the personal zone page; the terms of use from the checkout's terms link.
     */
    @Test
    public void C16_socialFeedPostWebsitePrivacyAndTerms() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        CustomerApp.openFromModuleList(home, "Social");
        Fragment social = ZoneFixture.shown(home, "Social");
        assertTrue(String.valueOf(social), social instanceof SocialFragment);
        AppHost.settle(2500);
        layoutLists(social.getView());
        // the business's Instagram and Yelp rows (level data) give a tab each, their posts fetched from the backend
        assertTrue(shown(home), shown(home).contains("Instagram") && shown(home).contains("YELP") && shown(home).contains("Fresh croissants"));
        long combined = ((SocialFragment) social).comboItems.stream().filter(java.util.Objects::nonNull).count();
        clickRow(home, "Fresh croissants");
        AppHost.settle(2500);
        Fragment post = ZoneFixture.shown(home, "Social_Info");
        assertTrue(String.valueOf(post), post instanceof SocialPostFragment);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Fresh croissants"));
        // the start's scratch card closed, back from the post: the feeds are fetched again, and the combined feed
        // holds each post once
        CustomerApp.tap(home.findViewById(R.id.prizeGotIt));
        home.onBackPressed();
        AppHost.settle(2500);
        assertTrue(social.isVisible());
        assertEquals(combined, ((SocialFragment) social).comboItems.stream().filter(java.util.Objects::nonNull).count());

        CustomerApp.openFromModuleList(home, "Website");
        Fragment web = ZoneFixture.shown(home, "WebBrowser");
        assertTrue(String.valueOf(web), web instanceof WebBrowserFragment);
        assertEquals("https://bellacafe.example", loaded(web.getView()));
        // privacy policy from the personal zone page
        ZoneFixture.tapZone(home, R.id.btnPrivacyPolicy);
        android.app.Activity privacy = AppHost.follow(home, 5000);
        AppHost.settle(1500);
        assertTrue(loaded(privacy.getWindow().getDecorView()), loaded(privacy.getWindow().getDecorView()).endsWith("/privacy/407674.html"));
        privacy.finish();
        // terms of use: the checkout's terms link
        ActionPopUp cart = CustomerApp.openCartWith(home, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.terms));
        android.app.Activity terms = AppHost.follow(cart, 5000);
        AppHost.settle(1500);
        assertTrue(String.valueOf(terms), terms instanceof PersonalZonePopUpActivity);
        assertTrue(loaded(terms.getWindow().getDecorView()), loaded(terms.getWindow().getDecorView()).endsWith("/terms/407674.html"));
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

    /**
     * C19 from the program's start: the shop's Latte shows its review; the Gift mug, with none yet, gets Maya's first
     * review: the backend keeps it, the item shows its count and lists it.
     */
    @Test
    public void C19_reviewsOfAnItemReadAndWritten() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        // read: the Latte's reviews
        CustomerApp.openFromModuleList(home, "Shop");
        CustomerApp.tapText(CustomerApp.shown(home, "MobileShop").getView(), "Latte");
        Fragment latte = ZoneFixture.shown(home, "Info");
        assertTrue(String.valueOf(latte), latte instanceof BizItemFragment);
        CustomerApp.tap(latte.getView().findViewById(R.id.reviewList));
        CustomerApp.layout(home.findViewById(R.id.listBtnList));
        assertTrue(shown(home), shown(home).contains("Best latte in town"));
        home.findViewById(R.id.btnClosePopUp).performClick();
        // write: the Gift mug has no reviews yet; Maya rates it
        CustomerApp.openFromModuleList(home, "Shop");
        CustomerApp.tapText(CustomerApp.shown(home, "MobileShop").getView(), "Gift mug");
        Fragment info = ZoneFixture.shown(home, "Info");
        assertTrue(shown(home), shown(home).contains(home.getString(R.string.no_reviews)));
        CustomerApp.tap(info.getView().findViewById(R.id.buttonRate));
        ((android.widget.RatingBar) home.findViewById(R.id.rateRating)).setRating(4);
        ((EditText) home.findViewById(R.id.popupData).findViewById(R.id.textBox)).setText("Smooth & strong");
        CustomerApp.tap(home.findViewById(R.id.btnMakePurchase));
        com.google.gson.JsonArray reviews = com.google.gson.JsonParser.parseString(BackendServer.state("reviews")).getAsJsonArray();
        com.google.gson.JsonObject mine = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals("Smooth & strong", mine.get("cr_text").getAsString());
        assertEquals("the Gift mug's review", "1104", mine.get("cr_row_id").getAsString());
        assertTrue(shown(home), shown(home).contains("(1 " + home.getString(R.string.reviews) + ")"));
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

    /** The zone page (PersonalZoneMainActivity) shows the personal zone in its own frame. */
    private static void assertZonePage(android.app.Activity page) {
        assertTrue(String.valueOf(page), page instanceof PersonalZoneMainActivity);
        AppHost.settle(1500);
        Fragment zone = ((PersonalZoneMainActivity) page).getSupportFragmentManager().findFragmentById(R.id.roundedLayout);
        assertTrue(String.valueOf(zone), zone instanceof ZoneFragment && zone.isVisible());
        page.finish();
    }

    /** C20: the checkout's account panel opens her notifications; a greeting among them opens its pop-up. */
    @Test
    public void C20_notificationsListAndGreetingPopUp() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ActionPopUp cart = CustomerApp.openCartWith(home, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.imgPersonalIcon));
        cart.findViewById(R.id.notificationlinearLayout).performClick();
        PersonalZonePopUpActivity pop = popUp(org.robolectric.Shadows.shadowOf(cart).getNextStartedActivity());
        List<String> texts = AppHost.texts(pop);
        assertTrue(texts.toString(), texts.contains("Happy birthday!"));
        // the birthday push is a greeting (type 6): tapping it opens the greeting pop-up
        clickRow(pop, "Happy birthday!");
        android.app.Activity greeting = AppHost.follow(pop, 5000);
        assertTrue(String.valueOf(greeting), greeting instanceof PopUp);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(greeting).toString(), AppHost.texts(greeting).contains("A treat is on us"));
    }

    /** C20: loading her notifications keeps the reminder already stored for the business. */
    @Test
    public void C20_notificationsLoadKeepsStoredReminder() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        com.biz.dataManagement.PTNotificationObject reminder = new com.biz.dataManagement.PTNotificationObject();
        reminder.setPushId(990001L);
        reminder.setBizId(Integer.parseInt(com.biz.dataManagement.BizDataUtils.bizObject.getBizId()));
        reminder.setSource("reminder");
        reminder.setHeader("Your haircut is tomorrow");
        com.global.PaptapApplication.getBoxStore().boxFor(com.biz.dataManagement.PTNotificationObject.class).put(reminder);
        ActionPopUp cart = CustomerApp.openCartWith(home, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.imgPersonalIcon));
        cart.findViewById(R.id.notificationlinearLayout).performClick();
        PersonalZonePopUpActivity pop = popUp(org.robolectric.Shadows.shadowOf(cart).getNextStartedActivity());
        assertTrue(AppHost.texts(pop).toString(), AppHost.texts(pop).contains("Happy birthday!"));

        assertNotNull("the stored reminder is kept", com.global.PaptapApplication.getBoxStore()
                .boxFor(com.biz.dataManagement.PTNotificationObject.class).get(990001L));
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
