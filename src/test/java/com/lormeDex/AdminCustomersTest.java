package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/**
 * The owner's console carried through to the backend: A4 (preview, dashboard), A7 (theme), A13 (a customer's groups and
 * card), A14 (chat), A15 (coupons), A16 (loyalty cards), A17 (plans).
 */
@RunWith(HostRunner.class)
public class AdminCustomersTest {

    private static Fragment open(int hubViewId, String tag) throws Exception {
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        return AdminFlow.tap(console, "EditFragment", hubViewId, tag);
    }

    /** The list's row at the position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        AppHost.settle(300);
        View row = list.getChildAt(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    /** The backend row of the collection whose key has the value. */
    private static JsonObject find(String collection, String key, String value) {
        for (JsonElement e : JsonParser.parseString(BackendServer.state(collection)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void A4_previewOpensTheManagedAppAsACustomer() throws Exception {
        MyApp console = AdminFlow.console();
        console.onOptionsItemSelected(new RoboMenuItem(R.id.previewApp));
        Activity loader = AppHost.follow(console, 20000);
        assertNotNull("the preview opens nothing", loader);
        Activity app = AppHost.follow(loader, 20000);
        assertNotNull("the preview doesn't reach the app", app);
        assertTrue(app.getClass().getName(), app.getClass().getName().startsWith("com.jaltaTix.Layout"));
        // the managed app, with the device's customer that initBizSession registered
        assertEquals("407674", BizDataUtils.bizObject.getBizId());
        assertEquals(devTools.AppUtils.getAppPreference("customer_server_id"), BizDataUtils.customerObject.getValue("cust_id"));
    }

    @Test
    public void A4_dashboardShowsTheOwnerHisRevenueAndInstalls() throws Exception {
        MyAppsList list = AdminFlow.login();
        // the app list's row asks for the app's own icon
        android.widget.ImageView icon = AdminFlow.appRow(list, 0).findViewById(R.id.appImageView);
        assertEquals(BackendServer.url() + "/bizImages/407674/icon.png", icon.getTag());
        AppHost.settle(1500);
        assertNotNull("the icon isn't shown", icon.getDrawable());
        AdminFlow.appRow(list, 0).findViewById(R.id.manageWrapper).performClick();
        MyApp console = (MyApp) AppHost.follow(list, 20000);
        Fragment manage = AdminFlow.shown(console, "ManageFragment");
        View dashboard = manage.getView();
        // the seed's one order (9.72 USD) and the business's three customers
        java.util.List<String> texts = AdminFlow.texts(manage);
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("9.72", "USD", "3")));
        // the owner (restricted from nothing) has full access: the cards show and can be used
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.revenueCard).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.installsCard).getVisibility());
        assertTrue(dashboard.findViewById(R.id.couponCard).isEnabled());
    }

    @Test
    public void A7_themePickIsSaved() throws Exception {
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        Fragment style = AdminFlow.tap(console, "EditFragment", R.id.switchStyle, "SwitchStyleFragment");
        // the business is on "Classic"; the grid offers the other theme too
        row(style.getView().findViewById(R.id.gridview), 1).performClick(); // "Ocean": its preview opens
        console.findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(1500);
        assertEquals("Ocean", find("bizes", "biz_id", "407674").get("biz_theme_name").getAsString());
        assertEquals("13", console.dataManager.getThemeId());
    }

    @Test
    public void A13_ownerGroupsTheCustomerAndPunchesHerCard() throws Exception {
        Fragment list = open(R.id.members, "CustomersFragment");
        row(list.getView().findViewById(R.id.listBtnList), 0).performClick(); // Maya Lopez
        Fragment customer = AdminFlow.shown(list.getActivity(), "CustomerFragment");
        AppHost.settle(1500);
        TabHost tabs = customer.getView().findViewById(R.id.tabHost);

        // groups tab: Maya joins "Yoga" (second group) and the save sends her groups
        tabs.setCurrentTab(5);
        row(customer.getView().findViewById(R.id.listGroups), 1).findViewById(R.id.isActive).performClick();
        customer.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        assertTrue(find("groups", "cg_id", "3102").getAsJsonArray("customers").contains(new com.google.gson.JsonPrimitive("2001")));
        // her "Regulars" membership was shown switched on and is kept
        assertTrue(find("groups", "cg_id", "3101").getAsJsonArray("customers").contains(new com.google.gson.JsonPrimitive("2001")));

        // reward cards tab: the owner punches her coffee card (3 stamps) and confirms
        tabs.setCurrentTab(7);
        row(customer.getView().findViewById(R.id.listRewardCards), 0).findViewById(R.id.redeemWrapper).performClick();
        list.getActivity().findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(1500);
        assertEquals("4", find("customerCards", "customer_card_id", "2101").get("stamps").getAsString());
    }

    /** Maya's page from the hub's customers, on its groups tab. */
    private static Fragment mayasGroups(MyApp console) {
        Fragment list = AdminFlow.tap(console, "EditFragment", R.id.members, "CustomersFragment");
        row(list.getView().findViewById(R.id.listBtnList), 0).performClick(); // Maya Lopez
        Fragment customer = AdminFlow.shown(console, "CustomerFragment");
        AppHost.settle(1500);
        ((TabHost) customer.getView().findViewById(R.id.tabHost)).setCurrentTab(5);
        return customer;
    }

    /** The list's row showing the text, the list scrolled to it as the owner swipes (else null). */
    private static View rowShowing(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppHost.settle(300);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AdminFlow.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void A13_newGroupIsOfferedOnTheCustomersGroupsTab() throws Exception {
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        // the owner looks at Maya's groups first, then goes back to the hub and adds a group
        assertNotNull(rowShowing(mayasGroups(console).getView().findViewById(R.id.listGroups), "Yoga"));
        AdminFlow.back(console, "CustomersFragment");
        AdminFlow.back(console, "EditFragment");
        AdminFlow.tap(console, "EditFragment", R.id.groups, "GroupsFragment");
        AdminFlow.add(console);
        Fragment form = AdminFlow.shown(console, "EditGroupFragment");
        AdminFlow.type(form, "cg_name", "Weekend brunch");
        AdminFlow.save(form);
        assertNotNull("the new group is not held", find("groups", "cg_name", "Weekend brunch"));
        AdminFlow.back(console, "GroupsFragment");
        AdminFlow.back(console, "EditFragment");

        // Maya's groups tab offers the new group, its third, laid out once the card is scrolled down: she is added to it
        Fragment customer = mayasGroups(console);
        ((android.widget.ScrollView) customer.getView().findViewById(R.id.statsScroll)).fullScroll(View.FOCUS_DOWN);
        AppHost.settle(500);
        View brunch = ((RecyclerView) customer.getView().findViewById(R.id.listGroups)).getChildAt(2);
        assertTrue("the card lacks the new group", brunch != null && AdminFlow.texts(brunch).contains("Weekend brunch") && brunch.getHeight() > 0);
        brunch.findViewById(R.id.isActive).performClick();
        customer.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        assertTrue(find("groups", "cg_name", "Weekend brunch").getAsJsonArray("customers").contains(new com.google.gson.JsonPrimitive("2001")));
    }

    @Test
    public void A13_groupsTabSaveWithNoGroupsLeftIsHarmless() throws Exception {
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        // the owner deletes the business's two groups
        Fragment groups = AdminFlow.tap(console, "EditFragment", R.id.groups, "GroupsFragment");
        for (int left = 2; left > 0; left--) {
            row(groups.getView().findViewById(R.id.listBtnList), 0).findViewById(R.id.textViewOptions).performClick();
            AdminFlow.pick(R.id.menuDelete);
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle(1500);
        }
        assertEquals(null, find("groups", "biz_id", "407674"));
        AdminFlow.back(console, "EditFragment");

        // Maya's groups tab has no group to save; its save leaves her page usable
        Fragment customer = mayasGroups(console);
        View save = customer.getView().findViewById(R.id.btn_save_form);
        save.performClick();
        AppHost.settle(500);
        assertTrue("the save stays locked", save.isClickable());
        assertEquals(customer, AdminFlow.shown(console, "CustomerFragment"));
    }

    @Test
    public void A13_quickSearchLeadsToTheCustomersCardPunch() throws Exception {
        MyApp console = AdminFlow.console();
        console.findViewById(R.id.fab).performClick();
        ((EditText) console.findViewById(R.id.customerQS)).setText("Maya");
        console.findViewById(R.id.btn_search_customer).performClick();
        // one hit: her actions; the punch action lists her cards (loaded for this business and this customer)
        AdminFlow.tap(console, "CustomerActionsFragment", R.id.punchButtonWrapper, "CustomerLoyaltyFragment");
        Fragment cards = AdminFlow.shown(console, "CustomerLoyaltyFragment");
        AppHost.settle(1000);
        row(cards.getView().findViewById(R.id.listRewardCards), 0).findViewById(R.id.redeemWrapper).performClick();
        console.findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(1500);
        assertEquals("4", find("customerCards", "customer_card_id", "2101").get("stamps").getAsString());
    }

    @Test
    public void A13_cardRedeemedBeforeItIsFullIsRefused() throws Exception {
        MyApp console = AdminFlow.console();
        console.findViewById(R.id.fab).performClick();
        ((EditText) console.findViewById(R.id.customerQS)).setText("Maya");
        console.findViewById(R.id.btn_search_customer).performClick();
        AdminFlow.tap(console, "CustomerActionsFragment", R.id.rewardButtonWrapper, "CustomerActionsFragment");
        // her card LC2101 holds 3 stamps: the backend refuses it with a message the app has no text for
        ((EditText) console.findViewById(R.id.popupData).findViewById(R.id.textBox)).setText("LC2101");
        console.findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(1500);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("card_not_full"));
        assertEquals("0", find("customerCards", "customer_card_id", "2101").get("redeemed").getAsString());
    }

    @Test
    public void A14_ownerAnswersInTheChat() throws Exception {
        Fragment list = open(R.id.chat, "CustomersFragment");
        row(list.getView().findViewById(R.id.listBtnList), 0).performClick();
        Fragment chat = AdminFlow.shown(list.getActivity(), "ChatFragment");
        // Maya's message shows in her row, with her picture
        android.widget.ListView messages = chat.getView().findViewById(R.id.listBtnList);
        AdminFlow.listed(chat);
        View hers = messages.getChildAt(0);
        assertTrue(AdminFlow.texts(messages).toString(), hers != null && AdminFlow.texts(hers).contains("Do you have oat milk?"));
        AppHost.settle(1500);
        assertNotNull("her row shows no picture", ((android.widget.ImageView) hers.findViewById(R.id.imgButton)).getDrawable());
        ((EditText) chat.getView().findViewById(R.id.textBox)).setText("Your table is ready");
        chat.getView().findViewById(R.id.bt_send).performClick();
        AppHost.settle(1500);
        assertTrue(BackendServer.state("chat").contains("Your table is ready"));
    }

    @Test
    public void A15_couponEditIsSaved() throws Exception {
        Fragment list = open(R.id.coupons, "CouponsFragment");
        AdminFlow.listed(list);
        rowShowing(list.getView().findViewById(R.id.listBtnList), "Winter special").performClick();
        Fragment coupon = AdminFlow.shown(list.getActivity(), "CouponFragment");
        // a free coupon: the form's free type is the one checked
        assertTrue(((android.widget.RadioButton) coupon.getView().findViewWithTag("coupon_type").findViewById(R.id.radio2)).isChecked());
        ((EditText) coupon.getView().findViewWithTag("md_head")).setText("Winter warmer");
        coupon.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        assertEquals("Winter warmer", find("levels", "md_row_id", "2603").get("md_head").getAsString());
        assertEquals("3", find("levels", "md_row_id", "2603").get("cuponType").getAsString());

        // Free pastry is sold: on the unpaid plan the save turns selling off, which hides its price, and offers the
        // plans; the owner declines and saves it unsold
        Fragment back = AdminFlow.shown(list.getActivity(), "CouponsFragment");
        AdminFlow.listed(back);
        rowShowing(back.getView().findViewById(R.id.listBtnList), "Free pastry").performClick();
        coupon = AdminFlow.shown(list.getActivity(), "CouponFragment");
        ((EditText) coupon.getView().findViewWithTag("md_desc")).setText("Any pastry from the counter");
        coupon.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(500);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.GONE, coupon.getView().findViewWithTag("coupon_price").getVisibility());
        coupon.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        JsonObject pastry = find("levels", "md_row_id", "2600");
        assertEquals("Any pastry from the counter", pastry.get("md_desc").getAsString());
        // the fields left alone keep what they held: its terms (the customer's terms link), its free type, no sale
        assertEquals("example.com/coupon-terms", pastry.get("md_info1").getAsString());
        assertEquals("3", pastry.get("cuponType").getAsString());
        assertEquals("0", pastry.get("item_id").getAsString());
        back = AdminFlow.shown(list.getActivity(), "CouponsFragment");
        AdminFlow.listed(back);
        rowShowing(back.getView().findViewById(R.id.listBtnList), "Free pastry").performClick();
        coupon = AdminFlow.shown(list.getActivity(), "CouponFragment");
        assertEquals("example.com/coupon-terms", ((EditText) coupon.getView().findViewWithTag("md_info1")).getText().toString());
        assertTrue(((android.widget.RadioButton) coupon.getView().findViewWithTag("coupon_type").findViewById(R.id.radio2)).isChecked());
        assertTrue(!((android.widget.CompoundButton) coupon.getView().findViewWithTag("sell_coupon")).isChecked());
    }

    /** The owner taps the date box and picks the day in the date picker it opens (month 1-12), then OK. */
    private static void pickDate(MyApp console, View dateBox, int year, int month, int day) {
        dateBox.performClick();
        AppHost.settle(300);
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) console.getSupportFragmentManager().findFragmentByTag("datepicker");
        assertNotNull("no date picker opens", picker);
        android.app.AlertDialog dialog = (android.app.AlertDialog) picker.getDialog();
        android.widget.DatePicker days = AdminFlow.find(dialog.getWindow().getDecorView(), android.widget.DatePicker.class);
        days.updateDate(year, month - 1, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
    }

    @Test
    @Config(shadows = AdminEditorsTest.FileImageDecoder.class) // the coupon's picture is cropped and shown
    public void A15_newCouponIsHeldAndListed() throws Exception {
        Fragment list = open(R.id.coupons, "CouponsFragment");
        RecyclerView coupons = list.getView().findViewById(R.id.listBtnList);
        AdminFlow.listed(list);
        for (String title : new String[]{"Free coffee", "Cake + coffee deal", "Winter special", "Free pastry"}) { // the seed's coupons
            assertNotNull(title + " is not listed", rowShowing(coupons, title));
        }
        AdminFlow.add((MyApp) list.getActivity());
        Fragment coupon = AdminFlow.shown(list.getActivity(), "CouponFragment");
        AdminFlow.type(coupon, "md_head", "Happy hour");
        AdminFlow.type(coupon, "md_desc", "Two drinks for one");
        AdminEditorsTest.pickPicture((MyApp) list.getActivity(), coupon, "md_icon");
        View type = coupon.getView().findViewWithTag("coupon_type"); // buy one, get one (the new coupon's type)
        ((EditText) type.findViewById(R.id.textBuy)).setText("1");
        ((EditText) type.findViewById(R.id.textGet)).setText("1");
        // valid from tomorrow for a month (a new coupon can't start in the past)
        java.time.LocalDate from = java.time.LocalDate.now().plusDays(1);
        java.time.LocalDate to = from.plusMonths(1);
        pickDate((MyApp) list.getActivity(), coupon.getView().findViewWithTag("1_valid_field"), from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        pickDate((MyApp) list.getActivity(), coupon.getView().findViewWithTag("2_valid_field"), to.getYear(), to.getMonthValue(), to.getDayOfMonth());
        AdminFlow.save(coupon);
        JsonObject held = find("levels", "md_head", "Happy hour");
        assertNotNull("the new coupon is not held", held);
        assertEquals(from.toString(), held.get("startdate").getAsString());
        assertEquals(to.toString(), held.get("enddate").getAsString());
        assertTrue("the picture is held as " + held.get("md_icon"), held.get("md_icon").getAsString().startsWith(BackendServer.url() + "/uploads/"));
        Fragment back = AdminFlow.shown(list.getActivity(), "CouponsFragment"); // the saved form goes back to the list
        AdminFlow.listed(back);
        assertNotNull(rowShowing(back.getView().findViewById(R.id.listBtnList), "Happy hour"));
    }

    @Test
    public void A16_loyaltyCardEditIsSaved() throws Exception {
        Fragment list = open(R.id.rewardCards, "RewardsFragment");
        row(list.getView().findViewById(R.id.listBtnList), 0).performClick(); // Coffee card
        Fragment card = AdminFlow.shown(list.getActivity(), "RewardFragment");
        ((EditText) card.getView().findViewWithTag("md_head")).setText("Coffee club card");
        ((EditText) card.getView().findViewWithTag("md_desc")).setText("Ten coffees, the next one is ours"); // required
        card.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        assertEquals("Coffee club card", find("levels", "md_row_id", "601").get("md_head").getAsString());
    }

    @Test
    public void A16_addCardOpensAnEmptyCard() throws Exception {
        Fragment list = open(R.id.rewardCards, "RewardsFragment");
        MyApp console = (MyApp) list.getActivity();
        ((androidx.appcompat.view.menu.MenuItemImpl) console.deleteMenuItem).invoke(); // the list's add
        Fragment card = AdminFlow.shown(console, "RewardFragment");
        assertEquals("", ((EditText) card.getView().findViewWithTag("md_head")).getText().toString());
    }

    @Test
    public void A16_stampsForAnOtherBasisAreSaved() throws Exception {
        Fragment list = open(R.id.rewardCards, "RewardsFragment");
        row(list.getView().findViewById(R.id.listBtnList), 0).performClick(); // Coffee card
        Fragment card = AdminFlow.shown(list.getActivity(), "RewardFragment");
        ((TabHost) card.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        card.getView().findViewById(R.id.radioOther).performClick();
        ((EditText) card.getView().findViewById(R.id.otherEditText)).setText("Any hot drink");
        card.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(1500);
        JsonObject coffee = find("levels", "md_row_id", "601");
        assertEquals("other", coffee.get("md_stamp_type").getAsString());
        assertEquals("Any hot drink", coffee.get("md_stamp_entry").getAsString());
    }

    @Test
    public void A17_publishingWithoutAPlanLeadsToThePlans() throws Exception {
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        AdminFlow.tap(console, "EditFragment", R.id.publishLabel, "PlansFragment");
    }

    @Test
    public void A17_planPurchaseEndsUnpaidAndThePlanStaysLocked() throws Exception {
        MyApp console = AdminFlow.console();
        console.onOptionsItemSelected(new RoboMenuItem(R.id.planSettings));
        Fragment plans = AdminFlow.shown(console, "PlansFragment");
        AppHost.settle(1000);
        plans.getView().findViewById(R.id.changePlanMonth).performClick();
        View cart = console.findViewById(R.id.popupData);
        // the cart shows the plan's price in the business's currency
        assertEquals("$39.00 / month", ((android.widget.TextView) cart.findViewById(R.id.planPrice)).getText().toString());
        ((EditText) cart.findViewById(R.id.nameOnCard)).setText("Olivia Owner");
        ((EditText) cart.findViewById(R.id.creditCardNumber)).setText("4242424242424242");
        ((EditText) cart.findViewById(R.id.expirationDate)).setText("12/39");
        ((EditText) cart.findViewById(R.id.cvv)).setText("123");
        cart.findViewById(R.id.btnMakePurchase).performClick();
        AppHost.settle(5000);
        // the invoice was opened for the plan, the payment never went through: no plan, the account stays on trial
        JsonObject invoice = find("invoices", "biz_id", "407674");
        assertNotNull("no invoice opened", invoice);
        assertEquals("open", invoice.get("status").getAsString());
        assertEquals("0", find("bizes", "biz_id", "407674").get("current_plan_id").getAsString());
        assertEquals("0", console.dataManager.getPlanId());
    }
}
