/*
 * Opens one business from a shortcut intent that carries biz_id. onCreate first saves the server
 * URLs to preferences. Online, it requests the business, and onResponse handles the replies by
 * request code: 658 stores the business and then requests the customer or routes to onboarding or
 * registration, and 660 stores the customer and opens the home layout. Offline, the business comes
 * from the ObjectBox store, or else from the favourites SQL tables, which openBizLayout reads
 * after loadTheme has opened the database. Worker threads report back through SplashHandler, and
 * the biz id, error message and progress dialog live in static fields shared by every instance.
 */
package com.global;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.forms.BizLoader;
import app.forms.CustomerApi;
import app.forms.PushHelper;

import app.config.DeviceInfo;

import com.lormeDex.AdminPreview;
import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBBizObjectInfo;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.CustomerColumns;
import com.jaltaTix.BaseActivity;
import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.OnBoardingActivityN;
import com.facebook.login.DefaultAudience;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.DeviceHashHelper;
import devTools.ImageManager;
import devTools.PaptapApi;
import devTools.ProgressHelper;

import com.bumptech.glide.Glide;
import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ShortCut extends BaseActivity {
    Bundle extras;
    /**
     * The handler keeps only a weak reference to the activity. Messages that arrive after the
     * activity has been collected are dropped.
     */
    private final SplashHandler handler = new SplashHandler(this);
    /**
     * This is static. It is created in onCreate only when the activity is not already finishing,
     * and it is dismissed there when no biz id arrives.
     */
    private static ProgressDialog shortcutProgressDialog;
    private static String shortcutErrorMessage;
    /**
     * Set to this in onCreate. openBizLayout and SplashHandler reach views and start activities
     * through it.
     */
    public Activity activity;
    /**
     * Created in loadTheme, and openBizLayout's offline branch queries it, so loadTheme has to run
     * first.
     */
    private ActivityHelper database;
    /**
     * This is static, so it holds the id from the most recent onCreate. Every query and request in
     * this class reads it.
     */
    private static String shortcutBizId;
    private ArrayList<JSONObject> bizItems;
    /**
     * Defaults to "0" in onCreate when the extra is missing, so loadTheme can call equals on it.
     */
    String fromSplash;
    /**
     * Built when a customer response (code 660) arrives.
     */
    Query customerQuery;

    /**
     * Replaces the whole task with AdminPreview, passes on this activity's extras unchanged, skips
     * the transition animation and finishes this screen.
     */
    private void openAdminPreview() {
        Intent preview = new Intent(this, AdminPreview.class);
        preview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        preview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        preview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        preview.putExtras(extras);
        startActivity(preview);
        overridePendingTransition(0, 0);
        this.finish();
    }

    // Routes results from background threads back to the UI thread.
    private static class SplashHandler extends Handler {
        /**
         * A sender that wants to show an error sets shortcutErrorMessage before posting message 0.
         */
        private final WeakReference<ShortCut> activityRef;

        public SplashHandler(ShortCut activity) {
            activityRef = new WeakReference<ShortCut>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShortCut activity = activityRef.get();
            if (activity != null) {
                // Message 0 shows shortcutErrorMessage, which the sender must set before posting.
                if (msg.what == 0) {
                    AppUtils.showToast(activity.activity, (ViewGroup) activity.activity.findViewById(R.id.custom_toast_layout_id), shortcutErrorMessage, "error");
                }

                if (msg.what == 2) {
                    activity.openHomeLayout();
                }

                if (msg.what == 3) {
                    activity.openBizLayout();
                }
                if (msg.what == 4) {
                    activity.loadTheme();
                }

            }
        }
    }

    /**
     * Offline, it can open only a business stored in favourites: it builds the layout bundle from
     * the local tables, starts the layout activity and finishes. Online, it fetches the business
     * on a worker thread and posts message 2 on success or message 0 on failure.
     */
    private void openBizLayout() {
        // This flag is saved before either branch, so it is stored even when the business cannot
        // be opened.
        AppUtils.savePreference("fromShortcut", "1", activity);
        if (!AppUtils.isNetworkAvailable(activity)) {
            if (AppUtils.isFavorite(shortcutBizId, activity)) {
                // Quote values before embedding them in SQL
                String bizIdSql = shortcutBizId != null ? DatabaseUtils.sqlEscapeString(shortcutBizId) : "null";
                Cursor curFav = database.query(String.format("SELECT * FROM tbl_favorites where biz_id=%s", bizIdSql));
                // isFavorite has already been checked, so a favourites row for this id is expected
                // here.
                curFav.moveToFirst();
                String numMod = curFav.getString(curFav.getColumnIndex("biz_num_mod"));
                String firstModule = curFav.getString(curFav.getColumnIndex("biz_first_id"));
                String bizLayout = curFav.getString(curFav.getColumnIndex("biz_layout"));
                String viewType = "";
                String firstModuleSql = firstModule != null ? DatabaseUtils.sqlEscapeString(firstModule) : "null";
                Cursor curModTitle = database.query(String.format("SELECT * FROM tbl_biz_module where bm_biz_id=%s and bm_biz_mod_mod_id=%s", bizIdSql, firstModuleSql));
                int titleResult = curModTitle.getCount();
                String moduleTitle = "";
                // If the business has no module row for its first module, the title stays empty.
                if (titleResult > 0) {
                    curModTitle.moveToFirst();
                    moduleTitle = curModTitle.getString(curModTitle.getColumnIndex("bm_biz_mod_mod_name"));
                }
                Cursor curStruct = database.query(String.format("SELECT * FROM tbl_mod_struct where ms_biz_id=%s and ms_mod_id=%s and ms_level_no=1", bizIdSql, firstModuleSql));
                if (curStruct.getCount() > 0) {
                    curStruct.moveToFirst();
                    viewType = curStruct.getString(curStruct.getColumnIndex("ms_view_type"));
                } else {
                    // When the first-module structure has no level-1 row, only a business whose
                    // first module id is "0" takes the main-menu view type. Any other business
                    // keeps viewType empty.
                    if ("0".equals(curFav.getString(curFav.getColumnIndex("biz_first_id")))) {
                        viewType = curFav.getString(curFav.getColumnIndex("biz_mainmenu_view_type"));
                    }
                }
                // curFav is read as late as the check above, so all three cursors are closed only
                // after every value has been taken.
                curStruct.close();
                curModTitle.close();
                curFav.close();

                // If no layout is stored, the business falls back to layout 1 with the Menu view.
                // For example, a null biz_layout opens com.jaltaTix.Layout1 with ms_view_type
                // "Menu".
                if (bizLayout == null) {
                    bizLayout = "1";
                    viewType = "Menu";
                }
                // There is no separate Add_Event screen. That view type opens as Calendar.
                if (viewType.equals("Add_Event")) {
                    viewType = "Calendar";
                }

                Bundle bundle = new Bundle();
                bundle.putString("biz_id", shortcutBizId);
                bundle.putString("biz_num_mod", numMod);
                bundle.putString("modID", firstModule);
                bundle.putString("biz_mod_mod_name", moduleTitle);
                bundle.putString("ms_level_no", "1");
                bundle.putString("md_parent", "0");
                bundle.putString("ms_view_type", viewType);
                bundle.putString("fromMenu", "0");
                bundle.putString("frompush", "0");
                // Passes on the incoming push_type, or an empty string when the shortcut has none.
                bundle.putString("push_type", extras.getString("push_type") != null ? extras.getString("push_type") : "" );
                Intent intent = null;
                try {
                    // The layout class is found by name, so bizLayout "3" loads
                    // com.jaltaTix.Layout3. An unknown number gives a null intent and the error
                    // toast below.
                    intent = new Intent(activity, Class.forName(String.format("com.jaltaTix.Layout%s", bizLayout)));
                    intent.putExtras(bundle);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    // The three flags clear the existing task, so the layout becomes the only
                    // screen and back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else {
                    // openBizLayout runs on the UI thread through the handler, so the toast is
                    // shown directly rather than by posting message 0.
                    shortcutErrorMessage = getResources().getString(R.string.comunication_error);
                    AppUtils.showToast(this, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), shortcutErrorMessage, "error");
                }
                // This screen finishes even when the intent could not be built.
                activity.finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The result is stored before message 2 is posted, so it is ready by the
                        // time openHomeLayout runs on the UI thread.
                        bizItems = PaptapApi.getBiz(shortcutBizId, ShortCut.this);
                        handler.sendEmptyMessage(2);
                    } catch (Exception ex) {
                        // The message is set before message 0 is sent, because the handler reads
                        // the static field when it runs.
                        shortcutErrorMessage = getResources().getString(R.string.comunication_error);
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    /**
     * Shows the theme background on the splash screen, opens the local database, starts the
     * progress helper when it applies, and hands off to AdminPreview when isUserTypeTwo returns
     * true and the intent carries a push_type.
     */
    private void loadTheme() {
        if (!AppUtils.getAppPreference("biz_theme").equals("")) {
            ImageManager imgManager = new ImageManager(this);
            // Both URLs are built from the themeUrl that onCreate saved. The .gif variant is used
            // only when the device is online and the business theme asks for a GIF.
            String url = String.format("%s/templates/%s/new_background.jpg", AppUtils.getStringPreference("themeUrl", this), AppUtils.getAppPreference("biz_theme"));
            String urlGif = String.format("%s/templates/%s/new_background.gif", AppUtils.getStringPreference("themeUrl", this), AppUtils.getAppPreference("biz_theme"));
            try {
                // If BizDataUtils.bizObject is null, as on the offline path where the business is
                // not in the store, this chained call throws. The catch below then leaves both
                // background views as they were.
                if (AppUtils.isNetworkAvailable(this) && BizDataUtils.bizObject.getThemeObject().getTarget().isGifBackground()) {
                    Glide.with(this).load(urlGif).into((GifImageView) findViewById(R.id.img_splashGif));
                    // Both loaders get the same URL, one for each image view. The visibility lines
                    // then choose which view is seen.
                    imgManager.loadImage(urlGif, this, findViewById(R.id.img_splash), String.format("theme/%s", AppUtils.getAppPreference("biz_theme")), 320, 568);
                    findViewById(R.id.img_splashGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_splash).setVisibility(View.INVISIBLE);
                } else {
                    Glide.with(this).load(url).into((GifImageView) findViewById(R.id.img_splashGif));
                    imgManager.loadImage(url, this, findViewById(R.id.img_splash), String.format("theme/%s", AppUtils.getAppPreference("biz_theme")), 320, 568);
                    findViewById(R.id.img_splashGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.img_splash).setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // openBizLayout's offline queries depend on this assignment, which is why onCreate posts
        // message 4 before message 3.
        database = new ActivityHelper(this);
        ProgressHelper progress = new ProgressHelper();
        if (progress.isRequired(this)) {
            // The progress helper starts only when isRequired says so and the activity was not
            // opened from the splash flow.
            if (fromSplash.equals("0")) {
                progress.start();
            }
        }

        // loadTheme is reached only when biz_id was present, so extras is never null here.
        if (PushHelper.isUserTypeTwo() && extras.containsKey("push_type")) {
            openAdminPreview();
        }

    }

    @Override
    public void onBackPressed() {
        // While backBlocked is true, the back key does nothing on this screen.
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    private boolean backBlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        activity = this;
        AppUtils.storeScreenMetrics(this);
        AppUtils.ensureAppDirectory(this);
        // The dialog can be neither cancelled nor dismissed by touch. Its window is made
        // transparent so only the custom progress_bar layout shows.
        if (!isFinishing()) {
            shortcutProgressDialog = ProgressDialog.show(this, "", "", true, false);
            shortcutProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shortcutProgressDialog.setContentView(R.layout.progress_bar);
        }
        // The SimpleFacebook configuration is global. It asks only for the email permission, and
        // all permissions are requested at once.
        Permission[] permissions = new Permission[] {
                Permission.EMAIL
        };
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getResources().getString(R.string.app_id))
                .setNamespace("YOUR_FB_NAMESPACE")
                .setPermissions(permissions)
                .setAskForAllPermissionsAtOnce(true)
                .setDefaultAudience(DefaultAudience.FRIENDS)
                .build();

        SimpleFacebook.setConfiguration(configuration);
        // When the intent has no extras, the stored id is cleared so that the check further down
        // finishes the activity.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromSplash = extras.getString("fromsplash");
            shortcutBizId = extras.getString("biz_id");
        } else {
            shortcutBizId = null;
        }

        if (fromSplash == null) fromSplash = "0";

        // These URLs are rebuilt from resources on every launch. loadTheme and the API calls read
        // them back from preferences, so they must be saved before either runs.
        // One setting, the manifest meta-data "paptapUrl", names the server (as in SplashScreen).
        Uri server = Uri.parse(AppUtils.getMetaDataString("paptapUrl", this));
        AppUtils.savePreference("paptapUrl",server.toString(),this);
        AppUtils.savePreference("themeUrl",String.format("%s/mainapp",server),this);
        AppUtils.savePreference("storageUrl",String.format("%s/storeapp",server),this);
        // The socket address swaps the scheme's http for ws and uses the next port. For example,
        // an http server on port 8080 gives ws on port 8081, https becomes wss, and a URL without
        // a port gives no port at all.
        AppUtils.savePreference("webSocketUrl",String.format("%s://%s%s/",server.getScheme().replace("http","ws"),server.getHost(),server.getPort()<0?"":":"+(server.getPort()+1)),this);


        // An "id" extra names a notification to cancel. -1 is the default when the extra is
        // absent.
        int notificationId = getIntent().getIntExtra("id", -1);
        if (notificationId != -1) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        DeviceInfo.initialize(this);
        // An id that is present and non-empty opens the business. An empty id only runs loadTheme.
        // A missing id dismisses the dialog and finishes.
        if (shortcutBizId != null) {
            if (!shortcutBizId.isEmpty()) {
                if (AppUtils.isOnline()) {
                    // The reply comes back through handle and onResponse with request code 658,
                    // which is the code that parses the business data.
                    BizLoader.requestBiz(this, "" + shortcutBizId, PaptapApplication.socketConnected, ShortCut.class.getSimpleName());
                    // Integer.valueOf needs a decimal id here. A non-numeric id throws
                    // NumberFormatException out of onCreate.
                    BizLoader.reportDeviceIp(this, Integer.valueOf(shortcutBizId));
                } else {
                    Box<BBBizObject> bizObjectsBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);
                    Box<BBCustomerObject> customerBox = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);
                    QueryBuilder<BBBizObject> builder = bizObjectsBox.query();
                    builder.equal(BBBizObjectInfo.bizIdProperty, "" + shortcutBizId);
                    // findFirst returns null when no stored business matches. That null selects
                    // the favourites fallback below.
                    BizDataUtils.bizObject = builder.build().findFirst();
                    QueryBuilder<BBCustomerObject> customerBuilder = customerBox.query();
                    // The customer must match both the stored customer server id and this
                    // business. If none matches, customerObject is null.
                    customerBuilder.equal(CustomerColumns.customerServerIdProperty, AppUtils.getAppPreference("customer_server_id"));
                    customerBuilder.and();
                    customerBuilder.equal(CustomerColumns.customerBizIdProperty, "" + shortcutBizId);
                    BizDataUtils.customerObject = customerBuilder.build().findFirst();
                    // A business missing from the local store opens from the favourites tables,
                    // which loadTheme opens first.
                    if (BizDataUtils.bizObject == null) {
                        // Both messages go into the handler queue and are handled in order after
                        // onCreate returns, so loadTheme has created the database before
                        // openBizLayout queries it.
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    openPersonalZoneMain();
                }
            } else {
                loadTheme();
            }
        } else {
            shortcutProgressDialog.dismiss();
            finish();
        }

    }

    /**
     * Only messages of type "serverRequest" are handled: the caller's requestCode and the
     * server_data object, as a string, go to onResponse. A message without these keys is printed
     * and dropped.
     */
    @Override
    public void handle(JSONObject jsData) {
        try {
            if (jsData.getString("type").equals("serverRequest")) {
                onResponse(jsData.getJSONObject("caller").getInt("requestCode"),
                        jsData.getJSONObject("server_data").toString());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The two request codes are handled by separate checks, so a response runs at most one block.
     * Any other code is ignored.
     */
    @Override
    public void onResponse(int requestCode,
                                 String serverData) {
        if (requestCode == 658) {
            try {
                Box<BBBizObject> bizObjectsBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);
                QueryBuilder<BBBizObject> builder = bizObjectsBox.query();
                builder.equal(BBBizObjectInfo.bizIdProperty, "" + shortcutBizId);
                Query bizQuery = builder.build();
                // Exactly one stored match is updated in place, so the put below overwrites that
                // row. With zero or with two or more matches, a new object is filled and put as a
                // new entry.
                if (bizQuery.count() == 1) {
                    // If serverData does not parse or has no responseData, the JSONException stops
                    // the block before anything is stored or opened.
                    JSONObject jsonData = new JSONObject(serverData);
                    JSONObject bizJson = jsonData.getJSONObject("responseData");
                    BBBizObject bizObject = (BBBizObject) bizQuery.findFirst();
                    BizLoader.applyBizJson(bizJson, bizObject);
                    BizDataUtils.bizObject = bizObject;
                } else {
                    JSONObject jsonData = new JSONObject(serverData);
                    JSONObject bizJson = jsonData.getJSONObject("responseData");
                    BBBizObject bizObject = new BBBizObject();
                    BizLoader.applyBizJson(bizJson, bizObject);
                    BizDataUtils.bizObject = bizObject;
                }
                bizObjectsBox.put(BizDataUtils.bizObject);
                // When the business has no hash, a background request sends the first device hash
                // to the setBizHash endpoint. The hash is URL-encoded, and the request is built as
                // paptapUrl + "/api" + apiVer + "/biz/setBizHash?bizid=…&hash=…".
                if (!(BizDataUtils.bizObject.isBizHasHash())) {
                    new Thread(() -> {
                        try {
                            AsyncTask task = new ApiRequestTask(PaptapApplication.getAppContext());
                            DeviceHashHelper hashHelper = new DeviceHashHelper(PaptapApplication.getAppContext());
                            task.execute(new String[]{String.format("%s/api%s/biz/setBizHash?bizid=%s&hash=%s",AppUtils.getAppPreference("paptapUrl"), AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId(), URLEncoder.encode(hashHelper.getHashes().get(0), "UTF-8")), "" + shortcutBizId});
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }

                // The customer request only follows when a customer server id is stored. Without
                // one, as in SplashScreen, an "open" membership mode goes to onboarding, any other
                // mode to client registration.
                if (!(AppUtils.getAppPreference("customer_server_id").isEmpty())) {
                    CustomerApi.getClient(this, "" + shortcutBizId, this.getClass().getSimpleName(), PaptapApplication.socketConnected);
                } else {
                    // The extras are passed on to onboarding or registration, and this screen is
                    // cleared from the task.
                    Intent intent = new Intent(this, BizDataUtils.bizObject.getBizMembershipMode().equals("open") ? OnBoardingActivityN.class : ClientRegistrationActivity.class);
                    intent.putExtras(extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 660) {
            try {
                // The customer is looked up by both biz id and stored customer server id. The
                // first match is reused, or a new object is made when there is none.
                QueryBuilder<BBCustomerObject> builder = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).query();
                builder.equal(CustomerColumns.customerBizIdProperty, "" + shortcutBizId);
                builder.and();
                builder.equal(CustomerColumns.customerServerIdProperty, AppUtils.getAppPreference("customer_server_id"));
                customerQuery = builder.build();
                BBCustomerObject customerObject;
                if (customerQuery.count() > 0) {
                    customerObject = (BBCustomerObject) customerQuery.findFirst();

                } else {
                    customerObject = new BBCustomerObject();
                }
                // The response is parsed before anything is assigned, so malformed data leaves
                // both the stored customer and BizDataUtils.customerObject unchanged.
                CustomerApi.parseCustomerObject(new JSONObject(serverData).getJSONObject("responseData"), customerObject);
                BizDataUtils.customerObject = customerObject;
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(customerObject);
                new Thread(() -> {
                    try {
                        // The customer image is saved off the UI thread under "customers/" plus
                        // the business id. Any failure is printed, and opening the home layout
                        // goes ahead without it.
                        ImageManager imageManager = new ImageManager(this);
                        imageManager.saveImage(BizDataUtils.customerObject.getImageUrl(), "customers/" + BizDataUtils.bizObject.getBizId(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                openHomeLayout();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
