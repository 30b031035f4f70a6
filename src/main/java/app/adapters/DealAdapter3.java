package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.BookingDetails;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Points items (points-shop items, points history rows) in the row layout the screen passes:
 * text, description, points and the item's image.
 */
public class DealAdapter3 extends RecyclerView.Adapter<DealAdapter3.DealViewHolder> {

    private Activity activity;
    private ArrayList<BookingDetails> items;
    private int layoutId;
    private final OnDealClickListener clickListener;
    private final OnDealLongClickListener longClickListener;

    public DealAdapter3(Activity activity, ArrayList<BookingDetails> items, int layoutId,
                        OnDealClickListener clickListener, OnDealLongClickListener longClickListener) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(DealViewHolder holder, int position) {
        final BookingDetails item = items.get(position);
        int textColor = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor());
        holder.dealName.setText(item.getText());
        holder.dealName.setTextColor(textColor);
        holder.dealDescription.setText(item.getDescription());
        holder.dealDescription.setTextColor(textColor);
        holder.dealPoints.setText(String.format("%s %s", item.getPoints(), activity.getResources().getString(R.string.points)));
        holder.dealPoints.setTextColor(textColor);
        if (holder.dealImage.getVisibility() == View.VISIBLE && item.getImage() != null && !item.getImage().isEmpty()) {
            Picasso.with(activity).load(item.getImage()).into(holder.dealImage);
        }
        holder.itemView.setOnClickListener(v -> clickListener.onDealClicked(item));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onDealLongClicked(item);
            return false;
        });
    }

    class DealViewHolder extends RecyclerView.ViewHolder {
        ImageView dealImage;
        TextView dealName;
        TextView dealDescription;
        TextView dealPoints;

        DealViewHolder(View itemView) {
            super(itemView);
            dealImage = itemView.findViewById(R.id.dealImage);
            dealName = itemView.findViewById(R.id.dealName);
            dealDescription = itemView.findViewById(R.id.dealDescription);
            dealPoints = itemView.findViewById(R.id.dealPoints);
        }
    }

    public interface OnDealClickListener {
        void onDealClicked(BookingDetails item);
    }

    public interface OnDealLongClickListener {
        void onDealLongClicked(BookingDetails item);
    }
}
