/*
 * Shows the business-address admin form in the shared form layout and switches the activity's
 * toolbar to its dark, titled mode while attached, restoring it in onDetach. onCreateView inflates
 * the layout before calling the base class and stores the saved state on FormBuilder. It requests
 * fine and coarse location when either is missing, then loads the "address" action in setAddress
 * mode. The server reply comes back through onResponse, where a response value of "1" for the
 * address action moves the map to the address.
 */
package com.lormeDex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

import app.forms.FormBuilder;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

public class AddressFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    @Override
    public void onScrollChanged(ScrollViewExt scrollViewExt, int x, int y, int oldX, int oldY) {
        String logMessage = String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // A vertical offset of 0 means the scroll view is at its top, so the header shade is
        // hidden; any other offset shows it.
        if (y==0){
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // rootView is assigned before the base onCreateView call, so the base implementation
        // already sees this layout.
        rootView = layoutInflater.inflate(R.layout.admin_preview_form_fragment, viewGroup, false);
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        FormBuilder.savedState = savedInstanceState;

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.business_address_line));
        ((MyApp) getActivity()).hideMenuItems();
        selectCurrentTab();

        ScrollViewExt scorllView = (ScrollViewExt) rootView.findViewById(R.id.mainScroll);
        scorllView.setScrollViewListener(this);

        // Both location permissions are requested together when either one is not granted; the
        // result comes back with request code AdminBaseActivity.RESULT_EXTRA_B.
        if ((ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    "android.permission.ACCESS_COARSE_LOCATION"}, AdminBaseActivity.RESULT_EXTRA_B);
        }


        // The action name "address" is the value onResponse checks in formAction.
        loadActionWithMode("address", "setAddress", true );

        return rootView;

    }

    @Override
    public void onDetach() {
        // Undoes the toolbar and menu changes made in onCreateView.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showMenuItems();


    }


    @Override
    public void onResponse(int requestCode, String response){
        // The base handler runs first; a reply that is not valid JSON is caught and only printed.
        super.onResponse(requestCode,response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            switch (formAction) {
                case "address":
                    // Any response value other than "1" leaves the map where it is.
                    if (jsonObject.getString("response").equals("1")) {
                        FormBuilder.moveMapToAddress();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
