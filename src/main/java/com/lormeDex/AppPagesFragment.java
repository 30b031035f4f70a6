/*
 * Shows the app's modules as a draggable two-column grid, where the admin can reorder them or open
 * one for editing. onCreateView sets up the toolbar and fills the modules list from the activity's
 * dataManager, leaving out modules that PermissionChecker marks as restricted. setupModuleList
 * then connects the adapter, the drag listener and the scroll listener. When a drag ends at a new
 * position, the new order is sent through FormBuilder and written back to the dataManager, but
 * only while the network is available. The list survives view recreation and is rebuilt only when
 * it is null or the activity's changed flag is set.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppPageAdapter;
import app.forms.FormBuilder;
import app.forms.PermissionChecker;

import com.biz.dataManagement.PTBizModData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paptap.pt407674.R;
import com.woxthebox.draglistview.DragListView;

import devTools.AppUtils;

import java.util.ArrayList;

public class AppPagesFragment extends BaseAdminFormFragment implements View.OnClickListener, FormBuilder.FormActionListener {

    DragListView dragList;

    /**
     * The same list is handed to the adapter and, after a drag, saved as the new module order.
     */
    ArrayList<PTBizModData> modules;

    AppPageAdapter moduleAdapter = null;

    FormBuilder bizHelper;

    /**
     * Starts true and turns false once any restricted module is skipped. Nothing sets it back, so
     * one skip hides the drag image for the rest of this instance.
     */
    boolean firstLoad = true;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_drag_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        if (getActivity() != null) {
            ((MyApp) getActivity()).applyDarkToolbar(false, true);
            ((MyApp) getActivity()).showTitle(getString(R.string.app_pages));
            ((MyApp) getActivity()).hideFab();
            ((MyApp) getActivity()).hideMenuItems();
        }
        selectCurrentTab();

        dragList = rootView.findViewById(R.id.listBtnList);

        // The list is rebuilt the first time or after another screen set changed. In both branches
        // setupModuleList still runs, because each new view needs a fresh adapter and listeners.
        if (modules == null || ((MyApp) getActivity()).changed) {
            modules = new ArrayList<>();
            for (PTBizModData data : ((MyApp) getActivity()).dataManager.getModules()) {
                // For example, if there are three modules and the second is restricted, the list
                // holds the first and third, and firstLoad becomes false.
                if (!PermissionChecker.isRestricted(data.getModId())) {
                    modules.add(data);
                } else {
                    firstLoad = false;
                }
            }
            setupModuleList();
        } else {
            setupModuleList();
        }

        return rootView;
    }

    private void setupModuleList() {
        // A tap turns the tapped module into JSON and opens AppPageFragment with a title and
        // "element_data". Only the element is passed on.
        moduleAdapter = new AppPageAdapter(getActivity(), modules, R.id.dragImage, false,
                new AppPageAdapter.AppActionListener() {
                    @Override
                    public void onAppAction(PTBizModData element, int actionType, String actionDetails) {
                        Gson gson = new Gson();
                        String data = gson.toJson(element, new TypeToken<PTBizModData>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getResources().getString(R.string.create_content));
                        bundle.putString("element_data", data);
                        ((MyApp) getActivity()).showFragment("AppPageFragment", true, bundle);
                    }
                });

        if (getActivity() != null) {
            // This fragment is FormBuilder's action listener, and onAction here does nothing.
            bizHelper = new FormBuilder(getActivity(), ((MyApp) getActivity()).dataManager, this);
            moduleAdapter.session = ((MyApp) getActivity()).dataManager;
        }
        moduleAdapter.showDragImage = firstLoad;

        // Two columns. Horizontal dragging is turned on because items in a grid also move
        // sideways.
        dragList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        dragList.setAdapter(moduleAdapter, false);
        dragList.setCanDragHorizontally(true);
        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                // enabled stays true for the whole drag. It is cleared only when the drop lands on
                // a different position, so a drop back in place leaves it true.
                moduleAdapter.enabled = true;
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    moduleAdapter.enabled = false;
                    // When offline, a toast appears, and the new order is neither sent nor written
                    // to the dataManager.
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        bizHelper.saveModulesOrder(modules);
                        ((MyApp) getActivity()).dataManager.setModules(modules);
                    } else {
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.no_internet),
                                "error");
                    }
                }
            }
        });

        dragList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At scroll offset 0 the header shade is hidden. Any other offset calls
                // showHeaderShadeDefault.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }
        });
        // Adds 30dp of padding at the top and 50dp at the bottom. Because clipToPadding is false,
        // items stay visible while they scroll through those padded areas.
        dragList.getRecyclerView().setPadding(0, AppUtils.dpToPx(30), 0, AppUtils.dpToPx(50));
        dragList.getRecyclerView().setClipToPadding(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAction(int actionType, Object actionDetails) {

    }

    @Override
    public void onDetach() {
        // Restores the toolbar and the fab that onCreateView changed.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showFab();
    }
}
