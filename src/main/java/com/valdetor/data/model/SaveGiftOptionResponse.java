/*
 * Maps a gift option save reply whose detail values arrive under numbered keys to named fields,
 * alongside success, status code and status message.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class SaveGiftOptionResponse {
    private boolean success;
    /**
     * statusCode is a String, so codes compare as text, not numbers.
     */
    private String statusCode;
    private String statusMsg;
    /**
     * Gson reads and writes these fields under the JSON keys msg0 to msg3, so the Java names can
     * change freely but the annotation values must match the reply.
     */
    @SerializedName("msg0")
    private String giftOptionDescription;
    @SerializedName("msg1")
    private String giftOptionPrice;
    @SerializedName("msg2")
    private String giftOptionTax;
    /**
     * Price, tax and total are strings; no sum is checked here.
     */
    @SerializedName("msg3")
    private String giftOptionTotal;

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

    public String getGiftOptionDescription() {
        return giftOptionDescription;
    }

    public void setGiftOptionDescription(String giftOptionDescription) {
        this.giftOptionDescription = giftOptionDescription;
    }

    public String getGiftOptionPrice() {
        return giftOptionPrice;
    }

    public void setGiftOptionPrice(String giftOptionPrice) {
        this.giftOptionPrice = giftOptionPrice;
    }

    public String getGiftOptionTax() {
        return giftOptionTax;
    }

    public void setGiftOptionTax(String giftOptionTax) {
        this.giftOptionTax = giftOptionTax;
    }

    public String getGiftOptionTotal() {
        return giftOptionTotal;
    }

    public void setGiftOptionTotal(String giftOptionTotal) {
        this.giftOptionTotal = giftOptionTotal;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
