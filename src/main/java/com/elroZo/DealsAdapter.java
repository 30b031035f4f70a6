/*
 * Shows a list of deals in a RecyclerView and asks for more deals as the user nears the end. A
 * null entry in the list becomes a loading row with a spinner. Any other entry is drawn with the
 * layout id passed to the constructor. The constructor adds a scroll listener to the given
 * RecyclerView. That listener calls the load-more callback and then sets loadingMore, which blocks
 * further calls until the owner clears it. Taps and long presses on a deal row go to the two item
 * listeners.
 */
package com.elroZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.DealItem;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.ImageManager;

import ui.objects.CornerRadiusTransform;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private ArrayList<DealItem> items = new ArrayList<>();
    private final OnItemClickListener clickListener;
    private final OnItemLongClickListener longClickListener;
    private int itemLayoutId;
    // Stays true after a load-more request. Nothing in this class sets it back to false, so the
    // owner must reset it once new items arrive, or no further requests are made.
    public boolean loadingMore;
    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;
    private int firstVisibleItem, lastVisibleItem, loadMoreThreshold = 2;

    public DealsAdapter(Activity context, ArrayList<DealItem> items, int itemLayoutId, OnItemClickListener clickListener, OnItemLongClickListener longClickListener, RecyclerView recyclerView, OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        new ImageManager(context);
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll event only caches the layout manager and runs no check. The
                // cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
                if (layoutManager == null) {
                    layoutManager = (LinearLayoutManager) DealsAdapter.this.recyclerView.getLayoutManager();

                } else {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Ask for more items once, when the end of the list comes near
                    if (!loadingMore && (layoutManager.getItemCount() <= lastVisibleItem + loadMoreThreshold)) {
                        // With 20 items, a last visible position of 18 gives 20 <= 20 and triggers
                        // a request; position 17 gives 20 <= 19 and does not. The flag is set even
                        // when no listener was given.
                        if (DealsAdapter.this.loadMoreListener != null) {
                            DealsAdapter.this.loadMoreListener.onLoadMore();
                        }
                        loadingMore = true;
                    }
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
        // A null entry yields type 1, the loading row, and any deal yields type 0, so appending
        // null while a page loads shows the spinner at the end.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding is picked by the holder class made in onCreateViewHolder, so view types and
        // holder classes must stay paired.
        if (holder instanceof  FeaturedViewHolder) {
            DealItem data = items.get(position);
            ((FeaturedViewHolder)holder).bind(data, this.clickListener, this.longClickListener, position);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the caller's layout id; every other value gets the loading row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            return new FeaturedViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    // Holds the views of one deal row, looked up once by id when the row is inflated and filled in
    // by bind each time the row is reused.
    class FeaturedViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon, dealImage;
        TextView appName, category, dealTitle, discountText;
        RelativeLayout discountWrapper;

        FeaturedViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.featuredFavIcon);
            appName = (TextView) view.findViewById(R.id.featuredFavAppName);
            category = (TextView) view.findViewById(R.id.featuredFavAppCategory);

            dealImage = (ImageView)view.findViewById(R.id.dealImage);
            dealTitle = (TextView)view.findViewById(R.id.dealTitle);
            discountText = (TextView)view.findViewById(R.id.discountText);
            discountWrapper = (RelativeLayout)view.findViewById(R.id.discaountWrapper);
            this.rootView = view;
        }

        /**
         * Fills the row from the deal at position and sets both listeners again, because a
         * recycled row still holds the handlers of the deal it showed before.
         */
        void bind(final DealItem item, final OnItemClickListener clickListener, final OnItemLongClickListener longClickListener, final int position) {
            appName.setText(AppUtils.unescapeQuotes(items.get(position).getAppName()));
            category.setText(AppUtils.unescapeQuotes(items.get(position).getCategoryName()));
            dealTitle.setText(AppUtils.unescapeQuotes(items.get(position).getDealTitle()));

            // An empty discount text hides the whole discount box. The text must not be null,
            // since equals is called on it.
            if(items.get(position).getDiscountText().equals("")){
                discountWrapper.setVisibility(View.GONE);
            } else {
                discountWrapper.setVisibility(View.VISIBLE);
                discountText.setText(items.get(position).getDiscountText());
            }

            // Only the icon goes through CornerRadiusTransform with 0.25f; the deal image below
            // loads untransformed.
            RequestCreator picasso = Picasso.with(PaptapApplication.getContext()).load(items.get(position).getIconUrl());
            picasso.transform(new CornerRadiusTransform(.25f));
            picasso.into(icon);

            RequestCreator picasso2 = Picasso.with(PaptapApplication.getContext()).load(items.get(position).getDealImage());
            picasso2.into(dealImage);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the fixed action "details" with the deal and its position.
                    clickListener.onItemClick(item, position, "details");
                }
            });

            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(item);
                    // Returns false, so the long press is not marked as consumed.
                    return false;
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    // Callback for a tap on a deal row. This adapter always passes "details" as the action.
    public interface OnItemClickListener {
        void onItemClick(DealItem item, int position, String action);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(DealItem item);
    }

    // Called from the scroll listener when the end of the list is near, at most once until
    // loadingMore is cleared.
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
