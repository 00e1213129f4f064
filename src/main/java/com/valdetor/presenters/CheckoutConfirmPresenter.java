/*
 * Presents the order confirmation screen shown after checkout and lets the user create an account,
 * join the loyalty program and navigate onward. The presenter holds the submitted order and the
 * chosen shipping address and option; the address and option arrive as JSON strings and are parsed
 * with Gson on demand. Account and loyalty calls go through AccountManager and CheckoutManager,
 * and their results return as EventBus events whose onEvent handlers hide loading and update the
 * view. Most other methods simply forward to CheckoutConfirmView.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.CheckoutConfirmRewardsEvent;
import com.valdetor.data.eventhandlers.CreateAccountSuccessEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.OptInEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.views.CheckoutConfirmView;

import de.greenrobot.event.EventBus;

public class CheckoutConfirmPresenter extends Presenter
{
	private CheckoutConfirmView checkoutConfirmView;
	/**
	 * Set through setSubmitOrderResponse; getData passes whatever is held here, null if it was
	 * never set.
	 */
	private SubmitOrderResponse submitOrderResponse;
	private AccountManager accountManager;
	/**
	 * Raw JSON kept unparsed until getSelectedShippingAddress or getSelectedShippingOption is
	 * called.
	 */
	private String selectedShippingAddressJson;
	private String selectedShippingOptionJson;
	private Context context;
	private CheckoutManager checkoutManager;


    public CheckoutConfirmPresenter ( CheckoutConfirmView checkoutConfirmView, AccountManager accountManager, String selectedShippingAddressJson, String selectedShippingOptionJson, Context context, CheckoutManager checkoutManager )
    {
        this.checkoutConfirmView = checkoutConfirmView;
        this.accountManager = accountManager;
        this.selectedShippingAddressJson = selectedShippingAddressJson;
        this.selectedShippingOptionJson = selectedShippingOptionJson;
        this.checkoutManager = checkoutManager;
        this.context = context;
    }

	/**
	 * setSubmitOrderResponse must run first or showData receives null; loading is shown here but
	 * not hidden.
	 */
	public void getData ()
	{
		checkoutConfirmView.showLoading();
		checkoutConfirmView.showData(submitOrderResponse);
	}

	public void setSubmitOrderResponse ( SubmitOrderResponse submitOrderResponse )
	{
		this.submitOrderResponse = submitOrderResponse;
	}

	public void navigateToContinueShopping ()
	{
		checkoutConfirmView.navigateToContinueShopping();
	}

	public void navigateToAccountScreen ()
	{
		checkoutConfirmView.navigateToAccountScreen();
	}

	/**
	 * Hands every widget and flag straight back to the view's createAccount; the presenter itself
	 * reads none of them.
	 */
	public void createAccount( CustomEditText signUpPassword, CustomEditText signUpRePassword, String email, LinearLayout createAccountLayout,
							   LinearLayout createAccountSuccessLayout, TextInputLayout signUpEmailInputLayout,
							   TextInputLayout signUpPwdInputLayout, TextInputLayout signUpRePwdInputLayout, boolean isChecked,boolean isSubscribeToLoyalty,String orderNumber)
	{
		checkoutConfirmView.createAccount(signUpPassword, signUpRePassword,  email, createAccountLayout, createAccountSuccessLayout,  signUpEmailInputLayout, signUpPwdInputLayout, signUpRePwdInputLayout, isChecked, isSubscribeToLoyalty,orderNumber);
	}

	public void createAccountAsync ( String email, String password, String rePassword, boolean stayUpdated, boolean isSubscribeToLoyalty, String deviceId,String orderNumber)
	{
		checkoutConfirmView.showLoading();
		// The extra argument is a string resource read through context, which must still be usable
		// when this runs.
		accountManager.createAccountAsync(email, password, rePassword, stayUpdated, isSubscribeToLoyalty, deviceId,context.getResources().getString(R.string.call_from_android), orderNumber);
	}

	/**
	 * Ends the loading begun in createAccountAsync and passes the loyalty choice carried by the
	 * event to the view.
	 */
	public void onEvent ( CreateAccountSuccessEvent event )
	{
		RevolveLog.d("EventBus", "---> CreateAccountPresenter -->  CreateAccountSuccessEvent Event");
		checkoutConfirmView.hideLoading();
        checkoutConfirmView.showAccountSuccess(event.createAccountResponse,event.isSubscribeToLoyalty);
	}

    public void refreshLogin ()
    {
        // Posts to the default EventBus rather than calling a manager, so whichever subscriber
        // handles RefreshLoginEvent does the refresh.
        EventBus.getDefault().post(new RefreshLoginEvent());
    }

	public void onEvent ( ReloadScreenEvent event )
	{
		checkoutConfirmView.navigateToHomeScreen();
	}


	public ShippingAddressDTO getSelectedShippingAddress()
    {
        // A new Gson is built on each call; a null JSON string yields null, and malformed JSON
        // throws JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(selectedShippingAddressJson, ShippingAddressDTO.class);
    }


    public ShippingOptionsResponse getSelectedShippingOption()
    {
        Gson gson = new Gson();
        return gson.fromJson(selectedShippingOptionJson, ShippingOptionsResponse.class);
    }

	public void navigateToPDP(String productCode, String department, String srcType)
	{
	    checkoutConfirmView.navigateToPDP(productCode, department, srcType);
	}

    public void clearBackStack()
    {
        checkoutConfirmView.clearBackStack();
    }

    public void onEvent ( GenericErrorEvent event )
	{
		checkoutConfirmView.hideLoading();

		// Loading ends for every error; only events with an exception reach setCrashlyticsEvent,
		// with null as the fourth argument.
		if (event != null && event.exception != null)
		{
			setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, checkoutConfirmView);
		}
	}

    public void navigateToPrivacyScreen (String title, String privacyPolicyUrl)
    {
        checkoutConfirmView.navigateToPrivacyScreen(title, privacyPolicyUrl);

    }

	public void getLoyaltyStatus(String deviceId)
	{
		checkoutConfirmView.showLoading();
		String userID = "";

		if(PreferencesManager.getInstance().isUserLoggedIn())
		{
			userID = PreferencesManager.getInstance().getUserID();
		}
		// The user ID is empty for guests, but the token is read from preferences either way.
		accountManager.optOutLoyalty(deviceId,PreferencesManager.getInstance().getToken(),userID);
	}

	public void onEvent(CheckoutConfirmRewardsEvent event)
	{
		checkoutConfirmView.hideLoading();
		checkoutConfirmView.setRewardsData(event.checkoutConfirmRewardsResponse);
	}

	/**
	 * The device ID comes from Utilities.getDeviceId rather than a caller argument; guests send an
	 * empty token and user ID along with email and singleInvoice.
	 */
	public void joinLoyalty (String email, String singleInvoice)
	{
		checkoutConfirmView.showLoading();
		String token = "";
		String userID = "";
		if (PreferencesManager.getInstance().isUserLoggedIn())
		{
			userID = PreferencesManager.getInstance().getUserID();
			token = PreferencesManager.getInstance().getToken();
		}
		checkoutManager.optInLoyalty(Utilities.getDeviceId(context), token, userID, PreferencesManager.getInstance().getCurrencyValue(), email, singleInvoice);

	}

	public void onEvent ( OptInEvent event )
	{
		checkoutConfirmView.hideLoading();

		// A failed opt-in shows a generic error string with empty second and third arguments
		// instead of any message from the response.
		if(event.response.isSuccess())
		{
			checkoutConfirmView.showWelcomeLayout(event.response);
		}
		else
		{
			checkoutConfirmView.showError(context.getResources().getString(R.string.error),"","");
		}
	}

	/**
	 * Ends loading and hands the status response to the view untouched, as the rewards handler
	 * does with its own response.
	 */
	public void onEvent(OptInStatusEvent event)
	{
		checkoutConfirmView.hideLoading();
		checkoutConfirmView.setStatus(event.response);
	}

	public void navigateToMyMembership()
	{
		checkoutConfirmView.navigateToMyMembership();
	}

	public void navigateToTermsCondition()
	{
		checkoutConfirmView.navigateToTermsCondition();

	}
}
