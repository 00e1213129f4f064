/*
 * Pairs a color name and swatch with the product code for that color. All three are given together
 * at construction and can be changed afterwards through setters.
 */
package com.valdetor.data.model;

public class ProductColor {

    private String color;
    private String colorSwatch;
    private String productCode;

    /**
     * Declaring this constructor leaves the class without a no-argument constructor. Every
     * instance must therefore be built with all three values, any of which may be null.
     */
    public ProductColor(String color, String colorSwatch, String productCode) {
        this.color = color;
        this.colorSwatch = colorSwatch;
        this.productCode = productCode;
    }

    // Getters and Setters
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorSwatch() {
        return colorSwatch;
    }

    public void setColorSwatch(String colorSwatch) {
        this.colorSwatch = colorSwatch;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
