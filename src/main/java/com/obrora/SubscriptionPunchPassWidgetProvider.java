/*
 * Renders a home-screen widget that shows either a subscription or punch pass card with a QR code,
 * or a membership points summary, depending on what the server returns. When no server URL is
 * stored, updateWidget draws a static prompt to open the app. Otherwise it pushes a loading layout
 * and starts a WidgetDataTask, which later calls onDataLoaded on this same instance with the JSON
 * response. onDataLoaded picks the layout from the response code, fills the views, attaches a
 * click PendingIntent whose Bundle tells the opened screen what to show, and pushes the result
 * through AppWidgetManager. The responseCode field keeps the last handled code so the next loading
 * layout matches the last result.
 */
package com.obrora;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.forms.LoyaltyStore;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.global.QrCodeGenerator;
import com.global.ShortCut;
import com.global.SplashScreen;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;

import app.forms.CustomerApi;
import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the task's ResponseListener so the asynchronous request can hand its parsed result,
 * the widget id and the views it started with back to this provider.
 */
public class SubscriptionPunchPassWidgetProvider extends AppWidgetProvider implements WidgetDataTask.ResponseListener {

    /**
     * Last code handled by onDataLoaded, empty until a response arrives; "" and "2" make
     * updateWidget start with the membership layout, and any other value makes it start with the
     * subscription and punch pass layout.
     */
    private String responseCode = "";
    /**
     * One generator serves every card, so its contents must be set again before each
     * generateBitmap call or the previous card's code would be drawn.
     */
    QrCodeGenerator qrHelper;

    /**
     * Sets the generator to error correction level M with a margin of 0, once for the provider's
     * lifetime.
     */
    public SubscriptionPunchPassWidgetProvider() {
        qrHelper = new QrCodeGenerator();
        qrHelper.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
        qrHelper.setMargin(0);
    }


