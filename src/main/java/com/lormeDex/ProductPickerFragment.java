/*
 * Presents a searchable, paged list of content items inside AdminPopUpActivity for choosing
 * products. onCreateView reads the arguments, joins the ids of the preselected items into
 * selectedIds, and sends the first request through FormBuilder with this fragment as listener.
 * onResponse picks showResults, appendProducts or setProducts by response code; each parses with
 * FormBuilder.parseHomeItems and keeps products, hasMore, loading and scrollTrigger in step. The
 * structure id sets the mode: 112, 114 and 116 pick a single item through onContentClick, and
 * other ids toggle switches that edit selectedProducts and selectedIds until the OK button returns
 * the selection. showResults must run first, because it creates the adapter and the layout manager
 * that paging and search use.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectorListAdapter;
import app.forms.FormBuilder;
import com.biz.dataManagement.ContentHeader;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductPickerFragment extends BaseAdminFormFragment implements View.OnClickListener, SearchView.OnQueryTextListener,ApiRequestTask.ResponseListener, SelectorListAdapter.OnSwitchToggleListener, SelectorListAdapter.OnContentClickListener {

    private RecyclerView recyclerView;
    /**
     * The list the adapter shows. Search results replace it, pages extend it in place, and closing
     * the search sets it back to allProducts.
     */
    private ArrayList<ContentHeader> products;
    /**
     * The preselected items from the arguments. onSwitchToggled adds and removes entries, and the
     * OK button returns this list as "selectedItems".
     */
    private ArrayList<ContentHeader> selectedProducts;
    /**
     * The list from the first load in showResults, kept so that closing the search can restore it.
     * At that point it is the same object as products, so pages appended before any search also
     * land here.
     */
    private ArrayList<ContentHeader> allProducts;
    private SelectorListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView scrollTopButton;

    private boolean loading = false;
    private boolean hasMore = true;
    private String query = "";

    private SearchView searchView;

    private EditText searchText;
    private ImageView searchButton;
    private int contentType;
    private String contentTypeString;
    /**
     * The last-visible position that triggers the next page; each handler sets it to half the
     * current list size.
     */
    private int scrollTrigger;
    private ProgressBar progressBar;
    private int structureId;
    /**
     * Comma-separated ids of selectedProducts, such as "3,8,15", sent with every request.
     */
    private String selectedIds;
    private String bizId;
    private String symbol;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == com.stripe.android.R.id.search_close_btn)
        {
            this.searchButton.setVisibility(View.VISIBLE);
            searchText.setText("");
            searchView.setIconified(true);
            searchView.setVisibility(View.GONE);
            // products becomes the allProducts list object again, so later pages are appended to
            // that list.
            products = allProducts;
            //Update adapter
            adapter.setItems(products);
            adapter.notifyDataSetChanged();
            // No request is pending for the restored list, so scroll paging is turned back on.
            loading = false;
            hasMore = true;
            this.scrollTrigger = products.size()/2;
            // Clearing query makes the next page requests unfiltered.
            query = "";
        }
        if(v.getId() == R.id.btnOkPopUp)
        {
            // OK returns the whole selection with RESULT_OK. On Lollipop and later, the activity's
            // transition is reversed and the popup closes with finishAfterTransition; older
            // versions finish with a slide-down animation.
            Intent intent = new Intent();
            intent.putExtra("selectedItems",selectedProducts);
            this.getActivity().setResult(Activity.RESULT_OK, intent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AdminPopUpActivity) this.getActivity()).getTransition().setReversed(true);
                this.getActivity().finishAfterTransition();
            }
            else {
                this.getActivity().finish();
                this.getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        }
        if(v.getId() == R.id.searchButton || R.id.searchContainer == v.getId())
        {
            // The search button and its container both hide the button and open the search view
            // with focus, so typing can start at once.
            this.searchButton.setVisibility(View.INVISIBLE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            searchView.requestFocus();
        }
    }

    public ProductPickerFragment()
    {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_popup_list, container, false);
        Bundle args = this.getArguments();

        //Color Search Bar
        searchView = (SearchView)rootView.findViewById(R.id.searchViewInList);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        // The close button is routed to onClick, which restores the full list rather than keeping
        // the last search results.
        searchView.findViewById(com.stripe.android.R.id.search_close_btn).setOnClickListener(this);
        searchText = (EditText)rootView.findViewById(com.stripe.android.R.id.search_src_text);

        ImageView searchIcon = (ImageView) searchView.findViewById(com.stripe.android.R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.search_icon);
        AppUtils.setImageTint(searchIcon, getActivity().getResources().getColor(R.color.adminBlueDark));

        searchView.findViewById(com.stripe.android.R.id.search_plate).setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchView.findViewById(com.stripe.android.R.id.submit_area).setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        searchButton = (ImageView)rootView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        View searchContainer = rootView.findViewById(R.id.searchContainer);
        searchContainer.setVisibility(View.VISIBLE);
        searchContainer.setOnClickListener(this);

        //Get extras
        this.selectedProducts = (ArrayList<ContentHeader>)args.getSerializable("selectedItems");
        this.contentType = args.getInt("contentType");
        this.contentTypeString = args.getString("contentTypeString");
        recyclerView = (RecyclerView)rootView.findViewById(R.id.listBtnList);
        progressBar = (ProgressBar)rootView.findViewById(R.id.loadingView);
        this.structureId = args.getInt("structureId");
        this.bizId = args.getString("bizid");
        this.symbol = args.getString("symbol");


        AppUtils.setImageTint(((AdminPopUpActivity)this.getActivity()).getCloseButton(), getActivity().getResources().getColor(R.color.adminBlueDark));
        // Structure ids 112, 114 and 116 pick one item through onContentClick, so they get no OK
        // button; other ids use switches and confirm with OK.
        if(this.structureId != 112 && this.structureId != 114 && this.structureId != 116 )
        {
            ((AdminPopUpActivity) this.getActivity()).getOkButton().setVisibility(View.VISIBLE);
            ((AdminPopUpActivity) this.getActivity()).getOkButton().setOnClickListener(this);
            AppUtils.setImageTint(((AdminPopUpActivity) this.getActivity()).getOkButton(), getActivity().getResources().getColor(R.color.adminBlueDark));
        }
        // Joins the preselected ids. For items 3 and 8 the loop builds "3,8," and the trailing
        // comma is removed, giving "3,8"; a null or empty selection gives an empty string.
        StringBuilder builder = new StringBuilder();
        if(this.selectedProducts != null)
        {
            for (int i = 0, l = this.selectedProducts.size(); i < l; i++) {
                builder.append(this.selectedProducts.get(i).getId());
                builder.append(",");
            }
            if(builder.length() != 0)
                builder.deleteCharAt(builder.length() - 1);
        }
        selectedIds = builder.toString();

        if(selectedIds == null)
            selectedIds = "";
        // When offline, only a toast is shown and no request is sent.
        if(AppUtils.isOnline())
        {
            ((AdminBaseActivity)this.getActivity()).showProgress("");
            // The first load. This fragment is the listener, so the answer arrives in onResponse.
            FormBuilder.requestKeywordItems(this, selectedIds, this.bizId,this.contentTypeString);
        }
        else
        {
            AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getActivity().getResources().getString(R.string.no_internet),"error");
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(recyclerView.computeVerticalScrollOffset() == 0)
                {
                    hideHeaderShade(scrollTopButton);
                }
                else
                {
                    showHeaderShade(scrollTopButton);
                }

                // A further page is requested when layoutManager.findLastVisibleItemPosition() reaches scrollTrigger, half
                // the current list size (10 for 20 items). The loading flag stops a second request
                // until the page arrives. products.size() is sent as the offset.
                if(hasMore && ProductPickerFragment.this.layoutManager.findLastVisibleItemPosition() >= scrollTrigger && !loading)
                {
                    // products.size() is the offset: with 20 items shown, the next page starts at
                    // 20. Passing query keeps paging inside the current search.
                    FormBuilder.requestExistingItems(ProductPickerFragment.this,selectedIds,bizId,contentTypeString,products.size(), query);
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        setSpaceHeight(AppUtils.getStatusBarHeight((Context) this.getActivity()) + AppUtils.dpToPx(5));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override public void onStop()
    {
        super.onStop();
    }
    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Returning false leaves submit handling to the SearchView, since a request is already
        // sent on each text change.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newQuery)
    {
        // Every text change, even a single character, sends a new request with the new query.
        // Returning true marks the change as handled.
        this.query = newQuery;
        if(AppUtils.isOnline())
        {
            ((AdminPopUpActivity)this.getActivity()).showProgress("");
            FormBuilder.requestContentItems(this, this.selectedIds, this.bizId,this.contentTypeString,this.query);
        }
        else
        {
            AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getActivity().getResources().getString(R.string.no_internet),"error");
        }
        return true;
    }
    public void setProducts(JSONArray result)
    {
        this.products = FormBuilder.parseHomeItems(result,this.contentType);
        // A batch of fewer than 20 items turns paging off, and a full batch turns it back on.
        hasMore = products.size() >= 20;
        adapter.setItems(products);
        adapter.notifyDataSetChanged();
        loading = false;
        this.scrollTrigger = products.size()/2;
        ((AdminBaseActivity)this.getActivity()).dismissProgress();
    }
    @Override
    public void onResponse(int responseCode, String response)
    {
        // Response codes pick the handler: 75 builds the list and adapter, 76 appends a page, and
        // 77 replaces the items. A body that is not a JSON array is logged and the progress state is cleared.
        if(responseCode == 75)
        {
            try {
                showResults(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that fails to parse still goes through showResults with an empty array,
                // so the adapter and layout manager exist and the progress is dismissed.
                showResults(new JSONArray());
            }
        }
        if(responseCode == 76)
        {
            try {
                appendProducts(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing loading lets a later scroll request the same page again.
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        }

        if(responseCode == 77)
        {
            try {
                setProducts(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
                ((AdminBaseActivity)this.getActivity()).dismissProgress();
            }
        }
    }
    public void appendProducts(JSONArray result)
    {
        ArrayList<ContentHeader> tempProducts = FormBuilder.parseHomeItems(result,this.contentType);
        // Example: a page of 12 after 20 items turns paging off, the list grows to 32, and the
        // trigger moves to 16.
        if(tempProducts.size() < 20)
            hasMore = false;
        // addAll works on products itself; when no search is active, this also grows allProducts.
        products.addAll(tempProducts);
        //Notify adapter, because we're trying to append
        adapter.notifyDataSetChanged();
        loading = false;
        this.scrollTrigger = products.size()/2;
        progressBar.setVisibility(View.GONE);
    }
    public void showResults(JSONArray result)
    {
        this.products = FormBuilder.parseHomeItems(result,this.contentType);
        this.allProducts = products;
        // The layout manager is created here, and the scroll listener reads this field to find the
        // last visible item.
        layoutManager = new LinearLayoutManager(getActivity());

        // Ids other than 112, 114 and 116 get the switch listener onSwitchToggled; those three get
        // the click listener onContentClick.
        if(this.structureId != 112 && this.structureId != 114 && this.structureId != 116)
        {
            adapter = new SelectorListAdapter(products, LayoutInflater.from(getActivity()), this.contentType, this.symbol, this::onSwitchToggled);
        }
        else
        {
            adapter = new SelectorListAdapter(products, LayoutInflater.from(getActivity()), this.contentType, this.symbol,this::onContentClick);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        try
        {
            ((AdminBaseActivity) this.getActivity()).dismissProgress();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // hasMore starts true and only a short batch turns it off; with 7 items there is no
        // paging, and the trigger is 3.
        if(products.size() < 20)
            hasMore = false;
        this.scrollTrigger = products.size()/2;
    }

    //Interfaces
    @SuppressLint("RestrictedApi")
    @Override public void onContentClick(ContentHeader content)
    {
        // For 112 and 114, the clicked item is returned as "product" and the popup closes, with
        // the same transition handling as the OK button.
        if(this.structureId != 116) {
            Intent intent = new Intent();
            intent.putExtra("product", content);
            this.getActivity().setResult(Activity.RESULT_OK, intent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AdminPopUpActivity) this.getActivity()).getTransition().setReversed(true);
                this.getActivity().finishAfterTransition();
            }
            else {
                this.getActivity().finish();
                this.getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        }
        else
        {
            // For 116, an item that is not yet selected opens another popup with
            // ConnectServiceFragment under request code 9, and the host activity receives its
            // result. An item already selected only shows a toast.
            if(!content.isSelected()) {
                Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("structureId", this.structureId);
                bundle.putInt("contentType", this.contentType);
                bundle.putSerializable("contentObject", content);
                bundle.putString("title", getString(R.string.edit_product));
                bundle.putString("bizid", this.bizId);
                bundle.putInt("requestCode", 9);
                bundle.putString("fragmentTag", "ConnectServiceFragment");
                intent.putExtra("bundle", bundle);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getActivity().startActivityForResult(intent, 9, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                else {
                    getActivity().startActivityForResult(intent, 9);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }
            else
            {
                AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getActivity().getResources().getString(R.string.item_selected),"error");
            }
        }
    }

    @Override
    public void onSwitchToggled(ContentHeader content, int action, boolean toggled) {

        // Sets the item's own selected flag before updating the lists.
        content.setSelected(toggled);
        if(!toggled)
        {
            // Finds the entry with a matching id, then drops that id from selectedIds: "3,8,15"
            // without 8 becomes "3,15", and empty pieces are filtered out as well.
            for(int i=0,ll=this.selectedProducts.size();i<ll;i++)
            {
                if(this.selectedProducts.get(i).getId() == content.getId())
                {
                    this.selectedProducts.remove(i);
                    selectedIds = String.join(",", java.util.Arrays.stream(selectedIds.split(",")).filter(id -> !id.isEmpty() && !id.equals(String.valueOf(content.getId()))).toArray(String[]::new));

                    if(selectedIds.length() != 0)
                    {
                        if(selectedIds.charAt(0) == ',')
                            selectedIds = selectedIds.substring(1);
                        else if(selectedIds.charAt(selectedIds.length()-1) == ',')
                            selectedIds = selectedIds.substring(0,selectedIds.length()-1);
                        else
                            selectedIds = selectedIds.replace(",,",",");
                    }
                    // break stops after the first match, so only one entry of selectedProducts is
                    // removed.
                    break;
                }
            }
        }
        else
        {
            this.selectedProducts.add(content);
            // Appends the id with no leading comma: an empty string plus 5 gives "5", and adding 9
            // then gives "5,9".
            this.selectedIds = this.selectedIds.isEmpty() ? String.valueOf(content.getId()) : this.selectedIds + "," + content.getId();
        }
    }
}
