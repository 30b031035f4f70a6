/*
 * Runs when the user confirms a coupon deletion in the dialog that CouponDeleteListener builds. It
 * asks FavoriteManager to delete the wish-list item, removes that item's row from the coupon list,
 * and hides the coupon card once the list is empty.
 */
package com.jaltaTix;

import android.content.DialogInterface;
import android.view.View;

import app.forms.FavoriteManager;

import com.paptap.pt407674.R;

class CouponDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final CouponDeleteListener listener;

    CouponDeleteConfirmListener(final CouponDeleteListener couponDeleteListener) {
        this.listener = couponDeleteListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        FavoriteManager.deleteWishListItem(String.valueOf(this.listener.item.getBizId()), this.listener.item.getModuleId(), this.listener.item.getParentId(), (BaseActivity) this.listener.fragment.getActivity());
        // Each row is tagged with its item id when WishListTabFragment builds it, so
        // findViewWithTag finds the row of exactly this item.
        this.listener.layout.removeView(this.listener.layout.findViewWithTag(this.listener.item.getItemId()));
        if (this.listener.layout.getChildCount() == 0) {
            this.listener.fragment.rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardCoupons).setVisibility(View.GONE);
        }
    }
}
