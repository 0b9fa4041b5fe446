/* Backend stand-in: goods display, competitors and patrol history. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatrolGoodsApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-patrol-goods.json");
        final Store store = server.store();
        // Competitors of one freezer; percent is each row's share of the amounts listed.
        server.route("checkrecord/goodsCompetitors/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = goods(store, "goodsCompetitors", q, false);
                long sum = 0;
                for (JsonObject o : rows) {
                    sum += Store.num(o, "goodsAmount");
                }
                JsonObject page = Store.page(rows, q);
                for (JsonElement e : page.getAsJsonArray("list")) {
                    JsonObject o = e.getAsJsonObject();
                    o.addProperty("percent", sum <= 0 ? 0 : Math.round(Store.num(o, "goodsAmount") * 100.0 / sum));
                }
                return page;
            }
        });
        server.route("checkrecord/addGoodsCompetitor/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                save(store, "goodsCompetitors", q);
                return null;
            }
        });
        server.route("checkrecord/deleteGoodsCompetitors/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                delete(store, "goodsCompetitors", q);
                return null;
            }
        });
        // Goods displayed at one freezer, for one check record when its UUID is sent.
        server.route("checkrecord/goodsPrepares/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                return Store.page(goods(store, "goodsPrepares", q, true), q);
            }
        });
        server.route("checkrecord/addGoodsPrepare/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject o = save(store, "goodsPrepares", q);
                o.addProperty("prepareTime", q.param("prepare_time", ""));
                o.addProperty("checkRecordUUID", q.param("checkRecordUUID", ""));
                return null;
            }
        });
        server.route("checkrecord/deleteGoodsPrepares/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                delete(store, "goodsPrepares", q);
                return null;
            }
        });
        // The user's patrol records: dealer (agency) and date range ("y-M-d", both days included) when sent.
        server.route("checkrecord/getCheckRecord/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String agency = q.param("agency", "");
                long from = day(q.param("startTime", ""), 0);
                long to = day(q.param("endTime", ""), 1);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : store.rows("checkRecords", "userId", store.userId(q))) {
                    long time = Store.num(o, "create_time");
                    if ((agency.isEmpty() || agency.equals(Store.str(o, "dealerId")))
                            && (from < 0 || time >= from) && (to < 0 || time < to)) {
                        out.add(o);
                    }
                }
                Store.newestFirst(out, "create_time");
                return Store.page(out, q);
            }
        });
        // The patrol records of one freezer (id = its assets id).
        server.route("checkrecord/checkRecords/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                List<JsonObject> out = store.rows("checkRecords", "assetsId", q.param("id", ""));
                Store.newestFirst(out, "create_time");
                return Store.page(out, q);
            }
        });
        server.route("common/getDealerList/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonArray list = new JsonArray();
                for (JsonObject o : store.rows("dealers", "userId", store.userId(q))) {
                    list.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
    }

    /** The user's rows of a goods section for one freezer (and check record, when asked and sent). */
    private static List<JsonObject> goods(Store store, String section, Request q, boolean byRecord) {
        String uuid = q.param("checkRecordUUID", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.rows(section, "userId", store.userId(q))) {
            if (Store.str(o, "assetsId").equals(q.param("assets_id", ""))
                    && (!byRecord || uuid.isEmpty() || uuid.equals(Store.str(o, "checkRecordUUID")))) {
                out.add(o);
            }
        }
        Store.newestFirst(out, "id");
        return out;
    }

    /** Adds a row (id empty or "0") or changes the user's row with that id. */
    private static JsonObject save(Store store, String section, Request q) {
        String userId = store.userId(q);
        String assetsId = q.param("assets_id", "");
        if (assetsId.isEmpty()) {
            throw new Fail("缺少冰柜编号");
        }
        String id = q.param("id", "0");
        JsonObject o;
        if ("0".equals(id)) {
            o = new JsonObject();
            o.addProperty("id", store.nextId(section));
            o.addProperty("userId", userId);
            o.addProperty("creatorId", userId);
            o.addProperty("creator", Store.str(store.user(userId), "realName"));
            o.addProperty("createTime", Store.now());
            store.list(section).add(o);
        } else {
            o = store.find(section, "id", id);
            if (o == null || !userId.equals(Store.str(o, "userId"))) {
                throw new Fail("记录不存在");
            }
        }
        o.addProperty("assetsId", assetsId);
        o.addProperty("goodsName", q.param("goods_name", ""));
        o.addProperty("goodsNum", q.param("goods_num", ""));
        o.addProperty("goodsAmount", q.param("goods_amount", ""));
        o.addProperty("goodsUnit", q.param("goods_unit", ""));
        o.addProperty("remark", q.param("remark", ""));
        return o;
    }

    private static void delete(Store store, String section, Request q) {
        String userId = store.userId(q);
        for (Iterator<JsonElement> it = store.list(section).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (Store.str(o, "id").equals(q.param("id", "")) && userId.equals(Store.str(o, "userId"))) {
                it.remove();
                return;
            }
        }
        throw new Fail("记录不存在");
    }

    /** Start of the day "y-M-d" (plus days), in ms; -1 when none is sent; refused when unreadable. */
    private static long day(String date, int plusDays) {
        if (date.isEmpty()) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        f.setLenient(false);
        try {
            return f.parse(date).getTime() + plusDays * 86400000L;
        } catch (ParseException e) {
            throw new Fail("日期格式错误");
        }
    }
}
