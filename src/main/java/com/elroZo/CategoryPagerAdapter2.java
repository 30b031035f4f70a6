/*
 * Builds one page per AppData entry for a ViewPager. Each page shows the category background
 * image, the rounded app icon, the unescaped name and subcategory, and an optional gradient.
 * instantiateItem inflates the page, adds it to the container and returns the view itself as the
 * page's key object. destroyItem removes that same object, and isViewFromObject matches by
 * identity. Tapping a page passes its item and position to the listener given to the constructor.
 */
package com.elroZo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.biz.dataManagement.AppData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.ImageManager;
import ui.objects.CornerRadiusTransform;

import java.util.ArrayList;

public class CategoryPagerAdapter2 extends PagerAdapter {


    LayoutInflater inflater;
    int layoutRes;
    private ArrayList<AppData> bizItems;
    /**
     * Called directly on every tap with no null check, so the constructor must receive a non-null
     * listener.
     */
    private final OnBizClickListener clickListener;

    /**
     * The list is kept as given, not copied. Changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public CategoryPagerAdapter2(ArrayList<AppData> bizItems,
                                 int layoutRes,
                                 OnBizClickListener listener

    ) {
        this.bizItems = bizItems;
        new ImageManager(PaptapApplication.getAppContext());
        this.layoutRes = layoutRes;
        this.clickListener = listener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the root of layoutRes is a CardView; any other root type fails this cast when
        // the pager drops the page.
        container.removeView((CardView) object);
    }


    @Override
    public int getCount() {
        // The count comes from the shared list each time, so the pager sees the current size at
        // every call.
        return bizItems.size();
    }


    @Override
    public float getPageWidth(int position) {
        // Delegates to PagerAdapter, which returns 1f, so each page fills the pager's full width.
        return super.getPageWidth(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView;
        // The inflater comes from the application context rather than an activity and is looked up
        // again for every page.
        inflater = (LayoutInflater) PaptapApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*-- LOAD LAYOUT ---*/
        itemView = inflater.inflate(layoutRes, container, false);

        /*-- CACHE UI ELEMENTS --*/
        ImageView categorytImage = (ImageView) itemView.findViewById(R.id.categoryImage);
        // The layout must contain categoryImage, appIcon, appName and subCatName.
        // gradiantMarketWrapper is optional because it is null-checked below.
        ImageView appImage = (ImageView) itemView.findViewById(R.id.appIcon);
        TextView categoryTitle = (TextView) itemView.findViewById(R.id.appName);
        TextView categoryDesc = (TextView) itemView.findViewById(R.id.subCatName);
        View gradient = itemView.findViewById(R.id.gradiantMarketWrapper);


        /*-- SET BACKGROUND IMAGE --*/
        Picasso.with(PaptapApplication.getAppContext()).load((bizItems.get(position).getCategoryImageUrl())).into(categorytImage);
        /*-- SET ICON --*/
        RequestCreator iconRequest = Picasso.with(PaptapApplication.getAppContext()).load(bizItems.get(position).getIconUrl());
        // Added before into(), since into() starts the load with the transforms registered at that
        // moment.
        iconRequest.transform(new CornerRadiusTransform(0.25f));
        iconRequest.into(appImage);
        /*-- SET TITLE --*/
        categoryTitle.setText(AppUtils.unescapeQuotes(bizItems.get(position).getName()));
        // Both texts pass through AppUtils.unescapeQuotes before display.
        categoryDesc.setText(AppUtils.unescapeQuotes(bizItems.get(position).getSubCategoryName()));

        // Runs only when the layout has the wrapper. The gradient goes from the fixed ARGB
        // constant at the top to the market accent text color at the bottom, with square corners.
        if (gradient != null) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xd9ffffff, ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.market_accent_text_color)});

            /*-- SET RADIUS --*/
            gradientDrawable.setCornerRadius(0);
            /*-- SET BACKGROUND --*/
            AppUtils.setViewBackground(gradient, gradientDrawable);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is created. The item is read from the list at
                // tap time, so the listener gets whatever sits at that index when tapped.
                clickListener.onBizClick(bizItems.get(position), position);
            }
        });
        /*-- ATTACH VIEW TO CONTAINER --*/
        container.addView(itemView);
        // The view itself is the key object, which is why isViewFromObject can use ==.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Implemented by the caller to receive taps; the position passed is the page index.
     */
    public interface OnBizClickListener {
        void onBizClick(AppData item, int position);
    }
}
