/*
 * Fetches product details for the exchange search screen through ProductManager and passes the
 * response to SearchExchangeView, or shows a search error when the response is missing. Logged-out
 * users send an empty user ID and token.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SearchExchangeView;

public class SearchExchangePresenter extends Presenter {

    private final SearchExchangeView searchExchaneView;
    private final ProductManager productManager;

    public SearchExchangePresenter(SearchExchangeView searchScreenView,
                                   ProductManager productManager) {

        searchExchaneView = searchScreenView;
        this.productManager = productManager;


    }


    /**
     * The false and null arguments are fixed for this screen, while comingFrom and forWhichSiteId
     * are passed through unchanged.
     */
    public void getProductDetailsAsync(String productId, String skuId, String productDepartment, String comingFrom, String forWhichSiteId) {
        searchExchaneView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.getProductDetailAsync(productId, skuId
                , productDepartment, token, userID,
                PreferencesManager.getInstance().getCurrencyValue(), comingFrom, false, null, forWhichSiteId);

    }

    public void onEvent(ProductDetailEvent event) {
        // A null productResponse is the only failure case handled here; this handler does not hide
        // the loading view itself.
        if (event.productResponse != null) {
            RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  ProductDetailEvent Event");
            searchExchaneView.manageProductDetailPage(event.productResponse);
        } else {
            searchExchaneView.showSearchError();
        }
    }
}
