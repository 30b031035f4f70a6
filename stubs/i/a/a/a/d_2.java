/*
 * Stand-in for i.a.a.a.d_2, the minified PhotoViewAttacher of the unserved library PhotoView
 * (uk.co.senab.photoview), used here as the LoadListener of a slider image: once the image has
 * loaded, the image view can be zoomed with a two-finger pinch (between 1x and 3x) and reset by a
 * double tap.
 */
package i.a.a.a;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import loader.view.state.events.LoadListener;

public class d_2 implements LoadListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private float scale = 1f;
    private float focusX;
    private float focusY;

    public d_2(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoadFinished() {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        focusX = detector.getFocusX();
                        focusY = detector.getFocusY();
                        apply();
                        return true;
                    }
                });
        final GestureDetector tapDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap here only returns to 1x, while PhotoView's attacher steps
                        // through its medium and maximum zoom (1.75x and 3x by default).
                        scale = 1f;
                        apply();
                        return true;
                    }
                });
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            baseMatrix.set(imageView.getImageMatrix());
        }
        // Only pinch and double tap are handled: a one-finger drag does not pan the zoomed image,
        // unlike PhotoView.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void apply() {
        Matrix m = new Matrix(baseMatrix);
        m.postScale(scale, scale, focusX, focusY);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(m);
    }
}
