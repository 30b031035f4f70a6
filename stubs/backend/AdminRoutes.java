/*
 * Answers the owner console's requests from the shared in-memory state that st() returns, reading
 * and changing its JSON rows in place. Reply rows are built as new objects or with deepCopy.
 * handle first answers the actions that need no business: the app manager data, login, logout, the
 * category list, validation codes, and account and app creation. It then refuses any other action
 * whose bizid, biz_id or appId names no business, and sends the rest by action name to the helpers
 * below. Outcomes go out through done, refused or list; php answers the plain admin files and
 * gives null for a name it does not know. New rows take their ids from the store's nextId, and
 * productJson, couponJson, serviceJson, rewardJson and customerRow shape rows for several actions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.CustomerRoutes.st;
import static backend.Store.arr;
import static backend.Store.num;
import static backend.Store.o;
import static backend.Store.s;

/**
 * The owner's console of the backend stand-in (see BackendServer): /api/app_admin.php?action=...,
 * plus get_customers.php, get_employees.php, get_admin_exist.php, forgot_password.php, get_subs.php.
 * Lists are bare JSON arrays; changes answer {code, result, response, message, id, data} (the
 * console's screens read "code", "result" or "response", so all three carry the outcome).
 */
final class AdminRoutes {

    private AdminRoutes() {
    }

    static Reply done(Object... extra) {
        JsonObject out = o("code", "1", "result", "1", "response", "1", "responseCode", "1", "message", "saved", "responseMessage", "");
        for (int i = 0; i + 1 < extra.length; i += 2) {
            out.add(String.valueOf(extra[i]), Store.el(extra[i + 1]));
        }
        return Reply.json(out);
    }

    static Reply refused(String message) {
        return Reply.json(o("code", "0", "result", "0", "response", "0", "responseCode", "0", "message", message,
                "responseMessage", message, "error", message));
    }

    static Reply list(List<? extends JsonElement> rows) {
        return Reply.json(Store.a(rows));
    }

    /** The "data=[...]" body of the connect/checked screens. */
    static JsonArray checkedList(Req r) {
        return arr(r.params(), "data");
    }

    static boolean checked(JsonObject item) {
        String v = s(item, "checked");
        return v.equals("true") || v.equals("1");
    }

