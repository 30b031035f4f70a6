package com.jaltaTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.global.BizActionHandler;
import com.global.SplashScreen;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** Module navigation (C1) and module content (C2) of the customer's app, run from the program's start. */
@RunWith(HostRunner.class)
public class NavigationTest {

    /** The menu each host layout puts up (BizBaseActivity's menuType switch and the Layout classes). */
    private static final Class<?>[] MENUS = {null,
            ButtonsMenuOneFragment.class, ButtonsMenuTwoFragment.class, MenuFragmentThree.class, SideMenuFourFragment.class,
            ButtonsMenuOneFragment.class, ButtonsMenuTwoFragment.class, MenuFragmentThree.class, SideMenuFourFragment.class,
            ButtonsMenuTwoFragment.class, MenuFragmentThree.class, SideMenuFourFragment.class, ModulesFragment.class};

    /** Starts the program as the seed's returning customer with the business set to the given layout; returns the host. */
    static BizBaseActivity start(int layout) throws Exception {
        AppHost.startBackend();
        return startSeeded(layout);
    }

    /** As start, with the backend already put back to its seed (and changed by the caller). */
    static BizBaseActivity startSeeded(int layout) throws Exception {
        BackendServer.setBizField("407674", "biz_layout", String.valueOf(layout));
        AppHost.setRoute(407674, 0);
        AppUtils.savePreference("customer_server_id", "2001", RuntimeEnvironment.getApplication());
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity host = AppHost.follow(splash, 20000);
        AppHost.settle(1000);
        return (BizBaseActivity) host;
    }

    /**
     * C1: every layout host starts from the program's start with its menu over the home screen, the menu lists the
     * business's navigation entries, and a tap on an entry opens its module (layout 12's module list: CustomerAppTest).
     */
    @Test
    public void C1_eachLayoutHostStartsWithItsMenu() throws Exception {
        for (int layout = 1; layout <= 12; layout++) {
            BizBaseActivity host = start(layout);
            assertEquals("com.jaltaTix.Layout" + layout, host.getClass().getName());
            assertNotNull("layout " + layout + " shows its menu", CustomerApp.find(host, MENUS[layout].asSubclass(Fragment.class)));
            assertNotNull("layout " + layout + " shows the home screen", CustomerApp.find(host, BizHomeFragment.class));
            View list = host.findViewById(R.id.imgButtonList);
            if (layout == 9) {
                assertEquals("layout 9's menu is closed until asked for", View.GONE, host.findViewById(R.id.menuLayout2).getVisibility());
            }
            if (list != null) {
                CustomerApp.tap(list); // the top bar's list icon opens the layout's menu
            }
            if (layout == 9) {
                assertEquals("layout 9's list icon opens its menu", View.VISIBLE, host.findViewById(R.id.menuLayout2).getVisibility());
            }
            if (layout != 12) {
                assertNotNull("layout " + layout + "'s menu lists the navigation entries",
                        CustomerApp.findText(host.getWindow().getDecorView(), "Shop"));
                CustomerApp.tapText(host.getWindow().getDecorView(), "Shop");
                Fragment shop = CustomerApp.shown(host, "MobileShop");
                assertTrue("layout " + layout + "'s menu opens the shop module", shop instanceof DealsFragment && shop.isVisible());
            }
            host.finish();
        }
    }

