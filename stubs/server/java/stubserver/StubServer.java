// Stand-in for the app's backend (not available here): the HTTP server that routes the API calls to the handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend for the assistant-teacher app.
 *
 * All API calls are JSON POSTs routed by path only, so any of the app's base URLs can be pointed
 * here by swapping scheme, host and port. Replies use the envelope
 * {"code": 200, "msg": "...", "success": true, "isSuccess": true, "data": ...}; a business error
 * keeps HTTP 200 and carries another code. Files are uploaded with PUT under /oss/bucket/object
 * and read back with GET; seed media under /media/ is generated on request.
 */
public final class StubServer {

    static final String DEFAULT_SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Calls that carry no login yet, so a stale access_token header must not block them. */
    private static final Set<String> OPEN_PATHS = new HashSet<String>();

    static {
        OPEN_PATHS.add("message/VFunSMS/sendLoginOrRegisterSms/V1.1");
        OPEN_PATHS.add("message/VFunSMS/updatePassWordMessage/V1.4.0");
        OPEN_PATHS.add("user/userLoginService/loginWithVerifyCode/V1.1");
        OPEN_PATHS.add("user/userLoginService/loginWithPassWord/V1.4.0");
        OPEN_PATHS.add("user/userLoginService/loginWithSilent/V1.1");
        OPEN_PATHS.add("user/userLoginService/refreshToken/V1.1");
        OPEN_PATHS.add("user/userLoginService/updateUserPassWord/V1.4.0");
        OPEN_PATHS.add("image/aliOssTokenService/getAliOssToken");
    }

