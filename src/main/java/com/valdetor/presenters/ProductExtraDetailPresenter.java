/*
 * Shows a product's extra details and review actions, either from a product JSON string given at
 * construction (setExtraDetailView) or by fetching product details and picking the entry whose
 * code matches the request. getProductDetailsAsync stores the requested code and shows loading
 * before asking ProductManager. onEvent(ProductDetailEvent) matches against that stored code, so
 * it only finds a product after a request has been made. The error and success-banner handlers
 * also hide loading, and the review navigation and filtering calls go straight to the view.
 */
package com.valdetor.presenters;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.data.eventhandlers.ShowSuccessBannerEvent;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductExtraDetailView;

public class ProductExtraDetailPresenter extends Presenter {


    private ProductExtraDetailView productExtraDetailView;
    /**
     * Set only by getProductDetailsAsync and read by the ProductDetailEvent handler; it stays null
     * until a request is made, in which case no returned product matches.
     */
    private String productCode;
    private int header;
    private String productDetailsString;
    private String noReviewLabel;
    private ProductManager productManager;


    public ProductExtraDetailPresenter(final ProductManager productManager, final ProductExtraDetailView productExtraDetailView
            , final int header, final String productDetailsString, final String noReviewLabel) {

        this.productExtraDetailView = productExtraDetailView;
        this.header = header;
        this.productDetailsString = productDetailsString;
        this.noReviewLabel = noReviewLabel;
        this.productManager = productManager;

    }

    public void setExtraDetailView() {

        productExtraDetailView.showProductExtraDetails(productDetailsString, header, noReviewLabel);

    }

    public void getProductDetailsAsync(final String deviceID, final String productCode, final String gender) {

        // Stored before the request goes out so the later ProductDetailEvent can be matched to
        // this product.
        this.productCode = productCode;
        productExtraDetailView.showLoading();
        // Logged-out users send empty strings for both the user ID and the token; userType carries
        // the token.
        String userOID = "";
        String userType = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userOID = PreferencesManager.getInstance().getUserID();
            userType = PreferencesManager.getInstance().getToken();
        }
        productManager.getProductDetailAsync(deviceID, productCode, gender, userType, userOID, PreferencesManager.getInstance().getCurrencyValue(), "", false, null, null);

    }


    public void onEvent(final ProductDetailEvent productDetailEvent) {

        RevolveLog.d("EventBus", "---> ProductExtraDetailPresenter -->  ProductDetailEvent Event");
        productExtraDetailView.hideLoading();
        ProductDetails currentProduct = null;
        // The loop does not stop at the first match, so if two returned products share the
        // requested code, the later one is shown.
        for (int i = 0; i < productDetailEvent.productResponse.getProductDetails().size(); i++) {
            if (productDetailEvent.productResponse.getProductDetails().get(i).getCode().equals(productCode)) {
                currentProduct = productDetailEvent.productResponse.getProductDetails().get(i);
            }
        }

        // With no matching code, loading is already hidden and the view keeps whatever it was
        // showing.
        if (currentProduct != null) {
            // The matched product is turned back into JSON so the view receives the same string
            // form that setExtraDetailView passes from the constructor.
            productExtraDetailView.showProductExtraDetails(new Gson().toJson(currentProduct), header, noReviewLabel);
        }

    }


    public void onEvent(final GenericErrorEvent errorEvent) {

        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  GenericErrorEvent Event");
        productExtraDetailView.hideLoading();
        // Loading is hidden for every error, but the error is only reported when the event carries
        // an exception.
        if (errorEvent != null && errorEvent.exception != null)
            setCrashlyticsEvent(errorEvent.exception, errorEvent.request, errorEvent.hashMap, null, productExtraDetailView);

    }

    public void navigateToRateThisItem() {
        productExtraDetailView.navigateToRateThisItem();
    }

    public void filterReview(String filterType, final int type) {
        productExtraDetailView.filterReview(filterType, type);
    }

    public void onEvent(final ShowSuccessBannerEvent bannerEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  ReviewConfirm Event");
        productExtraDetailView.hideLoading();
        // Loading is hidden here too, so the banner also closes any spinner left by a pending
        // request.
        productExtraDetailView.showBanner(bannerEvent.reviewConfirmationResponse);


    }
}
