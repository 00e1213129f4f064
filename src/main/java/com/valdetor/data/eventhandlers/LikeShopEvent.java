/*
 * Wraps a LikeShop value in a public, reassignable field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.LikeShop;

public class LikeShopEvent {

    public LikeShop likeShopData;

    public LikeShopEvent(LikeShop likeShopData) {
        this.likeShopData = likeShopData;
    }
}
