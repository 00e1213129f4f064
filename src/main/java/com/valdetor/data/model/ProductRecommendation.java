/*
 * Holds one recommended product's display data as a plain mutable bean: identity, brand and name,
 * numeric and preformatted prices, per-device image URLs, sale and stock flags, and a view count.
 * Callers read and write each value through get/set pairs, with three exceptions: two sale flags
 * have setters that discard their argument, and srcType has only a getter. Wrapper types such as
 * Boolean, Float and Integer may be null, while the primitive fields start at false or 0.
 */
package com.valdetor.data.model;

public class ProductRecommendation {

    private String  imageURL;
    /**
     * Null until set; unboxing a null result of getFavorite into a boolean throws
     * NullPointerException.
     */
    private Boolean isFavorite;
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int favImageId;
    private String code;
    private String brand;
    private String name;
    /**
     * Numeric price kept apart from priceDisplay; the two are set independently and nothing here
     * keeps them in step.
     */
    private Float price;
    private Float retailPrice;
    private String priceDisplay;
    private String retailPriceDisplay;
    /**
     * onSale and isOnSale are two separate flags: getSale reads onSale and getOnSale reads
     * isOnSale.
     */
    private Boolean onSale;
    private String imageUrlMobile;
    private String imageUrlDesktop;
    private String imageUrlIPad;
    private String department;
    private Integer views;
    private String color;
    private Boolean isOnSale;
    /**
     * No setter is declared, so only direct field access such as reflection can give srcType a
     * value; otherwise getSrcType returns null.
     */
    private String srcType;
    /**
     * Primitive boolean, so an unset stock state reads as false.
     */
    private boolean isOutOfStock;

    /**
     * Returns the imageURL field, which is distinct from the three device-specific URL fields.
     */
    public String getImageUrl() {
        return imageURL;
    }

    public void setImageUrl(String imageURL) {
        this.imageURL = imageURL;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    public int getFavImageId() {
        return favImageId;
    }

    public void setFavImageId(int favImageId) {
        this.favImageId = favImageId;
    }

    public Boolean getOnSale() {
        return isOnSale;
    }

    // The value is ignored; isOnSale is only filled by deserialization.
    public void setOnSale(Boolean onSale) {
    }

    public Boolean getSale() {
        return onSale;
    }

    // The value is ignored; onSale is only filled by deserialization.
    public void setSale(Boolean sale) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getRetailPriceDisplay() {
        return retailPriceDisplay;
    }

    public void setRetailPriceDisplay(String retailPriceDisplay) {
        this.retailPriceDisplay = retailPriceDisplay;
    }

    public String getImageUrlMobile() {
        return imageUrlMobile;
    }

    public void setImageUrlMobile(String imageUrlMobile) {
        this.imageUrlMobile = imageUrlMobile;
    }

    public String getImageUrlDesktop() {
        return imageUrlDesktop;
    }

    public void setImageUrlDesktop(String imageUrlDesktop) {
        this.imageUrlDesktop = imageUrlDesktop;
    }

    public String getImageUrlIPad() {
        return imageUrlIPad;
    }

    public void setImageUrlIPad(String imageUrlIPad) {
        this.imageUrlIPad = imageUrlIPad;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSrcType() {
        return srcType;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }
}
