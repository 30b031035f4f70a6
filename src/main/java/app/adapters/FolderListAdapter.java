/*
 * Displays a list of level records in a RecyclerView, drawing each row either as a folder cell or
 * as an item cell. getItemViewType picks the cell kind from the level type and viewMode.
 * onCreateViewHolder inflates the folder layout or the caller's item layout, and onBindViewHolder
 * hands the record to that holder's bind. Both holders read theme colours from the shared
 * BizDataUtils.bizObject and use the adapter's image loader. Item cells also share the two
 * rotation animations and lastAnimatedPosition. viewMode, showImages and showRatings are public
 * fields read at bind time, so set them before the list is bound or refreshed.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference, and the item count and every position lookup read it
     * directly, so changes to it take effect at the next bind.
     */
    private ArrayList<PTBizLevelData> levels;
    private Activity activity;

    /**
     * One loader serves every holder, for thumbnails and for the share icon.
     */
    public ImageManager imageLoader;
    /**
     * Compared as a string. "4" and "24" turn on folder cells for level type 0, accent-coloured
     * text, count descriptions and 200x124 thumbnails; any other value gives the plain list look.
     */
    public String viewMode = "0";
    private final OnItemClickListener clickListener;
    private final OnItemLongClickListener longClickListener;
    /**
     * Only read outside modes "4" and "24". When false, item cells hide their image and show the
     * spacer.
     */
    public boolean showImages;
    /**
     * Rating rows appear only when this is true and the level type is 1.
     */
    public boolean showRatings;
    /**
     * Inflated for every non-folder cell. It must contain the title, description and image views,
     * because bind uses those without null checks.
     */
    private int itemLayoutId;

    // for animation
    private RotateAnimation firstRotation = new RotateAnimation(0.0f, 3.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    /**
     * Tilts a cell 6 degrees about its own centre, twice the first tilt. Each animation is a
     * single object that every bound cell starts.
     */
    private RotateAnimation secondRotation = new RotateAnimation(0.0f, 6.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    /**
     * Highest position whose back images have played the tilt. It starts at -1 so that position 0
     * animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    public interface OnItemClickListener {
        void onItemClick(PTBizLevelData item);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(PTBizLevelData item);
    }

    /**
     * Both listeners are called on every tap and long press without a null check, so callers must
     * pass non-null listeners.
     */
    public FolderListAdapter(Activity activity, ArrayList<PTBizLevelData> levels, int itemLayoutId, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        this.levels = levels;
        this.activity = activity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.itemLayoutId = itemLayoutId;

        imageLoader = new ImageManager(activity);

        // 500 ms and linear, with fillAfter keeping the final angle once the animation ends.
        firstRotation.setStartOffset(0);
        firstRotation.setDuration(500);
        firstRotation.setFillAfter(true);
        firstRotation.setInterpolator(new LinearInterpolator());

        secondRotation.setStartOffset(0);
        secondRotation.setDuration(500);
        secondRotation.setFillAfter(true);
        secondRotation.setInterpolator(new LinearInterpolator());
    }
    @Override
    public int getItemCount() {
        return levels.size();
    }
    @Override
    public long getItemId(int position) {
        // Uses the level's own id as the row id.
        return levels.get(position).getId();
    }
    @Override
    public int getItemViewType(int position) {
        PTBizLevelData level = levels.get(position);

        // Returns 0 (folder) only for level type 0 in mode "4" or "24". For example, type 0 in
        // mode "24" gives 0, type 0 in mode "1" gives 1, and type 1 always gives 1.
        return level.getLevelType() == 0 && (viewMode.equals("4") || viewMode.equals("24")) ? 0 : 1;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PTBizLevelData level = levels.get(position);

        // At most one of these two checks matches, since each view type creates exactly one holder
        // class.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(level, clickListener, longClickListener, position);
        }

        if (holder instanceof FolderHolder) {
            ((FolderHolder) holder).bind(level, clickListener, longClickListener, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);

        // when it is a folder
        switch (viewType) {
            case 0: {
                // attachToRoot is false because the RecyclerView attaches the row itself.
                View view = inflater.inflate(R.layout.list_folder, parent, false);

                return new FolderHolder(view);
            }
            case 1: {
                View view = inflater.inflate(itemLayoutId, parent, false);

                return new ItemHolder(view);
            }
            // getItemViewType only returns 0 or 1, so this branch is a fallback that builds an
            // item cell.
            default: {
                View view = inflater.inflate(itemLayoutId, parent, false);

                return new ItemHolder(view);
            }
        }
    }

    /**
     * Holds the views of one item cell. The lookups may return null when the caller's layout lacks
     * an id.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView title, description, reviewCount;
        ImageView image, playIcon, shareIcon;
        RatingBar reviewScore;
        LinearLayout separator, itemSpace, reviewWrapper, firstBackImage, secondBackImage, flashOnImage;

        ItemHolder(View itemView) {
            super(itemView);

            RelativeLayout cell = (RelativeLayout)itemView.findViewById(R.id.cellLayout);
            title = (TextView)itemView.findViewById(R.id.txtHeader);
            description = (TextView)itemView.findViewById(R.id.txtDescription);
            image = (ImageView)itemView.findViewById(R.id.imgButton);
            // The play icon, share icon, separator, spacer, first back image, rating bar and
            // review wrapper may be missing from the layout, and bind checks those for null before
            // using them.
            playIcon = (ImageView)itemView.findViewById(R.id.playOnVideo);
            shareIcon = (ImageView)itemView.findViewById(R.id.shareVideo);
            separator = (LinearLayout)itemView.findViewById(R.id.listSaperator);
            itemSpace = (LinearLayout)itemView.findViewById(R.id.itemSpace);
            firstBackImage = (LinearLayout)itemView.findViewById(R.id.firstBackImage);
            secondBackImage = (LinearLayout)itemView.findViewById(R.id.secondBackImage);

            // Only firstBackImage is checked before the other back image and the flash overlay are
            // used, so a layout that has firstBackImage must also have those two.
            flashOnImage = (LinearLayout)itemView.findViewById(R.id.flahOnImage);
            reviewScore = (RatingBar)itemView.findViewById(R.id.reviewScore);
            reviewWrapper = (LinearLayout)itemView.findViewById(R.id.reviewWrapper);
            reviewCount = (TextView)itemView.findViewById(R.id.totalReviews);
        }

        /**
         * Fills the cell from one record on every bind, including recycled views, so each branch
         * sets visibility both ways where it can.
         */
        void bind(final PTBizLevelData data, final FolderListAdapter.OnItemClickListener clickListener, final FolderListAdapter.OnItemLongClickListener longClickListener, int position) {
            // animation of back of images
            if(firstBackImage != null) {
                // In mode "24", YouTube items show the play and share icons instead of the stacked
                // back images.
                if (viewMode.equals("24") && data.getSourceType().equals("YouTube")) {
                    firstBackImage.setVisibility(View.GONE);
                    secondBackImage.setVisibility(View.GONE);
                    if(playIcon != null)
                        playIcon.setVisibility(View.VISIBLE);
                    if(shareIcon != null)
                        shareIcon.setVisibility(View.VISIBLE);
                } else {
                    firstBackImage.setVisibility(View.VISIBLE);
                    secondBackImage.setVisibility(View.VISIBLE);
                    if(playIcon != null)
                        playIcon.setVisibility(View.GONE);
                    if(shareIcon != null)
                        shareIcon.setVisibility(View.GONE);

                    // Animates only when scrolling reaches a new, higher position. For example,
                    // binding 0, 1 and 2 animates each and leaves the counter at 2. Rebinding 1
                    // then sets static angles of 3 and 6 degrees, which match the animation's end
                    // angles, so the cell looks the same without replaying.
                    if (position > lastAnimatedPosition) {
                        // A recycled view may still carry the static 3 or 6 degree rotation.
                        // Zeroing it stops the animation's angle from adding to the old one.
                        firstBackImage.setRotation(0.0f);
                        secondBackImage.setRotation(0.0f);
                        firstBackImage.startAnimation(firstRotation);
                        secondBackImage.startAnimation(secondRotation);
                        lastAnimatedPosition = position;
                    } else {
                        // Drops a fill-after transform left by an earlier bind of this recycled
                        // view, which would otherwise add to the static rotation.
                        firstBackImage.clearAnimation();
                        secondBackImage.clearAnimation();
                        firstBackImage.setRotation(3.0f);
                        secondBackImage.setRotation(6.0f);
                    }

                    // One drawable serves as the background of both back layers.
                    GradientDrawable shape = new GradientDrawable();

                    shape.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                    shape.setStroke(1, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                    shape.setColor(Color.WHITE);

                    AppUtils.setViewBackground(firstBackImage, shape);
                    AppUtils.setViewBackground(secondBackImage, shape);
                }

                flashOnImage.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            }

            // Trims the name and turns backslash-escaped quotes back into plain ones, e.g. Don\'t
            // becomes Don't.
            final String titleText = data.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            //set share button
            if(shareIcon != null) {
                imageLoader.loadSvgCached(String.format("%s/templates/%s/share.svg", AppUtils.getStringPreference("themeUrl", activity),
                        BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "share.svg", shareIcon, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                        BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), 36, 36);

                // The link travels in the view tag and is read back at tap time.
                shareIcon.setTag(data.getLink());

                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = view.getTag().toString();

                        AppUtils.shareText(activity, titleText, url, titleText, url);
                    }
                });
            }

            if(separator != null) {
                separator.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            }
            // An empty title hides the view. A non-empty one is accent-coloured in the grid modes
            // and font-coloured otherwise.
            if(!titleText.equals("")) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
                if(viewMode.equals("4") || viewMode.equals("24")) {
                    title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                } else {
                    title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                }
            } else {
                title.setVisibility(View.GONE);
            }

            String descriptionText = data.getDescription().trim();

            // Counts can replace the record's description. A Gallery in mode "4" with media count
            // 12 shows "(12 " plus the photos string and ")". A YouTube source in mode "24" keeps
            // its own description. Another source in mode "24" with 3 albums and 40 media shows
            // "(3 albums, 40 videos)" using the string resources.
            if(data.getSourceType().equals("YouTube") ||data.getSourceType().equals("Gallery")) {
                if(viewMode.equals("4")) {
                    descriptionText = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.photos));
                } else if (viewMode.equals("24") && !data.getSourceType().equals("YouTube")) {
                    descriptionText = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }
            } else {
                if(viewMode.equals("4")) {
                    descriptionText = String.format("(%s %s)", data.getAlbumCount(), activity.getResources().getString(R.string.albums));
                }

                if(viewMode.equals("24")) {
                    descriptionText = String.format("(%s %s, %s %s)", data.getAlbumCount(), activity.getResources().getString(R.string.albums),
                            data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }
            }

            // Unescaping runs after the count step, so it applies to the original description too.
            descriptionText = descriptionText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if(!descriptionText.equals("")) {
                description.setVisibility(View.VISIBLE);
                description.setText(descriptionText);
                if(viewMode.equals("4") || viewMode.equals("24")) {
                    description.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
                } else {
                    description.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
                }
            } else {
                description.setVisibility(View.GONE);
            }

            // A blank image falls back to the default image, and the result is trimmed, so an
            // all-space value counts as empty.
            final String imageUrl = (data.getImage().trim().equals("") ? data.getDefaultImage() : data.getImage()).trim();

            if(viewMode.equals("4") || viewMode.equals("24")) {
                if(!imageUrl.equals("")) {
                    // In the grid modes, thumbnails load at 200x124 with the final flag true. List
                    // mode below uses 100x100 with false. Both cache under a folder named by the
                    // business id.
                    imageLoader.displayForced(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), imageUrl), imageUrl), activity, image,  String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 200, 124, true);
                } else {
                    if(!viewMode.equals("4") && data.getSourceType().equals("YouTube")) {
                        image.setImageResource(R.drawable.gallery_placeholder);
                    } else {
                        image.setImageResource(R.drawable.gallery_placeholder);
                    }
                }

            } else {
                // When images are off, the image view is hidden and the spacer, if present, is
                // shown.
                if(showImages) {
                    if (!imageUrl.equals("")) {
                        imageLoader.displayForced(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), imageUrl), imageUrl), activity, image,  String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, false);
                    } else {
                        image.setImageResource(R.drawable.list_no_image);
                    }
                } else {
                    image.setVisibility(View.GONE);

                    if(itemSpace != null) {
                        itemSpace.setVisibility(View.VISIBLE);
                    }
                }
            }

            // set ratings
            if(reviewScore != null && data.getLevelType() == 1 && showRatings) {
                reviewWrapper.setVisibility(View.VISIBLE);

                reviewScore.setRating(Float.parseFloat(data.getRating()));

                // Expects the rating bar's progress drawable to be a LayerDrawable with at least
                // three layers. Layer 0, the empty stars, gets the translucent font colour, and
                // layer 2, the filled stars, gets the theme star colour.
                LayerDrawable stars = (LayerDrawable) reviewScore.getProgressDrawable();
                stars.getDrawable(0).setColorFilter(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(2).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getStarColor()), PorterDuff.Mode.SRC_ATOP);

                // With zero reviews, the stars are hidden and the no_reviews text is shown in
                // place of a count.
                if(data.getReviewCount() > 0) {
                    reviewCount.setText(String.format("(%s)", data.getReviewCount()));
                    reviewScore.setVisibility(View.VISIBLE);
                } else {
                    reviewCount.setText(activity.getResources().getString(R.string.no_reviews));
                    reviewScore.setVisibility(View.GONE);
                }

                reviewCount.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

            } else {
                if(reviewWrapper != null) {
                    reviewWrapper.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on every bind so that a recycled view reports the record it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickListener.onItemClick(data);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    longClickListener.onItemLongClick(data);

                    // Returning false leaves the long press unconsumed, so the view may also
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the views of a folder cell, which is created only for level type 0 in mode "4" or
     * "24".
     */
    class FolderHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        ImageView folderImage, itemImage;

        public FolderHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.txtHeader);
            description = (TextView)itemView.findViewById(R.id.txtDescription);
            folderImage = (ImageView)itemView.findViewById(R.id.folderImage);
            itemImage = (ImageView)itemView.findViewById(R.id.itemImage);
        }

        /**
         * Unlike ItemHolder, the title here is never hidden, and it keeps its previous colour when
         * empty.
         */
        public void bind(final PTBizLevelData data, final FolderListAdapter.OnItemClickListener clickListener, final FolderListAdapter.OnItemLongClickListener longClickListener, int position) {
            String titleText = data.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            // An empty title clears the text, without hiding the view.
            title.setText(titleText);
            if(!titleText.equals("")) {
                title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            }

            String descriptionText = data.getDescription().trim();

            // Uses the same count rules as ItemHolder to choose the description text.
            if(data.getSourceType().equals("YouTube") ||data.getSourceType().equals("Gallery")) {
                if(viewMode.equals("4")) {
                    descriptionText = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.photos));
                } else if (viewMode.equals("24") && !data.getSourceType().equals("YouTube")) {
                    descriptionText = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }
            } else {
                if(viewMode.equals("4")) {
                    descriptionText = String.format("(%s %s)", data.getAlbumCount(), activity.getResources().getString(R.string.albums));
                }

                if(viewMode.equals("24")) {
                    descriptionText = String.format("(%s %s, %s %s)", data.getAlbumCount(), activity.getResources().getString(R.string.albums),
                            data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }
            }

            descriptionText = descriptionText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if(!descriptionText.equals("")) {
                description.setVisibility(View.VISIBLE);
                description.setText(descriptionText);
                // Folder descriptions always use the font colour, while item cells use the accent
                // colour in the grid modes.
                description.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
            } else {
                description.setVisibility(View.GONE);
            }

            // set folder image
            AppUtils.setImageTintMode(folderImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFolderColor()), PorterDuff.Mode.MULTIPLY);

            final String imageUrl = (data.getImage().trim().equals("") ? data.getDefaultImage() : data.getImage()).trim();

            // Folder holders only exist for modes "4" and "24", so this branch fails only if
            // viewMode changes after a holder is created, which would leave a stale thumbnail.
            if(viewMode.equals("4") || viewMode.equals("24")) {
                if(!imageUrl.equals("")) {
                    imageLoader.displayForced(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), imageUrl), imageUrl), activity, itemImage,  String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 200, 124, true);
                } else {
                    itemImage.setImageResource(R.drawable.gallery_placeholder);
                }
            }

            // Rebound each time so a recycled folder cell reports its current record.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickListener.onItemClick(data);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    longClickListener.onItemLongClick(data);

                    // Not consuming the long press lets a click follow it, the same as in item
                    // cells.
                    return false;
                }
            });
        }
    }
}
