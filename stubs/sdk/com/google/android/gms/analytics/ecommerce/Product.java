// Stand-in for Google Analytics v4 ecommerce Product (com.google.android.gms.analytics.ecommerce):
// product fields that a hit carries.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        return set("id", id);
    }

    public Product setName(String name) {
        return set("nm", name);
    }

    public Product setBrand(String brand) {
        return set("br", brand);
    }

    public Product setCategory(String category) {
        return set("ca", category);
    }

    public Product setVariant(String variant) {
        return set("va", variant);
    }

    public Product setPrice(double price) {
        return set("pr", String.valueOf(price));
    }

    public Product setQuantity(int quantity) {
        return set("qt", String.valueOf(quantity));
    }

    private Product set(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /** The fields as hit parameters, each key prefixed (e.g. "&pr1" gives "&pr1id"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params.put(prefix + field.getKey(), field.getValue());
        }
        return params;
    }
}
