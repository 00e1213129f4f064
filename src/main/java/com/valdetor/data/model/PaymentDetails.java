/*
 * Holds one stored payment method: a numeric id, the owning user's id, a summary text, a billing
 * address, a selection marker and the payment type, its image and a link. All of it is read and
 * written through plain accessors.
 */
package com.valdetor.data.model;

public class PaymentDetails {

    /**
     * A primitive int, so a new instance reports 0 until setId is called.
     */
    private  int id;
    private String userId;
    private String paymentSummary;
    private BillingAddress billingAddress;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String isSelected;
    private String paymentTypeImage;
    private String paymentType;
    private String paymentURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPaymentSummary() {
        return paymentSummary;
    }

    public void setPaymentSummary(String paymentSummary) {
        this.paymentSummary = paymentSummary;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getPaymentTypeImage() {
        return paymentTypeImage;
    }

    public void setPaymentTypeImage(String paymentTypeImage) {
        this.paymentTypeImage = paymentTypeImage;
    }

    /**
     * paymentType and paymentURL have getters but no setters here, so through these methods they
     * stay null on a new instance.
     */
    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentURL() {
        return paymentURL;
    }
}
