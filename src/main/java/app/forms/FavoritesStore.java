/*
 * Turns the market's JSON replies into data-layer objects: apps, nested categories, notifications,
 * reviews and market configuration. The parsers read with opt getters, so a missing key gives an
 * empty string, 0 or the stated default instead of failing. fromJson can still throw JSONException
 * from the nested ratings setters, and parseMarketData from its required color keys.
 * MarketParser.parseApps calls fromJson once per app row.
 */
package app.forms;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.MarketData;
import com.biz.dataManagement.ModuleInfo;
import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.Review;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parsers of the market's replies (app_market.php): one app with its details (bizInfo), the
 * categories with their sub-categories, the market notifications, the reviews of an app, and the
 * market's configuration (getMarketData).
 */
public class FavoritesStore {

    /**
     * One app row (see MarketParser). The "ratings" object of bizInfo, when present, fills the
     * reviews, my reviews, average and per-star counts.
     */
    public static AppData fromJson(JSONObject row) throws JSONException {
        AppData app = new AppData();
        app.setId(row.optString("biz_id"));
        app.setName(row.optString("biz_short_name"));
        // The null default makes a missing icon null rather than an empty string; cat_image and
        // backdrop below do the same.
        app.setIconUrl(row.optString("biz_icon", null));
        app.setDescription(row.optString("description"));
        app.setCategoryName(row.optString("cat_name"));
        app.setSubCategoryName(row.optString("sub_cat_name"));
        app.setCategoryImageUrl(row.optString("cat_image", null));
        app.setSubtitle(row.optString("subtitle"));
        app.setBackdropUrl(row.optString("backdrop", null));
        // Rank score and rating default to "0" and stay strings.
        app.setRankScore(row.optString("rank_score", "0"));
        app.setRating(row.optString("rating", "0"));
        app.setReviewCount(row.optInt("reviews_count"));
        app.setLatitude(row.optString("lati"));
        app.setLongitude(row.optString("long"));
        app.setAddress(row.optString("biz_address"));
        app.setPhone(row.optString("call"));
        app.setSmsNumber(row.optString("sms"));
        app.setLayoutName(row.optString("biz_layout"));
        app.setViewType(row.optString("ms_view_type"));
        app.setThemeColor(row.optString("theme_color"));

        ArrayList<ModuleInfo> modules = new ArrayList<>();
        // Without biz_modules the app gets an empty module list, not null.
        JSONArray moduleRows = row.optJSONArray("biz_modules");
        if (moduleRows != null) {
            for (int i = 0; i < moduleRows.length(); i++) {
                JSONObject m = moduleRows.optJSONObject(i);
                modules.add(new ModuleInfo(m.optString("mod_id"), m.optString("mod_name"), m.optString("mod_description")));
            }
        }
        app.setModules(modules);

        // Only bizInfo rows carry ratings, so list rows keep AppData's empty review defaults; the
        // setters throw JSONException on malformed entries, which fromJson passes on.
        JSONObject ratings = row.optJSONObject("ratings");
        if (ratings != null) {
            app.setReviews(ratings.optJSONArray("reviews"));
            app.setMyReviews(ratings.optJSONArray("my_reviews"));
            app.setAverage(ratings.optString("avarage", "0"));
            app.setRates(ratings.optJSONArray("rates"));
        }
        return app;
    }

    /**
     * Categories {cat_id, cat_name, biz_count, sub_categories: [...]} or sub-categories
     * {sub_cat_id, sub_cat_name, biz_count}.
     */
    public static ArrayList<Category> parseCategories(JSONArray rows) {
        ArrayList<Category> categories = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Category category = new Category();
            // A row with sub_cat_id is read with the sub-category keys, otherwise with the
            // category keys, and biz_count is shared. Example: {cat_id:3, cat_name:"Food",
            // biz_count:7, sub_categories:[{sub_cat_id:9, sub_cat_name:"Pizza", biz_count:2}]}
            // gives category 3 with one sub-category 9.
            boolean sub = row.has("sub_cat_id");
            category.setId(row.optInt(sub ? "sub_cat_id" : "cat_id"));
            category.setName(row.optString(sub ? "sub_cat_name" : "cat_name"));
            category.setConnectedProducts(row.optInt("biz_count"));
            JSONArray subRows = row.optJSONArray("sub_categories");
            // Recursion handles the nesting, and a row without sub_categories gets an empty list,
            // so callers need no null check.
            category.setSubCategories(subRows != null ? parseCategories(subRows) : new ArrayList<Category>());
            categories.add(category);
        }
        return categories;
    }

    /**
     * Rows {id, biz_id, title (the business name), biz_icon, cat_name, biz_layout, ms_view_type,
     * message, date ("yyyy-MM-dd HH:mm:ss"), type, mod_id, level, external_id, open_view}.
     */
    public static ArrayList<PTNotificationObject> parseNotifications(JSONArray rows) {
        ArrayList<PTNotificationObject> notifications = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // title fills two constructor arguments, as the business name and as the notification
            // title; the two empty strings, true and "market" are the same for every row.
            notifications.add(new PTNotificationObject(row.optLong("id"), row.optInt("biz_id"), row.optString("biz_layout"),
                    row.optString("ms_view_type"), row.optString("title"), row.optString("cat_name"), row.optString("biz_icon", null),
                    row.optString("title"), row.optString("message"), "", "", row.optString("date"), true, row.optString("type"),
                    row.optString("mod_id"), row.optString("level"), row.optString("external_id"), row.optString("open_view"), "market"));
        }
        return notifications;
    }

    /**
     * Rows {name, review, rating, date (unix seconds), pic}, as AppData reads the reviews of bizInfo.
     */
    public static ArrayList<Review> parseReviews(JSONArray rows) {
        ArrayList<Review> reviews = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Review review = new Review();
            review.setCustomerName(row.optString("name"));
            review.setText(row.optString("review"));
            // A missing rating becomes "0", and the date is kept as the server's string.
            review.setRating(row.optString("rating", "0"));
            review.setDate(row.optString("date"));
            review.setCustomerImage(row.optString("pic"));
            reviews.add(review);
        }
        return reviews;
    }

    /**
     * {mainColor, accentColor, themeColor, primaryColor, color, noInternetPopup ("1" shows the
     * no-internet notice), serverAvailable ("0" shows the server error)}.
     */
    public static MarketData parseMarketData(JSONObject config) throws JSONException {
        MarketData marketData = new MarketData();
        // The five colors use getString, so a missing one throws and no MarketData is returned.
        marketData.setMainColor(config.getString("mainColor"));
        marketData.setAccentColor(config.getString("accentColor"));
        marketData.setThemeColor(config.getString("themeColor"));
        marketData.setPrimaryColor(config.getString("primaryColor"));
        marketData.setColor(config.getString("color"));
        // Only the exact string "1" enables the popup; a missing key gives an empty string and
        // leaves it off.
        marketData.setNoInternetPopupEnabled(config.optString("noInternetPopup").equals("1"));
        // Only an explicit "0" marks the server unavailable; a missing key counts as available.
        marketData.setServerAvailable(!config.optString("serverAvailable").equals("0"));
        return marketData;
    }
}
