/*
 * Callbacks for a saved-for-later list: the MyBagResponse, edits, removals, moves to the bag,
 * error dialogs, reCAPTCHA, and navigation to product, back-in-stock or gift certificate screens.
 */
package com.valdetor.views;

import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.EditSaveResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RemoveFromSaveForLaterResponse;

public interface SaveForLaterView extends LoadDataView {
    void showShoppingBagItems(MyBagResponse response, String messageIfAny, int deletePosition, boolean isSelectionRemoved);

    void navigateToPDP(CartItem item);

    void updateData(EditSaveResponse saveForLaterResponse);

    /**
     * Takes the removal response, which makes it an overload of the no-argument refreshScreen
     * declared by MyBagView and ReCaptchaView.
     */
    void refreshScreen(RemoveFromSaveForLaterResponse removeFromSaveForLaterResponse);

    void showReCaptchaScreen(String productData, String positionInBag, String action);

    void showErrorDialog(String message);

    void saveToBagSuccessPopup(GenericSuccessResponse addToBagResponse);

    void navigateToBackInStockScreen(CartItem cartItem, int deletePosition);

    void navigateToGiftCertificate(CartItem cartItem);
}
