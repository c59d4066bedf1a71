// Stand-in for the store's servers: a small loopback HTTP server that answers the app's start path from stubs/data/.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Answers, under its base URL:
 * GET /storepreference, GET /storepreference/theme, GET /storepreference/home[?id=], POST /sessions,
 * POST /search/criteria, POST /cart/get, POST /cart/product/{add,update,remove} (one cart per SessionKey,
 * see CartBook), GET /fonts/..., GET /images/...; anything else is a 404 with a MibevelError body.
 * Data files are read on each request, and the text "{{baseUrl}}" in them becomes the URL the client used.
 */
public final class StoreServer {

    /** One call as the server received it. Header names are lower case. */
    public record Request(String method, String path, String query, Map<String, String> headers, String body) {
        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private record Session(String key, String deviceId, String createdAt) {
    }

    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern SAFE_FILE = Pattern.compile("[A-Za-z0-9_-]+\\.[A-Za-z0-9]+");

    private final HttpServer server;
    private final Path dataDir;
    private final Gson gson = new Gson();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final CartBook carts = new CartBook();

    private StoreServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StoreServer start(int port) throws IOException {
        StoreServer s = new StoreServer(port, findDataDir());
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Every call received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StoreServer s = start(port);
        System.out.println("Store stand-in at " + s.url() + " serving " + s.dataDir);
    }

    /** stubs/data under the system property stubs.root, else under the working folder or one of its parents. */
    static Path findDataDir() {
        String root = System.getProperty("stubs.root");
        Path dir = Paths.get(root != null ? root : System.getProperty("user.dir")).toAbsolutePath();
        for (Path p = dir; p != null; p = p.getParent()) {
            Path data = p.resolve("stubs").resolve("data");
            if (Files.isDirectory(data)) {
                return data;
            }
        }
        throw new IllegalStateException("no stubs/data under " + dir + " or its parents");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
            Request req = new Request(method, path, query, Collections.unmodifiableMap(headers), body);
            requests.add(req);

            try {
                route(ex, req);
            } catch (RuntimeException e) {
                sendError(ex, 500, "ServerError", String.valueOf(e));
            }
        }
    }

