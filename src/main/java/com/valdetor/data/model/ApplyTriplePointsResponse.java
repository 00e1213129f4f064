package com.valdetor.data.model;

/**
 * Answer to toggling the monthly bonus points.
 */
public class ApplyTriplePointsResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
