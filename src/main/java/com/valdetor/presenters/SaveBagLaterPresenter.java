/*
 * Backs the save-for-later screen: it loads bag data, edits, removes and moves saved items through
 * ProductManager, and turns the response events into SaveForLaterView updates. Every request reads
 * the user ID and token from the PreferencesManager singleton, falls back to empty strings when
 * logged out, and passes the stored currency value. Most actions show the loading view first, and
 * the handlers hide it on failure or refresh the view on success. The public fields positionInBag
 * and productDetails carry context into the reCAPTCHA branch of the limit handlers, which
 * serialize productDetails to JSON for the captcha screen.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.EditSaveEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.RemoveFromSaveForLaterEvent;
import com.valdetor.data.eventhandlers.SaveForLaterResponseEvent;
import com.valdetor.data.eventhandlers.SaveToBagEvent;
import com.valdetor.data.model.CartItem;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SaveForLaterView;

public class SaveBagLaterPresenter extends Presenter {

    private SaveForLaterView saveForLaterView;
    private ProductManager productManager;
    private String deviceId;
    private Context context;
    /**
     * Overwritten by each updateBagProduct call and read only when a limit response asks for
     * reCAPTCHA, where it is sent as a string.
     */
    public int positionInBag;
    /**
     * No method here assigns it; Gson serializes whatever it holds when reCAPTCHA is required.
     */
    public ProductDetailsDTO productDetails;

    public SaveBagLaterPresenter(SaveForLaterView saveForLaterView,
                                 ProductManager productManager,
                                 String deviceId,
                                 Context context) {
        this.saveForLaterView = saveForLaterView;
        this.productManager = productManager;
        this.deviceId = deviceId;
        this.context = context;
    }


    /**
     * The spinner shows only for a full load, which means position -1 with isAdd false; a call
     * with position 3, or with isAdd true, fetches without a spinner. The final true argument goes
     * to getMyBagItems unchanged.
     */
    public void getShoppingBagData(String comingFrom, int productPositionInQueue, boolean isAdd) {
        if (productPositionInQueue == -1 && !isAdd) {

            showProgressDialog();
        }
        String userId = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getMyBagItems(deviceId, token, userId, comingFrom, productPositionInQueue, PreferencesManager.getInstance().getCurrencyValue(), true);
    }


    public void onEvent(SaveForLaterResponseEvent event) {
        RevolveLog.d("EventBus", "---> " + SaveForLaterResponseEvent.class.getName() + " -->  " + SaveForLaterResponseEvent.class.getName() + " Event");
        saveForLaterView.showShoppingBagItems(event.myBagResponse, event.getAction(), event.getProductPositionInBag(),
                false);
    }


    /**
     * Stores the position so a later reCAPTCHA screen can report it; the item's code, current size
     * and quantity are sent together with the new size.
     */
    public void updateBagProduct(CartItem cartItem, String updatedtSize, int productPositionInBag, String updateWhatEnum) {
        showProgressDialog();
        positionInBag = productPositionInBag;
        String token = "";
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.updateSaveForLaterProduct(cartItem.getCode(), cartItem.getSize(), updatedtSize,
                cartItem.getQuantity(), true, token, PreferencesManager.getInstance().getCurrencyValue(),
                updateWhatEnum, userId);
    }

    private void showProgressDialog() {
        saveForLaterView.showLoading();
    }

    /**
     * Loading is cleared on every error, and the error is reported only when it carries an
     * exception.
     */
    public void onEvent(GenericErrorEvent event) {
        saveForLaterView.hideLoading();
        if (event != null && event.exception != null)
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, saveForLaterView);
    }

    public void navigateToPDP(CartItem cartItem) {
        saveForLaterView.navigateToPDP(cartItem);
    }

    public void navigateToGiftCertificate(CartItem cartItem) {
        saveForLaterView.navigateToGiftCertificate(cartItem);
    }

    /**
     * productId is sent along with the item's code, size and serial number; moveToBag sends the
     * same set.
     */
    public void removeFromSaveForLater(CartItem cartItem, String productId) {
        showProgressDialog();
        String token = "";
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.removeFromSaveForLater(cartItem.getCode(), cartItem.getSize(),
                cartItem.getSerialNumber(), token, PreferencesManager.getInstance().getCurrencyValue(), productId, userId);
    }


    /**
     * Refreshes the screen from the removal response whether or not it reports success; the log
     * line names SaveForLaterResponseEvent as the second class.
     */
    public void onEvent(RemoveFromSaveForLaterEvent e) {
        RevolveLog.d("EventBus", "---> " + RemoveFromSaveForLaterEvent.class.getName() + " -->  " + SaveForLaterResponseEvent.class.getName() + " Event");

        saveForLaterView.hideLoading();
        saveForLaterView.refreshScreen(e.removeFromSaveForLaterResponse);
    }

    public void moveToBag(CartItem cartItem, String productId) {
        showProgressDialog();
        String token = "";
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.moveToBag(cartItem.getCode(), cartItem.getSize(),
                cartItem.getSerialNumber(), token, PreferencesManager.getInstance().getCurrencyValue(), productId,
                userId);
    }


    public void onEvent(SaveToBagEvent event) {
        RevolveLog.d("EventBus", "---> " + SaveToBagEvent.class.getName() + " -->  " + SaveForLaterResponseEvent.class.getName() + " Event");

        // On success the loading view stays up for the popup; on failure it is hidden before one
        // of three outcomes is chosen.
        if (event.response.isSuccess()) {
            saveForLaterView.saveToBagSuccessPopup(event.response);
        } else {
            saveForLaterView.hideLoading();
            // If the bag limit is reached and reCAPTCHA is requested, the captcha screen opens
            // tagged moveToBag; if the limit is reached without it, restrictedErrorMessage is
            // shown; any other failure shows restrictedErrorMessage2.
            if (event.response.isHasReachedBagLimit()) {
                if (event.response.isReCAPTCHA()) {
                    Gson gson = new Gson();
                    String productJson = gson.toJson(productDetails);
                    saveForLaterView.showReCaptchaScreen(productJson, String.valueOf(positionInBag), ShoppingBagActionEnum.moveToBag.name());
                } else {

                    saveForLaterView.showErrorDialog(context.getResources().getString(R.string.restrictedErrorMessage));
                }
            } else {
                saveForLaterView.showErrorDialog(context.getResources().getString(R.string.restrictedErrorMessage2));
            }
        }
    }


    public void onEvent(EditSaveEvent event) {
        // Follows the same branches as the SaveToBagEvent handler, but checks the save-for-later
        // limit and tags the captcha screen with updateSaveForLater.
        if (event.editSaveResponse.isSuccess()) {
            saveForLaterView.updateData(event.editSaveResponse);
        } else {
            saveForLaterView.hideLoading();

            if (event.editSaveResponse.isHasReachedSaveForLaterLimit()) {
                if (event.editSaveResponse.isReCAPTCHA()) {
                    Gson gson = new Gson();
                    String productJson = gson.toJson(productDetails);
                    saveForLaterView.showReCaptchaScreen(productJson, String.valueOf(positionInBag), ShoppingBagActionEnum.updateSaveForLater.name());
                } else {
                    saveForLaterView.showErrorDialog(context.getResources().getString(R.string.restrictedErrorMessage));
                }
            } else {
                saveForLaterView.showErrorDialog(context.getResources().getString(R.string.restrictedErrorMessage2));
            }
        }
    }

    public void navigateToBackInStockScreen(CartItem cartItem, int position) {
        saveForLaterView.navigateToBackInStockScreen(cartItem, position);
    }
}
