package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.BagToSaveEvent;
import com.valdetor.data.eventhandlers.CreateAccountSuccessEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.LogoutSuccessEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CreateAccountView;

public class CreateAccountPresenter extends Presenter {
	private final CreateAccountView createAccountView;
	private final AccountManager accountManager;
	private final ProductManager productManager;
	/**
	 * Set only by changeShoppingBagAsync and read in the ShoppingBagSuccessEvent handler. The
	 * bag-limit branch there relies on this having been set first.
	 */
	private ProductDetailsDTO productDetailsDTO;
	private Context context;


	public CreateAccountPresenter(CreateAccountView createAccountView, AccountManager accountManager, ProductManager productManager, Context context) {
		this.createAccountView = createAccountView;
		this.accountManager = accountManager;
		this.productManager = productManager;
		this.context = context;
	}

	/***
	 * Called directly by the view, so get data using DataManager and pass to view to be displayed
	 */
	public void createAccountAsync(String email, String password, String verifyPassword, boolean subscribe, boolean subscribeToLoyalty, String deviceID) {
		createAccountView.showLoading();
		// The app name is read from string resources, and the last argument is always an empty
		// string.
		accountManager.createAccountAsync(email, password, verifyPassword, subscribe,subscribeToLoyalty, deviceID, context.getResources().getString(R.string.revolve_app_name),"");
	}


	public void logoutAsync(String deviceID) {
		String userID = "";
		// Only the user ID depends on login state; a guest logs out with an empty ID. No loading
		// is shown, and the LogoutSuccessEvent handler only calls onLogoutSuccess.
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userID = PreferencesManager.getInstance().getUserID();
		}
		accountManager.logoutAsync(deviceID, userID, false);
	}

	public void signInAsync(String email, String password, String deviceId) {
		createAccountView.showLoading();
		accountManager.signInAsync(email, password, deviceId, false);
	}

	public void changeShoppingBagAsync(String data) {
		createAccountView.showLoading();
		// Null or empty data skips parsing and the bag request entirely.
		if (!TextUtils.isEmpty(data)) {
			// The user ID inside the parsed product is overwritten only for a logged-in user. A
			// guest keeps whatever value the JSON carried.
			productDetailsDTO = (new Gson()).fromJson(data, ProductDetailsDTO.class);
			if (PreferencesManager.getInstance().isUserLoggedIn()) {
				productDetailsDTO.setUserID(PreferencesManager.getInstance().getUserID());
			}
			// The position is stored as a string, and Integer.parseInt throws
			// NumberFormatException unless it is a whole number: for example, "2" becomes 2 but ""
			// fails. SuccessBagEventHandlingScreen.createAccount marks which screen issued the
			// request.
			productManager.manageProductShoppingBag(productDetailsDTO, Integer.parseInt(productDetailsDTO.getPositonInBag()), productDetailsDTO.getAction(), false,
			PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getCurrencyValue(),PreferencesManager.getInstance().getRevolveCategory(),false,productDetailsDTO.getDepartment(), SuccessBagEventHandlingScreen.createAccount);
		}
	}

	public void onEvent(CreateAccountSuccessEvent createAccountSuccessEvent) {
		RevolveLog.d("EventBus", "---> CreateAccountPresenter --> " + " CreateAccountSuccessEvent Event");
		createAccountView.hideLoading();
		createAccountView.showAccountSuccess(createAccountSuccessEvent.createAccountResponse);
	}

	public void onEvent(SignInSuccessEvent signInSuccessEvent) {
		RevolveLog.d("EventBus", "---> CreateAccountPresenter --> " + " SignInSuccessEvent Event");
		createAccountView.hideLoading();
		createAccountView.showSignInSuccess(signInSuccessEvent.signInResponse);
	}

	public void onEvent(GenericErrorEvent genericErrorEvent) {
		RevolveLog.d("EventBus", "---> CreateAccountPresenter --> " + " GenericErrorEvent Event");
		createAccountView.hideLoading();
		if (genericErrorEvent != null && genericErrorEvent.exception != null) {
			setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,genericErrorEvent.hashMap, null, createAccountView);
		}
	}

	public void onEvent(LogoutSuccessEvent event) {
		createAccountView.onLogoutSuccess();
	}

 	public void onEvent(ShoppingBagSuccessEvent shoppingBagSuccessEvent) {
        RevolveLog.d("EventBus", "---> MyBagPresenter --> " + " ShoppingBagSuccessEvent Event");
        createAccountView.hideLoading();
        // There are three outcomes. Success goes to the home page. A failure because the bag limit
        // was reached opens the restriction screen with the popup title, the popup content and the
        // stored product serialized back to JSON. Any other failure navigates back.
        if(shoppingBagSuccessEvent.genericSuccessResponse.isSuccess()) {
			createAccountView.navigateToHomePage();
        } else {
            if(shoppingBagSuccessEvent.genericSuccessResponse.isHasReachedBagLimit()){
                createAccountView.navigateToRestrictCartItemScreen(shoppingBagSuccessEvent.genericSuccessResponse.isShowMoveToFav(),
                        shoppingBagSuccessEvent.genericSuccessResponse.getLimitPopupTitle(),shoppingBagSuccessEvent.genericSuccessResponse.getLimitPopupContent(),
                        new Gson().toJson(productDetailsDTO), String.valueOf(productDetailsDTO.getPositonInBag()));
            } else {
                RevolveLog.d("Revolve", shoppingBagSuccessEvent.genericSuccessResponse.isSuccess() + "");
				createAccountView.navigateBack();
            }
        }
    }

	public void saveBag(String code, String size, String serialNumber) {
		createAccountView.showLoading();
		String userID = "";
		String token = "";

		// Empty strings stay in place for guests; the user ID and token are filled in only after
		// the login check.
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userID = PreferencesManager.getInstance().getUserID();
			token = PreferencesManager.getInstance().getToken();
		}
		// The device ID is read through Utilities here rather than passed in. The reply arrives as
		// BagToSaveEvent, whose response goes to the view without a success check.
		productManager.moveBagToSaved(Utilities.getDeviceId(context), token, userID, code, size, serialNumber, PreferencesManager.getInstance().getCurrencyValue());
	}

	public void onEvent(BagToSaveEvent bagToSaveEvent) {
		createAccountView.hideLoading();
		createAccountView.handleBagToSave(bagToSaveEvent.response);
	}
}
