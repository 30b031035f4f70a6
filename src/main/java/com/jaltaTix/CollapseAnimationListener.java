/*
 * Finishes a collapse started by CollapseClickListener: when the panel's slide animation ends, it
 * removes the child view from its container and asks the activity to reset the customer form.
 * Start, cancel and repeat events do nothing.
 */
package com.jaltaTix;

import android.animation.Animator;

class CollapseAnimationListener implements Animator.AnimatorListener {
    final CollapseClickListener clickListener;

    CollapseAnimationListener(CollapseClickListener clickListener){
        this.clickListener=clickListener;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        clickListener.container.removeView(clickListener.child);
        clickListener.activity.resetCustomerForm();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