    private final Store store;
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        UserHandlers.register(routes);
        CourseHandlers.register(routes);
        EvaluationHandlers.register(routes);
        MessageHandlers.register(routes);
        FileHandlers.register(routes);
    }

    /** Starts on the given port (0 picks a free one) with the seed from -Dstub.seed or the default path. */
    public static StubServer start(int port) {
        return start(port, System.getProperty("stub.seed", DEFAULT_SEED));
    }

    public static StubServer start(int port, String seedPath) {
        System.setProperty("java.awt.headless", "true");
        File seed = new File(seedPath);
        if (!seed.isFile()) {
            throw new IllegalStateException("Seed file not found: " + seed.getAbsolutePath()
                    + " (run from the project root or set -Dstub.seed)");
        }
        StubServer server = new StubServer(Store.load(seed));
        try {
            server.http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        System.out.println("[stub] listening on " + server.baseUrl() + " with seed " + seed.getPath());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** The last SMS code "sent" to this phone for any purpose, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The in-memory state, for tests that want to look inside. Lock on it while reading. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8111;
        final StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request handling

    private void serve(HttpExchange exchange) {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = "";
        try {
            path = normalize(exchange.getRequestURI().toString());
            if ("PUT".equals(method)) {
                FileHandlers.upload(this, exchange, path);
                return;
            }
            if (("GET".equals(method) || "HEAD".equals(method)) && (FileHandlers.isFilePath(path) || FileHandlers.isStored(this, path))) {
                FileHandlers.download(this, exchange, path);
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                log(method, path, 404);
                sendJson(exchange, 404, Call.envelope(404, "接口不存在: /" + path, null));
                return;
            }
            JsonObject reply;
            try {
                JsonObject body = parseBody(readAll(exchange.getRequestBody(), Integer.MAX_VALUE));
                synchronized (store) {
                    Call call = new Call(this, exchange, path, body);
                    String token = call.header("access_token");
                    if (!OPEN_PATHS.contains(path) && !token.isEmpty() && store.session(token) == null) {
                        throw new ApiError(-1014, "登录失效，请重新登录");
                    }
                    reply = api.handle(call);
                }
            } catch (ApiError e) {
                reply = Call.envelope(e.code, e.getMessage(), null);
            }
            log(method, path, reply.get("code").getAsInt());
            sendJson(exchange, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            log(method, path, 500);
            try {
                sendJson(exchange, 500, Call.envelope(500, "服务器内部错误: " + e, null));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    static void log(String method, String path, int code) {
        System.out.println("[stub] " + method + " /" + path + " -> " + code);
    }

    /** Drops the query, decodes %-escapes, collapses repeated slashes and trims slashes at both ends. */
    static String normalize(String rawUri) {
        String path = rawUri;
        int scheme = path.indexOf("://");
        if (scheme >= 0 && scheme < path.indexOf('/')) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            throw new ApiError(400, "路径格式错误");
        }
        path = path.replaceAll("/{2,}", "/");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** The whole body, or null past limit bytes. */
    static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (out.size() > limit) {
                return null;
            }
        }
        return out.toByteArray();
    }

    /** host:port as the client addressed this server, so returned URLs reach it from the client's side. */
    String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.trim().isEmpty() ? "127.0.0.1:" + port() : host.trim();
    }

    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (Exception e) {
            throw new ApiError(400, "请求体不是合法的JSON");
        }
        if (!parsed.isJsonObject()) {
            throw new ApiError(400, "请求体必须是JSON对象");
        }
        return parsed.getAsJsonObject();
    }

    static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head || bytes.length == 0) {
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            }
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One API endpoint: reads the call, returns the whole reply envelope or throws ApiError. */
    interface Api {
        JsonObject handle(Call call);
    }

    /** A business error; the router turns it into an envelope with this code and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API request: the parsed JSON body plus helpers to read it and to build the reply. */
    static final class Call {
        final StubServer server;
        final HttpExchange exchange;
        final String path;
        final JsonObject body;
        final Store store;

        Call(StubServer server, HttpExchange exchange, String path, JsonObject body) {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            this.store = server.store();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value.trim();
        }

        String host() {
            return server.host(exchange);
        }

        /** Makes a path served here ("/media/...", "/oss/...") absolute; other strings are returned unchanged. */
        String url(String value) {
            if (value == null || value.isEmpty()) {
                return "";
            }
            return isServedPath(value) ? "http://" + host() + value : value;
        }

        /** An http(s) URL or a path served here; a device file path is not. */
        static boolean isRemote(String value) {
            return value.startsWith("http://") || value.startsWith("https://") || isServedPath(value);
        }

        private static boolean isServedPath(String value) {
            return value.startsWith("/media/") || value.startsWith("/oss/");
        }

        List<String> urls(List<String> values) {
            List<String> out = new ArrayList<String>();
            for (String value : values) {
                out.add(url(value));
            }
            return out;
        }

        /** The session of the access_token header, or null when there is none. */
        Store.Session session() {
            String token = header("access_token");
            return token.isEmpty() ? null : store.session(token);
        }

        // ------------------------------------------------------------------ body readers

        private JsonElement value(String... keys) {
            for (String key : keys) {
                JsonElement element = body.get(key);
                if (element != null && !element.isJsonNull()) {
                    return element;
                }
            }
            return null;
        }

        /** The first present key as text ("" when none). Numbers keep their written form. */
        String str(String... keys) {
            JsonElement element = value(keys);
            if (element == null) {
                return "";
            }
            return element.isJsonPrimitive() ? element.getAsString().trim() : element.toString();
        }

        Long optLong(String... keys) {
            return toLong(value(keys), keys[0]);
        }

        long reqLong(String... keys) {
            Long value = optLong(keys);
            if (value == null) {
                throw new ApiError(400, "缺少参数 " + keys[0]);
            }
            return value;
        }

        Integer optInt(String... keys) {
            Long value = optLong(keys);
            return value == null ? null : (int) value.longValue();
        }

        JsonObject object(String key) {
            JsonElement element = body.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (!element.isJsonObject()) {
                throw new ApiError(400, "参数 " + key + " 必须是对象");
            }
            return element.getAsJsonObject();
        }

        List<String> strList(String key) {
            return strList(body, key);
        }

        static List<String> strList(JsonObject source, String key) {
            List<String> out = new ArrayList<String>();
            JsonElement element = source.get(key);
            if (element == null || element.isJsonNull()) {
                return out;
            }
            if (!element.isJsonArray()) {
                throw new ApiError(400, "参数 " + key + " 必须是数组");
            }
            for (JsonElement item : element.getAsJsonArray()) {
                if (item != null && !item.isJsonNull() && !item.getAsString().trim().isEmpty()) {
                    out.add(item.getAsString().trim());
                }
            }
            return out;
        }

        static Long toLong(JsonElement element, String name) {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            String text = element.isJsonPrimitive() ? element.getAsString().trim() : "";
            if (text.isEmpty()) {
                return null;
            }
            try {
                return new BigDecimal(text).longValueExact();
            } catch (Exception e) {
                throw new ApiError(400, "参数 " + name + " 必须是整数");
            }
        }

        /** Page size from the first present key, 1..100, default 10. */
        int pageSize(String... keys) {
            return pageSize(10, keys);
        }

        int pageSize(int dflt, String... keys) {
            Integer size = optInt(keys);
            if (size == null || size <= 0) {
                return dflt;
            }
            return Math.min(size, 100);
        }

        /** Index from 0 of the page asked for as page or currentPage, counted from 1. */
        int pageIndex() {
            Integer page = optInt("page", "currentPage");
            return (page == null ? 1 : Math.max(1, page)) - 1;
        }

        /** {list, hasNextPage, total, page} for one page of total rows. */
        static JsonObject paged(List<JsonObject> list, int pageIndex, int size, int total) {
            boolean hasNext = (long) (pageIndex + 1) * size < total;
            return obj("list", list, "hasNextPage", hasNext, "total", total, "page", pageIndex + 1);
        }

        // ------------------------------------------------------------------ replies

        JsonObject ok(Object data) {
            return envelope(200, "成功", json(data));
        }

        JsonObject ok(Object data, String msg) {
            return envelope(200, msg, json(data));
        }

        static JsonObject envelope(int code, String msg, JsonElement data) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("msg", msg);
            reply.addProperty("success", code == 200);
            reply.addProperty("isSuccess", code == 200);
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
            return reply;
        }

        /** Builds an object from key, value pairs. Values may be null, text, numbers, booleans, JSON or collections. */
        static JsonObject obj(Object... keyValues) {
            JsonObject object = new JsonObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.add((String) keyValues[i], json(keyValues[i + 1]));
            }
            return object;
        }

        static JsonElement json(Object value) {
            if (value == null) {
                return JsonNull.INSTANCE;
            }
            if (value instanceof JsonElement) {
                return (JsonElement) value;
            }
            if (value instanceof String) {
                return new JsonPrimitive((String) value);
            }
            if (value instanceof Number) {
                return new JsonPrimitive((Number) value);
            }
            if (value instanceof Boolean) {
                return new JsonPrimitive((Boolean) value);
            }
            if (value instanceof Collection) {
                JsonArray array = new JsonArray();
                for (Object item : (Collection<?>) value) {
                    array.add(json(item));
                }
                return array;
            }
            throw new IllegalArgumentException("No JSON form for " + value.getClass());
        }

        /** The slice of a list for a 0-based page index. */
        static <T> List<T> page(List<T> all, int pageIndex, int size) {
            int from = Math.max(0, pageIndex) * size;
            if (from >= all.size()) {
                return new ArrayList<T>();
            }
            return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }
}
