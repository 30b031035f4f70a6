package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;

/**
 * The customer's own subscriptions or punch passes (personal zone "My_Subscriptions" /
 * "My_PunchPasses"), one card per item; a tap goes to the callback matching the item's type.
 */
public class PunchCardAdapter extends RecyclerView.Adapter<PunchCardAdapter.CardViewHolder> {

    public interface PunchActionListener {
        void onSubscriptionSelected(BBPZSubscriptionObejct subscription);
        void onPunchPassSelected(BBPZPunchPassObject punchPass);
    }

    private ArrayList<? extends BBMultiUseObject> items;
    private LayoutInflater inflater;
    private PunchActionListener listener;

    public PunchCardAdapter(ArrayList<? extends BBMultiUseObject> _items, LayoutInflater _inflater, PunchActionListener _listener) {
        this.items = _items;
        this.inflater = _inflater;
        this.listener = _listener;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final View container;
        final ImageView backgroundLayer;
        final TextView itemTitle;

        CardViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container_main);
            backgroundLayer = view.findViewById(R.id.backgroundLayer);
            itemTitle = view.findViewById(R.id.itemTitle);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(inflater.inflate(R.layout.layout_120_pager_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final BBMultiUseObject item = items.get(position);
        PTBizThemeObject theme = BizDataUtils.bizObject.getThemeObject().getTarget();

        holder.itemTitle.setText(item.getTitle());
        holder.itemTitle.setTextColor(Color.parseColor(theme.getTextColor()));
        holder.backgroundLayer.setImageResource(PaptapApplication.getAppContext().getResources().getIdentifier(String.format("texture%s_pager", item.getTextureNumber()), "drawable", PaptapApplication.getAppContext().getPackageName()));
        AppUtils.setImageTint(holder.backgroundLayer, Color.parseColor(theme.getTextureColor()));

        holder.container.setOnClickListener(v -> {
            if (item instanceof BBPZSubscriptionObejct) {
                listener.onSubscriptionSelected((BBPZSubscriptionObejct) item);
            }
            if (item instanceof BBPZPunchPassObject) {
                listener.onPunchPassSelected((BBPZPunchPassObject) item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
