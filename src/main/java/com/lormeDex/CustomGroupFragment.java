/*
 * Admin screen that lists the products of one category and sends that list back to the server when
 * the save button is tapped. ShopAdminApi does both network calls and answers through onResult2:
 * key 11 brings the fetched products as a JSON array, key 12 the save reply, and key 0 an error
 * text. The host activity is cast to MyApp; its toolbar is darkened and its save menu item hidden
 * while this screen is attached, and onDetach restores both.
 */
package com.lormeDex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProductAdapter;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomGroupFragment extends BaseAdminFormFragment implements View.OnClickListener, ShopAdminApi.Callback {
    RecyclerView productList;
    ProductAdapter adapter = null;
    /**
     * Filled only by showProducts from the fetch reply and sent unchanged by saveProducts; null
     * until the first fetch succeeds.
     */
    ArrayList<PTProductObject> products;
    Category category;

    @Override
    public void onClick(View v) {
        // The button is made unclickable and isSaving set before the request so repeated taps do
        // not send several saves; onResult2 makes it clickable again for keys 0 and 12.
        if (v.getId() == R.id.btn_save_form) {
            v.setClickable(false);
            isSaving = true;
            saveProducts();
        }
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be present and hold a Category under "category_data"; its id drives both
        // the fetch and the save.
        category = (Category) args.getSerializable("category_data");
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(args.getString("title"));
        selectCurrentTab();
        ((MyApp) getActivity()).saveMenuItem.setVisible(false);

        productList = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        LinearLayout saveIcon = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        saveIcon.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        saveIcon.setOnClickListener(this);

        // A tap on the save button fires its click even when it has no focus
        saveIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.performClick();
                }
                // Returning false leaves the touch to the view's normal handling as well.
                return false;
            }
        });

        ((MyApp)getActivity()).showProgress("");
        // Progress is shown first and dismissed in onResult2 once the fetch reply or an error
        // arrives.
        new ShopAdminApi(getActivity(), this).fetchProductsByCategory(category.getId());

        return rootView;
    }



    /**
     * A null array keeps the previous product list. A new adapter with no-op click handlers is
     * built on each call; the scroll listener shows the overlay when the list is at its very top
     * (offset 0) and hides the header shade otherwise.
     */
    private void showProducts(JSONArray jsonArray){
        if (jsonArray != null) {
            products = ShopAdminApi.parseProducts(jsonArray);
        }

        this.adapter = new ProductAdapter(getActivity(), this.products, R.layout.admin_cat_prod_element, new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(PTProductObject product) {

            }
        }, new ProductAdapter.ProductLongClickListener() {
            @Override
            public void onProductLongClick(PTProductObject product) {

            }
        });
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productList.setAdapter(adapter);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    showOverlay();
                } else {
                    hideHeaderShadeDefault();
                }
            }
        });
        updateEmptyView();
        ((MyApp)getActivity()).dismissProgress();
    }

    /**
     * Toggles the activity's shared noSearchResult view. Any exception is swallowed, so with
     * products still null the view is simply left as it was.
     */
    private void updateEmptyView() {
        try {
            if (products.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_products));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void saveProducts() {
        ((MyApp) getActivity()).showProgress("");
        ShopAdminApi api = new ShopAdminApi(getActivity(), this);
        // Sends the business id from the activity's data manager, the category id and the current
        // products; the reply returns as key 12.
        api.saveCategoryProducts(((MyApp)getActivity()).dataManager.getBizId(), category.getId(), products);

    }

    @Override
    public void onDetach() {
        // Undoes the toolbar change and the hidden save menu item set up in onCreateView, so the
        // activity looks as before once this screen leaves.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).saveMenuItem.setVisible(true);
    }


    @Override
    public void onResult2(int resKey, Object result) {
        // Replies can arrive after detach; returning early avoids a null activity. Progress is
        // dismissed for every key.
        if (getActivity() == null) {
            return;
        }
        ((MyApp)getActivity()).dismissProgress();

        if (resKey == 0) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), (String) result, "error", false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }

        if (resKey == 12) {
            ((MyApp) getActivity()).changed = true;
            rootView.findViewById(R.id.btn_save_form).setClickable(true);

            try {
                JSONObject response = new JSONObject(result.toString());
                // Code "1" shows the saved snackbar. Otherwise the message is looked up as a
                // string resource name: "no_products" would show that resource's text, while a
                // name with no match makes getIdentifier return 0 and the raw message is shown.
                if (response.getString("code").equals("1")) {
                    AppUtils.showColoredSnackbar(rootView, (getResources().getString(R.string.forms_saved)), R.color.white, Color.BLUE);
                } else {
                    int id = getActivity().getResources().getIdentifier(response.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), id != 0 ? getResources().getString(id) : response.getString("message"), "error", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(resKey == 11) {
            try {
                // Key 11 carries the product array as text; a parse failure is only logged, so the
                // list and empty view stay unchanged.
                showProducts(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
