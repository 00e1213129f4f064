/*
 * Bundles a GenericSuccessResponse with a bag position, an action string and two flags, all set
 * once by the constructor. Getters expose the private values, and the bag count is read from the
 * response each time it is asked for.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ShoppingBagEventFromBag {
    public final GenericSuccessResponse genericSuccessResponse;
    public boolean isGiftCertificate;
    /**
     * The constructor always replaces this -1 initializer with its argument.
     */
    private int productPositionInBag = -1;
    private String action;
    private boolean isFromFavories;

    public ShoppingBagEventFromBag(GenericSuccessResponse genericSuccessResponse, int productPositionInBag, String action, boolean isFromFavories, boolean isGiftCertificate) {
        this.genericSuccessResponse = genericSuccessResponse;
        this.productPositionInBag = productPositionInBag;
        this.action = action;
        this.isFromFavories = isFromFavories;
        this.isGiftCertificate = isGiftCertificate;
    }

    public int getProductPositionInBag() {
        return productPositionInBag;
    }

    public String getAction() {
        return action;
    }

    public boolean isFromFavories() {
        return isFromFavories;
    }

    /**
     * Delegates to genericSuccessResponse.getNumItems(), so if the constructor was given a null
     * response, this call throws NullPointerException.
     */
    public int getShoppingBagCount() {
        return genericSuccessResponse.getNumItems();
    }

}
