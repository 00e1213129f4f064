package com.valdetor.data.model;

/**
 * A hot-list quick view: its image and product list link.
 */
public class QuickViews {
    private String imageMain;
    private String products;

    public String getImageMain() {
        return imageMain;
    }

    public String getProducts() {
        return products;
    }
}
