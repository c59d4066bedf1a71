// Stand-in for the store's servers: the carts behind /cart/get and /cart/product/{add,update,remove}.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One open cart per SessionKey, answered as the app's Cart JSON. Items are priced from the catalog's
 * sellers (Price, ListPrice) and may not exceed the seller's stock (Quantity). An item is found in the
 * cart by SkuId and SellerId, or by Position when it has no SkuId. Totals: TotalOfProducts is the sum of
 * Price x Quantity, Total adds TotalShipping (0 until a freight is chosen). A cart request with an empty
 * CartId starts a new cart for the session, as the app does after clearing its stored cart.
 */
final class CartBook {

    /** A refused change: the HTTP status and the message for the MibevelError body. */
    static final class CartException extends RuntimeException {
        final int status;

        CartException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JsonObject> carts = new ConcurrentHashMap<>();

    /** The body is the app's Cart or nothing: no cart, or one without an Id, starts a new cart. */
    synchronized JsonObject get(String session, JsonElement body) {
        JsonObject cart = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        if (cart == null) {
            return totals(carts.computeIfAbsent(session, k -> newCart()));
        }
        return totals(cartFor(session, str(cart, "Id")));
    }

    synchronized JsonObject add(String session, JsonArray catalog, JsonArray items) {
        JsonObject cart = cartFor(session, cartId(items));
        List<JsonObject> lines = copy(cart);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int qty = num(item, "Quantity");
            if (qty <= 0) {
                throw new CartException(400, "Quantity must be positive: " + qty);
            }
            JsonObject line = find(lines, item);
            if (line == null) {
                line = newLine(catalog, item);
                line.addProperty("Quantity", 0);
                lines.add(line);
            }
            setQuantity(catalog, line, num(line, "Quantity") + qty);
        }
        return save(session, cart, lines);
    }

