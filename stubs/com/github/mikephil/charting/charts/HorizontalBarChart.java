/*
 * Stand-in for the unserved library MPAndroidChart (com.github.mikephil.charting; published only
 * on JitPack, which is not reachable here). It keeps only the members this app calls.
 * It draws the bars of its data horizontally: one row per entry, from the bottom (entry x = 0)
 * up, each bar as long as its value against the largest value, in the data set's colour.
 * The app calls the minified a(float,float,float,float) (= setViewPortOffsets) and
 * a(int) (= animateY: the bars grow to full length over that many milliseconds).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws each entry of a BarData as a horizontal bar in its own row, scaled against the largest
 * value and grown by the animation phase; unlike MPAndroidChart, where HorizontalBarChart is built
 * on a ViewGroup-based chart, this stub extends View directly and never draws axis labels, grid
 * lines, the legend or the description, so those settings have no visible effect.
 */
public class HorizontalBarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private boolean drawBorders = false;
    private boolean drawGridBackground = false;
    private boolean touchEnabled = true;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean customOffsets = false;
    private float phase = 1f;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** setViewPortOffsets(left, top, right, bottom), in pixels. */
    public void a(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        customOffsets = true;
        invalidate();
    }

    /** animateY(durationMillis) */
    public void a(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View.onTouchEvent adds no pinch-zoom, drag or highlight handling here, unlike the
        // library's chart, so touch enabled or not only decides whether the plain View handling
        // runs.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = customOffsets ? 0f : 15f * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + (customOffsets ? offsetLeft : pad);
        float top = getPaddingTop() + (customOffsets ? offsetTop : pad);
        float right = getWidth() - getPaddingRight() - (customOffsets ? offsetRight : pad);
        float bottom = getHeight() - getPaddingBottom() - (customOffsets ? offsetBottom : pad);
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (data == null || data.getDataSets() == null) {
            return;
        }
        float maxValue = 0f;
        float maxX = -1f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                maxValue = Math.max(maxValue, e.getY());
                maxX = Math.max(maxX, e.getX());
            }
        }
        int rows = (int) maxX + 1;
        if (rows <= 0) {
            return;
        }
        float rowHeight = (bottom - top) / rows;
        float barHeight = rowHeight * 0.85f;
        paint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float rowBottom = bottom - e.getX() * rowHeight;
                float barTop = rowBottom - (rowHeight + barHeight) / 2f;
                float length = maxValue > 0 ? (right - left) * e.getY() / maxValue * phase : 0f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, barTop, left + length, barTop + barHeight, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf((int) e.getY()), left + length + 4f, barTop + barHeight / 2f + paint.getTextSize() / 3f, paint);
                }
            }
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, right, top, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
