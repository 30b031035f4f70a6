/*
 * Lets an admin choose which categories a product belongs to and save the choice. onCreateView
 * parses the product's category JSON into items, and setupCategoryList shows them in a switch
 * list. The save button sends that same items list to ShopAdminApi, because the adapter and
 * saveCategories hold the same ArrayList instance. The server's answer comes back through
 * onResult2, which dismisses progress and re-enables the save button.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppSwitchAdapter;
import app.forms.ShopAdminApi;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGroupFragment extends BaseAdminFormFragment implements View.OnClickListener, ShopAdminApi.Callback {


    AppSwitchAdapter adapter = null;
    PTProductObject product;
    RecyclerView recyclerView;
    /**
     * Built in onCreateView, handed to the adapter and later sent as is by saveCategories.
     */
    ArrayList<Category> items;



    /**
     * An empty list shows the no_category message; exceptions from the view lookup are swallowed
     * so the list is still built. The item click and long-click listeners do nothing. The method
     * ends by dismissing any progress indicator.
     */
    private void setupCategoryList(){
        try{
            if(items.size() == 0){
                rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_category));
            }else{
                rootView.findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
        adapter = new AppSwitchAdapter(getActivity(), items, R.layout.admin_one_line_switcher,new AppSwitchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Category cat) {

            }
        },new AppSwitchAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(Category cat) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At the very top of the list the header shade is hidden. Any other offset calls
                // showHeaderShadeDefault on every scroll callback.
                if (recyclerView.computeVerticalScrollOffset() == 0){
                    hideHeaderShadeDefault();
                }else{
                    showHeaderShadeDefault();
                }
            }
        });

        ((MyApp)getActivity()).dismissProgress();
    }

    /**
     * The progress indicator shown here is dismissed in onResult2.
     */
    private void saveCategories(){
        ((MyApp)getActivity()).showProgress("");

        ShopAdminApi sapi = new ShopAdminApi(getActivity(), this);
        sapi.saveProductCategories(((MyApp) getActivity()).dataManager.getBizId(), product.getProductId(), items);

    }

    @Override
    public void onResult2(int resultCode, Object data){
        if (getActivity() == null) {
            return;
        }
        ((MyApp)getActivity()).dismissProgress();
        if(resultCode == 0){
            AppUtils.showToast(getActivity(),(ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), (String) data,"error",false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }

        if(resultCode == 5){
            ((MyApp)getActivity()).changed = true;

            rootView.findViewById(R.id.btn_save_form).setClickable(true);

            try {
                JSONObject result = new JSONObject(data.toString());

                if(result.getString("code").equals("1")) {
                    AppUtils.showColoredSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.btn_save_form){
            // The button is disabled and isSaving is set before sending, so a second tap cannot
            // send again until onResult2 re-enables it.
            v.setClickable(false);
            isSaving = true;

            saveCategories();

        }


        super.onClick(v);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must carry a PTProductObject under "product_data" and a "title" string.
        product = (PTProductObject)bundle.getSerializable("product_data");
        // The product keeps its categories as the server's JSON text: [{id, name, checked}].
        items = new ArrayList<>();
        try {
            JSONArray productCategories = new JSONArray(product.getCategories());
            for (int i = 0; i < productCategories.length(); i++) {
                JSONObject categoryJson = productCategories.getJSONObject(i);
                Category category = new Category();
                category.setId(categoryJson.getInt("id"));
                category.setName(categoryJson.getString("name"));
                // Only "1" counts as checked; a missing field makes optString return "", which
                // reads as unchecked.
                category.setChecked(categoryJson.optString("checked").equals("1"));
                items.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp)getActivity()).showTitle(bundle.getString("title"));
        selectCurrentTab();

        ((MyApp) getActivity()).saveMenuItem.setVisible(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        LinearLayout saveButton = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        saveButton.setOnClickListener(this);

        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Perform the click on release when the view has no focus
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.performClick();                    }

                }
                // Returning false lets the touch event continue to the view's normal handling.
                return false;
            }
        });

        setupCategoryList();




        return rootView;
    }


    @Override
    public void onDetach() {
        // Restores the toolbar and shows the save menu item again after onCreateView hid it.
        super.onDetach();

        ((MyApp)getActivity()).resetToolbar();
        ((MyApp) getActivity()).saveMenuItem.setVisible(true);


    }

}
