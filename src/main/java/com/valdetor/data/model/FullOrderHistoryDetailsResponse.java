/*
 * Describes one past order in full: shipping address, shipment lines, summary, shipping method,
 * payment, pending exchange, gift options, guest token, status fields and duty-inclusive pricing
 * text. Some fields are public and some package-private, and both groups are also reached through
 * getters and setters.
 */
package com.valdetor.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With no serialVersionUID declared, Java computes one from the class shape, so adding or removing
 * fields changes it and breaks reading objects written before the change.
 */
public class FullOrderHistoryDetailsResponse implements Serializable{

    /**
     * These fields are package-private, so code in the same package can change them without the
     * setters.
     */
    BillingAddress shippingAddress;
    /**
     * Public and set to an empty list, so reading it before any assignment gives an empty list
     * rather than null.
     */
    public List<OrderDetails> shipmentDetails = new ArrayList<>();
    ShipmentSummaryResponse shipmentSummary;
    ShippingMethod shippingMethod;
    PaymentDetails paymentDetails;
    PendingExchangeResponse pendingExchange;
    /**
     * The public fields from here down can be written directly, bypassing their setters, which add
     * no checks anyway.
     */
    public String guestToken;
    public boolean success;
    public String statusCode;
    public String statusMsg;
    public String invoiceDetailsLink;
    public boolean isDutyInclusivePricingCountry;
    public String dutyInclusiveMessaging;

    /**
     * Has a getter but no setter, so outside this package it cannot be changed through the class.
     */
    GiftOptionSummary giftOptionSummary;

    public String getInvoiceDetailsLink() {
        return invoiceDetailsLink;
    }

    public void setInvoiceDetailsLink(String invoiceDetailsLink) {
        this.invoiceDetailsLink = invoiceDetailsLink;
    }

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    /**
     * No args constructor for use in serialization
     */
    public FullOrderHistoryDetailsResponse() {
    }

    public String getGuestToken() {
        return guestToken;
    }
    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    /**
     * The parameter drops the is prefix, so the bare name assigns the public field
     * isDutyInclusivePricingCountry.
     */
    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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

    public BillingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(BillingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public List<OrderDetails> getShipmentDetails() {
        return shipmentDetails;
    }

    /**
     * Stores the caller's list as given, with no copy, so later changes to that list show through
     * getShipmentDetails.
     */
    public void setShipmentDetails(List<OrderDetails> shipmentDetails) {
        this.shipmentDetails = shipmentDetails;
    }

    public ShipmentSummaryResponse getShipmentSummary() {
        return shipmentSummary;
    }

    public void setShipmentSummary(ShipmentSummaryResponse shipmentSummary) {
        this.shipmentSummary = shipmentSummary;
    }

    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public PendingExchangeResponse getPendingExchange() {
        return pendingExchange;
    }

    public void setPendingExchange(PendingExchangeResponse pendingExchange) {
        this.pendingExchange = pendingExchange;
    }

    public GiftOptionSummary getGiftOptionSummary() {
        return giftOptionSummary;
    }
}
