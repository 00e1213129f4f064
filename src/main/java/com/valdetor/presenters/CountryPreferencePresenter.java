/*
 * Drives a country preference screen. Each request method gathers the device ID plus the logged-in
 * user's ID and token from PreferencesManager, then hands the call to ProductManager or
 * AccountManager without waiting for a result. Results come back later through the overloaded
 * onEvent methods, which pass data or an error message to CountryPrefView. For a guest, user ID
 * and token go out as empty strings. The fetch and update requests show loading, and their
 * matching onEvent handler hides it.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.HomeSliderFromCuntryPrefEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.SetSelectedPreferenceDataEvent;
import com.valdetor.data.eventhandlers.UpdatePreferencesEvent;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CountryPrefView;

public class CountryPreferencePresenter extends Presenter {


	/**
	 * The view is the only output here; every result path in this presenter ends in a call on it.
	 */
	private final CountryPrefView countryPrefView;
	private final ProductManager productManager;
	private final AccountManager accountManager;
	private final Context context;


	public CountryPreferencePresenter(CountryPrefView countryPrefView, ProductManager productManager,Context context, AccountManager accountManager) {
		this.countryPrefView = countryPrefView;
		this.productManager = productManager;
		this.accountManager = accountManager;
		this.context = context;
	}

	/**
	 * Starts a preference fetch. The answer is handled by onEvent(SetSelectedPreferenceDataEvent),
	 * which hides the loading shown here.
	 */
	public void getPreferences(String deviceId){
		countryPrefView.showLoading();
		// Empty strings are the guest defaults. They are replaced only when PreferencesManager
		// reports a logged-in user.
		String userId = "";
		String token = "";
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userId = PreferencesManager.getInstance().getUserID();
			token = PreferencesManager.getInstance().getToken();
		}

		productManager.getPreferences(deviceId, token, userId);

	}

	public void onEvent(SetSelectedPreferenceDataEvent event) {
		countryPrefView.hideLoading();
		// On failure the generic localized message is shown. The event name and the response
		// serialized to JSON are passed alongside it as extra arguments.
		if(event.selectedPreferenceData.isSuccess()) {
			countryPrefView.setPreferences(event.selectedPreferenceData);
		} else {
			countryPrefView.showError(context.getResources().getString(R.string.oops_something_wrong),"SetSelectedPreferenceDataEvent",new Gson().toJson(event.selectedPreferenceData));
		}
	}

	public void updatePreferences(String deviceId, String selectedCountryCode, String currencyValue) {
		countryPrefView.showLoading();
		String userId = "";
		String token = "";

		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userId = PreferencesManager.getInstance().getUserID();
			token = PreferencesManager.getInstance().getToken();
		}
		productManager.updatePreferences(deviceId,token,userId,selectedCountryCode,currencyValue);

	}


	public void onEvent(UpdatePreferencesEvent updatePreferencesEvent) {
		countryPrefView.hideLoading();
		RevolveLog.d("EventBus", "---> CountryPreferencePresenter --> UpdatePreferencesEvent");
		if(updatePreferencesEvent.response.isSuccess()){
			countryPrefView.showUpdatePreferenceDialog();

		} else {
			// A server-supplied message takes priority, and the localized fallback appears only
			// when that message is null or empty. The two branches also differ in how they pass
			// the response: toString in the first, Gson JSON in the second.
			if(!TextUtils.isEmpty(updatePreferencesEvent.response.getMessage())) {
				countryPrefView.showError(updatePreferencesEvent.response.getMessage(),"UpdatePreferencesEvent",updatePreferencesEvent.response.toString());
			} else {
				countryPrefView.showError(context.getResources().getString(R.string.oops_something_wrong),"UpdatePreferencesEvent",new Gson().toJson(updatePreferencesEvent.response));
			}
		}
	}

	public void getHomePageData(String deviceId, RevolveCategoryEnum revolveCategoryEnum) {

        String userId = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }


        // Unlike the other requests, this shows no loading. Currency comes from stored
        // preferences, and the final argument is true. The slider reply is forwarded to the view
        // by onEvent(HomeSliderFromCuntryPrefEvent) without any success check.
        productManager.getHomePageSliderLinksAsync(deviceId,revolveCategoryEnum,token,userId, PreferencesManager.getInstance().getCurrencyValue(),true);
    }

    public void onEvent(HomeSliderFromCuntryPrefEvent  homeSliderFromCuntryPrefEvent) {
        RevolveLog.d("EventBus", "---> CountryPreferencePresenter -->  Home Slider Event");
        countryPrefView.setHomePageData(homeSliderFromCuntryPrefEvent.homePageSliderResponse);
    }

	public void onEvent(GenericErrorEvent genericErrorEvent) {
		RevolveLog.d("EventBus", "---> CountryPreferencePresenter -->  GenericErrorEvent Event");
		countryPrefView.hideLoading();
		// Only error events that carry an exception are reported through setCrashlyticsEvent. A
		// null event, or one without an exception, just hides loading.
		if (genericErrorEvent != null && genericErrorEvent.exception != null) {
			setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,genericErrorEvent.hashMap, null, countryPrefView);
		}
	}

	public void getLoyaltyStatus(String deviceID) {
		String userID = "";
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userID = PreferencesManager.getInstance().getUserID();
		}

		accountManager.optOutLoyalty(deviceID, PreferencesManager.getInstance().getToken(), userID);
	}

	public void onEvent(OptInStatusEvent optInStatusEvent) {
		countryPrefView.setStatus(optInStatusEvent.response);
	}
}
