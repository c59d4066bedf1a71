// Stand-in for the store's servers: the checkout of the session's cart (CartBook) by its client (ClientBook):
// the freights of every seller for the cart's address with their delivery windows and the stores to pick up in,
// the payment options (PaymentBook), POST /cart/multfreight/add, /cart/payment/set and /cart/placeorder.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The checkout's side of a cart answer ({@link #view}): once the cart has a SelectedAddress, each item gets the
 * FreightIds it may be delivered with: its seller's options for the postal code's region of cart/freights.json
 * (Id "seller-option", priced Base + PerItem x the seller's item count, with the delivery windows of
 * checkout/checkout.json's Windows for the next WindowDays days) and the stores of stores.json whose free stock
 * (product/stock.json: Total - Reserved) covers its quantity (Id "pickup-store", free). An item of a SKU that
 * stock.json lists gets none while the free stock of all its stores is less than its quantity. Shipping.AllFreights holds
 * them all; TotalShipping is the price of each seller's chosen options (and windows); the Payment block is
 * PaymentBook's for the cart's total, over payment.json's Methods and checkout.json's Payments (bank slip, deposit).
 * The freight choices are kept on the cart (each item's SelectedFreightId / SelectedDeliveryWindowId), the payment
 * choice by PaymentBook.
 */
final class CheckoutBook {

    static final class CheckoutException extends RuntimeException {
        final int status;

        CheckoutException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final CartBook carts;
    private final OrderBook orders;
    private final PaymentBook payments;
    /** Placed orders are numbered from here on. */
    private int lastOrderNumber = 5000;

    CheckoutBook(CartBook carts, OrderBook orders, PaymentBook payments) {
        this.carts = carts;
        this.orders = orders;
        this.payments = payments;
    }

    /** The data the checkout reads: freight regions, stores, store stock, checkout.json and the payment methods (PaymentBook's). */
    record Data(JsonObject regions, JsonArray stores, JsonObject stock, JsonObject checkout, JsonObject payment) {
    }

    /** Adds the checkout's freights, payment options and totals to a cart answer (a copy; nothing is stored). */
    JsonObject view(JsonObject cart, Data data) {
        Map<String, JsonObject> offered = freights(cart, data);
        JsonObject shipping = cart.has("Shipping") && cart.get("Shipping").isJsonObject() ? cart.getAsJsonObject("Shipping") : new JsonObject();
        JsonArray all = new JsonArray();
        offered.values().forEach(all::add);
        shipping.add("AllFreights", all);
        shipping.add("PickupPoints", PickupBook.points(data.stores(), offered.values()));
        cart.add("Shipping", shipping);
        BigDecimal freight = BigDecimal.ZERO;
        Map<String, Boolean> charged = new LinkedHashMap<>();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            String chosen = str(item, "SelectedFreightId");
            if (chosen == null || !offered.containsKey(chosen) || charged.put(chosen, true) != null) {
                continue;
            }
            JsonObject option = offered.get(chosen);
            freight = freight.add(option.get("Price").getAsBigDecimal());
            JsonObject window = window(option, str(item, "SelectedDeliveryWindowId"));
            if (window != null) {
                freight = freight.add(window.get("Price").getAsBigDecimal());
            }
        }
        BigDecimal products = cart.get("TotalOfProducts").getAsBigDecimal();
        BigDecimal discount = cart.get("Discount").getAsBigDecimal();
        BigDecimal total = products.subtract(discount).add(freight).setScale(2, RoundingMode.HALF_UP);
        cart.addProperty("TotalShipping", freight);
        cart.addProperty("Total", total);
        // A client logged in may change its data; one known by e-mail only may give it while the store has none of it.
        JsonElement client = cart.get("Client");
        cart.addProperty("CanEditData", client != null && client.isJsonObject()
                && (cart.has("Logged") && cart.get("Logged").getAsBoolean() || !client.getAsJsonObject().has("FirstName")));
        JsonObject totalizer = new JsonObject();
        totalizer.addProperty("TotalOfProductPrice", products);
        totalizer.addProperty("TotalOfDiscount", discount);
        totalizer.addProperty("TotalOfShipping", freight);
        totalizer.addProperty("TotalOfMerchantSellerPayment", total);
        cart.add("Totalizer", totalizer);
        cart.add("Payment", payments.payment(data.payment(), cart));
        return cart;
    }

    /** The freights offered to the cart's items, by Id; each item gets the FreightIds it may take. */
    private static Map<String, JsonObject> freights(JsonObject cart, Data data) {
        Map<String, JsonObject> offered = new LinkedHashMap<>();
        JsonElement shipping = cart.get("Shipping");
        JsonElement address = shipping != null && shipping.isJsonObject() ? shipping.getAsJsonObject().get("SelectedAddress") : null;
        String cep = address != null && address.isJsonObject() ? String.valueOf(str(address.getAsJsonObject(), "PostalCode")).replace("-", "") : null;
        Map<String, Integer> sellerItems = new LinkedHashMap<>();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            sellerItems.merge(String.valueOf(str(item, "SellerId")), num(item, "Quantity"), Integer::sum);
        }
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray ids = new JsonArray();
            if (cep != null && freeStock(data.stock(), str(item, "SkuId")) >= num(item, "Quantity")) {
                String seller = String.valueOf(str(item, "SellerId"));
                for (JsonObject option : regionOptions(data.regions(), cep)) {
                    String id = seller + "-" + str(option, "Id");
                    offered.computeIfAbsent(id, k -> delivery(k, cart, option, sellerItems.get(seller), data.checkout()));
                    ids.add(id);
                }
                for (JsonElement s : data.stores()) {
                    JsonObject store = s.getAsJsonObject();
                    if (freeStock(data.stock(), str(item, "SkuId"), str(store, "Id")) >= num(item, "Quantity")) {
                        String id = "pickup-" + str(store, "Id");
                        offered.computeIfAbsent(id, k -> pickup(k, cart, store, data.checkout()));
                        ids.add(id);
                    }
                }
            }
            item.add("FreightIds", ids);
        }
        return offered;
    }

    private static Iterable<JsonObject> regionOptions(JsonObject regions, String cep) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : regions.getAsJsonArray("Regions")) {
            JsonObject region = e.getAsJsonObject();
            if (cep.compareTo(str(region, "CepStart")) >= 0 && cep.compareTo(str(region, "CepEnd")) <= 0) {
                region.getAsJsonArray("Options").forEach(o -> out.add(o.getAsJsonObject()));
            }
        }
        return out;
    }

    private static JsonObject delivery(String id, JsonObject cart, JsonObject option, int items, JsonObject checkout) {
        BigDecimal price = option.get("Base").getAsBigDecimal()
                .add(option.get("PerItem").getAsBigDecimal().multiply(BigDecimal.valueOf(items)));
        JsonObject freight = new JsonObject();
        freight.addProperty("Id", id);
        freight.addProperty("CartId", str(cart, "Id"));
        freight.addProperty("Description", str(option, "Description"));
        freight.addProperty("Price", price);
        freight.addProperty("ListPrice", price);
        freight.addProperty("ShippingEstimate", num(option, "Days"));
        JsonArray windows = new JsonArray();
        JsonElement slots = checkout.getAsJsonObject("Windows").get(str(option, "Id"));
        if (slots != null) {
            LocalDate today = LocalDate.now();
            for (int day = 1; day <= num(checkout, "WindowDays"); day++) {
                int n = 0;
                for (JsonElement s : slots.getAsJsonArray()) {
                    JsonObject slot = s.getAsJsonObject();
                    JsonObject window = new JsonObject();
                    window.addProperty("Id", day * 10 + n++);
                    window.addProperty("StartDate", LocalDateTime.of(today.plusDays(day), LocalTime.parse(str(slot, "Start"))).format(DATE_TIME));
                    window.addProperty("EndDate", LocalDateTime.of(today.plusDays(day), LocalTime.parse(str(slot, "End"))).format(DATE_TIME));
                    window.add("Price", slot.get("Price"));
                    window.add("ListPrice", slot.get("Price"));
                    windows.add(window);
                }
            }
        }
        freight.add("AvailableDeliveryWindows", windows);
        return freight;
    }

    private static JsonObject pickup(String id, JsonObject cart, JsonObject store, JsonObject checkout) {
        JsonObject freight = new JsonObject();
        freight.addProperty("Id", id);
        freight.addProperty("CartId", str(cart, "Id"));
        freight.addProperty("Description", str(store, "Name"));
        freight.addProperty("Price", 0);
        freight.addProperty("ListPrice", 0);
        freight.addProperty("ShippingEstimate", num(checkout, "PickupDays"));
        freight.addProperty("PickupPointId", str(store, "Id"));
        freight.add("AvailableDeliveryWindows", new JsonArray());
        return freight;
    }

    /** The free stock of a SKU over all stores; a SKU that stock.json doesn't list is bounded by the catalog only. */
    private static int freeStock(JsonObject stock, String sku) {
        JsonElement stores = stock.getAsJsonObject("Skus").get(String.valueOf(sku));
        if (stores == null) {
            return Integer.MAX_VALUE;
        }
        int free = 0;
        for (JsonElement e : stores.getAsJsonArray()) {
            free += num(e.getAsJsonObject(), "TotalQuantity") - num(e.getAsJsonObject(), "ReservedQuantity");
        }
        return free;
    }

    private static int freeStock(JsonObject stock, String sku, String storeId) {
        JsonElement stores = stock.getAsJsonObject("Skus").get(String.valueOf(sku));
        if (stores == null) {
            return 0;
        }
        for (JsonElement e : stores.getAsJsonArray()) {
            JsonObject store = e.getAsJsonObject();
            if (String.valueOf(storeId).equals(str(store, "WarehouseId"))) {
                return num(store, "TotalQuantity") - num(store, "ReservedQuantity");
            }
        }
        return 0;
    }

    private static JsonObject window(JsonObject freight, String windowId) {
        if (windowId == null) {
            return null;
        }
        for (JsonElement e : freight.getAsJsonArray("AvailableDeliveryWindows")) {
            if (windowId.equals(str(e.getAsJsonObject(), "Id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * POST /cart/multfreight/add (the app's MultiFreightRequest, its Freight list): each entry sets an item's freight, which must be
     * one the item is offered now, and its delivery window, which must be one of the freight's; the app chooses a freight first and
     * its window after (placing the order wants the window).
     */
    synchronized JsonObject chooseFreights(String session, JsonObject body, Data data) {
        JsonObject cart = carts.live(session, str(body, "CartId"));
        JsonObject view = view(carts.answerOf(cart), data);
        Map<String, JsonObject> offered = new LinkedHashMap<>();
        view.getAsJsonObject("Shipping").getAsJsonArray("AllFreights").forEach(f -> offered.put(str(f.getAsJsonObject(), "Id"), f.getAsJsonObject()));
        JsonArray entries = body.has("Freight") && body.get("Freight").isJsonArray() ? body.getAsJsonArray("Freight") : new JsonArray();
        if (entries.size() == 0) {
            throw new CheckoutException(400, "Nenhuma opção de entrega escolhida.");
        }
        Map<JsonObject, String[]> changes = new LinkedHashMap<>();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            String freightId = str(entry, "FreightId");
            JsonObject item = null;
            JsonObject seen = null;
            for (int i = 0; i < cart.getAsJsonArray("Items").size(); i++) {
                if (String.valueOf(str(entry, "SkuId")).equals(str(cart.getAsJsonArray("Items").get(i).getAsJsonObject(), "SkuId"))) {
                    item = cart.getAsJsonArray("Items").get(i).getAsJsonObject();
                    seen = view.getAsJsonArray("Items").get(i).getAsJsonObject();
                }
            }
            if (item == null) {
                throw new CheckoutException(404, "SKU " + str(entry, "SkuId") + " is not in the cart");
            }
            JsonObject freight = offered.get(String.valueOf(freightId));
            if (freight == null || !seen.getAsJsonArray("FreightIds").contains(freight.get("Id"))) {
                throw new CheckoutException(400, "A opção de entrega escolhida não está mais disponível para " + str(item, "Name") + ".");
            }
            JsonElement chosenWindow = entry.get("SelectedDeliveryWindow");
            String windowId = chosenWindow != null && chosenWindow.isJsonObject() ? str(chosenWindow.getAsJsonObject(), "Id") : null;
            if (windowId != null && window(freight, windowId) == null) {
                throw new CheckoutException(400, "Escolha o dia e o horário da entrega de " + str(freight, "Description") + ".");
            }
            changes.put(item, new String[]{freightId, windowId});
        }
        changes.forEach((item, choice) -> {
            item.addProperty("SelectedFreightId", choice[0]);
            item.addProperty("SelectedDeliveryWindowId", choice[1]);
        });
        if (body.has("ReceiverName") && !body.get("ReceiverName").isJsonNull()) {
            cart.getAsJsonObject("Shipping").add("ReceiverName", body.get("ReceiverName"));
        }
        return view(carts.answerOf(cart), data);
    }

    /** POST /cart/payment/set (the app's PaymentRequest): PaymentBook checks the chosen methods against the cart's total and keeps them. */
    synchronized JsonObject choosePayment(String session, JsonObject body, Data data) {
        JsonObject cart = carts.live(session, str(body, "CartId"));
        payments.select(data.payment(), view(carts.answerOf(cart), data), body);
        return view(carts.answerOf(cart), data);
    }

    /**
     * POST /cart/placeorder (the app's PlaceOrder): the cart needs a client with name, last name, phone and
     * document, items, an address, every item's freight (one it is still offered, with its window when it has windows) and a payment,
     * which PaymentBook authorizes (cards checked, credit used, a Pix payment's code). The order gets the next number, goes into the client's OrderBook (by e-mail) and the session's cart is closed.
     * Answers the app's Order with its Products and the Cart as it was placed; a bank slip order carries its slip's code, a Pix one
     * its PaymentAuthorizationAppCollection, one paid on a provider's page its TransparentCheckout too.
     */
    synchronized JsonObject placeOrder(String session, JsonObject body, Data data) {
        JsonObject cart = carts.live(session, str(body, "CartId"));
        JsonObject view = view(carts.answerOf(cart), data);
        JsonElement client = view.get("Client");
        if (client == null || !client.isJsonObject()) {
            throw new CheckoutException(400, "Identifique-se para finalizar o pedido.");
        }
        for (String field : new String[]{"FirstName", "LastName", "Phone", "Document"}) {
            String v = str(client.getAsJsonObject(), field);
            if (v == null || v.isBlank()) {
                throw new CheckoutException(400, "Complete os seus dados para finalizar o pedido.");
            }
        }
        JsonArray items = view.getAsJsonArray("Items");
        JsonElement address = view.getAsJsonObject("Shipping").get("SelectedAddress");
        if (items.size() == 0 || address == null || !address.isJsonObject()) {
            throw new CheckoutException(400, "O carrinho não tem itens ou endereço de entrega.");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String chosen = str(item, "SelectedFreightId");
            if (chosen == null || !item.getAsJsonArray("FreightIds").contains(item.get("SelectedFreightId"))) {
                throw new CheckoutException(400, "A opção de entrega escolhida não está mais disponível para " + str(item, "Name") + ".");
            }
            for (JsonElement f : view.getAsJsonObject("Shipping").getAsJsonArray("AllFreights")) {
                JsonObject freight = f.getAsJsonObject();
                if (chosen.equals(str(freight, "Id")) && freight.getAsJsonArray("AvailableDeliveryWindows").size() > 0
                        && window(freight, str(item, "SelectedDeliveryWindowId")) == null) {
                    throw new CheckoutException(400, "Escolha o dia e o horário da entrega de " + str(freight, "Description") + ".");
                }
            }
        }
        JsonArray selected = view.getAsJsonObject("Payment").getAsJsonArray("SelectedPaymentMethods");
        if (selected.isEmpty()) {
            throw new CheckoutException(400, "Escolha a forma de pagamento.");
        }
        JsonArray authorizations = payments.authorize(data.payment(), view, body);
        JsonObject paid = selected.get(0).getAsJsonObject();
        String orderId = String.valueOf(++lastOrderNumber);
        payments.placed(orderId, authorizations);
        String now = LocalDateTime.now().format(DATE_TIME);
        boolean slip = num(paid, "Type") == 4;
        JsonObject payment = new JsonObject();
        payment.add("Type", paid.get("Type"));
        payment.add("Name", paid.get("Name"));
        JsonObject option = null;
        for (JsonElement p : data.payment().getAsJsonArray("Methods")) {
            if (str(paid, "Id").equals(str(p.getAsJsonObject(), "Id"))) {
                option = p.getAsJsonObject();
            }
        }
        if (slip) {
            LocalDate due = LocalDate.now().plusDays(num(option, "DueDays"));
            payment.addProperty("BankSlip", true);
            payment.addProperty("BankSlipCode", "34191.09008 " + orderId + "0.000000 " + view.get("Total").getAsBigDecimal().movePointRight(2).toBigInteger());
            payment.addProperty("SuccessMessage", "Pague o boleto até " + due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ".");
        } else {
            payment.add("SuccessMessage", option.get("Description"));
        }
        JsonArray paymentData = new JsonArray();
        paymentData.add(payment);

        JsonObject booked = new JsonObject();
        String email = str(client.getAsJsonObject(), "Email");
        booked.addProperty("Client", email);
        booked.addProperty("OrderId", orderId);
        booked.addProperty("CreateDate", now);
        booked.addProperty("Status", "payment-pending");
        booked.addProperty("StatusDescription", "Aguardando pagamento");
        booked.add("Freight", view.get("TotalShipping"));
        booked.add("Discounts", view.get("Discount"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject line = new JsonObject();
            line.add("Sku", e.getAsJsonObject().get("SkuId"));
            line.add("Quantity", e.getAsJsonObject().get("Quantity"));
            lines.add(line);
        }
        booked.add("Items", lines);
        booked.add("PaymentData", paymentData.deepCopy());
        orders.add(email, booked);
        carts.close(session);

        JsonObject order = new JsonObject();
        order.addProperty("OrderId", orderId);
        order.add("CartId", view.get("Id"));
        order.addProperty("Status", "Success");
        order.addProperty("CreateDate", now);
        order.add("Total", view.get("Total"));
        order.add("Freight", view.get("TotalShipping"));
        order.add("Discounts", view.get("Discount"));
        order.add("Address", address.deepCopy());
        order.add("PaymentData", paymentData);
        order.add("Products", products(items));
        for (JsonElement a : authorizations) {
            // A payment made on the provider's page (PaymentBook) is the order's TransparentCheckout.
            JsonElement page = a.getAsJsonObject().remove("TransparentCheckout");
            if (page != null) {
                order.add("TransparentCheckout", page);
            }
        }
        order.add("PaymentAuthorizationAppCollection", authorizations);
        order.add("Cart", view);
        return order;
    }

    /** The order's products as the order answers carry them (OrderBook): each line's product with its SKU, seller, price and quantity. */
    private static JsonArray products(JsonArray items) {
        JsonArray products = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject seller = new JsonObject();
            seller.add("Id", item.get("SellerId"));
            seller.add("Name", item.get("SellerName"));
            seller.add("Price", item.get("Price"));
            seller.add("ListPrice", item.get("ListPrice"));
            seller.add("Quantity", item.get("Quantity"));
            JsonArray sellers = new JsonArray();
            sellers.add(seller);
            JsonObject sku = new JsonObject();
            sku.add("Id", item.get("SkuId"));
            sku.add("Name", item.get("SkuName"));
            sku.add("Sellers", sellers);
            JsonArray skus = new JsonArray();
            skus.add(sku);
            JsonObject product = new JsonObject();
            product.add("Id", item.get("Id"));
            product.add("Name", item.get("Name"));
            product.add("Skus", skus);
            products.add(product);
        }
        return products;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
