// Stand-in for the app's backend: a small working server (JDK HttpServer on 127.0.0.1) that answers the app's paths from an in-memory store.
package com.pelnotia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** Answers one request: returns the envelope's data (any Gson-serialisable value), or a Reply, or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Code of a call that needs a signed-in user but carries no valid token (UserManager.handleErrorCode logs out on it). */
    public static final int NOT_SIGNED_IN = 1032;
    /** Code of a wrong or missing input. */
    public static final int BAD_INPUT = 1001;

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Route files, each with a static register() that calls route(...); absent ones are skipped. */
    private static final String[] ROUTE_FILES = {"AccountRoutes", "PopupRoutes", "CoinRoutes", "PayRoutes", "SdkRoutes",
            "GameRoutes", "TopLineRoutes", "CircleRoutes", "RedPacketRoutes", "MiscRoutes"};

    static {
        route("/files", StubServer::file);
        for (String name : ROUTE_FILES) {
            try {
                Class.forName("com.pelnotia.stubserver." + name).getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // that area's routes are not written yet
            } catch (Exception e) {
                throw new IllegalStateException("register " + name, e);
            }
        }
    }

    /**
     * Adds a route. A path without a leading slash is under /app.php/ ("user/user_login"); one with
     * a leading slash is the whole URL path ("/sdk.php/pay/check", "/api/recv_pot"). Case is ignored.
     */
    public static void route(String path, Handler handler) {
        ROUTES.put(path.toLowerCase(), handler);
    }

    private final HttpServer server;
    private final ExecutorService executor;
    public Store store;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        // one thread: handlers never run at the same time, so the store needs no locks
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server with a fresh store seeded from data.json; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.load());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's gamebox.server property, e.g. http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Seeds the store anew from data.json, as a restart would. */
    public void reset() {
        try {
            store = Store.load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        log("listening on " + s.getUrl() + " (" + ROUTES.size() + " routes)");
    }

    static void log(String line) {
        System.out.println("[stub] " + line);
        System.out.flush();
    }

    // ---- replies ----

    /** A reply other than a plain success envelope. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;
        Integer code;
        String msg;
        Object data;
        Map<String, Object> extra = new LinkedHashMap<>();

        /** Adds a top-level key beside code, msg and data (some screens read e.g. "status" there). */
        public Reply with(String key, Object value) {
            extra.put(key, value);
            return this;
        }

        /** Success envelope with its own msg. */
        public static Reply ok(Object data, String msg) {
            Reply r = new Reply();
            r.code = 200;
            r.data = data;
            r.msg = msg;
            return r;
        }

        /** Envelope with any code, msg and data (e.g. a failure that carries data). */
        public static Reply envelope(int code, String msg, Object data) {
            Reply r = ok(data, msg);
            r.code = code;
            return r;
        }

        /** A body sent as is. */
        public static Reply raw(int status, String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }

        public static Reply text(String contentType, String text) {
            return raw(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String title, String body) {
            return text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
        }
    }

    /** Thrown by a handler: answered as {"code":code,"msg":msg,"data":data}. */
    public static class Fail extends RuntimeException {
        public final int code;
        public final Object data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    // ---- the request ----

    public static class Req {
        public final StubServer server;
        public Store store;
        public final String method;
        /** URL path, e.g. /app.php/user/user_login */
        public final String path;
        /** Query, form, JSON body and /key/value path params, all as strings. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files of a multipart body: field name -> bytes (file names in fileNames). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public String body = "";
        /** http://host:port the app used to reach this server. */
        public String baseUrl;

        Req(StubServer server, String method, String path) {
            this.server = server;
            this.store = server.store;
            this.method = method;
            this.path = path;
        }

        public boolean has(String key) {
            String v = params.get(key);
            return v != null && !v.isEmpty();
        }

        public String p(String key) {
            return params.get(key);
        }

        public String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String key, int def) {
            try {
                return has(key) ? (int) Double.parseDouble(p(key).trim()) : def;
            } catch (NumberFormatException e) {
                throw new Fail(BAD_INPUT, "bad value of " + key);
            }
        }

        public long l(String key, long def) {
            try {
                return has(key) ? (long) Double.parseDouble(p(key).trim()) : def;
            } catch (NumberFormatException e) {
                throw new Fail(BAD_INPUT, "bad value of " + key);
            }
        }

        public double d(String key, double def) {
            try {
                return has(key) ? Double.parseDouble(p(key).trim()) : def;
            } catch (NumberFormatException e) {
                throw new Fail(BAD_INPUT, "bad value of " + key);
            }
        }

        /** The param's value, or Fail(BAD_INPUT, msg) when it is missing or empty. */
        public String need(String key, String msg) {
            if (!has(key)) throw new Fail(BAD_INPUT, msg);
            return p(key).trim();
        }

        /** The signed-in user (by the token param), or null. */
        public JsonObject user() {
            return store.userByToken(p("token"));
        }

        /** The signed-in user, or Fail(NOT_SIGNED_IN). */
        public JsonObject needUser() {
            JsonObject u = user();
            if (u == null) throw new Fail(NOT_SIGNED_IN, "Please sign in first");
            return u;
        }

        public int page() {
            return Math.max(1, i("page", i("p", 1)));
        }

        public int pageSize() {
            return Math.max(1, i("row", i("rows", i("limit", i("page_size", 10)))));
        }

        /** The rows of the requested page (params page or p, size row/rows/limit/page_size, default 10). */
        public <T> List<T> page(List<T> all) {
            int size = pageSize();
            int from = (page() - 1) * size;
            if (from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(rawPath, "UTF-8");
        Req req = new Req(this, method, path);
        String host = ex.getRequestHeaders().getFirst("Host");
        req.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        Reply reply;
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(type == null ? "" : type.toLowerCase(), body, req);
            Handler h = find(path, req.params);
            if (h == null) {
                reply = Reply.envelope(404, "No such path: " + path, null);
            } else {
                Object out = h.handle(req);
                reply = out instanceof Reply ? (Reply) out : Reply.ok(out, "success");
            }
        } catch (Fail f) {
            reply = Reply.envelope(f.code, f.getMessage(), f.data);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.envelope(500, "Server error: " + e, null);
        }
        byte[] out = reply.bytes;
        if (out == null) {
            JsonObject env = new JsonObject();
            env.addProperty("code", reply.code);
            env.addProperty("msg", reply.msg == null ? "" : reply.msg);
            JsonElement data = reply.data == null ? new JsonObject() : GSON.toJsonTree(reply.data);
            env.add("data", data);
            for (Map.Entry<String, Object> e : reply.extra.entrySet()) env.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            // "{server}" in any stored value becomes this server's address, so seeded URLs reach it
            String text = GSON.toJson(env).replace("{server}", req.baseUrl);
            out = text.getBytes(StandardCharsets.UTF_8);
            log(method + " " + path + " " + req.params.keySet() + " -> " + reply.code
                    + (reply.code == 200 ? "" : " " + reply.msg));
        } else {
            log(method + " " + path + " -> " + reply.status + " " + reply.contentType + " " + out.length + " bytes");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * /app.php/a/b is looked up as "a/b", other paths whole. When no route matches, trailing segments
     * are taken as /key/value params (PHP style: HelpCenter/get_faq_info/type/1/faq_id/7.html).
     */
    private static Handler find(String path, Map<String, String> params) {
        String p = path.replaceAll("/+$", "");
        if (p.endsWith(".html")) p = p.substring(0, p.length() - 5);
        String key = p.toLowerCase().startsWith("/app.php/") ? p.substring(9) : p;
        String[] segs = key.split("/");
        for (int n = segs.length; n >= 1; n--) {
            String k = String.join("/", java.util.Arrays.copyOfRange(segs, 0, n));
            Handler h = ROUTES.get(k.toLowerCase());
            if (h != null) {
                for (int j = n; j + 1 < segs.length; j += 2) params.putIfAbsent(segs[j], segs[j + 1]);
                return h;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The app's GET query is not encoded by the app, so a value that does not decode is kept as sent. */
    private static String decode(String s) throws IOException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseBody(String type, byte[] body, Req req) throws IOException {
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(type, body, req);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        req.body = text;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text, req.params);
        } else if (text.trim().startsWith("{")) {
            try {
                JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    req.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException e) {
                // not JSON after all: kept in req.body
            }
        }
    }

    private static void parseMultipart(String type, byte[] body, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps bytes 1:1, so file bytes survive the string split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String fileName = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The static file route: /files/NAME answers the bytes stored under NAME (data.json "files", uploads). */
    private static Object file(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] bytes = req.store.file(name);
        if (bytes == null) return Reply.raw(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return Reply.raw(200, type, bytes);
    }

    /** Paths of all routes, sorted (for a listing). */
    public static List<String> routes() {
        List<String> l = new ArrayList<>(ROUTES.keySet());
        Collections.sort(l);
        return l;
    }
}
