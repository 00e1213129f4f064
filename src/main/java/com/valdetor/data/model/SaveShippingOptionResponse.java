/*
 * Maps a shipping option save reply to named fields: Gson fills eight detail strings from the
 * numbered keys msg0 to msg7, next to success, status code and status message. Each field has a
 * get/set pair, and no value is converted or computed.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class SaveShippingOptionResponse {
    /**
     * Primitive boolean, so a reply without success reads as false.
     */
    private boolean success;
    private String statusCode;
    private String statusMsg;
    /**
     * Each annotation binds one numbered key to one field; for example msg4 lands in
     * shippingOptionTotal and msg5 in shippingOptionUSDTotal, so the numbers, not field order,
     * decide the mapping.
     */
    @SerializedName("msg0")
    private String shippingOptionDisplay;
    @SerializedName("msg1")
    private String shippingOptionETA;
    /**
     * Price is kept both as shippingOptionPrice and as a display string under msg3; both are
     * strings and set independently.
     */
    @SerializedName("msg2")
    private String shippingOptionPrice;
    @SerializedName("msg3")
    private String shippingOptionPriceDisplay;
    @SerializedName("msg4")
    private String shippingOptionTotal;
    /**
     * A separate USD total sits beside the plain total; nothing here converts between them.
     */
    @SerializedName("msg5")
    private String shippingOptionUSDTotal;
    @SerializedName("msg6")
    private String shippingOptionSurchargeDisplay;
    /**
     * If a reply lacks a key, Gson leaves the matching field null, so getters such as
     * getShippingOptionDuties can return null.
     */
    @SerializedName("msg7")
    private String shippingOptionDuties;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getShippingOptionDisplay() {
        return shippingOptionDisplay;
    }

    public void setShippingOptionDisplay(String shippingOptionDisplay) {
        this.shippingOptionDisplay = shippingOptionDisplay;
    }

    public String getShippingOptionETA() {
        return shippingOptionETA;
    }

    public void setShippingOptionETA(String shippingOptionETA) {
        this.shippingOptionETA = shippingOptionETA;
    }

    public String getShippingOptionPrice() {
        return shippingOptionPrice;
    }

    public void setShippingOptionPrice(String shippingOptionPrice) {
        this.shippingOptionPrice = shippingOptionPrice;
    }

    public String getShippingOptionPriceDisplay() {
        return shippingOptionPriceDisplay;
    }

    public void setShippingOptionPriceDisplay(String shippingOptionPriceDisplay) {
        this.shippingOptionPriceDisplay = shippingOptionPriceDisplay;
    }

    public String getShippingOptionTotal() {
        return shippingOptionTotal;
    }

    public void setShippingOptionTotal(String shippingOptionTotal) {
        this.shippingOptionTotal = shippingOptionTotal;
    }

    public String getShippingOptionUSDTotal() {
        return shippingOptionUSDTotal;
    }

    public void setShippingOptionUSDTotal(String shippingOptionUSDTotal) {
        this.shippingOptionUSDTotal = shippingOptionUSDTotal;
    }

    public String getShippingOptionSurchargeDisplay() {
        return shippingOptionSurchargeDisplay;
    }

    public void setShippingOptionSurchargeDisplay(String shippingOptionSurchargeDisplay) {
        this.shippingOptionSurchargeDisplay = shippingOptionSurchargeDisplay;
    }

    public String getShippingOptionDuties() {
        return shippingOptionDuties;
    }

    public void setShippingOptionDuties(String shippingOptionDuties) {
        this.shippingOptionDuties = shippingOptionDuties;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