    private void route(HttpExchange ex, Request req) throws IOException {
        String p = req.path().toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        String m = req.method();
        switch (p) {
            case "/storepreference" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "storepreference.json");
            }
            case "/storepreference/theme" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "theme.json");
            }
            case "/storepreference/home" -> {
                if (allow(ex, m, "GET")) home(ex, req);
            }
            case "/sessions" -> {
                if (allow(ex, m, "POST")) session(ex, req);
            }
            case "/search/criteria" -> {
                if (allow(ex, m, "POST")) search(ex, req);
            }
            case "/cart/get", "/cart/product/add", "/cart/product/update", "/cart/product/remove" -> {
                if (allow(ex, m, "POST")) cart(ex, req, p);
            }
            default -> {
                if (p.startsWith("/fonts/")) {
                    if (allow(ex, m, "GET")) sendStatic(ex, "fonts", req.path().substring(7), "font/ttf");
                } else if (p.startsWith("/images/")) {
                    if (allow(ex, m, "GET")) sendStatic(ex, "images", req.path().substring(8), "image/png");
                } else {
                    sendError(ex, 404, "NotFound", "No such resource: " + req.path());
                }
            }
        }
    }

    private boolean allow(HttpExchange ex, String method, String allowed) throws IOException {
        if (allowed.equals(method)) {
            return true;
        }
        ex.getResponseHeaders().set("Allow", allowed);
        sendError(ex, 405, "MethodNotAllowed", method + " is not allowed here; use " + allowed);
        return false;
    }

    private void home(HttpExchange ex, Request req) throws IOException {
        String id = queryParam(req.query(), "id");
        if (id == null || id.isEmpty()) {
            sendDataFile(ex, req, "home/home.json");
        } else if (SAFE_NAME.matcher(id).matches() && Files.isRegularFile(dataDir.resolve("home").resolve(id + ".json"))) {
            sendDataFile(ex, req, "home/" + id + ".json");
        } else {
            sendError(ex, 404, "NotFound", "No home page with id " + id);
        }
    }

    /** Creates the session of the SessionKey header, or answers the one already made for it. */
    private void session(HttpExchange ex, Request req) throws IOException {
        String key = req.header("SessionKey");
        if (key == null || key.isBlank()) {
            sendError(ex, 400, "BadRequest", "The SessionKey header is missing");
            return;
        }
        boolean[] created = {false};
        Session s = sessions.computeIfAbsent(key, k -> {
            created[0] = true;
            return new Session(k, req.header("mibevel-device-id"), Instant.now().toString());
        });
        JsonObject out = new JsonObject();
        out.addProperty("SessionKey", s.key());
        out.addProperty("DeviceId", s.deviceId());
        out.addProperty("CreatedAt", s.createdAt());
        sendJson(ex, created[0] ? 201 : 200, gson.toJson(out));
    }

    private void search(HttpExchange ex, Request req) throws IOException {
        JsonElement body;
        try {
            body = req.body().isBlank() ? null : JsonParser.parseString(req.body());
        } catch (JsonParseException e) {
            sendError(ex, 400, "BadRequest", "Invalid JSON body: " + e.getMessage());
            return;
        }
        if (body != null && !body.isJsonObject() && !body.isJsonNull()) {
            sendError(ex, 400, "BadRequest", "The search criteria must be a JSON object");
            return;
        }
        // The app posts the text "null" when it has no criteria: that searches the whole catalog.
        JsonObject criteria = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject();
        sendJson(ex, 200, gson.toJson(CatalogSearch.search(catalog.getAsJsonArray("Products"), criteria)));
    }

    /** The cart of the SessionKey header; product changes take a JSON array of the app's CartItem. */
    private void cart(HttpExchange ex, Request req, String path) throws IOException {
        String key = req.header("SessionKey");
        if (key == null || key.isBlank()) {
            sendError(ex, 400, "BadRequest", "The SessionKey header is missing");
            return;
        }
        JsonElement body;
        try {
            body = req.body().isBlank() ? null : JsonParser.parseString(req.body());
        } catch (JsonParseException e) {
            sendError(ex, 400, "BadRequest", "Invalid JSON body: " + e.getMessage());
            return;
        }
        if (!path.equals("/cart/get") && (body == null || !body.isJsonArray())) {
            sendError(ex, 400, "BadRequest", "The items must be a JSON array");
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        JsonObject cart;
        try {
            cart = switch (path) {
                case "/cart/product/add" -> carts.add(key, catalog, body.getAsJsonArray());
                case "/cart/product/update" -> carts.update(key, catalog, body.getAsJsonArray());
                case "/cart/product/remove" -> carts.remove(key, body.getAsJsonArray());
                default -> carts.get(key, body);
            };
        } catch (CartBook.CartException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
            return;
        }
        sendJson(ex, 200, gson.toJson(cart));
    }

    private void sendDataFile(HttpExchange ex, Request req, String name) throws IOException {
        sendJson(ex, 200, readData(req, name));
    }

    private String readData(Request req, String name) throws IOException {
        String host = req.header("Host");
        String base = host == null ? url() : "http://" + host;
        return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8).replace("{{baseUrl}}", base);
    }

    private void sendStatic(HttpExchange ex, String folder, String name, String type) throws IOException {
        Path file = dataDir.resolve(folder).resolve(name);
        if (!SAFE_FILE.matcher(name).matches() || !Files.isRegularFile(file)) {
            sendError(ex, 404, "NotFound", "No such file: /" + folder + "/" + name);
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** A body in the shape of the app's MibevelError. */
    private void sendError(HttpExchange ex, int status, String type, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("Id", UUID.randomUUID().toString());
        err.addProperty("Status", String.valueOf(status));
        err.addProperty("Type", type);
        err.addProperty("Code", -1);
        err.addProperty("Message", message);
        sendJson(ex, status, gson.toJson(err));
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
