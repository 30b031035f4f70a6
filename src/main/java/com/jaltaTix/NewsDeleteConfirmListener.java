/*
 * Runs when the user confirms a news deletion in the dialog built by NewsDeleteListener. It
 * deletes the wish-list item through FavoriteManager, removes the row whose tag equals the item
 * id, and hides the news card once the news list is empty.
 */
package com.jaltaTix;

import android.content.DialogInterface;
import android.view.View;

import app.forms.FavoriteManager;

import com.paptap.pt407674.R;

class NewsDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final NewsDeleteListener listener;

    NewsDeleteConfirmListener(final NewsDeleteListener newsDeleteListener) {
        this.listener = newsDeleteListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        FavoriteManager.deleteWishListItem(String.valueOf(this.listener.item.getBizId()), this.listener.item.getModuleId(), this.listener.item.getParentId(), (BaseActivity) this.listener.fragment.getActivity());
        this.listener.layout.removeView(this.listener.layout.findViewWithTag(this.listener.item.getItemId()));
        // Zero children means the removed row was the last news entry, so the whole card goes
        // away.
        if (this.listener.layout.getChildCount() == 0) {
            this.listener.fragment.rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardNews).setVisibility(View.GONE);
        }
    }
}
