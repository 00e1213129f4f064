/*
 * Sends the user's favorites to a recipient email through ProductManager and reports the outcome.
 * shareMyFavorite shows the loader and starts the request, adding the login details when a user is
 * logged in. onEvent(ShareFavEvent) hides the loader and, only on success, passes the server
 * message to the view.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ShareFavEvent;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ShareMyFavoriteView;

public class ShareMyFavoritePresenter extends Presenter {

    /**
     * View that shows the loader and the status message.
     */
    private ShareMyFavoriteView shareMyFavoriteView;
    private ProductManager productManager;

    public ShareMyFavoritePresenter(ProductManager productManager, ShareMyFavoriteView shareMyFavoriteView) {

        this.shareMyFavoriteView = shareMyFavoriteView;
        this.productManager = productManager;
    }

    /**
     * Make API call for sharing favorites with friends
     * @param recepientEmail : user enter recipient email
     */
    public void shareMyFavorite(String deviceID, String recepientEmail) {

        // show loader
        this.shareMyFavoriteView.showLoading();

        String userId = "";
        String authToken = "";

        // Logged-out users send empty strings for user ID and token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {

            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }

        // share by email
        this.productManager.shareFavByEmail(authToken, deviceID, userId, PreferencesManager.getInstance().getCurrencyValue(), recepientEmail);
    }

    /**
     * @param shareFavEvent response of the share favorites request
     */
    public void onEvent(ShareFavEvent shareFavEvent) {

        // hide loader
        this.shareMyFavoriteView.hideLoading();

        // On failure nothing happens here beyond hiding the loader.
        if (shareFavEvent.response.isSuccess()) {

            this.shareMyFavoriteView.updateUserwithStatus(shareFavEvent.response.getMessage());
        }
    }

}
