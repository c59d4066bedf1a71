// Stand-in for the store's servers: the shopping lists behind /shoppinglist/{Create,Getall,Detail,AddProduct,UpdateProduct,
// RemoveProduct,Delete} and /shoppinglist/store/{Getall,Detail}.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The clients' shopping lists, kept per client (the e-mail of the body's ClientToken, see ClientBook), newest
 * first, and the store's lists: one per store of stores.json ("store-" + its Id, its Name and Image) holding the
 * catalog products with stock at that store (product/stock.json, the store's Id as WarehouseId, TotalQuantity
 * above ReservedQuantity). A list keeps catalog product ids with quantities; a product added again adds to its
 * quantity. Each answer is the app's ShoppingList: the catalog products, each with the list's Quantity; Quantity
 * is the number of products, Total the sum of the default (first) SKU's first seller Price x quantity, Image the
 * first product's image. A list needs a name that is not blank. Getall answers pages of 10 (CurrentPage from 0).
 * Sending a list to the cart is the app's /cart/product/add (CartBook).
 */
final class ListBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class ListException extends RuntimeException {
        final int status;

        ListException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final int PAGE = 10;

    private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    private int nextId = 1;

    synchronized JsonObject create(String email, JsonArray catalog, JsonObject body) {
        String name = str(body, "Name").trim();
        if (name.isEmpty()) {
            throw new ListException(400, "Informe o nome da lista.");
        }
        JsonObject list = new JsonObject();
        list.addProperty("Id", String.valueOf(nextId++));
        list.addProperty("Name", name);
        list.add("Items", new JsonObject());
        addItems(catalog, list, body);
        listsOf(email).add(0, list);
        return answer(catalog, list);
    }

    synchronized JsonObject page(String email, JsonArray catalog, JsonObject body) {
        return page(catalog, listsOf(email), body.has("Page") ? body.get("Page").getAsInt() : 0);
    }

    synchronized JsonObject detail(String email, JsonArray catalog, JsonObject body) {
        return answer(catalog, find(email, str(body, "Id")));
    }

    /** The body's Products go into each list of its Ids; the changed lists are answered. */
    synchronized JsonArray addProduct(String email, JsonArray catalog, JsonObject body) {
        JsonArray ids = body.has("Ids") && body.get("Ids").isJsonArray() ? body.getAsJsonArray("Ids") : new JsonArray();
        if (ids.isEmpty()) {
            throw new ListException(400, "No list chosen");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement id : ids) {
            chosen.add(find(email, id.getAsString()));
        }
        JsonArray out = new JsonArray();
        for (JsonObject list : chosen) {
            addItems(catalog, list, body);
            out.add(answer(catalog, list));
        }
        return out;
    }

    /** Sets the quantity of each of the body's Products in the list of its Id. */
    synchronized JsonObject updateProduct(String email, JsonArray catalog, JsonObject body) {
        JsonObject list = find(email, str(body, "Id"));
        JsonObject items = list.getAsJsonObject("Items");
        for (JsonObject product : products(catalog, body)) {
            String id = str(product, "Id");
            if (!items.has(id)) {
                throw new ListException(404, "Product " + id + " is not in the list");
            }
            items.addProperty(id, quantity(product));
        }
        return answer(catalog, list);
    }

    synchronized JsonObject removeProduct(String email, JsonArray catalog, JsonObject body) {
        JsonObject list = find(email, str(body, "Id"));
        for (JsonObject product : products(catalog, body)) {
            list.getAsJsonObject("Items").remove(str(product, "Id"));
        }
        return answer(catalog, list);
    }

    /** Deletes the list of the body's Id and answers the first page of those left. */
    synchronized JsonObject delete(String email, JsonArray catalog, JsonObject body) {
        listsOf(email).remove(find(email, str(body, "Id")));
        return page(catalog, listsOf(email), 0);
    }

