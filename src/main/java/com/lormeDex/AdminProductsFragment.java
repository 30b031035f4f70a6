/*
 * Shows the shop's product list to an admin, loads more items as the list scrolls, and lets the
 * admin search by text, filter by category, add a product and open one for editing. Every server
 * call goes through ShopAdminApi with this fragment as the callback. onResult2 sends each reply to
 * a handler by request code: list replies build the adapter, load-more replies append, search
 * replies replace the list and category replies fill the filter popup. searchQuery and categoryId
 * hold the active search and category, so load-more requests keep paging through the same results.
 * The host activity's delete menu item is reused to add a product and its logout item opens the
 * category filter, and the lifecycle methods show and hide these items.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProductAdapter2;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;
import devTools.AppUtils;
import devTools.RadioSelector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdminProductsFragment extends BaseAdminFormFragment implements View.OnClickListener, ShopAdminApi.Callback {
    /**
     * onResult2 compares replies against these codes to choose a handler; SEARCH_REQUEST and
     * LOAD_MORE_REQUEST are passed explicitly to fetchProductsList.
     */
    static int LIST_REQUEST = 1;
    static int FILTER_REQUEST = 8;
    static int SEARCH_REQUEST = 15;
    static int LOAD_MORE_REQUEST = 14;
    /**
     * products is the list the adapter shows and, during a load-more, ends with a null loading
     * placeholder; newProducts holds only the last page appended.
     */
    ArrayList<PTProductObject> products, newProducts;
    RecyclerView productList;
    String categoryName;

    LinearLayout filterContainer;
    RadioSelector categoryFilter;
    /**
     * Stays null until setupProductList builds it, and appendProducts and refreshProducts both use
     * it, so a list reply must have been handled first.
     */
    ProductAdapter2 productAdapter = null;
    /**
     * The active search text and category id; both are sent with every load-more request, and
     * filterType with categoryId preselects a radio when the category popup opens.
     */
    String searchQuery = "";
    /**
     * Set when a query is submitted and cleared by the close button; onCreateView uses it to show
     * the search view again after the view is rebuilt.
     */
    boolean querySubmitted = false;
    String categoryId = "";
    String filterType = "";
    ScrollView filterScroll;

    /**
     * Searches from offset 0 and stores the query so later pages continue it; the reply comes back
     * under SEARCH_REQUEST and replaces the list in refreshProducts.
     */
    private void searchProducts(String query, String category){
        ((MyApp) getActivity()).showProgress("");
        searchQuery = query;
        new ShopAdminApi(getActivity(), this).fetchProductsList(0, query, SEARCH_REQUEST, category);
    }

    private void appendProducts(JSONArray ja){
        // Drops the null placeholder that onLoadMore appended: with 20 real items the list is 21
        // long, index 20 is removed, and notifyItemRemoved(20) uses the new size of 20.
        products.remove(products.size() - 1);
        productAdapter.notifyItemRemoved(products.size());
        if(ja!=null){
            newProducts = ShopAdminApi.parseProducts(ja);
            // The parsed page goes after the existing items, keeping their order.
            for (PTProductObject product : newProducts) {
                products.add(product);
            }
            productAdapter.notifyDataSetChanged();
            // Clearing isLoading lets the adapter ask for the next page when the end is reached
            // again.
            productAdapter.isLoading = false;
        }
    }

    private void refreshProducts(JSONArray ja){
        if(ja!=null){
            // A search or filter restarts at offset 0, so the list is replaced rather than
            // appended; a null array keeps the old list but still refreshes the empty message.
            products = ShopAdminApi.parseProducts(ja);
            productAdapter.setProducts(products);
        }
        updateSearchEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp)getActivity()).applyDarkToolbar(false, true);
        ((MyApp)getActivity()).showTitle(getResources().getString(R.string.products));
        ((MyApp)getActivity()).showFab();
        ((MyApp)getActivity()).tintMenuItem(((MyApp)getActivity()).settingsMenuItem, R.color.adminBlueDark);
        ((MyApp)getActivity()).tintMenuItem(((MyApp)getActivity()).logoutMenuItem, R.color.adminBlueDark);
        ((MyApp)getActivity()).showFab();
        selectCurrentTab();
        // deleteMenuItem may be null; when present it becomes the add-product button, and its icon
        // is mutated before tinting so the filter is not shared with other users of the same
        // drawable.
        if(((MyApp)getActivity()).deleteMenuItem!=null) {
            ((MyApp)getActivity()).deleteMenuItem.setVisible(true);
            final Drawable sortIcon = ((MyApp) getActivity()).deleteMenuItem.getIcon();
            if (sortIcon != null) {
                Drawable wrap = sortIcon.mutate();
                wrap.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
                ((MyApp)getActivity()).deleteMenuItem.setIcon(wrap);
            }
            ((MyApp)getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // ProductFragment serves both add and edit. Here it gets a blank product with
                    // price "0", no discount type and no attributes, and the add title.
                    PTProductObject newProduct = new PTProductObject();
                    newProduct.setCurrency("currency");
                    newProduct.setPrice("0");
                    newProduct.setDiscountType("");
                    newProduct.setAttributes(new JSONArray());
                    Bundle arguments = new Bundle();
                    arguments.putString("title", getActivity().getResources().getString(R.string.add_product));
                    arguments.putSerializable("product_data",(PTProductObject) newProduct);
                    ((MyApp) getActivity()).showFragment("ProductFragment", true, arguments);
                    // Returning false does not consume the click, so the menu's normal handling
                    // still runs.
                    return false;
                }
            });
        }

        productList = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        // Reuses products kept from an earlier view when the activity's changed flag is off;
        // otherwise fetches from offset 0 with no query or category and builds the list when the
        // reply arrives.
        if(products!=null && !((MyApp)getActivity()).changed){
            setupProductList(null);
        }else{
            ((MyApp) getActivity()).showProgress("");
            new ShopAdminApi(getActivity(), this).fetchProducts(0, "", "");
        }

        ((MyApp) getActivity()).searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text is searched within whatever category is currently selected.
                searchProducts(query, categoryId);
                querySubmitted = true;
                ((MyApp) getActivity()).searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes start no search. Only onQueryTextSubmit does.
                return true;
            }
        });

        ((MyApp) getActivity()).searchView.findViewById(com.stripe.android.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApp) getActivity()).searchEditText.setText("");
                ((MyApp) getActivity()).searchView.setIconified(true);
                ((MyApp) getActivity()).searchView.setVisibility(View.GONE);
                // Closing clears the text, the submitted flag and the category, then reloads the
                // unfiltered list from offset 0.
                querySubmitted = false;
                categoryId = "";
                searchProducts("", "");
            }
        });

        // A submitted query outlives view recreation, so the search view is shown again.
        if(querySubmitted){
            ((MyApp) getActivity()).searchView.setVisibility(View.VISIBLE);
        }

        // Category filter popup
        ((MyApp)getActivity()).logoutMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((MyApp) getActivity()).showPlainPopup("");

                // A new selector is built on every popup open and preselected with the last
                // applied type and category.
                categoryFilter = new RadioSelector();
                categoryFilter.selectedType = filterType;
                categoryFilter.selectedId = categoryId;
                LinearLayout postsLayout = (LinearLayout) getActivity().findViewById(R.id.popupData);
                LayoutInflater popupInflater = LayoutInflater.from(getContext());
                LinearLayout layout = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_category_filter, postsLayout, true);
                final LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainWrapper);
                final LinearLayout outSideSpace = (LinearLayout) layout.findViewById(R.id.space);

                layout.findViewById(R.id.categoryHeaderLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

                TextView clearAll = (TextView) layout.findViewById(R.id.clearAllButton);
                clearAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only unchecks the radios; nothing is applied until OK is pressed.
                        categoryFilter.uncheckAll();
                    }
                });

                // These views and categoryFilter must be set before the categories reply reaches
                // populateFilters, which adds its radio rows into filterContainer.
                filterContainer = (LinearLayout) layout.findViewById(R.id.categoryData);
                filterScroll = (ScrollView) layout.findViewById(R.id.filterCtegoryScroll);
                ((MyApp) getActivity()).showProgress("");
                // Categories are fetched again on every open; onResult2 dismisses the progress
                // shown here.
                new ShopAdminApi(getActivity(), AdminProductsFragment.this).fetchCategories();
                ImageView okBtn = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each radio's tag is the list built in populateFilters, with a type
                        // string at index 0 and the ComboOption at index 1. The filter search
                        // sends an empty query; with nothing checked, the category is cleared and
                        // all products are reloaded.
                        RadioButton checkedType = categoryFilter.getCheckedButton();
                        if(checkedType!=null){
                            ArrayList<Object> tagData = (ArrayList<Object>) checkedType.getTag();
                            filterType = tagData.get(0).toString();
                            categoryId = ((ComboOption)tagData.get(1)).getId();
                            categoryName = ((ComboOption)tagData.get(1)).getName();
                            searchProducts("", categoryId);
                            ((MyApp) getActivity()).closePopup();
                        }else{
                            categoryId = "";
                            searchProducts("", "");
                            ((MyApp) getActivity()).closePopup();
                        }
                    }
                });

                return false;
            }
        });
        return rootView;
    }


    /**
     * Hands the shared toolbar back: hides the FAB and the three menu items this screen used, then
     * resets the toolbar.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MyApp)getActivity()).hideFab();
        ((MyApp)getActivity()).hideFab();
        ((MyApp)getActivity()).deleteMenuItem.setVisible(false);
        ((MyApp)getActivity()).logoutMenuItem.setVisible(false);
        ((MyApp)getActivity()).settingsMenuItem.setVisible(false);
        ((MyApp)getActivity()).resetToolbar();
    }

    /**
     * Hides the search view and the filter and settings items while another screen is in front;
     * onResume shows the two items again.
     */
    @Override
    public void onPause() {
        ((MyApp) getActivity()).searchView.setVisibility(View.GONE);
        ((MyApp)getActivity()).logoutMenuItem.setVisible(false);
        ((MyApp)getActivity()).settingsMenuItem.setVisible(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((MyApp)getActivity()).logoutMenuItem.setVisible(true);
        ((MyApp)getActivity()).settingsMenuItem.setVisible(true);
        super.onResume();
    }

    /**
     * Shows the no_products text when the list is empty; it runs after the list is built and after
     * each deletion, and any exception is caught and ignored.
     */
    private void updateEmptyView(){
        try {
            if (products.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView)getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_products));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    /**
     * Same toggle as updateEmptyView but with the menu_label_49 text. It runs after search and filter
     * replies.
     */
    private void updateSearchEmptyView() {
        try {
            if (products.size() == 0) {
                ((TextView)getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.menu_label_49));
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    /**
     * Converts the categories reply into ComboOptions with string ids, then adds one radio row per
     * category. Each radio is registered with categoryFilter, whose checked button the OK handler
     * reads, and is tagged with the type "3" and its option.
     */
    private void populateFilters(JSONArray jaResult){
        ArrayList<ComboOption> categoriesPot = new ArrayList<>();
        LayoutInflater li = LayoutInflater.from(getContext());
        if(jaResult!=null) {
            for (Category category : ShopAdminApi.parseCategories(jaResult)) {
                ComboOption newOption = new ComboOption();
                newOption.setName(category.getName());
                newOption.setId(String.valueOf(category.getId()));
                categoriesPot.add(newOption);
            }
        }

        for(ComboOption category: categoriesPot){
            // Inflated without attaching so the row can be filled first and then added explicitly.
            LinearLayout filter_element = (LinearLayout) li.inflate(R.layout.admin_popup_theme_filter_element, filterContainer, false);
            ((TextView)filter_element.findViewById(R.id.filterText)).setText(category.getName());
            RadioButton filterRadio = (RadioButton) filter_element.findViewById(R.id.radioFilter);
            ArrayList<Object> tagList = new ArrayList<>();
            tagList.add("3");
            tagList.add(category);
            filterRadio.setTag(tagList);
            categoryFilter.addButton(filterRadio);
            filterContainer.addView(filter_element);
        }
        updateSearchEmptyView();
        ((MyApp) getActivity()).dismissProgress();
    }

    /**
     * Builds a fresh adapter over products; a null array keeps the current list, which
     * onCreateView relies on to reuse products across view rebuilds.
     */
    private void setupProductList(JSONArray ja) {
        if(ja!=null){
            products = ShopAdminApi.parseProducts(ja);
        }
        productAdapter = new ProductAdapter2(getActivity(), products, R.layout.products_admin_selector, new ProductAdapter2.ProductActionListener() {
            @Override
            public void onProductAction(PTProductObject product, int actionCode, String info) {
                // -1 follows a deletion; -2 carries an error whose info is looked up as a string
                // resource name and shown as-is when getIdentifier returns 0; any other code opens
                // the product for editing.
                if(actionCode==-1){
                    updateEmptyView();
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.product_deleted));
                }else if(actionCode==-2){
                    int resId = getActivity().getResources().getIdentifier(info, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : info, "error", false);
                }else {
                    Bundle arguments = new Bundle();
                    arguments.putString("title", getResources().getString(R.string.edit_product));
                    arguments.putSerializable("product_data", (PTProductObject) product);
                    ((MyApp) getActivity()).showFragment("ProductFragment", true, arguments);
                }
            }
        }, this.productList, new ProductAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null item is the loading row, and the offset requested is the count of real
                // items: with 20 loaded, the null sits at index 20 and offset 20 is fetched with
                // the current query and category.
                products.add(null);
                productAdapter.notifyItemInserted(products.size() - 1);
                new ShopAdminApi(getActivity(), AdminProductsFragment.this).fetchProductsList(products.size() - 1,
                        searchQuery, LOAD_MORE_REQUEST, categoryId);
            }
        });
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productList.setNestedScrollingEnabled(false);
        productList.setAdapter(productAdapter);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                // The offset is 0 only at the very top. Every other scroll event calls showHeaderShadeDefault.
                if(scrollY == 0){
                    hideHeaderShadeDefault();
                }else{
                    showHeaderShadeDefault();
                }
            }
        });

        updateEmptyView();
        ((MyApp) getActivity()).dismissProgress();
    }

    @Override
    public void onResult2(int requestCode, Object ret) {
        // A reply can arrive after the fragment has left its activity; it is then dropped, since
        // each branch needs getActivity().
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        // A malformed list reply still builds an empty adapter, so the list exists and the empty
        // message shows.
        if (requestCode == LIST_REQUEST) {
            JSONArray ja = null;
            try {
                ja = new JSONArray(ret.toString());
                setupProductList(ja);
            } catch (JSONException e) {
                e.printStackTrace();
                setupProductList(new JSONArray());
            }
        }
        // A malformed page counts as empty, so the placeholder is still removed and loading can
        // resume.
        if (requestCode == LOAD_MORE_REQUEST) {
            try {
                JSONArray jaInfo = new JSONArray(ret.toString());
                appendProducts(jaInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                appendProducts(new JSONArray());
            }
        }
        // A malformed search reply is only logged and the current list stays as it is.
        if(requestCode == SEARCH_REQUEST){
            try {
                JSONArray jaInfo = new JSONArray(ret.toString());
                refreshProducts(jaInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(requestCode == FILTER_REQUEST){
            try{
                JSONArray jaInfo = new JSONArray(ret.toString());
                // An empty categories reply only dismisses progress and leaves the popup without
                // rows.
                if(jaInfo.length()==0){
                    ((MyApp) getActivity()).dismissProgress();
                }else{
                    populateFilters(jaInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
