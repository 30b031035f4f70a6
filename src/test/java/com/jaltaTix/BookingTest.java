package com.jaltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTProductObject;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.global.ShortCut;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paptap.pt407674.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** Booking and subscriptions of the customer app (jobs C5, C6, C11), from the host screen a registered customer's start opens. */
@RunWith(HostRunner.class)
public class BookingTest {

    /** C5: service, search, a date, the first offered slot, the subscription offer, confirm: the meeting is booked on Maya's subscription. */
    @Test
    public void C5_appointmentBookedOnFirstOfferedSlot() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        AppointmentFragment2 slots = openSlots(host, "Haircut");

        RecyclerView list = slots.getView().findViewById(R.id.listBtnList);
        CustomerApp.layout(list);
        CustomerApp.tap(list.getChildAt(0));
        // the service is paid and Maya's subscription covers it: the app offers to use it
        CustomerApp.tap(dialogButton(host));
        CustomerApp.tap(host.findViewById(R.id.btn_setmeet));

        JsonObject meeting = last("meetings");
        assertEquals("401", meeting.get("meet_type_id").getAsString());
        assertEquals("subscription", meeting.get("meet_payment_source").getAsString());
        assertEquals("2301", meeting.get("meet_payment_source_id").getAsString());
        assertEquals("the subscription's use is spent", 1, row("custSubs", "2301").getAsJsonArray("uses").size());
    }

    /** C6: a paid class of the list, booked with the use-subscription button on Maya's punch pass; the date shows as listed. */
    @Test
    public void C6_classBookedWithPunchPass() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Classes");
        CustomerApp.tapText(CustomerApp.shown(host, "Classes").getView(), "Morning Yoga");
        View page = CustomerApp.shown(host, "Class_Info").getView();
        TextView book = page.findViewById(R.id.btn_choose);

        CustomerApp.tap(book);
        CustomerApp.tap(dialogButton(host));
        CustomerApp.tap(host.findViewById(R.id.btn_setmeet));

        JsonObject booking = last("classBookings");
        assertEquals("511", booking.get("date_id").getAsString());
        assertEquals("punchpass", booking.get("payment_source").getAsString());
        assertEquals("2351", booking.get("payment_source_id").getAsString());
        assertEquals("a punch of the pass is spent", 1, row("custPasses", "2351").getAsJsonArray("uses").size());
        assertEquals(host.getString(R.string.listed), book.getText().toString());
        assertTrue(AppHost.texts(host).toString(), AppHost.texts(host).contains("11 " + host.getString(R.string.menu_label_450)));
    }

    /**
     * C11 from the program's start: the catalogue's subscription opens its detail (no primary switch there) and goes to
     * the booking cart for purchase; a checkout closed unpaid (its X, back to shopping) leaves nothing in the cart for
     * the next; bought with cash once the card is declined; from the personal zone page Maya's punch pass is made
     * primary (the server moves the primary mark from her subscription); at the business the geo push offers her
     * subscription and she uses it; then she cancels it.
     */
    @Test
    public void C11_subscriptionDetailBuyPrimaryCancel() throws Exception {
        BizBaseActivity host = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        CustomerApp.openFromModuleList(host, "Subscriptions");
        // the featured subscription's card
        CustomerApp.tap(CustomerApp.shown(host, "Subscriptions").getView().findViewById(R.id.mostPopularSubscriptionLayout));
        assertTrue(CustomerApp.shown(host, "Subscription_Info").isVisible());
        List<String> texts = AppHost.texts(host);
        assertTrue(texts.toString(), texts.contains("Coffee club") && texts.contains("Latte") && texts.contains("Haircut"));
        assertFalse(texts.toString(), texts.contains(host.getString(R.string.make_primary)));

        // left unpaid: its checkout closed with the X, the punch pass's next one lists only the pass; that one closed
        // with back to shopping, the subscription's next one lists only the subscription
        closeUnpaid(host, R.id.imgButtonClose);
        CustomerApp.openFromModuleList(host, "Punch passes");
        CustomerApp.tap(CustomerApp.shown(host, "PunchPasses").getView().findViewById(R.id.mostPopularPunchPassLayout));
        List<String> passCart = closeUnpaid(host, R.id.backShoppingBtn);
        assertTrue(passCart.toString(), passCart.contains("10 yoga classes") && !passCart.contains("Coffee club"));
        CustomerApp.openFromModuleList(host, "Subscriptions");
        CustomerApp.tap(CustomerApp.shown(host, "Subscriptions").getView().findViewById(R.id.mostPopularSubscriptionLayout));

        // buy: the subscription goes to the booking cart as a subscription line and the purchase popup lists it; its
        // card payment goes to the card processor and ends unpaid: no subscription is added and the popup stays open
        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));
        assertEquals("4", cartLine("1001").getItemType());
        ActionPopUp cart = (ActionPopUp) AppHost.follow(host, 5000);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(cart).toString(), AppHost.texts(cart).contains("Coffee club") && !AppHost.texts(cart).contains("10 yoga classes"));
        assertEquals("the summary has faded in", 1f, cart.findViewById(R.id.summeryCollaps).getAlpha(), 0f);
        String subsBefore = BackendServer.state("custSubs");
        CustomerApp.tap(cart.findViewById(R.id.ccButton));
        ((EditText) cart.findViewById(R.id.creditEdit)).setText("4242424242424242");
        ((EditText) cart.findViewById(R.id.dateEdit)).setText("12/30");
        ((EditText) cart.findViewById(R.id.cvvEdit)).setText("123");
        CustomerApp.fillCheckout(cart);
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));
        assertEquals(subsBefore, BackendServer.state("custSubs"));
        assertFalse("the purchase stays open, unpaid", cart.isFinishing());
        // she pays cash instead: the order gives her a second Coffee club
        CustomerApp.tap(cart.findViewById(R.id.cashButton));
        CustomerApp.tap(cart.findViewById(R.id.btn_ok_buy));
        JsonArray subsNow = JsonParser.parseString(BackendServer.state("custSubs")).getAsJsonArray();
        assertEquals(2, subsNow.size());
        assertEquals("1001", subsNow.get(1).getAsJsonObject().get("row_id").getAsString());
        CustomerApp.tap(cart.findViewById(R.id.close_congratulation));

        // my punch passes: the pass's detail, made primary
        PersonalZonePopUpActivity passes = ZoneFixture.zoneCell(host, "My punch passes");
        CustomerApp.tapText(passes.getWindow().getDecorView(), "10 yoga classes");
        assertTrue(AppHost.texts(passes).toString(), AppHost.texts(passes).contains(passes.getString(R.string.make_primary)));
        CustomerApp.tap(passes.findViewById(R.id.makePrimarySwitch));
        assertEquals("1", row("custPasses", "2351").get("primary").getAsString());
        assertEquals("0", row("custSubs", "2301").get("primary").getAsString());
        passes.finish();

        // use: at the business the geo push offers her subscription; its tap opens the app, which asks; she uses it
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        push.putString("push_type", "33");
        push.putString("biz_id", "407674");
        push.putString("biz_name", "Bella Cafe & Studio");
        push.putString("biz_icon", "http://127.0.0.1:" + AppHost.PORT + "/bizImages/407674/icon.png");
        push.putString("push_message", "Welcome in! Use your Coffee club?");
        push.putString("extra_params", "{\"biz_id\":\"407674\",\"csub_id\":\"2301\",\"sub_name\":\"Coffee club\","
                + "\"fragment_to_open\":\"Subscriptions\"}");
        fcm.onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        BizBaseActivity atBusiness = (BizBaseActivity) AppHost.follow(AppHost.launch(ShortCut.class, tap), 20000);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(atBusiness).toString(), AppHost.texts(atBusiness).contains(
                atBusiness.getString(R.string.use_subscription_punch_pass).replace("#title#", "Coffee club")
                        .replace("#item_type#", atBusiness.getString(R.string.subscription))));
        CustomerApp.tap(atBusiness.findViewById(R.id.yesBtn));
        assertEquals("the subscription's use is spent", 1, row("custSubs", "2301").getAsJsonArray("uses").size());

        // my subscriptions: the subscription's detail, cancelled with a note
        PersonalZonePopUpActivity subs = ZoneFixture.zoneCell(atBusiness, "My subscriptions");
        assertEquals("the bought one is listed with hers, both rows on the screen", 2, ((RecyclerView) subs.findViewById(R.id.listBtnListSubscriptions)).getChildCount());
        CustomerApp.tapText(subs.getWindow().getDecorView(), "Coffee club");
        CustomerApp.tap(subs.findViewById(R.id.cancelSubscriptionBtn));
        ((EditText) subs.findViewById(R.id.cancelNotesValues)).setText("Moving away");
        CustomerApp.tap(subs.findViewById(R.id.cancellationBtn));
        assertEquals("canceled", row("custSubs", "2301").get("status").getAsString());
        assertEquals("Moving away", row("custSubs", "2301").get("cancellation_notes").getAsString());
    }

    /** A free service skips the subscription check and the purchase: the confirmed slot is booked with no payment. */
    @Test
    public void C5_freeServiceBookedWithoutPayment() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        AppointmentFragment2 slots = openSlots(host, "Consultation");
        RecyclerView list = slots.getView().findViewById(R.id.listBtnList);
        CustomerApp.layout(list);
        CustomerApp.tap(list.getChildAt(0));
        CustomerApp.tap(host.findViewById(R.id.btn_setmeet));

        JsonObject meeting = last("meetings");
        assertEquals("402", meeting.get("meet_type_id").getAsString());
        assertEquals("none", meeting.get("meet_payment_source").getAsString());
    }

    /** A paid service no subscription of Maya's covers goes to the purchase popup with the slot in the booking cart; nothing is booked yet. */
    @Test
    public void C5_uncoveredPaidServiceGoesToPurchase() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        AppointmentFragment2 slots = openSlots(host, "Personal training");
        String before = BackendServer.state("meetings");
        RecyclerView list = slots.getView().findViewById(R.id.listBtnList);
        CustomerApp.layout(list);
        CustomerApp.tap(list.getChildAt(0));

        Intent purchase = shadowOf(host).getNextStartedActivity();
        assertEquals(ActionPopUp.class.getName(), purchase.getComponent().getClassName());
        assertEquals("purchase", purchase.getStringExtra("Layout"));
        assertEquals("3", cartLine("403").getItemType());
        assertEquals(before, BackendServer.state("meetings"));
    }

    /** The pass allows one class a day: offered again the same day it is refused, and the second date is not booked. */
    @Test
    public void C6_passUsedUpForTheDayIsRefused() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Classes");
        CustomerApp.tapText(CustomerApp.shown(host, "Classes").getView(), "Morning Yoga");
        ViewGroup dates = (ViewGroup) CustomerApp.shown(host, "Class_Info").getView().findViewById(R.id.btn_choose).getParent().getParent();
        for (int i = 0; i < 2; i++) {
            CustomerApp.tap(((ViewGroup) dates.getChildAt(i)).findViewById(R.id.btn_choose));
            CustomerApp.tap(dialogButton(host));
            if (i == 0) {
                CustomerApp.tap(host.findViewById(R.id.btn_setmeet));
            }
        }

        assertEquals(1, JsonParser.parseString(BackendServer.state("classBookings")).getAsJsonArray().size());
        assertEquals(1, row("custPasses", "2351").getAsJsonArray("uses").size());
        assertEquals(host.getString(R.string.cant_use_at_this_time), ShadowToast.getTextOfLatestToast());
    }

    /** A free class is booked at once (no subscription offer, no purchase), with no payment. */
    @Test
    public void C6_freeClassBookedWithoutPayment() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        CustomerApp.openFromModuleList(host, "Classes");
        // the second class of the list (the list shows one row at a time: the customer scrolls to it)
        ListView classes = CustomerApp.shown(host, "Classes").getView().findViewById(R.id.listClasses);
        assertEquals(2, classes.getAdapter().getCount());
        synchronized (lock()) {
            classes.performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        AppHost.settle(1500);
        CustomerApp.tap(CustomerApp.shown(host, "Class_Info").getView().findViewById(R.id.btn_choose));
        CustomerApp.tap(host.findViewById(R.id.btn_setmeet));

        JsonObject booking = last("classBookings");
        assertEquals("521", booking.get("date_id").getAsString());
        assertEquals("none", booking.get("payment_source").getAsString());
        assertEquals(0, row("custPasses", "2351").getAsJsonArray("uses").size());
    }

    /**
     * The home pager (view 115) books its class card's next date: the card carries the date, its places and the class's
     * price, the subscription offer's use button books it on Maya's punch pass.
     */
    @Test
    public void C6_homePagerBooksTheNextDate() throws Exception {
        BizBaseActivity host = CustomerApp.openHost();
        Bundle module = new Bundle();
        module.putString("ms_view_type", "Layout115");
        module.putString("biz_mod_mod_name", "Pager");
        synchronized (lock()) {
            host.openModule(module);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        AppHost.settle(2500);
        View pager = CustomerApp.find(host, LevelPagerFragment.class).getView();
        // the class card is the pager's fourth page (the home rows in order)
        ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(3, false);
        CustomerApp.tap(pager.findViewById(R.id.actionButton));
        CustomerApp.tap(dialogButton(host));
        CustomerApp.tap(host.findViewById(R.id.btn_setmeet));

        JsonObject booking = last("classBookings");
        assertEquals("511", booking.get("date_id").getAsString());
        assertEquals("punchpass", booking.get("payment_source").getAsString());
        assertEquals(1, row("custPasses", "2351").getAsJsonArray("uses").size());
    }

    /** The subscription offer's use button (a TextView actionButton, not the pager's own action button). */
    static View dialogButton(BizBaseActivity host) {
        for (View v : host.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.actionButton && v instanceof TextView) {
                return v;
            }
        }
        throw new AssertionError("no subscription offer: " + AppHost.texts(host));
    }

    /** Opens the appointments module, picks the service and searches; then picks the next working day (Monday-Friday). */
    static AppointmentFragment2 openSlots(BizBaseActivity host, String service) {
        CustomerApp.openFromModuleList(host, "Appointments");
        CustomerApp.tapText(CustomerApp.shown(host, "Calendar").getView(), service);
        CustomerApp.tapText(CustomerApp.shown(host, "Calendar").getView(), "Search");
        AppointmentFragment2 slots = (AppointmentFragment2) CustomerApp.shown(host, "Class_Set_Meeting");
        assertNotNull(slots);
        // the slots depend on the clock: the customer picks the next day the staff works
        CustomerApp.tap(slots.getView().findViewById(R.id.gotToDateTextView));
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        slots.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppHost.settle(2000);
        return slots;
    }

    /** The backend's lock: held while a tap opens a screen, so the reply comes after the screen has registered for it (see CustomerApp.tap). */
    static Object lock() throws ReflectiveOperationException {
        java.lang.reflect.Field lock = BackendServer.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        return lock.get(null);
    }

    /** Buys from the shown detail page and closes its checkout unpaid with this button; what the checkout showed. */
    private static List<String> closeUnpaid(BizBaseActivity host, int button) throws Exception {
        CustomerApp.tap(host.findViewById(R.id.floatingButtonIcon));
        ActionPopUp cart = (ActionPopUp) AppHost.follow(host, 5000);
        AppHost.settle(1500);
        List<String> shown = AppHost.texts(cart);
        CustomerApp.tap(cart.findViewById(button));
        // Android hands the closed checkout's result to the screen that opened it
        shadowOf(host).receiveResult(cart.getIntent(), shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        return shown;
    }

    /** The cart line of this product id (the app's ObjectBox cart). */
    static PTProductObject cartLine(String productId) {
        for (PTProductObject p : PaptapApplication.getBoxStore().boxFor(PTProductObject.class).getAll()) {
            if (productId.equals(p.getProductId())) {
                return p;
            }
        }
        throw new AssertionError("no cart line of " + productId);
    }

    static JsonObject last(String collection) {
        JsonArray rows = JsonParser.parseString(BackendServer.state(collection)).getAsJsonArray();
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    static JsonObject row(String collection, String id) {
        for (com.google.gson.JsonElement e : JsonParser.parseString(BackendServer.state(collection)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
