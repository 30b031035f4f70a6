package com.jaltaTix;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.forms.CustomerApi;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ZoozPaymentTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the checkout popup for cart, request, express, booking, free-item, coupon and compact
 * flows. It collects contact and shipping details, lets the user pick cash, PayPal or card
 * (optionally a saved Stripe source), and submits the order. Payment task, API and reward popup
 * callbacks arrive through the implemented listeners.
 */
public class ActionPopUp extends BaseActivity
        implements ApiRequestTask.AppsListener, ZoozPaymentTask.PaymentListener, PopupViews.RewardPopupListener,
        CompoundButton.OnCheckedChangeListener {
    private boolean cashEnabled;
    private boolean hasPaymentOptionC;
    private boolean cardEnabled;
    private LinearLayout secondBlockLayout;
    private RelativeLayout ccLayout;
    /**
     * totalAmount is compared with exactly 0 to decide whether payment can be skipped.
     */
    private float totalAmount;
    private RelativeLayout haveCCLayout;
    private LinearLayout ccButton;
    ArrayList<PTProductObject> products;
    private LinearLayout payPalButton;
    private LinearLayout cashButton;
    private RelativeLayout contentLayout2;
    private JSONArray cartItems;
    private List cartBenefits;
    private ExecutorService executor;
    String themeFolder;
    TextView countryLabel;
    private ConstraintLayout defaultPaymentInfo;
    TextView labelText;
    Spinner countrySpinner;
    Spinner stateSpinner;
    LinearLayout paymentLayout;
    TextView totalToPayLabel;
    LinearLayout finishCollapse;
    RadioButton ccRadio;
    LinearLayout checkoutButtonLayout;
    RadioButton payPalRadio;
    LinearLayout confirmLayout;
    RadioButton cashRadio;
    LinearLayout cardButtonsLayout;
    RelativeLayout actionLayout;
    private ConstraintLayout cardFormLayout;
    RelativeLayout billingHeaderLayout;
    private RelativeLayout cartDiscountBillingLayout;
    RelativeLayout cardSubmitLayout;
    private RelativeLayout cartDiscountBillingLayout2;
    private TextView couponNameValue;
    TextView extraLabel;
    private TextView amountText;
    private SwitchCompat calendarSwitch;
    private String cvvNumber;
    String custId;
    private String expiryDate;
    boolean expressCheckout = false;
    boolean buyNowCart = false;
    boolean fromCart = false;
    private String currencyCode = BizDataUtils.bizObject.getCurrency();
    private PTOrderObject order = new PTOrderObject();
    private boolean stripeEnabled = false;
    private boolean creditCardEnabled = false;
    /**
     * This holds the expiry text after the last watcher pass. It starts empty, so the first two
     * typed digits count as a new month.
     */
    String lastExpiry = "";
    boolean hasFreeItems = false;
    boolean compactMode = false;
    boolean couponMode = false;
    boolean hasMultiuseItem = false;
    boolean cash = false;
    /**
     * This is the selected payment key, empty until one is chosen.
     */
    String selectedPaymentKey = "";

    /**
     * This builds the whole checkout screen for the current mode. It loads the products, wires the
     * close and back buttons, then the summary, shipping and payment accordions. After that come
     * the contact, shipping and card fields with floating labels, any cart benefit, and the submit
     * button that places the order on the executor.
     */
    public void setupViews() {
        View view;

        // load the products from the table that matches the checkout mode
        if (hasFreeItems || compactMode || couponMode) {
            products = ShopAdminApi.getCartProducts(BizDataUtils.bizObject.getBizId(), "tbl_cart_booking");
        } else {
            if (fromCart) products = ShopAdminApi.getCartProducts(BizDataUtils.bizObject.getBizId(), "tbl_request");
            else {
                if (buyNowCart) {
                    products = ShopAdminApi.getCartProducts(BizDataUtils.bizObject.getBizId(), "tbl_express");
                } else {
                    products = ShopAdminApi.getCartProducts(BizDataUtils.bizObject.getBizId(), "tbl_cart");
                }
            }
        }
        // Products are prepared before the empty check below, so the check sees the prepared list.
        ShopAdminApi.prepareProducts(this.products);

        view = findViewById(R.id.imgButtonClose);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The result code follows the same mode split as the table choice above. Free,
                // coupon and compact modes share one code, buy-now has its own, and all other
                // modes use the third. The back-shopping button below returns the same codes.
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
            }
        });

        // With no products, only the empty-state label is shown and none of the later setup runs.
        // The layouts and listeners below stay unassigned in that case. Express checkout is exempt
        // and proceeds even with an empty list.
        if (products.size() == 0 && !expressCheckout) {
            View nothing = findViewById(R.id.nothing_here);
            TextView nothingLabel = (TextView) nothing;
            nothingLabel.setText(getResources().getString(R.string.menu_label_267));
            nothingLabel.setTextColor(AppUtils.parseColor("#000000"));
            nothingLabel.setVisibility(View.VISIBLE);
            hideProgressDialog();
        } else {
            findViewById(R.id.membershipDiscountLayout).setVisibility(View.VISIBLE);

            contentLayout2 = findViewById(R.id.summeryCollaps);
            paymentLayout = findViewById(R.id.shippingCollapse);
            finishCollapse = findViewById(R.id.finishCollapse);
            checkoutButtonLayout = findViewById(R.id.checkout_button_layout);
            cardSubmitLayout = findViewById(R.id.payment_type_button_layout);
            cardButtonsLayout = findViewById(R.id.shippingLayout);
            actionLayout = findViewById(R.id.paymentLayout);
            billingHeaderLayout = findViewById(R.id.billingHeaderLayout);
            findViewById(R.id.totalSaparator).setVisibility(View.VISIBLE);
            checkoutButtonLayout.setVisibility(View.VISIBLE);
            view = findViewById(R.id.checkoutBtn);
            TextView checkoutButton = (TextView) view;
            checkoutButton.setText(getResources().getString(R.string.menu_label_314));
            checkoutButton.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonTextColor())));
            GradientDrawable shape;

            // The button backgrounds must be GradientDrawable instances for this cast. Their fill
            // and stroke both take the theme's button color.
            shape = (GradientDrawable) checkoutButton.getBackground();
            shape.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));
            shape.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));

            TextView backShopping = findViewById(R.id.backShoppingBtn);
            backShopping.setText(getResources().getString(R.string.menu_label_383));
            ImageView arrowSummaryImg = findViewById(R.id.arrow_summery_img);

            imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", this), themeFolder), "accordeon_arrow.svg", arrowSummaryImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);

            confirmLayout = findViewById(R.id.arrow_summery);
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each accordion header toggles its section and swaps the arrow icon: an up
                    // arrow when expanded, the accordion arrow when collapsed.
                    if (contentLayout2.getVisibility() == View.VISIBLE) {
                        AppUtils.collapse(contentLayout2);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "accordeon_arrow.svg", arrowSummaryImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                    } else {
                        AppUtils.expand(contentLayout2);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/arrow_up.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "arrow_up.svg", arrowSummaryImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                    }
                }
            });

            final ImageView arrowShippingImg = findViewById(R.id.arrow_shipping_img);
            final LinearLayout arrowShipping = findViewById(R.id.arrow_shipping);
            arrowShipping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentLayout.getVisibility() == View.VISIBLE) {
                        AppUtils.collapse(paymentLayout);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "accordeon_arrow.svg", arrowShippingImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                    } else {
                        AppUtils.expand(paymentLayout);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/arrow_up.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "arrow_up.svg", arrowShippingImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                    }
                }
            });

            backShopping.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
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
                }
            });

            // Express checkout skips the summary, billing header and comments. It opens directly
            // on the payment section with the final buttons visible.
            if (expressCheckout) {
                checkoutButtonLayout.setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                finishCollapse.setVisibility(View.VISIBLE);
                findViewById(R.id.summeryLayout).setVisibility(View.GONE);
                findViewById(R.id.billingHeaderLayout).setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.commentsLayout).setVisibility(View.GONE);
                billingHeaderLayout.requestFocus();
            }

            // The comments label keeps its layout text unless the business defines its own.
            if (!BizDataUtils.bizObject.getCommentsLabel().isEmpty())
                ((TextView) findViewById(R.id.commentsLabel)).setText(BizDataUtils.bizObject.getCommentsLabel());

            view = findViewById(R.id.payment_button);
            TextView continueShopping = (TextView) view;
            continueShopping.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
            continueShopping.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonTextColor())));

            shape = (GradientDrawable) continueShopping.getBackground();
            shape.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));
            shape.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));

            continueShopping.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Free-item, coupon and compact checkouts skip the terms check. Every other
                    // mode needs the terms accepted before the payment step opens.
                    if (hasFreeItems || couponMode || compactMode || isTermsAccepted()) {
                        // An exact zero total hides the payment type selector, since nothing is
                        // charged.
                        if (totalAmount == 0) {
                            findViewById(R.id.payTypeLayout).setVisibility(View.GONE);
                        } else {
                            // the payment type selector is shown only when more than one type is available
                            int typeCount = 0;
                            if (hasPaymentOptionC) {
                                ++typeCount;
                            }
                            if (cardEnabled) {
                                ++typeCount;
                            }

                            if (cashEnabled) {
                                ++typeCount;
                            }

                            if (typeCount > 1) {
                                findViewById(R.id.payTypeLayout).setVisibility(View.VISIBLE);
                            }
                        }

                        // Moving to the final step collapses the shipping section, resets its
                        // arrow icon, and expands the finish section with focus on the name field.
                        cardSubmitLayout.setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                        AppUtils.collapse(paymentLayout);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "accordeon_arrow.svg", arrowShippingImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                        arrowShipping.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        AppUtils.expand(finishCollapse);
                        findViewById(R.id.nameEdit).requestFocus();
                    } else {
                        // Without accepted terms, the button itself turns orange and shows the
                        // prompt text instead of advancing.
                        final GradientDrawable shape = (GradientDrawable) view.getBackground();
                        shape.setColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceOrange));
                        final TextView btnSelectPaymentMethod = (TextView) view;
                        btnSelectPaymentMethod.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.white));
                        btnSelectPaymentMethod.setText(getResources().getString(R.string.menu_label_253));
                    }
                }
            });

            TextView terms = findViewById(R.id.terms);

            // These views are only looked up when still null, so references assigned earlier are
            // kept.
            if (secondBlockLayout == null)
                secondBlockLayout = findViewById(R.id.secondBlockLayout);
            if (totalToPayLabel == null)
                totalToPayLabel = findViewById(R.id.totalToPayLabel);

            final TextView payment = findViewById(R.id.labelPowered);
            final TextView zooz = findViewById(R.id.zoozLink);
            // The link label names the active provider. The click handler at the link opens that
            // same provider's site, based on the same flag.
            if (stripeEnabled)
                zooz.setText("Stripe.com");

            TextView pph = findViewById(R.id.termsLabel);
            CheckBox termsCheckBox = findViewById(R.id.termsCheckBox);
            if (ccLayout == null)
                ccLayout = findViewById(R.id.ccLayout);
            if (haveCCLayout == null)
                haveCCLayout = findViewById(R.id.haveCCLayout);
            Button cbUseSavedCC = findViewById(R.id.cbUseSavedCC);
            TextView useSavedCC = findViewById(R.id.useSavedCC);
            TextView pm = findViewById(R.id.paymentMethodValue);
            pm.setText(getResources().getString(R.string.menu_label_264));
            cbUseSavedCC.setText(this.getResources().getString(R.string.menu_label_265));
            useSavedCC.setText(String.format("%s %s", getResources().getString(R.string.menu_label_246), order.getCardLastDigits()));

            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onFormChanged();
                    // Any change to the terms checkbox returns the terms label to its normal gray.
                    pph.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            });

            cbUseSavedCC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing to enter a card shows the card form and hides the saved-card block.
                    ccLayout.setVisibility(View.VISIBLE);
                    haveCCLayout.setVisibility(View.GONE);
                }
            });

            if (ccButton == null)
                ccButton = findViewById(R.id.ccButton);
            if (payPalButton == null)
                payPalButton = findViewById(R.id.paypalButton);
            if (cashButton == null)
                cashButton = findViewById(R.id.cashButton);
            if (cashRadio == null)
                cashRadio = findViewById(R.id.cashRB);
            if (payPalRadio == null)
                payPalRadio = findViewById(R.id.ppRB);
            if (ccRadio == null)
                ccRadio = findViewById(R.id.ccRB);

            ccButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With Stripe, the saved-card summary is shown while the saved source is in
                    // use. Otherwise the new-card form is shown. Without a saved source the
                    // new-card form is always shown.
                    if (stripeEnabled) {
                        if (defaultPaymentInfo != null) {
                            ((View) defaultPaymentInfo.getParent()).setVisibility(View.VISIBLE);
                            if (!((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).isInUse())
                                secondBlockLayout.setVisibility(View.VISIBLE);
                            else if (defaultPaymentInfo != null) {
                                defaultPaymentInfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            secondBlockLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The method string set here is the same key passed to getTotalText and later
                    // to initPaymentForm through the order, so both must use the same spelling.
                    order.setPaymentMethod("CreditCard");
                    totalToPayLabel.setText(getTotalText("CreditCard"));
                    // Each payment button checks its own radio and clears the other two, so
                    // exactly one radio stays checked. The submit handler decides the payment path
                    // from these radios.
                    ccRadio.setChecked(true);
                    payPalRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    findViewById(R.id.linkWrapper).setVisibility(View.VISIBLE);
                }
            });

            payPalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving the card method hides both the new-card form and, with Stripe, the
                    // saved-card block. The card links are hidden as well.
                    secondBlockLayout.setVisibility(View.GONE);
                    order.setPaymentMethod("PayPal");
                    if (stripeEnabled && defaultPaymentInfo != null) {
                        ((View) defaultPaymentInfo.getParent()).setVisibility(View.GONE);
                    }
                    totalToPayLabel.setText(getTotalText("PayPal"));
                    ccRadio.setChecked(false);
                    payPalRadio.setChecked(true);
                    cashRadio.setChecked(false);
                    findViewById(R.id.linkWrapper).setVisibility(View.GONE);
                }
            });

            cashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondBlockLayout.setVisibility(View.GONE);
                    order.setPaymentMethod("Cash");
                    if (stripeEnabled && defaultPaymentInfo != null) {
                        ((View) defaultPaymentInfo.getParent()).setVisibility(View.GONE);
                    }
                    totalToPayLabel.setText(getTotalText("Cash"));
                    ccRadio.setChecked(false);
                    payPalRadio.setChecked(false);
                    cashRadio.setChecked(true);
                    findViewById(R.id.linkWrapper).setVisibility(View.GONE);
                }
            });

            TextView emailLabel = findViewById(R.id.emailLabel);
            EditText emailEdit = findViewById(R.id.emailEdit);
            TextView phoneLabel = findViewById(R.id.phoneLabel);
            EditText phoneEdit = findViewById(R.id.phoneEdit);
            EditText commentsEdit = findViewById(R.id.commentsEdit);
            TextView cardNumberLabel = findViewById(R.id.ccLabel);
            TextView cardLabel = findViewById(R.id.creditLabel);
            EditText cardNumberEdit = findViewById(R.id.creditEdit);
            TextView clientNameLabel = findViewById(R.id.nameLabel);
            EditText clientNameEdit = findViewById(R.id.nameEdit);
            TextView expirationDateLabel = findViewById(R.id.dateLabel);
            EditText expirationDateEdit = findViewById(R.id.dateEdit);
            TextView securityCodeLabel = findViewById(R.id.cvvLabel);
            EditText securityCodeEdit = findViewById(R.id.cvvEdit);
            EditText clientShippingEdit = findViewById(R.id.nameShippingEdit);
            TextView clientShippingLabel = findViewById(R.id.nameShippingLabel);
            EditText address1ShippingEdit = findViewById(R.id.address1ShippingEdit);
            TextView address1ShippingLabel = findViewById(R.id.address1ShippingLabel);
            EditText address2ShippingEdit = findViewById(R.id.address2ShippingEdit);
            EditText cityShippingEdit = findViewById(R.id.cityShippingEdit);
            TextView cityShippingLabel = findViewById(R.id.cityShippingLabel);
            EditText zipShippingEdit = findViewById(R.id.zipShippingEdit);
            TextView zipShippingLabel = findViewById(R.id.zipShippingLabel);
            labelText = findViewById(R.id.stateShippingLabel);
            countryLabel = findViewById(R.id.countryShippingLabel);
            EditText phoneShippingEdit = findViewById(R.id.phoneShippingEdit);
            TextView phoneShippingLabel = findViewById(R.id.phoneShippingLabel);
            TextView shippingBottom = findViewById(R.id.shippingTypeLabel);
            TextView shippingBottomLabel = findViewById(R.id.shippingTopLabel);
            TextView shippingBottomLabel2 = findViewById(R.id.shippingTopLabel2);

            shippingBottom.setText(getResources().getString(R.string.menu_label_382));
            shippingBottomLabel.setText(getResources().getString(R.string.menu_label_364));
            shippingBottomLabel2.setText(getResources().getString(R.string.menu_label_364));

            countrySpinner = findViewById(R.id.spinnerCountry);
            stateSpinner = findViewById(R.id.spinnerState);

            // The customer id falls back to the session's id when none was supplied.
            if (custId == null)
                custId = Checkout.Session.customerId;

            if (BizDataUtils.customerObject != null) {

                if (!AppUtils.isEmpty(BizDataUtils.customerObject.getName())) {
                    clientNameEdit.setText(BizDataUtils.customerObject.getName());
                    clientNameLabel.setVisibility(View.VISIBLE);
                }

                if (!AppUtils.isEmpty(BizDataUtils.customerObject.getEmail())) {
                    emailEdit.setText(BizDataUtils.customerObject.getEmail());
                    emailLabel.setVisibility(View.VISIBLE);
                }

                if (!AppUtils.isEmpty(BizDataUtils.customerObject.getPhone())) {
                    phoneEdit.setText(BizDataUtils.customerObject.getPhone());
                    phoneLabel.setVisibility(View.VISIBLE);
                }
            }

            // The shipping values are prefilled only when non-empty, and a prefilled field also
            // shows its floating label.
            String name = BizDataUtils.customerObject.getShippingName();
            if (!AppUtils.isEmpty(name)) {
                clientShippingEdit.setText(name);
                clientShippingLabel.setVisibility(View.VISIBLE);
            }

            String address1 = BizDataUtils.customerObject.getShippingAddress1();
            if (!AppUtils.isEmpty(address1)) {
                address1ShippingEdit.setText(address1);
                address1ShippingLabel.setVisibility(View.VISIBLE);
            }

            String address2 = BizDataUtils.customerObject.getShippingAddress2();
            if (!AppUtils.isEmpty(address2)) address2ShippingEdit.setText(address2);

            String city = BizDataUtils.customerObject.getShippingCity();
            if (!AppUtils.isEmpty(city)) {
                cityShippingEdit.setText(city);
                cityShippingLabel.setVisibility(View.VISIBLE);
            }

            String zip = BizDataUtils.customerObject.getShippingZip();
            if (!AppUtils.isEmpty(zip)) {
                zipShippingEdit.setText(zip);
                zipShippingLabel.setVisibility(View.VISIBLE);
            }

            String countryId = BizDataUtils.customerObject.getShippingCountryId();
            int countryInt = 0;

            // The country and state ids are stored as numeric strings. 0 is passed to the spinner
            // setup when none is stored.
            if (!AppUtils.isEmpty(countryId))
                countryInt = Integer.parseInt(countryId);

            String stateId = BizDataUtils.customerObject.getShippingStateId();
            int stateInt = 0;

            if (!AppUtils.isEmpty(stateId))
                stateInt = Integer.parseInt(stateId);

            String phone = BizDataUtils.customerObject.getShippingPhone();
            if (!AppUtils.isEmpty(phone)) {
                phoneShippingEdit.setText(phone);
                phoneShippingLabel.setVisibility(View.VISIBLE);
            }

            // The spinners are set up after the ids are parsed, so the saved country and state can
            // be preselected.
            setupCountrySpinner(countryInt, stateInt, countrySpinner);

            checkoutButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Without a customer record for this business, the menu is opened instead of
                    // the confirmation.
                    if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                        openMenu();
                        return;
                    }

                    // The contact and shipping fields are refilled from the customer object at
                    // click time, so values that changed after setup are shown. Only non-empty
                    // values overwrite what is in the fields.
                    if (BizDataUtils.customerObject != null) {
                        if (!AppUtils.isEmpty(BizDataUtils.customerObject.getName())) {
                            clientNameEdit.setText(BizDataUtils.customerObject.getName());
                            clientNameLabel.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(BizDataUtils.customerObject.getEmail())) {
                            emailEdit.setText(BizDataUtils.customerObject.getEmail());
                            emailLabel.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(BizDataUtils.customerObject.getPhone())) {
                            phoneEdit.setText(BizDataUtils.customerObject.getPhone());
                            phoneLabel.setVisibility(View.VISIBLE);
                        }
                        String shippingPhone = BizDataUtils.customerObject.getShippingPhone();

                        if (!AppUtils.isEmpty(shippingPhone)) {
                            phoneShippingEdit.setText(shippingPhone);
                            phoneShippingLabel.setVisibility(View.VISIBLE);
                        }

                        String shippingName = BizDataUtils.customerObject.getShippingName();
                        if (!AppUtils.isEmpty(shippingName)) {
                            clientShippingEdit.setText(shippingName);
                            clientShippingLabel.setVisibility(View.VISIBLE);
                        }
                    }

                    // Carts with a multiuse item are checked first under a progress dialog. Other
                    // carts go straight to the confirmation.
                    if (hasMultiuseItem) {
                        showProgressDialog("");
                        checkMultiuseItems();
                    } else showConfirmation();
                }
            });

            clientShippingLabel.setText(getResources().getString(R.string.menu_label_247));
            clientShippingEdit.setHint(getResources().getString(R.string.menu_label_247));
            clientShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            clientShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            clientShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every field change notifies onFormChanged before the floating label is
                    // toggled.
                    onFormChanged();
                    if (clientShippingEdit.getText().toString().equals(""))
                        clientShippingLabel.setVisibility(View.INVISIBLE);
                    else clientShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            clientShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        clientShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        clientShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        clientShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            address1ShippingLabel.setText(getResources().getString(R.string.menu_label_86));
            address1ShippingEdit.setHint(getResources().getString(R.string.menu_label_310));
            address1ShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            address1ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            address1ShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (address1ShippingEdit.getText().toString().equals(""))
                        address1ShippingLabel.setVisibility(View.INVISIBLE);
                    else address1ShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            address1ShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        address1ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            address2ShippingEdit.setHint(getResources().getString(R.string.menu_label_311));
            address2ShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            address2ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            address2ShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    // Both address lines share one floating label, so it hides only when both
                    // fields are empty.
                    if (address1ShippingEdit.getText().toString().equals("") && address2ShippingEdit.getText().toString().equals(""))
                        address1ShippingLabel.setVisibility(View.INVISIBLE);
                    else address1ShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            address2ShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        address2ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        // Focus on the second address line colors the shared address label, not a
                        // separate one.
                        address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            cityShippingLabel.setText(getResources().getString(R.string.menu_label_87));
            cityShippingEdit.setHint(getResources().getString(R.string.menu_label_87));
            cityShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            cityShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (cityShippingEdit.getText().toString().equals(""))
                        cityShippingLabel.setVisibility(View.INVISIBLE);
                    else cityShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            cityShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        cityShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        cityShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            zipShippingLabel.setText(getResources().getString(R.string.menu_label_88));
            zipShippingEdit.setHint(getResources().getString(R.string.menu_label_88));
            zipShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            zipShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            zipShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (zipShippingEdit.getText().toString().equals(""))
                        zipShippingLabel.setVisibility(View.INVISIBLE);
                    else zipShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            zipShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        zipShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        zipShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        zipShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            labelText.setText(getResources().getString(R.string.menu_label_13));
            stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            countryLabel.setText(getResources().getString(R.string.menu_label_12));
            countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

            phoneShippingLabel.setText(getResources().getString(R.string.menu_label_245));
            phoneShippingEdit.setHint(getResources().getString(R.string.menu_label_245));
            phoneShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            phoneShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (phoneShippingEdit.getText().toString().equals(""))
                        phoneShippingLabel.setVisibility(View.INVISIBLE);
                    else phoneShippingLabel.setVisibility(View.VISIBLE);

                }
            });
            phoneShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        phoneShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        phoneShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            TextView txtSummary = (TextView) findViewById(R.id.txtSummary);
            txtSummary.setText(String.format("1. %s", getResources().getString(R.string.menu_label_305)));

            TextView txtShipping = (TextView) findViewById(R.id.txtShipping);
            txtShipping.setText(String.format("2. %s", getResources().getString(R.string.menu_label_308)));

            cardFormLayout = findViewById(R.id.cartDiscountInfoLayout);

            cartDiscountBillingLayout = (RelativeLayout)

                    findViewById(R.id.cartDiscountLayout);
            cartDiscountBillingLayout2 = (RelativeLayout)

                    findViewById(R.id.cartDiscountLayout2);

            couponNameValue = (TextView)
                    findViewById(R.id.cartDiscountCouponNameValue);
            amountText =

                    (TextView) findViewById(R.id.cartDiscountCouponValue);
            calendarSwitch =

                    (SwitchCompat) findViewById(R.id.cartDiscountSwitch);

            // Only the first cart benefit is shown. An "amount" benefit is shown as value plus
            // currency code passed through formatPrice, so a value of 10 with "USD" is built as
            // "10 USD". Any other type is shown as a percentage, so 10 becomes "10%".
            if (cartBenefits.size() > 0) {
                calendarSwitch.setChecked(true);
                final BBCartBenefitObject obj = (BBCartBenefitObject) cartBenefits.get(0);
                cardFormLayout.setVisibility(View.VISIBLE);
                cartDiscountBillingLayout.setVisibility(View.VISIBLE);
                cartDiscountBillingLayout2.setVisibility(View.VISIBLE);

                couponNameValue.setText(obj.getName());

                StringBuilder dataBuilder = new StringBuilder();
                if (obj.getType().equals("amount")) {
                    dataBuilder.append(obj.getValue()).append(" ").append(currencyCode);
                    amountText.setText(AppUtils.formatPrice(dataBuilder.toString()));
                } else {

                    dataBuilder.append(obj.getValue()).append("%");
                    amountText.setText(dataBuilder.toString());
                }
            }

            // The listener is attached only after the switch is pre-checked above, so that
            // setChecked(true) does not fire onCheckedChanged. updateTotals is then called
            // explicitly so the totals reflect the initial switch state.
            calendarSwitch.setOnCheckedChangeListener(this);
            updateTotals();

            cardNumberLabel.setText(getResources().getString(R.string.menu_label_246));

            payment.setText(getResources().getString(R.string.menu_label_252));
            pph.setText(getResources().getString(R.string.menu_label_256));
            terms.setText(getResources().getString(R.string.menu_label_257));
            emailLabel.setText(getResources().getString(R.string.menu_label_37));
            emailEdit.setHint(getResources().getString(R.string.menu_label_37));
            emailEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (emailEdit.getText().toString().equals(""))
                        emailLabel.setVisibility(View.INVISIBLE);
                    else emailLabel.setVisibility(View.VISIBLE);

                }
            });
            emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        emailEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        emailLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        emailLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            phoneLabel.setText(getResources().getString(R.string.menu_label_245));
            phoneEdit.setHint(getResources().getString(R.string.menu_label_245));
            phoneEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (phoneEdit.getText().toString().equals(""))
                        phoneLabel.setVisibility(View.INVISIBLE);
                    else phoneLabel.setVisibility(View.VISIBLE);

                }
            });

            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        phoneLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        phoneLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            commentsEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            cardLabel.setText(getResources().getString(R.string.menu_label_246));
            cardNumberEdit.setHint(getResources().getString(R.string.menu_label_246));
            cardNumberEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            cardNumberEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            cardNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (cardNumberEdit.getText().toString().equals(""))
                        cardLabel.setVisibility(View.INVISIBLE);
                    else cardLabel.setVisibility(View.VISIBLE);

                }
            });
            cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        cardNumberEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        cardLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        cardLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            clientNameLabel.setText(getResources().getString(R.string.menu_label_247));
            clientNameEdit.setHint(getResources().getString(R.string.menu_label_247));
            clientNameEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            clientNameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            clientNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (clientNameEdit.getText().toString().equals(""))
                        clientNameLabel.setVisibility(View.INVISIBLE);
                    else clientNameLabel.setVisibility(View.VISIBLE);

                }
            });
            clientNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        clientNameEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        clientNameLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        clientNameLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            expirationDateLabel.setText(getResources().getString(R.string.menu_label_249));
            expirationDateEdit.setHint("MM/YY");
            expirationDateEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            expirationDateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            expirationDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (expirationDateEdit.getText().toString().equals(""))
                        expirationDateLabel.setVisibility(View.INVISIBLE);
                    else expirationDateLabel.setVisibility(View.VISIBLE);

                    // keeps the expiry date in MM/YY form and drops a date that is already past
                    String currentEdit = editable.toString();
                    // Two digits typed while the previous text did not end in "/" means the month
                    // is complete. A month up to 12 gets the slash appended, so "12" becomes
                    // "12/". A larger value loses its second digit, so "13" falls back to "1".
                    if (editable.length() == 2 && !lastExpiry.endsWith("/")) {
                        int month = Integer.parseInt(currentEdit);
                        if (month <= 12) {
                            expirationDateEdit.setText(String.format("%s/", expirationDateEdit.getText().toString()));
                            expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                        } else {
                            expirationDateEdit.getText().delete(editable.length() - 1, editable.length());
                        }
                    } else if (editable.length() == 2 && lastExpiry.endsWith("/")) {
                        String newVal = expirationDateEdit.getText().delete(editable.length() - 1, editable.length()).toString();
                        expirationDateEdit.setText(newVal);
                        expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                    } else if (editable.length() == 1) {
                        // A single digit above 1 can only be a one-digit month, so "3" becomes
                        // "03/". A "0" or "1" is left alone because a second digit may follow, as
                        // in "10" to "12".
                        int month = Integer.parseInt(currentEdit);
                        if (month > 1) {
                            expirationDateEdit.setText("0" + editable.toString() + "/");
                        }

                        expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                    } else if (editable.length() == 5) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy",
                                Locale.getDefault());
                        sdf.setLenient(false);
                        try {
                            Date strDate = sdf.parse(currentEdit);
                            if (strDate.before(new Date())) {
                                String newVal = expirationDateEdit.getText().delete(editable.length() - 1, editable.length()).toString();
                                expirationDateEdit.setText(newVal);
                                expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This must run after all the edits above. The next callback reads it to tell
                    // a deleted slash from a freshly typed month. setText and delete inside this
                    // watcher call it again, and each nested call also leaves its own text here.
                    lastExpiry = expirationDateEdit.getText().toString();

                }
            });
            expirationDateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        expirationDateEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        expirationDateLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        expirationDateLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            securityCodeLabel.setText(getResources().getString(R.string.cvv));
            securityCodeEdit.setHint(getResources().getString(R.string.cvv));
            securityCodeEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            securityCodeEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            securityCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onFormChanged();
                    if (securityCodeEdit.getText().toString().equals(""))
                        securityCodeLabel.setVisibility(View.INVISIBLE);
                    else securityCodeLabel.setVisibility(View.VISIBLE);
                }
            });
            securityCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        securityCodeEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                        securityCodeLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    } else {
                        securityCodeLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                    }
                }
            });

            zooz.setClickable(true);
            zooz.setMovementMethod(LinkMovementMethod.getInstance());

            zooz.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            zooz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link target follows stripeEnabled, matching the label text set earlier.
                    String browseUrl = !stripeEnabled ? "http://zooz.com" : "https://stripe.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browseUrl));
                    startActivity(intent);
                }
            });

            terms.setClickable(true);
            terms.setMovementMethod(LinkMovementMethod.getInstance());
            terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // opens the terms of use page
            terms.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The terms page opens in the personal-zone popup in web-browser mode, with
                    // the terms-of-use flag set.
                    Intent intent = new Intent(ActionPopUp.this, PersonalZonePopUpActivity.class);
                    Bundle b = new Bundle();
                    b.putString("ms_view_type", "WebBrowser");
                    b.putString("biz_mod_mod_name", getString(R.string.menu_label_121));
                    b.putString("imageName", "mod35.svg");
                    b.putBoolean("termsOfUse", true);
                    b.putBoolean("fromPersonalZone", true);
                    intent.putExtra("extras", b);

                    // From Lollipop the terms page opens with a scene transition. Older versions
                    // use a slide-in animation instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ActionPopUp.this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                }
            });

            view = findViewById(R.id.btn_ok_buy);
            TextView btnOk = (TextView) view;
            btnOk.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonTextColor())));

            shape = (GradientDrawable) btnOk.getBackground();
            shape.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));
            shape.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().get()).getButtonColor()));

            btnOk.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
            btnOk.

                    setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(final View view) {
                                               //	hide keyboard
                                               final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                               // The keyboard is hidden first so the toasts and the
                                               // progress dialog are not covered.
                                               imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                               //	check internet
                                               if (!AppUtils.isNetworkAvailable(ActionPopUp.this)) {
                                                   final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                   AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.no_internet), "error");
                                                   return;
                                               }

                                               // isFormValid is expected to report its own errors.
                                               // The submit just stops here.
                                               if (!isFormValid()) {
                                                   return;
                                               }

                                               // The security code is only captured for card and
                                               // PayPal orders. For cash it keeps its previous
                                               // value.
                                               if (!cashRadio.isChecked())
                                                   cvvNumber = securityCodeEdit.getText().toString();

                                               order.setPhone(phoneEdit.getText().toString().trim());
                                               order.setEmail(emailEdit.getText().toString().trim());
                                               order.setName(clientNameEdit.getText().toString().trim());
                                               order.setShippingName(clientShippingEdit.getText().toString().trim());
                                               order.setShippingAddress1(address1ShippingEdit.getText().toString().trim());
                                               order.setShippingAddress2(address2ShippingEdit.getText().toString().trim());
                                               order.setShippingZip(zipShippingEdit.getText().toString().trim());
                                               order.setShippingCity(cityShippingEdit.getText().toString().trim());
                                               // getSelectedView is null when a spinner has no
                                               // items, and then the country or state is left
                                               // unset. The selected row's tag holds the id string.
                                               if (countrySpinner.getSelectedView() != null)
                                                   order.setShippingCountry(countrySpinner.getSelectedView().getTag().toString());
                                               if (stateSpinner.getSelectedView() != null)
                                                   order.setShippingState(stateSpinner.getSelectedView().getTag().toString());
                                               order.setShippingPhone(phoneShippingEdit.getText().toString().trim());
                                               order.setComments(commentsEdit.getText().toString().trim());

                                               // The dialog is indeterminate and cannot be
                                               // cancelled, so the user cannot resubmit while the
                                               // order is in flight. Every exit path below must
                                               // hide it or hand off to code that does.
                                               progressDialog = ProgressDialog.show(ActionPopUp.this, "", getResources().getString(R.string.menu_label_258), true, false);
                                               // The customer update and payment run on the
                                               // executor, off the UI thread. The order-placed
                                               // screen is posted back with runOnUiThread.
                                               executor.submit(() -> {
                                                   try {
                                                       // The customer id may still have been null when the
                                                       // views were set up, so it is read from the session
                                                       // again just before it is used.
                                                       if (custId == null)
                                                           custId = Checkout.Session.customerId;

                                                       CustomerApi.updateCustomerFromOrder(custId, order);
                                                       // check payment method
                                                       if (cashRadio.isChecked()) {
                                                           buildCartItems();
                                                           runOnUiThread(() -> showOrderPlaced());
                                                       } else if (creditCardEnabled && ccRadio.isChecked() || payPalRadio.isChecked()) {
                                                           if (totalAmount == 0) {
                                                               buildCartItems();
                                                               runOnUiThread(() -> showOrderPlaced());
                                                           } else {
                                                               initPaymentForm(order.getPaymentMethod(), order.getAmount(), order.getTotal(), expirationDateEdit.getText().toString(), cardNumberEdit
                                                                       .getText().toString());
                                                           }
                                                       } else {
                                                           if (totalAmount == 0) {
                                                               buildCartItems();
                                                               JSONObject orderJson = buildOrderJson();
                                                               String userCountry;

                                                               // From API 24 the primary locale comes from the
                                                               // locale list. Older versions read the single locale
                                                               // field. The country code is sent with the order
                                                               // request.
                                                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                   userCountry = getResources().getConfiguration().getLocales().get(0).getCountry();
                                                               } else {
                                                                   userCountry = getResources().getConfiguration().locale.getCountry();
                                                               }

                                                               ShopAdminApi.submitOrder(ActionPopUp.this, Checkout.Session.buildOrderRequest(orderJson, userCountry, "", ""));
                                                               return;
                                                           }
                                                           if (BizDataUtils.customerObject.getDefaultPaymentSource().get() != null
                                                                   && ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).isInUse()) {
                                                               buildCartItems();
                                                               JSONObject orderJson = buildOrderJson();
                                                               // The saved card is referenced by its id in the
                                                               // order instead of sending card details.
                                                               orderJson.put("card_inner_id", ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).getCardId());
                                                               String userCountry;
                                                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                   userCountry = getResources().getConfiguration().getLocales().get(0).getCountry();
                                                               } else {
                                                                   userCountry = getResources().getConfiguration().locale.getCountry();
                                                               }

                                                               ShopAdminApi.submitOrder(ActionPopUp.this::handleOrderResult, Checkout.Session.buildOrderRequest(orderJson, userCountry, "", ""));
                                                               return;
                                                           }
                                                           // The expiry is expected as "MM/YY". For example,
                                                           // "07/27" gives expM 7 and expY 27. Any other shape
                                                           // leaves both at 0 and is rejected below. A
                                                           // non-numeric part makes Integer.valueOf throw,
                                                           // which lands in the catch and shows the
                                                           // communication error.
                                                           String[] date = expirationDateEdit.getText().toString().split("/");

                                                           // Cart items are built only once. The earlier
                                                           // branches always rebuild them before submitting.
                                                           if (cartItems == null) {
                                                               buildCartItems();
                                                           }
                                                           int expM = 0, expY = 0;
                                                           if (date.length == 2) {
                                                               expM = Integer.valueOf(date[0]);
                                                               expY = Integer.valueOf(date[1]);
                                                           }
                                                           // A missing month or year stops the submit with an
                                                           // error toast and hides the dialog, so the button
                                                           // can be pressed again.
                                                           if (expM == 0 || expY == 0) {
                                                               final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                               AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.empty_expiration), "error", false);
                                                               hideProgressDialog();
                                                               return;
                                                           }
                                                           submitCreditCard(cardNumberEdit.getText().toString(), expM, expY, securityCodeEdit.getText().toString());
                                                       }
                                                   } catch (final Exception e) {
                                                       e.printStackTrace();
                                                       final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                       AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.comunication_error), "error", false);
                                                       hideProgressDialog();
                                                   }
                                               });
                                           }

                                       }

            );

            // Request-table checkouts hide the back-to-shopping button and the email and phone
            // fields. Booking-table checkouts hide only the back button.
            if (getTableName().equals("tbl_request")) {
                findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
                findViewById(R.id.emailWrapper).setVisibility(View.GONE);
                findViewById(R.id.phoneWrapper).setVisibility(View.GONE);
            }

            if (getTableName().equals("tbl_cart_booking")) {
                findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
            }

            // The summary section fades in over 300 ms once setup is done.
            contentLayout2.animate().alpha(1.0f).setDuration(300);

            // With Stripe the credit card is the preselected method. When a saved payment source
            // exists, its summary replaces the new-card form. It is also marked in use, which the
            // card button and the submit path both check to choose the saved card over the typed
            // one.
            if (stripeEnabled) {
                order.setPaymentMethod("CreditCard");
                totalToPayLabel.setText(getTotalText("CreditCard"));
                if (BizDataUtils.customerObject.getDefaultPaymentSource().get() != null) {
                    LinearLayout layout = findViewById(R.id.defaultPaymentLayout);
                    layout.setVisibility(View.VISIBLE);
                    // defaultPaymentInfo is only assigned here. It stays null unless Stripe is
                    // enabled and a saved source exists, and the card, PayPal and cash handlers
                    // test it for that reason.
                    defaultPaymentInfo = (ConstraintLayout)

                            layout.findViewById(R.id.defaultPaymentInfo);
                    secondBlockLayout.setVisibility(View.GONE);
                    TextView typeValue = (TextView)

                            defaultPaymentInfo.findViewById(R.id.typeValue);
                    TextView last4DigitsValue = defaultPaymentInfo.findViewById(R.id.last4DigitsValue);
                    typeValue.setText(((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).getType());
                    last4DigitsValue.setText("****-****-****-" + ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).getLast4());

                    TextView vendorValue = defaultPaymentInfo.findViewById(R.id.vendorValue);
                    vendorValue.setVisibility(View.VISIBLE);
                    vendorValue.setText(((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).getVendor());

                    // The "use a different card" button is routed to this activity's own click
                    // handler.
                    layout.findViewById(R.id.useDiffrentCardBtn).setOnClickListener(this);

                    ((BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().get()).setInUse(true);
                } else {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }
            }
            // Setup is complete at this point, so the loading dialog is hidden. The empty-cart
            // branch hides it too.
            hideProgressDialog();
        }

    }
}
