/*
 * Content for an empty favourites list: one image URL, designer names and recommended products.
 * Any of these is null when the server omits it.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * Content shown while the favourites list is empty.
 */
public class FavOnBoardingResponse {
    private String imageUrl;
    private List<String> designers;
    private List<ProductRecommendation> products;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getDesigners() {
        return designers;
    }

    public List<ProductRecommendation> getProducts() {
        return products;
    }
}
