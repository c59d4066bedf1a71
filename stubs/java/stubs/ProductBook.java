// Stand-in for the store's servers: what the product screen asks beside the search — notify-me, freight
// simulation, store stock, ratings, related products, products by SKU and size advice.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Answers from catalog.json and the files of product/: a notify-me request is kept only for a SKU of the
 * catalog that has no stock and a well-formed e-mail; a freight simulation prices the options of the
 * postal code's region (product/freight.json: Base + PerItem x items, items must be catalog SKUs with stock
 * at their seller; no region, no options); store stock lists the SKU's stores (product/stock.json) with
 * their free quantity (total - reserved); ratings are paged 5 at a time (product/ratings.json) and their
 * summary is the average and count; related products share the product's category; size advice
 * (product/sizebay.json) names the chart and fitting pages of the products it knows.
 */
final class ProductBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class ProductException extends RuntimeException {
        final int status;

        ProductException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final int RATINGS_PAGE = 5;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Notify-me requests kept, as received (Email, SkuId). */
    final List<JsonObject> notifications = new CopyOnWriteArrayList<>();

    JsonObject notifyMe(JsonArray catalog, JsonObject body) {
        String email = str(body, "Email");
        String skuId = str(body, "SkuId");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ProductException(400, "Invalid e-mail: " + email);
        }
        JsonObject sku = sku(catalog, skuId);
        if (sku == null) {
            throw new ProductException(404, "No SKU " + skuId);
        }
        if (stock(sku) > 0) {
            throw new ProductException(400, "SKU " + skuId + " is in stock");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("Email", email);
        kept.addProperty("SkuId", skuId);
        notifications.add(kept);
        JsonObject out = new JsonObject();
        out.addProperty("Success", true);
        out.addProperty("Message", "");
        return out;
    }

    JsonArray simulateFreight(JsonArray catalog, JsonObject regions, JsonObject body) {
        JsonObject address = body.has("Address") && body.get("Address").isJsonObject() ? body.getAsJsonObject("Address") : null;
        String postalCode = address == null ? null : str(address, "PostalCode");
        if (postalCode == null || !postalCode.matches("\\d{8}")) {
            throw new ProductException(400, "Invalid postal code: " + postalCode);
        }
        int items = 0;
        if (body.has("Products") && body.get("Products").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("Products")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject sku = sku(catalog, str(item, "SkuId"));
                if (sku == null) {
                    throw new ProductException(400, "No SKU " + str(item, "SkuId"));
                }
                int qty = item.has("Quantity") ? item.get("Quantity").getAsInt() : 0;
                JsonObject seller = seller(sku, str(item, "SellerId"));
                if (seller == null || seller.get("Quantity").getAsInt() < qty) {
                    throw new ProductException(400, "Not enough stock of SKU " + str(item, "SkuId"));
                }
                items += qty;
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : regions.getAsJsonArray("Regions")) {
            JsonObject region = e.getAsJsonObject();
            if (postalCode.compareTo(str(region, "CepStart")) < 0 || postalCode.compareTo(str(region, "CepEnd")) > 0) {
                continue;
            }
            for (JsonElement o : region.getAsJsonArray("Options")) {
                JsonObject option = o.getAsJsonObject();
                float price = option.get("Base").getAsFloat() + option.get("PerItem").getAsFloat() * items;
                price = Math.round(price * 100) / 100f;
                JsonObject freight = new JsonObject();
                freight.addProperty("Id", str(option, "Id"));
                freight.addProperty("Description", str(option, "Description"));
                freight.addProperty("Price", price);
                freight.addProperty("ListPrice", price);
                freight.addProperty("ShippingEstimate", option.get("Days").getAsInt());
                freight.addProperty("Type", option.has("Type") ? option.get("Type").getAsInt() : 0);
                out.add(freight);
            }
        }
        return out;
    }

