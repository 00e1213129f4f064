/*
 * Contract for the checkout payment screen. It inherits the code-application callbacks from
 * CheckoutGiftCertificateView and the loading contract from LoadDataView. It adds address
 * prediction and mapping, a country dropdown, billing info, payment types and PayPal merchant
 * errors. Its navigation covers sign-in, going back, clearing the stack and moving to review.
 */
package com.valdetor.views;

import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.PredictionsResponse;

public interface CheckoutPaymentView extends CheckoutGiftCertificateView, LoadDataView {

    void setGoogleSession(PredictionsResponse predictionsResponse);

    void setMappingData(AutoMappingResponse autoMappingResponse);

    void setDropDown(CountryList[] countryListArray,boolean isClickType);

    void showCountryList(String currencyCode);

    void showBillingInfo(BillingInfoResponse billingInfoResponse);

    void setPaymentType(String[] paymentTypes);

    void showPaypalMerchantError();

    void navigateToSigninScreen();

    void refreshScreenAfterSignInOnTokenExp();

    void navigateBack();

    void clearStack();

    /**
     * isNavigate travels with the applied-code result and decides whether the move to review
     * happens.
     */
    void navigateToReviewFragment(ApplyCodeResponse applyCodeResponse, boolean isNavigate);
}
