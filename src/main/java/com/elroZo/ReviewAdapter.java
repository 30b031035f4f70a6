/*
 * Shows customer reviews with endless scrolling, following the same pattern as
 * NotificationAdapter. A null entry is a spinner row and any other entry is a ReviewViewHolder
 * row. A scroll listener set up in the constructor calls onLoadMore near the end and sets
 * isLoading, which only the caller clears. Each bind reads marketData to tint the filled stars, so
 * the caller must set that public field before rows are bound.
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

import com.biz.dataManagement.Review;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Review> reviews = new ArrayList<>();
    private Activity activity;
    private int itemLayout;
    private final ReviewAdapter.ReviewClickListener clickListener;
    private final ReviewAdapter.ReviewLongClickListener longClickListener;

    // Set true after each load request and never cleared here. The caller must reset it once the
    // next page is in.
    public boolean isLoading;
    // Read on every bind to tint the stars; a null value fails in bind.
    public MarketData marketData;
    private int lastVisibleItem, firstVisibleItem;

    // Example: with 10 reviews loaded, a load starts once the last visible position is 8 or more,
    // since 10 <= 8 + 2.
    private int loadMoreThreshold = 2;


    private ReviewAdapter.LoadMoreListener loadMoreListener;
    // Cached on the first scroll event, which runs no load check of its own. Must be a
    // LinearLayoutManager or a subclass.
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public ReviewAdapter(Activity context,
                         ArrayList<Review> items,
                         int rowLayout,
                         ReviewAdapter.ReviewClickListener listener,
                         ReviewAdapter.ReviewLongClickListener longListener,
                         RecyclerView recyclerView,
                         ReviewAdapter.LoadMoreListener loadMoreListener
    ) {

        this.activity = context;
        this.reviews = items;
        this.itemLayout = rowLayout;
        this.clickListener = listener;
        this.longClickListener = longListener;
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;


        // The listener stays attached to the RecyclerView for as long as that view exists; this
        // class never removes it.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (layoutManager != null) {

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                    // The count includes any null spinner entry the caller has appended.
                    if (!isLoading && layoutManager.getItemCount() <= (lastVisibleItem + loadMoreThreshold)) {
                        if (ReviewAdapter.this.loadMoreListener != null) {
                            ReviewAdapter.this.loadMoreListener.onLoadMore();
                        }
                        // Set after the callback returns, so a synchronous reset inside onLoadMore
                        // does not stick.
                        isLoading = true;
                    }

                } else {
                    /*-- LAYOUT MANAGER IS FETCHED ON FIRST SCROLL --*/
                    layoutManager = (LinearLayoutManager) ReviewAdapter.this.recyclerView.getLayoutManager();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row; any review object becomes a normal row.
        return reviews.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ReviewAdapter.ReviewViewHolder) {
            final Review review = reviews.get(position);
            ((ReviewAdapter.ReviewViewHolder) viewHolder).bind(review, clickListener, longClickListener, position);
        } else if (viewHolder instanceof ReviewAdapter.LoadingViewHolder) {
            ((ReviewAdapter.LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 inflates the caller's row layout; anything else inflates layout_loading_item.
        if (viewType == 0) {
            View root = LayoutInflater.from(activity).inflate(itemLayout, viewGroup, false);
            holder = new ReviewAdapter.ReviewViewHolder(root);
        } else {
            View root = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, viewGroup, false);
            holder = new ReviewAdapter.LoadingViewHolder(root);
        }

        return holder;
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        TextView name;
        TextView text;
        TextView date;
        RatingBar ratingBar;

        View card;

        /**
         * The row layout must contain reviewPic, reviewName, reviewText, reviewDate and
         * reviewRating.
         */
        ReviewViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.reviewPic);
            this.name = (TextView) itemView.findViewById(R.id.reviewName);
            this.text = (TextView) itemView.findViewById(R.id.reviewText);
            this.date = (TextView) itemView.findViewById(R.id.reviewDate);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.reviewRating);
            this.card = itemView;
        }

        /**
         * The rating string is parsed as a float, so "4.5" shows four and a half stars. A
         * non-numeric string throws NumberFormatException, which this method does not catch.
         */
        void bind(final Review review,
                  final ReviewAdapter.ReviewClickListener listener,
                  final ReviewAdapter.ReviewLongClickListener longListener,
                  final int position) {
            /*-- SET RATING --*/
            ratingBar.setRating(Float.parseFloat(review.getRating()));

            /*-- TINT FILLED STARS WITH MARKET COLOR --*/
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            // In the standard RatingBar drawable, layer 2 holds the filled stars. SRC_ATOP keeps
            // the star shapes and paints them in the market color, leaving the empty stars
            // untouched.
            stars.getDrawable(2)
                    .setColorFilter(Color.parseColor(marketData.getMainColor()), PorterDuff.Mode.SRC_ATOP);


            // An empty customer name falls back to the menu_label_224 string. The getter must not
            // return null.
            name.setText(
                    review.getCustomerName().isEmpty() ?
                            activity.getString(R.string.menu_label_224) :
                            review.getCustomerName()
            );

            text.setText(review.getText());

            // The date string is parsed as a long and passed to formatMonthDayYear. With an empty
            // date the view is not touched, so a recycled row keeps the date it showed before.
            if (!review.getDate().isEmpty()) {
                date.setText(AppUtils.formatMonthDayYear(Long.parseLong(review.getDate())));
            }


            /*-- LOAD REVIEWER AVATAR --*/
            if (!review.getCustomerImage().isEmpty()) {
                // Picasso replaces any earlier request for this ImageView with the new URL.
                Picasso.with(activity).load(review.getCustomerImage()).into(avatar);
            } else {
                // The pending load is cancelled first, so a request from the row this holder
                // showed before cannot overwrite the default avatar.
                Picasso.with(activity).cancelRequest(avatar);
                avatar.setImageResource(R.drawable.avatar);
            }


            // The click goes on the whole row with the fixed source "details".
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReviewClick(review, position, "details");
                }
            });


            // Not consuming the long press lets the row's tap listener run as well when the finger
            // lifts.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longListener.onReviewLongClick(review);
                    return false;
                }
            });
        }
    }


    // Holds the spinner for null entries; only setIndeterminate is called on it.
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /*-- SETUP CALLBACK --*/

    public interface ReviewClickListener {
        /**
         * position is the adapter position captured at bind time, and source is always "details"
         * from this adapter.
         */
        void onReviewClick(Review item, int position, String source);
    }

    public interface ReviewLongClickListener {
        void onReviewLongClick(Review item);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
