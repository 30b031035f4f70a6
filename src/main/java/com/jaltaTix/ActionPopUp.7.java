package com.jaltaTix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.ThemedSpinnerAdapter;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBProductToReward;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.stripe.android.Stripe;
import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ZoozPaymentTask;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen: shows the cart, shipping and country choices, and handles the replies from the
 * order API, Zooz payment tasks and Stripe authentication.
 */
public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener, ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {

    private String billingPostalCode;
    private float totalAmount;
    ArrayList<PTProductObject> products;
    private JSONArray cartItems;
    /**
     * Index of the cart row whose reward removal is waiting on the user's answer.
     */
    private int pendingItemIndex;
    private String checkoutUrl;
    private List cartBenefits;
    TextView countryLabel;
    Spinner countrySpinner;
    TextView noCartMessage;
    private TextView amountText;
    ScrollView mainScroll;
    String userIdNumber;
    JSONObject cartObject;
    private String cvvNumber;
    private String paymentToken;
    private String apiKey;
    private String expiryDate;
    /**
     * Running cart subtotal, used for the cart benefit threshold check.
     */
    private float subTotal = 0.0F;
    private String currencyCode = BizDataUtils.bizObject.getCurrency();
    private PTOrderObject order = new PTOrderObject();
    Box productBox = PaptapApplication.getBoxStore().a(PTProductObject.class);
    String couponCode = "";
    String couponDescription = "";
    String orderId = "";
    boolean paymentSucceeded = false;
    String errorMessage = "";
    boolean hasFreeItems = false;
    boolean compactMode = false;
    boolean couponMode = false;
    /**
     * Zooz API base URL handed to the card payment configuration.
     */
    private String zoozApiUrl = "https://app.zooz.com/";
    boolean hasShippingOptions = false;
    String selectedShippingId = "";

    public void handlePaymentResult(JSONObject result) {
        JSONObject responseObject;
        try {
            // Status "0" means success. If the key is missing, the exception leaves
            // paymentSucceeded and errorMessage at their previous values, and the views below
            // still switch back.
            paymentSucceeded = result.get("responseStatus").toString().equals("0");
            cartObject = result;

            if (!result.get("responseStatus").toString().equals("0")) {
                responseObject = ((JSONObject) result.get("responseObject"));
                errorMessage = responseObject.get("errorDescription").toString();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The checkout browser is closed and the form shown again whatever the outcome.
        WebView checkout = (WebView) findViewById(com.paptap.pt407674.R.id.browser);
        checkout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
        if (paymentSucceeded) {
            AppUtils.savePreference("requestPaydType", "PayPal", ActionPopUp.this);
            refreshPaymentViews();

        } else {
            AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), errorMessage, "error", false);
        }


    }

    /**
     * Order reply codes: "1" means the order is placed, "0" means the charge needs action or
     * failed, and any other code carries a message.
     */
    public void handleOrderResult(JSONObject paymentResult) {
        String statusCode;

        try {
            statusCode = paymentResult.getString("code");

            if (statusCode.equals("1")) {
                // Only the first cart benefit is ever cleared.
                if (cartBenefits.size() > 0) {
                    ShopAdminApi.clearCartBenefit(((BBCartBenefitObject) cartBenefits.get(0)).getId());
                }
                String cartId = getCartId();
                ShopAdminApi.clearCart(cartId);
                orderId = paymentResult.getString("order_id");
                showSuccessView();
                saveAndSetResult(false);

                // Own try block, so a bad payment source entry cannot undo the success already
                // shown and saved.
                try {
                    if (paymentResult.has("default_payment_source")) {
                        JSONObject source = paymentResult.getJSONObject("default_payment_source");
                        BizDataUtils.customerObject.getPaymentProfile().setDefaultPaymentSource(ShopAdminApi.parsePaymentSource(source));
                        // Saves the updated customer so the new default payment source outlives
                        // this screen.
                        PaptapApplication.getBoxStore().a(BBCustomerObject.class).a(BizDataUtils.customerObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (statusCode.equals("0")) {
                String actionRequired = paymentResult.getString("is_action_required");
                if (actionRequired.equals("1")) {
                    // The payment needs extra customer authentication through Stripe
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Stripe stripe = new Stripe(ActionPopUp.this, BizDataUtils.bizObject.getStripeKey());
                            stripe.setStripeAccount(BizDataUtils.bizObject.getStripeAccountId());
                            try {
                                stripe.authenticatePayment(ActionPopUp.this, paymentResult.getString("client_secret"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } else {
                    hideLoadingSpinner();
                    String chargeMessage = paymentResult.getString("charge_message");
                    AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), chargeMessage, "error");
                }
            } else {
                String message = paymentResult.getString("message");
                AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), message, "error");
                hideLoadingSpinner();
            }
        } catch (JSONException e) {
            // Any missing key in the reply ends here with a generic communication error.
            hideLoadingSpinner();
            AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), getString(com.paptap.pt407674.R.string.comunication_error), "error");
            e.printStackTrace();
        }

    }

    /**
     * Zooz reply to a payment request: credit card payments refresh the payment views, other
     * methods open the returned redirect URL in the browser.
     */
    public void handleRedirectResponse(JSONObject result) {
        String zoozStatus;
        JSONObject responseObject;
        try {
            // Own try block, so a failure hiding the spinner cannot stop the reply from being
            // handled.
            hideLoadingSpinner();
        } catch (Exception e) {
            e.toString();
        }
        try {
            zoozStatus = result.get("responseStatus").toString();
            cartObject = result;
            if (zoozStatus.equals("0")) {
                if (order.getPaymentMethod().equals("CreditCard")) {
                    AppUtils.savePreference("requestPaydType", "Credit Card", ActionPopUp.this);
                    refreshPaymentViews();
                } else {
                    responseObject = ((JSONObject) result.get("responseObject"));
                    checkoutUrl = responseObject.get("redirectUrl").toString();
                    showPaymentBrowser();
                }
            } else {
                responseObject = ((JSONObject) result.get("responseObject"));
                String errorMessage = responseObject.get("errorDescription").toString();
                AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), errorMessage, "error", false);
            }

        } catch (Exception e) {

        }

    }

    /**
     * On success keeps the payment token. Credit cards then add the card through Zooz with the
     * stored expiry, CVV and postal code, and other methods go straight to authorization.
     */
    public void handleTokenResponse(JSONObject result) {

        try {
            String zoozStatus = result.get("responseStatus").toString();
            if (zoozStatus.equals("0")) {
                JSONObject responseObject = ((JSONObject) result.get("responseObject"));
                paymentToken = responseObject.get("paymentToken").toString();

                if (order.getPaymentMethod().equals("CreditCard")) {
                    Context context = getApplicationContext();
                    ControllerConfiguration config = new ControllerConfiguration(zoozApiUrl, apiKey, paymentToken, context);
                    // Expiry date is kept as "MM/YY"
                    String[] expirationParts = expiryDate.split("/");
                    ClientPaymentMethodDetails paymentMethodDetails = new ClientPaymentMethodDetails(order.getCustomerName(), expirationParts[0], expirationParts[1], cvvNumber, billingPostalCode);
                    paymentMethodDetails.setUserIdNumber(userIdNumber);
                    AddPaymentMethod addPaymentMethod = new AddPaymentMethod(paymentToken, order.getEmail(), null, paymentMethodDetails, true, config);
                    new ZoozPaymentTask.PaymentResultTask(ActionPopUp.this).execute(addPaymentMethod);
                } else {
                    sendPaymentAuthorization();
                }
            } else {
                JSONObject responseObject = ((JSONObject) result.get("responseObject"));
                String errorMessage = responseObject.get("errorDescription").toString();
                AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), errorMessage, "error", false);

            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when every loyalty entry in the list is completed; an empty list gives true.
     */
    public boolean handleRegistrationResponse(String listId) {

        ArrayList<PTLoyaltyObject> loyaltyObjects = BizDataUtils.loyaltyCache.get(listId);
        int len = loyaltyObjects.size();
        for (int i = 0; i < len; i++) {
            if (!loyaltyObjects.get(i).isCompleted())
                return false;
        }
        return true;
    }

    /**
     * Builds and sends the Zooz "openPayment" request with the invoice, shipping, amount and
     * customer details.
     */
    public void startPaymentRequest(String customerId) {
        try {
            JSONObject zoozObject;
            JSONObject invoice;
            JSONObject shipping;
            JSONObject user;
            JSONObject payment;
            JSONObject customer;


            // Rebuilds cartItems from the current cart first, so the invoice holds the latest
            // quantities.
            buildCartItemsJson();

            invoice = new JSONObject();
            invoice.put("number", "");
            invoice.put("additionalDetails", "");
            invoice.put("items", cartItems);

            shipping = new JSONObject();
            shipping.put("amount", order.getShippingPrice());
            shipping.put("method", order.getShippingMethod());

            invoice.put("shippingDetails", shipping);

            user = new JSONObject();

            user.put("firstName", order.getCustomerName());
            // The customer id must be a whole number; "10512" is sent as "512". A non-numeric id
            // throws NumberFormatException, which the JSONException catch does not handle.
            user.put("additionalDetails", (String.valueOf(Integer.parseInt(customerId) - 10000)));

            payment = new JSONObject();
            payment.put("amount", order.getTotalAmount());
            payment.put("currencyCode", currencyCode);

            payment.put("invoice", invoice);
            payment.put("user", user);

            customer = new JSONObject();
            customer.put("customerLoginID", customerId);
            // Turns the escaped sequences \' and \" in the business name back into plain quotes,
            // so "Joe\'s" becomes "Joe's".
            customer.put("customerLoginName", BizDataUtils.bizObject.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

            zoozObject = new JSONObject();
            zoozObject.put("command", "openPayment");
            zoozObject.put("paymentDetails", payment);
            zoozObject.put("customerDetails", customer);
            String request = zoozObject.toString();
            ZoozPaymentTask zoozTask = new ZoozPaymentTask(this::onSuccess2,
                    639);
            zoozTask.execute(request);


        } catch (JSONException e) {
        }
    }

    /**
     * Sums quantities of cart lines for this product that are not reward lines (linked reward id
     * -1), less what is already rewarded. Lines of 3 and 2 with 1 and 0 rewarded give 4.
     * Quantities are strings and must be numeric.
     */
    public int countUnreservedQuantity(String productId) {
        int cntUnreserved = 0;
        PTProductObject next;
        int cnt = products.size();
        for (int i = 0; i < cnt; i++) {
            next = products.get(i);
            if (next.getProductId().equals(productId) && next.getLinkedRewardId() == -1) {
                cntUnreserved += Integer.valueOf(next.getQuantity()) - next.getRewardedQuantity();
            }
        }
        return cntUnreserved;
    }

    /**
     * getPaymentLabel
     *
     * @param tag the payment type
     * @return the label for the payment button, or "" for an unknown type.
     */
    public String getPaymentLabel(String tag) {
        String returnString = "";
        switch (tag) {
            case "CreditCard":
                // Locale.ENGLISH keeps a dot as decimal separator, so 12.5 is always shown as
                // "12.50" followed by the currency code.
                returnString = String.format("%s %s %s %s", getResources().getString(com.paptap.pt407674.R.string.menu_label_250), AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)), getResources().getString(com.paptap.pt407674.R.string.menu_label_271), getResources().getString(com.paptap.pt407674.R.string.menu_label_246));
                break;

            case "Cash":
                returnString = String.format("%s %s %s %s", getResources().getString(com.paptap.pt407674.R.string.menu_label_250), AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)), getResources().getString(com.paptap.pt407674.R.string.menu_label_271), getResources().getString(com.paptap.pt407674.R.string.cash_on_delivery));
                break;

            case "PayPal":
                returnString = String.format("%s %s %s %s", getResources().getString(com.paptap.pt407674.R.string.menu_label_250), AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)), getResources().getString(com.paptap.pt407674.R.string.menu_label_271), "PayPal");
                break;
            case "Free":
                returnString = getString(com.paptap.pt407674.R.string.complete_purchase);
                break;
            default:
                break;
        }
        return returnString;
    }


    private void setupShippingOptions(final JSONArray shippingOptions) {
        RadioButton rdbtnNone;
        RadioGroup rg = (RadioGroup) findViewById(com.paptap.pt407674.R.id.radioGroupBox);
        // Old buttons are removed first, since options are rebuilt on each call.
        rg.removeAllViews();
        // The listener is registered before any button is added, so adding a pre-checked button
        // already writes that option into the order and updates the totals.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                JSONObject obj;
                try {
                    // Button ids are the indexes of the shipping options
                    obj = (JSONObject) shippingOptions.get(checkedId);
                    order.setShippingPrice(obj.getString("price"));
                    order.setShippingId(obj.getString("id"));
                    order.setShippingTime(obj.getString("time"));
                    order.setShippingName(obj.getString("name"));
                    updateTotals();
                } catch (Exception e) {

                }
            }
        });

        if (shippingOptions.length() > 0) {
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout).setVisibility(View.VISIBLE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout2).setVisibility(View.VISIBLE);
            findViewById(com.paptap.pt407674.R.id.shippingTypeLayout).setVisibility(View.VISIBLE);

            for (int i = 0; i < shippingOptions.length(); i++) {
                JSONObject obj;
                try {
                    obj = (JSONObject) shippingOptions.get(i);
                    rdbtnNone = new RadioButton(this);
                    String deliveryTime = obj.getString("time");
                    // Delivery time is shown only when it is neither "0" nor empty.
                    if ((!deliveryTime.equals("0") && !deliveryTime.equals("")))
                        rdbtnNone.setText(String.format("%s: %s (%s %s)", obj.getString("name"), AppUtils.applySmallFirstWord(obj.getString("price") + " " + currencyCode), obj.getString("time"), getResources().getString(com.paptap.pt407674.R.string.menu_label_381)));
                    else
                        rdbtnNone.setText(String.format("%s: %s", obj.getString("name"), AppUtils.applySmallFirstWord(obj.getString("price") + " " + currencyCode)));

                    rdbtnNone.setTextColor(Color.parseColor(getResources().getString(com.paptap.pt407674.R.string.cartBlack)));

                    // Button tint lists exist only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        rdbtnNone.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getResources().getString(com.paptap.pt407674.R.string.cartBlack))));

                    rdbtnNone.setId(i);

                    // The first option is always checked; a later option whose id equals
                    // selectedShippingId is checked when added and replaces it, since the group
                    // keeps one checked button.
                    if (i == 0 || selectedShippingId.equals(obj.getString("id")))
                        rdbtnNone.setChecked(true);
                    rg.addView(rdbtnNone);
                } catch (Exception e) {

                }
            }
        } else {
            // With no options, shipping costs nothing and totals are recomputed at once, as no
            // button will fire the listener.
            order.setShippingPrice("0");
            order.setShippingId("");
            order.setShippingTime("");
            findViewById(com.paptap.pt407674.R.id.shippingTypeLayout).setVisibility(View.GONE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout).setVisibility(View.GONE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout2).setVisibility(View.GONE);
            updateTotals();
        }
    }

    /**
     * The row's tag is its index in products, and its first child holds "-" or "+", which decides
     * the step.
     */
    public void onQuantityChanged(View container, TextView productQuantity, TextView productTotal, PTProductObject product, View relativeLayout) {

        if (relativeLayout instanceof RelativeLayout) {

            RelativeLayout v = (RelativeLayout) relativeLayout;
            TextView changeView = (TextView) v.getChildAt(0);
            // The tag must be an Integer, or the cast throws.
            int groupId = (Integer) v.getTag();
            PTProductObject productC = products.get(groupId);
            int newQ = -1;

            switch (changeView.getText().toString()) {
                case "-":
                    // Minus never takes a quantity below 1.
                    if (!productC.getQuantity().equals("1") && !productC.getQuantity().equals("0")) {
                        newQ = Integer.parseInt(productC.getQuantity()) - 1;
                        boolean bogoApplies = false;
                        boolean totalApplies = false;
                        for (BBProductToReward iPayProdToGet : productC.getRewards()) {
                            // A reward whose required quantity would no longer be met has its
                            // reward items removed, and the row index is kept in pendingItemIndex.
                            if (iPayProdToGet.getLinkedProductId() == -1 && newQ < iPayProdToGet.getRequiredQuantity()) {
                                ShopAdminApi.removeRewardItems(getCartId(), iPayProdToGet.getId());
                                pendingItemIndex = groupId;
                                bogoApplies = true;
                            }
                        }

                        // Check whether the cart would drop below the cart discount threshold
                        if (cartBenefits.size() > 0) {
                            BBCartBenefitObject temp = (BBCartBenefitObject) cartBenefits.get(0);
                            float subTotal2 = Float.valueOf(productC.getPrice());
                            // Warns if removing one unit drops the subtotal below the benefit
                            // minimum: subtotal 50, price 15, minimum 40 gives 35 < 40.
                            if (subTotal - subTotal2 < temp.getMinimumAmount()) {
                                totalApplies = true;
                            }
                        }


                        // Each warning case shows its own dialog and returns without changing the
                        // quantity or subtotal.
                        if (bogoApplies && totalApplies) {
                            showTwoButtonDialog(getString(com.paptap.pt407674.R.string.bogo_and_cart_discount_alert), getString(com.paptap.pt407674.R.string.menu_label_351), getString(com.paptap.pt407674.R.string.menu_label_60), 7);
                            return;
                        } else if (bogoApplies) {
                            showTwoButtonDialog(getString(com.paptap.pt407674.R.string.reset_all_items__associated), getString(com.paptap.pt407674.R.string.menu_label_351), getString(com.paptap.pt407674.R.string.menu_label_60), 3);
                            return;
                        } else if (totalApplies) {
                            showTwoButtonDialog(getString(com.paptap.pt407674.R.string.cart_discount_alert), getString(com.paptap.pt407674.R.string.menu_label_351), getString(com.paptap.pt407674.R.string.menu_label_60), 6);
                            return;
                        } else {
                            addToSubtotal(-Float.parseFloat(productC.getPrice()));
                            // At quantity 1 the minus button is shown in the faded colour.
                            if (newQ == 1) {
                                changeView.setBackgroundColor(getResources().getColor(com.paptap.pt407674.R.color.adminGreenAlpha));
                            }
                        }


                    }
                    break;
                case "+":
                    // Leaving quantity 1 restores the minus button colour.
                    if (productC.getQuantity().equals("1")) {
                        container.findViewById(com.paptap.pt407674.R.id.minusView).setBackgroundColor(getResources().getColor(com.paptap.pt407674.R.color.adminGreen));
                    }
                    newQ = Integer.parseInt(productC.getQuantity()) + 1;
                    addToSubtotal(Float.parseFloat(productC.getPrice()));

                    break;
                default:
                    newQ = -1;
                    break;
            }
            // -1 means nothing changed, so nothing is saved or redrawn.
            if (newQ != -1) {
                productC.setQuantity(newQ + "");
                productQuantity.setText(productC.getQuantity());
                // Line total is quantity times price, so 3 at 4.50 shows "13.50".
                productTotal.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", (Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice())), product.getCurrency())));
                applyAboutUsHeaderTheme();
                // Saves the product so the new quantity persists in the box.
                productBox.a(product);
            }
        }
    }

    @Override
    public void onError(String message) {
        AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), message, "error");
    }

    private void clearLayout(LinearLayout hostingLayout) {
        hostingLayout.removeAllViews();
    }

    /**
     * Keeps expiry date and postal code for the later token reply, then starts the Zooz payment
     * request. Any exception here is dropped silently.
     */
    private void initPaymentForm(String customerFirstName, String emailAddress, String mobileNumber, String expiryDate, String billingPostalCode) throws Exception {
        try {
            String countryCode;
            // getLocales exists only from Nougat; older versions read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
            } else{
                countryCode = getResources().getConfiguration().locale.getCountry();
            }
            headers = new HashMap<>();
            headers.put("cust_first_name", customerFirstName);
            headers.put("cust_email", emailAddress);
            headers.put("cust_phone1", mobileNumber);
            headers.put("country", countryCode);
            this.expiryDate = expiryDate;
            this.billingPostalCode = billingPostalCode;

            JSONObject customerDetails = new JSONObject();
            customerDetails.put("customerID", AppConfig.DeviceInfo.deviceId);
            customerDetails.put("bizid", BizDataUtils.bizObject.getId());
            startPaymentRequest(BizDataUtils.customerObject.getCustomerId());

        } catch (Exception exs) {

        }
    }

    /**
     * setupCountrySpinner Sets up the country spinner in Details
     *
     * @param stateId   int - the Field Id of state field
     * @param countryId int - shipping country Id
     * @param spnCtry   Spinner - the country spinner to fill
     */
    private void setupCountrySpinner(final int stateId, int countryId, final Spinner spnCtry) {
        // Countries are read from the box ordered by their sort property.
        QueryBuilder query = PaptapApplication.getBoxStore().a(BBCountryObject.class).g();
        query.a(BBCountryField.sortProperty);
        List dbCountries = query.b().d();

        ArrayList<HashMap<String, String>> countries = new ArrayList<>();

        // Empty first entry meaning "no country selected"
        HashMap<String, String> fieldMap = new HashMap<>();
        fieldMap.put("_id", "0");
        fieldMap.put("_value", "");
        countries.add(fieldMap);

        for (int i = 0, len = dbCountries.size(); i < len; i++) {
            fieldMap = new HashMap<>();
            BBCountryObject next = (BBCountryObject) dbCountries.get(i);
            fieldMap.put("_id", next.getId() + "");
            fieldMap.put("_value", next.getName() + "");
            countries.add(fieldMap);
        }

        ThemedSpinnerAdapter adaptORy = new ThemedSpinnerAdapter(
                this, countries,
                com.paptap.pt407674.R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{com.paptap.pt407674.R.id.text1}, true);

        spnCtry.setAdapter(adaptORy);

        spnCtry.setSelection(AppUtils.indexOfId(countries, String.valueOf(countryId)));

        // Hides the keyboard on touch; returning false still lets the spinner open.
        spnCtry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
                return false;
            }
        });

        spnCtry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                Spinner spnState = (Spinner) findViewById(com.paptap.pt407674.R.id.spinnerState);
                // The selected id is read from the item view's tag; "0" is the empty first entry.
                String selectedId = view.getTag().toString();

                onCountryChanged();
                if (selectedId.equals("0")) {
                    // The tax and shipping note is shown only when there are no free items and
                    // neither coupon nor compact mode is on.
                    if (!hasFreeItems && !couponMode && !compactMode) {
                        findViewById(com.paptap.pt407674.R.id.taxShippingStatus).setVisibility(View.VISIBLE);
                    }

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchaceLabelGray));
                } else {
                    findViewById(com.paptap.pt407674.R.id.taxShippingStatus).setVisibility(View.GONE);
                    // Items are rebuilt before the order request so it carries the current cart.
                    buildCartItemsJson();
                    submitOrderRequest();

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchaceGrayDark));
                    countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

                }
                // The state spinner is rebuilt for every selection, including the empty entry.
                setupSpinner(stateId, selectedId, spnState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
