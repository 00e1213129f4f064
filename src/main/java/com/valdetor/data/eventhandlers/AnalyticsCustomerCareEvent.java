/*
 * Wraps one AnalyticsResponse in a public, mutable field; it has the same shape as AnalyticsEvent
 * but is a separate type.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AnalyticsResponse;

public class AnalyticsCustomerCareEvent {
    public AnalyticsResponse analyticsResponse;

    public AnalyticsCustomerCareEvent(AnalyticsResponse analyticsResponse) {

        this.analyticsResponse = analyticsResponse;
    }
}
