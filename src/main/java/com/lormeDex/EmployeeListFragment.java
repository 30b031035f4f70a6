/*
 * Lists the business's employees and lets the admin open one for editing or create a new one.
 * onCreateView sets up the toolbar and turns the shared delete menu item into a blue-tinted add
 * button. It then either asks BookingRequests for employees or rebuilds the list from the
 * employees it already holds. onResult parses the JSON array from request 300 and hands it to
 * setupList, which builds an EmployeeAdapter. The adapter's callback shows a deleted snackbar,
 * shows an error toast, or opens the edit screen. onDetach hides the menu item again.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EmployeeAdapter;
import app.forms.BookingRequests;

import com.biz.dataManagement.Employee;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployeeListFragment extends BaseAdminFormFragment
    implements View.OnClickListener, BookingRequests.Callback {

    RecyclerView listView;
    /**
     * Survives view re-creation on the same fragment instance, so returning here reuses it unless
     * the activity's changed flag is set.
     */
    ArrayList<Employee> employees;
    EmployeeAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load arguments
        this.getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Set toolbar info
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.employees));

        ((MyApp) getActivity()).hideMenuItems();

        ((MyApp) getActivity()).hideMenuItems();

        // Highlight selected nav icon
        selectCurrentTab();

        // Enable menu button
        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
        // mutate gives this icon its own drawable state, so the color filter does not tint other
        // users of the same drawable.
        Drawable menuIcon = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if (menuIcon != null) {
            menuIcon = menuIcon.mutate();
            // MULTIPLY multiplies the icon's pixels by adminBlueDark, so transparent areas stay
            // transparent.
            menuIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark),
                    PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(menuIcon);
        }

        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Load empty employee data for create
                Employee newEmployee = new Employee();

                // Create bundle
                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.add_employee));
                bundle.putSerializable("employee_data", newEmployee);
                ((MyApp) getActivity()).showFragment("EditEmployeeFragment", true, bundle);
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });

        listView = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        // Requests afresh on first display or when the activity reports a change; otherwise the
        // already loaded employees are shown again.
        if (employees == null || ((MyApp) getActivity()).changed) {
            ((MyApp) getActivity()).showProgress("");

            (new BookingRequests(getActivity(), this)).loadEmployees();
        } else {
            // Passing null keeps the current employees list instead of parsing a new one.
            setupList(null);
        }

        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResult(int requestCode, Object data) {
        // Results can arrive after the fragment has detached; returning early avoids using a null
        // activity.
        if (getActivity() == null) {
            return;
        }

        ((MyApp) getActivity()).dismissProgress();

        // Show employees
        if (requestCode == 300) {
            try {
                // Only request code 300 is handled. An empty array only dismisses progress and
                // leaves any existing list untouched.
                JSONArray employeesArray = new JSONArray(data.toString());
                if (employeesArray.length() == 0) {
                    ((MyApp) getActivity()).dismissProgress();
                } else {
                    setupList(employeesArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Setup listview
    private void setupList(JSONArray stringArray) {

        // Populate employees array
        if (stringArray != null) {
            employees = BookingRequests.parseEmployees(stringArray);
        }

        adapter = new EmployeeAdapter(getActivity(), employees, R.layout.employee_selector, new EmployeeAdapter.OnEmployeeActionListener() {
            @Override
            public void onAction(Employee item, int action, String message) {
                // Action -1 means deleted, and -2 an error. For -2, the message is tried as a
                // string resource name; getIdentifier returns 0 when no such resource exists, and
                // the raw text is shown instead. Any other action opens the edit screen for that
                // employee.
                if (action == -1) {
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.employee_deleted));
                } else if (action == -2) {
                    // Get error string
                    int resId = getActivity().getResources().getIdentifier(
                            message, "string",
                            getActivity().getPackageName());
                    // Show error toast
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            resId != 0 ? getResources().getString(resId) : message,
                            "error",
                            false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getActivity().getResources().getString(R.string.edit_employee));
                    bundle.putSerializable("employee_data", item);
                    ((MyApp) getActivity()).showFragment("EditEmployeeFragment", true, bundle);
                }
            }
        });
        // Each call sets a fresh layout manager and adapter, replacing the previous ones on the
        // same RecyclerView.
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
