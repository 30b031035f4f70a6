package devTools;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline (corner radius in dp) with the given shadow alpha, inset from the
 * view's left, top and right edges by the given pixels; negative insets widen it past the view.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {

    private final int radiusDp;
    private final float alpha;
    private final int left;
    private final int top;
    private final int right;

    public RoundedOutlineProvider(int radiusDp, float alpha, int left, int top, int right) {
        this.radiusDp = radiusDp;
        this.alpha = alpha;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(left, top, view.getWidth() - right, view.getHeight(), AppUtils.dpToPx(radiusDp));
        outline.setAlpha(alpha);
    }
}
