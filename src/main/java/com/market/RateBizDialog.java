/*
 * Builds an alert dialog with a five-star bar and a review field and, on confirm, sends one
 * setRating request to the market API. Each call builds fresh views; the activity is the only
 * state kept between calls.
 */
package com.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

/**
 * Lets a market user rate the business shown (the "rateme" action when the app runs as the
 * market): stars and a review text, sent as app_market.php?action=setRating for bizId with the
 * stored user name. The reply goes to listener (request code 2) when one is given.
 */
public class RateBizDialog {

    private final Activity activity;

    public RateBizDialog(Activity activity) {
        this.activity = activity;
    }

    public void showRatingDialog(final String bizId, final String bizKey, final ApiRequestTask.ResponseListener listener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so getRating gives 1.0 to 5.0, or 0 when no star is
        // chosen.
        ratingBar.setStepSize(1f);
        final EditText reviewText = new EditText(activity);
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(reviewText);

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate))
                .setView(content)
                .setPositiveButton(activity.getString(R.string.menu_label_40), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no star chosen the click only closes the dialog and nothing is
                        // sent.
                        if (ratingBar.getRating() == 0) {
                            return;
                        }
                        // The rating is a float, so it goes out as text such as rating=4.0. The
                        // name and review are free text, so they are URL-encoded before they go
                        // into the query.
                        new ApiRequestTask(2, listener, activity)
                                .execute(String.format("%s/api/app_market.php?action=%s&bizid=%s&rating=%s&name=%s&review=%s",
                                        AppUtils.getStringPreference("paptapUrl", activity), "setRating", bizId, ratingBar.getRating(),
                                        Uri.encode(AppUtils.getStringPreference("usr_name", activity)), Uri.encode(reviewText.getText().toString())), bizId);
                    }
                })
                .setNegativeButton(activity.getString(R.string.menu_label_41), null)
                .show();
    }
}
