/*
 * Lists PTMeetingObject meetings as cards that show a date range, the event name, a participant
 * and an employee picture. The adapter keeps the caller's list and one ImageManager, and it
 * inflates the given layout for each row. MeetingViewHolder.bind fills each card, formats the
 * start and end timestamps with AppUtils, and chooses between a one-line and a two-line date
 * display. Taps and long presses reach the caller's listeners together with the row's position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTMeetingObject;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder> {

    private Activity activity;
    private int layoutId;
    
    // The list handed to the constructor replaces this empty one, so the adapter reads the
    // caller's list directly.
    ArrayList<PTMeetingObject> meetings = new ArrayList<>();

    // Shared by every holder; each bind overwrites it with the cleaned event name of the row being
    // bound.
    String note;
    private final MeetingClickListener clickListener;
    private final MeetingLongClickListener longClickListener;

    // Created once in the constructor and used by all holders to load employee pictures.
    public ImageManager imageLoader;

    public MeetingAdapter(Activity activity,
                          ArrayList<PTMeetingObject> meetings,
                          int layoutId,
                          MeetingClickListener clickListener,
                          MeetingLongClickListener longClickListener)
    {
        this.activity = activity;
        this.meetings = meetings;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageManager( activity );
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, final int position) {

        holder.bind( meetings.get(position), clickListener, longClickListener, position );
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the item view
        View itemView = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);

        return new MeetingViewHolder(itemView);
    }

    public interface MeetingClickListener {
        /**
         * Receives the meeting and the adapter position it had when it was bound.
         */
        void  onItemClick(PTMeetingObject item, int pos);
    }

    public interface MeetingLongClickListener {
        void  onItemLongClick(PTMeetingObject item, int pos);
    }

    // ViewHolder
    class MeetingViewHolder extends RecyclerView.ViewHolder {

        public TextView dateFromView;
        public TextView eventNameView;
        public TextView withLabelView;
        public TextView withContentView;
        public TextView fromLabelView;
        public TextView dateToView;

        public ImageView employeeImageView;
        public LinearLayout employeeBorderView;

        /**
         * The same view as itemView, kept so bind can set its padding.
         */
        View rowView;

        MeetingViewHolder(View itemView) {
            super(itemView);

            dateFromView = itemView.findViewById(com.paptap.pt407674.R.id.txtDateFrom);
            eventNameView = itemView.findViewById(com.paptap.pt407674.R.id.txtEventName);
            withLabelView = itemView.findViewById(com.paptap.pt407674.R.id.txtWith);
            withContentView = itemView.findViewById(com.paptap.pt407674.R.id.txtWithContent);
            fromLabelView = itemView.findViewById(com.paptap.pt407674.R.id.txtFrom);
            dateToView = itemView.findViewById(com.paptap.pt407674.R.id.txtDateTo);
            employeeImageView = itemView.findViewById(com.paptap.pt407674.R.id.employeePic);
            employeeBorderView = itemView.findViewById(com.paptap.pt407674.R.id.employeBorder);
            rowView = itemView;
        }

        void bind(final PTMeetingObject meeting, final MeetingClickListener clickListener,
                  final MeetingLongClickListener longClickListener,  final int position)
        {

            // Only the first row gets 50dp of top padding, and every row gets 25dp at the bottom,
            // converted to pixels by AppUtils.dpToPx. The else branch resets the top padding to 0,
            // which matters when a holder that once showed row 0 is reused further down.
            if( position == 0 ) {
                rowView.setPadding(0, AppUtils.dpToPx(50), 0, AppUtils.dpToPx(25));

            } else {

                rowView.setPadding(0, 0, 0, AppUtils.dpToPx(25));

            }

            String withString = activity.getResources().getString(R.string.menu_label_209);


            // Label texts come from string resources and get a trailing colon, so a label L is
            // shown as L:.
            withLabelView.setText(String.format("%s:", withString));

            String ownerText = meeting.getParticipant().trim();
            withContentView.setText(ownerText);

            String fromString = activity.getResources().getString(R.string.menu_label_210);


            fromLabelView.setText(String.format("%s:", fromString));

            // Start and end times are stored as numeric strings; Long.valueOf throws
            // NumberFormatException if either one is not a whole number.
            String dateFromDisplay = AppUtils.formatMonthDayYear(  Long.valueOf(meeting.getStartTime()) );
            String timeFromDisplay = AppUtils.formatUtcTime(  Long.valueOf(meeting.getStartTime()) );

            String dateToDisplay = AppUtils.formatMonthDayYear(  Long.valueOf(meeting.getEndTime()) );
            String timeToDisplay = AppUtils.formatUtcTime(  Long.valueOf(meeting.getEndTime()) );

            // Equal formatted dates mean the meeting starts and ends on the same day. In that case
            // the first line reads "D, T1 - T2" and the second line is hidden. Otherwise the first
            // line reads "D1, T1 -" and the second line shows "D2, T2".
            if( dateFromDisplay.equals(dateToDisplay) ) {

                timeFromDisplay = String.format("%s - %s", timeFromDisplay, timeToDisplay);

                // Visibility is set in both branches because a recycled holder may still have the
                // other state.
                dateToView.setVisibility(View.GONE);

            } else {

                timeFromDisplay = String.format("%s -", timeFromDisplay);

                dateToView.setVisibility(View.VISIBLE);
            }

            dateFromView.setText(String.format("%s, %s", dateFromDisplay, timeFromDisplay));
            dateToView.setText(String.format("%s, %s", dateToDisplay, timeToDisplay));

            note = meeting.getEventName().trim();

            // Removes a backslash before an apostrophe or a double quote, as the other adapters do
            // for their texts.
            note = note.replaceAll("\\\\'", "'");
            note = note.replaceAll("\\\\\"", "\"");

            eventNameView.setText( note );

            // Errors from loading the image are caught, so one bad picture does not stop the row
            // from binding. The folder argument is bizImages/ followed by the current business id.
            try {

                imageLoader.displayRotated(
                        meeting.getEmployeePic(),
                        activity,
                        employeeImageView,
                        String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),
                        100,
                        100,
                        R.drawable.avatar);


            } catch( Exception err ) {
                // The message is logged only when it is non-null, so exceptions without a message
                // leave no log entry.
                if(err.getMessage() != null ) {

                    Log.e( "error", err.getMessage() );
                }
            }

            // SRC_IN paints the adminFormBorder color into the border drawable's shape, replacing
            // its own color while keeping its transparency.
            employeeBorderView.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.adminFormBorder), PorterDuff.Mode.SRC_IN);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    clickListener.onItemClick(meeting, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(meeting, position);
                    // Returning false leaves the long press unconsumed, so the tap listener also
                    // fires when the finger lifts.
                    return false;
                }
            });
        }
    }

}
