package devTools;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal swipe from a tap on the view it listens to. After a swipe, isEnabled() is
 * true and getDirection() says which way it went (LR: left to right); a tap clears it. Touches
 * are not consumed, so clicks still reach the view.
 */
public class FlipGestureHandler implements View.OnTouchListener {

    public enum FlipDirection { LR, RL }

    private static final int MIN_DISTANCE = 100;

    private float downX;
    private boolean enabled = false;
    private FlipDirection direction = FlipDirection.LR;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                enabled = false;
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    enabled = true;
                    direction = deltaX > 0 ? FlipDirection.LR : FlipDirection.RL;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FlipDirection getDirection() {
        return direction;
    }
}
