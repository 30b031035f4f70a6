/*
 * Binds loyalty objects to RecyclerView cards, showing a type-specific reward label,
 * permission-gated punch or redeem views, a title, an optional redeem panel and a card image. The
 * image is read from an on-disk cache when present. Otherwise a background CardImageLoader
 * downloads it and posts a CardImageUpdater to the main thread, which applies the image only if
 * the holder's image tag still names the same cache key. Redeem clicks and long presses go to the
 * two listeners given at construction.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTLoyaltyObject;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import app.forms.PermissionChecker;
import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class LoyaltyCardAdapter extends RecyclerView.Adapter<LoyaltyCardAdapter.CardHolder>
{
    // The layout resource inflated for every card.
    private int layoutRes;
    Activity activity;
    // Replaced in the constructor by the caller's list, which is then shared by reference.
    private ArrayList<PTLoyaltyObject> cards = new ArrayList<>();
    private final CardClickListener clickListener;
    private final CardLongClickListener longClickListener;
    //image helpers
    public ImageManager helper;

    public LoyaltyCardAdapter(Activity act, ArrayList<PTLoyaltyObject> items, int resource, CardClickListener clickListener, CardLongClickListener longClickListener) {
        activity = act;
        cards = items;
        layoutRes = resource;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        //init image helper
        helper = new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // The position is passed so that bind can pad the first card.
        holder.bind(cards.get(position), clickListener, longClickListener, position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        return new CardHolder(view);
    }

    class CardHolder extends RecyclerView.ViewHolder
    {
        private TextView rewardText, labelText, headerText, claimedText;
        ImageView cardImage;
        private ImageView presentImage, redeemIcon;
        private LinearLayout redeemWrapper, redeemLayout;
        View rootView;

        CardHolder(View v)
        {
            super(v);

            //bind views
            headerText = v.findViewById(R.id.cardHeader);
            rewardText = v.findViewById(R.id.rewardedText);
            labelText = v.findViewById(R.id.rewardedLabel);
            claimedText = v.findViewById(R.id.cardClaimed);

            cardImage = v.findViewById(R.id.cardImage);
            presentImage = v.findViewById(R.id.presentImage);
            redeemIcon = v.findViewById(R.id.redeemIcon);

            RelativeLayout mainLayout = v.findViewById(R.id.mainLayout);
            redeemWrapper = v.findViewById(R.id.redeemWrapper);
            redeemLayout = v.findViewById(R.id.redeemLayout);

            rootView = v;
        }

        void bind(final PTLoyaltyObject card, final CardClickListener clickListener, final CardLongClickListener longClickListener, int pos)
        {
            // The first card gets 50 dp of top padding. Every other card is reset to zero, because
            // recycled holders keep the padding from earlier binds.
            if (pos == 0) {
                rootView.setPadding(0, AppUtils.dpToPx(50),0,0);
            } else {
                rootView.setPadding(0,0,0,0);
            }

            // The redeem icon may be missing from the inflated layout, hence the null check.
            if (redeemIcon != null)
                AppUtils.setImageTint(redeemIcon, ContextCompat.getColor(activity, R.color.adminPink));

            // Types not listed fall to the default with the personal-benefit label. Only
            // loyaltyCard shows a punch count and punch drawable and uses the punchCard
            // permission; every other type uses redeemReward.
            switch (card.getType())
            {
                case "loyaltyCard":
                    rewardText.setText("");
                    // Example: 3 punches toward a target of 10 give "3/10 " followed by the label
                    // string.
                    labelText.setText(String.format("%s/%s %s", card.getPunchCount(), card.getPunchTarget(), activity.getResources().getString(R.string.menu_label_386)));
                    claimedText.setText(activity.getResources().getString(R.string.punch));

                    //present
                    presentImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_punch));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "punchCard");
                    PermissionChecker.applyPermission(presentImage, "punchCard");
                    break;
                case "loyalty":
                    rewardText.setText(activity.getResources().getString(R.string.menu_label_430).replace(":",""));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "redeemReward");
                    PermissionChecker.applyPermission(presentImage, "redeemReward");
                    break;
                case "membership":
                    rewardText.setText(activity.getResources().getString(R.string.membership_benefit));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "redeemReward");
                    PermissionChecker.applyPermission(presentImage, "redeemReward");
                    break;
                case "points_redeem":
                    rewardText.setText(activity.getResources().getString(R.string.points_shop));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "redeemReward");
                    PermissionChecker.applyPermission(presentImage, "redeemReward");
                    break;
                case "scratch":
                    rewardText.setText(activity.getResources().getString(R.string.scratch_card));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "redeemReward");
                    PermissionChecker.applyPermission(presentImage, "redeemReward");
                    break;
                default:
                    rewardText.setText(activity.getResources().getString(R.string.personal_benefit));

                    //permissions
                    PermissionChecker.applyPermission(claimedText, "redeemReward");
                    PermissionChecker.applyPermission(presentImage, "redeemReward");
                    break;
            }

            // Trims the title and turns backslash-escaped quotes back into plain ones, so It\'s
            // becomes It's; each regex needs four backslashes in the source to match one.
            headerText.setText(String.format("%s", card.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
            headerText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));

            // The thumb URL is built from the paptapUrl preference, "/bizImages/" and the trimmed
            // image name, then passed through resolveUrl together with a cup_-prefixed name.
            String thumb = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), card.getImage().trim()), String.format("cup_%s", card.getImage().trim()));
            // The cache key is "card_", the card id, "_", then the thumb's last path segment.
            // Example: id 7 and a thumb ending in /pic.png give card_7_pic.png. With no slash,
            // lastIndexOf gives -1 and the whole thumb is used.
            final String fileName = String.format("card_%s_%s", card.getId(), thumb.substring(thumb.lastIndexOf('/') + 1, thumb.length()));

            // Records which card this image view was last bound to; CardImageUpdater compares this
            // tag before setting a bitmap.
            cardImage.setTag(fileName);
            if (helper.isCached(fileName, "bizImages/2"))
            {
                try {
                    // Any exception while loading from the cache is ignored, leaving the image
                    // view as it was.
                    cardImage.setImageBitmap(helper.loadCachedBitmap(fileName, "bizImages/2", 300,188));
                } catch (Exception ignored) {}
            }
            else
            {
                // Cleared first so that a recycled view does not show the previous card's image
                // while the download runs; each uncached bind starts its own thread.
                cardImage.setImageDrawable(null);
                new Thread(new CardImageLoader(this, card, fileName)).start();
            }

            //content popup
            if (card.getShowRedeem().equals("1"))
                redeemLayout.setVisibility(View.VISIBLE);
            else redeemLayout.setVisibility(View.GONE);

            redeemWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the position at bind time, captured by this listener.
                    clickListener.onRedeem(card, redeemLayout, pos);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed.
                    longClickListener.onCardLongClick(card);
                    return false;
                }
            });

            // The present icon is tinted on every bind, after the type-specific drawable has been
            // set.
            AppUtils.setImageTint(presentImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        }
    }

    //loads the card image off the UI thread
    class CardImageLoader implements Runnable
    {
        /**
         * The cache key this download writes under, and the value the updater matches against the
         * image view's tag.
         */
        final String cardKey;
        final CardHolder holder;
        final PTLoyaltyObject loyalty;

        CardImageLoader(CardHolder holder, PTLoyaltyObject loyalty, String cardKey)
        {
            this.holder = holder;
            this.loyalty = loyalty;
            this.cardKey = cardKey;
        }

        @Override
        public void run()
        {
            // Rebuilds the same thumb URL that bind computed, from the same preference and image
            // name.
            String thumb = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), loyalty.getImage().trim()), String.format("cup_%s", loyalty.getImage().trim()));

            // Saves the result in the bizImages/2 cache under cardKey, so a later bind of this
            // card takes the cached path.
            Bitmap mainBit = helper.downloadImage(thumb, "bizImages/2", cardKey, 226,142);

            // Views may only be changed on the main thread, so the result is posted to a handler
            // on the main looper.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            final CardImageUpdater updater = new CardImageUpdater(this, mainBit);
            uiHandler.post(updater);
        }
    }

    private class CardImageUpdater implements Runnable {
        final CardImageLoader loader;
        final Bitmap bitmap;

        CardImageUpdater(CardImageLoader loader, Bitmap bitmap)
        {
            this.loader = loader;
            this.bitmap = bitmap;
        }

        public void run() {
            // A null bitmap, or a holder since rebound to another card, leaves the image view untouched.
            if (bitmap != null && loader.cardKey.equals(loader.holder.cardImage.getTag())) {
                // The downloaded bitmap is shaped with the full loyalty mask and the card
                // background color before it is shown.
                loader.holder.cardImage.setImageBitmap(AppUtils.makeCardBitmap(bitmap, "bizImages/2", loader.cardKey, R.drawable.loyalty_mask_full, ContextCompat.getColor(activity, R.color.adminCardBack), activity));
            }
        }
    }

    //interface
    public interface CardClickListener {
        void onRedeem(PTLoyaltyObject card, LinearLayout layout, int pos);
    }

    public interface CardLongClickListener {
        void onCardLongClick(PTLoyaltyObject gift);
    }
}
