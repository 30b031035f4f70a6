package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTLoyaltyObject;
import com.lormeDex.MyApp;
import com.paptap.pt407674.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.forms.LoyaltyController;

/**
 * The console's loyalty-card rows. A tap or the menu's edit opens the card; delete removes it on
 * the server (LoyaltyController code 3). Listener codes: -1 deleted, -2 error (message = string
 * resource name), otherwise edit.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> implements LoyaltyController.ResultCallback {

    public ArrayList<PTLoyaltyObject> cards;
    private final Activity activity;
    private final int layoutId;
    private final OnRewardActionListener listener;
    private PTLoyaltyObject selectedCard;

    public interface OnRewardActionListener {
        void onRewardAction(PTLoyaltyObject item, int resultCode, String message);
    }

    public RewardAdapter(Activity activity, ArrayList<PTLoyaltyObject> cards, int layoutId, OnRewardActionListener listener) {
        this.activity = activity;
        this.cards = cards;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        holder.bind(cards.get(position), position);
    }

    @Override
    public void onResult(int apiCode, Object result) {
        ((MyApp) activity).dismissProgress();
        if (apiCode == 3) {
            try {
                JSONObject reply = new JSONObject(String.valueOf(result));
                if (reply.getString("code").equals("1")) {
                    cards.remove(selectedCard);
                    notifyDataSetChanged();
                    listener.onRewardAction(selectedCard, -1, "");
                } else {
                    listener.onRewardAction(selectedCard, -2, reply.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onRewardAction(selectedCard, -2, "comunication_error");
            }
        }
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        RewardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtName);
            descriptionView = itemView.findViewById(R.id.txtPosition);
        }

        void bind(final PTLoyaltyObject card, final int position) {
            titleView.setText(card.getTitle());
            descriptionView.setText(card.getDescription());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRewardAction(card, position, "");
                }
            });

            itemView.findViewById(R.id.textViewOptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(activity, v);
                    menu.getMenuInflater().inflate(R.menu.attributes_actions, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menuEdit) {
                                listener.onRewardAction(card, position, "");
                            } else if (item.getItemId() == R.id.menuDelete) {
                                selectedCard = card;
                                new LoyaltyController(activity, RewardAdapter.this).deleteReward(card.getLoyaltyId());
                            }
                            return true;
                        }
                    });
                    menu.show();
                }
            });
        }
    }
}
