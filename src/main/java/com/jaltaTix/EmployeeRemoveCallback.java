package com.jaltaTix;

import android.view.animation.Animation;

/**
 * Ends the collapse after the chosen employee is cleared: the meeting types that the choice had
 * filtered are put back in full.
 */
class EmployeeRemoveCallback implements Animation.AnimationListener {
    final AppointmentFragment fragment;

    EmployeeRemoveCallback(AppointmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.pendingMeetings != null) {
            fragment.meetings = fragment.pendingMeetings;
            fragment.pendingMeetings = null;
        }
        fragment.populateMeetingTypes();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
