/*
 * Contract for entering the checkout shipping address. It supports address predictions and
 * auto-mapping, a country dropdown and field error messages. The presenter can also send an
 * address verification popup, updated cart summary and sign-in data. On success it moves on to
 * shipping options, or lists products that cannot be shipped to the address.
 */
package com.valdetor.views;

import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyAddressResponse;

import java.util.List;

public interface CheckoutShippingAddressView extends LoadDataView {


    void getCountryList(String plcSelect);

    void setGoogleSession(PredictionsResponse predictionsResponse);

    void setMappingData(AutoMappingResponse autoMappingResponse);

    /**
     * shouldTrigger travels with the country array and lets the screen choose whether filling the
     * dropdown also fires its selection handling.
     */
    void setDropDown(CountryList[] countryListArray, boolean shouldTrigger);

    void setErrorMessages(List<FieldErrorMessageResponse> errorMessages);

    /**
     * Receives the unshippable products along with the message explaining why they cannot be
     * shipped.
     */
    void navigateToFragment(List<ProductDetails> unShippableProducts, String message);

    void updateCartSummary(MyBagResponse myBagResponse);

    void updateSignInData(SignInResponse signInResponseObject);

    void showVerifyAddressPopup(VerifyAddressResponse verifyAddressResponse);

    void navigateToCheckoutShippingOptionFragment(SaveShippingAddressResponse saveShippingAddressResponse);

    void navigateBack();

    void clearStack();

    void navigateToSignInScreen();

    void refreshScreenAfterSignInOnTokenExp();

}
