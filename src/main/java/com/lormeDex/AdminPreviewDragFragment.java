/*
 * Shows an admin screen that lists the level elements of one module under one parent. From that
 * list the admin can drag rows to reorder them, open a row one level deeper, or add new content or
 * elements from the toolbar's deleteMenuItem. onCreate reads the module id, name, parent and level
 * from the arguments. onCreateView then sets up the toolbar and either asks the
 * AdminElementRenderer to fetch the levels or reuses the list it already holds. The renderer
 * answers through onElementResult, which parses the JSON, stores bizLevels and calls
 * setupLevelList to build the SelectorAdapter and the drag and scroll listeners. A drag that moves
 * a row sends bizLevels back through the renderer to be saved.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectorAdapter;
import app.forms.AdminElementRenderer;
import app.forms.BizLoader;

import com.biz.dataManagement.PTBizLevelData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paptap.pt407674.R;
import com.woxthebox.draglistview.DragListView;

import devTools.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminPreviewDragFragment extends BaseAdminFormFragment implements View.OnClickListener, AdminElementRenderer.ElementCallback {

    /**
     * Fetches and saves level elements; it was built with this fragment as its callback, so its
     * answers arrive in onElementResult.
     */
    AdminElementRenderer presenter;
    DragListView dragList;
    /**
     * Stays null until a fetch returns code "1". It outlives view recreation, so onCreateView can
     * rebuild the list without fetching again unless MyApp.changed is set.
     */
    ArrayList<PTBizLevelData> bizLevels;
    SelectorAdapter adapter = null;

    /**
     * These defaults apply only when there are no arguments. level is the depth of this screen,
     * and each child screen gets level+1.
     */
    int modId = 0, parentId = 0, level = 1;
    String modName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if(bundle!=null){
            // Bundle.getInt returns 0 for a missing key, so a bundle without "level" leaves level
            // at 0, not the field's default of 1.
            modId = bundle.getInt("mod_id");
            modName = bundle.getString("mod_name");
            parentId = bundle.getInt("parent");
            level = bundle.getInt("level");
        }
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment, and its state
     * then comes back through the arguments read in onCreate.
     */
    public AdminPreviewDragFragment(){
        new ArrayList<PTBizLevelData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_drag_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        presenter = new AdminElementRenderer(getActivity(), ((MyApp) getActivity()).dataManager, this);

        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(modName);
        ((MyApp) getActivity()).hideMenuItems();
        selectCurrentTab();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
        // mutate() gives this icon its own drawable state, so the MULTIPLY tint with adminBlueDark
        // does not spread to other users of the same drawable.
        Drawable d = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if(d!=null){
            Drawable drawable = d.mutate();
            drawable.setColorFilter(
                            ContextCompat.getColor(getActivity(), R.color.adminBlueDark),
                PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(drawable);
        }
        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            // Module 3 goes straight to the editor to create content, and every other module shows
            // a popup of create actions. The click returns false either way.
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onMenuItemClick(MenuItem item) {

                PTBizLevelData ldata = new PTBizLevelData();

                Gson gson = new Gson();
                Type type = new TypeToken<PTBizLevelData>() {}.getType();
                String jsonData = "";
                Bundle bundle = new Bundle();

                // For modId 3 at level 2 under parent 15, the JSON holds modId 3, levelNo 2,
                // parent 15 and isContent 1, and the editor receives it as element_data.
                if(modId == 3){
                    ldata.setModId(modId);
                    ldata.setLevelNo(level);
                    ldata.setParent(parentId);
                    ldata.setIsContent(1);
                    jsonData = gson.toJson(ldata, type);

                    bundle.putString("title", getResources().getString(R.string.create_content));
                    bundle.putString("element_data", jsonData);

                    ((MyApp) getActivity()).showFragment("EditElementFragment", true, bundle);
                }else {
                    final String title;

                    // The popup is anchored to the activity view whose id equals the menu item's
                    // id.
                    View menuItemView = getActivity().findViewById(((MyApp) getActivity()).deleteMenuItem.getItemId());
                    PopupMenu popup = new PopupMenu(getContext(), menuItemView, GravityCompat.END);

                    // Module 24 gets the video menu and module 4 the album menu, and any other
                    // module gets the generic add menu. title is final so the listener below can
                    // use it for the content case.
                    if(modId == 24){
                        popup.inflate(R.menu.list_actions_video);
                        title = getResources().getString(R.string.create_video_content);
                    }else if (modId == 4){
                        popup.inflate(R.menu.list_actions_gallery);
                        title = getResources().getString(R.string.create_album);
                    }else {
                        popup.inflate(R.menu.list_actions_add);
                        title = getResources().getString(R.string.create_content);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            PTBizLevelData ldata = new PTBizLevelData();

                            Gson gson = new Gson();
                            Type type = new TypeToken<PTBizLevelData>() {}.getType();
                            String jsonData = "";
                            Bundle bundle = new Bundle();

                            // Create content uses the module-specific title and isContent 1, while
                            // create element always uses create_element and isContent 0. Any other
                            // item id does nothing.
                            switch (item.getItemId()) {
                                case R.id.menuCreateContent:
                                    ldata.setModId(modId);
                                    ldata.setLevelNo(level);
                                    ldata.setParent(parentId);
                                    ldata.setIsContent(1);
                                    jsonData = gson.toJson(ldata, type);

                                    bundle.putString("title", title);
                                    bundle.putString("element_data", jsonData);

                                    ((MyApp) getActivity()).showFragment("EditElementFragment", true, bundle);
                                    break;
                                case R.id.menuCreateElement:
                                    ldata.setModId(modId);
                                    ldata.setLevelNo(level);
                                    ldata.setParent(parentId);
                                    ldata.setIsContent(0);
                                    jsonData = gson.toJson(ldata, type);

                                    bundle.putString("title", getResources().getString(R.string.create_element));
                                    bundle.putString("element_data", jsonData);

                                    ((MyApp) getActivity()).showFragment("EditElementFragment", true, bundle);
                                    break;
                            }
                            return false;
                        }
                    });

                    // The menu is shown through MenuPopupHelper instead of popup.show() so that
                    // setForceShowIcon can show the item icons; this is why the restricted-API
                    // suppression is there.
                    MenuPopupHelper menuPopupHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), menuItemView);
                    menuPopupHelper.setForceShowIcon(true);
                    menuPopupHelper.setGravity(GravityCompat.END);
                    menuPopupHelper.show();
                }

                return false;
            }
        });

        dragList = (DragListView)rootView.findViewById(R.id.listBtnList);

        // A progress indicator shows while fetching; onElementResult dismisses it, and
        // setupLevelList dismisses it again when it runs.
        if (bizLevels == null || ((MyApp) getActivity()).changed) {
            ((MyApp) getActivity()).showProgress("");
            presenter.fetchBizLevels(modId, parentId);
        }else{
            setupLevelList();
        }

        return rootView;
    }


    /**
     * Called after bizLevels is set. It toggles the empty state, builds the adapter and the drag
     * and scroll listeners, and dismisses progress.
     */
    private void setupLevelList(){
        updateEmptyView();

        adapter = new SelectorAdapter(getActivity(), bizLevels, R.id.dragImage, false, new SelectorAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(PTBizLevelData bizLevelData, int selectedPosition, String selectedAction) {
                // The adapter reports -1 for a completed delete and -2 for an error. For -2,
                // selectedAction is looked up as a string resource name, and the raw text is shown
                // when getIdentifier returns 0. Any other position opens the element.
                if(selectedPosition == -1){
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.element_deleted));
                }else if (selectedPosition == -2){
                    int id = getActivity().getResources().getIdentifier(selectedAction, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), id != 0 ? getResources().getString(id) : selectedAction, "error", false);
                }else {
                    // The child screen keeps modId, takes the tapped element's name as its title
                    // and its id as its parent, and goes one level deeper.
                    Bundle bundle = new Bundle();
                    bundle.putInt("mod_id", modId);
                    bundle.putString("mod_name", bizLevelData.getName());
                    bundle.putInt("parent", bizLevelData.getId());
                    bundle.putInt("level", level+1);

                    // Below level 4 any element may open; at level 4 only those with the sub-level flag set
                    if(!bizLevelData.getType().equals("Info") && (level >= 4 && (level != 4 || bizLevelData.getSubLevelFlag() != 1))){
                        // At level 4 with a sub-level flag of 0, level >= 4 holds and the flag is
                        // not 1, so this toast shows. At level 5 every element that is not Info
                        // ends up here.
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.max_level_reached), "error", false);
                    }else {
                        // Info elements open the Composer activity and carry the serialized
                        // dataManager. Any other type opens the fragment named after it, so type
                        // "List" opens "ListFragment".
                        if(bizLevelData.getType().equals("Info")){
                            bundle.putSerializable("app_data", ((MyApp) getActivity()).dataManager);

                            Intent intent = new Intent(getContext(), Composer.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }else {
                            ((MyApp) getActivity()).showFragmentReplacing(String.format("%sFragment", bizLevelData.getType()), true, bundle, true);
                        }
                    }
                }
            }
        });

        // These fields are set after the adapter is built and before setAdapter, so they are in
        // place when rows are first bound.
        adapter.appItem = ((MyApp) getActivity()).dataManager;
        adapter.viewMode = modId;
        adapter.columnCount = level;
        adapter.spanCount = parentId;
        adapter.displayType = 10;

        dragList.setLayoutManager(new LinearLayoutManager(getContext()));
        dragList.setAdapter(adapter, false);
        dragList.setCanDragHorizontally(false);
        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                // selectionEnabled is reset to false only when the row actually moved; a drop at
                // its original position leaves it true.
                adapter.selectionEnabled = true;
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition){
                    adapter.selectionEnabled = false;
                    // Without a network the new order is not saved; only a no_internet toast is
                    // shown.
                    if(AppUtils.isNetworkAvailable(getContext())){
                        presenter.saveLevelElements(bizLevels, modId, level, parentId);
                    }else {
                        AppUtils.showToast(
                                getActivity(),
                                (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.no_internet), "error"
                        );
                    }
                }
            }
        });

        dragList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the very top the header shade is hidden. Any other offset calls showHeaderShadeDefault on
                // every scroll callback.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShadeDefault();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Padding of 30dp at the top and 50dp at the bottom, with clipToPadding off, lets rows
        // scroll through the padded areas instead of being clipped at them.
        dragList.getRecyclerView().setPadding(0, AppUtils.dpToPx(30), 0, AppUtils.dpToPx(50));
        dragList.getRecyclerView().setClipToPadding(false);

        ((MyApp) getActivity()).dismissProgress();
    }

    private void updateEmptyView(){
        TextView emptyState = (TextView)(rootView.findViewById(R.id.noSearchResult));

        // A null list and an empty list both show the noSearchResult text and hide the drag list.
        if(bizLevels == null || bizLevels.size() == 0) {
            emptyState.setVisibility(View.VISIBLE);
            dragList.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            dragList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the menu items again and hides deleteMenuItem, which onCreateView had turned into this
     * screen's add button.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onElementResult(int resultCode, Object response) {
        // This guard skips the work when a response arrives after the fragment has lost its
        // activity.
        if(((MyApp) getActivity()) != null){
            ((MyApp) getActivity()).dismissProgress();

            JSONObject obj;

            switch (resultCode) {
                // Code 301 is the level-fetch response; every other result code only dismisses
                // progress.
                case 301:
                    try {
                        obj = new JSONObject(response.toString());

                        // getString throws JSONException for a missing key, so a response whose
                        // code is not "1" and that has no "error" key is only logged. A no_records
                        // response leaves bizLevels as it was, so a null list shows the empty
                        // state.
                        if(obj.getString("code").equals("1")) {
                            bizLevels = BizLoader.parseLevelData(obj.getJSONArray("data"));
                            setupLevelList();
                        }else if(obj.getString("error").equals("no_records")){
                            updateEmptyView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
