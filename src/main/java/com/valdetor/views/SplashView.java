/*
 * Callbacks for the splash screen: set up its data and apply the analytics on/off response.
 */
package com.valdetor.views;

import com.valdetor.data.model.AnalyticsResponse;

public interface SplashView {
    void setData();

    void enableDisableAnalytics(AnalyticsResponse analyticsResponse);
}
