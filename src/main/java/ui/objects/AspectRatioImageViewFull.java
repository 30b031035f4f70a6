package ui.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as wide as its layout allows whose height follows the image's aspect ratio in
 * full, whatever height the parent offers (the whole image shows, e.g. inside a scroll view).
 */
public class AspectRatioImageViewFull extends AppCompatImageView {

    public AspectRatioImageViewFull(Context context) {
        super(context);
    }

    public AspectRatioImageViewFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageViewFull(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
