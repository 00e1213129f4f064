package com.valdetor.data.model;

import java.util.List;

/**
 * A favourite product: a bag item with the list images of the product.
 */
public class FavoriteItem extends CartItem {
    private List<String> plpImageURLs;

    public List<String> getPlpImageURLs() {
        return plpImageURLs;
    }
}
