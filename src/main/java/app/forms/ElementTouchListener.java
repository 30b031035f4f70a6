package app.forms;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a slider element's pager in the editor: swipes stay with the pager, a single
 * tap is passed to the element's root view as a click, as a tap on any other element is.
 */
class ElementTouchListener implements View.OnTouchListener {

    final AdminElementRenderer renderer;
    final View elementView;
    private final GestureDetector tapDetector;

    ElementTouchListener(AdminElementRenderer renderer, View elementView) {
        this.renderer = renderer;
        this.elementView = elementView;
        this.tapDetector = new GestureDetector(elementView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ElementTouchListener.this.elementView.performClick();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return false;
    }
}
