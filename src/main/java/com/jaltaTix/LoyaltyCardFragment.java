/*
 * Shows one loyalty card in a fragment: the header image, title, reward label, validity dates,
 * disclaimer, description, a redeem code with a QR image, and a grid of stamp badges. The card
 * either arrives serialized in the fragment arguments under "card_data", or, when the "frompush"
 * argument is "1", it is fetched from the get_loyalty.php endpoint and handed to onResponse, which
 * parses it and calls showCard. showCard binds every view and colours it from the business theme
 * in BizDataUtils.bizObject. It builds the stamp grid later, in a one-shot pre-draw listener, so
 * that the container width is known before stamps are wrapped into rows. The fromPersonalZone flag
 * chooses between putting the header in this fragment's own layout and using the base class's
 * themed header, back button bar and top bar.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ActivityHelper;
import devTools.ImageManager;

import app.config.DeviceInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ApiRequestTask.ResponseListener so that the push path's card fetch, started with
 * request id 1 in onCreateView, comes back through onResponse.
 */
public class LoyaltyCardFragment extends BizFragment implements ApiRequestTask.ResponseListener{

    /**
     * The container passed to onCreateView. It is kept as the parent argument when inflating the
     * header and stamp layouts, so their layout params resolve against it without attaching the
     * views to it.
     */
    ViewGroup parentContainer;
    /**
     * Holds the stamp view being built in the current loop pass of the stamp grid listener; it is
     * only meaningful inside that loop.
     */
    View currentStampView;
    PTLoyaltyObject card;
    LinearLayout stampsLayout;
    List<Integer> mRowWidths = new ArrayList<Integer>();
    List<LinearLayout> mRows = new LinkedList<LinearLayout>();
    /**
     * Width of stampsLayout, read inside the pre-draw listener; at that point layout has run, so
     * it holds the real width and not zero.
     */
    int stampsWidth;
    /**
     * Running width of the stamp row being filled. Once adding a stamp pushes it past stampsWidth,
     * the row is closed and this restarts at that stamp's width.
     */
    int currentRowWidth = 0;
    /**
     * Set from the card only for an unredeemed "other" reward card, just before showQrCode reads
     * it to build the redeem URL.
     */
    String cardUid;
    ImageView qrCodeView;
    /**
     * Read once from the arguments in onCreateView. When true, the themed background, back button
     * bar, about-us header and top bar restore are all skipped, and the header is added to this
     * fragment's own layout.
     */
    boolean fromPersonalZone;

    /**
     * Created at the start of each showCard call and used for the header image and for the theme
     * SVGs on the reward stamp and the gift icon.
     */
    ImageManager imageLoader5;

