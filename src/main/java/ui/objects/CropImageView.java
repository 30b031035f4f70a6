/*
 * Recomputes the image matrix whenever an input to it changes: the frame size, the drawable or the
 * crop offset. The scale makes the image cover the padded area, and the translation shares the
 * overflow between the two sides according to the offset.
 */
package ui.objects;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fills itself with the image (scaled to cover, like centerCrop) and shows the
 * part chosen by the crop offset: 0 aligns the image's left/top edge with the view's, 1 its
 * right/bottom edge, 0.5 centres it.
 */
public class CropImageView extends AppCompatImageView {

    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    public CropImageView(Context context) {
        super(context);
        // MATRIX is required for setImageMatrix to take effect; any other scale type would replace
        // the matrix with its own.
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // The superclass is called first so that getWidth and getHeight already hold the new frame
        // when the matrix is computed.
        boolean changed = super.setFrame(left, top, right, bottom);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0, so nothing is done here; the setFrame call made at layout
        // computes the matrix later. This also avoids dividing by a zero image size.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // The larger ratio makes both dimensions cover the view, so one of them overflows.
        float scale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // For a 200×100 view and a 100×100 image the scale is 2, the vertical overflow is -100 and
        // the horizontal overflow is 0; offsetY 0.5 shifts the image up 50, 0 keeps its top edge
        // and 1 shows its bottom edge.
        matrix.postTranslate((viewWidth - imageWidth * scale) * offsetX, (viewHeight - imageHeight * scale) * offsetY);
        setImageMatrix(matrix);
    }
}
