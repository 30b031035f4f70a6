package devTools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap composition.
 */
public class ImageUtils {

    /**
     * A copy of base with overlay drawn over it, stretched to base's size, through paint (which
     * may be null).
     */
    public static Bitmap combine(Bitmap base, Bitmap overlay, Paint paint) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
        return result;
    }
}
