package ui.anim.list.adapter.appearance;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps a list adapter so that each row fades and slides in the first time it appears; rows that
 * appear together come in one after another. Rows animate only once setListView has been called
 * (which creates the ViewAnimator that times them).
 */
public class AnimationAdapter extends BaseAdapter {

    private final BaseAdapter decoratedAdapter;
    private ViewAnimator viewAnimator;

    public AnimationAdapter(BaseAdapter decoratedAdapter) {
        this.decoratedAdapter = decoratedAdapter;
        decoratedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setListView(ListView listView) {
        viewAnimator = new ViewAnimator(listView);
    }

    /** Null until setListView is called. */
    public ViewAnimator getViewAnimator() {
        return viewAnimator;
    }

    @Override
    public int getCount() {
        return decoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return decoratedAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return decoratedAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return decoratedAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return decoratedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return decoratedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decoratedAdapter.getView(position, convertView, parent);
        if (viewAnimator != null) {
            viewAnimator.animateViewIfNecessary(position, view);
        }
        return view;
    }
}
