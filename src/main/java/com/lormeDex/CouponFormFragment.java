/*
 * Edits or creates a coupon in an admin form. onCreate reads the coupon object and the new-coupon
 * flag from the fragment arguments. onCreateView inflates the shared form layout, sets up the
 * toolbar, clears the activity's changed flag and loads the "editCoupon" form with that coupon. A
 * save is checked here before the base class handles the click, and onResponse handles the
 * server's reply to it, going back on success or showing the server's error.
 */
package com.lormeDex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.biz.dataManagement.PTCouponObject;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class CouponFormFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {
	
	/**
	 * Set in onCreate; onCreateView reads the title from it, so onCreate must run first.
	 */
	Bundle arguments;
	/**
	 * Coupon passed under "coupon_data" and handed to the form loader in onCreateView.
	 */
	PTCouponObject couponData;
	/**
	 * True only when the arguments carry "newCoupon" as true; only then is a start date before
	 * today rejected on save.
	 */
	private boolean isNewCoupon = false;
	
	/**
	 * Returns false only when the sell switch is on, the plan id is not "4" and the stored
	 * ResellerID preference is "0"; in that case it also turns the switch off and shows a dialog.
	 * Any other case returns true. Confirming the dialog leaves this screen and opens
	 * PlansFragment, and cancelling just closes it with the switch left off.
	 */
	private boolean checkCouponSelling () {
		
		if (((SwitchCompat) rootView.findViewWithTag ("sell_coupon")).isChecked ()
				&& !((MyApp) getActivity ()).dataManager.getPlanId ().equals ("4")
				&& AppUtils.getStringPreference ("ResellerID", getActivity ()).equals ("0")) {
			
			((SwitchCompat) rootView.findViewWithTag ("sell_coupon")).setChecked (false);
			
			new AlertDialog.Builder (getActivity ())
					.setTitle (getActivity ().getResources ().getString (R.string.mobile_shop_closed))
					.setMessage (getActivity ().getResources ().getString (R.string.cant_sell_coupons))
					.setIcon (android.R.drawable.ic_dialog_alert)
					.setPositiveButton (android.R.string.yes, new DialogInterface.OnClickListener () {
						
						public void onClick (DialogInterface dialog, int whichButton) {
							((MyApp) getActivity ()).goBack ();
							((MyApp) getActivity ()).openFragment ("PlansFragment", true);
						}
					})
					.setNegativeButton (android.R.string.cancel, new DialogInterface.OnClickListener () {
						
						public void onClick (DialogInterface dialog, int whichButton) {
						
						}
					}).show ();
			
			return  false;
		}
		
		return true;
	}
	
	/**
	 * The shade is hidden only at offset 0 and shown at any other offset.
	 */
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
		String.format ("%s, %s, %s, %s", x, y, oldx, oldy);
		
		if (y == 0)
			hideHeaderShadeDefault ();
		else
			showHeaderShadeDefault ();
	}
	
	@Override
	public void onClick(View v) {

		// A save runs its checks in order and stops at the first failure with an error toast: end
		// after start, no past start for a new coupon, a valid terms link, the sale price, and
		// then the plan check.
		if (v.getId () == R.id.btn_save_form) {

			//check end date bigger than start date
			TextView startDate = rootView.findViewWithTag ("1_valid_field"),
					endDate = rootView.findViewWithTag ("2_valid_field");

			TextView termsConditions = rootView.findViewWithTag ("md_info1");

			Long startDateSeconds = AppUtils.parseDateToEpochSeconds (startDate.getText ().toString ());
			Long endDateSeconds = AppUtils.parseDateToEpochSeconds (endDate.getText ().toString ());

			// Equal times fail as well: a start and an end of 1000 seconds are rejected, so a
			// coupon must end strictly after it starts.
			if (endDateSeconds <= startDateSeconds) {
				AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.end_date_error), "error", false);
				return;
			}

			// An existing coupon may keep a past start date; only a new one is compared with the
			// start of today.
			if (isNewCoupon && startDateSeconds < AppUtils.getTodayStartSeconds ()) {
				AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.start_date_error), "error", false);
				return;
			}

			// An empty terms field is allowed. Otherwise the text must match Android's web URL
			// pattern, and on a mismatch the field's row is outlined in red.
			if (!termsConditions.getText ().toString ().equals ("") && !Patterns.WEB_URL.matcher (termsConditions.getText ().toString ()).matches ()) {
				((LinearLayout) termsConditions.getParent ()).setBackgroundResource (R.drawable.rounded_red_background);
				AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.wrong_terms_link), "error", false);
				return;
			}

			SwitchCompat switchCompat = rootView.findViewWithTag ("sell_coupon");
			RadioButton radioButton = rootView.findViewWithTag ("1_coupon_type");
			Spinner discount = rootView.findViewById (R.id.discountType);

			// This applies only to sold coupons of type 1 with discount position 1. coupon_price
			// must exceed textBuy: 50 against 40 passes, 40 against 40 fails. An empty or
			// non-numeric field shows the price error.
			if (switchCompat.isChecked () && radioButton.isChecked () && discount.getSelectedItemPosition () == 1) {
				float couponPrice, beforePrice;
				try {
					couponPrice = Float.parseFloat (((EditText) rootView.findViewWithTag ("coupon_price")).getText ().toString ());
					beforePrice = Float.parseFloat (((EditText) rootView.findViewById (R.id.textBuy)).getText ().toString ());
				} catch (NumberFormatException e) {
					AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.sell_price_error), "error", false);
					return;
				}

				if (beforePrice >= couponPrice) {
					AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.sell_price_error), "error", false);
					return;
				}
			}

			//check if has a plan if not send to buy plan
			if (checkCouponSelling ())
				super.onClick (v);
			
		} else
			super.onClick (v);
	}
	
	/**
	 * getArguments is used without a null check, so the fragment must be created with arguments.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		arguments = getArguments ();
		
		couponData = (PTCouponObject) arguments.getSerializable ("coupon_data");

		isNewCoupon = arguments.getBoolean ("newCoupon", false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
		
		super.onCreateView (inflater, container, savedInstanceState);
		
		((MyApp) getActivity ()).applyDarkToolbar(false, true);
		((MyApp) getActivity ()).showTitle(arguments.getString ("title"));
		
		selectCurrentTab ();
		
		((MyApp) getActivity ()).deleteMenuItem.setVisible(false);

		((ScrollViewExt) rootView.findViewById (R.id.mainScroll)).setScrollViewListener (this);

		((MyApp) getActivity ()).changed = false;

		// onResponse acts only while formAction is "editCoupon", the action passed here.
		loadActionWithData ("editCoupon", "editCoupon", true, couponData);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		((MyApp) getActivity ()).resetToolbar ();
	}
	
	/**
	 * The base class handles the reply first. The body is then parsed as JSON, and its "code"
	 * decides the outcome: "1" goes back and shows a saved snackbar, "-1" shows an error toast,
	 * and any other code does nothing. A body that is not JSON or has no code is only logged.
	 */
	@Override
	public void onResponse (int action, String response) {
		super.onResponse (action, response);
		
		try {
			JSONObject json = new JSONObject (response);
			
			switch (formAction) {
				case "editCoupon":
					
					if (json.getString ("code").equals ("1")) {
						((MyApp) getActivity ()).goBack ();

						AppUtils.showDefaultSnackbar (rootView, getResources ().getString (R.string.forms_saved));
					} else if (json.getString ("code").equals ("-1")) {
						
						// the server message is the name of a string resource
						int resource = getActivity ().getResources ().getIdentifier (json.getString ("message"), "string", getActivity ().getPackageName ());
						
						// A message with no matching string resource yields id 0, so the raw
						// message is shown instead.
						AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), resource != 0 ? getResources ().getString (resource) : json.getString ("message"), "error", false);
					}
					break;
			}
		
		} catch (JSONException e) {
			e.printStackTrace ();
		}
	}
}
