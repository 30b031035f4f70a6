/*
 * Stand-in for the unserved helper common.json.util.JsonMap (not in any served library): a map
 * of string keys to string values whose toString() is the JSON object text, keys in insertion
 * order.
 */
package common.json.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap {

    private final Map<String, String> values = new LinkedHashMap<>();

    public JsonMap() {
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JSONObject.quote(e.getKey())).append(':');
            sb.append(e.getValue() == null ? "null" : JSONObject.quote(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
