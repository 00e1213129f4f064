package com.valdetor.views;

/**
 * this interface is app to manage My Settings screen behavior
 */
public interface MySettingsView {
    /**
     * Not a LoadDataView, so implementers need only these two methods.
     */
    void logoutMySettings();

    void navigateToSettings(int settingsBillingInfo);
}
