/*
 * Each download runs on a shared thread pool, and its result is posted to the main looper for the
 * listener. download creates missing parent folders and streams the reply to the file in 4 KB
 * chunks. On any error it deletes the partial file and reports null.
 */
package devTools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file: execute(url, outputPath). On the main thread the listener then receives the
 * request code with the saved path, or with null when the download failed.
 */
public class FileDownloadTask {

    public interface ResponseListener {
        void onResponse(int requestCode, String result);
    }

    /**
     * The pool is shared by all instances; a cached pool starts a thread when none is idle, so
     * concurrent downloads do not queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int requestCode;
    private final ResponseListener listener;
    private final Context context;

    public FileDownloadTask(int requestCode, ResponseListener listener, Context context) {
        this.requestCode = requestCode;
        this.listener = listener;
        this.context = context;
    }

    /**
     * params[0] is the url and params[1] the output path; with fewer than two, the worker throws
     * and the listener is not called.
     */
    public void execute(final String... params) {
        // Created on the caller's thread but bound to the main looper, so the listener always runs
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String result = download(params[0], params[1]);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(requestCode, result);
                    }
                });
            }
        });
    }

    private static String download(String url, String outputPath) {
        File target = new File(outputPath);
        try {
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                conn.disconnect();
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e("FileDownloadTask", String.valueOf(e.getMessage()));
            // Removes a partly written file so a failed download leaves nothing at the output
            // path.
            target.delete();
            return null;
        }
    }
}
