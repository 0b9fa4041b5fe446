/* Stand-in for the app's backend (not available): answers /service/remoting/<path>/ with {"code","msg","payload"}
   from an in-memory store loaded from seed.json, keeps uploads and serves them back. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's remoting API on the loopback address from an in-memory Store that is loaded
 * from seed.json when the server is built, and that loadSeed can extend with more files. Each Api
 * area registers handlers keyed by the path after /service/remoting/, always ending in a slash.
 * dispatch merges the query string and a form, JSON or multipart body into one Request, then runs
 * the handler. The reply is JSON with code, msg and payload: 1 on success, a Fail's own code with
 * HTTP 200, or 0 with status 404 or 500. Uploaded files are saved under random names in a
 * temporary folder and served at GET /upload/<name>. stop() deletes them.
 */
public class BackendServer {
    private static final String PREFIX = "/service/remoting/";
    private static final String UPLOADS = "upload/";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final File uploadDir;

    public BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        try {
            store = new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
        uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } finally {
                    ex.close();
                }
            }
        });
        route("upload/uploadImage/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                String path = q.files.containsKey("image") ? q.files.get("image")
                        : q.files.isEmpty() ? null : q.files.values().iterator().next();
                if (path == null) {
                    throw new Fail("没有上传文件");
                }
                q.msg = path;
                return new JsonPrimitive(path);
            }
        });
        Api[] apis = {new UserApi(), new HomeApi(), new FreezerApi(), new PatrolApi(), new PatrolGoodsApi(),
                new ShopApi(), new MessageApi(), new PurchaseApi(), new StockApi()};
        for (Api api : apis) {
            api.register(this);
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        File[] kept = uploadDir.listFiles();
        if (kept != null) {
            for (File f : kept) {
                f.delete();
            }
        }
        uploadDir.delete();
    }

    /** Merges an area's seed file from the class path (e.g. "/seed-patrol.json") into the data, if it is there. */
    public void loadSeed(String resource) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        try {
            store.merge(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    public Store store() {
        return store;
    }

    /** Adds an endpoint; path as after "service/remoting/", e.g. "user/login/". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Test hook: changes a setting of the data, e.g. ("appVersion", "1.8.0.0"). */
    public void setSetting(String key, String value) {
        store.object("settings").addProperty(key, value);
    }

    /** Test hook: the last SMS code sent to an account or phone, or null. */
    public String validateCode(String account) {
        JsonElement code = store.object("validateCodes").get(account);
        return code == null ? null : code.getAsString();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/" + UPLOADS) && "GET".equals(ex.getRequestMethod())) {
            serveFile(ex, path.substring(UPLOADS.length() + 1));
            return;
        }
        String key = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        if (!key.endsWith("/")) {
            key += "/";
        }
        Route route = routes.get(key);
        if (route == null || !path.startsWith(PREFIX)) {
            answer(ex, 404, 0, "接口不存在: " + path, JsonNull.INSTANCE);
            return;
        }
        Request q = new Request(key, ex.getRequestHeaders().getFirst("Host"));
        try {
            parseForm(ex.getRequestURI().getRawQuery(), q);
            readBody(ex, q);
            System.out.println("[backend] " + ex.getRequestMethod() + " " + key + " " + q.params);
            JsonElement payload = route.handle(q);
            answer(ex, 200, 1, q.msg, payload == null ? JsonNull.INSTANCE : payload);
        } catch (Fail f) {
            answer(ex, 200, f.code, f.getMessage(), JsonNull.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, 0, "服务器错误: " + e, JsonNull.INSTANCE);
        }
    }

    private void answer(HttpExchange ex, int status, int code, String msg, JsonElement payload) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("payload", payload);
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploadDir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            answer(ex, 404, 0, "文件不存在", JsonNull.INSTANCE);
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parseForm(String raw, Request q) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void readBody(HttpExchange ex, Request q) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        type = type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), q);
        } else if (type.startsWith("application/json")) {
            q.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (q.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : q.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive() && !q.params.containsKey(e.getKey())) {
                        q.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), q);
        }
    }

    /** Text parts go to params, file parts are kept and their path goes to files. */
    private void parseMultipart(byte[] body, String contentType, Request q) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new Fail("multipart 缺少 boundary");
        }
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                q.files.put(name, keep(fileName, bytes));
            } else if (name != null) {
                q.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    /** Keeps an uploaded file; returns its path relative to the host, e.g. "upload/<id>.jpg". */
    private String keep(String fileName, byte[] content) throws IOException {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(new File(uploadDir, name).toPath(), content);
        return UPLOADS + name;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        final BackendServer server = new BackendServer(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        server.start();
        System.out.println("BackendServer listens on http://localhost:" + port + PREFIX);
    }
}
