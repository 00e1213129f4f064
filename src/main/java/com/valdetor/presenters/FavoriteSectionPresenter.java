/*
 * Drives the favorites section screen, which shows favorite items, favorite designers, onboarding
 * data and the selected tab through FavoriteSectionView. Each request reads login and currency
 * from PreferencesManager and calls ProductManager, and the matching onEvent handler hides loading
 * and forwards the result. The list request here sends no sort, filter or refine values, unlike
 * FavoritePresenter, and refine keeps the raw JSON of the latest list response.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetFavoriteEvent;
import com.valdetor.data.eventhandlers.GetFavoriteOnBoardingEvent;
import com.valdetor.data.eventhandlers.SetFavTabEvent;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.FavoriteSectionView;

/**
 * FavoriteSectionPresenter is coordinates between the View and the repository or manager
 * FavoriteSectionPresenter can do a couple of things:
 * <p/>
 * Handle the result from repository or manager (the result which is passed from the result is binded
 * to Favorite View)
 * Interact with the model (services or DB)
 * Retrieve data from the model of the Task, process it, and send it back to the view
 */

public class FavoriteSectionPresenter extends Presenter {

    private FavoriteSectionView favoriteSectionView;
    private ProductManager productManager;

    /**
     * Raw JSON of the latest favorites list response, set by the GetFavoriteEvent handler.
     */
    public String refine;

    public FavoriteSectionPresenter(FavoriteSectionView favoriteSectionView, ProductManager productManager) {
        this.favoriteSectionView = favoriteSectionView;
        this.productManager = productManager;
    }


    /**
     * Method to get favorites onboarding result
     *
     * @param deviceID
     */
    public void getFavoriteOnBoardingAsync(String deviceID) {

        favoriteSectionView.showLoading();

        String currency = PreferencesManager.getInstance().getCurrencyValue();

        String userID = "";
        String token = "";

        // When logged out, the user ID and token stay empty strings.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.getFavouriteOnBoardingAsync(deviceID, userID, token, currency);
    }


    /**
     * Method to get favorite on boarding event
     *
     * @param event
     */
    public void onEvent(GetFavoriteOnBoardingEvent event) {
        favoriteSectionView.hideLoading();
        RevolveLog.d("EventBus", "---> MyFavorite -->  FavoriteOnBoarding Event");
        favoriteSectionView.showOnBoardingData(event.favoriteOnBoardingResponse);
    }


    /**
     * Method to get generic error event
     *
     * @param event
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> MyFavorite -->  Generic Error Event");
        favoriteSectionView.hideLoading();

        // Only errors that carry an exception are reported through the base class; the view is not
        // otherwise changed here.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, favoriteSectionView);
        }
    }

    public void itemMarkedAsFav(Boolean isClickFav, String pId) {
        favoriteSectionView.itemMarkedAsFav(isClickFav, pId);
    }

    /**
     * Sends a favorite action for a designer ID; the result arrives as AddDesignerFavEvent, which
     * hides loading and opens the designer.
     */
    public void addToFav(String deviceID, String pId, String action) {
        favoriteSectionView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        String currency = PreferencesManager.getInstance().getCurrencyValue();

        productManager.getFavAsync(deviceID, token, userID, currency, pId, action);
    }

    public void onEvent(AddDesignerFavEvent event) {
        RevolveLog.d("EventBus", "---> FavSectionPresenter -->  AddDesignerFavEvent Event");
        favoriteSectionView.hideLoading();
        favoriteSectionView.navigateToDesigner(event);
    }

    /**
     * Method to get multiple favorites result
     *
     * @param startIndex
     */
    public void getFavoriteAsync(String deviceID, String userID, int startIndex, String refine, String department, boolean isFromSubcat) {

        // The sort, filter and refine arguments are sent empty and isFromSubcat as false, whatever
        // the caller passes; only the start index and department are used.
        String sortByText = "";
        String filterOption = "";
        String currency = PreferencesManager.getInstance().getCurrencyValue();
        String favRefine = "";

        favoriteSectionView.showLoading();

        // Fixed page size of 100 items.
        productManager.getFavouriteAsync(deviceID, userID, sortByText, filterOption, department, 100, startIndex, PreferencesManager.getInstance().getToken(), currency, favRefine, false);
    }


    /**
     * Method get Favorite Event for getting result of favorites.
     *
     * @param event
     */
    public void onEvent(GetFavoriteEvent event) {
        RevolveLog.d("EventBus", "---> FavSectionrPresenter -->  MyFavorite Event");
        favoriteSectionView.hideLoading();
        // Kept before rendering so that later screens can read the same response.
        refine = event.responseString;
        favoriteSectionView.showData(event.favoriteResponse, event.responseString);
    }

    public void getFavDesignerData(String deviceID) {
        String userID = "";
        String token = "";
        String currency = PreferencesManager.getInstance().getCurrencyValue();

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // No loading indicator is shown here; the handler still hides loading.
        productManager.getFavDesignerData(deviceID, token, userID, currency);
    }

    public void onEvent(FavDesignerEvent event) {
        RevolveLog.d("EventBus", "---> FavSectionrPresenter -->  FavDesigner Event");
        favoriteSectionView.hideLoading();
        // A status code of 0 means success; any other code shows a generic error tagged with the
        // designer URL constant.
        if (event.favoriteDesignerResponse.getStatusCode() == 0)
            favoriteSectionView.showDesignerData(event.favoriteDesignerResponse);
        else
            favoriteSectionView.showError("Something went wrong", Constants.FAV_DESIGNER_URL, null);

    }

    public void onEvent(SetFavTabEvent event) {
        RevolveLog.d("EventBus", "---> FavSectionrPresenter -->  SetFavTabEvent Event");
        // Switches the section's tab to the position carried by the event.
        favoriteSectionView.setTab(event.position);
    }
}
