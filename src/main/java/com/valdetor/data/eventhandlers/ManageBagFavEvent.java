/*
 * Bundles a ManageFavoriteResponse with the bag position and code passed in. The response is a
 * public field; the position and code are private and read through getters.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ManageFavoriteResponse;

public class ManageBagFavEvent {

    public ManageFavoriteResponse manageFavoriteResponse;
    private int productPositionInBag = -1;
    private String code;
    private boolean isFromBag;

    public ManageBagFavEvent(ManageFavoriteResponse response, int productPosition, String code, boolean isFromBag) {
        this.manageFavoriteResponse = response;
        this.productPositionInBag = productPosition;
        this.code = code;
        this.isFromBag = isFromBag;
    }

    /**
     * Returns the position given to the constructor; the constructor always replaces the -1
     * initializer, so callers see exactly what was passed.
     */
    public int getProductPositionInBag() {
        return productPositionInBag;
    }

    public String getCode() {
        return code;
    }
}
