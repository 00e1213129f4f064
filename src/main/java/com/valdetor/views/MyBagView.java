/*
 * Callbacks for a shopping bag screen: showing the MyBagResponse, removing or saving items,
 * restricted-item and reCAPTCHA screens, sign-in, checkout and recommendations.
 */
package com.valdetor.views;

import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ShoppingBagBeautyRecObject;

public interface MyBagView extends LoadDataView {
    void showShoppingBagItems(MyBagResponse response, String messageIfAny, int position, boolean shouldShowQuickAdd);

    void showErrorDialog(String message);

    void refreshScreen();

    void handleBagToSave(GenericSuccessResponse response);

    /**
     * RestrictCartItemView also declares removeBagItem(int, boolean). A class implementing both
     * gets one method for both calls, and its boolean means isSaved here and isProductRemoved
     * there.
     */
    void removeBagItem(int position, boolean isSaved);

    void updateMyBagItems();

    void navigateToCheckoutFragment();

    /**
     * positionInBag is a String here, while removeBagItem takes an int position, so the index must
     * be converted between the two forms.
     */
    void navigateToRestrictCartItemScreen(boolean showMoveToFav, String title, String message, String cartItem, String positionInBag);

    void navigateToPDP(CartItem cartItem);

    void showReCaptchaScreen(String productData, String positionInBag, String action);

    void checkTokenStatus(GenericSuccessResponse response);

    void navigateToGiftCertificate(CartItem cartItem);

    void showSuccessToast(GenericSuccessResponse response);

    void saveForLater(CartItem cartItem, int pdpi);

    void proceedWithPaypal();

    void navigateToCheckOut(MyBagResponse myBagResponse, boolean isFromMyBag);

    void showSignInPopup();

    void navigateToPDPToaster(ShoppingBagBeautyRecObject recommendedStyles);

    void loadRecommendations(BeautyRecommendationResponse beautyRecommendationResponse);
}
