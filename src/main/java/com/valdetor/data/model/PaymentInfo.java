/*
 * Carries one payment option's type, link, site, selection marker and image. The fields are
 * public, so the getters return the same values callers may assign directly.
 */
package com.valdetor.data.model;

public class PaymentInfo {

    public String paymentType;
    public String paymentURL;
    public String site;
    public String isSelected;
    public String paymentTypeImage;


    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public String getSite() {
        return site;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public String getPaymentTypeImage() {
        return paymentTypeImage;
    }
}
