/*
 * Collapses a panel on click. It reverses the background TransitionDrawable and slides the panel
 * upward. CollapseAnimationListener does the teardown when the slide ends, reading this listener's
 * container, child and activity fields.
 */
package com.jaltaTix;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

class CollapseClickListener implements View.OnClickListener{
    final View panel;
    final BaseActivity activity;
    final TransitionDrawable transition;
    final ViewGroup container;
    final View child;
    CollapseClickListener(  BaseActivity activity, TransitionDrawable transition, View panel, ViewGroup container,View view){
        this.activity=activity;
        this.transition=transition;
        this.panel=panel;
        this.container=container;
        this.child=view;
    }


    @Override
    public void onClick(View v) {

        transition.reverseTransition(500);
        // The slide and the reverse fade both last 500 ms, so they finish together. The panel
        // moves 1000 pixels up, and the listener runs its end step when the slide stops.
        panel.animate().translationY(-1000).setDuration(500).setListener(new CollapseAnimationListener(this));
    }
}
