/*
 * sendCode only draws a random six-digit code, replaces the customer's earlier phoneValidations
 * rows with one new row, and puts the code into BackendServer.smsCodes keyed by the digits-only
 * number. callWithCode places no call: it checks only that the token is non-empty, never its
 * value, and returns the first pending number.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.CustomerRoutes.caller;
import static backend.CustomerRoutes.callerOrNew;
import static backend.CustomerRoutes.fail;
import static backend.CustomerRoutes.ok;
import static backend.CustomerRoutes.st;
import static backend.Store.arr;
import static backend.Store.o;
import static backend.Store.s;

/**
 * Phone verification of the backend stand-in (see BackendServer). A validate* request "sends" a
 * six-digit code (the length SmsCodeListener reads; kept for tests: BackendServer.lastValidationCode(phone)); validatePhoneCode
 * with that code makes the customer a member with a valid phone, or joins the device to the member
 * who already owns the number.
 */
final class Phone {

    private Phone() {
    }

    static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    static void sendCode(String bizId, JsonObject c, String phone, String country, String name) {
        String code = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
        st().removeAll("phoneValidations", x -> s(x, "cust_id").equals(s(c, "cust_id")));
        st().add("phoneValidations", o("cust_id", s(c, "cust_id"), "biz_id", bizId, "phone", phone, "countryCode", country,
                "name", name, "code", code, "date", Store.now()));
        BackendServer.smsCodes.put(phone, code);
    }

    static Reply validateNumber(Req r, String bizId) {
        if (st().biz(bizId) == null) {
            return fail("biz_not_found");
        }
        String phone = digits(r.p("cust_phone"));
        if (phone.length() < 6) {
            return ok(o("success", 0, "message", "wrong_phone"));
        }
        String name = BackendServer.plain(r.p("cust_name"));
        JsonObject c = callerOrNew(r, bizId, name);
        sendCode(bizId, c, phone, r.p("countryCode"), name);
        return ok(o("success", 1, "cust_id", s(c, "cust_id")));
    }

    static Reply validateCode(Req r, String bizId) {
        String code = r.p("code");
        if (code.isEmpty()) {
            return fail("missing_code");
        }
        JsonObject c = caller(r, bizId);
        List<JsonObject> pending = st().where("phoneValidations", x -> s(x, "biz_id").equals(bizId) && s(x, "code").equals(code)
                && (c == null || s(x, "cust_id").equals(s(c, "cust_id"))));
        if (pending.isEmpty()) {
            return fail("wrong_code");
        }
        JsonObject p = pending.get(pending.size() - 1);
        JsonObject target = st().customer(s(p, "cust_id"));
        String phone = s(p, "phone");
        JsonObject owner = null;
        for (JsonObject x : st().where("customers", y -> s(y, "cust_biz_id").equals(bizId) && digits(s(y, "cust_phone1")).equals(phone)
                && s(y, "cust_status").equals("member"))) {
            owner = x;
        }
        if (owner != null && owner != target) {
            if (!r.p("reuse_profile").equals("1")) {
                return ok(o("cust_exist", "1", "code", phone, "cust_id", s(owner, "cust_id")));
            }
            for (JsonElement d : arr(target, "devices")) {
                if (!Store.contains(arr(owner, "devices"), d.getAsString())) {
                    arr(owner, "devices").add(d);
                }
            }
            for (String d : CustomerRoutes.devices(r)) {
                if (!Store.contains(arr(owner, "devices"), d)) {
                    arr(owner, "devices").add(d);
                }
            }
            target = owner;
        }
        if (s(target, "cust_active").equals("0")) {
            return fail("member_disabled");
        }
        target.addProperty("cust_phone1", phone);
        target.addProperty("cust_valid_phone", "1");
        target.addProperty("cust_status", "member");
        if (!s(p, "name").isEmpty()) {
            target.addProperty("cust_first_name", s(p, "name"));
        }
        for (String d : CustomerRoutes.devices(r)) {
            if (!Store.contains(arr(target, "devices"), d)) {
                arr(target, "devices").add(d);
            }
        }
        st().remove("phoneValidations", "code", code);
        BackendServer.smsCodes.remove(phone);
        CustomerRoutes.push(target, o("type", "clientMembershipData", "data", CustomerRoutes.membership(target)));
        return ok(o("server_customer_id", s(target, "cust_id"), "cust_id", s(target, "cust_id"), "phone", phone,
                "welcome", r.p("welcome")));
    }

    /** validateClubMemberByPhone / validateExisitngMemberPhone: the number must belong to a customer of the business. */
    static Reply memberByPhone(Req r, String bizId) {
        String phone = digits(r.any("phone", "cust_phone"));
        if (phone.isEmpty() || st().biz(bizId) == null) {
            return fail("missing_phone");
        }
        JsonObject member = null;
        for (JsonObject x : st().where("customers", y -> s(y, "cust_biz_id").equals(bizId) && digits(s(y, "cust_phone1")).equals(phone))) {
            member = x;
        }
        if (member == null) {
            return fail("not_registered");
        }
        if (s(member, "cust_active").equals("0")) {
            return fail("member_disabled");
        }
        sendCode(bizId, member, phone, r.p("countryCode"), BackendServer.plain(r.p("name")));
        return ok(o("cust_id", s(member, "cust_id")));
    }

    /** The "call me with the code" request after a captcha: needs the captcha token and a pending validation. */
    static Reply callWithCode(Req r, String bizId) {
        if (r.p("token").isEmpty()) {
            return fail("missing_token");
        }
        JsonObject c = caller(r, bizId.isEmpty() ? "" : bizId);
        List<JsonObject> pending = c == null ? List.of() : st().where("phoneValidations", x -> s(x, "cust_id").equals(s(c, "cust_id")));
        if (pending.isEmpty()) {
            return fail("no_pending_validation");
        }
        return ok(o("called", s(pending.get(0), "phone")));
    }
}
