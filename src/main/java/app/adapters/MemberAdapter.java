/*
 * Lists Employee records as rows with a name, a position, a picture and an on/off switch, working
 * on the list passed to the constructor by reference. RecyclerView inflates the given layout for
 * each row, and MemberViewHolder.bind fills it. The texts are unescaped, the picture is loaded by
 * URL or replaced with a default avatar, and the switch is colored from the appManagerColor
 * preference. Flipping the switch writes the new active flag into the Employee objects, and taps
 * and long presses on a row go to the caller's listeners.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.Employee;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
    // Public and shared with the caller, so active flags changed by the switch are visible in the
    // caller's list.
    public ArrayList<Employee> members = new ArrayList<Employee>();

    private Activity activity;

    private int layoutId;
    private final MemberClickListener clickListener;
    private final MemberLongClickListener longClickListener;

    // One ImageManager, created in the constructor, loads every row's picture.
    public ImageManager imageLoader;

    public MemberAdapter(Activity activity,
                         ArrayList<Employee> members,
                         int layoutId,
                         MemberClickListener clickListener,
                         MemberLongClickListener longClickListener)
    {
        this.members = new ArrayList<Employee>();
        this.activity = activity;
        this.members = members;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.imageLoader = new ImageManager(activity);
        
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        // The position is stored as the switch's tag for its click handler.
        holder.bind(members.get(position), clickListener, longClickListener, position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item view
        View itemView = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);

        // Create a viewHolder to hold the view
        return new MemberViewHolder(itemView);
    }

    // Called with the row's Employee on a plain tap.
    public interface MemberClickListener {
        void  onItemClick(Employee item);
    }

    public interface MemberLongClickListener {
        void  onItemLongClick(Employee item);
    }

    // ViewHolder
    class MemberViewHolder  extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;
        TextView positionView;
        SwitchCompat activeSwitch;

        /**
         * The layout must contain txtName, txtEmail, imgButton and isActive; txtEmail is the view
         * that shows the position text.
         */
        MemberViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtName);
            positionView = (TextView) itemView.findViewById(R.id.txtEmail);
            imageView = (ImageView) itemView.findViewById(R.id.imgButton);
            activeSwitch = (SwitchCompat) itemView.findViewById(R.id.isActive);
        }

        void bind(final Employee employee,
                  final MemberClickListener clickListener,
                  final MemberLongClickListener longClickListener,
                  final int position) {

            // Bind the view with the data
            String title = employee.getName().trim();
            // A backslash before an apostrophe or a double quote is removed, so O\'Neil is shown
            // as O'Neil.
            title = title.replaceAll("\\\\'", "'");
            title = title.replaceAll("\\\\\"", "\"");

            nameView.setText(title);

            String description = employee.getPosition().trim();
            description = description.replaceAll("\\\\'", "'");
            description = description.replaceAll("\\\\\"", "\"");

            positionView.setText(description);

            String pic = employee.getPicture();

            if( !pic.isEmpty() ) {
                // For a picture name P and a paptapUrl preference B, this builds the string
                // B/bizImages/P and passes it with P to AppUtils.resolveUrl. The result is loaded
                // at 100 by 100, with bizImages/ plus the business id as the path argument.
                String picUrl = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity) , pic), pic );

                imageLoader.displayForced(
                        picUrl,
                        activity,
                        imageView,
                        String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),
                        100,
                        100,
                        false);
            } else {

                // An empty name sets the avatar resource directly, which also replaces any picture
                // left over from the row this recycled holder showed before.
                imageView.setImageResource(R.drawable.avatar);
            }

            // Both branches set the state and the tint because a recycled holder keeps the
            // previous row's switch state.
            if( employee.isActive() ) {
                activeSwitch.setChecked(true);
                // The thumb gets the preference color lightened by 0.1 through
                // AppUtils.lightenColor, and the track gets it unchanged; Color.parseColor throws
                // IllegalArgumentException for a color string it does not recognise.
                activeSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1F), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);

            } else {

                activeSwitch.setChecked(false);
                // The off state uses two fixed grey tints, with the lighter one on the thumb.
                activeSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
            }


            // Reapplies the same tints when the user flips the switch, so the colors follow the
            // state without a rebind.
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

            activeSwitch.setTag(position);
            activeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CompoundButton toggles before it calls the click listener, so isChecked here
                    // is the new value; switching an active member off stores false in the list
                    // entry and in the bound employee.
                    int position = (int) view.getTag();
                    Employee item = members.get(position);
                    item.setActive(((SwitchCompat) view).isChecked());
                    employee.setActive(((SwitchCompat) view).isChecked());
                }

            });

            // Handle item click and set the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickListener.onItemClick(employee);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    longClickListener.onItemLongClick(employee);
                    // Returning false leaves the long press unconsumed, so the row's tap listener
                    // also fires when the finger lifts.
                    return false;
                }
            });
        }
    }

}
