/*
 * Drives the gift certificate screen. Loading the available certificates and adding one to the bag
 * both go through ProductManager, with the device ID, the stored currency, and the user ID and
 * token for a logged-in user (empty strings otherwise). Results return through the onEvent
 * overloads, which hide the loading state and pass the response to the view.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.AddGiftCertToBagEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GiftCertificateEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.GiftCertificateView;

public class GiftCertificatePresenter extends Presenter {

    private ProductManager manager;
    private String deviceID;
    private GiftCertificateView giftCertificateView;

    public GiftCertificatePresenter(GiftCertificateView view, ProductManager manager,
                                    String deviceID) {
        this.manager = manager;
        this.giftCertificateView = view;
        this.deviceID = deviceID;
    }

    /**
     * Adds a gift certificate to the bag, sending the code, sender and message with the operation
     * "create". The outcome arrives as AddGiftCertToBagEvent, which reports success to the view.
     */
    public void addToBagGiftCertificate(String code, String giftFrom, String giftMsg) {
        giftCertificateView.showLoading();
        String userID = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        manager.saveGiftCertificate(deviceID, authToken, code, giftFrom, giftMsg, userID,
                PreferencesManager.getInstance().getCurrencyValue(),null,"create");
    }

    /**
     * Fetches the certificate values the screen lists. The response arrives as
     * GiftCertificateEvent and is shown through showGiftCertificates.
     */
    public void getGiftCertificateValues() {
        giftCertificateView.showLoading();
        String userID = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        manager.getGiftCertificates(deviceID, authToken, userID,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(GiftCertificateEvent giftCertResponse) {
        giftCertificateView.hideLoading();
        giftCertificateView.showGiftCertificates(giftCertResponse.giftCertResponse);
    }

    public void onEvent(AddGiftCertToBagEvent addGiftCertToBagResponse) {
        giftCertificateView.hideLoading();
        giftCertificateView.addToBagSuccess(addGiftCertToBagResponse.addGiftCertToBagResponse);
    }

    /**
     * Shared error path for both requests. It always hides the loading state, but reports only
     * when the event and its exception are non-null.
     */
    public void onEvent(GenericErrorEvent errorResponse) {
        RevolveLog.d("EventBus","---> GiftCertificatePresenter -->  Generic Error Event");
        giftCertificateView.hideLoading();

        if(errorResponse != null && errorResponse.exception != null)
        setCrashlyticsEvent(errorResponse.exception, errorResponse.request, errorResponse.hashMap, null, giftCertificateView);
    }
}
