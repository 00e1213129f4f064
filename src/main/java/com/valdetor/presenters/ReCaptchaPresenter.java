/*
 * Drives a captcha screen and the bag and saved-item changes made from it. Each request method
 * shows the view's loading state, reads the currency from PreferencesManager (plus the user ID and
 * token, which stay empty strings for a guest) and passes the call to ProductManager. Results come
 * back through the onEvent overloads, one per event type. Each one hides loading and then
 * refreshes the screen, shows a generic failure message or hands the verification response to the
 * view. Because hideLoading runs only in those handlers, the loading indicator stays up until the
 * matching event arrives.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.BagToSaveEvent;
import com.valdetor.data.eventhandlers.EditSaveEvent;
import com.valdetor.data.eventhandlers.SaveToBagEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.VerifyHumanEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ReCaptchaView;

public class ReCaptchaPresenter extends Presenter {

    private final ProductManager productManager;
    private final ReCaptchaView reCaptchaView;
    /**
     * Used only to look up the failure message string from resources.
     */
    private Context context;

    public ReCaptchaPresenter(ReCaptchaView reCaptchaView, ProductManager productManager, Context context) {
        this.reCaptchaView = reCaptchaView;
        this.productManager = productManager;
        this.context = context;
    }

    /**
     * Sends the challenge, the response and any challenge error to the verification call. Its
     * outcome comes back as a VerifyHumanEvent.
     */
    public void callVerifyHumanAsync(String revolveAppSessionID, String challenge, String response, String challengeError) {
        reCaptchaView.showLoading();
        String userId = "";
        String jwtToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            jwtToken = PreferencesManager.getInstance().getToken();
        }
        productManager.verifyHumanAsync(revolveAppSessionID, userId, challenge, jwtToken, PreferencesManager.getInstance().getCurrencyValue(), response, challengeError);
    }

    public void onEvent(VerifyHumanEvent event) {
        RevolveLog.d("EventBus", "---> " + ReCaptchaPresenter.class.getName() + " -->  VerifyHuman Event");
        reCaptchaView.hideLoading();
        // Unlike the other handlers, there is no success or failure branch here, so the view
        // decides what the response means.
        reCaptchaView.validateCaptcha(event.verifyHumanResponse);
    }

    /**
     * Unlike the other request methods, this sends the stored token without checking the login
     * state. A quantity that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException. That happens after showLoading has run and before any request is
     * sent.
     */
    public void updateBagProduct(String quantity, String action,ProductDetailsDTO productDetailsDTO) {
        reCaptchaView.showLoading();
        productManager.manageProductShoppingBag(productDetailsDTO,Integer.parseInt(quantity), action,false,
                PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(),
                false,productDetailsDTO.getDepartment(), SuccessBagEventHandlingScreen.recaptcha);
    }

    public void onEvent(ShoppingBagSuccessEvent shoppingBagSuccessEvent) {
        RevolveLog.d("EventBus", "---> ReCaptcha Presenter -->  ShoppingBagSuccessEvent");
        reCaptchaView.hideLoading();
        // This handler has no failure branch, so any ShoppingBagSuccessEvent that reaches it
        // refreshes the screen.
        reCaptchaView.refreshScreen();
    }

    public void moveToSave(ProductDetailsDTO cartItem, String revolveAppSessionID) {
        reCaptchaView.showLoading();
        String userId = "";
        String jwtToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            jwtToken = PreferencesManager.getInstance().getToken();
        }
        // The argument order differs from moveToBag: here the session ID comes first, then token
        // and user ID. Keep each call matched to its own ProductManager signature.
        productManager.moveBagToSaved(revolveAppSessionID, jwtToken, userId, cartItem.getCode(), cartItem.getSize(), cartItem.getSerialNumber(), PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(BagToSaveEvent bagToSaveEvent) {
        RevolveLog.d("EventBus", "---> " + BagToSaveEvent.class.getName() + " -->  " + ReCaptchaPresenter.class.getName() + " Event");
        if (bagToSaveEvent.response.isSuccess()) {
            reCaptchaView.hideLoading();
            reCaptchaView.refreshScreen();
        } else {
            reCaptchaView.hideLoading();
            reCaptchaView.showError(context.getResources().getString(R.string.api_fail_message),"","");
        }
    }

    public void moveToBag(ProductDetailsDTO cartItem, String revolveAppSessionId) {
        reCaptchaView.showLoading();
        String userId = "";
        String jwtToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            jwtToken = PreferencesManager.getInstance().getToken();
        }
        productManager.moveToBag(cartItem.getCode(), cartItem.getSize(), cartItem.getSerialNumber(), jwtToken, PreferencesManager.getInstance().getCurrencyValue(), revolveAppSessionId, userId);
    }

    public void onEvent(SaveToBagEvent saveToBagEvent) {
        RevolveLog.d("EventBus", "---> " + SaveToBagEvent.class.getName() + " -->  " + ReCaptchaPresenter.class.getName() + " Event");
        if (saveToBagEvent.response.isSuccess()) {
            reCaptchaView.hideLoading();
            reCaptchaView.refreshScreen();
        } else {
            reCaptchaView.hideLoading();
            reCaptchaView.showError(context.getResources().getString(R.string.api_fail_message),"","");
        }
    }

    public void updateSaveForLaterBagProduct(ProductDetailsDTO productDetailsDTO, String revolveAppSessionId) {
        reCaptchaView.showLoading();
        String userId = "";
        String jwtToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            jwtToken = PreferencesManager.getInstance().getToken();
        }
        // Both the old and the new size come from the same DTO, together with its quantity. The
        // literal true is passed through unchanged.
        productManager.updateSaveForLaterProduct(productDetailsDTO.getCode(), productDetailsDTO.getOldSize(), productDetailsDTO.getSize(), productDetailsDTO.getQuantity(), true, jwtToken, PreferencesManager.getInstance().getCurrencyValue(), revolveAppSessionId, userId);
    }

    public void onEvent(EditSaveEvent editSaveEvent) {
        RevolveLog.d("EventBus", "---> " + EditSaveEvent.class.getName() + " -->  " + ReCaptchaPresenter.class.getName() + " Event");
        if (editSaveEvent.editSaveResponse.isSuccess()) {
            reCaptchaView.hideLoading();
            reCaptchaView.refreshScreen();
        } else {
            reCaptchaView.hideLoading();
            reCaptchaView.showError(context.getResources().getString(R.string.api_fail_message),"","");
        }
    }
}
