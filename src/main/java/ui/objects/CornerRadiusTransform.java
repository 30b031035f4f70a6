package ui.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that rounds the corners of the image. The corner radius is the given
 * fraction of the image's shorter side (0.25 rounds an icon's corners by a quarter of its size;
 * 0.5 gives a circle for a square image).
 */
public class CornerRadiusTransform implements Transformation {

    private final float radiusRatio;

    public CornerRadiusTransform(float radiusRatio) {
        this.radiusRatio = radiusRatio;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float radius = Math.min(width, height) * radiusRatio;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "corner_radius_" + radiusRatio;
    }
}
