// Stand-in for the store's servers: the address help of other countries' forms, read from stubs/data/address/.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * GET /cart/postal-code/{country}/get answers the country's region list (regions.json: its Levels and, for each
 * region, its communes with their postal codes; the Chilean form lists them). GET
 * /cart/address/place/autocomplete?input= answers the places of places.json whose address holds the typed text
 * (case and accents ignored), at most five, and /cart/address/place/details?place_id= one place's street,
 * neighbourhood, city, state and coordinates (the Ecuadorian form's street lookup). An unknown country or place is
 * a 404.
 */
final class AddressBook {

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class AddressException extends RuntimeException {
        final int status;

        AddressException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private AddressBook() {
    }

    static JsonObject regions(JsonObject regions, String country) {
        JsonElement list = regions.get(country.toUpperCase(Locale.ROOT));
        if (list == null) {
            throw new AddressException(404, "No regions for " + country);
        }
        return list.getAsJsonObject();
    }

    static JsonObject predictions(JsonArray places, String input) {
        String typed = BrandBook.plain(input == null ? "" : input);
        JsonArray found = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            String address = place.get("formatted_address").getAsString();
            if (!typed.isEmpty() && found.size() < 5 && BrandBook.plain(address).contains(typed)) {
                JsonObject prediction = new JsonObject();
                prediction.add("place_id", place.get("place_id"));
                prediction.addProperty("description", address);
                found.add(prediction);
            }
        }
        JsonObject out = new JsonObject();
        out.add("predictions", found);
        return out;
    }

    static JsonObject details(JsonArray places, String placeId) {
        for (JsonElement e : places) {
            if (e.getAsJsonObject().get("place_id").getAsString().equals(placeId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AddressException(404, "No place " + placeId);
    }
}
