package com.jaltaTix;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import app.forms.ShopAdminApi;
import app.forms.PopupViews;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ZoozPaymentTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPopUp extends BizBaseActivity implements ApiRequestTask.ResponseListener, ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {
	boolean expressCheckout = false;
	boolean buyNowCart = false;
	boolean fromCart = false;
	// --- Payment and order data ---
	JSONObject cartObject;
	String custId;
	private PTOrderObject order = new PTOrderObject();
	private String paymentToken;
	private String paymentMethodToken;
	private boolean addToCalendar = true;
	// --- Cart summary ---
	private float subTotal = 0;
	private float discountAmount;
	private RadioButton ccRadio;
	private RadioButton payPalRadio;
	private RadioButton cashRadio;
	private float membershipDiscountPercent;
	private float taxRate;
	private float taxAmount;
	private float totalAmount;
	ArrayList<PTProductObject> products;
	private String currencyCode = BizDataUtils.AppSession.getCurrency();
	private String ipAddress;
	private String cvvNumber;
	private String payPalStatus = null;
	private LinearLayout secondBlockLayout;
	Spinner countrySpinner;
	LinearLayout paymentLayout;
	TextView totalToPayLabel;
	LinearLayout finishCollapse;
	String orderId = "";
	String comment = "";
	String orderId2 = "";
	boolean hasFreeItems = false;
	boolean couponMode = false;
	boolean compactMode = false;
	LinearLayout checkoutButtonLayout;
	LinearLayout confirmLayout;
	LinearLayout cardButtonsLayout;
	RelativeLayout actionLayout;
	RelativeLayout billingHeaderLayout;
	RelativeLayout cardSubmitLayout;
	TextView taxLabel;
	TextView extraLabel;
	private boolean cardEnabled;

	LinearLayout productsLayout;
	private List cartBenefits;
	private JSONArray cartItems;
	private float benefitAmount = 0;
	private RelativeLayout contentLayout2;
	private boolean hasPaymentOptionC;
	private ExecutorService executor;
	private boolean cardRequired = false;
	private SwitchCompat calendarSwitch;

	private void submitOrderRequest() {
		// Shipping is calculated only for paid checkouts. Free-item, coupon and compact modes skip
		// it.
		if (!hasFreeItems && !couponMode && !compactMode) {
			executor.submit(
					() -> {
						// Nothing is sent until a country row is selected. That row's tag carries
						// the ship-country value.
						if (countrySpinner.getSelectedView() != null) {
							try {
								JSONObject data = new JSONObject();
								data.put("customerID", custId);
								data.put("bizid", BizDataUtils.AppSession.getBizId());
								data.put("tax", taxRate);
								data.put("shipCountry", countrySpinner.getSelectedView().getTag().toString());
								data.put("items", cartItems.toString());
								order.setTaxAmount("" + taxAmount);
								ShopAdminApi.calculateShipping(this::onServerResponse, data, false, getClass().getSimpleName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	private void showConfirmation() {
		checkoutButtonLayout.setVisibility(View.GONE);
		confirmLayout.setVisibility(View.VISIBLE);
		AppUtils.collapse(contentLayout2);
		// The card entry panel opens only when a card is required and the business accepts cards.
		// Otherwise the finish buttons are shown.
		if (cardRequired && BizDataUtils.AppSession.isCreditCardEnabled()) {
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
		// Only the first benefit in the list is applied. An empty list clears both the amount and
		// the order's benefit id.
		if (cartBenefits.size() > 0) {
			BBCartBenefitObject benefit =
					(BBCartBenefitObject) cartBenefits.get(0);
			if (benefit.getType().equals("amount")) {
				benefitAmount = Float.valueOf(benefit.getValue());
			} else {
				float benefitPercent =
						Float.valueOf(benefit.getValue());
				// A percentage benefit is rounded to cents. For example, a subtotal of 45.50 at 10
				// gives round(455.0) = 455, which becomes 4.55.
				benefitAmount = Math.round(subTotal * (benefitPercent)) / 100f;
			}
			// A benefit can never exceed the subtotal, so it alone cannot push the total below
			// zero.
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
	 * Recomputes discount, benefit, tax and total from the current subtotal and shipping price,
	 * then refreshes every price view and the payment label. Each stage is rounded to cents.
	 */
	private void updateTotals() {
		TextView totalView = findViewById(R.id.totalValue);
		TextView totalView2 = findViewById(R.id.totalValue2);
		TextView shippingView = findViewById(R.id.shippingTopValue);
		TextView shippingView2 = findViewById(R.id.shippingTopValue2);
		if (expressCheckout) {
			discountAmount = 0;
		}
		// Subtotal and discount are rounded to whole cents before anything derives from them, so
		// the tax and total below start from two-decimal values.
		subTotal = Math.round(subTotal * 100) / 100f;
		discountAmount = Math.round(discountAmount * 100) / 100f;
		applyBenefit();
		// With tax-inclusive prices and no existing order, the tax is extracted from the subtotal.
		// For example, a subtotal of 117 at a rate of 17 gives 117 / 1.17 = 100, so the tax is
		// 17.00.
		if (BizDataUtils.AppSession.isTaxIncluded() && orderId.isEmpty()) {
			float withoutTax = taxRate / 100 + 1;
			taxAmount = subTotal - subTotal / withoutTax;
			taxAmount = Math.round(taxAmount * 100) / 100f;
		} else {
			// Otherwise tax is charged on the net amount including shipping. The shipping price
			// string must parse as a float or this throws.
			taxAmount = (subTotal - discountAmount - benefitAmount + Float.parseFloat(order.getShippingPrice())) * taxRate / 100;
			taxAmount = Math.round(taxAmount * 100) / 100f;
		}
		totalAmount = subTotal - discountAmount - benefitAmount + Float.parseFloat(order.getShippingPrice());
		// Tax is added on top only when it was not already inside the prices. An existing orderId
		// always takes this path.
		if (!BizDataUtils.AppSession.isTaxIncluded() || !orderId.isEmpty()) {
			totalAmount = totalAmount + taxAmount;
		}
		totalAmount = Math.round(totalAmount * 100) / 100f;
		// Discounts larger than the amount due leave the total at zero rather than negative.
		if (totalAmount < 0) {
			totalAmount = 0;
		}
		order.setDiscount("" + discountAmount);
		order.setBenefitAmount("" + benefitAmount);
		String totalStr = String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode);
		String shippingStr = String.format(Locale.ENGLISH, "%.2f", totalAmount);
		totalView.setText(AppUtils.formatPrice(totalStr));
		totalView2.setText(shippingStr);
		String shippingTopStr = String.format(Locale.ENGLISH, "+ %.2f %s", Float.parseFloat(order.getShippingPrice()), currencyCode);
		// For "+ 5.00 USD" the parts are "+" and "5.00", so the range starts at 1 + 4 + 1 = 6, the
		// space before the currency code.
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
		// A zero total forces Cash and hides the card and PayPal choices, because there is nothing
		// to charge.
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
			findViewById(R.id.ccppLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.haveCCLayout).setVisibility(View.GONE);
			if (ccRadio.isChecked()) {
				// The extra card block is shown only when no stored card is held.
				if (BizDataUtils.BadgeCounts.getCreditCard().getValue() == null) {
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

	private void loadProducts() {
		products =
				ShopAdminApi.getCartProducts(
						BizDataUtils.AppSession.getBizId(), getTableName());
		// An empty cart closes the screen with result 626 and leaves nothing to show.
		if (products.size() > 0) {
			ShopAdminApi.prepareProducts(products);
			resetTotals();
		} else {
			setResult(626, null);
			finish();
		}
	}

	private void sendPaymentRequest() {
		custId = AppConfig.DeviceInfo.deviceId;
		ShopAdminApi.savePaymentDetails(order.getOrderData(), order.getPaymentMethod());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						// Runs off the UI thread. For non-cash payments the capture, authorization
						// and reconciliation values come from the earlier payment response, and a
						// missing key is sent as "".
						JSONObject params = buildPaymentRequest();
						if (!order.getPaymentMethod().equals("Cash")) {
							params.put("captureCode", ((JSONObject) cartObject.get("responseObject")).has("captureCode") ? ((JSONObject) cartObject.get("responseObject")).get("captureCode").toString() : "");
							params.put("processorReferenceId", ((JSONObject) cartObject.get("responseObject")).has("authorizationCode") ? ((JSONObject) cartObject.get("responseObject")).get("authorizationCode").toString() : "");
							if (order.getPaymentMethod().equals("PayPal")) {
								// For PayPal, the reconciliation id stands in for the payment
								// method token.
								params.put("paymentMethodToken", ((JSONObject) cartObject.get("responseObject")).has("reconciliationId") ? ((JSONObject) cartObject.get("responseObject")).get("reconciliationId").toString() : "");
							} else {
								params.put("paymentMethodToken", paymentMethodToken);
							}
						}
						params.put("orderId", orderId);
						String lang;
						// The country of the first configured locale is sent, read through the API
						// that exists on each platform level.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							lang = getResources().getConfiguration().getLocales().get(0).getCountry();
						} else {
							lang = getResources().getConfiguration().locale.getCountry();
						}
						new JSONObject();
						params.put("customerID", custId);
						params.put("bizid", BizDataUtils.AppSession.getBizId());
						showProgressDialog("");
						ShopAdminApi.sendOrder(ActionPopUp.this, AppConfig.DeviceInfo.toQueryString(params, lang, "", ""));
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

	private void updateTaxDisplay() {
		TextView taxValue = findViewById(R.id.taxValue);
		TextView taxValue2 = findViewById(R.id.taxValue2);
		// A zero tax hides both tax rows entirely.
		if (taxAmount != 0) {
			String taxStr = String.format(Locale.ENGLISH, "%.2f %s", taxAmount, currencyCode);
			SpannableString taxSpan;
			// Included tax is shown plainly. Added tax gets a "+" prefix with the currency part
			// ranged separately.
			if (BizDataUtils.AppSession.isTaxIncluded() && orderId.isEmpty()) {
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
					public void onClick(View arg0) {
						// Result codes: 620 returns the order id, comment and calendar flag for
						// free items; 623 is for coupon or compact mode; 671 is for buy-now; 626
						// is for everything else.
						if (hasFreeItems) {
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
							if (couponMode || compactMode) {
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
			View productRow = productsLayout.getChildAt(productIndex);
			productRow.findViewById(R.id.btnDelete).setVisibility(View.GONE);
		}
		// --- Empty the cart table ---
		if (orderId.isEmpty() && !buyNowCart && !fromCart) {
			ShopAdminApi.deleteFromTable("tbl_cart", -1L);
		}
	}

	private void sendPaymentAuthorization() {
		new Thread(
				() -> {
					// The public IP is fetched first. If that fails, the request still goes out
					// with an empty IP.
					try {
						URL url = new URL("http://checkip.amazonaws.com");
						BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
						ipAddress = in.readLine();
					} catch (Exception e) {
						ipAddress = "";
						e.printStackTrace();
					}
					try {
						JSONObject detailObject = new JSONObject();
						// Card payments send a direct "sale" carrying the CVV and IP. Other
						// methods send "authorizePayment" with a redirect back to the verify page
						// for this business and payment token.
						if (order.getPaymentMethod().equals("CreditCard")) {
							detailObject.put("cvvNumber", cvvNumber);
							detailObject.put("redirectUrl", "");
							detailObject.put("authorize3DSecure", false);
						} else {
							detailObject.put("redirectUrl", String.format("%s/checkout/verify_sale.php?bizid=%s&pytoken=%s", AppUtils.getStringPreference("paptapUrl", this), BizDataUtils.AppSession.getBizId(), paymentToken));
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
						// The response arrives through onSuccess2 under request code 637.
						new ZoozPaymentTask(ActionPopUp.this::onSuccess2, 637).execute(body);
					} catch (Exception e) {
						// Errors are shown on the UI thread because this runs on a background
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

	public void applyAboutUsHeaderTheme() {
		TextView subTotalView = (TextView) findViewById(R.id.subTotalValue);
		TextView subTotalView2 = (TextView) findViewById(R.id.subTotalValue2);
		TextView totalView = findViewById(R.id.totalValue);
		TextView totalView2 = findViewById(R.id.totalValue2);
		discountAmount = 0;
		MembershipObject lastValidMembership = (MembershipObject) BizDataUtils.BadgeCounts.getMembership().getValue();
		// The current membership value must be non-null here.
		membershipDiscountPercent = Float.parseFloat("" + lastValidMembership.getDiscount());
		subTotal = Math.round(subTotal * 100) / 100f;
		applyBenefit();
		// Membership discount applies after the benefit. For example, a subtotal of 100 with a
		// benefit of 10 at 5 gives (100 - 10) * 0.05 = 4.50.
		if (membershipDiscountPercent != 0) {
			discountAmount =
					((subTotal - benefitAmount) * (membershipDiscountPercent / 100));
		}
		// Express checkout never carries a membership discount.
		if (expressCheckout) {
			discountAmount = 0;
		}
		discountAmount = Math.round(discountAmount * 100) / 100f;
		float shippingTopValue = Float.valueOf(order.getShippingPrice());
		order.setDiscount("" + discountAmount);
		taxRate = Float.parseFloat(BizDataUtils.AppSession.getTaxRate());
		if (BizDataUtils.AppSession.isTaxIncluded() && orderId.isEmpty()) {
			// Tax labels are looked up only when not already bound.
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
			taxAmount = (subTotal - discountAmount - benefitAmount + shippingTopValue) / 100 * (taxRate);
			taxAmount = Math.round(taxAmount * 100) / 100f;
		}
		// This total leaves out shipping, although the added-tax branch above includes shipping in
		// the tax base.
		totalAmount = subTotal - discountAmount - benefitAmount;
		if (!BizDataUtils.AppSession.isTaxIncluded() || !orderId.isEmpty()) {
			totalAmount = totalAmount + taxAmount;
		}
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
		// The card and PayPal labels are used only when that option is both checked and available.
		// Everything else falls back to Cash.
		if (ccRadio.isChecked() && cardEnabled) {
			totalToPayLabel.setText(getPaymentLabel("CreditCard"));
		} else if (payPalRadio.isChecked() && hasPaymentOptionC) {
			totalToPayLabel.setText(getPaymentLabel("PayPal"));
		} else {
			totalToPayLabel.setText(getPaymentLabel("Cash"));
		}
	}

	public void submitSubscriptions() {
		int itemCount = products.size();
		JSONArray subs = new JSONArray();
		for (int i = 0; i < itemCount; i++) {
			PTProductObject product = products.get(i);
			// Only products with a subscription type are sent. The array goes out as a string, and
			// an empty array is still sent.
			if (!product.getSubscriptionType().equals("")) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("type", product.getSubscriptionType());
					obj.put("id", product.getSubscriptionId());
					subs.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject data = new JSONObject();
		try {
			data.put("bizid", BizDataUtils.AppSession.getBizId());
			data.put("subs", subs.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ShopAdminApi.registerSubscriptions(this, data, PaptapApplication.appToken, ActionPopUp.class.getSimpleName());
	}
}
