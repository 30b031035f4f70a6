/*
 * Lets an admin view the customers attached to one class date and save that list back.
 * onCreateView reads the date from the fragment arguments and asks CustomerApi to fetch its
 * customers. The reply arrives in onResult; code 3 hands the JSON to showCustomers, which parses
 * it into the customers list and builds the adapter. The save button sends that same list through
 * saveForm, first asking for confirmation when the adapter reports removed customers. Code 4 then
 * marks the activity as changed and passes the list to the fragment tagged "ClassFragment", while
 * code 0 shows the error text; both re-enable the save button.
 */
package com.lormeDex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CustomerAdapter;
import app.forms.CustomerApi;

import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.ClassDate;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerGroupFragment extends BaseAdminFormFragment implements View.OnClickListener, CustomerApi.ResultListener {
    /**
     * Stays null until the first fetch result reaches showCustomers, so onClick ignores saves made
     * before the list has loaded.
     */
    CustomerAdapter adapter = null;
    ClassDate groupData;
    /**
     * The list handed to the adapter, sent by saveForm and later given to setSelectedFields on a
     * successful save.
     */
    ArrayList<ChatCustomer> customers;
    RecyclerView customerList;

    /**
     * Sends the business id from the data manager and the date and class ids of groupData with the
     * current list; progress is dismissed when onResult receives the reply.
     */
    private void saveForm() {
        ((MyApp) getActivity()).showProgress("");
        new CustomerApi(this).saveDateCustomers(((MyApp) getActivity()).dataManager.getBizId(), this.groupData.getDateId(), this.customers, this.groupData.getClassId());
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_save_form) {
            if (this.adapter == null) {
                return;
            }
            // Only the positive button saves; cancel leaves the button clickable and isSaving
            // unchanged.
            if (this.adapter.hasRemovedCustomers()) {
                new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.remove_participents_notice)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.menu_label_351, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setClickable(false);
                        isSaving = true;
                        saveForm();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
                // Returning here skips super.onClick for this click, unlike the direct save path
                // below.
                return;
            }
            // Blocks repeat saves until onResult re-enables the button on code 0 or 4.
            view.setClickable(false);
            this.isSaving = true;
            saveForm();
        }
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must carry a ClassDate under "date_data", because it is dereferenced right
        // away for the fetch.
        this.groupData = (ClassDate) bundle.getSerializable("date_data");
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(bundle.getString("title"));
        selectCurrentTab();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
        ((MyApp) getActivity()).changed = false;
        this.customerList = (RecyclerView) this.rootView.findViewById(R.id.listBtnList);
        ((MyApp) getActivity()).showProgress("");
        new CustomerApi(this).fetchDateCustomers(((MyApp) getActivity()).dataManager.getBizId(), this.groupData.getDateId());
        LinearLayout buttonSave = (LinearLayout) this.rootView.findViewById(R.id.btn_save_form);
        buttonSave.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        buttonSave.setOnClickListener(this);
        buttonSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP. On release, when the button has no focus, the
                // click is fired here and the event is consumed; otherwise normal touch handling
                // goes on.
                if (event.getAction() == 1 && !view.hasFocus()) {
                    view.performClick();
                    return true;
                }
                return false;
            }
        });
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((ClassPreviewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ClassFragment")).showClassTitle();
    }

    private void showCustomers(JSONArray result) {
        // A null result keeps the current customers list instead of replacing it.
        if (result != null) {
            this.customers = CustomerApi.parseCustomers(result);
        }
        // Any exception from the empty-state view is swallowed, so the adapter below is still
        // built.
        try {
            if (this.customers.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_customers));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // A new adapter is built on each call; its click and long-click handlers do nothing.
        this.adapter = new CustomerAdapter(getActivity(), this.customers, R.layout.admin_cust_group_element, "customers", new CustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatCustomer item) {
            }
        }, new CustomerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ChatCustomer item) {
            }
        });
        this.customerList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.customerList.setAdapter(this.adapter);
        this.customerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An offset of 0 means the list is scrolled to the top, so the header shade is
                // hidden; any other offset shows it.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }
        });
        ((MyApp) getActivity()).dismissProgress();
    }

    @Override
    public void onResult(int code, Object result) {
        // A reply that arrives after the fragment has left its activity is ignored.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // The checks are separate ifs keyed by code: 0 carries an error message string, 3 the
        // fetched customers and 4 a finished save.
        if (code == 0) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), (String) result, "error", false);
            this.rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }
        if (code == 3) {
            try {
                // A parse failure is only logged; progress was already dismissed above, so the
                // list simply stays empty.
                showCustomers(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (code == 4) {
            ((MyApp) getActivity()).changed = true;
            this.rootView.findViewById(R.id.btn_save_form).setClickable(true);
            AppUtils.showColoredSnackbar(this.rootView, getResources().getString(R.string.forms_saved), R.color.white, -16776961);
            ((ClassPreviewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ClassFragment")).setSelectedFields(this.customers);
        }
    }
}
