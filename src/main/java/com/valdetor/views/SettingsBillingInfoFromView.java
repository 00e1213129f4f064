/*
 * Callbacks for a billing information form: field error messages, a country dropdown and lookup,
 * payment types, address mapping data, saving, and navigation back or to sign-in.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.PredictionsResponse;

import java.util.List;

/**
 * this interface is for the billing information form screen
 */
public interface SettingsBillingInfoFromView extends LoadDataView {
    void navigateBackScreen();

    void setErrorMessages(List<FieldErrorMessageResponse> fieldErrorsMessage);

    void showPaypalmerchantError();

    void logoutBillingFormView();

    void navigateToBillingAddressesFragment(SavePaymentEvent savePaymentEvent);
    void refreshScreenAfterSignInOnTokenExp();
    void navigateToSignInScreen();
    void navigateBack(boolean isMultiSippingRes);

    void setGoogleSession(PredictionsResponse predictionsResponse);

    void setMappingData(AutoMappingResponse autoMappingResponse);

    /**
     * The countries array arrives with a separate isCountryPresent flag, so the flag is not
     * derived from the array here.
     */
    void setDropDown(CountryList[] countries, boolean isCountryPresent);

    /**
     * Takes a country code String, while setDropDown takes CountryList objects.
     */
    void fetchCountryList(String countryCode);

    void setPaymentType(String[] paymentTypes);

}
