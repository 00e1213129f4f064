/*
 * Describes one shipping choice: its option text, estimated delivery, cost string, selection flag,
 * integer type and image, plus tracking details. isFree, trackingURL and trackingNum have getters
 * but no setters, so they keep their defaults (false, null, null) unless filled some other way.
 */
package com.valdetor.data.model;

public class ShippingMethod {
    private String shippingOption, estimatedDelivery, shippingCost;
    private boolean isSelected;
    /**
     * A primitive int, so an absent value reads as 0, whereas ShippingOptionsResponse holds its
     * shippingType as a Number that can be null.
     */
    private int shippingType;
    private String shippingTypeImage;
    private boolean isFree;
    private String trackingURL;
    private String trackingNum;

    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public String getEstimatedDelivery() {
        return estimatedDelivery;
    }

    public void setEstimatedDelivery(String estimatedDelivery) {
        this.estimatedDelivery = estimatedDelivery;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getShippingType() {
        return shippingType;
    }

    public void setShippingType(int shippingType) {
        this.shippingType = shippingType;
    }

    public String getShippingTypeImage() {
        return shippingTypeImage;
    }

    public void setShippingTypeImage(String shippingTypeImage) {
        this.shippingTypeImage = shippingTypeImage;
    }

    public boolean isFree() {
        return this.isFree;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    public String getTrackingNum() {
        return trackingNum;
    }
}
