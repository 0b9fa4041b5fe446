/* Backend stand-in: purchasing plans (per dealer, with rows and a review state) and orders (with lines and
   remittances) against the dealers' budgets; rebates. States: 0 submitted, 1 rejected, 8 approved (one review level). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseApi implements Api {
    private static final String[] BUDGETS = {"totalGtPlanPurchase", "gtProcured", "totalGtBudget", "availableGtBudget",
            "totalDgPlanPurchase", "dgProcured", "totalDgBudget", "availableDgBudget"};
    /** Label field, value field and select type of the labelled fields of plan rows (first three) and order lines. */
    private static final String[][] LABELS = {{"attributesLabel", "attributes", "attributes"},
            {"manufacturerLabel", "manufacturer", "manufacturer"}, {"productModelLabel", "productModel", "product_model"},
            {"channelTypeLabel", "channelType", "channel_type"},
            {"secondChannelTypeLabel", "secondChannelType", "secondary_channel_type"},
            {"thirdChannelTypeLabel", "thirdChannelType", "third_channel_type"},
            {"purchaseFormLabel", "purchaseForm", "purchase_form"}, {"marketLabel", "marketType", "market_type"}};

    private Store store;

    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-purchase.json");
        store = server.store();
        // The plans the user made or reviews (the manager of the plan's dealer), with the dealer's budgets.
        server.route("procurement/getProcurementPlan/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String user = store.userId(q);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject p : store.rows("procurementPlans", null, null)) {
                    if (user.equals(Store.str(p, "userId")) || isManager(user, Store.str(p, "dealerCompanyId"))) {
                        rows.add(p);
                    }
                }
                JsonObject page = Store.page(rows, q);
                for (JsonElement e : page.getAsJsonArray("list")) {
                    JsonObject p = e.getAsJsonObject();
                    String dealerId = Store.str(p, "dealerCompanyId");
                    copyBudgets(store.find("dealers", "id", dealerId), p);
                    long planned = 0;
                    for (JsonObject row : store.rows("procurementDetails", "dealerCompanyId", dealerId)) {
                        planned += Store.num(row, "num");
                    }
                    p.addProperty("totalPlanPurchase", planned);
                    p.addProperty("procured", number(p, "gtProcured") + number(p, "dgProcured"));
                    p.addProperty("review", Store.num(p, "state") == 0 && isManager(user, dealerId) ? 1 : 0);
                }
                return page;
            }
        });
        server.route("procurement/reviewProcurementPlan/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject plan = store.find("procurementPlans", "dealerCompanyId", q.param("dealerCompanyId"));
                if (plan == null) {
                    throw new Fail("采购计划不存在");
                }
                review(store.userId(q), plan, q);
                plan.addProperty("lastUpdateUser", q.param("userName", ""));
                return null;
            }
        });
        server.route("procurement/getProcurementDetail/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonObject page = Store.page(store.rows("procurementDetails", "dealerCompanyId", q.param("dealerCompanyId")), q);
                for (JsonElement e : page.getAsJsonArray("list")) {
                    labels(e.getAsJsonObject(), 3);
                }
                return page;
            }
        });
        Route savePlan = new Route() {
            @Override
            public JsonElement handle(Request q) {
                String user = store.userId(q);
                JsonObject body = q.json.getAsJsonObject();
                String dealerId = Store.str(body, "dealerCompanyId");
                JsonObject d = dealer(dealerId);
                JsonObject plan = store.find("procurementPlans", "dealerCompanyId", dealerId);
                if (plan == null) {
                    if (q.path.startsWith("procurement/edit")) {
                        throw new Fail("采购计划不存在");
                    }
                    plan = new JsonObject();
                    plan.addProperty("id", store.nextId("procurementPlans"));
                    plan.addProperty("userId", user);
                    plan.addProperty("dealerCompanyId", dealerId);
                    store.list("procurementPlans").add(plan);
                }
                plan.addProperty("agencyId", Store.str(d, "companyId"));
                plan.addProperty("agencyName", Store.str(d, "companyName"));
                plan.addProperty("marketType", Store.str(body, "marketType"));
                plan.addProperty("state", 0);
                plan.addProperty("lastUpdateUser", Store.str(body, "userName"));
                plan.addProperty("lastUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                // The rows sent are the whole plan: they replace the dealer's rows.
                JsonArray details = store.list("procurementDetails");
                for (JsonObject old : store.rows("procurementDetails", "dealerCompanyId", dealerId)) {
                    details.remove(old);
                }
                for (JsonElement e : body.getAsJsonArray("list")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("id", store.nextId("procurementDetails"));
                    row.addProperty("dealerCompanyId", dealerId);
                    row.addProperty("agencyId", Store.str(d, "companyId"));
                    row.addProperty("agencyName", Store.str(d, "companyName"));
                    row.addProperty("marketType", Store.str(body, "marketType"));
                    details.add(row);
                }
                return null;
            }
        };
        server.route("procurement/addProcurementList/", savePlan);
        server.route("procurement/editProcurementList/", savePlan);
        // The orders the user placed or reviews (the manager of the order's dealer), newest first.
        server.route("procurement/getProcurementOrder/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String user = store.userId(q);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : store.rows("procurementOrders", null, null)) {
                    if (user.equals(Store.str(o, "userId")) || isManager(user, Store.str(o, "dealerCompanyId"))) {
                        rows.add(o);
                    }
                }
                Store.newestFirst(rows, "createTime");
                return Store.page(rows, q);
            }
        });
        server.route("procurement/getProcurementOrderDetail/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String user = store.userId(q);
                JsonObject order = order(q.param("id"));
                String review = Store.num(order, "state") == 0 && isManager(user, Store.str(order, "dealerCompanyId")) ? "1" : "0";
                JsonObject page = Store.page(store.rows("procurementOrderLines", "orderId", Store.str(order, "id")), q);
                for (JsonElement e : page.getAsJsonArray("list")) {
                    JsonObject line = e.getAsJsonObject();
                    labels(line, LABELS.length);
                    JsonObject rebate = store.find("rebates", "value", Store.str(line, "rebate"));
                    line.addProperty("rebateLabel", rebate == null ? "" : Store.str(rebate, "label"));
                    line.addProperty("review", review);
                }
                return page;
            }
        });
        server.route("procurement/editRemittance/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                for (JsonElement e : q.json.getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject edit = e.getAsJsonObject();
                    JsonObject line = store.find("procurementOrderLines", "id", Store.str(edit, "id"));
                    if (line == null) {
                        throw new Fail("订单明细不存在");
                    }
                    for (String f : new String[]{"amount", "paymentVoucher", "paymentDate", "remark", "remitter"}) {
                        if (edit.has(f) && !edit.get(f).isJsonNull()) {
                            line.add(f, edit.get(f));
                        }
                    }
                }
                return null;
            }
        });
        server.route("procurement/reviewProcurementOrder/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject order = order(q.param("id"));
                review(store.userId(q), order, q);
                if (Store.num(order, "state") == 1) {
                    spend(Store.str(order, "dealerCompanyId"), store.rows("procurementOrderLines", "orderId", Store.str(order, "id")), -1);
                }
                return null;
            }
        });
        server.route("procurement/initProcurementOrder/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonObject d = dealer(q.param("dealerCompanyId"));
                JsonObject plan = store.find("procurementPlans", "dealerCompanyId", Store.str(d, "id"));
                JsonObject out = new JsonObject();
                out.addProperty("state", plan == null ? 0 : Store.num(plan, "state"));
                out.addProperty("agencyId", Store.str(d, "companyId"));
                out.addProperty("agencyName", Store.str(d, "companyName"));
                copyBudgets(d, out);
                return out;
            }
        });
        server.route("procurement/addProcurementOrder/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String user = store.userId(q);
                JsonObject body = q.json.getAsJsonObject();
                String dealerId = Store.str(body, "dealerCompanyId");
                dealer(dealerId);
                JsonObject plan = store.find("procurementPlans", "dealerCompanyId", dealerId);
                if (plan == null || Store.num(plan, "state") < 8) {
                    throw new Fail("当前采购计划尚未确认，暂不能下单");
                }
                JsonObject order = new JsonObject();
                order.addProperty("id", store.nextId("procurementOrders"));
                order.addProperty("userId", user);
                for (String f : new String[]{"userName", "dealerCompanyId", "agencyId", "agencyName", "masterPorter",
                        "arrivalAddress", "contact", "remark"}) {
                    order.addProperty(f, Store.str(body, f));
                }
                order.addProperty("state", 0);
                order.addProperty("createTime", Store.now());
                order.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                List<JsonObject> lines = new ArrayList<>();
                for (JsonElement e : body.getAsJsonArray("list")) {
                    JsonObject line = e.getAsJsonObject().deepCopy();
                    line.addProperty("orderId", Store.str(order, "id"));
                    line.addProperty("num", Store.num(line, "num"));
                    double price = number(line, "unitPrice");
                    line.addProperty("unitPrice", price == Math.rint(price) ? (Number) (long) price : price);
                    line.addProperty("purchasingAmount", number(line, "purchasingAmount"));
                    lines.add(line);
                }
                spend(dealerId, lines, 1);
                store.list("procurementOrders").add(order);
                for (JsonObject line : lines) {
                    line.addProperty("id", store.nextId("procurementOrderLines"));
                    store.list("procurementOrderLines").add(line);
                }
                return null;
            }
        });
        server.route("common/getRebate/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.userId(q);
                JsonArray data = new JsonArray();
                for (JsonObject r : store.rows("rebates", "attribute", q.param("attribute", ""))) {
                    if (Store.str(r, "productModel").equals(q.param("productModel"))
                            && (q.param("year") == null || Store.str(r, "year").equals(q.param("year")))) {
                        data.add(r.deepCopy());
                    }
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                return out;
            }
        });
    }

    /** Pass (state 2) approves, reject (state 1) sends back; only the dealer's manager reviews a submitted record. */
    private void review(String user, JsonObject record, Request q) {
        int state = q.intParam("state", -1);
        if (!isManager(user, Store.str(record, "dealerCompanyId"))) {
            throw new Fail("您没有审核权限");
        }
        if (Store.num(record, "state") != 0) {
            throw new Fail("已审核，不能重复审核");
        }
        if (state != 1 && state != 2) {
            throw new Fail("审核状态不正确");
        }
        record.addProperty("state", state == 2 ? 8 : 1);
    }

    /** Takes order lines from (sign 1, refused beyond the budget) or gives them back to (-1) the dealer's budget. */
    private void spend(String dealerId, List<JsonObject> lines, int sign) {
        JsonObject d = dealer(dealerId);
        double gt = 0;
        long gtNum = 0;
        long dg = 0;
        for (JsonObject line : lines) {
            if ("1".equals(Store.str(line, "attributes"))) {
                gt += number(line, "purchasingAmount");
                gtNum += Store.num(line, "num");
            } else if ("2".equals(Store.str(line, "attributes"))) {
                dg += Store.num(line, "num");
            }
        }
        if (sign > 0 && gt > number(d, "availableGtBudget") + 1e-6) {
            throw new Fail("公投金额不可超过可用金额");
        }
        if (sign > 0 && dg > number(d, "availableDgBudget")) {
            throw new Fail("代购数量不可超过可用数量");
        }
        d.addProperty("availableGtBudget", number(d, "availableGtBudget") - sign * gt);
        d.addProperty("gtProcured", Store.num(d, "gtProcured") + sign * gtNum);
        d.addProperty("availableDgBudget", number(d, "availableDgBudget") - sign * dg);
        d.addProperty("dgProcured", Store.num(d, "dgProcured") + sign * dg);
    }

    private boolean isManager(String user, String dealerId) {
        JsonObject d = store.find("dealers", "id", dealerId);
        return d != null && user.equals(Store.str(d, "userId"));
    }

    private JsonObject dealer(String id) {
        JsonObject d = store.find("dealers", "id", id);
        if (d == null) {
            throw new Fail("经销商不存在");
        }
        return d;
    }

    private JsonObject order(String id) {
        JsonObject o = store.find("procurementOrders", "id", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** Fills the first n label fields of LABELS from the select types. */
    private void labels(JsonObject row, int n) {
        for (int i = 0; i < n; i++) {
            String label = "";
            for (JsonObject s : store.rows("selectTypes", "type", LABELS[i][2])) {
                if (Store.str(s, "value").equals(Store.str(row, LABELS[i][1]))) {
                    label = Store.str(s, "label");
                }
            }
            row.addProperty(LABELS[i][0], label);
        }
    }

    /** The dealer's budget fields (0 for a missing dealer or field). */
    private static void copyBudgets(JsonObject from, JsonObject to) {
        for (String f : BUDGETS) {
            to.add(f, from != null && from.has(f) ? from.get(f) : new JsonPrimitive(0));
        }
    }

    private static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(Store.str(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
