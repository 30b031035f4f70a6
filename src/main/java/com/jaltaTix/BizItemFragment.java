/*
 * Shows the detail screen for one item, such as a product, a coupon, a loyalty card or a content
 * page, by turning a list of typed rows into views appended to a vertical layout. onCreateView
 * reads the arguments into parentData and the coupon fields, and loadItems then asks BizLoader for
 * the rows. A reply carrying rows is parsed in onResponse into levelList and handed to
 * buildElements or rebuildElements. Each of those walks the list through addElementByType, using
 * levelData and itemIndex as a shared cursor that every add* method reads. Product attributes are
 * tracked in attributeSet and matched against the attribute stores to set the price, dim the
 * options that can no longer be chosen, and fill the cart line. Coupon and loyalty actions send
 * CouponService requests whose replies update the local ObjectBox store and the activity-level
 * code bar.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ReviewAdapter;
import app.forms.AdminElementRenderer;
import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CouponService;
import app.forms.CustomerApi;
import app.forms.DocumentService;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.AttributeList;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BizDataStore;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.Review;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.config.DeviceInfo;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.DownloadTask;
import devTools.ImageManager;
import devTools.VideoLauncher;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the listener to BizLoader, CustomerApi, CouponService,
 * SubscriptionApi, DownloadTask and BookingRequests. Their replies therefore run on this instance,
 * in onResponse, onResult or handle, and read whatever state the fields held when each request was
 * sent.
 */
public class BizItemFragment extends BizFragment implements DownloadTask.Listener, View.OnClickListener, ApiRequestTask.ResponseListener, BookingRequests.Callback {
    /**
     * The parent given to onCreateView. Element layouts are inflated against it with attachToRoot
     * false, so they get layout params that fit it before being added to contentLayout.
     */
    ViewGroup container;
    /**
     * Every add* method that builds a row appends to this layout (R.id.main_scroll), so the order
     * on screen follows the order of levelList, followed by the trailing review and space
     * elements.
     */
    LinearLayout contentLayout;
    /**
     * Rows to render. onResponse replaces this list with parsed server rows, and the build methods
     * filter it. Click handlers index into it with the itemIndex stored in a view's tag, so the
     * list must keep the order it had when the views were built.
     */
    ArrayList<PTBizLevelData> levelList = new ArrayList<>();
    /**
     * Scratch value that addColorOptions overwrites for each swatch: the option's color, or the
     * theme text color when the option has none.
     */
    String selectedColor = "FFFFFF";
    /**
     * Full width, with the height fixed at 55% of the screen width. On a 1080 px wide screen that
     * gives 1080 × 0.55 = 594 px.
     */
    LinearLayout.LayoutParams listParams;
    TextView noContentView;
    RecyclerView reviewsList;
    /**
     * The rating popup inflated by showRankPopup. submitReview reads the rating bar and the text
     * box from it, so a submit is only possible after that popup has been shown.
     */
    LinearLayout ratingPopup;
    /**
     * Activity-level buy bar. addBuyButtons makes it visible and onDetach hides it again. It stays
     * null unless a shop_button row was built.
     */
    LinearLayout buyButtonsWrapper;
    /**
     * The add-to-cart button. handleRedeemResponse passes it to openProductView as the anchor view
     * after a subscription-backed add.
     */
    TextView addToCartButton;
    /**
     * The app bar height saved by onResume for module "3" before it forces the bar to 220 dp.
     * onPause writes it back.
     */
    private int appBarHeight;
    /**
     * The item this screen was opened for, taken from the arguments or the current item. The
     * review, save-bar and share actions read its ids and type.
     */
    private PTBizLevelData parentData = new PTBizLevelData();
    /**
     * Review count label. After a review is saved, the reply's total is written here: 0 shows the
     * no-reviews text, otherwise "(N reviews)".
     */
    private TextView reviewCountView;
    /**
     * Every attribute combination of the product, loaded in rebuildElements. Each entry holds
     * option maps keyed by attribute id, and registerAttribute tests these maps against the
     * current selection.
     */
    private AttributeList attrList;
    /**
     * The combinations still consistent with the current selection. recalcTotal adds a price
     * offset only when exactly one combination remains, and the buy buttons refuse to proceed
     * while more than one remains.
     */
    private AttributeList selectedAttrList;
    /**
     * Set once a product has been written to a cart table. onPause leaves the save bar alone while
     * this is true.
     */
    private boolean cartUpdated = false;
    /**
     * Set from the "fromPersonalZone" argument. It switches headers, theming, coupon code display
     * and how the image and stamp elements are built.
     */
    private boolean fromPersonalZone;
    private boolean fromWishList;
    TextView unclaimButton;
    RelativeLayout couponCodeLayout;
    TextView couponCodeNumber;
    ImageView qrCodeView;
    TextView couponCodeLabel;
    /**
     * Formatted redeem date taken from a redeemed-state reply and shown in the coupon code label.
     */
    String redeemedDate = "";
    /**
     * Code shown or sent for a loyalty redemption: the stored reward code, or a generated one in
     * redeemLoyalty.
     */
    String redeemCode = "";
    /**
     * Set only when the "coupon_data" argument is a PTLoyaltyObject. The personal-zone coupon, QR
     * and stamp paths dereference it, so those paths need that argument.
     */
    PTLoyaltyObject loyaltyObject;
    /**
     * The coupon the personal-zone views read. It is set from the current item after coupon rows
     * are parsed, either offline in buildElements or from the server reply.
     */
    PTCouponObject couponObject;
    /**
     * Activity-level floating claim button. It is shown only while the current coupon's claim
     * state is 0, and hidden on pause, on detach and once a paid coupon goes to the cart.
     */
    private RelativeLayout floatingButton;
    /**
     * True when the loyalty reward type is "custom" or "other". Those types show a code and a QR
     * image; any other type shows the redeemable-value text.
     */
    private boolean isCustomType;
    /**
     * Target table for the next cart write: "tbl_cart" for add-to-cart or "tbl_express" for
     * buy-now. The buy buttons set it before anything reads it, and the express table is emptied
     * before each write.
     */
    String cartTable = "tbl_cart";
    /**
     * One map per attribute element, with the keys view, attrArray, selectedID, selectedType,
     * workingElement and attrID. A selectedID of "" means nothing is chosen for that attribute.
     */
    BizDataStore attributeSet = new BizDataStore();
    /**
     * Keys of the form "attrId-valueId" for every option that appears in a still-valid
     * combination. Options without a key here are drawn at 30% alpha and get no click handler.
     */
    HashMap<String, String> selectedKeys = new HashMap<>();


    /**
     * The item being shown, read from BizDataUtils in rebuildElements or after a push-opened
     * reply. The coupon paths cast it to PTCouponObject.
     */
    PTBizLevelData currentItem = new PTBizLevelData();
    /**
     * Price before attribute offsets, parsed from the current item's price in rebuildElements.
     * totalPrice is reset to it whenever the selection does not narrow to one combination.
     */
    float baseTotal = 0;
    float totalPrice = 0;
    /**
     * Position in levelList of the row being built. It is stored as a view tag so that later
     * clicks can map a view back to its row, and both build loops reset it to 0.
     */
    int itemIndex = 0;


    /**
     * Tag on each option view: the option's index in its values list and its attribute id as a
     * string. Click handlers use both to find the chosen value.
     */
    public static class ElementTag {
        public int position;
        public String attrId;
    }

