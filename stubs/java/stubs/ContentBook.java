// Stand-in for the store's servers: the content screens' data (contacts, custom pages), read from stubs/data/content/.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The store's content: its contacts and custom pages join the store configuration
 * (Contacts, CustomPages of /storepreference).
 */
final class ContentBook {

    private ContentBook() {
    }

    /** The store configuration with the contacts and pages of the content files. */
    static JsonObject storePreference(JsonObject preference, JsonArray contacts, JsonArray pages) {
        JsonObject out = preference.deepCopy();
        out.add("Contacts", contacts);
        out.add("CustomPages", pages);
        return out;
    }
}
