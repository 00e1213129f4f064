package com.valdetor.views;

/**
 * this interface is using to set the view for the product images screen
 */

public interface ProductDetailImagesView {

    /**
     * Takes one image URL string. Does not extend LoadDataView.
     */
    void showProductImages(String imageUrl);
}
