/*
 * Dismisses a panel on click. It first sends the stored key to CustomerApi.validatePhoneCode with
 * a progress dialog showing. It then reverses the background transition and slides the panel up,
 * and DismissAnimationListener removes the child when the slide ends.
 */
package com.jaltaTix;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.forms.CustomerApi;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;

class DismissClickListener implements View.OnClickListener {
    final View panel;
    final BaseActivity activity;
    final String key;
    final TransitionDrawable transition;
    final ViewGroup container;
    final View child;
    DismissClickListener( BaseActivity activity, String key, TransitionDrawable transition, View panel, ViewGroup container,View view){
        this.activity=activity;
        this.key=key;
        this.transition=transition;
        this.panel=panel;
        this.container=container;
        this.child=view;
    }


    @Override
    public void onClick(View v) {
        activity.showProgressDialog("");
        // The request starts before the animation, and its reply goes to the activity's
        // onResponse. The fourth argument is true when either the fromWelcome or the
        // fromOnboarding flag of the activity is set.
        CustomerApi.validatePhoneCode( (requestCode,message)->activity.onResponse(requestCode,message),BizDataUtils.bizObject.getBizId( ),key,activity.fromWelcome|| activity.fromOnboarding, true, PaptapApplication.socketConnected, activity.getClass().getSimpleName());
        transition.reverseTransition(500);
        // The panel moves 1000 pixels up over 500 ms, the same length as the reverse transition.
        panel.animate().translationY(-1000).setDuration(500).setListener( new DismissAnimationListener(this));

    }
}