    /**
     * Draws one widget instance, either synchronously as a prompt or as a loading state that
     * onDataLoaded completes later.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        String biz_id = AppUtils.getAppPreference("biz_id");
        // With no stored server URL no request can be built, so the membership layout is reused as
        // a static "open the app" card and no task is started.
        if (AppUtils.getAppPreference("paptapUrl").isEmpty()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.membership_widget_layout);
            remoteViews.setViewVisibility(R.id.gradiantImage, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.membershipStatus, View.GONE);
            remoteViews.setInt(R.id.cupImage, "setImageResource", R.drawable.icon);
            remoteViews.setViewPadding(R.id.cupImage, 10, 10, 10, 10);
            // The string's #app_name# placeholder is replaced with the localized app name before
            // display.
            remoteViews.setTextViewText(R.id.totalGainedPoints, context.getString(R.string.please_open_app_first).replace("#app_name#", context.getString(R.string.app_name)));
            remoteViews.setTextColor(R.id.totalGainedPoints, Color.parseColor("#FFFFFF"));
            remoteViews.setViewPadding(R.id.totalGainedPoints, 0, 10, 0, 0);
            // Allows up to five lines so the longer prompt is not cut to the layout's default line
            // count.
            remoteViews.setInt(R.id.totalGainedPoints, "setMaxLines", 5);
            remoteViews.setTextViewText(R.id.actionButton, context.getString(R.string.open_the_app));
            remoteViews.setInt(R.id.actionButton, "setPaintFlags", Paint.UNDERLINE_TEXT_FLAG);
            // The three flags start SplashScreen in a new task and clear any existing one, so the
            // app opens from its start screen.
            Intent notificationIntent = new Intent(context, SplashScreen.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means this and the card intents below
            // resolve to one shared PendingIntent per target activity, and the most recent extras
            // replace earlier ones; FLAG_IMMUTABLE is required on recent Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);
            // Nothing is loading on this path, so the progress bar stays hidden.
            remoteViews.setViewVisibility(com.stripe.android.R.id.progress_bar, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            RemoteViews remoteViews;

            // Chooses the loading layout from the previous result: on the first update
            // responseCode is "" and the membership layout is used; after a "1" response the card
            // layout is used and its QR frame is tinted.
            if (responseCode.equals("") || responseCode.equals("2")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.membership_widget_layout);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.subscription_punchpass_widget_layout);
                // Color.parseColor throws if the stored theme colour is not a colour string such
                // as "#RRGGBB".
                remoteViews.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getAppPreference("biz_theme_color3")));
            }
            // The loading state is pushed before the request so the widget shows progress while
            // the network call runs.
            remoteViews.setViewVisibility(com.stripe.android.R.id.progress_bar, View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

            // The same views object goes to the task so onDataLoaded can keep filling it when the
            // layout does not change.
            WidgetDataTask widgetDataTask = new WidgetDataTask(context, appWidgetId, this, remoteViews);
            // The API version is appended directly after "api", so it must carry any separator
            // itself; a server URL U, version V and business id B give
            // "U/apiV/customer/getWidgetData?biz_id=B".
            String widgetUrl = String.format("%s/api%s/customer/getWidgetData?biz_id=%s", AppUtils.getStringPreference("paptapUrl", context), AppUtils.getAppPreference("apiVer"), AppUtils.getAppPreference("biz_id"), context);
            // The response arrives later through onDataLoaded, not in this method.
            widgetDataTask.execute(widgetUrl, biz_id);
        }
    }

    /**
     * Each widget id gets its own update and therefore its own request.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Callback from WidgetDataTask; remoteViews is the loading layout built in updateWidget and is
     * replaced when the code calls for the other layout.
     */
    @Override
    public void onDataLoaded(JSONObject response, Context context, int appWidgetId, RemoteViews remoteViews) {
        try {
            // A response without responseData or code throws here and is caught by the outer
            // catch, so the widget keeps its loading state and responseCode is not changed.
            String code = response.getJSONObject("responseData").getString("code");
            // "1": subscription or punch pass data, "2": membership data
            switch (code) {
                case "1":
                    // When the last code was "1", the views passed in already use the card layout;
                    // otherwise a fresh card layout is built.
                    if (!responseCode.equals("1")) {
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.subscription_punchpass_widget_layout);
                    }
                    JSONObject data = response.getJSONObject("responseData").getJSONObject("data");
                    try {
                        Intent notificationIntent = new Intent(context, SplashScreen.class);
                        BBMultiUseObject item;
                        Bundle b = new Bundle();
                        // A module id of "10" marks a subscription (widgetType 2); any other value
                        // is treated as a punch pass (widgetType 1).
                        if (data.getString("md_mod_id").equals("10")) {
                            item = LoyaltyStore.transformToSubscription(data, Integer.valueOf(AppUtils.getAppPreference("biz_id")));
                            b.putSerializable("subscription", item);
                            b.putInt("widgetType", 2);
                        } else {
                            item = LoyaltyStore.transformToPunchPass(data, Integer.valueOf(AppUtils.getAppPreference("biz_id")));
                            b.putSerializable("punchpass", item);
                            b.putInt("widgetType", 1);
                        }
                        // These extras tell SplashScreen which item to open and that the launch
                        // came from the widget.
                        b.putString("ms_view_type", item.getViewType());
                        b.putBoolean("fromPersonalZone", true);
                        b.putString("biz_id", AppUtils.getAppPreference("biz_id"));
                        remoteViews.setTextViewText(R.id.itemTitle, item.getTitle());
                        // The branch is chosen by the runtime type the transform returned, not by
                        // the module id directly.
                        if (item instanceof BBPZSubscriptionObejct) {
                            BBPZSubscriptionObejct sub = (BBPZSubscriptionObejct) item;

                            remoteViews.setInt(R.id.backgroundImage, "setBackgroundResource", R.drawable.subsription_widget_background);

                            // Unlimited usage hides the status row; INVISIBLE keeps its space so
                            // the layout does not shift.
                            if (sub.getUsageType().equals("unlimited")) {
                                remoteViews.setViewVisibility(R.id.usageStatusImage, View.INVISIBLE);
                                remoteViews.setViewVisibility(R.id.usageStatusText, View.INVISIBLE);
                            } else {
                                remoteViews.setViewVisibility(R.id.usageStatusImage, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.usageStatusText, View.VISIBLE);
                                // One or more uses left today shows the check icon and "valid"
                                // text; zero or fewer shows the warning.
                                if (sub.getUsesLeftToday() > 0) {
                                    remoteViews.setImageViewResource(R.id.usageStatusImage, R.drawable.v_icon_square);
                                    remoteViews.setTextViewText(R.id.usageStatusText, context.getString(R.string.valid_for_use_today));
                                } else {
                                    remoteViews.setImageViewResource(R.id.usageStatusImage, R.drawable.warning);
                                    remoteViews.setTextViewText(R.id.usageStatusText, context.getString(R.string.no_more_uses_for_now));
                                }
                            }

                            // A subscription that never expires shows fixed text at 20sp and hides
                            // the "days left" label.
                            if (sub.getExpirationType().equals("unlimited")) {
                                remoteViews.setTextViewText(R.id.itemEntriesLeft_daysLeft, context.getString(R.string.never_expires));
                                remoteViews.setTextViewTextSize(R.id.itemEntriesLeft_daysLeft, TypedValue.COMPLEX_UNIT_SP, 20);
                                remoteViews.setViewVisibility(R.id.daysLeftLabel, View.GONE);
                            } else {
                                // The count is the whole days from today to the subscription's expiry.
                                remoteViews.setTextViewText(R.id.itemEntriesLeft_daysLeft, AppUtils.getDaysLeft(sub.getExpirationDate()));
                                // The label is set and made visible explicitly so both branches
                                // leave it in a defined state.
                                remoteViews.setTextViewText(R.id.daysLeftLabel, context.getString(R.string.days_left_2));
                                remoteViews.setViewVisibility(R.id.daysLeftLabel, View.VISIBLE);
                            }

                            remoteViews.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getAppPreference("biz_theme_color3")));
                            // An empty QR string hides the image instead of encoding an empty
                            // code.
                            if (!sub.getQrCode().equals("")) {
                                qrHelper.setContents(sub.getQrCode());
                                Bitmap bitmap = qrHelper.generateBitmap();
                                remoteViews.setImageViewBitmap(R.id.qrCode, bitmap);
                            } else {
                                remoteViews.setViewVisibility(R.id.qrCode, View.GONE);
                            }

                        } else if (item instanceof BBPZPunchPassObject) {
                            BBPZPunchPassObject pp = (BBPZPunchPassObject) item;

                            // Punch passes differ from subscriptions only in background, an
                            // entries counter instead of days left, and no expiry handling.
                            remoteViews.setInt(R.id.backgroundImage, "setBackgroundResource", R.drawable.punch_pass_widget_background);

                            if (pp.getUsageType().equals("unlimited")) {
                                remoteViews.setViewVisibility(R.id.usageStatusImage, View.INVISIBLE);
                                remoteViews.setViewVisibility(R.id.usageStatusText, View.INVISIBLE);
                            } else {
                                remoteViews.setViewVisibility(R.id.usageStatusImage, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.usageStatusText, View.VISIBLE);
                                if (pp.getUsesLeftToday() > 0) {
                                    remoteViews.setImageViewResource(R.id.usageStatusImage, R.drawable.v_icon_square);
                                    remoteViews.setTextViewText(R.id.usageStatusText, context.getString(R.string.valid_for_use_today));
                                } else {
                                    remoteViews.setImageViewResource(R.id.usageStatusImage, R.drawable.warning);
                                    remoteViews.setTextViewText(R.id.usageStatusText, context.getString(R.string.no_more_uses_for_now));
                                }
                            }
                            remoteViews.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getAppPreference("biz_theme_color3")));
                            // 3 entries left of 10 shows as "3/10".
                            remoteViews.setTextViewText(R.id.itemEntriesLeft_daysLeft, String.format("%s/%s", pp.getEntriesLeft(), pp.getTotalEntries()));

