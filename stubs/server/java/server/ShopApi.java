/* Backend stand-in: shops, the region tree, points products and exchanges, the user tree (subordinates). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-shop.json");
        final Store store = server.store();
        // The user's shops, newest first, searched by name, address, contact or phone.
        server.route("store/stores/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : store.rows("shops", "userId", store.userId(q))) {
                    if (Store.matches(s, q.param("search"), "storeName", "storeAddress", "contacts", "phoneNumber")) {
                        rows.add(s);
                    }
                }
                Store.newestFirst(rows, "id");
                return Store.page(rows, q);
            }
        });
        server.route("store/addStore/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject user = store.user(q.param("userId"));
                if (q.param("store_name", "").trim().isEmpty()) {
                    throw new Fail("门店名称不能为空");
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", store.nextId("shops"));
                s.addProperty("userId", Store.str(user, "id"));
                s.addProperty("storeName", q.param("store_name"));
                s.addProperty("storeAddress", q.param("store_address", ""));
                s.addProperty("phoneNumber", q.param("phone_number", ""));
                s.addProperty("contacts", q.param("storeKeeper", ""));
                s.addProperty("area", q.param("area", ""));
                s.addProperty("creator", Store.str(user, "realName"));
                s.addProperty("remark", q.param("remark", ""));
                s.addProperty("storeNum", q.param("storeNum", ""));
                s.addProperty("assetsId", q.param("assets_id", ""));
                s.addProperty("provinceCode", q.param("provinceCode", ""));
                s.addProperty("cityCode", q.param("cityCode", ""));
                s.addProperty("districtCode", q.param("districtCode", ""));
                s.addProperty("regionCode", q.param("districtCode", ""));
                s.addProperty("createTime", Store.now());
                store.list("shops").add(s);
                return null;
            }
        });
        // The district nearest to the coordinates, with its city and province.
        server.route("store/getRegionCodeByLocation/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                double lat = q.doubleParam("locationLatitude", 0);
                double lng = q.doubleParam("locationLongitude", 0);
                JsonObject best = null;
                double bestDistance = Double.MAX_VALUE;
                for (JsonObject r : store.rows("regions", "type", "3")) {
                    double dLat = degrees(r, "latitude") - lat;
                    double dLng = (degrees(r, "longitude") - lng) * Math.cos(Math.toRadians(lat));
                    double distance = dLat * dLat + dLng * dLng;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = r;
                    }
                }
                if (best == null) {
                    throw new Fail("未找到所在区域");
                }
                JsonObject city = store.find("regions", "regioncode", Store.str(best, "parentCode"));
                JsonObject province = store.find("regions", "regioncode", Store.str(city, "parentCode"));
                JsonObject out = new JsonObject();
                out.addProperty("province_name", Store.str(province, "regionname"));
                out.addProperty("province_code", Store.str(province, "regioncode"));
                out.addProperty("city_name", Store.str(city, "regionname"));
                out.addProperty("city_code", Store.str(city, "regioncode"));
                out.addProperty("district_name", Store.str(best, "regionname"));
                out.addProperty("district_code", Store.str(best, "regioncode"));
                out.addProperty("detail_address", "");
                return out;
            }
        });
        // One level of the tree: type 1 provinces, 2 the cities of parentCode, 3 its districts.
        server.route("freezer/getRegionListByParentCode/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonArray data = new JsonArray();
                for (JsonObject r : store.rows("regions", "type", q.param("type", "1"))) {
                    if (Store.str(r, "parentCode").equals(q.param("parentCode", ""))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("type", Store.str(r, "type"));
                        o.addProperty("regioncode", Store.str(r, "regioncode"));
                        o.addProperty("regionname", Store.str(r, "regionname"));
                        data.add(o);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                return out;
            }
        });
        server.route("freezer/getProductlist/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                return data(Store.page(store.rows("products", null, null), q));
            }
        });
        // Takes the product's points from the user's balance (users.integral) and keeps the record.
        server.route("freezer/addProductExchangeRecord/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject user = store.user(q.param("userId"));
                JsonObject product = store.find("products", "id", q.param("productId"));
                if (product == null) {
                    throw new Fail("商品不存在");
                }
                long balance = Store.num(user, "integral");
                long required = Store.num(product, "requiredPoints");
                if (balance < required) {
                    throw new Fail("积分不足，兑换失败");
                }
                user.addProperty("integral", balance - required);
                JsonObject r = new JsonObject();
                r.addProperty("id", store.nextId("exchangeRecords"));
                r.addProperty("userId", Store.str(user, "id"));
                r.addProperty("productId", Store.str(product, "id"));
                for (String f : new String[]{"productName", "productImage", "requiredPoints", "marketValue"}) {
                    r.add(f, product.get(f));
                }
                for (String f : new String[]{"receiver", "receiverPhone", "provinceCode", "cityCode", "districtCode",
                        "address", "remark"}) {
                    r.addProperty(f, q.param(f, ""));
                }
                r.addProperty("status", "N");
                r.addProperty("createTime", Store.now());
                store.list("exchangeRecords").add(r);
                q.msg = "兑换成功";
                return null;
            }
        });
        server.route("freezer/getProductExchangeRecordlist/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = store.rows("exchangeRecords", "userId", store.userId(q));
                Store.newestFirst(rows, "createTime");
                return data(Store.page(rows, q));
            }
        });
        // Confirms the receipt of a sent exchange ("Y" → "C", done).
        server.route("freezer/updateProductExchangeRecord/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject r = store.find("exchangeRecords", "id", q.param("id"));
                if (r == null || !Store.str(r, "userId").equals(store.userId(q)) || !"Y".equals(Store.str(r, "status"))) {
                    throw new Fail("该兑换记录不能确认收货");
                }
                r.addProperty("status", "C");
                q.msg = "确认收货成功";
                return null;
            }
        });
        // The users whose parentId is the user, with their freezer counts.
        server.route("user/mySubordinates/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject u : store.rows("users", "parentId", store.userId(q))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", Store.str(u, "id"));
                    o.addProperty("userName", Store.str(u, "realName"));
                    o.addProperty("phone", Store.str(u, "mobilePhoneNo"));
                    o.addProperty("count", store.rows("freezers", "userId", Store.str(u, "id")).size());
                    rows.add(o);
                }
                return Store.page(rows, q);
            }
        });
    }

    /** The field as degrees; NaN (never nearest) when missing. */
    private static double degrees(JsonObject o, String field) {
        try {
            return Double.parseDouble(Store.str(o, field));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** {"data": the rows of a page}, the form the points lists read. */
    private static JsonObject data(JsonObject page) {
        JsonObject out = new JsonObject();
        out.add("data", page.get("list"));
        return out;
    }
}
