/*
 * Takes the offered width and derives the height from the drawable's intrinsic ratio, clamping it
 * to the parent's limit unless that limit is UNSPECIFIED.
 */
package ui.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as wide as its layout allows whose height follows the image's aspect ratio, but
 * never beyond the height its parent allows.
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable of positive size there is no ratio to compute (and the division below
        // would be by zero), so ImageView's own measuring is used.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates; for example, width 1080 and a 400×300 image give 810, and an
        // AT_MOST 600 spec then clamps this to 600.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        // An UNSPECIFIED size carries no limit, so the full ratio height is kept.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
