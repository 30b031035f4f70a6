/*
 * Shows a scratch-off card: the supplied bitmap is tiled into a fixed 330 by 220 dp offscreen
 * overlay that is drawn over the view, and touch strokes erase it with a CLEAR transfer mode.
 * onTouchEvent feeds startStroke, extendStroke and finishStroke, and each committed segment calls
 * updateRevealProgress, which copies the covered part of the overlay and measures it on an
 * AsyncTask. Results arrive on the UI thread, update revealProgress and notify the RevealListener,
 * with onRevealed fired when the value reaches exactly 1.0. The overlay stays transparent until
 * the first size change paints the tiles into it.
 */
package ui.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.BitmapUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class CaptchaScratchView extends AppCompatImageView {
    private Bitmap imageBitmap;
    /**
     * Overlay size in pixels, fixed at construction; the overlay does not grow with the view.
     */
    private int bitmapWidth = AppUtils.dpToPx(330);
    private int bitmapHeight = AppUtils.dpToPx(220);

    private Paint gradientPaint;
    private BitmapDrawable backgroundDrawable;
    private Path circlePath;
    private Path drawPath;
    private Paint bitmapPaint;
    private Bitmap overlayBitmap;
    private Paint erasePaint;
    /**
     * Erase strokes are committed through this canvas into overlayBitmap, which is the bitmap the
     * progress task samples.
     */
    private Canvas overlayCanvas;
    private float lastX;
    private float lastY;

    private RevealListener revealListener;
    // Raised on the UI thread and lowered on the task's background thread.
    private final AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * Fraction from the last finished task, written only in onPostExecute on the UI thread.
     */
    private float revealProgress;

    public interface RevealListener {
        void onRevealed(CaptchaScratchView scratchView);

        void onRevealProgress(CaptchaScratchView scratchView, float percent);
    }

    /**
     * The only constructor takes the bitmap directly, so the view cannot be inflated from XML;
     * init needs imageBitmap set before it runs.
     */
    public CaptchaScratchView(Context context, Bitmap captchaBitmap) {
        super(context);
        imageBitmap = captchaBitmap;
        init();
    }

    /**
     * Returns {left, top, right, bottom} and needs a drawable to be set. Example for CENTER: a
     * 300x200 content area with a 200x100 drawable gives {50, 50, 250, 150}.
     */
    public int[] getImageBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Example: a 400 px wide view with 20 px padding on each side gives containerWidth 360 and
        // containerCenterX 180; centers are measured within the content area, not shifted by
        // padding.
        int containerWidth = getWidth() - paddingLeft - paddingRight;
        int containerHeight = getHeight() - paddingBottom - paddingTop;
        int containerCenterX = containerWidth / 2;
        int containerCenterY = containerHeight / 2;

        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // A drawable with no intrinsic size reports -1, so the size falls back to the drawable's
        // current bounds.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = bounds.right - bounds.left;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = bounds.bottom - bounds.top;
        }
        // Clamps to the content area, so a 400 px wide drawable in a 300 px area is treated as 300
        // px wide.
        if (intrinsicHeight > containerHeight) {
            intrinsicHeight = containerHeight;
        }
        if (intrinsicWidth > containerWidth) {
            intrinsicWidth = containerWidth;
        }

        int x1;
        int y1;

        // Other scale types, FIT_XY among them, take the whole content area
        switch (getScaleType()) {
            case FIT_START:
                x1 = paddingLeft;
                y1 = containerCenterY - intrinsicHeight / 2;
                break;

            case FIT_END:
                // Example: containerWidth 300, paddingRight 10 and a 200 px wide drawable give x1
                // = 90.
                x1 = containerWidth - paddingRight - intrinsicWidth;
                y1 = containerCenterY - intrinsicHeight / 2;
                break;

            case CENTER:
                x1 = containerCenterX - intrinsicWidth / 2;
                y1 = containerCenterY - intrinsicHeight / 2;
                break;

            default:
                x1 = paddingLeft;
                y1 = paddingTop;
                intrinsicWidth = containerWidth;
                intrinsicHeight = containerHeight;
                break;
        }

        int x2 = x1 + intrinsicWidth;
        int y2 = y1 + intrinsicHeight;

        return new int[]{x1, y1, x2, y2};
    }

    private void updateRevealProgress() {
        // Don't calculate revealed parts if we're already cleared.
        if (isRevealed() || revealListener == null) {
            return;
        }
        // Bounds are read here on the UI thread and passed to the task as parameters. A view larger
        // than the overlay is measured only where the overlay covers it.
        final int[] bounds = getImageBounds();
        final int startX = bounds[0];
        final int startY = bounds[1];
        // Example: bounds right 1100 and an overlay 990 px wide give width 990 - startX, so the
        // copied region never runs past the overlay's right edge.
        final int width = Math.min(bounds[2], bitmapWidth) - startX;
        final int height = Math.min(bounds[3], bitmapHeight) - startY;
        // A task starts only while fewer than two are outstanding, so at most two run or wait at
        // once; a skipped update is dropped, and the next committed segment tries again.
        if (pendingTasks.get() > 1) {
            Log.d("Captcha", "Count greater than 1");
            return;
        }
        pendingTasks.incrementAndGet();
        AsyncTask<Integer, Void, Float> task = new AsyncTask<Integer, Void, Float>() {
            @Override
            protected Float doInBackground(Integer... params) {
                try {
                    int startX = params[0];
                    int startY = params[1];
                    int width = params[2];
                    int height = params[3];

                    // createBitmap throws IllegalArgumentException unless width and height are
                    // positive and the region lies inside overlayBitmap; the finally block still
                    // lowers the counter in that case, so the gate above cannot stay shut.
                    Bitmap sub = Bitmap.createBitmap(overlayBitmap, startX, startY, width, height);

                    return BitmapUtils.getTransparentPixelPercent(sub);
                } finally {
                    pendingTasks.decrementAndGet();
                }
            }

            @Override
            public void onPostExecute(Float percent) {
                // Once revealed, later results are ignored, so progress cannot fall back below
                // 1.0.
                if (isRevealed()) {
                    return;
                } else {
                    float old = revealProgress;
                    revealProgress = percent;
                    // Exact float comparison: the listener hears only about changed values, and a
                    // repeated value stays silent.
                    if (old != percent)
                        revealListener.onRevealProgress(CaptchaScratchView.this, percent);
                }

                // Fires only when the measured value equals 1.0 exactly; 0.9999 from a nearly
                // cleared region does not count.
                if (isRevealed()) {
                    revealListener.onRevealed(CaptchaScratchView.this);
                }
            }
        };

        // Arguments go in the order startX, startY, width, height to match params[0] to params[3];
        // on the default serial executor, tasks run one after another.
        task.execute(startX, startY, width, height);
    }

    public void reset() {
        clearCanvas();
    }

    public void setEraseMode() {
        // CLEAR makes every pixel the stroke touches fully transparent, so the stroke's red color
        // never shows in the overlay.
        getErasePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public int getColor() {
        return erasePaint.getColor();
    }

    public Paint getErasePaint() {
        return this.erasePaint;
    }

    // region LifeCycle
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn at the view's origin over the image drawn by super, not offset by
        // padding or scale type.
        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(drawPath, erasePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Repaints the tiled bitmap over the whole overlay on every size change, which also covers
        // any area already scratched.
        backgroundDrawable.draw(overlayCanvas);
    }

    private void init() {

        circlePath = new Path();
        erasePaint = new Paint();

        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setColor(Color.RED);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.BEVEL);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // 6 becomes a 72 px stroke through the factor of 12 in setStrokeWidth.
        setStrokeWidth(6);

        gradientPaint = new Paint();
        drawPath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        // Tile the captcha bitmap in both directions
        backgroundDrawable = new BitmapDrawable(this.getResources(), imageBitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        this.setEraseMode();

        // ARGB_8888 keeps an alpha channel, which CLEAR strokes set to zero.
        overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);

        Rect rect = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        // Bounds span the whole overlay, so the repeating tiles fill it edge to edge when
        // onSizeChanged draws them.
        backgroundDrawable.setBounds(rect);

        int startColor = ContextCompat.getColor(getContext(), R.color.yellow);
        int endColor = ContextCompat.getColor(getContext(), R.color.red);

        gradientPaint.setShader(new LinearGradient(0, 0, 0, bitmapHeight, startColor, endColor, Shader.TileMode.MIRROR));
    }
    // endregion

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(eventX, eventY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(eventX, eventY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    public void setRevealListener(final RevealListener listener) {
        this.revealListener = listener;
    }

    public void setStrokeWidth(final int width) {
        float value = width * 12.0f;
        erasePaint.setStrokeWidth(value);
    }

    private void drawStroke() {
        // Each segment is drawn into the overlay once, then the path restarts at the last point so
        // the next segment does not repaint it; every segment also triggers a progress update.
        drawPath.lineTo(lastX, lastY);
        overlayCanvas.drawPath(drawPath, erasePaint);
        circlePath.reset();
        drawPath.reset();
        drawPath.moveTo(lastX, lastY);
        updateRevealProgress();
    }

    private void startStroke(float x, float y) {
        drawPath.reset();
        drawPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 px on both axes are skipped, for example from (100,100) to (103,102); a
        // move to (104,100) curves to the midpoint (102,100), then drawStroke lines on to
        // (104,100).
        if (dx >= 4 || dy >= 4) {
            drawPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            drawStroke();
        }
        circlePath.reset();
        circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
    }

    public boolean isRevealed() {
        return revealProgress == 1.0f;
    }

    public void clearCanvas() {
        int[] bounds = getImageBounds();
        int x0 = bounds[0];
        int y0 = bounds[1];
        int x1 = bounds[2];
        int y1 = bounds[3];
        int width = x1 - x0;
        int height = y1 - y0;

        int centerX = width / 2;
        int centerY = height / 2;
        // The center terms cancel, so left and top equal x0 and y0 and the cleared rectangle is
        // exactly the image bounds, applied in overlay coordinates.
        int left = x0 + centerX - centerX;
        int top = y0 + centerY - centerY;

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        overlayCanvas.drawRect(left, top, width + left, height + top, paint);
        // Measures again right away so the listener learns of the clear; this returns early when
        // no listener is set or the view is already revealed.
        updateRevealProgress();
        invalidate();
    }

    private void finishStroke() {
        // The UP position itself is not added; the final segment ends at the last point
        // extendStroke accepted.
        drawStroke();
    }
}
