/*
 * Shows a swipeable pager of business items with a themed action button under it, and runs the
 * booking, purchase and navigation flows that the button starts. Loaded rows become either level
 * items (products, classes, services, point-shop items, coupons) or punch passes and
 * subscriptions, and that choice decides the adapter, the button label and what a tap does.
 * Booking a class chains server replies through onResponse by task id: a date check, then a
 * subscription prompt or a purchase popup, then the booking itself, whose success updates the
 * shown page. The fields cartBooking, currentPosition, meetingObject, addToCalendar and comment
 * carry state between these asynchronous steps.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.DealPagerAdapter;
import app.adapters.DealPagerAdapter2;
import app.forms.BizLoader;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.PointsShopClaimer;
import app.forms.PopupViews;
import app.forms.ShopAdminApi;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTMeetingObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LocalDatabase;
import devTools.RoundedOutlineProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizLevelPagerFragment extends BizFragment implements ApiRequestTask.ResponseListener, DealPagerAdapter.DealClickListener, View.OnClickListener, PopupViews.MeetingPopupListener {
	/**
	 * Root content container of this fragment. setupViewPager gives it bottom padding so that
	 * pages are not hidden under the action button.
	 */
	private LinearLayout mainContainer;
	DealPagerAdapter adapter;
	ViewPager viewPager;
	TextView actionButtonText;
	ImageView actionButtonIcon;
	/**
	 * Filled only when the loaded rows are punch passes or subscriptions; onResponse fills either
	 * this list or levelDataList from one reply. When it is non-null, setupViewPager uses the pass
	 * adapter and a per-page button label.
	 */
	ArrayList<BBMultiUseObject> multiUseObjects;
	/**
	 * Level items shown in the pager. If this is already set when loadData runs, no request is
	 * made and the pager is built straight from it.
	 */
	ArrayList<PTBizLevelData> levelDataList;
	/**
	 * This view comes from the host activity's layout, not from this fragment's, so onPause and
	 * onResume have to hide and show it.
	 */
	private LinearLayout actionButtonContainer;
	/**
	 * Index of the class page being booked. It is captured on tap so that handleBookingResponse
	 * updates that page even if the user swipes away meanwhile.
	 */
	int currentPosition = 0;
	/**
	 * Class being booked. onClick builds it, and handleCheckoutResponse later adds the chosen pass
	 * or subscription to it, or onMeetingAction defaults that choice to none.
	 */
	ClassDate cartBooking;
	/**
	 * These three fields are kept from the details popup or the purchase result so that
	 * handleBookingResponse can add the booking to the calendar.
	 */
	private PTMeetingObject meetingObject;
	private boolean addToCalendar;
	private String comment;

	/**
	 * The button is labelled for the current page before any data exists. updateActionButton
	 * absorbs the failure if no list is loaded yet. Without network nothing is requested and the
	 * pager is not built.
	 */
	private void loadData() {
		updateActionButton(currentPosition);
		if (AppUtils.isNetworkAvailable(getContext())) {
			if  (levelDataList == null) {
				// onResponse handles task 301 as this list reply and then builds the pager.
				BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(),
						"0",
						"1",
						"0",
						PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName());
			} else {
				setupViewPager();
			}
		}
	}

	/**
	 * Builds the pager and styles the action button from the theme colors. In level mode the label
	 * and icon come from the first item; in pass mode they follow the selected page.
	 */
	private void setupViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// For menu types other than "1" and "5", the pager asks its parents not to intercept
		// touches, so horizontal swipes are not taken by an enclosing view. Returning false still
		// lets the pager handle the event itself.
		if (!((BizBaseActivity) getActivity()).menuType.equals("1") && !((BizBaseActivity) getActivity()).menuType.equals("5"))
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		viewPager.setPageMargin(0);
		// Passes and subscriptions get their own adapter. Level items use the card layout
		// main_layout_116.
		if (multiUseObjects != null)
			adapter = new DealPagerAdapter2(getActivity(), multiUseObjects, this);
		else
			adapter = new DealPagerAdapter(getActivity(), levelDataList, R.layout.main_layout_116, this);

		// Only pass mode relabels the button on each page change. In level mode the label set
		// below stays the same for every page.
		if (levelDataList == null) {
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					updateActionButton(viewPager.getCurrentItem());
				}
			});
		}
		adapter.screenMode = 116;

		viewPager.setAdapter(adapter);
		viewPager.setClipChildren(false);
		actionButtonContainer.findViewById(R.id.actionButtonContainerInner).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
		actionButtonText = (TextView) actionButtonContainer.findViewById(R.id.actionButtonText);
		RelativeLayout actionButton = (RelativeLayout) actionButtonContainer.findViewById(R.id.actionButton);

		actionButtonIcon = (ImageView) actionButtonContainer.findViewById(R.id.actionButtonIcon);
		ImageView actionButtonBack = (ImageView) actionButtonContainer.findViewById(R.id.actionButtonBack);

		actionButtonContainer.findViewById(R.id.actionButtonContainerInner).setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
		actionButton.setOnClickListener(this);

		actionButtonText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

		actionButton.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
		// h is 60dp in pixels, the height kept free for the action button.
		int h = AppUtils.dpToPx(60);
		// Rounded outline clipping and elevation need API 21 or later, so older devices get a
		// plain rectangle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionButton.setOutlineProvider(new RoundedOutlineProvider(3, 0.5f, 2, 2, 2));
			actionButton.setClipToOutline(true);
			actionButton.setElevation(AppUtils.dpToPx(5));
		}
		// Most menu types pad the content by one button height. Types "1" and "5" also lift the
		// button container by h, so the content is padded by 2h: 120dp in total.
		if (!((BizBaseActivity) getActivity()).menuType.equals("1") && !((BizBaseActivity) getActivity()).menuType.equals("5")) {
			mainContainer.setPadding(0, 0, 0, h);
		} else {
			RelativeLayout.LayoutParams optionsLayoutParams = (RelativeLayout.LayoutParams) actionButtonContainer.getLayoutParams();
			optionsLayoutParams.bottomMargin = h;
			mainContainer.setPadding(0, 0, 0, 2*h);
		}
		int setId = 0;

		// setId picks the icon file from the first item's type. For example, a first item of type
		// "class" gives setId 34, the booking label and mod34.svg. A type not listed in the switch
		// keeps setId 0 and the label from the layout.
		if (levelDataList != null) {
			// The first item's type decides the label and icon of the action button
			if (levelDataList.size() > 0) {
				if(levelDataList != null) {
					switch (levelDataList.get(0).getType()) {
					case "product":
						setId = 9;
						actionButtonText.setText(getResources().getString(R.string.buy_now));
						break;
					case "product_light":
						setId = 9;
						actionButtonText.setText(getResources().getString(R.string.buy_now));
						break;
					case "class":
						setId = 34;
						actionButtonText.setText(getResources().getString(R.string.menu_label_152));
						break;
					case "service":
						setId = 17;
						actionButtonText.setText(getResources().getString(R.string.menu_label_152));
						break;
					case "pointshop":
						setId = 18;
						actionButtonText.setText(getResources().getString(R.string.buy_now));
						break;
					case "coupon":
						setId = 26;
						actionButtonText.setText(getResources().getString(R.string.claim_now));
						break;
					}
				}
			}
			imageLoader = new ImageManager(getActivity());
			String themeName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
			// Builds the icon address from the saved theme base URL, the theme name and setId. For
			// example, theme T and setId 9 give "<themeUrl>/templates/T/mod9.svg", drawn in the
			// primary color at 100 by 100.
			imageLoader.loadSvgImage(String.format("%s/templates/%s/mod%s.svg", 
					AppUtils.getStringPreference("themeUrl", activity),
					themeName,
					setId),
					String.format("mod%s.svg", setId), actionButtonIcon, String.format("theme/%s", themeName),
					BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor(), 100, 100, true);

			AppUtils.setImageTint(actionButtonBack, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
		} else {
			// Pass mode labels the button for the first page.
			updateActionButton(0);
		}
		// Hides the host's progress dialog once the pager is ready. The check matters because a
		// late reply can arrive after the fragment has been detached.
		if (getActivity() != null)
			((BizBaseActivity) getActivity()).hideProgressDialog();
	}

	@Override
	public void onBizObjectClick(BBMultiUseObject object, int position) {
	}

	@Override
	public void onLevelDataClick(PTBizLevelData p, int position) {
		
	}
	
	/**
	 * Runs the paid-class path without a subscription. removeProduct is called on the booking
	 * table with -1L before the meeting is saved as a "class" cart item and the badge is
	 * refreshed. The ActionPopUp purchase screen is then started, and onActivityResult reads its
	 * answer when the result code is 620.
	 */
	final void startPurchase() {
		ShopAdminApi.removeProduct("tbl_cart_booking", -1L);
		ShopAdminApi.saveMeetingAsCartItem(meetingObject, "class");
		((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
		((BizBaseActivity) getActivity()).hasPendingAction = false;
		Intent intent = new Intent(getContext(), ActionPopUp.class);
		Bundle bundle = new Bundle();
		bundle.putString("Label", getResources().getString(R.string.menu_label_240));
		bundle.putString("Layout", "purchase");
		bundle.putBoolean("isMeeting", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 620);
		getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
	}

	/**
	 * Labels the button for the pass or subscription at pos. Punch passes get icon 11 and the
	 * punch-pass text; anything else gets icon 10 and the subscription text. Any exception, such
	 * as multiUseObjects being null in level mode or pos being out of range, is printed and leaves
	 * the button unchanged.
	 */
	private void updateActionButton(int pos) {
		try {
			int setId;
			if (multiUseObjects.get(pos) instanceof BBPunchPassObject) {
				setId = 11;
				actionButtonText.setText(R.string.goto_punchpass);
			} else {
				setId = 10;
				actionButtonText.setText(R.string.goto_subscription);
			}
			imageLoader = new ImageManager(getActivity());
			String themeName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
			imageLoader.loadSvgImage(String.format("%s/templates/%s/mod%s.svg",
							AppUtils.getStringPreference("themeUrl", activity),
							themeName,
							setId),
					String.format("mod%s.svg", setId), actionButtonIcon, String.format("theme/%s", themeName),
					BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor(), 100, 100, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays a two-button prompt over the activity's content view, offering to pay for the class
	 * with a subscription. The negative button only dismisses it. The background transition runs
	 * for 500 ms while the box slides to translationY 0.
	 */
	public void showUseSubscriptionDialog() {
		setActivityFlag(true);
		final ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
		final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, viewGroup, false);
		final View mainAlertBox = dialogView.findViewById(R.id.mainAlert);
		mainAlertBox.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
		final TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();

		final TextView mainMessage = (TextView) dialogView.findViewById(R.id.mainMessage);
		// The #item_type# placeholder is replaced with the localized word for classes.
		mainMessage.setText(getString(R.string.use_subscription_text).
				replace("#item_type#", getString(R.string.classes)));
		mainMessage.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		// The positive button closes the dialog and asks which subscription or punch pass can pay
		// for the class (649); its reply opens the booking details.
		final TextView posAction = (TextView) dialogView.findViewById(R.id.actionButton);
		final TextView negAction = (TextView) dialogView.findViewById(R.id.secenderyButton);

		posAction.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
		posAction.setVisibility(View.VISIBLE);
		posAction.setText(getString(R.string.menu_label_40));
		posAction.setTag(mainAlertBox);
		posAction.setOnClickListener(v -> { new DismissListener(this, transition, mainAlertBox, viewGroup, dialogView).onClick(v);
			((BizBaseActivity) activity).showProgressDialog(""); SubscriptionApi.fetchSubscriptionForClass(this, BizDataUtils.bizObject.getBizId(), cartBooking.getClassId(), PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName()); });

		negAction.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
		negAction.setText(getString(R.string.menu_label_41));
		negAction.setOnClickListener(new DismissListener(this, transition, mainAlertBox, viewGroup, dialogView));

		viewGroup.addView(dialogView);

		transition.startTransition(500);
		mainAlertBox.animate().translationY(0).setDuration(500);
	}

	/**
	 * Handles the booking reply (task 611). On success the local item gains one booked seat and
	 * loses one free place, and the page text is rewritten. Example: 6 places left and 3 booked
	 * become 5 and 4, and because 5 ≤ 5 the low-places text showing "5" replaces the plain count.
	 * At 0 the full text shows and the "more" view is hidden.
	 */
	public void handleBookingResponse(JSONObject jsonObject) {
		try {
			if (jsonObject.getString("responseCode").equals("1")) {
				Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();
				// Uses currentPosition, not the visible page, so the class that was tapped is the
				// one updated. The booked count must be a numeric string.
				int place = Integer.parseInt(levelDataList.get(currentPosition).getBookedCount()) + 1;
				int placeLeft = levelDataList.get(currentPosition).getPlacesLeft() - 1;
				levelDataList.get(currentPosition).setBookedCount(String.valueOf(place));
				levelDataList.get(currentPosition).setPlacesLeft(placeLeft);

				adapter.setItems(levelDataList);
				// Pages are found by a tag equal to their position, so the page at currentPosition
				// has to be attached for these lookups to find its views.
				final TextView placeLeftV = (TextView) viewPager.findViewWithTag(currentPosition).findViewById(R.id.placeLeft);
				final TextView more = (TextView) viewPager.findViewWithTag(currentPosition).findViewById(R.id.more);

				placeLeftV.setText(String.format("%s %s", placeLeft, activity.getResources().getString(R.string.menu_label_450)));
				placeLeftV.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

				if (placeLeft <= 5) {
					placeLeftV.setText(activity.getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(placeLeft)));
				}
				if (placeLeft <= 0) {
					if (more != null)
						more.setVisibility(View.GONE);
					placeLeftV.setText(activity.getResources().getString(R.string.menu_label_454));
				}
				if (more != null) {
					// Runs even when the class is full, so a hidden "more" view still gets the
					// booking label.
					more.setText(activity.getResources().getString(R.string.menu_label_152));
				}

				// A result of 0 is PERMISSION_GRANTED. Either calendar permission is enough, and
				// the event is added only when the user asked for it.
				if ((ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALENDAR") == 0 || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_CALENDAR") == 0) && addToCalendar)
					BookingRequests.addToCalendar(activity.getContentResolver(), meetingObject, comment);
				((BizBaseActivity) getActivity()).hideProgressDialog();
				// false keeps returnToDefault and does not go back; see onDismiss.
				onDismiss(false);
			} else {
				// Two known failure messages get their own error toasts. Any other failure only
				// closes the progress dialog.
				if (jsonObject.getString("responseMessage").equals("no_place"))
					AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);

				if (jsonObject.getString("responseMessage").equals("already_exist"))
					AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
				((BizBaseActivity) getActivity()).hideProgressDialog();
			}
		} catch (JSONException e) {
			if (getActivity() != null)
				((BizBaseActivity) getActivity()).hideProgressDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when the result code is 620 and the fragment still has an activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 620) {
			if (getActivity() != null) {
				// A payment status of "-1" shows an error and stops before anything is booked. A
				// missing status is treated as success.
				String paypalStatus = data.getStringExtra("payPalStatus");
				if (paypalStatus != null) {
					if (paypalStatus.equals("-1")) {
						AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);
						return;
					}
				}
				((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
				// The extras supply the calendar choice and the comment. The class is then booked
				// through setClassDate, with an empty string when there is no comment.
				addToCalendar = data.getBooleanExtra("addToCalender", false);
				comment = data.getStringExtra("comment");
				BookingRequests.setClassDate(cartBooking, comment != null ? comment : "", this, PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName());

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap first needs network; otherwise only a toast is shown.
		if (!AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
		} else {
			if (v.getId() == R.id.actionButton) {
				if (levelDataList != null) {
					// The type of the current page, not of the first item, decides the action,
					// even though the button label came from the first item.
					PTBizLevelData p = levelDataList.get(viewPager.getCurrentItem());
					Bundle bundle = new Bundle();
					switch (p.getType()) {
					case "product":
					case "product_light":
						// Sets the inherited navigation fields, with levelNo one above the item's
						// level, and stores the item globally before opening module "9" under it.
						modName = p.getName();
						parentId = String.format("%s", p.getId());
						levelNo = String.valueOf(p.getLevelNo()+1);
						viewType = p.getViewType();
						BizDataUtils.setBizLevelData(p);
						openModuleChecked("9");
						break;
					case "class":
						// Records the page and copies the item into a new ClassDate. The date id
						// serves as both the date id and the schedule id.
						currentPosition = viewPager.getCurrentItem();
						cartBooking = new ClassDate();

						cartBooking.setClassId(String.valueOf(p.getId()));
						cartBooking.setClassName(p.getName());
						cartBooking.setDateId(String.valueOf(p.getDateId()));
						cartBooking.setStartTimestamp(p.getStartDate());
						cartBooking.setEmployeeName(p.getEmployeeName());
						cartBooking.setEmployeePic(p.getEmployeePic());
						cartBooking.setEndTimestamp(p.getEndDate());
						cartBooking.setScheduleId(String.valueOf(p.getDateId()));
						cartBooking.setPlacesLeft(p.getPlacesLeft());
						cartBooking.setDuration(String.valueOf(p.getDuration()));
						cartBooking.setDescription(p.getDescription());
						// Price and booked count are strings that must parse as numbers.
						cartBooking.setPrice(Float.parseFloat(p.getPrice()));
						cartBooking.setLocation(p.getLocation());
						cartBooking.setCapacity(String.valueOf(p.getCapacity()));
						cartBooking.setBookedCount(Integer.parseInt(p.getBookedCount()));
						cartBooking.setRecurrence(p.getRecurrence());
						cartBooking.setSubscriptionAllowed(p.isSubscription());
						// Paid classes need a merchant account. Their date check is sent as 612,
						// whose reply leads to the subscription prompt or the purchase popup. Free
						// classes are checked as 608, whose reply goes to handleMeetingResponse.
						if (cartBooking.getPrice() > 0F) {
							// The check also goes ahead when there is no activity, because the
							// alert branch needs one.
							if (BizDataUtils.bizObject.hasMerchant() || getActivity() == null) {
								BookingRequests.checkClassDate(cartBooking, 612, this, PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName());
							} else {
								// Without a merchant account, an alert tagged "askForMerchant" is
								// shown instead of a check.
								AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().getString(R.string.menu_label_330), getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
							}
						} else {
							BookingRequests.checkClassDate(cartBooking, 608, this, PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName());
						}
						break;
					// Opens module 17 for the selected service, passing the employee and meeting
					// ids so that a time can be chosen there.
					case "service":
						bundle.putString("Label", p.getName());
						bundle.putString("Layout", "class");
						bundle.putString("ms_view_type", "Class_Set_Meeting");
						bundle.putString("modID", "17");
						bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
						bundle.putString("biz_num_mod", "0");
						bundle.putString("biz_mod_mod_name", "");
						bundle.putString("emp_id", String.valueOf(p.getEmployeeId()));
						bundle.putString("meet_id", String.valueOf(p.getId()));
						bundle.putString("emp_name", p.getEmployeeName());
						bundle.putString("meet_name", p.getName());
						bundle.putString("emp_pic", p.getEmployeePic());
						bundle.putString("selected_dates", "");

						if (getActivity() != null) {
							((BizBaseActivity) getActivity()).openModule(bundle);
						}
						break;
					// Point-shop claims need a customer record for this business; without one the
					// side menu opens instead. The price string is read as the point cost and must
					// be an integer.
					case "pointshop":
						if (getActivity() != null) {
							if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId()))
								((BizBaseActivity) getActivity()).openMenu();
							else {
								PointsShopClaimer claimer = new PointsShopClaimer();
								BookingDetails bookingDetails = new BookingDetails();
								bookingDetails.setText(p.getName());
								bookingDetails.setDescription(p.getEmployeeName());
								bookingDetails.setPoints(Integer.parseInt(p.getPrice()));
								bookingDetails.setId(p.getId());
								claimer.confirmClaim(getActivity(), bookingDetails);
							}
						}
						break;
					case "coupon":
						// Opens the coupon module 26 at level 2 for this item. A tap while offline
						// does nothing.
						if (AppUtils.isNetworkAvailable(getContext())) {
							bundle.putString("frompush", "1");
							bundle.putString("md_parent", String.valueOf(p.getId()));
							bundle.putString("Label", p.getName().trim());
							bundle.putString("Layout", "coupon");
							bundle.putString("ms_view_type","Info");
							bundle.putString("ms_level_no", "2");
							bundle.putInt("workingOnLocal", 0);
							bundle.putString("modID", "26");
							bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
							bundle.putString("biz_num_mod", "0");
							// Turns backslash-escaped quotes back into plain quotes. For example,
							// Joe\'s becomes Joe's.
							bundle.putString("biz_mod_mod_name",p.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

							if (getActivity() != null) {
								((BizBaseActivity) getActivity()).openModule(bundle);
							}
						}

						break;
					}
				} else {
					// Pass mode: punch passes open module 11 by pass id, and every other object is
					// cast to a subscription and opens module 10. When offline, the object itself
					// is added to the bundle.
					BBMultiUseObject p = multiUseObjects.get(viewPager.getCurrentItem());
					if (p instanceof BBPunchPassObject) {
						BBPunchPassObject punchPass = (BBPunchPassObject) p;
						Bundle bundle = new Bundle();
						bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
						bundle.putString("modID", "11");
						bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
						bundle.putString("ms_level_no", "2");
						bundle.putString("md_parent", punchPass.getPassId());
						bundle.putString("ms_view_type", punchPass.getViewType());
						bundle.putString("passID", punchPass.getPassId());
						bundle.putBoolean("fromPersonalZone", false);
						if (!AppUtils.isOnline()) {
							bundle.putSerializable("punchPass", punchPass);
						}

						((BizBaseActivity) getActivity()).openModule(bundle);
					} else {
						BBSubscriptionObject subscription = (BBSubscriptionObject) p;
						Bundle bundle = new Bundle();
						bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
						bundle.putString("modID", "10");
						bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
						bundle.putString("ms_level_no", "2");
						bundle.putString("md_parent", subscription.getSubscriptionId());
						bundle.putString("ms_view_type", subscription.getViewType());
						bundle.putString("subID", subscription.getSubscriptionId());
						bundle.putBoolean("fromPersonalZone", false);
						if (!AppUtils.isOnline()) {
							bundle.putSerializable("subscription", subscription);
						}

						((BizBaseActivity) getActivity()).openModule(bundle);
					}
				}
			}
		}
	}

	/**
	 * Inflates the layout, captures the host activity and finds the shared action button container
	 * once. With internet the arguments are read and the data loaded; without it the fragment
	 * backs out through handleBackPress.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle args) {
		super.onCreateView(inflater, container, args);
		this.rootView = inflater.inflate(R.layout.frame_layout116, container, false);
		this.activity = (Activity) rootView.getContext();
		this.inflater = inflater;
		new LocalDatabase(activity);
		applyBackgroundTheme(false);
		if (actionButtonContainer == null) {
			actionButtonContainer = (LinearLayout) getActivity().findViewById(R.id.actionButtonContainer);
			// The bottom margin is applied only on first lookup, so it is not added again when the
			// view is recreated.
			applyBottomMarginLinearB(actionButtonContainer);
		}
		mainContainer = (LinearLayout) rootView.findViewById(R.id.container_main);
		if (checkInternet() != 0) {
			readArguments();
			loadData();
		} else {
			if (getActivity() != null) {
				((BizBaseActivity) getActivity()).handleBackPress(true);
			}
		}
		return rootView;
	}

	/**
	 * The action button container is shared with the activity, so it is hidden while this fragment
	 * is paused and shown again on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		actionButtonContainer.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSideMenu();
		// Looks the container up again if it was never set, for example when onCreateView did not
		// run for this instance.
		if (actionButtonContainer == null) {
			actionButtonContainer = (LinearLayout) getActivity().findViewById(R.id.actionButtonContainer);
		}
		actionButtonContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dispatches server replies by task id, and each id matches at most one branch. Task 301 is
	 * the item list, 608 and 612 the free and paid date checks, 611 the booking, and 649 the
	 * subscription lookup.
	 */
	@Override
	public void onResponse(int taskId, String response) {
		if (taskId == 301) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject rowresponseData = jsonObject.getJSONObject("responseData");
				if (getActivity() != null) {
					JSONArray rows = rowresponseData.getJSONArray("rows");
					// If the first row carries "extra_data", the whole list is parsed as passes
					// and subscriptions. Otherwise, including an empty list, the rows become level
					// items.
					if (rows.length() > 0 && rows.getJSONObject(0).has("extra_data")) {
						multiUseObjects = SubscriptionApi.parseMultiUseObjects(rows);
						setupViewPager();
						return;
					} else
						levelDataList = BizLoader.parseLevelData(rows);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also reached after a parse error, so the pager is built from whatever level list is
			// present.
			if (getActivity() != null)
				setupViewPager();
		}
		if (taskId == 608) {
			if (getActivity() != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The free-class check reply is turned into the meeting by the inherited
					// handleMeetingResponse, with this fragment as listener.
					meetingObject = handleMeetingResponse(jsonObject, cartBooking, this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (taskId == 612) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				if (jsonObject.getString("responseCode").equals("1")) {
					// The seat is available: the class becomes a meeting object that startPurchase
					// or the details popup will use.
					meetingObject = BookingRequests.toMeeting(cartBooking);
					if (cartBooking.isSubscriptionAllowed())
						showUseSubscriptionDialog();
					else
						startPurchase();
				} else {
					// Same failure toasts as the booking reply. Other failures show nothing.
					if (jsonObject.getString("responseMessage").equals("no_place"))
						AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);

					if (jsonObject.getString("responseMessage").equals("already_exist"))
						AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
				}
			} catch (JSONException e) {
				hideKeyboard();
				e.printStackTrace();
			}
		}
		if (taskId == 611) {
			try {
				handleBookingResponse(new JSONObject(response));
			} catch (JSONException e) {
				hideKeyboard();
				e.printStackTrace();
			}
		}
		if (taskId == 649) {
			try {
				// Only the responseData object is passed on. handleCheckoutResponse reads its
				// code, type and multi_id.
				JSONObject jsonObject = new JSONObject(response).getJSONObject("responseData");
				handleCheckoutResponse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the subscription lookup (task 649). Code "1" means a pass or subscription can pay:
	 * its type and id are stored on cartBooking and the meeting details popup opens, and
	 * confirming there calls onMeetingAction. Any other code shows a toast and closes the progress
	 * dialog.
	 */
	private void handleCheckoutResponse(JSONObject jsonResponseData) {
		try {
			String value2 = jsonResponseData.getString("code");
			if (value2.equals("1")) {
				((BizBaseActivity) getActivity()).showPopup("");
				cartBooking.setMultiUseType(jsonResponseData.getString("type"));
				cartBooking.setMultiUseId(jsonResponseData.getString("multi_id"));
				PopupViews.showMeetingDetails(activity, meetingObject, this);
				((BizBaseActivity) activity).hideProgressDialog();
			} else {
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
				((BizBaseActivity) getActivity()).hideProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirms a booking from the details popup. If no pass or subscription was chosen, the type
	 * becomes "none" with an empty id, so the class is booked without one. The meeting, calendar
	 * flag and comment are kept for handleBookingResponse.
	 */
	@Override
	public void onMeetingAction(PTMeetingObject meetingObject, boolean addToCalendar, String comment) {
		if (AppUtils.isNetworkAvailable(activity)) {
			((BizBaseActivity) getActivity()).showProgressDialog("");
			if(cartBooking.getMultiUseType() == null || cartBooking.getMultiUseType().equals("")) {
				cartBooking.setMultiUseId("");
				cartBooking.setMultiUseType("none");
			}
			BookingRequests.setClassDate(cartBooking, comment, this, PaptapApplication.socketConnected, BizLevelPagerFragment.class.getSimpleName());
			this.meetingObject = meetingObject;
			this.addToCalendar = addToCalendar;
			this.comment = comment;
		} else
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
	}

	/**
	 * If the host is flagged to return to its default view, a blank message is shown. With
	 * dismissInner the flag is cleared and the host goes back one step.
	 */
	@Override
	public void onDismiss(boolean dismissInner) {
		if (((BizBaseActivity) getActivity()).returnToDefault)
			((BizBaseActivity) getActivity()).showBlankMessage();
		if (dismissInner) {
			((BizBaseActivity) getActivity()).returnToDefault = false;
			((BizBaseActivity) getActivity()).handleBackPress(true);
		}
	}

	/**
	 * Pushed messages of type "serverRequest" are replayed on the UI thread as onResponse calls.
	 * caller.requestCode is used as the task id and server_data as the reply, so pushed and
	 * requested replies follow the same path. Other types are ignored.
	 */
	@Override
	public void handle(final JSONObject jsonObject) {
		try {
			if (jsonObject.getString("type").equals("serverRequest"))
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							onResponse(jsonObject.getJSONObject("caller").getInt("requestCode"), jsonObject.getString("server_data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
