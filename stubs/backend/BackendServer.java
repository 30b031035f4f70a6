/*
 * Stand-in for the app's backend, for local runs and tests. It is not the product's server: it is a
 * small replacement written from what the app's code sends and what its parsers read.
 *
 * One HTTP server on 127.0.0.1:<port> (default 8765) answers
 *   <paptapUrl>/api<apiVer>/biz/...  and  /api<apiVer>/customer/...   (customer app, CustomerRoutes)
 *   <paptapUrl>/api/user_api.php, get_*.php, set_*.php, claim_coupon.php, ... (plain files, CustomerRoutes)
 *   <paptapUrl>/api/app_admin.php?action=...                            (owner's console, AdminRoutes)
 *   <paptapUrl>/api/app_market.php?action=...                           (market, MarketRoutes)
 *   any other GET path: an uploaded file, or a generated placeholder (image, SVG icon, font, PDF)
 *   PUT/POST of a file (storage uploads): stored and served back afterwards
 * and one WebSocket server on 127.0.0.1:<port+1> (port 0: a free pair of ports is picked) speaks
 * devTools.SocketManager's protocol: a request
 *   {"type":"serverRequest","data":{"caller":{...},"url":"api/...","data":"<json body>"}}
 * is answered with
 *   {"type":"serverRequest","caller":{...},"server_data":<the same reply as over HTTP>}
 * and the server pushes client*Data, point, chat_message ... messages when a customer's state changes.
 *
 * State is in memory (Store), seeded from stubs/backend/seed.json (or -Dbackend.seed=<file>).
 * Payments (Stripe, PayPal, the owner's plan purchase) stay unpaid unless a test calls
 * setPaymentsApproved(true) / setPlanPaid(true).
 *
 * Start: java -cp <classes>:gson-2.10.1.jar:Java-WebSocket-1.5.3.jar:slf4j-api.jar backend.BackendServer [port] [seed.json]
 * In-process (tests): BackendServer.start(port); ... BackendServer.stop();
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    static final Object LOCK = new Object();

    private static HttpServer http;
    private static Hub hub;
    private static ExecutorService pool;
    private static Store store;
    private static Path seedPath;
    private static int port;
    private static int wsPort;
    static volatile boolean log = Boolean.getBoolean("backend.log");

    private static volatile boolean paymentsApproved = false;
    private static volatile boolean planPaid = false;

    /** Files stored by uploads, keyed by request path (e.g. /storage/apptool/biz/1.png). */
    static final Map<String, Blobs.Blob> uploads = new ConcurrentHashMap<>();
    /** Phone validation codes sent by the last validate* request, keyed by phone number. */
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    public static void main(String[] args) throws Exception {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) {
            System.setProperty("backend.seed", args[1]);
        }
        log = true;
        start(p);
        System.out.println("Backend stand-in listening on " + url() + " (websocket " + webSocketUrl() + ")");
        Thread.currentThread().join();
    }

    public static synchronized void start(int listenPort) {
        if (http != null) {
            return;
        }
        try {
            seedPath = findSeed();
            uploads.clear();
            smsCodes.clear();
            // the app derives the socket port as the http port + 1 (SplashScreen/ShortCut), so port 0 picks a free pair
            http = listenPort == 0 ? freePair() : HttpServer.create(new InetSocketAddress("127.0.0.1", listenPort), 64);
            http.createContext("/", BackendServer::exchange);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(pool);
            port = http.getAddress().getPort();
            store = Store.load(seedPath, url());
            http.start();
            hub = new Hub(new InetSocketAddress("127.0.0.1", port + 1));
            hub.setReuseAddr(true);
            hub.start();
            hub.awaitStart();
            if (hub.failure != null) {
                throw new IOException("websocket port " + (port + 1) + ": " + hub.failure.getMessage(), hub.failure);
            }
            wsPort = hub.getPort();
        } catch (IOException | RuntimeException e) {
            stop();
            throw new IllegalStateException("backend stand-in could not start on port " + listenPort, e);
        }
        System.out.println("backend stand-in: " + url() + " websocket " + webSocketUrl() + " seed " + seedPath);
    }

    /** An HTTP server on a free port whose next port is free too (for the socket). */
    private static HttpServer freePair() throws IOException {
        for (int i = 0; i < 50; i++) {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 64);
            try (java.net.ServerSocket probe = new java.net.ServerSocket()) {
                probe.setReuseAddress(true);
                probe.bind(new InetSocketAddress("127.0.0.1", h.getAddress().getPort() + 1));
                return h;
            } catch (IOException busy) {
                h.stop(0);
            }
        }
        throw new IOException("no free pair of ports");
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (hub != null) {
            try {
                hub.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            hub = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        paymentsApproved = false;
        planPaid = false;
    }

    /** Back to the seed's state, keeping the servers running. */
    public static void reset() throws IOException {
        // a reset drops the socket clients of the state before it, as a restarted server would
        if (hub != null) {
            for (WebSocket ws : hub.getConnections()) {
                ws.close();
            }
            for (int i = 0; i < 100 && !hub.getConnections().isEmpty(); i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        synchronized (LOCK) {
            store = Store.load(seedPath != null ? seedPath : findSeed(), url());
            uploads.clear();
            smsCodes.clear();
            paymentsApproved = false;
            planPaid = false;
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + port;
    }

    public static String webSocketUrl() {
        return "ws://127.0.0.1:" + wsPort + "/";
    }

    public static int port() {
        return port;
    }

    /** Customer payments (Stripe card charges, PayPal returns) succeed only after a test sets this. */
    public static void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    /** The owner's plan purchase succeeds only after a test sets this. */
    public static void setPlanPaid(boolean paid) {
        planPaid = paid;
    }

    static boolean paymentsApproved() {
        return paymentsApproved;
    }

    static boolean planPaid() {
        return planPaid;
    }

    /** The code the last validation request "sent" to this phone (what the user would read in the SMS). */
    public static String lastValidationCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A copy of a collection of the current state, as JSON text (for tests). */
    public static String state(String collection) {
        synchronized (LOCK) {
            return store.db.has(collection) ? store.db.get(collection).toString() : "null";
        }
    }

    /** Replaces a collection of the current state with JSON text (for tests). */
    public static void setState(String collection, String json) {
        synchronized (LOCK) {
            store.db.add(collection, JsonParser.parseString(json));
        }
    }

    /** Sets one field of a business as the owner's console would (for tests: membership mode, status, update). */
    public static void setBizField(String bizId, String key, String value) {
        synchronized (LOCK) {
            store.biz(bizId).addProperty(key, value);
        }
    }

    /** Sends a socket message to every connection of the customer (for tests and server pushes). */
    public static void pushToCustomer(String custId, String jsonMessage) {
        if (hub != null) {
            hub.sendTo(custId, jsonMessage);
        }
    }

    static Store store() {
        return store;
    }

    private static Path findSeed() {
        String prop = System.getProperty("backend.seed");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve("stubs/backend/seed.json");
            if (Files.isRegularFile(p)) {
                return p;
            }
            p = dir.resolve("seed.json");
            if (Files.isRegularFile(p) && dir.endsWith("backend")) {
                return p;
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("seed.json not found: run from the project tree or set -Dbackend.seed=<file>");
    }

    // ------------------------------------------------------------------ requests and replies

    static final class Req {
        String method = "GET";
        String path = "/";
        final Map<String, String> query = new LinkedHashMap<>();
        /** Every value of each query name, in order (a name can come twice, see parseQuery). */
        final Map<String, java.util.List<String>> queryAll = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        JsonObject json;
        byte[] body = new byte[0];
        String contentType = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        /** Socket connection the request came over (null for HTTP). */
        Hub.Conn conn;
        /** File parts of a multipart body. */
        final Map<String, byte[]> files = new LinkedHashMap<>();

        /** A parameter from the query, then the form body, then the JSON body; "" when absent. */
        String p(String name) {
            String v = query.get(name);
            if (v == null) {
                v = form.get(name);
            }
            if (v == null && json != null && json.has(name)) {
                v = Store.s(json, name);
            }
            return v == null ? "" : v;
        }

        String any(String... names) {
            for (String n : names) {
                String v = p(n);
                if (!v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        /** Every value given for the name: the query's in order, then the body's. */
        java.util.List<String> all(String name) {
            java.util.List<String> out = new java.util.ArrayList<>(queryAll.getOrDefault(name, java.util.List.of()));
            String v = form.get(name);
            if (v == null && json != null && json.has(name)) {
                v = Store.s(json, name);
            }
            if (v != null) {
                out.add(v);
            }
            return out;
        }

        boolean has(String name) {
            return query.containsKey(name) || form.containsKey(name) || (json != null && json.has(name));
        }

        /** The body's parameters as one object (JSON body as is, or the form fields). */
        JsonObject bodyObject() {
            if (json != null) {
                return json;
            }
            JsonObject o = new JsonObject();
            form.forEach(o::addProperty);
            return o;
        }

        /** All parameters (query, then body) as one object. */
        JsonObject params() {
            JsonObject o = bodyObject().deepCopy();
            query.forEach(o::addProperty);
            return o;
        }
    }

    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] data = new byte[0];
        String location;

        static Reply json(JsonElement e) {
            Reply r = new Reply();
            r.data = Store.GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply text(String s) {
            Reply r = new Reply();
            r.type = "text/plain; charset=utf-8";
            r.data = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply blob(Blobs.Blob b) {
            Reply r = new Reply();
            r.type = b.type;
            r.data = b.data;
            return r;
        }

        static Reply status(int code, String message) {
            Reply r = json(Store.o("responseCode", "0", "responseMessage", message, "responseData", ""));
            r.status = code;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = text("");
            r.status = 302;
            r.location = location;
            return r;
        }
    }

    // ------------------------------------------------------------------ routing

    private static final Pattern CUSTOMER_API = Pattern.compile("^/api([^/]*)/(biz|customer)/(.+)$");
    private static final Pattern PHP = Pattern.compile("^/api/([A-Za-z0-9_]+)\\.php$");

    static Reply route(Req r) {
        String path = r.path;
        Matcher m = CUSTOMER_API.matcher(path);
        if (m.matches()) {
            return CustomerRoutes.api(r, m.group(2), m.group(3));
        }
        if (path.matches("^/api[^/]*/api/get_invite_short_url/.*") || path.startsWith("/admin/api/get_share_short_url/")) {
            return CustomerRoutes.shortUrl(r);
        }
        m = PHP.matcher(path);
        if (m.matches()) {
            String name = m.group(1);
            switch (name) {
                case "app_admin":
                    return AdminRoutes.handle(r, r.p("action"));
                case "app_market":
                    return MarketRoutes.handle(r, r.p("action"));
                default:
                    Reply reply = CustomerRoutes.php(r, name);
                    if (reply == null) {
                        reply = MarketRoutes.php(r, name);
                    }
                    if (reply == null) {
                        reply = AdminRoutes.php(r, name);
                    }
                    return reply != null ? reply : Reply.status(404, "unknown_endpoint");
            }
        }
        if (path.equals("/checkout/verify_sale.php")) {
            return CustomerRoutes.verifySale(r);
        }
        if (path.startsWith("/s/")) {
            return CustomerRoutes.landing(r);
        }
        if (path.equals("/checkip")) {
            // the public-IP lookup (manifest checkIpUrl: MyApp, ActionPopUp), which this build points here
            return Reply.text(r.headers.getOrDefault("x-forwarded-for", "127.0.0.1"));
        }
        if (path.equals("/json")) {
            // the IP-country lookup (manifest ipInfoUrl: PaptapApi.fetchIpInfo), which this build points here;
            // its region is the state's name, as the splash looks the state up by name (StateColumns.name)
            return Reply.json(Store.o("status", "success", "countryCode", "US", "country", "United States",
                    "region", "New York", "regionName", "New York", "city", "New York", "query", "127.0.0.1"));
        }
        if (path.startsWith("/api")) {
            return Reply.status(404, "unknown_endpoint");
        }
        if (r.method.equals("PUT") || (r.method.equals("POST") && (r.body.length > 0 || !r.files.isEmpty()))) {
            return storeUpload(r);
        }
        return serveFile(path);
    }

    /** Stores an uploaded file under its path (GCS-style upload paths are mapped to /storage/<bucket>/<name>). */
    static Reply storeUpload(Req r) {
        String target = r.path;
        Matcher gcs = Pattern.compile("^/(?:upload/)?storage/v1/b/([^/]+)/o$").matcher(r.path);
        if (gcs.matches()) {
            target = "/storage/" + gcs.group(1) + "/" + r.p("name");
        }
        byte[] data = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
        String ext = Blobs.ext(target);
        String type = r.contentType.isEmpty() || r.contentType.startsWith("multipart") ? Blobs.contentType(ext) : r.contentType;
        uploads.put(target, new Blobs.Blob(type, data));
        String link = url() + target;
        return Reply.json(Store.o("name", gcs.matches() ? r.p("name") : target.substring(target.indexOf('/', 1) + 1), "bucket",
                target.startsWith("/storage/") ? target.split("/")[2] : "", "size", data.length,
                "mediaLink", link, "selfLink", link, "serverUrl", link, "url", link, "step", 1));
    }

    /** Keeps a base64 file sent inside a request body and returns the URL it is served under. */
    static String saveBase64(String folder, String name, String base64) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            data = base64.getBytes(StandardCharsets.UTF_8);
        }
        String path = "/uploads/" + folder + "/" + name;
        uploads.put(path, new Blobs.Blob(Blobs.contentType(Blobs.ext(name)), data));
        return url() + path;
    }

    static Reply serveFile(String path) {
        Blobs.Blob b = uploads.get(path);
        if (b == null) {
            b = Blobs.forPath(path, isImageFolder(path));
        }
        return b == null ? Reply.status(404, "not_found") : Reply.blob(b);
    }

    private static boolean isImageFolder(String path) {
        return path.matches("^/(bizImages|cust_pic|icon|images|icons|uploads|storage|paptap|paptap-thumbs|app-media|apptool|bizapp|mainapp|storeapp|system)/.*");
    }

    // ------------------------------------------------------------------ HTTP transport

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
            parseQuery(ex.getRequestURI().getRawQuery(), r.query, r.queryAll);
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            r.contentType = r.headers.getOrDefault("content-type", "");
            r.body = readAll(ex.getRequestBody());
            parseBody(r);
            synchronized (LOCK) {
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "server_error");
        }
        if (log) {
            System.out.println(r.method + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        if (reply.location != null) {
            ex.getResponseHeaders().add("Location", reply.location);
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        // Each reply ends its connection, and says so: the app's clients keep connections alive, and a start among many
        // in one JVM now and then waited on a kept one for a reply that never came (none with -Dhttp.keepAlive=false).
        ex.getResponseHeaders().add("Connection", "close");
        boolean head = r.method.equals("HEAD");
        ex.sendResponseHeaders(reply.status, head || reply.data.length == 0 ? -1 : reply.data.length);
        if (!head && reply.data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.data);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into, Map<String, java.util.List<String>> all) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // the first value of a repeated name wins: ApiRequestTask and SocketManager append the device
            // parameters (deviceID, ..., custid = this device's customer) after the caller's own, e.g.
            // app_admin.php?action=setCustomerGroups&custid=<the customer edited>&...&custid=<the device's>
            into.putIfAbsent(decode(k), decode(v));
            if (all != null) {
                all.computeIfAbsent(decode(k), x -> new java.util.ArrayList<>()).add(decode(v));
            }
        }
    }

    /**
     * A parameter value as the app meant it. Some callers URL-encode values before the body is
     * encoded again (PaptapApi, DeviceInfo.toQueryString of encoded fields), so a value still
     * holding %XX escapes after the transport decoding is decoded once more; "+" is kept.
     */
    static String plain(String s) {
        if (s == null || !s.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
            return s == null ? "" : s;
        }
        return decode(s.replace("+", "%2B"));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void parseBody(Req r) {
        if (r.body.length == 0) {
            return;
        }
        if (r.contentType.startsWith("multipart/form-data")) {
            parseMultipart(r);
            return;
        }
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (r.contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try {
                JsonElement e = JsonParser.parseString(text);
                r.json = e.isJsonObject() ? e.getAsJsonObject() : Store.o("data", e);
                return;
            } catch (Exception ignored) {
                // not JSON after all: read as a form
            }
        }
        if (r.contentType.startsWith("image/") || r.contentType.startsWith("application/octet-stream")
                || r.contentType.startsWith("application/pdf")) {
            return;
        }
        parseQuery(text, r.form, null);
    }

    private static void parseMultipart(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!m.find()) {
            return;
        }
        byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(b))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "file";
            if (head.contains("filename=")) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ------------------------------------------------------------------ the realtime socket

    /** devTools.SocketManager's server side. */
    static final class Hub extends WebSocketServer {

        static final class Conn {
            volatile String custId = "";
            volatile String device = "";
        }

        private final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
        volatile Exception failure;

        Hub(InetSocketAddress address) {
            super(address);
        }

        void awaitStart() {
            try {
                started.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket ws, ClientHandshake handshake) {
            ws.setAttachment(new Conn());
        }

        @Override
        public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket ws, Exception e) {
            if (ws == null) {
                failure = e;
                started.countDown();
            }
            if (log) {
                System.out.println("socket error: " + e);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            Conn c = ws.getAttachment();
            JsonObject msg;
            try {
                msg = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception e) {
                return;
            }
            String type = Store.s(msg, "type");
            if (log) {
                System.out.println("socket " + type + " " + text);
            }
            switch (type) {
                case "handShake": {
                    String data = Store.s(msg, "data");
                    int us = data.indexOf('_');
                    c.custId = us < 0 ? data : data.substring(0, us);
                    c.device = us < 0 ? "" : data.substring(us + 1);
                    synchronized (LOCK) {
                        CustomerRoutes.linkDevice(c.custId, c.device);
                        Loyalty.sendScratchCard(c.custId);
                    }
                    break;
                }
                case "forgetMe":
                    // the device is no longer the customer's: later requests from it are a new visitor's
                    synchronized (LOCK) {
                        JsonObject cust = store.customer(c.custId);
                        if (cust != null) {
                            Store.removeValue(Store.arr(cust, "devices"), c.device);
                        }
                    }
                    c.custId = "";
                    ws.send(Store.o("type", "forgot", "data", "").toString());
                    break;
                case "serverRequest":
                    answer(ws, c, Store.sub(msg, "data"));
                    break;
                default:
                    break;
            }
        }

        private void answer(WebSocket ws, Conn c, JsonObject data) {
            Req r = new Req();
            r.conn = c;
            r.method = data.has("data") ? "POST" : "GET";
            String url = Store.s(data, "url");
            int q = url.indexOf('?');
            String path = q < 0 ? url : url.substring(0, q);
            String query = q < 0 ? "" : url.substring(q + 1);
            // requestData appends "&<device params>" even to a url without "?"
            int amp = path.indexOf('&');
            if (amp >= 0) {
                query = path.substring(amp + 1) + (query.isEmpty() ? "" : "&" + query);
                path = path.substring(0, amp);
            }
            // requestDataWithBody appends "?<device params>" even to a url that has a query already
            query = query.replace('?', '&');
            path = path.replaceFirst("^https?://[^/]+", "");
            r.path = decode(path.startsWith("/") ? path : "/" + path);
            parseQuery(query, r.query, r.queryAll);
            if (data.has("data")) {
                String body = Store.s(data, "data");
                r.body = body.getBytes(StandardCharsets.UTF_8);
                r.contentType = "application/json";
                parseBody(r);
            }
            Reply reply;
            try {
                synchronized (LOCK) {
                    reply = route(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500, "server_error");
            }
            JsonElement serverData;
            try {
                serverData = JsonParser.parseString(new String(reply.data, StandardCharsets.UTF_8));
            } catch (Exception e) {
                serverData = Store.o("responseCode", "1", "responseMessage", "", "responseData", new String(reply.data, StandardCharsets.UTF_8));
            }
            JsonObject out = Store.o("type", "serverRequest", "caller", data.has("caller") ? data.get("caller") : new JsonObject(),
                    "server_data", serverData);
            ws.send(Store.GSON.toJson(out));
        }

        void sendTo(String custId, String message) {
            if (custId == null || custId.isEmpty()) {
                return;
            }
            for (WebSocket ws : getConnections()) {
                Conn c = ws.getAttachment();
                if (c != null && custId.equals(c.custId) && ws.isOpen()) {
                    ws.send(message);
                }
            }
        }
    }
}
