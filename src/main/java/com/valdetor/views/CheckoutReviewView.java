/*
 * Contract for the checkout review screen, the densest step of checkout. The presenter feeds it
 * the cart summary, rewards, shipping options and address, billing info and payment types. It
 * updates the screen after loyalty or triple points are applied. Card checks go through the
 * security code popup, then the open-contract, fingerprint and redirect-challenge steps. The
 * screen then either submits the order and moves to confirmation or routes back to an earlier
 * checkout screen to edit.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.OpenContractEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.ApplyRemoveLoyaltyPointsResponse;
import com.valdetor.data.model.ApplyTriplePointsResponse;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.common.ReviewScreenEnum;

import java.util.ArrayList;

public interface CheckoutReviewView extends LoadDataView {
    void showCartSummary(MyBagResponse myBagResponse);

    void showRewardPoints(RewardPointsResponse rewardPointsResponse, String nonRefundValue);

    void manageShippingOptions(ShippingOptionsResponse[] shippingOptionsResponseList);

    void showShippingAddress(ShippingAddressInfoEvent shippingAddressInfoEvent);

    void onSaveShippingOption(SaveShippingOptionResponse saveShippingOptionResponse);


    void showBillingInfo(BillingInfoResponse billingInfoResponse);

    void setPaymentType(String[] paymentTypes);

    /**
     * Takes a list of messages and shows them together in one dialog, where showDialog and
     * showMsgDialog each take a single title and message.
     */
    void showMessageDialog(ArrayList<String> messageList);

    void showMessageView();

    void showDialog(String title, String message, boolean isCancelFlagNeeded);

    void showMsgDialog(String title, String message);

    void updateDataForRewards(ApplyRemoveLoyaltyPointsResponse applyData);

    void updateDataForTriplePoints(ApplyTriplePointsResponse applyData);

    /**
     * The three flags after the card tell the popup whether it selects a payment card, whether it
     * is shown on the checkout LES screen, and whether it was opened from checkout.
     */
    void showSecurityCodePopup(BillingInfo billingInfo, boolean selectPaymentCard, boolean isCheckOutLESScreen, boolean fromCheckout);

    void showSecurityCodeError(String errorMessage);
    /**
     * The same isOpenContract and isAddPayment pair appears on this call and the next two, so one
     * card flow carries its mode through every step.
     */
    void callOpenContract(boolean isOpenContract, boolean isAddPayment);
    void getFingerPrintData(String orgId, boolean noRiskRequired, boolean isAddPayment);
    /**
     * The challenge event is passed with the authentication id so the redirect page can be tied to
     * that authentication.
     */
    void loadRedirectChallengeUrl(OpenContractEvent challengeUrl, boolean isOpenContract, boolean isAddPayment, String authenticationId);
    void refreshScreen(ReviewScreenEnum screenEnum);

    void navigateToShippingAddressScreen();

    /**
     * requestCode travels with the source and page name so the edit screen's result can be matched
     * when it returns.
     */
    void navigateToEditBillingScreen(String source, String pageName, int requestCode);

    void navigateToShippingAddressMethodScreen();

    void navigateToGiftPromoScreen();

    void navigateToMultiBillingScreen(boolean flag);

    void navigateToSigninScreen();

    void navigateToPrivacyScreen(String title, String url);

    void navigateToConfirmFragment(SubmitOrderResponse submitOrderResponse);

    /**
     * Takes the chosen pay-by value as a string and submits the order on the guest path.
     */
    void callSubmitOrderAsyncForGuest(String stPayBy);

    void navigateToVerifyCardScreen(boolean verifyCreditCard);
    void showDetailsPopUp(String storeLocatorEnabledDate, String keyCheckoutCashExpDate);

    void refreshScreenAfterSignInOnTokenExp();

}
