package com.valdetor.views;

import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;

/**
 * View for account creation
 */
public interface CreateAccountView extends LoadDataView {

    void onLogoutSuccess();

    void showSignInSuccess(SignInResponse signInResponseObj);

    void showAccountSuccess(SignInResponse signInResponseObj);

   void updateFavorites();

    void navigateBack();

    void navigateToHomePage();

    /**
     * Gets the result of handling the bag on save.
     */
    void handleBagToSave(GenericSuccessResponse genericSuccessResponse);

    /**
     * Carries everything the restricted cart item screen shows, with shouldShowMoveToFav choosing
     * whether it offers to move the item to favorites.
     */
    void navigateToRestrictCartItemScreen(boolean shouldShowMoveToFav,String title,String message,String cartItem,String positionInBag);
}
