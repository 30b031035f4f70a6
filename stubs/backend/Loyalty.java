package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.CustomerRoutes.caller;
import static backend.CustomerRoutes.fail;
import static backend.CustomerRoutes.ok;
import static backend.CustomerRoutes.st;
import static backend.Store.arr;
import static backend.Store.num;
import static backend.Store.o;
import static backend.Store.s;

/**
 * Loyalty side of the backend stand-in (see BackendServer): stamp cards, coupon claims, the points
 * shop, scratch cards, subscriptions and punch passes, and the customer's benefits list built from
 * them (LoyaltyStore.transformToLoyaltyObject's shape).
 */
final class Loyalty {

    private Loyalty() {
    }

    // ------------------------------------------------------------------ stamp cards

    static JsonObject customerCard(JsonObject c, String cardRowId, boolean create) {
        for (JsonObject k : st().where("customerCards", x -> s(x, "cust_id").equals(s(c, "cust_id")) && s(x, "card_id").equals(cardRowId))) {
            if (!s(k, "redeemed").equals("1")) {
                return k;
            }
        }
        if (!create) {
            return null;
        }
        String id = st().nextId("customerCards", "customer_card_id");
        return st().add("customerCards", o("customer_card_id", id, "cust_id", s(c, "cust_id"), "card_id", cardRowId,
                "stamps", "0", "redeemed", "0", "code", "LC" + id, "redeemed_date", "", "date", Store.now()));
    }

    /** Adds a stamp; a full card becomes a reward ("2"), otherwise "1". Used by the owner's punchLoyalty. */
    static String punch(JsonObject c, JsonObject cardRow) {
        JsonObject card = customerCard(c, s(cardRow, "md_row_id"), true);
        long stamps = num(s(card, "stamps")) + 1;
        card.addProperty("stamps", String.valueOf(stamps));
        CustomerRoutes.badge(c, "benefits", 1);
        String result = "1";
        if (stamps >= Math.max(1, num(s(cardRow, "md_stamp_number")))) {
            card.addProperty("full", "1");
            result = "2";
        }
        pushBenefits(c);
        return result;
    }

    /** The reward code of a customer's card: given once the card is full (a reward), "" while stamps are collected. */
    static String code(JsonObject card) {
        return card != null && s(card, "full").equals("1") ? s(card, "code") : "";
    }

    /** A card's data block as the benefits list and get_loyalty.php give it. */
    static JsonObject cardData(JsonObject row, JsonObject c) {
        JsonObject card = c == null ? null : customerCard(c, s(row, "md_row_id"), false);
        JsonArray rewards = new JsonArray();
        for (JsonElement e : arr(row, "rewards_list")) {
            JsonObject rw = e.getAsJsonObject().deepCopy();
            rw.addProperty("redeemed_code", code(card));
            rewards.add(rw);
        }
        return o("card_id", s(row, "md_row_id"), "image", s(row, "md_pic").isEmpty() ? s(row, "md_icon") : s(row, "md_pic"),
                "header", s(row, "md_head"), "description", s(row, "md_desc"), "program_type", s(row, "md_program_type"),
                "stamp_type", s(row, "md_stamp_type"), "stamp_number", s(row, "md_stamp_number"),
                "reward_type", s(row, "md_reward_type"), "reward_number", s(row, "md_reward_number"),
                "valid_from", s(row, "md_valid_from"), "valid_to", s(row, "md_valid_to"), "disclaimer", s(row, "md_disclaimer"),
                "customer_card_id", card == null ? "0" : s(card, "customer_card_id"),
                "stamps", card == null ? "0" : s(card, "stamps"),
                "customer_card_redeemed", card == null ? "0" : s(card, "redeemed"),
                "customer_card_code", code(card),
                "recordID", s(row, "md_row_id"), "customer_card_redeemed_date", card == null ? "" : s(card, "redeemed_date"),
                "stamp_items", s(row, "stamp_items"), "reward_items", s(row, "reward_items"), "rewards_list", rewards,
                "level_data", CustomerRoutes.levelRow(row, c),
                "md_row_id", s(row, "md_row_id"), "md_head", s(row, "md_head"), "md_pic", s(row, "md_pic"));
    }

