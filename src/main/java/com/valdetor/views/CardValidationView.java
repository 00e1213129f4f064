/*
 * Contract for the card validation screen. It shows saved billing cards and payment types, reports
 * errors, and navigates to sign-in, new payment, PayPal login or review. It can also refresh
 * itself after a sign-in caused by an expired token.
 */
package com.valdetor.views;

import com.valdetor.data.model.BillingInfo;

import java.util.List;

public interface CardValidationView extends LoadDataView{
    void setPaymentType(String[] paymentType);

    void showErrorMessage();

    void showCardDetails(List<BillingInfo> billingInfo);

    void verificationEmailSuccess();

    void navigateToSignInScreen();

    void refreshScreenAfterSignInOnTokenExp();

    void navigateToAddNewPaymentFragment();

    void navigateToPaypalLogin();

    void navigateToReviewConfirmScreen();

    void showPaypalMerchantError();

}
