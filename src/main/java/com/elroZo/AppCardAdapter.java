/*
 * Adapts a list of AppData into card views for a BaseAdapter-backed grid, inflating the layout
 * whose resource name is passed to the constructor. Each card shows the app icon loaded through
 * Picasso with a CornerRadiusTransform, plus the unescaped name and category. When the layout has
 * a rating bar, the card also shows a star value tinted with the given color. The layout name
 * picks the score behind the stars: "market_ranked_layout" uses the halved rank score, and any
 * other layout uses the plain rating.
 */
package com.elroZo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.biz.dataManagement.AppData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import ui.objects.CornerRadiusTransform;

import devTools.AppUtils;

import java.util.ArrayList;

class AppCardAdapter extends BaseAdapter {

    private ArrayList<AppData> items;
    /**
     * Static, so every new adapter overwrites the one inflater shared by all instances; it comes
     * from the application context, not from an activity.
     */
    private static LayoutInflater inflater;
    private int layoutId = 0;
    private boolean ranked;
    private String color;

    public AppCardAdapter(ArrayList<AppData> data, String layout, String bwColor) {

        items = data;

        inflater = (LayoutInflater) PaptapApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resolves the layout by resource name at run time; getIdentifier returns 0 when no layout
        // of that name exists in the package.
        layoutId = PaptapApplication.getAppContext().getResources().getIdentifier(layout, "layout", PaptapApplication.getAppContext().getPackageName());
        color = bwColor;
        ranked = layout.equals("market_ranked_layout");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppData, so a caller that wants the
        // item has to index the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        AppCardViewHolder holder;

        // Views are recycled through the holder stored as the tag, so the findViewById lookups run
        // only when a fresh view is inflated.
        if (convertView == null) {
            vi = inflater.inflate(layoutId, null);
            holder = new AppCardViewHolder();

            holder.icon = (ImageView) vi.findViewById(R.id.featuredFavIcon);
            holder.appName = (TextView) vi.findViewById(R.id.featuredFavAppName);
            holder.category = (TextView) vi.findViewById(R.id.featuredFavAppCategory);
            holder.rating = (RatingBar) vi.findViewById(R.id.bizinfoRating);

            vi.setTag(holder);

        } else
            holder = (AppCardViewHolder) vi.getTag();

        // Layouts without a bizinfoRating view leave rating null and skip this block. For a ranked
        // card, a rank score of "7" gives 3.5 stars. Float.parseFloat throws on a null or
        // non-numeric string.
        if (holder.rating != null) {
            if (ranked)
                holder.rating.setRating((Float.parseFloat(items.get(position).getRankScore()) / 2));
            else
                holder.rating.setRating(Float.parseFloat(items.get(position).getRating()));

            LayerDrawable stars = (LayerDrawable) holder.rating.getProgressDrawable();
            // Only the third layer of the rating bar's progress drawable is tinted;
            // Color.parseColor throws IllegalArgumentException if the color string cannot be
            // parsed.
            stars.getDrawable(2).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }
        holder.appName.setText(AppUtils.unescapeQuotes(items.get(position).getName()));
        holder.category.setText(AppUtils.unescapeQuotes(items.get(position).getCategoryName()));
        RequestCreator request = Picasso.with(PaptapApplication.getAppContext()).load(items.get(position).getIconUrl());
        CornerRadiusTransform transformation = new CornerRadiusTransform(0.25f);
        request.transform(transformation);
        request.into(holder.icon);



        return vi;
    }



    public static class AppCardViewHolder {

        public ImageView icon;
        public TextView appName;
        public TextView category;
        public RatingBar rating;

    }

}