    /** The page of a card opened from the list or the benefits (level 2 under the card): its stamps and validity. */
    static List<JsonObject> cardPage(JsonObject card) {
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (String type : new String[]{"loyalty_stamps", "loyalty_valid"}) {
            JsonObject row = card.deepCopy();
            row.addProperty("md_type", type);
            row.addProperty("md_level_no", "2");
            row.addProperty("md_parent", s(card, "md_row_id"));
            row.addProperty("md_index", String.valueOf(rows.size()));
            for (String k : new String[]{"md_valid_from", "md_valid_to"}) {
                // the app reads the validity as a date and time (BizItemFragment.addLoyaltyValid); a date alone is served at its midnight
                if (s(row, k).matches("\\d{4}-\\d{2}-\\d{2}")) {
                    row.addProperty(k, s(row, k) + " 00:00:00");
                }
            }
            rows.add(row);
        }
        return rows;
    }

    // ------------------------------------------------------------------ benefits

    static JsonArray benefits(JsonObject c) {
        String cid = s(c, "cust_id");
        String biz = s(c, "cust_biz_id");
        JsonArray out = new JsonArray();
        for (JsonObject card : st().where("customerCards", x -> s(x, "cust_id").equals(cid))) {
            JsonObject row = st().level(s(card, "card_id"));
            if (row != null) {
                JsonObject data = cardData(row, c);
                data.addProperty("customer_card_id", s(card, "customer_card_id"));
                data.addProperty("stamps", s(card, "stamps"));
                data.addProperty("customer_card_redeemed", s(card, "redeemed"));
                data.addProperty("customer_card_code", code(card));
                out.add(benefit(s(card, "customer_card_id"), biz, "loyalty", s(card, "date"), data));
            }
        }
        for (JsonObject claim : st().where("couponClaims", x -> s(x, "cust_id").equals(cid))) {
            JsonObject row = st().level(s(claim, "coupon_id"));
            if (row == null) {
                continue;
            }
            JsonObject data = o("card_id", s(row, "md_row_id"), "image", s(row, "md_icon"), "header", s(row, "md_head"),
                    "description", s(row, "md_desc"), "program_type", "coupon", "stamp_type", "", "stamp_number", "0",
                    "reward_type", s(row, "cuponType"), "reward_number", s(row, "price"), "valid_from", s(row, "startdate"),
                    "valid_to", s(row, "enddate"), "disclaimer", s(row, "md_info"), "customer_card_id", s(claim, "claim_id"),
                    "stamps", "0", "customer_card_redeemed", s(claim, "redeem_date").isEmpty() ? "0" : "1",
                    "customer_card_code", s(claim, "redeem_code"), "recordID", s(row, "md_row_id"),
                    "customer_card_redeemed_date", s(claim, "redeem_date"), "stamp_items", "", "reward_items", "",
                    "rewards_list", Store.a(java.util.List.of(o("item_type", s(row, "item_type"), "reward_type", "coupon",
                            "reward_value", s(row, "price"), "redeemed_code", s(claim, "redeem_code"), "item_id", s(row, "item_id"),
                            "item_type_enum", s(row, "item_type")))),
                    "level_data", CustomerRoutes.levelRow(row, c));
            out.add(benefit(s(claim, "claim_id"), biz, "coupon", s(claim, "claim_date"), data));
        }
        for (JsonObject rw : st().where("rewards", x -> s(x, "cust_id").equals(cid))) {
            JsonObject data = o("card_id", s(rw, "item_id"), "image", s(rw, "img"), "header", s(rw, "text"),
                    "description", s(rw, "description"), "program_type", s(rw, "type"), "stamp_type", "", "stamp_number", "0",
                    "reward_type", s(rw, "reward_type"), "reward_number", s(rw, "value"), "valid_from", s(rw, "date"),
                    "valid_to", "", "disclaimer", "", "customer_card_id", s(rw, "reward_id"), "stamps", "0",
                    "customer_card_redeemed", s(rw, "redeemed"), "customer_card_code", s(rw, "code"),
                    "recordID", s(rw, "item_id"), "customer_card_redeemed_date", s(rw, "redeemed_date"),
                    "stamp_items", "", "reward_items", "", "rewards_list", new JsonArray());
            out.add(benefit(s(rw, "reward_id"), biz, s(rw, "type"), s(rw, "date"), data));
        }
        return out;
    }

