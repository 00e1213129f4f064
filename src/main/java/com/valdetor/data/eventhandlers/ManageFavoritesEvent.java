/*
 * Holds the same four values as ManageBagFavEvent: a ManageFavoriteResponse, a bag position, a
 * code and a from-bag flag. Unlike ManageBagFavEvent, all three extra values have getters.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ManageFavoriteResponse;

public class ManageFavoritesEvent {

    private int productPositionInBag = -1;
    private String code;
    public ManageFavoriteResponse manageFavoriteResponse;
    private boolean isFromBag;

    public ManageFavoritesEvent(ManageFavoriteResponse response, int productPosition, String code, boolean isFromBag) {
        this.manageFavoriteResponse = response;
        this.productPositionInBag = productPosition;
        this.code = code;
        this.isFromBag = isFromBag;
    }

    public int getProductPositionInBag() {
        return productPositionInBag;
    }

    public String getCode() {
        return code;
    }

    /**
     * Reports the flag exactly as it was passed to the constructor; there is no setter, so it
     * stays fixed for each instance.
     */
    public boolean isFromBag() {
        return isFromBag;
    }
}
