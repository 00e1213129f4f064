package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.views.LikeShopView;

/**
 * Presenter for the like-shop screen. It requests pages of data and forwards navigation and paging
 * to the view.
 */
public class LikeShopPresenter extends Presenter {
    private final LikeShopView likeShopView;
    private final SocialNetworkManager socialNetworkManager;
    private String deviceID;


    public LikeShopPresenter(LikeShopView likeShopView, SocialNetworkManager socialNetworkManager, String deviceID) {
        this.likeShopView = likeShopView;
        this.socialNetworkManager = socialNetworkManager;
        this.deviceID = deviceID;
    }

    /**
     * to get revolveMe Data
     *  @param currentPage page to load
     * @param href link of the data
     */
    public void getRevolveMeDataAsync(int currentPage, String href) {
        showProgressDialog();
        // Left empty when no user is logged in; the request is then keyed only by device id,
        // category and currency.
        String auth = "", userId = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            auth = PreferencesManager.getInstance().getToken();
            userId = PreferencesManager.getInstance().getUserID();
        }
        // The result arrives as a LikeShopEvent or a GenericErrorEvent, and both handlers hide the
        // loading indicator.
        socialNetworkManager.getRevolveMeDataAsync(href, deviceID, auth, userId, PreferencesManager.getInstance().getRevolveCategory(), PreferencesManager.getInstance().getCurrencyValue(), currentPage);
    }

    /**
     * move to the products screen
     * @param likeShopData selected data
     */
    public void navigateToProductsScreen(LikeShopData likeShopData) {
        likeShopView.navigateToProductsScreen(likeShopData);
    }

    /**
     * to show progress dailog during loading data from server
     */
    private void showProgressDialog() {
        likeShopView.showLoading();
    }

    /**
     * @param likeShopEvent does actions based on the event retrieved
     *
     */
    public void onEvent(LikeShopEvent likeShopEvent) {
        RevolveLog.d("EventBus", "---> LikeShopPresenter -->  LikeShopEvent Event");
        likeShopView.hideLoading();
        // likeShopData is handed to the view as received, null included.
        likeShopView.manageRevolveMeView(likeShopEvent.likeShopData);
    }

    /**
     * @param genericErrorEvent handle generic error exceptions when hitting the service
     *
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> LikeShopPresenter -->  GenericErrorEvent Event");
        likeShopView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,
                    genericErrorEvent.hashMap, null, likeShopView);

        }
    }

    /**
     * shows the data of the given page in case of next prev button click
     *
     * @param pageNumber page to show
     */
    public void nextPrevButtonClickListener(int pageNumber) {
        // Only the view changes pages here; no new request is made.
        likeShopView.showNextPrevData(pageNumber);
    }

}
