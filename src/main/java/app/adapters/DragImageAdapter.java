/*
 * Shows a list of ContentHeader items as ViewPager pages that the user can reorder by dragging,
 * delete with a fade-and-slide animation, or open for changing through an item listener. A drag
 * starts from a long press on a page root or from a touch on its drag handle. Every page listens
 * for drag events: the dragged page is hidden and the page under the finger is dimmed to half
 * opacity. On drop, moveItem reorders the shared list. Each list change is reported through
 * DragCallbacks, and because getItemPosition returns POSITION_NONE, a data-set refresh rebuilds
 * every page with fresh position tags.
 */
package app.adapters;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.global.ContentDragShadowBuilder;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import com.biz.dataManagement.ContentHeader;

import devTools.AppUtils;

/**
 * One adapter instance is the click, long-click, drag and touch listener for all of its pages, so
 * each handler tells views apart by view id and by the Integer position stored in each view's tag.
 */
public class DragImageAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener, View.OnTouchListener
{
    private ItemClickListener itemClickListener;
    /**
     * Held by reference from the caller; moveItem, addItem, insertItem and the delete animation
     * all change this list directly.
     */
    private ArrayList<ContentHeader> items;
    private LayoutInflater inflater;
    private DragCallbacks callbacks;
    private Context context;

    /**
     * draggedView is the page root being dragged, swapped for its rebuilt copy in instantiateItem;
     * hoveredView is the page currently dimmed as the drop target, or null.
     */
    private View draggedView, hoveredView;
    /**
     * dragging is true from ACTION_DRAG_STARTED on the dragged page until drop or drag end;
     * animating is true while a hover fade runs and for 800 ms after it.
     */
    private boolean dragging = false, animating = false;
    private Handler handler = new Handler();
    private Animator.AnimatorListener animatorListener;

    public DragImageAdapter(ArrayList<ContentHeader> items, LayoutInflater inflater, Context context, DragCallbacks callbacks)
    {
        this.items = items;
        this.inflater = inflater;
        this.context = context;
        this.callbacks = callbacks;

        // Attached to every hover fade; while animating is true, enter and location drag events
        // return early, which limits how often onDragOver fires and the highlight moves.
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animations) {
                animating = true;
                Log.e("animation", "onAnimationStart: animation start");
            }

            @Override
            public void onAnimationEnd(Animator animations) {
                // The flag is cleared 800 ms after the fade ends rather than at once, so each fade
                // gets a settle period before the next hover change is accepted.
                handler.postDelayed(() -> animating = false, 800);
            }

            @Override
            public void onAnimationCancel(Animator animations) {}

