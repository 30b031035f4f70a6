package com.global;

import android.graphics.Point;
import android.view.View;

import com.paptap.pt407674.R;

/**
 * The drag shadow of a gallery page: the page itself. A drag started by a long press on the page
 * holds the shadow by its centre; a drag started from the page's drag handle (R.id.dragImage)
 * holds it where the handle is, so the shadow stays under the finger.
 */
public class ContentDragShadowBuilder extends View.DragShadowBuilder {

    public static final int MODE_LONG_CLICK = 0;
    public static final int MODE_TOUCH = 1;

    private final int mode;

    public ContentDragShadowBuilder(View view, int mode) {
        super(view);
        this.mode = mode;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        outShadowSize.set(view.getWidth(), view.getHeight());
        if (mode == MODE_TOUCH) {
            View handle = view.findViewById(R.id.dragImage);
            int[] viewLocation = new int[2];
            int[] handleLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            handle.getLocationInWindow(handleLocation);
            outShadowTouchPoint.set(handleLocation[0] - viewLocation[0] + handle.getWidth() / 2,
                    handleLocation[1] - viewLocation[1] + handle.getHeight() / 2);
        } else {
            outShadowTouchPoint.set(view.getWidth() / 2, view.getHeight() / 2);
        }
    }
}
