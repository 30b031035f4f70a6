/*
 * Once its animation ends, hides the keyboard and the privacy section and calls
 * owner.startSmsVerification. It then sends the owner's full name, phone number and country code
 * for validation, routing the reply to owner.onResponse. The request is made directly on the
 * calling thread, and the progress dialog appears after it is issued.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.forms.CustomerApi;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;

class SearchAnimationEndListener implements Animator.AnimatorListener {

    final BaseActivity owner;
    final EditText searchBox;

    SearchAnimationEndListener(BaseActivity owner, EditText searchBox) {
        this.owner = owner;
        this.searchBox = searchBox;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppUtils.hideKeyboard(owner.getSystemService(Context.INPUT_METHOD_SERVICE), searchBox.getWindowToken());

        if (owner.customerExists && owner.isShowingDone) {

        }

        owner.animatedView.findViewById(R.id.privacyWrapper).setVisibility(View.GONE);

        owner.startSmsVerification();
        // Only the name is URI-encoded, so a space becomes %20; the phone number and country code
        // are sent as stored.
        CustomerApi.validatePhoneNumber(
                (code, data) -> owner.onResponse(code, data),
                BizDataUtils.bizObject.getBizId(),
                android.net.Uri.encode(owner.fullName),
                owner.phoneNumber,
                owner.countryCode,
                PaptapApplication.socketConnected,
                owner.getClass().getSimpleName()
        );

        owner.showProgressDialog("");
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
