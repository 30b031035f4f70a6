/*
 * Stand-in for the unserved library ViewPagerIndicator (com.viewpagerindicator, by Jake Wharton;
 * served only as an apklib for the old support ViewPager, which cannot be used here). It keeps
 * only the members this app calls. It draws one circle per page of the ViewPager it is set on,
 * centred in a row, and fills the circle of the current page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes to View only, so radius and colours set in layout XML are ignored
     * here, while the library reads its styled attributes from it.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3f * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f * density);
        strokePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        pagePaint.setColor(0x00000000);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * A ViewPager without an adapter is accepted here and then draws no circles, while the library
     * throws IllegalStateException for it.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * radius;
        float rowWidth = (count - 1) * spacing;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    /**
     * Scroll progress is ignored, so the filled circle jumps when a page is selected, while the
     * library without snap slides it along with the scroll.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (viewPager != null && state == ViewPager.SCROLL_STATE_IDLE) {
            requestLayout();
        }
    }
}
