package devTools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one image from the network into a view, with rounded corners. When resolveRedirect is
 * set, the URL answers with JSON ({"data":{"url":...}}, as graph picture requests with
 * redirect=0 do) and the image is taken from that url.
 */
public class ImageLoadTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ImageView imageView;
    private final boolean resolveRedirect;
    private final int cornerRadius;

    public ImageLoadTask(ImageView imageView, boolean resolveRedirect, int cornerRadius) {
        this.imageView = imageView;
        this.resolveRedirect = resolveRedirect;
        this.cornerRadius = cornerRadius;
    }

    public void execute(final String... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = params[0];
                    if (resolveRedirect) {
                        url = new JSONObject(ApiRequestTask.request(url, null)).getJSONObject("data").getString("url");
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    final Bitmap rounded = cornerRadius > 0 ? AppUtils.roundCorners(bitmap, cornerRadius) : bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(rounded);
                        }
                    });
                } catch (Exception e) {
                    Log.e("ImageLoadTask", String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
