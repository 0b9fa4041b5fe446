/* Backend stand-in, account area: version check, login and role switch, SMS code, passwords, feedback, points, plan. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public class UserApi implements Api {
    private final Random random = new Random();

    @Override
    public void register(BackendServer server) {
        final Store store = server.store();
        server.route("user/updateApp/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject settings = store.object("settings");
                String url = Store.str(settings, "appUrl");
                JsonObject out = new JsonObject();
                out.addProperty("version", Store.str(settings, "appVersion"));
                out.addProperty("url", q.host == null || url.startsWith("http") ? url : "http://" + q.host + "/" + url);
                return out;
            }
        });
        server.route("user/login/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.find("users", "loginName", q.param("username"));
                String password = q.param("password");
                // Without a password only a single-sign-on user is let in (the hand-over to the splash screen).
                boolean ok = u != null && (password == null ? u.has("isSSO") && u.get("isSSO").getAsBoolean()
                        : password.equals(Store.str(u, "password")));
                if (!ok) {
                    throw new Fail("用户名或密码错误");
                }
                return loginAnswer(store, u);
            }
        });
        server.route("user/changeLogin/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                // username is the agency account's id; the password is that of it or of the account switching to it.
                JsonObject target = store.find("users", "id", q.param("username"));
                if (target == null) {
                    throw new Fail("切换的账号不存在");
                }
                String password = q.param("password", "");
                boolean ok = password.equals(Store.str(target, "password"));
                for (JsonObject u : store.rows("users", "agencyId", Store.str(target, "id"))) {
                    ok |= password.equals(Store.str(u, "password"));
                }
                if (!ok) {
                    throw new Fail("密码错误，无法切换角色");
                }
                return loginAnswer(store, target);
            }
        });
        server.route("user/sendValidateCode/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String account = q.param("phoneNumber", "");
                JsonObject u = byAccount(store, account);
                String code = String.format("%06d", random.nextInt(1000000));
                store.object("validateCodes").addProperty(account, code);
                System.out.println("[backend] SMS to " + Store.str(u, "mobilePhoneNo") + ": 您的验证码是" + code + "，用于找回密码。");
                q.msg = "验证码已发送";
                return null;
            }
        });
        server.route("user/forgetPassword/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String account = q.param("userName", "");
                JsonObject u = byAccount(store, account);
                JsonObject codes = store.object("validateCodes");
                if (!codes.has(account) || !codes.get(account).getAsString().equals(q.param("veriCode"))) {
                    throw new Fail("验证码错误");
                }
                codes.remove(account);
                u.addProperty("password", q.param("newPassword", ""));
                return null;
            }
        });
        server.route("user/modifyPassword/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.user(q.param("userId"));
                if (!Store.str(u, "password").equals(q.param("oldPassword"))) {
                    throw new Fail("原密码错误");
                }
                u.addProperty("password", q.param("newPassword", ""));
                return null;
            }
        });
        server.route("user/feedback/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject f = new JsonObject();
                f.addProperty("id", store.nextId("feedbacks"));
                f.addProperty("type", q.param("type", ""));
                f.addProperty("content", q.param("content", ""));
                f.addProperty("phone", q.param("phone", ""));
                f.addProperty("createTime", Store.now());
                store.list("feedbacks").add(f);
                return null;
            }
        });
        server.route("user/getIntegralByUserId/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                JsonObject u = store.user(q.param("userId"));
                JsonObject out = new JsonObject();
                out.addProperty("integral", Store.num(u, "integral"));
                out.addProperty("realname", Store.str(u, "realName"));
                return out;
            }
        });
        server.route("user/updatePlanNum/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                store.user(q.param("userId")).addProperty("planNum", q.intParam("planNumber", 0));
                return null;
            }
        });
    }

    private static JsonObject byAccount(Store store, String account) {
        JsonObject u = store.find("users", "loginName", account);
        if (u == null) {
            u = store.find("users", "mobilePhoneNo", account);
        }
        if (u == null || account.isEmpty()) {
            throw new Fail("该账号不存在");
        }
        return u;
    }

    /** Payload of login/changeLogin: the user (without password), freezer count, unread messages, bussId. */
    private static JsonObject loginAnswer(Store store, JsonObject u) {
        String id = Store.str(u, "id");
        JsonObject user = u.deepCopy();
        user.remove("password");
        int unread = 0;
        for (JsonObject m : store.rows("messages", "userId", id)) {
            if ("0".equals(Store.str(m, "status"))) {
                unread++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("user", user);
        out.addProperty("total", store.rows("freezers", "userId", id).size());
        out.addProperty("unReadCount", unread);
        out.addProperty("bussId", Store.str(u, "bussId"));
        return out;
    }
}
