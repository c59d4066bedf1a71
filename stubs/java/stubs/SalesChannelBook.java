// Stand-in for the store's servers: its sales channels (stubs/data/saleschannels.json) and who may log into them.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The store's sales channels: a store that has them lists them in its SalesChannelType
 * configuration; a login sent inside a channel (the mibevel-saleschannel header) is admitted only to
 * a known channel, and to a channel that requires login (Type 1) only for the clients it lists.
 */
final class SalesChannelBook {

    private SalesChannelBook() {
    }

    /** The store configuration with a SalesChannelType item listing the channels (without their clients). */
    static JsonObject storePreference(JsonObject preference, JsonObject channels) {
        JsonObject out = preference.deepCopy();
        JsonArray listed = new JsonArray();
        for (JsonElement channel : channels.getAsJsonArray("SalesChannels")) {
            JsonObject shown = channel.getAsJsonObject().deepCopy();
            shown.remove("Clients");
            listed.add(shown);
        }
        JsonObject value = new JsonObject();
        value.add("SalesChannels", listed);
        JsonObject item = new JsonObject();
        item.addProperty("KeyId", "SalesChannelType");
        item.addProperty("DataType", "Json");
        item.add("Value", value);
        out.getAsJsonArray("Configuration").add(item);
        return out;
    }

    /** Refuses a login of email inside channel when the channel is unknown or doesn't list the client. */
    static void admit(JsonObject channels, String channel, String email) {
        for (JsonElement element : channels.getAsJsonArray("SalesChannels")) {
            JsonObject known = element.getAsJsonObject();
            if (!channel.equals(known.get("Channel").getAsString())) {
                continue;
            }
            if (known.get("Type").getAsInt() != 1) {
                return;
            }
            for (JsonElement client : known.getAsJsonArray("Clients")) {
                if (client.getAsString().equalsIgnoreCase(email)) {
                    return;
                }
            }
            throw new ClientBook.ClientException(400, "Este cliente não pertence a este canal de venda.");
        }
        throw new ClientBook.ClientException(400, "Canal de venda desconhecido.");
    }
}
