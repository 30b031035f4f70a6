/*
 * Shows a RecyclerView of meeting cards from a list of PTMeetingObject. Each card is bound from
 * its meeting and styled with the text and background colors of the business theme held in
 * BizDataUtils.bizObject. bind fills labelled rows for the other party, the time span and the
 * business address, unescapes the event name, loads the employee avatar and tints its border. A
 * short tap and a long press each hand the bound meeting to their own listener, both passed in
 * through the constructor.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTMeetingObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.AvatarLoader;
import devTools.ImageManager;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class MeetingAdapter2 extends RecyclerView.Adapter<MeetingAdapter2.MeetingViewHolder> {

    // The constructor replaces this with the caller's list. getItemCount and binding read that
    // list directly, so changes to it show once the adapter is notified.
    ArrayList<PTMeetingObject> meetings = new ArrayList<PTMeetingObject>();
    // Overwritten by each bind with that meeting's cleaned name, so it holds the name of whichever
    // card was bound last.
    String eventName;
    private Activity activity;
    // The layout inflated for every card; it must contain each view id the holder looks up.
    private int layoutId;
    private final OnMeetingClickListener clickListener;
    private final OnMeetingLongClickListener longClickListener;

    public MeetingAdapter2(Activity activity, ArrayList<PTMeetingObject> meetings, int layoutId,
                           OnMeetingClickListener clickListener,
                           OnMeetingLongClickListener longClickListener) {
        this.activity = activity;
        this.meetings = meetings;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return this.meetings.size();
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {

        final PTMeetingObject meeting = this.meetings.get(position);

        holder.bind(meeting, this.clickListener, this.longClickListener);

    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds the view
        // itself.
        final View itemView = LayoutInflater.from(this.activity)
                .inflate(this.layoutId, parent, false);

        return new MeetingViewHolder(itemView);
    }

    class MeetingViewHolder extends RecyclerView.ViewHolder {
        public TextView dateFrom;
        public TextView eventTitle;
        public TextView withLabel;
        public TextView withContent;
        public TextView fromLabel;
        public ImageView employeePic;
        public LinearLayout employeeBorder;
        public CardView cardView;
        public TextView dateTo;
        public TextView addressLabel;
        public TextView addressContent;

        MeetingViewHolder(final View itemView) {
            super(itemView);

            this.dateFrom = (TextView)itemView.findViewById(R.id.txtDateFrom);
            this.eventTitle = (TextView)itemView.findViewById(R.id.txtEventName);

            this.withLabel = (TextView)itemView.findViewById(R.id.txtWith);
            this.withContent = (TextView)itemView.findViewById(R.id.txtWithContent);

            this.fromLabel = (TextView) itemView.findViewById(R.id.txtFrom);

            this.addressLabel = (TextView) itemView.findViewById(R.id.txtAddress);
            this.addressContent = (TextView) itemView.findViewById(R.id.txtAddressContent);

            this.dateTo = (TextView)itemView.findViewById(R.id.txtDateTo);

            this.employeePic = (ImageView)itemView.findViewById(R.id.employeePic);
            this.employeeBorder = (LinearLayout)itemView.findViewById(R.id.employeBorder);
            this.cardView = (CardView)itemView.findViewById(R.id.card_view);
        }

        void
        bind(final PTMeetingObject meeting,
             final OnMeetingClickListener clickListener,
             final OnMeetingLongClickListener longClickListener) {

            // this is the label for with content
            String labelName = activity.getResources().getString(R.string.menu_label_209);
            this.withLabel.setText(String.format("%s:", labelName));
            // Labels use a translucent version of the theme text color, and values use the color
            // itself. Color.parseColor throws IllegalArgumentException if a theme color string
            // can't be parsed.
            this.withLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // this is the not label content for with
            String withContent = meeting.getWithName().trim();
            this.withContent.setText(withContent);
            this.withContent.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // this is the label name for from time
            String timeName = activity.getResources().getString(R.string.menu_label_210);
            this.fromLabel.setText(String.format("%s:", timeName));
            this.fromLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

           // event times
            String fromDate = AppUtils.formatMonthDayYear(Long.valueOf(meeting.getStartTime()).longValue());
            // Start and end times are held as numeric strings. The dates are compared as formatted
            // text to decide whether the meeting ends on its start day.
            String fromTime = AppUtils.formatUtcTime(Long.valueOf(meeting.getStartTime()).longValue());
            String toTime = AppUtils.formatUtcTime(Long.valueOf(meeting.getEndTime()).longValue());
            String toTemp;
            String dateTemp;
            String dateTo = AppUtils.formatMonthDayYear(Long.valueOf(meeting.getEndTime()).longValue());
            // On the same day, the first line reads "<date>, <from> - <to>" and the second line is
            // hidden. On different days, the first line ends with "<from> -" and the second shows
            // "<end date>, <to>".
            if(fromDate.equals(dateTo)){
                 toTemp = String.format("%s - %s", fromTime, toTime);
                this.dateTo.setVisibility(View.GONE);
            }
            else
            {
                 toTemp = String.format("%s -", fromTime);
                this.dateTo.setVisibility(View.VISIBLE);
            }

            dateTemp = String.format("%s, %s", fromDate, toTemp);
            this.dateFrom.setText(dateTemp);
            this.dateFrom.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // The second line is filled even when hidden, and its visibility is reset on every
            // bind, so recycled cards show the right state.
            String dateTemp2 = String.format("%s, %s", dateTo, toTime);
            this.dateTo.setText(dateTemp2);
            this.dateTo.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // this is the address label
            labelName = activity.getResources().getString(R.string.menu_label_86);
            this.addressLabel.setText(String.format("%s:", labelName));
            this.addressLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // The address comes from the business object, so it is the same on every card.
            this.addressContent.setText(BizDataUtils.bizObject.getAddress());
            this.addressContent.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // setting background color to meeting cards
            this.cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

            // the name of the event
            MeetingAdapter2.this.eventName = meeting.getEventName().trim();
           // The patterns match a backslash before a quote, so "Bob\'s" becomes "Bob's" and an
           // escaped double quote becomes a plain one.
           MeetingAdapter2.this.eventName = MeetingAdapter2.this.eventName.replaceAll("\\\\'","'").replaceAll("\\\\\"", "\"");
            this.eventTitle.setText(MeetingAdapter2.this.eventName);
            this.eventTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // the picture of the owner
            AvatarLoader.loadAvatar(activity, this.employeePic, meeting.getEmployeePic());

            // border of employee avatar
            this.employeeBorder.getBackground()
                    .setColorFilter(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_IN);

            // Listeners are set on every bind, so they capture the meeting now held by this card.
            this.itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onMeetingClick(meeting);
                        }
                    });

           this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {
                   longClickListener.onMeetingLongClick(meeting);
                   // Returning false leaves the long press unconsumed.
                   return false;
               }
           });
         }  // end of bind

    } // end of MeetingViewHolder class


    // Receives the meeting of the tapped card.
    public interface OnMeetingClickListener {

        public void onMeetingClick(PTMeetingObject meeting);
    }

    // Receives the meeting of the long-pressed card.
    public interface OnMeetingLongClickListener {

        public void onMeetingLongClick(PTMeetingObject meeting);
    }

}
