package com.jaltaTix;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.ZoozPaymentTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen. It builds one row per product, adds up the subtotal, and submits the order once
 * shipping options exist. It also listens for quantity, reward and switch events.
 */
public class ActionPopUp extends BaseActivity implements ApiRequestTask.ResponseListener, ZoozPaymentTask.ZoozCallback, PopupViews.RewardPopupListener, CompoundButton.OnCheckedChangeListener {

	private RelativeLayout containerMain;
	LinearLayout productsLayout;
	ArrayList<PTProductObject> products;
	private float subTotal = 0.0F;
	private float taxAmount;
	private float totalAmount;
	ScrollView mainScroll;
	TextView extraLabel;
	ImageManager helper;
	private ExecutorService executor;
	boolean expressCheckout = false;
	private String currencyCode = BizDataUtils.bizObject.getCurrency();
	private PTOrderObject order = new PTOrderObject();
	private String country;
	private boolean addToCalendar = true;
	String orderId = "";
	String orderSubTotal = "";
	String orderVat = "";
	JSONObject cartObject;
	String comment = "";
	JSONArray shippingOptions = new JSONArray();
	boolean hasFreeItems = false;
	boolean compactMode = false;
	boolean couponMode = false;
	boolean hasMultiuseItem = false;
	private boolean cardRequired = false;
	boolean hasShippingOptions = false;
	String selectedShippingId = "";
	private List cartBenefits;

