/*
 * Runs a checkout screen for a stored cart. onCreate reads mode flags from the intent extras,
 * which pick the cart table through getCartTableName. It also reads the business payment options
 * into the enabled-method flags. updatePaymentTypeViews then calls setupViews to wire the form,
 * and loadProducts builds the product rows and totals. Totals are shared float fields plus the
 * PTOrderObject order; updateTotalsWithMembership and updateTotals recompute them after any change
 * to quantity, reward, benefit or shipping. The buy button validates the form and takes a cash,
 * Stripe or Zooz path, and server replies return through onResponse by request code to
 * showSuccessView and saveAndSetResult, which set a result code that depends on the mode.
 */
package com.jaltaTix;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.CardValidator;
import devTools.ZoozPaymentTask;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Paint;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import devTools.ImageManager;
import java.util.Locale;
import org.json.JSONException;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import androidx.appcompat.app.AppCompatActivity;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.MembershipObject;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.zooz.common.client.ecomm.utils.UniqueTransactionId;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import app.forms.CustomerApi;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.animation.Animator;
import android.graphics.drawable.TransitionDrawable;
import android.view.WindowManager;
import android.view.animation.Animation;
import app.forms.CouponService;
import app.forms.LoyaltyStore;
import app.config.DeviceInfo;
import com.biz.dataManagement.BBProductToReward;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import devTools.ActivityHelper;
import devTools.LayoutHelper;
import java.util.HashMap;
import java.util.concurrent.Executors;
import android.content.res.ColorStateList;
import android.widget.AdapterView;
import app.adapters.ThemedSpinnerAdapter;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCustomerObject;
import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import io.objectbox.query.QueryBuilder;
import android.content.res.Resources;
import com.biz.dataManagement.BBStateObject;
import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener
        , ZoozPaymentTask.ZoozCallback
        , PopupViews.RewardPopupListener
        , CompoundButton.OnCheckedChangeListener {

    /**
     * Tax percent read from the business settings in updateTotalsWithMembership; both total
     * methods use it, so that method must run before updateTotals gives a meaningful tax.
     */
    private float taxRate;
    /**
     * Copied from the CVV field at submit unless cash is selected, then sent in the Zooz card
     * details, the sale authorization and every order body built by buildPaymentRequest.
     */
    private String cvvNumber;
    /**
     * Money value of tax, rounded to cents; with tax-inclusive prices it is the share already
     * inside the subtotal, otherwise it is added on top.
     */
    private float taxAmount;
    private boolean processing;
    private float totalAmount;
    private boolean orderPlaced;
    /**
     * Membership discount as a percent, parsed from the customer's membership each time
     * updateTotalsWithMembership runs.
     */
    private float membershipDiscountPercent;
    private boolean paymentDone;
    private LinearLayout productsLayout;
    /**
     * Money value of the membership discount, rounded to cents; it is forced to zero in express
     * checkout and sent to the order as its discount.
     */
    private float discountAmount;
    private LinearLayout haveCouponButton;
    /**
     * Rows of the current cart table. populateCart adds one view per row in the same order, so
     * index i here matches child i of productsLayout and the integer tags on the delete, reward,
     * plus and minus buttons.
     */
    ArrayList<PTProductObject> products;
    private LinearLayout checkoutButtonLayout;
    private LinearLayout secondBlockLayout;
    private RelativeLayout billingHeaderLayout;
    private String checkoutUrl;
    private RelativeLayout infoLayout;
    private JSONArray paymentSources;
    /**
     * Index of the row that a confirmation dialog is about, set before the delete and quantity
     * dialogs and read again when the dialog's action button is pressed.
     */
    private int pendingItemIndex;
    private String cancelUrl;
    private List items;
    /**
     * Single-thread executor created in onCreate and shut down in onDestroy; shipping requests and
     * the buy-button work run on it one after another.
     */
    private ExecutorService executor;
    String userFid;
    String themeFolder;
    /**
     * Shows the "pay X by method" caption from getPaymentLabel; each payment button and both total
     * methods rewrite it.
     */
    TextView totalToPayLabel;
    private ConstraintLayout defaultPaymentInfo;
    TextView taxLabel;
    /**
     * Spinner rows carry their id as the view tag; tag "0" is the blank first entry meaning no
     * country.
     */
    Spinner countrySpinner;
    Spinner stateSpinner;
    LinearLayout ccButton;
    TextView countryLabel;
    LinearLayout cashButton;
    /**
     * The three method radios are kept mutually exclusive by hand: every handler in this class
     * sets all three explicitly.
     */
    RadioButton ccRadio;
    LinearLayout payPalButton;
    RadioButton cashRadio;
    LinearLayout confirmLayout;
    RadioButton payPalRadio;
    LinearLayout buyNowLayout;
    LinearLayout cardButtonsLayout;
    RelativeLayout haveCCLayout;
    private ConstraintLayout cardFormLayout;
    RelativeLayout ccLayout;
    private RelativeLayout couponIndicator;
    RelativeLayout cardSubmitLayout;
    private RelativeLayout requiredIndicator;
    TextView labelText;
    private TextView confirmLabel;
    TextView extraLabel;
    private TextView requiredIndicatorLabel;
    private SwitchCompat optionSwitch;
    ScrollView mainScroll;
    private JSONArray optionsArray;
    String themeTemplate;
    View bottomView;
	// --- Payment and order data ---
    JSONObject cartObject;
    ViewGroup popupContainer;
    View popupView;
    /**
     * Filled by sendPaymentAuthorization from the first line returned by the checkIpUrl address;
     * empty when that fetch fails.
     */
    private String ipAddress;
    /**
     * Card token returned by the Zooz add-payment-method reply in onSuccess2, sent with the sale
     * and again with the final order.
     */
    private String paymentMethodToken;
    String custId;
    /**
     * Zooz app key from the business object, set in onCreate only when the business has a Zooz
     * unique id; used for the ControllerConfiguration in handleTokenResponse.
     */
    private String apiKey;
    /**
     * Expiry text kept by initPaymentForm in MM/YY form until the token reply arrives, when
     * handleTokenResponse splits it on "/".
     */
    private String expiryDate;
    String userIdNumber = "";
    /**
     * Express checkout is set only when the "express" extra equals "1"; it hides the summary,
     * zeroes the membership discount and allows an empty product list.
     */
    boolean buyNowPopup = false;
    boolean expressCheckout = false;
    /**
     * Whether the business offers cash; onCreate turns it off again when a compact, subscription
     * or coupon cart holds a type "4" row.
     */
    boolean cashEnabled = false;
	// --- Cart summary ---
    private float subTotal = 0f;
    /**
     * Money value of the first cart benefit as computed by applyBenefit, never more than the
     * subtotal.
     */
    private float benefitAmount = 0f;
    /**
     * Order being built: totals, shipping choice, contact data and payment results are written
     * here and read back by buildPaymentRequest.
     */
    private PTOrderObject order = new PTOrderObject();
    private boolean firstLoad = true;
    private ArrayList<PTLoyaltyObject> rewardList = new ArrayList<>();
    private boolean stripeEnabled = false;
    private boolean creditCardEnabled = false;
    /**
     * Status query value seen by the checkout browser; returned in the result intent when present.
     */
    private String payPalStatus = null;
    /**
     * ObjectBox box for product rows, used to persist quantity, price and reward changes made on
     * this screen.
     */
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
    String userEmail = "";
    String successUrl = "";
    String failureUrl = "";
    String billingPostalCode = "";
    /**
     * Token from the Zooz openPayment reply, needed by the authorization, the redirect address and
     * the commit command that follow.
     */
    String paymentToken = "";
    String messageFromCoupon = "";
    /**
     * Never changed in this file; coupon state lives in cartBenefits and couponMode instead.
     */
    boolean couponApplied = false;
    String couponCode = "";
    JSONArray orderItems = new JSONArray();
    /**
     * Set when any row has item type "3"; nothing in this file sets it back to false, so it holds
     * for the rest of the activity and changes result codes, shipping and validation.
     */
    boolean hasFreeItems = false;
    /**
     * Set from the "isMeeting" extra; it selects tbl_cart_booking, a slimmer row layout and result
     * code 620 on success.
     */
    boolean compactMode = false;
    /**
     * Set from the "isCoupon" extra; it shares the booking table and skips shipping and terms
     * requirements.
     */
    boolean couponMode = false;
    boolean pickupSelected = false;
    /**
     * Set when any row has item type "2"; it renumbers the billing step, makes shipping validation
     * possible and, with a merchant, opens the shipping section at confirmation.
     */
    private boolean cardRequired = false;
    String selectedOption = "";

    // Resets the payment form labels, marks invalid fields and returns whether the form can be submitted.
    private boolean validatePaymentForm() {

        // Every label and underline is first returned to gray and to its plain caption so marks
        // from an earlier attempt do not linger. Each check below only paints its field orange and
        // clears the flag, and all checks run even after one fails, so the user sees every bad
        // field at once.
        TextView emailLabel = findViewById(R.id.emailLabel);
        EditText emailEdit = findViewById(R.id.emailEdit);

        TextView phoneLabel = findViewById(R.id.phoneLabel);
        EditText phoneEdit = findViewById(R.id.phoneEdit);

        TextView creditLabel = findViewById(R.id.creditLabel);
        EditText creditEdit = findViewById(R.id.creditEdit);

        TextView nameLabel = findViewById(R.id.nameLabel);
        EditText nameEdit = findViewById(R.id.nameEdit);

        TextView dateLabel = findViewById(R.id.dateLabel);
        EditText dateEdit = findViewById(R.id.dateEdit);

        TextView cvvLabel = findViewById(R.id.cvvLabel);
        EditText cvvEdit = findViewById(R.id.cvvEdit);

        TextView termsLabel = findViewById(R.id.termsLabel);
        CheckBox termsCheckbox = findViewById(R.id.termsCheckBox);

        emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        emailLabel.setText(getResources().getString(R.string.menu_label_37));

        phoneLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        phoneLabel.setText(getResources().getString(R.string.menu_label_245));

        creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        creditLabel.setText(getResources().getString(R.string.menu_label_246));

        nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        nameLabel.setText(getResources().getString(R.string.menu_label_247));

        dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        // Date and CVV labels only get their color reset because their error state below changes
        // only color and visibility, never the caption.
        dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);


        cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

        termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));

        // Starts true; shipping validation may overwrite it first, and every later failing check
        // only ever sets it to false.
        boolean checked = true;

        // Shipping is validated only for a paid cart that needs a card, in normal mode, when the
        // business requires shipping. Because checked is still true here, assigning the shipping
        // result directly loses nothing.
        if (!hasFreeItems && !couponMode && !compactMode && cardRequired) {

            if (BizDataUtils.bizObject.isRequireShipping() == true) {
                checked = validateShippingForm();
            }
        }

        // The terms box is required in every mode; an unticked box only recolors its label and
        // blocks the submit.
        if (!termsCheckbox.isChecked()) {
            termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            checked = false;
        }

        // Email is checked only while userEmail is empty. An empty field and a malformed address
        // are separate cases, and the second test skips empty text, so only one message is shown
        // for the field.
        if (userEmail.isEmpty() == true) {
            if (emailEdit.getText().toString().equals("")) {
                emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                emailLabel.setVisibility(View.VISIBLE);
                emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37)
                        , getResources().getString(R.string.menu_label_107)));
                checked = false;
            }
            if (AppUtils.isValidEmail(emailEdit.getText().toString().trim()) == false && !emailEdit.getText().toString().equals("")) {
                emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                emailLabel.setVisibility(View.VISIBLE);
                emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37)
                        , getResources().getString(R.string.menu_label_244)));
                checked = false;
            }
        }

        // The name is not trimmed before counting, so any two characters satisfy the minimum
        // length of two.
        if (nameEdit.getText().toString().length() < 2) {
            nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            nameLabel.setVisibility(View.VISIBLE);
            nameLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_247)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }

        // Card fields are checked only while the card radio is selected. With Stripe they are
        // checked only when a default payment source exists and is not a saved card; with no
        // default source nothing is checked in this branch.
        if (ccRadio.isChecked() == true) {
            if (stripeEnabled) {
                if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() != null) {
                    BBDeafaultPaymentSource defaultPaymentSource = BizDataUtils.customerObject.getDefaultPaymentSource().getTarget();
                    // card fields are only checked when no saved card is used
                    if (!defaultPaymentSource.isSavedCard()) {
                        // A number fails when it is shorter than four characters or when
                        // CardValidator rejects it. The date needs the five characters of MM/YY
                        // and the CVV at least three characters.
                        if (creditEdit.getText().toString().length() < 4 || !CardValidator.isValidCardNumber(creditEdit.getText().toString())) {
                            creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            creditLabel.setVisibility(View.VISIBLE);
                            creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246)
                                    , getResources().getString(R.string.menu_label_255)));
                            checked = false;
                        }
                        if (dateEdit.getText().toString().length() < 5) {
                            dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            dateLabel.setVisibility(View.VISIBLE);
                            checked = false;
                        }
                        if (cvvEdit.getText().toString().length() < 3) {
                            cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            cvvLabel.setVisibility(View.VISIBLE);
                            checked = false;
                        }
                    }
                }
            } else {

                // Without Stripe the three card checks always run when the card radio is selected,
                // using the same limits as the Stripe branch.
                if (creditEdit.getText().toString().length() < 4 || !CardValidator.isValidCardNumber(creditEdit.getText().toString())) {
                    creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                    creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                    creditLabel.setVisibility(View.VISIBLE);
                    creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246)
                            , getResources().getString(R.string.menu_label_255)));
                    checked = false;
                }
                if (dateEdit.getText().toString().length() < 5) {
                    dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                    dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                    dateLabel.setVisibility(View.VISIBLE);
                    checked = false;
                }
                if (cvvEdit.getText().toString().length() < 3) {
                    cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                    cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                    cvvLabel.setVisibility(View.VISIBLE);
                    checked = false;
                }

            }
        }

        // On failure the buy button turns orange with the error caption. styleCheckoutButtons
        // restores its theme look the next time a field, spinner or the terms box changes.
        if (checked == false) {
            TextView button = findViewById(R.id.btn_ok_buy);
            button.setText(getResources().getString(R.string.menu_label_253));
            button.setTextColor(ContextCompat.getColor(this, R.color.white));
            GradientDrawable shape = (GradientDrawable) button.getBackground();
            shape.setColor(ContextCompat.getColor(this, R.color.purchaceOrange)); // Specify the color you want

            // To set a border color, use the following:
            shape.setStroke(1, ContextCompat.getColor(this, R.color.purchaceOrange)); // Specify the border width and color
        }

        return checked;

    }


    // Resets the shipping form labels, marks invalid fields and returns whether the shipping data is valid.
    private boolean validateShippingForm() {

        // Same reset-then-mark pattern as validatePaymentForm, applied to the shipping block; the
        // zip and second address line are never checked.
        TextView addresShippingLabel = findViewById(R.id.address1ShippingLabel);
        EditText addressShippingEdit = findViewById(R.id.address1ShippingEdit);

        TextView cityShippingLabel = findViewById(R.id.cityShippingLabel);
        EditText cityShippingEdit = findViewById(R.id.cityShippingEdit);

        TextView stateShippingLabel = findViewById(R.id.stateShippingLabel);
        TextView countryShippingLabel = findViewById(R.id.countryShippingLabel);

        TextView phoneShippingLabel = findViewById(R.id.phoneShippingLabel);
        EditText phoneShippingEdit = findViewById(R.id.phoneShippingEdit);

        EditText nameShippingEdit = findViewById(R.id.nameShippingEdit);
        EditText nameEdit = findViewById(R.id.nameEdit);

        addresShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        addressShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        addresShippingLabel.setText(getResources().getString(R.string.menu_label_86));

        cityShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        cityShippingLabel.setText(getResources().getString(R.string.menu_label_87));

        stateShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        stateShippingLabel.setText(getResources().getString(R.string.menu_label_13));

        countryShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        countryShippingLabel.setText(getResources().getString(R.string.menu_label_12));

        phoneShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
        phoneShippingLabel.setText(getResources().getString(R.string.menu_label_245));

        // An empty shipping name is filled from the billing name before the checks, so the
        // recipient name is never a reason to fail.
        if (nameShippingEdit.getText().toString().equals("")) {
            nameShippingEdit.setText(nameEdit.getText().toString());
        }
        boolean checked = true;

        // The shipping phone is optional: only non-empty text that AppUtils.isPhoneNumber rejects
        // fails.
        if (AppUtils.isPhoneNumber(phoneShippingEdit.getText().toString().trim()) == false &&
                !phoneShippingEdit.getText().toString().equals("")) {
            phoneShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            phoneShippingLabel.setVisibility(View.VISIBLE);
            phoneShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_245)
                    , getResources().getString(R.string.menu_label_254)));

            checked = false;
        }
        // The address needs four raw characters; the city is trimmed first and needs two.
        if (addressShippingEdit.getText().toString().length() < 4) {
            addresShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            addressShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            addresShippingLabel.setVisibility(View.VISIBLE);
            addresShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_86)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }
        if (cityShippingEdit.getText().toString().trim().length() < 2) {
            cityShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            cityShippingLabel.setVisibility(View.VISIBLE);
            cityShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_87)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }
        // A state is required only while the selected country tag is "1", the same country for
        // which setupSpinner fills and enables the state list; tag "0" on the state spinner is its
        // blank entry.
        if (countrySpinner.getSelectedView().getTag().toString().equals("1") && stateSpinner.getSelectedView().getTag().toString().equals("0")) {
            stateShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            stateShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_13)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }

        // Tag "0" is the blank first country entry added by setupCountrySpinner, so choosing no
        // country always fails here.
        if (countrySpinner.getSelectedView().getTag().toString().equals("0")) {
            countryShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            countryShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_12)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }

        return checked;

    }

    // Applies the theme colors to the checkout and payment buttons.
    private void styleCheckoutButtons() {

        // Restores the buy button's theme colors and default caption, undoing the orange error
        // state set by validatePaymentForm. Text color is derived from the main color by
        // AppUtils.getTextColorForBackground, while fill and the 1px stroke use the button color.
        TextView button = findViewById(R.id.btn_ok_buy);
        button.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
        button.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())));
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())); // Specify the color you want

        // To set a border color, use the following:
        shape.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())); // Specify the border width and color



        // payment_button is null-checked here while btn_ok_buy is not; when found it gets the same
        // theme colors with its own caption.
        TextView payment_button = findViewById(R.id.payment_button);
       if(payment_button != null ) {
           payment_button.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
           payment_button.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor())));
           GradientDrawable shape2 = (GradientDrawable) payment_button.getBackground();
           shape2.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())); // Specify the color you want

           // To set a border color, use the following:
           shape2.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())); // Specify the border width and color
       }
    }

	private RelativeLayout containerMain;
	ImageManager helper;
	/**
	 * Read once when the activity object is created, so BizDataUtils.bizObject must already be
	 * loaded at construction time.
	 */
	private String currencyCode = BizDataUtils.bizObject.getCurrency();
	private String country;
	/**
	 * Starts true; the per-row switch writes it, populateCart restores the switch from it on each
	 * rebuild, and it is returned in the success intent.
	 */
	private boolean addToCalendar = true;
	/**
	 * Non-empty only when the "requestCart" extras carry an existing order id. It changes tax
	 * handling, hides the tax and shipping note, and skips the local cart cleanup and order save
	 * after success.
	 */
	String orderId = "";
	/**
	 * Stored subtotal and VAT of the existing order, as strings; populateCart parses them in
	 * express checkout and buildPaymentRequest prefers the subtotal string.
	 */
	String orderSubTotal = "";
	String orderVat = "";
	String comment = "";
	/**
	 * Latest options array; radio button ids equal their index into it, which is how the group
	 * listener finds the chosen option.
	 */
	JSONArray shippingOptions = new JSONArray();
	/**
	 * Set by populateCart when any row has a multiuse source type; the checkout button then asks
	 * the server to validate the cart before confirming.
	 */
	boolean hasMultiuseItem = false;
	/**
	 * Set by removeProductView so the next populateCart rebuilds cart items and requests shipping
	 * again for the smaller cart.
	 */
	boolean hasShippingOptions = false;
	/**
	 * Id of the option checked before a rebuild, so setupShippingOptions can check it again after
	 * new options arrive.
	 */
	String selectedShippingId = "";
	/**
	 * Cart benefits loaded for the current table; only element 0 is ever used for display, totals
	 * and redemption.
	 */
	private List cartBenefits;

	/**
	 * Rebuilds cartItems from products, one JSON object per row, replacing any earlier array.
	 * Callers run it before anything that serializes cartItems, such as the shipping request, the
	 * order body or the Zooz invoice, so quantity changes since the last build are included.
	 */
	private void buildCartItemsJson() {
		cartItems = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			PTProductObject product = products.get(i);
			JSONObject item = new JSONObject();
			try {
				// Name and variation text are URI-encoded; totalPrice and price both carry the
				// unit price string.
				item.put("name", Uri.encode(product.getName()));
				item.put("quantity", product.getQuantity());
				item.put("totalPrice", product.getPrice());
				item.put("price", product.getPrice());
				item.put("item_id", product.getItemId());
				item.put("redeemCode", product.getRedeemCode());
				item.put("item_type", product.getItemType());
				item.put("recordId", product.getRecordId());
				item.put("productSKU", product.getSku());
				item.put("variationValues", Uri.encode(product.getVariationValues()));
				// Without a linked reward the reward code falls back to "0" and the other reward
				// fields to empty strings.
				boolean hasReward = product.getReward().getTarget() != null;
				item.put("rewardRedeemCode", hasReward ? product.getReward().getTarget().getRedeemCode() : "0");
				item.put("rewardId", hasReward ? product.getReward().getTarget().getRewardId() : "");
				item.put("rewardType", hasReward ? product.getReward().getTarget().getRewardType() : "");
				item.put("rewardValue", hasReward ? product.getReward().getTarget().getRewardValue() : "");
				// ShopAdminApi.resolveBasePrice supplies the price the row had before any reward
				// or sale.
				item.put("origItemPrice", ShopAdminApi.resolveBasePrice(product));
				// Multiuse fields are added only for rows with a multiuse source type.
				if (!product.getMultiuseSourceType().equals("")) {
					item.put("multiuse_src_type", Uri.encode(product.getMultiuseSourceType()));
					item.put("multiuse_id", product.getMultiuseId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException above skips the remaining fields of the row, but the partly filled
			// object is still appended, so the array always has one entry per product.
			cartItems.put(item);
		}
	}

	/**
	 * Null until buildCartItemsJson first runs.
	 */
	JSONArray cartItems;

	private void populateCart() {
		// Rebuilds product rows and adds each row's price times quantity to subTotal; it never
		// resets subTotal itself, which is why loadProducts goes through recalculateTotals. After
		// the rows it fills the labels, runs updateTotalsWithMembership and, when
		// hasShippingOptions is set, requests shipping again.
		productsLayout = (LinearLayout) findViewById(R.id.productsLayout);
		clearLayout(productsLayout);

		TextView subTotalLabel = (TextView) findViewById(R.id.subTotalLabel);
		TextView subTotalLabel2 = (TextView) findViewById(R.id.subTotalLabel2);
		TextView taxLabel = (TextView) findViewById(R.id.taxLabel);
		TextView taxLabel2 = (TextView) findViewById(R.id.taxLabel2);
		TextView totalLabel = (TextView) findViewById(R.id.totalLabel);
		TextView totalLabel2 = (TextView) findViewById(R.id.totalLabel2);
		TextView taxShippingStatus = (TextView) findViewById(R.id.taxShippingStatus);

		taxShippingStatus.setText(String.format("(%s)", getResources().getString(R.string.menu_label_384)));

		// For an existing order in express checkout the stored subtotal and VAT strings replace
		// the cart figures, and their sum is clamped at zero.
		if (expressCheckout && !orderId.isEmpty()) {
			subTotal = Float.valueOf(orderSubTotal);
			taxAmount = Float.valueOf(orderVat);
			totalAmount = subTotal + taxAmount;

			if (totalAmount < 0)
				totalAmount = 0;
		}

		// An empty cart outside express checkout leaves at once: 620 when free items were seen,
		// otherwise 626.
		if (products.size() == 0 && !expressCheckout) {
			if (hasFreeItems) {
				setResult(620,null);
			} else {
				setResult(626,null);
			}
			finish();
		} else {
			int length = products.size();

			for (int i = 0; i < length; i++) {

				PTProductObject product = products.get(i);
				// Each row is inflated without attaching and appended in product order, so child
				// index i of productsLayout matches product index i; onClick, onQuantityChanged
				// and showItemErrors rely on that. The item type is kept as the row's tag.
				View view = getLayoutInflater().inflate(R.layout.layout_shop_product, containerMain, false);
				view.setTag(product.getItemType());
				// Type "0" rows show only name and price: image, quantity, reward and button areas
				// are hidden.
				if (product.getItemType().equals("0")) {
					view.findViewById(R.id.imageWrapper).setVisibility(View.GONE);
					view.findViewById(R.id.quantityLayout).setVisibility(View.GONE);
					view.findViewById(R.id.rewardLayout).setVisibility(View.GONE);
					view.findViewById(R.id.btnLayout).setVisibility(View.GONE);
				}
				// A type "3" row hides quantity and the tax note, renames step 2 and the back
				// button, and sets hasFreeItems for the rest of the activity.
				if (product.getItemType().equals("3")) {
					view.findViewById(R.id.quantityLayout).setVisibility(View.GONE);
					findViewById(R.id.taxShippingStatus).setVisibility(View.GONE);
					((TextView)findViewById(R.id.txtShipping)).setText(String.format("2. %s", getResources().getString(R.string.menu_label_86)));
					((TextView)findViewById(R.id.backShoppingBtn)).setText(getResources().getString(R.string.menu_label_60));
					hasFreeItems = true;
				}

				// These rows also get a fixed 198dp height, a background chosen by type and no
				// card background.
				if (product.getItemType().equals("4") || product.getItemType().equals("5")) { // subscription or punchPass
					view.findViewById(R.id.quantityLayout).setVisibility(View.GONE);
					findViewById(R.id.taxShippingStatus).setVisibility(View.GONE);
					((TextView)findViewById(R.id.txtShipping)).setText(String.format("2. %s", getResources().getString(R.string.menu_label_86)));
					((TextView)findViewById(R.id.backShoppingBtn)).setText(getResources().getString(R.string.menu_label_60));
					view.findViewById(R.id.imageWrapper).setVisibility(View.GONE);
					LinearLayout prodWrapper = (LinearLayout) view.findViewById(R.id.prodWrapper);
					if (product.getItemType().equals("4")) {
						prodWrapper.setBackgroundResource(R.drawable.subscription_cart_background);
					} else {
						prodWrapper.setBackgroundResource(R.drawable.punch_pass_cart_background);
					}
					prodWrapper.getLayoutParams().height = AppUtils.dpToPx(198);

					view.findViewById(R.id.card_view).setBackgroundResource(0);
				}

				// One multiuse row is enough to make the checkout button validate the cart with
				// the server.
				if (!product.getMultiuseSourceType().equals("")) {
					hasMultiuseItem = true;
				}
				// Full mode shows an image: http addresses go through resolveImageUrl and
				// displayImage, other names through displayForced under the business image folder
				// at 43 by 27, and an empty name shows the avatar.
				if (!compactMode) {
					ImageView iv = (ImageView) view.findViewById(R.id.productsImage);
					if (!product.getImage().isEmpty()) {
						if (product.getImage().startsWith("http")) {
							iv.setTag(product.getImage());
							helper.displayImage(AppUtils.resolveImageUrl(product.getImage()),
									this,
									iv);
						} else {
							helper.displayForced(product.getImage(),
									this, iv, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),
									43, 27, true);

						}
					} else {
						iv.setImageResource(R.drawable.avatar);
					}
				}
				TextView txtName = (TextView) view.findViewById(R.id.txtProductName);
				txtName.setText(AppUtils.cleanText(product.getName()));

				if (compactMode) {
					txtName.setMaxLines(1);
				}
				TextView totalUnitPrice = (TextView) view.findViewById(R.id.totalUnitPrice);
				TextView textView = (TextView) view.findViewById(R.id.txtSubTotal);
				textView.setText(String.format("%s:", getResources().getString(R.string.menu_label_241)));
				if (compactMode) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
					lp.topMargin = AppUtils.dpToPx(24);
				}
				// Row total is quantity times unit price in English locale so the decimal
				// separator is always a dot; quantity "2" and price "4.50" show "9.00" followed by
				// the row currency.
				totalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
						Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()), product.getCurrency())));

				if (!compactMode) {
					TextView txtQnt = (TextView) view.findViewById(R.id.qtyLabel);
					if (txtQnt != null) {
						txtQnt.setText(product.getQuantity());
					}
					TextView txtVariations = (TextView) view.findViewById(R.id.txtVariations);
					// Variation values are shown one per line: "Red, XL" becomes two lines.
					String variations = AppUtils.cleanText(product.getVariationValues())
							.replaceAll(", ", System.getProperty("line.separator"));
					txtVariations.setText(variations);
					txtVariations.setMovementMethod(new ScrollingMovementMethod());

					// lets the variations text scroll inside the main scroll view
					txtVariations.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {

							mainScroll.requestDisallowInterceptTouchEvent(true);

							return false;
						}
					});
					TextView txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
					txtQuantity.setText(String.format("%s:", getResources().getString(R.string.menu_label_307)));

					// Type "1" rows get both quantity buttons greyed with no listener. Other rows
					// tag plus and minus with the row index for QuantityListener; rows with a
					// selected reward or a multiuse source also get greyed buttons and no
					// listener, so their quantity cannot change here.
					if (!product.getItemType().equals("1")) {
						RelativeLayout plusLayout = (RelativeLayout) view.findViewById(R.id.plusLayout);
						plusLayout.setTag(i);

						RelativeLayout minusLayout = (RelativeLayout) view.findViewById(R.id.minusLayout);
						minusLayout.setTag(i);

						// Minus is greyed at quantity 1 or 0 because onQuantityChanged ignores
						// minus at those values.
						if (product.getQuantity().equals("1") || product.getQuantity().equals("0")) {
							minusLayout.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
						}
						QuantityListener listener = new QuantityListener(ActionPopUp.this, view, txtQnt, totalUnitPrice, product);

						if (product.getSelectedRewardId() == -1 && product.getMultiuseSourceType().equals("")) {
							plusLayout.setOnClickListener(listener);
							minusLayout.setOnClickListener(listener);
						} else {
							view.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
							view.findViewById(R.id.plusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
						}
					} else {
						view.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
						view.findViewById(R.id.plusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
					}
				} else {
					// Compact mode replaces variations with a summary for types "4" and "5", at
					// most three lines; values equal to the string "null" are skipped like missing
					// ones.
					TextView txtVariations = (TextView) view.findViewById(R.id.txtVariations);
					StringBuilder sb = new StringBuilder();

					if (product.getItemType().equals("4")) {
						sb.append(getString(R.string.menu_label_400));
						sb.append(": ");
						sb.append(getString(R.string.subscription));
						if (product.getVariationValues() != null && !product.getVariationValues().equals("null")) {
							sb.append("\n");
							sb.append(getString(R.string.limitation));
							sb.append(" ");
							sb.append(product.getVariationValues());
						}
						if (product.getValidThrough() != null && !product.getValidThrough().equals("null")) {
							sb.append("\n");
							sb.append(getString(R.string.valid_through));
							sb.append(" ");
							sb.append(product.getValidThrough());
						}


						txtVariations.setText(sb.toString());
						txtVariations.setLineSpacing(5.0f, 1.0f);

					} else if (product.getItemType().equals("5")) {
						sb.append(getString(R.string.menu_label_400));
						sb.append(": ");
						sb.append(getString(R.string.punch_pass));
						sb.append("\n");
						sb.append(getString(R.string.number_of_entries));
						sb.append(" ");
						sb.append(product.getVariationValues());
						if (product.getValidThrough() != null && !product.getValidThrough().equals("null")) {
							sb.append("\n");
							sb.append(getString(R.string.valid_through));
							sb.append(" ");
							sb.append(product.getValidThrough());
						}

						txtVariations.setText(sb.toString());
						txtVariations.setLineSpacing(5.0f, 1.0f);
					}
					txtVariations.setMaxLines(3);
				}

				// Prices and quantities are strings parsed on every pass; a non-numeric value
				// throws NumberFormatException out of populateCart.
				subTotal += (Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()));

				// Any type "2" row sets cardRequired; it is never cleared here, so it survives
				// later rebuilds.
				if (product.getItemType().equals("2")) {
					cardRequired = true;
				}

				// The billing step is numbered 3 when a shipping step sits before it, that is when
				// a card is required and the business requires shipping.
				TextView txtBilling = (TextView) findViewById(R.id.txtBilling);
				if (cardRequired && BizDataUtils.bizObject.isRequireShipping()) {
					txtBilling.setText(String.format("3. %s", getResources().getString(R.string.menu_label_309)));
				} else {
					txtBilling.setText(String.format("2. %s", getResources().getString(R.string.menu_label_309)));
				}

				// The sale badge shows when the current price is below the base price or below the
				// original price, each test counting only when that price is non-zero. Here
				// constId holds the base price and pickupTime the current price; base "10" and
				// price "8" show the badge.
				TextView txtSale = (TextView) view.findViewById(R.id.saleTextView);
				txtSale.setVisibility(View.VISIBLE);
				txtSale.setTextColor(Color.WHITE);
				txtSale.setBackgroundColor(Color.RED);
				txtSale.setText(getResources().getString(R.string.menu_label_394));
				float constId = (product.getBasePrice().isEmpty() ? 0f : Float.parseFloat(product.getBasePrice()));
				float pickupTime = Float.parseFloat(product.getPrice());
				float price = (product.getOriginalPrice() == null || product.getOriginalPrice().isEmpty() ? 0f : Float.parseFloat(product.getOriginalPrice()));
				// && binds tighter than ||, so this reads (price below a non-zero base) or (price
				// below a non-zero original).
				if (pickupTime < constId && constId != 0 || pickupTime < price && price != 0) {
					txtSale.setVisibility(View.VISIBLE);
				} else {
					txtSale.setVisibility(View.GONE);
				}
				// The delete button carries the row index; onClick reads it to find the product.
				TextView btnDelete = (TextView) view.findViewById(R.id.btnDelete);
				btnDelete.setText(getResources().getString(R.string.menu_label_385));
				btnDelete.setTag(i);
				btnDelete.setOnClickListener(this);

				TextView btnReward = (TextView) view.findViewById(R.id.btnReward);

				// Multiuse rows hide the reward button and show two prices: the current price
				// times quantity as the new total, and the original price times quantity struck
				// through. The reward box is tagged with the product so showItemErrors can find
				// it, and its label names subscription or punch pass.
				if (!product.getMultiuseSourceType().equals("")) {
					btnReward.setVisibility(View.GONE);
					view.findViewById(R.id.newTotalLayout).setVisibility(View.VISIBLE);

					TextView newTotalUnitPrice = (TextView) view.findViewById(R.id.newTotalUnitPrice);

					newTotalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
							Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity()), currencyCode)));

					totalUnitPrice = (TextView) view.findViewById(R.id.totalUnitPrice);

					totalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
							Float.valueOf(product.getOriginalPrice()) * Float.valueOf(product.getQuantity()), currencyCode)));

					totalUnitPrice.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
					totalUnitPrice.setPaintFlags(totalUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					view.findViewById(R.id.rewardLayout).setVisibility(View.VISIBLE);
					RelativeLayout rewardLayout = (RelativeLayout) view.findViewById(R.id.rewardLayout);
					rewardLayout.setTag(product);
					if (product.getMultiuseSourceType().equals("subscription")) {
						((TextView) rewardLayout.findViewById(R.id.rewardValueTextView)).setText(getString(R.string.subscription));
					} else {
						((TextView) rewardLayout.findViewById(R.id.rewardValueTextView)).setText(getString(R.string.punch_pass));
					}
				} else {
					// Loyalty cache key, for example "12-1" for record 12 of type "1". The button
					// is greyed when there is no cache entry or when areLoyaltiesCompleted
					// returns true.
					String rewardUid = product.getRecordId() + "-" + product.getItemType();

					// With a selected reward the button becomes cancel, and the row shows the
					// reward box and both prices like a multiuse row.
					if (product.getSelectedRewardId() == -1) {
						if (!BizDataUtils.loyaltyCache.containsKey(rewardUid) ||
								areLoyaltiesCompleted(rewardUid)) {
							btnReward.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.gray_empty_button));
						}
					} else if (product.getSelectedRewardId() > -1) {
						btnReward.setText(R.string.cancel_reward);

						view.findViewById(R.id.rewardLayout).setVisibility(View.VISIBLE);
						view.findViewById(R.id.newTotalLayout).setVisibility(View.VISIBLE);

						TextView newTotalUnitPrice = (TextView) view.findViewById(R.id.newTotalUnitPrice);

						newTotalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
								Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity()), currencyCode)));

						totalUnitPrice = (TextView) view.findViewById(R.id.totalUnitPrice);

						totalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
								Float.valueOf(product.getOriginalPrice()) * Float.valueOf(product.getQuantity()), currencyCode)));
						totalUnitPrice.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
						totalUnitPrice.setPaintFlags(totalUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						// A "discount" reward shows its value as a percent, e.g. "20% discount";
						// any other type shows the value followed by a label string.
						String rewardValue;
						if (product.getReward().getTarget().getRewardType().equals("discount")) {
							rewardValue = product.getReward().getTarget().getRewardValue() + "% " + getResources().getString(R.string.discount);
						} else {
							rewardValue = product.getReward().getTarget().getRewardValue() + "  " + getResources().getString(R.string.menu_label_270);
						}
						((TextView)view.findViewById(R.id.rewardValueTextView)).setText(rewardValue);
					}

					// Both reward branches end on the same listener; onClick decides between
					// offering and cancelling from the row's reward id.
					btnReward.setTag(i);
					btnReward.setOnClickListener(this);

					// Compact rows have no quantity controls, so the reward button is moved to a
					// 133dp left margin.
					if (compactMode) {
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) btnReward.getLayoutParams();
						rp.leftMargin = AppUtils.dpToPx(133);
					}
				}

				// The calendar switch appears only once hasFreeItems is set; its listener writes
				// addToCalendar so the choice survives the next rebuild.
				if (hasFreeItems) {
					view.findViewById(R.id.addToCalenderLayout).setVisibility(View.VISIBLE);

					((Switch) view.findViewById(R.id.addToCalenderSwitch)).setOnCheckedChangeListener((compoundButton, b) -> addToCalendar = b);
				}

				// Restores the switch from addToCalendar, since each rebuild inflates a fresh
				// unchecked row.
				if (hasFreeItems) {
					Switch s = (Switch) view.findViewById(R.id.addToCalenderSwitch);
					if (s != null) {
						s.setChecked(addToCalendar);
					}
				}

				productsLayout.addView(view);
			}
			subTotalLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_241)));
			subTotalLabel2.setText(String.format("%s:", getResources().getString(R.string.menu_label_241)));
			// The order keeps the subtotal as a two-decimal string, e.g. 12.5 becomes "12.50".
			order.setSubTotal(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(subTotal)));

			taxLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_242)));
			taxLabel2.setText(String.format("%s:", getResources().getString(R.string.menu_label_242)));

			totalLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));
			totalLabel2.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));

			// Computes membership discount, benefit, tax and total from the subTotal summed above.
			updateTotalsWithMembership();

			order.setTotal(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(totalAmount)));

			// Before asking for shipping again, the checked radio's position is mapped back to an
			// option id so setupShippingOptions can re-check it; radio ids equal option indexes.
			if (hasShippingOptions) {
				RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupBox);

				if (rg.getChildCount() > 0) {
					int radioId = rg.getCheckedRadioButtonId();
					int selectedId = rg.indexOfChild(findViewById(radioId));

					try {
						selectedShippingId = ((JSONObject) shippingOptions.get(selectedId)).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				buildCartItemsJson();
				submitOrderRequest();
			}
		}

		// An existing order already has its tax and shipping settled, so the note about them is
		// hidden.
		if (!orderId.isEmpty()) {
			taxShippingStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Set from the "buyNowCart" extra; it selects tbl_express, result code 671 and reward cleanup
	 * in onDestroy.
	 */
	boolean buyNowCart = false;
	/**
	 * Set from the "requestCart" extra together with the stored order id and totals; it selects
	 * tbl_request and wins over buyNowCart.
	 */
	boolean fromCart = false;
	LinearLayout paymentLayout;
	LinearLayout finishCollapse;
	/**
	 * Order id returned by the server after a successful order; returned in the 620 intent and
	 * passed to ShopAdminApi.updateOrder.
	 */
	String orderId2 = "";
	RelativeLayout actionLayout;
	/**
	 * True when either Stripe or the plain credit card method is offered; it drives the default
	 * radio and the method count.
	 */
	private boolean cardEnabled;

	private RelativeLayout contentLayout2;
	private SwitchCompat calendarSwitch;

	/**
	 * Asks the server for shipping options for the current cart and selected country; the reply is
	 * delivered to onResponse. Skipped for free items, coupon and compact modes. It runs on the
	 * single-thread executor, so requests stay in order, and cartItems must already be built by
	 * the caller.
	 */
	private void submitOrderRequest() {
		if (!hasFreeItems && !couponMode && !compactMode) {
			executor.submit(
					() -> {
						// Nothing is sent while the country spinner has no selected view; any
						// exception while building or sending is printed and dropped.
						if (countrySpinner.getSelectedView() != null) {
							try {
								JSONObject data = new JSONObject();
								data.put("customerID", custId);
								data.put("bizid", BizDataUtils.bizObject.getBizId());
								data.put("tax", taxRate);
								data.put("shipCountry", countrySpinner.getSelectedView().getTag().toString());
								data.put("items", cartItems.toString());
								// The tax currently shown is written into the order before the
								// request, so the order holds it even if the reply never comes.
								order.setTaxAmount("" + taxAmount);
								ShopAdminApi.calculateShipping(this::onResponse, data, false, getClass().getSimpleName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Moves from the summary to the next step: hides the checkout button and collapses the
	 * summary. Card-required carts of a business with a merchant open the shipping section with
	 * its continue button; every other cart goes straight to the payment buttons.
	 */
	private void showConfirmation() {
		checkoutButtonLayout.setVisibility(View.GONE);
		confirmLayout.setVisibility(View.VISIBLE);
		AppUtils.collapse(contentLayout2);
		if (cardRequired && BizDataUtils.bizObject.hasMerchant()) {
			cardButtonsLayout.setVisibility(View.VISIBLE);
			cardSubmitLayout.setVisibility(View.VISIBLE);
			AppUtils.expand(paymentLayout);
		} else {
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
			AppUtils.expand(finishCollapse);
			billingHeaderLayout.requestFocus();
		}
	}

	// Applies the first cart benefit, either a fixed amount or a percentage of the subtotal
	private void applyBenefit() {
		// Example: subtotal 80 and a 15 percent benefit give round(80 × 15) / 100 = 12.00. A fixed
		// benefit of 100 on the same cart is capped to 80. The benefit id goes into the order;
		// with no benefit the amount is 0 and the id empty.
		if (cartBenefits.size() > 0) {
			BBCartBenefitObject benefit =
					(BBCartBenefitObject) cartBenefits.get(0);
			if (benefit.getType().equals("amount")) {
				benefitAmount = Float.valueOf(benefit.getValue());
			} else {
				float benefitPercent =
						Float.valueOf(benefit.getValue());
				benefitAmount = Math.round(subTotal * (benefitPercent)) / 100f;
			}
			if (benefitAmount > subTotal) {
				benefitAmount = subTotal;
			}
			order.setBenefitId(benefit.getId());
		} else {
			benefitAmount = 0;
			order.setBenefitId("");
		}
	}

	/**
	 * Second stage of totals: recomputes tax and total from subTotal, the membership discount left
	 * by updateTotalsWithMembership, the cart benefit and the order's shipping price, writes them
	 * into order and the labels, and syncs the payment radios with the new total. It runs after
	 * shipping, benefit or switch changes and after every recalculateTotals.
	 */
	private void updateTotals() {
		TextView totalView = findViewById(R.id.totalValue);
		TextView totalView2 = findViewById(R.id.totalValue2);
		TextView shippingView = findViewById(R.id.shippingTopValue);
		TextView shippingView2 = findViewById(R.id.shippingTopValue2);
		// Express checkout never takes a membership discount.
		if (expressCheckout) {
			discountAmount = 0;
		}
		// Each figure is rounded to cents before use so the sums match the two-decimal labels.
		subTotal = Math.round(subTotal * 100) / 100f;
		discountAmount = Math.round(discountAmount * 100) / 100f;
		applyBenefit();
		// With tax-inclusive prices and no existing order, tax is extracted from the subtotal: at
		// rate 17 a subtotal of 117 divided by 1.17 leaves 100, so tax is 17.00 and the total does
		// not add it again.
		if (BizDataUtils.bizObject.isEssIncludeTax() && orderId.isEmpty()) {
			float withoutTax = taxRate / 100 + 1;
			taxAmount = subTotal - subTotal / withoutTax;
			taxAmount = Math.round(taxAmount * 100) / 100f;
		} else {
			// Otherwise tax is charged on the discounted subtotal plus shipping: (100 − 10 − 0 +
			// 5) × 10 / 100 = 9.50. The shipping price must be a numeric string;
			// setupShippingOptions writes "0" when there are no options.
			taxAmount = (subTotal - discountAmount - benefitAmount + Float.parseFloat(order.getShippingPrice())) * taxRate / 100;
			taxAmount = Math.round(taxAmount * 100) / 100f;
		}
		// Total before tax: subtotal minus membership discount and benefit plus shipping, e.g. 100
		// − 10 − 0 + 5 = 95.
		totalAmount = subTotal - discountAmount - benefitAmount + Float.parseFloat(order.getShippingPrice());
		if (!BizDataUtils.bizObject.isEssIncludeTax() || !orderId.isEmpty()) {
			totalAmount = totalAmount + taxAmount;
		}
		totalAmount = Math.round(totalAmount * 100) / 100f;
		// Discounts larger than the cart would give a negative total; it is clamped to zero, which
		// also switches the screen to the free path below.
		if (totalAmount < 0) {
			totalAmount = 0;
		}
		// Discount and benefit are stored as plain float strings, while tax and total below are
		// stored with two decimals.
		order.setDiscount("" + discountAmount);
		order.setBenefitAmount("" + benefitAmount);
		String totalStr = String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode);
		// totalValue2 gets the bare number while totalValue gets the number with currency
		// formatted by AppUtils.formatPrice.
		String shippingStr = String.format(Locale.ENGLISH, "%.2f", totalAmount);
		totalView.setText(AppUtils.formatPrice(totalStr));
		totalView2.setText(shippingStr);
		// The shipping text reads like "+ 5.00 EUR". Splitting on spaces gives "+" and "5.00", so
		// the range passed to formatPriceRange starts at 1 + 4 + 1 = 6, the space before the
		// currency, and runs to the end.
		String shippingTopStr = String.format(Locale.ENGLISH, "+ %.2f %s", Float.parseFloat(order.getShippingPrice()), currencyCode);
		String[] sss = shippingTopStr.split(" ");
		SpannableString shippingTopSpan =
				AppUtils.formatPriceRange(shippingTopStr, sss[0].length() + sss[1].length() + 1, shippingTopStr.length());
		shippingView.setText(shippingTopSpan);
		updateMembershipDiscountView();
		updateCartDiscountView();
		shippingView2.setText(shippingTopSpan);
		updateTaxDisplay();
		order.setTaxAmount(String.format(Locale.ENGLISH, "%.2f", taxAmount));
		order.setTotal(String.format(Locale.ENGLISH, "%.2f", totalAmount));
		// A zero total forces the cash path: the caption becomes the free text, the card and
		// PayPal block is hidden, haveCCLayout is shown and the order method becomes "Cash".
		if (totalAmount == 0) {
			totalToPayLabel.setText(getPaymentLabel("Free"));
			findViewById(R.id.linkWrapper).setVisibility(View.GONE);
			order.setPaymentMethod("Cash");
			cashRadio.setChecked(true);
			ccRadio.setChecked(false);
			payPalRadio.setChecked(false);
			findViewById(R.id.ccppLayout).setVisibility(View.GONE);
			findViewById(R.id.haveCCLayout).setVisibility(View.VISIBLE);
		} else {
			// With a positive total the checked radio keeps its method, tested in the order card,
			// PayPal, cash; the new card form opens only when the customer has no default payment
			// source.
			findViewById(R.id.ccppLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.haveCCLayout).setVisibility(View.GONE);
			if (ccRadio.isChecked()) {
				if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() == null) {
					secondBlockLayout.setVisibility(View.VISIBLE);
				}
				totalToPayLabel.setText(getPaymentLabel("CreditCard"));
				findViewById(R.id.linkWrapper).setVisibility(View.VISIBLE);
				ccRadio.setChecked(true);
				cashRadio.setChecked(false);
				payPalRadio.setChecked(false);
			} else if (payPalRadio.isChecked()) {
				totalToPayLabel.setText(getPaymentLabel("PayPal"));
				findViewById(R.id.linkWrapper).setVisibility(View.GONE);
				secondBlockLayout.setVisibility(View.GONE);
				payPalRadio.setChecked(true);
				ccRadio.setChecked(false);
				cashRadio.setChecked(false);
			} else {
				totalToPayLabel.setText(getPaymentLabel("Cash"));
				secondBlockLayout.setVisibility(View.GONE);
				findViewById(R.id.linkWrapper).setVisibility(View.GONE);
				cashRadio.setChecked(true);
				payPalRadio.setChecked(false);
				ccRadio.setChecked(false);
			}
		}
	}

	/**
	 * Reloads products from the mode's table, links loyalty data and rebuilds rows and totals
	 * through recalculateTotals. An empty table sets result 626 and finishes instead. Reward,
	 * delete and dialog actions end here so the screen always reflects the stored table.
	 */
	private void loadProducts() {
		products =
				ShopAdminApi.loadProducts(
						BizDataUtils.bizObject.getBizId(), getCartTableName());
		if (products.size() > 0) {
			ShopAdminApi.linkProductsToLoyalty(products);
			recalculateTotals();
		} else {
			setResult(626, null);
			finish();
		}
	}

	/**
	 * Posts the order after a cash, free or Zooz payment. custId is replaced by the device id and
	 * the payment is saved locally, then a background thread builds the body from
	 * buildPaymentRequest and sends it with the locale's country code.
	 */
	private void sendPaymentRequest() {
		custId = DeviceInfo.deviceId;
		ShopAdminApi.saveUserPayment(order.getOrderData(), order.getPaymentMethod());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						JSONObject params = buildPaymentRequest();
						// For non-cash methods the capture and authorization codes come from
						// cartObject's responseObject; PayPal uses its reconciliationId as the
						// method token, cards use paymentMethodToken. Missing keys become empty
						// strings, but cartObject must already hold a Zooz reply or the outer
						// catch shows the communication error.
						if (!order.getPaymentMethod().equals("Cash")) {
							params.put("captureCode", ((JSONObject) cartObject.get("responseObject")).has("captureCode") ? ((JSONObject) cartObject.get("responseObject")).get("captureCode").toString() : "");
							params.put("processorReferenceId", ((JSONObject) cartObject.get("responseObject")).has("authorizationCode") ? ((JSONObject) cartObject.get("responseObject")).get("authorizationCode").toString() : "");
							if (order.getPaymentMethod().equals("PayPal")) {
								params.put("paymentMethodToken", ((JSONObject) cartObject.get("responseObject")).has("reconciliationId") ? ((JSONObject) cartObject.get("responseObject")).get("reconciliationId").toString() : "");
							} else {
								params.put("paymentMethodToken", paymentMethodToken);
							}
						}
						// orderId is empty for a new order and carries the existing order id for a
						// request cart.
						params.put("orderId", orderId);
						String lang;
						// Devices from API 24 read the first configured locale; older ones read
						// the single locale field.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							lang = getResources().getConfiguration().getLocales().get(0).getCountry();
						} else {
							lang = getResources().getConfiguration().locale.getCountry();
						}
						new JSONObject();
						params.put("customerID", custId);
						params.put("bizid", BizDataUtils.bizObject.getBizId());
						showProgressDialog("");
						ShopAdminApi.setCustomerOrder(ActionPopUp.this, DeviceInfo.toQueryString(params, lang, "", ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					AppCompatActivity activity = ActionPopUp.this;
					AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
							getResources().getString(R.string.comunication_error), "error", false);
					hideProgressDialog();
				}
			}
		})
				.start();
	}

	/**
	 * Shows the two tax rows only when taxAmount is non-zero, hiding them through the labels'
	 * parent views otherwise.
	 */
	private void updateTaxDisplay() {
		TextView taxValue = findViewById(R.id.taxValue);
		TextView taxValue2 = findViewById(R.id.taxValue2);
		if (taxAmount != 0) {
			String taxStr = String.format(Locale.ENGLISH, "%.2f %s", taxAmount, currencyCode);
			SpannableString taxSpan;
			// Included tax is shown as a plain price. Added tax gets a "+ " prefix and the same
			// range formatting as shipping, so "+ 1.70 EUR" is formatted from index 6.
			if (BizDataUtils.bizObject.isEssIncludeTax() && orderId.isEmpty()) {
				taxSpan = AppUtils.formatPrice(taxStr);
			} else {
				taxStr = "+ " + taxStr;
				String[] sss = taxStr.split(" ");
				taxSpan = AppUtils.formatPriceRange(taxStr, sss[0].length() + sss[1].length() + 1, taxStr.length());
			}
			taxValue.setText(taxSpan);
			taxValue2.setText(taxSpan);
			((View) taxValue.getParent()).setVisibility(View.VISIBLE);
			((View) taxValue2.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) taxValue.getParent()).setVisibility(View.GONE);
			((View) taxValue2.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the screen to its finished state: congratulation texts, the requestPayd preference,
	 * hidden input blocks and delete buttons, and a close icon that sets the mode's result and
	 * finishes. On the cash and Zooz paths it runs before the order request is sent; on the Stripe
	 * path it runs after a successful reply.
	 */
	private void showSuccessView() {
		LinearLayout okLayout = findViewById(R.id.okLayout);
		okLayout.setVisibility(View.VISIBLE);
		AppUtils.expand(contentLayout2);
		LinearLayout finishButtonLayout =
				findViewById(R.id.finishButtonLayout);
		finishButtonLayout.setVisibility(View.VISIBLE);
		TextView buyText = findViewById(R.id.itsworsblack);
		TextView greenText = findViewById(R.id.itsworsgreen);
		TextView congratulationText1 = findViewById(R.id.congratulation1);
		TextView congratulationText2 = findViewById(R.id.congratulation2);
		buyText.setText(getResources().getString(R.string.menu_label_259));
		greenText.setText(getResources().getString(R.string.menu_label_260));
		congratulationText1.setText(getResources().getString(R.string.menu_label_261));
		congratulationText2.setText(getResources().getString(R.string.menu_label_262));
		// Records locally that a payment was made; "1" is written under the requestPayd key.
		AppUtils.savePreference("requestPayd", "1", this);
		findViewById(R.id.close_billing_ok).setVisibility(View.GONE);
		LinearLayout billingLayout = findViewById(R.id.firstBlockLayout);
		billingLayout.setVisibility(View.GONE);
		LinearLayout ccppLayout = findViewById(R.id.ccppLayout);
		ccppLayout.setVisibility(View.GONE);
		LinearLayout buttonLayout = findViewById(R.id.buttonLayout);
		buttonLayout.setVisibility(View.GONE);
		LinearLayout commentLayout = findViewById(R.id.commentsLayout);
		commentLayout.setVisibility(View.GONE);
		LinearLayout termsLayout = findViewById(R.id.termsLayout);
		termsLayout.setVisibility(View.GONE);
		LinearLayout shippingLayout = findViewById(R.id.shippingLayout);
		shippingLayout.setVisibility(View.GONE);
		RelativeLayout headerBLayout = findViewById(R.id.billingHeaderLayout);
		headerBLayout.setVisibility(View.GONE);
		ImageView finishOk = findViewById(R.id.close_congratulation);
		finishOk.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Result codes: 620 returns the order id, comment and calendar flag for
						// free items and compact (booking) mode; 623 is for coupon or subscription mode; 671 is
						// for buy-now; 626 is for everything else.
						if (hasFreeItems || compactMode) {
							Intent intent = new Intent();
							intent.putExtra("addToCalender", addToCalendar);
							if (orderId2 != null) {
								intent.putExtra("order_id", orderId2);
							} else {
								intent.putExtra("order_id", "");
							}
							intent.putExtra("comment", order.getComment());
							if (payPalStatus != null) {
								intent.putExtra("payPalStatus", payPalStatus);
							}
							setResult(620, intent);
						} else {
							if (couponMode || compactMode || subscriptionMode) {
								setResult(623, null);
							} else {
							    if (buyNowCart) {
                                    setResult(671, null);
                                } else
								    setResult(626, null);
							}
						}
						finish();
					}
				});
		findViewById(R.id.subTotalLayout2).setVisibility(View.GONE);
		findViewById(R.id.arrow_summery).setVisibility(View.GONE);
		// --- Hide the delete button on every product row ---
		for (int productIndex = 0; productIndex < productsLayout.getChildCount(); productIndex++) {
			// Rows stay visible as a receipt, but their delete buttons are hidden so nothing
			// changes after the order.
			View productRow = productsLayout.getChildAt(productIndex);
			productRow.findViewById(R.id.btnDelete).setVisibility(View.GONE);
		}
		// --- Empty the cart table ---
		if (orderId.isEmpty() && !buyNowCart && !fromCart) {
			// Only a new order from the plain cart clears tbl_cart here; request and buy-now
			// tables are left as they are.
			ShopAdminApi.removeProduct("tbl_cart", -1L);
		}
	}

	/**
	 * On a background thread, reads the first line from the checkIpUrl address into ipAddress,
	 * empty on any failure, then builds the Zooz authorization. The task uses code 637, which
	 * onResponse routes to handleRedirectResponse. paymentToken must already be set by
	 * handleTokenResponse.
	 */
	private void sendPaymentAuthorization() {
		new Thread(
				() -> {
					try {
						URL url = new URL(AppUtils.getMetaDataString("checkIpUrl", ActionPopUp.this));
						try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
							ipAddress = in.readLine();
						}
					} catch (Exception e) {
						ipAddress = "";
						e.printStackTrace();
					}
					try {
						JSONObject detailObject = new JSONObject();
						// Cards send the CVV with no redirect and no 3-D Secure; any other method
						// sends a redirect to verify_sale.php carrying the business id and payment
						// token, and allows card payment through the checkout page.
						if (order.getPaymentMethod().equals("CreditCard")) {
							detailObject.put("cvvNumber", cvvNumber);
							detailObject.put("redirectUrl", "");
							detailObject.put("authorize3DSecure", false);
						} else {
							detailObject.put("redirectUrl", String.format("%s/checkout/verify_sale.php?bizid=%s&pytoken=%s", AppUtils.getStringPreference("paptapUrl", this), BizDataUtils.bizObject.getBizId(), paymentToken));
							detailObject.put("allowPayPalCreditCardPayment", true);
						}
						JSONObject methodObject = new JSONObject();
						if (order.getPaymentMethod().equals("CreditCard")) {
							methodObject.put("paymentMethodToken", paymentMethodToken);
							methodObject.put("paymentMethodType", order.getPaymentMethod());
							methodObject.put("paymentMethodDetails", detailObject);
						} else {
							methodObject.put("paymentMethodType", order.getPaymentMethod());
							methodObject.put("paymentMethodDetails", detailObject);
						}
						// Cards use the "sale" command with the client address; other methods use
						// "authorizePayment", whose reply carries the redirect address that
						// showPaymentBrowser opens.
						JSONObject authObject = new JSONObject();
						if (order.getPaymentMethod().equals("CreditCard")) {
							authObject.put("command", "sale");
							authObject.put("paymentToken", paymentToken);
							authObject.put("ipAddress", ipAddress);
							authObject.put("paymentMethod", methodObject);
						} else {
							authObject.put("command", "authorizePayment");
							authObject.put("paymentToken", paymentToken);
							authObject.put("paymentMethod", methodObject);
						}
						String body = authObject.toString();
						new ZoozPaymentTask(ActionPopUp.this, 637).execute(body);
					} catch (Exception e) {
						// Errors are shown on the UI thread because this block runs on the worker
						// thread.
						runOnUiThread(
								() ->
										AppUtils.showMessage(ActionPopUp.this,
												(ViewGroup) findViewById(R.id.custom_toast_layout_id),
												e.getMessage(),
												"error"));
						e.printStackTrace();
					}
				})
				.start();
	}

	/**
	 * First stage of totals, run inside populateCart and after each quantity tap: zeroes the
	 * discount, reads the membership percent, applies the cart benefit and charges the membership
	 * percent on what the benefit leaves. Example: subtotal 100, benefit 10, membership 5 gives a
	 * discount of (100 − 10) × 5 / 100 = 4.50.
	 */
	public void updateTotalsWithMembership() {
		TextView subTotalView = (TextView) findViewById(R.id.subTotalValue);
		TextView subTotalView2 = (TextView) findViewById(R.id.subTotalValue2);
		TextView totalView = findViewById(R.id.totalValue);
		TextView totalView2 = findViewById(R.id.totalValue2);
		discountAmount = 0;
		// The customer must have a membership target, since its discount is read without a null
		// check.
		MembershipObject lastValidMembership = BizDataUtils.customerObject.getMembership().getTarget();
		membershipDiscountPercent = Float.parseFloat("" + lastValidMembership.getDiscount());
		subTotal = Math.round(subTotal * 100) / 100f;
		applyBenefit();
		if (membershipDiscountPercent != 0) {
			discountAmount =
					((subTotal - benefitAmount) * (membershipDiscountPercent / 100));
		}
		if (expressCheckout) {
			discountAmount = 0;
		}
		discountAmount = Math.round(discountAmount * 100) / 100f;
		// The shipping price is read once here and used for both tax and total.
		float shippingTopValue = Float.valueOf(order.getShippingPrice());
		order.setDiscount("" + discountAmount);
		// taxRate is loaded here, so this method must run before updateTotals uses it.
		taxRate = Float.parseFloat(BizDataUtils.bizObject.getEssTax());
		// Tax-inclusive prices rename both tax labels, looked up if still null, and extract tax as
		// in updateTotals: subtotal 117 at rate 17 gives 17.00.
		if (BizDataUtils.bizObject.isEssIncludeTax() && orderId.isEmpty()) {
			if (taxLabel == null)
				taxLabel = (TextView) findViewById(R.id.taxLabel);
			if (extraLabel == null)
				extraLabel = (TextView) findViewById(R.id.taxLabel2);
			String taxText = getString(R.string.menu_label_242) + " (" + getString(R.string.tax_included_in_price) + ")";
			taxLabel.setText(taxText);
			extraLabel.setText(taxText);
			float withoutTax = taxRate / 100 + 1;
			taxAmount = subTotal - (subTotal / withoutTax);
			taxAmount = Math.round(taxAmount * 100) / 100f;
		} else {
			// Same added-tax base as updateTotals, divided before multiplying: (90 − 4.5 + 5) /
			// 100 × 10 = 9.05.
			taxAmount = (subTotal - discountAmount - benefitAmount + shippingTopValue) / 100 * (taxRate);
			taxAmount = Math.round(taxAmount * 100) / 100f;
		}
		// This total includes shipping, as does the tax base of the added-tax branch above.
		totalAmount = subTotal - discountAmount - benefitAmount + shippingTopValue;
		if (!BizDataUtils.bizObject.isEssIncludeTax() || !orderId.isEmpty()) {
			totalAmount = totalAmount + taxAmount;
		}
		// Rounded to cents, then clamped at zero so large discounts cannot show a negative total.
		totalAmount = Math.round(totalAmount * 100) / 100f;
		if (totalAmount < 0) {
			totalAmount = 0;
		}
		String subTotalStr = String.format(Locale.ENGLISH, "%.2f %s", subTotal, currencyCode);
		SpannableString subTotalSpan = AppUtils.formatPrice(subTotalStr);
		subTotalView.setText(subTotalSpan);
		subTotalView2.setText(subTotalSpan);
		String totalStr = String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode);
		SpannableString totalSpan = AppUtils.formatPrice(totalStr);
		totalView.setText(totalSpan);
		totalView2.setText(totalSpan);
		updateMembershipDiscountView();
		updateCartDiscountView();
		updateTaxDisplay();
		order.setTaxAmount("" + taxAmount);
		// The caption follows the checked radio only when that method is enabled; anything else
		// falls back to the cash caption.
		if (ccRadio.isChecked() && cardEnabled) {
			totalToPayLabel.setText(getPaymentLabel("CreditCard"));
		} else if (payPalRadio.isChecked() && payPalEnabled) {
			totalToPayLabel.setText(getPaymentLabel("PayPal"));
		} else {
			totalToPayLabel.setText(getPaymentLabel("Cash"));
		}
	}

	/**
	 * Collects type and id of every row with a non-empty subscription type and sends them, with
	 * the business id, to ShopAdminApi.validateMultiuseCart; an empty list is still sent.
	 */
	public void submitSubscriptions() {
		int itemCount = products.size();
		JSONArray subs = new JSONArray();
		for (int i = 0; i < itemCount; i++) {
			PTProductObject product = products.get(i);
			if (!product.getSubscriptionType().equals("")) {
				JSONObject subscription = new JSONObject();
				try {
					subscription.put("type", product.getSubscriptionType());
					subscription.put("id", product.getSubscriptionId());
					subs.put(subscription);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject data = new JSONObject();
		try {
			data.put("bizid", BizDataUtils.bizObject.getBizId());
			data.put("subs", subs.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ShopAdminApi.validateMultiuseCart(this, data, PaptapApplication.socketConnected, ActionPopUp.class.getSimpleName());
	}

    /**
     * Whether the business offers PayPal; onCreate clears it for compact, subscription and coupon
     * carts holding a type "4" row.
     */
    private boolean payPalEnabled;
    /**
     * Both benefit rows are found in setupViews; updateCartDiscountView uses them without a null
     * check, so setupViews must run first.
     */
    private RelativeLayout cartDiscountBillingLayout, cartDiscountBillingLayout2;
    TextView loadingLabel;



    /**
     * Replaces the form with the WebView and loads checkoutUrl, set by handleRedirectResponse from
     * the authorization reply. JavaScript is on and caching is off. The page flow is watched by
     * URL: a page starting on verify_sale.php carries the outcome in its status query value.
     */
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

                // A status of "-1" restores the form and shows a non-cancelable dialog whose OK
                // finishes the activity; any other status commits the payment in the background.
                if (url.contains("verify_sale.php")) {
                    Uri uri = Uri.parse(url);
                    String status = uri.getQueryParameter("status");

                    // Kept so the success intent can pass the status back to the caller.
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
                            // Each commit gets a fresh transaction id; the reply arrives under
                            // code 638 and is handled by handlePaymentResult.
                            String uniqueTransactionId = UniqueTransactionId.generateId();
                            JSONObject params = new JSONObject();

                            try {
                                params.put("command", "commitPayment");
                                params.put("paymentToken", paymentToken);
                                params.put("uniqueTransactionID", uniqueTransactionId);

                                String paramJson = params.toString();

                                ZoozPaymentTask paymentTask = new ZoozPaymentTask(ActionPopUp.this, 638);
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



    /**
     * The success view is shown first and the order is sent afterwards; the screen does not wait
     * for the server's reply.
     */
    public void refreshPaymentViews() {
        showSuccessView();
        sendPaymentRequest();
    }


    /**
     * Builds the flat order body used by every order call: amounts, shipping address, contact
     * data, card digits, CVV, client address, items and reward fields. cartItems must be built
     * first, since items is serialized from it. A JSONException is printed and the partly built
     * object is returned.
     */
    public JSONObject buildPaymentRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The currency is written into the order before its amounts are read below.
            order.setCurrency(currencyCode);

            // The reconciliation id is always sent empty from here.
            String invoiceReference = "";
            jsonObject.put("reconciliationId", invoiceReference);
            jsonObject.put("amount", order.getTotalAmount());
            // An existing order sends its stored subtotal; otherwise the cart subtotal is sent,
            // minus tax when prices include tax, e.g. 117 − 17 = 100.
            if (!orderSubTotal.isEmpty()) {
                jsonObject.put("subTotal", orderSubTotal);
            } else {
                jsonObject.put("subTotal", (!BizDataUtils.bizObject.isEssIncludeTax())?subTotal:subTotal - taxAmount);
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
            // Comments are URL-encoded as UTF-8; if the encoding is unsupported the raw text is
            // sent.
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
            // Items go in as a JSON string, not as a nested array.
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


    /**
     * Maps the mode to a table. Compact, subscription and coupon modes share tbl_cart_booking;
     * otherwise a request cart uses tbl_request, buy-now uses tbl_express and the default is
     * tbl_cart. The mode flags must be set before the first call, which onCreate makes while
     * loading benefits.
     */
    public String getCartTableName() {
        if (!compactMode && !subscriptionMode && !couponMode) {
            if (fromCart) {
                return "tbl_request";
            }
            if (buyNowCart) {
                return "tbl_express";
            }
            return "tbl_cart";
        }
        return "tbl_cart_booking";
    }


    /**
     * subTotal must be zeroed first because populateCart only adds to it; updateTotals then
     * refreshes tax, total and the payment radios from the new sum.
     */
    public void recalculateTotals() {
        subTotal = 0;
        populateCart();
        updateTotals();
    }


    /**
     * Chooses the default payment method and which method buttons to show, then calls setupViews.
     * Card beats PayPal and PayPal beats cash. With exactly one method enabled the selector row is
     * hidden and that method forced; with two or more, disabled buttons are hidden.
     */
    public void updatePaymentTypeViews() {
        // onCreate calls this method before setupViews, so each view is looked up here the first
        // time and kept in its field.
        if (secondBlockLayout == null) {
            secondBlockLayout = findViewById(R.id.secondBlockLayout);
        }
        if (contentLayout2 == null) {
            contentLayout2 = findViewById(R.id.summeryCollaps);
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


        // With no method enabled at all, cash is checked and the selector stays visible with every
        // method button hidden.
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

        // Counts enabled methods to decide whether a selector is needed at all.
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

            // A sole PayPal method shows the card layout and hides the saved-card layout.
            if (payPalEnabled) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("PayPal");
                ccLayout.setVisibility(View.VISIBLE);
                haveCCLayout.setVisibility(View.GONE);
                ccRadio.setChecked(false);
                cashRadio.setChecked(false);
                payPalRadio.setChecked(true);
            }


            // A sole card method opens the new card form only when the customer has no default
            // payment source.
            if (cardEnabled) {

                if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() == null) {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }

                order.setPaymentType("CreditCard");

                ccRadio.setChecked(true);
                cashRadio.setChecked(false);
                payPalRadio.setChecked(false);
            }

            // A sole cash method shows the card layout and hides the saved-card layout.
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
            // Buttons of disabled methods are hidden; a disabled card also hides the card form and
            // the saved-card layout.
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

        // the totals are computed by loadProducts once setupViews has found their views
        try {


            if (contentLayout2.getAlpha() != 1) {
                contentLayout2.animate().alpha(1f).setDuration(300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
    }

    /**
     * Shows both benefit rows when benefitAmount is non-zero. For "- 12.00 EUR" the split gives
     * "-" and "12.00", so the span starts at 1 + 5 + 1 = 7, the space before the currency.
     */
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

    /**
     * Shows both membership rows when discountAmount is non-zero, formatted like the benefit: "-
     * 4.50 EUR" is spanned from index 6.
     */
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

    private TextView couponNameValue;
    private TextView amountText;
    /**
     * Expiry text after the previous watcher run; a value ending in "/" marks that the user is
     * deleting back through the separator.
     */
    String lastExpiry = "";
    boolean cash = false;
    String selectedPaymentKey = "";

    public void setupViews() {
        // Reloads products, wires every control on the page and fills it from the stored customer.
        // An empty cart outside express checkout only shows the nothing-here label. Otherwise it
        // caches layouts, styles buttons, sets listeners, shows any cart benefit, runs
        // updateTotals and, with Stripe, shows the default card.
        View view;

        // load the products from the table that matches the checkout mode
        products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), getCartTableName());
        // Links loyalty data to the freshly loaded rows before any reward state is read.
        ShopAdminApi.linkProductsToLoyalty(this.products);

        // The close icon leaves without paying; the mode decides the result code.
        view = findViewById(R.id.imgButtonClose);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The result code follows the same mode split as the table choice above. Free,
                // coupon, compact and subscription modes share one code, buy-now has its own, and
                // all other modes use the third. The back-shopping button below returns the same
                // codes.
                if (hasFreeItems || couponMode || compactMode || subscriptionMode) {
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

        // Only a label is shown for an empty cart; the progress dialog opened in onCreate is
        // hidden here.
        if (products.size() == 0 && !expressCheckout) {
            View nothing = findViewById(R.id.nothing_here);
            TextView nothingLabel = (TextView) nothing;
            nothingLabel.setText(getResources().getString(R.string.menu_label_267));
            nothingLabel.setTextColor(AppUtils.parseColor("#000000"));
            nothingLabel.setVisibility(View.VISIBLE);
            hideProgressDialog();
        } else {
            // These references must be found before the listeners below and showConfirmation use
            // them.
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
            checkoutButton.setTextColor(Color.parseColor(AppUtils.normalizeColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor())));
            GradientDrawable shape;

            shape = (GradientDrawable) checkoutButton.getBackground();
            shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            shape.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

            TextView backShopping = findViewById(R.id.backShoppingBtn);
            backShopping.setText(getResources().getString(R.string.menu_label_383));
            ImageView arrowSummaryImg = findViewById(R.id.arrow_summery_img);

            // The accordion arrow comes from the theme folder; the toggles below swap between this
            // icon and the up arrow.
            imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", this), themeFolder), "accordeon_arrow.svg", arrowSummaryImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);

            // Tapping the summary header collapses or expands the summary, chosen by its current
            // visibility.
            confirmLayout = findViewById(R.id.arrow_summery);
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Tapping the shipping header collapses or expands the shipping section the same way.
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
                    if (hasFreeItems || couponMode || compactMode || subscriptionMode) {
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

            // Express checkout skips the summary, the checkout step and the comments, and opens
            // the payment buttons at once.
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

            // A business comment title replaces the default comments label when set.
            if (!BizDataUtils.bizObject.getEssCheckOutCommentTitle().isEmpty())
                ((TextView) findViewById(R.id.commentsLabel)).setText(BizDataUtils.bizObject.getEssCheckOutCommentTitle());

            view = findViewById(R.id.payment_button);
            TextView continueShopping = (TextView) view;
            continueShopping.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
            continueShopping.setTextColor(Color.parseColor(AppUtils.normalizeColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor())));

            shape = (GradientDrawable) continueShopping.getBackground();
            shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            shape.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

            // Continues from shipping to payment once the terms box is ticked; free items, coupon
            // and compact modes skip that requirement. A zero total always hides the method
            // selector.
            continueShopping.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (hasFreeItems || couponMode || compactMode || ((CheckBox) findViewById(R.id.termsCheckBox)).isChecked()) {
                        if (totalAmount == 0) {
                            findViewById(R.id.payTypeLayout).setVisibility(View.GONE);
                        } else {
                            // the payment type selector is shown only when more than one type is available
                            int typeCount = 0;
                            if (payPalEnabled) {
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

                        // The continue button is hidden, the shipping section collapses with its
                        // arrow reset, the payment block expands and focus moves to the name
                        // field.
                        cardSubmitLayout.setVisibility(View.GONE);
                        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                        AppUtils.collapse(paymentLayout);
                        imageLoader.loadSvgCached(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getConfigValue("themeUrl", ActionPopUp.this), themeFolder), "accordeon_arrow.svg", arrowShippingImg, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
                        arrowShipping.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        AppUtils.expand(finishCollapse);
                        findViewById(R.id.nameEdit).requestFocus();
                    } else {
                        // Without the tick the continue button turns orange with the error
                        // caption.
                        final GradientDrawable shape = (GradientDrawable) view.getBackground();
                        shape.setColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceOrange));
                        final TextView btnSelectPaymentMethod = (TextView) view;
                        btnSelectPaymentMethod.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.white));
                        btnSelectPaymentMethod.setText(getResources().getString(R.string.menu_label_253));
                    }
                }
            });

            TextView terms = findViewById(R.id.terms);

            if (secondBlockLayout == null)
                secondBlockLayout = findViewById(R.id.secondBlockLayout);
            if (totalToPayLabel == null)
                totalToPayLabel = findViewById(R.id.totalToPayLabel);

            final TextView payment = findViewById(R.id.labelPowered);
            final TextView zooz = findViewById(R.id.zoozLink);
            // With Stripe enabled the provider link is relabeled; its click target changes to
            // match below.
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

            // Ticking or unticking the terms box restores the buy button and the terms label color
            // after a failed validation.
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    styleCheckoutButtons();
                    pph.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            });

            // Choosing not to use the saved card shows the card layout and hides the saved-card
            // layout.
            cbUseSavedCC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // With Stripe and a default source, the default card block is shown and either the new
            // card form or the card details, depending on whether the default card is marked in
            // use; without a default source the new card form opens. Card payment is then
            // selected.
            ccButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stripeEnabled) {
                        if (defaultPaymentInfo != null) {
                            ((View) defaultPaymentInfo.getParent()).setVisibility(View.VISIBLE);
                            if (!BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().isInUse())
                                secondBlockLayout.setVisibility(View.VISIBLE);
                            else if (defaultPaymentInfo != null) {
                                defaultPaymentInfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            secondBlockLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    order.setPaymentMethod("CreditCard");
                    totalToPayLabel.setText(getPaymentLabel("CreditCard"));
                    ccRadio.setChecked(true);
                    payPalRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    findViewById(R.id.linkWrapper).setVisibility(View.VISIBLE);
                }
            });

            // PayPal hides the card form and the default card block and selects PayPal.
            payPalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondBlockLayout.setVisibility(View.GONE);
                    order.setPaymentMethod("PayPal");
                    if (stripeEnabled && defaultPaymentInfo != null) {
                        ((View) defaultPaymentInfo.getParent()).setVisibility(View.GONE);
                    }
                    totalToPayLabel.setText(getPaymentLabel("PayPal"));
                    ccRadio.setChecked(false);
                    payPalRadio.setChecked(true);
                    cashRadio.setChecked(false);
                    findViewById(R.id.linkWrapper).setVisibility(View.GONE);
                }
            });

            // Cash hides the card form and the default card block and selects cash.
            cashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondBlockLayout.setVisibility(View.GONE);
                    order.setPaymentMethod("Cash");
                    if (stripeEnabled && defaultPaymentInfo != null) {
                        ((View) defaultPaymentInfo.getParent()).setVisibility(View.GONE);
                    }
                    totalToPayLabel.setText(getPaymentLabel("Cash"));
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

            // Kept in fields because validateShippingForm, submitOrderRequest and the buy button
            // read their selected tags.
            countrySpinner = findViewById(R.id.spinnerCountry);
            stateSpinner = findViewById(R.id.spinnerState);

            // Falls back to the stored customer id when the intent carried no "cust_id".
            if (custId == null)
                custId = DeviceInfo.getCustomerId();

            // Contact fields are filled from the stored customer and their floating labels shown.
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

            // Shipping fields are filled the same way, but customerObject is read here without a
            // null check.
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

            // Country and state ids are stored as strings; empty means 0, which selects the blank
            // first entry, and any non-numeric value throws NumberFormatException.
            String countryId = BizDataUtils.customerObject.getShippingCountryId();
            int countryInt = 0;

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

            // Fills the country spinner; its selection listener then fills the state spinner and
            // requests shipping.
            setupCountrySpinner(stateInt, countryInt, countrySpinner);

            // Needs a registered customer; otherwise the menu opens and the step stops. Contact
            // fields are refreshed from the customer object at click time. With multiuse rows the
            // cart is validated on the server first, and the code 650 reply either marks the
            // failing rows or calls showConfirmation.
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
                        openMenu();
                        return;
                    }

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

                    if (hasMultiuseItem) {
                        showProgressDialog("");
                        buildCartItemsJson(); ShopAdminApi.validateMultiuseCart(ActionPopUp.this, buildPaymentRequest(), PaptapApplication.socketConnected, ActionPopUp.class.getSimpleName());
                    } else showConfirmation();
                }
            });

            // Every field below follows one pattern: label text, hint and gray underline; a
            // watcher hides the floating label while the field is empty; a focus listener darkens
            // the label and repaints the underline gray, clearing an orange mark left by
            // validation.
            clientShippingLabel.setText(getResources().getString(R.string.menu_label_247));
            clientShippingEdit.setHint(getResources().getString(R.string.menu_label_247));
            clientShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            clientShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            clientShippingEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every field change restyles the checkout buttons before the floating label is
                    // toggled.
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
                    // Both address lines share the first line's label: it hides only when both are
                    // empty, and focus on the second line recolors it too.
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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

            // Spinners have no floating label behavior; only the label captions and gray
            // underlines are set.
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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

            // Step titles start numbered 1 and 2; populateCart renumbers them for free items and
            // shipping carts.
            TextView txtSummary = (TextView) findViewById(R.id.txtSummary);
            txtSummary.setText(String.format("1. %s", getResources().getString(R.string.menu_label_305)));

            TextView txtShipping = (TextView) findViewById(R.id.txtShipping);
            txtShipping.setText(String.format("2. %s", getResources().getString(R.string.menu_label_308)));

            // cardFormLayout and cartDiscountLayout point to the same benefit info view.
            cardFormLayout = findViewById(R.id.cartDiscountInfoLayout);
            cartDiscountLayout = cardFormLayout;

            cartDiscountBillingLayout = (RelativeLayout)

                    findViewById(R.id.cartDiscountLayout);
            cartDiscountBillingLayout2 = (RelativeLayout)

                    findViewById(R.id.cartDiscountLayout2);

            couponNameValue = (TextView)
                    findViewById(R.id.cartDiscountCouponNameValue);
            amountText =

                    (TextView) findViewById(R.id.cartDiscountCouponValue);
            // calendarSwitch holds the cart discount switch; this activity is its change listener.
            calendarSwitch =

                    (SwitchCompat) findViewById(R.id.cartDiscountSwitch);

            // An existing benefit checks the switch before the listener is attached below, so
            // restoring this state does not open the reward popup. Its name and value are shown, a
            // fixed amount with the currency, a percent with a percent sign.
            if (cartBenefits.size() > 0) {
                calendarSwitch.setChecked(true);
                final BBCartBenefitObject benefit = (BBCartBenefitObject) cartBenefits.get(0);
                cardFormLayout.setVisibility(View.VISIBLE);
                cartDiscountBillingLayout.setVisibility(View.VISIBLE);
                cartDiscountBillingLayout2.setVisibility(View.VISIBLE);

                couponNameValue.setText(benefit.getName());

                StringBuilder dataBuilder = new StringBuilder();
                if (benefit.getType().equals("amount")) {
                    dataBuilder.append(benefit.getValue()).append(" ").append(currencyCode);
                    amountText.setText(AppUtils.formatPrice(dataBuilder.toString()));
                } else {

                    dataBuilder.append(benefit.getValue()).append("%");
                    amountText.setText(dataBuilder.toString());
                }
            }

            // Attached after the initial state is set so only user changes reach onCheckedChanged.
            calendarSwitch.setOnCheckedChangeListener(this);
            // Totals are computed once all the labels they write to have been found.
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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

            // The expiry field is kept in MM/YY form; the watcher below rewrites the text, which
            // calls the watcher again on the new value.
            expirationDateLabel.setText(getResources().getString(R.string.menu_label_249));
            expirationDateEdit.setHint("MM/YY");
            expirationDateEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
            expirationDateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
            expirationDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
                    if (expirationDateEdit.getText().toString().equals(""))
                        expirationDateLabel.setVisibility(View.INVISIBLE);
                    else expirationDateLabel.setVisibility(View.VISIBLE);

                    // keeps the expiry date in MM/YY form and drops a date that is already past
                    String currentEdit = editable.toString();
                    // Walk-through: typing "3" becomes "03/", typing "1" stays "1" until the next
                    // digit, "12" becomes "12/" and "13" loses its last digit.
                    if (editable.length() == 2 && !lastExpiry.endsWith("/")) {
                        int month = Integer.parseInt(currentEdit);
                        if (month <= 12) {
                            expirationDateEdit.setText(String.format("%s/", expirationDateEdit.getText().toString()));
                            expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                        } else {
                            expirationDateEdit.getText().delete(editable.length() - 1, editable.length());
                        }
                    } else if (editable.length() == 2 && lastExpiry.endsWith("/")) {
                        // Backspace from "12/" leaves "12", and because lastExpiry ended with "/"
                        // the month digit is removed as well, leaving "1".
                        String newVal = expirationDateEdit.getText().delete(editable.length() - 1, editable.length()).toString();
                        expirationDateEdit.setText(newVal);
                        expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                    } else if (editable.length() == 1) {
                        // A first digit above 1 cannot start a two-digit month, so it is padded to
                        // "0N/".
                        int month = Integer.parseInt(currentEdit);
                        if (month > 1) {
                            expirationDateEdit.setText("0" + editable.toString() + "/");
                        }

                        expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                    } else if (editable.length() == 5) {
                        // At five characters the date is parsed strictly as MM/yy; a month before
                        // the current one loses its last digit.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy",
                                Locale.getDefault());
                        sdf.setLenient(false);
                        try {
                            Date strDate = sdf.parse(currentEdit);
                            // Today is formatted and reparsed as MM/yy, which sets it to the first
                            // of the month, so the current month still passes.
                            if (strDate.before(sdf.parse(sdf.format(new Date())))) {
                                String newVal = expirationDateEdit.getText().delete(editable.length() - 1, editable.length()).toString();
                                expirationDateEdit.setText(newVal);
                                expirationDateEdit.setSelection(expirationDateEdit.getText().toString().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Saved after all rewrites so the next change can tell typing from deleting.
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    styleCheckoutButtons();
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

            // The provider link is underlined and opens the payment provider's site in the
            // browser, chosen by stripeEnabled.
            zooz.setClickable(true);
            zooz.setMovementMethod(LinkMovementMethod.getInstance());

            zooz.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            zooz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    // Terms open in the personal zone activity as a web view, with a scene
                    // transition from Lollipop on and a slide-up animation before it.
                    Intent intent = new Intent(ActionPopUp.this, PersonalZonePopUpActivity.class);
                    Bundle b = new Bundle();
                    b.putString("ms_view_type", "WebBrowser");
                    b.putString("biz_mod_mod_name", getString(R.string.menu_label_121));
                    b.putString("imageName", "mod35.svg");
                    b.putBoolean("termsOfUse", true);
                    b.putBoolean("fromPersonalZone", true);
                    intent.putExtra("extras", b);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ActionPopUp.this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                }
            });

            // Validates and submits. Order of steps: hide the keyboard, require a network, run
            // validatePaymentForm, copy the CVV unless cash is chosen, copy every field into
            // order, show a non-cancelable progress dialog, then continue on the executor.
            view = findViewById(R.id.btn_ok_buy);
            TextView btnOk = (TextView) view;
            btnOk.setTextColor(Color.parseColor(AppUtils.normalizeColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor())));

            shape = (GradientDrawable) btnOk.getBackground();
            shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
            shape.setStroke(1, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

            btnOk.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
            btnOk.

                    setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(final View view) {
                                               //	hide keyboard
                                               final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                               //	check internet
                                               if (!AppUtils.isNetworkAvailable(ActionPopUp.this)) {
                                                   final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                   AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.no_internet), "error");
                                                   return;
                                               }

                                               // validatePaymentForm is expected to report its own errors.
                                               // The submit just stops here.
                                               if (!validatePaymentForm()) {
                                                   return;
                                               }

                                               // The CVV is kept only for card and PayPal paths;
                                               // cash leaves any earlier value in place.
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
                                               // Spinner tags are the chosen country and state ids;
                                               // nothing is written while a spinner has no selected
                                               // view.
                                               if (countrySpinner.getSelectedView() != null)
                                                   order.setShippingCountry(countrySpinner.getSelectedView().getTag().toString());
                                               if (stateSpinner.getSelectedView() != null)
                                                   order.setShippingState(stateSpinner.getSelectedView().getTag().toString());
                                               order.setShippingPhone(phoneShippingEdit.getText().toString().trim());
                                               order.setComments(commentsEdit.getText().toString().trim());

                                               progressDialog = ProgressDialog.show(ActionPopUp.this, "", getResources().getString(R.string.menu_label_258), true, false);
                                               // The customer record is updated from the order
                                               // first; then the checked radio picks the payment
                                               // path.
                                               executor.submit(() -> {
                                                   try {
                                                       if (custId == null)
                                                           custId = DeviceInfo.getCustomerId();

                                                       CustomerApi.updateCustomerFromOrder(custId, order);
                                                       // check payment method
                                                       if (cashRadio.isChecked()) {
                                                           // Cash: items are rebuilt, then the success view and
                                                           // the order request run on the UI thread.
                                                           buildCartItemsJson();
                                                           runOnUiThread(() -> refreshPaymentViews());
                                                       } else if (creditCardEnabled && ccRadio.isChecked() || payPalRadio.isChecked()) {
                                                           // This branch is the card method without Stripe, or
                                                           // PayPal: the Zooz path. A zero total posts the
                                                           // order without payment; otherwise initPaymentForm
                                                           // starts the Zooz openPayment request.
                                                           if (totalAmount == 0) {
                                                               buildCartItemsJson();
                                                               runOnUiThread(() -> refreshPaymentViews());
                                                           } else {
                                                               initPaymentForm(order.getCustomerName(), order.getEmail(), order.getPhone(), expirationDateEdit.getText().toString(), cardNumberEdit
                                                                       .getText().toString());
                                                           }
                                                       } else {
                                                           // Remaining case is the Stripe card. A zero total
                                                           // posts the order directly with no payment step.
                                                           if (totalAmount == 0) {
                                                               buildCartItemsJson();
                                                               JSONObject orderJson = buildPaymentRequest();
                                                               String userCountry;

                                                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                   userCountry = getResources().getConfiguration().getLocales().get(0).getCountry();
                                                               } else {
                                                                   userCountry = getResources().getConfiguration().locale.getCountry();
                                                               }

                                                               ShopAdminApi.setCustomerOrder(ActionPopUp.this, DeviceInfo.toQueryString(orderJson, userCountry, "", ""));
                                                               return;
                                                           }
                                                           // A default card marked in use is charged by its
                                                           // stored card id through the Stripe order call.
                                                           if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() != null
                                                                   && BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().isInUse()) {
                                                               buildCartItemsJson();
                                                               JSONObject orderJson = buildPaymentRequest();
                                                               orderJson.put("card_inner_id", BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().getCardId());
                                                               String userCountry;
                                                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                   userCountry = getResources().getConfiguration().getLocales().get(0).getCountry();
                                                               } else {
                                                                   userCountry = getResources().getConfiguration().locale.getCountry();
                                                               }

                                                               ShopAdminApi.setCustomerOrderStripe(ActionPopUp.this, DeviceInfo.toQueryString(orderJson, userCountry, "", ""));
                                                               return;
                                                           }
                                                           // A new card: expiry "07/27" splits into month 7 and
                                                           // year 27; any other shape leaves zeros and shows
                                                           // the empty-expiration toast. Non-digit parts throw
                                                           // and land in the catch below.
                                                           String[] date = expirationDateEdit.getText().toString().split("/");

                                                           // Cart items are rebuilt so they carry the current
                                                           // quantities.
                                                           buildCartItemsJson();
                                                           // Zero stands for a missing month or year, and
                                                           // either one stops the submit.
                                                           int expM = 0, expY = 0;
                                                           if (date.length == 2) {
                                                               expM = Integer.valueOf(date[0]);
                                                               expY = Integer.valueOf(date[1]);
                                                           }
                                                           if (expM == 0 || expY == 0) {
                                                               final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                               AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.empty_expiration), "error", false);
                                                               hideProgressDialog();
                                                               return;
                                                           }
                                                           // Validation and Stripe payment method creation
                                                           // continue in submitCreditCard.
                                                           submitCreditCard(cardNumberEdit.getText().toString(), expM, expY, securityCodeEdit.getText().toString());
                                                       }
                                                   } catch (final Exception e) {
                                                       // Any failure on the worker thread shows the
                                                       // communication error and closes the progress dialog
                                                       // on the UI thread.
                                                       e.printStackTrace();
                                                       runOnUiThread(() -> {
                                                           final ViewGroup container = findViewById(R.id.custom_toast_layout_id);
                                                           AppUtils.showToast(ActionPopUp.this, container, getResources().getString(R.string.comunication_error), "error", false);
                                                           hideProgressDialog();
                                                       });
                                                   }
                                               });
                                           }

                                       }

            );

            // A request cart hides the back button and the email and phone rows; a booking cart
            // hides only the back button.
            if (getCartTableName().equals("tbl_request")) {
                findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
                findViewById(R.id.emailWrapper).setVisibility(View.GONE);
                findViewById(R.id.phoneWrapper).setVisibility(View.GONE);
            }

            if (getCartTableName().equals("tbl_cart_booking")) {
                findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
            }

            // The summary fades in once everything is wired.
            contentLayout2.animate().alpha(1.0f).setDuration(300);

            // Stripe makes card the selected method. With a default source its type, masked last
            // four digits and vendor are shown and the source is marked in use, which later sends
            // the submit down the saved-card branch; without one the new card form opens.
            if (stripeEnabled) {
                order.setPaymentMethod("CreditCard");
                totalToPayLabel.setText(getPaymentLabel("CreditCard"));
                if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() != null) {
                    LinearLayout layout = findViewById(R.id.defaultPaymentLayout);
                    layout.setVisibility(View.VISIBLE);
                    defaultPaymentInfo = (ConstraintLayout)

                            layout.findViewById(R.id.defaultPaymentInfo);
                    secondBlockLayout.setVisibility(View.GONE);
                    TextView typeValue = (TextView)

                            defaultPaymentInfo.findViewById(R.id.typeValue);
                    TextView last4DigitsValue = defaultPaymentInfo.findViewById(R.id.last4DigitsValue);
                    typeValue.setText(BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().getType());
                    last4DigitsValue.setText("****-****-****-" + BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().getLast4());

                    TextView vendorValue = defaultPaymentInfo.findViewById(R.id.vendorValue);
                    vendorValue.setVisibility(View.VISIBLE);
                    vendorValue.setText(BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().getVendor());

                    layout.findViewById(R.id.useDiffrentCardBtn).setOnClickListener(this);

                    // Marks the default card as the one to charge; onClick's use-different-card
                    // toggle switches between the saved card and the new card form.
                    BizDataUtils.customerObject.getDefaultPaymentSource().getTarget().setInUse(true);
                } else {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }
            }
            hideProgressDialog();
        }

    }

    private ConstraintLayout cartDiscountLayout;
    View alertMainView;
    ViewGroup alertContainer;
    View alertDialog;
    String labelText2 = "";
    /**
     * Id of the Stripe payment method created in submitCreditCard, sent again after authentication
     * in onActivityResult.
     */
    String paymentMethodId = "";
    /**
     * Set from the "isSubscriptionOrPunchPass" extra; it selects the booking table and result code
     * 623.
     */
    boolean subscriptionMode = false;
    boolean stripePending = false;
    String convertedString = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Stripe payment authentication
        if (requestCode == 50000){
            // Only RequiresConfirmation counts as success: the order is posted again with the same
            // payment method id and the confirmed intent id, and the reply goes to onResponse.
            Stripe stripe = new Stripe(this, BizDataUtils.bizObject.getStripePk(),
                    BizDataUtils.bizObject.getBizStripeAccount());
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult result) {
                    final StripeIntent.Status status = result.getIntent().getStatus();

                    if (StripeIntent.Status.RequiresConfirmation == status) {
                        try {
                            JSONObject stripePayObj = buildPaymentRequest();
                            stripePayObj.put("stripe_token", "");
                            stripePayObj.put("payment_method_id", paymentMethodId);
                            stripePayObj.put("pay_intent_id", result.getIntent().getId());
                            stripePayObj.put("bizid", BizDataUtils.bizObject.getBizId());
                            String country = "";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                country = getResources().getConfiguration().getLocales().get(0).getCountry();
                            } else{
                                country = getResources().getConfiguration().locale.getCountry();
                            }
                            ShopAdminApi.setCustomerOrderStripe(ActionPopUp.this::onResponse, DeviceInfo.toQueryString(stripePayObj, country, "", ""));
                        } catch (JSONException e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status hides the progress dialog and shows a dialog saying
                        // authentication failed; a Stripe error shows a toast instead.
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
                    hideProgressDialog();
                    AppUtils.showToast(ActionPopUp.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                            e.getLocalizedMessage(), "error");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open two-button dialog first, then an open reward popup, unticking the
        // cart discount switch; only with neither open does it leave with the mode's result code.
        if (alertShown){
            hideActionPanel(0);
        } else{
            if(popupShown){
                calendarSwitch.setChecked(false);
                hidePopup("preventSoftInput");
            } else{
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles the cart discount switch. Turning it on opens the reward popup over rewardList,
        // or shows a notice when the list is empty and flips the switch back, which calls this
        // method again with the switch off.
        SwitchCompat cBox = (SwitchCompat) buttonView;
        String tableName = getCartTableName();
        if (cBox.isChecked()) {
            if(rewardList.isEmpty()){
                showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                cBox.setChecked(false);
            }else {
                showPopup("", "preventSoftInput");
                PopupViews.showRewardPopup(this, rewardList, this, -1);
            }

        } else {
            // Turning it off deletes the stored benefits, reloads the now-empty list and
            // recomputes totals without the benefit.
            reloadCartBenefits(tableName);
            updateTotals();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for delete, reward, dialog action and use-different-card buttons, told apart
        // by view id; delete and reward buttons carry the row index as their tag.
        super.onClick(v);

        String tableName = getCartTableName();

        // Delete asks first when the row earned rewards, or when removing it would leave the
        // subtotal below the benefit's discount amount. Dialog codes 2, 4 and 5 resume in the
        // action branch below through pendingItemIndex.
        if (v.getId() == R.id.btnDelete) {
            int position = (int)v.getTag();
            pendingItemIndex = position;
            PTProductObject item = products.get(position);
            ShopAdminApi.loadProducts(tableName, item.getProductId());

            boolean hasRewards = item.getRewards().size() > 0;
            boolean hasCartBenefit = false;
            // Example: subtotal 50, a row of 2 × 10 and a benefit discount amount of 35 give 50 −
            // 20 = 30, below 35, so the cart discount warning is shown.
            if(cartBenefits.size() > 0){
                BBCartBenefitObject cartBenefit = (BBCartBenefitObject) cartBenefits.get(0);
                float productCost = (Float.valueOf(item.getPrice()) * Float.valueOf(item.getQuantity()));
                hasCartBenefit = subTotal - productCost < cartBenefit.getDiscountAmount();
            }

            if(hasRewards && hasCartBenefit){
                showTwoButtonDialog(getString(R.string.bogo_and_cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 4);
            } else if(hasRewards){
                showTwoButtonDialog(getString(R.string.reset_all_items__associated), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 2);
            } else if(hasCartBenefit){
                showTwoButtonDialog(getString(R.string.cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 5);
            } else{
                // The local orderId is the loyalty key built from code and type, not the order id
                // field.
                String orderId = item.getCode() + "-" + item.getType();
                ShopAdminApi.removeProduct(tableName, item.getId());
                ShopAdminApi.setLoyaltyCartChecked(item.getRewardId(), orderId, false);
                removeProductView(productsLayout.getChildAt(position), item);
            }
        }

        // With no reward on the row, the popup opens when the loyalty cache has unfinished
        // loyalties for its key; otherwise a notice is shown. With a reward, its cart flag is
        // cleared and the reward undone.
        if (v.getId() == R.id.btnReward) {
            int position = (int) v.getTag();
            PTProductObject item = products.get(position);
            String orderId = item.getCode() + "-" + item.getType();
            if(item.getRewardId() == -1){
                if(BizDataUtils.loyaltyCache.containsKey(orderId) && !areLoyaltiesCompleted(orderId)){
                    showPopup("", "preventSoftInput");
                    PopupViews.showRewardPopup(this, BizDataUtils.loyaltyCache.get(orderId), this, products.indexOf(item));
                } else{
                    showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                }
            } else if(item.getRewardId() > -1){
                final View v2 = productsLayout.getChildAt(position);
                ShopAdminApi.setLoyaltyCartChecked(item.getRewardId(), item.getCode() + "-" + item.getType(), false);

                PTLoyaltyObject discount = item.getRewardHolder().getTarget();

                // Coupon rewards restore the loyalty stamps, drop the split reward row if there is
                // one and reload the cart.
                if (discount.getRewardType().equals("coupon")){
                    saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                    ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyStore.getLoyaltyStampCount(item.getRewardId()));
                    if (!item.getOriginalProductId().isEmpty())
                        ShopAdminApi.removeProduct(tableName, item.getId());
                    loadProducts();
                }else{
                    // Other rewards on an unsplit row just drop the link and keep the quantity;
                    // the row is saved and totals rebuilt.
                    if (item.getOriginalProductId() == null || item.getOriginalProductId().equals("")) {
                        item.setRewardId(-1);
                        item.getRewardHolder().setTarget(null);
                        item.setOriginalQuantity(item.getOriginalQuantity());
                        productBox.put(item);
                        recalculateTotals();
                    } else{
                        // A split reward row gives its quantity back to the row it came from: a
                        // source of 3 and a reward row of 1 become a source of 4, and the reward
                        // row is deleted and collapsed.
                        int qty = ShopAdminApi.getProductQuantity(getCartTableName(), Long.valueOf(item.getOriginalProductId()));
                        qty = qty + Integer.valueOf(item.getQuantity());
                        for(int i = 0; i < products.size(); i++){
                            if(item.getOriginalProductId().equals(products.get(i).getProductId())){
                                products.get(i).setQuantity(qty + "");
                                break;
                            }
                        }
                        ShopAdminApi.updateProductQuantity(getCartTableName(), Long.valueOf(item.getOriginalProductId()), qty + "");

                        item.setRewardId(-1);
                        item.getRewardHolder().setTarget(null);

                        ShopAdminApi.removeProduct(getCartTableName(), item.getId());

                        AppUtils.animateCollapse(v2, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                products.remove(item);
                                productsLayout.removeView(v2);
                                recalculateTotals();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        }

        // Dialog action codes: 1 leaves with the mode's result; the rest act on
        // products[pendingItemIndex]. Delete sends 2, 4 and 5, a minus tap sends 3, 6 and 7, the
        // cart discount reward check sends 1, and notices pass 0 with no action button.
        if (v.getId() == R.id.actionButton){
            int label = (int) v.getTag();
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
                        // For codes 2, 3, 4 and 7, a row holding a reward is unflagged, its stamps
                        // restored and the row removed. Otherwise every reward the row earned is
                        // undone, and only code 2 removes the row.
                        if (item.getRewardId() > -1){
                            saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                            ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyStore.getLoyaltyStampCount(item.getRewardId()));
                            ShopAdminApi.removeProduct(tableName, item.getId());
                        } else{
                            for(BBProductToReward discount : item.getRewards()){
                                saveCartFlag(discount.getRewardId(), item.getCode() + "-" + item.getType(), false);
                                ShopAdminApi.restoreRewards(discount.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyStore.getLoyaltyStampCount(discount.getRewardId()));
                                if(label == 2){
                                    ShopAdminApi.removeProduct(tableName, item.getId());
                                }
                            }
                        }
                        // Codes 3 and 7 then lower the quantity by one; code 4 also turns off the
                        // cart discount and reloads benefits.
                        if(label == 3 || label == 7){
                            ShopAdminApi.updateProductQuantity(tableName, item.getId(), String.valueOf(Integer.valueOf(item.getQuantity()) - 1));
                        } else if(label == 4){
                            calendarSwitch.setChecked(false);
                            reloadCartBenefits(getCartTableName());
                        }
                        break;
                    // Code 5 drops the cart benefit and removes the row.
                    case 5:
                        calendarSwitch.setChecked(false);
                        reloadCartBenefits(getCartTableName());
                        ShopAdminApi.removeProduct(tableName, item.getId());
                        loadProducts();
                        break;
                    // Code 6 drops the cart benefit and lowers the row's quantity by one.
                    case 6:
                        calendarSwitch.setChecked(false);
                        reloadCartBenefits(getCartTableName());
                        ShopAdminApi.updateProductQuantity(tableName, item.getId(), String.valueOf(Integer.valueOf(item.getQuantity()) - 1));
                        loadProducts();
                        break;
                }
            }
            // Every action code ends by closing the dialog and reloading products from the table.
            hideActionPanel(label);
            loadProducts();
        }

        // Toggles between the default card and a new card form, flips the default-enabled flag and
        // relabels the button to offer the other choice.
        if (v.getId() == R.id.useDiffrentCardBtn){
            if(BizDataUtils.customerObject.getDefaultPaymentHolder().getTarget().isDefaultEnabled()){
                AppUtils.expandView(secondBlockLayout);
                AppUtils.collapseView(defaultPaymentInfo);
                BizDataUtils.customerObject.getDefaultPaymentHolder().getTarget().setDefaultEnabled(false);
                ((TextView) v).setText(getString(R.string.use_default_card));
            } else{
                AppUtils.collapseView(secondBlockLayout);
                AppUtils.animateHeight(defaultPaymentInfo, 0, AppUtils.dpToPx(115));
                BizDataUtils.customerObject.getDefaultPaymentHolder().getTarget().setDefaultEnabled(true);
                ((TextView) v).setText(getString(R.string.use_different_card_cart));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras must be non-null, as every extra below is read from it without a check.
        setContentView(R.layout.billing_page);
        Bundle incomingIntent = getIntent().getExtras();
        // Mode flags are read first because getCartTableName, used for loading benefits below,
        // depends on them.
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
        // Express checkout only when the "express" extra is exactly "1".
        if (incomingIntent.getString("express") != null){
            expressCheckout = incomingIntent.getString("express").equals("1");
        }
        if (incomingIntent.containsKey("buyNowCart")) {
            buyNowCart= incomingIntent.getBoolean("buyNowCart", false);
        }

        // A request cart also brings the existing order's id and its stored subtotal and VAT
        // strings.
        if (incomingIntent.containsKey("requestCart")) {
            fromCart= incomingIntent.getBoolean("requestCart", false);
            orderId = incomingIntent.getString("orderId");
            orderSubTotal = incomingIntent.getString("orderSubTotal");
            orderVat = incomingIntent.getString("orderVat");
        }

        // Benefits and payment options are loaded before any view code reads them.
        cartBenefits = ShopAdminApi.loadCartBenefits(getCartTableName());
        paymentSources = BizDataUtils.getPaymentOptions();
        paymentSources.toString();
        helper = new ImageManager(this);
        themeTemplate = BizDataUtils.bizObject.getThemeObject().getTarget().getTemplate();
        themeFolder = BizDataUtils.bizObject.getThemeObject().getTarget().getFolder();
        menuType = "0";
        bizId = BizDataUtils.bizObject.getBizId();

        getWindow().
                getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#99000000"));
        }

        // Methods are enabled by exact name in the payment options: "cash", "stripe", "paypal" and
        // "creditcard".
        cashEnabled = hasPaymentMethod("cash");
        stripeEnabled = hasPaymentMethod("stripe");
        payPalEnabled = hasPaymentMethod("paypal");
        creditCardEnabled = hasPaymentMethod("creditcard");
        cardEnabled = stripeEnabled || creditCardEnabled;
        boolean hasPaymentOptionB = stripeEnabled;
        boolean hasPaymentOptionB2 = cardEnabled;
        mainScroll = (ScrollView) findViewById(R.id.main_scroll);

        // Touching the main scroll gives it back the events that a variations text view took.
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainScroll.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // In compact, subscription or coupon mode a type "4" row turns off cash and PayPal,
        // leaving the card as the only method.
        if (compactMode || subscriptionMode || couponMode){
            products = ShopAdminApi.loadProducts(
                    BizDataUtils.bizObject.getBizId(), "tbl_cart_booking");
            if (products.size() > 0){
                for (int iProductIndex = 0; iProductIndex < products.size(); iProductIndex++) {
                    PTProductObject sleepItem = products.get(iProductIndex);
                    if (sleepItem.getType().equals("4")){
                        cashEnabled = false;
                        payPalEnabled = false;
                    }
                }
            }
        } else{
            if(fromCart){
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_request");
            } else if(buyNowCart){
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_express");
            } else{
                products = ShopAdminApi.loadProducts(BizDataUtils.bizObject.getBizId(), "tbl_cart");
            }
        }

        // Created before setupViews so listeners and shipping requests can submit work to it.
        executor = Executors.newSingleThreadExecutor();

        // The Zooz app key is taken only when the business has a Zooz unique id.
        if(!BizDataUtils.bizObject.getBizZoozUniqueId().isEmpty()){
            BizDataUtils.bizObject.getBizZoozUniqueId();
            apiKey = BizDataUtils.bizObject.getBizZoozAppKey();
            BizDataUtils.bizObject.getOwnerZoozMerchentId();
        }

        // The progress dialog opened here is hidden at the end of setupViews; the loyalty cache is
        // rebuilt before any row reads it.
        showProgressDialog("");
        loadRewardsMap(null);
        // Runs setupViews as its last step, which wires the whole form.
        updatePaymentTypeViews();

        // The window resizes for the keyboard so the lower fields stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        layoutHelper = new LayoutHelper(this, findViewById(R.id.container_main));
        layoutHelper.attach();
        applyScreenTheme();

        TextView textRestaurantName = (TextView) findViewById(R.id.textAboutUsHeader);
        textRestaurantName.setText(labelText2);

        containerMain = (RelativeLayout) findViewById(R.id.container_main);
        String imageUrl = String.format("%s/templates/%s/new_background.jpg",
                AppUtils.getStringPreference("themeUrl", this), themeTemplate);
        String menuIconName = String.format("theme/%s", themeFolder);
        // The theme background image is drawn behind the main container.
        imageLoader.display(imageUrl, this, containerMain, menuIconName, 320, 568);

        View gradientShade = findViewById(R.id.gradientShade);

        // A vertical gradient shade is drawn behind the header when the view exists.
        if (gradientShade != null){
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
        loadProducts(); // popAnimateListener is attached to no animation: the cart rows and totals are built here
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For buy-now carts, rows still holding a reward are unflagged, their stamps restored and
        // the rows deleted whenever the activity is destroyed.
        if(buyNowCart){
            for (int i = 0; i < products.size(); i++) {
                PTProductObject item = products.get(i);
                if(item.getRewardId() > -1){
                    String tableName = getCartTableName();
                    saveCartFlag(item.getRewardId(), item.getCode() + "-" + item.getType(), false);
                    ShopAdminApi.restoreRewards(item.getRewardId(), item.getCode(), item.getType(), tableName, LoyaltyStore.getLoyaltyStampCount(item.getRewardId()));
                    ShopAdminApi.removeProduct(tableName, item.getId());
                }
            }
        }
        // Any task submitted after this point is rejected by the executor.
        executor.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void saveAndSetResult(boolean fromPayPal) {
        new ActivityHelper(this);

        // Rows of type "1" are stored as loyalty objects through CouponService.
        for (int i = 0; i < products.size(); i++) {
            PTProductObject item = products.get(i);
            if(item.getType().equals("1")){
                PTLoyaltyObject loyaltyObject = CouponService.toLoyaltyObject(item);
                PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(loyaltyObject);
            }
        }

        // The first benefit's loyalty is redeemed and stored benefits deleted for this table.
        if (cartBenefits.size() > 0){
            ShopAdminApi.redeemLoyalty(((BBCartBenefitObject) cartBenefits.get(0)).getLoyaltyId());
        }
        ShopAdminApi.deleteCartBenefits(getCartTableName());

        // Only a new order copies the benefit name, coupon code and type into order and saves it
        // locally with the server's order id.
        if(orderId.isEmpty()) {
            if (cartBenefits.size() > 0) {
                BBCartBenefitObject coupon = (BBCartBenefitObject) cartBenefits.get(0);
                order.setBenefitName(coupon.getName());
                order.setCouponCode(coupon.getCouponCode());
                order.setBenefitType(coupon.getBenefitType());
            }
            ShopAdminApi.updateOrder(order, orderId2, products);
        }
        hideProgressDialog();
        // Compact mode returns 620 with order id, comment, calendar flag and the checkout status
        // when one was seen; coupon and subscription modes return 623, buy-now 671 and every other
        // mode 627.
        if (compactMode){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("addToCalender", addToCalendar);
            if(orderId2 != null){
                resultIntent.putExtra("order_id", orderId2);
            } else{
                resultIntent.putExtra("order_id", "");
            }
            resultIntent.putExtra("comment", order.getComment());
            if (payPalStatus != null){
                resultIntent.putExtra("payPalStatus", payPalStatus);
            }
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
        // Both callers in this class pass false, so the screen stays on its success view until the
        // close icon is tapped.
        if (fromPayPal){
            finish();
        }
        return;
    }

    private void hideActionPanel(int label) {
        // Reverses the dim background and slides the dialog up 1000 px over 500 ms. When the
        // animation ends the view is removed and alertShown cleared; code 1 also closes the reward
        // popup underneath.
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

    private boolean hasPaymentMethod(String methodName){
        // Looks for an option whose name equals methodName exactly; a malformed entry ends the
        // scan and returns false.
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

    private void reloadCartBenefits(String tableName) {
        // Stored benefits are deleted before reloading, so cartBenefits ends up empty; a visible
        // benefit box collapses. cartDiscountLayout must already be set by setupViews.
        ShopAdminApi.deleteCartBenefits(tableName);
        cartBenefits = ShopAdminApi.loadCartBenefits(tableName);
        if(cartDiscountLayout.getVisibility() == View.VISIBLE){
            AppUtils.collapseView(cartDiscountLayout);
        }
    }

    public void loadRewardsMap(JSONObject responseJSON) {
        // Rebuilds BizDataUtils.loyaltyCache from all stored loyalty objects, creating the map on
        // first use.
        if (BizDataUtils.loyaltyCache != null) {
            BizDataUtils.loyaltyCache.clear();
        } else {
            BizDataUtils.loyaltyCache = new HashMap<>();
        }
        ArrayList<PTLoyaltyObject> loyalties = LoyaltyStore.findLoyaltyObjects("");
        int loyaltyCount = loyalties.size();
        int biz_id_count;
        for (int i = 0; i < loyaltyCount; i++) {
            PTLoyaltyObject loyaltyObject = loyalties.get(i);
            ArrayList<String> bizIds = loyaltyObject.getBizIds();

            biz_id_count = bizIds.size();
            if (biz_id_count > 0) {
                for (int j = 0; j < biz_id_count; j++) {
                    String bizId = bizIds.get(j);
                    // Loyalties with business ids are listed under each id unless their status is
                    // "1".
                    if (!loyaltyObject.getStatus().equals("1")) {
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
                // Loyalties without business ids go to rewardList, which feeds the cart discount
                // popup, unless their status is "1" or their category is "other" or "custom".
                rewardList.add(loyaltyObject);
            }
        }

    }

    TextView noCartMessage;
    String couponDescription = "";
    boolean paymentSucceeded = false;
    String errorMessage = "";
    /**
     * Base address handed to the Zooz ControllerConfiguration when a card is added.
     */
    private String zoozApiUrl = "https://app.zooz.com/";

    public void handlePaymentResult(JSONObject result) {
        JSONObject responseObject;
        // Handles the commit reply routed from code 638; a responseStatus of "0" means success,
        // and anything else keeps the errorDescription.
        try {
            paymentSucceeded = result.get("responseStatus").toString().equals("0");
            // The whole reply is kept so sendPaymentRequest can read its capture and
            // reconciliation values.
            cartObject = result;

            if (!result.get("responseStatus").toString().equals("0")) {
                responseObject = ((JSONObject) result.get("responseObject"));
                errorMessage = responseObject.get("errorDescription").toString();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The browser is hidden and the form restored before the outcome is shown.
        WebView checkout = (WebView) findViewById(com.paptap.pt407674.R.id.browser);
        checkout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
        // Success records PayPal as the paid type and runs refreshPaymentViews; failure shows the
        // error text.
        if (paymentSucceeded) {
            AppUtils.savePreference("requestPaydType", "PayPal", ActionPopUp.this);
            refreshPaymentViews();

        } else {
            AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), errorMessage, "error", false);
        }


    }

    public void handleOrderResult(JSONObject paymentResult) {
        String statusCode;

        // Handles the order reply routed from code 646: "1" succeeded, "0" was declined or needs
        // authentication, anything else failed with a message.
        try {
            statusCode = paymentResult.getString("code");

            // Success clears stored benefits and the mode's table, keeps the new order id, shows
            // the success view and sets the result. A returned default payment source is stored on
            // the customer for next time.
            if (statusCode.equals("1")) {
                if (cartBenefits.size() > 0) {
                    ShopAdminApi.deleteCartBenefits(getCartTableName());
                }
                String cartId = getCartTableName();
                ShopAdminApi.removeProduct(cartId, -1L);
                orderId2 = paymentResult.getString("order_id");
                showSuccessView();
                saveAndSetResult(false);

                try {
                    if (paymentResult.has("default_payment_source")) {
                        JSONObject source = paymentResult.getJSONObject("default_payment_source");
                        BizDataUtils.customerObject.getPaymentProfile().setTarget(ShopAdminApi.parsePaymentSource(source));
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (statusCode.equals("0")) {
                // When is_action_required is "1", Stripe authentication starts with the client
                // secret on the UI thread; its outcome comes back to onActivityResult.
                String actionRequired = paymentResult.getString("is_action_required");
                if (actionRequired.equals("1")) {
                    // The payment needs extra customer authentication through Stripe
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Stripe stripe = new Stripe(ActionPopUp.this, BizDataUtils.bizObject.getStripePk(),
                                    BizDataUtils.bizObject.getBizStripeAccount());
                            try {
                                stripe.authenticatePayment(ActionPopUp.this, paymentResult.getString("client_secret"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Otherwise the charge message is shown and the progress dialog hidden.
                    hideProgressDialog();
                    String chargeMessage = paymentResult.getString("charge_message");
                    AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), chargeMessage, "error");
                }
            } else {
                String message = paymentResult.getString("message");
                AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), message, "error");
                hideProgressDialog();
            }
        } catch (JSONException e) {
            // A reply missing any expected key shows the communication error.
            hideProgressDialog();
            AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), getString(com.paptap.pt407674.R.string.comunication_error), "error");
            e.printStackTrace();
        }

    }

    public void handleRedirectResponse(JSONObject result) {
        String zoozStatus;
        JSONObject responseObject;
        // Handles the authorization reply routed from code 637. The progress dialog is hidden
        // first, whatever the outcome.
        try {
            hideProgressDialog();
        } catch (Exception e) {
            e.toString();
        }
        try {
            zoozStatus = result.get("responseStatus").toString();
            cartObject = result;
            // Status "0" completes a card payment, so the paid type is recorded and the order
            // sent; other methods open the returned redirect address in showPaymentBrowser.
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
                // A failing status shows its errorDescription; any exception in this method is
                // ignored.
                responseObject = ((JSONObject) result.get("responseObject"));
                String errorMessage = responseObject.get("errorDescription").toString();
                AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), errorMessage, "error", false);
            }

        } catch (Exception e) {

        }

    }

    public void handleTokenResponse(JSONObject result) {

        try {
            // Handles the openPayment reply routed from code 639 and keeps its payment token.
            String zoozStatus = result.get("responseStatus").toString();
            if (zoozStatus.equals("0")) {
                JSONObject responseObject = ((JSONObject) result.get("responseObject"));
                paymentToken = responseObject.get("paymentToken").toString();

                // Cards are then registered with Zooz AddPaymentMethod using the token, name,
                // expiry parts, CVV and postal code; onSuccess2 reads that reply and continues
                // with the authorization. Other methods go straight to sendPaymentAuthorization.
                if (order.getPaymentMethod().equals("CreditCard")) {
                    Context context = getApplicationContext();
                    ControllerConfiguration config = new ControllerConfiguration(zoozApiUrl, apiKey, paymentToken, context);
                    // Expiry date is kept as "MM/YY"
                    String[] expirationParts = expiryDate.split("/");
                    // "07/27" splits into "07" and "27"; text without a "/" throws here and lands
                    // in the communication error below.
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
            // Any exception hides the progress dialog and shows the communication error.
            e.printStackTrace();
            hideProgressDialog();
            AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), getString(com.paptap.pt407674.R.string.comunication_error), "error", false);
        }
    }

    public boolean areLoyaltiesCompleted(String listId) {

        // True when every cached loyalty for the key is completed, and true for an empty list. The
        // key must exist; both callers test containsKey first.
        ArrayList<PTLoyaltyObject> loyaltyObjects = BizDataUtils.loyaltyCache.get(listId);
        int len = loyaltyObjects.size();
        for (int i = 0; i < len; i++) {
            if (!loyaltyObjects.get(i).isCompleted())
                return false;
        }
        return true;
    }

    public void startPaymentRequest(String customerId) {
        try {
            JSONObject zoozObject;
            JSONObject invoice;
            JSONObject shipping;
            JSONObject user;
            JSONObject payment;
            JSONObject customer;


            // Builds the Zooz openPayment request from fresh cart items, sent with code 639 so the
            // reply reaches handleTokenResponse.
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
            // additionalDetails is the customer id minus 10000, e.g. "10025" gives "25"; a
            // non-numeric id throws NumberFormatException, which passes through initPaymentForm to
            // the buy button's catch.
            user.put("additionalDetails", (String.valueOf(Integer.parseInt(customerId) - 10000)));

            payment = new JSONObject();
            payment.put("amount", order.getTotalAmount());
            payment.put("currencyCode", currencyCode);

            payment.put("invoice", invoice);
            payment.put("user", user);

            customer = new JSONObject();
            customer.put("customerLoginID", customerId);
            // Backslash escapes are removed from quotes in the business name, so "Joe\'s" is sent
            // as "Joe's".
            customer.put("customerLoginName", BizDataUtils.bizObject.getBizName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

            zoozObject = new JSONObject();
            zoozObject.put("command", "openPayment");
            zoozObject.put("paymentDetails", payment);
            zoozObject.put("customerDetails", customer);
            String request = zoozObject.toString();
            ZoozPaymentTask zoozTask = new ZoozPaymentTask(this,
                    639);
            zoozTask.execute(request);


        } catch (JSONException e) {
        }
    }

    public int countUnreservedQuantity(String productId) {
        // Sums quantity minus rewarded quantity over rows of the same product key not linked to a
        // reward: rows of 3 with 1 rewarded and of 2 give 4.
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
        // Each paid caption joins four strings with spaces: a leading label, the total such as
        // "12.50 EUR" through applySmallFirstWord, a connector and the method name.
        String returnString = "";
        switch (tag) {
            case "CreditCard":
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
        RadioButton optionButton;
        // Rebuilds the radio group from the options array and keeps the array for the listener.
        // Radio ids equal option indexes, so the checked id picks the option directly.
        RadioGroup rg = (RadioGroup) findViewById(com.paptap.pt407674.R.id.radioGroupBox);
        rg.removeAllViews();
        this.shippingOptions = shippingOptions;
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                JSONObject shippingOption;
                try {
                    // Button ids are the indexes of the shipping options
                    shippingOption = (JSONObject) shippingOptions.get(checkedId);
                    // The chosen option's price, id, time and name go into the order and totals
                    // are recomputed with the new shipping price.
                    order.setShippingPrice(shippingOption.getString("price"));
                    order.setShippingId(shippingOption.getString("id"));
                    order.setShippingTime(shippingOption.getString("time"));
                    order.setShippingName(shippingOption.getString("name"));
                    updateTotals();
                } catch (Exception e) {

                }
            }
        });

        // Non-empty options show the shipping rows and one radio per option.
        if (shippingOptions.length() > 0) {
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout).setVisibility(View.VISIBLE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout2).setVisibility(View.VISIBLE);
            findViewById(com.paptap.pt407674.R.id.shippingTypeLayout).setVisibility(View.VISIBLE);

            for (int i = 0; i < shippingOptions.length(); i++) {
                JSONObject shippingOption;
                try {
                    shippingOption = (JSONObject) shippingOptions.get(i);
                    optionButton = new RadioButton(this);
                    // A time of "0" or empty drops the time part, e.g. "Express: 5 EUR (2 ...)"
                    // becomes "Express: 5 EUR".
                    String deliveryTime = shippingOption.getString("time");
                    if ((!deliveryTime.equals("0") && !deliveryTime.equals("")))
                        optionButton.setText(String.format("%s: %s (%s %s)", shippingOption.getString("name"), AppUtils.applySmallFirstWord(shippingOption.getString("price") + " " + currencyCode), shippingOption.getString("time"), getResources().getString(com.paptap.pt407674.R.string.menu_label_381)));
                    else
                        optionButton.setText(String.format("%s: %s", shippingOption.getString("name"), AppUtils.applySmallFirstWord(shippingOption.getString("price") + " " + currencyCode)));

                    optionButton.setTextColor(Color.parseColor(getResources().getString(com.paptap.pt407674.R.string.cartBlack)));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        optionButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getResources().getString(com.paptap.pt407674.R.string.cartBlack))));

                    optionButton.setId(i);

                    // The first option and the previously selected id are checked. Adding a
                    // checked button makes the group select it and call the listener, so the later
                    // of the two ends up checked and priced.
                    if (i == 0 || selectedShippingId.equals(shippingOption.getString("id")))
                        optionButton.setChecked(true);
                    rg.addView(optionButton);
                } catch (Exception e) {

                }
            }
        } else {
            // No options means free shipping: price "0", empty id and time, hidden rows and fresh
            // totals.
            order.setShippingPrice("0");
            order.setShippingId("");
            order.setShippingTime("");
            findViewById(com.paptap.pt407674.R.id.shippingTypeLayout).setVisibility(View.GONE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout).setVisibility(View.GONE);
            findViewById(com.paptap.pt407674.R.id.shippingTopLayout2).setVisibility(View.GONE);
            updateTotals();
        }
    }

    public void onQuantityChanged(View container, TextView productQuantity, TextView productTotal, PTProductObject product, View relativeLayout) {

        // Called by QuantityListener for a plus or minus tap. The tapped layout's tag is the row
        // index and its first child's text is "-" or "+".
        if (relativeLayout instanceof RelativeLayout) {

            RelativeLayout v = (RelativeLayout) relativeLayout;
            TextView changeView = (TextView) v.getChildAt(0);
            int groupId = (Integer) v.getTag();
            PTProductObject productC = products.get(groupId);
            int newQ = -1;

            switch (changeView.getText().toString()) {
                case "-":
                    // Minus at quantity 1 or 0 does nothing. Otherwise the lower quantity is
                    // checked against rewards the row earned and against the cart benefit before
                    // anything changes.
                    if (!productC.getQuantity().equals("1") && !productC.getQuantity().equals("0")) {
                        newQ = Integer.parseInt(productC.getQuantity()) - 1;
                        boolean bogoApplies = false;
                        boolean totalApplies = false;
                        // A reward whose required quantity would no longer be met has its reward
                        // items removed at once, and the dialog asks about the row.
                        for (BBProductToReward iPayProdToGet : productC.getRewards()) {
                            if (iPayProdToGet.getLinkedProductId() == -1 && newQ < iPayProdToGet.getRequiredQuantity()) {
                                ShopAdminApi.removeRewardItems(getCartTableName(), iPayProdToGet.getId());
                                pendingItemIndex = groupId;
                                bogoApplies = true;
                            }
                        }

                        // Check whether the cart would drop below the cart discount threshold
                        if (cartBenefits.size() > 0) {
                            // Example: subtotal 20, unit price 4 and a benefit minimum of 18 give
                            // 16 below 18, so the cart discount warning is shown.
                            BBCartBenefitObject temp = (BBCartBenefitObject) cartBenefits.get(0);
                            float subTotal2 = Float.valueOf(productC.getPrice());
                            if (subTotal - subTotal2 < temp.getMinimumAmount()) {
                                totalApplies = true;
                            }
                        }


                        // Any warning opens a dialog with code 7, 3 or 6 and returns without
                        // changing the quantity; the action branch of onClick does the lowering.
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
                            // A plain minus takes one unit price off the subtotal; at quantity 1
                            // the minus is greyed.
                            addToSubtotal(-Float.parseFloat(productC.getPrice()));
                            if (newQ == 1) {
                                changeView.setBackgroundColor(getResources().getColor(com.paptap.pt407674.R.color.adminGreenAlpha));
                            }
                        }


                    }
                    break;
                case "+":
                    // Plus always adds one and one unit price, and restores the minus color when
                    // leaving quantity 1.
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
            // A change updates the row's quantity and total text, reruns the totals and saves the
            // product.
            if (newQ != -1) {
                productC.setQuantity(newQ + "");
                productQuantity.setText(productC.getQuantity());
                productTotal.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", (Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice())), product.getCurrency())));
                updateTotalsWithMembership();
                productBox.put(product);
            }
        }
    }

    @Override
    public void onError(String message) {
        // Error callback: shows the message as an error toast.
        AppUtils.showToast(this, (ViewGroup) findViewById(com.paptap.pt407674.R.id.custom_toast_layout_id), message, "error");
    }

    private void clearLayout(LinearLayout hostingLayout) {
        hostingLayout.removeAllViews();
    }

    /**
     * Keeps expiry date and postal code for the later token reply, then starts the Zooz payment
     * request. Any exception here is passed on to the caller.
     */
    private void initPaymentForm(String customerFirstName, String emailAddress, String mobileNumber, String expiryDate, String billingPostalCode) throws Exception {
        // headers, a field not declared in this class, gets the customer's name, email, phone and
        // locale country before the Zooz request starts.
        try {
            String countryCode;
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
            // Expiry and postal code are stored here because handleTokenResponse needs them after
            // the token arrives.
            this.expiryDate = expiryDate;
            this.billingPostalCode = billingPostalCode;

            JSONObject customerDetails = new JSONObject();
            customerDetails.put("customerID", DeviceInfo.deviceId);
            customerDetails.put("bizid", BizDataUtils.bizObject.getId());
            startPaymentRequest(BizDataUtils.customerObject.getCustomerId());

        } catch (Exception exs) {
            throw exs;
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
        // Countries come from the local store sorted by sortProperty, after a blank entry with id
        // "0" that means no country.
        QueryBuilder query = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query();
        query.order(BBCountryField.sortProperty);
        List dbCountries = query.build().find();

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

        // AppUtils.indexOfId finds the row whose id matches the customer's stored country.
        spnCtry.setSelection(AppUtils.indexOfId(countries, String.valueOf(countryId)));

        // Touching either spinner hides the keyboard so the dropdown is not covered.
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
                // The selected row's tag is its country id.
                String selectedId = view.getTag().toString();

                styleCheckoutButtons();
                // The blank country shows the tax and shipping note again only in normal paid
                // mode.
                if (selectedId.equals("0")) {
                    if (!hasFreeItems && !couponMode && !compactMode) {
                        findViewById(com.paptap.pt407674.R.id.taxShippingStatus).setVisibility(View.VISIBLE);
                    }

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchaceLabelGray));
                } else {
                    // A real country hides the note, rebuilds items and requests shipping for it.
                    findViewById(com.paptap.pt407674.R.id.taxShippingStatus).setVisibility(View.GONE);
                    buildCartItemsJson();
                    submitOrderRequest();

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchaceGrayDark));
                    countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, com.paptap.pt407674.R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

                }
                // The state spinner is rebuilt for every selection, with the country id as its
                // status.
                setupSpinner(stateId, selectedId, spnState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    public void addToSubtotal(float price) {
        // Adds a signed amount to subTotal; onQuantityChanged passes minus one unit price for a
        // minus tap.
        subTotal += price;
    }


    public void updateProductPrice(PTProductObject product, String newPrice) {
        // The old price becomes the original price so populateCart can strike it through beside
        // the new one.
        product.setOriginalPrice(product.getPrice());
        product.setPrice(newPrice);
        productBox.put(product);
    }


    public void splitProductLine(PTProductObject product, String newPrice, String splitQuantity, String tableName) {
        // Saves a copy of the row in the table, gives the copy the attributes, the loyalty link,
        // the new price and splitQuantity, and lowers the source by that amount while unlinking
        // its loyalty. Example: quantity 5 split 2 at price 0 leaves a copy of 2 free and a source
        // of 3; both are saved together.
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
        productBox.put(productClone, product);
    }


    public void removeProductView(final View view, final PTProductObject product) {
        // The product leaves the list at once while its view stays until the collapse animation
        // ends.
        products.remove(product);
        // Setting this makes the next populateCart request shipping again for the smaller cart.
        hasShippingOptions = true;
        AppUtils.animateCollapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An empty cart leaves with the mode's result code; otherwise the cart reloads
                // from the table.
                productsLayout.removeView(view);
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
                    loadProducts();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void saveCartFlag(long productId, String tableName, boolean checked) {
        // Passes straight to setLoyaltyCartChecked; callers pass the code-type loyalty key as
        // tableName.
        ShopAdminApi.setLoyaltyCartChecked(productId, tableName, checked);
    }

    private void setupSpinner(int stateId, String stateStatus, Spinner stateSpinner) {
        String[] from = new String[]{"_value"};
        int[] to = new int[]{R.id.text1};
        ArrayList<HashMap<String, String>> state_array = new ArrayList<>();
        // Only country id "1" enables the state spinner with every stored state after a blank
        // entry; any other country gets only the blank entry and a disabled spinner.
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
        // The customer's stored state id is preselected when it is in the list.
        stateSpinner.setSelection(AppUtils.indexOfId(state_array, "" + stateId));
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE), view.getWindowToken());
                return false;
            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Choosing a state darkens its label and clears an orange mark on the spinner; the
                // blank entry grays the label.
                String id = view.getTag().toString();
                styleCheckoutButtons();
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
        // Marks rows the server rejected, using only the first error whose code is "0"; the loop
        // breaks after it.
        int length = errors.length();
        int listSize = products.size();
        JSONObject error;
        for (int i = 0; i < length; i++) {
            try {
                error = errors.getJSONObject(i);
                if (error.getString("code").equals("0")) {
                    String type = error.getString("type");
                    String invalidId = error.getString("id");
                    for (int j = 0; j < listSize; j++) {
                        PTProductObject product = products.get(j);
                        String productType = product.getItemType();
                        String productId = product.getItemId();
                        // Matching rows by item type and item id get the warning icon and a red
                        // reward label; the reward box is found by the product tag populateCart
                        // gives multiuse rows.
                        if (productType.equals(type) && productId.equals(invalidId)) {
                            View proView = productsLayout.getChildAt(j);
                            RelativeLayout rl = (RelativeLayout) proView.findViewWithTag(product);
                            rl.findViewById(R.id.warningImage).setVisibility(View.VISIBLE);
                            ((TextView) rl.findViewById(R.id.rewardValueTextView))
                                    .setTextColor(Color.RED);
                        }
                    }
                    String itemType;
                    // The message names subscription for type "subscription" and punch pass
                    // otherwise, and says no uses left or expired by the error's message key.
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
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void submitCreditCard(String cardNumber, int expM, int expY, String cvc) {
        // Stripe path for a new card: expiry, number and CVC are validated in that order, and the
        // first failure shows a toast and hides the progress dialog.
        Stripe stripe = new Stripe(this, BizDataUtils.bizObject.getStripePk(),
                BizDataUtils.bizObject.getBizStripeAccount());
        Card card = new Card.Builder(cardNumber, expM, expY, cvc).build();
        if (!card.validateExpiryDate()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_expired), "error");
            hideProgressDialog();
        } else if (!card.validateNumber()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_number_incorrect), "error");
            hideProgressDialog();
        } else if (!card.validateCVC()) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.cvc_not_valid), "error");
            hideProgressDialog();
        } else {
            // A valid card becomes a PaymentMethod. Its id is kept for a possible authentication
            // round and sent with the order, with an empty token and intent id; the reply goes to
            // onResponse.
            PaymentMethodCreateParams paymentMethodParams =
                    PaymentMethodCreateParams.create(card.toPaymentMethodParamsCard(), null);
            try {
                stripe.createPaymentMethod(paymentMethodParams, new ApiResultCallback<PaymentMethod>() {
                    @Override
                    public void onSuccess(PaymentMethod pm) {
                        try {
                            paymentMethodId = pm.id;
                            JSONObject body = buildPaymentRequest();
                            body.put("stripe_token", "");
                            body.put("payment_method_id", pm.id);
                            body.put("pay_intent_id", "");
                            body.put("bizid", BizDataUtils.bizObject.getBizId());
                            String countryCode;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                countryCode = getResources()
                                        .getConfiguration().getLocales().get(0).getCountry();
                            } else {
                                countryCode = getResources()
                                        .getConfiguration().locale.getCountry();
                            }
                            ShopAdminApi.setCustomerOrderStripe(ActionPopUp.this,
                                    DeviceInfo.toQueryString(body, countryCode, "", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgressDialog();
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
        // The reward popup is closed; clearCalendar also unticks the cart discount switch, which
        // reloads benefits and totals.
        hidePopup("preventSoftInput");
        if (clearCalendar) {
            calendarSwitch.setChecked(false);
        }
    }

    public void showTwoButtonDialog(final String message, String primaryBtnText, final String secButtonText, final int actionCode) {
        // Shows the two-button dialog over the parent of containerMain and slides it into place
        // while the background dims. alertShown lets back close it first.
        alertShown = true;
        alertContainer = (ViewGroup) containerMain.getParent();
        alertDialog = getLayoutInflater()
                .inflate(R.layout.two_button_dialog, alertContainer, false);
        alertMainView = alertDialog.findViewById(R.id.mainAlert);
        TransitionDrawable transition = (TransitionDrawable) alertDialog.getBackground();
        ((TextView) alertDialog.findViewById(R.id.mainMessage)).setText(message);
        TextView actionButton;
        // The primary button appears only with text; it carries actionCode as its tag for onClick.
        if (primaryBtnText != null) {
            actionButton = alertDialog.findViewById(R.id.actionButton);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(primaryBtnText);
            actionButton.setOnClickListener(this);
            actionButton.setTag(actionCode);
        }
        // The secondary button only closes the dialog with the same code, so code 1 also closes
        // the reward popup.
        if (secButtonText != null) {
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
        transition.startTransition(500);
        alertMainView.animate()
                .translationY(0).setDuration(500);
    }

    @Override
    public void handle(JSONObject json) {
        // Socket handler: only "serverRequest" messages are processed.
        try {
            if (json.getString("type").equals("serverRequest")) {
                JSONObject serverData = json.getJSONObject("server_data");
                // Response code 1 forwards server_data as a string to onResponse on the UI thread,
                // under the caller's request code.
                if (serverData.getInt("responseCode") == 1) {
                    runOnUiThread(() -> {
                        try {
                            onResponse(json.getJSONObject("caller").getInt("requestCode"),
                                    json.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    });
                } else {
                    // Other codes show the string resource named by responseMessage, or the
                    // communication error when no such resource exists.
                    try {
                        int resId = getResources().getIdentifier(
                                serverData.getString("responseMessage"), "string", getPackageName());
                        if (resId != 0) {
                            runOnUiThread(() -> AppUtils.showToast(this,
                                    (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(resId), "error"));
                        } else {
                            runOnUiThread(() -> AppUtils.showToast(this,
                                    (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.comunication_error), "error"));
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
    public void onResponse(int reqCode, String result) {
        // Routes replies by request code after the base handler: 628 shipping options, 638, 639
        // and 637 the Zooz replies, 634 an order id, 1001 the loyalty cache, 646 the order result
        // and 650 the multiuse check. Parse errors are dropped silently except for 634, 646 and
        // 650.
        super.onResponse(reqCode, result);
        JSONObject responseJson;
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
        // Code 634 keeps the returned order id and runs saveAndSetResult on the UI thread.
        if (reqCode == 634) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                orderId2 = responseJson.getString("order_id");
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
        // Code 646 passes responseData to handleOrderResult; a parse error shows the communication
        // error and hides the progress dialog.
        if (reqCode == 646) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                handleOrderResult(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                hideProgressDialog();
            }
        }

        // Code 650 marks failing rows when the check returns "0", otherwise opens the confirmation
        // step; the progress dialog is hidden either way.
        if (reqCode == 650) {
            try {
                responseJson = new JSONObject(result);
                responseJson = responseJson.getJSONObject("responseData");
                if (responseJson.getString("code").equals("0")) {
                    JSONArray errors = responseJson.getJSONArray("errors");
                    showItemErrors(errors);
                } else {
                    showConfirmation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideProgressDialog();
        }
    }


    @Override
    public void onSuccess2(ZoozServerResponse<? extends ZoozResponseObject> zoozServerResponse) {
        // The Zooz card reply gives the token, method type and last four digits for the order,
        // then the sale authorization starts.
        AddPaymentMethodResponse response = (AddPaymentMethodResponse) zoozServerResponse.getResponseObject();
        paymentMethodToken = response.getPaymentMethodToken();
        order.setPaymentMethodType(response.getPaymentMethodType());
        order.setLastFourDigits(response.getLastFourDigits());
        sendPaymentAuthorization();
    }

    @Override
    public void onRewardChosen(PTLoyaltyObject loyalty, int id) {
        // Applies a reward picked in the popup; id is the row index, or -1 when the popup came
        // from the cart discount switch.
        String tableName = getCartTableName();
        PTProductObject product = null;
        if (id != -1) {
            product = products.get(id);
        }
        // A coupon that is not a cart discount needs minimum plus value unreserved units: a
        // minimum of 2 and a value of 1 need 3. Fewer than the minimum shows one notice; between
        // the two shows how many to add; enough applies the reward and reloads.
        if (loyalty.getRewardType().equals("coupon")) {
            if (!loyalty.getCouponType().equals("cart_discount")) {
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
                    ShopAdminApi.applyLoyaltyReward(loyalty, product, getCartTableName());
                    loadProducts();
                    hidePopup("preventSoftInput");
                }
            } else {
                // A cart discount needs a subtotal at least its minimum. It is shown with currency
                // or percent, saved as this table's benefit, reloaded into cartBenefits, shown in
                // the benefit box and counted by updateTotals.
                if (Integer.valueOf(loyalty.getMinimum()) > subTotal) {
                    showTwoButtonDialog(getString(R.string.minimum_not_reached), null,
                            getString(R.string.ok_got_it), 0);
                    return;
                }
                StringBuilder rewardValue = new StringBuilder();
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
                hidePopup("preventSoftInput");
            }
        } else {
            // Other rewards link the loyalty to the row; for tbl_cart and tbl_express the loyalty
            // is also marked applied in storage.
            hidePopup("preventSoftInput");
            if (tableName.equals("tbl_cart") || tableName.equals("tbl_express")) {
                loyalty.setApplied(true);
                LoyaltyStore.updateLoyaltyFlag(loyalty.getId(), true);
            }
            product.getLoyaltyRelation().setTarget(loyalty);
            product.setLoyaltyId(loyalty.getId());
            productBox.put(product);
            int productQuantity = Integer.valueOf(product.getQuantity());
            // Product-like rewards make the reward quantity free: an equal quantity zeroes the
            // price, a larger one splits off the reward quantity at 0, and a smaller one raises
            // the quantity to the reward quantity at 0.
            if (loyalty.getValueType().equals("product")
                    || loyalty.getValueType().equals("service")
                    || loyalty.getValueType().equals("item")) {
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
                // A percent discount reduces the unit price, e.g. 20 off 50 gives 40; a single
                // unit is repriced, and a larger row splits off one discounted unit.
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
