/*
 * Loads paged social shop content for the beauty screen. getRevolveMeDataAsync shows loading and
 * asks SocialNetworkManager for a page, and the LikeShopEvent handler hides loading and hands the
 * data to the view. Navigation and next/previous paging are forwarded to the view, and no paging
 * state is kept here.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.views.widgets.BeautyShopView;

/**
 * LIKE SHOP Presenter class
 */
public class BeautyLikeShopPresenter extends Presenter {

    private final BeautyShopView likeShopView;
    private final SocialNetworkManager socialNetworkManager;
    private String deviceID;

    public BeautyLikeShopPresenter(BeautyShopView likeShopView, SocialNetworkManager socialNetworkManager, String deviceID) {
        this.likeShopView = likeShopView;
        this.socialNetworkManager = socialNetworkManager;
        this.deviceID = deviceID;
    }

    public void getRevolveMeDataAsync(int pageNo, String currentLoadedUrl) {
        showProgressDialog();
        // Logged-out users are requested with empty token and user id; category and currency are
        // read fresh on each call, so a preference change applies from the next page.
        String sessionToken = "";
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            sessionToken = PreferencesManager.getInstance().getToken();
            userId = PreferencesManager.getInstance().getUserID();
        }

        socialNetworkManager.getRevolveMeDataAsync(currentLoadedUrl, deviceID, sessionToken,
                userId, PreferencesManager.getInstance().getRevolveCategory(),
                PreferencesManager.getInstance().getCurrencyValue(), pageNo);
    }

    public void navigateToProductsScreen(LikeShopData likeShopData) {
        likeShopView.navigateToProductsScreen(likeShopData);
    }

    private void showProgressDialog() {
        likeShopView.showLoading();
    }

    public void onEvent(LikeShopEvent event) {
        RevolveLog.d("EventBus", "---> LikeShopPresenter -->  LikeShopEvent Event");
        likeShopView.hideLoading();
        likeShopView.manageRevolveMeView(event.likeShopData);

    }
    /**
     * Every error hides loading; only errors carrying an exception reach setCrashlyticsEvent.
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> LikeShopPresenter -->  GenericErrorEvent Event");
        likeShopView.hideLoading();
        if(event!=null && event.exception!=null){
            setCrashlyticsEvent(event.exception,event.request,event.hashMap,null,likeShopView);
        }

    }

    /**
     * The page count is only forwarded to the view; this method requests no data.
     */
    public void nextPrevButtonClickListener(int pageCount) {
        likeShopView.showNextPrevData(pageCount);
    }

}
