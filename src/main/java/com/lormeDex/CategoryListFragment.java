/*
 * Shows the shop's categories in a list for admin editing and lets the user add or edit one. On
 * view creation it sets up the host activity's toolbar and turns its delete menu item into an add
 * button. If no list is kept yet, or the activity's changed flag is set, it shows progress and
 * asks ShopAdminApi to fetch the categories. The reply reaches onResult2, which parses result 8
 * into a JSONArray and hands it to loadCategories. Otherwise the kept list is rendered again
 * without a request.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.Category;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryListFragment extends BaseAdminFormFragment implements View.OnClickListener,
        ShopAdminApi.Callback {

    ArrayList<Category> categories;
    RecyclerView categoryRecycler;
    CategoryAdapter categoryAdapter = null;


    /**
     * Shows the no_category message in the activity's noSearchResult view when the list is empty,
     * and hides that view otherwise. If categories is null or the view is missing, the exception
     * is swallowed and the view keeps its current state.
     */
    private void updateEmptyView() {
        try {
            if (this.categories.size() == 0) {
                this.getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView) this.getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_category));
            } else {
                this.getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView so the field already holds this layout when the base
        // method runs.
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) this.getActivity()).applyDarkToolbar(false, true);
        ((MyApp) this.getActivity()).showTitle(getResources().getString(R.string.menu_label_141));
        ((MyApp) this.getActivity()).hideMenuItems();
        ((MyApp) this.getActivity()).hideMenuItems();
        this.hideHeaderShadeDefault();


        ((MyApp) this.getActivity()).deleteMenuItem.setVisible(true);

        Drawable icon = ((MyApp) this.getActivity()).deleteMenuItem.getIcon();
        if (icon != null) {
            // mutate() gives this icon its own drawable state, so the color filter does not also
            // tint other drawables loaded from the same resource.
            icon = icon.mutate();

            icon.setColorFilter(ContextCompat.getColor(getActivity(), R
                    .color.adminBlueDark), PorterDuff.Mode.MULTIPLY);

            ((MyApp) this.getActivity()).deleteMenuItem.setIcon(icon);
        }

        ((MyApp) this.getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // An empty Category with the add_category title opens the editor for a new entry,
                // while the list's edit action passes an existing category with the edit_category
                // title.
                com.biz.dataManagement.Category category = new com.biz.dataManagement.Category();
                Bundle bundle = new Bundle();

                bundle.putString("title", getActivity().getResources().getString(R.string.add_category));
                bundle.putSerializable("category_data", category);

                ((MyApp) CategoryListFragment.this.getActivity()).showFragment("EditCategoryFragment", true, bundle);

                // Returning false leaves the click unconsumed, so the platform's normal menu
                // handling still runs.
                return false;
            }
        });

        this.categoryRecycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        // if we don't have categories load from server
        if (this.categories == null || ((MyApp) this.getActivity()).changed == true) {
            ((MyApp) this.getActivity()).showProgress("");

            // This fragment is passed as the callback, so the fetched data comes back through
            // onResult2.
            ShopAdminApi shopAdminApi = new ShopAdminApi(
                    this.getActivity(), CategoryListFragment.this);
            shopAdminApi.fetchCategories();
        } else {
            // Null keeps the categories already held and only rebuilds the list around them.
            loadCategories(null);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((MyApp) this.getActivity()).showMenuItems();
        ((MyApp) this.getActivity()).showMenuItems();
        ((MyApp) this.getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A non-null array replaces the held list; null reuses it. A new adapter and a new scroll
     * listener are created on every call.
     */
    private void loadCategories(JSONArray categoriesData) {
        if (categoriesData != null) {
            this.categories = ShopAdminApi.parseCategories(categoriesData);
        }

        this.categoryAdapter = new CategoryAdapter(getActivity(), this.categories, R.layout.employee_selector, new CategoryAdapter.CategoryActionListener() {
            @Override
            public void onCategoryAction(Category category, int action, String errorMessage) {
                // The adapter reports -1 after a deletion, -2 with an error message, and any other
                // value as a request to edit that category.
                if (action == -1) {
                    CategoryListFragment.this.updateEmptyView();

                    AppUtils.showDefaultSnackbar(CategoryListFragment.this.rootView, getResources().getString(R.string.category_deleted));
                } else if (action == -2) {

                    // the message is the name of a string resource
                    int id = getActivity().getResources().getIdentifier(errorMessage, "string",
                            getActivity().getPackageName());

                    // getIdentifier returns 0 when no string resource has that name; the message is
                    // then shown as is.
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(
                            R.id.custom_toast_layout_id), id != 0 ? getResources().getString(id) : errorMessage, "error", false);
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("title", getActivity().getResources().getString(R.string.edit_category));
                    bundle.putSerializable("category_data", category);

                    ((MyApp) CategoryListFragment.this.getActivity()).showFragment("EditCategoryFragment", true, bundle);
                }
            }
        });

        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.categoryRecycler.setAdapter(this.categoryAdapter);
        this.categoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // An offset of 0 means the list is at its very top, so the header shade is hidden;
                // any scrolled distance shows it.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    CategoryListFragment.this.hideHeaderShadeDefault();
                } else {
                    CategoryListFragment.this.showHeaderShadeDefault();
                }
            }
        });

        // Runs after the adapter is set so the empty message matches the list just loaded.
        this.updateEmptyView();

        ((MyApp) this.getActivity()).dismissProgress();
    }

    /**
     * Every result that arrives while an activity is attached hides the progress. Only result 8
     * is parsed as the category array.
     */
    @Override
    public void onResult2(int result, Object extraData) {
        // A result can arrive after the fragment has left its activity; the casts below would then
        // fail, so it is ignored.
        if (this.getActivity() == null) {
            return;
        }
        ((MyApp) this.getActivity()).dismissProgress();
        //if we got the categories lets render them
        if (result == 8) {
            try {
                // If extraData is not JSON array text, the JSONException is printed and nothing is
                // rendered, though progress has already been dismissed.
                JSONArray categories = new JSONArray(extraData.toString());
                this.loadCategories(categories);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }
}
