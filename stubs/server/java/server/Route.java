/* Backend stand-in: one endpoint; returns the payload of the {"code":1,...} answer or throws Fail. */
package server;

import com.google.gson.JsonElement;

public interface Route {
    JsonElement handle(Request q) throws Exception;
}
