/*
 * Shows news entries, each a map of strings, in a RecyclerView that pages as the user scrolls. A
 * null entry stands for a loading row with a spinner, and any other entry gets a news row with
 * title, body, relative post time, optional image, click and long-click callbacks and a favorite
 * heart. A scroll listener added in the constructor asks OnLoadMoreListener for more entries when
 * the last visible row nears the end. It then sets the public loading flag; the caller clears that
 * flag and sets endReached, which together gate further requests.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.jaltaTix.BizBaseActivity;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.forms.FavoriteManager;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

@SuppressLint({"ParserError", "ParserError"})
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    // The constructor replaces this with the caller's list; entries are read by key in
    // NewsViewHolder.bind.
    private LinkedList<HashMap<String, String>> items = new LinkedList<>();
    // Both listeners are called without a null check on click and long click, so they must be set.
    private final OnNewsClickListener clickListener;
    private final OnNewsLongClickListener longClickListener;

    // for pagination
    public boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    // More is requested when the item count is at most the last visible position plus
    // prefetchThreshold: with 20 items, a last visible position of 18 triggers it and 17 does not.
    private int firstVisiblePosition, lastVisiblePosition, prefetchThreshold = 2;
    // Once the caller sets this, the scroll listener stops requesting more.
    public boolean endReached;
    // Fetched lazily from the RecyclerView in the scroll callback; the cast requires a
    // LinearLayoutManager.
    private LinearLayoutManager layoutManager;

    public NewsAdapter(Activity activity, LinkedList<HashMap<String, String>> items, RecyclerView recyclerView,
                       OnNewsClickListener clickListener, OnNewsLongClickListener longClickListener, OnLoadMoreListener onLoadMoreListener) {
        this.activity = activity;
        this.items = items;
        new ImageManager(activity);
        BizDataUtils.bizObject.getThemeObject().getTarget().getNewsTheme();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;


        this.loadMoreListener = onLoadMoreListener;
        this.recyclerView = recyclerView;
        this.recyclerView         .addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On the first scroll event the layout manager is only fetched, so the threshold
                // check starts with the next event.
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!loading && layoutManager.getItemCount() <= lastVisiblePosition + prefetchThreshold && !endReached) {
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();

                        // Set even when no listener is present; it stays true until the caller
                        // clears it, so further scrolling does not request the same page again.
                        loading = true;
                    }
                } else
                    layoutManager = (LinearLayoutManager) NewsAdapter.this.recyclerView.getLayoutManager();
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is shown as a loading row of type 1, so the caller appends null to show the
        // spinner.
        return items.get(position) == null ? 1:0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            HashMap<String, String> item = items.get(position);
            ((NewsViewHolder) holder).bind(item, clickListener, longClickListener);
        } else if (holder instanceof LoadingViewHolder )
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the loading layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_news, parent, false);
            return new NewsViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
        return new LoadingViewHolder(itemView);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when items are inserted before a row.
        return position;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view){
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    // Binds one news map: title and body, a relative post time, an optional image, click handlers
    // and a favorite heart.
    private class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView bodyView;
        TextView moreView;
        ImageView imageView;
        ImageView heartView;

        NewsViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.newsTitle);
            bodyView = (TextView) view.findViewById(R.id.theNews);

            timeView = (TextView) view.findViewById(R.id.newsTime);
            moreView = (TextView) view.findViewById(R.id.moreTitle);
            imageView = (ImageView) view.findViewById(R.id.newsImage);
            heartView = view.findViewById(R.id.heartButton);
        }

        void bind(final HashMap<String, String> item, final OnNewsClickListener clickListener, final OnNewsLongClickListener longClickListener) {
            // The headLine and news values must be present because trim is called on them; the
            // regexes turn backslash-escaped quotes into plain ones, so it\'s becomes it's.
            String newsTitle = String.format("%s", item.get("headLine").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
            String newsBody = String.format("%s", item.get("news").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));


            titleView.setText(newsTitle);
            titleView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            bodyView.setText(newsBody);
            bodyView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            String groupCreateTime = item.get("postTime_date").trim();

            String timeText = "";

            //get the current time (now) in ms
            Calendar nowCal = Calendar.getInstance();

            // Keeps the post time so its hour and minute can be shown for a post from the previous
            // day.
            Calendar postedCal = Calendar.getInstance();
            Date posted_at = AppUtils.parseDate(groupCreateTime);
            postedCal.setTime(posted_at);

            long time_now_milliseconds = nowCal.getTimeInMillis();
            // Only the current time passes through AppUtils.adjustTimeMillis; the post time is
            // used as AppUtils.parseDate returned it.
            time_now_milliseconds = AppUtils.adjustTimeMillis(time_now_milliseconds);
            time_now_milliseconds -= postedCal.getTimeInMillis();

            //convert difference to minutes
            long diferenceInTime = Math.round(time_now_milliseconds / 1000 / 60);
            // The division is on longs, so minutes are truncated before Math.round: 119999 ms
            // gives 1. A difference under one minute, or a negative one, leaves the time text
            // empty.
            if (diferenceInTime > 0) {
                timeText = activity.getString(R.string.one_minute_ago);

                if (diferenceInTime > 1) {
                    timeText = activity.getString(R.string.minutes_ago).replace("#minutes_ago#", diferenceInTime + "");
                }

                //in case more than 1 hour passed
                if (diferenceInTime >= 60) {
                    // Hours and days truncate the same way: 1500 minutes gives 25 hours and 1 day,
                    // shown with yesterday_at, while 3000 minutes gives 50 hours and 2 days, shown
                    // with days_ago.
                    diferenceInTime = Math.round(diferenceInTime / 60);
                    timeText = activity.getString(R.string.one_hour_ago);
                    if (diferenceInTime > 1) {
                        timeText = activity.getString(R.string.hours_ago).replace("#hours_ago#", diferenceInTime + "");
                    }
                    //more than 24 hours, so check days
                    if (diferenceInTime >= 24) {
                        diferenceInTime = Math.round(diferenceInTime / 24);
                        // Hour and minute are joined without zero padding, so a post at 09:05
                        // shows as 9:5.
                        timeText = activity.getString(R.string.yesterday_at).replace("#yesterday_at#", postedCal.get(Calendar.HOUR_OF_DAY) + ":" + postedCal.get(Calendar.MINUTE));
                        if (diferenceInTime > 1) {
                            timeText = activity.getString(R.string.days_ago).replace("#days#", diferenceInTime + "");
                        }
                    }

                }

            }

            timeView.setText(timeText);
            timeView.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            moreView.setText(activity.getResources().getString(R.string.menu_label_325));
            moreView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));


            // The image is hidden for a blank name or "transparent.png"; visibility is set in both
            // branches because rows are recycled.
            if ((!item.get("bodyImage").trim().equals("transparent.png")) && (!item.get("bodyImage").trim().isEmpty())) {
                imageView.setVisibility(View.VISIBLE);
                // The address joins the "paptapUrl" preference, "/bizImages/" and the file name,
                // then goes through AppUtils.buildImageUrl together with the name.
                String imageUrlForLoader = String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), item.get("bodyImage").trim());
                imageUrlForLoader = AppUtils.buildImageUrl(imageUrlForLoader, item.get("bodyImage").trim());

                Picasso.with(activity).load(imageUrlForLoader).into(imageView);

            }else{
                imageView.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so they capture this row's current map rather
            // than an earlier item's.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onNewsClick(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onNewsLongClick(item);
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            // Faded tint for the heart when the record is not a favorite; a favorite gets the
            // highlight color.
            int colorWith10 = AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33");

            // recordID must parse as an int or Integer.parseInt throws NumberFormatException; the
            // call goes through a null reference cast to FavoriteManager, which works only if
            // isFavorite is static.
            int resultColor = ((FavoriteManager) null).isFavorite(BizDataUtils.bizObject.getBizId(), 3, Integer.parseInt(item.get("recordID")))
                    ? Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor())
                    : colorWith10;


            AppUtils.tintImage(heartView, resultColor);

            heartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The favorite state is read again at click time rather than taken from bind,
                    // so repeated taps alternate between delete and add; the activity must be a
                    // BizBaseActivity for the cast.
                    if (((FavoriteManager) null).isFavorite(BizDataUtils.bizObject.getBizId(), 3, Integer.parseInt(item.get("recordID")))) {
                        //remove
                        ((FavoriteManager) null).deleteWishListItem(BizDataUtils.bizObject.getBizId(), 3, Integer.parseInt(item.get("recordID")), (BizBaseActivity) activity);

                        int colorWith10 = AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33");

                        AppUtils.tintImage(heartView, colorWith10);
                    } else {
                        //add
                        ((FavoriteManager) null).addFavorite(BizDataUtils.bizObject.getBizId(), 3, Integer.parseInt(item.get("recordID")), 1, (BizBaseActivity) activity);
                        AppUtils.tintImage(heartView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
                    }

                }
            });

        }


    }

    public interface OnNewsClickListener {
        void onNewsClick(HashMap<String, String> item);
    }

    public interface OnNewsLongClickListener {
        void onNewsLongClick(HashMap<String, String> item);
    }
    // loading stays true after this call until the caller sets it back to false.
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