                            // Same QR handling as subscriptions: an empty string hides the image,
                            // otherwise the shared generator is refilled and rendered.
                            if (!pp.getQrCode().equals("")) {
                                qrHelper.setContents(pp.getQrCode());
                                Bitmap bitmap = qrHelper.generateBitmap();
                                remoteViews.setImageViewBitmap(R.id.qrCode, bitmap);
                            } else {
                                remoteViews.setViewVisibility(R.id.qrCode, View.GONE);
                            }

                        }


                        b.putString("biz_id", AppUtils.getAppPreference("biz_id"));
                        // The Bundle built above rides on the intent, so the click opens the exact
                        // item shown on the card.
                        notificationIntent.putExtras(b);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Shares one PendingIntent with other widget instances (request code 0),
                        // so the last loaded card's extras apply to every click on SplashScreen.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // The progress bar is hidden only after all views are filled, just before
                        // the single push.
                        remoteViews.setViewVisibility(com.stripe.android.R.id.progress_bar, View.GONE);
                        // For cards the whole container is clickable, unlike the membership
                        // layout, where only the action button is.
                        remoteViews.setOnClickPendingIntent(R.id.container_main, pendingIntent);

                        // The manager is looked up here because the callback does not receive the
                        // one passed to onUpdate.
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "2":
                    try {
                        // Only a previous "1" means the passed views hold the card layout; in that
                        // case the membership layout is rebuilt.
                        if (responseCode.equals("1")) {
                            remoteViews = new RemoteViews(context.getPackageName(), R.layout.membership_widget_layout);
                        }
                        JSONObject membershipData = response.getJSONObject("responseData").getJSONObject("data");
                        StringBuilder sb = new StringBuilder();
                        // Whether a customer record exists decides between the member summary and
                        // the "become a member" card.
                        boolean isCustomerExists = CustomerApi.existsCustomer(AppUtils.getAppPreference("biz_id"));
                        PendingIntent pendingIntent;
                        // Membership clicks open ShortCut rather than SplashScreen, carrying only
                        // the view type, widgetType and business id.
                        Intent notificationIntent = new Intent(context, ShortCut.class);
                        Bundle b = new Bundle();
                        b.putString("ms_view_type", "");
                        if (isCustomerExists) {
                            // A membership_name of "Gold" gives "Gold " followed by the localized
                            // membership word.
                            sb.append(membershipData.getString("membership_name")).append(" ").append(context.getString(R.string.membership));
                            remoteViews.setTextViewText(R.id.membershipStatus, sb.toString());
                            // The builder is cleared and reused for each text line.
                            sb.setLength(0);
                            sb.append(context.getString(R.string.points_balance)).append(" ").append(membershipData.getString("current_points"));
                            remoteViews.setTextViewText(R.id.points_balance, sb.toString());
                            remoteViews.setViewVisibility(R.id.gradiantImage, View.VISIBLE);
                            remoteViews.setViewPadding(R.id.cupImage, 0, 0, 0, 0);
                            // The gradient is tinted with the server's membership_color; a
                            // non-colour value throws here and is caught below.
                            remoteViews.setInt(R.id.gradiantImage, "setColorFilter", Color.parseColor(membershipData.getString("membership_color")));
                            remoteViews.setTextViewText(R.id.actionButton, context.getString(R.string.go_to_personal_zone));
                            remoteViews.setInt(R.id.cupImage, "setImageResource", R.drawable.cup);
                            remoteViews.setViewVisibility(R.id.gradiantImage, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.cupImage, View.VISIBLE);
                            // widgetType 4 marks a member and 3 a non-member, for the screen that
                            // ShortCut opens.
                            b.putInt("widgetType", 4);

                        } else {
                            // Non-members see a prompt instead of a balance, the stroke image
                            // instead of the cup, and no gradient.
                            remoteViews.setTextViewText(R.id.membershipStatus, context.getString(R.string.not_a_member));
                            remoteViews.setViewVisibility(R.id.membershipStatus, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.points_balance, context.getString(R.string.become_a_member));
                            remoteViews.setTextViewText(R.id.points_balance, context.getString(R.string.become_a_member));
                            remoteViews.setViewPadding(R.id.totalGainedPoints, 0, 0, 0, 0);
                            remoteViews.setTextViewTextSize(R.id.points_balance, TypedValue.COMPLEX_UNIT_SP, 12);
                            remoteViews.setInt(R.id.cupImage, "setImageResource", R.drawable.stroke);
                            remoteViews.setViewVisibility(R.id.gradiantImage, View.GONE);
                            remoteViews.setViewVisibility(R.id.cupImage, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.actionButton, context.getString(R.string.menu_label_10));
                            b.putInt("widgetType", 3);
                        }
                        remoteViews.setInt(R.id.actionButton, "setPaintFlags", Paint.UNDERLINE_TEXT_FLAG);
                        sb.setLength(0);
                        // The total gained points line is built for members and non-members alike.
                        sb.append(context.getString(R.string.total_gained)).append(" ").append(membershipData.getString("total_points"));
                        b.putString("biz_id", AppUtils.getAppPreference("biz_id"));
                        notificationIntent.putExtras(b);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // Only the action button opens ShortCut; the rest of the membership widget
                        // has no click target.
                        remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);

                        remoteViews.setTextViewText(R.id.totalGainedPoints, sb.toString());
                        remoteViews.setViewVisibility(com.stripe.android.R.id.progress_bar, View.GONE);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The code is recorded even when drawing failed, so the next update's loading layout
            // follows it.
            responseCode = code;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
