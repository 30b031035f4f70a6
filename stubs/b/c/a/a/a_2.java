/*
 * Stand-in for b.c.a.a.a_2, the minified confetti helper of an unserved confetti library.
 * a(ViewGroup, int[] colors) makes a burst for the container and a() fires it once: small
 * squares in the given colours fly out from the top centre of the container, fall and fade, and
 * are removed when the animation ends.
 */
package b.c.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class a_2 {

    private static final int PIECES = 40;
    private static final long DURATION = 1500;

    private final ViewGroup container;
    private final int[] colors;

    private a_2(ViewGroup container, int[] colors) {
        this.container = container;
        this.colors = colors;
    }

    public static a_2 a(ViewGroup container, int[] colors) {
        return new a_2(container, colors);
    }

    /** Fires the burst once. */
    public void a() {
        if (colors == null || colors.length == 0) {
            return;
        }
        float density = container.getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        float startX = container.getWidth() / 2f;
        Random random = new Random();
        final List<View> pieces = new ArrayList<>();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < PIECES; i++) {
            View piece = new View(container.getContext());
            piece.setBackgroundColor(colors[i % colors.length]);
            container.addView(piece, new ViewGroup.LayoutParams(size, size));
            piece.setX(startX);
            piece.setY(0f);
            pieces.add(piece);
            float endX = startX + (random.nextFloat() - 0.5f) * container.getWidth();
            float endY = container.getHeight() * (0.5f + random.nextFloat() / 2f);
            animators.add(ObjectAnimator.ofFloat(piece, "x", startX, endX));
            animators.add(ObjectAnimator.ofFloat(piece, "y", 0f, endY));
            animators.add(ObjectAnimator.ofFloat(piece, "rotation", 0f, random.nextInt(720) - 360));
            animators.add(ObjectAnimator.ofFloat(piece, "alpha", 1f, 0f));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View piece : pieces) {
                    container.removeView(piece);
                }
            }
        });
        set.start();
    }
}
