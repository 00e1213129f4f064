/*
 * Loads the wedding shop screen for a WeddingShopView. getWeddingShopData shows loading and asks
 * ProductManager asynchronously, and the answer arrives as a WeddingShopEvent. A complete answer
 * sets the two header images, keeps the bride and guest category lists for the getters and gives
 * the view two fixed tab titles. GenericErrorEvent only hides loading and reports the exception.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.WeddingShopEvent;
import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.WeddingShopView;

import java.util.ArrayList;
import java.util.List;

public class WeddingShopPresenter extends Presenter {
    WeddingShopView weddingShopView;
    ProductManager productManager;
    /**
     * Both lists stay null until a complete WeddingShopEvent arrives, so the getters return null
     * before then.
     */
    private List<WeddingShopListData> brideCategoryList;
    private List<WeddingShopListData> guestCategoryList;


    public WeddingShopPresenter(WeddingShopView weddingShopView, ProductManager productManager) {
        this.weddingShopView = weddingShopView;
        this.productManager = productManager;
    }

    public void getWeddingShopData(String deviceId) {
        weddingShopView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getWeddingShopDataAsync(token, deviceId, userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    @SuppressWarnings("unused")
    public void onEvent(WeddingShopEvent weddingShopEvent) {
        weddingShopView.hideLoading();
        // Only the response, the bride list and the guests image are checked; brideImage and
        // guestsCatList are not. A response with a guests image but an empty bride list shows the
        // error.
        if (weddingShopEvent.weddingShopResponse == null
                || weddingShopEvent.weddingShopResponse.brideCatList.isEmpty()
                || weddingShopEvent.weddingShopResponse.guestsImage.isEmpty()) {
            weddingShopView.showError("", null, null);
        }else {
            weddingShopView.setDisplayImage(weddingShopEvent.weddingShopResponse.brideImage, weddingShopEvent.weddingShopResponse.guestsImage);
            brideCategoryList = weddingShopEvent.weddingShopResponse.brideCatList;
            guestCategoryList = weddingShopEvent.weddingShopResponse.guestsCatList;
            // The tab titles are fixed, with the bride tab first and the guest tab second.
            List<String> viewPagerTabs = new ArrayList<>();
            viewPagerTabs.add("FOR THE BRIDE");
            viewPagerTabs.add("FOR THE GUEST");
            weddingShopView.setViewPagerData(viewPagerTabs);
        }
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> WeddingShopPresenter -->  GenericErrorEvent");
        weddingShopView.hideLoading();
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null , weddingShopView);
        }
    }
    public List<WeddingShopListData> getBrideCategoryList() {
        return brideCategoryList;
    }

    public List<WeddingShopListData> getGuestCategoryList() {
        return guestCategoryList;
    }

    /**
     * Passes the clicked item together with which of the two lists it came from.
     */
    public void handleItemClick(WeddingShopListData item, boolean isBrideCategory) {
        weddingShopView.navigateToPLPFragment(item, isBrideCategory);
    }
}
