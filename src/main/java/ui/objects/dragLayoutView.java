package ui.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A vertical list of views that the user reorders by dragging. Each draggable view has a handle:
 * a long press on the handle picks the view up, moving the finger carries it, and it trades places
 * with a draggable neighbour once it passes that neighbour's middle; lifting the finger drops it.
 * A tap on the handle is a tap on the view. Views added otherwise (e.g. a header) never move.
 * While a view is carried it is highlighted in the app's colours, and the containing scroll view
 * scrolls when the finger nears its top or bottom edge.
 */
public class dragLayoutView extends LinearLayout {

    /** The app's main and accent colours ("#rrggbb"), used for the highlight of a carried view. */
    public String mainColor;
    public String accentColor;

    private ScrollView containerScrollView;
    private final ArrayList<View> draggableViews = new ArrayList<>();

    private View draggedView;
    private float lastRawY;

    public dragLayoutView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public dragLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public dragLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    /** Appends view to the list, to be moved by handle. */
    public void addDraggableView(View view, View handle) {
        addView(view);
        makeDraggable(view, handle);
    }

    /** Places view at index in the list, to be moved by handle. */
    public void insertDraggableView(View view, View handle, int index) {
        addView(view, index);
        makeDraggable(view, handle);
    }

    private void makeDraggable(final View view, View handle) {
        draggableViews.add(view);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        handle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startDrag(view);
                return true;
            }
        });
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if (draggedView != view) {
                            lastRawY = event.getRawY();
                            return false;
                        }
                        moveBy(event.getRawY() - lastRawY);
                        lastRawY = event.getRawY();
                        scrollNearEdge(event.getRawY());
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (draggedView != view) {
                            return false;
                        }
                        drop();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void startDrag(View view) {
        draggedView = view;
        getParent().requestDisallowInterceptTouchEvent(true);
        GradientDrawable highlight = new GradientDrawable();
        highlight.setColor((Color.parseColor(accentColor) & 0x00FFFFFF) | 0x33000000);
        highlight.setStroke(dp(2), Color.parseColor(mainColor));
        view.setForeground(highlight);
        view.setElevation(dp(8));
    }

    /**
     * Moves the carried view by dy pixels and swaps it with the draggable neighbour whose middle
     * it has passed. The neighbour is the one moved in the layout, so the carried view keeps the
     * touch.
     */
    private void moveBy(float dy) {
        View view = draggedView;
        view.setTranslationY(view.getTranslationY() + dy);
        float centre = view.getTop() + view.getTranslationY() + view.getHeight() / 2f;
        int index = indexOfChild(view);

        if (index > 0) {
            View above = getChildAt(index - 1);
            if (draggableViews.contains(above) && centre < above.getTop() + above.getHeight() / 2f) {
                removeViewAt(index - 1);
                addView(above, index);
                // The carried view now lays out one neighbour higher; keep it under the finger.
                view.setTranslationY(view.getTranslationY() + above.getHeight());
                // Bring the tops up to date now, since another move may come before the next layout.
                view.offsetTopAndBottom(-above.getHeight());
                above.offsetTopAndBottom(view.getHeight());
                return;
            }
        }
        if (index < getChildCount() - 1) {
            View below = getChildAt(index + 1);
            if (draggableViews.contains(below) && centre > below.getTop() + below.getHeight() / 2f) {
                removeViewAt(index + 1);
                addView(below, index);
                view.setTranslationY(view.getTranslationY() - below.getHeight());
                view.offsetTopAndBottom(below.getHeight());
                below.offsetTopAndBottom(-view.getHeight());
            }
        }
    }

    /**
     * Scrolls the containing scroll view when the finger is within 48dp of its top or bottom
     * edge, moving the carried view along so it stays under the finger.
     */
    private void scrollNearEdge(float rawY) {
        if (containerScrollView == null) {
            return;
        }
        int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        int edge = dp(48);
        int step = 0;
        if (rawY < location[1] + edge) {
            step = -dp(8);
        } else if (rawY > location[1] + containerScrollView.getHeight() - edge) {
            step = dp(8);
        }
        if (step != 0) {
            int before = containerScrollView.getScrollY();
            containerScrollView.scrollBy(0, step);
            int scrolled = containerScrollView.getScrollY() - before;
            if (scrolled != 0) {
                moveBy(scrolled);
            }
        }
    }

    private void drop() {
        View view = draggedView;
        draggedView = null;
        view.setForeground(null);
        view.setElevation(0);
        view.animate().translationY(0).setDuration(150).start();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
