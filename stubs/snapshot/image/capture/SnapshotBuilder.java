/*
 * Stand-in for the unserved helper snapshot.image.capture.SnapshotBuilder (not in any served
 * library): with(context).capture(view).into(imageView) draws the view as it is now into a
 * bitmap and shows that bitmap in the image view.
 */
package snapshot.image.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public final class SnapshotBuilder {

    private final Context context;

    private SnapshotBuilder(Context context) {
        this.context = context;
    }

    public static SnapshotBuilder with(Context context) {
        return new SnapshotBuilder(context);
    }

    public Capture capture(View view) {
        return new Capture(view);
    }

    public static final class Capture {

        private final View view;

        Capture(View view) {
            this.view = view;
        }

        /** Does nothing while the view has no size yet. */
        public void into(ImageView target) {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            target.setImageBitmap(bitmap);
        }
    }
}
