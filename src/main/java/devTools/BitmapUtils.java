/*
 * Copies every pixel into one array, counts those whose alpha is zero and divides by the pixel
 * count.
 */
package devTools;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pixel statistics of bitmaps.
 */
public class BitmapUtils {

    /**
     * Share of fully transparent pixels, from 0 to 1.
     */
    public static Float getTransparentPixelPercent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int transparent = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                transparent++;
            }
        }
        // An empty pixel array gives 0 instead of 0/0; e.g. 25 transparent pixels out of 100 give
        // 0.25.
        return pixels.length == 0 ? 0f : (float) transparent / pixels.length;
    }
}
