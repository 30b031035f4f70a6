/*
 * Binds a list of social-network posts, each a string map, to RecyclerView rows, with a progress
 * row for every null entry, and runs like and retweet actions for Facebook and Twitter. Binding
 * reads the map keys to fill the header, body, time, icon, media, link and share views, coloured
 * from the current theme. Scrolling near the end calls the load-more listener and sets isLoading,
 * which nothing here clears, so the owner must reset it before another page can be requested. Like
 * and retweet work runs on worker threads or through the Facebook library, then reports to
 * FeedHandler or a publish callback, which update the count through the shared fields
 * selectedPosition, likesView and errorMessage.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.jaltaTix.SocialFragment;
import com.global.T4JTwitterLoginActivity;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Like;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import devTools.AppUtils;
import devTools.ImageManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

@SuppressLint({"ParserError", "ParserError"})
public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Set to true by the scroll listener right after it asks for more; nothing in this class sets
    // it back, so the owner clears it once the page arrives, or no further load-more call happens.
    public boolean isLoading;
    // Loads and caches the theme SVG icons for the like, favorite and share buttons drawn in bind.
    public ImageManager iconLoader;
    private Activity activity;
    // Holds the caller's list itself; a null entry stands for the loading row, and like and
    // retweet results write selfLike, likesCount and tweetCount back into these maps.
    private LinkedList<HashMap<String, String>> items = new LinkedList<>();
    // Count TextView of the row last acted on; FeedHandler and the Facebook publish callback write
    // the new count into it.
    private View likesView;
    // Filled by the Twitter worker threads before they post message 0, so the toast shows the
    // latest error text; it keeps its old value when an exception carries no message.
    private String errorMessage = "";
    // Row the pending like or retweet belongs to; the handler and the Facebook callback read this,
    // not the position given to the action, so it must name the same row before the action starts.
    private int selectedPosition = 0;
    // Built with the adapter, so it delivers on the looper of the thread that creates the adapter,
    // normally the UI thread; worker threads touch views only through it.
    private final FeedHandler handler = new FeedHandler(this);
    // The value "combo" makes bind show fixed per-network badges instead of sender pictures.
    private String feedType;
    // Read once in the constructor; the theme SVG paths in bind use it, so a later theme change
    // does not reach this adapter.
    private String themeName;

    private final OnItemClickListener itemClickListener;

    private final OnItemLongClickListener itemLongClickListener;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int firstVisibleItem;
    private int lastVisibleItem;
    // Rows before the end that trigger a load. Example: 20 items and last visible position 18 give
    // 20 <= 18 + 2, so onLoadMore fires.
    private int loadMoreThreshold = 2;
    // Fetched lazily from the RecyclerView on a scroll event, since no layout manager may be set
    // yet when the adapter is built.
    private LinearLayoutManager layoutManager;


    private SocialFragment socialFragment;

    // Keeps the caller's list, fragment and RecyclerView by reference and attaches the scroll
    // listener that drives paging.
    public SocialFeedAdapter(Activity activity, LinkedList<HashMap<String, String>> items, String feedType, SocialFragment socialFragment,
                             RecyclerView recyclerView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener, OnLoadMoreListener loadMoreListener) {
        this.activity = activity;
        this.items = items;
        this.feedType = feedType;
        this.socialFragment = socialFragment;
        iconLoader = new ImageManager(this.activity);
        themeName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();

        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;

        // Asks for the next page once the scroll position comes near the end of the list.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The first scroll event only captures the layout manager; load checks begin with
                // the next event.
                if (layoutManager != null) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // isLoading stops repeat calls while the user keeps scrolling inside the
                    // trigger zone.
                    if (!isLoading && SocialFeedAdapter.this.getItemCount() <= lastVisibleItem + loadMoreThreshold) {
                        if (SocialFeedAdapter.this.loadMoreListener != null) {
                            SocialFeedAdapter.this.loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, which then blocks every later
                        // trigger until it is cleared.
                        isLoading = true;
                    }
                } else {
                    layoutManager = (LinearLayoutManager) SocialFeedAdapter.this.recyclerView.getLayoutManager();
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become view type 1, the spinner row; every map entry is type 0, a post.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when rows are inserted or moved.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class picks the binding path; it always matches the view type because
        // onCreateViewHolder builds holders from that same type.
        if (viewHolder instanceof PostViewHolder) {
            HashMap<String, String> item = items.get(position);
            PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
            postViewHolder.bind(item, position, itemClickListener, itemLongClickListener);
        } else if (viewHolder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 inflates the post card; any other value inflates the loading row.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.layout_social, parent, false);
            viewHolder = new PostViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(itemView);
        }
        return viewHolder;
    }

    // Message 0 shows the error toast, 1 updates the like count, 2 updates the retweet count.
    private static class FeedHandler extends Handler {
        /**
         * Weak so a queued message does not keep a discarded adapter and its activity alive;
         * messages that arrive after it is collected do nothing.
         */
        private final WeakReference<SocialFeedAdapter> owner;

        public FeedHandler(SocialFeedAdapter activityReference) {
            owner = new WeakReference<>(activityReference);
        }

        @Override
        public void handleMessage(Message msg) {
            SocialFeedAdapter owner = this.owner.get();
            if (owner != null) {
                if (msg.what == 0) {
                    // Shows errorMessage as it stands when the message is handled, not when it was
                    // posted.
                    AppUtils.showToast(owner.activity, (ViewGroup) owner.activity.findViewById(R.id.custom_toast_layout_id), owner.errorMessage, "error");
                }
                if (msg.what == 1) {
                    // Toggles the row's own like: "yes" turns it off and lowers the count, never
                    // below 0; any other value turns it on and raises it. Example: likesCount "5"
                    // with selfLike "yes" becomes "4" and "no", shown as "4 Likes" in the faded
                    // primary colour.
                    try {
                        TextView likesView = (TextView) owner.likesView;
                        // A missing or non-numeric count throws here, before anything changes, and
                        // the catch below ends the update.
                        int likes = Integer.valueOf(owner.items.get(owner.selectedPosition).get("likesCount"));
                        if (owner.items.get(owner.selectedPosition).get("selfLike").equals("yes")) {
                            likesView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
                            owner.items.get(owner.selectedPosition).put("selfLike", "no");
                            if (likes > 0)
                                likes -= 1;
                        } else {
                            likesView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                            owner.items.get(owner.selectedPosition).put("selfLike", "yes");
                            likes += 1;
                        }
                        likesView.setText(String.format("%s Likes", likes));
                        owner.items.get(owner.selectedPosition).put("likesCount", String.valueOf(likes));
                    } catch (Exception e) {

                    }
                }
                if (msg.what == 2) {
                    try {
                        TextView likesView = (TextView) owner.likesView;
                        // Counts only the first retweet: once selfTweet is "yes", later messages
                        // change nothing. Example: tweetCount "3" with selfTweet "no" becomes "4",
                        // shown as "4 Retweets ".
                        int tweets = Integer.valueOf(owner.items.get(owner.selectedPosition).get("tweetCount"));
                        if (owner.items.get(owner.selectedPosition).get("selfTweet").equals("no")) {
                            owner.items.get(owner.selectedPosition).put("selfTweet", "yes");
                            tweets += 1;
                            likesView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                            likesView.setText(String.format("%s Retweets ", tweets));
                            owner.items.get(owner.selectedPosition).put("tweetCount", String.valueOf(tweets));
                        }
                    } catch (Exception e) {

                    }
                }
                super.handleMessage(msg);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(HashMap<String, String> item);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(HashMap<String, String> item);
    }


    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            // Spinner view of the loading row; bind only makes it indeterminate.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;

        TextView header, timeView, bodyView, linkView, tweetLikesView, fbLikesView;
        ImageView imageView, iconView, yelpLikeImage, playButton, shareButton, likeIcon, retweetIcon;
        LinearLayout separator3, separatorBottom, separator2, separator1, actionLayout;
        CardView cardView;

        PostViewHolder(View view) {
            super(view);
            // Same view as itemView; kept to set the first row's padding.
            itemRoot = view;
            header = view.findViewById(R.id.postHeader);
            timeView = view.findViewById(R.id.postTime);
            bodyView = view.findViewById(R.id.postText);
            fbLikesView = view.findViewById(R.id.fbLikes);
            shareButton = view.findViewById(R.id.share);
            tweetLikesView = view.findViewById(R.id.tweetLikes);
            linkView = view.findViewById(R.id.postLink);
            imageView = view.findViewById(R.id.postImage);
            iconView = view.findViewById(R.id.postIcon);
            yelpLikeImage = view.findViewById(R.id.yelpLikeImg);
            playButton = view.findViewById(R.id.play);
            shareButton = view.findViewById(R.id.share);
            likeIcon = view.findViewById(R.id.likeIcon);
            retweetIcon = view.findViewById(R.id.retweetIcon);

            separator3 = view.findViewById(R.id.saparator3);
            separatorBottom = view.findViewById(R.id.vSaparetor3);
            separator2 = view.findViewById(R.id.vSaparetor2);
            separator1 = view.findViewById(R.id.vSaparetor1);
            actionLayout = view.findViewById(R.id.actionLayout);
            cardView = view.findViewById(R.id.card_view);
        }

        /**
         * Fills every part of the card from the item map and wires its click handlers; since
         * holders are recycled, each view that varies by item is set or reset on each call.
         */
        void bind(final HashMap<String, String> item, final int position, final OnItemClickListener listener, final OnItemLongClickListener longClickListener) {
            // Only the first row gets 220 px of top padding; others are reset to 0 because a
            // recycled holder may have been row 0 before.
            if (position == 0) {
                itemRoot.setPadding(0, 220, 0, 0);
            } else {
                itemRoot.setPadding(0, 0, 0, 0);
            }
            // Theme colours are read from the business object on every bind, so a theme change
            // shows on rows bound afterwards.
            cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardBackgroundColor()));
            separator3.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            separatorBottom.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            separator2.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            separator1.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            timeView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            // The header is the name, replaced by the story when that is non-empty; both drop the
            // backslash before quotes, so Joe\'s becomes Joe's.
            String headerText = String.format("%s", item.get("name").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
            if (!item.get("story").equals(""))
                headerText = String.format("%s", item.get("story").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
            header.setText(headerText);
            header.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            // Joins the non-empty caption, description and message with <br>. Example: caption
            // "A", empty description and message "B" give "A<br>B", rendered as HTML below.
            String postText = "";
            if (!item.get("caption").trim().equals("")) {
                postText = String.format("%s%s", postText, item.get("caption").trim());
            }

            if (!item.get("description").trim().equals("")) {
                postText = String.format("%s%s%s", postText, postText.equals("") ? "" : "<br>", item.get("description").trim());
            }

            if (!item.get("message").trim().equals("")) {
                postText = String.format("%s%s%s", postText, postText.equals("") ? "" : "<br>", item.get("message").trim());
            }

            postText = postText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            // API 24 and up need the flag overload of fromHtml; older versions only have the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                bodyView.setText(Html.fromHtml(postText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                bodyView.setText(Html.fromHtml(postText));
            }

            bodyView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));

            // created_time is seconds since the epoch, scaled to milliseconds for
            // formatElapsedTime: "1500000000" becomes 1500000000000. An empty value clears the
            // text so a recycled row does not keep an old time.
            if (!item.get("created_time").equals("")) {
                Long tmTime = Long.valueOf(item.get("created_time")) * 1000;
                String dateString = AppUtils.formatElapsedTime(tmTime, new Date().getTime());
                timeView.setText(dateString);
            } else {
                timeView.setText("");
            }

            // In the combo feed the icon is a network badge; a network not listed treats fromid as
            // an image URL.
            if (SocialFeedAdapter.this.feedType.equals("combo")) {
                switch (item.get("network")) {
                    case "twitter":
                        iconView.setBackgroundResource(R.drawable.twitter_s);
                        break;

                    case "instagram":
                        iconView.setBackgroundResource(R.drawable.instagram_s);
                        break;

                    case "facebook":
                        iconView.setBackgroundResource(R.drawable.facebook_s);
                        break;

                    case "googleplus":
                        iconView.setBackgroundResource(R.drawable.googleplus_s);
                        break;

                    case "yelp":
                        iconView.setBackgroundResource(R.drawable.yelp_s);
                        break;

                    default:
                        Picasso.with(SocialFeedAdapter.this.activity).load(item.get("fromid")).into(iconView);
                        break;
                }
            } else {
                // Other feeds show the sender picture: Facebook builds the Graph picture URL from
                // the fromid, other networks load fromid as a URL; an empty fromid leaves the icon
                // as it was.
                if (!item.get("fromid").trim().equals("")) {
                    switch (item.get("network")) {
                        case "facebook":
                            Picasso.with(SocialFeedAdapter.this.activity).load(String.format("https://graph.facebook.com/%s/picture", item.get("fromid"))).into(iconView);
                            break;

                        default:
                            Picasso.with(SocialFeedAdapter.this.activity).load(item.get("fromid")).into(iconView);

                            break;
                    }
                }
            }

            // The image shows for photos and for added videos, when they have a media URL. It is hidden
            // in every other case, so recycled rows never keep an old image.
            if ((item.get("type").trim().equals("photo") && !item.get("mediaUrlString").trim().equals("")) || (item.get("type").trim().equals("video") && item.get("status_type").trim().equals("added_video") && !item.get("mediaUrlString").trim().equals(""))) {
                Picasso.with(SocialFeedAdapter.this.activity).load(item.get("mediaUrlString")).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // The play button needs an added video with a videoSource, which is checked apart from
            // the image, so a video with a media URL but no source shows the image without the
            // button.
            if (item.get("type").trim().equals("video") && item.get("status_type").trim().equals("added_video") && !item.get("videoSource").trim().equals("")) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }


            // The link row shows for link posts, and for Twitter or Yelp posts that carry a link;
            // the trimmed URL is stored as the view tag so the click reads it from the view.
            if (item.get("type").trim().equals("link") || (!item.get("link").trim().equals("") && (item.get("network").equals("twitter") || item.get("network").equals("yelp")))) {
                linkView.setText(item.get("link").trim());

                linkView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                linkView.setTag(item.get("link").trim());
                linkView.setVisibility(View.VISIBLE);

                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = view.getTag().toString();
                        if (url != null) {
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = String.format("http://%s", url);

                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            SocialFeedAdapter.this.activity.startActivity(intent);
                        }
                    }
                });
            } else {
                // Cleared and hidden otherwise, so a recycled row never shows a previous post's
                // link.
                linkView.setText("");
                linkView.setVisibility(View.GONE);
            }

            // The share text is built when tapped, from the item captured at bind time.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String postText = "";
                    // Subject follows the header rule: story wins over name when it is non-empty.
                    String subject = String.format("%s", item.get("name").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                    if (!item.get("story").equals(""))
                        subject = String.format("%s", item.get("story").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                    if (!item.get("caption").trim().equals("")) {
                        postText = String.format("%s%s", postText, item.get("caption").trim());
                    }
                    if (!item.get("description").trim().equals("")) {
                        postText = String.format("%s%s%s", postText, postText.equals("") ? "" : "\n", item.get("description").trim());
                    }
                    if (!item.get("message").trim().equals("")) {
                        postText = String.format("%s%s%s", postText, postText.equals("") ? "" : "\n", item.get("message").trim());
                    }

                    // postTextFormat1 is the unescaped text alone, used for the tweet; each <br />
                    // becomes a line break.
                    String postTextFormat1 = postText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("<br />", System.getProperty("line.separator"));
                    // urlLink starts with a line separator so the link sits on its own line; its
                    // length counts that separator.
                    String urlLink = String.format("%s%s", System.getProperty("line.separator"), item.get("link"));
                    int urlLinkSize = urlLink.length();

                    // Full share body: text, line break, link, line break, then the photo URL or
                    // video source when present, unescaped again afterwards.
                    postText = String.format("%s%s%s%s", postText, System.getProperty("line.separator"), urlLink, System.getProperty("line.separator"));

                    if (item.get("type").trim().equals("photo") && !item.get("mediaUrlString").trim().equals("")) {
                        postText = String.format("%s%s%s%s", postText, System.getProperty("line.separator"), item.get("mediaUrlString").trim(), System.getProperty("line.separator"));
                    }

                    if (item.get("type").trim().equals("video") && item.get("status_type").trim().equals("added_video") && !item.get("videoSource").trim().equals("")) {
                        postText = String.format("%s%s%s", postText, System.getProperty("line.separator"), item.get("videoSource").trim());
                    }

                    postText = postText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"").replaceAll("<br />", System.getProperty("line.separator"));

                    // Twitter format.
                    String tweetText = postTextFormat1 + urlLink;
                    // Caps the tweet at 140 chars. Example: 200-char text and a 24-char urlLink
                    // exceed it, so the text is cut to 139 - 24 = 115 chars and the tweet is 139;
                    // Math.max keeps the index at 0 when the link alone is longer, and empty text
                    // is never cut.
                    if (!postTextFormat1.equals("") && postTextFormat1.length() + urlLinkSize > 140)
                        tweetText = postTextFormat1.substring(0, Math.max(0, 139 - urlLinkSize)) + urlLink;

                    // Hands subject, full text, tweet text and link to the shared sharing helper.
                    AppUtils.shareText(SocialFeedAdapter.this.activity, subject, postText, tweetText, urlLink);
                }
            });

            // Defaults for each bind before the per-network switch: grey count text, bottom
            // separator and retweet icon hidden.
            fbLikesView.setTextColor(Color.parseColor("#c9c9c9"));
            separatorBottom.setVisibility(View.GONE);

            retweetIcon.setVisibility(View.GONE);

            // Picks the action bar per network; only the Facebook branch wires the like icon to an
            // action.
            switch (item.get("network")) {
                case "facebook":
                    separator3.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    yelpLikeImage.setVisibility(View.GONE);
                    tweetLikesView.setVisibility(View.GONE);
                    fbLikesView.setVisibility(View.VISIBLE);
                    fbLikesView.setText(String.format("%s Likes", item.get("likesCount")));
                    // The position is stored as a tag and read back on click.
                    likeIcon.setTag(position);
                    likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records the row and its count view before either path, so the later
                            // callback writes to the right place; without a Facebook session the
                            // fragment gets the adapter and position to run the login.
                            int position = (int) view.getTag();
                            SocialFeedAdapter.this.selectedPosition = position;
                            SocialFeedAdapter.this.likesView = fbLikesView;
                            if (SimpleFacebook.getInstance(activity).isLogin()) {
                                toggleFacebookLike(position);
                            } else {
                                socialFragment.requireFacebookLogin(SocialFeedAdapter.this, selectedPosition);
                            }
                        }
                    });

                    // Icon URL is the themeUrl preference plus
                    // /templates/<theme>/facebook_like.svg, cached under theme/<theme> and tinted
                    // with the accent colour at 24 by 24.
                    SocialFeedAdapter.this.iconLoader.loadSvgCached(String.format("%s/templates/%s/facebook_like.svg", AppUtils.getStringPreference("themeUrl", SocialFeedAdapter.this.activity), SocialFeedAdapter.this.themeName), "facebook_like.svg", likeIcon, String.format("theme/%s", SocialFeedAdapter.this.themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 24, 24);
                    break;

                case "twitter":
                    // Twitter rows have no action bar and no separator above it.
                    actionLayout.setVisibility(View.GONE);
                    separator3.setVisibility(View.GONE);
                    break;

                case "yelp":
                    separator3.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    yelpLikeImage.setVisibility(View.VISIBLE);
                    tweetLikesView.setVisibility(View.GONE);
                    fbLikesView.setVisibility(View.VISIBLE);
                    fbLikesView.setText(String.format("%s Likes", item.get("likesCount")));

                    // Yelp rows also show the rating image given by rateimg.
                    Picasso.with(SocialFeedAdapter.this.activity).load(item.get("rateimg")).into(yelpLikeImage);

                    SocialFeedAdapter.this.iconLoader.loadSvgCached(String.format("%s/templates/%s/favorite.svg", AppUtils.getStringPreference("themeUrl", SocialFeedAdapter.this.activity), SocialFeedAdapter.this.themeName), "favorite.svg", likeIcon, String.format("theme/%s", SocialFeedAdapter.this.themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 24, 24);
                    break;

                case "instagram":
                    actionLayout.setVisibility(View.VISIBLE);
                    yelpLikeImage.setVisibility(View.GONE);
                    tweetLikesView.setVisibility(View.GONE);
                    fbLikesView.setVisibility(View.VISIBLE);
                    fbLikesView.setText(String.format("%s Likes", item.get("likesCount")));
                    separator3.setVisibility(View.VISIBLE);

                    SocialFeedAdapter.this.iconLoader.loadSvgCached(String.format("%s/templates/%s/favorite.svg", AppUtils.getStringPreference("themeUrl", SocialFeedAdapter.this.activity), SocialFeedAdapter.this.themeName), "favorite.svg", likeIcon, String.format("theme/%s", SocialFeedAdapter.this.themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 24, 24);
                    break;

                case "googleplus":
                    separator3.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    yelpLikeImage.setVisibility(View.GONE);
                    tweetLikesView.setVisibility(View.GONE);
                    fbLikesView.setVisibility(View.VISIBLE);
                    // Google+ shows the raw count, without the " Likes" suffix the other networks
                    // add.
                    fbLikesView.setText(item.get("likesCount"));

                    SocialFeedAdapter.this.iconLoader.loadSvgCached(String.format("%s/templates/%s/google_add.svg", AppUtils.getStringPreference("themeUrl", SocialFeedAdapter.this.activity), SocialFeedAdapter.this.themeName), "google_add.svg", likeIcon, String.format("theme/%s", SocialFeedAdapter.this.themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 24, 24);
                    break;
            }

            // The share icon is loaded for every network, smaller than the action icons at 18 by
            // 18.
            SocialFeedAdapter.this.iconLoader.loadSvgCached(String.format("%s/templates/%s/share.svg", AppUtils.getStringPreference("themeUrl", SocialFeedAdapter.this.activity), SocialFeedAdapter.this.themeName), "share.svg", shareButton, String.format("theme/%s", SocialFeedAdapter.this.themeName), BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 18, 18);

            // itemView is the holder's root, so a tap anywhere on the card outside the inner click
            // targets reaches the item listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(item);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    // Runs on a new thread; it reads the tokens saved by the Twitter login activity and returns
    // without any message if either is missing. The tweet is unfavourited when selfLike is "yes",
    // favourited otherwise, then message 1 flips the local state.
    public void toggleTwitterLike(final int position) {

        Thread nThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh Twitter client is built and authorised on every call.
                Twitter twitter = new TwitterFactory().getInstance();

                twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                String accessToken = T4JTwitterLoginActivity.getAccessToken(SocialFeedAdapter.this.activity);
                String accessTokenSecret = T4JTwitterLoginActivity.getAccessTokenSecret(SocialFeedAdapter.this.activity);
                if (accessToken != null && accessTokenSecret != null) {
                    AccessToken _accessToken = new AccessToken(accessToken, accessTokenSecret);
                    twitter.setOAuthAccessToken(_accessToken);

                    try {
                        // object_id is parsed as the numeric tweet id; a non-numeric value lands
                        // in the generic catch below.
                        if (SocialFeedAdapter.this.items.get(position).get("selfLike").equals("yes")) {
                            twitter.destroyFavorite(Long.valueOf(SocialFeedAdapter.this.items.get(position).get("object_id")));
                        } else {
                            twitter.createFavorite(Long.valueOf(SocialFeedAdapter.this.items.get(position).get("object_id")));
                        }
                        handler.sendEmptyMessage(1);
                    } catch (TwitterException te) {
                        // Error code 139 is handled like success, so the local like state still
                        // flips.
                        if (te.getErrorCode() == 139) {
                            handler.sendEmptyMessage(1);
                        } else {
                            // Other Twitter errors replace errorMessage only when they carry text,
                            // then post the error toast.
                            if (te.getErrorMessage() != null)
                                errorMessage = te.getErrorMessage();
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        // Any other failure, such as a bad object_id, takes the same error path.
                        e.printStackTrace();
                        if (e.getMessage() != null)
                            errorMessage = e.getMessage();
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
        nThread.start();
    }

    // Like toggleTwitterLike but without a token check: it retweets object_id on a new thread and
    // posts message 2 on success.
    public void retweetTweet(final int position) {
        Thread nThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Twitter twitter = new TwitterFactory().getInstance();

                twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                AccessToken accessToken = new AccessToken(T4JTwitterLoginActivity.getAccessToken(SocialFeedAdapter.this.activity), T4JTwitterLoginActivity.getAccessTokenSecret(SocialFeedAdapter.this.activity));
                twitter.setOAuthAccessToken(accessToken);

                try {
                    twitter.retweetStatus(Long.valueOf(SocialFeedAdapter.this.items.get(position).get("object_id")));
                    handler.sendEmptyMessage(2);
                } catch (TwitterException e) {
                    // Error code 327 is handled like success, so the counter still updates once.
                    if (e.getErrorCode() == 327) {
                        handler.sendEmptyMessage(2);
                    } else {
                        if (e.getErrorMessage() != null)
                            errorMessage = e.getErrorMessage();
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null)
                        errorMessage = e.getMessage();
                    handler.sendEmptyMessage(0);
                }
            }
        });
        nThread.start();
    }

    // Publishes a Like on the item's object_id through SimpleFacebook; callbacks arrive later, so
    // the count update uses selectedPosition and likesView, not position.
    public void toggleFacebookLike(final int position) {
        String likeId = items.get(position).get("object_id");

        Like like = new Like.Builder()
                .build();


        SimpleFacebook.getInstance(this.activity).getProfile(new OnProfileListener() {
            @Override
            public void onComplete(Profile profile) {
                String message = "My profile id = " + profile.getId();
            }
        });

        SimpleFacebook.getInstance(this.activity).publish(likeId, like, new OnPublishListener() {
            @Override
            public void onException(Throwable throwable) {
                String x = throwable.getMessage();
            }

            @Override
            public void onFail(String reason) {
                String message = reason;
                // When the failure reason says a different Facebook user is logged in, logs out
                // and then starts a new login; the login callbacks take no further action.
                if (message.contains("different Facebook user")) {
                    SimpleFacebook.getInstance(SocialFeedAdapter.this.activity).logout(new OnLogoutListener() {
                        @Override
                        public void onLogout() {
                            SimpleFacebook.getInstance(SocialFeedAdapter.this.activity).login(new OnLoginListener() {
                                @Override
                                public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFail(String reason) {

                                }

                                @Override
                                public void onException(Throwable throwable) {
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onComplete(String response) {
                try {
                    TextView likesView = (TextView) SocialFeedAdapter.this.likesView;
                    int likes = Integer.valueOf(SocialFeedAdapter.this.items.get(selectedPosition).get("likesCount"));
                    if (SocialFeedAdapter.this.items.get(selectedPosition).get("selfLike").equals("no")) {
                        SocialFeedAdapter.this.items.get(selectedPosition).put("selfLike", "yes");
                        likes += 1;
                        likesView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                        likesView.setText(String.format("%s Likes", likes));
                        SocialFeedAdapter.this.items.get(selectedPosition).put("likesCount", String.valueOf(likes));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

}
