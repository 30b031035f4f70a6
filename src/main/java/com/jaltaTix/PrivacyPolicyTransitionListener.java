package com.jaltaTix;

import android.transition.Transition;
import android.view.View;

/**
 * Opens the privacy policy once the credentials panel has slid out, so the policy screen does not
 * start over the leaving panel.
 */
class PrivacyPolicyTransitionListener implements Transition.TransitionListener {
    final BaseActivity activity;
    final View view;

    PrivacyPolicyTransitionListener(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        activity.openPrivacyPolicy(view);
    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
