package app.graphics;

import android.graphics.Bitmap;

/**
 * Creates the empty, mutable bitmaps the cards are drawn on.
 */
public class BitmapUtils {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
