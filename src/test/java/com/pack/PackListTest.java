package com.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;

import com.biz.dataManagement.BizDataUtils;
import com.global.SplashScreen;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.HostRunner;

/** S6: the app pack grid, from the program's start with the manifest's pack (route user_id 407674, pack 1). */
@RunWith(HostRunner.class)
public class PackListTest {

    @Test
    public void S6_packGridListsItsAppsAndATapOpensTheAppsLayout() throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(407674, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-pack");
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        PackList pack = (PackList) AppHost.follow(splash, 20000);
        AppHost.settle(2000);
        assertTrue(AppHost.texts(pack).contains("Springfield favourites"));
        assertTrue(AppHost.texts(pack).contains("Green Gym"));

        GridView grid = pack.findViewById(R.id.appsList);
        int at = 0;
        while (!"407674".equals(pack.bizList.get(at).get("biz_id"))) {
            at++;
        }
        grid.getChildAt(at).findViewById(R.id.layoutGridbtn).performClick();
        // the layout opens over the business the splash loaded for the route's user_id, its user a guest of it
        Activity layout = AppHost.follow(pack, 5000);
        AppHost.settle(2000);
        assertEquals("com.jaltaTix.Layout12", layout.getClass().getName());
        assertEquals("407674", BizDataUtils.bizObject.getBizId());
        assertTrue(AppHost.texts(layout).contains("Fresh pastries daily"));
    }
}
