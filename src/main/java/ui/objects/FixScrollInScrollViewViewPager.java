/*
 * Handles a ViewPager nested in a vertical ScrollView: it watches its own touches and, once a drag
 * passes 40 px, chooses by direction which ancestor may intercept, while the pager still handles
 * the events. It also serves as DragImageAdapter.DragCallbacks, resetting its adapter and page as
 * items are inserted, removed or dragged over, and swapping itself for an empty-state layout
 * inside the scroll view. setmScrollView must be called before any touch or onEmpty, since both
 * use that reference.
 */
package ui.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapters.DragImageAdapter;

import com.global.PaptapApplication;
import com.paptap.pt407674.R;

public class FixScrollInScrollViewViewPager extends ViewPager implements View.OnTouchListener, DragImageAdapter.DragCallbacks{

    private ScrollView scrollView;

    private int touchSlop = 40;
    int downX = 0;
    int downY = 0;
    private boolean scrollTouchActive;

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition;
    }

    public FixScrollInScrollViewViewPager(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public FixScrollInScrollViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public void setmScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onItemInserted(DragImageAdapter dragImageAdapter, int pos) {
        // Setting the adapter again rebuilds the pages from current data, and the jump without
        // animation lands directly on the inserted position.
        setAdapter(dragImageAdapter);
        setCurrentItem(pos, false);
    }

    @Override
    public void onItemRemoved(DragImageAdapter dragImageAdapter, int pos) {
        // Hidden before the adapter swap and faded back in over 150 ms so the page jump is not
        // seen; the animator starts on its own.
        setAlpha(0.0f);
        setAdapter(dragImageAdapter);
        setCurrentItem(pos, false);
        animate().alpha(1.0f).setDuration(150);
    }

    @Override
    public void onDragOver(int pos) {
        setCurrentItem(pos, true);
    }

    @Override
    public void onEmpty() {
        LinearLayout empty_add_list = (LinearLayout) scrollView.findViewById(R.id.empty_add_list);
        // When the empty layout is missing, the pager stays visible and nothing changes.
        if (empty_add_list != null) {
            setVisibility(View.GONE);
            empty_add_list.setVisibility(View.VISIBLE);
            TextView textView = (TextView) scrollView.findViewById(R.id.emptyText);
            String string = PaptapApplication.getAppContext().getString(R.string.connect_item_empty_add);
            // #ACTION# in the empty message is replaced with the create label in upper case.
            textView.setText(string.replace("#ACTION#", PaptapApplication.getAppContext().getString(R.string.create).toUpperCase()));
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates keep the deltas independent of the pager's own scroll position.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE && this.scrollTouchActive) {
                    int dx = Math.abs(x - this.downX);
                    int dy = Math.abs(y - this.downY);
                    // Example: down at (100,500) and a move to (110,560) give dy 60, which beats
                    // both dx 10 and the slop of 40, so the pager's parent may intercept. Equal
                    // deltas, or both under 40, leave the earlier choice as it was.
                    if (dy > dx && dy > this.touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        this.scrollView.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (dx > dy && dx > this.touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                // UP clears both requests and ends tracking, so the next gesture starts fresh.
                this.scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                this.scrollTouchActive = false;
            }
        } else {
            this.downX = x;
            this.downY = y;
            this.scrollTouchActive = true;
        }
        // Returning false leaves the event unconsumed, so the ViewPager's own touch handling still
        // pages.
        return false;
    }
}
