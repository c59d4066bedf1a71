// Stand-in for the store's servers: the catalog search behind POST /search/criteria and POST /search/getfacets.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Filters the catalog's products by a SearchCriteria (the app's JSON names), orders and pages them, and
 * answers a SearchResult; computes the facets of the products a search finds. Text is compared without case or accents; names in paths compare as slugs.
 * OrderBy codes: "1" best selling (the catalog's Sales), "2" lowest price, "3" highest price, "4" name A-Z,
 * "5" name Z-A; anything else keeps the catalog's order (relevance).
 */
final class CatalogSearch {

    private CatalogSearch() {
    }

    static JsonObject search(JsonArray catalog, JsonObject criteria) {
        List<JsonObject> hits = matching(catalog, criteria);
        Comparator<JsonObject> order = order(str(criteria, "OrderBy"));
        if (order != null) {
            hits.sort(order);
        }

        int size = Math.max(0, num(criteria, "Size", 10));
        int offset = Math.max(0, num(criteria, "Offset", 0));
        JsonArray page = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + size; i++) {
            page.add(withUnitPrices(hits.get(i)));
        }

        JsonObject result = new JsonObject();
        result.addProperty("Size", size);
        result.addProperty("Offset", offset);
        result.addProperty("Total", hits.size());
        result.addProperty("ApiQuery", str(criteria, "ApiQuery"));
        result.add("Products", page);
        // The filter stays offered while a selection narrows the results: facets are of the search without it.
        result.addProperty("HasFacet", !facetsOf(matching(catalog, withoutFacets(criteria))).isEmpty());
        return result;
    }

    /**
     * A copy of the product whose SKUs carry MeasurementPrice, the price of one MeasurementUnit: the first
     * priced seller's price over the SKU's UnitMultiplier (how many units the SKU holds).
     */
    static JsonObject withUnitPrices(JsonObject product) {
        JsonObject copy = product.deepCopy();
        for (JsonObject sku : objects(copy, "Skus")) {
            double multiplier = sku.has("UnitMultiplier") ? sku.get("UnitMultiplier").getAsDouble() : 0;
            for (JsonObject seller : objects(sku, "Sellers")) {
                double price = seller.has("Price") ? seller.get("Price").getAsDouble() : 0;
                if (multiplier > 0 && price > 0) {
                    sku.addProperty("MeasurementPrice", Math.round(price / multiplier * 100) / 100.0);
                    break;
                }
            }
        }
        return copy;
    }

    /** The Facet list of the products that the criteria, without their facet selection, find (POST /search/getfacets). */
    static JsonArray facets(JsonArray catalog, JsonObject criteria) {
        return facetsOf(matching(catalog, withoutFacets(criteria)));
    }

    private static List<JsonObject> matching(JsonArray catalog, JsonObject criteria) {
        Predicate<JsonObject> filter = filter(criteria);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalog) {
            if (filter.test(e.getAsJsonObject())) {
                hits.add(e.getAsJsonObject());
            }
        }
        return hits;
    }

    private static JsonObject withoutFacets(JsonObject criteria) {
        JsonObject base = criteria.deepCopy();
        base.remove("FacetItems");
        return base;
    }

    /**
     * Facets of the app's Facet.Type: brand (7, map b), category (11, map c), one per specification (10, map
     * spec, Key the specification's name), discount bands (12, map discount) and price ranges (13, with Range). Each item counts its products;
     * a facet with no item is left out.
     */
    private static JsonArray facetsOf(List<JsonObject> products) {
        Map<String, Integer> brands = new LinkedHashMap<>();
        Map<String, Integer> categories = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> specifications = new LinkedHashMap<>();
        Map<String, Integer> discounts = new TreeMap<>();
        int[] prices = new int[PRICE_BOUNDS.length];
        for (JsonObject p : products) {
            count(brands, str(p, "Brand"));
            count(categories, str(p, "Category"));
            count(discounts, discountBand(p));
            if (p.has("Specifications") && p.get("Specifications").isJsonObject()) {
                for (Map.Entry<String, JsonElement> spec : p.getAsJsonObject("Specifications").entrySet()) {
                    for (JsonElement v : spec.getValue().getAsJsonArray()) {
                        count(specifications.computeIfAbsent(spec.getKey(), k -> new LinkedHashMap<>()), v.getAsString());
                    }
                }
            }
            for (int i = 0; i < PRICE_BOUNDS.length; i++) {
                if (inRange(price(p), PRICE_BOUNDS[i][0], PRICE_BOUNDS[i][1])) {
                    prices[i]++;
                }
            }
        }
        JsonArray out = new JsonArray();
        addFacet(out, "Marca", "Brand", 7, "b", brands);
        addFacet(out, "Categoria", "Category", 11, "c", categories);
        specifications.forEach((name, values) -> addFacet(out, name, name, 10, "spec", values));
        addFacet(out, "Desconto", "Discount", 12, "discount", discounts);
        JsonArray ranges = new JsonArray();
        for (int i = 0; i < PRICE_BOUNDS.length; i++) {
            if (prices[i] > 0) {
                double from = PRICE_BOUNDS[i][0];
                double to = PRICE_BOUNDS[i][1];
                String name = to <= 0 ? "Acima de " + money(from) : from <= 0 ? "Até " + money(to) : money(from) + " a " + money(to);
                JsonObject item = item(name, "Price", 13, "priceFrom", prices[i]);
                JsonObject range = new JsonObject();
                range.addProperty("From", from);
                range.addProperty("To", to);
                item.add("Range", range);
                ranges.add(item);
            }
        }
        if (!ranges.isEmpty()) {
            out.add(facet("Preço", "Price", 13, false, ranges));
        }
        return out;
    }

    /** Price ranges offered, {from, to}; a "to" of 0 has no upper bound. */
    private static final double[][] PRICE_BOUNDS = {{0, 10}, {10, 20}, {20, 50}, {50, 100}, {100, 0}};

    private static boolean inRange(double price, double from, double to) {
        return price >= from && (to <= 0 || price < to);
    }

    private static String money(double value) {
        return String.format(new Locale("pt", "BR"), "R$ %,.2f", value);
    }

    private static void count(Map<String, Integer> counts, String value) {
        if (!blank(value)) {
            counts.merge(value, 1, Integer::sum);
        }
    }

    private static void addFacet(JsonArray out, String name, String key, int type, String map, Map<String, Integer> counts) {
        JsonArray items = new JsonArray();
        counts.forEach((value, quantity) -> items.add(item(value, key, type, map, quantity)));
        if (!items.isEmpty()) {
            out.add(facet(name, key, type, true, items));
        }
    }

    private static JsonObject facet(String name, String key, int type, boolean multiselector, JsonArray items) {
        JsonObject facet = new JsonObject();
        facet.addProperty("Name", name);
        facet.addProperty("Key", key);
        facet.addProperty("Type", type);
        facet.addProperty("Multiselector", multiselector);
        facet.add("FacetItems", items);
        return facet;
    }

    private static JsonObject item(String name, String key, int type, String map, int quantity) {
        JsonObject item = new JsonObject();
        item.addProperty("Name", name);
        item.addProperty("Value", name);
        item.addProperty("Slug", slug(name));
        item.addProperty("Key", key);
        item.addProperty("Map", map);
        item.addProperty("Type", type);
        item.addProperty("Quantity", quantity);
        return item;
    }

    /** Every criterion given must hold. */
    private static Predicate<JsonObject> filter(JsonObject c) {
        List<Predicate<JsonObject>> all = new ArrayList<>();
        String query = str(c, "Query");
        if (!blank(query)) {
            all.add(p -> fullText(p, query));
        }
        String apiQuery = str(c, "ApiQuery");
        if (!blank(apiQuery)) {
            all.add(apiQuery(apiQuery));
        }
        JsonObject f = c.has("Filter") && c.get("Filter").isJsonObject() ? c.getAsJsonObject("Filter") : new JsonObject();
        for (String key : new String[]{"Category", "SubCategory"}) {
            String v = str(f, key);
            if (!blank(v)) {
                all.add(p -> inCategory(p, v));
            }
        }
        List<String> brands = strings(f, "Brands");
        if (!brands.isEmpty()) {
            all.add(p -> brands.stream().anyMatch(b -> isBrand(p, b)));
        }
        String collection = str(f, "Collection");
        if (!blank(collection)) {
            all.add(p -> inCollection(p, collection));
        }
        List<String> skus = strings(f, "Skus");
        String sku = str(f, "Sku");
        if (!blank(sku)) {
            skus.add(sku);
        }
        if (!skus.isEmpty()) {
            all.add(p -> skus.stream().anyMatch(id -> skuValues(p, "Id").contains(id)));
        }
        String brandId = str(c, "BrandId");
        if (!blank(brandId)) {
            all.add(p -> brandId.equals(str(p, "BrandId")) || isBrand(p, brandId));
        }
        String productId = str(c, "ProductId");
        if (!blank(productId)) {
            all.add(p -> productId.equals(str(p, "Id")));
        }
        String realId = str(c, "RealProductId");
        if (!blank(realId)) {
            all.add(p -> realId.equals(str(p, "RealId")));
        }
        String ean = str(c, "EAN");
        if (!blank(ean)) {
            all.add(p -> skuValues(p, "EAN").contains(ean));
        }
        String reference = str(c, "ReferencId");
        if (!blank(reference)) {
            all.add(p -> reference.equals(str(p, "ProductReference")));
        }
        all.addAll(facets(c));
        return p -> all.stream().allMatch(t -> t.test(p));
    }

    /**
     * "bebidas/cervejas?map=c,c": each path term is read by the map entry at its place: c category, b brand,
     * productClusterIds collection, anything else (or none) full text.
     */
    private static Predicate<JsonObject> apiQuery(String apiQuery) {
        int q = apiQuery.indexOf('?');
        String path = q < 0 ? apiQuery : apiQuery.substring(0, q);
        String[] map = {};
        if (q >= 0) {
            for (String pair : apiQuery.substring(q + 1).split("&")) {
                if (pair.toLowerCase(Locale.ROOT).startsWith("map=")) {
                    map = decode(pair.substring(4)).split(",");
                }
            }
        }
        List<Predicate<JsonObject>> all = new ArrayList<>();
        int i = 0;
        for (String raw : path.split("/")) {
            if (raw.isBlank()) {
                continue;
            }
            String term = decode(raw);
            String kind = i < map.length ? map[i].trim() : "ft";
            i++;
            all.add(byMap(kind, term, p -> fullText(p, term)));
        }
        return p -> all.stream().allMatch(t -> t.test(p));
    }

    /**
     * The facet items chosen (the app posts the items it checked), grouped by kind: any item of a group may
     * match, every group must. An item with a Range is a price range; else map c is a category, b a brand,
     * productClusterIds a collection, and any other map a specification named by Key.
     */
    private static List<Predicate<JsonObject>> facets(JsonObject c) {
        Map<String, List<Predicate<JsonObject>>> groups = new LinkedHashMap<>();
        if (!c.has("FacetItems") || !c.get("FacetItems").isJsonArray()) {
            return new ArrayList<>();
        }
        for (JsonElement e : c.getAsJsonArray("FacetItems")) {
            JsonObject item = e.getAsJsonObject();
            String value = firstNonBlank(str(item, "Slug"), str(item, "Value"), str(item, "Name"));
            if (value == null) {
                continue;
            }
            String map = String.valueOf(str(item, "Map"));
            String key = str(item, "Key");
            Predicate<JsonObject> t = item.has("Range") && item.get("Range").isJsonObject()
                    ? priceIn(item.getAsJsonObject("Range"))
                    : byMap(map, value, p -> hasSpecification(p, key, value));
            groups.computeIfAbsent(map.toLowerCase(Locale.ROOT) + "|" + key, k -> new ArrayList<>()).add(t);
        }
        List<Predicate<JsonObject>> all = new ArrayList<>();
        for (List<Predicate<JsonObject>> group : groups.values()) {
            all.add(p -> group.stream().anyMatch(t -> t.test(p)));
        }
        return all;
    }

    private static Predicate<JsonObject> priceIn(JsonObject range) {
        double from = range.has("From") ? range.get("From").getAsDouble() : 0;
        double to = range.has("To") ? range.get("To").getAsDouble() : 0;
        return p -> inRange(price(p), from, to);
    }

    /** A term by its map name: c category, b brand, productClusterIds collection, else the given test. */
    private static Predicate<JsonObject> byMap(String map, String term, Predicate<JsonObject> otherwise) {
        return switch (map.toLowerCase(Locale.ROOT)) {
            case "c" -> p -> inCategory(p, term);
            case "b" -> p -> isBrand(p, term);
            case "productclusterids" -> p -> inCollection(p, term);
            case "discount" -> p -> term.equals(discountBand(p));
            default -> otherwise;
        };
    }

    private static Comparator<JsonObject> order(String orderBy) {
        if (orderBy == null) {
            return null;
        }
        Comparator<JsonObject> byName = Comparator.comparing(p -> norm(str(p, "Name")));
        return switch (orderBy) {
            case "1" -> Comparator.comparingInt((JsonObject p) -> num(p, "Sales", 0)).reversed();
            case "2" -> Comparator.comparingDouble(CatalogSearch::price);
            case "3" -> Comparator.comparingDouble(CatalogSearch::price).reversed();
            case "4" -> byName;
            case "5" -> byName.reversed();
            default -> null;
        };
    }

    /** All words of the text appear in the product's name, brand, description, categories or SKU names. */
    private static boolean fullText(JsonObject p, String text) {
        StringBuilder hay = new StringBuilder();
        for (String key : new String[]{"Name", "Brand", "Description", "Category"}) {
            hay.append(' ').append(str(p, key));
        }
        strings(p, "Categories").forEach(s -> hay.append(' ').append(s));
        skuValues(p, "Name").forEach(s -> hay.append(' ').append(s));
        String h = norm(hay.toString());
        for (String word : norm(text).split("[^\\p{Alnum}]+")) {
            if (!word.isEmpty() && !h.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Each term of a category path ("bebidas/cervejas" or "Cervejas") is one of the product's categories. */
    private static boolean inCategory(JsonObject p, String path) {
        Set<String> mine = new HashSet<>();
        mine.add(slug(str(p, "Category")));
        for (String c : strings(p, "Categories")) {
            for (String part : c.split("/")) {
                mine.add(slug(part));
            }
        }
        boolean any = false;
        for (String part : path.split("/")) {
            if (part.isBlank()) {
                continue;
            }
            if (!mine.contains(slug(part))) {
                return false;
            }
            any = true;
        }
        return any;
    }

    private static boolean isBrand(JsonObject p, String brand) {
        return slug(brand).equals(slug(str(p, "Brand")));
    }

    private static boolean inCollection(JsonObject p, String id) {
        if (!p.has("Collection") || !p.get("Collection").isJsonArray()) {
            return false;
        }
        for (JsonElement e : p.getAsJsonArray("Collection")) {
            if (id.equals(str(e.getAsJsonObject(), "CollectionId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSpecification(JsonObject p, String name, String value) {
        if (!p.has("Specifications") || !p.get("Specifications").isJsonObject()) {
            return false;
        }
        for (Map.Entry<String, JsonElement> spec : p.getAsJsonObject("Specifications").entrySet()) {
            if (name != null && !slug(name).equals(slug(spec.getKey()))) {
                continue;
            }
            for (JsonElement v : spec.getValue().getAsJsonArray()) {
                if (slug(v.getAsString()).equals(slug(value))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The lowest seller price over the product's SKUs, else DValue. */
    /**
     * The discount band that a type 12 facet item names, "00" to "05": tens of percent off the list price of the
     * product's cheapest offer, 50% and more in "05"; null when nothing is off.
     */
    private static String discountBand(JsonObject p) {
        double price = price(p);
        for (JsonObject sku : objects(p, "Skus")) {
            for (JsonObject seller : objects(sku, "Sellers")) {
                if (seller.has("Price") && seller.has("ListPrice") && seller.get("Price").getAsDouble() == price) {
                    double list = seller.get("ListPrice").getAsDouble();
                    return list > price ? String.format(Locale.ROOT, "%02d", Math.min(5, (int) ((list - price) * 10 / list))) : null;
                }
            }
        }
        return null;
    }

    private static double price(JsonObject p) {
        double best = Double.MAX_VALUE;
        for (JsonObject sku : objects(p, "Skus")) {
            for (JsonObject seller : objects(sku, "Sellers")) {
                if (seller.has("Price")) {
                    best = Math.min(best, seller.get("Price").getAsDouble());
                }
            }
        }
        return best != Double.MAX_VALUE ? best : p.has("DValue") ? p.get("DValue").getAsDouble() : best;
    }

    private static List<String> skuValues(JsonObject p, String key) {
        List<String> out = new ArrayList<>();
        for (JsonObject sku : objects(p, "Skus")) {
            String v = str(sku, key);
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (!e.isJsonNull()) {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private static String firstNonBlank(String... values) {
        for (String v : values) {
            if (!blank(v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Lower case without accents. */
    private static String norm(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** "Águas Minerais" -> "aguas-minerais". */
    private static String slug(String s) {
        return norm(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
