/*
 * Completes a dismiss started by DismissClickListener. When the panel's slide ends, it removes the
 * child view from its container. Then, only for an EditProfileActivity whose customerExists flag
 * is set, it shows a progress dialog and calls CustomerApi.getClient, forwarding the reply to the
 * activity's onResponse. For other activities the view is removed and no request is made.
 */
package com.jaltaTix;

import android.animation.Animator;

import app.forms.CustomerApi;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;

class DismissAnimationListener implements Animator.AnimatorListener{
    final DismissClickListener clickListener;
    DismissAnimationListener(DismissClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        clickListener.container.removeView(clickListener.child);
        if (clickListener.activity instanceof EditProfileActivity){
            if (clickListener.activity.customerExists){
                clickListener.activity.showProgressDialog("");
                // Sends the business id, this class's simple name and the socket flag. The request
                // code and message come back unchanged to the activity.
                CustomerApi.getClient( (requestCode,message) -> clickListener.activity.onResponse(requestCode,message), BizDataUtils.bizObject.getBizId(),DismissAnimationListener.class.getSimpleName(), PaptapApplication.socketConnected);
            }
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
