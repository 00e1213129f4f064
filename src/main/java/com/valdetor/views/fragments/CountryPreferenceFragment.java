/*
 * Shows and edits the shopper's ship-to country and currency. Fields are first filled from the
 * serialized CurrencyData argument, then overridden by the saved preferences fetched for this
 * device id, and setPreferencesData paints them onto the views. Tapping update sends the chosen
 * country code and currency. The callbacks showUpdatePreferenceDialog, setStatus and
 * setHomePageData then write the choice into PreferencesManager in stages and post refresh events.
 * Country and currency pickers open as child fragments, and when this fragment is shown again,
 * isFromCountryScreen decides whether the reread "Country data" argument describes a country or a
 * currency.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.RefreshCountryCurrencyPreference;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.SelectedPreferenceData;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CountryPreferencePresenter;
import com.valdetor.views.CountryPrefView;
import com.valdetor.views.activities.RevolveActivity;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class CountryPreferenceFragment extends BaseFragment implements CountryPrefView {

    public ImageView alipayLogo;
    public CustomTextView alipayMsg;
    public RelativeLayout alipayMsgLayout;
    View view;
    CustomTextView dutyMsg;
    RelativeLayout shipTo;
    CustomTextView selectedCurrency;
    CustomTextView shipToCountry;
    CustomButton updatePreference;
    RelativeLayout currencyLayout;
    private CurrencyData currencyData;
    CountryPreferencePresenter countryPreferencePresenter;
    public LinearLayout paymentImages;
    public CustomTextView shippingMsg;
    /**
     * Working copy of the selection. setData, setCurrencyData and setPreferences overwrite these
     * fields, setPreferencesData displays them, and the update click and
     * showUpdatePreferenceDialog send or persist them.
     */
    private String country, countryCode, currencyDisplayName, currencyValue, dutyMsgString, currencySymbol, currencyShortDisplayName, countryFlag, alipayMsgText, alipayLogoUrl;
    private CustomTextView shipToTextView;
    private CustomTextView headerTitle;
    /**
     * Starts empty rather than null, but setData and setPreferences can replace it, so
     * setPreferencesData still checks for null.
     */
    private List<String> paymentOptions = new ArrayList<>();
    /**
     * Records which picker was opened last, so onHiddenChanged knows how to read the argument when
     * this screen returns.
     */
    private boolean isFromCountryScreen;

    /**
     * Stores the data under the key "Country data", the same key that onCreate and onHiddenChanged
     * read back.
     */
    public static CountryPreferenceFragment newInstance(CurrencyData currencyData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Country data", currencyData);
        CountryPreferenceFragment countryPreferenceFragment = new CountryPreferenceFragment();
        countryPreferenceFragment.setArguments(bundle);
        return countryPreferenceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Views are not inflated yet, so setData only fills fields; painting waits for
            // setPreferences or onHiddenChanged.
            currencyData = (CurrencyData) getArguments().getSerializable("Country data");
            setData();

        }
    }

    /**
     * Treats CurrencyData as a country record, taking the country name, code and default currency
     * from it. Nothing happens when the argument is null.
     */
    private void setData() {
        if (currencyData != null) {
            dutyMsgString = currencyData.getShippingMsg();
            country = currencyData.getDisplayName();
            countryCode = currencyData.getValue();
            currencyDisplayName = currencyData.getDefaultCurrencyDisplayName();
            currencyValue = currencyData.getDefaultCurrency();
            // The last two assignments in this block replace both bundle values read here, so the
            // short display name ends up equal to the default currency code and the symbol comes
            // from CurrencyData.
            currencySymbol = getArguments().getString("currency symbol", "");
            currencyShortDisplayName = getArguments().getString("Currency Short Display Name", "");
            countryFlag = currencyData.getCountryFlag();
            alipayMsgText = currencyData.getAlipayLogoText();
            alipayLogoUrl = currencyData.getAlipayLogo();
            paymentOptions = currencyData.getPaymentOptions();
            currencyShortDisplayName = currencyValue;
            currencySymbol = currencyData.getSymbol();
        }
    }

    /**
     * Each call builds a presenter with fresh managers and registers it on the event bus.
     * initialize dereferences countryPreferencePresenter, so this must have run before it.
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        AccountManager accountManager = new AccountManager();
        countryPreferencePresenter = new CountryPreferencePresenter(this, productManager, context, accountManager);
        countryPreferencePresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_country_preference, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        // Reports the screen name to crash logging and interaction monitoring, and sends a
        // screen-view event to analytics on every inflation.
        Crashlytics.log(CountryPreferenceFragment.class.getName());
        NewRelic.setInteractionName(CountryPreferenceFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CountryPreferenceScreen");
        dutyMsg = view.findViewById(R.id.dutymsg);
        shipTo = view.findViewById(R.id.shipTo);
        selectedCurrency = view.findViewById(R.id.currency);
        shipToCountry = view.findViewById(R.id.country);
        currencyLayout = view.findViewById(R.id.currencyLayout);
        updatePreference = view.findViewById(R.id.updatePref);
        paymentImages = view.findViewById(R.id.logo_list);
        shippingMsg = view.findViewById(R.id.shippingmsg);
        alipayLogo = view.findViewById(R.id.alipay_logo);
        alipayMsg = view.findViewById(R.id.alipayMsg);
        shipToTextView = view.findViewById(R.id.shipToTextView);
        headerTitle = view.findViewById(R.id.actionBar_title_tv);
        alipayMsgLayout = view.findViewById(R.id.alipayMsgLayout);
        // Requests the stored preferences for this device id right after the views are bound,
        // since setPreferences writes into shipToTextView and headerTitle.
        countryPreferencePresenter.getPreferences(Utilities.getDeviceId(context));
        updatePreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever countryCode and currencyValue hold now, which is the latest
                // result of setData, setCurrencyData or setPreferences.
                countryPreferencePresenter.updatePreferences(Utilities.getDeviceId(context), countryCode, currencyValue);
            }
        });
        shipTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before navigating, so the next reload in onHiddenChanged rereads the
                // argument as country data through setData.
                isFromCountryScreen = true;
                manageFragment(CountryListFragment.newInstance(),
                        CountryListFragment.class.getName(), CountryPreferenceFragment.class.getName());
            }

        });
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so the returning argument is read as currency data, and the currency
                // screen gets the current country code.
                isFromCountryScreen = false;
                manageFragment(CurrencyFragment.newInstance(countryCode),
                        CurrencyFragment.class.getName(), CountryPreferenceFragment.class.getName());
            }

        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in initializePresenter or in onHiddenChanged when the
        // fragment was last shown.
        countryPreferencePresenter.unregisterEventBus();

    }

    /**
     * Hiding unregisters the presenter and showing registers it again. Fields are only reloaded
     * when the activity's reload flag is set. For example, after the country list,
     * isFromCountryScreen is true, so setData resets the country together with its default
     * currency, and the flag is cleared.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            countryPreferencePresenter.unregisterEventBus();
        } else {
            countryPreferencePresenter.registerEventBus();
            if (((RevolveActivity)context).isShouldReloadScreen()) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (isFromCountryScreen) {
                        isFromCountryScreen = false;
                        currencyData = (CurrencyData) getArguments().getSerializable("Country data");
                        setData();
                    } else {
                        currencyData = (CurrencyData) getArguments().getSerializable("Country data");
                        setCurrencyData();
                    }
                }
                ((RevolveActivity)context).setShouldReloadScreen(false);
                setPreferencesData();
            }
        }
    }

    /**
     * Here CurrencyData describes a currency, so its display name and value fill the currency
     * fields and the country fields are kept, unlike setData.
     */
    private void setCurrencyData() {
        if (currencyData != null) {
            currencyDisplayName = currencyData.getDisplayName();
            currencyShortDisplayName = currencyData.getShortDisplayName();
            currencyValue = currencyData.getValue();
            currencySymbol = currencyData.getSymbol();

        }
    }

    /**
     * Each field is replaced only when the server value is non-empty, so blank values keep the
     * argument-derived data. The payment list is replaced only when it has at least one entry. The
     * picker label and header text go straight to their views, and the other values are painted by
     * the final call.
     */
    @Override
    public void setPreferences(SelectedPreferenceData selectedDefaultCountryName) {
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getSelectedCountryName())) {
            country = selectedDefaultCountryName.getSelectedCountryName();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getSelectedCountryCode())) {
            countryCode = selectedDefaultCountryName.getSelectedCountryCode();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getSelectedCurrencyDisplayName())) {
            currencyDisplayName = selectedDefaultCountryName.getSelectedCurrencyDisplayName();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getSelectedCurrency())) {
            currencyValue = selectedDefaultCountryName.getSelectedCurrency();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getShortDisplayName())) {
            currencyShortDisplayName = selectedDefaultCountryName.getShortDisplayName();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getShippingMessages())) {
            dutyMsgString = selectedDefaultCountryName.getShippingMessages();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getCountryPickerText())) {
            shipToTextView.setText(selectedDefaultCountryName.getCountryPickerText());
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getCountryCurrencyHeaderText())) {
            headerTitle.setText(selectedDefaultCountryName.getCountryCurrencyHeaderText());
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getAlipayLogoText())){
            alipayMsgText = selectedDefaultCountryName.getAlipayLogoText();
        }
        if (!TextUtils.isEmpty(selectedDefaultCountryName.getAlipayLogo())){
            alipayLogoUrl = selectedDefaultCountryName.getAlipayLogo();
        }
        if ((selectedDefaultCountryName.getPaymentOptions()!=null)&&
                (selectedDefaultCountryName.getPaymentOptions().size()>0)){
            paymentOptions = selectedDefaultCountryName.getPaymentOptions();
        }

        setPreferencesData();
    }

    @Override
    public void showUpdatePreferenceDialog() {
        // HTML entities are unescaped before storing, so, for example, "&amp;" is saved as "&".
        // The country code and flag URL are stored as they are, and the flag comes only from
        // setData.
        PreferencesManager.getInstance().setCurrencyValue(StringEscapeUtils.unescapeHtml4(currencyValue));
        PreferencesManager.getInstance().setCurrencySymbol(StringEscapeUtils.unescapeHtml4(currencySymbol));
        PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(currencyShortDisplayName));
        PreferencesManager.getInstance().setCountryCode(countryCode);
        PreferencesManager.getInstance().setCountryFlagUrl(countryFlag);
        // Starts the loyalty lookup for this device. setStatus later requests home page data,
        // which completes the update sequence.
        countryPreferencePresenter.getLoyaltyStatus(Utilities.getDeviceId(context));
        // Marks guest changes separately so a guest's choice is known to have been set by hand.
        if (!PreferencesManager.getInstance().isUserLoggedIn()) {
            PreferencesManager.getInstance().setIsPreferenceChangedByGuestUser(true);
        }
        // Other listeners refresh their country and currency display before the confirmation
        // dialog appears.
        EventBus.getDefault().post(new RefreshCountryCurrencyPreference());
        showPrefDialog(context.getResources().getString(R.string.country_preference_dialog_title),
                context.getResources().getString(R.string.country_preference_dialog_message),
                context.getResources().getString(R.string.country_preference_dialog_button));
    }

    @Override
    public void setHomePageData(HomePageSliderResponse homePageSliderResponse) {
        // A null response is ignored entirely. Otherwise the server's currency, symbol, short
        // name, country code and flag replace the values stored in showUpdatePreferenceDialog.
        if (homePageSliderResponse != null) {
            ((RevolveActivity)context).setDutyInclusiveResponse(homePageSliderResponse.getDutyInclusiveResponse());
            PreferencesManager.getInstance().setCurrencyValue(StringEscapeUtils.unescapeHtml4(homePageSliderResponse.getCurrency()));
            PreferencesManager.getInstance().setCurrencySymbol(StringEscapeUtils.unescapeHtml4(homePageSliderResponse.getCurrencySymbol()));
            PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(homePageSliderResponse.getCurrencyDisplayShort()));
            PreferencesManager.getInstance().setCountryCode(homePageSliderResponse.getCountryCode());
            PreferencesManager.getInstance().setCountryFlagUrl(homePageSliderResponse.getCountryFlagURL());
            EventBus.getDefault().post(new RefreshCountryCurrencyPreference());
            ((RevolveActivity)context).setRefreshBannerData(true);
            EventBus.getDefault().post(new RefreshSideBarByAPICall(false , false));
        }
    }

    @Override
    public void setStatus(GenericSuccessResponse genericSuccessResponse) {
        // Saves whether loyalty should be shown and its terms URL before requesting home page data
        // for the stored category.
        PreferencesManager.getInstance().setShouldShowLoyalty(genericSuccessResponse.isSuccess());
        PreferencesManager.getInstance().setLoyaltyTermsURL(genericSuccessResponse.getTermsUrl());
        countryPreferencePresenter.getHomePageData(Utilities.getDeviceId(context),
                PreferencesManager.getInstance().getRevolveCategory());

    }

    /**
     * Needs the views bound in initialize. The country and currency name are set on every call,
     * even when they are null.
     */
    private void setPreferencesData() {

        shipToCountry.setText(country);
        selectedCurrency.setText(Html.fromHtml(currencyDisplayName));

        if (!TextUtils.isEmpty(dutyMsgString)) {
            // Html.fromHtml treats a plain newline as whitespace, so "Ships free\nDuties paid"
            // becomes "Ships free <br>Duties paid". The field itself is rewritten, so later calls
            // find no newline to replace.
            if (dutyMsgString.contains("\n")) {
                // Turn plain line breaks into HTML breaks for Html.fromHtml
                dutyMsgString = dutyMsgString.replace("\n", " <br>");
            }
            shippingMsg.setText(Html.fromHtml(dutyMsgString));
            shippingMsg.setVisibility(View.VISIBLE);
        } else {
            shippingMsg.setVisibility(View.GONE);
        }
        // The whole Alipay block is hidden when its text is empty. The logo is loaded only when a
        // URL exists, so an empty URL leaves whatever image was there before.
        if (!TextUtils.isEmpty(alipayMsgText)){
            alipayMsgLayout.setVisibility(View.VISIBLE);
            alipayMsg.setText(alipayMsgText);
            if (!TextUtils.isEmpty(alipayLogoUrl)){
                Picasso.get()
                        .load(alipayLogoUrl)
                        .into(alipayLogo);
            }
        } else {
            alipayMsgLayout.setVisibility(View.GONE);
        }


        // Old logos are cleared first so that repeated calls do not stack duplicates.
        paymentImages.removeAllViews();
        if ((paymentOptions != null ) &&
                (paymentOptions.size()>0)) {
            for(String url: paymentOptions) {
                // Width and height come from dimension resources in pixels. setMargins also takes
                // raw pixels, so the gap of 6 on each side does not scale with screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.payment_logo_width), (int) context.getResources().getDimension(R.dimen.swatch_image_size));
                lp.setMargins(6, 0, 6, 0);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(lp);
                // Empty URLs add no view, yet the container stays visible whenever the list itself
                // is non-empty.
                if (!TextUtils.isEmpty(url)) {
                    // Each URL goes through Utilities.getURLwithSchemeHostPath before loading, and
                    // the placeholder is shown while loading and on failure.
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(url))
                            .placeholder(R.drawable.payment_logo_placeholder)
                            .error(R.drawable.payment_logo_placeholder)
                            .into(imageView);
                    paymentImages.addView(imageView);
                }
            }
            paymentImages.setVisibility(View.VISIBLE);
        } else {
            paymentImages.setVisibility(View.GONE);
        }
    }

}
