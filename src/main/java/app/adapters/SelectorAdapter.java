/*
 * Backs a drag-reorderable list of PTBizLevelData elements, choosing each row layout from the
 * element's folder/item type, viewMode and displayType. Each bind fills title, description and
 * image, sends taps to the OnItemActionListener, turns long presses into a multi-select mode when
 * displayType is 12, and opens ItemMenuClickListener from the options button. The visibility
 * action records its target row in selectedItem, selectedIndex, visibilityContainer and
 * visibilityMenuItem. AdminElementRenderer then reports back through onElementResult, which uses
 * the stored index and element to update the list and the listener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lormeDex.MyApp;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.woxthebox.draglistview.DragItemAdapter;

import app.forms.AdminElementRenderer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ParserError", "ParserError"})
public class SelectorAdapter extends DragItemAdapter<PTBizLevelData, SelectorAdapter.ItemViewHolder> implements AdminElementRenderer.ElementCallback {
    public boolean selectionEnabled;
    // viewMode picks layouts in onCreateViewHolder and the description format in bind; it is also
    // copied, with columnCount and spanCount, into an element before editing.
    public int viewMode;
    public int columnCount;
    public int spanCount;

    // Target of the pending server request; onElementResult reads these fields for both result
    // codes, so they must still describe the same row when the reply arrives.
    PTBizLevelData selectedItem;
    int selectedIndex;
    LinearLayout visibilityContainer;
    MenuItem visibilityMenuItem;
    public int displayType;
    public  AppItem appItem;

    // Passed to every ItemViewHolder so the drag library knows which view id acts as the handle
    // and whether a long press starts a drag.
    private int grabHandleId;
    private  boolean dragOnLongPress;

    // Set only by the first long press on a displayType 12 row; while true, taps toggle an
    // element's selected flag instead of reaching the listener.
    public boolean selectionMode = false;
    // A long-click handler that returns false lets the same touch also deliver a click, so this
    // flag swallows that one click and the element just selected is not immediately unselected
    // again.
    private boolean skipNextClick = false;

    Activity context;
    // Built with this adapter as its callback, so request results come back to onElementResult.
    AdminElementRenderer actionPresenter;

    private final OnItemActionListener listener;


    // Loads row images for every case except view mode 24 item rows, which go through Picasso with
    // a Target so the bitmap can be rounded.
    private devTools.ImageManager imageLoader;
    public SelectorAdapter(Activity context, ArrayList<PTBizLevelData> list, int grandId, boolean dragStatus, OnItemActionListener listener) {

        this.context = context;
        this.listener = listener;
        this.grabHandleId = grandId;
        this.dragOnLongPress = dragStatus;
        imageLoader = new devTools.ImageManager(context);
        // The list is installed through DragItemAdapter; every later read by position goes to
        // mItemList.
        setItemList(list);
        actionPresenter = new AdminElementRenderer(context,appItem,this);


    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    // 400: folder row, 401: item row
    @Override
    public int getItemViewType(int position) {
        // Item type 0 is a folder; any other value, not only 1, gets the item layout.
        if(mItemList.get(position).getItemType() == 0){

            return  400;
        }
        else {
            return  401;
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        // Element ids act as the drag library's stable ids, so they need to be distinct within the
        // list.
        return mItemList.get(position).getId();
    }

    // The layout depends on viewMode and displayType as well as the view type, but only the view
    // type separates recycled holders, so changing either field needs freshly created holders for
    // rows to switch layout.
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == 400){

            if(viewMode == 24 || viewMode == 4) {
                view =
                        LayoutInflater.from(context).
                                inflate(R.layout.list_selector_video_folder, parent, false);

            }
            else {
                view
                        = LayoutInflater.from(context).
                        inflate(R.layout.list_selector_folder, parent, false);
            }



            return new ItemViewHolder(view);
        }
        else {
            if(viewMode == 24){
                view = LayoutInflater.from(context).inflate(R.layout.list_selector_video, parent, false);
            }
            else if(viewMode == 3) {

                view = LayoutInflater.from(context).inflate(R.layout.list_selector_news, parent, false);
            }
            else if(viewMode == 4) {

                // Gallery item rows split on displayType 12, the same value that enables
                // long-press selection in bind.
                if(displayType == 12) {
                    view = LayoutInflater.from(context).inflate(R.layout.list_selector_gallery_photo, parent, false);
                }
                else {
                    view = LayoutInflater.from(context).inflate(R.layout.list_selector_gallery, parent, false);
                }
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.list_selector, parent, false);
            }
            return new ItemViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // DragItemAdapter's own binding runs before this row's fields are filled.
        super.onBindViewHolder(holder, position);

        // The bind-time position is used only to read the selection flag; click handlers ask
        // getAdapterPosition at tap time instead.
        holder.bind(mItemList.get(position),listener,position);
    }



    // findViewById returns null for ids a layout lacks; bind checks only gradientTop for null, so
    // every other view it touches (the displayType 12 ones only in that mode) must exist in the
    // inflated layout.
    class ItemViewHolder extends DragItemAdapter.ViewHolder {


        TextView descriptionView;
        TextView titleView;
        ImageView levelIcon;
        ImageView dragImageView;
        ImageView invisibleIcon;
        ImageView optionsButton;
        LinearLayout invisibleLayout;
        LinearLayout gradientTop;
        LinearLayout gradientBottom;
        ImageView markIcon;
        ImageView photoShade;
        LinearLayout contentWrapper;

        ItemViewHolder(final View itemView) {
            // The handle id and long-press flag come from the adapter, so all rows share the same
            // drag behaviour.
            super(itemView, grabHandleId, dragOnLongPress);
            titleView = itemView.findViewById(R.id.listTitle);
            descriptionView = itemView.findViewById(R.id.listDescription);
            dragImageView = itemView.findViewById(R.id.dragImage);
            optionsButton = itemView.findViewById(R.id.textViewOptions);
            levelIcon = itemView.findViewById(R.id.levelIcon);
            invisibleLayout = itemView.findViewById(R.id.invisibleLayout);
            contentWrapper = itemView.findViewById(R.id.contentWrapper);
            invisibleIcon = itemView.findViewById(R.id.invisibleIcon);
            gradientTop = itemView.findViewById(R.id.gradientShadeTop);
            gradientBottom = itemView.findViewById(R.id.gradientShadeBottom);
            markIcon = itemView.findViewById(R.id.markIcon);
            photoShade = itemView.findViewById(R.id.photoShade);
        }

        void bind(PTBizLevelData data,final OnItemActionListener listener,final int position) {

            // Hidden elements show the invisible overlay; both branches are needed because a
            // recycled row keeps the previous element's state.
            if (!data.isVisible()) {
                invisibleLayout.setVisibility(View.VISIBLE);
            }
            else {
                invisibleLayout.setVisibility(View.GONE);
            }
            titleView.setText(devTools.AppUtils.unescapeQuotes(data.getName()));

            if(viewMode == 24) {
                String descriptionContentVideo = devTools.AppUtils.unescapeQuotes(data.getDescription());
                // Folders replace the description with counts, for example 3 videos and 2 folders
                // give "(3 videos, 2 folders)" using the localized words.
                if (data.getItemType() == 0) {
                    descriptionContentVideo = String.format("(%s %s, %s %s)", data.getVideoCount(), context.getResources().getString(R.string.videos), data.getFolderCount(), context.getResources().getString(R.string.folders));
                }

                descriptionView.setText(descriptionContentVideo);
            }
            else if(viewMode == 3) {
                // Date and time of day are both derived from getDate and joined with a single
                // space.
                String date = devTools.AppUtils.formatDateTimeForDisplay(data.getDate());
                String time = devTools.AppUtils.formatTimeOfDay(data.getDate());
                descriptionView.setText(String.format("%s %s",date,time));
            }
            else if(viewMode == 4) {
                // Item type 1 shows only its photo count, such as "(12 photos)"; every other type
                // shows folder and album counts.
                if(data.getItemType() ==1) {
                    descriptionView.setText(String.format("(%s %s)", data.getPhotoCount(), context.getResources().getString(R.string.photos)));
                }
                else {
                    descriptionView.setText(String.format("(%s %s, %s %s)", data.getFolderCount(), context.getResources().getString(R.string.folders), data.getAlbumCount(), context.getResources().getString(R.string.albums)));
                }
            }
            else {
                descriptionView.setText(devTools.AppUtils.unescapeQuotes(data.getDescription()));
            }

            // The row's position is read when it is tapped, because a drag moves rows without
            // rebinding them.
            contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode a tap is reported with the row's current position and
                    // an empty action.
                    if(!selectionMode) {
                        listener.onItemAction(data, getAdapterPosition(),"");
                    }
                    else {
                            // In selection mode a tap flips the element's flag and rebinds every
                            // row so the marks redraw, except for the one click that follows the
                            // long press starting selection.
                            if(!skipNextClick) {
                                data.setSelected(!data.isSelected());
                                notifyDataSetChanged();
                            }
                            else {
                                skipNextClick = false;
                            }

                    }

                }
            });

            // Long-press selection and the selection marks exist only for displayType 12 rows.
            if(displayType == 12) {
                contentWrapper.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The first long press reports "longClick", enters selection mode with
                        // this element selected and arms skipNextClick; later long presses do
                        // nothing because selectionMode stays true.
                        if(!selectionMode) {
                            listener.onItemAction(data, getAdapterPosition(), "longClick");
                            selectionMode = true;
                            skipNextClick = true;
                            data.setSelected(true);
                            markIcon.setImageDrawable(ContextCompat.getDrawable(getAdapter().context,R.drawable.round_blue));
                            notifyDataSetChanged();
                        }
                        return false;
                    }
                });

                // Selection mode swaps the bottom gradient and drag handle for the mark and shade;
                // both branches set every view because rows are recycled.
                if(selectionMode) {
                    gradientBottom.setVisibility(View.GONE);
                    dragImageView.setVisibility(View.GONE);
                    markIcon.setVisibility(View.VISIBLE);
                    photoShade.setVisibility(View.VISIBLE);
                }
                else {
                    gradientBottom.setVisibility(View.VISIBLE);
                    dragImageView.setVisibility(View.VISIBLE);
                    markIcon.setVisibility(View.GONE);
                    photoShade.setVisibility(View.GONE);
                }

                // A selected photo gets 50 px padding on each side and is stretched to fit,
                // leaving a border around it; an unselected one has no padding and is cropped to
                // fill the view.
                if(mItemList.get(position).isSelected()) {
                    markIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.round_blue));
                    levelIcon.setPadding(50,50,50,50);
                    levelIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    photoShade.setVisibility(View.GONE);
                }
                else {
                    markIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.round_grey));
                    levelIcon.setPadding(0,0,0,0);
                    levelIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if(selectionMode) {
                        photoShade.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A recycled row must not receive the bitmap of the item it showed before.
            if (levelIcon.getTag() instanceof Target) {
                Picasso.with(context).cancelRequest((Target) levelIcon.getTag());
            }
            final String imageUrl = data.getImageUrl();
            // getImageUrl is called on without a null check; an empty string selects a placeholder
            // below.
            if (!imageUrl.isEmpty()) {
                if(viewMode == 24) {
                    if(data.getItemType() ==1) {
                        // Only onBitmapLoaded changes the view, setting a copy with corners
                        // rounded by 10; failure and prepare callbacks leave the current image as
                        // it is.
                        Target target = new Target() {
                            @Override
                            public void onBitmapFailed(Drawable drawable) {

                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                levelIcon.setImageBitmap(devTools.AppUtils.roundCorners(bitmap,10));
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {

                            }
                        };
                        Picasso.with(context).load(imageUrl)
                                .into(target);

                        // keeps a strong reference to the target while the image loads
                        levelIcon.setTag(target);
                    }
                    else {
                        if(displayType == 12) {
                            // The URL tag replaces any Target tag, so the cancel step above has
                            // nothing to cancel for this row on its next bind.
                            levelIcon.setTag(data.getImageUrl());
                            imageLoader.displayImage(imageUrl,context,levelIcon);
                        }
                        else {
                            // The full URL joins a base read from a stored string preference with
                            // "bizImages" and the image name, for example base B and name a.png
                            // give "B/bizImages/a.png"; the folder argument also names bizImages
                            // under the current business id.
                            imageLoader.displayForced(devTools.AppUtils.resolveUrl(String.format("%s/bizImages/%s", devTools.AppUtils.getStringPreference("paptapUrl",context), imageUrl), imageUrl), context, levelIcon, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, false);
                        }
                    }

                }
                else {
                    if(displayType == 12){
                        levelIcon.setTag(data.getImageUrl());
                        imageLoader.displayImage(imageUrl,context,levelIcon);
                    }
                    else {
                        // Same URL building as the view mode 24 branch above.
                        imageLoader.displayForced(devTools.AppUtils.resolveUrl(String.format("%s/bizImages/%s", devTools.AppUtils.getStringPreference("paptapUrl",context), imageUrl), imageUrl), context, levelIcon, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, false);
                    }
                }


            } else {
                if(viewMode == 24) {
                    if(data.getItemType() ==1) {
                        // The cast needs the placeholder to be a bitmap drawable; rounding it by
                        // 10 matches the corners given to images loaded through the Target.
                        Bitmap b = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.gallery_placeholder)).getBitmap();
                        levelIcon.setImageBitmap(devTools.AppUtils.roundCorners(b,10));
                    }
                    else {
                        levelIcon.setImageResource(R.drawable.gallery_placeholder);
                    }
                }
                else if(viewMode == 3) {
                    levelIcon.setImageResource(R.drawable.video_placeholder);
                }
                else {
                    levelIcon.setImageResource(R.drawable.list_no_image_square);
                }
            }

            devTools.AppUtils.setImageTint(invisibleIcon,ContextCompat.getColor(context,R.color.adminPink));

            // A new ItemMenuClickListener is built on each tap so it captures the position at that
            // moment rather than at bind time.
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ItemMenuClickListener(ItemViewHolder.this,data,getAdapterPosition()).onClick(view);
                }
            });

            // Only layouts with gradientTop get the shades and white tints, and gradientBottom is
            // then used unchecked; the top shade fades downward to transparent and the bottom one
            // rises from transparent, both with a 10 px corner radius.
            if (gradientTop != null) {
                GradientDrawable gr = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{-872415232, 0x00000000});
                gr.setCornerRadius(10f);
                devTools.AppUtils.setViewBackground(gradientTop, gr);

                GradientDrawable gr_2 = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x00000000, -872415232});
                gr_2.setCornerRadius(10f);
                devTools.AppUtils.setViewBackground(gradientBottom, gr_2);

                devTools.AppUtils.setImageTint(dragImageView,ContextCompat.getColor(context,R.color.white));
                devTools.AppUtils.setImageTint(optionsButton,ContextCompat.getColor(context,R.color.white));
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {

            // Reports every long press on the row as handled to DragItemAdapter.
            return true;
        }

        /**
         * Lets listeners built outside the adapter, such as ItemMenuClickListener, reach the
         * enclosing adapter's fields.
         */
        final SelectorAdapter getAdapter() {
            return SelectorAdapter.this;
        }
    }

    // Only resets the flags; the rows show the change after the caller refreshes the list, for
    // example with notifyDataSetChanged.
    public void clearSelection() {

        for(PTBizLevelData item : mItemList) {
            item.setSelected(false);
        }
    }

    // Both handled codes first dismiss the progress shown when the request started, then parse the
    // response's string form as JSON, where a "code" of "1" means success; other request codes are
    // ignored.
    @Override
    public void onElementResult(int requestCode, Object response) {
        // 303: delete result
        if(requestCode == 303){
            ((MyApp) context).dismissProgress();
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                String code = jsonObject.getString("code");
                if(code.equals("1")) {
                    // The row is removed by stored index, not by looking up selectedItem, so
                    // selectedIndex must still point at that element; position -1 then tells the
                    // listener the element was deleted.
                    mItemList.remove(selectedIndex);
                    notifyDataSetChanged();
                    listener.onItemAction(selectedItem, -1,"");

                }
                else {
                    // Position -2 marks a failed request, with the server's message passed as the
                    // action text.
                    listener.onItemAction(selectedItem, -2,jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the progress is already gone and the list
                // stays unchanged.
                e.printStackTrace();
            }
        }
        // 302: visibility toggle result
        if(requestCode == 302){
            ((MyApp) context).dismissProgress();
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                String code = jsonObject.getString("code");
                if(code.equals("1")) {
                    // selectedItem still holds its state from before the request, so true means
                    // the element has just been hidden; notifyDataSetChanged then rebinds the row
                    // from the updated flag, which sets the overlay again.
                    if (selectedItem.isVisible()) {
                        visibilityContainer.setVisibility(View.GONE);
                        visibilityMenuItem.setTitle(context.getResources().getString(R.string.set_invisible));
                        mItemList.get(selectedIndex).setVisible(false);
                    } else {
                        visibilityContainer.setVisibility(View.VISIBLE);
                        visibilityMenuItem.setTitle(context.getResources().getString(R.string.set_visible));
                        mItemList.get(selectedIndex).setVisible(true);
                    }
                    notifyDataSetChanged();
                }
                else {
                    // Same failure report as for deletion.
                    listener.onItemAction(selectedItem, -2,jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Receives row taps with their position and an empty action, "longClick" when selection
    // starts, deletions with -1 and failed requests with -2 plus the server message.
    public interface OnItemActionListener {

        void onItemAction(PTBizLevelData listItem, int position, String action);
    }
}
