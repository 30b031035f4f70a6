/*
 * Animates a popup opening or closing. The capture methods record a start and an end vertical
 * offset under one key. createAnimator then fades popup_panel and slides roundedLayout by
 * translationY together over 500 ms. The reversed flag, set in the constructor or by setReversed,
 * swaps the direction of both animations.
 */
package com.global;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt407674.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DrawerTransition extends Transition {
    private static final String[] TRANSITION_PROPERTIES = {
            "com.global:DrawerTransition:backgroundAlpha",
            "com.global:DrawerTransition:drawerTransition"
    };
    private int         startValue;
    private int         endValue;
    private boolean reversed;

    public DrawerTransition(int startValue, int endValue, boolean reversed) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.reversed = reversed;
    }

    /**
     * Only animators built after this call see the new value, because createAnimator reads the
     * flag when it builds them.
     */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put("com.global:DrawerTransition:drawerTransition", endValue);

    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("com.global:DrawerTransition:drawerTransition", startValue);
    }

    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // If either captured state is missing, or either view is absent from the start view, no
        // animator is returned and the change happens without animation.
        if (startValues==null || endValues==null) return null;

        final View panel    = (View)startValues.view.findViewById(R.id.popup_panel);
        final View layout   = (View)startValues.view.findViewById(R.id.roundedLayout);
        if (panel == null || layout == null) return null;

        // These are the startValue and endValue ints that the capture methods stored, so the
        // Integer casts hold.
        int yStartValue = (Integer) startValues.values.get("com.global:DrawerTransition:drawerTransition");
        int yEndValue = (Integer) endValues.values.get("com.global:DrawerTransition:drawerTransition");

        AnimatorSet set = new AnimatorSet();

        ValueAnimator fadeAnimator = !reversed ? ValueAnimator.ofFloat(0f,1f) : ValueAnimator.ofFloat(1f,0f);
        fadeAnimator.addUpdateListener(animation -> {
            float value = ((Float) (animation.getAnimatedValue())).floatValue();
            panel.setAlpha(value);
        });

        // With startValue 0, endValue 300 and reversed true, translationY runs from 300 to 0 while
        // alpha runs from 1 to 0.
        ValueAnimator slideAnimator = !reversed ? ValueAnimator.ofInt(yStartValue,yEndValue) : ValueAnimator.ofInt(yEndValue,yStartValue);
        slideAnimator.addUpdateListener(valueAnimator -> layout.setTranslationY((int) valueAnimator.getAnimatedValue()) );

        set.playTogether(fadeAnimator,slideAnimator);
        set.setDuration(500);

        return set;
    }

    @Override
    public String[] getTransitionProperties() {
        return TRANSITION_PROPERTIES;
    }
}
