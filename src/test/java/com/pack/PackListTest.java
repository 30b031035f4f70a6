package com.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.biz.dataManagement.BizDataUtils;
import com.global.SplashScreen;
import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppHost;
import host.HostRunner;

/** S6: the app pack grid, from the program's start with the manifest's pack (route user_id 407674, pack 1). */
@RunWith(HostRunner.class)
public class PackListTest {

    @Test
    public void S6_packGridListsItsAppsAndATapOpensTheAppsLayout() throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(407674, 1);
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
        Intent launched = shadowOf(pack).getNextStartedActivity();
        assertEquals("com.jaltaTix.Layout12", launched.getComponent().getClassName());
        assertEquals("407674", launched.getStringExtra("biz_id"));
        // the layout opens over the business the splash loaded for the route's user_id
        assertEquals("407674", BizDataUtils.bizObject.getBizId());
    }
}
