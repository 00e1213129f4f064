/*
 * Carries the data for a home page view: slider entries, product recommendations with their title,
 * a hot list, a banner object and a department, plus the shopper's country and currency display
 * strings and a support phone number. The two lists start empty, and their getters return the same
 * list objects, so callers need no null check and any change they make shows up in this object.
 * Several string fields are public as well as having accessors, so code can bypass the setters,
 * and no accessor validates or converts its value.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class HomePageSliderResponse {

    private List<SliderData> slider = new ArrayList<>();
    private List<ProductRecommendation> productRecs = new ArrayList<>();
    private String department;
    public String currencySymbol;
    public String countryCode;
    /**
     * Reached through getDutyInclusiveResponse and setDutyInclusiveResponse, so the accessor names
     * do not match this field's name.
     */
    private DutyInclusiveResponse homepageBanner;
    public String currency;
    private HotListDataModel hotList;
    private String productRecsTitle;
    public String currencyDisplayShort;
    public String countryFlagURL;
    public String currencyDisplay;
    /**
     * Has no accessor in this class, so it is read and written through the public field itself.
     */
    public String csPhoneNum;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public DutyInclusiveResponse getDutyInclusiveResponse() {
        return homepageBanner;
    }

    public void setDutyInclusiveResponse(DutyInclusiveResponse homepageBanner) {
        this.homepageBanner = homepageBanner;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<ProductRecommendation> getProductRecs() {
        return productRecs;
    }

    public List<SliderData> getSlider() {
        return slider;
    }

    public String getDepartment() {
        return department;
    }

    public HotListDataModel getHotList() {
        return hotList;
    }

    public String getCountryFlagURL() {
        return countryFlagURL;
    }

    public void setCountryFlagURL(String countryFlagURL) {
        this.countryFlagURL = countryFlagURL;
    }

    public String getCurrencyDisplayShort() {
        return currencyDisplayShort;
    }

    public void setCurrencyDisplayShort(String currencyDisplayShort) {
        this.currencyDisplayShort = currencyDisplayShort;
    }

    public String getProductRecsTitle() {
        return productRecsTitle;
    }

    public void setProductRecsTitle(String productRecsTitle) {
        this.productRecsTitle = productRecsTitle;
    }
}
