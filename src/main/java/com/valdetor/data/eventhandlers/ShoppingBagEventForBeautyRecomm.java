/*
 * Bundles a GenericSuccessResponse with a bag position, an action string, a favourites flag and a
 * gift-certificate flag. The single constructor sets all five, and only the response and the
 * gift-certificate flag are public.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ShoppingBagEventForBeautyRecomm {
    public final GenericSuccessResponse genericSuccessResponse;
    public boolean isGiftCertificate;
    /**
     * The constructor always overwrites the -1 initializer, so the stored position is whatever the
     * caller passed.
     */
    private int productPositionInBag = -1;
    private String action;
    private boolean isFromFavories;

    public ShoppingBagEventForBeautyRecomm(GenericSuccessResponse genericSuccessResponse, int productPositionInBag, String action, boolean isFromFavories, boolean isGiftCertificate) {
        this.genericSuccessResponse = genericSuccessResponse;
        this.productPositionInBag = productPositionInBag;
        this.action = action;
        this.isFromFavories = isFromFavories;
        this.isGiftCertificate = isGiftCertificate;
    }

}
