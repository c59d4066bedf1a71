package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the checkout's profile step: the client data the step sends (/cart/client/add with a
 * NewClient and no token) goes to the client logged into the session's cart, and the checkout terms
 * the client accepts (/cart/savecheckoutterms) are kept per client.
 */
final class ProfileBook {

    private final Map<String, JsonObject> terms = new ConcurrentHashMap<>();

    /** The token of the session cart's client after it took the body's NewClient data (ClientBook.update). */
    static String takeNewClient(ClientBook clients, JsonObject cart, JsonObject body) {
        JsonObject data = body.getAsJsonObject("NewClient").deepCopy();
        data.addProperty("Token", clientField(cart, "Token"));
        clients.update(data);
        return clientField(cart, "Token");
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
