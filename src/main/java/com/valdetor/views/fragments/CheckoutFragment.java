/*
 * Runs the checkout as a container screen. Its steps (shipping address form, shipping options,
 * payment and review) are swapped into frame_checkout_container, while other screens (login,
 * confirm, billing and address editing, card validation) are pushed through manageFragment. On
 * view creation it logs the screen, sets up the action bar, clears any promo for a logged-in user,
 * then asks the presenter for the shipping address. The presenter's callbacks, showShippingAddress
 * and showBillingInfo, pick the first step. shippingAddressDTO holds the copied address shared by
 * later screens. Event bus registration is dropped on hide, detach and routing, and restored after
 * a token-expiry sign-in.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.CheckoutShippingAddressEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.CheckoutPresenter;
import com.valdetor.views.CheckoutView;
import com.valdetor.views.activities.RevolveActivity;

public class CheckoutFragment extends BaseFragment implements CheckoutView {

    private View view;
    /**
     * Read from the arguments in onCreate. When true and no user is logged in, a successful
     * address load goes straight to the shipping address form.
     */
    private boolean isFromUnshippable;
    /**
     * When true, a successful address load opens the review step without asking for billing info.
     * It also changes the back-stack name used by navigateToMultiShippingAddressFragment.
     */
    private boolean isFromBagUnshippable;
    // Checkout Selections
    public ShippingAddressDTO shippingAddressDTO;
    /**
     * This class only reads this field, when a failed billing lookup opens the shipping option
     * step. Unless other code sets it first, that step receives null.
     */
    public String userMode;
    public String giftOptionText;
    public String giftOptionValue;
    /**
     * Serialized to JSON for the confirm screen and handed as an object to the Alipay screen. A
     * null value reaches the confirm screen as the JSON text null.
     */
    public ShippingOptionsResponse selectedShippingOption;
    /**
     * Created in initializePresenter. Every presenter call in this class assumes it exists, except
     * onDetach, which checks for null.
     */
    public CheckoutPresenter checkoutPresenter;

    /**
     * Set when the presenter asks for sign-in after a token expiry. The next time this fragment is
     * unhidden, the event bus is registered again and the flag is cleared.
     */
    private boolean isTokenExpiration;

    /**
     * Stores both flags in the arguments bundle so they survive recreation. onCreate reads them
     * back under the same keys, so the key strings must match in both places.
     */
    public static Fragment newInstance(boolean isFromUnshippable, boolean isFromBagUnshippable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromUnshippable", isFromUnshippable);
        bundle.putBoolean("isFromBagUnshippable", isFromBagUnshippable);
        Fragment fragment = new CheckoutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the presenter with this view, the two managers, the device id and the context, then
     * registers it on the event bus. The unregister calls in onDetach, onHiddenChanged,
     * showShippingAddress and showBillingInfo undo this registration.
     */
    @Override
    void initializePresenter() {
        checkoutPresenter = new CheckoutPresenter(this, new CheckoutManager(), Utilities.getDeviceId(context), new AccountManager(), context);
        checkoutPresenter.registerEventBus();
    }

    /**
     * Called from onCreateView once the layout is inflated, so it runs again whenever the view is
     * recreated, reloading the address each time. The promo is cleared before the address request
     * is sent.
     */
    @Override
    void initialize() {
        Crashlytics.log(CheckoutFragment.class.getName());
        NewRelic.setInteractionName(CheckoutFragment.class.getName());
        ((RevolveActivity) context).setShouldReloadScreen(true);
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CheckoutScreen");
        ((RevolveActivity) context).logUAEvent("Checkout_Screen_View");
        ((RevolveActivity) context).setCookieBanner();
        setUpActionBar();
        // Guests have no promo cleared here; only a logged-in session triggers the presenter call.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            clearPromo();
        }
        // setShippingAddressDTO writes into the existing instance field by field, and may skip the
        // id. A fresh object keeps values from an earlier load from leaking into this one.
        shippingAddressDTO = new ShippingAddressDTO();
        loadShippingAddress();
    }

    private void clearPromo() {
        checkoutPresenter.clearPromoCode();
    }

    /**
     * load shipping address fragment
     */
    public void navigateToShippingAddressFragment(String userMode, String giftOption, String giftTo, String giftFrom, String giftMessage, boolean isFromShippingOption) {
        // From API 17 the step is placed with the child fragment manager, so it lives inside this
        // fragment. Below that, the enclosing manager is used. commitAllowingStateLoss lets the
        // swap go through even after state has been saved, for example when a response arrives in
        // the background, at the cost of losing the change on restore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutDeliveryShippingAddressFragment.newInstance(userMode, giftOption, giftTo, giftFrom, giftMessage, isFromShippingOption), CheckoutDeliveryShippingAddressFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutDeliveryShippingAddressFragment.newInstance(userMode, giftOption, giftTo, giftFrom, giftMessage, isFromShippingOption), CheckoutDeliveryShippingAddressFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    public void navigateToMultiShippingAddressFragment() {
        // Both branches open the same screen. Only the back-stack name differs: the screen's own
        // class name when coming from an unshippable bag, otherwise this class's name.
        if (isFromBagUnshippable) {
            manageFragment(MultiShippingAddressFragment.newInstance(false), MultiShippingAddressFragment.class.getName(), MultiShippingAddressFragment.class.getName());
        } else {
            manageFragment(MultiShippingAddressFragment.newInstance(false), MultiShippingAddressFragment.class.getName(), CheckoutFragment.class.getName());
        }
    }

    private void loadShippingAddress() {
        checkoutPresenter.getCheckoutShippingAddress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are read before super.onCreate. With no arguments bundle, both keep their
        // default of false.
        Bundle checkoutvars = getArguments();
        if (checkoutvars != null) {
            isFromUnshippable = checkoutvars.getBoolean("isFromUnshippable", false);
            isFromBagUnshippable = checkoutvars.getBoolean("isFromBagUnshippable", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_checkout_container, container, false);
        // Resizing the window for the soft keyboard keeps the input fields in the step forms
        // visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initialize();
        return view;
    }

    @Override
    public void showShippingAddress(ShippingAddressInfoEvent shippingAddressInfoEvent) {
        // On a successful load, the country code is saved and the address copied, then routing
        // follows. A guest coming from unshippable items sees the address form, a bag-unshippable
        // flow goes to review, and anything else fetches billing info. A null or failed response
        // skips all of that: it unregisters and shows the form.
        if (shippingAddressInfoEvent.shippingAndBillingAddress != null && shippingAddressInfoEvent.shippingAndBillingAddress.isSuccess()) {
            // On success the response is expected to contain a shipping address; the chained calls
            // here and in setShippingAddressDTO do not check it for null.
            PreferencesManager.getInstance().setCountryCode(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getCountryCode());
            setShippingAddressDTO(shippingAddressInfoEvent);
            if (isFromUnshippable && !PreferencesManager.getInstance().isUserLoggedIn()) {
                navigateToShippingAddressFragment(CheckoutShippingAddressEnum.payment.name(), "", "", "", "", false);
            } else if (isFromBagUnshippable) {
                navigateToCheckoutReviewFragment("", false);
            } else {
                checkoutPresenter.getSelectBillingInfo();
            }
        } else {
            // Unregistering happens before the form is shown, as in showBillingInfo once a route
            // is chosen.
            checkoutPresenter.unregisterEventBus();
            navigateToShippingAddressFragment(CheckoutShippingAddressEnum.payment.name(), "", "", "", "", false);
        }
    }

    /**
     * A null event resets the DTO to an empty one. Otherwise each field is copied from the
     * response's shipping address into the current DTO.
     */
    public void setShippingAddressDTO(ShippingAddressInfoEvent shippingAddressInfoEvent) {
        if (shippingAddressInfoEvent == null) {
            shippingAddressDTO = new ShippingAddressDTO();
        } else {
            // A null id is set to -1 on the response model only, and the DTO's id is left unset
            // (null after the reset in initialize). For example, a null id later becomes a null id
            // in getSelectedShippingAddress, while an id of 42 is stored as the string 42.
            if (shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getId() == null) {
                shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().setId(-1);
            } else {
                shippingAddressDTO.setId(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getId().toString());
            }
            shippingAddressDTO.setCountry(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getCountry());
            shippingAddressDTO.setCountryValue(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getCountryValue());
            shippingAddressDTO.setName(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getName());
            shippingAddressDTO.setStreet(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getStreet());
            shippingAddressDTO.setStreet2(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getStreet2());
            shippingAddressDTO.setStreet2Value(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getStreet2Value());
            shippingAddressDTO.setCity(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getCity());
            shippingAddressDTO.setCityValue(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getCityValue());
            shippingAddressDTO.setState(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getState());
            shippingAddressDTO.setStateValue(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getStateValue());
            shippingAddressDTO.setZip(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getZipCode());
            shippingAddressDTO.setTelephone(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getTelephone());
            shippingAddressDTO.setInternationalID(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getInternationalID());
            shippingAddressDTO.setEmail(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getEmail());
            // The model's selection flag is kept in the DTO's news field.
            // getSelectedShippingAddress maps it back to isSelected.
            shippingAddressDTO.setNews(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getIsSelected());
            // The missing-information flag and its message are carried along so later steps can
            // show them.
            shippingAddressDTO.setMissingInfo(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().isMissingRequiredInformation());
            shippingAddressDTO.setMissingInfoMsg(shippingAddressInfoEvent.shippingAndBillingAddress.getShippingAddress().getMessage());
        }
    }

    /**
     * Each highlight method paints the chosen tab's bar and label white and resets the other two
     * to a black bar and checkout_tab_txt_clr text. All three need view, which exists only after
     * onCreateView.
     */
    public void highlightDeliveryTab() {
        view.findViewById(R.id.tab_delivery_highlight).setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.tab_payment_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        view.findViewById(R.id.tab_review_confirm_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        ((TextView) view.findViewById(R.id.text_delivery)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) view.findViewById(R.id.text_payment)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
        ((TextView) view.findViewById(R.id.text_review_confirm)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
    }

    public void highlightPaymentTab() {
        view.findViewById(R.id.tab_delivery_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        view.findViewById(R.id.tab_payment_highlight).setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.tab_review_confirm_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        ((TextView) view.findViewById(R.id.text_delivery)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
        ((TextView) view.findViewById(R.id.text_payment)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) view.findViewById(R.id.text_review_confirm)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
    }

    public void highlightReviewConfirmTab() {
        view.findViewById(R.id.tab_delivery_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        view.findViewById(R.id.tab_payment_highlight).setBackgroundColor(getResources().getColor(R.color.black));
        view.findViewById(R.id.tab_review_confirm_highlight).setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) view.findViewById(R.id.text_delivery)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
        ((TextView) view.findViewById(R.id.text_payment)).setTextColor(getResources().getColor(R.color.checkout_tab_txt_clr));
        ((TextView) view.findViewById(R.id.text_review_confirm)).setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter may not exist if the fragment is detached before initialization ran.
        if (checkoutPresenter != null) {
            checkoutPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding always unregisters. Showing hides the keyboard and restores the call-us action
        // bar, but registers again only when the hide was caused by the token-expiry sign-in.
        if (hidden) {
            checkoutPresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setUpActionBarForCheckout();
            if (isTokenExpiration) {
                checkoutPresenter.registerEventBus();
                isTokenExpiration = false;
            }
        }
    }

    private void setUpActionBarForCheckout() {
        ActionBar actionBar = ((RevolveActivity) context).getSupportActionBar();
        ((RevolveActivity) context).setDrawerState(true);
        // Without a custom action bar view, nothing is changed beyond the drawer state set above.
        if (actionBar != null && actionBar.getCustomView() != null) {
            actionBar.getCustomView().findViewById(R.id.checkout_Call_Us_Layout).setVisibility(View.VISIBLE);
            final TextView phoneNumber = (TextView) actionBar.getCustomView().findViewById(R.id.checkout_Call_Number);
            ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.image_call);
            imageView.setImageResource(R.drawable.phone_active_v2);
            phoneNumber.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());
            // The dialer is opened with whatever number the label shows at the moment of the
            // click.
            phoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.displayDialer(context, phoneNumber.getText().toString());
                }
            });
        }
    }

    @Override
    public void showBillingInfo(BillingInfoResponse billingInfoResponse) {
        // Unregisters first so no further presenter events reach this fragment. Success opens
        // review in review mode; failure opens shipping options with isFromShippingOption set to
        // true.
        checkoutPresenter.unregisterEventBus();
        if (billingInfoResponse.isSuccess()) {
            navigateToCheckoutReviewFragment(CheckoutShippingAddressEnum.review.name(), false);
        } else {
            navigateToCheckoutShippingOptionFragment(userMode, "", "", "", "", true);
        }

    }

    @Override
    public void navigateToSigninScreen() {
        // The flag must be set before the login screen is pushed, so onHiddenChanged re-registers
        // the event bus when this fragment is shown again.
        isTokenExpiration = true;
        manageFragment(CheckoutLoginFragment.newInstance(false, true,false), CheckoutLoginFragment.class.getName(), CheckoutFragment.class.getName());
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // Repeats the end of initialize: a fresh DTO, then a new address request whose callback
        // routes the flow again.
        shippingAddressDTO = new ShippingAddressDTO();
        loadShippingAddress();
    }

    /**
     * load Review fragment
     */
    public void navigateToCheckoutReviewFragment(String userMode, boolean isFromShippingOption) {
        // Uses the same API-level split and state-loss commit as
        // navigateToShippingAddressFragment, so review replaces whatever step is in the container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutReviewFragment.newInstance(userMode, isFromShippingOption), CheckoutReviewFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutReviewFragment.newInstance(userMode, isFromShippingOption), CheckoutReviewFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * load payment fragment
     */
    public void navigateToCheckoutPaymentFragment(String userMode, boolean isFromShippingOption, int tabIndex, String deletedCardMessage) {
        // tabIndex and deletedCardMessage are passed straight through to the payment step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getChildFragmentManager().beginTransaction().replace(R.id.frame_checkout_container, CheckoutPaymentFragment.newInstance(userMode, isFromShippingOption, tabIndex, deletedCardMessage),
                    CheckoutPaymentFragment.class.getName()).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.frame_checkout_container, CheckoutPaymentFragment.newInstance(userMode, isFromShippingOption, tabIndex, deletedCardMessage),
                    CheckoutPaymentFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * load Shipping fragment
     */
    public void navigateToCheckoutShippingOptionFragment(String userMode, String giftOption, String giftTo, String giftFrom, String giftMessage, boolean isFromShippingOption) {
        // The gift fields and mode are forwarded unchanged to the shipping option step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutShippingOptionFragment.newInstance(userMode, giftOption, giftTo, giftFrom, giftMessage, isFromShippingOption), CheckoutShippingOptionFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_checkout_container, CheckoutShippingOptionFragment.newInstance(userMode, giftOption, giftTo, giftFrom, giftMessage, isFromShippingOption), CheckoutShippingOptionFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The confirm screen receives the payment data plus JSON copies of the address and the chosen
     * shipping option, as they stand at call time.
     */
    public void navigateToCheckoutConfirmFragment(String adyenData) {
        manageFragment(CheckoutConfirmFragment.newInstance(adyenData,
                new Gson().toJson(shippingAddressDTO),
                new Gson().toJson(selectedShippingOption), false), CheckoutConfirmFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void showReCaptchaScreen(String link) {
        // The link is the only value passed besides the final flag; the other arguments are null.
        manageFragment(ReCaptchaFragment.newInstance(null, link, null,null, true), ReCaptchaFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToUnshippableFragment(String productDetails, String productDetailsMsg) {
        manageFragment(UnShippableItemsFragment.newInstance(productDetails, productDetailsMsg, false, false), UnShippableItemsFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToGiftPromoScreen() {
        manageFragment(EditGiftPromoFragment.newInstance(), EditGiftPromoFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToMultiBillingFragment(boolean dutyInclusivePricingCountry) {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        // Turns off the activity's reload flag, which initialize turns on, before pushing the
        // billing screen with the current address as JSON.
        manageFragment(MultiBillingFragment.newInstance(getSelectedShippingAddress(), dutyInclusivePricingCountry), MultiBillingFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToEditBillingFragment(String billingInfoStr, String formMode, int savePaymentData) {
        manageFragment(BillingInformationFormSettingsFragment.newInstance(billingInfoStr, formMode, savePaymentData, true, getSelectedShippingAddress(), false, false),
                BillingInformationFormSettingsFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToEditShippingAddressFragment(String shippingAddressLocal, String formMode, int saveForLaterUse) {
        manageFragment(ShippingAddressFormSettingsFragment.newInstance(shippingAddressLocal, formMode, saveForLaterUse, true, null),
                ShippingAddressFormSettingsFragment.class.getName(), CheckoutFragment.class.getName());
    }

    /**
     * Returns JSON of a model built from the DTO. A null DTO yields JSON for an empty model.
     */
    private String getSelectedShippingAddress() {
        ShippingAndBillingAddress shippingAndBillingAddress = new ShippingAndBillingAddress();
        if (shippingAddressDTO != null) {
            // a missing or non-numeric id is passed on as null
            Integer addressId;
            // Integer.valueOf throws NumberFormatException for null as well as for text. For
            // example, the string 42 gives 42, while null or an empty string gives a null id.
            try {
                addressId = Integer.valueOf(shippingAddressDTO.getId());
            } catch (NumberFormatException e) {
                addressId = null;
            }
            shippingAndBillingAddress.setId(addressId);
            shippingAndBillingAddress.setCountry(shippingAddressDTO.getCountry());
            shippingAndBillingAddress.setName(shippingAddressDTO.getName());
            shippingAndBillingAddress.setStreet(shippingAddressDTO.getStreet());
            shippingAndBillingAddress.setStreet2(shippingAddressDTO.getStreet2());
            shippingAndBillingAddress.setCity(shippingAddressDTO.getCity());
            shippingAndBillingAddress.setState(shippingAddressDTO.getState());
            shippingAndBillingAddress.setZipCode(shippingAddressDTO.getZip());
            shippingAndBillingAddress.setTelephone(shippingAddressDTO.getTelephone());
            shippingAndBillingAddress.setInternationalID(shippingAddressDTO.getInternationalID());
            shippingAndBillingAddress.setEmail(shippingAddressDTO.getEmail());
            // The news field goes back into isSelected, reversing the mapping in
            // setShippingAddressDTO.
            shippingAndBillingAddress.setIsSelected(shippingAddressDTO.getNews());
        }
        return new Gson().toJson(shippingAndBillingAddress);
    }

    public void navigateToCardValidationScreen(String stoken, String checkoutConfirmData, boolean isSplitTender, String paypalMsg, String dropinCountryCode, boolean dutyInclusive) {
        // avoid opening the validation screen twice
        if (!Utilities.isInstanceOf(CreditCardValidationFragment.class, getFragmentManager().findFragmentById(R.id.fragment_container)))
            manageFragment(CreditCardValidationFragment.newInstance(stoken, getSelectedShippingAddress(), checkoutConfirmData, isSplitTender, paypalMsg, dropinCountryCode, dutyInclusive),
                    CreditCardValidationFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToSignInScreen() {
        manageFragment(CheckoutLoginFragment.newInstance(false, true, false), CheckoutLoginFragment.class.getName(), CheckoutFragment.class.getName());
    }

    public void navigateToPrivacyScreen(String fromScreen, String url) {
        manageFragment(CustomerCareDetailsFragment.newInstance(fromScreen, url), CustomerCareDetailsFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
    }

    /**
     * A logged-in user with the login screen on the back stack, or any guest, is popped back past
     * the MyBagFragment entry (inclusive). A logged-in user with no login screen goes back one
     * entry.
     */
    public void navigateBack() {
        Fragment signInFragment = getFragmentManager().findFragmentByTag(CheckoutLoginFragment.class.getName());
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            if (signInFragment != null) {
                getFragmentManager().popBackStackImmediate(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getFragmentManager().popBackStackImmediate();
            }
        } else {
            getFragmentManager().popBackStackImmediate(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Unlike the confirm screen, the Alipay screen receives the DTO and the shipping option as
     * objects rather than JSON.
     */
    public void navigateToAlipayFragment(String adyenData, boolean isOrderFromAlipay) {
        manageFragment(AlipayWeChatWechatCheckoutFragment.newInstance(adyenData, shippingAddressDTO, selectedShippingOption, isOrderFromAlipay),
                AlipayWeChatWechatCheckoutFragment.class.getName(), CheckoutFragment.class.getName());
    }


}
