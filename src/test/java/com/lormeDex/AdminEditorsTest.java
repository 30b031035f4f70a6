package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** The console's editors, each opened from the edit hub (or the console's menu) as the owner opens it: A5-A18. */
@RunWith(HostRunner.class)
public class AdminEditorsTest {

    private static Fragment open(int hubViewId, String tag) throws Exception {
        return open(() -> { }, hubViewId, tag);
    }

    private static Fragment open(Runnable seedChange, int hubViewId, String tag) throws Exception {
        MyApp console = AdminFlow.console(seedChange);
        AdminFlow.hub(console);
        return AdminFlow.tap(console, "EditFragment", hubViewId, tag);
    }

    private static void assertShows(Fragment f, String text) {
        List<String> texts = AdminFlow.texts(f);
        assertTrue(text + " not in " + texts, texts.contains(text));
    }

    @Test
    public void A5_hubListsTheAppsModules() throws Exception {
        MyApp console = AdminFlow.console();
        assertShows(AdminFlow.hub(console), "About us");
    }

    @Test
    public void A6_switchLayoutSavesThePick() throws Exception {
        // the picker's four cards are layouts 1-4 (img1..img4); the seed's business is on layout 12
        Fragment f = open(() -> BackendServer.setBizField("407674", "biz_layout", "1"),
                R.id.switchLayout, "SwitchLayoutFragment");
        f.getView().findViewById(R.id.layout3).performClick();
        AppHost.settle(1500);
        assertTrue(BackendServer.state("bizes").contains("\"biz_layout\":\"3\""));
        assertEquals("3", ((MyApp) f.getActivity()).dataManager.getLayoutId());
    }

    @Test
    public void A7_switchStyleShowsTheThemes() throws Exception {
        Fragment f = open(R.id.switchStyle, "SwitchStyleFragment");
        RecyclerView grid = f.getView().findViewById(R.id.gridview);
        // the themes with three preview images at least: the seed's "Classic" (its "Ocean" has one)
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void A8_mainPageShowsTheStructures() throws Exception {
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        assertShows(f, "Cards");
        assertShows(f, "One button");
    }

    @Test
    public void A9_appPagesListEveryModuleOfTheOwner() throws Exception {
        Fragment f = open(R.id.secPages, "AppPagesFragment");
        com.woxthebox.draglistview.DragListView pages = f.getView().findViewById(R.id.listBtnList);
        // the owner is restricted from no module
        assertEquals(((MyApp) f.getActivity()).dataManager.getModules().size(), pages.getAdapter().getItemCount());
        assertTrue(pages.getAdapter().getItemCount() > 0);
    }

    @Test
    public void A10_productsListsTheShop() throws Exception {
        assertShows(open(R.id.products, "ProductsFragment"), "Latte");
    }

    @Test
    public void A11_ordersListsTheShopsOrders() throws Exception {
        assertShows(open(R.id.shopOrders, "ShopOrdersFragment"), "ORD-2501");
    }

    @Test
    public void A12_servicesListsTheBookings() throws Exception {
        assertShows(open(R.id.services, "ServiceFragment"), "Haircut");
    }

    @Test
    public void A10_categoriesListTheShopsCategories() throws Exception {
        assertShows(open(R.id.prodCategory, "CategoryProductFragment"), "Coffee");
    }

    @Test
    public void A12_employeesListTheStaff() throws Exception {
        assertShows(open(R.id.employees, "EmployeesFragment"), "Anna Rossi");
    }

    @Test
    public void A12_classesListTheClasses() throws Exception {
        assertShows(open(R.id.classes, "ClassesFragment"), "Morning Yoga");
    }

    @Test
    public void A13_groupsListTheCustomerGroups() throws Exception {
        assertShows(open(R.id.groups, "GroupsFragment"), "Regulars");
    }

    @Test
    public void A13_customersListsTheMembers() throws Exception {
        assertShows(open(R.id.members, "CustomersFragment"), "Maya Lopez");
    }

    @Test
    public void A14_chatOpensTheCustomersConversation() throws Exception {
        Fragment list = open(R.id.chat, "CustomersFragment");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).performClick();
        AdminFlow.shown(list.getActivity(), "ChatFragment");
    }

    @Test
    public void A15_couponsListsTheCoupons() throws Exception {
        assertShows(open(R.id.coupons, "CouponsFragment"), "Winter special");
    }

    @Test
    public void A16_rewardsListsTheLoyaltyCards() throws Exception {
        assertShows(open(R.id.rewardCards, "RewardsFragment"), "Coffee card");
    }

    @Test
    public void A17_plansShowWhatAnUnpaidAccountGets() throws Exception {
        MyApp console = AdminFlow.console();
        console.onOptionsItemSelected(new RoboMenuItem(R.id.planSettings));
        Fragment plans = AdminFlow.shown(console, "PlansFragment");
        assertShows(plans, "Buy now");
        // no plan bought: nothing to cancel
        assertEquals(android.view.View.GONE, plans.getView().findViewById(R.id.cancelButtonLayout).getVisibility());
    }

    @Test
    public void A17_endedTrialOpensTheEndOfTrialScreen() throws Exception {
        MyApp console = AdminFlow.console(() -> BackendServer.setBizField("407674", "biz_status", "0"));
        AdminFlow.shown(console, "EndTrialFragment");
        assertTrue(console.getSupportFragmentManager().findFragmentByTag("ManageFragment") == null);
    }

    @Test
    public void A18_contactInfoSavesTheNewPhone() throws Exception {
        Fragment f = open(R.id.contactInfo, "ContactInfoFragment");
        assertShows(f, "hello@bellacafe.example");
        ((EditText) f.getView().findViewWithTag("biz_office_tele")).setText("+15550199999");
        f.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("bizes").contains("+15550199999"));
    }
}
