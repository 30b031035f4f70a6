/*
 * Lists notifications in a RecyclerView, each row showing a formatted time, the message with
 * escaped quotes restored and a details button, all colored from the current business theme.
 * onBindViewHolder passes each notification to its holder's bindNotification, which also routes
 * taps and long presses to the two listeners given at construction. Theme colors are read from
 * BizDataUtils.bizObject on every bind, so that object must be loaded before the list is shown.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTNotificationObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class NotificationAdapter2 extends RecyclerView.Adapter<NotificationAdapter2.NotificationViewHolder> {

    // Holds the caller's list itself; the initial empty list is replaced by the constructor
    // argument.
    private ArrayList<PTNotificationObject> notifications = new ArrayList<>();
    private int layoutResId;

    private Activity activity;

    private final OnNotificationClickListener clickListener;
    private final OnNotificationLongClickListener longClickListener;

    public interface OnNotificationLongClickListener {
        void onNotificationLongClick(PTNotificationObject notification);
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(PTNotificationObject notification);
    }

    public NotificationAdapter2(Activity activity, ArrayList<PTNotificationObject> notifications, int layoutResId, OnNotificationClickListener clickListener, OnNotificationLongClickListener longClickListener) {
        this.activity = activity;
        this.notifications = notifications;
        this.layoutResId = layoutResId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        new devTools.ImageManager(this.activity);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        PTNotificationObject notification = notifications.get(position);
        holder.bindNotification(notification, clickListener, longClickListener);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(layoutResId, parent, false);
        return new NotificationViewHolder(view);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView messageText;
        TextView detailsButton;

        CardView cardView;

        NotificationViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txtTime);
            messageText = itemView.findViewById(R.id.txtMess);
            detailsButton = itemView.findViewById(R.id.btn_details);
            cardView = itemView.findViewById(R.id.card_view);
        }

        /**
         * Every view is set on each bind since holders are reused. The theme strings go through
         * Color.parseColor, which throws IllegalArgumentException for text it cannot read as a
         * color, such as an empty string.
         */
        void bindNotification(PTNotificationObject notification, OnNotificationClickListener clickListener, OnNotificationLongClickListener longClickListener) {

            cardView.setBackgroundColor(
                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor())
            );

            detailsButton.setText(activity.getResources().getString(R.string.menu_label_397));
            detailsButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

            // Cleared first so a recycled row whose notification has no date does not keep the
            // previous row's time.
            timeText.setText("");
            if (notification.getDate() != null) {
                // The literal text "null" is treated the same as a missing date, and the time text
                // is then left blank.
                if (!notification.getDate().equals("null")) {
                    // The same trimmed raw string feeds both helpers, giving the date part and the
                    // time of day joined by one space.
                    String date_raw = notification.getDate().trim();
                    timeText.setText(String.format("%s %s", AppUtils.formatDateTimeForDisplay(date_raw), AppUtils.formatTimeOfDay(date_raw)));
                    // The time uses a translucent form of the theme text color, which sets it
                    // apart from the full-strength message color set below.
                    timeText.setTextColor(
                            AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())
                    );
                }
            }

            // A null message leaves the text and color from the holder's previous use in place.
            if (notification.getMessage() != null) {
                // Each pattern matches a backslash followed by a quote, so a stored \'ok\' is
                // shown as 'ok' and \"ok\" as "ok".
                String msg = notification.getMessage().trim()
                        .replaceAll("\\\\'", "'")
                        .replaceAll("\\\\\"", "\"");

                messageText.setText(msg);
                messageText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            }

            // Both listeners are recreated per bind to capture this notification, and they are
            // called without null checks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onNotificationClick(notification);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onNotificationLongClick(notification);
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // deliver a click on release.
                    return false;
                }
            });
        }
    }
}