    JsonObject inventory(JsonObject stock, String skuId) {
        JsonArray balance = new JsonArray();
        JsonElement stores = stock.getAsJsonObject("Skus").get(skuId);
        if (stores != null) {
            for (JsonElement e : stores.getAsJsonArray()) {
                JsonObject store = e.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("warehouseId", str(store, "WarehouseId"));
                b.addProperty("warehouseName", str(store, "WarehouseName"));
                b.addProperty("warehouseAddress", str(store, "WarehouseAddress"));
                int reserved = store.get("ReservedQuantity").getAsInt();
                b.addProperty("reservedQuantity", reserved);
                b.addProperty("totalQuantity", Math.max(0, store.get("TotalQuantity").getAsInt() - reserved));
                balance.add(b);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("skuId", skuId);
        out.add("balance", balance);
        return out;
    }

    JsonArray ratings(JsonObject ratings, JsonObject body) {
        List<JsonObject> all = ratingsOf(ratings, str(body, "Id"));
        int page = body.has("Page") ? body.get("Page").getAsInt() : 0;
        JsonArray out = new JsonArray();
        for (int i = page * RATINGS_PAGE; i < all.size() && i < (page + 1) * RATINGS_PAGE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    JsonObject overallRating(JsonObject ratings, JsonObject body) {
        List<JsonObject> all = ratingsOf(ratings, str(body, "Id"));
        float sum = 0;
        for (JsonObject r : all) {
            sum += r.get("Rating").getAsFloat();
        }
        JsonObject out = new JsonObject();
        out.addProperty("Average", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10f);
        out.addProperty("Count", all.size());
        return out;
    }

    JsonObject related(JsonArray catalog, JsonObject body) {
        String id = str(body, "ProductId");
        JsonObject product = null;
        for (JsonElement e : catalog) {
            if (e.getAsJsonObject().get("RealId").getAsString().equals(id)) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new ProductException(404, "No product " + id);
        }
        JsonArray hits = new JsonArray();
        for (JsonElement e : catalog) {
            JsonObject p = e.getAsJsonObject();
            if (p != product && str(p, "Category").equals(str(product, "Category"))) {
                hits.add(p);
            }
        }
        return result(hits);
    }

    JsonObject bySkuIds(JsonArray catalog, JsonArray skuIds) {
        JsonArray hits = new JsonArray();
        for (JsonElement id : skuIds) {
            for (JsonElement e : catalog) {
                if (sku(e.getAsJsonObject(), id.getAsString()) != null && !hits.contains(e)) {
                    hits.add(e);
                }
            }
        }
        return result(hits);
    }

    JsonObject sizeAdvice(JsonObject sizes, String realId) {
        JsonObject known = sizes.getAsJsonObject("Products").getAsJsonObject(realId);
        JsonObject out = new JsonObject();
        out.addProperty("ExistProduct", known != null);
        out.addProperty("SizeChartURL", known == null ? null : str(known, "SizeChartURL"));
        out.addProperty("VirtualFittingURL", known == null ? null : str(known, "VirtualFittingURL"));
        out.addProperty("Recommendation", known == null ? "" : str(known, "Recommendation"));
        return out;
    }

    /** The size service's session: a new id each time, as a JSON string. */
    String sizeSession() {
        return "sb-" + UUID.randomUUID();
    }

    private static JsonObject result(JsonArray products) {
        JsonObject out = new JsonObject();
        out.addProperty("Size", products.size());
        out.addProperty("Offset", 0);
        out.addProperty("Total", products.size());
        out.add("Products", products);
        out.addProperty("HasFacet", false);
        return out;
    }

    private static List<JsonObject> ratingsOf(JsonObject ratings, String realId) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = ratings.getAsJsonObject("Products").get(realId == null ? "" : realId);
        if (list != null) {
            list.getAsJsonArray().forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /** The SKU of this id in the catalog (an array of products) or in one product; null if none. */
    private static JsonObject sku(JsonElement catalogOrProduct, String skuId) {
        JsonArray products = new JsonArray();
        if (catalogOrProduct.isJsonArray()) {
            products = catalogOrProduct.getAsJsonArray();
        } else {
            products.add(catalogOrProduct);
        }
        for (JsonElement p : products) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("Skus")) {
                if (s.getAsJsonObject().get("Id").getAsString().equals(skuId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject seller(JsonObject sku, String sellerId) {
        for (JsonElement e : sku.getAsJsonArray("Sellers")) {
            if (sellerId == null || e.getAsJsonObject().get("Id").getAsString().equals(sellerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int stock(JsonObject sku) {
        int total = 0;
        for (JsonElement e : sku.getAsJsonArray("Sellers")) {
            total += e.getAsJsonObject().get("Quantity").getAsInt();
        }
        return total;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
