package com.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.biz.dataManagement.BizDataUtils;
import com.global.SplashScreen;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.HostRunner;

/** S6: the app pack grid, from the program's start with the manifest's pack (route user_id 407674, and the market's 0, pack 1). */
@RunWith(HostRunner.class)
public class PackListTest {

    @Test
    public void S6_packGridListsItsAppsAndATapOpensTheAppsLayout() throws Exception {
        AppHost.startBackend();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-pack");
        for (int route : new int[] {0, 407674}) {
            PackList pack = start(route);
            assertTrue(AppHost.texts(pack).contains("Springfield favourites"));
            assertTrue(AppHost.texts(pack).contains("Green Gym"));
            // each cell opens its own app, whichever business the splash loaded (the market's own on route 0)
            open(pack, "407674", "Layout12", "Fresh pastries daily");
            open(pack, "407676", "Layout1", "Margherita", "2 for 1 Tuesday");
            open(pack, "407675", "Layout3", "Spin class");
        }

        // the network drops as the splash opens the pack: its offline view, where a finger tap on Reload restarts the pack
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Activity splash = splash(407674);
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            AppHost.settle(100);
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        PackList offline = (PackList) AppHost.follow(splash, 5000);
        View reload = offline.findViewById(R.id.offline_reload);
        assertTrue(AppHost.texts(offline).contains(offline.getString(R.string.no_internet)));
        shadowOf(cm).setActiveNetworkInfo(online);
        int[] at = new int[2];
        reload.getLocationInWindow(at);
        float x = at[0] + reload.getWidth() / 2f, y = at[1] + reload.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        offline.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        offline.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity reloaded = AppHost.follow(offline, 5000);
        AppHost.settle(2000);
        assertTrue(reloaded instanceof PackList);
        assertTrue(AppHost.texts(reloaded).contains("Green Gym"));
    }

    /** The program's start on the route with pack 1, on a new device (no customer of an app opened before). */
    private static Activity splash(int userId) {
        AppUtils.savePreference("customer_server_id", "", RuntimeEnvironment.getApplication());
        AppHost.setRoute(userId, 1);
        return AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
    }

    private static PackList start(int userId) throws Exception {
        PackList pack = (PackList) AppHost.follow(splash(userId), 20000);
        AppHost.settle(2000);
        return pack;
    }

    /** Taps the business's cell and checks that its own home opens in its layout. */
    private static void open(PackList pack, String bizId, String layoutName, String... shows) throws Exception {
        GridView grid = pack.findViewById(R.id.appsList);
        int at = 0;
        while (!bizId.equals(pack.bizList.get(at).get("biz_id"))) {
            at++;
        }
        grid.getChildAt(at).findViewById(R.id.layoutGridbtn).performClick();
        Activity layout = AppHost.follow(pack, 10000);
        AppHost.settle(2000);
        assertEquals("com.jaltaTix." + layoutName, layout.getClass().getName());
        assertEquals(bizId, BizDataUtils.bizObject.getBizId());
        for (String text : shows) {
            assertTrue(text + " in " + AppHost.texts(layout), AppHost.texts(layout).contains(text));
        }
        layout.finish();
    }
}
