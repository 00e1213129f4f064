/*
 * Maps six JSON keys to boolean flags through Gson's SerializedName. Some keys contain spaces,
 * which Java field names cannot hold. A key missing from the JSON leaves its flag false. The
 * getters use the "get" prefix even though they return booleans.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticsResponse {
    /**
     * The annotation value must match the JSON key exactly, including the space and capitals.
     * Renaming the Java field does not change which key is read.
     */
    @SerializedName("Urban Airship")
    private boolean urbanAirship;
    @SerializedName("Adjust")
    private boolean adjust;
    @SerializedName("Google Analytics")
    private boolean googleAnalytics;
    @SerializedName("New Relic")
    private boolean newRelic;
    @SerializedName("Facebook")
    private boolean facebook;
    @SerializedName("Tune")
    private boolean tune;

    public boolean getUrbanAirship() {
        return urbanAirship;
    }

    public void setUrbanAirship(boolean urbanAirship) {
        this.urbanAirship = urbanAirship;
    }

    public boolean getAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    public boolean getGoogleAnalytics() {
        return googleAnalytics;
    }

    public void setGoogleAnalytics(boolean googleAnalytics) {
        this.googleAnalytics = googleAnalytics;
    }

    public boolean getNewRelic() {
        return newRelic;
    }

    public void setNewRelic(boolean newRelic) {
        this.newRelic = newRelic;
    }

    public boolean getFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean getTune() {
        return tune;
    }

    public void setTune(boolean tune) {
        this.tune = tune;
    }
}
