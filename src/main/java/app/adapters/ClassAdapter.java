/*
 * Shows admin class entries in a RecyclerView; each row has its name, duration, teacher, picture,
 * a hidden-class marker, a dates grid and an options menu. Row taps go straight to
 * ClassActionListener. The options menu's ClassMenuItemListener writes the chosen class, position,
 * row overlay and menu item into this adapter's fields, then starts a BookingRequests call with
 * the adapter as callback. onResult then reads those fields to remove the class or flip its
 * visibility, and reports failures to the listener as position -2 with the server's message.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.BookingRequests;
import com.lormeDex.MyApp;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BizDataUtils;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt407674.R;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ParserError", "ParserError"})
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassViewHolder> implements BookingRequests.Callback {

    // Cast to MyApp for progress display, so it must be a MyApp instance.
    Activity activity;
    // Set by ClassMenuItemListener before a visibility request. onResult retitles this popup item
    // and shows or hides this overlay for the toggled row.
    MenuItem visibilityMenuItem;
    LinearLayout invisibleLayout;
    LayoutInflater inflater;
    // One image loader per adapter, shared by all rows for employee pictures.
    private ImageManager imageLoader;

    // The constructor keeps the caller's list object, so removals and visibility flips in onResult
    // change it too.
    private ArrayList<AppointmentItem> classes = new ArrayList<AppointmentItem>();
    private int layoutResId;
    private final ClassActionListener listener;

    // Selection for the pending request: written by the menu listener before the call and read in
    // onResult. Only the latest request's target is kept.
    AppointmentItem selectedClass;
    int selectedPosition;

    public ClassAdapter(Activity activity, ArrayList<AppointmentItem> classes, int layoutResourceId, ClassActionListener listener) {
        this.activity = activity;
        this.classes = classes;
        this.layoutResId = layoutResourceId;
        this.listener = listener;
        imageLoader = new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onResult(int callbackTag, Object responde) {
        // Tag 15: result "1" removes the selected class and reports -1, and any other result
        // reports -2 with the message. A parse failure is only logged, so the listener hears
        // nothing.
        if (callbackTag == 15) {
            ((MyApp) activity).dismissProgress();
            try {
                JSONObject jObj = new JSONObject(responde.toString());
                String success = jObj.getString("result");
                if (success.equals("1")) {
                    classes.remove(selectedPosition);
                    // Rebinding all rows after a removal refreshes the positions their listeners
                    // captured.
                    notifyDataSetChanged();
                    listener.onClassAction(selectedClass, -1, "");
                } else {
                    listener.onClassAction(selectedClass, -2, jObj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Tag 16 flips the visibility of the class at selectedPosition. Example: a visible class
        // was sent "0". On result "1" it becomes invisible, its overlay is shown and the menu item
        // is retitled set_visible. That is the same title ClassMenuClickListener gives it the next
        // time the menu opens.
        if (callbackTag == 16) {
            ((MyApp) activity).dismissProgress();
            try {
                JSONObject jObj = new JSONObject(responde.toString());
                String success = jObj.getString("result");
                if (success.equals("1")) {
                    classes.get(selectedPosition).setVisible(!classes.get(selectedPosition).isVisible());
                    if (classes.get(selectedPosition).isVisible()) {
                        invisibleLayout.setVisibility(View.GONE);
                        visibilityMenuItem.setTitle(activity.getResources().getString(R.string.set_invisible));
                    } else {
                        invisibleLayout.setVisibility(View.VISIBLE);
                        visibilityMenuItem.setTitle(activity.getResources().getString(R.string.set_visible));
                    }
                    // Rebinds every row; bind derives each overlay from isVisible() again.
                    notifyDataSetChanged();
                } else {
                    listener.onClassAction(selectedClass, -2, jObj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is fetched again on each holder creation and kept in a field.
        inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutResId, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        final AppointmentItem item = classes.get(position);
        holder.bind(item, listener, position);
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives the class menu listeners access to the adapter's activity and selection fields.
         */
        final ClassAdapter adapter = ClassAdapter.this;

        ImageView invisibleIcon;
        ImageView pencilIcon;
        /**
         * Row-level overlay. The menu listener copies it into the adapter's field of the same name
         * for the visibility reply.
         */
        LinearLayout invisibleLayout;
        ImageView optionsButton;
        TextView durationText;
        TextView withText;
        ImageView employeePic;
        TextView descriptionText;
        TextView noDatesText;
        TextView classNameText;
        TwoWayGridView datesGrid;

        ClassViewHolder(View view) {
            super(view);
            classNameText = (TextView) view.findViewById(R.id.className);
            durationText = (TextView) view.findViewById(R.id.durationText);
            withText = (TextView) view.findViewById(R.id.withText);
            descriptionText = (TextView) view.findViewById(R.id.classDescription);
            noDatesText = (TextView) view.findViewById(R.id.noDates);
            employeePic = (ImageView) view.findViewById(R.id.employeePic);
            optionsButton = (ImageView) view.findViewById(R.id.textViewOptions);
            invisibleIcon = (ImageView) view.findViewById(R.id.invisibleIcon);
            LinearLayout border = (LinearLayout) view.findViewById(R.id.employeBorder);
            invisibleLayout = (LinearLayout) view.findViewById(R.id.invisibleLayout);
            LinearLayout datesLayout = (LinearLayout) view.findViewById(R.id.datesWrapper);
            datesGrid = (TwoWayGridView) view.findViewById(R.id.gridviewDates);
            pencilIcon = (ImageView) view.findViewById(R.id.ic_pencil);
        }

        void bind(AppointmentItem item, ClassActionListener listener, int position) {
            // A tap reports the position captured at bind time, with an empty action.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClassAction(item, position, "");
                }
            });

            classNameText.setText(item.getClassName());
            // getDuration must hold at least three ':'-separated parts. Each part that is exactly
            // "0" is dropped; the others are written with their labels menu_label_381,
            // menu_label_446 and menu_label_447, in that order. For example, "0:45:0" gives "45 "
            // plus the second label. A part such as "00" is not dropped.
            String[] durationArr = item.getDuration().split(":");
            String duration = String.format("%s%s%s", durationArr[0].equals("0") ? "" : String.format("%s %s ", durationArr[0], activity.getResources().getString(R.string.menu_label_381)),
                    durationArr[1].equals("0") ? "" : String.format("%s %s ", durationArr[1], activity.getResources().getString(R.string.menu_label_446)),
                    durationArr[2].equals("0") ? "" : String.format("%s %s", durationArr[2], activity.getResources().getString(R.string.menu_label_447)));
            durationText.setText(duration);
            String teacherName = item.getEmployeeName();
            withText.setText(teacherName);
            descriptionText.setText(item.getDescription());
            // A non-empty picture path is loaded at 100x100 into the business's bizImages folder,
            // and an empty one shows the default avatar. Any exception here, such as from a null
            // path, is caught and logged only when it has a message.
            try {
                if (!item.getEmployeePic().isEmpty()){
                    imageLoader.displayForced(item.getEmployeePic(), activity, employeePic, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, false);
                }
                else {
                    employeePic.setImageResource(R.drawable.avatar);
                }
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.e("error", ex.getMessage());
                }
            }

            // The overlay icon is tinted pink on every bind, and the overlay shows only for
            // classes that are not visible.
            AppUtils.setImageTint(invisibleIcon, ContextCompat.getColor(activity, R.color.adminPink));
            if (item.isVisible()) {
                invisibleLayout.setVisibility(View.GONE);
            } else {
                invisibleLayout.setVisibility(View.VISIBLE);
            }

            // Each bind installs a new menu listener holding this holder, item and position.
            optionsButton.setOnClickListener(new ClassMenuClickListener(this, item, position));

            // A new EventDayAdapter is built on each bind from the class's dates and its total
            // positions.
            EventDayAdapter datesAdapter = new EventDayAdapter(activity,item.getDates(), R.layout.admin_class_date, item.getTotalPositions());
            datesGrid.setAdapter(datesAdapter);
            // The no-dates text shows only when the date list is empty.
            if (item.getDates().size() > 0){
                noDatesText.setVisibility(View.GONE);
            }
            else {
                noDatesText.setVisibility(View.VISIBLE);
            }

            AppUtils.setImageTint(pencilIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
        }
    }

    // position is the row index for a tap, -1 after a confirmed removal and -2 on failure, with
    // the server message in action. action is empty otherwise.
    public interface ClassActionListener {
        void onClassAction(AppointmentItem item, int position, String action);
    }
}