    /** Sets each item's Quantity; 0 removes it. */
    synchronized JsonObject update(String session, JsonArray catalog, JsonArray items) {
        JsonObject cart = cartFor(session, cartId(items));
        List<JsonObject> lines = copy(cart);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject line = found(lines, item);
            int qty = num(item, "Quantity");
            if (qty < 0) {
                throw new CartException(400, "Quantity must not be negative: " + qty);
            } else if (qty == 0) {
                lines.remove(line);
            } else {
                setQuantity(catalog, line, qty);
            }
        }
        return save(session, cart, lines);
    }

    synchronized JsonObject remove(String session, JsonArray items) {
        JsonObject cart = cartFor(session, cartId(items));
        List<JsonObject> lines = copy(cart);
        for (JsonElement e : items) {
            lines.remove(found(lines, e.getAsJsonObject()));
        }
        return save(session, cart, lines);
    }

    /**
     * Attaches the client (the app's ClientData) to the cart, or detaches it with null; with no cart id,
     * the session's cart. The client's Addresses become the cart's Shipping.AvailableAddresses.
     */
    synchronized JsonObject client(String session, String cartId, JsonObject client, JsonArray addresses) {
        JsonObject cart = cartId == null || cartId.isEmpty() ? carts.computeIfAbsent(session, k -> newCart()) : cartFor(session, cartId);
        JsonObject shipping = new JsonObject();
        shipping.add("AvailableAddresses", client == null || addresses == null ? new JsonArray() : addresses.deepCopy());
        cart.add("Shipping", shipping);
        if (client == null) {
            cart.remove("Client");
        } else {
            cart.add("Client", client);
        }
        cart.addProperty("Logged", client != null);
        return totals(cart);
    }

    private JsonObject cartFor(String session, String cartId) {
        if (cartId == null || cartId.isEmpty()) {
            JsonObject cart = newCart();
            carts.put(session, cart);
            return cart;
        }
        JsonObject cart = carts.get(session);
        if (cart == null || !cartId.equals(str(cart, "Id"))) {
            throw new CartException(404, "No cart " + cartId + " in this session");
        }
        return cart;
    }

    /** The CartId of the request's items (the app stamps every item with the same one). */
    private static String cartId(JsonArray items) {
        if (items.size() == 0) {
            throw new CartException(400, "No items");
        }
        return str(items.get(0).getAsJsonObject(), "CartId");
    }

    private static JsonObject newCart() {
        JsonObject cart = new JsonObject();
        cart.addProperty("Id", UUID.randomUUID().toString());
        cart.add("Items", new JsonArray());
        cart.add("Messages", new JsonArray());
        cart.addProperty("Logged", false);
        cart.addProperty("TotalShipping", 0);
        return cart;
    }

    /** Changes are made on a copy and stored only when every item of the request was accepted. */
    private static List<JsonObject> copy(JsonObject cart) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            lines.add(e.getAsJsonObject().deepCopy());
        }
        return lines;
    }

    private JsonObject save(String session, JsonObject cart, List<JsonObject> lines) {
        JsonArray items = new JsonArray();
        for (JsonObject line : lines) {
            line.addProperty("Position", items.size());
            line.addProperty("CartId", str(cart, "Id"));
            items.add(line);
        }
        cart.add("Items", items);
        carts.put(session, cart);
        return totals(cart);
    }

    private static JsonObject totals(JsonObject cart) {
        BigDecimal products = BigDecimal.ZERO;
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            products = products.add(line.get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(num(line, "Quantity"))));
        }
        products = products.setScale(2, RoundingMode.HALF_UP);
        cart.addProperty("TotalOfProducts", products);
        cart.addProperty("Total", products.add(cart.get("TotalShipping").getAsBigDecimal()));
        return cart.deepCopy();
    }

    private static JsonObject find(List<JsonObject> lines, JsonObject item) {
        String sku = str(item, "SkuId");
        String seller = str(item, "SellerId");
        for (JsonObject line : lines) {
            if (sku == null || sku.isEmpty()
                    ? num(line, "Position") == num(item, "Position")
                    : sku.equals(str(line, "SkuId")) && (seller == null || seller.isEmpty() || seller.equals(str(line, "SellerId")))) {
                return line;
            }
        }
        return null;
    }

    private static JsonObject found(List<JsonObject> lines, JsonObject item) {
        JsonObject line = find(lines, item);
        if (line == null) {
            String sku = str(item, "SkuId");
            throw new CartException(404, sku == null || sku.isEmpty()
                    ? "No item at position " + num(item, "Position") : "SKU " + sku + " is not in the cart");
        }
        return line;
    }

    /** A cart line from the catalog's product, SKU and seller (seller "1" when the item names none). */
    private static JsonObject newLine(JsonArray catalog, JsonObject item) {
        String skuId = str(item, "SkuId");
        String sellerId = str(item, "SellerId");
        for (JsonElement p : catalog) {
            JsonObject product = p.getAsJsonObject();
            for (JsonElement s : product.getAsJsonArray("Skus")) {
                JsonObject sku = s.getAsJsonObject();
                if (!String.valueOf(skuId).equals(str(sku, "Id"))) {
                    continue;
                }
                JsonObject seller = seller(sku, sellerId == null || sellerId.isEmpty() ? "1" : sellerId);
                JsonObject line = new JsonObject();
                line.addProperty("Id", str(product, "Id"));
                line.addProperty("RealId", str(product, "RealId"));
                line.addProperty("Name", str(product, "Name"));
                line.addProperty("Brand", str(product, "Brand"));
                line.addProperty("Category", str(product, "Category"));
                line.addProperty("SkuId", skuId);
                line.addProperty("SkuName", str(sku, "SkuName"));
                line.addProperty("SellerId", str(seller, "Id"));
                line.addProperty("SellerName", str(seller, "Name"));
                line.add("Price", seller.get("Price"));
                line.add("ListPrice", seller.get("ListPrice"));
                line.addProperty("IsGift", false);
                JsonArray images = sku.getAsJsonArray("Images");
                if (images != null && images.size() > 0) {
                    line.add("Image", images.get(0).getAsJsonObject().deepCopy());
                }
                return line;
            }
        }
        throw new CartException(404, "No SKU " + skuId + " in the catalog");
    }

    private static JsonObject seller(JsonObject sku, String sellerId) {
        for (JsonElement e : sku.getAsJsonArray("Sellers")) {
            if (sellerId.equals(str(e.getAsJsonObject(), "Id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new CartException(400, "Seller " + sellerId + " does not sell SKU " + str(sku, "Id"));
    }

    private static void setQuantity(JsonArray catalog, JsonObject line, int qty) {
        int stock = num(stockOf(catalog, line), "Quantity");
        if (qty > stock) {
            throw new CartException(400, "Only " + stock + " of " + str(line, "Name") + " in stock");
        }
        line.addProperty("Quantity", qty);
    }

    private static JsonObject stockOf(JsonArray catalog, JsonObject line) {
        for (JsonElement p : catalog) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("Skus")) {
                if (str(line, "SkuId").equals(str(s.getAsJsonObject(), "Id"))) {
                    return seller(s.getAsJsonObject(), str(line, "SellerId"));
                }
            }
        }
        throw new CartException(404, "No SKU " + str(line, "SkuId") + " in the catalog");
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
