package com.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.biz.dataManagement.BizDataUtils;
import com.elroZo.MainMarket;
import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.Layout12;
import com.jaltaTix.OnBoardingActivityN;
import com.lormeDex.AdminPreview;
import com.pack.PackList;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import devTools.AppUtils;
import host.AppHost;
import host.HostRunner;

/** The program's start (job S1) and its routes, from com.global.SplashScreen as Android starts it. */
@RunWith(HostRunner.class)
public class StartTest {

    /** S1: a registered customer's start loads the business (658) and the customer (660), then opens its Layout12. */
    @Test
    public void S1_registeredCustomerReachesBusinessLayout() throws Exception {
        Activity next = Start.next(Start.BIZ, 0, Start.CUSTOMER);
        assertTrue("the business's layout: " + next, next instanceof Layout12);
        assertEquals("Bella Cafe & Studio", BizDataUtils.bizObject.getBizName());
        assertEquals("Maya Lopez", BizDataUtils.customerObject.getValue("cust_first_name"));
        assertEquals(String.valueOf(Start.BIZ), next.getIntent().getStringExtra("biz_id"));
    }

    /** A new device of a business with open membership goes to onboarding, with the business id. */
    @Test
    public void S1_newDeviceOpenMembershipOpensOnboarding() throws Exception {
        Activity next = Start.next(Start.BIZ, 0, null);
        assertTrue("" + next, next instanceof OnBoardingActivityN);
        assertEquals(String.valueOf(Start.BIZ), next.getIntent().getStringExtra("biz_id"));
        assertEquals("1", next.getIntent().getStringExtra("fromsplash"));
    }

    /** Any other membership mode sends a new device to client registration. */
    @Test
    public void S1_newDeviceClosedMembershipOpensClientRegistration() throws Exception {
        Start.route(Start.BIZ, 0, null);
        BackendServer.setBizField(String.valueOf(Start.BIZ), "biz_membership_mode", "approval");
        Activity next = AppHost.follow(Start.splash(), 20000);
        assertTrue("" + next, next instanceof ClientRegistrationActivity);
    }

    /** A shortcut on a device without a customer goes, as the start does, to onboarding with the business id. */
    @Test
    public void S1_shortcutWithoutCustomerOpensOnboarding() throws Exception {
        Start.route(Start.BIZ, 0, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortCut.class).putExtra("biz_id", String.valueOf(Start.BIZ));
        Activity next = AppHost.follow(AppHost.launch(ShortCut.class, intent), 20000);
        assertTrue("" + next, next instanceof OnBoardingActivityN);
        assertEquals(String.valueOf(Start.BIZ), next.getIntent().getStringExtra("biz_id"));
    }

    /** user_id 2 is the owner's admin console. */
    @Test
    public void S1_userId2OpensAdminPreview() throws Exception {
        assertTrue(Start.next(2, 0, null) instanceof AdminPreview);
    }

    /** user_id 0 is the market (with its market data loaded first). */
    @Test
    public void S1_userId0OpensMarket() throws Exception {
        Activity next = Start.next(0, 0, null);
        assertTrue("" + next, next instanceof MainMarket);
        assertNotNull(next.getIntent().getSerializableExtra("market_data"));
    }

    /** A pack id other than 0 opens the pack list before any user_id routing. */
    @Test
    public void S1_packOpensPackList() throws Exception {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-pack");
        Activity next = Start.next(Start.BIZ, 5, null);
        assertTrue("" + next, next instanceof PackList);
        assertEquals("5", next.getIntent().getStringExtra("packid"));
    }

    /** An invite copied from its landing page (the business's name, then the marker and code) keeps just the code. */
    @Test
    public void S1_inviteCopiedWithItsPageKeepsTheCode() throws Exception {
        Start.route(Start.BIZ, 0, null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "Bella Cafe & Studio\nbbinvitbb::INV2001"));
        AppHost.follow(Start.splash(), 20000);
        assertEquals("INV2001", AppUtils.getAppPreference("bbinvitbb"));
    }

    /** An inactive business: the splash stays with the "sorry" image and hides the animation. */
    @Test
    public void S1_inactiveBusinessKeepsSorryImage() throws Exception {
        Start.route(Start.BIZ, 0, null);
        BackendServer.setBizField(String.valueOf(Start.BIZ), "isActive", "0");
        SplashScreen splash = Start.splash();
        assertNull("no screen follows", AppHost.follow(splash, 6000));
        assertFalse(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.animation).getVisibility());
    }

    /** The first run without a network: a toast and the splash finishes. */
    @Test
    public void S1_firstRunOfflineToastsAndFinishes() throws Exception {
        Start.route(Start.BIZ, 0, null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Start.splash();
        assertTrue(splash.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.follow(splash, 3000));
    }

    /** A server setting without a port: the socket is the same host at its scheme's own port. */
    @Test
    public void S1_serverWithoutPortGivesSocketOnDefaultPort() throws Exception {
        Start.route(Start.BIZ, 0, null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("paptapUrl", "https://api.example.test");
        Start.splash();
        assertEquals("wss://api.example.test/", AppUtils.getAppPreference("webSocketUrl"));
    }
}
