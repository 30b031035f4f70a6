/*
 * Shows market categories as pages in a ViewPager. On first view creation it asks the server for
 * the category list (request id 10). The response is parsed into the categories field and rendered
 * through a CategoryPagerAdapter. Tapping a page hands the Category to the host MainMarket as a
 * SubCategory fragment. The list stays in the field, so a recreated view rebuilds the pager
 * without a new request.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.forms.FavoritesStore;

import com.biz.dataManagement.Category;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends AppLaunchFragment implements ApiRequestTask.ResponseListener, CategoryPagerAdapter.CategoryClickListener {

    /**
     * Stays null until the first successful parse; onCreateView uses that null to decide whether
     * to fetch.
     */
    ArrayList<Category> categories;

    private void openSubCategory(Category category) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("subCategory_data", category);

        MainMarket parentScreen = (MainMarket) getActivity();
        // The host activity must be a MainMarket; the category travels under the key
        // subCategory_data.
        parentScreen.showFragment("SubCategory", bundle);
    }

    private void showCategoryPager() {

        ViewPager categoryPager = rootView.findViewById(R.id.pager);
        categoryPager.setPageMargin(0);
        categoryPager.setAdapter(new CategoryPagerAdapter(categories, R.layout.market_category_layout, this));
        // Turning off child clipping lets page content draw outside the pager's own bounds.
        categoryPager.setClipChildren(false);
    }

    private void loadCategories() {

        if (AppUtils.isNetworkAvailable(getActivity())) {


            ((MarketActivity) getActivity()).showLoading();

            String catUrl = String.format("%s/api/app_market.php?action=%s",
                    AppUtils.getStringPreference("paptapUrl", getActivity()), "getCategoryList");

            // Request id 10 is the value onResponse matches.
            ApiRequestTask requestTask = new ApiRequestTask(10, this, getActivity());
            requestTask.execute(catUrl, null);
        } else
            showNoInternet(false);
    }

    @Override
    public void onResponse(int reqid, String response) {

        if (reqid == 10) {

            JSONObject jsonResponse;
            try {

                jsonResponse = new JSONObject(response);
                // Categories come from the response's data array. On a JSONException the pager is
                // not built and categories keeps its old value.
                categories = FavoritesStore.parseCategories(jsonResponse.getJSONArray("data"));

                showCategoryPager();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The base handler runs whether parsing succeeded or not, but only for id 10.
            super.onResponse(reqid, response);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_category_frame, container, false);
        // A list kept from an earlier view is shown straight away; a list is fetched only when
        // none has been stored yet.
        if (categories == null)
            loadCategories();
        else
            showCategoryPager();

        return rootView;
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onCategoryClicked(Category category, int position) {
        openSubCategory(category);
    }
}