    /** C1: the business's contact actions hand Android the dial, SMS, mail and share intents with the business's data. */
    @Test
    public void C1_actionsHandIntentsToAndroid() throws Exception {
        BizBaseActivity host = start(12);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BizActionHandler handler = new BizActionHandler(host);
        shadowOf(host).clearNextStartedActivities();

        assertTrue(handler.performAction("callme"));
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+15550100100", call.getDataString());

        handler.performAction("textme");
        assertEquals("sms:+15550100101", shadowOf(host).getNextStartedActivity().getDataString());

        handler.performAction("mailme");
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"hello@bellacafe.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        handler.setShareText("Try our cafe");
        handler.performAction("shareme");
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 5000; chooser == null && System.currentTimeMillis() < end; ) {
            AppHost.settle(100);
            chooser = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("sharing opens the chooser", chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Try our cafe\n\nDownload it from: ") && text.length() > "Try our cafe\n\nDownload it from: ".length());
    }

    /** C1 rules: without the phone permission the dialer is not opened (the permission is asked); an unknown action is refused. */
    @Test
    public void C1_rule_callNeedsPermissionAndUnknownActionRefused() throws Exception {
        BizBaseActivity host = start(12);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        BizActionHandler handler = new BizActionHandler(host);
        shadowOf(host).clearNextStartedActivities();

        handler.performAction("callme");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNull("no dialer without the permission", next.getData());
        assertEquals("the permission is asked", Manifest.permission.CALL_PHONE,
                shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(handler.performAction("no-such-action"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** C2: a gallery image opens the Slider at that image, with all the gallery's images to page through. */
    @Test
    public void C2_galleryImageOpensSlider() throws Exception {
        BizBaseActivity host = start(12);
        CustomerApp.openFromModuleList(host, "Gallery");
        GalleryFragment gallery = (GalleryFragment) CustomerApp.shown(host, "Gallery");
        RecyclerView grid = gallery.getView().findViewById(R.id.gridview);
        CustomerApp.layout(grid);
        shadowOf(host).clearNextStartedActivities();

        View second = grid.getChildAt(1);
        while (!second.hasOnClickListeners() && second instanceof ViewGroup) {
            second = ((ViewGroup) second).getChildAt(0);
        }
        second.performClick();
        AppHost.settle(300);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the image opens the slider", next);
        assertEquals(Slider.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("galleryPosition", -1));
        assertArrayEquals(gallery.imageUrls, next.getStringArrayExtra("galleryImages"));

        Slider slider = AppHost.launch(Slider.class, next);
        ViewPager pager = slider.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * C2: the news list shows a first page of ten, and scrolling loads the next page from after the loaded rows; a row
     * opens its page under its own headline, after a product's page too.
     */
    @Test
    public void C2_newsListLoadsNextPage() throws Exception {
        BizBaseActivity host = start(12);
        CustomerApp.openFromModuleList(host, "Shop");
        CustomerApp.tapText(CustomerApp.shown(host, "MobileShop").getView(), "Croissant");
        CustomerApp.openFromModuleList(host, "News");
        NewsListFragment news = CustomerApp.find(host, NewsListFragment.class);
        RecyclerView list = news.getView().findViewById(R.id.listNews);
        assertEquals("the first page", 10, list.getAdapter().getItemCount());

        CustomerApp.layout(list);
        list.scrollBy(0, 40);
        list.scrollBy(0, 40);
        AppHost.settle(2000);

        // the seed's 12 news rows: the second page starts at the 11th (the loading row is not counted)
        assertEquals(12, list.getAdapter().getItemCount());
        assertNotNull("the last row is the seed's last news", CustomerApp.findText(row(list, 11), "Weekly news 10"));
        assertNotNull(CustomerApp.findText(row(list, 10), "Weekly news 9"));
        CustomerApp.tapText(list, "Summer opening hours");
        assertEquals("Summer opening hours", ((TextView) host.findViewById(R.id.textAboutUsHeader)).getText().toString());
    }

    /** C2: a small scroll at the top of the news list, far from its end, fetches no next page. */
    @Test
    public void C2_newsListLoadsNoPageFarFromTheEnd() throws Exception {
        BizBaseActivity host = start(12);
        CustomerApp.openFromModuleList(host, "News");
        RecyclerView list = CustomerApp.find(host, NewsListFragment.class).getView().findViewById(R.id.listNews);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 40);
        list.scrollBy(0, 40);
        AppHost.settle(2000);

        assertEquals("still the first page", 10, list.getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** C2: a level list (the videos module) shows its module's first-level rows; a row opens its page one level down. */
    @Test
    public void C2_levelListOpensRowPage() throws Exception {
        BizBaseActivity host = start(12);
        CustomerApp.openFromModuleList(host, "Videos");
        MenuListFragment list = CustomerApp.find(host, MenuListFragment.class);
        assertNotNull("the videos module opens its level list", list);
        assertEquals(1, list.listView.getAdapter().getItemCount());

        CustomerApp.tapText(list.getView(), "Latte art in 60 seconds");
        Fragment page = CustomerApp.shown(host, "Info");
        assertNotNull("the row opens its page", page);
        assertEquals("2", page.getArguments().getString("ms_level_no"));
        assertEquals("2401", page.getArguments().getString("md_parent"));
    }

    /**
     * C2: the home pager (view 114) pages through the business's home rows (a product, a coupon, ...), with an item
     * the owner's main-page form added (its save, as FormBuilder sends the pager's items: row id 0 is the new one).
     */
    @Test
    public void C2_homePagerShowsHomeRows() throws Exception {
        AppHost.startBackend();
        String item = "{\"md_row_id\":%s,\"md_external_id\":0,\"md_external_sub_id\":0,\"contentType\":\"\",\"md_head\":\"%s\"%s}";
        String added = String.format(item, 0, "Gift mug", ",\"md_pic\":\"" + BackendServer.url() + "/storage/apptool/levels/mug.png\"");
        CustomerApp.admin("setContentLayoutData&bizid=407674&biz_mod_mobile_name=Home&elements=" + java.net.URLEncoder.encode("["
                + String.format(item, 1, "Welcome to Bella", "") + "," + String.format(item, 2, "Fresh pastries daily", "") + "," + added
                + "," + String.format(item, 3, "Free coffee coupon", "") + "," + String.format(item, 4, "Morning yoga", "") + ","
                + String.format(item, 5, "Book a haircut", "") + "]", "UTF-8"));
        BizBaseActivity host = startSeeded(12);
        BizHomeFragment home = CustomerApp.find(host, BizHomeFragment.class);
        ViewPager pager = home.getView().findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() > 1);
        assertNotNull(CustomerApp.findText(pager, "Fresh pastries daily"));
        // the added item is the second card, where the form put it
        pager.setCurrentItem(1, false);
        CustomerApp.layout(home.getView());
        assertNotNull(CustomerApp.findText(pager.findViewWithTag(1), "Gift mug"));
        assertNotNull(CustomerApp.findText(pager, "Free coffee coupon"));
    }

    /** C2: a business whose home is the class pager (view 116) opens on it, its pages the home rows, under its action button. */
    @Test
    public void C2_classPagerHomeShowsHomeRows() throws Exception {
        AppHost.startBackend();
        BackendServer.setBizField("407674", "biz_mainmenu_view_type", "Layout116");
        BizBaseActivity host = startSeeded(12);
        BizLevelPagerFragment home = CustomerApp.find(host, BizLevelPagerFragment.class);
        assertNotNull("the class pager is the home", home);
        ViewPager pager = home.getView().findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() > 1);
        assertNotNull(CustomerApp.findText(pager, "Fresh pastries daily"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.actionButtonContainer).getVisibility());
    }

    /** C1: each kind of main menu the business can choose (list, grid, modules, actions, bubbles, one button, welcome) opens on the host's start. */
    @Test
    public void C1_mainMenuKindsOpenOnStart() throws Exception {
        String[] kinds = {"Menu", "MenuGrid", "Modules", "Actions", "Bubbles", "OneButton", "WelcomeX"};
        Class<?>[] screens = {ModuleMenuFragment.class, AppMenuGridFragment.class, ModulesMenuFragment.class,
                PackMenuFragment.class, BubbleButtonsFragment.class, OneButtonFragment.class, WelcomeFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            AppHost.startBackend();
            BackendServer.setBizField("407674", "biz_mainmenu_view_type", kinds[i]);
            BizBaseActivity host = startSeeded(3);
            assertNotNull(kinds[i] + " opens on the host", CustomerApp.find(host, screens[i].asSubclass(Fragment.class)));
            host.finish();
        }
    }

    /** C1: the welcome menu (WelcomeX), on a device an earlier launch from the market left the business's first data on, answers a tap. */
    @Test
    public void C1_welcomeMenuButtonsAnswerATap() throws Exception {
        AppHost.startBackend();
        BackendServer.setBizField("407674", "biz_mainmenu_view_type", "WelcomeX");
        java.net.URLConnection c = new java.net.URL(BackendServer.url() + "/api/user_api.php?action=initialBizCall&bizid=407674").openConnection();
        AppUtils.savePreference("biz_partial_data", new String(c.getInputStream().readAllBytes(), "UTF-8"), RuntimeEnvironment.getApplication());
        BizBaseActivity host = startSeeded(3);
        CustomerApp.tapText(CustomerApp.find(host, WelcomeFragment.class).getView(), host.getString(R.string.menu_label_412));
        assertTrue("the join button opens the sign-up", host.flagM0);
    }
}
