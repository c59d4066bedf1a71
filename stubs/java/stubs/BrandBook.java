// Stand-in for the store's servers: the store's brands and their catalog products, read from stubs/data/brands/ and catalog.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.Locale;

/**
 * GET /brands?allBrands= lists the brands (all, or only those in the spotlight), GET /brands/{id} answers one
 * brand (by its position, the id the app sends), GET /brands/search?query= the catalog products of the brand
 * named by the query (names compared without case and accents).
 */
final class BrandBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class BrandException extends RuntimeException {
        final int status;

        BrandException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BrandBook() {
    }

    static JsonArray brands(JsonArray brands, boolean all) {
        JsonArray out = new JsonArray();
        for (JsonElement e : brands) {
            if (all || e.getAsJsonObject().get("spotlight").getAsBoolean()) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject brand(JsonArray brands, String id) {
        for (JsonElement e : brands) {
            if (e.getAsJsonObject().get("position").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new BrandException(404, "No brand with id " + id);
    }

    static JsonArray products(JsonArray catalog, String query) {
        if (query == null || query.isBlank()) {
            throw new BrandException(400, "The query names no brand");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog) {
            JsonElement brand = e.getAsJsonObject().get("Brand");
            if (brand != null && plain(brand.getAsString()).equals(plain(query))) {
                out.add(e);
            }
        }
        return out;
    }

    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").trim().toLowerCase(Locale.ROOT);
    }
}
