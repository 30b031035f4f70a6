package com.elroZo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.global.SplashScreen;
import com.google.android.material.tabs.TabLayout;
import com.paptap.pt407674.R;

import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/** The market's fixtures: the program's start to MainMarket, its tabs, and taps on what a screen shows. */
final class MarketHost {

    private MarketHost() {
    }

    /** Starts the backend and the program with user_id 0, and returns the market home it reaches. */
    static MainMarket start() throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(0, 0);
        // the device's id, as every device has one: the seed's market user Maya's device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-maya");
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        MainMarket market = (MainMarket) AppHost.follow(splash, 20000);
        AppHost.settle(1500);
        return market;
    }

    /** Selects the home tab with the given tag (Featured, Category, Deals, NearMe, Account). */
    static Fragment tab(MainMarket market, String tag) {
        TabLayout tabs = market.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tag.equals(tabs.getTabAt(i).getTag())) {
                tabs.getTabAt(i).select();
            }
        }
        AppHost.settle(1500);
        return current(market);
    }

    static Fragment current(MarketActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    static boolean shows(Activity activity, String text) {
        for (String t : AppHost.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the nearest clickable view around the first shown text that contains the given text. */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + AppHost.texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle(1000);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle(1000);
    }

    /** The activity the given one started last, without starting it. */
    static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
