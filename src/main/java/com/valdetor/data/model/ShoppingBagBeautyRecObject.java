/*
 * A read-only recommended beauty product: code, name, brand, colour, department, mobile image link
 * and display prices.
 */
package com.valdetor.data.model;

/**
 * A beauty product recommended in the bag.
 */
public class ShoppingBagBeautyRecObject {
    private String code;
    private String name;
    private String brand;
    private String color;
    private String department;
    private String imageUrlMobile;
    /**
     * Both prices are preformatted display strings, not numbers.
     */
    private String priceDisplay;
    private String retailPriceDisplay;
    /**
     * This is a public field with no getter, so callers read it directly; it is false when unset.
     */
    public boolean isOnSale;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getDepartment() {
        return department;
    }

    public String getImageUrlMobile() {
        return imageUrlMobile;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public String getRetailPriceDisplay() {
        return retailPriceDisplay;
    }
}
