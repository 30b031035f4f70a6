/*
 * Shows a module's products in a two-column grid with paging, a sticky category header and a
 * search field. onCreate reads the arguments once. onCreateView then fetches a first page of 20
 * rows if products is empty, and otherwise redraws the list it already holds, so returning from a
 * product reuses the loaded data. Replies reach onResponse under request code 301, either directly
 * or through handle, which posts server replies to the UI thread. The first reply replaces
 * products and builds the grid. Later replies are appended, and scrolling past loadThreshold
 * requests the next page at offset products.size(). Tapping a product saves modName, parentId and
 * levelNo, and onResume puts them back before the header is re-added.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DealAdapter2;
import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductsFragment extends BizFragment implements AbsListView.OnScrollListener, ApiTask.ApiCallback {

    DealAdapter2 productAdapter;
    ArrayList<PTBizLevelData> products = new ArrayList<>();
    /**
     * The last-visible position that triggers the next page request. It is set to half the loaded
     * count, so 20 products give 10.
     */
    private int loadThreshold;
    String modDisplayName = "";
    /**
     * Stops duplicate page requests while one is pending. It is cleared only in refreshProducts,
     * which runs only when a page with non-error rows arrives.
     */
    private boolean loadingMore = false;
    /**
     * Set to false once a page returns fewer than 20 rows, the page size both requests use.
     */
    private boolean hasMorePages = true;
    private GridLayoutManager layoutManager;
    /**
     * listModName, listParentId and listLevelNo hold the list's navigation values while a product
     * tap overwrites them; onResume copies them back when restoreListState is set.
     */
    private String listModName;
    private String listParentId;
    private String listLevelNo;
    private boolean restoreListState = false;

    private void applyCategoryTheme() {
        LinearLayout subMenu = headerView.findViewById(R.id.subMenu);
        // The sub-menu background is the theme background colour with alpha "CC" applied through
        // parseColorWithAlpha.
        subMenu.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor(), "CC"));

        TextView categoriesLabel = headerView.findViewById(R.id.categoriesLabel);
        categoriesLabel.setText(getResources().getString(R.string.menu_label_141));
        categoriesLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    }

    private void showProducts() {
        // Both views are reset to show the grid first, so an earlier error state does not carry
        // over.
        final TextView nothingHere = rootView.findViewById(R.id.nothing_here);
        final RecyclerView gridView = rootView.findViewById(R.id.gridview);
        nothingHere.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        // A null or empty list leaves the grid visible but empty.
        if (products != null && products.size() > 0) {
            // An error status on the first row marks the whole reply as an error, and the
            // nothing-here message replaces the grid.
            if (products.get(0).getStatus().equals("error")) {
                nothingHere.setText(getResources().getString(R.string.menu_label_267));
                nothingHere.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                nothingHere.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                productAdapter = new DealAdapter2(getActivity(),
                        products,
                        R.layout.layout_mobile_shop_products,
                        new DealAdapter2.OnDealClickListener() {
                            @Override
                            public void onDealSelected(PTBizLevelData item) {
                                // Saves the list's navigation values, points modName, parentId,
                                // levelNo and viewType at the product, and then opens it; onResume
                                // restores the saved values.
                                listModName = modName;
                                listParentId = parentId;
                                listLevelNo = levelNo;
                                restoreListState = true;
                                modName = item.getName();
                                parentId = String.format("%s", item.getId());
                                levelNo = String.valueOf(item.getLevelNo());
                                viewType = item.getViewType();
                                BizDataUtils.setBizLevelData(item);
                                openModuleChecked("9");
                            }
                        },

                        new DealAdapter2.OnDealLongClickListener() {
                            @Override
                            public void onDealLongPressed(PTBizLevelData item) {
                            }
                        }
                );

                // Two columns; the scroll listener below reads this layout manager for the last
                // visible position.
                layoutManager = new GridLayoutManager(getContext(), 2);
                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(productAdapter);
                gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Request the next page once the list is scrolled past the load threshold
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // With 20 products loaded the threshold is 10, so once item 10 is visible
                        // a request is sent for 20 rows starting at offset 20.
                        if (hasMorePages && lastVisibleItem >= loadThreshold) {
                            if (!loadingMore) {
                                loadingMore = true;

                                String searchValue = "";
                                // While searching, modName is sent as the search value for the
                                // next page as well.
                                if (inSearch) {
                                    searchValue = modName;
                                }

                                try {
                                    BizLoader.requestLevelData(ShopProductsFragment.this, bizId, modId, levelNo, parentId,
                                            "1", "1", searchValue, "",
                                            20, products.size(),
                                            PaptapApplication.socketConnected,
                                            ShopProductsFragment.this.getClass().getSimpleName());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    private void loadProducts() {
        String searchValue = "";
        // While searching, modName is sent as the search value.
        if (inSearch) {
            searchValue = modName;
        }

        try {
            // Requests the first page: 20 rows from offset 0, with the reply arriving in
            // onResponse.
            BizLoader.requestLevelData(this, bizId, modId, levelNo, parentId,
                    "1", "1", searchValue, "",
                    20, 0,
                    PaptapApplication.socketConnected,
                    getClass().getSimpleName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void detachStickyCategory() {
        // Runs from onPause: it clears the crumbs, closes the right drawer if it is open and hides
        // search; attachStickyCategory rebuilds them.
        clearCrumbs();
        if (drawerOpen) {
            closeRightDrawer();
        }
        hideSearchIconAndClose();
    }

    public void attachStickyCategory() {
        setupSearch();
        // A fresh header is inflated on each attach, and applyCategoryTheme must run after it
        // because it looks up views inside headerView.
        headerView = inflater.inflate(R.layout.layout_stiky_category, null);
        crumbsLayout.addView(headerView);
        applyCategoryTheme();
        setupRightDrawer();
    }

    public void refreshProducts() {
        // Runs after a page is appended: it redraws the grid, recomputes the threshold from the
        // larger list (40 products give 20) and allows the next request.
        productAdapter.notifyDataSetChanged();
        loadThreshold = products.size() / 2;
        loadingMore = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance, so the arguments and the display name are read
        // before any view exists.
        activity = getActivity();
        new ActivityHelper(activity);
        imageLoader = new ImageManager(activity);
        readArguments();
        // getArguments() must be non-null here, or this line throws.
        modDisplayName = getArguments().getString("biz_mod_mod_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_shop_products, container, false);
        this.inflater = inflater;

        setAboutUsHeader(modDisplayName);

        // Without a network the screen hides the dialog and backs out at once.
        if (AppUtils.isNetworkAvailable(activity)) {
            setupSearch();

            // A non-empty list kept from before, such as after returning from a product, is
            // redrawn without a new request.
            if (products.size() == 0) {
                loadProducts();
            } else {
                showProducts();
            }

        } else {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).handleBackPress(true);
        }
        adjustTopMarginWithOffset();
        return rootView;
    }

    /**
     * onScroll and onScrollStateChanged are empty; paging is driven by the RecyclerView listener
     * in showProducts.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onPause() {
        // The header and search are removed on pause and rebuilt in onResume.
        detachStickyCategory();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the list's navigation values that were saved when a product was tapped.
        if (restoreListState) {
            modName = listModName;
            parentId = listParentId;
            levelNo = listLevelNo;
            restoreListState = false;
        }
        attachStickyCategory();
    }

    @Override
    public void onStop() {
        adjustTopMargin();
        super.onStop();
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 301) {
            try {
                // An empty list means this is the first page, so the result replaces products and
                // the grid is built.
                if (products.size() == 0) {
                    products = BizLoader.parseLevelRows(new JSONObject(response).
                            getJSONObject("responseData"), true, modId, levelNo, parentId);

                    if (products != null && products.size() > 0 && !products.get(0).getStatus().equals("error")) {
                        loadThreshold = products.size() / 2;
                        // Fewer than 20 rows means there is no further page to request.
                        if (products.size() < 20) {
                            hasMorePages = false;
                        }
                    }

                    showProducts();
                } else {
                    // Later pages are appended only when they contain non-error rows; otherwise
                    // products and loadingMore are left unchanged.
                    ArrayList<PTBizLevelData> newProducts = BizLoader.parseLevelRows(new JSONObject(response).
                                    getJSONObject("responseData"), true, modId, levelNo, parentId);

                    if (newProducts != null && newProducts.size() > 0 && !newProducts.get(0).getStatus().equals("error")) {
                        products.addAll(newProducts);

                        if (newProducts.size() < 20) {
                            hasMorePages = false;
                        }

                        refreshProducts();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply shows an error toast, hides the dialog and leaves the screen.
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).handleBackPress(true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handle(final JSONObject response) {
        try {
            // Only messages of type serverRequest are handled; all others are ignored.
            if (response.getString("type").equals("serverRequest")) {
                JSONObject jsonServerData = response.getJSONObject("server_data");
                // A responseCode of 1 replays the server_data string through onResponse with the
                // caller's requestCode, posted to the UI thread because it touches views.
                if (jsonServerData.getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(response.getJSONObject("caller").getInt("requestCode"), response.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    // Any other response code only hides the dialog and shows an error toast; the
                    // screen stays open.
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            // A malformed envelope shows a toast, hides the dialog and backs out; unlike the
            // branches above, these calls are not posted through runOnUiThread.
            e.printStackTrace();
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).handleBackPress(true);
            e.printStackTrace();
        }
    }
}
