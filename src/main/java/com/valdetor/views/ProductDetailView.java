/*
 * Callbacks for a product detail screen: the ProductResponse, a banner, favorites, the add-to-bag
 * and restricted-item flow, three CompleteTheLookResponse setters, reCAPTCHA, a token check,
 * checkout and a beauty video.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;

/**
 * this interface holds the view events of the product detail screen
 */

public interface ProductDetailView extends LoadDataView {

    void manageProductDetailPage(ProductResponse productResponse);

    void showBanner(ReviewConfirmationResponse bannerResponse);

    void navigateToItemAddedToBagScreen();

    void updateFavButton(String ItemId);

    void cartItemAsync();

    /**
     * Same parameter types and order as in MyBagView and MyFavoriteView: a move-to-favorites flag,
     * then four Strings including cart data and position.
     */
    void navigateToRestrictCartItemScreen(boolean shouldShowMoveToFav, String limitPopupTitle, String limitPopupContent, String cartData, String positionInBag);

    void navigateToSignIn();

    /**
     * This setter and the two below take the same CompleteTheLookResponse type, so passing a list
     * to the wrong setter still compiles.
     */
    void setYouMayAlsoLikeData(CompleteTheLookResponse productDetailsModel);

    void setCompleteTheLookData(CompleteTheLookResponse ctlProductDetails);

    void setRecentlyViewedData(CompleteTheLookResponse recentlyViewedProductDetails);

    void unregisterEventBus();

    void refreshScreen();

    void showReCaptchaScreen(String productData, String positionInBag);

    void checkTokenStatus(GenericSuccessResponse signInResponse);

    void navigateToCheckoutFragment(MyBagResponse myBagResponse);

    void setBeautyVideo(BeautyVideoEvent beautyVideoEvent);
}
