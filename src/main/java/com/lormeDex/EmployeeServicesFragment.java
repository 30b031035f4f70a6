/*
 * Shows one employee's services as a switch list and saves them. The employee arrives in the
 * arguments under employee_data. Its services list is given to SwitchAdapter and later sent by
 * saveServices, the same list object both times. The save button is disabled on click and enabled
 * again when BookingRequests calls back with code 0 (failure, with a message) or 8 (save
 * response). A save response also sets the activity's changed flag, which makes the employee list
 * screen request its data again.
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

import app.adapters.SwitchAdapter;
import app.forms.BookingRequests;

import com.biz.dataManagement.Employee;
import com.biz.dataManagement.ServiceData;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeServicesFragment extends BaseAdminFormFragment
    implements View.OnClickListener, BookingRequests.Callback{

    Employee employee;
    RecyclerView listView;
    SwitchAdapter adapter = null;
    ArrayList<ServiceData> services;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Load employee data
        Bundle args = getArguments();
        // The arguments must hold an Employee under employee_data; a null Bundle or missing entry
        // throws here.
        employee = (Employee) args.getSerializable("employee_data");
        // This list is both what the adapter shows and what saveServices sends.
        services = employee.getServices();


        // Set toolbar info
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(args.getString("title"));

        // Highlight selected nav icon
        selectCurrentTab();

        // Hide menu button
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);

        // The list and save button come from the shared customer-group layout, using its
        // listBtnList and btn_save_form ids.
        listView = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        LinearLayout loadButton = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        loadButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        loadButton.setOnClickListener(this);
        // On ACTION_UP, a button without focus performs its click explicitly. Returning false lets
        // normal touch handling continue as well.
        loadButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }
                }
                return false;
            }
        });

        // Built synchronously from the arguments, so no request is needed before showing the list.
        setupServiceList();

        return this.rootView;
    }

    @Override
    public void onDetach() {
        // Undoes the setup: the shared menu item hidden in onCreateView is made visible again for
        // the screen underneath.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
    }

    // Set up the services list
    private void setupServiceList() {
        // Both switch callbacks are empty, so this fragment reacts to no tap or long tap; any
        // state change comes from SwitchAdapter itself.
        adapter = new SwitchAdapter(getActivity(), services, R.layout.admin_employee_service_element,
                new SwitchAdapter.SwitchClickListener() {
            @Override
            public void onSwitchClick(ServiceData item) {
            }
        },
        new SwitchAdapter.SwitchLongClickListener() {
            @Override
            public void onSwitchLongClick(ServiceData item) {
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At offset 0 the header shade is hidden; any other offset calls showHeaderShadeDefault.
                if(recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }
        });
        ((MyApp) getActivity()).dismissProgress();
    }

    // Save employee services
    private void saveServices() {

        ((MyApp) getActivity()).showProgress("");

        // Initiate request
        (new BookingRequests(getActivity(), this)).saveEmployeeServices(((MyApp) getActivity()).dataManager.getBizId(), employee.getEmployeeId(), services);
    }

    @Override
    public void onResult(int requestCode, Object data) {
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();

        // Handle failure
        if (requestCode == 0) {
            // Code 0 carries an error message string as data. The button is re-enabled below so
            // the user can retry.
            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    (String) data,
                    "error",
                    false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }

        // Handle save response
        if (requestCode == 8) {
            ((MyApp) getActivity()).changed = true;
            // Re-enabled before parsing, so a malformed response still leaves the button usable.
            rootView.findViewById(R.id.btn_save_form).setClickable(true);

            try {
                JSONObject responseData = new JSONObject(data.toString());
                // "1" means success. Otherwise "message" is looked up as a string resource name,
                // and shown as is when no such resource exists.
                if (responseData.getString("code").equals("1")) {
                    // Show success snackbar
                    AppUtils.showColoredSnackbar(rootView,
                            getResources().getString(R.string.forms_saved),
                            R.color.white, Color.BLUE);
                } else {
                    // Get error string
                    int resId = getActivity().getResources().getIdentifier(
                            responseData.getString("message"), "string",
                            getActivity().getPackageName());
                    // Show error toast
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            resId != 0 ? getResources().getString(resId) : responseData.getString("message"),
                            "error",
                            false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save_form) {
            // Stays unclickable until onResult handles code 0 or 8. isSaving is set before the
            // request starts.
            view.setClickable(false);

            isSaving = true;
            saveServices();
        }
        // The base click handling runs after the save request has been started.
        super.onClick(view);
    }
}
