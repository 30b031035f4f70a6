package app.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.ClassDate;
import com.lormeDex.MyApp;
import com.paptap.pt407674.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.forms.BookingRequests;
import devTools.AppUtils;

/**
 * The dates of a class in its editor. The menu edits a date ("editDate"), opens its participants
 * ("CustomersDateFragment") or deletes it (BookingRequests code 18: "deleted", or "cantDeleteDate"
 * while customers are booked). itemPos -1 reports a server error whose resourceId names a string.
 */
public class ClassDateAdapter extends RecyclerView.Adapter<ClassDateAdapter.DateViewHolder> implements BookingRequests.Callback {

    public ArrayList<ClassDate> dates;
    private final Activity activity;
    private final int layoutId;
    private final ClassDateActionListener listener;
    private ClassDate selectedDate;
    private int selectedPosition;

    public interface ClassDateActionListener {
        void onDateAction(ClassDate item, int itemPos, String resourceId);
    }

    public ClassDateAdapter(Activity activity, ArrayList<ClassDate> dates, int layoutId, ClassDateActionListener listener) {
        this.activity = activity;
        this.dates = dates;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.bind(dates.get(position), position);
    }

    @Override
    public void onResult(int code, Object result) {
        ((MyApp) activity).dismissProgress();
        if (code == 18) {
            try {
                JSONObject reply = new JSONObject(String.valueOf(result));
                if (reply.getString("code").equals("1")) {
                    dates.remove(selectedDate);
                    notifyDataSetChanged();
                    listener.onDateAction(selectedDate, selectedPosition, "deleted");
                } else {
                    listener.onDateAction(selectedDate, -1, reply.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView bookedView;

        DateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.txtName);
            bookedView = itemView.findViewById(R.id.txtPosition);
        }

        void bind(final ClassDate date, final int position) {
            dateView.setText(String.format("%s %s", AppUtils.formatDateUtcOrLocal(Long.valueOf(date.getStartDate()), true), date.getStartTime()));
            bookedView.setText(String.valueOf(date.getBookedCount()));

            itemView.findViewById(R.id.textViewOptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(activity, v);
                    menu.getMenuInflater().inflate(R.menu.groups_actions, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menuEdit) {
                                listener.onDateAction(date, position, "editDate");
                            } else if (item.getItemId() == R.id.menuConnect) {
                                Bundle args = new Bundle();
                                args.putSerializable("date_data", date);
                                ((MyApp) activity).showFragment("CustomersDateFragment", true, args);
                            } else if (item.getItemId() == R.id.menuDelete) {
                                // A date with booked customers is kept.
                                if (date.getBookedCount() > 0) {
                                    listener.onDateAction(date, position, "cantDeleteDate");
                                } else {
                                    selectedDate = date;
                                    selectedPosition = position;
                                    new BookingRequests(activity, ClassDateAdapter.this).deleteDate(date.getDateId());
                                }
                            }
                            return true;
                        }
                    });
                    menu.show();
                }
            });
        }
    }
}
