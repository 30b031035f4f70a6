/*
 * Shows the details of one punch pass, with every view coloured from the business theme: price,
 * number of entries, usage limit, included items, validity, disclaimer. onCreateView reads the
 * arguments. In the store view while online, it shows a progress dialog and requests the pass from
 * the server. handle then sends a successful reply, on the UI thread, to onResponse, which parses
 * the pass and calls showPunchPassDetails. In every other case the pass comes from the arguments
 * and is shown at once. In personal-zone mode it adds a QR code and a switch that makes the pass
 * primary, both in the local ObjectBox store and on the server. In the store view a floating
 * button adds the pass to the cart.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import io.objectbox.Box;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchPassInfoFragment extends BizFragment implements
        CompoundButton.OnCheckedChangeListener{
    /**
     * Set from the "punchPass" argument or parsed from the server reply. In personal-zone mode the
     * code casts it to BBPZPunchPassObject, so it must be that subtype there.
     */
    private BBPunchPassObject punchPass;
    private TextView descriptionView;
    /**
     * Set just before the cart opens. The next onPause reads it and resets it, so it keeps the
     * floating button visible for that one pause only.
     */
    private boolean returningFromCart = false;
    /**
     * Read from the arguments in onCreateView. When true it selects the personal-zone branches: QR
     * code, primary switch and remaining-usage text. It also skips the floating button and the
     * server fetch.
     */
    private boolean fromPersonalZone = false;
    /**
     * Belongs to the activity, not to rootView. It stays null until setupFloatingButton runs,
     * which is why onPause and onResume check it for null.
     */
    private RelativeLayout floatingButtonLayout;
    /**
     * Faded in at the end of showPunchPassDetails once all views are filled.
     */
    private ConstraintLayout containerLayout;

    public PunchPassInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Finds the activity-level floating button and shows it. It then loads the add-to-cart SVG
     * from the "themeUrl" preference and the theme name, tinted with the theme icon colour at 50
     * by 50. Clicks on the icon go to this fragment's onClick, which handles floatingButtonIcon.
     */
    public void setupFloatingButton() {
        floatingButtonLayout = getActivity().findViewById(R.id.floatingButton);
        ImageView floatingButtonImage = floatingButtonLayout.findViewById(R.id.floatingButtonIcon);
        applyBottomMarginRelative(floatingButtonLayout);
        floatingButtonLayout.setVisibility(View.VISIBLE);

        imageLoader = new ImageManager(getActivity());
        imageLoader.loadSvgImage(String.format("%s/templates/%s/add_to_cart.svg", AppUtils.getStringPreference("themeUrl", getActivity()), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "add_to_cart.svg", floatingButtonImage, String.format("theme/%s",BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), AppUtils.toSvgColor(BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor()), 50, 50);
        floatingButtonImage.setOnClickListener(this);
    }

    /**
     * Fills every detail view from punchPass and the theme colours, so rootView must be inflated
     * and punchPass must be non-null. It ends by fading in the container and hiding the progress
     * dialog, which ends the loading state on both the fetch path and the argument path.
     */
    public void showPunchPassDetails() {
        TextView header = rootView.findViewById(R.id.subscriptionHeader);
        TextView priceValue = rootView.findViewById(R.id.priceValue);
        TextView billingPeriodValue = rootView.findViewById(R.id.billingPeriodValue);
        descriptionView = rootView.findViewById(R.id.subscriptionDescription);
        TextView moreBtn = rootView.findViewById(R.id.moreBtn);
        TextView billingTypeLabel = rootView.findViewById(R.id.billingTypeLabel);
        TextView billingTypeValue = rootView.findViewById(R.id.billingTypeValue);
        TextView priceBillingValue = rootView.findViewById(R.id.priceBillingValue);
        TextView usageLabel = rootView.findViewById(R.id.usageLabel);
        TextView usageValue = rootView.findViewById(R.id.usageValue);
        TextView includedListLabel = rootView.findViewById(R.id.includedListLabel);
        LinearLayout connectedItemsLayout = rootView.findViewById(R.id.connectedItemsLayout);
        View seperator = rootView.findViewById(R.id.seperator);
        TextView validThroughLabel = rootView.findViewById(R.id.validThroughLabel);
        TextView validThroughValue = rootView.findViewById(R.id.validThroughValue);
        TextView disclaimerLabel = rootView.findViewById(R.id.disclaimerLabel);
        TextView disclaimerValue = rootView.findViewById(R.id.disclaimerValue);
        TextView cancelPolicyLabel = rootView.findViewById(R.id.cancelPolicyLabel);
        TextView cancelPolicyValue = rootView.findViewById(R.id.cancelPolicyValue);

        // The QR code and the primary switch appear only for a pass whose status is exactly
        // "active". Price and billing period are hidden in personal-zone mode whatever the status.
        if (fromPersonalZone) {
            if (((BBPZPunchPassObject)punchPass).getStatus().equals("active")){
                // An empty QR string leaves the QR wrapper at its layout default.
                if (!((BBPZPunchPassObject)punchPass).getQrCode().equals("")){
                    rootView.findViewById(R.id.qrWrapperLayout).setVisibility(View.VISIBLE);
                    // The QR bitmap uses error correction level M and no margin, so it fills the
                    // image view.
                    QrCodeGenerator QRGenerator = new QrCodeGenerator();
                    QRGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
                    QRGenerator.setMargin(0);
                    QRGenerator.setContents(((BBPZPunchPassObject)punchPass).getQrCode());
                    ImageView qrView = rootView.findViewById(R.id.qrCode);
                    qrView.setImageBitmap(QRGenerator.generateBitmap());
                }
                // Make primary
                TextView makePrimaryLabel = rootView.findViewById(R.id.makePrimaryLabel);
                makePrimaryLabel.setVisibility(View.VISIBLE);
                makePrimaryLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                SwitchCompat makePrimarySwitch = rootView.findViewById(R.id.makePrimarySwitch);
                // The checked state is set before the listener is attached, so showing the stored
                // state does not fire onCheckedChanged or a server call.
                makePrimarySwitch.setChecked(((BBPZPunchPassObject)punchPass).isPrimary());
                // When offline the switch is disabled and never gets a listener, so it cannot be
                // toggled.
                if(AppUtils.isOnline()){
                    makePrimarySwitch.setOnCheckedChangeListener(this);
                }else {
                    makePrimarySwitch.setEnabled(false);
                }

                // The thumb and track drawables are wrapped through DrawableCompat before tinting,
                // so the tint lists below apply to them.
                Drawable thumbDrawable = makePrimarySwitch.getThumbDrawable();
                Drawable trackDrawable = makePrimarySwitch.getTrackDrawable();

                Drawable wrappedThumbDrawable = DrawableCompat.wrap(thumbDrawable);
                Drawable wrappedTrackDrawable = DrawableCompat.wrap(trackDrawable);

                // Row order matters: the first state matches unchecked and the second matches
                // checked. Each colour array below is read in the same order.
                int[][] states = new int[][] {
                        new int[] { -android.R.attr.state_checked }, // unchecked
                        new int[] {  android.R.attr.state_checked }  // checked
                };

                // The unchecked thumb takes the theme text colour and the checked thumb takes the
                // highlight colour.
                int[] thumbColors = new int[] {
                        Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()),
                        Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor())
                };

                // The unchecked track takes the faded text colour, and the checked track takes the
                // highlight colour with a fixed alpha string.
                int[] trackColors = new int[] {
                        AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()),
                        AppUtils.getColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor(), "59")
                };

                DrawableCompat.setTintList(wrappedThumbDrawable, new ColorStateList(states, thumbColors));
                DrawableCompat.setTintList(wrappedTrackDrawable, new ColorStateList(states, trackColors));

                makePrimarySwitch.setVisibility(View.VISIBLE);
            }
            priceValue.setVisibility(View.GONE);
            billingPeriodValue.setVisibility(View.GONE);
        }

        header.setText(punchPass.getName());
        header.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        seperator.setBackgroundColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // The price text is built as price, space, currency, then " /" before formatting with 2.
        // The entry count follows in billingPeriodValue.
        priceValue.setText(AppUtils.formatPrice(punchPass.getPrice() +" "+BizDataUtils.bizObject.getCurrency()+" /", 2));
        priceValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        billingPeriodValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        // The "#number#" placeholder in the template is replaced by the pass's number of entries.
        String finalText = getString(R.string.n_enteries).replace("#number#", punchPass.getNumberOfEntries());
        billingPeriodValue.setText(finalText);
        descriptionView.setText(punchPass.getDescription());
        descriptionView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // The more button is kept only when the description, once laid out, reports more than
        // four lines. Otherwise it is hidden.
        descriptionView.post(new Runnable() {
            // Runs after the description has been laid out, when getLineCount reflects wrapped
            // lines. Before layout the count would be zero. A kept button sends its clicks to
            // onClick, which toggles maxLines.
            @Override public void run() {
                if (descriptionView.getLineCount() > 4) {
                    moreBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
                    moreBtn.setOnClickListener(PunchPassInfoFragment.this);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }
            }
        });

        //billing block
        billingTypeLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        usageLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        priceBillingValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Local alias of the field, pointing to the same object.
        BBPunchPassObject punchPass = this.punchPass;

        billingTypeLabel.setText(getText(R.string.number_of_entries));

        billingTypeValue.setText(punchPass.getNumberOfEntries());

        billingTypeLabel.setVisibility(View.VISIBLE);
        billingTypeValue.setVisibility(View.INVISIBLE);

        priceBillingValue.setVisibility(View.VISIBLE);
        priceBillingValue.setText(punchPass.getNumberOfEntries());
        priceBillingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The usage text stored on the pass starts as the entry count. Only the store-view
        // limited-usage branch below replaces it, so for "unlimited" or personal-zone passes it
        // keeps this value.
        punchPass.setUsageText(billingTypeValue.getText().toString());

        usageValue.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        usageValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Only the exact value "unlimited" shows the unlimited label. Any other usage type goes on
        // to period handling.
        if (punchPass.getUsageType().equals("unlimited")) {
            usageValue.setText(R.string.unlimited);
        } else {
            if (!fromPersonalZone){
                String usageText;

                // "day" and "hour" use fixed string resources. Any other period is looked up as a
                // string resource whose name equals the period value, so that value must match a
                // resource name.
                if (punchPass.getUsagePeriod().equals("day")) {
                    usageText = PaptapApplication.getAppContext().getString(R.string.menu_label_284);
                } else if (punchPass.getUsagePeriod().equals("hour")) {
                    usageText = PaptapApplication.getAppContext().getString(R.string.menu_label_285);
                } else {
                    int id = getActivity().getResources().getIdentifier(punchPass.getUsagePeriod(), "string", PaptapApplication.getAppContext().getPackageName());
                    usageText = PaptapApplication.getAppContext().getString(id);
                }

                // Example: usage amount "3" with period "day" gives the n_times_period template
                // with #number# replaced by 3 and #time# by the day label. The result is stored on
                // the pass and shown.
                String finalUsageText = getActivity().getString(R.string.n_times_period)
                        .replace("#number#", punchPass.getUsageAmount())
                        .replace("#time#", usageText);
                punchPass.setUsageText(finalUsageText);
                usageValue.setText(punchPass.getUsageText());
            }else {
                // Personal-zone passes show what is left instead of the configured limit, and the
                // choice depends on getUsagesLeft.
                BBPZPunchPassObject punchPassObject = (BBPZPunchPassObject) punchPass;
                if (punchPassObject.getUsagesLeft() > 0) {

                    // The days left until the usage end date picks the template. "0" or an empty
                    // result uses the short template without days. Otherwise #days_left# is filled
                    // in as well.
                    String remaining_days = AppUtils.getDaysLeft(((BBPZPunchPassObject) punchPass).getUsageEndDate());
                    String usage = "";
                    if (remaining_days.equals("0") || remaining_days.isEmpty()) {
                        usage = getString(R.string.pp_usage_left_short)
                                .replace("#number#", punchPassObject.getUsagesLeft()+"")
                                .replace("#item_type#", getString(R.string.punch_pass));
                    } else {
                        usage = getString(R.string.usage_left_for_item)
                                .replace("#number#", punchPassObject.getUsagesLeft()+"")
                                .replace("#days_left#", remaining_days)
                                .replace("#item_type#", getString(R.string.punch_pass));
                    }
                    // For exactly one day left, every occurrence of "days" in the built text
                    // becomes "day". This only changes templates containing that literal word.
                    if (remaining_days.equals("1")){
                        usage = usage.replace("days", "day");
                    }
                    usageValue.setText(usage);
                } else {
                    // No usages left: an empty formatted end date picks the short template without
                    // a date. Otherwise #date# is filled too. The period is inserted as its raw
                    // value here, not as a resource label.
                    String expiryDate = AppUtils.formatDate(((BBPZPunchPassObject) punchPass).getUsageEndDate());
                    if (expiryDate.isEmpty()) {
                        usageValue.setText(getString(R.string.reached_limitation_short)
                                .replace("#number#", punchPassObject.getUsageAmount())
                                .replace("#time#", punchPassObject.getUsagePeriod()));
                    } else {
                        usageValue.setText(getString(R.string.reached_limitation)
                                .replace("#number#", punchPassObject.getUsageAmount())
                                .replace("#time#", punchPassObject.getUsagePeriod())
                                .replace("#date#", expiryDate));
                    }
                }
            }
        }

        includedListLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // A null item type leaves the type text empty. Because default sits before case "item"
        // with no break, any unknown value, for example "bundle", falls through to the items
        // label.
        String part = "";
        if (punchPass.getItemType() != null) {
            switch (punchPass.getItemType()) {
                default:
                case "item":
                    part = getString(R.string.items);
                    break;
                case "class":
                    part = getString(R.string.classes_label);
                    break;
                case "service":
                    part = getString(R.string.services);
                    break;
                case "product":
                    part = getString(R.string.products);
                    break;
            }
        }

        includedListLabel.setText(
                getString(R.string.included_type_list)
                        .replace("#type#", part));

        // Adds one 16sp TextView per connected item under the label. The list must be non-null,
        // and an empty list adds nothing.
        ArrayList<BBListItem> listItems = punchPass.getConnectedItems();
        for (int i =0, count=listItems.size() ; i <count; i++) {
            BBListItem listItem = listItems.get(i);
            TextView itemName = new TextView(getActivity());
            itemName.setText(listItem.getName());
            itemName.setTextSize(16);
            itemName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            connectedItemsLayout.addView(itemName);
        }

        // Valid Through
        validThroughLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        validThroughValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Validity type "unlimited" shows a fixed label and "limited" shows a length. Any other
        // value is treated as a start and end date range.
        if (punchPass.getValidityType().equals("unlimited")) {
            validThroughValue.setText(getString(R.string.unlimited_time));
            punchPass.setValidThroughText(validThroughValue.getText().toString());
        } else if (punchPass.getValidityType().equals("limited")){
            // Builds amount, space, period label, then an "s" unless the amount is exactly "1".
            // Example: "3" and "day" give "3 " + day label + "s", while "1" gives no "s". Periods
            // other than "day" are looked up by resource name.
            StringBuilder vilidThroughBuilder = new StringBuilder();
            vilidThroughBuilder.append(punchPass.getValidityAmount());
            vilidThroughBuilder.append(" ");

            if (punchPass.getValidityPeriod().equals("day")){
                vilidThroughBuilder.append(getString(R.string.menu_label_284));
            } else {
                vilidThroughBuilder.append(getString(getActivity().getResources().getIdentifier(punchPass.getValidityPeriod(), "string", PaptapApplication.getAppContext().getPackageName())));
            }

            if (!punchPass.getValidityAmount().equals("1")){
                vilidThroughBuilder.append("s");
            }
            validThroughValue.setText(vilidThroughBuilder.toString());
            punchPass.setValidThroughText(validThroughValue.getText().toString());
        } else {
            // Store view: the start comes from the startTime timestamp, or from the formatted
            // create date when startTime is empty. The end comes from endTime when present.
            if (!fromPersonalZone) {
                String st = "";
                String et = "";

                if (punchPass.getStartTime().equals("")) {
                    st = AppUtils.formatDate(punchPass.getCreateDate());
                } else if (!punchPass.getStartTime().equals("")) {
                    // startTime and endTime are parsed with Long.valueOf, so when non-empty they
                    // must hold numeric timestamps.
                    st = AppUtils.formatTimestamp(Long.valueOf(punchPass.getStartTime()));
                }

                if (!punchPass.getEndTime().equals("")) {
                    et = AppUtils.formatTimestamp(Long.valueOf(punchPass.getEndTime()));
                }

                StringBuilder vilidThroughBuilder = new StringBuilder();
                // With no end date the text is a prefix resource followed by the start. Otherwise
                // it is "start-end".
                if (et.equals("")) {
                    vilidThroughBuilder.append(getString(R.string.menu_label_390));
                    vilidThroughBuilder.append(st);
                } else {
                    vilidThroughBuilder.append(st);
                    vilidThroughBuilder.append("-");
                    vilidThroughBuilder.append(et);
                }
                validThroughValue.setText(vilidThroughBuilder.toString());
                punchPass.setValidThroughText(validThroughValue.getText().toString());
            } else {
                // Personal zone uses the pass's own start and end dates, with the end optional.
                // Unlike the other validity branches it does not store the text on the pass with
                // setValidThroughText.
                CharSequence st = "";
                BBPZPunchPassObject punchPassObject = (BBPZPunchPassObject) punchPass;
                if (!punchPassObject.getEndDate().equals("")) {
                    st = AppUtils.formatDate(punchPassObject.getEndDate());
                }
                StringBuilder vilidThroughBuilder = new StringBuilder();
                if (st.equals("")) {
                    vilidThroughBuilder.append(getString(R.string.menu_label_390));
                    vilidThroughBuilder.append(AppUtils.formatDate(punchPassObject.getStartDate()));
                } else {
                    vilidThroughBuilder.append(AppUtils.formatDate(punchPassObject.getStartDate()));
                    vilidThroughBuilder.append("-");
                    vilidThroughBuilder.append(st);
                }
                validThroughValue.setText(vilidThroughBuilder.toString());
            }
        }

        // The disclaimer label and value are shown only for a non-empty disclaimer. Otherwise both
        // are removed from layout.
        if (!punchPass.getDisclaimer().equals("")) {
            disclaimerLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            disclaimerValue.setText(punchPass.getDisclaimer());
            disclaimerValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        } else {
            disclaimerLabel.setVisibility(View.GONE);
            disclaimerValue.setVisibility(View.GONE);
        }

        // The cancel policy rows are always hidden by this method.
        cancelPolicyLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        cancelPolicyLabel.setVisibility(View.GONE);
        cancelPolicyValue.setVisibility(View.GONE);

        // The container fades to full opacity over 400 ms.
        containerLayout.animate().alpha(1f).setDuration(400);

        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Handles only request code 632, the reply to the fetch started in onCreateView. Other codes
     * reach only the superclass.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        super.onResponse(requestCode, response);

        if (requestCode == 632) {
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                JSONObject rootResponseData = responseJsonObject
                        .getJSONObject("responseData");

                JSONArray punchPasses = rootResponseData.getJSONArray("rows");

                // Only the first row is used. An empty "rows" array throws a JSONException, which
                // is caught below. punchPass then keeps its earlier value, and on the fetch path
                // nothing sets it before this, so it stays null.
                punchPass = SubscriptionApi.parsePunchPass(punchPasses.getJSONObject(0));

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // Details are shown only when a pass is held. Otherwise only the progress dialog is
            // hidden.
            if (punchPass != null) {
                showPunchPassDetails();
            } else {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on clears the primary flag on every other stored personal-zone pass,
        // sets it on this pass's stored copy, and then stores the customer object again. Turning
        // it off clears the customer's primary only
        // when it is a personal-zone pass. In both directions the server is then told the new
        // state.
        if (buttonView.getId() == R.id.makePrimarySwitch){
            ((BBPZPunchPassObject)punchPass).setPrimary(isChecked);

            // The in-memory flag is set first, so the stored copy and the customer link below use
            // the updated object.
            if(isChecked){
                // Every stored personal-zone pass is rewritten so only the one whose passId equals
                // this pass's id ends up primary. Example: stored ids 5, 7 and 9 with this pass 7
                // leave only 7 primary.
                Box<BBPZPunchPassObject> passBox = PaptapApplication.getBoxStore().boxFor(BBPZPunchPassObject.class);
                ArrayList<BBPZPunchPassObject> storedPasses = (ArrayList<BBPZPunchPassObject>) passBox.getAll();
                for (int i = 0, count=storedPasses.size(); i<count; i++){
                    BBPZPunchPassObject storedPass = storedPasses.get(i);
                    storedPass.setPrimary(storedPass.getPassId().equals(((BBPZPunchPassObject)punchPass).getPassId()));
                    passBox.put(storedPass);
                }
                // The customer's primary relation now points to this in-memory pass, and the
                // customer is stored again so the link persists.
                BizDataUtils.customerObject.getPrimaryMultiUse().setTarget(punchPass);

                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
            } else {
                if (BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() instanceof BBPZPunchPassObject){
                    BBPZPunchPassObject primaryPass = (BBPZPunchPassObject) BizDataUtils.customerObject.getPrimaryMultiUse().getTarget();
                    // The link is cleared only when the current primary has the same passId as
                    // this pass. A different primary leaves the customer untouched.
                    if (primaryPass != null && primaryPass.getPassId().equals(((BBPZPunchPassObject)punchPass).getPassId())){
                        BizDataUtils.customerObject.getPrimaryMultiUse().setTarget(null);

                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    }
                }
            }

            // The server receives the switch's checked state, which equals isChecked. Data is then
            // refreshed through AppUtils.refreshData.
            SubscriptionApi.setPrimaryPunchPass(((BBPZPunchPassObject)punchPass).getPassId(), BizDataUtils.bizObject.getBizId(), ((SwitchCompat)buttonView).isChecked(),
                    PaptapApplication.socketConnected,
                    PunchPassInfoFragment.class.getSimpleName());
            AppUtils.refreshData(activity);
        }
    }

    /**
     * Dispatches by view id with separate if blocks, not else-if, after the superclass has handled
     * the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.moreBtn) {
            // A max line count of Integer.MAX_VALUE marks the expanded state. A click collapses it
            // to six lines or expands it fully, and swaps the button label between two resources.
            if (descriptionView.getMaxLines() == Integer.MAX_VALUE) {
                descriptionView.setMaxLines(6);
                ((TextView) v).setText(R.string.menu_label_325);
            } else {
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                ((TextView) v).setText(R.string.menu_label_380);
            }
        }

        if (v.getId() == R.id.floatingButtonIcon) {
            // When offline an error toast is shown and the method returns before any cart action.
            if (!AppUtils.isOnline()) {
                AppUtils.showToast(this.activity,(ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        this.activity.getResources().getString(R.string.no_internet),"error");
                return;
            }
            // Without a merchant an alert tagged "askForMerchant" is shown. Otherwise the pass is
            // turned into a cart product and the cart view opens. returningFromCart is set first,
            // so the onPause that follows keeps the floating button visible.
            if(!BizDataUtils.bizObject.hasMerchant()){
                ((BaseActivity) getActivity()).hideProgressDialog();
                AppUtils.showAlert(this.activity, false, getResources().getString(R.string.menu_label_330),
                        getResources().getString(R.string.menu_label_9), "", "askForMerchant");
            }else {
                ShopAdminApi.punchPassToProduct(punchPass, BizDataUtils.bizObject.getBizId());
                returningFromCart = true;
                ((BaseActivity) getActivity()).hideProgressDialog();
                openProductView(v, "tbl_cart_booking", 3);
            }
        }

        // The clicked button's tag must be the dialog view, and its parent's background must be a
        // TransitionDrawable. The background reverses over 500 ms while the dialog slides up 1500
        // px.
        if (v.getId() == R.id.closeBtn || v.getId() == R.id.actionButton || v.getId() == R.id.noBtn) {
            final View tag = (View) v.getTag();
            final View parentView = (View) tag.getParent();

            ((TransitionDrawable) parentView.getBackground()).reverseTransition(500);
            tag.animate().translationY(-1500).setDuration(500)
                    .setListener(new Animator.AnimatorListener(){
                        @Override
                        public void onAnimationStart(Animator animator) { }
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            ((ViewGroup) shadeLayout.getParent()).removeView(parentView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
        }

        // Clears the page title and requests geo usage for this pass. punchPass must be a
        // personal-zone pass whose passId parses as an integer.
        if (v.getId() == R.id.yesBtn) {
            setPageTitle("");
            LoyaltyStore.fetchGeoSubscriptionUsage(this, Integer.parseInt(((BBPZPunchPassObject) punchPass).getPassId()) , BizDataUtils.bizObject.getBizId());
        }
    }

    /**
     * Inflates the layout and reads the arguments, then either starts a server fetch or shows the
     * pass from the arguments at once.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.subscriptions_punchpass_info_layout, container, false);
        readArguments();

        activity = getActivity();

        containerLayout = rootView.findViewById(R.id.container_main);

        Bundle args = getArguments();

        try {
            // getBoolean returns false when the key is absent, so a missing flag selects the store
            // view.
            fromPersonalZone = args.getBoolean("fromPersonalZone");
        } catch (Exception e){
            e.printStackTrace();
        }

        if (args.containsKey("punchPassArray")) {
            ArrayList<BBPunchPassObject> punchPasses = (ArrayList<BBPunchPassObject>) args.getSerializable("punchPassArray");
        }

        // Only the store view gets the add-to-cart floating button and the punch pass header.
        if (!fromPersonalZone) {
            setupFloatingButton();
            setAboutUsHeader(getString(R.string.punch_pass));
        }

        // Online store view: shows progress and fetches by "passID", falling back to "md_parent"
        // when that is null. The reply arrives through handle and onResponse.
        if(AppUtils.isOnline() && !fromPersonalZone){
            ((BaseActivity) getActivity()).showProgressDialog("");
            String passID = args.getString("passID");
            if (passID == null){
                passID = args.getString("md_parent");
            }
            SubscriptionApi.fetchPunchPassChildLevels(this, passID, PaptapApplication.socketConnected, PunchPassInfoFragment.class.getSimpleName());
        } else {
            // Offline store view and personal zone both rely on a serialized "punchPass" argument.
            // In personal zone it must be a BBPZPunchPassObject.
            punchPass = (BBPunchPassObject) args.getSerializable("punchPass");
            showPunchPassDetails();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the activity's floating button when leaving, unless the cart was just opened. The flag
     * is reset on every pause, so it lasts a single pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!returningFromCart && floatingButtonLayout != null) {
            floatingButtonLayout.setVisibility(View.GONE);
        }
        returningFromCart = false;
    }

    /**
     * Shows the floating button again in the store view once it exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromPersonalZone && floatingButtonLayout != null) {
            floatingButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Acts only on messages of type "serverRequest". A responseCode of 1 routes the reply to
     * onResponse, and any other code hides progress and shows a communication error toast. View
     * work is posted with runOnUiThread.
     */
    @Override
    public void handle(final JSONObject argJsonObject) {
        try {
            if (argJsonObject
                    .getString("type")
                    .equals("serverRequest")) {
                int responseCode = argJsonObject
                        .getJSONObject("server_data")
                        .getInt("responseCode");
                if (responseCode == 1) {

                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            try {

                                int rqCode = argJsonObject.getJSONObject("caller")
                                        .getInt("requestCode");
                                // server_data is read back as JSON text, which onResponse parses
                                // again to reach "responseData".
                                String resp = argJsonObject.getString("server_data");

                                onResponse(rqCode, resp);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ((BaseActivity) activity).hideProgressDialog();
                            AppUtils.showToast(activity,
                                    (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.comunication_error),
                                    "error");
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