    private static JsonObject benefit(String id, String biz, String type, String date, JsonObject data) {
        return o("rewardID", id, "benefit_bizID", biz, "benefit_type", type, "benefit_date", date, "data", Store.GSON.toJson(data));
    }

    static void pushBenefits(JsonObject c) {
        CustomerRoutes.push(c, o("type", "clientBenefitsData", "data", Store.GSON.toJson(benefits(c))));
    }

    // ------------------------------------------------------------------ coupons

    static JsonObject coupon(Req r) {
        JsonObject row = st().level(r.any("couponID", "coupon_id", "couponId", "md_row_id", "recordId"));
        return row != null && s(row, "md_mod_id").equals("26") ? row : null;
    }

    static long claimsOf(JsonObject c, JsonObject row) {
        return st().where("couponClaims", x -> s(x, "cust_id").equals(s(c, "cust_id")) && s(x, "coupon_id").equals(s(row, "md_row_id"))).size();
    }

    static Reply canClaim(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        JsonObject row = coupon(r);
        if (c == null || row == null) {
            return fail(c == null ? "no_customer" : "coupon_not_found");
        }
        long limit = num(s(row, "limit"));
        if (limit > 0 && claimsOf(c, row) >= limit) {
            return fail("exceeded_limit");
        }
        return ok(o("claimed", claimsOf(c, row), "limit", limit));
    }

    static Reply claimCoupon(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        JsonObject row = coupon(r);
        if (c == null) {
            return fail("no_customer");
        }
        if (row == null) {
            return fail("coupon_not_found");
        }
        if (CustomerRoutes.timeLeft(s(row, "enddate")).equals("Expired")) {
            return fail("expired");
        }
        long limit = num(s(row, "limit"));
        if (limit > 0 && claimsOf(c, row) >= limit) {
            return fail("exceeded_limit");
        }
        String code = r.any("redeemCode", "redeem_code");
        if (code.isEmpty() || st().find("couponClaims", "redeem_code", code) != null) {
            code = s(row, "md_row_id") + String.valueOf(System.currentTimeMillis()).substring(5);
        }
        String id = st().nextId("couponClaims", "claim_id");
        st().add("couponClaims", o("claim_id", id, "cust_id", s(c, "cust_id"), "coupon_id", s(row, "md_row_id"),
                "biz_id", s(row, "md_biz_id"), "redeem_code", code, "claim_date", Store.now(), "redeem_date", "",
                "quantity", r.p("quantity").isEmpty() ? "1" : r.p("quantity"), "amount", r.p("amount")));
        CustomerRoutes.badge(c, "benefits", 1);
        pushBenefits(c);
        return ok(o("redeem_code", code, "claim_id", id));
    }

