/*
 * Tilts each gallery child around its vertical axis by how far its centre lies from the gallery's
 * centre. onSizeChanged caches the centre that getChildStaticTransformation compares against.
 * transform turns the angle into a depth shift and a Y rotation about the child's middle.
 */
package devTools;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery whose side items turn away and shrink in 3D, with the selected item flat in the
 * middle.
 */
public class CoverFlow extends Gallery {

    private static final int MAX_ROTATION = 60;
    private static final int MAX_ZOOM = -120;

    private final Camera camera = new Camera();
    private int centerX;

    public CoverFlow(Context context) {
        super(context);
        // Every constructor enables static transformations, without which Gallery never calls
        // getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centre of the area between the paddings; e.g. width 500 with left padding 20 and right
        // padding 30 gives 450/2+20 = 245.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int rotation = 0;
        if (childCenter != centerX && childWidth > 0) {
            // The angle scales with the offset measured in child widths: a child 100 px left of
            // centre and 200 px wide gets (100/200)*60 = 30, and anything beyond ±60 is clamped
            // below.
            rotation = (int) (((float) (centerX - childCenter) / childWidth) * MAX_ROTATION);
            if (Math.abs(rotation) > MAX_ROTATION) {
                rotation = rotation < 0 ? -MAX_ROTATION : MAX_ROTATION;
            }
        }
        transform(child, t, rotation);
        return true;
    }

    private void transform(View child, Transformation t, int rotation) {
        camera.save();
        Matrix matrix = t.getMatrix();
        int height = child.getLayoutParams() != null ? child.getLayoutParams().height : child.getHeight();
        int width = child.getLayoutParams() != null ? child.getLayoutParams().width : child.getWidth();
        camera.translate(0.0f, 0.0f, 100.0f);
        if (Math.abs(rotation) < MAX_ROTATION) {
            // Children under the full angle get MAX_ZOOM + |rotation|*1.5 added to z; rotation 0
            // ends at -20, rotation 30 at 25, and a clamped 60 stays at 100.
            camera.translate(0.0f, 0.0f, MAX_ZOOM + Math.abs(rotation) * 1.5f);
        }
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        // Shifting to the origin before the rotation and back after makes it pivot on the child's
        // centre.
        matrix.preTranslate(-(width / 2f), -(height / 2f));
        matrix.postTranslate(width / 2f, height / 2f);
        camera.restore();
    }
}
