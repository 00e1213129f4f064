package com.valdetor.data.model;

import java.util.List;

/**
 * Address predictions with the session they belong to.
 */
public class PredictionsResponse {
    public boolean success;
    private String googleSession;
    private List<Predictions> predictions;

    public String getGoogleSession() {
        return googleSession;
    }

    public List<Predictions> getPredictions() {
        return predictions;
    }
}
