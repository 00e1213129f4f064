/*
 * A saved payment method as delivered by the server. It holds card data, a nested
 * ShippingAndBillingAddress for billing, and verification messages. Most values are read-only.
 * paymentType, paymentTypeImage, verificationMessages and selected have setters and can change
 * after loading, and showError is a public field.
 */
package com.valdetor.data.model;

/**
 * A saved payment method with its billing address.
 */
public class BillingInfo {
    private String id;
    private String name;
    private String number;
    private String expirationDate;
    private String securityCode;
    private String paymentType;
    private String paymentTypeImage;
    private String paymentSummary;
    private ShippingAndBillingAddress billingAddress;
    private VerificationMsgs verificationMessages;
    /**
     * askCVV is a primitive boolean, so it is false when the server omits it. In that case nothing
     * asks for the security code.
     */
    private boolean askCVV;
    /**
     * The selected flag has a setter, so a selection can change locally without fetching or
     * rebuilding the object.
     */
    private boolean selected;
    /**
     * showError is public and has no accessors, so callers set it directly. It starts false and is
     * never filled from anything in this class.
     */
    public boolean showError;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeImage() {
        return paymentTypeImage;
    }

    public void setPaymentTypeImage(String paymentTypeImage) {
        this.paymentTypeImage = paymentTypeImage;
    }

    public String getPaymentSummary() {
        return paymentSummary;
    }

    public ShippingAndBillingAddress getBillingAddress() {
        return billingAddress;
    }

    public VerificationMsgs getVerificationMessages() {
        return verificationMessages;
    }

    public void setVerificationMessages(VerificationMsgs verificationMessages) {
        this.verificationMessages = verificationMessages;
    }

    public boolean isAskCVV() {
        return askCVV;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
