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
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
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
 * GET /storepreference (with the contacts and custom pages of content/, see ContentBook; ?saleschannels adds the channels of saleschannels.json, see SalesChannelBook), GET /storepreference/theme, GET /storepreference/home[?id=], GET /storepreference/categorytree,
 * POST /sessions, POST /search/criteria, POST /search/getfacets, GET /search/popular, GET /intelligent-search/topsearches, GET /fonts/..., GET /images/..., GET /videos/...,
 * POST /storepreference/stores (honours if-modified-since), GET /cart/RangePostalCode?cep=,
 * POST /cart/setseller/{cartId}/{postalCode}, PATCH /sessions/location/{postalCode}, DELETE /sessions/location,
 * POST /auth/telesales/login, POST /auth/telesales/seller, GET /favorites, POST /favorites/add,
 * DELETE /favorites/remove/?RealProductId=, GET /favorites/products/?Size=&Offset=,
 * POST /cart/get, POST /cart/validate, POST /cart/product/{add,update,remove,attachment}, POST /cart/coupon/{add,remove},
 * POST /cart/employee/{add,remove}, POST /cart/address/add, POST /cart/gifts/add, POST /cart/offering/{add,remove}
 * (one cart per SessionKey, see CartBook);
 * POST /auth/login, /auth/sendpin, /auth/ValidateClient, /auth/externallogin, /auth/forgetpassword, /client/get, /client/new,
 * /client/corporate/new, /client/update, /client/address/{get,new,update,delete,getbypostalcode},
 * /cart/client/add, /cart/client/remove (clients of clients.json, see ClientBook; a login inside a sales channel, see
 * SalesChannelBook; an Email or a NewClient without token is the checkout's client not logged in, see ProfileBook), POST /cart/savecheckoutterms
 * (the checkout terms of the cart's client, ProfileBook), POST /client/adddevice, POST /bugreport;
 * GET /cart/cashback/customer/get (the cart client's wallet of content/cashback.json, see ContentBook);
 * POST /search/product/callme, /cart/freight/simulation, /search/product/rating[/overall], /search/related, /search/byskuid,
 * GET /logistics/inventory/skus/{sku}, /search/productsizebay/{session}/{productId} (see ProductBook);
 * GET /api/me/session-id (the size service's session, for the HostOverride of its host);
 * POST /client/orders, /client/orders/detail, /cart/generatebankslip, GET /{orderId}.pdf (each client's orders, see OrderBook);
 * GET /eventalbums?type=&page=, GET /eventalbum/{id}?page= (the albums of albums/albums.json, see AlbumBook);
 * GET /brands?allBrands=, /brands/{id}, /brands/search?query= (brands/brands.json and their catalog products, see BrandBook);
 * POST /shoppinglist/{Create,Getall,Detail,AddProduct,UpdateProduct,RemoveProduct,Delete}, /shoppinglist/store/{Getall,Detail}
 * (each client's shopping lists and the stores' lists, see ListBook);
 * POST /cart/subscription/{set,unset}, GET /recurrence/{listsubscriptiongroupedcustomer,getsubscriptiongrouped,listfrequencyoptions,
 * listpaymentsystems,listpurchaseday}, PATCH /recurrence/updatesubscriptiongroup?id= (each client's subscriptions, see SubscriptionBook);
 * POST /cart/multfreight/add, /cart/payment/set, /cart/placeorder (the checkout of the session's cart, see CheckoutBook; every cart answer
 * carries the checkout's freights, payment options and totals; the payment is chosen and authorized by PaymentBook's rules);
 * POST /cart/credit-card/remove, GET /cart/payment/pixstatus/{transactionId}/{paymentId}[/...],
 * /cart/payment/status/{orderId or paymentId}, /cart/cashback/simulate-order/{cartId} (each cart answer's Payment, see PaymentBook);
 * POST /cart/getstores (the stores the session's cart can be picked up in, by state or city; each cart answer's
 * Shipping.PickupPoints, see PickupBook);
 * GET /cart/postal-code/{country}/get, /cart/address/place/{autocomplete,details} (regions and places of address/, see AddressBook);
 * GET /payment/provider/{paymentId}, POST .../pay, .../cancel (the page of a payment made in a web view, see PaymentBook);
 * GET /cart/webview, /checkout/webview (the web checkout of the session's cart, see WebCheckoutBook);
 * anything else is a 404 with a MibevelError body.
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
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SAFE_FILE = Pattern.compile("[A-Za-z0-9_-]+\\.[A-Za-z0-9]+");

    private final HttpServer server;
    private final Path dataDir;
    private final Gson gson = new Gson();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final CartBook carts = new CartBook();
    private final ClientBook clients = new ClientBook();
    private final ProfileBook profiles = new ProfileBook();
    private final OrderBook orders = new OrderBook();
    private final SubscriptionBook subscriptions = new SubscriptionBook();
    private final PaymentBook payments = new PaymentBook();
    private final CheckoutBook checkout = new CheckoutBook(carts, orders, payments);
    private final ProductBook products = new ProductBook();
    private final ListBook shoppingLists = new ListBook();
    /** E-mail of the blocked client that last tried to join each session's cart (SessionKey). */
    private final Map<String, String> blockedLogins = new ConcurrentHashMap<>();
    private final List<JsonObject> bugReports = Collections.synchronizedList(new ArrayList<>());
    /** The last DeviceInfo registered per DeviceId. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Postal code chosen per SessionKey. */
    private final Map<String, String> locations = new ConcurrentHashMap<>();
    /** Seller (IdSw) and postal code set per cart id. */
    private final Map<String, String[]> cartSellers = new ConcurrentHashMap<>();
    /** Tele-sales cart id per agent email. */
    private final Map<String, String> agentCarts = new ConcurrentHashMap<>();
    /** Favorite product ids per device id, seeded from favorites.json. */
    private final Map<String, List<String>> favorites = new ConcurrentHashMap<>();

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
                if (allow(ex, m, "GET")) {
                    JsonObject preference = ContentBook.storePreference(
                            JsonParser.parseString(readData(req, "storepreference.json")).getAsJsonObject(),
                            JsonParser.parseString(readData(req, "content/contacts.json")).getAsJsonArray(),
                            JsonParser.parseString(readData(req, "content/pages.json")).getAsJsonArray());
                    if (req.query() != null && req.query().contains("saleschannels")) {
                        preference = SalesChannelBook.storePreference(preference,
                                JsonParser.parseString(readData(req, "saleschannels.json")).getAsJsonObject());
                    }
                    sendJson(ex, 200, gson.toJson(preference));
                }
            }
            case "/storepreference/theme" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "theme.json");
            }
            case "/storepreference/home" -> {
                if (allow(ex, m, "GET")) home(ex, req);
            }
            case "/storepreference/categorytree" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "categorytree.json");
            }
            case "/sessions" -> {
                if (allow(ex, m, "POST")) session(ex, req);
            }
            case "/search/criteria", "/search/getfacets" -> {
                if (allow(ex, m, "POST")) search(ex, req, p.endsWith("/getfacets"));
            }
            case "/search/popular" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "search/popular.json");
            }
            case "/intelligent-search/topsearches" -> {
                if (allow(ex, m, "GET")) sendDataFile(ex, req, "search/topsearches.json");
            }
            case "/cart/get", "/cart/validate", "/cart/product/add", "/cart/product/update", "/cart/product/remove",
                 "/cart/product/attachment", "/cart/coupon/add", "/cart/coupon/remove", "/cart/employee/add",
                 "/cart/employee/remove", "/cart/address/add", "/cart/gifts/add", "/cart/offering/add", "/cart/offering/remove" -> {
                if (allow(ex, m, "POST")) cart(ex, req, p);
            }
            case "/auth/login", "/auth/sendpin", "/auth/validateclient", "/auth/externallogin", "/auth/forgetpassword", "/client/get",
                 "/client/new", "/client/update", "/client/address/get", "/client/address/new",
                 "/client/address/update", "/client/address/delete", "/client/address/getbypostalcode", "/client/corporate/new" -> {
                if (allow(ex, m, "POST")) client(ex, req, p);
            }
            case "/bugreport" -> {
                if (allow(ex, m, "POST")) bugReport(ex, req);
            }
            case "/client/adddevice" -> {
                if (allow(ex, m, "POST")) addDevice(ex, req);
            }
            case "/cart/client/add", "/cart/client/remove" -> {
                if (allow(ex, m, "POST")) cartClient(ex, req, p.endsWith("/add"));
            }
            case "/cart/savecheckoutterms" -> {
                if (allow(ex, m, "POST")) checkoutTerms(ex, req);
            }
            case "/storepreference/stores" -> {
                if (allow(ex, m, "POST")) stores(ex, req);
            }
            case "/cart/rangepostalcode" -> {
                if (allow(ex, m, "GET")) postalCodeRange(ex, req);
            }
            case "/sessions/location" -> {
                if (allow(ex, m, "DELETE")) clearLocation(ex, req);
            }
            case "/auth/telesales/login" -> {
                if (allow(ex, m, "POST")) teleSales(ex, req, false);
            }
            case "/auth/telesales/seller" -> {
                if (allow(ex, m, "POST")) teleSales(ex, req, true);
            }
            case "/favorites" -> {
                if (allow(ex, m, "GET")) sendJson(ex, 200, gson.toJson(favoriteList(req)));
            }
            case "/favorites/add" -> {
                if (allow(ex, m, "POST")) addFavorite(ex, req);
            }
            case "/favorites/remove" -> {
                if (allow(ex, m, "DELETE")) removeFavorite(ex, req);
            }
            case "/favorites/products" -> {
                if (allow(ex, m, "GET")) favoriteProducts(ex, req);
            }
            case "/cart/cashback/customer/get" -> {
                if (allow(ex, m, "GET")) cashback(ex, req);
            }
            case "/search/product/callme", "/cart/freight/simulation", "/search/product/rating",
                 "/search/product/rating/overall", "/search/related", "/search/byskuid" -> {
                if (allow(ex, m, "POST")) product(ex, req, p);
            }
            case "/cart/multfreight/add", "/cart/payment/set", "/cart/placeorder" -> {
                if (allow(ex, m, "POST")) checkout(ex, req, p);
            }
            case "/cart/getstores" -> {
                if (allow(ex, m, "POST")) pickupStores(ex, req);
            }
            case "/client/orders", "/client/orders/detail", "/cart/generatebankslip" -> {
                if (allow(ex, m, "POST")) orders(ex, req, p);
            }
            case "/brands", "/brands/search" -> {
                if (allow(ex, m, "GET")) brands(ex, req, p.endsWith("/search") ? "search" : null);
            }
            case "/eventalbums" -> {
                if (allow(ex, m, "GET")) albums(ex, req, null);
            }
            case "/shoppinglist/create", "/shoppinglist/getall", "/shoppinglist/detail", "/shoppinglist/addproduct",
                 "/shoppinglist/updateproduct", "/shoppinglist/removeproduct", "/shoppinglist/delete",
                 "/shoppinglist/store/getall", "/shoppinglist/store/detail" -> {
                if (allow(ex, m, "POST")) shoppingLists(ex, req, p);
            }
            case "/cart/subscription/set", "/cart/subscription/unset" -> {
                if (allow(ex, m, "POST")) subscribe(ex, req, p.endsWith("/set"));
            }
            case "/recurrence/listsubscriptiongroupedcustomer", "/recurrence/getsubscriptiongrouped", "/recurrence/listfrequencyoptions",
                 "/recurrence/listpaymentsystems", "/recurrence/listpurchaseday" -> {
                if (allow(ex, m, "GET")) recurrence(ex, req, p);
            }
            case "/recurrence/updatesubscriptiongroup" -> {
                if (allow(ex, m, "PATCH")) recurrence(ex, req, p);
            }
            case "/cart/credit-card/remove" -> {
                if (allow(ex, m, "POST")) payment(ex, req, p);
            }
            case "/cart/webview", "/checkout/webview" -> {
                if (allow(ex, m, "GET")) webCheckout(ex, req, p.startsWith("/cart/"));
            }
            default -> {
                if (p.startsWith("/brands/")) {
                    if (allow(ex, m, "GET")) brands(ex, req, req.path().substring(8));
                } else if (p.startsWith("/eventalbum/")) {
                    if (allow(ex, m, "GET")) albums(ex, req, req.path().substring(12));
                } else if (p.matches("/\\d+\\.pdf")) {
                    if (allow(ex, m, "GET")) orderPdf(ex, req, p.substring(1, p.length() - 4));
                } else if (p.startsWith("/fonts/")) {
                    if (allow(ex, m, "GET")) sendStatic(ex, "fonts", req.path().substring(7), "font/ttf");
                } else if (p.startsWith("/images/")) {
                    if (allow(ex, m, "GET")) sendStatic(ex, "images", req.path().substring(8), "image/png");
                } else if (p.startsWith("/videos/")) {
                    if (allow(ex, m, "GET")) sendStatic(ex, "videos", req.path().substring(8), "video/mp4");
                } else if (p.startsWith("/cart/payment/pixstatus/") || p.startsWith("/cart/payment/status/")
                        || p.startsWith("/cart/cashback/simulate-order/")) {
                    if (allow(ex, m, "GET")) payment(ex, req, p);
                } else if (p.startsWith("/payment/provider/")) {
                    String rest = req.path().substring(18);
                    if (allow(ex, m, rest.contains("/") ? "POST" : "GET")) providerPage(ex, rest);
                } else if (p.startsWith("/cart/setseller/")) {
                    if (allow(ex, m, "POST")) setSeller(ex, req, req.path().substring(16));
                } else if (p.startsWith("/sessions/location/")) {
                    if (allow(ex, m, "PATCH")) setLocation(ex, req, req.path().substring(19));
                } else if (p.equals("/api/me/session-id")) {
                    if (allow(ex, m, "GET")) sendJson(ex, 200, gson.toJson(products.sizeSession()));
                } else if (p.startsWith("/logistics/inventory/skus/") || p.startsWith("/search/productsizebay/")) {
                    if (allow(ex, m, "GET")) product(ex, req, p);
                } else if (p.matches("/cart/postal-code/[a-z]+/get") || p.startsWith("/cart/address/place/")) {
                    if (allow(ex, m, "GET")) addressHelp(ex, req, p);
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
        String key = sessionKey(ex, req);
        if (key == null) {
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

    /** A search by the posted SearchCriteria: its SearchResult, or the Facet list of what it finds. */
    private void search(HttpExchange ex, Request req, boolean facets) throws IOException {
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
        JsonArray products = catalog.getAsJsonArray("Products");
        sendJson(ex, 200, gson.toJson(facets ? CatalogSearch.facets(products, criteria) : CatalogSearch.search(products, criteria)));
    }

    /**
     * The store list; when if-modified-since (the app's local "yyyy-MM-dd HH:mm:ss") is not older than
     * stores.json, a 304 with no body.
     */
    private void stores(HttpExchange ex, Request req) throws IOException {
        String since = req.header("if-modified-since");
        if (since != null && !since.isBlank()) {
            try {
                LocalDateTime last = LocalDateTime.parse(since.trim(), LOCAL_TIME);
                Instant changed = Files.getLastModifiedTime(dataDir.resolve("stores.json")).toInstant();
                if (!last.atZone(ZoneId.systemDefault()).toInstant().isBefore(changed.truncatedTo(ChronoUnit.SECONDS))) {
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (DateTimeParseException e) {
                // An unreadable date is ignored: the whole list is sent.
            }
        }
        sendDataFile(ex, req, "stores.json");
    }

    /** Eight digits without the hyphen, or null. */
    private static String postalCode(String raw) {
        String cep = raw == null ? "" : raw.trim().replace("-", "");
        return cep.matches("[0-9]{8}") ? cep : null;
    }

    /** The stores of postalcodes.json whose CepStart..CepEnd holds the postal code. */
    private JsonArray storesFor(Request req, String cep) throws IOException {
        JsonObject data = JsonParser.parseString(readData(req, "postalcodes.json")).getAsJsonObject();
        long n = Long.parseLong(cep);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Stores")) {
            JsonObject store = e.getAsJsonObject();
            if (Long.parseLong(store.get("CepStart").getAsString()) <= n && n <= Long.parseLong(store.get("CepEnd").getAsString())) {
                out.add(store);
            }
        }
        return out;
    }

    private JsonObject address(Request req, String cep) throws IOException {
        JsonObject data = JsonParser.parseString(readData(req, "postalcodes.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("Addresses")) {
            if (cep.equals(e.getAsJsonObject().get("PostalCode").getAsString())) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("PostalCode", cep);
        return unknown;
    }

    /**
     * ResponseMessage codes, in the order of the app's ResponsePostalCode: 0 not served, 1 invalid, 2 valid.
     * The app's model has no room for a message text, so only the code is sent; reason names the case here.
     */
    private static JsonObject responseMessage(int code, String reason) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        return out;
    }

    /** The address of the postal code and the stores whose range holds it; a ResponseMessage only when none does (the app reads one as not served). */
    private void postalCodeRange(HttpExchange ex, Request req) throws IOException {
        String cep = postalCode(queryParam(req.query(), "cep"));
        if (cep == null) {
            sendError(ex, 400, "InvalidPostalCode", "Invalid postal code: " + queryParam(req.query(), "cep"));
            return;
        }
        JsonObject range = address(req, cep);
        JsonArray stores = storesFor(req, cep);
        range.add("StoreList", stores);
        if (stores.isEmpty()) {
            range.add("ResponseMessage", responseMessage(0, "No store delivers to " + cep));
        }
        sendJson(ex, 200, gson.toJson(range));
    }

    /** Binds the cart to the seller of the mibevel-whitelabel-id header, if that seller serves the postal code. */
    private void setSeller(HttpExchange ex, Request req, String rest) throws IOException {
        String[] parts = rest.split("/");
        String cep = parts.length == 2 ? postalCode(URLDecoder.decode(parts[1], StandardCharsets.UTF_8)) : null;
        if (parts.length != 2 || parts[0].isBlank()) {
            sendError(ex, 404, "NotFound", "Use /cart/setseller/{cartId}/{postalCode}");
            return;
        }
        if (cep == null) {
            sendJson(ex, 200, gson.toJson(responseMessage(1, "Invalid postal code")));
            return;
        }
        String seller = req.header("mibevel-whitelabel-id");
        for (JsonElement e : storesFor(req, cep)) {
            String idSw = e.getAsJsonObject().get("IdSw").getAsString();
            if (seller == null || seller.isBlank() || idSw.equals(seller)) {
                cartSellers.put(parts[0], new String[]{idSw, cep});
                sendJson(ex, 200, gson.toJson(responseMessage(2, null)));
                return;
            }
        }
        sendJson(ex, 200, gson.toJson(responseMessage(0, "The seller does not deliver to " + cep)));
    }

    /** Sets the session's postal code; a code no store delivers to is a 404. */
    private void setLocation(HttpExchange ex, Request req, String raw) throws IOException {
        String key = req.header("SessionKey");
        String cep = postalCode(URLDecoder.decode(raw, StandardCharsets.UTF_8));
        if (key == null || key.isBlank()) {
            sendError(ex, 400, "BadRequest", "The SessionKey header is missing");
        } else if (cep == null) {
            sendError(ex, 400, "InvalidPostalCode", "Invalid postal code: " + raw);
        } else if (storesFor(req, cep).isEmpty()) {
            sendError(ex, 404, "PostalCodeNotServed", "No store delivers to " + cep);
        } else {
            locations.put(key, cep);
            sendJson(ex, 200, gson.toJson(address(req, cep)));
        }
    }

    private void clearLocation(HttpExchange ex, Request req) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        locations.remove(key);
        sendJson(ex, 200, "{}");
    }

    /**
     * Checks the agent's credentials (the JSON body, else the mibevel-telesale-* headers) against
     * telesales.json and answers the agent's cart; the seller step also needs a login first.
     */
    private void teleSales(HttpExchange ex, Request req, boolean seller) throws IOException {
        String email = req.header("mibevel-telesale-email");
        String password = req.header("mibevel-telesale-password");
        try {
            JsonElement body = req.body().isBlank() ? null : JsonParser.parseString(req.body());
            if (body != null && body.isJsonObject()) {
                JsonObject o = body.getAsJsonObject();
                if (o.has("Email")) email = o.get("Email").getAsString();
                if (o.has("Password")) password = o.get("Password").getAsString();
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            sendError(ex, 400, "BadRequest", "Invalid JSON body: " + e.getMessage());
            return;
        }
        JsonObject data = JsonParser.parseString(readData(req, "telesales.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("Agents")) {
            JsonObject agent = e.getAsJsonObject();
            if (agent.get("Email").getAsString().equalsIgnoreCase(String.valueOf(email))
                    && agent.get("Password").getAsString().equals(password)) {
                String key = agent.get("Email").getAsString().toLowerCase(Locale.ROOT);
                if (seller && !agentCarts.containsKey(key)) {
                    sendError(ex, 409, "NotLoggedIn", "Log in before choosing a seller");
                    return;
                }
                JsonObject cart = new JsonObject();
                cart.addProperty("Id", agentCarts.computeIfAbsent(key, k -> UUID.randomUUID().toString()));
                cart.add("Items", new JsonArray());
                sendJson(ex, 200, gson.toJson(cart));
                return;
            }
        }
        sendError(ex, 400, "InvalidCredentials", "Wrong tele-sales email or password");
    }

    private List<String> favoritesOf(Request req) throws IOException {
        String device = String.valueOf(req.header("mibevel-device-id"));
        List<String> list = favorites.get(device);
        if (list == null) {
            List<String> seed = Collections.synchronizedList(new ArrayList<>());
            JsonObject data = JsonParser.parseString(readData(req, "favorites.json")).getAsJsonObject();
            data.getAsJsonArray("Default").forEach(e -> seed.add(e.getAsString()));
            list = favorites.computeIfAbsent(device, k -> seed);
        }
        return list;
    }

    /** The device's favorites in the app's Favorite shape. */
    private JsonArray favoriteList(Request req) throws IOException {
        JsonArray out = new JsonArray();
        List<String> ids = favoritesOf(req);
        synchronized (ids) {
            for (int i = 0; i < ids.size(); i++) {
                JsonObject f = new JsonObject();
                f.addProperty("DeviceId", req.header("mibevel-device-id"));
                f.addProperty("Id", i + 1);
                f.addProperty("Platform", 2);
                f.addProperty("RealProductId", ids.get(i));
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject catalogProduct(Request req, String realId) throws IOException {
        JsonObject catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("Products")) {
            if (e.getAsJsonObject().get("RealId").getAsString().equals(realId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A ReturnMessage body. */
    private static JsonObject returnMessage(boolean success, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Success", success);
        out.addProperty("Message", message);
        return out;
    }

    private void addFavorite(HttpExchange ex, Request req) throws IOException {
        String id;
        try {
            JsonElement body = JsonParser.parseString(req.body());
            id = body.getAsJsonObject().get("RealProductId").getAsString();
        } catch (RuntimeException e) {
            sendError(ex, 400, "BadRequest", "The body must be a Favorite with a RealProductId");
            return;
        }
        if (catalogProduct(req, id) == null) {
            sendJson(ex, 200, gson.toJson(returnMessage(false, "No product " + id)));
            return;
        }
        List<String> ids = favoritesOf(req);
        synchronized (ids) {
            if (!ids.contains(id)) ids.add(id);
        }
        sendJson(ex, 200, gson.toJson(returnMessage(true, null)));
    }

    private void removeFavorite(HttpExchange ex, Request req) throws IOException {
        String id = queryParam(req.query(), "RealProductId");
        if (id == null || id.isBlank()) {
            sendError(ex, 400, "BadRequest", "RealProductId is missing");
            return;
        }
        boolean removed = favoritesOf(req).remove(id);
        sendJson(ex, 200, gson.toJson(returnMessage(removed, removed ? null : "Product " + id + " is not a favorite")));
    }

    /** A page of the favorite products, in the order they were added, as a SearchResult. */
    private void favoriteProducts(HttpExchange ex, Request req) throws IOException {
        int size = Math.max(0, intParam(req.query(), "Size", 10));
        int offset = Math.max(0, intParam(req.query(), "Offset", 0));
        List<JsonObject> products = new ArrayList<>();
        for (String id : new ArrayList<>(favoritesOf(req))) {
            JsonObject p = catalogProduct(req, id);
            if (p != null) products.add(CatalogSearch.withUnitPrices(p));
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < products.size() && i < offset + size; i++) {
            page.add(products.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("Size", size);
        result.addProperty("Offset", offset);
        result.addProperty("Total", products.size());
        result.add("Products", page);
        result.addProperty("HasFacet", false);
        sendJson(ex, 200, gson.toJson(result));
    }

    private static int intParam(String rawQuery, String name, int fallback) {
        String v = queryParam(rawQuery, name);
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The cart of the SessionKey header; product changes take a JSON array of the app's CartItem, coupon,
     * salesperson and address changes the app's Coupon, Employee or ClientAddress.
     */
    /** The product screen's calls beside the search (ProductBook), from catalog.json and product/. */
    private void product(HttpExchange ex, Request req, String path) throws IOException {
        JsonElement body;
        try {
            body = req.body().isBlank() ? new JsonObject() : JsonParser.parseString(req.body());
        } catch (JsonParseException e) {
            sendError(ex, 400, "BadRequest", "Invalid JSON body: " + e.getMessage());
            return;
        }
        if (!path.equals("/search/byskuid") && !body.isJsonObject() || path.equals("/search/byskuid") && !body.isJsonArray()) {
            sendError(ex, 400, "BadRequest", "Unexpected JSON body");
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        String[] segments = req.path().split("/");
        try {
            JsonElement out;
            if (path.startsWith("/logistics/inventory/skus/")) {
                out = products.inventory(JsonParser.parseString(readData(req, "product/stock.json")).getAsJsonObject(), segments[segments.length - 1]);
            } else if (path.startsWith("/search/productsizebay/")) {
                out = products.sizeAdvice(JsonParser.parseString(readData(req, "product/sizebay.json")).getAsJsonObject(), segments[segments.length - 1]);
            } else {
                out = switch (path) {
                    case "/search/product/callme" -> products.notifyMe(catalog, body.getAsJsonObject());
                    case "/cart/freight/simulation" -> products.simulateFreight(catalog,
                            JsonParser.parseString(readData(req, "product/freight.json")).getAsJsonObject(), body.getAsJsonObject());
                    case "/search/product/rating" -> products.ratings(JsonParser.parseString(readData(req, "product/ratings.json")).getAsJsonObject(), body.getAsJsonObject());
                    case "/search/product/rating/overall" -> products.overallRating(JsonParser.parseString(readData(req, "product/ratings.json")).getAsJsonObject(), body.getAsJsonObject());
                    case "/search/related" -> products.related(catalog, body.getAsJsonObject());
                    default -> products.bySkuIds(catalog, body.getAsJsonArray());
                };
            }
            sendJson(ex, 200, gson.toJson(out));
        } catch (ProductBook.ProductException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    private void cart(HttpExchange ex, Request req, String path) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        JsonElement body;
        try {
            body = req.body().isBlank() ? null : JsonParser.parseString(req.body());
        } catch (JsonParseException e) {
            sendError(ex, 400, "BadRequest", "Invalid JSON body: " + e.getMessage());
            return;
        }
        if ((path.startsWith("/cart/product/") || path.equals("/cart/gifts/add")) && (body == null || !body.isJsonArray())) {
            sendError(ex, 400, "BadRequest", "The items must be a JSON array");
            return;
        }
        if ((path.startsWith("/cart/coupon/") || path.startsWith("/cart/employee/") || path.startsWith("/cart/address/") || path.startsWith("/cart/offering/"))
                && (body == null || !body.isJsonObject())) {
            sendError(ex, 400, "BadRequest", "The body must be a JSON object");
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        JsonObject cart;
        try {
            cart = switch (path) {
                case "/cart/product/add" -> carts.add(key, catalog, body.getAsJsonArray());
                case "/cart/product/update" -> carts.update(key, catalog, body.getAsJsonArray());
                case "/cart/product/remove" -> carts.remove(key, body.getAsJsonArray());
                case "/cart/product/attachment" -> carts.attach(key, body.getAsJsonArray());
                case "/cart/address/add" -> carts.setAddress(key, JsonParser.parseString(readData(req, "cart/freights.json")).getAsJsonObject(), body.getAsJsonObject());
                case "/cart/validate" -> carts.validate(key, catalog, body);
                case "/cart/coupon/add" -> carts.addCoupon(key, JsonParser.parseString(readData(req, "coupons.json")).getAsJsonArray(), body.getAsJsonObject());
                case "/cart/coupon/remove" -> carts.removeCoupon(key, body.getAsJsonObject());
                case "/cart/employee/add" -> carts.addEmployee(key, JsonParser.parseString(readData(req, "employees.json")).getAsJsonArray(), body.getAsJsonObject());
                case "/cart/employee/remove" -> carts.removeEmployee(key, body.getAsJsonObject());
                case "/cart/offering/add" -> carts.addOffering(key, JsonParser.parseString(readData(req, "cart/offerings.json")).getAsJsonObject(), body.getAsJsonObject());
                case "/cart/offering/remove" -> carts.removeOffering(key, body.getAsJsonObject());
                case "/cart/gifts/add" -> carts.addGifts(key, catalog, JsonParser.parseString(readData(req, "cart/gifts.json")).getAsJsonObject(), body.getAsJsonArray());
                default -> carts.get(key, body);
            };
        } catch (CartBook.CartException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
            return;
        }
        sendJson(ex, 200, gson.toJson(cartAnswer(req, catalog, cart)));
    }

    /** A cart as the app gets it: CartBook's answer with the checkout's freights, totals and Payment (CheckoutBook, PaymentBook) and its subscriptions. */
    private JsonObject cartAnswer(Request req, JsonArray catalog, JsonObject cart) throws IOException {
        return SubscriptionBook.offer(JsonParser.parseString(readData(req, "subscriptions/subscriptions.json")).getAsJsonObject(),
                checkout.view(carts.answer(catalog, JsonParser.parseString(readData(req, "cart/gifts.json")).getAsJsonObject(),
                JsonParser.parseString(readData(req, "cart/offerings.json")).getAsJsonObject(), cart), checkoutData(req)));
    }

    private CheckoutBook.Data checkoutData(Request req) throws IOException {
        return new CheckoutBook.Data(JsonParser.parseString(readData(req, "cart/freights.json")).getAsJsonObject(),
                JsonParser.parseString(readData(req, "stores.json")).getAsJsonArray(),
                JsonParser.parseString(readData(req, "product/stock.json")).getAsJsonObject(),
                JsonParser.parseString(readData(req, "checkout/checkout.json")).getAsJsonObject(), paymentData(req));
    }

    /** payment.json with checkout.json's Payments (bank slip, bank deposit) among its Methods: the methods a cart is offered; the cashback Wallets. */
    private JsonObject paymentData(Request req) throws IOException {
        JsonObject data = JsonParser.parseString(readData(req, "payment/payment.json")).getAsJsonObject();
        data.getAsJsonArray("Methods").addAll(JsonParser.parseString(readData(req, "checkout/checkout.json")).getAsJsonObject().getAsJsonArray("Payments"));
        data.add("Wallets", JsonParser.parseString(readData(req, "content/cashback.json")));
        return data;
    }

    /** The checkout's calls on the session's cart (CheckoutBook); a placed order goes into the client's OrderBook. */
    private void checkout(HttpExchange ex, Request req, String path) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        try {
            JsonObject out = switch (path) {
                case "/cart/multfreight/add" -> checkout.chooseFreights(key, body, checkoutData(req));
                case "/cart/payment/set" -> checkout.choosePayment(key, body, checkoutData(req));
                default -> {
                    orders.seed(JsonParser.parseString(readData(req, "orders/orders.json")).getAsJsonObject());
                    yield checkout.placeOrder(key, body, checkoutData(req));
                }
            };
            sendJson(ex, 200, gson.toJson(out));
        } catch (CheckoutBook.CheckoutException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        } catch (PaymentBook.PaymentException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        } catch (CartBook.CartException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** POST /cart/getstores: the stores the session's cart can be picked up in (PickupBook). */
    private void pickupStores(HttpExchange ex, Request req) throws IOException {
        String key = sessionKey(ex, req);
        JsonObject body = key == null ? null : jsonObject(ex, req);
        if (body == null) {
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        JsonObject cart = cartAnswer(req, catalog, carts.get(key, null));
        sendJson(ex, 200, gson.toJson(PickupBook.stores(cart, JsonParser.parseString(readData(req, "stores.json")).getAsJsonArray(), body)));
    }

    /**
     * POST /cart/subscription/set and /unset: a cart line's subscription frequency, checked and recorded as the
     * client's subscription groups (SubscriptionBook); answers the cart.
     */
    private void subscribe(HttpExchange ex, Request req, boolean set) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        JsonObject data = JsonParser.parseString(readData(req, "subscriptions/subscriptions.json")).getAsJsonObject();
        subscriptions.seed(data, JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products"));
        try {
            JsonObject selected = set ? SubscriptionBook.check(data, carts.get(key, null), body) : null;
            JsonObject cart = carts.subscribe(key, body, selected);
            subscriptions.record(data, cart);
            sendJson(ex, 200, gson.toJson(SubscriptionBook.offer(data, cart)));
        } catch (SubscriptionBook.SubscriptionException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : e.status == 401 ? "Unauthorized" : "BadRequest", e.getMessage());
        } catch (CartBook.CartException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** The /recurrence/ calls: the subscription groups of the client logged into the session's cart (SubscriptionBook). */
    private void recurrence(HttpExchange ex, Request req, String path) throws IOException {
        JsonObject data = JsonParser.parseString(readData(req, "subscriptions/subscriptions.json")).getAsJsonObject();
        subscriptions.seed(data, JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products"));
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        JsonObject cart = carts.get(key, null);
        String group = queryParam(req.query(), path.endsWith("/updatesubscriptiongroup") ? "id" : "groupName");
        try {
            JsonElement answer = switch (path) {
                case "/recurrence/listsubscriptiongroupedcustomer" -> subscriptions.list(cart, queryParam(req.query(), "customerId"));
                case "/recurrence/getsubscriptiongrouped" -> subscriptions.get(cart, group);
                case "/recurrence/listfrequencyoptions" -> subscriptions.frequencies(data, cart, group);
                case "/recurrence/listpaymentsystems" -> subscriptions.cards(data, cart, group);
                case "/recurrence/listpurchaseday" -> data.getAsJsonArray("PurchaseDays");
                default -> {
                    JsonObject body = jsonObject(ex, req);
                    if (body == null) {
                        yield null;
                    }
                    yield subscriptions.update(data, cart, group, body);
                }
            };
            if (answer != null) {
                sendJson(ex, 200, gson.toJson(answer));
            }
        } catch (SubscriptionBook.SubscriptionException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : e.status == 401 ? "Unauthorized" : e.status == 403 ? "Forbidden" : "BadRequest", e.getMessage());
        }
    }

    /**
     * The payment calls (PaymentBook) on the session's cart: removing a saved card answers the cart (choosing the
     * methods is the checkout's /cart/payment/set); a digital payment's status; the cashback an order of the cart would earn (its client's wallet in
     * content/cashback.json, at most the cart's Total).
     */
    private void payment(HttpExchange ex, Request req, String path) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        try {
            if (path.startsWith("/cart/payment/")) {
                String[] parts = req.path().substring(1).split("/");
                sendJson(ex, 200, gson.toJson(payments.status(parts[path.startsWith("/cart/payment/pixstatus/") ? 4 : 3])));
                return;
            }
            JsonObject cart = carts.get(key, null);
            if (path.startsWith("/cart/cashback/")) {
                JsonObject wallet = ContentBook.cashback(cart, JsonParser.parseString(readData(req, "content/cashback.json")).getAsJsonArray())
                        .getAsJsonObject("CashbackMobile");
                JsonObject out = new JsonObject();
                out.addProperty("CartId", cart.get("Id").getAsString());
                // At most what the order costs: its products less discounts, with the freight (before any gift card).
                JsonObject totals = cartAnswer(req, JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products"), cart)
                        .getAsJsonObject("Totalizer");
                BigDecimal total = totals.get("TotalOfProductPrice").getAsBigDecimal().subtract(totals.get("TotalOfDiscount").getAsBigDecimal())
                        .add(totals.get("TotalOfShipping").getAsBigDecimal());
                out.addProperty("CashbackValue", wallet.get("BalanceAvailable").getAsBigDecimal().min(total));
                sendJson(ex, 200, gson.toJson(out));
                return;
            }
            JsonObject body = jsonObject(ex, req);
            if (body == null) {
                return;
            }
            payments.removeCard(paymentData(req), cart, body);
            JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
            sendJson(ex, 200, gson.toJson(cartAnswer(req, catalog, cart)));
        } catch (PaymentBook.PaymentException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        } catch (ContentBook.ContentException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "Unauthorized", e.getMessage());
        }
    }

    /**
     * GET /cart/webview (the session's cart) and /checkout/webview (the cart of the page's SessionKey cookie): the web
     * checkout's page of the cart (WebCheckoutBook).
     */
    private void webCheckout(HttpExchange ex, Request req, boolean api) throws IOException {
        String key = api ? sessionKey(ex, req) : WebCheckoutBook.cookie(req.header("Cookie"), "SessionKey");
        if (key == null) {
            if (!api) sendError(ex, 401, "Unauthorized", "The page has no SessionKey cookie");
            return;
        }
        if (api) {
            sendJson(ex, 200, gson.toJson(WebCheckoutBook.webview(req.header("Host") == null ? url() : "http://" + req.header("Host"), key)));
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        send(ex, 200, "text/html; charset=utf-8", WebCheckoutBook.page(cartAnswer(req, catalog, carts.get(key, null))).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /payment/provider/{paymentId}, POST /payment/provider/{paymentId}/pay or /cancel: a web-view payment's page (PaymentBook). */
    private void providerPage(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        try {
            if (parts.length > 2 || parts.length == 2 && !parts[1].equals("pay") && !parts[1].equals("cancel")) {
                throw new PaymentBook.PaymentException(404, "No such resource: /payment/provider/" + rest);
            }
            String page = parts.length == 1 ? payments.providerPage(parts[0]) : payments.providerAction(parts[0], parts[1].equals("pay"));
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } catch (PaymentBook.PaymentException e) {
            sendError(ex, e.status, "NotFound", e.getMessage());
        }
    }

    /** The PIN the stand-in last "mailed" to an e-mail (printed to the console too), or null. */
    public String pinSentTo(String email) {
        return clients.pinSentTo(email);
    }

    /** The bug reports received (the app's BugReport), oldest first. */
    public List<JsonObject> bugReports() {
        synchronized (bugReports) {
            return new ArrayList<>(bugReports);
        }
    }

    /** Keeps a BugReport that has an e-mail and a message, and answers a ReturnMessage. */
    private void bugReport(HttpExchange ex, Request req) throws IOException {
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        for (String field : new String[]{"Email", "Message"}) {
            JsonElement v = body.get(field);
            if (v == null || v.isJsonNull() || v.getAsString().isBlank()) {
                sendError(ex, 400, "BadRequest", field + " is missing");
                return;
            }
        }
        bugReports.add(body);
        sendJson(ex, 200, gson.toJson(returnMessage(true, null)));
    }

    /** Registers the device (DeviceInfo); a ClientToken must be a client's. Answers the stored DeviceInfo. */
    private void addDevice(HttpExchange ex, Request req) throws IOException {
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        JsonElement id = body.get("DeviceId");
        if (id == null || id.isJsonNull() || id.getAsString().isBlank()) {
            sendError(ex, 400, "BadRequest", "DeviceId is missing");
            return;
        }
        JsonElement token = body.get("ClientToken");
        if (token != null && !token.isJsonNull()) {
            clients.seed(JsonParser.parseString(readData(req, "clients.json")).getAsJsonObject());
            try {
                clients.byToken(token.getAsString());
            } catch (ClientBook.ClientException e) {
                sendError(ex, e.status, "Unauthorized", e.getMessage());
                return;
            }
        }
        devices.put(id.getAsString(), body);
        sendJson(ex, 200, gson.toJson(body));
    }

    /** The request's SessionKey header, or null after answering a 400. */
    private String sessionKey(HttpExchange ex, Request req) throws IOException {
        String key = req.header("SessionKey");
        if (key == null || key.isBlank()) {
            sendError(ex, 400, "BadRequest", "The SessionKey header is missing");
            return null;
        }
        return key;
    }

    /** The JSON object of a request body, or null after answering a 400. */
    private JsonObject jsonObject(HttpExchange ex, Request req) throws IOException {
        try {
            JsonElement body = JsonParser.parseString(req.body());
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        sendError(ex, 400, "BadRequest", "The body must be a JSON object");
        return null;
    }

    /** The /auth calls and /client/get, answered from ClientBook. */
    private void client(HttpExchange ex, Request req, String path) throws IOException {
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        clients.seed(JsonParser.parseString(readData(req, "clients.json")).getAsJsonObject());
        try {
            switch (path) {
                case "/auth/sendpin" -> send(ex, 200, "text/plain; charset=utf-8", clients.sendPin(body).getBytes(StandardCharsets.UTF_8));
                case "/auth/validateclient" -> sendJson(ex, 200, gson.toJson(clients.validate(body)));
                case "/auth/externallogin" -> sendJson(ex, 200, gson.toJson(clients.externalLogin(body)));
                case "/client/get" -> sendJson(ex, 200, gson.toJson(clients.get(body)));
                case "/auth/forgetpassword" -> sendJson(ex, 200, gson.toJson(clients.resetPassword(body)));
                case "/client/new" -> sendJson(ex, 200, gson.toJson(clients.register(body)));
                case "/client/corporate/new" -> send(ex, 200, "text/plain; charset=utf-8", clients.registerCorporate(body).getBytes(StandardCharsets.UTF_8));
                case "/client/update" -> sendJson(ex, 200, gson.toJson(clients.update(body)));
                case "/client/address/get" -> sendJson(ex, 200, gson.toJson(clients.addresses(body)));
                case "/client/address/new" -> sendJson(ex, 200, gson.toJson(clients.addAddress(body)));
                case "/client/address/update" -> sendJson(ex, 200, gson.toJson(clients.updateAddress(body)));
                case "/client/address/getbypostalcode" -> sendJson(ex, 200, gson.toJson(ClientBook.addressByPostalCode(body,
                        JsonParser.parseString(readData(req, "postalcodes.json")).getAsJsonObject())));
                case "/client/address/delete" -> {
                    clients.deleteAddress(body);
                    sendJson(ex, 200, "\"ok\"");
                }
                default -> {
                    String channel = req.header("mibevel-saleschannel");
                    if (channel != null) {
                        SalesChannelBook.admit(JsonParser.parseString(readData(req, "saleschannels.json")).getAsJsonObject(),
                                channel, body.has("Email") ? body.get("Email").getAsString() : "");
                    }
                    sendJson(ex, 200, gson.toJson(clients.login(body)));
                }
            }
        } catch (ClientBook.ClientException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : e.status == 401 ? "Unauthorized" : "BadRequest", e.getMessage());
        }
    }

    /**
     * Joins the client of the body's Token to the session's cart (AddClient), or detaches it (the app's
     * Cart). A blocked client is refused with 423 until it sends, as AddClient's Pin, the PIN mailed to it.
     */
    private void cartClient(HttpExchange ex, Request req, boolean add) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        clients.seed(JsonParser.parseString(readData(req, "clients.json")).getAsJsonObject());
        String cartId = body.has(add ? "CartId" : "Id") && !body.get(add ? "CartId" : "Id").isJsonNull()
                ? body.get(add ? "CartId" : "Id").getAsString() : null;
        try {
            if (!add) {
                sendJson(ex, 200, gson.toJson(carts.client(key, cartId, null, null, false)));
                return;
            }
            String token = body.has("Token") && !body.get("Token").isJsonNull() ? body.get("Token").getAsString() : "";
            JsonObject current = carts.get(key, null);
            // A token (now or at an earlier call) is a login; a client named by e-mail only is not logged in.
            boolean logged = !token.isBlank() || current.get("Logged").getAsBoolean();
            if (token.isBlank() && body.has("NewClient") && body.get("NewClient").isJsonObject()) {
                token = ProfileBook.takeNewClient(clients, current, body);
            }
            String pin = body.has("Pin") && !body.get("Pin").isJsonNull() ? body.get("Pin").getAsString() : "";
            String email = body.has("Email") && !body.get("Email").isJsonNull() ? body.get("Email").getAsString() : "";
            JsonObject client;
            JsonObject stored;
            if (token.isBlank() && !pin.isBlank() && blockedLogins.containsKey(key)) {
                client = clients.unblock(blockedLogins.get(key), pin);
                blockedLogins.remove(key);
                stored = clients.byToken(client.get("Token").getAsString());
                logged = true;
            } else if (token.isBlank() && !email.isBlank()) {
                stored = clients.byEmail(email);
                client = ProfileBook.identify(stored, email);
            } else {
                stored = clients.byToken(token);
                if (ClientBook.blocked(stored)) {
                    blockedLogins.put(key, stored.get("Email").getAsString());
                    sendError(ex, 423, "ClientBlocked", 423, "Cliente bloqueado: digite o código enviado para o seu e-mail.");
                    return;
                }
                client = ClientBook.view(stored);
            }
            JsonElement addresses = stored == null ? null : stored.get("Addresses");
            sendJson(ex, 200, gson.toJson(checkout.view(carts.client(key, cartId, client, addresses != null && addresses.isJsonArray() ? addresses.getAsJsonArray() : null, logged), checkoutData(req))));
        } catch (ClientBook.ClientException e) {
            sendError(ex, e.status, e.status == 401 ? "Unauthorized" : "BadRequest", e.getMessage());
        } catch (CartBook.CartException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** The checkout terms the client logged into the session's cart accepts (ProfileBook). */
    private void checkoutTerms(HttpExchange ex, Request req) throws IOException {
        String key = sessionKey(ex, req);
        JsonObject body = key == null ? null : jsonObject(ex, req);
        if (body == null) {
            return;
        }
        try {
            sendJson(ex, 200, gson.toJson(profiles.saveTerms(carts.get(key, null), body)));
        } catch (ClientBook.ClientException e) {
            sendError(ex, e.status, "Unauthorized", e.getMessage());
        }
    }

    /** The cashback wallet of the client logged into the session's cart (ContentBook, content/cashback.json). */
    private void cashback(HttpExchange ex, Request req) throws IOException {
        String key = sessionKey(ex, req);
        if (key == null) {
            return;
        }
        try {
            JsonArray wallets = JsonParser.parseString(readData(req, "content/cashback.json")).getAsJsonArray();
            sendJson(ex, 200, gson.toJson(ContentBook.cashback(carts.get(key, null), wallets)));
        } catch (ContentBook.ContentException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "Unauthorized", e.getMessage());
        }
    }

    /**
     * The client's orders (OrderBook): the list of the body's ClientToken, and the detail and bank slip of
     * the body's OrderId among the orders of the client logged into the session's cart.
     */
    private void orders(HttpExchange ex, Request req, String path) throws IOException {
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        clients.seed(JsonParser.parseString(readData(req, "clients.json")).getAsJsonObject());
        orders.seed(JsonParser.parseString(readData(req, "orders/orders.json")).getAsJsonObject());
        JsonObject catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject();
        String host = req.header("Host");
        String base = host == null ? url() : "http://" + host;
        try {
            if (path.equals("/client/orders")) {
                String email = clients.byToken(body.has("ClientToken") ? body.get("ClientToken").getAsString() : null).get("Email").getAsString();
                sendJson(ex, 200, gson.toJson(orders.list(email, catalog, body.has("Page") ? body.get("Page").getAsInt() : 1, base)));
                return;
            }
            JsonElement client = carts.get(req.header("SessionKey"), null).get("Client");
            if (client == null || !client.isJsonObject() || !client.getAsJsonObject().has("Email")) {
                sendError(ex, 401, "Unauthorized", "No client is logged into this session's cart");
                return;
            }
            String email = client.getAsJsonObject().get("Email").getAsString();
            String orderId = body.has("OrderId") ? body.get("OrderId").getAsString() : "";
            sendJson(ex, 200, gson.toJson(path.equals("/client/orders/detail") ? orders.detail(email, catalog, orderId, base)
                    : orders.bankSlip(email, catalog, orderId, base)));
        } catch (ClientBook.ClientException e) {
            sendError(ex, e.status, "Unauthorized", e.getMessage());
        } catch (OrderBook.OrderException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** The brands, one brand (by id), or the catalog products of a brand (BrandBook, brands/brands.json). */
    private void brands(HttpExchange ex, Request req, String id) throws IOException {
        JsonArray brands = JsonParser.parseString(readData(req, "brands/brands.json")).getAsJsonArray();
        try {
            if (id == null) {
                sendJson(ex, 200, gson.toJson(BrandBook.brands(brands, "true".equals(queryParam(req.query(), "allBrands")))));
            } else if (id.equals("search")) {
                JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
                sendJson(ex, 200, gson.toJson(BrandBook.products(catalog, queryParam(req.query(), "query"))));
            } else {
                sendJson(ex, 200, gson.toJson(BrandBook.brand(brands, id)));
            }
        } catch (BrandBook.BrandException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** A country's region list, or the place lookup of the address forms (AddressBook, address/). */
    private void addressHelp(HttpExchange ex, Request req, String p) throws IOException {
        try {
            if (p.startsWith("/cart/postal-code/")) {
                sendJson(ex, 200, gson.toJson(AddressBook.regions(JsonParser.parseString(readData(req, "address/regions.json")).getAsJsonObject(), p.split("/")[3])));
                return;
            }
            JsonArray places = JsonParser.parseString(readData(req, "address/places.json")).getAsJsonArray();
            switch (p) {
                case "/cart/address/place/autocomplete" -> sendJson(ex, 200, gson.toJson(AddressBook.predictions(places, queryParam(req.query(), "input"))));
                case "/cart/address/place/details" -> sendJson(ex, 200, gson.toJson(AddressBook.details(places, queryParam(req.query(), "place_id"))));
                default -> sendError(ex, 404, "NotFound", "No such resource: " + req.path());
            }
        } catch (AddressBook.AddressException e) {
            sendError(ex, e.status, "NotFound", e.getMessage());
        }
    }

    /** The albums of a type, or one album with a page of its photos (AlbumBook, albums/albums.json). */
    private void albums(HttpExchange ex, Request req, String id) throws IOException {
        JsonArray albums = JsonParser.parseString(readData(req, "albums/albums.json")).getAsJsonArray();
        try {
            String page = queryParam(req.query(), "page");
            int pageNumber = page == null ? 1 : Integer.parseInt(page);
            if (id == null) {
                String type = queryParam(req.query(), "type");
                sendJson(ex, 200, gson.toJson(AlbumBook.albums(albums, type == null ? 1 : Integer.parseInt(type), pageNumber)));
            } else {
                sendJson(ex, 200, gson.toJson(AlbumBook.album(albums, id, pageNumber)));
            }
        } catch (NumberFormatException e) {
            sendError(ex, 400, "BadRequest", "Not a number: " + e.getMessage());
        } catch (AlbumBook.AlbumException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** The shopping lists (ListBook): the client's by the body's ClientToken, the stores' from stores.json. */
    private void shoppingLists(HttpExchange ex, Request req, String path) throws IOException {
        JsonObject body = jsonObject(ex, req);
        if (body == null) {
            return;
        }
        JsonArray catalog = JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject().getAsJsonArray("Products");
        try {
            if (path.startsWith("/shoppinglist/store/")) {
                JsonArray stores = JsonParser.parseString(readData(req, "stores.json")).getAsJsonArray();
                JsonObject stock = JsonParser.parseString(readData(req, "product/stock.json")).getAsJsonObject();
                sendJson(ex, 200, gson.toJson(path.endsWith("/getall") ? shoppingLists.storePage(stores, stock, catalog, body)
                        : shoppingLists.storeDetail(stores, stock, catalog, body)));
                return;
            }
            clients.seed(JsonParser.parseString(readData(req, "clients.json")).getAsJsonObject());
            String email = clients.byToken(body.has("ClientToken") ? body.get("ClientToken").getAsString() : null).get("Email").getAsString();
            sendJson(ex, 200, gson.toJson(switch (path) {
                case "/shoppinglist/create" -> shoppingLists.create(email, catalog, body);
                case "/shoppinglist/getall" -> shoppingLists.page(email, catalog, body);
                case "/shoppinglist/detail" -> shoppingLists.detail(email, catalog, body);
                case "/shoppinglist/addproduct" -> shoppingLists.addProduct(email, catalog, body);
                case "/shoppinglist/updateproduct" -> shoppingLists.updateProduct(email, catalog, body);
                case "/shoppinglist/removeproduct" -> shoppingLists.removeProduct(email, catalog, body);
                default -> shoppingLists.delete(email, catalog, body);
            }));
        } catch (ClientBook.ClientException e) {
            sendError(ex, e.status, "Unauthorized", e.getMessage());
        } catch (ListBook.ListException e) {
            sendError(ex, e.status, e.status == 404 ? "NotFound" : "BadRequest", e.getMessage());
        }
    }

    /** GET /{orderId}.pdf: the bank slip of an order (OrderBook), made on request. */
    private void orderPdf(HttpExchange ex, Request req, String orderId) throws IOException {
        orders.seed(JsonParser.parseString(readData(req, "orders/orders.json")).getAsJsonObject());
        try {
            send(ex, 200, "application/pdf", orders.pdf(JsonParser.parseString(readData(req, "catalog.json")).getAsJsonObject(), orderId));
        } catch (OrderBook.OrderException e) {
            sendError(ex, e.status, "NotFound", e.getMessage());
        }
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
        sendError(ex, status, type, -1, message);
    }

    /** The same with the Code the app reads: a refusal the app acts on carries its status, not -1 (an app-side failure). */
    private void sendError(HttpExchange ex, int status, String type, int code, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("Id", UUID.randomUUID().toString());
        err.addProperty("Status", String.valueOf(status));
        err.addProperty("Type", type);
        err.addProperty("Code", code);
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
