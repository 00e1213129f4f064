/*
 * Stores one product review: identifiers linking it to a product and style, reviewer profile text,
 * numeric ratings, free-text comments, usefulness vote counts, and the user IP plus last-vote IP
 * and browser id strings. Every private field is reached through a get/set pair. optin is public
 * and also has accessors, while shouldExpand is public with none. Nothing here validates or
 * converts values; dates, emails and IPs are kept as raw strings.
 */
package com.valdetor.data.model;

public class Review {

    /**
     * Wrapper Integer, so a review without an id has null here rather than 0.
     */
    private Integer id;
    private String productCode;
    private String styleNum;
    /**
     * Kept as an unparsed string; any date format comes from whoever sets it and is not checked
     * here.
     */
    private String reviewDate;
    private String bodyType;
    private String heightType;
    private String name;
    private String cityState;
    private String email;
    /**
     * The four aspect ratings are Double while overall and sizing are Float; any may be null, and
     * unboxing null into a primitive throws NullPointerException.
     */
    private Double quality;
    private Double comfort;
    private Double style;
    private Double fit;
    private Float overall;
    private Float sizing;
    private String comments;
    private String fitComments;
    private String styleSuggestions;
    private String fitsWell;
    private String compliments;
    /**
     * Vote counts are Integer and start null, not 0, so incrementing them requires a null check
     * first.
     */
    private Integer usefulCount;
    private Integer notUsefulCount;
    private String responseComments;
    /**
     * userIP, lastVotedIP and lastVoteBrowserID are plain strings with no format check; comparing
     * them is left to callers.
     */
    private String userIP;
    private String lastVotedIP;
    private String lastVoteBrowserID;

    /**
     * Public, so code can read or write it directly or through isOptin/setOptin; both paths touch
     * the same field.
     */
    public boolean optin;

    /**
     * Public with no accessors and defaults to false; it is the only field without a getter or
     * setter.
     */
    public boolean shouldExpand;

    public boolean isOptin() {
        return optin;
    }

    public void setOptin(boolean optin) {
        this.optin = optin;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getStyleNum() {
        return styleNum;
    }

    public void setStyleNum(String styleNum) {
        this.styleNum = styleNum;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getHeightType() {
        return heightType;
    }

    public void setHeightType(String heightType) {
        this.heightType = heightType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityState() {
        return cityState;
    }

    public void setCityState(String cityState) {
        this.cityState = cityState;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Double getQuality() {
        return quality;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }

    public Double getComfort() {
        return comfort;
    }

    public void setComfort(Double comfort) {
        this.comfort = comfort;
    }

    public Double getStyle() {
        return style;
    }

    public void setStyle(Double style) {
        this.style = style;
    }

    public Double getFit() {
        return fit;
    }

    public void setFit(Double fit) {
        this.fit = fit;
    }

    /**
     * Returns Float, a different type from the Double aspect ratings, so mixing them in arithmetic
     * widens to double.
     */
    public Float getOverall() {
        return overall;
    }

    public void setOverall(Float overall) {
        this.overall = overall;
    }

    public Float getSizing() {
        return sizing;
    }

    public void setSizing(Float sizing) {
        this.sizing = sizing;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFitComments() {
        return fitComments;
    }

    public void setFitComments(String fitComments) {
        this.fitComments = fitComments;
    }

    public String getStyleSuggestions() {
        return styleSuggestions;
    }

    public void setStyleSuggestions(String styleSuggestions) {
        this.styleSuggestions = styleSuggestions;
    }

    public String getFitsWell() {
        return fitsWell;
    }

    public void setFitsWell(String fitsWell) {
        this.fitsWell = fitsWell;
    }

    public String getCompliments() {
        return compliments;
    }

    public void setCompliments(String compliments) {
        this.compliments = compliments;
    }

    public Integer getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(Integer usefulCount) {
        this.usefulCount = usefulCount;
    }

    public Integer getNotUsefulCount() {
        return notUsefulCount;
    }

    public void setNotUsefulCount(Integer notUsefulCount) {
        this.notUsefulCount = notUsefulCount;
    }

    public String getResponseComments() {
        return responseComments;
    }

    public void setResponseComments(String responseComments) {
        this.responseComments = responseComments;
    }

    public String getUserIP() {
        return userIP;
    }

    public void setUserIP(String userIP) {
        this.userIP = userIP;
    }

    public String getLastVotedIP() {
        return lastVotedIP;
    }

    public void setLastVotedIP(String lastVotedIP) {
        this.lastVotedIP = lastVotedIP;
    }

    public String getLastVoteBrowserID() {
        return lastVoteBrowserID;
    }

    public void setLastVoteBrowserID(String lastVoteBrowserID) {
        this.lastVoteBrowserID = lastVoteBrowserID;
    }
}
