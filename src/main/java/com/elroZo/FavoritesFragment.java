/*
 * Shows the user's saved favorite apps, read from the "Favorites" preference, in a RecyclerView
 * and handles the open, uninstall and restore options each row reports. Uninstalling asks for
 * confirmation, then calls PaptapApi.unsetFavorite on a background thread and hands the outcome to
 * FavoritesHandler. On success the handler calls removeFromFavorites, which finds the entry
 * through pendingPackage, drops its shortcut, saves the shortened list and refreshes the adapter.
 * The worker sets pendingPackage just before it sends the message, and in the same way writes
 * errorMessage for the handler's failure toast.
 */
package com.elroZo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.AppData;
import com.paptap.pt407674.R;

import app.forms.CustomerApi;
import devTools.PaptapApi;
import devTools.AppUtils;
import devTools.ShortcutHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class FavoritesFragment extends AppLaunchFragment {


    BizAdapter adapter;

    ArrayList<AppData> favorites = new ArrayList<>();
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs there rather than on the worker thread that sends the messages.
     */
    private final FavoritesHandler handler = new FavoritesHandler(FavoritesFragment.this);

    private String errorMessage;
    /**
     * Id of the favorite whose removal the server confirmed; empty means none is pending, and
     * removeFromFavorites resets it once a matching entry is removed.
     */
    String pendingPackage = "";


    private void removeFromFavorites() {

        ShortcutHelper sh = new ShortcutHelper(getActivity());

        // The confirmation toast is shown before the list is searched, so it appears even if no
        // entry matches pendingPackage.
        AppUtils.showToastDialog(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_45), "ok", Toast.LENGTH_SHORT, true);

        Object tmp = AppUtils.loadPreferenceObject("Favorites");

        // The in-memory list is pruned only when a stored Favorites object exists, but the list is
        // saved back in either case.
        if (tmp != null) {

            Iterator<AppData> iter = favorites.iterator();

            // Removing through the iterator avoids a ConcurrentModificationException; every entry
            // with the pending id is removed, not just the first.
            while (iter.hasNext()) {
                AppData item = iter.next();
                if (item.getId().equals(pendingPackage)) {
                    sh.removeShortcut(item.getName(), item.getId());
                    iter.remove();
                    pendingPackage = "";
                }
            }

        }

        AppUtils.saveObjectPreference("Favorites", favorites);

        // Emptying the list swaps the RecyclerView for the no-result view, matching what setupList
        // shows when it starts with no favorites.
        if (favorites.size() == 0) {
            rootView.findViewById(R.id.appsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

    }

    private void setupList() {

        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.appsList);

        // The adapter is created only for a non-empty list; with no favorites, adapter stays null
        // and only the empty view is shown.
        if (favorites.size() > 0) {

            adapter = new BizAdapter(getActivity(), favorites, R.layout.market_favorites_layout, new BizAdapter.OptionsListener() {
                @Override
                public void onOptionSelected(AppData item, int position, String opt) {

                    switch (opt) {
                        case "open":
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // The chosen app is registered as a customer, and a fresh AppData
                                // carrying only the fields needed to launch it goes to
                                // showLoadingScreen.
                                CustomerApi.registerCustomer(String.valueOf(item.getId()), "", true);

                                AppData newFav = new AppData();
                                newFav.setId(String.valueOf(item.getId()));
                                newFav.setName(item.getName());
                                newFav.setIconUrl(item.getIconUrl());
                                newFav.setThemeColor(item.getThemeColor());
                                newFav.setBackgroundImage(item.getBackgroundImage());
                                newFav.setLayoutName(item.getLayoutName());
                                newFav.setViewType(item.getViewType());

                                showLoadingScreen(newFav);
                            } else {
                                showNoInternet(false);
                            }
                            break;

                        case "uninstall":
                            confirmUninstall(item);
                            break;
                        // Restore recreates the home-screen shortcut from the item's id, name and
                        // icon URL without changing the saved list.
                        case "restore":
                            String lName = item.getId();
                            String lTitle = item.getName();
                            String lIcon = item.getIconUrl();


                            ShortcutHelper h = new ShortcutHelper(getContext());
                            h.addShortcut(lTitle, lName, lIcon);
                            break;
                        default:
                    }

                }
            });

            // Theme settings come from the host activity, which must be a MarketActivity here;
            // onCreateView also casts the same activity to MarketSimple.
            adapter.themeConfig = ((MarketActivity)getActivity()).marketData;

            gridView.setLayoutManager(new LinearLayoutManager(getContext()));
            gridView.setAdapter(adapter);

            gridView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.GONE);

        } else {

            rootView.findViewById(R.id.appsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_search_frame, container, false);

        Toolbar toolbar =  (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MarketSimple)getActivity()).setSupportActionBar(toolbar);
        if (((MarketSimple)getActivity()).getSupportActionBar()!=null)
            ((MarketSimple)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A missing preference leaves favorites as the empty list from the field initializer; a
        // stored object is cast unchecked to ArrayList<AppData>.
        Object tmp = AppUtils.loadPreferenceObject("Favorites");

        if (tmp != null)
            favorites = (ArrayList<AppData>) tmp;


        setupList();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void confirmUninstall(final AppData item) {

        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoInternet(false);
            return;
        }

        LayoutInflater dialogInflater = getActivity().getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.custom_alert, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(getResources().getString(R.string.menu_label_40), null)
                .setNegativeButton(getResources().getString(R.string.menu_label_41), null);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogView, 0, 0, 0, 0);

        // Window settings are changed around show(): clearing FLAG_NOT_FOCUSABLE and
        // FLAG_ALT_FOCUSABLE_IM after showing lets the dialog's view take focus and the soft
        // keyboard appear.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        TextView txt = (TextView) dialogView.findViewById(com.stripe.android.R.id.text);


        txt.setText(getResources().getString(R.string.menu_label_42));

        // Override the button callback
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // AlertDialog creates its buttons in show(), so getButton returns them only after that
        // call. Setting a listener here replaces the builder's null one, so the dialog closes only
        // when this code calls dismiss.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MarketActivity)getActivity()).showLoading();
                dialog.dismiss();

                // The network call runs on a new thread, and results reach the UI only through the
                // handler. pendingPackage or errorMessage is set before the message is sent, so
                // the handler reads the new value.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Any response other than the exact string "ok" is treated as an error
                            // text and shown to the user as is.
                            String res = PaptapApi.unsetFavorite(item.getId(), getContext());


                            if (res.equals("ok")) {
                                pendingPackage = item.getId();
                                handler.sendEmptyMessage(1);
                            } else {
                                errorMessage = res;
                                handler.sendEmptyMessage(0);
                            }

                        } catch (Exception e) {
                            // Any exception thrown in the try block falls back to the generic
                            // communication error text.
                            errorMessage = getResources().getString(R.string.comunication_error);
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();


            }
        });


        Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    private static class FavoritesHandler extends Handler {

        /**
         * A weak reference lets the fragment be garbage-collected while messages are still queued.
         */
        private final WeakReference<FavoritesFragment> activityRef;

        public FavoritesHandler(FavoritesFragment instance) {
            activityRef = new WeakReference<FavoritesFragment>(instance);
        }

        // what 0 shows the error message, what 1 removes the pending favorite
        @Override
        public void handleMessage(Message msg) {

            FavoritesFragment instance = activityRef.get();

            // Messages that arrive after the fragment is collected or detached from its activity
            // are dropped, and in that case the loading indicator is not hidden either.
            if (instance != null && instance.getActivity() != null) {

                ((MarketActivity)instance.getActivity()).hideLoading();

                if (msg.what == 0)
                    AppUtils.showToast(instance.getActivity(), (ViewGroup) instance.getActivity().findViewById(R.id.custom_toast_layout_id), instance.errorMessage, "error");

                if (msg.what == 1)
                    instance.removeFromFavorites();
            }

            super.handleMessage(msg);
        }

    }
}
