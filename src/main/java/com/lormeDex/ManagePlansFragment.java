/*
 * Lets a business admin browse subscription plans, buy one with a card, or cancel the current
 * plan. onCreateView requests the plan list, and loadPlans fills a ViewFlipper with two or three
 * pages, each pairing a monthly and a yearly plan. Choosing a plan opens a cart popup, and
 * submitPurchaseForm builds the shared order. The order then goes through createInvoice,
 * onResponse(codeEight), chargeCard and onResponse(codeTen). Server replies arrive through
 * onResponse and onPaymentMethodResult keyed by request code, and failures after an invoice exists
 * call cancelInvoice. Fields such as order, selectedPlan, monthPlan, yearPlan and contentLayout
 * carry state between these callbacks.
 */
package com.lormeDex;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import app.forms.FormBuilder;
import app.forms.RequestBuilder;

import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.Plan;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.CardValidator;
import devTools.PaymentTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * Receives every network reply through onResponse and every payment-method reply through
 * onPaymentMethodResult. Each request code starts one step of the plan or purchase flow.
 */
public class ManagePlansFragment extends BaseAdminFormFragment implements
        View.OnClickListener,
        ScrollListener,
        ApiRequestTask.ResponseListener,
        PaymentTask.PaymentListener {

    /**
     * Request code for the plan list. It sits in the same code space as the inherited codeFive
     * through codeTen and commErrorCode, so the values must stay distinct for onResponse to route
     * replies correctly.
     */
    static int REQUEST_PLANS = 1;
    /**
     * Request code for the cancel-plan call; its reply finishes the hosting activity.
     */
    static int REQUEST_CANCEL_PLAN = 2;
    /**
     * Holds one page per plan pair. The displayed child index is what showPage maps to plan
     * indices.
     */
    private ViewFlipper planFlipper;
    /**
     * X position saved on ACTION_DOWN and compared on ACTION_UP to find the swipe direction and
     * distance.
     */
    private float touchStartX;
    /**
     * Page indicator dots. The active page is tinted dark blue and the rest gray; the third dot is
     * hidden when only four plans exist.
     */
    private ImageView dotFirst, dotSecond, dotThird;
    private TextView headerText;
    private TextView amountText;
    private TextView currencyText;
    private TextView acurrencyText;
    private TextView yearlyAmountText;
    private TextView yearlyCurrencyText;
    private TextView yearlyAcurrencyText;
    /**
     * Base address for the payment-method controller and for submitPayment's endpoint.
     */
    private String baseUrl = "https://app.zooz.com";
    /**
     * Sent as a request parameter by submitPayment and used to build the ControllerConfiguration.
     */
    private String appPackageId = "YOUR_ZOOZ_APP_ID";
    private String apiKey = "YOUR_ZOOZ_API_KEY";
    /**
     * Plan picked in the cart popup, copied from monthPlan or yearPlan. Every purchase step reads
     * it, including the final plan-id update in onResponse.
     */
    Plan selectedPlan;
    /**
     * Card number, CVV and expiry parts are captured by submitPurchaseForm only when the new-card
     * form is visible, and chargeCard reads them.
     */
    private String cardNumber;
    private String cardCvv;
    private String cardExpMonth;
    private String cardExpYear;
    /**
     * Order built by submitPurchaseForm and filled step by step with invoice id, tokens and card
     * details. It stays null until the first valid submit.
     */
    PTOrderObject order;
    /**
     * Plans in server order; consecutive pairs (0,1), (2,3), (4,5) are the month and year plans of
     * one page.
     */
    private ArrayList<Plan> plans = new ArrayList<>();
    /**
     * The pair currently on screen, set by bindPlanPair and read by selectPlan.
     */
    private Plan monthPlan;
    private Plan yearPlan;
    /**
     * Expiry text as it stood after the previous watcher run. It lets the watcher tell a deleted
     * slash from a freshly typed second digit.
     */
    String lastExpiryText = "";

    /**
     * Also the index of the last page: swiping right-to-left stops when the displayed child equals
     * it. It is 2 for three pages, and loadPlans sets it to 1 when there are two pages.
     */
    private int defaultPageIndex = 2;


    /**
     * Builds the flipper pages from the plan reply and shows the last page. A reply that failed to
     * parse arrives as null, throws inside the try, is caught, and leaves the flipper empty.
     */
    private void loadPlans(JSONObject response) {
        try {
            JSONArray plansList = response.getJSONArray("plans");
            plans = FormBuilder.parsePlans(plansList, false);
            // Exactly four plans give two pages (pairs 0-1 and 2-3), so the start page becomes
            // index 1. Any other count inflates three pages and keeps index 2, which bindPlanPair
            // reads as plans 4 and 5.
            if (plans.size() == 4) {
                layoutInflater.inflate(R.layout.frame_plan_content, planFlipper, true);
                layoutInflater.inflate(R.layout.frame_plan_content_plus, planFlipper, true);
                defaultPageIndex = 1;
            } else {
                layoutInflater.inflate(R.layout.frame_plan_business, planFlipper, true);
                layoutInflater.inflate(R.layout.frame_plan_business_plus, planFlipper, true);
                layoutInflater.inflate(R.layout.frame_plan_bobile_x, planFlipper, true);
            }
            // Opens on the last page without animation, which also binds its plans and tints its
            // dot.
            showPage(defaultPageIndex, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to void the invoice id stored on the order. It does nothing when offline,
     * and onResponse has no branch for codeNine, so the reply is not acted on.
     */
    private void cancelInvoice() {
        // cancel invoice
        if (AppUtils.isNetworkAvailable(getContext())) {
            String urlString = String.format("%s/api/app_admin.php?action=%s&invoiceID=%s", AppUtils.getStringPreference("paptapUrl", getContext()), "cancelInvoice", order.getInvoiceId());
            ApiRequestTask task = new ApiRequestTask(codeNine, this, getContext());
            String[] params = {urlString, null};
            task.execute(params);

        }
    }

    /**
     * First network step of a purchase. It asks the server for an invoice for selectedPlan and the
     * business id; the codeEight reply stores the invoice id and moves on to chargeCard.
     */
    private void createInvoice() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showProgress("");
            String urlString = String.format("%s/api/app_admin.php?action=%s&planID=%s&bizid=%s", AppUtils.getStringPreference("paptapUrl", getContext()), "createInvoice", selectedPlan.getId(), ((MyApp) getActivity()).dataManager.getBizId());
            ApiRequestTask task = new ApiRequestTask(codeEight, this, getContext());
            String[] params = {urlString, null};
            task.execute(params);
        } else
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

    }

    /**
     * Sends the order, serialised with the business id, to the payment endpoint along with the app
     * id and key as extra task parameters. The codeSeven reply is handled by
     * handleCardSaveResponse.
     */
    private void submitPayment() {
        String orderJson = RequestBuilder.buildPaymentRequest(order, ((MyApp) getActivity()).dataManager.getBizId());
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showProgress("");
            String urlString = String.format("%s/mobile/ZooZPaymentAPI", baseUrl);
            ApiRequestTask task = new ApiRequestTask(codeSeven, this, getContext());
            String[] params = {urlString, null, orderJson, appPackageId, apiKey};
            task.execute(params);
        } else {
            // When offline, an invoice already created for this order is voided before the error
            // toast, so no open invoice is left behind.
            if (!AppUtils.isBlankOrNull(order.getInvoiceId())) {
                cancelInvoice();
            }
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Turns the captured card into a Stripe token, then reports the purchase to the server with
     * that token id. It expects submitPurchaseForm to have filled the card fields; an expiry part
     * like "05" becomes month 5.
     */
    private void chargeCard() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            Card cardToSave = new Card.Builder(cardNumber, Integer.valueOf(cardExpMonth), Integer.valueOf(cardExpYear), cardCvv).name(order.getCardHolderName()).build();
            Stripe stripe = new Stripe(getActivity(), "YOUR_STRIPE_PUBLISHABLE_KEY");
            // Tokenisation is asynchronous, and the progress indicator shown by createInvoice
            // stays up until the codeTen reply or onError.
            stripe.createToken(
                    cardToSave,
                    new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            token.getId();
                            final String orderJson = RequestBuilder.buildOrderJson(order);

                            // The setPurchasePlan call carries plan id, business id, stored admin
                            // id and the Stripe token id in the query. The order JSON goes as a
                            // further task parameter.
                            String urlString = String.format("%s/api/app_admin.php?action=%s&planID=%s&bizid=%s&owner_id=%s&token=%s", AppUtils.getStringPreference("paptapUrl", getContext()), "setPurchasePlan", selectedPlan.getId(), ((MyApp) getActivity()).dataManager.getBizId(), AppUtils.getAppPreference("AdminID"), token.getId());
                            // The lambda forwards the reply to this fragment's onResponse, where
                            // codeTen completes the purchase.
                            ApiRequestTask task = new ApiRequestTask(codeTen, (requestCode, response) -> onResponse(requestCode, response), getContext());
                            String[] params = {urlString, ((MyApp) getActivity()).dataManager.getBizId(), orderJson};
                            task.execute(params);
                        }

                        @Override
                        public void onError(Exception error) {
                            // Show localized error message
                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            ((AdminBaseActivity) getActivity()).dismissProgress();
                        }
                    }
            );
        } else {
            // Same offline handling as submitPayment: void any invoice, then show the no-internet
            // toast.
            if (!AppUtils.isBlankOrNull(order.getInvoiceId())) {
                cancelInvoice();
            }
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

        }
    }


    /**
     * Lets horizontal swipes on the main scroll view page through the plan flipper. Each swipe
     * moves at most one page and only once it has travelled far enough.
     */
    private void setupSwipeListener() {
        ScrollView scrollView = rootView.findViewById(R.id.mainScroll);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent touchevent) {
                switch (touchevent.getAction()) {
                    // when user first touches the screen we get the x coordinate
                    case MotionEvent.ACTION_DOWN: {
                        // Returning true on the down event keeps the rest of this gesture coming
                        // to the listener; blocking parent interception keeps ancestors from
                        // taking it over.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        touchStartX = touchevent.getX();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {

                        float currentX = touchevent.getX();

                        //if left to right sweep event on screen
                        if (touchStartX < currentX) {
                            float diff = currentX - touchStartX;

                            String.valueOf(diff);

                            if (planFlipper.getDisplayedChild() == 0) {
                                return false;
                            }

                            if (diff < 400) {
                                return false;
                            }

                            // Animations are set before every move because the two directions use
                            // opposite slide pairs.
                            planFlipper.setInAnimation(getContext(), R.anim.slide_in_left);
                            planFlipper.setOutAnimation(getContext(), R.anim.slide_out_right);

                            planFlipper.showPrevious();
                            // Re-sync dots and price texts with the child the flipper now shows,
                            // with a fade.
                            showPage(planFlipper.getDisplayedChild(), true);
                        }

                        //if right to left sweep event on screen
                        if (touchStartX > currentX) {
                            float diff = touchStartX - currentX;
                            String.valueOf(diff);

                            if (planFlipper.getDisplayedChild() == defaultPageIndex) {
                                return false;
                            }

                            if (diff < 400) {
                                return false;
                            }

                            planFlipper.setInAnimation(getContext(), R.anim.slide_in_right);
                            planFlipper.setOutAnimation(getContext(), R.anim.slide_out_left);

                            planFlipper.showNext();
                            showPage(planFlipper.getDisplayedChild(), true);
                        }
                        break;
                    }
                }
                // Returning false on up and other events leaves them to the view's normal
                // handling.
                return false;
            }
        });
    }

    /**
     * Swaps the saved-card summary for the card entry fields. submitPurchaseForm and
     * handlePaymentTokenResponse check ccWrapper's visibility to choose the new-card path.
     */
    private void showNewCardForm() {
        contentLayout.findViewById(R.id.ccWrapper).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.ccExistWrapper).setVisibility(View.GONE);
    }

    /**
     * Validates the cart form and, if it passes, builds a new order for selectedPlan and starts
     * the invoice step. With the saved card shown, no field is checked, so the form counts as
     * valid.
     */
    private void submitPurchaseForm() {
        String invalidMess = getResources().getString(R.string.fill_required_fields);

        EditText creditCardNumber = contentLayout.findViewById(R.id.creditCardNumber);
        EditText nameOnCard = contentLayout.findViewById(R.id.nameOnCard);
        EditText expirationMonth = contentLayout.findViewById(R.id.expirationDate);
        EditText cvv = contentLayout.findViewById(R.id.cvv);

        boolean formIsValid = true;

        // Each rule paints its field's parent red on failure and gray on success. All fields are
        // checked so every error shows at once.
        if (contentLayout.findViewById(R.id.ccWrapper).getVisibility() == View.VISIBLE) {
            // validate
            if (nameOnCard.getText().toString().trim().length() < 4) {
                formIsValid = false;
                ((LinearLayout) nameOnCard.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            } else {
                ((LinearLayout) nameOnCard.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
            }

            // A failing card number switches the toast to the wrong-card message, and this message
            // stays even when other fields also fail.
            if (creditCardNumber.getText().toString().trim().length() < 4 || !CardValidator.isValidCardNumber(creditCardNumber.getText().toString())) {
                formIsValid = false;
                invalidMess = getResources().getString(R.string.wrong_cc);
                ((LinearLayout) creditCardNumber.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            } else {
                ((LinearLayout) creditCardNumber.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                cardNumber = creditCardNumber.getText().toString();
            }
            // Expiry needs all five MM/YY characters, which the expiry watcher makes. Splitting on
            // the slash gives month and year strings, for example "05/" plus two year digits gives
            // month "05".
            if (expirationMonth.getText().toString().trim().length() < 5) {
                formIsValid = false;
                ((LinearLayout) expirationMonth.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            } else {
                ((LinearLayout) expirationMonth.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                String[] split = expirationMonth.getText().toString().split("/");
                cardExpMonth = split[0];
                cardExpYear = split[1];
            }
            if (cvv.getText().toString().trim().length() < 3) {
                formIsValid = false;
                ((LinearLayout) cvv.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
            } else {
                ((LinearLayout) cvv.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                cardCvv = cvv.getText().toString();
            }
        }

        // On failure only the toast is shown; no order is created and no request is sent.
        if (!formIsValid) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), invalidMess, "error", false);

        } else {
            AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), creditCardNumber.getWindowToken());
            // A fresh order replaces any earlier one, so a retry starts with no invoice id or
            // tokens.
            order = new PTOrderObject();
            order.setCardHolderName(nameOnCard.getText().toString().trim());
            order.setEmail(AppUtils.getStringPreference("AdminEmail", getContext()));
            order.setPhone(((MyApp) getActivity()).dataManager.getPhone1());
            order.setTotal(selectedPlan.getPrice());
            order.setCurrency(((MyApp) getActivity()).dataManager.getCurrencyCode());
            // Tax and notes are fixed to "0" and empty; the total is the raw plan price string.
            order.setTax("0");
            order.setNotes("");
            order.setBizId(((MyApp) getActivity()).dataManager.getBizId());
            order.setCustomerId(((MyApp) getActivity()).dataManager.getBizId());
            order.setDeviceId(((MyApp) getActivity()).currentView);
            ArrayList<PTProductObject> products = new ArrayList<>();
            PTProductObject product = new PTProductObject();
            // Product name is the plan name followed by the billed-annually or billed-monthly
            // text, chosen by the plan's yearly flag.
            product.setName(String.format("%s %s", selectedPlan.getName(), selectedPlan.isYearly() ? getResources().getString(R.string.billed_annually) : getResources().getString(R.string.billed_monthly)));
            product.setQuantity("1");
            // Locale.ENGLISH keeps a dot decimal separator in any device locale; a price of "9.9"
            // becomes "9.90".
            product.setPrice(String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(selectedPlan.getPrice())));
            product.setTotalPrice(String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(selectedPlan.getPrice())));
            product.setProductId(selectedPlan.getId());
            products.add(product);
            order.setProducts(products);
            // The order must be complete before this call, because later steps read its fields.
            createInvoice();
        }
    }


    /**
     * Opens a blocking confirmation popup for cancelling the plan. Its own close and confirm
     * controls report to onClick, where btn_save_form sends the cancel request.
     */
    public void showCancelAccountPopup() {
        ((MyApp) getActivity()).showBlurredPopup("", false);
        ((MyApp) getActivity()).popupCancelable = false;
        LinearLayout popup = getActivity().findViewById(R.id.popupData);
        // With attachToRoot true, inflate returns the popupData container, not the inflated
        // layout, so later lookups search the whole popup.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.admin_popup_cancel_account, popup, true);
        ((MyApp) getActivity()).popupLayout.findViewById(R.id.btnClosePopUp).setVisibility(View.GONE);
        ((MyApp) getActivity()).popupLayout.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);

        // The close icon is tinted white and gets this fragment as click listener.
        ImageView closeCancel = ll.findViewById(R.id.closeCancelation);
        AppUtils.setImageTint(closeCancel, ContextCompat.getColor(getActivity(), R.color.white));
        closeCancel.setOnClickListener(this);

        ll.findViewById(R.id.closeCancelation).setOnClickListener(this);
        LinearLayout saveFormBtn = ll.findViewById(R.id.btn_save_form);
        saveFormBtn.setOnClickListener(this);
        saveFormBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a button that does not hold focus is clicked programmatically;
                // returning false still lets the view run its own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Routes clicks from the plan page, cart popup and cancel popup by view id after the base
     * class handles the click. Each id check is independent.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Month and year buttons pick the matching plan of the page currently shown.
        if (view.getId() == R.id.changePlanMonth) {
            selectPlan(true);
        }
        if (view.getId() == R.id.changePlanYear) {
            selectPlan(false);
        }

        if (view.getId() == R.id.btnMakePurchase) {
            submitPurchaseForm();
        }

        if (view.getId() == R.id.use_other_card) {
            showNewCardForm();
        }

        if (view.getId() == R.id.cancelButtonLayout) {
            showCancelAccountPopup();
        }
        if (view.getId() == R.id.closeCancelation) {
            ((MyApp) getActivity()).closePopup();
        }
        // Confirming cancellation sends the cancelPlan request for this business. Its reply shows
        // a snackbar and finishes the activity.
        if (view.getId() == R.id.btn_save_form) {
            String urlString = String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getStringPreference("paptapUrl", getContext()), "cancelPlan", ((MyApp) getActivity()).dataManager.getBizId());
            ApiRequestTask pay = new ApiRequestTask(REQUEST_CANCEL_PLAN, ManagePlansFragment.this, getContext());
            String[] params = {urlString, null};
            pay.execute(params);
        }
    }

    /**
     * Builds the plan screen, wires its listeners and starts the plan request. The pages
     * themselves are added later, when the plan reply reaches loadPlans.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_plans_fragment, container, false);
        appLoaded = true;
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        // A null plan id or "0" is treated as having no paid plan: the title reads as plans,
        // otherwise as change plan.
        if (((MyApp) getActivity()).dataManager.getPlanId() == null) {
            ((MyApp) getActivity()).showTitle(getResources().getString(R.string.plans));
        } else {
            if (((MyApp) getActivity()).dataManager.getPlanId().equals("0"))
                ((MyApp) getActivity()).showTitle(getResources().getString(R.string.plans));
            else
                ((MyApp) getActivity()).showTitle(getResources().getString(R.string.change_plan));
        }
        ((MyApp) getActivity()).saveMenuItem.setVisible(false);
        planFlipper = rootView.findViewById(R.id.manageFlipper);
        headerShade = rootView.findViewById(R.id.header_shade);

        rootView.findViewById(R.id.changePlanMonth).setOnClickListener(this);
        rootView.findViewById(R.id.changePlanYear).setOnClickListener(this);
        rootView.findViewById(R.id.cancelButtonLayout).setOnClickListener(this);

        // no plan yet is treated like the free plan
        if (((MyApp) getActivity()).dataManager.getPlanId() == null || ((MyApp) getActivity()).dataManager.getPlanId().equals("0")) {
            ((TextView) rootView.findViewById(R.id.saveText)).setText(getResources().getString(R.string.buy_now));
            ((TextView) rootView.findViewById(R.id.saveTextYearly)).setText(getResources().getString(R.string.buy_now));
        }

        headerText = rootView.findViewById(R.id.planHeader);
        amountText = rootView.findViewById(R.id.planAmount);
        currencyText = rootView.findViewById(R.id.planCurrency);
        acurrencyText = rootView.findViewById(R.id.planAcurrency);
        yearlyAmountText = rootView.findViewById(R.id.planAmountYearly);
        yearlyCurrencyText = rootView.findViewById(R.id.planCurrencyYearly);
        yearlyAcurrencyText = rootView.findViewById(R.id.planAcurrencyYearly);

        dotFirst = rootView.findViewById(R.id.dot0);
        dotSecond = rootView.findViewById(R.id.dot1);
        dotThird = rootView.findViewById(R.id.dot2);

        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        // Must run after the views above are found; the swipe handler uses planFlipper and
        // showPage needs the dot views.
        setupSwipeListener();

        // Offline, only a toast appears and the flipper stays empty, because loadPlans never runs.
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showProgress("");
            String urlString = String.format(
                    "%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getStringPreference("paptapUrl", getContext()),
                    "plans",
                    ((MyApp) getActivity()).dataManager.getBizId()
            );

            ApiRequestTask getPlans = new ApiRequestTask(REQUEST_PLANS, ManagePlansFragment.this, getContext());
            String[] params = {urlString, null};
            getPlans.execute(params);
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
        selectCurrentTab();

        // The cancel control and its shade stay visible only when the managed flag is "0" and the
        // paid flag is not "0".
        if (!((MyApp) getActivity()).dataManager.getManagedFlag().equals("0") || ((MyApp) getActivity()).dataManager.getPaidFlag().equals("0")) {
            rootView.findViewById(R.id.bottom_shade).setVisibility(View.GONE);
            rootView.findViewById(R.id.cancelButtonLayout).setVisibility(View.GONE);
        }
        return rootView;
    }


    /**
     * Restores the toolbar changed in onCreateView when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
    }

    /**
     * Shows two plans from the list on the shared price views and remembers them for selectPlan.
     * The per-unit suffix follows each plan's own yearly flag, not its slot. Indices beyond the
     * list size throw.
     */
    private void bindPlanPair(int monthIndex, int yearIndex, boolean animate) {
        monthPlan = plans.get(monthIndex);
        yearPlan = plans.get(yearIndex);
        setPriceTexts(headerText, amountText, yearlyAmountText, monthPlan.getName(), monthPlan.getPrice(), yearPlan.getPrice(), animate);
        currencyText.setText(((MyApp) getActivity()).dataManager.getCurrencySymbol());
        yearlyCurrencyText.setText(((MyApp) getActivity()).dataManager.getCurrencySymbol());
        acurrencyText.setText(monthPlan.isYearly() ? String.format(" / %s", getResources().getString(R.string.year)) : String.format(" / %s", getResources().getString(R.string.month)));
        yearlyAcurrencyText.setText(yearPlan.isYearly() ? String.format(" / %s", getResources().getString(R.string.year)) : String.format(" / %s", getResources().getString(R.string.month)));
    }

    /**
     * Handles the payment-token reply. With status 0 it stores the token, then either registers
     * the typed card via PaymentTask (codeSix) or copies the saved card's details and pays at
     * once. Any other status voids the invoice and shows the server's error description.
     */
    private void handlePaymentTokenResponse(JSONObject response) {
        try {
            if (response.getInt("responseStatus") == 0) {
                order.setPaymentToken(response.getJSONObject("responseObject").getString("paymentToken"));
                ((MyApp) getActivity()).showProgress("");
                // call zooz api
                // if no new card is filled, skip this api call and only call zoozapi to make purchase
                if (contentLayout.findViewById(R.id.ccWrapper).getVisibility() == View.VISIBLE) {
                    EditText creditCardNumber = contentLayout.findViewById(R.id.creditCardNumber);
                    EditText nameOnCard = contentLayout.findViewById(R.id.nameOnCard);
                    EditText expirationMonth = contentLayout.findViewById(R.id.expirationDate);
                    EditText cvv = contentLayout.findViewById(R.id.cvv);
                    order.setCvv(cvv.getText().toString().trim());
                    ControllerConfiguration controllerConfiguration = new ControllerConfiguration(baseUrl, appPackageId, order.getPaymentToken(), getContext());
                    String[] split = expirationMonth.getText().toString().trim().split("/");
                    // Expiry is split on the slash again here, so the field must still hold MM/YY;
                    // holder, month, year, CVV and number go to the payment method details.
                    ClientPaymentMethodDetails clientPaymentMethodDetails = new ClientPaymentMethodDetails(nameOnCard.getText().toString().trim(), split[0], split[1], cvv.getText().toString().trim(), creditCardNumber.getText().toString().trim());
                    // add user id
                    clientPaymentMethodDetails.setUserIdNumber(((MyApp) getActivity()).dataManager.getBizId());
                    final AddPaymentMethod addPaymentMethod = new AddPaymentMethod(order.getPaymentToken(), AppUtils.getStringPreference("AdminEmail", getContext()), null, clientPaymentMethodDetails, true, controllerConfiguration);
                    PaymentTask task = new PaymentTask(codeSix, this);
                    task.execute(addPaymentMethod);
                } else {
                    // real submit from saved card
                    order.setPaymentMethodToken(((MyApp) getActivity()).dataManager.getPaymentMethodToken());
                    order.setPaymentMethodType(((MyApp) getActivity()).dataManager.getPaymentMethodType());
                    order.setLastFourDigits(((MyApp) getActivity()).dataManager.getLastFourDigits());
                    order.setCvv(((MyApp) getActivity()).dataManager.getCvv());

                    submitPayment();
                }

            } else {
                ((MyApp) getActivity()).dismissProgress();
                if (!AppUtils.isBlankOrNull(order.getInvoiceId())) {
                    cancelInvoice();
                }
                JSONObject jo = response.getJSONObject("responseObject");
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                        jo.getString("errorDescription"), "error", false);
            }
        } catch (Exception e) {
            ((MyApp) getActivity()).dismissProgress();
        }
    }

    /**
     * Shows the given page, marks its dot and binds its plans: page 0 uses plans 0-1, page 1 uses
     * 2-3, page 2 uses 4-5. Indices outside 0 to 2 change the flipper and reset the dots but bind
     * no plans.
     */
    private void showPage(int pageIndex, boolean animate) {
        // All dots are reset to gray first so only the active one ends up highlighted.
        AppUtils.setImageTint(dotFirst, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        AppUtils.setImageTint(dotSecond, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        AppUtils.setImageTint(dotThird, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        planFlipper.setDisplayedChild(pageIndex);
        if (plans.size() == 4) {
            dotThird.setVisibility(View.GONE);
        }
        switch (pageIndex) {
            case 0:
                AppUtils.setImageTint(dotFirst, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                bindPlanPair(0, 1, animate);
                break;
            case 1:
                AppUtils.setImageTint(dotSecond, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                bindPlanPair(2, 3, animate);
                break;
            case 2:
                AppUtils.setImageTint(dotThird, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                bindPlanPair(4, 5, animate);
                break;

        }
    }

    /**
     * Opens the cart popup for the month or year plan of the current page. When the chosen plan's
     * id equals the business's current plan id, only a toast is shown.
     */
    private void selectPlan(boolean isMonth) {
        selectedPlan = isMonth ? monthPlan : yearPlan;
        if (selectedPlan.getId().equals(((MyApp) getActivity()).dataManager.getPlanId())) {
            AppUtils.showToast(getActivity(), (ViewGroup) this.rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.you_already_own_this_plan), "error", false);
            return;
        }
        ((MyApp) getActivity()).popupCancelable = false;
        ((MyApp) getActivity()).showPlainPopup(getResources().getString(R.string.my_cart));
        LinearLayout popup = getActivity().findViewById(R.id.popupData);
        // The returned view is the popup container (attachToRoot true). Its lookups and
        // contentLayout itself are what submitPurchaseForm and handlePaymentTokenResponse later
        // read.
        contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.admin_popup_cart, popup, true);


        // With no saved payment token the card entry form shows. Otherwise the saved-card summary
        // shows, with "##credit_card##" replaced by the stored last digits.
        if (AppUtils.isBlankOrNull(((MyApp) getActivity()).dataManager.getPaymentMethodToken())) {
            contentLayout.findViewById(R.id.ccWrapper).setVisibility(View.VISIBLE);
        } else {
            contentLayout.findViewById(R.id.ccExistWrapper).setVisibility(View.VISIBLE);
            ((TextView) contentLayout.findViewById(R.id.existingCCLabel)).setText(getResources().getString(R.string.charge_existing_cc).replace("##credit_card##", ((MyApp) getActivity()).dataManager.getLastFourDigits()));
        }

        TextView name = contentLayout.findViewById(R.id.planName);
        name.setText(selectedPlan.getName());
        TextView currency = contentLayout.findViewById(R.id.planCurrency);
        currency.setText(((MyApp) getActivity()).dataManager.getCurrencySymbol());
        TextView totalPrice = contentLayout.findViewById(R.id.planTotalPrice);
        totalPrice.setText(String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(selectedPlan.getPrice())));
        TextView price = contentLayout.findViewById(R.id.planPrice);
        // Joins symbol, raw price and a lower-cased unit; for a monthly price "9.9" this reads the
        // symbol, then "9.9 / month".
        price.setText(String.format("%s%s%s", ((MyApp) getActivity()).dataManager.getCurrencySymbol(), selectedPlan.getPrice(), selectedPlan.isYearly() ? String.format(" / %s", getResources().getString(R.string.year).toLowerCase()) : String.format(" / %s", getResources().getString(R.string.month).toLowerCase())));
        TextView subTitle = contentLayout.findViewById(R.id.planSubTitle);
        subTitle.setText(selectedPlan.isYearly() ? getResources().getString(R.string.billed_annually) : getResources().getString(R.string.billed_monthly));

        ((ScrollViewExt) contentLayout.findViewById(R.id.popupScroll)).setScrollViewListener(this);
        // The popup's shade view is what showOverlay and hideOverlay toggle when popupScroll
        // moves.
        overlayImage = contentLayout.findViewById(R.id.header_shade);

        LinearLayout btnMakePurchase = contentLayout.findViewById(R.id.btnMakePurchase);
        btnMakePurchase.setOnClickListener(this);

        contentLayout.findViewById(R.id.use_other_card).setOnClickListener(this);

        EditText expirationMonth = contentLayout.findViewById(R.id.expirationDate);
        EditText nameOnCard = contentLayout.findViewById(R.id.nameOnCard);
        EditText creditCardNumber = contentLayout.findViewById(R.id.creditCardNumber);
        EditText cvv = contentLayout.findViewById(R.id.cvv);

        // Each card field turns its parent LinearLayout blue on focus and gray on blur; the parent
        // must be a LinearLayout for the cast.
        nameOnCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_blue_background);
                } else {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        creditCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_blue_background);
                } else {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });

        expirationMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_blue_background);
                } else {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });
        cvv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_blue_background);
                } else {
                    ((LinearLayout) v.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }
        });


        /* On expiration date change, filter wrong month and optional date formating. */
        expirationMonth.setHint("MM/YY");
        expirationMonth.setHintTextColor(ContextCompat.getColor(getContext(), R.color.purchacePlaceHolder));
        // Keeps the expiry field in MM/YY form while typing: it pads single months, adds and
        // removes the slash, and trims invalid months and past dates. Setting text inside the
        // watcher calls it again, and those nested runs fall through because the length no longer
        // matches.
        expirationMonth.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Two digits typed with no slash before them: a month above 12 loses its last
                // digit, for example "13" becomes "1"; otherwise a slash is appended, so "12"
                // becomes "12/".
                if (s.length() == 2 && !lastExpiryText.endsWith("/")) {

                    //after text get 2 character add a bar

                    int num = Integer.parseInt(text);
                    if (num > 12) {

                        expirationMonth.getText().delete(s.length() - 1, s.length());
                    } else {

                        //add bar
                        expirationMonth.setText(String.format("%s/", expirationMonth.getText().toString()));
                        expirationMonth.setSelection(expirationMonth.getText().toString().length());
                    }
                } else if (s.length() == 2 && lastExpiryText.endsWith("/")) {

                    // bar was deleted, remove one number too
                    Editable foo = expirationMonth.getText().delete(s.length() - 1, s.length());
                    expirationMonth.setText(foo.toString());
                    expirationMonth.setSelection(expirationMonth.getText().toString().length());

                } else if (s.length() == 1) {

                    // if first number is bigger than 1 create 0x/
                    int num = Integer.parseInt(text);
                    if (num > 1) {
                        expirationMonth.setText("0" + expirationMonth.getText().toString() + "/");
                    }
                    expirationMonth.setSelection(expirationMonth.getText().toString().length());

                } else if (s.length() == 5) {

                    SimpleDateFormat sdf = new SimpleDateFormat("MM/yy", Locale.getDefault());
                    sdf.setLenient(false);
                    try {
                        Date inputDate = sdf.parse(text);
                        Date today = new Date();
                        if (inputDate.before(today)) {
                            expirationMonth.setText(expirationMonth.getText().delete(s.length() - 1, s.length()).toString());
                            expirationMonth.setSelection(expirationMonth.getText().toString().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Recorded after every run, including nested ones, so the next run can compare
                // against the text as it now stands.
                lastExpiryText = expirationMonth.getText().toString();
            }
        });
    }

    /**
     * Updates the header and both price texts. With animate, the three views fade out, their text
     * is swapped when the shared fade-out ends, and they fade back in. Without it the text changes
     * at once.
     */
    public void setPriceTexts(final TextView headerText, final TextView amountText, final TextView amountYearlyText, final String headerTextValue, final String amountTextValue, final String amountYearlyTextValue, final boolean animate) {
        if (animate) {
            Animation animFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            headerText.startAnimation(animFadeOut);
            amountText.startAnimation(animFadeOut);
            amountYearlyText.startAnimation(animFadeOut);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
                    headerText.setText(headerTextValue);
                    amountText.setText(amountTextValue);
                    amountYearlyText.setText(amountYearlyTextValue);
                    headerText.startAnimation(animFadeIn);
                    amountText.startAnimation(animFadeIn);
                    amountYearlyText.startAnimation(animFadeIn);
                }
            });
        } else {
            headerText.setText(headerTextValue);
            amountText.setText(amountTextValue);
            amountYearlyText.setText(amountYearlyTextValue);
        }
    }

    /**
     * Shows the header shade when the main page has scrolled away from the top, and the popup
     * overlay when the cart scrolls. At y of 0 each is hidden.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        String.format("%s, %s, %s, %s", x, y, oldx, oldy);
        if (scrollView.getId() == R.id.mainScroll) {
            if (y == 0) {
                hideHeaderShadeDefault();
            } else {
                showHeaderShadeDefault();
            }
        }
        if (scrollView.getId() == R.id.popupScroll) {
            if (y == 0) {
                hideOverlay();
            } else {
                showOverlay();
            }
        }
    }

    /**
     * Central dispatcher for ApiRequestTask replies; the request code picks the step. Branches are
     * separate ifs, so codes must not overlap.
     */
    @Override
    public void onResponse(int requestCode, String result) {
        // A communication failure clears the progress indicator and voids any invoice already
        // created, then shows a generic error. The null check covers failures that happen before
        // any order exists.
        if (requestCode == commErrorCode) {
            ((MyApp) getActivity()).dismissProgress();
            if (order != null && !AppUtils.isBlankOrNull(order.getInvoiceId())) {
                cancelInvoice();
            }
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error", false);
        }

        // A body that fails to parse leaves data null; loadPlans then catches the failure and adds
        // no pages.
        if (requestCode == REQUEST_PLANS) {
            ((MyApp) getActivity()).dismissProgress();
            JSONObject data = null;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadPlans(data);
        }
        if (requestCode == REQUEST_CANCEL_PLAN) {
            AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.account_canceled));
            // Hands a result code back to the caller and closes the screen after cancellation.
            getActivity().setResult(AdminBaseActivity.REQUEST_EXTRA_Z, null);
            getActivity().finish();
        }

        // Payment-token reply; an unparsable body passes null, which handlePaymentTokenResponse
        // catches and answers by dismissing progress.
        if (requestCode == codeFive) {
            JSONObject data = null;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handlePaymentTokenResponse(data);
        }
        if (requestCode == codeSeven) {
            JSONObject data = null;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handleCardSaveResponse(data);
        }
        // Invoice reply. The invoice id is stored on the order so later failures can void it, and
        // chargeCard runs next even when parsing fails.
        if (requestCode == codeEight) {
            String invoiceID = "";
            try {
                JSONObject jo = new JSONObject(result);
                invoiceID = jo.getString("invoiceID");
                order.setInvoiceId(invoiceID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chargeCard();
        }
        // Purchase confirmed: the order's payment details and the new plan id and type are copied
        // into the data manager, and the payment status is set to "0".
        if (requestCode == codeTen) {
            ((MyApp) getActivity()).dismissProgress();
            ((MyApp) getActivity()).dataManager.setPaymentMethodToken(order.getPaymentMethodToken());
            ((MyApp) getActivity()).dataManager.setPaymentMethodType(order.getPaymentMethodType());
            ((MyApp) getActivity()).dataManager.setLastFourDigits(order.getLastFourDigits());
            ((MyApp) getActivity()).dataManager.setCvv(order.getCvv());
            ((MyApp) getActivity()).dataManager.setPaymentStatus("0");

            // A current plan id of "0" marks a first purchase; it closes with the afterPurchaseNew
            // action and logs a purchase event named "Plan_" plus the plan id. Plan changes close
            // with afterPurchase.
            if (((MyApp) getActivity()).dataManager.getPlanId().equals("0")) {
                ((MyApp) getActivity()).dataManager.setPlanId(selectedPlan.getId());
                ((MyApp) getActivity()).dataManager.setPlanType(selectedPlan.getType());
                ((MyApp) getActivity()).closePopupWithAction("afterPurchaseNew");
                AppUtils.logFirebaseEvent("purchase", dataStore.getBizId(), "User", String.format("Plan_%s", selectedPlan.getId()));
            } else {
                ((MyApp) getActivity()).dataManager.setPlanId(selectedPlan.getId());
                ((MyApp) getActivity()).dataManager.setPlanType(selectedPlan.getType());
                ((MyApp) getActivity()).closePopupWithAction("afterPurchase");
            }
        }
    }

    /**
     * Handles the payment endpoint reply from submitPayment. Success only keeps or shows progress.
     * Failure voids the invoice, shows the card entry form again for another try, and toasts the
     * server's error description.
     */
    private void handleCardSaveResponse(JSONObject response) {
        try {
            if (response.getInt("responseStatus") == 0) {
                if (AppUtils.isNetworkAvailable(getContext())) {
                    ((MyApp) getActivity()).showProgress("");
                } else {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

                }
            } else {
                ((MyApp) getActivity()).dismissProgress();
                if (!AppUtils.isBlankOrNull(order.getInvoiceId())) {
                    cancelInvoice();
                }
                showNewCardForm();
                JSONObject jo = response.getJSONObject("responseObject");
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), jo.getString("errorDescription"), "error", false);

            }
        } catch (Exception e) {
            ((MyApp) getActivity()).dismissProgress();
        }
    }

    /**
     * Receives the PaymentTask result for registering a typed card. An error voids the invoice and
     * shows the task's message; success copies the new token, type and last digits into the order
     * and calls submitPayment.
     */
    @Override
    public void onPaymentMethodResult(int requestCode, String message, AddPaymentMethodResponse addPaymentMethodResponse) {
        if (requestCode == commErrorCode) {
            ((MyApp) getActivity()).dismissProgress();
            if (!AppUtils.isBlankOrNull(order.getInvoiceId())) {
                cancelInvoice();
            }
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error", false);
        }
        if (requestCode == codeSix) {
            order.setPaymentMethodToken(addPaymentMethodResponse.getPaymentMethodToken());
            order.setPaymentMethodType(addPaymentMethodResponse.getPaymentMethodType());
            order.setLastFourDigits(addPaymentMethodResponse.getLastFourDigits());
            submitPayment();
        }
    }
}
