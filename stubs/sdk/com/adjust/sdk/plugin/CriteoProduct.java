// Stand-in for the Adjust Criteo plugin's CriteoProduct (com.adjust.sdk.plugin), which no registry
// serves: one cart line for AdjustCriteo.injectCartIntoEvent.
package com.adjust.sdk.plugin;

public class CriteoProduct {
    final float price;
    final int quantity;
    final String productId;

    public CriteoProduct(float price, int quantity, String productId) {
        this.price = price;
        this.quantity = quantity;
        this.productId = productId;
    }
}
