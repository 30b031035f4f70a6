package com.jaltaTix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;
import com.global.SplashScreen;
import com.jess.ui.TwoWayAdapterView;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import host.AppHost;

/**
 * Fixture of the customer app's tests (C1-C10): the seed's registered customer 2001 starts the program for business
 * 407674, and the host layout is opened with the extras BizBaseActivity.openHomeLayout gives it.
 */
final class CustomerApp {

    private CustomerApp() {
    }

    /** Starts the program as a returning customer; once the start has loaded the business it opens the host layout. */
    static BizBaseActivity openHost() throws Exception {
        return openHost(null);
    }

    /** As openHost(), for a business whose home screen (biz_mainmenu_view_type) is the one given, when not null. */
    static BizBaseActivity openHost(String mainMenuViewType) throws Exception {
        AppHost.startBackend();
        if (mainMenuViewType != null) {
            BackendServer.setBizField("407674", "biz_mainmenu_view_type", mainMenuViewType);
        }
        AppHost.setRoute(407674, 0);
        // A returning customer: the seed's customer 2001 of this business, as registration leaves it stored, and the
        // country an earlier start's splash saved (loadCountryAndState: the locale's, the USA, id 1), which this
        // start's DeviceInfo.initialize reads whichever of the splash's two threads ends first (month-first dates, C8).
        AppUtils.savePreference("customer_server_id", "2001", RuntimeEnvironment.getApplication());
        AppUtils.savePreference("country", "1", RuntimeEnvironment.getApplication());
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        AppHost.follow(splash, 20000);
        assertNotNull("the start loads the business", BizDataUtils.bizObject);

        Bundle extras = new Bundle();
        extras.putString("biz_id", BizDataUtils.bizObject.getBizId());
        extras.putString("modID", "0");
        extras.putString("biz_mod_mod_name", "");
        extras.putString("ms_level_no", "1");
        extras.putString("md_parent", "0");
        extras.putString("ms_view_type", BizDataUtils.bizObject.getBizMainMenuViewType());
        extras.putString("fromMenu", "0");
        @SuppressWarnings("unchecked")
        Class<BizBaseActivity> layout = (Class<BizBaseActivity>) Class.forName(
                String.format("com.jaltaTix.Layout%s", BizDataUtils.bizObject.getBizLayout()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), layout);
        intent.putExtras(extras);
        BizBaseActivity host = AppHost.launch(layout, intent);
        AppHost.settle(1500);
        return host;
    }

    static <T extends Fragment> T find(BizBaseActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Opens a module from the host's module list, as a tap on its card does. */
    static void openFromModuleList(BizBaseActivity host, String moduleName) {
        ModulesFragment modules = find(host, ModulesFragment.class);
        assertNotNull("layout 12 puts the module list on its first page", modules);
        RecyclerView list = modules.getView().findViewById(R.id.modules_recycler_view);
        layout(list);
        View card = findText(list, moduleName);
        assertNotNull("the module list shows " + moduleName, card);
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        tap(card);
    }

    /** Taps the shown text's nearest view that listens to clicks (a list row, a button). */
    static void tapText(View root, String text) {
        layout(root);
        View view = findText(root, text);
        assertNotNull("the screen shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a row of a ListView/GridView: the list's item listener takes the tap
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                View row = view;
                synchronized (backendLock()) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                }
                AppHost.settle(1500);
                return;
            }
            if (view.getParent() instanceof TwoWayAdapterView) {
                // a cell of the shop's sliders (the stand-in lays out one child per item, in order)
                TwoWayAdapterView<?> slider = (TwoWayAdapterView<?>) view.getParent();
                int position = slider.indexOfChild(view);
                View cell = view;
                synchronized (backendLock()) {
                    slider.performItemClick(cell, position, slider.getAdapter().getItemId(position));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                }
                AppHost.settle(1500);
                return;
            }
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Adds a product of the shop to the cart from its detail page and opens the cart (ActionPopUp) with the header's
     * cart button, as a customer does.
     */
    static ActionPopUp openCartWith(BizBaseActivity host, String product) throws Exception {
        openFromModuleList(host, "Shop");
        tapText(shown(host, "MobileShop").getView(), product);
        tap(host.findViewById(R.id.addToCartButton));
        tap(host.findViewById(R.id.cart));
        ActionPopUp cart = (ActionPopUp) AppHost.follow(host, 5000);
        AppHost.settle(1500);
        return cart;
    }

    /** Fills what the checkout asks beyond the customer's stored details: terms, shipping address and country. */
    static void fillCheckout(ActionPopUp cart) {
        ((CheckBox) cart.findViewById(R.id.termsCheckBox)).setChecked(true);
        ((EditText) cart.findViewById(R.id.address1ShippingEdit)).setText("5 Oak St");
        ((EditText) cart.findViewById(R.id.cityShippingEdit)).setText("Springfield");
        ((EditText) cart.findViewById(R.id.zipShippingEdit)).setText("62701");
        // Robolectric's Spinner.setSelection calls the listener at once with no row view (a device calls it after
        // layout), and the country's listener sets the state spinner's selection again: the state listener, set anew
        // by that call, is dropped so the shadow does not hand it a null row.
        ((Spinner) cart.findViewById(R.id.spinnerState)).setOnItemSelectedListener(null);
        Spinner country = cart.findViewById(R.id.spinnerCountry);
        country.setSelection(2, false);
        layout(cart.getWindow().getDecorView());
        AppHost.settle(1500);
    }

    /** The fragment that holds the content page now. */
    static Fragment shown(BizBaseActivity host, String tag) {
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Taps a view that opens a screen, with the backend answering after the screen's opening animation as a network
     * does: the stand-in on localhost answers a socket request at once, before the new fragment's onResume has
     * registered the handler the reply is routed to (BizFragment.onResume).
     */
    static void tap(View view) {
        synchronized (backendLock()) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        AppHost.settle(1500);
    }

    /** Sends an action of the owner's console to the backend (app_admin.php), as the business's app does; its reply. */
    static String admin(String actionAndParams) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT
                + "/api/app_admin.php?action=" + actionAndParams).openConnection();
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        AppHost.settle(1500); // the pushes it sends reach the app
        return reply;
    }

    /** The app's stored benefit (LoyaltyStore.saveLoyaltyObjects) with that header. */
    static PTLoyaltyObject benefit(String header) {
        for (PTLoyaltyObject o : PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).getAll()) {
            if (header.equals(o.getHeader())) {
                return o;
            }
        }
        return null;
    }

    private static Object backendLock() {
        try {
            Field lock = BackendServer.class.getDeclaredField("LOCK");
            lock.setAccessible(true);
            return lock.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
