/*
 * Acts as a set of view callbacks that the presenter calls, and keeps each answer in a field so
 * later steps can use it. The billing info and reward points are held until the bag arrives, and
 * the adapter is then built from all three. The entered security code and the bag's fingerprint
 * URL are reused when the order is submitted. initialize finds the enclosing CheckoutFragment,
 * which then receives the selected shipping option and every navigation. onCreate reads the
 * arguments and initializePresenter creates and registers the presenter; after that, bus
 * registration follows the hidden state and detach.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.OpenContractEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.ApplyRemoveLoyaltyPointsResponse;
import com.valdetor.data.model.ApplyTriplePointsResponse;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.FingerPrintResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.views.CheckoutReviewView;
import com.valdetor.views.adapters.CheckoutReviewAdapter;

import java.util.ArrayList;

/**
 * Review step of checkout, shown inside CheckoutFragment: address, shipping method, payment,
 * rewards and the bag, then the order is placed. Loading runs as a chain: shipping options and
 * billing info, then the reward points, then the bag, which draws the review list. Placing the
 * order may first ask for the security code and collect the device fingerprint (see
 * CheckoutReviewPresenter).
 */
public class CheckoutReviewFragment extends BaseFragment implements CheckoutReviewView {

    /**
     * Root view inflated in onCreateView; both lookups of review_list go through it.
     */
    private View view;
    /**
     * Set in initialize and null when the lookup fails; manageShippingOptions, showShippingAddress
     * and navigateToConfirmFragment check it before use.
     */
    private CheckoutFragment checkoutFragment;
    private CheckoutReviewPresenter checkoutReviewPresenter;
    /**
     * Comes from the arguments and is passed on only to the shipping-option screen.
     */
    private String userMode;
    private boolean isFromShippingOption;
    /**
     * The last bag that had cart items; callOpenContract reads its fingerprint URL and
     * navigateToVerifyCardScreen reads its messages, so both need a bag to have arrived.
     */
    private MyBagResponse myBagResponse;
    private BillingInfoResponse billingInfoResponse;
    private RewardPointsResponse rewardPointsResponse;
    /**
     * Holds the code typed in the security dialog until callOpenContract submits the order with
     * it.
     */
    private String cvv;
    /**
     * Kept on the fragment, so its value outlasts the adapter that showCartSummary replaces with
     * each bag.
     */
    private boolean isViewExpanded;
    private boolean isDefaultTriplePointChecked;

    /**
     * The keys "checkoutUserMode" and "fromShippingOption" must match the ones onCreate reads
     * back.
     */
    public static Fragment newInstance(String userMode, boolean isFromShippingOption) {
        CheckoutReviewFragment checkoutReviewFragment = new CheckoutReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("checkoutUserMode", userMode);
        bundle.putBoolean("fromShippingOption", isFromShippingOption);
        checkoutReviewFragment.setArguments(bundle);
        return checkoutReviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, userMode stays null and isFromShippingOption stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userMode = bundle.getString("checkoutUserMode");
            isFromShippingOption = bundle.getBoolean("fromShippingOption", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // The presenter receives this view, new checkout and product managers, the device id and
        // the context.
        checkoutReviewPresenter = new CheckoutReviewPresenter(this, new CheckoutManager(), new ProductManager(), Utilities.getDeviceId(context), context);
        checkoutReviewPresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout_review, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(CheckoutReviewFragment.class.getName());
        NewRelic.setInteractionName(CheckoutReviewFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CheckoutReviewScreen");
        // Same lookup as the other child screens: the parent fragment from JELLY_BEAN_MR1 on,
        // otherwise the fragment tagged with CheckoutFragment's class name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkoutFragment = (CheckoutFragment) getParentFragment();
        } else {
            checkoutFragment = (CheckoutFragment) getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
        }
        if (checkoutFragment != null) {
            // Marks the review step in the checkout header.
            checkoutFragment.highlightReviewConfirmTab();
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.review_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts the load chain when the view is first built.
        loadReviewData();
    }

    private void loadReviewData() {
        // Both requests start together; the shipping options land in manageShippingOptions and the
        // billing info in showBillingInfo, which carries the chain on, so neither answer waits for
        // the other.
        checkoutReviewPresenter.getCheckoutShippingOptionsAsync();
        checkoutReviewPresenter.getSelectBillingInfo();
    }

    /**
     * The payment list is not shown on this screen: the chosen payment comes with the billing
     * info.
     */
    @Override
    public void setPaymentType(String[] paymentTypes) {
    }

    /**
     * The option the server marks selected becomes the checkout's shipping option, which the
     * header and footer rows read.
     */
    @Override
    public void manageShippingOptions(ShippingOptionsResponse[] shippingOptionsResponseList) {
        // Every option marked selected is assigned in turn, so with several the last one wins;
        // with none, the earlier choice stays.
        if (shippingOptionsResponseList != null && checkoutFragment != null) {
            for (ShippingOptionsResponse shippingOption : shippingOptionsResponseList) {
                if (shippingOption.isSelected()) {
                    checkoutFragment.selectedShippingOption = shippingOption;
                }
            }
        }
    }

    @Override
    public void showBillingInfo(BillingInfoResponse billingInfoResponse) {
        // Stored for the adapter built in showCartSummary; the next step of the chain asks for the
        // reward points.
        this.billingInfoResponse = billingInfoResponse;
        checkoutReviewPresenter.getLoyaltyData("");
    }

    @Override
    public void showRewardPoints(RewardPointsResponse rewardPointsResponse, String allowVerifyEmail) {
        this.rewardPointsResponse = rewardPointsResponse;
        // Stored for the adapter, then the bag is requested with allowVerifyEmail passed on; the
        // answer arrives in showCartSummary.
        checkoutReviewPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, true, allowVerifyEmail);
    }

    @Override
    public void showCartSummary(MyBagResponse myBagResponse) {
        // A missing bag or missing item list shows a generic error and leaves the previous adapter
        // and myBagResponse in place.
        if (myBagResponse == null || myBagResponse.getCartItems() == null) {
            showError(getString(R.string.something_wrong), "MyBagResponseEvent", null);
            return;
        }
        this.myBagResponse = myBagResponse;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.review_list);
        // The adapter uses the billing and reward answers stored by the earlier steps; refreshes
        // that reload only the bag reuse those stored values. The activity must be an
        // AppCompatActivity.
        recyclerView.setAdapter(new CheckoutReviewAdapter((AppCompatActivity) getActivity(), myBagResponse, billingInfoResponse,
                checkoutReviewPresenter, rewardPointsResponse, context, this));
    }

