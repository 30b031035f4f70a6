/*
 * Market responses are built on each call from the in-memory collections behind st() rather than
 * kept as stored rows. Each app row's rating, reviews_count and rank_score are recomputed from
 * marketReviews and marketApps whenever appJson runs. unset_favorites only lowers the entry's
 * installs count, floored at zero, and set_tap_like keeps like counts as strings in the market
 * object's likes map.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.CustomerRoutes.st;
import static backend.Store.arr;
import static backend.Store.num;
import static backend.Store.o;
import static backend.Store.s;

/**
 * The app market of the backend stand-in (see BackendServer): /api/app_market.php?action=... and the
 * older market files (get_biz_list.php, get_category.php, get_feed.php, search.php, ...). An app row
 * is the market entry joined with its business when the business exists here, with the rating
 * counted from the stored reviews:
 * {biz_id, biz_short_name, biz_icon, biz_first_id, biz_num_mod, biz_mod_mod_name, ms_view_type, cat_id,
 *  cat_name, cat_image, sub_cat_id, sub_cat_name, backdrop, rank_score, email, sms, call, lati, long, description,
 *  rating, reviews_count, biz_modules [{mod_id, mod_name, mod_description}], biz_layout, biz_address, installs,
 *  theme_color} (MarketParser / FavoritesStore); a review {name, review, rating, date (unix seconds), pic}.
 */
final class MarketRoutes {

    private MarketRoutes() {
    }

    static JsonObject market() {
        return st().obj("market");
    }

