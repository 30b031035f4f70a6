/*
 * Drives an admin list of shop products with endless paging and per-row actions. A scroll listener
 * registered in the constructor asks OnLoadMoreListener for more rows near the end, and a null
 * entry in the list renders as a progress row instead of a product. Each product row wires edit,
 * category connection and a popup menu; the feature and visibility menu actions first record the
 * chosen product, position, view and menu item in shared fields, show progress, then call
 * ShopAdminApi with this adapter as callback. onResult2 reads those fields when the reply arrives,
 * so only one request should be pending at a time.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.ShopAdminApi;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ParserError", "ParserError"})
public class ProductAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ShopAdminApi.Callback {

    // The caller's list itself; null entries are allowed and mark the loading row.
    private ArrayList<PTProductObject> products = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    // The minimum order distance between the current scroll position
    // and the end of the list below which we will trigger a paged load.
    private int loadMoreThreshold = 2;
    private int firstVisiblePosition;
    // Refreshed on each scroll callback once the layout manager has been cached.
    private int lastVisiblePosition;

    private int layoutResId;

    Activity activity;

    LayoutInflater inflater;
    private devTools.ImageManager imageLoader;

    private final ProductActionListener actionListener;

    // These four fields are filled by the menu listener just before an API call and read by
    // onResult2 when the reply comes back; a second request started before the first reply
    // overwrites them.
    PTProductObject selectedProduct;
    int selectedPosition;
    View selectedView;
    MenuItem selectedMenuItem;

    private OnLoadMoreListener loadMoreListener;
    // Set true when a load is requested; this class never sets it back to false, so the owner must
    // clear it after new rows arrive or no further loads are requested.
    public boolean isLoading;

    public interface ProductActionListener {
        void onProductAction(PTProductObject product, int position, String action);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public ProductAdapter2(Activity activity, ArrayList<PTProductObject> products, int layoutResId,
                           ProductActionListener actionListener,
                           RecyclerView recyclerView,
                           OnLoadMoreListener loadMoreListener) {
        this.activity = activity;
        this.products = products;
        this.layoutResId = layoutResId;
        this.actionListener = actionListener;
        imageLoader = new devTools.ImageManager(this.activity);
        this.loadMoreListener = loadMoreListener;

        this.recyclerView = recyclerView;

        // The listener is added to the given RecyclerView at construction, so building a second
        // adapter for the same view adds a second listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first callback only caches the layout manager, which must be a
                // LinearLayoutManager or the cast throws ClassCastException; the load check starts
                // from the next callback.
                if (layoutManager != null){
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Check if we've finished loading the data
                    if (!isLoading && (getItemCount() <= lastVisiblePosition + loadMoreThreshold))
                    {
                        // End has been reached
                        if (loadMoreListener != null) {
                            // With 20 items and the last visible position at 18, 20 <= 18 + 2
                            // holds and a load is requested; at position 17 the sum is 19 and
                            // nothing happens.
                            loadMoreListener.onLoadMore();
                        }

                        // Set after the call, so even without a listener isLoading becomes true
                        // and stops the check from firing again on each scroll.
                        isLoading = true;
                    }

                }

                else {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
        }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry gets type 1 and every real product type 0, matching the two branches of
        // onCreateViewHolder.
        if (products.get(position) == null) return 1;
        else{
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProductViewHolder) {
            PTProductObject product = products.get(position);

            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            viewHolder.bindProduct(product, actionListener, position);
        }

        else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingUI = (LoadingViewHolder) holder;
            // The loading row carries no data; binding only makes its bar spin.
            loadingUI.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the caller's row layout; any other type gets the loading layout.
        if (viewType == 0) {
            inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(layoutResId, parent, false);
            return new ProductViewHolder(view);
        }

        else {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView productPrice;
        TextView productDiscountPrice;
        ImageView productImage;
        ImageView optionsButton;
        TextView connectedCategory;

        LinearLayout editButton;
        LinearLayout connectCategoryButton;
        LinearLayout invisibleLayout;

        RelativeLayout featuredWrapper;

        ImageView invisibleIcon;
        ImageView connectIcon;
        ImageView pencilIcon;

        ProductViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.productName);
            productPrice = itemView.findViewById(R.id.productPrice);
            connectedCategory = itemView.findViewById(R.id.connectedToCategory);
            productDiscountPrice = itemView.findViewById(R.id.productDiscountPrice);
            productImage = itemView.findViewById(R.id.prodImage);
            optionsButton = itemView.findViewById(R.id.textViewOptions);
            invisibleIcon = itemView.findViewById(R.id.invisibleIcon);
            connectIcon = itemView.findViewById(R.id.ic_connect);
            pencilIcon = itemView.findViewById(R.id.ic_pencil);
            editButton = itemView.findViewById(R.id.btnEditProduct);

            connectCategoryButton = itemView.findViewById(R.id.btnConnectCategory);

            invisibleLayout = itemView.findViewById(R.id.invisibleLayout);

            featuredWrapper = itemView.findViewById(R.id.featuredWrapper);
        }

        /**
         * Listeners capture position as of this bind; after rows are removed the list must be
         * rebound, as onResult2 does with notifyDataSetChanged, or they report old positions.
         */
        void bindProduct(PTProductObject product, ProductActionListener actionListener, int position){
            editButton.setOnClickListener(view -> {
                actionListener.onProductAction(product, position, "edit");
            });

            // Same navigation as the Connect menu item: opens ProductCategoryFragment with a title
            // and the product serialized into the bundle, which requires activity to be a MyApp.
            connectCategoryButton.setOnClickListener(view -> {
                Bundle bundle=new Bundle();
                bundle.putString("title", activity.getResources().getString(R.string.connect_category));
                bundle.putSerializable("product_data", product);
                ((MyApp) activity).showFragment("ProductCategoryFragment", true, bundle);
            });

            productName.setText(product.getName());
            // The current price is written as currency, a space, then the price.
            productPrice.setText(String.format("%s %s",
                    product.getCurrency(),
                    product.getPrice()));

            String resW;

            // Only a count of exactly "1" uses the category string; "0", "2" or any other text
            // uses menu_label_141, so a count of 3 reads as the "in" string, then 3, then that
            // lower-cased word.
            if (product.getCategoryCount().equals("1")) {
                resW = activity.getResources().getString(R.string.category).toLowerCase();
            }
            else {
                resW = activity.getResources().getString(R.string.menu_label_141).toLowerCase();
            }

            connectedCategory.setText(String.format("%s %s %s",
                    activity.getResources().getString(R.string.in),
                    product.getCategoryCount(),
                    resW));

            if (product.hasDiscount()){
                // The original price is struck through and written with no space after the
                // currency, unlike the current price.
                productDiscountPrice.setText(String.format("%s%s",
                        product.getCurrency(),
                        product.getOriginalPrice()));
                productDiscountPrice.setPaintFlags(productDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productDiscountPrice.setVisibility(View.VISIBLE);
            }
            else {
                productDiscountPrice.setVisibility(View.GONE);
            }

            try {
                // An empty URL shows the placeholder, and getImageUrl must not be null. Any
                // exception is logged only when it has a message, since Log.e needs non-null text.
                if (!product.getImageUrl().isEmpty()){
                    productImage.setTag(product.getImageUrl());
                    imageLoader.loadSized(product.getImageUrl(), activity, productImage, 150, 100);
                }
                else {
                    productImage.setImageResource(R.drawable.gallery_placeholder);
                }
            } catch (Exception e){
                if (e.getMessage() != null) {
                    Log.e("error", e.getMessage());
                }
            }

            AppUtils.setImageTint(invisibleIcon, ContextCompat.getColor(activity, R.color.adminPink));

            // The invisible marker and the featured badge are set on both branches because holders
            // are reused.
            if (product.isVisible()){
                invisibleLayout.setVisibility(View.GONE);
            }
            else {
                invisibleLayout.setVisibility(View.VISIBLE);
            }

            if (product.isFeatured()) {
                featuredWrapper.setVisibility(View.VISIBLE);
            }
            else {
                featuredWrapper.setVisibility(View.GONE);
            }

            // A fresh options listener per bind carries this holder, product and position into the
            // popup.
            optionsButton.setOnClickListener(new ProductOptionsClickListener(this, product, position));
            AppUtils.setImageTint(pencilIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
            AppUtils.setImageTint(connectIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
        }

        /**
         * Builds the per-row popup menu and, through its inner listener, turns menu choices into
         * API calls or navigation.
         */
        class ProductOptionsClickListener implements View.OnClickListener {
            /**
             * Lets the delete confirmation, outside this class, reach the adapter.
             */
            final ProductAdapter2 adapter() {
                return ProductAdapter2.this;
            }

            final ProductViewHolder viewHolder;

            final PTProductObject product;
            final int position;

            public ProductOptionsClickListener(ProductViewHolder viewHolder, PTProductObject product, int position) {
                this.viewHolder = viewHolder;
                this.product = product;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                //Create the PopupMenu
                PopupMenu popup = new PopupMenu(activity, viewHolder.optionsButton, Gravity.END);
                // Titles are set by index, item 1 as the visibility toggle and item 2 as the
                // featured toggle, so the item order in R.menu.product_actions must match these
                // indexes.
                popup.inflate(R.menu.product_actions);

                if (product.isVisible()){
                    popup.getMenu().getItem(1).setTitle(activity.getResources().getString(R.string.set_invisible));
                }
                else {
                    popup.getMenu().getItem(1).setTitle(activity.getResources().getString(R.string.set_visible));
                }

                if (product.isFeatured()){
                    popup.getMenu().getItem(2).setTitle(activity.getResources().getString(R.string.remove_from_featured));
                }
                else {
                    popup.getMenu().getItem(2).setTitle(activity.getResources().getString(R.string.add_to_featured));
                }

                //Set our own menu item click listener
                popup.setOnMenuItemClickListener(new ProductMenuItemClickListener(this, popup));

                //Show the menu
                MenuPopupHelper menuHelper = new MenuPopupHelper(activity, (MenuBuilder) popup.getMenu(), viewHolder.optionsButton);
                // The helper is used so icons can be forced on; it needs the popup's menu as a
                // MenuBuilder, which the cast assumes.
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            }

            class ProductMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                final PopupMenu popupMenu;

                final ProductOptionsClickListener optionsListener;

                public ProductMenuItemClickListener(ProductOptionsClickListener optionsListener, PopupMenu popupMenu) {
                    this.optionsListener = optionsListener;
                    this.popupMenu = popupMenu;
                }

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each click makes a new ShopAdminApi whose replies go to this adapter's
                    // onResult2.
                    final ShopAdminApi api = new ShopAdminApi(activity, ProductAdapter2.this);
                    switch (item.getItemId()) {
                        // Nothing is sent until the user confirms; the negative button has no
                        // listener and only closes the dialog.
                        case R.id.menuDelete:

                            //deleting
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getResources().getString(R.string.delete_product))
                                    .setMessage(activity.getResources().getString(R.string.confirm_delete_product))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new ProductDeleteConfirmListener(this))
                                    .setNegativeButton(android.R.string.no, null).show();

                            break;

                        case R.id.menuFeatured:
                            // Selection is recorded before the request so onResult2 can update
                            // this product, its featured badge and a menu title when reply id 3
                            // arrives.
                            selectedProduct = optionsListener.product;
                            selectedPosition = optionsListener.position;
                            selectedView = optionsListener.viewHolder.featuredWrapper;

                            selectedMenuItem = popupMenu.getMenu().getItem(1);

                            ((MyApp) activity).showProgress("");

                            // Only the product id is sent; onResult2 flips the local featured flag
                            // when the reply succeeds.
                            api.setProductFeatured(optionsListener.product.getProductId());
                            break;

                        case R.id.menuConnect:
                            Bundle bundle=new Bundle();
                            bundle.putString("title", activity.getResources().getString(R.string.connect_category));
                            bundle.putSerializable("product_data", optionsListener.product);
                            ((MyApp) activity).showFragment("ProductCategoryFragment", true, bundle);
                            break;

                        case R.id.menuVisible:
                            selectedProduct = optionsListener.product;
                            selectedPosition = optionsListener.position;
                            selectedView = optionsListener.viewHolder.invisibleLayout;

                            selectedMenuItem = popupMenu.getMenu().getItem(0);

                            ((MyApp) activity).showProgress("");

                            // The requested state is the opposite of the current one: a visible
                            // product sends "0", a hidden one "1".
                            api.setProductVisibility(optionsListener.product.getProductId(), (optionsListener.product.isVisible()) ? "0":"1");
                            break;
                    }
                    return false;
                }
            }
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar1);
        }
    }


    // Dispatches on result id: 4 for delete, 2 for visibility and 3 for featured. Each branch
    // closes the progress shown before the request, then works on selectedPosition as it was
    // recorded then.
    @Override
    public void onResult2(int result_id, Object result) {

        if (result_id == 4){ // delete product result
            ((MyApp) activity).dismissProgress();

            try {
                // A reply with result "1" removes the row and reports position -1 with an empty
                // action; any other result reports -2 with the server's message as the action
                // text; unparsable JSON is only printed, leaving the list and listener untouched.
                JSONObject o = new JSONObject(result.toString());
                if (o.getString("result").equals("1")) {
                    // Removing by index shifts later rows up; the full notify rebinds them so
                    // their listeners pick up the new positions.
                    products.remove(selectedPosition);
                    notifyDataSetChanged();

                    actionListener.onProductAction(selectedProduct, -1, "");
                }

                else {
                    actionListener.onProductAction(selectedProduct, -2, o.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (result_id == 2) { // set visibility
            ((MyApp) activity).dismissProgress();

            // Flips the local flag only when the reply reports success.
            if (!isSuccessResult(result)) return;
            // A visible product whose request succeeds becomes hidden here, and the branch below
            // then shows its invisible marker and retitles the recorded menu item.
            products.get(selectedPosition)
                    .setVisible(!products.get(selectedPosition).isVisible());

            if (products.get(selectedPosition).isVisible()){
                selectedView.setVisibility(View.GONE);

                selectedMenuItem.setTitle(
                        activity.getResources().getString(R.string.set_invisible)
                );
            }
            else {
                selectedView.setVisibility(View.VISIBLE);

                selectedMenuItem.setTitle(
                        activity.getResources().getString(R.string.set_visible)
                );
            }

            // The full rebind also refreshes the row's own views from the updated product.
            notifyDataSetChanged();
        }

        if (result_id == 3) { // set featured
            ((MyApp) activity).dismissProgress();
            if (!isSuccessResult(result)) return;

            // A non-featured product whose request succeeds becomes featured, its badge is shown
            // and the recorded menu item is retitled.
            products.get(selectedPosition)
                    .setFeatured(!products.get(selectedPosition).isFeatured());

            if (products.get(selectedPosition).isFeatured()){
                selectedView.setVisibility(View.VISIBLE);

                selectedMenuItem.setTitle(
                        activity.getResources().getString(R.string.remove_from_featured)
                );
            }
            else {
                selectedView.setVisibility(View.GONE);

                selectedMenuItem.setTitle(
                        activity.getResources().getString(R.string.add_to_featured)
                );
            }

            notifyDataSetChanged();
        }
    }

    // True only when the reply parses as JSON whose "result" is "1"; unparsable text or a missing
    // key throws JSONException inside and yields false, so {"result":"0"} and plain text both
    // count as failure.
    private boolean isSuccessResult(Object result) {
        try {
            return new JSONObject(result.toString()).getString("result").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Swaps in the caller's list reference and rebinds every row; the list may hold null entries
    // to show the loading row.
    public void setProducts (ArrayList<PTProductObject> products) {
        this.products = products;
        notifyDataSetChanged();
    }
}
