// Stand-in for the store's servers: the clients behind /auth/*, /client/* and their addresses, seeded from stubs/data/clients.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's clients, by e-mail (case ignored), answered as the app's ClientData JSON without
 * Password and Blocked. A login checks Email and Password, or Email and the last PIN sent to that
 * address (with a Password too, the password recovery: the PIN sets it). A PIN is "mailed" by
 * printing it and keeping it for {@link #pinSentTo}. A client with
 * Validated false must confirm a PIN (/auth/ValidateClient) before the login is complete; a Blocked
 * client can log in but is refused by the cart until it sends the PIN mailed to it.
 */
final class ClientBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class ClientException extends RuntimeException {
        final int status;

        ClientException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JsonObject> clients = new ConcurrentHashMap<>();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Loads the clients of clients.json ({"Clients": [...]}) the first time; later calls keep the book. */
    synchronized void seed(JsonObject data) {
        if (!clients.isEmpty()) {
            return;
        }
        for (JsonElement e : data.getAsJsonArray("Clients")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            clients.put(key(str(c, "Email")), c);
        }
    }

    /**
     * POST /auth/login: Email with Password, or Email with the PIN last sent to it; Email, that PIN
     * and a new Password (the password recovery) set the password.
     */
    synchronized JsonObject login(JsonObject body) {
        String email = str(body, "Email");
        String password = str(body, "Password");
        String pin = str(body, "Pin");
        if (blank(email) || (blank(password) && blank(pin))) {
            throw new ClientException(400, "Informe o e-mail e a senha.");
        }
        JsonObject client = clients.get(key(email));
        boolean ok = client != null && (blank(pin)
                ? password.equals(str(client, "Password"))
                : pin.equals(pins.get(key(email))));
        if (!ok) {
            throw new ClientException(400, "E-mail ou senha inválidos.");
        }
        if (!blank(pin)) {
            pins.remove(key(email));
            if (!blank(password)) {
                client.addProperty("Password", password);
            }
        }
        return view(client);
    }

    /** POST /auth/sendpin: a new six-digit PIN for a known e-mail; the answer is the text shown to the client. */
    synchronized String sendPin(JsonObject body) {
        String email = str(body, "Email");
        JsonObject client = blank(email) ? null : clients.get(key(email));
        if (client == null) {
            throw new ClientException(404, "E-mail não cadastrado.");
        }
        String pin = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        pins.put(key(email), pin);
        System.out.println("[stand-in mail] PIN for " + str(client, "Email") + ": " + pin);
        return "Enviamos um código para " + str(client, "Email") + ".";
    }

    /**
     * POST /auth/ValidateClient: Email and the PIN mailed to it; the client becomes validated. A
     * client registered here without a password yet may choose it with no PIN. A Password in the
     * body becomes the client's password.
     */
    synchronized JsonObject validate(JsonObject body) {
        String email = str(body, "Email");
        JsonObject client = blank(email) ? null : clients.get(key(email));
        boolean choosingFirstPassword = client != null && blank(str(client, "Password"))
                && !blank(str(body, "Password")) && blank(str(body, "Pin"));
        if (!choosingFirstPassword) {
            client = checkPin(email, str(body, "Pin"));
        }
        if (!blank(str(body, "Password"))) {
            client.addProperty("Password", str(body, "Password"));
        }
        client.addProperty("Validated", true);
        return view(client);
    }

    /** POST /auth/forgetpassword: Email, the PIN mailed to it and the new Password. */
    synchronized JsonObject resetPassword(JsonObject body) {
        if (blank(str(body, "Password"))) {
            throw new ClientException(400, "Informe a nova senha.");
        }
        JsonObject client = checkPin(str(body, "Email"), str(body, "Pin"));
        client.addProperty("Password", str(body, "Password"));
        return view(client);
    }

    private static final String[] CLIENT_FIELDS = {"FirstName", "LastName", "Phone", "DocumentType", "Document",
            "Gender", "Birthdate", "IsCorporate", "CorporateName", "CorporateDocument", "CorporatePhone",
            "StateInscription", "TradeName"};

    /**
     * POST /client/new: a new client from the body, refused when its e-mail or document is taken. It
     * has no password until it validates (/auth/ValidateClient).
     */
    synchronized JsonObject register(JsonObject body) {
        String email = str(body, "Email");
        if (blank(email) || blank(str(body, "FirstName"))) {
            throw new ClientException(400, "Informe o nome e o e-mail.");
        }
        if (clients.containsKey(key(email))) {
            throw new ClientException(400, "Este e-mail já está cadastrado.");
        }
        String document = digits(str(body, "Document"));
        if (!document.isEmpty() && clients.values().stream().anyMatch(c -> document.equals(digits(str(c, "Document"))))) {
            throw new ClientException(400, "Este documento já está cadastrado.");
        }
        JsonObject client = new JsonObject();
        client.addProperty("Email", email.trim());
        copyFields(body, client);
        client.addProperty("Token", UUID.randomUUID().toString());
        client.addProperty("Validated", false);
        clients.put(key(email), client);
        return view(client);
    }

    /**
     * POST /client/corporate/new: a company (the body's Client) with its Address, refused when a required
     * field is missing or its e-mail or company document is taken. Like /client/new it has no password until
     * it validates. The answer is the text shown to the client.
     */
    synchronized String registerCorporate(JsonObject body) {
        JsonObject data = body.get("Client") instanceof JsonObject given ? given : new JsonObject();
        JsonObject address = body.get("Address") instanceof JsonObject given ? given : new JsonObject();
        String email = str(data, "Email");
        String document = digits(str(data, "CorporateDocument"));
        if (blank(email) || document.isEmpty() || blank(str(data, "CorporateName")) || blank(str(address, "PostalCode"))) {
            throw new ClientException(400, "Informe o e-mail, os dados da empresa e o endereço.");
        }
        if (clients.containsKey(key(email))) {
            throw new ClientException(400, "Este e-mail já está cadastrado.");
        }
        if (clients.values().stream().anyMatch(c -> document.equals(digits(str(c, "CorporateDocument"))))) {
            throw new ClientException(400, "Esta empresa já está cadastrada.");
        }
        JsonObject client = new JsonObject();
        client.addProperty("Email", email.trim());
        copyFields(data, client);
        client.addProperty("IsCorporate", true);
        client.addProperty("Token", UUID.randomUUID().toString());
        client.addProperty("Validated", false);
        JsonObject kept = address.deepCopy();
        kept.addProperty("AddressId", "1");
        addressList(client).add(kept);
        clients.put(key(email), client);
        return "Cadastro de " + str(client, "CorporateName") + " recebido. Enviamos um e-mail para " + email.trim() + ".";
    }

    /** POST /client/update: the client of the body's Token takes the body's data (not its e-mail). */
    synchronized JsonObject update(JsonObject body) {
        JsonObject client = byToken(str(body, "Token"));
        copyFields(body, client);
        return view(client);
    }

    /** POST /client/address/get: the addresses of the body's Token, each with that token as its ClientToken. */
    synchronized JsonArray addresses(JsonObject body) {
        JsonObject client = byToken(str(body, "Token"));
        JsonArray out = addressList(client).deepCopy();
        for (JsonElement e : out) {
            e.getAsJsonObject().addProperty("ClientToken", str(client, "Token"));
        }
        return out;
    }

    /** POST /client/address/new: the body's address (its ClientToken names the client) gets an AddressId and is kept. */
    synchronized JsonObject addAddress(JsonObject body) {
        JsonArray list = addressList(byToken(str(body, "ClientToken")));
        JsonObject address = body.deepCopy();
        address.remove("ClientToken");
        int next = 1;
        for (JsonElement e : list) {
            next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "AddressId")) + 1);
        }
        address.addProperty("AddressId", String.valueOf(next));
        list.add(address);
        return address;
    }

    /** POST /client/address/update: the address of the body's AddressId takes the body's fields. */
    synchronized JsonObject updateAddress(JsonObject body) {
        JsonObject address = findAddress(body);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("ClientToken") && !e.getValue().isJsonNull()) address.add(e.getKey(), e.getValue().deepCopy());
        }
        return address;
    }

    /** POST /client/address/delete: removes the address of the body's AddressId. */
    synchronized void deleteAddress(JsonObject body) {
        JsonObject address = findAddress(body);
        addressList(byToken(str(body, "ClientToken"))).remove(address);
    }

    /**
     * POST /client/address/getbypostalcode: the street, neighbourhood, city and state of the body's
     * PostalCode in postalcodes.json ({"Addresses": [...]}); unknown: 404.
     */
    static JsonObject addressByPostalCode(JsonObject body, JsonObject postalCodes) {
        String code = digits(str(body, "PostalCode"));
        for (JsonElement e : postalCodes.getAsJsonArray("Addresses")) {
            JsonObject known = e.getAsJsonObject();
            if (!code.isEmpty() && code.equals(digits(str(known, "PostalCode")))) {
                JsonObject out = new JsonObject();
                for (String name : new String[]{"PostalCode", "Street", "City", "State"}) {
                    out.addProperty(name, str(known, name));
                }
                out.addProperty("Neighborhood", str(known, "Neighbourhood"));
                return out;
            }
        }
        throw new ClientException(404, "CEP não encontrado.");
    }

    private JsonObject findAddress(JsonObject body) {
        for (JsonElement e : addressList(byToken(str(body, "ClientToken")))) {
            if (str(e.getAsJsonObject(), "AddressId").equals(str(body, "AddressId"))) return e.getAsJsonObject();
        }
        throw new ClientException(404, "Endereço não encontrado.");
    }

    private static JsonArray addressList(JsonObject client) {
        if (!client.has("Addresses")) client.add("Addresses", new JsonArray());
        return client.getAsJsonArray("Addresses");
    }

    private static void copyFields(JsonObject from, JsonObject to) {
        for (String name : CLIENT_FIELDS) {
            JsonElement e = from.get(name);
            if (e != null && !e.isJsonNull()) to.add(name, e.deepCopy());
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT);
    }

    /**
     * POST /auth/externallogin: the Google or Facebook account of the body. A client already bound to
     * that id logs in; a known e-mail not bound yet answers Validated false (the app then binds it
     * with a PIN, which sets the id); an unknown e-mail becomes a new client.
     */
    synchronized JsonObject externalLogin(JsonObject body) {
        String email = str(body, "Email");
        String idName = !blank(str(body, "GoogleId")) ? "GoogleId" : !blank(str(body, "FacebookId")) ? "FacebookId" : null;
        if (blank(email) || idName == null) {
            throw new ClientException(400, "Conta externa sem e-mail ou identificador.");
        }
        JsonObject client = clients.get(key(email));
        if (client == null) {
            client = new JsonObject();
            for (String name : new String[]{"Email", "FirstName", "LastName", "Birthdate", "Gender", idName}) {
                if (!blank(str(body, name))) client.addProperty(name, str(body, name));
            }
            client.addProperty("Token", UUID.randomUUID().toString());
            client.addProperty("Validated", true);
            clients.put(key(email), client);
            return view(client);
        }
        if (str(body, idName).equals(str(client, idName))) {
            return view(client);
        }
        client.addProperty("Pending" + idName, str(body, idName));
        JsonObject out = view(client);
        out.addProperty("Validated", false);
        return out;
    }

    /** POST /client/get: the client of the body's Token. */
    synchronized JsonObject get(JsonObject body) {
        return view(byToken(str(body, "Token")));
    }

    /** The stored client of an e-mail, or null. */
    synchronized JsonObject byEmail(String email) {
        return blank(email) ? null : clients.get(key(email));
    }

    /** The stored client of a token (a 401 without one). */
    synchronized JsonObject byToken(String token) {
        for (JsonObject c : clients.values()) {
            if (!blank(token) && token.equals(str(c, "Token"))) {
                return c;
            }
        }
        throw new ClientException(401, "Sessão do cliente expirada.");
    }

    /** Unblocks the client of e-mail with the PIN mailed to it, and answers it. */
    synchronized JsonObject unblock(String email, String pin) {
        JsonObject client = checkPin(email, pin);
        client.addProperty("Blocked", false);
        return view(client);
    }

    static boolean blocked(JsonObject client) {
        JsonElement b = client.get("Blocked");
        return b != null && !b.isJsonNull() && b.getAsBoolean();
    }

    /** The PIN last sent to an e-mail, or null. */
    String pinSentTo(String email) {
        return email == null ? null : pins.get(key(email));
    }

    /** Checks and spends the PIN; a pending external id is bound by the same PIN. */
    private JsonObject checkPin(String email, String pin) {
        JsonObject client = blank(email) ? null : clients.get(key(email));
        if (client == null || blank(pin) || !pin.equals(pins.get(key(email)))) {
            throw new ClientException(400, "Código inválido.");
        }
        pins.remove(key(email));
        for (String idName : new String[]{"GoogleId", "FacebookId"}) {
            JsonElement pending = client.remove("Pending" + idName);
            if (pending != null) client.add(idName, pending);
        }
        return client;
    }

    /** The client as the app receives it. */
    static JsonObject view(JsonObject client) {
        JsonObject out = client.deepCopy();
        out.remove("Password");
        out.remove("Blocked");
        out.remove("PendingGoogleId");
        out.remove("PendingFacebookId");
        out.remove("Addresses");
        return out;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
