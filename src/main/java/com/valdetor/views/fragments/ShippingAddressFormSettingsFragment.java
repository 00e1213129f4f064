/*
 * Runs the add or edit shipping address form for settings or for the checkout edit screen, built
 * on a DynamicShippingAddressForm widget and driven by SettingsShippingAddressFormPresenter.
 * newInstance packs the arguments into a Bundle, and onCreate reads them back into fields.
 * onCreateView inflates the layout and calls initialize, which hides the save button and starts
 * the country load. The getCountryList(String) callback then builds the form, fills it in update
 * mode and shows save. On save, a US address goes through verifyAddress and showVerifyAddressPopup
 * before saveAddress, while other countries are saved directly.
 * navigateToShippingAddressesFragment then decides where to go, and the presenter's event bus
 * registration is tied to detach, back navigation and hidden state.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.VerifyAddressResponse;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SettingsShippingAddressFormPresenter;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.widgets.DynamicShippingAddressForm;
import com.valdetor.views.widgets.SettingsShippingAddressFormView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * ShippingAddressFormSettingsFragment
 * Class for showing the Shipping form.
 *
 */
public class ShippingAddressFormSettingsFragment extends BaseFragment
        implements ShippingAddressView,
        SettingsShippingAddressFormView {
    /**
     * Store message read from the "isStoreMessage" argument. In update mode a non-empty value
     * switches the heading to the account creation text and runs the empty-field check as soon as
     * the form is built.
     */
    private String message;
    /**
     * The Shipping address json.
     */
    private String shippingAddressJson;
    /**
     * The Address id.
     */
    private int addressID;
    /**
     * The User action.
     */
    private String userAction;
    /**
     * The Shipping address dto.
     */
    private ShippingAddressDTO shippingAddressDTO;
    /**
     * The Save.
     */
    private CustomButton save;
    /**
     * The Settings shipping address form presenter.
     */
    private SettingsShippingAddressFormPresenter
            settingsShippingAddressFormPresenter;
    /**
     * Root view inflated in onCreateView. Every findViewById in initialize goes through it, so
     * initialize can only run after inflation.
     */
    private View view;
    /**
     * When true, the action bar is set up, save is labelled save_button, and after a save a
     * logged-in user stays here while the presenter loads the saved address by id.
     */
    private boolean isFromCheckoutEditScreen;
    /**
     * The Ship.
     */
    private String ship;

    /**
     * The Dynamic shipping address form.
     */
    private DynamicShippingAddressForm dynamicShippingAddressForm;

    /**
     * new instance.
     * @param shippingAddressJson   the shippingAddressJson.
     * @param userAction   the user action.
     * @param addressId   the address id.
     * @param isFromCheckoutEditScreen   whether opened from the checkout edit screen.
     * @param message   the store message.
     * @return the instance of fragment.
     */
    public static Fragment newInstance(final String shippingAddressJson,
                                       final String userAction,
                                       final int addressId,
                                       final boolean isFromCheckoutEditScreen,
                                       final String message) {
        // The Bundle keys written here must match the ones read in onCreate; the message goes
        // under "isStoreMessage".
        ShippingAddressFormSettingsFragment fragment
                = new ShippingAddressFormSettingsFragment();
        Bundle args = new Bundle();
        args.putString("userAction", userAction);
        args.putString("shippingAddress", shippingAddressJson);
        args.putInt("addressId", addressId);
        args.putBoolean("isFromCheckoutEditScreen", isFromCheckoutEditScreen);
        args.putString("isStoreMessage", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * To initialize settingsShippingAddressFormPresenter.
     */
    @Override
    void initializePresenter() {


        // initialize calls this presenter through getCountryList(), so it must exist before
        // onCreateView. Registering on the event bus lets its responses reach this view;
        // unregister() and onHiddenChanged undo it.
        CheckoutManager checkoutManager = new CheckoutManager();
        settingsShippingAddressFormPresenter
                = new SettingsShippingAddressFormPresenter(ShippingAddressFormSettingsFragment.this,
                checkoutManager,
                Utilities.getDeviceId(context), context);
        settingsShippingAddressFormPresenter.registerEventBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(ShippingAddressFormSettingsFragment.class.getName());
         NewRelic.setInteractionName(ShippingAddressFormSettingsFragment.class.getName());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1, false or "". A null string stored in the Bundle, such
            // as the null message passed by ShippingAddressSettingsFragment, also reads back as
            // "". With no Bundle at all, the fields keep their Java defaults (0, false, null).
            addressID = bundle.getInt("addressId", -1);
            isFromCheckoutEditScreen = bundle.getBoolean(
                    "isFromCheckoutEditScreen",
                    false);
            userAction = bundle.getString("userAction", "");
            shippingAddressJson = bundle.getString("shippingAddress", "");
            message = bundle.getString("isStoreMessage", "");
        }

    }

    /**
     * To initalize page items.
     */
    @Override
    void initialize() {
        Crashlytics.log(ShippingAddressFormSettingsFragment.class.getName());
        // Save stays hidden until the country data arrives and getCountryList(String) shows it, so
        // the user cannot submit an unbuilt form.
        save = (CustomButton) view.findViewById(R.id.id_save);
        save.setVisibility(View.GONE);
        // Only starts the asynchronous load; the form is set up later in the
        // getCountryList(String) callback.
        getCountryList();
        if (isFromCheckoutEditScreen) {
            setUpActionBar();
        }
        shippingAddressDTO = new ShippingAddressDTO();



        // The edit heading is chosen only for the "update" action; every other action gets the add
        // heading.
        if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
            if (!TextUtils.isEmpty(message)) {
                ((CustomTextView) view.findViewById(R.id.id_cta))
                        .setText(R.string.account_creation_msg);
            } else {
                ((CustomTextView) view.findViewById(R.id.id_cta)).setText(R.string.edit_address);
            }
            save.setText(R.string.update_text);
        } else {
            ((CustomTextView) view.findViewById(R.id.id_cta))
                    .setText(getResources().getString(R.string.add_address));
        }
        // Runs after the update branch, so from checkout the label is save_button even when
        // editing.
        if (isFromCheckoutEditScreen) {
            setUpActionBar();
            save.setText(R.string.save_button);
        }
        view.findViewById(R.id.id_back)
                .setVisibility(View.VISIBLE);
        view.findViewById(R.id.id_address_main_layout)
                .setVisibility(View.VISIBLE);
        dynamicShippingAddressForm = (DynamicShippingAddressForm)view.findViewById(R.id.id_dynamic_form);
        dynamicShippingAddressForm.setVisibility(View.VISIBLE);

        ((RevolveActivity) context).setShouldReloadScreen(false);

        view.findViewById(R.id.id_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops without setting the activity's reload flag, which is still false
                        // from above, so the address list does not refetch on a plain back.
                        getFragmentManager().popBackStack();
                    }
                });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id from the arguments: positive for an existing address, -1 or 0 for a
                // new one.
                validateShippingAddressForm(addressID);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_shipping_address_form,
                        container, false);
        // Resizing the window for the soft keyboard keeps the lower form fields reachable while
        // typing.
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager
                                .LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
        initialize();
        return view;
    }


    /**
     * To get country list from API.
     **/
    private void getCountryList() {
        // setUpPredictions runs before the country and state request. The country data comes back
        // through getCountryList(String) below, which builds the form.
        settingsShippingAddressFormPresenter.setUpPredictions();
        settingsShippingAddressFormPresenter
                .getCountryStateListAsync();

    }

    @Override
    public void getCountryList(final String countryList) {
        // Builds the form fields from the country list string and hands the form this view, the
        // presenter, the checkout flag and the store message.
        dynamicShippingAddressForm.setupData(countryList,
                ShippingAddressFormSettingsFragment.this,
                settingsShippingAddressFormPresenter,
                isFromCheckoutEditScreen,
                message);

        // Email is hidden for a logged-in user, and always in update mode.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            dynamicShippingAddressForm.hideEmailField();
        }
        if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
            showFilledForm();
            dynamicShippingAddressForm.hideEmailField();
            // With a store message, the loaded address is validated at once so empty required
            // fields are flagged before the user acts.
            if (!TextUtils.isEmpty(message)) {
                dynamicShippingAddressForm.validateEmptyShippingAddressCheck();
            }
        }
        // The form is now built, so submitting is allowed.
        save.setVisibility(View.VISIBLE);
    }


    /**
     * To show filled fields on Address form screen using json data
     * when user click on edit address.
     **/
    private void showFilledForm() {


        // The local DTO shadows the field, so the field is left untouched. On malformed JSON the
        // stack trace is printed and the form stays empty.
        try {
            Gson gson = new Gson();
            ShippingAddressDTO shippingAddressDTO =
                    gson.fromJson(shippingAddressJson, ShippingAddressDTO.class);
            dynamicShippingAddressForm.showFilledAddressFormWithUserData(
                    shippingAddressDTO);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to validate the shipping address form fields and verify or save the address.
     */
    private void validateShippingAddressForm(final int addressId) {

        // Nothing is sent unless every required field passes the widget's empty check.
        if (dynamicShippingAddressForm.validateEmptyShippingAddressCheck()) {

            shippingAddressDTO = saveShippingAddress(addressId);

            // Example: addressId 42 gives "false", while -1 or 0 gives "true". It is kept in a
            // field because showVerifyAddressPopup reuses it after verification.
            ship = addressId > 0 ? "false" : "true";
            // A country that matches the US name or code, ignoring case, is verified first, and
            // the reply arrives in showVerifyAddressPopup. Any other country, or an empty one, is
            // saved directly.
            if (shippingAddressDTO != null
                    && !TextUtils.isEmpty(shippingAddressDTO.getCountry())
                    && (shippingAddressDTO.getCountry().toLowerCase()
                    .equalsIgnoreCase(context.getResources()
                            .getString(R.string.united_state))
                    || shippingAddressDTO.getCountry().toLowerCase()
                    .equalsIgnoreCase(context.getResources()
                            .getString(R.string.united_states_code)))) {
                settingsShippingAddressFormPresenter.verifyAddress(shippingAddressDTO);
            } else {
                settingsShippingAddressFormPresenter.saveAddress(shippingAddressDTO, isFromCheckoutEditScreen, ship);
            }
        }
    }

    /**
     * To build the shipping address dto from the form.
     * @param addressId   the address id
     * @return the shipping address dto
     */
    private ShippingAddressDTO saveShippingAddress(final int addressId) {

        // Reads the entered values from the widget and stores them in the field, so the later
        // verify callback saves this same object.
        shippingAddressDTO = dynamicShippingAddressForm.setShippingAddressDTO();
        // Example: addressId 42 gives id "42", while 0 or -1 gives "-1".
        if (addressId > 0) {
            shippingAddressDTO.setId(String.valueOf(addressId));
        } else {
            shippingAddressDTO.setId("-1");
        }
        // An address-only save always sends empty passwords with create false, ship true and news
        // false.
        shippingAddressDTO.setPw("");
        shippingAddressDTO.setVerifypw("");
        shippingAddressDTO.setCreate(false);
        shippingAddressDTO.setShip(true);
        shippingAddressDTO.setNews(false);

        return shippingAddressDTO;
    }


    @Override
    public void showVerifyAddressPopup(final VerifyAddressResponse verifyAddressResponse) {
        // A null reply or an empty status does nothing, leaving the user on the form.
        if (verifyAddressResponse != null
                && !TextUtils.isEmpty(verifyAddressResponse.getStatus())) {
            // Only a status equal to the "valid" string saves straight away. Any other status
            // opens the dialog with the server's suggestions, passing the same DTO and ship value
            // so the save can continue from there.
            if (TextUtils.equals(verifyAddressResponse.getStatus(), context.getString(R.string.valid))) {
                settingsShippingAddressFormPresenter.saveAddress(shippingAddressDTO,
                        isFromCheckoutEditScreen, ship);
            } else {
                showVerifyAddressDialog(verifyAddressResponse.getSuggestions(),
                        verifyAddressResponse.getStatus(),
                        settingsShippingAddressFormPresenter,
                        shippingAddressDTO,
                        ship,
                        isFromCheckoutEditScreen);
            }
        }
    }

    /**
     * Method to show dialog with message received from server.
     *
     * @param title         Title for dialog.
     * @param header        header text.
     * @param message       message text.
     * @param cta           Call to action
     * @param okTitleButton OK text
     */
    @Override
    public void showDialog(
            final String title,
            final String header,
            final String message,
            final String cta, final String okTitleButton) {
        showMobileDialog(title, header, false);
    }

    /**
     * Method to navigate back after the address is saved.
     **/
    @Override
    public void navigateToShippingAddressesFragment(final SaveShippingAddressResponse saveShippingAddressResponse) {

        // Logged in at checkout: when the save succeeded and msg1 is non-empty, msg1 is passed as
        // an address id to the presenter and this screen does not navigate here. Guest at
        // checkout: pops and posts a review refresh. Settings: pops only.
        if (isFromCheckoutEditScreen) {
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                if (saveShippingAddressResponse.getSuccess() && !TextUtils.isEmpty(saveShippingAddressResponse.getMsg1())) {
                    settingsShippingAddressFormPresenter.
                            setShippingAddressById(saveShippingAddressResponse.getMsg1());
                }
            } else {
                navigateBack();
                EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
            }
        } else {
            navigateBack();
        }
    }

    /**
     * To navigate back to previous screen.
     */
    public void navigateBack() {
        // Unregistering before the pop stops presenter events from reaching a screen that is
        // leaving. Setting the reload flag makes ShippingAddressSettingsFragment refetch its list
        // when it is shown again.
        unregister();
        ((RevolveActivity) context).setShouldReloadScreen(true);
        getFragmentManager().popBackStack();
    }
    @Override
    public void setShippingAddressData(final ShippingAddressInfoEvent shippingAndBillingAddresses) {

    }

    /**
     * To logout from the view.
     */
    @Override
    public void logoutShippingFormView() {
        // Pops immediately back to HomePageFragment and removes that entry too.
        getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void navigateToReviewScreen() {
        // Pops everything down to and including CheckoutFragment, then posts the event so the
        // review screen refreshes its shipping address.
        getFragmentManager().popBackStack(CheckoutFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
    }

    /**
     * to navigate to sign in screen.
     **/
    @Override
    public void navigateToSignInScreen() {
        // From checkout the checkout login screen is opened; otherwise the create account screen
        // opens. Both are added over this fragment's back stack name.
        if (isFromCheckoutEditScreen) {
            manageFragment(CheckoutLoginFragment
                            .newInstance(false,
                                    true,
                                    false),
                    CheckoutLoginFragment.class.getName(),
                    ShippingAddressFormSettingsFragment.class.getName());
        } else {
            manageFragment(CreateAccountFragment
                            .newInstance(false,
                                    true,
                                    false,
                                    false,
                                    false,
                                    false,
                                    null,
                                    null,
                                    false,
                                    false,
                                    false,
                                    false),
                    CreateAccountFragment.class.getName(),
                    ShippingAddressFormSettingsFragment.class.getName());
        }
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // Runs the whole setup again: the country list reloads and the labels and reload flag are
        // reset.
        initialize();
    }

    @Override
    public void setMappingData(AutoMappingResponse mappedFields) {
        // A successful mapping fills the mapped fields; otherwise the form falls back to showing
        // US city and state inputs.
        if (mappedFields.isSuccess()) {
            dynamicShippingAddressForm.setAutoMapFields(mappedFields.getMappedFields());
        } else {
            dynamicShippingAddressForm.showCityStateForUS();
        }
    }

    @Override
    public void setErrorMessages(List<FieldErrorMessageResponse> fieldErrorMessages) {
        // Scrolls to the top first so the field errors placed by the form are in view.
        view.scrollTo(0,0);
        dynamicShippingAddressForm.setErrorMessages(fieldErrorMessages);

    }

    @Override
    public void navigateBackScreen() {
        showAddressFormError(context.getResources().getString(R.string.authentication_failure_message), settingsShippingAddressFormPresenter);
    }

    @Override
    public void setDropDown(final CountryList[] countryLists, final boolean isState) {
        dynamicShippingAddressForm.setDropDownList(countryLists, isState);
        // The loading indicator is hidden once a drop-down list has been filled.
        hideLoading();
    }

    @Override
    public void setGoogleSession(PredictionsResponse predictionsResponse) {
        // A null reply or an empty session leaves the form's current session unchanged.
        if (predictionsResponse != null && !TextUtils.isEmpty(predictionsResponse.getGoogleSession())) {
            dynamicShippingAddressForm.setGoogleSession(predictionsResponse.getGoogleSession());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here covers exits that do not go through navigateBack, such as the back
        // button.
        unregister();
        ((RevolveActivity) context).hideKeyboard();
    }

    private void unregister() {
        // The presenter may not exist yet if the fragment detaches before initializePresenter ran.
        if (settingsShippingAddressFormPresenter != null) {
            settingsShippingAddressFormPresenter.unregisterEventBus();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops receiving presenter events and registers again when shown.
        if (settingsShippingAddressFormPresenter != null) {
            if (hidden) {
                settingsShippingAddressFormPresenter.unregisterEventBus();
            } else {
                settingsShippingAddressFormPresenter.registerEventBus();
            }
        }
    }
}