    /**
     * Releases any existing activity-wide MediaPlayer and creates a new one, so only one player
     * exists. Each audio element calls this, so the completion listener resets the play button of
     * the last audio row built.
     */
    private void setupAudioPlayer(final View rowView) {
        if (((BizBaseActivity) getActivity()).mediaPlayer != null) {
            ((BizBaseActivity) getActivity()).mediaPlayer.release();
        }
        ((BizBaseActivity) getActivity()).mediaPlayer = new MediaPlayer();
        ((BizBaseActivity) getActivity()).mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        ((BizBaseActivity) getActivity()).mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                String bufferStatus = "" + percent;
            }
        });

        ((BizBaseActivity) getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // stop then reset puts the player back in the idle state, so the next playAudio can
            // call setDataSource again without an IllegalStateException.
            public void onCompletion(MediaPlayer mp) {
                ((BizBaseActivity) getActivity()).mediaPlayer.stop();
                ((BizBaseActivity) getActivity()).mediaPlayer.reset();
                showPlayButton(rowView);
            }
        });
    }

    /**
     * The play button's tag is itemIndex, which lets onClick fetch this row from levelList. The
     * stop button is bound directly to this row's view.
     */
    private void bindPlayButtons(View rowView) {
        ImageView buttonPlay = rowView.findViewById(R.id.buttonPlay);
        ImageView buttonStopPlay = rowView.findViewById(R.id.buttonStopPlay);
        buttonPlay.setTag(itemIndex);
        buttonPlay.setOnClickListener(this);
        buttonStopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio(rowView);
            }
        });

    }

    /**
     * Appends the trailing elements after the list rows: a review summary when the module has
     * reviews enabled, and a space when the item shows actions, leaving room for the save bar.
     */
    private void refreshReviewElements() {
        PTBizModData module = BizDataUtils.findModByKey(modId);

        if (module != null) {
            if (module.isReviewsEnabled()) {
                // levelData is replaced by a blank item that carries only the parent's price, so
                // after this the shared cursor no longer points at the last list row.
                // addReviewElement reads parentData instead.
                PTBizLevelData dummyItem = new PTBizLevelData();
                dummyItem.setPrice(parentData.getPrice());
                levelData = dummyItem;
                try {
                    addElementByType("review");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Items with actions get the activity's save bar at the bottom, and this space keeps the
        // last element visible above it.
        if (parentData.getShowActions() == 1) {
            try {
                addElementByType("space");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one "Label: Value" entry per registered attribute and joins them with ", ". For
     * example, attribute "Color" with selected id 12 whose values include 12 "Red" gives "Color:
     * Red". The product is then saved with totalPrice into cartTable.
     */
    final void addToCart(View rootView) {
        String optionSelected = "";
        ArrayList<String> optionsPicked = new ArrayList<>();
        for (int p = 0; p < attributeSet.getItems().size(); p++) {
            String labelStr = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getName();
            // selectedID must hold a numeric id by this point, because Integer.parseInt below
            // throws on an empty value.
            String val_id = attributeSet.getItems().get(p).get("selectedID").toString();
            String attr_id = attributeSet.getItems().get(p).get("attrID").toString();
            String optValue = "";
            for (int s = 0; s < ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().size(); s++) {
                long optVal = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().get(s).getId();
                // Value ids are compared as numbers. If no value matches, optValue stays "" and
                // the entry reads "Label: ".
                if (optVal == Integer.parseInt(val_id)) {
                    optValue = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().get(s).getName();
                    break;
                }
            }

            String optionData = String.format("%s: %s", labelStr, optValue);

            optionsPicked.add(optionData);
        }
        optionSelected = TextUtils.join(", ", optionsPicked);

        // Emptying the express table first means buy-now always purchases just this one product.
        if (cartTable.equals("tbl_express")) {
            ShopAdminApi.removeProduct("tbl_express", -1L);
        }
        ShopAdminApi.saveProductWithName(ShopAdminApi.bizLevelToProduct(currentItem, optionSelected, totalPrice), "product", cartTable);
        // Marks the cart as changed so that onPause does not reset the save bar.
        cartUpdated = true;
        // Add-to-cart opens the cart view. Buy-now skips the cart and starts checkout on the
        // express table.
        if (cartTable.equals("tbl_cart")) {
            openProductView(rootView, "tbl_cart", 1);
        } else {
            ((BizBaseActivity) getActivity()).startPurchase(1, "tbl_express");
        }
    }

    /**
     * Fills qrCodeView with a QR image encoding the redeem URL, built from the configured base URL
     * and the loyalty reward code, using error-correction level M and no margin. It needs both
     * qrCodeView and loyaltyObject to be non-null.
     */
    private void showRewardQr() {
        qrCodeView.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
        QrCodeGenerator qrGen = new QrCodeGenerator();
        qrGen.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
        qrGen.setMargin(0);
        // The reward code is placed as the uid query value without URL encoding, so the code is
        // used exactly as stored.
        qrGen.setContents(String.format("%s/admin/eventAsync/rewardRedeem?uid=%s", AppUtils.getConfigValue("paptapUrl"), loyaltyObject.getRewardCode()));
        Bitmap bitmap = qrGen.generateBitmap();
        qrCodeView.setImageBitmap(bitmap);
    }

    /**
     * Only acts while audio is playing. stop and reset return the player to idle, and the row's
     * play button is shown again.
     */
    private void stopAudio(View rowView) {
        if (((BizBaseActivity) getActivity()).mediaPlayer.isPlaying()) {
            ((BizBaseActivity) getActivity()).mediaPlayer.stop();
            ((BizBaseActivity) getActivity()).mediaPlayer.reset();
            showPlayButton(rowView);
        }
    }

    /**
     * Rewrites the price label from totalPrice with two decimals in English, so 12.5 with currency
     * "EUR" becomes "12.50 EUR". The toast appears only when the shown text actually changes.
     */
    private void updatePriceText() {
        // The label is looked up in rootView, so this does nothing when no product_price row was
        // built.
        TextView txtMainPrice = rootView.findViewById(R.id.priceText);
        if (txtMainPrice != null) {
            String oldPrice = txtMainPrice.getText().toString();
            SpannableString parsedPrice = AppUtils.toSpannable(String.format(java.util.Locale.ENGLISH, "%.2f %s", totalPrice, BizDataUtils.bizObject.getCurrency()));
            txtMainPrice.setText(parsedPrice);
            // contentEquals compares the old label string with the new span's characters, which
            // avoids a toast on a selection that leaves the price unchanged.
            if (!oldPrice.contentEquals(parsedPrice)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_392), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Starts loading the rows. The reply goes to onResponse, except offline for non-about modules,
     * where the elements are built at once from local data.
     */
    private void loadItems() {

        if (!fromPersonalZone) {
            setAboutUsHeader(modName);
        }

        boolean hasAbout = true;
        // Only module ids "3", "9", "29" and "12" use the long request form, and they send it even
        // without a connection.
        if (!modId.equals("3") && !modId.equals("9") && !modId.equals("29") && !modId.equals("12")) {
            hasAbout = false;
        }
        if (hasAbout) {
            try {
                // The extra positional arguments ("0", "0", "", "", 0, 0) are passed as-is to
                // BizLoader's longer overload.
                BizLoader.requestLevelData(this, bizId, modId, levelNo, parentId, "0", "0", "", "", 0, 0, PaptapApplication.socketConnected, getClass().getSimpleName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // For the other modules, an offline device builds straight from local data instead of
            // waiting for a reply that would not arrive.
            if (AppUtils.isOnline()) {
                BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), modId, levelNo, parentId, PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
            } else {
                buildElements();
            }
        }
    }


    /**
     * Builds the element views from levelList. Online, the list is filtered. Offline, coupon and
     * loyalty modules re-parse their rows from loyaltyObject's stored item data.
     */
    private void buildElements() {
        imageLoader = new ImageManager(activity);
        if (AppUtils.isOnline()) {
            levelList = BizLoader.filterLevelData(levelList, bizId, modId, levelNo);
        } else {
            // Offline coupon module: the first parsed row becomes the current item, and
            // couponObject is set from it for the code-bar paths. An empty parse makes get(0)
            // throw.
            if (modId.equals("26")) {
                levelList = BizLoader.parseLevelRows(loyaltyObject.getItemData(), false, modId, levelNo, parentId);
                BizDataUtils.setBizLevelData(levelList.get(0));
                couponObject = (PTCouponObject) BizDataUtils.getCurrentItem();

            }
            // Offline loyalty module: the first parsed row also becomes the current item, but
            // couponObject is left as it was.
            if (modId.equals("6")) {
                levelList = BizLoader.parseLevelRows(loyaltyObject.getItemData(), false, modId, levelNo, parentId);
                BizDataUtils.setBizLevelData(levelList.get(0));
            }

        }
        listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 55% of the screen width, truncated to an int, for example 1080 px → 594 px.
        listParams.height = Double.valueOf(DeviceInfo.screenWidth * 0.55).intValue();
        new BizWebViewClient();

        // Resetting the index keeps each view's tag equal to its row's position in levelList.
        itemIndex = 0;
        for (PTBizLevelData item : levelList) {
            levelData = item;
            // Each row is built in its own try, so one failing row (bad JSON, an empty values
            // list) is logged and the remaining rows are still added.
            try {
                addElementByType(item.getElementType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemIndex++;
        }
        // The heart button and the save bar are set up before the trailing review and space
        // elements are appended.
        onElementsLoaded();
        refreshReviewElements();
        ((BizBaseActivity) getActivity()).hideProgressDialog();

        //empty space
        if (!fromPersonalZone) {
            // Menu types "1" and "5" get an extra bottom space after all content rows.
            if (((BizBaseActivity) activity).menuType.equals("1") || ((BizBaseActivity) activity).menuType.equals("5")) {
                addElementByType("space");
            }
        }

    }

    /**
     * Build path for modules "3", "9", "29", "12" and "26", after a reply. Unlike buildElements,
     * it first reads the current item to set the header and base price, and loads the attribute
     * stores that selection handling needs.
     */
    private void rebuildElements() {
        currentItem = BizDataUtils.getCurrentItem();

        if (modId.equals("3") || modId.equals("9") || modId.equals("29")) {
            // The header takes the item's own name only when it is non-empty and the screen is not
            // opened from the personal zone.
            if (currentItem.getName() != null && !currentItem.getName().equals("") && !fromPersonalZone) {
                setAboutUsHeader(currentItem.getName());
            }
        }
        // The base price is parsed with Float.valueOf, so "19.90" gives 19.9. When the price is
        // null or empty, baseTotal and totalPrice keep their previous values (0 initially).
        if (currentItem.getPrice() != null && !currentItem.getPrice().equals("")) {
            baseTotal = Float.valueOf(currentItem.getPrice());
            totalPrice = baseTotal;
        }
        // The server signals failure with a first row of type "error". In that case nothing is
        // built and the progress dialog is closed. An empty list makes get(0) throw.
        if (levelList.get(0).getElementType().equals("error")) {
            ((BizBaseActivity) getActivity()).hideProgressDialog();
            return;
        }
        levelList = BizLoader.filterLevelData(levelList, bizId, modId, levelNo);
        imageLoader = new ImageManager(activity);
        listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.height = Double.valueOf(DeviceInfo.screenWidth * 0.55).intValue();
        new BizWebViewClient();

        // registerAttribute's selection branch reads attrList and selectedAttrList, so they are
        // loaded before any option view can be tapped.
        attrList = BizDataUtils.getPrimaryStore();
        selectedAttrList = BizDataUtils.getSecondaryStore();

        itemIndex = 0;
        for (PTBizLevelData item : levelList) {
            levelData = item;
            String type = item.getElementType();
            try {
                addElementByType(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemIndex++;
        }
        // The same closing order as buildElements, except the progress dialog is hidden after the
        // trailing space instead of before it.
        onElementsLoaded();
        refreshReviewElements();
        //empty space
        if (!fromPersonalZone) {
            if (((BizBaseActivity) activity).menuType.equals("1") || ((BizBaseActivity) activity).menuType.equals("5")) {
                addElementByType("space");
            }
        }
        ((BizBaseActivity) getActivity()).hideProgressDialog();

    }


    /**
     * Only signed-up customers can rate. When online, this fetches the customer's existing rating
     * for this item, and the popup is built from the reply in showRankPopup. Offline shows a
     * connection toast.
     */
    private void openRateDialog() {
        if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
            ((BizBaseActivity) getActivity()).showSignupRequired(false);
            return;
        }
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((BizBaseActivity) getActivity()).showProgressDialog("");
            CustomerApi.fetchSingleReview(this, modId, parentData.getItemId(), parentData.getType(), parentData.getId(), PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_230), "error");
        }
    }

    /**
     * Opens the activity popup, inflates the reviews list into it and themes it, then requests the
     * reviews. reviewsList and noContentView are filled later by showReviews when the reply
     * arrives.
     */
    private void showReviewPopup() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((BizBaseActivity) getActivity()).showPopup("");
            LinearLayout pLayout = getActivity().findViewById(R.id.popupData);
            LinearLayout reviewsPage = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.frame_reviews, pLayout, true);
            ImageView btnClosePopUp = getActivity().findViewById(R.id.btnClosePopUp);
            btnClosePopUp.setVisibility(View.VISIBLE);
            btnClosePopUp.setOnClickListener(this);

            AppUtils.tintImage(btnClosePopUp, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            ViewGroup roundedView = getActivity().findViewById(R.id.roundedLayout);
            // The rounded popup background is a LayerDrawable, and the theme background color is
            // applied over it with SRC_IN so that its shape is kept.
            LayerDrawable drawable = (LayerDrawable) roundedView.getBackground();
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.SRC_IN);
            }

            TextView mainLabel = reviewsPage.findViewById(R.id.header);
            mainLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            reviewsList = reviewsPage.findViewById(R.id.listBtnList);
            noContentView = reviewsPage.findViewById(R.id.noContent);
            noContentView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            ((BizBaseActivity) getActivity()).showProgressDialog("");
            BizLoader.requestReviews(this, modId, parentData.getItemId(), parentData.getType(), parentData.getId(), PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_230), "error");
        }
    }

    /**
     * Sends the rating and text from the popup. A rating of 0 is refused with a toast. The text is
     * URL-encoded as UTF-8, so "great place" is sent as "great+place".
     */
    private void submitReview() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            RatingBar rating = ratingPopup.findViewById(R.id.rateRating);
            float ratingVal = rating.getRating();
            EditText txtBox = ratingPopup.findViewById(R.id.textBox);
            String rateText = txtBox.getText().toString();
            if (ratingVal == 0) {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.select_rating), "error", false);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // A JSON error while filling the object is only logged, and the request is still sent
            // with whatever keys were set.
            try {
                jsonObject.put("bizid", BizDataUtils.bizObject.getBizId());
                jsonObject.put("cr_mod_id", modId);
                jsonObject.put("cr_item_id", parentData.getItemId());
                jsonObject.put("cr_item_type", parentData.getItemType());
                jsonObject.put("cr_row_id", parentData.getId());
                jsonObject.put("cr_rating", ratingVal);
                jsonObject.put("cr_text", URLEncoder.encode(rateText, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BizBaseActivity) getActivity()).showProgressDialog("");
            // On success the reply updates the summary's stars, score and count, then closes the
            // popup.
            CustomerApi.saveReview(this, jsonObject, PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), errorText, "error");
        }

    }

    /**
     * One remaining combination means the selection is complete, so its price offset is added. For
     * example, base 20 with offset "5" gives 25. With zero or several combinations the total falls
     * back to the base price.
     */
    private void recalcTotal() {
        if (selectedAttrList.getItems().size() == 1) {
            BizDataStore attr = selectedAttrList.getItems().get(0);
            // The offset string is parsed with Float.valueOf, so an empty offset throws
            // NumberFormatException.
            totalPrice = baseTotal + Float.valueOf(attr.getPrice());
        } else {
            totalPrice = baseTotal;
        }

        updatePriceText();
    }

    /**
     * Overlays a two-button dialog on the activity's content view. setActivityFlag(true) is undone
     * by animateOut when the dialog leaves. The action button carries the dialog view as its tag,
     * which onClick needs in order to animate that view out.
     */
    public void showUseSubscriptionDialog() {
        setActivityFlag(true);
        ViewGroup container1 = getActivity().findViewById(android.R.id.content);
        View v = getLayoutInflater().inflate(R.layout.two_button_dialog, container1, false);
        View alert = v.findViewById(R.id.mainAlert);
        alert.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        // The overlay's background must be a TransitionDrawable. Its 500 ms transition runs
        // alongside the alert sliding to translationY 0.
        TransitionDrawable popQuote = (TransitionDrawable) v.getBackground();
        TextView txtLabel = v.findViewById(R.id.mainMessage);
        txtLabel.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.product)));
        txtLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        TextView textView = v.findViewById(R.id.actionButton);
        textView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.menu_label_40));
        textView.setTag(alert);
        textView.setOnClickListener(this);
        TextView tv = v.findViewById(R.id.secenderyButton);
        tv.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        tv.setText(getString(R.string.menu_label_41));
        // The secondary button dismisses through PopupDismissListener, which gets the transition,
        // the alert, the container and the overlay view so it can take the overlay down.
        tv.setOnClickListener(new PopupDismissListener(this, popQuote, alert, container1, v));
        container1.addView(v);
        popQuote.startTransition(500);
        alert.animate().translationY(0).setDuration(500);


    }

    /**
     * Adds one color attribute row. An attribute with exactly one value gets that value
     * preselected. The row is registered in attributeSet before its swatches are drawn, so
     * applyColorState can find the selection.
     */
    public void addColorElement() {
        View elementColor = this.inflater.inflate(R.layout.element_color, container, false);
        elementColor.setTag(itemIndex);
        HorizontalScrollView hsvColors = elementColor.findViewById(R.id.colorHScroll);
        TextView txtType = elementColor.findViewById(R.id.elementsText);
        TextView txtClear = elementColor.findViewById(R.id.elementsClear);
        txtType.setText(levelData.getName());
        txtType.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtClear.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        ArrayList<ValueObject> opt = levelData.getValues();
        String selectedValue = "";
        // With several values nothing is preselected. An empty values list reaches opt.get(0) and
        // throws, and the caller's try skips the row.
        if (opt.size() > 1) {
            selectedValue = "";
        } else {
            selectedValue = String.valueOf(opt.get(0).getId());
        }

        registerAttribute(levelData.getId(), elementColor, selectedValue, opt, levelData.getElementType());


        // duplicate is true only when a value is preselected, and it makes addColorOptions dim
        // every swatch whose key is absent from selectedKeys.
        addColorOptions(elementColor, opt, selectedValue.equals("") ? false : true);


        contentLayout.addView(elementColor);
    }

    /**
     * Sets up the coupon action. From the personal zone (not the wish list), the activity's code
     * bar shows an unclaim button, a redeemed date, or the code, QR or value. Otherwise it shows
     * the floating claim button.
     */
    public void addCouponButton() {


        if (fromPersonalZone && !fromWishList) {
            // Every part of the code bar is hidden first, and then only the parts the current
            // state needs are turned back on.
            couponCodeLayout.setVisibility(View.VISIBLE);
            couponCodeLabel.setVisibility(View.GONE);
            couponCodeNumber.setVisibility(View.GONE);
            getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);

            couponCodeLayout.findViewById(R.id.redeemableValue).setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            // 250 dp of bottom padding keeps the last content row scrollable above the code bar.
            contentLayout.setPadding(0, 0, 0, AppUtils.dpToPx(250));
            // Only a free coupon that has not been redeemed can be unclaimed, and the button is
            // shown only while online.
            if (couponObject.getCouponPrice().equals("0") && loyaltyObject.getRedeemDate().equals("")) {
                if (AppUtils.isOnline()) {
                    unclaimButton.setVisibility(View.VISIBLE);
                }
            }

            // A stored redeem date wins: the label shows it, and the label block is centered
            // because the code number stays hidden.
            if (!loyaltyObject.getRedeemDate().equals("")) {
                couponCodeLabel.setVisibility(View.VISIBLE);
                couponCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDate(loyaltyObject.getRedeemDate())));
                LinearLayout parent = (LinearLayout) couponCodeLabel.getParent();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                // addRule with -1 (RelativeLayout.TRUE) turns CENTER_IN_PARENT on for the label's
                // parent layout.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                parent.setLayoutParams(layoutParams);
            } else {
                if (AppUtils.isNetworkAvailable(activity)) {
                    // With no stored date and a connection, the server is asked whether this
                    // reward code was redeemed. The code bar is filled from that reply.
                    CouponService.isCouponRedeemed(this, loyaltyObject.getRewardCode(), bizId, PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
                } else {
                    // Offline, custom and "other" rewards show the stored code with its QR image,
                    // while other rewards show only the redeemable-value text.
                    if (isCustomType) {
                        couponCodeNumber.setText(loyaltyObject.getRewardCode());
                        couponCodeLabel.setText(getResources().getString(R.string.menu_label_123));

                        getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
                        couponCodeLabel.setVisibility(View.VISIBLE);
                        couponCodeNumber.setVisibility(View.VISIBLE);
                        showRewardQr();
                    } else {
                        TextView redeemableValue = couponCodeLayout.findViewById(R.id.redeemableValue);
                        redeemableValue.setVisibility(View.VISIBLE);
                        redeemableValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }
                }
            }
        } else {
            ImageView btnFloating = getActivity().findViewById(R.id.floatingButtonIcon);
            // The claim button shows only while the coupon's claim state is 0. The icon and its
            // click handler are attached in either case.
            if (((PTCouponObject) currentItem).getClaimState() == 0) {
                floatingButton.setVisibility(View.VISIBLE);
            }


            // The claim icon comes from the theme template folder, cached under theme/<template>,
            // tinted with the contrast color and sized 50×50.
            this.imageLoader.loadSvg(String.format("%s/templates/%s/claim.svg", AppUtils.getConfigValue("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "claim.svg", btnFloating, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), 50, 50);
            btnFloating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A coupon with a claim limit asks the server first, and the progress dialog
                    // stays up until a reply arrives. Without a limit, the claim goes straight to
                    // claimOrRedeem. Offline, the tap is ignored.
                    if (((PTCouponObject) currentItem).getLimit() > 0) {
                        if (!AppUtils.isNetworkAvailable(activity)) {
                            return;
                        }
                        try {
                            ((BizBaseActivity) getActivity()).showProgressDialog("");
                            CouponService.canClaimCoupon(BizItemFragment.this, String.valueOf(((PTCouponObject) currentItem).getCouponId()), bizId, PaptapApplication.socketConnected, BizItemFragment.this.getClass().getSimpleName());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        claimOrRedeem(v);
                    }
                }
            });


        }

    }

    /**
     * Shows how many claims are left. A value of -1 shows one fixed label and any other negative
     * value shows the buy label, and both hide the availability layout. A non-negative value such
     * as "3" shows "3 <coupons word> ".
     */
    public void addCouponClaimed() {
        final PTCouponObject currentItem = (PTCouponObject) levelData;
        // Inflating with attachToRoot true returns contentLayout itself, so the lookups below
        // search the whole content layout and take the first view with each id.
        View couponClaimed = this.inflater.inflate(R.layout.coupon_claimed, contentLayout, true);
        // The divider is found in rootView, so it is the first separator line on the screen.
        View divider = (View) rootView.findViewById(R.id.seperetLine);
        TextView txtLabel = (TextView) couponClaimed.findViewById(R.id.cuponShortDescription);
        final TextView txtLimit = (TextView) couponClaimed.findViewById(R.id.cuponClaimed);
        final String strCoupon = activity.getResources().getString(R.string.menu_label_289);
        txtLimit.setText(String.format("%s %s ", currentItem.getClaimsLeft(), strCoupon));
        if (Integer.valueOf(currentItem.getClaimsLeft()) < 0) {
            if (Integer.valueOf(currentItem.getClaimsLeft()) == -1) {
                txtLimit.setText(String.format("%s", activity.getResources().getString(R.string.menu_label_112)));
            } else {
                txtLimit.setText(String.format("%s", activity.getResources().getString(R.string._buy)));
            }

            couponClaimed.findViewById(R.id.available_layout).setVisibility(View.GONE);
        }

        txtLimit.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtLabel.setText(getString(R.string.coupons_available));
        txtLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        divider.setBackgroundColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    }

    /**
     * Builds the coupon or loyalty image card. For loyalty items, the badge reads "stamps +
     * reward". Both kinds load image "1" from the images JSON against the configured base URL and
     * open it full screen in Slider when tapped.
     */
    public void addCouponImage() {


        if (levelData instanceof PTLoyaltyObject || modId == "6") {
            final PTLoyaltyObject currentItem = (PTLoyaltyObject) levelData;
            View couponImage = this.inflater.inflate(R.layout.coupon_image, container, false);
            ImageView productBox = couponImage.findViewById(R.id.imgProductBox);
            ImageView presentIcon = couponImage.findViewById(R.id.presentIcon);
            TextView cardType = couponImage.findViewById(R.id.cardType);
            LinearLayout typContainer = couponImage.findViewById(R.id.cardTypeWrapper);

            View itemGradient = couponImage.findViewById(R.id.gradientShade);
            if (itemGradient != null) {
                // A top-to-bottom gradient from half-transparent black to clear, laid over the
                // image so the badge stays readable.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000, 0x00000000});
                gradientDrawable.setCornerRadius(0f);
                AppUtils.setBackgroundCompat(itemGradient, gradientDrawable);
            }
            String typeTitle;
            switch (currentItem.getRewardType()) {
                // For a gift reward the badge shows only "N + " with a prize icon. For example, 10
                // stamps gives "10 + ".
                case "gift":
                    typeTitle = String.format("%s + ", currentItem.getStampCount());
                    presentIcon.setVisibility(View.VISIBLE);
                    this.imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg", AppUtils.getConfigValue("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "prize.svg", presentIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), 36, 36);
                    break;
                case "plus":
                    // For a plus reward, 10 stamps with value 1 gives "10 + 1".
                    typeTitle = String.format("%s + %s", currentItem.getStampCount(), currentItem.getRewardValue());
                    break;
                case "discount":
                    // For a discount, %% prints a literal percent sign, so 10 stamps with value 15
                    // gives "10 + 15%".
                    typeTitle = String.format("%s + %s%%", currentItem.getStampCount(), currentItem.getRewardValue());
                    break;
                default:
                    typeTitle = "";
                    break;
            }

            cardType.setText(typeTitle);

            cardType.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            typContainer.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

            try {
                // Image "1" is joined to the configured base URL and cached under
                // bizImages/benefits/<bizId> at 300×188.
                final String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getConfigValue("paptapUrl", activity), currentItem.getImages().getString("1")), currentItem.getImages().getString("1"));
                this.imageLoader.loadImage(imageURL, activity, productBox, String.format("bizImages/benefits/%s", BizDataUtils.bizObject.getBizId()), 300, 188, false);
                productBox.setOnClickListener(view5 -> {
                    Intent i = new Intent(activity, Slider.class);
                    i.putExtra("galleryImages", new String[]{imageURL});
                    i.putExtra("galleryPosition", 0);
                    activity.startActivity(i);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In the personal zone the card scrolls with the content. Elsewhere it becomes the
            // collapsing header, with offset 0.
            if (fromPersonalZone) {
                this.contentLayout.addView(couponImage);
            } else {
                attachHeaderView(couponImage, 0);
            }
        } else if (levelData instanceof PTCouponObject || modId == "26") {
            final PTCouponObject currentItem = (PTCouponObject) levelData;
            // Inflated without a parent, so it gets no layout params until attachHeaderView or
            // addView supplies them.
            View couponImage = this.inflater.inflate(R.layout.coupon_image, null, false);
            ImageView productBox = couponImage.findViewById(R.id.imgProductBox);
            TextView cardType = couponImage.findViewById(R.id.cardType);
            View itemGradient = couponImage.findViewById(R.id.gradientShade);
            LinearLayout typContainer = couponImage.findViewById(R.id.cardTypeWrapper);

            if (itemGradient != null) {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000, 0x00000000});
                gradientDrawable.setCornerRadius(0f);
                AppUtils.setBackgroundCompat(itemGradient, gradientDrawable);
            }
            if (fromPersonalZone) {
                this.contentLayout.addView(couponImage);
            } else {
                attachHeaderView(couponImage, 0);
            }
            // A blank type hides the badge. Its text is still set below, but it is not visible.
            if (currentItem.getType().trim().equals("")) {
                cardType.setVisibility(View.GONE);
                typContainer.setVisibility(View.GONE);
            }
            // Types containing "%" or "+" are shown as plain trimmed text. Any other type goes
            // through toSpannable.
            if (currentItem.getType().contains("%") || currentItem.getType().contains("+")) {
                cardType.setText(String.format("%s", currentItem.getType().trim()));
            } else {
                cardType.setText(AppUtils.toSpannable(currentItem.getType()));
            }
            cardType.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
            cardType.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            typContainer.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            try {

                final String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getConfigValue("paptapUrl", activity), currentItem.getImages().getString("1")), currentItem.getImages().getString("1"));
                this.imageLoader.loadImage(imageURL, activity, productBox, String.format("bizImages/benefits/%s", BizDataUtils.bizObject.getBizId()), 300, 188, false);
                productBox.setOnClickListener(view5 -> {
                    Intent i = new Intent(activity, Slider.class);
                    i.putExtra("galleryImages", new String[]{imageURL});
                    i.putExtra("galleryPosition", 0);
                    activity.startActivity(i);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the minimum cart amount followed by the business currency, for example "50 EUR".
     */
    public void addMinimumCart() {
        PTCouponObject currentItem = (PTCouponObject) levelData;
        // attachToRoot true returns contentLayout, so the two label lookups search the whole
        // content layout.
        View couponMinimumCart = this.inflater.inflate(R.layout.coupon_minimum_cart, contentLayout, true);
        TextView txtLabel = (TextView) couponMinimumCart.findViewById(R.id.minCartLabel);
        TextView txtValue = (TextView) couponMinimumCart.findViewById(R.id.minCartValue);
        txtLabel.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtValue.setText(AppUtils.toSpannable(String.format("%s %s", currentItem.getMinimumCart(), BizDataUtils.bizObject.getCurrency())));
        txtValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        txtLabel.setVisibility(View.VISIBLE);
        txtValue.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the coupon's info1 text as an underlined, button-colored link. The text is trimmed and
     * backslash-escaped quotes are restored, so \' becomes ' and \" becomes ".
     */
    public void addCouponTerms() {
        final PTBizLevelData currentItem = (PTCouponObject) levelData;
        View couponTerms = this.inflater.inflate(R.layout.coupon_terms, contentLayout, true);
        TextView txtTerms = couponTerms.findViewById(R.id.terms);
        TextView txtLabel = couponTerms.findViewById(R.id.termsLabel);
        txtTerms.setClickable(true);
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        // The regex \\' matches a backslash followed by a quote. The same pattern is used for
        // double quotes.
        final String html = currentItem.getInfo1().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
        txtTerms.setText(html);

        txtTerms.setPaintFlags(txtTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTerms.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        txtLabel.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                String url = null;
                if (html != null) {
                    url = html;
                    if (url != null) {
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = String.format("http://%s", url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            }

        });
    }

    /**
     * Shows the time until the coupon's end date (info, yyyy-MM-dd, at midnight) in the largest
     * whole unit, plus the date itself. A past or unparseable date leaves the default label.
     */
    public void addTimeLeft() {
        PTCouponObject currentItem = (PTCouponObject) levelData;
        View couponTimeLeft = this.inflater.inflate(R.layout.coupon_time_left, contentLayout, true);
        TextView txtTimeLeft = (TextView) couponTimeLeft.findViewById(R.id.timeLeft);
        TextView txtTimeLeftLabel = (TextView) couponTimeLeft.findViewById(R.id.timeLabel);
        String timeLeft = getResources().getString(R.string.menu_label_122);
        final Calendar currentTime = Calendar.getInstance();
        final Calendar endTime = Calendar.getInstance();
        txtTimeLeft.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        String endDate = levelData.getInfo().trim();
        // expDate starts as now, so a parse failure gives a difference of 0 minutes and the
        // default label stays.
        Date expDate = currentTime.getTime();
        SimpleDateFormat backFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        try {
            expDate = backFormat.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endTime.setTime(expDate);

        // Integer division makes every step truncate. For example, 183600 s → 3060 minutes → 51
        // hours → 2 days, shown as "2 days".
        long seconds = (endTime.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000;
        long minutesTotal = Math.round(seconds / 60);

        if (minutesTotal > 0) {
            txtTimeLeft.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // A plural "s" is added only for values above 1, so exactly one unit reads "1 day".
            String s = minutesTotal > 1 ? "s" : "";
            timeLeft = String.format("%s minute%s", minutesTotal, s);

            if (minutesTotal >= 60) {
                long hours = Math.round(minutesTotal / 60);
                String hs = hours > 1 ? "s" : "";
                timeLeft = String.format("%s hour%s", hours, hs);

                if (hours >= 24) {
                    long days = Math.round(hours / 24);
                    String ds = days > 1 ? "s" : "";
                    timeLeft = String.format("%s day%s", days, ds);
                }
            }

            SimpleDateFormat frontFormat;
            // Country id "1" uses month-first dates, and every other country uses day-first.
            if (DeviceInfo.countryId.equals("1")) {
                frontFormat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault());
            } else {
                frontFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault());
            }

            timeLeft = String.format("%s (%s)", timeLeft, frontFormat.format(expDate));

        }

        txtTimeLeft.setText(String.format("%s", timeLeft));
        txtTimeLeftLabel.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


    }


    /**
     * Adds one text-option attribute row. It registers the row and preselects a single value the
     * same way addColorElement does, but draws wrapped text chips instead of swatches.
     */
    public void addTypeElement() {
        View elementType = this.inflater.inflate(R.layout.element_type, container, false);
        elementType.setTag(itemIndex);
        TextView txtType = elementType.findViewById(R.id.elementsText);
        TextView txtClear = elementType.findViewById(R.id.elementsClear);
        txtType.setText(levelData.getName());
        txtType.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtClear.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        ArrayList<ValueObject> opt = levelData.getValues();
        String selectedValue = "";
        if (opt.size() > 1) {
            selectedValue = "";
        } else {
            selectedValue = String.valueOf(opt.get(0).getId());
        }

        registerAttribute(levelData.getId(), elementType, selectedValue, opt, levelData.getElementType());
        // duplicate is true only for a preselected single value, and it dims the chips whose keys
        // are absent from selectedKeys.
        addTypeOptions(elementType, opt, selectedValue.equals("") ? false : true);


        this.contentLayout.addView(elementType);

    }

    /**
     * Outside the personal zone this draws the stamp card, otherwise the reward code block. Stamps
     * are numbered 1 to count+1. For example, with count 8 and 3 collected: 1–3 claimed, 4
     * current, 5–8 remaining, 9 the reward.
     */
    public void addLoyaltyStamps() {

        if (!fromPersonalZone) {

            final PTLoyaltyObject currentItem = (PTLoyaltyObject) levelData;
            final LinearLayout mainContent = (LinearLayout) inflater.inflate(R.layout.loyalty_stamps, contentLayout, false);
            // Tapping a current or remaining stamp only shows a toast with the business name and
            // line breaks filled in.
            View.OnClickListener stampClick = view3 -> AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_370).replace("#bizname#", BizDataUtils.bizObject.getBizName()).replace("#nl#", System.getProperty("line.separator")), "error", false);


            // Drawing waits for the first pre-draw pass, because wrapping needs the container's
            // real width, which is 0 before layout.
            mainContent.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            LinearLayout stampRow = new LinearLayout(activity);
                            stampRow.setGravity(Gravity.CENTER_HORIZONTAL);
                            stampRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            stampRow.setOrientation(LinearLayout.HORIZONTAL);


                            int viewWidth = mainContent.getWidth();

                            int accumulatedWidth = 0;
                            // Loops one past the stamp count so that the final slot is the reward
                            // stamp.
                            for (int i = 1; i < Integer.parseInt(currentItem.getStampCount()) + 2; i++) {
                                View stamp = inflater.inflate(R.layout.stamp_layout, container, false);

                                // Stamps up to the collected count use the claimed style, with
                                // text at "33" alpha and the number shown.
                                if (i <= Integer.parseInt(currentItem.getStampsCollected())) {
                                    RelativeLayout claimedStamp = stamp.findViewById(R.id.stamp_Claimed_Wrapper);
                                    TextView stampText = stamp.findViewById(R.id.stampText);

                                    claimedStamp.getBackground().setColorFilter(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"), PorterDuff.Mode.SRC_IN);
                                    stampText.setText(String.valueOf(i));
                                    stampText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                                    claimedStamp.setVisibility(View.VISIBLE);
                                } else if (i == (Integer.parseInt(currentItem.getStampsCollected()) + 1) && (Integer.parseInt(currentItem.getStampCount()) + 1 != i)) {
                                    RelativeLayout currentStamp = stamp.findViewById(R.id.stamp_current_Wrapper);
                                    TextView stampText = stamp.findViewById(R.id.stampCurrentText);
                                    currentStamp.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), PorterDuff.Mode.SRC_IN);
                                    stampText.setText(String.valueOf(i));
                                    stampText.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
                                    currentStamp.setVisibility(View.VISIBLE);
                                    currentStamp.setOnClickListener(stampClick);
                                } else {
                                    // Slots before the reward slot that are neither collected nor
                                    // current use the outlined remaining style.
                                    if (i < Integer.parseInt(currentItem.getStampCount()) + 1) {
                                        RelativeLayout remainingStamp = stamp.findViewById(R.id.stamp_not_claimed_Wrapper);
                                        TextView stampText = stamp.findViewById(R.id.stampNotClaimedText);
                                        stampText.setText(String.valueOf(i));
                                        stampText.setTextColor(AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
                                        remainingStamp.setVisibility(View.VISIBLE);
                                        GradientDrawable sd = (GradientDrawable) remainingStamp.getBackground();
                                        sd.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
                                        sd.setStroke(4, AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
                                        remainingStamp.setOnClickListener(stampClick);
                                    } else {
                                        // The reward slot shows text for plus and discount
                                        // rewards, or a prize icon for gift rewards, layered over
                                        // themed outer and inner stamp images.
                                        RelativeLayout freeStamp = stamp.findViewById(R.id.stamp_free_Wrapper);
                                        TextView freeText = stamp.findViewById(R.id.freeText);
                                        ImageView stampIcon = stamp.findViewById(R.id.stampWave);
                                        ImageView stampInner = stamp.findViewById(R.id.stampInner);
                                        ImageView pIcon = stamp.findViewById(R.id.pIcon);

                                        final String currentValue = currentItem.getRewardType();
                                        switch (currentValue) {
                                            case "plus":
                                                freeText.setText(getResources().getString(R.string.menu_label_270));
                                                freeText.setVisibility(View.VISIBLE);
                                                break;
                                            case "discount":
                                                freeText.setText(String.format("%s%%", currentItem.getRewardValue()));
                                                freeText.setVisibility(View.VISIBLE);
                                                break;
                                            case "gift":
                                                pIcon.setVisibility(View.VISIBLE);
                                                imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg", AppUtils.getConfigValue("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "prize.svg", pIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor(), 36, 36);
                                                break;
                                        }

                                        freeText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                                        imageLoader.loadSvg(String.format("%s/templates/%s/stampouter.svg", AppUtils.getConfigValue("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "stampouter.svg", stampIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), 50, 50);
                                        imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg", AppUtils.getConfigValue("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), "stamp.svg", stampInner, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName()), BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor(), 50, 50);
                                        freeStamp.setVisibility(View.VISIBLE);

                                        // The counts are compared as strings. When every stamp is
                                        // collected but there is still no reward code, tapping the
                                        // reward stamp shows an explanatory toast.
                                        if (currentItem.getStampCount().equals(currentItem.getStampsCollected())) {

                                            if (currentItem.getRewardCode().equals("")) {
                                                freeStamp.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_371).replace("#bizname#", BizDataUtils.bizObject.getBizName()).replace("#nl#", System.getProperty("line.separator")), "error", false);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // measure(0, 0) uses UNSPECIFIED specs, so each stamp reports its
                                // natural width for the wrapping test.
                                stamp.measure(0, 0);

                                accumulatedWidth += stamp.getMeasuredWidth();

                                // When the running width passes the container width, the current
                                // row is added and a new row starts with this stamp, whose width
                                // restarts the sum.
                                if (accumulatedWidth > viewWidth) {
                                    mainContent.addView(stampRow);
                                    stampRow = new LinearLayout(activity);
                                    stampRow.setGravity(Gravity.CENTER_HORIZONTAL);
                                    stampRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    stampRow.setOrientation(LinearLayout.HORIZONTAL);
                                    stampRow.addView(stamp);
                                    accumulatedWidth = stamp.getMeasuredWidth();
                                } else {
                                    stampRow.addView(stamp);
                                }
                            }
                            mainContent.addView(stampRow);
                            // The listener is removed after one pass. Left in place, it would add
                            // a fresh set of stamp rows on every frame.
                            mainContent.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
            this.contentLayout.addView(mainContent);
        } else {
            // Personal zone: shows the reward block. The "other" type shows a code and QR while
            // unredeemed, and every type shows the redeemed date once the flag is set.
            RelativeLayout loyaltyCodeWrapper = (RelativeLayout) inflater.inflate(R.layout.loyalty_reward_wrapper, contentLayout, false);
            TextView loyaltyCodeLabel = loyaltyCodeWrapper.findViewById(R.id.loyaltyCodeLabel);
            TextView loyaltyCodeNumber = loyaltyCodeWrapper.findViewById(R.id.loyaltyCodeNumber);
            TextView redeemableValue = loyaltyCodeWrapper.findViewById(R.id.redeemableValue);
            // qrCodeView now points at this block's QR view, so showRewardQr draws into it rather
            // than into the activity's one.
            qrCodeView = loyaltyCodeWrapper.findViewById(R.id.qrCode);

            loyaltyCodeLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            loyaltyCodeNumber.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            redeemableValue.setTextColor((Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));

            if (loyaltyObject.getRewardType().equals("other")) {
                loyaltyCodeWrapper.setVisibility(View.VISIBLE);
                LinearLayout loyaltyRedeemCut = loyaltyCodeWrapper.findViewById(R.id.loyaltyCut);
                GradientDrawable cutDrawable = (GradientDrawable) loyaltyRedeemCut.getBackground();
                // A 3 px dashed stroke (25 px dashes and 25 px gaps) in the text color outlines
                // the cut area.
                cutDrawable.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 25, 25);

                // A redeemed flag of "0" means not redeemed yet. The reward code is shown through
                // AppUtils.formatCode with 4 and rendered as a QR image.
                if (loyaltyObject.getRedeemedFlag().equals("0")) {
                    loyaltyCodeLabel.setText(getResources().getString(R.string.menu_label_378));
                    redeemCode = loyaltyObject.getRewardCode();
                    showRewardQr();
                    loyaltyCodeNumber.setText(AppUtils.formatCode(redeemCode, 4));
                    loyaltyCodeWrapper.findViewById(R.id.frameQr).setVisibility(View.VISIBLE);

                } else {
                    //date redeemed
                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateShort(loyaltyObject.getRedeemDate())));
                    loyaltyCodeNumber.setVisibility(View.GONE);
                    LinearLayout parent = (LinearLayout) loyaltyCodeLabel.getParent();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    parent.setLayoutParams(layoutParams);
                    qrCodeView.setVisibility(View.GONE);
                    loyaltyCodeWrapper.findViewById(R.id.frameQr).setVisibility(View.GONE);

                }
            } else {
                loyaltyCodeWrapper.setVisibility(View.VISIBLE);
                LinearLayout loyaltyRedeemCut = loyaltyCodeWrapper.findViewById(R.id.loyaltyCut);
                GradientDrawable cutDrawable = (GradientDrawable) loyaltyRedeemCut.getBackground();
                cutDrawable.setStroke(3, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 25, 25);


                // For non-"other" rewards, an unredeemed reward shows only the redeemable-value
                // text, with no code or QR.
                if (loyaltyObject.getRedeemedFlag().equals("0")) {
                    redeemableValue.setVisibility(View.VISIBLE);
                } else {
                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateShort(loyaltyObject.getRedeemDate())));
                    loyaltyCodeNumber.setVisibility(View.GONE);
                    LinearLayout parent = (LinearLayout) loyaltyCodeLabel.getParent();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    parent.setLayoutParams(layoutParams);
                    qrCodeView.setVisibility(View.GONE);
                    loyaltyCodeWrapper.findViewById(R.id.frameQr).setVisibility(View.GONE);
                }
            }

            this.contentLayout.addView(loyaltyCodeWrapper);

        }

    }


    /**
     * Shows the validity range, or hides both labels when validTo is empty. Both ends are parsed
     * as yyyy-MM-dd HH:mm:ss and shown in the country's date order.
     */
    public void addLoyaltyValid() {
        PTLoyaltyObject currentItem = (PTLoyaltyObject) levelData;
        // attachToRoot true returns contentLayout, so the label lookups search the whole content
        // layout.
        View loyaltyValid = this.inflater.inflate(R.layout.loyalty_valid, contentLayout, true);
        TextView txtLabel = loyaltyValid.findViewById(R.id.hoursLabel);
        TextView txtHours = loyaltyValid.findViewById(R.id.hours);

        if (currentItem.getValidTo().equals("")) {
            txtHours.setVisibility(View.GONE);
            txtLabel.setVisibility(View.GONE);
        } else {
            SimpleDateFormat backFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());

            SimpleDateFormat frontFormat;
            if (DeviceInfo.countryId.equals("1")) {
                frontFormat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault());
            } else {
                frontFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault());
            }

            // If either date fails to parse, the range text is left unchanged but both labels are
            // still colored and visible.
            try {
                Date start = backFormat.parse(currentItem.getValidFrom());
                Date end = backFormat.parse(currentItem.getValidTo());
                txtHours.setText(String.format("%s - %s", frontFormat.format(start), frontFormat.format(end)));

            } catch (ParseException e) {
                e.printStackTrace();
            }


            txtHours.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
    }

    /**
     * Adds the description with a header. When the text runs past 4 lines after layout, it is
     * clamped to 4 and a toggle between "see more" and "see less" appears. The tag "0" or "1" on
     * the toggle records the current state.
     */
    public void addProductDescription() {
        View elementDescription = this.inflater.inflate(R.layout.element_product_description, container, false);
        elementDescription.setTag(itemIndex);
        TextView txtHeader = elementDescription.findViewById(R.id.headerText);
        TextView txtDescription = elementDescription.findViewById(R.id.descriptionText);
        TextView btnSeeMore = elementDescription.findViewById(R.id.btnSeeMore);

        final TextView description = txtDescription;
        final TextView seeMore = btnSeeMore;
        // With no header key the default header text is used. Otherwise the key is looked up as a
        // string resource by name.
        if (levelData.getHeaderKey().equals("")) {
            txtHeader.setText(getResources().getString(R.string.menu_label_120));
        } else {
            try {
                // getIdentifier returns 0 for an unknown name, and setText(0) then throws
                // Resources.NotFoundException, which is caught here so the header keeps its layout
                // text.
                txtHeader.setText(getResources().getIdentifier(levelData.getHeaderKey(), "string", activity.getPackageName()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        txtHeader.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        btnSeeMore.setText(getResources().getString(R.string.menu_label_325));
        btnSeeMore.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        btnSeeMore.setTag("0");

        // Whether the text shows is decided by getInfo, while the text itself comes from
        // getContent.
        if (!AppUtils.isEmpty(levelData.getInfo())) {
            description.setText(levelData.getContent());
            description.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // The line count is known only after layout, so the check runs in a one-time global
            // layout listener that removes itself.
            description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (description.getLineCount() > 4) {
                        seeMore.setVisibility(View.VISIBLE);
                        // A 0 ms animator simply sets maxLines to 4 immediately.
                        ObjectAnimator.ofInt(description, "maxLines", 4).setDuration(0).start();
                    }
                    description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            btnSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    if (view2.getTag().equals("0")) {
                        view2.setTag("1");

                        // 999 lines effectively removes the limit. Both directions animate
                        // maxLines over 100 ms.
                        ObjectAnimator anim = ObjectAnimator.ofInt(description, "maxLines", 999);
                        anim.setDuration(100).start();
                        seeMore.setText(getResources().getString(R.string.menu_label_380));
                    } else {
                        view2.setTag("0");
                        ObjectAnimator anim = ObjectAnimator.ofInt(description, "maxLines", 4);
                        anim.setDuration(100).start();
                        seeMore.setText(getResources().getString(R.string.menu_label_325));
                    }
                }
            });
        } else {
            description.setVisibility(View.GONE);
        }

        this.contentLayout.addView(elementDescription);
    }

    /**
     * Builds the product header image. An absolute http URL in image "1" is loaded as-is.
     * Otherwise the value is joined to the configured base URL and cached under bizImages/<bizId>
     * at 320×177. Tapping either opens it in Slider.
     */
    public void addProductHeader() {

        View elementHeader = this.inflater.inflate(R.layout.header_product, container, false);
        elementHeader.setTag(itemIndex);
        ImageView imgProduct = elementHeader.findViewById(R.id.imgProductBox);
        View itemGradient = elementHeader.findViewById(R.id.gradientShade);
        try {
            final JSONObject productImgObj = levelData.getImages();
            if (productImgObj.getString("1").startsWith("http")) {
                imgProduct.setTag(productImgObj.getString("1"));
                imageLoader.loadImage(productImgObj.getString("1"), activity, imgProduct);
                imgProduct.setOnClickListener(view3 -> {
                    try {
                        Intent i = new Intent(activity, Slider.class);
                        i.putExtra("galleryImages", new String[]{productImgObj.getString("1")});
                        i.putExtra("galleryPosition", 0);
                        activity.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                final String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getConfigValue("paptapUrl", activity), productImgObj.getString("1")), productImgObj.getString("1"));
                imageLoader.loadImage(imageURL, activity, imgProduct, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 320, 177, true);
                imgProduct.setOnClickListener(view3 -> {
                    Intent i = new Intent(activity, Slider.class);
                    i.putExtra("galleryImages", new String[]{imageURL});
                    i.putExtra("galleryPosition", 0);
                    activity.startActivity(i);


                });
            }
        } catch (Exception e) {

            final String message = e.getMessage();
            if (message != null) {
                Log.e("error", message);
            }

        }


        if (itemGradient != null) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000, 0x00000000});
            gradientDrawable.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(itemGradient, gradientDrawable);
        }

        // The header is attached with an offset of 40, while the coupon image card uses 0.
        attachHeaderView(elementHeader, 40);

    }

    /**
     * Adds the product name as a header, or hides the text view when the name is empty. The row is
     * still added either way.
     */
    public void addProductName() {
        View elementName = this.inflater.inflate(R.layout.element_product_name, container, false);
        elementName.setTag(itemIndex);
        TextView txtHeader = elementName.findViewById(R.id.headerText);
        if (!AppUtils.isEmpty(levelData.getName())) {
            txtHeader.setText(levelData.getName());
            txtHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        } else {
            txtHeader.setVisibility(View.GONE);
        }

        this.contentLayout.addView(elementName);


    }

    /**
     * Shows the price with two decimals in English followed by the row's currency. A price of
     * exactly "0" shows the free label instead.
     */
    public void addProductPrice() {
        View elementPrice = this.inflater.inflate(R.layout.element_product_price, container, false);
        elementPrice.setTag(itemIndex);
        TextView txtPrice = elementPrice.findViewById(R.id.priceText);
        TextView txtOldPrice = elementPrice.findViewById(R.id.originalPriceText);
        if (!levelData.getPrice().equals("0")) {
            txtPrice.setText(AppUtils.toSpannable(String.format(java.util.Locale.ENGLISH, "%.2f %s", Float.parseFloat(levelData.getPrice()), levelData.getCurrency())));
        } else {
            txtPrice.setText(R.string.menu_label_270);
        }

        txtPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        // The price and original price are compared as strings, so "10" and "10.00" count as
        // different. When they differ, the price turns red and the original is shown struck
        // through.
        if (!levelData.getPrice().equals(levelData.getOriginalPrice())) {
            txtPrice.setTextColor(android.graphics.Color.RED);
            txtOldPrice.setVisibility(View.VISIBLE);
            txtOldPrice.setText(AppUtils.toSpannable(String.format(java.util.Locale.ENGLISH, "%.2f %s", Float.parseFloat(levelData.getOriginalPrice()), levelData.getCurrency())));
            txtOldPrice.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            txtOldPrice.setVisibility(View.GONE);

        }
        this.contentLayout.addView(elementPrice);


    }

    /**
     * Builds the video row through AdminElementRenderer, then adds share and play handlers that
     * read the content URL from each view's tag.
     */
    public void addVideo(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedVideo = renderer.createElementView(levelData);
        final String title = levelData.getName();

        ImageView shareVideo = addedVideo.findViewById(R.id.shareVideo);
        shareVideo.setTag(levelData.getContent());
        shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = v.getTag().toString();
                AppUtils.shareLink(activity, title, url, title, url);
            }
        });

        ImageView thumbImg = addedVideo.findViewById(R.id.thumbImg);
        // Picasso loads the thumbnail asynchronously into the image view.
        Picasso.with(activity).load(levelData.getThumbnail()).into(thumbImg);
        thumbImg.setTag(levelData.getContent());
        thumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = v.getTag().toString();
                // URLs containing "youtube", in any case, go to VideoLauncher. Every other URL
                // opens through ACTION_VIEW.
                if (url.toLowerCase().contains("youtube")) {
                    VideoLauncher launcher = new VideoLauncher();
                    launcher.play(activity, url);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        });


        this.contentLayout.addView(addedVideo);


    }

    /**
     * Builds the rating summary from parentData. The rating string is parsed as a float, so a null
     * or non-numeric value throws and the caller's try skips the row.
     */
    public void addReviewElement() {
        View elementReview = this.inflater.inflate(R.layout.element_review, container, false);
        RatingBar mainRating = (RatingBar) elementReview.findViewById(R.id.bizinfoRating);
        mainRating.setRating(Float.parseFloat(parentData.getRating()));

        final TextView reviewLabel = (TextView) elementReview.findViewById(R.id.reviewLabel);
        reviewLabel.setTypeface(reviewLabel.getTypeface(), Typeface.BOLD);
        elementReview.findViewById(R.id.reviewWrapper).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        ((TextView) elementReview.findViewById(R.id.reviewLabel)).setTextColor((Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        ((TextView) elementReview.findViewById(R.id.reviewScore)).setTextColor((Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        ((TextView) elementReview.findViewById(R.id.reviewScore)).setText(parentData.getRating());
        ((TextView) elementReview.findViewById(R.id.reviewList)).setTextColor((Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));
        ((TextView) elementReview.findViewById(R.id.buttonRate)).setTextColor((Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));
        // Both buttons route to onClick: the list opens the reviews popup, and rate opens the
        // rating popup.
        elementReview.findViewById(R.id.reviewList).setOnClickListener(this);
        elementReview.findViewById(R.id.buttonRate).setOnClickListener(this);
        reviewCountView = elementReview.findViewById(R.id.reviewNumberTextView);
        reviewCountView.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // A count of 0 shows the no-reviews text. Otherwise it shows "(N reviews)". This matches
        // what the save reply writes later.
        if (parentData.getReviewCount() == 0) {
            reviewCountView.setText(getString(R.string.no_reviews));
        } else {
            reviewCountView.setText(String.format("(%s %s)", parentData.getReviewCount(), getString(R.string.reviews)));
        }

        ((TextView) elementReview.findViewById(R.id.buttonRate)).setText(String.format("%s %s", getResources().getString(R.string.rate_this), parentData.getItemType()));

        // In a RatingBar's progress drawable, layer 0 is the background and layer 2 the filled
        // stars, so empty stars take the text color and filled stars the button color.
        LayerDrawable mainStars = (LayerDrawable) mainRating.getProgressDrawable();
        mainStars.getDrawable(0).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        mainStars.getDrawable(2).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), PorterDuff.Mode.SRC_ATOP);

        this.contentLayout.addView(elementReview);


    }

    /**
     * Maps a row type to its builder. Every call builds a fresh theme template from the current
     * business theme, and any type not listed adds nothing.
     */
    public void addElementByType(String type) {
        final AppItem template = new AppItem();

        template.setBackgroundColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor());
        template.setTextColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor());
        template.setButtonColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor());
        template.setSecondaryColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor());
        template.setHighlightColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor());
        template.setFont(BizDataUtils.bizObject.getThemeObject().getTarget().getFont());

        switch (type) {
            case "Audio":
                addAudio(template);
                break;
            case "Video":
                addVideo(template);
                break;
            case "Phone":
                addPhone(template);
                break;
            case "Map":
                addMap(template);
                break;
            // These six content types all go through the generic renderer in addImage.
            case "Image_Free":
            case "Image":
            case "large_text":
            case "Paragraph":
            case "Slider":
            case "quote":
                addImage(template);
                break;
            case "PDF":
                addPdf(template);
                break;
            case "Web_Link":
                addWebLink(template);
                break;
            case "product_name":
                addProductName();
                break;
            case "product_image":
                // In the personal zone a product image is rendered inline by the generic renderer
                // instead of becoming the collapsing header.
                if (fromPersonalZone) {
                    addImage(template);
                } else {
                    addProductHeader();
                }
                break;
            case "product_description":
                addProductDescription();
                break;
            case "coupon_price":
            case "product_price":
                addProductPrice();
                break;
            case "product_sku":
                addProductSku();
                break;
            case "shop_button":
                addBuyButtons();
                break;
            case "color_attr":
                addColorElement();
                break;
            case "list_attr":
                addTypeElement();
                break;
            case "review":
                addReviewElement();
                break;
            case "space":
                addSpace();
                break;
            case "coupon_terms":
                addCouponTerms();
                break;
            case "coupon_time_left":
                addTimeLeft();
                break;
            case "coupon_minimum_cart":
                addMinimumCart();
                break;
            case "coupon_claimed":
                addCouponClaimed();
                break;
            case "coupon_image":
                addCouponImage();
                break;
            case "loyalty_stamps":
                addLoyaltyStamps();
                break;
            case "loyalty_valid":
                addLoyaltyValid();
                break;
            case "coupon_button":
                addCouponButton();
                break;


        }


    }

    public void addProductSku() {

    }

    /**
     * Shows the activity's buy bar and themes it. Both buttons set cartTable first, because
     * addToCart and handleRedeemResponse read it, then require a merchant and a resolved attribute
     * combination.
     */
    public void addBuyButtons() {

        // Under Layout12 the tab container takes the secondary color while the bar is up. onDetach
        // sets it back to transparent.
        if (getActivity() instanceof Layout12) {
            ConstraintLayout layout12ContentContainer = (ConstraintLayout) getActivity().findViewById(R.id.tab_view_container);
            layout12ContentContainer.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));

        }
        buyButtonsWrapper = getActivity().findViewById(R.id.mobileSopBuyButtonsWrapper);
        buyButtonsWrapper.setVisibility(View.VISIBLE);
        // not animateOut: it removes the bar's parent, while addToCart and Layout12's page change read the bar


        LinearLayout buyButtonWrapper = getActivity().findViewById(R.id.mobileSopBuyButtonsWrapperInner);

        buyButtonWrapper.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        TextView buyNowButton = buyButtonsWrapper.findViewById(R.id.buyNowButton);
        addToCartButton = buyButtonsWrapper.findViewById(R.id.addToCartButton);
        buyNowButton.setText(getString(R.string.buy_now));
        addToCartButton.setText(getString(R.string.menu_label_304));
        buyNowButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        addToCartButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        buyNowButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
        addToCartButton.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())));
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartTable = "tbl_cart";
                boolean isMerchant = true;
                if (!BizDataUtils.bizObject.hasMerchant()) {
                    isMerchant = false;
                }
                if (!isMerchant) {
                    AppUtils.showAlert(activity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                } else {
                    // More than one remaining combination means the selection is incomplete, so a
                    // toast asks the user to choose. Zero or one remaining proceeds.
                    if (selectedAttrList.getItems().size() > 1) {
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_393), "error");
                    } else {

                        // Subscription products go through the subscription dialog instead. Its
                        // action button requests the subscription, and the cart write happens
                        // later in handleRedeemResponse.
                        if (currentItem.isSubscription()) {
                            showUseSubscriptionDialog();
                        } else {
                            addToCart(view);
                        }
                    }
                }
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cartTable = "tbl_express";
                boolean isMerchant = true;
                if (!BizDataUtils.bizObject.hasMerchant()) {
                    isMerchant = false;
                }

                if (!isMerchant) {
                    AppUtils.showAlert(activity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                } else {
                    if (selectedAttrList.getItems().size() > 1) {
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_393), "error");
                    } else {
                        if (currentItem.isSubscription()) {
                            showUseSubscriptionDialog();
                        } else {
                            addToCart(view);
                        }
                    }
                }

            }
        });

    }

    public void addSpace() {
        View elementSpace = this.inflater.inflate(R.layout.element_space, container, false);
        this.contentLayout.addView(elementSpace);
    }

    /**
     * One listener serves several buttons, matched by id. super.onClick runs first so the base
     * fragment's own buttons keep working.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.reviewList) {
            showReviewPopup();
        }
        if (v.getId() == R.id.btnClosePopUp) {
            ((BizBaseActivity) getActivity()).hidePopup("");
        }

        if (v.getId() == R.id.buttonRate) {
            openRateDialog();
        }

        if (v.getId() == R.id.btnMakePurchase) {
            submitReview();
        }

        // The play button's tag is the row index set in bindPlayButtons. Inline rows play in the
        // activity's player, and others open their info URL in a viewer.
        if (v.getId() == R.id.buttonPlay) {
            levelData = levelList.get((int) v.getTag());
            if (levelData.getPlayInline() == 1) {
                playAudio(v, levelData);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(levelData.getInfo()));
                startActivity(browserIntent);
            }
        }

        // The tag set in showUseSubscriptionDialog is the dialog, which slides away before the
        // subscription request.
        if (v.getId() == R.id.actionButton) {
            animateOut((View) v.getTag());
            ((BizBaseActivity) this.activity).showProgressDialog("");
            SubscriptionApi.fetchSubscriptionForProduct(this, BizDataUtils.bizObject.getBizId(), currentItem.getId(), PaptapApplication.socketConnected, BizItemFragment.class.getSimpleName());
        }

        // The save bar routes by parentData's type. Offline, only a toast is shown and the bar
        // stays visible.
        if (v.getId() == R.id.btnSaveMainLayout) {
            if (!AppUtils.isNetworkAvailable(this.activity)) {
                AppUtils.showToast(this.activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                return;
            }
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);

            Bundle b = new Bundle();
            switch (parentData.getType()) {
                // A product opens its info page full screen, with module "9", level "2", its item
                // id as parent and row, and "frompush" set to "1".
                case "product":
                    b.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    b.putString("biz_num_mod", "0");
                    b.putString("modID", "9");
                    b.putString("biz_mod_mod_name", parentData.getName());
                    b.putString("ms_level_no", "2");
                    b.putString("md_parent", String.valueOf(parentData.getItemId()));
                    b.putString("ms_view_type", "Info");
                    b.putString("frompush", "1");


                    b.putString("row_id", String.valueOf(parentData.getItemId()));


                    ((BizBaseActivity) getActivity()).openModuleFull(b, true, true);


                    return;


                // A service opens the calendar (module "17") with its meeting type preselected and
                // "-1" passed for the employee.
                case "service":
                    b.putString("Label", parentData.getName());
                    b.putString("Layout", "event");
                    b.putString("ms_view_type", "Calendar");
                    b.putString("modID", "17");
                    b.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    b.putString("biz_num_mod", "0");
                    b.putString("preSelectedMeetingTypeId", String.valueOf(parentData.getItemId()));
                    b.putString("preSelectedEmployeeId", "-1");
                    b.putString("biz_mod_mod_name", parentData.getName());
                    if (getActivity() != null) {
                        ((BizBaseActivity) getActivity()).openModule(b);
                    }
                    return;


                // An employee opens the same calendar with that employee preselected and "-1"
                // passed for the meeting type.
                case "employee":
                    b.putString("Label", parentData.getName());
                    b.putString("Layout", "event");
                    b.putString("ms_view_type", "Calendar");
                    b.putString("modID", "17");
                    b.putString("biz_id", BizDataUtils.bizObject.getBizId());
                    b.putString("biz_num_mod", "0");
                    b.putString("preSelectedMeetingTypeId", "-1");
                    b.putString("preSelectedEmployeeId", String.valueOf(parentData.getItemId()));
                    b.putString("biz_mod_mod_name", parentData.getName());
                    if (getActivity() != null) {
                        ((BizBaseActivity) getActivity()).openModule(b);
                    }
                    return;
                // A class is loaded first, and the reply arrives in onResult, which opens the
                // class page.
                case "class":
                    (new BookingRequests(getActivity(), this)).loadSingleClass(String.valueOf(parentData.getItemId()), BizDataUtils.bizObject.getBizId());
                    return;

            }


        }
    }


    /**
     * Inflates the frame, keeps the inflater, container and activity for the add* methods, reads
     * parentData and the coupon arguments, finds the activity-level coupon views, then starts
     * loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frame_info, container, false);
        this.container = container;
        rootView = view;
        activity = (Activity) view.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        floatingButton = getActivity().findViewById(R.id.floatingButton);
        applyBottomMarginRelative(floatingButton);


        Bundle bundle = getArguments();
        // parentData can arrive as a Gson JSON string or as a Serializable, and the JSON form is
        // checked first.
        if ((bundle != null) && (bundle.getString("parentData") != null)) {
            Gson gson = new Gson();
            parentData = gson.fromJson(bundle.getString("parentData"), new TypeToken<PTBizLevelData>() {
            }.getType());
        } else if ((bundle != null) && (bundle.getSerializable("parentData") != null)) {
            parentData = (PTBizLevelData) bundle.getSerializable("parentData");
        } else {
            parentData = BizDataUtils.getCurrentItem(); // a list (the shop's) hands its item over as the current item
        }

        // requireNonNull throws when no arguments were set, so this fragment must be created with
        // a Bundle.
        fromPersonalZone = Objects.requireNonNull(bundle).getBoolean("fromPersonalZone", false);
        fromWishList = Objects.requireNonNull(bundle).getBoolean("fromWishList", false);


        Serializable serializable = bundle.getSerializable("coupon_data");

        // A loyalty argument supplies the parent id used for loading and decides isCustomType. A
        // coupon argument becomes the current item instead.
        if (serializable instanceof PTLoyaltyObject) {
            loyaltyObject = (PTLoyaltyObject) serializable;
            parentId = loyaltyObject.getParentItemId();
            isCustomType = loyaltyObject.getRewardType().equals("custom") || loyaltyObject.getRewardType().equals("other");
        }
        if (serializable instanceof PTCouponObject) {
            BizDataUtils.setBizLevelData((PTCouponObject) serializable);
        }


        // The theme background applies only outside the personal zone, which also starts each
        // visit with the cart unchanged.
        if (!fromPersonalZone) {

            applyBackgroundTheme(false);
            cartUpdated = false;

        }

        contentLayout = (LinearLayout) rootView.findViewById(R.id.main_scroll);
        // These views belong to the activity, not to this fragment's layout, so their state
        // survives the fragment and onDetach resets them.
        couponCodeLayout = getActivity().findViewById(R.id.cuponCodeLayout);
        unclaimButton = getActivity().findViewById(R.id.unclaimBtn);
        couponCodeNumber = getActivity().findViewById(R.id.cuponCodeNumber);
        qrCodeView = getActivity().findViewById(R.id.qrCode);
        couponCodeLabel = getActivity().findViewById(R.id.cuponCodeLabel);

        // readArguments runs before loadItems, which uses the module and level fields.
        readArguments();

        // Both branches load the same way. Online, module "3" also gets 70 px of top padding.
        if (AppUtils.isOnline()) {
            loadItems();
            if (modId.equals("9") || modId.equals("3") || modId.equals("29")) {
                if (modId.equals("3")) {
                    contentLayout.setPadding(0, 70, 0, 0);
                }
            }

        } else {
            loadItems();
        }


        return view;
    }

    /**
     * Undoes the changes this screen made to activity-level views: the coupon bar, floating space,
     * save bar, floating button, buy bar and the Layout12 background.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Coupon module: the code bar is hidden and emptied so the next screen does not show this
        // coupon's code.
        if (modId.equals("26")) {
            couponCodeLayout.setVisibility(View.GONE);
            couponCodeNumber.setText("");
            couponCodeLabel.setText("");


            LinearLayout floatingspace = (LinearLayout) getActivity().findViewById(R.id.floatingspace);
            if (floatingspace != null) {
                floatingspace.setVisibility(View.VISIBLE);
            }
        }
        if (modId.equals("9") || modId.equals("3") || modId.equals("29")) {
            // When this screen had hidden the save bar, the menu layout is shown again.
            if (getActivity().findViewById(R.id.saveMainLayout).getVisibility() == View.GONE) {
                showMenuLayout();
            }

            if (getActivity() != null) {
                LinearLayout floatingspace = (LinearLayout) getActivity().findViewById(R.id.floatingspace);
                if (floatingspace != null) {
                    floatingspace.setVisibility(View.VISIBLE);
                }
            }
        }


        // Any exception here is swallowed, such as a null buyButtonsWrapper when no buy bar was
        // built, and the lines after the failing one are skipped.
        try {
            if (parentData.getShowActions() == 1) {
                getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);

            }
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
            buyButtonsWrapper.setVisibility(View.GONE);
            if (getActivity() instanceof Layout12) {
                ConstraintLayout layout12ContentContainer = (ConstraintLayout) getActivity().findViewById(R.id.tab_view_container);
                layout12ContentContainer.setBackgroundColor(Color.TRANSPARENT);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses any web views and restores what onResume changed on the activity: the module "3" app
     * bar height, the save bar and the floating button.
     */
    @Override
    public void onPause() {
        if (mainWebView != null) {
            mainWebView.onPause();
        }
        if (promoWebView != null) {
            promoWebView.onPause();

        }
        if (!fromPersonalZone) {
            // Writing back the height saved in onResume returns the app bar to its size before
            // this screen.
            if (modId.equals("3")) {
                AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).height = appBarHeight;
            }
            // For items with actions under menu types "1" and "5", the save bar is hidden unless a
            // cart write happened during this visit.
            if (parentData.getShowActions() == 1) {
                if (((BizBaseActivity) getActivity()).menuType.equals("1") || ((BizBaseActivity) getActivity()).menuType.equals("5")) {
                    if (!cartUpdated) {
                        resetSaveLayout();
                    }
                }
            }

        }

        if (floatingButton != null) {
            floatingButton.setVisibility(View.GONE);
        }

        showMenuLayout();


        super.onPause();
    }


    /**
     * Refreshes the business data and, outside the personal zone, applies per-module activity
     * changes that onPause or onDetach reverse.
     */
    @Override
    public void onResume() {
        super.onResume();
        BizDataUtils.bizObject.refreshData();
        if (!fromPersonalZone) {

            if (modId.equals("9") || modId.equals("3") || modId.equals("29")) {
                setAboutUsHeader(modName);
                LinearLayout rightButtons = (LinearLayout) getActivity().findViewById(R.id.rightButtons);
                if (rightButtons != null) {
                    rightButtons.setVisibility(View.VISIBLE);
                }
                LinearLayout floatingspace = (LinearLayout) getActivity().findViewById(R.id.floatingspace);
                if (floatingspace != null) {
                    floatingspace.setVisibility(View.GONE);
                }
            }

            if (modId.equals("3")) {
                if (getActivity() != null) {
                    // The current height is saved before the app bar is forced to 220 dp, so
                    // onPause can restore it.
                    AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
                    appBarHeight = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).height;
                    ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).height = AppUtils.dpToPx(220);
                }
            }
            if (modId.equals("26")) {
                // Coupon module: the floating space is hidden except under menu types "1" and
                // "20".
                if (((BizBaseActivity) getActivity()).menuType != null && (!((BizBaseActivity) getActivity()).menuType.equals("1")) && !((BizBaseActivity) getActivity()).menuType.equals("20")) {

                    LinearLayout floatingspace = (LinearLayout) getActivity().findViewById(R.id.floatingspace);
                    if (floatingspace != null) {
                        floatingspace.setVisibility(View.GONE);
                    }
                }
            }


            if (floatingButton != null) {
                // The floating claim button comes back only for a coupon that is still unclaimed
                // (claim state 0).
                if (currentItem != null && currentItem instanceof PTCouponObject) {
                    if (((PTCouponObject) currentItem).getClaimState() == 0) {
                        floatingButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // Items with actions re-apply the background theme using their extra info each time the
        // screen resumes.
        if (parentData.getShowActions() == 1) {
            applyBackgroundTheme(parentData.getExtraInfo());
        }


    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Builds a phone row that dials the number in info. The first tap without CALL_PHONE only
     * requests the permission with request code 3, so the call happens on a later tap once it is
     * granted.
     */
    public void addPhone(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedPhone = renderer.createElementView(levelData);
        final String phone = levelData.getInfo();
        TextView phoneButton = addedPhone.findViewById(R.id.descriptionText);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 3);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL with a tel: URI places the call directly rather than opening the
                    // dialer.
                    intent.setData(Uri.parse(String.format("tel:%s", phone)));
                    startActivity(intent);

                }


            }
        });

        this.contentLayout.addView(addedPhone);


    }

    /**
     * Unclaims a free coupon from the personal zone. It needs a connection and a signed-up
     * customer, and only coupons priced "0" send the request.
     */
    public void redeemLoyalty(View view) {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            AppUtils.showToast(this.activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
        } else {
            if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                ((BizBaseActivity) getActivity()).showSignupRequired(false);
            } else {

                if (couponObject.getCouponPrice().equals("0")) {
                    ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(this.activity, "", getResources().getString(R.string.menu_label_26), true, false);


                    Long timestamp = System.currentTimeMillis() / 1000;
                    // The stored reward code is reused. Without one, the code is the coupon id
                    // followed by the last 8 digits of the Unix time in seconds, so coupon "42" at
                    // 1712345678 gives "4212345678".
                    if (loyaltyObject.getRewardCode() != null && !loyaltyObject.getRewardCode().equals("")) {
                        redeemCode = loyaltyObject.getRewardCode();
                    } else {
                        String couponID = couponObject.getCouponId();
                        redeemCode = String.format("%s%s", couponID, Long.toString(timestamp).substring(Long.toString(timestamp).length() - 8));
                    }

                    // Backslash-escaped quotes in the coupon name are restored before the name is
                    // URL-encoded into the request.
                    String itemName = couponObject.getCouponName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

                    Boolean codeExists = false;

                    // Counts local loyalty rows that already carry this redeem code in the
                    // ObjectBox store.
                    Box<PTLoyaltyObject> box = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
                    QueryBuilder<PTLoyaltyObject> query = box.query();
                    query.equal(LoyaltyFields.redeemCode, redeemCode);
                    long count = query.build().count();
                    if (count > 0) {
                        codeExists = true;
                    }


                    try {
                        final JSONObject jsonData = new JSONObject();
                        // The request sends a quantity of 1 with price and amount "0", and
                        // identifies the coupon by item id, coupon id and redeem code.
                        jsonData.put("itmName", URLEncoder.encode(itemName, "utf-8"));
                        jsonData.put("quantity", "1");
                        jsonData.put("price", "0");
                        jsonData.put("item_id", String.valueOf(couponObject.getCouponItemId()));
                        jsonData.put("redeemCode", redeemCode);
                        jsonData.put("couponID", couponObject.getCouponId());
                        jsonData.put("bizid", bizId);
                        jsonData.put("amount", "0");
                        jsonData.put("currency", BizDataUtils.bizObject.getCurrency());


                        CouponService.unclaimFreeCoupon(this, bizId, jsonData, PaptapApplication.socketConnected, getClass().getSimpleName());

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Generic content row: AdminElementRenderer builds the whole view from levelData and the theme
     * template.
     */
    public void addImage(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedView = renderer.createElementView(levelData);
        this.contentLayout.addView(addedView);

    }

    /**
     * Builds a PDF row. The path comes from image "1", with spaces replaced by %20, so "docs/My
     * File.pdf" becomes "docs/My%20File.pdf". An absent key leaves the path "".
     */
    public void addPdf(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedPDF = renderer.createElementView(levelData);

        TextView link = addedPDF.findViewById(R.id.descriptionText);
        String title = levelData.getName();
        final JSONObject value = levelData.getImages();
        String pdfPath = "";
        try {
            pdfPath = value.get("1").toString();
        } catch (Exception e) {
        }

        final String encodedUrl = pdfPath.replace(" ", "%20");


        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                } else {
                    if (encodedUrl != null) {
                        // With storage permission, the file goes to the download directory under
                        // the last path segment, here "My%20File.pdf". DownloadTask reports back
                        // with request code 88.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            int lastIndex = encodedUrl.lastIndexOf('/');
                            String fileName = encodedUrl.substring(lastIndex + 1, encodedUrl.length());
                            final String outputLocation = String.format("%s/%s", AppUtils.getDownloadDir(), fileName);
                            try {
                                ((BizBaseActivity) getActivity()).showProgressDialog("");
                                new DownloadTask(88, BizItemFragment.this, PaptapApplication.getAppContext()).execute(encodedUrl, outputLocation);
                            } catch (Exception e) {
                                ((BizBaseActivity) getActivity()).hideProgressDialog();
                            }
                        } else {
                            // Without permission, the request is made with code 3 and a toast
                            // explains why nothing was downloaded.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        this.contentLayout.addView(addedPDF);


    }

    /**
     * Parses the reviews array and binds it to the list. A parse failure leaves an empty array,
     * which shows the no-content view and hides the list.
     */
    private void showReviews(String json) {
        JSONArray dataList = new JSONArray();
        try {
            dataList = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<Review> cardItems = BizLoader.parseReviews(dataList);

        if (cardItems.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
            reviewsList.setVisibility(View.GONE);
        }
        // The adapter is bound even when empty, and an empty list stays hidden behind the
        // no-content view.
        ReviewAdapter adapter =
                new ReviewAdapter(
                        activity,
                        cardItems,
                        R.layout.layout_review_list,
                        new ReviewAdapter.ReviewClickListener() {
                            @Override
                            public void onItemClick(Review item) {

                            }
                        },
                        new ReviewAdapter.ReviewLongClickListener() {
                            @Override
                            public void onItemLongClick(Review review) {

                            }
                        }
                );

        reviewsList.setLayoutManager(new LinearLayoutManager(getContext()));
        reviewsList.setAdapter(adapter);
    }

    /**
     * Opens the rating popup prefilled with the customer's existing rating and text. Submitting
     * through btnMakePurchase calls submitReview, which reads this popup.
     */
    private void showRankPopup(String json) {
        JSONObject dataList = new JSONObject();
        try {
            dataList = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Review currentRank = BizLoader.parseReview(dataList);
        ((BizBaseActivity) getActivity()).showPopup("");
        final LinearLayout pLayout = getActivity().findViewById(R.id.popupData);
        ratingPopup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_popup_rank, pLayout, true);
        LinearLayout btnMakePurchase = ratingPopup.findViewById(R.id.btnMakePurchase);
        btnMakePurchase.setOnClickListener(this);
        btnMakePurchase.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
        RatingBar bar = ratingPopup.findViewById(R.id.rateRating);
        // The rating string is parsed as a float, so a null or non-numeric rating throws here.
        bar.setRating(Float.parseFloat(currentRank.getRating()));
        ImageView img = ratingPopup.findViewById(R.id.ratePic);
        LayerDrawable stars = (LayerDrawable) bar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), PorterDuff.Mode.SRC_ATOP);
        EditText txtText = ratingPopup.findViewById(R.id.textBox);
        txtText.setText(currentRank.getText());
        txtText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        ratingPopup.findViewById(R.id.textBox).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        ratingPopup.findViewById(R.id.border).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        ratingPopup.findViewById(R.id.ratingWrapper).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        ((TextView) ratingPopup.findViewById(R.id.textLabel)).setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        final TextView mainLabel = ratingPopup.findViewById(R.id.mainLabel);
        mainLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        mainLabel.setText(getResources().getString(R.string.write_review));

        // A review with no image shows the customer's own avatar. Images whose path contains
        // bbassets/avatars/avatar_ are tinted with the text color, and any other image has its
        // color filter cleared.
        if (currentRank.getCustomerImage().isEmpty()) {
            this.imageLoader.loadImage(BizDataUtils.customerObject.getAvatarUrl(), activity, img, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 30, 30, R.drawable.avatar);
            if (BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")) {
                AppUtils.tintImage(img, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            } else {
                img.setColorFilter(null);
            }
        } else {
            this.imageLoader.loadImage(currentRank.getCustomerImage(), activity, img, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 30, 30, R.drawable.avatar);
            if (currentRank.getCustomerImage().contains("bbassets/avatars/avatar_")) {
                AppUtils.tintImage(img, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            } else {
                img.setColorFilter(null);
            }
        }
    }


    /**
     * Claims the current coupon. A free coupon (price "0") gets a stable redeem code and a claim
     * request. A paid coupon becomes a product in tbl_cart_booking, and the product view opens
     * with mode 2.
     */
    public void claimOrRedeem(View view) {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            AppUtils.showToast(this.activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.menu_label_230), "error");
        } else {
            if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                ((BizBaseActivity) getActivity()).showSignupRequired(false);
            } else {
                ((BizBaseActivity) getActivity()).showProgressDialog("");
                final PTCouponObject coupon = (PTCouponObject) BizDataUtils.getCurrentItem();
                final String coupon_id = coupon.getCouponId();
                if (coupon.getCouponPrice().equals("0")) {
                    Long timestamp = System.currentTimeMillis() / 1000;
                    String newCode;
                    // The generated code is written back onto the coupon, so repeated claims of
                    // the same coupon object send the same code.
                    if (!(coupon.getRedeemCode() != null && !coupon.getRedeemCode().equals(""))) {
                        newCode = String.format("%s%s", coupon.getCouponId(), timestamp.toString().substring(timestamp.toString().length() - 8));
                        coupon.setRedeemCode(newCode);
                    } else {
                        newCode = coupon.getRedeemCode();
                    }

                    String itemName = coupon.getCouponName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

                    try {
                        final JSONObject jsonData = new JSONObject();
                        jsonData.put("itmName", URLEncoder.encode(itemName, "utf-8"));
                        jsonData.put("quantity", "1");
                        jsonData.put("price", "0");
                        jsonData.put("item_id", String.valueOf(coupon.getCouponItemId()));
                        jsonData.put("redeemCode", newCode);
                        jsonData.put("couponID", coupon_id);
                        jsonData.put("bizid", BizDataUtils.bizObject.getBizId());
                        jsonData.put("amount", "0");
                        jsonData.put("currency", BizDataUtils.bizObject.getCurrency());

                        CouponService.claimFreeCoupon(this, bizId, jsonData, PaptapApplication.socketConnected, getClass().getSimpleName());


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    // Paid coupons require a merchant. Without one, the dialog closes and an alert
                    // asks for a merchant.
                    if (!BizDataUtils.bizObject.hasMerchant()) {
                        ((BizBaseActivity) getActivity()).hideProgressDialog();
                        AppUtils.showAlert(activity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                    } else {
                        floatingButton.setVisibility(View.GONE);
                        ShopAdminApi.couponToProduct(coupon, BizDataUtils.bizObject.getBizId());
                        ((BizBaseActivity) getActivity()).hideProgressDialog();
                        openProductView(view, "tbl_cart_booking", 2);
                    }
                }
            }
        }
    }

    /**
     * Shows the stop button that shares a parent with view and hides view itself. playAudio calls
     * it with the tapped play button once playback starts.
     */
    private void hideStopButton(View view) {
        try {
            RelativeLayout parent = (RelativeLayout) view.getParent();
            parent.findViewById(R.id.buttonStopPlay).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs once the element views are built: the favourite heart is set up, and an item with
     * actions gets the activity's save bar, whose button onClick routes by item type.
     */
    private void onElementsLoaded() {
        setupHeartButton();
        if (parentData.getShowActions() == 1) {
            showSaveButton(parentData.getButtonText());
        }
    }

    /**
     * Hides the save bar that onElementsLoaded showed.
     */
    private void resetSaveLayout() {
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);
    }

    /**
     * Reverses the overlay's background transition and slides view up 1500 px over 500 ms. When
     * the slide ends, it clears the activity flag and removes the whole overlay, view's parent,
     * from its own parent.
     */
    public void animateOut(final View view) {
        final View parentView = (View) view.getParent();
        // view's parent must have a TransitionDrawable background, as the overlay built in
        // showUseSubscriptionDialog has.
        final TransitionDrawable popQuote = (TransitionDrawable) parentView.getBackground();
        popQuote.reverseTransition(500);
        view.animate()
                .translationY(-1500)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setActivityFlag(false);
                        ViewGroup parent = (ViewGroup) parentView.getParent();
                        parent.removeView(parentView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Puts an audio row back in its idle look, with stop hidden and play shown. A row without
     * these buttons only logs the exception.
     */
    private void showPlayButton(View view) {
        try {
            View sourceView = view;
            sourceView.findViewById(R.id.buttonStopPlay).setVisibility(View.GONE);
            sourceView.findViewById(R.id.buttonPlay).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a map row. mapAddress is a shared field, set here from info with backslash-escaped
     * quotes restored, and openMap reads it when the row is tapped.
     */
    public void addMap(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedMap = renderer.createElementView(levelData);
        mapAddress = levelData.getInfo().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
        TextView addressButton = addedMap.findViewById(R.id.descriptionText);
        addressButton.setTag(itemIndex);
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row becomes levelData before openMap runs.
                levelData = levelList.get((int) v.getTag());
                if (!mapAddress.isEmpty()) {
                    // Because && binds tighter than ||, permission is requested when coarse
                    // location is absent, or when fine location is absent on a non-legacy
                    // permission model.
                    if (!AppUtils.isLegacyPermissionModel() && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else if (AppUtils.isOnline()) {
                        openMap(fromPersonalZone);
                    } else {
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                    }
                }
            }
        });

        this.contentLayout.addView(addedMap);
    }

    public void addWebLink(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedLink = renderer.createElementView(levelData);
        final String link = levelData.getInfo().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
        TextView linkButton = addedLink.findViewById(R.id.descriptionText);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link != null) {
                    if (AppUtils.isOnline()) {
                        String url = !link.startsWith("http://") && !link.startsWith("https://") ? String.format("http://%s", link) : link;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else {
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                    }
                }
            }
        });

        this.contentLayout.addView(addedLink);
    }

    /**
     * Central reply handler. Branches on requestCode and updates views and local state, and
     * several branches can also close the screen through handleBackPress.
     */
    @Override
    public void onResponse(final int requestCode, String responseStr) {
        if (getActivity() != null) {
            // Every reply closes the progress dialog except code 315, whose handler may continue
            // straight into another claim request.
            if (requestCode != 315) {
                ((BizBaseActivity) getActivity()).hideProgressDialog();
            }

        }
        // Code 88 is the one addPdf's DownloadTask was created with. A non-null result is opened
        // as a PDF, and null shows a communication error.
        if (requestCode == 88) {
            if (responseStr != null) {
                DocumentService.openDocument(responseStr, "pdf", getActivity());
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        }

        // The reviews list arrives as a string under responseData.
        if (requestCode == 613) {
            try {
                JSONObject jSON = new JSONObject(responseStr);
                showReviews(jSON.getString("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (requestCode == 614) {
            try {
                JSONObject jSON = new JSONObject(responseStr);
                showRankPopup(jSON.getString("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // After a save, the summary's stars, score and count are refreshed from the reply's
        // average and total, and the count is stored back on parentData.
        if (requestCode == 615) {
            Toast.makeText(getActivity(), getResources().getString(R.string.review_saved), Toast.LENGTH_LONG).show();
            try {
                JSONObject jSON = new JSONObject(responseStr);
                JSONObject responseData = jSON.getJSONObject("responseData");
                RatingBar rating = getActivity().findViewById(R.id.bizinfoRating);
                rating.setRating(Float.parseFloat(responseData.getString("average")));

                ((TextView) getActivity().findViewById(R.id.reviewScore)).setText(responseData.getString("average"));
                int total = Integer.valueOf(responseData.getString("total"));

                if (total == 0) {
                    reviewCountView.setText(getString(R.string.no_reviews));
                } else {
                    reviewCountView.setText(String.format("(%s %s)", total, getString(R.string.reviews)));
                }
                parentData.setReviewCount(total);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((BizBaseActivity) getActivity()).hidePopup("");
        }

        if (requestCode == 647) {
            JSONObject jSON = null;
            try {
                jSON = new JSONObject(responseStr);
                handleRedeemResponse(jSON.getJSONObject("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Parses the rows from responseData into levelList. Push-opened items in modules "9", "26"
        // and "6" first take their first row as the current item and header.
        if (requestCode == 301) {
            try {
                JSONObject jSON = new JSONObject(responseStr);

                levelList = BizLoader.parseLevelRows(jSON.getJSONObject("responseData"), false, modId, levelNo, parentId);

                if (modId.equals("9")) {
                    if (fromPush != null && fromPush.equals("1")) {
                        BizDataUtils.setBizLevelData(levelList.get(0));
                        currentItem = BizDataUtils.getCurrentItem();
                        modName = currentItem.getName();
                        setAboutUsHeader(modName);
                    }
                }

                if (modId.equals("26")) {
                    // Personal-zone coupons keep the first row as couponObject, which the code-bar
                    // logic reads.
                    if (fromPersonalZone) {
                        BizDataUtils.setBizLevelData(levelList.get(0));
                        couponObject = (PTCouponObject) BizDataUtils.getCurrentItem();
                    } else {
                        if (fromPush != null && fromPush.equals("1")) {
                            BizDataUtils.setBizLevelData(levelList.get(0));
                            currentItem = BizDataUtils.getCurrentItem();
                            modName = currentItem.getName();
                            setAboutUsHeader(modName);
                        }
                    }
                }
                if (modId.equals("6")) {
                    if (fromPush != null && fromPush.equals("1")) {
                        BizDataUtils.setBizLevelData(levelList.get(0));
                        currentItem = BizDataUtils.getCurrentItem();
                        modName = currentItem.getName();
                        setAboutUsHeader(modName);
                    }
                }

                // These modules need the current item and attribute stores, so they use
                // rebuildElements, and all others use buildElements.
                if (modId.equals("3") || modId.equals("9") || modId.equals("29") || modId.equals("12") || modId.equals("26")) {
                    rebuildElements();
                } else {
                    buildElements();
                }


            } catch (JSONException e) {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BizBaseActivity) getActivity()).hideProgressDialog();
                ((BizBaseActivity) getActivity()).handleBackPress(true);
                e.printStackTrace();
            }

        }


        if (requestCode == 656) {
            try {
                JSONObject jSON = new JSONObject(responseStr);
                // A responseCode of "1" stores the coupon locally as a loyalty object and marks
                // the current item claimed. Any other code shows the error and leaves the screen.
                if (jSON.getString("responseCode").equals("1")) {
                    PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(CouponService.toLoyaltyObject((PTCouponObject) BizDataUtils.getCurrentItem()));
                    try {
                        AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_228), "error", false);
                        ((PTCouponObject) currentItem).setClaimed("1");
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), errorText, "error");
                    ((BizBaseActivity) getActivity()).hideProgressDialog();
                    ((BizBaseActivity) getActivity()).handleBackPress(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), errorText, "error");
                ((BizBaseActivity) getActivity()).hideProgressDialog();
                ((BizBaseActivity) getActivity()).handleBackPress(true);
            }
        }

        // A redeemed-state reply: responseData holds a timestamp when the code was redeemed, and
        // is empty otherwise. The code bar is reset first, the same way addCouponButton does.
        if (requestCode == 655) {

            String couponCode = "";
            try {
                JSONObject jSON = new JSONObject(responseStr);
                couponCode = jSON.getString("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            couponCodeLayout.setVisibility(View.VISIBLE);
            couponCodeLabel.setVisibility(View.GONE);
            couponCodeNumber.setVisibility(View.GONE);
            getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);

            couponCodeLayout.findViewById(R.id.redeemableValue).setVisibility(View.GONE);
            if (!couponCode.equals("")) {
                Box<PTLoyaltyObject> box = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
                PTLoyaltyObject coupon;
                // The local loyalty row must match both the parent item id and the reward code
                // before its redeem date, flag and code are updated.
                QueryBuilder<PTLoyaltyObject> couponsQuery = box.query();
                couponsQuery.equal(LoyaltyFields.parentItemId, loyaltyObject.getParentItemId());
                couponsQuery.and();
                couponsQuery.equal(LoyaltyFields.redeemCode, loyaltyObject.getRewardCode());
                coupon = couponsQuery.build().findFirst();
                if (coupon != null) {
                    // The timestamp string is parsed as a long and formatted through
                    // AppUtils.formatTimestamp before it is stored and shown.
                    couponCode = AppUtils.formatTimestamp(Long.parseLong(couponCode));
                    coupon.setRedeemDate(couponCode);
                    coupon.setRedeemed("1");
                    coupon.setRewardCode(loyaltyObject.getRewardCode());
                    box.put(coupon);
                }
                redeemedDate = couponCode;
                couponCodeLabel.setVisibility(View.VISIBLE);
                couponCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDate(redeemedDate)));
                LinearLayout parent = (LinearLayout) couponCodeLabel.getParent();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                parent.setLayoutParams(layoutParams);
                unclaimButton.setVisibility(View.GONE);

            } else {
                // Not redeemed: custom and "other" rewards show the formatted code and QR image,
                // while every other type shows only the redeemable-value text.
                if (isCustomType) {
                    couponCodeLabel.setVisibility(View.VISIBLE);
                    couponCodeNumber.setVisibility(View.VISIBLE);
                    couponCodeNumber.setText(AppUtils.formatCode(loyaltyObject.getRewardCode(), 4));
                    couponCodeLabel.setText(getResources().getString(R.string.menu_label_123));
                    getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
                    showRewardQr();
                } else {
                    couponCodeLayout.setVisibility(View.VISIBLE);
                    TextView redeemableValue = couponCodeLayout.findViewById(R.id.redeemableValue);
                    redeemableValue.setVisibility(View.VISIBLE);
                    redeemableValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                }


            }

        }

        if (requestCode == 667) {
            try {
                final JSONObject jSON = new JSONObject(responseStr);
                // A responseCode of "1" deletes every local loyalty row carrying this reward code,
                // hides the QR and unclaim button, and pops the back stack to leave the screen.
                if (jSON.getString("responseCode").equals("1")) {
                    Box<PTLoyaltyObject> box = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
                    QueryBuilder<PTLoyaltyObject> query = box.query();
                    query.equal(LoyaltyFields.redeemCode, loyaltyObject.getRewardCode());
                    query.build().remove();
                    AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_198), "error");
                    qrCodeView.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);
                    ((BizBaseActivity) getActivity()).hideProgressDialog();
                    getActivity().findViewById(R.id.unclaimBtn).setVisibility(View.GONE);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    // The message "already_redeemed" is shown through the string resource of that
                    // name. Any other failure shows something_went_wrong.
                    final int messageId = jSON.getString("responseMessage").equals("already_redeemed") ? getActivity().getResources().getIdentifier(jSON.getString("responseMessage"), "string", getActivity().getPackageName()) : getActivity().getResources().getIdentifier("something_went_wrong", "string", getActivity().getPackageName());
                    AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(messageId), "error");
                    ((BizBaseActivity) getActivity()).hideProgressDialog();
                }

            } catch (JSONException ignored) {

            }
        }
        if (requestCode == 315) {
            try {
                // A responseMessage of exceeded_limit stops with a toast. Any other message
                // continues into claimOrRedeem, which shows its own progress dialog.
                JSONObject jSON = new JSONObject(responseStr);
                if (jSON.getString("responseMessage").equals("exceeded_limit")) {
                    ((BizBaseActivity) getActivity()).hideProgressDialog();
                    AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_claim), "error");
                } else {
                    final ImageView btnFloating = getActivity().findViewById(R.id.floatingButtonIcon);
                    claimOrRedeem(btnFloating);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ((BizBaseActivity) getActivity()).hideProgressDialog();
                AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        }

    }

    /**
     * Handles the subscription reply. A code of "1" builds the same "Label: Value" option text as
     * addToCart, writes the product with the reply's multi_id and type into cartTable, and opens
     * the cart or starts checkout.
     */
    public void handleRedeemResponse(JSONObject response) {
        try {

            JSONObject responseObj = response;
            if (responseObj.getString("code").equals("1")) {
            String optionSelected = "";
            ArrayList<String> optionsPicked = new ArrayList<>();
            for (int p = 0; p < attributeSet.getItems().size(); p++) {
                String labelStr = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getName();
                String val_id = attributeSet.getItems().get(p).get("selectedID").toString();
                String attr_id = attributeSet.getItems().get(p).get("attrID").toString();
                String optValue = "";
                for (int s = 0; s < ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().size(); s++) {
                    long optVal = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().get(s).getId();
                    if (optVal == Integer.parseInt(val_id)) {
                        optValue = ((PTBizLevelData) attributeSet.getItems().get(p).get("workingElement")).getValues().get(s).getName();
                        break;
                    }
                }

                String optionData = String.format("%s: %s", labelStr, optValue);

                optionsPicked.add(optionData);

            }
            optionSelected = TextUtils.join(", ", optionsPicked);
            if (cartTable.equals("tbl_express")) {
                ShopAdminApi.removeProduct("tbl_express", -1L);
            }
            // addToTable takes the multi_id and type from the reply, which links the cart line to
            // it. The express table was emptied just before, the same way addToCart does.
            ShopAdminApi.addToTable(ShopAdminApi.bizLevelToProduct(currentItem, optionSelected, totalPrice), responseObj.getString("multi_id"), responseObj.getString("type"), cartTable);

            cartUpdated = true;
            if (cartTable.equals("tbl_cart")) {
                openProductView(addToCartButton, "tbl_cart", 1);
            } else {
                ((BizBaseActivity) getActivity()).startPurchase(1, "tbl_express");
            }
            } else {

                        // Any other code means the subscription cannot be used now, so a toast is
                        // shown and the dialog closed.
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
                        ((BizBaseActivity) getActivity()).hideProgressDialog();
                    }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts streaming the row's info URL while nothing is playing. prepareAsync returns at once,
     * and the progress dialog stays up until onPrepared starts playback and swaps the play button
     * for stop.
     */
    private void playAudio(final View view, PTBizLevelData audioItem) {
        if (!((BizBaseActivity) getActivity()).mediaPlayer.isPlaying()) {
            try {
                ((BizBaseActivity) getActivity()).mediaPlayer.setDataSource(audioItem.getInfo());
                ((BizBaseActivity) getActivity()).mediaPlayer.prepareAsync();
                ((BizBaseActivity) getActivity()).showProgressDialog(getString(R.string.menu_label_26));
                ((BizBaseActivity) getActivity()).mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ((BizBaseActivity) getActivity()).hideProgressDialog();
                        mp.start();
                        hideStopButton(view);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Has two roles. With a view, and unless a single preselected value is being passed, it
     * registers a new attribute. With a null view (from selectAttribute), it applies a tap on
     * value val_id: it updates the selection, keeps the matching combinations, auto-fills and
     * redraws.
     */
    private void registerAttribute(int attr_id, Object view, String val_id, ArrayList<ValueObject> attrValues, String selectedType) {

        // && binds tighter than ||, so any call with a null view takes the selection branch.
        // Builds with several values pass "" and register. A single preselected value has
        // attrValues of size 1, so it also registers.
        if (!val_id.equals("") && (attrValues == null || attrValues.size() != 1) || view == null) {
            HashMap<String, Object> attr = new HashMap<String, Object>();
            int vals = 0;
            // Finds the attribute whose values contain val_id (the last match wins). vals is that
            // attribute's value count.
            for (int a = 0; a < attributeSet.getItems().size(); a++) {
                HashMap<String, Object> dataPoint = attributeSet.getItems().get(a);
                ArrayList<ValueObject> subattributes = (ArrayList<ValueObject>) dataPoint.get("attrArray");
                for (int z = 0; z < subattributes.size(); z++) {
                    if (subattributes.get(z).getId() == Integer.parseInt(val_id)) {
                        vals = subattributes.size();
                        attr = dataPoint;
                    }
                }
            }

            boolean isCurrent = attr.get("selectedID").equals(val_id);

            boolean selectedMode;
            // Tapping the value that is already selected clears it, but only on multi-valued
            // attributes. selectedMode then redraws every row, including this one.
            if (isCurrent) {
                if (vals > 1) {
                    attr.put("selectedID", "");
                    selectedMode = true;
                } else {
                    selectedMode = false;
                }
            } else {
                // A new value is stored as this attribute's selectedID. attrID holds a boxed int,
                // so equals against the int attr_id matches.
                for (int a = 0; a < attributeSet.getItems().size(); a++) {
                    HashMap<String, Object> dataPoint = attributeSet.getItems().get(a);
                    if (dataPoint.get("attrID").equals(attr_id)) {
                        dataPoint.put("selectedID", val_id);
                    }
                }
                selectedMode = false;
            }

            selectedAttrList.getItems().clear();

            for (int i = 0; i < attrList.getItems().size(); i++) {
                BizDataStore attr_data = attrList.getItems().get(i);
                ArrayList<HashMap<String, Object>> options = attr_data.getItems();
                boolean validAttr = true;
                // A combination stays valid when, for each of its option maps, the matching
                // attribute has nothing selected or has a selected id among that map's values. For
                // example, {1:10} stays when attribute 1 has 10 selected and is dropped when it
                // has 11.
                for (int n = 0; n < options.size(); n++) {
                    HashMap<String, Object> option = options.get(n);
                    HashMap<String, Object> attributeSetData = new HashMap<>();
                    for (int q = 0; q < attributeSet.getItems().size(); q++) {
                        HashMap<String, Object> m = attributeSet.getItems().get(q);
                        if (option.containsKey(String.valueOf(m.get("attrID")))) {
                            attributeSetData = m;
                        }
                    }

                    if (attributeSetData.size() > 0 && !attributeSetData.get("selectedID").equals("") && !option.containsValue(String.valueOf(attributeSetData.get("selectedID")))) {
                        validAttr = false;
                    }
                }

                if (validAttr) {
                    selectedAttrList.getItems().add(attr_data);
                }
            }


            // When exactly one combination remains, each attribute still unselected takes its
            // value from that combination, so the selection becomes complete.
            if (selectedAttrList.getItems().size() == 1) {
                for (Map<String, Object> item : attributeSet.getItems()) {
                    String key = String.valueOf(item.get("attrID"));
                    Object value = item.get("selectedID");

                    if (value == null || value.equals("")) {
                        ArrayList<HashMap<String, Object>> options = selectedAttrList.getItems().get(0).getItems();
                        for (int n = 0; n < options.size(); n++) {
                            HashMap<String, Object> option = options.get(n);
                            if (option.containsKey(key)) {
                                item.put("selectedID", String.valueOf(option.get(key)));
                            }
                        }
                    }
                }


            }

            selectedKeys = new HashMap<String, String>();
            for (int i = 0; i < selectedAttrList.getItems().size(); i++) {
                ArrayList<HashMap<String, Object>> options = selectedAttrList.getItems().get(i).getItems();
                for (int n = 0; n < options.size(); n++) {
                    HashMap<String, Object> option = options.get(n);
                    // Each option map's first entry gives a key such as "1-10", marking value 10
                    // of attribute 1 as still available.
                    Map.Entry<String, Object> entry = option.entrySet().iterator().next();
                    selectedKeys.put(String.format("%s-%s", entry.getKey(), entry.getValue()), "");
                }
            }


            for (Map<String, Object> workingView : attributeSet.getItems()) {
                // The row just tapped keeps its views, unless its value was cleared. All other
                // color and list rows are redrawn so that options no longer available are dimmed.
                if ((workingView.get("attrID").toString().equals(String.valueOf(attr_id))) && selectedMode == false) {
                    //do nothing
                } else {
                    levelData = (PTBizLevelData) workingView.get("workingElement");
                    switch (levelData.getElementType()) {
                        case "color_attr":
                            addColorOptions((View) workingView.get("view"), levelData.getValues(), true);
                            break;
                        case "list_attr":
                            addTypeOptions((View) workingView.get("view"), levelData.getValues(), true);
                            break;
                    }
                }
            }
        } else {
            HashMap<String, Object> newAttr = new HashMap<>();
            newAttr.put("view", view);
            newAttr.put("attrArray", attrValues);
            newAttr.put("selectedID", val_id);
            newAttr.put("selectedType", selectedType);
            newAttr.put("workingElement", levelData);
            newAttr.put("attrID", attr_id);
            attributeSet.getItems().add(newAttr);
        }
    }

    /**
     * Highlights a swatch when any registered attribute's selectedID equals val_id. The swatch
     * fills with its color, or the text color when it has none, and the name box gets a 6 px
     * button-color border on a transparent fill.
     */
    private void applyColorState(String attr_id, String val_id, String color, LinearLayout bindOption2, TextView bindOption3, LinearLayout bindOption4) {
        try {
            for (int a = 0; a < attributeSet.getItems().size(); a++) {
                HashMap<String, Object> dataPoint = attributeSet.getItems().get(a);
                // Matching is by value id alone, so value ids must be unique across attributes for
                // only the right swatch to light up.
                if (dataPoint.get("attrID") != null) {

                    if (dataPoint.get("selectedID").equals(val_id)) {
                        String selectColor = AppUtils.isEmpty(color) ? BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor() : color;
                        GradientDrawable optDrawable = (GradientDrawable) bindOption2.getBackground();
                        optDrawable.setColor(Color.parseColor(selectColor));

                        GradientDrawable nameDrawable = (GradientDrawable) bindOption4.getBackground();
                        nameDrawable.setStroke(6, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                        nameDrawable.setColor(0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Marks a text chip as selected, in bold with a 6 px button-color border, when any registered
     * attribute has selectedID equal to val_id.
     */
    private void applyTypeState(String attr_id, String val_id, TextView bindOption) {
        try {
            for (int a = 0; a < attributeSet.getItems().size(); a++) {
                HashMap<String, Object> dataPoint = attributeSet.getItems().get(a);

                if (dataPoint.get("attrID") != null) {
                    if (dataPoint.get("selectedID").equals(val_id)) {
                        bindOption.setTypeface(null, Typeface.BOLD);
                        GradientDrawable optDrawable = (GradientDrawable) bindOption.getBackground();
                        optDrawable.setStroke(6, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Starting from the clear button, goes up two levels to the row and takes its second child,
     * either the color scroll or the chip container. The selected look is reset before the
     * selection is undone.
     */
    private void findAttributeLayout(View view) {


        LinearLayout parent = (LinearLayout) view.getParent().getParent();
        View searchView = parent.getChildAt(1);
        if (searchView instanceof HorizontalScrollView) {

            updateColorLayouts((LinearLayout) ((HorizontalScrollView) searchView).getChildAt(0));
        } else if (searchView instanceof LinearLayout) {

            recolorTextViews((LinearLayout) searchView);
        }

    }

    /**
     * Builds the audio row through the renderer, binds its play and stop buttons to this row's
     * index, and creates a new player.
     */
    public void addAudio(AppItem elementTemplate) {
        final AdminElementRenderer renderer = new AdminElementRenderer(getActivity(), elementTemplate, null);
        View addedAudio = renderer.createElementView(levelData);
        bindPlayButtons(addedAudio);
        setupAudioPlayer(addedAudio);
        this.contentLayout.addView(addedAudio);


    }

    /**
     * Redraws the chips for one list attribute, starting by removing any old ones. When duplicate
     * is true, chips whose "attrId-valueId" key is absent from selectedKeys are dimmed to 30% and
     * get no click handler.
     */
    private void addTypeOptions(View main, final ArrayList<ValueObject> types, boolean duplicate) {
        final LinearLayout typeContainer = (LinearLayout) main.findViewById(R.id.typeContainer);
        if (typeContainer.getChildCount() > 0) {
            typeContainer.removeAllViews();
        }
        // options wrap into a new row once the row is wider than the screen
        int maxWidth = DeviceInfo.screenWidth - 70;
        // Chips fill a horizontal row until the running width reaches the limit. With a 1080 px
        // screen the limit is 1010, so widths 400, 400 and 300 put the third chip on a new row.
        LinearLayout typeRow = new LinearLayout(activity);
        typeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        typeRow.setOrientation(LinearLayout.HORIZONTAL);
        int accumulatedWidth = 0;

        for (int i = 0; i < types.size(); i++) {
            boolean showOn = true;
            if (duplicate) {
                if (!selectedKeys.containsKey(String.format("%s-%s", levelData.getId(), types.get(i).getId()))) {
                    showOn = false;
                }
            }
            View typeOption = this.inflater.inflate(R.layout.element_one_type, container, false);
            final TextView txtType = typeOption.findViewById(R.id.txtType);
            txtType.setText(String.format("%s", types.get(i).getName()));
            txtType.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            GradientDrawable optDrawable = (GradientDrawable) txtType.getBackground();
            optDrawable.setStroke(2, AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            optDrawable.setColor(0);

            ElementTag tag = new ElementTag();
            tag.position = i;
            tag.attrId = String.valueOf(levelData.getId());
            txtType.setTag(tag);
            if (showOn) {
                txtType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clear button is armed on each tap. Pressing it re-selects the same
                        // value, which registerAttribute treats as clearing it, then recomputes
                        // the price and disarms itself.
                        ElementTag eTag = (ElementTag) v.getTag();
                        final TextView txtClear = (TextView) main.findViewById(R.id.elementsClear);
                        txtClear.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                        txtClear.setOnClickListener(view6 -> {
                            findAttributeLayout(view6);
                            selectAttribute(Integer.parseInt(eTag.attrId), String.valueOf(types.get(eTag.position).getId()));
                            applyTypeState(eTag.attrId, String.valueOf(types.get(eTag.position).getId()), txtType);
                            recalcTotal();
                            txtClear.setOnClickListener(null);
                            txtClear.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                        });
                        // The container is reset to the unselected look before the new choice is
                        // applied and highlighted, so only one chip is marked.
                        recolorTextViews(typeContainer);
                        selectAttribute(Integer.parseInt(eTag.attrId), String.valueOf(types.get(eTag.position).getId()));
                        applyTypeState(eTag.attrId, String.valueOf(types.get(eTag.position).getId()), txtType);
                        recalcTotal();
                    }
                });
            } else {
                txtType.setAlpha(0.3f);
            }
            typeOption.measure(0, 0);
            accumulatedWidth += typeOption.getMeasuredWidth();
            if (accumulatedWidth >= maxWidth) {
                typeContainer.addView(typeRow);
                typeRow = new LinearLayout(activity);
                typeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                typeRow.setOrientation(LinearLayout.HORIZONTAL);
                typeRow.addView(typeOption);
                accumulatedWidth = typeOption.getMeasuredWidth();
            } else {
                typeRow.addView(typeOption);
            }
            // Each chip is checked against the current selections as it is drawn, so a redraw
            // keeps the selected chip highlighted.
            applyTypeState(String.format("%s", levelData.getId()), String.format("%s", types.get(i).getId()), txtType);
        }
        typeContainer.addView(typeRow);
    }

    /**
     * Redraws the swatches for one color attribute in its horizontal scroll, with no wrapping.
     * Dimming and the clear-button behavior follow the same rules as addTypeOptions.
     */
    private void addColorOptions(View main, final ArrayList<ValueObject> colors, boolean duplicate) {
        //if duplicate check if list contains id already if it does use neutral version
        LinearLayout colorContainer = (LinearLayout) main.findViewById(R.id.colorContainer);
        if (colorContainer.getChildCount() > 0) {
            colorContainer.removeAllViews();
        }

        for (int i = 0; i < colors.size(); i++) {
            boolean showOn = true;
            if (duplicate) {
                if (!selectedKeys.containsKey(String.format("%s-%s", levelData.getId(), colors.get(i).getId()))) {
                    showOn = false;
                }
            }
            View colorOption = this.inflater.inflate(R.layout.element_one_color, container, false);
            TextView txtColor = colorOption.findViewById(R.id.txtColor);
            LinearLayout bindOption2 = colorOption.findViewById(R.id.colorShape);
            LinearLayout bindOption4 = colorOption.findViewById(R.id.colorLayout);
            selectedColor = AppUtils.isEmpty(colors.get(i).getColor()) ? BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor() : colors.get(i).getColor();
            txtColor.setText(String.format("%s", colors.get(i).getName()));
            txtColor.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            GradientDrawable optDrawable = (GradientDrawable) bindOption2.getBackground();
            optDrawable.setStroke(2, Color.parseColor(selectedColor));
            optDrawable.setColor(Color.parseColor(selectedColor));

            GradientDrawable nameDrawable = (GradientDrawable) bindOption4.getBackground();
            nameDrawable.setStroke(2, AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            nameDrawable.setColor(0);

            final TextView optTxt = txtColor;
            ElementTag tag = new ElementTag();
            tag.position = i;
            tag.attrId = String.format("%s", levelData.getId());
            bindOption4.setTag(tag);
            if (showOn) {
                bindOption4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ElementTag eTag = (ElementTag) v.getTag();
                        final int position = eTag.position;
                        final String attrId = eTag.attrId;
                        final TextView txtClear = (TextView) main.findViewById(R.id.elementsClear);
                        txtClear.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

                        txtClear.setOnClickListener(view6 -> {

                            findAttributeLayout(view6);


                            selectAttribute(Integer.parseInt(attrId), String.format("%s", colors.get(position).getId()));

                            applyColorState(attrId, String.format("%s", colors.get(position).getId()), colors.get(position).getColor(), bindOption2, optTxt, bindOption4);

                            recalcTotal();


                            txtClear.setOnClickListener(null);
                            txtClear.setTextColor(AppUtils.toColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
                        });
                        // All swatches are reset to the unselected look before the new one is
                        // selected and filled.
                        updateColorLayouts(colorContainer);

                        selectAttribute(Integer.parseInt(attrId), String.format("%s", colors.get(position).getId()));

                        applyColorState(attrId, String.format("%s", colors.get(position).getId()), colors.get(position).getColor(), bindOption2, optTxt, bindOption4);

                        recalcTotal();


                    }
                });
            } else {
                bindOption4.setAlpha(0.3f);
            }
            // Each swatch is checked against the current selections as it is drawn, so a redraw
            // keeps the chosen swatch highlighted.
            applyColorState(String.format("%s", levelData.getId()), String.format("%s", colors.get(i).getId()), colors.get(i).getColor(), bindOption2, optTxt, bindOption4);
            colorContainer.addView(colorOption);

        }


    }

    /**
     * Passing a null view makes registerAttribute apply a tap instead of registering a new
     * attribute.
     */
    private void selectAttribute(int attr_id, String val_id) {
        registerAttribute(attr_id, null, val_id, null, "");
    }


    /**
     * Booking result: the class JSON is parsed into an appointment item, which opens the class
     * info page in this module, with backslash-escaped quotes in the name restored.
     */
    @Override
    public void onResult(int requestCode, Object data) {
        if (requestCode == 616) {
            AppointmentItem mItem = null;
            try {
                JSONObject jResp = new JSONObject(data.toString());
                mItem = BookingRequests.parseClass(jResp, null, null);


                Bundle b = new Bundle();
                b.putString("Label", mItem.getClassName());
                b.putString("Layout", "class");
                b.putString("ms_view_type", "Class_Info");
                b.putString("modID", modId);
                b.putString("biz_id", BizDataUtils.bizObject.getBizId());
                b.putString("biz_num_mod", bizNum);

                b.putString("biz_mod_mod_name", mItem.getClassName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                b.putSerializable("card_data", mItem);

                ((BizBaseActivity) getActivity()).openModule(b);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Handles pushed socket payloads. For "serverRequest" with responseCode 1, the caller's
     * requestCode and the raw server_data are replayed into onResponse on the UI thread, so socket
     * replies follow the same path as direct ones.
     */
    @Override
    public void handle(JSONObject payload) {
        try {
            final String eventType = payload.getString("type");
            switch (eventType) {
                case "serverRequest":
                    JSONObject serverData = payload.getJSONObject("server_data");
                    if (serverData.getInt("responseCode") == 1) {
                        activity.runOnUiThread(() -> {
                            try {
                                onResponse(payload.getJSONObject("caller").getInt("requestCode"), payload.getString("server_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        ((BizBaseActivity) getActivity()).hideProgressDialog();
                        activity.runOnUiThread(() -> AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
