package com.valdetor.domain.googleanalytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.List;

/**
 * Sends screen views, events and e-commerce steps to Google Analytics through the tracker of
 * AnalyticsManager. Nothing is sent while that tracker has not been created (analytics off).
 */
public class GoogleAnalyticsLogEvents {

    /**
     * A product line for e-commerce hits; the variant is the colour.
     */
    public static Product getProductForGA(String id, String name, String brand, String variant, double price, int quantity) {
        return new Product()
                .setId(id)
                .setName(name)
                .setBrand(brand)
                .setVariant(variant)
                .setPrice(price)
                .setQuantity(quantity);
    }

    public void sendScreenViewsToGA(String screenName) {
        Tracker tracker = AnalyticsManager.getInstance().getTracker();
        if (tracker == null) {
            return;
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEventGAAsync(String category, String action, String label) {
        Tracker tracker = AnalyticsManager.getInstance().getTracker();
        if (tracker == null) {
            return;
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * productAction is a ProductAction action name ("detail", "add", "remove"); the hit is a view
     * of screenName carrying the product.
     */
    public void sendProductDetailViewToGA(Product product, String productAction, String screenName) {
        Tracker tracker = AnalyticsManager.getInstance().getTracker();
        if (tracker == null) {
            return;
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(new ProductAction(productAction))
                .build());
    }

    /**
     * A favourite mark/unmark event, e.g. ("Favorite", "Mark As Favorite", product name).
     */
    public void sendFavoriteDetailViewToGA(String category, String action, String label, Product product) {
        Tracker tracker = AnalyticsManager.getInstance().getTracker();
        if (tracker == null) {
            return;
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .addProduct(product)
                .build());
    }

    /**
     * Checkout step hit; products may be null for the steps after the bag. The option (e.g. the
     * shipping method) is sent as the label.
     */
    public void sendCheckoutStepToGA(List<Product> products, String option, int step) {
        Tracker tracker = AnalyticsManager.getInstance().getTracker();
        if (tracker == null) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("Checkout")
                .setAction("Checkout Step " + step)
                .setLabel(option);
        if (products != null) {
            for (Product product : products) {
                builder.addProduct(product);
            }
        }
        builder.setProductAction(new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutStep(step));
        tracker.send(builder.build());
    }
}
