/*
 * Shows the user's punch passes for the current business from the local LoyaltyStore and fetches
 * them from the server only when the store holds none and the device is online. onCreateView reads
 * the store; when that result is empty and the device is online, it calls loadPunchPasses. A
 * server message then reaches handle, which posts it to the UI thread and routes it to onResponse,
 * where the received array is saved and the list is redrawn. Taps in the adapter come back through
 * the PunchActionListener methods. These build a Bundle and cast the host to
 * PersonalZonePopUpActivity to open a detail screen, so any other host would throw a
 * ClassCastException.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PunchCardAdapter;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchPassFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler, PunchCardAdapter.PunchActionListener {
    /**
     * Null until onCreateView or onResponse fills it; showPunchPasses falls back to reading the
     * store while it is still null.
     */
    ArrayList<BBPZPunchPassObject> punchPasses;


    public void showPunchPasses(){
        if(punchPasses == null)
            this.punchPasses = LoyaltyStore.findPunchPasses(BizDataUtils.bizObject.getBizId());
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.listBtnListPunchPasses);
        // The scroll listener is attached before the branch, so it is added even when the list
        // ends up hidden.
        addRecyclerScrollListener(list);
        // With no passes, the list is hidden and the message is shown in a translucent form of the
        // theme's text color.
        if (punchPasses.size() == 0){
            list.setVisibility(View.GONE);
            TextView message = (TextView) rootView.findViewById(R.id.noPunchPassesText);
            message.setVisibility(View.VISIBLE);
            message.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
        else {
            // This fragment is passed as the PunchActionListener, so taps in the adapter arrive at
            // onPunchPassSelected and onSubscriptionSelected.
            PunchCardAdapter adapter = new PunchCardAdapter(punchPasses, this.getLayoutInflater(),this);
            list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            list.setAdapter(adapter);
        }
    }

    /**
     * Clears the page title, then requests the punchpasses data with all three last-id fields sent
     * as "0". Request code 1008 is the one onResponse matches.
     */
    public void loadPunchPasses(){
        setPageTitle("");
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("lastmessageid","0");
        requestData.put("lastpushid","0");
        requestData.put("lastreminderid","0");
        LoyaltyStore.fetchPersonalZone(this,"punchpasses", requestData, 1008, PaptapApplication.socketConnected, PunchPassFragment.class.getSimpleName());
    }

    @Override
    public void onResponse(int requestCode, String response) {
        switch (requestCode) {
            case 1008:
                try {
                    JSONObject jRes = new JSONObject(response);
                    JSONObject jData = jRes.getJSONObject("responseData");

                    // An empty string means nothing to store, and the list already held is shown.
                    if(!jData.getString("punchpasses").equals("")){
                        // The punchpasses field holds a JSON array as a string, so it is parsed a
                        // second time here.
                        JSONArray punchPassesArray = new JSONArray(jData.getString("punchpasses"));
                        // The business id string is converted to an int because savePunchPasses
                        // takes a numeric id.
                        int bizId = Integer.valueOf(BizDataUtils.bizObject.getBizId());
                        // The list returned by the save replaces the field, so showPunchPasses
                        // draws it without reading the store again.
                        this.punchPasses = LoyaltyStore.savePunchPasses(punchPassesArray,bizId);
                        showPunchPasses();
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    } else {
                        showPunchPasses();
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                } catch (JSONException e) {
                    // A malformed reply still hides the dialog, but it leaves the list as it was.
                    e.printStackTrace();
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_punch_passes, container, false);
        activity = (Activity) rootView.getContext();

        // Both branches read the store first. Only the online branch can reach the network, and
        // only when that read returns nothing.
        if(AppUtils.isOnline()) {
            this.punchPasses = LoyaltyStore.findPunchPasses(BizDataUtils.bizObject.getBizId());
            if (punchPasses.size() == 0) {
                loadPunchPasses();
            } else {
                showPunchPasses();
            }
        }
        else{
            this.punchPasses = LoyaltyStore.findPunchPasses(BizDataUtils.bizObject.getBizId());
            showPunchPasses();
        }
        return rootView;
    }

    @Override
    public void handle(final JSONObject intentData) {
        try {
            if (intentData.getString("type").equals("serverRequest")) {
                JSONObject serverData = intentData.getJSONObject("server_data");
                // A responseCode of 1 is the success path. Any other value hides the dialog and
                // shows a communication-error toast on the UI thread.
                if (serverData.getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            int resultCode = intentData.getJSONObject("caller").getInt("requestCode");
                            onResponse(resultCode,intentData.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity,activity.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.comunication_error),"error");
                    });
                }
            }

        } catch (JSONException e) {
            // A malformed message shows an error toast, then hides the dialog and goes back. The
            // inner try swallows any exception from those two calls, for example when getActivity
            // returns null after the fragment is detached.
            AppUtils.showToast(activity,rootView.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.comunication_error),"error");
            try {
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
            catch (Exception ex){}
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscriptionSelected(BBPZSubscriptionObejct sub) {
        // Builds the arguments for the subscription screen, with md_parent and subID both set to
        // the subscription id and fromPersonalZone set to true.
        Bundle params = new Bundle();
        params.putString("biz_id", BizDataUtils.bizObject.getBizId());
        params.putString("modID", "10");
        params.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        params.putString("ms_level_no", "2");
        params.putString("md_parent", sub.getSubscriptionId());
        params.putString("ms_view_type", sub.getViewType());
        params.putString("subID", sub.getSubscriptionId());
        params.putSerializable("subscription", sub);
        params.putBoolean("fromPersonalZone", true);
        ((PersonalZonePopUpActivity) getActivity()).openScreen(params,false,true,true);
    }

    @Override
    public void onPunchPassSelected(BBPZPunchPassObject punchPass) {
        Bundle params = new Bundle();
        params.putString("biz_id", BizDataUtils.bizObject.getBizId());
        params.putString("modID", "10");
        params.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        params.putString("ms_level_no", "2");
        // The pass id is used as both md_parent and passID.
        params.putString("md_parent", punchPass.getPassId());
        params.putString("ms_view_type", punchPass.getViewType());
        params.putString("passID", punchPass.getPassId());
        params.putSerializable("punchPass", punchPass);
        params.putBoolean("fromPersonalZone", true);
        // The whole current list travels with the chosen pass as a Serializable ArrayList, so the
        // next screen gets its siblings as well.
        params.putSerializable("punchPassArray", punchPasses);

        ((PersonalZonePopUpActivity) getActivity()).openScreen(params,false,true, true);
    }
}
