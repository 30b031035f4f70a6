/*
 * Stand-in for the unserved library rarepebble colorpicker (com.rarepebble.colorpicker), which is
 * not on a package registry reachable here. It keeps only the members this app calls.
 * The view keeps one colour. It shows a colour field (hue from left to right; from white at the
 * top through the full hue in the middle to black at the bottom) above a swatch of the kept
 * colour; touching the field picks the colour under the finger.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private int color = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap field;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int fieldHeight() {
        return getHeight() * 4 / 5;
    }

    private static int colorAt(float fx, float fy) {
        float hue = Math.max(0f, Math.min(1f, fx)) * 360f;
        float y = Math.max(0f, Math.min(1f, fy));
        float saturation = y < 0.5f ? y * 2f : 1f;
        float value = y < 0.5f ? 1f : (1f - y) * 2f;
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        field = null;
        int fh = h * 4 / 5;
        if (w > 0 && fh > 0) {
            field = Bitmap.createBitmap(w, fh, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < fh; y++) {
                    field.setPixel(x, y, colorAt(x / (float) w, y / (float) fh));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (field != null) {
            canvas.drawBitmap(field, 0, 0, null);
        }
        paint.setColor(color);
        canvas.drawRect(0, fieldHeight(), getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && getWidth() > 0 && fieldHeight() > 0 && event.getY() < fieldHeight()) {
            setColor(colorAt(event.getX() / getWidth(), event.getY() / fieldHeight()));
            return true;
        }
        return action == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
