/*
 * A read-only record of an earlier beauty purchase. It has getters only, so every value comes from
 * deserialisation and stays null or false where the source omits it. Prices come twice: price and
 * retailPrice as raw strings, and displayPrice and displayRetailPrice as ready-to-show text.
 */
package com.valdetor.data.model;

/**
 * A previously bought beauty item that can be ordered again.
 */
public class BeautyReorderObject {
    private String productCode;
    private String productName;
    private String brandName;
    private String color;
    private String size;
    private String department;
    private String imageURL;
    private String price;
    private String retailPrice;
    private String displayPrice;
    private String displayRetailPrice;
    private String orderDate;
    /**
     * The getters are named getIsOnSale and getIsSoldOut. A getter-based mapper therefore sees
     * properties isOnSale and isSoldOut, which match the field names Gson uses, so both kinds of
     * mapper agree on the keys.
     */
    private boolean isOnSale;
    private boolean isSoldOut;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getDepartment() {
        return department;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPrice() {
        return price;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDisplayRetailPrice() {
        return displayRetailPrice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public boolean getIsOnSale() {
        return isOnSale;
    }

    public boolean getIsSoldOut() {
        return isSoldOut;
    }
}
