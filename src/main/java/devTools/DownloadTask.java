/*
 * Narrows FileDownloadTask's listener type to DownloadTask.Listener; downloading, threading and
 * results are unchanged.
 */
package devTools;

import android.content.Context;

/**
 * A FileDownloadTask whose listener type is DownloadTask.Listener.
 */
public class DownloadTask extends FileDownloadTask {

    public interface Listener extends FileDownloadTask.ResponseListener {
    }

    public DownloadTask(int requestCode, Listener listener, Context context) {
        super(requestCode, listener, context);
    }
}
