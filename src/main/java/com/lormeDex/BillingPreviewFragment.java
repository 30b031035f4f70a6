/*
 * Shows the business's current plan and its billing history, with a button that opens the plans
 * screen. onCreateView sends a settings request to the admin API when a network is available.
 * onResponse parses the reply and hands it to populateBilling, which fills the plan fields and
 * renders at most three invoices while keeping the full list in billingList. Tapping view more
 * renders the remaining invoices from that list and hides the link. Scrolling shows the header
 * shade away from the top and hides it at the top.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forms.FormBuilder;
import app.forms.PermissionChecker;

import com.biz.dataManagement.BillingRecord;
import com.biz.dataManagement.Plan;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

// Shows plan details and billing history
// User can switch directly to the plans screen

public class BillingPreviewFragment extends BaseAdminFormFragment
implements View.OnClickListener, ScrollListener, ApiRequestTask.ResponseListener {

    /**
     * Tags the settings call and is matched in onResponse; it must differ from commErrorCode, or
     * both branches there would run for one response.
     */
    static int settingsRequestCode = 1;
    /**
     * Filled by populateBilling and read again by the view more click, which renders from index 3
     * to the end.
     */
    ArrayList<BillingRecord> billingList;

    // Render bills in the given range
    private void renderBills(ArrayList<BillingRecord> bills, int start, int end) {
        // Appends rows for indexes start (inclusive) to end (exclusive). Rows are only added,
        // never removed, so rendering the same range twice duplicates them. Any exception stops
        // the loop but keeps the rows already added.
        try {
            // Get bills wrapper
            LinearLayout historyWrapper = (LinearLayout) rootView.findViewById(R.id.historyWrapper);
            // Loop through bills and add elements
            for (int i = start; i < end; i++) {
                // Inflate layout
                View chargeRecord = layoutInflater.inflate(R.layout.admin_preview_bill_element, null, false);
                // Get references
                TextView number = (TextView) chargeRecord.findViewById(R.id.prefNumberValue);
                TextView date = (TextView) chargeRecord.findViewById(R.id.billDateValue);
                TextView method = (TextView) chargeRecord.findViewById(R.id.paymentMethodValue);
                TextView total = (TextView) chargeRecord.findViewById(R.id.billTotalValue);
                ImageView methodIcon = (ImageView) chargeRecord.findViewById(R.id.paymentMethodIcon);
                // Set texts
                number.setText(bills.get(i).getNumber());
                date.setText(bills.get(i).getDate());
                total.setText(bills.get(i).getTotal());
                method.setText(bills.get(i).getPaymentMethod());
                // Verify transaction status
                if (bills.get(i).getStatus().equals("0")) {
                    // Status "0" gets the warning icon and red method text; any other status keeps
                    // the layout defaults.
                    methodIcon.setBackgroundResource(R.drawable.warning);
                    method.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                }
                // Add to wrapper
                historyWrapper.addView(chargeRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Populate billing data
    private void populateBilling(JSONObject responseData) {
        // Get all fields
        TextView planName = (TextView) rootView.findViewById(R.id.planName);
        TextView planCurrency = (TextView) rootView.findViewById(R.id.planCurrency);
        TextView planAmount = (TextView) rootView.findViewById(R.id.planAmount);
        TextView planPeriod = (TextView) rootView.findViewById(R.id.planAcurrency);
        TextView viewMore = (TextView) rootView.findViewById(R.id.view_more);
        // Attached before any parsing, so the link responds whenever it is made visible.
        viewMore.setOnClickListener(this);
        // Populate plan details
        try {
            // If either the plans or customPlan key is missing, getJSONArray throws and no plan
            // text is set; the billing block below still runs.
            ArrayList<Plan> planList =  FormBuilder.parsePlans(responseData.getJSONArray("plans"), true);
            ArrayList<Plan> customPlanList =  FormBuilder.parsePlans(responseData.getJSONArray("customPlan"), true);

            // Set texts
            if (customPlanList.size() > 0) {
                // A custom plan wins. With no custom plan and no regular plan, the screen shows
                // Free at 0 per month. Otherwise the first regular plan is shown, with Year or
                // Month taken from isYearly.
                planName.setText(customPlanList.get(0).getName());
                planAmount.setText(customPlanList.get(0).getPrice());
                planPeriod.setText(customPlanList.get(0).isYearly() ? " / Year" : " / Month");
            } else if (planList.size() == 0) {
                planName.setText("Free");
                planAmount.setText("0");
                planPeriod.setText(" / Month");
            } else {
                planName.setText(planList.get(0).getName());
                planAmount.setText(planList.get(0).getPrice());
                planPeriod.setText(planList.get(0).isYearly() ? " / Year" : " / Month");
            }
            // The currency code comes from the app's data manager, not from the response.
            planCurrency.setText(((MyApp) getActivity()).dataManager.getCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load billing data
        try {
            // Parse into array
            billingList = FormBuilder.parseInvoices(responseData.getJSONArray("billing"));
            // Add to layout
            if (billingList.size() > 0) {
                // For example, 5 invoices make the link visible and render indexes 0 to 2. With 3
                // invoices all three are rendered and the link keeps its layout visibility.
                int limit = billingList.size();
                if (billingList.size() > 3) {
                    viewMore.setVisibility(View.VISIBLE);
                    limit = 3;
                }
                renderBills(billingList, 0, limit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; the checks below then add this screen's own
        // actions.
        super.onClick(v);
        // Handle view more click event
        if (v.getId() == R.id.view_more) {
            // Add remaining elements and hide the view
            renderBills(billingList, 3, billingList.size());
            // Hiding the link stops a second tap from appending indexes 3 onward again.
            rootView.findViewById(R.id.view_more).setVisibility(View.GONE);
        }
        // Handle change plan button click
        if (v.getId() == R.id.btn_change_plan) {
            // Open plans screen
            ((MyApp) getActivity()).openFragment("PlansFragment", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so the base implementation runs with this layout
        // already in rootView.
        this.rootView = inflater.inflate(R.layout.admin_preview_billing_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.settings_billing));

        // Set scroll listeners
        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        rootView.findViewById(R.id.btn_change_plan).setOnClickListener(this);

        // With no network, no request starts and no progress is shown, so the plan fields keep
        // their layout defaults apart from the toast.
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showProgress("");
            // Initiate request
            new ApiRequestTask(settingsRequestCode, this, getContext())
                    .execute(
                            String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                                    AppUtils.getStringPreference("paptapUrl", getContext()),
                                    "getSettings",
                                    ((MyApp) getActivity()).dataManager.getBizId()),
                            null);
        } else {
            // Show no connection toast
            AppUtils.showToast(
                    getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.no_internet),
                    "error");
        }

        // The change plan button follows the permission rule stored under the planSettings key.
        PermissionChecker.applyPermission(rootView.findViewById(R.id.btn_change_plan), "planSettings");

        return this.rootView;
    }

    @Override
    public void onDetach() {
        // Restores the toolbar that onCreateView switched to the dark style.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At offset 0 the header shade is hidden; any other offset shows it.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    @Override
    public void onResponse(int requestCode, String responseData) {
        // The response can arrive after the fragment has detached; returning early avoids casting
        // a null activity.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // Handle communication error
        if (requestCode == commErrorCode) {
            // Show communication error toast
            AppUtils.showToast(getActivity(),
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }
        // Handle settings response
        if (requestCode == settingsRequestCode) {
            // If parsing fails, responseBody stays null. Both try blocks in populateBilling then
            // catch the resulting exception, leaving the plan and history sections unfilled.
            JSONObject responseBody = null;
            try {
                responseBody = new JSONObject(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            populateBilling(responseBody);
        }

    }
}