    static Reply unclaimCoupon(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        String code = r.any("redeemCode", "redeem_code", "code");
        JsonObject claim = st().find("couponClaims", "redeem_code", code);
        if (claim == null) {
            JsonObject row = coupon(r);
            List<JsonObject> mine = row == null ? List.of() : st().where("couponClaims",
                    x -> s(x, "cust_id").equals(s(c, "cust_id")) && s(x, "coupon_id").equals(s(row, "md_row_id")));
            claim = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
        if (claim == null || !s(claim, "cust_id").equals(s(c, "cust_id"))) {
            return fail("claim_not_found");
        }
        if (!s(claim, "redeem_date").isEmpty()) {
            return fail("already_redeemed");
        }
        st().remove("couponClaims", "claim_id", s(claim, "claim_id"));
        pushBenefits(c);
        return ok(o("redeem_code", s(claim, "redeem_code")));
    }

    // ------------------------------------------------------------------ points shop and scratch cards

    static Reply claimFromPointsShop(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        JsonObject item = st().find("pointsShop", "id", r.p("id"));
        if (c == null || item == null) {
            return fail(c == null ? "no_customer" : "item_not_found");
        }
        long points = num(s(item, "points"));
        if (num(s(c, "current_points")) < points) {
            return fail("not_enough_points");
        }
        CustomerRoutes.addPoints(c, (int) -points, "pointshop", s(item, "text"));
        List<JsonObject> h = st().where("pointsHistory", x -> s(x, "cust_id").equals(s(c, "cust_id")));
        h.get(h.size() - 1).addProperty("external_id", s(item, "id"));
        String rid = st().nextId("rewards", "reward_id");
        st().add("rewards", o("reward_id", rid, "cust_id", s(c, "cust_id"), "type", "points_redeem", "item_id", s(item, "id"),
                "text", s(item, "text"), "description", s(item, "description"), "img", s(item, "img"),
                "reward_type", s(item, "type"), "value", points, "code", "PS" + rid, "date", Store.now(), "redeemed", "0",
                "redeemed_date", ""));
        CustomerRoutes.badge(c, "benefits", 1);
        pushBenefits(c);
        return ok(o("points", s(c, "current_points"), "code", "PS" + rid));
    }

    static JsonObject scratch(Req r, JsonObject c) {
        JsonObject card = st().find("scratchCards", "cscard_id", r.p("cscard_id"));
        if (card == null || (!s(card, "cust_id").isEmpty() && (c == null || !s(card, "cust_id").equals(s(c, "cust_id"))))) {
            return null;
        }
        return card;
    }

    static Reply scratchCard(Req r) {
        JsonObject c = caller(r, "");
        JsonObject card = scratch(r, c);
        if (card == null) {
            return fail("card_not_found");
        }
        JsonObject reply = CustomerRoutes.okJson(card);
        reply.add("data", card);
        return Reply.json(reply);
    }

    /** The customer's next scratch card not yet sent, pushed as the app takes one ("scratch"), once, when its app connects. */
    static void sendScratchCard(String custId) {
        JsonObject c = st().customer(custId);
        JsonObject card = c == null ? null : st().where("scratchCards", x -> s(x, "cust_id").equals(custId)
                && s(x, "claimed").equals("0") && !s(x, "sent").equals("1")).stream().findFirst().orElse(null);
        if (card != null) {
            card.addProperty("sent", "1");
            CustomerRoutes.push(c, o("type", "scratch", "data", o("card", card)));
        }
    }

    static Reply claimScratch(Req r) {
        JsonObject c = caller(r, "");
        JsonObject card = scratch(r, c);
        if (card == null || c == null) {
            return fail("card_not_found");
        }
        if (s(card, "claimed").equals("1")) {
            return fail("already_claimed");
        }
        card.addProperty("claimed", "1");
        card.addProperty("cust_id", s(c, "cust_id"));
        if (s(card, "prize_type").equals("points")) {
            CustomerRoutes.addPoints(c, (int) num(s(card, "prize_value")), "scratch", s(card, "title"), false);
        } else {
            String rid = st().nextId("rewards", "reward_id");
            st().add("rewards", o("reward_id", rid, "cust_id", s(c, "cust_id"), "type", "scratch", "item_id", s(card, "cscard_id"),
                    "text", s(card, "title"), "description", s(card, "text"), "img", s(card, "back_data"),
                    "reward_type", s(card, "prize_type"), "value", s(card, "prize_value"), "code", "SC" + rid,
                    "date", Store.now(), "redeemed", "0", "redeemed_date", ""));
            CustomerRoutes.badge(c, "benefits", 1);
            pushBenefits(c);
        }
        return ok(card);
    }

    // ------------------------------------------------------------------ subscriptions and punch passes

    static boolean isSub(String source) {
        return source.equals("subscription");
    }

    static JsonObject createMultiUse(JsonObject c, JsonObject row, String price) {
        boolean sub = s(row, "md_type").equals("subscription_data");
        JsonObject extra = Store.sub(row, "extra_data");
        long now = System.currentTimeMillis() / 1000;
        long days = Math.max(1, num(s(extra, "usage_period_number"))) * (s(extra, "usage_period_unit").startsWith("year") ? 365
                : s(extra, "usage_period_unit").startsWith("month") ? 30 : s(extra, "usage_period_unit").startsWith("week") ? 7 : 1);
        String id = st().nextId(sub ? "custSubs" : "custPasses", "id");
        return st().add(sub ? "custSubs" : "custPasses", o("id", id, "cust_id", s(c, "cust_id"), "biz_id", s(c, "cust_biz_id"),
                "row_id", s(row, "md_row_id"), "status", "active", "purchase_time", Store.now(), "start", now,
                "end", s(extra, "usage_period_number").isEmpty() ? "" : String.valueOf(now + days * 86400),
                "price", price.isEmpty() ? s(row, "md_price") : price, "primary", "0", "uses", new JsonArray(),
                "total", s(extra, "total_uses").isEmpty() ? "0" : s(extra, "total_uses")));
    }

    static long usesToday(JsonObject m) {
        long dayStart = CustomerRoutes.dayStart(System.currentTimeMillis() / 1000, 0);
        long n = 0;
        for (JsonElement e : arr(m, "uses")) {
            if (e.getAsLong() >= dayStart) {
                n++;
            }
        }
        return n;
    }

    /** Uses left now: for a pass the entries left, for a subscription the uses left in today's period (-1 = unlimited). */
    static long usesLeft(JsonObject m, boolean sub) {
        JsonObject row = st().level(s(m, "row_id"));
        JsonObject extra = row == null ? new JsonObject() : Store.sub(row, "extra_data");
        if (!s(m, "status").equals("active")) {
            return 0;
        }
        if (!s(m, "end").isEmpty() && num(s(m, "end")) < System.currentTimeMillis() / 1000) {
            return 0;
        }
        if (sub) {
            long cap = num(s(extra, "usage_rule_capacity"));
            return cap <= 0 ? -1 : Math.max(0, cap - usesToday(m));
        }
        long cap = num(s(extra, "usage_rule_capacity"));
        long entries = Math.max(0, num(s(m, "total")) - arr(m, "uses").size());
        return cap > 0 ? Math.min(entries, Math.max(0, cap - usesToday(m))) : entries;
    }

    static boolean consume(JsonObject c, String source, String id) {
        boolean sub = isSub(source);
        JsonObject m = st().find(sub ? "custSubs" : "custPasses", "id", id);
        if (m == null || !s(m, "cust_id").equals(s(c, "cust_id")) || usesLeft(m, sub) == 0) {
            return false;
        }
        arr(m, "uses").add(System.currentTimeMillis() / 1000);
        pushMultiUse(c);
        return true;
    }

    static void pushMultiUse(JsonObject c) {
        CustomerRoutes.push(c, o("type", "clientSubscriptionsData", "data", Store.GSON.toJson(customerSubs(c))));
        CustomerRoutes.push(c, o("type", "clientPunchpassesData", "data", Store.GSON.toJson(customerPasses(c))));
    }

    /** A customer's subscription or pass as LoyaltyStore.transformToSubscription / transformToPunchPass read it. */
    static JsonObject multiUseJson(JsonObject m, boolean sub) {
        JsonObject row = st().level(s(m, "row_id"));
        if (row == null) {
            return null;
        }
        JsonObject extra = Store.sub(row, "extra_data");
        String p = sub ? "csu_" : "cpp_";
        long left = usesLeft(m, sub);
        String end = s(m, "end").isEmpty() ? null : Store.fmt(num(s(m, "end")), "yyyy-MM-dd HH:mm:ss");
        JsonObject data = o(p + "id", s(m, "id"), p + "status", s(m, "status"), p + "purchase_time", s(m, "purchase_time"),
                p + "usage_start_time", Store.fmt(num(s(m, "start")), "yyyy-MM-dd HH:mm:ss"), p + "usage_end_time", end,
                p + "price", s(m, "price"), p + "is_primary", s(m, "primary"),
                p + "qr_url", BackendServer.url() + "/admin/eventAsync/multiUse?uid=" + p + s(m, "id"));
        if (sub) {
            data.addProperty("csu_usage_next_renew", Store.fmt(CustomerRoutes.dayStart(System.currentTimeMillis() / 1000, 0) + 86400, "yyyy-MM-dd HH:mm:ss"));
            data.addProperty("csu_usage_uses_left", left < 0 ? 999 : left);
            data.addProperty("csu_usage_period_unit", s(extra, "usage_rule_period_unit"));
            data.addProperty("csu_usage_capacity", s(extra, "usage_rule_capacity"));
            data.addProperty("csu_usage_rule", s(extra, "usage_rule_type"));
            data.addProperty("csu_billing_type", s(extra, "billing_type"));
            data.addProperty("csu_billing_period_unit", s(extra, "billing_period_unit"));
        } else {
            data.addProperty("cpp_usage_rule_next_renew", Store.fmt(CustomerRoutes.dayStart(System.currentTimeMillis() / 1000, 0) + 86400, "yyyy-MM-dd HH:mm:ss"));
            data.addProperty("cpp_usage_rule_uses_left", left);
            data.addProperty("cpp_usage_rule_period", s(extra, "usage_rule_period_unit"));
            data.addProperty("cpp_usage_rule_capacity", s(extra, "usage_rule_capacity"));
            data.addProperty("cpp_usage_rule", s(extra, "usage_rule_type"));
            data.addProperty("cpp_uses_left", Math.max(0, num(s(m, "total")) - arr(m, "uses").size()));
            data.addProperty("cpp_usage_capacity", s(m, "total"));
        }
        return o("md_head", s(row, "md_head"), "md_row_id", s(row, "md_row_id"), "md_desc", s(row, "md_desc"),
                "md_info", s(row, "md_info"), "md_icon", s(row, "md_icon").isEmpty() ? "0" : s(row, "md_icon"),
                "md_next_view", s(row, "md_next_view"), "md_mod_id", s(row, "md_mod_id"), "md_type", s(row, "md_type"),
                "md_price", s(row, "md_price"), sub ? "cust_sub_data" : "cust_pass_data", data, "extra_data", extra,
                "is_primary", s(m, "primary"));
    }

    static JsonArray customerSubs(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonObject m : st().where("custSubs", x -> s(x, "cust_id").equals(s(c, "cust_id")))) {
            JsonObject j = multiUseJson(m, true);
            if (j != null) {
                out.add(j);
            }
        }
        return out;
    }

