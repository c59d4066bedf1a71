package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the checkout's profile step: a client not logged in names itself by e-mail (/cart/client/add
 * with an Email and no token, see identify); the client data the step sends (/cart/client/add with a
 * NewClient and no token) goes to the client of the session's cart, or registers the e-mail's new client;
 * the checkout terms the client accepts (/cart/savecheckoutterms) are kept per client.
 */
final class ProfileBook {

    private final Map<String, JsonObject> terms = new ConcurrentHashMap<>();

    /**
     * The token of the session cart's client after it took the body's NewClient data (ClientBook.update); a
     * client the cart knows by e-mail only is registered with that data (ClientBook.register: a taken e-mail is refused).
     */
    static String takeNewClient(ClientBook clients, JsonObject cart, JsonObject body) {
        JsonObject data = body.getAsJsonObject("NewClient").deepCopy();
        if (clientField(cart, "Token") == null) {
            if (str(data, "Email") == null) {
                data.addProperty("Email", clientField(cart, "Email"));
            }
            return str(clients.register(data), "Token");
        }
        data.addProperty("Token", clientField(cart, "Token"));
        clients.update(data);
        return clientField(cart, "Token");
    }

    /**
     * The cart's client for an e-mail given at the profile step without a login: the store's client of that
     * e-mail ([stored]) as shown to anyone, without its token (the cart won't let its data be changed), or a
     * new client of only the e-mail, who gives the rest (takeNewClient).
     */
    static JsonObject identify(JsonObject stored, String email) {
        if (stored == null) {
            JsonObject client = new JsonObject();
            client.addProperty("Email", email.trim());
            return client;
        }
        JsonObject client = ClientBook.view(stored);
        client.remove("Token");
        return client;
    }

    /** POST /cart/savecheckoutterms: the choices of the cart's client (SaveData, News, Terms: "True" or empty). */
    JsonObject saveTerms(JsonObject cart, JsonObject body) {
        String email = clientField(cart, "Email");
        if (email == null || !email.equalsIgnoreCase(str(body, "Email"))) {
            throw new ClientBook.ClientException(401, "Sessão do cliente expirada.");
        }
        terms.put(email.toLowerCase(Locale.ROOT), body.deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 200);
        answer.addProperty("Message", "True".equals(str(body, "Terms")) ? "Termos aceitos." : "Preferências salvas.");
        return answer;
    }

    private static String clientField(JsonObject cart, String name) {
        JsonElement client = cart.get("Client");
        return client == null || !client.isJsonObject() ? null : str(client.getAsJsonObject(), name);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
