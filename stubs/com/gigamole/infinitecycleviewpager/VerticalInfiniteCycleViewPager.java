/*
 * Stand-in for the unserved library InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager,
 * by Devlight), which is not on a package registry reachable here. It keeps only the members this
 * app calls. A ViewPager that pages vertically (pages are stacked top to bottom and a vertical
 * drag turns them) and scales its pages: the centred page is drawn at the max page scale, its
 * neighbours shrink towards the min page scale and are moved towards the centre by the min page
 * scale offset (pixels). Pages keep the adapter's own positions and do not wrap around, so
 * getRealItem() is the current adapter position.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalInfiniteCycleViewPager extends ViewPager {

    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float minPageScaleOffset = 0f;

    public VerticalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public VerticalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float scale = maxPageScale - (maxPageScale - minPageScale) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                // Undo the horizontal placement and stack the pages vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight() - Math.signum(position) * distance * minPageScaleOffset);
            }
        });
    }

    /** Swaps the axes of a touch event, so the ViewPager's horizontal drag follows vertical moves. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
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
