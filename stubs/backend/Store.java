/*
 * Keeps all backend data in one JSON object of named collections, with lookups by key or predicate
 * and a shared id counter. Its static helpers return an empty string, zero or an empty array
 * instead of throwing when a value is missing or cannot be parsed. list, obj, arr and sub also add
 * an empty value under a missing key.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * In-memory state of the backend stand-in (part of stubs/backend, see BackendServer). It is loaded
 * from seed.json and every request reads and changes it; nothing is written back to disk.
 * Collections are JSON arrays of objects keyed by name; rows keep the field names the app's
 * parsers read, so most replies are rows from here (filled with computed values).
 */
final class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final JsonObject db;

    Store(JsonObject seed) {
        this.db = seed.deepCopy();
    }

    /** Loads the seed; "{BASE}" in its text becomes the server's own URL, so seeded image links point here. */
    static Store load(Path seedFile, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{BASE}", baseUrl);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ------------------------------------------------------------------ collections

    JsonArray list(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    JsonObject obj(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            db.add(name, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (e.isJsonObject() && p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject find(String name, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(name)) {
            if (e.isJsonObject() && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    boolean remove(String name, String key, String value) {
        JsonArray a = list(name);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).isJsonObject() && s(a.get(i).getAsJsonObject(), key).equals(value)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    int removeAll(String name, Predicate<JsonObject> p) {
        JsonArray a = list(name);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonObject() && p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    JsonObject add(String name, JsonObject row) {
        list(name).add(row);
        return row;
    }

    /**
     * Next numeric id. One sequence serves every collection, so ids never repeat across kinds
     * (benefits mix loyalty cards, coupon claims and rewards under one rewardID); it starts above
     * the seed's "idBase", which is larger than every id in the seed.
     */
    String nextId(String name, String key) {
        long next = (db.has("idBase") ? db.get("idBase").getAsLong() : 100000) + 1;
        for (JsonElement e : list(name)) {
            if (e.isJsonObject()) {
                next = Math.max(next, num(s(e.getAsJsonObject(), key)) + 1);
            }
        }
        db.addProperty("idBase", next);
        return String.valueOf(next);
    }

    // ------------------------------------------------------------------ domain lookups

    JsonObject biz(String bizId) {
        return find("bizes", "biz_id", bizId);
    }

    JsonObject customer(String custId) {
        return find("customers", "cust_id", custId);
    }

    JsonObject level(String rowId) {
        return find("levels", "md_row_id", rowId);
    }

    // ------------------------------------------------------------------ json helpers

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            JsonArray a = new JsonArray();
            if (o != null) {
                o.add(key, a);
            }
            return a;
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                if (p.isJsonArray()) {
                    return p.getAsJsonArray();
                }
            } catch (Exception ignored) {
            }
        }
        return new JsonArray();
    }

    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject n = new JsonObject();
            o.add(key, n);
            return n;
        }
        return e.getAsJsonObject();
    }

    /** Builds an object from key/value pairs; values may be JsonElements, numbers, booleans or anything else (stored as text). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray a(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static void removeValue(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(v)) {
                a.remove(i);
            }
        }
    }

    static JsonElement parseOr(String text, JsonElement fallback) {
        try {
            return JsonParser.parseString(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String epoch() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String fmt(long epochSeconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date(epochSeconds * 1000));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
