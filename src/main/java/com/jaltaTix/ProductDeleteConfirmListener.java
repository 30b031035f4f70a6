/*
 * Runs when the user confirms a product deletion in the dialog built by ProductDeleteListener. It
 * asks FavoriteManager to delete the item, removes the row tagged with the item id from the
 * product list, and hides the products card when no rows remain.
 */
package com.jaltaTix;

import android.content.DialogInterface;
import android.view.View;

import app.forms.FavoriteManager;

import com.paptap.pt407674.R;

class ProductDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ProductDeleteListener listener;

    ProductDeleteConfirmListener(final ProductDeleteListener productDeleteListener) {
        this.listener = productDeleteListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Any exception from the delete call is printed and swallowed, so the row is still removed
        // from the screen and the empty-card check still runs.
        try {
            FavoriteManager.deleteWishListItem(String.valueOf(this.listener.item.getBizId()), this.listener.item.getModuleId(), this.listener.item.getParentId(), (BaseActivity) this.listener.fragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.listener.layout.removeView(this.listener.layout.findViewWithTag(this.listener.item.getItemId()));
        if (this.listener.layout.getChildCount() == 0) {
            this.listener.fragment.rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardProducts).setVisibility(View.GONE);
        }
    }
}
