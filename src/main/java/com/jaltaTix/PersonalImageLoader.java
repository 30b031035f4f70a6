/*
 * Downloads the image of one personal-style benefit card off the UI thread for
 * BenefitsTabFragment. run builds the URL from the paptapUrl preference and the trimmed image
 * name, loads it into the bizImages/<bizId> folder and waits 500 ms. It then posts a
 * PersonalImageApplier with the result, which may be null, to the UI thread. The fragment's
 * imageLoader and activity fields are read from the background thread.
 */
package com.jaltaTix;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;

import devTools.AppUtils;

class PersonalImageLoader implements Runnable {
    final BenefitsTabFragment fragment;
    final PTLoyaltyObject loyaltyObject;
    final ImageView imageView;
    final String cacheKey;
    PersonalImageLoader(BenefitsTabFragment fragment, PTLoyaltyObject loyaltyObject, ImageView imageView, String cacheKey) {
        this.fragment = fragment;
        this.loyaltyObject = loyaltyObject;
        this.imageView = imageView;
        this.cacheKey = cacheKey;
    }

    public void run() {
        final Bitmap bitmap = fragment.imageLoader.loadBitmap(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", fragment.activity), loyaltyObject.getImage().trim()), loyaltyObject.getImage().trim()), String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188);
        try {
            Thread.sleep(500);
        } catch (Exception e) { }
        fragment.activity.runOnUiThread(new PersonalImageApplier(this, bitmap));
    }
}
