/*
 * Shows Review records as rows with the customer's name, the review text, a date, a picture and a
 * star rating, all colored from the current business theme in BizDataUtils.bizObject. The adapter
 * keeps the caller's list and one ImageManager, and it inflates the given layout for each row.
 * ReviewViewHolder.bind fills each row, and taps and long presses go to the listener interfaces
 * declared at the end of the class.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.Review;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    /**
     * Held by reference; the adapter only reads it, through get and size.
     */
    private ArrayList<Review> reviews;

    private Activity activity;
    private final ReviewClickListener clickListener;
    private final ReviewLongClickListener longClickListener;
    private int layoutId;

    /**
     * Created in the constructor and shared by all rows to load customer pictures.
     */
    public ImageManager imageLoader;

    public ReviewAdapter(Activity activity,
                         ArrayList<Review> reviews,
                         int layoutId,
                         ReviewClickListener clickListener,
                         ReviewLongClickListener longClickListener)
    {

        this.reviews = reviews;
        this.activity = activity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.layoutId = layoutId;
        this.imageLoader = new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, final int position) {

        holder.bind(reviews.get(position), clickListener, longClickListener);
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the item view
        View itemView = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);

        // Create a viewHolder to hold the view
        return new ReviewViewHolder(itemView);
    }

    // ViewHolder
    class ReviewViewHolder extends RecyclerView.ViewHolder {

        TextView customerNameView, reviewTextView, dateView;
        ImageView customerImageView;
        RatingBar ratingBar;

        ReviewViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.reviewDate);
            customerNameView = (TextView) itemView.findViewById(R.id.customerName);
            reviewTextView = (TextView) itemView.findViewById(R.id.reviewText);
            customerImageView  = (ImageView) itemView.findViewById(R.id.customerImage);
            // The layout must provide a RatingBar with id reviewScore, because bind casts its
            // progress drawable to LayerDrawable.
            ratingBar = itemView.findViewById(R.id.reviewScore);

        }

        void bind(final Review review,
                  final ReviewClickListener clickListener,
                  final ReviewLongClickListener longClickListener)
        {

            customerNameView.setText(review.getCustomerName());

            reviewTextView.setText(review.getText());

            // The date is formatted by AppUtils.formatDateTimeForDisplay. The name, text and date
            // all take the theme's text color, with the date's color passed through
            // AppUtils.toTranslucentColor.
            dateView.setText(AppUtils.formatDateTimeForDisplay(review.getDate()));

            customerNameView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            reviewTextView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            dateView.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // A review without its own image shows the current customer's avatar from
            // BizDataUtils.customerObject at 100 by 100; a review with an image loads that image
            // at 30 by 30.
            if( review.getCustomerImage().isEmpty() ) {


                imageLoader.displayRotated(
                        BizDataUtils.customerObject.getAvatar(),
                        activity,
                        customerImageView,
                        String.format("customers/%s", BizDataUtils.bizObject.getBizId()),
                        100,
                        100,
                        R.drawable.avatar);

                // Avatars whose URL contains bbassets/avatars/avatar_ are tinted with the theme
                // text color. Any other picture has its color filter cleared, so a tint left from
                // the row this recycled holder showed before does not carry over.
                if(BizDataUtils.customerObject.getAvatar().contains("bbassets/avatars/avatar_")){
                    AppUtils.setImageTint(customerImageView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                } else {
                    customerImageView.setColorFilter(null);
                }

            } else {

                imageLoader.displayRotated(
                        review.getCustomerImage(),
                        activity,
                        customerImageView,
                        String.format("customers/%s", BizDataUtils.bizObject.getBizId()),
                        30,
                        30,
                        R.drawable.avatar);

                if(review.getCustomerImage().contains("bbassets/avatars/avatar_")){
                    AppUtils.setImageTint(customerImageView, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                } else {
                    customerImageView.setColorFilter(null);
                }
            }

            // The rating is stored as a string; Float.parseFloat turns "4.5" into 4.5 stars and
            // throws NumberFormatException if the string is not a number.
            ratingBar.setRating(Float.parseFloat(review.getRating()));
            // In RatingBar's standard layered drawable, layer 0 is the background and layer 2 is
            // the filled progress. So empty stars take the text color and filled stars take the
            // accent color, and SRC_ATOP keeps each layer's shape.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.SRC_ATOP);


            // Handle item click and set the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickListener.onItemClick(review);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    longClickListener.onItemLongClick(review);

                    // Returning false leaves the long press unconsumed, so the tap listener above
                    // also fires when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Receives the row's Review on a plain tap; ReviewLongClickListener below does the same for
     * long presses.
     */
    public interface ReviewClickListener {
        void onItemClick(Review item);
    }

    public interface ReviewLongClickListener {
        void onItemLongClick(Review item);
    }
}
