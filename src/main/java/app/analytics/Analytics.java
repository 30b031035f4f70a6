package app.analytics;

/*
 * Stand-in for the analytics SDK the admin screens start with their app key. No events are sent
 * anywhere (no network); init only records the key the SDK was started with.
 */
public class Analytics {

    private static String appKey;

    public static void init(String key) {
        appKey = key;
    }
}
