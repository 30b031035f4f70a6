/*
 * Stand-in for the unserved library SlideHolder (com.agimind.widget, "SlideHolder" by Dmitry
 * Zaitsev), which is not on any package registry. It keeps only the members this app calls.
 * Child 0 is the menu, child 1 the main content; opening slides the main content aside by the
 * menu's width and shows the menu, closing slides it back and hides the menu.
 * The app calls the library's minified member names: a() (= close), c() (= isOpened),
 * e() (= toggle).
 */
package com.agimind.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

    public interface OnSlideListener {
        void onSlideCompleted(boolean opened);
    }

    private boolean opened = false;
    private boolean allowInterceptTouch = true;
    /** Slide speed in pixels per millisecond. */
    private float speed = 0.6f;
    private OnSlideListener listener;
    private ValueAnimator running;

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * If false, swipes are not taken; the holder still opens and closes by calls. This stand-in
     * has no swipe gesture (the app switches it off), so only the setting is kept.
     */
    public void setAllowInterceptTouch(boolean allow) {
        this.allowInterceptTouch = allow;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** close(): slides the main content back and hides the menu. */
    public boolean a() {
        if (!opened) {
            return false;
        }
        slideTo(false);
        return true;
    }

    /** isOpened() */
    public boolean c() {
        return opened;
    }

    /** toggle() */
    public void e() {
        slideTo(!opened);
    }

    private void slideTo(final boolean open) {
        final View menu = getChildAt(0);
        final View main = getChildAt(1);
        opened = open;
        if (running != null) {
            running.cancel();
        }
        if (menu != null && open) {
            menu.setVisibility(View.VISIBLE);
        }
        if (main == null || menu == null) {
            if (menu != null && !open) {
                menu.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onSlideCompleted(open);
            }
            return;
        }
        float from = main.getTranslationX();
        if (open && menu.getWidth() == 0) {
            // just made visible: not laid out yet, so its width comes from a measure pass
            menu.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        }
        float to = open ? Math.max(menu.getWidth(), menu.getMeasuredWidth()) : 0f;
        running = ValueAnimator.ofFloat(from, to);
        running.setDuration((long) (Math.abs(to - from) / (speed > 0 ? speed : 0.6f)));
        running.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                main.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        running.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = null;
                if (cancelled) {
                    return;
                }
                if (!open) {
                    menu.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onSlideCompleted(open);
                }
            }
        });
        running.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = getChildAt(0);
        if (menu != null && getChildCount() > 1) {
            menu.setVisibility(opened ? View.VISIBLE : View.GONE);
        }
    }
}
