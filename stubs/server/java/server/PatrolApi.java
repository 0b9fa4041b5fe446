/* Backend stand-in: patrol sign-in (scan, receipt), the patrol form (new or stored record), dictionaries, agreements. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PatrolApi implements Api {
    /** Action the scan answers for a freezer waiting to be received; 1 is a patrol. */
    private static final int WAIT_RECEIVE = 100, PATROL = 1;
    private static final String[] CHANNELS = {"channelType", "secondChannelType", "thirdChannelType", "marketType"};
    private static final String[] CHANNEL_TYPES = {"channel_type", "secondary_channel_type", "third_channel_type",
            "market_type"};

    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-patrol.json");
        final Store store = server.store();
        // A code (camera: asset number; NFC, type 2: the tag id) → the freezer and the action that applies
        // (an empty list for an unknown code).
        server.route("checkrecord/scan/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonObject f = byCode(store, q.param("assets_num"));
                JsonArray list = new JsonArray();
                if (f != null) {
                    boolean wait = Store.str(f, "waitReceive").equals("true");
                    JsonObject action = new JsonObject();
                    action.addProperty("actionType", wait ? WAIT_RECEIVE : PATROL);
                    action.addProperty("actionDes", wait ? "待签收" : "巡检");
                    action.addProperty("freezerId", Store.str(f, "id"));
                    list.add(action);
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        server.route("checkrecord/confirmCollectGoods/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String userId = store.userId(q);
                JsonObject f = byCode(store, q.param("assets_num"));
                if (f == null) {
                    throw new Fail("未查询到该资产");
                }
                if (!Store.str(f, "waitReceive").equals("true")) {
                    throw new Fail("该冰柜无需签收");
                }
                f.addProperty("waitReceive", false);
                f.addProperty("receiveUserId", userId);
                f.addProperty("receiveTime", Store.now());
                q.msg = "签收成功";
                return null;
            }
        });
        // A new record for the freezer `id`.
        server.route("checkrecord/addCheckRecordIndex/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.user(q.param("userId"));
                JsonObject f = store.find("freezers", "id", q.param("id"));
                if (f == null) {
                    throw new Fail("冰柜不存在");
                }
                JsonObject out = signed(store, u, f, f, Store.str(f, "storeId"));
                out.addProperty("checkRecordUUID", UUID.randomUUID().toString());
                out.add("imageInfo", new JsonArray());
                return out;
            }
        });
        // A stored record `id`, as it was committed.
        server.route("checkrecord/checkRecordDetails/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.user(q.param("userId"));
                JsonObject r = store.find("checkRecords", "id", q.param("id"));
                if (r == null) {
                    throw new Fail("巡检记录不存在");
                }
                JsonObject f = store.find("freezers", "id", Store.str(r, "assetsId"));
                JsonObject out = signed(store, u, f == null ? new JsonObject() : f, r, Store.str(r, "storeId"));
                JsonObject info = new JsonObject();
                info.addProperty("detailAddress", Store.str(r, "locationAddress"));
                info.addProperty("latitude", Store.str(r, "locationLatitude"));
                info.addProperty("longitude", Store.str(r, "locationLongitude"));
                info.addProperty("remark", Store.str(r, "remark"));
                info.addProperty("createTime", Store.str(r, "create_time"));
                out.add("checkRecordInfo", info);
                JsonArray images = new JsonArray();
                for (String name : Store.str(r, "image").split(",")) {
                    if (!name.trim().isEmpty()) {
                        JsonObject image = new JsonObject();
                        image.addProperty("imageName", name.trim());
                        images.add(image);
                    }
                }
                out.add("imageInfo", images);
                for (String key : new String[]{"checkRecordUUID", "malfunction", "mal_remark"}) {
                    out.addProperty(key, Store.str(r, key));
                }
                return out;
            }
        });
        server.route("checkrecord/addCheckRecord/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String userId = store.userId(q);
                JsonObject f = store.find("freezers", "assetsNum", q.param("assetsNum", q.param("assets_num")));
                if (f == null) {
                    throw new Fail("冰柜不存在");
                }
                String storeId = q.param("store_id", "");
                JsonObject shop = store.find("shops", "id", storeId);
                JsonObject r = new JsonObject();
                for (String key : q.params.keySet()) {
                    r.addProperty(key, q.params.get(key));
                }
                r.addProperty("id", store.nextId("checkRecords"));
                r.addProperty("userId", userId);
                r.addProperty("assetsId", Store.str(f, "id"));
                r.addProperty("assets_num", Store.str(f, "assetsNum"));
                r.addProperty("storeId", storeId);
                r.addProperty("shop", shop == null ? Store.str(f, "storeName") : Store.str(shop, "storeName"));
                r.addProperty("create_time", Store.now());
                r.addProperty("status", 0);
                r.addProperty("dealerId", q.param("agency", Store.str(f, "agency")));
                store.list("checkRecords").add(r);
                // The freezer keeps what the patrol found: its channels, market, door and shop.
                for (String key : CHANNELS) {
                    if (!q.param(key, "").isEmpty()) {
                        f.addProperty(key, Store.num(r, key));
                    }
                }
                if (!q.param("switchDoor", "").isEmpty()) {
                    f.addProperty("switchDoor", Store.num(r, "switchDoor"));
                }
                if (shop != null) {
                    f.addProperty("storeId", storeId);
                    f.addProperty("storeName", Store.str(shop, "storeName"));
                    f.addProperty("storeAddress", Store.str(shop, "storeAddress"));
                }
                // A fault reported on the patrol becomes the freezer's open fault.
                if (!q.param("mal_remark", "").isEmpty() || !q.param("malfunction", "").isEmpty()) {
                    JsonObject m = null;
                    for (JsonObject o : store.rows("malfunctions", "assetsNum", Store.str(f, "assetsNum"))) {
                        m = "0".equals(Store.str(o, "status")) ? o : m;
                    }
                    if (m == null) {
                        m = new JsonObject();
                        m.addProperty("id", store.nextId("malfunctions"));
                        m.addProperty("assetsId", Store.str(f, "id"));
                        m.addProperty("assetsNum", Store.str(f, "assetsNum"));
                        m.addProperty("status", "0");
                        store.list("malfunctions").add(m);
                    }
                    m.addProperty("userId", userId);
                    m.addProperty("remark", q.param("mal_remark", ""));
                    m.addProperty("malfunction", q.param("malfunction", ""));
                    m.addProperty("createTime", Store.now());
                }
                q.msg = "提交成功";
                return null;
            }
        });
        server.route("common/getSelectByType/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String parentId = q.param("parentId", null);
                JsonArray list = new JsonArray();
                for (JsonObject o : store.rows("selectTypes", "type", q.param("type", ""))) {
                    if (parentId == null || parentId.equals(Store.str(o, "parentId"))) {
                        list.add(o.deepCopy());
                    }
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        server.route("assetsAgreement/getAssetsAgreementList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                List<JsonObject> rows = store.rows("assetsAgreements", "assetsId", q.param("assetsId", null));
                Store.newestFirst(rows, "id");
                return Store.page(rows, q);
            }
        });
        server.route("assetsAgreement/addAssetsAgreement/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.user(q.param("userId"));
                if (store.find("freezers", "id", q.param("assetsId")) == null) {
                    throw new Fail("冰柜不存在");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", store.nextId("assetsAgreements"));
                a.addProperty("userId", Store.str(u, "id"));
                for (String key : new String[]{"assetsId", "agreementNum", "agreementImage", "attributes"}) {
                    a.addProperty(key, q.param(key, ""));
                }
                a.addProperty("attributesLabel", label(store, "attributes", q.param("attributes", "")));
                a.addProperty("createName", Store.str(u, "realName"));
                a.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                store.list("assetsAgreements").add(a);
                q.msg = "保存成功";
                return null;
            }
        });
    }

    /** The freezer whose asset number or NFC tag id is the code, or null. */
    private static JsonObject byCode(Store store, String code) {
        for (JsonObject f : store.rows("freezers", null, null)) {
            if (code != null && !code.isEmpty()
                    && (code.equalsIgnoreCase(Store.str(f, "assetsNum")) || code.equalsIgnoreCase(Store.str(f, "tagId")))) {
                return f;
            }
        }
        return null;
    }

    private static String label(Store store, String type, String value) {
        for (JsonObject o : store.rows("selectTypes", "type", type)) {
            if (Store.str(o, "value").equals(value)) {
                return Store.str(o, "label");
            }
        }
        return "";
    }

    /** SignedResponse: the user, the freezer (channels and door from `channels`), the shop. */
    private static JsonObject signed(Store store, JsonObject u, JsonObject f, JsonObject channels, String storeId) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "assetsNum", "productModel", "rfid", "agency", "agencyName", "agencyPhone"}) {
            a.addProperty(key, Store.str(f, key));
        }
        a.addProperty("assetTypeName", Store.str(f, "attributesName"));
        for (int i = 0; i < CHANNELS.length; i++) {
            a.addProperty(CHANNELS[i], Store.num(channels, CHANNELS[i]));
            a.addProperty(CHANNELS[i] + "Label", label(store, CHANNEL_TYPES[i], Store.str(channels, CHANNELS[i])));
        }
        a.addProperty("switchDoor", Store.num(channels, "switchDoor"));
        a.add("agencylist", new JsonArray());
        JsonObject out = new JsonObject();
        out.addProperty("userInfo", Store.str(u, "realName"));
        out.add("assetsInfo", a);
        JsonObject shop = store.find("shops", "id", storeId);
        if (shop != null) {
            out.add("storeInfo", shop.deepCopy());
        }
        return out;
    }
}
