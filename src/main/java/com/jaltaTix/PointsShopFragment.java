/*
 * Lists items that can be bought with membership points and lets a registered customer claim them.
 * onCreate reads the arguments and the title; onCreateView then either requests the shop list or,
 * when products already holds items, shows them without a new request. A 603 reply, delivered
 * through handle and onResponse, replaces products and calls showProducts, which builds a
 * DealAdapter3 or shows an empty label. Each onResume inflates a sticky points header into
 * crumbsLayout and reads the balance, and each onPause calls clearCrumbs. A click checks that the
 * customer exists and that the balance is enough, then opens the PointsShopClaimer dialog, whose
 * mode 604 result refreshes the balance.
 */
package com.jaltaTix;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DealAdapter3;
import app.forms.PointsShopClaimer;
import app.forms.CustomerApi;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsShopFragment
		extends BizFragment
		implements ApiRequestTask.ResponseListener,
		PointsShopClaimer.Listener {
	/**
	 * Rebuilt on every showProducts call.
	 */
	DealAdapter3 shopAdapter;
	/**
	 * pointsBalance is a cached copy of the customer's membership points, set in applyTheme and
	 * onResult; itemCost holds the price of the item clicked last.
	 */
	int pointsBalance, itemCost;
	Bundle arguments;
	/**
	 * This list survives view recreation, so onCreateView shows it again instead of fetching when
	 * it is not empty.
	 */
	ArrayList<BookingDetails> products = new ArrayList<>();
	String title = "";
	/**
	 * When true, onCreateView skips both the title header and the background theme.
	 */
	boolean fromPersonalZone;

	/**
	 * headerView must already be inflated, so this only runs from showStickyPoints after the
	 * header has been added.
	 */
	private void applyTheme() {
		LinearLayout subMenu = (LinearLayout) headerView.findViewById(R.id.subMenu);
		subMenu.setBackgroundColor(
				AppUtils.parseColorWithAlpha(
						BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor(), "CC"));
		TextView textLabel = (TextView) headerView.findViewById(R.id.textLabel);
		// The label and pointsBalance below read the same membership points, so the shown value
		// and the value checked on click stay in step.
		this.updatePointsLabel();
		textLabel.setTextColor(Color.parseColor(
				BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// Set points balance
		pointsBalance = BizDataUtils.customerObject.getMembership().getTarget().getPoints();
	}

	/**
	 * The label is the points_balance string, a space and the points, e.g. the label text followed
	 * by "120".
	 */
	private void updatePointsLabel() {
		TextView textLabel = (TextView) headerView.findViewById(R.id.textLabel);
		textLabel.setText(
				String.format("%s %s",
						getResources().getString(R.string.points_balance),
						BizDataUtils.customerObject.getMembership().getTarget().getPoints()));
	}

	/**
	 * Both views are reset to the list state first, so a later call after an empty result can show
	 * the list again.
	 */
	public void showProducts() {

		TextView nothing_here = (TextView) rootView.findViewById(R.id.nothing_here);
		RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.gridview);

		nothing_here.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);

		// A null or empty list shows nothing_here with the menu_label_267 text and hides the grid.
		if (null != products && products.size() > 0) {

			shopAdapter = new DealAdapter3(
					getActivity(),
					products,
					R.layout.layout_points_shop,
					new DealAdapter3.OnDealClickListener() {
						@Override
						public void onDealClicked(BookingDetails deal) {

							// The cost is read on each click, before the customer and balance
							// checks below.
							itemCost = deal.getPoints();

							// A business with no stored customer gets the menu opened instead of a
							// claim.
							if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())) {
								((BaseActivity) getActivity()).openMenu();
							} else {
								// The check is < 0, so a claim that would leave exactly zero
								// points is allowed. For example, a balance of 50 can claim a
								// 50-point item.
								if (pointsBalance - itemCost < 0) {
									// Not enough points to get current product
									AppUtils.showToastMessage(
											getActivity(),
											(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
											getResources().getString(R.string.not_enough_points), "error", false);
								} else {
									// The fragment itself is the dialog's listener, so the claim
									// result comes back through onResult.
									new PointsShopClaimer()
											.showClaimDialog(
													getActivity(),
													deal,
													PointsShopFragment.this);
								}
							}
						}
					}, new DealAdapter3.OnDealLongClickListener() {
				@Override
				public void onDealLongClicked(BookingDetails item) {

				}
			});

			// Rows are laid out as a vertical linear list even though the view id is gridview.
			gridView.setLayoutManager(new LinearLayoutManager(getContext()));

			gridView.setAdapter(shopAdapter);
		} else {
			// The empty label takes the theme's text colour.
			nothing_here.setText(getResources().getString(R.string.menu_label_267));

			nothing_here.setTextColor(
					Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

			nothing_here.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}

		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Offline, only a toast is shown: no request is made and showProducts is not called.
	 */
	public void loadProducts() {
		// Online, the progress dialog is replaced only when the activity already holds one that is
		// not showing; if the field is null, no dialog is created. The shop request then goes out
		// tagged with this class's simple name.
		if (AppUtils.isNetworkAvailable(getContext())) {

			if (((BaseActivity) getActivity()).progressDialog != null
					&& !((BaseActivity) getActivity()).progressDialog.isShowing()) {
				((BaseActivity) getActivity()).progressDialog = ProgressDialog.show(
						getActivity(), "",
						getResources().getString(R.string.menu_label_26),
						true, false);
			}

			// Retrieve shop items
			PointsShopClaimer.fetchPointsShop(
					this,
					BizDataUtils.bizObject.getBizId(),
					PaptapApplication.socketConnected,
					PointsShopFragment.class.getSimpleName());
		} else {
			// No internet connection
			// Show toast

			AppUtils.showToast(
					getActivity(),
					(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.no_internet), "error");
		}
	}

	/**
	 * Called from onPause as the counterpart to showStickyPoints, which adds a header to
	 * crumbsLayout on every onResume.
	 */
	public void clearCrumbsOnPause() {
		this.clearCrumbs();
	}

	public void showStickyPoints() {
		// Inflating with a null parent means the root layout_ attributes of layout_stiky_points
		// are not applied when it is added to crumbsLayout.
		headerView = inflater.inflate(R.layout.layout_stiky_points, null);

		this.crumbsLayout.addView(headerView);

		this.applyTheme();
	}

	/**
	 * The progress dialog is hidden for every request code, before the code is checked.
	 */
	@Override
	public void onResponse(int requestCode, String result) {

		// Dismiss the progress dialog
		((BaseActivity) getActivity()).hideProgressDialog();

		// Only 603 is handled; other codes just dismiss the dialog.
		if (requestCode == 603) {

			// Update products array
			JSONArray arr = null;

			// If result has no responseData array, arr stays null and is still passed to
			// parseItems.
			try {
				arr = new JSONObject(result)
						.getJSONArray("responseData");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Parse items
			products = PointsShopClaimer.parseItems(arr);

			// Show the products
			showProducts();
		}
	}

	/**
	 * Mode 604 refreshes the label and pointsBalance. pointsBalance is also re-read in applyTheme
	 * on the next resume.
	 */
	@Override
	public void onResult(int mode, Object value) {
		// Update label
		if (mode == 604) {
			updatePointsLabel();
			pointsBalance = BizDataUtils.customerObject.getMembership().getTarget().getPoints();
		}
	}

	/********************************************************************************************************
	 * Default methods
	 *******************************************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read here, before onCreateView, which relies on the arguments field set
		// below.
		super.onCreate(savedInstanceState);

		// Set the activity
		activity = getActivity();

		new ActivityHelper(activity);

		imageLoader = new ImageManager(activity);

		readArguments();

		// The fragment must be created with arguments, because getString is called on this Bundle
		// without a null check.
		arguments = getArguments();

		title = arguments.getString("biz_mod_mod_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		rootView = inflater.inflate(
				R.layout.frame_shop_products, container, false);

		this.inflater = inflater;

		// Defaults to false when the key is absent.
		fromPersonalZone = arguments.getBoolean("fromPersonalZone", false);

		if (!fromPersonalZone) {
			// Set the title
			setAboutUsHeader(title);
			// Set theme
			applyBackgroundTheme(false);
		}

		// Load products if available
		if (products.size() == 0) {
			// An empty products list means nothing has loaded yet, so the shop is fetched; the
			// reply later calls showProducts.
			loadProducts();
		} else {
			// Show recyclerview
			showProducts();
		}

		// Called once per view creation; onStop calls adjustTopMargin.
		adjustTopMarginWithOffset();

		return rootView;
	}

	/**
	 * The crumbs are cleared after super.onPause, pairing with the header added in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		clearCrumbsOnPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Show the sticky points header
		showStickyPoints();
	}

	/**
	 * The top margin is adjusted before super.onStop runs.
	 */
	@Override
	public void onStop() {
		// Adjust the top margin
		adjustTopMargin();

		super.onStop();
	}

	/**
	 * Messages whose type is not "serverRequest" are ignored; a responseCode other than 1 hides
	 * the dialog and shows a communication-error toast.
	 */
	@Override
	public void handle(final JSONObject jsonObj) {

		try {
			if (jsonObj.getString("type")
					.equals("serverRequest")) {
				// Check server response code
				if (jsonObj.getJSONObject("server_data").getInt("responseCode") == 1) {
					// Runs on the UI thread because onResponse updates views and the adapter.
					activity.runOnUiThread(() -> {
						try {
							onResponse(
									jsonObj.getJSONObject("caller").getInt("requestCode"),
									jsonObj.getString("server_data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					});
				} else {
					activity.runOnUiThread(() -> {
						((BaseActivity) activity).hideProgressDialog();
						AppUtils.showToast(
								activity,
								(ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
								getResources().getString(R.string.comunication_error), "error");
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
