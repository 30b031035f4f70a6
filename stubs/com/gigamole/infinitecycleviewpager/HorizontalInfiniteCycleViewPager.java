/*
 * Stand-in for the unserved library InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager,
 * by Devlight), which is not on a package registry reachable here. It keeps only the members this
 * app calls. A ViewPager that scales its pages: the centred page is drawn at the max page scale,
 * its neighbours shrink towards the min page scale and are moved towards the centre by the min
 * page scale offset (pixels). Pages keep the adapter's own positions and do not wrap around, so
 * getRealItem() is the current adapter position.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float minPageScaleOffset = 0f;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float scale = maxPageScale - (maxPageScale - minPageScale) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setTranslationX(-Math.signum(position) * distance * minPageScaleOffset);
            }
        });
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
        requestLayout();
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
        requestLayout();
    }

    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
        requestLayout();
    }

    public int getRealItem() {
        return getCurrentItem();
    }
}
