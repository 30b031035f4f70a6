/*
 * Lists the groups of a service passed in the arguments and saves them back to the server.
 * onCreateView reads the ServiceData from "service_data", takes its groups, styles the save button
 * and builds the list through setupGroupList. A save click disables the button, marks the form as
 * saving and sends the business id, the service id and the groups through BookingRequests.
 * onResult then re-enables the button and reports the outcome. The toolbar stays in dark mode and
 * the delete menu item stays hidden while the fragment is attached; onDetach restores both.
 */
package com.lormeDex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.MemberAdapter;
import app.forms.BookingRequests;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.ServiceData;
import com.paptap.pt407674.R;
import devTools.AppUtils;

public class CustomGroupFragment2 extends BaseAdminFormFragment implements View.OnClickListener, BookingRequests.Callback{

    /**
     * Read from the arguments in onCreateView; its groups are the ones shown and saved.
     */
    ServiceData service;
    RecyclerView recyclerView;
    /**
     * Taken from service in onCreateView and passed both to the adapter and to
     * saveServiceEmployees.
     */
    ArrayList<Employee> groups;
    /**
     * Stays null until setupGroupList runs.
     */
    MemberAdapter adapter = null;

    /**
     * Binds groups to the list and hides the progress indicator; no request is sent. Item click
     * handlers are empty.
     */
    private void setupGroupList() {

        adapter = new MemberAdapter(getActivity(), groups,
                R.layout.admin_cust_group_element,

                new MemberAdapter.MemberClickListener() {
                    @Override
                    public void onItemClick(Employee item) {

                    }
                },
                new MemberAdapter.MemberLongClickListener() {
                    @Override
                    public void onItemLongClick(Employee item) {

                    }
                });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An offset of 0 means the list is at the top, so the header shade is hidden;
                // otherwise showHeaderShadeDefault runs.
                if (recyclerView.computeVerticalScrollOffset()==0){
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }

        });

        ((MyApp) getActivity()).dismissProgress();
    }


    /**
     * Shows progress, then hands the current groups to BookingRequests with this fragment as the
     * callback, so the reply arrives in onResult.
     */
    private void saveGroups(){
        ((MyApp)getActivity()).showProgress("");
        BookingRequests bookingRequests = new BookingRequests(getActivity(), this);
        bookingRequests.saveServiceEmployees(((MyApp) getActivity()).dataManager.getBizId(), service.getServiceId(),groups);
    }

    @Override
    public void onResult(int callbackAction, Object data) {
        // The reply can arrive after the fragment has left its activity; returning here avoids
        // casting a null activity.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // Action 0 carries an error message string in data; the save button is made clickable
        // again so the user can retry.
        if (callbackAction == 0){
            AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),(String)data, "error",false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }
        // Action 13 is the save reply: the string form of data is parsed as JSON, code "1" shows a
        // saved snackbar, and any other code treats message as a string resource name.
        if (callbackAction == 13){
            ((MyApp) getActivity()).changed = true;
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            try {
                JSONObject jsonObject = new JSONObject(data.toString());

                if (jsonObject.getString("code").equals("1")) {
                    AppUtils.showColoredSnackbar(rootView,getResources().getString(R.string.forms_saved),R.color.white,Color.BLUE);
                } else  {
                    // getIdentifier returns 0 when no string resource has that name, and the raw
                    // text is shown instead; for example, a message "x_error" with no resource
                    // named x_error is displayed as "x_error".
                    int messageId = getActivity().getResources().getIdentifier(jsonObject.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), messageId != 0 ? getResources().getString(messageId) : jsonObject.getString("message"), "error",false);
                }

            } catch (JSONException e) {
                // Malformed JSON is only printed; by this point changed is already true and the
                // button is clickable again.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View view){
        if(view.getId() == R.id.btn_save_form){
            // The button stays disabled until onResult answers, so repeated taps cannot send
            // several saves.
            view.setClickable(false);
            isSaving = true;
            saveGroups();
        }

        // The base onClick runs for every click, after the save branch.
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        rootView = layoutInflater.inflate(R.layout.admin_cust_group_fragment, viewGroup, false);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        Bundle arguments = getArguments();
        // The fragment must be created with a ServiceData under "service_data" and a "title"
        // string in its arguments.
        this.service = (ServiceData) arguments.getSerializable("service_data");
        this.groups = this.service.getGroups();

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp) getActivity()).showTitle(arguments.getString("title"));
        selectCurrentTab();

        ((MyApp)getActivity()).deleteMenuItem.setVisible(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        LinearLayout saveButton = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        saveButton.setOnClickListener(this);
        // On a finger lift over a view without focus, performClick is called directly; returning
        // false leaves the event unconsumed.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }
                return false;
            }
        });

        // Runs after recyclerView is looked up, since setupGroupList sets its adapter.
        setupGroupList();
        return rootView;
    }
    @Override
    public void onDetach() {
        // Reverses onCreateView by resetting the toolbar and showing the delete menu item again.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp)getActivity()).deleteMenuItem.setVisible(true);
    }

}
