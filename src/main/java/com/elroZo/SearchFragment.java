/*
 * Drives the market search screen: a toolbar SearchView submits queries to the market API, and the
 * parsed AppData results fill a BusinessAdapter list that loads more pages as it scrolls. search()
 * sends request type 8 for a new query, clearing the results first, or type 9 for the next page.
 * onResponse sends type 8 replies to showResults, which rebuilds the list, and type 9 replies to
 * appendResults. resultOffset counts the results received and is sent as startFrom for the next
 * page. When the activity has no dataContainer, the screen starts from the last 15 opened apps
 * saved under the "searchHistory" preference; otherwise it searches the container's sub category
 * with an empty query.
 */
package com.elroZo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.MarketParser;

import com.biz.dataManagement.AppData;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchFragment extends AppLaunchFragment implements ApiRequestTask.ResponseListener{
	/**
	 * Number of results loaded so far. search() sends it as the startFrom offset of the next page.
	 */
	private int resultOffset;
	public SearchView searchView;
	public EditText searchText;
	BusinessAdapter adapter;
	ArrayList<AppData> results = new ArrayList<AppData>();
	ArrayList<AppData> searchHistory = new ArrayList<AppData>();
	private String query = "";
	private int subCategoryId = 0;
	public MenuItem adminSearchItem;
	/**
	 * Starts true so no paging happens before a type 8 reply parses. onResponse sets it false, and
	 * closing the search sets it true again.
	 */
	private boolean endReached = true;


	public SearchFragment() {
	}

	/**
	 * Builds a new adapter over the current results on every call. Example: a first page of 10
	 * items moves resultOffset from 0 to 10, so the next page asks for startFrom=10.
	 */
	private void showResults(){
		RecyclerView appsList = (RecyclerView) rootView.findViewById(R.id.appsList);
		if(results.size() > 0){
			resultOffset += results.size();
			adapter = new BusinessAdapter(getActivity(), results, R.layout.market_search_layout, new BusinessAdapter.ItemClickListener() {
				@Override
				public void onItemClick(AppData item, int position, String type) {
					// The history keeps the newest item first and holds no duplicates, using
					// AppData equality. It is capped at 15 by dropping the oldest entry and is
					// saved each time it changes.
					if(!searchHistory.contains(item)){
						searchHistory.add(0, item);
						if(searchHistory.size() > 15) searchHistory.remove(searchHistory.size() - 1);
						AppUtils.saveObjectPreference("searchHistory", searchHistory);
					}
					openMainApp(item);
				}
			}, new BusinessAdapter.ItemLongClickListener() {
				@Override
				public void onItemLongClick(AppData item) {
				}
			}, appsList, new BusinessAdapter.OnLoadMoreListener(){
				@Override
				public void onLoadMore() {
					if(results.size() > 0 && !endReached) {
						// The null entry is a placeholder row for the pending page; appendResults
						// removes the last entry before adding the new items.
						results.add(null);
						adapter.notifyItemInserted(results.size() - 1);
						// Reuses the query saved on submit together with the current offset, so
						// page requests follow the last submitted search.
						search(query, subCategoryId, resultOffset, 9);
					}
				}
			});
			// The host activity must be a MarketActivity; the adapter takes its rating theme from
			// the market data.
			adapter.ratingTheme = ((MarketActivity) getActivity()).marketData;
			appsList.setLayoutManager(new LinearLayoutManager(getContext()));
			appsList.setAdapter(adapter);
			appsList.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noSearchResult).setVisibility(View.GONE);
		}else{
			// An empty result list hides the list and shows the menu_label_49 text in its place.
			rootView.findViewById(R.id.appsList).setVisibility(View.GONE);

			TextView noResultsText=  (TextView) rootView.findViewById(R.id.noSearchResult);
			noResultsText.setText(getResources().getString(R.string.menu_label_49));
			rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
		}
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.admin_search, menu);
		adminSearchItem = menu.findItem(R.id.adminSearch);
		// At app level there is no dataContainer, so the admin search item starts hidden. The
		// close button makes it visible again.
		if(((MarketActivity) getActivity()).dataContainer == null)
			adminSearchItem.setVisible(false);
		((MarketSimple) getActivity()).tintMenuIcon(adminSearchItem, R.color.market_accent_text_color);
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.market_search_frame, container, false);
		setHasOptionsMenu(true);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		((MarketSimple)getActivity()).setSupportActionBar(toolbar);
		if(((MarketSimple)getActivity()).getSupportActionBar() != null) {
			((MarketSimple) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		searchView = (SearchView) getActivity().findViewById(R.id.searchView);
		searchText = (EditText) getActivity().findViewById(com.stripe.android.R.id.search_src_text);
		searchText.setTextColor(Color.WHITE);

		searchView.setQueryHint(getResources().getString(R.string.menu_label_80));
		EditText searchEditText = (EditText) searchView.findViewById(com.stripe.android.R.id.search_src_text);
		searchEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.market_gray_color));
		// Reads the SearchView's private hint icon through reflection to tint it gray. Any
		// failure, such as the field not existing, is printed and leaves the icon untinted.
		try {
			Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
			searchField.setAccessible(true);
			Drawable drawable = (Drawable) searchField.get(searchView);
			drawable.setColorFilter(new PorterDuffColorFilter(
					ContextCompat.getColor(getContext(), R.color.market_gray_color),
					PorterDuff.Mode.MULTIPLY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Only submitting starts a search; onQueryTextChange ignores typing. The query is
				// stored for the load-more callback, while this first page uses s directly.
				search(s, subCategoryId, 0, 8);
				query = s;
				searchView.clearFocus();
				return true;
			}
			@Override
			public boolean onQueryTextChange(String s) {
				return true;
			}
		});

		//Style the close button
		ImageView closeButton = (ImageView)searchView.findViewById(com.stripe.android.R.id.search_close_btn);
		AppUtils.setImageTint(closeButton, ContextCompat.getColor(getContext(), R.color.white));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears and collapses the search. At app level it also puts the saved history
				// back as the visible results.
				searchText.setText("");
				query = "";
				searchView.setIconified(true);
				searchView.setVisibility(View.GONE);
				adminSearchItem.setVisible(true);
				getActivity().findViewById(R.id.simpleTitle).setVisibility(View.VISIBLE);
				if(((MarketActivity) getActivity()).dataContainer == null) {
					// Copies the history so that later placeholder rows and appended pages change
					// only results, never searchHistory.
					results = (ArrayList<AppData>) searchHistory.clone();
					resultOffset = 0;

					if(adapter != null)
						adapter.notifyDataSetChanged();

					// History is shown as a fixed list, so paging is switched off.
					endReached = true;
					if (searchHistory.size() > 0) {
						rootView.findViewById(R.id.appsList).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.noSearchResult).setVisibility(View.GONE);
						showResults();
					} else {
						rootView.findViewById(R.id.appsList).setVisibility(View.GONE);
						TextView noResultsText = (TextView) rootView.findViewById(R.id.noSearchResult);
						noResultsText.setText(getResources().getString(R.string.menu_label_267));
						rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		if(((MarketActivity) getActivity()).dataContainer == null) {
			//Open the search field after a short delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					searchView.setVisibility(View.VISIBLE);
					searchView.setIconified(false);
					searchView.requestFocus();
				}
			}, 500);
		}

		//Load previous search history
		Object searchHistoryObj = AppUtils.loadPreferenceObject("searchHistory");
		// A saved history replaces the empty default list; the cast assumes the preference holds
		// an ArrayList of AppData.
		if(searchHistoryObj != null)
			searchHistory = (ArrayList<AppData>) searchHistoryObj;

		//Load app level search result
		if(((MarketActivity) getActivity()).dataContainer == null) {
			if (searchHistory.size() > 0) {
				results = (ArrayList<AppData>) searchHistory.clone();
				showResults();
			} else {
				rootView.findViewById(R.id.appsList).setVisibility(View.GONE);
				TextView noResultsText = (TextView) rootView.findViewById(R.id.noSearchResult);
				noResultsText.setText(getResources().getString(R.string.menu_label_267));
				rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
			}
		}else {
			//Load sub category level search result
			subCategoryId = ((MarketActivity) getActivity()).dataContainer.getId();
			// A sub category search uses an empty query with the container's id and starts at
			// offset 0 as a type 8 request.
			search("", subCategoryId, 0, 8);
		}
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens and focuses the search field and hides the admin item and the title. The close
		// button reverses each of these steps.
		if (item.getItemId() == R.id.adminSearch) {
			searchView.setVisibility(View.VISIBLE);
			searchView.setIconified(false);
			searchView.requestFocus();
			adminSearchItem.setVisible(false);
			getActivity().findViewById(R.id.simpleTitle).setVisibility(View.GONE);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	//Appends the partial results from the json responses to the array list.
	private void appendResults(ArrayList<AppData> appendedObject) {
		if (results.size() > 0) {
			// Removes the null placeholder that onLoadMore appended. An offline page request calls
			// this with an empty list only to drop that placeholder.
			results.remove(results.size() - 1);
			adapter.notifyItemRemoved(results.size());
		}

		if (appendedObject != null) {
			for (AppData tmp : appendedObject) {
				// Each added item advances the offset. Example: an offset of 10 plus a page of 5
				// items gives 15.
				resultOffset++;
				results.add(tmp);
			}

			adapter.notifyDataSetChanged();
			// Clears the adapter's loading flag so scrolling can ask for another page.
			adapter.loading = false;
		}
	}

	private void search(String searchQuery, int subCategoryId, int offset, int requestType) {
		// Without a network nothing is cleared (a next page only drops its placeholder row) and the
		// no-internet state is shown.
		if (AppUtils.isNetworkAvailable(getActivity())){
			//Clear items if we're in search mode
			if(requestType == 8) {
				// Resetting the offset here makes showResults count the new query's results from
				// 0.
				results.clear();
				resultOffset = 0;
				if (adapter != null)
					adapter.notifyDataSetChanged();

				((MarketActivity)getActivity()).showLoading();
			}
			String searchQueryEncoded="";
			try {
				// Turns the query into a URL parameter, for example "pizza bar" becomes
				// "pizza+bar". UTF-8 is always supported in Java, so the catch leaves the value
				// empty only in theory.
				searchQueryEncoded = URLEncoder.encode(searchQuery, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The base URL comes from the "paptapUrl" preference. The request type goes back to
			// onResponse to decide between replacing and appending.
			new ApiRequestTask(requestType, this, getActivity()).execute(
				String.format("%s/api/app_market.php?action=%s&qs=%s&subCatId=%s&startFrom=%s",
				AppUtils.getStringPreference("paptapUrl", getActivity()), "search", searchQueryEncoded, subCategoryId, offset), null);
		}else {
			if (requestType == 9)
				appendResults(new ArrayList<AppData>());
			showNoInternet(false);
		}
	}

	@Override
	public void onResponse(int requestType, String response) {
		// The parsed page replaces the results and enables paging. On a JSON error the cleared list
		// is shown as empty. In both cases the response still goes to super.
		if(requestType == 8){
			try {
				// Replaces the list that search() cleared. showResults then adds the page size to
				// the offset that was reset to 0.
				results = MarketParser.parseApps(new JSONArray(response));
				endReached = false;
				showResults();
			}catch (JSONException e) {
				e.printStackTrace();
				showResults();
			}
			super.onResponse(requestType, response);
		}

		if(requestType == 9){
			try {
				// A parse error still calls appendResults with an empty list, so the placeholder
				// is removed and loading is cleared.
				appendResults(MarketParser.parseApps(new JSONArray(response)));
			} catch (JSONException e) {
				e.printStackTrace();
				appendResults(new ArrayList<AppData>());
			}
			super.onResponse(requestType, response);
		}
	}
}
