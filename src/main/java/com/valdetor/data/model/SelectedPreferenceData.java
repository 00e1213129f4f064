/*
 * Holds the chosen country and currency with their display names, a success flag, a shipping
 * message, payment options, Alipay logo values, an AfterPay flag and picker header texts. The
 * first seven fields are public and also have accessors, so direct writes and setters affect the
 * same values. The constructor starts paymentOptions empty.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class SelectedPreferenceData {

    public String selectedCountryCode;
    public String selectedCurrency;
    public String selectedCountryName;
    public String shortDisplayName;
    public String selectedCurrencyDisplayName;
    public boolean success;
    /**
     * Read by both getShippingMessage and getShippingMessages and written by setShippingMessage;
     * all three use this one field.
     */
    public String shippingMessage;
    /**
     * Private unlike the fields above, so it is reached only through getPaymentOptions and
     * setPaymentOptions.
     */
    private List<String> paymentOptions;
    private String alipayLogoText;
    private String alipayLogo;
    /**
     * Primitive boolean, so it reads false until setShowAfterPay runs.
     */
    private boolean showAfterPay;
    private String countryPickerText;
    private String countryCurrencyHeaderText;

    /**
     * An empty list means getPaymentOptions can be iterated without a null check until
     * setPaymentOptions is given null.
     */
    public SelectedPreferenceData() {
        paymentOptions = new ArrayList<>();
    }

    public String getShippingMessage() {
        return shippingMessage;
    }

    public boolean isShowAfterPay() {
        return showAfterPay;
    }

    public void setShowAfterPay(boolean showAfterPay) {
        this.showAfterPay = showAfterPay;
    }

    public String getAlipayLogoText() {
        return alipayLogoText;
    }

    public void setAlipayLogoText(String alipayLogoText) {
        this.alipayLogoText = alipayLogoText;
    }

    public String getAlipayLogo() {
        return alipayLogo;
    }

    public void setAlipayLogo(String alipayLogo) {
        this.alipayLogo = alipayLogo;
    }

    public String getSelectedCurrencyDisplayName() {
        return selectedCurrencyDisplayName;
    }

    public void setSelectedCurrencyDisplayName(String selectedCurrencyDisplayName) {
        this.selectedCurrencyDisplayName = selectedCurrencyDisplayName;
    }

    public String getShortDisplayName() {
        return shortDisplayName;
    }

    public void setShortDisplayName(String shortDisplayName) {
        this.shortDisplayName = shortDisplayName;
    }

    public String getSelectedCountryName() {
        return selectedCountryName;
    }

    public void setSelectedCountryName(String selectedCountryName) {
        this.selectedCountryName = selectedCountryName;
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
    }

    public String getSelectedCurrency() {
        return selectedCurrency;
    }

    public void setSelectedCurrency(String selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the same field as getShippingMessage; the plural name holds a single string.
     */
    public String getShippingMessages() {
        return shippingMessage;
    }

    public void setShippingMessage(String shippingMessages) {
        this.shippingMessage = shippingMessages;
    }

    public List<String> getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list are
     * visible here.
     */
    public void setPaymentOptions(List<String> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public String getCountryPickerText() {
        return countryPickerText;
    }

    public void setCountryPickerText(String countryPickerText) {
        this.countryPickerText = countryPickerText;
    }

    public String getCountryCurrencyHeaderText() {
        return countryCurrencyHeaderText;
    }

    public void setCountryCurrencyHeaderText(String countryCurrencyHeaderText) {
        this.countryCurrencyHeaderText = countryCurrencyHeaderText;
    }
}
