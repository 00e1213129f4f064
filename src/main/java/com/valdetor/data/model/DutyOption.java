/*
 * Describes one shipping option: shippingOption and shippingOptionDisplay strings, a cost string,
 * an internationalIDNotice string and the flags isSelected and isDDP. It implements Serializable,
 * and every field is a String or a boolean, so all of them serialize with the object. No method
 * checks or derives anything.
 */
package com.valdetor.data.model;

import java.io.Serializable;

public class DutyOption implements Serializable {

    /**
     * isSelected is reached through getIsSelected/setIsSelected, while isDDP uses isDDP/setDDP;
     * both start false.
     */
    private boolean isSelected,isDDP;
    /**
     * Kept as a string as given; no parsing or arithmetic happens here.
     */
    private String shippingCost;
    private String shippingOption;
    private String shippingOptionDisplay;
    private String internationalIDNotice;

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public String getShippingOptionDisplay() {
        return shippingOptionDisplay;
    }

    public void setShippingOptionDisplay(String shippingOptionDisplay) {
        this.shippingOptionDisplay = shippingOptionDisplay;
    }

    public boolean isDDP() {
        return isDDP;
    }

    public void setDDP(boolean DDP) {
        isDDP = DDP;
    }

    public String getInternationalIDNotice() {
        return internationalIDNotice;
    }

    public void setInternationalIDNotice(String internationalIDNotice) {
        this.internationalIDNotice = internationalIDNotice;
    }
}
