package app.forms;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.DealItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parsers of the market's app and deal lists (app_market.php replies: getMarketFeatured's
 * editors_app / ranked_app / rated_app / deals, search, nearMe and getDeals).
 *
 * An app row: {biz_id, biz_short_name, biz_icon, description, cat_name, sub_cat_name, cat_image,
 * subtitle, backdrop, rank_score (0-10), rating, reviews_count,
 * lati, long, biz_address, call, sms, biz_layout, ms_view_type, theme_color, biz_modules:
 * [{mod_id, mod_name, mod_description}], and, in bizInfo only, ratings: {reviews, my_reviews,
 * avarage, rates}}.
 * A deal row: {deal_id, dealType (coupon|loyalty), biz_id, biz_short_name, biz_icon, header,
 * description, image, price, timeLeft, cat_name, biz_layout, ms_view_type, theme_color}.
 */
public class MarketParser {

    public static ArrayList<AppData> parseApps(JSONArray rows) throws JSONException {
        ArrayList<AppData> apps = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            apps.add(FavoritesStore.fromJson(rows.optJSONObject(i)));
        }
        return apps;
    }

    public static ArrayList<DealItem> parseDeals(JSONArray rows) {
        ArrayList<DealItem> deals = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            DealItem deal = new DealItem();
            deal.setDealId(row.optString("deal_id"));
            deal.setDealType(row.optString("dealType"));
            deal.setAppId(row.optString("biz_id"));
            deal.setAppName(row.optString("biz_short_name"));
            deal.setIconUrl(row.optString("biz_icon", null));
            deal.setDealTitle(row.optString("header"));
            deal.setDealDescription(row.optString("description"));
            deal.setDealImage(row.optString("image", null));
            deal.setDiscount(row.optString("price"));
            deal.setDiscountText(row.optString("timeLeft"));
            deal.setCategoryName(row.optString("cat_name"));
            deal.setLayoutName(row.optString("biz_layout"));
            deal.setViewType(row.optString("ms_view_type"));
            deal.setThemeColor(row.optString("theme_color"));
            deals.add(deal);
        }
        return deals;
    }
}
