package app.bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable resources, keeping them in the BitmapUtils cache once it has been sized, so a
 * resource is decoded only once while it stays cached.
 */
public class BitmapDecoder {

    public static Bitmap decodeResource(Resources resources, int resId) {
        if (BitmapUtils.cache == null) {
            return BitmapFactory.decodeResource(resources, resId);
        }
        Bitmap bitmap = BitmapUtils.cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
            if (bitmap != null) {
                BitmapUtils.cache.put(resId, bitmap);
            }
        }
        return bitmap;
    }
}
