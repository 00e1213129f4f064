/*
 * Holds one colour choice of a product: its code, plain and escaped names, swatch and product
 * image URLs, display price strings and two size lists, sizesAvailable and oosSizes. Every field
 * is public and also has a getter and setter, so callers may use either route. Nothing here links
 * the two size lists or checks that they do not overlap.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class ColourResponse {
    /**
     * Seven public strings in one declaration, all null until set; the price fields hold display
     * text, not numbers.
     */
    public String code, colorName, colorNameEscaped, colorSwatchUrl, priceDisplay, retailPriceDisplay, productImageUrl;
    /**
     * Both lists start empty, so their getters return a non-null list until a setter is given
     * null.
     */
    public List<String> sizesAvailable = new ArrayList();
    public List<String> oosSizes = new ArrayList<>();

    /**
     * Returns the live list; changes made through it are visible here.
     */
    public List<String> getOosSizes() {
        return oosSizes;
    }

    public void setOosSizes(List<String> oosSizes) {
        this.oosSizes = oosSizes;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getRetailPriceDisplay() {
        return retailPriceDisplay;
    }

    public void setRetailPriceDisplay(String retailPriceDisplay) {
        this.retailPriceDisplay = retailPriceDisplay;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorSwatchUrl() {
        return colorSwatchUrl;
    }

    public void setColorSwatchUrl(String colorSwatchUrl) {
        this.colorSwatchUrl = colorSwatchUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getColorNameEscaped() {
        return colorNameEscaped;
    }

    public void setColorNameEscaped(String colorNameEscaped) {
        this.colorNameEscaped = colorNameEscaped;
    }

    public List<String> getSizesAvailable() {
        return sizesAvailable;
    }

    /**
     * Keeps the caller's list reference instead of copying it.
     */
    public void setSizesAvailable(List<String> sizesAvailable) {
        this.sizesAvailable = sizesAvailable;
    }
}
