/*
 * Shows the current biz's news as a list that loads ten rows per page. onCreateView inflates the
 * layout and, when checkInternet returns nonzero, calls initialize, which calls loadNews to
 * request the first page at offset 0. Replies reach handle, which posts onResponse to the UI
 * thread. onResponse parses rows with parseNews and either shows the first page through
 * displayNews or adds a later page through pendingItems and appendNews. Scrolling to the end
 * triggers onLoadMore, which adds a null placeholder row and requests the next offset. Tapping a
 * row stores a PTBizLevelData and opens the next module level with an argument Bundle.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsAdapter;
import app.forms.BizLoader;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.ImageManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends BizFragment {

    RecyclerView newsList;
    /**
     * Stays null until the first page is parsed. loadNews and onResponse use this null to tell the
     * first load from a later page. While a page loads, a trailing null element is the placeholder
     * row.
     */
    LinkedList<HashMap<String, String>> newsItems;
    /**
     * Holds the latest later page between onResponse and appendNews, which copies it into
     * newsItems.
     */
    LinkedList<HashMap<String, String>> pendingItems;
    /**
     * Stays null until a non-empty first page is displayed. The load-more callback and appendNews
     * dereference it.
     */
    NewsAdapter adapter;

    public NewsListFragment(){
        new ArrayList<>();
        new LinkedList<>();
        pendingItems = new LinkedList<>();
        adapter = null;
    }

    /**
     * Requests data only while newsItems is null. Otherwise it rebuilds the list from the rows
     * already held, without a request.
     */
    private void loadNews(){

        if(newsItems == null){
            try {
                // The fragment is its own callback. The 10 and 0 are the page size and offset, and
                // onLoadMore repeats the same arguments with only the offset changed.
                BizLoader.requestLevelData(this, BizDataUtils.bizObject.getBizId(), "3", "1",
                        "0", "", "", "", "", 10, 0, PaptapApplication.socketConnected, this.getClass().getSimpleName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Caches the theme's clock.svg from themeUrl/templates/<themeName> under
            // theme/<themeName> off the main thread. A failure is only logged, and the list does
            // not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PTBizThemeObject theme = BizDataUtils.bizObject.getThemeObject().getTarget();
                    String themeName = theme.getThemeName();

                    try {
                        String themeUrl = AppUtils.getStringPreference("themeUrl", activity);
                        imageLoader.cacheFile(String.format("%s/templates/%s/clock.svg", themeUrl, themeName),
                                String.format("theme/%s", themeName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            displayNews();
        }
    }

    private void initialize(){
        // imageLoader must exist before loadNews, because the thread started there uses it.
        imageLoader = new ImageManager(activity);
        setAboutUsHeader(modName);

        loadNews();
    }

    private void displayNews(){

        if(newsItems.size() == 0){
            ((BaseActivity) getActivity()).hideProgressDialog();
            rootView.findViewById(R.id.nothingHere).setVisibility(View.VISIBLE);
            // On a first page with no rows the adapter is still null, so only an adapter from an
            // earlier display is flagged.
            if(adapter != null) {adapter.endReached = true;}
        } else {
            // The adapter holds newsItems itself, so placeholders and appended rows added later
            // show up through the notify calls.
            adapter = new NewsAdapter(activity, newsItems, newsList,
                    new NewsAdapter.OnNewsClickListener() {
                        @Override
                        public void onNewsClick(HashMap<String, String> newsItem) {
                            try {
                                PTBizLevelData data = new PTBizLevelData();

                                data.setPosition(0);
                                data.setPrice(newsItem.get("md_price"));
                                data.setExternalType(newsItem.get("md_external_type"));

                                // Integer.parseInt and Integer.valueOf throw on a missing or
                                // non-numeric value. The catch below logs it, and the module is
                                // not opened.
                                data.setExternalId(Integer.parseInt(newsItem.get("md_external_id")));
                                data.setRecordId(Integer.parseInt(newsItem.get("recordID")));
                                data.setReviewScore(newsItem.get("md_review_score"));
                                data.setInt1(Integer.valueOf(newsItem.get("md_int1")));

                                Bundle args = new Bundle();

                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNum);
                                args.putString("modID", "3");

                                // Backslash escapes in the headline are undone, so It\'s becomes
                                // It's and \" becomes ".
                                args.putString("biz_mod_mod_name", newsItem.get("headLine")
                                        .trim().replaceAll("\\\\'", "'")
                                        .replaceAll("\\\\\"", "\""));

                                args.putString("ms_level_no", "2");
                                args.putString("md_parent", newsItem.get("recordID"));
                                args.putString("ms_view_type", newsItem.get("ms_view_type"));
                                args.putString("fromMenu", "0");
                                args.putSerializable("parentData", data);
                                // The same data goes both into the Bundle and into BizDataUtils
                                // before the module opens.
                                BizDataUtils.setBizLevelData(data);

                                ((BaseActivity) getActivity()).openModule(args);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }


                        }
                    },
                    new NewsAdapter.OnNewsLongClickListener() {
                        @Override
                        public void onNewsLongClick(HashMap<String, String> newsItem) {

                        }
                    },

                    new NewsAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Once endReached is set, scrolling sends no more requests.
                            if(!adapter.endReached){
                                // placeholder row shown while the next page loads
                                newsItems.add(null);
                                // The placeholder sits at the last index, for example position 10
                                // when 10 rows are loaded.
                                adapter.notifyItemInserted(newsItems.size() - 1);
                                try {
                                    // The offset counts the loaded rows, not the placeholder added
                                    // above: with 10 rows loaded, the offset sent is 10.
                                    BizLoader.requestLevelData(NewsListFragment.this::onResponse, BizDataUtils.bizObject.getBizId(), "3", "1",
                                            "0", "", "", "", "", 10, newsItems.size() - 1,
                                            PaptapApplication.socketConnected, NewsListFragment.this.getClass().getSimpleName());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

            // A first page shorter than 10 rows has no next page, so load-more is switched off at
            // once.
            if(newsItems.size() < 10){
                adapter.endReached = true;
            }
            newsList.setLayoutManager(new LinearLayoutManager(getContext()));
            newsList.setAdapter(adapter);
        }

        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Runs only for a later page. It assumes the last element is the placeholder added by
     * onLoadMore.
     */
    private void appendNews(){
        newsItems.remove(newsItems.size() -1);
        // After the removal, the size equals the removed index. With 11 elements, placeholder at
        // 10, the size becomes 10 and position 10 is notified.
        adapter.notifyItemRemoved(newsItems.size());

        if(pendingItems != null){
            if(pendingItems.size() > 0){
                newsItems.addAll(pendingItems);
            } else {
                // An empty page ends paging even though no rows were added.
                adapter.endReached = true;
            }
        }

        // A page with fewer than 10 rows is the last one.
        if(pendingItems != null && pendingItems.size() < 10){
            adapter.endReached = true;
        }

        String lastRecordID = "0";

        if(newsItems != null){
            if(newsItems.size() > 0){
                lastRecordID = newsItems.get(newsItems.size() - 1).get("recordID");
            }
        }

        // The whole list is redrawn, then clearing loading lets the adapter ask for the next page.
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }
    /**
     * Only caller code 301 is handled. A JSON error is logged, and any placeholder row is removed
     * so a later scroll can request the page again.
     */
    @Override
    public void onResponse(int callerCode, String responseObject) {

        if(callerCode == 301){
            try{

                // A null newsItems means this reply is the first page. Any other reply is a later
                // page.
                if(newsItems == null) {
                    // parseNews returns a list even when rows cannot be read, so newsItems becomes
                    // non-null and possibly empty. displayNews then shows nothingHere.
                    newsItems = parseNews(new JSONObject(responseObject).getJSONObject("responseData"));
                    displayNews();
                } else {
                    pendingItems = parseNews(new JSONObject(responseObject).getJSONObject("responseData"));
                    appendNews();
                }
            } catch (JSONException e){
                e.printStackTrace();
                if(newsItems != null && adapter != null && !newsItems.isEmpty() && newsItems.getLast() == null){
                    newsItems.removeLast();
                    adapter.notifyItemRemoved(newsItems.size());
                    adapter.loading = false;
                }
            }
        }
    }

    /**
     * Every field is read with getString, so one missing field throws. That row is then skipped
     * and parsing goes on with the next one. The biz fields come from the current biz, not
     * from the response.
     */
    public LinkedList<HashMap<String, String>> parseNews(JSONObject data) {
        // Example: 10 rows where one lacks md_icon give 9 items, and appendNews then treats that
        // page as the last. A missing rows array gives an empty list.
        LinkedList<HashMap<String, String>> parsedNews= new LinkedList<HashMap<String, String>>();

        try {
            JSONArray rows = data.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++)
            {
                try {
                JSONObject row = rows.getJSONObject(i);
                HashMap<String, String> newsItem = new HashMap<String, String>();

                newsItem.put("recordID", row.getString("md_row_id"));
                newsItem.put("bizID", BizDataUtils.bizObject.getBizId());
                newsItem.put("bizShortName", BizDataUtils.bizObject.getBizName());
                newsItem.put("bizIcon", BizDataUtils.bizObject.getBizIcon());
                newsItem.put("postTime", row.getString("postTime"));
                newsItem.put("postTime_date", row.getString("md_date"));
                newsItem.put("headLine", row.getString("md_head"));
                newsItem.put("story", row.getString("md_info"));
                newsItem.put("bodyImage", row.getString("md_icon"));
                newsItem.put("ms_view_type", row.getString("md_next_view"));
                newsItem.put("news", row.getString("news"));
                newsItem.put("md_int1", row.getString("md_int1"));
                newsItem.put("md_price", row.getString("md_price"));
                newsItem.put("md_external_type", row.getString("md_external_type"));
                newsItem.put("md_external_id", row.getString("md_external_id"));
                newsItem.put("md_review_score", row.getString("md_review_score"));

                parsedNews.add(newsItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return parsedNews;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class runs first; the fields set below (rootView, activity, inflater) are then
        // assigned here.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.frame_news, container, false);
        // activity is taken from the inflated view's context. The load, theme-caching and handle
        // code all use it.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(this.activity);

        newsList = (RecyclerView)rootView.findViewById(R.id.listNews);

        TextView nothingHere = (TextView) rootView.findViewById(R.id.nothingHere);
        nothingHere.setText(getResources().getString(R.string.menu_label_267));
        // The empty-state text and its theme colour are set before any data arrives, so they are
        // ready if the first page is empty.
        nothingHere.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // When checkInternet returns zero, nothing is requested and the screen is left through
        // handleBackPress(true).
        if(checkInternet() != 0){
            readArguments();
            initialize();
        }else{
            ((BaseActivity) (getActivity())).handleBackPress(true);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Either web view may be null, so each is paused only if present.
        if(mainWebView != null) mainWebView.onPause();
        if (promoWebView != null) promoWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the background theme on every resume, not only on the first show.
        applyBackgroundTheme(false);
    }


    /**
     * Acts only on messages whose type is serverRequest. On a responseCode of 1, the caller's
     * requestCode and the server_data string are passed to onResponse, which parses that string
     * again to read responseData. Any other code hides the progress dialog and shows an error
     * toast.
     */
    @Override
    public void handle(JSONObject data) {
        try {
            if(data.getString("type").equals("serverRequest")) {
                if(data.getJSONObject("server_data").getInt("responseCode") == 1) {
                    // onResponse changes views and the adapter, so it is posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(
                                    data.getJSONObject("caller").getInt("requestCode"),
                                    data.getString("server_data")
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
                else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
            // A malformed message shows an error, hides the progress dialog and leaves the screen.
            activity.runOnUiThread(() -> {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) (getActivity())).handleBackPress(true);
            });
        }
    }
}
