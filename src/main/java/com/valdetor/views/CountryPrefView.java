/*
 * Contract for country preferences. It shows selected preferences and the home page data, asks the
 * user to confirm a change through a dialog, and reports the save status.
 */
package com.valdetor.views;

import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.SelectedPreferenceData;

/**
 * View for the country preferences
 */
public interface CountryPrefView extends LoadDataView {

    void showUpdatePreferenceDialog();

    void setPreferences(SelectedPreferenceData selectedPreferenceData);

    void setHomePageData(HomePageSliderResponse homePageSliderResponse);

    void setStatus(GenericSuccessResponse genericSuccessResponse);

}
