/*
 * Keeps the highest position animated so far and a running start time, so rows bound in one burst
 * get staggered start delays while a row bound after a pause starts at once.
 */
package ui.anim.list.adapter.appearance;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

/**
 * Times the appearance animations of an AnimationAdapter's rows: each row animates once, the
 * first time it is shown, starting animationDelayMillis after the row before it.
 */
public class ViewAnimator {

    private static final long ANIMATION_DURATION_MILLIS = 300;

    private final ListView listView;
    private int animationDelayMillis = 100;
    private int lastAnimatedPosition = -1;
    private long nextStartMillis = -1;

    ViewAnimator(ListView listView) {
        this.listView = listView;
    }

    public void setAnimationDelayMillis(int delayMillis) {
        animationDelayMillis = delayMillis;
    }

    void animateViewIfNecessary(int position, View view) {
        // Scrolling back, or rebinding a recycled row at a position already seen, does nothing, so
        // each position animates at most once.
        if (position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;

        long now = SystemClock.uptimeMillis();
        // With a delay of 100 and three rows bound at t=1000, the delays are 0, 100 and 200 and
        // nextStartMillis ends at 1300; a row bound at t=2000 is clamped to now and starts with no
        // delay.
        if (nextStartMillis < now) {
            nextStartMillis = now;
        }
        long delay = nextStartMillis - now;
        nextStartMillis += animationDelayMillis;

        // Hidden before the set starts, so the row does not flash fully visible during its start
        // delay.
        view.setAlpha(0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", listView.getHeight() / 4f, 0f));
        set.setStartDelay(delay);
        set.setDuration(ANIMATION_DURATION_MILLIS);
        set.start();
    }
}
