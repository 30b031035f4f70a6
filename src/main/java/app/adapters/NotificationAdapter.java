/*
 * Lists PTNotificationObject entries in personal_zone_push_layout cards for a RecyclerView. Rather
 * than one listener per row, the adapter itself is the click listener of every card. bind stores
 * the row's position in the card's tag, and onClick reads it back to pass the item and position to
 * the OnNotificationClickListener. bind also unescapes quotes in the message, formats the send
 * time through AppUtils and labels an optional details view.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTNotificationObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements View.OnClickListener {
    ArrayList<PTNotificationObject> items;
    LayoutInflater inflater;
    /**
     * Called on every card click without a null check, so it must be supplied.
     */
    OnNotificationClickListener clickListener;

    public NotificationAdapter(ArrayList<PTNotificationObject> items, LayoutInflater inflater, OnNotificationClickListener clickListener) {
        this.items = items;
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored at the card's last bind, so the index refers to the list
        // as it was then; the unboxing cast needs that Integer tag.
        int pos = (int) v.getTag();
        clickListener.onNotificationClick(items.get(pos), pos);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_zone_push_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        TextView timeView;
        CardView cardView;
        TextView detailsView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            LinearLayout layout = itemView.findViewById(R.id.cellLayout);

            messageView = itemView.findViewById(R.id.txtMess);
            timeView = itemView.findViewById(R.id.txtTime);
            detailsView = itemView.findViewById(R.id.btn_details);
        }

        public void bind(PTNotificationObject item, int position) {
            cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
            // Stored so the shared onClick can recover which row was tapped.
            cardView.setTag(position);

            cardView.setOnClickListener(NotificationAdapter.this);
            // Message and time are cleared, then only written when present.
            messageView.setText("");
            timeView.setText("");
            if (item.getMessage() != null) {

                // Backslash-escaped quotes become plain quotes, so don\'t becomes don't.
                String theMessage = String.format("%s", item.getMessage().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

                messageView.setText(theMessage);
                messageView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            }

            if (item.getSendTime() != null) {
                String t = item.getSendTime().trim();
                // A send time that is empty after trimming leaves the text empty, though the faded
                // color is still applied.
                if (!AppUtils.isNullOrEmpty(t)) {
                    t = String.format("%s %s", AppUtils.formatDate(t), AppUtils.formatTime(t));
                    timeView.setText(t);
                }

                timeView.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            }

            // The null check lets the layout omit btn_details.
            if (detailsView != null) {
                detailsView.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_397));
                detailsView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

            }
        }
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(PTNotificationObject object, int position);
    }

}