    static Reply handle(Req r, String action) {
        String bizId = r.any("bizid", "biz_id", "appId");
        JsonObject biz = st().biz(bizId);
        switch (action) {
            // ---- entry
            case "getAppManagerData":
                return Reply.json(st().obj("appManager"));
            case "login":
                return login(r);
            case "logout":
                return done();
            case "categoryList":
            { // PermissionChecker.storeCategories: {sub_sub_id, sub_name_eng}
                JsonArray rows = new JsonArray();
                st().list("marketSubCategories").forEach(x -> rows.add(o("sub_sub_id", s(x.getAsJsonObject(), "sub_cat_id"),
                        "sub_name_eng", s(x.getAsJsonObject(), "sub_cat_name"))));
                return Reply.json(o("data", rows));
            }
            case "getValidationCode": {
                String phone = Phone.digits(r.p("phone"));
                if (phone.length() < 6) {
                    return Reply.text("-1");
                }
                String code = CustomerRoutes.code4();
                BackendServer.smsCodes.put(phone, code);
                return Reply.text(code);
            }
            case "createAccount":
                return createAccount(r);
            case "createApp":
            case "register":
            case "addApp":
                return createApp(r);
            default:
                break;
        }
        if (biz == null) {
            return refused("biz_not_found");
        }
        switch (action) {
            // ---- the app and its settings
            case "getBizData":
                return Reply.json(bizData(biz));
            case "getBizDirectData":
                return Reply.json(o("current_view_type", s(biz, "biz_mainmenu_view_type"), "biz_layout", s(biz, "biz_layout"),
                        "biz_id", s(biz, "biz_id"), "biz_short_name", s(biz, "biz_short_name"), "biz_num_mod", arr(biz, "biz_modules").size()));
            case "getSettings": {
                JsonObject out = settings(biz);
                out.add("plans", plans(biz, false));
                out.add("customPlan", plans(biz, true));
                out.add("billing", st().obj("billing").has(s(biz, "biz_id")) ? st().obj("billing").get(s(biz, "biz_id")) : new JsonArray());
                return Reply.json(out);
            }
            case "storeListing":
                return Reply.json(settings(biz));
            case "setContactDetails":
            case "setBrand":
            case "setAddress":
            case "setWorkHours":
            case "setSettings":
            case "setStoreListing":
                return saveBiz(r, biz, action);
            case "setLayout": {
                String layout = r.p("layout_id");
                if (!layout.matches("\\d+")) {
                    return refused("wrong_layout");
                }
                biz.addProperty("biz_layout", layout);
                return done("layout_id", layout);
            }
            case "getThemes":
                return themes(r);
            case "setTheme":
                return setTheme(r, biz);
            case "getStructures":
                return Reply.json(st().list("structures"));
            case "setModuleVisibility": {
                JsonObject mod = module(biz, r.p("mod_id"));
                if (mod == null) {
                    return refused("module_not_found");
                }
                mod.addProperty("visible", r.p("visible").equals("1") ? "1" : "0");
                return done("visible", s(mod, "visible"));
            }
            case "setModulesOrder": {
                JsonArray order = arr(r.params(), "modules_array");
                int i = 0;
                for (JsonElement e : order) {
                    String id = e.isJsonObject() ? s(e.getAsJsonObject(), e.getAsJsonObject().has("biz_mod_mod_id") ? "biz_mod_mod_id" : "mod_id") : e.getAsString();
                    JsonObject mod = module(biz, id);
                    if (mod != null) {
                        mod.addProperty("sort", String.valueOf(i++));
                    }
                }
                return i == 0 ? refused("empty_order") : done();
            }
            case "setModuleDetails":
                return moduleDetails(r, biz);
            case "getHomeLayout":
                return homeLayout(r, biz);
            case "setContentLayoutData": // the main page's form (StructureFragment): what it sends is what getHomeLayout reads back
                if (BackendServer.plain(r.p("biz_mod_mobile_name")).trim().isEmpty()) {
                    return refused("missing_name");
                }
                biz.addProperty("main_menu_label", BackendServer.plain(r.p("biz_mod_mobile_name")));
                // the promotion's title and text, its button's title and what the button leads to ({contentType, md_external_id...})
                for (String k : new String[]{"info_title", "info_description", "button_title", "button"}) {
                    if (r.has(k)) {
                        biz.addProperty("main_" + k, BackendServer.plain(r.p(k)));
                    }
                }
                // the connected items, in the order the form's pager (or list) holds them: a row id 0 is an item added
                // (a new card of the home), a known row takes its changed title and picture; a card left out was deleted
                // (the page's header and action rows, 47 and 48, which the pager lists too, stay: the home needs them)
                if (r.has("elements")) {
                    List<String> kept = new ArrayList<>();
                    for (JsonElement e : com.google.gson.JsonParser.parseString(BackendServer.plain(r.p("elements"))).getAsJsonArray()) {
                        JsonObject el = e.getAsJsonObject();
                        JsonObject level = st().find("levels", "md_row_id", s(el, "md_row_id"));
                        if (level == null || !s(level, "md_biz_id").equals(bizId) || !s(level, "md_mod_id").equals("0")) {
                            // a row id not 0 is a new meeting (ServiceEditFragment's request 8), kept when it links a known service
                            if (!s(el, "md_row_id").equals("0") && st().find("services", "bmt_id", s(el, "md_external_id")) == null) {
                                continue;
                            }
                            // the list (FormBuilder case 19) sends no md_head nor kind: its new card is the service (sent with its
                            // employee) or the product it links, by external id, and takes that one's name and picture
                            String kind = el.has("md_head") ? ITEM_KINDS.getOrDefault(s(el, "contentType"), s(el, "contentType")) : el.has("md_external_sub_id") ? "service" : "product";
                            JsonObject linked = kind.equals("service") ? st().find("services", "bmt_id", s(el, "md_external_id")) : st().level(s(el, "md_external_id"));
                            level = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", bizId, "md_mod_id", "0",
                                    "md_level_no", "1", "md_parent", "0", "md_head", s(linked, kind.equals("service") ? "bmt_name" : "md_head"),
                                    "md_icon", s(linked, kind.equals("service") ? "bmt_pic" : "md_icon"), "md_date", Store.today(),
                                    "md_next_view", "Info", "md_element", "46", "md_type", kind));
                        }
                        for (String k : new String[]{"md_head", "md_info", "md_external_id", "md_external_sub_id"}) {
                            if (el.has(k) && !(k.startsWith("md_external") && s(el, k).equals("0"))) {
                                level.addProperty(k, s(el, k));
                            }
                        }
                        if (el.has("md_pic")) {
                            level.addProperty("md_icon", s(el, "md_pic"));
                            level.add("biz_level_img", o("1", s(el, "md_pic")));
                        }
                        level.addProperty("md_index", String.valueOf(kept.size()));
                        kept.add(s(level, "md_row_id"));
                    }
                    st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("0") && s(x, "md_element").equals("46")
                            && !kept.contains(s(x, "md_row_id")))
                            .forEach(x -> st().remove("levels", "md_row_id", s(x, "md_row_id")));
                }
                return done();
            case "getLayoutItemsToConnect":
                return itemsToConnect(r, biz);
            case "getVideoThumbnail": {
                String url = r.p("url");
                Matcher m = Pattern.compile("(?:youtu\\.be/|v=|embed/|vimeo\\.com/)([A-Za-z0-9_-]+)").matcher(url);
                if (!m.find()) {
                    return refused("wrong_video_format");
                }
                return done("thumbnail", BackendServer.url() + "/images/video/" + m.group(1) + ".jpg", "video_id", m.group(1));
            }
            // ---- page content (levels)
            case "getBizLevels": {
                List<JsonObject> rows = st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals(r.p("modId"))
                        && s(x, "md_parent").equals(r.p("parentId").isEmpty() ? "0" : r.p("parentId")));
                rows.sort(Comparator.comparingLong(x -> num(s(x, "md_index"))));
                if (rows.isEmpty()) {
                    return Reply.json(o("code", "0", "error", "no_records", "data", new JsonArray()));
                }
                JsonArray data = new JsonArray();
                rows.forEach(x -> data.add(CustomerRoutes.levelRow(x, null)));
                return Reply.json(o("code", "1", "error", "", "data", data));
            }
            case "editElement":
                return editElement(r, biz);
            case "saveBizLevels":
                return saveLevels(r, biz);
            case "hideElement": {
                JsonObject row = st().level(r.p("rowid"));
                if (row == null) {
                    return refused("element_not_found");
                }
                row.addProperty("visible", r.p("tostate").equals("1") ? "1" : "0");
                return done("tostate", s(row, "visible"));
            }
            case "deleteElement":
                if (!r.p("employeeid").isEmpty()) {
                    return deleteEmployee(r);
                }
                return st().remove("levels", "md_row_id", r.p("rowid")) ? done() : refused("element_not_found");
            case "deleteMultiElement": {
                int n = 0;
                for (String id : r.p("rowids").split(",")) {
                    n += st().remove("levels", "md_row_id", id.trim()) ? 1 : 0;
                }
                return n == 0 ? refused("element_not_found") : done("deleted", n);
            }
            // ---- shop
            case "getProductsList":
                return products(r, bizId);
            case "getCategoriesList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : st().where("categories", x -> s(x, "biz_id").equals(bizId))) {
                    JsonObject out = c.deepCopy();
                    out.addProperty("connected_products", st().where("levels", x -> s(x, "md_mod_id").equals("9")
                            && Store.contains(arr(x, "categories"), s(c, "id"))).size());
                    rows.add(out);
                }
                return list(rows);
            }
            case "hideProduct":
            case "setProductFeatured":
            case "deleteProduct":
                return product(r, action);
            case "setProductDetails":
            case "productDetails":
                return productDetails(r, biz);
            case "saveProductCategory": {
                JsonObject p = st().level(r.p("productid"));
                if (p == null) {
                    return refused("product_not_found");
                }
                JsonArray cats = arr(p, "categories");
                for (JsonElement e : checkedList(r)) {
                    String id = s(e.getAsJsonObject(), "category_id");
                    Store.removeValue(cats, id);
                    if (checked(e.getAsJsonObject())) {
                        cats.add(id);
                    }
                }
                return done();
            }
            case "saveCategoryProduct": {
                String cat = r.p("categoryid");
                if (st().find("categories", "id", cat) == null) {
                    return refused("category_not_found");
                }
                for (JsonElement e : checkedList(r)) {
                    JsonObject p = st().level(s(e.getAsJsonObject(), "id"));
                    if (p != null) {
                        Store.removeValue(arr(p, "categories"), cat);
                        if (checked(e.getAsJsonObject())) {
                            arr(p, "categories").add(cat);
                        }
                    }
                }
                return done();
            }
            case "categoryStatus": {
                JsonObject c = st().find("categories", "id", r.p("categoryid"));
                if (c == null) {
                    return refused("category_not_found");
                }
                c.addProperty("active", r.p("active").equals("1") ? "1" : "0");
                return done("active", s(c, "active"));
            }
            case "deleteCategory":
                return st().remove("categories", "id", r.p("categoryid")) ? done() : refused("category_not_found");
            case "editCategory": {
                String id = r.p("category_id");
                String name = BackendServer.plain(r.any("md_head", "name", "category_name"));
                if (name.trim().isEmpty()) {
                    return refused("missing_name");
                }
                JsonObject c = id.isEmpty() || id.equals("0") ? null : st().find("categories", "id", id);
                if (c == null) {
                    c = st().add("categories", o("id", st().nextId("categories", "id"), "biz_id", bizId, "active", "1", "pic", "", "sort", "0"));
                }
                c.addProperty("name", name);
                return done("id", s(c, "id"), "data", s(c, "id"));
            }
            case "saveAttributes":
                return saveAttribute(r);
            case "deleteAttribute": {
                String id = r.p("attributeid");
                for (JsonObject p : st().where("levels", x -> s(x, "md_mod_id").equals("9"))) {
                    JsonArray attrs = arr(p, "attributes");
                    for (int i = attrs.size() - 1; i >= 0; i--) {
                        if (s(attrs.get(i).getAsJsonObject(), "id").equals(id)) {
                            attrs.remove(i);
                            return done("id", id);
                        }
                    }
                }
                return refused("attribute_not_found");
            }
            case "getOrdersList": {
                List<JsonObject> rows = st().where("orders", x -> s(x, "biz_id").equals(bizId));
                rows.sort(Comparator.comparingLong((JsonObject x) -> num(s(x, "recordID"))).reversed());
                return list(CustomerRoutes.page(rows, (int) num(r.p("existingItems")), 20));
            }
            case "setOrderStatus":
            case "setOrderPaymentStatus": {
                JsonObject order = st().find("orders", "recordID", r.p("orderId"));
                if (order == null || !s(order, "biz_id").equals(bizId)) {
                    return refused("order_not_found");
                }
                if (action.equals("setOrderStatus")) {
                    JsonObject status = st().find("orderStatuses", "id", r.p("status"));
                    order.addProperty("status_id", r.p("status"));
                    order.addProperty("status_name", status == null ? r.p("status") : s(status, "name"));
                    order.addProperty("status_date", Store.now());
                } else {
                    order.addProperty("tr_paymentMethodStatus", r.p("status").equals("1") ? "1" : "0");
                }
                JsonObject c = st().customer(s(order, "cust_id"));
                if (c != null) {
                    Shop.pushOrders(c);
                }
                return done("status", r.p("status"));
            }
            // ---- booking
            case "getEmployeesList":
                return list(st().where("employees", x -> s(x, "biz_id").equals(bizId)).stream().map(AdminRoutes::employeeJson).toList());
            case "getServicesList":
                return list(st().where("services", x -> s(x, "biz_id").equals(bizId)).stream().map(AdminRoutes::serviceJson).toList());
            case "getEmployeeServices": {
                JsonObject e = st().find("employees", "be_id", r.p("employeeid"));
                if (e == null) {
                    return refused("employee_not_found");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement id : arr(e, "services")) {
                    JsonObject svc = st().find("services", "bmt_id", id.getAsString());
                    if (svc != null) {
                        rows.add(o("bmt_id", s(svc, "bmt_id"), "bmt_name", s(svc, "bmt_name")));
                    }
                }
                return list(rows);
            }
            case "employeeStatus": {
                JsonObject e = st().find("employees", "be_id", r.p("employeeid"));
                if (e == null) {
                    return refused("employee_not_found");
                }
                e.addProperty("be_active", r.p("be_active").equals("1") ? "1" : "0");
                return done("be_active", s(e, "be_active"));
            }
            case "serviceStatus": {
                JsonObject svc = st().find("services", "bmt_id", r.p("serviceid"));
                if (svc == null) {
                    return refused("service_not_found");
                }
                svc.addProperty("bmt_active", r.p("bmt_active").equals("1") ? "1" : "0");
                return done("bmt_active", s(svc, "bmt_active"));
            }
            case "deleteService": {
                String id = r.p("serviceid");
                if (!st().remove("services", "bmt_id", id)) {
                    return refused("service_not_found");
                }
                st().where("employees", x -> true).forEach(x -> Store.removeValue(arr(x, "services"), id));
                return done();
            }
            case "saveEmployeeService": {
                JsonObject e = st().find("employees", "be_id", r.p("employeeid"));
                if (e == null) {
                    return refused("employee_not_found");
                }
                for (JsonElement it : checkedList(r)) {
                    String id = s(it.getAsJsonObject(), "bmt_id");
                    Store.removeValue(arr(e, "services"), id);
                    if (checked(it.getAsJsonObject())) {
                        arr(e, "services").add(id);
                    }
                }
                return done();
            }
            case "saveServiceEmployee": {
                String svc = r.p("serviceid");
                if (st().find("services", "bmt_id", svc) == null) {
                    return refused("service_not_found");
                }
                for (JsonElement it : checkedList(r)) {
                    JsonObject e = st().find("employees", "be_id", s(it.getAsJsonObject(), "bm_id"));
                    if (e != null) {
                        Store.removeValue(arr(e, "services"), svc);
                        if (checked(it.getAsJsonObject())) {
                            arr(e, "services").add(svc);
                        }
                    }
                }
                return done();
            }
            case "editEmployee":
                return editEmployee(r, biz);
            case "editService":
                return editService(r, biz);
            case "getClassesList":
                return list(Booking.classes(bizId, null, false));
            case "getSingleClass": {
                JsonObject cl = Booking.classRow(r.any("classId", "classid"), null);
                return cl == null ? refused("class_not_found") : Reply.json(cl);
            }
            case "setClassDetails":
            case "classDetails":
                return classDetails(r, biz);
            case "addClassDate":
                return addClassDate(r);
            case "deleteDate":
                return deleteDate(r.p("dateid")) ? done() : refused("date_not_found");
            case "toggleDateVisible": {
                JsonObject cl = st().find("classes", "recordID", r.p("class_id"));
                JsonObject d = cl == null ? null : Booking.findDate(cl, r.p("id"));
                if (d == null) {
                    return refused("date_not_found");
                }
                d.addProperty("visible", r.p("visible").equals("1") ? "1" : "0");
                return done("visible", s(d, "visible"));
            }
            case "hideClass": {
                JsonObject cl = st().find("classes", "recordID", r.p("classid"));
                if (cl == null) {
                    return refused("class_not_found");
                }
                cl.addProperty("class_visible", r.p("tostate").equals("1") ? "1" : "0");
                return done("tostate", s(cl, "class_visible"));
            }
            case "deleteClass":
                return st().remove("classes", "recordID", r.p("classid")) ? done() : refused("class_not_found");
            case "getDateCustomers": {
                List<JsonObject> bookings = st().where("classBookings", x -> s(x, "date_id").equals(r.p("dateid")) && !s(x, "canceled").equals("1"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : st().where("customers", x -> s(x, "cust_biz_id").equals(bizId))) {
                    JsonObject out = customerRow(c);
                    out.addProperty("connected_to_group", bookings.stream().anyMatch(b -> s(b, "cust_id").equals(s(c, "cust_id"))) ? "1" : "0");
                    rows.add(out);
                }
                return list(rows);
            }
            case "saveDateCustomers":
                return saveDateCustomers(r);
            // ---- coupons, loyalty cards, groups, customers
            case "getCouponsList": {
                String active = r.p("active");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("26"))) {
                    JsonObject out = couponJson(c);
                    if (active.isEmpty() || active.equals("0") || s(out, "active").equals(active)) {
                        rows.add(out);
                    }
                }
                return list(rows);
            }
            case "hideCoupon":
            case "hideReward": {
                JsonObject row = st().level(r.any("couponid", "rewardid"));
                if (row == null) {
                    return refused("not_found");
                }
                row.addProperty("visible", r.p("tostate").equals("1") ? "1" : "0");
                return done("tostate", s(row, "visible"));
            }
            case "deleteCoupon":
            case "deleteReward": {
                String id = r.any("couponid", "rewardid");
                if (action.equals("deleteCoupon") && !st().where("couponClaims", x -> s(x, "coupon_id").equals(id)).isEmpty()
                        && Store.dbl(s(st().level(id), "price")) > 0) {
                    return refused("coupon_has_orders");
                }
                return st().remove("levels", "md_row_id", id) ? done() : refused("not_found");
            }
            case "editCoupon":
                return editCoupon(r, biz);
            case "getRewardsList": {
                List<JsonObject> cards = new ArrayList<>();
                st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("6")).forEach(x -> cards.add(rewardJson(x)));
                List<JsonObject> prods = new ArrayList<>();
                st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("9")).forEach(x -> prods.add(productJson(x, "")));
                List<JsonObject> svcs = new ArrayList<>();
                st().where("services", x -> s(x, "biz_id").equals(bizId)).forEach(x -> svcs.add(serviceJson(x)));
                return Reply.json(o("data", Store.a(cards), "products", Store.a(prods), "services", Store.a(svcs)));
            }
            case "setLoyaltyDetails":
            case "loyaltyDetails":
                return loyaltyDetails(r, biz);
            case "saveLoyaltyStamps":
            case "saveLoyaltyRewards": {
                JsonObject card = st().level(r.any("loyalty_id", "card_id"));
                if (card == null || !s(card, "md_mod_id").equals("6")) {
                    return refused("card_not_found");
                }
                for (Map.Entry<String, JsonElement> e : r.params().entrySet()) {
                    if (e.getKey().startsWith("md_") || e.getKey().endsWith("_labels") || e.getKey().endsWith("_entry") || e.getKey().endsWith("_items")) {
                        card.add(e.getKey(), e.getValue());
                    }
                }
                return done("data", s(card, "md_row_id"));
            }
            case "getGroupsList":
                return list(st().where("groups", x -> s(x, "biz_id").equals(bizId)).stream().map(g -> {
                    JsonObject out = g.deepCopy();
                    out.addProperty("connected", arr(g, "customers").size() > 0 ? "1" : "0");
                    return out;
                }).toList());
            case "deleteGroup":
                return st().remove("groups", "cg_id", r.p("groupid")) ? done() : refused("group_not_found");
            case "editGroup":
                return editGroup(r, bizId);
            case "getGroupCustomers": {
                JsonObject g = st().find("groups", "cg_id", r.p("groupid"));
                if (g == null) {
                    return refused("group_not_found");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : st().where("customers", x -> s(x, "cust_biz_id").equals(bizId))) {
                    JsonObject out = customerRow(c);
                    out.addProperty("connected_to_group", Store.contains(arr(g, "customers"), s(c, "cust_id")) ? "1" : "0");
                    rows.add(out);
                }
                return list(rows);
            }
            case "saveGroupCustomers": {
                JsonObject g = st().find("groups", "cg_id", r.p("groupid"));
                if (g == null) {
                    return refused("group_not_found");
                }
                for (JsonElement e : checkedList(r)) {
                    String cid = s(e.getAsJsonObject(), "cust_number");
                    Store.removeValue(arr(g, "customers"), cid);
                    if (checked(e.getAsJsonObject()) && st().customer(cid) != null) {
                        arr(g, "customers").add(cid);
                    }
                }
                return done();
            }
            case "setCustomerGroups": {
                String cid = r.p("custid");
                if (st().customer(cid) == null) {
                    return refused("customer_not_found");
                }
                for (JsonElement e : checkedList(r)) {
                    JsonObject g = st().find("groups", "cg_id", s(e.getAsJsonObject(), "group_id"));
                    if (g != null) {
                        Store.removeValue(arr(g, "customers"), cid);
                        if (checked(e.getAsJsonObject())) {
                            arr(g, "customers").add(cid);
                        }
                    }
                }
                return done();
            }
            case "getCustomer":
                return customerDetails(r, bizId);
            case "setCustomerDetails": {
                JsonObject c = st().customer(r.any("cust_number", "custid", "cust_id"));
                if (c == null || !s(c, "cust_biz_id").equals(bizId)) {
                    return refused("customer_not_found");
                }
                for (String k : CustomerRoutes.PROFILE_FIELDS) {
                    if (r.has(k)) {
                        c.addProperty(k.equals("cust_wedding_date") ? "cust_weding_date" : k, BackendServer.plain(r.p(k)));
                    }
                }
                return done("id", s(c, "cust_id"));
            }
            case "redeemCoupon":
                return redeem(r, true);
            case "redeemReward":
                return redeem(r, false);
            case "punchLoyalty": {
                JsonObject card = st().level(r.p("cardId"));
                JsonObject c = st().customer(r.p("programId"));
                if (c == null) {
                    c = st().customer(r.p("custid"));
                }
                if (c == null) {
                    for (JsonObject x : st().where("customers", y -> Store.contains(arr(y, "devices"), r.p("custid")))) {
                        c = x;
                    }
                }
                if (card == null || c == null) {
                    return refused(card == null ? "card_not_found" : "customer_not_found");
                }
                String result = Loyalty.punch(c, card);
                return done("result", result, "message", result.equals("2") ? "card_full" : "stamp_added",
                        "stamps", s(Loyalty.customerCard(c, s(card, "md_row_id"), true), "stamps"));
            }
            // ---- plans and billing (stay unpaid unless a test set BackendServer.setPlanPaid(true))
            case "plans":
                return Reply.json(o("plans", plans(biz, false), "current_plan_id", s(biz, "current_plan_id")));
            case "createInvoice": {
                JsonObject plan = st().find("plans", "plan_id", r.p("planID"));
                if (plan == null) {
                    return refused("plan_not_found");
                }
                String id = st().nextId("invoices", "invoiceID");
                st().add("invoices", o("invoiceID", id, "biz_id", bizId, "plan_id", r.p("planID"), "status", "open",
                        "total_price", s(plan, "plan_price"), "charge_date", Store.now()));
                return done("invoiceID", id);
            }
            case "setPurchasePlan":
                return purchasePlan(r, biz);
            case "cancelPlan":
                if (s(biz, "current_plan_id").equals("0")) {
                    return refused("no_plan");
                }
                biz.addProperty("current_plan_id", "0");
                biz.addProperty("current_plan_name", "");
                biz.addProperty("current_plan_price", "0");
                biz.addProperty("current_plan_group", "");
                return done();
            case "cancelInvoice": {
                JsonObject inv = st().find("invoices", "invoiceID", r.p("invoiceID"));
                if (inv == null) {
                    return refused("invoice_not_found");
                }
                inv.addProperty("status", "canceled");
                return done();
            }
            default:
                return refused("unknown_action");
        }
    }

    // ------------------------------------------------------------------ plain admin files

    static Reply php(Req r, String name) {
        switch (name) {
            case "get_customers": {
                String bizId = r.p("bizid");
                String qs = BackendServer.plain(r.p("qs")).toLowerCase(Locale.ROOT);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : st().where("customers", x -> s(x, "cust_biz_id").equals(bizId))) {
                    String hay = (s(c, "cust_first_name") + " " + s(c, "cust_phone1") + " " + s(c, "cust_email")).toLowerCase(Locale.ROOT);
                    if (qs.isEmpty() || hay.contains(qs)) {
                        rows.add(customerRow(c));
                    }
                }
                JsonArray outer = new JsonArray();
                outer.add(o("customer_data", Store.a(rows), "total", rows.size()));
                return Reply.json(o("rows", outer));
            }
            case "get_employees": {
                String type = r.p("meet_type");
                JsonArray rows = new JsonArray();
                for (JsonObject e : st().where("employees", x -> s(x, "biz_id").equals(r.p("bizid")) && !s(x, "be_active").equals("0"))) {
                    if (type.isEmpty() || type.equals("0") || Booking.serves(s(e, "be_id"), type)) {
                        rows.add(o("emp_id", s(e, "be_id"), "emp_name", s(e, "be_name"), "emp_pic", s(e, "be_pic")));
                    }
                }
                return Reply.json(o("rows", rows));
            }
            case "get_admin_exist":
                return Reply.text(st().find("owners", "username", r.p("username")) == null ? "0" : "1");
            case "forgot_password": {
                JsonObject owner = st().find("owners", "username", r.p("username"));
                if (owner == null) {
                    return Reply.json(o("responseCode", "0", "responseMessage", "user_not_found"));
                }
                st().add("mails", o("to", r.p("username"), "subject", "password", "date", Store.now()));
                return Reply.json(o("responseCode", "1", "responseMessage", "password_sent"));
            }
            case "get_subs":
                return Reply.json(o("rows", st().list("marketSubCategories")));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ owner, apps

    static Reply login(Req r) {
        JsonObject owner = st().find("owners", "username", r.p("username"));
        boolean facebook = r.p("type").equals("0");
        if (owner == null || (!facebook && !s(owner, "password").equals(r.p("password")))
                || (facebook && !s(owner, "facebook_id").equals(r.p("password")))) {
            return Reply.json(o("response", "0", "responseMessage", "wrong_credentials"));
        }
        JsonArray apps = new JsonArray();
        for (JsonElement id : arr(owner, "apps")) {
            JsonObject biz = st().biz(id.getAsString());
            if (biz != null) {
                JsonObject app = bizData(biz); // PermissionChecker.parseApps reads it with FormBuilder.applyBizJson, modules included
                // MyApp/PermissionChecker: the actions restricted for this user, as his row lists (the owner's: none)
                app.add("permissions", arr(owner, "permissions"));
                app.addProperty("is_owner", s(biz, "owner_id").equals(s(owner, "owner_id")) ? "1" : "0"); // AppItem.isOwner
                app.addProperty("ess_currency", s(biz, "ess_currency")); // AppItem's currency (PermissionChecker.parseApps)
                app.addProperty("ess_currency_symbol", s(biz, "ess_currency_symbol"));
                // AppItem.isFullAccess/isStatsAccess (the dashboard's cards): full for a user restricted from nothing,
                // the statistics unless "stats" is among his restrictions
                app.addProperty("full_access", arr(owner, "permissions").size() == 0 ? "1" : "0");
                app.addProperty("stats_access", Store.contains(arr(owner, "permissions"), "stats") ? "0" : "1");
                apps.add(app);
            }
        }
        return Reply.json(o("response", "1", "category_update", "1", "data", apps, "owner_name", s(owner, "owner_name"),
                "owner_id", s(owner, "owner_id"), "reseller_id", s(owner, "reseller_id"), "account_id", s(owner, "account_id"),
                "client_id", s(owner, "client_id"), "reseller_billed", s(owner, "reseller_billed"), "domain", s(owner, "domain")));
    }

    static Reply createAccount(Req r) {
        String user = BackendServer.plain(r.p("reg_user"));
        String pass = r.p("reg_pass");
        if (user.isEmpty() || pass.isEmpty() || st().find("owners", "username", user) != null) {
            return Reply.text("-1");
        }
        String id = st().nextId("owners", "owner_id");
        JsonArray apps = new JsonArray();
        JsonObject biz = st().biz(r.p("bizid"));
        if (biz != null) {
            apps.add(r.p("bizid"));
            biz.addProperty("owner_id", id);
        }
        st().add("owners", o("owner_id", id, "username", user, "password", pass, "owner_name", BackendServer.plain(r.p("reg_name")),
                "phone", r.p("reg_phone"), "countryCode", r.p("countryCode"), "account_id", id, "client_id", id,
                "reseller_id", "0", "reseller_billed", "0", "domain", "127.0.0.1", "apps", apps, "permissions", new JsonArray()));
        return Reply.text(id);
    }

    /** A new app: a copy of the template business's settings under a new id and name, with no content. */
    static Reply createApp(Req r) {
        String name = BackendServer.plain(r.any("appName", "app_name", "biz_short_name"));
        JsonObject template = st().biz(s(st().db, "templateBizId"));
        if (template == null || name.trim().isEmpty()) {
            return Reply.json(o("responseCode", "-1", "responseMessage", name.trim().isEmpty() ? "missing_name" : "no_template"));
        }
        String ownerId = r.any("ownerId", "adminId", "admin_id", "owner_id");
        JsonObject owner = st().find("owners", "owner_id", ownerId);
        String user = r.any("reg_user", "email", "loginEmail");
        // the wizard's "register" creates the app first; the account that owns it comes after (createAccount, bizid)
        if (owner == null && !user.isEmpty()) {
            Req acc = new Req();
            acc.form.put("reg_user", user);
            acc.form.put("reg_pass", r.any("reg_pass", "password"));
            acc.form.put("reg_name", r.any("oname", "name"));
            String id = new String(createAccount(acc).data, java.nio.charset.StandardCharsets.UTF_8);
            owner = st().find("owners", "owner_id", id);
            if (owner == null) {
                return Reply.json(o("responseCode", "-2", "responseMessage", "user_exists"));
            }
        }
        JsonObject biz = template.deepCopy();
        String bizId = st().nextId("bizes", "biz_id");
        biz.addProperty("biz_id", bizId);
        biz.addProperty("biz_short_name", name);
        biz.addProperty("owner_id", owner == null ? "" : s(owner, "owner_id"));
        if (!r.p("category_id").isEmpty()) {
            biz.addProperty("biz_sub_category_id", r.p("category_id"));
        }
        biz.addProperty("bizHasHash", "0");
        biz.addProperty("current_plan_id", "0");
        biz.addProperty("biz_status", "1");
        st().add("bizes", biz);
        if (owner != null) {
            arr(owner, "apps").add(bizId);
        }
        JsonObject first = arr(biz, "biz_modules").size() > 0 ? arr(biz, "biz_modules").get(0).getAsJsonObject() : new JsonObject();
        JsonObject appData = o("biz_id", bizId, "owner_id", owner == null ? "" : s(owner, "owner_id"), "biz_num_mod", arr(biz, "biz_modules").size(),
                "biz_first_id", s(first, "biz_mod_mod_id"), "biz_short_name", name, "ms_view_type", s(biz, "biz_mainmenu_view_type"),
                "biz_layout", s(biz, "biz_layout"));
        return Reply.json(o("responseCode", "1", "responseMessage", "", "responseAppData", Store.GSON.toJson(appData),
                "biz_id", bizId));
    }

    /** getBizData: the app as FormBuilder.applyBizJson reads it. */
    static JsonObject bizData(JsonObject biz) {
        JsonObject out = o("biz_id", s(biz, "biz_id"), "biz_short_name", s(biz, "biz_short_name"), "biz_layout", s(biz, "biz_layout"),
                "biz_icon", s(biz, "biz_icon"), "biz_logo", s(biz, "biz_logo"), "biz_splash", s(biz, "biz_splash"),
                "biz_copyright", s(biz, "biz_copyright"), "biz_theme", s(biz, "biz_theme"), "biz_theme_id", s(biz, "biz_theme_id"),
                "biz_theme_name", s(biz, "biz_theme_name"),
                "biz_phone1", s(biz, "biz_office_tele"), "biz_phone2", s(biz, "biz_mobile_tele"), "biz_email", s(biz, "biz_email"),
                "biz_website", s(biz, "biz_website"), "biz_facebook_page", s(biz, "biz_facebook_id"), "biz_twitter", s(biz, "biz_twit_url"),
                "biz_google_plus", s(biz, "biz_ggp_url"), "biz_instagram", s(biz, "biz_insta_url"), "biz_yelp", s(biz, "biz_yelp_id"),
                "biz_country", s(biz, "biz_addr_country_id"), "biz_state", s(biz, "biz_addr_state_id"), "biz_city", s(biz, "biz_addr_town_id"),
                "biz_street", s(biz, "biz_addr_street"), "biz_street_number", s(biz, "biz_addr_no"), "biz_zip", s(biz, "biz_postal_code"),
                "current_plan_name", s(biz, "current_plan_name"), "current_plan_price", s(biz, "current_plan_price"),
                "current_plan_id", s(biz, "current_plan_id"), "current_plan_group", s(biz, "current_plan_group"),
                "biz_paymentMethodToken", s(biz, "biz_paymentMethodToken"), "biz_paymentMethodType", s(biz, "biz_paymentMethodType"),
                "biz_cvv", "", "biz_cc_last_digits", s(biz, "biz_cc_last_digits"), "biz_payment_name", s(biz, "biz_payment_name"),
                "biz_payment_email", s(biz, "biz_payment_email"), "appl_status", s(biz, "appl_status"), "google_status", s(biz, "google_status"),
                "amazon_status", s(biz, "amazon_status"), "biz_status", s(biz, "biz_status"), "biz_trial_days", trialDaysLeft(biz),
                "biz_on_sale", num(s(biz, "biz_on_sale")),
                "biz_theme_color1", s(biz, "biz_theme_color1"), "biz_theme_color2", s(biz, "biz_theme_color2"),
                "biz_theme_color3", s(biz, "biz_theme_color3"), "biz_theme_color4", s(biz, "biz_theme_color4"),
                "biz_theme_color5", s(biz, "biz_theme_color5"), "work_hours", arr(biz, "work_hours"),
                "modules", arr(biz, "biz_modules"), "current_view_type", s(biz, "biz_mainmenu_view_type"));
        // AppItem's managed flag (an app a reseller manages) and paid flag (a plan bought, not the trial)
        out.addProperty("biz_managed", s(biz, "reseller_id").isEmpty() || s(biz, "reseller_id").equals("0") ? "0" : "1");
        out.addProperty("biz_paid", s(biz, "current_plan_id").isEmpty() || s(biz, "current_plan_id").equals("0") ? "0" : "1");
        JsonObject stats = stats(biz);
        stats.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** Days of trial left, counted from the business's trial start (an empty start: the server's start day); a paid plan has none. */
    static String trialDaysLeft(JsonObject biz) {
        if (!s(biz, "current_plan_id").equals("0") && !s(biz, "current_plan_id").isEmpty()) {
            return "0";
        }
        if (s(biz, "trial_start").isEmpty()) {
            biz.addProperty("trial_start", Store.today());
        }
        try {
            long start = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s(biz, "trial_start")).getTime();
            long used = Math.max(0, (System.currentTimeMillis() - start) / 86_400_000L);
            return String.valueOf(Math.max(0, num(s(biz, "trial_days")) - used));
        } catch (Exception e) {
            return s(biz, "trial_days");
        }
    }

    /** Dashboard figures counted from the state: customers by day, orders, coupons claimed, pushes sent. */
    static JsonObject stats(JsonObject biz) {
        String bizId = s(biz, "biz_id");
        List<JsonObject> custs = st().where("customers", x -> s(x, "cust_biz_id").equals(bizId));
        java.util.TreeMap<String, Integer> byDay = new java.util.TreeMap<>();
        java.util.TreeMap<String, Integer> byCountry = new java.util.TreeMap<>();
        for (JsonObject c : custs) {
            byDay.merge(s(c, "cust_reg_date").length() >= 10 ? s(c, "cust_reg_date").substring(0, 10) : Store.today(), 1, Integer::sum);
            byCountry.merge(s(c, "cust_country").isEmpty() ? "US" : s(c, "cust_country"), 1, Integer::sum);
        }
        // chart rows as AppItem.setStats* read them: [label, value(, value)]; installs start with a header row
        JsonArray installs = new JsonArray();
        installs.add(Store.el(List.of("Date", "Installs", "Total")));
        JsonArray entries = new JsonArray();
        int[] total = {0};
        byDay.forEach((d, n) -> {
            total[0] += n;
            installs.add(Store.el(List.of(d, n, total[0])));
            entries.add(Store.el(List.of(d, n, st().where("orders", x -> s(x, "biz_id").equals(bizId)
                    && s(x, "cto_order_tyme").startsWith(d)).size())));
        });
        JsonArray locations = new JsonArray();
        byCountry.forEach((d, n) -> locations.add(Store.el(List.of(d, n))));
        JsonArray top = new JsonArray();
        for (JsonElement e : arr(biz, "biz_modules")) {
            if (top.size() < 5) { // FormBuilder.toJsColoredPairs has five colours
                top.add(Store.el(List.of(s(e.getAsJsonObject(), "biz_mod_mod_name"), st().where("levels",
                        x -> s(x, "md_mod_id").equals(s(e.getAsJsonObject(), "biz_mod_mod_id"))).size())));
            }
        }
        double revenue = st().where("orders", x -> s(x, "biz_id").equals(bizId)).stream().mapToDouble(x -> Store.dbl(s(x, "cto_amount"))).sum();
        return o("stats_installs", installs, "stats_entries", entries, "stats_top_pages", top, "stats_install_location", locations,
                "install_total", custs.size(), "revenue_total", Store.money(revenue), "revenue_currency", s(biz, "ess_currency"),
                "push_total", st().where("pushes", x -> s(x, "biz_id").equals(bizId)).size(),
                "coupon_total", st().where("couponClaims", x -> s(x, "biz_id").equals(bizId)).size());
    }

    static JsonObject settings(JsonObject biz) {
        return o("app_name", s(biz, "biz_short_name"), "copyright", s(biz, "biz_copyright"), "app_icon_url", s(biz, "biz_icon"),
                "app_launch_url", s(biz, "biz_splash"), "app_description", s(biz, "app_description"), "keywords", s(biz, "keywords"),
                "support_url", s(biz, "support_url"), "marketing_url", s(biz, "marketing_url"),
                "privacy_policy_url", s(biz, "bizPrivacyUrl"), "biz_sub_category_id", s(biz, "biz_sub_category_id"),
                "biz_addr_country_id", s(biz, "biz_addr_country_id"), "biz_addr_state_id", s(biz, "biz_addr_state_id"),
                "biz_time_zone", s(biz, "biz_time_zone"), "biz_dir", s(biz, "biz_dir"));
    }

    private static final Map<String, String> BIZ_FIELD_NAMES = Map.ofEntries(
            Map.entry("app_name", "biz_short_name"), Map.entry("copyright", "biz_copyright"), Map.entry("biz_copy_right", "biz_copyright"),
            Map.entry("app_icon_url", "biz_icon"), Map.entry("app_launch_url", "biz_splash"), Map.entry("privacy_policy_url", "bizPrivacyUrl"),
            Map.entry("biz_e_mail", "biz_email"), Map.entry("biz_addr_town", "biz_addr_town_id"), Map.entry("biz_phone", "biz_office_tele"),
            Map.entry("biz_country", "biz_addr_country_id"), Map.entry("biz_state", "biz_addr_state_id"), Map.entry("biz_city", "biz_addr_town_id"),
            Map.entry("biz_street", "biz_addr_street"), Map.entry("biz_street_number", "biz_addr_no"), Map.entry("biz_zip", "biz_postal_code"),
            // the settings form (FormBuilder.buildPersonalDetailsFields)
            Map.entry("sub_category", "biz_sub_category_id"), Map.entry("country", "biz_addr_country_id"), Map.entry("state", "biz_addr_state_id"),
            Map.entry("time_zone", "biz_time_zone"), Map.entry("text_dir", "biz_dir"));

    static Reply saveBiz(Req r, JsonObject biz, String action) {
        JsonObject params = r.params();
        JsonObject out = o();
        int changed = 0;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = e.getKey();
            if (k.equals("action") || k.equals("bizid") || k.equals("biz_id") || Store.s(params, k) == null) {
                continue;
            }
            String v = BackendServer.plain(s(params, k));
            if (k.startsWith("day_")) {
                setDayHours(arr(biz, "work_hours"), k.substring(4), v);
                changed++;
                continue;
            }
            String key = BIZ_FIELD_NAMES.getOrDefault(k, k);
            if ((key.equals("biz_icon") || key.equals("biz_logo") || key.equals("biz_splash")) && v.length() > 200 && !v.startsWith("http")) {
                v = BackendServer.saveBase64("biz/" + s(biz, "biz_id"), key + "_" + System.currentTimeMillis() + ".png", v);
            }
            biz.addProperty(key, v);
            changed++;
        }
        if (changed == 0) {
            return refused("nothing_to_save");
        }
        out.addProperty("biz_icon_url", params.has("biz_icon") || params.has("app_icon_url") ? s(biz, "biz_icon") : "");
        out.addProperty("biz_logo_url", params.has("biz_logo") ? s(biz, "biz_logo") : "");
        out.addProperty("biz_splash_url", params.has("biz_splash") || params.has("app_launch_url") ? s(biz, "biz_splash") : "");
        return done("biz_icon_url", s(out, "biz_icon_url"), "biz_logo_url", s(out, "biz_logo_url"), "biz_splash_url", s(out, "biz_splash_url"),
                "action", action);
    }

    /**
     * A day_<n> form value: FormBuilder posts one JSON object {day_start_hour, day_end_hour, day_is_active, day_no}
     * (DayHours' keys); a plain "hh:mm..hh:mm" text or "0" is read too.
     */
    static void setDayHours(JsonArray hours, String day, String value) {
        JsonObject d = null;
        for (JsonElement e : hours) {
            if (s(e.getAsJsonObject(), "day_no").equals(day)) {
                d = e.getAsJsonObject();
            }
        }
        if (d == null) {
            d = o("day_no", day, "day_start_hour", "09:00", "day_end_hour", "17:00", "day_is_active", "0");
            hours.add(d);
        }
        JsonElement posted = Store.parseOr(value, null);
        if (posted != null && posted.isJsonObject()) {
            for (String k : new String[]{"day_start_hour", "day_end_hour", "day_is_active"}) {
                if (posted.getAsJsonObject().has(k)) {
                    d.addProperty(k, s(posted.getAsJsonObject(), k));
                }
            }
            return;
        }
        Matcher m = Pattern.compile("(\\d{1,2}:\\d{2}).*?(\\d{1,2}:\\d{2})").matcher(value);
        if (m.find()) {
            d.addProperty("day_start_hour", m.group(1));
            d.addProperty("day_end_hour", m.group(2));
            d.addProperty("day_is_active", value.startsWith("0,") ? "0" : "1");
        } else {
            d.addProperty("day_is_active", value.isEmpty() || value.equals("0") ? "0" : "1");
        }
    }

    static JsonObject module(JsonObject biz, String modId) {
        for (JsonElement e : arr(biz, "biz_modules")) {
            if (s(e.getAsJsonObject(), "biz_mod_mod_id").equals(modId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Reply moduleDetails(Req r, JsonObject biz) {
        JsonObject mod = module(biz, r.p("mod_id"));
        if (mod == null) {
            return refused("module_not_found");
        }
        String name = BackendServer.plain(r.p("mod_name"));
        if (r.has("mod_name") && name.trim().isEmpty()) {
            return refused("missing_name");
        }
        if (!name.isEmpty()) {
            mod.addProperty("biz_mod_mod_name", name);
        }
        if (r.has("mod_mobile_name")) {
            mod.addProperty("biz_mod_mobile_name", BackendServer.plain(r.p("mod_mobile_name")));
        }
        String icon = BackendServer.plain(r.p("mod_icon"));
        if (!icon.isEmpty()) {
            mod.addProperty("biz_mod_mod_pic", icon.length() > 200 && !icon.startsWith("http")
                    ? BackendServer.saveBase64("modules/" + s(biz, "biz_id"), "mod" + s(mod, "biz_mod_mod_id") + ".png", icon) : icon);
        }
        return done("mod_pic", s(mod, "biz_mod_mod_pic"), "mod_name", s(mod, "biz_mod_mod_name"));
    }

    /** getThemes: filter_type 1 = colour, 2 = style, 3 = category (StylePreviewFragment); colours and styles as {ts_id, ts_name} rows. */
    static Reply themes(Req r) {
        String type = Map.of("1", "color", "2", "style", "3", "categories").getOrDefault(r.p("filter_type"), "");
        String value = r.p("filter_value");
        List<JsonObject> rows = st().where("themes", x -> type.isEmpty() || value.isEmpty()
                || s(x, type).equals(value) || Store.contains(arr(x, type), value) || (type.equals("categories") && !x.has(type)));
        JsonArray colors = new JsonArray();
        JsonArray styles = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject t : st().where("themes", x -> true)) {
            for (String k : new String[]{"color", "style"}) {
                String v = s(t, k);
                if (seen.add(k + ":" + v)) {
                    (k.equals("color") ? colors : styles).add(o("ts_id", v, "ts_name", v.isEmpty() ? v : Character.toUpperCase(v.charAt(0)) + v.substring(1)));
                }
            }
        }
        return Reply.json(o("themes", Store.a(rows), "colors", colors, "styles", styles));
    }

    static Reply setTheme(Req r, JsonObject biz) {
        JsonObject theme = st().find("themes", "theme_id", r.p("theme_id"));
        if (theme == null) {
            return refused("theme_not_found");
        }
        biz.addProperty("biz_theme_id", s(theme, "theme_id"));
        biz.addProperty("biz_theme_name", s(theme, "theme_name"));
        biz.addProperty("biz_theme", s(theme, "template_folder"));
        for (Map.Entry<String, JsonElement> e : Store.sub(theme, "values").entrySet()) {
            biz.add(e.getKey(), e.getValue());
        }
        return done("theme_id", s(theme, "theme_id"), "theme_name", s(theme, "theme_name"));
    }

    static Reply homeLayout(Req r, JsonObject biz) {
        String bizId = s(biz, "biz_id");
        JsonArray content = new JsonArray();
        List<JsonObject> items = st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("0"));
        items.sort(Comparator.comparingLong(x -> num(s(x, "md_index"))));
        for (JsonObject row : items) {
            // FormBuilder.parseBannerItem: the main page's items as the form's connected items
            content.add(o("imageUrl", s(row, "md_icon"), "title", s(row, "md_head"), "subTitle", s(row, "md_desc"),
                    "id", num(s(row, "md_row_id")), "external_id", s(row, "md_external_id")));
        }
        JsonArray employees = new JsonArray();
        st().where("employees", x -> s(x, "biz_id").equals(bizId)).forEach(e -> employees.add(o("be_id", s(e, "be_id"), "be_name", s(e, "be_name"), "be_pic", s(e, "be_pic"))));
        JsonArray services = new JsonArray();
        st().where("services", x -> s(x, "biz_id").equals(bizId)).forEach(x -> services.add(o("bmt_id", s(x, "bmt_id"), "bmt_name", s(x, "bmt_name"))));
        // BizModule.setFunctions/setModules read {id, name, selected}; the content type asked for is the selected one
        String type = r.p("contentType");
        JsonArray mods = new JsonArray();
        arr(biz, "biz_modules").forEach(m -> mods.add(o("id", s(m.getAsJsonObject(), "biz_mod_mod_id"), "name",
                s(m.getAsJsonObject(), "biz_mod_mod_name"), "selected", s(m.getAsJsonObject(), "biz_mod_mod_id").equals(type) ? "1" : "0")));
        // the button as setContentLayoutData stored it: what it leads to (FormBuilder.bindRewardField's kinds) selected, and its connection
        JsonObject button = s(biz, "main_button").isEmpty() ? new JsonObject() : com.google.gson.JsonParser.parseString(s(biz, "main_button")).getAsJsonObject();
        JsonArray functions = new JsonArray();
        for (String kind : new String[]{"product", "service", "module"}) {
            functions.add(o("id", kind, "name", kind, "selected", kind.equals(s(button, "contentType")) ? "1" : "0"));
        }
        JsonObject promotion = o("elements", Store.a(List.of(o("md_element", "47", "md_head", s(biz, "main_info_title"), "md_info", s(biz, "main_info_description")),
                o("md_element", "48", "md_head", s(biz, "main_button_title")))));
        JsonObject product = s(button, "contentType").equals("product") ? st().level(s(button, "md_external_id")) : null;
        if (product != null) { // parseMenuData reads {id, name, pic, price, original_price}
            promotion.addProperty("buttonType", "product");
            promotion.add("buttonData", productJson(product, ""));
        } else if (s(button, "contentType").equals("module")) {
            promotion.addProperty("buttonType", "module");
            promotion.add("buttonData", o("modId", s(button, "md_external_id"), "modDataId", s(button, "md_external_sub_id")));
        } else if (s(button, "contentType").equals("service")) {
            promotion.addProperty("buttonType", "service");
            promotion.add("buttonData", o("bmt_id", s(button, "md_external_id"), "employee", o("be_id", s(button, "md_external_sub_id"))));
        }
        JsonArray existing = Store.a(CustomerRoutes.page(toList(content), (int) num(r.p("existCount")), 50));
        return Reply.json(o("menu_id", r.p("layoutID"), "menu_title", s(biz, "main_menu_label"), "logo_url", s(biz, "biz_logo"),
                "default_employee", num(s(biz, "biz_cal_def_employee")), "default_service", num(s(biz, "biz_cal_def_meeting")),
                "employee_list", employees, "service_list", services, "default_service_list", services,
                "engagement_data", arr(biz, "engagement_data"), "functions_data", functions, "modules_data", mods,
                "contentData", existing,
                // FormBuilder reads the promotion as the content's elements 47 (title and text) and 48 (the button's title)
                "content", promotion));
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** A home row's md_type by the item type FormBuilder.parseMenus gives a structure's selection option. */
    static final Map<String, String> ITEM_KINDS = Map.of("1", "product", "6", "product", "10", "product", "2", "coupon",
            "3", "pointshop", "4", "class", "5", "service", "7", "service", "11", "service", "12", "module");

    /**
     * getLayoutItemsToConnect: the business's items of one item type (contentType) a home-page block can show, in
     * FormBuilder.parseHomeItems' shape for that type, less those the page's rows (connectedItems, the form's item ids
     * "3,8") already link; row id 0 (not on the page yet), found by name (keyword), 20 a page from existCount.
     */
    static Reply itemsToConnect(Req r, JsonObject biz) {
        String bizId = s(biz, "biz_id");
        String type = r.p("contentType");
        String keyword = BackendServer.plain(r.p("keyword")).toLowerCase(Locale.ROOT);
        List<String> connected = new ArrayList<>();
        for (String id : BackendServer.plain(r.p("connectedItems")).split(",")) {
            JsonObject row = st().level(id.trim());
            if (row != null && s(row, "md_biz_id").equals(bizId)) {
                connected.add(s(row, "md_type") + ":" + s(row, "md_external_id"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        String[] idAndName = {"id", "name"};
        switch (type) {
            case "1": case "6": case "10":
                st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("9")).forEach(x -> rows.add(productJson(x, "")));
                break;
            case "2":
                st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("26")).forEach(x -> rows.add(couponJson(x)));
                idAndName = new String[]{"recordID", "cuponHeader"};
                break;
            case "3": // FormBuilder.parseBizItem: points shop items {id, text, points, img, type}
                st().where("pointsShop", x -> s(x, "biz_id").equals(bizId)).forEach(x -> rows.add(x.deepCopy()));
                idAndName = new String[]{"id", "text"};
                break;
            case "4":
                rows.addAll(Booking.classes(bizId, null, false));
                idAndName = new String[]{"recordID", "class_name"};
                break;
            case "5": case "7": // FormBuilder.parseServiceItem: services {md_row_id, pic, bmt_*, employee, description}
                st().where("services", x -> s(x, "biz_id").equals(bizId)).forEach(x -> {
                    JsonObject svc = serviceJson(x);
                    svc.addProperty("md_row_id", s(x, "bmt_id"));
                    svc.addProperty("pic", s(x, "bmt_pic"));
                    rows.add(svc);
                });
                idAndName = new String[]{"bmt_id", "bmt_name"};
                break;
            case "11": // FormBuilder.parseBannerItem {imageUrl, title, subTitle, id, external_id}: the services of 112 and 114
                st().where("services", x -> s(x, "biz_id").equals(bizId)).forEach(x -> rows.add(o("imageUrl", s(x, "bmt_pic"),
                        "title", s(x, "bmt_name"), "subTitle", s(x, "bmt_desc"), "id", "0", "external_id", s(x, "bmt_id"))));
                idAndName = new String[]{"external_id", "title"};
                break;
            case "9": // FormBuilder.parseHeader {md_row_id, md_pic, md_head}: the app's modules
                arr(biz, "biz_modules").forEach(m -> rows.add(o("id", s(m.getAsJsonObject(), "biz_mod_mod_id"),
                        "md_row_id", s(m.getAsJsonObject(), "row_id"), "md_head", s(m.getAsJsonObject(), "biz_mod_mod_name"),
                        "md_pic", s(m.getAsJsonObject(), "biz_mod_mod_pic"))));
                idAndName = new String[]{"id", "md_head"};
                break;
            case "12": // the modules as parseBannerItem reads them
                arr(biz, "biz_modules").forEach(m -> rows.add(o("imageUrl", s(m.getAsJsonObject(), "biz_mod_mod_pic"),
                        "title", s(m.getAsJsonObject(), "biz_mod_mod_name"), "subTitle", "", "id", "0", "external_id", s(m.getAsJsonObject(), "biz_mod_mod_id"))));
                idAndName = new String[]{"external_id", "title"};
                break;
            default:
                return refused("unknown_content_type");
        }
        String[] keys = idAndName;
        String kind = ITEM_KINDS.getOrDefault(type, "module");
        rows.removeIf(x -> connected.contains(kind + ":" + s(x, keys[0])) || !s(x, keys[1]).toLowerCase(Locale.ROOT).contains(keyword));
        for (JsonObject x : rows) { // not on the page yet: the form's new item, row id 0
            x.addProperty("md_row_id", "0");
            x.addProperty("connected", "0");
        }
        return list(CustomerRoutes.page(rows, (int) num(r.p("existCount")), 20));
    }

    // ------------------------------------------------------------------ levels

    static final Pattern MD_KEY = Pattern.compile("^(md_[a-z0-9_]+|item_[a-z_]+|cuponType|price|vat|limit|enddate|startdate|featured)$");

    static Reply editElement(Req r, JsonObject biz) {
        JsonObject params = r.params();
        String rowId = r.any("md_row_id", "row_id", "rowid");
        JsonObject row = rowId.isEmpty() || rowId.equals("0") ? null : st().level(rowId);
        if (row == null) {
            String mod = r.any("md_mod_id", "mod_id", "modId");
            if (mod.isEmpty() || module(biz, mod) == null && !mod.equals("0")) {
                return refused("module_not_found");
            }
            row = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", s(biz, "biz_id"), "md_mod_id", mod,
                    "md_level_no", r.p("md_level_no").isEmpty() ? "1" : r.p("md_level_no"), "md_parent", r.p("md_parent").isEmpty() ? "0" : r.p("md_parent"),
                    "md_index", String.valueOf(st().list("levels").size()), "md_date", Store.today()));
        }
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (MD_KEY.matcher(e.getKey()).matches() && !e.getKey().equals("md_row_id")) {
                String v = BackendServer.plain(s(params, e.getKey()));
                if ((e.getKey().startsWith("md_pic") || e.getKey().equals("md_icon")) && v.length() > 200 && !v.startsWith("http")) {
                    v = BackendServer.saveBase64("levels/" + s(biz, "biz_id"), s(row, "md_row_id") + "_" + e.getKey() + ".png", v);
                }
                row.addProperty(e.getKey(), v);
            }
        }
        return done("row_id", s(row, "md_row_id"), "row_title", s(row, "md_head"), "id", s(row, "md_row_id"), "data", s(row, "md_row_id"));
    }

    static Reply saveLevels(Req r, JsonObject biz) {
        JsonObject params = r.params();
        JsonArray elements = arr(params, "elements");
        String mod = r.any("mod_id", "modId");
        if (elements.size() == 0) {
            return refused("no_elements");
        }
        int index = 0;
        for (JsonElement e : elements) {
            JsonObject el = e.getAsJsonObject();
            JsonObject row = st().level(s(el, "md_row_id"));
            if (row == null) {
                row = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", s(biz, "biz_id"),
                        "md_mod_id", mod, "md_level_no", r.p("level").isEmpty() ? "1" : r.p("level"),
                        "md_parent", r.p("parent").isEmpty() ? "0" : r.p("parent"), "md_date", Store.today()));
            }
            for (Map.Entry<String, JsonElement> kv : el.entrySet()) {
                if (MD_KEY.matcher(kv.getKey()).matches() && !kv.getKey().equals("md_row_id")) {
                    row.add(kv.getKey(), kv.getValue());
                }
            }
            row.addProperty("md_index", String.valueOf(index++));
        }
        return done("count", index);
    }

    // ------------------------------------------------------------------ shop

    static JsonObject productJson(JsonObject p, String categoryId) {
        JsonObject biz = st().biz(s(p, "md_biz_id"));
        JsonArray cats = new JsonArray();
        for (JsonObject c : st().where("categories", x -> s(x, "biz_id").equals(s(p, "md_biz_id")))) {
            cats.add(o("id", s(c, "id"), "name", s(c, "name"), "checked", Store.contains(arr(p, "categories"), s(c, "id")) ? "1" : "0"));
        }
        double price = Store.dbl(s(p, "md_price"));
        double orig = Store.dbl(s(p, "md_original_price"));
        return o("id", s(p, "md_row_id"), "md_row_id", s(p, "md_row_id"), "name", s(p, "md_head"), "price", s(p, "md_price"),
                "original_price", s(p, "md_original_price").isEmpty() ? s(p, "md_price") : s(p, "md_original_price"),
                "description", s(p, "md_desc"), "pic", s(p, "md_icon"), "is_featured", s(p, "featured").equals("1") ? "1" : "0",
                "is_visible", s(p, "visible").equals("0") ? "0" : "1", "discount_type", s(p, "discount_type").isEmpty() ? "amount" : s(p, "discount_type"),
                "discount_amount", orig > price ? Store.money(orig - price) : "0", "has_discount", orig > price ? "1" : "0",
                "sku", s(p, "item_sku"), "weight", s(p, "weight"), "variants", String.valueOf(arr(p, "variants").size()),
                "categories_count", String.valueOf(arr(p, "categories").size()),
                "connected_to_cat", Store.contains(arr(p, "categories"), categoryId) ? "1" : "0",
                "currency", s(biz, "ess_currency"), "weight_units", "kg", "currency_symbol", s(biz, "ess_currency_symbol"),
                "tax_rate", s(biz, "ess_tax"), "categories", cats, "attributes", arr(p, "attributes"));
    }

    static Reply products(Req r, String bizId) {
        String cat = r.any("categoryid", "category");
        String filter = BackendServer.plain(r.p("filter")).toLowerCase(Locale.ROOT);
        boolean connectScreen = r.has("categoryid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("9"))) {
            if (!connectScreen && !cat.isEmpty() && !cat.equals("0") && !cat.equals("-1") && !Store.contains(arr(p, "categories"), cat)) {
                continue;
            }
            if (!filter.isEmpty() && !s(p, "md_head").toLowerCase(Locale.ROOT).contains(filter)) {
                continue;
            }
            rows.add(productJson(p, cat));
        }
        return list(connectScreen ? rows : CustomerRoutes.page(rows, (int) num(r.p("existingItems")), 20));
    }

    static Reply product(Req r, String action) {
        JsonObject p = st().level(r.p("productid"));
        if (p == null || !s(p, "md_mod_id").equals("9")) {
            return refused("product_not_found");
        }
        switch (action) {
            case "hideProduct":
                p.addProperty("visible", r.p("tostate").equals("1") ? "1" : "0");
                return done("tostate", s(p, "visible"));
            case "setProductFeatured":
                p.addProperty("featured", s(p, "featured").equals("1") ? "0" : "1");
                return done("featured", s(p, "featured"));
            default:
                st().remove("levels", "md_row_id", s(p, "md_row_id"));
                return done();
        }
    }

    static Reply productDetails(Req r, JsonObject biz) {
        String id = r.p("product_id");
        String name = BackendServer.plain(r.any("md_head", "name"));
        JsonObject p = id.isEmpty() || id.equals("0") ? null : st().level(id);
        if (p == null) {
            if (name.trim().isEmpty()) {
                return refused("missing_name");
            }
            p = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", s(biz, "biz_id"), "md_mod_id", "9",
                    "md_level_no", "1", "md_parent", "0", "md_index", "0", "md_next_view", "Info", "md_type", "product", "item_type", "2",
                    "md_date", Store.today(), "categories", new JsonArray(), "attributes", new JsonArray()));
        }
        if (!name.isEmpty()) {
            p.addProperty("md_head", name);
        }
        String[][] map = {{"description", "md_desc"}, {"md_desc", "md_desc"}, {"md_icon", "md_icon"}, {"md_info1", "md_info1"},
                {"price", "md_price"}, {"md_price", "md_price"}, {"original_price", "md_original_price"},
                {"md_original_price", "md_original_price"}, {"discount_type", "discount_type"}, {"sku", "item_sku"}, {"weight", "weight"}};
        for (String[] m : map) {
            if (r.has(m[0])) {
                String v = BackendServer.plain(r.p(m[0]));
                if (m[1].equals("md_icon") && v.length() > 200 && !v.startsWith("http")) {
                    v = BackendServer.saveBase64("levels/" + s(biz, "biz_id"), s(p, "md_row_id") + "_icon.png", v);
                }
                p.addProperty(m[1], v);
            }
        }
        if (r.p("md_has_discount").equals("0")) {
            p.addProperty("md_original_price", s(p, "md_price"));
        }
        return done("data", s(p, "md_row_id"), "id", s(p, "md_row_id"));
    }

    static Reply saveAttribute(Req r) {
        JsonObject p = st().level(r.any("product_id", "productid"));
        String name = BackendServer.plain(r.p("attribute_name"));
        if (p == null || name.trim().isEmpty()) {
            return refused(p == null ? "product_not_found" : "missing_name");
        }
        JsonArray attrs = arr(p, "attributes");
        String id = r.p("attribute_id");
        JsonObject attr = null;
        for (JsonElement e : attrs) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                attr = e.getAsJsonObject();
            }
        }
        if (attr == null) {
            attr = o("id", st().nextId("attributes", "id"));
            attrs.add(attr);
        }
        JsonArray values = new JsonArray();
        int pos = 0;
        for (JsonElement v : arr(r.params(), "data")) {
            // AttributeEditorFragment.saveAttribute: {property_id (0 for a new value), property_color, property_name}
            JsonObject val = v.isJsonObject() ? o("id", s(v.getAsJsonObject(), "property_id"), "name", s(v.getAsJsonObject(), "property_name"),
                    "data", s(v.getAsJsonObject(), "property_color")) : o("name", v.getAsString(), "data", v.getAsString());
            if (s(val, "id").isEmpty() || s(val, "id").equals("0")) {
                val.addProperty("id", st().nextId("attributeValues", "id"));
            }
            val.addProperty("pos", String.valueOf(pos++));
            values.add(val);
        }
        attr.addProperty("name", name);
        attr.addProperty("type", r.p("attribute_type"));
        attr.add("values", values);
        JsonArray flat = new JsonArray();
        for (JsonElement a : attrs) {
            for (JsonElement v : arr(a.getAsJsonObject(), "values")) {
                flat.add(v);
            }
        }
        p.add("attributeValues", flat);
        return done("id", num(s(attr, "id")), "name", name, "type", s(attr, "type"), "values", values);
    }

    // ------------------------------------------------------------------ booking

    static JsonObject employeeJson(JsonObject e) {
        JsonObject out = e.deepCopy();
        JsonArray services = new JsonArray();
        for (JsonObject svc : st().where("services", x -> s(x, "biz_id").equals(s(e, "biz_id")))) {
            services.add(o("bmt_id", s(svc, "bmt_id"), "bmt_name", s(svc, "bmt_name"),
                    "checked", Store.contains(arr(e, "services"), s(svc, "bmt_id")) ? "1" : "0"));
        }
        out.add("services", services);
        return out;
    }

    static JsonObject serviceJson(JsonObject svc) {
        JsonObject out = svc.deepCopy();
        JsonArray emps = new JsonArray();
        for (JsonObject e : st().where("employees", x -> Store.contains(arr(x, "services"), s(svc, "bmt_id")))) {
            emps.add(o("be_id", s(e, "be_id"), "be_name", s(e, "be_name"), "be_pic", s(e, "be_pic"), "checked", "1"));
        }
        out.add("employee", emps);
        out.addProperty("description", s(svc, "bmt_desc"));
        return out;
    }

    static Reply deleteEmployee(Req r) {
        String id = r.p("employeeid");
        if (!st().where("meetings", x -> s(x, "meet_emp_id").equals(id) && num(s(x, "meet_start_timestamp")) > System.currentTimeMillis() / 1000).isEmpty()) {
            return refused("employee_has_meetings");
        }
        return st().remove("employees", "be_id", id) ? done() : refused("employee_not_found");
    }

    static Reply editEmployee(Req r, JsonObject biz) {
        String id = r.p("employeeid");
        String name = BackendServer.plain(r.p("be_name"));
        JsonObject e = id.isEmpty() || id.equals("0") ? null : st().find("employees", "be_id", id);
        if (e == null) {
            if (name.trim().isEmpty()) {
                return refused("missing_name");
            }
            e = st().add("employees", o("be_id", st().nextId("employees", "be_id"), "biz_id", s(biz, "biz_id"), "be_pic", "",
                    "be_active", "1", "work_hours", new JsonArray(), "services", new JsonArray()));
        }
        for (String k : new String[]{"be_name", "be_mail", "be_job", "be_phone", "be_active", "be_pic"}) {
            if (r.has(k)) {
                e.addProperty(k, BackendServer.plain(r.p(k)));
            }
        }
        for (int d = 0; d < 7; d++) {
            if (r.has("day_" + d)) {
                setDayHours(arr(e, "work_hours"), String.valueOf(d), BackendServer.plain(r.p("day_" + d)));
            }
        }
        return done("id", s(e, "be_id"), "data", s(e, "be_id"));
    }

    static Reply editService(Req r, JsonObject biz) {
        String id = r.any("serviceID", "serviceid");
        String name = BackendServer.plain(r.any("serviceName", "bmt_name"));
        JsonObject svc = id.isEmpty() || id.equals("0") ? null : st().find("services", "bmt_id", id);
        if (svc == null) {
            if (name.trim().isEmpty()) {
                return refused("missing_name");
            }
            svc = st().add("services", o("bmt_id", st().nextId("services", "bmt_id"), "biz_id", s(biz, "biz_id"), "bmt_active", "1",
                    "bmt_mobile_active", "1", "bmt_size", "1", "bmt_capacity", "1", "bmt_color", "#3f51b5", "bmt_duration", "0:0:30", "bmt_price", "0"));
        }
        String[][] map = {{"serviceName", "bmt_name"}, {"serviceDescription", "bmt_desc"}, {"on_mobile", "bmt_mobile_active"},
                {"duration", "bmt_duration"}, {"bmt_duration", "bmt_duration"}, {"price", "bmt_price"}, {"bmt_price", "bmt_price"},
                {"color", "bmt_color"}, {"capacity", "bmt_capacity"}};
        for (String[] m : map) {
            if (r.has(m[0])) {
                svc.addProperty(m[1], BackendServer.plain(r.p(m[0])));
            }
        }
        return done("id", s(svc, "bmt_id"), "data", s(svc, "bmt_id"));
    }

    static Reply classDetails(Req r, JsonObject biz) {
        String id = r.p("class_id");
        String name = BackendServer.plain(r.p("class_name"));
        JsonObject cl = id.isEmpty() || id.equals("0") ? null : st().find("classes", "recordID", id);
        if (cl == null) {
            if (name.trim().isEmpty()) {
                return refused("missing_name");
            }
            cl = st().add("classes", o("recordID", st().nextId("classes", "recordID"), "biz_id", s(biz, "biz_id"), "class_visible", "1",
                    "duration_units", "minutes", "based_on_service", "0", "service_id", "0", "dates", new JsonArray()));
        }
        String[][] map = {{"class_name", "class_name"}, {"class_desc", "class_description"}, {"class_cap", "class_total_positions"},
                {"employees", "employee_id"}, {"dur_by_serv", "based_on_service"}, {"class_duration", "class_duration"},
                {"service", "service_id"}, {"service_price", "service_price"}};
        for (String[] m : map) {
            if (r.has(m[0])) {
                cl.addProperty(m[1], BackendServer.plain(r.p(m[0])));
            }
        }
        return done("data", s(cl, "recordID"), "id", s(cl, "recordID"), "class_cap", num(s(cl, "class_total_positions")),
                "duration_units", s(cl, "duration_units"));
    }

    static Reply addClassDate(Req r) {
        JsonObject cl = st().find("classes", "recordID", r.p("class_id"));
        if (cl == null) {
            return refused("class_not_found");
        }
        long start;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            start = f.parse(normalDate(r.p("date")) + " " + r.p("time")).getTime() / 1000;
        } catch (Exception e) {
            return refused("wrong_date");
        }
        long minutes = Booking.minutes(r.any("durtion", "duration"));
        if (minutes <= 0) {
            minutes = Booking.minutes(s(cl, "class_duration"));
        }
        JsonObject d = r.p("id").isEmpty() || r.p("id").equals("0") ? null : Booking.findDate(cl, r.p("id"));
        if (d == null) {
            d = o("ccd_id", st().nextId("classDates", "ccd_id"), "in_sub", "0");
            arr(cl, "dates").add(d);
        }
        d.addProperty("start_timestamp", String.valueOf(start));
        d.addProperty("end_timestamp", String.valueOf(start + Math.max(1, minutes) * 60));
        d.addProperty("visible", r.p("visible").equals("0") ? "0" : "1");
        return done("data", s(d, "ccd_id"), "start_timestamp", s(d, "start_timestamp"), "end_timestamp", s(d, "end_timestamp"),
                "start_date", String.valueOf(start)); // read as seconds, as the class's dates
    }

    /** dd/MM/yyyy, MM/dd/yyyy (when the year is last and the first part is a month) or yyyy-MM-dd to yyyy-MM-dd. */
    static String normalDate(String d) {
        String[] p = d.split("[/.-]");
        if (p.length == 3 && p[0].length() == 4) {
            return p[0] + "-" + p[1] + "-" + p[2];
        }
        if (p.length == 3) {
            return num(p[1]) > 12 ? p[2] + "-" + p[0] + "-" + p[1] : p[2] + "-" + p[1] + "-" + p[0];
        }
        return d;
    }

    static boolean deleteDate(String dateId) {
        for (JsonObject cl : st().where("classes", x -> true)) {
            JsonArray dates = arr(cl, "dates");
            for (int i = 0; i < dates.size(); i++) {
                if (s(dates.get(i).getAsJsonObject(), "ccd_id").equals(dateId)) {
                    dates.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    static Reply saveDateCustomers(Req r) {
        JsonObject cl = st().find("classes", "recordID", r.p("classid"));
        JsonObject date = cl == null ? null : Booking.findDate(cl, r.p("dateid"));
        if (date == null) {
            return refused("date_not_found");
        }
        for (JsonElement e : checkedList(r)) {
            String cid = s(e.getAsJsonObject(), "cust_number");
            boolean booked = !st().where("classBookings", x -> s(x, "date_id").equals(s(date, "ccd_id")) && s(x, "cust_id").equals(cid)).isEmpty();
            if (checked(e.getAsJsonObject()) && !booked && st().customer(cid) != null) {
                st().add("classBookings", o("id", st().nextId("classBookings", "id"), "cust_id", cid, "class_id", s(cl, "recordID"),
                        "date_id", s(date, "ccd_id"), "comments", "", "payment_source", "admin", "payment_source_id", "", "date", Store.now()));
            } else if (!checked(e.getAsJsonObject()) && booked) {
                st().removeAll("classBookings", x -> s(x, "date_id").equals(s(date, "ccd_id")) && s(x, "cust_id").equals(cid));
            }
        }
        return done();
    }

    // ------------------------------------------------------------------ coupons, cards, groups, customers

    static JsonObject couponJson(JsonObject c) {
        JsonObject biz = st().biz(s(c, "md_biz_id"));
        String left = CustomerRoutes.timeLeft(s(c, "enddate"));
        return o("recordID", s(c, "md_row_id"), "md_row_id", s(c, "md_row_id"), "bizID", s(c, "md_biz_id"),
                "cuponType", s(c, "cuponType"), "cuponClaimed", st().where("couponClaims", x -> s(x, "coupon_id").equals(s(c, "md_row_id"))).size(),
                "cuponHeader", s(c, "md_head"), "cuponImage", s(c, "md_icon"), "shortDescription", s(c, "md_desc"), "timeLeft", left,
                "hours", s(c, "hours"), "disclaimer", s(c, "md_info2"), "full_description", s(c, "md_info"), "terms", s(c, "md_info1"),
                "enddate", s(c, "enddate"), "date", s(c, "startdate"), "bizIcon", s(biz, "biz_icon"), "cat_name", s(biz, "cat_name"),
                "price", s(c, "price").isEmpty() ? "0" : s(c, "price"), "vat", s(c, "vat").isEmpty() ? "0" : s(c, "vat"),
                "item_id", s(c, "item_id").isEmpty() ? "0" : s(c, "item_id"), "item_type", s(c, "item_type").isEmpty() ? "1" : s(c, "item_type"),
                "long", s(biz, "biz_longt"), "lati", s(biz, "biz_lati"), "sms", s(biz, "biz_mobile_tele"), "call", s(biz, "biz_office_tele"),
                "email", s(biz, "biz_email"), "active", left.equals("Expired") ? "0" : "1", "expire", left.equals("Expired") ? "1" : "0",
                "visible", s(c, "visible").equals("0") ? "0" : "1",
                "haveOrders", String.valueOf(st().where("couponClaims", x -> s(x, "coupon_id").equals(s(c, "md_row_id")) && Store.dbl(s(x, "amount")) > 0).size()),
                "cuponTypeId", s(c, "cuponTypeId"), "min_cart_total", s(c, "min_cart_total"), "limit", s(c, "limit"),
                "buy", s(c, "md_int2").isEmpty() ? "0" : s(c, "md_int2"), "get", s(c, "md_int3").isEmpty() ? "0" : s(c, "md_int3"),
                "value", s(c, "md_price").isEmpty() ? "0" : s(c, "md_price"), "symbol", s(c, "md_int1").isEmpty() ? "116" : s(c, "md_int1"),
                "symbol_id", s(biz, "ess_currency"), "discountId", s(biz, "ess_currency_symbol"),
                "from_time", s(c, "md_info3"), "to_time", s(c, "md_info4"),
                "connected", "0");
    }

    static Reply editCoupon(Req r, JsonObject biz) {
        String id = r.p("coupon_id");
        String head = BackendServer.plain(r.p("md_head"));
        JsonObject c = id.isEmpty() || id.equals("0") ? null : st().level(id);
        if (c == null) {
            if (head.trim().isEmpty()) {
                return refused("missing_name");
            }
            c = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", s(biz, "biz_id"), "md_mod_id", "26",
                    "md_level_no", "1", "md_parent", "0", "md_next_view", "Info", "md_type", "coupon", "item_type", "1", "md_date", Store.today()));
        }
        String price = r.p("coupon_price");
        if (!price.isEmpty() && !price.matches("\\d+(\\.\\d+)?")) {
            return refused("wrong_price");
        }
        String[][] map = {{"md_head", "md_head"}, {"md_icon", "md_icon"}, {"md_desc", "md_desc"}, {"md_info", "md_info"},
                {"md_info1", "md_info1"}, {"md_info2", "md_info2"}, {"coupon_type", "cuponType"}, {"limit_field", "limit"},
                {"item_id", "item_id"}, {"coupon_price", "price"}, {"md_info5", "cuponType"}, {"md_int1", "md_int1"}, {"md_int2", "md_int2"},
                {"md_int3", "md_int3"}, {"md_price", "md_price"}, {"md_info3", "md_info3"}, {"md_info4", "md_info4"}};
        for (String[] m : map) {
            if (r.has(m[0])) {
                String v = BackendServer.plain(r.p(m[0]));
                if (m[1].equals("md_icon") && v.length() > 200 && !v.startsWith("http")) {
                    v = BackendServer.saveBase64("levels/" + s(biz, "biz_id"), s(c, "md_row_id") + "_icon.png", v);
                }
                c.addProperty(m[1], v);
            }
        }
        // a coupon not sold (the form's sell switch off) has no item to sell it
        if (r.p("sell_coupon").equals("0")) {
            c.addProperty("item_id", "0");
        }
        // the form's validity: md_date1 (from) and md_date2 (to)
        if (!r.p("md_date1").isEmpty()) {
            c.addProperty("startdate", normalDate(BackendServer.plain(r.p("md_date1"))));
        }
        if (!r.p("md_date2").isEmpty()) {
            c.addProperty("enddate", normalDate(BackendServer.plain(r.p("md_date2"))));
        }
        return done("id", s(c, "md_row_id"), "data", s(c, "md_row_id"));
    }

    static JsonObject rewardJson(JsonObject c) {
        return o("card_id", s(c, "md_row_id"), "image", s(c, "md_pic").isEmpty() ? s(c, "md_icon") : s(c, "md_pic"),
                "header", s(c, "md_head"), "description", s(c, "md_desc"), "program_type", s(c, "md_program_type"),
                "stamp_type", s(c, "md_stamp_type"), "stamp_number", s(c, "md_stamp_number"), "reward_type", s(c, "md_reward_type"),
                "reward_number", s(c, "md_reward_number"), "valid_from", s(c, "md_valid_from"), "valid_to", s(c, "md_valid_to"),
                "disclaimer", s(c, "md_disclaimer"), "visible", s(c, "visible").equals("0") ? "0" : "1",
                "expire", CustomerRoutes.timeLeft(s(c, "md_valid_to")).equals("Expired") ? "1" : "0",
                "active_customers", st().where("customerCards", x -> s(x, "card_id").equals(s(c, "md_row_id"))).size(),
                "stamp_entry", s(c, "md_stamp_entry"), "reward_entry", s(c, "md_reward_entry"),
                "stamp_labels", s(c, "stamp_labels"), "reward_labels", s(c, "reward_labels"));
    }

    static Reply loyaltyDetails(Req r, JsonObject biz) {
        String id = r.p("loyalty_id");
        String head = BackendServer.plain(r.p("md_head"));
        JsonObject c = id.isEmpty() || id.equals("0") ? null : st().level(id);
        if (c == null) {
            if (head.trim().isEmpty()) {
                return refused("missing_name");
            }
            c = st().add("levels", o("md_row_id", st().nextId("levels", "md_row_id"), "md_biz_id", s(biz, "biz_id"), "md_mod_id", "6",
                    "md_level_no", "1", "md_parent", "0", "md_next_view", "Loyalty_Info", "md_type", "loyalty",
                    "md_stamp_number", "10", "md_stamp_type", "stamp", "md_reward_type", "other", "md_reward_number", "1", "md_date", Store.today()));
        }
        for (String k : new String[]{"md_program_type", "md_head", "md_pic", "md_desc", "md_disclaimer"}) {
            if (r.has(k)) {
                c.addProperty(k, BackendServer.plain(r.p(k)));
            }
        }
        Matcher dates = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}|\\d{1,2}/\\d{1,2}/\\d{4})").matcher(BackendServer.plain(r.p("valid_field")));
        if (dates.find()) {
            c.addProperty("md_valid_from", normalDate(dates.group(1)));
            if (dates.find()) {
                c.addProperty("md_valid_to", normalDate(dates.group(1)));
            }
        }
        return done("data", s(c, "md_row_id"), "id", s(c, "md_row_id"));
    }

    static Reply editGroup(Req r, String bizId) {
        String id = r.p("groupid");
        String name = BackendServer.plain(r.p("cg_name")).trim();
        if (name.isEmpty()) {
            return refused("missing_name");
        }
        JsonObject same = null;
        for (JsonObject g : st().where("groups", x -> s(x, "biz_id").equals(bizId) && s(x, "cg_name").equalsIgnoreCase(name))) {
            same = g;
        }
        if (same != null && !s(same, "cg_id").equals(id)) {
            return refused("group_exist");
        }
        JsonObject g = id.isEmpty() || id.equals("0") ? null : st().find("groups", "cg_id", id);
        if (g == null) {
            g = st().add("groups", o("cg_id", st().nextId("groups", "cg_id"), "biz_id", bizId, "customers", new JsonArray()));
        }
        g.addProperty("cg_name", name);
        g.addProperty("cg_description", BackendServer.plain(r.p("cg_description")));
        return done("id", s(g, "cg_id"), "data", s(g, "cg_id"));
    }

    /** A customer as CustomerApi.parseCustomer (ChatCustomer) reads it. */
    static JsonObject customerRow(JsonObject c) {
        JsonObject out = o("cust_id", s(c, "cust_id"), "cust_number", s(c, "cust_id"), "cust_biz_id", s(c, "cust_biz_id"));
        for (String k : new String[]{"cust_first_name", "cust_email", "cust_phone1", "cust_phone2", "cust_address", "cust_city",
                "cust_zip", "cust_state", "cust_country", "cust_gender", "cust_birth_date", "cust_pic", "cust_last_seen", "cust_reg_date",
                "cust_comments"}) {
            out.addProperty(k, s(c, k));
        }
        out.addProperty("cust_wedding_date", s(c, "cust_weding_date"));
        out.addProperty("valid_phone", s(c, "cust_valid_phone"));
        out.addProperty("cust_need_photo_update", "0");
        List<JsonObject> chat = st().where("chat", x -> s(x, "cust_id").equals(s(c, "cust_id")));
        out.addProperty("new_messages", String.valueOf(chat.stream().filter(x -> s(x, "direction").equals("0") && !s(x, "read").equals("1")).count()));
        out.addProperty("msg_text", chat.isEmpty() ? "" : s(chat.get(chat.size() - 1), "msg_text"));
        out.addProperty("msg_time", chat.isEmpty() ? "" : s(chat.get(chat.size() - 1), "msg_time"));
        return out;
    }

    static Reply customerDetails(Req r, String bizId) {
        JsonObject c = st().customer(r.p("customer_id_for_admin"));
        if (c == null || !s(c, "cust_biz_id").equals(bizId)) {
            return refused("customer_not_found");
        }
        String cid = s(c, "cust_id");
        JsonArray groups = new JsonArray();
        for (JsonObject g : st().where("groups", x -> s(x, "biz_id").equals(bizId))) {
            // GroupsController.parseGroups: the group row, connected = this customer is in it
            JsonObject row = g.deepCopy();
            row.addProperty("cg_description", s(g, "cg_description"));
            row.addProperty("connected", Store.contains(arr(g, "customers"), cid) ? "1" : "0");
            groups.add(row);
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject claim : st().where("couponClaims", x -> s(x, "cust_id").equals(cid))) {
            JsonObject row = couponJson(st().level(s(claim, "coupon_id")) == null ? new JsonObject() : st().level(s(claim, "coupon_id")));
            row.addProperty("redeem_code", s(claim, "redeem_code"));
            row.addProperty("cou_redeem_date", s(claim, "redeem_date"));
            coupons.add(row);
        }
        JsonArray loyalty = new JsonArray();
        for (JsonObject row : st().where("levels", x -> s(x, "md_biz_id").equals(bizId) && s(x, "md_mod_id").equals("6"))) {
            JsonObject card = Loyalty.customerCard(c, s(row, "md_row_id"), false);
            JsonObject out = rewardJson(row);
            out.addProperty("customer_card_id", card == null ? "0" : s(card, "customer_card_id"));
            out.addProperty("stamps", card == null ? "0" : s(card, "stamps"));
            out.addProperty("customer_card_redeemed", card == null ? "0" : s(card, "redeemed"));
            out.addProperty("customer_card_code", card == null ? "" : s(card, "code"));
            loyalty.add(out);
        }
        JsonArray rewards = new JsonArray();
        st().where("rewards", x -> s(x, "cust_id").equals(cid)).forEach(rewards::add);
        JsonObject details = customerRow(c);
        details.add("membership", CustomerRoutes.membership(c));
        details.addProperty("current_points", s(c, "current_points"));
        return Reply.json(o("details", details, "history", Store.a(CustomerRoutes.history(c)), "groups", groups, "rewards", rewards,
                "coupons", coupons, "meetings", Booking.customerMeetings(c), "orders", Shop.orders(cid, false), "loyalty", loyalty));
    }

    /** The owner redeems a customer's coupon or reward by its code: a used or unknown code is refused. */
    static Reply redeem(Req r, boolean coupon) {
        String code = r.p("code");
        if (coupon) {
            JsonObject claim = st().find("couponClaims", "redeem_code", code);
            if (claim == null || (!r.p("couponId").isEmpty() && !s(claim, "coupon_id").equals(r.p("couponId")))) {
                return refused("wrong_code");
            }
            if (!s(claim, "redeem_date").isEmpty()) {
                return refused("already_redeemed");
            }
            claim.addProperty("redeem_date", Store.now());
            JsonObject c = st().customer(s(claim, "cust_id"));
            Loyalty.pushBenefits(c);
            return done("redeem_date", s(claim, "redeem_date"));
        }
        JsonObject rw = st().find("rewards", "code", code);
        JsonObject card = rw == null ? st().find("customerCards", "code", code) : null;
        if (rw == null && card == null) {
            return refused("wrong_code");
        }
        JsonObject target = rw != null ? rw : card;
        if (s(target, "redeemed").equals("1")) {
            return refused("already_redeemed");
        }
        if (card != null && !s(card, "full").equals("1")) {
            return refused("card_not_full");
        }
        target.addProperty("redeemed", "1");
        target.addProperty("redeemed_date", Store.now());
        Loyalty.pushBenefits(st().customer(s(target, "cust_id")));
        return done("redeem_date", s(target, "redeemed_date"));
    }

    static JsonArray plans(JsonObject biz, boolean custom) {
        JsonArray out = new JsonArray();
        for (JsonObject p : st().where("plans", x -> s(x, "custom").equals(custom ? "1" : "0"))) {
            JsonObject y = p.deepCopy();
            y.addProperty("is_selected", s(p, "plan_id").equals(s(biz, "current_plan_id")) ? "1" : "0");
            out.add(y);
        }
        return out;
    }

    static Reply purchasePlan(Req r, JsonObject biz) {
        JsonObject plan = st().find("plans", "plan_id", r.p("planID"));
        if (plan == null) {
            return refused("plan_not_found");
        }
        if (r.p("token").isEmpty()) {
            return Reply.json(o("responseStatus", 1, "code", "0", "result", "0", "responseObject", o("errorDescription", "missing_payment_token")));
        }
        if (!BackendServer.planPaid()) {
            return Reply.json(o("responseStatus", 1, "code", "0", "result", "0", "responseObject", o("errorDescription", "payment_declined")));
        }
        biz.addProperty("current_plan_id", s(plan, "plan_id"));
        biz.addProperty("current_plan_name", s(plan, "plan_name"));
        biz.addProperty("current_plan_price", s(plan, "plan_price"));
        biz.addProperty("current_plan_group", s(plan, "plan_group"));
        biz.addProperty("biz_status", "1");
        JsonObject billing = st().obj("billing");
        if (!billing.has(s(biz, "biz_id"))) {
            billing.add(s(biz, "biz_id"), new JsonArray());
        }
        billing.getAsJsonArray(s(biz, "biz_id")).add(o("invoice_ref", "INV-" + st().nextId("invoices", "invoiceID"), "charge_date", Store.today(),
                "payment_method", "CreditCard", "payment_status", "paid", "total_price", s(plan, "plan_price")));
        return Reply.json(o("responseStatus", 0, "code", "1", "result", "1", "responseObject", o("plan_id", s(plan, "plan_id"))));
    }
}
