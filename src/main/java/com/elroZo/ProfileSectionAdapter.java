/*
 * Shows a list of Category rows in the market theme colour, with an optional header at position 0
 * that scrolls with a parallax effect. attachHeader wraps the header in a clipping HeaderLayout
 * and installs a scroll listener. On each scroll the listener computes the scrolled offset and
 * calls applyHeaderOffset, which moves the header at half speed, updates its clip and reports
 * progress to scrollListener when one is set. The public theme field must be set before rows are
 * bound, because bind reads its colour.
 */
package com.elroZo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.Category;
import com.biz.dataManagement.MarketData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

public class ProfileSectionAdapter extends RecyclerView.Adapter<ProfileSectionAdapter.ItemViewHolder>{
    private ArrayList<Category> items;
    private int layoutRes;
    private final OnItemClickListener clickListener;
    private HeaderLayout header;
    private RecyclerView recyclerView;
    private OnHeaderScrollListener scrollListener;
    /**
     * Source of the theme colour used by every bound row. It has to be non-null before binding.
     */
    public MarketData theme;

    public interface OnHeaderScrollListener {
        /**
         * Called when the header is scrolled.
         *
         * @param ratio          The percentage of the header hidden (between 0-1).
         * @param offscreenPixels The amount of pixels the header has been scrolled offscreen.
         * @param header The header view.
         */
        void onHeaderScrolled(float ratio, float offscreenPixels, View header);
    }

    // an interface to handle a click on an item
    public interface OnItemClickListener {
        void onItemClick(Category item);
    }

    // constructor taking in item details and config. details
    public ProfileSectionAdapter(ArrayList<Category> modelArrayList, int layoutRes, OnItemClickListener listener) {
        this.items = modelArrayList;
        this.layoutRes = layoutRes;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The header takes one extra slot in front of the categories.
        return header != null ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is always type 3 and the header position is type 2; every other row is type
        // 1. Types 1 and 3 inflate the same row layout.
        if(position == 1) return 3;
        return header != null && position == 0 ? 2 : 1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 2 && header != null) {
            return new ItemViewHolder(header);
        }

        // Creating the type-3 row re-applies the header offset from the top of position 0, so the
        // header matches the current scroll when that row is rebuilt.
        if(viewType == 3 && header != null && this.recyclerView != null) {
            RecyclerView.ViewHolder tmp = this.recyclerView.findViewHolderForAdapterPosition(0);
            if(tmp != null) {
                final float offset = -tmp.itemView.getTop();
                applyHeaderOffset(offset);
            }
        }

        // Rows are inflated with the application context rather than the parent's context.
        View view = LayoutInflater.from(PaptapApplication.getAppContext()).inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Moves the header at half the scroll speed. For example, with offset 300 and header height
     * 400, headerOffset is 150 and the translation is 150, and ratio is min(1, 150 / 200) = 0.75.
     * Once the offset reaches the height, the translation stays at its last value but the clip
     * offset keeps updating.
     */
    private void applyHeaderOffset(float offset) {

        final float headerOffset = offset * 0.5f;

        if(offset < header.getHeight()) {
            header.setTranslationY(headerOffset);
        }

        header.setOffset(Math.round(headerOffset));

        if (scrollListener != null) {

           float ratio = 1.0f;
            // Ratio stays 1 when the header row at position 0 is no longer laid out.
            if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
                ratio = Math.min(1.0f, headerOffset / (header.getHeight() * 0.5f ));

            }

            scrollListener.onHeaderScrolled(ratio, offset, header);
        }


    }

    /**
     * Must be called before the header appears: it stores the RecyclerView that applyHeaderOffset
     * queries. setOnScrollListener replaces any scroll listener set the same way earlier.
     */
    public void attachHeader(View header, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.header = new HeaderLayout(header.getContext(), true);
        this.header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.header.addView(header, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // If another child is first, the header is treated as fully scrolled off and its
                // height is used.
                if(ProfileSectionAdapter.this.header != null) {
                    // the scroll offset counts only while the header is the first view
                    float offset = ProfileSectionAdapter.this.recyclerView.getLayoutManager().getChildAt(0) == ProfileSectionAdapter.this.header
                            ? ProfileSectionAdapter.this.recyclerView.computeVerticalScrollOffset()
                            : ProfileSectionAdapter.this.header.getHeight();

                    applyHeaderOffset(offset);
                }
            }
        });
    }

    /**
     * Container that clips its drawing to its bounds extended downward by the current offset.
     */
    static class HeaderLayout extends RelativeLayout {

        private boolean mClipToBounds;
        private int offset;

        public HeaderLayout(Context context, boolean clipToBounds) {
            super(context);
            mClipToBounds = clipToBounds;
        }

        /**
         * Redraws so the new clip takes effect.
         */
        public void setOffset(int offset) {
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (mClipToBounds) {
                Rect clip = new Rect(getLeft(), getTop(), getRight(), getBottom() + offset);
                canvas.clipRect(clip);
            }
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Category item ;
        if(header != null) {
            // The header row binds nothing, and category rows read from index position - 1.
            if(position == 0) return;
            item = items.get(position - 1);
        } else {
            item = items.get(position);
        }
        holder.bind(item, clickListener);
    }

    // inner class to hold a reference to each item of RecyclerView
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView arrow;

        ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = itemLayoutView.findViewById(R.id.textView);
            arrow = itemLayoutView.findViewById(R.id.right_arrow);
        }

        void bind(final Category item, final OnItemClickListener listener) {
            // Escaped quotes in the name are unescaped, so It\'s is shown as It's.
            String newStr = item.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
            title.setText(newStr);
            title.setTextColor(Color.parseColor(theme.getThemeColor()));

            AppUtils.setImageTint(arrow, Color.parseColor(theme.getThemeColor()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
