/*
 * Shows a list of GroupData records as rows with a name, a description and an on/off switch,
 * working on the list passed to the constructor by reference. RecyclerView calls
 * onCreateViewHolder to inflate the given layout and onBindViewHolder to fill a holder from items
 * at a position. AppViewHolder.bind cleans up the texts, colors the switch and wires the
 * listeners. Flipping the switch writes the new state straight into the GroupData objects, and
 * taps and long presses on a row go to the two listener interfaces the caller supplies.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.GroupData;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.AppViewHolder> {
    // Public and shared with the caller, so active flags changed through the switch are visible in
    // the caller's list, and changes the caller makes show up on the next bind.
    public ArrayList<GroupData> items;

    private Activity activity;

    // Layout resource inflated for every row; it must contain views with ids groupName,
    // groupDescription and isActive for the holder lookups to find them.
    private int layoutId;
    private final AppClickListener clickListener;
    private final AppLongClickListener longClickListener;

    public AppManagerAdapter(Activity activity,
                             ArrayList<GroupData> items,
                             int layoutId,
                             AppClickListener clickListener,
                             AppLongClickListener longClickListener)
    {
        this.items = new ArrayList<GroupData>();
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        ImageManager imageLoader = new ImageManager(activity);

    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        // The position is passed along so bind can store it as the switch's tag, which the switch
        // click handler reads back.
        holder.bind(items.get(position), clickListener, longClickListener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item view
        View itemView = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);

        // Create a viewHolder to hold the view
        return new AppViewHolder(itemView);
    }

    // Called with the row's GroupData on a plain tap; the long-press interface below works the
    // same way.
    public interface AppClickListener {
        void  onItemClick(GroupData item);
    }

    public interface AppLongClickListener {
        void  onItemLongClick(GroupData item);
    }

    // ViewHolder
    class AppViewHolder  extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descriptionView;
        SwitchCompat activeSwitch;

        /**
         * Looks the three views up once per inflated row so bind can reuse them every time the
         * holder is recycled.
         */
        AppViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.groupName);
            descriptionView = (TextView) itemView.findViewById(R.id.groupDescription);
            activeSwitch = (SwitchCompat) itemView.findViewById(R.id.isActive);
        }

        void bind(final GroupData groupData,
                  final AppClickListener clickListener,
                  final AppLongClickListener longClickListener,
                  final int position)
        {
            // Bind the view with the data
            String title = groupData.getName().trim();

            // The regex \\' matches a backslash followed by an apostrophe, so a stored name like
            // O\'Neil is shown as O'Neil; the next line does the same for a backslash before a
            // double quote.
            title = title.replaceAll("\\\\'", "'");
            title = title.replaceAll("\\\\\"", "\"");

            nameView.setText(title);

            String description = groupData.getDescription().trim();

            description = description.replaceAll("\\\\'", "'");
            description = description.replaceAll("\\\\\"", "\"");

            descriptionView.setText(description);

            // Both branches set the checked state and the colors, because a recycled holder still
            // carries the switch state of the row it showed before.
            if( groupData.isActive() ) {
                activeSwitch.setChecked(true);
                // Active colors come from the appManagerColor preference: the thumb gets that
                // color lightened by 0.1 through AppUtils.lightenColor, and the track gets it
                // unchanged, both multiplied into the drawables; Color.parseColor throws
                // IllegalArgumentException if the preference is not a color string it recognises.
                activeSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1F), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);

            } else {

                activeSwitch.setChecked(false);
                // The inactive state uses two fixed grey tints, with the lighter one on the thumb.
                activeSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
            }


            // Reapplies the same coloring whenever the user flips the switch, so the tint follows
            // the new state without a rebind.
            activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        activeSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1F), PorterDuff.Mode.MULTIPLY);
                        activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);

                    } else {
                        activeSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                        activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);

                    }
                }
            });

            // The position is stored on the view because the click handler below reads it back
            // from the view it receives.
            activeSwitch.setTag(position);
            activeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CompoundButton toggles before it calls the click listener, so isChecked here
                    // is already the new state; for example, tapping an active row's switch stores
                    // false.
                    int position = (int) view.getTag();
                    GroupData item = items.get(position);
                    item.setActive(((SwitchCompat) view).isChecked());
                    groupData.setActive(((SwitchCompat) view).isChecked());
                }

            });

            // Handle item click and set the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hands the listener the same GroupData object this row shows, so any change
                    // the listener makes to it reaches the list.
                    clickListener.onItemClick(groupData);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    longClickListener.onItemLongClick(groupData);
                    // Returning false leaves the long press unconsumed, so Android also runs the
                    // row's tap listener when the finger lifts.
                    return false;
                }
            });
        }
    }

}
