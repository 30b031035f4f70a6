package com.jaltaTix;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "no" button of the item screen's use-subscription dialog: fades the background back over 500 ms, slides the card up, then
 * removes the dialog and clears the activity flag.
 */
class PopupDismissListener implements View.OnClickListener {
    final BizItemFragment fragment;
    final TransitionDrawable transition;
    final View card;
    final ViewGroup container;
    final View dialog;

    PopupDismissListener(BizItemFragment fragment, TransitionDrawable transition, View card, ViewGroup container, View dialog) {
        this.fragment = fragment;
        this.transition = transition;
        this.card = card;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        transition.reverseTransition(500);
        card.animate().translationY(-1500).setDuration(500).withEndAction(() -> {
            fragment.setActivityFlag(false);
            container.removeView(dialog);
        });
    }
}