    /**
     * Runs when an activity started for a result returns. Only result codes 626 and 627 act: they
     * refresh the "tbl_cart" badge and then ask the host activity to handle a back press. Any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 627 || resultCode == 626) {
            ((BaseActivity) getActivity()).updateCartBadge("tbl_cart");
            ((BaseActivity) getActivity()).handleBackPress(true);
        }
    }

    /**
     * Inflates the layout and then takes one of two paths. Either it shows the card passed in the
     * arguments right away, or it sends a network request whose answer later reaches onResponse.
     * The arguments bundle must be present, since getBoolean is called on it without a null check.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance) {

        super.onCreateView(inflater, container, savedinstance);
        rootView = inflater.inflate(R.layout.frame_loyalty_full, container, false);
        // The activity is taken from the inflated view's context and kept in the shared field that
        // showCard and the click listeners use for inflation, image loading and starting
        // activities.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);

        parentContainer = container;
        Bundle bundle = this.getArguments();

        fromPersonalZone = bundle.getBoolean("fromPersonalZone", false);

        // The themed background and back button bar are only applied when the fragment is not
        // embedded in the personal zone. onDetach undoes this under the same condition.
        if (fromPersonalZone == false) {
            applyBackgroundTheme(false);
            showBackButtonBar();
        }

        // Any value other than "1", including a missing "frompush", counts as a direct open: the
        // serialized card is used as is and no request is made.
        if (bundle.getString("frompush") == null || !bundle.getString("frompush").equals("1")) {
            card = (PTLoyaltyObject) bundle.getSerializable("card_data");
            showCard();
        } else {
            // readArguments prepares the arguments for the fetch; parentId, used below as the
            // cardId query value, is read after this call.
            readArguments();
            if (getActivity() != null) {
                if (AppUtils.isNetworkAvailable(getContext())) {
                    // A new dialog is shown only when the host activity already has a dialog
                    // object that is not on screen. If that field is null, no dialog is created
                    // here. showCard or onResponse later calls hideProgressDialog.
                    if (((BaseActivity) getActivity()).progressDialog != null && !((BaseActivity) getActivity()).progressDialog.isShowing())
                        ((BaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.menu_label_26),
                                true, false);
                    // Builds the fetch URL from the stored "paptapUrl" preference, the business id
                    // and the card id, for example
                    // "<paptapUrl>/api/get_loyalty.php?bizid=<bizId>&cardId=<parentId>".
                    String jsonData = String.format("%s/api/get_loyalty.php?bizid=%s&cardId=%s",
                            AppUtils.getStringPreference("paptapUrl", getContext()),
                            BizDataUtils.bizObject.getBizId(),
                            parentId);
                    // Request id 1 is the only id that onResponse handles; the result string
                    // arrives there once the task completes.
                    new ApiRequestTask(1, this, getContext()).execute(jsonData, BizDataUtils.bizObject.getBizId());
                } else {
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.no_internet), "error");

                }
            }
        }
        // On the push path the returned view is still unfilled; showCard fills it after the
        // response arrives.
        return rootView;
    }

    /**
     * Binds the current card into rootView and adds the header. card, rootView, activity and
     * inflater must already be set. Which blocks run depends on whether the card has a uid: with a
     * uid it shows the code or redeemed-date block; without one it builds the stamp grid. It ends
     * by hiding the host activity's progress dialog.
     */
    public void showCard() {
        imageLoader5 = new ImageManager(activity);

        TextView cardHeader = (TextView) rootView.findViewById(R.id.cardHeader);
        stampsLayout = (LinearLayout) rootView.findViewById(R.id.stampsWrapper);

        View separetLine = (View) rootView.findViewById(R.id.seperetLine);

        TextView fullDescriptionLabel = (TextView) rootView.findViewById(R.id.full_descriptionLabel);
        TextView fulldescription = (TextView) rootView.findViewById(R.id.full_description);

        TextView hoursLabel = (TextView) rootView.findViewById(R.id.hoursLabel);
        TextView hours = (TextView) rootView.findViewById(R.id.hours);

        final TextView disclaimer = (TextView) rootView.findViewById(R.id.disclaimer);
        TextView disclaimerLabel = (TextView) rootView.findViewById(R.id.disclaimerLabel);
        qrCodeView = (ImageView) rootView.findViewById(R.id.qrCode);

        // A non-empty card uid means the card has reached its redeem stage. Both branches below
        // make the code wrapper visible and give the cut-out frame a dashed border in the font
        // colour, with stroke width 3 and dashes and gaps of 25.
        if (!card.getCardUid().equals("")) {
            TextView cardUidLabel = (TextView) rootView.findViewById(R.id.loyaltyCodeLabel);
            TextView cardUidVal = (TextView) rootView.findViewById(R.id.loyaltyCodeNumber);
            RelativeLayout cardUidWapper = (RelativeLayout) rootView.findViewById(R.id.loyaltyWrapper);

            // Only the "other" reward type shows the uid itself and a QR code. Other reward types
            // show just the redeemable value text while unredeemed.
            if (card.getRewardType().equals("other")) {
                cardUidWapper.setVisibility(View.VISIBLE);
                LinearLayout barcodeRPWUil = (LinearLayout) rootView.findViewById(R.id.loyaltyCut);
                GradientDrawable border = (GradientDrawable) barcodeRPWUil.getBackground();
                border.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()), 25, 25);

                // Redeemed is compared against the string "0": only exactly "0" counts as
                // unredeemed. Any other value, including an empty string, is treated as redeemed
                // and shows the redeem date.
                if (card.getRedeemed().equals("0")) {

                    cardUidLabel.setText(getResources().getString(R.string.menu_label_378));
                    // cardUid must be assigned before showQrCode, which reads the field to build
                    // the encoded URL.
                    cardUid = card.getCardUid();
                    showQrCode();
                    // The raw uid is passed through AppUtils.splitEvery with 4 before display; the
                    // QR code encodes the unsplit value.
                    cardUidVal.setText(AppUtils.splitEvery(cardUid, 4));
                    cardUidVal.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

                } else {
                    // Replaces the "#date#" placeholder in the localized string with the redeem
                    // date formatted by AppUtils.formatDateMedium.
                    cardUidLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateMedium(card.getRedeemDate())));
                    cardUidVal.setVisibility(View.GONE);
                    LinearLayout checkinButton = (LinearLayout) cardUidLabel.getParent();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkinButton.getLayoutParams();
                    // With the value hidden, the label's parent is centred in its RelativeLayout;
                    // -1 is the value of RelativeLayout.TRUE for a rule with no anchor.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    checkinButton.setLayoutParams(params);
                    qrCodeView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.frameQr).setVisibility(View.GONE);

                }
                cardUidLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

            } else {
                cardUidWapper.setVisibility(View.VISIBLE);
                LinearLayout barcodeRPWUil = (LinearLayout) rootView.findViewById(R.id.loyaltyCut);
                GradientDrawable border = (GradientDrawable) barcodeRPWUil.getBackground();
                border.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()), 25, 25);

                if (card.getRedeemed().equals("0")) {
                    TextView redeemableValueText = (TextView) cardUidWapper.findViewById(R.id.redeemableValue);
                    redeemableValueText.setVisibility(View.VISIBLE);
                    redeemableValueText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                } else {
                    // The redeemed layout here is the same as in the "other" branch: date label,
                    // hidden value, centred label, hidden QR frame.
                    cardUidLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateMedium(card.getRedeemDate())));
                    cardUidLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    cardUidVal.setVisibility(View.GONE);
                    LinearLayout checkinButton = (LinearLayout) cardUidLabel.getParent();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkinButton.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    checkinButton.setLayoutParams(params);
                    qrCodeView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.frameQr).setVisibility(View.GONE);

                }

            }

        }

        // add the loyalty header
        View header = inflater.inflate(R.layout.header_loyalty, parentContainer, false);
        // The header views belong to the separately inflated header_loyalty layout, not to
        // rootView, so they are looked up on header.
        final ImageView productBoxImage = (ImageView) header.findViewById(R.id.imgProductBox);
        ImageView presentIcon = (ImageView) header.findViewById(R.id.presentIcon);
        TextView cardType = (TextView) header.findViewById(R.id.cardType);
        LinearLayout cardTypeWrapper = (LinearLayout) header.findViewById(R.id.cardTypeWrapper);
        View gradientShade = header.findViewById(R.id.gradientShade);
        // The shade is a top-to-bottom gradient from half-transparent black to fully transparent.
        // It is applied only outside the personal zone and only if the header layout has the view.
        if (!fromPersonalZone && gradientShade != null) {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x80000000, 0x00000000}
            );
            gradient.setCornerRadius(0f);
            AppUtils.setViewBackground(gradientShade, gradient);
        }
        // Goes through this class's attachHeaderView override, which places the header in the
        // fragment's own wrapper in the personal zone and otherwise defers to the base class.
        attachHeaderView(header, 0);

        String cardTypeTxt = "";
        // Builds the short reward badge text. With stampsCount "9" and rewardValue "10": "plus"
        // gives "9 + 10", "discount" gives "9 + 10%", and "gift" gives "9 + " followed by the
        // prize icon. Any other reward type leaves the text empty, and the badge is hidden below.
        switch (card.getRewardType()) {
            case "plus":
                cardTypeTxt = String.format("%s + %s", card.getStampsCount(), card.getRewardValue());
                break;
            case "gift":
                cardTypeTxt = String.format("%s + ", card.getStampsCount());
                presentIcon.setVisibility(View.VISIBLE);
                // The prize icon SVG is fetched from the theme folder on the "themeUrl" server and
                // cached under "theme/<themeName>". It is tinted with the text colour chosen for
                // the header background, so it matches the badge text.
                imageLoader5.loadSvgCached(String.format("%s/templates/%s/prize.svg", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "prize.svg", presentIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                        AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor()), 36, 36);
                break;
            case "discount":
                cardTypeTxt = String.format("%s + %s%%", card.getStampsCount(), card.getRewardValue());
                break;
        }
        if (!cardTypeTxt.equals("")) {
            cardType.setText(cardTypeTxt);
        } else {
            cardTypeWrapper.setVisibility(View.GONE);
        }
        cardType.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor())));
        cardTypeWrapper.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

        // The two replaceAll calls strip backslash escapes the server leaves in quotes. For
        // example, the text Joe\'s becomes Joe's, and \" becomes a plain double quote. The same
        // clean-up is used for the disclaimer and the description.
        cardHeader.setText(String.format("%s", card.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
        cardHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        if (fromPersonalZone == false) {
            setAboutUsHeader(String.format("%s", card.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
        }

        hoursLabel.setText(getResources().getString(R.string.menu_label_118));
        disclaimerLabel.setText(getResources().getString(R.string.menu_label_119));
        fullDescriptionLabel.setText(getResources().getString(R.string.menu_label_120));
        separetLine.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "33"));

        // An empty end date hides the validity row. A start date alone is never shown.
        if (card.getEndDate().equals("")) {
            hours.setVisibility(View.GONE);
            hoursLabel.setVisibility(View.GONE);
        } else {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            DateFormat outputFormat;
            // Country id "1" gets month-first output (MM/dd/yyyy); every other country gets
            // day-first (dd/MM/yyyy). Input in both cases is the server's "yyyy-MM-dd HH:mm:ss"
            // form.
            if (DeviceInfo.countryId.equals("1")) {
                outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            } else {
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }
            // If either date fails to parse, the exception is only printed. The row stays visible
            // with the layout's existing text, and the colours below are still applied.
            try {
                Date startDate = inputFormat.parse(card.getStartDate());
                Date endDate = inputFormat.parse(card.getEndDate());

                hours.setText(String.format("%s - %s", outputFormat.format(startDate), outputFormat.format(endDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            hours.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            hoursLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        }

        if (card.getDisclaimer().equals("")) {
            disclaimer.setVisibility(View.GONE);
            disclaimerLabel.setVisibility(View.GONE);
        } else {
            disclaimer.setText(String.format("%s", card.getDisclaimer().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
            disclaimer.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            disclaimerLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        }

        if (card.getDescription().equals("")) {
            fulldescription.setVisibility(View.GONE);
            fullDescriptionLabel.setVisibility(View.GONE);
        } else {
            String description = card.getDescription().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
            // Stamp and reward item lists are appended only when the description is not empty.
            // Each goes on new lines under its localized heading; a null or empty list is skipped.
            if (card.getStampItems() != null && !card.getStampItems().equals("")) {
                description = description.concat("\n") + getString(R.string.stamp_items).concat("\n") + card.getStampItems();
            }
            if (card.getRewardItems() != null && !card.getRewardItems().equals("")) {
                description = description.concat("\n") + getString(R.string.reward_items).concat("\n") + card.getRewardItems();
            }
            fulldescription.setText(description);
            fulldescription.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            fullDescriptionLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        }
        // The image URL is built under "<paptapUrl>/bizImages/" and then passed to
        // AppUtils.resolveUrl together with the raw image value, which decides the final URL used
        // both for display and for the gallery.
        String imageToDownload = String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), card.getImage().trim());
        imageToDownload = AppUtils.resolveUrl(imageToDownload, card.getImage().trim());

        imageLoader5.displayForced(imageToDownload, activity, productBoxImage,
                String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188, false);
        // A final copy is needed because the click listener below captures it and the local is
        // reassigned above.
        final String finalImageToDownload = imageToDownload;

        // Tapping the header image opens the Slider gallery with this single URL at position 0.
        productBoxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, Slider.class);
                String[] urls = new String[1];
                urls[0] = finalImageToDownload;

                intent.putExtra("galleryImages", urls);
                intent.putExtra("galleryPosition", 0);

                activity.startActivity(intent);
            }
        });

        // Stamps are built only for cards without a uid; a card with a uid shows the code block
        // instead.
        if (card.getCardUid().equals("")) {

            // Shared by the current stamp and the unclaimed stamps. The toast text is the
            // localized message with "#bizname#" replaced by the business name and "#nl#" replaced
            // by the platform line separator.
            final View.OnClickListener toastStamp = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources()
                                    .getString(R.string.menu_label_370).replace("#bizname#", BizDataUtils.bizObject.getBizName())
                                    .replace("#nl#", System.getProperty("line.separator")), "error", false);
                }
            };

            // Building happens just before the first draw, because stampsLayout has no width until
            // layout has run, and the wrapping below needs that width.
            stampsLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    currentRowWidth = 0;
                    LinearLayout rowLayout = new LinearLayout(activity);
                    rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    stampsWidth = stampsLayout.getWidth();

                    // Cards whose type is not "loyalty" get no stamps and no reward badge. Only
                    // the empty first row is added to the container.
                    if (!card.getCardType().equals("loyalty")) {
                        header.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    } else {
                        // Runs once for each i from 1 to stampsCount + 1, so one more view than
                        // there are stamps, and the last slot is the reward. With stampsCount 5
                        // and stampsUsed 2: slots 1 and 2 are claimed, 3 is current, 4 and 5 are
                        // unclaimed, and 6 is the reward. Both counts must be numeric strings, or
                        // Integer.parseInt throws NumberFormatException.
                        for (int i = 1; i < Integer.parseInt(card.getStampsCount()) + 2; i++) {
                            currentStampView = inflater.inflate(R.layout.stamp_layout, parentContainer, false);
                            TextView stampCurrentText;
                            // Every layout holds all four stamp looks; each branch below makes
                            // just one of them visible and styles it.
                            if (i <= Integer.parseInt(card.getStampsUsed())) {
                                RelativeLayout stampClaimedtWrapper = (RelativeLayout) currentStampView.findViewById(R.id.stamp_Claimed_Wrapper);
                                TextView stampClaimedText = (TextView) currentStampView.findViewById(R.id.stampText);
                                stampClaimedtWrapper.getBackground().setColorFilter(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "33"), PorterDuff.Mode.SRC_IN);
                                stampClaimedText.setText(String.valueOf(i));
                                stampClaimedText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                                currentStampView.findViewById(R.id.stamp_Claimed_Wrapper).setVisibility(View.VISIBLE);

                            } else if (i == Integer.parseInt(card.getStampsUsed()) + 1 && Integer.parseInt(card.getStampsCount()) + 1 != i) {
                                RelativeLayout stampNotClaimedtWrapper = (RelativeLayout) currentStampView.findViewById(R.id.stamp_current_Wrapper);
                                stampCurrentText = (TextView) currentStampView.findViewById(R.id.stampCurrentText);
                                stampNotClaimedtWrapper.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), PorterDuff.Mode.SRC_IN);
                                stampCurrentText.setText(String.valueOf(i));
                                stampCurrentText.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getHeaderColor())));
                                currentStampView.findViewById(R.id.stamp_current_Wrapper).setVisibility(View.VISIBLE);
                                currentStampView.findViewById(R.id.stamp_current_Wrapper).setOnClickListener(toastStamp);

                            } else if (i < Integer.parseInt(card.getStampsCount()) + 1) {
                                RelativeLayout stampNotWrapper = (RelativeLayout) currentStampView.findViewById(R.id.stamp_not_claimed_Wrapper);
                                TextView textView = (TextView) currentStampView.findViewById(R.id.stampNotClaimedText);
                                textView.setText(String.valueOf(i));
                                textView.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "33"));

                                currentStampView.findViewById(R.id.stamp_not_claimed_Wrapper).setVisibility(View.VISIBLE);
                                GradientDrawable border = (GradientDrawable) stampNotWrapper.getBackground();
                                border.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
                                border.setStroke(4, AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), "33"));
                                stampNotWrapper.setOnClickListener(toastStamp);

                            } else {
                                RelativeLayout stampProductWrapper = (RelativeLayout) currentStampView.findViewById(R.id.stamp_free_Wrapper);
                                TextView freeText = (TextView) currentStampView.findViewById(R.id.freeText);
                                ImageView stampWave = (ImageView) currentStampView.findViewById(R.id.stampWave);
                                ImageView stampInner = (ImageView) currentStampView.findViewById(R.id.stampInner);
                                ImageView prize = (ImageView) currentStampView.findViewById(R.id.pIcon);

                                switch (card.getRewardType()) {
                                    case "plus":
                                        freeText.setText(getResources().getString(R.string.menu_label_270));
                                        freeText.setVisibility(View.VISIBLE);
                                        break;
                                    case "gift":
                                        prize.setVisibility(View.VISIBLE);
                                        imageLoader5.loadSvgCached(String.format("%s/templates/%s/prize.svg", AppUtils.getStringPreference("themeUrl", activity),
                                                BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "prize.svg", prize, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                                                BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor(), 36, 36);
                                        break;
                                    case "discount":
                                        freeText.setText(String.format("%s%%", card.getRewardValue()));
                                        freeText.setVisibility(View.VISIBLE);
                                        break;
                                }
                                freeText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

                                // The reward badge is made of two theme SVGs: the outer wave
                                // tinted with the font colour and the inner stamp tinted with the
                                // background colour, each requested at 50 by 50.
                                imageLoader5.loadSvgCached(String.format("%s/templates/%s/stampouter.svg", AppUtils.getStringPreference("themeUrl", activity),
                                        BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "stampouter.svg", stampWave, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                                        BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor(), 50, 50);

                                imageLoader5.loadSvgCached(String.format("%s/templates/%s/stamp.svg", AppUtils.getStringPreference("themeUrl", activity),
                                        BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "stamp.svg", stampInner, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                                        BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor(), 50, 50);

                                currentStampView.findViewById(R.id.stamp_free_Wrapper).setVisibility(View.VISIBLE);
                                // The counts are compared as strings, so "5" and "05" would not
                                // match. The uid check always passes here, since this whole block
                                // runs only when the uid is empty. A click toast on the reward is
                                // set only when every stamp is used.
                                if (card.getStampsCount().equals(card.getStampsUsed()) && card.getCardUid().equals("")) {
                                    stampProductWrapper.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.showToast(getActivity(),
                                                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                                    getResources()
                                                            .getString(R.string.menu_label_371).replace("#bizname#", BizDataUtils.bizObject.getBizName())
                                                            .replace("#nl#", System.getProperty("line.separator")), "error", false);
                                        }
                                    });
                                }
                            }
                            // wrap stamps into a new row once the current row is wider than the container
                            currentStampView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            // currentRowWidth is a field and is reset at the start of each
                            // pass, so a rebuilt view starts from an empty row.
                            currentRowWidth += currentStampView.getMeasuredWidth();
                            // Wrapping example: with stampsWidth 300 and stamps 70 wide, the
                            // running width goes 70, 140, 210 and 280, all fitting. The fifth
                            // stamp makes it 350, so the filled row is added, a fresh row starts
                            // with the fifth stamp, and the width restarts at 70.
                            if (currentRowWidth > stampsWidth) {
                                stampsLayout.addView(rowLayout);
                                rowLayout = new LinearLayout(activity);
                                rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                rowLayout.addView(currentStampView);
                                currentRowWidth = currentStampView.getMeasuredWidth();
                            } else {
                                rowLayout.addView(currentStampView);
                            }
                        }
                    }
                    // The last, partly filled row is added here. Rows are only added to the
                    // container when they overflow, so without this line the final stamps would
                    // never appear.
                    stampsLayout.addView(rowLayout);
                    // The listener removes itself after its first pass, so the stamps are built
                    // only once. Returning true lets that draw go ahead.
                    stampsLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        if (card.getCardType().equals("points_redeem")) {
            card.getRedeemed().equals("0");
        }
        // Ends the loading shown for the push fetch; on the direct path it hides whatever dialog
        // the host activity has. The null check covers a fragment that is no longer attached.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressDialog();

    }

    /**
     * Makes the QR frame visible and fills it with a code encoding the rewardRedeem URL for
     * cardUid, built under the "paptapUrl" app preference. It uses error correction level M and a
     * zero margin. It must run after cardUid is set.
     */
    private void showQrCode() {
        qrCodeView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
        QrCodeGenerator qrcode = new QrCodeGenerator();
        qrcode.setErrorCorrectionLevel(ErrorCorrectionLevel.M);

        qrcode.setMargin(0);

        String url = String.format("%s/admin/eventAsync/rewardRedeem?uid=%s", AppUtils.getAppPreference("paptapUrl"), cardUid);
        qrcode.setContents(url);
        Bitmap b = qrcode.generateBitmap();
        qrCodeView.setImageBitmap(b);
    }


    /**
     * Restores the top bar list only when the fragment was opened outside the personal zone,
     * matching the back button bar set up in onCreateView.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (fromPersonalZone == false) {
            showTopBarList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * In the personal zone the header is added directly into the fragment's own headerWrapper, so
     * the base class's header handling is bypassed. Otherwise the base class places it.
     */
    @Override
    public void attachHeaderView(View headerView, int iHeaderLayout) {
        if (fromPersonalZone == true) {
            RelativeLayout headerWrapper = (RelativeLayout) rootView.findViewById(R.id.headerWrapper);
            headerWrapper.addView(headerView);
        } else {
            super.attachHeaderView(headerView, iHeaderLayout);
        }
    }

    /**
     * Receives the result of the push-path fetch. Only request id 1, the one sent in onCreateView,
     * is handled; other ids are ignored.
     */
    @Override
    public void onResponse(int id, String result) {
        if (id == 1) {
            JSONArray cardsJson = null;
            try {
                cardsJson = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first card in the response is shown. If the JSON fails to parse or holds no
            // card, the dialog is closed and the screen is left unfilled.
            if (cardsJson == null || cardsJson.length() == 0) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideProgressDialog();
                return;
            }
            // BizDataUtils.parseLoyaltyCards turns the array into card objects; only the first is
            // kept, and showCard then binds it and hides the progress dialog.
            card = BizDataUtils.parseLoyaltyCards(cardsJson).get(0);
            showCard();
        }
    }
}
