/*
 * Lists the business's services in a RecyclerView. onCreateView sets up the toolbar and turns the
 * delete menu item into an add button that opens EditServiceFragment with a new ServiceData. It
 * then either requests the services through BookingRequests or rebuilds the list from the services
 * already held. The reply comes back through onResult; for action 10 the JSON array is passed to
 * setupServiceList, which parses it, builds the adapter and dismisses the progress indicator.
 * onDetach restores the toolbar and menu items.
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

import app.adapters.ServiceAdapter;
import app.forms.BookingRequests;

import com.biz.dataManagement.ServiceData;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceListFragment extends BaseAdminFormFragment implements View.OnClickListener, BookingRequests.Callback {

    ServiceAdapter adapter = null;
    /**
     * Stays null until the first load. It then persists across view recreations of this fragment
     * instance, so the list can be rebuilt without a request.
     */
    ArrayList<ServiceData> services;
    RecyclerView listView;

    private void setupServiceList(JSONArray jList) {

        // A null argument reuses the services already held instead of parsing anew.
        if (jList != null)
            services = BookingRequests.parseMeetTypes(jList);

        adapter = new ServiceAdapter (getActivity(), services, R.layout.employee_selector, new ServiceAdapter.ServiceActionListener() {
            @Override
            public void onServiceAction(final ServiceData item, int action, String values) {

                // Action -1 reports a deletion. Action -2 reports an error whose values string is
                // either a string resource name or a literal message. Any other action opens the
                // editor for that item.
                if (action == -1)
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.service_deleted));
                else if (action == -2) {
                    // getIdentifier returns 0 for an unknown name, which is then shown as is.
                    int resId = getActivity().getResources().getIdentifier(values, "string", getActivity().getPackageName());
                    devTools.AppUtils.showToast(getActivity(), (ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : values, "error", false);
                }
                else {
                    Bundle args = new Bundle();
                    args.putString("title", getActivity().getResources().getString(R.string.edit_service));
                    args.putSerializable("service_data", item);
                    ((MyApp) getActivity()).showFragment("EditServiceFragment", true, args);
                }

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
                // An offset of 0 means the list is at its top.
                if (recyclerView.computeVerticalScrollOffset() == 0)
                    hideHeaderShadeDefault();
                else
                    showHeaderShadeDefault();
            }
        });

        ((MyApp) getActivity()).dismissProgress();
    }

    @Override
    public void onResult(int action, Object object) {
        // The reply can arrive after the fragment has been detached, when getActivity is null, so
        // it returns before touching the activity.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // Only action 10 is handled. Other actions just dismiss the progress indicator.
        if (action == 10){

            JSONArray jList = null;

            try {
                jList = new JSONArray(object.toString());

                // An empty array does not reach setupServiceList, so no adapter is built from it.
                if (jList.length() == 0)
                    ((MyApp) getActivity()).dismissProgress();
                else
                    setupServiceList(jList);

            } catch (JSONException e) {
                // Malformed JSON is only printed, and no list is shown.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);

        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.services));
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).hideMenuItems();

        selectCurrentTab();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
        Drawable newIcon = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if (newIcon != null) {
            // mutate gives this icon its own state, so the color filter does not tint other users
            // of the same drawable.
            newIcon = newIcon.mutate();
            newIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(newIcon);
        }
        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                ServiceData item = new ServiceData();
                Bundle args = new Bundle();
                args.putString("title", getActivity().getResources().getString(R.string.add_service));
                args.putSerializable("service_data", item);
                ((MyApp) getActivity()).showFragment("EditServiceFragment", true, args);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        listView = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        // reuse the loaded list unless a reload was requested
        if (services == null || ((MyApp) getActivity()).changed) {
            ((MyApp) getActivity()).showProgress("");
            // The reply is delivered to onResult on this fragment.
            BookingRequests.Callback callback = this;
            new BookingRequests(getActivity(), callback).loadServices();
        }
        else
            setupServiceList(null);

        return rootView;
    }

    @Override
    public void onDetach() {
        // Undoes what onCreateView changed: the toolbar is reset, the menu items are shown again
        // and the delete item is hidden.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();

        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
