package devTools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog shown over a screen while it loads.
 */
public class ProgressHelper {

    private Activity activity;
    private ProgressDialog dialog;

    /**
     * A dialog can be shown only over an activity that is not finishing.
     */
    public boolean isRequired(Context context) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            activity = (Activity) context;
            return true;
        }
        return false;
    }

    public void start() {
        dialog = ProgressDialog.show(activity, "", "", true, false);
    }

    /**
     * Shows the dialog over the activity when it can; returns whether it did.
     */
    public boolean shouldShow(Activity activity) {
        if (isRequired(activity)) {
            start();
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
