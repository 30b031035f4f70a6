package com.elroZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.database.Cursor;
import android.location.Location;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DeviceInfo;

import com.biz.dataManagement.ComboOption;

import com.jaltaTix.Layout12;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt407674.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import devTools.ActivityHelper;
import devTools.AppUtils;
import host.AppHost;
import host.HostRunner;

/** The market jobs M1-M13, each from the program's start (user_id 0: MainMarket) against the backend stand-in. */
@RunWith(HostRunner.class)
public class MarketJobsTest {

    @Test
    public void M1_dealTapShowsTheSplashThenOpensTheAppsLayout() throws Exception {
        // The first top-deal cell is tapped by position; 0 is passed as both the position and the
        // id.
        MainMarket market = MarketHost.start();
        TwoWayGridView deals = market.findViewById(R.id.gridviewTopDeals);
        deals.performItemClick(null, 0, 0);
        AppHost.settle(500);
        // A visibility of 0 is View.VISIBLE, so the loading overlay is showing before the layout
        // activity is followed.
        assertEquals(0, market.findViewById(R.id.loadingWrapper).getVisibility());
        Activity layout = AppHost.follow(market, 5000);
        assertTrue("" + layout, layout instanceof Layout12);
        assertEquals("407674", layout.getIntent().getStringExtra("biz_id"));
        // Only the "open_" prefix is fixed here; M5 pins the exact value "open_coupon" for a
        // coupon deal.
        assertTrue(layout.getIntent().getStringExtra("action").startsWith("open_"));
        // the launched business's home, with the customer the backend registered for this device
        assertTrue(MarketHost.shows(layout, "Fresh pastries daily"));
        assertTrue(MarketHost.shows(layout, "Guest - device"));
        // Green Gym's and Pizza Corner's deals open each one's own home
        for (String[] app : new String[][] {{"407675", "Spin class"}, {"407676", "Margherita"}}) {
            // A linear search through the current FeaturedFragment's deals finds each app's
            // position; an app id that is absent from the deals ends the search with an
            // IndexOutOfBoundsException from get.
            int at = 0;
            while (!app[0].equals(((FeaturedFragment) MarketHost.current(market)).deals.get(at).getAppId())) {
                at++;
            }
            deals.performItemClick(null, at, at);
            Activity own = AppHost.follow(market, 6000);
            assertEquals(app[0], own.getIntent().getStringExtra("biz_id"));
            assertTrue(MarketHost.shows(own, app[1]));
        }
    }

    @Test
    public void M2_frontPageShowsFeaturedRankedRatedAndDeals() throws Exception {
        MainMarket market = MarketHost.start();
        FeaturedFragment featured = (FeaturedFragment) MarketHost.current(market);
        assertTrue(featured.editors.size() > 0);
        // The seed yields exactly three ranked apps.
        assertEquals(3, featured.ranked.size());
        assertTrue(MarketHost.shows(market, "Green Gym"));
        assertTrue(MarketHost.shows(market, "Free coffee"));
    }

    @Test
    public void M3_appDetailsPreviewRateAndUninstall() throws Exception {
        MainMarket market = MarketHost.start();
        // openDetails opens the app's details from the top-ranked grid.
        MainApp app = openDetails(market, "407674");
        assertTrue(MarketHost.shows(app, "Coffee, classes and care"));
        assertTrue(MarketHost.shows(app, "Great coffee"));

        // usr_name is saved in preferences before the preview is taken.
        AppUtils.savePreference("usr_name", "Maya", app);
        MarketHost.click(app, R.id.previewBtn);
        // After the preview, the details screen reports 407674 as opened.
        assertTrue(app.isAppOpened("407674"));
        // Rating flow: the rate button shows the rating views, 4 stars and a text are filled in,
        // and btnMakePurchase sends the review, which must then appear in the backend's
        // marketReviews state.
        MarketHost.click(app, R.id.buttonRate);
        ((RatingBar) app.findViewById(R.id.rateRating)).setRating(4);
        ((EditText) app.findViewById(R.id.textBox)).setText("Lovely place");
        MarketHost.click(app, R.id.btnMakePurchase);
        AppHost.settle(1500);
        assertTrue(BackendServer.state("marketReviews").contains("Lovely place"));

        MarketHost.click(app, R.id.installBtn);
        // The uninstall asks for confirmation, and its positive button is pressed through the
        // latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        // String.valueOf turns an absent Favorites preference into "null", so the check passes
        // whether the list lacks the id or no list exists at all.
        assertTrue(!String.valueOf(AppUtils.loadPreferenceObject("Favorites")).contains("407674"));
    }

