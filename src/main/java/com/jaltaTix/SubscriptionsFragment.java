/*
 * Lists the subscriptions of the current business through PunchCardAdapter and opens detail
 * screens for them. onCreateView loads the stored list from LoyaltyStore. Only when online and the
 * stored list is empty does it request the list from the server with request code 1007. The reply,
 * routed through handle to onResponse, is saved, shown, and then the bottom panel is hidden.
 * Selecting a subscription or punch pass opens its screen in PersonalZonePopUpActivity with
 * fromPersonalZone set.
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

public class SubscriptionsFragment extends BizFragment implements ApiRequestTask.ResponseListener, SocketManager.MessageHandler, PunchCardAdapter.PunchActionListener {
    /**
     * Set from the store in onCreateView and replaced by the saved list after a non-empty reply.
     * showSubscriptions reads its size, so the list must be set before that method runs.
     */
    ArrayList<BBPZSubscriptionObejct> subscriptions;
    public SubscriptionsFragment() {

    }
    /**
     * An empty list hides the RecyclerView and shows the no-subscriptions label in a translucent
     * version of the theme font color. Otherwise a vertical list is attached, and this fragment
     * receives its selection callbacks.
     */
    public void showSubscriptions(){
        RecyclerView recyclerView=rootView.findViewById(R.id.listBtnListSubscriptions);
        addRecyclerScrollListener(recyclerView);
        if (subscriptions.size()==0){

            recyclerView.setVisibility(View.GONE);
            TextView noItemLabel=rootView.findViewById(R.id.noSubscriptionText);
            noItemLabel.setVisibility(View.VISIBLE);
            noItemLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        }else{


            PunchCardAdapter adapter=new PunchCardAdapter(subscriptions,getLayoutInflater(),this);
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

    }
    /**
     * Clears the page title and asks for the "subscriptions" section with lastmessageid,
     * lastpushid and lastreminderid all set to "0". It passes 1007 as the request code, which is
     * the only code onResponse handles.
     */
    public void fetchSubscriptions() {
        setPageTitle("");
        HashMap<String,String> args = new HashMap<>();

        args.put("lastmessageid", "0");
        args.put("lastpushid", "0");
        args.put("lastreminderid", "0");
        LoyaltyStore.fetchPersonalZone(this,"subscriptions",args,1007,PaptapApplication.socketConnected, SubscriptionsFragment.class.getSimpleName());
    }


    @Override
    public void onResponse(int requestCode, String message) {
        if (requestCode==1007){
            try {
                JSONObject responseData=new JSONObject(message).getJSONObject("responseData");
                // An empty "subscriptions" string shows the empty label for the stored list and
                // hides the bottom panel.
                if (!responseData.getString("subscriptions").equals("")){
                    // The field holds JSON array text; it is parsed and saved under the numeric
                    // business id, and the returned list becomes the shown list.
                    subscriptions= LoyaltyStore.saveSubscriptions(new JSONArray(responseData.getString("subscriptions")), Integer.valueOf(BizDataUtils.bizObject.getBizId()));
                    showSubscriptions();
                    hideBottomPanel();
                }else {
                    showSubscriptions();
                    hideBottomPanel();
                }
            }catch (JSONException e) {
                e.printStackTrace();
                hideBottomPanel();
            }

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_subscriptions, parent, false);
        activity = (Activity) rootView.getContext();
        // Being online with nothing stored triggers a fetch. Otherwise the stored list is shown as
        // it is, so being offline with an empty store shows the empty label.
        if (AppUtils.isOnline()){
            subscriptions=LoyaltyStore.findSubscriptions(BizDataUtils.bizObject.getBizId());
            if (subscriptions.size()==0){
                fetchSubscriptions();
            }else {
                showSubscriptions();
            }
        }else {
            subscriptions=LoyaltyStore.findSubscriptions(BizDataUtils.bizObject.getBizId());
            showSubscriptions();
        }
        return rootView;
    }

    /**
     * Routes a serverRequest with responseCode 1 to onResponse on the UI thread. Any other code
     * hides the progress dialog and shows an error toast. Malformed JSON shows a toast, then hides
     * the dialog and goes back, ignoring any exception from those two calls.
     */
    @Override
    public void handle(JSONObject sourceData) {
        try {
            String type=sourceData.getString("type");
            if (type.equals("serverRequest")){
                JSONObject serverData=sourceData.getJSONObject("server_data");
                if (serverData.getInt("responseCode")==1) {
                    final JSONObject source=sourceData;
                    activity.runOnUiThread( () ->{
                            try {
                                onResponse(sourceData.getJSONObject("caller").getInt("requestCode"),source.getString("server_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    });
                }else {
                    activity.runOnUiThread( () ->{
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity,
                                activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(activity,
                    rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
            try {
                ((BaseActivity)getActivity()).hideProgressDialog();
                ((BaseActivity)getActivity()).handleBackPress(true);
            }catch (Exception ef){

            }
            e.printStackTrace();
        }
    }

    /**
     * Opens level 2 of module "10" with the subscription id as both md_parent and subID, the
     * object itself as the Serializable "subscription", and fromPersonalZone true.
     */
    @Override
    public void onSubscriptionSelected(BBPZSubscriptionObejct subscriptionObejct) {
        Bundle args = new Bundle();
        args.putString("biz_id",BizDataUtils.bizObject.getBizId( ));
        args.putString("modID","10");
        args.putString("biz_mod_mod_name",getString(R.string.subscriptions));
        args.putString("ms_level_no","2");
        args.putString("md_parent",subscriptionObejct.getSubscriptionId());
        args.putString("ms_view_type",subscriptionObejct.getViewType());
        args.putString("subID",subscriptionObejct.getSubscriptionId());
        args.putSerializable("subscription",subscriptionObejct);
        args.putBoolean("fromPersonalZone",true);
        ((PersonalZonePopUpActivity)getActivity()).openScreen(args,false,true,true);
    }

    /**
     * Same arguments as onSubscriptionSelected, but keyed by the pass id as md_parent and passID,
     * with the object stored under "punchPass".
     */
    @Override
    public void onPunchPassSelected(BBPZPunchPassObject punchPassObject) {
        Bundle args = new Bundle();
        args.putString("biz_id", BizDataUtils.bizObject.getBizId( ));
        args.putString("modID","10");
        args.putString("biz_mod_mod_name",getString(R.string.subscriptions));
        args.putString("ms_level_no","2");
        args.putString("md_parent",punchPassObject.getPassId());
        args.putString("ms_view_type",punchPassObject.getViewType());
        args.putString("passID",punchPassObject.getPassId());
        args.putSerializable("punchPass",punchPassObject);
        args.putBoolean("fromPersonalZone",true);
        ((PersonalZonePopUpActivity)getActivity()).openScreen(args,false,true,true);    }
}
