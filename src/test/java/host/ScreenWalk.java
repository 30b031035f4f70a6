package host;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a screen as a user of a 360 by 740 dp phone sees it: each shown view's size and place, the controls and texts
 * that are 0 px, off the screen or under another view, and a real touch (down and up at a view's centre, through the
 * window) as a finger gives it.
 */
public final class ScreenWalk {

    private ScreenWalk() {
    }

    /** Prints each shown view: depth, class, id, text, and its place on the screen (x, y, width, height). */
    public static void dump(Activity activity) {
        View root = activity.getWindow().getDecorView();
        dump(root, 0, new StringBuilder());
    }

    private static void dump(View view, int depth, StringBuilder indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name(view) + text + " @" + at[0] + ","
                + at[1] + " " + view.getWidth() + "x" + view.getHeight() + (view.isClickable() ? " click" : ""));
        if (view instanceof ViewGroup) {
            indent.append("  ");
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, indent);
            }
            indent.setLength(indent.length() - 2);
        }
    }

    /** The id's name of a view, or "-". */
    public static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    /**
     * The shown controls (views that take a click) and texts of the screen that are 0 px, lie off the screen, or that a
     * touch at their centre does not reach (another view on top takes it). Views inside a scrolling list or page are
     * left out where the scroll, or the code's slide (a translation), has moved them off the screen.
     */
    public static List<String> faults(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> out = new ArrayList<>();
        collect(root, root, false, out);
        return out;
    }

    private static void collect(View root, View view, boolean scrolled, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // a text the code has not filled yet (empty) may well be 0 px
        boolean control = view instanceof TextView ? ((TextView) view).getText().length() > 0
                : view.isClickable() && view.hasOnClickListeners();
        if (control && view != root) {
            Rect shown = new Rect();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String what = view.getClass().getSimpleName() + " " + name(view)
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                out.add(what + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")");
            } else if (!view.getGlobalVisibleRect(shown)) {
                if (!scrolled && view.getTranslationX() == 0 && view.getTranslationY() == 0) {
                    out.add(what + " is off the screen @" + at[0] + "," + at[1]);
                }
            } else if (view.isClickable() && view.hasOnClickListeners()) {
                View hit = hit(root, shown.centerX(), shown.centerY());
                if (hit != null && !within(hit, view) && !within(view, hit)) {
                    out.add(what + " is under " + hit.getClass().getSimpleName() + " " + name(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(root, group.getChildAt(i), scrolls, out);
            }
        }
    }

    /** The deepest view that takes a touch at the window's point, top-most first, as ViewGroup dispatches it. */
    public static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // the children a touch tries first: the highest Z first, then the last drawn, as ViewGroup dispatches
            List<View> children = new ArrayList<>();
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(0, group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap at the view's centre, through the activity's window; false when the view is not shown there. */
    public static boolean touch(Activity activity, View view) {
        Rect shown = new Rect();
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(shown)) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        View hit = hit(root, shown.centerX(), shown.centerY());
        if (hit == null || !within(hit, view) && !within(view, hit)) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return true;
    }
}
