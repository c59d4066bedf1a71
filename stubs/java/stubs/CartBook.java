// Stand-in for the store's servers: the carts behind /cart/get, /cart/validate,
// /cart/product/{add,update,remove,attachment}, /cart/coupon/{add,remove}, /cart/employee/{add,remove}, /cart/address/add, /cart/gifts/add and
// /cart/offering/{add,remove}, and a line's subscription frequency (/cart/subscription/{set,unset}, see SubscriptionBook).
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
 * Price x Quantity; a coupon of coupons.json (IsPercentual: a percentage of TotalOfProducts, else a fixed
 * Value) gives the Discount, at most TotalOfProducts; Total is TotalOfProducts - Discount + TotalShipping
 * (0 until a freight is chosen); an offering (offerings.json) chosen for a line is one of its Bundles and adds its
 * Price x the line's Quantity to TotalOfProducts. A salesperson (Employee) is one of employees.json. A product request with an
 * empty CartId starts a new cart for the session, as the app does after clearing its stored cart.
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

    /** Sets the Attachments of the items at the given Positions. */
    synchronized JsonObject attach(String session, JsonArray items) {
        JsonObject cart = cartFor(session, cartId(items));
        List<JsonObject> lines = copy(cart);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonElement attachments = item.get("Attachments");
            found(lines, item).add("Attachments", attachments == null ? new JsonArray() : attachments.deepCopy());
        }
        return save(session, cart, lines);
    }

    /**
     * Makes the body's address (its PostalCode: eight digits, a hyphen allowed) the cart's delivery address;
     * its AvailableFreights are the options of the postal code's region in cart/freights.json, each priced
     * Base + PerItem x the cart's item count.
     */
    synchronized JsonObject setAddress(String session, JsonObject regions, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        String cep = String.valueOf(str(body, "PostalCode")).trim().replace("-", "");
        if (!cep.matches("[0-9]{8}")) {
            throw new CartException(400, "Invalid postal code " + str(body, "PostalCode"));
        }
        JsonObject address = body.deepCopy();
        address.addProperty("PostalCode", cep);
        address.addProperty("CartId", str(cart, "Id"));
        JsonObject shipping = new JsonObject();
        shipping.add("SelectedAddress", address);
        JsonArray addresses = new JsonArray();
        addresses.add(address.deepCopy());
        shipping.add("AvailableAddresses", addresses);
        shipping.add("AvailableFreights", freights(regions, cep, cart));
        cart.add("Shipping", shipping);
        return totals(cart);
    }

    private static JsonArray freights(JsonObject regions, String cep, JsonObject cart) {
        int items = 0;
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            items += num(e.getAsJsonObject(), "Quantity");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : regions.getAsJsonArray("Regions")) {
            JsonObject region = e.getAsJsonObject();
            if (cep.compareTo(str(region, "CepStart")) < 0 || cep.compareTo(str(region, "CepEnd")) > 0) {
                continue;
            }
            for (JsonElement o : region.getAsJsonArray("Options")) {
                JsonObject option = o.getAsJsonObject();
                BigDecimal price = option.get("Base").getAsBigDecimal()
                        .add(option.get("PerItem").getAsBigDecimal().multiply(BigDecimal.valueOf(items)));
                JsonObject freight = new JsonObject();
                freight.addProperty("Id", str(option, "Id"));
                freight.addProperty("CartId", str(cart, "Id"));
                freight.addProperty("Description", str(option, "Description"));
                freight.addProperty("Price", price);
                freight.addProperty("ListPrice", price);
                freight.addProperty("ShippingEstimate", option.get("Days").getAsInt());
                out.add(freight);
            }
        }
        return out;
    }

    /** The session's cart with a Messages entry for each item whose quantity the stock no longer covers. */
    synchronized JsonObject validate(String session, JsonArray catalog, JsonElement body) {
        JsonObject cart = get(session, body);
        JsonArray messages = new JsonArray();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            int stock = num(stockOf(catalog, line), "Quantity");
            if (num(line, "Quantity") > stock) {
                JsonObject message = new JsonObject();
                message.addProperty("Status", "warning");
                message.addProperty("Message", "Only " + stock + " of " + str(line, "Name") + " in stock");
                messages.add(message);
            }
        }
        cart.add("Messages", messages);
        return cart;
    }

    /** Applies the coupon of the body's Code (any case) to the body's cart. */
    synchronized JsonObject addCoupon(String session, JsonArray coupons, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        String code = String.valueOf(str(body, "Code")).trim();
        for (JsonElement e : coupons) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "Code"))) {
                JsonObject coupon = e.getAsJsonObject().deepCopy();
                coupon.addProperty("CartId", str(cart, "Id"));
                cart.add("Coupon", coupon);
                return totals(cart);
            }
        }
        throw new CartException(400, "Invalid coupon " + code);
    }

    synchronized JsonObject removeCoupon(String session, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        JsonElement coupon = cart.get("Coupon");
        if (coupon == null || !String.valueOf(str(body, "Code")).trim().equalsIgnoreCase(str(coupon.getAsJsonObject(), "Code"))) {
            throw new CartException(404, "Coupon " + str(body, "Code") + " is not on the cart");
        }
        cart.remove("Coupon");
        return totals(cart);
    }

    /**
     * Takes the gifts chosen (the app's GiftRequest list): each names a gift the cart earns (see gifts) and at
     * most its AvailableQuantity of that gift's items, by product Id; they replace the gift's lines in the cart,
     * as gift lines priced 0.
     */
    synchronized JsonObject addGifts(String session, JsonArray catalog, JsonObject gifts, JsonArray body) {
        if (body.size() == 0) {
            throw new CartException(400, "Nenhum brinde escolhido");
        }
        JsonObject cart = existing(session, str(body.get(0).getAsJsonObject(), "CartId"));
        List<JsonObject> lines = copy(cart);
        JsonObject earned = gifts(catalog, gifts, cart);
        for (JsonElement e : body) {
            JsonObject request = e.getAsJsonObject();
            String giftId = str(request, "GiftId");
            JsonObject gift = earned.getAsJsonObject(String.valueOf(giftId));
            if (gift == null) {
                throw new CartException(400, "The cart does not earn the gift " + giftId);
            }
            JsonArray chosen = request.has("Items") && request.get("Items").isJsonArray() ? request.getAsJsonArray("Items") : new JsonArray();
            if (chosen.size() > num(gift, "AvailableQuantity")) {
                throw new CartException(400, "At most " + num(gift, "AvailableQuantity") + " items of the gift " + giftId);
            }
            lines.removeIf(line -> giftId.equals(str(line, "GiftId")));
            for (JsonElement c : chosen) {
                JsonObject line = null;
                for (JsonElement a : gift.getAsJsonArray("AvailableItems")) {
                    if (String.valueOf(str(c.getAsJsonObject(), "Id")).equals(str(a.getAsJsonObject(), "Id"))) {
                        line = a.getAsJsonObject().deepCopy();
                    }
                }
                if (line == null) {
                    throw new CartException(400, "Product " + str(c.getAsJsonObject(), "Id") + " is not an item of the gift " + giftId);
                }
                line.remove("Selected");
                line.addProperty("GiftId", giftId);
                line.addProperty("Quantity", 1);
                lines.add(line);
            }
        }
        return save(session, cart, lines);
    }

    /**
     * The gifts of gifts.json that the cart earns (its TotalOfProducts reaches MinTotal, and it holds the gift's
     * Coupon where one is named), by Id, each with its
     * AvailableItems (the catalog's SKUs at price 0, Selected when the cart holds them as that gift).
     */
    private static JsonObject gifts(JsonArray catalog, JsonObject gifts, JsonObject cart) {
        BigDecimal products = BigDecimal.ZERO;
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            products = products.add(line.get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(num(line, "Quantity"))));
        }
        JsonObject earned = new JsonObject();
        for (JsonElement g : gifts.getAsJsonArray("Gifts")) {
            JsonObject promotion = g.getAsJsonObject();
            if (products.compareTo(promotion.get("MinTotal").getAsBigDecimal()) < 0) {
                continue;
            }
            JsonElement coupon = cart.get("Coupon");
            if (promotion.has("Coupon") && !(coupon != null && coupon.isJsonObject()
                    && str(promotion, "Coupon").equalsIgnoreCase(str(coupon.getAsJsonObject(), "Code")))) {
                continue;
            }
            JsonArray available = new JsonArray();
            for (JsonElement sku : promotion.getAsJsonArray("Skus")) {
                JsonObject request = new JsonObject();
                request.addProperty("SkuId", sku.getAsString());
                JsonObject item = newLine(catalog, request);
                item.addProperty("Price", 0);
                item.addProperty("IsGift", true);
                boolean selected = false;
                for (JsonElement e : cart.getAsJsonArray("Items")) {
                    JsonObject line = e.getAsJsonObject();
                    selected |= str(promotion, "Id").equals(str(line, "GiftId")) && sku.getAsString().equals(str(line, "SkuId"));
                }
                item.addProperty("Selected", selected);
                available.add(item);
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("Id", str(promotion, "Id"));
            gift.addProperty("AvailableQuantity", num(promotion, "AvailableQuantity"));
            gift.add("AvailableItems", available);
            earned.add(str(promotion, "Id"), gift);
        }
        return earned;
    }

    /**
     * The cart as answered: with the Gifts it earns, and each line with the Offerings of offerings.json for its
     * SKU (Selected when the line holds it as a bundle).
     */
    synchronized JsonObject answer(JsonArray catalog, JsonObject gifts, JsonObject offerings, JsonObject answer) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : gifts(catalog, gifts, answer).entrySet()) {
            list.add(e.getValue());
        }
        answer.add("Gifts", list);
        for (JsonElement e : answer.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            JsonArray options = new JsonArray();
            for (JsonElement o : offerings.getAsJsonArray("Offerings")) {
                JsonObject offering = o.getAsJsonObject();
                if (!offering.getAsJsonArray("Skus").contains(line.get("SkuId"))) {
                    continue;
                }
                JsonObject option = offering.deepCopy();
                option.remove("Skus");
                option.addProperty("CartId", str(answer, "Id"));
                option.addProperty("Position", num(line, "Position"));
                option.addProperty("Selected", bundle(line, str(offering, "OfferingId")) != null);
                options.add(option);
            }
            line.add("Offerings", options);
        }
        return answer;
    }

    /** Adds the offering of the body's OfferingId to the line at its Position, in place of the line's other one. */
    synchronized JsonObject addOffering(String session, JsonObject offerings, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        List<JsonObject> lines = copy(cart);
        JsonObject line = found(lines, body);
        for (JsonElement o : offerings.getAsJsonArray("Offerings")) {
            JsonObject offering = o.getAsJsonObject();
            if (String.valueOf(str(body, "OfferingId")).equals(str(offering, "OfferingId"))
                    && offering.getAsJsonArray("Skus").contains(line.get("SkuId"))) {
                JsonObject bundle = new JsonObject();
                bundle.addProperty("SkuId", str(offering, "OfferingId"));
                bundle.addProperty("Name", str(offering, "Name"));
                bundle.add("Price", offering.get("Price"));
                JsonArray bundles = new JsonArray();
                bundles.add(bundle);
                line.add("Bundles", bundles);
                return save(session, cart, lines);
            }
        }
        throw new CartException(400, "No offering " + str(body, "OfferingId") + " for SKU " + str(line, "SkuId"));
    }

    /** Takes the offering of the body's OfferingId off the line that holds it. */
    synchronized JsonObject removeOffering(String session, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        List<JsonObject> lines = copy(cart);
        for (JsonObject line : lines) {
            if (bundle(line, str(body, "OfferingId")) != null) {
                line.remove("Bundles");
                return save(session, cart, lines);
            }
        }
        throw new CartException(404, "Offering " + str(body, "OfferingId") + " is not in the cart");
    }

    private static JsonObject bundle(JsonObject line, String offeringId) {
        JsonElement bundles = line.get("Bundles");
        if (bundles != null && bundles.isJsonArray()) {
            for (JsonElement b : bundles.getAsJsonArray()) {
                if (String.valueOf(offeringId).equals(str(b.getAsJsonObject(), "SkuId"))) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Sets (or, with null, clears) the SelectedFrequency of the subscription of the line of the body's UniqueId. */
    synchronized JsonObject subscribe(String session, JsonObject body, JsonObject selected) {
        JsonObject cart = existing(session, str(body, "CartId"));
        List<JsonObject> lines = copy(cart);
        for (JsonObject line : lines) {
            if (String.valueOf(str(body, "UniqueId")).equals(str(line, "UniqueId"))) {
                JsonObject subscription = new JsonObject();
                if (selected != null) {
                    subscription.add("SelectedFrequency", selected);
                }
                line.add("Subscription", subscription);
                return save(session, cart, lines);
            }
        }
        throw new CartException(404, "No item " + str(body, "UniqueId") + " in the cart");
    }

    /** Sets the salesperson of the body's Code; an unknown code is a 404. */
    synchronized JsonObject addEmployee(String session, JsonArray employees, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        String code = String.valueOf(str(body, "Code")).trim();
        for (JsonElement e : employees) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "Code"))) {
                JsonObject employee = e.getAsJsonObject().deepCopy();
                employee.addProperty("CartId", str(cart, "Id"));
                cart.add("Employee", employee);
                return totals(cart);
            }
        }
        throw new CartException(404, "No salesperson with code " + code);
    }

    synchronized JsonObject removeEmployee(String session, JsonObject body) {
        JsonObject cart = existing(session, str(body, "CartId"));
        cart.remove("Employee");
        return totals(cart);
    }

    /** The session's stored cart of that Id, for the checkout (CheckoutBook) to keep its choices on. */
    JsonObject live(String session, String cartId) {
        return existing(session, cartId);
    }

    /** A stored cart as answered: a copy with its totals. */
    JsonObject answerOf(JsonObject cart) {
        return totals(cart);
    }

    /** Closes the session's cart (its order was placed): the next request starts a new one. */
    synchronized void close(String session) {
        carts.remove(session);
    }

    private JsonObject existing(String session, String cartId) {
        if (cartId == null || cartId.isEmpty()) {
            throw new CartException(400, "CartId is missing");
        }
        return cartFor(session, cartId);
    }


    /**
     * Attaches the client (the app's ClientData) to the cart, or detaches it with null; with no cart id,
     * the session's cart. The client's Addresses become the cart's Shipping.AvailableAddresses; Logged tells
     * a client logged in from one the checkout only knows by e-mail.
     */
    synchronized JsonObject client(String session, String cartId, JsonObject client, JsonArray addresses, boolean logged) {
        JsonObject cart = cartId == null || cartId.isEmpty() ? carts.computeIfAbsent(session, k -> newCart()) : cartFor(session, cartId);
        JsonObject shipping = new JsonObject();
        shipping.add("AvailableAddresses", client == null || addresses == null ? new JsonArray() : addresses.deepCopy());
        cart.add("Shipping", shipping);
        if (client == null) {
            cart.remove("Client");
        } else {
            cart.add("Client", client);
        }
        cart.addProperty("Logged", client != null && logged);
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
        JsonObject shipping = new JsonObject();
        shipping.add("AvailableAddresses", new JsonArray());
        cart.add("Shipping", shipping);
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
            JsonElement bundles = line.get("Bundles");
            for (JsonElement b : bundles != null && bundles.isJsonArray() ? bundles.getAsJsonArray() : new JsonArray()) {
                products = products.add(b.getAsJsonObject().get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(num(line, "Quantity"))));
            }
        }
        products = products.setScale(2, RoundingMode.HALF_UP);
        BigDecimal discount = BigDecimal.ZERO;
        JsonElement coupon = cart.get("Coupon");
        if (coupon != null && coupon.isJsonObject()) {
            JsonObject c = coupon.getAsJsonObject();
            BigDecimal value = c.get("Value").getAsBigDecimal();
            discount = c.has("IsPercentual") && c.get("IsPercentual").getAsBoolean()
                    ? products.multiply(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    : value;
            discount = discount.min(products);
        }
        cart.addProperty("TotalOfProducts", products);
        cart.addProperty("Discount", discount);
        cart.addProperty("Total", products.subtract(discount).add(cart.get("TotalShipping").getAsBigDecimal()));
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
                line.addProperty("UniqueId", UUID.randomUUID().toString());
                if (sku.has("AvailableAttachments")) {
                    line.add("AvailableAttachments", sku.get("AvailableAttachments").deepCopy());
                }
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
