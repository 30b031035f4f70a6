/*
 * Binds a RecyclerView of BBListItem entries, each cast to BBItemObject, into connected_item_cell
 * rows. Theme colors are applied once when a holder is created, since they do not depend on the
 * item. bind then sets the name and, by type, either a price with currency for products, hiding
 * the description, or a spelled-out duration plus the description for other items. One
 * StringBuilder owned by the adapter is shared by all holders to assemble the duration text and is
 * emptied at the end of each bind.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BBItemObject;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;

public class ConnectedAdapter extends RecyclerView.Adapter<ConnectedAdapter.ConnectedViewHolder> {
    ArrayList<BBListItem> items;
    LayoutInflater inflater;
    /**
     * Shared by every holder; bind assumes it is empty on entry, which holds because bind clears
     * it before returning.
     */
    StringBuilder builder = new StringBuilder();

    public ConnectedAdapter(ArrayList<BBListItem> items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public void onBindViewHolder(ConnectedViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ConnectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.connected_item_cell, parent, false);
        return new ConnectedViewHolder(view);
    }


    /**
     * Inner rather than static, so each holder reads the adapter's items and builder directly.
     */
    class ConnectedViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descView;
        TextView extraInfoView;
        View separatorView;

        public ConnectedViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemName);
            descView = itemView.findViewById(R.id.itemDesc);
            extraInfoView = itemView.findViewById(R.id.itemExtraInfo);
            separatorView = itemView.findViewById(R.id.seperator);

            nameView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            descView.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            extraInfoView.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            separatorView.setBackgroundColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        }

        void bind(int position) {
            // The list must hold BBItemObject instances, or this cast throws ClassCastException.
            BBItemObject item = (BBItemObject) items.get(position);
            nameView.setText(item.getName());

            // check whether is product or no

            // true if the item is product
            if (item.getType().equals("product")) {

                extraInfoView.setText(AppUtils.formatPrice(item.getPrice() + " " + BizDataUtils.bizObject.getCurrency()));
                // The description's visibility is set in both branches because one holder may show
                // a product and later another kind of item.
                descView.setVisibility(View.GONE);// no need to have description for products
            }else {
                // Expects three colon-separated numeric parts, and Integer.valueOf accepts leading
                // zeros, so "01" reads as 1. A part equal to 1 takes one label (menu_label_284,
                // 285 or 286), a larger value takes another (381, 446 or 447), and zero parts are
                // skipped. For "2:1:0" the text is "2 ", label 381, " 1 ", label 285 and a space.
                String[] duration = item.getDuration().split(":");
                try {
                    int hours = Integer.valueOf(duration[0]);
                    if (hours > 0) {
                        builder.append(hours).append(" ");
                        if (hours > 1) {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_381));
                        } else {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_284));
                        }
                        builder.append(" ");
                    }


                    int minuts = Integer.valueOf(duration[1]);
                    if (minuts > 0) {
                        builder.append(minuts).append(" ");
                        if (minuts > 1) {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_446));
                        } else {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_285));
                        }
                        builder.append(" ");

                    }

                    int seconds = Integer.valueOf(duration[2]);
                    if (seconds > 0) {
                        builder.append(seconds).append(" ");
                        if (seconds > 1) {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_447));
                        } else {
                            builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_286));
                        }
                    }

                    extraInfoView.setText(builder.toString());

                    builder.setLength(0);
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(item.getDescription());

                } catch (NumberFormatException e) {
                    // If a part is not a number, the text and description views keep whatever an
                    // earlier binding left in them, and the builder may hold partial text until
                    // the clear below.
                    e.printStackTrace();
                }
            }
            // Clears the builder on every path, including the product branch and the exception
            // path, where the clear inside the try is skipped.
            builder.setLength(0);
        }
    }

}
