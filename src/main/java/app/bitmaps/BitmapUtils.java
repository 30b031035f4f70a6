package app.bitmaps;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of decoded bitmaps that BitmapDecoder reads through, sized in bytes.
 */
public class BitmapUtils {

    static LruCache<Integer, Bitmap> cache;

    /**
     * Creates the cache, or resizes it when the size changes.
     */
    public static synchronized void setCacheSize(int maxBytes) {
        if (cache == null) {
            cache = new LruCache<Integer, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        } else if (cache.maxSize() != maxBytes) {
            cache.resize(maxBytes);
        }
    }
}
