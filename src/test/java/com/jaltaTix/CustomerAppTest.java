package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paptap.pt407674.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** C4: a product put in the cart from the shop is checked out with cash: the backend stores the order, the cart closes as paid (627). */
    @Test
    public void C4_cartCashCheckoutPlacesOrder() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        ActionPopUp cart = CustomerApp.openCartWith(host, "Croissant");
        assertTrue(AppHost.texts(cart).toString(), AppHost.texts(cart).contains("Croissant"));

        CustomerApp.tap(cart.findViewById(R.id.cashButton));
        CustomerApp.fillCheckout(cart);
        ((EditText) cart.findViewById(R.id.phoneEdit)).setText("5551234567");
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));

        String orders = BackendServer.state("orders");
        assertTrue(orders, orders.contains("\"cto_title\":\"Croissant\"") && orders.contains("\"tr_paymentMethodType\":\"Cash\""));
        assertEquals(627, shadowOf(cart).getResultCode());
        // the order request's "phone" is the phone typed at checkout (the stand-in keeps only the shipping phone)
        java.lang.reflect.Field order = ActionPopUp.class.getDeclaredField("order");
        order.setAccessible(true);
        assertEquals("5551234567", ((com.biz.dataManagement.PTOrderObject) order.get(cart)).getPhone());
    }

    /**
     * C4: the home card of a product shows that product's price; a product with a colour is put in the cart in the
     * colour tapped, "+" on its cart row adds one, and the cash order holds both.
     */
    @Test
    public void C4_colourProductQuantityRaisedInCartIsOrdered() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        // the home's "Fresh pastries daily" card is the Croissant's (2.00 USD, 2.50 before)
        ViewPager homePager = CustomerApp.find(host, BizHomeFragment.class).getView().findViewById(R.id.pager);
        assertNotNull(CustomerApp.findText(homePager, "2.00 USD"));

        CustomerApp.openFromModuleList(host, "Shop");
        CustomerApp.tapText(CustomerApp.shown(host, "MobileShop").getView(), "Gift mug");
        CustomerApp.tapText(CustomerApp.shown(host, "Info").getView(), "Blue");
        CustomerApp.tap(host.findViewById(R.id.addToCartButton));
        CustomerApp.tap(host.findViewById(R.id.cart));
        ActionPopUp cart = (ActionPopUp) AppHost.follow(host, 5000);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(cart).toString(), AppHost.texts(cart).contains("Color: Blue"));

        CustomerApp.tapText(cart.findViewById(R.id.productsLayout), "+");
        assertEquals("2", ((TextView) cart.findViewById(R.id.qtyLabel)).getText().toString());
        assertTrue(AppHost.texts(cart).toString(), AppHost.texts(cart).contains("18.00 USD"));

        CustomerApp.tap(cart.findViewById(R.id.cashButton));
        CustomerApp.fillCheckout(cart);
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));
        String orders = BackendServer.state("orders");
        assertTrue(orders, orders.matches("(?s).*tri_name.....Gift mug.....tri_quantity.....2.*Color: Blue.*"));
    }

    /** C4 rule: a card checkout goes to the card processor and, with payments not approved, places no order and stays open. */
    @Test
    public void C4_rule_cardCheckoutStaysUnpaid() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        ActionPopUp cart = CustomerApp.openCartWith(host, "Croissant");

        CustomerApp.tap(cart.findViewById(R.id.ccButton));
        ((EditText) cart.findViewById(R.id.creditEdit)).setText("4242424242424242");
        ((EditText) cart.findViewById(R.id.dateEdit)).setText("12/30");
        ((EditText) cart.findViewById(R.id.cvvEdit)).setText("123");
        CustomerApp.fillCheckout(cart);
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));
        AppHost.settle(3000);

        assertFalse(BackendServer.state("orders").contains("\"cto_title\":\"Croissant\""));
        assertFalse("the cart stays open, unpaid", cart.isFinishing());
    }

    /** C4: with the paid shipping option chosen, a quantity raised in the cart keeps that shipping price in the total. */
    @Test
    public void C4_quantityRaisedWithPaidShippingKeepsShippingInTotal() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        ActionPopUp cart = CustomerApp.openCartWith(host, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.cashButton));
        CustomerApp.fillCheckout(cart);
        RadioGroup shipping = cart.findViewById(R.id.radioGroupBox);
        assertEquals("Pickup and Courier are offered", 2, shipping.getChildCount());
        shipping.check(1);

        CustomerApp.tapText(cart.findViewById(R.id.productsLayout), "+");
        String total = ((TextView) cart.findViewById(R.id.totalValue)).getText().toString();
        // choosing Courier again recomputes the total with its shipping price
        shipping.check(0);
        shipping.check(1);
        assertEquals(((TextView) cart.findViewById(R.id.totalValue)).getText().toString(), total);
    }

    /** C4 rule: a card that expires this month is still valid, so its expiry date is kept as typed. */
    @Test
    public void C4_rule_cardExpiringThisMonthIsKept() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        ActionPopUp cart = CustomerApp.openCartWith(host, "Croissant");
        CustomerApp.tap(cart.findViewById(R.id.ccButton));

        String thisMonth = new SimpleDateFormat("MM/yy", Locale.getDefault()).format(new Date());
        EditText expiry = cart.findViewById(R.id.dateEdit);
        expiry.setText(thisMonth);
        assertEquals(thisMonth, expiry.getText().toString());
    }

    /**
     * C7: a free coupon of the list is claimed from its page (which tells its end date): the backend keeps the customer's
     * claim under the app's code; the business redeems that code and the app's benefit shows it redeemed.
     */
    @Test
    public void C7_freeCouponClaimedAndRedeemed() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Coupons");
        Fragment coupons = CustomerApp.shown(host, "Coupons");
        ((RecyclerView) coupons.getView().findViewById(R.id.listCoupons)).scrollToPosition(3); // the last of the list
        CustomerApp.tapText(coupons.getView(), "Free pastry");
        BizItemFragment info = (BizItemFragment) CustomerApp.shown(host, "Info");
        assertEquals(0, ((PTCouponObject) info.currentItem).getClaimState());

        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));

        // the code the app made: the coupon id and the last 8 digits of the claim time
        String claims = BackendServer.state("couponClaims");
        assertTrue(claims, claims.matches("(?s).*\"cust_id\":\"2001\",\"coupon_id\":\"2600\",\"biz_id\":\"407674\",\"redeem_code\":\"2600\\d{8}\".*"));
        assertEquals(1, ((PTCouponObject) info.currentItem).getClaimState());
        // its page tells the end date and the terms
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).stream().anyMatch(t -> t.contains("2099")));
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).contains("example.com/coupon-terms"));

        // the business redeems the code shown to it; the backend pushes the benefits, the app's coupon is redeemed
        String code = claims.replaceAll("(?s).*\"coupon_id\":\"2600\",\"biz_id\":\"407674\",\"redeem_code\":\"(\\d+)\".*", "$1");
        assertTrue(CustomerApp.admin("redeemCoupon&bizid=407674&couponId=2600&code=" + code).contains("redeem_date"));
        assertFalse(CustomerApp.benefit("Free pastry").getRedeemDate().isEmpty());
        List<String> benefits = AppHost.texts(PersonalZoneTest.popUp("My_Rewards", "My rewards", "gold_cup"));
        assertEquals(benefits.toString(), "Free pastry", benefits.get(benefits.indexOf(host.getString(R.string.redeemed)) + 1));
    }

    /** C7 rule: a coupon claimed up to its limit (Free coffee, one per customer) is not claimed again. */
    @Test
    public void C7_rule_couponLimitRefusesSecondClaim() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Coupons");
        CustomerApp.tapText(CustomerApp.shown(host, "Coupons").getView(), "Free coffee");
        String before = BackendServer.state("couponClaims");

        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));

        assertEquals(before, BackendServer.state("couponClaims"));
        assertEquals("the backend's refusal is told", host.getString(R.string.cant_claim), ShadowToast.getTextOfLatestToast());
    }

    /** C7 rule: an expired coupon (Winter special) is refused by the backend: the app tells it and leaves its page. */
    @Test
    public void C7_rule_expiredCouponRefusedAndPageLeft() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Coupons");
        Fragment coupons = CustomerApp.shown(host, "Coupons");
        ((RecyclerView) coupons.getView().findViewById(R.id.listCoupons)).scrollToPosition(2);
        CustomerApp.tapText(coupons.getView(), "Winter special");
        String before = BackendServer.state("couponClaims");

        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));

        assertEquals(before, BackendServer.state("couponClaims"));
        assertEquals(host.getString(R.string.comunication_error), ShadowToast.getTextOfLatestToast());
        assertNull("the coupon's page is left", CustomerApp.shown(host, "Info"));
        assertTrue("for the coupons list", CustomerApp.shown(host, "Coupons").isVisible());
    }

    /**
     * C7: a paid coupon (Cake + coffee deal) bought with cash: the order is placed and the backend keeps the
     * customer's claim with a code, which reaches the app's benefits and which the business redeems.
     */
    @Test
    public void C7_paidCouponBoughtWithCashIsClaimedAndRedeemed() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Coupons");
        Fragment coupons = CustomerApp.shown(host, "Coupons");
        ((RecyclerView) coupons.getView().findViewById(R.id.listCoupons)).scrollToPosition(1);
        CustomerApp.tapText(coupons.getView(), "Cake + coffee deal");
        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));
        ActionPopUp cart = (ActionPopUp) AppHost.follow(host, 5000);
        AppHost.settle(1500);

        CustomerApp.tap(cart.findViewById(R.id.cashButton));
        CustomerApp.fillCheckout(cart);
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));

        assertTrue(BackendServer.state("orders").contains("\"cto_title\":\"Cake + coffee deal\""));
        String claims = BackendServer.state("couponClaims");
        assertTrue(claims, claims.matches("(?s).*\"cust_id\":\"2001\",\"coupon_id\":\"2602\",\"biz_id\":\"407674\",\"redeem_code\":\"2602\\d+\".*"));
        String code = CustomerApp.benefit("Cake + coffee deal").getRewardCode();
        assertTrue(code, claims.contains("\"redeem_code\":\"" + code + "\""));

        assertTrue(CustomerApp.admin("redeemCoupon&bizid=407674&couponId=2602&code=" + code).contains("redeem_date"));
        assertFalse(CustomerApp.benefit("Cake + coffee deal").getRedeemDate().isEmpty());
    }

    /**
     * C8: a loyalty card of the list opens its detail page; the business's last stamp fills the card and is pushed to the
     * app, whose benefits show the card's reward code; the business redeems that code and the app is told.
     */
    @Test
    public void C8_loyaltyCardStampedAndRedeemed() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Loyalty cards");
        Fragment cards = CustomerApp.shown(host, "LoyaltyCards");
        assertTrue(cards instanceof LoyaltyFragment);
        ((RecyclerView) cards.getView().findViewById(R.id.listLoyalty)).scrollToPosition(1); // the second card
        CustomerApp.tapText(cards.getView(), "Tea card");
        BizItemFragment info = (BizItemFragment) CustomerApp.shown(host, "Info");
        assertEquals("the card is handed to the detail page", "Tea card", info.loyaltyObject.getTitle());

        // the stamp the owner's console gives (7 of 8 before) fills the card; the backend pushes the benefits to the app
        assertTrue(CustomerApp.admin("punchLoyalty&bizid=407674&cardId=602&programId=2001").contains("card_full"));
        PTLoyaltyObject card = CustomerApp.benefit("Tea card");
        assertEquals("8", card.getStampsCollected());
        assertEquals("LC2102", card.getCardUid());

        // the customer's benefits open the full card: its reward code, for the business to redeem
        PersonalZonePopUpActivity rewards = PersonalZoneTest.popUp("My_Rewards", "My rewards", "gold_cup");
        CustomerApp.tapText(rewards.getWindow().getDecorView(), "Tea card");
        Fragment cardPage = rewards.getSupportFragmentManager().findFragmentByTag("Info");
        assertTrue(cardPage instanceof BizItemFragment);
        assertNotNull(AppHost.texts(rewards).toString(), CustomerApp.findText(cardPage.getView(), "LC21 02"));

        assertTrue(CustomerApp.admin("redeemReward&bizid=407674&code=LC2102").contains("redeem_date"));
        assertTrue(BackendServer.state("customerCards").contains("\"code\":\"LC2102\",\"redeemed_date\":\"20"));
        assertEquals("the app is told of the redeem", "1", CustomerApp.benefit("Tea card").getRedeemed());
    }

    /** C8 rule: a card still collecting stamps (Coffee card, 3 of 8) gives the app no reward code, and its redeem is refused. */
    @Test
    public void C8_rule_cardNotFullHasNoRewardCode() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        PersonalZonePopUpActivity rewards = PersonalZoneTest.popUp("My_Rewards", "My rewards", "gold_cup");
        List<String> benefits = AppHost.texts(rewards);
        assertTrue(benefits.toString(), benefits.contains("Coffee card"));
        assertEquals("", CustomerApp.benefit("Coffee card").getCardUid());
        // its page shows the card's validity (the seed's dates)
        CustomerApp.tapText(rewards.getWindow().getDecorView(), "Coffee card");
        assertTrue(AppHost.texts(rewards).toString(), AppHost.texts(rewards).contains("01/01/2024 - 12/31/2099"));

        assertTrue(CustomerApp.admin("redeemReward&bizid=407674&code=LC2101").contains("card_not_full"));
        assertTrue(BackendServer.state("customerCards").contains("\"code\":\"LC2101\",\"redeemed_date\":\"\""));
    }

    /**
     * C9: the host shows the customer's membership level and its benefit, and the home carousel the cards of the business's
     * offers; a business whose home is the rewards screen (Layout113) shows the membership card and the offers' carousel.
     */
    @Test
    public void C9_membershipAndRewardsCarousel() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();

        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Silver") && texts.contains("5% discount"));

        // the home carousel's cards: the coupon's tells the customer holds it, the class's shows its next date's times
        BizHomeFragment home = CustomerApp.find(host, BizHomeFragment.class);
        ViewPager carousel = home.getView().findViewById(R.id.pager);
        for (int i = 0; i < carousel.getAdapter().getCount(); i++) {
            carousel.setCurrentItem(i, false);
            CustomerApp.layout(home.getView());
        }
        texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Free coffee coupon") && texts.contains("1 " + host.getString(R.string.menu_label_289) + " "));
        assertTrue(texts.toString(), texts.contains("Morning yoga") && texts.stream().anyMatch(t -> t.matches("\\S+ \\d\\d:\\d\\d.*")));

        BizBaseActivity rewardsHost = CustomerApp.openHost("Layout113");
        MembershipRewardsFragment rewards = CustomerApp.find(rewardsHost, MembershipRewardsFragment.class);
        assertEquals("Silver", ((TextView) rewards.getView().findViewById(R.id.membership_name)).getText().toString());
        assertEquals("120", ((TextView) rewards.getView().findViewById(R.id.points_balance)).getText().toString());
        // the carousel holds the offers' rows (element 46): not the home's header row nor its action row
        assertEquals(3, rewards.adapter.getCount());
        CustomerApp.layout(rewards.getView());
        assertTrue(AppHost.texts(rewardsHost).toString(), AppHost.texts(rewardsHost).contains("Fresh pastries daily"));
        // the rewards header opens the personal zone (module 31) on its benefits
        CustomerApp.tap(rewards.getView().findViewById(R.id.rewards));
        assertNotNull(rewardsHost.getSupportFragmentManager().getFragments().toString(), CustomerApp.shown(rewardsHost, "Layout120"));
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

    /** C10: a balance equal to the item's cost covers it: 100 points offer the 100-point latte in the claim dialog. */
    @Test
    public void C10_pointsShopClaimWithBalanceEqualToCost() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        ((MembershipObject) BizDataUtils.customerObject.getMembership().getTarget()).setPoints(100);
        CustomerApp.openFromModuleList(host, "Points shop");

        Object before = ShadowAlertDialog.getLatestAlertDialog();
        CustomerApp.tapText(CustomerApp.shown(host, "PointsShop").getView(), "Free latte");

        assertNotSame("the claim dialog is shown", before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** C10 rule: a claim beyond the balance is refused in the app, with no dialog and no request. */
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
