/*
 * Shows a list of push notifications with endless scrolling. A null entry in the caller's list is
 * shown as a spinner row (view type 1), and any other entry as a row bound by
 * NotificationViewHolder. The constructor adds a scroll listener to the given RecyclerView; near
 * the end of the list it calls onLoadMore once and sets isLoading to true. Because this class
 * never clears isLoading, the caller must set it back to false after a page arrives, or no further
 * loads are requested.
 */
package com.elroZo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's own list, so the caller adds or
     * removes rows (including the null spinner) directly and then notifies the adapter.
     */
    private ArrayList<PTNotificationObject> notifications = new ArrayList<>();
    private Activity activity;
    private int itemLayout;
    private final com.elroZo.NotificationAdapter.NotificationClickListener clickListener;
    private final com.elroZo.NotificationAdapter.NotificationLongClickListener longClickListener;

    /**
     * Public so the caller can reset it. While true, scrolling never triggers onLoadMore.
     */
    public boolean isLoading;
    public MarketData marketData;
    /**
     * Both positions are refreshed on every scroll event after the layout manager is cached; only
     * the last one decides when to load.
     */
    private int lastVisibleItem, firstVisibleItem;

    /**
     * Example: with 20 items, a load starts once the last visible position reaches 18, because 20
     * <= 18 + 2.
     */
    private int loadMoreThreshold = 2;


    private com.elroZo.NotificationAdapter.LoadMoreListener loadMoreListener;
    /**
     * Starts as null. The first scroll event only caches it, so the end-of-list check begins with
     * the second event. The cast requires a LinearLayoutManager or a subclass.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public NotificationAdapter(Activity context,
                               ArrayList<PTNotificationObject> items,
                               int rowLayout,
                               com.elroZo.NotificationAdapter.NotificationClickListener listener,
                               com.elroZo.NotificationAdapter.NotificationLongClickListener longListener,
                               RecyclerView recyclerView,
                               com.elroZo.NotificationAdapter.LoadMoreListener loadMoreListener
    ) {

        this.activity = context;
        this.notifications = items;
        this.itemLayout = rowLayout;
        this.clickListener = listener;
        this.longClickListener = longListener;
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;


        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (layoutManager != null) {

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                    // getItemCount here is the layout manager's count, which includes any null
                    // spinner row already in the list.
                    if (!isLoading && layoutManager.getItemCount() <= (lastVisibleItem + loadMoreThreshold)) {
                        if (com.elroZo.NotificationAdapter.this.loadMoreListener != null) {
                            com.elroZo.NotificationAdapter.this.loadMoreListener.onLoadMore();
                        }
                        // This is set after onLoadMore returns, so a listener that sets isLoading
                        // to false synchronously is overwritten. The reset must happen later, once
                        // the data has arrived.
                        isLoading = true;
                    }

                } else {
                    /*-- LAYOUT MANAGER IS FETCHED ON FIRST SCROLL --*/
                    layoutManager = (LinearLayoutManager) com.elroZo.NotificationAdapter.this.recyclerView.getLayoutManager();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only null entries map to 1; every real notification maps to 0.
        return notifications.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Loading rows only need their spinner set indeterminate; their position has no data to
        // bind.
        if (viewHolder instanceof com.elroZo.NotificationAdapter.NotificationViewHolder) {
            final PTNotificationObject notification = notifications.get(position);
            ((com.elroZo.NotificationAdapter.NotificationViewHolder) viewHolder).bind(notification, clickListener, longClickListener, position);
        } else if (viewHolder instanceof com.elroZo.NotificationAdapter.LoadingViewHolder) {
            ((com.elroZo.NotificationAdapter.LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // View type 0 uses the caller's row layout. Any other type uses the shared loading layout,
        // which must contain progressBar1.
        if (viewType == 0) {
            View root = LayoutInflater.from(activity).inflate(itemLayout, viewGroup, false);
            holder = new com.elroZo.NotificationAdapter.NotificationViewHolder(root);
        } else {
            View root = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, viewGroup, false);
            holder = new com.elroZo.NotificationAdapter.LoadingViewHolder(root);
        }

        return holder;
    }

    /**
     * The row layout must contain bizIcon, bizName, bizCategory, pushTime and pushTitle.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView category;
        TextView time;
        TextView title;
        View card;

        NotificationViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.bizIcon);
            this.name = (TextView) itemView.findViewById(R.id.bizName);
            this.category = (TextView) itemView.findViewById(R.id.bizCategory);
            this.time = (TextView) itemView.findViewById(R.id.pushTime);
            this.title = (TextView) itemView.findViewById(R.id.pushTitle);
            // card is the whole row, the same view as itemView, so tap and long press are set on
            // one view.
            this.card = itemView;
        }

        void bind(final PTNotificationObject notification,
                  final com.elroZo.NotificationAdapter.NotificationClickListener listener,
                  final com.elroZo.NotificationAdapter.NotificationLongClickListener longListener,
                  final int position) {
            name.setText(notification.getBizName());
            category.setText(notification.getBizCategory());
            title.setText(notification.getMessage());

            // getPushTime must not return null. A time made only of spaces passes this check and
            // reaches both formatters as an empty string after trim().
            if (!notification.getPushTime().isEmpty()) {
                String time = notification.getPushTime().trim();
                // Joins the formatted date and the time of day with one space.
                this.time.setText(
                        String.format(
                                "%s %s",
                                (AppUtils.formatDateTimeForDisplay(time)),
                                AppUtils.formatTimeOfDay(time)
                        )
                );
            } else {
                // Recycled holders keep old text, so the time is cleared explicitly when the
                // notification has none.
                this.time.setText("");
            }


            /*-- LOAD BIZ ICON --*/
            Picasso.with(activity).load(notification.getBizIconUrl()).into(icon);


            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNotificationClick(notification, position, "details");
                }
            });

            // Returning false leaves the long press unconsumed, so the tap listener on the same
            // view may also fire when the finger lifts.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longListener.onNotificationLongClick(notification);
                    return false;
                }
            });
        }
    }


    /**
     * Holds the spinner shown for null list entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /*-- SETUP CALLBACK --*/

    public interface NotificationClickListener {
        /**
         * source is always "details" from this adapter, and position is the adapter position when
         * the row was bound.
         */
        void onNotificationClick(PTNotificationObject item, int position, String source);
    }

    public interface NotificationLongClickListener {
        void onNotificationLongClick(PTNotificationObject item);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
