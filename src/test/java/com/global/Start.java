package com.global;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import devTools.AppUtils;
import host.AppHost;

/** Fixture of the start and system-entry tests (S1-S9): the program's start for a route, as Android starts it. */
final class Start {

    static final int BIZ = 407674;
    /** The seed's registered customer of the business (Maya). */
    static final String CUSTOMER = "2001";

    private Start() {
    }

    /** Backend at its seed, the route set; with a customer, the prefs registration leaves on the device. */
    static void route(int userId, int pack, String customer) throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(userId, pack);
        if (customer != null) {
            AppUtils.savePreference("customer_server_id", customer, RuntimeEnvironment.getApplication());
        }
    }

    /** Starts SplashScreen as the launcher does. */
    static SplashScreen splash() {
        return AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the program and returns the screen it opens next (null when it opens none). */
    static Activity next(int userId, int pack, String customer) throws Exception {
        route(userId, pack, customer);
        return AppHost.follow(splash(), 20000);
    }
}
