package com.jaltaTix;

import android.view.animation.Animation;

/**
 * Ends the collapse after the chosen meeting type is cleared: the employees that the choice had
 * filtered are put back in full.
 */
class MeetingRemoveCallback implements Animation.AnimationListener {
    final AppointmentFragment fragment;

    MeetingRemoveCallback(AppointmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.pendingEmployees != null) {
            fragment.employees = fragment.pendingEmployees;
            fragment.pendingEmployees = null;
        }
        fragment.populateEmployees();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
