/* Backend stand-in: the user's messages (paged, opening one marks it read), orders (paged) and supplier stock. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-message.json");
        final Store store = server.store();
        server.route("messages/getReceiveMessage/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = store.rows("messages", "userId", store.userId(q));
                Store.newestFirst(rows, "createTime");
                return Store.page(rows, q);
            }
        });
        // Opening a message: the message, now read (status "1").
        server.route("messages/getReceiveMessageDetail/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String userId = store.userId(q);
                JsonObject m = store.find("messages", "id", q.param("id"));
                if (m == null || !userId.equals(Store.str(m, "userId"))) {
                    throw new Fail("消息不存在");
                }
                m.addProperty("status", "1");
                return m.deepCopy();
            }
        });
        // type 1: all the user's orders; 2 (to send): the confirmed ones; 3 (to receive): those with goods sent.
        server.route("orderResource/getOrderList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String type = q.param("type", "");
                if (!type.matches("[123]")) {
                    throw new Fail("订单类型错误");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : store.rows("orders", "userId", store.userId(q))) {
                    if ("1".equals(type) || Store.num(o, "2".equals(type) ? "confirmStatus" : "consignNum") > 0) {
                        rows.add(o);
                    }
                }
                // Newest first by createDate ("yyyy-MM-dd").
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Store.str(b, "createDate").compareTo(Store.str(a, "createDate"));
                    }
                });
                return Store.page(rows, q);
            }
        });
        // The user's warehouses, each with its stock per product model.
        server.route("inventoryResource/getInventoryList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonArray list = new JsonArray();
                for (JsonObject w : store.rows("inventories", "userId", store.userId(q))) {
                    list.add(w.deepCopy());
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
    }
}
