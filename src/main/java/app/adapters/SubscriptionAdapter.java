/*
 * Binds each item of a list of BBMultiUseObject to a card inflated from layout_120_pager_cell.
 * Title and price take the business theme's text colour, and the background is a texture drawable
 * picked by the item's texture number and tinted with the theme's texture colour. The list is kept
 * by reference, so getItemCount reads its current size. Theme and currency symbol come from
 * BizDataUtils.bizObject on every bind, so that object must be loaded before the list is shown.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;

/**
 * Horizontal list of catalogue subscriptions or punch passes (SubscriptionFragment,
 * PunchPassesFragment), one themed card per item; a tap goes to the callback matching the item's
 * type. The cards are the ones PassPagerAdapter pages through.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.PassViewHolder> {

    public interface OnSubscriptionClickListener {
        void onSubscriptionClick(BBSubscriptionObject subscription);
        void onPunchPassClick(BBPunchPassObject punchPass);
    }

    private ArrayList<? extends BBMultiUseObject> items;
    private OnSubscriptionClickListener callback;
    private LayoutInflater inflater;

    public SubscriptionAdapter(ArrayList<? extends BBMultiUseObject> _items, OnSubscriptionClickListener _callback, LayoutInflater _inflater) {
        this.items = _items;
        this.callback = _callback;
        this.inflater = _inflater;
    }

    /**
     * Holds the card's views, found once per inflated cell, so rebinding a recycled cell does not
     * search the layout again.
     */
    static class PassViewHolder extends RecyclerView.ViewHolder {
        final View container;
        final ImageView backgroundLayer;
        final TextView itemTitle;
        final TextView priceValue;

        PassViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container_main);
            backgroundLayer = view.findViewById(R.id.backgroundLayer);
            itemTitle = view.findViewById(R.id.itemTitle);
            priceValue = view.findViewById(R.id.priceValue);
        }
    }

    @Override
    public PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassViewHolder(inflater.inflate(R.layout.layout_120_pager_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position) {
        // Final so the click lambda below keeps the item bound at this position.
        final BBMultiUseObject item = items.get(position);
        PTBizThemeObject theme = BizDataUtils.bizObject.getThemeObject().getTarget();

        holder.itemTitle.setText(item.getTitle());
        holder.itemTitle.setTextColor(Color.parseColor(theme.getTextColor()));
        // Example: 12.0 passes the whole-number test and shows as "12" plus the currency symbol;
        // 12.5 fails it and shows as "12.5" plus the symbol.
        float price = item.getPrice();
        // whole prices are shown without decimals, as on the pager cards
        if (price == Math.round(price)) {
            holder.priceValue.setText(AppUtils.applySmallFirstWord(Math.round(price) + " " + BizDataUtils.bizObject.getCurrencySymbol()));
        } else {
            holder.priceValue.setText(AppUtils.applySmallFirstWord(price + " " + BizDataUtils.bizObject.getCurrencySymbol()));
        }
        holder.priceValue.setTextColor(Color.parseColor(theme.getTextColor()));
        // The drawable name is built from the texture number, so 3 gives "texture3_pager", looked
        // up by name in the app's package.
        holder.backgroundLayer.setImageResource(PaptapApplication.getAppContext().getResources().getIdentifier(String.format("texture%s_pager", item.getTextureNumber()), "drawable", PaptapApplication.getAppContext().getPackageName()));
        AppUtils.setImageTint(holder.backgroundLayer, Color.parseColor(theme.getTextureColor()));

        // The two type checks are separate, so a tap on an item of neither type calls nothing.
        holder.container.setOnClickListener(v -> {
            if (item instanceof BBSubscriptionObject) {
                callback.onSubscriptionClick((BBSubscriptionObject) item);
            }
            if (item instanceof BBPunchPassObject) {
                callback.onPunchPassClick((BBPunchPassObject) item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
