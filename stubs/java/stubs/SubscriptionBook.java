// Stand-in for the store's subscription (recurrence) service: each client's subscription groups, made from the cart's products.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The subscription groups of each client (by e-mail), seeded once from subscriptions/subscriptions.json (its
 * Groups) and made from carts: a cart line whose SKU is one of Skus may take one of the Frequencies
 * (/cart/subscription/set, refused without a logged-in client or a delivery address), and each frequency chosen
 * in a cart is a group of those lines, delivered to the cart's address, charged on the first of PurchaseDays with
 * the client's first card (Cards). A group's frequency, pay day, address and card change by PATCH, as do its
 * Status (ACTIVE, PAUSED, CANCELED; a canceled group takes no change) and AutoRenewal (true skips the next
 * delivery, as the app's skipNextDelivery sends it). Prices are the catalog's when the line was subscribed; totals are made when a group is answered.
 */
final class SubscriptionBook {

    static final class SubscriptionException extends RuntimeException {
        final int status;

        SubscriptionException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Map<String, JsonObject>> books = new LinkedHashMap<>();
    private boolean seeded;

    synchronized void seed(JsonObject data, JsonArray catalog) {
        if (seeded) {
            return;
        }
        seeded = true;
        for (JsonElement e : data.getAsJsonArray("Groups")) {
            JsonObject seed = e.getAsJsonObject();
            String email = str(seed, "Client");
            JsonArray items = new JsonArray();
            for (JsonElement i : seed.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                items.add(item(str(seed, "OrderGroup"), str(item, "SkuId"), item.get("Quantity").getAsInt(), price(catalog, str(item, "SkuId"))));
            }
            JsonObject group = group(data, email, str(seed, "OrderGroup"), frequency(data, str(seed, "Frequency")),
                    seed.getAsJsonObject("ShippingAddress"), items);
            group.getAsJsonObject("PurchaseSettings").addProperty("PurchaseDay", str(seed, "PurchaseDay"));
            group.getAsJsonObject("PurchaseSettings").add("PaymentMethod", card(data, email, str(seed, "Card")));
            book(email).put(str(group, "OrderGroup"), group);
        }
    }

    /** Each cart line of a subscribable SKU gets its Subscription: the AvailableFrequencies, and the SelectedFrequency kept in the cart. */
    static JsonObject offer(JsonObject data, JsonObject cart) {
        JsonArray options = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("Frequencies")) {
            JsonObject option = new JsonObject();
            option.addProperty("Key", str(f.getAsJsonObject(), "Key"));
            option.addProperty("Name", str(f.getAsJsonObject(), "Name"));
            options.add(option);
        }
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            if (data.getAsJsonArray("Skus").contains(line.get("SkuId"))) {
                JsonObject subscription = line.has("Subscription") ? line.getAsJsonObject("Subscription") : new JsonObject();
                subscription.add("AvailableFrequencies", options.deepCopy());
                line.add("Subscription", subscription);
            }
        }
        return cart;
    }

    /**
     * Checks a /cart/subscription/set body against the session's cart: a logged-in client, a delivery address, the
     * line of its UniqueId with a subscribable SKU and one of the Frequencies. Answers the frequency chosen.
     */
    static JsonObject check(JsonObject data, JsonObject cart, JsonObject body) {
        client(cart);
        JsonElement shipping = cart.get("Shipping");
        if (shipping == null || !shipping.isJsonObject() || !shipping.getAsJsonObject().has("SelectedAddress")) {
            throw new SubscriptionException(400, "Informe o endereço de entrega antes de assinar um produto.");
        }
        JsonObject line = line(cart, str(body, "UniqueId"));
        if (!data.getAsJsonArray("Skus").contains(line.get("SkuId"))) {
            throw new SubscriptionException(400, "O produto " + str(line, "Name") + " não pode ser assinado.");
        }
        JsonElement selected = body.get("SelectedFrequency");
        String key = selected != null && selected.isJsonObject() ? str(selected.getAsJsonObject(), "Key") : null;
        JsonObject frequency = frequency(data, key);
        JsonObject chosen = new JsonObject();
        chosen.addProperty("Key", str(frequency, "Key"));
        chosen.addProperty("Name", str(frequency, "Name"));
        return chosen;
    }

    /**
     * After a cart line's frequency was set or unset: the cart's groups (one per frequency chosen in it) hold again
     * the cart's lines of their frequency; a group left without lines is dropped.
     */
    synchronized void record(JsonObject data, JsonObject cart) {
        String email = client(cart);
        Map<String, JsonObject> book = book(email);
        String prefix = "sub-" + str(cart, "Id") + "-";
        Map<String, JsonArray> lines = new LinkedHashMap<>();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject line = e.getAsJsonObject();
            JsonElement subscription = line.get("Subscription");
            JsonElement selected = subscription != null && subscription.isJsonObject() ? subscription.getAsJsonObject().get("SelectedFrequency") : null;
            if (selected != null && selected.isJsonObject()) {
                String id = prefix + str(selected.getAsJsonObject(), "Key");
                lines.computeIfAbsent(id, k -> new JsonArray())
                        .add(item(id, str(line, "SkuId"), line.get("Quantity").getAsInt(), line.get("Price").getAsBigDecimal()));
            }
        }
        book.keySet().removeIf(id -> id.startsWith(prefix) && !lines.containsKey(id));
        for (Map.Entry<String, JsonArray> e : lines.entrySet()) {
            JsonObject group = book.get(e.getKey());
            if (group == null) {
                String key = e.getKey().substring(prefix.length());
                group = group(data, email, e.getKey(), frequency(data, key),
                        cart.getAsJsonObject("Shipping").getAsJsonObject("SelectedAddress").deepCopy(), e.getValue());
                book.put(e.getKey(), group);
            } else {
                group.add("Items", e.getValue());
            }
        }
    }

    /** GET /recurrence/listsubscriptiongroupedcustomer?customerId=: the groups of the cart's client, who must be that customer. */
    synchronized JsonArray list(JsonObject cart, String customerId) {
        String email = client(cart);
        if (!email.equalsIgnoreCase(String.valueOf(customerId))) {
            throw new SubscriptionException(403, "Só é possível ver as próprias assinaturas.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject group : book(email).values()) {
            out.add(answer(group));
        }
        return out;
    }

    /** GET /recurrence/getsubscriptiongrouped?groupName=: one group of the cart's client. */
    synchronized JsonObject get(JsonObject cart, String id) {
        return answer(found(client(cart), id));
    }

    /** GET /recurrence/listpaymentsystems?groupName=: the cards of the group's client. */
    synchronized JsonArray cards(JsonObject data, JsonObject cart, String id) {
        String email = client(cart);
        found(email, id);
        JsonElement cards = data.getAsJsonObject("Cards").get(email);
        return cards == null ? new JsonArray() : cards.getAsJsonArray();
    }

    /** GET /recurrence/listfrequencyoptions?groupName=: the Interval and Periodicity of each of the Frequencies. */
    synchronized JsonArray frequencies(JsonObject data, JsonObject cart, String id) {
        found(client(cart), id);
        JsonArray out = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("Frequencies")) {
            out.add(plan(f.getAsJsonObject()));
        }
        return out;
    }

    /** PATCH /recurrence/updatesubscriptiongroup?id=: takes the fields the body carries. */
    synchronized JsonObject update(JsonObject data, JsonObject cart, String id, JsonObject body) {
        String email = client(cart);
        JsonObject group = found(email, id);
        if ("CANCELED".equals(str(group, "Status"))) {
            throw new SubscriptionException(400, "Esta assinatura foi cancelada.");
        }
        JsonObject changed = group.deepCopy();
        JsonElement plan = body.get("Plan");
        if (plan != null && plan.isJsonObject() && plan.getAsJsonObject().has("Frequency")) {
            JsonObject frequency = plan.getAsJsonObject().getAsJsonObject("Frequency");
            JsonObject found = null;
            for (JsonElement f : data.getAsJsonArray("Frequencies")) {
                if (plan(f.getAsJsonObject()).equals(frequency)) {
                    found = plan(f.getAsJsonObject());
                }
            }
            if (found == null) {
                throw new SubscriptionException(400, "Frequência inválida: " + frequency);
            }
            changed.getAsJsonObject("Plan").add("Frequency", found);
        }
        JsonElement address = body.get("ShippingAddress");
        if (address != null && address.isJsonObject()) {
            if (str(address.getAsJsonObject(), "PostalCode") == null) {
                throw new SubscriptionException(400, "O endereço não tem CEP.");
            }
            changed.add("ShippingAddress", address.deepCopy());
        }
        JsonElement settings = body.get("PurchaseSettings");
        if (settings != null && settings.isJsonObject()) {
            JsonObject s = settings.getAsJsonObject();
            if (s.has("PurchaseDay")) {
                if (!data.getAsJsonArray("PurchaseDays").contains(s.get("PurchaseDay"))) {
                    throw new SubscriptionException(400, "Dia de pagamento inválido: " + str(s, "PurchaseDay"));
                }
                changed.getAsJsonObject("PurchaseSettings").add("PurchaseDay", s.get("PurchaseDay"));
            }
            if (s.has("PaymentMethod")) {
                changed.getAsJsonObject("PurchaseSettings").add("PaymentMethod",
                        card(data, email, str(s.getAsJsonObject("PaymentMethod"), "PaymentSystem")));
            }
        }
        if (body.has("Status")) {
            String status = str(body, "Status");
            if (!List.of("ACTIVE", "PAUSED", "CANCELED").contains(status)) {
                throw new SubscriptionException(400, "Situação inválida: " + status);
            }
            changed.addProperty("Status", status);
        }
        if (body.has("AutoRenewal")) {
            changed.addProperty("IsSkipped", body.get("AutoRenewal").getAsBoolean());
        }
        book(email).put(id, changed);
        return answer(changed);
    }

    private static JsonObject group(JsonObject data, String email, String id, JsonObject frequency, JsonObject address, JsonArray items) {
        JsonObject group = new JsonObject();
        group.addProperty("OrderGroup", id);
        group.addProperty("Status", "ACTIVE");
        group.addProperty("IsSkipped", false);
        JsonObject plan = new JsonObject();
        plan.addProperty("Type", "RECURRING");
        plan.add("Frequency", plan(frequency));
        group.add("Plan", plan);
        group.add("Items", items);
        group.add("ShippingAddress", address);
        JsonObject settings = new JsonObject();
        settings.add("PurchaseDay", data.getAsJsonArray("PurchaseDays").get(0));
        JsonElement cards = data.getAsJsonObject("Cards").get(email);
        if (cards != null && cards.getAsJsonArray().size() > 0) {
            settings.add("PaymentMethod", cards.getAsJsonArray().get(0).deepCopy());
        }
        settings.addProperty("Seller", "1");
        settings.addProperty("SalesChannel", "1");
        group.add("PurchaseSettings", settings);
        return group;
    }

    private static JsonObject item(String group, String sku, int quantity, BigDecimal price) {
        String now = Instant.now().toString();
        JsonObject item = new JsonObject();
        item.addProperty("SubscriptionId", group + "-" + sku);
        item.addProperty("SkuId", sku);
        item.addProperty("Quantity", quantity);
        item.addProperty("PriceAtSubscriptionDate", price);
        item.addProperty("CreatedAt", now);
        item.addProperty("LastUpdate", now);
        item.addProperty("IsSkipped", false);
        item.addProperty("Status", "ACTIVE");
        return item;
    }

    /** The group with its totals: the items' price x quantity; no shipping or discounts here. */
    private static JsonObject answer(JsonObject group) {
        JsonObject out = group.deepCopy();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : out.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            total = total.add(item.get("PriceAtSubscriptionDate").getAsBigDecimal().multiply(BigDecimal.valueOf(item.get("Quantity").getAsInt())));
        }
        out.addProperty("TotalItems", total);
        out.addProperty("TotalShipping", 0);
        out.addProperty("TotalDiscounts", 0);
        out.addProperty("TotalValue", total);
        return out;
    }

    private static JsonObject plan(JsonObject frequency) {
        JsonObject plan = new JsonObject();
        plan.add("Interval", frequency.get("Interval"));
        plan.add("Periodicity", frequency.get("Periodicity"));
        return plan;
    }

    private static JsonObject frequency(JsonObject data, String key) {
        for (JsonElement f : data.getAsJsonArray("Frequencies")) {
            if (String.valueOf(key).equals(str(f.getAsJsonObject(), "Key"))) {
                return f.getAsJsonObject();
            }
        }
        throw new SubscriptionException(400, "Frequência inválida: " + key);
    }

    private static JsonObject card(JsonObject data, String email, String system) {
        JsonElement cards = data.getAsJsonObject("Cards").get(email);
        for (JsonElement c : cards == null ? new JsonArray() : cards.getAsJsonArray()) {
            if (String.valueOf(system).equals(str(c.getAsJsonObject(), "PaymentSystem"))) {
                return c.getAsJsonObject().deepCopy();
            }
        }
        throw new SubscriptionException(400, "Cartão não encontrado: " + system);
    }

    private static JsonObject line(JsonObject cart, String uid) {
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            if (String.valueOf(uid).equals(str(e.getAsJsonObject(), "UniqueId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new SubscriptionException(404, "O item " + uid + " não está no carrinho.");
    }

    private static BigDecimal price(JsonArray catalog, String sku) {
        for (JsonElement p : catalog) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("Skus")) {
                if (sku.equals(str(s.getAsJsonObject(), "Id"))) {
                    return s.getAsJsonObject().getAsJsonArray("Sellers").get(0).getAsJsonObject().get("Price").getAsBigDecimal();
                }
            }
        }
        throw new IllegalArgumentException("No SKU " + sku + " in the catalog");
    }

    /** The e-mail of the client logged into the cart. */
    private static String client(JsonObject cart) {
        JsonElement client = cart.get("Client");
        if (client == null || !client.isJsonObject() || str(client.getAsJsonObject(), "Email") == null) {
            throw new SubscriptionException(401, "Nenhum cliente entrou neste carrinho.");
        }
        return str(client.getAsJsonObject(), "Email").toLowerCase();
    }

    private JsonObject found(String email, String id) {
        JsonObject group = book(email).get(id);
        if (group == null) {
            throw new SubscriptionException(404, "Assinatura " + id + " não encontrada.");
        }
        return group;
    }

    private Map<String, JsonObject> book(String email) {
        return books.computeIfAbsent(email.toLowerCase(), k -> new LinkedHashMap<>());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
