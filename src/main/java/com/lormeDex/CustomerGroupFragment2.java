/*
 * Shows the customers of one group in a list and sends that list back to the server when the save
 * button is tapped. onCreateView reads the group from the arguments and asks CustomerApi for its
 * customers, with this fragment as listener. onResult routes each reply by code: 1 carries the
 * fetched JSON array to populateCustomers, 2 confirms a save, and 0 carries an error message. The
 * customers field is shared state: populateCustomers fills it and saveForm sends it unchanged with
 * the business id and the group id.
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

import app.adapters.CustomerAdapter;
import app.forms.CustomerApi;

import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.GroupData;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerGroupFragment2 extends BaseAdminFormFragment implements View.OnClickListener,
        CustomerApi.ResultListener {

    /**
     * Filled by populateCustomers from the fetch reply and sent as-is by saveForm, so it stays
     * null until a code 1 reply has been parsed.
     */
    ArrayList<ChatCustomer> customers;
    CustomerAdapter adapter = null;
    RecyclerView recyclerView;
    GroupData group;

    //------------------------------------------------------------------------------------

    private void populateCustomers(final JSONArray array) {

        // A null array keeps the current list, so the adapter is rebuilt from whatever was loaded
        // before.
        if (array != null) {
            customers = CustomerApi.parseCustomers(array);
        }

        // A new adapter is built on every call; both item listeners are empty, so taps and long
        // presses on rows trigger nothing here.
        adapter = new CustomerAdapter(getActivity(), customers,
                R.layout.admin_cust_group_element,
                "customers",
                new CustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ChatCustomer item) {
            }
        }, new CustomerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ChatCustomer item) {

            }
        });

        // The layout manager is set again on each call, together with the new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Each call also adds one more scroll listener, each running the same shade check below.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(
                    RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // An offset of 0 means the list is at its very top, so the header shade is hidden;
                // any scroll down, such as an offset of 12, shows it.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShade(null);
                }
            }
        });

        ((MyApp) getActivity()).dismissProgress();
    }

    //------------------------------------------------------------------------------------

    private void saveForm() {

        ((MyApp) getActivity()).showProgress("");
        // CustomerApi reports the save back through onResult, which re-enables the save button on
        // code 0 or 2.
        CustomerApi controller = new CustomerApi(this);
        controller.saveGroupCustomers(
                ((MyApp) getActivity()).dataManager.getBizId(), group.getId(),
                customers
        );
    }

    @Override
    public void onResult(int resultCode, Object result) {

        // A reply can arrive after the fragment has left its activity; getActivity is then null
        // and the cast below would fail, so the reply is dropped.
        if (getActivity() == null) {
            return;
        }

        ((MyApp) getActivity()).dismissProgress();

        // Code 0: the result is an error message string, and the save button is made clickable
        // again so the user can retry.
        if (resultCode == 0) {

            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    (String) result, "error", false);

            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }

        // Code 1: the fetch reply is turned into a string and parsed as a JSON array; a parse
        // failure is only logged, and no list is built.
        if (resultCode == 1) {

            try {
                populateCustomers(new JSONArray(result.toString()));
            } catch (JSONException e) { e.printStackTrace(); }
        }

        // Code 2: the save succeeded. The activity's changed flag is set so other screens that
        // check it know data was modified.
        if (resultCode == 2) {

            ((MyApp) getActivity()).changed = true;
            rootView.findViewById(R.id.btn_save_form).setClickable(true);

            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved),
                    R.color.white, Color.BLUE);
        }
    }

    //------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_save_form) {

            // The button stays unclickable until onResult re-enables it, so a second tap cannot
            // start another save while one is running.
            v.setClickable(false);
            isSaving = true;
            saveForm();
        }

        // The base class also handles every click, the save button included.
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must hold a group under "group_data"; its id is used for both the fetch
        // and the save.
        group = (GroupData) bundle.getSerializable("group_data");

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(bundle.getString("title"));

        // A new list starts at the top, so the shade begins hidden.
        hideHeaderShadeDefault();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
        ((MyApp) getActivity()).changed = false;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        // No progress is shown before this fetch, though populateCustomers and onResult both
        // dismiss it.
        new CustomerApi(this).fetchGroupCustomers(((MyApp) getActivity()).dataManager.getBizId(),
                group.getId());

        LinearLayout btnSave = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        btnSave.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        btnSave.setOnClickListener(this);
        // On ACTION_UP, a button without focus gets performClick. Returning false leaves the event
        // to the view's usual handling.
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(
                    View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();
                    }
                }

                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        // Restores the toolbar and shows the delete menu item again, which onCreateView hid.
        super.onDetach();

        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
    }

}
