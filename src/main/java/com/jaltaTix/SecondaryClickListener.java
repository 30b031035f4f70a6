package com.jaltaTix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "no" button of PersonalZoneFragment's use-subscription dialog: slides the dialog out, removes
 * it, and goes on to pay for the class through the booking popup.
 */
class SecondaryClickListener implements View.OnClickListener {
    final PersonalZoneFragment fragment;
    final TransitionDrawable transition;
    final View panel;
    final ViewGroup container;
    final View child;

    SecondaryClickListener(PersonalZoneFragment fragment, TransitionDrawable transition, View panel, ViewGroup container, View child) {
        this.fragment = fragment;
        this.transition = transition;
        this.panel = panel;
        this.container = container;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        transition.reverseTransition(500);
        panel.animate().translationY(-1500f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(child);
                fragment.setActivityFlag(false);
                fragment.startBookingPopUp();
            }
        });
    }
}
