// Stand-in for the store's servers: the stores a cart can be picked up in (POST /cart/getstores) and the pickup
// points of a cart answer's pickup freights.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pickup in store over stores.json (each store's AddressInfo with its State and City, its BusinessHours) and the
 * cart answer's pickup freights (CheckoutBook offers a store's "pickup-" freight to an item whose quantity its free
 * stock covers).
 */
final class PickupBook {

    private PickupBook() {
    }

    /**
     * POST /cart/getstores (the app's StoreSearchRequest): the stores whose pickup freight every item of the cart
     * answer may take, whose State or City is the body's Query (any without one), each with that Freight.
     */
    static JsonArray stores(JsonObject cart, JsonArray stores, JsonObject body) {
        String query = str(body, "Query");
        Map<String, JsonObject> freights = pickupFreights(cart);
        JsonArray items = cart.getAsJsonArray("Items");
        JsonArray out = new JsonArray();
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject();
            JsonObject freight = freights.get(str(store, "Id"));
            JsonObject address = store.getAsJsonObject("AddressInfo");
            if (freight == null || items.isEmpty() || !coversAll(items, freight)
                    || query != null && !query.isEmpty() && !query.equalsIgnoreCase(str(address, "State")) && !query.equalsIgnoreCase(str(address, "City"))) {
                continue;
            }
            JsonObject answer = store.deepCopy();
            answer.remove("BusinessHours");
            answer.add("Freight", freight);
            out.add(answer);
        }
        return out;
    }

    /**
     * The app's DTOShippingPickupPoint of each store a pickup freight names: Id, Name, Description (the store's
     * Instructions), Address (AddressInfo with GeoCoordinates as [longitude, latitude]) and BusinessHours.
     */
    static JsonArray points(JsonArray stores, Iterable<JsonObject> freights) {
        JsonArray out = new JsonArray();
        for (JsonObject freight : freights) {
            String id = str(freight, "PickupPointId");
            for (JsonElement e : stores) {
                JsonObject store = e.getAsJsonObject();
                if (id != null && id.equals(str(store, "Id"))) {
                    JsonObject address = store.getAsJsonObject("AddressInfo").deepCopy();
                    JsonArray geo = new JsonArray();
                    geo.add(store.get("Longitude").getAsString());
                    geo.add(store.get("Latitude").getAsString());
                    address.add("GeoCoordinates", geo);
                    JsonObject point = new JsonObject();
                    point.addProperty("Id", id);
                    point.add("Name", store.get("Name"));
                    point.add("Description", store.get("Instructions"));
                    point.add("Address", address);
                    point.add("BusinessHours", store.get("BusinessHours"));
                    out.add(point);
                }
            }
        }
        return out;
    }

    /** The answer's freights with a PickupPointId (Shipping.AllFreights), by that id. */
    private static Map<String, JsonObject> pickupFreights(JsonObject cart) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        JsonElement shipping = cart.get("Shipping");
        if (shipping != null && shipping.isJsonObject() && shipping.getAsJsonObject().has("AllFreights")) {
            for (JsonElement e : shipping.getAsJsonObject().getAsJsonArray("AllFreights")) {
                JsonObject freight = e.getAsJsonObject();
                if (str(freight, "PickupPointId") != null) {
                    out.put(str(freight, "PickupPointId"), freight);
                }
            }
        }
        return out;
    }

    private static boolean coversAll(JsonArray items, JsonObject freight) {
        for (JsonElement e : items) {
            JsonElement ids = e.getAsJsonObject().get("FreightIds");
            if (ids == null || !ids.isJsonArray() || !ids.getAsJsonArray().contains(freight.get("Id"))) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
