/*
 * Holds one ApplyTriplePointsResponse in a public, non-final field, stored exactly as the single
 * constructor receives it.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyTriplePointsResponse;

public class ApplyTriplePointsEvent {

    public ApplyTriplePointsResponse applyTriplePointsResponse;

    public ApplyTriplePointsEvent(ApplyTriplePointsResponse applyTriplePointsResponse) {
        this.applyTriplePointsResponse = applyTriplePointsResponse;
    }
}
