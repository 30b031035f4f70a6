/*
 * Lists customers for one of two modules, chosen by the "module" argument: "customers" opens a
 * customer screen on tap, and any other value, such as "chat", opens a chat screen. onCreateView
 * asks for the call-phone permission if it is missing, sets the title by module, and then either
 * rebuilds the list from customers kept from an earlier load or fetches it through CustomerApi.
 * onResult handles code 602: an empty or "0" reply means no customers, and any other reply is
 * parsed as a JSON object and passed to populateList. populateList stores the raw customer array
 * on a background thread while parsing the same array for display.
 */
package com.lormeDex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CustomerAdapter;
import app.forms.CustomerApi;

import com.biz.dataManagement.ChatCustomer;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListFragment extends BaseAdminFormFragment implements View.OnClickListener,
        CustomerApi.ResultListener {

    RecyclerView recyclerView;
    String moduleName;
    /**
     * Kept across view recreation: when it is non-null, onCreateView rebuilds the list from it and
     * skips the network fetch.
     */
    ArrayList<ChatCustomer> customers;
    CustomerAdapter adapter = null;

    //------------------------------------------------------------------------------------

    private void populateList(final JSONObject obj) {

        // A null object means reuse the current customers without storing or parsing anything.
        if (obj != null) {

            // Storage runs on its own thread so the parse and display below don't wait for it; the
            // two read the same array, and a failure there is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The customer array sits at rows[0].customer_data; the same path is
                        // parsed again below.
                        CustomerApi.saveCustomers(
                                obj.getJSONArray("rows")
                                    .getJSONObject(0)
                                    .getJSONArray("customer_data")
                        );
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }).start();

            try {
                // If the path is missing, the exception is logged and customers keeps its previous
                // value, which is null on the first load.
                customers = CustomerApi.parseCustomers(obj.getJSONArray("rows").getJSONObject(0)
                        .getJSONArray("customer_data"));
            } catch (Exception e) { e.printStackTrace(); }
        }

        // Only the chat module is sorted, using ChatCustomer's primary and then its secondary sort
        // key. The customers module keeps the server order.
        if (moduleName.equals("chat")) {
            Collections.sort(customers,
                    new SortComparator(ChatCustomer.sortKeyPrimary, ChatCustomer.sortKeySecondary));
        }

        // Both modules use the same row layout; moduleName is passed so the adapter receives which
        // module it is showing.
        adapter = new CustomerAdapter(getActivity(), customers, R.layout.chat_selector, moduleName,
                new CustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatCustomer item) {

                Bundle bundle = new Bundle();
                // The tapped customer is handed to the next screen serialized under
                // "customer_data".
                bundle.putSerializable("customer_data", item);

                // Only the exact value "customers" opens the customer screen; every other module
                // value opens the chat screen.
                if (moduleName.equals("customers")) {
                    ((MyApp) getActivity())
                            .showFragment("CustomerFragment", true, bundle);
                }
                else {
                    ((MyApp) getActivity())
                            .showFragment("ChatFragment", true, bundle);
                }
            }
        }, new CustomerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ChatCustomer item) { }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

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

                // Offset 0 means the list is at its top, so the shade hides; any other offset
                // shows it.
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

    @Override
    public void onResult(int resultCode, Object result) {

        // A reply after detachment finds no activity and is dropped before any cast.
        if (getActivity() == null) { return; }

        ((MyApp) getActivity()).dismissProgress();

        // Code 0 carries an error message string, shown as an error toast.
        if (resultCode == 0) {

            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    (String) result,
                    "error",
                    false);
        }

        // Code 602 carries the customer fetch reply as a string.
        if (resultCode == 602) {

            String res = (String) result;

            // An empty reply or the literal "0" means there are no customers: the FAB is hidden, a
            // snackbar says so, and no list is built.
            if (AppUtils.isEmpty(res) || res.equals("0")) {

                ((MyApp) getActivity()).hideFab();

                AppUtils.showSnackbar(rootView, getResources().getString(R.string.no_customers));
            } else {

                // A reply that is not valid JSON leaves obj null, so nothing is shown and only the
                // stack trace is logged.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(res);
                } catch (JSONException e) { e.printStackTrace(); }

                if (obj != null) {
                    populateList(obj);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read once, when the fragment is created. It must be non-null, because equals is later
        // called on it in several places.
        moduleName = getArguments().getString("module");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        // The call-phone permission is requested as soon as the view is created if it is not
        // already granted; the reply uses the base class request code.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {

            androidx.core.app.ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    BaseAdminFormFragment.callPermissionRequestCode
            );
        }

        ((MyApp) getActivity()).applyDarkToolbar(false, true);

        // The title follows the same rule as taps: "customers" gets the members title, and
        // anything else gets the chat title.
        if (moduleName.equals("customers")) {
            ((MyApp) getActivity()).showTitle(getResources().getString(R.string.members));

        } else {
            ((MyApp) getActivity()).showTitle(getResources().getString(R.string.chat));
        }

        ((MyApp) getActivity()).hideMenuItems();

        hideHeaderShadeDefault();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        // customers is non-null when the view is rebuilt after an earlier load, so the list is
        // shown at once without a fetch.
        if (customers != null) {
            populateList(null);
        }
        else {

            ((MyApp) getActivity()).showProgress("");
            // The progress shown just above is dismissed in onResult, which expects this fetch's
            // reply under code 602.
            new CustomerApi(this).fetchCustomers(
                    ((MyApp) getActivity()).dataManager.getBizId(), 0,
                    1
            );
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Restores the toolbar changed in onCreateView.
        super.onDetach();

        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).resetToolbar();
    }

}
