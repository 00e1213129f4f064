/*
 * Extends LoadDataView with one callback that receives an AnalyticsResponse.
 */
package com.valdetor.views;

import com.valdetor.data.model.AnalyticsResponse;

public interface GoogleAnalyticsView extends LoadDataView{
    void enableDisableAnalytics(AnalyticsResponse analyticsResponse);
}
