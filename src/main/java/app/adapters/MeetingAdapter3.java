package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTMeetingObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

/**
 * The free time slots of the appointment screen: one row per slot with its time, employee,
 * service and price. The employee and service parts are hidden when the screen was opened for
 * a chosen employee or service.
 */
public class MeetingAdapter3 extends RecyclerView.Adapter<MeetingAdapter3.SlotViewHolder> {

    private ArrayList<PTMeetingObject> meetings;
    private Activity activity;
    private int layoutId;
    private final OnMeetingClickListener clickListener;
    private final OnMeetingLongClickListener longClickListener;
    private boolean hideEmployee;
    private boolean hideService;

    public MeetingAdapter3(Activity activity, ArrayList<PTMeetingObject> meetings, int layoutId,
                           OnMeetingClickListener clickListener,
                           OnMeetingLongClickListener longClickListener) {
        this.activity = activity;
        this.meetings = meetings;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void setHideWrappers(boolean hideEmployee, boolean hideService) {
        this.hideEmployee = hideEmployee;
        this.hideService = hideService;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        holder.bind(meetings.get(position));
    }

    class SlotViewHolder extends RecyclerView.ViewHolder {
        TextView slotTime;
        TextView employeeName;
        TextView serviceName;
        TextView slotPrice;
        LinearLayout employeeWrapper;
        LinearLayout serviceWrapper;

        SlotViewHolder(View itemView) {
            super(itemView);
            slotTime = itemView.findViewById(R.id.slotTime);
            employeeName = itemView.findViewById(R.id.employeeName);
            serviceName = itemView.findViewById(R.id.serviceName);
            slotPrice = itemView.findViewById(R.id.slotPrice);
            employeeWrapper = itemView.findViewById(R.id.employeeWrapper);
            serviceWrapper = itemView.findViewById(R.id.serviceWrapper);
        }

        void bind(final PTMeetingObject meeting) {
            int textColor = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor());
            slotTime.setText(String.format("%s - %s",
                    AppUtils.formatUtcTime(Long.parseLong(meeting.getStartTime())),
                    AppUtils.formatUtcTime(Long.parseLong(meeting.getEndTime()))));
            slotTime.setTextColor(textColor);
            employeeName.setText(meeting.getEmployeeName());
            employeeName.setTextColor(textColor);
            serviceName.setText(meeting.getTypeName());
            serviceName.setTextColor(textColor);
            slotPrice.setText(meeting.getPrice() > 0.0f
                    ? String.format("%.2f %s", meeting.getPrice(), BizDataUtils.bizObject.getCurrencySymbol()) : "");
            slotPrice.setTextColor(textColor);
            employeeWrapper.setVisibility(hideEmployee ? View.GONE : View.VISIBLE);
            serviceWrapper.setVisibility(hideService ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(v -> clickListener.onMeetingClick(meeting));
            itemView.setOnLongClickListener(v -> {
                longClickListener.onMeetingLongClick(meeting);
                return false;
            });
        }
    }

    public interface OnMeetingClickListener {
        void onMeetingClick(PTMeetingObject meeting);
    }

    public interface OnMeetingLongClickListener {
        void onMeetingLongClick(PTMeetingObject meeting);
    }
}
