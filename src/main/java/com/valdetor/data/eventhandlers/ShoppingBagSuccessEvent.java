/*
 * Carries a GenericSuccessResponse plus a bag position, an action string and two flags, all taken
 * from the constructor. Of the private fields, only the favourites flag has a getter and setter.
 * The bag count comes straight from the response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ShoppingBagSuccessEvent {
    public final GenericSuccessResponse genericSuccessResponse;
    public boolean isGiftCertificate;
    private int productPositionInBag = -1;
    private String action;
    private boolean isFromFavories;

    public ShoppingBagSuccessEvent(GenericSuccessResponse genericSuccessResponse, int productPositionInBag, String action, boolean isFromFavories, boolean isGiftCertificate) {
        this.genericSuccessResponse = genericSuccessResponse;
        this.productPositionInBag = productPositionInBag;
        this.action = action;
        this.isFromFavories = isFromFavories;
        this.isGiftCertificate = isGiftCertificate;
    }


    public boolean isFromFavories() {
        return isFromFavories;
    }

    /**
     * Lets a receiver change the favourites flag after construction, while the other private
     * values stay as constructed.
     */
    public void setFromFavories(boolean fromFavories) {
        isFromFavories = fromFavories;
    }

    /**
     * Reads getNumItems() from the response on every call without caching it, and throws if the
     * response is null.
     */
    public int getShoppingBagCount() {
        return genericSuccessResponse.getNumItems();
    }
   

}
