/*
 * Backs a ListView or GridView of favorite deals, showing app icon, app name, category, deal
 * title, deal image and an optional discount badge. The row layout is looked up by the name given
 * to the constructor. Rows are recycled through an AppViewHolder stored as the view's tag, so the
 * views are found only once per row.
 */
package com.elroZo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.DealItem;
import com.global.PaptapApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import ui.objects.CornerRadiusTransform;

class FavoritesAdapter extends BaseAdapter {

    private ArrayList<DealItem> apps;
    /**
     * Static, so every instance shares one inflater, and each new adapter reassigns it.
     */
    private static LayoutInflater inflater = null;
    private int layoutId = 0;

    public FavoritesAdapter(ArrayList<DealItem> apps, String idName) {

        this.apps = apps;

        inflater = (LayoutInflater) PaptapApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getIdentifier returns 0 when no layout has that name.
        layoutId = PaptapApplication.getAppContext().getResources().getIdentifier(idName, "layout",
                PaptapApplication.getAppContext().getPackageName());
    }

    @Override
    public int getCount() {

        return apps.size();
    }


    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the DealItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder appHolder;

        // check if the view already exists
        if (convertView == null) {

            // Inflating with a null parent ignores the root layout's layout parameters.
            convertView = inflater.inflate(layoutId, null);

            appHolder = new AppViewHolder();
            appHolder.iconView = convertView.findViewById(R.id.featuredFavIcon);
            appHolder.nameView = convertView.findViewById(R.id.featuredFavAppName);
            appHolder.categoryView = convertView.findViewById(R.id.featuredFavAppCategory);

            appHolder.dealImageView = convertView.findViewById(R.id.dealImage);
            appHolder.titleView = convertView.findViewById(R.id.dealTitle);
            appHolder.discountView = convertView.findViewById(R.id.discountText);
            appHolder.discountWrapper = convertView.findViewById(R.id.discaountWrapper);


            // The holder is stored as the tag so that recycled views skip the lookups in the
            // branch above.
            convertView.setTag(appHolder);
        } else
            appHolder = (AppViewHolder) convertView.getTag();


        appHolder.nameView.setText(AppUtils.unescapeQuotes(apps.get(position).getAppName()));
        appHolder.categoryView.setText(AppUtils.unescapeQuotes(apps.get(position).getCategoryName()));
        appHolder.titleView.setText(AppUtils.unescapeQuotes(apps.get(position).getDealTitle()));


        // An empty discount hides the badge. A recycled row gets its visibility set again either
        // way, so an earlier row's state is not carried over. The discount must not be null, since
        // equals is called on it.
        if (apps.get(position).getDiscount().equals(""))
            appHolder.discountWrapper.setVisibility(View.GONE);
        else {
            appHolder.discountWrapper.setVisibility(View.VISIBLE);
            appHolder.discountView.setText(apps.get(position).getDiscount());

        }


        RequestCreator picRequest = Picasso.with(PaptapApplication.getAppContext()).load(apps.get(position).getIconUrl());
        // Only the app icon goes through CornerRadiusTransform; the deal image loads unchanged.
        picRequest.transform(new CornerRadiusTransform(0.25f));
        picRequest.into(appHolder.iconView);


        picRequest = Picasso.with(PaptapApplication.getAppContext()).load(apps.get(position).getDealImage());
        picRequest.into(appHolder.dealImageView);

        return convertView;
    }


    public static class AppViewHolder {

        public TextView nameView, categoryView, titleView, discountView;
        public RelativeLayout discountWrapper;
        public ImageView iconView, dealImageView;

    }
}
