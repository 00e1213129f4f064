/*
 * Contract for customer care. It fills in side bar preferences and style expert messages, and
 * enables or disables analytics from the response.
 */
package com.valdetor.views;

import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.data.model.SideBarResponse;
import com.valdetor.data.model.StyleExpertMsgResponse;

/**
 * View for customer care
 */
public interface CustomerCareView extends LoadDataView {

    void setPreferences(SideBarResponse sideBarResponse);
    void setMessages(StyleExpertMsgResponse styleExpertMsgResponse);
    void enableDisableAnalytics(AnalyticsResponse analyticsResponse);
}
