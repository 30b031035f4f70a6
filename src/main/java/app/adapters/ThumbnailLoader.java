/*
 * Background task for a coupon thumbnail missing from the cache. It resolves the image URL and
 * loads the bitmap at 300x188 for the bizImages/<bizId> folder through the adapter's ImageManager.
 * It then posts a ThumbnailSetter to the UI thread.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;

import devTools.AppUtils;

class ThumbnailLoader implements Runnable {
    final DealPagerAdapter adapter;
    final PTBizLevelData item;
    final ImageView imageView;
    final String keyCache;

    ThumbnailLoader(DealPagerAdapter adapter, PTBizLevelData item, ImageView imageView, String keyCache) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
        this.keyCache = keyCache;
    }

    @Override
    public void run() {
        final String imageUrl = AppUtils.resolveUrl(String.format("%s/bizImages/%s",
                AppUtils.getStringPreference("paptapUrl", PaptapApplication.getInstance()),
                item.getImageUrl()),
                item.getImageUrl());
        final Bitmap temp = adapter.imageLoader.loadBitmap(imageUrl, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188);
        // Views may only be touched on the main thread, so the bitmap is handed over through
        // runOnUiThread.
        adapter.activity.runOnUiThread(new ThumbnailSetter(this, temp));
    }
}
