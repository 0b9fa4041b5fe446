/* Backend stand-in: the in-memory data (sections of JSON records, loaded from seed.json) and helpers on it. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Store {
    final JsonObject data;

    Store(JsonObject seed) {
        data = seed;
    }

    /** Merges an area's seed: records with an id already stored are updated field by field, others added. */
    void merge(JsonObject seed) {
        for (String section : seed.keySet()) {
            JsonElement add = seed.get(section);
            if (add.isJsonObject()) {
                for (String key : add.getAsJsonObject().keySet()) {
                    object(section).add(key, add.getAsJsonObject().get(key));
                }
                continue;
            }
            for (JsonElement e : add.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject old = o.has("id") ? find(section, "id", str(o, "id")) : null;
                if (old == null) {
                    list(section).add(o);
                } else {
                    for (String key : o.keySet()) {
                        old.add(key, o.get(key));
                    }
                }
            }
        }
    }

    /** A section that is one object (e.g. "settings", "validateCodes"). */
    public JsonObject object(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonObject());
        }
        return data.getAsJsonObject(section);
    }

    public JsonArray list(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    /** Records of a section whose field equals value (all when value is null). */
    public List<JsonObject> rows(String section, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(section)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject find(String section, String field, String value) {
        List<JsonObject> found = rows(section, field, value == null ? "" : value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject user(String id) {
        JsonObject u = find("users", "id", id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    /** The userId sent, once checked to name a stored user. */
    public String userId(Request q) {
        return str(user(q.param("userId")), "id");
    }

    /** One more than the largest numeric id of the section. */
    public String nextId(String section) {
        long max = 0;
        for (JsonElement e : list(section)) {
            max = Math.max(max, num(e.getAsJsonObject(), "id"));
        }
        return String.valueOf(max + 1);
    }

    /** The field as text, "" when missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when keyWord is empty or one of the fields contains it. */
    public static boolean matches(JsonObject o, String keyWord, String... fields) {
        if (keyWord == null || keyWord.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (str(o, f).contains(keyWord.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Sorts by a numeric field (e.g. a time in milliseconds), largest first. */
    public static void newestFirst(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, field), num(a, field));
            }
        });
    }

    /** {"total":n,"list":[page pageNum (from 1) of pageSize rows]}; all rows when no pageSize is sent. */
    public static JsonObject page(List<JsonObject> rows, Request q) {
        int size = q.intParam("pageSize", 0);
        long from = size > 0 ? (long) (Math.max(q.intParam("pageNum", 1), 1) - 1) * size : 0;
        JsonArray list = new JsonArray();
        for (long i = from; i < rows.size() && (size <= 0 || i < from + size); i++) {
            list.add(rows.get((int) i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("list", list);
        return out;
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
