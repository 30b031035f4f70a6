/*
 * Lists services as rows, each with a name, a description and an on/off switch. The switch's thumb
 * and track are tinted with the app manager color when on and with greys when off. Tapping the
 * switch writes the new state into the service object, and taps and long presses on the row go to
 * the two listeners.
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

import com.biz.dataManagement.ServiceData;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class SwitchAdapter extends RecyclerView.Adapter<SwitchAdapter.SwitchHolder>
{
    // Public and shared by reference with the caller; the toggle's click handler looks up entries
    // in it by the stored position.
    public ArrayList<ServiceData> switches = new ArrayList<>();
    private int layoutRes;
    private Activity activity;
    private final SwitchAdapter.SwitchClickListener clickListener;
    private final SwitchLongClickListener longClickListener;

    public SwitchAdapter(Activity act, ArrayList<ServiceData> items, int resource, SwitchClickListener listener, SwitchLongClickListener longListener) {
        activity = act;
        switches = items;
        layoutRes = resource;
        this.clickListener = listener;
        this.longClickListener = longListener;
        new ImageManager(activity);
    }

    @Override
    public void onBindViewHolder(SwitchAdapter.SwitchHolder holder, int position) {
        holder.bind(switches.get(position), clickListener, longClickListener, position);
    }

    @Override
    public int getItemCount() {
        return switches.size();
    }

    @Override
    public SwitchAdapter.SwitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        return new SwitchAdapter.SwitchHolder(view);
    }

    class SwitchHolder extends RecyclerView.ViewHolder
    {
        TextView nameText, subText;
        SwitchCompat toggle;

        SwitchHolder(View v) {
            super(v);

            //bind views;
            nameText = v.findViewById(R.id.txtName);
            subText = v.findViewById(R.id.txtSubText);
            toggle = v.findViewById(R.id.isActive);
        }

        void bind(final ServiceData serv, final SwitchClickListener clickListener, final SwitchLongClickListener longListener, int position )
        {
            // Trims and unescapes backslash-escaped quotes, so It\'s becomes It's.
            String name = serv.getServiceName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
            nameText.setText(name);

            //get desc
            String desc = serv.getDescription().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
            subText.setText(desc);

            //set switch state
            if (serv.isActive()) {
                toggle.setChecked(true);
                // MULTIPLY tints the switch's own drawables: the thumb uses the appManagerColor
                // preference darkened by 0.1 and the track the plain color. The preference must
                // parse as a color.
                toggle.getThumbDrawable().setColorFilter(AppUtils.darkenColor(Color.parseColor(AppUtils.getPreferenceValue("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreferenceValue("appManagerColor")), PorterDuff.Mode.MULTIPLY);
            } else {
                toggle.setChecked(false);
                toggle.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
            }

            // Recolors on each change so the look follows the state without a rebind. It is set
            // after setChecked above, so the bind-time setChecked runs the listener left from an
            // earlier bind, which recolors the same toggle in the same way.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        toggle.getThumbDrawable().setColorFilter(AppUtils.darkenColor(Color.parseColor(AppUtils.getPreferenceValue("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
                        toggle.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreferenceValue("appManagerColor")), PorterDuff.Mode.MULTIPLY);
                    } else {
                        toggle.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                        toggle.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
                    }
                }
            });

            // Stores the bind position for the click handler below.
            toggle.setTag(position);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int toggleTag = (int) view.getTag();
                    ServiceData item = switches.get(toggleTag);
                    SwitchCompat swic = (SwitchCompat) view;

                    // Writes the checked state both to the list entry at the tagged position and
                    // to the bound object; these are the same object while the list is unchanged
                    // since binding.
                    item.setActive(swic.isChecked());
                    serv.setActive(swic.isChecked());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onSwitchClick(serv);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longListener.onSwitchLongClick(serv);
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // also fire the row's click listener.
                    return false;
                }
            });
        }
    }

    public interface SwitchClickListener {
        void onSwitchClick(ServiceData adr);
    }

    public interface SwitchLongClickListener {
        void onSwitchLongClick(ServiceData adr);
    }
}
