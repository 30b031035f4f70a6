/*
 * Supplies static helpers used across the app for preferences, network checks, messages, text,
 * colors, dates, bitmaps and view animations. All preference reads and writes go through prefs,
 * read and write, so every alias, with or without a context, reaches the one SharedPreferences
 * file named by PREFS_NAME. Many public methods only forward to a single implementation, so a
 * change to that implementation reaches every alias. The date helpers take their patterns from the
 * static DeviceInfo.countryId, and storeScreenMetrics writes the static DeviceInfo screen fields.
 * Both are therefore shared state that later calls read.
 */
package devTools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amazon.geo.mapsv2.AmazonMap;
import com.biz.dataManagement.BBCountryObject;
import com.global.PaptapApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obrora.SubscriptionPunchPassWidgetProvider;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: preferences, network state, messages, text, colors,
 * dates, bitmaps and small view animations.
 *
 * Every preference method below reads or writes the same SharedPreferences file, so a value saved
 * under one method name is read under any other.
 */
public class AppUtils {

    /**
     * Name of the single preferences file behind every getter and setter; renaming it would leave
     * every value saved under the old name unreachable.
     */
    private static final String PREFS_NAME = "PapTap";
    /**
     * Full server timestamp pattern; parseDate chooses it for text longer than the 10 characters
     * of "yyyy-MM-dd".
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Scale factor RelativeSizeSpan applies to the marked characters: in a 20sp text view they
     * draw at 12sp (20 × 0.6).
     */
    private static final float SMALL_TEXT = 0.6f;

