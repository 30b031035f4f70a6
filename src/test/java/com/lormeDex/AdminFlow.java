package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.global.SplashScreen;
import com.paptap.pt407674.R;

import host.AppHost;

/** The owner's way into the console for the A tests: the start with user_id 2, the login, the app list, the console. */
final class AdminFlow {

    static final String EMAIL = "owner@example.com";
    static final String PASSWORD = "owner123";

    private AdminFlow() {
    }

    /** The program's start routed to the admin console (manifest user_id 2): AdminPreview with its login screen. */
    static AdminPreview start() throws Exception {
        return start(() -> { });
    }

    /** The start, with a change made to the backend's seed before the app asks it anything. */
    static AdminPreview start(Runnable seedChange) throws Exception {
        AppHost.startBackend();
        seedChange.run();
        AppHost.setRoute(2, 0);
        Activity splash = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity next = AppHost.follow(splash, 20000);
        assertNotNull("the start opens nothing", next);
        assertEquals(AdminPreview.class, next.getClass());
        AppHost.settle(1500);
        return (AdminPreview) next;
    }

    /** The login screen's fragment ("LoginFragment"). */
    static Fragment loginFragment(AdminPreview preview) {
        return preview.getSupportFragmentManager().findFragmentByTag("LoginFragment");
    }

    /** Types the owner's address and password on the login screen and taps the login button. */
    static void typeLogin(AdminPreview preview, String email, String password) {
        android.view.View root = loginFragment(preview).getView();
        ((EditText) root.findViewById(R.id.emailText)).setText(email);
        ((EditText) root.findViewById(R.id.passwordText)).setText(password);
        root.findViewById(R.id.loginAppButton).performClick();
    }

    /** The start, then the owner's login: the app list (MyAppsList) it opens. */
    static MyAppsList login() throws Exception {
        return login(() -> { });
    }

    static MyAppsList login(Runnable seedChange) throws Exception {
        AdminPreview preview = start(seedChange);
        typeLogin(preview, EMAIL, PASSWORD);
        Activity next = AppHost.follow(preview, 20000);
        assertNotNull("the login opens nothing", next);
        assertEquals(MyAppsList.class, next.getClass());
        return (MyAppsList) next;
    }

    /** The start, the login, then the first app's console (MyApp) as its row's manage button opens it. */
    static MyApp console() throws Exception {
        return console(() -> { });
    }

    static MyApp console(Runnable seedChange) throws Exception {
        MyAppsList list = login(seedChange);
        appRow(list, 0).findViewById(R.id.manageWrapper).performClick();
        Activity next = AppHost.follow(list, 20000);
        assertNotNull("the app list opens no console", next);
        assertEquals(MyApp.class, next.getClass());
        AppHost.settle(2000);
        return (MyApp) next;
    }

    /** The app list's row at the position, laid out. */
    static android.view.View appRow(MyAppsList list, int position) {
        RecyclerView apps = list.findViewById(R.id.appsList);
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 1920);
        AppHost.settle(300);
        return apps.getChildAt(position);
    }

    /** The fragment the console shows under the tag, once it has its view (else fails). */
    static Fragment shown(androidx.fragment.app.FragmentActivity host, String tag) {
        AppHost.settle(1500);
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown; shown: " + host.getSupportFragmentManager().getFragments(), fragment);
        assertNotNull(tag + " has no view", fragment.getView());
        return fragment;
    }

    /** Taps the view of the shown fragment (tag) and returns the fragment the tap opens (nextTag). */
    static Fragment tap(androidx.fragment.app.FragmentActivity host, String tag, int viewId, String nextTag) {
        android.view.View view = shown(host, tag).getView().findViewById(viewId);
        assertNotNull(tag + " lacks the view tapped", view);
        view.performClick();
        return shown(host, nextTag);
    }

    /** The console's edit hub ("EditFragment"), as the dashboard's edit button opens it. */
    static Fragment hub(MyApp console) {
        return tap(console, "ManageFragment", R.id.editApp, "EditFragment");
    }

    /** The texts the fragment shows, in view order. */
    static java.util.List<String> texts(Fragment fragment) {
        // lists show their rows once laid out
        android.view.View root = fragment.getView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppHost.settle(200);
        return texts(root);
    }

    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The create-app wizard from the login screen, as a new user runs it: the app's name, the first category of the
     * list, skipping the Facebook import, then the creation's progress until the finish screen.
     */
    static AdminPreview createApp(String appName) throws Exception {
        AdminPreview preview = start();
        android.view.View login = loginFragment(preview).getView();
        login.findViewById(R.id.createAppButton).performClick();
        android.view.View name = shown(preview, "RegisterNameFragment").getView();
        ((EditText) name.findViewById(R.id.appName)).setText(appName);
        name.findViewById(R.id.btn_save_form).performClick();
        android.view.View category = shown(preview, "CategoryFragment").getView();
        ((android.view.ViewGroup) category.findViewById(R.id.containerView)).getChildAt(0).performClick();
        category.findViewById(R.id.btn_save_form).performClick();
        tap(preview, "SelectorFragment", R.id.btn_save_form, "CreatorFragment");
        AppHost.settle(30000); // the progress screen's 50 s timer, on the looper's clock
        shown(preview, "FinishFragment");
        return preview;
    }

    /** Taps the console's add button (the toolbar's adminAdd item) as the shown list wired it. */
    static void add(MyApp console) {
        ((androidx.appcompat.view.menu.MenuItemImpl) console.deleteMenuItem).invoke();
    }

    /** Types the text into the form field of the fragment tagged with the field's id. */
    static void type(Fragment form, String fieldId, String text) {
        android.view.View field = form.getView().findViewWithTag(fieldId);
        assertNotNull("no field " + fieldId, field);
        ((EditText) field).setText(text);
    }

    /** Taps the form's save button and lets the request and its reply run. */
    static void save(Fragment form) {
        form.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(2000);
    }

    /** The back key (after closing the console's first-run tour, as the owner does), then the fragment shown under the tag. */
    static Fragment back(MyApp console, String tag) {
        if (console.findViewById(R.id.tourWrapper).getVisibility() == android.view.View.VISIBLE) {
            console.findViewById(R.id.btnCloseLegend).performClick();
        }
        console.onBackPressed();
        return shown(console, tag);
    }

    /** The texts the fragment shows once its lists have laid out their rows (laid out again after the rows bind). */
    static java.util.List<String> listed(Fragment fragment) {
        texts(fragment);
        android.view.View root = fragment.getView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
    }

    /** Picks the item of the popup menu the last tap opened (an appcompat PopupMenu shows as a list in a popup window). */
    static void pick(int menuItemId) {
        AppHost.settle(300);
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu is shown", window);
        android.widget.ListView items = find(window.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == menuItemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("the popup menu lacks the item");
    }

    static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
