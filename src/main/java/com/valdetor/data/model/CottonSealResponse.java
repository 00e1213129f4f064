package com.valdetor.data.model;

/**
 * Cotton seal badge of a product: image and link.
 */
public class CottonSealResponse {
    private String img;
    private String href;

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }
}