    // ------------------------------------------------------------------ preferences

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same store whichever activity passes its
        // context, and the store never holds an activity; MODE_PRIVATE limits the file to this
        // app.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // The context-free overloads use the context held by PaptapApplication, so they reach the
        // same file as the overloads that are given a context.
        return prefs(PaptapApplication.getAppContext());
    }

    private static String read(SharedPreferences store, String key) {
        // A missing key yields "" and never null, which is why callers such as isPaymentAvailable
        // and loadPreferenceObject test isEmpty rather than null.
        return store.getString(key, "");
    }

    private static void write(SharedPreferences store, String key, Object value) {
        // Every value is stored as its String.valueOf text, so an Integer 5 is saved as "5", true
        // as "true" and null as "null"; readers always get text back and parse it themselves.
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        store.edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * Reads through the application context; getPreference(key, context) returns the same text for
     * the same key because both reach one file.
     */
    public static String getAppPreference(String key) {
        return read(prefs(), key);
    }

    public static String getStringPreference(String key, Context context) {
        return read(prefs(context), key);
    }

    public static String getPreference(String key) {
        return read(prefs(), key);
    }

    public static String getPreference(String key, Context context) {
        return read(prefs(context), key);
    }

    public static String getPreferenceValue(String key) {
        return read(prefs(), key);
    }

    public static String getProperty(String key) {
        return read(prefs(), key);
    }

    public static String getAppProperty(String key, Context context) {
        return read(prefs(context), key);
    }

    public static String getConfigValue(String key) {
        return read(prefs(), key);
    }

    public static String getConfigValue(String key, Context context) {
        return read(prefs(context), key);
    }

    public static String getSetting(String key) {
        return read(prefs(), key);
    }

    public static String getStringSetting(String key) {
        return read(prefs(), key);
    }

    public static String readSetting(String key, Context context) {
        return read(prefs(context), key);
    }

    public static String getPref(String key, Context context) {
        return read(prefs(context), key);
    }

    /**
     * Returns whatever text is stored under key, "" when nothing is; it builds no URL of its own.
     */
    public static String getServerUrl(String key, Context context) {
        return read(prefs(context), key);
    }

    /**
     * Any object is accepted and stored as its text, so an object without its own toString is
     * saved as its class name and hash.
     */
    public static void savePreference(String key, Object value) {
        write(prefs(), key, value);
    }

    public static void savePreference(String key, Object value, Context context) {
        write(prefs(context), key, value);
    }

    /**
     * Same store and same key space as savePreference; this overload accepts only a String value.
     */
    public static void setPref(String key, String value, Context context) {
        write(prefs(context), key, value);
    }

    public static void putSetting(String key, Object value) {
        write(prefs(), key, value);
    }

    public static void savePreferenceValue(String key, Object value) {
        write(prefs(), key, value);
    }

    public static void saveGlobalPreference(String key, Object value) {
        write(prefs(), key, value);
    }

    /**
     * Keeps a Serializable object (for example a list) in the same store, as Base64 of its
     * serialized form.
     */
    public static void saveObjectPreference(String key, Object value) {
        // The stream stays in memory, so a write never touches a file until the Base64 text is
        // passed to write.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The value and everything it references must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, and the catch below runs.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes; before that, toByteArray could
            // miss the tail of the serialized data.
            out.close();
            // NO_WRAP keeps the Base64 text on one line; loadPreferenceObject decodes with the
            // same flag.
            write(prefs(), key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // On failure nothing is written, the earlier value under key stays, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under key or it cannot be read back.
     */
    public static Object loadPreferenceObject(String key) {
        // "" means nothing was ever stored; plain text saved under the same key by savePreference
        // reaches the catch below and yields null.
        String stored = read(prefs(), key);
        if (stored.isEmpty()) {
            return null;
        }
        try {
            // Bad Base64 (IllegalArgumentException), a corrupt stream or an unknown class all land
            // in the catch Exception below; callers cast the result to the type they stored.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Manifest application meta-data, or defaultValue when the key is absent.
     */
    public static Object getMetaData(String key, int defaultValue, Context context) {
        try {
            // GET_META_DATA is needed for info.metaData to be filled at all; without the flag it
            // stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the application, so the
            // default is returned.
            if (info.metaData != null && info.metaData.containsKey(key)) {
                // The value keeps the type the manifest gave it (for example Integer, Boolean or
                // String); only the fallback is always a boxed int.
                return info.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the package lookup fails, so callers always get a value back.
        return defaultValue;
    }

    /**
     * Manifest application meta-data as text, or "" when the key is absent.
     */
    public static String getMetaDataString(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                // String.valueOf turns an integer meta-data value 12 into "12" and a boolean into
                // "true" or "false".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // ------------------------------------------------------------------ network

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and isConnected is
        // false while a link is still connecting, so both cases read as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        // Uses the application context, so it can be called from code without an activity.
        return isNetworkAvailable(PaptapApplication.getAppContext());
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Requests the Google storage credentials. The reply arrives as request 57.
     */
    public static void fetchGoogleStorageKeys(ApiRequestTask.ResponseListener listener) {
        // Passing the url with a null business id gives doInBackground two params: device
        // parameters are appended without a business id, there is no post body, so the request is
        // a GET. The reply reaches listener on the main thread with code 57, or with code 0 and
        // the communication error text on failure.
        new ApiRequestTask(57, listener, PaptapApplication.getAppContext()).execute(
                String.format("%s/api/user_api.php?action=getGoogleStorageKeys", getAppPreference("paptapUrl")), null);
    }

    // ------------------------------------------------------------------ messages

    private static void toast(Activity activity, String message, int duration) {
        // Toast.makeText needs a thread with a Looper, in practice the main thread, so callers on
        // background threads must post to it first.
        Toast.makeText(activity, message, duration).show();
    }

    public static void showToast(Activity activity, ViewGroup root, String message, String type) {
        toast(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * longDuration chooses LENGTH_LONG or LENGTH_SHORT; the overloads without the flag always use
     * LENGTH_LONG.
     */
    public static void showToast(Activity activity, ViewGroup root, String message, String type, boolean longDuration) {
        toast(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Activity activity, ViewGroup root, String message, String type, boolean longDuration) {
        toast(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Activity activity, ViewGroup root, String message, String type, boolean longDuration) {
        toast(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastExtended(Activity activity, ViewGroup root, String message, String type, boolean longDuration) {
        toast(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastWithOption(Activity activity, ViewGroup root, String message, String type, boolean longDuration) {
        toast(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showSimpleToast(Activity activity, ViewGroup root, String message, String type) {
        toast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showToastWithDefaults(Activity activity, ViewGroup root, String message, String type) {
        toast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(Activity activity, ViewGroup root, String message, String type) {
        toast(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG;
     * with show false nothing appears.
     */
    public static void showToastDialog(Activity activity, ViewGroup root, String message, String type, int duration, boolean show) {
        if (show) {
            toast(activity, message, duration);
        }
    }

    public static void showMessage(View view, String message) {
        // Snackbar.make searches upward from view for a suitable parent, so view must already be
        // attached to a window layout.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showDefaultSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbar(View view, String message, int textColorRes, int backgroundColor) {
        // Forwards unchanged; textColorRes and backgroundColor keep the meanings described at
        // showColoredSnackbar.
        showColoredSnackbar(view, message, textColorRes, backgroundColor);
    }

    public static void showColoredSnackbar(View view, String message, int textColorRes, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // textColorRes is a color resource id resolved through ContextCompat, while
        // backgroundColor below is already a packed ARGB int; passing a resource id there would
        // tint with that id's number read as a color.
        snackbar.setTextColor(ContextCompat.getColor(view.getContext(), textColorRes));
        snackbar.setBackgroundTint(backgroundColor);
        snackbar.show();
    }

    public static void showAlert(Context context, boolean cancelable, String message, String buttonText, String title, String tag) {
        showAlertDialog(context, cancelable, message, buttonText, title, tag);
    }

    /**
     * A message with one button that closes it. An empty title shows none.
     */
    public static void showAlertDialog(Context context, boolean cancelable, String message, String buttonText, String title, String tag) {
        // The single button only dismisses, so the dialog returns nothing to the caller; with
        // cancelable false, back and outside taps cannot close it either.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Null, "" and whitespace-only titles all leave the dialog untitled, because isBlankOrNull
        // trims before testing.
        if (!isBlankOrNull(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Asks the user to update the app. "Update" opens the store page of this package. When the
     * dialog is not cancelable, "No" closes the activity.
     */
    public static void showUpdateDialog(final Activity activity, final boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.update_availble_version)
                .setTitle(R.string.update_title)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getResources().getString(R.string.forms_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appUrl = isKindleFire()
                                ? String.format("amzn://apps/android?p=%s", activity.getPackageName())
                                : String.format("market://details?id=%s", activity.getPackageName());
                        // ACTION_VIEW hands the store URI to whatever installed app handles that
                        // scheme.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                    }
                })
                .setNegativeButton(activity.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is cancelled first so it is gone before the activity
                        // finishes; finishing only when the dialog is not cancelable makes "No"
                        // leave a screen that requires the update.
                        dialog.cancel();
                        if (!cancelable) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Shares text through the system chooser. shortText is the version for short-message
     * targets; the chooser sends body, with url already part of it.
     */
    public static void shareText(Activity activity, String subject, String body, String shortText, String url) {
        // ACTION_SEND with type text/plain lists every app that accepts plain text, such as mail,
        // messaging and notes apps.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // createChooser shows the picker every time, even when the user has set a default app for
        // sharing text, and uses subject as the picker's title.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareLink(Activity activity, String subject, String body, String shortText, String url) {
        // Same intent as shareText, so the link only reaches the target when it is already part of
        // body.
        shareText(activity, subject, body, shortText, url);
    }

    /**
     * The Intercom support chat is not part of this build: its launcher, lifecycle hooks and chat
     * screen do nothing.
     */
    public static void setupIntercomButton(View rootView) {
    }

    public static void hideIntercomButton(View rootView) {
    }

    public static void clearIntercomButton(View rootView) {
    }

    public static void onViewResumed(View rootView) {
    }

    public static void onViewPaused(View rootView) {
    }

    public static void startIntercomSupport() {
    }

    /**
     * Analytics events go to the log; no analytics service is part of this build.
     */
    public static void logFirebaseEvent(String event, String id, String category, String action) {
        // String.format writes "null" for any null argument, so missing ids still produce a log
        // line.
        Log.d("AppUtils", String.format("event %s id=%s category=%s action=%s", event, id, category, action));
    }

    public static void trackEvent(String event, String id, String category, String action) {
        // Same log line as logFirebaseEvent, under the tag "AppUtils" at debug level.
        logFirebaseEvent(event, id, category, action);
    }

    // ------------------------------------------------------------------ device

    public static boolean isKindleFire() {
        // Both tests must hold: the manufacturer is compared ignoring case, and the model must
        // start with "KF" or "Kindle Fire" exactly as written.
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon")
                && (Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Kindle Fire"));
    }

    /**
     * Runtime permissions arrived with Android 6.0; earlier versions grant at install.
     */
    public static boolean isLegacyPermissionModel() {
        // M is API level 23, so any SDK_INT from 1 to 22 counts as the install-time permission
        // model.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Low-RAM devices skip large serializable extras in bundles.
     */
    public static boolean skipSerializableExtras() {
        ActivityManager am = (ActivityManager) PaptapApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice reports the device's fixed low-RAM classification, not how much memory is
        // free at the moment.
        return am.isLowRamDevice();
    }

    /**
     * Card payments need the business's Stripe key, saved with the business data.
     */
    public static boolean isPaymentAvailable() {
        // read returns "" for a key that was never saved, so a business without a saved key
        // reports no payment.
        return !getAppPreference("stripeKey").isEmpty();
    }

    /**
     * Server images are loaded only while the device is online.
     */
    public static boolean useServerImages() {
        // Only checks that a network is connected, not that the server answers.
        return isOnline();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than an activity's resources; at density 2.75, 2
        // dp is 5.5 px and Math.round gives 6.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        // Width in pixels in the current orientation, so the value changes when the device
        // rotates.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Saves the screen size and density of this activity for the image sizing code.
     */
    public static void storeScreenMetrics(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // These are static fields shared by every screen; AppSettings extends DeviceInfo, so
        // AppSettings.density reads the same field, and the last activity to call this wins.
        DeviceInfo.screenWidth = metrics.widthPixels;
        DeviceInfo.screenHeight = metrics.heightPixels;
        DeviceInfo.density = metrics.density;
    }

    /**
     * [width, height] of the screen in pixels.
     */
    public static ArrayList<Object> getScreenMetrics(Activity activity) {
        // Index 0 holds the width and index 1 the height, both boxed Integers, so callers cast
        // each element back.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ArrayList<Object> sizes = new ArrayList<>();
        sizes.add(metrics.widthPixels);
        sizes.add(metrics.heightPixels);
        return sizes;
    }

    public static ArrayList<Object> getScreenDimensions(Activity activity) {
        return getScreenMetrics(activity);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so the method then reports
        // a height of 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 0 for a memory class of 32 MB or less, 1 up to 64 MB, 2 up to 128 MB, otherwise 3.
     */
    public static int getMemoryClassLevel(Activity activity) {
        // getMemoryClass is the per-app heap limit in megabytes; 96 is above 64 but not above 128,
        // so the level is 2.
        int memoryClass = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (memoryClass <= 32) {
            return 0;
        } else if (memoryClass <= 64) {
            return 1;
        } else if (memoryClass <= 128) {
            return 2;
        }
        return 3;
    }

    public static RectF getViewRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates of the top-left corner plus the view size: a 200×50 view at (40, 100)
        // gives RectF(40, 100, 240, 150).
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The first argument must be the InputMethodManager system service; any other object fails the
     * cast with ClassCastException. Flags 0 hides the keyboard regardless of how it was shown.
     */
    public static void hideKeyboard(Object inputMethodManager, IBinder windowToken) {
        ((InputMethodManager) inputMethodManager).hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideSoftKeyboard(Object inputMethodManager, IBinder windowToken) {
        hideKeyboard(inputMethodManager, windowToken);
    }

    public static void refreshActivity(Activity activity) {
        // recreate destroys and rebuilds the activity, so its screens reload their data; only
        // state saved in the instance bundle survives.
        activity.recreate();
    }

    public static void refreshData(Activity activity) {
        activity.recreate();
    }

    /**
     * Refreshes the home-screen subscription / punch pass widgets.
     */
    public static void updateSubscriptionWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Ids of every placed instance of the widget; with none placed the array is empty and the
        // broadcast updates nothing.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, SubscriptionPunchPassWidgetProvider.class));
        // An explicit intent to the provider class, so only this app's widget provider receives
        // the update broadcast.
        Intent intent = new Intent(context, SubscriptionPunchPassWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Adds a reminder of the given minutes before the calendar event.
     */
    public static void addReminder(ContentResolver cr, Long eventId, int minutes) {
        // eventId must be the id of an existing calendar event, and minutes counts back from the
        // event's start.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Inserting into the calendar provider requires the WRITE_CALENDAR permission at run time.
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    // ------------------------------------------------------------------ files

    private static File appDirectory(Context context) {
        // getDir creates the folder on first use inside the app's private data, so callers never
        // need to create it.
        return context.getDir("PapTap", Context.MODE_PRIVATE);
    }

    public static void ensureAppDirectory(Activity activity) {
        File fonts = new File(appDirectory(activity), "fonts");
        if (!fonts.exists()) {
            // mkdirs also creates any missing parent folders; getFontPath reads fonts from this
            // same folder.
            fonts.mkdirs();
        }
    }

    /**
     * Path of a downloaded font, or "" when it is not on disk.
     */
    public static String getFontPath(String fontName) {
        // fontName must match the file name the font was saved under in the fonts folder,
        // extension included.
        File font = new File(new File(appDirectory(PaptapApplication.getAppContext()), "fonts"), fontName);
        return font.exists() ? font.getAbsolutePath() : "";
    }

    public static String getDownloadsDirectory() {
        // The shared public Downloads folder on external storage, not a folder private to the app.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String getDownloadDir() {
        return getDownloadsDirectory();
    }

    public static boolean isCachedImage(String path) {
        // True for any existing file or directory at path, whatever its content.
        return new File(path).exists();
    }

    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is read in 4 KB chunks and kept whole in memory, so very large replies cost
        // that much memory.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Bytes are decoded as UTF-8 only once at the end, so multi-byte characters split across
        // two reads stay intact. The stream is not closed here; callers close it, as
        // ApiRequestTask does with try-with-resources.
        return out.toString("UTF-8");
    }

    public static String readAssetFile(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            String text = readStreamToString(in);
            in.close();
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives "", the same result as an empty file.
            return "";
        }
    }

    public static String getFileExtension(String fileName) {
        // Only the last dot counts and the case is kept: "photo.final.JPG" gives "JPG", "README"
        // and "a." give "", ".hidden" gives "hidden".
        int dot = fileName.lastIndexOf('.');
        return dot > -1 ? fileName.substring(dot + 1) : "";
    }

    public static String getUriLastSegment(String url) {
        // getLastPathSegment returns null when the URI has no path segments.
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * File system path of a picked content Uri: the media store data column, else a copy of the
     * content in the app's cache under its display name.
     */
    public static String getRealPathFromUri(Uri uri, Activity activity) {
        return getFilePathFromUri(activity, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        // A file URI already holds the path, so no provider query or copy is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME};
        // Fallback name for the cache copy when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider lacks the column, so each column
                    // is checked before it is read.
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataColumn > -1 && cursor.getString(dataColumn) != null) {
                        // Documents providers often leave DATA null, and the code then goes on to
                        // the display name and the copy.
                        return cursor.getString(dataColumn);
                    }
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameColumn > -1 && cursor.getString(nameColumn) != null) {
                        // getName keeps only the last part of a display name that contains
                        // slashes, so the copy stays directly inside the cache folder.
                        name = new File(cursor.getString(nameColumn)).getName();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // A later pick with the same display name overwrites this copy, so the path stays valid
        // only until then.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.FileOutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The returned path points to the app's own copy, not the original document.
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller no path could be produced.
            return null;
        }
    }

    /**
     * Whether the business is stored in the local favorites table.
     */
    public static boolean isFavorite(String bizId, Activity activity) {
        LocalDatabase db = new LocalDatabase(activity);
        // The id is bound as a query argument, so quotes in bizId need no escaping.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT biz_id FROM tbl_favorites WHERE biz_id = ?", new String[]{bizId});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        // Each call opens and closes its own database helper, so nothing stays open after the
        // check.
        db.close();
        return found;
    }

    // ------------------------------------------------------------------ urls

    /**
     * An image field holds either a file name on the app server or a full URL (files uploaded to
     * cloud storage). url is the server URL built from the file name; a full URL is used as is.
     */
    public static String resolveUrl(String url, String fileName) {
        // Any fileName starting with "http" (which covers "https") is returned unchanged; a plain
        // file name or a null fileName gives the server URL the caller built.
        return (fileName != null && fileName.startsWith("http")) ? fileName : url;
    }

    public static String buildImageUrl(String url, String fileName) {
        return resolveUrl(url, fileName);
    }

    public static String getCachedImagePath(String url, String fileName) {
        return resolveUrl(url, fileName);
    }

    public static String getHashedImagePath(String url, String fileName) {
        return resolveUrl(url, fileName);
    }

    public static String getFullImageUrl(String image) {
        // Builds paptapUrl + "/bizImages/" + image; when paptapUrl was never saved the result
        // begins with "/bizImages/".
        return resolveUrl(String.format("%s/bizImages/%s", getAppPreference("paptapUrl"), image), image);
    }

    public static String resolveImageUrl(String image) {
        return getFullImageUrl(image);
    }

    /**
     * Uploaded images have a thumbnail at the same path in the "-thumbs" bucket.
     */
    public static String toThumbUrl(String url) {
        // Every "/paptap/" segment in the URL is replaced; a URL without that segment comes back
        // unchanged.
        return url.replace("/paptap/", "/paptap-thumbs/");
    }

    /**
     * Keys are appended as they are and values URL-encoded, so a space becomes "+" and a null
     * value becomes "null"; {"id": "7"} gives "&id=7" and an empty map gives "".
     */
    public static String toQueryString(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of the pairs can differ between
        // calls and between runs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // each pair brings its own separator: the query goes on after a url's last value
            query.append('&');
            try {
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return query.toString();
    }

    public static String extractYoutubeId(String url) {
        // Takes the 11-character id after youtu.be/, v=, /embed/, /v/ or /shorts/; the first match
        // in the text wins, and "" means no id was found.
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    // ------------------------------------------------------------------ text

    public static boolean isBlankOrNull(String text) {
        // Trims first, so "   " counts as blank, unlike isNullOrEmpty below.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        // No trim: "   " is not empty here but is blank for isBlankOrNull.
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(String text) {
        // Same test as isBlankOrNull: null or whitespace only.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Also treats the text "null" (a JSON null read as a string) as empty.
     */
    public static boolean isEmptyValue(String text) {
        // The "null" test is exact and case-sensitive, so "NULL" or " null " are not matched by
        // it.
        return text == null || text.trim().isEmpty() || text.equals("null");
    }

    public static String nullToEmpty(String text) {
        // Only null and the exact text "null" become ""; whitespace-only text is returned as it
        // is.
        return (text == null || text.equals("null")) ? "" : text;
    }

    public static String escapeSql(String text) {
        // Doubling single quotes is how SQLite escapes them inside a quoted literal: it's becomes
        // it''s.
        return text.replace("'", "''");
    }

    public static String unescapeQuotes(String text) {
        // Removes the backslash before escaped quotes: \' becomes ' and \" becomes ".
        return text.replace("\\'", "'").replace("\\\"", "\"");
    }

    public static String cleanText(String text) {
        return unescapeQuotes(text).trim();
    }

    public static String decodeString(String text) {
        try {
            // URLDecoder also turns "+" into a space; a broken "%" sequence throws
            // IllegalArgumentException and the original text is returned instead.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Plain text of server text that may carry HTML markup or entities.
     */
    public static String sanitize(String text) {
        // Legacy mode parses the markup and entities, so &amp; becomes &; trim removes the line
        // breaks fromHtml adds after block elements such as paragraphs.
        return Html.fromHtml(nullToEmpty(text), Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static String formatText(String text) {
        // Unlike sanitize there is no trim, so the line breaks after paragraphs are kept.
        return Html.fromHtml(nullToEmpty(text), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String joinWithComma(List<String> items) {
        // Each item is joined through its toString; an empty list gives "".
        return TextUtils.join(",", items);
    }

    public static String joinWithSeparator(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * Groups the characters, e.g. "12345678" with 4 gives "1234 5678".
     */
    public static String splitEvery(String text, int size) {
        StringBuilder grouped = new StringBuilder();
        // The last group may be shorter: "1234567" with 3 gives "123 456 7", and "" gives "".
        for (int i = 0; i < text.length(); i += size) {
            if (i > 0) {
                grouped.append(' ');
            }
            // Math.min keeps the end of the last group inside the text, so no index runs past its
            // length.
            grouped.append(text, i, Math.min(text.length(), i + size));
        }
        return grouped.toString();
    }

    public static String formatCode(String code, int size) {
        return splitEvery(code, size);
    }

    /**
     * Country name for a country id of the countries table, as the checkout and the address forms keep it.
     */
    public static String getCountryName(String countryId) {
        // Reads every stored country on each call and compares its id as text, so countryId "1"
        // matches a country whose numeric id is 1.
        for (BBCountryObject country : PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).getAll()) {
            if (String.valueOf(country.getId()).equals(countryId)) {
                return country.getName();
            }
        }
        return "";
    }

    /**
     * Index of the row whose "_id" equals id, or 0 (the first row) when none does.
     */
    public static int indexOfId(ArrayList<HashMap<String, String>> rows, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.get(i).get("_id"))) {
                return i;
            }
        }
        // A match in the first row also returns 0, so callers cannot tell that case from no match.
        return 0;
    }

    public static boolean isValidEmail(String text) {
        // matches requires the whole text to fit the pattern, so leading or trailing spaces make
        // an address invalid.
        return text != null && android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPhone(String text) {
        // The platform PHONE pattern is loose: it accepts digits with spaces, dashes, dots,
        // parentheses and a leading "+".
        return text != null && android.util.Patterns.PHONE.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isValidPhone(text);
    }

    public static boolean isValidUrl(String text) {
        // The whole text must match the platform WEB_URL pattern; a host name without a scheme is
        // accepted.
        return text != null && android.util.Patterns.WEB_URL.matcher(text).matches();
    }

    // ------------------------------------------------------------------ spans

    /**
     * text with the characters from start to end shown smaller.
     */
    public static SpannableString applyRelativeSpan(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge stays at normal size; start and
        // end must satisfy 0 ≤ start ≤ end ≤ length, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new RelativeSizeSpan(SMALL_TEXT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString formatPriceRange(String text, int start, int end) {
        return applyRelativeSpan(text, start, end);
    }

    /**
     * The first word shown smaller, e.g. the currency of "USD 12.50".
     */
    public static SpannableString applySmallFirstWord(String text) {
        int end = text.indexOf(' ');
        // "USD 12.50" marks characters 0 to 3, "USD"; text without a space is shown smaller in
        // full.
        return applyRelativeSpan(text, 0, end > -1 ? end : text.length());
    }

    /**
     * The last words shown smaller, e.g. the currency of "12.50 USD" with 1, or "USD /" of
     * "30 USD /" with 2.
     */
    public static SpannableString formatPrice(String text, int lastWords) {
        // Counting back from the end: "30 USD /" (length 8) with 2 gives 6, then 2, so the span
        // covers " USD /", including the leading space.
        int start = text.length();
        for (int i = 0; i < lastWords && start > 0; i++) {
            start = text.lastIndexOf(' ', start - 1);
            // When fewer spaces exist than requested words, the span starts at 0 and covers the
            // whole text, and the loop ends because start is no longer above 0.
            if (start < 0) {
                start = 0;
            }
        }
        return applyRelativeSpan(text, start, text.length());
    }

    public static SpannableString formatPrice(String text) {
        return formatPrice(text, 1);
    }

    public static SpannableString toSpannable(String text) {
        return formatPrice(text, 1);
    }

    public static SpannableString applyRelativeSpanTrimmed(String text, int lastWords) {
        // Trimming matters: "12.50 USD " untrimmed finds the trailing space at index 9 and would
        // mark only that space, while trimmed it marks " USD".
        return formatPrice(text.trim(), lastWords);
    }

    // ------------------------------------------------------------------ colors

    private static String hexOf(String color) {
        // Accepts colors with or without "#" and surrounding spaces.
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        // Only the last six digits are kept, so "#FF336699" becomes "336699" and any alpha is
        // dropped; shorter text is kept as it is.
        return hex.length() > 6 ? hex.substring(hex.length() - 6) : hex;
    }

    /**
     * "#RRGGBB" for a theme color given with or without "#".
     */
    public static String formatColor(String color) {
        return "#" + hexOf(color);
    }

    public static String normalizeColor(String color) {
        return formatColor(color);
    }

    public static String toSvgColor(String color) {
        return formatColor(color);
    }

    public static int toColor(String color) {
        // The result is always opaque because hexOf drops any alpha; Color.parseColor accepts only
        // 6 or 8 hex digits, so a 3-digit form such as "FFF" throws IllegalArgumentException here.
        return Color.parseColor(formatColor(color));
    }

    public static int parseColor(String color) {
        // Unlike toColor, the text goes straight to Color.parseColor, so it needs its "#" and
        // keeps an 8-digit alpha.
        return Color.parseColor(color);
    }

    public static int parseThemeColor(String color) {
        return toColor(color);
    }

    /**
     * The color with the given alpha, e.g. ("#336699", "33") gives #33336699.
     */
    public static int colorWithAlpha(String color, String alpha) {
        // alpha must be exactly two hex digits; an existing alpha in color is replaced, so
        // ("#80336699", "33") also gives #33336699.
        return Color.parseColor(String.format("#%s%s", alpha, hexOf(color)));
    }

    public static int parseColorWithAlpha(String color, String alpha) {
        return colorWithAlpha(color, alpha);
    }

    public static int getColorWithAlpha(String color, String alpha) {
        return colorWithAlpha(color, alpha);
    }

    public static int toTranslucentColor(String color) {
        // This and the next three methods put a fixed alpha pair before the RGB; a higher pair is
        // more opaque, so "B3" is the strongest of the four and "4D" the faintest.
        return colorWithAlpha(color, "99");
    }

    public static int getSecondaryColor(String color) {
        return colorWithAlpha(color, "B3");
    }

    public static int lighterColor(String color) {
        return colorWithAlpha(color, "80");
    }

    public static int getFadedColor(String color) {
        return colorWithAlpha(color, "4D");
    }

    private static double luminance(String color) {
        int c = toColor(color);
        // The three weights add up to 1, so the result runs from 0 for black to 1 for white;
        // "#808080" gives 128/255 ≈ 0.502, pure green 0.587 and pure blue 0.114.
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
    }

    /**
     * Black on light backgrounds, white on dark ones.
     */
    public static String getContrastColor(String backgroundColor) {
        // "#808080" at 0.502 lies just above 0.5 and gets black text; pure blue at 0.114 gets
        // white.
        return luminance(backgroundColor) > 0.5 ? "#000000" : "#FFFFFF";
    }

    public static String getTextColorForBackground(String backgroundColor) {
        return getContrastColor(backgroundColor);
    }

    /**
     * The contrast color, translucent when faded is set.
     */
    public static String getTextColorVariant(String backgroundColor, boolean faded) {
        // Faded black is "#99" + "000000", that is "#99000000"; faded white is "#99FFFFFF".
        return faded ? "#99" + hexOf(getContrastColor(backgroundColor)) : getContrastColor(backgroundColor);
    }

    /**
     * Of the two candidates, the one that stands out more on the background. With preferFirst a
     * tie keeps the first.
     */
    public static String pickContrastingColor(String backgroundColor, boolean preferFirst, String first, String second) {
        double background = luminance(backgroundColor);
        // Distance is the luminance gap to the background: on white (1.0), black has distance 1
        // and white 0, so black is chosen.
        double firstDistance = Math.abs(luminance(first) - background);
        double secondDistance = Math.abs(luminance(second) - background);
        // Without preferFirst a tie goes to second; either way the result is normalized to
        // "#RRGGBB".
        if (firstDistance > secondDistance || (preferFirst && firstDistance == secondDistance)) {
            return formatColor(first);
        }
        return formatColor(second);
    }

    /**
     * Each RGB channel multiplied by factor; below 1 darkens.
     */
    public static int manipulateColor(int color, float factor) {
        // Each channel is capped at 255 and the alpha is kept: red 200 × 1.5 gives 255 and × 0.8
        // gives 160.
        return Color.argb(Color.alpha(color),
                Math.min(Math.round(Color.red(color) * factor), 255),
                Math.min(Math.round(Color.green(color) * factor), 255),
                Math.min(Math.round(Color.blue(color) * factor), 255));
    }

    /**
     * HSV value multiplied by factor.
     */
    public static int darkenColorHsv(int color, float factor) {
        float[] hsv = new float[3];
        // colorToHSV drops the alpha, which is why it is passed back separately when the color is
        // rebuilt.
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Moves each channel the given fraction of the way to white.
     */
    public static int lightenColor(int color, float fraction) {
        // A channel of 100 with fraction 0.5 gives 100 + 155 × 0.5 = 177.5, rounded to 178;
        // fraction 1 gives white and 0 leaves the color as it is; alpha is kept.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (255 - Color.red(color)) * fraction),
                Math.round(Color.green(color) + (255 - Color.green(color)) * fraction),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * fraction));
    }

    public static int adjustColor(int color, float fraction) {
        return lightenColor(color, fraction);
    }

    /**
     * Moves each channel the given fraction of the way to black.
     */
    public static int darkenColor(int color, float fraction) {
        // A fraction of 0.25 multiplies each channel by 0.75, so 200 becomes 150; a fraction of 0
        // leaves the color unchanged.
        return manipulateColor(color, 1 - fraction);
    }

    // ------------------------------------------------------------------ views

    public static void setImageTint(ImageView view, int color) {
        // SRC_IN paints color wherever the image has pixels and keeps their alpha, so an icon is
        // recolored while keeping its shape.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintImage(ImageView view, int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setImageTintMode(ImageView view, int color, PorterDuff.Mode mode) {
        view.setColorFilter(color, mode);
    }

    public static void setImageTintAlpha(ImageView view, int color, float alpha) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The alpha applies to the whole view after tinting, from 0 (invisible) to 1 (opaque).
        view.setAlpha(alpha);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // Replaces any earlier background; a null drawable removes the background.
        view.setBackground(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void applyBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Writing the height alone does not redraw; setLayoutParams asks for a new layout pass so
        // the new height takes effect.
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Animates the view's height from one value to another over duration milliseconds.
     */
    public static void animateValue(int from, int to, int duration, final View view) {
        // Frames run on the calling thread's Looper, so start it from the main thread; the values
        // pass through ValueAnimator's default interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, hence the cast; each frame sets the view's layout
                // height.
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static void animateHeight(View view, int from, int to) {
        // Fixed duration of 300 ms for every height change.
        animateValue(from, to, 300, view);
    }

    /**
     * Grows the view from 0 to targetHeight, at one millisecond per pixel.
     */
    public static void animateExpand(final View view, final int targetHeight, Animation.AnimationListener listener) {
        // Height is set to 0 before the view becomes visible, so it never flashes at full height.
        setHeight(view, 0);
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1: with a target of 240 px, halfway through the
                // height is 120.
                setHeight(view, (int) (targetHeight * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation changes layout bounds, so the surrounding
                // layout is updated on each frame.
                return true;
            }
        };
        // One millisecond per pixel: 240 px takes 240 ms; the minimum of 1 prevents a zero
        // duration when the target is 0.
        animation.setDuration(Math.max(targetHeight, 1));
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to 0 and hides it at the end.
     */
    public static void animateCollapse(final View view, Animation.AnimationListener listener) {
        // Uses the height from the last measure; a view never measured reads 0 and collapses in 1
        // ms.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view becomes GONE instead of being set to height 0, so it takes
                // up no space afterwards.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Starting at 300 px, at 0.4 the height is 300 − 120 = 180.
                    setHeight(view, initialHeight - (int) (initialHeight * interpolatedTime));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(Math.max(initialHeight, 1));
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void animateExpandTo(View view, int targetHeight) {
        animateExpand(view, targetHeight, null);
    }

    /**
     * Expands the view to the height its content measures at the parent's width.
     */
    public static void expand(View view) {
        // Measuring at the parent's exact width with an unspecified height gives the height the
        // content needs when wrapped at that width; the parent must already be laid out, or its
        // width reads 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();
        animateExpand(view, targetHeight, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Back to WRAP_CONTENT at the end, so later content changes resize the view
                // instead of it staying at the pixel height it was measured with.
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static void collapse(View view) {
        // No listener, so the caller is not told when the view has become GONE.
        animateCollapse(view, null);
    }

    public static void expandView(View view) {
        expand(view);
    }

    public static void collapseView(View view) {
        collapse(view);
    }

    /**
     * A circle of radius meters around center, in the given color with a translucent fill.
     */
    public static void drawCircle(Activity activity, GoogleMap map, LatLng center, double radius, int color) {
        // radius is in meters on the ground; the stroke is 2 dp converted to pixels, and the fill
        // reuses the color's RGB with the fixed alpha 0x33, dropping the color's own alpha.
        map.addCircle(new CircleOptions()
                .center(center)
                .radius(radius)
                .strokeColor(color)
                .strokeWidth(dpToPx(2))
                .fillColor(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color))));
    }

    public static void drawCircle(Activity activity, AmazonMap map, com.amazon.geo.mapsv2.model.LatLng center, double radius, int color) {
        // Same circle as the Google Maps overload, built with the Amazon maps library's own types.
        map.addCircle(new com.amazon.geo.mapsv2.model.CircleOptions()
                .center(center)
                .radius(radius)
                .strokeColor(color)
                .strokeWidth(dpToPx(2))
                .fillColor(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color))));
    }

    // ------------------------------------------------------------------ bitmaps

    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The opaque rounded rectangle drawn first marks the pixels to keep; its radius is in
        // pixels.
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN draws the bitmap only where the rectangle was drawn, so the corners stay
        // transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Every pixel takes color with the pixel's own alpha, so the result is a solid silhouette
        // in that color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // filter true uses bilinear filtering; the aspect ratio is not kept, so unequal ratios
        // stretch the image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales down to fit within maxWidth x maxHeight, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps the whole image inside the box: 4000×3000 into 1080×1080 gives
        // ratios 0.27 and 0.36, so 0.27 and 1080×810.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1) {
            // No upscaling: a bitmap already inside the box comes back as the same object.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the result; for 90 or 270 degrees the output's width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotation in degrees recorded in the image's EXIF orientation; 0 when it cannot be read.
     */
    public static int getImageRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to default and report 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Scales the source to cover newWidth x newHeight and cuts the overflow evenly from both
     * sides.
     */
    public static Bitmap centerCropBitmap(Bitmap source, int newHeight, int newWidth) {
        // The larger ratio makes the image cover the box: 400×200 into 100×100 gives max(0.25,
        // 0.5) = 0.5, so 200×100 with left = −50 and top = 0; note the height-before-width
        // parameter order.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        // The parts drawn at negative offsets or beyond the box fall outside the bitmap and are
        // cut, 50 px on each side in that example.
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return dest;
    }

    /**
     * The bitmap fitted into dstWidth x dstHeight with a blurred drop shadow of the given color,
     * blur size and offset.
     */
    public static Bitmap blurShadowBitmap(Bitmap bm, int dstHeight, int dstWidth, int color, int size, float dx, float dy) {
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);
        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        // The image fits into an area smaller by dx and dy, leaving room for the shifted shadow
        // inside the output.
        RectF dst = new RectF(0, 0, dstWidth - dx, dstHeight - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bm, scaleToFit, paint);
        // SRC_OUT keeps the shifted copy only where the original is absent, so the mask holds the
        // shadow outside the image's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bm, dropShadow, paint);
        // reset drops the xfermode before the shadow is painted; an ALPHA_8 bitmap is drawn in the
        // paint's color, here blurred by size pixels.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
        paint.setFilterBitmap(true);
        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(mask, 0, 0, paint);
        // The image goes on top of the shadow at its fitted, unshifted position.
        retCanvas.drawBitmap(bm, scaleToFit, null);
        // The mask is not returned, so its pixels are freed at once.
        mask.recycle();
        return ret;
    }

    /**
     * Keeps the rendered icon in the cache folder under fileName and returns it.
     */
    public static Bitmap makeBadgeBitmap(Bitmap bitmap, String cacheFolder, String fileName, Activity activity) {
        // The bitmap passed in is returned unchanged after it is saved.
        new ImageManager(activity).saveBitmap(bitmap, cacheFolder, fileName);
        return bitmap;
    }

    public static Bitmap makeCardBitmap(Bitmap bitmap, String cacheFolder, String cacheKey, int maskResId, Activity activity) {
        // A transparent background, so only the mask's shape remains visible.
        return makeCardBitmap(bitmap, cacheFolder, cacheKey, maskResId, Color.TRANSPARENT, activity);
    }

    /**
     * The image cut to the card shape of the mask drawable, over the background color, kept in
     * the cache folder under cacheKey.
     */
    public static Bitmap makeCardBitmap(Bitmap bitmap, String cacheFolder, String cacheKey, int maskResId, int backgroundColor, Activity activity) {
        // The mask drawable sets the card's size; the image is center-cropped to exactly that
        // size.
        Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), maskResId);
        Bitmap card = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(centerCropBitmap(bitmap, mask.getHeight(), mask.getWidth()), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the card's pixels only where the mask is opaque, scaled by the mask's
        // alpha, so the background color is cut to the shape as well.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        new ImageManager(activity).saveBitmap(card, cacheFolder, cacheKey);
        return card;
    }

    // ------------------------------------------------------------------ dates

    /**
     * Country 1 (USA) writes month first and a 12-hour clock; everyone else day first and 24 hours.
     */
    private static boolean usFormat() {
        // Read on every call, so a change of DeviceInfo.countryId applies to the next formatting.
        return "1".equals(DeviceInfo.countryId);
    }

    private static String datePattern() {
        return usFormat() ? "MM/dd/yyyy" : "dd/MM/yyyy";
    }

    private static String timePattern() {
        return usFormat() ? "hh:mm a" : "HH:mm";
    }

    private static String format(String pattern, Date date, TimeZone zone) {
        // Locale.ENGLISH keeps Latin digits and English AM/PM whatever the device language; a new
        // formatter per call is needed because SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        formatter.setTimeZone(zone);
        return formatter.format(date);
    }

    private static Date fromSeconds(long seconds) {
        // The multiplication is done in long, so large second counts do not overflow.
        return new Date(seconds * 1000L);
    }

    /**
     * A server date "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") in the device time zone.
     */
    public static Date parseDate(String text) {
        try {
            // A 10-character text picks "yyyy-MM-dd"; no time zone is set, so the text is read in
            // the device zone, and null is returned when it cannot be parsed.
            return new SimpleDateFormat(text.trim().length() > 10 ? SERVER_DATE : "yyyy-MM-dd", Locale.ENGLISH).parse(text.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDateTime(String text) {
        return parseDate(text);
    }

    public static String formatDateTimeForDisplay(String serverDate) {
        // Shows only the date part in the country's pattern, although the input may carry a time.
        return format(datePattern(), parseDate(serverDate), TimeZone.getDefault());
    }

    public static String formatTimeOfDay(String serverDate) {
        // Only the time of day, in the country's 12- or 24-hour pattern.
        return format(timePattern(), parseDate(serverDate), TimeZone.getDefault());
    }

    public static String formatDate(String serverDate) {
        return serverDate.isEmpty() ? "" : formatDateTimeForDisplay(serverDate); // no date: "" (SubscriptionInfoFragment)
    }

    public static String formatTime(String serverDate) {
        return formatTimeOfDay(serverDate);
    }

    public static String formatDateForDisplay(String serverDate) {
        return formatDateTimeForDisplay(serverDate);
    }

    public static String formatDateShort(String serverDate) {
        // Unlike the fixed patterns above, DateFormat follows the device locale, so order and
        // separators change with the device's language.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(parseDate(serverDate));
    }

    public static String formatDateMedium(String serverDate) {
        // Medium style in the device locale usually names the month in words.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(parseDate(serverDate));
    }

    public static String formatDate(long seconds) {
        // Same pattern as formatDateTimeForDisplay, taking seconds since the epoch instead of
        // server text.
        return format(datePattern(), fromSeconds(seconds), TimeZone.getDefault());
    }

    public static String formatTime(long seconds) {
        // Time of day in the device time zone, in the country's 12- or 24-hour pattern.
        return format(timePattern(), fromSeconds(seconds), TimeZone.getDefault());
    }

    public static String formatLocalDate(long seconds) {
        return formatDate(seconds);
    }

    public static String formatTimestamp(long seconds) {
        return formatDate(seconds);
    }

    /** The date as the forms' date pickers read it back: MM/dd/yyyy, or dd/MM/yyyy outside country id "1". */
    public static String formatMonthDayYear(long seconds) {
        // Same result as formatDate(long).
        return format(datePattern(), fromSeconds(seconds), TimeZone.getDefault());
    }

    /**
     * Booking times are stored as the business's wall-clock time counted in UTC, so they are shown
     * in UTC.
     */
    public static String formatUtcTime(long seconds) {
        // 36000 seconds gives "10:00", or "10:00 AM" for country "1", whatever the device zone.
        return format(timePattern(), fromSeconds(seconds), TimeZone.getTimeZone("UTC"));
    }

    /**
     * "dd/MM" of the date.
     */
    public static String formatDateDayFirst(long seconds) {
        // Day first whatever the country id, with no year.
        return format("dd/MM", fromSeconds(seconds), TimeZone.getDefault());
    }

    /**
     * "MM/dd/yyyy" of the date, read in UTC or in the device time zone.
     */
    public static String formatDateUtcOrLocal(long seconds, boolean utc) {
        // Always month first, unlike datePattern, which follows the country id.
        return format("MM/dd/yyyy", fromSeconds(seconds), utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
    }

    /**
     * "HH:mm" (or "hh:mm a" with twelveHour) of the time, read in UTC or in the device time zone.
     */
    public static String formatClockTime(long seconds, boolean twelveHour, boolean utc) {
        // The 12- or 24-hour choice comes from twelveHour, not from the country id.
        return format(twelveHour ? "hh:mm a" : "HH:mm", fromSeconds(seconds), utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
    }

    /**
     * "yyyy-MM-dd" of a date typed as shown (dd/MM/yyyy, or MM/dd/yyyy for the USA).
     */
    public static String convertSlashDateToIso(String shownDate) {
        try {
            // Parsed in the country's pattern; SimpleDateFormat is lenient by default, so
            // out-of-range parts roll over instead of failing.
            Date date = new SimpleDateFormat(datePattern(), Locale.ENGLISH).parse(shownDate);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            // Text that cannot be parsed is returned unchanged rather than being dropped.
            return shownDate;
        }
    }

    /**
     * Seconds since the epoch of a date typed as shown, at midnight in the device time zone.
     */
    public static Long parseDateToEpochSeconds(String shownDate) {
        try {
            // Midnight in the device zone, divided down to seconds; unparsable text gives 0.
            return new SimpleDateFormat(datePattern(), Locale.ENGLISH).parse(shownDate).getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static String getTodayDate() {
        // Today's date in the device zone, in the same pattern as the displayed dates.
        return format(datePattern(), new Date(), TimeZone.getDefault());
    }

    public static long getTodayStartSeconds() {
        Calendar today = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond gives midnight at the start of today in
        // the device zone.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis() / 1000L;
    }

    /**
     * Whole days from today to the end date, as text.
     */
    public static String getDaysLeft(String endDate) {
        Date end = endDate.isEmpty() ? null : parseDate(endDate);
        if (end == null) {
            return ""; // no end date (SubscriptionInfoFragment then shows the text without days)
        }
        // toDays truncates: an end 36 hours after today's midnight gives 1; an end before today
        // gives a negative count that is raised to 0.
        long days = TimeUnit.MILLISECONDS.toDays(end.getTime() - getTodayStartSeconds() * 1000L);
        return String.valueOf(Math.max(days, 0));
    }

    public static CharSequence daysBetween(String startDate, String endDate) {
        // Truncates toward zero and can be negative when endDate is earlier than startDate.
        long days = TimeUnit.MILLISECONDS.toDays(parseDate(endDate).getTime() - parseDate(startDate).getTime());
        return String.valueOf(days);
    }

    /**
     * "5 minutes ago" style text of then relative to now (both in milliseconds).
     */
    public static String formatElapsedTime(long then, long now) {
        // Counts in minutes at the finest; a then later than now gives future text such as "in 5
        // minutes", in the device's language.
        return DateUtils.getRelativeTimeSpanString(then, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A device-time instant as the same wall-clock time counted in UTC, the form server times
     * are compared in.
     */
    public static long toUtcMillis(long millis) {
        // getOffset includes daylight time at that instant: in a zone at +7,200,000 ms the result
        // is two hours earlier, and in zones west of UTC it is later.
        return millis - TimeZone.getDefault().getOffset(millis);
    }

    public static long adjustTimeMillis(long millis) {
        return toUtcMillis(millis);
    }

    public static long adjustTime(long millis) {
        return toUtcMillis(millis);
    }

    public static String getTimeZoneName(long seconds) {
        TimeZone zone = TimeZone.getDefault();
        // The short name of the device zone, in its daylight or standard form according to whether
        // that instant falls in daylight time.
        return zone.getDisplayName(zone.inDaylightTime(fromSeconds(seconds)), TimeZone.SHORT);
    }
}
