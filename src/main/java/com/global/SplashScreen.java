/*
 * Runs the launch screen: it seeds preferences from manifest meta-data, settles language, country
 * and state from local ObjectBox tables, then loads the business whose id is held in userId,
 * either from the server or, offline, from cached rows. Server replies reach onResponse, directly
 * or through handle, under request codes 57 (API and storage credentials), 658 (biz record, then
 * fonts) and 660 (customer record). Once fonts are settled, checkServerId leads either to the
 * customer request or to routeAfterSetup, which posts a delayed message to SplashHandler. The
 * handler picks the next screen from packId and userId, shows an error and finishes, or shows the
 * inactive-biz image. splashMessage must be created on the loader thread before any route posts
 * it.
 */
package com.global;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.forms.BizLoader;
import app.forms.CustomerApi;
import app.forms.FavoritesStore;
import app.forms.ShopAdminApi;

import app.config.DeviceInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.lormeDex.AdminPreview;
import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBBizObjectInfo;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBFilesObject;
import com.biz.dataManagement.BBLangObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.CustomerColumns;
import com.biz.dataManagement.LangColumns;
import com.biz.dataManagement.MarketData;
import com.biz.dataManagement.StateColumns;
import com.jaltaTix.BaseActivity;
import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.OnBoardingActivityN;
import com.facebook.login.DefaultAudience;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elroZo.MainMarket;
import com.pack.PackList;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.DeviceHashHelper;
import devTools.FontDownloadTask;
import devTools.ImageManager;
import devTools.PaptapApi;
import devTools.ProgressHelper;

import com.bumptech.glide.Glide;
import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies both as an ApiRequestTask listener and through handle, and font results
 * through onFontsLoaded; the successful paths end in checkServerId or a SplashHandler message.
 */
public class SplashScreen extends BaseActivity implements  ApiRequestTask.ResponseListener, FontDownloadTask.FontListener {
    public final static String TAG = SplashScreen.class.getSimpleName();
    /**
     * Business id the splash loads; 0, 1, 2 and values above 2 lead to different steps in
     * routeAfterSetup and SplashHandler. Static so the static handler can read it without holding
     * the activity.
     */
    private static int userId = 0;
    /**
     * Pack id from the "pack" meta-data; any nonzero value sends navigation to the pack list ahead
     * of the userId checks.
     */
    private static int packId = 0;
    /**
     * Text shown by handler message 2; each error path sets it before sending that message.
     */
    private static String splashErrorMessage;
    /**
     * Single message reused for the delayed navigation; it stays null until the loader thread in
     * registerFirebaseAndLoadBiz creates it, so routeAfterSetup and its callees must run after
     * that point.
     */
    private Message splashMessage = null;
    /**
     * Raw "bizid" query parameter from a VIEW intent; kept even when it does not parse as a
     * number.
     */
    private String bizIdParam = "";
    private ProgressHelper progressHelper;
    private boolean needsProgress;
    /**
     * Bound to the thread that creates the activity, so the messages it handles run there;
     * background threads only post to it.
     */
    private final SplashHandler handler = new SplashHandler(this);
    /**
     * Blocks the back key while true; set only around the progress dismissal and reset by the
     * loader thread.
     */
    private boolean busy = false;
    /**
     * Starts empty; replaced by loadMarketData and handed, possibly still empty, to MainMarket.
     */
    private MarketData marketData = new MarketData();

    /**
     * Name of the chosen language row, saved as the "lang" preference at the end of loadLanguage.
     */
    private String langName;
    private LottieAnimationView animationView;

