package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Set;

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
 * Custom forms, documents and chat of the backend stand-in (see BackendServer). A saved form and an
 * uploaded file become documents of the customer; chat messages are kept per customer and a
 * message from the business reaches the customer's socket as "chat_message".
 */
final class Forms {

    private Forms() {
    }

    static final Set<String> DOCUMENT_TYPES = Set.of("xlsx", "xls", "doc", "docx", "pdf", "gif", "png", "jpg", "jpeg");

    static Reply fields(Req r, String bizId) {
        JsonObject form = st().find("forms", "form_id", r.p("formid"));
        if (form == null || !s(form, "biz_id").equals(bizId)) {
            return fail("form_not_found");
        }
        JsonObject values = new JsonObject();
        String dataId = r.p("formDataId");
        if (!dataId.isEmpty() && !dataId.equals("0")) {
            JsonObject sub = st().find("formData", "id", dataId);
            if (sub == null) {
                return fail("form_data_not_found");
            }
            values = Store.sub(sub, "values");
        }
        JsonArray fields = new JsonArray();
        for (JsonElement e : arr(form, "fields")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            if (values.has(s(f, "fld_id"))) {
                f.addProperty("fld_value", BackendServer.plain(s(values, s(f, "fld_id"))));
            }
            fields.add(f);
        }
        return ok(o("form_id", s(form, "form_id"), "header", s(form, "header"), "description", s(form, "description"),
                "fields", fields));
    }

    static Reply save(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        JsonObject form = st().find("forms", "form_id", r.p("formid"));
        if (c == null) {
            return fail("no_customer");
        }
        if (form == null) {
            return fail("form_not_found");
        }
        JsonObject values = new JsonObject();
        boolean any = false;
        for (JsonElement e : arr(form, "fields")) {
            JsonObject f = e.getAsJsonObject();
            String v = r.p(s(f, "fld_id"));
            if (s(f, "fld_required").equals("1") && BackendServer.plain(v).trim().isEmpty()) {
                return fail("missing_required_field");
            }
            if (!v.isEmpty()) {
                values.addProperty(s(f, "fld_id"), v);
                any = true;
            }
        }
        if (!any) {
            return fail("empty_form");
        }
        String id = st().nextId("formData", "id");
        st().add("formData", o("id", id, "form_id", s(form, "form_id"), "cust_id", s(c, "cust_id"), "values", values, "date", Store.now()));
        addDocument(c, "form", s(form, "header"), "", s(form, "form_id"), id, "CustomForms");
        return ok(o("form_data_id", id));
    }

    static Reply sendFile(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        String name = BackendServer.plain(r.p("fileName"));
        String data = BackendServer.plain(r.p("fileData"));
        String ext = Blobs.ext(name);
        if (data.isEmpty() || name.isEmpty()) {
            return fail("missing_file");
        }
        if (!DOCUMENT_TYPES.contains(ext)) {
            return fail("file_type_not_supported");
        }
        String url = BackendServer.saveBase64("documents/" + s(c, "cust_biz_id"), System.currentTimeMillis() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"), data);
        String type = ext.startsWith("xl") ? "exl" : ext.startsWith("doc") ? "doc" : ext.equals("pdf") ? "pdf" : "img";
        return ok(addDocument(c, type, BackendServer.plain(r.p("title")), url, "0", "0", ""));
    }

    static JsonObject addDocument(JsonObject c, String type, String title, String url, String formId, String externalId, String view) {
        String id = st().nextId("documents", "recordID");
        JsonObject doc = st().add("documents", o("recordID", id, "cust_id", s(c, "cust_id"), "add_date", Store.now(),
                "send_date", Store.now(), "receive_date", "", "type", type, "title", title, "uploaded_by", "customer",
                "form_id", formId, "external_id", externalId, "md_next_view", view, "url", url));
        CustomerRoutes.badge(c, "documents", 1);
        CustomerRoutes.push(c, o("type", "clientDocumentsData", "data",
                Store.a(st().where("documents", x -> s(x, "cust_id").equals(s(c, "cust_id"))))));
        return doc;
    }

    /**
     * Chat: get_chat.php (the owner's console, and the customer side) and customer/getChat. A
     * non-empty message is stored (direction 1 = from the business); the reply lists the messages
     * after lastid.
     */
    static Reply chat(Req r, String bizId, boolean php) {
        JsonObject c = st().customer(r.any("custid", "cust_id"));
        if (c == null) {
            c = caller(r, bizId);
        }
        if (c == null) {
            return php ? Reply.json(o("rows", new JsonArray())) : fail("no_customer");
        }
        final JsonObject cust = c;
        String message = BackendServer.plain(r.p("message"));
        String direction = r.p("direction").isEmpty() ? (php ? "1" : "0") : r.p("direction");
        if (!message.trim().isEmpty()) {
            String id = st().nextId("chat", "msg_id");
            JsonObject msg = st().add("chat", o("msg_id", id, "id", id, "biz_id", s(c, "cust_biz_id"), "cust_id", s(c, "cust_id"),
                    "direction", direction, "msg_text", message, "message", message, "msg_time", Store.now(), "date", Store.now()));
            if (direction.equals("1")) {
                CustomerRoutes.badge(c, "chat", 1);
                CustomerRoutes.push(c, o("type", "chat_message", "data", o("chat_message", message, "msg_id", id)));
            }
        }
        // lastid: the messages after it; firstid (older history, CustomerListFragment): the page before it
        long last = num(r.p("lastid"));
        long first = num(r.p("firstid"));
        List<JsonObject> msgs = st().where("chat", x -> s(x, "cust_id").equals(s(cust, "cust_id"))
                && (first > 0 ? num(s(x, "msg_id")) < first : num(s(x, "msg_id")) > last));
        if (first > 0) {
            msgs = msgs.subList(Math.max(0, msgs.size() - 20), msgs.size());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject m : msgs) {
            JsonObject y = m.deepCopy();
            y.addProperty("cust_pic", s(cust, "cust_pic"));
            if (!y.has("msg_image")) {
                y.addProperty("msg_image", "");
            }
            rows.add(y);
        }
        if (php) {
            JsonObject cd = CustomerRoutes.customerJson(c);
            cd.add("chat_data", rows);
            JsonArray out = new JsonArray();
            out.add(cd);
            return Reply.json(o("rows", out));
        }
        return ok(o("rows", rows, "hash", String.valueOf(rows.size() + "_" + last).toLowerCase(Locale.ROOT)));
    }
}
