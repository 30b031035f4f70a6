/*
 * Shows the details of one subscription: name, price, billing, usage, included items, validity,
 * disclaimer and cancel policy. It has two modes: browsing with an add-to-cart button, or, from
 * the personal zone, a subscription the customer holds, with a make-primary switch, a QR code and
 * a cancel flow. onCreateView picks the data source. From the personal zone, or when offline, it
 * reads a serialized subscription from the arguments and fills the views at once; otherwise it
 * requests the subscription by id, and onResponse parses the reply and then calls
 * populateSubscription. Dialogs are overlays added to the activity's content view; each button
 * carries its alert as a tag so dismissAlert can remove it. Server messages arrive through handle,
 * which passes successful replies to onResponse on the UI thread.
 */
package com.jaltaTix;

import androidx.core.view.ViewCompat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import io.objectbox.Box;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfoFragment extends BizFragment implements ApiRequestTask.ResponseListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreateView from the arguments or in onResponse from the parsed reply. In
     * personal-zone mode it must be a BBPZSubscriptionObejct, because the switch, cancel and
     * message-dialog paths all cast it.
     */
    private BBSubscriptionObject subscription;
    private TextView descriptionView;
    /**
     * The activity's content view, looked up by the first dialog that is shown and reused after
     * that. dismissAlert removes overlays from it, so it must be set before any alert is
     * dismissed.
     */
    private ViewGroup contentView;
    /**
     * Set by showCancelDialog and read when the cancellation button is clicked, so it holds the
     * notes of the most recent cancel dialog.
     */
    private EditText cancelNotesInput;
    /**
     * Assigned only in personal-zone mode for an active or frozen subscription; the cancel-success
     * branch of onResponse hides it.
     */
    private TextView cancelSubscriptionButton;
    private ConstraintLayout mainContainer;
    private RelativeLayout floatingButton;
    /**
     * Set when the cart view is opened, so the onPause that follows leaves the floating button
     * visible; onPause then resets it.
     */
    private boolean cartAdded = false;
    /**
     * Read from the "fromPersonalZone" argument and false when there are no arguments; it chooses
     * between the browsing layout and the held-subscription layout.
     */
    private boolean fromPersonalZone = false;
    /**
     * Assigned in populateSubscription only in personal-zone mode; showMessageDialog uses it later
     * to uncheck the switch.
     */
    private SwitchCompat makePrimarySwitch;
    /**
     * Set when the subscription was read from the arguments rather than fetched.
     */
    private boolean subscriptionFromArgs = false;

    /**
     * Uses the activity's shared floating button rather than a view in this fragment's layout,
     * which is why onPause hides it and onResume shows it again. The icon is the theme's
     * add_to_cart.svg, drawn at 50 by 50 in the contrast colour of the theme background.
     */
    public void showAddToCartButton() {
        //add to cart
        floatingButton = this.getActivity().findViewById(R.id.floatingButton);
        ImageView addToCart = floatingButton.findViewById(R.id.floatingButtonIcon);
        this.applyBottomMarginRelative(floatingButton);
        floatingButton.setVisibility(View.VISIBLE);
        this.imageLoader = new ImageManager(this.getActivity());
        // The URL is the themeUrl preference, then "/templates/", the template name and
        // "/add_to_cart.svg"; a template named T gives <themeUrl>/templates/T/add_to_cart.svg.
        String imageUrl = String.format("%s/templates/%s/add_to_cart.svg", AppUtils.getPreference("themeUrl", this.getActivity()), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName());
        this.imageLoader.loadImage(imageUrl, "add_to_cart.svg", addToCart, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), 50, 50);
        addToCart.setOnClickListener(this);
    }


    /**
     * Needs rootView, mainContainer and subscription to be set; it is called straight from
     * onCreateView or from onResponse once the fetch succeeds. It ends by fading in the main
     * container and hiding the progress dialog.
     */
    public void populateSubscription() {
        TextView subName = (TextView) rootView.findViewById(R.id.subscriptionHeader);
        TextView price = (TextView) rootView.findViewById(R.id.priceValue);
        TextView billingPeriod = (TextView) rootView.findViewById(R.id.billingPeriodValue);
        descriptionView = (TextView) rootView.findViewById(R.id.subscriptionDescription);
        TextView moreBtn = (TextView) rootView.findViewById(R.id.moreBtn);
        TextView billingTypeLabel = (TextView) rootView.findViewById(R.id.billingTypeLabel);
        TextView billingTypeValue = (TextView) rootView.findViewById(R.id.billingTypeValue);
        TextView priceBillingValue = (TextView) rootView.findViewById(R.id.priceBillingValue);
        TextView usageLabel = (TextView) rootView.findViewById(R.id.usageLabel);
        TextView usageValue = (TextView) rootView.findViewById(R.id.usageValue);
        TextView includedListLabel = (TextView) rootView.findViewById(R.id.includedListLabel);
        LinearLayout connectedItems = (LinearLayout) rootView.findViewById(R.id.connectedItemsLayout);
        View itemsSeperator = rootView.findViewById(R.id.seperator);
        TextView validThroughLabel = (TextView) rootView.findViewById(R.id.validThroughLabel);
        TextView validThroughValue = (TextView) rootView.findViewById(R.id.validThroughValue);
        TextView disclaimerLabel = (TextView) rootView.findViewById(R.id.disclaimerLabel);
        TextView disclaimerValue = (TextView) rootView.findViewById(R.id.disclaimerValue);
        TextView cancelPolicyLabel = (TextView) rootView.findViewById(R.id.cancelPolicyLabel);
        TextView cancelPolicyValue = (TextView) rootView.findViewById(R.id.cancelPolicyValue);
        BBPZSubscriptionObejct psSub;
        // Only the personal-zone view gets the make-primary switch, the cancel button and the QR
        // code.
        if (this.fromPersonalZone) {

            psSub = (BBPZSubscriptionObejct) subscription;

            TextView makePrimaryLabel = rootView.findViewById(R.id.makePrimaryLabel);
            makePrimarySwitch = rootView.findViewById(R.id.makePrimarySwitch);
            makePrimaryLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // The checked state is set before the listener is attached, so showing the stored
            // state does not run onCheckedChanged.
            makePrimarySwitch.setChecked(psSub.isPrimary());
            // When offline the switch still shows the stored state, but it is disabled and has no
            // listener.
            if (AppUtils.isOnline()) {
                makePrimarySwitch.setOnCheckedChangeListener(this);
            } else {
                makePrimarySwitch.setEnabled(false);
            }
            // ColorStateList uses the first entry that matches, so the unchecked state (a negated
            // attribute) comes first. The thumb and track colour arrays must keep the same index
            // order.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, //unchecked
                    new int[]{android.R.attr.state_checked} //checked
            };

            int[] thumbColors = new int[]{
                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()),
                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor())
            };

            // The track colour is the faded text colour when unchecked and the highlight colour
            // with the given alpha when checked.
            int[] trackColors = new int[]{
                    AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()),
                    AppUtils.getColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(), "59")
            };
            DrawableCompat.setTintList(DrawableCompat.wrap(makePrimarySwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(makePrimarySwitch.getTrackDrawable()), new ColorStateList(states, trackColors));

            // The cancel button is offered only for "active" or "frozen" status. It becomes
            // visible only when online, but its click listener and colour are set either way.
            if (psSub.getStatus().equals("active") || psSub.getStatus().equals("frozen")) {
                this.cancelSubscriptionButton = rootView.findViewById(R.id.cancelSubscriptionBtn);
                if (AppUtils.isOnline()) {
                    this.cancelSubscriptionButton.setVisibility(View.VISIBLE);
                }
                this.cancelSubscriptionButton.setOnClickListener(this);
                this.cancelSubscriptionButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            }
            // In personal-zone mode the separate price and period rows are hidden; the price text
            // goes into priceBillingValue further down.
            price.setVisibility(View.GONE);
            billingPeriod.setVisibility(View.GONE);
            // The switch, its label and the QR code appear only for "active" status, and the QR
            // code also needs a non-empty qrCode string.
            if (psSub.getStatus().equals("active")) {
                makePrimarySwitch.setVisibility(View.VISIBLE);
                makePrimaryLabel.setVisibility(View.VISIBLE);
                if (!((BBPZSubscriptionObejct) subscription).getQrCode().equals("")) {
                    //generating QR code
                    rootView.findViewById(R.id.qrWrapperLayout).setVisibility(View.VISIBLE);
                    QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
                    // Error correction level M and no margin around the code.
                    qrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
                    qrCodeGenerator.setMargin(0);
                    qrCodeGenerator.setContents(((BBPZSubscriptionObejct) subscription).getQrCode());
                    ImageView qrView = rootView.findViewById(R.id.qrCode);
                    qrView.setImageBitmap(qrCodeGenerator.generateBitmap());
                }
            }
        }

        subName.setText(subscription.getName());
        subName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        itemsSeperator.setBackgroundColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


        // A whole price drops its fraction before formatting: 12.0 becomes "12 <currency> /",
        // while 12.5 is kept as is. Either result goes through formatPrice with 2, into price when
        // browsing or into priceBillingValue in personal-zone mode.
        if (subscription.getPrice() == (float) Math.round(subscription.getPrice())) {
            if (!fromPersonalZone)
                price.setText(AppUtils.formatPrice(Math.round(subscription.getPrice()) + " " + BizDataUtils.bizObject.getCurrency() + " /", 2));
            else
                priceBillingValue.setText(AppUtils.formatPrice(Math.round(subscription.getPrice()) + " " + BizDataUtils.bizObject.getCurrency() + " /", 2));
        } else {
            if (!fromPersonalZone)
                price.setText(AppUtils.formatPrice(subscription.getPrice() + " " + BizDataUtils.bizObject.getCurrency() + " /", 2));
            else
                priceBillingValue.setText(AppUtils.formatPrice(subscription.getPrice() + " " + BizDataUtils.bizObject.getCurrency() + " /", 2));
        }
        price.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

        // "once" shows the one-time text. "day" and "hour" have their own strings. Any other
        // period looks up a string resource named after the period plus "ly", so "month" needs a
        // resource named "monthly"; a missing resource gives identifier 0, which getString does
        // not accept.
        if (subscription.getBillingType().equals("once")) {
            billingPeriod.setText(getText(R.string.one_time));
        } else {
            String timeText;
            if (subscription.getBillingPeriod().equals("day"))
                timeText = getString(R.string.menu_label_284);
            else if (subscription.getBillingPeriod().equals("hour"))
                timeText = getString(R.string.menu_label_285);

            else {
                int period = this.getActivity().getResources().getIdentifier(subscription.getBillingPeriod() + "ly", "string", PaptapApplication.getInstance().getPackageName());
                timeText = PaptapApplication.getInstance().getString(period);
            }
            billingPeriod.setText(timeText);
        }
        billingPeriod.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

        // The description is shown in full at first; the posted check below runs after layout,
        // when the line count is known.
        descriptionView.setText(subscription.getDescription());
        descriptionView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // The more button is kept only when the laid-out description reports more than 4 lines.
        descriptionView.post(() -> {
            if (descriptionView.getLineCount() > 4) {
                moreBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
                moreBtn.setOnClickListener(this);
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        });

        // Usage label and value use different colours: faded for the label, plain text colour for
        // the value.
        usageLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        //billing type
        if (fromPersonalZone) {
            // These rows stay hidden in browsing mode and are shown only here.
            billingTypeLabel.setVisibility(View.VISIBLE);
            billingTypeValue.setVisibility(View.VISIBLE);
            priceBillingValue.setVisibility(View.VISIBLE);
            billingTypeLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            if (subscription.getBillingType().equals("once")) {
                billingTypeValue.setText(getText(R.string.one_time));
            } else {
                // Unlike the billing period above, this always uses the period plus "ly", even for
                // "day" and "hour". setText gets the resource id itself.
                billingTypeValue.setText(getResources().getIdentifier(subscription.getBillingPeriod() + "ly", "string", this.getActivity().getPackageName()));
            }
            billingTypeValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            priceBillingValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }


        usageValue.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        usageValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // Browsing mode builds "n times per period" from the n_times_period template, filling
        // #number# and #time#, and stores it on the subscription with setUsageText. Personal-zone
        // mode shows remaining uses instead.
        if (subscription.getUsageType().equals("unlimited")) {
            usageValue.setText(R.string.unlimited);
        } else {
            if (!fromPersonalZone) {
                String periodText;
                if (subscription.getUsagePeriod().equals("day")) {
                    periodText = PaptapApplication.getInstance().getString(R.string.menu_label_284);
                } else {
                    // Here the string resource is named exactly after the usage period, with no
                    // "ly" added; "day" is the one exception.
                    int period = this.getActivity().getResources().getIdentifier(subscription.getUsagePeriod(), "string", PaptapApplication.getInstance().getPackageName());
                    periodText = PaptapApplication.getInstance().getString(period);
                }
                subscription.setUsageText(getActivity().getString(R.string.n_times_period).replace("#number#", subscription.getUsageCount()).replace("#time#", periodText));
                usageValue.setText(subscription.getUsageText());
            } else {
                psSub = (BBPZSubscriptionObejct) subscription;

                // While uses remain, the days left before expiry choose the wording. "0" or an
                // empty result uses the short template without days; anything else also fills
                // #days_left#.
                if (psSub.getUsageLeft() > 0) {
                    String daysLeft = AppUtils.getDaysLeft(psSub.getExpirationDate());
                    String usageLeftTxt;

                    if (daysLeft.equals("0") || daysLeft.isEmpty())

                        usageLeftTxt = getString(R.string.pp_usage_left_short).replace("#number#", psSub.getUsageLeft() + "").replace("#item_type#", getString(R.string.subscription));
                    else
                        usageLeftTxt = getString(R.string.usage_left_for_item).replace("#number#", psSub.getUsageLeft() + "")
                                .replace("#days_left#", daysLeft).replace("#item_type#", getString(R.string.subscription));

                    // With one day left, "days" in the built text becomes "day", so only templates
                    // that contain that word are affected.
                    if (daysLeft.equals("1"))
                        usageLeftTxt = usageLeftTxt.replace("days", "day");

                    usageValue.setText(usageLeftTxt);
                } else {
                    // With no uses left, the formatted expiration date chooses between the short
                    // limit text and the one that also fills #date#.
                    String expiresOn = AppUtils.formatDate(psSub.getExpirationDate());
                    if (expiresOn.isEmpty()) {
                        usageValue.setText(getString(R.string.reached_limitation_short).replace("#number#", psSub.getUsageCount()).replace("#time#", psSub.getUsagePeriod()));
                    } else {
                        usageValue.setText(getString(R.string.reached_limitation).replace("#number#", psSub.getUsageCount()).replace("#time#", psSub.getUsagePeriod()).replace("#date#", expiresOn));
                    }
                }
            }
        }
        includedListLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        String itemType;
        // Any item type other than class, product or service gets the generic items label.
        switch (subscription.getItemType()) {
            case "class":
                itemType = getString(R.string.classes_label);
                break;
            case "product":
                itemType = getString(R.string.products);
                break;
            case "service":
                itemType = getString(R.string.services);
                break;
            default:
                itemType = getString(R.string.items);
                break;
        }
        includedListLabel.setText(getString(R.string.included_type_list).replace("#type#", itemType));

        // Adds one 16sp TextView per connected item to connectedItemsLayout. The layout is
        // inflated fresh in onCreateView, so items do not pile up across views.
        ArrayList<BBListItem> connectedItemsList = subscription.getConnectedItems();
        int size = connectedItemsList.size();
        for (int i = 0; i < size; i++) {
            BBListItem connectedItem = connectedItemsList.get(i);
            TextView serviceItem = new TextView(getActivity());
            serviceItem.setText(connectedItem.getName());
            serviceItem.setTextSize(16);
            serviceItem.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            connectedItems.addView(serviceItem);
        }

        validThroughLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        validThroughValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // After formatting a fetched subscription, setValidity overwrites the validity code with
        // the display text. A subscription read from the arguments keeps "unlimited" or "limited",
        // so a second run over the same object takes the same branch.
        if (subscription.getValidity().equals("unlimited")) {
            validThroughValue.setText(getString(R.string.unlimited_time));
            if (!subscriptionFromArgs)
                subscription.setValidity(validThroughValue.getText().toString());
        } else if (subscription.getValidity().equals("limited")) {
            // Builds amount, space, unit and, unless the amount is exactly "1", an "s". Amount "3"
            // with period "week" gives "3 " plus the week string plus "s", while amount "1" gives
            // no "s". Only "day" uses a fixed string; other periods look up a resource named
            // exactly after the period.
            StringBuilder validTime = new StringBuilder();
            validTime.append(subscription.getValidityAmount()).append(" ");
            if (subscription.getValidityPeriod().equals("day"))
                validTime.append(getString(R.string.menu_label_284));
            else {
                int period = getActivity().getResources().getIdentifier(subscription.getValidityPeriod(), "string", PaptapApplication.getInstance().getPackageName());
                validTime.append(getString(period));
            }
            if (!subscription.getValidityAmount().equals("1")) {
                validTime.append("s");
            }
            validThroughValue.setText(validTime.toString());
            if (!subscriptionFromArgs)
                subscription.setValidity(validThroughValue.getText().toString());
        } else {
            // This date-range case covers any validity other than unlimited or limited. With no
            // end date it shows the menu_label_390 text followed by the start date; otherwise it
            // shows "start-end".
            if (!fromPersonalZone) {
                String fromDate;
                // In browsing mode the start is the start timestamp, or the created date when that
                // is empty. Timestamps are parsed as long values before formatting.
                if (subscription.getStartTimestamp().equals("")) {
                    fromDate = AppUtils.formatDate(subscription.getCreatedDate());
                } else {
                    fromDate = AppUtils.formatTimestamp(Long.valueOf(subscription.getStartTimestamp()));
                }
                String toDate = "";
                if (!subscription.getEndTimestamp().equals(""))
                    toDate = AppUtils.formatTimestamp(Long.parseLong(subscription.getEndTimestamp()));
                StringBuilder dateRange = new StringBuilder();
                if (toDate.equals("")) {
                    dateRange.append(getString(R.string.menu_label_390));
                    dateRange.append(fromDate);
                } else {
                    dateRange.append(fromDate).append("-").append(toDate);
                }
                validThroughValue.setText(dateRange.toString());
                // Unlike the two branches above, this stores the range whatever the source of the
                // subscription.
                subscription.setValidity(validThroughValue.getText().toString());
            } else {
                // Personal-zone records use date strings passed through formatDate instead of
                // timestamps, and the shown range is not written back to the subscription.
                BBPZSubscriptionObejct psRecord = (BBPZSubscriptionObejct) subscription;
                String fromDateValue;
                if (psRecord.getStartDate().equals("")) {
                    fromDateValue = AppUtils.formatDate(psRecord.getCreatedDate());
                } else {
                    fromDateValue = AppUtils.formatDate(psRecord.getStartDate());
                }
                String toDateValue = "";
                if (!psRecord.getEndDate().equals(""))
                    toDateValue = AppUtils.formatDate(psRecord.getEndDate());

                StringBuilder dateRange = new StringBuilder();

                if (toDateValue.equals("")) {
                    dateRange.append(getString(R.string.menu_label_390));
                    dateRange.append(fromDateValue);
                } else {
                    dateRange.append(fromDateValue).append("-").append(toDateValue);
                }
                validThroughValue.setText(dateRange.toString());
            }
        }

        // An empty disclaimer hides both its label and its value.
        if (!subscription.getDisclaimer().equals("")) {
            disclaimerLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            disclaimerValue.setText(subscription.getDisclaimer());
            disclaimerValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        } else {
            disclaimerLabel.setVisibility(View.GONE);
            disclaimerValue.setVisibility(View.GONE);
        }

        cancelPolicyLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        cancelPolicyValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        if (subscription.isSelfCancelEnabled()) {
            cancelPolicyValue.setText(getString(R.string.self_canceled_enabled));
        } else {
            cancelPolicyValue.setText(getString(R.string.contact_for_cancellation));
        }

        // Fades mainContainer to full opacity over 400 ms once every view is filled.
        mainContainer.animate().alpha(1).setDuration(400);

        ((BaseActivity) getActivity()).hideProgressDialog();
    }


    /**
     * Builds the cancellation overlay. setActivityFlag(true) stays on until dismissAlert clears
     * it. The layout is inflated against the content view for its layout params but attached only
     * after setup. The overlay background must be a TransitionDrawable and the notes field
     * background a GradientDrawable, or the casts fail.
     */
    public void showCancelDialog() {
        this.setActivityFlag(true);
        if (this.contentView == null) {
            this.contentView = (ViewGroup) this.getActivity().findViewById(android.R.id.content);
        }
        ViewGroup mainView = this.contentView;
        View alertView = this.getLayoutInflater().inflate(R.layout.cancel_item_alert, mainView, false);
        View mainAlert = alertView.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getDialogColor()));
        TransitionDrawable fadeIn = (TransitionDrawable) alertView.getBackground();

        this.cancelNotesInput = mainAlert.findViewById(R.id.cancelNotesValues);
        this.cancelNotesInput.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        GradientDrawable gd = (GradientDrawable) cancelNotesInput.getBackground();
        // Gives the notes field a 2 px border in the faded text colour.
        gd.setStroke(2, AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView alertSubHeader = mainAlert.findViewById(R.id.cancellationNotesLabel);
        alertSubHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView cancelNotesSubHeader = mainAlert.findViewById(R.id.typeCancellationNoteLabel);
        cancelNotesSubHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView cancelBtn = mainAlert.findViewById(R.id.cancellationBtn);
        cancelBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        // Both buttons carry mainAlert as their tag, so onClick can pass it to dismissAlert.
        cancelBtn.setTag(mainAlert);
        cancelBtn.setOnClickListener(this);


        TextView closeBtn = mainAlert.findViewById(R.id.closeBtn);
        closeBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        closeBtn.setTag(mainAlert);
        closeBtn.setOnClickListener(this);

        // The overlay is attached only after every view is styled; then the background fades in
        // and mainAlert slides to translationY 0, both over 500 ms.
        mainView.addView(alertView);

        fadeIn.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);

    }

    /**
     * Shown after a successful cancellation, with the primary button hidden and only the secondary
     * "OK" button. Its own lambda replaces the fragment listener, so this button never reaches the
     * secenderyButton branch of onClick.
     */
    public void showMessageDialog(String message) {
        this.setActivityFlag(true);
        if (this.contentView == null) {
            this.contentView = (ViewGroup) this.getActivity().findViewById(android.R.id.content);
        }
        ViewGroup mainView = this.contentView;
        View alertView = this.getLayoutInflater().inflate(R.layout.two_button_dialog, mainView, false);
        View mainAlert = alertView.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getDialogColor()));
        TransitionDrawable fadeIn = (TransitionDrawable) alertView.getBackground();

        TextView alertMessage = mainAlert.findViewById(R.id.mainMessage);
        alertMessage.setText(message);
        alertMessage.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView primaryButton = alertView.findViewById(R.id.actionButton);
        primaryButton.setVisibility(View.GONE);

        TextView secondaryButton = mainAlert.findViewById(R.id.secenderyButton);
        secondaryButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        secondaryButton.setText(getString(R.string.ok_got_it));

        secondaryButton.setTag(mainAlert);
        secondaryButton.setOnClickListener(view -> {

            dismissAlert(mainAlert);
            // The casts assume personal-zone mode. If this subscription was primary, the
            // customer's primary item is cleared and saved, but only while it still has this
            // subscription id.
            if (((BBPZSubscriptionObejct) subscription).isPrimary()) {
                if (BizDataUtils.customerObject.getPrimaryItem().getTarget() instanceof BBPZSubscriptionObejct) {
                    BBPZSubscriptionObejct compareSub = (BBPZSubscriptionObejct) BizDataUtils.customerObject.getPrimaryItem().getTarget();
                    if (compareSub != null && compareSub.getSubscriptionId().equals(((BBPZSubscriptionObejct) subscription).getSubscriptionId())) {
                        BizDataUtils.customerObject.getPrimaryItem().setTarget(null);
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    }
                }

                // If the switch listener is attached (online at populate time), this uncheck also
                // runs onCheckedChanged, which saves, sends the primary request and refreshes the
                // activity.
                makePrimarySwitch.setChecked(false);
                ((BBPZSubscriptionObejct) subscription).setPrimary(false);
            }
            ((BBPZSubscriptionObejct) subscription).setStatus("user_canceled");

        });

        mainView.addView(alertView);

        fadeIn.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);

    }

    /**
     * Unlike the other two dialogs, the panel uses the theme background colour. The primary button
     * (menu_label_9) closes through the actionButton branch of onClick; the secondary "contact"
     * button goes to the secenderyButton branch, which opens an email.
     */
    public void showErrorDialog(String message) {
        this.setActivityFlag(true);
        if (this.contentView == null) {
            this.contentView = (ViewGroup) this.getActivity().findViewById(android.R.id.content);
        }
        ViewGroup mainView = this.contentView;
        View alertView = this.getLayoutInflater().inflate(R.layout.two_button_dialog, mainView, false);
        View mainAlert = alertView.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        TransitionDrawable fadeIn = (TransitionDrawable) alertView.getBackground();

        TextView alertMessage = mainAlert.findViewById(R.id.mainMessage);
        alertMessage.setText(message);
        alertMessage.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        TextView primaryButton = alertView.findViewById(R.id.actionButton);
        primaryButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(getString(R.string.menu_label_9));
        primaryButton.setOnClickListener(this);
        primaryButton.setTag(mainAlert);

        TextView secondaryButton = mainAlert.findViewById(R.id.secenderyButton);
        secondaryButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        secondaryButton.setText(getString(R.string.contact));

        secondaryButton.setTag(mainAlert);
        secondaryButton.setOnClickListener(this);

        mainView.addView(alertView);

        fadeIn.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);

    }

    //region onCheckChanged for 'Make Primary'
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking clears the customer's primary item only when it points to this subscription.
        // Checking first clears the primary flag on every other stored BBPZSubscriptionObejct and
        // sets it on this one's stored copy, then points the customer at this one and saves it.
        // The request is sent without a response listener, and the activity is refreshed at once
        // rather than after a reply.
        if (buttonView.getId() == R.id.makePrimarySwitch) {
            if (!isChecked) {

                if (BizDataUtils.customerObject.getPrimaryItem().getTarget() instanceof BBPZSubscriptionObejct) {
                    BBPZSubscriptionObejct compareSub = (BBPZSubscriptionObejct) BizDataUtils.customerObject.getPrimaryItem().getTarget();
                    if (compareSub != null && compareSub.getSubscriptionId().equals(((BBPZSubscriptionObejct) subscription).getSubscriptionId())) {
                        BizDataUtils.customerObject.getPrimaryItem().setTarget(null);
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    }
                }

            } else {
                // Every stored personal subscription is rewritten, so after the loop only the one
                // whose id matches this subscription is primary.
                Box<BBPZSubscriptionObejct> box = PaptapApplication.getBoxStore().boxFor(BBPZSubscriptionObejct.class);
                ArrayList<BBPZSubscriptionObejct> subs = (ArrayList<BBPZSubscriptionObejct>) box.getAll();
                int size = subs.size();
                for (int i = 0; i < size; i++) {
                    BBPZSubscriptionObejct sub = subs.get(i);
                    sub.setPrimary(sub.getSubscriptionId().equals(((BBPZSubscriptionObejct) subscription).getSubscriptionId()));
                    box.put(sub);
                }
                BizDataUtils.customerObject.getPrimaryItem().setTarget(subscription);
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
            }
            ((BBPZSubscriptionObejct) subscription).setPrimary(isChecked);

            // The state sent is read back from the switch itself, and it matches isChecked here.
            SubscriptionApi.setPrimarySubscription(((BBPZSubscriptionObejct) subscription).getSubscriptionId(),
                    BizDataUtils.bizObject.getBizId(), ((SwitchCompat) buttonView).isChecked(),
                    PaptapApplication.socketConnected,
                    SubscriptionInfoFragment.class.getSimpleName());

            AppUtils.refreshActivity(getActivity());
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        // The base handler runs first. The id checks below are separate ifs rather than else-ifs,
        // but each view has one id, so at most one branch runs.
        super.onClick(view);

        if (view.getId() == R.id.moreBtn) {
            // MAX_VALUE means the description is expanded. Clicking toggles between four lines and
            // unlimited lines and swaps the button label to match.
            if (descriptionView.getMaxLines() == Integer.MAX_VALUE) {
                descriptionView.setMaxLines(4);
                ((TextView) view).setText(R.string.menu_label_325);
            } else {
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                ((TextView) view).setText(R.string.menu_label_380);
            }
        }

        if (view.getId() == R.id.floatingButtonIcon) {

            // Offline shows an error toast. A business without a merchant gets the askForMerchant
            // alert. Otherwise the subscription is sent as a product and the cart view opens.
            if (!AppUtils.isOnline()) {
                Activity host = this.activity;
                AppUtils.showToast(host, (ViewGroup) host.findViewById(R.id.custom_toast_layout_id), this.activity.getResources().getString(R.string.no_internet), "error");
            } else if (!BizDataUtils.bizObject.hasMerchant()) {
                ((BaseActivity) this.getActivity()).hideProgressDialog();
                AppUtils.showAlert(this.activity, false,
                        this.getResources().getString(R.string.menu_label_330),
                        this.getResources().getString(R.string.menu_label_9), "", "askForMerchant");
            } else {
                ShopAdminApi.subscriptionToProduct(subscription, BizDataUtils.bizObject.getBizId());
                // Set before the cart view opens, so the onPause that follows keeps the floating
                // button visible.
                cartAdded = true;
                ((BaseActivity) this.getActivity()).hideProgressDialog();
                openProductView(view, "tbl_cart_booking", 3);

            }
        }

        // If self-cancel is off, the error dialog asks the user to contact the owner, with
        // #app_name# filled in; otherwise the notes dialog opens.
        if (view.getId() == R.id.cancelSubscriptionBtn) {
            if (!subscription.isSelfCancelEnabled()) {
                showErrorDialog(getString(R.string.please_contact_owner).replace("#app_name#", getString(R.string.app_name)));
            } else {
                showCancelDialog();
            }

        }

        // Each of these buttons carries its alert as its tag, and that alert is what gets
        // dismissed.
        if (view.getId() == R.id.closeBtn || view.getId() == R.id.actionButton || view.getId() == R.id.noBtn) {
            dismissAlert((View) view.getTag());
        }

        // Reached only from the error dialog's contact button, because the message dialog gives
        // this id its own listener.
        if (view.getId() == R.id.secenderyButton) {
            dismissAlert((View) view.getTag());

            // A mailto SENDTO intent addressed to the business email with an empty subject. The
            // resolveActivity check skips startActivity when no app can handle it.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{BizDataUtils.bizObject.getBizEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        // Sends the cancellation with the typed notes and closes the dialog at once. The progress
        // dialog stays up until the reply reaches onResponse.
        if (view.getId() == R.id.cancellationBtn) {
            ((BaseActivity) this.getActivity()).showProgressDialog("");
            SubscriptionApi.cancelSubscription(this, ((BBPZSubscriptionObejct) subscription).getSubscriptionId(),
                    cancelNotesInput.getText().toString(), PaptapApplication.socketConnected,
                    SubscriptionInfoFragment.class.getSimpleName());
            dismissAlert((View) view.getTag());

        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        // With no animation resource nothing is loaded, and the null return leaves the default
        // behaviour.
        if (nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                float previousTranslationZ;

                @Override
                public void onAnimationStart(Animation animation) {
                    if (getView() != null && enter) {
                        previousTranslationZ = ViewCompat.getTranslationZ(getView());
                        // During an enter animation the fragment view is raised to translationZ
                        // 100, so it draws above the view it replaces; the previous value is
                        // restored when the animation ends.
                        ViewCompat.setTranslationZ(getView(), 100);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null && enter)
                        ViewCompat.setTranslationZ(getView(), previousTranslationZ);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return anim;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated and mainContainer and activity are set before any path that calls
        // populateSubscription.
        rootView = inflater.inflate(R.layout.subscriptions_punchpass_info_layout, container, false);
        mainContainer = rootView.findViewById(R.id.container_main);
        activity = this.getActivity();

        this.readArguments();
        Bundle args = this.getArguments();

        // Without arguments fromPersonalZone stays false, and a failed read is only logged.
        if (args != null) {
            try {
                fromPersonalZone = args.getBoolean("fromPersonalZone");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        if (!fromPersonalZone) {
            showAddToCartButton();

            this.setAboutUsHeader(getString(R.string.subscription));
        }

        // The arguments are used when offline or in personal-zone mode. Otherwise the subscription
        // is fetched by "subID", with "md_parent" as the fallback when subID is absent.
        if (!AppUtils.isOnline() || fromPersonalZone) {
            subscription = (BBSubscriptionObject) args.getSerializable("subscription");
            subscriptionFromArgs = true;
            populateSubscription();
        } else {
            subscriptionFromArgs = false;
            ((BaseActivity) this.getActivity()).showProgressDialog("");
            String subID;
            if ((subID = args.getString("subID")) == null) {
                subID = args.getString("md_parent");
            }
            SubscriptionApi.fetchSubscriptionChildLevels(this, subID, PaptapApplication.socketConnected, SubscriptionInfoFragment.class.getSimpleName());
        }

        // When browsing with menu type "1" or "5", the container gets 80 px of bottom padding.
        if (!fromPersonalZone && (((BaseActivity) this.activity).menuType.equals("1") || ((BaseActivity) this.activity).menuType.equals("5")))
            container.setPadding(0, 0, 0, 80);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared floating button is hidden on leaving, unless the cart view was just opened.
        if (!cartAdded && this.floatingButton != null)
            this.floatingButton.setVisibility(View.GONE);
        cartAdded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the shared button back in browsing mode and refreshes the business data on each
        // resume.
        if (!fromPersonalZone && this.floatingButton != null) {
            this.floatingButton.setVisibility(View.VISIBLE);
        }
        BizDataUtils.bizObject.refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResponse(int requestCode, String responseData) {
        super.onResponse(requestCode, responseData);
        // Only the first row of responseData.rows is used. On a JSON error, populateSubscription
        // is skipped and the loading view is hidden.
        if (requestCode == 630) {
            try {
                JSONObject response = new JSONObject(responseData);
                JSONObject responseDataObject = response.getJSONObject("responseData");
                JSONArray rows = responseDataObject.getJSONArray("rows");
                // An empty rows array makes getJSONObject(0) throw, which the catch below handles.
                JSONObject subObject = rows.getJSONObject(0);
                subscription = SubscriptionApi.parseSubscription(subObject);
                populateSubscription();
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((BaseActivity) this.getActivity()).hideProgressDialog();
            }
        }
        if (requestCode == 633) {
            try {
                JSONObject response = new JSONObject(responseData);
                JSONObject responseDataObject = response.getJSONObject("responseData");
                String code = responseDataObject.getString("code");
                // Result code "1" means success: it shows the success dialog and hides the cancel
                // button. Any other code shows the failure dialog.
                if (code.equals("1")) {
                    showMessageDialog(getString(R.string.cancel_success));
                    cancelSubscriptionButton.setVisibility(View.GONE);
                } else {
                    showErrorDialog(getString(R.string.cancellation_failed));
                }
                ((BaseActivity) this.getActivity()).hideProgressDialog();

            } catch (JSONException ex) {
                ex.printStackTrace();

            }
        }

    }

    /**
     * mainAlert's parent is the overlay added by a show method, and its background is the
     * TransitionDrawable that was faded in. The fade is reversed and the panel slides up by 1500
     * over 500 ms. When the slide ends, the overlay is removed from contentView and the activity
     * flag is cleared.
     */
    public void dismissAlert(View mainAlert) {
        View mainView = (View) mainAlert.getParent();

        TransitionDrawable fadeIn = (TransitionDrawable) mainView.getBackground();
        fadeIn.reverseTransition(500);

        mainAlert.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.removeView(mainView);
                setActivityFlag(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void handle(final JSONObject msg) {
        try {
            String type = msg.getString("type");

            // Only "serverRequest" messages are handled. For
            // {"type":"serverRequest","caller":{"requestCode":630},"server_data":{"responseCode":1,"responseData":{...}}},
            // the server_data text goes to onResponse with request code 630.
            if (type.equals("serverRequest")) {
                JSONObject serverData = msg.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");

                if (responseCode == 1) {
                    // Replies arrive off the UI thread, so onResponse, which touches views, is
                    // posted to it.
                    activity.runOnUiThread(() -> {

                        try {
                            int requestCode = msg.getJSONObject("caller").getInt("requestCode");
                            onResponse(requestCode, msg.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    // Any responseCode other than 1 hides the progress dialog and shows a
                    // communication error toast instead of calling onResponse.
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.comunication_error), "error");
                    });
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
