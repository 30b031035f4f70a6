package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.biz.dataManagement.BizDataUtils;
import com.global.SplashScreen;

import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/**
 * Fixture of the customer-app part 2 tests (C11-C20): the program's start as Maya's phone (device "device-maya") on the
 * seed's business up to its home layout (SplashScreen reloads the stored customer and opens it), and screens opened on
 * it the way BizActionHandler.openModule does (showFragment with the module's bundle).
 */
final class ZoneFixture {

    static final String MAYA_DEVICE = "device-maya";
    static final String MAYA = "2001";

    private ZoneFixture() {
    }

    /** Splash on a phone that registered before (it loads the business and the customer stored), then the home layout. */
    static BizBaseActivity home(String device, String customerId) throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(407674, 0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        devTools.AppUtils.savePreference("customer_server_id", (Object) customerId);
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity next = AppHost.follow(splash, 20000);
        if (!(next instanceof BizBaseActivity) || !next.getClass().getSimpleName().startsWith("Layout")) {
            throw new AssertionError("the start did not reach the home layout: " + next);
        }
        AppHost.settle(1500);
        return (BizBaseActivity) next;
    }

    /** Opens the business's module with this id as a menu tap does (BizActionHandler.openModule); returns its screen. */
    static Fragment module(BizBaseActivity home, String modId) {
        for (com.biz.dataManagement.PTBizModData mod : BizDataUtils.bizObject.getBizModules()) {
            if (mod.getModId().equals(modId)) {
                java.util.List<Fragment> before = new java.util.ArrayList<>(home.getSupportFragmentManager().getFragments());
                // the backend waits until the screen has registered for its socket replies (BizFragment.onResume)
                synchronized (backendLock()) {
                    new com.global.BizActionHandler(home).openModule(mod, "0");
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
                }
                AppHost.settle(2500);
                return added(home, before);
            }
        }
        throw new AssertionError("no module " + modId);
    }

    /** Taps "edit profile" on the personal zone page of the home layout (ZoneFragment); returns the profile screen. */
    static Activity editProfile(BizBaseActivity home) throws Exception {
        tapZone(home, com.paptap.pt407674.R.id.editProfileBtn);
        Activity edit = AppHost.follow(home, 5000);
        AppHost.settle(1500);
        return edit;
    }

    /**
     * Swipes the home layout to its personal zone page (the pager's third tab), scrolls the zone's grid to the cell with
     * this label and taps it; returns the pop-up host it opens.
     */
    static PersonalZonePopUpActivity zoneCell(BizBaseActivity home, String label) throws Exception {
        ((com.google.android.material.tabs.TabLayout) home.findViewById(com.paptap.pt407674.R.id.tabLayout)).getTabAt(2).select();
        AppHost.settle(1000);
        ZoneFragment zone = CustomerApp.find(home, ZoneFragment.class);
        androidx.recyclerview.widget.RecyclerView grid = zone.getView().findViewById(com.paptap.pt407674.R.id.recyclerView);
        android.view.View cell = null;
        // the grid is a fixed-height window of three cells a row: the customer scrolls it row by row
        for (int i = 0; cell == null && i < grid.getAdapter().getItemCount(); i += 3) {
            grid.scrollToPosition(i);
            int h = grid.getHeight() > 0 ? grid.getHeight() : 600;
            grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, h);
            cell = CustomerApp.findText(grid, label);
        }
        if (cell == null) {
            throw new AssertionError("the personal zone shows no " + label);
        }
        while (cell.getParent() != grid) {
            cell = (android.view.View) cell.getParent();
        }
        cell.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        if (next == null || !PersonalZonePopUpActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(label + " opened " + next);
        }
        PersonalZonePopUpActivity pop;
        // the backend waits until the screen has registered for its socket replies (BizFragment.onResume)
        synchronized (backendLock()) {
            pop = org.robolectric.Robolectric.buildActivity(PersonalZonePopUpActivity.class, next).setup().get();
        }
        AppHost.settle(2500);
        return pop;
    }

    /** Taps a view of the personal zone page of the home layout (ZoneFragment). */
    static void tapZone(BizBaseActivity home, int viewId) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZoneFragment) {
                f.getView().findViewById(viewId).performClick();
                return;
            }
        }
        throw new AssertionError("no personal zone page");
    }

    /** The screen shown under this tag. */
    static Fragment shown(BizBaseActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Object backendLock() {
        try {
            java.lang.reflect.Field lock = backend.BackendServer.class.getDeclaredField("LOCK");
            lock.setAccessible(true);
            return lock.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the home layout shows that was not there before. */
    static Fragment added(BizBaseActivity home, java.util.List<Fragment> before) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!before.contains(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
