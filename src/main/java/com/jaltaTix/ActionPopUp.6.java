package com.jaltaTix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.forms.MerchantApi;
import app.forms.ShopAdminApi;
import app.forms.LoyaltyRepository;
import app.forms.PopupViews;
import app.config.AppSettings2.DeviceInfo;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BBProductToReward;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ActivityHelper;
import devTools.ImageManager;
import devTools.LayoutHelper;
import devTools.ZoozPaymentTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.objectbox.Box;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing screen for the cart, buy-now, booking, subscription and coupon flows. It lists the cart
 * items, lets rewards and cart discounts be applied or removed, confirms Stripe payment
 * authentication and returns a result code that depends on the flow.
 */
public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener, ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {
    private boolean cashEnabled;
    private boolean paypalEnabled;
    private boolean cardEnabled;
    private LinearLayout secondBlockLayout;
    ArrayList<PTProductObject> products;
    private RelativeLayout containerMain;
    private int pendingItemIndex;
    private List cartBenefits;
    ImageManager helper;
    private ExecutorService executor;
    String themeTemplate;
    String themeFolder;
    private ConstraintLayout defaultPaymentInfo;
    LinearLayout productsLayout;
    private ConstraintLayout cartDiscountLayout;
    private RelativeLayout cartDiscountBillingLayout;
    TextView extraLabel;
    private SwitchCompat calendarSwitch;
    ScrollView mainScroll;
    private JSONArray paymentSources;
    View alertMainView;
    ViewGroup alertContainer;
    View alertDialog;
    String custId;
    private String apiKey;
    String labelText2 = "";
    boolean expressCheckout = false;
    boolean buyNowCart = false;
    boolean fromCart = false;
    private float subTotal = 0f;
    private PTOrderObject order = new PTOrderObject();
    private boolean addToCalendar = true;
    private ArrayList<PTLoyaltyObject> rewardList = new ArrayList<>();
    private boolean stripeEnabled = false;
    private boolean creditCardEnabled = false;
    private String payPalStatus = null;
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
    String orderId = "";
    String orderSubTotal = "";
    String orderVat = "";
    String paymentMethodId = "";
    String orderId2 = "";
    boolean compactMode = false;
    boolean subscriptionMode = false;
    boolean couponMode = false;
    boolean stripePending = false;
    String convertedString = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Stripe payment authentication
        if (requestCode == 50000){
            // A new Stripe instance is built with the business key and connected account so the
            // payment result is read for that account.
            Stripe stripe = new Stripe(this, BizDataUtils.bizObject.getStripeKey());
            stripe.setStripeAccount(BizDataUtils.bizObject.getStripeAccount());
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult result) {
                    final StripeIntent.Status status = result.getIntent().getStatus();

                    // Only an intent that still needs confirmation is sent on to the server; any
                    // other status ends in the no-authentication alert.
                    if (StripeIntent.Status.RequiresConfirmation == status) {
                        try {
                            JSONObject stripePayObj = buildPaymentRequest();
                            // The token is sent empty; the server gets the payment method id and
                            // the intent id instead.
                            stripePayObj.put("stripe_token", "");
                            stripePayObj.put("payment_method_id", paymentMethodId);
                            stripePayObj.put("pay_intent_id", result.getIntent().getId());
                            stripePayObj.put("bizid", BizDataUtils.bizObject.getBizId());
                            String country = "";
                            // The locale list exists only from Android N; older versions fall back
                            // to the single configuration locale. Either way the country of the
                            // first locale is used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                country = getResources().getConfiguration().getLocales().get(0).getCountry();
                            } else{
                                country = getResources().getConfiguration().locale.getCountry();
                            }
                            ShopAdminApi.setCustomerOrderStripe(ActionPopUp.this::onServerResponse, DeviceInfo.toQueryString(stripePayObj, country, "", ""));
                        } catch (JSONException e) {
                            // The progress dialog is hidden here so a failed request body does not
                            // leave the screen blocked.
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    } else {
                        hideProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActionPopUp.this);

                        builder.setMessage(getResources().getString(R.string.no_authentication))
                                .setNegativeButton(getResources().getString(R.string.menu_label_9), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Back closes layers in order: the action panel first, then the popup, and only then the
     * screen itself.
     */
    @Override
    public void onBackPressed() {
        if (alertShown){
            hideActionPanel(0);
        } else{
            if(popupShown){
                calendarSwitch.setChecked(false);
                hidePopup("preventSoftInput");
            } else{
                // Result codes when leaving by back: 623 for booking, subscription or coupon
                // flows, 671 for buy-now and 626 for the plain cart.
                if (compactMode || subscriptionMode || couponMode) {
                    ActionPopUp.this.setResult(623, null);
                } else {
                    if (buyNowCart) {
                        ActionPopUp.this.setResult(671, null);
                    } else{
                        ActionPopUp.this.setResult(626, null);
                    }
                }
                canPop = false;
                super.onBackPressed();
            }
        }
    }

    /**
     * Switching on with no rewards shows a notice and turns the switch back off. Turning it off
     * calls this method again, which drops the cart benefits and recomputes totals.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchCompat cBox = (SwitchCompat) buttonView;
        String tableName = getTableName();
        if (cBox.isChecked()) {
            if(rewardList.isEmpty()){
                showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                cBox.setChecked(false);
            }else {
                showPopup("", "preventSoftInput");
                PopupViews.showRewardPopup(this, rewardList, this, -1);
            }

        } else {
            reloadCartBenefits(tableName);
            updateTotals();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        String tableName = getTableName();

        // The row position is kept in pendingItemIndex so the action button can act on the same
        // item after the user confirms.
        if (v.getId() == R.id.btnDelete) {
            int position = (int)v.getTag();
            pendingItemIndex = position;
            PTProductObject item = products.get(position);
            ShopAdminApi.loadProducts(tableName, item.getProductId());

            boolean hasRewards = item.getRewards().size() > 0;
            boolean hasCartBenefit = false;
            if(cartBenefits.size() > 0){
                BBCartBenefitObject cartBenefit = (BBCartBenefitObject) cartBenefits.get(0);
                // The item counts as carrying the cart discount when removing it would leave the
                // subtotal below the discount amount. For example, subtotal 50 minus price 12 ×
                // quantity 2 leaves 26, which is below a 30 discount.
                float productCost = (Float.valueOf(item.getPrice()) * Float.valueOf(item.getQuantity()));
                hasCartBenefit = subTotal - productCost < cartBenefit.getDiscountAmount();
            }

            // Each case shows its own confirmation: rewards plus cart discount, rewards only, or
            // cart discount only.
            if(hasRewards && hasCartBenefit){
                showTwoButtonDialog(getString(R.string.bogo_and_cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 4);
            } else if(hasRewards){
                showTwoButtonDialog(getString(R.string.reset_all_items__associated), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 2);
            } else if(hasCartBenefit){
                showTwoButtonDialog(getString(R.string.cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 5);
            } else{
                // With no reward and no cart discount involved, the item is removed at once with
                // no confirmation. The code-type string is the key for its loyalty cart flag.
                String orderId = item.getCode() + "-" + item.getType();
                ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                ShopAdminApi.setLoyaltyCartChecked(item.getRewardId(), orderId, false);
                removeProductView(productsLayout.getChildAt(position), item);
            }
        }

        if (v.getId() == R.id.btnReward) {
            int position = (int) v.getTag();
            PTProductObject item = products.get(position);
            String orderId = item.getCode() + "-" + item.getType();
            // A reward id of -1 means no reward is applied, so a reward is offered; an id of 0 or
            // more means one is applied, so it is removed.
            if(item.getRewardId() == -1){
                if(BizDataUtils.loyaltyCache.containsKey(orderId) && !handleRegistrationResponse(orderId)){
                    showPopup("", "preventSoftInput");
                    PopupViews.showRewardPopup(this, BizDataUtils.loyaltyCache.get(orderId), this, products.indexOf(item));
                } else{
                    showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                }
            } else if(item.getRewardId() > -1){
                final View v2 = productsLayout.getChildAt(position);
                ShopAdminApi.setLoyaltyCartChecked(item.getRewardId(), item.getCode() + "-" + item.getType(), false);

                PTLoyaltyObject discount = (PTLoyaltyObject) item.getRewardHolder().getValue();

                // A coupon reward is undone by clearing its cart flag, restoring its stamps and
                // reloading the whole list.
                if (discount.getRewardType().equals("coupon")){
                    saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                    ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyRepository.getLoyaltyStampCount(item.getRewardId()));
                    if (!item.getLoyaltyId().isEmpty())
                        ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                    loadProducts();
                }else{
                    // With no loyalty id, the reward sits on this same line and is cleared in
                    // place.
                    if (item.getLoyaltyId() == null || item.getLoyaltyId().equals("")) {
                        item.setRewardId(-1);
                        item.getRewardHolder().setValue(null);
                        item.setOriginalQuantity(item.getOriginalQuantity());
                        productBox.put(item);
                        resetTotals();
                    } else{
                        // Otherwise this line is a separate reward line, and its quantity is
                        // folded back into the line whose product id equals the loyalty id. For
                        // example, stored quantity 2 plus reward quantity 1 gives 3.
                        int qty = ShopAdminApi.getProductQuantity(getTableName(), Long.valueOf(item.getLoyaltyId()));
                        qty = qty + Integer.valueOf(item.getQuantity());
                        for(int i = 0; i < products.size(); i++){
                            if(item.getLoyaltyId().equals(products.get(i).getProductId())){
                                products.get(i).setQuantity(qty + "");
                                break;
                            }
                        }
                        ShopAdminApi.updateProductQuantity(getTableName(), Long.valueOf(item.getLoyaltyId()), qty + "");

                        item.setRewardId(-1);
                        item.getRewardHolder().setValue(null);

                        ShopAdminApi.setProductVisibility(getTableName(), item.getProductId());

                        // The row leaves the list and layout only when the collapse ends, so the
                        // animated view stays attached until then.
                        AppUtils.animateCollapse(v2, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                products.remove(item);
                                productsLayout.removeView(v2);
                                resetTotals();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        }

        if (v.getId() == R.id.actionButton){
            int label = (int) v.getTag();
            // Label 1 closes the screen with the same flow-dependent codes as back; every other
            // label acts on the item saved in pendingItemIndex.
            if(label == 1){
                if (compactMode || couponMode || subscriptionMode) {
                    ActionPopUp.this.setResult(623, null);
                } else {
                    if (buyNowCart) {
                        ActionPopUp.this.setResult(671, null);
                    } else {
                        ActionPopUp.this.setResult(626, null);
                    }
                }
                finish();
            } else{
                PTProductObject item = products.get(pendingItemIndex);
                switch (label){
                    case 3:
                    case 4:
                    case 7:
                    case 2:
                        // An applied reward is restored and the item hidden. Otherwise every
                        // reward linked to the item is restored, and the item is hidden only for
                        // label 2.
                        if (item.getRewardId() > -1){
                            saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                            ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyRepository.getLoyaltyStampCount(item.getRewardId()));
                            ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                        } else{
                            for(BBProductToReward discount : item.getRewards()){
                                saveCartFlag(discount.getRewardId(), item.getCode() + "-" + item.getType(), false);
                                ShopAdminApi.restoreRewards(discount.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyRepository.getLoyaltyStampCount(discount.getRewardId()));
                                if(label == 2){
                                    ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                                }
                            }
                        }
                        // Labels 3 and 7 pass the quantity minus one, for example "2" becomes "1".
                        // Label 4 also drops the cart discount.
                        if(label == 3 || label == 7){
                            ShopAdminApi.setOrderPaymentStatus(tableName, item.getProductId(), String.valueOf(Integer.valueOf(item.getQuantity()) - 1));
                        } else if(label == 4){
                            calendarSwitch.setChecked(false);
                            reloadCartBenefits(getTableName());
                        }
                        break;
                    // Label 5 drops the cart discount and hides the item; label 6 drops the
                    // discount and passes the quantity minus one.
                    case 5:
                        calendarSwitch.setChecked(false);
                        reloadCartBenefits(getTableName());
                        ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                        loadProducts();
                        break;
                    case 6:
                        calendarSwitch.setChecked(false);
                        reloadCartBenefits(getTableName());
                        ShopAdminApi.setOrderPaymentStatus(tableName, item.getProductId(), String.valueOf(Integer.valueOf(item.getQuantity()) - 1));
                        loadProducts();
                        break;
                }
            }
            // The panel is hidden with the label, and the list is reloaded after every action.
            hideActionPanel(label);
            loadProducts();
        }

        if (v.getId() == R.id.useDiffrentCardBtn){
            // Toggles between paying with the default card and entering another card. The default
            // card panel is shown at 115dp and the button text flips to match.
            if(((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentHolder().getValue()).isDefaultEnabled()){
                AppUtils.expandView(secondBlockLayout);
                AppUtils.collapseView(defaultPaymentInfo);
                ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentHolder().getValue()).setDefaultEnabled(false);
                ((TextView) v).setText(getString(R.string.use_default_card));
            } else{
                AppUtils.collapseView(secondBlockLayout);
                AppUtils.animateHeight(defaultPaymentInfo, 0, AppUtils.dpToPx(115));
                ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentHolder().getValue()).setDefaultEnabled(true);
                ((TextView) v).setText(getString(R.string.use_different_card_cart));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.billing_page);
        Bundle incomingIntent = getIntent().getExtras();
        // Each flag is read only when its extra is present, so a missing extra leaves it false.
        if (incomingIntent.containsKey("isMeeting")) {
            this.compactMode = incomingIntent.getBoolean("isMeeting", false);
        }

        if (incomingIntent.containsKey("isSubscriptionOrPunchPass")) {
            this.subscriptionMode = incomingIntent.getBoolean("isSubscriptionOrPunchPass", false);
        }

        if (incomingIntent.containsKey("isCoupon")) {
            this.couponMode = incomingIntent.getBoolean("isCoupon", false);
        }

        incomingIntent.getString("Address");
        labelText2 = incomingIntent.getString("Label");
        incomingIntent.getString("Layout");
        custId = incomingIntent.getString("cust_id");
        incomingIntent.getString("html");
        incomingIntent.getString("push_message");
        if (incomingIntent.getString("express") != null){
            // Only the exact string "1" turns on express checkout.
            expressCheckout = incomingIntent.getString("express").equals("1");
        }
        if (incomingIntent.containsKey("buyNowCart")) {
            buyNowCart= incomingIntent.getBoolean("buyNowCart", false);
        }

        // The order fields are read only for a request cart; otherwise orderId stays empty, and
        // saveAndSetResult then attaches the items to a new order.
        if (incomingIntent.containsKey("requestCart")) {
            fromCart= incomingIntent.getBoolean("requestCart", false);
            orderId = incomingIntent.getString("orderId");
            orderSubTotal = incomingIntent.getString("orderSubTotal");
            orderVat = incomingIntent.getString("orderVat");
        }

        cartBenefits = ShopAdminApi.loadCartBenefits(getTableName());
        paymentSources = BizDataUtils.getPaymentOptions();
        paymentSources.toString();
        helper = new ImageManager(this);
        themeTemplate = ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getValue()).getTemplate();
        themeFolder = ((PTBizThemeObject) BizDataUtils.bizObject.getThemeHolder().getValue()).getFolder();
        menuType = "0";
        bizId = BizDataUtils.bizObject.getBizId();

        getWindow().
                getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#99000000"));
        }

        cashEnabled = hasPaymentMethod("cash");
        stripeEnabled = hasPaymentMethod("stripe");
        paypalEnabled = hasPaymentMethod("paypal");
        creditCardEnabled = hasPaymentMethod("creditcard");
        // Card payment counts as available when either Stripe or credit card is offered.
        cardEnabled = stripeEnabled || creditCardEnabled;
        boolean hasPaymentOptionB = stripeEnabled;
        boolean hasPaymentOptionB2 = cardEnabled;
        mainScroll = (ScrollView) findViewById(R.id.main_scroll);

        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainScroll.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Booking, subscription and coupon flows read the booking cart. Any item of type "4" there
        // turns off cash and PayPal.
        if (compactMode || subscriptionMode || couponMode){
            products = ShopAdminApi.loadProducts(
                    BizDataUtils.bizObject.getBizId(), "tbl_cart_booking");
            if (products.size() > 0){
                for (int iProductIndex = 0; iProductIndex < products.size(); iProductIndex++) {
                    PTProductObject sleepItem = products.get(iProductIndex);
                    if (sleepItem.getType().equals("4")){
                        cashEnabled = false;
                        paypalEnabled = false;
                    }
                }
            }
        } else{
            // Table choice: a request cart wins over buy-now, and buy-now wins over the plain
            // cart.
            if(fromCart){
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_request");
            } else if(buyNowCart){
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_express");
            } else{
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_cart");
            }
        }

        executor = Executors.newSingleThreadExecutor();

        if(!BizDataUtils.bizObject.getPendingCarts().isEmpty()){
            BizDataUtils.bizObject.getPendingCarts();
            apiKey = BizDataUtils.bizObject.getApiKey();
            BizDataUtils.bizObject.clearSession();
        }

        showProgressDialog("");
        loadRewardsMap(null);
        updatePaymentTypeViews();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dataObject = new LayoutHelper(this, findViewById(R.id.container_main));
        dataObject.attach();
        applyScreenTheme();

        TextView textRestaurantName = (TextView) findViewById(R.id.textAboutUsHeader);
        textRestaurantName.setText(labelText2);

        containerMain = (RelativeLayout) findViewById(R.id.container_main);
        String imageUrl = String.format("%s/templates/%s/new_background.jpg",
                AppUtils.getStringPreference("themeUrl", this), themeTemplate);
        String menuIconName = String.format("theme/%s", themeFolder);
        imageLoader.display(imageUrl, this, containerMain, menuIconName, 320, 568);

        View gradientShade = findViewById(R.id.gradientShade);

        if (gradientShade != null){
            // A shade that fades from half-transparent black at the top to fully transparent at
            // the bottom.
            GradientDrawable iconSquare = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x80000000, 0x00000000});
            iconSquare.setCornerRadius(0f);

            AppUtils.setBackgroundCompat(gradientShade, iconSquare);
        }


        Animation.AnimationListener popAnimateListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadProducts();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a buy-now screen is destroyed, every item still holding a reward gets its cart flag
        // cleared, its stamps restored and the item hidden.
        if(buyNowCart){
            for (int i = 0; i < products.size(); i++) {
                PTProductObject item = products.get(i);
                if(item.getRewardId() > -1){
                    String tableName = getTableName();
                    saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                    ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyRepository.getLoyaltyStampCount(item.getRewardId()));
                    ShopAdminApi.setProductVisibility(tableName, item.getProductId());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves the order outcome and sets the result. Type "1" items are stored as loyalty objects.
     * The first cart benefit is marked used and then all cart benefits are deleted.
     */
    private void saveAndSetResult(boolean fromPayPal) {
        new ActivityHelper(this);

        for (int i = 0; i < products.size(); i++) {
            PTProductObject item = products.get(i);
            if(item.getType().equals("1")){
                PTLoyaltyObject loyaltyObject = MerchantApi.toLoyaltyObject(item);
                PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(loyaltyObject);
            }
        }

        if (cartBenefits.size() > 0){
            ShopAdminApi.markLoyaltyUsed(((BBCartBenefitObject) cartBenefits.get(0)).getLoyaltyId());
        }
        ShopAdminApi.deleteCartBenefits(getTableName());

        // Items are attached to a new order only when no order id came in, with coupon details
        // taken from the first cart benefit.
        if(orderId.isEmpty()) {
            if (cartBenefits.size() > 0) {
                BBCartBenefitObject coupon = (BBCartBenefitObject) cartBenefits.get(0);
                order.setCustomerId(coupon.getCustomerId());
                order.setCouponCode(coupon.getCouponCode());
                order.setBenefitType(coupon.getBenefitType());
            }
            ShopAdminApi.attachItemsToOrder(order, orderId2, products);
        }
        hideProgressDialog();
        if (compactMode){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("addToCalender", addToCalendar);
            // A null order id is sent as an empty string so the receiver always gets a value.
            if(orderId2 != null){
                resultIntent.putExtra("order_id", orderId2);
            } else{
                resultIntent.putExtra("order_id", "");
            }
            resultIntent.putExtra("comment", order.getComment());
            if (payPalStatus != null){
                resultIntent.putExtra("payPalStatus", payPalStatus);
            }
            // Result codes after saving: 620 with booking extras, 623 for coupon or subscription,
            // 671 for buy-now and 627 for the plain cart.
            ActionPopUp.this.setResult(620, resultIntent);
        } else{
            if (couponMode || subscriptionMode) {
                ActionPopUp.this.setResult(623, null);
            } else {
                if (buyNowCart) {
                    ActionPopUp.this.setResult(671, null);
                } else{
                    ActionPopUp.this.setResult(627, null);
                }
            }
        }
        // The screen finishes here only after PayPal; other callers must finish it themselves.
        if (fromPayPal){
            finish();
        }
        return;
    }

    /**
     * The background fade is reversed while the panel slides up, both over 500 ms. The view is
     * removed and alertShown reset only when the slide ends, and label 1 also closes the popup
     * then.
     */
    private void hideActionPanel(int label) {
        TransitionDrawable transition = (TransitionDrawable) alertDialog.getBackground();
        transition.reverseTransition(500);

        alertMainView.animate()
                .translationY(-1000)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        alertContainer.removeView(alertDialog);
                        alertShown = false;
                        if(label == 1){
                            hidePopup("preventSoftInput");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    /**
     * Matches the "name" field exactly. An empty list gives false, and a JSON error stops the scan
     * and gives false even if a later entry would match.
     */
    private boolean hasPaymentMethod(String methodName){
        try{
            for (int i = 0; i < paymentSources.length(); i++) {
                if (paymentSources.getJSONObject(i).getString("name").equals(methodName)){
                    return true;
                }
            }
        } catch (JSONException e){

        }

        return false;
    }

    /**
     * The stored benefits are deleted before reloading, so cartBenefits holds whatever the table
     * has after the delete. The discount row is collapsed only if it is showing.
     */
    private void reloadCartBenefits(String tableName) {
        ShopAdminApi.deleteCartBenefits(tableName);
        cartBenefits = ShopAdminApi.loadCartBenefits(tableName);
        if(cartDiscountLayout.getVisibility() == View.VISIBLE){
            AppUtils.collapseView(cartDiscountLayout);
        }
    }

    /**
     * Rebuilds the shared loyalty cache in place, keyed by each entry of getBizIds; loyalties with
     * status "1" are left out. Loyalties with no biz ids go to rewardList instead, unless their
     * category is "other" or "custom".
     */
    public void loadRewardsMap(JSONObject responseJSON) {
        if (BizDataUtils.loyaltyCache != null) {
            BizDataUtils.loyaltyCache.clear();
        } else {
            BizDataUtils.loyaltyCache = new HashMap<>();
        }
        ArrayList<PTLoyaltyObject> loyalties = LoyaltyRepository.findLoyaltyObjects("");
        int loyaltyCount = loyalties.size();
        int biz_id_count;
        for (int i = 0; i < loyaltyCount; i++) {
            PTLoyaltyObject loyaltyObject = loyalties.get(i);
            ArrayList<String> bizIds = loyaltyObject.getBizIds();

            biz_id_count = bizIds.size();
            if (biz_id_count > 0) {
                for (int j = 0; j < biz_id_count; j++) {
                    String bizId = bizIds.get(j);
                    if (!loyaltyObject.getStatus().equals("1")) {
                        // A loyalty listed under several biz ids is added to the list of each one.
                        if (BizDataUtils.loyaltyCache.containsKey(bizId)) {
                            ArrayList<PTLoyaltyObject> cachedLoyaltyArray = BizDataUtils.loyaltyCache.get(bizId);
                            cachedLoyaltyArray.add(loyaltyObject);
                        } else {
                            ArrayList<PTLoyaltyObject> cachedLoyaltyArray = new ArrayList<>();
                            cachedLoyaltyArray.add(loyaltyObject);
                            BizDataUtils.loyaltyCache.put(bizId, cachedLoyaltyArray);
                        }
                    }
                }
            } else if(!loyaltyObject.getStatus().equals("1")
                    && !loyaltyObject.getCategory().equals("other")
                    && !loyaltyObject.getCategory().equals("custom")){
                rewardList.add(loyaltyObject);
            }
        }

    }
}
