package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ForgotPasswordSuccessEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.views.ForgotPasswordView;

/**
 * ForgotPasswordPresenter is coordinates between the View and the repository or manager
 * ForgotPasswordPresenter  can do a couple of things:
 *      Handle the result from repository or manager (the result which is passed from the result is binded
 *      to forgot password View)
 *      Interact with the model (services or DB)
 *      Retrieve data from the model of the Task, process it, and send it back to the view
 *
 */
public class ForgotPasswordPresenter extends Presenter {

    private final ForgotPasswordView forgotPasswordView;
    private final AccountManager accountManager;

    public ForgotPasswordPresenter(ForgotPasswordView accountLoginView, AccountManager accountManager){
        this.forgotPasswordView = accountLoginView;
        this.accountManager = accountManager;
    }

    /**
     * Method to request a password reset for the given email
     */
    public void forgotPasswordAsync(String email, String deviceID){
        // Loading is hidden again in either the success or the error handler below.
        forgotPasswordView.showLoading();
        accountManager.forgotPasswordAsync(email, deviceID);
    }

    /**
     * Method to get forgot password result on Success
     *
     * @param event
     */
    public void onEvent(ForgotPasswordSuccessEvent event) {
        RevolveLog.d("EventBus", "---> ForgotPasswordPresenter -->  ForgotPasswordSuccessEvent Event");
        forgotPasswordView.hideLoading();
        forgotPasswordView.forgotPasswordSuccess(event.signInResponse);
    }

    /**
     * Method to handle generic error event
     *
     * @param event
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> ForgotPasswordPresenter -->  GenericErrorEvent Event");
        forgotPasswordView.hideLoading();
        // Only events carrying an exception are reported. Either way the view is only told to stop
        // loading.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, forgotPasswordView);
        }
    }

    public void logoutAsync(String deviceID, String userId) {
        // Shows no loading, and this presenter has no handler for the logout result.
        accountManager.logoutAsync(deviceID, userId,false);
    }
}
