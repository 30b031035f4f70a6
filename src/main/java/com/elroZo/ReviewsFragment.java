/*
 * Shows a business's reviews in a paged RecyclerView. onCreateView requests the first page as task
 * 4, or redraws from the list it already holds. onResponse parses each reply with
 * FavoritesStore.parseReviews. Scrolling to the end calls the adapter's load-more callback, which
 * appends a null progress row and requests the next page as task 5 starting at offset.
 * appendReviews then removes that placeholder and adds the new reviews.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FavoritesStore;

import com.biz.dataManagement.Review;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewsFragment extends AppLaunchFragment implements com.google.android.gms.maps.OnMapReadyCallback, ApiRequestTask.ResponseListener{

    ReviewAdapter reviewAdapter;
    /**
     * Null until the first response, and kept while the view is recreated, so a new view reuses it
     * without fetching again.
     */
    ArrayList<Review> reviews;
    /**
     * Number of reviews loaded so far, sent as limitStart for the next page.
     */
    private int offset;

    /**
     * Builds the adapter when there are reviews, or shows the empty-result view instead. Both
     * click listeners do nothing.
     */
    private void showReviews() {
        final RecyclerView reviewsList = (RecyclerView) rootView.findViewById(R.id.reviewsList);

        if(reviews.size() > 0) {
            offset = reviews.size();
            reviewAdapter = new ReviewAdapter(getActivity(), reviews, R.layout.market_review_layout,
                    new ReviewAdapter.ReviewClickListener() {
                        @Override
                        public void onReviewClick(Review item, int position, String action) {

                        }
                    }, new ReviewAdapter.ReviewLongClickListener() {
                @Override
                public void onReviewLongClick(Review item) {
                }
            }, reviewsList, new ReviewAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // The null entry stands for the progress row. appendReviews expects it to
                        // be the last element.
                        reviews.add(null); //showing progress
                        reviewAdapter.notifyItemInserted(reviews.size() - 1);
                        fetchReviews(offset, 5);
                    } else {
                        // Clearing isLoading lets the adapter ask again later.
                        reviewAdapter.isLoading = false;
                        showNoInternet(false);
                    }
                }
            });


            reviewAdapter.marketData = ((MarketActivity) getActivity()).marketData;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            reviewsList.setLayoutManager(layoutManager);
            reviewsList.setAdapter(reviewAdapter);

        } else {
            rootView.findViewById(R.id.reviewsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_review_frame, container, false);

        if (reviews == null) {
            fetchReviews(0, 4);
        } else {
            showReviews();
        }

        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {

    }

    /**
     * The first argument is sent as limitStart and the second is the task id. Only the first-page
     * task 4 shows the loading overlay.
     */
    private void fetchReviews(int options, int actionId) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if(actionId == 4) {
                ((MarketActivity) getActivity()).showLoading();
            }
            String api_url = String.format("%s/api/app_market.php?action=%s&limitStart=%s&bizid=%s",
                    AppUtils.getStringPreference("paptapUrl", getActivity()), "getRating", options, ((MarketActivity) getActivity()).appData.getId());
            new ApiRequestTask(actionId, this, getActivity()).execute(api_url, null);
        } else {
            showNoInternet(false);
        }
    }

    /**
     * Precondition: the last element is the progress placeholder. For example, with 10 reviews and
     * the placeholder at index 10, it removes index 10; five new reviews then raise offset from 10
     * to 15. A null collection leaves isLoading as it was.
     */
    private void appendReviews(ArrayList<Review> itemCollection) {
        reviews.remove(reviews.size() - 1);
        reviewAdapter.notifyItemRemoved(reviews.size());

        if(itemCollection != null) {
            for(Review item : itemCollection) {
                offset++;
                reviews.add(item);
            }

            reviewAdapter.notifyDataSetChanged();
            reviewAdapter.isLoading = false;
        }
    }

    @Override
    public void onResponse(int taskId, String newResult) {

        // A failed first page hides the list and shows the empty-result view.
        if (taskId == 4) {
            try {
                JSONArray jArray = new JSONArray(newResult);
                reviews = FavoritesStore.parseReviews(jArray);
                showReviews();
            } catch (JSONException e) {
                rootView.findViewById(R.id.reviewsList).setVisibility(View.GONE);
                rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            super.onResponse(taskId, newResult);
        }

        if (taskId == 5) {
            try {
                JSONArray jArray = new JSONArray(newResult);
                ArrayList<Review> tempData = FavoritesStore.parseReviews(jArray);
                appendReviews(tempData);

            } catch (JSONException e) {
                // On a bad page the placeholder is still removed, and isLoading is cleared here
                // because appendReviews does not clear it for null.
                appendReviews(null);
                reviewAdapter.isLoading = false;
                e.printStackTrace();
            }

            super.onResponse(taskId, newResult);
        }

    }
}
