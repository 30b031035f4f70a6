package com.jaltaTix;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.forms.PopupViews;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTOrderObject;
import com.paptap.pt407674.R;
import com.zooz.common.client.ecomm.utils.UniqueTransactionId;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ZoozPaymentTask;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener, ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {

    private float taxAmount;
    private boolean cashEnabled;
    private boolean payPalEnabled;
    private float discountAmount;
    private boolean cardEnabled;
    private LinearLayout secondBlockLayout;
    private RelativeLayout ccLayout;
    private RelativeLayout haveCCLayout;
    private LinearLayout ccButton;
    private LinearLayout payPalButton;
    private LinearLayout cashButton;
    private String ipAddress;
    private RelativeLayout contentLayout2;
    private JSONArray cartItems;
    private String checkoutUrl;
    private ExecutorService executor;
    TextView totalToPayLabel;
    RadioButton ccRadio;
    RadioButton payPalRadio;
    RadioButton cashRadio;
    private RelativeLayout cartDiscountBillingLayout, cartDiscountBillingLayout2;
    TextView loadingLabel;
    ScrollView mainScroll;
    private String cvvNumber;
    private String paymentToken;
    boolean expressOrder = false;
    boolean requestOrder = false;
    private float subTotal = 0;
    private float benefitAmount = 0;
    private String currencyCode = BizDataUtils.bizObject.getCurrency();
    private PTOrderObject order = new PTOrderObject();
    private String payPalStatus = null;
    String orderId = "";
    String orderSubTotal = "";
    boolean bookingOrder = false;
    boolean reservationOrder = false;
    boolean scheduleOrder = false;



    public void showPaymentBrowser() {

        WebView browser = findViewById(R.id.browser);
        browser.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.GONE);


        WebSettings webSettings = browser.getSettings();
        browser.setHorizontalScrollBarEnabled(false);
        browser.setVerticalScrollBarEnabled(true);
        browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        browser.setScrollbarFadingEnabled(false);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        browser.loadUrl(checkoutUrl);
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (url.contains("verify_sale.php")) {
                    Uri uri = Uri.parse(url);
                    String status = uri.getQueryParameter("status");

                    payPalStatus = status;

                    if (status.equals("-1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActionPopUp.this);
                        builder.setTitle(getResources().getString(R.string.menu_label_272));
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.menu_label_273));

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                        browser.setVisibility(View.GONE);
                        mainScroll.setVisibility(View.VISIBLE);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }else{
                        // Commit the payment in the background once the checkout page reports success
                        executor.submit(() -> {
                            String uniqueTransactionId = UniqueTransactionId.generateId();
                            JSONObject params = new JSONObject();

                            try {
                                params.put("command", "commitPayment");
                                params.put("paymentToken", paymentToken);
                                params.put("uniqueTransactionID", uniqueTransactionId);

                                String paramJson = params.toString();

                                ZoozPaymentTask paymentTask = new ZoozPaymentTask(ActionPopUp.this::onPaymentResult, 638);
                                paymentTask.execute(paramJson);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    }
                }

            }
        });

    }



    public void refreshPaymentViews() {
        showSuccessView();
        sendPaymentRequest();
    }


    public JSONObject buildPaymentRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            order.setCurrency(currencyCode);

            String invoiceReference = "";
            jsonObject.put("reconciliationId", invoiceReference);
            jsonObject.put("amount", order.getTotalAmount());
            if (!orderSubTotal.isEmpty()) {
                jsonObject.put("subTotal", orderSubTotal);
            } else {
                jsonObject.put("subTotal", (!BizDataUtils.bizObject.isTaxIncluded())?subTotal:subTotal - taxAmount);
            }
            jsonObject.put("tax", order.getTax());
            jsonObject.put("orderId", orderId);
            jsonObject.put("shipCountry", order.getShipCountry());
            jsonObject.put("shipState", order.getShipState());
            jsonObject.put("shipCity", order.getShipCity());
            jsonObject.put("shipLine1", order.getShipLine1());
            jsonObject.put("shipLine2", order.getShipLine2());
            jsonObject.put("shipZip", order.getShipZip());
            jsonObject.put("shipName", order.getShipName());
            jsonObject.put("shipPhone", order.getShipPhone());
            try {
                jsonObject.put("comments", URLEncoder.encode(order.getComments(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                jsonObject.put("comments", order.getComments());
            }
            jsonObject.put("currency", currencyCode);
            jsonObject.put("paymentMethodType", order.getPaymentMethodType());
            jsonObject.put("paymentMethodLastDigits", order.getPaymentMethodLastDigits());
            jsonObject.put("cvvNumber", cvvNumber);
            jsonObject.put("ipAddress", ipAddress);
            jsonObject.put("phone", order.getPhone());
            jsonObject.put("email", order.getEmail());
            jsonObject.put("name", order.getName());
            jsonObject.put("items", cartItems.toString());

            //Shipping Object
            jsonObject.put("shipMethodId",order.getShipMethodId());
            jsonObject.put("shipMethodPrice",order.getShipMethodPrice());

            // Rewards Object
            jsonObject.put("membershipDiscount",order.getMembershipDiscount());
            jsonObject.put("cartBenefitRedeem",order.getCartBenefitRedeem());
            jsonObject.put("cartBenefitValue",order.getCartBenefitValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public String getCartTableName() {
        if (!bookingOrder && !reservationOrder && !scheduleOrder) {
            if (requestOrder) {
                return "tbl_request";
            }
            if (expressOrder) {
                return "tbl_express";
            }
            return "tbl_cart";
        }
        return "tbl_cart_booking";
    }


    public void recalculateTotals() {
        subTotal = 0;
        calculateSubTotal();
        updateTotals();
    }


    public void updatePaymentTypeViews() {
        if (secondBlockLayout == null) {
            secondBlockLayout = findViewById(R.id.secondBlockLayout);
        }
        LinearLayout payTypeLayout1 = findViewById(R.id.payTypeLayout);

        if (ccLayout == null) {
            ccLayout = findViewById(R.id.ccLayout);
        }
        if (haveCCLayout == null) {
            haveCCLayout = findViewById(R.id.haveCCLayout);
        }
        if (ccButton == null) {
            ccButton = findViewById(R.id.ccButton);
        }
        if (payPalButton == null) {
            payPalButton = findViewById(R.id.paypalButton);
        }
        if (cashButton == null) {
            cashButton = findViewById(R.id.cashButton);
        }

        if (totalToPayLabel == null) {
            totalToPayLabel = findViewById(R.id.totalToPayLabel);
        }

        if (cashRadio == null) {
            cashRadio = findViewById(R.id.cashRB);
        }
        if (payPalRadio == null) {
            payPalRadio = findViewById(R.id.ppRB);
        }
        if (ccRadio == null) {
            ccRadio = findViewById(R.id.ccRB);
        }


        if (cardEnabled) {
            ccRadio.setChecked(true);
            order.setPaymentType("CreditCard");
            findViewById(R.id.linkWrapper).setVisibility(View.VISIBLE);
        } else if (payPalEnabled) {
            payPalRadio.setChecked(true);
            order.setPaymentType("PayPal");
            findViewById(R.id.linkWrapper).setVisibility(View.GONE);
        } else {
            cashRadio.setChecked(true);
            order.setPaymentType("Cash");
            findViewById(R.id.linkWrapper).setVisibility(View.GONE);
        }


        //To Set number of payment method layout Visible
        int paymentMethodNo = 0;

        if (payPalEnabled) {
            paymentMethodNo++;

        }

        if (cardEnabled) {
            paymentMethodNo++;
        }


        if (cashEnabled) {
            paymentMethodNo++;
        }

        if (paymentMethodNo == 1) {
            payTypeLayout1.setVisibility(View.GONE);

            if (payPalEnabled) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("PayPal");
                ccLayout.setVisibility(View.VISIBLE);
                haveCCLayout.setVisibility(View.GONE);
                ccRadio.setChecked(false);
                cashRadio.setChecked(false);
                payPalRadio.setChecked(true);
            }


            if (cardEnabled) {

                if (BizDataUtils.customerObject.getSavedCard().getToken() == null) {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }

                order.setPaymentType("CreditCard");

                ccRadio.setChecked(true);
                cashRadio.setChecked(false);
                payPalRadio.setChecked(false);
            }

            if (cashEnabled) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("Cash");

                ccLayout.setVisibility(View.VISIBLE);

                haveCCLayout.setVisibility(View.GONE);

                ccRadio.setChecked(false);
                payPalRadio.setChecked(false);
                cashRadio.setChecked(true);
            }
        } else {
            payTypeLayout1.setVisibility(View.VISIBLE);
            if (!payPalEnabled) {
                payPalButton.setVisibility(View.GONE);
            }
            if (!cardEnabled) {
                ccButton.setVisibility(View.GONE);
                secondBlockLayout.setVisibility(View.GONE);
                haveCCLayout.setVisibility(View.GONE);
            }

            if (!cashEnabled) {
                cashButton.setVisibility(View.GONE);
            }
        }

        updateBillLayout();
        try {


            if (contentLayout2.getAlpha() != 1) {
                contentLayout2.animate().alpha(1f).setDuration(300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
    }

    public void updateCartDiscountView() {
        if (benefitAmount != 0) {
            TextView cartDiscountLabel = cartDiscountBillingLayout.findViewById(R.id.cartDiscountBillingValue);

            TextView cartDiscountLabel2 = cartDiscountBillingLayout2.findViewById(R.id.cartDiscountBillingValue2);
            cartDiscountBillingLayout.setVisibility(View.VISIBLE);
            cartDiscountBillingLayout2.setVisibility(View.VISIBLE);

            String priceString = String.format(Locale.ENGLISH, "- %.2f %s", benefitAmount, currencyCode);
            String[] parts = priceString.split(" ");
            int startNumberIndex = parts[0].length() + parts[1].length() + 1;
            int endNumberIndex = priceString.length();

            final SpannableString spannableString = AppUtils.applyRelativeSpan(priceString,startNumberIndex,endNumberIndex);

            cartDiscountLabel.setText(spannableString);
            cartDiscountLabel2.setText(spannableString);

        } else {
            cartDiscountBillingLayout.setVisibility(View.GONE);
            cartDiscountBillingLayout2.setVisibility(View.GONE);
        }
    }

    public void updateMembershipDiscountView() {
        if (discountAmount != 0) {
            TextView membershipLabel = findViewById(R.id.membershipDiscountValue);
            TextView membershipLabel2 = findViewById(R.id.membershipDiscountValue2);
            findViewById(R.id.membershipDiscountLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.membershipDiscountLayout2).setVisibility(View.VISIBLE);

            String priceString = String.format(Locale.ENGLISH, "- %.2f %s", discountAmount, currencyCode);
            String[] parts = priceString.split(" ");
            int startNumberIndex = parts[0].length() + parts[1].length() + 1;
            int endNumberIndex = priceString.length();

            final SpannableString spannableString = AppUtils.applyRelativeSpan(priceString,startNumberIndex,endNumberIndex);

            membershipLabel.setText(spannableString);
            membershipLabel2.setText(spannableString);

        } else {
            findViewById(R.id.membershipDiscountLayout).setVisibility(View.GONE);
            findViewById(R.id.membershipDiscountLayout2).setVisibility(View.GONE);
        }
    }
}
