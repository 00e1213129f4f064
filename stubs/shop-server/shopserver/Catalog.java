/*
 * Part of the shop server stand-in (see ShopServer): lookups in the catalog (data/catalog.json) that
 * every area of the server shares, and the shopper's country and currency preference.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Catalog {

    private Catalog() {
    }

    /** The product of the catalog with this code, or null. */
    public static JsonObject product(ShopServer server, String code) {
        return find(server, "products", code);
    }

    public static List<JsonObject> products(ShopServer server) {
        return list(server, "products");
    }

    /** The element of a top-level catalog array whose "code" is this code (ignoring case), or null. */
    public static JsonObject find(ShopServer server, String key, String code) {
        for (JsonObject item : list(server, key)) {
            if (item.get("code").getAsString().equalsIgnoreCase(code)) {
                return item;
            }
        }
        return null;
    }

    public static List<JsonObject> list(ShopServer server, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : server.catalog.getAsJsonArray(key)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    /** Units of a product's size in stock (0 for an unknown size). */
    public static int stock(JsonObject product, String size) {
        for (JsonElement element : product.getAsJsonArray("sizes")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("size").getAsString().equalsIgnoreCase(size)) {
                return entry.get("stock").getAsInt();
            }
        }
        return 0;
    }

    /** The full URL of a catalog image path such as "images/X.png". */
    public static String image(ShopServer server, JsonObject product) {
        return server.baseUrl() + product.get("image").getAsString();
    }

    // ---- country and currency ----

    /** The shopper's stored preference: "country" and "currency" codes (empty until chosen). */
    public static Map<String, String> preference(ShopServer server, ShopServer.Request request) {
        return server.state(request, "preference", ConcurrentHashMap::new);
    }

    /** The country the request is for: the stored choice, else the countryCode sent, else US. */
    public static JsonObject country(ShopServer server, ShopServer.Request request) {
        JsonObject country = find(server, "countries", preference(server, request).getOrDefault("country", ""));
        if (country == null) {
            country = find(server, "countries", request.param("countryCode"));
        }
        return country != null ? country : find(server, "countries", "US");
    }

    /** The currency the request is for: the stored choice, else the currency sent, else the country's. */
    public static JsonObject currency(ShopServer server, ShopServer.Request request) {
        JsonObject currency = find(server, "currencies", preference(server, request).getOrDefault("currency", ""));
        if (currency == null) {
            currency = find(server, "currencies", request.param("currency"));
        }
        return currency != null ? currency : find(server, "currencies", country(server, request).get("currency").getAsString());
    }

    /** A US dollar amount in the request's currency. */
    public static double convert(ShopServer server, ShopServer.Request request, double usd) {
        return Math.round(usd * currency(server, request).get("rate").getAsDouble() * 100) / 100.0;
    }

    /** A US dollar amount shown in the request's currency, e.g. "$128.00". */
    public static String money(ShopServer server, ShopServer.Request request, double usd) {
        return currency(server, request).get("symbol").getAsString()
                + String.format(Locale.US, "%.2f", convert(server, request, usd));
    }
}
