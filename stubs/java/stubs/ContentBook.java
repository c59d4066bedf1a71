// Stand-in for the store's servers: the content screens' data (contacts, custom pages, cashback wallets), read from stubs/data/content/.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The store's content: its contacts and custom pages join the store configuration
 * (Contacts, CustomPages of /storepreference); the cashback wallet of the client logged into the
 * session's cart, by Document.
 */
final class ContentBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class ContentException extends RuntimeException {
        final int status;

        ContentException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ContentBook() {
    }

    /** The store configuration with the contacts and pages of the content files. */
    static JsonObject storePreference(JsonObject preference, JsonArray contacts, JsonArray pages) {
        JsonObject out = preference.deepCopy();
        out.add("Contacts", contacts);
        out.add("CustomPages", pages);
        return out;
    }

    /** The wallet ({"CashbackMobile": amounts}) of the cart's client among the wallets of cashback.json. */
    static JsonObject cashback(JsonObject cart, JsonArray wallets) {
        JsonElement client = cart.get("Client");
        if (client == null || !client.isJsonObject() || !client.getAsJsonObject().has("Document")) {
            throw new ContentException(401, "No client with a document is logged into this session's cart");
        }
        String document = client.getAsJsonObject().get("Document").getAsString();
        for (JsonElement e : wallets) {
            JsonObject wallet = e.getAsJsonObject();
            if (document.equals(wallet.get("Document").getAsString())) {
                JsonObject amounts = wallet.deepCopy();
                amounts.remove("Document");
                JsonObject out = new JsonObject();
                out.add("CashbackMobile", amounts);
                return out;
            }
        }
        throw new ContentException(404, "No cashback wallet for the client " + document);
    }
}