    /**
     * Posts the shared message after 2000 ms: code 3 for an inactive biz, code 0 otherwise; with
     * no biz object loaded it posts nothing. Any exception becomes error message 2 with the
     * communication error text.
     */
    private void navigateAfterDelay() {
        try {
            if (BizDataUtils.bizObject != null) {
                if (!BizDataUtils.bizObject.isActive()) {
                    splashMessage.what = 3;
                    handler.sendMessageDelayed(splashMessage, 2000);
                } else {
                    splashMessage.what = 0;
                    handler.sendMessageDelayed(splashMessage, 2000);
                }
            }
        } catch (Exception e) {
            splashErrorMessage = getResources().getString(R.string.comunication_error);
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * Reads the boolean "isAppetize" launch extra, stores it as "1" or "0" for routeAfterSetup,
     * and keeps the window full screen only when it is true; on any failure it falls back to the
     * non-full-screen "0" state.
     */
    private void checkAppetizeFlag() {
        try {
            boolean isAppetize = getIntent().getBooleanExtra("isAppetize", false);
            AppUtils.savePreference("isAppetize", isAppetize ? "1" : "0", this);
            if (!isAppetize) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtils.savePreference("isAppetize", "0", this);
        }
    }

    /**
     * Fetches the market listing synchronously through ApiRequestTask and parses it into
     * marketData. A null reply or a parse failure sends error message 2; then navigation code 0 is
     * queued after 2000 ms.
     */
    private void loadMarketData() {
        ApiRequestTask apiTask = new ApiRequestTask(this);
        if (AppUtils.isNetworkAvailable(this)) {
            String resp = apiTask.requestString("app_market", "getMarketData");
            if (resp != null) {
                try {
                    marketData = FavoritesStore.parseMarketData(new JSONObject(resp));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    splashErrorMessage = getResources().getString(R.string.comunication_error);
                    handler.sendEmptyMessage(2);
                }
            } else {
                splashErrorMessage = getResources().getString(R.string.comunication_error);
                handler.sendEmptyMessage(2);
            }
        } else {

            // Offline, the market screen still opens, with empty data.
            marketData = new MarketData();

        }
        splashMessage.what = 0;
        handler.sendMessageDelayed(splashMessage, 2000);
    }

    /**
     * Chooses the next step from userId: a biz id above 2 marks "firstRun" as "1" and navigates
     * unless the "isAppetize" preference is "1"; id 0 loads market data first; any other id
     * navigates directly. Example: userId 7 with "isAppetize" "1" fails the first test, is
     * nonzero, and navigates without setting "firstRun".
     */
    private void routeAfterSetup() {
        try {
            if (userId > 2 && !AppUtils.getStringPreference("isAppetize", this).equals("1")) {
                // Setting "firstRun" makes later launches take the non-first-run branches of
                // onCreate and loadLanguage.
                AppUtils.savePreference("firstRun", "1");
                navigateAfterDelay();
            } else {
                if (userId == 0) {
                    loadMarketData();
                } else {
                    navigateAfterDelay();
                }
            }
        } catch (Exception e) {
            splashErrorMessage = getResources().getString(R.string.comunication_error);
            handler.sendEmptyMessage(2);
        }
    }
    @SuppressLint("PrivateApi")
    private static String getCountryFromCarrier() {
        try {

            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String mcc = ((String) get.invoke(c, "ro.cdma.home.operator.numeric")).substring(0, 3);
            switch (Integer.parseInt(mcc)) {
                case 330:
                    return "PR";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 460:
                    return "CN";
                case 455:
                    return "MO";
                case 414:
                    return "MM";
                case 619:
                    return "SL";
                case 450:
                    return "KR";
                case 634:
                    return "SD";
                case 434:
                    return "UZ";
                case 232:
                    return "AT";
                case 204:
                    return "NL";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 283:
                    return "AM";
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException |
                NullPointerException | StringIndexOutOfBoundsException | NumberFormatException e) {

        }
        return null;
    }

    /**
     * With a stored "customer_server_id" it hands off to CustomerApi.getClient with the biz id;
     * without one it goes straight to routeAfterSetup. The 660 branch of onResponse, which ends in
     * openHomeLayout, matches customers by that same server id.
     */
    private void checkServerId() {
        if (!AppUtils.getAppPreference("customer_server_id").isEmpty()) {
            CustomerApi.getClient(this, "" + userId, SplashScreen.class.getSimpleName(), PaptapApplication.socketConnected);
        } else {
            routeAfterSetup();
        }
    }

    /**
     * Built in the 660 branch of onResponse; matches customers by biz id and stored server id.
     */
    Query<BBCustomerObject> customerQuery;

    /**
     * On a background thread, settles the country and state ids and saves them both as global
     * preferences and under "country" and "state". The country comes from the locale, with "IW"
     * read as "IL"; only when the locale has no country and the network is up is the IP lookup
     * made, and "US" is the last resort. Example: locale en_US gives "US", no IP lookup runs,
     * ipInfo stays empty, and the state id becomes "0" whatever the country id.
     */
    private void loadCountryAndState() {
        new Thread(() -> {
            HashMap<String, String> ipInfo = new HashMap<>();
            getCountryCode(this);
            String cc;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cc = getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase();
            } else {
                cc = getResources().getConfiguration().locale.getCountry().toUpperCase();
            }
            if (cc.toUpperCase().equals("IW")) {
                cc = "IL";
            }
            if (AppUtils.isNetworkAvailable(this)) {
                if (cc.isEmpty()) {
                    try {
                        ipInfo = PaptapApi.fetchIpInfo();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cc.isEmpty()) {
                // The IP country code is used only when the lookup reports "success".
                if (ipInfo.size() > 0 && ipInfo.get("status").equals("success")) {
                    cc = ipInfo.get("countryCode");
                } else {
                    cc = "US";
                }
            }
            QueryBuilder<BBCountryObject> qb = PaptapApplication.getStore().boxFor(BBCountryObject.class).query();
            qb.equal(BBCountryField.code, cc);
            Query<BBCountryObject> q = qb.build();
            ArrayList<BBCountryObject> list = (ArrayList<BBCountryObject>) q.find();
            // The first country row with this code supplies the id.
            String countryId = String.valueOf(list.get(0).getId());

            String stateId = "1";

            // A state is looked up by the IP region name only for country id 1 with a successful
            // IP lookup; any other case stores state "0".
            if (countryId.equals("1") && ipInfo.size() > 0 && ipInfo.get("status").equals("success")) {
                String region = ipInfo.get("region");
                QueryBuilder<BBStateObject> qb2 = PaptapApplication.getStore().boxFor(BBStateObject.class).query();
                qb2.equal(StateColumns.name, region);
                Query<BBStateObject> q2 = qb2.build();
                ArrayList<BBStateObject> list2 = (ArrayList<BBStateObject>) q2.find();
                String state_id = String.valueOf(list2.get(0).getId());
                if (!state_id.equals("")) {
                    stateId = state_id;
                }
            } else {
                stateId = "0";
            }

            AppUtils.savePreference("USR_NICK_NAME", "_customer_");
            AppUtils.savePreference("USR_COUNTRY_ID", countryId);
            AppUtils.savePreference("USR_STATE_ID", stateId);
            AppUtils.savePreference("country", countryId, this);
            AppUtils.savePreference("state", stateId, this);
        }).start();
    }


    /**
     * Language row id; starts from the "user_lang" meta-data and is resolved in loadLanguage.
     */
    int langId;

    /**
     * Picks a language id, saves it as "USR_DEFAULT_LNG", reads that row's name into langName and
     * starts loadCountryAndState. On a first run (empty "firstRun") a nonzero "user_lang"
     * meta-data value wins; later runs ignore it in favour of a saved nonzero "USR_DEFAULT_LNG".
     * Either way the fallback matches the device language code against the language table, and id
     * 1 is used when nothing matches, e.g. a device in "fr" with no "fr" row gets 1.
     */
    private void loadLanguage() {
        langId = (int) AppUtils.getMetaData("user_lang", 0, this);
        // Reads firstRunFlag, so onCreate must set it before calling this method.
        if (firstRunFlag.isEmpty()) {
            if (langId == 0) {
                String deviceLanguage = Locale.getDefault().getLanguage().toLowerCase();
                QueryBuilder<BBLangObject> qb = PaptapApplication.getStore().boxFor(BBLangObject.class).query();
                qb.equal(LangColumns.code, deviceLanguage);
                Query<BBLangObject> q = qb.build();
                ArrayList<BBLangObject> list = (ArrayList<BBLangObject>) q.find();
                if (list.size() == 0) {
                    langId = 1;
                } else {
                    langId = (int) list.get(0).getId();
                }
            }

            AppUtils.savePreference("USR_DEFAULT_LNG", langId);
            QueryBuilder<BBLangObject> qb2 = PaptapApplication.getStore().boxFor(BBLangObject.class).query();
            qb2.equal(LangColumns.id, (long) langId);
            Query<BBLangObject> q2 = qb2.build();
            ArrayList<BBLangObject> list2 = (ArrayList<BBLangObject>) q2.find();
            // The first row with the chosen id supplies the name.
            langName = list2.get(0).getName();
            loadCountryAndState();
        } else {
            // Both the empty string and "0" count as unset.
            if ((!AppUtils.getAppPreference("USR_DEFAULT_LNG").equals("")) && (!AppUtils.getAppPreference("USR_DEFAULT_LNG").equals("0"))) {
                langId = Integer.parseInt(AppUtils.getAppPreference("USR_DEFAULT_LNG"));
            } else {
                String deviceLanguage = Locale.getDefault().getLanguage().toLowerCase();

                QueryBuilder<BBLangObject> qb = PaptapApplication.getStore().boxFor(BBLangObject.class).query();
                qb.equal(LangColumns.code, deviceLanguage);
                Query<BBLangObject> q = qb.build();
                ArrayList<BBLangObject> list = (ArrayList<BBLangObject>) q.find();
                if (list.size() == 0) {
                    langId = 1;
                } else {
                    langId = (int) list.get(0).getId();
                }
            }

            AppUtils.savePreference("USR_DEFAULT_LNG", langId);
            QueryBuilder<BBLangObject> qb2 = PaptapApplication.getStore().boxFor(BBLangObject.class).query();
            qb2.equal(LangColumns.id, (long) langId);
            Query<BBLangObject> q2 = qb2.build();
            ArrayList<BBLangObject> list2 = (ArrayList<BBLangObject>) q2.find();
            langName = list2.get(0).getName();
            loadCountryAndState();
        }
        // Also saved under the context-scoped "lang" key.
        AppUtils.savePreference("lang", langName, this);

    }

    /**
     * Returns a lower-case two-character code: the SIM country first, then for CDMA phones the
     * table in getCountryFromCarrier and for other phones the network country, then the locale
     * country, and finally "us". A candidate that is null or not exactly two characters long falls
     * through to the next source.
     */
    private static String getCountryCode(Context context) {
        String countryCode = null;

        // Try to infer the country code from the SIM card
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            countryCode = tm.getSimCountryIso();

            if (countryCode == null || countryCode.length() != 2) {
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    countryCode = getCountryFromCarrier();
                } else {
                    countryCode = tm.getNetworkCountryIso();
                }

            }

            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase();
                return countryCode;
            }
        }

        // If network and SIM are not available, get the locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        if (countryCode != null && countryCode.length() == 2) {
            countryCode = countryCode.toLowerCase();
            return countryCode;
        }

        // If the code is still null or its length is not 2, fall back to "us"
        return "us";
    }


