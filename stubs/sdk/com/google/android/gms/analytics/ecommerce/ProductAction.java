// Stand-in for Google Analytics v4 ecommerce ProductAction (com.google.android.gms.analytics
// .ecommerce): what was done with the products of a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects product-action parameters: "&pa" from the constructor, plus the transaction id, revenue
 * and checkout step. build() returns a copy of them.
 */
public class ProductAction {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_CHECKOUT = "checkout";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        params.put("&cos", String.valueOf(step));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
