/*
 * Once its animation ends, sends the code typed in messageBox for phone-code validation and passes
 * the reply to owner.onResponse. The request runs on a new thread. The keyboard is hidden and the
 * progress dialog shown on the calling thread without waiting for it. The validation flag is set
 * when either forced is true or the owner is showing its done state.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.Context;
import android.widget.EditText;

import app.forms.CustomerApi;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;

import devTools.AppUtils;

class PostAnimationEndListener implements Animator.AnimatorListener {

    final BaseActivity owner;
    final EditText messageBox;
    final boolean forced;
    final EditText inputBox;

    PostAnimationEndListener(BaseActivity owner, EditText messageBox,
                             boolean forced, EditText inputBox) {
        this.owner = owner;
        this.messageBox = messageBox;
        this.forced = forced;
        this.inputBox = inputBox;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The text is read inside the new thread, so it is the box's content at the moment that
        // thread runs.
        Thread postCode = new Thread(() -> {
            String code = messageBox.getText().toString();
            CustomerApi.validatePhoneCode(
                    (callerCode, responseObject) -> {
                        owner.onResponse(callerCode, responseObject);
                    },
                    BizDataUtils.bizObject.getBizId(),
                    code,
                    forced || owner.isShowingDone,
                    false,
                    PaptapApplication.socketConnected,
                    owner.getClass().getSimpleName()
            );
        });

        postCode.start();

        AppUtils.hideKeyboard(owner.getSystemService(Context.INPUT_METHOD_SERVICE), inputBox.getWindowToken());
        owner.showProgressDialog("");
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
