package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.Store.arr;
import static backend.Store.num;
import static backend.Store.o;
import static backend.Store.s;

/**
 * Customer-app endpoints of the backend stand-in (see BackendServer): /api<ver>/biz/..., /api<ver>/customer/...
 * and the plain files the customer side calls (user_api.php, set_customer.php, claim_coupon.php, ...).
 * Replies use the envelope {responseCode, responseMessage, responseData} with the row keys the app's
 * parsers read (BizLoader, CustomerApi, BookingRequests, CouponService, LoyaltyStore, SubscriptionApi, ...).
 */
final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static final Random RANDOM = new Random();

    static Store st() {
        return BackendServer.store();
    }

    // ------------------------------------------------------------------ envelopes

    static JsonObject okJson(JsonElement data) {
        return o("responseCode", "1", "responseMessage", "", "responseData", data == null ? new JsonObject() : data);
    }

    static Reply ok(JsonElement data) {
        return Reply.json(okJson(data));
    }

    static Reply ok(Object... kv) {
        return ok(o(kv));
    }

    static Reply fail(String message) {
        return Reply.json(o("responseCode", "0", "responseMessage", message, "message", message, "responseData", ""));
    }

    // ------------------------------------------------------------------ who is calling

    private static final String[] CUSTOMER_KEYS = {"custid", "cust_id", "customer_id", "custId", "server_customer_id",
            "customer_server_id", "geo_customer_id", "customerID", "cust_number"};
    private static final String[] DEVICE_KEYS = {"deviceID", "device_id", "deviceId", "androidId", "android_id", "udid",
            "uuid", "device", "customerID", "custDeviceId", "cust_device"};

    /** The customer the request speaks for: an explicit customer id, else a device id known for the business. */
    static JsonObject caller(Req r, String bizId) {
        List<String> ids = new ArrayList<>();
        for (String k : CUSTOMER_KEYS) {
            ids.addAll(r.all(k)); // a url's own custid and the device parameters' one (DeviceInfo.buildParamsForBiz)
        }
        ids.add(r.headers.getOrDefault("x-customer-id", ""));
        if (r.conn != null) {
            ids.add(r.conn.custId);
        }
        for (String id : ids) {
            JsonObject c = st().customer(id);
            if (!id.isEmpty() && c != null && (bizId.isEmpty() || s(c, "cust_biz_id").equals(bizId))) {
                return c;
            }
        }
        for (String d : devices(r)) {
            for (JsonObject c : st().where("customers", x -> Store.contains(arr(x, "devices"), d))) {
                if (bizId.isEmpty() || s(c, "cust_biz_id").equals(bizId)) {
                    return c;
                }
            }
        }
        return null;
    }

    static List<String> devices(Req r) {
        List<String> out = new ArrayList<>();
        for (String k : DEVICE_KEYS) {
            String v = r.p(k);
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
        String h = r.headers.getOrDefault("x-device-id", "");
        if (!h.isEmpty()) {
            out.add(h);
        }
        if (r.conn != null && !r.conn.device.isEmpty()) {
            out.add(r.conn.device);
        }
        return out;
    }

    /** The caller, created as a guest of the business when the device is not known yet. */
    static JsonObject callerOrNew(Req r, String bizId, String name) {
        JsonObject c = caller(r, bizId);
        if (c != null) {
            return c;
        }
        List<String> devs = devices(r);
        c = newCustomer(bizId, name.isEmpty() ? "Guest" : name);
        if (!devs.isEmpty()) {
            arr(c, "devices").add(devs.get(0));
        }
        return c;
    }

    static JsonObject newCustomer(String bizId, String name) {
        String id = st().nextId("customers", "cust_id");
        JsonObject biz = st().biz(bizId);
        JsonObject c = o("cust_id", id, "cust_biz_id", bizId, "cust_status", "guest", "cust_reg_date", Store.now(),
                "cust_first_name", name, "cust_birth_date", "", "cust_weding_date", "", "cust_gender", "", "cust_pic", "",
                "cust_big_pic", "", "cust_email", "", "cust_address", "", "cust_city", "", "cust_country", "", "cust_state", "",
                "cust_phone1", "", "cust_phone2", "", "cust_valid_phone", "0", "cust_longt", "", "cust_lati", "", "cust_zip", "",
                "cust_last_seen", Store.now(), "cust_active", "1", "cust_membership_expiration", "", "cust_comments", "",
                "current_points", "0", "total_points", "0", "invite_code", "INV" + id, "devices", new JsonArray(),
                "badges", o("notifications", "0", "benefits", "0", "chat", "0", "appointments", "0", "orders", "0",
                        "requests", "0", "documents", "0", "wishlist", "0"));
        st().add("customers", c);
        int grant = (int) num(s(biz, "biz_welcome_grant"));
        if (grant > 0) {
            addPoints(c, grant, "welcome", "Welcome gift");
        }
        return c;
    }

    /** A socket handshake ties the device to the customer id it names. */
    static void linkDevice(String custId, String device) {
        JsonObject c = st().customer(custId);
        if (c != null && !device.isEmpty() && !Store.contains(arr(c, "devices"), device)) {
            arr(c, "devices").add(device);
        }
    }

    // ------------------------------------------------------------------ customer state changes

    static void addPoints(JsonObject c, int points, String type, String text) {
        addPoints(c, points, type, text, true);
    }

    /** As addPoints; tell false when the app has shown and credited the points itself (a scratch card's prize), so no "point" popup. */
    static void addPoints(JsonObject c, int points, String type, String text, boolean tell) {
        c.addProperty("current_points", String.valueOf(num(s(c, "current_points")) + points));
        if (points > 0) {
            c.addProperty("total_points", String.valueOf(num(s(c, "total_points")) + points));
        }
        st().add("pointsHistory", o("id", st().nextId("pointsHistory", "id"), "cust_id", s(c, "cust_id"), "external_id", "0",
                "type", type, "text", text, "description", text, "img", "", "points", points, "date", Store.now()));
        if (points > 0 && tell) {
            push(c, o("type", "point", "data", o("amount", points, "text", text)));
        }
        push(c, o("type", "clientMembershipData", "data", membership(c)));
    }

    static void badge(JsonObject c, String name, int delta) {
        JsonObject b = Store.sub(c, "badges");
        long v = Math.max(0, num(s(b, name)) + delta);
        b.addProperty(name, String.valueOf(v));
        push(c, o("type", "clientBadgesData", "data", o("badges", b)));
    }

    static void push(JsonObject c, JsonObject message) {
        if (c != null) {
            BackendServer.pushToCustomer(s(c, "cust_id"), Store.GSON.toJson(message));
        }
    }

    /** The membership level the customer's total points reach, in CustomerApi.parseMembership's shape. */
    static JsonObject membership(JsonObject c) {
        JsonObject biz = st().biz(s(c, "cust_biz_id"));
        JsonArray levels = arr(biz, "memberships");
        long total = num(s(c, "total_points"));
        JsonObject cur = null;
        JsonObject next = null;
        for (JsonElement e : levels) {
            JsonObject l = e.getAsJsonObject();
            if (num(s(l, "req_points")) <= total) {
                if (cur == null || num(s(l, "req_points")) >= num(s(cur, "req_points"))) {
                    cur = l;
                }
            } else if (next == null || num(s(l, "req_points")) < num(s(next, "req_points"))) {
                next = l;
            }
        }
        boolean member = s(c, "cust_status").equals("member");
        return o("bm_mship_level", cur == null || !member ? "0" : s(cur, "bm_mship_level"),
                "total_points", total, "current_points", num(s(c, "current_points")),
                "bm_name", cur == null || !member ? "" : s(cur, "bm_name"),
                "bm_back_color", cur == null ? "#cccccc" : s(cur, "bm_back_color"),
                "bm_text_color", cur == null ? "#000000" : s(cur, "bm_text_color"),
                "next_membership_name", next == null ? "" : s(next, "bm_name"),
                "points_to_next_level", next == null ? 0 : num(s(next, "req_points")) - total,
                "bm_notes", cur == null ? "" : s(cur, "bm_notes"),
                "membership_discount", cur == null || !member ? 0 : num(s(cur, "membership_discount")),
                "next_membership_back_color", next == null ? "" : s(next, "bm_back_color"),
                "next_membership_req_points", next == null ? "" : s(next, "req_points"),
                "benefits", cur == null || !member ? new JsonArray() : arr(cur, "benefits"),
                "membership_name", cur == null || !member ? "" : s(cur, "bm_name"),
                "membership_color", cur == null ? "#cccccc" : s(cur, "bm_back_color"));
    }

    /** getClient's reply: the customer in CustomerApi.parseCustomerObject's shape. */
    static JsonObject customerJson(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("devices");
        out.add("membership", membership(c));
        JsonObject primary = primaryMultiUse(c);
        out.add("cust_default_sub", primary == null ? new com.google.gson.JsonPrimitive("") : primary);
        if (!out.has("default_payment_source")) {
            out.addProperty("default_payment_source", "");
        }
        out.addProperty("valid_phone", s(c, "cust_valid_phone"));
        out.addProperty("cust_number", s(c, "cust_id"));
        return out;
    }

    // ------------------------------------------------------------------ /api<ver>/biz|customer/...

    static Reply api(Req r, String family, String rest) {
        String name = rest;
        String extra = "";
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            name = rest.substring(0, slash);
            extra = rest.substring(slash + 1).replaceAll("/+$", "");
        }
        String bizId = r.any("bizid", "biz_id", "bizID");
        JsonObject biz = bizId.isEmpty() ? null : st().biz(bizId);
        switch (name) {
            // ---- business data
            case "getBiz":
                return biz == null ? fail("biz_not_found") : ok(bizJson(biz));
            case "setBizHash":
                if (biz == null || r.p("hash").isEmpty()) {
                    return fail("missing_parameters");
                }
                biz.addProperty("bizHasHash", "1");
                arr(biz, "hashes").add(r.p("hash"));
                return ok();
            case "getLevelData":
                return biz == null ? fail("biz_not_found") : levelData(r, biz);
            case "getShopDisplay":
                return biz == null ? fail("biz_not_found") : shopDisplay(r, biz);
            case "getReviews":
                return ok(Store.a(reviews(r)));
            case "getPointsShop":
                return biz == null ? fail("biz_not_found") : ok(Store.a(st().where("pointsShop", x -> s(x, "biz_id").equals(bizId))));
            case "getGreetingPush": {
                JsonObject p = st().find("pushes", "push_id", r.p("push_id"));
                return p == null ? fail("push_not_found") : ok(Store.sub(p, "greeting"));
            }
            case "getYelp":
            case "getInstagram":
                return social(r, name, extra);
            case "setPushDelivered":
            case "setPushOpen":
                return pushStatus(r, name);
            case "registerGCM":
                if (r.p("token").isEmpty()) {
                    return fail("missing_token");
                }
                st().add("pushTokens", o("token", r.p("token"), "device", r.p("deviceID"), "date", Store.now()));
                return ok();
            // ---- booking
            case "getMeetTypes":
                return meetTypes(r, bizId);
            case "getEmployees":
                return employees(r, bizId);
            case "getMeetingsList":
                return Booking.slots(r, bizId);
            case "getClasses":
                return ok(Store.a(Booking.classes(bizId, caller(r, bizId), true).stream().map(Booking::forCustomer).toList()));
            case "getClass": {
                JsonObject cl = Booking.forCustomer(Booking.classRow(r.p("classId"), caller(r, bizId)));
                return cl == null ? fail("class_not_found") : ok(o("class_data", cl, "class_dates", arr(cl, "dates")));
            }
            case "getClassDates": {
                JsonObject cl = Booking.forCustomer(Booking.classRow(r.p("classId"), caller(r, bizId)));
                return cl == null ? fail("class_not_found") : ok(arr(cl, "dates"));
            }
            case "checkClassDate":
                return Booking.checkClassDate(r, bizId, false);
            case "setClassDate":
                return Booking.checkClassDate(r, bizId, true);
            case "setMeeting":
                return Booking.setMeeting(r, bizId);
            // ---- coupons and loyalty
            case "claimFreeCoupon":
                return Loyalty.claimCoupon(r, bizId);
            case "unclaimFreeCoupon":
                return Loyalty.unclaimCoupon(r, bizId);
            case "getIsRedeemed": {
                // BizItemFragment (655) asks it for a reward's or coupon's code: responseData is the redeem time
                // in unix seconds, "" while it is not redeemed
                String code = r.p("redeemcode");
                JsonObject claim = st().find("couponClaims", "redeem_code", code);
                JsonObject reward = claim != null ? null : st().find("rewards", "code", code);
                if (claim == null && reward == null) {
                    reward = st().find("customerCards", "code", code);
                }
                if (claim == null && reward == null) {
                    return fail("no_such_code");
                }
                String when = claim != null ? s(claim, "redeem_date") : s(reward, "redeemed").equals("1") ? s(reward, "redeemed_date") : "";
                try {
                    when = when.isEmpty() ? "" : String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(when).getTime() / 1000);
                } catch (java.text.ParseException e) {
                    // already a timestamp
                }
                return ok(new com.google.gson.JsonPrimitive(when));
            }
            case "canClaimCoupon":
                return Loyalty.canClaim(r, bizId);
            case "claimFromPointsShop":
                return Loyalty.claimFromPointsShop(r, bizId);
            case "getCustomerScratchCard":
                return Loyalty.scratchCard(r);
            case "claimScratchReward":
                return Loyalty.claimScratch(r);
            case "getPointsHistory": {
                JsonObject c = caller(r, bizId);
                if (c == null) {
                    return fail("no_customer");
                }
                return ok(Store.a(page(history(c), (int) num(r.p("skip")), 10)));
            }
            // ---- shop and checkout
            case "calculateShipping":
                return Shop.shipping(r, bizId);
            case "setCustomerOrder":
                return Shop.order(r, bizId, false);
            case "setCustomerOrderStripe":
                return Shop.order(r, bizId, true);
            case "validateMultiuseCartCheckout":
                return Shop.validateMultiuse(r, bizId);
            // ---- subscriptions and punch passes
            case "getSubscriptionToUseForService":
                return Loyalty.multiUseFor(r, bizId, "service");
            case "getSubscriptionToUseForProduct":
                return Loyalty.multiUseFor(r, bizId, "product");
            case "getSubscriptionToUseForClass":
                return Loyalty.multiUseFor(r, bizId, "class");
            case "setPrimaryCustomerSubscription":
                return Loyalty.setPrimary(r, bizId, "custSubs", "csu_id", r.p("cust_sub_id"));
            case "setPrimaryCustomerPunchpass":
                return Loyalty.setPrimary(r, bizId, "custPasses", "cpp_id", r.p("cust_pass_id"));
            case "cancelSubscription":
                return Loyalty.cancelSubscription(r, bizId);
            case "usedGeoSubscription":
                return Loyalty.useGeo(r, bizId);
            case "getWidgetData":
                return widget(r, bizId);
            // ---- the customer
            case "setDeviceIP": {
                JsonObject c = caller(r, bizId);
                if (c != null) {
                    c.addProperty("cust_last_seen", Store.now());
                }
                return biz == null ? fail("biz_not_found") : ok();
            }
            case "setClient":
                return setClient(r, bizId);
            case "getClient": {
                JsonObject c = caller(r, bizId);
                return c == null ? fail("no_customer") : ok(customerJson(c));
            }
            case "updateCustomer":
                return updateCustomer(r, bizId);
            case "setCustomerLocation": {
                JsonObject c = caller(r, bizId);
                if (c == null) {
                    return fail("no_customer");
                }
                c.addProperty("cust_lati", r.p("latiCust"));
                c.addProperty("cust_longt", r.p("longtCust"));
                return ok();
            }
            case "validatePhoneNumber":
                return Phone.validateNumber(r, bizId);
            case "validatePhoneCode":
                return Phone.validateCode(r, bizId);
            case "validateClubMemberByPhone":
            case "validateExisitngMemberPhone":
            case "validateExistingMemberPhone":
                return Phone.memberByPhone(r, bizId);
            case "sendValidationCodeCallAfterCaptcha":
                return Phone.callWithCode(r, bizId);
            case "getPersonalZone":
                return personalZone(r, bizId, extra);
            case "zeroCustomerBadge":
            case "subtractBadgeCounter": {
                JsonObject c = caller(r, bizId);
                if (c == null || r.p("badge").isEmpty()) {
                    return fail("missing_parameters");
                }
                if (name.equals("zeroCustomerBadge")) {
                    badge(c, r.p("badge"), -Integer.MAX_VALUE / 2);
                } else {
                    badge(c, r.p("badge"), -1);
                }
                return ok(Store.sub(c, "badges"));
            }
            case "getFieldsList":
                return Forms.fields(r, bizId);
            case "saveCustomForm":
                return Forms.save(r, bizId);
            case "sendFile":
                return Forms.sendFile(r, bizId);
            case "getSingleReview":
                return singleReview(r, bizId);
            case "setReview":
                return setReview(r, bizId);
            case "getChat":
            case "getChatMessages":
            case "sendChatMessage":
                return Forms.chat(r, bizId, false);
            default:
                return Reply.status(404, "unknown_endpoint");
        }
    }

    // ------------------------------------------------------------------ business and levels

    /** getBiz's reply: the business with its visible modules in order. */
    static JsonObject bizJson(JsonObject biz) {
        JsonObject out = biz.deepCopy();
        List<JsonObject> mods = new ArrayList<>();
        for (JsonElement e : arr(biz, "biz_modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!s(m, "visible").equals("0")) {
                mods.add(m);
            }
        }
        mods.sort(Comparator.comparingLong(m -> num(s(m, "sort"))));
        out.add("biz_modules", Store.a(mods));
        for (String k : new String[]{"memberships", "hashes", "owner_password"}) {
            out.remove(k);
        }
        return out;
    }

    static final String[][] LEVEL_DEFAULTS = {
            {"md_level_no", "1"}, {"md_parent", "0"}, {"md_index", "0"}, {"md_icon", ""}, {"md_head", ""}, {"md_desc", ""},
            {"md_loc", ""}, {"md_date", ""}, {"md_info", ""}, {"md_info1", ""}, {"md_info2", ""}, {"md_info3", ""},
            {"md_info4", ""}, {"md_info5", ""}, {"md_country", ""}, {"md_score", "0"}, {"md_price", "0"}, {"md_next_view", ""},
            {"md_type", ""}, {"md_bool1", "0"}, {"md_bool2", "0"}, {"md_link", ""}, {"md_albums", "0"}, {"md_photos", "0"},
            {"md_original_price", "0"}, {"variations_count", "0"}, {"item_type", "0"}, {"item_sku", ""},
            {"label_key_android", "null"}, {"md_external_type", ""}, {"md_external_id", "0"}, {"md_external_sub_id", "0"},
            {"md_int1", "0"}, {"md_int2", "0"}, {"md_int3", "0"}, {"md_content", "0"}, {"md_review_score", "0"},
            {"in_sub", "0"}, {"md_pic", ""}, {"md_visible_element", "1"}, {"news", "0"}, {"postTime", ""}};

    /** A level row as the parsers read it: every md_* key present, counts, claim and stamp state filled for the caller. */
    static JsonObject levelRow(JsonObject row, JsonObject cust) {
        JsonObject out = row.deepCopy();
        for (String[] d : LEVEL_DEFAULTS) {
            if (!out.has(d[0]) || out.get(d[0]).isJsonNull()) {
                out.addProperty(d[0], d[1]);
            }
        }
        String rowId = s(row, "md_row_id");
        String mod = s(row, "md_mod_id");
        JsonObject biz = st().biz(s(row, "md_biz_id"));
        if (!out.has("currency")) {
            out.addProperty("currency", s(biz, "ess_currency"));
        }
        if (!out.has("biz_level_img") || !out.get("biz_level_img").isJsonObject()) {
            out.add("biz_level_img", o("1", s(row, "md_icon")));
        }
        out.addProperty("cnt", String.valueOf(st().where("levels", x -> s(x, "md_parent").equals(rowId)
                && s(x, "md_mod_id").equals(mod) && !s(x, "visible").equals("0")).size()));
        out.addProperty("variations_count", String.valueOf(arr(row, "variants").size()));
        List<JsonObject> revs = st().where("reviews", x -> s(x, "cr_row_id").equals(rowId));
        if (!revs.isEmpty()) {
            out.addProperty("md_review_score", Store.money(revs.stream().mapToDouble(x -> Store.dbl(s(x, "cr_rating"))).average().orElse(0)));
        }
        if (mod.equals("26")) {
            List<JsonObject> claims = st().where("couponClaims", x -> s(x, "coupon_id").equals(rowId));
            JsonObject mine = cust == null ? null : claims.stream().filter(x -> s(x, "cust_id").equals(s(cust, "cust_id"))).findFirst().orElse(null);
            out.addProperty("cuponClaimed", mine == null ? "0" : "1");
            if (mine != null) {
                out.addProperty("redeem_code", s(mine, "redeem_code"));
            }
            int limit = (int) num(s(row, "limit"));
            long mineCount = cust == null ? 0 : claims.stream().filter(x -> s(x, "cust_id").equals(s(cust, "cust_id"))).count();
            out.addProperty("exhausted", limit > 0 && mineCount >= limit ? 1 : 0);
            out.addProperty("timeLeft", timeLeft(s(row, "enddate")));
            for (String k : new String[]{"cuponType", "hours", "price", "vat", "item_id", "min_cart_total"}) {
                if (!out.has(k)) {
                    out.addProperty(k, k.equals("cuponType") ? "3" : "0");
                }
            }
        }
        if (mod.equals("6")) {
            JsonObject card = cust == null ? null : Loyalty.customerCard(cust, rowId, false);
            out.addProperty("customer_card_id", card == null ? "0" : s(card, "customer_card_id"));
            out.addProperty("customer_card_stamp_no", card == null ? "0" : s(card, "stamps"));
            for (String k : new String[]{"md_program_type", "md_stamp_type", "md_stamp_number", "md_reward_type",
                    "md_reward_number", "md_valid_from", "md_valid_to", "md_disclaimer", "stamp_items", "reward_items"}) {
                if (!out.has(k)) {
                    out.addProperty(k, "");
                }
            }
        }
        String linked = s(row, "md_external_id");
        if (!mod.equals("26") && s(row, "md_type").equals("coupon") && !linked.isEmpty()) {
            // a card of a coupon (the home pager): whether the caller holds it, as the coupon's own rows tell
            boolean mine = cust != null && !st().where("couponClaims", x -> s(x, "coupon_id").equals(linked)
                    && s(x, "cust_id").equals(s(cust, "cust_id"))).isEmpty();
            out.addProperty("cuponClaimed", mine ? "1" : "0");
        }
        JsonObject prod = !mod.equals("9") && s(row, "md_type").equals("product") && !linked.isEmpty() ? st().level(linked) : null;
        if (prod != null) {
            // a card of a product (the home pager): the product's price, as the shop's own rows tell it
            out.addProperty("md_price", s(prod, "md_price"));
            out.addProperty("md_original_price", s(prod, "md_original_price"));
        }
        JsonObject cls = s(row, "md_type").equals("class") && !linked.isEmpty() ? st().find("classes", "recordID", linked) : null;
        if (cls != null) {
            // a card of a class: its next date's start and end
            JsonObject next = null;
            for (JsonElement e : arr(cls, "dates")) {
                JsonObject d = e.getAsJsonObject();
                if (!s(d, "visible").equals("0") && num(s(d, "start_timestamp")) >= System.currentTimeMillis() / 1000
                        && (next == null || num(s(d, "start_timestamp")) < num(s(next, "start_timestamp")))) {
                    next = d;
                }
            }
            if (next != null) {
                out.addProperty("start_date", s(next, "start_timestamp"));
                out.addProperty("end_date", s(next, "end_timestamp"));
                // and what the class pagers book it with (BizLoader.parseLevelData): the date, its places, the class's price and employee
                JsonObject date = Booking.dateJson(cls, next, cust);
                JsonObject emp = st().find("employees", "be_id", s(cls, "employee_id"));
                out.addProperty("date_id", s(next, "ccd_id"));
                out.addProperty("booked_count", s(date, "taken_slots"));
                out.addProperty("places_left", num(s(cls, "class_total_positions")) - num(s(date, "taken_slots")));
                out.addProperty("md_price", s(cls, "service_price"));
                out.addProperty("in_sub", s(date, "in_sub"));
                out.addProperty("be_name", s(emp, "be_name"));
                out.addProperty("be_pic", s(emp, "be_pic"));
            }
        }
        JsonObject svc = s(row, "md_type").equals("service") && !linked.isEmpty() ? st().find("services", "bmt_id", linked) : null;
        String minutes = cls != null ? s(cls, "class_duration") : s(svc, "bmt_duration");
        if (!minutes.isEmpty()) {
            // a card of a class or service: its duration as days:hours:minutes (DealPagerAdapter)
            long total = Booking.minutes(minutes);
            out.addProperty("duration", "0:" + total / 60 + ":" + total % 60);
        }
        out.addProperty("md_visible_element", s(row, "visible").equals("0") ? "0" : "1");
        out.remove("variants");
        return out;
    }

    static String timeLeft(String endDate) {
        if (endDate.isEmpty()) {
            return "Unlimited";
        }
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long days = (f.parse(endDate.substring(0, 10)).getTime() - System.currentTimeMillis()) / 86_400_000L;
            return days < 0 ? "Expired" : (days + 1) + " days";
        } catch (Exception e) {
            return "Unlimited";
        }
    }

    static Reply levelData(Req r, JsonObject biz) {
        String bizId = s(biz, "biz_id");
        String mod = r.p("mod_id");
        if (mod.isEmpty()) {
            return fail("missing_mod_id");
        }
        String level = r.p("level_no").isEmpty() ? "1" : r.p("level_no");
        String parent = r.p("parent").isEmpty() ? "0" : r.p("parent");
        String prodId = r.p("prodId");
        String category = r.p("category");
        String qs = r.p("qs").toLowerCase(Locale.ROOT);
        JsonObject cust = caller(r, bizId);
        List<JsonObject> rows;
        if (mod.equals("999")) {
            // the shop's category drawer
            rows = new ArrayList<>();
            for (JsonObject cat : st().where("categories", x -> s(x, "biz_id").equals(bizId) && s(x, "active").equals("1"))) {
                rows.add(o("md_row_id", s(cat, "id"), "md_biz_id", bizId, "md_mod_id", "999", "md_level_no", level,
                        "md_parent", "0", "md_head", s(cat, "name"), "md_icon", s(cat, "pic"), "md_index", s(cat, "sort")));
            }
        } else if (mod.equals("9")) {
            // shop products: one product (prodId, or a parent that is a product), a category's
            // products (parent = category id) or all of them (parent 0 / -1)
            String one = !prodId.isEmpty() && !prodId.equals("0") ? prodId
                    : s(st().level(parent), "md_mod_id").equals("9") ? parent : "";
            boolean isCategory = st().find("categories", "id", parent) != null;
            String cat = isCategory ? parent : category;
            rows = st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("9") && !s(x, "visible").equals("0")
                    && (one.isEmpty() ? cat.isEmpty() || cat.equals("0") || cat.equals("-1") || st().find("categories", "id", cat) == null
                    || Store.contains(arr(x, "categories"), cat) : s(x, "md_row_id").equals(one)));
            if (level.equals("2") && one.equals(parent) && !rows.isEmpty()) {
                rows = Shop.productPage(rows.get(0)); // the page of the product opened from a list
            }
        } else {
            boolean details = (mod.equals("10") || mod.equals("11")) && level.equals("2");
            rows = st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals(mod)
                    && !s(x, "visible").equals("0")
                    // the web page module (35) names its instance's page by prodId (WebBrowserFragment)
                    && (!prodId.isEmpty() && !prodId.equals("0") ? s(x, mod.equals("35") ? "md_instance_id" : "md_row_id").equals(prodId)
                    : details ? s(x, "md_row_id").equals(parent)
                    : s(x, "md_level_no").equals(level) && s(x, "md_parent").equals(parent)));
            if (mod.equals("26") && level.equals("2") && rows.isEmpty() && s(st().level(parent), "md_mod_id").equals("26")) {
                rows = Shop.couponPage(st().level(parent)); // the page of the coupon opened from the list
            }
            if (mod.equals("6") && level.equals("2") && rows.isEmpty() && s(st().level(parent), "md_mod_id").equals("6")) {
                rows = Loyalty.cardPage(st().level(parent)); // the page of the card opened from the list or the benefits
            }
            if (mod.equals("0") && s(biz, "biz_mainmenu_view_type").equals("Layout111")) {
                // the personal zone home (PersonalZoneFragment) makes a pager card of every row, and its DealPagerAdapter has
                // a card only for these types (no layout for any other, as the home's header row)
                rows.removeIf(x -> !List.of("product", "coupon", "pointshop", "class", "service").contains(s(x, "md_type")));
            }
        }
        if (!qs.isEmpty()) {
            rows.removeIf(x -> !(s(x, "md_head") + " " + s(x, "md_desc")).toLowerCase(Locale.ROOT).contains(qs));
        }
        rows.sort(Comparator.comparingLong(x -> num(s(x, "md_index"))));
        int per = (int) num(r.p("itemsPerPage"));
        if (per > 0 && (mod.equals("3") || mod.equals("9"))) {
            rows = page(rows, (int) num(r.p("existingItems")), per);
        }
        JsonArray out = new JsonArray();
        JsonArray variants = new JsonArray();
        for (JsonObject row : rows) {
            out.add(levelRow(row, cust));
            for (JsonElement v : arr(row, "variants")) {
                variants.add(v);
            }
        }
        JsonObject data = o("rows", out);
        if (mod.equals("9")) {
            data.add("variants", variants);
        }
        if (mod.equals("0")) {
            JsonObject emp = st().find("employees", "be_id", s(biz, "biz_cal_def_employee"));
            JsonObject svc = st().find("services", "bmt_id", s(biz, "biz_cal_def_meeting"));
            data.add("extra_data", o("be_name", s(emp, "be_name"), "be_pic", s(emp, "be_pic"), "bmt_name", s(svc, "bmt_name")));
        }
        JsonObject reply = okJson(data);
        reply.add("rows", out);
        return Reply.json(reply);
    }

    static <T> List<T> page(List<T> rows, int skip, int count) {
        if (skip >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(Math.max(0, skip), Math.min(rows.size(), Math.max(0, skip) + count)));
    }

    static Reply shopDisplay(Req r, JsonObject biz) {
        String bizId = s(biz, "biz_id");
        JsonObject cust = caller(r, bizId);
        JsonArray discounted = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonObject p : st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("9")
                && !s(x, "visible").equals("0"))) {
            if (Store.dbl(s(p, "md_original_price")) > Store.dbl(s(p, "md_price"))) {
                discounted.add(levelRow(p, cust));
            }
            if (s(p, "featured").equals("1")) {
                featured.add(levelRow(p, cust));
            }
        }
        return ok(o("discounted", discounted, "featured", featured));
    }

    // ------------------------------------------------------------------ reviews

    static List<JsonObject> reviews(Req r) {
        String row = r.p("cr_row_id");
        String item = r.p("cr_item_id");
        String type = r.p("cr_item_type");
        String mod = r.p("cr_mod_id");
        return st().where("reviews", x -> (!row.isEmpty() && !row.equals("0") ? s(x, "cr_row_id").equals(row)
                : s(x, "cr_item_id").equals(item) && s(x, "cr_item_type").equals(type) && s(x, "cr_mod_id").equals(mod)));
    }

    static Reply singleReview(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        for (JsonObject rev : reviews(r)) {
            if (s(rev, "cust_id").equals(s(c, "cust_id"))) {
                return ok(rev);
            }
        }
        return ok(o("cr_rating", "0", "cr_text", "", "cr_date", "", "cr_customer_name", s(c, "cust_first_name"), "cr_customer_image", ""));
    }

    static Reply setReview(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        String rating = r.p("cr_rating");
        if (rating.isEmpty() || Store.dbl(rating) < 1 || Store.dbl(rating) > 5) {
            return fail("wrong_rating");
        }
        JsonObject mine = null;
        for (JsonObject rev : reviews(r)) {
            if (s(rev, "cust_id").equals(s(c, "cust_id"))) {
                mine = rev;
            }
        }
        if (mine == null) {
            mine = st().add("reviews", o("cr_id", st().nextId("reviews", "cr_id"), "biz_id", bizId.isEmpty() ? s(c, "cust_biz_id") : bizId,
                    "cust_id", s(c, "cust_id"), "cr_mod_id", r.p("cr_mod_id"), "cr_item_id", r.p("cr_item_id"),
                    "cr_item_type", r.p("cr_item_type"), "cr_row_id", r.p("cr_row_id")));
        }
        mine.addProperty("cr_rating", rating);
        mine.addProperty("cr_text", BackendServer.plain(r.p("cr_text")));
        mine.addProperty("cr_date", Store.today());
        mine.addProperty("cr_customer_name", s(c, "cust_first_name"));
        mine.addProperty("cr_customer_image", s(c, "cust_pic"));
        List<JsonObject> all = reviews(r);
        double avg = all.stream().mapToDouble(x -> Store.dbl(s(x, "cr_rating"))).average().orElse(0);
        return ok(o("average", Store.money(avg), "total", all.size()));
    }

    // ------------------------------------------------------------------ booking lists

    static Reply meetTypes(Req r, String bizId) {
        String emp = r.p("emp_id");
        JsonArray rows = new JsonArray();
        for (JsonObject svc : st().where("services", x -> s(x, "biz_id").equals(bizId) && !s(x, "bmt_active").equals("0")
                && !s(x, "bmt_mobile_active").equals("0"))) {
            if (emp.isEmpty() || emp.equals("0") || Booking.serves(emp, s(svc, "bmt_id"))) {
                rows.add(o("type_id", s(svc, "bmt_id"), "type_name", s(svc, "bmt_name"), "type_price", s(svc, "bmt_price"),
                        "type_duration", s(svc, "bmt_duration")));
            }
        }
        return ok(o("rows", rows));
    }

    static Reply employees(Req r, String bizId) {
        String type = r.p("meet_type");
        JsonArray rows = new JsonArray();
        for (JsonObject e : st().where("employees", x -> s(x, "biz_id").equals(bizId) && !s(x, "be_active").equals("0"))) {
            if (type.isEmpty() || type.equals("0") || Booking.serves(s(e, "be_id"), type)) {
                rows.add(o("emp_id", s(e, "be_id"), "emp_name", s(e, "be_name"), "emp_pic", s(e, "be_pic")));
            }
        }
        return ok(o("rows", rows));
    }

    // ------------------------------------------------------------------ the customer record

    static Reply setClient(Req r, String bizId) {
        JsonObject biz = st().biz(bizId);
        if (biz == null) {
            return fail("biz_not_found");
        }
        JsonObject existing = caller(r, bizId);
        JsonObject c = existing != null ? existing : callerOrNew(r, bizId, BackendServer.plain(r.p("cust_name")));
        if (existing == null) {
            int initial = (int) num(r.p("cust_initial_points"));
            if (initial > 0) {
                addPoints(c, initial, "initial", "Initial points");
            }
            inviteBonus(r.p("invite_clipboard_code"), c);
        }
        return ok(o("server_customer_id", s(c, "cust_id"), "cust_id", s(c, "cust_id"), "customer", customerJson(c)));
    }

    /** A friend's invite code gives the inviter the business's invite points and lists the new customer as their friend. */
    static void inviteBonus(String code, JsonObject newCustomer) {
        if (code == null || code.isEmpty()) {
            return;
        }
        JsonObject inviter = st().find("customers", "invite_code", code);
        if (inviter == null || inviter == newCustomer) {
            return;
        }
        int pts = (int) num(s(st().biz(s(inviter, "cust_biz_id")), "invite_points"));
        arr(inviter, "friends").add(o("fr_id", s(newCustomer, "cust_id"), "fr_name", s(newCustomer, "cust_first_name"),
                "fr_registration_date", Store.today(), "fr_earned_points", pts));
        if (pts > 0) {
            addPoints(inviter, pts, "friend", "Points from a friend");
            push(inviter, o("type", "points_from_friend", "data", o("amount", pts)));
        }
        push(inviter, o("type", "clientFriendsData", "data", arr(inviter, "friends")));
    }

    static final String[] PROFILE_FIELDS = {"cust_first_name", "cust_email", "cust_address", "cust_city", "cust_zip",
            "cust_phone1", "cust_phone2", "cust_gender", "cust_birth_date", "cust_wedding_date", "cust_weding_date",
            "cust_country", "cust_state", "cust_comments"};

    static Reply updateCustomer(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        for (String f : PROFILE_FIELDS) {
            if (r.has(f)) {
                String v = BackendServer.plain(r.p(f));
                c.addProperty(f.equals("cust_wedding_date") ? "cust_weding_date" : f, v);
            }
        }
        String image = r.p("image");
        if (!image.isEmpty()) {
            String name = r.p("imageName").isEmpty() ? s(c, "cust_id") + ".png" : r.p("imageName");
            String url = BackendServer.saveBase64("customers/" + s(c, "cust_biz_id"), name, BackendServer.plain(image));
            c.addProperty("cust_pic", url);
            c.addProperty("cust_big_pic", url);
        }
        return ok(new com.google.gson.JsonPrimitive(s(c, "cust_pic")));
    }

    // ------------------------------------------------------------------ personal zone

    static Reply personalZone(Req r, String bizId, String zone) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        String cid = s(c, "cust_id");
        JsonObject data = new JsonObject();
        boolean all = zone.isEmpty();
        if (all || zone.equals("benefits")) {
            data.add("benefits", Loyalty.benefits(c));
        }
        if (all || zone.equals("meetings")) {
            data.add("meetings", o("featured", Booking.customerMeetings(c)));
        }
        if (all || zone.equals("wishlist")) {
            data.add("wishlist", arr(c, "wishlist"));
        }
        if (all || zone.equals("orders")) {
            data.add("orders", Shop.orders(cid, false));
        }
        if (all || zone.equals("requests")) {
            data.add("requests", Shop.orders(cid, true));
        }
        if (all || zone.equals("documents")) {
            data.add("documents", Store.a(st().where("documents", x -> s(x, "cust_id").equals(cid))));
        }
        if (all || zone.equals("subscriptions")) {
            data.add("subscriptions", Loyalty.customerSubs(c));
        }
        if (all || zone.equals("punchpasses")) {
            data.add("punchpasses", Loyalty.customerPasses(c));
        }
        if (all || zone.equals("points")) {
            List<JsonObject> hist = history(c);
            JsonObject popular = null;
            long best = -1;
            for (JsonObject item : st().where("pointsShop", x -> s(x, "biz_id").equals(s(c, "cust_biz_id")))) {
                long claims = st().where("pointsHistory", x -> s(x, "external_id").equals(s(item, "id")) && s(x, "type").equals("pointshop")).size();
                if (claims > best) {
                    best = claims;
                    popular = item;
                }
            }
            data.add("points", o("friends", arr(c, "friends"), "history", Store.a(page(hist, 0, 10)),
                    "popular_item", popular, "current_points", s(c, "current_points"), "total_points", s(c, "total_points"),
                    "invite_code", s(c, "invite_code")));
        }
        if (all || zone.equals("push")) {
            data.add("push", o("featured", Store.a(page(pushesFor(c), (int) num(r.p("skip")), 20))));
        }
        return ok(data);
    }

    static List<JsonObject> history(JsonObject c) {
        List<JsonObject> h = st().where("pointsHistory", x -> s(x, "cust_id").equals(s(c, "cust_id")));
        h.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "id"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : h) {
            JsonObject y = x.deepCopy();
            y.remove("cust_id");
            out.add(y);
        }
        return out;
    }

    static List<JsonObject> pushesFor(JsonObject c) {
        String cid = s(c, "cust_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st().where("pushes", x -> s(x, "biz_id").equals(s(c, "cust_biz_id"))
                && (s(x, "cust_id").isEmpty() || s(x, "cust_id").equals(cid)))) {
            JsonObject y = p.deepCopy();
            boolean opened = Store.contains(arr(p, "opened_by"), cid);
            y.addProperty("push_open_time", opened ? s(p, "push_sent_time") : "");
            y.addProperty("push_in_server", "true");
            y.remove("opened_by");
            y.remove("delivered_to");
            y.remove("greeting");
            out.add(y);
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "push_id"))).reversed());
        return out;
    }

    static Reply pushStatus(Req r, String name) {
        JsonObject p = st().find("pushes", "push_id", r.p("push_id"));
        if (p == null) {
            return fail("push_not_found");
        }
        JsonObject c = caller(r, s(p, "biz_id"));
        String who = c == null ? String.join(",", devices(r)) : s(c, "cust_id");
        JsonArray list = arr(p, name.equals("setPushOpen") ? "opened_by" : "delivered_to");
        if (!Store.contains(list, who)) {
            list.add(who);
            if (c != null && name.equals("setPushOpen")) {
                badge(c, "notifications", -1);
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ widget, social, short urls

    static Reply widget(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return ok(o("code", "0", "data", new JsonObject()));
        }
        JsonObject primary = primaryMultiUse(c);
        if (primary != null) {
            return ok(o("code", "1", "data", primary));
        }
        return ok(o("code", "2", "data", membership(c)));
    }

    static JsonObject primaryMultiUse(JsonObject c) {
        for (JsonElement e : Loyalty.customerSubs(c)) {
            if (s(e.getAsJsonObject(), "is_primary").equals("1")) {
                return e.getAsJsonObject();
            }
        }
        for (JsonElement e : Loyalty.customerPasses(c)) {
            if (s(e.getAsJsonObject(), "is_primary").equals("1")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Reply social(Req r, String name, String extra) {
        String key = name.equals("getYelp") ? extra : r.p("instagramUser");
        JsonObject feed = st().find("social", "key", key);
        if (feed == null) {
            return fail("no_feed");
        }
        if (name.equals("getYelp")) {
            return ok(o("id", key, "reviews", arr(feed, "reviews"), "categories", arr(feed, "categories"), "name", s(feed, "name"),
                    "rating", s(feed, "rating"), "url", s(feed, "url"), "mobile_url", s(feed, "url"), "image_url", s(feed, "image_url"),
                    "snippet_text", s(feed, "snippet_text"), "rating_image_large_url", s(feed, "rating_image_large_url")));
        }
        List<JsonObject> posts = new ArrayList<>();
        arr(feed, "posts").forEach(e -> posts.add(e.getAsJsonObject()));
        int skip = 0;
        String maxId = r.p("max_id");
        for (int i = 0; i < posts.size(); i++) {
            if (s(posts.get(i), "id").equals(maxId)) {
                skip = i + 1;
            }
        }
        List<JsonObject> pageRows = page(posts, skip, 12);
        boolean more = skip + pageRows.size() < posts.size();
        return ok(o("data", Store.a(pageRows), "has_next_page", more ? "true" : "false",
                "end_cursor", pageRows.isEmpty() ? "" : s(pageRows.get(pageRows.size() - 1), "id")));
    }

    /** The invite link of a customer (/api<ver>/api/get_invite_short_url/<biz>/<cust>) or the share link of an app, as plain text. */
    static Reply shortUrl(Req r) {
        String[] parts = r.path.replaceFirst("^.*/get_(invite|share)_short_url/", "").split("/");
        JsonObject biz = st().biz(parts[0]);
        if (biz == null) {
            return Reply.text("");
        }
        if (r.path.contains("get_invite_short_url")) {
            JsonObject c = parts.length > 1 ? st().customer(parts[1]) : null;
            return Reply.text(BackendServer.url() + "/s/" + s(biz, "biz_id") + (c == null ? "" : "?code=" + s(c, "invite_code")));
        }
        return Reply.text(BackendServer.url() + "/s/" + s(biz, "biz_id"));
    }

    /** The page a short link opens: the app's name and, for an invite, the code the new customer's clipboard carries. */
    static Reply landing(Req r) {
        JsonObject biz = st().biz(r.path.substring(3));
        if (biz == null) {
            return Reply.status(404, "not_found");
        }
        Reply out = Reply.text("<html><body><h1>" + s(biz, "biz_short_name") + "</h1>"
                + (r.p("code").isEmpty() ? "" : "<p>bbinvitbb::" + r.p("code") + "</p>") + "</body></html>");
        out.type = "text/html; charset=utf-8";
        return out;
    }

    /** PayPal's return page: status=1 only when a test approved payments, status=-1 otherwise. */
    static Reply verifySale(Req r) {
        if (r.has("status")) {
            return Reply.text("status=" + r.p("status"));
        }
        String status = BackendServer.paymentsApproved() ? "1" : "-1";
        JsonObject order = st().find("orders", "recordID", r.p("pytoken"));
        if (order != null && status.equals("1")) {
            order.addProperty("tr_paymentMethodStatus", "1");
        }
        return Reply.redirect(BackendServer.url() + "/checkout/verify_sale.php?bizid=" + r.p("bizid") + "&pytoken="
                + r.p("pytoken") + "&status=" + status);
    }

    // ------------------------------------------------------------------ plain files (/api/<name>.php)

    static Reply php(Req r, String name) {
        String bizId = r.any("bizid", "biz_id");
        switch (name) {
            case "user_api": {
                String action = r.p("action");
                if (action.equals("getGoogleStorageKeys")) {
                    // the storage credentials the app keeps (request 57); the stand-in's storage needs none of them
                    return Reply.json(st().obj("storageKeys"));
                }
                JsonObject biz = st().biz(bizId);
                if (biz == null) {
                    return Reply.json(o("code", "0", "responseCode", "0", "responseMessage", "biz_not_found"));
                }
                if (action.equals("getBiz")) {
                    JsonObject out = bizJson(biz);
                    out.addProperty("code", "1");
                    return Reply.json(out);
                }
                if (action.equals("initialBizCall")) {
                    JsonObject c = callerOrNew(r, bizId, "");
                    inviteBonus(r.p("invite_clipboard_code"), c);
                    return Reply.json(o("biz_x", s(biz, "biz_x"), "server_customer_id", s(c, "cust_id"),
                            "biz_theme", s(biz, "biz_theme"), "biz_theme_live_background", s(biz, "biz_theme_live_background"),
                            "biz_theme_live_magic", s(biz, "biz_theme_live_magic"), "points_balance", s(c, "current_points"),
                            "bizApkUpdateType", s(biz, "bizApkUpdateType"), "bizApkUpdateLocation", s(biz, "bizApkUpdateLocation"),
                            "bizApkUpdateUrl", s(biz, "bizApkUpdateUrl"), "bizPrivacyUrl", s(biz, "bizPrivacyUrl"),
                            "biz_theme_color1", s(biz, "biz_theme_color1"), "biz_theme_color2", s(biz, "biz_theme_color2"),
                            "biz_theme_color3", s(biz, "biz_theme_color3"), "biz_theme_color4", s(biz, "biz_theme_color4"),
                            "biz_theme_color5", s(biz, "biz_theme_color5"), "stripe_pk", s(biz, "stripe_pk"),
                            "biz_logo_no_shadow", s(biz, "biz_logo_no_shadow"), "biz_lang", s(biz, "biz_lang"),
                            "bizHasHash", s(biz, "bizHasHash"), "biz_short_name", s(biz, "biz_short_name"),
                            "biz_logo", s(biz, "biz_logo")));
                }
                return Reply.json(o("code", "0", "responseCode", "0", "responseMessage", "unknown_action"));
            }
            case "set_hash": {
                JsonObject biz = st().biz(bizId);
                if (biz == null || r.p("hash").isEmpty()) {
                    return Reply.text("0");
                }
                biz.addProperty("bizHasHash", "1");
                arr(biz, "hashes").add(r.p("hash"));
                return Reply.text("1");
            }
            case "set_customer": {
                if (st().biz(bizId) == null) {
                    return Reply.text("0");
                }
                JsonObject c = callerOrNew(r, bizId, BackendServer.plain(r.p("cust_first_name")));
                for (String f : PROFILE_FIELDS) {
                    if (r.has(f) && !r.p(f).isEmpty()) {
                        c.addProperty(f, BackendServer.plain(r.p(f)));
                    }
                }
                if (!r.p("image").isEmpty()) {
                    c.addProperty("cust_pic", BackendServer.saveBase64("customers/" + bizId,
                            r.p("imageName").isEmpty() ? s(c, "cust_id") + ".png" : r.p("imageName"), BackendServer.plain(r.p("image"))));
                }
                return Reply.text(s(c, "cust_id"));
            }
            case "get_personal_zone": {
                Reply z = personalZone(r, bizId, "");
                if (z.status != 200) {
                    return z;
                }
                JsonObject data = Store.parseOr(new String(z.data, java.nio.charset.StandardCharsets.UTF_8), new JsonObject())
                        .getAsJsonObject().getAsJsonObject("responseData");
                data.addProperty("responseCode", "1");
                return Reply.json(data);
            }
            case "claim_coupon":
                return Loyalty.claimCoupon(r, bizId);
            case "check_user": {
                JsonObject u = st().find("marketUsers", "usr_email", r.p("email"));
                if (u == null || !s(u, "usr_pass").equals(r.p("pass"))) {
                    return Reply.text("0");
                }
                return Reply.json(u);
            }
            case "ask_for_module": {
                if (st().biz(bizId) == null || r.p("modid").isEmpty()) {
                    return Reply.text("0");
                }
                st().add("moduleRequests", o("biz_id", bizId, "mod_id", r.p("modid"), "cust_name", r.p("custName"), "date", Store.now()));
                return Reply.text("1");
            }
            case "get_loyalty": {
                JsonObject card = st().level(r.p("cardId"));
                if (card == null || !s(card, "md_mod_id").equals("6")) {
                    return Reply.json(new JsonArray());
                }
                JsonObject c = caller(r, bizId);
                JsonArray out = new JsonArray();
                out.add(Loyalty.cardData(card, c));
                return Reply.json(out);
            }
            case "gsm_reg":
                if (r.p("token").isEmpty()) {
                    return Reply.text("0");
                }
                st().add("pushTokens", o("token", r.p("token"), "user", r.p("user"), "date", Store.now()));
                return Reply.text("1");
            case "gsm_unreg":
                return Reply.text(st().remove("pushTokens", "token", r.p("token")) ? "1" : "0");
            case "get_chat":
                return Forms.chat(r, bizId, true);
            default:
                return null;
        }
    }

    static String code4() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    static long dayStart(long epochSeconds, int offsetSeconds) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis((epochSeconds + offsetSeconds) * 1000L);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000 - offsetSeconds;
    }
}
