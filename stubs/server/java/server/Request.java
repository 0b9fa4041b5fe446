/* Backend stand-in: one request as the handlers see it (query, form, multipart and JSON fields merged). */
package server;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String path;
    public final String host;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files: part name → server-relative path of the kept copy. */
    public final Map<String, String> files = new HashMap<>();
    /** The JSON body, when one was sent. */
    public JsonElement json;
    /** Message of the success answer; handlers may set it (e.g. to an uploaded file's path). */
    public String msg = "操作成功";

    Request(String path, String host) {
        this.path = path;
        this.host = host;
    }

    /** The value sent, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
