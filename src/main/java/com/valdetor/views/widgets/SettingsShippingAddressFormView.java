/*
 * Declares the callbacks that a shipping-address form screen gives its presenter: filling country
 * choices and address fields, showing address verification and auto-mapping results and field
 * errors, and moving between screens after saving, signing in, signing out or going back.
 */
package com.valdetor.views.widgets;

import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.VerifyAddressResponse;
import com.valdetor.views.LoadDataView;

import java.util.List;

public interface SettingsShippingAddressFormView extends LoadDataView {
    /**
     * Receives the country list as a single String, while setDropDown receives it as parsed
     * CountryList entries.
     */
    void getCountryList(String countryList);

    void setDropDown(CountryList[] countryList, boolean isFromSettings);

    void showVerifyAddressPopup(VerifyAddressResponse verifyAddressResponse);

    void setShippingAddressData(ShippingAddressInfoEvent shippingAddressEvent);

    void setMappingData(AutoMappingResponse autoMappingResponse);

    void navigateToReviewScreen();

    void setErrorMessages(List<FieldErrorMessageResponse> errorFieldResponses);

    void setGoogleSession(PredictionsResponse predictionsResponse);

    void navigateToSignInScreen();

    void refreshScreenAfterSignInOnTokenExp();

    void navigateToShippingAddressesFragment(SaveShippingAddressResponse saveShippingAddressResponse);

    void navigateBackScreen();

    void logoutShippingFormView();
}