	/**
	 * Rebuilds cartItems from scratch, with one JSON object per product in list order. If a put
	 * fails, the item keeps whatever fields were set before the failure and is still appended.
	 */
	private void buildCartItemsJson() {
		cartItems = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			PTProductObject product = products.get(i);
			JSONObject item = new JSONObject();
			try {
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
				// Only the reward's value is checked for null, so getReward() itself must be
				// non-null for every product. Without a reward, the redeem code is sent as "0" and
				// the other reward fields as "".
				boolean hasReward = product.getReward().getValue() != null;
				item.put("rewardRedeemCode", hasReward ? ((PTLoyaltyObject) product.getReward().getValue()).getRedeemCode() : "0");
				item.put("rewardId", hasReward ? ((PTLoyaltyObject) product.getReward().getValue()).getRewardId() : "");
				item.put("rewardType", hasReward ? ((PTLoyaltyObject) product.getReward().getValue()).getRewardType() : "");
				item.put("rewardValue", hasReward ? ((PTLoyaltyObject) product.getReward().getValue()).getRewardValue() : "");
				item.put("origItemPrice", ShopAdminApi.getItemName(product));
				// The multiuse fields are sent only when the source type is non-empty, so the
				// request omits them for ordinary items.
				if (!product.getMultiuseSourceType().equals("")) {
					item.put("multiuse_src_type", Uri.encode(product.getMultiuseSourceType()));
					item.put("multiuse_id", product.getMultiuseId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cartItems.put(item);
		}
	}

	/**
	 * Rebuilt by buildCartItemsJson right before each order submission.
	 */
	JSONArray cartItems;

	/**
	 * Clears the row container first so that calling this again does not duplicate rows.
	 */
	private void populateCart() {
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

		// An express checkout with an existing order takes its totals from the order strings.
		// Float.valueOf throws if they are empty or not numeric. The total is clamped at zero, so
		// a subtotal of 10 with a VAT of -12 gives 0.
		if (expressCheckout && !orderId.isEmpty()) {
			subTotal = Float.valueOf(orderSubTotal);
			taxAmount = Float.valueOf(orderVat);
			totalAmount = subTotal + taxAmount;

			if (totalAmount < 0)
				totalAmount = 0;
		}

		// An empty cart outside express checkout closes the screen. The loop does not run here, so
		// hasFreeItems still holds its value from earlier calls. finish() does not stop this
		// method, so the orderId check at the end still runs.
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
				View view = getLayoutInflater().inflate(R.layout.layout_shop_product, containerMain, false);
				view.setTag(product.getItemType());
				// Type "0" rows show only the name and the price.
				if (product.getItemType().equals("0")) {
					view.findViewById(R.id.imageWrapper).setVisibility(View.GONE);
					view.findViewById(R.id.quantityLayout).setVisibility(View.GONE);
					view.findViewById(R.id.rewardLayout).setVisibility(View.GONE);
					view.findViewById(R.id.btnLayout).setVisibility(View.GONE);
				}
				// hasFreeItems turns on the calendar switch for this row and every later row. Rows
				// added before the first type "3" item do not get it.
				if (product.getItemType().equals("3")) {
					view.findViewById(R.id.quantityLayout).setVisibility(View.GONE);
					findViewById(R.id.taxShippingStatus).setVisibility(View.GONE);
					((TextView)findViewById(R.id.txtShipping)).setText(String.format("2. %s", getResources().getString(R.string.menu_label_86)));
					((TextView)findViewById(R.id.backShoppingBtn)).setText(getResources().getString(R.string.menu_label_60));
					hasFreeItems = true;
				}

				// Subscription and punch-pass rows get a fixed 198dp card with a per-type
				// background, and the card's own background is removed.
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

				if (!product.getMultiuseSourceType().equals("")) {
					hasMultiuseItem = true;
				}
				// Compact mode skips the image entirely. Values starting with "http" are loaded as
				// URLs. Any other value is loaded as a file under bizImages/<bizId>.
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
				// The row total is quantity × price, both parsed from strings. For example, "2"
				// and "4.50" give "9.00". Locale.ENGLISH keeps the dot as the decimal separator on
				// every device locale.
				totalUnitPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s",
						Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()), product.getCurrency())));

				if (!compactMode) {
					TextView txtQnt = (TextView) view.findViewById(R.id.qtyLabel);
					if (txtQnt != null) {
						txtQnt.setText(product.getQuantity());
					}
					TextView txtVariations = (TextView) view.findViewById(R.id.txtVariations);
					String variations = AppUtils.cleanText(product.getVariationValues())
							.replaceAll(", ", System.getProperty("line.separator"));
					txtVariations.setText(variations);
					txtVariations.setMovementMethod(new ScrollingMovementMethod());

					// lets the variations text scroll inside the main scroll view
					txtVariations.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {

							mainScroll.requestDisallowInterceptTouchEvent(true);

							// Returning false lets the TextView still consume the event and scroll
							// its own text.
							return false;
						}
					});
					TextView txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
					txtQuantity.setText(String.format("%s:", getResources().getString(R.string.menu_label_307)));

					// Type "1" items have a fixed quantity, so both buttons are dimmed and get no
					// listener.
					if (!product.getItemType().equals("1")) {
						RelativeLayout plusLayout = (RelativeLayout) view.findViewById(R.id.plusLayout);
						plusLayout.setTag(i);

						RelativeLayout minusLayout = (RelativeLayout) view.findViewById(R.id.minusLayout);
						minusLayout.setTag(i);

						// This compares exact strings, so only "1" or "0" dims the minus button. A
						// value like "1.0" does not.
						if (product.getQuantity().equals("1") || product.getQuantity().equals("0")) {
							minusLayout.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
						}
						QuantityListener listener = new QuantityListener(ActionPopUp.this, view, txtQnt, totalUnitPrice, product);

						// The quantity can be changed only when no reward is selected (-1) and the
						// item is not multiuse. Otherwise both buttons are dimmed and inert.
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
					TextView txtVariations = (TextView) view.findViewById(R.id.txtVariations);
					StringBuilder sb = new StringBuilder();

					if (product.getItemType().equals("4")) {
						sb.append(getString(R.string.menu_label_400));
						sb.append(": ");
						sb.append(getString(R.string.subscription));
						// Values can arrive as the literal text "null", which is checked for
						// alongside a real null.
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

				subTotal += (Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()));

				// cardRequired only ever becomes true here. Once any type "2" item is seen and
				// shipping is enabled, billing is labelled step 3 instead of step 2.
				if (product.getItemType().equals("2")) {
					cardRequired = true;
				}

				TextView txtBilling = (TextView) findViewById(R.id.txtBilling);
				if (cardRequired && BizDataUtils.bizObject.isShippingEnabled()) {
					txtBilling.setText(String.format("3. %s", getResources().getString(R.string.menu_label_309)));
				} else {
					txtBilling.setText(String.format("2. %s", getResources().getString(R.string.menu_label_309)));
				}

				TextView txtSale = (TextView) view.findViewById(R.id.saleTextView);
				txtSale.setVisibility(View.VISIBLE);
				txtSale.setTextColor(Color.WHITE);
				txtSale.setBackgroundColor(Color.RED);
				txtSale.setText(getResources().getString(R.string.menu_label_394));
				// The sale badge shows only when the price is below a non-zero base price or below
				// a non-zero original price. An empty base price, or a null or empty original
				// price, counts as 0 and skips that comparison. For example, a price of 8 with a
				// base of 10 shows the badge, and && binds before ||.
				float constId = (product.getBasePrice().isEmpty() ? 0f : Float.parseFloat(product.getBasePrice()));
				float pickupTime = Float.parseFloat(product.getPrice());
				float price = (product.getOriginalPrice() == null || product.getOriginalPrice().isEmpty() ? 0f : Float.parseFloat(product.getOriginalPrice()));
				if (pickupTime < constId && constId != 0 || pickupTime < price && price != 0) {
					txtSale.setVisibility(View.VISIBLE);
				} else {
					txtSale.setVisibility(View.GONE);
				}
				TextView btnDelete = (TextView) view.findViewById(R.id.btnDelete);
				btnDelete.setText(getResources().getString(R.string.menu_label_385));
				btnDelete.setTag(i);
				btnDelete.setOnClickListener(this);

				TextView btnReward = (TextView) view.findViewById(R.id.btnReward);

				// Multiuse rows show the new total from the price and strike through the total
				// from the original price. Unlike the check above, getOriginalPrice must parse as
				// a number here.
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
					// is greyed when there is no cache entry or when handleRegistrationResponse
					// returns true.
					String rewardUid = product.getRecordId() + "-" + product.getItemType();

					if (product.getSelectedRewardId() == -1) {
						if (!BizDataUtils.loyaltyCache.containsKey(rewardUid) ||
								handleRegistrationResponse(rewardUid)) {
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
						String rewardValue;
						if (((PTLoyaltyObject) product.getReward().getValue()).getRewardType().equals("discount")) {
							rewardValue = ((PTLoyaltyObject) product.getReward().getValue()).getRewardValue() + "% " + getResources().getString(R.string.discount);
						} else {
							rewardValue = ((PTLoyaltyObject) product.getReward().getValue()).getRewardValue() + "  " + getResources().getString(R.string.menu_label_270);
						}
						((TextView)view.findViewById(R.id.rewardValueTextView)).setText(rewardValue);
					}

					btnReward.setTag(i);
					btnReward.setOnClickListener(this);

					if (compactMode) {
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) btnReward.getLayoutParams();
						rp.leftMargin = AppUtils.dpToPx(133);
					}
				}

				// Every switch writes to the same addToCalendar field, so toggling any row applies
				// to the whole order.
				if (hasFreeItems) {
					view.findViewById(R.id.addToCalenderLayout).setVisibility(View.VISIBLE);

					((Switch) view.findViewById(R.id.addToCalenderSwitch)).setOnCheckedChangeListener((compoundButton, b) -> addToCalendar = b);
				}

				// Each new switch starts from the current shared value, which defaults to true.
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
			// Amounts are stored with two decimals in English formatting, for example "9.00".
			order.setSubTotal(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(subTotal)));

			taxLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_242)));
			taxLabel2.setText(String.format("%s:", getResources().getString(R.string.menu_label_242)));

			totalLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));
			totalLabel2.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));

			applyAboutUsHeaderTheme();

			// totalAmount is assigned only in the express-checkout branch above. Otherwise it
			// keeps its previous value.
			order.setTotal(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(totalAmount)));

			if (hasShippingOptions) {
				RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupBox);

				// The checked radio's position indexes shippingOptions, so radio order must match
				// array order. If nothing is checked, the index is -1, get throws JSONException,
				// and selectedShippingId keeps its previous value.
				if (rg.getChildCount() > 0) {
					int radioId = rg.getCheckedRadioButtonId();
					int selectedId = rg.indexOfChild(findViewById(radioId));

					try {
						selectedShippingId = ((JSONObject) shippingOptions.get(selectedId)).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Rebuilding the items just before submitting means the request reflects the
				// products as shown.
				buildCartItemsJson();
				submitOrderRequest();
			}
		}

		// Once an order exists, the tax and shipping note is hidden.
		if (!orderId.isEmpty()) {
			taxShippingStatus.setVisibility(View.GONE);
		}
	}

}
