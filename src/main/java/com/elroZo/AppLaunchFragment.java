/*
 * Shows overlays inside the host activity's own layout and starts other activities from a
 * store-style screen. The host activity must be a MarketActivity, because nearly every method
 * casts getActivity() to it to read marketData or hide its loading view. showLoadingScreen
 * displays an app's name and icon for 3.5 seconds, then hides the overlay and calls
 * launchBizActivity. showServerError and showNoInternet fill the same popup and button. Each show
 * method stores the window in statusBarWindow and dims the status bar; the delayed task and the
 * popup button later set it back to the market's main color.
 */
package com.elroZo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.AppData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import ui.objects.CornerRadiusTransform;

import org.json.JSONObject;

public class AppLaunchFragment extends Fragment implements ApiRequestTask.ResponseListener {
    public View rootView;

    /**
     * Assigned only inside the Lollipop-and-up branches of the show methods and read by their
     * delayed or click handlers. Those handlers check the same version before using it, so it can
     * stay null on older devices.
     */
    Window statusBarWindow = null;


    Typeface typeface;

    /*-- OPEN MAIN APP --*/
    public void openMainApp(AppData appData) {
        // Both objects go into the Intent as Serializable extras. The market data comes from the
        // host MarketActivity, so a fragment attached to any other activity fails here with a
        // ClassCastException.
        Bundle bundle = new Bundle();
        /*-- ATTACH APPDATA OBJECT TO INTENT --*/
        bundle.putSerializable("app_data", appData);
        bundle.putSerializable("market_data", ((MarketActivity) getActivity()).marketData);

        Intent intent = new Intent(getContext(), MainApp.class);
        intent.putExtras(bundle);
        // Request code 0 separates this result from the layout launch, which uses 101.
        startActivityForResult(intent, 0);
    }



    /**
     * Passing a null notification makes launchBizActivity send the app's stored action fields
     * instead of push fields.
     */
    public void showLoadingScreen(AppData appData) {

        showLoadingScreen(appData, null);

    }






