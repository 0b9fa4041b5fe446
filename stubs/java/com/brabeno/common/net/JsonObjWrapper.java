/* Stand-in for brabeno common's JsonObjWrapper (not served): a JSON object (org.json) read by field name. */
package com.brabeno.common.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjWrapper {

    private final JSONObject json;

    public JsonObjWrapper(String text) throws JSONException {
        this(new JSONObject(text));
    }

    private JsonObjWrapper(JSONObject json) {
        this.json = json;
    }

    /** The field as text; null when absent or null. */
    public String getString(String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    /** The field as a number; throws when absent or not a number. */
    public int getInt(String name) throws JSONException {
        return json.getInt(name);
    }

    /** The field as an object; null when absent or not an object. */
    public JsonObjWrapper getJSONObject(String name) {
        JSONObject child = json.optJSONObject(name);
        return child == null ? null : new JsonObjWrapper(child);
    }
}