            @Override
            public void onAnimationRepeat(Animator animations) {}
        };
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view itself, as returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = inflater.inflate(R.layout.dragable_content_image, container, false);

        //update elevation
        if (position == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(AppUtils.dpToPx(15));
        }

        //keep the dragged page hidden while it is rebuilt
        if (draggedView != null && draggedView.getTag().equals(position) && dragging) {
            view.setAlpha(0.0f);
            draggedView = view;
        }
        view.setTag(position);

        // Every page is a possible drop target.
        view.setOnDragListener(this::onDrag);

        ContentHeader img = items.get(position);

        view.setTag(position);
        // The page root gets the long-click listener; onLongClick only starts a drag when the view
        // id is R.id.layout.
        view.setOnLongClickListener(this);

        //drag change view
        View dragView = view.findViewById(R.id.dragImage);
        // Touching this handle starts a drag through onTouch without waiting for a long press.
        dragView.setOnTouchListener(this);

        //bind views
        ImageView itemImage = view.findViewById(R.id.itemContentImage);
        // A url containing "http" loads its thumbnail variant, one containing "file" loads as a
        // URI, and anything else loads as a local File path.
        // A picture picked in the item's editor shows until the save uploads it.
        String url = img.isImageChanged() ? img.getImagePath() : img.getImage();

        //load images
        if (url.contains("http")) {

            final RequestCreator req = Picasso.with(context).load(AppUtils.toThumbUrl(url));
            // fit() scales the image to the ImageView's laid-out size, so Picasso waits for layout
            // before loading.
            req.fit();
            req.centerCrop();
            req.into(itemImage);
        } else {

            if (url.contains("file")) {
                final RequestCreator req = Picasso.with(context).load(url);
                req.fit();
                req.centerCrop();
                req.into(itemImage);
            } else {
                final RequestCreator req = Picasso.with(context).load(new File(url));
                req.fit();
                req.centerCrop();
                req.into(itemImage);
            }
        }

        TextView dolphinHolder = view.findViewById(R.id.itemTextView);
        dolphinHolder.setText(img.getTitle());

        //delete
        ImageView change = view.findViewById(R.id.deleteImage);
        // Both icons carry the page position as their tag, which onClick reads back.
        change.setTag(position);
        change.setOnClickListener(this);

        //change
        ImageView changeImage = view.findViewById(R.id.changeImage);
        changeImage.setTag(position);
        changeImage.setOnClickListener(this);

        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.changeImage: {
                //init listener null
                if (itemClickListener == null) {
                    return;
                }

                // The position is the one stored when this page was built.
                final int pos = (Integer) v.getTag();
                itemClickListener.onItemClick(items.get(pos), pos);
                break;
            }

            case R.id.deleteImage:
                // The icon's grandparent is the container animated out, so the icon must stay
                // nested two levels below it in the layout.
                final View cancelIt = (View) v.getParent().getParent();

                //set tag
                final int pos = (Integer) v.getTag();
                // The item itself is kept, not only pos, because the list can be reordered during
                // the 500 ms animation; onAnimationEnd looks up its index again.
                final ContentHeader removedItem = items.get(pos);

                //init animation
                AnimationSet animate = new AnimationSet(true);
                Animation fade = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.fadeout);
                animate.addAnimation(fade);
                Animation up = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.slide_out_up);
                animate.addAnimation(up);
                // Setting the duration on the set applies it to both loaded animations, so the
                // fade and the slide each take 500 ms.
                animate.setDuration(500);

                animate.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        try {

                            //remove from list
                            final int currentPos = items.indexOf(removedItem);
                            items.remove(currentPos);

                            // Removing the last item reports onEmpty instead of onItemRemoved.
                            if (items.size() == 0)
                                callbacks.onEmpty();
                            else callbacks.onItemRemoved(DragImageAdapter.this, currentPos);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation){}
                    @Override
                    public void onAnimationStart(Animation animation){}
                });

                cancelIt.startAnimation(animate);
                break;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_STARTED:
                // ACTION_DRAG_STARTED reaches every page; only the page that began the drag hides
                // itself.
                if (draggedView == view)
                {
                    //hide the view
                    draggedView.setAlpha(0.0f);
                    draggedView.invalidate();

                    dragging = true;
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:

                //view position for change
                if (animating) return true;

                // The hovered position is reported even when the finger is over the dragged page
                // itself; only the highlight skips that page.
                callbacks.onDragOver((Integer) view.getTag());

                if (view == draggedView) break;

                // The previously hovered page fades back to full opacity before the new one is
                // dimmed to half.
                if (hoveredView != null)
                    hoveredView.animate().alpha(1.0f).setDuration(300).setListener(animatorListener);

                hoveredView = view;
                hoveredView.animate().alpha(0.5f).setDuration(300).setListener(animatorListener);

                break;
            case DragEvent.ACTION_DRAG_LOCATION:

                //view position for change
                if (animating) return true;

                callbacks.onDragOver((Integer) view.getTag());

                if (view == draggedView) break;

                // LOCATION repeats while the finger stays over one page, so that page is not
                // restored; its fade to 0.5 simply runs again.
                if (hoveredView != null && hoveredView != view)
                    hoveredView.animate().alpha(1.0f).setDuration(300).setListener(animatorListener);

                hoveredView = view;
                hoveredView.animate().alpha(0.5f).setDuration(300).setListener(animatorListener);

                break;
            case DragEvent.ACTION_DROP:
                draggedView.setAlpha(1.0f);
                draggedView.invalidate();
                dragging = false;

                // The receiving view's tag is the target and draggedView's tag is the source.
                // Example: with [A, B, C, D], dropping page 0 on page 2 gives [B, C, A, D].
                moveItem((Integer)draggedView.getTag(), (Integer)view.getTag());

                break;
            case DragEvent.ACTION_DRAG_ENDED:

                // ENDED reaches every page, so this restore runs once per page. Setting the same
                // alpha again has no further effect.
                draggedView.setAlpha(1.0f);
                draggedView.invalidate();
                dragging = false;

                //return item after drag
                if (hoveredView != null)
                    hoveredView.animate().alpha(1.0f).setDuration(300).setListener(animatorListener);

                break;
            case DragEvent.ACTION_DRAG_EXITED:

                //return item after drag
                if (hoveredView != null) {
                    // Exiting a page uses a shorter 200 ms fade and clears hoveredView, so the
                    // next enter starts without a prior highlight.
                    hoveredView.animate().alpha(1.0f).setDuration(200).setListener(animatorListener);
                    hoveredView = null;
                }

                break;
            default:
                break;
        }

        // Returning true for every event, including STARTED, keeps each page receiving events for
        // the rest of the drag.
        return true;
    }

    @Override
    public boolean onLongClick(View view) {

        // Only the page root starts a drag; long clicks on other views are left unconsumed.
        if (view.getId() != R.id.layout) {
            return false;
        }

        draggedView = view;

        // Create a new ClipData.
        // This is done in two steps to provide clarity. The convenience method
        // ClipData.newPlainText() can create a plain text ClipData in one step.

        // Create a new ClipData.Item from the view's tag
        String object = draggedView.getTag().toString();
        ClipData.Item item = new ClipData.Item(object);

        // Create a new ClipData using the tag as a label, the plain text MIME type, and
        // the already-created item. This will create a new ClipDescription object within the
        // ClipData, and set its MIME type entry to "text/plain"
        ClipData dragData = new ClipData(object, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);

        // Instantiates the drag shadow builder.
        int currentPage = (Integer) draggedView.getTag();
        // The long-press path passes MODE_LONG_CLICK, while the handle path in onTouch passes
        // MODE_TOUCH.
        ContentDragShadowBuilder myShadow = new ContentDragShadowBuilder(draggedView, ContentDragShadowBuilder.MODE_LONG_CLICK);

        // Starts the drag
        draggedView.startDrag(dragData, myShadow, null, 0);

        // Consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view.getId() != R.id.dragImage) {
            return false;
        }

        // Stops the pager and other ancestors from intercepting the rest of this gesture, so
        // paging does not take it over.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // The handle's grandparent is taken as the page root, so the layout must keep that
        // nesting.
        draggedView = (View) view.getParent().getParent();

        // Create a new ClipData.
        // This is done in two steps to provide clarity. The convenience method
        // ClipData.newPlainText() can create a plain text ClipData in one step.

        // Create a new ClipData.Item from the view's tag
        String object = draggedView.getTag().toString();
        ClipData.Item item = new ClipData.Item(object);

        // Create a new ClipData using the tag as a label, the plain text MIME type, and
        // the already-created item. This will create a new ClipDescription object within the
        // ClipData, and set its MIME type entry to "text/plain"
        ClipData dragData = new ClipData(object, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);

        // Instantiates the drag shadow builder.
        int currentPage = (Integer) draggedView.getTag();
        ContentDragShadowBuilder myShadow = new ContentDragShadowBuilder(draggedView, ContentDragShadowBuilder.MODE_TOUCH);

        // Starts the drag
        draggedView.startDrag(dragData, myShadow, null, 0);

        // No action is checked, so any touch event reaching the handle starts a drag; returning
        // false leaves the event unconsumed.
        return false;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void moveItem(int from, int to) {
        // from must be a valid index before the removal and to a valid index after it. Only the
        // insert at to is reported, not the removal.
        ContentHeader item = items.remove(from);
        items.add(to, item);
        callbacks.onItemInserted(this, to);
    }

    public void addItem(ContentHeader item) {
        items.add(item);
        // Appends the item and reports its index, which is the new size minus one.
        callbacks.onItemInserted(this, items.size() - 1);
    }

    public void insertItem(ContentHeader item, int position) {
        // Replaces the item at position: the old occupant moves to position + 1 and is then
        // removed. Example: [A, B, C] with X at 1 becomes [A, X, B, C], then [A, X, C]. position
        // must be below the current size.
        items.add(position, item);
        items.remove(position + 1);
        callbacks.onItemInserted(this, position);
    }

    //interface
    public interface ItemClickListener {
        void onItemClick(ContentHeader content, int pos);
    }

    /**
     * Implemented by the adapter's owner. Insert and remove events receive this adapter together
     * with the affected index, and onDragOver receives the hovered page position.
     */
    public interface DragCallbacks {
        void onItemInserted(DragImageAdapter adapter, int pos);
        void onItemRemoved(DragImageAdapter adapter, int pos);
        void onEmpty();
        void onDragOver(int pos);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so the tags and hidden-drag state are rebuilt from the current
        // list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return view == object;
    }
}
