/*
 * Finishes a PersonalImageLoader download on the UI thread by setting the bitmap, masked with
 * loyalty_mask_full under the loader's cache key, on its ImageView; it does nothing when the
 * download returned null.
 */
package com.jaltaTix;

import android.graphics.Bitmap;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;

class PersonalImageApplier implements Runnable {
    final private Bitmap bitmap;
    final PersonalImageLoader loader;

    PersonalImageApplier(PersonalImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    public void run() {
        if (bitmap != null) {
            loader.imageView.setImageBitmap(AppUtils.makeCardBitmap(bitmap, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), loader.cacheKey, R.drawable.loyalty_mask_full, loader.fragment.activity));
        }
    }
}
