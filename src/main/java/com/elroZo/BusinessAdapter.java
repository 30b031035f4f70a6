/*
 * Shows a list of AppData entries as rows with an icon, a name, a category and a tinted rating
 * bar, and shows a spinner row wherever the list holds null. The constructor registers a scroll
 * listener that calls the load-more listener when the last visible row nears the end of the list,
 * then sets loading. Nothing in the adapter clears loading, so the owner must reset it before
 * another request can fire. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. ratingTheme must be set before any item row is
 * bound.
 */
package com.elroZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class BusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // How many rows before the end a load is requested: with 20 items and last visible position
    // 18, 20 <= 18 + 2 triggers it.
    private int loadThreshold = 2;
    // Refreshed on every scroll with a known layout manager, but only lastVisiblePosition takes
    // part in the threshold check.
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    // Set true once a load is requested, which blocks further requests until the owner sets it
    // back to false.
    public boolean loading;
    private Activity activity;
    // Replaced by the constructor's list, which is held by reference, so the caller's later
    // changes to it show up here.
    private ArrayList<AppData> items = new ArrayList<>();
    private int itemLayoutId;
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;
    // Left null until the first scroll event fetches it, so that first event only caches the
    // manager and skips the threshold check.
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private com.elroZo.BusinessAdapter.OnLoadMoreListener loadMoreListener;
    // Public and read in bind for the star colour, so it must be assigned before the first item
    // row is bound.
    public MarketData ratingTheme;

    public BusinessAdapter(Activity activity, ArrayList<AppData> AppData, int itemLayoutId,
                           ItemClickListener clickListener, ItemLongClickListener longClickListener,
                           RecyclerView recyclerView,
                           OnLoadMoreListener loadMoreListener) {
        this.activity = activity;
        this.items = AppData;
        this.itemLayoutId = itemLayoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (layoutManager != null) {
                    firstVisiblePosition =  layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


                    // Checked only while no load is pending, so a fling over several frames
                    // requests more data once, not on every frame.
                    if(!loading && BusinessAdapter.this.getItemCount() <= lastVisiblePosition + loadThreshold) {// End has been reached
                        if(BusinessAdapter.this.loadMoreListener != null) { BusinessAdapter.this.loadMoreListener.onLoadMore(); }
                        loading = true;
                    }
                }
                else{
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it.
                    layoutManager = (LinearLayoutManager) BusinessAdapter.this.recyclerView.getLayoutManager();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Null entries act as placeholders for the spinner row and get type 1, while every real
        // entry gets type 0.
        return (items.get(position) == null) ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set values to each item in list
        if (holder instanceof BusinessViewHolder)
        {
            final AppData item = items.get(position);
            BusinessViewHolder businessViewHolder = (BusinessViewHolder) holder;
            businessViewHolder.bind(item, clickListener, longClickListener, position);
        }
        else if (holder instanceof LoadingViewHolder)
        {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    //return the view holder that we need to use = item or loading
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the caller's item layout; any other type gets the shared loading layout.
        if(viewType == 0) // "item"
        {
            View view = LayoutInflater.from(activity).inflate(itemLayoutId, parent, false);
            return new BusinessViewHolder(view);
        }
        else // ...then = "progress" bar
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public interface ItemClickListener {
        void onItemClick(AppData item, int position, String action);
    }


    class BusinessViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView  name;
        TextView category;
        RatingBar ratingBar;
        View rootView;
        BusinessViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.bizIcon);
            name = itemView.findViewById(R.id.bizName);
            category = itemView.findViewById(R.id.bizCategory);
            ratingBar = (RatingBar) itemView.findViewById(R.id.reviewRating);
            rootView = itemView;
        }


        void bind(final AppData appData, final ItemClickListener itemClickListener, final ItemLongClickListener itemLongClickListener,  final int position)
        {
            // The rating arrives as text; a value that is not a number makes parseFloat throw
            // NumberFormatException.
            ratingBar.setRating(Float.parseFloat(appData.getRating()));

            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            // Index 2 of a RatingBar's progress LayerDrawable is the filled-star layer, and the
            // theme colour must be a string Color.parseColor accepts, such as "#RRGGBB".
            stars.getDrawable(2).setColorFilter(Color.parseColor(ratingTheme.getColor()), PorterDuff.Mode.SRC_ATOP);

            name.setText(appData.getName());
            category.setText(appData.getCategoryName());

            Picasso.with(activity).load(appData.getIconUrl()).into(icon);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time with the fixed action "details".
                    itemClickListener.onItemClick(appData, position, "details");
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(appData);
                    // Returning false leaves the long press unconsumed, so the regular click on
                    // rootView can still fire on release.
                    return false;
                }
            });
        }
    }


    public interface ItemLongClickListener {
        void onItemLongClick(AppData item);
    }



    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingViewHolder(View itemView) {
            super(itemView);

            // The loading layout must contain a view with this id, or progressBar stays null and
            // binding this row fails.
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

}
