/*
 * Runs on the UI thread. It turns the loaded bitmap into a card image, using the coupon mask and
 * the loader's cache key, and sets it on the waiting ImageView.
 */
package app.adapters;

import android.graphics.Bitmap;

import com.biz.dataManagement.BizDataUtils;

import com.paptap.pt407674.R;

import devTools.AppUtils;

class ThumbnailSetter implements Runnable {
    final ThumbnailLoader loader;
    final Bitmap temp;

    ThumbnailSetter(ThumbnailLoader loader, Bitmap temp) {
        this.loader = loader;
        this.temp = temp;
    }

    @Override
    public void run() {
        loader.imageView.setImageBitmap(AppUtils.makeCardBitmap(temp,
                String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),
                loader.keyCache,
                R.drawable.coupon_mask_full,
                loader.adapter.activity));
    }
}