    JsonObject storePage(JsonArray stores, JsonObject stock, JsonArray catalog, JsonObject body) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement store : stores) {
            all.add(storeList(store.getAsJsonObject(), stock, catalog));
        }
        return page(catalog, all, body.has("Page") ? body.get("Page").getAsInt() : 0);
    }

    JsonObject storeDetail(JsonArray stores, JsonObject stock, JsonArray catalog, JsonObject body) {
        String id = str(body, "Id");
        for (JsonElement store : stores) {
            JsonObject list = storeList(store.getAsJsonObject(), stock, catalog);
            if (id.equals(str(list, "Id"))) {
                return answer(catalog, list);
            }
        }
        throw new ListException(404, "No store list " + id);
    }

    private static JsonObject storeList(JsonObject store, JsonObject stock, JsonArray catalog) {
        String storeId = str(store, "Id");
        JsonObject items = new JsonObject();
        for (JsonElement e : catalog) {
            JsonObject product = e.getAsJsonObject();
            for (JsonElement sku : product.getAsJsonArray("Skus")) {
                JsonElement stores = stock.getAsJsonObject("Skus").get(str(sku.getAsJsonObject(), "Id"));
                for (JsonElement s : stores == null ? new JsonArray() : stores.getAsJsonArray()) {
                    JsonObject at = s.getAsJsonObject();
                    if (storeId.equals(str(at, "WarehouseId"))
                            && at.get("TotalQuantity").getAsInt() > at.get("ReservedQuantity").getAsInt()) {
                        items.addProperty(str(product, "Id"), 1);
                    }
                }
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("Id", "store-" + storeId);
        list.addProperty("Name", str(store, "Name"));
        list.addProperty("Image", str(store, "Image"));
        list.add("Items", items);
        return list;
    }

    private List<JsonObject> listsOf(String email) {
        return lists.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>());
    }

    private JsonObject find(String email, String id) {
        for (JsonObject list : listsOf(email)) {
            if (str(list, "Id").equals(id)) {
                return list;
            }
        }
        throw new ListException(404, "No shopping list " + id);
    }

    private static void addItems(JsonArray catalog, JsonObject list, JsonObject body) {
        JsonObject items = list.getAsJsonObject("Items");
        for (JsonObject product : products(catalog, body)) {
            String id = str(product, "Id");
            int before = items.has(id) ? items.get(id).getAsInt() : 0;
            items.addProperty(id, before + quantity(product));
        }
    }

    /** The body's Products, each a catalog product, with a positive Quantity. */
    private static List<JsonObject> products(JsonArray catalog, JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement products = body.get("Products");
        for (JsonElement e : products != null && products.isJsonArray() ? products.getAsJsonArray() : new JsonArray()) {
            JsonObject product = e.getAsJsonObject();
            if (catalogProduct(catalog, str(product, "Id")) == null) {
                throw new ListException(400, "No product " + str(product, "Id") + " in the catalog");
            }
            if (quantity(product) <= 0) {
                throw new ListException(400, "Quantity must be positive: " + quantity(product));
            }
            out.add(product);
        }
        return out;
    }

    private static int quantity(JsonObject product) {
        return product.has("Quantity") ? product.get("Quantity").getAsInt() : 0;
    }

    private static JsonObject page(JsonArray catalog, List<JsonObject> all, int page) {
        JsonArray result = new JsonArray();
        for (int i = page * PAGE; i >= 0 && i < all.size() && i < (page + 1) * PAGE; i++) {
            result.add(answer(catalog, all.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("CurrentPage", page);
        out.addProperty("TotalPages", (all.size() + PAGE - 1) / PAGE);
        out.add("Result", result);
        return out;
    }

    private static JsonObject answer(JsonArray catalog, JsonObject list) {
        JsonArray products = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        String image = list.has("Image") ? str(list, "Image") : "";
        Map<String, JsonElement> items = new LinkedHashMap<>();
        list.getAsJsonObject("Items").entrySet().forEach(e -> items.put(e.getKey(), e.getValue()));
        for (Map.Entry<String, JsonElement> item : items.entrySet()) {
            JsonObject product = catalogProduct(catalog, item.getKey()).deepCopy();
            int qty = item.getValue().getAsInt();
            product.addProperty("Quantity", qty);
            products.add(product);
            JsonObject sku = product.getAsJsonArray("Skus").get(0).getAsJsonObject();
            JsonObject seller = sku.getAsJsonArray("Sellers").get(0).getAsJsonObject();
            total = total.add(seller.get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(qty)));
            if (image.isEmpty() && product.has("Images") && !product.getAsJsonArray("Images").isEmpty()) {
                image = str(product.getAsJsonArray("Images").get(0).getAsJsonObject(), "ImageUrl");
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("Id", str(list, "Id"));
        out.addProperty("Name", str(list, "Name"));
        out.addProperty("Quantity", products.size());
        out.addProperty("Total", total.setScale(2, RoundingMode.HALF_UP));
        out.addProperty("Image", image);
        out.add("Products", products);
        return out;
    }

    private static JsonObject catalogProduct(JsonArray catalog, String id) {
        for (JsonElement e : catalog) {
            if (str(e.getAsJsonObject(), "Id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
