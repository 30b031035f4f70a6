/*
 * Shows the business's subscriptions and punch passes as swipeable pages, with one shared buy
 * button. onCreateView first calls launchPersonalZone: when the customer has a personal zone, the
 * activity restarts into that layout and no view is returned. Otherwise it sizes the pages from
 * the screen width and, when online, requests the level rows; the 301 reply, passed on by handle
 * and onResponse, fills items, and showItems sets up the pager and button or shows the empty text.
 * The button turns the current page's item into a product and opens the product view, and tapping
 * a page opens module 10 or 11 for that item. onResume checks the personal zone again and shows
 * the activity-owned button container, which onPause hides.
 */
package com.jaltaTix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapters.PassPagerAdapter;
import app.adapters.SubscriptionAdapter;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;
import app.forms.BizLoader;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.RoundedOutlineProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPagerFragment
		extends BizFragment
		implements ApiRequestTask.ResponseListener,
		View.OnTouchListener,
		View.OnClickListener,
		SubscriptionAdapter.OnSubscriptionClickListener {

	/**
	 * The design width and height are pixel sizes converted from 293 dp and 393 dp, and their
	 * ratio scales pageWidth into a page height.
	 */
	private int pageDesignWidth;
	/**
	 * Starts at 0, so the first setupPager call computes the height and later calls reuse it.
	 */
	private int pagerContainerHeight;
	private int pageWidth;
	private int pageDesignHeight;

	/**
	 * actionButtonContainer is looked up in the activity's layout, not in rootView, so it outlives
	 * this fragment's view; mainContainer belongs to rootView.
	 */
	private LinearLayout
			actionButtonContainer,
			mainContainer;

	TextView actionButtonText;

	ViewPager pager;

	/**
	 * Page indexes match list indexes: onClick reads items at pager.getCurrentItem().
	 */
	ArrayList<BBMultiUseObject> items = new ArrayList<>();

	PassPagerAdapter pagerAdapter;

	ImageView actionButtonIcon;

	/**
	 * Returns true only after starting the new activity and finishing the current one; callers
	 * must then stop building the view.
	 */
	private boolean launchPersonalZone() {
		if (BizDataUtils.customerObject.getPersonalZone().getTarget() != null) {

			Bundle arguments = new Bundle();

			arguments.putString("biz_id", BizDataUtils.bizObject.getBizId());
			arguments.putString("md_parent", "0");
			arguments.putString("modID", "0");
			arguments.putString("fromMenu", "0");
			arguments.putString("ms_level_no", "1");
			arguments.putString("ms_view_type", "PersonalLayout120");
			arguments.putString("biz_mod_mod_name", "");
			arguments.putBoolean("fromWelcome", false);

			// Only a Layout12 activity has its main menu view type switched to PersonalLayout120.
			if (activity instanceof Layout12) {
				BizDataUtils.bizObject.setBizMainMenuViewType("PersonalLayout120");
			}

			// putExtras returns the activity's own intent, so the relaunch targets the same
			// activity component with the new extras merged in.
			Intent intent = activity.getIntent().putExtras(arguments);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// With NEW_TASK, CLEAR_TOP and CLEAR_TASK, the relaunched activity starts alone in a
			// fresh task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Asks for no transition animation around the restart.
			getActivity().overridePendingTransition(0, 0);
			getActivity().startActivity(intent);
			getActivity().finish();
			return true;
		}

		return false;
	}

	/**
	 * The business name becomes the header here, replacing the modName header set in onCreateView.
	 */
	public void showItems() {

		setAboutUsHeader(BizDataUtils.bizObject.getBizName());

		// With no items, the pager and action button are hidden and noItemsText is shown in the
		// theme's text colour.
		if (items.size() == 0) {
			pager.setVisibility(View.GONE);
			actionButtonContainer.findViewById(R.id.actionButton)
					.setVisibility(View.GONE);


			TextView noItemsText = (TextView) rootView.findViewById(R.id.noItemsText);
			noItemsText.setVisibility(View.VISIBLE);
			noItemsText.setTextColor(Color.parseColor(
					BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		} else {
			setupPager();
			setupActionButton();
		}

		// Fades rootView in from the alpha 0 set in onCreateView, over 300 ms.
		rootView.animate().alpha(1).setDuration(300);
		// Menu type "1" adds a fixed 160 px bottom padding, since setPadding takes pixels.
		if (((BaseActivity) activity).menuType.equals("1")) {
			rootView.setPadding(0, 0, 0, 160);
		}
		((BaseActivity) activity).hideProgressDialog();
	}

	public void setupPager() {
		// Menu types "1" and "5" leave the pager's touches to the parent; all other types make
		// onTouch stop the parent from intercepting swipes.
		if (!((BaseActivity) getActivity()).menuType.equals("1")
				&& !((BaseActivity) getActivity()).menuType.equals("5")) {
			// Keep the parent from intercepting swipes on the pager
			pager.setOnTouchListener(this);
		}

		if (pagerContainerHeight == 0 || pagerContainerHeight == -1) {
			// Integer division truncates: if the design sizes come out as 879 and 1179 px and
			// pageWidth is 975, the height is 975*1179/879 = 1307 px.
			pagerContainerHeight = (pageWidth * pageDesignHeight) / pageDesignWidth;
		}

		// Create an adapter
		pagerAdapter = new PassPagerAdapter(
				items, getActivity().getLayoutInflater(), this);

		pager.setAdapter(pagerAdapter);
		// With clip-to-padding off and a zero page margin, pages are drawn edge to edge and into
		// the padding area.
		pager.setClipToPadding(false);
		pager.setPageMargin(0);

		// Set the pager height
		pager.getLayoutParams().height = pagerContainerHeight - AppUtils.dpToPx(10);
	}

	/**
	 * Needs actionButtonContainer to be set first; it wires the click to onClick and applies the
	 * theme's button colours.
	 */
	public void setupActionButton() {


		actionButtonText = ((TextView) actionButtonContainer.findViewById(R.id.actionButtonText));
		RelativeLayout actionButton = (RelativeLayout) actionButtonContainer.findViewById(R.id.actionButton);
		actionButtonIcon = (ImageView) actionButtonContainer.findViewById(R.id.actionButtonIcon);


		actionButton.setOnClickListener(this);

		actionButtonText.setTextColor(Color.parseColor(
				BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor()));
		actionButton.setBackgroundColor(Color.parseColor(
				BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

		applyBottomMarginLinearB(actionButtonContainer);


		// Outline clipping and elevation are only set on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionButton.setOutlineProvider(
					new RoundedOutlineProvider(3, 0.5f, 2, 2, 2));
			actionButton.setClipToOutline(true);
			actionButton.setElevation(AppUtils.dpToPx(5));
		}

		// Margins
		int bottomMargin = AppUtils.dpToPx(60);

		// One 60 dp value serves as both the container padding and the button offset.
		int margin = bottomMargin;

		// Set container margin
		if (!((BaseActivity) getActivity()).menuType.equals("1")
				&& !((BaseActivity) getActivity()).menuType.equals("5")) {
			// For menu types other than "1" and "5", only the main container gets a bottom padding
			// of one margin.
			mainContainer.setPadding(0, 0, 0, margin);
		} else {
			((RelativeLayout.LayoutParams) actionButtonContainer.getLayoutParams()).bottomMargin = margin;
			// For types "1" and "5", the button container is lifted by one margin and the content
			// gets twice that as padding (120 dp). The cast needs the container's parent to be a
			// RelativeLayout.
			mainContainer.setPadding(0, 0, 0, margin + margin);
		}
		// Set action button icon
		actionButtonIcon.setImageResource(R.drawable.ic_layout_6_shoping_icon);
		// The shopping icon is tinted with the theme icon colour.
		AppUtils.setImageTint(this.actionButtonIcon,
				Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor()));
		actionButtonText.setText(getString(R.string.buy_now));
		// The icon is fixed at 49 dp wide and stretched with FIT_XY.
		actionButtonIcon.getLayoutParams().width = AppUtils.dpToPx(49);
		actionButtonIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The inner container takes the button text colour as its background, the reverse of the
		// button's own colours.
		this.actionButtonContainer.findViewById(R.id.actionButtonContainerInner)
				.setBackgroundColor(Color.parseColor(
						BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor()));
	}

	@Override
	public void onResponse(int requestCode, String result) {

		// Only 301 is handled. If parsing fails, items keeps its previous list and showItems still
		// runs.
		if (requestCode == 301) {

			// Populate lists

			try {
				items = SubscriptionApi.parseMultiUseObjects(
						new JSONObject(result)
								.getJSONObject("responseData")
								.getJSONArray("rows"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			showItems();
		}
	}

	@Override
	public void onClick(View view) {
		// Offline, only a toast is shown and the method returns before any conversion or dialog
		// change.
		if (view.getId() == R.id.actionButton) {

			// Has connection
			if (!AppUtils.isOnline()) {
				AppUtils.showToast(
						activity,
						(ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
						activity.getResources().getString(R.string.no_internet), "error");
				return;
			}


			// Check for merchant
			if (BizDataUtils.bizObject.hasMerchant()) {
				// Indexing by the pager position relies on the button being shown only when items
				// is not empty.
				BBMultiUseObject selectedItem = this.items.get(this.pager.getCurrentItem());

				// An item that is neither a subscription nor a punch pass gets no conversion but
				// still opens the product view.
				if (selectedItem instanceof BBSubscriptionObject) {
					ShopAdminApi.subscriptionToProduct(
							((BBSubscriptionObject) selectedItem),
							BizDataUtils.bizObject.getBizId());
				} else if (selectedItem instanceof BBPunchPassObject) {
					ShopAdminApi.punchPassToProduct(
							((BBPunchPassObject) selectedItem),
							BizDataUtils.bizObject.getBizId());
				}

				((BaseActivity) getActivity()).hideProgressDialog();

				openProductView(view, "tbl_cart_booking", 3);
			} else {
				((BaseActivity) getActivity()).hideProgressDialog();

				// Without a merchant, an alert tagged "askForMerchant" is shown instead of the
				// product view.
				AppUtils.showAlertDialog(this.activity, false,
						getResources().getString(R.string.menu_label_330),
						getResources().getString(R.string.menu_label_9),
						"", "askForMerchant");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.frame_layout116, container, false);
		// The view starts transparent and becomes visible only when showItems fades it in.
		rootView.setAlpha(0);

		activity = getActivity();

		this.inflater = inflater;

		// Open up the personalized zone
		if (launchPersonalZone()) {
			// When the personal zone launches, no view is returned, because the activity is
			// already finishing.
			return null;
		}

		new ActivityHelper(activity);

		readArguments();

		setAboutUsHeader(this.modName);

		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// The container is looked up once and reused, and the same check is repeated in onResume.
		if (actionButtonContainer == null) {
			actionButtonContainer = (LinearLayout) getActivity().findViewById(R.id.actionButtonContainer);
		}

		mainContainer = (LinearLayout) rootView.findViewById(R.id.container_main);

		applyBackgroundTheme(false);

		// The pager ratio uses fixed 293 dp and 393 dp values. pageWidth comes from the screen
		// width less 35 dp.
		pageDesignWidth = AppUtils.dpToPx(293);
		pageDesignHeight = AppUtils.dpToPx(393);
		pageWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(35);

		// Offline, no request is made, so showItems is not reached from this path.
		if (AppUtils.isOnline()) {
			BizLoader.requestLevelData(
					this,
					BizDataUtils.bizObject.getBizId(), "0",
					"1", "0",
					PaptapApplication.socketConnected,
					ProductPagerFragment.class.getSimpleName());
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the activity-level container so other screens do not show this fragment's button.
		actionButtonContainer.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshSideMenu();

		if (actionButtonContainer == null) {
			actionButtonContainer = (LinearLayout) getActivity().findViewById(R.id.actionButtonContainer);
		}

		actionButtonContainer.setVisibility(View.VISIBLE);

		// The personal zone is checked again on every resume, so a zone that appears while the
		// fragment is paused triggers the relaunch; the return value is ignored here.
		launchPersonalZone();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Stops the parent from taking over the gesture; returning false lets the pager still
		// handle the touch itself.
		view.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Opens module 10 one level down, using the subscription id as both the parent id and subID.
	 */
	@Override
	public void onSubscriptionClick(BBSubscriptionObject subscription) {
		Bundle arguments = new Bundle();
		arguments.putString("biz_id", BizDataUtils.bizObject.getBizId());
		arguments.putString("modID", "10");
		arguments.putString("biz_mod_mod_name", getString(R.string.subscriptions));
		arguments.putString("ms_level_no", "2");
		arguments.putString("md_parent", subscription.getSubscriptionId());
		arguments.putString("ms_view_type", subscription.getViewType());
		arguments.putString("subID", subscription.getSubscriptionId());
		arguments.putBoolean("fromPersonalZone", false);

		// Only when offline is the subscription object itself attached to the arguments.
		if (!AppUtils.isOnline()) {
			arguments.putSerializable("subscription", subscription);
		}

		((BaseActivity) getActivity()).openModule(arguments);
	}

	/**
	 * The punch pass counterpart opens module 11 with the pass id; it still uses the subscriptions
	 * string as its title.
	 */
	@Override
	public void onPunchPassClick(BBPunchPassObject punchPass) {
		Bundle arguments = new Bundle();
		arguments.putString("biz_id", BizDataUtils.bizObject.getBizId());
		arguments.putString("modID", "11");
		arguments.putString("biz_mod_mod_name", getString(R.string.subscriptions));
		arguments.putString("ms_level_no", "2");
		arguments.putString("md_parent", punchPass.getPassId());
		arguments.putString("ms_view_type", punchPass.getViewType());
		arguments.putString("passID", punchPass.getPassId());
		arguments.putBoolean("fromPersonalZone", false);

		// Only when offline is the punch pass object itself attached to the arguments.
		if (!AppUtils.isOnline()) {
			arguments.putSerializable("punchPass", punchPass);
		}

		((BaseActivity) getActivity()).openModule(arguments);
	}

	/**
	 * Messages whose type is not "serverRequest" are ignored; responseCode 1 passes server_data to
	 * onResponse on the UI thread, and any other code shows a communication-error toast.
	 */
	@Override
	public void handle(final JSONObject jsonObj) {

		try {
			if (jsonObj.getString("type")
					.equals("serverRequest")) {
				// Check server response code
				if (jsonObj.getJSONObject("server_data").getInt("responseCode") == 1) {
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
