/*
 * Gathers data for a side bar: the customer name, four category lists, two single CategoryResponse
 * entries, country and currency details, loyalty data and a cookie disclaimer. Each list starts
 * empty, so a fresh object can be iterated without null checks. The setters store whatever list
 * reference they receive, including null, and the getters return that same list. Changes made
 * through the caller's reference or through the getter therefore show up in both places.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class SideBarResponse {

    private String customerName;
    /**
     * All four category lists follow one rule: each is created empty here, and its setter replaces
     * it with the given reference instead of copying it.
     */
    private List<CategoryResponse> womens = new ArrayList<>();
    private List<CategoryResponse> mens = new ArrayList<>();
    private List<CategoryResponse> beauty = new ArrayList<>();
    private List<CategoryResponse> customerCare = new ArrayList<>();
    /**
     * The country flag URL, country code and currency are separate plain strings, and nothing here
     * checks that they agree.
     */
    private String countryFlagUrl;
    private String countryCode;
    private String currency;
    private String beautyLanding;
    private String loyaltyLevelAsset;
    /**
     * loyaltyPoints is a string, so it is shown as given and must be parsed before any arithmetic.
     */
    private String loyaltyPoints;
    private String loyaltyTermsUrl;
    /**
     * These are two standalone category entries rather than lists; they start null and change only
     * through their setters.
     */
    private CategoryResponse myRevolve, giftRevolve;
    /**
     * Starts null, so callers of getCookieDisclaimer must expect null when no disclaimer was set.
     */
    private CookieDisclaimerResponse cookieDisclaimer;

    public CookieDisclaimerResponse getCookieDisclaimer() {
        return cookieDisclaimer;
    }

    public void setCookieDisclaimer(CookieDisclaimerResponse cookieDisclaimer) {
        this.cookieDisclaimer = cookieDisclaimer;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public String getLoyaltyLevelAsset() {
        return loyaltyLevelAsset;
    }

    public void setLoyaltyLevelAsset(String loyaltyLevelAsset) {
        this.loyaltyLevelAsset = loyaltyLevelAsset;
    }

    public CategoryResponse getGiftRevolve() {
        return giftRevolve;
    }

    public void setGiftRevolve(CategoryResponse giftRevolve) {
        this.giftRevolve = giftRevolve;
    }

    public CategoryResponse getMyRevolve() {
        return myRevolve;
    }

    public void setMyRevolve(CategoryResponse myRevolve) {
        this.myRevolve = myRevolve;
    }

    public List<CategoryResponse> getWomens() {
        return womens;
    }

    public List<CategoryResponse> getMens() {
        return mens;
    }

    public List<CategoryResponse> getBeauty() {
        return beauty;
    }

    public List<CategoryResponse> getCustomerCare() {
        return customerCare;
    }


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setWomens(List<CategoryResponse> womens) {
        this.womens = womens;
    }

    public void setMens(List<CategoryResponse> mens) {
        this.mens = mens;
    }

    public void setBeauty(List<CategoryResponse> beauty) {
        this.beauty = beauty;
    }

    public void setCustomerCare(List<CategoryResponse> customerCare) {
        this.customerCare = customerCare;
    }

    public String getCountryFlagUrl() {
        return countryFlagUrl;
    }

    public void setCountryFlagUrl(String countryFlagUrl) {
        this.countryFlagUrl = countryFlagUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBeautyLanding() {
        return beautyLanding;
    }

    public void setBeautyLanding(String beautyLanding) {
        this.beautyLanding = beautyLanding;
    }

    public String getLoyaltyTermsUrl() {
        return loyaltyTermsUrl;
    }

    public void setLoyaltyTermsUrl(String loyaltyTermsUrl) {
        this.loyaltyTermsUrl = loyaltyTermsUrl;
    }
}
