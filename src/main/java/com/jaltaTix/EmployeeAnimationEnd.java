package com.jaltaTix;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Ends the expand of the chosen-employee strip on the appointment screen: the copy of the chosen cell
 * is put into its place in the strip.
 */
class EmployeeAnimationEnd implements Animation.AnimationListener {
    final AppointmentFragment fragment;
    final LinearLayout location;
    final View selectedCell;
    final View tappedCell;

    EmployeeAnimationEnd(AppointmentFragment fragment, LinearLayout location, View selectedCell, View tappedCell) {
        this.fragment = fragment;
        this.location = location;
        this.selectedCell = selectedCell;
        this.tappedCell = tappedCell;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        location.addView(selectedCell);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
