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
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTCouponObject;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The coupons module's list: each row shows the coupon's title and image. selectedPosition is the
 * row the screen marks as chosen.
 */
public class CouponAdapter2 extends RecyclerView.Adapter<CouponAdapter2.CouponViewHolder> {

    public int selectedPosition;
    private Activity activity;
    private ArrayList<PTCouponObject> coupons;
    private final OnCouponClickListener clickListener;
    private final OnCouponLongClickListener longClickListener;

    public CouponAdapter2(Activity activity, ArrayList<PTCouponObject> coupons,
                          OnCouponClickListener clickListener, OnCouponLongClickListener longClickListener) {
        this.activity = activity;
        this.coupons = coupons;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_loyalty_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        final PTCouponObject coupon = coupons.get(position);
        PTBizThemeObject theme = BizDataUtils.bizObject.getThemeObject().getTarget();
        holder.cardHeader.setText(coupon.getTitle());
        holder.cardHeader.setTextColor(Color.parseColor(position == selectedPosition ? theme.getAccentColor() : theme.getTextColor()));
        if (!coupon.getImage().isEmpty()) {
            Picasso.with(activity).load(coupon.getImage()).into(holder.cardImage);
        } else {
            Picasso.with(activity).cancelRequest(holder.cardImage);
            holder.cardImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> clickListener.onCouponClicked(coupon));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onCouponLongClicked(coupon);
            return false;
        });
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView cardHeader;
        ImageView cardImage;

        CouponViewHolder(View itemView) {
            super(itemView);
            cardHeader = itemView.findViewById(R.id.cardHeader);
            cardImage = itemView.findViewById(R.id.cardImage);
        }
    }

    public interface OnCouponClickListener {
        void onCouponClicked(PTCouponObject coupon);
    }

    public interface OnCouponLongClickListener {
        void onCouponLongClicked(PTCouponObject coupon);
    }
}