    @Test
    public void M4_allReviewsOfAnApp() throws Exception {
        MainApp app = openDetails(MarketHost.start(), "407674");
        // onClick is called on the activity with the button, rather than through performClick.
        app.onClick(app.findViewById(R.id.buttonMoreReviews));
        MarketSimple reviews = (MarketSimple) AppHost.follow(app, 5000);
        AppHost.settle(1500);
        assertTrue(MarketHost.current(reviews) instanceof ReviewsFragment);
        assertTrue(MarketHost.shows(reviews, "Great coffee"));
    }

    @Test
    public void M5_dealsListOpensTheDealsApp() throws Exception {
        MainMarket market = MarketHost.start();
        // tab selects the tab by its tag, settles, and returns the fragment now in mainLayout.
        assertTrue(MarketHost.tab(market, "Deals") instanceof DealsFragment);
        MarketHost.tapText(market, "Free coffee");
        Activity layout = AppHost.follow(market, 5000);
        assertTrue("" + layout, layout instanceof Layout12);
        assertEquals("open_coupon", layout.getIntent().getStringExtra("action"));
        assertTrue("the deal's business home", MarketHost.shows(layout, "Free coffee coupon"));
    }

    @Test
    public void M6_categoryThenSubCategoryThenItsApps() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Category");
        MarketHost.tapText(market, "Food & Drink");
        assertTrue(MarketHost.current(market) instanceof SubCategoryFragment);
        assertTrue(MarketHost.shows(market, "Cafes"));
        ((RecyclerView) market.findViewById(R.id.subCatList)).scrollToPosition(2);
        AppHost.settle(500);
        MarketHost.tapText(market, "Restaurants");
        MarketSimple search = (MarketSimple) AppHost.follow(market, 5000);
        AppHost.settle(1500);
        assertTrue(MarketHost.shows(search, "Pizza Corner"));
        // The search is limited to the chosen subcategory: Pizza Corner is listed and Bella Cafe
        // is not.
        assertTrue(!MarketHost.shows(search, "Bella Cafe"));
    }

    @Test
    public void M7_searchOpensTheAppAndKeepsItInTheHistory() throws Exception {
        MainMarket market = MarketHost.start();
        // The search menu item opens a MarketSimple screen; setQuery with true submits "pizza" at
        // once.
        shadowOf(market).clickMenuItem(R.id.adminSearch);
        MarketSimple search = (MarketSimple) AppHost.follow(market, 5000);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("pizza", true);
        AppHost.settle(1500);
        MarketHost.tapText(search, "Pizza Corner");
        // The result's tap is expected to start MainApp; started only peeks at that intent and
        // does not launch it.
        assertEquals(MainApp.class.getName(), MarketHost.started(search).getComponent().getClassName());
        assertTrue(String.valueOf(AppUtils.loadPreferenceObject("searchHistory")).length() > 2);

        // A fresh search screen shows Pizza Corner from the saved history without any query being
        // typed.
        shadowOf(market).clickMenuItem(R.id.adminSearch);
        search = (MarketSimple) AppHost.follow(market, 5000);
        assertTrue(MarketHost.shows(search, "Pizza Corner"));
    }

    @Test
    public void M8_nearMeFilterLoadsTheBusinessesAndTheirPanel() throws Exception {
        MainMarket market = MarketHost.start();
        NearMeFragment nearMe = (NearMeFragment) MarketHost.tab(market, "NearMe");
        // The fab opens the category filter; tapping "Cafes" loads the matching businesses, with
        // 407674 first.
        MarketHost.click(market, R.id.fab);
        MarketHost.tapText(market, "Cafes");
        AppHost.settle(1500);
        assertEquals("407674", nearMe.businesses.get(0).getId());
        // what a tap on the business's marker does (the Google map needs Play services)
        nearMe.showBizInfo(0);
        AppHost.settle(500);
        assertTrue(MarketHost.shows(market, "12 Main St"));
    }

    @Test
    public void M8_inMilesThePanelShowsTheDistanceInMiles() throws Exception {
        MainMarket market = MarketHost.start();
        // the user's distance unit, miles, as the settings screen saves it (M13)
        new ActivityHelper(market).execSql("update tbl_settings set USR_DISTANCE_TYPE='1'");
        NearMeFragment nearMe = (NearMeFragment) MarketHost.tab(market, "NearMe");
        MarketHost.click(market, R.id.fab);
        MarketHost.tapText(market, "Cafes");
        AppHost.settle(1500);
        nearMe.showBizInfo(0);
        AppHost.settle(500);
        // The expected text is computed as the panel computes it: metres divided by 1000 gives km,
        // divided by 1.6 gives miles, and the result is formatted with two decimals in the English
        // locale. For example, 3200 m becomes 3.2 km, then 2.00, giving "2.00 " followed by the
        // milesaway string.
        float[] metres = new float[1];
        Location.distanceBetween(Double.parseDouble(nearMe.businesses.get(0).getLatitude()), Double.parseDouble(nearMe.businesses.get(0).getLongitude()),
                DeviceInfo.latitude, DeviceInfo.longitude, metres);
        assertEquals(String.format(Locale.ENGLISH, "%.2f %s", metres[0] / 1000 / 1.6, market.getString(R.string.milesaway)),
                ((TextView) market.findViewById(R.id.bizDistance)).getText().toString());
    }

    @Test
    public void M9_notificationOpensItsAppFromPush() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        MarketHost.click(market, R.id.btnNotifications);
        MarketSimple notifications = (MarketSimple) AppHost.follow(market, 5000);
        AppHost.settle(1500);
        ((RecyclerView) notifications.findViewById(R.id.notificationsList)).scrollToPosition(1);
        AppHost.settle(500);
        MarketHost.tapText(notifications, "A free coffee is waiting");
        Activity layout = AppHost.follow(notifications, 5000);
        assertTrue("" + layout, layout instanceof Layout12);
        // A notification opened from the list reaches the layout marked with frompush "1".
        assertEquals("1", layout.getIntent().getStringExtra("frompush"));
        AppHost.settle(1000);
        assertNotNull("the push's module is open", ((Layout12) layout).getSupportFragmentManager().findFragmentByTag("Info"));
    }

    @Test
    public void M10_myAppsListsThePreviewedApp() throws Exception {
        MainMarket market = MarketHost.start();
        // Previewing Pizza Corner is what puts it into the favorites list checked below.
        MainApp app = openDetails(market, "407676");
        MarketHost.click(app, R.id.previewBtn);
        MarketHost.tab(market, "Account");
        MarketHost.click(market, R.id.btnFavorites);
        MarketSimple favorites = (MarketSimple) AppHost.follow(market, 5000);
        AppHost.settle(1000);
        assertTrue(MarketHost.current(favorites) instanceof FavoritesFragment);
        assertTrue(MarketHost.shows(favorites, "Pizza Corner"));
        // a row's options, Open (the menu's first item), twice: each opens the app's own home
        for (int i = 0; i < 2; i++) {
            MarketHost.click(favorites, R.id.textViewOptions);
            // The options popup's content is a ListView, and item 0 is Open.
            android.widget.ListView menu = (android.widget.ListView) shadowOf(favorites.getApplication()).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, 0, 0);
            Activity layout = AppHost.follow(favorites, 6000);
            // Pizza Corner opens in Layout1, whereas 407674 opens in Layout12.
            assertEquals("com.jaltaTix.Layout1", layout.getClass().getName());
            assertTrue(MarketHost.shows(layout, "Margherita"));
        }
    }

    @Test
    public void M11_accountHubOpensItsScreens() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        // screens and buttons are parallel arrays. getNextStartedActivity removes each intent as
        // it reads it, so every loop pass sees the activity started by its own click.
        String[] screens = {"Settings_Fragment", "Profile_Fragment"};
        int[] buttons = {R.id.btnSettings, R.id.pencilColor};
        for (int i = 0; i < buttons.length; i++) {
            MarketHost.click(market, buttons[i]);
            assertEquals(screens[i], shadowOf(market).getNextStartedActivity().getStringExtra("fragment"));
        }
    }

    @Test
    public void M12_editMarketProfileSavesTheUser() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        // pencilColor opens the profile editor.
        MarketHost.click(market, R.id.pencilColor);
        MarketSimple profile = (MarketSimple) AppHost.follow(market, 5000);
        ((EditText) profile.findViewById(R.id.nameBox)).setText("Maya Stone");
        ((EditText) profile.findViewById(R.id.emailBox)).setText("maya@example.com");
        MarketHost.click(profile, R.id.btnUpdateProfile);
        AppHost.settle(1500);
        assertTrue(BackendServer.state("marketUsers").contains("Maya Stone"));
        assertEquals("Maya Stone", AppUtils.getStringPreference("usr_name", profile));
        // A successful save writes the backend's marketUsers, updates the usr_name preference and
        // finishes the screen.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void M13_marketSettingsSaveCountryAndDistance() throws Exception {
        MainMarket market = MarketHost.start();
        MarketHost.tab(market, "Account");
        MarketHost.click(market, R.id.btnSettings);
        MarketSimple settings = (MarketSimple) AppHost.follow(market, 5000);
        Spinner countries = settings.findViewById(R.id.countrySpinner);
        // The search steps past leading options whose trimmed id is "0" or "1" and picks the first
        // real country.
        int at = 0;
        while (((ComboOption) countries.getItemAtPosition(at)).getId().trim().matches("0|1")) {
            at++;
        }
        String country = ((ComboOption) countries.getItemAtPosition(at)).getId().trim();
        countries.setSelection(at);
        // btnMiles sets distance type "1", the same value M8 writes directly to show miles.
        MarketHost.click(settings, R.id.btnMiles);
        MarketHost.click(settings, R.id.btnUpdateProfile);
        assertTrue(settings.isFinishing());
        // The single tbl_settings row must hold the chosen country and the miles setting once the
        // screen has finished.
        Cursor row = new ActivityHelper(settings).query("SELECT * FROM tbl_settings");
        assertEquals(country, row.getString(row.getColumnIndex("USR_COUNTRY_ID")));
        assertEquals("1", row.getString(row.getColumnIndex("USR_DISTANCE_TYPE")));
    }

    /**
     * Finds the business's position in the featured ranked list and taps that cell in
     * gridviewTopRanked, then returns the MainApp details screen after it settles. An id that is
     * absent from the list makes get throw before any tap.
     */
    static MainApp openDetails(MainMarket market, String bizId) throws Exception {
        FeaturedFragment featured = (FeaturedFragment) MarketHost.current(market);
        int at = 0;
        while (!bizId.equals(featured.ranked.get(at).getId())) {
            at++;
        }
        ((TwoWayGridView) market.findViewById(R.id.gridviewTopRanked)).performItemClick(null, at, at);
        MainApp app = (MainApp) AppHost.follow(market, 5000);
        AppHost.settle(1500);
        return app;
    }
}
