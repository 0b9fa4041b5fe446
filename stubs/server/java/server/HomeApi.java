/* Backend stand-in, home area: badge counts, important notices, alarm records, unread-message flag. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi implements Api {

    @Override
    public void register(BackendServer server) {
        final Store store = server.store();
        // Badges: the user's unconfirmed orders, unprocessed alarms, pending purchase orders and plans.
        count(server, store, "orderCount/", "orders", "confirmStatus", "0");
        count(server, store, "alarmCount/", "alarms", "status", "0");
        count(server, store, "procurement/countOrderNum/", "procurementOrders", "state", "0");
        count(server, store, "procurement/countPlanNum/", "procurementPlans", "state", "0");
        server.route("getImportantNotificationList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String id = store.userId(q);
                List<JsonObject> all = new ArrayList<>(store.rows("notifications", "userId", id));
                for (JsonObject m : store.rows("messages", "userId", id)) {
                    JsonObject n = new JsonObject();
                    n.addProperty("msgType", "站内信");
                    n.addProperty("msgTitle", "站内信");
                    n.addProperty("msgContent", Store.str(m, "content"));
                    n.addProperty("createTime", Store.str(m, "createTime"));
                    n.addProperty("status", Store.str(m, "status"));
                    all.add(n);
                }
                // One entry per kind: its newest notice and the number of unread ones, newest kind first.
                Store.newestFirst(all, "createTime");
                Map<String, JsonObject> kinds = new LinkedHashMap<>();
                for (JsonObject n : all) {
                    String type = Store.str(n, "msgType");
                    JsonObject kind = kinds.get(type);
                    if (kind == null) {
                        kind = new JsonObject();
                        kind.addProperty("msgType", type);
                        kind.addProperty("msgTitle", Store.str(n, "msgTitle"));
                        kind.addProperty("msgContent", Store.str(n, "msgContent"));
                        kind.addProperty("msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Store.num(n, "createTime"))));
                        kind.addProperty("count", 0);
                        kinds.put(type, kind);
                    }
                    if ("0".equals(Store.str(n, "status"))) {
                        kind.addProperty("count", kind.get("count").getAsInt() + 1);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject kind : kinds.values()) {
                    list.add(kind);
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        server.route("alarmRecord/getAlarmRecord/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = store.rows("alarms", "userId", store.userId(q));
                Store.newestFirst(rows, "created_time");
                return Store.page(rows, q);
            }
        });
        server.route("messages/isExistReceiveMessage/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                boolean unread = false;
                for (JsonObject m : store.rows("messages", "userId", store.userId(q))) {
                    unread |= "0".equals(Store.str(m, "status"));
                }
                JsonObject out = new JsonObject();
                out.addProperty("isExistReceiveMessage", unread);
                return out;
            }
        });
    }

    /** An endpoint answering {"total": number of the user's records of section whose field equals value}. */
    private static void count(BackendServer server, final Store store, String path, final String section,
                              final String field, final String value) {
        server.route(path, new Route() {
            @Override
            public JsonElement handle(Request q) {
                int total = 0;
                for (JsonObject o : store.rows(section, "userId", store.userId(q))) {
                    if (value.equals(Store.str(o, field))) {
                        total++;
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("total", total);
                return out;
            }
        });
    }
}
