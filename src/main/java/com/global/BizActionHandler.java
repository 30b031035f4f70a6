/*
 * Gives a screen's code a single entry point for actions on the current business, reading its data
 * from the shared BizDataUtils.bizObject. Simple actions (call, text, mail, map, rate, share,
 * invite) run straight away on the activity, and performAction maps an action name to one of them.
 * Actions that need the network do their work on a background thread, then post back to the UI
 * thread through runOnUiThread or the private MessageHandler, which reads pendingBundle and the
 * static errorMessage. Module screens are opened by building a parameter Bundle and passing it to
 * BaseActivity, and createFragment turns a view type name into a new fragment instance. Most
 * methods cast the activity to BaseActivity, so the activity passed in must be one.
 */
package com.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CouponService;
import app.forms.CustomerApi;

import com.lormeDex.GroupListFragment;
import com.lormeDex.AdminPreviewDragFragment;
import com.lormeDex.AdminLoginFragment;
import com.lormeDex.ServiceEditFragment;
import com.lormeDex.StructurePreviewFragment;
import com.lormeDex.ContactInfoFragment;
import com.lormeDex.AdminPreviewFragment;
import com.lormeDex.CouponFormFragment;
import com.lormeDex.CouponListFragment;
import com.lormeDex.ManagePlansFragment;
import com.lormeDex.CreatorProgressFragment;
import com.lormeDex.ProductGroupFragment;
import com.lormeDex.CustomerActionsFragment;
import com.lormeDex.AttributeEditorFragment;
import com.lormeDex.CustomerPreviewFragment;
import com.lormeDex.AdminProductsFragment;
import com.lormeDex.CustomerLoyaltyFragment;
import com.lormeDex.RegisterFragment;
import com.lormeDex.CustomerGroupFragment;
import com.lormeDex.RegisterNameFragment;
import com.lormeDex.CustomerListFragment;
import com.lormeDex.LoyaltyPreviewFragment;
import com.lormeDex.CustomerGroupFragment2;
import com.lormeDex.RewardsListFragment;
import com.lormeDex.EditCategoryFragment;
import com.lormeDex.AdminSelectorFragment;
import com.lormeDex.EditElementFragment;
import com.lormeDex.CustomGroupFragment2;
import com.lormeDex.EmployeeFormFragment;
import com.lormeDex.ServiceListFragment;
import com.lormeDex.SettingsFragment;
import com.lormeDex.GroupEditFragment;
import com.lormeDex.OrderListFragment;
import com.lormeDex.ServicePreviewFragment;
import com.lormeDex.EmployeeServicesFragment;
import com.lormeDex.EmployeeListFragment;
import com.lormeDex.AdminPreviewSubmissionFragment;
import com.lormeDex.AdminPreviewEndTrialFragment;
import com.lormeDex.AdminPreviewLayoutFragment;
import com.lormeDex.FacebookPagesFragment;
import com.lormeDex.StylePreviewFragment;
import com.lormeDex.AdminPreviewFinishFragment;
import com.lormeDex.AdminPreviewFormFragment;
import com.lormeDex.ClassPreviewFragment;
import com.lormeDex.GalleryUploadFragment;
import com.lormeDex.AdminPreviewFormFragment2;
import com.lormeDex.StructureFragment;
import com.lormeDex.AdminPreviewEditFragment;
import com.biz.dataManagement.BBEngagementParams;
import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTLoyaltyObject;
import com.jaltaTix.ActionPopUp;
import com.jaltaTix.DealsFragment;
import com.jaltaTix.SubscriptionFragment;
import com.jaltaTix.AppointmentFragment;
import com.jaltaTix.ModulesMenuFragment;
import com.jaltaTix.ChatFragment;
import com.jaltaTix.EventsFragment;
import com.jaltaTix.ClassBookingFragment;
import com.jaltaTix.DocumentsTabFragment;
import com.jaltaTix.AppointmentFragment2;
import com.jaltaTix.PushNotificationsFragment;
import com.jaltaTix.ClassesFragment;
import com.jaltaTix.OrdersTabFragment;
import com.jaltaTix.RequestsTabFragment;
import com.jaltaTix.WebBrowserFragment;
import com.jaltaTix.PersonalPointsFragment;
import com.jaltaTix.WelcomeFragment;
import com.jaltaTix.CouponFragment;
import com.jaltaTix.PunchPassFragment;
import com.jaltaTix.FormFragment;
import com.jaltaTix.BenefitsTabFragment;
import com.jaltaTix.BaseActivity;
import com.jaltaTix.GalleryFragment;
import com.jaltaTix.SubscriptionsFragment;
import com.jaltaTix.BizItemFragment;
import com.jaltaTix.WishListTabFragment;
import com.jaltaTix.PersonalZoneFragment;
import com.jaltaTix.NewsListFragment;
import com.jaltaTix.LevelDetailFragment;
import com.jaltaTix.MembershipRewardsFragment;
import com.jaltaTix.OneButtonFragment;
import com.jaltaTix.BizHomeFragment;
import com.jaltaTix.OrderDetailFragment;
import com.jaltaTix.LevelPagerFragment;
import com.jaltaTix.PersonalLayout120Fragment;
import com.jaltaTix.BizLevelPagerFragment;
import com.jaltaTix.ProductPagerFragment;
import com.jaltaTix.PointsShopFragment;
import com.jaltaTix.MenuListFragment;
import com.jaltaTix.ShopProductsFragment;
import com.jaltaTix.PackMenuFragment;
import com.jaltaTix.LoyaltyFragment;
import com.jaltaTix.PunchPassInfoFragment;
import com.jaltaTix.AddDocumentFragment;
import com.jaltaTix.LoyaltyCardFragment;
import com.jaltaTix.PunchPassesFragment;
import com.jaltaTix.BubbleButtonsFragment;
import com.jaltaTix.LocationMapFragment;
import com.jaltaTix.PushNotificationFragment;
import com.jaltaTix.MembershipFragment;
import com.jaltaTix.SocialFragment;
import com.jaltaTix.AppMenuGridFragment;
import com.jaltaTix.SocialPostFragment;
import com.jaltaTix.ModuleMenuFragment;
import com.jaltaTix.SubscriptionInfoFragment;
import com.market.RateBizDialog;
import com.elroZo.FeaturedFragment;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ShortcutHelper;

