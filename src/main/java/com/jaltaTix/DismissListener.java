package com.jaltaTix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Closes BizLevelPagerFragment's use-subscription dialog: the background fade reverses while the
 * panel slides up, and when that ends the dialog is removed and the activity flag cleared.
 */
class DismissListener implements View.OnClickListener {
    final BizLevelPagerFragment fragment;
    final TransitionDrawable transition;
    final View panel;
    final ViewGroup container;
    final View child;

    DismissListener(BizLevelPagerFragment fragment, TransitionDrawable transition, View panel, ViewGroup container, View view) {
        this.fragment = fragment;
        this.transition = transition;
        this.panel = panel;
        this.container = container;
        this.child = view;
    }

    @Override
    public void onClick(View v) {
        transition.reverseTransition(500);
        panel.animate().translationY(-1500f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(child);
                fragment.setActivityFlag(false);
            }
        });
    }
}
