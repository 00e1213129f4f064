/*
 * Holds one social post record as plain fields with a getter and setter each, and has no logic or
 * validation of its own. Nothing is computed or checked: each setter stores its argument as given,
 * so null strings and null Number values pass through unchanged. Reference fields start null and
 * the three boolean flags start false until set, so an unset flag reads the same as an explicit
 * false.
 */
package com.valdetor.data.model;

public class SocialEntry {

    private String approvalDate;
    /**
     * Typed as Number, not a primitive, so it may be null and callers must choose a conversion
     * such as intValue or longValue; a value like 1.5 read through intValue becomes 1.
     */
    private Number approved;
    private String caption;
    private String date;
    /**
     * Also a Number, so comparing the ids of two entries should use converted values rather than
     * equals, since an Integer 5 and a Long 5 are not equal under equals.
     */
    private Number id;
    private String imageURL;
    /**
     * The only boolean here whose accessors use the getIsMens/setIsMens pattern instead of an
     * is-prefixed getter, so code that matches accessor names by convention sees it differently
     * from spotlight and userBanned.
     */
    private boolean isMens;
    private String origImageURL;
    private String revolveBrands;
    /**
     * The revolve-prefixed fields are each a single String, not a list; any splitting into several
     * values happens outside this class.
     */
    private String revolveCats;
    private String revolveProducts;
    private String revolveRecs;
    private String revolveTagId;
    private String revolveTrends;
    private String s3Key;
    private String source;
    private String sourceURL;
    private boolean spotlight;
    private String tags;
    private boolean userBanned;
    private String userId;
    private String userPicURL;
    private String username;
    /**
     * Nullable Number like approved and id; an unset count returns null, not zero, so arithmetic
     * on it needs a null check first.
     */
    private Number viewCount;

    public String getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public Number getApproved() {
        return approved;
    }

    public void setApproved(Number approved) {
        this.approved = approved;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean getIsMens() {
        return isMens;
    }

    public void setIsMens(boolean isMens) {
        this.isMens = isMens;
    }

    public String getOrigImageURL() {
        return origImageURL;
    }

    public void setOrigImageURL(String origImageURL) {
        this.origImageURL = origImageURL;
    }

    public String getRevolveBrands() {
        return revolveBrands;
    }

    public void setRevolveBrands(String revolveBrands) {
        this.revolveBrands = revolveBrands;
    }

    public String getRevolveCats() {
        return revolveCats;
    }

    public void setRevolveCats(String revolveCats) {
        this.revolveCats = revolveCats;
    }

    public String getRevolveProducts() {
        return revolveProducts;
    }

    public void setRevolveProducts(String revolveProducts) {
        this.revolveProducts = revolveProducts;
    }

    public String getRevolveRecs() {
        return revolveRecs;
    }

    public void setRevolveRecs(String revolveRecs) {
        this.revolveRecs = revolveRecs;
    }

    public String getRevolveTagId() {
        return revolveTagId;
    }

    public void setRevolveTagId(String revolveTagId) {
        this.revolveTagId = revolveTagId;
    }

    public String getRevolveTrends() {
        return revolveTrends;
    }

    public void setRevolveTrends(String revolveTrends) {
        this.revolveTrends = revolveTrends;
    }

    public String getS3Key() {
        return s3Key;
    }

    public void setS3Key(String s3Key) {
        this.s3Key = s3Key;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isUserBanned() {
        return userBanned;
    }

    public void setUserBanned(boolean userBanned) {
        this.userBanned = userBanned;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPicURL() {
        return userPicURL;
    }

    public void setUserPicURL(String userPicURL) {
        this.userPicURL = userPicURL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Number getViewCount() {
        return viewCount;
    }

    public void setViewCount(Number viewCount) {
        this.viewCount = viewCount;
    }
}