import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class BizActionHandler {

    /**
     * Message codes shared by the background work in claimCoupon and MessageHandler; the handler
     * also acts on the literal codes 2 and 3, so new codes must not reuse any of these four
     * values.
     */
    static int MSG_SUCCESS = 1;
    static int MSG_ERROR = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object; an instance must therefore be created on a thread with a Looper,
     * normally the UI thread, for handleMessage to run there.
     */
    private final BizActionHandler.MessageHandler handler = new BizActionHandler.MessageHandler(this);
    /**
     * Written by the claimCoupon worker thread just before it sends MSG_SUCCESS, then read by
     * MessageHandler to open the module, so the assignment must stay ahead of the send.
     */
    Bundle pendingBundle;
    /**
     * MessageHandler dismisses this dialog and progressDialog before it handles any message, when
     * they are non-null.
     */
    private AlertDialog alertDialog;
    private Activity activity;
    private Fragment fragment;
    /**
     * Used as the first line of the shareApp message; if it was never set, String.format writes
     * the text null there.
     */
    private String shareText;
    /**
     * Used as the module name in openMap and the label in openCustomers; it stays null until
     * setBizName is called.
     */
    private String bizName;
    /**
     * Static, so it is shared by every instance: the last claimCoupon failure on any handler sets
     * the text that the next MSG_ERROR toast shows.
     */
    private static String errorMessage;
    private ProgressDialog progressDialog;
    /**
     * Needed by claimCoupon, hasAvailableAction and openAddAppointment, which call it without a
     * null check; the constructors without it leave it null, so setConfiguration must be called
     * before those methods.
     */
    OneButtonConfigurationData configuration;
    /**
     * Holds the value of the last record_id parameter seen by claimCoupon; it stays empty if no
     * such parameter exists, and that empty value then goes into the coupon bundle.
     */
    String recordId = "";

    /**
     * All four constructors go through initialize, passing null for whichever configuration or
     * fragment they do not take.
     */
    public BizActionHandler(Activity mContext)
    {
        initialize(mContext, null, null);
    }

    public BizActionHandler(Activity mContext, Fragment fragment)
    {
        initialize(mContext, null, fragment);
    }

    public BizActionHandler(Activity mContext,  OneButtonConfigurationData configuration)
    {
        initialize(mContext, configuration, null);
    }

    public BizActionHandler(Activity mContext,  OneButtonConfigurationData configuration, Fragment fragment)
    {
        initialize(mContext, configuration, fragment);
    }

    /**
     * Places a call to the office number when the CALL_PHONE permission is held; without it, it
     * only asks for the permission and this call does nothing further, so the user must trigger
     * the action again once it is granted.
     */
    public void callBiz() {

        String phoneNumber = BizDataUtils.bizObject.getBizOfficeTele();

        // A blank or null office number shows an error toast made of the business name followed by
        // a string resource, and no intent is sent.
        if (AppUtils.isBlankOrNull(phoneNumber)) {
            String message = String.format("%s %s",BizDataUtils.bizObject.getBizName(),activity.getResources().getString(R.string.menu_label_50));
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, message, "error");

        } else {

            try {

                int resultCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

                if (resultCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request code 3 is what the activity's permission result callback receives
                    // for this request.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 3);

                }
                else {

                    // A tel: URI with ACTION_VIEW; if no installed app handles it, startActivity
                    // throws ActivityNotFoundException, which the catch below turns into a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("tel:%s", phoneNumber)));
                    activity.startActivity(intent);

                }

            } catch (ActivityNotFoundException activityException) {
                // Only ActivityNotFoundException is caught here; other exceptions from
                // startActivity reach the caller.
                ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
                AppUtils.showToast(activity, root, activity.getResources().getString(R.string.menu_label_39), "error");
            }

        }
    }

    /**
     * Opens a messaging app for the mobile number through an sms: URI; unlike callBiz it needs no
     * runtime permission, and a blank number shows an error toast instead.
     */
    public void textBiz() {
        String phoneNumber = BizDataUtils.bizObject.getBizMobileTele();

        if (AppUtils.isBlankOrNull(phoneNumber)) {
            String message = String.format("%s %s",BizDataUtils.bizObject.getBizName(),activity.getResources().getString(R.string.menu_label_51));
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, message, "error");

        } else {

            try {

                // A missing handler app raises ActivityNotFoundException, which shows the error
                // toast below.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format("sms:%s", phoneNumber)));
                activity.startActivity(intent);

            } catch (ActivityNotFoundException activityException) {
                ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
                AppUtils.showToast(activity, root, activity.getResources().getString(R.string.menu_label_29), "error");
            }
        }
    }

    /**
     * Checks run in order: a blank business email shows one toast, no network shows another, and
     * only after both pass is an ACTION_SEND intent started with the address, a fixed subject and
     * an empty body.
     */
    public void sendContactEmail() {

        String contactEmail = BizDataUtils.bizObject.getBizEmail();
        if (AppUtils.isBlankOrNull(contactEmail)) {
            String message = String.format("%s %s",BizDataUtils.bizObject.getBizName(),activity.getResources().getString(R.string.menu_label_52));
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, message, "error");

        } else if (!AppUtils.isNetworkAvailable(activity)) {
            // The network check comes after the email check, so a business with no email reports
            // that first even when offline.
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, activity.getResources().getString(R.string.no_internet), "error");

        } else {
            try {

                // EXTRA_EMAIL takes an array of addresses, here one entry holding the business
                // email.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{contactEmail});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Contact Us");
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                activity.startActivity(emailIntent);

            } catch (ActivityNotFoundException activityException) {
                ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
                AppUtils.showToast(activity, root, activity.getResources().getString(R.string.menu_label_30), "error");
            }

        }
    }

    /**
     * Shows the activity's progress dialog, fetches a short invite URL for this business and
     * customer on a background thread, then builds and shares the invite text on the UI thread,
     * hiding the dialog just before the share.
     */
    public void inviteFriend() {
        ((BaseActivity) activity).showProgressDialog("");

        // The request is blocking network I/O, so it runs off the UI thread; it uses the
        // application context, so it does not depend on the activity.
        new Thread(new Runnable() {
            public void run() {
                final String urlType =  AppUtils.getMetaDataString("paptapUrl", PaptapApplication.getAppContext());

                // The URL is built from the base URL in the app meta-data, the stored apiVer
                // preference, the business id and the customer id, so a customer record must
                // already be loaded.
                String urlString = String.format("%s/api%s/api/get_invite_short_url/%s/%s", urlType,AppUtils.getAppPreference("apiVer"),BizDataUtils.bizObject.getBizId(),BizDataUtils.customerObject.getCustomerId());
                ApiRequestTask apiRequest = new ApiRequestTask(PaptapApplication.getAppContext());
                final String shortUrl = apiRequest.sendRequest(urlString);
                // The short URL is stored as a preference before any UI work, so it is kept even
                // if the activity is gone when the worker ends.
                AppUtils.savePreference("shortUrl",shortUrl);

                // When activity is null, no UI step runs, so the progress dialog shown at the
                // start is not hidden by this method.
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    public void run() {

                        String content =BizDataUtils.getPrimaryUtilValue();
                        // With no primary util value, the invite_friend_body resource is used as a
                        // template: #bizname# becomes the business name and #url# the short URL.
                        // Otherwise the short URL goes on a new line after the util value.
                        if (content.equals(""))
                        {
                            content = activity.getString(R.string.invite_friend_body).replace("#bizname#", BizDataUtils.bizObject.getBizName()).replace("#url#", shortUrl);
                        }
                        else
                        {
                            content = String.format("%s\n%s",content,shortUrl);
                        }
                        ((BaseActivity) activity).hideProgressDialog();
                        // The same content is passed as both the message and the short-form text,
                        // with the short URL given separately.
                        AppUtils.shareText(activity,activity.getString(R.string.invite_friend_subject),content,content,shortUrl);
                    }
                }); } }).start();

    }
    /**
     * Fetches a short share URL for the business on a background thread, stores it under shareUrl,
     * then shares the text on the UI thread with a subject that names the business.
     */
    public void shareApp() {

        new Thread(() -> {
            String appUrl = String.format("https://play.google.com/store/apps/details?id=%s", activity.getPackageName());
            final String urlType =  AppUtils.getMetaDataString("paptapUrl", PaptapApplication.getAppContext());

            String urlString = String.format("%s/admin/api/get_share_short_url/%s", urlType, BizDataUtils.bizObject.getBizId());
            ApiRequestTask apiRequest = new ApiRequestTask(PaptapApplication.getAppContext());
            final String shortUrl = apiRequest.sendRequest(urlString);
            // This runs on the worker thread before the UI step, so the preference holds the new
            // URL even if sharing then fails.
            AppUtils.savePreference("shareUrl",shortUrl);

            final String subject = String.format("Wanted to share %s with you.", BizDataUtils.bizObject.getBizName());
            // Message layout: the shareText value, a blank line, then the download line with the
            // short URL.
            final String messageText = String.format("%s\n\nDownload it from: %s", shareText, shortUrl);
            activity.runOnUiThread(() -> {
                String tweetText = "";
                // Only messages longer than 140 characters are cut: a 200-character message keeps
                // its first 139, while one of exactly 140 is passed unchanged.
                if (!messageText.equals("") && messageText.length() > 140) tweetText = messageText.substring(0, 139);
                else tweetText = messageText;

                AppUtils.shareText(activity,subject,messageText,tweetText,shortUrl);
            });
        }).start();
    }

    /**
     * Returns true when the type names a known action and that action was started, and false for
     * any other string; a null type throws, since a String switch dereferences its value.
     */
    public boolean performAction(String type) {
        boolean result = true;
        switch (type) {
            case "callme":
                callBiz();
                break;
            case "textme":
                textBiz();
                break;
            case "mailme":
                sendContactEmail();
                break;
            case "invitefriend":
                // Goes through promptInviteFriend rather than inviteFriend, so the explanation
                // dialog and the customer check come first.
                promptInviteFriend();
                break;
            case "mapme":
                openMap();
                break;
            case "shareme":
                shareApp();
                break;
            case "joinclub":
                openCustomers();
                break;
            case "rateme":
                rateApp();
                break;
            case "claimCoupon":
                claimCoupon();
                break;
            case "addAppointment":
                openAddAppointment();
                break;
            // An unknown type starts nothing, so callers can test the return value and fall back
            // to their own handling.
            default:
                result = false;
        }

        return result;
    }

    /**
     * Opens the business location as a Map module once the address, network, location permission
     * and services package checks all pass.
     */
    public void openMap() {

        String address = BizDataUtils.bizObject.getAddress();

        if (AppUtils.isBlankOrNull(address)) {
            String message = String.format("%s %s",BizDataUtils.bizObject.getBizName(),activity.getResources().getString(R.string.menu_label_53));
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, message, "error");

        } else

            if (!AppUtils.isNetworkAvailable(activity)) {
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, activity.getResources().getString(R.string.no_internet), "error");

        }
        else {

            // Stays true on devices where AppUtils.isKindleFire() is true, so those open the map
            // without either check.
            boolean googlePlayServicesInstalled = true;

            // Kindle devices skip both the location permission and the Google Play services check
            if (!AppUtils.isKindleFire()) {
                if (!AppUtils.isKindleFire() && ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) ) {
                    googlePlayServicesInstalled = false;
                    // The constructors without a Fragment leave it null, so the request then goes
                    // through the activity. The map is not opened on this call; request code 1 goes
                    // to the fragment's permission callback, or else to the activity's.
                    if (fragment != null) {
                        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                }
                else {
                    try
                    {
                        // getApplicationInfo throws NameNotFoundException when the named package
                        // is not installed, which clears the flag and stops the map from opening.
                        activity.getPackageManager().getApplicationInfo( "com.google.android.gms", 0);
                    }
                    catch( PackageManager.NameNotFoundException e )
                    {
                        googlePlayServicesInstalled = false;
                    }
                }
            }

            // False here means either the permission request was just made or the services package
            // is missing; in both cases nothing is opened and no message is shown.
            if (googlePlayServicesInstalled)
            {
                // Values are strings because the module bundle is read with getString; the stored
                // address is passed so the map view can use it directly.
                Bundle parameters = new Bundle();
                parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                parameters.putString("biz_num_mod", "0");
                parameters.putString("ms_view_type", "Map");
                parameters.putString("fromMenu", "0");
                parameters.putString("address", BizDataUtils.bizObject.getAddress());
                parameters.putString("modID", "-1");
                parameters.putString("biz_mod_mod_name", bizName);

                ((BaseActivity) activity).openModule(parameters);
            }
        }

    }

    /**
     * In admin mode, opens the Customers module as a first-level module; for everyone else, opens
     * the ActionPopUp activity with the customers layout.
     */
    public void openCustomers() {
        if (BizDataUtils.bizObject.isAdminMode()) {
            // The check runs on the activity's platform fragment manager, and the module is opened
            // only when no fragment tagged Customers is found there; otherwise the call does
            // nothing.
            if (activity.getFragmentManager().findFragmentByTag("Customers")==null) {
                Bundle parameters = new Bundle();
                parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                parameters.putString("biz_num_mod", "0");
                parameters.putString("modID", "7");
                parameters.putString("biz_mod_mod_name", bizName);
                parameters.putString("ms_level_no", "1");
                parameters.putString("md_parent","0");
                parameters.putString("ms_view_type", "Customers");
                parameters.putString("fromMenu", "1");
                ((BaseActivity) activity).openModule(parameters);
            }
        } else {
            // Non-admin users get a separate activity, so the bundle uses its Label and Layout
            // keys instead of the module keys.
            Intent myIntent = new Intent(activity, ActionPopUp.class);
            Bundle parameters = new Bundle();
            parameters.putString("Label", bizName);
            parameters.putString("Layout", "customers");
            myIntent.putExtras(parameters);
            activity.startActivity(myIntent);
            // Must be called right after startActivity to apply the slide-up animation to that
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    /**
     * Opens the store page for this package when the user_id meta-data is non-zero, and otherwise
     * shows the in-app rating dialog for the business.
     */
    public void rateApp() {

        String appUrl = String.format("market://details?id=%s", activity.getPackageName());
        // When AppUtils.isKindleFire() is true, the store URI uses a different scheme with the
        // same package name.
        if (AppUtils.isKindleFire()) appUrl = String.format("amzn://apps/android?p=%s", activity.getPackageName());
        // The meta-data default is 0, so an app without a user_id entry takes the in-app dialog
        // branch.
        if (Integer.parseInt(AppUtils.getMetaData("user_id", 0, activity).toString()) != 0) {

            try {
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(appUrl));
                activity.startActivity(appIntent);


            } catch (Exception e) {

                if (e.getMessage() != null) {
                    Log.e("Error", e.getMessage());
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while starting the store intent is absorbed after asking for
                // garbage collection, so the caller gets no signal of it.
                System.gc();

            }
        } else {

            // The dialog gets the business id and key; the last argument is passed as null.
            String bizId = BizDataUtils.bizObject.getBizId();
            String bizKey = BizDataUtils.bizObject.getBizKey();
            RateBizDialog dialog = new RateBizDialog(activity);
            dialog.showRatingDialog(bizId, bizKey,null);
        }

    }

    /**
     * Sets the text that shareApp puts first in its message; call it before shareApp.
     */
    public void setShareText(String shareText)
    {
        this.shareText = shareText;
    }

    /**
     * Replaces the configuration given to the constructor; the coupon and appointment actions read
     * it when called, not when constructed.
     */
    public void setConfiguration(OneButtonConfigurationData configuration)
    {
        this.configuration = configuration;
    }

    /**
     * Lets only users with a customer record for this business invite friends; others are sent to
     * the activity's menu.
     */
    public void promptInviteFriend() {
        if (CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
            // An empty showGainPointsDialog preference means the explanation has not been accepted
            // yet, so the dialog is shown once before the invite.
            if (AppUtils.getAppPreference("showGainPointsDialog").isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.invite_friend_explanation)
                        .setPositiveButton(R.string.invite_friend_start, (dialog, id) -> {
                            // Saving 1 before inviteFriend runs makes every later call skip the
                            // dialog; cancelling saves nothing, so the dialog appears again next
                            // time.
                            AppUtils.savePreference("showGainPointsDialog", "1");
                            dialog.dismiss();
                            inviteFriend();
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                            dialog.dismiss();
                        });
                builder.show();
            } else {
                inviteFriend();
            }
        } else {
            ((BaseActivity) activity).openMenu();
        }
    }

    /**
     * Reads the record_id parameter, then builds the coupon bundle on a background thread and
     * opens it through MessageHandler; with no parameters at all it does nothing and shows
     * nothing.
     */
    public void claimCoupon() {
        // configuration must be non-null here; the constructors without it and
        // setConfiguration(null) leave it null.
        if (configuration.getParams().size() > 0) {
            for (int i = 0; i < configuration.getParams().size(); i++) {

                BBEngagementParams engParam = configuration.getParams().get(i);
                // The loop does not stop at the first match, so with several record_id entries the
                // last one wins.
                if (engParam.getKey().equals("record_id")) {
                    recordId = engParam.getValue();
                }
            }

            // The network is checked before any thread starts, so an offline tap only shows a
            // toast.
            if (AppUtils.isNetworkAvailable(activity)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // The bundle is stored in the shared field before the message is sent,
                            // because the handler reads pendingBundle when it processes
                            // MSG_SUCCESS.
                            pendingBundle = buildCouponBundle(recordId);
                            handler.sendEmptyMessage(MSG_SUCCESS);

                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e("error", e.getMessage());
                            }
                            // The text is set on the static field before MSG_ERROR is sent, since
                            // the handler shows whatever errorMessage holds when it runs.
                            errorMessage = activity.getResources().getString(R.string.comunication_error);
                            handler.sendEmptyMessage(MSG_ERROR);

                        }
                    }
                }).start();

            } else {
                ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
                AppUtils.showToast(activity, root, activity.getResources().getString(R.string.no_internet), "error");
            }
        }
    }

    /**
     * Builds the bundle that opens a coupon's info screen, with parentId as md_parent and frompush
     * set to 1; every other value is fixed.
     */
    public Bundle buildCouponBundle(String parentId)
    {
        Bundle parameters = new Bundle();
        parameters.putString("Label", "");
        parameters.putString("Layout", "coupon");
        parameters.putString("ms_view_type", "Info");
        parameters.putString("ms_level_no", "2");
        parameters.putString("modID", "26");
        parameters.putString("md_parent", parentId);
        parameters.putString("frompush", "1");
        return parameters;
    }

    /**
     * Reports whether the configured action has something to act on: for claimCoupon, a stored
     * loyalty coupon matching the record_id parameter; for addAppointment, any stored meeting.
     * Every other action gives false.
     */
    public boolean hasAvailableAction() {

        boolean result = false;

        if (configuration.getAction().equals("claimCoupon")) {
            // Only the count of this list is used, as a first check before the per-record query.
            List<?> coupons = CouponService.queryLoyaltyCoupons(BizDataUtils.bizObject.getBizId());
            if (coupons.size() != 0) {
                if (configuration.getParams().size() > 0) {
                    for (int i = 0; i < configuration.getParams().size(); i++) {
                        BBEngagementParams engParam = configuration.getParams().get(i);
                        if (engParam.getKey().equals("record_id")) {
                            String recordId = engParam.getValue();
                            // The loop stops at the first record_id entry, so only that value is
                            // checked; with no record_id parameter the result stays false.
                            result =  hasLoyaltyCoupon(BizDataUtils.bizObject.getBizId(),recordId);
                            break;
                        }
                    }
                }

            }
        } else if (configuration.getAction().equals("addAppointment"))
            {

            // Any stored meeting for the business counts; for example one meeting gives true, none
            // gives false.
            List<?> meetings = BookingRequests.loadStoredMeetings(BizDataUtils.bizObject.getBizId());
            if (meetings.size() != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The only place the activity, fragment and configuration fields are set; any of them may be
     * null depending on the constructor used.
     */
    private void initialize(Activity mContext, OneButtonConfigurationData configuration, Fragment fragment)
    {
        this.activity = mContext;
        this.fragment = fragment;
        this.configuration = configuration;
    }


    /**
     * Supplies the module name used by openMap and openCustomers.
     */
    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the
     * BizActionHandler alive; once it is collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {
        /**
         * Cleared by the garbage collector once no strong references to the owner remain, after
         * which get returns null.
         */
        private final WeakReference<BizActionHandler> outerRef;

        public MessageHandler(BizActionHandler owner) {
            this.outerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BizActionHandler outerClass = outerRef.get();

            if (outerClass != null) {

                // Both dialogs are dismissed before any code is handled, so the same cleanup runs
                // for success, error and shortcut messages.
                if (outerClass.progressDialog!=null) outerClass.progressDialog.dismiss();
                if (outerClass.alertDialog!=null) outerClass.alertDialog.dismiss();

                // Shows the static errorMessage text; it is the last value written by any
                // instance.
                if (msg.what == MSG_ERROR) {
                    ViewGroup root =  outerClass.activity.findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToast(outerClass.activity, root, errorMessage, "error");
                }

                // Opens the bundle saved by the worker thread through the activity's openModule.
                if (msg.what == MSG_SUCCESS) {
                    ((BaseActivity) outerClass.activity).openModule(outerClass.pendingBundle);
                }

                // Code 2 adds a home screen shortcut for the current business and then shows a
                // confirmation dialog.
                if (msg.what == 2) {
                    ShortcutHelper deskHelper=new ShortcutHelper(outerClass.activity);

                    deskHelper.addShortcut(BizDataUtils.bizObject.getBizName(),BizDataUtils.bizObject.getBizId());

                    String message = outerClass.activity.getResources().getString(R.string.menu_label_44);
                    String title = "ok";
                    ViewGroup root = outerClass.activity.findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToastDialog(outerClass.activity, root, message, title,0,true);
                }
                // Code 3 removes that shortcut by the same name and id and shows its own
                // confirmation.
                if (msg.what == 3) {
                    ShortcutHelper deskHelper=new ShortcutHelper(outerClass.activity);

                    deskHelper.removeShortcut(BizDataUtils.bizObject.getBizName(),BizDataUtils.bizObject.getBizId());

                    String message = outerClass.activity.getResources().getString(R.string.menu_label_45);
                    String title = "ok";
                    ViewGroup root = outerClass.activity.findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToastDialog(outerClass.activity, root, message, title,0,true);
                }
                // The base Handler is called only when the owner is still reachable; when it has
                // been collected, the message is dropped.
                super.handleMessage(msg);

            }
        }
    }

    /**
     * Returns true as soon as a tab bar entry has exactly this name; an empty tab bar gives false.
     */
    public static boolean containsUtilsObject(String utilName){

        List <BBUtilsObject> utilsObjects = BizDataUtils.bizObject.getTabbar();
        boolean result = false;
        int i=0;
        int count = utilsObjects.size();

        // The !result test never stops the loop, since a match returns at once; only the count
        // ends it.
        while (i < count && !result) {
            if (utilsObjects.get(i).getName().equals(utilName)) {
                return true;
            }
            i++;
        }
        return result;

    }

    /**
     * Returns true on the first module whose id equals id exactly; the comparison calls equals on
     * the module's id, so a null id argument just never matches.
     */
    public static boolean containsModData(String id){
        List <PTBizModData> modDataList = BizDataUtils.bizObject.getBizModules();
        boolean result = false;

        for (PTBizModData modData: modDataList) {
            if (modData.getModId().equals(id)) {
                return true;
            }
        }
        return result;

    }

    /**
     * Opens a module screen, building its bundle from modData when parameters is null and using
     * the given bundle unchanged otherwise. It can clear the back stack first and always passes
     * the animations and special flag to showFragment.
     */
    public void openModuleWithOptions(PTBizModData modData, String biz_mod_parent,  Bundle parameters, int enterAnim, int exitAnim, boolean clearBackStack) {

        String frameName = "";
        String biz_num_frames_mod = "0";
        String md_level_no = "";

        BizModStructData modStruct =new BizModStructData();

        // A stored structure for the module id takes precedence; modData's own structure fields
        // are used only when no structure is found, and only if hasStructure is true.
        modStruct = BizLoader.findModStruct(BizDataUtils.bizObject, modData.getModId());
        if (modStruct!=null) {
            md_level_no = modStruct.getLevelNo();
            frameName=modStruct.getViewType();
            biz_num_frames_mod=modStruct.getNumMod();
        } else {
            // When neither source has a structure, the level and view type stay empty strings and
            // the frame count stays 0.
            if (modData.hasStructure()) {
                md_level_no = modData.getLevelNo();
                frameName = modData.getViewType();
            }
        }

        String mod_id = modData.getModId();
        String biz_mod_mod_name = modData.getModName();
        // The special flag is true only for mod ids 32, 35 and 1 and is passed straight to
        // showFragment; it is set even when a bundle is supplied.
        final boolean modSpecial = mod_id.equals("32") || mod_id.equals("35") || mod_id.equals("1");

        // The network check comes first, so nothing opens offline, even when a ready bundle was
        // passed in.
        if (!AppUtils.isNetworkAvailable(activity)) {
            ViewGroup root = activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(activity, root, activity.getResources().getString(R.string.menu_label_230), "error");
        }
        else {
            try {

                // Only a null bundle is built here; a caller's bundle is used as given, so it must
                // already carry every key the target screen reads.
                if (parameters == null) {
                    parameters = new Bundle();
                    {

                        // Branch order matters: mod 29 is tested first and gets a fixed Push view
                        // with a name from a string resource, whatever its structure says.
                        if (mod_id.equals("29")) {
                            parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            parameters.putString("biz_num_mod", "0");
                            parameters.putString("modID", mod_id);
                            parameters.putString("biz_mod_mod_name", activity.getResources().getString(R.string.menu_label_302));
                            parameters.putString("ms_level_no", "1");
                            parameters.putString("md_parent", "0");
                            parameters.putString("ms_view_type", "Push");
                            parameters.putString("fromMenu", "1");
                            parameters.putString("row_id", String.valueOf(modData.getRowId()));
                        } else if (mod_id.equals("9") && !biz_mod_parent.equals("0")) {
                            parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            parameters.putString("biz_num_mod", "0");
                            parameters.putString("modID", mod_id);
                            parameters.putString("biz_mod_mod_name", biz_mod_mod_name);
                            parameters.putString("ms_level_no", md_level_no);
                            parameters.putString("md_parent", biz_mod_parent);
                            parameters.putString("ms_view_type", frameName);
                            parameters.putString("fromMenu", "1");
                            parameters.putString("row_id", String.valueOf(modData.getRowId()));
                        } else if (mod_id.equals("0")) {
                            parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            parameters.putString("biz_num_mod", biz_num_frames_mod);
                            parameters.putString("modID", "0");
                            parameters.putString("biz_mod_mod_name", "");
                            parameters.putString("ms_level_no", "0");
                            parameters.putString("md_parent", "0");
                            parameters.putString("ms_view_type", BizDataUtils.bizObject.getBizMainMenuViewType());
                            parameters.putString("fromMenu", "0");
                            parameters.putString("row_id", String.valueOf(modData.getRowId()));
                        } else if (frameName.equals("Chat") && BizDataUtils.bizObject.isAdminMode()) {
                            parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            parameters.putString("biz_num_mod", "0");
                            parameters.putString("modID", "7");
                            parameters.putString("biz_mod_mod_name", modData.getModName().trim());
                            parameters.putString("ms_level_no", "1");
                            parameters.putString("md_parent", "0");
                            parameters.putString("ms_view_type", "Customers");
                            parameters.putString("fromMenu", "1");
                            parameters.putString("row_id", String.valueOf(modData.getRowId()));
                        } else {
                            // Only mod 35 carries its instance id; every other module in this
                            // branch gets instance_id 0.
                            int instance_id = 0;
                            if (mod_id.equals("35")) {
                                instance_id = modData.getInstanceId();
                            }
                            parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
                            parameters.putString("biz_num_mod", biz_num_frames_mod);
                            parameters.putString("modID", mod_id);
                            parameters.putString("biz_mod_mod_name", modData.getModName().trim());
                            parameters.putString("ms_level_no", md_level_no);
                            parameters.putString("md_parent", biz_mod_parent);
                            parameters.putString("ms_view_type", frameName);
                            parameters.putString("fromMenu", "1");
                            parameters.putString("row_id", String.valueOf(modData.getRowId()));
                            parameters.putInt("instance_id", instance_id);
                        }
                    }
                }
                // The first back-stack entry is popped inclusively, which empties the stack before
                // the new fragment is shown. With an empty stack there is nothing to pop, and the
                // new fragment is shown directly.
                if (clearBackStack && ((BaseActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = ((BaseActivity) activity).getSupportFragmentManager().getBackStackEntryAt(0);
                    int id = first.getId();
                    ((BaseActivity) activity).getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                ((BaseActivity) activity).showFragment(parameters,true,enterAnim,exitAnim,modSpecial,false);

            } catch (Exception e) {
                // Any exception while building the bundle or showing the fragment is only logged,
                // and the module simply does not open.
                if (e.getMessage() != null) {
                    Log.e("error", e.getMessage());
                }
            }

        }

    }


    /**
     * The plain form: the bundle is built from modData, no animations, and the back stack is kept.
     */
    public void openModule(PTBizModData modData, String biz_mod_parent) {

        openModuleWithOptions(modData, biz_mod_parent,  null,0,0,false);

    }


    // Maps a view type name to a new instance of its fragment
    public static Fragment createFragment(String fragmentName) throws ClassNotFoundException {
        Fragment result;

        // Names are matched exactly and case-sensitively; a null name throws NullPointerException
        // from the String switch before any case is tried.
        switch (fragmentName) {
            case "Actions":
                result = new PackMenuFragment();
                break;
            case "Add_Document":
                result = new AddDocumentFragment();
                break;
            case "Bubbles":
                result = new BubbleButtonsFragment();
                break;
            case "Calendar":
                result = new AppointmentFragment();
                break;
            // Several simple names exist in more than one package. "Chat" gives the com.jaltaTix
            // fragment while "ChatFragment" gives the com.lormeDex one, and "MobileShop" and
            // "Deals" likewise resolve to different DealsFragment classes.
            case "Chat":
                result = new ChatFragment();
                break;
            case "Class_Info":
                result = new ClassBookingFragment();
                break;
            case "Class_Set_Meeting":
                result = new AppointmentFragment2();
                break;
            case "Classes":
                result = new ClassesFragment();
                break;
            case "Coupons":
                result = new CouponFragment();
                break;
            case "CustomForms":
                result = new FormFragment();
                break;
            case "Gallery":
                result = new GalleryFragment();
                break;
            case "Info":
                result = new BizItemFragment();
                break;
            case "Layout111":
                result = new PersonalZoneFragment();
                break;
            case "Layout112":
                result = new LevelDetailFragment();
                break;
            case "Layout113":
                result = new MembershipRewardsFragment();
                break;
            case "Layout114":
                result = new BizHomeFragment();
                break;
            case "Layout115":
                result = new LevelPagerFragment();
                break;
            case "Layout116":
                result = new BizLevelPagerFragment();
                break;
            case "Layout120":
                result = new ProductPagerFragment();
                break;
            case "PersonalLayout120":
                result = new PersonalLayout120Fragment();
                break;
            case "List":
                result = new MenuListFragment();
                break;
            case "Loyalty_Info":
                result = new LoyaltyCardFragment();
                break;
            case "LoyaltyCards":
                result = new LoyaltyFragment();
                break;
            case "Map":
                result = new LocationMapFragment();
                break;
            case "Menu":
                result = new ModuleMenuFragment();
                break;
            case "MenuGrid":
                result = new AppMenuGridFragment();
                break;
            case "MobileShop":
                result = new DealsFragment();
                break;
            case "Modules":
                result = new ModulesMenuFragment();
                break;
            case "My_Calendar":
                result = new EventsFragment();
                break;
            case "My_WishList":
                result = new WishListTabFragment();
                break;
            case "My_Orders":
                result = new OrdersTabFragment();
                break;
            case "My_Payments":
                result = new RequestsTabFragment();
                break;
            case "My_Documents":
                result = new DocumentsTabFragment();
                break;
            case "News":
                result = new NewsListFragment();
                break;
            case "OneButton":
                result = new OneButtonFragment();
                break;
            case "Order_info":
                result = new OrderDetailFragment();
                break;
            case "PointsShop":
                result = new PointsShopFragment();
                break;
            case "Products":
                result = new ShopProductsFragment();
                break;
            case "Push":
                result = new PushNotificationFragment();
                break;
            case "Social":
                result = new SocialFragment();
                break;
            case "Social_Info":
                result = new SocialPostFragment();
                break;
            case "WebBrowser":
                result = new WebBrowserFragment();
                break;
            case "WelcomeX":
                result = new WelcomeFragment();
                break;
            case "Subscriptions":
                result = new SubscriptionFragment();
                break;
            case "Subscription_Info":
                result = new SubscriptionInfoFragment();
                break;
            case "PunchPasses":
                result = new PunchPassesFragment();
                break;
            case "PunchPass_Info":
                result = new PunchPassInfoFragment();
                break;
            case "Membership":
                result = new MembershipFragment();
                break;
            case "My_Subscriptions":
                result = new SubscriptionsFragment();
                break;
            case "My_PunchPasses":
                result = new PunchPassFragment();
                break;
            case "My_Rewards":
                result = new BenefitsTabFragment();
                break;
            case "My_Personal_Points":
                result = new PersonalPointsFragment();
                break;
            case "My_Notifications":
                result = new PushNotificationsFragment();
                break;
            // Cases that pair a name with the same name plus _Fragment share one result, so either
            // spelling creates the same fragment.
            case "Account_Fragment":
            case "Account":
                result = new com.elroZo.AccountFragment();
                break;
            case "Category_Fragment":
            case "Category":
                result = new com.elroZo.CategoryFragment();
                break;
            case "Deals_Fragment":
            case "Deals":
                result = new com.elroZo.DealsFragment();
                break;
            case "Favorites_Fragment":
            case "Favorites":
                result = new com.elroZo.FavoritesFragment();
                break;
            case "Featured_Fragment":
            case "Featured":
                result = new FeaturedFragment();
                break;
            case "NearMe_Fragment":
            case "NearMe":
                result = new com.elroZo.NearMeFragment();
                break;
            case "Notifications_Fragment":
            case "Notifications":
                result = new com.elroZo.NotificationsFragment();
                break;
            case "Profile_Fragment":
            case "Profile":
                result = new com.elroZo.ProfileEditFragment();
                break;
            case "Reviews_Fragment":
            case "Reviews":
                result = new com.elroZo.ReviewsFragment();
                break;
            case "Search_Fragment":
            case "Search":
                result = new com.elroZo.SearchFragment();
                break;
            case "Settings_Fragment":
            case "Settings":
                result = new com.elroZo.SettingsFragment();
                break;
            case "SubCategory_Fragment":
            case "SubCategory":
                result = new com.elroZo.SubCategoryFragment();
                break;
            case "AddressFragment":
                result = new com.lormeDex.AddressFragment();
                break;
            case "AppPageFragment":
                result = new com.lormeDex.ModulePreviewFragment();
                break;
            case "AppPagesFragment":
                result = new com.lormeDex.AppPagesFragment();
                break;
            case "BillingFragment":
                result = new com.lormeDex.BillingPreviewFragment();
                break;
            case "BrandFragment":
                result = new com.lormeDex.BrandFragment();
                break;
            case "CategoryFragment":
                result = new com.lormeDex.AdminPreviewCategoryFragment();
                break;
            case "CategoryProductFragment":
                result = new com.lormeDex.CategoryListFragment();
                break;
            case "ChatFragment":
                result = new com.lormeDex.ChatFragment();
                break;
            case "ClassesFragment":
                result = new com.lormeDex.ClassListFragment();
                break;
            case "ClassFragment":
                result = new ClassPreviewFragment();
                break;
            case "ConnectProdToCategoryFragment":
                result = new com.lormeDex.CustomGroupFragment();
                break;
            case "ContactInfoFragment":
                result = new ContactInfoFragment();
                break;
            case "CouponFragment":
                result = new CouponFormFragment();
                break;
            case "CouponsFragment":
                result = new CouponListFragment();
                break;
            case "CreatorFragment":
                result = new CreatorProgressFragment();
                break;
            case "CustomerActionsFragment":
                result = new CustomerActionsFragment();
                break;
            case "CustomerFragment":
                result = new CustomerPreviewFragment();
                break;
            case "CustomerLoyaltyFragment":
                result = new CustomerLoyaltyFragment();
                break;
            case "CustomersDateFragment":
                result = new CustomerGroupFragment();
                break;
            case "CustomersFragment":
                result = new CustomerListFragment();
                break;
            case "CustomersGroupFragment":
                result = new CustomerGroupFragment2();
                break;
            case "EditCategoryFragment":
                result = new EditCategoryFragment();
                break;
            case "EditElementFragment":
                result = new EditElementFragment();
                break;
            case "EditEmployeeFragment":
                result = new EmployeeFormFragment();
                break;
            case "EditFragment":
                result = new AdminPreviewEditFragment();
                break;
            case "EditGroupFragment":
                result = new GroupEditFragment();
                break;
            case "EditServiceFragment":
                result = new ServicePreviewFragment();
                break;
            case "EmployeeServiceFragment":
                result = new EmployeeServicesFragment();
                break;
            case "EmployeesFragment":
                result = new EmployeeListFragment();
                break;
            case "EndTrialFragment":
                result = new AdminPreviewEndTrialFragment();
                break;
            case "FacebookFragment":
                result = new FacebookPagesFragment();
                break;
            case "FinishFragment":
                result = new AdminPreviewFinishFragment();
                break;
            case "GalleryFragment":
                result = new GalleryUploadFragment();
                break;
            case "GroupsFragment":
                result = new GroupListFragment();
                break;
            case "ListFragment":
                result = new AdminPreviewDragFragment();
                break;
            case "LoginFragment":
                result = new AdminLoginFragment();
                break;
            case "MainPageFragment":
                result = new StructurePreviewFragment();
                break;
            case "ManageFragment":
                result = new AdminPreviewFragment();
                break;
            case "AdminOrderInfoFragment":
                result = new com.lormeDex.OrderDetailFragment();
                break;
            case "PlansFragment":
                result = new ManagePlansFragment();
                break;
            case "ProductCategoryFragment":
                result = new ProductGroupFragment();
                break;
            case "ProductFragment":
                result = new AttributeEditorFragment();
                break;
            case "ProductsFragment":
                result = new AdminProductsFragment();
                break;
            case "RegisterFragment":
                result = new RegisterFragment();
                break;
            case "RegisterNameFragment":
                result = new RegisterNameFragment();
                break;
            case "RewardFragment":
                result = new LoyaltyPreviewFragment();
                break;
            case "RewardsFragment":
                result = new RewardsListFragment();
                break;
            case "SelectorFragment":
                result = new AdminSelectorFragment();
                break;
            case "ServiceEmployeeFragment":
                result = new CustomGroupFragment2();
                break;
            case "ServiceFragment":
                result = new ServiceListFragment();
                break;
            case "SettingsFragment":
                result = new SettingsFragment();
                break;
            case "ShopOrdersFragment":
                result = new OrderListFragment();
                break;
            case "StructureFragment":
                result = new StructureFragment();
                break;
            case "SubmissionFragment":
                result = new AdminPreviewSubmissionFragment();
                break;
            case "SwitchLayoutFragment":
                result = new AdminPreviewLayoutFragment();
                break;
            case "SwitchStyleFragment":
                result = new StylePreviewFragment();
                break;
            case "WorkingHoursFragment":
                result = new AdminPreviewFormFragment();
                break;
            case "YouTubeFragment":
                result = new AdminPreviewFormFragment2();
                break;
            case "ConnectItemsFragment":
                result = new com.lormeDex.ProductPickerFragment();
                break;
            case "ConnectServiceFragment":
                result = new ServiceEditFragment();
                break;
            default:
                // Unknown names end here, so callers must catch ClassNotFoundException; no
                // fragment is returned for them.
                throw new ClassNotFoundException();
        }

        return result;
    }

    /**
     * Runs an ObjectBox query on the local store for loyalty records of this business with this
     * record id and type coupon, and returns true when at least one matches.
     */
    public boolean hasLoyaltyCoupon(String biz_id, String rewardId) {

        boolean result = false;
        QueryBuilder<PTLoyaltyObject> builder = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).query();
        // All three conditions must hold together; the record id is compared against the rewardId
        // argument.
        builder.equal(LoyaltyFields.bizId, biz_id).and().equal(LoyaltyFields.recordId, rewardId).and().equal(LoyaltyFields.type, "coupon");

        List<PTLoyaltyObject> results = builder.build().find();
        // Any positive count is enough: one or several matching records both give true.
        if (results.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Opens the add-event Calendar screen, passing a preselected employee and meeting type when
     * the configuration supplies them.
     */
    public void openAddAppointment() {
        // -1 marks a value not supplied; it is compared as a string, so a parameter whose value is
        // exactly -1 is treated as missing too.
        String empId = "-1";
        String meetType = "-1";

        if (configuration.getParams().size() > 0) {
            for (int i = 0; i < configuration.getParams().size(); i++) {

                BBEngagementParams engParam = configuration.getParams().get(i);
                // Both keys are checked on every entry, and a later entry with the same key
                // replaces an earlier one.
                if (engParam.getKey().equals("emp_id")) {
                    empId = engParam.getValue();
                }
                if (engParam.getKey().equals("meet_type")) {
                    meetType = engParam.getValue();
                }
            }
        }
        Bundle parameters = new Bundle();

        parameters.putString("Label", activity.getResources().getString(R.string.menu_label_215));
        parameters.putString("Layout", "addevent");
        parameters.putString("ms_view_type", "Calendar");
        parameters.putString("modID", "17");
        parameters.putString("biz_id", BizDataUtils.bizObject.getBizId());
        parameters.putString("biz_num_mod", "0");
        parameters.putString("Label", activity.getResources().getString(R.string.menu_label_215));
        parameters.putString("Layout", "addevent");
        // The preselection keys are added only when a value was found, so the screen can tell a
        // missing key from a given one.
        if (!empId.equals("-1")) parameters.putString("preSelectedEmployeeId", empId);
        if (!meetType.equals("-1")) parameters.putString("preSelectedMeetingTypeId", meetType);

        ((BaseActivity) activity).showFragment(parameters,true,0,0,false,false);
    }

    /**
     * These callback methods have empty bodies, so calling them has no effect on this class; a
     * subclass can override them to react.
     */
    public void onPageChanged(String fidPanel) {
    };

    public void onViewClick(View view) {
    };

    public void onTabSelected(String tag) {
    };

    public void onResultReceived(String resultType) {
    };

    public void onDataLoaded(String dataType) {
    };

    public void onMessageReceived(String tag) {
    };
}
