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
import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The shop's product grid: each cell shows the product's image, name and price in the cell layout
 * the screen passes.
 */
public class DealAdapter2 extends RecyclerView.Adapter<DealAdapter2.DealViewHolder> {

    private Activity activity;
    private ArrayList<PTBizLevelData> items;
    private int layoutId;
    private final OnDealClickListener clickListener;
    private final OnDealLongClickListener longClickListener;

    public DealAdapter2(Activity activity, ArrayList<PTBizLevelData> items, int layoutId,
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
        final PTBizLevelData item = items.get(position);
        int textColor = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor());
        holder.dealName.setText(item.getName());
        holder.dealName.setTextColor(textColor);
        holder.dealPrice.setText(String.format("%s %s", item.getPrice(), BizDataUtils.bizObject.getCurrencySymbol()));
        holder.dealPrice.setTextColor(textColor);
        if (item.getIcon() != null && !item.getIcon().isEmpty()) {
            Picasso.with(activity).load(item.getIcon()).into(holder.dealImage);
        }
        holder.itemView.setOnClickListener(v -> clickListener.onDealSelected(item));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onDealLongPressed(item);
            return false;
        });
    }

    class DealViewHolder extends RecyclerView.ViewHolder {
        ImageView dealImage;
        TextView dealName;
        TextView dealPrice;

        DealViewHolder(View itemView) {
            super(itemView);
            dealImage = itemView.findViewById(R.id.dealImage);
            dealName = itemView.findViewById(R.id.dealName);
            dealPrice = itemView.findViewById(R.id.dealPrice);
        }
    }

    public interface OnDealClickListener {
        void onDealSelected(PTBizLevelData item);
    }

    public interface OnDealLongClickListener {
        void onDealLongPressed(PTBizLevelData item);
    }
}
