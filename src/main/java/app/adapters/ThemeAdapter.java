/*
 * Shows business themes as preview images in a RecyclerView, outlining the theme whose id equals
 * selectedThemeId with a dark blue border and all others with white. Taps and long presses go to
 * the two listeners. updateThemes swaps in new data and redraws every row.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTBizThemeObject;
import com.squareup.picasso.Picasso;
import com.stripe.android.R;

import java.util.ArrayList;

import devTools.ImageManager;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder>
{
    private int layoutRes;
    private Activity activity;
    private ArrayList<PTBizThemeObject> themes;
    private final ThemeClickListener clickListener;
    private final ThemeLongClickListener longClickListener;

    /**
     * Compared with each theme id at bind, so after it changes, rows show the new selection only
     * once they are rebound.
     */
    public String selectedThemeId = "";

    public ThemeAdapter(Activity act, ArrayList<PTBizThemeObject> items, int resource, ThemeClickListener themeListener, ThemeLongClickListener themeLongListener) {
        themes = items;
        activity = act;
        clickListener = themeListener;
        longClickListener = themeLongListener;
        layoutRes = resource;

        new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        holder.bind(themes.get(position), position, clickListener, longClickListener);
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        return new ThemeHolder(view);
    }

    class ThemeHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        LinearLayout border;
        View rootView;

        ThemeHolder(View v) {
            super(v);

            rootView = v;
            //bind views;
            image = v.findViewById(R.id.image);
            border = v.findViewById(com.paptap.pt407674.R.id.themeBorder);
        }

        void bind(final PTBizThemeObject theme, final int pos, final ThemeClickListener clickListener, final ThemeLongClickListener longClickListener)
        {
            // The first two positions get 170 px of top padding. Others are reset to zero, because
            // recycled holders keep the padding from earlier binds.
            if (pos == 0 || pos == 1) {
                rootView.setPadding(0, 170,0,0);
            } else {
                rootView.setPadding(0,0,0,0);
            }

            //begin image load
            image.setTag(theme.getImages().get(2));

            //image
            Picasso.with(activity).load(theme.getImages().get(2)).resize(262,466).into(image);

            //check if selected
            if (theme.getId().equals(selectedThemeId)) {
                border.setBackgroundColor(activity.getResources().getColor(com.paptap.pt407674.R.color.adminBlueDark));
            } else border.setBackgroundColor(activity.getResources().getColor(com.paptap.pt407674.R.color.white));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onThemeClick(theme);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onThemeLongClick(theme);
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // also fire the click listener.
                    return false;
                }
            });
        }
    }

    public void updateThemes(ArrayList<PTBizThemeObject> newThemes) {
        // Clears and refills the list shared with the constructor's caller. newThemes must be a
        // different list, because passing the same one would empty it before the copy.
        themes.clear();
        themes.addAll(newThemes);
        notifyDataSetChanged();
    }

    //interface
    public interface ThemeClickListener {
        void onThemeClick(PTBizThemeObject obj);
    }

    public interface ThemeLongClickListener {
        void onThemeLongClick(PTBizThemeObject src);
    }
}
