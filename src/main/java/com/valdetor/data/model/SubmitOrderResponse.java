/*
 * Gathers the result of an order submission: success and error state, invoice numbers, delivery
 * and address details, the cart summary, recommendations, loyalty data and a reCAPTCHA flag. Every
 * member is a stored value, and no method computes or checks anything. Fields mix public access
 * with private ones behind accessors, so some values can be read or replaced directly while others
 * go only through their getters and setters.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderResponse {
    /**
     * Public fields such as this one can be written directly as well as through their setters, so
     * a setter is not the only path by which a value gets in.
     */
    public boolean success;
    public boolean showCreateAccount;
    public String instockInvoice;
    public String preorderInvoice;
    public String email;
    public String estimatedDelivery;
    public String deliveryOption;
    public String singleInvoice;
    public MyBagResponse cartItemSummary;
    public BillingInfo billingInfo;
    public ShippingAndBillingAddress shippingAddress;
    /**
     * Unlike the two recommendation lists below, invoiceNumbers has no initializer and stays null
     * until set, so callers must null-check before iterating.
     */
    public ArrayList<String> invoiceNumbers;
    /**
     * totalPreviousOrdersForCustomer, noTracking and orderConsolidationMsg have getters but no
     * setters, so nothing in this class's methods changes them; they keep 0, false and null unless
     * written from outside its methods.
     */
    private int totalPreviousOrdersForCustomer;
    private boolean noTracking;
    private String orderConsolidationMsg;
    public String errorMsg;
    /**
     * Boxed Integer, so an absent error type reads as null rather than 0; unboxing it into an int
     * without a null check throws NullPointerException.
     */
    public Integer errorType;
    /**
     * Both reCAPTCHA fields are private with getters and setters; the flag defaults to false and
     * the href to null.
     */
    private boolean reCAPTCHA;
    private String reCAPTCHAHref;
    /**
     * statusCode is a String, so status comparisons are textual; a code such as 200 must be
     * compared as the string 200.
     */
    private String statusCode;
    private String statusMsg;
    public String dutyInclusiveMessaging;
    /**
     * The setter for this flag assigns it without "this." because its parameter name drops the
     * "is" prefix, so there is no shadowing.
     */
    public boolean isDutyInclusivePricingCountry;
    /**
     * Both lists start empty and stay non-null until replaced; completeTheLook has only a getter,
     * so callers change it by mutating the returned list or assigning the public field.
     */
    public List<ProductRecommendation> recentViewedItems = new ArrayList<>();
    public List<ProductRecommendation> completeTheLook = new ArrayList<>();
    /**
     * Loyalty points default to 0 and showLoyalty to false, so an unset response reads as zero
     * points with the show flag off.
     */
    private int loyaltyPoints;
    private LoyaltyMessagesResponse loyaltyMessages;
    private boolean showLoyalty;

    public int getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(int loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public LoyaltyMessagesResponse getLoyaltyMessages() {
        return loyaltyMessages;
    }

    public void setLoyaltyMessages(LoyaltyMessagesResponse loyaltyMessages) {
        this.loyaltyMessages = loyaltyMessages;
    }

    public boolean isShowLoyalty() {
        return showLoyalty;
    }

    public void setShowLoyalty(boolean showLoyalty) {
        this.showLoyalty = showLoyalty;
    }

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

    public int getTotalPreviousOrdersForCustomer() {
        return totalPreviousOrdersForCustomer;
    }

    public ArrayList<String> getInvoiceNumbers() {
        return invoiceNumbers;
    }

    public void setInvoiceNumbers(ArrayList<String> invoiceNumbers) {
        this.invoiceNumbers = invoiceNumbers;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowCreateAccount() {
        return showCreateAccount;
    }

    public void setShowCreateAccount(boolean showCreateAccount) {
        this.showCreateAccount = showCreateAccount;
    }

    public String getInstockInvoice() {
        return instockInvoice;
    }

    public void setInstockInvoice(String instockInvoice) {
        this.instockInvoice = instockInvoice;
    }

    public String getPreorderInvoice() {
        return preorderInvoice;
    }

    public void setPreorderInvoice(String preorderInvoice) {
        this.preorderInvoice = preorderInvoice;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEstimatedDelivery() {
        return estimatedDelivery;
    }

    public void setEstimatedDelivery(String estimatedDelivery) {
        this.estimatedDelivery = estimatedDelivery;
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getSingleInvoice() {
        return singleInvoice;
    }

    public void setSingleInvoice(String singleInvoice) {
        this.singleInvoice = singleInvoice;
    }

    public MyBagResponse getCartItemSummary() {
        return cartItemSummary;
    }

    public void setCartItemSummary(MyBagResponse cartItemSummary) {
        this.cartItemSummary = cartItemSummary;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public ShippingAndBillingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAndBillingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getErrorType() {
        return errorType;
    }

    public void setErrorType(Integer errorType) {
        this.errorType = errorType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isNoTracking() {
        return noTracking;
    }

    public List<ProductRecommendation> getRecentViewedItems() {
        return recentViewedItems;
    }

    public void setRecentViewedItems(List<ProductRecommendation> recentViewedItems) {
        this.recentViewedItems = recentViewedItems;
    }

    public List<ProductRecommendation> getCompleteTheLook() {
        return completeTheLook;
    }

    public String getOrderConsolidationMsg() {
        return orderConsolidationMsg;
    }

    public boolean isReCAPTCHA() {
        return reCAPTCHA;
    }

    public void setReCAPTCHA(boolean reCAPTCHA) {
        this.reCAPTCHA = reCAPTCHA;
    }

    public String getReCAPTCHAHref() {
        return reCAPTCHAHref;
    }

    public void setReCAPTCHAHref(String reCAPTCHAHref) {
        this.reCAPTCHAHref = reCAPTCHAHref;
    }
}
