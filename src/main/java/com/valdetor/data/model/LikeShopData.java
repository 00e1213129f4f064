/*
 * Holds one liked item's product link, image link and comment as public fields with getters.
 */
package com.valdetor.data.model;

public class LikeShopData {
    
    public String productUrl;
    public String imageUrl;
    public String comment;

    public String getProductUrl() {
        return productUrl;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }

    public String getComment() {
        return comment;
    }
}
