/*
 * Holds one order's details for an order-history view in the same plain getter and setter form as
 * OrderDetails, with most of the same fields. It has no sold-out, beauty-reorder,
 * pending-exchange, return-eligibility or invoice fields. Its total summary is a
 * TotalSummaryResponse rather than a TotalSummary, and its duty-inclusive flag is private. Values
 * are stored and returned unchanged, with no validation.
 */
package com.valdetor.data.model;

public class OrderHistoryDetails extends Details {


    /**
     * No setter is declared here for this flag, isOnlineExchangeable or returnLabelURL. Through
     * these methods a new instance reads them as false, false and null.
     */
    private boolean isReturnRequestable;
    private boolean isOnlineExchangeable;
    private String returnLabelURL;

    private String trackingNum;
    private String trackingURL;
    private String returnTrackingNum;
    private String returnTrackingURL;
    private String sectionURL;
    private ShippingAndBillingAddress shippingAddress;
    private ShippingMethod shippingMethod;
    private PaymentDetails paymentDetails;
    /**
     * A TotalSummaryResponse, so code that copies totals between this class and OrderDetails must
     * convert between the two types.
     */
    private TotalSummaryResponse totalSummary;
    private String itemDisclaimer;
    private String dutyInclusiveMessaging;
    /**
     * Private here, unlike the public field of the same name in OrderDetails, so it changes only
     * through setDutyInclusivePricingCountry.
     */
    private boolean isDutyInclusivePricingCountry;

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }

    public TotalSummaryResponse getTotalSummary() {
        return totalSummary;
    }

    /**
     * Replaces the summary reference as given. Null is accepted, and later reads then return null.
     */
    public void setTotalSummary(TotalSummaryResponse totalSummary) {
        this.totalSummary = totalSummary;
    }

    public boolean isReturnRequestable() {
        return isReturnRequestable;
    }

    public boolean isOnlineExchangeable() {
        return isOnlineExchangeable;
    }

    public String getReturnLabelURL() {
        return returnLabelURL;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    public void setTrackingURL(String trackingURL) {
        this.trackingURL = trackingURL;
    }

    public String getReturnTrackingNum() {
        return returnTrackingNum;
    }

    public void setReturnTrackingNum(String returnTrackingNum) {
        this.returnTrackingNum = returnTrackingNum;
    }

    public String getReturnTrackingURL() {
        return returnTrackingURL;
    }

    public void setReturnTrackingURL(String returnTrackingURL) {
        this.returnTrackingURL = returnTrackingURL;
    }

    public String getSectionURL() {
        return sectionURL;
    }

    public void setSectionURL(String sectionURL) {
        this.sectionURL = sectionURL;
    }

    public ShippingAndBillingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAndBillingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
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


    public String getItemDisclaimer() {
        return itemDisclaimer;
    }

    public void setItemDisclaimer(String itemDisclaimer) {
        this.itemDisclaimer = itemDisclaimer;
    }
}
