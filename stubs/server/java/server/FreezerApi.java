/* Backend stand-in, freezer area: the user's freezer lists (paged, keyword, optional radius around a location). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FreezerApi implements Api {

    @Override
    public void register(BackendServer server) {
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
