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
import com.biz.dataManagement.PTLoyaltyObject;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The business's loyalty cards as a list: each row shows the card's header and image.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private Activity activity;
    private ArrayList<PTLoyaltyObject> cards;
    private final OnCardClickListener clickListener;
    private final OnCardLongClickListener longClickListener;

    public CardAdapter(Activity activity, ArrayList<PTLoyaltyObject> cards,
                       OnCardClickListener clickListener, OnCardLongClickListener longClickListener) {
        this.activity = activity;
        this.cards = cards;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_loyalty_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final PTLoyaltyObject card = cards.get(position);
        holder.cardHeader.setText(card.getHeader());
        holder.cardHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        if (!card.getImage().isEmpty()) {
            Picasso.with(activity).load(card.getImage()).into(holder.cardImage);
        } else {
            Picasso.with(activity).cancelRequest(holder.cardImage);
            holder.cardImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> clickListener.onCardClick(card));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onLongPress(card);
            return false;
        });
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView cardHeader;
        ImageView cardImage;

        CardViewHolder(View itemView) {
            super(itemView);
            cardHeader = itemView.findViewById(R.id.cardHeader);
            cardImage = itemView.findViewById(R.id.cardImage);
        }
    }

    public interface OnCardClickListener {
        void onCardClick(PTLoyaltyObject card);
    }

    public interface OnCardLongClickListener {
        void onLongPress(PTLoyaltyObject card);
    }
}
