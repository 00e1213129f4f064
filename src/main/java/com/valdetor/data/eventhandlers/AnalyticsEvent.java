/*
 * Wraps one AnalyticsResponse in a public, reassignable field that the single constructor assigns.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AnalyticsResponse;

public class AnalyticsEvent {

    public AnalyticsResponse analyticsResponse;

    public AnalyticsEvent(AnalyticsResponse analyticsResponse) {

        this.analyticsResponse = analyticsResponse;
    }
}
