/*
 * Shows a list of coupon cards in a RecyclerView, one row per PTCouponObject, with the rewarded
 * date, a cleaned-up header, a card image and a redeem area. onBindViewHolder hands each coupon to
 * its holder's bindCoupon, which fills the views and wires the redeem and long-press callbacks to
 * the two listeners given at construction. Card images come from the shared imageLoader cache when
 * present; otherwise a new thread runs CouponImageTask, which posts CouponImageUpdater back to the
 * UI thread. The holder's boundCacheKey, set on each bind, lets a late image skip a holder that
 * has since moved to another coupon.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.PermissionChecker;

import com.biz.dataManagement.PTCouponObject;
import com.paptap.pt407674.R;

import config.AppSettings;

import devTools.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({"ParserError", "ParserError"})
public class CouponAdapter3 extends RecyclerView.Adapter<CouponAdapter3.CouponViewHolder> {

    // Holds the caller's list itself rather than a copy; the initial empty list is replaced by the
    // constructor argument, so the caller's later changes show once the adapter is notified.
    private ArrayList<PTCouponObject> coupons = new ArrayList<>();
    private int layoutResId;

    Activity activity;
    // One loader shared by every holder and every background image task, all reading and filling
    // the same "bizImages/2" cache folder.
    public devTools.ImageManager imageLoader;

    private final OnCouponSelectedListener onCouponSelected;

    public interface OnCouponRedeemListener {
        void onCouponRedeem(PTCouponObject coupon, LinearLayout redeemLayout);
    }

    public interface OnCouponSelectedListener {
        void onCouponSelected(PTCouponObject coupon);
    }

    private final OnCouponRedeemListener onCouponRedeem;

    // Both listeners are stored for every later bind and invoked from click handlers without a
    // null check, so callers must pass real listeners.
    public CouponAdapter3(Activity activity, ArrayList<PTCouponObject> coupons, int layoutResId, OnCouponRedeemListener onCouponRedeem, OnCouponSelectedListener onCouponSelected) {
        this.activity = activity;
        this.coupons = coupons;
        this.layoutResId = layoutResId;
        this.onCouponRedeem = onCouponRedeem;
        this.onCouponSelected = onCouponSelected;
        imageLoader = new devTools.ImageManager(this.activity);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        PTCouponObject coupon = coupons.get(position);
        holder.bindCoupon(coupon, onCouponRedeem, onCouponSelected, position);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(layoutResId, parent, false);
        return new CouponViewHolder(view);
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        private ImageView presentImage;
        private TextView headerText;
        private TextView rewardedText;
        private TextView rewardedLabel;

        View rootView;

        ImageView cardImage;
        // The cache key of the coupon this holder shows; a fetch for another key must not set its image.
        String boundCacheKey;

        private LinearLayout redeemLayout;

        private LinearLayout redeemWrapper;
        private ImageView redeemIcon;

        CouponViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.cardHeader);
            rewardedText = itemView.findViewById(R.id.rewardedText);
            rewardedLabel = itemView.findViewById(R.id.rewardedLabel);
            cardImage = itemView.findViewById(R.id.cardImage);
            redeemIcon = itemView.findViewById(R.id.redeemIcon);

            RelativeLayout mainLayout = itemView.findViewById(R.id.mainLayout);

            redeemWrapper = itemView.findViewById(R.id.redeemWrapper);

            redeemLayout = itemView.findViewById(R.id.redeemLayout);

            presentImage = itemView.findViewById(R.id.presentImage);

            rootView = itemView;
        }

        /**
         * Fills one row from the coupon; holders are reused across positions, so padding and
         * redeem visibility are set on both branches rather than only when they apply.
         */
        void bindCoupon(PTCouponObject coupon, OnCouponRedeemListener redeemListener, OnCouponSelectedListener selectListener, int position) {

            // Only the first row gets 50dp of top padding; the else branch resets it so a holder
            // that once showed row 0 does not carry the gap to another row.
            if (position == 0) {
                rootView.setPadding(0, AppUtils.dpToPx(50), 0, 0);
            }

            else {
                rootView.setPadding(0, 0, 0, 0);
            }

            // The icon is optional in the layout given by layoutResId, so findViewById may have
            // left it null.
            if (redeemIcon != null) {
                AppUtils.setImageTint(redeemIcon, ContextCompat.getColor(activity, R.color.adminPink));
            }

            // Today's date is the fallback: if the stored rewarded date does not start with
            // yyyy-MM-dd text, the ParseException is only printed and the current date is shown.
            // Text after a matching prefix is ignored by parse.
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                date = dateFormat.parse(coupon.getRewardedDate().trim());
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat dateFormatToUse;

            // Country id "1" shows month first and every other id day first; month 4, day 5
            // becomes 04/05/yyyy with the first pattern and 05/04/yyyy with the second.
            if (AppSettings.countryId.equals("1")) {
                dateFormatToUse = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }

            else {
                dateFormatToUse = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }

            rewardedText.setText(dateFormatToUse.format(date));

            rewardedLabel.setText(String.format("%s:",
                    activity.getResources().getString(R.string.menu_label_249)));

            // Each pattern matches a backslash followed by a quote, so a header stored as It\'s is
            // shown as It's, and \"x\" as "x".
            headerText.setText(String.format("%s", coupon.getHeader().trim()
                    .replaceAll("\\\\'", "'")
                    .replaceAll("\\\\\"", "\"")));
            headerText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));

            // CouponImageTask.run rebuilds this same URL; the two must stay in step, since the
            // cache name below is taken from this one.
            String serverThumbUrl = AppUtils.resolveUrl(
                    String.format("%s/bizImages/%s",
                            AppUtils.getStringPreference("paptapUrl", activity),
                            coupon.getImage().trim()),
                    String.format("cup_%s", coupon.getImage().trim())
            );

            // The cache name joins the coupon id with the last path segment of the URL: id 7 and a
            // URL ending in /abc.jpg give card_7_abc.jpg. A URL with no slash makes lastIndexOf
            // return -1, so the whole string is used.
            String cacheFileName = String.format("card_%s_%s",
                    coupon.getId(),
                    serverThumbUrl.substring(serverThumbUrl.lastIndexOf('/') + 1, serverThumbUrl.length())
            );
            // Set before any fetch starts so CouponImageUpdater can compare its key against the
            // coupon this holder now shows.
            boundCacheKey = cacheFileName;

            // Cached bitmaps are decoded at 300 by 188 on the UI thread; any exception is
            // swallowed and the view keeps whatever image it already had.
            if (imageLoader.isCached(cacheFileName, "bizImages/2")){
                try {
                    cardImage.setImageBitmap(imageLoader.loadCachedBitmap(cacheFileName, "bizImages/2", 300, 188));
                }
                catch (Exception e) {
                }
            }
            else {
                // Each uncached bind starts its own thread, so fast scrolling can run several
                // fetches for one holder; only a fetch whose key still matches boundCacheKey sets
                // the image.
                Thread thread = new Thread(new CouponImageTask(this,coupon, cacheFileName));
                thread.start();
            }

            // The redeem area shows only for a non-empty redeem code; getRedeemCode must not
            // return null here.
            if (!coupon.getRedeemCode().isEmpty()) {
                redeemLayout.setVisibility(View.VISIBLE);
            }

            else {
                redeemLayout.setVisibility(View.GONE);
            }

            ((PermissionChecker) null).applyPermission(redeemWrapper, "redeemCoupon");

            // Listeners are replaced on every bind so they capture the coupon now shown; the
            // redeem layout is passed along so the listener can act on this row's view.
            redeemWrapper.setOnClickListener(view -> {
                redeemListener.onCouponRedeem(coupon, redeemLayout);
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    selectListener.onCouponSelected(coupon);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            AppUtils.setImageTint(presentImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        }
    }

    // Fetches a coupon's card image off the main thread and hands it to CouponImageUpdater on the
    // main thread.
    class CouponImageTask implements Runnable {

        /**
         * The task keeps the holder and the key it started with; the key, not the holder, decides
         * later whether the result is still wanted.
         */
        final CouponViewHolder viewHolder;
        final PTCouponObject coupon;
        final String cacheKey;

        CouponImageTask(CouponViewHolder viewHolder, PTCouponObject coupon, String cacheKey) {
            this.viewHolder = viewHolder;
            this.coupon = coupon;
            this.cacheKey = cacheKey;
        }

        @Override
        public void run() {
            String imageUrl = AppUtils.resolveUrl(
                    String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), coupon.getImage().trim()),
                    String.format("cup_%s", coupon.getImage().trim()));
            // Network or disk work runs here off the UI thread, using the same "bizImages/2"
            // folder and 300 by 188 size as the cached path in bindCoupon.
            Bitmap bitmap = imageLoader.loadBitmap(imageUrl, "bizImages/2", 300, 188);
            // Views may only be touched on the UI thread, so the bitmap, possibly null, is handed
            // over through runOnUiThread.
            activity.runOnUiThread(new CouponImageUpdater(this, bitmap));
        }
    }

    // Puts a fetched bitmap onto the card view of the task's holder while it still shows the task's
    // coupon. A null bitmap leaves the view unchanged.
    class CouponImageUpdater implements Runnable {

        final CouponImageTask imageTask;
        final Bitmap bitmap;

        public CouponImageUpdater (CouponImageTask imageTask, Bitmap bitmap) {

            this.imageTask = imageTask;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                // The card is composed with the coupon mask and card background color, along with
                // the task's key and folder, before the key check, so it is built even when the
                // holder has moved on.
                Bitmap card = AppUtils.makeCardBitmap(
                        bitmap,
                        "bizImages/2",
                        imageTask.cacheKey,
                        R.drawable.coupon_mask_full,
                        ContextCompat.getColor(activity, R.color.adminCardBack),
                        activity
                );
                // A holder rebound to another coupon since the fetch began keeps that coupon's image.
                if (imageTask.cacheKey.equals(imageTask.viewHolder.boundCacheKey)) {
                    imageTask.viewHolder.cardImage.setImageBitmap(card);
                }
            }
        }
    }
}
