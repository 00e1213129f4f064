/*
 * Carries a product lookup result: a success flag with status, tax and duty-inclusive messages,
 * the list of ProductDetails, message and string bundles, a warning object, duty flags and the
 * product code. The constructor starts the product list empty. Two accessor pairs,
 * getProductDetails/setProductDetails and getProductData/setProductData, read and write that same
 * list.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class ProductResponse {

    private boolean success;
    private String statusMessage;
    private String taxMessage;
    private String dutyInclusiveMessaging;
    /**
     * Shared by both accessor pairs; a set through either one is visible through the other.
     */
    private List<ProductDetails> productData;
    private Messages messages;
    /**
     * recommendationStrings and productDetailStrings have getters but no setters, so they stay
     * null unless assigned by reflection.
     */
    private BeautyStrings recommendationStrings;
    private BeautyStrings productDetailStrings;
    private boolean isDutyInclusivePricingCountry;
    private WarningResponse cancerWarning;
    private boolean isDutyFreeProduct;
    private String productCode;


    /**
     * Starting with an empty list means getProductDetails returns a non-null list until a setter
     * replaces it, possibly with null.
     */
    public ProductResponse() {
        productData = new ArrayList<ProductDetails>();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getTaxMessage() {
        return taxMessage;
    }

    public void setTaxMessage(String taxMessage) {
        this.taxMessage = taxMessage;
    }

    public List<ProductDetails> getProductDetails() {
        return productData;
    }

    /**
     * Replaces the list reference rather than copying entries, so later changes to the passed list
     * show up here.
     */
    public void setProductDetails(List<ProductDetails> productDetails) {
        this.productData = productDetails;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public BeautyStrings getRecommendationStrings() {
        return recommendationStrings;
    }

    public BeautyStrings getProductDetailStrings() {
        return productDetailStrings;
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

    public WarningResponse getCancerWarning() {
        return cancerWarning;
    }

    public void setCancerWarning(WarningResponse cancerWarning) {
        this.cancerWarning = cancerWarning;
    }

    public boolean isDutyFreeProduct() {
        return isDutyFreeProduct;
    }

    public void setDutyFreeProduct(boolean dutyFreeProduct) {
        isDutyFreeProduct = dutyFreeProduct;
    }

    public List<ProductDetails> getProductData() {
        return productData;
    }

    public void setProductData(List<ProductDetails> productData) {
        this.productData = productData;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
