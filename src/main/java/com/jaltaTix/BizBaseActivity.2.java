package com.jaltaTix;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.h_2;

import app.forms.CustomerApi;
import app.forms.PushHelper;
import app.forms.ShopAdminApi;
import app.forms.LocaleUpdater;
import app.forms.LoyaltyStore;
import app.forms.BizLoader;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.LocationService;
import com.global.MyFirebaseMessagingService;
import com.global.SplashScreen;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.SocketManager;
import devTools.AppUtils;
import devTools.ImageManager;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BizBaseActivity extends AppCompatActivity implements View.OnClickListener, ShopAdminApi.Callback, CustomerApi.ResultListener, SocketManager.MessageHandler, ApiRequestTask.ResponseListener, MyFirebaseMessagingService.PushListener, View.OnLongClickListener {
    public String layoutName;
    String cacheFolder;
    public SlideHolder slideHolder;
    public ProgressDialog progressDialog;
    public h_2 fragmentManager;
    public boolean fromWelcome = false;
    boolean flagW = false;
    public boolean flagZ2 = false;
    public ValueCallback<Uri[]> filePathCallback;
    public int mode;
    public String currentModule = "";
    ImageManager imageLoader;
    public String bizId = "";
    public String bizId2;
    public String menuType;
    public RelativeLayout menuLayout;
    ViewGroup accountView;
    public String currentStatus = "0";
    public WebView webView;
    public boolean flagY2 = false;
    public boolean flagM0 = false;
    public boolean flagH = false;
    Bundle extrasBundle;
    public boolean isLoading = false;
    public int backStackDepth = 0;
    String phoneNumber = "";
    private ViewGroup containerMain;
    private int badgeCount = 0;

    public void clearBackStack() {
        backStackDepth = 0;
        getSupportFragmentManager().a(null, 1);
    }

    // Hides the loading spinner if it's currently visible.
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            if (exception.getMessage() != null) {
                Log.e("error", exception.getMessage());
            }
        }
    }

    public void showBlankMessage() {
        hidePopup("");
    }


    public void showProgressDialog(String string) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, "", string, true, false);
            }
            if (string.isEmpty() && getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.setContentView(R.layout.progress_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCartBadge(String tableName) {
        TextView numText;
        if (BizDataUtils.bizObject.getLayoutId().equals("12")) {
            numText = findViewById(R.id.cart_notifications);
        } else {
            numText = findViewById(R.id.num_txt);
        }

        if (numText != null) {
            long cartItems = countProducts("tbl_cart");
            if (!menuType.equals("1")) {
                if (!menuType.equals("5")) {
                    if (!menuType.equals("12")) {
                        cartItems += Long.valueOf((String) BizDataUtils.customerObject.getCounters().get("notifications"));
                    }
                }
            }

            if (cartItems > 0L) {
                numText.setText(String.valueOf(cartItems));
                numText.setVisibility(View.VISIBLE);
            } else {
                numText.setText("0");
                numText.setVisibility(View.GONE);
            }
        }

        if (accountView != null) {
            ConstraintLayout accountLayout = accountView.findViewById(R.id.accountLayout);
            if (accountLayout != null) {
                TextView numText1 = accountLayout.findViewById(R.id.cartnNumTxt);
                long numProducts = countProducts("tbl_cart");
                String number = "" + numProducts;
                if (!number.equals("0")) {
                    numText1.setText(number);
                    numText1.setVisibility(View.VISIBLE);
                } else {
                    numText1.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // Downloads the APK update file using DownloadManager and subscribes
    // to the DOWNLOAD_COMPLETE broadcast to auto-install it.
    public void downloadUpdate() {
        long downloadId;

        showProgressDialog(getString(R.string.downloading));
        String url = BizDataUtils.bizObject.getUpdateUrl();
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        int secondLastSlash = url.lastIndexOf("/");
        request.setMimeType("application/vnd.android.package-archive");

        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(secondLastSlash + 1));
        } catch (IllegalStateException e) {
            // ignored
        }

        // start download
        downloadId = downloadManager.enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctxt, Intent intent) {

                String action = intent.getAction();

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Uri downloadUri = Uri.parse(uriString);

                            // file:// URIs may not leave the app from Android 7.0 (API 24) on
                            if (Build.VERSION.SDK_INT >= 24) {
                                int lastSlashPosition = uriString.lastIndexOf("/");
                                File file = new File(String.format("%s/%s", AppUtils.getDownloadsDirectory(), uriString.substring(lastSlashPosition + 1)));
                                downloadUri = FileProvider.getUriForFile(BizBaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                            }

                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                            install.setDataAndType(downloadUri, type);
                            startActivity(install);
                            finish();
                        } else {
                            unregisterReceiver(this);
                            hideProgressDialog();
                            AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.download_error), "error");
                        }
                    }
                }
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // Routes results from sub-activities (file chooser, cart updates,
    // personal zone, module navigation) back to the correct handler.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 673) {
            loadAvatarAndMenu();
        }

        if (resultCode == 623) {
            ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
            updateCartBadge("tbl_cart");
        }

        if (resultCode == 626) {
            updateCartBadge("tbl_cart");
        }

        if (resultCode == 671) {
            updateCartBadge("tbl_cart");
        }

        if (requestCode == 84) {
            if (filePathCallback == null) return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }

        if (resultCode == 669) {
            setResult(670, data);
            if (!(this instanceof Layout12)) {
                finish();
            }
        }

        if (resultCode == 670) {
            boolean showChat = true;

            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.getString("action") != null && extras.getString("action").equals("none")) {
                        showChat = false;
                    }
                }
            }

            if (showChat) {
                JSONObject extra = new JSONObject();

                try {
                    extra.put("biz_id", BizDataUtils.bizObject.getBizId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                openModule(PushHelper.chatToBundle(extra));
            }
        }

        if (requestCode == 1107) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1117);
                    finish();
                }
                if (this instanceof Layout12) {
                    ((Layout12) this).pager.setCurrentItem(1);
                    PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
                    new BizActionHandler(this).openModule(currentModule, "0");
                }
            }
        }
        if (resultCode == 1117) {
            PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
            new BizActionHandler(this).openModule(currentModule, "0");
        }
        if (requestCode == 1114) {
            if (AppUtils.getAppPreference("openModuleAfterClosePersonalZone").equals("1")) {
                AppUtils.savePreference("openModuleAfterClosePersonalZone", (Object) "0");
                PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "9");
                new BizActionHandler(this).openModule(currentModule, "0");
            }
        }

        if (requestCode == 1105) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1105);
                    finish();
                }
                if (this instanceof Layout12) {
                    ((Layout12) this).pager.setCurrentItem(1);
                    PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
                    new BizActionHandler(this).openModule(currentModule, "0");
                }
            }
        }

        if (resultCode == 1105) {
            PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
            new BizActionHandler(this).openModule(currentModule, "0");
        }

        if (requestCode == 1113) {
            if (AppUtils.getAppPreference("openModuleAfterClosePersonalZone").equals("1")) {
                AppUtils.savePreference("openModuleAfterClosePersonalZone", (Object) "0");
                PTBizModData currentModule = BizLoader.findModData(BizDataUtils.bizObject, "17");
                new BizActionHandler(this).openModule(currentModule, "0");
            }
        }

        if (resultCode == 1116) {
            Bundle extras = data.getExtras();
            openModule(extras);
        }


        if (requestCode == 1106) {
            if (resultCode == Activity.RESULT_OK) {
                if (this instanceof PersonalZoneMainActivity) {
                    setResult(1106, data);
                    finish();
                }
                if (this instanceof Layout12) {
                    Bundle extras = data.getExtras();
                    openModule(extras);
                    ((Layout12) this).goToHomePage();
                }
            }
        }


        if (resultCode == 1106) {
            Bundle extras = data.getExtras();
            openModule(extras);
        }
    }

    // Custom back button behavior: clears a pending flag, closes the shown
    // web view, or delegates to handleBackPress.
    @Override
    public void onBackPressed() {
        if (flagW) {
            flagW = false;
        } else if (flagZ2) {
            menuLayout.setVisibility(View.GONE);
            flagZ2 = false;
            if (webView.canGoBack()) {
                webView.goBack();
            }
            webView.loadUrl("about:blank");

        } else if (!flagY2) {
            this.handleBackPress(false);
        }
    }

    // Routes welcome-screen button clicks (register, already-member,
    // resend confirmation) and generic alert Close/Yes/No buttons.
    @Override
    public void onClick(View view) {
        AppUtils.savePreference("openWelcome", (Object) "0");

        if (view.getId() == R.id.btn_ok_register) {
            flagM0 = true;
            showCredentialsDialog(false, false, true);
        }

        if (view.getId() == R.id.welcomeAlreadyMember) {
            showMenu(true);
        }

        if (view.getId() == R.id.welcomeNoText2 || view.getId() == R.id.texResend) {
            fromWelcome = false;
            loadIntentExtras(BizDataUtils.bizObject.getLayoutId());

            if (BizDataUtils.customerObject.getPersonalZone().getData() != null) {
                if (this.layoutName.equals("Layout120")) {
                    extrasBundle.putString("ms_view_type", "PersonalLayout120");
                }
            }

            extrasBundle.putString("modID", "-1");
            navigateWithAnim(extrasBundle, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        if ((view.getId() == R.id.closeBtn || view.getId() == R.id.actionButton || view.getId() == R.id.noBtn) && view.getTag() instanceof View) {
            closeAlert((View) view.getTag());
        }

        if (view.getId() == R.id.yesBtn) {
            try {
                showProgressDialog("");
                JSONObject currentModuleObj = new JSONObject(currentModule);
                String subscriptionId = currentModuleObj.getString("csub_id");
                LoyaltyStore.markGeoSubscriptionUsed(this, Integer.valueOf(subscriptionId), BizDataUtils.bizObject.getBizId());
                closeAlert((View) view.getTag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        view.getId();
    }

    // Re-applies the locale after a configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUpdater.update(this);
    }

    // Initializes ImageManager for all activities, and registers the
    // socket message handler if the current activity is SplashScreen.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageManager(this);
        if (this instanceof SplashScreen) {
            String className = this.getClass().getSimpleName();
            if (!SocketManager.hasHandler(className)) {
                SocketManager.registerHandler(className, this);
            }
        }
    }

    // Server picker: long-pressing the top navigation bar opens a dialog
    // to switch between Dev/Sandbox/Prod API and WebSocket endpoints.
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() != R.id.topNavigationBar) {
            return false;
        }

        // edit server url
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Set Server").setItems(new CharSequence[]{"Dev", "Sandbox", "Prod"}, (dialog, which) -> {
            switch (which) {
                case 0:
                    // dev
                    AppUtils.savePreference("paptapUrl", "https://devapi.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://devws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage_dev", this);
                    break;
                case 1:
                    // sandbox
                    AppUtils.savePreference("paptapUrl", "https://sandboxapi.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://sandboxws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage_dev", this);
                    break;
                case 2:
                    //prod
                    AppUtils.savePreference("paptapUrl", "https://api.service.example", this);
                    AppUtils.savePreference("webSocketUrl", "wss://ws.service.example/", this);
                    AppUtils.savePreference("storageBucket", "app_storage", this);
                    break;
            }
        });

        builder.create().show();

        return true;
    }

    // Unregisters the static push listener.
    @Override
    protected void onPause() {
        super.onPause();
        MyFirebaseMessagingService.clearPushListener();
    }

    // Handles granted location permissions by starting or stopping
    // the LocationService; request 503 triggers the update download.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (BizDataUtils.bizObject.isLocationEnabled()) {
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            startService(new Intent(this, LocationService.class));
                        } else {
                            startForegroundService(new Intent(this, LocationService.class));
                        }
                    }
                } else {
                    //stop location service
                    try {
                        stopService(new Intent(this, LocationService.class));
                    } catch (Exception e) {
                        // ignore it
                    }
                }
                break;
            case 503:
                if (allPermissionsGranted(grantResults)) {
                    downloadUpdate();
                }
                break;
        }
    }

    // Re-establishes the WebSocket connection if closed,
    // re-registers the handler, and refreshes sidebar avatar and customer info.
    @Override
    protected void onResume() {
        super.onResume();

        startPushService();

        if (!(this instanceof SplashScreen)) {
            if (!SocketManager.getInstance().isOpen()) {
                SocketManager.getInstance().connect(this.getClass().getSimpleName(), this);
            } else {
                String className = this.getClass().getSimpleName();
                if (!SocketManager.hasHandler(className)) {
                    SocketManager.registerHandler(className, this);
                }
            }

            ImageView menuIcon = findViewById(R.id.sideMenuIcon);
            if (menuIcon != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // avatar
                        new ImageManager(BizBaseActivity.this).display(BizDataUtils.customerObject.getAvatar(), BizBaseActivity.this, menuIcon, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 200, 200);
                        if (BizDataUtils.customerObject.getAvatar().contains("bbassets/avatars/avatar_")) {
                            // tint matching biz color
                            AppUtils.setImageTint(menuIcon, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getData()).getMainColor()));
                        } else {
                            menuIcon.setColorFilter(null);
                        }
                    }
                }, 1000L);

                TextView sideMenuCustPhone = findViewById(R.id.sideMenuCustPhone);
                sideMenuCustPhone.setText(AppUtils.escapeSql(BizDataUtils.customerObject.getPhone()));

                TextView sideMenuCustName = findViewById(R.id.sideMenuCustName);
                sideMenuCustName.setText(AppUtils.escapeSql(BizDataUtils.customerObject.getName()));
            }
        }
    }

    // Unregisters the WebSocket message handler when the activity stops.
    @Override
    protected void onStop() {
        super.onStop();
        SocketManager.unregisterHandler(this.getClass().getSimpleName());
    }


}
