package devTools;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches the layout outside a text field. attach() (and
 * its other names) puts the touch handling on the root view and every descendant that is not a
 * text field; detach() takes it off again.
 */
public class LayoutHelper {

    private final Activity activity;
    private final View rootView;

    public LayoutHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void attach() {
        setTouchHandler(rootView, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focused = activity.getCurrentFocus();
                if (focused != null) {
                    AppUtils.hideKeyboard(activity.getSystemService(Context.INPUT_METHOD_SERVICE), focused.getWindowToken());
                }
                return false;
            }
        });
    }

    public void detach() {
        setTouchHandler(rootView, null);
    }

    public void apply() {
        attach();
    }

    public void setupUI() {
        attach();
    }

    public void loadData() {
        attach();
    }

    public void enable() {
        attach();
    }

    public void disable() {
        detach();
    }

    private static void setTouchHandler(View view, View.OnTouchListener listener) {
        if (view == null || view instanceof EditText) {
            return;
        }
        view.setOnTouchListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTouchHandler(group.getChildAt(i), listener);
            }
        }
    }
}
