/*
 * Builds one pager page per Category, showing an asset image named by the category id, the
 * category name and a top-to-bottom shading overlay. A click on a page reports that category and
 * its index to the CategoryClickListener. Pages are added to the container when created and
 * removed when destroyed. Each page object is the view itself, which is what isViewFromObject
 * compares against.
 */
package com.elroZo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.biz.dataManagement.Category;
import com.global.PaptapApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {

    private ArrayList<Category> categories;
    LayoutInflater inflater;
    int layoutRes;

    private final CategoryClickListener listener;
    public interface CategoryClickListener {
        void onCategoryClicked(Category category, int position);
    }

    public CategoryPagerAdapter(ArrayList<Category> categories, int layoutRes, CategoryClickListener listener) {
        this.categories = categories;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    public float getPageWidth(int position) {

        // Returns the PagerAdapter default, so each page fills the pager's full width.
        return super.getPageWidth(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // The inflater comes from the application context and is fetched again for every page.
        inflater = (LayoutInflater) PaptapApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(layoutRes, container, false);

        ImageView catImage = view.findViewById(R.id.categoryImage);
        TextView catName = view.findViewById(R.id.catName);

        View gradiantMarketWrapper = view.findViewById(R.id.gradiantMarketWrapper);


        // load category image from assets folder and display it using Picasso.
        String pictureSrc = String.format("file:///android_asset/graphics/category/%s.jpg", categories.get(position).getId());
        RequestCreator request = Picasso.with(PaptapApplication.getAppContext()).load(pictureSrc);
        request.into(catImage);

        // set category name.
        catName.setText(categories.get(position).getName());


        if (gradiantMarketWrapper != null) {

            // The overlay is a vertical gradient from the first colour (zero alpha) at the top to
            // the second colour at the bottom, with square corners. It is set only when the layout
            // has that wrapper view.
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x0, 0xe6000000});

            drawable.setCornerRadius(0);
            AppUtils.setBackgroundCompat(gradiantMarketWrapper, drawable);
        }

        // handle category clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is looked up by the captured position when the click happens, not
                // when the page is created.
                listener.onCategoryClicked(categories.get(position), position);
            }
        });

        // The inflated view is added here and also returned, so it serves as the page's key
        // object.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout view = (RelativeLayout) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
