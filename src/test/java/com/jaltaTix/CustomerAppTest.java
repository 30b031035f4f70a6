package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paptap.pt407674.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** The customer's business app (jobs C1-C10), run from the host screen a registered customer's start opens. */
@RunWith(HostRunner.class)
public class CustomerAppTest {

    /** C1: the host (layout 12) lists the visible modules; a tap on one opens its screen on the content page. */
    @Test
    public void C1_moduleListOpensModule() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        assertTrue(host instanceof Layout12);

        CustomerApp.openFromModuleList(host, "Gallery");

        Fragment opened = host.getSupportFragmentManager().findFragmentByTag("Gallery");
        assertTrue("the tapped module's screen is open", opened instanceof GalleryFragment);
        assertEquals("the host shows its content page again", 1, ((Layout12) host).pager.getCurrentItem());
    }

    /** C2: the gallery loads its level rows from the backend (301) and shows one cell per image of its first level. */
    @Test
    public void C2_galleryShowsLevelImages() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Gallery");

        GalleryFragment gallery = (GalleryFragment) host.getSupportFragmentManager().findFragmentByTag("Gallery");
        assertNotNull(gallery);
        RecyclerView grid = gallery.getView().findViewById(R.id.gridview);
        assertNotNull("the gallery has its images", grid.getAdapter());
        // The seed business has three photos in the gallery module's first level.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, gallery.imageUrls.length);
    }

    /** C3 and C7: a coupon of the list opens its detail page ("Info") with the coupon's rows from the backend. */
    @Test
    public void C3_C7_couponOpensItemDetail() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Coupons");
        Fragment coupons = CustomerApp.shown(host, "Coupons");
        assertTrue(coupons instanceof CouponFragment);

        CustomerApp.tapText(coupons.getView(), "Free coffee");

        Fragment info = CustomerApp.shown(host, "Info");
        assertTrue("the coupon's detail page is open", info instanceof BizItemFragment);
        assertEquals("Free coffee", ((BizItemFragment) info).currentItem.getName());
    }

    /** C4 and C3: the shop lists the business's products with their prices from the backend; a product opens its detail. */
    @Test
    public void C4_C3_shopListsProductsAndOpensDetail() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Shop");

        assertTrue(CustomerApp.shown(host, "MobileShop") instanceof DealsFragment);
        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Gift mug") && texts.contains("Latte") && texts.contains("Croissant"));
        assertTrue(texts.toString(), texts.contains("2.00 USD"));

        // C3: a product of the shop opens its detail page ("Info") for that product
        CustomerApp.tapText(CustomerApp.shown(host, "MobileShop").getView(), "Gift mug");
        Fragment info = CustomerApp.shown(host, "Info");
        assertTrue("the product's detail page is open", info instanceof BizItemFragment);
        assertEquals("Gift mug", ((BizItemFragment) info).currentItem.getName());
    }

    /** C5: the appointment screen ("Calendar") lists the backend's services and employees; a search opens the slot page. */
    @Test
    public void C5_appointmentsListServicesAndEmployees() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Appointments");

        assertTrue(CustomerApp.shown(host, "Calendar") instanceof AppointmentFragment);
        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Haircut") && texts.contains("Personal training"));
        assertTrue(texts.toString(), texts.contains("Anna Rossi"));

        // a service and the search open the slot page ("Class_Set_Meeting") for that service
        CustomerApp.tapText(CustomerApp.shown(host, "Calendar").getView(), "Consultation");
        CustomerApp.tapText(CustomerApp.shown(host, "Calendar").getView(), "Search button");
        assertTrue(CustomerApp.shown(host, "Class_Set_Meeting") instanceof AppointmentFragment2);
        assertTrue(AppHost.texts(host).contains("Consultation"));
    }

    /** C6: a class of the list opens its booking page with the class's dates and their free places. */
    @Test
    public void C6_classOpensBookingWithDates() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Classes");
        Fragment classes = CustomerApp.shown(host, "Classes");
        assertTrue(classes instanceof ClassesFragment);

        CustomerApp.tapText(classes.getView(), "Morning Yoga");

        assertTrue(CustomerApp.shown(host, "Class_Info") instanceof ClassBookingFragment);
        List<String> texts = AppHost.texts(host);
        // one row per date of the class, its time range formatted from the date's start and end timestamps
        assertEquals(texts.toString(), 2, texts.stream().filter(s -> s.equals("Ben Carter")).count());
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.matches(".*\\d\\d:\\d\\d(\\W+[AP]M)?-\\d\\d:\\d\\d(\\W+[AP]M)?")));
    }

    /** C8: a loyalty card of the list opens its detail page. */
    @Test
    public void C8_loyaltyCardOpensDetail() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Loyalty cards");
        Fragment cards = CustomerApp.shown(host, "LoyaltyCards");
        assertTrue(cards instanceof LoyaltyFragment);

        CustomerApp.tapText(cards.getView(), "Coffee card");

        Fragment info = CustomerApp.shown(host, "Info");
        assertTrue(info instanceof BizItemFragment);
        assertNotNull("the card is handed to the detail page", ((BizItemFragment) info).loyaltyObject);
        assertEquals("Coffee card", ((BizItemFragment) info).loyaltyObject.getTitle());
    }

    /** C9: the host's personal page shows the customer's membership level and its benefit. */
    @Test
    public void C9_membershipShown() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();

        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Silver") && texts.contains("5% discount"));
    }

    /** C10: the points shop lists its items with their prices in points, and the customer's balance. */
    @Test
    public void C10_pointsShopListsItems() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Points shop");

        assertTrue(CustomerApp.shown(host, "PointsShop") instanceof PointsShopFragment);
        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Free latte") && texts.contains("100 Points"));
        assertTrue(texts.toString(), texts.contains("400 Points"));

        // 120 points: the 100-point latte is offered in the claim dialog, and its OK claims it from the backend
        CustomerApp.tapText(CustomerApp.shown(host, "PointsShop").getView(), "Free latte");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the claim dialog is shown", dialog);
        CustomerApp.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("20", customerPoints());
        assertTrue(BackendServer.state("pointsHistory").contains("\"type\":\"pointshop\""));
    }

    /** C10 rule: a claim that would leave no points is refused in the app, with no dialog and no request. */
    @Test
    public void C10_rule_pointsShopRefusesClaimBeyondBalance() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Points shop");

        Object before = ShadowAlertDialog.getLatestAlertDialog();

        CustomerApp.tapText(CustomerApp.shown(host, "PointsShop").getView(), "Gift mug");

        assertSame("no claim dialog for 400 points with a balance of 120", before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("120", customerPoints());
    }

    private static String customerPoints() {
        for (JsonElement e : JsonParser.parseString(BackendServer.state("customers")).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("cust_id").getAsString().equals("2001")) {
                return c.get("current_points").getAsString();
            }
        }
        return null;
    }
}
