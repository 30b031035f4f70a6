/*
 * Shows the current business's coupons in a vertical list and opens a coupon's detail module when
 * one is tapped. When the view is created with a connection, arguments are read, the header is set
 * and BizLoader is asked for the coupon level data, with this fragment passed as the receiver. A
 * server message then arrives in handle, which moves to the UI thread and routes the reply to
 * onResponse by the caller's request code. Code 301 is parsed into the coupons field. showCoupons
 * then either builds the adapter or adds an empty-list label, and in both cases it hides the
 * progress dialog.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CouponAdapter2;
import app.forms.BizLoader;
import app.forms.CouponService;
import app.forms.PopupViews;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTCouponObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BizFragment {

    /**
     * Starts with an empty, non-null coupon list, so showCoupons sees a size of zero instead of
     * failing if it runs before any reply has been parsed.
     */
    public CouponFragment() {
        new MessageHandler(this);
        coupons = new ArrayList<>();
        adapter = null;
    }

    RecyclerView couponList;
    ArrayList<PTCouponObject> coupons;
    CouponAdapter2 adapter;

    /**
     * Puts up a new progress dialog only when the activity already holds a dialog object that is
     * not showing. It then asks BizLoader for the level data, passing the socket state and this
     * class's simple name with fixed string arguments.
     */
    private void fetchCoupons() {
        if (((BaseActivity) getActivity()).progressDialog != null) {
            if (!((BaseActivity) getActivity()).progressDialog.isShowing()) {
                ((BaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.menu_label_26), true, false);
            }
        }
        BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(),
                "26", "1", "0",
                PaptapApplication.socketConnected, CouponFragment.class.getSimpleName());
    }

    /**
     * Sets the header from modName before loading, so the title is in place while the request is
     * still out.
     */
    private void refreshCoupons(){
        setAboutUsHeader(modName);
        fetchCoupons();
    }

    private void showCoupons(){
        // An empty list gets a centered label added to main_div instead of an adapter, so the
        // RecyclerView keeps no adapter in that case.
        if (coupons.size() > 0) {
            adapter = new CouponAdapter2(activity, coupons, new CouponAdapter2.OnCouponClickListener() {
                @Override
                public void onCouponClicked(PTCouponObject coupon) {
                    Bundle args = new Bundle();
                    args.putString("Label", coupon.getTitle().trim());
                    args.putString("Layout", "coupon");
                    args.putString("ms_view_type", "Info");
                    args.putInt("workingOnLocal", zoneCount);
                    args.putString("modID", modId);
                    args.putString("biz_id", bizId);
                    args.putString("biz_num_mod", bizNum);
                    args.putString("ms_level_no", "2");
                    args.putString("md_parent", "" + coupon.getCouponId());
                    // Removes backslash escapes from the title. The regex \\\\' matches a
                    // backslash followed by a quote, so a stored title Joe\'s becomes Joe's;
                    // escaped double quotes are handled the same way.
                    args.putString("biz_mod_mod_name", coupon.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                    args.putSerializable("coupon_data", coupon);
                    // Records the tapped coupon as the current level data before the module opens,
                    // next to the serialized copy already placed in args.
                    BizDataUtils.setBizLevelData(coupon);
                    ((BaseActivity) getActivity()).openModule(args);
                }
            }, new CouponAdapter2.OnCouponLongClickListener() {
                @Override
                public void onCouponLongClicked(PTCouponObject itemObj) {

                }
            });
            // Passes zoneCount to the adapter as its selected position; onCreateView resets
            // zoneCount to 0 before any load.
            adapter.selectedPosition = zoneCount;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            couponList.setLayoutManager(layoutManager);
            couponList.setAdapter(adapter);
        }
        else{
            ((RelativeLayout) rootView.findViewById(R.id.main_div)).addView(
                    PopupViews.createCenteredLabelLayout(activity,getResources().getString(R.string.menu_label_267)));
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_cupon, container, false);
        // The activity is taken from the inflated view's context, and the click listener, the
        // empty label and the toasts all use it later.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);

        applyBackgroundTheme(false);

        zoneCount = 0;
        couponList = (RecyclerView) rootView.findViewById(R.id.listCoupons);
        // A result of 0 from checkInternet takes the offline branch: nothing is loaded and the
        // activity is asked to go back.
        if(checkInternet() != 0) {
            readArguments();
            refreshCoupons();
        }
        else{
            ((BaseActivity) getActivity()).handleBackPress(true);
        }
        adjustTopMarginWithOffset();
        return rootView;
    }

    @Override
    public void onPause() {

        // Each inherited web view is paused only if it exists.
        if (mainWebView != null) {
            mainWebView.onPause();
        }

        if (promoWebView != null) {
            promoWebView.onPause();
        }
        super.onPause();
    }


    @Override
    public void onStop() {
        adjustTopMargin();
        super.onStop();
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Only request code 301 is handled; any other code is ignored without feedback.
        switch (requestCode) {
            case 301:
                JSONObject jRes = null;
                try {
                    jRes = new JSONObject(response);
                    coupons = CouponService.parseCouponRows(jRes.getJSONObject("responseData"));
                    showCoupons();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void handle(final JSONObject intentData) {
        try {
            // Only messages of type serverRequest are acted on; anything else passes through with
            // no effect.
            if (intentData.getString("type").equals("serverRequest")) {
                JSONObject serverData = intentData.getJSONObject("server_data");
                if (serverData.getInt("responseCode") == 1) {
                    // onResponse builds views, so the reply is posted to the UI thread. The
                    // request code comes from the caller object echoed in the message.
                    activity.runOnUiThread(() -> {
                    try {
                        int resultCode = intentData.getJSONObject("caller").getInt("requestCode");
                        // server_data is handed on as a string, and onResponse parses it again and
                        // reads its responseData.
                        onResponse(resultCode, intentData.getString("server_data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    });

                } else {
                    // A responseCode other than 1 shows a communication-error toast and hides the
                    // dialog, so no list is built.
                    activity.runOnUiThread(() -> {
                        AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep it alive, and a message
     * for a fragment that has been collected is dropped. A message with what 0 toasts errorText
     * and goes back; a message with what 1 shows the coupons.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<CouponFragment> myFragment;

        public MessageHandler(CouponFragment fragment) {
            myFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CouponFragment fragment = myFragment.get();
            if (fragment != null) {
                if (msg.what == 0) {
                    AppUtils.showToast(fragment.activity, fragment.activity.findViewById(R.id.custom_toast_layout_id), fragment.errorText, "error");
                    ((BaseActivity) fragment.getActivity()).handleBackPress(true);
                }
                if (msg.what == 1) {
                    fragment.showCoupons();
                }
                super.handleMessage(msg);
            }
        }
    }

}
