/*
 * Exercises the program's system entries against the simulated backend: a home-screen shortcut,
 * FCM and legacy GCM pushes, the membership widget, the socket, the location service, the update
 * prompt and pinned shortcuts. Most tests first call business(), which routes the seed customer
 * and follows the splash to Layout12. They then drive a service, widget provider or helper
 * directly. Results are read from BackendServer collections through waitFor, or from Robolectric
 * shadows of the notification, widget, download and shortcut managers. Backend writes can land
 * after the call returns, so every backend check polls with settles instead of asserting at once.
 */
package com.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltaTix.Layout12;
import com.obrora.SubscriptionPunchPassWidgetProvider;
import com.paptap.pt407674.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.util.ReflectionHelpers;

import app.gcm.client.base.BasePushIntentService;
import backend.BackendServer;
import devTools.AppUtils;
import devTools.ShortcutHelper;
import devTools.SocketManager;
import host.AppHost;
import host.HostRunner;

/** The system entries (jobs S2-S5, S7-S9): shortcut, pushes, widget, socket, location, update, home-screen shortcuts. */
@RunWith(HostRunner.class)
public class SystemEntryTest {

    /**
     * Intent extras, backend fields and shortcut ids all take the business id as a string, so it
     * is converted once here.
     */
    private static final String BIZ = String.valueOf(Start.BIZ);

    /** The registered customer's program, started, on the business's Layout12. */
    private static Activity business() throws Exception {
        // Asserting the screen type here makes every test that starts with business() fail at the
        // start, not later, if routing lands elsewhere.
        Activity layout = Start.next(Start.BIZ, 0, Start.CUSTOMER);
        assertTrue("" + layout, layout instanceof Layout12);
        return layout;
    }

    /**
     * Polls a collection's text for a substring, settling 50 ms between looks, for at most 100
     * looks (5000 ms of settling). The final check is returned so the caller can assert it; for
     * example, a token stored after the third settle makes the loop stop and return true.
     */
    private static boolean waitFor(String collection, String text) {
        for (int i = 0; i < 100 && !BackendServer.state(collection).contains(text); i++) {
            AppHost.settle(50);
        }
        return BackendServer.state(collection).contains(text);
    }

    /** S2: a home-screen shortcut (ShortCut with biz_id) loads the business and customer, then opens its layout. */
    @Test
    public void S2_shortcutOpensBusiness() throws Exception {
        // The customer preference is set before ShortCut starts, so the shortcut path loads this
        // customer, as the final assertion checks.
        Start.route(Start.BIZ, 0, Start.CUSTOMER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortCut.class);
        intent.putExtra("biz_id", BIZ);
        intent.putExtra("push_id", "0");
        Activity next = AppHost.follow(AppHost.launch(ShortCut.class, intent), 20000);
        assertTrue("" + next, next instanceof Layout12);
        assertEquals("Maya Lopez", BizDataUtils.customerObject.getValue("cust_first_name"));
    }

