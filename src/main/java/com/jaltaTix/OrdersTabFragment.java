/*
 * Shows the customer's orders as themed cards in a scroll view. onCreateView first takes the
 * orders returned by ShopAdminApi.loadPendingOrders. When online and that list is empty, or the
 * fragment was opened with fromPush "1", it asks the server through LoyaltyStore.fetchPersonalZone
 * with request code 1004. The reply reaches onResponse either directly or through handle for
 * socket messages. onResponse parses the orders, saves them on a background thread and then calls
 * populateOrders, which builds a "show all" button, a notice or one card per order through
 * addOrderView. The shared orders list is only ever appended to by onResponse, so it has to be
 * cleared before each fetch.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.forms.LoyaltyStore;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTOrderObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.PaptapApi;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersTabFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler {

	/**
	 * Gets the scroll listener in populateOrders, which onPause removes again.
	 */
	ScrollView scrollView;
	/**
	 * Result of BizDataUtils.indexOfModByKey("9"); populateOrders treats -1 as the module being
	 * absent and picks its layout from that.
	 */
	int modIndex;
	/**
	 * Orders behind the cards; addOrderView and its click listeners read entries by position, so
	 * the list must not be reordered while cards are shown.
	 */
	ArrayList<PTOrderObject> orders = new ArrayList<PTOrderObject>();

	private void populateOrders() {

		// A listener is added on every populate, including rebuilds from onResume, and onPause
		// removes it.
		addScrollListener(scrollView);

		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.tabOrdersContent);

		modIndex = BizDataUtils.indexOfModByKey("9");
		LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.showAllShopWrapper);
		TextView btnShowAll = (TextView) rootView.findViewById(R.id.btn_show_all_Shop);
		btnShowAll.setText(getResources().getString(R.string.menu_label_383));
		// The button's background must be a GradientDrawable, or the cast on the next line throws
		// ClassCastException; its text colour is derived from the theme accent text colour so it
		// reads well on the accent-coloured fill.
		btnShowAll.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentTextColor())));
		GradientDrawable cardBlobShape = (GradientDrawable) btnShowAll.getBackground();
		cardBlobShape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

		// Offline, the wrapper's visibility is not changed and keeps whatever the layout gives it,
		// and no click listener is set.
		if (AppUtils.isOnline()) {
			if (modIndex == -1) {
				wrapper.setVisibility(View.GONE);
			} else {
				wrapper.setVisibility(View.VISIBLE);

				btnShowAll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Stores the preference flag as "1" before finishing the hosting activity
						// with RESULT_OK, so the flag is written before the activity closes.
						AppUtils.savePreference("openModuleAfterClosePersonalZone", "1");
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				});
			}
		}
		// Without the module, the missing-module notice appears only when there are no orders; any
		// existing orders are still listed as cards.
		if (modIndex == -1) {
			View v = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);
			int i = 0;
			if (orders.size() == 0) {

				final TextView emptyMsg = (TextView) v.findViewById(R.id.textEmptyMessage);
				// Replaces the "#bizname#" placeholder in the label with the business name.
				emptyMsg.setText(getResources().getString(R.string.menu_label_298).replace("#bizname#", BizDataUtils.bizObject.getBizName()));
				emptyMsg.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

				final TextView notifyMsg = (TextView) v.findViewById(R.id.notifyMissing);
				notifyMsg.setText(getResources().getString(R.string.menu_label_301));
				notifyMsg.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentTextColor()));

				cardBlobShape = (GradientDrawable) btnShowAll.getBackground();
				cardBlobShape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				notifyMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// A tap hides the link and swaps in a second message at once, then calls
						// PaptapApi.askForModule off the UI thread; failures are only logged, and
						// only when the exception carries a message.
						notifyMsg.setVisibility(View.GONE);
						emptyMsg.setText(getResources().getString(R.string.menu_label_300));
						new Thread(new Runnable() {
							public void run() {
								try {
									PaptapApi.askForModule(BizDataUtils.bizObject.getBizId(), "9", custName, activity);
								} catch (Exception e) {
									if (e.getMessage() != null) {
										Log.e("error", e.getMessage());
									}
								}
							}
						}).start();
					}
				});

				content.addView(v);

			} else {
				while (i < orders.size()) {

					addOrderView(content, i);
					i++;
				}
			}

		} else {
			// With the module present but no orders, the empty layout is shown and the show-all
			// button gets a different label.
			if (orders.size() == 0) {
				View v = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
				btnShowAll.setText(getResources().getString(R.string.menu_label_294));
				TextView emptyMsg = (TextView) v.findViewById(R.id.textEmptyMessage);
				emptyMsg.setText(getResources().getString(R.string.menu_label_376));
				emptyMsg.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				content.addView(v);
			} else {
				int i = 0;
				while (i < orders.size()) {

					addOrderView(content, i);
					i++;
				}
			}
		}
		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Asks the server for the "orders" section with all three last*id parameters set to "0"; the
	 * reply arrives in onResponse tagged 1004, and the class simple name is passed as the caller
	 * name.
	 */
	private void loadOrders() {

		setPageTitle("");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lastmessageid", "0");
		params.put("lastpushid", "0");
		params.put("lastreminderid", "0");

		LoyaltyStore.fetchPersonalZone(this, "orders", params, 1004, PaptapApplication.socketConnected, OrdersTabFragment.class.getSimpleName());
	}

	/**
	 * Inflates one order card, fills it from orders.get(index) with theme colours and appends it
	 * to list; values use the full text colour, while labels use AppUtils.toTranslucentColor of
	 * that colour.
	 */
	private void addOrderView(LinearLayout list, final int index) {

		View v = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_order_layout), null);
		final TextView txtStatusLabel = (TextView) v.findViewById(R.id.txtStatusLabel);
		txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_360)));
		TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
		TextView txtDateLabel = (TextView) v.findViewById(R.id.txtDateLabel);
		TextView txtID = (TextView) v.findViewById(R.id.txtID);
		TextView txtIDLabel = (TextView) v.findViewById(R.id.txtIDLabel);
		TextView txtTotal = (TextView) v.findViewById(R.id.txtTotal);
		TextView txtTotalLabel = (TextView) v.findViewById(R.id.txtTotalLabel);
		TextView txtStatus = (TextView) v.findViewById(R.id.txtStatus);
		TextView btnDetail = (TextView) v.findViewById(R.id.btn_details);
		FrameLayout cardView = (CardView) v.findViewById(R.id.card_view);
		cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

		// The listener captures index, so a tap sends the order at that position when tapped to
		// PersonalZonePopUpActivity.openScreen as an "Order_info" screen with modID "9" and
		// payment_status "1"; the hosting activity must be a PersonalZonePopUpActivity or the cast
		// throws.
		cardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle returnBundle = new Bundle();
				returnBundle.putString("Label", "");
				returnBundle.putString("Layout", "order");
				returnBundle.putString("ms_view_type", "Order_info");
				returnBundle.putString("modID", "9");
				returnBundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
				returnBundle.putString("biz_num_mod", bizNum);
				// The screen title is the label text followed by a space and the order id.
				returnBundle.putString("biz_mod_mod_name", String.format("%s %s", getResources().getString(R.string.menu_label_375), orders.get(index).getOrderId()));
				returnBundle.putSerializable("order_data", orders.get(index));
				returnBundle.putString("payment_status", "1");
				returnBundle.putBoolean("fromPersonalZone", true);
				((PersonalZonePopUpActivity) getActivity()).openScreen(returnBundle, false, true, true);
			}
		});
		btnDetail.setText(getResources().getString(R.string.menu_label_397));
		btnDetail.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

		// A null date leaves the date field empty; a date the AppUtils formatters reject is also
		// swallowed, leaving the field empty rather than failing the card.
		if (orders.get(index).getDate() != null) {
			String dateString = orders.get(index).getDate().trim();
			try {
				txtDate.setText(String.format("%s %s", AppUtils.formatDateTimeForDisplay(dateString), AppUtils.formatTimeOfDay(dateString)));
				txtDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			} catch (Exception e) {
			}
		}
		txtDateLabel.setText(getResources().getString(R.string.menu_label_358));
		txtDateLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtID.setText(orders.get(index).getOrderId());
		txtID.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtIDLabel.setText(getResources().getString(R.string.menu_label_359));
		txtIDLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// Currency and total are joined with one space, for example "USD" and "12.50" give "USD
		// 12.50", and the whole string goes through AppUtils.applySmallFirstWord, so the currency
		// is its first word.
		CharSequence priceString = String.format("%s %s", orders.get(index).getCurrency(), orders.get(index).getTotal());
		priceString = AppUtils.applySmallFirstWord(priceString.toString());
		txtTotal.setText(priceString);
		txtTotal.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtTotalLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
		txtTotalLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtStatus.setText(orders.get(index).getStatus());
		txtStatus.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtStatusLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// With a null list the card is still built but never attached.
		if (list != null) {
			list.addView(v);
		}
	}

	public OrdersTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.tab_orders, container, false);

		// The fragment keeps the inflated view's context as its activity; the other methods use
		// this field for inflating, the UI thread and finishing.
		activity = (Activity) rootView.getContext();
		this.inflater = inflater;
		ActivityHelper activityHelper = new ActivityHelper(activity);
		ImageManager imageManager = new ImageManager(activity);

		applyBackgroundTheme(false);

		scrollView = (ScrollView) rootView.findViewById(R.id.list);

		if (AppUtils.isOnline()) {
			readArguments();

			orders = ShopAdminApi.loadPendingOrders("");

			// A push-opened fragment refetches even when local orders exist, so it shows server
			// data.
			if (orders.size() == 0 || (fromPush != null && fromPush.equals("1"))) {

				// Needed because onResponse appends to orders; without clearing, local and fetched
				// orders would both be listed.
				orders.clear();
				loadOrders();

			} else {
				populateOrders();
			}
		} else {
			// Offline, whatever the local load returns is shown with no server call.
			orders = ShopAdminApi.loadPendingOrders("");
			populateOrders();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		removeScrollListener(scrollView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A requestCode of 1 on the activity triggers one full rebuild; the old cards are removed
		// first because populateOrders only appends, and the code is reset to 0 so later resumes
		// skip the rebuild.
		if (((BaseActivity) getActivity()).requestCode == 1) {
			((LinearLayout) rootView.findViewById(R.id.tabOrdersContent)).removeAllViews();
			populateOrders();
			((BaseActivity) getActivity()).requestCode = 0;
		}
	}

	@Override
	public void onResponse(int requestCode, String response) {
		// Only replies tagged 1004 are handled; the body must hold responseData.orders as an
		// array.
		if (requestCode == 1004) {
			try {
				JSONObject baseJson = new JSONObject(response);
				JSONObject data = baseJson.getJSONObject("responseData");
				JSONArray jsonOrderArray = data.getJSONArray("orders");

				// Each order is parsed by ShopAdminApi.parseOrder with false as its flag and
				// appended to orders.
				for (int i = 0; i < jsonOrderArray.length(); i++) {
					JSONObject jsonOrder = jsonOrderArray.getJSONObject(i);
					PTOrderObject oo = ShopAdminApi.parseOrder(jsonOrder, false);
					orders.add(oo);
				}

				// ShopAdminApi.replaceUnpaidOrders gets the same list object and runs on its own
				// thread while the cards are built.
				Runnable r = new Runnable() {
					@Override
					public void run() {
						ShopAdminApi.replaceUnpaidOrders(orders);
					}
				};
				new Thread(r).start();

				populateOrders();
				// The bottom panel is hidden on both the success and the JSON-error path.
				hideBottomPanel();
			} catch (JSONException e) {
				e.printStackTrace();
				hideBottomPanel();
			}

		}
	}

	@Override
	public void handle(JSONObject fullJson) {
		try {
			String type = fullJson.getString("type");
			final JSONObject jsonObject = fullJson;
			if (type.equals("serverRequest")) {
				// A responseCode of 1 counts as success; anything else hides the progress dialog
				// and shows a communication-error toast.
				if (fullJson.getJSONObject("server_data").getInt("responseCode") == 1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Runs on the UI thread because onResponse builds views;
								// server_data is passed back as a string, and onResponse parses it
								// again and expects responseData inside it.
								onResponse(jsonObject.getJSONObject("caller").getInt("requestCode"), jsonObject.getString("server_data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					activity.runOnUiThread(() -> {
						((BaseActivity) activity).hideProgressDialog();
						AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
					});
				}
			}
		} catch (JSONException e1) {
			// On malformed JSON the fragment shows the error toast and, on the UI thread, hides
			// the dialog and triggers the activity's back handling; failures in those two activity
			// calls are ignored.
			activity.runOnUiThread(() -> {
				AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
				try {
					((BaseActivity) getActivity()).hideProgressDialog();
					((BaseActivity) getActivity()).handleBackPress(true);
				} catch (Exception e) {
				}
			});
			e1.printStackTrace();
		}
	}
}
