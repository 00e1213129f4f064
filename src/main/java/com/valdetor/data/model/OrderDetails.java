/*
 * Holds the detail data of one order as plain mutable fields, adding to what Details supplies:
 * shipping and return tracking numbers and links, the shipping address and method, payment
 * details, a total summary, duty-inclusive pricing text, return and exchange eligibility, a
 * pending exchange and related invoices. Nothing is computed here. Each getter hands back the
 * stored value and each setter replaces it without checks, so null or empty values pass straight
 * through. A few flags and the return label link have getters but no setters in this class.
 */
package com.valdetor.data.model;

import java.util.List;

public class OrderDetails extends Details {


    /**
     * No setter is declared for this flag, for isOnlineExchangeable or for returnLabelURL. Through
     * this class's methods a new instance therefore reads false, false and null for these three.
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
     * Typed as TotalSummary, whereas OrderHistoryDetails keeps a TotalSummaryResponse under the
     * same field name. A summary from one class cannot be handed to the other's setter.
     */
    private TotalSummary totalSummary;
    private String itemDisclaimer;
    /**
     * Unlike every other field here this one is public. Callers can assign it directly as well as
     * through setDutyInclusivePricingCountry, and both paths change the same value.
     */
    public boolean isDutyInclusivePricingCountry;
    private String dutyInclusiveMessaging;
    private boolean isBeautyReorderable;
    private PendingExchangeResponse pendingExchange;
    private String returnEligibilityMsg;
    /**
     * The accessors drop the is prefix only in the setter: isSoldOut reads the field and
     * setSoldOut writes it.
     */
    private boolean isSoldOut;
    /**
     * Stores whatever list reference setInvoicesConsolidatedWith receives, null included. A caller
     * that later changes that list, or the one returned by the getter, changes this order's
     * contents too.
     */
    private List<String> invoicesConsolidatedWith;
    private String invoicePrintableURL;


    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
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


    public TotalSummary getTotalSummary() {
        return totalSummary;
    }

    public void setTotalSummary(TotalSummary totalSummary) {
        this.totalSummary = totalSummary;
    }

    public String getItemDisclaimer() {
        return itemDisclaimer;
    }

    public void setItemDisclaimer(String itemDisclaimer) {
        this.itemDisclaimer = itemDisclaimer;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    public boolean isBeautyReorderable() {
        return isBeautyReorderable;
    }

    public void setBeautyReorderable(boolean beautyReorderable) {
        isBeautyReorderable = beautyReorderable;
    }

    public PendingExchangeResponse getPendingExchange() {
        return pendingExchange;
    }

    public void setPendingExchange(PendingExchangeResponse pendingExchange) {
        this.pendingExchange = pendingExchange;
    }

    public String getReturnEligibilityMsg() {
        return returnEligibilityMsg;
    }

    public void setReturnEligibilityMsg(String returnEligibilityMsg) {
        this.returnEligibilityMsg = returnEligibilityMsg;
    }

    public List<String> getInvoicesConsolidatedWith() {
        return invoicesConsolidatedWith;
    }

    /**
     * No copy is made and no null check is done. Passing null makes the getter return null rather
     * than an empty list.
     */
    public void setInvoicesConsolidatedWith(List<String> invoicesConsolidatedWith) {
        this.invoicesConsolidatedWith = invoicesConsolidatedWith;
    }

    public String getInvoicePrintableURL() {
        return invoicePrintableURL;
    }

    public void setInvoicePrintableURL(String invoicePrintableURL) {
        this.invoicePrintableURL = invoicePrintableURL;
    }
}
