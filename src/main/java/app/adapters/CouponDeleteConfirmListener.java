package app.adapters;

import android.content.DialogInterface;

import app.forms.CouponService;

/**
 * Confirms a coupon's delete; the reply (code 3) reaches CouponAdapter.onResult, which removes the
 * selected row.
 */
class CouponDeleteConfirmListener implements DialogInterface.OnClickListener {

    final CouponAdapter.CouponViewHolder.CouponOptionsClickListener.CouponMenuItemListener menuListener;

    CouponDeleteConfirmListener(CouponAdapter.CouponViewHolder.CouponOptionsClickListener.CouponMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CouponAdapter adapter = menuListener.optionsListener.adapter();
        adapter.selectedCoupon = menuListener.optionsListener.coupon;
        adapter.selectedPosition = menuListener.optionsListener.position;
        new CouponService(adapter.activity, adapter).deleteCoupon(menuListener.optionsListener.coupon.getCouponId());
    }
}
