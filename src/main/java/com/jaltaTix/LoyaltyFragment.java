/*
 * Shows the business's loyalty cards in a vertical list and opens a card's detail module when it
 * is tapped. onCreateView inflates the layout, reads the arguments and calls reloadLoyalty, which
 * sets the header, shows the progress dialog and requests the cards for the current business.
 * onResponse handles request code 653: it parses the rows into loyaltyItems and only then builds
 * the adapter and hides the dialog. A parse failure shows an error toast, hides the dialog and
 * backs out of the screen.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CardAdapter;
import app.forms.LoyaltyRequests;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyFragment extends BizFragment implements ApiTask.ApiCallback {

    RecyclerView recyclerView;
    /**
     * onResponse replaces this list with the parsed one, so the adapter has to be built after
     * parsing, as setupLoyaltyAdapter does.
     */
    ArrayList<PTLoyaltyObject> loyaltyItems = new ArrayList<>();
    CardAdapter loyaltyAdapter = null;

    private void fetchCards() {
        // A new dialog is shown only when the activity already holds one that is not showing; if
        // progressDialog is null, no dialog is created here.
        if (((BaseActivity) getActivity()).progressDialog != null && !((BaseActivity) getActivity()).progressDialog.isShowing()) {
            ((BaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.menu_label_26), true, false);
        }
        // The reply is delivered to onResponse, because this fragment is passed as the
        // ApiCallback.
        LoyaltyRequests.requestCards(this, BizDataUtils.bizObject.getBizId());
    }

    private void reloadLoyalty() {
        setAboutUsHeader(modName);
        fetchCards();
    }

    private void setupLoyaltyAdapter() {
        // A tap packs the card into a bundle and has the activity open it as a level-2 coupon
        // module; long presses do nothing.
        loyaltyAdapter = new CardAdapter(activity, loyaltyItems, new CardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(PTLoyaltyObject p) {
                Bundle newBundle = new Bundle();
                newBundle.putString("Label", p.getTitle().trim());
                newBundle.putString("Layout", "coupon");
                newBundle.putString("ms_view_type", "Info");
                newBundle.putInt("workingOnLocal", zoneCount);
                newBundle.putString("modID", modId);
                newBundle.putString("biz_id", bizId);
                newBundle.putString("biz_num_mod", bizNum);
                // Unescapes quotes: the pattern matches a backslash followed by a quote, so a
                // title of Joe\'s becomes Joe's.
                newBundle.putString("biz_mod_mod_name", p.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                newBundle.putString("ms_level_no", "2");
                // The card's id becomes the parent id of the opened module.
                newBundle.putString("md_parent", "" + p.getId());
                newBundle.putSerializable("coupon_data", p);

                ((BaseActivity) getActivity()).openModule(newBundle);
            }
        }, new CardAdapter.OnCardLongClickListener() {
            @Override
            public void onLongPress(PTLoyaltyObject p) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(loyaltyAdapter);
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 653) {
            try {
                // Expects an object of the form responseData.rows[]; any missing key throws
                // JSONException and goes to the catch below.
                loyaltyItems = LoyaltyRequests.parseCards(new JSONObject(response).getJSONObject("responseData").getJSONArray("rows"));
                setupLoyaltyAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_loyalty, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);

        applyBackgroundTheme(false);

        recyclerView = rootView.findViewById(R.id.listLoyalty);

        // Arguments must be read before reloadLoyalty, which passes modName to the header.
        readArguments();
        reloadLoyalty();
        adjustTopMarginWithOffset();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        adjustTopMargin();
        super.onStop();
    }
}
