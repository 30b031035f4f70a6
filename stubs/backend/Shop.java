/*
 * Serves the shop routes by reading and changing the rows of the shared Store. Shipping lists a
 * business's methods filtered by the given country. An order passes the business, customer, cart
 * and amount checks, and for card payments the payment-method and approval checks. It then reuses
 * the order named by orderId or builds a new one; building one records each line's purchase,
 * awards points, raises a badge and pushes the customer's order and request lists. The page
 * builders copy a product or coupon into numbered level-2 elements.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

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
 * Shop checkout of the backend stand-in (see BackendServer): shipping methods, orders (stored in
 * ShopAdminApi.parseOrder's shape), purchases of subscriptions, punch passes and coupons, and the
 * points an order earns. Card charges (setCustomerOrderStripe) are declined unless a test called
 * BackendServer.setPaymentsApproved(true).
 */
final class Shop {

    private Shop() {
    }

    static Reply shipping(Req r, String bizId) {
        JsonObject biz = st().biz(bizId);
        if (biz == null) {
            return fail("biz_not_found");
        }
        String country = r.any("shipCountry", "country_id", "country"); // "country" alone is the device parameter (DeviceInfo.buildParamsForBiz)
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(biz, "shipping_methods")) {
            JsonObject m = e.getAsJsonObject();
            JsonArray countries = arr(m, "countries");
            if (countries.size() == 0 || country.isEmpty() || Store.contains(countries, country)) {
                out.add(o("id", s(m, "id"), "name", s(m, "name"), "price", s(m, "price"), "time", s(m, "time")));
            }
        }
        return ok(out);
    }

    /**
     * A product's detail page (the level under the product, as BizItemFragment builds it): its name, its price, one
     * choice element per attribute (colour attributes, type 21, as swatches) and the buy buttons. The product's
     * variants go with the first element, so the page's reply carries them once.
     */
    static List<JsonObject> productPage(JsonObject product) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(element(product, "product_name", s(product, "md_row_id")));
        rows.get(0).add("variants", arr(product, "variants"));
        rows.add(element(product, "product_price", s(product, "md_row_id")));
        for (JsonElement e : arr(product, "attributes")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject row = element(product, s(a, "type").equals("21") ? "color_attr" : "list_attr", s(a, "id"));
            row.addProperty("md_head", s(a, "name"));
            row.add("attributeValues", arr(a, "values"));
            rows.add(row);
        }
        rows.add(element(product, "shop_button", s(product, "md_row_id")));
        return indexed(rows);
    }

    /** A coupon's detail page: its image, claims, time left, terms and the claim button, each an element of the coupon. */
    static List<JsonObject> couponPage(JsonObject coupon) {
        List<JsonObject> rows = new ArrayList<>();
        for (String type : new String[]{"coupon_image", "coupon_claimed", "coupon_time_left", "coupon_terms", "coupon_button"}) {
            JsonObject row = element(coupon, type, s(coupon, "md_row_id"));
            // the time-left element holds the coupon's end date; the terms (md_info1, as the owner's form saves them) go with every row
            row.addProperty("md_info", type.equals("coupon_time_left") ? s(coupon, "enddate") : s(coupon, "md_info"));
            row.addProperty("md_info1", s(coupon, "md_info1"));
            rows.add(row);
        }
        return indexed(rows);
    }

    private static List<JsonObject> indexed(List<JsonObject> rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("md_index", String.valueOf(i));
        }
        return rows;
    }

    private static JsonObject element(JsonObject product, String type, String rowId) {
        JsonObject row = product.deepCopy();
        row.remove("attributes");
        row.remove("attributeValues");
        row.remove("variants");
        row.addProperty("md_row_id", rowId);
        row.addProperty("md_type", type);
        row.addProperty("md_level_no", "2");
        row.addProperty("md_parent", s(product, "md_row_id"));
        return row;
    }

    /** The cart lines of an order body ("items" holds a JSON array, as text in a form body). */
    static JsonArray items(Req r) {
        JsonArray items = Store.arr(r.params(), "items");
        if (items.size() == 0 && !r.p("items").isEmpty()) {
            items = Store.arr(Store.o("items", BackendServer.plain(r.p("items"))), "items");
        }
        return items;
    }

    static Reply order(Req r, String bizId, boolean card) {
        JsonObject biz = st().biz(bizId);
        if (biz == null) {
            return fail("biz_not_found");
        }
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        JsonObject existing = r.p("orderId").isEmpty() ? null : st().find("orders", "recordID", r.p("orderId"));
        JsonArray items = items(r);
        if (existing == null && items.size() == 0) {
            return fail("empty_cart");
        }
        String amount = r.any("amount", "total");
        if (!amount.isEmpty() && !amount.matches("-?\\d+(\\.\\d+)?")) {
            return fail("wrong_amount");
        }
        if (card) {
            if (r.any("paymentMethodToken", "paymentMethodId", "payment_method_id", "token", "stripeToken").isEmpty()) {
                return ok(o("code", "0", "is_action_required", "0", "charge_message", "missing_payment_method",
                        "message", "missing_payment_method"));
            }
            if (!BackendServer.paymentsApproved()) {
                return ok(o("code", "0", "is_action_required", "0", "charge_message", "card_declined",
                        "message", "payment_declined"));
            }
        }
        JsonObject order = existing != null ? existing : newOrder(r, biz, c, items);
        if (card) {
            order.addProperty("tr_paymentMethodStatus", "1");
            order.addProperty("tr_paymentMethodType", "CreditCard");
            String last4 = r.p("paymentMethodLastDigits");
            if (!last4.isEmpty()) {
                c.add("default_payment_source", o("last4", last4, "type", r.p("paymentMethodType"), "vendor",
                        r.p("paymentMethodType"), "card_inner_id", "card_" + s(c, "cust_id")));
                CustomerRoutes.push(c, o("type", "clientDefaultPaymentData", "data", Store.GSON.toJson(c.get("default_payment_source"))));
            }
        }
        JsonObject reply = o("code", "1", "order_id", s(order, "recordID"), "long_order_id", s(order, "cto_long_order_id"));
        if (c.has("default_payment_source") && c.get("default_payment_source").isJsonObject()) {
            reply.add("default_payment_source", c.get("default_payment_source"));
        }
        return ok(reply);
    }

    private static JsonObject newOrder(Req r, JsonObject biz, JsonObject c, JsonArray items) {
        String id = st().nextId("orders", "recordID");
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            double qty = Math.max(1, Store.dbl(s(it, "quantity")));
            double price = Store.dbl(s(it, "price"));
            subtotal += qty * price;
            JsonObject level = st().level(s(it, "item_id"));
            lines.add(o("tri_id", s(it, "item_id"), "tri_name", BackendServer.plain(s(it, "name")),
                    "tri_quantity", s(it, "quantity").isEmpty() ? "1" : s(it, "quantity"), "tri_price", s(it, "price"),
                    "tri_orig_price", s(it, "origItemPrice"), "tri_type", s(it, "item_type"),
                    "tri_variation_values", BackendServer.plain(s(it, "variationValues")), "md_icon", s(level, "md_icon")));
            purchase(c, it);
        }
        String amount = r.any("amount", "total");
        double total = amount.isEmpty() ? subtotal : Store.dbl(amount);
        JsonObject method = null;
        for (JsonElement e : arr(biz, "shipping_methods")) {
            if (s(e.getAsJsonObject(), "id").equals(r.p("shipMethodId"))) {
                method = e.getAsJsonObject();
            }
        }
        String payType = r.p("paymentMethodType").isEmpty() ? r.any("paymentMethod", "payment_method") : r.p("paymentMethodType");
        JsonObject order = o("recordID", id, "biz_id", s(biz, "biz_id"), "cust_id", s(c, "cust_id"),
                "cto_order_tyme", Store.now(), "cto_due_date", "", "cto_title", lines.size() == 1 ? s(lines.get(0).getAsJsonObject(), "tri_name") : lines.size() + " items",
                "status_id", "1", "status_name", "New", "status_date", Store.now(),
                "cto_amount", Store.money(total), "cto_without_vat", r.p("subTotal").isEmpty() ? Store.money(subtotal) : r.p("subTotal"),
                "cto_vat", r.p("tax").isEmpty() ? "0" : r.p("tax"),
                "cto_addr_country", r.p("shipCountry"), "cto_addr_state", r.p("shipState"), "cto_addr_city", BackendServer.plain(r.p("shipCity")),
                "cto_addr_line1", BackendServer.plain(r.p("shipLine1")), "cto_addr_line2", BackendServer.plain(r.p("shipLine2")),
                "cto_addr_postcode", r.p("shipZip"), "cto_addr_name", BackendServer.plain(r.p("shipName")), "cto_addr_phone", r.p("shipPhone"),
                "cto_note", BackendServer.plain(r.p("comments")), "cto_buyer_email", r.p("email"),
                "cto_sipping", r.p("shipMethodPrice").isEmpty() ? "0" : r.p("shipMethodPrice"), "cto_shipping_type_id", r.p("shipMethodId"),
                "ship_method_name", s(method, "name"), "ship_method_time", s(method, "time"),
                "cto_long_order_id", "ORD-" + id, "cto_currency", r.p("currency").isEmpty() ? s(biz, "ess_currency") : r.p("currency"),
                "tr_paymentMethodType", payType.isEmpty() ? "Cash" : payType, "tr_paymentMethodStatus", "0",
                "items", Store.GSON.toJson(lines), "cto_membership_discount", r.p("membershipDiscount").isEmpty() ? "0" : r.p("membershipDiscount"),
                "cto_benefit_value", r.p("cartBenefitValue"), "cto_benefit_name", r.p("cartBenefitRedeem"),
                "is_request", r.any("isRequest", "is_request", "request").equals("1") ? "1" : "0");
        st().add("orders", order);
        long rate = num(s(biz, "points_per_currency"));
        if (rate > 0 && subtotal > 0) {
            CustomerRoutes.addPoints(c, (int) Math.floor(subtotal * rate), "order", "Order " + s(order, "cto_long_order_id"));
        }
        CustomerRoutes.badge(c, s(order, "is_request").equals("1") ? "requests" : "orders", 1);
        pushOrders(c);
        return order;
    }

    /** What buying a cart line gives the customer: a subscription, a punch pass or a coupon; a line paid by a multi-use spends a use. */
    private static void purchase(JsonObject c, JsonObject it) {
        String src = BackendServer.plain(s(it, "multiuse_src_type"));
        if (!src.isEmpty() && !s(it, "multiuse_id").isEmpty()) {
            Loyalty.consume(c, src, s(it, "multiuse_id"));
        }
        JsonObject level = st().level(s(it, "item_id"));
        switch (s(it, "item_type")) {
            case "4":
            case "5":
                if (level == null) {
                    // a subscription's or punch pass's line (ShopAdminApi.subscriptionToProduct, punchPassToProduct) names no row: its record is the row, its name the row's
                    level = st().where("levels", x -> s(x, "md_biz_id").equals(s(c, "cust_biz_id")) && s(x, "md_mod_id").equals(s(it, "item_type").equals("4") ? "10" : "11")
                            && s(x, "md_row_id").equals(s(it, "recordId")) && s(x, "md_head").equals(BackendServer.plain(s(it, "name")))).stream().findFirst().orElse(null);
                }
                if (level != null) {
                    Loyalty.createMultiUse(c, level, s(it, "price"));
                    Loyalty.pushMultiUse(c);
                }
                break;
            case "1":
                if (level == null) {
                    // a paid coupon's line (ShopAdminApi.couponToProduct) names no row: its record is the coupon's item, its name the coupon's
                    level = st().where("levels", x -> s(x, "md_biz_id").equals(s(c, "cust_biz_id")) && s(x, "md_mod_id").equals("26") && s(x, "item_id").equals(s(it, "recordId"))
                            && s(x, "md_head").equals(BackendServer.plain(s(it, "name")))).stream().findFirst().orElse(null);
                }
                if (level != null && s(level, "md_mod_id").equals("26")) {
                    String code = s(it, "redeemCode").isEmpty() ? s(level, "md_row_id") + String.valueOf(System.currentTimeMillis()).substring(5) : s(it, "redeemCode");
                    st().add("couponClaims", o("claim_id", st().nextId("couponClaims", "claim_id"), "cust_id", s(c, "cust_id"),
                            "coupon_id", s(level, "md_row_id"), "biz_id", s(level, "md_biz_id"), "redeem_code", code,
                            "claim_date", Store.now(), "redeem_date", "", "quantity", s(it, "quantity"), "amount", s(it, "price")));
                    Loyalty.pushBenefits(c);
                }
                break;
            default:
                break;
        }
    }

    static JsonArray orders(String custId, boolean requests) {
        List<JsonObject> list = st().where("orders", x -> s(x, "cust_id").equals(custId) && s(x, "is_request").equals(requests ? "1" : "0"));
        list.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "recordID"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject x : list) {
            // an order without a due date is sent without the key (OrderDetailFragment formats any due date it gets)
            JsonObject row = x.deepCopy();
            if (s(row, "cto_due_date").isEmpty()) {
                row.remove("cto_due_date");
            }
            out.add(row);
        }
        return out;
    }

    static void pushOrders(JsonObject c) {
        CustomerRoutes.push(c, o("type", "clientOrdersData", "data", Store.GSON.toJson(pushed(orders(s(c, "cust_id"), false)))));
        CustomerRoutes.push(c, o("type", "clientRequestsData", "data", Store.GSON.toJson(pushed(orders(s(c, "cust_id"), true)))));
    }

    /** An empty list is pushed as the one placeholder row (recordID "0") ShopAdminApi.saveOrdersFromJson reads as "no orders". */
    private static JsonArray pushed(JsonArray orders) {
        if (orders.size() == 0) {
            orders.add(o("recordID", "0"));
        }
        return orders;
    }

    /** Checks every cart line paid by a subscription or punch pass: each must have a use left. */
    static Reply validateMultiuse(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        JsonArray errors = new JsonArray();
        JsonObject all = r.params();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            JsonArray lines = arr(all, e.getKey());
            for (JsonElement l : lines) {
                if (!l.isJsonObject()) {
                    continue;
                }
                JsonObject it = l.getAsJsonObject();
                String type = BackendServer.plain(it.has("multiuse_src_type") ? s(it, "multiuse_src_type") : s(it, "type"));
                String id = it.has("multiuse_id") ? s(it, "multiuse_id") : s(it, "id");
                if (type.isEmpty() || id.isEmpty()) {
                    continue;
                }
                boolean sub = Loyalty.isSub(type);
                JsonObject m = st().find(sub ? "custSubs" : "custPasses", "id", id);
                if (m == null || !s(m, "cust_id").equals(s(c, "cust_id"))) {
                    errors.add(o("code", "0", "type", sub ? "subscription" : "punchpass", "id", id, "message", "not_found"));
                } else if (Loyalty.usesLeft(m, sub) == 0) {
                    boolean expired = !s(m, "end").isEmpty() && num(s(m, "end")) < System.currentTimeMillis() / 1000;
                    errors.add(o("code", "0", "type", sub ? "subscription" : "punchpass", "id", id,
                            "message", expired ? "expired" : "no_uses_left"));
                }
            }
        }
        return ok(o("code", errors.size() == 0 ? "1" : "0", "errors", errors));
    }
}