    static JsonArray customerPasses(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonObject m : st().where("custPasses", x -> s(x, "cust_id").equals(s(c, "cust_id")))) {
            JsonObject j = multiUseJson(m, false);
            if (j != null) {
                out.add(j);
            }
        }
        return out;
    }

    static boolean covers(JsonObject m, String itemId) {
        JsonObject row = st().level(s(m, "row_id"));
        if (row == null) {
            return false;
        }
        for (JsonElement e : arr(Store.sub(row, "extra_data"), "connected_items")) {
            if (s(e.getAsJsonObject(), "ext_id").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    static Reply multiUseFor(Req r, String bizId, String kind) {
        JsonObject c = caller(r, "");
        if (c == null) {
            return fail("no_customer");
        }
        String item = kind.equals("class") && Booking.classOf(r.p("item_id")) != null ? s(Booking.classOf(r.p("item_id")), "recordID") : r.p("item_id");
        for (boolean sub : new boolean[]{true, false}) {
            for (JsonObject m : st().where(sub ? "custSubs" : "custPasses", x -> s(x, "cust_id").equals(s(c, "cust_id")))) {
                if (covers(m, item) && usesLeft(m, sub) != 0) {
                    return ok(o("code", "1", "type", sub ? "subscription" : "punchpass", "multi_id", s(m, "id"),
                            "title", s(st().level(s(m, "row_id")), "md_head"), "kind", kind));
                }
            }
        }
        return ok(o("code", "0", "type", "", "multi_id", "", "kind", kind));
    }

    static Reply setPrimary(Req r, String bizId, String coll, String key, String id) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        JsonObject target = id.equals("0") ? null : st().find(coll, "id", id);
        if (!id.equals("0") && (target == null || !s(target, "cust_id").equals(s(c, "cust_id")))) {
            return fail("not_found");
        }
        for (String k : new String[]{"custSubs", "custPasses"}) {
            st().where(k, x -> s(x, "cust_id").equals(s(c, "cust_id"))).forEach(x -> x.addProperty("primary", "0"));
        }
        if (target != null) {
            target.addProperty("primary", "1");
        }
        pushMultiUse(c);
        return ok(o(key, id));
    }

    static Reply cancelSubscription(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        JsonObject m = st().find("custSubs", "id", r.p("cust_sub_id"));
        if (c == null || m == null || !s(m, "cust_id").equals(s(c, "cust_id"))) {
            return ok(o("code", "0", "message", "not_found"));
        }
        JsonObject row = st().level(s(m, "row_id"));
        if (row == null || !s(Store.sub(row, "extra_data"), "can_cancel").equals("1")) {
            return ok(o("code", "0", "message", "cannot_cancel"));
        }
        m.addProperty("status", "canceled");
        m.addProperty("cancellation_notes", BackendServer.plain(r.p("cancellation_notes")));
        pushMultiUse(c);
        return ok(o("code", "1", "cust_sub_id", s(m, "id")));
    }

    static Reply useGeo(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        if (!consume(c, "subscription", r.p("csu_id"))) {
            return fail("no_uses_left");
        }
        return ok(o("code", "1"));
    }
}