    /** S3: a push as the host delivers it notifies; its tap opens the business; a new token reaches registerGCM (640). */
    @Test
    public void S3_pushNotifiesAndOpensBusinessTokenRegistered() throws Exception {
        business();
        // setupService creates the service without a host delivery, so the message is handed to
        // onMessageReceived directly below.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("push_type", "1");
        data.putString("biz_id", BIZ);
        data.putString("biz_name", "Bella Cafe & Studio");
        data.putString("push_message", "Half price today");
        // extra_params carries fragment_to_open "Gallery"; the tap later has to open a fragment
        // with that same tag.
        data.putString("extra_params", "{\"push_id\":\"9001\",\"biz_id\":\"407674\",\"mod_id\":\"4\",\"level\":\"1\","
                + "\"fragment_to_open\":\"Gallery\",\"external_id\":\"0\"}");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification rules out a duplicate from this single message.
        assertEquals(1, shown.size());
        assertEquals("Half price today", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow keeps the intent held by the PendingIntent, which is what the notification's
        // tap would send; it is then launched as ShortCut itself.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ShortCut.class.getName(), tap.getComponent().getClassName());
        assertEquals("notifications", tap.getStringExtra("badgeEnum"));
        Activity opened = AppHost.follow(AppHost.launch(ShortCut.class, tap), 20000);
        assertTrue("" + opened, opened instanceof Layout12);
        assertNotNull("the push's module is open", ((Layout12) opened).getSupportFragmentManager().findFragmentByTag("Gallery"));

        // Token registration reaches the backend some time after onNewToken, hence the polling
        // wait on pushTokens.
        service.onNewToken("fcm-token-s3");
        assertTrue("registerGCM stored the token", waitFor("pushTokens", "fcm-token-s3"));
    }

    /** S4: the legacy GCM service registers (gsm_reg) and unregisters (gsm_unreg) its id at the backend. */
    @Test
    public void S4_gcmRegistersAndUnregisters() throws Exception {
        Start.route(Start.BIZ, 0, Start.CUSTOMER);
        // The splash is started first so the program has run its start before the GCM service
        // handles anything.
        Start.splash();
        Intent reg = new Intent(BasePushIntentService.ACTION_REGISTRATION).putExtra("registration_id", "gcm-id-s4");
        // handleIntent runs the intent service's work on the test thread for this one intent.
        Robolectric.buildIntentService(GCMIntentService.class, reg).create().handleIntent();
        assertTrue(waitFor("pushTokens", "gcm-id-s4"));

        // An ACTION_REGISTRATION intent with an "unregistered" extra, and no registration_id, is
        // the unregister case.
        Intent unreg = new Intent(BasePushIntentService.ACTION_REGISTRATION).putExtra("unregistered", "com.paptap.pt407674");
        Robolectric.buildIntentService(GCMIntentService.class, unreg).create().handleIntent();
        // The inverse of waitFor: polls until the token disappears, for at most 100 settles of 50
        // ms.
        for (int i = 0; i < 100 && BackendServer.state("pushTokens").contains("gcm-id-s4"); i++) {
            AppHost.settle(50);
        }
        assertFalse(BackendServer.state("pushTokens").contains("gcm-id-s4"));
    }

    /** S4: a legacy push ("@@" fields, chat_id 0) notifies, reports its delivery (setPushDelivered); its tap opens the business. */
    @Test
    public void S4_legacyPushNotifiesAndReportsDelivery() throws Exception {
        business();
        // Fields are split on "@@": the third is the text asserted below, the fourth is push 2801,
        // and the last, "Info", is the fragment tag the tap must open.
        Intent push = new Intent(BasePushIntentService.ACTION_RECEIVE).putExtra("message", "Bella Cafe & Studio@@" + BIZ
                + "@@A free coffee is waiting for you@@2801@@bizImages/407674/icon.png@@0@@Menu@@12@@device-s4@@1@@2601@@26@@2@@Info");
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("A free coffee is waiting for you", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The delivery report is matched as a JSON fragment whose delivered_to array holds just
        // the seed customer's id.
        assertTrue("push 2801 delivered to the customer", waitFor("pushes", "\"delivered_to\":[\"" + Start.CUSTOMER + "\"]"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity opened = AppHost.follow(AppHost.launch(ShortCut.class, tap), 20000);
        assertTrue("" + opened, opened instanceof Layout12);
        assertNotNull("the push's module is open", ((Layout12) opened).getSupportFragmentManager().findFragmentByTag("Info"));
    }

    /** S5: the widget, placed on the home screen, shows the customer's primary item from getWidgetData. */
    @Test
    public void S5_widgetShowsWidgetData() throws Exception {
        business();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget instantiates the provider for this layout; the settle then gives the
        // provider time to fetch getWidgetData and fill the views.
        int id = shadowOf(manager).createWidget(SubscriptionPunchPassWidgetProvider.class, R.layout.membership_widget_layout);
        AppHost.settle(2000);
        View widget = shadowOf(manager).getViewFor(id);
        List<String> texts = new ArrayList<>();
        // Only visible, non-empty texts are gathered, so a hidden placeholder cannot satisfy the
        // assertion.
        collect(widget, texts);
        System.out.println("widget: " + texts);
        assertTrue("" + texts, texts.contains("Coffee club"));
    }

    /** S5: a subscription with an expiry shows the days left until it on the widget, not its length from its start. */
    @Test
    public void S5_widgetShowsDaysLeftOfSubscription() throws Exception {
        business();
        // the customer's subscription, started 2024-04-10, now ends at noon ten days from today
        com.google.gson.JsonArray subs = com.google.gson.JsonParser.parseString(BackendServer.state("custSubs")).getAsJsonArray();
        // The first subscription's end becomes epoch seconds for noon UTC ten days from today, so
        // a count of days left shows "10", while a length counted from the start would not.
        subs.get(0).getAsJsonObject().addProperty("end", String.valueOf(java.time.LocalDate.now().plusDays(10).atTime(12, 0).toEpochSecond(java.time.ZoneOffset.UTC)));
        // The edited array is written back whole, so the widget's fetch reads the new end.
        BackendServer.setState("custSubs", subs.toString());
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(SubscriptionPunchPassWidgetProvider.class, R.layout.membership_widget_layout);
        AppHost.settle(2000);
        List<String> texts = new ArrayList<>();
        collect(shadowOf(manager).getViewFor(id), texts);
        assertTrue("" + texts, texts.contains("Coffee club") && texts.contains("10"));
    }

    /** S7: a request over the socket gets the HTTP reply; a message the server pushes reaches the app. */
    @Test
    public void S7_socketRequestAndPush() throws Exception {
        business();
        // The socket is opened by the business screen, which returned before it had necessarily
        // connected, so this polls for up to 100 settles.
        for (int i = 0; i < 100 && !SocketManager.getInstance().isOpen(); i++) {
            AppHost.settle(50);
        }
        assertTrue("the business screen opened the socket", SocketManager.getInstance().isOpen());
        List<JSONObject> got = new ArrayList<>();
        // Replies are routed by the handler key "S7", the same key passed to requestData.
        SocketManager.registerHandler("S7", got::add);
        // The URL is built from the stored paptapUrl, and request code 660 travels with it; the
        // reply's caller object must echo 660 back.
        SocketManager.requestData(String.format("%s/api/customer/getClient?bizid=%s", AppUtils.getAppPreference("paptapUrl"), BIZ),
                "S7", 660, null, BIZ);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            AppHost.settle(50);
        }
        assertEquals(1, got.size());
        assertEquals(660, got.get(0).getJSONObject("caller").getInt("requestCode"));
        assertEquals("Maya Lopez", got.get(0).getJSONObject("server_data").getJSONObject("responseData").getString("cust_first_name"));

        // A server-initiated message with no request behind it; the badge count "7" changes only
        // if the socket hands it to the customer object.
        BackendServer.pushToCustomer(Start.CUSTOMER, "{\"type\":\"clientBadgesData\",\"data\":{\"badges\":{\"notifications\":\"7\"}}}");
        for (int i = 0; i < 100 && !"7".equals(BizDataUtils.customerObject.getBadges().get("notifications")); i++) {
            AppHost.settle(50);
        }
        assertEquals("7", BizDataUtils.customerObject.getBadges().get("notifications"));
    }

    /** S8: the location service reports a new fix to the backend (setCustomerLocation). */
    @Test
    public void S8_locationServiceReportsLocation() throws Exception {
        business();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled before the service starts, so
        // it can register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // startCommand(0, 1) is a start with flags 0 and start id 1, as the system would send for
        // a first start.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.78);
        fix.setLongitude(-89.65);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; the latitude text "39.78" is
        // then awaited in the customers collection.
        shadowOf(lm).simulateLocation(fix);
        assertTrue(waitFor("customers", "39.78"));
    }

    /** S8: without a location permission the location service stops without going to the foreground. */
    @Test
    public void S8_locationServiceWithoutPermissionStops() throws Exception {
        business();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // get() returns the service after onStartCommand has run, so whether it stopped itself can
        // be read at once.
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No last foreground notification shows that the service never went to the foreground
        // before stopping.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    /** S8: a business with an update shows the prompt; "update" downloads the business's update file. */
    @Test
    public void S8_updatePromptDownloads() throws Exception {
        Start.route(Start.BIZ, 0, Start.CUSTOMER);
        // The three fields mark an update as pending, say where it is fetched from, and give the
        // file URL on the simulated backend.
        BackendServer.setBizField(BIZ, "bizApkUpdateType", "have_update");
        BackendServer.setBizField(BIZ, "bizApkUpdateLocation", "direct");
        BackendServer.setBizField(BIZ, "bizApkUpdateUrl", BackendServer.url() + "/files/app-update.apk");
        // The storage permission is granted ahead of time so the download step is not held back by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity layout = AppHost.follow(Start.splash(), 20000);
        assertTrue("" + layout, layout instanceof Layout12);
        androidx.appcompat.app.AlertDialog prompt = null;
        // Every shown dialog is scanned; a later showing androidx AlertDialog replaces an earlier
        // one, so the last one still showing is taken as the prompt.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                prompt = (androidx.appcompat.app.AlertDialog) d;
            }
        }
        assertNotNull("the update prompt", prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        DownloadManager dm = (DownloadManager) layout.getSystemService(Context.DOWNLOAD_SERVICE);
        // One request means the positive button queued exactly one download.
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The queued requests are read from the shadow's static requestMap by reflection; with a
        // count of one, the first value is the update request.
        java.util.Map<Long, DownloadManager.Request> queued = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        assertTrue(shadowOf(queued.values().iterator().next()).getUri().toString().endsWith("/files/app-update.apk"));
    }

    /** S9: ShortcutHelper pins a shortcut that opens ShortCut for the business, and removes (disables) it. */
    @Test
    public void S9_shortcutAddAndRemove() throws Exception {
        Activity layout = business();
        ShortcutManager sm = layout.getSystemService(ShortcutManager.class);
        // addShortcut uses the business id as the shortcut id, which the id and biz_id assertions
        // below both rely on.
        new ShortcutHelper(layout).addShortcut("Bella Cafe", BIZ, "");
        List<ShortcutInfo> pinned = sm.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(BIZ, pinned.get(0).getId());
        assertEquals(ShortCut.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(BIZ, pinned.get(0).getIntent().getStringExtra("biz_id"));

        new ShortcutHelper(layout).removeShortcut("Bella Cafe", BIZ, "");
        // Removal is shown by the id appearing in the shadow's static map of disabled pinned
        // shortcuts, read by reflection.
        java.util.Map<String, ShortcutInfo> disabled = ReflectionHelpers.getStaticField(ShadowShortcutManager.class, "disabledPinnedShortcuts");
        assertTrue("the pinned shortcut is disabled", disabled.containsKey(BIZ));
    }

    /**
     * Depth-first over the view tree; the check looks only at each view's own visibility, not its
     * parents', so text inside a hidden parent is still collected.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
