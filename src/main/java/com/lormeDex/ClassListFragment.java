/*
 * Loads the business's staff, then its services, then its classes, with each request started from
 * onResult when the one before it returns, so classes are parsed against staff and services
 * already held. onCreateView starts this chain only when no class list is held or the activity's
 * changed flag is set; otherwise it rebuilds the list from the classes it kept. The toolbar's
 * delete item is recoloured and reused as the add button, and onDetach hides it again. Both a row
 * tap and that button lead to openClass.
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

import com.biz.dataManagement.AppointmentItem;
import com.paptap.pt407674.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.adapters.ClassAdapter;
import app.forms.BookingRequests;
import devTools.AppUtils;

/**
 * The console's class list ("ClassesFragment"): the staff (code 300) and services (10), then getClassesList (624) shown
 * with ClassAdapter. A row or the add button opens the class editor ("ClassFragment", arg
 * class_data).
 */
public class ClassListFragment extends BaseAdminFormFragment implements BookingRequests.Callback {

    /**
     * Stays null until the first class reply is parsed; onCreateView treats null as "nothing
     * loaded yet" and starts the request chain.
     */
    ArrayList<AppointmentItem> classes = null;
    // the business's staff and services, which the class editor offers (loaded before the classes)
    ArrayList<com.biz.dataManagement.Employee> employees = new ArrayList<>();
    ArrayList<com.biz.dataManagement.ServiceData> services = new ArrayList<>();
    ClassAdapter adapter = null;
    RecyclerView listView;

    private void setupClassList(JSONArray jList) {
        // A null array keeps the classes already held, so returning to the screen rebuilds the
        // adapter without a new request.
        if (jList != null) {
            classes = BookingRequests.parseClassList(jList, employees, services);
        }

        adapter = new ClassAdapter(getActivity(), classes, R.layout.admin_classes_selector, new ClassAdapter.ClassActionListener() {
            @Override
            public void onClassAction(AppointmentItem item, int position, String action) {
                // -1: deleted; -2: an error whose text is the string resource named by action.
                if (position == -1) {
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.class_deleted));
                } else if (position == -2) {
                    // getIdentifier returns 0 when no string resource has that name, and the raw
                    // action text is shown instead.
                    int resId = getActivity().getResources().getIdentifier(action, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : action, "error", false);
                } else {
                    openClass(item, getResources().getString(R.string.edit_class));
                }
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
    }

    private void openClass(AppointmentItem item, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // The editor receives the whole item as a serializable extra, and uses the title to tell
        // an edit from an add.
        args.putSerializable("class_data", item);
        ((MyApp) getActivity()).showFragment("ClassFragment", true, args);
    }

    @Override
    public void onResult(int action, Object object) {
        try {
            // Each step returns early after starting the next request, so the code below the try
            // runs only for the class reply or any other action.
            if (action == 300) {
                employees = BookingRequests.parseEmployees(new JSONArray(object.toString()));
                new BookingRequests(getActivity(), this).loadServices();
                return;
            }
            if (action == 10) {
                services = BookingRequests.parseMeetTypes(new JSONArray(object.toString()));
                new BookingRequests(getActivity(), this).loadClasses();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (action == 300) {
                new BookingRequests(getActivity(), this).loadServices();
                return;
            }
            if (action == 10) {
                new BookingRequests(getActivity(), this).loadClasses();
                return;
            }
        }
        ((MyApp) getActivity()).dismissProgress();
        // The progress shown in onCreateView therefore stays up through the staff and services
        // steps and is dismissed only here, at the end of the chain.
        if (action == 624) {
            try {
                setupClassList(new JSONArray(object.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.classes));
        ((MyApp) getActivity()).hideMenuItems();
        selectCurrentTab();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
        Drawable newIcon = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if (newIcon != null) {
            // mutate gives this icon its own drawable state, so the colour filter does not tint
            // other uses of the same drawable.
            newIcon = newIcon.mutate();
            newIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(newIcon);
        }
        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An empty class opens the editor in add mode.
                AppointmentItem newClass = new AppointmentItem();
                // The new class carries the staff and services loaded so far, so the editor can
                // offer them; before the chain finishes these may be empty.
                newClass.setEmployees(employees);
                newClass.setServices(services);
                openClass(newClass, getResources().getString(R.string.add_class));
                return false;
            }
        });

        listView = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        // The changed flag set elsewhere in the app forces a fresh load even when classes are
        // already held.
        if (classes == null || ((MyApp) getActivity()).changed) {
            ((MyApp) getActivity()).showProgress("");
            new BookingRequests(getActivity(), this).loadEmployees();
        } else {
            setupClassList(null);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        // Undoes the toolbar and menu changes made in onCreateView, hiding the delete item that
        // was reused as the add button.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }
}
