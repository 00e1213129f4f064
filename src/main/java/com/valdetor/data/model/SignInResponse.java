/*
 * Holds the result of a sign-in: a success flag, messages, a token, counts for the bag and
 * favourites, and currency, country and user details. When Gson reads or writes this class, nine
 * fields use the JSON keys msg0 through msg8 set by @SerializedName. Renaming those Java fields
 * therefore changes nothing on the wire, but editing the annotation strings changes which key
 * fills each field. The counts are strings, not numbers.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class SignInResponse {

    private boolean success;
    private String currencyDisplay;
    private String currencySymbol;
    private String currency;
    private String countryCode;
    /**
     * msg0 fills message and msg1 fills errorMessage, so the two texts arrive in separate fields
     * and both may be present at once.
     */
    @SerializedName("msg0")
    private String message;
    @SerializedName("msg1")
    private String errorMessage;
    /**
     * A primitive boolean, so when no msg2 key is present it stays false.
     */
    @SerializedName("msg2")
    private boolean isRememberMe;
    @SerializedName("msg3")
    private String previousPage;
    /**
     * The bag and favourite counts arrive as strings under msg4 and msg5. A null or non-numeric
     * value makes Integer.parseInt throw, so check before converting.
     */
    @SerializedName("msg4")
    private String myBagCount;
    @SerializedName("msg5")
    private String favoriteCount;
    @SerializedName("msg6")
    private String token;
    /**
     * userName is read from msg7 and has only a getter, as do currencyDisplay, currencySymbol and
     * currency.
     */
    @SerializedName("msg7")
    private String userName;
    @SerializedName("msg8")
    private boolean isEarlyAccess;
    private String currencyDisplayShort;
    private String userId;
    private String countryFlagURL;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyDisplay() {
        return currencyDisplay;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isRememberMe() {
        return isRememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        isRememberMe = rememberMe;
    }

    /**
     * setIsRememberMe and setRememberMe write the same field, so either name works and the last
     * call wins.
     */
    public void setIsRememberMe(boolean rememberMe) {
        isRememberMe = rememberMe;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public String getMyBagCount() {
        return myBagCount;
    }

    public void setMyBagCount(String myBagCount) {
        this.myBagCount = myBagCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getUserName() {
        return this.userName;
    }


    public boolean isEarlyAccess() {
        return isEarlyAccess;
    }

    public void setEarlyAccess(boolean earlyAccess) {
        isEarlyAccess = earlyAccess;
    }

    public String getCurrencyDisplayShort() {
        return currencyDisplayShort;
    }

    public void setCurrencyDisplayShort(String currencyDisplayShort) {
        this.currencyDisplayShort = currencyDisplayShort;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCountryFlagURL() {
        return countryFlagURL;
    }

    public void setCountryFlagURL(String countryFlagURL) {
        this.countryFlagURL = countryFlagURL;
    }
}
