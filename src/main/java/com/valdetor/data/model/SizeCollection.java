/*
 * Holds a product's sizes as a settable list; the setter keeps the caller's list object itself,
 * not a copy.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * The sizes of a product.
 */
public class SizeCollection {
    private List<Size> sizes;

    public List<Size> getSizes() {
        return sizes;
    }

    public void setSizes(List<Size> sizes) {
        this.sizes = sizes;
    }
}
