package com.jaltaTix;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.adapters.ThemedSpinnerAdapter;
import app.forms.LoyaltyRepository;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.AppSession;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ZoozPaymentTask;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener,
        ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {

    TextView extraLabel;
    boolean buyNowCart = false;
    private float subTotal = 0;
    private String currencyCode = AppSession.instance.getCurrency();
    private PTOrderObject order = new PTOrderObject();
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
    ArrayList<PTProductObject> products;
    LinearLayout productsLayout;
    String comment = "";
    JSONObject cartObject;
    ViewGroup alertContainer;
    String lastExpiry = "";
    private List cartBenefits;
    private RelativeLayout containerMain;
    TextView labelText;
    Spinner stateSpinner;
    private ConstraintLayout cardFormLayout;
    private RelativeLayout cartDiscountBillingLayout;
    private RelativeLayout cartDiscountBillingLayout2;
    private TextView couponNameValue;
    private TextView amountText;
    private SwitchCompat calendarSwitch;
    View alertMainView;
    View alertDialog;
    private String paymentMethodToken;
    String orderId2 = "";
    boolean hasShippingOptions = false;

    boolean hasFreeItems = false;
    boolean compactMode = false;
    boolean couponMode = false;


    /**
     * subTotal is what cart-discount rewards compare their minimum against.
     */
    public void addToSubtotal(float price) {
        subTotal += price;
    }


    public void updateProductPrice(PTProductObject product, String newPrice) {
        // The current price is copied to originalPrice before it is overwritten, so the price
        // before the reward is kept.
        product.setOriginalPrice(product.getPrice());
        product.setPrice(newPrice);
        productBox.put(product);
    }


    /**
     * Clones the line so only part of its quantity gets the new price. The clone takes the new
     * price, splitQuantity and the loyalty link, and the original keeps the rest at its old price
     * with its loyalty link cleared (id -1, null target). For example, quantity 5 split by 2 gives
     * a clone of 2 and leaves 3 on the original. Both quantities must be numeric strings, or
     * parseInt throws NumberFormatException.
     */
    public void splitProductLine(PTProductObject product, String newPrice, String splitQuantity, String tableName) {
        long newId = ShopAdminApi.saveProduct(product, tableName);
        PTProductObject productClone = (PTProductObject) productBox.get(newId);
        productClone.setAttributes(product.getAttributes());
        productClone.setOriginalPrice(product.getPrice());
        productClone.setPrice(newPrice);
        productClone.setLoyaltyId(product.getLoyaltyId());
        productClone.getLoyaltyRelation().setTarget(product.getLoyaltyRelation().getTarget());
        productClone.setQuantity(splitQuantity);
        int productQuantity = Integer.parseInt(product.getQuantity());
        product.setQuantity("" + (productQuantity - Integer.parseInt(splitQuantity)));
        product.setLoyaltyId((long) -1);
        product.getLoyaltyRelation().setTarget(null);
        // Both rows are stored in one put so the clone and the reduced original are saved
        // together.
        productBox.put(productClone, product);
    }


    public void removeProductView(final View view, final PTProductObject product) {
        // The product leaves the list at once so the emptiness check below sees the removal. The
        // row view is only removed after the collapse animation ends.
        products.remove(product);
        hasShippingOptions = true;
        AppUtils.animateCollapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                productsLayout.removeView(view);
                // When the last line is gone, the activity finishes. Free-item, coupon and compact
                // modes return 623, buy-now returns 671, and everything else returns 626.
                if (products.size() == 0) {
                    if (hasFreeItems || couponMode || compactMode) {
                        setResult(623, null);
                    } else {
                        if (buyNowCart) {
                            setResult(671, null);
                        } else {
                            setResult(626, null);
                        }
                    }
                    finish();
                } else {
                    // Reloading redraws the remaining lines after a removal.
                    loadProducts();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void saveCartFlag(long productId, String tableName, boolean checked) {
        ShopAdminApi.setLoyaltyCartChecked(productId, tableName, checked);
    }

    private void setupSpinner(int stateId, String stateStatus, Spinner stateSpinner) {
        String[] from = new String[]{"_value"};
        int[] to = new int[]{R.id.text1};
        ArrayList<HashMap<String, String>> state_array = new ArrayList<>();
        // Unless the state status is "1", the spinner holds one blank entry and is disabled.
        if (!stateStatus.equals("1")) {
            HashMap<String, String> itemMap = new HashMap<>();
            itemMap.put("_id", "0");
            itemMap.put("_value", "");
            state_array.add(itemMap);
            stateSpinner.setEnabled(false);
        } else {
            stateSpinner.setEnabled(true);
            List states = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).getAll();
            //Add default state
            HashMap<String, String> defState = new HashMap<>();
            defState.put("_id", "0");
            defState.put("_value", "");
            state_array.add(defState);
            for (int i = 0, size = states.size(); i < size; i++) {
                HashMap<String, String> itemMap = new HashMap<>();
                BBStateObject st = (BBStateObject) states.get(i);
                itemMap.put("_id", "" + st.getId());
                itemMap.put("_value", "" + st.getName());
                state_array.add(itemMap);
            }
        }
        ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(this, state_array,
                R.layout.custom_spinner_item_text, from, to, true);

        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(AppUtils.indexOfId(state_array, "" + stateId));
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), view.getWindowToken());
                // Returning false lets the spinner still open after the keyboard is hidden.
                return false;
            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item id is read from the row view's tag. Id "0" means the blank entry, which
                // gets the placeholder label color.
                String id = view.getTag().toString();
                refreshFormState();
                if (id.equals("0")) {
                    labelText.setTextColor(
                            ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                } else {
                    labelText.setTextColor(
                            ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    ActionPopUp.this.stateSpinner.getBackground()
                            .setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public void showItemErrors(JSONArray errors) {
        int length = errors.length();
        int listSize = products.size();
        JSONObject error;
        for (int i = 0; i < length; i++) {
            try {
                error = errors.getJSONObject(i);
                // Only errors with code "0" are shown. For each, the matching rows (same item type
                // and id) get a warning icon and red value text.
                if (error.getString("code").equals("0")) {
                    String type = error.getString("type");
                    String invalidId = error.getString("id");
                    for (int j = 0; j < listSize; j++) {
                        PTProductObject product = products.get(j);
                        String productType = product.getItemType();
                        String productId = product.getItemId();
                        if (productType.equals(type) && productId.equals(invalidId)) {
                            // This assumes the children of productsLayout are in the same order as
                            // products.
                            View proView = productsLayout.getChildAt(j);
                            RelativeLayout rl = (RelativeLayout) proView.findViewWithTag(product);
                            rl.findViewById(R.id.warningImage).setVisibility(View.VISIBLE);
                            ((TextView) rl.findViewById(R.id.rewardValueTextView))
                                    .setTextColor(Color.RED);
                        }
                    }
                    String itemType;
                    if (error.getString("type").equals("subscription")) {
                        itemType = getString(R.string.subscription);

                    } else {
                        itemType = getString(R.string.punch_pass);
                    }
                    String message;
                    if (error.getString("message").equals("no_uses_left")) {
                        message = getString(R.string.no_uses_left).replace("#item_type#", itemType);

                    } else {
                        message = getString(R.string.subscription_expired).replace("#item_type#", itemType);
                    }
                    showTwoButtonDialog(message, null,
                            getString(R.string.ok_got_it),0);
                    // Only the first matching error opens a dialog. The loop stops there so
                    // dialogs do not stack.
                    break;
                }
            } catch (JSONException e) {
                // A malformed entry is logged and the next entry is still checked.
                e.printStackTrace();
            }
        }
    }

    public void submitCreditCard(String cardNumber, int expM, int expY, String cvc) {
        Stripe stripe = new Stripe(this, AppSession.instance.getStripePublishableKey());
        stripe.setStripeAccount(AppSession.instance.getStripeAccountId());
        Card card = new Card.Builder(cardNumber, expM, expY, cvc).build();
        // The checks run in order: expiry, then number, then CVC. Only the first failure is
        // reported, and it also hides the progress indicator.
        if (!card.validateExpiryDate()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_expired), "error");
            hideProgress();
        } else if (!card.validateNumber()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_number_incorrect), "error");
            hideProgress();
        } else if (!card.validateCVC()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.cvc_not_valid), "error");
            hideProgress();
        } else {
            PaymentMethodCreateParams paymentMethodParams =
                    PaymentMethodCreateParams.create(card.toPaymentMethodParamsCard(), null);
            try {
                stripe.createPaymentMethod(paymentMethodParams, new ApiResultCallback<PaymentMethod>() {
                    @Override
                    public void onSuccess(PaymentMethod pm) {
                        try {
                            // The Stripe payment method id is kept in comment as well as sent as
                            // payment_method_id. stripe_token and pay_intent_id go out empty.
                            comment = pm.id;
                            JSONObject body = buildPaymentRequest();
                            body.put("stripe_token", "");
                            body.put("payment_method_id", pm.id);
                            body.put("pay_intent_id", "");
                            body.put("bizid", AppSession.instance.getBizId());
                            String countryCode;
                            // Configuration.getLocales exists from API 24. Older devices use the
                            // single locale field.
                            if (android.os.Build.VERSION.SDK_INT >= 24) {
                                countryCode = getResources()
                                        .getConfiguration().getLocales().get(0).getCountry();
                            } else {
                                countryCode = getResources()
                                        .getConfiguration().locale.getCountry();
                            }
                            ShopAdminApi.setCustomerOrderStripe(ActionPopUp.this::handle,
                                    AppSettings2.DeviceInfo.toQueryString(body, countryCode, "", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed payment method creation hides progress and shows Stripe's
                        // message.
                        hideProgress();
                        AppUtils.showToast(ActionPopUp.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                                e.getLocalizedMessage(), "error");

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPopupClosed(boolean clearCalendar) {
        applyInputMode("preventSoftInput");
        // When clearCalendar is true, the calendar switch is turned off.
        if (clearCalendar) {
            calendarSwitch.setChecked(false);
        }
    }

    public void showTwoButtonDialog(final String message, String primaryBtnText, final String secButtonText, final int actionCode) {
        // The dialog is added to the parent of containerMain so it overlays the whole screen
        // content.
        dialogVisible = true;
        alertContainer = (ViewGroup) containerMain.getParent();
        alertDialog = getLayoutInflater()
                .inflate(R.layout.two_button_dialog, alertContainer, false);
        alertMainView = alertDialog.findViewById(R.id.mainAlert);
        TransitionDrawable transition = (TransitionDrawable) alertDialog.getBackground();
        ((TextView) alertDialog.findViewById(R.id.mainMessage)).setText(message);
        TextView actionButton;
        // The primary button only appears when it has text. Its tag carries actionCode for the
        // activity's own click handler.
        if (primaryBtnText != null) {
            actionButton = alertDialog.findViewById(R.id.actionButton);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(primaryBtnText);
            actionButton.setOnClickListener(this);
            actionButton.setTag(actionCode);
        }
        if (secButtonText != null) {
            // The secondary button always passes actionCode to hideActionPanel.
            actionButton = alertDialog.findViewById(R.id.secenderyButton);
            actionButton.setText(secButtonText);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideActionPanel(actionCode);
                }
            });
        }
        alertContainer.addView(alertDialog);
        // The background fade and the slide-in both run for 500 ms so they finish together.
        transition.startTransition(500);
        alertMainView.animate()
                .translationY(0).setDuration(500);
    }

    @Override
    public void handle(JSONObject json) {
        super.handle(json);
        try {
            if (json.getString("type").equals("serverRequest")) {
                JSONObject serverData = json.getJSONObject("server_data");
                // A response code of 1 is routed to onServerResponse on the UI thread, using the
                // request code echoed back in caller.
                if (serverData.getInt("responseCode") == 1) {
                    runOnUiThread(() -> {
                        try {
                            onServerResponse(json.getJSONObject("caller").getInt("requestCode"),
                                    json.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    });
                } else {
                    try {
                        // The server message is looked up as a string resource name. getIdentifier
                        // returns 0 when no such resource exists, and the generic communication
                        // error is shown instead.
                        int resId = getResources().getIdentifier(
                                serverData.getString("responseMessage"), "string", getPackageName());
                        if (resId != 0) {
                            AppUtils.showToast(this,
                                    (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(resId), "error");
                        } else {
                            AppUtils.showToast(this,
                                    (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.comunication_error), "error");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServerResponse(int reqCode, String result) {
        super.onServerResponse(reqCode, result);
        JSONObject responseJson;
        // Each request code is handled by its own block. For most codes a parse failure is ignored
        // without any message.
        if (reqCode == 628)
            try {
                responseJson = new JSONObject(result);
                JSONArray shipping = responseJson.getJSONArray("responseData");
                setupShippingOptions(shipping);
            } catch (JSONException e) {
            }
        if (reqCode == 638) {
            try {
                responseJson = new JSONObject(result);
                handlePaymentResult(responseJson);
            } catch (JSONException e) {
            }
        }
        if (reqCode == 639) {
            try {
                responseJson = new JSONObject(result);
                handleTokenResponse(responseJson);
            } catch (Exception e) {
            }
        }
        if (reqCode == 637) {
            try {
                responseJson = new JSONObject(result);
                handleRedirectResponse(responseJson);
            } catch (JSONException e) {
            }
        }
        if (reqCode == 634) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                orderId2 = responseJson.getString("order_id");
                // The order id is stored before saveAndSetResult runs, and saveAndSetResult runs
                // on the UI thread.
                runOnUiThread(() -> saveAndSetResult(false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (reqCode == 1001) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                loadRewardsMap(responseJson);
            } catch (JSONException e) {
            }
        }
        // A parse failure here shows a communication error and hides progress, so the user is not
        // left waiting.
        if (reqCode == 646) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                handleOrderResult(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                hideProgress();
            }
        }

        if (reqCode == 650) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                // Code "0" means some items were rejected, and their errors are shown. Any other
                // code continues to checkout.
                if (responseJson.getString("code").equals("0")) {
                    JSONArray errors = responseJson.getJSONArray("errors");
                    showItemErrors(errors);
                } else {
                    proceedToCheckout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Progress is hidden whether validation passed, failed, or could not be parsed.
            hideProgress();
        }
    }


    @Override
    public void onSuccess2(ZoozServerResponse<? extends ZoozResponseObject> zoozServerResponse) {
        AddPaymentMethodResponse response = (AddPaymentMethodResponse) zoozServerResponse.getResponseObject();
        // The token and card details are stored on the order before submitPayment runs, since
        // submitPayment follows straight after.
        paymentMethodToken = response.getPaymentMethodToken();
        order.setPaymentMethodType(response.getPaymentMethodType());
        order.setLastFourDigits(response.getLastFourDigits());
        submitPayment();
    }

    @Override
    public void onRewardChosen(PTLoyaltyObject loyalty, int id) {
        String tableName = getTableName();
        PTProductObject product = null;
        // An id of -1 leaves product null, and no product line is looked up.
        if (id != -1) {
            product = products.get(id);
        }
        if (loyalty.getRewardType().equals("coupon")) {
            if (!loyalty.getCouponType().equals("cart_discount")) {
                // The coupon needs minimum plus value unreserved units of the same product. With
                // minimum 3 and value 1, 4 units are needed: 2 units gives "not enough items", and
                // 3 units asks for 1 more.
                int minimumQuantity = Integer.valueOf(loyalty.getMinimum());
                int neededQuantity = Integer.valueOf(loyalty.getValue()) + minimumQuantity;
                int totalProductQuantity = countUnreservedQuantity(product.getProductKey());
                if (totalProductQuantity < minimumQuantity) {
                    showTwoButtonDialog(getString(R.string.not_enough_items), getString(R.string.keep_shopping),
                            getString(R.string.back_to_cart), 1);
                } else if (totalProductQuantity < neededQuantity) {
                    int missingAmount = neededQuantity - totalProductQuantity;
                    showTwoButtonDialog(getString(R.string.add_more_items).replace("#number#",
                            "" + missingAmount), getString(R.string.keep_shopping),
                            getString(R.string.back_to_cart), 1);
                } else {
                    ShopAdminApi.applyLoyaltyReward(loyalty, product, getTableName());
                    loadProducts();
                    applyInputMode("preventSoftInput");
                }
            } else {
                // A cart-wide discount only applies once the running subtotal reaches the minimum.
                // Below it, the dialog is shown and nothing is saved.
                if (Integer.valueOf(loyalty.getMinimum()) > subTotal) {
                    showTwoButtonDialog(getString(R.string.minimum_not_reached), null,
                            getString(R.string.ok_got_it), 0);
                    return;
                }
                StringBuilder rewardValue = new StringBuilder();
                // Amount rewards read like "10 USD" and percentage rewards like "10%".
                if (loyalty.getValueType().equals("amount")) {
                    rewardValue.append(loyalty.getValue()).append(" ").append(currencyCode);
                    amountText.setText(AppUtils.applySmallFirstWord(rewardValue.toString()));
                } else {
                    rewardValue.append(loyalty.getValue()).append("%");
                    amountText.setText(rewardValue
                            .toString());
                }
                ShopAdminApi.saveCartBenefit(ShopAdminApi.loyaltyToBenefit(loyalty, tableName), tableName);
                cartBenefits = ShopAdminApi.loadCartBenefits(tableName);
                couponNameValue.setText(loyalty.getTitle());
                cartDiscountBillingLayout2.setVisibility(View.VISIBLE);
                cartDiscountBillingLayout.setVisibility(View.VISIBLE);
                AppUtils.expandView(cardFormLayout);
                updateTotals();
                applyInputMode("preventSoftInput");
            }
        } else {
            applyInputMode("preventSoftInput");
            // The applied flag on the loyalty record is only set for the tbl_cart and tbl_express
            // tables. The product link is set for every table.
            if (tableName.equals("tbl_cart") || tableName.equals("tbl_express")) {
                loyalty.setApplied(true);
                LoyaltyRepository.updateLoyaltyFlag(loyalty.getId(), true);
            }
            product.getLoyaltyRelation().setTarget(loyalty);
            product.setLoyaltyId(loyalty.getId());
            productBox.put(product);
            int productQuantity = Integer.valueOf(product.getQuantity());
            if (loyalty.getValueType().equals("product")
                    || loyalty.getValueType().equals("service")
                    || loyalty.getValueType().equals("item")) {
                // An item reward makes rewardQuantity units free. With an equal quantity, the
                // whole line becomes free. With a larger quantity, that many units are split off
                // at price 0. With a smaller quantity, the line is raised to the reward quantity
                // and then made free.
                int rewardQuantity = Integer.valueOf(loyalty.getValue());
                if (productQuantity == rewardQuantity) {
                    updateProductPrice(product, "0");
                } else if (productQuantity > rewardQuantity) {
                    splitProductLine(product, "0", "" + rewardQuantity, tableName);
                } else if (productQuantity < rewardQuantity) {
                    product.setQuantity("" + rewardQuantity);
                    productBox.put(product);
                    updateProductPrice(product, "0");
                }
            } else if (loyalty.getValueType().equals("discount")) {
                // Discount is a percentage taken from the unit price. A price of 20 with a
                // discount of 25 gives 15. On a line with several units, only one unit is split
                // off at the discounted price.
                float discountP = Float.valueOf(loyalty.getValue());
                float originalPrice = Float.valueOf(product.getPrice());
                if (productQuantity == 1) {
                    updateProductPrice(product, String.valueOf(
                            originalPrice - ((discountP * originalPrice) / 100)));
                } else if (productQuantity > 1) {
                    splitProductLine(product, String.valueOf(
                            originalPrice - ((discountP * originalPrice) / 100)), "1", tableName);
                }
            }
            loadProducts();
        }
    }

}
