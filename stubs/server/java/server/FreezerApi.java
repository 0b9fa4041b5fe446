/* Backend stand-in, freezer area: the user's freezer lists (paged, keyword, optional radius around a location), a
   freezer's detail and positions, its open fault (options ticked, marked repaired) and registering a freezer. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FreezerApi implements Api {

    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-freezer.json");
        final Store store = server.store();
        // Freezers the user looks after (sales staff).
        server.route("freezer/list/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                return Store.page(select(store, q, null), q);
            }
        });
        // Freezers recorded to the user (dealers, keepers); flag (e.g. "RK", taken into storage) narrows the records.
        server.route("freezer/getRecycleSignAssetsRecordList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                return Store.page(select(store, q, q.param("flag", null)), q);
            }
        });
        // One freezer (any user's: alarms and subordinates' lists open it too), with its shop's contact, the patrols
        // of this week and the newest located address.
        server.route("freezer/details/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject f = freezer(store, "id", q.param("id"));
                JsonObject shop = store.find("shops", "id", Store.str(f, "storeId"));
                if (shop != null) {
                    f.addProperty("contacts", Store.str(shop, "contacts"));
                    f.addProperty("storePhoneNum", Store.str(shop, "phoneNumber"));
                }
                long weekStart = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault())
                        .toInstant().toEpochMilli();
                int week = 0;
                for (JsonObject r : store.rows("checkRecords", "assetsId", Store.str(f, "id"))) {
                    week += Store.num(r, "create_time") >= weekStart ? 1 : 0;
                }
                f.addProperty("weekCheck", String.valueOf(week));
                List<JsonObject> path = positions(store, f);
                if (!path.isEmpty()) {
                    f.addProperty("automaticAddress", Store.str(path.get(path.size() - 1), "reserve1"));
                }
                JsonObject out = new JsonObject();
                out.add("assets", f);
                return out;
            }
        });
        // The places a freezer was located at, oldest first.
        server.route("freezer/positional/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonArray list = new JsonArray();
                for (JsonObject p : positions(store, freezer(store, "id", q.param("id")))) {
                    list.add(p);
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        // The freezer's open fault (remark: the ticked option values, malfunction: the free text) and every option,
        // ticked as in that fault; no open fault gives an empty id and remarklst.
        server.route("alarmRecord/getMalfunctionByAssetsNum/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String assetsNum = Store.str(freezer(store, "assetsNum", q.param("assetsNum")), "assetsNum");
                JsonObject open = null;
                for (JsonObject m : store.rows("malfunctions", "assetsNum", assetsNum)) {
                    open = "0".equals(Store.str(m, "status")) ? m : open;
                }
                List<String> ticked = open == null || Store.str(open, "remark").isEmpty()
                        ? Collections.<String>emptyList() : Arrays.asList(Store.str(open, "remark").split(","));
                JsonArray remarklst = new JsonArray();
                for (String v : ticked) {
                    remarklst.add(v);
                }
                JsonArray options = new JsonArray();
                for (JsonObject o : store.rows("malfunctionOptions", "id", null)) {
                    JsonObject box = new JsonObject();
                    box.addProperty("text", Store.str(o, "text"));
                    box.addProperty("value", Store.str(o, "value"));
                    box.addProperty("checked", ticked.contains(Store.str(o, "value")));
                    options.add(box);
                }
                JsonObject out = new JsonObject();
                out.addProperty("id", open == null ? "" : Store.str(open, "id"));
                out.addProperty("malfunction", open == null ? "" : Store.str(open, "malfunction"));
                out.add("remarklst", remarklst);
                out.add("checkBoxModellst", options);
                return out;
            }
        });
        // Marks an open fault repaired.
        server.route("alarmRecord/updateMalfunction/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject m = store.find("malfunctions", "id", q.param("id"));
                if (m == null || !"0".equals(Store.str(m, "status"))) {
                    throw new Fail("没有未修复的故障");
                }
                m.addProperty("status", "1");
                m.addProperty("repairUserId", store.userId(q));
                m.addProperty("repairTime", Store.now());
                return null;
            }
        });
        // Registers a freezer to the user; the asset number must be new.
        server.route("freezer/addAssets/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String userId = store.userId(q);
                String assetsNum = q.param("assetsNum", "").trim();
                if (assetsNum.isEmpty()) {
                    throw new Fail("请输入资产编号");
                }
                if (store.find("freezers", "assetsNum", assetsNum) != null) {
                    throw new Fail("资产编号已存在");
                }
                int type = q.intParam("assetType", 1);
                JsonObject f = new JsonObject();
                f.addProperty("id", Integer.parseInt(store.nextId("freezers")));
                f.addProperty("userId", userId);
                f.addProperty("assetsNum", assetsNum);
                f.addProperty("serialNum", q.param("serialNum", ""));
                f.addProperty("rfid", q.param("rfid", ""));
                f.addProperty("assetType", type);
                f.addProperty("assetTypeName", type == 1 ? "GPRS冰柜" : "普通冰柜");
                f.addProperty("moduleNum", type == 1 ? q.param("moduleNum", "") : "");
                f.addProperty("crtimes", Store.now());
                f.addProperty("status", "1");
                f.addProperty("checkCount", "0");
                f.addProperty("shiyongstatus", 0);
                f.addProperty("isChecked", "否");
                store.list("freezers").add(f);
                return null;
            }
        });
    }

    /** A copy of the freezer whose field equals value; refused when there is none. */
    private static JsonObject freezer(Store store, String field, String value) {
        JsonObject f = store.find("freezers", field, value);
        if (f == null) {
            throw new Fail("冰柜不存在");
        }
        return f.deepCopy();
    }

    private static List<JsonObject> positions(Store store, JsonObject freezer) {
        List<JsonObject> path = store.rows("freezerPositions", "assetsId", Store.str(freezer, "id"));
        Store.newestFirst(path, "createTime");
        Collections.reverse(path);
        return path;
    }

    private static List<JsonObject> select(Store store, Request q, String flag) {
        String keyWord = q.param("keyWord");
        double r = q.doubleParam("r", 0);
        double lat = q.doubleParam("locationLatitude", 0);
        double lng = q.doubleParam("locationLongitude", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.rows("freezers", "userId", store.userId(q))) {
            if ((flag == null || flag.equals(Store.str(f, "flag")))
                    && Store.matches(f, keyWord, "assetsNum", "serialNum", "storeName", "storeAddress", "productModel")
                    && (r <= 0 || km(lat, lng, degrees(f, "latitude"), degrees(f, "longitude")) <= r)) {
                out.add(f);
            }
        }
        return out;
    }

    private static double degrees(JsonObject f, String field) {
        try {
            return Double.parseDouble(Store.str(f, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
