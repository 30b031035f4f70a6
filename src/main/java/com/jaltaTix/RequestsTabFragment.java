/*
 * Shows the customer's payment requests as themed cards in a scroll view. onCreateView starts from
 * ShopAdminApi.loadCompletedOrders. It asks the server with request code 1005 when that list is
 * empty, when reloadPending is set, or when it was opened with fromPush "1". The reply reaches
 * onResponse directly or through handle for socket messages. onResponse replaces the requests list
 * with the parsed entries, saves them with ShopAdminApi.saveOrderList on a background thread and
 * then calls populateRequests. populateRequests shows an empty notice or one card per request
 * through addRequestView, and tapping a card opens its details with the request's payment status.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.forms.ShopAdminApi;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTOrderObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ActivityHelper;
import devTools.SocketManager;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsTabFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler {

	/**
	 * Requests behind the cards; each card's click listener looks its entry up by position.
	 */
	ArrayList<PTOrderObject> requests = new ArrayList<PTOrderObject>();
	ScrollView scrollView;
	/**
	 * Position of the request whose card was last tapped, set just before the details screen
	 * opens.
	 */
	int selectedIndex;
	/**
	 * Lets outside code force a server fetch the next time the view is created; onCreateView
	 * clears it as soon as the fetch is started.
	 */
	public boolean reloadPending;

	/**
	 * Appends to the content layout and never clears it, so callers that rebuild must remove the
	 * old cards first, as onResume does.
	 */
	private void populateRequests() {
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.tabRequestsContent);
		addScrollListener(scrollView);

		if (requests.size() == 0) {
			View v = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
			TextView emptyMsg = (TextView) v.findViewById(R.id.textEmptyMessage);
			emptyMsg.setText(getResources().getString(R.string.no_payment_requests));
			emptyMsg.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			content.addView(v);
		} else {
			int i = 0;
			while (i < requests.size()) {

				addRequestView(content, i, false);
				i++;
			}
		}

		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Asks for the "requests" section with all three last*id parameters set to "0"; the reply
	 * comes back to onResponse tagged 1005.
	 */
	private void loadRequests() {

		setPageTitle("");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lastmessageid", "0");
		params.put("lastpushid", "0");
		params.put("lastreminderid", "0");

		LoyaltyStore.fetchPersonalZone(this, "requests", params, 1005, PaptapApplication.socketConnected, RequestsTabFragment.class.getSimpleName());
	}

	/**
	 * Builds one request card from requests.get(reqIndex); values use the full theme text colour
	 * and labels use its translucent form. The priority argument is not read here.
	 */
	private void addRequestView(LinearLayout list, final int reqIndex, boolean priority) {

		View v = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_request_layout), null);
		TextView txtReqTitle = (TextView) v.findViewById(R.id.requestTitle);
		TextView txtDate = (TextView) v.findViewById(R.id.txtDate);

		TextView txtDateLabel = (TextView) v.findViewById(R.id.txtDateLabel);
		TextView txtID = (TextView) v.findViewById(R.id.txtID);
		TextView txtIDLabel = (TextView) v.findViewById(R.id.txtIDLabel);
		ImageView ivPaymentStatus = (ImageView) v.findViewById(R.id.paymentMethodIcon);
		TextView txtTotal = (TextView) v.findViewById(R.id.txtTotal);
		TextView txtTotalLabel = (TextView) v.findViewById(R.id.txtTotalLabel);
		TextView txtStatus = (TextView) v.findViewById(R.id.txtStatus);
		TextView txtStatusLabel = (TextView) v.findViewById(R.id.txtStatusLabel);
		TextView btnDetail = (TextView) v.findViewById(R.id.btn_details);
		FrameLayout cardView = (CardView) v.findViewById(R.id.card_view);
		cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

		// The click captures reqIndex, stores it in selectedIndex and opens an "Order_info" screen
		// with modID "8", the request's own payment status and payment_request "1".
		cardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle returnBundle = new Bundle();
				returnBundle.putString("Label", "");
				returnBundle.putString("Layout", "order");
				returnBundle.putString("ms_view_type", "Order_info");
				returnBundle.putString("modID", "8");
				returnBundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
				returnBundle.putString("biz_num_mod", bizNum);
				returnBundle.putString("biz_mod_mod_name", requests.get(reqIndex).getName());
				returnBundle.putSerializable("order_data", requests.get(reqIndex));
				returnBundle.putString("payment_status", requests.get(reqIndex).getPaymentStatus());
				returnBundle.putString("payment_request", "1");
				returnBundle.putBoolean("fromPersonalZone", true);
				selectedIndex = reqIndex;
				((PersonalZonePopUpActivity) getActivity()).openScreen(returnBundle, false, true, true);
			}
		});
		txtReqTitle.setText(requests.get(reqIndex).getName());
		txtReqTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		if (requests.get(reqIndex).getDate() != null) {
			String dateString = requests.get(reqIndex).getDate().trim();
			// Unlike the orders tab, there is no try here, so a date the formatters reject throws
			// out of card building.
			txtDate.setText(String.format("%s %s", AppUtils.formatDateTimeForDisplay(dateString), AppUtils.formatTimeOfDay(dateString)));
			txtDate.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		}
		txtDateLabel.setText(String.format("%s ", getResources().getString(R.string.request_date)));
		txtDateLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		if (requests.get(reqIndex).getDueDate() != null) {
			// The due date is a bare date, so " 00:00:00" is appended to give
			// formatDateTimeForDisplay a full date-time string; a null due date leaves the field
			// empty.
			txtID.setText(AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", requests.get(reqIndex).getDueDate().trim())));
			txtID.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		}
		txtIDLabel.setText(String.format("%s ", getResources().getString(R.string.due_date)));
		txtIDLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// Currency and total are joined with one space before AppUtils.applySmallFirstWord, so the
		// currency is the first word it receives.
		txtTotal.setText(AppUtils.applySmallFirstWord(String.format("%s %s", requests.get(reqIndex).getCurrency(), requests.get(reqIndex).getTotal())));
		txtTotal.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		txtTotalLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
		txtTotalLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		txtStatus.setText(requests.get(reqIndex).getRequestStatus());
		txtStatus.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_428)));
		txtStatusLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		btnDetail.setText(getResources().getString(R.string.menu_label_397));

		// A payment status of exactly "1" gets the tick icon; every other value, including an
		// empty string, gets the warning icon.
		if (requests.get(reqIndex).getPaymentStatus().equals("1")) {
			ivPaymentStatus.setBackgroundResource(R.drawable.v_icon_square);
		} else {
			ivPaymentStatus.setBackgroundResource(R.drawable.warning);
		}

		btnDetail.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

		// With a null list the card is built but not attached.
		if (list != null) {
			list.addView(v);
		}
	}

	public RequestsTabFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.tab_requests, container, false);

		activity = (Activity) rootView.getContext();
		this.inflater = inflater;
		ActivityHelper activityHelper = new ActivityHelper(activity);
		ImageManager imageManager = new ImageManager(activity);

		applyBackgroundTheme(false);

		scrollView = (ScrollView) rootView.findViewById(R.id.list);

		if (AppUtils.isOnline()) {
			readArguments();

			requests = ShopAdminApi.loadCompletedOrders("");

			// Unlike the orders tab there is no clear before fetching, because onResponse builds a
			// new list instead of appending.
			if (requests.size() == 0 || reloadPending || (fromPush != null && fromPush.equals("1"))) {

				loadRequests();
				reloadPending = false;

			} else {
				populateRequests();
			}
		} else {
			// Offline, the local list is shown as it is, without any server call.
			requests = ShopAdminApi.loadCompletedOrders("");
			populateRequests();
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
	public void onResume() {
		super.onResume();
		// A requestCode of 1 on the activity triggers a single rebuild: old cards are removed
		// because populateRequests appends, and the code is reset to 0 afterwards.
		if (((BaseActivity) getActivity()).requestCode == 1) {

			((LinearLayout) rootView.findViewById(R.id.tabRequestsContent)).removeAllViews();
			populateRequests();
			((BaseActivity) getActivity()).requestCode = 0;

		}
	}

	@Override
	public void onResponse(int requestCode, String response) {
		// Only replies tagged 1005 are handled; the body must contain responseData.requests as an
		// array.
		if (requestCode == 1005) {
			try {
				JSONObject baseJson = new JSONObject(response);
				JSONObject data = baseJson.getJSONObject("responseData");
				JSONArray jsonReqArray = data.getJSONArray("requests");
				// A fresh list replaces the old one, so repeated replies do not add duplicate
				// cards.
				requests = new ArrayList<PTOrderObject>();

				for (int i = 0; i < jsonReqArray.length(); i++) {
					JSONObject jsonRequest = jsonReqArray.getJSONObject(i);
					// Each request is parsed with ShopAdminApi.parseOrder using true as its flag,
					// unlike the orders tab, which passes false.
					PTOrderObject order = ShopAdminApi.parseOrder(jsonRequest, true);
					requests.add(order);
				}

				Runnable r = new Runnable() {
					@Override
					public void run() {
						ShopAdminApi.saveOrderList(requests);
					}
				};
				// ShopAdminApi.saveOrderList runs on its own thread with the new list while the
				// cards are built.
				new Thread(r).start();

				populateRequests();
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
				// A responseCode of 1 counts as success; onResponse then runs on the UI thread
				// with the caller's request code and the server_data string, which it parses
				// again.
				if (fullJson.getJSONObject("server_data").getInt("responseCode") == 1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								onResponse(jsonObject.getJSONObject("caller").getInt("requestCode"), jsonObject.getString("server_data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BaseActivity) activity).hideProgressDialog();
							AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
						}
					});
				}
			}
		} catch (JSONException e1) {
			// This path runs directly on the thread that delivered the message; failures from
			// hiding the dialog or from the back handling are ignored.
			AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
			try {
				((BaseActivity) getActivity()).hideProgressDialog();
				((BaseActivity) getActivity()).handleBackPress(true);
			} catch (Exception e) {
			}
			e1.printStackTrace();
		}
	}
}