    @Override
    public void onBackPressed() {
        if (!busy) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash_screen);
        progressHelper = new ProgressHelper();
        new ActivityHelper(this);
        // Stored in the static field, so SplashHandler sees it when navigating.
        packId = (int) AppUtils.getMetaData("pack", 0, this);

        firstRunFlag = AppUtils.getAppPreference("firstRun");
        needsProgress = progressHelper.shouldShow(SplashScreen.this);
        dismissProgress();
        // Both URLs hang off the "paptapUrl" meta-data: a base B gives "B/apptool" for themes and
        // "B/bizapp" for storage.
        AppUtils.savePreference("themeUrl", String.format("%s/apptool", AppUtils.getMetaDataString("paptapUrl", this)), this);
        AppUtils.savePreference("storageUrl", String.format("%s/bizapp", AppUtils.getMetaDataString("paptapUrl", this)), this);
        // Reset to empty on every launch.
        AppUtils.savePreference("displayNeedUpdate", "");

        // Scans the primary clip for the invite marker; only the first item containing it is
        // stored, and an exception on one item moves on to the next.
        ClipboardManager clipboard = (ClipboardManager) PaptapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        if (clipboard != null) {
            clip = clipboard.getPrimaryClip();
        }

        if (clip != null) {
            int itemCount = clip.getItemCount();
            for (int i = 0; i < itemCount; i += 1) {
                ClipData.Item item = clip.getItemAt(i);
                if (item.getText() != null) {
                    try {
                        String clipboardTxt = item.getText().toString();
                        if (clipboardTxt.contains("bbinvitbb::")) {
                            // Keeps the text after the marker (11 characters long), wherever the
                            // marker sits. So "bbinvitbb::abc" stores "abc", and so does
                            // "join bbinvitbb::abc".
                            AppUtils.savePreference("bbinvitbb", clipboardTxt.substring(clipboardTxt.indexOf("bbinvitbb::") + 11));
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        checkAppetizeFlag();
        AppUtils.storeScreenMetrics(this);
        AppUtils.ensureAppDirectory(this);
        fadeBackground();
        startLottieAnimation();
        loadLanguage();
        // One setting, the manifest meta-data "paptapUrl", names the server: the socket listens on
        // the same host, one port up (the scheme's own port when the URL names none), over ws/wss.
        Uri server = Uri.parse(AppUtils.getMetaDataString("paptapUrl", this));
        AppUtils.savePreference("paptapUrl", server.toString(), this);
        // Example: scheme https with port 8080 becomes scheme "wss", the same host and ":8081",
        // followed by a slash.
        AppUtils.savePreference("webSocketUrl", String.format("%s://%s%s/", server.getScheme().replace("http", "ws"), server.getHost(), server.getPort() < 0 ? "" : ":" + (server.getPort() + 1)), this);
        // The bucket name that SplashHandler reads when building the inactive-biz image path.
        AppUtils.savePreference("storageBucket", "apptool", this);


        AppUtils.getAppPreference("paptapUrl");

        // A first run needs the network; without it a toast shows and the activity finishes, after
        // which registerFirebaseAndLoadBiz does nothing.
        if (firstRunFlag.isEmpty()) {
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(SplashScreen.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // Repeats on each launch until a code 57 reply sets "getStorageKey" to "1".
        if (AppUtils.getAppPreference("getStorageKey").isEmpty()) {
            AppUtils.fetchGoogleStorageKeys(this);
        }


        registerFirebaseAndLoadBiz();
    }


    /**
     * Starts two independent jobs unless the activity is finishing: Firebase token registration
     * and the biz load on a new thread. The token goes to registerGcm only when it is non-empty
     * and differs from the saved "updateFireBaseToken", which is then updated, so an unchanged
     * token is not sent again.
     */
    private void registerFirebaseAndLoadBiz() {
        if (!isFinishing()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());

                    } else {
                        // Get the Instance ID token
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        if (!token.isEmpty()) {
                            if (!token.equals(AppUtils.getAppPreference("updateFireBaseToken"))) {
                                registerGcm(token);
                                AppUtils.savePreference("updateFireBaseToken", token);
                            }
                        }
                    }
                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Created here before any route can post it; routeAfterSetup and
                    // navigateAfterDelay expect it to exist.
                    splashMessage = new Message();

                    DeviceInfo.initialize(SplashScreen.this);

                    busy = false;
                    Intent intent = getIntent();
                    String action = intent.getAction();
                    // The "user_id" meta-data is the default biz id.
                    userId = Integer.parseInt(AppUtils.getMetaData("user_id", 0, SplashScreen.this).toString());

                    // A VIEW intent may replace it with the "bizid" query parameter; a missing or
                    // non-numeric value leaves the meta-data id in place, since the parse error is
                    // caught.
                    if (Intent.ACTION_VIEW.equals(action)) {
                        Uri data = intent.getData();
                        bizIdParam = data.getQueryParameter("bizid");
                        try {
                            userId = Integer.parseInt(bizIdParam);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Online, the biz is requested from the server and the device IP reported.
                    if (AppUtils.isOnline()) {
                        BizLoader.requestBiz(SplashScreen.this, "" + userId, PaptapApplication.socketConnected, TAG);
                        BizLoader.reportDeviceIp(SplashScreen.this, userId);
                    } else {
                        // Offline, the cached biz with this id and the cached customer with the
                        // stored server id and this biz id stand in for the objects the 658 and
                        // 660 branches of onResponse store, and routing continues at once with no
                        // font step.
                        Box<BBBizObject> bizBox = PaptapApplication.getStore().boxFor(BBBizObject.class);
                        Box<BBCustomerObject> customerBox = PaptapApplication.getStore().boxFor(BBCustomerObject.class);
                        QueryBuilder<BBBizObject> qb = bizBox.query();
                        qb.equal(BBBizObjectInfo.bizIdProperty, "" + userId); // Filter by bizId
                        Query<BBBizObject> q = qb.build();
                        BizDataUtils.bizObject = q.findFirst();

                        QueryBuilder<BBCustomerObject> qb2 = customerBox.query();
                        qb2.equal(CustomerColumns.serverId, AppUtils.getAppPreference("customer_server_id"));
                        qb2.and();
                        qb2.equal(CustomerColumns.bizId, "" + userId);

                        Query<BBCustomerObject> q2 = qb2.build();
                        BizDataUtils.customerObject = q2.findFirst();
                        routeAfterSetup();

                    }
                }
            }).start();

            AppUtils.updateSubscriptionWidget(this);

        }
    }


    /**
     * Paints the fill of five named shape layers white; layers " Layer 3", "Shape Layer 2", "Shape
     * Layer 1" and "Shape Layer 4" also get opacities 20, 40, 60 and 70, while "Shape Layer 5"
     * keeps its own opacity.
     */
    private void startLottieAnimation() {
        animationView = findViewById(R.id.animation);
        animationView.setVisibility(View.VISIBLE);

        // Keypath to Fill color layers
        final KeyPath keyPathLayer3 = new KeyPath(" Layer 3", "*", "Fill 1");
        final KeyPath keyPathLayer2 = new KeyPath("Shape Layer 2", "*", "Fill 1");
        final KeyPath keyPathLayer1 = new KeyPath("Shape Layer 1", "*", "Fill 1");
        final KeyPath keyPathLayer4 = new KeyPath("Shape Layer 4", "*", "Fill 1");
        final KeyPath keyPathLayer5 = new KeyPath("Shape Layer 5", "*", "Fill 1");

        // Set Keypath colors and opacities
        final Integer colorWhite = Color.WHITE;
        animationView.addValueCallback(keyPathLayer3, LottieProperty.COLOR, new LottieValueCallback<>(colorWhite));
        animationView.addValueCallback(keyPathLayer3, LottieProperty.OPACITY, new LottieValueCallback<>(20));
        animationView.addValueCallback(keyPathLayer2, LottieProperty.COLOR, new LottieValueCallback<>(colorWhite));
        animationView.addValueCallback(keyPathLayer2, LottieProperty.OPACITY, new LottieValueCallback<>(40));
        animationView.addValueCallback(keyPathLayer1, LottieProperty.COLOR, new LottieValueCallback<>(colorWhite));
        animationView.addValueCallback(keyPathLayer1, LottieProperty.OPACITY, new LottieValueCallback<>(60));
        animationView.addValueCallback(keyPathLayer4, LottieProperty.COLOR, new LottieValueCallback<>(colorWhite));
        animationView.addValueCallback(keyPathLayer4, LottieProperty.OPACITY, new LottieValueCallback<>(70));
        animationView.addValueCallback(keyPathLayer5, LottieProperty.COLOR, new LottieValueCallback<>(colorWhite));
    }


    /**
     * Value of the "firstRun" preference read in onCreate; empty is treated as a first run.
     */
    private String firstRunFlag;

    @Override
    public void handle(JSONObject jsonMessage) {
        try {
            String type = jsonMessage.getString("type");
            if (type.equals("serverRequest")) {
                JSONObject caller = jsonMessage.getJSONObject("caller");
                onResponse(caller.getInt("requestCode"), jsonMessage.getJSONObject("server_data").toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Dismisses the progress helper only when shouldShow returned true in onCreate, holding busy
     * during the call so back presses are ignored; an exception clears busy and logs its message.
     */
    private void dismissProgress() {
        try {
            if (needsProgress) {
                busy = true;
                progressHelper.dismiss();
                busy = false;
            }
        } catch (Exception e) {
            busy = false;
            if (e.getMessage() != null)
                Log.e("ProgressDialog", e.getMessage());
        }
    }

    /**
     * Animates the view's alpha to alpha over duration milliseconds.
     */
    private void fadeView(View view, float alpha, int duration) {
        view.animate().alpha(alpha).setDuration(duration);
    }

    /**
     * Fades the background to 40% opacity over 750 ms.
     */
    private void fadeBackground() {
        fadeView(findViewById(R.id.background), 0.4f, 750);
    }

    @Override
    public void onFontsLoaded(ArrayList<Typeface> fonts) {
        checkServerId();
    }


    /**
     * Looks for an exact file name in the assets "fonts" folder; a listing error counts as absent.
     */
    private boolean isFontAvailable(String font) {
        try {
            AssetManager assetManager = getResources().getAssets();
            String[] fontList = assetManager.list("fonts");
            return Arrays.asList(fontList).contains(font);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResponse(int requestCode, String jsonFromServer) {
        if (requestCode == 57) {
            try {
                JSONObject jo = new JSONObject(jsonFromServer);
                AppUtils.savePreference("apiKey", jo.getString("apiKey"));
                AppUtils.savePreference("googleClientId", jo.getString("googleClientId"));
                AppUtils.savePreference("googleClientSecret", jo.getString("googleClientSecret"));
                AppUtils.savePreference("googleCode", jo.getString("googleCode"));
                AppUtils.savePreference("googleAccessToken", jo.getString("googleAccessToken"));
                AppUtils.savePreference("googleRefreshToken", jo.getString("googleRefreshToken"));
                AppUtils.savePreference("getStorageKey", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 658) {

            try {

                Box<BBBizObject> bizBox = PaptapApplication.getStore().boxFor(BBBizObject.class);
                QueryBuilder<BBBizObject> qb = bizBox.query();
                qb.equal(BBBizObjectInfo.bizIdProperty, "" + userId); // Filter by bizId
                Query<BBBizObject> q = qb.build();

                // Exactly one cached row is updated in place; zero or several matches build a
                // fresh object instead, which put then inserts.
                if (q.count() == 1) {
                    JSONObject jsonObj = new JSONObject(jsonFromServer);
                    JSONObject bizObj = jsonObj.getJSONObject("responseData");
                    BBBizObject bizObject = q.findFirst();
                    BizLoader.applyBizJson(bizObj, bizObject);
                    BizDataUtils.bizObject = bizObject;
                } else {
                    JSONObject jsonObj = new JSONObject(jsonFromServer);
                    JSONObject bizObj = jsonObj.getJSONObject("responseData");
                    BBBizObject bizObject = new BBBizObject();
                    BizLoader.applyBizJson(bizObj, bizObject);
                    BizDataUtils.bizObject = bizObject;
                }

                // Saved before the steps below, which all read BizDataUtils.bizObject.
                bizBox.put(BizDataUtils.bizObject);

                // A biz without a device hash gets one registered in the background: the first
                // hash from DeviceHashHelper, URL-encoded into the setBizHash query.
                if (!BizDataUtils.bizObject.isBizHasHash()) {
                    new Thread(() -> {
                        try {
                            ApiRequestTask apiTask = new ApiRequestTask(PaptapApplication.getAppContext());
                            DeviceHashHelper deviceHashHelper = new DeviceHashHelper(PaptapApplication.getAppContext());
                            apiTask.execute(String.format("%s/api%s/biz/setBizHash?bizid=%s&hash=%s",
                                    AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId(), URLEncoder.encode(deviceHashHelper.getHashes().get(0), "UTF-8")), "" + userId);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                try {
                    // Clears "tbl_cart_booking" rows through ShopAdminApi with id -1; any failure
                    // is logged and ignored.
                    ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                // Caches each stored theme file under "theme/<folder>" and the biz icon under
                // "bizImages/<biz id>" on a separate thread; an error stops only the caching.
                new Thread(() -> {
                    Box<BBFilesObject> box = PaptapApplication.getStore().boxFor(BBFilesObject.class);
                    ArrayList<BBFilesObject> allFiles = (ArrayList<BBFilesObject>) box.getAll();
                    try {
                        String themeFolder = BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateFolder();
                        ImageManager imageManager = new ImageManager(this);
                        for (int i = 0; i < allFiles.size(); ++i) {
                            imageManager.cacheInBackground(AppUtils.resolveUrl(String.format("%s/templates/%s/%s", AppUtils.getAppPreference("themeUrl"), themeFolder, allFiles.get(i).getFileName()),
                                    allFiles.get(i).getFileName()), String.format("theme/%s", themeFolder), false);
                        }

                        imageManager.cacheFile(BizDataUtils.bizObject.getBizIcon(), "bizImages/" + BizDataUtils.bizObject.getBizId());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();

                // Theme font names get a ".ttf" suffix to match asset file names.
                String fontText = BizDataUtils.bizObject.getThemeObject().getTarget().getFontText() + ".ttf";
                String fontHeader = BizDataUtils.bizObject.getThemeObject().getTarget().getFontHeader() + ".ttf";

                // Both fonts are checked in assets. When both are bundled, both fonts are
                // recorded as asset fonts.
                if (isFontAvailable(fontText) && isFontAvailable(fontHeader)) {
                    AppUtils.savePreference("font_location", "assets");
                    AppUtils.savePreference("font_text", fontText);
                    AppUtils.savePreference("font_header", fontHeader);
                    checkServerId();
                } else {
                    // Disk fonts are downloaded only when either name differs from the saved
                    // "font_text" or "font_header"; matching names go straight to checkServerId,
                    // and a download resumes the flow in onFontsLoaded.
                    AppUtils.savePreference("font_location", "disk");

                    if (AppUtils.getAppPreference("font_text").equals(fontText) && AppUtils.getAppPreference("font_header").equals(fontHeader)) {
                        checkServerId();
                    } else {
                        String[] fonts = new String[]{fontText, fontHeader};
                        ArrayList<String> fontsList = new ArrayList<>(Arrays.asList(fonts));
                        ArrayList<String> themeName = new ArrayList<>(Collections.singletonList("Splash"));
                        new FontDownloadTask(this).execute(fontsList, themeName);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                splashErrorMessage = getResources().getString(R.string.comunication_error);
                handler.sendEmptyMessage(2);
            }
        }

        if (requestCode == 660) {
            try {
                Box<BBCustomerObject> customerBox = PaptapApplication.getStore().boxFor(BBCustomerObject.class);
                QueryBuilder<BBCustomerObject> qb = customerBox.query();
                qb.equal(CustomerColumns.bizId, "" + userId); // Filter by bizId
                qb.and();
                qb.equal(CustomerColumns.serverId, AppUtils.getAppPreference("customer_server_id"));
                customerQuery = qb.build();

                BBCustomerObject customerObject;
                // An existing customer row for this biz and server id is updated; otherwise a new
                // one is filled.
                if (customerQuery.count() > 0) {
                    customerObject = customerQuery.findFirst();
                } else {
                    customerObject = new BBCustomerObject();
                }

                JSONObject jsonObj = new JSONObject(jsonFromServer);
                JSONObject custObj = jsonObj.getJSONObject("responseData");
                CustomerApi.parseCustomerObject(custObj, customerObject);
                BizDataUtils.customerObject = customerObject;
                PaptapApplication.getStore().boxFor(BBCustomerObject.class).put(customerObject);

                // The customer picture is cached under "customers/<biz id>" in the background.
                new Thread(() -> {
                    try {
                        ImageManager imageManager = new ImageManager(this);
                        imageManager.cacheInBackground(BizDataUtils.customerObject.getPicUrl(), "customers/" + BizDataUtils.bizObject.getBizId(), true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();

                openHomeLayout();

            } catch (JSONException e) {
                e.printStackTrace();
                splashErrorMessage = getResources().getString(R.string.comunication_error);
                handler.sendEmptyMessage(2);
            }
        }


    }


    /**
     * Holds the activity weakly so delayed messages do not keep a closed splash alive. Message
     * codes: 0 navigate, 2 show splashErrorMessage and finish, 3 show the inactive-biz image.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashScreen> activityRef;

        public SplashHandler(SplashScreen activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashScreen activity = activityRef.get();
            // A cleared reference means the activity is gone, so the message is ignored.
            if (activity != null) {
                final Bundle bundle;
                switch (msg.what) {
                    case 0:
                        // A nonzero packId opens the pack list ahead of any biz routing.
                        if (packId != 0) {
                            Intent i = new Intent(activity, PackList.class);
                            bundle = new Bundle();
                            bundle.putString("layout", "applist");
                            bundle.putString("packid", String.valueOf(packId));
                            i.putExtras(bundle);
                            // The flags are combined, so the new task replaces the old
                            // back stack.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.setAction(Intent.ACTION_MAIN);
                            activity.startActivity(i);
                            activity.finish();

                        } else {

                            // Ids above 2 open the biz itself: "open" membership mode goes to
                            // onboarding, any other mode to client registration.
                            if (userId > 2) {


                                Intent i;
                                if (BizDataUtils.bizObject.getBizMembershipMode().equals("open")) {
                                    i = new Intent(activity, OnBoardingActivityN.class);

                                } else {
                                    i = new Intent(activity, ClientRegistrationActivity.class);
                                }

                                bundle = new Bundle();
                                // The widget's extras (widgetType, subscription, punchpass ...)
                                // go on to the home layout, which opens the item they name.
                                if (activity.getIntent().getExtras() != null) bundle.putAll(activity.getIntent().getExtras());
                                // Put after the copied extras, so these two keys override incoming
                                // extras of the same name.
                                bundle.putString("biz_id", String.valueOf(userId));
                                bundle.putString("fromsplash", "1");
                                i.putExtras(bundle);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(i);
                                activity.overridePendingTransition(0, 0);
                                activity.finish();
                            } else {
                                // Ids of 2 and below configure SimpleFacebook with the email
                                // permission before opening the admin preview (id 2) or the
                                // market.
                                Permission[] permissions = new Permission[]{
                                        Permission.EMAIL
                                };
                                SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                                        .setAppId(activity.getResources().getString(R.string.app_id))
                                        .setNamespace("apptoolhome")
                                        .setPermissions(permissions)
                                        .setAskForAllPermissionsAtOnce(true)
                                        .setDefaultAudience(DefaultAudience.FRIENDS)
                                        .build();

                                SimpleFacebook.setConfiguration(configuration);


                                if (userId == 2) {
                                    Intent intent = new Intent(activity, AdminPreview.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(0, 0);
                                    activity.finish();
                                } else {
                                    Intent i = new Intent(activity, MainMarket.class);
                                    bundle = new Bundle();
                                    // Empty unless loadMarketData filled it, which happens only
                                    // for id 0.
                                    bundle.putSerializable("market_data", activity.marketData);
                                    i.putExtras(bundle);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.setAction(Intent.ACTION_MAIN);
                                    activity.startActivity(i);

                                    activity.finish();
                                }
                            }
                        }
                        break;

                    case 2:
                        // Shows splashErrorMessage as an error toast before finishing.
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), splashErrorMessage, "error");
                        activity.finish();

                        break;
                    case 3:
                        ImageView splashImage = (ImageView) activity.findViewById(R.id.img_splash);
                        // The URL joins "paptapUrl", "/storage/", the "storageBucket" preference
                        // and "/system/sorry.png"; the animation is hidden so the image shows.
                        Glide.with(activity)
                                .load(String.format("%s/storage/%s/system/sorry.png", AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("storageBucket")))
                                .into(splashImage);
                        activity.findViewById(R.id.animation).setVisibility(View.GONE);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
