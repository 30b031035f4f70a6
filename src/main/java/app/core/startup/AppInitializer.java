package app.core.startup;

import android.app.Application;

/*
 * Stand-in for the third-party SDK set-up the admin screens run before Analytics.init. Nothing in
 * the app reads from that SDK, so init only records the application it was started with.
 */
public class AppInitializer {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
