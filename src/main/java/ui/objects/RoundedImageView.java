package ui.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image cut to a circle (the largest circle that fits inside the
 * padding), as used for person avatars.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap content;
    private Canvas contentCanvas;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The image is first drawn as the ImageView would (scale type, padding), then copied
        // through a circle.
        if (content == null || content.getWidth() != width || content.getHeight() != height) {
            content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            contentCanvas = new Canvas(content);
        }
        content.eraseColor(0);
        super.onDraw(contentCanvas);
        paint.setShader(new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(innerWidth, innerHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + innerWidth / 2f, getPaddingTop() + innerHeight / 2f, radius, paint);
    }
}
