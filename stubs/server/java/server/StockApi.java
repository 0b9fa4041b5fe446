/* Backend stand-in: warehouse intake, delivery and receipt. Freezers carry their state in `flag` ("" at a shop,
   "DRK" waiting, "RK" in storage, "TF" delivered, "QS" received); each batch is kept as a record with its details. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockApi implements Api {
    private Store store;

    @Override
    public void register(BackendServer server) throws java.io.IOException {
        server.loadSeed("/seed-stock.json");
        store = server.store();
        // Splits the codes into those that may be taken into storage and those that may not, with the reasons.
        server.route("freezer/checkMulAssetsNums/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonArray on = new JsonArray();
                JsonArray off = new JsonArray();
                StringBuilder msg = new StringBuilder();
                for (String code : codes(q)) {
                    String why = refusal(code);
                    if (why == null) {
                        on.add(Store.str(byCode(code), "assetsNum"));
                    } else {
                        off.add(code);
                        msg.append(msg.length() == 0 ? "以下资产不能入库: " : "，").append(code).append("(").append(why).append(")");
                    }
                }
                JsonObject out = new JsonObject();
                out.add("lstAssetsNumCheckTrue", on);
                out.add("lstAssetsNumCheckFalse", off);
                out.addProperty("msg", msg.toString());
                if (msg.length() > 0) {
                    q.msg = msg.toString();
                }
                return out;
            }
        });
        server.route("freezer/updateRecycleAssets/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject user = store.user(q.param("userId"));
                List<JsonObject> batch = new ArrayList<>();
                for (String code : codes(q)) {
                    String why = refusal(code);
                    if (why != null) {
                        throw new Fail(code + why + "，不能入库");
                    }
                    if (!batch.contains(byCode(code))) {
                        batch.add(byCode(code));
                    }
                }
                for (JsonObject f : batch) {
                    f.addProperty("flag", "RK");
                    f.addProperty("status", q.param("childStatus", "31"));
                    f.addProperty("userId", Store.str(user, "id"));
                    f.addProperty("recycleTime", Store.now());
                    f.addProperty("recycleName", Store.str(user, "realName"));
                    f.addProperty("warehouseAddress", q.param("warehouseAddress", ""));
                    f.addProperty("remark", q.param("remark", ""));
                    f.remove("storeId");
                    f.remove("storeName");
                    f.remove("storeAddress");
                }
                record("RK", user, batch, null);
                q.msg = "入库成功，共" + batch.size() + "台";
                return null;
            }
        });
        // Delivery: the user's stored freezers go to a dealer's shop and wait there for the dealer's sign-for.
        server.route("freezer/updatePutAssets/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject user = store.user(q.param("userId"));
                JsonObject shop = store.find("shops", "id", q.param("storeId"));
                if (q.param("salerId", "").isEmpty() || shop == null) {
                    throw new Fail("请选择经销商和门店");
                }
                List<JsonObject> batch = new ArrayList<>();
                for (String code : codes(q)) {
                    JsonObject f = byCode(code);
                    if (f == null || !"RK".equals(Store.str(f, "flag")) || !Store.str(f, "userId").equals(Store.str(user, "id"))) {
                        throw new Fail(code + "不在您的库中，不能发货");
                    }
                    batch.add(f);
                }
                for (JsonObject f : batch) {
                    f.addProperty("flag", "TF");
                    f.addProperty("putTime", Store.now());
                    f.addProperty("putUserName", Store.str(user, "realName"));
                    for (String k : new String[]{"dealerId1", "dealerName1", "dealerId2", "dealerName2", "salerId", "storeId", "storeName"}) {
                        f.addProperty(k, q.param(k, ""));
                    }
                    f.addProperty("agencyName", q.param("salerName", ""));
                    f.addProperty("storeAddress", Store.str(shop, "storeAddress"));
                }
                JsonObject rec = record("TF", user, batch, null);
                rec.addProperty("reserve1", q.param("dealerName1", ""));
                rec.addProperty("reserve2", q.param("dealerName2", ""));
                rec.addProperty("reserve3", q.param("salerName", ""));
                rec.addProperty("reserve4", q.param("storeName", ""));
                q.msg = "发货成功，共" + batch.size() + "台";
                return null;
            }
        });
        // Sign-for by the dealer a freezer was delivered to; a day's sign-fors make one record.
        server.route("freezer/updateSignAssets/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject user = store.user(q.param("userId"));
                JsonObject f = store.find("freezers", "assetsNum", q.param("assetsNum"));
                if (f == null || !"TF".equals(Store.str(f, "flag")) || !Store.str(f, "salerId").equals(Store.str(user, "id"))) {
                    throw new Fail("该资产不是发给您的待签收资产");
                }
                f.addProperty("flag", "QS");
                f.addProperty("userId", Store.str(user, "id"));
                f.addProperty("signTime", Store.now());
                f.addProperty("signUserName", Store.str(user, "realName"));
                JsonObject today = null;
                for (JsonObject r : recordsOf(user, "QS")) {
                    if (day(Store.str(r, "createTime")).equals(day(Store.now()))) {
                        today = r;
                    }
                }
                List<JsonObject> one = new ArrayList<>();
                one.add(f);
                record("QS", user, one, today);
                q.msg = "签收成功";
                return null;
            }
        });
        server.route("freezer/getAssetsRecordlist/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = recordsOf(store.user(q.param("userId")), q.param("status", ""));
                Store.newestFirst(rows, "createTime");
                return Store.page(rows, q);
            }
        });
        server.route("freezer/getAssetsRecordDetailsList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String id = store.userId(q);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject d : store.rows("assetsRecordDetails", "recordNum", q.param("recordNum", ""))) {
                    if (id.equals(Store.str(d, "userId"))) {
                        rows.add(d);
                    }
                }
                return Store.page(rows, q);
            }
        });
        server.route("freezer/getAssetsRecordDetailsList_QS/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String id = store.userId(q);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject d : store.rows("assetsRecordDetails", "status", q.param("status", "QS"))) {
                    if (id.equals(Store.str(d, "userId")) && day(Store.str(d, "createTime")).equals(q.param("createTime"))) {
                        rows.add(d);
                    }
                }
                Store.newestFirst(rows, "createTime");
                return Store.page(rows, q);
            }
        });
        // The delivery pickers: regions (type 1) and a region's branches (type 2), then a branch's dealers and shops.
        server.route("freezer/getDealerList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonArray list = new JsonArray();
                for (JsonObject r : store.rows("companies", "type", q.param("type", "1"))) {
                    if ("1".equals(Store.str(r, "type")) || Store.str(r, "parentid").equals(q.param("parentid"))) {
                        list.add(r.deepCopy());
                    }
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        server.route("freezer/getAgencyList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonArray list = new JsonArray();
                for (JsonObject u : store.rows("users", null, null)) {
                    if (under(u, q.param("companyId")) && isDealer(u)) {
                        JsonObject d = new JsonObject();
                        d.addProperty("id", Store.str(u, "id"));
                        d.addProperty("realName", Store.str(u, "realName"));
                        list.add(d);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        // A branch's shops: those whose owner works in the branch (or region).
        server.route("freezer/getStoreList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : store.rows("shops", null, null)) {
                    JsonObject owner = store.find("users", "id", Store.str(s, "userId"));
                    if (owner != null && under(owner, q.param("companyId"))) {
                        rows.add(s);
                    }
                }
                return Store.page(rows, q);
            }
        });
    }

    /** The distinct codes of assetsNums ("A1,B2" or "A1, B2"). */
    private static List<String> codes(Request q) {
        List<String> out = new ArrayList<>();
        for (String c : q.param("assetsNums", "").split(",")) {
            if (!c.trim().isEmpty() && !out.contains(c.trim())) {
                out.add(c.trim());
            }
        }
        if (out.isEmpty()) {
            throw new Fail("没有可提交的资产");
        }
        return out;
    }

    /** The freezer whose asset number or NFC tag id is the code, or null. */
    private JsonObject byCode(String code) {
        for (JsonObject f : store.rows("freezers", null, null)) {
            if (code.equalsIgnoreCase(Store.str(f, "assetsNum")) || code.equalsIgnoreCase(Store.str(f, "tagId"))) {
                return f;
            }
        }
        return null;
    }

    /** Why a code may not be taken into storage, or null when it may. */
    private String refusal(String code) {
        JsonObject f = byCode(code);
        if (f == null) {
            return "资产不存在";
        }
        String flag = Store.str(f, "flag");
        return "RK".equals(flag) ? "已入库" : "TF".equals(flag) ? "已发货未签收" : null;
    }

    private static boolean under(JsonObject user, String companyId) {
        return companyId != null && !companyId.isEmpty()
                && (companyId.equals(Store.str(user, "dealerId1")) || companyId.equals(Store.str(user, "dealerId2")));
    }

    private static boolean isDealer(JsonObject user) {
        if (user.has("roles") && user.get("roles").isJsonArray()) {
            for (JsonElement r : user.getAsJsonArray("roles")) {
                if ("dealer".equals(Store.str(r.getAsJsonObject(), "roleidentity"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<JsonObject> recordsOf(JsonObject user, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows("assetsRecords", "userId", Store.str(user, "id"))) {
            if (status.equals(Store.str(r, "status"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds the batch to rec (or to a new record), with a snapshot of each freezer as a detail row. */
    private JsonObject record(String status, JsonObject user, List<JsonObject> batch, JsonObject rec) {
        String now = Store.now();
        if (rec == null) {
            rec = new JsonObject();
            String id = store.nextId("assetsRecords");
            rec.addProperty("id", id);
            rec.addProperty("recordNum", status + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Long.parseLong(id)));
            rec.addProperty("status", status);
            rec.addProperty("userId", Store.str(user, "id"));
            rec.addProperty("createTime", now);
            rec.addProperty("num", 0);
            store.list("assetsRecords").add(rec);
        }
        rec.addProperty("num", Store.num(rec, "num") + batch.size());
        for (JsonObject f : batch) {
            JsonObject d = new JsonObject();
            d.addProperty("id", store.nextId("assetsRecordDetails"));
            for (String k : new String[]{"recordNum", "status", "userId"}) {
                d.addProperty(k, Store.str(rec, k));
            }
            d.addProperty("createTime", now);
            for (String k : new String[]{"assetsNum", "serialNum", "productModel", "rfid"}) {
                d.addProperty(k, Store.str(f, k));
            }
            store.list("assetsRecordDetails").add(d);
        }
        return rec;
    }

    private static String day(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
    }
}