    @Override
    public void showShippingAddress(ShippingAddressInfoEvent shippingAddressInfoEvent) {
        // The address goes to the checkout only on a successful answer; the review reloads either
        // way.
        if (checkoutFragment != null && shippingAddressInfoEvent.shippingAndBillingAddress != null
                && shippingAddressInfoEvent.shippingAndBillingAddress.isSuccess()) {
            checkoutFragment.setShippingAddressDTO(shippingAddressInfoEvent);
        }
        loadReviewData();
    }

    @Override
    public void onSaveShippingOption(SaveShippingOptionResponse saveShippingOptionResponse) {
        // Only the bag is reloaded after a shipping option is saved; the stored billing and reward
        // answers are kept.
        checkoutReviewPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, true, "");
    }

    /**
     * A screen opened from the review (address, payment, promo) reports what it changed.
     */
    @Override
    public void refreshScreen(ReviewScreenEnum screenEnum) {
        // A shipping-address change fetches the address first, and showShippingAddress then reruns
        // the chain; a billing change reruns the chain directly; anything else reloads only the
        // bag.
        if (screenEnum == ReviewScreenEnum.shippingaddress) {
            checkoutReviewPresenter.getCheckoutShippingAddress();
        } else if (screenEnum == ReviewScreenEnum.billingaddress) {
            loadReviewData();
        } else {
            checkoutReviewPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, true, "");
        }
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // After signing in again, the whole chain is run so every answer is refetched.
        loadReviewData();
    }

    @Override
    public void updateDataForRewards(ApplyRemoveLoyaltyPointsResponse applyData) {
        // Reloading the reward points also reloads the bag, through showRewardPoints.
        checkoutReviewPresenter.getLoyaltyData("");
    }

    @Override
    public void updateDataForTriplePoints(ApplyTriplePointsResponse applyData) {
        checkoutReviewPresenter.getLoyaltyData("");
    }

    @Override
    public void showMessageDialog(ArrayList<String> messageList) {
        // Each message is shown on its own line of one alert.
        showCustomAlertDialog(getString(R.string.app_name), TextUtils.join("\n", messageList));
    }

    @Override
    public void showMessageView() {
        // Nothing is shown until the reward points have arrived.
        if (rewardPointsResponse != null) {
            showCustomAlertDialog(getString(R.string.reward_points), rewardPointsResponse.getAmountAvailableFormatted());
        }
    }

    @Override
    public void showDialog(String title, String message, boolean isCancelFlagNeeded) {
        showCustomAlertDialog(title, message);
    }

    @Override
    public void showDetailsPopUp(String header, String message) {
        showMsgDialog(header, message);
    }

    /**
     * Asks for the card's security code; it is checked by the server before the order goes on.
     */
    @Override
    public void showSecurityCodePopup(BillingInfo billingInfo, boolean selectPaymentCard, final boolean isAskCVV, final boolean isTotalZero) {
        final EditText securityCode = new EditText(context);
        // Number keyboard with the digits masked.
        securityCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Cancel only closes the dialog; the order does not go on.
        new AlertDialog.Builder(context)
                .setTitle(billingInfo.getPaymentSummary())
                .setView(securityCode)
                .setPositiveButton(R.string.dialog_ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored in the field before validation so callOpenContract can reuse it
                        // once the server accepts it.
                        cvv = securityCode.getText().toString().trim();
                        checkoutReviewPresenter.validateCVVAsync(cvv, isAskCVV, isTotalZero);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSecurityCodeError(String errorMessage) {
        showCustomAlertDialog(getString(R.string.app_name), errorMessage);
    }

    /**
     * The security code was accepted: the order goes on with it.
     */
    @Override
    public void callOpenContract(boolean isAskCVV, boolean isTotalZero) {
        // Uses the code stored by the dialog and the fingerprint URL of the last bag.
        checkoutReviewPresenter.submitOrderAsync(false, cvv, isAskCVV, isTotalZero, myBagResponse.getFingerprintURL());
    }

    /**
     * Loads the fingerprint page in a hidden WebView and reads its answer (a FingerPrintResponse
     * as JSON). A fingerprint that needs a payment contract opens one first; otherwise the order
     * is submitted with the fingerprint, or with none when the page gave no answer.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void getFingerPrintData(String fingerPrintUrl, final boolean isAskCVV, final boolean isTotalZero) {
        // The WebView is never added to a layout, so the page loads off screen.
        showLoading();
        WebView webView = new WebView(context);
        // Needed both for the page's own script and for evaluateJavascript below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView page, String url) {
                // Reads the page's body text once it has finished loading.
                page.evaluateJavascript("document.body.innerText", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        FingerPrintResponse fingerPrintResponse = null;
                        try {
                            // evaluateJavascript returns the result JSON-encoded, so the text
                            // arrives as a quoted JSON string; the first parse unwraps it to the
                            // body text and the second parses that text as a FingerPrintResponse.
                            fingerPrintResponse = new Gson().fromJson(new Gson().fromJson(value, String.class), FingerPrintResponse.class);
                        } catch (JsonParseException e) {
                            // A parse failure is only logged; the response stays null and the
                            // order is submitted without a fingerprint.
                            Crashlytics.log("fingerprint: " + e.getMessage());
                        }
                        // A contract is opened only when the answer is both successful and marked
                        // required; in every other case the order is submitted at once, with the
                        // result when there is one.
                        if (fingerPrintResponse != null && fingerPrintResponse.isSuccess() && fingerPrintResponse.isRequired()) {
                            checkoutReviewPresenter.callOpenContract(fingerPrintResponse.getResult(), isAskCVV, isTotalZero);
                        } else {
                            checkoutReviewPresenter.callSubmitOrderAsync(fingerPrintResponse != null ? fingerPrintResponse.getResult() : null, null, null);
                        }
                        // The page is destroyed once its answer has been handled.
                        page.destroy();
                    }
                });
            }
        });
        webView.loadUrl(fingerPrintUrl);
    }

    /**
     * The payment contract is open: the order is submitted with the fingerprint it was opened
     * for.
     */
    @Override
    public void loadRedirectChallengeUrl(OpenContractEvent challengeUrl, boolean isAskCVV, boolean isTotalZero, String authenticationId) {
        checkoutReviewPresenter.callSubmitOrderAsync(authenticationId, null, null);
    }

    @Override
    public void callSubmitOrderAsyncForGuest(String stPayBy) {
        // The guest's payment choice goes in as the second argument, with no fingerprint.
        checkoutReviewPresenter.callSubmitOrderAsync(null, stPayBy, null);
    }

    /**
     * A captcha request goes to the captcha screen; an Alipay or WeChat order goes on to its
     * payment screen, any other order to the confirmation.
     */
    @Override
    public void navigateToConfirmFragment(SubmitOrderResponse submitOrderResponse) {
        if (submitOrderResponse == null || checkoutFragment == null) {
            return;
        }
        // The captcha check comes before the success check, so a captcha answer never reaches the
        // confirmation.
        if (submitOrderResponse.isReCAPTCHA()) {
            checkoutFragment.showReCaptchaScreen(submitOrderResponse.getReCAPTCHAHref());
        } else if (submitOrderResponse.isSuccess()) {
            // The order was placed, so the stored bag count is reset to zero.
            PreferencesManager.getInstance().setMyBagCount(0);
            // The whole response is passed to the next screen as JSON.
            String submitData = new Gson().toJson(submitOrderResponse);
            String paymentType = billingInfoResponse != null && billingInfoResponse.getBillingInfo() != null
                    ? billingInfoResponse.getBillingInfo().getPaymentType() : null;
            // The match ignores case: "WeChat Pay" becomes "wechat pay" and goes to the Alipay
            // screen with false, while "Alipay" goes there with true; a missing payment type goes
            // to the confirmation.
            if (paymentType != null && (paymentType.toLowerCase().contains("alipay") || paymentType.toLowerCase().contains("wechat"))) {
                checkoutFragment.navigateToAlipayFragment(submitData, paymentType.toLowerCase().contains("alipay"));
            } else {
                checkoutFragment.navigateToCheckoutConfirmFragment(submitData);
            }
        } else {
            // The error message is shown when present, otherwise the status message; the raw
            // response JSON goes along with it.
            showError(TextUtils.isEmpty(submitOrderResponse.getErrorMsg()) ? submitOrderResponse.getStatusMsg() : submitOrderResponse.getErrorMsg(),
                    "SubmitOrderEvent", new Gson().toJson(submitOrderResponse));
        }
    }

    @Override
    public void navigateToShippingAddressScreen() {
        checkoutFragment.navigateToMultiShippingAddressFragment();
    }

    @Override
    public void navigateToShippingAddressMethodScreen() {
        // Passes on the mode and the shipping-option flag from the arguments.
        checkoutFragment.navigateToCheckoutShippingOptionFragment(userMode, "", "", "", "", isFromShippingOption);
    }

    @Override
    public void navigateToEditBillingScreen(String billingInfo, String formMode, int billingAddressId) {
        checkoutFragment.navigateToEditBillingFragment(billingInfo, formMode, billingAddressId);
    }

    @Override
    public void navigateToGiftPromoScreen() {
        checkoutFragment.navigateToGiftPromoScreen();
    }

    @Override
    public void navigateToMultiBillingScreen(boolean isDutyInclusivePricingCountry) {
        checkoutFragment.navigateToMultiBillingFragment(isDutyInclusivePricingCountry);
    }

    @Override
    public void navigateToSigninScreen() {
        checkoutFragment.navigateToSigninScreen();
    }

    @Override
    public void navigateToPrivacyScreen(String title, String url) {
        checkoutFragment.navigateToPrivacyScreen(title, url);
    }

    @Override
    public void navigateToVerifyCardScreen(boolean isStoreCredit) {
        // Store credit and card verification use different messages from the last bag, so a bag
        // must have been loaded.
        String message = isStoreCredit ? myBagResponse.getStoreCreditVerificationRequiredMsg() : myBagResponse.verificationRequiredMsg;
        checkoutFragment.navigateToCardValidationScreen(message, myBagResponse.delimiter, isStoreCredit,
                myBagResponse.getPayPalDeletedForVerificationMsg(), PreferencesManager.getInstance().getCountryCode(),
                myBagResponse.isDutyInclusivePricingCountry());
    }

    public boolean getIsViewExpanded() {
        return isViewExpanded;
    }

    public void setIsViewExpanded(boolean isViewExpanded) {
        this.isViewExpanded = isViewExpanded;
    }

    public void setISDefaultTriplePointChecked(boolean isDefaultTriplePointChecked) {
        this.isDefaultTriplePointChecked = isDefaultTriplePointChecked;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The check keeps onDetach from failing when no presenter was created.
        if (checkoutReviewPresenter != null) {
            checkoutReviewPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, this screen does not handle bus events; they are registered again when it
        // is shown.
        if (hidden) {
            checkoutReviewPresenter.unregisterEventBus();
        } else {
            checkoutReviewPresenter.registerEventBus();
            // As on the other checkout screens: a form that saved (e.g. the billing form) asks for a reload, since
            // its refresh event was posted while this screen was still hidden.
            if (((com.valdetor.views.activities.RevolveActivity) context).isShouldReloadScreen()) {
                ((com.valdetor.views.activities.RevolveActivity) context).setShouldReloadScreen(false);
                // The flag is cleared before reloading so that one request causes one reload.
                loadReviewData();
            }
        }
    }
}
