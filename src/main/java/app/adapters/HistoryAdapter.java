/*
 * Shows HistoryEntry records as rows with a date and an action description, backed by the list
 * given to the constructor. RecyclerView inflates the layout in onCreateViewHolder and fills a
 * HistoryViewHolder in onBindViewHolder. bind removes escaped quotes from both texts and forwards
 * taps and long presses to the caller's listeners along with the bound entry.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.HistoryEntry;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();

    private Activity activity;

    private int layoutId;
    private final HistoryClickListener clickListener;
    private final HistoryLongClickListener longClickListener;

    // Holds the row view inflated most recently; each onCreateViewHolder call overwrites it, so it
    // refers to only one row at a time.
    private View currentView;

    public HistoryAdapter(Activity activity,
                          ArrayList<HistoryEntry> entries,
                          int layoutId,
                          HistoryClickListener clickListener,
                          HistoryLongClickListener longClickListener)
    {
        this.activity = activity;
        this.entries = entries;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        ImageManager imageLoader = new ImageManager(activity);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // Unlike the other adapters' bind methods, this one takes no position, because neither
        // listener receives one.
        holder.bind(entries.get(position), clickListener, longClickListener);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item view
        currentView = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);

        // Create a viewHolder to hold the view
        return new HistoryViewHolder(currentView);
    }

    public interface HistoryClickListener {
        void  onItemClick(HistoryEntry item);
    }

    public interface HistoryLongClickListener {
        void  onItemLongClick(HistoryEntry item);
    }

    // ViewHolder
    class HistoryViewHolder  extends RecyclerView.ViewHolder {

        TextView dateView, actionView;

        HistoryViewHolder(View itemView) {
            super(itemView);

            // The layout must contain TextViews with ids historyDate and historyAction.
            dateView = (TextView) itemView.findViewById(R.id.historyDate);
            actionView = (TextView) itemView.findViewById(R.id.historyAction);

        }

        void bind(final HistoryEntry item,
                  final HistoryClickListener clickListener,
                  final HistoryLongClickListener longClickListener)
        {
            // Bind the view with the data
            String title = item.getDate().trim();
            // The date string goes through the same unescaping as the description: a backslash
            // before an apostrophe or a double quote is removed, so \"today\" becomes "today".
            title = title.replaceAll("\\\\'", "'");
            title = title.replaceAll("\\\\\"", "\"");

            dateView.setText(title);

            String description = item.getDescription().trim();
            description = description.replaceAll("\\\\'", "'");
            description = description.replaceAll("\\\\\"", "\"");

            actionView.setText(description);



            // Handle item click and set the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Gets the same HistoryEntry instance that the row displays.
                    clickListener.onItemClick(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    longClickListener.onItemLongClick(item);

                    // Returning false leaves the long press unconsumed, so the tap listener above
                    // also fires when the finger lifts.
                    return false;
                }
            });
        }
    }

}
