/*
 * Product tile data for list screens: identity, names, colour, prices, image links and badge, plus
 * flags for favourite, discount and final sale. Only the favourite flag and its image id have
 * setters, so those two can be changed after loading while every other field keeps its filled
 * value.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * A product tile of a product list.
 */
public class PageItem {
    private String code;
    private String productName;
    private String brandName;
    private String department;
    private String color;
    private String colorSwatch;
    /**
     * Both prices are strings, so comparing them as numbers needs parsing first.
     */
    private String price;
    private String retailPrice;
    private String srcType;
    private List<String> mobileImageURLs;
    private BadgesData appProductBadge;
    private boolean isFavorite;
    private boolean isDiscount;
    private boolean finalSale;
    /**
     * This int reads 0 until setFavoriteImageId is called. It is kept beside isFavorite, and
     * nothing here keeps the two in step.
     */
    private int favoriteImageId;

    public String getCode() {
        return code;
    }

    public String getProductName() {
        return productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDepartment() {
        return department;
    }

    public String getColor() {
        return color;
    }

    public String getColorSwatch() {
        return colorSwatch;
    }

    public String getPrice() {
        return price;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getSrcType() {
        return srcType;
    }

    public List<String> getMobileImageURLs() {
        return mobileImageURLs;
    }

    public BadgesData getAppProductBadge() {
        return appProductBadge;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsDiscount() {
        return isDiscount;
    }

    public boolean isFinalSale() {
        return finalSale;
    }

    public int getFavoriteImageId() {
        return favoriteImageId;
    }

    public void setFavoriteImageId(int favoriteImageId) {
        this.favoriteImageId = favoriteImageId;
    }
}
