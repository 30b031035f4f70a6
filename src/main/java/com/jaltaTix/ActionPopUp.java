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

import app.forms.AppsAdapter;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.CardValidator;
import devTools.ShareImageHelper;
import devTools.ZoozPaymentTask;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the checkout popup activity. It also receives API responses, payment callbacks, reward
 * popup events and checked-state changes of compound buttons, as the interfaces it implements
 * require.
 */
public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener
        , ZoozPaymentTask.ZoozCallback
        , AppsAdapter.RewardPopupListener
        , CompoundButton.OnCheckedChangeListener {

    private float taxRate;
    private String cvvNumber;
    private float taxAmount;
    private boolean processing;
    private float totalAmount;
    private boolean orderPlaced;
    private float membershipDiscountPercent;
    private boolean paymentDone;
    private LinearLayout productsLayout;
    private RelativeLayout cartDiscountBillingLayout;
    private float discountAmount;
    private RelativeLayout cartDiscountBillingLayout2;
    private LinearLayout haveCouponButton;
    ArrayList<PTProductObject> products;
    private LinearLayout checkoutButtonLayout;
    private LinearLayout secondBlockLayout;
    private RelativeLayout billingHeaderLayout;
    private String checkoutUrl;
    private RelativeLayout infoLayout;
    private JSONArray paymentSources;
    private int pendingItemIndex;
    private String cancelUrl;
    private List items;
    ShareImageHelper helper;
    private ExecutorService executor;
    String userFid;
    String themeFolder;
    TextView totalToPayLabel;
    private ConstraintLayout defaultPaymentInfo;
    TextView taxLabel;
    Spinner countrySpinner;
    Spinner stateSpinner;
    LinearLayout ccButton;
    TextView countryLabel;
    LinearLayout cashButton;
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
    JSONObject cartObject;
    ViewGroup popupContainer;
    View popupView;
    private String ipAddress;
    private String paymentMethodToken;
    private String errorMessage;
    String custId;
    private String apiKey;
    private String expiryDate;
    String userIdNumber = "";
    boolean buyNowPopup = false;
    boolean expressCheckout = false;
    boolean cashEnabled = false;
    private float subTotal = 0f;
    private float benefitAmount = 0f;
    /**
     * This is read once when the activity instance is created, so BizDataUtils.bizObject must
     * already be loaded by then. A later change of the business currency is not picked up by this
     * instance.
     */
    private String currencyCode = BizDataUtils.bizObject.getCurrencyCode();
    private PTOrderObject order = new PTOrderObject();
    private boolean firstLoad = true;
    private ArrayList<PTLoyaltyObject> rewardList = new ArrayList<>();
    private boolean stripeEnabled = false;
    private boolean creditCardEnabled = false;
    private String payPalStatus = null;
    /**
     * The box is obtained at construction too, so the application's box store must exist before
     * this activity is created.
     */
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
    String userEmail = "";
    String successUrl = "";
    String failureUrl = "";
    String billingPostalCode = "";
    String paymentToken = "";
    String messageFromCoupon = "";
    boolean couponApplied = false;
    String couponCode = "";
    JSONArray orderItems = new JSONArray();
    boolean hasFreeItems = false;
    boolean compactMode = false;
    boolean couponMode = false;
    boolean pickupSelected = false;
    private String zoozUrl = "https://app.zooz.com/";
    private boolean cardRequired = false;
    boolean popupShown = false;
    String selectedOption = "";

    // Resets the payment form labels, marks invalid fields and returns whether the form can be submitted.
    private boolean validatePaymentForm() {

        // Views are looked up on every call, so every id used here must exist in the current
        // layout. findViewById returns null otherwise, and the next call on that view throws.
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

        // Every label and underline is reset to its neutral state first, so errors flagged by an
        // earlier attempt disappear once the field is fixed. The date and CVV labels keep their
        // text, since only their color changes below.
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
        dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);


        cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
        cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

        termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));

        // Every check below runs even after one fails, so all invalid fields are marked in a
        // single pass instead of one at a time.
        boolean checked = true;

        // Shipping is validated only for a checkout that requires a card, has no free items, is
        // outside coupon and compact modes, and belongs to a business that requires shipping.
        if (!hasFreeItems && !couponMode && !compactMode && cardRequired) {

            if (BizDataUtils.bizObject.isShippingRequired() == true) {
                // This assigns instead of combining, which is correct only because it runs before
                // any other check can set checked to false. Keep it first, or combine it with an
                // AND.
                checked = validateShippingForm();
            }
        }

        if (!termsCheckbox.isChecked()) {
            termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            checked = false;
        }

        // The email field is checked only when no user email is known.
        if (userEmail.isEmpty() == true) {
            // The two email checks exclude each other. An empty field gets the required message,
            // and a non-empty one that fails the format check gets the invalid message.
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

        // The name is not trimmed, so two spaces pass this check.
        if (nameEdit.getText().toString().length() < 2) {
            nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            nameLabel.setVisibility(View.VISIBLE);
            nameLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_247)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }

        // Card fields are checked only when the credit card option is selected. The cash and
        // PayPal options skip them.
        if (ccRadio.isChecked() == true) {
            if (stripeEnabled) {
                // With Stripe, card fields are checked only when a default payment source exists.
                // When the target is null, this branch accepts the form without looking at the
                // card fields.
                if (BizDataUtils.customerObject.getDefaultPaymentSource().getTarget() != null) {
                    BBDeafaultPaymentSource defaultPaymentSource = (BBDeafaultPaymentSource) BizDataUtils.customerObject.getDefaultPaymentSource().getTarget();
                    // card fields are only checked when no saved card is used
                    if (!defaultPaymentSource.isSavedCard()) {
                        // The length test runs first, so numbers shorter than four characters are
                        // rejected without calling CardValidator.
                        if (creditEdit.getText().toString().length() < 4 || !CardValidator.isValidCardNumber(creditEdit.getText().toString())) {
                            creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            creditLabel.setVisibility(View.VISIBLE);
                            creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246)
                                    , getResources().getString(R.string.menu_label_255)));
                            checked = false;
                        }
                        // Only the length is checked here. An expiry of five or more characters is
                        // accepted whatever its content.
                        if (dateEdit.getText().toString().length() < 5) {
                            dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            dateLabel.setVisibility(View.VISIBLE);
                            checked = false;
                        }
                        // Only a minimum length of three is enforced, so longer values also pass.
                        if (cvvEdit.getText().toString().length() < 3) {
                            cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
                            cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
                            cvvLabel.setVisibility(View.VISIBLE);
                            checked = false;
                        }
                    }
                }
            } else {

                // Without Stripe the card fields are always checked once the credit card option is
                // selected.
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

        // On failure the checkout button turns orange with different text. styleCheckoutButtons
        // puts the theme look back.
        if (checked == false) {
            TextView button = findViewById(R.id.btn_ok_buy);
            button.setText(getResources().getString(R.string.menu_label_253));
            button.setTextColor(ContextCompat.getColor(this, R.color.white));
            // The button background must be a GradientDrawable, otherwise this cast throws
            // ClassCastException.
            GradientDrawable shape = (GradientDrawable) button.getBackground();
            shape.setColor(ContextCompat.getColor(this, R.color.purchaceOrange)); // Specify the color you want

            // To set a border color, use the following:
            shape.setStroke(1, ContextCompat.getColor(this, R.color.purchaceOrange)); // Specify the border width and color
        }

        return checked;

    }


    // Resets the shipping form labels, marks invalid fields and returns whether the shipping data is valid.
    private boolean validateShippingForm() {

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

        // An empty shipping name is filled from the billing name before any check, so the field
        // keeps this value even when validation fails. The shipping name itself is never
        // validated.
        if (nameShippingEdit.getText().toString().equals("")) {
            nameShippingEdit.setText(nameEdit.getText().toString());
        }
        boolean checked = true;

        // Phone is optional. An empty field passes, and only a non-empty value that fails
        // AppUtils.isPhoneNumber is flagged.
        if (AppUtils.isPhoneNumber(phoneShippingEdit.getText().toString().trim()) == false &&
                !phoneShippingEdit.getText().toString().equals("")) {
            phoneShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            phoneShippingLabel.setVisibility(View.VISIBLE);
            phoneShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_245)
                    , getResources().getString(R.string.menu_label_254)));

            checked = false;
        }
        // The address length is counted untrimmed while the city below is trimmed, so four spaces
        // pass here but two spaces fail the city check.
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
        // Both spinners need a selected view carrying a tag. getSelectedView returns null on an
        // empty spinner, and this line would then throw. The state is flagged only when the
        // selected country row is tagged "1" and the selected state row "0".
        if (countrySpinner.getSelectedView().getTag().toString().equals("1") && stateSpinner.getSelectedView().getTag().toString().equals("0")) {
            stateShippingLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
            stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
            stateShippingLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_13)
                    , getResources().getString(R.string.menu_label_107)));
            checked = false;
        }

        // A country row tagged "0" is flagged with the same message as an empty required field.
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

        // This undoes the orange failure state that validatePaymentForm sets on the same button.
        TextView button = findViewById(R.id.btn_ok_buy);
        // toUpperCase() without a locale uses the device default locale, so the result can differ
        // between languages, for example the dotted i in Turkish.
        button.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
        // Text color is derived from the theme main color, while the background uses the theme
        // button color. Color.parseColor throws IllegalArgumentException if either theme string is
        // not a valid color, and the theme target must be non-null here.
        button.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getMainColor())));
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        shape.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getButtonColor())); // Specify the color you want

        // To set a border color, use the following:
        shape.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getButtonColor())); // Specify the border width and color



        TextView payment_button = findViewById(R.id.payment_button);
       // The payment button is styled only when the layout contains it. The checkout button above
       // has no such check.
       if(payment_button != null ) {
           payment_button.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
           payment_button.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getMainColor())));
           GradientDrawable shape2 = (GradientDrawable) payment_button.getBackground();
           shape2.setColor(Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getButtonColor())); // Specify the color you want

           // To set a border color, use the following:
           shape2.setStroke(1, Color.parseColor(((PTBizThemeObject) BizDataUtils.bizObject.getTheme().getTarget()).getButtonColor())); // Specify the border width and color
       }
    }
}
