// Stand-in for the store's order service: each client's order book, its orders' detail and their PDF slips.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The orders of each client (by e-mail): those of orders/orders.json, read once, and any that
 * {@link #add} puts in later (a placed checkout). An order is kept as its items (catalog SKU and
 * quantity); its products, prices and total are made from the catalog when it is answered.
 */
final class OrderBook {

    static final class OrderException extends RuntimeException {
        final int status;

        OrderException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, List<JsonObject>> books = new LinkedHashMap<>();
    private int pageSize = 10;
    private boolean seeded;

    /** Reads the data file's orders into the books once. */
    synchronized void seed(JsonObject data) {
        if (seeded) {
            return;
        }
        seeded = true;
        if (data.has("PageSize")) {
            pageSize = data.get("PageSize").getAsInt();
        }
        for (JsonElement e : data.getAsJsonArray("Orders")) {
            JsonObject order = e.getAsJsonObject();
            add(order.get("Client").getAsString(), order);
        }
    }

    /** Puts an order into the client's book. */
    synchronized void add(String email, JsonObject order) {
        books.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>()).add(order);
    }

    /** POST /client/orders: the client's orders, newest first, a page (1, 2, ...) of pageSize; slips are under baseUrl. */
    synchronized JsonArray list(String email, JsonObject catalog, int page, String baseUrl) {
        List<JsonObject> orders = new ArrayList<>(books.getOrDefault(email.toLowerCase(), List.of()));
        orders.sort(Comparator.comparing((JsonObject o) -> o.get("CreateDate").getAsString()).reversed());
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < Math.min(orders.size(), from + pageSize); i++) {
            out.add(view(orders.get(i), catalog, baseUrl, false));
        }
        return out;
    }

    /** POST /client/orders/detail: the client's order of the body's OrderId. */
    synchronized JsonObject detail(String email, JsonObject catalog, String orderId, String baseUrl) {
        return view(find(email, orderId), catalog, baseUrl, false);
    }

    /** POST /cart/generatebankslip: the order with the URL of its slip, for an order paid by bank slip. */
    synchronized JsonObject bankSlip(String email, JsonObject catalog, String orderId, String baseUrl) {
        JsonObject order = find(email, orderId);
        if (!bankSlipPaid(order)) {
            throw new OrderException(400, "O pedido " + orderId + " não é pago por boleto.");
        }
        return view(order, catalog, baseUrl, true);
    }

    /** GET /{orderId}.pdf: the order's slip, a PDF with a page per item. */
    synchronized byte[] pdf(JsonObject catalog, String orderId) {
        for (List<JsonObject> book : books.values()) {
            for (JsonObject order : book) {
                if (orderId.equals(order.get("OrderId").getAsString()) && bankSlipPaid(order)) {
                    JsonObject v = view(order, catalog, "", false);
                    List<String> pages = new ArrayList<>();
                    for (JsonElement p : v.getAsJsonArray("Products")) {
                        JsonObject seller = p.getAsJsonObject().getAsJsonArray("Skus").get(0).getAsJsonObject()
                                .getAsJsonArray("Sellers").get(0).getAsJsonObject();
                        pages.add("Pedido " + orderId + " - " + seller.get("Quantity").getAsInt() + " x "
                                + p.getAsJsonObject().get("Name").getAsString());
                    }
                    return Pdf.of(pages);
                }
            }
        }
        throw new OrderException(404, "Boleto não encontrado: " + orderId);
    }

    private JsonObject find(String email, String orderId) {
        for (JsonObject order : books.getOrDefault(email.toLowerCase(), List.of())) {
            if (order.get("OrderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        throw new OrderException(404, "Pedido não encontrado: " + orderId);
    }

    private static boolean bankSlipPaid(JsonObject order) {
        JsonArray payments = order.getAsJsonArray("PaymentData");
        return payments != null && payments.size() > 0 && payments.get(0).getAsJsonObject().has("BankSlip");
    }

    /**
     * The order as the app reads it: products of the catalog SKUs with their price and quantity, the total; a
     * bank-slip payment carries its slip's Url (baseUrl/{orderId}.pdf), and with withPdf its PdfUrl too.
     */
    private static JsonObject view(JsonObject order, JsonObject catalog, String baseUrl, boolean withPdf) {
        JsonObject out = order.deepCopy();
        out.remove("Client");
        out.remove("Items");
        JsonArray products = new JsonArray();
        float total = 0;
        for (JsonElement e : order.getAsJsonArray("Items")) {
            String skuId = e.getAsJsonObject().get("Sku").getAsString();
            int quantity = e.getAsJsonObject().get("Quantity").getAsInt();
            JsonObject product = productOf(catalog, skuId);
            JsonObject sku = null;
            for (JsonElement s : product.getAsJsonArray("Skus")) {
                if (s.getAsJsonObject().get("Id").getAsString().equals(skuId)) sku = s.getAsJsonObject().deepCopy();
            }
            JsonObject seller = sku.getAsJsonArray("Sellers").get(0).getAsJsonObject().deepCopy();
            seller.addProperty("Quantity", quantity);
            JsonArray sellers = new JsonArray();
            sellers.add(seller);
            sku.add("Sellers", sellers);
            JsonArray skus = new JsonArray();
            skus.add(sku);
            JsonObject line = new JsonObject();
            line.addProperty("Id", product.get("Id").getAsString());
            line.addProperty("Name", product.get("Name").getAsString());
            line.add("Skus", skus);
            products.add(line);
            total += seller.get("Price").getAsFloat() * quantity;
        }
        out.add("Products", products);
        total += order.get("Freight").getAsFloat() - order.get("Discounts").getAsFloat();
        out.addProperty("Total", Math.round(total * 100) / 100f);
        String slipUrl = baseUrl + "/" + order.get("OrderId").getAsString() + ".pdf";
        for (JsonElement p : out.getAsJsonArray("PaymentData")) {
            boolean slip = p.getAsJsonObject().remove("BankSlip") != null;
            p.getAsJsonObject().addProperty("Value", out.get("Total").getAsFloat());
            if (slip) p.getAsJsonObject().addProperty("Url", slipUrl);
            if (slip && withPdf) p.getAsJsonObject().addProperty("PdfUrl", slipUrl);
        }
        return out;
    }

    private static JsonObject productOf(JsonObject catalog, String skuId) {
        for (JsonElement p : catalog.getAsJsonArray("Products")) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("Skus")) {
                if (s.getAsJsonObject().get("Id").getAsString().equals(skuId)) return p.getAsJsonObject();
            }
        }
        throw new OrderException(500, "SKU fora do catálogo: " + skuId);
    }

    /** A minimal PDF 1.4 file: a page of text (Helvetica) per line given, with its cross-reference table. */
    static final class Pdf {
        static byte[] of(List<String> lines) {
            List<String> objects = new ArrayList<>();
            int n = lines.size();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
            for (int i = 0; i < n; i++) {
                String text = lines.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                        + (5 + 2 * i) + " 0 R >>");
                objects.add("<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            write(out, "%PDF-1.4\n");
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(out.size());
                write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
            }
            int xref = out.size();
            StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
            write(out, table + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String s) {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            out.write(b, 0, b.length);
        }
    }
}
