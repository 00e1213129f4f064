/*
 * Holds the display strings for stock alerts, back-in-stock notices, thank-you titles, special
 * orders and requests, pre-orders and an empty product label, read from JSON by Gson. Each field
 * maps to the JSON key of the same name unless a SerializedName annotation names another key. Most
 * fields have a getter and a setter that store values unchanged. The back-in-stock title and body
 * and the customer service number have getters only, so this class offers no way to set them
 * besides Gson writing the fields. The one list field starts empty.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Messages {
    private String backInStockTitle;
    private String backInStockFooter;
    private String backInStockBody;
    private String vendorRejected;
    private String alreadyInStock;
    private String autoPlaceOrderMsg;

    /**
     * The JSON key contains spaces, so it cannot match any Java field name and has to be mapped
     * here. The blank line below does not detach the annotation, which still applies to
     * customerServiceNumber.
     */
    @SerializedName("customer service number")

    private String customerServiceNumber;
    /**
     * These keys start with a capital letter while the fields do not; under Gson's default naming
     * the fields would not match the keys and would stay null without these annotations.
     */
    @SerializedName("ThankYouTitlePrefix")
    private String thankYouTitlePrefix;
    @SerializedName("ThankYouTitleSuffix")
    private String thankYouTitleSuffix;

    private String notifyMeButtonTitle;

    private String specialOrderTitle;
    private String specialOrderButtonTitle;
    private String specialRequestTitle;
    private String specialOrderBody;
    private String submitSpecialOrderButtonTitle;
    /**
     * Starts as an empty list, so it is not null when the key is missing. The getter returns this
     * same list, so edits made by callers change it.
     */
    private List<String> specialOrderDropdownAutomatic = new ArrayList<>();
    private String specialRequestDisclaimer;
    private String specialOrderFooterTitle;
    private String specialOrderFooterBody;
    private String preOrderMessage;
    private String theBuzzNoProductsLabel;

    public String getSpecialOrderFooterBody() {
        return specialOrderFooterBody;
    }

    public void setSpecialOrderFooterBody(String specialOrderFooterBody) {
        this.specialOrderFooterBody = specialOrderFooterBody;
    }

    public String getTheBuzzNoProductsLabel() {
        return theBuzzNoProductsLabel;
    }

    public void setTheBuzzNoProductsLabel(String theBuzzNoProductsLabel) {
        this.theBuzzNoProductsLabel = theBuzzNoProductsLabel;
    }

    public String getSpecialOrderTitle() {
        return specialOrderTitle;
    }

    public void setSpecialOrderTitle(String specialOrderTitle) {
        this.specialOrderTitle = specialOrderTitle;
    }

    public String getSpecialRequestTitle() {
        return specialRequestTitle;
    }

    public void setSpecialRequestTitle(String specialRequestTitle) {
        this.specialRequestTitle = specialRequestTitle;
    }

    public String getSpecialOrderBody() {
        return specialOrderBody;
    }

    public void setSpecialOrderBody(String specialOrderBody) {
        this.specialOrderBody = specialOrderBody;
    }

    public String getSubmitSpecialOrderButtonTitle() {
        return submitSpecialOrderButtonTitle;
    }

    public void setSubmitSpecialOrderButtonTitle(String submitSpecialOrderButtonTitle) {
        this.submitSpecialOrderButtonTitle = submitSpecialOrderButtonTitle;
    }

    public String getSpecialOrderButtonTitle() {
        return specialOrderButtonTitle;
    }

    public void setSpecialOrderButtonTitle(String specialOrderButtonTitle) {
        this.specialOrderButtonTitle = specialOrderButtonTitle;
    }

    public String getSpecialRequestDisclaimer() {
        return specialRequestDisclaimer;
    }

    public void setSpecialRequestDisclaimer(String specialRequestDisclaimer) {
        this.specialRequestDisclaimer = specialRequestDisclaimer;
    }

    public List<String> getSpecialOrderDropdownAutomatic() {
        return specialOrderDropdownAutomatic;
    }

    /**
     * Replaces the list reference with the caller's list as given, so a null argument brings back
     * null, and later changes to the caller's list show through here.
     */
    public void setSpecialOrderDropdownAutomatic(List<String> specialOrderDropdownAutomatic) {
        this.specialOrderDropdownAutomatic = specialOrderDropdownAutomatic;
    }

    public String getSpecialOrderFooterTitle() {
        return specialOrderFooterTitle;
    }

    public void setSpecialOrderFooterTitle(String specialOrderFooterTitle) {
        this.specialOrderFooterTitle = specialOrderFooterTitle;
    }

    public String getPreOrderMessage() {
        return preOrderMessage;
    }

    public void setPreOrderMessage(String preOrderMessage) {
        this.preOrderMessage = preOrderMessage;
    }

    public String getThankYouTitlePrefix() {
        return thankYouTitlePrefix;
    }

    public void setThankYouTitlePrefix(String thankYouTitlePrefix) {
        this.thankYouTitlePrefix = thankYouTitlePrefix;
    }

    public String getThankYouTitleSuffix() {
        return thankYouTitleSuffix;
    }

    public void setThankYouTitleSuffix(String thankYouTitleSuffix) {
        this.thankYouTitleSuffix = thankYouTitleSuffix;
    }

    public String getNotifyMeButtonTitle() {
        return notifyMeButtonTitle;
    }

    public void setNotifyMeButtonTitle(String notifyMeButtonTitle) {
        this.notifyMeButtonTitle = notifyMeButtonTitle;
    }

    public String getAutoPlaceOrderMsg() {
        return autoPlaceOrderMsg;
    }

    public void setAutoPlaceOrderMsg(String autoPlaceOrderMsg) {
        this.autoPlaceOrderMsg = autoPlaceOrderMsg;
    }

    public String getVendorRejected() {
        return vendorRejected;
    }

    public void setVendorRejected(String vendorRejected) {
        this.vendorRejected = vendorRejected;
    }

    public String getAlreadyInStock() {
        return alreadyInStock;
    }

    public void setAlreadyInStock(String alreadyInStock) {
        this.alreadyInStock = alreadyInStock;
    }

    public String getBackInStockBody() {
        return backInStockBody;
    }

    public String getBackInStockTitle() {
        return backInStockTitle;
    }

    public String getBackInStockFooter() {
        return backInStockFooter;
    }

    /**
     * Unlike the back-in-stock title and body, the footer can also be changed in code after
     * parsing.
     */
    public void setBackInStockFooter(String backInStockFooter) {
        this.backInStockFooter = backInStockFooter;
    }

    /**
     * Holds the value from the spaced JSON key mapped above; there is no matching setter.
     */
    public String getCustomerServiceNumber() {
        return customerServiceNumber;
    }

}
