// Stand-in for the store's servers: the payment part of checkout (payment methods with installments, saved cards,
// credit limits, card checks at order time, digital payments and their status), from stubs/data/payment/payment.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cart's payment, worked out from payment.json:
 * - methods: each of Methods with the installments its rules give for the cart's Total: 1..MaxInstallments, each
 *   at least MinInstallmentValue (one always), without interest up to InterestFree, above it priced with
 *   MonthlyInterest (percent a month, compound: Total x i / (1 - (1 + i)^-n)). A method with a Credit names the
 *   client's limit (CustomerCredit, PromissoryCredit of Clients) as its AvailableCredit, less what earlier orders used.
 * - saved cards: the SavedCards of the cart's client (by Email), plus the cards saved with an order; removable.
 * - select: the chosen methods (MethodId, Installment, Value) become SelectedPaymentMethods; the values must cover the
 *   cart's Total (a single method takes it whole), a credit method may not go beyond its AvailableCredit.
 * - authorize (at order time): the order's card fields come AES/CBC/PKCS7 encrypted with the EncryptionKey and the card's
 *   InitializationVector; a saved card comes as its masked number (or AccountId) and must be one of the client's; a
 *   card number that doesn't decrypt to digits, or one of DeclinedCards, is refused. A Pix
 *   method (type 21) gets its code, a QR image and an expiry time; its status is "waiting" for PollsUntilPaid - 1
 *   polls, then "finished" (paid), or "failed" once expired. A method with a Provider (Ame, Addi: paid in a web view) gets
 *   the provider's page (Provider.Url + PaymentId) as the order's TransparentCheckout; its status is "waiting" until the
 *   person pays there ("finished"; "failed" above the provider's ApprovesUpTo) or cancels ("failed"), or it expires.
 * - gift cards (/cart/payment/set's GiftCards, kept by cart Id): a RedemptionCode of GiftCards pays up to its Balance
 *   (an unknown code is refused); a card of the Cashback Provider pays its Value out of the cart client's wallet
 *   (Wallets, by Document), no more than the wallet's BalanceAvailable. A card sent with InUse false is taken off (an
 *   empty code: every gift card). The cards in use pay first: the cart's Total is what is left for the methods.
 */
final class PaymentBook {

    /** A refused payment: the HTTP status and the message for the MibevelError body. */
    static final class PaymentException extends RuntimeException {
        final int status;

        PaymentException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final int PIX = 21;
    private static final MathContext MC = MathContext.DECIMAL64;

    /** Cards saved with orders and cards removed, by client e-mail (AccountId -> card; null = removed). */
    private final Map<String, Map<String, JsonObject>> savedCards = new ConcurrentHashMap<>();
    /** Credit used by earlier orders, by e-mail + credit name. */
    private final Map<String, BigDecimal> usedCredit = new ConcurrentHashMap<>();
    /** Digital payments by PaymentId: {Polls, ExpiresAt, Paid}. */
    private final Map<String, JsonObject> digital = new ConcurrentHashMap<>();
    /** The chosen methods by cart Id, with the Total they were chosen for ("Total", "Methods"). */
    private final Map<String, JsonObject> selections = new ConcurrentHashMap<>();
    /** The gift cards in use by cart Id, by RedemptionCode (the cashback card by its Provider). */
    private final Map<String, Map<String, JsonObject>> giftCards = new ConcurrentHashMap<>();

    /** The Payment object of a cart answer; the gift cards in use pay first, so the cart's Total (and TotalOfMerchantSellerPayment) becomes what is left. */
    synchronized JsonObject payment(JsonObject data, JsonObject cart) {
        JsonArray cards = giftCards(cart, cart.get("Total").getAsBigDecimal());
        BigDecimal total = left(cart.get("Total").getAsBigDecimal(), cards);
        cart.addProperty("Total", total);
        cart.getAsJsonObject("Totalizer").addProperty("TotalOfMerchantSellerPayment", total);
        String email = email(cart);
        JsonObject byType = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Methods")) {
            JsonObject method = method(data, e.getAsJsonObject(), total, email);
            String type = method.get("Type").getAsString();
            if (!byType.has(type)) {
                byType.add(type, new JsonArray());
                JsonObject group = new JsonObject();
                group.addProperty("PaymentType", method.get("Type").getAsInt());
                group.addProperty("PaymentOrder", list.size());
                group.add("AvailablePaymentList", byType.get(type));
                list.add(group);
            }
            byType.getAsJsonArray(type).add(method);
        }
        JsonObject payment = new JsonObject();
        payment.add("AvailablePaymentMethods", byType);
        payment.add("AvailablePaymentMethodList", list);
        payment.add("CreditCards", cards(data, email));
        payment.add("GiftCards", cards);
        payment.add("SelectedPaymentMethods", selected(cart));
        return payment;
    }

    /** /cart/payment/set: the request's Payments become the cart's SelectedPaymentMethods. */
    synchronized void select(JsonObject data, JsonObject cart, JsonObject request) {
        // The cart answer's Total is after the cards in use: with them back, it is the total the request's cards pay first.
        BigDecimal gross = cart.get("Total").getAsBigDecimal();
        for (JsonElement e : cart.getAsJsonObject("Payment").getAsJsonArray("GiftCards")) {
            gross = gross.add(e.getAsJsonObject().get("Value").getAsBigDecimal());
        }
        if (request.has("GiftCards") && request.get("GiftCards").isJsonArray()) {
            useGiftCards(data, cart, request.getAsJsonArray("GiftCards"), gross);
        }
        BigDecimal total = left(gross, giftCards(cart, gross));
        JsonArray payments = request.has("Payments") && request.get("Payments").isJsonArray() && total.signum() > 0
                ? request.getAsJsonArray("Payments") : new JsonArray();
        JsonArray selected = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            BigDecimal value = payments.size() == 1 ? total : p.has("Value") ? p.get("Value").getAsBigDecimal() : BigDecimal.ZERO;
            if (value.signum() <= 0) {
                throw new PaymentException(400, "Informe o valor de cada forma de pagamento");
            }
            JsonObject method = null;
            for (JsonElement m : data.getAsJsonArray("Methods")) {
                if (m.getAsJsonObject().get("Id").getAsString().equals(str(p, "MethodId"))) {
                    method = method(data, m.getAsJsonObject(), value, email(cart));
                }
            }
            if (method == null) {
                throw new PaymentException(400, "Forma de pagamento desconhecida: " + str(p, "MethodId"));
            }
            if (method.has("AvailableCredit") && value.compareTo(method.get("AvailableCredit").getAsBigDecimal()) > 0) {
                throw new PaymentException(400, "O valor ultrapassa o seu limite de crédito disponível");
            }
            int count = p.has("Installment") ? Math.max(1, p.get("Installment").getAsInt()) : 1;
            JsonObject installment = null;
            for (JsonElement i : method.getAsJsonArray("AvailableInstallments")) {
                if (i.getAsJsonObject().get("Count").getAsInt() == count) {
                    installment = i.getAsJsonObject();
                }
            }
            if (installment == null) {
                throw new PaymentException(400, "Parcelamento não disponível: " + count + "x");
            }
            method.add("SelectedInstallment", installment);
            if (p.has("AccountId") && !p.get("AccountId").isJsonNull()) {
                method.addProperty("AccountId", p.get("AccountId").getAsString());
            }
            selected.add(method);
            sum = sum.add(value);
        }
        if (selected.size() > 0 && sum.setScale(2, RoundingMode.HALF_UP).compareTo(total.setScale(2, RoundingMode.HALF_UP)) != 0) {
            throw new PaymentException(400, "Os valores informados não somam o total do pedido");
        }
        JsonObject selection = new JsonObject();
        selection.addProperty("Total", total);
        selection.add("Methods", selected);
        selections.put(cart.get("Id").getAsString(), selection);
    }

    /** The cart's chosen methods; a choice made for another Total (the cart changed since) is dropped. */
    private JsonArray selected(JsonObject cart) {
        JsonObject selection = cart.has("Id") ? selections.get(cart.get("Id").getAsString()) : null;
        if (selection == null || selection.get("Total").getAsBigDecimal().compareTo(cart.get("Total").getAsBigDecimal()) != 0) {
            return new JsonArray();
        }
        return selection.getAsJsonArray("Methods").deepCopy();
    }

    /**
     * At /cart/placeorder, before the order is made: checks the order's cards against the cart's selection, and
     * answers the PaymentAuthorizationAppCollection of its digital payments (empty without one).
     */
    synchronized JsonArray authorize(JsonObject data, JsonObject cart, JsonObject order) {
        JsonArray selected = selected(cart);
        if (selected.isEmpty()) {
            throw new PaymentException(400, "Escolha uma forma de pagamento");
        }
        JsonArray cards = order.has("CreditCards") && order.get("CreditCards").isJsonArray() ? order.getAsJsonArray("CreditCards") : new JsonArray();
        int card = 0;
        JsonArray authorizations = new JsonArray();
        for (JsonElement e : selected) {
            JsonObject method = e.getAsJsonObject();
            int type = method.get("Type").getAsInt();
            if (type == 2) {
                if (card >= cards.size()) {
                    throw new PaymentException(400, "Informe os dados do cartão");
                }
                checkCard(data, cart, method, cards.get(card++).getAsJsonObject());
            } else if (method.has("AvailableCredit")) {
                String key = email(cart) + "/" + creditName(data, method);
                usedCredit.merge(key, method.getAsJsonObject("SelectedInstallment").get("Total").getAsBigDecimal(), BigDecimal::add);
            } else if (type == PIX) {
                authorizations.add(pix(data, method));
            } else if (rules(data, method).has("Provider")) {
                authorizations.add(provider(rules(data, method).getAsJsonObject("Provider"), method));
            }
        }
        return authorizations;
    }

    /** The order's number names its digital payments too: the app asks a web-view payment's status by it (/cart/payment/status/{orderId}). */
    synchronized void placed(String orderId, JsonArray authorizations) {
        for (JsonElement a : authorizations) {
            digital.put(orderId, digital.get(str(a.getAsJsonObject().getAsJsonObject("AppPayload"), "PaymentId")));
        }
    }

    /** GET /cart/payment/pixstatus/{transactionId}/{paymentId}[/...] and /cart/payment/status/{orderId or paymentId}. */
    synchronized JsonObject status(String paymentId) {
        JsonObject payment = digital.get(paymentId);
        if (payment == null) {
            throw new PaymentException(404, "Pagamento não encontrado: " + paymentId);
        }
        int polls = payment.get("Polls").getAsInt() + 1;
        payment.addProperty("Polls", polls);
        String status;
        if (payment.has("Status") && !"waiting".equals(str(payment, "Status"))) {
            status = str(payment, "Status");
        } else if (Instant.now().isAfter(Instant.parse(payment.get("ExpiresAt").getAsString()))) {
            status = "failed";
        } else if (payment.has("Status")) {
            status = "waiting";
        } else {
            status = polls >= payment.get("PollsUntilPaid").getAsInt() ? "finished" : "waiting";
        }
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        return out;
    }

    /** GET /payment/provider/{paymentId}: the provider's page of a web-view payment, with its amount and the buttons to pay or cancel. */
    synchronized String providerPage(String paymentId) {
        JsonObject payment = providerPayment(paymentId);
        String action = "/payment/provider/" + paymentId;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(payment, "Provider") + "</title></head><body>"
                + "<h1>" + str(payment, "Provider") + "</h1><p>Pedido de R$ " + str(payment, "Amount").replace('.', ',') + "</p>"
                + "<form method=\"post\" action=\"" + action + "/pay\"><button class=\"btn\"><span>Pagar</span></button></form>"
                + "<form method=\"post\" action=\"" + action + "/cancel\"><button class=\"btn\"><span>Cancelar</span></button></form>"
                + "</body></html>";
    }

    /**
     * POST /payment/provider/{paymentId}/pay or /cancel, from the provider's page: a payment is approved ("finished")
     * up to the provider's ApprovesUpTo, refused ("failed") above it or when cancelled; answers the page of the result.
     */
    synchronized String providerAction(String paymentId, boolean pay) {
        JsonObject payment = providerPayment(paymentId);
        if ("waiting".equals(str(payment, "Status"))) {
            boolean approved = pay && (!payment.has("ApprovesUpTo")
                    || payment.get("Amount").getAsBigDecimal().compareTo(payment.get("ApprovesUpTo").getAsBigDecimal()) <= 0);
            payment.addProperty("Status", approved ? "finished" : "failed");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(payment, "Provider") + "</title></head><body><span>"
                + ("finished".equals(str(payment, "Status")) ? "Transação Aprovada" : "Transação recusada") + "</span></body></html>";
    }

    private JsonObject providerPayment(String paymentId) {
        JsonObject payment = digital.get(paymentId);
        if (payment == null || !payment.has("Provider")) {
            throw new PaymentException(404, "Pagamento não encontrado: " + paymentId);
        }
        return payment;
    }

    /** /cart/credit-card/remove: the client's saved card of the body's AccountId is removed. */
    synchronized void removeCard(JsonObject data, JsonObject cart, JsonObject body) {
        String accountId = str(body, "AccountId");
        for (JsonElement e : cards(data, email(cart))) {
            if (str(e.getAsJsonObject(), "AccountId").equals(accountId)) {
                savedCards.computeIfAbsent(email(cart), k -> new ConcurrentHashMap<>()).put(accountId, new JsonObject());
                return;
            }
        }
        throw new PaymentException(404, "Cartão não encontrado");
    }

    private void checkCard(JsonObject data, JsonObject cart, JsonObject method, JsonObject card) {
        String accountId = str(card, "AccountId");
        if (accountId != null && !accountId.isEmpty()) {
            for (JsonElement e : cards(data, email(cart))) {
                if (accountId.equals(str(e.getAsJsonObject(), "AccountId"))) {
                    return;
                }
            }
            throw new PaymentException(400, "Cartão salvo não encontrado");
        }
        // A saved card comes as its masked number: plain when every card of the order is saved, encrypted beside a new one.
        String number = masked(str(card, "CardNumber")) ? str(card, "CardNumber") : decrypt(data, card, "CardNumber");
        if (masked(number)) {
            for (JsonElement e : cards(data, email(cart))) {
                if (number.equals(str(e.getAsJsonObject(), "CardNumber"))) {
                    return;
                }
            }
            throw new PaymentException(400, "Cartão salvo não encontrado");
        }
        if (!number.matches("\\d{13,19}")) {
            throw new PaymentException(400, "Dados do cartão inválidos");
        }
        for (JsonElement d : data.getAsJsonArray("DeclinedCards")) {
            if (d.getAsString().equals(number)) {
                throw new PaymentException(402, "Pagamento recusado pela operadora do cartão");
            }
        }
        if (card.has("SaveCard") && card.get("SaveCard").getAsBoolean() && email(cart) != null) {
            JsonObject saved = new JsonObject();
            saved.addProperty("AccountId", "acc-" + UUID.randomUUID());
            saved.addProperty("CardNumber", "************" + number.substring(number.length() - 4));
            saved.addProperty("Brand", method.get("Brand").getAsInt());
            saved.addProperty("PaymentSystem", method.get("Id").getAsInt());
            saved.addProperty("PaymentSystemName", str(method, "Name"));
            saved.addProperty("HolderName", decrypt(data, card, "HolderName"));
            saved.addProperty("DueDate", decrypt(data, card, "DueDate"));
            savedCards.computeIfAbsent(email(cart), k -> new ConcurrentHashMap<>()).put(str(saved, "AccountId"), saved);
        }
    }

    /** A masked card number, as the app tells one: nine or more '*' or '#'. */
    private static boolean masked(String number) {
        return number != null && number.matches("^(.*[#*].*){9,}$");
    }

    private static String decrypt(JsonObject data, JsonObject card, String field) {
        String value = str(card, field);
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(str(data, "EncryptionKey")), "AES"),
                    new IvParameterSpec(Base64.getMimeDecoder().decode(str(card, "InitializationVector"))));
            // The app's Base64 (Android's DEFAULT flags) ends each value with a line break.
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new PaymentException(400, "Dados do cartão inválidos");
        }
    }

    private JsonObject pix(JsonObject data, JsonObject method) {
        JsonObject rules = data.getAsJsonObject("Pix");
        String paymentId = UUID.randomUUID().toString();
        String transactionId = UUID.randomUUID().toString();
        Instant expires = Instant.now().plus(rules.get("MinutesToExpire").getAsLong(), ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS);
        JsonObject state = new JsonObject();
        state.addProperty("Polls", 0);
        state.addProperty("PollsUntilPaid", rules.get("PollsUntilPaid").getAsInt());
        state.addProperty("ExpiresAt", expires.toString());
        digital.put(paymentId, state);
        digital.put(transactionId, state);
        BigDecimal total = method.getAsJsonObject("SelectedInstallment").get("Total").getAsBigDecimal();
        JsonObject payload = new JsonObject();
        // The "copia e cola" code: payload format indicator, a merchant account, the amount and the transaction.
        payload.addProperty("Code", "00020126580014br.gov.bcb.pix0136" + transactionId + "5204000053039865406"
                + total.setScale(2, RoundingMode.HALF_UP) + "5802BR5907MIBEVEL6009SAO PAULO");
        payload.addProperty("QRCodeBase64Image", Base64.getEncoder().encodeToString(qrPng()));
        payload.addProperty("ExpiresAt", expires.toString());
        payload.addProperty("PaymentId", paymentId);
        payload.addProperty("TransactionId", transactionId);
        JsonObject authorization = new JsonObject();
        authorization.addProperty("AppName", "Pix");
        authorization.add("AppPayload", payload);
        return authorization;
    }

    /** A web-view payment: its ids and, for the order's TransparentCheckout, the provider's page. */
    private JsonObject provider(JsonObject rules, JsonObject method) {
        String paymentId = UUID.randomUUID().toString();
        String transactionId = UUID.randomUUID().toString();
        JsonObject state = new JsonObject();
        state.addProperty("Polls", 0);
        state.addProperty("Status", "waiting");
        state.addProperty("Provider", str(rules, "Name"));
        state.add("Amount", method.getAsJsonObject("SelectedInstallment").get("Total"));
        if (rules.has("ApprovesUpTo")) {
            state.add("ApprovesUpTo", rules.get("ApprovesUpTo"));
        }
        state.addProperty("ExpiresAt", Instant.now().plus(rules.get("MinutesToExpire").getAsLong(), ChronoUnit.MINUTES).toString());
        digital.put(paymentId, state);
        digital.put(transactionId, state);
        JsonObject payload = new JsonObject();
        payload.addProperty("PaymentId", paymentId);
        payload.addProperty("TransactionId", transactionId);
        JsonObject checkout = new JsonObject();
        checkout.addProperty("Id", paymentId);
        checkout.add("Type", rules.get("TransparentCheckoutType"));
        checkout.addProperty("Url", str(rules, "Url") + paymentId);
        checkout.addProperty("SellerMerchantName", str(rules, "Name"));
        JsonObject authorization = new JsonObject();
        authorization.addProperty("AppName", str(rules, "Name"));
        authorization.add("AppPayload", payload);
        authorization.add("TransparentCheckout", checkout);
        return authorization;
    }

    /** The cards in use of the cart, each with the Value it pays of [gross] (in the order they were given), as the cart answers them. */
    private JsonArray giftCards(JsonObject cart, BigDecimal gross) {
        JsonArray out = new JsonArray();
        BigDecimal left = gross;
        for (JsonObject used : cart.has("Id") ? giftCards.getOrDefault(str(cart, "Id"), Map.of()).values() : List.<JsonObject>of()) {
            JsonObject card = used.deepCopy();
            BigDecimal balance = card.get("Balance").getAsBigDecimal();
            BigDecimal value = (card.has("Value") ? card.get("Value").getAsBigDecimal().min(balance) : balance).min(left);
            card.addProperty("Value", value);
            card.addProperty("InUse", true);
            left = left.subtract(value);
            out.add(card);
        }
        return out;
    }

    private static BigDecimal left(BigDecimal gross, JsonArray cards) {
        for (JsonElement e : cards) {
            gross = gross.subtract(e.getAsJsonObject().get("Value").getAsBigDecimal());
        }
        return gross;
    }

    /** The request's GiftCards put into use or taken off the cart (see the class's rules). */
    private void useGiftCards(JsonObject data, JsonObject cart, JsonArray posted, BigDecimal gross) {
        Map<String, JsonObject> used = giftCards.computeIfAbsent(str(cart, "Id"), k -> new LinkedHashMap<>());
        String cashback = str(data.getAsJsonObject("Cashback"), "Provider");
        for (JsonElement e : posted) {
            JsonObject card = e.getAsJsonObject();
            boolean inUse = card.has("InUse") && card.get("InUse").getAsBoolean();
            String code = str(card, "RedemptionCode");
            if (cashback.equals(str(card, "Provider"))) {
                if (!inUse) {
                    used.remove(cashback);
                    continue;
                }
                BigDecimal balance = wallet(data, cart);
                BigDecimal value = card.has("Value") ? card.get("Value").getAsBigDecimal() : BigDecimal.ZERO;
                if (value.signum() <= 0 || value.compareTo(balance) > 0) {
                    throw new PaymentException(400, "O valor ultrapassa o seu saldo de cashback");
                }
                JsonObject use = new JsonObject();
                use.add("Id", card.get("Id"));
                use.addProperty("RedemptionCode", code);
                use.addProperty("Provider", cashback);
                use.addProperty("Caption", str(data.getAsJsonObject("Cashback"), "Caption"));
                use.addProperty("IsSpecialCard", true);
                use.addProperty("Balance", balance);
                use.addProperty("Value", value.min(gross));
                used.put(cashback, use);
            } else if (!inUse) {
                used.keySet().removeIf(k -> !k.equals(cashback) && (code == null || code.isEmpty() || k.equals(code)));
            } else {
                JsonObject known = null;
                for (JsonElement g : data.getAsJsonArray("GiftCards")) {
                    if (str(g.getAsJsonObject(), "RedemptionCode").equalsIgnoreCase(String.valueOf(code).trim())) {
                        known = g.getAsJsonObject();
                    }
                }
                if (known == null) {
                    throw new PaymentException(400, "Vale-presente inválido: " + code);
                }
                JsonObject use = known.deepCopy();
                use.addProperty("Id", str(known, "RedemptionCode"));
                used.put(str(known, "RedemptionCode"), use);
            }
        }
    }

    /** The BalanceAvailable of the cart client's cashback wallet (Wallets, by Document); none is 0. */
    private static BigDecimal wallet(JsonObject data, JsonObject cart) {
        JsonElement client = cart.get("Client");
        String document = client != null && client.isJsonObject() ? str(client.getAsJsonObject(), "Document") : null;
        for (JsonElement e : data.getAsJsonArray("Wallets")) {
            if (e.getAsJsonObject().get("Document").getAsString().equals(document)) {
                return e.getAsJsonObject().get("BalanceAvailable").getAsBigDecimal();
            }
        }
        return BigDecimal.ZERO;
    }

    /** The payment.json rules of a cart's method (its Id among Methods). */
    private static JsonObject rules(JsonObject data, JsonObject method) {
        for (JsonElement m : data.getAsJsonArray("Methods")) {
            if (m.getAsJsonObject().get("Id").getAsInt() == method.get("Id").getAsInt()) {
                return m.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A 1x1 PNG: the stand-in draws no real QR code, the app shows whatever image it gets. */
    private static byte[] qrPng() {
        return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
    }

    private JsonObject method(JsonObject data, JsonObject rules, BigDecimal total, String email) {
        JsonObject method = new JsonObject();
        for (String k : new String[] {"Id", "Type", "Brand", "Name", "Description", "Regex"}) {
            if (rules.has(k)) {
                method.add(k, rules.get(k));
            }
        }
        JsonArray installments = new JsonArray();
        int max = rules.has("MaxInstallments") ? rules.get("MaxInstallments").getAsInt() : 1;
        BigDecimal min = rules.has("MinInstallmentValue") ? rules.get("MinInstallmentValue").getAsBigDecimal() : BigDecimal.ZERO;
        int free = rules.has("InterestFree") ? rules.get("InterestFree").getAsInt() : 1;
        BigDecimal rate = rules.has("MonthlyInterest") ? rules.get("MonthlyInterest").getAsBigDecimal().movePointLeft(2) : BigDecimal.ZERO;
        for (int n = 1; n <= max; n++) {
            BigDecimal value;
            BigDecimal interest = BigDecimal.ZERO;
            if (n <= free || rate.signum() == 0) {
                value = total.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
            } else {
                BigDecimal factor = BigDecimal.ONE.subtract(BigDecimal.ONE.divide(BigDecimal.ONE.add(rate).pow(n, MC), MC));
                value = total.multiply(rate).divide(factor, 2, RoundingMode.HALF_UP);
                interest = rate.movePointRight(2);
            }
            if (n > 1 && value.compareTo(min) < 0) {
                break;
            }
            JsonObject installment = new JsonObject();
            installment.addProperty("Count", n);
            installment.addProperty("Value", value);
            installment.addProperty("Total", n == 1 ? total : value.multiply(BigDecimal.valueOf(n)));
            installment.addProperty("InterestRate", interest);
            installments.add(installment);
        }
        method.add("AvailableInstallments", installments);
        if (rules.has("Credit")) {
            BigDecimal limit = BigDecimal.ZERO;
            JsonObject client = client(data, email);
            if (client != null && client.has(str(rules, "Credit"))) {
                limit = client.get(str(rules, "Credit")).getAsBigDecimal()
                        .subtract(usedCredit.getOrDefault(email + "/" + str(rules, "Credit"), BigDecimal.ZERO)).max(BigDecimal.ZERO);
            }
            method.addProperty("AvailableCredit", limit);
        }
        return method;
    }

    private static String creditName(JsonObject data, JsonObject method) {
        for (JsonElement m : data.getAsJsonArray("Methods")) {
            if (m.getAsJsonObject().get("Id").getAsInt() == method.get("Id").getAsInt()) {
                return str(m.getAsJsonObject(), "Credit");
            }
        }
        return "";
    }

    private JsonArray cards(JsonObject data, String email) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> changes = email == null ? Map.of() : savedCards.getOrDefault(email, Map.of());
        JsonObject client = client(data, email);
        if (client != null && client.has("SavedCards")) {
            for (JsonElement e : client.getAsJsonArray("SavedCards")) {
                if (!changes.containsKey(str(e.getAsJsonObject(), "AccountId"))) {
                    out.add(e.deepCopy());
                }
            }
        }
        for (JsonObject c : changes.values()) {
            if (c.has("AccountId")) {
                out.add(c.deepCopy());
            }
        }
        return out;
    }

    private static JsonObject client(JsonObject data, String email) {
        if (email == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("Clients")) {
            if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "Email"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String email(JsonObject cart) {
        JsonElement client = cart.get("Client");
        return client != null && client.isJsonObject() ? str(client.getAsJsonObject(), "Email") : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
