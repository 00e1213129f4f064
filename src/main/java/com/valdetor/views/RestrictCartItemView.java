/*
 * Callbacks for a restricted bag item: a favorites dialog, item removal by position and a success
 * popup.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;

public interface RestrictCartItemView extends LoadDataView {
    void showFavDialog();

    void removeBagItem(int position, boolean isProductRemoved);

    void showSuccessMsgPopup(ShoppingBagSuccessEvent shoppingBagSuccessEvent);
}
