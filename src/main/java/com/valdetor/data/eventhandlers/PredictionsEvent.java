/*
 * Carries one PredictionsResponse in a final public field, which cannot be reassigned after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.PredictionsResponse;

public class PredictionsEvent {

    public final PredictionsResponse predictionsResponse;

    public PredictionsEvent(PredictionsResponse response) {
        this.predictionsResponse = response;
    }

}
