/*
 * Requests review confirmation messages and shows the response to the user.
 * getReviewSuccessMessage sends the device ID together with the user ID and token, which are empty
 * strings when logged out. The result arrives through onEvent(ReviewConfirmEvent), which hides
 * loading and hands the response to the view's toast. This presenter hides loading but never shows
 * it, so any spinner must be started by the view.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ReviewConfirmEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductReviewView;

public class ProductReviewPresenter extends Presenter {


    private final ProductReviewView productReviewView;
    private final ProductManager productManager;


    public ProductReviewPresenter(ProductReviewView productReviewView, final ProductManager productManager) {
        this.productReviewView = productReviewView;
        this.productManager = productManager;
    }


    public void getReviewSuccessMessage(final String deviceID) {
        String userOID = "";
        String userType = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userOID = PreferencesManager.getInstance().getUserID();
            userType = PreferencesManager.getInstance().getToken();
        }
        productManager.getReviewConfirmationMessages(deviceID, userType, userOID);
    }

    public void onEvent(final ReviewConfirmEvent reviewConfirmEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  ReviewConfirm Event");
        productReviewView.hideLoading();
        productReviewView.showToast(reviewConfirmEvent.reviewConfirmationResponse);


    }
}
