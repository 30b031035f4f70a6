package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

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
 * Appointments and classes of the backend stand-in (see BackendServer): free time slots come from
 * the employees' working hours, the service's duration and the meetings already booked; class
 * places come from the class size and the bookings made.
 */
final class Booking {

    private Booking() {
    }

    static boolean serves(String empId, String bmtId) {
        JsonObject emp = st().find("employees", "be_id", empId);
        return emp != null && Store.contains(arr(emp, "services"), bmtId);
    }

    /** A service's or class's duration as the admin app keeps it, "days:hours:minutes" (or plain minutes), in minutes. */
    static long minutes(String duration) {
        String[] p = ("0:0:" + duration).split(":", -1);
        return num(p[p.length - 3]) * 1440 + num(p[p.length - 2]) * 60 + num(p[p.length - 1]);
    }

    /** Meetings as BookingRequests.parseMeetings / saveMeetings read them. */
    static JsonObject meetingRow(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("cust_id");
        out.remove("biz_id");
        return out;
    }

    static JsonArray customerMeetings(JsonObject c) {
        List<JsonObject> list = st().where("meetings", x -> s(x, "cust_id").equals(s(c, "cust_id")) && !s(x, "canceled").equals("1"));
        list.sort(Comparator.comparingLong(x -> num(s(x, "meet_start_timestamp"))));
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            out.add(meetingRow(m));
        }
        return out;
    }

    static void pushMeetings(JsonObject c) {
        CustomerRoutes.push(c, o("type", "clientBookingData", "data", Store.GSON.toJson(o("featured", customerMeetings(c)))));
    }

    // ------------------------------------------------------------------ appointments

    static Reply slots(Req r, String bizId) {
        String type = r.p("meet_type");
        JsonObject svc = st().find("services", "bmt_id", type);
        if (svc == null) {
            return fail("service_not_found");
        }
        int offset = (int) num(r.p("offset"));
        long from = num(r.p("date_from"));
        long now = System.currentTimeMillis() / 1000;
        long day = from > 0 ? from : CustomerRoutes.dayStart(now, offset);
        int minutes = (int) Math.max(5, minutes(s(svc, "bmt_duration")));
        String emp = r.p("emp_id");
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject e : st().where("employees", x -> s(x, "biz_id").equals(bizId) && !s(x, "be_active").equals("0"))) {
            if ((emp.isEmpty() || emp.equals("0") || s(e, "be_id").equals(emp)) && serves(s(e, "be_id"), type)) {
                staff.add(e);
            }
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis((day + offset) * 1000L);
        String weekDay = String.valueOf((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7); // day_no 0 is Monday (FormBuilder day_0)
        JsonArray rows = new JsonArray();
        for (JsonObject e : staff) {
            for (JsonElement h : arr(e, "work_hours")) {
                JsonObject wh = h.getAsJsonObject();
                if (!s(wh, "day_no").equals(weekDay) || s(wh, "day_is_active").equals("0")) {
                    continue;
                }
                long start = day + minutesOf(s(wh, "day_start_hour")) * 60L;
                long end = day + minutesOf(s(wh, "day_end_hour")) * 60L;
                for (long t = start; t + minutes * 60L <= end; t += minutes * 60L) {
                    long slotEnd = t + minutes * 60L;
                    if (t > now && free(s(e, "be_id"), t, slotEnd)) {
                        rows.add(o("meet_id", "", "meet_emp_id", s(e, "be_id"), "meet_emp_name", s(e, "be_name"),
                                "meet_type_id", s(svc, "bmt_id"), "meet_type_name", s(svc, "bmt_name"),
                                "meet_start_timestamp", t, "meet_end_timestamp", slotEnd, "meet_price", s(svc, "bmt_price"),
                                "meet_emp_pic", s(e, "be_pic")));
                    }
                }
            }
        }
        return ok(o("rows", rows));
    }

    static int minutesOf(String hhmm) {
        String[] p = hhmm.split(":");
        return (int) (num(p[0]) * 60 + (p.length > 1 ? num(p[1]) : 0));
    }

    static boolean free(String empId, long start, long end) {
        for (JsonObject m : st().where("meetings", x -> s(x, "meet_emp_id").equals(empId) && !s(x, "canceled").equals("1"))) {
            if (num(s(m, "meet_start_timestamp")) < end && num(s(m, "meet_end_timestamp")) > start) {
                return false;
            }
        }
        return true;
    }

    static Reply setMeeting(Req r, String bizId) {
        JsonObject c = caller(r, bizId);
        if (c == null) {
            return fail("no_customer");
        }
        JsonObject emp = st().find("employees", "be_id", r.p("emp_id"));
        JsonObject svc = st().find("services", "bmt_id", r.p("meet_type"));
        long start = num(r.p("start_time"));
        long end = num(r.p("end_time"));
        if (emp == null || svc == null || !serves(s(emp, "be_id"), s(svc, "bmt_id")) || start <= 0 || end <= start) {
            return result("1", "", "49");
        }
        if (!free(s(emp, "be_id"), start, end)) {
            return result("2", "", "49");
        }
        String source = r.p("payment_source");
        String sourceId = r.p("payment_source_id");
        if (!pay(c, Store.dbl(s(svc, "bmt_price")), source, sourceId)) {
            return result("3", "", "49");
        }
        String id = st().nextId("meetings", "meet_id");
        st().add("meetings", o("meet_id", id, "meet_secondary_id", "0", "biz_id", bizId, "cust_id", s(c, "cust_id"),
                "meet_emp_id", s(emp, "be_id"), "meet_emp_name", s(emp, "be_name"), "meet_emp_pic", s(emp, "be_pic"),
                "meet_type_id", s(svc, "bmt_id"), "meet_type_name", r.p("meet_name").isEmpty() ? s(svc, "bmt_name") : r.p("meet_name"),
                "meet_start_timestamp", start, "meet_end_timestamp", end, "meet_cust_name", s(c, "cust_first_name"),
                "meet_price", s(svc, "bmt_price"), "meet_payment_source", source, "meet_payment_source_id", sourceId,
                "meet_device_meeting_id", "", "custom_text", BackendServer.plain(r.p("custom_text"))));
        CustomerRoutes.badge(c, "appointments", 1);
        pushMeetings(c);
        return result("0", id, "");
    }

    private static Reply result(String code, String meetingId, String localizedNo) {
        return ok(o("result", o("code", code, "meeting_id", meetingId, "localized_no", localizedNo)));
    }

    /**
     * Settles a booking's price: free items need nothing; otherwise the source must be a use of
     * the customer's subscription or punch pass (which is spent) or an order of the customer's.
     */
    static boolean pay(JsonObject c, double price, String source, String sourceId) {
        switch (source) {
            case "subscription":
            case "punchpass":
            case "punch_pass":
                return Loyalty.consume(c, source, sourceId);
            case "order":
            case "none":
            case "cash": {
                JsonObject order = st().find("orders", "recordID", sourceId);
                return price <= 0 || (order != null && s(order, "cust_id").equals(s(c, "cust_id")));
            }
            default:
                return price <= 0 || (!sourceId.isEmpty() && st().find("orders", "recordID", sourceId) != null);
        }
    }

    // ------------------------------------------------------------------ classes

    /** A class as BookingRequests.parseClass reads it, its dates filled with places and the caller's bookings. */
    static JsonObject classJson(JsonObject cl, JsonObject cust) {
        JsonObject out = cl.deepCopy();
        JsonObject emp = st().find("employees", "be_id", s(cl, "employee_id"));
        JsonObject svc = st().find("services", "bmt_id", s(cl, "service_id"));
        out.addProperty("employee_name", s(emp, "be_name"));
        out.addProperty("employee_email", s(emp, "be_mail"));
        out.addProperty("employee_pic", s(emp, "be_pic"));
        // the apps read a class's duration as "days:hours:minutes" (BookingAdapter, ClassBookingFragment), as the admin app sends it
        long minutes = minutes(s(cl, "class_duration"));
        out.addProperty("class_duration", String.format("%d:%d:%d", minutes / 1440, minutes % 1440 / 60, minutes % 60));
        if (!out.has("service_price")) {
            out.addProperty("service_price", svc == null ? "0" : s(svc, "bmt_price"));
        }
        for (String k : new String[]{"based_on_service", "class_visible"}) {
            if (!out.has(k)) {
                out.addProperty(k, k.equals("class_visible") ? "1" : "0");
            }
        }
        JsonArray dates = new JsonArray();
        JsonArray next = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : arr(cl, "dates")) {
            JsonObject d = dateJson(cl, e.getAsJsonObject(), cust);
            dates.add(d);
            if (num(s(d, "start_timestamp")) > now && next.size() < 3) {
                next.add(d);
            }
        }
        out.add("dates", dates);
        out.add("next_dates", next);
        return out;
    }

    static JsonObject dateJson(JsonObject cl, JsonObject d, JsonObject cust) {
        JsonObject out = d.deepCopy();
        long start = num(s(d, "start_timestamp"));
        long end = num(s(d, "end_timestamp"));
        List<JsonObject> bookings = st().where("classBookings", x -> s(x, "date_id").equals(s(d, "ccd_id")) && !s(x, "canceled").equals("1"));
        out.addProperty("start_date", String.valueOf(start)); // read as seconds (ClassDateAdapter, ClassPreviewFragment)
        out.addProperty("start_time", Store.fmt(start, "HH:mm"));
        out.addProperty("end_time", Store.fmt(end, "HH:mm"));
        out.addProperty("taken_slots", bookings.size());
        out.addProperty("is_listed", cust != null && bookings.stream().anyMatch(b -> s(b, "cust_id").equals(s(cust, "cust_id"))) ? 1 : 0);
        if (!out.has("visible")) {
            out.addProperty("visible", "1");
        }
        if (!out.has("in_sub")) {
            out.addProperty("in_sub", inMultiUse(s(cl, "biz_id"), s(cl, "recordID")) ? "1" : "0");
        }
        JsonArray pics = new JsonArray();
        for (JsonObject b : bookings) {
            pics.add(o("pic", s(st().customer(s(b, "cust_id")), "cust_pic")));
        }
        out.add("customersPics", pics);
        return out;
    }

    /** Whether a subscription or punch pass of the business lists the class among its connected items. */
    static boolean inMultiUse(String bizId, String classId) {
        for (JsonObject row : st().where("levels", x -> s(x, "md_biz_id").equals(bizId)
                && (s(x, "md_type").equals("subscription_data") || s(x, "md_type").equals("punchpass_data")))) {
            for (JsonElement e : arr(Store.sub(row, "extra_data"), "connected_items")) {
                if (s(e.getAsJsonObject(), "item_type").equals("class") && s(e.getAsJsonObject(), "ext_id").equals(classId)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<JsonObject> classes(String bizId, JsonObject cust, boolean visibleOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cl : st().where("classes", x -> s(x, "biz_id").equals(bizId))) {
            if (!visibleOnly || !s(cl, "class_visible").equals("0")) {
                out.add(classJson(cl, cust));
            }
        }
        return out;
    }

    /** The customer app reads a class date's start_time and end_time as timestamps (ClassBookingFragment.showDates). */
    static JsonObject forCustomer(JsonObject classJson) {
        if (classJson != null) {
            for (String k : new String[]{"dates", "next_dates"}) {
                for (JsonElement e : arr(classJson, k)) {
                    JsonObject d = e.getAsJsonObject();
                    d.addProperty("start_time", s(d, "start_timestamp"));
                    d.addProperty("end_time", s(d, "end_timestamp"));
                }
            }
        }
        return classJson;
    }

    static JsonObject classRow(String classId, JsonObject cust) {
        JsonObject cl = st().find("classes", "recordID", classId);
        return cl == null ? null : classJson(cl, cust);
    }

    /** A class by its id, or by the id of a card of it (a level row of type class that links it by md_external_id, as the home pagers send). */
    static JsonObject classOf(String id) {
        JsonObject cl = st().find("classes", "recordID", id);
        JsonObject card = cl != null ? null : st().level(id);
        return card != null && s(card, "md_type").equals("class") ? st().find("classes", "recordID", s(card, "md_external_id")) : cl;
    }

    static JsonObject findDate(JsonObject cl, String dateId) {
        for (JsonElement e : arr(cl, "dates")) {
            if (s(e.getAsJsonObject(), "ccd_id").equals(dateId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** checkClassDate (book=false) and setClassDate (book=true). */
    static Reply checkClassDate(Req r, String bizId, boolean book) {
        JsonObject c = caller(r, bizId);
        JsonObject cl = classOf(r.p("classId"));
        JsonObject date = cl == null ? null : findDate(cl, r.p("dateId"));
        if (c == null) {
            return fail("no_customer");
        }
        if (date == null || s(date, "visible").equals("0")) {
            return fail("date_not_found");
        }
        List<JsonObject> bookings = st().where("classBookings", x -> s(x, "date_id").equals(s(date, "ccd_id")) && !s(x, "canceled").equals("1"));
        if (bookings.stream().anyMatch(b -> s(b, "cust_id").equals(s(c, "cust_id")))) {
            return fail("already_exist");
        }
        if (bookings.size() >= num(s(cl, "class_total_positions"))) {
            return fail("no_place");
        }
        if (!book) {
            return ok(dateJson(cl, date, c));
        }
        JsonObject svc = st().find("services", "bmt_id", s(cl, "service_id"));
        double price = Store.dbl(cl.has("service_price") ? s(cl, "service_price") : s(svc, "bmt_price"));
        if (!pay(c, price, r.p("payment_source"), r.p("payment_source_id"))) {
            return fail("payment_required");
        }
        String id = st().nextId("classBookings", "id");
        st().add("classBookings", o("id", id, "cust_id", s(c, "cust_id"), "class_id", s(cl, "recordID"), "date_id", s(date, "ccd_id"),
                "comments", BackendServer.plain(r.p("comments")), "payment_source", r.p("payment_source"),
                "payment_source_id", r.p("payment_source_id"), "date", Store.now()));
        JsonObject emp = st().find("employees", "be_id", s(cl, "employee_id"));
        st().add("meetings", o("meet_id", st().nextId("meetings", "meet_id"), "meet_secondary_id", id, "biz_id", bizId,
                "cust_id", s(c, "cust_id"), "meet_emp_id", s(cl, "employee_id"), "meet_emp_name", s(emp, "be_name"),
                "meet_emp_pic", s(emp, "be_pic"), "meet_type_id", s(cl, "service_id"), "meet_type_name", s(cl, "class_name"),
                "meet_start_timestamp", s(date, "start_timestamp"), "meet_end_timestamp", s(date, "end_timestamp"),
                "meet_cust_name", s(c, "cust_first_name"), "meet_price", Store.money(price),
                "meet_payment_source", r.p("payment_source"), "meet_payment_source_id", r.p("payment_source_id"),
                "meet_device_meeting_id", "", "class_booking_id", id));
        CustomerRoutes.badge(c, "appointments", 1);
        pushMeetings(c);
        return ok(o("booking_id", id, "date", dateJson(cl, date, c)));
    }
}
