package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not available: a small HTTP server on 127.0.0.1.
 * <ul>
 * <li>/api: every call, GET with query params or POST form-encoded (both are read), with
 *   c, a, token, timestamp, auth and its own params; "c/a" picks an Action. The answer is the
 *   JSON envelope {"success":"1"|"0","code":"...","message":"...", data fields...}.</li>
 * <li>/img/&lt;name&gt;.png and .webp: generated placeholder images; /img/&lt;name&gt; of an
 *   uploaded image (State.uploads): that image.</li>
 * <li>/vshop/&lt;store_id&gt;: a shop's store page (ShopActions.storePage).</li>
 * <li>paths an area adds with serve(): the app's APK (/download/).</li>
 * <li>pages registered with page(prefix, ...): HTML the app's WebViews load, computed from the
 *   state (e.g. /product/&lt;product_id&gt;, see DistActions).</li>
 * <li>/mall/...: the mall's web pages (MallActions.page).</li>
 * </ul>
 * Data lives in memory (State), loaded from the seed file: system property stub.seed, else
 * stubs/seed.json, else seed.json in the working directory.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    public static final String CODE_AUTH = "201";
    public static final String MSG_AUTH = "签名校验失败";
    public static final String CODE_PARAM = "202";
    public static final String CODE_NOT_FOUND = "203";
    public static final String CODE_TOKEN = "206";
    public static final String MSG_TOKEN = "登录已失效，请重新登录";
    public static final String CODE_NO_ACTION = "404";
    public static final String CODE_SERVER = "500";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Map<String, HttpHandler> paths = new LinkedHashMap<String, HttpHandler>();
    private final Path seed;
    private State state;
    private HttpServer http;

    public StubServer() throws IOException {
        this(defaultSeed());
    }

    public StubServer(Path seed) throws IOException {
        this.seed = seed;
        this.state = State.load(seed);
        registerActions();
    }

    /** The one place where each area's actions are registered. */
    private void registerActions() {
        ShopActions.register(this);
        UserActions.register(this);
        IncomeActions.register(this);
        DistActions.register(this);
        MallActions.register(this);
    }

    /** Registers the handler of c=&lt;c&gt;, a=&lt;a&gt;. */
    public void on(String c, String a, Action action) {
        actions.put(c + "/" + a, action);
    }

    /** Serves the requests under a path prefix ("/upload/") with the handler, from start() on. */
    public void serve(String prefix, HttpHandler handler) {
        paths.put(prefix, handler);
    }

    /** A web page the app's WebViews load: HTML computed from the call (query params) and the rest of the path. */
    public interface Page {
        String html(Call call, String rest) throws ApiException;
    }

    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();

    /** Serves the pages under the path prefix (e.g. "/product/"); an ApiException answers 404. */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    /** Listens on 127.0.0.1:port (0 picks a free port, see port()). */
    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", this::handleApi);
        http.createContext("/img/", this::handleImg);
        for (Map.Entry<String, HttpHandler> e : paths.entrySet()) {
            http.createContext(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Page> e : pages.entrySet()) {
            final String prefix = e.getKey();
            final Page page = e.getValue();
            http.createContext(prefix, ex -> handlePage(ex, prefix, page));
        }
        http.createContext("/vshop/", ex -> ShopActions.storePage(this, ex));
        http.createContext("/mall/", ex -> MallActions.page(this, ex));
        http.start();
        log("listening on " + url("/api"));
        return this;
    }

    /** Not synchronized: a request in flight may be waiting for this server's lock. */
    public void stop() {
        HttpServer h;
        synchronized (this) {
            h = http;
            http = null;
        }
        if (h != null) {
            h.stop(0);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** An absolute URL on this server for a path starting with "/"; anything else is returned as is. */
    public String url(String pathOrUrl) {
        if (pathOrUrl == null || !pathOrUrl.startsWith("/")) {
            return pathOrUrl;
        }
        return "http://127.0.0.1:" + (http != null ? port() : DEFAULT_PORT) + pathOrUrl;
    }

    public State state() {
        return state;
    }

    /** Drops all changes: reloads the seed file. */
    public synchronized void reset() throws IOException {
        state = State.load(seed);
    }

    /**
     * Recomputes the request's auth: MD5 (hex, upper case) of the named params' values joined in
     * order, a missing one counting as "null" as in the app's string concatenation.
     */
    public static void checkAuth(Map<String, String> params, String... fields) throws ApiException {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(params.get(f));
        }
        if (!md5(sb.toString()).toUpperCase().equals(params.get("auth"))) {
            throw new ApiException(CODE_AUTH, MSG_AUTH);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/api") && !path.equals("/api/")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Reply reply = dispatch(params);
            log(params.get("c") + "/" + params.get("a") + " " + params + " -> " + reply.get("code") + " " + reply.get("message"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Map<String, String> params) {
        Action action = actions.get(params.get("c") + "/" + params.get("a"));
        if (action == null) {
            return Reply.error(CODE_NO_ACTION, "接口不存在");
        }
        try {
            synchronized (this) {
                return action.handle(new Call(this, params));
            }
        } catch (ApiException e) {
            return Reply.error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.error(CODE_SERVER, "服务器错误");
        }
    }

    private void handlePage(HttpExchange ex, String prefix, Page page) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String rest = ex.getRequestURI().getPath().substring(prefix.length());
            String html;
            try {
                synchronized (this) {
                    html = page.html(new Call(this, params), rest);
                }
            } catch (ApiException e) {
                send(ex, 404, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleImg(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/img/".length());
            byte[] uploaded;
            synchronized (this) {
                uploaded = ShopActions.uploaded(state, name);
            }
            if (uploaded != null) {
                send(ex, 200, "image/jpeg", uploaded);
            } else if (name.endsWith(".png")) {
                send(ex, 200, "image/png", Placeholders.png(name));
            } else if (name.endsWith(".webp")) {
                send(ex, 200, "image/webp", Placeholders.webp(name));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Adds "k=v&amp;k2=v2" (URL-encoded, UTF-8) to params; a later value replaces an earlier one. */
    static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Path defaultSeed() {
        String p = System.getProperty("stub.seed");
        if (p != null) {
            return Paths.get(p);
        }
        Path inModule = Paths.get("stubs", "seed.json");
        return Files.exists(inModule) ? inModule : Paths.get("seed.json");
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    /** Args: [port (default 8089)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        server.start(port);
    }
}
