// Stand-in for the Adjust Criteo plugin (com.adjust.sdk.plugin.AdjustCriteo), which no registry
// serves. It writes the Criteo data as partner parameters on the served AdjustEvent (own parameter
// names; the JSON lists use own field names). The customer id set last is added to each event.
package com.adjust.sdk.plugin;

import android.net.Uri;

import com.adjust.sdk.AdjustEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AdjustCriteo {
    private static volatile String customerId;

    public static void injectViewListingIntoEvent(AdjustEvent event, List<String> productIds) {
        JSONArray ids = new JSONArray();
        for (String id : productIds) {
            ids.put(id);
        }
        event.addPartnerParameter("criteo_listing", ids.toString());
        addCustomerId(event);
    }

    public static void injectViewProductIntoEvent(AdjustEvent event, String productId) {
        event.addPartnerParameter("criteo_product", productId);
        addCustomerId(event);
    }

    public static void injectCartIntoEvent(AdjustEvent event, List<CriteoProduct> products) {
        JSONArray cart = new JSONArray();
        try {
            for (CriteoProduct product : products) {
                cart.put(new JSONObject().put("id", product.productId)
                        .put("price", (double) product.price).put("quantity", product.quantity));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        event.addPartnerParameter("criteo_cart", cart.toString());
        addCustomerId(event);
    }

    /** A null deep link adds nothing. */
    public static void injectDeeplinkIntoEvent(AdjustEvent event, Uri deeplink) {
        if (deeplink != null) {
            event.addPartnerParameter("criteo_deeplink", deeplink.toString());
            addCustomerId(event);
        }
    }

    public static void injectCustomerIdIntoCriteoEvents(String id) {
        customerId = id;
    }

    private static void addCustomerId(AdjustEvent event) {
        String id = customerId;
        if (id != null) {
            event.addPartnerParameter("criteo_customer_id", id);
        }
    }
}
