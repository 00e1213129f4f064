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
     * Carries everything the restricted cart item screen shows, with isMove choosing between move
     * and copy.
     */
    void navigateToRestrictCartItemScreen(boolean isMove,String title,String msg,String moveWishList,String copyCart);
}