    /**
     * Fills the shared popup with the error image and the sorry texts. finishActivity decides
     * whether the button also closes the host activity. Any exception, such as a missing view or a
     * color string that cannot be parsed, is only printed.
     */
    public void showServerError(final boolean finishActivity) {
        try {
            // Setting a status bar color only takes effect with the translucent flag cleared and
            // the system-bar-backgrounds flag added. The bar stays semi-transparent black while
            // the popup is up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarWindow = getActivity().getWindow();
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent80black));
            }

            // Every popup view is looked up in the activity's layout, not this fragment's view, so
            // the activity must contain noInternetWrapper, noInternetIcon, noInternetButton and
            // the two text views.
            Picasso.with(getContext()).load("file:///android_asset/graphics/no_active_icon.png").into((ImageView) getActivity().findViewById(R.id.noInternetIcon));

            /*-- SHOW POP UP WRAPPER --*/
            getActivity().findViewById(R.id.noInternetWrapper).setVisibility(View.VISIBLE);
            /*-- CHANGE ERROR TEXT --*/
            ((TextView) getActivity().findViewById(R.id.noInternetHeader)).setText(getString(R.string.we_sorry_header));
            ((TextView) getActivity().findViewById(R.id.noInternetText)).setText(getString(R.string.we_sorry_text));
            // Color.parseColor throws IllegalArgumentException on a bad main-color string. The
            // catch below then skips setting the click listener, although the wrapper is already
            // visible.
            TextView button = (TextView) getActivity().findViewById(R.id.noInternetButton);
            /*-- SET BACKGROUND COLOR --*/
            button.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getMainColor()));
            /*-- SET CLICK LISTENER --*/
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() does not stop this handler, so the popup is still hidden and the
                    // status bar still recolored on the finishing activity.
                    if (finishActivity) {
                        getActivity().finish();
                    }
                    /*-- HIDE POPUP --*/
                    getActivity().findViewById(R.id.noInternetWrapper).setVisibility(View.GONE);
                    // The bar is restored to the market main color, not to whatever color it had
                    // before the popup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusBarWindow.setStatusBarColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getMainColor()));
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called each time the view is created, so the font is read from assets again after every
        // view recreation.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue.ttf");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The notification is carried through the delayed task unchanged. A non-null notification
     * makes the launched layout receive push fields instead of the app's action fields.
     */
    public void showLoadingScreen(final AppData appData, final PTNotificationObject notification) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarWindow = getActivity().getWindow();
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent80black));
            }
            /*-- CHANGE APP NAME --*/
            ((TextView) getActivity().findViewById(R.id.loadingAppName)).setText(appData.getName());
            /*-- SET DESCRIPTION --*/
            ((TextView) getActivity().findViewById(R.id.descriptio)).setText(getString(R.string.apploading).replace("#appname#", appData.getName()));
            /*-- SET ICON --*/
            RequestCreator iconRequest = Picasso.with(getActivity()).load(appData.getIconUrl());
            // The transform has to be added before into(), because into() starts the request with
            // whatever the RequestCreator holds at that point.
            iconRequest.transform(new CornerRadiusTransform(0.25f));
            iconRequest.into((ImageView) getActivity().findViewById(R.id.loadingAppIcon));
            /*-- SHOW OVERLAY --*/
            getActivity().findViewById(R.id.loadingWrapper).setVisibility(View.VISIBLE);


            // The Handler is bound to the calling thread's looper, so this method must be called
            // on the main thread for the delayed view changes to run there. After 3500 ms the
            // overlay is hidden, the layout is launched and the bar is recolored, in that order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The overlay is hidden before the launch, so it is already gone when the
                        // user returns from the launched activity.
                        getActivity().findViewById(R.id.loadingWrapper).setVisibility(View.GONE);
                        /*-- CALL BIZ ACTIVITY --*/


                        launchBizActivity(appData, notification);

                        // This only runs if launchBizActivity returns normally. It does, since
                        // that method catches its own exceptions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            statusBarWindow.setStatusBarColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getMainColor()));
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }


                }
            }, 3500);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The target class is resolved by name: layout name "Tab" gives com.jaltaTix.LayoutTab. If no
     * such class exists, the exception is caught and logged, and nothing opens.
     */
    public void launchBizActivity(AppData appData, PTNotificationObject notification) {
        try {
            // "fromShortcut" is written as "0" before anything else, so it is stored even when the
            // class lookup later fails.
            AppUtils.savePreference("fromShortcut", "0", getActivity());

            // All values are Strings, numbers included: module number and ID "0", level "1",
            // parent "0", fromMenu "0". The receiving layout must read them as strings.
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", appData.getId());
            bundle.putString("biz_num_mod", "0");
            bundle.putString("modID", "0");
            bundle.putString("biz_mod_mod_name", appData.getName());
            bundle.putString("ms_level_no", "1");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", appData.getViewType());
            bundle.putString("fromMenu", "0");

            // With a notification, the push fields are sent and "frompush" is set to "1". Without
            // one, only the action fields go and "frompush" is left out entirely.
            if (notification != null) {
                /*-- PASS OPTIONAL DATA WHEN LAUNCHING BIZ --*/
                bundle.putString("message", notification.getMessage());
                // The numeric push ID is turned into text, so 42 is sent as "42", both here and
                // inside extra_params.
                bundle.putString("push_id", String.valueOf(notification.getPushId()));
                bundle.putString("push_type", notification.getPushType());
                bundle.putString("external_id", notification.getExternalId());
                bundle.putString("mod_id", notification.getModId());
                bundle.putString("level", notification.getLevel());
                // In the JSON built next, JSONObject.put removes a key whose value is null, so
                // null notification fields are missing from extra_params but still present as null
                // plain extras. A JSONException from put goes to the outer catch, and no activity
                // starts.
                bundle.putString("fragment_to_open", notification.getFragmentToOpen());
                // The same fields as the push's JSON extra_params, which the opened layout reads.
                bundle.putString("extra_params", new JSONObject().put("push_id", String.valueOf(notification.getPushId()))
                        .put("biz_id", appData.getId()).put("mod_id", notification.getModId()).put("level", notification.getLevel())
                        .put("fragment_to_open", notification.getFragmentToOpen()).put("external_id", notification.getExternalId()).toString());
                bundle.putString("frompush", "1");
            } else {
                // The action fields travel only on a normal launch, never on a push launch.
                bundle.putString("action", appData.getAction());
                bundle.putString("action_id", appData.getActionId());
                bundle.putString("action_title", appData.getActionTitle());
                bundle.putString("action_mod_id", appData.getActionModId());
                bundle.putString("action_deal_view", appData.getActionDealView());
            }


            // The layout name is inserted as-is and is case sensitive. Class.forName throws
            // ClassNotFoundException when no matching class exists.
            Intent intent = new Intent(getContext(), Class.forName(String.format("com.jaltaTix.Layout%s", appData.getLayoutName())));
            intent.putExtras(bundle);
            // Request code 101 marks the layout launch, separating its result from openMainApp's
            // request code 0.
            startActivityForResult(intent, 101);

        } catch (Exception err) {
            Log.w("error", err.getMessage());
        }
    }


    /*-- NO INTERNET CONNECTION --*/
    public void showNoInternet(final boolean finishActivity) {
        // When the market turns this popup off, nothing is shown, the status bar is left as it is
        // and no listener is set.
        if (!((MarketActivity) getActivity()).marketData.isNoInternetPopupEnabled()) {
            return;
        }

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarWindow = getActivity().getWindow();
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent80black));
            }

            // Unlike showServerError, the header and body text are not changed here. The popup
            // keeps the text from the layout, or the sorry texts from an earlier showServerError
            // call.
            Picasso.with(getContext()).load("file:///android_asset/graphics/no_internet.png").into((ImageView) getActivity().findViewById(R.id.noInternetIcon));

            /*-- SHOW POP UP WRAPPER --*/
            getActivity().findViewById(R.id.noInternetWrapper).setVisibility(View.VISIBLE);
            TextView button = (TextView) getActivity().findViewById(R.id.noInternetButton);
            /*-- SET BACKGROUND COLOR --*/
            button.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getMainColor()));
            /*-- SET CLICK LISTENER --*/
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finishActivity) {
                        getActivity().finish();
                    }
                    /*-- HIDE POPUP --*/
                    getActivity().findViewById(R.id.noInternetWrapper).setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusBarWindow.setStatusBarColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getMainColor()));
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Any success value other than 0 only hides the loading view. A 0 also shows an error toast,
     * whose custom layout is looked up in rootView rather than in the activity.
     */
    @Override
    public void onResponse(int success, String message) {
        /*-- HIDE LOADING POP UP --*/
        ((MarketActivity) getActivity()).hideLoading();

        /*-- CHECK RESPONSE --*/
        if (success == 0) {
            /*-- SHOW COMMUNICATION ERROR --*/
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }
    }
}