    static Reply handle(Req r, String action) {
        switch (action) {
            case "getMarketData":
                return Reply.json(Store.sub(market(), "config"));
            case "getMarketFeatured": {
                List<JsonObject> apps = apps();
                List<JsonObject> editors = new ArrayList<>(apps);
                editors.removeIf(a -> !s(a, "editors_pick").equals("1"));
                List<JsonObject> ranked = new ArrayList<>(apps);
                ranked.sort(Comparator.comparingLong((JsonObject a) -> num(s(a, "installs"))).reversed());
                List<JsonObject> rated = new ArrayList<>(apps);
                rated.sort(Comparator.comparingDouble((JsonObject a) -> Store.dbl(s(a, "rating"))).reversed());
                return Reply.json(o("editors_app", Store.a(editors), "ranked_app", Store.a(CustomerRoutes.page(ranked, 0, 10)),
                        "rated_app", Store.a(CustomerRoutes.page(rated, 0, 10)), "deals", Store.a(CustomerRoutes.page(deals(), 0, 10))));
            }
            case "bizInfo": {
                JsonObject app = app(r.p("bizid"));
                if (app == null) {
                    return Reply.json(o("responseCode", "0", "responseMessage", "app_not_found"));
                }
                app.add("ratings", ratingSummary(r, r.p("bizid")));
                return Reply.json(app);
            }
            case "setRating":
                return setRating(r);
            case "getRating": {
                List<JsonObject> rows = reviews(r.p("bizid"));
                return Reply.json(Store.a(CustomerRoutes.page(rows, (int) num(r.p("limitStart")), 10)));
            }
            case "getDeals": {
                int coupons = (int) num(r.p("startFromCoupon"));
                int loyalty = (int) num(r.p("startFromLoyalty"));
                List<JsonObject> all = deals();
                List<JsonObject> c = new ArrayList<>(all);
                c.removeIf(d -> !s(d, "dealType").equals("coupon"));
                List<JsonObject> l = new ArrayList<>(all);
                l.removeIf(d -> !s(d, "dealType").equals("loyalty"));
                List<JsonObject> out = CustomerRoutes.page(c, coupons, 10);
                out.addAll(CustomerRoutes.page(l, loyalty, 10));
                return Reply.json(Store.a(out));
            }
            case "getCategoryList":
                return Reply.json(o("data", categories()));
            case "getSubCategoryList":
                return Reply.json(o("data", subCategories("")));
            case "search":
                return Reply.json(Store.a(CustomerRoutes.page(search(BackendServer.plain(r.p("qs")), r.p("subCatId")), (int) num(r.p("startFrom")), 20)));
            case "nearMe":
                return Reply.json(Store.a(near(r, r.p("subCatId"))));
            case "getNotifications": {
                List<JsonObject> rows = st().where("marketNotifications", x -> true);
                rows.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "id"))).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject n : CustomerRoutes.page(rows, (int) num(r.p("startRow")), 20)) {
                    // FavoritesStore.parseNotifications: the app's layout, view type and category with the row
                    JsonObject y = n.deepCopy();
                    JsonObject a = app(s(n, "biz_id"));
                    for (String k : new String[]{"biz_layout", "ms_view_type", "cat_name", "mod_id", "level", "open_view", "external_id"}) {
                        if (!y.has(k)) {
                            y.addProperty(k, s(a, k));
                        }
                    }
                    out.add(y);
                }
                return Reply.json(out);
            }
            case "setMarketUser":
                return setUser(r);
            default:
                return Reply.json(o("responseCode", "0", "responseMessage", "unknown_action"));
        }
    }

    static Reply php(Req r, String name) {
        switch (name) {
            case "get_biz_list":
                return Reply.json(o("rows", Store.a(search("", r.p("subcategory")))));
            case "get_category":
                return Reply.json(o("rows", categories()));
            case "get_sub_category":
                return Reply.json(o("rows", subCategories(r.p("category"))));
            case "get_near_me":
                return Reply.json(o("near_app", Store.a(near(r, r.p("category")))));
            case "search":
                return Reply.json(o("rows", Store.a(search(BackendServer.plain(r.p("search")), ""))));
            case "get_feed":
                return Reply.json(o("rows", feed(r)));
            case "set_tap_like": {
                JsonObject likes = Store.sub(market(), "likes");
                long n = Math.max(0, num(s(likes, r.p("recid"))) + (r.p("addlike").equals("1") ? 1 : -1));
                if (r.p("recid").isEmpty()) {
                    return Reply.text("0");
                }
                likes.addProperty(r.p("recid"), String.valueOf(n));
                return Reply.text(String.valueOf(n));
            }
            case "set_rate": {
                double rating = Store.dbl(r.p("rating"));
                if (app(r.p("bizid")) == null || rating < 1 || rating > 5) {
                    return Reply.text("0");
                }
                saveReview(r, r.p("bizid"), rating, "", "");
                return Reply.text(s(app(r.p("bizid")), "rating"));
            }
            case "get_rate": {
                JsonObject app = app(r.p("bizid"));
                return Reply.text(app == null ? "0" : s(app, "rating"));
            }
            case "unset_favorites": {
                JsonObject app = app(r.p("bizid"));
                if (app == null) {
                    return Reply.text("error");
                }
                JsonObject entry = st().find("marketApps", "biz_id", r.p("bizid"));
                if (entry != null) {
                    entry.addProperty("installs", String.valueOf(Math.max(0, num(s(entry, "installs")) - 1)));
                }
                return Reply.text("ok");
            }
            case "get_pack": {
                JsonObject pack = st().find("packs", "pack_id", r.p("packid"));
                JsonArray rows = new JsonArray();
                if (pack != null) {
                    JsonObject p = pack.deepCopy();
                    p.remove("apps");
                    rows.add(p);
                }
                return Reply.json(o("rows", rows));
            }
            case "get_pack_apps": {
                JsonObject pack = st().find("packs", "pack_id", r.p("packid"));
                JsonArray rows = new JsonArray();
                if (pack != null) {
                    for (JsonElement id : arr(pack, "apps")) {
                        JsonObject a = app(id.getAsString());
                        if (a != null) {
                            rows.add(a);
                        }
                    }
                }
                return Reply.json(o("rows", rows));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ apps

    static JsonObject appJson(JsonObject entry) {
        JsonObject out = entry.deepCopy();
        JsonObject biz = st().biz(s(entry, "biz_id"));
        if (biz != null) {
            JsonArray mods = arr(biz, "biz_modules");
            JsonObject first = mods.size() > 0 ? mods.get(0).getAsJsonObject() : new JsonObject();
            JsonArray modules = new JsonArray();
            for (JsonElement m : mods) {
                JsonObject mo = m.getAsJsonObject();
                modules.add(o("mod_id", s(mo, "biz_mod_mod_id"), "mod_name", s(mo, "biz_mod_mod_name"),
                        "mod_description", s(mo, "biz_mod_mobile_name")));
            }
            out.addProperty("biz_short_name", s(biz, "biz_short_name"));
            out.addProperty("biz_icon", s(biz, "biz_icon"));
            out.addProperty("biz_first_id", s(first, "biz_mod_mod_id"));
            out.addProperty("biz_num_mod", String.valueOf(mods.size()));
            out.addProperty("biz_mod_mod_name", s(first, "biz_mod_mod_name"));
            out.addProperty("ms_view_type", s(biz, "biz_mainmenu_view_type"));
            out.addProperty("biz_layout", s(biz, "biz_layout"));
            out.add("biz_modules", modules);
            out.addProperty("email", s(biz, "biz_email"));
            out.addProperty("call", s(biz, "biz_office_tele"));
            out.addProperty("sms", s(biz, "biz_mobile_tele"));
            out.addProperty("theme_color", s(biz, "biz_theme_color1"));
        }
        JsonObject cat = st().find("marketCategories", "cat_id", s(entry, "cat_id"));
        out.addProperty("cat_name", s(cat, "cat_name"));
        out.addProperty("cat_image", s(cat, "cat_icon"));
        JsonObject sub = st().find("marketSubCategories", "sub_cat_id", s(entry, "sub_cat_id"));
        out.addProperty("sub_cat_name", s(sub, "sub_cat_name"));
        if (!out.has("backdrop")) {
            out.addProperty("backdrop", s(sub, "sub_cat_background"));
        }
        List<JsonObject> revs = reviews(s(entry, "biz_id"));
        out.addProperty("rating", Store.money(revs.stream().mapToDouble(x -> Store.dbl(s(x, "rating"))).average().orElse(0)));
        out.addProperty("reviews_count", String.valueOf(revs.size()));
        // rank_score 0-10: installs against the most installed app of the market
        long most = st().where("marketApps", x -> true).stream().mapToLong(x -> num(s(x, "installs"))).max().orElse(0);
        out.addProperty("rank_score", most == 0 ? "0" : Store.money(10.0 * num(s(entry, "installs")) / most));
        for (String k : new String[]{"biz_first_id", "biz_num_mod", "biz_mod_mod_name", "ms_view_type", "email", "sms", "call",
                "lati", "long", "description", "biz_layout", "biz_address", "installs", "editors_pick", "subtitle", "theme_color"}) {
            if (!out.has(k)) {
                out.addProperty(k, "");
            }
        }
        return out;
    }

    static List<JsonObject> apps() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st().where("marketApps", x -> !s(x, "active").equals("0"))) {
            out.add(appJson(e));
        }
        return out;
    }

    static JsonObject app(String bizId) {
        JsonObject e = st().find("marketApps", "biz_id", bizId);
        return e == null ? null : appJson(e);
    }

    static JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : st().where("marketCategories", x -> true)) {
            JsonObject y = c.deepCopy();
            y.addProperty("biz_count", String.valueOf(st().where("marketApps", x -> s(x, "cat_id").equals(s(c, "cat_id"))).size()));
            y.add("sub_categories", subCategories(s(c, "cat_id"))); // FavoritesStore.parseCategories
            out.add(y);
        }
        return out;
    }

    static JsonArray subCategories(String catId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st().where("marketSubCategories", x -> catId.isEmpty() || s(x, "cat_id").equals(catId))) {
            JsonObject y = c.deepCopy();
            y.addProperty("biz_count", String.valueOf(st().where("marketApps", x -> s(x, "sub_cat_id").equals(s(c, "sub_cat_id"))).size()));
            out.add(y);
        }
        return out;
    }

    static List<JsonObject> search(String qs, String subCat) {
        String q = qs.toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : apps()) {
            boolean catOk = subCat.isEmpty() || subCat.equals("0") || s(a, "sub_cat_id").equals(subCat);
            boolean textOk = q.isEmpty() || (s(a, "biz_short_name") + " " + s(a, "description") + " " + s(a, "cat_name")).toLowerCase(Locale.ROOT).contains(q);
            if (catOk && textOk) {
                out.add(a);
            }
        }
        return out;
    }

    /** Apps of the sub-category within the distance of the caller's position (lati/long or lat/lng parameters; without one, all). */
    static List<JsonObject> near(Req r, String subCat) {
        double lat = Store.dbl(r.any("lati", "lat", "latitude"));
        double lng = Store.dbl(r.any("long", "lng", "longitude"));
        boolean hasPos = !r.any("lati", "lat", "latitude").isEmpty();
        double max = r.p("distance").isEmpty() ? Double.MAX_VALUE : Store.dbl(r.p("distance"));
        boolean miles = r.p("unit").startsWith("mile");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : search("", subCat)) {
            if (s(a, "lati").isEmpty()) {
                continue;
            }
            double d = hasPos ? km(lat, lng, Store.dbl(s(a, "lati")), Store.dbl(s(a, "long"))) : 0;
            if (miles) {
                d = d / 1.609344;
            }
            if (d <= max) {
                a.addProperty("distance", Store.money(d));
                out.add(a);
            }
        }
        out.sort(Comparator.comparingDouble(a -> Store.dbl(s(a, "distance"))));
        return out;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Coupons and loyalty cards of the market's businesses. */
    static List<JsonObject> deals() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : apps()) {
            for (JsonObject row : st().where("levels", x -> s(x, "md_biz_id").equals(s(a, "biz_id"))
                    && (s(x, "md_mod_id").equals("26") || s(x, "md_mod_id").equals("6")) && !s(x, "visible").equals("0")
                    && !CustomerRoutes.timeLeft(s(x, s(x, "md_mod_id").equals("26") ? "enddate" : "md_valid_to")).equals("Expired"))) {
                boolean coupon = s(row, "md_mod_id").equals("26");
                out.add(o("deal_id", s(row, "md_row_id"), "record_id", s(row, "md_row_id"), "dealType", coupon ? "coupon" : "loyalty",
                        "biz_id", s(a, "biz_id"), "biz_short_name", s(a, "biz_short_name"), "biz_icon", s(a, "biz_icon"),
                        "header", s(row, "md_head"), "image", coupon ? s(row, "md_icon") : s(row, "md_pic"), "description", s(row, "md_desc"),
                        "price", s(row, "price"), "timeLeft", coupon ? CustomerRoutes.timeLeft(s(row, "enddate")) : "",
                        "cat_name", s(a, "cat_name"), "biz_layout", s(a, "biz_layout"), "ms_view_type", s(a, "ms_view_type"),
                        "theme_color", s(a, "theme_color")));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ reviews, users, feed

    static List<JsonObject> reviews(String bizId) {
        List<JsonObject> rows = st().where("marketReviews", x -> s(x, "bizid").equals(bizId));
        rows.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "id"))).reversed());
        return rows;
    }

    static String reviewer(Req r) {
        List<String> devices = CustomerRoutes.devices(r);
        return devices.isEmpty() ? r.p("name") : devices.get(0);
    }

    static void saveReview(Req r, String bizId, double rating, String name, String text) {
        String who = reviewer(r);
        JsonObject mine = null;
        for (JsonObject x : st().where("marketReviews", y -> s(y, "bizid").equals(bizId) && s(y, "device").equals(who))) {
            mine = x;
        }
        if (mine == null) {
            mine = st().add("marketReviews", o("id", st().nextId("marketReviews", "id"), "bizid", bizId, "device", who));
        }
        mine.addProperty("rating", Store.money(rating));
        if (!name.isEmpty()) {
            mine.addProperty("name", name);
        }
        if (!text.isEmpty() || !mine.has("review")) {
            mine.addProperty("review", text);
        }
        mine.addProperty("date", Store.epoch());
        JsonObject user = st().find("marketUsers", "device", who);
        mine.addProperty("pic", s(user, "usr_image"));
    }

    static JsonObject ratingSummary(Req r, String bizId) {
        List<JsonObject> all = reviews(bizId);
        String who = reviewer(r);
        JsonArray rates = new JsonArray();
        for (int star = 1; star <= 5; star++) {
            final int st = star;
            rates.add(o("rate", star, "count", all.stream().filter(x -> Math.round(Store.dbl(s(x, "rating"))) == st).count()));
        }
        JsonArray mine = new JsonArray();
        all.stream().filter(x -> s(x, "device").equals(who)).forEach(mine::add);
        return o("reviews", Store.a(CustomerRoutes.page(all, 0, 3)), "my_reviews", mine,
                "avarage", Store.money(all.stream().mapToDouble(x -> Store.dbl(s(x, "rating"))).average().orElse(0)), "rates", rates,
                "total", all.size());
    }

    static Reply setRating(Req r) {
        String bizId = r.p("bizid");
        double rating = Store.dbl(r.p("rating"));
        if (app(bizId) == null) {
            return Reply.json(o("responseCode", "0", "responseMessage", "app_not_found"));
        }
        if (rating < 1 || rating > 5) {
            return Reply.json(o("responseCode", "0", "responseMessage", "wrong_rating"));
        }
        saveReview(r, bizId, rating, BackendServer.plain(r.p("name")), BackendServer.plain(r.p("review")));
        return Reply.json(ratingSummary(r, bizId));
    }

    static Reply setUser(Req r) {
        String who = reviewer(r);
        JsonObject u = st().find("marketUsers", "device", who);
        if (u == null) {
            u = st().add("marketUsers", o("usr_id", st().nextId("marketUsers", "usr_id"), "device", who, "usr_image", ""));
        }
        String[][] map = {{"name", "usr_name"}, {"usr_name", "usr_name"}, {"email", "usr_email"}, {"usr_email", "usr_email"},
                {"mobile", "usr_mobile_num"}, {"usr_mobile_num", "usr_mobile_num"}, {"phone", "usr_mobile_num"},
                {"gender", "usr_gender"}, {"usr_gender", "usr_gender"}, {"birthday", "usr_birth_day"}, {"birth_date", "usr_birth_day"}, {"usr_birth_day", "usr_birth_day"}};
        for (String[] m : map) {
            if (r.has(m[0])) {
                u.addProperty(m[1], BackendServer.plain(r.p(m[0])));
            }
        }
        String image = BackendServer.plain(r.p("image"));
        String url = "";
        if (!image.isEmpty()) {
            url = BackendServer.saveBase64("market/users", s(u, "usr_id") + ".png", image);
            u.addProperty("usr_image", url);
        }
        JsonObject out = u.deepCopy();
        out.remove("device");
        out.addProperty("img_url", url);
        out.addProperty("responseCode", "1");
        return Reply.json(out);
    }

    static JsonArray feed(Req r) {
        long lastId = num(r.p("lastid"));
        long oldestId = num(r.p("oldestid"));
        JsonObject likes = Store.sub(market(), "likes");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : apps()) {
            for (JsonObject n : st().where("levels", x -> s(x, "md_biz_id").equals(s(a, "biz_id")) && s(x, "md_mod_id").equals("3")
                    && !s(x, "visible").equals("0"))) {
                long id = num(s(n, "md_row_id"));
                if ((lastId > 0 && id <= lastId) && (oldestId <= 0 || id >= oldestId)) {
                    continue;
                }
                String story = s(n, "md_info");
                rows.add(o("recordID", s(n, "md_row_id"), "bizID", s(a, "biz_id"), "bizShortName", s(a, "biz_short_name"),
                        "bizIcon", s(a, "biz_icon"), "postTime", s(n, "postTime"), "postTime_date", s(n, "md_date"),
                        "headLine", s(n, "md_head"), "story", story, "story_short", story.length() > 80 ? story.substring(0, 80) : story,
                        "bodyImage", s(n, "md_icon"), "html", s(n, "md_info1"), "biz_first_id", s(a, "biz_first_id"),
                        "biz_mod_mod_name", s(a, "biz_mod_mod_name"), "ms_view_type", s(a, "ms_view_type"),
                        "biz_num_mod", s(a, "biz_num_mod"), "cat_id", s(a, "cat_id"), "cat_name", s(a, "cat_name"),
                        "tap_likes", likes.has(s(n, "md_row_id")) ? s(likes, s(n, "md_row_id")) : "0"));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "recordID"))).reversed());
        return Store.a(CustomerRoutes.page(rows, 0, 20));
    }
}
